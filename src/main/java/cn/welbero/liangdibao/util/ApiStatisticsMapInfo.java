/*
 * Holds per-machine daily records, each with machine_id, date and sn. Each record also has a farms
 * object with heatmap, in and out groups of coordinates, a farms_area list of doubles and a flat
 * points list with times.
 */
package cn.welbero.liangdibao.util;

import java.util.List;

public class ApiStatisticsMapInfo {
    public Integer code;
    public List<DataDataBean> data;


    public static class DataDataBean {
        public String machine_id;
        public String date;
        public String sn;
        public FarmsDataBean farms;
        public List<Double> farms_area;
        public List<PointsDataBean> points;

        public static class FarmsDataBean {
            public List<List<HeatmapDataBean>> heatmap;
            /**
             * in, out and heatmap are lists of lists, so each inner list is a separate sequence of
             * coordinates and must be walked one level deeper than points.
             */
            public List<List<InDataBean>> in;
            public List<List<OutDataBean>> out;


            public static class HeatmapDataBean {
                public Double latitude;
                public Double longitude;
                public String time;
            }

            public static class InDataBean {
                public Double latitude;
                public Double longitude;
            }

            public static class OutDataBean {
                public Double latitude;
                public Double longitude;
            }
        }

        public static class PointsDataBean {
            public Double latitude;
            public Double longitude;
            public String time;
        }
    }
}
