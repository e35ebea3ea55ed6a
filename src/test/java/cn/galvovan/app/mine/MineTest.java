/*
 * Exercises the Mine tab and the screens reached from it under Robolectric, signing in through
 * AppTest and seeding or reading the server's store of JSON lists. started checks and consumes the
 * next launched intent, and follow builds that intent's activity. pick answers an image picker
 * request with file paths, and choose keeps tapping a row until its dialog appears. link and js
 * drive a WebView's client and its ccByteJS bridge. Seeding helpers add follows, signups, browses
 * and favourites to store lists before a screen loads. Tests pause and resume through controllers
 * to make screens reload.
 */
package cn.galvovan.app.mine;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.yuyh.library.imgsel.ImgSelActivity;

import cn.bingoogolapple.qrcode.core.QRCodeView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import cn.galvovan.app.AppTest;
import cn.galvovan.app.Controller.LSYHomePageActivity;
import cn.galvovan.app.Controller.Activity.ActiveOtherActivity;
import cn.galvovan.app.Controller.Activity.LSYActivityDetailsActivity;
import cn.galvovan.app.Controller.Activity.LSYOrderActivity;
import cn.galvovan.app.Controller.Activity.MapSelectActivity;
import cn.galvovan.app.Controller.Circle.CircleHomeActivity;
import cn.galvovan.app.Controller.Login.LSYLoginActivity;
import cn.galvovan.app.Controller.Mine.CardWelfareActivity;
import cn.galvovan.app.Controller.Activity.LSYMyCollectionActActivity;
import cn.galvovan.app.Controller.Mine.BrowseActivity;
import cn.galvovan.app.Controller.Mine.CollectionActivity;
import cn.galvovan.app.Controller.Mine.JuBaoActivity;
import cn.galvovan.app.Controller.Mine.LLCircleActivity;
import cn.galvovan.app.Controller.Mine.LSYBaoMingUserActivity;
import cn.galvovan.app.Controller.Mine.LSYUserSettingActivity;
import cn.galvovan.app.Controller.Mine.LevelActivity;
import cn.galvovan.app.Controller.Topic.TopicPullActivity;
import cn.galvovan.app.Controller.Mine.LSYMyJoinActActivity;
import cn.galvovan.app.Controller.Mine.MessageActivity;
import cn.galvovan.app.Controller.Mine.NoticActivity;
import cn.galvovan.app.Controller.Mine.SCActivity;
import cn.galvovan.app.Controller.News.LSYNewsDetailsActivity;
import cn.galvovan.app.Controller.WebCurrencyActivity;
import cn.galvovan.app.Controller.Mine.LSYGetMoneyActivity;
import cn.galvovan.app.Controller.Mine.LSYMyActActivity;
import cn.galvovan.app.Controller.Mine.LSYMyInComeActivity;
import cn.galvovan.app.Controller.Mine.LSYMyOrderActivity;
import cn.galvovan.app.Controller.Mine.LSYPersonalPageActivity;
import cn.galvovan.app.Controller.Mine.LSYQRCodeActivity;
import cn.galvovan.app.Controller.Mine.LSYWebViewActivity;
import cn.galvovan.app.Controller.Mine.WebActivity;
import cn.galvovan.app.Controller.Mine.WebOtherActivity;
import cn.galvovan.app.Controller.Mine.LSYUpdateUserInfoActivity;
import cn.galvovan.app.Controller.Mine.LSYUserInfoActivity;
import cn.galvovan.app.Controller.Mine.UserVipActivity;
import cn.galvovan.app.R;
import cn.galvovan.app.utils.SharePreUtil;

/** The Mine area's screens, driven through its screens against the server stand-in. */
public class MineTest extends AppTest {

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The screen the activity started last, asserted by class. */
    static Intent started(Activity a, Class<?> cls) {
        // getNextStartedActivity removes the intent from the shadow's queue, so each tap can be
        // checked once; null fails with the expected class in the message.
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertNotNull("nothing started, expected " + cls.getSimpleName(), intent);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Opens the screen the activity just started, as the system would. */
    static <T extends Activity> T follow(Activity a, Class<T> cls) {
        // Hands the started intent to buildActivity so the new screen sees the same extras; setup
        // takes it through create, start and resume.
        return Robolectric.buildActivity(cls, started(a, cls)).setup().get();
    }

    /**
     * Writes the follow straight into the store's follows list, without going through the app.
     */
    void addFollow(String from, String to) {
        JsonObject f = new JsonObject();
        f.addProperty("UserGuid", from);
        f.addProperty("ToGuid", to);
        server.store().list("follows").add(f);
    }

    /** A picture on the device, as the image picker hands it back. */
    static String photo(String name) throws IOException {
        // A fixed file name in the temp directory is overwritten on reuse; only the returned path
        // is handed on.
        File f = new File(System.getProperty("java.io.tmpdir"), name);
        Files.write(f.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3});
        return f.getPath();
    }

    /** Answers the image picker the activity opened with the given pictures. */
    static void pick(Activity a, String... paths) {
        // The next startActivityForResult request must target ImgSelActivity; the reply carries
        // RESULT_OK and the paths as the string list under result, delivered to the activity
        // through receiveResult.
        Intent request = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(ImgSelActivity.class.getName(), request.getComponent().getClassName());
        Intent data = new Intent().putStringArrayListExtra("result", new ArrayList<>(Arrays.asList(paths)));
        shadowOf(a).receiveResult(request, Activity.RESULT_OK, data);
    }

    /** Taps the row until its picker shows (the lists load in the background), then confirms it. */
    static void choose(Activity a, int row) {
        // The dialog showing before the tap is remembered. The loop taps only while no newer
        // dialog has appeared, so a tap made before the row's data loaded is repeated, but an open
        // picker is never tapped again.
        Dialog before = ShadowDialog.getLatestDialog();
        waitFor(() -> {
            if (ShadowDialog.getLatestDialog() == before) {
                a.findViewById(row).performClick();
            }
            return ShadowDialog.getLatestDialog() != before;
        });
        // button1 is the dialog's positive button, which confirms whatever the picker currently
        // shows.
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
    }

