/*
 * Part of the backend stand-in (see StubServer): circles and their posts. 101 the circle posts feed (sorted,
 * paged), 104 the hot circles, 109 a circle with its posts (the visit goes to list "browses", Kind "circle"),
 * 69 join or quit, 66 like toggle (a post's Likes), 78 feature (owner), 67 members, 71 remove a member (owner),
 * 68 a member's data, 72 a member's posts in a circle, 57 categories, 58 create or, with id, edit a circle
 * (multipart icon), 106 circles by section, 60 circles by category or name (with cateID 1 also the posts that
 * hold the word), 74 hot words, 62 rich post (multipart images), 59 my circles, 77 their order (list
 * "circleOrders": {UserGuid, Groups [ids]}).
 */
package stubserver;

import static stubserver.Store.now;
import static stubserver.Store.text;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;

public final class CircleActions {

    private CircleActions() {
    }

    static void register(StubServer server) {
        server.on("101", (r, s) -> {
            JsonObject answer = Store.ok("");
            answer.add("GroupNews", postPage(sorted(Store.items(s.list("posts")), r.get("orderType")), r, s, r.get("userGuid")));
            return answer;
        });
        // 104: the circles tab's grid, the hot circles and an entry "0" for all of them
        server.on("104", (r, s) -> {
            JsonArray list = new JsonArray();
            for (JsonObject circle : s.where("circles", "IsHot", "1")) {
                list.add(circleView(circle, s, r.get("userGuid")));
            }
            JsonObject more = new JsonObject();
            more.addProperty("ID", "0");
            more.addProperty("Title", "更多");
            more.addProperty("ImgURL", "");
            list.add(more);
            JsonObject answer = Store.ok("");
            answer.add("ResultMessage", list);
            return answer;
        });
        server.on("109", (r, s) -> {
            JsonObject circle = s.find("circles", "ID", r.get("id"));
            if (circle == null) {
                return Store.fail("圈子不存在");
            }
            String viewer = r.get("userGuid");
            if (s.user(viewer) != null) {
                browsed(s, viewer, r.get("id"));
            }
            JsonObject owner = s.user(text(circle, "OwnerUserGuid"));
            JsonObject answer = Store.ok("");
            answer.addProperty("MainUserName", owner == null ? "" : text(owner, "UserName"));
            answer.addProperty("groupTel", text(circle, "GroupTel"));
            answer.addProperty("fromUser", text(circle, "OwnerUserGuid"));
            answer.addProperty("cateID", text(circle, "CateID").equals("1") ? 1 : 0);
            answer.add("GroupInfo", circleView(circle, s, viewer));
            List<JsonObject> posts = new ArrayList<>();
            for (JsonObject post : s.where("posts", "GroupID", r.get("id"))) {
                if (!s.blocked(viewer, text(post, "ID"))) {
                    posts.add(post);
                }
            }
            answer.add("GroupNewsList", postPage(sorted(posts, r.get("orderType")), r, s, viewer));
            return answer;
        });
        // 69: cateID 1 join, 2 quit
        server.on("69", (r, s) -> {
            JsonObject circle = s.find("circles", "ID", r.get("id"));
            String guid = r.get("userGuid");
            if (s.user(guid) == null) {
                return Store.fail("请先登录");
            }
            if (circle == null) {
                return Store.fail("圈子不存在");
            }
            JsonArray members = circle.getAsJsonArray("Members");
            JsonPrimitive me = new JsonPrimitive(guid);
            if (r.get("cateID").equals("2")) {
                if (guid.equals(text(circle, "OwnerUserGuid"))) {
                    return Store.fail("圈主不能退出圈子");
                }
                return members.remove(me) ? Store.ok("已退出圈子") : Store.fail("你还没有加入该圈子");
            }
            if (members.contains(me)) {
                return Store.fail("你已加入该圈子");
            }
            members.add(me);
            return Store.ok("加入成功");
        });
        // 66: like or unlike a post (cateID "4" only unlikes); ResultCode 1 liked, 2 unliked
        server.on("66", (r, s) -> {
            JsonObject post = s.find("posts", "ID", r.get("id"));
            if (s.user(r.get("userGuid")) == null) {
                return Store.fail("请先登录");
            }
            if (post == null) {
                return Store.fail("帖子不存在");
            }
            JsonArray likes = post.getAsJsonArray("Likes");
            JsonPrimitive me = new JsonPrimitive(r.get("userGuid"));
            if (likes.remove(me)) {
                return Store.result("2", "已取消点赞");
            }
            if (r.get("cateID").equals("4")) {
                return Store.result("2", "已取消点赞");
            }
            likes.add(me);
            return Store.ok("点赞成功");
        });
        // 78: the circle's owner features (cateID 1) or unfeatures (2) a post
        server.on("78", (r, s) -> {
            JsonObject circle = s.find("circles", "ID", r.get("groupID"));
            JsonObject post = s.find("posts", "ID", r.get("id"));
            if (circle == null || post == null || !text(post, "GroupID").equals(r.get("groupID"))) {
                return Store.fail("帖子不存在");
            }
            if (!r.get("userGuid").equals(text(circle, "OwnerUserGuid"))) {
                return Store.fail("只有圈主可以加精");
            }
            boolean on = r.get("cateID").equals("1");
            post.addProperty("IsHot", on ? 1 : 0);
            return Store.ok(on ? "加精成功" : "已取消加精");
        });
        server.on("67", (r, s) -> {
            JsonObject circle = s.find("circles", "ID", r.get("id"));
            if (circle == null) {
                return Store.fail("圈子不存在");
            }
            List<JsonObject> users = new ArrayList<>();
            for (String guid : guids(circle.getAsJsonArray("Members"))) {
                JsonObject user = s.user(guid);
                if (user != null) {
                    JsonObject item = new JsonObject();
                    item.addProperty("UserGuid", guid);
                    item.addProperty("UserName", text(user, "UserName"));
                    item.addProperty("UserImgURL", text(user, "UserImgURL"));
                    item.addProperty("UserVipType", Integer.parseInt(text(user, "UserVipType")));
                    item.addProperty("IsVip", Integer.parseInt(text(user, "IsVip")));
                    users.add(item);
                }
            }
            JsonObject answer = Store.ok("");
            answer.add("GroupUsersList", Store.page(users, r.getInt("pageIndex", 1), r.getInt("pageSize", 10)));
            return answer;
        });
        // 71: the owner removes a member
        server.on("71", (r, s) -> {
            JsonObject circle = s.find("circles", "ID", r.get("groupID"));
            if (circle == null) {
                return Store.fail("圈子不存在");
            }
            if (!r.get("userGuid").equals(text(circle, "OwnerUserGuid"))) {
                return Store.fail("只有圈主可以移除成员");
            }
            if (r.get("toUserGuid").equals(r.get("userGuid"))) {
                return Store.fail("不能移除圈主");
            }
            return circle.getAsJsonArray("Members").remove(new JsonPrimitive(r.get("toUserGuid")))
                    ? Store.ok("删除成功") : Store.fail("该用户不是圈子成员");
        });
        server.on("68", (r, s) -> {
            JsonObject user = s.user(r.get("toUserGuid"));
            if (user == null) {
                return Store.fail("用户不存在");
            }
            JsonObject info = new JsonObject();
            for (String field : new String[]{"UserGuid", "UserName", "UserImgURL", "Gender", "UserRemark", "RegTime"}) {
                info.addProperty(field, text(user, field));
            }
            JsonObject answer = Store.ok("");
            answer.add("UserInfo", info);
            return answer;
        });
        // 72: a member's posts (userGuid) in a circle (groupID), newest first
        server.on("72", (r, s) -> {
            List<JsonObject> posts = new ArrayList<>();
            for (JsonObject post : s.where("posts", "UserGuid", r.get("userGuid"))) {
                if (r.get("groupID").isEmpty() || text(post, "GroupID").equals(r.get("groupID"))) {
                    posts.add(post);
                }
            }
            JsonObject answer = Store.ok("");
            answer.add("GroupNewsList", postPage(sorted(posts, "1"), r, s, ""));
            return answer;
        });
        server.on("57", (r, s) -> {
            JsonObject answer = Store.ok("");
            answer.add("ResultMessage", s.list("circleTypes").deepCopy());
            return answer;
        });
        // 58: create a circle, or with id edit it (its owner only); the icon comes as the multipart file "file"
        server.on("58", (r, s) -> {
            String guid = r.get("userGuid");
            if (s.user(guid) == null) {
                return Store.fail("请先登录");
            }
            if (r.get("groupName").trim().isEmpty()) {
                return Store.fail("请输入圈子名称");
            }
            if (s.find("circleTypes", "ID", r.get("classID")) == null) {
                return Store.fail("请选择圈子类别");
            }
            JsonObject circle;
            if (!r.get("id").isEmpty()) {
                circle = s.find("circles", "ID", r.get("id"));
                if (circle == null) {
                    return Store.fail("圈子不存在");
                }
                if (!guid.equals(text(circle, "OwnerUserGuid"))) {
                    return Store.fail("只有圈主可以修改圈子");
                }
            } else {
                for (JsonObject other : Store.items(s.list("circles"))) {
                    if (text(other, "Title").equals(r.get("groupName"))) {
                        return Store.fail("圈子名称已存在");
                    }
                }
                circle = new JsonObject();
                circle.addProperty("ID", s.newId());
                circle.addProperty("ImgURL", "");
                circle.addProperty("SectionID", "2");
                circle.addProperty("OwnerUserGuid", guid);
                circle.addProperty("IsHot", 0);
                circle.addProperty("GroupTel", "");
                JsonArray members = new JsonArray();
                members.add(guid);
                circle.add("Members", members);
                s.list("circles").add(circle);
            }
            circle.addProperty("Title", r.get("groupName"));
            circle.addProperty("ClassID", r.get("classID"));
            circle.addProperty("Remark", r.get("remark"));
            circle.addProperty("AddressName", r.get("addressName"));
            if (r.fileNames.containsKey("file")) {
                circle.addProperty("ImgURL", s.keep(r, "file"));
            }
            return Store.ok(r.get("id").isEmpty() ? "创建成功" : "修改成功");
        });
        server.on("106", (r, s) -> {
            JsonArray list = new JsonArray();
            for (JsonObject section : Store.items(s.list("circleSections"))) {
                JsonObject item = section.deepCopy();
                JsonArray groups = new JsonArray();
                for (JsonObject circle : s.where("circles", "SectionID", text(section, "ID"))) {
                    groups.add(circleView(circle, s, r.get("userGuid")));
                }
                item.add("Groups", groups);
                list.add(item);
            }
            JsonObject answer = Store.ok("");
            answer.add("ResultMessage", list);
            return answer;
        });
        // 60: circles of a category (classID) or whose name holds groupName; with cateID 1 also the posts that hold it
        server.on("60", (r, s) -> {
            String word = r.get("groupName").trim();
            List<JsonObject> circles = new ArrayList<>();
            for (JsonObject circle : Store.items(s.list("circles"))) {
                if ((r.get("classID").isEmpty() || text(circle, "ClassID").equals(r.get("classID")))
                        && text(circle, "Title").contains(word)) {
                    circles.add(circleView(circle, s, r.get("userGuid")));
                }
            }
            JsonObject answer = Store.ok("");
            answer.add("ResultMessage", Store.page(circles, r.getInt("pageIndex", 1), r.getInt("pageSize", 10)));
            if (r.get("cateID").equals("1")) {
                List<JsonObject> posts = new ArrayList<>();
                for (JsonObject post : Store.items(s.list("posts"))) {
                    if (!word.isEmpty() && (text(post, "Title") + text(post, "Remark")).contains(word)
                            && !s.blocked(r.get("userGuid"), text(post, "ID"))) {
                        posts.add(post);
                    }
                }
                answer.add("GroupNewsList", postPage(sorted(posts, "1"), r, s, r.get("userGuid")));
            }
            return answer;
        });
        // 74: hot words, the topics by how many posts carry them
        server.on("74", (r, s) -> {
            List<JsonObject> topics = Store.items(s.list("topics"));
            topics.sort((a, b) -> uses(s, b) - uses(s, a));
            JsonArray words = new JsonArray();
            for (JsonObject topic : topics) {
                JsonObject word = new JsonObject();
                word.addProperty("Title", text(topic, "Title"));
                words.add(word);
            }
            JsonObject answer = Store.ok("");
            answer.add("HotWordList", words);
            return answer;
        });
        // 62: a rich post in a circle; every multipart file is one of its images
        server.on("62", (r, s) -> {
            String guid = r.get("userGuid");
            if (s.user(guid) == null) {
                return Store.fail("请先登录");
            }
            if (r.get("title").trim().isEmpty() && r.get("remark").trim().isEmpty()) {
                return Store.fail("请输入内容");
            }
            JsonObject post = new JsonObject();
            String id = s.newId();
            post.addProperty("ID", id);
            post.addProperty("GroupID", r.get("groupID"));
            post.addProperty("UserGuid", guid);
            post.addProperty("Title", r.get("title"));
            post.addProperty("Remark", r.get("remark"));
            JsonArray imgs = new JsonArray();
            for (String name : r.fileNames.keySet()) {
                JsonObject img = new JsonObject();
                img.addProperty("ImgURL", s.keep(r, name));
                imgs.add(img);
            }
            post.add("Imgs", imgs);
            post.addProperty("VideoURL", "");
            post.addProperty("VideoLong", "0");
            post.addProperty("IsTop", "0");
            post.addProperty("IsHot", 0);
            post.addProperty("ClickCount", 0);
            post.addProperty("TimeDate", now());
            post.addProperty("Address", r.get("address"));
            post.addProperty("ShareHref", "");
            post.add("Likes", new JsonArray());
            post.addProperty("CommentCount", "0");
            s.list("posts").add(post);
            return Store.ok("发布成功");
        });
        // 59: my circles (joined), in the order I saved with 77, the rest after them
        server.on("59", (r, s) -> {
            String guid = r.get("userGuid");
            if (s.user(guid) == null) {
                return Store.fail("请先登录");
            }
            List<JsonObject> mine = new ArrayList<>();
            JsonObject order = s.find("circleOrders", "UserGuid", guid);
            List<String> ids = order == null ? new ArrayList<>() : guids(order.getAsJsonArray("Groups"));
            for (JsonObject circle : Store.items(s.list("circles"))) {
                if (circle.getAsJsonArray("Members").contains(new JsonPrimitive(guid))) {
                    mine.add(circle);
                }
            }
            mine.sort((a, b) -> rank(ids, a) - rank(ids, b));
            JsonArray list = new JsonArray();
            for (JsonObject circle : mine) {
                list.add(circleView(circle, s, guid));
            }
            JsonObject answer = Store.ok("");
            answer.add("UserGroupList", list);
            return answer;
        });
        // 77: groupList "id,id," is my circles' new order
        server.on("77", (r, s) -> {
            String guid = r.get("userGuid");
            if (s.user(guid) == null) {
                return Store.fail("请先登录");
            }
            JsonArray groups = new JsonArray();
            for (String id : r.get("groupList").split(",")) {
                if (!id.trim().isEmpty()) {
                    groups.add(id.trim());
                }
            }
            JsonObject order = s.find("circleOrders", "UserGuid", guid);
            if (order == null) {
                order = new JsonObject();
                order.addProperty("UserGuid", guid);
                s.list("circleOrders").add(order);
            }
            order.add("Groups", groups);
            return Store.ok("保存成功");
        });
    }

