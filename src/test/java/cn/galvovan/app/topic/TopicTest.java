/*
 * Tests the topic screens through their views against the server held in `server`: hot, newest,
 * own and searched topic lists, a topic's feed and its post menu, publishing a post with photos
 * and a place, and posting a recorded or a local video. Media is registered as the device's media
 * provider and lists whatever photos and video a test puts there; its static state is cleared
 * before each test. Most steps click a view, read the started intent with next, build that
 * activity with open, wait for the server to record requests with a given code, and then read rows
 * back through the list adapters. Results returned by pickers are fed back with receiveResult,
 * using the intent that started them so the request codes match.
 */
package cn.galvovan.app.topic;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.liji.imagezoom.ImageZoomActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import javax.imageio.ImageIO;

import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerActivity;
import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerPreviewActivity;
import cn.bingoogolapple.photopicker.widget.BGASortableNinePhotoLayout;
import cn.galvovan.app.AppTest;
import cn.galvovan.app.Bean.CircleDynamic;
import cn.galvovan.app.Bean.EntityVideo;
import cn.galvovan.app.Bean.TopicBean;
import cn.galvovan.app.Controller.Activity.MapSelectActivity;
import cn.galvovan.app.Controller.Circle.CircleHomeActivity;
import cn.galvovan.app.Controller.Community.LSYLocalRecordSeccessfulActivity;
import cn.galvovan.app.Controller.FindVideoActivity;
import cn.galvovan.app.Controller.Mine.JuBaoActivity;
import cn.galvovan.app.Controller.Topic.MoreTopicActivity;
import cn.galvovan.app.Controller.Topic.MyTopicActivity;
import cn.galvovan.app.Controller.Topic.TheNewTopicActivity;
import cn.galvovan.app.Controller.Topic.TopicPullActivity;
import cn.galvovan.app.Controller.Topic.TopicSearchActivity;
import cn.galvovan.app.Controller.Topic.TopictDetailsActivity;
import cn.galvovan.app.Controller.VideoActivity;
import cn.galvovan.app.Controller.WebCurrencyActivity;
import cn.galvovan.app.R;
import stubserver.Request;

/** The topic screens, driven through their screens against the server stand-in. */
public class TopicTest extends AppTest {

    /** The device's media store: the photos and videos a test put on the device. */
    public static class Media extends ContentProvider {
        /**
         * Static so that the tests and the provider instance Robolectric creates see the same
         * lists. Paths are listed in the order photo() added them.
         */
        static final List<String> photos = new ArrayList<>();
        /**
         * Null means the device has no video, so video queries return an empty cursor.
         */
        static String video;

        @Override
        public boolean onCreate() {
            // Returning true reports that the provider loaded.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The cursor takes the caller's projection, and rows are filled by position: one value
            // for image queries, and id 1, path and a duration of 95000 ms for video queries. A
            // row whose length differs from the projection's column count makes MatrixCursor
            // throw. Any other URI gets an empty cursor.
            MatrixCursor c = new MatrixCursor(projection);
            if (uri.getPath().contains("images")) {
                for (String p : photos) c.addRow(new Object[]{p});
            } else if (uri.getPath().endsWith("video/media") && video != null) {
                c.addRow(new Object[]{1, video, 95000});
            }
            return c;
        }

        @Override
        public String getType(Uri uri) {
            // Writes and type lookups are accepted and ignored. Tests change the device's media
            // only through photos and video.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String s, String[] a) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues v, String s, String[] a) {
            return 0;
        }
    }

    @Before
    public void emptyDevice() {
        // Without this, photos and the video from one test would show up in the next, because the
        // fields are static.
        Media.photos.clear();
        Media.video = null;
    }

    // ---- helpers

    private static View row(ListView list, int i) {
        // Index 0 is the first data row, after any headers. A fresh view is built from the
        // adapter's current data rather than the list's laid-out child, so it reflects updates
        // even when the list was never laid out.
        return list.getAdapter().getView(i + list.getHeaderViewsCount(), null, list);
    }

