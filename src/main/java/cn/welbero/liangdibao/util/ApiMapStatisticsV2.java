/*
 * Map statistics reply that splits its data into three lists: farm records that each carry a list
 * of points, machine positions and member positions. Each of the three record kinds has a task_id
 * field and its own nested point class. All values, coordinates included, are held as text.
 */
package cn.welbero.liangdibao.util;

import java.util.List;

public class ApiMapStatisticsV2 {

    public Integer code;
    public DataDataBean data;

    public static class DataDataBean {
        /**
         * Any of the three lists is null until filled, so a loop over them needs a null check
         * first.
         */
        public List<FarmPointsDataBean> farm_points;
        public List<MachinePointsDataBean> machine_points;
        public List<MemberPointsDataBean> member_points;

        public static class FarmPointsDataBean {
            public String address;
            public String area_num;
            public String crop;
            public String farm_id;
            public String farm_name;
            public String farm_status;
            public String machine_id;
            public String member_id;
            public String owner_mobile;
            public String owner_name;
            public String perimeter;
            public String remarks;
            public String task_id;
            public String task_status;
            public String year;
            /**
             * Farm points use latitude and longitude, while machine and member points use lat and
             * lng.
             */
            public List<PointsDataBean> points;

            public static class PointsDataBean {
                public String latitude;
                public String longitude;
            }
        }

        public static class MachinePointsDataBean {
            public String date;
            public String is_online;
            public String machine_id;
            public String machine_name;
            public String mode;
            /**
             * Machines and members carry a single point rather than a list.
             */
            public PointDataBean point;
            public String sn;
            public String task_id;

            public static class PointDataBean {
                public String lat;
                public String lng;
            }
        }

        public static class MemberPointsDataBean {
            public String date;
            public String member_id;
            public String member_name;
            public PointDataBean point;
            public String task_id;

            /**
             * Same shape as MachinePointsDataBean.PointDataBean but a separate type, so one cannot
             * be assigned to the other without copying lat and lng.
             */
            public static class PointDataBean {
                public String lat;
                public String lng;
            }
        }
    }
}