    /** A circle as the screens read it (CircleBean): its category, owner, counts and the viewer's membership. */
    static JsonObject circleView(JsonObject circle, Store s, String viewer) {
        JsonObject item = circle.deepCopy();
        item.remove("Members");
        JsonArray members = circle.getAsJsonArray("Members");
        String id = circle.get("ID").getAsString();
        JsonObject type = s.find("circleTypes", "ID", text(circle, "ClassID"));
        item.addProperty("ClassName", type == null ? "" : type.get("Title").getAsString());
        JsonObject owner = s.user(text(circle, "OwnerUserGuid"));
        item.addProperty("OwnerName", owner == null ? "" : text(owner, "UserName"));
        item.addProperty("UserCount", members.size());
        item.addProperty("NewsCount", s.where("posts", "GroupID", id).size());
        item.addProperty("JoinIn", !viewer.isEmpty() && members.contains(new JsonPrimitive(viewer)) ? 1 : 0);
        item.addProperty("IsOwner", viewer.equals(text(circle, "OwnerUserGuid")) ? 1 : 0);
        return item;
    }

    /** A post as the feeds show it: its author, its circle and the viewer's like. */
    static JsonObject postView(JsonObject post, Store s, String viewer) {
        JsonObject item = post.deepCopy();
        item.remove("Likes");
        JsonObject author = s.user(text(post, "UserGuid"));
        item.addProperty("UserName", author == null ? "" : text(author, "UserName"));
        item.addProperty("UserImgURL", author == null ? "" : text(author, "UserImgURL"));
        item.addProperty("UserVipType", author == null ? 0 : Integer.parseInt(text(author, "UserVipType")));
        JsonObject circle = s.find("circles", "ID", text(post, "GroupID"));
        item.addProperty("GroupName", circle == null ? "" : circle.get("Title").getAsString());
        JsonArray likes = post.getAsJsonArray("Likes");
        item.addProperty("ZanCount", likes.size());
        item.addProperty("IsZan", !viewer.isEmpty() && likes.contains(new JsonPrimitive(viewer)) ? "1" : "0");
        return item;
    }

