/*
 * Holds one machine record with descriptive strings, a position in lat and lng strings, and
 * date_data. date_data maps string keys to per-date figures such as distance, area and hour.
 */
package cn.welbero.liangdibao.util;

import java.util.Map;

public class ApiServiceMachineDetails {

    public Integer code;
    public DataDataBean data;

    public static class DataDataBean {
        public String image;
        public String model;
        public String brand;
        public String desc;
        public String type;
        public String kuanfu;
        public String sn;
        public String device_id;
        public String year;
        public String name;
        public String id;
        /**
         * The meaning of the map keys is not fixed here, and iteration order depends on the Map
         * implementation that fills this field.
         */
        public Map<String,DateDataBean> date_data;
        public String lat;
        public String lng;
    }

    public static class DateDataBean {
        public String distance;
        public String date;
        public String area;
        public String machine_id;
        public String hour;
        public String device_sn;
        public String task_id;
        public String task_content;
        public String device_id;
    }
}
