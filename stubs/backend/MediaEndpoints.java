/*
 * Stand-in for the app's own backend (see Backend): audio, videos and tutorials, feedback, the profile's name and
 * account, competitions. The audio, video and tutorial lists and the video service's access keys are what a run or
 * a test stores first (Backend.store("getAudioList" / "getVodVideoList" / "getVodTutorialList" /
 * "getVodServiceTutorialList", [{id, VideoId, Title, Duration, CoverURL, url, time, is_top ...}]), and
 * Backend.store("VodSts", {SecurityToken, AccessKeySecret, AccessKeyId, Expiration})); the likes (one per user),
 * collects, views and comments that users send are kept and counted into them. Feedback and the name are kept; the
 * user's feedback is listed back (getQAList: question the text sent, answer the reply kept with it, none yet: empty).
 * Competition registrations (person, machines, work records) are kept and make the registration status; the Hunan
 * competition's measured totals are stored per mobile (Backend.store("hunanCompetitionTotals", {"<mobile>": {...}})).
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

final class MediaEndpoints {

    static final String LIKES = "video_likes";
    static final String COLLECTS = "video_collects";
    static final String VIEWS = "video_views";
    static final String COMMENTS = "video_comments";
    static final String FEEDBACK = "feedback";
    static final String COMPETITORS = "competition_users";
    static final String COMPETITION_MACHINES = "competition_machines";
    static final String COMPETITION_WORK = "competition_work";

    private static final String API = "/api/liangdibao/";

    private MediaEndpoints() {
    }

    static void register() {
        Backend.route(API + "getAudioList", new Media("getAudioList", false));
        Backend.route(API + "getAudioCollectList", new Media("getAudioList", true));
        Backend.route(API + "getVodVideoList", new Media("getVodVideoList", false));
        Backend.route(API + "getVodTutorialList", new Media("getVodTutorialList", false));
        Backend.route(API + "getVodServiceTutorialList", new Media("getVodServiceTutorialList", false));
        Backend.route(API + "setVideoLike", new Mark(LIKES, true));
        Backend.route(API + "setVideoLikeDelete", new Mark(LIKES, false));
        Backend.route(API + "setVideoCollect", new Mark(COLLECTS, true));
        Backend.route(API + "setVideoCollectDelete", new Mark(COLLECTS, false));
        Backend.route(API + "setVideoView", new View());
        Backend.route(API + "setVideoComment", new Comment());
        Backend.route(API + "getVideoCommentList", new Comments());
        Backend.route(API + "feedback", new BackendRows.Keep(FEEDBACK, "value"));
        Backend.route(API + "getQAList", new Feedback());
        Backend.route(API + "setName", new Name());
        Backend.route(API + "setUserDelete", new DeleteUser());
        Backend.route(API + "getCompetitionInfo", new Competition(false));
        Backend.route(API + "getHunanCompetitionInfo", new Competition(true));
        Backend.route(API + "setCompetitionUser", new Register(COMPETITORS, "name", "mobile"));
        Backend.route(API + "setHunanCompetitionUser", new Register(COMPETITORS, "name", "mobile"));
        Backend.route(API + "setCompetitionMachine", new Register(COMPETITION_MACHINES, "name"));
        Backend.route(API + "setHunanCompetitionMachine", new Register(COMPETITION_MACHINES, "name"));
        Backend.route(API + "setCompetitionInfo", new Register(COMPETITION_WORK, "machine_id"));
        Backend.route(API + "setHunanCompetitionInfo", new Register(COMPETITION_WORK, "type"));
    }

    /** The rows of a table about the item "id". */
    static List<JsonObject> about(BackendData data, String table, String id) {
        return data.where(table, "item_id", id);
    }

    /** The user's row of a table about an item, or null. */
    static JsonObject usersRow(BackendData data, String table, JsonObject user, String id) {
        for (JsonObject row : about(data, table, id)) {
            if (user != null && BackendData.text(row, "user_id").equals(BackendData.text(user, "user_id"))) {
                return row;
            }
        }
        return null;
    }

    /** A stored item with the counts kept: like, is_like, collect, is_collect, view_count, comment_count. */
    static JsonObject counted(BackendData data, JsonObject item, JsonObject user) {
        JsonObject view = item.deepCopy();
        String id = BackendData.text(item, "id");
        view.addProperty("like", String.valueOf(about(data, LIKES, id).size()));
        view.addProperty("is_like", usersRow(data, LIKES, user, id) == null ? "0" : "1");
        view.addProperty("collect", String.valueOf(about(data, COLLECTS, id).size()));
        view.addProperty("is_collect", usersRow(data, COLLECTS, user, id) == null ? "0" : "1");
        view.addProperty("view_count", String.valueOf(about(data, VIEWS, id).size()));
        view.addProperty("comment_count", String.valueOf(about(data, COMMENTS, id).size()));
        return view;
    }

    /** A stored item (of any list) with this id, or null. */
    static JsonObject item(BackendData data, String id) {
        for (String kind : new String[]{"getAudioList", "getVodVideoList", "getVodTutorialList", "getVodServiceTutorialList"}) {
            for (JsonObject item : BackendRows.stored(data, kind)) {
                if (BackendData.text(item, "id").equals(id)) {
                    return item;
                }
            }
        }
        return null;
    }

    /**
     * getAudioList / getAudioCollectList (the ones the user collected) / getVodVideoList / getVodTutorialList:
     * a page of the stored list with the counts kept; order "2" puts the most viewed first. Total counts them all.
     */
    static final class Media implements Backend.Endpoint {
        private final String kind;
        private final boolean collected;

        Media(String kind, boolean collected) {
            this.kind = kind;
            this.collected = collected;
        }

        @Override
        public Object answer(BackendRequest request, BackendData data) {
            JsonObject user = AccountEndpoints.user(request, data);
            if (collected && user == null) {
                return AccountEndpoints.notLoggedIn();
            }
            List<JsonObject> items = new ArrayList<>();
            for (JsonObject item : BackendRows.stored(data, kind)) {
                if (!collected || usersRow(data, COLLECTS, user, BackendData.text(item, "id")) != null) {
                    items.add(counted(data, item, user));
                }
            }
            if (request.text("order").equals("2")) {
                items.sort((a, b) -> Double.compare(FarmEndpoints.number(BackendData.text(b, "view_count")),
                        FarmEndpoints.number(BackendData.text(a, "view_count"))));
            }
            JsonObject body = new JsonObject();
            if (kind.equals("getAudioList")) {
                body.addProperty("Total", items.size());
            } else {
                body.addProperty("Total", String.valueOf(items.size()));
                JsonElement sts = data.stored.get("VodSts");
                body.add("VodSts", sts == null ? new JsonObject() : sts.deepCopy());
            }
            body.add("VideoList", BackendRows.array(BackendRows.page(items, request)));
            return Backend.reply(1, "", body);
        }
    }

    /** setVideoLike / setVideoCollect (once per user) and their Delete: the user's mark on the stored item "id". */
    static final class Mark extends AccountEndpoints.UserEndpoint {
        private final String table;
        private final boolean set;

        Mark(String table, boolean set) {
            this.table = table;
            this.set = set;
        }

        @Override
        Object answer(BackendRequest request, BackendData data, JsonObject user) {
            String id = request.text("id");
            if (item(data, id) == null) {
                return Backend.reply(0, "视频不存在", null);
            }
            JsonObject mark = usersRow(data, table, user, id);
            if (set && mark == null) {
                BackendRows.insert(data, table, user, request).addProperty("item_id", id);
            } else if (set) {
                return Backend.reply(2, "已经操作过了", null);
            } else if (mark != null) {
                data.table(table).remove(mark);
            }
            return Backend.reply(1, "成功", null);
        }
    }

    /** setVideoView: counts a view of the stored item "id" (by a user or a guest). */
    static final class View implements Backend.Endpoint {
        @Override
        public Object answer(BackendRequest request, BackendData data) {
            if (item(data, request.text("id")) == null) {
                return Backend.reply(0, "视频不存在", null);
            }
            JsonObject user = AccountEndpoints.user(request, data);
            JsonObject view = new JsonObject();
            view.addProperty("user_id", user == null ? "" : BackendData.text(user, "user_id"));
            view.addProperty("item_id", request.text("id"));
            view.addProperty("date", BackendData.now());
            data.insert(VIEWS, view);
            return Backend.reply(1, "成功", null);
        }
    }

    /** setVideoComment: the user's comment "value" on the stored item "id" (not empty). */
    static final class Comment extends AccountEndpoints.UserEndpoint {
        @Override
        Object answer(BackendRequest request, BackendData data, JsonObject user) {
            if (item(data, request.text("id")) == null || request.text("value").trim().isEmpty()) {
                return Backend.reply(0, "评论失败", null);
            }
            BackendRows.insert(data, COMMENTS, user, request).addProperty("item_id", request.text("id"));
            return Backend.reply(1, "评论成功", null);
        }
    }

    /** getVideoCommentList: the comments on the item "id", newest first, with their writers. */
    static final class Comments implements Backend.Endpoint {
        @Override
        public Object answer(BackendRequest request, BackendData data) {
            JsonArray list = new JsonArray();
            List<JsonObject> comments = about(data, COMMENTS, request.text("id"));
            for (int i = comments.size() - 1; i >= 0; i--) {
                JsonObject entry = new JsonObject();
                BackendRows.addUser(entry, data, BackendData.text(comments.get(i), "user_id"));
                entry.remove("mobile");
                entry.addProperty("value", BackendData.text(comments.get(i), "value"));
                entry.addProperty("date", BackendData.text(comments.get(i), "date"));
                list.add(entry);
            }
            return Backend.reply(1, "", list);
        }
    }

    /** getQAList: the user's feedback, newest first, as {question, answer}. */
    static final class Feedback implements Backend.Endpoint {
        @Override
        public Object answer(BackendRequest request, BackendData data) {
            JsonObject user = AccountEndpoints.user(request, data);
            if (user == null) {
                return AccountEndpoints.notLoggedIn();
            }
            JsonArray list = new JsonArray();
            for (JsonObject row : BackendRows.mine(data, FEEDBACK, user)) {
                JsonObject entry = new JsonObject();
                entry.addProperty("question", BackendData.text(row, "value"));
                entry.addProperty("answer", BackendData.text(row, "answer"));
                list.add(entry);
            }
            return Backend.reply(1, "", list);
        }
    }

    /** setName: the user's new name (not empty, at most 20 characters). */
    static final class Name extends AccountEndpoints.UserEndpoint {
        @Override
        Object answer(BackendRequest request, BackendData data, JsonObject user) {
            String name = request.text("name").trim();
            if (name.isEmpty() || name.length() > 20) {
                return Backend.reply(0, "昵称不正确", null);
            }
            user.addProperty("name", name);
            return Backend.reply(1, "修改成功", null);
        }
    }

    /** setUserDelete: closes the user's account: the token stops working and the user's plots go. */
    static final class DeleteUser implements Backend.Endpoint {
        @Override
        public Object answer(BackendRequest request, BackendData data) {
            JsonObject user = AccountEndpoints.user(request, data);
            if (user == null) {
                return Backend.reply("0", "用户不存在", new JsonArray());
            }
            data.table(FarmEndpoints.FARMS).removeAll(data.where(FarmEndpoints.FARMS, "user_id", BackendData.text(user, "user_id")));
            data.table("users").remove(user);
            Backend.log("account of " + BackendData.text(user, "mobile") + " closed");
            return Backend.reply("1", "注销成功", new JsonArray());
        }
    }

    /** A competition registration of the user (the person, a machine, a work record); the fields named are needed. */
    static final class Register extends AccountEndpoints.UserEndpoint {
        private final String table;
        private final String[] required;

        Register(String table, String... required) {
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
            List<JsonObject> mine = BackendRows.mine(data, table, user);
            if (table.equals(COMPETITORS) && !mine.isEmpty()) {
                BackendRows.fill(mine.get(0), request);
            } else {
                JsonObject row = BackendRows.insert(data, table, user, request);
                row.addProperty("hunan", String.valueOf(request.path.contains("Hunan")));
            }
            return Backend.reply(1, "提交成功", null);
        }
    }

    /**
     * getCompetitionInfo / getHunanCompetitionInfo: the user's registration and machines; status 1 the person is
     * not registered, 2 no machine yet, 3 registered; count the work records sent, area the user's plots' area (in 亩
     * to two decimals, as the competition pages show an area); the competition's work_hour and oil as its page writes
     * them after a 打卡 (hours worked since the machine's registration, the oil added up).
     */
    static final class Competition extends AccountEndpoints.UserEndpoint {
        private final boolean hunan;

        Competition(boolean hunan) {
            this.hunan = hunan;
        }

        @Override
        Object answer(BackendRequest request, BackendData data, JsonObject user) {
            List<JsonObject> person = BackendRows.mine(data, COMPETITORS, user);
            List<JsonObject> machines = BackendRows.mine(data, COMPETITION_MACHINES, user);
            JsonObject info = person.isEmpty() ? new JsonObject() : person.get(0).deepCopy();
            JsonArray machineList = new JsonArray();
            for (JsonObject machine : machines) {
                JsonObject entry = machine.deepCopy();
                entry.addProperty("machine_status", "1");
                machineList.add(entry);
            }
            int status = person.isEmpty() ? 1 : machines.isEmpty() ? 2 : 3;
            info.add("machines", machineList);
            if (hunan) {
                info.addProperty("status", String.valueOf(status));
                JsonElement totals = data.stored.get("hunanCompetitionTotals");
                String mobile = BackendData.text(user, "mobile");
                if (totals != null && totals.isJsonObject() && totals.getAsJsonObject().has(mobile)) {
                    for (String field : totals.getAsJsonObject().getAsJsonObject(mobile).keySet()) {
                        info.add(field, totals.getAsJsonObject().getAsJsonObject(mobile).get(field));
                    }
                }
            } else {
                info.addProperty("status", status);
                // work_hour: the latest 打卡's engine hours less its machine's hours at registration; oil: every 打卡's oil
                // added up ("0" before the first 打卡, as the page starts)
                Double workHour = null;
                Double oil = null;
                for (JsonObject record : BackendRows.mine(data, COMPETITION_WORK, user)) {
                    if (BackendData.text(record, "hunan").equals("false")) {
                        if (workHour == null) {
                            JsonObject machine = BackendRows.own(data, COMPETITION_MACHINES, user, BackendData.text(record, "machine_id"));
                            workHour = FarmEndpoints.number(BackendData.text(record, "work_hour"))
                                    - (machine == null ? 0 : FarmEndpoints.number(BackendData.text(machine, "work_hour")));
                            oil = 0.0;
                        }
                        oil += FarmEndpoints.number(BackendData.text(record, "oil"));
                    }
                }
                info.addProperty("work_hour", workHour == null ? "0" : String.valueOf(workHour));
                info.addProperty("oil", oil == null ? "0" : String.valueOf(oil));
            }
            if (!machines.isEmpty()) {
                info.addProperty("machine_id", BackendData.text(machines.get(0), "id"));
                info.addProperty("machine_name", BackendData.text(machines.get(0), "name"));
            }
            info.addProperty("count", String.valueOf(BackendRows.mine(data, COMPETITION_WORK, user).size()));
            info.addProperty("area", String.format(Locale.ROOT, "%.2f", ShareEndpoints.sum(
                    data.where(FarmEndpoints.FARMS, "user_id", BackendData.text(user, "user_id")), "area_num") * 0.0015));
            return Backend.reply(1, "", info);
        }
    }
}
