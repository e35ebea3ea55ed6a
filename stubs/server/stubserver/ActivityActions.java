/*
 * Part of the backend stand-in (see StubServer): activities. 28 activities (by channel, tag, merchant,
 * search word, paged), 52 channels.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public final class ActivityActions {

    private ActivityActions() {
    }

    static void register(StubServer server) {
        server.on("28", (r, s) -> {
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject act : Store.items(s.list("activities"))) {
                if (!r.get("classID").isEmpty() && !r.get("classID").equals(AccountActions.text(act, "ChannelID"))) {
                    continue;
                }
                if (!r.get("tagID").isEmpty() && !r.get("tagID").equals(AccountActions.text(act, "TagID"))) {
                    continue;
                }
                if (!r.get("fromUser").isEmpty() && !r.get("fromUser").equals(AccountActions.text(act, "UserGuid"))) {
                    continue;
                }
                if (!act.get("Title").getAsString().contains(r.get("searchWord"))) {
                    continue;
                }
                found.add(listItem(act, s));
            }
            JsonObject answer = Store.ok("");
            answer.add("ActivityList", Store.page(found, r.getInt("pageIndex", 1), r.getInt("pageSize", 10)));
            return answer;
        });
        server.on("52", (r, s) -> {
            JsonArray list = new JsonArray();
            for (JsonObject channel : Store.items(s.list("activityChannels"))) {
                JsonObject item = new JsonObject();
                item.addProperty("ID", channel.get("ID").getAsString());
                item.addProperty("Title", channel.get("Title").getAsString());
                item.addProperty("ImgURL", channel.get("ImgURL").getAsString());
                list.add(item);
            }
            JsonObject answer = Store.ok("");
            answer.add("ResultMessage", list);
            return answer;
        });
    }

    /** An activity as the lists show it, with its organiser's name and picture. */
    static JsonObject listItem(JsonObject act, Store s) {
        JsonObject item = act.deepCopy();
        item.remove("Votes");
        JsonObject owner = s.user(AccountActions.text(act, "UserGuid"));
        item.addProperty("UserName", owner == null ? "" : AccountActions.text(owner, "UserName"));
        item.addProperty("UserImgURL", owner == null ? "" : AccountActions.text(owner, "UserImgURL"));
        item.addProperty("UserLevel", owner == null ? "1" : AccountActions.text(owner, "UserLevel"));
        item.addProperty("UserVipType", owner == null ? "0" : AccountActions.text(owner, "UserVipType"));
        return item;
    }
}
