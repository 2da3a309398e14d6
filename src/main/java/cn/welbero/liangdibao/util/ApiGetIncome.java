/*
 * Holds an int code and a single data object whose fields are all strings apart from a list of
 * photo strings; nothing is parsed or validated.
 */
package cn.welbero.liangdibao.util;

import java.util.List;

public class ApiGetIncome {

    public int code;
    /**
     * data is one object, not a list, and stays null until assigned.
     */
    public DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        public String name;
        public String field_owner_name;
        public String field_owner_mobile;
        public String received;
        public String area;
        /**
         * area and price are kept as text, so arithmetic needs a parse first, e.g. "12.5" through
         * Double.parseDouble, which throws on null or non-numeric text.
         */
        public String price;
        public String date;
        public String remarks;
        public List<String> photo;

        public String getName() {
            return name;
        }

        public String getField_owner_name() {
            return field_owner_name;
        }

        public String getField_owner_mobile() {
            return field_owner_mobile;
        }

        public String getReceived() {
            return received;
        }

        public String getArea() {
            return area;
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
