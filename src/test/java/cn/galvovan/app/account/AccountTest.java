/*
 * Drives the sign-in screens end to end against the in-process server from AppTest. Each test
 * builds an activity with Robolectric, types into fields and clicks buttons. It then waits until
 * the server has seen a given number of requests with a given code and checks the stored
 * preferences, the push alias, the server's records and which screen finished. Screens are
 * followed through the intent their activity started, not through the system. SMS codes are read
 * back from the server's store per phone.
 */
package cn.galvovan.app.account;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import cn.galvovan.app.AppTest;
import cn.galvovan.app.Controller.Activity.LSYActivityDetailsActivity;
import cn.galvovan.app.Controller.LSYHomePageActivity;
import cn.galvovan.app.Controller.Login.ForgotPwdActivity;
import cn.galvovan.app.Controller.Login.LSYBangDingActivity;
import cn.galvovan.app.Controller.Login.LSYLoginActivity;
import cn.galvovan.app.Controller.Login.LSYRegisterActivity;
import cn.galvovan.app.Controller.Mine.LSYUserSettingActivity;
import cn.galvovan.app.R;
import cn.galvovan.app.Tools.MD5_16_32;
import cn.jpush.android.api.JPushInterface;

public class AccountTest extends AppTest {

    private static SharedPreferences userInfo() {
        return context().getSharedPreferences("user_info", Context.MODE_PRIVATE);
    }

