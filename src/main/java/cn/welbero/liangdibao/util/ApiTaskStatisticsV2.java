/*
 * Response holder with a status code and one data object split into a summary and a per-item list.
 * The summary's left side holds three complete/total pairs, for area, farm and task. Its right
 * side is a list of name/area entries. Every value is kept as a String, so any arithmetic needs
 * parsing first.
 */
package cn.welbero.liangdibao.util;

import java.util.List;

public class ApiTaskStatisticsV2 {

    public Integer code;
    public DataDataBean data;

    public static class DataDataBean {

        public TopDataBean top;
        public List<ListDataBean> list;

        public static class TopDataBean {
            public LeftDataBean left;
            public List<RightDataBean> right;

            public static class LeftDataBean {

                public AreaDataBean area;
                public FarmDataBean farm;
                public TaskDataBean task;

                public static class AreaDataBean {

                    public String complete;
                    public String total;
                }

                public static class FarmDataBean {

                    public String complete;
                    public String total;
                }

                public static class TaskDataBean {

                    public String complete;
                    public String total;
                }
            }

            public static class RightDataBean {

                public String area;
                public String name;
            }
        }

        /**
         * Each row repeats the complete/total pattern for tasks, farms and farm area, again as
         * text.
         */
        public static class ListDataBean {

            public String task_complete;
            public String task_total;
            public String farm_complete;
            public String farm_total;
            public String id;
            public String content;
            public String farm_total_area;
            public String farm_complete_area;
        }
    }
}
