/*
 * Drives the circle screens end to end with Robolectric. Most tests sign a user in, build an
 * activity, click its views, and then check both what is on screen and the records and request log
 * kept by the inherited server object. To follow navigation, the test reads the next started
 * intent from the starting activity's shadow and builds the target screen from it (open). Picker
 * results go back by replaying the picker's result into its starter (handBack). Replies arrive
 * asynchronously, so each action is followed by a wait on the request code it triggers, with
 * counts that rise through a test.
 */
package cn.galvovan.app.circle;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.bingoogolapple.bgabanner.BGABanner;
import cn.galvovan.app.AppTest;
import cn.galvovan.app.Bean.CircleBean;
import cn.galvovan.app.Bean.CircleDynamic;
import cn.galvovan.app.Bean.CircleMembers;
import cn.galvovan.app.Bean.News;
import cn.galvovan.app.Config.AppConfig;
import cn.galvovan.app.Controller.Circle.AddCircleActivity;
import cn.galvovan.app.Controller.Circle.CircleCardActivity;
import cn.galvovan.app.Controller.Circle.CircleHomeActivity;
import cn.galvovan.app.Controller.Circle.CircleInformationActivity;
import cn.galvovan.app.Controller.Circle.CircleMemberActivbity;
import cn.galvovan.app.Controller.Circle.CircleMoreActivity;
import cn.galvovan.app.Controller.Circle.CircleSearchActivity;
import cn.galvovan.app.Controller.Circle.CircleTypeActivity;
import cn.galvovan.app.Controller.Circle.CreatCircleActivity;
import cn.galvovan.app.Controller.Circle.CreatCircle_ModifyActivity;
import cn.galvovan.app.Controller.Circle.LocationActivity;
import cn.galvovan.app.Controller.Circle.RemarkItemActivity;
import cn.galvovan.app.Controller.Circle.SearchActivity;
import cn.galvovan.app.Controller.Circle.SearchLoactionActivity;
import cn.galvovan.app.Controller.Circle.UserDataActivity;
import cn.galvovan.app.Controller.LSYHomePageActivity;
import cn.galvovan.app.Controller.Mine.JuBaoActivity;
import cn.galvovan.app.Controller.Topic.TopicPullActivity;
import cn.galvovan.app.Controller.VideoActivity;
import cn.galvovan.app.Controller.WebCurrencyActivity;
import cn.galvovan.app.Fragement.CircleFragment;
import cn.galvovan.app.Fragement.CircleSortActivity;
import cn.galvovan.app.R;
import cn.galvovan.app.sortricheditor.view.editor.SEditorData;
import cn.galvovan.app.sortricheditor.view.editor.SortRichEditor;

/** The circle screens, each driven through its screens against the server stand-in. */
public class CircleTest extends AppTest {

    /**
     * Asks the adapter for a new row with no convertView, so this works for positions that were
     * never laid out on screen. Each call returns a separate detached view, which is why tests
     * fetch the row again after an update. Clicks on that view reach only the listeners the
     * adapter set on it.
     */
    static View row(AbsListView list, int i) {
        return list.getAdapter().getView(i, null, list);
    }

    /**
     * Casts the item to News, so a position whose item is of another type throws
     * ClassCastException instead of returning a title.
     */
    private static String title(ListView list, int i) {
        return ((News) list.getAdapter().getItem(i)).getTitle();
    }

    /**
     * setup runs create, start, resume and makes the screen visible, so the screen begins loading
     * its data before this returns; the id reaches it only through the "Circle_ID" extra.
     */
    static CircleHomeActivity circleHome(String id) {
        return Robolectric.buildActivity(CircleHomeActivity.class, new Intent().putExtra("Circle_ID", id)).setup().get();
    }

    /**
     * In a circle's home, position 0 is the header row, so post rows start at position 1; position
     * 0 here would fail the cast.
     */
    private static String post(ListView list, int i) {
        return ((CircleDynamic) list.getAdapter().getItem(i)).getID();
    }

    /**
     * Searches from the decor view, so any id anywhere in the window is found, not just ids inside
     * the content layout.
     */
    static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    /**
     * Throws NullPointerException if the id is absent and ClassCastException if the view is not a
     * TextView.
     */
    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * The first click has to open the popup before the item can be looked up; without it the
     * latest recorded popup could be an older one, or there could be none.
     */
    private static void menu(Activity page, int item) {
        page.findViewById(R.id.right).performClick();
        shadowOf(page.getApplication()).getLatestPopupWindow().getContentView().findViewById(item).performClick();
    }

    /**
     * Taking the next started intent removes it from the shadow's queue, so each started screen
     * can be opened only once, and the next call sees the following start.
     */
    static <T extends Activity> T open(Class<T> screen, Activity from) {
        return Robolectric.buildActivity(screen, shadowOf(from).getNextStartedActivity()).setup().get();
    }