    /** Starts the screen the given activity asked for, the way the system would. */
    private static <T extends Activity> T follow(Activity from, Class<T> expected) {
        // Takes the next started intent and removes it from the queue, so each follow uses up one
        // start.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen started", next);
        assertEquals(expected.getName(), next.getComponent().getClassName());
        // setup runs create, start and resume, so the new screen is ready for clicks.
        return Robolectric.buildActivity(expected, next).setup().get();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    @Test
    public void smsLoginFromActivityDetail() {
        Intent open = new Intent(context(), LSYActivityDetailsActivity.class).putExtra("act_id", "201");
        LSYActivityDetailsActivity detail = Robolectric.buildActivity(LSYActivityDetailsActivity.class, open).setup().get();
        click(detail, R.id.baoming);
        LSYLoginActivity login = follow(detail, LSYLoginActivity.class);

        // The count is taken relative to the current total, so only the toasts from the two taps
        // below are measured.
        int toasts = ShadowToast.shownToastCount();
        click(login, R.id.login_btn);
        type(login, R.id.phone_et, "1380000001");
        click(login, R.id.sendCode);
        // The assertion expects the empty login and the 10-digit phone to show exactly one toast
        // each.
        assertEquals(toasts + 2, ShadowToast.shownToastCount());
        assertEquals("请填写正确的手机号码", ShadowToast.getTextOfLatestToast());
        // settle lets anything those taps might have sent reach the server before checking that no
        // code 43 request was sent.
        settle();
        assertTrue(server.store().requests("43").isEmpty());
        type(login, R.id.phone_et, "13800000001");
        click(login, R.id.sendCode);
        waitForRequests("43", 1);
        assertEquals("验证码已发送", ShadowToast.getTextOfLatestToast());
        // The code typed is the one the server issued for this phone.
        type(login, R.id.code, server.store().smsCode("13800000001"));
        click(login, R.id.login_btn);
        waitForRequests("16", 1);

        assertEquals("guid-1001", userInfo().getString("userGuid", ""));
        assertEquals("运河边的老王", userInfo().getString("UserName", ""));
        assertEquals("教师", userInfo().getString("UserJob", ""));
        assertEquals("1001", JPushInterface.getAlias(context()));
        assertTrue(login.isFinishing());
        // The detail screen that opened login reloads its page with the new userGuid appended.
        assertTrue(shadowOf((android.webkit.WebView) detail.findViewById(R.id.webview)).getLastLoadedUrl().endsWith("&userGuid=guid-1001"));
    }

    private static LSYLoginActivity login() {
        return Robolectric.buildActivity(LSYLoginActivity.class).setup().get();
    }

    /** Asks for a code on the screen and types what the SMS says. */
    private void code(Activity a, String phone, String codeNumber, int n) {
        type(a, R.id.phone_et, phone);
        click(a, R.id.sendCode);
        // n is cumulative over the test, since the server's request list for a code is never
        // cleared between steps.
        waitForRequests(codeNumber, n);
        type(a, R.id.code, server.store().smsCode(phone));
    }

    @Test
    public void thirdPartyLoginKnownOrToBind() {
        LSYLoginActivity login = login();
        click(login, R.id.sina_btn);
        waitForRequests("45", 1);
        LSYBangDingActivity bind = follow(login, LSYBangDingActivity.class);
        Intent extras = bind.getIntent();
        // The device id kept in the socialize preferences feeds the third-party code and the user
        // name the server receives.
        String device = context().getSharedPreferences("socialize_standin", Context.MODE_PRIVATE).getString("device_id", "");
        assertEquals("3", extras.getStringExtra("thirdType"));
        assertEquals("sina_" + device, extras.getStringExtra("thirdCode"));
        // The expected name is a prefix plus the device id's first six characters, so the id must
        // have at least six.
        assertEquals("SINA用户" + device.substring(0, 6), extras.getStringExtra("userName"));
        assertEquals("男", extras.getStringExtra("gender"));
        assertTrue(login.isFinishing());
        // An unknown third-party account goes to binding without storing any guid.
        assertEquals("", userInfo().getString("userGuid", ""));

        // Editing the server's record makes guid-1002 the owner of the qq_btn account for this
        // device, so this login is known and signs in directly.
        JsonObject known = server.store().user("guid-1002");
        known.addProperty("ThirdType", "2");
        known.addProperty("ThirdCode", "qq_" + device);
        login = login();
        click(login, R.id.qq_btn);
        // This is 2 because the code 45 request from the first login is still counted.
        waitForRequests("45", 2);
        assertEquals("guid-1002", userInfo().getString("userGuid", ""));
        assertEquals("QQ用户" + device.substring(0, 6), userInfo().getString("UserName", ""));
        assertEquals("1002", JPushInterface.getAlias(context()));
        assertTrue(login.isFinishing());
    }

    @Test
    public void bindPhoneToThirdPartyAccount() {
        LSYLoginActivity login = login();
        click(login, R.id.wechat_btn);
        waitForRequests("45", 1);
        LSYBangDingActivity bind = follow(login, LSYBangDingActivity.class);
        code(bind, "13900000003", "46", 1);
        // The bind screen's code request carries cateID 1.
        assertEquals("1", server.store().requests("46").get(0).get("cateID"));
        click(bind, R.id.login_btn);
        waitForRequests("16", 1);
        String guid = userInfo().getString("userGuid", "");
        JsonObject user = server.store().user(guid);
        assertEquals("13900000003", user.get("Phone").getAsString());
        assertEquals("1", user.get("ThirdType").getAsString());
        assertTrue(user.get("UserName").getAsString().startsWith("WEIXIN用户"));
        assertEquals(user.get("UserName").getAsString(), userInfo().getString("UserName", ""));
        assertEquals(user.get("UserID").getAsString(), JPushInterface.getAlias(context()));
        assertTrue(bind.isFinishing());

        // Clearing the stored user and logging in again with the same button must find the account
        // that was just bound.
        userInfo().edit().clear().commit();
        login = login();
        click(login, R.id.wechat_btn);
        waitForRequests("45", 2);
        assertEquals(guid, userInfo().getString("userGuid", ""));
    }

    @Test
    public void registerFromLogin() {
        LSYLoginActivity login = login();
        click(login, R.id.register_btn);
        LSYRegisterActivity register = follow(login, LSYRegisterActivity.class);
        // Register asks for its SMS code with request 1, and the account is then created with
        // request 2.
        code(register, "13900000004", "1", 1);
        type(register, R.id.pwd_et, "secret4");
        click(register, R.id.next_linear);
        waitForRequests("2", 1);
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        JsonObject user = server.store().userByPhone("13900000004");
        assertEquals(user.get("UserGuid").getAsString(), userInfo().getString("userGuid", ""));
        // The server stores the MD5 of the password, not the typed text.
        assertEquals(MD5_16_32.MD5("secret4"), user.get("Password").getAsString());
        assertTrue(register.isFinishing());
    }

    @Test
    public void resetPasswordFromLoginLink() {
        LSYLoginActivity login = login();
        click(login, R.id.forgot_linear);
        ForgotPwdActivity reset = follow(login, ForgotPwdActivity.class);
        code(reset, "13800000002", "1", 1);
        // Reset shares request 1 with register and is told apart by sendType 2.
        assertEquals("2", server.store().requests("1").get(0).get("sendType"));
        type(reset, R.id.pwd_et, "newpass5");
        click(reset, R.id.next_linear);
        waitForRequests("4", 1);
        assertEquals("密码已重置", ShadowToast.getTextOfLatestToast());
        // A successful reset also signs the user in.
        assertEquals("guid-1002", userInfo().getString("userGuid", ""));
        assertEquals(MD5_16_32.MD5("newpass5"), server.store().user("guid-1002").get("Password").getAsString());
        assertTrue(reset.isFinishing());
    }

    @Test
    public void logOutFromSettings() {
        signIn("guid-1001");
        ActivityController<LSYHomePageActivity> home = Robolectric.buildActivity(LSYHomePageActivity.class).setup();
        // bottom_btn4 switches to the tab that holds the setting button.
        click(home.get(), R.id.bottom_btn4);
        settle();
        click(home.get(), R.id.setting);
        // Home is paused before following, so the resume below gives it a chance to refresh the
        // user name.
        home.pause();
        LSYUserSettingActivity settings = follow(home.get(), LSYUserSettingActivity.class);
        click(settings, R.id.cleanlogin);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The negative button confirms the logout in this dialog.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        settle();
        assertEquals("", userInfo().getString("userGuid", "x"));
        assertEquals("", userInfo().getString("UserName", "x"));
        // Logging out also stops push.
        assertTrue(JPushInterface.isPushStopped(context()));
        assertTrue(settings.isFinishing());
        home.resume();
        settle();
        assertEquals("点击登录", ((android.widget.TextView) home.get().findViewById(R.id.user_name)).getText().toString());
    }

    /** Wrong codes, taken or unknown phones: each screen shows the server's reason and stores nobody. */
    @Test
    public void refusedCodesAndPhones() {
        LSYLoginActivity login = login();
        // A wrong code is refused by the server through request 44, and the login screen stays
        // open.
        code(login, "13800000001", "43", 1);
        type(login, R.id.code, "000000");
        click(login, R.id.login_btn);
        waitForRequests("44", 1);
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());

        LSYRegisterActivity register = Robolectric.buildActivity(LSYRegisterActivity.class).setup().get();
        code(register, "13800000001", "1", 1);
        type(register, R.id.pwd_et, "x");
        click(register, R.id.next_linear);
        waitForRequests("2", 1);
        assertEquals("该手机号已注册", ShadowToast.getTextOfLatestToast());
        assertFalse(register.isFinishing());

        ForgotPwdActivity reset = Robolectric.buildActivity(ForgotPwdActivity.class).setup().get();
        // This is 2 because register above already sent one code 1 request in this test.
        code(reset, "13900000009", "1", 2);
        type(reset, R.id.pwd_et, "x");
        click(reset, R.id.next_linear);
        waitForRequests("4", 1);
        assertEquals("该手机号未注册", ShadowToast.getTextOfLatestToast());
        // None of the refused attempts may store a guid.
        assertEquals("", userInfo().getString("userGuid", ""));
    }
}
