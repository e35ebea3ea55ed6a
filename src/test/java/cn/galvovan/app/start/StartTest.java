/*
 * Tests the path from the launcher to the home screen against the server held in `server`: the
 * first-run agreement, the splash ad and its countdown, the home tabs and back-press exit, the
 * signed-in profile, badge and update offer, and the location fix. Most tests build an activity
 * with setup(), wait for the server to record requests with a given code, and then check views,
 * toasts, dialogs, started intents or stored preferences. Activities are not really launched, so
 * started() and getNextStartedActivity are used to read which screen each action would open.
 */
package cn.galvovan.app.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.qiangxi.checkupdatelibrary.dialog.UpdateDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import cn.galvovan.app.AppTest;
import cn.galvovan.app.Controller.Activity.LSYActivityDetailsActivity;
import cn.galvovan.app.Controller.LSYHomePageActivity;
import cn.galvovan.app.Controller.MainActivity;
import cn.galvovan.app.Controller.Mine.LSYWebViewActivity;
import cn.galvovan.app.Fragement.CircleFragment;
import cn.galvovan.app.Fragement.MerchantFragment;
import cn.galvovan.app.Fragement.tab_01;
import cn.galvovan.app.Fragement.tab_02;
import cn.galvovan.app.Fragement.tab_04;
import cn.galvovan.app.R;
import cn.galvovan.app.utils.SharePreUtil;

/** The start from the launcher to the home screen. */
public class StartTest extends AppTest {

