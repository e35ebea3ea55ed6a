/*
 * Drives the home screen's merchants tab under Robolectric. openTab signs in, grants fine
 * location, sets a GPS fix with a city in its extras, builds the home activity and taps the fifth
 * bottom button. It then waits for the first 102 and 103 replies before handing back the
 * MerchantFragment's view. The tests read adapters and children of that view, switch sorts, page
 * with the refresh layout and tap items, checking each launch through next. The home field is set
 * by openTab and read by next, so openTab must run first in every test.
 */
package cn.galvovan.app.merchant;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import cn.bingoogolapple.bgabanner.BGABanner;
import cn.galvovan.app.AppTest;
import cn.galvovan.app.Bean.ShopListBean;
import cn.galvovan.app.Controller.Activity.ActiveOtherActivity;
import cn.galvovan.app.Controller.Activity.LSYActivityDetailsActivity;
import cn.galvovan.app.Controller.LSYHomePageActivity;
import cn.galvovan.app.Controller.Mine.WebActivity;
import cn.galvovan.app.Controller.Mine.WebOtherActivity;
import cn.galvovan.app.Fragement.MerchantFragment;
import cn.galvovan.app.R;

public class MerchantTest extends AppTest {

    /**
     * Set only in openTab; next reads started activities from it, so it stays null until openTab
     * has run.
     */
    private LSYHomePageActivity home;

