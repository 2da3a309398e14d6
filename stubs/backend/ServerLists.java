/*
 * Stand-in for the app's own backend (see Backend): the server's lists that the app's forms choose from, each in the
 * shape its reader parses: the point tasks (getPointTaskList: name, points, the page that a task's 去完成 opens;
 * PointActivity), the V3 map's post types and their colours (getLightv3PublishType), the V2 categories with their
 * kinds (getLightV2Config), the team's machine types (getMachineType), the work kinds with their colours
 * (getTaskContent) and the task states (getTaskStatus), the crops (getCrops: name, id) and the identities a user
 * picks from (getIdentity: name and its values, the last of each the custom entry). A list a run or a test stores
 * under the same kind (Backend.store) is answered instead (BackendRows.storedOrHeld).
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class ServerLists {

    /** "name|points|page" (the daily sign-in is known by its name, its page is none). */
    private static final String[] POINT_TASKS = {
            "每日签到|5|",
            "测量地块|10|AddPlotNewActivity",
            "观看教程|5|TutorialListActivity",
    };

    /** "name|colour": the V3 map colours a post without a colour of its own by the fifth. */
    private static final String[] POST_TYPES = {
            "找农机|#1EB96E",
            "找机手|#3C8CFF",
            "卖粮|#F5A623",
            "收粮|#9B59B6",
            "农资|#FE7D55",
    };

    /** "category|kind,kind". */
    private static final String[] CATEGORIES = {
            "耕地|旋耕,深翻,犁地,耙地",
            "种植|播种,插秧,移栽",
            "植保|打药,施肥,飞防",
            "收获|收割小麦,收割水稻,收割玉米",
    };

    private static final String[] MACHINE_TYPES = {"拖拉机", "联合收割机", "插秧机", "植保无人机"};

    /** "name|colour". */
    private static final String[] WORK_KINDS = {
            "旋耕|#A0522D",
            "播种|#4CAF50",
            "收割|#F5A623",
            "植保|#3C8CFF",
    };

    /** The states the server gives a task (TaskEndpoints). */
    private static final String[] TASK_STATES = {TaskEndpoints.RUNNING, TaskEndpoints.COMPLETE};

    private static final String[] CROPS = {"小麦", "水稻", "玉米", "大豆", "花生", "棉花"};

    /** "identity|value,value": the last value and the last identity are the custom entry (自定义). */
    private static final String[] IDENTITIES = {
            "种植户|种粮大户,家庭农场,散户,自定义",
            "农机手|拖拉机手,收割机手,植保飞手,自定义",
            "合作社|农机合作社,种植合作社,自定义",
            "自定义|",
    };

    private ServerLists() {
    }

    /** The server's list of a kind, as the endpoint answers it in "data", or null when the server holds none. */
    static JsonElement list(String kind) {
        switch (kind) {
            case "getPointTaskList":
                return rows(POINT_TASKS, "name", "value", "page");
            case "getLightv3PublishType":
                return rows(POST_TYPES, "name", "color");
            case "getLightV2Config":
                JsonArray categories = new JsonArray();
                for (String category : CATEGORIES) {
                    String[] parts = category.split("\\|");
                    JsonObject row = new JsonObject();
                    row.addProperty("name", parts[0]);
                    row.add("value", BackendRows.list(parts[1]));
                    categories.add(row);
                }
                JsonObject config = new JsonObject();
                config.add("category", categories);
                return config;
            case "getMachineType":
                return rows(MACHINE_TYPES, "name");
            case "getTaskContent":
                return rows(WORK_KINDS, "name", "color");
            case "getTaskStatus":
                return BackendRows.list(String.join(",", TASK_STATES));
            case "getCrops":
                JsonArray crops = new JsonArray();
                for (int i = 0; i < CROPS.length; i++) {
                    JsonObject crop = new JsonObject();
                    crop.addProperty("name", CROPS[i]);
                    crop.addProperty("id", String.valueOf(i + 1));
                    crops.add(crop);
                }
                return crops;
            case "getIdentity":
                JsonArray identities = new JsonArray();
                for (String identity : IDENTITIES) {
                    String[] parts = identity.split("\\|", -1);
                    JsonObject row = new JsonObject();
                    row.addProperty("name", parts[0]);
                    row.add("values", BackendRows.list(parts[1]));
                    identities.add(row);
                }
                return identities;
            default:
                return null;
        }
    }

    /** Rows of "a|b|c" entries, the parts under the fields named in order. */
    private static JsonArray rows(String[] entries, String... fields) {
        JsonArray rows = new JsonArray();
        for (String entry : entries) {
            String[] parts = entry.split("\\|", -1);
            JsonObject row = new JsonObject();
            for (int i = 0; i < fields.length; i++) {
                row.addProperty(fields[i], parts[i]);
            }
            rows.add(row);
        }
        return rows;
    }
}
