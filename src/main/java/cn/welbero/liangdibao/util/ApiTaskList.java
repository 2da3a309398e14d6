/*
 * Holds a list of task summaries with counts as Integer (farm_total, farm_complete, member_count),
 * areas as strings and an isSelect flag.
 */
package cn.welbero.liangdibao.util;

import java.util.List;

public class ApiTaskList {
    public Integer code;
    public List<DataDataBean> data;

    public static class DataDataBean {
        public String member_name;
        public List<String> member_avatar;
        public String start;
        public String task_status;
        public String farm_total_area;
        public String season;
        public Integer id;
        public String create_date;
        public String farm_complete_area;
        public Integer farm_total;
        public String end;
        public Integer member_count;
        public String content;
        public Integer farm_complete;
        /**
         * isSelect starts false for each entry and is not set from the other fields.
         */
        public boolean isSelect = false;
    }
}
