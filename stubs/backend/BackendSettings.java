/*
 * Stand-in for the app's own backend (see Backend): the server's settings as getConfigs hands them out (name, value),
 * in the formats the app's readers parse; LoginNewActivity and the home screen keep each under "config_" + name.
 * Only settings whose absence breaks or empties a job are here; a test may change one (Backend.setConfig).
 * The pictures they name are one plain picture kept on this server (PICTURES); a value the app loads as a full URL
 * names this server by SERVER, which getConfigs hands out as the server's own address. A page a setting names (a path
 * the app appends to its API host) is a plain HTML page kept on this server (PAGES).
 */
package backend;

import java.util.Base64;

final class BackendSettings {

    /** Stands for this server's address ("http://127.0.0.1:port") in a value the app loads as a full URL. */
    static final String SERVER = "{server}";

    /** The pictures the settings name, kept on this server (a plain grey square). */
    static final String[] PICTURES = {"/no_ad/1.png", "/no_ad/2.png", "/device/1.png", "/intro.png", "/wx/qr.png",
            "/feedback/qr.png", "/no_ad/my.png", "/no_ad/renew.png", "/no_ad/unlock.png"};

    /** The pages the settings name, kept on this server: path, then a plain HTML page saying what it is. */
    static final String[][] PAGES = {
            {"/wangshang.html", "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>网商</title></head>"
                    + "<body><h1>网商</h1><p>这是后台的替身提供的网商页面。</p></body></html>"},
            {"/notice.html", "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>公告栏</title></head>"
                    + "<body><h1>公告栏</h1><p>这是后台的替身提供的公告栏页面。</p></body></html>"},
    };

    private static final String PICTURE = "iVBORw0KGgoAAAANSUhEUgAAAGAAAABgCAIAAABt+uBvAAAAiklEQVR42u3QMQEAAAwCIPt3tIsNdu6CCKSc"
            + "okCQIEGCBAkSJAhBggQJEiRIkCAECRIkSJAgQYIQJEiQIEGCBAkShCBBggQJEiRIEIIECRIkSJAgQQgSJEiQIEGCBAlCkCBBggQJEiQIQYIE"
            + "CRIkSJAgBAkSJEiQIEGCBCFIkCBBggQJEoQgQYL+DMPFQXTvRF1qAAAAAElFTkSuQmCC";

    static final String[][] SETTINGS = {
            // the measuring modes, "code,name|...": a plot keeps the code of the mode it was measured in
            {"farm_mode", "1,画地块|2,测距|3,走一圈|4,一键识地|5,打标记"},
            // the free tier keeps this many plots
            {"farm_limit_v1", "10"},
            // no update is offered ("1" offers one, "2" insists on it)
            {"app_update", "3"},
            // the ad-free paywalls (NoAd3/NoAd7, NoAd30): plans "money|right text|money|right text|bottom text|pay type"
            // (type 0: paid once), one picture a plan; device bundles "money|name|text|ad-free type|max count|price|tips"
            {"discount_tips", "限时优惠"},
            {"no_ad_image_v1", "/no_ad/1.png,/no_ad/2.png"},
            {"no_ad_price_new_v6", "30|一年|30|一年|一年免广告|0,98|终身|98|终身|永久免广告|0"},
            {"device_image_v2", "/device/1.png"},
            {"device_price_new_v7", "199|测亩仪套餐|免广告+测亩仪|1|1|199|请填写收货地址"},
            {"device_price_new_v6", "199|测亩仪套餐|免广告+测亩仪|1|1|199"},
            {"nongxiaoyi_pay_intro", "/intro.png"},
            {"subscribe_agreement_v1", "到期前一天自动续费,可随时取消"},
            // the older paywalls: "kind|name|price" and "kind|price|original price"
            {"no_ad_price", "包月|一个月|6,包年|一年|30,终身|终身|98"},
            {"no_ad_price_new", "包年|30|60,终身|98|198,套餐|199|299"},
            // promoting a Light post: three prices each for the two kinds
            {"light_publish_pay_2", "30,50,80"},
            {"light_publish_pay_1", "10,20,30"},
            {"light_common_categories", "农资,农机,土地流转"},
            // customer service: "QR picture,WeChat id"
            {"wx_info", "/wx/qr.png,liangdi_kefu"},
            {"competition_machine_type", "拖拉机,联合收割机,插秧机,植保无人机"},
            // the version of this build (the manifest's versionName): its users are offered no update
            {"app_version", "1.0"},
            // the feedback form's and the communication group's QR picture (a full URL)
            {"feedback_qr", SERVER + "/feedback/qr.png"},
            // the ad reward page: a no-ad claim every third rewarded ad, nine a day at most
            {"ad_reward_limit", "3"},
            {"ad_reward_total", "9"},
            // the ad-free offers' pictures: 我的 page, a locked plot's dialog, the plot cap's unlock dialog
            {"my_no_ad_image_v1", "/no_ad/my.png"},
            {"renew_no_ad_image_v1", "/no_ad/renew.png"},
            {"unlock_no_ad_image_v1", "/no_ad/unlock.png"},
            // 我的 page's 抢单: four fields, the fourth "0" (no jump)
            {"youmei_page", "0,0,0,0"},
            // 网商 → 打开网商: the page it opens (appended to the API host), one of PAGES
            {"wangshang_url", "/wangshang.html"},
            // 工具 → 公告栏: "name,page"; the app opens the second field (appended to the API host), one of PAGES
            {"home_right_bottom_ad", "公告栏,/notice.html"},
    };

    private BackendSettings() {
    }

    /** A setting's value as getConfigs hands it out: SERVER made this server's address. */
    static String value(String value) {
        return value.replace(SERVER, String.valueOf(Backend.url()));
    }

    /** The plain picture (PNG) kept at each of PICTURES. */
    static byte[] picture() {
        return Base64.getDecoder().decode(PICTURE);
    }
}