    private static void removeMember(Activity members, int i) {
        ListView list = members.findViewById(R.id.listView);
        // Calls the long-click listener directly, with a null view and the position also passed as
        // the id, so the listener must not touch the view; the confirm dialog it shows is then
        // accepted.
        list.getOnItemLongClickListener().onItemLongClick(list, null, i, i);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** Hands the result the picker set back to the screen that started it. */
    static void handBack(Activity from, Activity picker) {
        // The picker's own starting intent is passed as the request, and the starter uses it to
        // find its pending request code; call this only after the picker has set its result, or
        // the result code and intent are the defaults.
        shadowOf(from).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /**
     * Builds a GPS fix with a "city" extra, which the place screen later shows as its location
     * text. Fine-location permission is granted before the fix is stored, so code that checks the
     * permission before reading the last known location finds both.
     */
    static void fixAt(double lat, double lng) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        Bundle extras = new Bundle();
        extras.putString("city", "北京市");
        fix.setExtras(extras);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf((LocationManager) context().getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    /**
     * Writes a 40 by 30 ARGB PNG into the cache dir and returns its path. A repeated name
     * overwrites the earlier file. The quality argument of 100 does not matter for PNG, which is
     * lossless.
     */
    static String image(String name) throws Exception {
        File file = new File(context().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    /**
     * Depth-first and in child order, so the list matches layout order; in the rich editor this
     * puts the title field at index 0 and the first body field at index 1.
     */
    private static List<EditText> fields(View root) {
        List<EditText> out = new ArrayList<>();
        if (root instanceof EditText) {
            out.add((EditText) root);
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                out.addAll(fields(((ViewGroup) root).getChildAt(i)));
            }
        }
        return out;
    }

    private static MotionEvent touch(int action, float x, float y) {
        // Down time, event time and meta state are all zero, so every event in a gesture has the
        // same timestamp.
        return MotionEvent.obtain(0, 0, action, x, y, 0);
    }

    /** the circles tab shows the feed in each sort, the banner, the circles grid and the hot topics; publish opens the editor. */
    @Test
    public void circlesTab() {
        signIn("guid-1001");
        // deepCopy leaves the stored banner unchanged. The copy's TurnType and TurnID make the
        // second banner open a category, and the test later checks its "classID" extra of 1.
        JsonObject channel = server.store().find("banners", "ID", "5").deepCopy(); // a second banner: an activity channel
        channel.addProperty("TurnType", "10");
        channel.addProperty("TurnID", "1");
        server.store().list("banners").add(channel);
        LSYHomePageActivity home = Robolectric.buildActivity(LSYHomePageActivity.class).setup().get();
        // Opening the third bottom tab is what starts the circle tab's loads, so the waits below
        // come after this click.
        home.findViewById(R.id.bottom_btn3).performClick();
        waitForRequests("101", 1);
        waitForRequests("55", 1);
        View tab = null;
        // Keeps the view of the last CircleFragment found; if none is attached, tab stays null and
        // the next lookup throws.
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            tab = f instanceof CircleFragment ? f.getView() : tab;
        }
        ListView list = tab.findViewById(R.id.listView);
        // Five feed rows in the first sort; title(list, 0) shows that row 0 is a News item here,
        // with no header row.
        assertEquals(5, list.getAdapter().getCount());
        assertEquals("#运河# 日落时分", title(list, 0));
        // Switching the sort sends a second request 101, and the same adapter then holds the new
        // order, so list is read again without looking it up.
        tab.findViewById(R.id.rb2).performClick();
        waitForRequests("101", 2);
        assertEquals("雪后的燃灯塔 #冬日#", title(list, 0));
        GridView grid = tab.findViewById(R.id.gridTyeView);
        assertEquals(3, grid.getAdapter().getCount());
        RecyclerView topics = tab.findViewById(R.id.id_recyclerview_horizontal);
        assertEquals(4, topics.getAdapter().getItemCount());
        // Waits for request 26 before touching the banner, so the banner has its images and item
        // views when they are clicked.
        waitForRequests("26", 1);
        BGABanner banner = tab.findViewById(R.id.numBanner);
        banner.getItemImageView(0).performClick();
        assertEquals("301", shadowOf(home).getNextStartedActivity().getStringExtra("Circle_ID"));
        // Moves to the second page first so that item view 1 is the current one when it is
        // clicked.
        banner.setCurrentItem(1);
        banner.getItemImageView(1).performClick();
        assertEquals("1", shadowOf(home).getNextStartedActivity().getStringExtra("classID"));
        // performItemClick with a null view and position 0 runs the grid's item listener, which
        // has to work without the clicked view.
        grid.performItemClick(null, 0, 0);
        Intent circle = shadowOf(home).getNextStartedActivity();
        assertEquals(CircleHomeActivity.class.getName(), circle.getComponent().getClassName());
        assertEquals("301", circle.getStringExtra("Circle_ID"));
        row(list, 0).performClick();
        Intent post = shadowOf(home).getNextStartedActivity();
        assertEquals(WebCurrencyActivity.class.getName(), post.getComponent().getClassName());
        assertTrue(post.getStringExtra("url").contains("group.html?id=402"));
        // Publish opens a chooser dialog; text1 leads to the topic editor and text2 to the video
        // screen, and each choice is checked through the next started intent.
        tab.findViewById(R.id.sendImg).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.text1).performClick();
        assertEquals(TopicPullActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // Camera, audio and storage permissions are granted before the second publish, so the
        // video choice runs with them already granted.
        shadowOf(home.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        tab.findViewById(R.id.sendImg).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.text2).performClick();
        assertEquals(VideoActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    /** the home screen closed right after the circles tab opens: the late replies do not crash. */
    @Test
    public void circlesTabClosedBeforeReplies() {
        ActivityController<LSYHomePageActivity> home = Robolectric.buildActivity(LSYHomePageActivity.class).setup();
        home.get().findViewById(R.id.bottom_btn3).performClick();
        // Destroys the home screen right after its circles tab starts loading, so the replies
        // arrive at a destroyed screen.
        home.pause().stop().destroy();
        // With no assertions, the test passes as long as delivering the pending replies after
        // destroy throws nothing.
        settle();
    }

    /** a circle's home shows its header and its posts in each sort (109); a post opens the post page. */
    @Test
    public void circleHome() {
        signIn("guid-1002");
        CircleHomeActivity home = circleHome("301");
        waitForRequests("109", 1);
        ListView list = home.findViewById(R.id.listView);
        // Row 0 of a circle's home list is the header with title, counts, owner and join button,
        // not a post.
        View header = row(list, 0);
        assertEquals("通州摄影圈", text(header, R.id.title));
        // The counts text separates posts and members with two tab characters, and both numbers
        // come from the stored circle.
        assertEquals("帖子:3\t\t成员:2", text(header, R.id.text));
        assertEquals("圈主:运河边的老王", text(header, R.id.qz));
        // The join button is hidden because the signed-in user is already a member of circle 301.
        assertEquals(View.GONE, header.findViewById(R.id.addcircle).getVisibility());
        assertEquals("405", post(list, 1));
        assertEquals("401", post(list, 3));
        // The sort radio button sits in the header row; changing it sends a second request 109,
        // and posts 402 and 401 then move up in the list.
        header.findViewById(R.id.rb2).performClick();
        waitForRequests("109", 2);
        assertEquals("402", post(list, 1));
        assertEquals("401", post(list, 2));
        row(list, 1).performClick();
        Intent page = shadowOf(home).getNextStartedActivity();
        assertEquals(WebCurrencyActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("url").contains("group.html?id=402&userGuid=guid-1002"));
        assertEquals("guid-1001", page.getStringExtra("fromUser"));
        assertEquals("301", page.getStringExtra("groupID"));
        // Opening a post also stores a browse record whose ItemID is the circle's id, not the
        // post's id.
        assertEquals("301", server.store().find("browses", "UserGuid", "guid-1002").get("ItemID").getAsString());
    }

    /** join a circle from its home (69), then quit it from its settings (69); count and buttons follow. */
    @Test
    public void joinAndQuit() {
        signIn("guid-1001");
        CircleHomeActivity home = circleHome("302");
        waitForRequests("109", 1);
        View header = row((ListView) home.findViewById(R.id.listView), 0);
        // Circle 302 starts with one member, so the join below can be seen raising the count to 2.
        assertEquals("帖子:1\t\t成员:1", text(header, R.id.text));
        header.findViewById(R.id.addcircle).performClick();
        // Joining sends request 69 and then reloads the circle with request 109, so both are
        // awaited before the header is checked.
        waitForRequests("69", 1);
        waitForRequests("109", 2);
        assertEquals("加入成功", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, header.findViewById(R.id.addcircle).getVisibility());
        assertEquals("帖子:1\t\t成员:2", text(header, R.id.text));
        home.findViewById(R.id.setting).performClick();
        Activity settings = open(CircleInformationActivity.class, home);
        assertEquals("2", text(settings, R.id.usercount));
        // Quitting uses the same request code 69 as joining, so the count moves to 2, and the home
        // reloads a third time.
        settings.findViewById(R.id.exit).performClick();
        waitForRequests("69", 2);
        waitForRequests("109", 3);
        assertEquals(View.GONE, settings.findViewById(R.id.exit).getVisibility());
        // The header was fetched before the quit; the check on it passes only if the screen
        // updates that same view.
        assertEquals(View.VISIBLE, header.findViewById(R.id.addcircle).getVisibility());
        assertEquals("帖子:1\t\t成员:1", text(header, R.id.text));
        assertFalse(server.store().find("circles", "ID", "302").get("Members").toString().contains("guid-1001"));
    }

    /** the circle owner's menu on a post page follows (22), features (78), reports (report screen, 73) and blocks (73). */
    @Test
    public void postMenu() {
        signIn("guid-1001");
        CircleHomeActivity home = circleHome("301");
        waitForRequests("109", 1);
        ListView list = home.findViewById(R.id.listView);
        // Position 2 is the second post in the default sort, because position 0 is the header.
        row(list, 2).performClick(); // post 402, by guid-1002
        Activity page = open(WebCurrencyActivity.class, home);
        // The page's right-hand menu button is visible for the circle owner; menu() depends on it
        // to open the popup.
        assertEquals(View.VISIBLE, page.findViewById(R.id.right).getVisibility());
        menu(page, R.id.id_btn_gz);
        waitForRequests("22", 1);
        assertEquals("已关注", ShadowToast.getTextOfLatestToast());
        assertEquals("guid-1002", server.store().find("follows", "UserGuid", "guid-1001").get("ToGuid").getAsString());
        menu(page, R.id.id_btn_jj);
        waitForRequests("78", 1);
        assertEquals("加精成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, server.store().find("posts", "ID", "402").get("IsHot").getAsInt());
        menu(page, R.id.id_btn_jb);
        // Reporting goes through a separate report screen; the report reaches the server only when
        // that screen's nav_right is clicked after a reason is chosen and text is entered.
        Activity report = open(JuBaoActivity.class, page);
        report.findViewById(R.id.rb1).performClick();
        ((EditText) report.findViewById(R.id.remarkEdit)).setText("广告");
        report.findViewById(R.id.nav_right).performClick();
        waitForRequests("73", 1);
        assertEquals("举报成功", ShadowToast.getTextOfLatestToast());
        assertEquals("402", server.store().find("reports", "UserGuid", "guid-1001").get("ID").getAsString());
        // Blocking sends request 73 again, the same code as the report, so the count rises to 2.
        menu(page, R.id.id_btn_pb);
        waitForRequests("73", 2);
        assertEquals("屏蔽成功", ShadowToast.getTextOfLatestToast());
        // Calls onRefresh directly to reload the list; after the block, post 402 is no longer in
        // the list and the rows close up to 405 then 401.
        home.onRefresh();
        waitForRequests("109", 2);
        assertEquals("405", post(list, 1));
        assertEquals("401", post(list, 2));
    }

    /** settings, members (67), a member's profile (68) and posts (72, like and unlike 66); the owner removes a member (71) and a stale removal is refused. */
    @Test
    public void members() {
        signIn("guid-1001");
        CircleHomeActivity home = circleHome("301");
        waitForRequests("109", 1);
        home.findViewById(R.id.setting).performClick();
        Activity settings = open(CircleInformationActivity.class, home);
        assertEquals("2", text(settings, R.id.usercount));
        settings.findViewById(R.id.circleMember).performClick();
        Intent toMembers = shadowOf(settings).getNextStartedActivity();
        // Two member screens are built from one intent and both load, so request 67 is awaited
        // twice. The second screen keeps the list from before the removal, and removing row 1 from
        // it later asks the server to remove a member who is already gone.
        Activity members = Robolectric.buildActivity(CircleMemberActivbity.class, toMembers).setup().get();
        Activity stale = Robolectric.buildActivity(CircleMemberActivbity.class, toMembers).setup().get();
        waitForRequests("67", 2);
        ListView list = members.findViewById(R.id.listView);
        assertEquals("小李", ((CircleMembers) list.getAdapter().getItem(1)).getUserName());
        // Row 1 is a member row, and clicking it opens that member's profile, which loads profile
        // request 68 and posts request 72.
        list.performItemClick(null, 1, 1);
        Activity profile = open(UserDataActivity.class, members);
        waitForRequests("68", 1);
        waitForRequests("72", 1);
        assertEquals("2025-06-18", text(profile, R.id.timeTxt));
        assertEquals("跑步爱好者", text(profile, R.id.userRemarkTxt));
        ListView posts = profile.findViewById(R.id.listView);
        assertEquals("402", ((CircleDynamic) posts.getAdapter().getItem(0)).getID());
        row(posts, 0).findViewById(R.id.zanre).performClick();
        waitForRequests("66", 1);
        assertEquals("点赞成功", ShadowToast.getTextOfLatestToast());
        assertEquals("[\"guid-1001\"]", server.store().find("posts", "ID", "402").get("Likes").toString());
        // A second tap on the same like button undoes the like, again as request 66; the two calls
        // differ in the "cateID" parameter, checked on the second logged request.
        row(posts, 0).findViewById(R.id.zanre).performClick(); // unlike
        waitForRequests("66", 2);
        assertEquals("4", server.store().requests("66").get(1).get("cateID"));
        removeMember(members, 1);
        waitForRequests("71", 1);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        // After the removal, only the owner is left in the circle's Members array.
        assertEquals("[\"guid-1001\"]", server.store().find("circles", "ID", "301").get("Members").toString());
        // The stale screen sends a removal for a member who is already gone, so request 71 is
        // refused and the refusal toast is shown.
        removeMember(stale, 1);
        waitForRequests("71", 2);
        assertEquals("该用户不是圈子成员", ShadowToast.getTextOfLatestToast());
    }

    /** create a circle from More with icon, name, category (57) and place (POI search), sent as 58; a missing name or agreement is refused. */
    @Test
    public void createCircle() throws Exception {
        signIn("guid-1001");
        // Stores user level 3 in the "user_info" preferences; refusals shows that without it the
        // More screen refuses to open the create screen.
        context().getSharedPreferences("user_info", Context.MODE_PRIVATE).edit().putString("UserLevel", "3").commit();
        // The place picker needs a location fix to search for nearby places, so the fix is set
        // before any screen is built.
        fixAt(39.9102, 116.6601);
        Activity more = Robolectric.buildActivity(CircleMoreActivity.class).setup().get();
        more.findViewById(R.id.nav_right).performClick();
        Activity create = open(CreatCircleActivity.class, more);
        create.findViewById(R.id.creame).performClick();
        Intent pick = shadowOf(create).getNextStartedActivity();
        // Replays the image picker's result as a "result" string list holding one cached PNG path,
        // which becomes the circle icon.
        shadowOf(create).receiveResult(pick, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("result", new ArrayList<>(Arrays.asList(image("icon.png")))));
        // With no name entered, create stops at the name toast and sends nothing.
        create.findViewById(R.id.creat).performClick();
        assertEquals("输入圈子名称", ShadowToast.getTextOfLatestToast());
        ((EditText) create.findViewById(R.id.nameEdit)).setText("运河书友会");
        ((EditText) create.findViewById(R.id.remark)).setText("每月读一本书");
        create.findViewById(R.id.cateItem).performClick();
        Activity types = open(CircleTypeActivity.class, create);
        waitForRequests("57", 1);
        ((ListView) types.findViewById(R.id.listView)).performItemClick(null, 2, 2);
        handBack(create, types);
        assertEquals("美食", text(create, R.id.textView3));
        create.findViewById(R.id.locaItem).performClick();
        Activity place = open(LocationActivity.class, create);
        ListView pois = place.findViewById(R.id.listView);
        // The place list fills after an asynchronous search, so the test polls until the adapter
        // has rows instead of waiting on a request code.
        waitFor(() -> pois.getAdapter().getCount() > 0);
        assertEquals("北京市", text(place, R.id.location));
        pois.performItemClick(null, 0, 0);
        handBack(create, place);
        assertEquals("运河商务楼", text(create, R.id.te3));
        // xyView toggles the agreement, so this first click unticks it; the following create must
        // send no request 58, which settle gives time to happen.
        create.findViewById(R.id.xyView).performClick(); // the agreement, unticked
        create.findViewById(R.id.creat).performClick();
        settle();
        assertTrue(server.store().requests("58").isEmpty());
        // A second toggle ticks the agreement again, and only then does create send request 58 and
        // finish the screen.
        create.findViewById(R.id.xyView).performClick();
        create.findViewById(R.id.creat).performClick();
        waitForRequests("58", 1);
        assertEquals("创建成功", ShadowToast.getTextOfLatestToast());
        assertTrue(create.isFinishing());
        JsonObject circle = server.store().find("circles", "Title", "运河书友会");
        assertEquals("3", circle.get("ClassID").getAsString());
        assertEquals("运河商务楼", circle.get("AddressName").getAsString());
        assertEquals("guid-1001", circle.get("OwnerUserGuid").getAsString());
        // The create request carries the icon as a non-empty "file" upload.
        assertTrue(server.store().requests("58").get(0).fileBytes.get("file").length > 0);
    }

    /** Without a location fix the place picker says so and closes its loading dialog. */
    @Test
    public void placeWithoutFix() {
        signIn("guid-1001");
        // No fixAt here, so there is no last known location when the place screen starts.
        Activity place = Robolectric.buildActivity(LocationActivity.class).setup().get();
        // settle lets the failed lookup finish; it must report failure in both the location text
        // and a toast, and close its loading dialog.
        settle();
        assertEquals("定位失败", text(place, R.id.location));
        assertEquals("获取位置信息失败", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** the owner edits a circle's remark, category, place (searched) and icon from its settings; each change is sent as 58. */
    @Test
    public void editCircle() throws Exception {
        signIn("guid-1001");
        fixAt(39.9102, 116.6601);
        CircleHomeActivity home = circleHome("301");
        waitForRequests("109", 1);
        home.findViewById(R.id.setting).performClick();
        Activity settings = open(CircleInformationActivity.class, home);
        settings.findViewById(R.id.detailed).performClick();
        Activity edit = open(CreatCircle_ModifyActivity.class, settings);
        // The edit screen opens with the circle's stored remark already filled in.
        assertEquals("拍运河，拍生活", text(edit, R.id.remarkTxt));
        edit.findViewById(R.id.remarkItem).performClick();
        Activity remark = open(RemarkItemActivity.class, edit);
        ((EditText) remark.findViewById(R.id.edit)).setText("拍运河，拍通州");
        remark.findViewById(R.id.nav_right).performClick();
        // Unlike create, each edit is sent as soon as its picker hands back, so request 58 is
        // counted up once per change, from 1 to 4.
        handBack(edit, remark);
        waitForRequests("58", 1);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        edit.findViewById(R.id.cateItem).performClick();
        Activity types = open(CircleTypeActivity.class, edit);
        waitForRequests("57", 1);
        ((ListView) types.findViewById(R.id.listView)).performItemClick(null, 1, 1);
        handBack(edit, types);
        waitForRequests("58", 2);
        edit.findViewById(R.id.locaItem).performClick();
        Activity place = open(LocationActivity.class, edit);
        place.findViewById(R.id.search).performClick();
        Activity search = open(SearchLoactionActivity.class, place);
        ((EditText) search.findViewById(R.id.editText)).setText("图书馆");
        ((EditText) search.findViewById(R.id.editText)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView found = search.findViewById(R.id.listView);
        waitFor(() -> found.getAdapter().getCount() > 0);
        found.performItemClick(null, 0, 0);
        // Results are handed back innermost first: the search screen to the place screen, then the
        // place screen to the editor. Doing it in the other order would send the place without the
        // searched result.
        handBack(place, search);
        handBack(edit, place);
        waitForRequests("58", 3);
        assertEquals("通州区图书馆", text(edit, R.id.te3));
        edit.findViewById(R.id.iconItem).performClick();
        // Clicking the icon item starts the image picker, and replaying its result triggers the
        // fourth request 58 at once.
        shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("result", new ArrayList<>(Arrays.asList(image("new.png")))));
        waitForRequests("58", 4);
        JsonObject circle = server.store().find("circles", "ID", "301");
        // The title is checked to show that the separate edits left fields they did not touch
        // unchanged.
        assertEquals("通州摄影圈", circle.get("Title").getAsString());
        assertEquals("拍运河，拍通州", circle.get("Remark").getAsString());
        assertEquals("2", circle.get("ClassID").getAsString());
        assertEquals("通州区图书馆", circle.get("AddressName").getAsString());
        assertTrue(circle.get("ImgURL").getAsString().endsWith("new.png"));
    }

    /** more circles by section (106), browse by category (57, 60) and join (69), search circles and posts by a hot word (74, 60, like 66), search by name (60). */
    @Test
    public void browseAndSearch() {
        signIn("guid-1001");
        Activity more = Robolectric.buildActivity(CircleMoreActivity.class).setup().get();
        waitForRequests("106", 1);
        // The left list of the More screen has two sections.
        assertEquals(2, ((ListView) more.findViewById(R.id.left_listview)).getAdapter().getCount());
        ListView sections = more.findViewById(R.id.pinnedListView);
        // Row 1 of the pinned list holds a grid of circles; grid row 1 opens circle 302.
        GridView hot = row(sections, 1).findViewById(R.id.sectionGrid);
        row(hot, 1).performClick();
        assertEquals("302", shadowOf(more).getNextStartedActivity().getStringExtra("Circle_ID"));

        Activity browse = Robolectric.buildActivity(AddCircleActivity.class).setup().get();
        waitForRequests("60", 1);
        ListView circles = browse.findViewById(R.id.circlrView);
        // Row 0 under the default category is a circle the user has already joined, so its add
        // button shows the joined label.
        assertEquals("已加入", text(row(circles, 0), R.id.add)); // 通州摄影圈, category 摄影
        ((ListView) browse.findViewById(R.id.cateView)).performItemClick(null, 1, 1);
        waitForRequests("60", 2);
        assertEquals("运河跑团", text(row(circles, 0), R.id.title));
        // Joining from the list row sends request 69, and the row is read again afterwards to see
        // its button label change.
        row(circles, 0).findViewById(R.id.add).performClick();
        waitForRequests("69", 1);
        assertEquals("加入成功", ShadowToast.getTextOfLatestToast());
        assertEquals("已加入", text(row(circles, 0), R.id.add));

        browse.findViewById(R.id.search).performClick();
        Activity search = open(SearchActivity.class, browse);
        // The search screen loads its hot words with request 74 before any search is typed.
        waitForRequests("74", 1);
        ViewGroup hotWords = search.findViewById(R.id.flowlayout2);
        assertEquals("运河", ((TextView) hotWords.getChildAt(0)).getText().toString());
        // Tapping a hot word runs the search directly, as request 60.
        hotWords.getChildAt(0).performClick();
        waitForRequests("60", 3);
        ListView found = search.findViewById(R.id.listView);
        // Row 0 of the results holds its own nested list of matching circles, and post rows start
        // at position 1.
        ListView foundCircles = row(found, 0).findViewById(R.id.listView);
        assertEquals(1, foundCircles.getAdapter().getCount());
        assertEquals("运河跑团", text(row(foundCircles, 0), R.id.title));
        assertEquals("405", ((CircleDynamic) found.getAdapter().getItem(1)).getID());
        assertEquals("401", ((CircleDynamic) found.getAdapter().getItem(2)).getID());
        row(found, 1).findViewById(R.id.zanre).performClick();
        waitForRequests("66", 1);
        assertEquals("点赞成功", ShadowToast.getTextOfLatestToast());
        row(found, 2).performClick();
        // Post rows open the web post page, whose url ends with the post's id parameter.
        assertTrue(shadowOf(search).getNextStartedActivity().getStringExtra("url").endsWith("&id=401"));
        // The searched word is saved under "search" in the "user_info" preferences.
        assertEquals("运河", context().getSharedPreferences("user_info", Context.MODE_PRIVATE).getString("search", ""));

        Activity byName = Robolectric.buildActivity(CircleSearchActivity.class).setup().get();
        EditText name = byName.findViewById(R.id.editText);
        name.setText("美食");
        // The name search also starts from the keyboard action and is the fourth request 60 in
        // this test.
        name.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitForRequests("60", 4);
        ListView named = byName.findViewById(R.id.listView);
        assertEquals("通州美食家", text(row(named, 0), R.id.title));
        row(named, 0).findViewById(R.id.add).performClick();
        waitForRequests("69", 2);
        assertEquals("已加入", text(row(named, 0), R.id.add));
        // Joining from name search adds the user to circle 303's stored Members.
        assertTrue(server.store().find("circles", "ID", "303").get("Members").toString().contains("guid-1001"));
    }

    /** the rich post editor keeps a draft on leaving and offers it back on reopening; the post (62) carries text and images. */
    @Test
    public void richPost() throws Exception {
        signIn("guid-1001");
        // The "groupID" extra decides which circle the post goes to; the same intent is reused
        // later so the reopened editor matches the saved draft.
        Intent card = new Intent().putExtra("groupID", "301");
        Activity editor = Robolectric.buildActivity(CircleCardActivity.class, card).setup().get();
        List<EditText> texts = fields(editor.findViewById(R.id.richEditor));
        texts.get(1).setText("河面结冰了");
        // With body text but no title, finish still offers to keep a draft: the screen stays open,
        // and the dialog is dismissed without a choice.
        editor.findViewById(R.id.finish).performClick(); // text without a title is offered as a draft too
        assertFalse(editor.isFinishing());
        ShadowDialog.getLatestDialog().dismiss();
        texts.get(0).setText("冬日运河");
        editor.findViewById(R.id.iv_gallery).performClick();
        // Two images are picked, so the draft holds text followed by two images in that order.
        shadowOf(editor).receiveResult(shadowOf(editor).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("result", new ArrayList<>(Arrays.asList(image("a.png"), image("b.png")))));
        editor.findViewById(R.id.finish).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); // 确定: keep the draft
        // settle lets saving the draft finish before the screen is checked as finishing.
        settle();
        assertTrue(editor.isFinishing());

        // Reopening with the same intent restores the draft: title, text, then the two images in
        // order, as buildEditData returns them.
        editor = Robolectric.buildActivity(CircleCardActivity.class, card).setup().get();
        SortRichEditor rich = editor.findViewById(R.id.richEditor);
        assertEquals("冬日运河", rich.getTitleData());
        List<SEditorData> draft = rich.buildEditData();
        assertEquals("河面结冰了", draft.get(0).getInputStr());
        assertTrue(draft.get(1).getImagePath().endsWith("a.png"));
        assertTrue(draft.get(2).getImagePath().endsWith("b.png"));
        // Posting sends request 62 with one file part per image, and the stored Remark joins the
        // text with an img tag per image file name.
        editor.findViewById(R.id.btn_posts).performClick();
        waitForRequests("62", 1);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        assertEquals(2, server.store().requests("62").get(0).fileBytes.size());
        JsonObject post = server.store().find("posts", "Title", "冬日运河");
        assertEquals("301", post.get("GroupID").getAsString());
        assertEquals("河面结冰了<img src='a.png'><img src='b.png'>", post.get("Remark").getAsString());
        assertEquals(2, post.getAsJsonArray("Imgs").size());
        // After a successful post, the "circle_content" draft file under the app's system path no
        // longer exists.
        assertFalse(new File(AppConfig.getSystemFilePath(context()) + "circle_content").exists());
    }

    /** my circles (59) are dragged by their handles into a new order, which is saved (77) and comes back. */
    @Test
    public void reorderCircles() {
        signIn("guid-1002");
        Activity sort = Robolectric.buildActivity(CircleSortActivity.class).setup().get();
        waitForRequests("59", 1);
        ListView list = sort.findViewById(R.id.mylistView);
        // getChildCount counts laid-out rows only, so this checks that all three circles are on
        // screen and can be dragged.
        assertEquals(3, list.getChildCount());
        View last = list.getChildAt(2), handle = last.findViewById(R.id.sortHandleTxt);
        int[] at = new int[2], origin = new int[2];
        handle.getLocationInWindow(at);
        list.getLocationInWindow(origin);
        // Converts the handle's window position into list coordinates and aims at its centre. For
        // example, a handle at (300, 500) in the window, a list at (0, 200) and a 40 by 40 handle
        // give x = 320 and y = 320.
        float x = at[0] - origin[0] + handle.getWidth() / 2f, y = at[1] - origin[1] + handle.getHeight() / 2f;
        list.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, x, y));
        // The finger moves to y = 2, near the list's top edge, and is released there, so the
        // dragged last row becomes row 0.
        list.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, x, 2));
        list.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, x, 2));
        assertEquals("通州美食家", ((CircleBean) list.getAdapter().getItem(0)).getTitle());
        sort.findViewById(R.id.nav_right).performClick();
        waitForRequests("77", 1);
        // The save request lists the ids in the new order, each followed by a comma, the last one
        // included.
        assertEquals("303,301,302,", server.store().requests("77").get(0).get("groupList"));
        assertTrue(sort.isFinishing());
        // A fresh screen loads with request 59 again, and its order must match the one saved.
        sort = Robolectric.buildActivity(CircleSortActivity.class).setup().get();
        waitForRequests("59", 2);
        ListView again = sort.findViewById(R.id.mylistView);
        assertEquals("303", ((CircleBean) again.getAdapter().getItem(0)).getID());
        assertEquals("302", ((CircleBean) again.getAdapter().getItem(2)).getID());
    }

    /** a circle shared from its home and from its settings; each share done reaches 79. */
    @Test
    public void shareCircle() {
        signIn("guid-1001");
        CircleHomeActivity home = circleHome("302");
        waitForRequests("109", 1);
        // Sharing from the home sends request 79 with the circle id and the user's guid.
        home.findViewById(R.id.share).performClick();
        waitForRequests("79", 1);
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith("分享成功啦"));
        assertEquals("302", server.store().requests("79").get(0).get("id"));
        assertEquals("guid-1001", server.store().requests("79").get(0).get("userGuid"));
        home.findViewById(R.id.setting).performClick();
        // Settings has its own share button; it sends request 79 for the same circle.
        open(CircleInformationActivity.class, home).findViewById(R.id.nav_right).performClick();
        waitForRequests("79", 2);
        assertEquals("302", server.store().requests("79").get(1).get("id"));
    }

