/*
 * Part of the backend stand-in (see StubServer): the state in memory, seeded from seed.json beside this
 * file (a class-path resource), with the helpers the actions share: lists by name, users, SMS codes,
 * counters, paging, and a log of the requests that reached the server.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

public class Store {

    private final JsonObject data;
    private final Map<String, String> smsCodes = new HashMap<>();
    private final List<Request> log = new ArrayList<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final Random random = new Random();
    private int nextId = 9000;

    public Store() {
        InputStream in = Store.class.getResourceAsStream("seed.json");
        if (in == null) {
            throw new IllegalStateException("stubserver/seed.json is not on the class path");
        }
        data = new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /** A named list of the seed (created empty when absent). */
    public JsonArray list(String name) {
        if (!data.has(name)) {
            data.add(name, new JsonArray());
        }
        return data.getAsJsonArray(name);
    }

    public JsonObject object(String name) {
        if (!data.has(name)) {
            data.add(name, new JsonObject());
        }
        return data.getAsJsonObject(name);
    }

    /** The first item of a list whose field has the value, or null. */
    public JsonObject find(String list, String field, String value) {
        for (JsonElement e : list(list)) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(field) && !o.get(field).isJsonNull() && o.get(field).getAsString().equals(value)) {
                return o;
            }
        }
        return null;
    }

    public List<JsonObject> where(String list, String field, String value) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : list(list)) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(field) && !o.get(field).isJsonNull() && o.get(field).getAsString().equals(value)) {
                out.add(o);
            }
        }
        return out;
    }

    public static List<JsonObject> items(JsonArray array) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : array) {
            out.add(e.getAsJsonObject());
        }
        return out;
    }

    public String newId() {
        return String.valueOf(nextId++);
    }

    // ---- users

    public JsonObject user(String userGuid) {
        return userGuid.isEmpty() ? null : find("users", "UserGuid", userGuid);
    }

    public JsonObject userByPhone(String phone) {
        return find("users", "Phone", phone);
    }

    /** A new user with the profile fields every screen reads, blank. */
    public JsonObject newUser(String phone) {
        JsonObject user = new JsonObject();
        String id = newId();
        user.addProperty("UserGuid", "guid-" + id);
        user.addProperty("UserID", id);
        user.addProperty("Phone", phone);
        user.addProperty("Password", "");
        user.addProperty("UserName", phone.isEmpty() ? "用户" + id : "用户" + phone.substring(Math.max(0, phone.length() - 4)));
        for (String field : new String[]{"UserImgURL", "UserRemark", "UserJob", "UserHome", "AreaInfo", "UserNowArea",
                "Hobby", "UserBirthday", "VipTitle", "Gender", "IDCard"}) {
            user.addProperty(field, "");
        }
        user.addProperty("UserLevel", "1");
        user.addProperty("UserVipType", "0");
        user.addProperty("IsVip", "0");
        user.addProperty("IsCar", "0");
        user.addProperty("IsChkIn", "0");
        user.addProperty("RegTime", "2026-12-17");
        user.addProperty("Balance", 0.0);
        list("users").add(user);
        return user;
    }

    // ---- SMS codes: the server keeps the last code sent to each phone; a run reads it back as a user reads the text

    public String sendCode(String phone) {
        String code = String.valueOf(100000 + random.nextInt(900000));
        smsCodes.put(phone, code);
        return code;
    }

    public String smsCode(String phone) {
        synchronized (this) {
            return smsCodes.get(phone);
        }
    }

    public boolean checkCode(String phone, String code) {
        return !code.isEmpty() && code.equals(smsCodes.get(phone));
    }

    // ---- uploaded files, served back by StubServer

    /** Keeps the file part of a request and returns its path on this server ("/upload/id/name"). */
    public String keep(Request r, String field) {
        String path = "/upload/" + newId() + "/" + r.fileNames.get(field);
        files.put(path, r.fileBytes.get(field));
        return path;
    }

    public byte[] file(String path) {
        synchronized (this) {
            return files.get(path);
        }
    }

    // ---- counters and the request log

    public int count(String key, int delta) {
        JsonObject counters = object("counters");
        int value = (counters.has(key) ? counters.get(key).getAsInt() : 0) + delta;
        counters.addProperty(key, value);
        return value;
    }

    void log(Request request) {
        synchronized (this) {
            log.add(request);
        }
    }

    /** The requests that reached the server with this code, oldest first. */
    public List<Request> requests(String code) {
        synchronized (this) {
            List<Request> out = new ArrayList<>();
            for (Request r : log) {
                if (r.get("code").equals(code)) {
                    out.add(r);
                }
            }
            return out;
        }
    }

    // ---- what every area reads

    /** A field as text, "" when absent or null. */
    public static String text(JsonObject o, String field) {
        return o != null && o.has(field) && !o.get(field).isJsonNull() ? o.get(field).getAsString() : "";
    }

    /** The time as the data keeps it. */
    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date());
    }

    /** Whether the viewer blocked this post (73 with typeID 9). */
    public boolean blocked(String viewer, String postID) {
        for (JsonObject b : where("blocks", "UserGuid", viewer)) {
            if (text(b, "ID").equals(postID)) {
                return true;
            }
        }
        return false;
    }

    // ---- answers

    public static JsonObject ok(String message) {
        return result("1", message);
    }

    public static JsonObject fail(String message) {
        return result("0", message);
    }

    public static JsonObject result(String code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("ResultCode", code);
        o.addProperty("ResultMessage", message);
        return o;
    }

    /** Page pageIndex (from 1) of the items, pageSize each; an empty array past the end. */
    public static JsonArray page(List<JsonObject> items, int pageIndex, int pageSize) {
        JsonArray out = new JsonArray();
        int from = Math.max(0, (Math.max(1, pageIndex) - 1) * pageSize);
        for (int i = from; i < items.size() && i < from + pageSize; i++) {
            out.add(items.get(i).deepCopy());
        }
        return out;
    }

    public static int maxPageIndex(int count, int pageSize) {
        return Math.max(1, (count + pageSize - 1) / pageSize);
    }
}
