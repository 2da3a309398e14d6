/*
 * Machine map reply with a nullable Integer code and a list of machines, each carrying its own
 * list of dated points in sub_data.
 */
package cn.welbero.liangdibao.util;

import java.util.List;

public class ApiMachineMapData {

    public Integer code;
    public List<DataDataBean> data;

    public static class DataDataBean {
        public String brand;
        public String desc;
        public String id;
        public String image;
        public String model;
        public String name;
        public String sn;
        public String type;
        public String year;
        public List<SubDataDataBean> sub_data;

        public static class SubDataDataBean {
            public String date;
            /**
             * Coordinates are text here and are named lat and lon.
             */
            public String lat;
            public String lon;

        }
    }
}
