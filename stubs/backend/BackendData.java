/*
 * Stand-in for the app's own backend (see Backend): what the server keeps, in memory. Users, SMS codes and
 * uploads have their own places; everything else (plots, groups, and whatever an area's endpoints keep) lives in
 * named tables of JSON rows, each row with a numeric "id" given by the server.
 */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class BackendData {

    /** A code sent by SMS, with the time it was sent. */
    static final class SmsCode {
        final String code;
        final long sentAt;

        SmsCode(String code, long sentAt) {
            this.code = code;
            this.sentAt = sentAt;
        }
    }

    final Map<String, JsonElement> stored = new HashMap<>();
    final Map<String, String> configs = new LinkedHashMap<>();
    final Map<String, SmsCode> smsCodes = new HashMap<>();
    final Map<String, String> loginTokens = new HashMap<>();
    final Map<String, BackendRequest.Upload> files = new HashMap<>();
    private final Map<String, List<JsonObject>> tables = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private long nextId = 1;

    BackendData() {
        for (String[] setting : BackendSettings.SETTINGS) {
            configs.put(setting[0], setting[1]);
        }
        for (String picture : BackendSettings.PICTURES) {
            files.put(picture, new BackendRequest.Upload("file", picture, "image/png", BackendSettings.picture()));
        }
        for (String[] page : BackendSettings.PAGES) {
            files.put(page[0], new BackendRequest.Upload("file", page[0], "text/html; charset=utf-8",
                    page[1].getBytes(StandardCharsets.UTF_8)));
        }
    }

    /** A table's rows (created empty on first use); callers hold the Backend's data lock while they use it. */
    public List<JsonObject> table(String name) {
        List<JsonObject> rows = tables.get(name);
        if (rows == null) {
            rows = new ArrayList<>();
            tables.put(name, rows);
        }
        return rows;
    }

    /** Adds a row under a new id (a String, as the app's beans read ids) and returns it. */
    public JsonObject insert(String table, JsonObject row) {
        row.addProperty("id", String.valueOf(nextId++));
        table(table).add(row);
        return row;
    }

    /** The row with this id, or null. */
    public JsonObject find(String table, String id) {
        if (id == null) {
            return null;
        }
        for (JsonObject row : table(table)) {
            if (id.equals(text(row, "id"))) {
                return row;
            }
        }
        return null;
    }

    /** The rows whose field has this value. */
    public List<JsonObject> where(String table, String field, String value) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject row : table(table)) {
            if (value != null && value.equals(text(row, field))) {
                rows.add(row);
            }
        }
        return rows;
    }

    /** The user with this api_token, or null. */
    public JsonObject userByToken(String apiToken) {
        if (apiToken == null || apiToken.isEmpty()) {
            return null;
        }
        List<JsonObject> users = where("users", "api_token", apiToken);
        return users.isEmpty() ? null : users.get(0);
    }

    /** The user with this mobile, or null; with create, a new user is registered for it. */
    public JsonObject userByMobile(String mobile, boolean create) {
        List<JsonObject> users = where("users", "mobile", mobile);
        if (!users.isEmpty()) {
            return users.get(0);
        }
        if (!create) {
            return null;
        }
        JsonObject user = new JsonObject();
        user.addProperty("mobile", mobile);
        insert("users", user);
        user.addProperty("user_id", text(user, "id"));
        user.addProperty("name", mobile.length() > 4 ? "用户" + mobile.substring(mobile.length() - 4) : mobile);
        user.addProperty("api_token", newToken("at"));
        user.addProperty("created", now());
        // a new user's ad-free time ends the day they sign up (already reached, unpaid): the app's counts apply
        user.addProperty("noad_status", "1");
        user.addProperty("noad_start", "");
        user.addProperty("noad_end", now().substring(0, 10));
        return user;
    }

    /** A fresh random token. */
    public String newToken(String prefix) {
        StringBuilder token = new StringBuilder(prefix);
        for (int i = 0; i < 16; i++) {
            token.append(Integer.toHexString(random.nextInt(16)));
        }
        return token.toString();
    }

    /** A random numeric code of this many digits. */
    String newDigits(int count) {
        StringBuilder digits = new StringBuilder();
        for (int i = 0; i < count; i++) {
            digits.append(random.nextInt(10));
        }
        return digits.toString();
    }

    /** The server's clock as the app's beans read times: "yyyy-MM-dd HH:mm:ss". */
    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }

    /** A row's field as text ("" when missing or null). */
    public static String text(JsonObject row, String field) {
        JsonElement value = row.get(field);
        if (value == null || value.isJsonNull()) {
            return "";
        }
        return value.isJsonPrimitive() ? value.getAsString() : value.toString();
    }
}
