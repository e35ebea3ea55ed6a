/*
 * Part of the backend stand-in (see StubServer): the start path and what every area shares:
 * 53 splash ad, 54 ad click count, 50 update check, 26 banners of a class type, 79 share count.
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
    }
}