    String field(String guid, String name) {
        // Reads the stored user's field as a string; an absent field gives a NullPointerException.
        return server.store().user(guid).get(name).getAsString();
    }

    /** The page asks the app to open a link, as the WebView does when it is tapped. */
    static boolean link(WebView w, String url) {
        // Calls the client's shouldOverrideUrlLoading directly: true means the app handled the
        // link itself, false leaves the WebView to load it.
        return shadowOf(w).getWebViewClient().shouldOverrideUrlLoading(w, url);
    }

    /** The page's script calls the app's bridge ccByteJS. */
    static Object js(WebView w, String name, Object... args) throws Exception {
        // Looks up the object registered as ccByteJS and invokes the first public method with the
        // given name that getMethods lists; args must fit that method's parameters or invoke
        // throws.
        Object bridge = shadowOf(w).getJavascriptInterface("ccByteJS");
        for (Method m : bridge.getClass().getMethods()) {
            if (m.getName().equals(name)) {
                m.setAccessible(true);
                return m.invoke(bridge, args);
            }
        }
        throw new AssertionError("no bridge method " + name);
    }

    static <T extends Activity> T open(Class<T> cls, String url, String title) {
        // Starts the given screen with url and title extras and takes it through setup.
        Intent intent = new Intent(context(), cls).putExtra("url", url).putExtra("title", title);
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    static int rows(ListView l) {
        // Counts data rows only: the adapter count includes headers and footers, so 12 entries
        // with one header and one footer gives 10.
        return l.getAdapter().getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount();
    }

    static View row(ListView l, int i) {
        // Builds row i through the adapter with no recycled view, offset past the headers, so it
        // works for rows not on screen; it is a fresh view, not the one displayed.
        return l.getAdapter().getView(l.getHeaderViewsCount() + i, null, l);
    }

    static String rowText(ListView l, int i, int id) {
        return ((TextView) row(l, i).findViewById(id)).getText().toString();
    }

    /** Waits for the list of the screen to have n rows. */
    static ListView list(Activity a, int id, int n) {
        ListView l = a.findViewById(id);
        // Waits for exactly n rows; a list that passes n without stopping on it keeps the wait
        // going.
        waitFor(() -> rows(l) == n);
        return l;
    }

    /**
     * Returns the stored object itself, so a test can later read the IsChk the server set on it.
     * checked "1" also fills ChkTime; "0" leaves it empty.
     */
    JsonObject addSignup(String id, String activityId, String guid, String orderNumber, String checked) {
        JsonObject s = new JsonObject();
        s.addProperty("ID", id);
        s.addProperty("ActivityID", activityId);
        s.addProperty("UserGuid", guid);
        s.addProperty("OrderNumber", orderNumber);
        s.addProperty("Count", "1");
        s.addProperty("Price", "0.00");
        s.addProperty("IsPay", "1");
        s.addProperty("IsChk", checked);
        s.addProperty("ChkTime", checked.equals("1") ? "2026-12-16 09:00" : "");
        s.addProperty("TimeDate", "2026-12-15 10:00");
        server.store().list("signups").add(s);
        return s;
    }

    /**
     * TimeDate is what the history tests use to check latest-first order.
     */
    void addBrowse(String guid, String itemId, String kind, String time) {
        JsonObject b = new JsonObject();
        b.addProperty("UserGuid", guid);
        b.addProperty("ItemID", itemId);
        b.addProperty("Kind", kind);
        b.addProperty("TimeDate", time);
        server.store().list("browses").add(b);
    }

    /**
     * Every favourite gets CategoryID 1.
     */
    void addFavourite(String guid, String id) {
        JsonObject f = new JsonObject();
        f.addProperty("UserGuid", guid);
        f.addProperty("ID", id);
        f.addProperty("CategoryID", "1");
        server.store().list("favourites").add(f);
    }

    @Test
    public void mineTabShowsProfileCountsAndOpensShortcuts() {
        // The controller is kept so later pause and resume make the tab reload for each new
        // sign-in.
        ActivityController<LSYHomePageActivity> c = Robolectric.buildActivity(LSYHomePageActivity.class).setup();
        LSYHomePageActivity home = c.get();
        // Before any sign-in the name shows the login prompt and a shortcut opens the login screen
        // instead of its own.
        home.findViewById(R.id.bottom_btn4).performClick();
        settle();
        assertEquals("点击登录", text(home, R.id.user_name));
        // Drops launches made during setup, so started sees the tap's launch first.
        shadowOf(home).clearNextStartedActivities();
        home.findViewById(R.id.MyInCome).performClick();
        started(home, LSYLoginActivity.class);

        signIn("guid-gone"); // a sign-in the server no longer knows leaves the tab open
        // The pause and resume make the tab reload for the current sign-in; with an unknown guid
        // the message badge stays empty.
        c.pause().resume();
        settle();
        assertEquals("", text(home, R.id.messageNum));

        signIn("guid-1001");
        // The follow is added before the resume so the reload sees it; waitFor blocks until tv03
        // reads 2.
        addFollow("guid-1001", "guid-1002");
        c.pause().resume();
        waitFor(() -> text(home, R.id.tv03).equals("2"));
        c.pause().resume(); // the name shows from the stored profile
        assertEquals("运河边的老王", text(home, R.id.user_name));
        assertEquals("1", text(home, R.id.tv01));
        assertEquals("0", text(home, R.id.tv02));
        assertEquals("3", text(home, R.id.messageNum));
        assertEquals("升级付费会员，畅想福利", text(home, R.id.cardTxt));

        // Each shortcut id paired with the screen its tap must start. Several open WebActivity
        // with different pages, but only the class is checked, one launch consumed per tap.
        Object[][] shortcuts = {
                {R.id.user_img, LSYUserInfoActivity.class},
                {R.id.user_level, LevelActivity.class},
                {R.id.cardView, CardWelfareActivity.class},
                {R.id.setting, LSYUserSettingActivity.class},
                {R.id.MyInCome, LSYMyInComeActivity.class},
                {R.id.SJruzhuView, WebOtherActivity.class},
                {R.id.shoucangView, CollectionActivity.class},
                {R.id.lishiView, BrowseActivity.class},
                {R.id.my_send_act, LSYMyActActivity.class},
                {R.id.my_join_act, WebActivity.class},
                {R.id.notification, MessageActivity.class},
                {R.id.dongtai, LSYPersonalPageActivity.class},
                {R.id.shoucang_act, LSYMyCollectionActActivity.class},
                {R.id.guanzhu, WebActivity.class},
                {R.id.collection, WebActivity.class},
                {R.id.history, WebActivity.class},
                {R.id.feedback, WebActivity.class},
                {R.id.user_qiandao, WebActivity.class}};
        for (Object[] s : shortcuts) {
            home.findViewById((Integer) s[0]).performClick();
            started(home, (Class<?>) s[1]);
        }
    }
    @Test
    public void editProfileShowsEachNewValue() throws Exception {
        signIn("guid-1001");
        ActivityController<LSYUserInfoActivity> c = Robolectric.buildActivity(LSYUserInfoActivity.class).setup();
        LSYUserInfoActivity info = c.get();
        // l1 opens the picker. After the first 15 request the stored URL ends with the file name,
        // and the preference holds the server address followed by that stored path.
        info.findViewById(R.id.l1).performClick();
        pick(info, photo("me.jpg"));
        waitForRequests("15", 1);
        assertTrue(field("guid-1001", "UserImgURL").endsWith("/me.jpg"));
        assertEquals(server.url() + field("guid-1001", "UserImgURL"), SharePreUtil.get("UserImgURL"));

        // Each choose confirms the picker's default and sends one more 15 request, counted 2 to 4;
        // the birthday's default is today, so the expected value is formatted from the current
        // date.
        choose(info, R.id.shqyView);
        waitForRequests("15", 2);
        choose(info, R.id.jxView);
        waitForRequests("15", 3);
        choose(info, R.id.srView);
        waitForRequests("15", 4);
        // Resume makes the screen read the saved profile back before its labels are checked.
        c.pause().resume();
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        assertEquals("通州区新华街道", text(info, R.id.shqyTxt));
        assertEquals("北京市北京市东城区", text(info, R.id.jxTxt));
        assertEquals(today, text(info, R.id.user_sr));
        assertEquals("通州区新华街道", field("guid-1001", "AreaInfo"));
        assertEquals("北京市北京市东城区", field("guid-1001", "UserHome"));
        assertEquals(today, field("guid-1001", "UserBirthday"));

        // Each entry: the row to tap, the new text, the view that shows it and the store field it
        // is saved under.
        Object[][] edits = {{R.id.l2, "老王", R.id.user_name, "UserName"}, {R.id.l3, "爱拍运河", R.id.introduce, "UserRemark"},
                {R.id.zyView, "摄影师", R.id.zyTxt, "UserJob"}, {R.id.hobbyView, "骑行", R.id.user_hobby, "Hobby"}};
        for (Object[] e : edits) {
            info.findViewById((Integer) e[0]).performClick();
            LSYUpdateUserInfoActivity edit = follow(info, LSYUpdateUserInfoActivity.class);
            ((EditText) edit.findViewById(R.id.update_tv)).setText((String) e[1]);
            // right saves the text and finishes the edit screen; the resume then shows the new
            // value, which must match both the label and the store.
            edit.findViewById(R.id.right).performClick();
            waitFor(edit::isFinishing);
            c.pause().resume();
            assertEquals(e[1], text(info, (Integer) e[2]));
            assertEquals(e[1], field("guid-1001", (String) e[3]));
        }
    }

    @Test
    public void idVerificationNeedsEighteenCharactersAndAPhoto() throws Exception {
        signIn("guid-1001");
        // IsVip "0" in preferences makes the page show the not-verified label.
        SharePreUtil.put("IsVip", "0");
        ActivityController<LSYUserInfoActivity> c = Robolectric.buildActivity(LSYUserInfoActivity.class).setup();
        LSYUserInfoActivity info = c.get();
        assertEquals("未认证", text(info, R.id.sfrzTxt));
        info.findViewById(R.id.sfrzView).performClick();
        UserVipActivity vip = follow(info, UserVipActivity.class);
        EditText number = vip.findViewById(R.id.edit);
        // A 17-character number is refused with the enter-number toast; 18 characters passes that
        // check, and then the missing photo gives the upload toast.
        number.setText("11010119850501123");
        vip.findViewById(R.id.nav_right).performClick();
        assertEquals("请输入身份证号", ShadowToast.getTextOfLatestToast());
        number.setText("11010119850501123X");
        vip.findViewById(R.id.nav_right).performClick();
        assertEquals("请上传证件", ShadowToast.getTextOfLatestToast());
        vip.findViewById(R.id.img).performClick();
        pick(vip, photo("id.jpg"));
        // With number and photo the submit finishes the screen, the store sets IsVip "2" and the
        // ID number, and after resume the label shows the in-review state.
        vip.findViewById(R.id.nav_right).performClick();
        waitFor(vip::isFinishing);
        assertEquals("2", field("guid-1001", "IsVip"));
        assertEquals("11010119850501123X", field("guid-1001", "IDCard"));
        c.pause().resume();
        assertEquals("认证中", text(info, R.id.sfrzTxt));
    }

    @Test
    public void memberCardShowsMyCardAndABoughtCardIsOrderedUnpaid() {
        signIn("guid-1002");
        CardWelfareActivity card = Robolectric.buildActivity(CardWelfareActivity.class).setup().get();
        // The 84 reply fills the card number, validity range and card kind for guid-1002.
        waitForRequests("84", 1);
        assertEquals("编号：NO.20250618", text(card, R.id.numTxt));
        assertEquals("有效期：2025-06-18至2026-06-18", text(card, R.id.timeTxt));
        assertEquals("付费会员", text(card, R.id.user_iscard));
        assertTrue(shadowOf((WebView) card.findViewById(R.id.webView)).getLastLoadedUrl().endsWith("?userGuid=guid-1002"));
        card.findViewById(R.id.user_xufei).performClick();
        WebActivity web = follow(card, WebActivity.class);
        // The buyCard link is handled by the app, which sends one 83 request and opens the order
        // screen; price=99 in the link is shown as ¥99.
        assertTrue(link(web.findViewById(R.id.webView), "https://app.example/Card/buyCard.html?price=99"));
        waitForRequests("83", 1);
        LSYOrderActivity order = follow(web, LSYOrderActivity.class);
        JsonObject stored = server.store().find("orders", "UserGuid", "guid-1002");
        // The order screen's OrderNum extra must be the number of the order stored for this user.
        assertEquals(stored.get("OrderNumber").getAsString(), order.getIntent().getStringExtra("OrderNum"));
        assertEquals("¥99", text(order, R.id.price));
        // Submitting ends with the payment-failed toast, and the stored order keeps IsPay "0".
        order.findViewById(R.id.submit).performClick();
        settle();
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertEquals("0", stored.get("IsPay").getAsString());
    }

    @Test
    public void webPagesRouteLinksUploadPicturesShareAndBuyAPackage() throws Exception {
        signIn("guid-1001");
        WebActivity web = open(WebActivity.class, "https://app.example/Third/myActivity.html?userGuid=guid-1001", "我参加的活动");
        WebView w = web.findViewById(R.id.webView);
        // Each route: link, screen it must open, extra name and expected value. The login route
        // has no extra, so reading "none" gives null.
        Object[][] routes = {
                {"https://app.example/Second/activity.html?id=201", LSYActivityDetailsActivity.class, "act_id", "201"},
                {"https://app.example/Second/activityClass.html?id=2", ActiveOtherActivity.class, "classID", "2"},
                {"https://app.example/Third/user.html?userGuid=guid-1002", LSYPersonalPageActivity.class, "userID", "guid-1002"},
                {"https://app.example/Second/groupInfo.html?id=301", CircleHomeActivity.class, "Circle_ID", "301"},
                {"https://app.example/Third/nologin.html", LSYLoginActivity.class, "none", null}};
        for (Object[] r : routes) {
            assertTrue(link(w, (String) r[0]));
            assertEquals(r[3], started(web, (Class<?>) r[1]).getStringExtra((String) r[2]));
        }
        // The list page and a user page without userGuid are left to the WebView: link returns
        // false.
        assertFalse(link(w, "https://app.example/Third/list.html"));
        assertFalse(link(w, "https://app.example/Third/user.html"));

        // This link opens a multi-picture picker; the two files are stored under CateID 19, and
        // the page receives both IDs joined by a comma through getImg.
        link(w, "https://app.example/Third/upImg_pj.html");
        pick(web, photo("a.jpg"), photo("b.jpg"));
        waitForRequests("97", 1);
        List<JsonObject> ups = server.store().where("uploads", "CateID", "19");
        assertEquals(2, ups.size());
        assertEquals("javascript:getImg(\"" + ups.get(0).get("ID").getAsString() + "," + ups.get(1).get("ID").getAsString() + "\")",
                shadowOf(w).getLastLoadedUrl());
        // The UpActivityImg bridge call takes one cover picture, stored under CateID 999, and
        // passes its full URL, server address plus stored path, to GetImg.
        js(w, "UpActivityImg");
        pick(web, photo("cover.jpg"));
        waitForRequests("97", 2);
        String cover = server.store().find("uploads", "CateID", "999").get("ImgURL").getAsString();
        assertEquals("javascript:GetImg(\"" + server.url() + cover + "\")", shadowOf(w).getLastLoadedUrl());

        // GoBuyTC with an order number and amount shows a payment popup; picking that option shows
        // the toast for going to that payment app.
        js(w, "GoBuyTC", "T2026001", "68.00");
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.zhifubaoTxt).performClick();
        assertEquals("正在跳转支付宝支付", ShadowToast.getTextOfLatestToast());

        Intent about = new Intent(context(), LSYWebViewActivity.class).putExtra("url", "https://app.example/AboutRemark.html");
        LSYWebViewActivity page = Robolectric.buildActivity(LSYWebViewActivity.class, about).setup().get();
        // The about page handles the share link itself, and after settling the latest toast ends
        // with the share-success text.
        assertTrue(link(page.findViewById(R.id.news_webView), "https://app.example/share.html"));
        settle();
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith("分享成功啦"));

