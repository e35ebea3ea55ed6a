/*
 * Drives the app's activity screens end to end under Robolectric. Each test opens a screen from an
 * intent, clicks views as a user would, waits for the stub server to see numbered requests, and
 * then checks three things: what the screen shows, which screen it started, and what the server
 * stored. Helpers build intents from key/value pairs, read or tap list rows by title, fire a
 * refresh listener directly, accept picker dialogs and walk view trees. The server, sign-in,
 * settling and waiting are inherited. Request counts given to waitForRequests grow within one
 * test, so the nth request of a kind is read back at index n-1.
 */
package cn.galvovan.app.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.baiiu.filter.DropDownMenu;
import com.baiiu.filter.typeview.SingleListView;
import com.google.gson.JsonObject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import cn.bingoogolapple.bgabanner.BGABanner;
import cn.galvovan.app.AppTest;
import cn.galvovan.app.Bean.Address;
import cn.galvovan.app.Bean.LSYActivity;
import cn.galvovan.app.Bean.event.MsgEvent;
import cn.galvovan.app.Controller.Activity.*;
import cn.galvovan.app.Controller.LSYHomePageActivity;
import cn.galvovan.app.Controller.Mine.LSYPersonalPageActivity;
import cn.galvovan.app.Controller.News.LSYSearchActiveActivity;
import cn.galvovan.app.Controller.active.MoreBaoMActivity;
import cn.galvovan.app.Fragement.tab_02;
import cn.galvovan.app.R;
import stubs.billing.BillingStandIn;
import stubserver.StubServer;

public class ActivityTest extends AppTest {

    @After
    public void unpaid() {
        // Runs after every test, so a test that marks billing as paid cannot leak that into the
        // next test's payment checks.
        BillingStandIn.setPaid(false);
    }

