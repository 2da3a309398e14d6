/*
 * Stand-in for the app's own backend (see Backend): getChinaArea, China's regions as the region pickers read them
 * (ApiGetChinaArea: provinces, each with its cities, each with its counties). The server holds a plain catalogue:
 * the 34 provincial-level regions, each with one city and two of its counties or districts. A catalogue a run or a
 * test stores (Backend.store("getChinaArea", ...)) is answered instead.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class ChinaAreas implements Backend.Endpoint {

    /** "province|city|county,county". */
    private static final String[] REGIONS = {
            "北京市|北京市|东城区,朝阳区",
            "天津市|天津市|和平区,河西区",
            "河北省|石家庄市|正定县,栾城区",
            "山西省|太原市|小店区,清徐县",
            "内蒙古自治区|呼和浩特市|新城区,土默特左旗",
            "辽宁省|沈阳市|和平区,新民市",
            "吉林省|长春市|南关区,农安县",
            "黑龙江省|哈尔滨市|道里区,五常市",
            "上海市|上海市|黄浦区,浦东新区",
            "江苏省|南京市|玄武区,江宁区",
            "浙江省|杭州市|西湖区,桐庐县",
            "安徽省|合肥市|庐阳区,肥西县",
            "福建省|福州市|鼓楼区,闽侯县",
            "江西省|南昌市|东湖区,南昌县",
            "山东省|济南市|历下区,平阴县",
            "河南省|郑州市|金水区,中牟县",
            "湖北省|武汉市|江岸区,黄陂区",
            "湖南省|长沙市|芙蓉区,长沙县",
            "广东省|广州市|越秀区,从化区",
            "广西壮族自治区|南宁市|青秀区,武鸣区",
            "海南省|海口市|美兰区,龙华区",
            "重庆市|重庆市|渝中区,江北区",
            "四川省|成都市|锦江区,双流区",
            "贵州省|贵阳市|南明区,开阳县",
            "云南省|昆明市|五华区,宜良县",
            "西藏自治区|拉萨市|城关区,林周县",
            "陕西省|西安市|新城区,长安区",
            "甘肃省|兰州市|城关区,榆中县",
            "青海省|西宁市|城东区,湟中区",
            "宁夏回族自治区|银川市|兴庆区,永宁县",
            "新疆维吾尔自治区|乌鲁木齐市|天山区,乌鲁木齐县",
            "台湾省|台北市|中正区,大安区",
            "香港特别行政区|香港岛|中西区,湾仔区",
            "澳门特别行政区|澳门半岛|花地玛堂区,大堂区",
    };

    @Override
    public Object answer(BackendRequest request, BackendData data) {
        JsonElement stored = data.stored.get("getChinaArea");
        return Backend.reply(1, "", stored != null ? stored : catalogue());
    }

    /** The catalogue in ApiGetChinaArea's shape: [{name, area: [{name, area: [county ...]}]}]. */
    static JsonArray catalogue() {
        JsonArray provinces = new JsonArray();
        for (String region : REGIONS) {
            String[] parts = region.split("\\|");
            JsonArray counties = new JsonArray();
            for (String county : parts[2].split(",")) {
                counties.add(county);
            }
            JsonObject city = new JsonObject();
            city.addProperty("name", parts[1]);
            city.add("area", counties);
            JsonArray cities = new JsonArray();
            cities.add(city);
            JsonObject province = new JsonObject();
            province.addProperty("name", parts[0]);
            province.add("area", cities);
            provinces.add(province);
        }
        return provinces;
    }
}
