/*
 * Registers a new account by phone number: the user enters a phone, requests an SMS verification
 * code, then enters the code and a password, and the next button submits all three. Both server
 * calls post to the same endpoint and differ by the code body parameter. Each is signed with an
 * MD5 token built from that code, the trimmed phone and Connector.Public_key. A MyCountDownTimer
 * locks the send-code button for 60 seconds after each request. The phone field is saved to its
 * own preferences file in onStop and restored in initUI; a successful registration stores
 * userGuid, posts an event on the default EventBus and closes the screen.
 */
package cn.galvovan.app.Controller.Login;

import android.content.Intent;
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
import cn.galvovan.app.Controller.Mine.LSYWebViewActivity;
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

public class LSYRegisterActivity extends AppCompatActivity {

    /**
     * Input fields read on every click; all three are trimmed before validation and before being
     * sent, so surrounding spaces never reach the server.
     */
    private EditText phone,pwd,code;
    private TextView userProtocol;
    private TextView sendCode,user_agreementTxt;
    private LinearLayout next;
    /**
     * Holds the running cooldown, or null before the first code request; it is replaced on each
     * request and cancelled in onDestroy.
     */
    private MyCountDownTimer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        // initUI must run first because initEvents attaches listeners to next and sendCode, which
        // are only assigned there.
        initUI();
        initEvents();
    }

    private void initUI() {

        user_agreementTxt = (TextView) findViewById(R.id.user_agreementTxt);
        // Opens the user agreement page in LSYWebViewActivity, passing the page address under the
        // url extra.
        user_agreementTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(LSYRegisterActivity.this, LSYWebViewActivity.class);
                intent.putExtra("url", "https://service.example/Second/user_agreement.html");
                LSYRegisterActivity.this.startActivity(intent);
            }
        });


        phone = (EditText)findViewById(R.id.phone_et);
        pwd = (EditText)findViewById(R.id.pwd_et);
        code = (EditText)findViewById(R.id.code);
        userProtocol = (TextView)findViewById(R.id.userProtocol);
        sendCode = (TextView) findViewById(R.id.sendCode);
        next = (LinearLayout) findViewById(R.id.next_linear);
        LinearLayout back = (LinearLayout)findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Restores the phone number last saved by onStop; getString falls back to an empty string
        // on a first visit, leaving the field blank.
        SharedPreferences userSettings = getSharedPreferences("LSYRegisterActivity", MODE_PRIVATE);
        phone.setText(userSettings.getString("phone", ""));
    }

    private void initEvents() {
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order and stop at the first failure, so only one toast appears: a
                // phone that is empty or rejected by ViewUtils.isChinaPhoneLegal, then an empty
                // code, then an empty password; only when all pass is the registration request
                // sent.
                if (phone.getText().toString().trim().equals("") || !ViewUtils.isChinaPhoneLegal(phone.getText().toString().trim()+"")){
                    Toast.makeText(getApplicationContext(), "请填写正确的手机号码", Toast.LENGTH_SHORT).show();
                }else {
                    if (code.getText().toString().trim().equals("")){
                        Toast.makeText(getApplicationContext(), "请填写手机验证码", Toast.LENGTH_SHORT).show();
                    }else {
                        if (pwd.getText().toString().trim().equals("")){
                            Toast.makeText(getApplicationContext(), "请设置密码", Toast.LENGTH_SHORT).show();
                        }else {
                            getRegisterResponse();
                        }

                    }
                }
            }
        });

        sendCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (phone.getText().toString().trim().equals("") || !ViewUtils.isChinaPhoneLegal(phone.getText().toString().trim()+"")){
                    Toast.makeText(getApplicationContext(), "请填写正确的手机号码", Toast.LENGTH_SHORT).show();
                }else {
                    // Cancelling the previous timer before creating a new one keeps two timers
                    // from writing to sendCode at once; cancel also skips that timer's onFinish,
                    // so the button is not re-enabled early.
                    if (timer != null) timer.cancel();
                    // 60000 ms in total with 1000 ms ticks gives a one-minute lock; the request is
                    // sent after the timer starts, so the countdown runs even if the request
                    // fails.
                    timer = new MyCountDownTimer(60000, 1000);
                    timer.start();
                    getCodeNumResponse();
                }
            }
        });
    }


    private void getCodeNumResponse() {
        // Requests an SMS code for the current phone; the token is the MD5 of "1" + phone +
        // Public_key, e.g. phone 13800000000 hashes the string "113800000000" followed by the key.
        AndroidNetworking.post("https://service.example/ajax/appInterface.ashx")
                .addBodyParameter("code", "1")
                .addBodyParameter("userTel", phone.getText().toString().trim()+"")
                .addBodyParameter("sendType", "1")
                .addBodyParameter("token", MD5_16_32.MD5("1"+phone.getText().toString().trim()+""+ Connector.Public_key))
                .setTag("1")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.i("interface", "getData" + response);
                        try {
                            // Whatever the outcome, the server's ResultMessage is shown as a
                            // toast; if that key is missing, getString throws JSONException and no
                            // toast appears.
                            Toast.makeText(getApplicationContext(), response.getString("ResultMessage"), Toast.LENGTH_SHORT).show();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(ANError error) {
                        // A network failure is only logged, so the user gets no message while the
                        // countdown keeps running.
                        Log.i("name", "getMessage==" + error.getMessage());
                    }
                });
    }

    private void getRegisterResponse() {
        // The password is sent as the MD5 of the trimmed text rather than as typed, together with
        // the entered code; the token is the MD5 of "2" + phone + Public_key.
        AndroidNetworking.post("https://service.example/ajax/appInterface.ashx")
                .addBodyParameter("code", "2")
                .addBodyParameter("userTel", phone.getText().toString().trim()+"")
                .addBodyParameter("userPwd", MD5_16_32.MD5(pwd.getText().toString().trim()+""))
                .addBodyParameter("codeNum", code.getText().toString().trim()+"")
                .addBodyParameter("token", MD5_16_32.MD5("2"+phone.getText().toString().trim()+""+ Connector.Public_key))
                .setTag("2")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.i("interface", "getData" + response);
                        try {
                            Toast.makeText(getApplicationContext(), response.getString("ResultMessage"), Toast.LENGTH_SHORT).show();
                            // Only ResultCode "1" counts as success; any other code leaves the
                            // screen open after the message toast so the user can correct the
                            // input.
                            if (response.getString("ResultCode").equals("1")){
                                SharedPreferences userSettings = getSharedPreferences("user_info", MODE_PRIVATE);
                                SharedPreferences.Editor localEditor = userSettings.edit();
                                localEditor.putString("userGuid", response.getString("userGuid"));
                                // commit writes synchronously, so userGuid is already stored in
                                // user_info when the event is posted and the activity finishes.
                                localEditor.commit();
                                EventBus.getDefault().post(new MessageEvent(1,""));
                                finish();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(ANError error) {
                        Log.i("name", "getMessage==" + error.getMessage());
                        // Unlike the code request, a failed registration tells the user with a
                        // network-error toast.
                        Toast.makeText(getApplicationContext(), "网络错误，请稍后重试", Toast.LENGTH_SHORT).show();
                    }
                });
    }



    @Override
    protected void onStop() {
        SharedPreferences userSettings = getSharedPreferences("LSYRegisterActivity", MODE_PRIVATE);
        SharedPreferences.Editor localEditor = userSettings.edit();
        // Saving the trimmed phone on every stop, not only on success, means a user who leaves
        // mid-registration finds the number filled in on return.
        localEditor.putString("phone", phone.getText().toString().trim());
        localEditor.commit();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Cancelling here stops pending ticks from updating sendCode after the activity is gone.
        if (timer != null) timer.cancel();
        super.onDestroy();
    }


    /**
     * 自定义的计时器类
     */
    private class MyCountDownTimer extends CountDownTimer {

        /**
         * @param millisInFuture    表示以「 毫秒 」为单位倒计的总时间
         * @param countDownInterval 表示 间隔 倒计时 的时间，我们按照习惯，总是以毫秒为单位
         */
        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }
        @Override
        public void onTick(long millisUntilFinished) {
            // Disabling on every tick keeps the button locked for the whole countdown; the label
            // shows whole seconds left by integer division, e.g. 59400 ms shows 59s.
            sendCode.setClickable(false);
            sendCode.setText(millisUntilFinished / 1000 + "s后重新获取");
        }
        @Override
        public void onFinish() {
            // Runs only when the countdown ends without being cancelled; it restores the label and
            // makes the button clickable again.
            sendCode.setText("重新获取验证码");
            sendCode.setClickable(true);
        }
    }

}
