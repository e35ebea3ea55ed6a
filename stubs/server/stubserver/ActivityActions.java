/*
 * Part of the backend stand-in (see StubServer): activities. 28 activities (by channel, tag, merchant,
 * search word, free or not, ordered, paged), 52 channels or, with classID, a channel's tags, 29 an activity
 * for the user (favourite and sign-up state; the visit goes to list "browses"), 41 sign-ups of an activity,
 * 81 sign-up order (list "signups"), 38 my ticket, 42 my favourite activities, 33 vote entries, 27 publish.
 * Sign-ups: {ID, ActivityID, UserGuid, OrderNumber, Count, Price, IsPay, IsChk, ChkTime, TimeDate}.
 */
package stubserver;

import static stubserver.Store.now;
import static stubserver.Store.text;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public final class ActivityActions {

    private ActivityActions() {
    }

    static void register(StubServer server) {
        server.on("28", (r, s) -> {
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject act : Store.items(s.list("activities"))) {
                if (!all(r.get("classID")) && !r.get("classID").equals(text(act, "ChannelID"))) {
                    continue;
                }
                if (!all(r.get("tagsID")) && !r.get("tagsID").equals(text(act, "TagID"))) {
                    continue;
                }
                if (!r.get("fromUser").isEmpty() && !r.get("fromUser").equals(text(act, "UserGuid"))) {
                    continue;
                }
                if (!text(act, "Title").contains(r.get("searchWord"))) {
                    continue;
                }
                boolean free = price(act) == 0;
                if (r.get("isFree").equals("1") && !free || r.get("isFree").equals("2") && free) {
                    continue;
                }
                found.add(listItem(act, s, r));
            }
            // orderType: 1/2 distance near-far/far-near, 3/4 sign-ups few-many/many-few, 5/6 price low-high/high-low
            Comparator<JsonObject> order = null;
            switch (r.get("orderType")) {
                case "1": case "2":
                    order = Comparator.comparingDouble(a -> a.get("Distance").getAsDouble());
                    break;
                case "3": case "4":
                    order = Comparator.comparingInt(a -> a.get("CurrentCount").getAsInt());
                    break;
                case "5": case "6":
                    order = Comparator.comparingDouble(ActivityActions::price);
                    break;
                default:
            }
            if (order != null) {
                found.sort("246".contains(r.get("orderType")) ? order.reversed() : order);
            }
            JsonObject answer = Store.ok("");
            answer.add("ActivityList", Store.page(found, r.getInt("pageIndex", 1), r.getInt("pageSize", 10)));
            return answer;
        });
        server.on("52", (r, s) -> {
            // Without classID: the channels; with it: that channel's tags, for the drop-down filter.
            JsonArray source = s.list("activityChannels");
            if (!r.get("classID").isEmpty()) {
                JsonObject channel = s.find("activityChannels", "ID", r.get("classID"));
                source = channel == null ? new JsonArray() : channel.getAsJsonArray("Tags");
            }
            JsonArray list = new JsonArray();
            for (JsonObject channel : Store.items(source)) {
                JsonObject item = new JsonObject();
                item.addProperty("ID", text(channel, "ID"));
                item.addProperty("Title", text(channel, "Title"));
                item.addProperty("ImgURL", text(channel, "ImgURL"));
                list.add(item);
            }
            JsonObject answer = Store.ok("");
            answer.add("ResultMessage", list);
            return answer;
        });
        server.on("29", (r, s) -> {
            JsonObject act = s.find("activities", "ID", r.get("activityID"));
            if (act == null) {
                return Store.fail("活动不存在");
            }
            String guid = r.get("userGuid");
            JsonObject user = s.user(guid);
            JsonObject info = listItem(act, s, r);
            info.addProperty("UserLevel", text(act, "UserLevel").isEmpty() ? "1" : text(act, "UserLevel"));
            info.addProperty("IsCollection", favourite(s, guid, text(act, "ID")) ? "1" : "0");
            info.addProperty("IsSignOn", signUp(s, guid, text(act, "ID")) == null ? "0" : "1");
            info.addProperty("IsSignEnd", now().compareTo(text(act, "SignEndTime")) > 0 ? "1" : "0");
            info.addProperty("IsUserCanSign", user != null && level(user) < level(info) ? "0" : "1");
            if (user != null) {
                browsed(s, guid, text(act, "ID"));
            }
            JsonObject answer = Store.ok("");
            answer.add("ActivityInfo", info);
            return answer;
        });
        server.on("41", (r, s) -> {
            // MoreBaoMActivity (anyone) sends id and cateID -1; the organiser's list (LSYBaoMingUserActivity)
            // sends Id, cateID 0 all, 1 checked, 2 unchecked, and userTel to look up one phone.
            String activityID = r.get("id").isEmpty() ? r.get("Id") : r.get("id");
            JsonObject act = s.find("activities", "ID", activityID);
            if (act == null || r.get("id").isEmpty() && !text(act, "UserGuid").equals(r.get("userGuid"))) {
                return Store.result("2", "只能查看自己发布的活动");
            }
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject sign : s.where("signups", "ActivityID", activityID)) {
                JsonObject user = s.user(text(sign, "UserGuid"));
                if (user == null || r.get("cateID").equals("1") && !text(sign, "IsChk").equals("1")
                        || r.get("cateID").equals("2") && text(sign, "IsChk").equals("1")
                        || !r.get("userTel").isEmpty() && !text(user, "Phone").equals(r.get("userTel"))) {
                    continue;
                }
                JsonObject item = new JsonObject();
                item.addProperty("ID", Integer.parseInt(text(sign, "ID")));
                for (String field : new String[]{"UserGuid", "UserName", "UserImgURL", "VipTitle", "UserLevel"}) {
                    item.addProperty(field, text(user, field));
                }
                item.addProperty("IsVip", Integer.parseInt(text(user, "IsVip")));
                item.addProperty("Price", text(sign, "Price"));
                item.addProperty("IsChk", Integer.parseInt(text(sign, "IsChk")));
                item.addProperty("ChkTime", text(sign, "ChkTime"));
                found.add(item);
            }
            JsonObject answer = Store.ok("");
            answer.add("ActivityUserList", Store.page(found, r.getInt("pageIndex", 1), r.getInt("pageSize", 20)));
            return answer;
        });
        server.on("81", (r, s) -> {
            // The sign-up page hands on payOrder.html?...&cateID=<activity>&orderNumber=<its number>; the
            // order is stored here under that number (a new one when the page gave none).
            JsonObject user = s.user(r.get("userGuid"));
            if (user == null) {
                return Store.fail("请先登录");
            }
            JsonObject sign = r.get("orderNumber").isEmpty() ? null : s.find("signups", "OrderNumber", r.get("orderNumber"));
            if (sign == null) {
                JsonObject act = s.find("activities", "ID", r.get("cateID"));
                if (act == null) {
                    return Store.fail("活动不存在");
                }
                sign = new JsonObject();
                String id = s.newId();
                sign.addProperty("ID", id);
                sign.addProperty("ActivityID", text(act, "ID"));
                sign.addProperty("UserGuid", r.get("userGuid"));
                sign.addProperty("OrderNumber", r.get("orderNumber").isEmpty()
                        ? new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date()) + id : r.get("orderNumber"));
                sign.addProperty("Count", 1);
                sign.addProperty("Price", text(act, "Price"));
                sign.addProperty("IsPay", price(act) == 0 ? "1" : "0");
                sign.addProperty("IsChk", "0");
                sign.addProperty("ChkTime", "");
                sign.addProperty("TimeDate", now());
                s.list("signups").add(sign);
            }
            JsonObject answer = Store.ok("");
            int count = sign.get("Count").getAsInt();
            answer.addProperty("AllPrice", String.format(Locale.US, "%.2f", count * Double.parseDouble(text(sign, "Price"))));
            answer.addProperty("count", String.valueOf(count));
            answer.addProperty("orderNumber", text(sign, "OrderNumber"));
            return answer;
        });
        server.on("38", (r, s) -> {
            // ID is the sign-up's own ID (the joined list and the push send it).
            JsonObject sign = s.find("signups", "ID", r.get("ID"));
            if (sign == null || !text(sign, "UserGuid").equals(r.get("userGuid"))) {
                return Store.fail("没有找到该订单");
            }
            JsonObject act = s.find("activities", "ID", text(sign, "ActivityID"));
            JsonObject order = new JsonObject();
            for (String field : new String[]{"Title", "BeginTime", "EndTime", "Address", "MaxCount", "UserTel", "Remark", "ImgURL"}) {
                order.addProperty(field, text(act, field));
            }
            order.addProperty("ActivityID", text(act, "ID"));
            order.addProperty("CurrentCount", String.valueOf(signedCount(s, text(act, "ID"))));
            order.addProperty("OrderNumber", text(sign, "OrderNumber"));
            order.addProperty("Price", text(sign, "Price"));
            order.addProperty("QRCodeImgURL", "");
            order.addProperty("ChkTime", text(sign, "ChkTime"));
            order.addProperty("IsCheckQR", text(sign, "IsChk"));
            order.addProperty("IsTimeOut", text(act, "IsEnd").equals("1") ? 1 : 0);
            JsonObject answer = Store.ok("");
            answer.add("ActivityOrder", order);
            return answer;
        });
        server.on("42", (r, s) -> {
            if (s.user(r.get("userGuid")) == null) {
                return Store.fail("请先登录");
            }
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject f : s.where("favourites", "UserGuid", r.get("userGuid"))) {
                JsonObject act = s.find("activities", "ID", text(f, "ID"));
                if (text(f, "CategoryID").equals("5") && act != null) {
                    found.add(0, listItem(act, s, r));
                }
            }
            JsonObject answer = Store.ok("");
            answer.add("ActivityList", Store.page(found, r.getInt("pageIndex", 1), r.getInt("pageSize", 10)));
            return answer;
        });
        server.on("33", (r, s) -> {
            JsonObject act = s.find("activities", "ID", r.get("activityID"));
            if (act == null) {
                return Store.fail("活动不存在");
            }
            List<JsonObject> votes = new ArrayList<>();
            for (JsonObject vote : Store.items(act.getAsJsonArray("Votes"))) {
                JsonObject item = vote.deepCopy();
                JsonArray voters = (JsonArray) item.remove("Voters");
                item.addProperty("VoteCount", String.valueOf(voters.size()));
                item.addProperty("IsVote", voters.toString().contains("\"" + r.get("userGuid") + "\"") ? "1" : "0");
                votes.add(item);
            }
            JsonObject answer = Store.ok("");
            answer.add("VoteList", Store.page(votes, r.getInt("pageIndex", 1), r.getInt("pageSize", 20)));
            return answer;
        });
        server.on("27", (r, s) -> {
            if (s.user(r.get("userGuid")) == null) {
                return Store.fail("请先登录");
            }
            if (r.get("title").isEmpty() || !r.fileNames.containsKey("imagee")) {
                return Store.fail("请完善信息");
            }
            JsonObject act = new JsonObject();
            String id = s.newId();
            act.addProperty("ID", id);
            act.addProperty("ActivityID", id);
            act.addProperty("ChannelID", "");
            act.addProperty("TagID", "");
            act.addProperty("CategoryID", "1");
            act.addProperty("TurnHref", "");
            act.addProperty("UserGuid", r.get("userGuid"));
            act.addProperty("Title", r.get("title"));
            act.addProperty("Remark", r.get("remark"));
            act.addProperty("ImgURL", s.keep(r, "imagee"));
            act.addProperty("Address", r.get("address"));
            act.addProperty("CityName", r.get("cityName"));
            act.addProperty("Price", String.format(Locale.US, "%.2f", r.getDouble("price", 0)));
            act.addProperty("CostPrice", String.format(Locale.US, "%.2f", r.getDouble("price", 0)));
            act.addProperty("Range", "");
            act.addProperty("Tags", "");
            act.addProperty("TagsColor", "");
            act.addProperty("IsEnd", "0");
            act.addProperty("IsCard", "0");
            act.addProperty("IsRead", "1");
            act.addProperty("IsCommend", "0");
            act.addProperty("BeginTime", r.get("beginTime"));
            act.addProperty("EndTime", r.get("endTime"));
            act.addProperty("SignEndTime", r.get("signEndTime"));
            act.addProperty("LatCode", "");
            act.addProperty("LonCode", "");
            act.addProperty("MaxCount", r.get("maxCount"));
            act.addProperty("UserTel", r.get("tel"));
            act.addProperty("UserZanCount", 0);
            JsonObject fields = new JsonObject();
            for (String field : new String[]{"isName", "isTel", "isGender", "isAddress", "isQQ", "isWeChat", "isEmail",
                    "isIDNumber", "isBirthday", "isSchool", "isCompany", "isProfession", "isIncome", "isStrong",
                    "isHobby", "isBabyGender", "isBabyAge", "isMarry"}) {
                fields.addProperty(field, r.get(field));
            }
            act.add("SignFields", fields);
            act.add("Votes", new JsonArray());
            // Newest first, so the lists show it at the top.
            JsonArray all = s.list("activities");
            JsonArray reordered = new JsonArray();
            reordered.add(act);
            reordered.addAll(all);
            while (all.size() > 0) {
                all.remove(0);
            }
            all.addAll(reordered);
            return Store.ok("发布成功");
        });
    }

    /** An activity as the lists show it, with its organiser's name and picture. */
    static JsonObject listItem(JsonObject act, Store s) {
        JsonObject item = act.deepCopy();
        item.remove("Votes");
        item.remove("SignFields");
        JsonObject owner = s.user(text(act, "UserGuid"));
        item.addProperty("UserName", owner == null ? "" : text(owner, "UserName"));
        item.addProperty("UserImgURL", owner == null ? "" : text(owner, "UserImgURL"));
        item.addProperty("UserLevel", owner == null ? "1" : text(owner, "UserLevel"));
        item.addProperty("UserVipType", owner == null ? "0" : text(owner, "UserVipType"));
        item.addProperty("CurrentCount", String.valueOf(signedCount(s, text(act, "ID"))));
        return item;
    }

    /** The same, with the distance from the caller's place (latCode, lonCode) when both are known. */
    static JsonObject listItem(JsonObject act, Store s, Request r) {
        JsonObject item = listItem(act, s);
        double lat = r.getDouble("latCode", Double.NaN);
        double lon = r.getDouble("lonCode", Double.NaN);
        double alat = parse(text(act, "LatCode"));
        double alon = parse(text(act, "LonCode"));
        double km = Double.MAX_VALUE;
        if (!Double.isNaN(lat + lon + alat + alon)) {
            double dlat = Math.toRadians(alat - lat);
            double dlon = Math.toRadians(alon - lon);
            double h = Math.pow(Math.sin(dlat / 2), 2)
                    + Math.cos(Math.toRadians(lat)) * Math.cos(Math.toRadians(alat)) * Math.pow(Math.sin(dlon / 2), 2);
            km = 2 * 6371 * Math.asin(Math.sqrt(h));
            item.addProperty("Range", String.format(Locale.US, "%.1fkm", km));
        }
        item.addProperty("Distance", km);
        return item;
    }

    /** The user's sign-up for the activity, or null. */
    static JsonObject signUp(Store s, String userGuid, String activityID) {
        for (JsonObject sign : s.where("signups", "ActivityID", activityID)) {
            if (text(sign, "UserGuid").equals(userGuid)) {
                return sign;
            }
        }
        return null;
    }

    /** How many places the activity's sign-ups take. */
    static int signedCount(Store s, String activityID) {
        int count = 0;
        for (JsonObject sign : s.where("signups", "ActivityID", activityID)) {
            count += sign.get("Count").getAsInt();
        }
        return count;
    }

    private static boolean favourite(Store s, String userGuid, String activityID) {
        for (JsonObject f : s.where("favourites", "UserGuid", userGuid)) {
            if (text(f, "ID").equals(activityID) && text(f, "CategoryID").equals("5")) {
                return true;
            }
        }
        return false;
    }

    /** Keeps one "browses" entry per user and activity, with the time of the last visit. */
    private static void browsed(Store s, String userGuid, String activityID) {
        for (JsonElement e : s.list("browses")) {
            JsonObject b = e.getAsJsonObject();
            if (text(b, "UserGuid").equals(userGuid) && text(b, "ItemID").equals(activityID) && text(b, "Kind").equals("activity")) {
                s.list("browses").remove(b);
                break;
            }
        }
        JsonObject b = new JsonObject();
        b.addProperty("UserGuid", userGuid);
        b.addProperty("ItemID", activityID);
        b.addProperty("Kind", "activity");
        b.addProperty("TimeDate", now());
        s.list("browses").add(b);
    }

    private static boolean all(String filter) {
        return filter.isEmpty() || filter.equals("0");
    }

    private static double price(JsonObject act) {
        return parse(text(act, "Price")) > 0 ? parse(text(act, "Price")) : 0;
    }

    private static int level(JsonObject o) {
        double level = parse(text(o, "UserLevel"));
        return Double.isNaN(level) ? 1 : (int) level;
    }

    private static double parse(String number) {
        try {
            return Double.parseDouble(number.trim());
        } catch (NumberFormatException e) {
            return Double.NaN;
        }
    }
}