    private static int rows(ListView list) {
        // Counts only data rows. For example, 12 adapter items with one header and one footer
        // count as 10.
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * Building the activity with the very intent that started it passes its extras on, as a real
     * launch would.
     */
    private static <T extends Activity> T open(Intent intent, Class<T> cls) {
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private static Intent next(Activity from, Class<?> cls) {
        // This fails with a NullPointerException when nothing was started, and it consumes the
        // intent, so each call reads the next start.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static TopictDetailsActivity feed(String title) {
        // Only the title is set, so a feed opened this way can depend only on the title to load
        // its posts.
        TopicBean topic = new TopicBean();
        topic.setTitle(title);
        return open(new Intent(context(), TopictDetailsActivity.class).putExtra("topic", topic), TopictDetailsActivity.class);
    }

    /** Clicks the first view under root whose text starts with prefix. */
    private static boolean clickText(View root, String prefix) {
        // The search is depth-first, and buttons match too because they are TextViews.
        // performClick returns false when no listener ran, and the caller's loop then keeps
        // looking at later siblings.
        if (root instanceof TextView && ((TextView) root).getText().toString().startsWith(prefix)) {
            return root.performClick();
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            if (clickText(((ViewGroup) root).getChildAt(i), prefix)) return true;
        }
        return false;
    }

    private static void tapChip(Activity a, String title) {
        RecyclerView rv = a.findViewById(R.id.id_recyclerview_horizontal);
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            // Every position is bound into a fresh holder of view type 0. The helper assumes the
            // chips use a single view type, and it fails the test when no chip has the title.
            RecyclerView.ViewHolder vh = rv.getAdapter().createViewHolder(rv, 0);
            rv.getAdapter().bindViewHolder(vh, i);
            if (text(vh.itemView, R.id.titleTxt).equals(title)) {
                vh.itemView.findViewById(R.id.titleTxt).performClick();
                return;
            }
        }
        fail("no chip " + title);
    }

    /** A photo as a camera writes it: a JPEG of some hundred KB. */
    private static void photo(String name) throws Exception {
        // Noise seeded from the name gives the same picture for the same name, and noise
        // compresses poorly, so the JPEG is large, like a camera photo.
        BufferedImage img = new BufferedImage(480, 480, BufferedImage.TYPE_INT_RGB);
        Random random = new Random(name.hashCode());
        for (int x = 0; x < 480; x++) for (int y = 0; y < 480; y++) img.setRGB(x, y, random.nextInt());
        File f = new File(context().getExternalFilesDir(null), name);
        ImageIO.write(img, "jpg", f);
        // Registering the path makes the file appear in the picker's image query, in the order
        // photos were added.
        Media.photos.add(f.getPath());
    }

    /** In the photo picker the editor just opened: ticks the cells, confirms and hands the choice back. */
    private static void choosePhotos(TopicPullActivity pull, int... cells) {
        Intent pick = next(pull, BGAPhotoPickerActivity.class);
        BGAPhotoPickerActivity picker = open(pick, BGAPhotoPickerActivity.class);
        GridView cellsView = findGrid(picker.getWindow().getDecorView());
        // Each cell index is passed as both position and id. The tests tick from cell 1 upward for
        // their photos.
        for (int cell : cells) cellsView.performItemClick(null, cell, cell);
        assertTrue(clickText(picker.getWindow().getDecorView(), "完成"));
        // The picker's result is delivered against the original pick intent, so the editor sees
        // its own request code.
        shadowOf(pull).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
    }

    private static GridView findGrid(View v) {
        if (v instanceof GridView) return (GridView) v;
        // Returns the first GridView in depth-first order, or null when there is none.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            GridView g = findGrid(((ViewGroup) v).getChildAt(i));
            if (g != null) return g;
        }
        return null;
    }

    private static void pickCircle(Activity a) {
        a.findViewById(R.id.getCircleView).performClick();
        // android.R.id.button1 is the dialog's positive button, which accepts the circle the
        // dialog offers; the tests then expect circle 301.
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
    }

