/*
 * Holds only an integer code; the nested DataBean is a separate record of type name, level name
 * and published content, all as text.
 */
package cn.welbero.liangdibao.util;

public class ApiGetWeatherAlarm {

    public int code;

    public int getCode() {
        return code;
    }

    public static class DataBean {

        public String type_name;
        public String level_name;
        public String publish_content;

        public String getType_name() {
            return type_name;
        }

        public String getLevel_name() {
            return level_name;
        }

        public String getPublish_content() {
            return publish_content;
        }
    }
}
