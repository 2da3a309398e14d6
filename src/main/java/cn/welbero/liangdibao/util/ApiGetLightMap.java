/*
 * Holds nested public fields with no accessors: a code, a total area and count, and dated entries
 * each with an id and a list of latitude and longitude points.
 */
package cn.welbero.liangdibao.util;

import java.util.List;

public class ApiGetLightMap {

    public int code;
    public DataBean data;

    public static class DataBean {
        public String total_area;
        public int total_num;
        public List<DataDataBean> data;

        public static class DataDataBean {
            public String date;
            public int id;
            public List<PointsDataBean> points;

            public static class PointsDataBean {
                public double latitude;
                public double longitude;
            }
        }
    }
}