    /** Where the location fix leaves the user (as the home screen stores it). */
    private static void located() {
        // commit writes synchronously, so an activity built right after reads the place. Posts
        // that use no map pick carry these coordinates, as the LonCode check in postRecordedVideo
        // shows.
        context().getSharedPreferences("user_info", Context.MODE_PRIVATE).edit().putString("local", "通州区新华大街")
                .putString("latCode", "39.9").putString("lonCode", "116.65").commit();
    }

    private JsonObject lastPost() {
        // The last stored post is the newest one; the call throws when the list is empty.
        return server.store().list("posts").get(server.store().list("posts").size() - 1).getAsJsonObject();
    }

    // ---- topic lists

    /** hot topics page, load more and refresh; a topic opens its feed; newest, my topics and search by title. */
    @Test
    public void topicLists() {
        signIn("guid-1001");
        // Eight topics with ids 610 to 617 from another user. The date suffix rises with i, so the
        // topic titled with 7 is the newest and heads the newest list.
        for (int i = 0; i < 8; i++) {
            JsonObject t = new JsonObject();
            t.addProperty("ID", "61" + i);
            t.addProperty("Title", "话题" + i);
            t.addProperty("ImgURL", "");
            t.addProperty("UserGuid", "guid-1002");
            t.addProperty("TimeDate", "2026-12-1" + i);
            server.store().list("topics").add(t);
        }
        MoreTopicActivity more = Robolectric.buildActivity(MoreTopicActivity.class).setup().get();
        waitForRequests("55", 1);
        ListView list = more.findViewById(R.id.listView);
        // The first page has 10 rows; load more appends two and refresh goes back to 10, so the
        // pages replace rather than append on refresh.
        assertEquals(10, rows(list));
        // hot: topics with posters first (one each, newest first), then the rest
        assertEquals("美食", text(row(list, 0), R.id.title));
        assertEquals("1人参与", text(row(list, 0), R.id.content));
        assertEquals("0人参与", text(row(list, 4), R.id.content));
        // The load-more footer is the adapter's last item, and clicking its content view asks for
        // the next page.
        list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list)
                .findViewById(R.id.load_list_footer_content).performClick();
        waitForRequests("55", 2);
        assertEquals(12, rows(list));
        more.onRefresh();
        waitForRequests("55", 3);
        assertEquals(10, rows(list));
        // Row 3's image opens that row's topic feed, with the topic passed as a Serializable
        // extra.
        row(list, 3).findViewById(R.id.img).performClick();
        assertEquals("运河", ((TopicBean) next(more, TopictDetailsActivity.class).getSerializableExtra("topic")).getTitle());

        more.findViewById(R.id.zxTopicView).performClick();
        TheNewTopicActivity newest = open(next(more, TheNewTopicActivity.class), TheNewTopicActivity.class);
        waitForRequests("55", 4);
        assertEquals("话题7", text(row((ListView) newest.findViewById(R.id.listView), 0), R.id.title));

        more.findViewById(R.id.wdTopicView).performClick();
        MyTopicActivity mine = open(next(more, MyTopicActivity.class), MyTopicActivity.class);
        waitForRequests("55", 5);
        ListView myList = mine.findViewById(R.id.listView);
        assertEquals(1, rows(myList));
        assertEquals("运河", text(row(myList, 0), R.id.title));

