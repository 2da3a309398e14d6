/*
 * Stand-in for the app's own backend (see Backend): vehicle runs ("operations": worked area, hours, start and end),
 * the positions and logs the upload service sends (each answer names the local id sent, which the app then drops),
 * the user's hardware devices and BLE mac, tool uses, and the server's ping. The run records are listed by month
 * and day and shown with the user's positions between their start and end. What devices and outside services
 * measure (baler, harvester, subsoiler and position records, insurance policies and ads, heat maps, satellite
 * pictures) comes from what a run or a test stores first under the endpoint's name (Backend.store("getDataBaleList",
 * [...]) ...).
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class OperationEndpoints {

    static final String OPERATIONS = "operations";
    static final String POSITIONS = "positions";
    static final String LOGS = "device_logs";
    static final String HARDWARE = "user_hardware";

    private static final String API = "/api/liangdibao/";

    private OperationEndpoints() {
    }

    static void register() {
        Backend.route(API + "setOperationArea", new Upload(OPERATIONS, false));
        Backend.route(API + "operation_area", new Upload(OPERATIONS, true));
        Backend.route(API + "position", new Upload(POSITIONS, true));
        Backend.route(API + "log", new Upload(LOGS, true));
        Backend.route(API + "operation_list_month", new Months());
        Backend.route(API + "operation_list_date", new Day());
        Backend.route(API + "operation_details", new Details());
        Backend.route(API + "getMac", new Mac());
        Backend.route(API + "setMac", new AccountEndpoints.SetUserField("mac", "mac"));
        Backend.route(API + "setUserHardware", new Hardware());
        Backend.route(API + "getUserHardwareList", new BackendRows.MyList(HARDWARE));
        Backend.route(API + "setUserHardwareSelect", new Select());
        Backend.route(API + "setUserHardwareDelete", new BackendRows.Delete(HARDWARE, "id"));
        Backend.route(API + "setTool", new BackendRows.Keep("tool_uses", "id"));
        Backend.route(API + "ping", new Ping());
        Backend.route(API + "setAd", new BackendRows.Keep("ad_clicks", "id"));
        Backend.route("/api/web/getRoles", new AccountEndpoints.Stored("getRoles", 1));
        Backend.route("/api/web/getMapFarms", new WebFarms());
        for (String kind : new String[]{"getDataBaleList", "getDataHarvestList", "getDataPositionList",
                "getDataSubsoilingList", "getInsurance", "getInsuranceAdNew", "getXingtuCurrData"}) {
            Backend.route(API + kind, new AccountEndpoints.Stored(kind, 1));
        }
        Backend.route(API + "getHeatmapData", new AccountEndpoints.Stored("getHeatmapData", "1"));
        Backend.route(API + "getHotData", new BackendRows.StoredObject("getHotData"));
    }

    /**
     * setOperationArea (a run of the user; data.id the new record's) / operation_area, position, log (the upload
     * service's rows: kept, data.id the local id sent, so the app drops its copy).
     */
    static final class Upload extends AccountEndpoints.UserEndpoint {
        private final String table;
        private final boolean echo;

        Upload(String table, boolean echo) {
            this.table = table;
            this.echo = echo;
        }

        @Override
        Object answer(BackendRequest request, BackendData data, JsonObject user) {
            JsonObject row = BackendRows.insert(data, table, user, request);
            row.addProperty("local_id", request.text("id"));
            JsonObject id = new JsonObject();
            id.addProperty("id", echo ? request.text("id") : BackendData.text(row, "id"));
            return Backend.reply(1, "", id);
        }
    }

    /**
     * A run's time as the app sends it (milliseconds since 1970, or a date text) in a pattern of the device's
     * time zone.
     */
    static String time(String value, String pattern) {
        if (value.matches("\\d+")) {
            return new SimpleDateFormat(pattern, Locale.ROOT).format(new Date(Long.parseLong(value)));
        }
        return value;
    }

    /** The day (yyyy-MM-dd) a run started: its "start", else its "time". */
    static String day(JsonObject operation) {
        String start = BackendData.text(operation, "start").isEmpty() ? BackendData.text(operation, "time") : BackendData.text(operation, "start");
        start = time(start, "yyyy-MM-dd");
        return start.length() >= 10 ? start.substring(0, 10) : start;
    }

    /** A day the app asks for, "2024-3-5" or "2024-03-05", as yyyy-MM-dd. */
    static String day(String date) {
        String[] parts = date.trim().split("-");
        if (parts.length != 3) {
            return date;
        }
        try {
            return String.format(Locale.ROOT, "%04d-%02d-%02d", Integer.parseInt(parts[0]), Integer.parseInt(parts[1]),
                    Integer.parseInt(parts[2]));
        } catch (NumberFormatException e) {
            return date;
        }
    }

    /** Element i of a field the app packs with commas (area_num "run,distance-based,triangle"; mode "mode,style,width,price,distance"). */
    static String part(JsonObject operation, String field, int i) {
        String[] parts = BackendData.text(operation, field).split(",");
        return i < parts.length ? parts[i].trim() : "";
    }

    /** A run's worked area in square metres: the first element of its area_num. */
    static double area(JsonObject operation) {
        return FarmEndpoints.number(part(operation, "area_num", 0));
    }

    /** "HH:mm-HH:mm" of a run. */
    static String startEnd(JsonObject operation) {
        return time(BackendData.text(operation, "start"), "HH:mm") + "-" + time(BackendData.text(operation, "end"), "HH:mm");
    }

    static String twoPlaces(double value) {
        return String.format(Locale.ROOT, "%.2f", value);
    }

    /** operation_list_month: the days with runs of the user (latest first) and the area (square metres) worked each. */
    static final class Months extends AccountEndpoints.UserEndpoint {
        @Override
        Object answer(BackendRequest request, BackendData data, JsonObject user) {
            Map<String, Double> days = new LinkedHashMap<>();
            List<JsonObject> operations = BackendRows.mine(data, OPERATIONS, user);
            operations.sort((a, b) -> day(b).compareTo(day(a)));
            for (JsonObject operation : operations) {
                days.put(day(operation), days.getOrDefault(day(operation), 0.0) + area(operation));
            }
            JsonArray list = new JsonArray();
            for (Map.Entry<String, Double> day : days.entrySet()) {
                JsonObject entry = new JsonObject();
                entry.addProperty("date", day.getKey());
                entry.addProperty("total", TaskEndpoints.number(day.getValue()));
                list.add(entry);
            }
            return Backend.reply(1, "", list);
        }
    }

    /** operation_list_date: the user's runs of the day "date" (area in square metres, id, start-end). */
    static final class Day implements Backend.Endpoint {
        @Override
        public Object answer(BackendRequest request, BackendData data) {
            JsonObject user = AccountEndpoints.user(request, data);
            if (user == null) {
                return Backend.reply("0", "用户不存在", null);
            }
            JsonArray list = new JsonArray();
            for (JsonObject operation : BackendRows.mine(data, OPERATIONS, user)) {
                if (day(operation).equals(day(request.text("date")))) {
                    JsonObject entry = new JsonObject();
                    entry.addProperty("area_num", TaskEndpoints.number(area(operation)));
                    entry.addProperty("id", BackendData.text(operation, "id"));
                    entry.addProperty("start_end", startEnd(operation));
                    list.add(entry);
                }
            }
            return Backend.reply("1", "", list);
        }
    }

    /**
     * operation_details: one run of the user with the positions the user sent between its start and end; area in
     * 亩, hours, speed (km/h), 亩 an hour, and the amount (area × unit price) worked out from what the run sent.
     */
    static final class Details implements Backend.Endpoint {
        @Override
        public Object answer(BackendRequest request, BackendData data) {
            JsonObject user = AccountEndpoints.user(request, data);
            if (user == null) {
                return Backend.reply("0", "用户不存在", null);
            }
            JsonObject operation = BackendRows.own(data, OPERATIONS, user, request.field("id"));
            if (operation == null) {
                return Backend.reply("0", "记录不存在", null);
            }
            String start = BackendData.text(operation, "start");
            String end = BackendData.text(operation, "end");
            JsonArray positions = new JsonArray();
            for (JsonObject position : data.where(POSITIONS, "user_id", BackendData.text(user, "user_id"))) {
                double time = FarmEndpoints.number(BackendData.text(position, "time"));
                if (time >= FarmEndpoints.number(start) && (end.isEmpty() || time <= FarmEndpoints.number(end))) {
                    JsonObject point = new JsonObject();
                    point.addProperty("lat", BackendData.text(position, "lat"));
                    point.addProperty("lng", BackendData.text(position, "lng"));
                    positions.add(point);
                }
            }
            double mu = area(operation) * 0.0015;
            double distance = FarmEndpoints.number(part(operation, "mode", 4));
            double seconds = (FarmEndpoints.number(end) - FarmEndpoints.number(start)) / 1000;
            double hours = seconds / 3600;
            double price = FarmEndpoints.number(part(operation, "mode", 3));
            JsonObject details = new JsonObject();
            details.addProperty("area", twoPlaces(mu));
            details.addProperty("area_num", part(operation, "area_num", 0));
            details.addProperty("area_num_distance", part(operation, "area_num", 1));
            details.addProperty("area_num_dt", part(operation, "area_num", 2));
            details.addProperty("mode", part(operation, "mode", 0));
            details.addProperty("zuoyefangshi", part(operation, "mode", 1));
            details.addProperty("scale", TaskEndpoints.number(FarmEndpoints.number(part(operation, "mode", 2))));
            details.addProperty("danjia", TaskEndpoints.number(price));
            details.addProperty("xiaoji", twoPlaces(mu * price));
            details.addProperty("workdistance", twoPlaces(distance));
            details.addProperty("hour", twoPlaces(hours));
            details.addProperty("sudu", twoPlaces(seconds > 0 ? distance / seconds * 3.6 : 0));
            details.addProperty("xiaolv", twoPlaces(hours > 0 ? mu / hours : 0));
            details.addProperty("start_end", startEnd(operation));
            details.addProperty("lat", BackendData.text(operation, "lat"));
            details.addProperty("lng", BackendData.text(operation, "lng"));
            details.add("positions", positions);
            return Backend.reply("1", "", details);
        }
    }

    /** getMac: the BLE mac kept for the user. */
    static final class Mac extends AccountEndpoints.UserEndpoint {
        @Override
        Object answer(BackendRequest request, BackendData data, JsonObject user) {
            JsonObject mac = new JsonObject();
            mac.addProperty("mac", BackendData.text(user, "mac"));
            return Backend.reply(1, "", mac);
        }
    }

    /** setUserHardware: a device of the user (mac, name, type, sn), or the user's device "id" changed. */
    static final class Hardware extends AccountEndpoints.UserEndpoint {
        @Override
        Object answer(BackendRequest request, BackendData data, JsonObject user) {
            if (request.text("mac").trim().isEmpty() && request.text("sn").trim().isEmpty()) {
                return Backend.reply(0, "设备信息不完整", null);
            }
            JsonObject device = BackendRows.own(data, HARDWARE, user, request.field("id"));
            if (device == null) {
                device = BackendRows.insert(data, HARDWARE, user, request);
                device.addProperty("is_select", BackendRows.mine(data, HARDWARE, user).size() == 1 ? "2" : "1");
            } else {
                BackendRows.fill(device, request);
            }
            return Backend.reply(1, "保存成功", null);
        }
    }

    /** setUserHardwareSelect: the user's device "id" is the one in use (is_select "2", as MyDeviceActivity reads it), the others "1". */
    static final class Select extends AccountEndpoints.UserEndpoint {
        @Override
        Object answer(BackendRequest request, BackendData data, JsonObject user) {
            if (BackendRows.own(data, HARDWARE, user, request.field("id")) == null) {
                return Backend.reply(0, "设备不存在", null);
            }
            for (JsonObject device : new ArrayList<>(BackendRows.mine(data, HARDWARE, user))) {
                device.addProperty("is_select", BackendData.text(device, "id").equals(request.text("id")) ? "2" : "1");
            }
            return Backend.reply(1, "设置成功", null);
        }
    }

    /** /api/web/getMapFarms: the user's plots of the crop sent, saved between date_start and date_end. */
    static final class WebFarms extends AccountEndpoints.UserEndpoint {
        @Override
        Object answer(BackendRequest request, BackendData data, JsonObject user) {
            String start = request.text("date_start");
            String end = request.text("date_end");
            JsonArray list = new JsonArray();
            for (JsonObject farm : FarmEndpoints.farms(data, user, FarmEndpoints.filters(request))) {
                String date = BackendData.text(farm, "date");
                if ((start.isEmpty() || date.compareTo(start) >= 0) && (end.isEmpty() || date.substring(0, Math.min(date.length(), end.length())).compareTo(end) <= 0)) {
                    list.add(FarmEndpoints.view(data, farm));
                }
            }
            return Backend.reply(1, "", list);
        }
    }

    /** ping: the server answers. */
    static final class Ping implements Backend.Endpoint {
        @Override
        public Object answer(BackendRequest request, BackendData data) {
            return Backend.reply(1, "pong", null);
        }
    }
}