    /** Search: the second page of posts is added once, so a tap on a later row opens that row's post. */
    @Test
    public void searchPagesAppendOnce() {
        signIn("guid-1001");
        // Adds twelve copies of post 401 with ids built as "70" plus 10 + i, so i = 1 gives 7011
        // and i = 12 gives 7022. Each has the search word in its Remark and a different TimeDate.
        for (int i = 1; i <= 12; i++) {
            JsonObject post = server.store().find("posts", "ID", "401").deepCopy();
            post.addProperty("ID", "70" + (10 + i));
            post.addProperty("Remark", "灯会 " + i);
            post.addProperty("TimeDate", "2026-11-" + (10 + i) + " 08:00");
            server.store().list("posts").add(post);
        }
        Activity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        EditText word = search.findViewById(R.id.editText);
        word.setText("灯会");
        word.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitForRequests("60", 1);
        ListView found = search.findViewById(R.id.listView);
        // The last row is the footer, and clicking its content loads the next page of results as a
        // second request 60.
        row(found, found.getAdapter().getCount() - 1).findViewById(R.id.load_list_footer_content).performClick();
        waitForRequests("60", 2);
        // If the second page were added twice, the count would go past 14 and row 12 would hold
        // another post.
        assertEquals(14, found.getAdapter().getCount()); // header, 12 posts, footer
        // Row 12 is the last post row and is expected to be 7011, the first copy made, which has
        // the smallest day in its TimeDate.
        row(found, 12).performClick();
        assertTrue(shadowOf(search).getNextStartedActivity().getStringExtra("url").endsWith("&id=7011"));
    }

