/*
 * Holds a group lookup response in public fields; the boxed code may be null.
 */
package cn.welbero.liangdibao.util;

public class ApiGroupInfo {

    public Integer code;
    public DataDataBean data;

    public static class DataDataBean {

        public String id;
        public String name;
        public String type;
    }
}
