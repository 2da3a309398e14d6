/*
 * Stand-in for the app's own backend (see Backend): farm-service teams (/api/service). A user builds teams and is
 * their admin (管理员); members are added by mobile (a user not yet known is registered under it) as 队员, made
 * leader (队长) or handed the admin role; each user works in one team at a time (the first, or the one switched
 * to). Admins add, change and remove members; the admin or a leader adds them. Members sign in once a day with
 * their position. Machines and GNSS terminals belong to the team; their types are the server's list (ServerLists,
 * getMachineType). What the terminals record in the fields (tracks, worked area per day) comes from no call of the
 * app: a run or test stores it first
 * (Backend.store("machineData", {"<sn>": {"<yyyy-MM-dd>": {distance, area, hour, ...}}}) for the days of a machine,
 * Backend.store("machineDataDate", {"<sn>": {"<yyyy-MM-dd>": {address, points, ...}}}) for one day's map).
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class ServiceEndpoints {

    static final String TEAMS = "service_teams";
    static final String MEMBERS = "service_members";
    static final String SIGNS = "service_signs";
    static final String MACHINES = "service_machines";
    static final String TERMINALS = "service_terminals";
    static final String ADMIN = "管理员";
    static final String LEADER = "队长";
    static final String MEMBER = "队员";

    static final String API = "/api/service/";

    private ServiceEndpoints() {
    }

    static void register() {
        Backend.route(API + "getInfo", new Home());
        Backend.route(API + "getGroupList", new Teams());
        Backend.route(API + "getGroupInfo", new TeamInfo());
        Backend.route(API + "setGroupInfo", new SetTeam());
        Backend.route(API + "setGroupSwitch", new Switch());
        Backend.route(API + "setGroupDelete", new DeleteTeam());
        Backend.route(API + "getMemberList", new Members());
        Backend.route(API + "setMemberInfo", new SetMember());
        Backend.route(API + "setMemberLeader", new Role(LEADER));
        Backend.route(API + "setMemberLeaderDelete", new Role(MEMBER));
        Backend.route(API + "setMemberManager", new Role(ADMIN));
        Backend.route(API + "setMemberDelete", new Role(null));
        Backend.route(API + "setSign", new Sign());
        Backend.route(API + "getSignList", new Signs());
        Backend.route(API + "setMachineInfo", new TeamSave(MACHINES, "name"));
        Backend.route(API + "setMachineDelete", new TeamDelete(MACHINES));
        Backend.route(API + "getMachineListV2", new Machines(true));
        Backend.route(API + "getMachineList", new Machines(false));
        Backend.route(API + "getMachineInfoV2", new MachineInfo());
        Backend.route(API + "getMachineDataDateV2", new MachineDay());
        Backend.route(API + "getMachineMapListV2", new MachineMap());
        Backend.route(API + "getServiceDeviceList", new Terminals());
        Backend.route(API + "setServiceDeviceInfo", new TeamSave(TERMINALS, "sn"));
        Backend.route(API + "deleteServiceDevice", new TeamDelete(TERMINALS));
        Backend.route(API + "getMachineType", new BackendRows.StoredFind("getMachineType"));
    }

    /** The user's membership in the team the user works in (the one switched to, else the first), or null. */
    static JsonObject membership(BackendData data, JsonObject user) {
        List<JsonObject> memberships = data.where(MEMBERS, "member_user_id", BackendData.text(user, "user_id"));
        for (JsonObject membership : memberships) {
            if (BackendData.text(membership, "group_id").equals(BackendData.text(user, "service_group_id"))) {
                return membership;
            }
        }
        return memberships.isEmpty() ? null : memberships.get(0);
    }

    /** The id of the team the user works in, or "" for none. */
    static String teamId(BackendData data, JsonObject user) {
        JsonObject membership = membership(data, user);
        return membership == null ? "" : BackendData.text(membership, "group_id");
    }

    static String role(BackendData data, JsonObject user) {
        JsonObject membership = membership(data, user);
        return membership == null ? "" : BackendData.text(membership, "role");
    }

    /** The team's rows of a table. */
    static List<JsonObject> ofTeam(BackendData data, String table, String teamId) {
        return teamId.isEmpty() ? new ArrayList<>() : data.where(table, "group_id", teamId);
    }

    /** The team's row "id" of a table, or null. */
    static JsonObject teamRow(BackendData data, String table, String teamId, String id) {
        JsonObject row = data.find(table, id);
        return row != null && !teamId.isEmpty() && teamId.equals(BackendData.text(row, "group_id")) ? row : null;
    }

    static JsonObject membershipOf(BackendData data, String teamId, String userId, String role) {
        JsonObject member = new JsonObject();
        member.addProperty("group_id", teamId);
        member.addProperty("member_user_id", userId);
        member.addProperty("role", role);
        member.addProperty("date", BackendData.now());
        return data.insert(MEMBERS, member);
    }

    /** A member as ApiMemberData reads it, with the last sign-in's place. */
    static JsonObject memberView(BackendData data, JsonObject member) {
        JsonObject view = new JsonObject();
        String userId = BackendData.text(member, "member_user_id");
        BackendRows.addUser(view, data, userId);
        for (String field : new String[]{"name", "id_card_front", "id_card_back"}) {
            if (!BackendData.text(member, field).isEmpty()) {
                view.addProperty(field, BackendData.text(member, field));
            } else if (!view.has(field)) {
                view.addProperty(field, "");
            }
        }
        view.addProperty("id", BackendData.text(member, "id"));
        view.addProperty("user_id", userId);
        view.addProperty("role", BackendData.text(member, "role"));
        view.addProperty("date", BackendData.text(member, "date"));
        JsonObject last = null;
        for (JsonObject sign : data.where(SIGNS, "user_id", userId)) {
            last = sign;
        }
        view.addProperty("address", last == null ? "" : BackendData.text(last, "address"));
        view.addProperty("lat", last == null ? "" : BackendData.text(last, "lat"));
        view.addProperty("lng", last == null ? "" : BackendData.text(last, "lng"));
        return view;
    }

    /** The team's plot count and area (square metres). */
    static double[] plots(BackendData data, String teamId) {
        double[] plots = new double[2];
        for (JsonObject farm : ofTeam(data, TaskEndpoints.FARMS, teamId)) {
            plots[0]++;
            plots[1] += FarmEndpoints.number(BackendData.text(farm, "area_num"));
        }
        return plots;
    }

    /** getInfo: the user's name, avatar and role in the team worked in, with its counts (group_id -1: no team). */
    static final class Home extends AccountEndpoints.UserEndpoint {
        @Override
        Object answer(BackendRequest request, BackendData data, JsonObject user) {
            String teamId = teamId(data, user);
            double[] plots = plots(data, teamId);
            JsonObject home = new JsonObject();
            home.addProperty("avatar", BackendData.text(user, "avatar"));
            home.addProperty("name", BackendData.text(user, "name"));
            home.addProperty("role", role(data, user));
            home.addProperty("group_id", teamId.isEmpty() ? -1 : Integer.parseInt(teamId));
            home.addProperty("farm_count", (int) plots[0]);
            home.addProperty("farm_area", String.valueOf(plots[1]));
            home.addProperty("machine_count", ofTeam(data, MACHINES, teamId).size());
            home.addProperty("material_count", BackendRows.stored(data, TaskEndpoints.MATERIALS).size());
            return Backend.reply(1, "", home);
        }
    }

    /** getGroupList: the teams the user belongs to, with role and plots; is_default 1 for the one worked in. */
    static final class Teams extends AccountEndpoints.UserEndpoint {
        @Override
        Object answer(BackendRequest request, BackendData data, JsonObject user) {
            String current = teamId(data, user);
            JsonArray teams = new JsonArray();
            int created = 0;
            for (JsonObject membership : data.where(MEMBERS, "member_user_id", BackendData.text(user, "user_id"))) {
                JsonObject team = data.find(TEAMS, BackendData.text(membership, "group_id"));
                double[] plots = plots(data, BackendData.text(team, "id"));
                JsonObject entry = new JsonObject();
                entry.addProperty("id", BackendData.text(team, "id"));
                entry.addProperty("name", BackendData.text(team, "name"));
                entry.addProperty("type", BackendData.text(team, "type"));
                entry.addProperty("role", BackendData.text(membership, "role"));
                entry.addProperty("farm_count", (int) plots[0]);
                entry.addProperty("farm_area", String.valueOf(plots[1]));
                entry.addProperty("is_default", BackendData.text(team, "id").equals(current) ? 1 : 0);
                teams.add(entry);
                created += BackendData.text(team, "user_id").equals(BackendData.text(user, "user_id")) ? 1 : 0;
            }
            JsonObject list = new JsonObject();
            list.addProperty("is_create", created > 0 ? 1 : 0);
            list.add("group_data", teams);
            return Backend.reply(1, "", list);
        }
    }

    /** getGroupInfo: a team the user belongs to. */
    static final class TeamInfo extends AccountEndpoints.UserEndpoint {
        @Override
        Object answer(BackendRequest request, BackendData data, JsonObject user) {
            for (JsonObject membership : data.where(MEMBERS, "member_user_id", BackendData.text(user, "user_id"))) {
                if (BackendData.text(membership, "group_id").equals(request.text("id"))) {
                    JsonObject team = data.find(TEAMS, request.text("id"));
                    JsonObject info = new JsonObject();
                    for (String field : new String[]{"id", "name", "type"}) {
                        info.addProperty(field, BackendData.text(team, field));
                    }
                    return Backend.reply(1, "", info);
                }
            }
            return Backend.reply(0, "作业队不存在", null);
        }
    }

    /** setGroupInfo: a new team with the user as admin (and worked in), or the admin renames team "id". */
    static final class SetTeam extends AccountEndpoints.UserEndpoint {
        @Override
        Object answer(BackendRequest request, BackendData data, JsonObject user) {
            if (request.text("name").trim().isEmpty()) {
                return Backend.reply(0, "请输入作业队名称", new JsonArray());
            }
            String id = request.text("id");
            if (!id.isEmpty() && !id.equals("0")) {
                JsonObject team = data.find(TEAMS, id);
                for (JsonObject membership : data.where(MEMBERS, "group_id", id)) {
                    if (team != null && ADMIN.equals(BackendData.text(membership, "role"))
                            && BackendData.text(membership, "member_user_id").equals(BackendData.text(user, "user_id"))) {
                        team.addProperty("name", request.text("name"));
                        team.addProperty("type", request.text("type"));
                        return Backend.reply(1, "保存成功", new JsonArray());
                    }
                }
                return Backend.reply(0, "没有权限", new JsonArray());
            }
            JsonObject team = BackendRows.insert(data, TEAMS, user, request);
            membershipOf(data, BackendData.text(team, "id"), BackendData.text(user, "user_id"), ADMIN);
            user.addProperty("service_group_id", BackendData.text(team, "id"));
            return Backend.reply(1, "创建成功", new JsonArray());
        }
    }

    /** setGroupSwitch: the user works in team "group_id" (one the user belongs to) from now on. */
    static final class Switch extends AccountEndpoints.UserEndpoint {
        @Override
        Object answer(BackendRequest request, BackendData data, JsonObject user) {
            for (JsonObject membership : data.where(MEMBERS, "member_user_id", BackendData.text(user, "user_id"))) {
                if (BackendData.text(membership, "group_id").equals(request.text("group_id"))) {
                    user.addProperty("service_group_id", request.text("group_id"));
                    return Backend.reply(1, "切换成功", new JsonArray());
                }
            }
            return Backend.reply(0, "作业队不存在", new JsonArray());
        }
    }

    /** setGroupDelete: the admin deletes team "group_id" with its members, machines and terminals. */
    static final class DeleteTeam extends AccountEndpoints.UserEndpoint {
        @Override
        Object answer(BackendRequest request, BackendData data, JsonObject user) {
            String id = request.text("group_id");
            for (JsonObject membership : data.where(MEMBERS, "group_id", id)) {
                if (ADMIN.equals(BackendData.text(membership, "role"))
                        && BackendData.text(membership, "member_user_id").equals(BackendData.text(user, "user_id"))) {
                    for (String table : new String[]{MEMBERS, MACHINES, TERMINALS}) {
                        data.table(table).removeAll(data.where(table, "group_id", id));
                    }
                    data.table(TEAMS).remove(data.find(TEAMS, id));
                    return Backend.reply(1, "删除成功", new JsonArray());
                }
            }
            return Backend.reply(0, "没有权限", new JsonArray());
        }
    }

    /** getMemberList: the members of the team worked in. */
    static final class Members extends AccountEndpoints.UserEndpoint {
        @Override
        Object answer(BackendRequest request, BackendData data, JsonObject user) {
            JsonArray members = new JsonArray();
            for (JsonObject member : ofTeam(data, MEMBERS, teamId(data, user))) {
                members.add(memberView(data, member));
            }
            return Backend.reply(1, "", members);
        }
    }

    /**
     * setMemberInfo: the admin or a leader adds a member by mobile (no id) to the team worked in; the admin changes
     * member "id" (name, mobile, ID card photos). A mobile already in the team is refused (code 5).
     */
    static final class SetMember extends AccountEndpoints.UserEndpoint {
        @Override
        Object answer(BackendRequest request, BackendData data, JsonObject user) {
            String teamId = teamId(data, user);
            String role = role(data, user);
            String mobile = request.text("mobile").trim();
            if (!(ADMIN.equals(role) || LEADER.equals(role) && request.text("id").isEmpty())) {
                return Backend.reply(0, "没有权限", new JsonArray());
            }
            if (!mobile.matches("1[0-9]{10}") || request.text("name").trim().isEmpty()) {
                return Backend.reply(0, "请输入正确的姓名和手机号", new JsonArray());
            }
            JsonObject other = data.userByMobile(mobile, true);
            JsonObject member = teamRow(data, MEMBERS, teamId, request.text("id"));
            for (JsonObject row : ofTeam(data, MEMBERS, teamId)) {
                if (row != member && BackendData.text(row, "member_user_id").equals(BackendData.text(other, "user_id"))) {
                    return Backend.reply(5, "该账号已存在", new JsonArray());
                }
            }
            if (member == null) {
                if (!request.text("id").isEmpty()) {
                    return Backend.reply(0, "成员不存在", new JsonArray());
                }
                member = membershipOf(data, teamId, BackendData.text(other, "user_id"), MEMBER);
            }
            member.addProperty("member_user_id", BackendData.text(other, "user_id"));
            for (String field : new String[]{"name", "id_card_front", "id_card_back"}) {
                member.addProperty(field, request.text(field));
            }
            return Backend.reply(1, "保存成功", new JsonArray());
        }
    }

    /**
     * setMemberLeader / setMemberLeaderDelete / setMemberManager / setMemberDelete: the admin makes member "id" leader,
     * member again, admin (the user becomes a member), or removes the member (not the admin).
     */
    static final class Role extends AccountEndpoints.UserEndpoint {
        private final String role;

        Role(String role) {
            this.role = role;
        }

        @Override
        Object answer(BackendRequest request, BackendData data, JsonObject user) {
            if (!ADMIN.equals(role(data, user))) {
                return Backend.reply(0, "没有权限", new JsonArray());
            }
            JsonObject me = membership(data, user);
            JsonObject member = teamRow(data, MEMBERS, teamId(data, user), request.text("id"));
            if (member == null || member == me) {
                return Backend.reply(0, "成员不存在", new JsonArray());
            }
            if (role == null) {
                data.table(MEMBERS).remove(member);
                return Backend.reply(1, "删除成功", new JsonArray());
            }
            member.addProperty("role", role);
            if (ADMIN.equals(role)) {
                me.addProperty("role", MEMBER);
            }
            return Backend.reply(1, "设置成功", new JsonArray());
        }
    }

    /** setSign: the user's sign-in with position for today: one a day (2 when signed in today already). */
    static final class Sign extends AccountEndpoints.UserEndpoint {
        @Override
        Object answer(BackendRequest request, BackendData data, JsonObject user) {
            String today = BackendRows.today();
            for (JsonObject sign : data.where(SIGNS, "user_id", BackendData.text(user, "user_id"))) {
                if (today.equals(BackendData.text(sign, "day"))) {
                    return Backend.reply(2, "今日已签到", null);
                }
            }
            JsonObject sign = BackendRows.insert(data, SIGNS, user, request);
            sign.addProperty("day", today);
            sign.addProperty("group_id", teamId(data, user));
            return Backend.reply(1, "签到成功", null);
        }
    }

    /** getSignList: the sign-ins (date, lat, lng) of the user "user_id" in the team, between the days sent. */
    static final class Signs extends AccountEndpoints.UserEndpoint {
        @Override
        Object answer(BackendRequest request, BackendData data, JsonObject user) {
            String teamId = teamId(data, user);
            String start = request.text("start_date");
            String end = request.text("end_date");
            JsonArray signs = new JsonArray();
            for (JsonObject sign : data.where(SIGNS, "user_id", request.text("user_id"))) {
                String day = BackendData.text(sign, "day");
                if (teamId.equals(BackendData.text(sign, "group_id")) && (start.isEmpty() || day.compareTo(start) >= 0)
                        && (end.isEmpty() || day.compareTo(end.length() == 10 ? end : end + "~") <= 0)) {
                    JsonObject entry = new JsonObject();
                    entry.addProperty("date", BackendData.text(sign, "date"));
                    entry.addProperty("lat", BackendData.text(sign, "lat"));
                    entry.addProperty("lng", BackendData.text(sign, "lng"));
                    signs.add(entry);
                }
            }
            return Backend.reply(1, "", signs);
        }
    }

    /** A row of the team worked in (a machine, a terminal): new, or the team's row "id" changed; a field needed. */
    static final class TeamSave extends AccountEndpoints.UserEndpoint {
        private final String table;
        private final String required;

        TeamSave(String table, String required) {
            this.table = table;
            this.required = required;
        }

        @Override
        Object answer(BackendRequest request, BackendData data, JsonObject user) {
            String teamId = teamId(data, user);
            if (teamId.isEmpty()) {
                return Backend.reply(0, "请先创建作业队", new JsonArray());
            }
            if (request.text(required).trim().isEmpty()) {
                return Backend.reply(0, "请填写完整信息", new JsonArray());
            }
            JsonObject row = teamRow(data, table, teamId, request.text("id"));
            for (JsonObject other : ofTeam(data, table, teamId)) {
                if (table.equals(TERMINALS) && other != row && request.text("sn").equals(BackendData.text(other, "sn"))) {
                    return Backend.reply(0, "终端已存在", new JsonArray());
                }
            }
            if (row == null) {
                row = BackendRows.insert(data, table, user, request);
                row.addProperty("group_id", teamId);
            } else {
                BackendRows.fill(row, request);
            }
            return Backend.reply(1, "保存成功", new JsonArray());
        }
    }

    /** Deletes the team's rows named in "ids". */
    static final class TeamDelete extends AccountEndpoints.UserEndpoint {
        private final String table;

        TeamDelete(String table) {
            this.table = table;
        }

        @Override
        Object answer(BackendRequest request, BackendData data, JsonObject user) {
            int deleted = 0;
            for (String id : BackendRows.ids(request.text("ids"))) {
                JsonObject row = teamRow(data, table, teamId(data, user), id);
                if (row != null) {
                    data.table(table).remove(row);
                    deleted++;
                }
            }
            return deleted == 0 ? Backend.reply(0, "不存在", new JsonArray()) : Backend.reply(1, "删除成功", new JsonArray());
        }
    }

    /** The team's rows whose name holds the "name" sent. */
    static List<JsonObject> named(BackendData data, String table, JsonObject user, BackendRequest request) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject row : ofTeam(data, table, teamId(data, user))) {
            if (BackendRows.matches(row, "name", request.text("name"))) {
                rows.add(row);
            }
        }
        return rows;
    }

    /** The stored day records of a terminal's serial number (see the top), or an empty object. */
    static JsonObject days(BackendData data, String kind, String sn) {
        JsonElement stored = data.stored.get(kind);
        if (stored != null && stored.isJsonObject() && stored.getAsJsonObject().has(sn)) {
            return stored.getAsJsonObject().getAsJsonObject(sn);
        }
        return new JsonObject();
    }

    /** A machine as the lists read it: is_online 是 when its terminal has a record for today. */
    static JsonObject machineView(BackendData data, JsonObject machine) {
        JsonObject view = machine.deepCopy();
        view.addProperty("id", Integer.parseInt(BackendData.text(machine, "id")));
        view.addProperty("is_online", days(data, "machineData", BackendData.text(machine, "sn")).has(BackendRows.today()) ? "是" : "否");
        for (String field : new String[]{"name", "image", "sn", "brand", "type", "address", "model", "lng", "lat", "desc", "year"}) {
            if (!view.has(field)) {
                view.addProperty(field, "");
            }
        }
        return view;
    }

    /** getMachineListV2 ({machine_num, machine_list}) / getMachineList (the list): the team's machines by name. */
    static final class Machines extends AccountEndpoints.UserEndpoint {
        private final boolean v2;

        Machines(boolean v2) {
            this.v2 = v2;
        }

        @Override
        Object answer(BackendRequest request, BackendData data, JsonObject user) {
            JsonArray machines = new JsonArray();
            for (JsonObject machine : named(data, MACHINES, user, request)) {
                machines.add(machineView(data, machine));
            }
            if (!v2) {
                return Backend.reply(1, "", machines);
            }
            JsonObject list = new JsonObject();
            list.addProperty("machine_num", String.valueOf(machines.size()));
            list.add("machine_list", machines);
            return Backend.reply(1, "", list);
        }
    }

    /** getMachineInfoV2: the team's machine "id" with its terminal's stored days between start and end. */
    static final class MachineInfo extends AccountEndpoints.UserEndpoint {
        @Override
        Object answer(BackendRequest request, BackendData data, JsonObject user) {
            JsonObject machine = teamRow(data, MACHINES, teamId(data, user), request.text("id"));
            if (machine == null) {
                return Backend.reply(0, "农机不存在", null);
            }
            JsonObject view = machineView(data, machine);
            view.addProperty("id", BackendData.text(machine, "id"));
            JsonObject dates = new JsonObject();
            String start = request.text("start");
            String end = request.text("end");
            for (Map.Entry<String, JsonElement> day : days(data, "machineData", BackendData.text(machine, "sn")).entrySet()) {
                if ((start.isEmpty() || day.getKey().compareTo(start) >= 0) && (end.isEmpty() || day.getKey().compareTo(end) <= 0)) {
                    dates.add(day.getKey(), day.getValue().deepCopy());
                }
            }
            view.add("date_data", dates);
            return Backend.reply(1, "", view);
        }
    }

    /** getMachineDataDateV2: one day's map of the terminal "sn" as stored; code 0 when nothing was recorded. */
    static final class MachineDay implements Backend.Endpoint {
        @Override
        public Object answer(BackendRequest request, BackendData data) {
            JsonObject day = days(data, "machineDataDate", request.text("sn"));
            String date = request.text("date");
            if (!day.has(date)) {
                return Backend.reply(0, "暂无数据", null);
            }
            return Backend.reply(1, "", day.get(date).deepCopy());
        }
    }

    /**
     * The machine's places on the map: for each stored day of its terminal (machineDataDate) between "start" and
     * "end", the last point recorded that day, as {date, lat, lon}.
     */
    static JsonArray places(BackendData data, JsonObject machine, BackendRequest request) {
        JsonArray places = new JsonArray();
        String start = request.text("start");
        String end = request.text("end");
        for (Map.Entry<String, JsonElement> day : days(data, "machineDataDate", BackendData.text(machine, "sn")).entrySet()) {
            JsonElement points = day.getValue().getAsJsonObject().get("points");
            if ((start.isEmpty() || day.getKey().compareTo(start) >= 0) && (end.isEmpty() || day.getKey().compareTo(end) <= 0)
                    && points != null && points.isJsonArray() && points.getAsJsonArray().size() > 0) {
                JsonObject last = points.getAsJsonArray().get(points.getAsJsonArray().size() - 1).getAsJsonObject();
                JsonObject place = new JsonObject();
                place.addProperty("date", day.getKey());
                place.addProperty("lat", BackendData.text(last, "latitude"));
                place.addProperty("lon", BackendData.text(last, "longitude"));
                places.add(place);
            }
        }
        return places;
    }

    /** getMachineMapListV2: the team's machines by name (with their places, see above) and their count per type. */
    static final class MachineMap extends AccountEndpoints.UserEndpoint {
        @Override
        Object answer(BackendRequest request, BackendData data, JsonObject user) {
            JsonArray machines = new JsonArray();
            List<String> types = new ArrayList<>();
            List<Integer> counts = new ArrayList<>();
            for (JsonObject machine : named(data, MACHINES, user, request)) {
                JsonObject view = machineView(data, machine);
                view.add("sub_data", places(data, machine, request));
                machines.add(view);
                String type = BackendData.text(machine, "type");
                if (!types.contains(type)) {
                    types.add(type);
                    counts.add(0);
                }
                counts.set(types.indexOf(type), counts.get(types.indexOf(type)) + 1);
            }
            JsonArray numbers = new JsonArray();
            for (int i = 0; i < types.size(); i++) {
                JsonObject number = new JsonObject();
                number.addProperty("num", counts.get(i));
                number.addProperty("type", types.get(i));
                numbers.add(number);
            }
            JsonObject map = new JsonObject();
            map.add("machine_list", machines);
            map.add("machine_num", numbers);
            return Backend.reply(1, "", map);
        }
    }

    /** getServiceDeviceList: the team's terminals (name, id, sn) whose name holds the "name" sent. */
    static final class Terminals extends AccountEndpoints.UserEndpoint {
        @Override
        Object answer(BackendRequest request, BackendData data, JsonObject user) {
            JsonArray terminals = new JsonArray();
            for (JsonObject terminal : named(data, TERMINALS, user, request)) {
                JsonObject entry = new JsonObject();
                for (String field : new String[]{"name", "id", "sn"}) {
                    entry.addProperty(field, BackendData.text(terminal, field));
                }
                terminals.add(entry);
            }
            return Backend.reply(1, "", terminals);
        }
    }
}