    /** Refusals: creating a circle before the profile (and level) is stored, and the owner quitting their own circle. */
    @Test
    public void refusals() {
        signIn("guid-1001");
        Activity more = Robolectric.buildActivity(CircleMoreActivity.class).setup().get();
        // Without a stored user level, the More screen's create button shows the level toast and
        // starts no screen.
        more.findViewById(R.id.nav_right).performClick();
        assertEquals("用户等级达到3级(班长),才可以创建圈子", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(more).getNextStartedActivity());
        CircleHomeActivity home = circleHome("301");
        waitForRequests("109", 1);
        home.findViewById(R.id.setting).performClick();
        Activity settings = open(CircleInformationActivity.class, home);
        // The owner's quit is still sent as request 69, but it is refused, and the exit button
        // stays visible.
        settings.findViewById(R.id.exit).performClick();
        waitForRequests("69", 1);
        assertEquals("圈主不能退出圈子", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, settings.findViewById(R.id.exit).getVisibility());
    }

    /** Post page: one press of back after following a link inside the page goes back one page, not two. */
    @Test
    public void postPageBackOnce() {
        signIn("guid-1002");
        Activity page = Robolectric.buildActivity(WebCurrencyActivity.class, new Intent()
                .putExtra("url", "http://127.0.0.1/Second/group.html?id=401").putExtra("data", new CircleDynamic())).setup().get();
        WebView web = page.findViewById(R.id.webView);
        // Two history entries make canGoBack true, as after following a link inside the page.
        shadowOf(web).pushEntryToHistory("http://127.0.0.1/Second/group.html?id=401");
        shadowOf(web).pushEntryToHistory("http://127.0.0.1/Second/user.html"); // a link followed in the page
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // The down and up events together must go back exactly once and leave the screen open.
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertFalse(page.isFinishing());
    }
}
