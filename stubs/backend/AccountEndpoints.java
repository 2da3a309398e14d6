/*
 * Stand-in for the app's own backend (see Backend): the endpoints of the start and of logging in. Users are
 * registered by their mobile at the first login with an SMS code; every later call finds its user by the
 * api_token it sends. The SMS gateway's stand-in is the server's log.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class AccountEndpoints {

    static final String SMS_PREFIX = "SMS to ";
    /** An SMS code is good for five minutes (the login screen's resend countdown). */
    static final long CODE_VALID_MS = 5 * 60 * 1000L;

    private static final String API = "/api/liangdibao/";

    private AccountEndpoints() {
    }

    static void register() {
        Backend.route(API + "get_code", new GetCode());
        Backend.route(API + "loginNew", new LoginNew());
        Backend.route(API + "loginTokenNew", new LoginTokenNew());
        Backend.route(API + "get_user", new GetUser());
        Backend.route(API + "getConfigs", new GetConfigs());
        Backend.route(API + "getNoAd", new GetNoAd());
        Backend.route(API + "getIdentity", new Stored("getIdentity", 1));
        Backend.route(API + "setIdentity", new SetUserField("identity", "identity"));
        Backend.route(API + "setIdentityV2", new SetUserField("identity", "identity_v2"));
        Backend.route(API + "setAppVersion", new SetUserFields());
        Backend.route(API + "setUserDeviceId", new SetUserFields());
        Backend.route(API + "getGeovisToken", new GeovisToken());
        Backend.route(API + "getGeovisTokenRefresh", new GeovisToken());
    }

    /** The user that a request's api_token names, or null. */
    static JsonObject user(BackendRequest request, BackendData data) {
        return data.userByToken(request.field("api_token"));
    }

    static JsonObject notLoggedIn() {
        return Backend.reply(0, "用户不存在", null);
    }

    /** An endpoint of a logged-in user: answers for the user the request's api_token names, else notLoggedIn(). */
    abstract static class UserEndpoint implements Backend.Endpoint {
        @Override
        public Object answer(BackendRequest request, BackendData data) {
            JsonObject user = user(request, data);
            return user == null ? notLoggedIn() : answer(request, data, user);
        }

        abstract Object answer(BackendRequest request, BackendData data, JsonObject user);
    }

    /** get_code: "1" sent (the code goes to the log), "3" the last code is still good, "4" sending failed. */
    static final class GetCode implements Backend.Endpoint {
        @Override
        public Object answer(BackendRequest request, BackendData data) {
            String mobile = request.text("mobile");
            if (!mobile.matches("1[0-9]{10}")) {
                return Backend.reply("4", "手机号不正确", null);
            }
            BackendData.SmsCode last = data.smsCodes.get(mobile);
            long now = System.currentTimeMillis();
            if (last != null && now - last.sentAt < CODE_VALID_MS) {
                return Backend.reply("3", "验证码未过期", null);
            }
            String code = data.newDigits(6);
            data.smsCodes.put(mobile, new BackendData.SmsCode(code, now));
            Backend.log(SMS_PREFIX + mobile + ": " + code);
            return Backend.reply("1", "验证码发送成功", null);
        }
    }

    /**
     * loginNew: 1 logged in, 2 registered and logged in; 4 code expired, 5 code wrong, 6 login failed (no code was
     * sent to this mobile). A code is used up by a login.
     */
    static final class LoginNew implements Backend.Endpoint {
        @Override
        public Object answer(BackendRequest request, BackendData data) {
            String mobile = request.text("mobile");
            String checkCode = request.text("check_code");
            BackendData.SmsCode sent = data.smsCodes.get(mobile);
            if (sent == null) {
                return Backend.reply(6, "登录失败", null);
            }
            if (System.currentTimeMillis() - sent.sentAt >= CODE_VALID_MS) {
                return Backend.reply(4, "验证码过期", null);
            }
            if (!sent.code.equals(checkCode)) {
                return Backend.reply(5, "验证码不正确", null);
            }
            data.smsCodes.remove(mobile);
            boolean known = data.userByMobile(mobile, false) != null;
            JsonObject user = data.userByMobile(mobile, true);
            remember(user, request, "oaid");
            Backend.log("login " + mobile + (known ? "" : " (new user)"));
            return Backend.reply(known ? 1 : 2, "登录成功", tokenData(user));
        }
    }

    /** loginTokenNew: exchanges a one-tap sign-in token for the user's api_token; the sign-in stand-in issues none. */
    static final class LoginTokenNew implements Backend.Endpoint {
        @Override
        public Object answer(BackendRequest request, BackendData data) {
            String mobile = data.loginTokens.remove(request.text("login_token"));
            if (mobile == null) {
                return Backend.reply(0, "登录失败", null);
            }
            JsonObject user = data.userByMobile(mobile, true);
            remember(user, request, "oaid");
            Backend.log("login " + mobile + " (one-tap)");
            return Backend.reply(1, "登录成功", tokenData(user));
        }
    }

    static JsonObject tokenData(JsonObject user) {
        JsonObject token = new JsonObject();
        token.addProperty("api_token", BackendData.text(user, "api_token"));
        token.addProperty("user_id", BackendData.text(user, "user_id"));
        token.addProperty("mobile", BackendData.text(user, "mobile"));
        return token;
    }

    static void remember(JsonObject user, BackendRequest request, String field) {
        if (request.has(field)) {
            user.addProperty(field, request.text(field));
        }
    }

    /** get_user: the profile the app caches after logging in. */
    static final class GetUser extends UserEndpoint {
        @Override
        Object answer(BackendRequest request, BackendData data, JsonObject user) {
            JsonObject profile = new JsonObject();
            String[] fields = {"user_id", "mobile", "name", "avatar", "mac", "type", "sn", "identity", "identity_v2",
                    "weidian_status", "api_token", "city"};
            for (String field : fields) {
                profile.addProperty(field, BackendData.text(user, field));
            }
            return Backend.reply(1, "", profile);
        }
    }

    /**
     * getConfigs: the server's settings (BackendSettings, as Backend.setConfig changed them, and a stored "getConfigs"
     * list) as name/value pairs.
     */
    static final class GetConfigs implements Backend.Endpoint {
        @Override
        public Object answer(BackendRequest request, BackendData data) {
            JsonArray list = new JsonArray();
            JsonElement stored = data.stored.get("getConfigs");
            if (stored != null && stored.isJsonArray()) {
                list.addAll(stored.getAsJsonArray());
            }
            for (Map.Entry<String, String> config : data.configs.entrySet()) {
                JsonObject entry = new JsonObject();
                entry.addProperty("name", config.getKey());
                entry.addProperty("value", BackendSettings.value(config.getValue()));
                list.add(entry);
            }
            return Backend.reply(1, "", list);
        }
    }

    /**
     * getNoAd: "1" unpaid unless a test's own call (Backend.setNoAd) made the user ad-free, until its end; a user who
     * never paid has the day of sign-up as end.
     */
    static final class GetNoAd implements Backend.Endpoint {
        @Override
        public Object answer(BackendRequest request, BackendData data) {
            JsonObject user = user(request, data);
            JsonObject noAd = new JsonObject();
            String status = user == null ? "1" : BackendData.text(user, "noad_status");
            String end = user == null ? "" : BackendData.text(user, "noad_end");
            if (!end.isEmpty() && expired(end)) {
                status = "1";
            }
            noAd.addProperty("status", status.isEmpty() ? "1" : status);
            noAd.addProperty("start", user == null ? "" : BackendData.text(user, "noad_start"));
            noAd.addProperty("end", end);
            return Backend.reply(1, "", noAd);
        }

        private static boolean expired(String end) {
            String[] patterns = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"};
            for (String pattern : patterns) {
                try {
                    return new SimpleDateFormat(pattern, Locale.CHINA).parse(end).getTime() < System.currentTimeMillis();
                } catch (ParseException e) {
                    // try the next form
                }
            }
            return false;
        }
    }

    /** Answers the data stored under a kind (Backend.store), else the server's list (ServerLists), else an empty list. */
    static final class Stored implements Backend.Endpoint {
        private final String kind;
        private final Object code;

        Stored(String kind, Object code) {
            this.kind = kind;
            this.code = code;
        }

        @Override
        public Object answer(BackendRequest request, BackendData data) {
            JsonElement stored = BackendRows.storedOrHeld(data, kind);
            return Backend.reply(code, "", stored == null ? new JsonArray() : stored);
        }
    }

    /** Sets one field of the user from one request field. */
    static final class SetUserField extends UserEndpoint {
        private final String requestField;
        private final String userField;

        SetUserField(String requestField, String userField) {
            this.requestField = requestField;
            this.userField = userField;
        }

        @Override
        Object answer(BackendRequest request, BackendData data, JsonObject user) {
            user.addProperty(userField, request.text(requestField));
            return Backend.reply(1, "成功", null);
        }
    }

    /** Keeps every field sent (version, device ids ...) on the user; the user's own keys stay. */
    static final class SetUserFields extends UserEndpoint {
        private static final List<String> KEPT = Arrays.asList("api_token", "id", "user_id",
                "mobile", "noad_status", "noad_start", "noad_end");

        @Override
        Object answer(BackendRequest request, BackendData data, JsonObject user) {
            for (Map.Entry<String, String> field : request.fields.entrySet()) {
                if (!KEPT.contains(field.getKey())) {
                    user.addProperty(field.getKey(), field.getValue());
                }
            }
            return Backend.reply(1, "成功", null);
        }
    }

    /**
     * getGeovisToken / getGeovisTokenRefresh: issues the user a token for the satellite tiles with the time it
     * starts; the refresh issues a new one under the app_id sent.
     */
    static final class GeovisToken extends UserEndpoint {
        @Override
        Object answer(BackendRequest request, BackendData data, JsonObject user) {
            String appId = request.text("app_id");
            if (appId.isEmpty()) {
                appId = BackendData.text(user, "geovis_app_id");
                if (appId.isEmpty()) {
                    appId = data.newToken("app");
                }
            }
            JsonObject token = new JsonObject();
            token.addProperty("app_id", appId);
            token.addProperty("token", data.newToken("gv"));
            token.addProperty("start_time", BackendData.now());
            user.addProperty("geovis_app_id", appId);
            return Backend.reply(1, "", token);
        }
    }
}
