/*
 * Machine map reply whose data is a single object holding a machine list and per-type counts,
 * rather than a list as in ApiMachineMapData.
 */
package cn.welbero.liangdibao.util;

import java.util.List;

public class ApiMachineMapDataV2 {

    public int code;
    public DataDataBean data;

    public static class DataDataBean {
        public List<MachineListDataBean> machine_list;
        public List<MachineNumDataBean> machine_num;

        public static class MachineListDataBean {
            public String address;
            public String brand;
            /**
             * id is an int here, where ApiMachineMapData keeps it as a String.
             */
            public int id;
            public String image;
            public String is_online;
            public String lat;
            public String lng;
            public String model;
            public String name;
            public String sn;
            public String type;
            public List<SubDataDataBean> sub_data;

            /**
             * These track points name longitude lon, while the enclosing machine entry uses lng.
             */
            public static class SubDataDataBean {
                public String date;
                public String lat;
                public String lon;
            }
        }

        public static class MachineNumDataBean {
            public int num;
            public String type;
        }
    }
}
