/*
 * Part of the backend stand-in (see StubServer): the member area. 15 profile edits (a field by cateID,
 * the avatar and the ID photo as multipart files), 84 my member card, 83 a card order number, 97 image
 * upload, 19 balance and bills, 20 withdraw, 39 my published activities (their sign-ups, 41, are
 * ActivityActions'), 82 check a ticket, 40 check a scanned QR code (the sign-up's order number),
 * 76 message counts, 18 system notices, 24 saved articles, 107 saved circle posts, 25 push messages and
 * joined or browsed activities, 36 a user's page, 75 browsed activities and circles.
 * Own lists: notices {ID, UserGuid, Kind push|system|activity, Title, Remark, TurnType, TurnParamID,
 * IsRead, TimeDate}, cards {UserGuid, CardNumber, BeginTime, EndTime}, orders {OrderNumber, UserGuid,
 * Kind, IsPay, TimeDate}, bills {ID, UserGuid, Kind income|cash, Title, Price, StateType, CashNumber,
 * CashType, TimeDate}, uploads {ID, UserGuid, CateID, FileName, Size, ImgURL}; object memberCard {Remark}.
 */
package stubserver;

import static stubserver.Store.now;
import static stubserver.Store.text;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class MineActions {

    /** cateID of 15 to the request field that carries the value and the user field it sets. */
    private static final String[][] FIELDS = {{"1", "UserName", "UserName"}, {"4", "UserRemark", "UserRemark"},
            {"11", "UserJob", "UserJob"}, {"6", "Hobby", "Hobby"}, {"8", "area", "AreaInfo"},
            {"12", "userHome", "UserHome"}, {"15", "userBirthday", "UserBirthday"}};

    private MineActions() {
    }

    static void register(StubServer server) {
        server.on("15", (r, s) -> {
            JsonObject user = s.user(r.get("userGuid"));
            if (user == null) {
                return Store.fail("请先登录");
            }
            String cate = r.get("cateID");
            if (cate.equals("3")) {
                if (!r.fileBytes.containsKey("imagee")) {
                    return Store.fail("请选择图片");
                }
                JsonObject upload = upload(s, r, "imagee", cate);
                user.addProperty("UserImgURL", upload.get("ImgURL").getAsString());
                JsonObject answer = Store.ok("头像已更新");
                answer.addProperty("UserImg", upload.get("ImgURL").getAsString());
                return answer;
            }
            if (cate.equals("13")) {
                if (r.get("userCode").length() != 18 || !r.fileBytes.containsKey("imagee")) {
                    return Store.fail("请填写18位身份证号并上传证件");
                }
                upload(s, r, "imagee", cate);
                user.addProperty("IDCard", r.get("userCode"));
                user.addProperty("IsVip", "2");
                return Store.ok("认证资料已提交");
            }
            for (String[] field : FIELDS) {
                if (field[0].equals(cate)) {
                    String value = r.get(field[1]).trim();
                    if (value.isEmpty() && cate.equals("1")) {
                        return Store.fail("昵称不能为空");
                    }
                    user.addProperty(field[2], value);
                    return Store.ok("修改成功");
                }
            }
            return Store.fail("未知的资料项");
        });
        server.on("84", (r, s) -> {
            JsonObject card = s.find("cards", "UserGuid", r.get("userGuid"));
            JsonObject answer = new JsonObject();
            answer.addProperty("IsHaveCard", card == null ? "0" : "1");
            answer.addProperty("CardNumber", card == null ? "" : text(card, "CardNumber"));
            answer.addProperty("BeginTime", card == null ? "" : text(card, "BeginTime"));
            answer.addProperty("EndTime", card == null ? "" : text(card, "EndTime"));
            answer.addProperty("Remark", text(s.object("memberCard"), "Remark"));
            return answer;
        });
        server.on("83", (r, s) -> {
            if (s.user(r.get("userGuid")) == null) {
                return Store.fail("请先登录");
            }
            JsonObject order = new JsonObject();
            order.addProperty("OrderNumber", "C" + LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMdd")) + s.newId());
            order.addProperty("UserGuid", r.get("userGuid"));
            order.addProperty("Kind", "card");
            order.addProperty("IsPay", "0");
            order.addProperty("TimeDate", now());
            s.list("orders").add(order);
            JsonObject answer = Store.ok("");
            answer.addProperty("OrderNumber", order.get("OrderNumber").getAsString());
            return answer;
        });
        server.on("97", (r, s) -> {
            if (s.user(r.get("userGuid")) == null) {
                return Store.fail("请先登录");
            }
            if (r.fileBytes.isEmpty()) {
                return Store.fail("请选择图片");
            }
            List<String> ids = new ArrayList<>();
            String url = "";
            for (String field : r.fileNames.keySet()) {
                JsonObject upload = upload(s, r, field, r.get("cateID"));
                ids.add(upload.get("ID").getAsString());
                url = url.isEmpty() ? upload.get("ImgURL").getAsString() : url;
            }
            JsonObject answer = Store.ok("上传成功");
            answer.addProperty("ImgID", String.join(",", ids));
            answer.addProperty("ImgURL", url);
            return answer;
        });
        server.on("19", (r, s) -> {
            JsonObject user = s.user(r.get("userGuid"));
            if (user == null) {
                return Store.fail("请先登录");
            }
            String cate = r.get("cateID");
            JsonObject answer = Store.ok("");
            if (cate.equals("1")) {
                double cashed = 0;
                for (JsonObject bill : bills(s, user, "cash")) {
                    cashed += bill.get("Price").getAsDouble();
                }
                answer.addProperty("UserPrice", money(user.get("Balance").getAsDouble()));
                answer.addProperty("CashPrice", money(cashed));
            } else {
                List<JsonObject> list = bills(s, user, cate.equals("3") ? "cash" : "income");
                answer.add(cate.equals("3") ? "CashOrderList" : "UserOrderList",
                        Store.page(list, r.getInt("pageIndex", 1), r.getInt("pageSize", 10)));
            }
            return answer;
        });
        server.on("20", (r, s) -> {
            JsonObject user = s.user(r.get("userGuid"));
            if (user == null) {
                return Store.fail("请先登录");
            }
            double price = r.getDouble("Price", 0);
            double balance = user.get("Balance").getAsDouble();
            if (r.get("cashNumber").isEmpty()) {
                return Store.fail("请输入收款账号");
            }
            if (price <= 0 || price > balance) {
                return Store.fail(price <= 0 ? "请输入提现金额" : "余额不足");
            }
            user.addProperty("Balance", Math.round((balance - price) * 100) / 100.0);
            JsonObject bill = new JsonObject();
            bill.addProperty("ID", s.newId());
            bill.addProperty("UserGuid", r.get("userGuid"));
            bill.addProperty("Kind", "cash");
            bill.addProperty("Title", "提现");
            bill.addProperty("Price", money(price));
            bill.addProperty("StateType", "审核中");
            bill.addProperty("CashNumber", r.get("cashNumber"));
            bill.addProperty("CashType", r.getInt("cashType", 0));
            bill.addProperty("TimeDate", now());
            s.list("bills").add(bill);
            return Store.ok("提现申请已提交");
        });
        server.on("39", (r, s) -> {
            List<JsonObject> mine = new ArrayList<>();
            for (JsonObject act : s.where("activities", "UserGuid", r.get("userGuid"))) {
                JsonObject item = activityRow(act, s);
                item.addProperty("StateType", text(act, "IsEnd").equals("1") ? "已结束" : "进行中");
                mine.add(item);
            }
            JsonObject answer = Store.ok("");
            answer.add("MyActivityList", Store.page(mine, r.getInt("pageIndex", 1), r.getInt("pageSize", 10)));
            return answer;
        });
        server.on("82", (r, s) -> {
            for (JsonObject signup : s.where("signups", "ID", r.get("id"))) {
                if (text(signup, "ActivityID").equals(r.get("activityID"))) {
                    return check(s, signup, r.get("userGuid"));
                }
            }
            return Store.result("2", "没有这张票");
        });
        server.on("40", (r, s) -> {
            JsonObject signup = s.find("signups", "OrderNumber", r.get("QRCode"));
            if (signup == null || !text(signup, "ActivityID").equals(r.get("Id"))) {
                return Store.result("2", "无效的票，不是本活动的票");
            }
            return check(s, signup, r.get("userGuid"));
        });
        server.on("76", (r, s) -> {
            String guid = r.get("userGuid");
            if (s.user(guid) == null) {
                return Store.fail("请先登录");
            }
            int likes = 0;
            int comments = 0;
            for (JsonObject post : s.where("posts", "UserGuid", guid)) {
                for (JsonElement like : post.getAsJsonArray("Likes")) {
                    likes += like.getAsString().equals(guid) ? 0 : 1;
                }
                comments += post.has("CommentCount") ? post.get("CommentCount").getAsInt() : 0;
            }
            JsonObject answer = Store.ok("");
            answer.addProperty("PushCount", String.valueOf(unread(s, guid, "push")));
            answer.addProperty("ZanCount", String.valueOf(likes));
            answer.addProperty("CommentCount", String.valueOf(comments));
            answer.addProperty("SystemCount", String.valueOf(unread(s, guid, "system")));
            answer.addProperty("PushActivityCount", String.valueOf(unread(s, guid, "activity")));
            return answer;
        });
        server.on("18", (r, s) -> {
            if (s.user(r.get("userGuid")) == null) {
                return Store.fail("请先登录");
            }
            return noticePage(s, r, "system");
        });
        server.on("24", (r, s) -> {
            List<JsonObject> saved = new ArrayList<>();
            for (JsonObject news : savedOf(s, r.get("userGuid"), "news")) {
                saved.add(news.deepCopy());
            }
            return resultList(saved, r);
        });
        server.on("107", (r, s) -> {
            List<JsonObject> saved = new ArrayList<>();
            for (JsonObject post : savedOf(s, r.get("userGuid"), "posts")) {
                saved.add(postAsNews(s, post));
            }
            return resultList(saved, r);
        });
        server.on("25", (r, s) -> {
            String guid = r.get("userGuid");
            if (s.user(guid) == null) {
                return Store.fail("请先登录");
            }
            String cate = r.get("cateID");
            if (cate.equals("4")) {
                return noticePage(s, r, "push");
            }
            List<JsonObject> items = new ArrayList<>();
            if (cate.equals("3")) {
                // activity messages: the activities I signed up for, then those I looked at
                Map<String, JsonObject> acts = new LinkedHashMap<>();
                for (JsonObject signup : s.where("signups", "UserGuid", guid)) {
                    acts.put(text(signup, "ActivityID"), null);
                }
                for (JsonObject browse : browsed(s, guid, "activity")) {
                    acts.put(text(browse, "ItemID"), null);
                }
                for (String id : acts.keySet()) {
                    JsonObject act = s.find("activities", "ID", id);
                    if (act != null) {
                        items.add(activityRow(act, s));
                    }
                }
                for (JsonObject notice : s.where("notices", "UserGuid", guid)) {
                    if (text(notice, "Kind").equals("activity")) {
                        notice.addProperty("IsRead", "1");
                    }
                }
            } else {
                for (JsonObject browse : browsed(s, guid, "news")) {
                    JsonObject news = s.find("news", "ID", text(browse, "ItemID"));
                    if (news != null) {
                        items.add(news.deepCopy());
                    }
                }
            }
            return resultList(items, r);
        });
        server.on("36", (r, s) -> {
            JsonObject user = s.user(r.get("toUserGuid"));
            if (user == null) {
                return Store.fail("用户不存在");
            }
            String guid = user.get("UserGuid").getAsString();
            if (r.get("cateID").equals("1")) {
                JsonObject center = new JsonObject();
                for (String field : new String[]{"UserGuid", "UserName", "UserRemark", "UserLevel", "VipTitle", "UserVipType"}) {
                    center.addProperty(field, text(user, field));
                }
                center.addProperty("UserImg", text(user, "UserImgURL"));
                center.addProperty("CollectionCount", String.valueOf(s.where("follows", "UserGuid", guid).size()));
                center.addProperty("FansCount", String.valueOf(s.where("follows", "ToGuid", guid).size()));
                boolean follows = false;
                for (JsonObject f : s.where("follows", "UserGuid", r.get("fromUserGuid"))) {
                    follows |= text(f, "ToGuid").equals(guid);
                }
                center.addProperty("IsFriends", follows ? "1" : "0");
                JsonObject answer = Store.ok("");
                answer.add("UserCenter", center);
                return answer;
            }
            List<JsonObject> posts = new ArrayList<>();
            for (JsonObject post : s.where("posts", "UserGuid", guid)) {
                posts.add(postAsNews(s, post));
            }
            return resultList(posts, r);
        });
        server.on("75", (r, s) -> {
            String guid = r.get("userGuid");
            if (s.user(guid) == null) {
                return Store.fail("请先登录");
            }
            List<JsonObject> items = new ArrayList<>();
            if (r.get("cateID").equals("2")) {
                for (JsonObject browse : browsed(s, guid, "activity")) {
                    JsonObject act = s.find("activities", "ID", text(browse, "ItemID"));
                    if (act != null) {
                        items.add(activityRow(act, s));
                    }
                }
            } else {
                for (JsonObject browse : browsed(s, guid, "circle")) {
                    JsonObject circle = s.find("circles", "ID", text(browse, "ItemID"));
                    if (circle == null) {
                        continue;
                    }
                    JsonObject item = new JsonObject();
                    for (String field : new String[]{"ID", "Title", "ImgURL", "Remark"}) {
                        item.addProperty(field, text(circle, field));
                    }
                    JsonArray members = circle.getAsJsonArray("Members");
                    item.addProperty("IsHot", circle.has("IsHot") ? circle.get("IsHot").getAsInt() : 0);
                    item.addProperty("UserCount", members.size());
                    item.addProperty("NewsCount", s.where("posts", "GroupID", text(circle, "ID")).size());
                    item.addProperty("JoinIn", members.toString().contains("\"" + guid + "\"") ? 1 : 0);
                    items.add(item);
                }
            }
            JsonObject answer = Store.ok("");
            answer.add("ResultMessage", Store.page(items, r.getInt("pageIndex", 1), r.getInt("pageSize", 10)));
            return answer;
        });
    }

    private static String money(double value) {
        return String.format(Locale.US, "%.2f", value);
    }

    private static JsonObject upload(Store s, Request r, String field, String cate) {
        JsonObject upload = new JsonObject();
        String id = s.newId();
        upload.addProperty("ID", id);
        upload.addProperty("UserGuid", r.get("userGuid"));
        upload.addProperty("CateID", cate);
        upload.addProperty("FileName", r.fileNames.get(field));
        upload.addProperty("Size", r.fileBytes.get(field).length);
        upload.addProperty("ImgURL", s.keep(r, field));
        s.list("uploads").add(upload);
        return upload;
    }

    private static List<JsonObject> bills(Store s, JsonObject user, String kind) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject bill : s.where("bills", "UserGuid", user.get("UserGuid").getAsString())) {
            if (text(bill, "Kind").equals(kind)) {
                out.add(bill);
            }
        }
        out.sort((a, b) -> text(b, "TimeDate").compareTo(text(a, "TimeDate")));
        return out;
    }

    /** A ticket check by the activity's organiser: a ticket is checked once. */
    private static JsonObject check(Store s, JsonObject signup, String checker) {
        JsonObject act = s.find("activities", "ID", text(signup, "ActivityID"));
        if (act == null || !text(act, "UserGuid").equals(checker)) {
            return Store.result("2", "只有活动发布者可以验票");
        }
        if (text(signup, "IsChk").equals("1")) {
            return Store.result("2", "该票已于" + text(signup, "ChkTime") + "验过");
        }
        signup.addProperty("IsChk", "1");
        signup.addProperty("ChkTime", now());
        JsonObject user = s.user(text(signup, "UserGuid"));
        return Store.ok("验票成功：" + (user == null ? "" : text(user, "UserName")) + " " + text(act, "Title"));
    }

    private static int unread(Store s, String guid, String kind) {
        int count = 0;
        for (JsonObject notice : s.where("notices", "UserGuid", guid)) {
            if (text(notice, "Kind").equals(kind) && text(notice, "IsRead").equals("0")) {
                count++;
            }
        }
        return count;
    }

    /** A page of my notices of one kind, newest first, shown as news rows; the page is read now. */
    private static JsonObject noticePage(Store s, Request r, String kind) {
        List<JsonObject> notices = new ArrayList<>();
        for (JsonObject notice : s.where("notices", "UserGuid", r.get("userGuid"))) {
            if (text(notice, "Kind").equals(kind)) {
                notices.add(notice);
            }
        }
        notices.sort((a, b) -> text(b, "TimeDate").compareTo(text(a, "TimeDate")));
        JsonArray page = Store.page(notices, r.getInt("pageIndex", 1), r.getInt("pageSize", 10));
        JsonArray rows = new JsonArray();
        for (JsonElement e : page) {
            JsonObject row = e.getAsJsonObject();
            s.find("notices", "ID", text(row, "ID")).addProperty("IsRead", "1");
            for (String field : new String[]{"Tags", "VideoURL", "GroupName", "GroupID", "ShareHref", "AboutRemark"}) {
                row.addProperty(field, "");
            }
            row.addProperty("IsTop", "0");
            row.addProperty("TagsColor", "");
            row.addProperty("VideoLong", "0");
            row.addProperty("ClickCount", "0");
            row.addProperty("UserName", text(s.object("version"), "appName"));
            row.add("Imgs", new JsonArray());
            if (kind.equals("push")) {
                // a push message stands for what it pushed: the news list opens it by ID
                row.addProperty("ID", text(row, "TurnParamID"));
            }
            rows.add(row);
        }
        JsonObject answer = Store.ok("");
        answer.add("ResultList", rows);
        return answer;
    }

    /** Items of a list (news or posts) the user saved with 10 (categoryID 1), latest saved first. */
    private static List<JsonObject> savedOf(Store s, String guid, String list) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject mark : s.where("favourites", "UserGuid", guid)) {
            JsonObject item = s.find(list, "ID", text(mark, "ID"));
            if (item != null && text(mark, "CategoryID").equals("1")) {
                out.add(0, item);
            }
        }
        return out;
    }

    /** My browses of one kind, latest first, each item once. */
    private static List<JsonObject> browsed(Store s, String guid, String kind) {
        Map<String, JsonObject> seen = new LinkedHashMap<>();
        List<JsonObject> all = s.where("browses", "UserGuid", guid);
        Collections.reverse(all);
        all.sort((a, b) -> text(b, "TimeDate").compareTo(text(a, "TimeDate")));
        for (JsonObject browse : all) {
            if (text(browse, "Kind").equals(kind) && !seen.containsKey(text(browse, "ItemID"))) {
                seen.put(text(browse, "ItemID"), browse);
            }
        }
        return new ArrayList<>(seen.values());
    }

    /** An activity as the activity lists show it, with its organiser. */
    private static JsonObject activityRow(JsonObject act, Store s) {
        JsonObject item = act.deepCopy();
        item.remove("Votes");
        JsonObject owner = s.user(text(act, "UserGuid"));
        item.addProperty("UserName", owner == null ? "" : text(owner, "UserName"));
        item.addProperty("UserImgURL", owner == null ? "" : text(owner, "UserImgURL"));
        return item;
    }

    /** A circle post in the shape of a news row (LSYMyNewsAdapter, the user page). */
    private static JsonObject postAsNews(Store s, JsonObject post) {
        JsonObject item = post.deepCopy();
        item.remove("Likes");
        JsonObject author = s.user(text(post, "UserGuid"));
        item.addProperty("UserName", author == null ? "" : text(author, "UserName"));
        item.addProperty("UserImgURL", author == null ? "" : text(author, "UserImgURL"));
        JsonObject circle = s.find("circles", "ID", text(post, "GroupID"));
        item.addProperty("GroupName", circle == null ? "" : text(circle, "Title"));
        item.addProperty("ZanCount", String.valueOf(post.getAsJsonArray("Likes").size()));
        item.addProperty("Tags", "");
        item.addProperty("IsRead", "1");
        item.addProperty("TurnType", "9");
        return item;
    }

    private static JsonObject resultList(List<JsonObject> items, Request r) {
        JsonObject answer = Store.ok("");
        answer.add("ResultList", Store.page(items, r.getInt("pageIndex", 1), r.getInt("pageSize", 10)));
        return answer;
    }
}
