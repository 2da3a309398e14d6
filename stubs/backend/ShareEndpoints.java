/*
 * Stand-in for the app's own backend (see Backend): plot shares. saveShare makes a share of the user's plots under
 * a share key; saveOtherShareNew hands it to the user with a mobile, who then sees it in getOtherShares, opens its
 * plots (getShareDetails) and may copy them into their own plots (setOtherSetFarm). delShare drops the user's own
 * share, or a share handed to the user from their list.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

final class ShareEndpoints {

    static final String SHARES = "shares";

    private static final String API = "/api/liangdibao/";

    private ShareEndpoints() {
    }

    static void register() {
        Backend.route(API + "saveShare", new SaveShare());
        Backend.route(API + "saveShareV2", new SaveShare());
        Backend.route(API + "saveOtherShareNew", new ShareTo());
        Backend.route(API + "getMyShares", new MyShares());
        Backend.route(API + "getOtherShares", new OtherShares());
        Backend.route(API + "getShareDetails", new ShareDetails());
        Backend.route(API + "setOtherSetFarm", new CopyShare());
        Backend.route(API + "delShare", new DeleteShares());
    }

    /** The share's plots that still exist. */
    static List<JsonObject> farms(BackendData data, JsonObject share) {
        List<JsonObject> farms = new ArrayList<>();
        for (JsonElement id : share.getAsJsonArray("farm_ids")) {
            JsonObject farm = data.find(FarmEndpoints.FARMS, id.getAsString());
            if (farm != null) {
                farms.add(farm);
            }
        }
        return farms;
    }

    static boolean contains(JsonArray list, String value) {
        for (JsonElement entry : list) {
            if (entry.getAsString().equals(value)) {
                return true;
            }
        }
        return false;
    }

    static JsonArray without(JsonArray list, String value) {
        JsonArray kept = new JsonArray();
        for (JsonElement entry : list) {
            if (!entry.getAsString().equals(value)) {
                kept.add(entry);
            }
        }
        return kept;
    }

    static double sum(List<JsonObject> farms, String field) {
        double total = 0;
        for (JsonObject farm : farms) {
            total += FarmEndpoints.number(BackendData.text(farm, field));
        }
        return total;
    }

    /** saveShare (farm_ids) / saveShareV2 (farm_where): a share of the user's plots; data share, title, content, bitmap. */
    static final class SaveShare extends AccountEndpoints.UserEndpoint {
        @Override
        Object answer(BackendRequest request, BackendData data, JsonObject user) {
            List<JsonObject> farms = new ArrayList<>();
            if (request.has("farm_ids")) {
                for (String id : request.text("farm_ids").split(",")) {
                    JsonObject farm = FarmEndpoints.ownFarm(data, user, id.trim());
                    if (farm != null) {
                        farms.add(farm);
                    }
                }
            } else {
                farms = FarmEndpoints.farms(data, user, FarmEndpoints.filters(request));
            }
            if (farms.isEmpty()) {
                return Backend.reply(0, "地块不存在", null);
            }
            JsonObject share = new JsonObject();
            JsonArray ids = new JsonArray();
            for (JsonObject farm : farms) {
                ids.add(BackendData.text(farm, "id"));
            }
            share.addProperty("user_id", BackendData.text(user, "user_id"));
            share.add("farm_ids", ids);
            share.add("to_users", new JsonArray());
            share.add("saved_by", new JsonArray());
            share.addProperty("share", data.newToken("s"));
            share.addProperty("date", BackendData.now());
            share.addProperty("title", BackendData.text(user, "name") + "分享了" + farms.size() + "块地");
            share.addProperty("content", "共" + farms.size() + "块地，面积" + Math.round(sum(farms, "area_num") * 0.0015 * 100) / 100.0 + "亩");
            share.addProperty("bitmap", BackendData.text(farms.get(0), "image"));
            data.insert(SHARES, share);
            JsonObject answer = new JsonObject();
            for (String field : new String[]{"share", "title", "content", "bitmap"}) {
                answer.addProperty(field, BackendData.text(share, field));
            }
            return Backend.reply(1, "", answer);
        }
    }

    /** saveOtherShareNew: 1 shared, 2 failed (to oneself), 4 no such share, 5 shared before, 6 no user with that mobile. */
    static final class ShareTo extends AccountEndpoints.UserEndpoint {
        @Override
        Object answer(BackendRequest request, BackendData data, JsonObject user) {
            List<JsonObject> shares = data.where(SHARES, "share", request.text("share"));
            if (shares.isEmpty() || !BackendData.text(shares.get(0), "user_id").equals(BackendData.text(user, "user_id"))) {
                return Backend.reply(4, "不存在这个分享", null);
            }
            JsonObject share = shares.get(0);
            JsonObject to = data.userByMobile(request.text("mobile"), false);
            if (to == null) {
                return Backend.reply(6, "手机号错误", null);
            }
            String toId = BackendData.text(to, "user_id");
            if (toId.equals(BackendData.text(user, "user_id"))) {
                return Backend.reply(2, "分享失败", null);
            }
            if (contains(share.getAsJsonArray("to_users"), toId)) {
                return Backend.reply(5, "已分享过", null);
            }
            share.getAsJsonArray("to_users").add(toId);
            return Backend.reply(1, "分享成功", null);
        }
    }

    /** getMyShares: the user's shares with their plot count, area, perimeter and the avatars of those shared with. */
    static final class MyShares extends AccountEndpoints.UserEndpoint {
        @Override
        Object answer(BackendRequest request, BackendData data, JsonObject user) {
            JsonArray list = new JsonArray();
            for (JsonObject share : data.where(SHARES, "user_id", BackendData.text(user, "user_id"))) {
                List<JsonObject> farms = farms(data, share);
                JsonArray avatars = new JsonArray();
                for (JsonElement toId : share.getAsJsonArray("to_users")) {
                    JsonObject to = data.where("users", "user_id", toId.getAsString()).get(0);
                    avatars.add(BackendData.text(to, "avatar"));
                }
                JsonObject entry = new JsonObject();
                entry.addProperty("id", BackendData.text(share, "id"));
                entry.add("avatars", avatars);
                entry.addProperty("area_num", String.valueOf(sum(farms, "area_num")));
                entry.addProperty("perimeter", String.valueOf(sum(farms, "perimeter")));
                entry.addProperty("bitmap", BackendData.text(share, "bitmap"));
                entry.addProperty("date", BackendData.text(share, "date"));
                entry.addProperty("count", String.valueOf(farms.size()));
                list.add(entry);
            }
            return Backend.reply(1, "", list);
        }
    }

    /** getOtherShares: the shares handed to the user, with the sharer's name and avatar. */
    static final class OtherShares extends AccountEndpoints.UserEndpoint {
        @Override
        Object answer(BackendRequest request, BackendData data, JsonObject user) {
            JsonArray list = new JsonArray();
            for (JsonObject share : data.table(SHARES)) {
                if (!contains(share.getAsJsonArray("to_users"), BackendData.text(user, "user_id"))) {
                    continue;
                }
                JsonObject from = data.where("users", "user_id", BackendData.text(share, "user_id")).get(0);
                JsonObject entry = new JsonObject();
                entry.addProperty("id", BackendData.text(share, "id"));
                entry.addProperty("avatar", BackendData.text(from, "avatar"));
                entry.addProperty("name", BackendData.text(from, "name"));
                entry.addProperty("area_num", String.valueOf(sum(farms(data, share), "area_num")));
                entry.addProperty("date", BackendData.text(share, "date"));
                list.add(entry);
            }
            return Backend.reply(1, "", list);
        }
    }

    /** The share "id" (or "share_id") if it is the user's or was handed to the user, else null. */
    static JsonObject visibleShare(BackendRequest request, BackendData data, JsonObject user, String field) {
        JsonObject share = data.find(SHARES, request.field(field));
        String userId = BackendData.text(user, "user_id");
        if (share == null || !(BackendData.text(share, "user_id").equals(userId)
                || contains(share.getAsJsonArray("to_users"), userId))) {
            return null;
        }
        return share;
    }

    /** getShareDetails: the plots of a share the user may see. */
    static final class ShareDetails extends AccountEndpoints.UserEndpoint {
        @Override
        Object answer(BackendRequest request, BackendData data, JsonObject user) {
            JsonObject share = visibleShare(request, data, user, "id");
            if (share == null) {
                return Backend.reply(0, "不存在这个分享", null);
            }
            JsonArray list = new JsonArray();
            for (JsonObject farm : farms(data, share)) {
                list.add(FarmEndpoints.view(data, farm));
            }
            return Backend.reply(1, "", list);
        }
    }

    /** setOtherSetFarm: copies a handed share's plots into the user's plots; 1 saved, 2 saved before. */
    static final class CopyShare extends AccountEndpoints.UserEndpoint {
        @Override
        Object answer(BackendRequest request, BackendData data, JsonObject user) {
            JsonObject share = visibleShare(request, data, user, "share_id");
            String userId = BackendData.text(user, "user_id");
            if (share == null || BackendData.text(share, "user_id").equals(userId)) {
                return Backend.reply(0, "不存在这个分享", null);
            }
            if (contains(share.getAsJsonArray("saved_by"), userId)) {
                return Backend.reply(2, "地块已经保存过了", null);
            }
            for (JsonObject farm : farms(data, share)) {
                JsonObject copy = farm.deepCopy();
                copy.remove("id");
                copy.addProperty("user_id", userId);
                copy.addProperty("farm_group_id", "");
                copy.addProperty("date", BackendData.now());
                data.insert(FarmEndpoints.FARMS, copy);
            }
            share.getAsJsonArray("saved_by").add(userId);
            return Backend.reply(1, "地块保存成功", null);
        }
    }

    /** delShare: deletes the user's own shares in "ids"; a share handed to the user leaves the user's list. */
    static final class DeleteShares extends AccountEndpoints.UserEndpoint {
        @Override
        Object answer(BackendRequest request, BackendData data, JsonObject user) {
            String userId = BackendData.text(user, "user_id");
            int deleted = 0;
            for (String id : request.text("ids").split(",")) {
                JsonObject share = data.find(SHARES, id.trim());
                if (share == null) {
                    continue;
                }
                if (BackendData.text(share, "user_id").equals(userId)) {
                    data.table(SHARES).remove(share);
                    deleted++;
                } else if (contains(share.getAsJsonArray("to_users"), userId)) {
                    share.add("to_users", without(share.getAsJsonArray("to_users"), userId));
                    deleted++;
                }
            }
            return deleted == 0 ? Backend.reply(0, "不存在这个分享", null) : Backend.reply(1, "删除成功", null);
        }
    }
}
