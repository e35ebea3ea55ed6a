/*
 * Runs the phone login screen, which signs in with a phone number plus an SMS verification code,
 * or through QQ, WeChat or Sina Weibo authorization. Each path posts a form to the same server
 * endpoint. The form carries a request code and an MD5 token built from that code, a key value
 * (phone, user GUID or third-party id) and Connector.Public_key. A successful login writes
 * userGuid into the "user_info" preferences, registers the server's userID as the JPush alias
 * through mHandler and posts MessageEvent(1, "") on EventBus; phone login closes the screen only
 * after a profile request also succeeds. Third-party data flows from umAuthListener into the uid,
 * userName, userIMG and gender fields, which thridLogin then reads.
 */
package cn.galvovan.app.Controller.Login;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;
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
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录页面
 */
public class LSYLoginActivity extends AppCompatActivity {
    /**
     * Inputs for the phone number and the SMS verification code; every read of them is trimmed
     * first.
     */
    private EditText phone, code;
    /**
     * Static, so it is shared by all instances and replaced on each third-party button press.
     */
    public static UMShareAPI mShareAPI;
    private ImageButton wechat, qq, sina;
    private LinearLayout login, register;
    private TextView forgotpwd, sendCode;
    /**
     * Third-party account id written by umAuthListener just before thridLogin reads it; it stays
     * null if the platform map lacked the id key.
     */
    private String uid;
    /**
     * userName, userIMG and gender hold the profile from the most recent platform authorization,
     * for thridLogin and the bind screen.
     */
    private String type, userName, userIMG, gender;
    private TextView user_agreementTxt;
    /**
     * Countdown for the send-code button; it is null until the first valid send and is cancelled
     * in onDestroy.
     */
    private MyCountDownTimer mc;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lsylogin);
        // initUI must run first, because initEvents attaches listeners to views that initUI looks
        // up; otherwise those fields would be null.
        initUI();
        initEvents();
    }

    private void initUI() {
        phone = (EditText) findViewById(R.id.phone_et);
        code = (EditText) findViewById(R.id.code);
        forgotpwd = (TextView) findViewById(R.id.forgot_linear);
        user_agreementTxt = (TextView) findViewById(R.id.user_agreementTxt);
        // Opens LSYWebViewActivity, passing the agreement page address in the "url" extra.
        user_agreementTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LSYLoginActivity.this, LSYWebViewActivity.class);
                intent.putExtra("url", "https://app.example/Second/user_agreement.html");
                startActivity(intent);
            }
        });
        login = (LinearLayout) findViewById(R.id.login_btn);
        register = (LinearLayout) findViewById(R.id.register_btn);
        wechat = (ImageButton) findViewById(R.id.wechat_btn);
        qq = (ImageButton) findViewById(R.id.qq_btn);
        sina = (ImageButton) findViewById(R.id.sina_btn);
        code = (EditText) findViewById(R.id.code);
        sendCode = (TextView) findViewById(R.id.sendCode);
        LinearLayout back = (LinearLayout) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LSYLoginActivity.this.finish();
            }
        });
        sendCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rejects an empty number or one that ViewUtils.isChinaPhoneLegal refuses; only a
                // valid number starts the countdown and the code request.
                if (phone.getText().toString().trim().equals("") || !ViewUtils.isChinaPhoneLegal(phone.getText().toString().trim())) {
                    Toast.makeText(getApplicationContext(), "请填写正确的手机号码", Toast.LENGTH_SHORT).show();
                } else {
                    //执行倒计时操作
                    mc = new LSYLoginActivity.MyCountDownTimer(60000, 1000);
                    // Runs 60000 ms in 1000 ms steps, so the button counts down whole seconds for
                    // one minute; the timer starts before the request, so the button is locked
                    // even if the request then fails.
                    mc.start();
                    //获取验证码
                    getCodeNumResponse();
                }
            }
        });

    }

    //获取验证码
    private void getCodeNumResponse() {
        // Request code 43 with sendType 1 for the entered number. The token is the MD5 of the
        // code, phone and Connector.Public_key joined in that order, e.g. "43" + "13800000000" +
        // key for that number. The server's ResultMessage is toasted whether or not the send
        // succeeded, while network errors are only logged.
        AndroidNetworking.post("https://app.example/ajax/appInterface.ashx")
                .addBodyParameter("code", "43")
                .addBodyParameter("userTel", phone.getText().toString().trim())
                .addBodyParameter("sendType", "1")
                .addBodyParameter("token", MD5_16_32.MD5("43" + phone.getText().toString().trim() + Connector.Public_key))
                .setTag("43")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.i("interface", "getData" + response);
                        try {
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

    /**
     * Attaches the third-party, login, register and forgot-password listeners to views that initUI
     * has already bound.
     */
    private void initEvents() {
        //qq
        qq.setOnClickListener(new View.OnClickListener() {
            // Each platform button follows the same steps: get UMShareAPI for this activity and
            // request the user's profile, with the outcome delivered to umAuthListener.
            @Override
            public void onClick(View v) {
                Toast.makeText(getApplicationContext(), "正在跳转QQ", Toast.LENGTH_SHORT).show();
                PlatformConfig.CustomPlatform qq = new PlatformConfig.CustomPlatform(SHARE_MEDIA.QQ);
                mShareAPI = UMShareAPI.get(LSYLoginActivity.this);
                mShareAPI.getPlatformInfo(LSYLoginActivity.this, SHARE_MEDIA.QQ, umAuthListener);
            }
        });
        //微信
        wechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(getApplicationContext(), "正在跳转微信", Toast.LENGTH_SHORT).show();
                PlatformConfig.CustomPlatform wechat = new PlatformConfig.CustomPlatform(SHARE_MEDIA.WEIXIN);
                mShareAPI = UMShareAPI.get(LSYLoginActivity.this);
                mShareAPI.getPlatformInfo(LSYLoginActivity.this, SHARE_MEDIA.WEIXIN, umAuthListener);
            }
        });
        //新浪微博
        sina.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(getApplicationContext(), "正在跳转新浪微博", Toast.LENGTH_SHORT).show();
                PlatformConfig.CustomPlatform sina = new PlatformConfig.CustomPlatform(SHARE_MEDIA.SINA);
                mShareAPI = UMShareAPI.get(LSYLoginActivity.this);
                mShareAPI.getPlatformInfo(LSYLoginActivity.this, SHARE_MEDIA.SINA, umAuthListener);
            }
        });
        //登录
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the same phone check as the send-code button, then requires a non-empty
                // code; the code itself is checked by the server.
                if (phone.getText().toString().trim().equals("") || !ViewUtils.isChinaPhoneLegal(phone.getText().toString().trim())) {
                    Toast.makeText(getApplicationContext(), "请填写正确的手机号码", Toast.LENGTH_SHORT).show();
                } else if (code.getText().toString().trim().equals("")) {
                    Toast.makeText(getApplicationContext(), "请输入验证码", Toast.LENGTH_SHORT).show();
                } else {
                    getLoginResponse();
                }
            }
        });
        //注册
        register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish() only marks this screen for closing, so the startActivity below still
                // launches the register screen from it.
                LSYLoginActivity.this.finish();
                Intent intent = new Intent(LSYLoginActivity.this, LSYRegisterActivity.class);
                startActivity(intent);
            }
        });
        //忘记密码
        forgotpwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the same order as the register button: this screen closes and
                // ForgotPwdActivity opens in its place.
                LSYLoginActivity.this.finish();
                Intent intent = new Intent(LSYLoginActivity.this, ForgotPwdActivity.class);
                startActivity(intent);
            }
        });
    }

    //获取登录数据
    private void getLoginResponse() {
        // Request code 44; the token hashes only the code and the phone, not codeNum, so a given
        // phone always produces the same token.
        AndroidNetworking.post("https://app.example/ajax/appInterface.ashx")
                .addBodyParameter("code", "44")
                .addBodyParameter("cateID", "1")
                .addBodyParameter("userTel", phone.getText().toString().trim())
                .addBodyParameter("codeNum", code.getText().toString().trim())
                .addBodyParameter("token", MD5_16_32.MD5("44" + phone.getText().toString().trim() + Connector.Public_key))
                .setTag("44")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.i("interface", "getData" + response);
                        try {
                            // getString also turns a numeric 1 into "1", so either form counts as
                            // success; a missing key throws JSONException and skips the rest,
                            // including the toast.
                            if (response.getString("ResultCode").equals("1")) {
                                // commit writes userGuid synchronously before MessageEvent(1, "")
                                // is posted, so anything reacting to the event finds it already
                                // stored.
                                SharedPreferences.Editor edit = getSharedPreferences("user_info", Context.MODE_PRIVATE).edit();
                                edit.putString("userGuid", response.getString("userGuid"));
                                edit.commit();
                                setAlias(response.getString("userID"));
                                // This screen is closed by getUserInfoResponse after the profile
                                // arrives, not here.
                                EventBus.getDefault().post(new MessageEvent(1, ""));
                                //获取用户信息
                                getUserInfoResponse(response.getString("userGuid"));

                            }
                            // Toasted for every parsed response, whether or not the login
                            // succeeded.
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

    //获取个人信息数据
    private void getUserInfoResponse(String userGuid) {
        // Request code 16, with the token built from the code and userGuid. On ResultCode "1" it
        // copies six UserInfo fields into "user_info" and only then finishes the activity. Any
        // other code or a missing field leaves the screen open and shows no message.
        AndroidNetworking.post("https://app.example/ajax/appInterface.ashx")
                .addBodyParameter("code", "16")
                .addBodyParameter("userGuid", userGuid)
                .addBodyParameter("token", MD5_16_32.MD5("16" + userGuid + Connector.Public_key))
                .setTag("16")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.i("interface", "getData" + response);
                        try {
                            if (response.getString("ResultCode").equals("1")) {
                                JSONObject result = response.getJSONObject("UserInfo");
                                SharedPreferences.Editor edit = getSharedPreferences("user_info", Context.MODE_PRIVATE).edit();
                                edit.putString("UserName", result.getString("UserName"));
                                edit.putString("UserImgURL", result.getString("UserImgURL"));
                                edit.putString("UserRemark", result.getString("UserRemark"));
                                edit.putString("UserJob", result.getString("UserJob"));
                                edit.putString("UserHome", result.getString("UserHome"));
                                edit.putString("IsVip", result.getString("IsVip"));
                                edit.commit();
                                LSYLoginActivity.this.finish();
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
     * Passes every activity result on to UMShareAPI, which completes the platform authorization
     * started by the buttons and reports it to umAuthListener.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        Log.i("aaaa", "resultCode:" + resultCode);
    }

    //第三方登录监听
    private UMAuthListener umAuthListener = new UMAuthListener() {
        // Receives the outcome of getPlatformInfo for all three platform buttons; onStart does
        // nothing.
        @Override
        public void onStart(SHARE_MEDIA platform) {
        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            Toast.makeText(getApplicationContext(), "授权成功", Toast.LENGTH_LONG).show();
            // iconurl and gender are read for every platform first; the branches below override
            // what differs per platform.
            userIMG = data.get("iconurl");
            gender = data.get("gender");
            // For QQ, openid is the id, screen_name is the name and profile_image_url replaces
            // iconurl; it sends thirdType 2.
            if (platform.equals(SHARE_MEDIA.QQ)) {
                uid = data.get("openid");
                userName = data.get("screen_name");
                userIMG = data.get("profile_image_url");
                thridLogin(2);
            } else if (platform.equals(SHARE_MEDIA.SINA)) {
                // Sina Weibo uses the uid and name keys and keeps iconurl as the image; it sends
                // thirdType 3.
                uid = data.get("uid");
                userName = data.get("name");
                thridLogin(3);
            } else {
                // The remaining case, reached only from the WeChat button, uses openid, name and
                // iconurl with thirdType 1.
                uid = data.get("openid");
                userName = data.get("name");
                userIMG = data.get("iconurl");
                thridLogin(1);
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            Toast.makeText(getApplicationContext(), "授权失败", Toast.LENGTH_SHORT).show();

        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            Toast.makeText(getApplicationContext(), "取消授权", Toast.LENGTH_SHORT).show();
        }
    };

    //第三方登录
    private void thridLogin(final int type) {

        // Request code 45, with a token over the code and uid. Each field is appended with + "",
        // so a null value is sent as the text "null"; a missing gender, for example, arrives as
        // "null".
        AndroidNetworking.post("https://app.example/ajax/appInterface.ashx")
                .addBodyParameter("code", "45")
                .addBodyParameter("thirdType", type + "")//第三方方式   1为：微信 2为：QQ 3为：微博
                .addBodyParameter("thirdCode", uid + "")//第三方账号唯一标识
                .addBodyParameter("userName", userName + "")//用户昵称
                .addBodyParameter("userImg", userIMG + "")//用户头像
                .addBodyParameter("gender", gender + "")//性别
                .addBodyParameter("token", MD5_16_32.MD5("45" + uid + Connector.Public_key))
                .setTag("45")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.i("interface", "getData" + response);
                        try {
                            // ResultCode "1" logs in directly and "2" hands the collected profile
                            // to LSYBangDingActivity; any other code leaves the screen unchanged
                            // with no message.
                            if (response.getString("ResultCode").equals("1")) {
                                Toast.makeText(getApplicationContext(), "登录成功", Toast.LENGTH_SHORT).show();
                                //极光推送设置别名
                                setAlias(response.getString("userID"));
                                // Unlike phone login, the name and image stored here come straight
                                // from the platform rather than from a profile request.
                                SharedPreferences.Editor edit = getSharedPreferences("user_info", Context.MODE_PRIVATE).edit();
                                edit.putString("userGuid", response.getString("userGuid"));
                                edit.putString("UserName", userName);
                                edit.putString("UserImgURL", userIMG);
                                edit.commit();
                                EventBus.getDefault().post(new MessageEvent(1, ""));
                                LSYLoginActivity.this.finish();
                            } else if (response.getString("ResultCode").equals("2")) {
                                //跳转第三方绑定手机
                                Intent intent = new Intent(LSYLoginActivity.this, LSYBangDingActivity.class);
                                // Passes the same five values that were sent in the request, each
                                // converted with + "".
                                intent.putExtra("thirdType", type + "");
                                intent.putExtra("thirdCode", uid + "");
                                intent.putExtra("userName", userName + "");
                                intent.putExtra("userImg", userIMG + "");
                                intent.putExtra("gender", gender + "");
                                startActivity(intent);
                                LSYLoginActivity.this.finish();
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

    //保存输入的手机号
    @Override
    protected void onStop() {
        // Runs on every stop, so the saved number is overwritten even by an empty string; it goes
        // to the "LSYRegisterActivity" preferences file, not "user_info".
        SharedPreferences.Editor edit = getSharedPreferences("LSYRegisterActivity", Context.MODE_PRIVATE).edit();
        edit.putString("phone", phone.getText().toString().trim());
        edit.commit();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // mc is null if no code was ever sent; cancelling it stops onTick and onFinish from
        // touching sendCode after the activity is destroyed.
        if (mc != null) {
            mc.cancel();
        }
        super.onDestroy();
    }

    //内部类
    private class MyCountDownTimer extends CountDownTimer {
        /**
         * Locks and relabels sendCode while it runs; its callbacks arrive on the thread that
         * created it, here the UI thread.
         */
        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {

            // The lock is applied on each tick, so the button is locked from the first tick
            // onward.
            sendCode.setClickable(false);
            // Integer division drops the fraction: with 45300 ms left the label reads "45s后重新获取".
            sendCode.setText(millisUntilFinished / 1000 + "s后重新获取");

        }

        @Override
        public void onFinish() {

            // After the full interval the label is restored and the button becomes clickable
            // again.
            sendCode.setText("重新获取验证码");
            sendCode.setClickable(true);

        }

    }

    /**
     * Message what value that routes alias requests through mHandler.
     */
    private static final int MSG_SET_ALIAS = 1001;  // 极光推送设置别名
    //极光推送设置别名
    private void setAlias(String alias) {
        Log.i("123", " 这是来自 JPush Example 的设置别名的 Activity 里的代码。一般 App 的设置的调用入口，在任何方便的地方调用都可以。" + alias);
        // Sends the alias to mHandler instead of calling JPush directly, so the first attempt and
        // the delayed retry in mAliasCallback take the same path.
        mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS, alias));
    }

    /**
     * Receives JPush's result for each alias request made in mHandler.
     */
    private final TagAliasCallback mAliasCallback = new TagAliasCallback() {

        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            switch (code) {
                case 0:
                    Log.i("123", "Set tag and alias success");
                    break;
                // Result code 6002 queues the same alias again after 1000 * 60 ms, i.e. 60
                // seconds, and repeats that each time the code recurs.
                case 6002:
                    // 延迟 60 秒来调用 Handler 设置别名
                    mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_ALIAS, alias), 1000 * 60);
                    break;
                default:
                    String logs = "Failed with errorCode = " + code;

            }

        }
    };

    /**
     * Created with the looper of the thread that builds the activity, so alias requests run on the
     * main thread.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SET_ALIAS:
                    Log.d("啊啊啊啊", "Set alias in handler." + (String) msg.obj);
                    // Tags are passed as null, so only the alias is submitted; the result returns
                    // through mAliasCallback.
                    JPushInterface.setAliasAndTags(getApplicationContext(), (String) msg.obj, null, mAliasCallback);
                    break;

            }
        }
    };
}
