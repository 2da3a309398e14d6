/*
 * Holds a status code plus a list of entries, each with time, image and json kept as plain
 * strings.
 */
package cn.welbero.liangdibao.util;

import java.util.List;

public class ApiWeatherData {

    public Integer code;
    public List<DataDataBean> data;

    public static class DataDataBean {

        public String time;
        public String image;
        public String json;
    }
}