    /**
     * getNextStartedActivity removes the intent from the recorded queue, so repeated calls read
     * successive starts in order. This returns null when nothing more was started.
     */
    private static String started(android.app.Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void firstRunAgreementThenSplashAdThenHome() {
        MainActivity splash = Robolectric.buildActivity(MainActivity.class).setup().get();
        Dialog agreement = ShadowDialog.getLatestDialog();
        assertTrue(agreement.isShowing());

        // text1 opens the agreement page in a web view while the dialog stays open, so text3 can
        // still be clicked afterwards.
        agreement.findViewById(R.id.text1).performClick();
        assertEquals(LSYWebViewActivity.class.getName(), started(splash));

        agreement.findViewById(R.id.text3).performClick();
        // Agreeing stores "000" under "first". The second start below relies on this value to skip
        // the dialog.
        assertEquals("000", SharePreUtil.get("first"));
        waitForRequests("53", 1);
        TextView countDown = splash.findViewById(R.id.start_skip_count_down);
        assertEquals(View.VISIBLE, countDown.getVisibility());
        // The pattern allows 0 to 3 seconds, so the countdown begins at 3 s or less. The 4 s idle
        // later depends on this.
        assertTrue(countDown.getText().toString().matches("[0-3]s 跳过"));
        countDown.performClick();
        assertEquals(LSYHomePageActivity.class.getName(), started(splash));
        assertTrue(splash.isFinishing());

        // A second start skips the dialog, and the countdown's end opens the home screen.
        Dialog before = ShadowDialog.getLatestDialog();
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(before, ShadowDialog.getLatestDialog());
        // The count is 2 because the first start's code-53 request is still in the store.
        waitForRequests("53", 2);
        // Advancing the paused clock by 4 s, more than the 3 s countdown, lets the timer run out
        // by itself, with no click, and open home.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(LSYHomePageActivity.class.getName(), started(again));
    }

    @Test
    public void refusingTheAgreementClosesTheApp() {
        MainActivity splash = Robolectric.buildActivity(MainActivity.class).setup().get();
        // text2 refuses. The activity finishes, the first-run flag stays unset, and no ad request
        // is ever sent.
        ShadowDialog.getLatestDialog().findViewById(R.id.text2).performClick();
        assertTrue(splash.isFinishing());
        assertEquals("", SharePreUtil.get("first"));
        assertTrue(server.store().requests("53").isEmpty());
    }

    @Test
    public void tappingTheAdCountsItAndOpensItsTarget() {
        // Setting the flag beforehand skips the dialog, so the splash asks for the ad straight
        // away.
        SharePreUtil.put("first", "000");
        MainActivity splash = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitForRequests("53", 1);
        splash.findViewById(R.id.rl_splash).performClick();
        waitForRequests("54", 1);
        // Tapping the ad sends its id as a code-54 request. It then starts the ad's target before
        // home, and the two getNextStartedActivity reads rely on that order.
        assertEquals("1", server.store().requests("54").get(0).get("id"));
        Intent target = shadowOf(splash).getNextStartedActivity();
        assertEquals(LSYActivityDetailsActivity.class.getName(), target.getComponent().getClassName());
        assertEquals("201", target.getStringExtra("act_id"));
        assertEquals(LSYHomePageActivity.class.getName(), started(splash));
    }

    @Test
    public void tabsSwitchAndBackTwiceExits() {
        LSYHomePageActivity home = Robolectric.buildActivity(LSYHomePageActivity.class).setup().get();
        // tabs and buttons are parallel arrays, so buttons[i] must show tabs[i].
        Class<?>[] tabs = {tab_01.class, tab_02.class, CircleFragment.class, tab_04.class, MerchantFragment.class};
        int[] buttons = {R.id.bottom_btn1, R.id.bottom_btn2, R.id.bottom_btn3, R.id.bottom_btn4, R.id.bottom_btn5};
        // Going from the last tab back to the first makes the first tab, which is shown at start,
        // be reached by a real switch too.
        for (int i = tabs.length - 1; i >= 0; i--) {
            home.findViewById(buttons[i]).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            int shown = 0;
            for (android.support.v4.app.Fragment f : home.getSupportFragmentManager().getFragments()) {
                // Fragments of other classes are ignored. Among the five tab classes, exactly one
                // may be visible after each click, and it must be the one clicked.
                if (java.util.Arrays.asList(tabs).contains(f.getClass()) && !f.isHidden()) {
                    assertEquals(tabs[i], f.getClass());
                    shown++;
                }
            }
            assertEquals(1, shown);
        }
        // The first back press only shows the exit toast. The second follows at once on the paused
        // clock and finishes the activity.
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(home.isFinishing());
    }

    @Test
    public void signedInHomeStoresProfileShowsBadgeAndOffersUpdate() {
        signIn("guid-1001");
        // An unread notice for the signed-in user is what makes the badge visible and
        // SystemInfoCount differ from "0".
        JsonObject notice = new JsonObject();
        notice.addProperty("ID", "1");
        notice.addProperty("UserGuid", "guid-1001");
        notice.addProperty("IsRead", "0");
        server.store().list("notices").add(notice);
        // Setting newCode to 2 makes the version check offer an update.
        // currentVersionOffersNoUpdate leaves it unchanged and expects no dialog.
        server.store().object("version").addProperty("newCode", 2);
        LSYHomePageActivity home = Robolectric.buildActivity(LSYHomePageActivity.class).setup().get();
        waitForRequests("16", 1);
        waitForRequests("50", 1);
        assertEquals("运河边的老王", context().getSharedPreferences("user_info", Context.MODE_PRIVATE).getString("UserName", ""));
        assertFalse("0".equals(context().getSharedPreferences("user_info", Context.MODE_PRIVATE).getString("SystemInfoCount", "0")));
        assertEquals(View.VISIBLE, home.findViewById(R.id.noticeImg).getVisibility());
        Dialog update = ShadowDialog.getLatestDialog();
        assertTrue(update instanceof UpdateDialog);
        assertTrue(update.isShowing());
    }

    @Test
    public void currentVersionOffersNoUpdate() {
        Robolectric.buildActivity(LSYHomePageActivity.class).setup();
        waitForRequests("50", 1);
        // A null latest dialog shows the home screen opened no dialog of any kind after the
        // code-50 reply.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void locationFixIsStoredForTheNearbyLists() {
        Application app = (Application) context();
        // The permission is granted before setup, so the home screen can use the location manager
        // when it is created.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.9087);
        fix.setLongitude(116.657);
        shadowOf((LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE))
                .simulateLocation(fix);
        Robolectric.buildActivity(LSYHomePageActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // The fix is stored as text under both latCode/lonCode and latitude. The city and the full
        // address are stored as well, the address in the user_info preferences under "local".
        assertEquals("39.9087", SharePreUtil.get("latCode"));
        assertEquals("116.657", SharePreUtil.get("lonCode"));
        assertEquals("39.9087", SharePreUtil.get("latitude"));
        assertEquals("北京市", SharePreUtil.get("city"));
        assertEquals("北京市通州区新华西街35号", app.getSharedPreferences("user_info", Context.MODE_PRIVATE).getString("local", null));
    }
}
