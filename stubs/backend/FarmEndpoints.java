/*
 * Stand-in for the app's own backend (see Backend): plots ("farms") and their groups. A plot saved by a user is
 * kept with every field sent (name, area_num in square metres, points as the LatLng list the app sends, perimeter,
 * mode, colours, group, crop, year, owner, remarks, photos, the map snapshot upload ...) and answered back by the
 * map, list, page and detail endpoints, filtered as the app asks. Crops are a plain list the server holds
 * (ServerLists) unless a run or a test stores one; China's areas are a plain catalogue the server holds (ChinaAreas).
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class FarmEndpoints {

    static final String FARMS = "farms";
    static final String GROUPS = "farm_groups";
    /** A page of getPageFarms. */
    static final int PAGE_SIZE = 20;

    private static final String API = "/api/liangdibao/";
    /** Request fields that are not a plot's own. */
    private static final List<String> NOT_PLOT_FIELDS = Arrays.asList("api_token", "id", "user_id");
    private static final List<String> FILTERS = Arrays.asList("mode", "crop", "address", "farm_group_id", "name", "niandu");

    private FarmEndpoints() {
    }

    static void register() {
        Backend.route(API + "saveFarm", new SaveFarm());
        Backend.route(API + "setFarmV2", new UpdateFarm());
        Backend.route(API + "setFarmInfo", new UpdateFarm());
        Backend.route(API + "setFarmImage", new SetFarmImage());
        Backend.route(API + "getMapFarms", new FarmList(false));
        Backend.route(API + "getFarms", new FarmList(true));
        Backend.route(API + "getPageFarms", new FarmPage());
        Backend.route(API + "getFarmDetails", new FarmDetails());
        Backend.route(API + "getFarmInfo", new FarmDetails());
        Backend.route(API + "delFarm", new DeleteFarms());
        Backend.route(API + "getFarmGroupList", new GroupList());
        Backend.route(API + "setFarmGroup", new SetGroup());
        Backend.route(API + "setFarmGroupDel", new DeleteGroup());
        Backend.route(API + "setGroupByFarm", new GroupByFarm());
        Backend.route(API + "setGroupByFarmV2", new GroupByFarm());
        Backend.route(API + "getCrops", new AccountEndpoints.Stored("getCrops", 1));
        Backend.route("/api/web/getCrops", new AccountEndpoints.Stored("getCrops", 1));
        Backend.route(API + "getChinaArea", new ChinaAreas());
    }

    /** The user's own plot with this id, or null. */
    static JsonObject ownFarm(BackendData data, JsonObject user, String id) {
        JsonObject farm = data.find(FARMS, id);
        if (farm == null || !BackendData.text(farm, "user_id").equals(BackendData.text(user, "user_id"))) {
            return null;
        }
        return farm;
    }

    /** Copies the request's plot fields onto a row (points parsed, photos split, the map snapshot kept). */
    static void fill(JsonObject farm, BackendRequest request, BackendData data) {
        for (Map.Entry<String, String> field : request.fields.entrySet()) {
            String name = field.getKey();
            if (NOT_PLOT_FIELDS.contains(name)) {
                continue;
            }
            if (name.equals("points")) {
                farm.add("points", points(field.getValue()));
            } else if (name.equals("photo")) {
                farm.add("photo", photos(field.getValue()));
            } else {
                farm.addProperty(name, field.getValue());
            }
        }
        for (BackendRequest.Upload upload : request.uploads.values()) {
            farm.addProperty("image", FileEndpoints.keep(data, upload));
        }
    }

    static JsonArray points(String text) {
        try {
            JsonElement points = JsonParser.parseString(text);
            if (points.isJsonArray()) {
                return points.getAsJsonArray();
            }
        } catch (RuntimeException e) {
            // not a JSON list: no points
        }
        return new JsonArray();
    }

    static JsonArray photos(String text) {
        JsonArray photos = new JsonArray();
        for (String photo : text.split(",")) {
            if (!photo.trim().isEmpty()) {
                photos.add(photo.trim());
            }
        }
        return photos;
    }

    /** A plot as the app's beans read it: the row plus its group's name and colour and the counts. */
    static JsonObject view(BackendData data, JsonObject farm) {
        JsonObject view = farm.deepCopy();
        JsonObject group = data.find(GROUPS, BackendData.text(farm, "farm_group_id"));
        view.addProperty("farm_group_name", group == null ? "无" : BackendData.text(group, "name"));
        view.addProperty("farm_group_color", group == null ? "" : BackendData.text(group, "color"));
        if (!view.has("points")) {
            view.add("points", new JsonArray());
        }
        if (!view.has("photo")) {
            view.add("photo", new JsonArray());
        }
        view.addProperty("points_count", String.valueOf(view.getAsJsonArray("points").size()));
        view.addProperty("photo_num", String.valueOf(view.getAsJsonArray("photo").size()));
        return view;
    }

    /** The user's plots that pass the filters sent (mode, crop, address, farm_group_id, name, niandu), newest first. */
    static List<JsonObject> farms(BackendData data, JsonObject user, Map<String, String> filters) {
        List<JsonObject> farms = new ArrayList<>();
        for (JsonObject farm : data.where(FARMS, "user_id", BackendData.text(user, "user_id"))) {
            if (passes(farm, filters)) {
                farms.add(farm);
            }
        }
        Collections.reverse(farms);
        return farms;
    }

    static Map<String, String> filters(BackendRequest request) {
        Map<String, String> filters = new HashMap<>();
        for (String name : FILTERS) {
            filters.put(name, request.text(name));
        }
        String where = request.text("farm_where");
        for (String condition : where.split("\\|")) {
            int eq = condition.indexOf('=');
            if (eq > 0 && FILTERS.contains(condition.substring(0, eq))) {
                filters.put(condition.substring(0, eq), condition.substring(eq + 1));
            }
        }
        return filters;
    }

    static boolean passes(JsonObject farm, Map<String, String> filters) {
        String mode = filters.get("mode");
        if (mode != null && !mode.isEmpty() && !mode.equals(BackendData.text(farm, "mode"))) {
            return false;
        }
        String crop = filters.get("crop");
        if (crop != null && !crop.isEmpty() && !anyIn(crop, BackendData.text(farm, "crop"))) {
            return false;
        }
        String address = filters.get("address");
        if (address != null && !address.isEmpty() && !BackendData.text(farm, "address").contains(address)) {
            return false;
        }
        String groups = filters.get("farm_group_id");
        if (groups != null && !groups.isEmpty() && !anyIn(groups, BackendData.text(farm, "farm_group_id"))) {
            return false;
        }
        String name = filters.get("name");
        if (name != null && !name.isEmpty() && !BackendData.text(farm, "name").contains(name)) {
            return false;
        }
        String niandu = filters.get("niandu");
        return niandu == null || niandu.isEmpty() || niandu.equals(BackendData.text(farm, "niandu"))
                || anyIn(niandu, BackendData.text(farm, "year"));
    }

    /** Whether the comma lists share an entry. */
    static boolean anyIn(String wanted, String have) {
        List<String> haveList = Arrays.asList(have.split(","));
        for (String entry : wanted.split(",")) {
            if (!entry.isEmpty() && haveList.contains(entry)) {
                return true;
            }
        }
        return false;
    }

    static double number(String text) {
        try {
            return Double.parseDouble(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** saveFarm: a new plot of the user (or, with an id of the user's plot, that plot updated); data.id. */
    static final class SaveFarm extends AccountEndpoints.UserEndpoint {
        @Override
        Object answer(BackendRequest request, BackendData data, JsonObject user) {
            JsonObject farm = ownFarm(data, user, request.field("id"));
            if (farm == null) {
                farm = new JsonObject();
                farm.addProperty("user_id", BackendData.text(user, "user_id"));
                farm.addProperty("date", BackendData.now());
                data.insert(FARMS, farm);
            }
            fill(farm, request, data);
            Backend.log("plot " + BackendData.text(farm, "id") + " saved by " + BackendData.text(user, "mobile"));
            return Backend.reply(1, "保存成功", view(data, farm));
        }
    }

    /** setFarmV2 / setFarmInfo: changes the fields sent of the user's plot "id"; setFarmV2 with id "0" saves a new plot. */
    static final class UpdateFarm extends AccountEndpoints.UserEndpoint {
        @Override
        Object answer(BackendRequest request, BackendData data, JsonObject user) {
            if ("0".equals(request.field("id"))) {
                return new SaveFarm().answer(request, data, user);
            }
            JsonObject farm = ownFarm(data, user, request.field("id"));
            if (farm == null) {
                return Backend.reply(0, "地块不存在", null);
            }
            fill(farm, request, data);
            return Backend.reply(1, "保存成功", view(data, farm));
        }
    }

    /**
     * setFarmImage: sets the photos of the user's plot "id" (comma-separated paths); the team screens save a plot of
     * the user's team here too.
     */
    static final class SetFarmImage extends AccountEndpoints.UserEndpoint {
        @Override
        Object answer(BackendRequest request, BackendData data, JsonObject user) {
            JsonObject farm = ownFarm(data, user, request.field("id"));
            if (farm == null && TaskEndpoints.team(data, user) != null) {
                return new TaskEndpoints.SaveFarm(true).answer(request, data, user);
            }
            if (farm == null) {
                return Backend.reply(0, "地块不存在", null);
            }
            farm.add("photo", photos(request.text("photo")));
            return Backend.reply(1, "保存成功", null);
        }
    }

    /** getMapFarms / getFarms: every plot of the user that passes the filters. */
    static final class FarmList extends AccountEndpoints.UserEndpoint {
        private final boolean list;

        FarmList(boolean list) {
            this.list = list;
        }

        @Override
        Object answer(BackendRequest request, BackendData data, JsonObject user) {
            JsonArray farms = new JsonArray();
            for (JsonObject farm : farms(data, user, filters(request))) {
                JsonObject view = view(data, farm);
                if (list) {
                    view.remove("points");
                }
                farms.add(view);
            }
            return Backend.reply(1, "", farms);
        }
    }

    /**
     * getPageFarms: a page of the user's plots after the plot "id" ("0" the first page), with the count and the
     * total area in square metres of every plot that passes the filters.
     */
    static final class FarmPage extends AccountEndpoints.UserEndpoint {
        @Override
        Object answer(BackendRequest request, BackendData data, JsonObject user) {
            List<JsonObject> farms = farms(data, user, filters(request));
            String after = request.text("id");
            int start = 0;
            if (!after.isEmpty() && !after.equals("0")) {
                for (int i = 0; i < farms.size(); i++) {
                    if (BackendData.text(farms.get(i), "id").equals(after)) {
                        start = i + 1;
                    }
                }
            }
            double area = 0;
            for (JsonObject farm : farms) {
                area += number(BackendData.text(farm, "area_num"));
            }
            JsonArray page = new JsonArray();
            for (int i = start; i < farms.size() && i < start + PAGE_SIZE; i++) {
                JsonObject view = view(data, farms.get(i));
                view.remove("points");
                page.add(view);
            }
            JsonObject body = new JsonObject();
            body.addProperty("total", String.valueOf(farms.size()));
            body.addProperty("area", String.valueOf(area));
            body.add("data", page);
            return Backend.reply(1, "", body);
        }
    }

    /**
     * getFarmDetails / getFarmInfo: one plot, to whoever opens it (a plot of another user's post too; its changes stay
     * the owner's), with today's weather at its address (stored forecast's top).
     */
    static final class FarmDetails extends AccountEndpoints.UserEndpoint {
        @Override
        Object answer(BackendRequest request, BackendData data, JsonObject user) {
            JsonObject farm = data.find(FARMS, request.field("id"));
            if (farm == null) {
                return Backend.reply(0, "地块不存在", null);
            }
            return Backend.reply(1, "", withWeather(data, farm, view(data, farm)));
        }
    }

    /** The plot's view with today's weather at its address (stored forecast's top; empty when none is stored). */
    static JsonObject withWeather(BackendData data, JsonObject farm, JsonObject view) {
        JsonObject forecast = InfoEndpoints.forecast(data, "getWeatherForecast", BackendData.text(farm, "address"));
        JsonObject today = forecast != null && forecast.has("top") ? forecast.getAsJsonObject("top") : new JsonObject();
        for (String field : new String[]{"phenomena_cn", "phenomena_sn", "wind_direction", "wind_power", "max_temperature",
                "min_temperature"}) {
            view.addProperty(field, BackendData.text(today, field));
        }
        return view;
    }

    /** delFarm: deletes the user's plots named in "ids" (comma-separated). */
    static final class DeleteFarms extends AccountEndpoints.UserEndpoint {
        @Override
        Object answer(BackendRequest request, BackendData data, JsonObject user) {
            int deleted = 0;
            for (String id : request.text("ids").split(",")) {
                JsonObject farm = ownFarm(data, user, id.trim());
                if (farm != null) {
                    data.table(FARMS).remove(farm);
                    deleted++;
                }
            }
            if (deleted == 0) {
                return Backend.reply(0, "地块不存在", null);
            }
            return Backend.reply(1, "删除成功", null);
        }
    }

    /** getFarmGroupList: the user's groups with the count and area of their plots. */
    static final class GroupList extends AccountEndpoints.UserEndpoint {
        @Override
        Object answer(BackendRequest request, BackendData data, JsonObject user) {
            JsonArray groups = new JsonArray();
            List<JsonObject> farms = data.where(FARMS, "user_id", BackendData.text(user, "user_id"));
            for (JsonObject group : data.where(GROUPS, "user_id", BackendData.text(user, "user_id"))) {
                JsonObject view = group.deepCopy();
                int count = 0;
                double area = 0;
                for (JsonObject farm : farms) {
                    if (BackendData.text(farm, "farm_group_id").equals(BackendData.text(group, "id"))) {
                        count++;
                        area += number(BackendData.text(farm, "area_num"));
                    }
                }
                view.addProperty("count", String.valueOf(count));
                view.addProperty("area", String.valueOf(area));
                groups.add(view);
            }
            return Backend.reply(1, "", groups);
        }
    }

    /** setFarmGroup: a new group (no id) or the user's group "id" renamed and recoloured. */
    static final class SetGroup extends AccountEndpoints.UserEndpoint {
        @Override
        Object answer(BackendRequest request, BackendData data, JsonObject user) {
            String name = request.text("name").trim();
            if (name.isEmpty()) {
                return Backend.reply(0, "分组名称不能为空", null);
            }
            String id = request.text("id");
            JsonObject group = null;
            if (!id.isEmpty() && !id.equals("0")) {
                group = data.find(GROUPS, id);
                if (group == null || !BackendData.text(group, "user_id").equals(BackendData.text(user, "user_id"))) {
                    return Backend.reply(0, "分组不存在", null);
                }
            }
            if (group == null) {
                group = new JsonObject();
                group.addProperty("user_id", BackendData.text(user, "user_id"));
                data.insert(GROUPS, group);
            }
            group.addProperty("name", name);
            if (request.has("color")) {
                group.addProperty("color", request.text("color"));
            }
            return Backend.reply(1, "保存成功", group);
        }
    }

    /** setFarmGroupDel: deletes the user's group "id"; its plots stay, in no group. */
    static final class DeleteGroup extends AccountEndpoints.UserEndpoint {
        @Override
        Object answer(BackendRequest request, BackendData data, JsonObject user) {
            int deleted = 0;
            for (String id : request.text("id").split(",")) {
                JsonObject group = data.find(GROUPS, id.trim());
                if (group != null && BackendData.text(group, "user_id").equals(BackendData.text(user, "user_id"))) {
                    data.table(GROUPS).remove(group);
                    for (JsonObject farm : data.where(FARMS, "farm_group_id", id.trim())) {
                        farm.addProperty("farm_group_id", "");
                    }
                    deleted++;
                }
            }
            return deleted == 0 ? Backend.reply(0, "分组不存在", null) : Backend.reply(1, "删除成功", null);
        }
    }

    /** setGroupByFarm / V2: puts the user's plots (farm_id list, or those farm_where picks) in group_id. */
    static final class GroupByFarm extends AccountEndpoints.UserEndpoint {
        @Override
        Object answer(BackendRequest request, BackendData data, JsonObject user) {
            String groupId = request.text("group_id");
            JsonObject group = data.find(GROUPS, groupId);
            if (!groupId.isEmpty() && !groupId.equals("0")
                    && (group == null || !BackendData.text(group, "user_id").equals(BackendData.text(user, "user_id")))) {
                return Backend.reply(0, "分组不存在", null);
            }
            List<JsonObject> farms = new ArrayList<>();
            if (request.has("farm_id")) {
                for (String id : request.text("farm_id").split(",")) {
                    JsonObject farm = ownFarm(data, user, id.trim());
                    if (farm != null) {
                        farms.add(farm);
                    }
                }
            } else {
                farms = farms(data, user, filters(request));
            }
            for (JsonObject farm : farms) {
                farm.addProperty("farm_group_id", groupId.equals("0") ? "" : groupId);
            }
            return Backend.reply(1, "保存成功", null);
        }
    }
}
