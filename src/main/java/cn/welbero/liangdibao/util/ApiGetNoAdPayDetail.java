/*
 * Holds a code and a list of entries, each pairing a price with a date, both as text.
 */
package cn.welbero.liangdibao.util;

import java.util.List;

public class ApiGetNoAdPayDetail {

    public int code;
    public List<DataBean> data;

    public int getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        /**
         * price stays a String, so parse it before doing arithmetic.
         */
        public String price;
        public String date;

        public String getPrice() {
            return price;
        }

        public String getDate() {
            return date;
        }
    }
}