    // ---- helpers: the screens as a user meets them

    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setup() takes the activity through its launch lifecycle to a resumed, visible state, so
        // its start-up requests are already sent when this returns.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static Intent extras(Class<?> screen, String... pairs) {
        Intent intent = new Intent(context(), screen);
        // Pairs must alternate key and value. For example, ("classID", "2") becomes one string
        // extra; an odd count makes pairs[i + 1] run past the end and throw.
        for (int i = 0; i < pairs.length; i += 2) {
            intent.putExtra(pairs[i], pairs[i + 1]);
        }
        return intent;
    }

    /** The screen the last action started, which must be of this class. */
    private static Intent started(Activity from, Class<?> screen) {
        // getNextStartedActivity removes the intent it returns. Two calls in a row therefore check
        // two separate starts, and a second call with nothing new fails the not-null check.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started", intent);
        // Only the target class name is compared; callers read the extras from the returned intent
        // themselves.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static List<String> titles(ListView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            // Rows that are not LSYActivity items, such as a footer the adapter may add, are
            // skipped, so only real activity titles are counted.
            Object row = list.getItemAtPosition(i);
            if (row instanceof LSYActivity) {
                out.add(((LSYActivity) row).getTitle());
            }
        }
        return out;
    }

    private static void tapRow(ListView list, String title) {
        for (int i = 0; i < list.getCount(); i++) {
            Object row = list.getItemAtPosition(i);
            // Matches the first row with exactly this title. Rows of other types are passed over
            // before getTitle is called on them.
            if (row instanceof LSYActivity && ((LSYActivity) row).getTitle().equals(title)) {
                // Clicks with no view and uses the row position as both position and id, which is
                // what the item-click listeners receive.
                list.performItemClick(null, i, i);
                return;
            }
        }
        // Reached only when no row matched, so a missing title fails the test instead of silently
        // clicking nothing.
        fail("no row " + title);
    }

    private static void pullDown(SwipeRefreshLayout swipe) throws Exception {
        // Reads the private listener field by reflection and calls onRefresh, as a user's
        // pull-down gesture would. This depends on the support library keeping that field name.
        Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) f.get(swipe)).onRefresh();
    }

    private static String text(Activity a, int id) {
        // The id must name a TextView or a subclass; any other view makes the cast throw.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void pickTime() {
        // Presses the positive button of the most recent dialog, accepting whatever date or time
        // it shows. The form gets a value without the test choosing one.
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
    }

    // ---- screens

    /** the activities tab lists page 1 (28) under the channels (52) and the banner (26); refresh, load more. */
    @Test
    public void activitiesTab() throws Exception {
        LSYHomePageActivity home = open(LSYHomePageActivity.class, new Intent());
        home.findViewById(R.id.bottom_btn2).performClick();
        // Opening the second bottom tab sends one request each of kinds 28, 52 and 26; waiting on
        // all three means the list, grid and banner are filled before they are read.
        waitForRequests("28", 1);
        waitForRequests("52", 1);
        waitForRequests("26", 1);
        Fragment tab = null;
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            // Keeps the last fragment that is a tab_02; other tabs in the manager are ignored.
            tab = f instanceof tab_02 ? f : tab;
        }
        View root = tab.getView();
        ListView list = root.findViewById(R.id.listView);
        // Page one holds ten rows, so the list shows exactly ten activity titles before any
        // load-more.
        assertEquals(10, titles(list).size());
        assertEquals("运河边亲子手工课", titles(list).get(0));
        GridView channels = root.findViewById(R.id.gridview);
        assertEquals(3, channels.getAdapter().getCount());
        BGABanner banner = root.findViewById(R.id.numBanner);
        assertEquals(1, banner.getItemCount());

        pullDown((SwipeRefreshLayout) root.findViewById(R.id.swipeList));
        // The refresh is the second request of kind 28, and the list still holds ten rows, so
        // refreshing replaces page one rather than appending to it.
        waitForRequests("28", 2);
        assertEquals(10, titles(list).size());
        list.findViewById(R.id.load_list_footer_content).performClick();
        waitForRequests("28", 3);
        // The third kind-28 request, at index 2, is the load-more. It asks for pageIndex 2, and
        // the list grows from 10 to 13 rows.
        assertEquals("2", server.store().requests("28").get(2).get("pageIndex"));
        assertEquals(13, titles(list).size());
        assertEquals("运河风光摄影大赛", titles(list).get(12));

        channels.performItemClick(null, 1, 1);
        // Channel position 1 opens the channel screen with classID "2", the same channel the
        // filter test below opens directly.
        assertEquals("2", started(home, ActiveOtherActivity.class).getStringExtra("classID"));
        banner.getItemImageView(0).performClick();
        assertEquals("202", started(home, LSYActivityDetailsActivity.class).getStringExtra("act_id"));
        root.findViewById(R.id.right_btn).performClick();
        started(home, LSYSearchActiveActivity.class);

        // a failed refresh keeps the rows; load-more then asks the page after the last shown (3, not 2
        // again), and a failed load-more is asked again, not skipped
        Field actions = StubServer.class.getDeclaredField("actions");
        actions.setAccessible(true);
        // Saves the current handler for kind 28 from the server's private map, so it can be put
        // back after the failing handler below.
        StubServer.Action page = ((Map<String, StubServer.Action>) actions.get(server)).get("28");
        // Every kind-28 request now throws on the server side, so both the refresh and the first
        // load-more that follow fail.
        server.on("28", (r, s) -> { throw new RuntimeException("down"); });
        pullDown((SwipeRefreshLayout) root.findViewById(R.id.swipeList));
        waitForRequests("28", 4);
        // The failed refresh was the fourth request, and the 13 rows already shown survive it.
        assertEquals(13, titles(list).size());
        list.findViewById(R.id.load_list_footer_content).performClick();
        waitForRequests("28", 5);
        // Restores the saved handler before the retry, so the sixth request is answered normally.
        server.on("28", page);
        list.findViewById(R.id.load_list_footer_content).performClick();
        waitForRequests("28", 6);
        // The request at index 5 is the sixth kind-28 call. It still asks for page 3 after the
        // failed fifth call. The count stays 13, so that page adds no rows here.
        assertEquals("3", server.store().requests("28").get(5).get("pageIndex"));
        assertEquals(13, titles(list).size());
    }

    /** a channel's activities, narrowed by a tag of the drop-down (52 with classID) and by a search word. */
    @Test
    public void channelFilterAndSearch() {
        // classID "2" comes in as a string extra; both the list request (28) and the tag request
        // (52) go out when the screen opens.
        ActiveOtherActivity channel = open(ActiveOtherActivity.class, extras(ActiveOtherActivity.class, "classID", "2"));
        waitForRequests("28", 1);
        waitForRequests("52", 1);
        ListView list = channel.findViewById(R.id.listView);
        assertEquals("[冬季运河长跑, 环城骑行, 周末晨跑团, 北运河夜骑, 新年迷你马拉松]", titles(list).toString());

        DropDownMenu menu = channel.findViewById(R.id.dropDownMenu);
        // The first SingleListView inside the drop-down menu holds the tags; its three entries
        // include the one at position 1 that maps to tagsID "21".
        SingleListView<?> tags = findAll(menu, SingleListView.class).get(0);
        assertEquals(3, tags.getCount());
        tags.performItemClick(null, 1, 1);
        waitForRequests("28", 2);
        // The second kind-28 request carries the chosen tag. The list narrows from five titles to
        // the three that have that tag.
        assertEquals("21", server.store().requests("28").get(1).get("tagsID"));
        assertEquals("[冬季运河长跑, 周末晨跑团, 新年迷你马拉松]", titles(list).toString());

        EditText word = channel.findViewById(R.id.editText);
        // Focus is taken and then cleared around setText, because the search is triggered when the
        // field loses focus, not on each keystroke.
        word.requestFocus();
        word.setText("晨跑");
        word.clearFocus();
        // The rows are cleared as soon as focus leaves, before the server answers. The next
        // assertion waits for the third request and checks the new rows.
        assertEquals(0, list.getCount());
        waitForRequests("28", 3);
        assertEquals("[周末晨跑团]", titles(list).toString());
        tapRow(list, "周末晨跑团");
        assertEquals("206", started(channel, LSYActivityDetailsActivity.class).getStringExtra("act_id"));
    }

    /** a merchant's activities (28 with fromUser), as the circle home's shop view opens them. */
    @Test
    public void merchantActivities() {
        // The merchant screen is keyed by the fromUser extra, a user guid, rather than by a
        // channel.
        ActiveMerchantActivity shop = open(ActiveMerchantActivity.class, extras(ActiveMerchantActivity.class, "fromUser", "guid-1002"));
        waitForRequests("28", 1);
        ListView list = shop.findViewById(R.id.listView);
        assertEquals("[冬季运河长跑, 环城骑行, 周末晨跑团, 北运河夜骑, 冰场亲子日, 新年迷你马拉松]", titles(list).toString());
        tapRow(list, "冰场亲子日");
        assertEquals("211", started(shop, LSYActivityDetailsActivity.class).getStringExtra("act_id"));
    }

    /** searching activities by a word (28). */
    @Test
    public void searchActivities() {
        LSYSearchActiveActivity search = open(LSYSearchActiveActivity.class, new Intent());
        ((EditText) search.findViewById(R.id.editText)).setText("亲子");
        search.findViewById(R.id.right).performClick();
        waitForRequests("28", 1);
        ListView list = search.findViewById(R.id.listView);
        assertEquals("[运河边亲子手工课, 森林公园亲子徒步, 陶艺亲子课, 冰场亲子日]", titles(list).toString());
        tapRow(list, "陶艺亲子课");
        assertEquals("208", started(search, LSYActivityDetailsActivity.class).getStringExtra("act_id"));
    }

    /** the detail (29) with its sign-up grid (41), favourite toggle (10), share (79), map, and more sign-ups (41). */
    @Test
    public void activityDetail() {
        signIn("guid-1001");
        LSYActivityDetailsActivity detail = open(LSYActivityDetailsActivity.class, extras(LSYActivityDetailsActivity.class, "act_id", "202"));
        waitForRequests("29", 1);
        assertEquals("冬季运河长跑", text(detail, R.id.activity_name));
        assertEquals("￥30.00", text(detail, R.id.cast));
        // The count shows sign-ups out of the maximum. The kind-41 grid below also holds two
        // people, in line with the "2" shown here.
        assertEquals("已报名2人/50", text(detail, R.id.baomingnum));
        assertEquals("已报名", text(detail, R.id.shenbian3));
        assertEquals("收藏", text(detail, R.id.shoucangtxt));
        assertEquals("202", server.store().find("browses", "UserGuid", "guid-1001").get("ItemID").getAsString());

        waitForRequests("41", 1);
        GridView signers = detail.findViewById(R.id.gridview);
        assertEquals(2, signers.getAdapter().getCount());
        // getView with a null convertView inflates a fresh row for position 1, so its name label
        // can be read without scrolling the grid.
        assertEquals("小李", ((TextView) signers.getAdapter().getView(1, null, signers).findViewById(R.id.code)).getText());
        signers.performItemClick(null, 1, 1);
        Intent signer = started(detail, LSYPersonalPageActivity.class);
        assertEquals("guid-1002", signer.getStringExtra("userID"));
        // The default passed here is true, so the check passes only if the screen put an explicit
        // false for isSelf.
        assertFalse(signer.getBooleanExtra("isSelf", true));

        detail.findViewById(R.id.shoucang).performClick();
        waitForRequests("10", 1);
        // Each tap on the favourite sends one kind-10 request and flips the label. The second tap
        // undoes the first and shows a cancel toast.
        assertEquals("已收藏", text(detail, R.id.shoucangtxt));
        detail.findViewById(R.id.shoucang).performClick();
        waitForRequests("10", 2);
        assertEquals("收藏", text(detail, R.id.shoucangtxt));
        assertEquals("已取消收藏", ShadowToast.getTextOfLatestToast());

        detail.findViewById(R.id.shareView).performClick();
        waitForRequests("79", 1);
        // Sharing sends one kind-79 request carrying the activity id, read back as the first
        // stored request of that kind.
        assertEquals("202", server.store().requests("79").get(0).get("id"));

        detail.findViewById(R.id.localView).performClick();
        Intent map = started(detail, MapActivity.class);
        // Coordinates travel as strings in the intent, not as numbers.
        assertEquals("39.9087", map.getStringExtra("LatCode"));
        assertEquals("北京市通州区运河公园", map.getStringExtra("title"));

        detail.findViewById(R.id.moreTxt).performClick();
        // The more-sign-ups screen is opened from the very intent the detail started, so it gets
        // the detail's extras unchanged.
        MoreBaoMActivity more = open(MoreBaoMActivity.class, started(detail, MoreBaoMActivity.class));
        waitForRequests("41", 2);
        ListView people = more.findViewById(R.id.listView);
        // The adapter counts one more item than the two sign-ups, so one is subtracted before
        // comparing.
        assertEquals(2, people.getAdapter().getCount() - 1);
        assertEquals("运河边的老王", ((TextView) people.getAdapter().getView(0, null, people).findViewById(R.id.code)).getText());
    }

    /** signing up from the detail, the page's payOrder link makes an order (81), and paying is answered unpaid. */
    @Test
    public void signUpAndPay() {
        signIn("guid-1001");
        LSYActivityDetailsActivity detail = open(LSYActivityDetailsActivity.class, extras(LSYActivityDetailsActivity.class, "act_id", "204"));
        waitForRequests("29", 1);
        detail.findViewById(R.id.baoming).performClick();
        LSYActBaomingActivity form = open(LSYActBaomingActivity.class, started(detail, LSYActBaomingActivity.class));
        android.webkit.WebView page = form.findViewById(R.id.webView);
        // The sign-up page is loaded with the activity id, an app flag and the signed-in user's
        // guid as query parameters.
        assertTrue(shadowOf(page).getLastLoadedUrl().contains("act_attend_exc.html?id=204&isapp=1&userGuid=guid-1001"));
        // Calling the WebView client directly stands for the page navigating to its payOrder link;
        // the client turns that link into a kind-81 order request and an order screen.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page,
                "https://app.signup.example/Share/payOrder.html?QRCodeImgURL=&isPrice=0&cateID=204&orderNumber=202612170007");
        waitForRequests("81", 1);
        Intent orderIntent = started(form, LSYOrderActivity.class);
        // The order number in the link's orderNumber parameter is passed on unchanged as the
        // OrderNum extra.
        assertEquals("202612170007", orderIntent.getStringExtra("OrderNum"));
        LSYOrderActivity order = open(LSYOrderActivity.class, orderIntent);
        assertEquals("宋庄油画展", text(order, R.id.act_title));
        assertEquals("¥20.00", text(order, R.id.price));
        assertEquals("数量：1", text(order, R.id.act_name));
        JsonObject stored = server.store().find("signups", "OrderNumber", "202612170007");
        assertEquals("204", stored.get("ActivityID").getAsString());
        // The sign-up is stored unpaid ("0") before any payment is tried.
        assertEquals("0", stored.get("IsPay").getAsString());

        order.findViewById(R.id.submit).performClick();
        // Billing is unpaid by default, so paying fails with a toast and the order screen starts
        // nothing else.
        settle();
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(order).getNextStartedActivity());

        LSYActivityDetailsActivity again = open(LSYActivityDetailsActivity.class, extras(LSYActivityDetailsActivity.class, "act_id", "204"));
        waitForRequests("29", 2);
        // Reopening the detail sends a second kind-29 request. The button now reads as signed up,
        // because the stored unpaid sign-up still counts.
        assertEquals("已报名", text(again, R.id.shenbian3));
    }

    /** my ticket for a joined activity (38): order number, and the checked stamp once checked. */
    @Test
    public void myTicket() {
        // Gives every media source a 500 ms clip that is ready at once, so any player the ticket
        // screen prepares gets media info from Robolectric's shadow.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        signIn("guid-1001");
        LSYJoinActivityDetailsActivity ticket = open(LSYJoinActivityDetailsActivity.class, extras(LSYJoinActivityDetailsActivity.class, "id", "5001"));
        waitForRequests("38", 1);
        assertEquals("订单号:202612100001", text(ticket, R.id.orderNumtxt));
        assertEquals("冬季运河长跑", text(ticket, R.id.activity_name));
        assertEquals("已报名2人/50人", text(ticket, R.id.baomingnum));
        // The first ticket has not been checked, so the checked stamp stays hidden.
        assertEquals(View.GONE, ticket.findViewById(R.id.is_used).getVisibility());

        // Switches to the second user, whose ticket 5002 has been checked, so the same screen
        // shows the other branch.
        signIn("guid-1002");
        LSYJoinActivityDetailsActivity used = open(LSYJoinActivityDetailsActivity.class, extras(LSYJoinActivityDetailsActivity.class, "id", "5002"));
        waitForRequests("38", 2);
        // A checked ticket adds the check time to the order-number line and shows the stamp.
        assertTrue(text(used, R.id.orderNumtxt).contains("核销时间:2026-12-12 09:30"));
        assertEquals(View.VISIBLE, used.findViewById(R.id.is_used).getVisibility());
    }

    /** my favourite activities (42) list what the detail's favourite stored. */
    @Test
    public void myFavourites() {
        signIn("guid-1001");
        LSYActivityDetailsActivity detail = open(LSYActivityDetailsActivity.class, extras(LSYActivityDetailsActivity.class, "act_id", "205"));
        waitForRequests("29", 1);
        detail.findViewById(R.id.shoucang).performClick();
        waitForRequests("10", 1);
        // The collection screen lists what the single kind-10 request above stored, so it holds
        // exactly the one activity favourited here.
        LSYMyCollectionActActivity mine = open(LSYMyCollectionActActivity.class, new Intent());
        waitForRequests("42", 1);
        ListView list = mine.findViewById(R.id.listView);
        assertEquals("[森林公园亲子徒步]", titles(list).toString());
        tapRow(list, "森林公园亲子徒步");
        assertEquals("205", started(mine, LSYActivityDetailsActivity.class).getStringExtra("act_id"));
    }

    /** the vote entries of an activity (33) in the grid. */
    @Test
    public void voteEntries() {
        signIn("guid-1002");
        LSYTouPiaoDetailsActivity votes = open(LSYTouPiaoDetailsActivity.class, extras(LSYTouPiaoDetailsActivity.class, "act_id", "213"));
        waitForRequests("33", 1);
        GridView grid = votes.findViewById(R.id.gridview);
        assertEquals(3, grid.getAdapter().getCount());
        // Builds the first grid cell directly to read its title, vote count and entry number
        // labels.
        View first = grid.getAdapter().getView(0, null, grid);
        assertEquals("晨雾中的燃灯塔", ((TextView) first.findViewById(R.id.toupiao_remark)).getText());
        assertEquals("2票", ((TextView) first.findViewById(R.id.toupiao_count)).getText());
        assertEquals("编号：001", ((TextView) first.findViewById(R.id.toupiao_num)).getText());
    }

    /** publishing from a channel's "right" button with image, times and the settings screen's choices (27). */
    @Test
    public void publishActivity() throws Exception {
        signIn("guid-1001");
        ActiveOtherActivity channel = open(ActiveOtherActivity.class, extras(ActiveOtherActivity.class, "classID", "1"));
        // The channel's right-hand button opens the publish form. The channel's own list requests
        // are not awaited, because this test does not check them.
        channel.findViewById(R.id.right).performClick();
        LSYReleaseActActivity form = open(LSYReleaseActActivity.class, started(channel, LSYReleaseActActivity.class));

        form.findViewById(R.id.banner).performClick();
        // The image picker's intent is kept so its result can be sent back as if the picker had
        // returned.
        Intent toPicker = shadowOf(form).getNextStartedActivity();
        // A tiny temp file stands in for the chosen poster; only its path is handed back to the
        // form.
        File img = File.createTempFile("poster", ".png");
        try (FileOutputStream out = new FileOutputStream(img)) {
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        }
        ArrayList<String> picked = new ArrayList<>();
        picked.add(img.getPath());
        // The picked paths return under the "result" key as a string list with RESULT_OK, which is
        // how the form accepts an image.
        shadowOf(form).receiveResult(toPicker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("result", picked));
        ((EditText) form.findViewById(R.id.miaoshu)).setText("一起去运河边放风筝");
        form.findViewById(R.id.begin_time).performClick();
        pickTime();
        form.findViewById(R.id.end_time).performClick();
        pickTime();
        ((EditText) form.findViewById(R.id.fee)).setText("0");
        ((EditText) form.findViewById(R.id.address)).setText("北京市通州区运河滨水公园");
        ((EditText) form.findViewById(R.id.city)).setText("北京");

        form.findViewById(R.id.setting).performClick();
        // The settings screen is opened from the intent the form started, so receiveResult below
        // can match it.
        Intent toSettings = started(form, LSYActSettingActivity.class);
        LSYActSettingActivity settings = open(LSYActSettingActivity.class, toSettings);
        ((EditText) settings.findViewById(R.id.tel)).setText("13800000001");
        ((EditText) settings.findViewById(R.id.canyuNum)).setText("30");
        settings.findViewById(R.id.end_time).performClick();
        pickTime();
        ((CheckBox) settings.findViewById(R.id.img1)).setChecked(true);
        ((CheckBox) settings.findViewById(R.id.img2)).setChecked(true);
        settings.findViewById(R.id.nav_right).performClick();
        // Confirming the settings finishes with result code 1001; that code and the result intent
        // go back to the form.
        assertEquals(1001, shadowOf(settings).getResultCode());
        shadowOf(form).receiveResult(toSettings, 1001, shadowOf(settings).getResultIntent());

        form.findViewById(R.id.right).performClick();
        assertEquals("请完善信息", ShadowToast.getTextOfLatestToast());
        // With no title entered, the form only shows a toast and no kind-27 request reaches the
        // server.
        assertEquals(0, server.store().requests("27").size());

        ((EditText) form.findViewById(R.id.act_name)).setText("运河风筝节");
        // Adding the title alone completes the form, so the same button now sends one kind-27
        // request and closes the form.
        form.findViewById(R.id.right).performClick();
        waitForRequests("27", 1);
        assertEquals("发布成功,您发布的活动正在审核中...", ShadowToast.getTextOfLatestToast());
        assertTrue(form.isFinishing());
        JsonObject made = server.store().list("activities").get(0).getAsJsonObject();
        assertEquals("运河风筝节", made.get("Title").getAsString());
        assertEquals("30", made.get("MaxCount").getAsString());
        // Checking the first two boxes turns on the phone field ("1"), while the QQ field stays
        // off ("0") in SignFields.
        assertEquals("1", made.getAsJsonObject("SignFields").get("isTel").getAsString());
        assertEquals("0", made.getAsJsonObject("SignFields").get("isQQ").getAsString());
        // Only the year is pinned, because the time dialogs accepted their shown times; BeginTime
        // must start with the current year and a dash.
        assertTrue(made.get("BeginTime").getAsString().startsWith(java.util.Calendar.getInstance().get(java.util.Calendar.YEAR) + "-"));

        LSYSearchActiveActivity search = open(LSYSearchActiveActivity.class, new Intent());
        ((EditText) search.findViewById(R.id.editText)).setText("风筝");
        search.findViewById(R.id.right).performClick();
        // This is the second kind-28 request in the test; the new activity comes back from the
        // search, so the stored activity is searchable.
        waitForRequests("28", 2);
        assertEquals("[运河风筝节]", titles((ListView) search.findViewById(R.id.listView)).toString());
    }

    /** the map shows the place; the picker hands the tapped place back as MsgEvent 1. */
    @Test
    public void mapsShowAndPick() {
        MapActivity map = open(MapActivity.class, extras(MapActivity.class, "title", "北京市通州区运河公园", "LatCode", "39.9087", "LonCode", "116.6570"));
        assertEquals("北京市通州区运河公园", text(map, R.id.top_title));
        MapView mapView = map.findViewById(R.id.main_bdmap);
        // Latitude is compared with a 1e-9 tolerance because it was parsed from the string extra
        // into a double.
        assertEquals(39.9087, mapView.getMap().getMapStatus().target.latitude, 1e-9);
        // The shown place is marked with exactly one overlay.
        assertEquals(1, mapView.getMap().getOverlays().size());

        // The picker is opened with an empty title; nothing is chosen until the map is tapped.
        MapSelectActivity pick = open(MapSelectActivity.class, extras(MapSelectActivity.class, "title", "", "LatCode", "39.9087", "LonCode", "116.6570"));
        Caller caller = new Caller();
        List<MsgEvent> got = caller.got;
        // The subscriber is registered before any tap, so every MsgEvent the picker posts reaches
        // it.
        EventBus.getDefault().register(caller);
        try {
            pick.findViewById(R.id.right).performClick();
            // Confirming before any tap only shows a toast and posts nothing.
            assertEquals("请选择位置", ShadowToast.getTextOfLatestToast());
            assertTrue(got.isEmpty());
            ((MapView) pick.findViewById(R.id.main_bdmap)).getMap().performMapClick(new LatLng(39.9101, 116.6600));
            // settle lets the address lookup for the tapped point finish before the title is read.
            settle();
            assertEquals("北京市北京市通州区新华东街18号", text(pick, R.id.top_title));
            pick.findViewById(R.id.right).performClick();
            // Exactly one event is posted; its payload is an Address with the title shown and the
            // tapped latitude as a string.
            assertEquals(1, got.size());
            Address place = (Address) got.get(0).getObject();
            assertEquals("北京市北京市通州区新华东街18号", place.getTitle());
            assertEquals("39.9101", place.getLatCode());
            assertTrue(pick.isFinishing());
        } finally {
            // Unregistered in finally, so a failed assertion does not leave this subscriber on the
            // shared default bus for later tests.
            EventBus.getDefault().unregister(caller);
        }
    }

    // ---- rules and branches the screens rest on

    /**
     * An unlimited activity (MaxCount "0") with no sign-ups is open, not "名额已满"; its free sign-up
     * (payOrder with isPrice 1) opens the success screen with the stored order details.
     */
    @Test
    public void unlimitedFreeSignUpSucceeds() {
        signIn("guid-1002");
        LSYActivityDetailsActivity detail = open(LSYActivityDetailsActivity.class, extras(LSYActivityDetailsActivity.class, "act_id", "213"));
        waitForRequests("29", 1);
        // With MaxCount "0" the count line shows the unlimited wording instead of a maximum, and
        // the button stays open for sign-up.
        assertEquals("已报名0人/不限名额", text(detail, R.id.baomingnum));
        assertEquals("我要报名", text(detail, R.id.shenbian3));
        detail.findViewById(R.id.baoming).performClick();
        LSYActBaomingActivity form = open(LSYActBaomingActivity.class, started(detail, LSYActBaomingActivity.class));
        android.webkit.WebView page = form.findViewById(R.id.webView);
        // isPrice 1 in the link leads to the success screen instead of an order screen.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page,
                "https://app.signup.example/Share/payOrder.html?QRCodeImgURL=&isPrice=1&cateID=213&orderNumber=202612170008");
        LSYBaomingSuccessfulActivity done = open(LSYBaomingSuccessfulActivity.class, started(form, LSYBaomingSuccessfulActivity.class));
        assertEquals("运河风光摄影大赛", text(done, R.id.act_title));
        assertEquals("2026-12-20 09:00开始", text(done, R.id.act_time));
    }

    /** The channel's drop-downs: paid only (isFree 2) ordered by price high to low (orderType 6). */
    @Test
    public void paidFilterAndPriceOrder() {
        ActiveOtherActivity channel = open(ActiveOtherActivity.class, extras(ActiveOtherActivity.class, "classID", "1"));
        waitForRequests("52", 1);
        waitForRequests("28", 1);
        // The menu's single-choice lists are in view-tree order; index 1 holds the ordering
        // choices and index 2 the free-or-paid choices.
        List<SingleListView> menus = findAll(channel.findViewById(R.id.dropDownMenu), SingleListView.class);
        // Each choice sends its own kind-28 request, so the test waits for the second and then the
        // third.
        menus.get(2).performItemClick(null, 2, 2);
        waitForRequests("28", 2);
        menus.get(1).performItemClick(null, 6, 6);
        waitForRequests("28", 3);
        // After both filters, three paid activities remain in price order from high to low.
        assertEquals("[陶艺亲子课, 冰场亲子日, 森林公园亲子徒步]", titles((ListView) channel.findViewById(R.id.listView)).toString());
    }

    /** Signed out, the detail's sign-up and favourite send to the login screen and store nothing. */
    @Test
    public void signUpNeedsLogin() {
        LSYActivityDetailsActivity detail = open(LSYActivityDetailsActivity.class, extras(LSYActivityDetailsActivity.class, "act_id", "202"));
        waitForRequests("29", 1);
        detail.findViewById(R.id.baoming).performClick();
        // With no one signed in, sign-up starts the login screen; started() consumes that intent,
        // so the next check sees only the favourite's start.
        started(detail, cn.galvovan.app.Controller.Login.LSYLoginActivity.class);
        detail.findViewById(R.id.shoucang).performClick();
        started(detail, cn.galvovan.app.Controller.Login.LSYLoginActivity.class);
        // No kind-10 request was made, so the favourite tap stored nothing.
        assertEquals(0, server.store().requests("10").size());
    }

    /** An unknown activity (29 answers 活动不存在): share and sign-up do nothing and do not crash. */
    @Test
    public void unknownActivityStartsNothing() {
        signIn("guid-1001");
        LSYActivityDetailsActivity detail = open(LSYActivityDetailsActivity.class, extras(LSYActivityDetailsActivity.class, "act_id", "999"));
        waitForRequests("29", 1);
        detail.findViewById(R.id.shareView).performClick();
        detail.findViewById(R.id.baoming).performClick();
        // Neither tap queued any start, so the started-activity queue is empty.
        assertNull(shadowOf(detail).getNextStartedActivity());
    }

    /** Stands for WebOtherActivity, which takes the picked place from EventBus. */
    public static class Caller {
        /**
         * Package-private, so the map test reads the received events directly after posting.
         */
        final List<MsgEvent> got = new ArrayList<>();

        @Subscribe
        public void on(MsgEvent e) {
            // Appends every MsgEvent in arrival order, so a test can count posts and read the
            // first payload.
            got.add(e);
        }
    }

    /**
     * The cast to V is checked by kind.isInstance before it is made, which is why the unchecked
     * warning is suppressed.
     */
    @SuppressWarnings("unchecked")
    private static <V extends View> List<V> findAll(View root, Class<V> kind) {
        List<V> out = new ArrayList<>();
        // The root itself is included when it matches, so calling this on a matching view returns
        // it first.
        if (kind.isInstance(root)) {
            out.add((V) root);
        }
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                // Depth-first, parent before children and children in index order. Callers rely on
                // this order when they pick a list by its position.
                out.addAll(findAll(group.getChildAt(i), kind));
            }
        }
        return out;
    }
}
