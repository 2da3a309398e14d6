/*
 * Stand-in for the app's own backend (see Backend): "Light", the marketplace for farm work (/api/light and
 * /api_v2/light). Users publish farm-work posts ("work", with type 1 farm work or 2 crop spraying), operator
 * offers ("operator") and common posts ("common"); every post is kept with the fields sent and shown to everybody
 * while it is published (status 5), nearest first after the paid levels (publish_level 1 above 2 above 3, the
 * free level). Its owner takes it down (status 6), republishes or deletes it; a paid level comes only with an order
 * that a test marked paid (see PayEndpoints). Bookmarks (light_id is the bookmark's id, "0" none) and evaluations
 * (one per user and post; the score is their mean) are kept too. A farm-work post must name a kept plot ("farm");
 * it stands where its first plot lies, takes that plot's address and its plots' area (area_num, in 亩). An operator
 * offer's is_machine is answered 是 for "2" (with machines) and 否 for "1"; a work post's as sent. The helpers
 * here serve LightV2Endpoints as well.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

final class LightEndpoints {

    static final String POSTS = "light_posts";
    static final String COLLECTIONS = "light_collections";
    static final String EVALUATIONS = "light_evaluations";
    /** A post's states as the app reads them. */
    static final String PUBLISHED = "5";
    static final String DOWN = "6";
    static final String FREE_LEVEL = "3";

    /** The bookmark types the app sends and the kinds of post they name. */
    static final List<String> COLLECTION_KINDS = Arrays.asList("", "work", "operator", "common", "v2work", "v2operator");
    /** Fields each bean reads as a list of strings. */
    static final List<String> LIST_FIELDS = Arrays.asList("image", "category", "area", "machine_image", "license_image");

    private static final String API = "/api/light/";
    private static final String API_V2 = "/api_v2/light/";

    static final String COMMON_LIST = "id,title,distance,image,publish_level,lat,lng,date,address,desc,type,light_id,status";
    static final String WORK_LIST = "id,distance,category,lat,lng,publish_level,crop,area_num,start,end,address,image,light_id,status,type";
    static final String OPERATOR_LIST = "price,id,distance,[category,publish_level,lat,lng,start,end,image,name,light_id,status";
    static final String COMMON_INFO = "id,title,type,desc,date,address,lng,lat,[image,light_id,tim_other_user_id,group_id";
    static final String OPERATOR_INFO = "address,avatar,date,desc,end,id,is_me,lat,lng,mobile,name,price,start,"
            + "tim_other_user_id,is_machine,[category,[area,[image,[machine_image,is_evaluation,evaluation_total,"
            + "evaluation_name,evaluation_value,group_id,light_id";
    static final String WORK_INFO = "address,area_num,avatar,category,crop,date,desc,end,farm,id,[image,is_machine,is_me,"
            + "lat,lng,mobile,name,price,start,tim_other_user_id,[license_image,identity,light_id,number,is_evaluation,"
            + "evaluation_total,evaluation_name,evaluation_value,group_id,type";

    private LightEndpoints() {
    }

    static void register() {
        Backend.route(API + "setLightWork", new Publish("work", "category"));
        Backend.route(API + "setLightWorkUpdate", new Publish("work", "category"));
        Backend.route(API + "setLightOperator", new Publish("operator", "category"));
        Backend.route(API + "setLightOperatorUpdate", new Publish("operator", "category"));
        Backend.route(API + "setLightCommon", new Publish("common", "title"));
        Backend.route(API + "setLightCommonUpdate", new Publish("common", "title"));
        Backend.route(API_V2 + "getLightWorkList", new Posts("work", WORK_LIST, false, false));
        Backend.route(API_V2 + "getLightOperatorList", new Posts("operator", OPERATOR_LIST, false, false));
        Backend.route(API_V2 + "getLightCommonList", new Posts("common", COMMON_LIST, false, false));
        Backend.route(API + "getLightMyWorkList", new Posts("work", WORK_LIST, true, false));
        Backend.route(API + "getLightMyOperatorList", new Posts("operator", OPERATOR_LIST, true, false));
        Backend.route(API + "getLightMyCommonList", new Posts("common", COMMON_LIST, true, false));
        Backend.route(API + "getLightMyCollectionWorkList", new Posts("work", WORK_LIST, false, true));
        Backend.route(API + "getLightMyCollectionOperatorList", new Posts("operator", OPERATOR_LIST, false, true));
        Backend.route(API + "getLightMyCollectionCommonList", new Posts("common", COMMON_LIST, false, true));
        Backend.route(API + "getLightWorkInfo", new Info("work", WORK_INFO));
        Backend.route(API_V2 + "getLightWorkInfo", new Info("work", WORK_INFO));
        Backend.route(API + "getLightOperatorInfo", new Info("operator", OPERATOR_INFO));
        Backend.route(API_V2 + "getLightOperatorInfo", new Info("operator", OPERATOR_INFO));
        Backend.route(API + "getLightCommonInfo", new Info("common", COMMON_INFO));
        Backend.route(API_V2 + "getLightCommonInfo", new Info("common", COMMON_INFO));
        Backend.route(API + "setLightPublishDelete", new Change("delete"));
        Backend.route(API + "setLightPublishDown", new Change(DOWN));
        Backend.route(API + "setLightPublishRepublish", new Change(PUBLISHED));
        Backend.route(API + "setLightCollection", new Collect());
        Backend.route(API + "setEvaluation", new Evaluate());
    }

    /** The post "id" of one of the kinds (a comma list), or null. */
    static JsonObject post(BackendData data, String id, String kinds) {
        JsonObject post = data.find(POSTS, id);
        return post != null && Arrays.asList(kinds.split(",")).contains(BackendData.text(post, "kind")) ? post : null;
    }

    /** The user's bookmark of a post, or null. */
    static JsonObject collection(BackendData data, JsonObject user, JsonObject post) {
        if (user == null) {
            return null;
        }
        for (JsonObject row : data.where(COLLECTIONS, "post_id", BackendData.text(post, "id"))) {
            if (BackendData.text(row, "user_id").equals(BackendData.text(user, "user_id"))) {
                return row;
            }
        }
        return null;
    }

    /** Kilometres between two points given as text (2 decimals); "" when either is missing. */
    static String distance(String lng1, String lat1, String lng2, String lat2) {
        if (lng1.isEmpty() || lat1.isEmpty() || lng2.isEmpty() || lat2.isEmpty()) {
            return "";
        }
        double p1 = Math.toRadians(FarmEndpoints.number(lat1));
        double p2 = Math.toRadians(FarmEndpoints.number(lat2));
        double dp = p2 - p1;
        double dl = Math.toRadians(FarmEndpoints.number(lng2) - FarmEndpoints.number(lng1));
        double a = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        double km = 6371.0088 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
        return String.valueOf(Math.round(km * 100) / 100.0);
    }

    /**
     * A post as a bean reads it: the fields named (a "[" before a name: a list of strings), the post's own values
     * and those the server works out (distance from the lng/lat sent, bookmark, owner, evaluations, plots).
     */
    static JsonObject view(BackendData data, JsonObject post, String fields, BackendRequest request, JsonObject user) {
        JsonObject view = new JsonObject();
        String ownerId = BackendData.text(post, "user_id");
        List<JsonObject> owners = data.where("users", "user_id", ownerId);
        JsonObject owner = owners.isEmpty() ? new JsonObject() : owners.get(0);
        for (String field : fields.split(",")) {
            boolean list = field.startsWith("[");
            String name = list ? field.substring(1) : field;
            String value = BackendData.text(post, name);
            if (name.equals("distance")) {
                value = distance(request.text("lng"), request.text("lat"), BackendData.text(post, "lng"), BackendData.text(post, "lat"));
            } else if (name.equals("light_id")) {
                JsonObject collection = collection(data, user, post);
                value = collection == null ? "0" : BackendData.text(collection, "id");
            } else if (name.equals("tim_other_user_id")) {
                value = ownerId;
            } else if (name.equals("is_me")) {
                value = user != null && ownerId.equals(BackendData.text(user, "user_id")) ? "1" : "0";
            } else if (name.equals("avatar") || name.equals("sname") || (name.equals("name") || name.equals("mobile")) && value.isEmpty()) {
                value = BackendData.text(owner, name.equals("sname") ? "name" : name);
            } else if (name.equals("refresh_time") && value.isEmpty()) {
                value = BackendData.text(post, "date");
            } else if (name.startsWith("evaluation_") || name.equals("is_evaluation")) {
                value = evaluation(data, post, user, name);
            } else if (name.equals("is_machine") && BackendData.text(post, "kind").equals("operator")) {
                // An operator offer is sent as "2" (with machines) or "1" (driving only); its screens read 是 / 否.
                value = value.equals("2") ? "是" : value.equals("1") ? "否" : value;
            } else if (name.equals("farm")) {
                view.add("farm", farms(data, value));
                continue;
            }
            view.add(name, list ? BackendRows.list(value) : new JsonPrimitive(value));
        }
        return view;
    }

    /** The plots a work post names (comma list of plot ids) as {id, image}. */
    static JsonArray farms(BackendData data, String ids) {
        JsonArray farms = new JsonArray();
        for (String id : BackendRows.ids(ids)) {
            JsonObject farm = data.find(FarmEndpoints.FARMS, id);
            JsonObject entry = new JsonObject();
            entry.addProperty("id", id);
            entry.addProperty("image", farm == null ? "" : BackendData.text(farm, "image"));
            farms.add(entry);
        }
        return farms;
    }

    /**
     * A post's evaluations: evaluation_total the mean of every value given, evaluation_name the labels (those given,
     * or the stored "lightEvaluationNames" of the post's kind), evaluation_value each label's mean; is_evaluation
     * "1" when the user gave one.
     */
    static String evaluation(BackendData data, JsonObject post, JsonObject user, String name) {
        List<JsonObject> given = data.where(EVALUATIONS, "post_id", BackendData.text(post, "id"));
        if (name.equals("is_evaluation")) {
            for (JsonObject row : given) {
                if (user != null && BackendData.text(row, "user_id").equals(BackendData.text(user, "user_id"))) {
                    return "1";
                }
            }
            return "0";
        }
        List<String> labels = new ArrayList<>();
        JsonElement names = data.stored.get("lightEvaluationNames");
        if (names != null && names.isJsonObject() && names.getAsJsonObject().has(BackendData.text(post, "kind"))) {
            labels.addAll(BackendRows.ids(names.getAsJsonObject().get(BackendData.text(post, "kind")).getAsString()));
        }
        double total = 0;
        int count = 0;
        List<double[]> sums = new ArrayList<>();
        for (JsonObject row : given) {
            String[] rowNames = BackendData.text(row, "name").split(",");
            String[] rowValues = BackendData.text(row, "value").split(",");
            for (int i = 0; i < rowNames.length && i < rowValues.length; i++) {
                if (!labels.contains(rowNames[i])) {
                    labels.add(rowNames[i]);
                }
                while (sums.size() < labels.size()) {
                    sums.add(new double[2]);
                }
                double value = FarmEndpoints.number(rowValues[i]);
                sums.get(labels.indexOf(rowNames[i]))[0] += value;
                sums.get(labels.indexOf(rowNames[i]))[1]++;
                total += value;
                count++;
            }
        }
        if (name.equals("evaluation_total")) {
            return String.valueOf(count == 0 ? 0 : Math.round(total / count * 10) / 10.0);
        }
        if (name.equals("evaluation_name")) {
            return String.join(",", labels);
        }
        StringBuilder values = new StringBuilder();
        for (int i = 0; i < labels.size(); i++) {
            double[] sum = i < sums.size() ? sums.get(i) : new double[2];
            values.append(i == 0 ? "" : ",").append(sum[1] == 0 ? 0 : Math.round(sum[0] / sum[1] * 10) / 10.0);
        }
        return values.toString();
    }

    /** The published posts of a kind, paid levels first, then nearest to the lng/lat sent. */
    static List<JsonObject> published(BackendData data, String kinds, BackendRequest request) {
        List<JsonObject> posts = new ArrayList<>();
        for (JsonObject post : BackendRows.newestFirst(data, POSTS)) {
            if (Arrays.asList(kinds.split(",")).contains(BackendData.text(post, "kind"))
                    && PUBLISHED.equals(BackendData.text(post, "status"))) {
                posts.add(post);
            }
        }
        final String lng = request.text("lng");
        final String lat = request.text("lat");
        posts.sort(Comparator.comparing((JsonObject post) -> BackendData.text(post, "publish_level"))
                .thenComparingDouble(post -> FarmEndpoints.number(distance(lng, lat,
                        BackendData.text(post, "lng"), BackendData.text(post, "lat")))));
        return posts;
    }

    /** The posts of a kind that the user bookmarked, newest bookmark first. */
    static List<JsonObject> collected(BackendData data, JsonObject user, String kinds) {
        List<JsonObject> posts = new ArrayList<>();
        for (JsonObject row : BackendRows.mine(data, COLLECTIONS, user)) {
            JsonObject post = post(data, BackendData.text(row, "post_id"), kinds);
            if (post != null) {
                posts.add(post);
            }
        }
        return posts;
    }

    /** The first of the plots a work post names (comma list of plot ids) that the server keeps, or null. */
    static JsonObject firstPlot(BackendData data, String ids) {
        for (String id : BackendRows.ids(ids)) {
            JsonObject farm = data.find(FarmEndpoints.FARMS, id);
            if (farm != null) {
                return farm;
            }
        }
        return null;
    }

    /** The square metres of the kept plots a work post names (comma list of plot ids). */
    static double area(BackendData data, String ids) {
        double area = 0;
        for (String id : BackendRows.ids(ids)) {
            JsonObject farm = data.find(FarmEndpoints.FARMS, id);
            area += farm == null ? 0 : FarmEndpoints.number(BackendData.text(farm, "area_num"));
        }
        return area;
    }

    /** A work post stands where its plot lies (the mean of the plot's points) and takes the plot's address. */
    static void place(JsonObject post, JsonObject plot) {
        JsonArray points = plot.has("points") && plot.get("points").isJsonArray() ? plot.getAsJsonArray("points") : new JsonArray();
        double lat = 0;
        double lng = 0;
        for (JsonElement point : points) {
            lat += FarmEndpoints.number(BackendData.text(point.getAsJsonObject(), "latitude"));
            lng += FarmEndpoints.number(BackendData.text(point.getAsJsonObject(), "longitude"));
        }
        if (points.size() > 0) {
            post.addProperty("lat", String.valueOf(lat / points.size()));
            post.addProperty("lng", String.valueOf(lng / points.size()));
        }
        post.addProperty("address", BackendData.text(plot, "address"));
    }

    /** Posts of a "type" (the work's own type, when sent) only. */
    static List<JsonObject> ofType(List<JsonObject> posts, BackendRequest request, boolean byType) {
        String type = request.text("type");
        if (!byType || type.isEmpty()) {
            return posts;
        }
        List<JsonObject> kept = new ArrayList<>();
        for (JsonObject post : posts) {
            if (type.equals(BackendData.text(post, "type"))) {
                kept.add(post);
            }
        }
        return kept;
    }

    /**
     * setLightWork / setLightOperator / setLightCommon and their Update: a new post of the user (published at the
     * free level) or the user's post "id" changed; the field named must not be empty. data.id.
     */
    static final class Publish extends AccountEndpoints.UserEndpoint {
        private final String kind;
        private final String required;

        Publish(String kind, String required) {
            this.kind = kind;
            this.required = required;
        }

        @Override
        Object answer(BackendRequest request, BackendData data, JsonObject user) {
            if (request.text(required).trim().isEmpty()) {
                return Backend.reply(0, "请填写完整信息", null);
            }
            JsonObject plot = kind.equals("work") ? firstPlot(data, request.text("farm")) : null;
            if (kind.equals("work") && plot == null) {
                return Backend.reply(0, "请添加地块", null);
            }
            JsonObject post = BackendRows.own(data, POSTS, user, request.field("id"));
            String id = request.text("id");
            if (!id.isEmpty() && !id.equals("0") && post == null) {
                return Backend.reply(0, "发布不存在", null);
            }
            if (post == null) {
                post = BackendRows.insert(data, POSTS, user, request);
                post.addProperty("kind", kind);
                post.addProperty("publish_level", FREE_LEVEL);
                post.addProperty("view", "0");
            } else {
                BackendRows.fill(post, request);
                post.addProperty("refresh_time", BackendData.now());
            }
            if (plot != null) {
                place(post, plot);
                post.addProperty("area_num", BookEndpoints.mu(area(data, BackendData.text(post, "farm"))));
            }
            post.addProperty("status", PUBLISHED);
            JsonObject answer = new JsonObject();
            answer.addProperty("id", BackendData.text(post, "id"));
            return Backend.reply(1, "发布成功", answer);
        }
    }

    /** The published posts of a kind (everybody's), the user's own (mine) or those the user bookmarked. */
    static final class Posts implements Backend.Endpoint {
        private final String kind;
        private final String fields;
        private final boolean mine;
        private final boolean collected;

        Posts(String kind, String fields, boolean mine, boolean collected) {
            this.kind = kind;
            this.fields = fields;
            this.mine = mine;
            this.collected = collected;
        }

        @Override
        public Object answer(BackendRequest request, BackendData data) {
            JsonObject user = AccountEndpoints.user(request, data);
            if ((mine || collected) && user == null) {
                return AccountEndpoints.notLoggedIn();
            }
            List<JsonObject> posts;
            if (mine) {
                posts = new ArrayList<>();
                for (JsonObject post : BackendRows.mine(data, POSTS, user)) {
                    if (kind.equals(BackendData.text(post, "kind"))) {
                        posts.add(post);
                    }
                }
            } else {
                posts = collected ? collected(data, user, kind) : BackendRows.page(published(data, kind, request), request);
            }
            JsonArray list = new JsonArray();
            for (JsonObject post : ofType(posts, request, kind.equals("work"))) {
                list.add(view(data, post, fields, request, user));
            }
            return Backend.reply(1, "", list);
        }
    }

    /** One post: anybody may see a published one; its owner sees it in any state. Each look counts a view. */
    static final class Info implements Backend.Endpoint {
        private final String kinds;
        private final String fields;

        Info(String kinds, String fields) {
            this.kinds = kinds;
            this.fields = fields;
        }

        @Override
        public Object answer(BackendRequest request, BackendData data) {
            JsonObject user = AccountEndpoints.user(request, data);
            JsonObject post = post(data, request.field("id"), kinds);
            boolean own = post != null && user != null
                    && BackendData.text(post, "user_id").equals(BackendData.text(user, "user_id"));
            if (post == null || !own && !PUBLISHED.equals(BackendData.text(post, "status"))) {
                return Backend.reply(0, "发布不存在", null);
            }
            post.addProperty("view", String.valueOf((int) FarmEndpoints.number(BackendData.text(post, "view")) + 1));
            return Backend.reply(1, "", view(data, post, fields, request, user));
        }
    }

    /** setLightPublishDelete / Down / Republish (and the V2 ones): the owner changes the post "id". */
    static final class Change extends AccountEndpoints.UserEndpoint {
        private final String status;

        Change(String status) {
            this.status = status;
        }

        @Override
        Object answer(BackendRequest request, BackendData data, JsonObject user) {
            JsonObject post = BackendRows.own(data, POSTS, user, request.field("id"));
            if (post == null) {
                return Backend.reply(0, "发布不存在", null);
            }
            if (status.equals("delete")) {
                data.table(POSTS).remove(post);
                data.table(COLLECTIONS).removeAll(data.where(COLLECTIONS, "post_id", BackendData.text(post, "id")));
                return Backend.reply(1, "删除成功", null);
            }
            post.addProperty("status", status);
            post.addProperty("refresh_time", BackendData.now());
            return Backend.reply(1, "操作成功", null);
        }
    }

    /** setLightCollection / setLightV2Collection: status "1" bookmarks the post "id", "2" drops the bookmark. */
    static final class Collect extends AccountEndpoints.UserEndpoint {
        @Override
        Object answer(BackendRequest request, BackendData data, JsonObject user) {
            int type = (int) FarmEndpoints.number(request.text("type"));
            String kinds = type > 0 && type < COLLECTION_KINDS.size() ? COLLECTION_KINDS.get(type) : "";
            JsonObject post = post(data, request.field("id"), kinds);
            if (post == null) {
                return Backend.reply(0, "发布不存在", null);
            }
            JsonObject collection = collection(data, user, post);
            if (request.text("status").equals("1")) {
                if (collection == null) {
                    collection = new JsonObject();
                    collection.addProperty("user_id", BackendData.text(user, "user_id"));
                    collection.addProperty("post_id", BackendData.text(post, "id"));
                    collection.addProperty("date", BackendData.now());
                    data.insert(COLLECTIONS, collection);
                }
                return Backend.reply(1, "收藏成功", null);
            }
            if (collection != null) {
                data.table(COLLECTIONS).remove(collection);
            }
            return Backend.reply(1, "取消收藏成功", null);
        }
    }

    /** setEvaluation: the user's marks (name and value comma lists) for another's post; a second one replaces it. */
    static final class Evaluate extends AccountEndpoints.UserEndpoint {
        @Override
        Object answer(BackendRequest request, BackendData data, JsonObject user) {
            JsonObject post = data.find(POSTS, request.field("light_publish_id"));
            if (post == null) {
                return Backend.reply(0, "发布不存在", new JsonArray());
            }
            if (BackendData.text(post, "user_id").equals(BackendData.text(user, "user_id"))) {
                return Backend.reply(3, "不能评价自己的发布", new JsonArray());
            }
            for (JsonObject row : data.where(EVALUATIONS, "post_id", BackendData.text(post, "id"))) {
                if (BackendData.text(row, "user_id").equals(BackendData.text(user, "user_id"))) {
                    data.table(EVALUATIONS).remove(row);
                }
            }
            JsonObject row = BackendRows.insert(data, EVALUATIONS, user, request);
            row.addProperty("post_id", BackendData.text(post, "id"));
            return Backend.reply(1, "评价成功", new JsonArray());
        }
    }
}
