/*
 * Holds a parsed contact-list response: a numeric code and a list of name and mobile entries.
 */
package cn.welbero.liangdibao.util.ContactTool;

import java.util.List;

public class ApiContact {

    public Integer code;
    public List<DataDataBean> data;

    public static class DataDataBean {

        public String mobile;
        public String name;
    }
}