        more.findViewById(R.id.search).performClick();
        TopicSearchActivity search = open(next(more, TopicSearchActivity.class), TopicSearchActivity.class);
        EditText edit = search.findViewById(R.id.editText);
        edit.setText("冬");
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitForRequests("55", 6);
        // The search is the sixth code-55 request, index 5, and it sends the typed text as title.
        assertEquals("冬", server.store().requests("55").get(5).get("title"));
        ListView found = search.findViewById(R.id.listView);
        assertEquals(1, rows(found));
        row(found, 0).performClick();
        assertEquals("冬日", ((TopicBean) next(search, TopictDetailsActivity.class).getSerializableExtra("topic")).getTitle());
    }

    // ---- a topic's feed

    /** a topic's feed in its three sorts; like, follow, block and report from the post menu; a post opens, and so does its third photo. */
    @Test
    public void topicFeed() {
        signIn("guid-1002");
        // Post 405 gets four images. Gson's parser accepts the unquoted keys and single quotes.
        server.store().find("posts", "ID", "405").add("Imgs",
                new JsonParser().parse("[{ImgURL:'a.jpg'},{ImgURL:'b.jpg'},{ImgURL:'c.jpg'},{ImgURL:'d.jpg'}]"));
        TopictDetailsActivity feed = feed("运河");
        waitForRequests("35", 1);
        ListView list = feed.findViewById(R.id.listView);
        // Position 0 of the adapter is the header holding the sort buttons and the participant
        // count.
        View header = list.getAdapter().getView(0, null, list);
        assertEquals("已有1人参与", text(header, R.id.textTxt));
        assertEquals(2, rows(list));
        assertEquals("#运河# 日落时分", text(row(list, 0), R.id.content));
        // four photos sit two by two, so the lower left one is the third
        row(list, 0).findViewById(R.id.img11).performClick();
        // Positions start at 0, so the third photo is position 2.
        assertEquals(2, next(feed, ImageZoomActivity.class).getIntExtra(ImageZoomActivity.EXTRA_POSITION, -1));
        header.findViewById(R.id.rb2).performClick();
        waitForRequests("35", 2);
        // The second sort sends orderType "1", and a different post comes first.
        assertEquals("1", server.store().requests("35").get(1).get("orderType"));
        assertEquals("#运河# 清晨的运河大桥", text(row(list, 0), R.id.content));
        header.findViewById(R.id.rb3).performClick();
        waitForRequests("35", 3);
        // The third sort returns no posts. The list empties and a toast says so.
        assertEquals(0, rows(list));
        assertEquals("暂无更多数据", ShadowToast.getTextOfLatestToast());
        header.findViewById(R.id.rb1).performClick();
        waitForRequests("35", 4);
        assertEquals(2, rows(list));

        // Liking sends code 10 and updates the row's counts in place, without reloading the feed.
        row(list, 0).findViewById(R.id.zanre).performClick();
        waitForRequests("10", 1);
        assertEquals("北京市通州区  5阅读  1赞  0评论", text(row(list, 0), R.id.news_info_tv));

        row(list, 0).findViewById(R.id.guanzhu).performClick();
        // menu is read from the first popup and checked again after later clicks, so these checks
        // rely on the feed reusing the same popup content view.
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals("关注", text(menu, R.id.id_btn_gz));
        menu.findViewById(R.id.id_btn_gz).performClick();
        waitForRequests("22", 1);
        assertEquals("已关注", ShadowToast.getTextOfLatestToast());
        // the author's other post is marked too
        row(list, 1).findViewById(R.id.guanzhu).performClick();
        assertEquals("取消关注", text(menu, R.id.id_btn_gz));
        // Blocking sends code 73 and removes the blocked author's post from the list, leaving one
        // row.
        menu.findViewById(R.id.id_btn_pb).performClick();
        waitForRequests("73", 1);
        assertEquals("屏蔽成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, rows(list));

        row(list, 0).findViewById(R.id.guanzhu).performClick();
        menu.findViewById(R.id.id_btn_jb).performClick();
        // The row left is post 405, so the report screen receives its id as new_id.
        assertEquals("405", next(feed, JuBaoActivity.class).getStringExtra("new_id"));
        row(list, 0).performClick();
        assertTrue(next(feed, WebCurrencyActivity.class).getStringExtra("url").contains("group.html?id=405&"));

        // the blocked post stays away, the like and the follow stay
        feed.onRefresh();
        waitForRequests("35", 5);
        assertEquals(1, rows(list));
        assertEquals("北京市通州区  5阅读  1赞  0评论", text(row(list, 0), R.id.news_info_tv));
        row(list, 0).findViewById(R.id.guanzhu).performClick();
        assertEquals("取消关注", text(menu, R.id.id_btn_gz));
    }

    // ---- publishing a post

    /** publish a post: refused without a circle; circle picked (112), topic chip, photos, place, sent (108); shown in the circle's and the topic's feeds. */
    @Test
    public void publishPost() throws Exception {
        signIn("guid-1001");
        located();
        // "media" is the MediaStore authority, so the picker's MediaStore queries reach the Media
        // provider.
        Robolectric.setupContentProvider(Media.class, "media");
        photo("a.jpg");
        photo("b.jpg");
        TopicPullActivity pull = Robolectric.buildActivity(TopicPullActivity.class).setup().get();
        waitForRequests("55", 1);
        waitForRequests("112", 1);
        EditText content = pull.findViewById(R.id.content);
        content.setText("雪中的燃灯塔 ");
        // Sending before a circle is chosen is refused with a toast. No code-108 request is made,
        // and the later wait for the first one relies on that.
        pull.findViewById(R.id.sendView).performClick();
        assertEquals("请先选择圈子", ShadowToast.getTextOfLatestToast());
        pickCircle(pull);
        assertEquals("通州摄影圈", text(pull.getWindow().getDecorView(), R.id.circle_tv));
        tapChip(pull, "冬日");
        // The chip tag is appended after the existing text, trailing space included.
        assertEquals("雪中的燃灯塔 #冬日#", content.getText().toString());

        // the picker asks for storage and camera first; it opens once they are granted
        BGASortableNinePhotoLayout grid = pull.findViewById(R.id.snpl_moment_add_photos);
        // With no photos yet, child 0 is the add cell.
        grid.getChildAt(0).performClick();
        assertEquals(76, shadowOf(pull).getLastRequestedPermission().requestCode);
        String[] perms = shadowOf(pull).getLastRequestedPermission().requestedPermissions;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(perms);
        // The grant array has two entries, matching the two permissions the picker asked for with
        // request code 76.
        pull.onRequestPermissionsResult(76, perms, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        choosePhotos(pull, 1, 2);
        // Two photos plus the add cell make three children.
        assertEquals(3, grid.getChildCount());

        pull.findViewById(R.id.position).performClick();
        Intent where = next(pull, MapSelectActivity.class);
        MapSelectActivity map = open(where, MapSelectActivity.class);
        ((MapView) map.findViewById(R.id.main_bdmap)).getMap().performMapClick(new LatLng(39.9075, 116.6565));
        // The place name is filled in after the map click, so the test waits for the title before
        // confirming.
        waitFor(() -> !text(map.getWindow().getDecorView(), R.id.top_title).isEmpty());
        map.findViewById(R.id.right).performClick();
        Intent place = shadowOf(map).getResultIntent();
        shadowOf(pull).receiveResult(where, Activity.RESULT_OK, place);
        assertEquals(place.getStringExtra("address"), text(pull.getWindow().getDecorView(), R.id.position_tv));

        pull.findViewById(R.id.sendView).performClick();
        waitForRequests("108", 1);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        assertTrue(pull.isFinishing());
        Request sent = server.store().requests("108").get(0);
        // Both photos are uploaded as files in the same code-108 request.
        assertEquals(2, sent.fileNames.size());
        assertEquals("冬日", sent.get("tagslist"));
        JsonObject post = lastPost();
        assertEquals("301", post.get("GroupID").getAsString());
        assertEquals(place.getStringExtra("address"), post.get("Address").getAsString());
        // The coordinates come from the map click, not from the stored place.
        assertEquals("39.9075", post.get("LatCode").getAsString());
        CircleHomeActivity circle = open(new Intent(context(), CircleHomeActivity.class).putExtra("Circle_ID", "301"), CircleHomeActivity.class);
        waitForRequests("109", 1);
        // Item 0 of the circle's list is not a post, so the new post is item 1.
        assertEquals(post.get("ID").getAsString(), ((CircleDynamic) ((ListView) circle.findViewById(R.id.listView)).getAdapter().getItem(1)).getID());

        TopictDetailsActivity feed = feed("冬日");
        waitForRequests("35", 1);
        ListView list = feed.findViewById(R.id.listView);
        assertEquals(2, rows(list));
        assertEquals("雪中的燃灯塔 #冬日#", text(row(list, 0), R.id.content));
        // The new post comes first in the feed and shows its photo area, v2.
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.v2).getVisibility());
    }

    /** Publishing faults: empty text refused; a rejected send keeps the text; a photo dropped in the preview is not sent; a second send starts at the first photo. */
    @Test
    public void publishRejectedThenResent() throws Exception {
        signIn("guid-1001");
        located();
        Robolectric.setupContentProvider(Media.class, "media");
        photo("a.jpg");
        photo("b.jpg");
        photo("c.jpg");
        // Granting up front lets the add cell open the picker at once, skipping publishPost's
        // permission step.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        // opened from a circle the user has not joined
        TopicPullActivity pull = open(new Intent(context(), TopicPullActivity.class).putExtra("groupID", "302"), TopicPullActivity.class);
        waitForRequests("112", 1);
        // Empty text is refused before any circle or server check.
        pull.findViewById(R.id.sendView).performClick();
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        EditText content = pull.findViewById(R.id.content);
        content.setText("运河边的雪");
        BGASortableNinePhotoLayout grid = pull.findViewById(R.id.snpl_moment_add_photos);
        grid.getChildAt(0).performClick();
        choosePhotos(pull, 1, 2, 3);
        // Once photos exist, child 0 is the first photo, and tapping it opens the preview instead
        // of the picker.
        grid.getChildAt(0).performClick();
        Intent preview = next(pull, BGAPhotoPickerPreviewActivity.class);
        BGAPhotoPickerPreviewActivity pv = open(preview, BGAPhotoPickerPreviewActivity.class);
        // This unticks the photo on show. The confirm label then reads a count of 2, and the grid
        // keeps two photos plus the add cell.
        clickText(pv.getWindow().getDecorView(), "选择");
        assertTrue(clickText(pv.getWindow().getDecorView(), "完成(2"));
        shadowOf(pull).receiveResult(preview, Activity.RESULT_OK, shadowOf(pv).getResultIntent());
        assertEquals(3, grid.getChildCount());

        pull.findViewById(R.id.sendView).performClick();
        // With circle 302 the send does reach the server, which rejects it. The editor stays open
        // and keeps the text.
        waitForRequests("108", 1);
        assertEquals("请先加入该圈子", ShadowToast.getTextOfLatestToast());
        assertFalse(pull.isFinishing());
        assertEquals("运河边的雪", content.getText().toString());

        pickCircle(pull);
        pull.findViewById(R.id.sendView).performClick();
        waitForRequests("108", 2);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        // The resend uploads the two photos left, not three, and the stored post lists two images.
        assertEquals(2, server.store().requests("108").get(1).fileNames.size());
        assertEquals(2, lastPost().getAsJsonArray("Imgs").size());
        assertEquals("301", lastPost().get("GroupID").getAsString());
    }

    // ---- video posts

    private static File clip(String name) throws Exception {
        File f = new File(Environment.getExternalStorageDirectory(), name);
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            // The content is 4096 zero bytes. It only has to exist; what the app reads about it
            // comes from the metadata registered below.
            out.write(new byte[4096]);
        }
        // what the device's decoder reads from the clip: its length, size and frames
        ShadowMediaMetadataRetriever.addMetadata(f.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "95000");
        ShadowMediaMetadataRetriever.addMetadata(f.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "320");
        ShadowMediaMetadataRetriever.addMetadata(f.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "240");
        Bitmap frame = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
        // Frame times are in microseconds: 1 and 47500000, which is 47.5 s, half the 95000 ms
        // duration.
        for (long t : new long[]{1, 47500000}) ShadowMediaMetadataRetriever.addFrame(f.getPath(), t, frame);
        return f;
    }

    /** a clip recorded from the video screen opens the video post screen, which posts it to the circle (108); the feed shows its length. */
    @Test
    public void postRecordedVideo() throws Exception {
        // Storage is marked mounted so the video screen can use external storage.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        signIn("guid-1002");
        located();
        VideoActivity video = open(new Intent(context(), VideoActivity.class).putExtra("groupID", "302"), VideoActivity.class);
        video.findViewById(R.id.recordTxt).performClick();
        Intent capture = shadowOf(video).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, capture.getAction());
        Uri out = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The clip is written to "revoeye" under external storage, with the name the capture
        // intent chose, which is where the video screen expects the recording.
        File f = clip("revoeye/" + out.getLastPathSegment());
        // An empty result intent is enough, because the video screen uses its own output path, as
        // the videopath check shows.
        shadowOf(video).receiveResult(capture, Activity.RESULT_OK, new Intent());
        Intent send = next(video, LSYLocalRecordSeccessfulActivity.class);
        assertEquals(f.getPath(), send.getStringExtra("videopath"));
        LSYLocalRecordSeccessfulActivity post = open(send, LSYLocalRecordSeccessfulActivity.class);
        waitForRequests("55", 1);
        waitForRequests("112", 1);
        assertEquals("运河跑团", text(post.getWindow().getDecorView(), R.id.circle_tv));
        ((EditText) post.findViewById(R.id.word2)).setText("晨跑打卡 ");
        tapChip(post, "跑步");
        post.findViewById(R.id.right).performClick();
        waitForRequests("108", 1);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        assertTrue(post.isFinishing());
        Request sent = server.store().requests("108").get(0);
        // The video post is sent with categoryID "3" and uploads both a video and an img file.
        assertEquals("3", sent.get("categoryID"));
        assertTrue(sent.fileNames.containsKey("video") && sent.fileNames.containsKey("img"));
        // No map place is picked, so the post carries the longitude that located() stored.
        assertEquals("116.65", lastPost().get("LonCode").getAsString());

        TopictDetailsActivity feed = feed("跑步");
        waitForRequests("35", 1);
        View first = row((ListView) feed.findViewById(R.id.listView), 0);
        assertEquals("晨跑打卡 #跑步#", text(first, R.id.content));
        assertEquals(View.VISIBLE, first.findViewById(R.id.v).getVisibility());
        // The 95000 ms duration is 95 s, shown as 01:35.
        assertEquals("01:35", text(first, R.id.videotime));
    }

    /** the local-video picker lists the device's videos and hands the chosen one back to the video screen. */
    @Test
    public void pickLocalVideo() throws Exception {
        signIn("guid-1002");
        // The video is set before the provider is registered, so the picker's first query lists
        // it.
        Media.video = clip("Movies/walk.mp4").getPath();
        Robolectric.setupContentProvider(Media.class, "media");
        VideoActivity video = open(new Intent(context(), VideoActivity.class).putExtra("groupID", ""), VideoActivity.class);
        video.findViewById(R.id.localTxt).performClick();
        Intent pick = next(video, FindVideoActivity.class);
        FindVideoActivity find = open(pick, FindVideoActivity.class);
        GridView grid = find.findViewById(R.id.listView);
        // The grid fills after the query completes, so the test waits for its single item.
        waitFor(() -> grid.getAdapter().getCount() == 1);
        assertEquals("01:35", text(grid.getAdapter().getView(0, null, grid), R.id.timeTxt));
        // Choosing sets RESULT_OK with the video as a Serializable EntityVideo under "data". The
        // video screen then opens the post screen with that path.
        grid.performItemClick(null, 0, 0);
        assertEquals(Activity.RESULT_OK, shadowOf(find).getResultCode());
        Intent chosen = shadowOf(find).getResultIntent();
        assertEquals(Media.video, ((EntityVideo) chosen.getSerializableExtra("data")).getPath());
        shadowOf(video).receiveResult(pick, Activity.RESULT_OK, chosen);
        assertEquals(Media.video, next(video, LSYLocalRecordSeccessfulActivity.class).getStringExtra("videopath"));
    }
}
