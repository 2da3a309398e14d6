/*
 * Response holder: a status code and a list of per-item rows that mix numeric counts with text
 * values for percent and area.
 */
package cn.welbero.liangdibao.util;

import java.util.List;

public class ApiTaskStatistics {

    public Integer code;
    public List<DataDataBean> data;

    public static class DataDataBean {

        public Integer member_count;
        public Integer task_count;
        public Integer farm_complete;
        public Integer farm_total;
        public String farm_percent;
        public String farm_complete_area;
        public Integer id;
        public String content;
    }


}
