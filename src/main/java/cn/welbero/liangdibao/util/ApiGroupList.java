/*
 * Holds a group list response: a boxed code, a creation flag and a list of group entries.
 */
package cn.welbero.liangdibao.util;

import java.util.List;

public class ApiGroupList {

    public Integer code;
    public DataDataBean data;

    public static class DataDataBean {

        public Integer is_create;
        public List<GroupDataDataBean> group_data;

        public static class GroupDataDataBean {

            public String id;
            public String name;
            public String type;
            public String role;
            /**
             * farm_count is numeric but farm_area is text and needs parsing.
             */
            public Integer farm_count;
            public String farm_area;
            public Integer is_default;
        }
    }
}
