/*
 * Drives the home screen's news tab, its class feeds, the news search screen, the news detail page
 * and push-opened screens under Robolectric, checking both the views they build and the requests
 * the server field records. Most tests open the home activity, select a tab and wait for that
 * class's first feed page. They then read rows through the list adapter and pop the intent each
 * tap queues with getNextStartedActivity. The home field holds the activity built by openHome or
 * by the class-list failure test, and feed and next read it, so one of those must run first.
 * Failure paths stop the server and restart it on the same port.
 */
package cn.galvovan.app.news;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import cn.galvovan.app.AppTest;
import cn.galvovan.app.Controller.Activity.LSYActivityDetailsActivity;
import cn.galvovan.app.Controller.Circle.CircleHomeActivity;
import cn.galvovan.app.Controller.LSYHomePageActivity;
import cn.galvovan.app.Controller.Login.LSYLoginActivity;
import cn.galvovan.app.Controller.Mine.LSYPersonalPageActivity;
import cn.galvovan.app.Controller.Mine.MessageActivity;
import cn.galvovan.app.Controller.News.LSYNewsDetailsActivity;
import cn.galvovan.app.Controller.News.LSYSearchNewsActivity;
import cn.galvovan.app.Controller.Topic.TopictDetailsActivity;
import cn.galvovan.app.Fragement.MyNewsFragement;
import cn.galvovan.app.R;

import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import stubserver.Request;

public class NewsTest extends AppTest {

    /**
     * Shared by the helpers and the tests. It is reassigned on each openHome, so helpers always
     * act on the most recently built home activity.
     */
    private LSYHomePageActivity home;

    private LSYHomePageActivity openHome() {
        // setup() runs the activity through create, start and resume, so its views and first
        // requests exist before the wait below.
        home = Robolectric.buildActivity(LSYHomePageActivity.class).setup().get();
        // Waiting for the first request of kind 7 before returning means callers find the tab
        // layout already filled.
        waitForRequests("7", 1);
        return home;
    }