        WebOtherActivity shop = open(WebOtherActivity.class, "https://app.example/Second/shopEdit.html?userGuid=guid-1001", "商家管理");
        WebView sw = shop.findViewById(R.id.webView);
        // OpenMap starts the map picker at the given point; confirming there calls GetLocation on
        // the page with the same latitude, longitude and name, each quoted.
        js(sw, "OpenMap", "39.9087", "116.657", "运河公园");
        follow(shop, MapSelectActivity.class).findViewById(R.id.right).performClick();
        assertEquals("javascript:GetLocation(\"39.9087\",\"116.657\",\"运河公园\")", shadowOf(sw).getLastLoadedUrl());
        // nav_right opens the packages page with the signed-in guid.
        shop.findViewById(R.id.nav_right).performClick();
        assertTrue(started(shop, WebActivity.class).getStringExtra("url").contains("/Second/shopTC.html?userGuid=guid-1001"));
    }

    @Test
    public void incomeShowsTheBalanceWithdrawingLowersItAndBothBillsList() {
        signIn("guid-1001");
        ActivityController<LSYMyInComeActivity> c = Robolectric.buildActivity(LSYMyInComeActivity.class).setup();
        LSYMyInComeActivity income = c.get();
        // Balance 120.50 and withdrawn 50.00 load after setup; withdrawing 20 moves it across,
        // giving 100.50 and 70.00 after resume.
        waitFor(() -> text(income, R.id.yue).equals("120.50"));
        assertEquals("50.00", text(income, R.id.tixian));
        income.findViewById(R.id.getMoney).performClick();
        LSYGetMoneyActivity get = follow(income, LSYGetMoneyActivity.class);
        ((EditText) get.findViewById(R.id.et2)).setText("20");
        // An amount without an account is refused with the enter-account toast.
        get.findViewById(R.id.tv_right).performClick();
        assertEquals("请输入收款账号", ShadowToast.getTextOfLatestToast());
        ((EditText) get.findViewById(R.id.et)).setText("laowang@example.com");
        get.findViewById(R.id.tv_right).performClick();
        waitFor(get::isFinishing);
        assertEquals("提现申请已提交", ShadowToast.getTextOfLatestToast());
        c.pause().resume();
        waitFor(() -> text(income, R.id.yue).equals("100.50"));
        assertEquals("70.00", text(income, R.id.tixian));

        income.findViewById(R.id.myOrder).performClick();
        // Income and withdrawals open the same screen class from two rows; each waits for its two
        // bills, newest first judging by row 0.
        ListView in = list(follow(income, LSYMyOrderActivity.class), R.id.listView, 2);
        assertEquals("陶艺亲子课报名收入", rowText(in, 0, R.id.order_title));
        assertEquals("+40.00", rowText(in, 0, R.id.order_price));
        income.findViewById(R.id.myOrder2).performClick();
        ListView out = list(follow(income, LSYMyOrderActivity.class), R.id.listView, 2);
        assertEquals("提现至 laowang@example.com", rowText(out, 0, R.id.order_title));
        assertEquals("-20.00", rowText(out, 0, R.id.order_price));
        assertEquals("审核中", rowText(out, 0, R.id.order_state));

        // a failed load-more of a longer income list, then a working one, still shows every bill
        for (int i = 10; i < 22; i++) {
            // Twelve more income bills, IDs 810 to 821, each 10.00 and dated by the loop index.
            JsonObject b = new JsonObject();
            b.addProperty("ID", "8" + i);
            b.addProperty("UserGuid", "guid-1001");
            b.addProperty("Kind", "income");
            b.addProperty("Title", "报名收入" + i);
            b.addProperty("Price", "10.00");
            b.addProperty("StateType", "已到账");
            b.addProperty("TimeDate", "2026-11-" + i + " 10:00");
            server.store().list("bills").add(b);
        }
        income.findViewById(R.id.myOrder).performClick();
        LSYMyOrderActivity order = follow(income, LSYMyOrderActivity.class);
        // Only the first page loads at first, 10 rows of the 14 income bills.
        ListView bills = list(order, R.id.listView, 10);
        // Pointing the server property at port 1 on localhost makes this load-more fail; restoring
        // the real address lets the next one work, and all 14 rows, 2 earlier bills plus 12 added,
        // must show.
        System.setProperty("galvovan.server", "http://127.0.0.1:1");
        order.onLoadMore();
        settle();
        System.setProperty("galvovan.server", server.url());
        order.onLoadMore();
        settle();
        assertEquals(14, rows(bills));
    }

    @Test
    public void myActivitiesTheirSignUpsATicketCheckAndAQrScan() {
        signIn("guid-1001");
        // the host plays the check sound (res/raw/hx.wav) as a short clip
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        // Three signups to activity 201, one checked and two not; btn1 to btn3 then expect 3, 1
        // and 2 rows, matching all, checked and unchecked.
        JsonObject xiaoli = addSignup("9101", "201", "guid-1002", "A201001", "0");
        addSignup("9102", "201", "guid-1001", "A201002", "1");
        JsonObject third = addSignup("9103", "201", "guid-1002", "A201003", "0");
        LSYMyActActivity mine = Robolectric.buildActivity(LSYMyActActivity.class).setup().get();
        List<JsonObject> organised = server.store().where("activities", "UserGuid", "guid-1001");
        ListView acts = list(mine, R.id.listView, organised.size());
        // The row index comes from the store's order of the user's activities, so the screen must
        // list them in that order.
        View first = row(acts, organised.indexOf(server.store().find("activities", "ID", "201")));
        assertEquals("运河边亲子手工课", ((TextView) first.findViewById(R.id.act_name)).getText().toString());

        int[] buttons = {R.id.btn1, R.id.btn2, R.id.btn3};
        int[] counts = {3, 1, 2};
        for (int i = 0; i < 3; i++) {
            first.findViewById(buttons[i]).performClick();
            list(follow(mine, LSYBaoMingUserActivity.class), R.id.listView, counts[i]);
        }
        first.findViewById(R.id.btn3).performClick();
        LSYBaoMingUserActivity unchecked = follow(mine, LSYBaoMingUserActivity.class);
        ListView users = list(unchecked, R.id.listView, 2);
        assertEquals("小李", rowText(users, 0, R.id.user_name));
        // The first unchecked user's label opens a dialog; text2 confirms, request 82 checks the
        // ticket, and both the label and the returned store object then show it checked.
        row(users, 0).findViewById(R.id.hxType).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.text2).performClick();
        waitForRequests("82", 1);
        assertEquals("已核销", rowText(users, 0, R.id.hxType));
        assertEquals("1", xiaoli.get("IsChk").getAsString());

        first.findViewById(R.id.btn4).performClick();
        LSYQRCodeActivity scan = follow(mine, LSYQRCodeActivity.class);
        QRCodeView camera = scan.findViewById(R.id.zxingview);
        camera.handleDecode("A201003");
        camera.handleDecode("A201003"); // still in front of the camera while the check is out
        waitForRequests("40", 1);
        // Only one 40 request is sent for the two decodes, so the second scan was ignored while
        // the first was pending.
        assertEquals(1, server.store().requests("40").size());
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("验票成功"));
        assertEquals("1", third.get("IsChk").getAsString());
        ShadowAlertDialog.getLatestAlertDialog().onBackPressed(); // closed with back, not its button
        settle();
        // With the dialog gone, scanning the same ticket sends a second check, now answered as
        // already used.
        camera.handleDecode("A201003");
        waitForRequests("40", 2);
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("该票已于"));
    }

    @Test
    public void messageCentreShowsCountsAndOpensEachList() {
        signIn("guid-1001");
        // A like on post 401 and a browse of activity 205 feed the counts this screen fetches with
        // request 76.
        server.store().find("posts", "ID", "401").getAsJsonArray("Likes").add("guid-1002");
        addBrowse("guid-1001", "205", "activity", "2026-12-16 20:00");
        ActivityController<MessageActivity> c = Robolectric.buildActivity(MessageActivity.class).setup();
        MessageActivity centre = c.get();
        waitForRequests("76", 1);
        // Badges paired with their expected counts; the first four are visible, and the comment
        // badge with 0 is not.
        int[] badges = {R.id.PushCountText, R.id.SystemCountText, R.id.HDCountText, R.id.ZanCountText, R.id.CommentCountText};
        String[] counts = {"1", "1", "1", "1", "0"};
        for (int i = 0; i < badges.length; i++) {
            assertEquals(counts[i], text(centre, badges[i]));
            assertEquals(i < 4, centre.findViewById(badges[i]).getVisibility() == View.VISIBLE);
        }
        centre.findViewById(R.id.view1).performClick();
        started(centre, CollectionActivity.class);
        centre.findViewById(R.id.view2).performClick();
        started(centre, BrowseActivity.class);

        centre.findViewById(R.id.view3).performClick();
        SCActivity push = follow(centre, SCActivity.class);
        ListView pushes = list(push, R.id.listView, 1);
        assertEquals("运河公园新增两处观景平台", rowText(pushes, 0, R.id.news_title));
        row(pushes, 0).findViewById(R.id.news_title).performClick();
        assertTrue(started(push, LSYNewsDetailsActivity.class).getStringExtra("url").contains("news.html?id=101"));

        centre.findViewById(R.id.view4).performClick();
        NoticActivity system = follow(centre, NoticActivity.class);
        ListView notices = list(system, R.id.listView, 2);
        assertEquals("您的帖子被设为精华", rowText(notices, 0, R.id.notice_title));
        // performItemClick is given a freshly built row; the notice opens the post detail with
        // group.html and id 401.
        notices.performItemClick(row(notices, 0), 0, 0);
        assertTrue(started(system, LSYNewsDetailsActivity.class).getStringExtra("url").contains("group.html?id=401"));

        centre.findViewById(R.id.view5).performClick();
        LSYMyJoinActActivity acts = follow(centre, LSYMyJoinActActivity.class);
        ListView joined = list(acts, R.id.listView, 2);
        assertEquals("冬季运河长跑", rowText(joined, 0, R.id.act_title));
        assertEquals("森林公园亲子徒步", rowText(joined, 1, R.id.act_title));
        joined.performItemClick(row(joined, 1), 1, 1);
        assertEquals("205", started(acts, LSYActivityDetailsActivity.class).getStringExtra("act_id"));
        // a layout pass (new bounds, no measure) while the refresh is out must not find rows gone unannounced
        acts.onRefresh();
        // New bounds without a measure pass while the refresh is pending; after settling both rows
        // must still be there.
        joined.layout(0, 0, 1080, 1920);
        settle();
        assertEquals(2, rows(joined));

        // Resuming fetches the counts again, 76 a second time, and the first three badges are now
        // INVISIBLE.
        c.pause().resume();
        waitForRequests("76", 2);
        for (int i = 0; i < 3; i++) {
            assertEquals(View.INVISIBLE, centre.findViewById(badges[i]).getVisibility());
        }
    }

    @Test
    public void favouritesListSavedArticlesCirclePostsAndShops() {
        signIn("guid-1001");
        // Favourites 103 and 402 appear as one saved article and one saved circle post, each
        // opening a different detail screen.
        addFavourite("guid-1001", "103");
        addFavourite("guid-1001", "402");
        CollectionActivity saved = Robolectric.buildActivity(CollectionActivity.class).setup().get();
        saved.findViewById(R.id.wzsc).performClick();
        SCActivity articles = follow(saved, SCActivity.class);
        ListView news = list(articles, R.id.listView, 1);
        assertEquals("北运河冬季巡河启动", rowText(news, 0, R.id.news_title));
        row(news, 0).findViewById(R.id.news_title).performClick();
        assertTrue(started(articles, LSYNewsDetailsActivity.class).getStringExtra("url").contains("news.html?id=103"));

        saved.findViewById(R.id.circleTieziSC).performClick();
        SCActivity circlePosts = follow(saved, SCActivity.class);
        ListView posts = list(circlePosts, R.id.listView, 1);
        assertEquals("雪后的燃灯塔 #冬日#", rowText(posts, 0, R.id.news_title));
        row(posts, 0).findViewById(R.id.news_title).performClick();
        assertTrue(started(circlePosts, WebCurrencyActivity.class).getStringExtra("url").contains("group.html?id=402"));

        saved.findViewById(R.id.SJSCView).performClick();
        // The shop favourites row opens a web page ending with the signed-in guid; the activity
        // row opens its own list screen.
        assertTrue(started(saved, WebOtherActivity.class).getStringExtra("url").endsWith("myShop.html?userGuid=guid-1001"));
        saved.findViewById(R.id.hdsc).performClick();
        started(saved, LSYMyCollectionActActivity.class);
    }

    @Test
    public void browsingHistoryListsWhatILookedAtLatestFirst() {
        signIn("guid-1001");
        // Two activity browses and one circle browse; the history list shows only the two
        // activities, 202 at 11:00 before 205 at 10:00, so row 1 opens 205.
        addBrowse("guid-1001", "205", "activity", "2026-12-16 10:00");
        addBrowse("guid-1001", "202", "activity", "2026-12-16 11:00");
        addBrowse("guid-1001", "301", "circle", "2026-12-16 12:00");
        BrowseActivity history = Robolectric.buildActivity(BrowseActivity.class).setup().get();
        ListView seen = list(history, R.id.listView, 2);
        assertEquals("冬季运河长跑", rowText(seen, 0, R.id.act_title));
        assertEquals("森林公园亲子徒步", rowText(seen, 1, R.id.act_title));
        seen.performItemClick(row(seen, 1), 1, 1);
        assertEquals("205", started(history, LSYActivityDetailsActivity.class).getStringExtra("act_id"));
    }

    @Test
    public void levelPageAndSettingsCacheAndStaticPages() throws Exception {
        signIn("guid-1002");
        // VipTitle is read from preferences, not fetched, so it is set before the page is built.
        SharePreUtil.put("VipTitle", "金卡会员");
        LevelActivity level = Robolectric.buildActivity(LevelActivity.class).setup().get();
        assertEquals("金卡会员", text(level, R.id.leve));
        int[] links = {R.id.levejieshaoTxt, R.id.levelgonglue, R.id.djtq};
        String[] pages = {"/Point/level_introduce.html", "/Point/level.html", "/Point/my_level.html?userGuid=guid-1002"};
        for (int i = 0; i < links.length; i++) {
            level.findViewById(links[i]).performClick();
            assertTrue(started(level, WebActivity.class).getStringExtra("url").endsWith(pages[i]));
        }

        File junk = new File(context().getCacheDir(), "pictures.tmp");
        // 5 × 1024 = 5120 bytes in the cache directory, shown as 5.00KB; clearing shows a toast
        // first, then the label reads 0K and the file is gone.
        Files.write(junk.toPath(), new byte[5 * 1024]);
        LSYUserSettingActivity settings = Robolectric.buildActivity(LSYUserSettingActivity.class).setup().get();
        assertEquals("5.00KB", text(settings, R.id.cache));
        settings.findViewById(R.id.clear).performClick();
        assertEquals("正在清理", ShadowToast.getTextOfLatestToast());
        waitFor(() -> "清理完成".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("0K", text(settings, R.id.cache));
        assertFalse(junk.exists());
        int[] rows = {R.id.about, R.id.userfeed, R.id.userfeed2};
        String[] statics = {"/AboutRemark.html", "/RegisterRemark.html", "/Second/user_agreement.html"};
        for (int i = 0; i < rows.length; i++) {
            settings.findViewById(rows[i]).performClick();
            assertTrue(started(settings, LSYWebViewActivity.class).getStringExtra("url").endsWith(statics[i]));
        }
    }

    @Test
    public void reportingAPostNeedsAReason() {
        signIn("guid-1001");
        Intent intent = new Intent(context(), JuBaoActivity.class).putExtra("new_id", "402");
        JuBaoActivity report = Robolectric.buildActivity(JuBaoActivity.class, intent).setup().get();
        ((EditText) report.findViewById(R.id.remarkEdit)).setText("广告刷屏");
        // A reason without a category is refused with the choose-category toast; after rb2 the
        // report stores TypeID 8 and CateID 2 with the reason.
        report.findViewById(R.id.nav_right).performClick();
        assertEquals("请选择分类", ShadowToast.getTextOfLatestToast());
        report.findViewById(R.id.rb2).performClick();
        report.findViewById(R.id.nav_right).performClick();
        waitFor(report::isFinishing);
        assertEquals("举报成功", ShadowToast.getTextOfLatestToast());
        JsonObject stored = server.store().find("reports", "ID", "402");
        assertEquals("guid-1001 8 2 广告刷屏", stored.get("UserGuid").getAsString() + " " + stored.get("TypeID").getAsString()
                + " " + stored.get("CateID").getAsString() + " " + stored.get("Remark").getAsString());
    }

    @Test
    public void userHomePageOpensForAnotherUserAndForOneself() {
        signIn("guid-1001");
        String[] users = {"guid-1002", "guid-1001"};
        for (String user : users) {
            // isSelf is true only for the signed-in guid, guid-1001.
            Intent intent = new Intent(context(), LSYPersonalPageActivity.class).putExtra("userID", user).putExtra("isSelf", user.equals("guid-1001"));
            LSYPersonalPageActivity page = Robolectric.buildActivity(LSYPersonalPageActivity.class, intent).setup().get();
            // The personal page finishes during setup and forwards to a web screen whose URL
            // carries both guids.
            assertTrue(page.isFinishing());
            WebActivity web = follow(page, WebActivity.class);
            WebView w = web.findViewById(R.id.webView);
            String url = shadowOf(w).getLastLoadedUrl();
            assertTrue(url.endsWith("/Third/userInfo.html?toUserGuid=" + user + "&fromUserGuid=guid-1001"));
            assertEquals("个人主页", ((TextView) web.findViewById(R.id.nav_title)).getText().toString());
            // onPageFinished is called by hand; after it the publish button is visible only on
            // one's own page, where its dialog's first option opens the topic editor.
            shadowOf(w).getWebViewClient().onPageFinished(w, url);
            View publish = web.findViewById(R.id.sendImg);
            assertEquals(user.equals("guid-1001"), publish.getVisibility() == View.VISIBLE);
            if (publish.getVisibility() == View.VISIBLE) {
                publish.performClick();
                ShadowDialog.getLatestDialog().findViewById(R.id.text1).performClick();
                started(web, TopicPullActivity.class);
            }
        }
    }

    @Test
    public void circlesIVisitedAndJoiningOne() {
        signIn("guid-1001");
        // 302 is browsed at 10:00 and 301 at 11:00, so the list shows 301 first.
        addBrowse("guid-1001", "302", "circle", "2026-12-16 10:00");
        addBrowse("guid-1001", "301", "circle", "2026-12-16 11:00");
        LLCircleActivity visited = Robolectric.buildActivity(LLCircleActivity.class).setup().get();
        ListView circles = list(visited, R.id.circlrView, 2);
        assertEquals("通州摄影圈", rowText(circles, 0, R.id.title));
        assertEquals("已加入", rowText(circles, 0, R.id.add));
        assertEquals("运河跑团", rowText(circles, 1, R.id.title));
        // Joining 302 sends request 69, changes its label to joined and adds the guid to the
        // circle's Members; tapping the row then opens it with Circle_ID 302.
        row(circles, 1).findViewById(R.id.add).performClick();
        waitForRequests("69", 1);
        assertEquals("已加入", rowText(circles, 1, R.id.add));
        assertTrue(server.store().find("circles", "ID", "302").getAsJsonArray("Members").toString().contains("guid-1001"));
        row(circles, 1).performClick();
        assertEquals("302", started(visited, CircleHomeActivity.class).getStringExtra("Circle_ID"));
    }

    @Test
    public void refusalsKeepTheScreenOpenAndChangeNothing() {
        signIn("guid-1001");
        Intent take = new Intent(context(), LSYGetMoneyActivity.class).putExtra("price", "120.50");
        LSYGetMoneyActivity get = Robolectric.buildActivity(LSYGetMoneyActivity.class, take).setup().get();
        ((EditText) get.findViewById(R.id.et)).setText("laowang@example.com");
        ((EditText) get.findViewById(R.id.et2)).setText("500");
        // 500 against a balance of 120.50 is refused once request 20 comes back: the screen stays
        // open and the stored balance is still 120.5.
        get.findViewById(R.id.tv_right).performClick();
        waitForRequests("20", 1);
        assertEquals("余额不足", ShadowToast.getTextOfLatestToast());
        assertFalse(get.isFinishing());
        assertEquals(120.5, server.store().user("guid-1001").get("Balance").getAsDouble(), 0);

        Intent rename = new Intent(context(), LSYUpdateUserInfoActivity.class).putExtra("tag", 1).putExtra("Key", "UserName").putExtra("content", "");
        LSYUpdateUserInfoActivity edit = Robolectric.buildActivity(LSYUpdateUserInfoActivity.class, rename).setup().get();
        ((EditText) edit.findViewById(R.id.update_tv)).setText("  ");
        // A name of only spaces still sends request 15; the refusal toast shows, the screen stays
        // and the stored name is unchanged.
        edit.findViewById(R.id.right).performClick();
        waitForRequests("15", 1);
        assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());
        assertEquals("运河边的老王", field("guid-1001", "UserName"));

        Intent others = new Intent(context(), LSYBaoMingUserActivity.class).putExtra("tag", 0).putExtra("id", "202");
        LSYBaoMingUserActivity users = Robolectric.buildActivity(LSYBaoMingUserActivity.class, others).setup().get();
        // Listing signups of activity 202 is refused after request 41, since it is not this user's
        // activity, and the list stays empty.
        waitForRequests("41", 1);
        assertEquals("只能查看自己发布的活动", ShadowToast.getTextOfLatestToast());
        assertEquals(0, rows(users.findViewById(R.id.listView)));
    }

    @Test
    public void aTicketOfAnotherActivityIsNotChecked() {
        signIn("guid-1001");
        JsonObject other = addSignup("9201", "204", "guid-1002", "A204001", "0");
        Intent intent = new Intent(context(), LSYQRCodeActivity.class).putExtra("ID", "201");
        LSYQRCodeActivity scan = Robolectric.buildActivity(LSYQRCodeActivity.class, intent).setup().get();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        ((QRCodeView) scan.findViewById(R.id.zxingview)).handleDecode("A204001");
        // A ticket for activity 204 scanned on the 201 scanner is answered as not for this
        // activity, and its IsChk stays "0".
        waitForRequests("40", 1);
        assertEquals("无效的票，不是本活动的票", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals("0", other.get("IsChk").getAsString());
    }

    @Test
    public void theScannerRestsWhileHiddenAndAReplyAfterLeavingShowsNothing() {
        signIn("guid-1001");
        addSignup("9201", "201", "guid-1002", "A201001", "0");
        Intent intent = new Intent(context(), LSYQRCodeActivity.class).putExtra("ID", "201");
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        ActivityController<LSYQRCodeActivity> c = Robolectric.buildActivity(LSYQRCodeActivity.class, intent).setup();
        QRCodeView camera = c.get().findViewById(R.id.zxingview);
        // A decode while paused and stopped sends nothing, checked after settling by a count of
        // zero.
        c.pause().stop();
        camera.handleDecode("A201001");
        settle();
        assertEquals(0, server.store().requests("40").size());
        c.start().resume();
        camera.handleDecode("A201001");
        // This decode's request 40 is still pending when the activity is destroyed, so when the
        // reply comes no dialog is shown.
        c.pause().stop().destroy();
        waitForRequests("40", 1);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void theCardPageOffersACardToSomeoneWithout() {
        signIn("guid-1001");
        CardWelfareActivity card = Robolectric.buildActivity(CardWelfareActivity.class).setup().get();
        waitForRequests("84", 1);
        // guid-1001 has no card: the number shows dashes, the kind shows not opened and the button
        // offers to open one.
        assertEquals("编号：----", text(card, R.id.numTxt));
        assertEquals("未开卡", text(card, R.id.user_iscard));
        assertEquals("我要\n开卡", text(card, R.id.user_xufei));
        // the member card test opens the same page as guid-1002: each gets its own
        assertTrue(shadowOf((WebView) card.findViewById(R.id.webView)).getLastLoadedUrl().endsWith("?userGuid=guid-1001"));
    }
}
