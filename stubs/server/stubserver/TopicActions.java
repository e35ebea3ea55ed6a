/*
 * Part of the backend stand-in (see StubServer): topics. 55 topics (paged), with the number of users
 * who posted under each.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class TopicActions {

    private TopicActions() {
    }

    static void register(StubServer server) {
        server.on("55", (r, s) -> {
            List<JsonObject> topics = Store.items(s.list("topics"));
            JsonArray page = new JsonArray();
            for (JsonObject topic : Store.items(Store.page(topics, r.getInt("pageIndex", 1), r.getInt("pageSize", 10)))) {
                page.add(topicView(topic, s));
            }
            JsonObject answer = Store.ok("");
            answer.add("ResultMessage", page);
            return answer;
        });
    }

    static JsonObject topicView(JsonObject topic, Store s) {
        JsonObject item = topic.deepCopy();
        String tag = "#" + topic.get("Title").getAsString() + "#";
        Set<String> users = new HashSet<>();
        Set<String> groups = new HashSet<>();
        for (JsonObject post : Store.items(s.list("posts"))) {
            if (post.get("Remark").getAsString().contains(tag)) {
                users.add(post.get("UserGuid").getAsString());
                groups.add(post.get("GroupID").getAsString());
            }
        }
        item.addProperty("UserCount", String.valueOf(users.size()));
        item.addProperty("Groups", String.valueOf(groups.size()));
        return item;
    }
}