    /** The feed of a class, once the tab is chosen and its first page (8) has arrived. */
    private MyNewsFragement feed(int tab, String classID) {
        ((TabLayout) home.findViewById(R.id.tablayout)).getTabAt(tab).select();
        // Settling after the tab is selected lets the pager create that tab's fragment before the
        // page wait starts.
        settle();
        feedPages(classID, 1);
        // The page wait alone would return once the request is stored, so this second wait lets
        // the follow-up request of kind 105 finish as well.
        waitForRequests("105", 1);
        // Feeds are found by the newsID argument each fragment carries rather than by tab
        // position, because the fragment manager may hold fragments for several tabs at once.
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof MyNewsFragement && classID.equals(f.getArguments().getString("newsID"))) {
                return (MyNewsFragement) f;
            }
        }
        // Failing here, instead of returning null, makes a missing feed fail the test at this
        // point with the class id in the message.
        throw new AssertionError("no feed for class " + classID);
    }

    /** Waits for the n-th page request (8) of a class feed and its reply; returns the requests. */
    private List<Request> feedPages(String classID, int n) {
        // Requests are matched by their classID field, so n counts only this class's pages. For
        // example, n = 2 after a refresh waits for the initial page plus the refresh.
        return lists(r -> r.get("classID").equals(classID), n);
    }

    private List<Request> lists(Predicate<Request> which, int n) {
        // The filter is run again on each poll. The wait ends once at least n matching requests
        // are stored, not exactly n.
        waitFor(() -> server.store().requests("8").stream().filter(which).count() >= n);
        settle();
        // The whole matching list is returned in store order, so callers index it by position:
        // get(2) is the third matching request.
        return server.store().requests("8").stream().filter(which).collect(Collectors.toList());
    }

    private static int rows(ListView list) {
        // Counting the wrapped adapter leaves out the banner header and load-more footer, so the
        // result is the number of data rows only.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
    }

    private static View row(ListView list, int i) {
        // Offsetting by the header count makes i a data-row index, so row(list, 0) is the first
        // item and not the banner. A null convertView makes the adapter build a fresh row.
        return list.getAdapter().getView(list.getHeaderViewsCount() + i, null, list);
    }

    private static String title(ListView list, int i) {
        return ((TextView) row(list, i).findViewById(R.id.news_title)).getText().toString();
    }

    /** Taps the list's load-more footer. */
    private static void loadMore(ListView list) {
        // The footer is the last position of the header-wrapping adapter, which is past every data
        // row and every header.
        list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).findViewById(R.id.load_list_footer_content).performClick();
    }

    private Intent next() {
        // Robolectric's getNextStartedActivity removes the intent it returns, so each call yields
        // the next queued start, or null when none is queued.
        return shadowOf(home).getNextStartedActivity();
    }

    /** the news tab shows "推荐" and the classes from 7 as tabs, and the weather from 98. */
    @Test
    public void newsTabShowsClassesAndWeather() {
        openHome();
        waitForRequests("98", 1);
        TabLayout tabs = home.findViewById(R.id.tablayout);
        assertEquals(4, tabs.getTabCount());
        assertEquals("推荐", tabs.getTabAt(0).getText());
        assertEquals("本地", tabs.getTabAt(1).getText());
        assertEquals("文化", tabs.getTabAt(3).getText());
        assertEquals("3℃\t晴\n通州", ((TextView) home.findViewById(R.id.weather)).getText().toString());
    }

    /** a class's feed pages with refresh and load more up to its last page; banner and shortcuts open their targets. */
    @Test
    public void feedPagesAndHeaderOpensTargets() {
        signIn("guid-1001");
        openHome();
        MyNewsFragement feed = feed(1, "1");
        ListView list = feed.getView().findViewById(R.id.listView);
        // The first page of class 1 fills ten rows.
        assertEquals(10, rows(list));
        assertEquals("玉桥街道举办邻里节", title(list, 0));

        feed.onRefresh();
        feedPages("1", 2);
        // After the refresh there are twelve rows, and a different title sits first, so the
        // refreshed items go on top of the old ones.
        assertEquals(12, rows(list));
        assertEquals("通州区发布年货市场指引", title(list, 0));
        loadMore(list);
        // The third request for class 1 comes from the footer tap and asks for page 3. The
        // unchanged count of twelve shows that page added nothing.
        assertEquals("3", feedPages("1", 3).get(2).get("pageIndex"));
        assertEquals(12, rows(list));
        feed.onRefresh();
        settle();
        // This wait is already met, so it returns at once. A size of exactly 3 proves the second
        // refresh sent no new feed request and only showed the toast.
        assertEquals(3, feedPages("1", 3).size());
        assertEquals("暂无新内容", ShadowToast.getTextOfLatestToast());

        // Discarding any queued start means the next call after the banner tap returns the
        // banner's own intent.
        next();
        // The banner's first child is its pager, and the pager's first child is the first page
        // that is tapped.
        ViewGroup pager = (ViewGroup) ((ViewGroup) list.findViewById(R.id.banner)).getChildAt(0);
        pager.getChildAt(0).performClick();
        Intent banner = next();
        assertEquals(LSYActivityDetailsActivity.class.getName(), banner.getComponent().getClassName());
        assertEquals("201", banner.getStringExtra("act_id"));
        AbsListView grid = list.findViewById(R.id.gridTyeView);
        assertEquals(1, grid.getAdapter().getCount());
        grid.getAdapter().getView(0, null, grid).performClick();
        Intent shortcut = next();
        assertEquals(LSYNewsDetailsActivity.class.getName(), shortcut.getComponent().getClassName());
        // The signed-in guid is carried in the detail URL's userGuid parameter.
        assertTrue(shortcut.getStringExtra("url").contains("news.html?id=101&userGuid=guid-1001"));
    }

    /** tapping an ad item counts it (49) and opens the news page; its links open their screens and a share reaches 79. */
    @Test
    public void newsPageCountsLinksAndShares() {
        signIn("guid-1001");
        openHome();
        ListView list = feed(2, "2").getView().findViewById(R.id.listView);
        assertEquals("冬季供暖服务指南", title(list, 0));
        row(list, 0).performClick();
        waitForRequests("49", 1);
        // The tap makes the request of kind 49, and the stored ClickCount for news 120 then reads
        // 6.
        assertEquals("6", server.store().find("news", "ID", "120").get("ClickCount").getAsString());
        Intent open = next();
        assertEquals("120", open.getStringExtra("id"));
        assertEquals("https://xz.galvovan.cn/Second/news.html?id=113&userGuid=guid-1001", open.getStringExtra("url"));
        assertEquals("https://xz.galvovan.cn/Second/shareNews.html?id=113", open.getStringExtra("shareurl"));
        assertEquals("冬季供暖服务指南", open.getStringExtra("title"));

        LSYNewsDetailsActivity page = Robolectric.buildActivity(LSYNewsDetailsActivity.class, open).setup().get();
        WebView web = page.findViewById(R.id.news_webView);
        // The detail page loads the intent's url with an extra IsIOS=1 parameter appended.
        assertEquals(open.getStringExtra("url") + "&IsIOS=1", shadowOf(web).getLastLoadedUrl());
        page.findViewById(R.id.right).performClick();
        waitForRequests("79", 1);
        // The share click sends one request of kind 79, and its id is the intent's id extra.
        assertEquals("120", server.store().requests("79").get(0).get("id"));
        assertTrue(ShadowToast.getTextOfLatestToast().contains("分享成功"));

        // The page's WebViewClient is called directly with each link, so routing is checked
        // without loading any page.
        WebViewClient client = shadowOf(web).getWebViewClient();
        String base = "https://xz.galvovan.cn/Second/";
        // A true return means the page handles the topic link itself and starts the topic screen
        // instead of loading the link.
        assertTrue(client.shouldOverrideUrlLoading(web, base + "TagsInfo.html?tags=#%E8%BF%90%E6%B2%B3#"));
        Intent topic = shadowOf(page).getNextStartedActivity();
        assertEquals(TopictDetailsActivity.class.getName(), topic.getComponent().getClassName());
        assertEquals("#运河#", ((cn.galvovan.app.Bean.TopicBean) topic.getSerializableExtra("topic")).getTitle());
        client.shouldOverrideUrlLoading(web, base + "user.html?userGuid=guid-1002");
        Intent user = shadowOf(page).getNextStartedActivity();
        assertEquals(LSYPersonalPageActivity.class.getName(), user.getComponent().getClassName());
        assertEquals("guid-1002", user.getStringExtra("userID"));
        client.shouldOverrideUrlLoading(web, base + "joingroup.html?id=301");
        Intent circle = shadowOf(page).getNextStartedActivity();
        assertEquals(CircleHomeActivity.class.getName(), circle.getComponent().getClassName());
        assertEquals("301", circle.getStringExtra("Circle_ID"));
        client.shouldOverrideUrlLoading(web, base + "activityInfo.html?id=201");
        assertEquals("201", shadowOf(page).getNextStartedActivity().getStringExtra("act_id"));
        client.shouldOverrideUrlLoading(web, base + "nologin.html");
        // A login link opens the login screen, and the page finishes, as the next assertion
        // checks.
        assertEquals(LSYLoginActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        assertTrue(page.isFinishing());
    }

    /** the search button lists the news whose titles hold the word; a word with no match shows the empty view. */
    @Test
    public void searchListsMatchesOrEmptyState() {
        openHome();
        home.findViewById(R.id.right_btn).performClick();
        Intent open = next();
        assertEquals(LSYSearchNewsActivity.class.getName(), open.getComponent().getClassName());
        LSYSearchNewsActivity search = Robolectric.buildActivity(LSYSearchNewsActivity.class, open).setup().get();
        ((EditText) search.findViewById(R.id.editText)).setText("运河");
        search.findViewById(R.id.right).performClick();
        // Waiting on searchWord keeps a later request for a different word from satisfying this
        // wait.
        lists(r -> r.get("searchWord").equals("运河"), 1);
        ListView list = search.findViewById(R.id.listView);
        assertEquals(4, rows(list));
        for (int i = 0; i < 4; i++) {
            assertTrue(title(list, i).contains("运河"));
        }
        // With matches present, the empty view stays gone.
        assertEquals(View.GONE, search.findViewById(R.id.empty).getVisibility());

        ((EditText) search.findViewById(R.id.editText)).setText("火星");
        search.findViewById(R.id.right).performClick();
        lists(r -> r.get("searchWord").equals("火星"), 1);
        // The same list view is reused and emptied by the no-match search, and the empty view then
        // shows.
        assertEquals(0, rows(list));
        assertEquals(View.VISIBLE, search.findViewById(R.id.empty).getVisibility());
    }

    /** Searching past the last page, after a failed try, asks page 2, says there is no more and keeps the rows. */
    @Test
    public void searchLoadMorePastTheLastPage() throws Exception {
        LSYSearchNewsActivity search = Robolectric.buildActivity(LSYSearchNewsActivity.class).setup().get();
        ((EditText) search.findViewById(R.id.editText)).setText("通州");
        search.findViewById(R.id.right).performClick();
        lists(r -> true, 1);
        ListView list = search.findViewById(R.id.listView);
        int found = rows(list);
        // The port is read from the server URL so the server can come back on the same address the
        // app already uses.
        int port = java.net.URI.create(server.url()).getPort();
        server.stop();
        // The first footer tap happens while the server is down, so the request never reaches the
        // store.
        loadMore(list);
        settle();
        server.start(port);
        // The second stored request is therefore this retry, and its pageIndex of 2 shows the
        // failed try did not move the page on.
        loadMore(list);
        assertEquals("2", lists(r -> true, 2).get(1).get("pageIndex"));
        assertEquals(found, rows(list));
        assertEquals("暂无更多数据", ShadowToast.getTextOfLatestToast());
    }

    /** The news tab's class list failing shows the empty view; tapping it asks again and builds the tabs. */
    @Test
    public void classListFailureRetriesFromEmptyView() throws Exception {
        int port = java.net.URI.create(server.url()).getPort();
        server.stop();
        home = Robolectric.buildActivity(LSYHomePageActivity.class).setup().get();
        // With no server, the class list request fails, and the test waits for the empty view
        // rather than for a request.
        waitFor(() -> home.findViewById(R.id.empty).getVisibility() == View.VISIBLE);
        assertEquals(0, ((TabLayout) home.findViewById(R.id.tablayout)).getTabCount());
        server.start(port);
        // Tapping the empty view after the restart sends the class list request again, and the
        // wait below holds until it is stored.
        home.findViewById(R.id.empty).performClick();
        waitForRequests("7", 1);
        assertEquals(View.GONE, home.findViewById(R.id.empty).getVisibility());
        assertEquals(4, ((TabLayout) home.findViewById(R.id.tablayout)).getTabCount());
    }

    /** Feed header targets carry what their screens read: the shortcut's act_id as text, the banner's share link. */
    @Test
    public void feedHeaderTargetsCarryWhatScreensRead() {
        openHome();
        ListView recommended = feed(0, "-1").getView().findViewById(R.id.listView);
        AbsListView grid = recommended.findViewById(R.id.gridTyeView);
        // In the recommended feed, shortcut 1 is the one whose target is the activity screen. Its
        // act_id reaches the intent as a string.
        grid.getAdapter().getView(1, null, grid).performClick();
        assertEquals("201", next().getStringExtra("act_id"));

        ListView list = feed(2, "2").getView().findViewById(R.id.listView);
        // Three requests of kind 26 are awaited before the banner is tapped, so the banner holds
        // its items when clicked.
        waitForRequests("26", 3);
        ((ViewGroup) ((ViewGroup) list.findViewById(R.id.banner)).getChildAt(0)).getChildAt(0).performClick();
        Intent group = next();
        assertTrue(group.getStringExtra("url").contains("group.html?id=301"));
        LSYNewsDetailsActivity page = Robolectric.buildActivity(LSYNewsDetailsActivity.class, group).setup().get();
        // A page opened from the banner's group link still shows its share button.
        assertEquals(View.VISIBLE, page.findViewById(R.id.right).getVisibility());
    }

    /** A news link inside the news page opens a page that shares itself: its own id, in the link and to 79. */
    @Test
    public void nestedNewsLinkSharesItsOwnPage() {
        signIn("guid-1001");
        // This intent is built by hand with an empty shareurl, so any share URL on the nested page
        // must come from the link's own parameters.
        Intent open = new Intent(context(), LSYNewsDetailsActivity.class).putExtra("id", "113")
                .putExtra("url", "https://xz.galvovan.cn/Second/news.html?id=113").putExtra("shareurl", "");
        LSYNewsDetailsActivity page = Robolectric.buildActivity(LSYNewsDetailsActivity.class, open).setup().get();
        WebView web = page.findViewById(R.id.news_webView);
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://xz.galvovan.cn/Second/news.html?id=114"
                + "&shareImg=&shareTitle=%E7%96%AB%E8%8B%97&shareHref=&shareRemark=%E5%AE%89%E6%8E%92");
        Intent nested = shadowOf(page).getNextStartedActivity();
        // The nested page's share URL carries the linked news id 114, not the outer page's 113.
        assertEquals("https://app.example/Second/shareNews.html?id=114", nested.getStringExtra("shareurl"));
        assertEquals("疫苗", nested.getStringExtra("title"));
        LSYNewsDetailsActivity second = Robolectric.buildActivity(LSYNewsDetailsActivity.class, nested).setup().get();
        second.findViewById(R.id.right).performClick();
        waitForRequests("79", 1);
        // Sharing from the nested page sends its own id to request 79.
        assertEquals("114", server.store().requests("79").get(0).get("id"));
    }

    private static Intent push(String extra) {
        // The broadcast uses the notification-opened action and puts the JSON payload in the extra
        // that the receiver reads.
        Intent intent = new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED");
        intent.putExtra("cn.jpush.android.EXTRA", extra);
        context().sendBroadcast(intent);
        settle();
        // Starts from a broadcast receiver are queued on the application, not on an activity, so
        // the application's shadow is asked.
        return shadowOf((Application) context()).getNextStartedActivity();
    }

    /** an opened push notification reaches MyReceiver, which opens the screen its pushType names. */
    @Test
    public void pushOpensTheScreenOfItsType() {
        signIn("guid-1001");
        Intent news = push("{\"pushType\":\"2\",\"pushId\":\"113\",\"title\":\"冬季供暖报修电话公布\",\"shareHref\":\"s.html\"}");
        assertEquals(LSYNewsDetailsActivity.class.getName(), news.getComponent().getClassName());
        // For pushType 2, the news id becomes the detail URL's id and is followed by the signed-in
        // guid.
        assertTrue(news.getStringExtra("url").contains("news.html?id=113&userGuid=guid-1001"));
        assertEquals("冬季供暖报修电话公布", news.getStringExtra("title"));
        // The push flag set here is what makes back on the page lead home below.
        assertTrue(news.getBooleanExtra("push", false));
        Intent act = push("{\"pushType\":\"3\",\"pushId\":\"202\"}");
        assertEquals(LSYActivityDetailsActivity.class.getName(), act.getComponent().getClassName());
        assertEquals("202", act.getStringExtra("act_id"));
        Intent messages = push("{\"pushType\":\"6\",\"pushId\":\"\"}");
        assertEquals(MessageActivity.class.getName(), messages.getComponent().getClassName());
        Intent portal = push("{\"pushType\":\"8\",\"pushId\":\"\",\"categoryID\":\"1\",\"turnHref\":\"https://portal.example/Second/service.html\"}");
        // For pushType 8, the turnHref is opened with the signed-in guid added as its query.
        assertEquals("https://portal.example/Second/service.html?userGuid=guid-1001", portal.getStringExtra("url"));

        // Back on a page opened from a push leads to the home screen.
        LSYNewsDetailsActivity page = Robolectric.buildActivity(LSYNewsDetailsActivity.class, news).setup().get();
        page.findViewById(R.id.back).performClick();
        assertTrue(page.isFinishing());
        // Back finishes the push-opened page and starts the home activity in its place.
        assertEquals(LSYHomePageActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }
}