    /** orderType 1: newest, 2: most read, 3: featured first (then newest). */
    private static List<JsonObject> sorted(List<JsonObject> posts, String order) {
        posts.sort((a, b) -> text(b, "TimeDate").compareTo(text(a, "TimeDate")));
        if (order.equals("2")) {
            posts.sort((a, b) -> b.get("ClickCount").getAsInt() - a.get("ClickCount").getAsInt());
        } else if (order.equals("3")) {
            posts.sort((a, b) -> b.get("IsHot").getAsInt() - a.get("IsHot").getAsInt());
        }
        return posts;
    }

    private static JsonArray postPage(List<JsonObject> posts, Request r, Store s, String viewer) {
        JsonArray page = new JsonArray();
        for (JsonObject post : Store.items(Store.page(posts, r.getInt("pageIndex", 1), r.getInt("pageSize", 10)))) {
            page.add(postView(post, s, viewer));
        }
        return page;
    }

    /** Keeps one "browses" entry per user and circle, with the time of the last visit. */
    private static void browsed(Store s, String userGuid, String circleID) {
        for (JsonObject b : s.where("browses", "UserGuid", userGuid)) {
            if (text(b, "ItemID").equals(circleID) && text(b, "Kind").equals("circle")) {
                s.list("browses").remove(b);
            }
        }
        JsonObject b = new JsonObject();
        b.addProperty("UserGuid", userGuid);
        b.addProperty("ItemID", circleID);
        b.addProperty("Kind", "circle");
        b.addProperty("TimeDate", now());
        s.list("browses").add(b);
    }

    private static int uses(Store s, JsonObject topic) {
        int n = 0;
        for (JsonObject post : Store.items(s.list("posts"))) {
            n += text(post, "Remark").contains("#" + text(topic, "Title") + "#") ? 1 : 0;
        }
        return n;
    }

    private static int rank(List<String> ids, JsonObject circle) {
        int i = ids.indexOf(text(circle, "ID"));
        return i < 0 ? Integer.MAX_VALUE / 2 : i;
    }

    private static List<String> guids(JsonArray array) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < array.size(); i++) {
            out.add(array.get(i).getAsString());
        }
        return out;
    }
}
