/*
 * Stand-in for the app's own backend (see Backend): the farm-service team's plots and tasks (/api/service). Team
 * plots are saved by the measuring screens into the team worked in (with every field sent, as FarmEndpoints keeps a
 * user's plots) and listed, filtered, changed and deleted here. Tasks name the team's plots, members and machines
 * (comma lists of ids) with content, season, dates and owner; members report plots done, and a task whose plots are
 * all done is 完成. The lists, owners, years and statistics are worked out from the tasks and plots kept. The work
 * contents (getTaskContent: name, color) and the task states (getTaskStatus: their names) are the server's lists
 * (ServerLists) unless a run or a test stores its own; the team's materials come from Backend.store("getMaterialList").
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

final class TaskEndpoints {

    static final String FARMS = "service_farms";
    static final String TASKS = "service_tasks";
    static final String MATERIALS = "getMaterialList";
    static final String COMPLETE = "完成";
    static final String RUNNING = "进行中";

    private static final String API = ServiceEndpoints.API;

    private TaskEndpoints() {
    }

    static void register() {
        Backend.route(API + "setServiceFarm", new SaveFarm(false));
        Backend.route(API + "setServiceFarmInfo", new SaveFarm(true));
        Backend.route(API + "setServiceFarmPoints", new SaveFarm(true));
        Backend.route(API + "setFarmImage", new SaveFarm(true));
        Backend.route(API + "getFarmsList", new Farms(false));
        Backend.route(API + "getMapFarmsList", new Farms(true));
        Backend.route(API + "getServiceMapFarms", new Farms(true));
        Backend.route(API + "getServiceFarmDetails", new Farm());
        Backend.route(API + "getFarmInfo", new Farm());
        Backend.route(API + "setFarmsDelete", new DeleteFarms());
        Backend.route(API + "setFarmsInfo", new CropOfFarms());
        Backend.route(API + "getFarmOwnerList", new Owners(FARMS));
        Backend.route(API + "getTaskOwnerList", new Owners(TASKS));
        Backend.route(API + "getTaskNianduList", new Years());
        Backend.route(API + "getTaskMemberList", new Names(ServiceEndpoints.MEMBERS));
        Backend.route(API + "getTaskMachineList", new Names(ServiceEndpoints.MACHINES));
        Backend.route(API + "getMaterialList", new BackendRows.StoredFind(MATERIALS));
        Backend.route(API + "getTaskStatus", new BackendRows.StoredObject("getTaskStatus"));
        Backend.route(API + "getTaskContent", new Contents());
        Backend.route(API + "setTaskInfo", new SaveTask());
        Backend.route(API + "setTaskDelete", new ServiceEndpoints.TeamDelete(TASKS));
        Backend.route(API + "setTaskAddFarm", new AddFarm());
        Backend.route(API + "setTaskComplete", new Complete(false));
        Backend.route(API + "setTaskFarmComplete", new Complete(true));
        Backend.route(API + "getTaskList", new Tasks(0));
        Backend.route(API + "getTaskListV2", new Tasks(1));
        Backend.route(API + "getTaskListRun", new Tasks(2));
        Backend.route(API + "getTaskInfo", new TaskInfo(false));
        Backend.route(API + "getTaskInfoV2", new TaskInfo(true));
        Backend.route(API + "getStatisticsListV2", new Statistics());
        Backend.route(API + "getMapStatisticsListV2", new MapStatistics());
        Backend.route(API + "getMapStatisticsListV2TaskDataByFarm", new FarmTasks());
    }

    /** The user's team id, or null (then the answer is "no team"). */
    static String team(BackendData data, JsonObject user) {
        String teamId = ServiceEndpoints.teamId(data, user);
        return teamId.isEmpty() ? null : teamId;
    }

    static JsonObject noTeam() {
        return Backend.reply(0, "请先加入作业队", new JsonArray());
    }

    /**
     * setServiceFarm: a new plot of the team (data: id, name, area, perimeter, address, date, image);
     * setServiceFarmInfo / setServiceFarmPoints / setFarmImage: the team's plot "id" changed by the fields sent.
     */
    static final class SaveFarm extends AccountEndpoints.UserEndpoint {
        private final boolean update;

        SaveFarm(boolean update) {
            this.update = update;
        }

        @Override
        Object answer(BackendRequest request, BackendData data, JsonObject user) {
            String teamId = team(data, user);
            if (teamId == null) {
                return noTeam();
            }
            JsonObject farm = ServiceEndpoints.teamRow(data, FARMS, teamId, request.text("id"));
            Object ok = request.path.endsWith("setServiceFarmInfo") ? "1" : (Object) 1;
            if (update) {
                if (farm == null) {
                    return Backend.reply(request.path.endsWith("setServiceFarmInfo") ? "0" : (Object) 0, "地块不存在", null);
                }
                FarmEndpoints.fill(farm, request, data);
                return Backend.reply(ok, "保存成功", null);
            }
            farm = new JsonObject();
            farm.addProperty("user_id", BackendData.text(user, "user_id"));
            farm.addProperty("group_id", teamId);
            farm.addProperty("date", BackendData.now());
            data.insert(FARMS, farm);
            FarmEndpoints.fill(farm, request, data);
            JsonObject saved = new JsonObject();
            for (String field : new String[]{"area_num", "date", "image", "address", "perimeter", "id", "name"}) {
                saved.addProperty(field, BackendData.text(farm, field));
            }
            return Backend.reply(1, "保存成功", saved);
        }
    }

    /** The team's plots that pass the plot filters and owner_name, newest first. */
    static List<JsonObject> farms(BackendData data, String teamId, BackendRequest request) {
        List<JsonObject> farms = new ArrayList<>();
        for (JsonObject farm : ServiceEndpoints.ofTeam(data, FARMS, teamId)) {
            if (FarmEndpoints.passes(farm, FarmEndpoints.filters(request))
                    && BackendRows.matches(farm, "owner_name", request.text("owner_name"))) {
                farms.add(0, farm);
            }
        }
        return farms;
    }

    /** getFarmsList (without points) / getMapFarmsList / getServiceMapFarms: the team's plots. */
    static final class Farms extends AccountEndpoints.UserEndpoint {
        private final boolean map;

        Farms(boolean map) {
            this.map = map;
        }

        @Override
        Object answer(BackendRequest request, BackendData data, JsonObject user) {
            String teamId = team(data, user);
            if (teamId == null) {
                return noTeam();
            }
            JsonArray list = new JsonArray();
            for (JsonObject farm : farms(data, teamId, request)) {
                JsonObject view = FarmEndpoints.view(data, farm);
                if (!map) {
                    view.remove("points");
                }
                list.add(view);
            }
            return Backend.reply(1, "", list);
        }
    }

    /** getServiceFarmDetails / getFarmInfo: one plot of the team, with today's weather as FarmEndpoints gives it. */
    static final class Farm extends AccountEndpoints.UserEndpoint {
        @Override
        Object answer(BackendRequest request, BackendData data, JsonObject user) {
            JsonObject farm = ServiceEndpoints.teamRow(data, FARMS, ServiceEndpoints.teamId(data, user), request.text("id"));
            return farm == null ? Backend.reply(0, "地块不存在", null)
                    : Backend.reply(1, "", FarmEndpoints.withWeather(data, farm, FarmEndpoints.view(data, farm)));
        }
    }

    /** setFarmsDelete: deletes the team's plots in "ids" (and takes them out of the tasks). */
    static final class DeleteFarms extends AccountEndpoints.UserEndpoint {
        @Override
        Object answer(BackendRequest request, BackendData data, JsonObject user) {
            String teamId = ServiceEndpoints.teamId(data, user);
            int deleted = 0;
            for (String id : BackendRows.ids(request.text("ids"))) {
                JsonObject farm = ServiceEndpoints.teamRow(data, FARMS, teamId, id);
                if (farm != null) {
                    data.table(FARMS).remove(farm);
                    for (JsonObject task : ServiceEndpoints.ofTeam(data, TASKS, teamId)) {
                        List<String> ids = BackendRows.ids(BackendData.text(task, "farm_id"));
                        ids.remove(id);
                        task.addProperty("farm_id", String.join(",", ids));
                    }
                    deleted++;
                }
            }
            return deleted == 0 ? Backend.reply(0, "地块不存在", null) : Backend.reply(1, "删除成功", null);
        }
    }

    /** setFarmsInfo: sets the crop of the team's plots in "farm_ids". */
    static final class CropOfFarms extends AccountEndpoints.UserEndpoint {
        @Override
        Object answer(BackendRequest request, BackendData data, JsonObject user) {
            String teamId = ServiceEndpoints.teamId(data, user);
            for (String id : BackendRows.ids(request.text("farm_ids"))) {
                JsonObject farm = ServiceEndpoints.teamRow(data, FARMS, teamId, id);
                if (farm != null) {
                    farm.addProperty("crop", request.text("crop"));
                }
            }
            return Backend.reply(1, "保存成功", new JsonArray());
        }
    }

    /** getFarmOwnerList / getTaskOwnerList: the owner names of the team's plots or tasks (data: names, once each). */
    static final class Owners extends AccountEndpoints.UserEndpoint {
        private final String table;

        Owners(String table) {
            this.table = table;
        }

        @Override
        Object answer(BackendRequest request, BackendData data, JsonObject user) {
            JsonArray owners = new JsonArray();
            for (JsonObject row : ServiceEndpoints.ofTeam(data, table, ServiceEndpoints.teamId(data, user))) {
                String owner = BackendData.text(row, "owner_name");
                if (!owner.isEmpty() && !ShareEndpoints.contains(owners, owner)) {
                    owners.add(owner);
                }
            }
            return Backend.reply(1, "", owners);
        }
    }

    /** getTaskNianduList: the seasons of the team's tasks (data: names, once each). */
    static final class Years extends AccountEndpoints.UserEndpoint {
        @Override
        Object answer(BackendRequest request, BackendData data, JsonObject user) {
            JsonArray years = new JsonArray();
            for (JsonObject task : ServiceEndpoints.ofTeam(data, TASKS, ServiceEndpoints.teamId(data, user))) {
                String year = BackendData.text(task, "season");
                if (!year.isEmpty() && !ShareEndpoints.contains(years, year)) {
                    years.add(year);
                }
            }
            return Backend.reply(1, "", years);
        }
    }

    /** The name of a team member (the member's own, else the user's). */
    static String memberName(BackendData data, JsonObject member) {
        if (!BackendData.text(member, "name").isEmpty()) {
            return BackendData.text(member, "name");
        }
        JsonObject view = new JsonObject();
        BackendRows.addUser(view, data, BackendData.text(member, "member_user_id"));
        return BackendData.text(view, "name");
    }

    /** getTaskMemberList / getTaskMachineList: the team's members or machines as {name, id}. */
    static final class Names extends AccountEndpoints.UserEndpoint {
        private final String table;

        Names(String table) {
            this.table = table;
        }

        @Override
        Object answer(BackendRequest request, BackendData data, JsonObject user) {
            JsonArray list = new JsonArray();
            for (JsonObject row : ServiceEndpoints.ofTeam(data, table, ServiceEndpoints.teamId(data, user))) {
                JsonObject entry = new JsonObject();
                entry.addProperty("name", table.equals(ServiceEndpoints.MEMBERS) ? memberName(data, row) : BackendData.text(row, "name"));
                entry.addProperty("id", BackendData.text(row, "id"));
                list.add(entry);
            }
            return Backend.reply(1, "", list);
        }
    }

    /** The plots of a task that still exist. */
    static List<JsonObject> taskFarms(BackendData data, JsonObject task) {
        List<JsonObject> farms = new ArrayList<>();
        for (String id : BackendRows.ids(BackendData.text(task, "farm_id"))) {
            JsonObject farm = data.find(FARMS, id);
            if (farm != null) {
                farms.add(farm);
            }
        }
        return farms;
    }

    /** {plots, plots done, area, area done} of a task. */
    static double[] progress(BackendData data, JsonObject task) {
        double[] progress = new double[4];
        List<String> done = BackendRows.ids(BackendData.text(task, "farms_done"));
        for (JsonObject farm : taskFarms(data, task)) {
            double area = FarmEndpoints.number(BackendData.text(farm, "area_num"));
            boolean complete = done.contains(BackendData.text(farm, "id")) || COMPLETE.equals(BackendData.text(task, "task_status"));
            progress[0]++;
            progress[1] += complete ? 1 : 0;
            progress[2] += area;
            progress[3] += complete ? area : 0;
        }
        return progress;
    }

    /** getTaskContent: the work contents (ServerLists or stored), each with the area of the team's tasks and its share. */
    static final class Contents extends AccountEndpoints.UserEndpoint {
        @Override
        Object answer(BackendRequest request, BackendData data, JsonObject user) {
            List<JsonObject> tasks = ServiceEndpoints.ofTeam(data, TASKS, ServiceEndpoints.teamId(data, user));
            double total = 0;
            for (JsonObject task : tasks) {
                total += progress(data, task)[2];
            }
            JsonArray list = new JsonArray();
            for (JsonObject content : BackendRows.stored(data, "getTaskContent")) {
                double area = 0;
                for (JsonObject task : tasks) {
                    area += BackendData.text(task, "content").equals(BackendData.text(content, "name")) ? progress(data, task)[2] : 0;
                }
                JsonObject entry = content.deepCopy();
                entry.addProperty("area", String.valueOf(area));
                entry.addProperty("percent", String.valueOf(total == 0 ? 0 : Math.round(area / total * 1000) / 10.0));
                list.add(entry);
            }
            return Backend.reply(1, "", list);
        }
    }

    /** setTaskInfo: a new task of the team (or the team's task "id" changed); it needs plots and content. */
    static final class SaveTask extends AccountEndpoints.UserEndpoint {
        @Override
        Object answer(BackendRequest request, BackendData data, JsonObject user) {
            String teamId = team(data, user);
            if (teamId == null) {
                return noTeam();
            }
            if (BackendRows.ids(request.text("farm_id")).isEmpty() || request.text("content").trim().isEmpty()) {
                return Backend.reply(0, "请选择地块和作业内容", new JsonArray());
            }
            JsonObject task = ServiceEndpoints.teamRow(data, TASKS, teamId, request.text("id"));
            if (task == null) {
                task = BackendRows.insert(data, TASKS, user, request);
                task.addProperty("group_id", teamId);
                task.addProperty("create_date", BackendData.now());
                task.addProperty("farms_done", "");
            } else {
                BackendRows.fill(task, request);
            }
            if (BackendData.text(task, "task_status").isEmpty()) {
                task.addProperty("task_status", RUNNING);
            }
            return Backend.reply(1, "保存成功", new JsonArray());
        }
    }

    /** setTaskAddFarm: adds the team's plot "farm_id" to the team's task "task_id". */
    static final class AddFarm extends AccountEndpoints.UserEndpoint {
        @Override
        Object answer(BackendRequest request, BackendData data, JsonObject user) {
            String teamId = ServiceEndpoints.teamId(data, user);
            JsonObject task = ServiceEndpoints.teamRow(data, TASKS, teamId, request.text("task_id"));
            JsonObject farm = ServiceEndpoints.teamRow(data, FARMS, teamId, request.text("farm_id"));
            if (task == null || farm == null) {
                return Backend.reply(0, "任务或地块不存在", new JsonArray());
            }
            List<String> ids = BackendRows.ids(BackendData.text(task, "farm_id"));
            if (!ids.contains(request.text("farm_id"))) {
                ids.add(request.text("farm_id"));
            }
            task.addProperty("farm_id", String.join(",", ids));
            return Backend.reply(1, "添加成功", new JsonArray());
        }
    }

    /** setTaskComplete / setTaskFarmComplete: the task, or one of its plots (who did it is kept), is done. */
    static final class Complete extends AccountEndpoints.UserEndpoint {
        private final boolean farm;

        Complete(boolean farm) {
            this.farm = farm;
        }

        @Override
        Object answer(BackendRequest request, BackendData data, JsonObject user) {
            JsonObject task = ServiceEndpoints.teamRow(data, TASKS, ServiceEndpoints.teamId(data, user), request.text("task_id"));
            if (task == null || farm && !BackendRows.ids(BackendData.text(task, "farm_id")).contains(request.text("farm_id"))) {
                return Backend.reply(0, "任务不存在", new JsonArray());
            }
            if (farm) {
                List<String> done = BackendRows.ids(BackendData.text(task, "farms_done"));
                if (!done.contains(request.text("farm_id"))) {
                    done.add(request.text("farm_id"));
                }
                task.addProperty("farms_done", String.join(",", done));
                task.addProperty("done_by_" + request.text("farm_id"), BackendData.text(user, "user_id"));
                double[] progress = progress(data, task);
                if (progress[1] < progress[0]) {
                    return Backend.reply(1, "操作成功", new JsonArray());
                }
            }
            task.addProperty("task_status", COMPLETE);
            return Backend.reply(1, "操作成功", new JsonArray());
        }
    }

    /** Whether a task passes the list filters sent. */
    static boolean passes(JsonObject task, BackendRequest request) {
        String start = request.text("start");
        String end = request.text("end");
        return BackendRows.matches(task, "content", request.text("content"))
                && (request.text("member_id").isEmpty() || BackendRows.ids(BackendData.text(task, "member_id")).contains(request.text("member_id")))
                && (request.text("machine_id").isEmpty() || BackendRows.ids(BackendData.text(task, "machine_id")).contains(request.text("machine_id")))
                && BackendRows.matches(task, "task_status", request.text("task_status"))
                && BackendRows.matches(task, "season", request.text("niandu"))
                && BackendRows.matches(task, "owner_name", request.text("owner_name"))
                && (start.isEmpty() || BackendData.text(task, "end").isEmpty() || BackendData.text(task, "end").compareTo(start) >= 0)
                && (end.isEmpty() || BackendData.text(task, "start").compareTo(end) <= 0);
    }

    /** The team's tasks that pass the filters, newest first. */
    static List<JsonObject> tasks(BackendData data, JsonObject user, BackendRequest request) {
        List<JsonObject> tasks = new ArrayList<>();
        for (JsonObject task : ServiceEndpoints.ofTeam(data, TASKS, ServiceEndpoints.teamId(data, user))) {
            if (passes(task, request)) {
                tasks.add(0, task);
            }
        }
        return tasks;
    }

    /** The {name} (and avatars) of the task's members, machines or materials. */
    static JsonArray names(BackendData data, JsonObject task, String field, String table, boolean avatars) {
        JsonArray names = new JsonArray();
        for (String id : BackendRows.ids(BackendData.text(task, field))) {
            JsonObject row = data.find(table, id);
            if (row != null) {
                if (avatars) {
                    JsonObject member = new JsonObject();
                    BackendRows.addUser(member, data, BackendData.text(row, "member_user_id"));
                    names.add(BackendData.text(member, "avatar"));
                } else {
                    JsonObject name = new JsonObject();
                    name.addProperty("name", table.equals(ServiceEndpoints.MEMBERS) ? memberName(data, row) : BackendData.text(row, "name"));
                    names.add(name);
                }
            }
        }
        return names;
    }

    /** A task of the lists (ints for getTaskList, strings for V2). */
    static JsonObject listView(BackendData data, JsonObject task, boolean strings) {
        JsonObject view = new JsonObject();
        double[] progress = progress(data, task);
        for (String field : new String[]{"start", "end", "task_status", "season", "create_date", "content"}) {
            view.addProperty(field, BackendData.text(task, field));
        }
        view.addProperty("niandu", BackendData.text(task, "season"));
        JsonArray members = names(data, task, "member_id", ServiceEndpoints.MEMBERS, false);
        List<String> memberNames = new ArrayList<>();
        for (int i = 0; i < members.size(); i++) {
            memberNames.add(members.get(i).getAsJsonObject().get("name").getAsString());
        }
        view.addProperty("member_name", String.join(",", memberNames));
        view.add("member_avatar", names(data, task, "member_id", ServiceEndpoints.MEMBERS, true));
        view.addProperty("farm_total_area", String.valueOf(progress[2]));
        view.addProperty("farm_complete_area", String.valueOf(progress[3]));
        if (strings) {
            view.addProperty("id", BackendData.text(task, "id"));
            view.addProperty("farm_total", String.valueOf((int) progress[0]));
            view.addProperty("farm_complete", String.valueOf((int) progress[1]));
            view.addProperty("member_count", String.valueOf(members.size()));
        } else {
            view.addProperty("id", Integer.parseInt(BackendData.text(task, "id")));
            view.addProperty("farm_total", (int) progress[0]);
            view.addProperty("farm_complete", (int) progress[1]);
            view.addProperty("member_count", members.size());
        }
        return view;
    }

    /** A number as text, without ".0" for whole ones. */
    static String number(double value) {
        return value % 1 == 0 ? String.valueOf((long) value) : String.valueOf(value);
    }

    /** {complete, total} as strings. */
    static JsonObject pair(double complete, double total) {
        JsonObject pair = new JsonObject();
        pair.addProperty("complete", number(complete));
        pair.addProperty("total", number(total));
        return pair;
    }

    /** The totals of tasks: {area, farm, task} each {complete, total}. */
    static JsonObject totals(BackendData data, List<JsonObject> tasks) {
        double[] sum = new double[6];
        for (JsonObject task : tasks) {
            double[] progress = progress(data, task);
            for (int i = 0; i < 4; i++) {
                sum[i] += progress[i];
            }
            sum[4] += COMPLETE.equals(BackendData.text(task, "task_status")) ? 1 : 0;
            sum[5]++;
        }
        JsonObject left = new JsonObject();
        left.add("area", pair(sum[3], sum[2]));
        left.add("farm", pair(sum[1], sum[0]));
        left.add("task", pair(sum[4], sum[5]));
        return left;
    }

    /** The totals of tasks as the task list's header and the hub's statistics and per-kind rows print them: the area pair in 亩. */
    static JsonObject headerTotals(BackendData data, List<JsonObject> tasks) {
        JsonObject left = totals(data, tasks);
        JsonObject area = left.getAsJsonObject("area");
        for (String field : new String[]{"complete", "total"}) {
            area.addProperty(field, BookEndpoints.mu(FarmEndpoints.number(BackendData.text(area, field))));
        }
        return left;
    }

    /** getTaskList (list) / getTaskListV2 ({top, list}) / getTaskListRun (the tasks not done): the team's tasks. */
    static final class Tasks extends AccountEndpoints.UserEndpoint {
        private final int form;

        Tasks(int form) {
            this.form = form;
        }

        @Override
        Object answer(BackendRequest request, BackendData data, JsonObject user) {
            List<JsonObject> tasks = tasks(data, user, request);
            JsonArray list = new JsonArray();
            for (JsonObject task : tasks) {
                if (form != 2 || !COMPLETE.equals(BackendData.text(task, "task_status"))) {
                    list.add(listView(data, task, form != 0));
                }
            }
            if (form != 1) {
                return Backend.reply(1, "", list);
            }
            JsonObject top = new JsonObject();
            top.add("left", headerTotals(data, tasks));
            JsonObject body = new JsonObject();
            body.add("top", top);
            body.add("list", list);
            return Backend.reply(1, "", body);
        }
    }

    /** getTaskInfo / getTaskInfoV2: the team's task "id" with its plots (outline, area in 亩, done by whom) and names. */
    static final class TaskInfo extends AccountEndpoints.UserEndpoint {
        private final boolean v2;

        TaskInfo(boolean v2) {
            this.v2 = v2;
        }

        @Override
        Object answer(BackendRequest request, BackendData data, JsonObject user) {
            JsonObject task = ServiceEndpoints.teamRow(data, TASKS, ServiceEndpoints.teamId(data, user), request.text("id"));
            if (task == null) {
                return Backend.reply(0, "任务不存在", null);
            }
            JsonObject info = new JsonObject();
            for (String field : new String[]{"content", "end", "owner_name", "season", "start", "desc", "crop",
                    "task_status", "create_date", "device_id", "kuanfu"}) {
                info.addProperty(field, BackendData.text(task, field));
            }
            if (v2) {
                info.addProperty("id", BackendData.text(task, "id"));
            } else {
                info.addProperty("id", Integer.parseInt(BackendData.text(task, "id")));
            }
            info.addProperty("is_task_complete", COMPLETE.equals(BackendData.text(task, "task_status")) ? "1" : "0");
            info.addProperty("farm_total_area", String.valueOf(progress(data, task)[2]));
            List<String> done = BackendRows.ids(BackendData.text(task, "farms_done"));
            JsonArray farms = new JsonArray();
            for (JsonObject farm : taskFarms(data, task)) {
                String id = BackendData.text(farm, "id");
                String doneBy = BackendData.text(task, "done_by_" + id);
                JsonObject entry = new JsonObject();
                entry.addProperty("id", id);
                entry.addProperty("name", BackendData.text(farm, "name"));
                entry.addProperty("area", BookEndpoints.mu(FarmEndpoints.number(BackendData.text(farm, "area_num"))));
                entry.add("points", FarmEndpoints.view(data, farm).get("points"));
                boolean complete = done.contains(id) || COMPLETE.equals(BackendData.text(task, "task_status"));
                JsonObject who = new JsonObject();
                BackendRows.addUser(who, data, doneBy);
                if (v2) {
                    entry.addProperty("task_farm_member", doneBy.isEmpty() ? "" : BackendData.text(who, "name"));
                    entry.addProperty("task_farm_update", "");
                    entry.addProperty("task_farm_status", complete ? "1" : "0");
                } else {
                    entry.addProperty("is_complete", complete ? "1" : "0");
                    entry.addProperty("is_me_complete", doneBy.equals(BackendData.text(user, "user_id")) ? "1" : "0");
                    JsonArray members = new JsonArray();
                    if (!doneBy.isEmpty()) {
                        JsonObject name = new JsonObject();
                        name.addProperty("name", BackendData.text(who, "name"));
                        members.add(name);
                    }
                    entry.add("member_complete", members);
                }
                farms.add(entry);
            }
            info.add("farm_data", farms);
            info.add("member_data", names(data, task, "member_id", ServiceEndpoints.MEMBERS, false));
            info.add("machine_data", names(data, task, "machine_id", ServiceEndpoints.MACHINES, false));
            JsonArray materials = new JsonArray();
            for (JsonObject material : BackendRows.stored(data, MATERIALS)) {
                if (BackendRows.ids(BackendData.text(task, "material_id")).contains(BackendData.text(material, "id"))) {
                    JsonObject name = new JsonObject();
                    name.addProperty("name", BackendData.text(material, "name"));
                    materials.add(name);
                }
            }
            info.add("material_data", materials);
            if (v2) {
                info.add("device_data", new JsonArray());
            }
            return Backend.reply(1, "", info);
        }
    }

    /** getStatisticsListV2: the totals of the team's tasks that pass the filters, per member and per content. */
    static final class Statistics extends AccountEndpoints.UserEndpoint {
        @Override
        Object answer(BackendRequest request, BackendData data, JsonObject user) {
            List<JsonObject> tasks = tasks(data, user, request);
            JsonArray right = new JsonArray();
            for (JsonObject member : ServiceEndpoints.ofTeam(data, ServiceEndpoints.MEMBERS, ServiceEndpoints.teamId(data, user))) {
                double area = 0;
                for (JsonObject task : tasks) {
                    if (BackendRows.ids(BackendData.text(task, "member_id")).contains(BackendData.text(member, "id"))) {
                        area += progress(data, task)[3];
                    }
                }
                JsonObject entry = new JsonObject();
                entry.addProperty("area", String.valueOf(area));
                entry.addProperty("name", memberName(data, member));
                right.add(entry);
            }
            List<String> contents = new ArrayList<>();
            for (JsonObject task : tasks) {
                if (!contents.contains(BackendData.text(task, "content"))) {
                    contents.add(BackendData.text(task, "content"));
                }
            }
            JsonArray list = new JsonArray();
            for (String content : contents) {
                List<JsonObject> ofContent = new ArrayList<>();
                for (JsonObject task : tasks) {
                    if (content.equals(BackendData.text(task, "content"))) {
                        ofContent.add(task);
                    }
                }
                JsonObject sums = headerTotals(data, ofContent);
                JsonObject entry = new JsonObject();
                entry.addProperty("id", String.valueOf(contents.indexOf(content) + 1));
                entry.addProperty("content", content);
                entry.addProperty("task_complete", sums.getAsJsonObject("task").get("complete").getAsString());
                entry.addProperty("task_total", sums.getAsJsonObject("task").get("total").getAsString());
                entry.addProperty("farm_complete", sums.getAsJsonObject("farm").get("complete").getAsString());
                entry.addProperty("farm_total", sums.getAsJsonObject("farm").get("total").getAsString());
                entry.addProperty("farm_complete_area", sums.getAsJsonObject("area").get("complete").getAsString());
                entry.addProperty("farm_total_area", sums.getAsJsonObject("area").get("total").getAsString());
                list.add(entry);
            }
            JsonObject top = new JsonObject();
            top.add("left", headerTotals(data, tasks));
            top.add("right", right);
            JsonObject body = new JsonObject();
            body.add("top", top);
            body.add("list", list);
            return Backend.reply(1, "", body);
        }
    }

    /** getMapStatisticsListV2: the plots of the filtered tasks with their outlines, and the members' last sign-ins. */
    static final class MapStatistics extends AccountEndpoints.UserEndpoint {
        @Override
        Object answer(BackendRequest request, BackendData data, JsonObject user) {
            JsonArray farms = new JsonArray();
            for (JsonObject task : tasks(data, user, request)) {
                List<String> done = BackendRows.ids(BackendData.text(task, "farms_done"));
                for (JsonObject farm : taskFarms(data, task)) {
                    JsonObject entry = new JsonObject();
                    for (String field : new String[]{"address", "area_num", "crop", "owner_mobile", "owner_name", "perimeter", "remarks", "year"}) {
                        entry.addProperty(field, BackendData.text(farm, field));
                    }
                    entry.addProperty("farm_id", BackendData.text(farm, "id"));
                    entry.addProperty("farm_name", BackendData.text(farm, "name"));
                    entry.addProperty("farm_status", done.contains(BackendData.text(farm, "id")) ? "1" : "0");
                    entry.addProperty("machine_id", BackendData.text(task, "machine_id"));
                    entry.addProperty("member_id", BackendData.text(task, "member_id"));
                    entry.addProperty("task_id", BackendData.text(task, "id"));
                    entry.addProperty("task_status", BackendData.text(task, "task_status"));
                    JsonArray points = new JsonArray();
                    for (JsonElement point : FarmEndpoints.view(data, farm).getAsJsonArray("points")) {
                        JsonObject text = new JsonObject();
                        JsonObject p = point.getAsJsonObject();
                        text.addProperty("latitude", BackendData.text(p, "latitude"));
                        text.addProperty("longitude", BackendData.text(p, "longitude"));
                        points.add(text);
                    }
                    entry.add("points", points);
                    farms.add(entry);
                }
            }
            JsonArray members = new JsonArray();
            for (JsonObject member : ServiceEndpoints.ofTeam(data, ServiceEndpoints.MEMBERS, ServiceEndpoints.teamId(data, user))) {
                JsonObject view = ServiceEndpoints.memberView(data, member);
                if (BackendData.text(view, "lat").isEmpty()) {
                    continue;
                }
                JsonObject entry = new JsonObject();
                entry.addProperty("date", BackendData.text(view, "date"));
                entry.addProperty("member_id", BackendData.text(member, "id"));
                entry.addProperty("member_name", memberName(data, member));
                JsonObject point = new JsonObject();
                point.addProperty("lat", BackendData.text(view, "lat"));
                point.addProperty("lng", BackendData.text(view, "lng"));
                entry.add("point", point);
                entry.addProperty("task_id", "");
                members.add(entry);
            }
            JsonObject body = new JsonObject();
            body.add("farm_points", farms);
            body.add("machine_points", new JsonArray());
            body.add("member_points", members);
            return Backend.reply(1, "", body);
        }
    }

    /** getMapStatisticsListV2TaskDataByFarm: the team's tasks that hold the plot "farm_id". */
    static final class FarmTasks extends AccountEndpoints.UserEndpoint {
        @Override
        Object answer(BackendRequest request, BackendData data, JsonObject user) {
            JsonArray list = new JsonArray();
            for (JsonObject task : ServiceEndpoints.ofTeam(data, TASKS, ServiceEndpoints.teamId(data, user))) {
                if (BackendRows.ids(BackendData.text(task, "farm_id")).contains(request.text("farm_id"))) {
                    JsonObject entry = new JsonObject();
                    for (String field : new String[]{"remarks", "start", "task_status", "season", "owner_name", "id",
                            "create_date", "end", "crop", "content"}) {
                        entry.addProperty(field, BackendData.text(task, field));
                    }
                    entry.addProperty("is_task_complete", COMPLETE.equals(BackendData.text(task, "task_status")) ? "1" : "0");
                    entry.add("member_data", names(data, task, "member_id", ServiceEndpoints.MEMBERS, false));
                    entry.add("machine_data", names(data, task, "machine_id", ServiceEndpoints.MACHINES, false));
                    list.add(entry);
                }
            }
            return Backend.reply(1, "", list);
        }
    }
}
