/*
 * Part of the backend stand-in (see StubServer): merchants. 102 merchant home (adverts, classes, child
 * classes), 103 shops near a place (by sort, paged; "2" past the last page).
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

public final class MerchantActions {

    private MerchantActions() {
    }

    static void register(StubServer server) {
        server.on("102", (r, s) -> {
            JsonObject answer = Store.ok("");
            answer.add("AdvertList", s.list("adverts").deepCopy());
            answer.add("ClassList", s.list("shopClasses").deepCopy());
            answer.add("ChildClassList", s.list("shopChildClasses").deepCopy());
            return answer;
        });
        server.on("103", (r, s) -> {
            double lat = r.getDouble("latCode", 39.9087);
            double lon = r.getDouble("lonCode", 116.6570);
            List<JsonObject> shops = Store.items(s.list("shops"));
            // orderType 1: nearest, 2: best selling, 3: best rated
            String order = r.get("orderType");
            if (order.equals("2")) {
                shops.sort((a, b) -> b.get("SellCount").getAsInt() - a.get("SellCount").getAsInt());
            } else if (order.equals("3")) {
                shops.sort((a, b) -> b.get("StarCount").getAsInt() - a.get("StarCount").getAsInt());
            } else {
                shops.sort((a, b) -> Double.compare(distance(a, lat, lon), distance(b, lat, lon)));
            }
            JsonArray page = Store.page(shops, r.getInt("pageIndex", 1), r.getInt("pageSize", 10));
            if (page.size() == 0) {
                return Store.result("2", "没有更多商家了");
            }
            JsonObject answer = Store.ok("");
            answer.add("ShopList", page);
            return answer;
        });
    }

    static double distance(JsonObject shop, double lat, double lon) {
        double dLat = shop.get("LatCode").getAsDouble() - lat;
        double dLon = shop.get("LonCode").getAsDouble() - lon;
        return dLat * dLat + dLon * dLon;
    }
}
