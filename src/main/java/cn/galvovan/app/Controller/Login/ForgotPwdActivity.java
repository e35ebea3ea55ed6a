/*
 * Lets a user reset a forgotten password by phone. The send-code control checks the number, starts
 * a 60-second countdown and asks the server for a code with request code 1. The next control
 * checks the phone, the code and the new password, then posts them as request code 4. On a
 * ResultCode of "1" the returned userGuid is stored in the user_info preferences, a
 * MessageEvent(1, "") is posted on EventBus and the screen closes. The phone field is saved in
 * onStop and restored in initUI through the ForgotPwdActivity preferences.
 */
package cn.galvovan.app.Controller.Login;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.galvovan.app.Bean.MessageEvent;
import cn.galvovan.app.Config.Connector;
import cn.galvovan.app.R;
import cn.galvovan.app.Tools.MD5_16_32;
import cn.galvovan.app.view_utils.ViewUtils;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class ForgotPwdActivity extends AppCompatActivity {

    private EditText phone;
    private EditText pwd;
    private EditText code;
    private LinearLayout next;
    private TextView sendCode;
    /**
     * Countdown from the latest send-code press, kept so onDestroy can cancel it.
     */
    private MyCountDownTimer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_pwd);
        // initUI must run first, because initEvents attaches listeners to the views it looks up.
        initUI();
        initEvents();
    }

    private void initUI(){
        phone = (EditText) findViewById(R.id.phone_et);
        pwd = (EditText) findViewById(R.id.pwd_et);
        code = (EditText) findViewById(R.id.code);
        sendCode = (TextView) findViewById(R.id.sendCode);
        next = (LinearLayout) findViewById(R.id.next_linear);
        LinearLayout back = (LinearLayout) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Restores the number written by onStop, or an empty field when nothing has been saved
        // yet.
        SharedPreferences settings = getSharedPreferences("ForgotPwdActivity", MODE_PRIVATE);
        phone.setText(settings.getString("phone", ""));
    }

    private void initEvents(){
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in the order phone, code, password, and only the first failure is
                // reported. The request goes out only when all three pass. Values are trimmed, so
                // input made only of spaces counts as empty.
                if (phone.getText().toString().trim().equals("") || !ViewUtils.isChinaPhoneLegal(phone.getText().toString().trim())){
                    Toast.makeText(getApplicationContext(), "请填写正确的手机号码", Toast.LENGTH_SHORT).show();
                } else if (code.getText().toString().trim().equals("")){
                    Toast.makeText(getApplicationContext(), "请填写手机验证码", Toast.LENGTH_SHORT).show();
                } else if (pwd.getText().toString().trim().equals("")){
                    Toast.makeText(getApplicationContext(), "请输入新密码", Toast.LENGTH_SHORT).show();
                } else {
                    getRegisterResponse();
                }
            }
        });

        sendCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (phone.getText().toString().trim().equals("") || !ViewUtils.isChinaPhoneLegal(phone.getText().toString().trim())){
                    Toast.makeText(getApplicationContext(), "请填写正确的手机号码", Toast.LENGTH_SHORT).show();
                } else {
                    // The countdown starts before the request is sent and runs whatever the
                    // outcome. sendCode becomes unclickable only at the first tick.
                    timer = new MyCountDownTimer(60000, 1000);
                    timer.start();
                    getCodeNumResponse();
                }
            }
        });
    }

    private void getCodeNumResponse(){

        // Request code 1 with sendType 2 carries the trimmed phone as userTel. The token is
        // MD5_16_32.MD5 over "1", then that phone, then Connector.Public_key, joined in that
        // order.
        AndroidNetworking.post("https://api.example/ajax/appInterface.ashx")
                .addBodyParameter("code", "1")
                .addBodyParameter("userTel", phone.getText().toString().trim())
                .addBodyParameter("sendType", "2")
                .addBodyParameter("token", MD5_16_32.MD5("1" + phone.getText().toString().trim() + Connector.Public_key))
                .setTag("1")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.i("interface", "getData" + response);
                        try {
                            // The server's ResultMessage is shown for any result. A response
                            // without that key throws, and the exception is only printed.
                            Toast.makeText(getApplicationContext(), response.getString("ResultMessage"), Toast.LENGTH_SHORT).show();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    @Override
                    public void onError(ANError anError) {
                        // A network failure here is only logged, and the countdown keeps running.
                        Log.i("name", "getMessage==" + anError.getMessage());
                    }
                });
    }

    private void getRegisterResponse(){

        // The new password is hashed with MD5_16_32.MD5 before sending. The token covers only
        // request code 4 and the phone, not the password or the code.
        AndroidNetworking.post("https://api.example/ajax/appInterface.ashx")
                .addBodyParameter("code", "4")
                .addBodyParameter("userTel", phone.getText().toString().trim())
                .addBodyParameter("userPwd", MD5_16_32.MD5(pwd.getText().toString().trim()))
                .addBodyParameter("codeNum", code.getText().toString().trim())
                .addBodyParameter("token", MD5_16_32.MD5("4" + phone.getText().toString().trim() + Connector.Public_key))
                .setTag("4")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // the response carries the session guid, so only the result code is logged
                        Log.i("interface", "getData" + response.optString("ResultCode"));
                        try {
                            Toast.makeText(getApplicationContext(), response.getString("ResultMessage"), Toast.LENGTH_SHORT).show();
                            // Only ResultCode "1" counts as success. Any other value leaves the
                            // screen open, with the message already shown.
                            if (response.getString("ResultCode").equals("1")){
                                SharedPreferences settings = getSharedPreferences("user_info", MODE_PRIVATE);
                                SharedPreferences.Editor editor = settings.edit();
                                editor.putString("userGuid", response.getString("userGuid"));
                                // commit writes synchronously, so userGuid is on disk before the
                                // event is posted, and a subscriber reading user_info at that
                                // moment finds it.
                                editor.commit();
                                EventBus.getDefault().post(new MessageEvent(1, ""));
                                finish();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    @Override
                    public void onError(ANError anError) {
                        Log.i("name", "getMessage==" + anError.getMessage());
                        Toast.makeText(getApplicationContext(), "网络错误，请稍后重试", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    @Override
    protected void onStop() {
        SharedPreferences settings = getSharedPreferences("ForgotPwdActivity", MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        // Saved on every stop, including the one after finish, so a later visit starts with the
        // last typed number.
        editor.putString("phone", phone.getText().toString().trim());
        editor.commit();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        if (timer != null) {
            // Cancelling keeps onTick and onFinish from touching sendCode after the activity is
            // gone.
            timer.cancel();
        }
        super.onDestroy();
    }

    /**
     * Counts down in one-second steps and shows the remaining whole seconds on sendCode, which
     * stays unclickable until the count finishes.
     */
    private class MyCountDownTimer extends CountDownTimer {
        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long l) {
            sendCode.setClickable(false);
            // Integer division drops the fraction, so 45300 ms left shows as 45.
            sendCode.setText((l/1000) + "s后重新获取");
        }

        @Override
        public void onFinish() {
            sendCode.setText("重新获取验证码");
            sendCode.setClickable(true);
        }
    }
}
