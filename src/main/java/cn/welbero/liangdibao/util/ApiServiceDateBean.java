/*
 * Holds a response whose data object groups location tracks and totals. heatmap, in_farm and farm
 * are lists of point lists, points is a flat list, and distance, area and hour are lists of
 * doubles; task_info entries list member names.
 */
package cn.welbero.liangdibao.util;

import java.util.List;

public class ApiServiceDateBean {

    public Integer code;
    public DataDataBean data;

    public static class DataDataBean {
        public String address;
        public List<List<HeatmapDataBean>> heatmap;
        public List<List<InFarmDataBean>> in_farm;
        public List<List<FarmDataBean>> farm;
        public List<Double> distance;
        public List<Double> area;
        public List<Double> hour;
        public List<TaskInfoBean> task_info;
        public List<PointsDataBean> points;

        public static class HeatmapDataBean {

            /**
             * Coordinates are boxed Double, so a missing value is null rather than 0.0 and must be
             * checked before unboxing.
             */
            public Double latitude;
            public Double longitude;
            public String time;
        }

        public static class InFarmDataBean {

            public Double latitude;
            public Double longitude;
        }

        public static class FarmDataBean {

            public Double latitude;
            public Double longitude;
        }

        public static class PointsDataBean{
            public Double latitude;
            public Double longitude;
            public String time;
        }

        /**
         * member_count is a string kept apart from the size of member_data; this class does not
         * tie the two together.
         */
        public static class TaskInfoBean{

            public String content;
            public String member_count;
            public String task_status;
            public List<MemberData> member_data;
        }

        public static class MemberData {
            public String name;
        }
    }
}
