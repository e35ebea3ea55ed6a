/*
 * Part of the backend stand-in (see StubServer): topics and publishing posts.
 * 55 topics (hot or newest; a user's own; by title; those used in a circle; paged), with the number of users
 * who posted under each; 35 a topic's posts (newest, hottest, featured), without those the viewer blocked;
 * 112 the circles a user belongs to; 108 a post to a circle and 14 a post without one (multipart photos, or a
 * video with its cover), whose #tags# become topics when new.
 */
package stubserver;

import static stubserver.Store.now;
import static stubserver.Store.text;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class TopicActions {

    private TopicActions() {
    }

    static void register(StubServer server) {
        server.on("55", (r, s) -> {
            String title = r.get("title").replace("#", "").trim();
            String mine = r.get("userGuid");
            String groupID = r.get("groupID");
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject topic : Store.items(s.list("topics"))) {
                String tag = tag(text(topic, "Title"));
                if (!title.isEmpty() && !text(topic, "Title").contains(title)) {
                    continue;
                }
                if (!mine.isEmpty() && !text(topic, "UserGuid").equals(mine) && tagged(s, tag, "UserGuid", mine).isEmpty()) {
                    continue;
                }
                if (!groupID.isEmpty() && tagged(s, tag, "GroupID", groupID).isEmpty()) {
                    continue;
                }
                found.add(topicView(topic, s));
            }
            // orderType 2: newest first; otherwise (1, or none as the circle screens send): most users first
            Comparator<JsonObject> newest = (a, b) -> text(b, "TimeDate").compareTo(text(a, "TimeDate"));
            found.sort(r.get("orderType").equals("2") ? newest
                    : Comparator.<JsonObject>comparingInt(t -> -Integer.parseInt(text(t, "UserCount"))).thenComparing(newest));
            JsonObject answer = Store.ok("");
            answer.add("ResultMessage", Store.page(found, r.getInt("pageIndex", 1), r.getInt("pageSize", 10)));
            return answer;
        });
        server.on("35", (r, s) -> {
            String title = r.get("tags").replace("#", "").trim();
            String viewer = r.get("userGuid");
            List<JsonObject> posts = new ArrayList<>();
            for (JsonObject post : tagged(s, tag(title), null, null)) {
                if (s.blocked(viewer, text(post, "ID"))) {
                    continue;
                }
                // orderType 2 (精华): featured posts only
                if (r.get("orderType").equals("2") && post.get("IsHot").getAsInt() != 1) {
                    continue;
                }
                posts.add(postView(post, s, viewer));
            }
            Comparator<JsonObject> newest = (a, b) -> (text(b, "TimeDate") + pad(b)).compareTo(text(a, "TimeDate") + pad(a));
            // orderType 1 (热门): most read and liked first
            posts.sort(r.get("orderType").equals("1")
                    ? Comparator.<JsonObject>comparingInt(p -> -(p.get("ClickCount").getAsInt() + p.get("ZanCount").getAsInt())).thenComparing(newest)
                    : newest);
            JsonArray page = Store.page(posts, r.getInt("pageIndex", 1), r.getInt("pageSize", 10));
            JsonObject answer = page.size() > 0 ? Store.ok("") : Store.result("2", "");
            JsonObject topic = s.find("topics", "Title", title);
            answer.addProperty("tagsUserCount", String.valueOf(authors(s, tag(title)).size()));
            answer.addProperty("tagsImg", topic == null ? "" : text(topic, "ImgURL"));
            answer.add("ResultList", page);
            return answer;
        });
        server.on("112", (r, s) -> {
            String guid = r.get("userGuid");
            if (s.user(guid) == null) {
                return Store.fail("请先登录");
            }
            JsonArray list = new JsonArray();
            for (JsonObject circle : Store.items(s.list("circles"))) {
                if (member(circle, guid)) {
                    JsonObject item = new JsonObject();
                    item.addProperty("ID", text(circle, "ID"));
                    item.addProperty("Title", text(circle, "Title"));
                    item.addProperty("ImgURL", text(circle, "ImgURL"));
                    list.add(item);
                }
            }
            JsonObject answer = Store.ok("");
            answer.add("ResultMessage", list);
            return answer;
        });
        server.on("108", TopicActions::publish);
        server.on("14", TopicActions::publish);
    }

    /** 108 (to the circle groupID) and 14 (no circle): the post as the feeds then show it. */
    private static JsonObject publish(Request r, Store s) {
        String guid = r.get("userGuid");
        if (s.user(guid) == null) {
            return Store.fail("请先登录");
        }
        String groupID = r.get("code").equals("108") ? r.get("groupID") : "";
        if (r.get("code").equals("108")) {
            JsonObject circle = s.find("circles", "ID", groupID);
            if (circle == null) {
                return Store.fail("圈子不存在");
            }
            if (!member(circle, guid)) {
                return Store.fail("请先加入该圈子");
            }
        }
        String remark = r.get("Remark").trim();
        if (remark.isEmpty() && r.fileNames.isEmpty()) {
            return Store.fail("请输入内容");
        }
        String id = s.newId();
        String category = r.get("categoryID").isEmpty() ? "1" : r.get("categoryID");
        JsonObject post = new JsonObject();
        post.addProperty("ID", id);
        post.addProperty("GroupID", groupID);
        post.addProperty("UserGuid", guid);
        post.addProperty("Title", r.get("groupTitle").trim().isEmpty() ? remark : r.get("groupTitle").trim());
        post.addProperty("Remark", remark);
        post.addProperty("CategoryID", category);
        JsonArray imgs = new JsonArray();
        String video = "";
        for (Map.Entry<String, String> file : r.fileNames.entrySet()) {
            String url = s.keep(r, file.getKey());
            if (file.getKey().equals("video")) {
                video = url;
            } else {
                JsonObject img = new JsonObject();
                img.addProperty("ImgURL", url);
                imgs.add(img);
            }
        }
        post.add("Imgs", imgs);
        post.addProperty("VideoURL", video);
        // the video screen sends the clip's length (ms) in IsAnony
        post.addProperty("VideoLong", video.isEmpty() ? "0" : String.valueOf(r.getInt("IsAnony", 0)));
        post.addProperty("IsTop", "0");
        post.addProperty("IsHot", 0);
        post.addProperty("ClickCount", 0);
        post.addProperty("TimeDate", Store.now());
        post.addProperty("Address", known(r.get("address")));
        post.addProperty("LatCode", known(r.get("latCode")));
        post.addProperty("LonCode", known(r.get("lonCode")));
        post.addProperty("ShareHref", "");
        post.add("Likes", new JsonArray());
        post.addProperty("CommentCount", "0");
        s.list("posts").add(post);
        String tags = r.get("tagslist").isEmpty() ? r.get("tagsList") : r.get("tagslist");
        for (String t : tags.split(",")) {
            if (!t.trim().isEmpty() && s.find("topics", "Title", t.trim()) == null) {
                JsonObject topic = new JsonObject();
                topic.addProperty("ID", s.newId());
                topic.addProperty("Title", t.trim());
                topic.addProperty("ImgURL", "");
                topic.addProperty("UserGuid", guid);
                topic.addProperty("TimeDate", Store.now());
                s.list("topics").add(topic);
            }
        }
        return Store.ok("发布成功");
    }

    static JsonObject topicView(JsonObject topic, Store s) {
        JsonObject item = topic.deepCopy();
        String tag = tag(text(topic, "Title"));
        Set<String> groups = new HashSet<>();
        for (JsonObject post : tagged(s, tag, null, null)) {
            groups.add(text(post, "GroupID"));
        }
        item.addProperty("UserCount", String.valueOf(authors(s, tag).size()));
        item.addProperty("Groups", String.valueOf(groups.size()));
        return item;
    }

    /** A post as the topic feed (News) reads it, with its author, likes and whether the viewer follows the author. */
    private static JsonObject postView(JsonObject post, Store s, String viewer) {
        JsonObject item = post.deepCopy();
        item.remove("Likes");
        JsonObject author = s.user(text(post, "UserGuid"));
        item.addProperty("TurnType", "0");
        item.addProperty("CategoryID", post.has("CategoryID") ? text(post, "CategoryID") : "1");
        item.addProperty("UserName", author == null ? "" : text(author, "UserName"));
        item.addProperty("UserImgURL", author == null ? "" : text(author, "UserImgURL"));
        item.addProperty("UserMinImgURL", author == null ? "" : text(author, "UserImgURL"));
        item.addProperty("UserVipType", author == null ? 0 : author.get("UserVipType").getAsInt());
        JsonObject circle = s.find("circles", "ID", text(post, "GroupID"));
        item.addProperty("GroupName", circle == null ? "" : text(circle, "Title"));
        Set<String> likes = new HashSet<>();
        for (JsonElement g : post.getAsJsonArray("Likes")) {
            likes.add(g.getAsString());
        }
        for (JsonObject f : s.where("favourites", "ID", text(post, "ID"))) {
            if (text(f, "CategoryID").equals("1")) {
                likes.add(text(f, "UserGuid"));
            }
        }
        item.addProperty("ZanCount", likes.size());
        item.addProperty("IsZan", likes.contains(viewer) ? "1" : "0");
        boolean follows = false;
        for (JsonObject f : s.where("follows", "UserGuid", viewer)) {
            follows |= text(f, "ToGuid").equals(text(post, "UserGuid"));
        }
        item.addProperty("IsFriends", follows ? "1" : "0");
        item.addProperty("IsRead", "0");
        return item;
    }

    /** Posts whose text carries the tag, optionally only those whose field has the value. */
    private static List<JsonObject> tagged(Store s, String tag, String field, String value) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject post : Store.items(s.list("posts"))) {
            if (text(post, "Remark").contains(tag) && (field == null || text(post, field).equals(value))) {
                out.add(post);
            }
        }
        return out;
    }

    private static Set<String> authors(Store s, String tag) {
        Set<String> users = new HashSet<>();
        for (JsonObject post : tagged(s, tag, null, null)) {
            users.add(text(post, "UserGuid"));
        }
        return users;
    }

    private static boolean member(JsonObject circle, String guid) {
        return text(circle, "OwnerUserGuid").equals(guid)
                || circle.has("Members") && circle.get("Members").toString().contains("\"" + guid + "\"");
    }

    private static String tag(String title) {
        return "#" + title.replace("#", "") + "#";
    }

    /** Newest first among posts of the same minute: the later id. */
    private static String pad(JsonObject post) {
        return String.format("%08d", Integer.parseInt(text(post, "ID")));
    }

    /** The app sends the text "null" for a place it does not have. */
    private static String known(String value) {
        return value.equals("null") ? "" : value;
    }
}
