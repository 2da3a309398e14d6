/*
 * Holds a code and a single record, not a list, with name, price, date, remarks and a list of
 * photo strings.
 */
package cn.welbero.liangdibao.util;

import java.util.List;

public class ApiGetPay {

    public int code;
    public DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        public String name;
        public String price;
        public String date;
        public String remarks;
        /**
         * photo is a list here, whereas the Pay class keeps photos as one comma-separated String.
         */
        public List<String> photo;

        public String getName() {
            return name;
        }

        public String getPrice() {
            return price;
        }

        public String getDate() {
            return date;
        }

        public String getRemarks() {
            return remarks;
        }

        public List<String> getPhoto() {
            return photo;
        }
    }
}