    /** Signs in at a place in Songzhuang, opens the merchants tab and waits for its first replies. */
    private View openTab() {
        signIn("guid-1001");
        Application app = (Application) context();
        // Permission and fix are both in place before the activity is built, so the location the
        // tab reads during setup is this one; the first 103 request is later checked to carry its
        // latitude.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.962);
        fix.setLongitude(116.725);
        Bundle address = new Bundle();
        address.putString("city", "北京市通州区");
        fix.setExtras(address);
        shadowOf((LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE)).simulateLocation(fix);
        home = Robolectric.buildActivity(LSYHomePageActivity.class).setup().get();
        home.findViewById(R.id.bottom_btn5).performClick();
        // The fragment's lists are read right after this, so both first replies must have arrived
        // or the adapters could still be empty.
        waitForRequests("102", 1);
        waitForRequests("103", 1);
        // Searches every fragment the home activity holds by type; if none is a MerchantFragment
        // the test fails here rather than later on a null view.
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof MerchantFragment) {
                return f.getView();
            }
        }
        throw new AssertionError("no merchants tab");
    }

    /**
     * getNextStartedActivity consumes one intent per call, so calls must follow taps one for one
     * and in the same order; any other target class fails the assert.
     */
    private Intent next(Class<?> screen) {
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * Reads the bean straight from the adapter, so it works for rows the grid has not laid out.
     */
    private static String shop(GridView grid, int i) {
        return ((ShopListBean) grid.getAdapter().getItem(i)).getShopName();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** adverts, classes and child classes (102); shops (103) near the fix, by each sort, paged; taps open pages. */
    @Test
    public void merchantsTab() {
        View tab = openTab();
        // The first shop request sends the simulated latitude 39.962 as the string latCode.
        assertEquals("39.962", server.store().requests("103").get(0).get("latCode"));
        ListView ads = tab.findViewById(R.id.AdView);
        View ad = ads.getChildAt(0);
        assertEquals("本周推荐", text(ad, R.id.titleTxt));
        assertEquals("年货节", text(ad, R.id.title1Txt));
        RecyclerView classes = tab.findViewById(R.id.id_recyclerview_horizontal);
        assertEquals(4, classes.getAdapter().getItemCount());
        GridView children = tab.findViewById(R.id.gridTyeView);
        assertEquals(4, children.getAdapter().getCount());

        GridView shops = tab.findViewById(R.id.girdView);
        assertEquals(10, shops.getAdapter().getCount());
        assertEquals("宋庄画材店", shop(shops, 0));
        // Each sort button sends a fresh 103 request, counted 2 and then 3, and its first page
        // replaces the grid's rows, which is why index 0 names a different shop each time.
        tab.findViewById(R.id.rb2).performClick();
        waitForRequests("103", 2);
        assertEquals("老街烧饼", shop(shops, 0));
        tab.findViewById(R.id.rb3).performClick();
        waitForRequests("103", 3);
        assertEquals("运河炸酱面", shop(shops, 0));
        RefreshLayout refresh = tab.findViewById(R.id.refreshLayout);
        // Load more appends a page: 10 rows plus 2 gives 12. A second load more brings nothing
        // new, so the count stays 12 and the no-more-merchants toast shows.
        refresh.autoLoadMore();
        waitForRequests("103", 4);
        assertEquals(12, shops.getAdapter().getCount());
        refresh.autoLoadMore();
        waitForRequests("103", 5);
        assertEquals(12, shops.getAdapter().getCount());
        assertEquals("没有更多商家了", ShadowToast.getTextOfLatestToast());

        // Each tap is checked against the next launch: shop 501 opens with the signed-in guid, the
        // first and fourth class icons open different web screens, and the first and fourth child
        // entries open different pages.
        shops.performItemClick(null, 0, 0);
        assertTrue(next(WebActivity.class).getStringExtra("url").contains("shopInfo.html?id=501&userGuid=guid-1001"));
        classes.getChildAt(0).findViewById(R.id.img).performClick();
        assertTrue(next(WebActivity.class).getStringExtra("url").contains("shops.html?id=1&"));
        classes.getChildAt(3).findViewById(R.id.img).performClick();
        assertTrue(next(WebOtherActivity.class).getStringExtra("url").contains("shopEdit.html"));
        children.performItemClick(null, 0, 0);
        assertTrue(next(WebActivity.class).getStringExtra("url").contains("shopsChild.html?classID=11&"));
        children.performItemClick(null, 3, 3);
        assertTrue(next(WebActivity.class).getStringExtra("url").contains("shopsClass.html?"));
        ad.findViewById(R.id.title1Txt).performClick();
        assertTrue(next(WebActivity.class).getStringExtra("url").contains("shopInfo.html?id=501&"));
        // The advert's second item opens the details screen with act_id 201 instead of a web page.
        ad.findViewById(R.id.title2Txt).performClick();
        assertEquals("201", next(LSYActivityDetailsActivity.class).getStringExtra("act_id"));
    }

    /** Refreshing shows the adverts the server now has, each time; the banner's shop and channel open by TurnID. */
    @Test
    public void refreshShowsNewAdvertsAndBannerTargets() {
        View tab = openTab();
        ListView ads = tab.findViewById(R.id.AdView);
        RefreshLayout refresh = tab.findViewById(R.id.refreshLayout);
        // Single-quoted JSON is accepted because JsonParser.parse reads leniently; each payload
        // becomes the advert group the next refresh returns.
        String[] adverts = {
                "[{'Title':'新春特惠','Tis':[{'Title':'灯会','ImgURL':'','TurnHref':'205','TurnType':3,'ID':1,'ImgType':1},"
                        + "{'Title':'庙会','ImgURL':'','TurnHref':'206','TurnType':3,'ID':2,'ImgType':1}]}]",
                "[{'Title':'周末去哪','Tis':[{'Title':'骑行','ImgURL':'','TurnHref':'209','TurnType':3,'ID':3,'ImgType':1},"
                        + "{'Title':'夜市','ImgURL':'','TurnHref':'504','TurnType':4,'ID':4,'ImgType':1}]}]"};
        for (int i = 0; i < adverts.length; i++) {
            // Drops the current first group before adding the new one, so after refresh row 0
            // shows the new payload rather than the old one.
            server.store().list("adverts").remove(0);
            server.store().list("adverts").addAll(new JsonParser().parse(adverts[i]).getAsJsonArray());
            refresh.autoRefresh();
            // The count is i + 2 because openTab already made one 102 request: i = 0 waits for the
            // second, i = 1 for the third.
            waitForRequests("102", i + 2);
            View ad = ads.getChildAt(0);
            assertEquals(i == 0 ? "新春特惠" : "周末去哪", text(ad, R.id.titleTxt));
            assertEquals(i == 0 ? "庙会" : "夜市", text(ad, R.id.title2Txt));
        }
        // Row 0 now holds the second payload, whose first item has TurnType 3 and TurnHref 209, so
        // the tap opens details with act_id 209.
        ads.getChildAt(0).findViewById(R.id.title1Txt).performClick();
        assertEquals("209", next(LSYActivityDetailsActivity.class).getStringExtra("act_id"));

        // The banner is filled from the 26 reply, so its images are only tapped after that
        // arrives.
        waitForRequests("26", 1);
        BGABanner banner = tab.findViewById(R.id.numBanner);
        banner.getItemImageView(0).performClick();
        assertTrue(next(WebActivity.class).getStringExtra("url").contains("shopInfo.html?id=501&"));
        // Page 1 is made current before its image is tapped; the first banner item opens shop
        // 501's page and the second opens the other-activity screen with classID 1.
        banner.setCurrentItem(1);
        banner.getItemImageView(1).performClick();
        assertEquals("1", next(ActiveOtherActivity.class).getStringExtra("classID"));
    }
}
