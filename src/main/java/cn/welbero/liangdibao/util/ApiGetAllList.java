/*
 * Holds a response code and a list of located entries in two shapes, which data_type tells apart.
 */
package cn.welbero.liangdibao.util;

import java.util.List;

public class ApiGetAllList {
    public int code;
    public List<DataDataBean> data;

    /**
     * Fields used by only one shape stay null in entries of the other shape.
     */
    public static class DataDataBean {
        public String id;
        public String lat;
        public String lng;
        public String image;
        public String type;
        public String color;
        public String data_type;

        public String identity;
        public String user_id;
        public String name;
        public String avatar;

        /**
         * 任务 的构造函数
         */
        public DataDataBean(String id, String lat, String lng, String image, String type, String color, String data_type) {
            // This task form leaves identity, user_id, name and avatar null.
            this.id = id;
            this.lat = lat;
            this.lng = lng;
            this.image = image;
            this.type = type;
            this.color = color;
            this.data_type = data_type;
        }
        /**
         * 认证 的构造函数
         */
        public DataDataBean(String id, String lat, String lng, String identity, String user_id, String name, String avatar, String data_type) {
            // This auth form leaves image, type and color null; lat and lng stay strings in both
            // forms.
            this.id = id;
            this.lat = lat;
            this.lng = lng;
            this.identity = identity;
            this.user_id = user_id;
            this.name = name;
            this.avatar = avatar;
            this.data_type = data_type;
        }
    }
}
