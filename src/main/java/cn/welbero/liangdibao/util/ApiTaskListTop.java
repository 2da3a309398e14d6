/*
 * Holds a task overview: a top section whose left part pairs complete and total strings for area,
 * farm and task. It also holds a list of task entries shaped like the ApiTaskList entries, but
 * with every count and the id as strings.
 */
package cn.welbero.liangdibao.util;

import java.util.List;

public class ApiTaskListTop {

    public int code;
    public DataDataBean data;



    public static class DataDataBean {
        public TopDataBean top;
        public List<ListDataBean> list;

        public static class TopDataBean {
            public LeftDataBean left;

            public static class LeftDataBean {

                public AreaDataBean area;
                public FarmDataBean farm;

                public TaskDataBean task;


                /**
                 * complete and total are strings, so a ratio needs parsing first. With complete
                 * "3" and total "4", Double.parseDouble gives 3/4 = 0.75, while a total of "0"
                 * gives Infinity or NaN in double division.
                 */
                public static class TaskDataBean {
                    public String complete;
                    public String total;
                }

                public static class FarmDataBean {

                    public String complete;
                    public String total;
                }

                public static class AreaDataBean {
                    public String complete;
                    public String total;
                }
            }
        }

        public static class ListDataBean {



            public String content;

            public List<String> member_avatar;
            public String member_name;
            public String niandu;

            public String start;
            public String task_status;
            public String end;

            public String farm_total_area;

            public String id;

            public String create_date;
            public String farm_complete_area;
            public String farm_total;

            public String member_count;

            public String farm_complete;

            public boolean isSelect = false;

        }
    }
}
