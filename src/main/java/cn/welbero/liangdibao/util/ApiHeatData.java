/*
 * Holds a list of lat and lng pairs as Strings; code here is a String, not a number.
 */
package cn.welbero.liangdibao.util;

import java.util.List;

public class ApiHeatData {

    public String code;
    public List<DataDataBean> data;

    public static class DataDataBean {

        public String lat;
        public String lng;
    }
}
