/*
 * Holds a list of task records, each with string dates, status, crop and season fields, plus
 * member_data and machine_data lists of names.
 */
package cn.welbero.liangdibao.util;

import java.util.List;

public class ApiStatisticsMapFarmTaskInfo {
    public Integer code;
    public List<DataDataBean> data;

    public static class DataDataBean {
        public String remarks;
        public String start;
        public String task_status;
        public String is_task_complete;
        public String season;
        public String owner_name;
        public String id;
        public String create_date;
        public String end;
        public String crop;
        public String content;
        /**
         * isChoose starts false and is independent of task_status and is_task_complete.
         */
        public boolean isChoose;

        public List<MemberDataDataBean> member_data;
        public List<MachineDataDataBean> machine_data;

        public static class MemberDataDataBean {
            public String name;
        }

        public static class MachineDataDataBean {
            public String name;
        }
    }
}
