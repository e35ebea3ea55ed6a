/*
 * Part of the backend stand-in (see StubServer): circles. 101 the circle posts feed (sorted, paged),
 * 104 circle types.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

public final class CircleActions {

    private CircleActions() {
    }

    static void register(StubServer server) {
        server.on("101", (r, s) -> {
            List<JsonObject> posts = Store.items(s.list("posts"));
            // orderType 1: newest, 2: most clicked, 3: hot (featured) first
            String order = r.get("orderType");
            if (order.equals("2")) {
                posts.sort((a, b) -> b.get("ClickCount").getAsInt() - a.get("ClickCount").getAsInt());
            } else if (order.equals("3")) {
                posts.sort((a, b) -> b.get("IsHot").getAsInt() - a.get("IsHot").getAsInt());
            } else {
                posts.sort((a, b) -> b.get("TimeDate").getAsString().compareTo(a.get("TimeDate").getAsString()));
            }
            JsonArray page = new JsonArray();
            for (JsonObject post : Store.items(Store.page(posts, r.getInt("pageIndex", 1), r.getInt("pageSize", 10)))) {
                page.add(postView(post, s, r.get("userGuid")));
            }
            JsonObject answer = Store.ok("");
            answer.add("GroupNews", page);
            return answer;
        });
        server.on("104", (r, s) -> {
            JsonArray list = s.list("circleTypes").deepCopy();
            JsonObject more = new JsonObject();
            more.addProperty("ID", "0");
            more.addProperty("Title", "更多");
            more.addProperty("ImgURL", "");
            list.add(more);
            JsonObject answer = Store.ok("");
            answer.add("ResultMessage", list);
            return answer;
        });
    }

    /** A post as the feeds show it: its author, its circle and the viewer's like. */
    static JsonObject postView(JsonObject post, Store s, String viewer) {
        JsonObject item = post.deepCopy();
        item.remove("Likes");
        JsonObject author = s.user(AccountActions.text(post, "UserGuid"));
        item.addProperty("UserName", author == null ? "" : AccountActions.text(author, "UserName"));
        item.addProperty("UserImgURL", author == null ? "" : AccountActions.text(author, "UserImgURL"));
        item.addProperty("UserVipType", author == null ? 0 : Integer.parseInt(AccountActions.text(author, "UserVipType")));
        JsonObject circle = s.find("circles", "ID", AccountActions.text(post, "GroupID"));
        item.addProperty("GroupName", circle == null ? "" : circle.get("Title").getAsString());
        JsonArray likes = post.getAsJsonArray("Likes");
        item.addProperty("ZanCount", likes.size());
        item.addProperty("IsZan", likes.toString().contains("\"" + viewer + "\"") && !viewer.isEmpty() ? "1" : "0");
        return item;
    }
}
