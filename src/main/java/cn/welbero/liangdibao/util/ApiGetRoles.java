/*
 * Entries form a tree through children, a list of the same type that is null when unset.
 */
package cn.welbero.liangdibao.util;

import java.util.List;

public class ApiGetRoles {
    public Integer code;
    public List<DataDataBean> data;

    public static class DataDataBean {
        public String name;
        public String value;
        public Integer id;
        public Integer pid;
        public int dep = 0;
        public List<DataDataBean> children;

        public boolean isCheck;
    }
}
