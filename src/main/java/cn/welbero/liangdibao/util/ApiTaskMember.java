/*
 * Response holder pairing a status code with a list of name/id entries, each carrying a selection
 * flag that is false unless set.
 */
package cn.welbero.liangdibao.util;

import java.util.List;

public class ApiTaskMember {

    public Integer code;
    public List<DataDataBean> data;

    public static class DataDataBean {

        public String name;
        public String id;

        public boolean isChoose;

        public DataDataBean() {

        }

        public DataDataBean(String name, String id) {
            this.name = name;
            this.id = id;
        }
    }
}
