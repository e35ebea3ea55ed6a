/*
 * Part of the backend stand-in (see StubServer): news. 7 news classes, 98 weather, 8 news of a class
 * (paged, newest first; with a search word, titles that hold it; "0" when nothing matches, "2" past the
 * last page), 105 shortcut grid of a class, 49 click count (a signed-in reader's visit goes to list
 * "browses" with Kind "news").
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public final class NewsActions {

    private NewsActions() {
    }

    static void register(StubServer server) {
        server.on("7", (r, s) -> {
            JsonObject answer = Store.ok("");
            answer.add("ClassList", s.list("newsClasses").deepCopy());
            return answer;
        });
        server.on("98", (r, s) -> {
            JsonObject weather = s.object("weather");
            JsonObject answer = Store.ok("");
            answer.addProperty("wendu", weather.get("wendu").getAsString());
            answer.addProperty("type", weather.get("type").getAsString());
            return answer;
        });
        server.on("8", (r, s) -> {
            String classID = r.get("classID");
            String word = r.get("searchWord");
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject news : Store.items(s.list("news"))) {
                boolean inClass = classID.isEmpty() || classID.equals("-1") || classID.equals(news.get("ClassID").getAsString());
                if (inClass && news.get("Title").getAsString().contains(word)) {
                    found.add(news);
                }
            }
            found.sort((a, b) -> b.get("TimeDate").getAsString().compareTo(a.get("TimeDate").getAsString()));
            int pageSize = r.getInt("pageSize", 10);
            if (found.isEmpty()) {
                return Store.fail("暂无相关内容");
            }
            JsonArray page = Store.page(found, r.getInt("pageIndex", 1), pageSize);
            if (page.size() == 0) {
                return Store.result("2", "暂无更多数据");
            }
            JsonObject answer = Store.ok("");
            answer.addProperty("maxPageIndex", Store.maxPageIndex(found.size(), pageSize));
            answer.add("ResultList", page);
            return answer;
        });
        server.on("105", (r, s) -> {
            JsonArray list = new JsonArray();
            for (JsonObject item : s.where("shortcuts", "ClassID", r.get("classID"))) {
                list.add(item.deepCopy());
            }
            JsonObject answer = Store.ok("");
            answer.add("TurnList", list);
            return answer;
        });
        server.on("49", (r, s) -> {
            JsonObject news = s.find("news", "ID", r.get("id"));
            if (news == null) {
                return Store.fail("新闻不存在");
            }
            int clicks = news.get("ClickCount").getAsInt() + 1;
            news.addProperty("ClickCount", String.valueOf(clicks));
            if (s.user(r.get("userGuid")) != null) {
                JsonObject browse = new JsonObject();
                browse.addProperty("UserGuid", r.get("userGuid"));
                browse.addProperty("ItemID", r.get("id"));
                browse.addProperty("Kind", "news");
                browse.addProperty("TimeDate", Store.now());
                s.list("browses").add(browse);
            }
            return Store.ok(String.valueOf(clicks));
        });
    }
}
