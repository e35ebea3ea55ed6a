/*
 * Part of the backend stand-in (see StubServer): the start path and what every area shares:
 * 53 splash ad, 54 ad click count, 50 update check, 26 banners of a class type, 79 share count,
 * 10 favourite or like toggle (list "favourites": UserGuid, ID, CategoryID; categoryID 5 activities,
 * 1 posts and news), 22 follow toggle (list "follows": UserGuid, ToGuid), 73 report or, with typeID 9,
 * block (lists "reports" and "blocks": UserGuid, ID, TypeID, CateID, Remark).
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public final class StartActions {

    private StartActions() {
    }

    static void register(StubServer server) {
        server.on("53", (r, s) -> {
            JsonObject answer = Store.ok("");
            answer.add("ResultMessage", s.object("splash").deepCopy());
            return answer;
        });
        server.on("54", (r, s) -> Store.ok(String.valueOf(s.count("adClick:" + r.get("id"), 1))));
        // The update check is a GET whose raw body is the version record itself.
        server.on("50", (r, s) -> s.object("version").deepCopy());
        server.on("26", (r, s) -> {
            String classType = r.get("classType");
            boolean numeric = classType.equals("4") || classType.equals("9");
            JsonArray list = new JsonArray();
            for (JsonObject banner : Store.items(s.list("banners"))) {
                if (!banner.get("ClassType").getAsString().equals(classType)) {
                    continue;
                }
                if (classType.equals("1") && !banner.get("ClassID").getAsString().equals(r.get("classID"))) {
                    continue;
                }
                JsonObject item = banner.deepCopy();
                if (numeric) {
                    item.addProperty("TurnType", banner.get("TurnType").getAsInt());
                    item.addProperty("TurnID", banner.get("TurnID").getAsInt());
                    item.addProperty("title", banner.get("Title").getAsString());
                }
                list.add(item);
            }
            JsonObject answer = Store.ok("");
            answer.add("TurnImgList", list);
            return answer;
        });
        server.on("79", (r, s) -> Store.ok(String.valueOf(s.count("share:" + r.get("id") + r.get("cateID"), 1))));
        server.on("10", (r, s) -> {
            if (s.user(r.get("userGuid")) == null) {
                return Store.fail("请先登录");
            }
            JsonObject mark = null;
            for (JsonObject f : s.where("favourites", "UserGuid", r.get("userGuid"))) {
                if (f.get("ID").getAsString().equals(r.get("newsID")) && f.get("CategoryID").getAsString().equals(r.get("categoryID"))) {
                    mark = f;
                }
            }
            if (mark != null) {
                s.list("favourites").remove(mark);
                return Store.result("2", "已取消");
            }
            mark = new JsonObject();
            mark.addProperty("UserGuid", r.get("userGuid"));
            mark.addProperty("ID", r.get("newsID"));
            mark.addProperty("CategoryID", r.get("categoryID"));
            s.list("favourites").add(mark);
            return Store.ok("成功");
        });
        server.on("22", (r, s) -> {
            if (s.user(r.get("userGuid")) == null) {
                return Store.fail("请先登录");
            }
            for (JsonObject f : s.where("follows", "UserGuid", r.get("userGuid"))) {
                if (f.get("ToGuid").getAsString().equals(r.get("ToGuid"))) {
                    s.list("follows").remove(f);
                    return Store.result("2", "已取消关注");
                }
            }
            JsonObject follow = new JsonObject();
            follow.addProperty("UserGuid", r.get("userGuid"));
            follow.addProperty("ToGuid", r.get("ToGuid"));
            s.list("follows").add(follow);
            return Store.ok("已关注");
        });
        server.on("73", (r, s) -> {
            if (s.user(r.get("userGuid")) == null) {
                return Store.fail("请先登录");
            }
            JsonObject entry = new JsonObject();
            entry.addProperty("UserGuid", r.get("userGuid"));
            entry.addProperty("ID", r.get("id"));
            entry.addProperty("TypeID", r.get("typeID"));
            entry.addProperty("CateID", r.get("cateID"));
            entry.addProperty("Remark", r.get("remark"));
            boolean block = r.get("typeID").equals("9");
            s.list(block ? "blocks" : "reports").add(entry);
            return Store.ok(block ? "已屏蔽" : "举报成功");
        });
    }
}
