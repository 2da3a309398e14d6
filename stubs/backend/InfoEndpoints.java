/*
 * Stand-in for the app's own backend (see Backend): weather, subsidies, rankings, votes and points. The measuring
 * ranking is worked out from the plots kept. What no server logic could compute comes from Backend.store first:
 * "getWeatherForecast" ({top, all} or {"<address>": {top, all}}), "getHomeWeatherForecast" (else the forecast's top),
 * "getSubsidy2021" ({year, region, pinyin}), "getSubsidyInfo2021" and "getSubsidyInfoByMachine2021" (rows with
 * region, name or product_name, factory, purchase_model ...), "getVotes" (polls: vote_id, title, is_top, end
 * yyyy-MM-dd or is_finish, options [{vote_option_id, title}]). The point tasks (getPointTaskList: page, name, value;
 * "每日签到" gives the daily sign-in's points) are the server's list (ServerLists) unless a run or a test stores one.
 * Votes (one per user and poll), likes, shares and point sign-ins (one a day) are kept, and the counts, the user's
 * points total and the points ranking are worked out from them.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class InfoEndpoints {

    static final String VOTES = "votes";
    static final String VOTE_LIKES = "vote_likes";
    static final String VOTE_SHARES = "vote_shares";
    static final String POINTS = "points";

    private static final String API = "/api/liangdibao/";

    private InfoEndpoints() {
    }

    static void register() {
        Backend.route(API + "getWeatherForecast", new Weather(false));
        Backend.route(API + "getHomeWeatherForecast", new Weather(true));
        Backend.route(API + "getSubsidy2021", new BackendRows.StoredObject("getSubsidy2021"));
        Backend.route(API + "getSubsidyInfo2021", new BackendRows.StoredFind("getSubsidyInfo2021", "region", "name"));
        Backend.route(API + "getSubsidyInfoByMachine2021", new BackendRows.StoredFind("getSubsidyInfoByMachine2021",
                "region", "machine=product_name", "factory", "model=purchase_model", ">id"));
        Backend.route(API + "getAutoRankingList", new AutoRanking());
        Backend.route(API + "getVotes", new Votes());
        Backend.route(API + "setVote", new Vote());
        Backend.route(API + "setVoteLike", new VoteLike());
        Backend.route(API + "setVoteShare", new VoteShare());
        Backend.route(API + "getPointTaskList", new BackendRows.StoredFind("getPointTaskList"));
        Backend.route(API + "setPointSign", new PointSign());
        Backend.route(API + "getPointList", new PointList());
        Backend.route(API + "getPoint", new PointTotal());
        Backend.route(API + "getPointRankingList", new PointRanking());
        Backend.route(API + "getGeovisCertCity", new BackendRows.StoredObject("getGeovisCertCity"));
        Backend.route(API + "getGeovisCertSmscode", new CertCode());
        Backend.route(API + "setGeovisCertPersonal", new Cert());
    }

    /** getGeovisCertSmscode: a code for the map's real-name certification, sent to the user's mobile (the log). */
    static final class CertCode extends AccountEndpoints.UserEndpoint {
        @Override
        Object answer(BackendRequest request, BackendData data, JsonObject user) {
            String code = data.newDigits(6);
            user.addProperty("cert_code", code);
            Backend.log(AccountEndpoints.SMS_PREFIX + BackendData.text(user, "mobile") + ": " + code);
            return Backend.reply(1, "", "验证码已发送");
        }
    }

    /** setGeovisCertPersonal: certifies the user (name, 18-character ID number, province, city) with the code sent. */
    static final class Cert extends AccountEndpoints.UserEndpoint {
        @Override
        Object answer(BackendRequest request, BackendData data, JsonObject user) {
            String code = BackendData.text(user, "cert_code");
            if (code.isEmpty() || !code.equals(request.text("smscode"))) {
                return Backend.reply(0, "", "验证码不正确");
            }
            if (request.text("name").trim().isEmpty() || !request.text("id_no").matches("[0-9]{17}[0-9Xx]")) {
                return Backend.reply(0, "", "姓名或身份证号不正确");
            }
            for (String field : new String[]{"name", "id_no", "province", "city"}) {
                user.addProperty("cert_" + field, request.text(field));
            }
            user.remove("cert_code");
            return Backend.reply(1, "", "认证成功");
        }
    }

    /** The stored forecast for an address: its own entry, or the one forecast stored. */
    static JsonObject forecast(BackendData data, String kind, String address) {
        JsonElement stored = data.stored.get(kind);
        if (stored == null || !stored.isJsonObject()) {
            return null;
        }
        JsonObject all = stored.getAsJsonObject();
        if (all.has(address) && all.get(address).isJsonObject()) {
            return all.getAsJsonObject(address);
        }
        return all.has("top") || all.has("max_temperature") ? all : null;
    }

    /** getWeatherForecast ({top, all}) / getHomeWeatherForecast (today): the stored forecast of the address. */
    static final class Weather implements Backend.Endpoint {
        private final boolean home;

        Weather(boolean home) {
            this.home = home;
        }

        @Override
        public Object answer(BackendRequest request, BackendData data) {
            String address = request.text("address");
            JsonObject forecast = home ? forecast(data, "getHomeWeatherForecast", address) : null;
            if (forecast == null) {
                forecast = forecast(data, "getWeatherForecast", address);
                if (forecast != null && home) {
                    forecast = forecast.has("top") ? forecast.getAsJsonObject("top") : null;
                }
            }
            return forecast == null ? Backend.reply(0, "暂无天气数据", null) : Backend.reply(1, "", forecast.deepCopy());
        }
    }

    /**
     * getAutoRankingList: the measuring ranking worked out from the plots the server keeps: one group whose sub_data
     * ranks the users who measured by their plots' total area (work_num, m²; number the count of plots, name and the
     * address of the latest plot), with the user's own place (user_ranking, user_work_num, user_number; "0" when the
     * user has measured nothing).
     */
    static final class AutoRanking implements Backend.Endpoint {
        @Override
        public Object answer(BackendRequest request, BackendData data) {
            JsonObject user = AccountEndpoints.user(request, data);
            Map<String, List<JsonObject>> plotsByUser = new LinkedHashMap<>();
            for (JsonObject farm : data.table(FarmEndpoints.FARMS)) {
                String owner = BackendData.text(farm, "user_id");
                if (!plotsByUser.containsKey(owner)) {
                    plotsByUser.put(owner, new ArrayList<>());
                }
                plotsByUser.get(owner).add(farm);
            }
            List<JsonObject> entries = new ArrayList<>();
            for (Map.Entry<String, List<JsonObject>> plots : plotsByUser.entrySet()) {
                JsonObject owner = data.find("users", plots.getKey());
                JsonObject entry = new JsonObject();
                entry.addProperty("user_id", plots.getKey());
                entry.addProperty("name", owner == null ? "" : BackendData.text(owner, "name"));
                entry.addProperty("avatar", owner == null ? "" : BackendData.text(owner, "avatar"));
                entry.addProperty("address", BackendData.text(plots.getValue().get(plots.getValue().size() - 1), "address"));
                entry.addProperty("work_num", TaskEndpoints.number(ShareEndpoints.sum(plots.getValue(), "area_num")));
                entry.addProperty("number", String.valueOf(plots.getValue().size()));
                // the larger total first; equal totals keep the order their users first measured in
                int at = 0;
                while (at < entries.size() && FarmEndpoints.number(BackendData.text(entries.get(at), "work_num"))
                        >= FarmEndpoints.number(BackendData.text(entry, "work_num"))) {
                    at++;
                }
                entries.add(at, entry);
            }
            JsonObject group = new JsonObject();
            group.addProperty("user_id", user == null ? "" : BackendData.text(user, "user_id"));
            group.addProperty("user_name", user == null ? "" : BackendData.text(user, "name"));
            group.addProperty("user_ranking", "0");
            group.addProperty("user_work_num", "0");
            group.addProperty("user_number", "0");
            JsonArray ranking = new JsonArray();
            for (int i = 0; i < entries.size(); i++) {
                JsonObject entry = entries.get(i);
                entry.addProperty("ranking", String.valueOf(i + 1));
                if (user != null && BackendData.text(entry, "user_id").equals(BackendData.text(user, "user_id"))) {
                    group.addProperty("user_ranking", BackendData.text(entry, "ranking"));
                    group.addProperty("user_work_num", BackendData.text(entry, "work_num"));
                    group.addProperty("user_number", BackendData.text(entry, "number"));
                }
                ranking.add(entry);
            }
            group.add("sub_data", ranking);
            JsonArray list = new JsonArray();
            list.add(group);
            return Backend.reply(1, "", list);
        }
    }

    /** The stored poll "vote_id", or null. */
    static JsonObject poll(BackendData data, String voteId) {
        for (JsonObject poll : BackendRows.stored(data, "getVotes")) {
            if (BackendData.text(poll, "vote_id").equals(voteId)) {
                return poll;
            }
        }
        return null;
    }

    /** Days left of a poll: from its end date (yyyy-MM-dd, the whole day counts), else its stored is_finish. */
    static String daysLeft(JsonObject poll) {
        String end = BackendData.text(poll, "end");
        if (end.isEmpty()) {
            return BackendData.text(poll, "is_finish").isEmpty() ? "0" : BackendData.text(poll, "is_finish");
        }
        try {
            long endMs = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(end).getTime() + 24L * 3600 * 1000;
            long todayMs = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(BackendRows.today()).getTime();
            return String.valueOf(Math.max(0, (endMs - todayMs) / (24L * 3600 * 1000)));
        } catch (ParseException e) {
            return "0";
        }
    }

    /** The user's row of a table for a poll, or null. */
    static JsonObject usersRow(BackendData data, String table, JsonObject user, String voteId) {
        for (JsonObject row : data.where(table, "vote_id", voteId)) {
            if (user != null && BackendData.text(row, "user_id").equals(BackendData.text(user, "user_id"))) {
                return row;
            }
        }
        return null;
    }

    /** getVotes: the stored polls with the votes, likes and shares kept, and the user's own vote and like. */
    static final class Votes implements Backend.Endpoint {
        @Override
        public Object answer(BackendRequest request, BackendData data) {
            JsonObject user = AccountEndpoints.user(request, data);
            JsonArray list = new JsonArray();
            for (JsonObject poll : BackendRows.stored(data, "getVotes")) {
                String voteId = BackendData.text(poll, "vote_id");
                List<JsonObject> votes = data.where(VOTES, "vote_id", voteId);
                JsonObject view = new JsonObject();
                view.addProperty("vote_id", voteId);
                view.addProperty("title", BackendData.text(poll, "title"));
                view.addProperty("is_top", BackendData.text(poll, "is_top"));
                view.addProperty("is_finish", daysLeft(poll));
                view.addProperty("number", String.valueOf(votes.size()));
                view.addProperty("like_number", String.valueOf(data.where(VOTE_LIKES, "vote_id", voteId).size()));
                view.addProperty("share_number", String.valueOf(data.where(VOTE_SHARES, "vote_id", voteId).size()));
                view.addProperty("is_like", usersRow(data, VOTE_LIKES, user, voteId) == null ? "1" : "2");
                JsonObject mine = usersRow(data, VOTES, user, voteId);
                view.addProperty("vote_option_id", mine == null ? "0" : BackendData.text(mine, "vote_option_id"));
                JsonArray options = new JsonArray();
                JsonArray stored = poll.has("options") ? poll.getAsJsonArray("options") : new JsonArray();
                for (JsonElement option : stored) {
                    String optionId = BackendData.text(option.getAsJsonObject(), "vote_option_id");
                    JsonObject entry = new JsonObject();
                    entry.addProperty("vote_option_id", optionId);
                    entry.addProperty("title", BackendData.text(option.getAsJsonObject(), "title"));
                    int chosen = 0;
                    for (JsonObject vote : votes) {
                        chosen += optionId.equals(BackendData.text(vote, "vote_option_id")) ? 1 : 0;
                    }
                    entry.addProperty("number", String.valueOf(chosen));
                    options.add(entry);
                }
                view.add("options", options);
                list.add(view);
            }
            return Backend.reply(1, "", list);
        }
    }

    /** setVote: the user's one vote in a running poll for one of its options (2: voted already, 3: poll ended). */
    static final class Vote extends AccountEndpoints.UserEndpoint {
        @Override
        Object answer(BackendRequest request, BackendData data, JsonObject user) {
            JsonObject poll = poll(data, request.text("vote_id"));
            boolean option = false;
            if (poll != null && poll.has("options")) {
                for (JsonElement entry : poll.getAsJsonArray("options")) {
                    option |= BackendData.text(entry.getAsJsonObject(), "vote_option_id").equals(request.text("vote_option_id"));
                }
            }
            if (!option) {
                return Backend.reply(0, "投票不存在", null);
            }
            if (usersRow(data, VOTES, user, request.text("vote_id")) != null) {
                return Backend.reply(2, "您已经投过票了", null);
            }
            if (daysLeft(poll).equals("0")) {
                return Backend.reply(3, "投票已结束", null);
            }
            BackendRows.insert(data, VOTES, user, request);
            return Backend.reply(1, "投票成功", null);
        }
    }

    /** setVoteLike: type "1" likes the poll (once), "2" takes the like back. */
    static final class VoteLike extends AccountEndpoints.UserEndpoint {
        @Override
        Object answer(BackendRequest request, BackendData data, JsonObject user) {
            if (poll(data, request.text("vote_id")) == null) {
                return Backend.reply(0, "投票不存在", null);
            }
            JsonObject like = usersRow(data, VOTE_LIKES, user, request.text("vote_id"));
            if (request.text("type").equals("1") && like == null) {
                BackendRows.insert(data, VOTE_LIKES, user, request);
            } else if (request.text("type").equals("2") && like != null) {
                data.table(VOTE_LIKES).remove(like);
            }
            return Backend.reply(1, "成功", null);
        }
    }

    /** setVoteShare: counts a share of the poll. */
    static final class VoteShare extends AccountEndpoints.UserEndpoint {
        @Override
        Object answer(BackendRequest request, BackendData data, JsonObject user) {
            if (poll(data, request.text("vote_id")) == null) {
                return Backend.reply(0, "投票不存在", null);
            }
            BackendRows.insert(data, VOTE_SHARES, user, request);
            return Backend.reply(1, "成功", null);
        }
    }

    /** The points of the stored task of a name ("每日签到"), or 0. */
    static double taskPoints(BackendData data, String name) {
        for (JsonObject task : BackendRows.stored(data, "getPointTaskList")) {
            if (BackendData.text(task, "name").equals(name)) {
                return FarmEndpoints.number(BackendData.text(task, "value"));
            }
        }
        return 0;
    }

    /** setPointSign: today's sign-in adds the sign-in task's points, once a day (2 when signed in today). */
    static final class PointSign extends AccountEndpoints.UserEndpoint {
        @Override
        Object answer(BackendRequest request, BackendData data, JsonObject user) {
            String today = BackendRows.today();
            for (JsonObject point : data.where(POINTS, "user_id", BackendData.text(user, "user_id"))) {
                if ("每日签到".equals(BackendData.text(point, "name")) && BackendData.text(point, "date").startsWith(today)) {
                    return Backend.reply(2, "今日已签到", null);
                }
            }
            JsonObject point = BackendRows.insert(data, POINTS, user, request);
            point.addProperty("name", "每日签到");
            point.addProperty("value", TaskEndpoints.number(taskPoints(data, "每日签到")));
            return Backend.reply(1, "签到成功", null);
        }
    }

    /** getPoint: the user's points total and today's sign-in (is_sign "2" signed in today, "1" not yet). */
    static final class PointTotal implements Backend.Endpoint {
        @Override
        public Object answer(BackendRequest request, BackendData data) {
            JsonObject user = AccountEndpoints.user(request, data);
            if (user == null) {
                return AccountEndpoints.notLoggedIn();
            }
            double total = 0;
            String isSign = "1";
            String today = BackendRows.today();
            for (JsonObject point : data.where(POINTS, "user_id", BackendData.text(user, "user_id"))) {
                total += FarmEndpoints.number(BackendData.text(point, "value"));
                if ("每日签到".equals(BackendData.text(point, "name")) && BackendData.text(point, "date").startsWith(today)) {
                    isSign = "2";
                }
            }
            JsonObject body = new JsonObject();
            body.addProperty("is_sign", isSign);
            body.addProperty("total", TaskEndpoints.number(total));
            return Backend.reply(1, "", body);
        }
    }

    /** getPointList: the user's points earned (name, value, date), newest first. */
    static final class PointList extends AccountEndpoints.UserEndpoint {
        @Override
        Object answer(BackendRequest request, BackendData data, JsonObject user) {
            JsonArray list = new JsonArray();
            for (JsonObject point : BackendRows.mine(data, POINTS, user)) {
                JsonObject entry = new JsonObject();
                for (String field : new String[]{"name", "value", "date"}) {
                    entry.addProperty(field, BackendData.text(point, field));
                }
                list.add(entry);
            }
            return Backend.reply(1, "", list);
        }
    }

    /** getPointRankingList: every user's points total, highest first, with the user's own place. */
    static final class PointRanking extends AccountEndpoints.UserEndpoint {
        @Override
        Object answer(BackendRequest request, BackendData data, JsonObject user) {
            Map<String, Double> totals = new LinkedHashMap<>();
            for (JsonObject point : data.table(POINTS)) {
                String userId = BackendData.text(point, "user_id");
                totals.put(userId, totals.getOrDefault(userId, 0.0) + FarmEndpoints.number(BackendData.text(point, "value")));
            }
            List<Map.Entry<String, Double>> ranked = new ArrayList<>(totals.entrySet());
            ranked.sort((a, b) -> Double.compare(b.getValue(), a.getValue()));
            String me = BackendData.text(user, "user_id");
            JsonObject body = new JsonObject();
            body.addProperty("user_id", me);
            body.addProperty("user_name", BackendData.text(user, "name"));
            body.addProperty("user_ranking", "");
            body.addProperty("user_total", "0");
            JsonArray list = new JsonArray();
            for (int i = 0; i < ranked.size(); i++) {
                JsonObject entry = new JsonObject();
                BackendRows.addUser(entry, data, ranked.get(i).getKey());
                entry.remove("mobile");
                entry.remove("avatar");
                entry.addProperty("user_id", ranked.get(i).getKey());
                entry.addProperty("total", TaskEndpoints.number(ranked.get(i).getValue()));
                entry.addProperty("ranking", String.valueOf(i + 1));
                list.add(entry);
                if (ranked.get(i).getKey().equals(me)) {
                    body.addProperty("user_ranking", String.valueOf(i + 1));
                    body.addProperty("user_total", TaskEndpoints.number(ranked.get(i).getValue()));
                }
            }
            body.add("sub_data", list);
            return Backend.reply(1, "", body);
        }
    }
}
