/*
 * Completes a third-party login by binding a phone number to the identity given as thirdType and
 * thirdCode in the launching intent. The send-code control checks the phone, starts a 60-second
 * countdown and sends request code 46 with cateID 1. The login control sends request code 46 with
 * cateID 2 plus the typed code. On a ResultCode of "1" the userID is handed to JPush as an alias
 * through mHandler, and the userGuid is saved in user_info. Then a MessageEvent(1, "") is posted
 * on EventBus, and request code 16 fetches the profile, whose fields are saved before the screen
 * closes.
 */
package cn.galvovan.app.Controller.Login;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;
import cn.galvovan.app.Bean.MessageEvent;
import cn.galvovan.app.Config.Connector;
import cn.galvovan.app.R;
import cn.galvovan.app.Tools.MD5_16_32;
import cn.galvovan.app.view_utils.ViewUtils;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.umeng.socialize.UMShareAPI;

import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class LSYBangDingActivity extends AppCompatActivity {

    private EditText phone;
    private EditText code;
    private LinearLayout login;
    private LinearLayout register;
    private TextView sendCode;
    /**
     * Latest countdown started by a send-code press, cancelled in onDestroy.
     */
    private MyCountDownTimer countDownTimer;

    /**
     * Third-party identity read from the intent in onCreate. These fields stay null when the
     * intent has no thirdType extra.
     */
    private String type;
    private String uid;
    private String userName;
    private String userIMG;
    private String gender;

    public static UMShareAPI mShareAPI;

    /**
     * Message code that routes an alias string through mHandler to JPush.
     */
    private static final int MSG_SET_ALIAS = 1001;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bangding);
        // The five extras are read only when thirdType is present. Without it every field stays
        // null, and the ""+uid style concatenations in the requests then send the text "null".
        if (getIntent().hasExtra("thirdType")){
            type = getIntent().getStringExtra("thirdType");
            uid = getIntent().getStringExtra("thirdCode");
            userName = getIntent().getStringExtra("userName");
            userIMG = getIntent().getStringExtra("userImg");
            gender = getIntent().getStringExtra("gender");
        }
        initUI();
        initEvents();
    }

    private void initUI(){
        phone = (EditText) findViewById(R.id.phone_et);
        code = (EditText) findViewById(R.id.code);
        login = (LinearLayout) findViewById(R.id.login_btn);
        register = (LinearLayout) findViewById(R.id.register_btn);
        code = (EditText) findViewById(R.id.code);
        sendCode = (TextView) findViewById(R.id.sendCode);

        LinearLayout back = (LinearLayout) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Validates the phone, then starts the countdown before the request is sent. The countdown
        // runs whatever the request's result.
        sendCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (phone.getText().toString().trim().equals("") || !ViewUtils.isChinaPhoneLegal(phone.getText().toString().trim())){
                    Toast.makeText(getApplicationContext(), "请填写正确的手机号码", Toast.LENGTH_SHORT).show();
                } else {
                    countDownTimer = new MyCountDownTimer(60000, 1000);
                    countDownTimer.start();
                    getCodeNumResponse();
                }
            }
        });
    }

    private void getCodeNumResponse(){

        // cateID 1 is the variant sent from the send-code control, and cateID 2 the one sent from
        // the login control with the typed code. The token is built from uid, not the phone, so it
        // is the same whatever number is typed.
        AndroidNetworking.post("https://api.example/ajax/appInterface.ashx")
                .addBodyParameter("code", "46")
                .addBodyParameter("cateID", "1")
                .addBodyParameter("userTel", phone.getText().toString().trim())
                .addBodyParameter("thirdCode", ""+uid)
                .addBodyParameter("thirdType", ""+type)
                .addBodyParameter("token", MD5_16_32.MD5("46" + uid + Connector.Public_key))
                .setTag("46")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.i("interface", "getData" + response);
                        try {
                            // ResultMessage is shown for any result. A missing key throws, and the
                            // exception is only printed.
                            Toast.makeText(getApplicationContext(), response.getString("ResultMessage"), Toast.LENGTH_SHORT).show();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    @Override
                    public void onError(ANError anError) {
                        Log.i("name", "getMessage==" + anError.getMessage());
                    }
                });
    }

    private void initEvents(){
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Phone is checked before code, and only the first failure is shown. The request
                // is sent only when both pass.
                if (phone.getText().toString().trim().equals("") || !ViewUtils.isChinaPhoneLegal(phone.getText().toString().trim())){
                    Toast.makeText(getApplicationContext(), "请填写正确的手机号码", Toast.LENGTH_SHORT).show();
                } else if (code.getText().toString().trim().equals("")){
                    Toast.makeText(getApplicationContext(), "请输入验证码", Toast.LENGTH_SHORT).show();
                } else {
                    getLoginResponse();
                }
            }
        });
    }

    private void getLoginResponse(){
        // Uses the same request code and token as the code request, told apart by cateID 2 and the
        // added codeNum.
        AndroidNetworking.post("https://api.example/ajax/appInterface.ashx")
                .addBodyParameter("code", "46")
                .addBodyParameter("cateID", "2")
                .addBodyParameter("userTel", phone.getText().toString().trim())
                .addBodyParameter("codeNum", code.getText().toString().trim())
                .addBodyParameter("thirdType", ""+type)
                .addBodyParameter("thirdCode", ""+uid)
                .addBodyParameter("token", MD5_16_32.MD5("46" + uid + Connector.Public_key))
                .setTag("46")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // the response carries the session guid, so only the result code is logged
                        Log.i("interface", "getData" + response.optString("ResultCode"));
                        try {
                            // On success the steps run in this order: alias, userGuid commit,
                            // EventBus post, profile fetch. A missing userID or userGuid key
                            // throws and skips every later step, including the toast below.
                            if (response.getString("ResultCode").equals("1")){
                                setAlias(response.getString("userID"));
                                SharedPreferences settings = getSharedPreferences("user_info", MODE_PRIVATE);
                                SharedPreferences.Editor editor = settings.edit();
                                editor.putString("userGuid", response.getString("userGuid"));
                                editor.commit();
                                EventBus.getDefault().post(new MessageEvent(1, ""));
                                // Only the profile request's success closes the screen. If that
                                // call fails, the user stays here although userGuid is already
                                // stored and the event already posted.
                                getUserInfoResponse(response.getString("userGuid"));
                            }
                            // Placed after the success branch, so on success the message appears
                            // while the profile request is still pending. On failure it is the
                            // only feedback.
                            Toast.makeText(getApplicationContext(), response.getString("ResultMessage"), Toast.LENGTH_SHORT).show();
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

    /**
     * Receives the userGuid from the login response. Request code 16 puts it in both the body and
     * the token.
     */
    private void getUserInfoResponse(String loginName){
        AndroidNetworking.post("https://api.example/ajax/appInterface.ashx")
                .addBodyParameter("code", "16")
                .addBodyParameter("userGuid", loginName)
                .addBodyParameter("token", MD5_16_32.MD5("16" + loginName + Connector.Public_key))
                .setTag("16")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.i("interface", "getData" + response);
                        try {
                            // All six profile fields must be present. getString throws on the
                            // first missing one, so nothing is committed and the screen stays
                            // open.
                            if (response.getString("ResultCode").equals("1")){
                                JSONObject object = response.getJSONObject("UserInfo");
                                SharedPreferences settings = getSharedPreferences("user_info", MODE_PRIVATE);
                                SharedPreferences.Editor editor = settings.edit();
                                editor.putString("UserName", object.getString("UserName"));
                                editor.putString("UserImgURL", object.getString("UserImgURL"));
                                editor.putString("UserRemark", object.getString("UserRemark"));
                                editor.putString("UserJob", object.getString("UserJob"));
                                editor.putString("UserHome", object.getString("UserHome"));
                                editor.putString("IsVip", object.getString("IsVip"));
                                editor.commit();
                                finish();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    @Override
                    public void onError(ANError anError) {
                        Log.i("name", "getMessage==" + anError.getMessage());
                    }
                });
    }

    /**
     * Request code 45 sends the stored third-party profile, with the passed tp as thirdType
     * instead of the type field. On success the local userName and userIMG are saved next to
     * userGuid, not values from the server.
     */
    private void thridLogin(int tp){
        AndroidNetworking.post("https://api.example/ajax/appInterface.ashx")
                .addBodyParameter("code", "45")
                .addBodyParameter("thirdType", ""+tp)
                .addBodyParameter("thirdCode", ""+uid)
                .addBodyParameter("userName", ""+userName)
                .addBodyParameter("userImg", ""+userIMG)
                .addBodyParameter("gender", ""+gender)
                .addBodyParameter("token", MD5_16_32.MD5("45" + uid + Connector.Public_key))
                .setTag("45")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // the response carries the session guid, so only the result code is logged
                        Log.i("interface", "getData" + response.optString("ResultCode"));
                        try {
                            if (response.getString("ResultCode").equals("1")){
                                Toast.makeText(getApplicationContext(), "登录成功", Toast.LENGTH_SHORT).show();
                                setAlias(response.getString("userID"));
                                SharedPreferences settings = getSharedPreferences("user_info", MODE_PRIVATE);
                                SharedPreferences.Editor editor = settings.edit();
                                editor.putString("userGuid", response.getString("userGuid"));
                                editor.putString("UserName", userName);
                                editor.putString("UserImgURL", userIMG);
                                editor.commit();
                                finish();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    @Override
                    public void onError(ANError anError) {
                        Log.i("name", "getMessage==" + anError.getMessage());
                    }
                });
    }

    @Override
    protected void onStop() {
        // Writes the trimmed phone under the LSYRegisterActivity preference name on every stop.
        // initUI in this class does not read it back.
        SharedPreferences settings = getSharedPreferences("LSYRegisterActivity", MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("phone", phone.getText().toString().trim());
        editor.commit();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown so its callbacks no longer change sendCode after destruction.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    /**
     * Sends the alias through mHandler, so the first JPush call and any later retry take the same
     * path on the handler's thread.
     */
    private void setAlias(String alias) {
        mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS, alias));
    }

    private final TagAliasCallback mAliasCallback = new TagAliasCallback() {
        @Override
        public void gotResult(int code, String alias, Set<String> tags) {

            // Code 0 only logs. Code 6002 queues the same alias on mHandler again, so each 6002
            // result brings one more attempt a minute later. Any other code ends the attempts.
            switch (code) {
                case 0:
                    Log.i("123", "Set tag and alias success");
                    break;
                case 6002:
                    // 延迟 60 秒来调用 Handler 设置别名
                    mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_ALIAS, alias), 60000);
                    break;
                default:
                    final String errorMessage = "Failed with errorCode = " + code;
                    break;
            }
        }
    };

    /**
     * Created during construction with no looper argument, so it is bound to the thread that
     * builds the activity.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SET_ALIAS:
                    // Tags are passed as null, so only the alias is set, and the outcome arrives
                    // in mAliasCallback.
                    JPushInterface.setAliasAndTags(getApplicationContext(),
                            (String) msg.obj,
                            null,
                            mAliasCallback);
                    break;
                default:
            }
        }
    };

    /**
     * Shows the remaining whole seconds on sendCode at each one-second tick, for example 45300 ms
     * as 45, and makes sendCode clickable again when the count finishes.
     */
    private class MyCountDownTimer extends CountDownTimer {
        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long l) {
            sendCode.setClickable(false);
            sendCode.setText((l/1000) + "s后重新获取");
        }

        @Override
        public void onFinish() {
            sendCode.setText("重新获取验证码");
            sendCode.setClickable(true);
        }
    }
}
