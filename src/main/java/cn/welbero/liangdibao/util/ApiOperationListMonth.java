/*
 * Holds a code and a list of date and total pairs.
 */
package cn.welbero.liangdibao.util;

import java.util.List;

public class ApiOperationListMonth {

    public int code;
    public List<DataBean> data;

    public int getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        public String date;
        /**
         * total is text, so parse it before adding totals.
         */
        public String total;

        public String getDate() {
            return date;
        }

        public String getTotal() {
            return total;
        }
    }
}
