/*
 * Stand-in for the app's own backend (see Backend): the second and third "Light" (/api_v2/lightv2, /api_v3/lightv3).
 * V2 keeps farm-work posts ("v2work") and operator offers ("v2operator") as LightEndpoints keeps the first one's,
 * listed newest first and filtered by the category, type, area or address and search text sent; its categories are
 * the server's list (ServerLists: getLightV2Config, {"category": [{"name", "value": [...]}]}). V3 keeps map posts
 * ("v3": desc, plot, type, images, position; the types and their colours are the server's list getLightv3PublishType),
 * the user's role (auth) and messages between users with their sessions. A list a test stores is answered instead.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class LightV2Endpoints {

    static final String AUTHS = "light_auths";
    static final String MESSAGES = "light_messages";

    private static final String V2 = "/api_v2/lightv2/";
    private static final String V3 = "/api_v3/lightv3/";

    static final String WORK_LIST = "type,id,lat,lng,address,worktime,area_num,needtime,desc,category,image,refresh_time,sname";
    static final String OPERATOR_LIST = "lat,lng,[category,image,name,desc,id,refresh_time,[area,ment,sex,sname";
    static final String WORK_INFO = "id,light_id,tim_other_user_id,type,category,name,mobile,needtime,worktime,number,"
            + "area_num,address,desc,lng,lat,view,refresh_time,[image";
    static final String OPERATOR_INFO = "address,avatar,date,desc,id,is_location,is_me,lat,lng,mobile,name,refresh_time,"
            + "sex,tim_other_user_id,light_id,[area,[category,[image";
    static final String MY_WORK = "id,status,type,address,worktime,area_num,needtime,desc,category,image,refresh_time";
    static final String MY_OPERATOR = "id,status,[category,sex,image,name,desc,refresh_time,[area";
    static final String OTHER_MAP = "lat,lng,id,image,tim_other_user_id,sname,category,refresh_time,address";
    static final String FARMER_MAP = "id,name,area_num,number,lng,lat,category,refresh_time,crop,image,mobile,address,sname,"
            + "tim_other_user_id";
    static final String V3_MAP = "id,type,color,lat,lng,image,data_type";
    static final String V3_INFO = "avatar,desc,[image,refresh_time,type,name,id";
    static final String V3_EDIT = "desc,[image,id,type,farm_id,lat,lng";
    static final String V3_MINE = "desc,id,image,status,type";

    private LightV2Endpoints() {
    }

    static void register() {
        Backend.route(V2 + "getLightV2Config", new BackendRows.StoredObject("getLightV2Config"));
        Backend.route(V2 + "setLightV2Work", new LightEndpoints.Publish("v2work", "category"));
        Backend.route(V2 + "setLightV2WorkUpdate", new LightEndpoints.Publish("v2work", "category"));
        Backend.route(V2 + "setLightV2Operator", new LightEndpoints.Publish("v2operator", "category"));
        Backend.route(V2 + "setLightV2OperatorUpdate", new LightEndpoints.Publish("v2operator", "category"));
        Backend.route(V2 + "getLightV2WorkList", new Search("v2work", WORK_LIST, true));
        Backend.route(V2 + "getLightV2MapWorkList", new Search("v2work", WORK_LIST, false));
        Backend.route(V2 + "getLightV2OperatorList", new Search("v2operator", OPERATOR_LIST, true));
        Backend.route(V2 + "getLightV2MapOperatorList", new Search("v2operator", OPERATOR_LIST, false));
        Backend.route(V2 + "getLightV2MapOtherList", new MapPoints("v2operator", OTHER_MAP));
        Backend.route(V2 + "getLightV2MapFarmerList", new MapPoints("v2work", FARMER_MAP));
        Backend.route(V2 + "getLightV2WorkInfo", new LightEndpoints.Info("v2work", WORK_INFO));
        Backend.route(V2 + "getLightV2OperatorInfo", new LightEndpoints.Info("v2operator", OPERATOR_INFO));
        Backend.route(V2 + "getLightV2MyWorkList", new Mine("v2work", MY_WORK));
        Backend.route(V2 + "getLightV2MyOperatorList", new Mine("v2operator", MY_OPERATOR));
        Backend.route(V2 + "getLightV2MyCollectionWorkList", new LightEndpoints.Posts("v2work", MY_WORK, false, true));
        Backend.route(V2 + "getLightV2MyCollectionOperatorList", new LightEndpoints.Posts("v2operator", OPERATOR_LIST, false, true));
        Backend.route(V2 + "setLightV2Collection", new LightEndpoints.Collect());
        Backend.route(V2 + "setLightV2PublishDelete", new LightEndpoints.Change("delete"));
        Backend.route(V2 + "setLightV2PublishDown", new LightEndpoints.Change(LightEndpoints.DOWN));
        Backend.route(V2 + "setLightV2PublishRefresh", new LightEndpoints.Change(LightEndpoints.PUBLISHED));
        Backend.route(V3 + "getLightv3PublishType", new BackendRows.StoredFind("getLightv3PublishType"));
        Backend.route(V3 + "setLightv3Pulish", new LightEndpoints.Publish("v3", "type"));
        Backend.route(V3 + "getLightv3PulishList", new Search("v3", V3_MAP, false));
        Backend.route(V3 + "getLightv3PulishInfo", new One(V3_INFO, false));
        Backend.route(V3 + "getLightv3Publish", new One(V3_EDIT, true));
        Backend.route(V3 + "getLightv3PublishMyList", new Mine("v3", V3_MINE));
        Backend.route(V3 + "setLightv3PublishDel", new LightEndpoints.Change("delete"));
        Backend.route(V3 + "setLightv3PublishStatus", new Status());
        Backend.route(V3 + "getLightv3FarmList", new V3Farms());
        Backend.route(V3 + "setLightv3Auth", new SetAuth());
        Backend.route(V3 + "getLightv3Auth", new GetAuth());
        Backend.route(V3 + "setLightv3AuthDel", new DeleteAuth());
        Backend.route("/lightv3_auth_list.json", new AuthList());
        Backend.route(V3 + "setLightv3Message", new Send());
        Backend.route(V3 + "getLightv3MessageList", new Messages());
        Backend.route(V3 + "getLightv3MessageSessionList", new Sessions());
        Backend.route(V3 + "getLightv3MessageSessionCount", new Unread());
    }

    /** Whether a post passes the filters sent: category, type, area or address, and the search text. */
    static boolean passes(JsonObject post, BackendRequest request) {
        String search = request.text("search");
        return BackendRows.matches(post, "category", request.text("category"))
                && (request.text("type").isEmpty() || request.text("type").equals(BackendData.text(post, "type")))
                && BackendRows.matches(post, "area", request.text("area"))
                && BackendRows.matches(post, "address", request.text("address"))
                && (search.isEmpty() || (BackendData.text(post, "desc") + BackendData.text(post, "name")
                + BackendData.text(post, "address") + BackendData.text(post, "category")).contains(search));
    }

    /** The v3 post's type's colour, from the server's (or the stored) types. */
    static String color(BackendData data, JsonObject post) {
        for (JsonObject type : BackendRows.stored(data, "getLightv3PublishType")) {
            if (BackendData.text(type, "name").equals(BackendData.text(post, "type"))) {
                return BackendData.text(type, "color");
            }
        }
        return "";
    }

    /** The published posts of a kind that pass the filters, newest first (paged for the lists, whole for maps). */
    static final class Search implements Backend.Endpoint {
        private final String kind;
        private final String fields;
        private final boolean paged;

        Search(String kind, String fields, boolean paged) {
            this.kind = kind;
            this.fields = fields;
            this.paged = paged;
        }

        @Override
        public Object answer(BackendRequest request, BackendData data) {
            JsonObject user = AccountEndpoints.user(request, data);
            List<JsonObject> posts = new ArrayList<>();
            for (JsonObject post : BackendRows.newestFirst(data, LightEndpoints.POSTS)) {
                if (kind.equals(BackendData.text(post, "kind"))
                        && LightEndpoints.PUBLISHED.equals(BackendData.text(post, "status")) && passes(post, request)) {
                    posts.add(post);
                }
            }
            JsonArray list = new JsonArray();
            for (JsonObject post : paged ? BackendRows.page(posts, request) : posts) {
                JsonObject view = LightEndpoints.view(data, post, fields, request, user);
                if (view.has("color")) {
                    view.addProperty("color", color(data, post));
                    view.addProperty("data_type", kind);
                }
                list.add(view);
            }
            return Backend.reply(1, "", list);
        }
    }

    /**
     * The map points of the published posts of a kind that have a position, nearest to the lat/lng sent first (newest
     * first when none is sent), each with its first image: getLightV2MapOtherList the operators ("师傅") with their
     * categories, getLightV2MapFarmerList the farmers who asked for farm work, as farms: area the area asked for,
     * count the number asked for ("0" when not given, as the map adds them up).
     */
    static final class MapPoints implements Backend.Endpoint {
        private final String kind;
        private final String fields;

        MapPoints(String kind, String fields) {
            this.kind = kind;
            this.fields = fields;
        }

        @Override
        public Object answer(BackendRequest request, BackendData data) {
            JsonObject user = AccountEndpoints.user(request, data);
            List<JsonObject> posts = new ArrayList<>();
            for (JsonObject post : BackendRows.newestFirst(data, LightEndpoints.POSTS)) {
                if (kind.equals(BackendData.text(post, "kind")) && LightEndpoints.PUBLISHED.equals(BackendData.text(post, "status"))
                        && !BackendData.text(post, "lat").isEmpty() && !BackendData.text(post, "lng").isEmpty()) {
                    posts.add(post);
                }
            }
            String lat = request.text("lat");
            String lng = request.text("lng");
            if (!lat.isEmpty() && !lng.isEmpty()) {
                posts.sort((one, other) -> Double.compare(
                        FarmEndpoints.number(LightEndpoints.distance(lng, lat, BackendData.text(one, "lng"), BackendData.text(one, "lat"))),
                        FarmEndpoints.number(LightEndpoints.distance(lng, lat, BackendData.text(other, "lng"), BackendData.text(other, "lat")))));
            }
            JsonArray list = new JsonArray();
            for (JsonObject post : posts) {
                JsonObject view = LightEndpoints.view(data, post, fields, request, user);
                List<String> images = BackendRows.ids(BackendData.text(view, "image"));
                view.addProperty("image", images.isEmpty() ? "" : images.get(0));
                if (view.has("area_num")) {
                    view.addProperty("area", String.valueOf(FarmEndpoints.number(BackendData.text(view, "area_num"))));
                    view.addProperty("count", String.valueOf(FarmEndpoints.number(BackendData.text(view, "number"))));
                    view.remove("area_num");
                    view.remove("number");
                }
                list.add(view);
            }
            return Backend.reply(1, "", list);
        }
    }

    /** The user's posts of a kind in any state, newest first. */
    static final class Mine extends AccountEndpoints.UserEndpoint {
        private final String kind;
        private final String fields;

        Mine(String kind, String fields) {
            this.kind = kind;
            this.fields = fields;
        }

        @Override
        Object answer(BackendRequest request, BackendData data, JsonObject user) {
            JsonArray list = new JsonArray();
            for (JsonObject post : BackendRows.mine(data, LightEndpoints.POSTS, user)) {
                if (kind.equals(BackendData.text(post, "kind"))) {
                    JsonObject view = LightEndpoints.view(data, post, fields, request, user);
                    if (kind.equals("v3")) {
                        view.addProperty("id", (int) FarmEndpoints.number(BackendData.text(post, "id")));
                    }
                    list.add(view);
                }
            }
            return Backend.reply(1, "", list);
        }
    }

    /** A v3 post "id" as a one-entry list: published ones for everybody, any of one's own (own: only one's own). */
    static final class One implements Backend.Endpoint {
        private final String fields;
        private final boolean own;

        One(String fields, boolean own) {
            this.fields = fields;
            this.own = own;
        }

        @Override
        public Object answer(BackendRequest request, BackendData data) {
            JsonObject user = AccountEndpoints.user(request, data);
            JsonObject post = LightEndpoints.post(data, request.field("id"), "v3");
            boolean mine = post != null && user != null
                    && BackendData.text(post, "user_id").equals(BackendData.text(user, "user_id"));
            if (post == null || own && !mine || !mine && !LightEndpoints.PUBLISHED.equals(BackendData.text(post, "status"))) {
                return Backend.reply(0, "发布不存在", new JsonArray());
            }
            JsonArray list = new JsonArray();
            list.add(LightEndpoints.view(data, post, fields, request, user));
            return Backend.reply(1, "", list);
        }
    }

    /** setLightv3PublishStatus: the owner takes the post down ("1") or puts it up again (any other status). */
    static final class Status extends AccountEndpoints.UserEndpoint {
        @Override
        Object answer(BackendRequest request, BackendData data, JsonObject user) {
            JsonObject post = BackendRows.own(data, LightEndpoints.POSTS, user, request.field("id"));
            if (post == null) {
                return Backend.reply(0, "发布不存在", null);
            }
            post.addProperty("status", request.text("status").equals("1") ? LightEndpoints.DOWN : LightEndpoints.PUBLISHED);
            return Backend.reply(1, "操作成功", null);
        }
    }

    /** getLightv3FarmList: the plots of the user "user_id" that the user's published v3 posts name. */
    static final class V3Farms implements Backend.Endpoint {
        @Override
        public Object answer(BackendRequest request, BackendData data) {
            JsonArray list = new JsonArray();
            for (JsonObject post : data.where(LightEndpoints.POSTS, "user_id", request.text("user_id"))) {
                if ("v3".equals(BackendData.text(post, "kind"))
                        && LightEndpoints.PUBLISHED.equals(BackendData.text(post, "status"))) {
                    for (String id : BackendRows.ids(BackendData.text(post, "farm_id"))) {
                        JsonObject farm = data.find(FarmEndpoints.FARMS, id);
                        if (farm != null) {
                            list.add(FarmEndpoints.view(data, farm));
                        }
                    }
                }
            }
            return Backend.reply(1, "", list);
        }
    }

    /** setLightv3Auth: the user's role (identity) in the map; status "1" given. */
    static final class SetAuth extends AccountEndpoints.UserEndpoint {
        @Override
        Object answer(BackendRequest request, BackendData data, JsonObject user) {
            if (request.text("identity").trim().isEmpty()) {
                return Backend.reply(0, "请选择身份", null);
            }
            List<JsonObject> auths = data.where(AUTHS, "user_id", BackendData.text(user, "user_id"));
            JsonObject auth = auths.isEmpty() ? BackendRows.insert(data, AUTHS, user, request) : auths.get(0);
            auth.addProperty("identity", request.text("identity"));
            auth.addProperty("status", "1");
            return Backend.reply(1, "授权成功", null);
        }
    }

    /** getLightv3Auth: the user's role {identity, status, id}, or an empty list when none was given. */
    static final class GetAuth extends AccountEndpoints.UserEndpoint {
        @Override
        Object answer(BackendRequest request, BackendData data, JsonObject user) {
            List<JsonObject> auths = data.where(AUTHS, "user_id", BackendData.text(user, "user_id"));
            if (auths.isEmpty()) {
                return Backend.reply(1, "", new JsonArray());
            }
            JsonObject auth = new JsonObject();
            auth.addProperty("identity", BackendData.text(auths.get(0), "identity"));
            auth.addProperty("status", BackendData.text(auths.get(0), "status"));
            auth.addProperty("id", (int) FarmEndpoints.number(BackendData.text(auths.get(0), "id")));
            return Backend.reply(1, "", auth);
        }
    }

    /** setLightv3AuthDel: withdraws the user's role. */
    static final class DeleteAuth extends AccountEndpoints.UserEndpoint {
        @Override
        Object answer(BackendRequest request, BackendData data, JsonObject user) {
            List<JsonObject> auths = data.where(AUTHS, "user_id", BackendData.text(user, "user_id"));
            data.table(AUTHS).removeAll(auths);
            return auths.isEmpty() ? Backend.reply(0, "未授权", null) : Backend.reply(1, "取消成功", null);
        }
    }

    /** lightv3_auth_list.json: the roles one may take (a bare list, as stored under "lightv3_auth_list"). */
    static final class AuthList implements Backend.Endpoint {
        @Override
        public Object answer(BackendRequest request, BackendData data) {
            return BackendRows.array(BackendRows.stored(data, "lightv3_auth_list"));
        }
    }

    /**
     * setLightv3Message: a text from the user to the user "to_user_id" (or to the publisher of the v3 post of that id);
     * unread until the receiver opens the chat.
     */
    static final class Send extends AccountEndpoints.UserEndpoint {
        @Override
        Object answer(BackendRequest request, BackendData data, JsonObject user) {
            String to = addressee(data, request.text("to_user_id"));
            if (request.text("content").trim().isEmpty() || data.where("users", "user_id", to).isEmpty()) {
                return Backend.reply(0, "发送失败", null);
            }
            JsonObject message = BackendRows.insert(data, MESSAGES, user, request);
            message.addProperty("to_user_id", to);
            message.addProperty("read", "0");
            return Backend.reply(1, "发送成功", null);
        }
    }

    /** The user a text goes to: a v3 post's id (as the post's details screen sends it) names the post's publisher. */
    static String addressee(BackendData data, String id) {
        JsonObject post = LightEndpoints.post(data, id, "v3");
        return post == null ? id : BackendData.text(post, "user_id");
    }

    /** The messages between two users, oldest first. */
    static List<JsonObject> between(BackendData data, String one, String other) {
        List<JsonObject> messages = new ArrayList<>();
        for (JsonObject message : data.table(MESSAGES)) {
            String from = BackendData.text(message, "user_id");
            String to = BackendData.text(message, "to_user_id");
            if (from.equals(one) && to.equals(other) || from.equals(other) && to.equals(one)) {
                messages.add(message);
            }
        }
        return messages;
    }

    /** getLightv3MessageList: the chat with "target_user_id", newest first; type 1 the other's text, 2 one's own. */
    static final class Messages extends AccountEndpoints.UserEndpoint {
        @Override
        Object answer(BackendRequest request, BackendData data, JsonObject user) {
            String me = BackendData.text(user, "user_id");
            JsonArray list = new JsonArray();
            List<JsonObject> messages = between(data, me, addressee(data, request.text("target_user_id")));
            for (int i = messages.size() - 1; i >= 0; i--) {
                JsonObject message = messages.get(i);
                boolean mine = BackendData.text(message, "user_id").equals(me);
                if (!mine) {
                    message.addProperty("read", "1");
                }
                JsonObject entry = new JsonObject();
                BackendRows.addUser(entry, data, BackendData.text(message, "user_id"));
                entry.remove("mobile");
                entry.addProperty("refresh_time", BackendData.text(message, "date"));
                entry.addProperty("desc", "");
                entry.addProperty("id", BackendData.text(message, "id"));
                entry.addProperty("times", BackendData.text(message, "date"));
                entry.addProperty("content", BackendData.text(message, "content"));
                entry.addProperty("type", mine ? 2 : 1);
                list.add(entry);
            }
            return Backend.reply(1, "", list);
        }
    }

    /** getLightv3MessageSessionList: one entry per user chatted with (latest chat first), last text and unread. */
    static final class Sessions extends AccountEndpoints.UserEndpoint {
        @Override
        Object answer(BackendRequest request, BackendData data, JsonObject user) {
            String me = BackendData.text(user, "user_id");
            Map<String, JsonObject> sessions = new LinkedHashMap<>();
            for (JsonObject message : BackendRows.newestFirst(data, MESSAGES)) {
                String from = BackendData.text(message, "user_id");
                String to = BackendData.text(message, "to_user_id");
                if (!from.equals(me) && !to.equals(me)) {
                    continue;
                }
                String other = from.equals(me) ? to : from;
                JsonObject session = sessions.get(other);
                if (session == null) {
                    session = new JsonObject();
                    JsonObject target = new JsonObject();
                    BackendRows.addUser(target, data, other);
                    target.remove("mobile");
                    target.addProperty("id", other);
                    session.add("target_user", target);
                    session.addProperty("unread_count", 0);
                    session.addProperty("last_message_time", BackendData.text(message, "date"));
                    session.addProperty("last_message", BackendData.text(message, "content"));
                    sessions.put(other, session);
                }
                if (to.equals(me) && "0".equals(BackendData.text(message, "read"))) {
                    session.addProperty("unread_count", session.get("unread_count").getAsInt() + 1);
                }
            }
            JsonArray list = new JsonArray();
            for (JsonObject session : sessions.values()) {
                list.add(session);
            }
            return Backend.reply(1, "", list);
        }
    }

    /** getLightv3MessageSessionCount: how many texts to the user are unread. */
    static final class Unread extends AccountEndpoints.UserEndpoint {
        @Override
        Object answer(BackendRequest request, BackendData data, JsonObject user) {
            int unread = 0;
            for (JsonObject message : data.where(MESSAGES, "to_user_id", BackendData.text(user, "user_id"))) {
                unread += "0".equals(BackendData.text(message, "read")) ? 1 : 0;
            }
            JsonObject count = new JsonObject();
            count.addProperty("unread_count", String.valueOf(unread));
            return Backend.reply(1, "", count);
        }
    }
}
