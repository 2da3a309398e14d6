/*
 * Stand-in for the app's own backend (see Backend): helpers that the endpoint groups share to keep rows, find the
 * user's rows, page lists and answer in the beans' shapes, and the plain endpoints made of them (save a row of the
 * user, list the user's rows, one row, delete rows, a stored catalogue filtered by the fields sent).
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class BackendRows {

    /** A page of the paged lists (page_no counts from 1). */
    static final int PAGE_SIZE = 10;
    /** Request fields that are never a row's own. */
    static final List<String> NOT_ROW_FIELDS = Arrays.asList("api_token", "id", "user_id");

    private BackendRows() {
    }

    /** Copies every field sent (but api_token, id, user_id and the skipped ones) onto the row. */
    static JsonObject fill(JsonObject row, BackendRequest request, String... skip) {
        List<String> skipped = Arrays.asList(skip);
        for (Map.Entry<String, String> field : request.fields.entrySet()) {
            if (!NOT_ROW_FIELDS.contains(field.getKey()) && !skipped.contains(field.getKey())) {
                row.addProperty(field.getKey(), field.getValue());
            }
        }
        return row;
    }

    /** A new row of the user (user_id, date) with the fields sent. */
    static JsonObject insert(BackendData data, String table, JsonObject user, BackendRequest request) {
        JsonObject row = new JsonObject();
        row.addProperty("user_id", BackendData.text(user, "user_id"));
        row.addProperty("date", BackendData.now());
        fill(row, request);
        return data.insert(table, row);
    }

    /** The user's own row with this id, or null. */
    static JsonObject own(BackendData data, String table, JsonObject user, String id) {
        JsonObject row = data.find(table, id);
        if (row == null || !BackendData.text(row, "user_id").equals(BackendData.text(user, "user_id"))) {
            return null;
        }
        return row;
    }

    /** The user's rows, newest first. */
    static List<JsonObject> mine(BackendData data, String table, JsonObject user) {
        List<JsonObject> rows = data.where(table, "user_id", BackendData.text(user, "user_id"));
        Collections.reverse(rows);
        return rows;
    }

    /** A table's rows, newest first. */
    static List<JsonObject> newestFirst(BackendData data, String table) {
        List<JsonObject> rows = new ArrayList<>(data.table(table));
        Collections.reverse(rows);
        return rows;
    }

    /** The page "page_no" (from 1; none sent: every row) of a list. */
    static <T> List<T> page(List<T> rows, BackendRequest request) {
        String pageNo = request.text("page_no");
        if (pageNo.isEmpty()) {
            return rows;
        }
        int page = Math.max(1, (int) FarmEndpoints.number(pageNo));
        int from = Math.min(rows.size(), (page - 1) * PAGE_SIZE);
        return rows.subList(from, Math.min(rows.size(), from + PAGE_SIZE));
    }

    /** Copies of the rows, as a JSON array. */
    static JsonArray array(List<JsonObject> rows) {
        JsonArray array = new JsonArray();
        for (JsonObject row : rows) {
            array.add(row.deepCopy());
        }
        return array;
    }

    /** The comma list's entries, trimmed, the empty ones left out. */
    static List<String> ids(String text) {
        List<String> ids = new ArrayList<>();
        for (String id : text.split(",")) {
            if (!id.trim().isEmpty()) {
                ids.add(id.trim());
            }
        }
        return ids;
    }

    /** The comma list as a JSON array of strings (the beans' List<String> of images, categories ...). */
    static JsonArray list(String text) {
        JsonArray array = new JsonArray();
        for (String entry : ids(text)) {
            array.add(entry);
        }
        return array;
    }

    /** The server's day, "yyyy-MM-dd". */
    static String today() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
    }

    /** What a kind answers: what a run or test stored (Backend.store), else the server's list (ServerLists), or null. */
    static JsonElement storedOrHeld(BackendData data, String kind) {
        JsonElement stored = data.stored.get(kind);
        return stored != null ? stored : ServerLists.list(kind);
    }

    /**
     * A stored catalogue (Backend.store, else the server's own list) as a list of rows; a stored object's
     * "list"/"data" array, or nothing.
     */
    static List<JsonObject> stored(BackendData data, String kind) {
        List<JsonObject> rows = new ArrayList<>();
        JsonElement stored = storedOrHeld(data, kind);
        if (stored != null && stored.isJsonObject()) {
            JsonObject object = stored.getAsJsonObject();
            stored = object.has("list") ? object.get("list") : object.get("data");
        }
        if (stored != null && stored.isJsonArray()) {
            for (JsonElement row : stored.getAsJsonArray()) {
                if (row.isJsonObject()) {
                    rows.add(row.getAsJsonObject());
                }
            }
        }
        return rows;
    }

    /** Whether the row's field holds the value sent (an empty value passes everything). */
    static boolean matches(JsonObject row, String field, String value) {
        return value == null || value.isEmpty() || BackendData.text(row, field).contains(value);
    }

    /** How the user is known to others: name, mobile, avatar. */
    static void addUser(JsonObject view, BackendData data, String userId) {
        List<JsonObject> users = data.where("users", "user_id", userId);
        JsonObject user = users.isEmpty() ? new JsonObject() : users.get(0);
        view.addProperty("name", BackendData.text(user, "name"));
        view.addProperty("mobile", BackendData.text(user, "mobile"));
        view.addProperty("avatar", BackendData.text(user, "avatar"));
    }

    /** Saves a row of the user: a new one, or the user's row "id" with the fields sent; data {"id"}. */
    static final class Save extends AccountEndpoints.UserEndpoint {
        private final String table;
        private final String[] required;

        Save(String table, String... required) {
            this.table = table;
            this.required = required;
        }

        @Override
        Object answer(BackendRequest request, BackendData data, JsonObject user) {
            for (String field : required) {
                if (request.text(field).trim().isEmpty()) {
                    return Backend.reply(0, "请填写完整信息", null);
                }
            }
            JsonObject row = own(data, table, user, request.field("id"));
            if (row == null) {
                row = insert(data, table, user, request);
            } else {
                fill(row, request);
            }
            JsonObject id = new JsonObject();
            id.addProperty("id", BackendData.text(row, "id"));
            return Backend.reply(1, "保存成功", id);
        }
    }

    /** The user's rows of a table, newest first (paged when page_no is sent). */
    static final class MyList extends AccountEndpoints.UserEndpoint {
        private final String table;

        MyList(String table) {
            this.table = table;
        }

        @Override
        Object answer(BackendRequest request, BackendData data, JsonObject user) {
            return Backend.reply(1, "", array(page(mine(data, table, user), request)));
        }
    }

    /** The user's row "id". */
    static final class MyRow extends AccountEndpoints.UserEndpoint {
        private final String table;

        MyRow(String table) {
            this.table = table;
        }

        @Override
        Object answer(BackendRequest request, BackendData data, JsonObject user) {
            JsonObject row = own(data, table, user, request.field("id"));
            return row == null ? Backend.reply(0, "不存在", null) : Backend.reply(1, "", row.deepCopy());
        }
    }

    /** Deletes the user's rows named in a field (comma list). */
    static final class Delete extends AccountEndpoints.UserEndpoint {
        private final String table;
        private final String field;

        Delete(String table, String field) {
            this.table = table;
            this.field = field;
        }

        @Override
        Object answer(BackendRequest request, BackendData data, JsonObject user) {
            int deleted = 0;
            for (String id : ids(request.text(field))) {
                JsonObject row = own(data, table, user, id);
                if (row != null) {
                    data.table(table).remove(row);
                    deleted++;
                }
            }
            return deleted == 0 ? Backend.reply(0, "不存在", null) : Backend.reply(1, "删除成功", null);
        }
    }

    /** Keeps what is sent (a log, a lead, a feedback ...) as a row, of the user when one is logged in. */
    static final class Keep implements Backend.Endpoint {
        private final String table;
        private final String[] required;

        Keep(String table, String... required) {
            this.table = table;
            this.required = required;
        }

        @Override
        public Object answer(BackendRequest request, BackendData data) {
            for (String field : required) {
                if (request.text(field).trim().isEmpty()) {
                    return Backend.reply(0, "请填写完整信息", null);
                }
            }
            JsonObject user = AccountEndpoints.user(request, data);
            JsonObject row = new JsonObject();
            row.addProperty("user_id", user == null ? "" : BackendData.text(user, "user_id"));
            row.addProperty("date", BackendData.now());
            fill(row, request);
            row.addProperty("sent_id", request.text("id"));
            data.insert(table, row);
            return Backend.reply(1, "提交成功", null);
        }
    }

    /**
     * A stored catalogue (Backend.store(kind, ...)): the rows whose fields hold the values of the fields named
     * (each sent value filters by the same-named field, or "sent=row" by another), paged when page_no is sent; a
     * filter ">field" is a page cursor instead: only the rows after the one whose field holds the value sent.
     */
    static final class StoredFind implements Backend.Endpoint {
        private final String kind;
        private final String[] filters;

        StoredFind(String kind, String... filters) {
            this.kind = kind;
            this.filters = filters;
        }

        @Override
        public Object answer(BackendRequest request, BackendData data) {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject row : stored(data, kind)) {
                boolean passes = true;
                for (String filter : filters) {
                    int eq = filter.indexOf('=');
                    if (filter.startsWith(">")) {
                        String cursor = request.text(filter.substring(1));
                        if (!cursor.isEmpty() && cursor.equals(BackendData.text(row, filter.substring(1)))) {
                            rows.clear();
                            passes = false;
                        }
                        continue;
                    }
                    passes &= eq < 0 ? matches(row, filter, request.text(filter))
                            : matches(row, filter.substring(eq + 1), request.text(filter.substring(0, eq)));
                }
                if (passes) {
                    rows.add(row);
                }
            }
            return Backend.reply(1, "", array(page(rows, request)));
        }
    }

    /** A stored object (Backend.store(kind, ...), else the server's own list) as it is; code 0 when there is none. */
    static final class StoredObject implements Backend.Endpoint {
        private final String kind;

        StoredObject(String kind) {
            this.kind = kind;
        }

        @Override
        public Object answer(BackendRequest request, BackendData data) {
            JsonElement stored = storedOrHeld(data, kind);
            return stored == null ? Backend.reply(0, "暂无数据", null) : Backend.reply(1, "", stored.deepCopy());
        }
    }
}
