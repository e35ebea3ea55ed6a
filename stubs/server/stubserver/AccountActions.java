/*
 * Part of the backend stand-in (see StubServer): accounts. 43 and 1 send a code to a phone (kept per
 * phone), 44 login by code (a new phone becomes a user), 2 register, 4 reset the password, 45 third-party
 * account (an unknown one is kept in the list "thirdAccounts" with the profile it came with), 46 bind a
 * phone to it, 16 the signed-in user's profile.
 */
package stubserver;

import static stubserver.Store.text;

import com.google.gson.JsonObject;

public final class AccountActions {

    private AccountActions() {
    }

    static void register(StubServer server) {
        server.on("43", (r, s) -> sendCode(r, s));
        server.on("1", (r, s) -> sendCode(r, s));
        server.on("44", (r, s) -> {
            String phone = r.get("userTel");
            if (!s.checkCode(phone, r.get("codeNum"))) {
                return Store.fail("验证码错误");
            }
            JsonObject user = s.userByPhone(phone);
            if (user == null) {
                user = s.newUser(phone);
            }
            return signedIn(user, "登录成功");
        });
        server.on("2", (r, s) -> {
            String phone = r.get("userTel");
            if (!s.checkCode(phone, r.get("codeNum"))) {
                return Store.fail("验证码错误");
            }
            if (s.userByPhone(phone) != null) {
                return Store.fail("该手机号已注册");
            }
            JsonObject user = s.newUser(phone);
            user.addProperty("Password", r.get("userPwd"));
            return signedIn(user, "注册成功");
        });
        server.on("4", (r, s) -> {
            String phone = r.get("userTel");
            JsonObject user = s.userByPhone(phone);
            if (!s.checkCode(phone, r.get("codeNum"))) {
                return Store.fail("验证码错误");
            }
            if (user == null) {
                return Store.fail("该手机号未注册");
            }
            user.addProperty("Password", r.get("userPwd"));
            return signedIn(user, "密码已重置");
        });
        server.on("45", (r, s) -> {
            JsonObject user = third(s, r.get("thirdType"), r.get("thirdCode"));
            if (user == null) {
                // Kept until a phone is bound (46), which does not send the profile again.
                JsonObject pending = pending(s, r.get("thirdType"), r.get("thirdCode"));
                if (pending == null) {
                    pending = new JsonObject();
                    pending.addProperty("ThirdType", r.get("thirdType"));
                    pending.addProperty("ThirdCode", r.get("thirdCode"));
                    s.list("thirdAccounts").add(pending);
                }
                pending.addProperty("UserName", r.get("userName"));
                pending.addProperty("UserImgURL", r.get("userImg"));
                pending.addProperty("Gender", r.get("gender"));
                return Store.result("2", "请绑定手机号");
            }
            return signedIn(user, "登录成功");
        });
        server.on("46", (r, s) -> {
            String phone = r.get("userTel");
            if (r.get("cateID").equals("1")) {
                return sendCode(r, s);
            }
            if (!s.checkCode(phone, r.get("codeNum"))) {
                return Store.fail("验证码错误");
            }
            JsonObject user = s.userByPhone(phone);
            if (user == null) {
                user = s.newUser(phone);
                JsonObject pending = pending(s, r.get("thirdType"), r.get("thirdCode"));
                if (pending != null) {
                    for (String field : new String[]{"UserName", "UserImgURL", "Gender"}) {
                        if (!text(pending, field).isEmpty()) {
                            user.addProperty(field, text(pending, field));
                        }
                    }
                }
            }
            user.addProperty("ThirdType", r.get("thirdType"));
            user.addProperty("ThirdCode", r.get("thirdCode"));
            return signedIn(user, "绑定成功");
        });
        server.on("16", (r, s) -> {
            JsonObject user = s.user(r.get("userGuid"));
            if (user == null) {
                return Store.fail("用户不存在");
            }
            return profile(user, s);
        });
    }

    private static JsonObject sendCode(Request r, Store s) {
        String phone = r.get("userTel");
        if (phone.length() != 11) {
            return Store.fail("手机号格式不正确");
        }
        s.sendCode(phone);
        return Store.ok("验证码已发送");
    }

    private static JsonObject third(Store s, String type, String code) {
        for (JsonObject user : Store.items(s.list("users"))) {
            if (!code.isEmpty() && code.equals(text(user, "ThirdCode")) && type.equals(text(user, "ThirdType"))) {
                return user;
            }
        }
        return null;
    }

    /** The profile 45 was given for a third-party account not yet bound to a phone, or null. */
    private static JsonObject pending(Store s, String type, String code) {
        for (JsonObject o : s.where("thirdAccounts", "ThirdCode", code)) {
            if (type.equals(text(o, "ThirdType"))) {
                return o;
            }
        }
        return null;
    }

    static JsonObject signedIn(JsonObject user, String message) {
        JsonObject answer = Store.ok(message);
        answer.addProperty("userGuid", user.get("UserGuid").getAsString());
        answer.addProperty("userID", user.get("UserID").getAsString());
        return answer;
    }

    /** Answer of 16: the profile, the member card and the counts the Mine tab shows. */
    static JsonObject profile(JsonObject user, Store s) {
        JsonObject answer = Store.ok("");
        JsonObject info = new JsonObject();
        for (String field : new String[]{"UserName", "UserImgURL", "UserRemark", "UserJob", "UserHome", "AreaInfo",
                "UserVipType", "UserNowArea", "IsChkIn", "UserLevel", "IsCar", "IsVip", "VipTitle", "Hobby", "UserBirthday"}) {
            info.addProperty(field, text(user, field));
        }
        String guid = user.get("UserGuid").getAsString();
        info.addProperty("SystemInfoCount", String.valueOf(s.where("notices", "UserGuid", guid).stream()
                .filter(n -> text(n, "IsRead").equals("0")).count()));
        answer.add("UserInfo", info);
        JsonObject card = s.find("cards", "UserGuid", guid);
        answer.addProperty("IsHaveCard", card == null ? "0" : "1");
        answer.addProperty("BeginTime", card == null ? "" : text(card, "BeginTime"));
        answer.addProperty("EndTime", card == null ? "" : text(card, "EndTime"));
        answer.addProperty("CardNumber", card == null ? "" : text(card, "CardNumber"));
        JsonObject friends = new JsonObject();
        friends.addProperty("FollowCount", String.valueOf(s.where("follows", "UserGuid", guid).size()));
        friends.addProperty("FansCount", String.valueOf(s.where("follows", "ToGuid", guid).size()));
        friends.addProperty("NewsCount", String.valueOf(s.where("posts", "UserGuid", guid).size()));
        answer.add("UserFrineds", friends);
        return answer;
    }
}
