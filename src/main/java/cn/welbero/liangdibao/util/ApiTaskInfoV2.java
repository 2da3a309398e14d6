/*
 * Holds a task response with an int code and a data object. Besides the task fields, that object
 * lists farms with their points and a device_data list of per-date tracks with in_farm and
 * out_farm point groups, flat timed points and area values. Coordinates are primitive doubles
 * throughout, so an absent value reads as 0.0 rather than null.
 */
package cn.welbero.liangdibao.util;

import java.util.List;

public class ApiTaskInfoV2 {
    public int code;
    public DataDataBean data;

    public static class DataDataBean {
        public String content;
        public String desc;
        public String task_status;
        public String season;
        public String farm_total_area;
        public String crop;
        public String create_date;
        public String end;
        /**
         * id is a String here, while ApiTaskInfo keeps it as Integer, so the two classes are not
         * interchangeable.
         */
        public String id;
        public String start;
        public String device_id;
        public String kuanfu;
        public String owner_name;
        public List<FarmDataDataBean> farm_data;
        public List<MachineDataDataBean> machine_data;
        public List<MaterialDataDataBean> material_data;
        public List<MemberDataDataBean> member_data;
        public List<DeviceDataDataBean> device_data;

        public static class FarmDataDataBean {
            public List<PointsDataBean> points;
            public String area;
            public String id;
            public String name;
            public String task_farm_member;
            public String task_farm_update;
            public String task_farm_status;

            /**
             * Two nested classes share the simple name PointsDataBean: this one has no time, the
             * one under DeviceDataDataBean does. References from outside therefore need the
             * enclosing class name.
             */
            public static class PointsDataBean {
                public double latitude;
                public double longitude;
            }
        }

        public static class MachineDataDataBean {
            public String name;
        }

        public static class MemberDataDataBean {
            public String name;
        }

        public static class MaterialDataDataBean {
            public String name;
        }
        public static class DeviceDataDataBean{
            public String date;
            public List<List<InFarmDataBean>> in_farm;
            public List<List<OutFarmDataBean>> out_farm;
            public List<PointsDataBean> points;
            /**
             * area is a list of doubles kept beside the point groups; nothing here ties its size
             * to in_farm or out_farm.
             */
            public List<Double> area;

            public static class PointsDataBean{
                public String time;
                public double latitude;
                public double longitude;
            }
            public static class InFarmDataBean{
                public double latitude;
                public double longitude;
            }
            public static class OutFarmDataBean{
                public double latitude;
                public double longitude;
            }
        }

        public DataDataBean() {
        }

        /**
         * Sets every field except device_data, which stays null. Parameters are not in field order
         * and many are String, so swapping, say, start and end still compiles.
         */
        public DataDataBean(String id, List<FarmDataDataBean> farm_data, List<MemberDataDataBean> member_data,
                            String start, String end, List<MaterialDataDataBean> material_data,
                            List<MachineDataDataBean> machine_data,String content, String desc, String task_status, String season,String crop, String farm_total_area, String create_date, String owner_name, String device_id, String kuanfu) {
            this.id = id;
            this.farm_data = farm_data;
            this.member_data = member_data;
            this.start = start;
            this.end = end;
            this.material_data = material_data;
            this.machine_data = machine_data;
            this.content = content;
            this.desc = desc;
            this.task_status = task_status;
            this.season = season;
            this.crop = crop;
            this.farm_total_area = farm_total_area;
            this.create_date = create_date;
            this.owner_name = owner_name;
            this.device_id = device_id;
            this.kuanfu = kuanfu;
        }
    }
}
