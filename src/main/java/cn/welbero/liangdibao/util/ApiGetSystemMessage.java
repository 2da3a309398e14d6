/*
 * Holds only an integer code; the nested DataBean is a separate message record with date, name,
 * value and id.
 */
package cn.welbero.liangdibao.util;

public class ApiGetSystemMessage {

    public int code;

    public int getCode() {
        return code;
    }

    public static class DataBean {

        public String date;
        public String name;
        public String value;
        public String id;

        public DataBean() {
        }

        /**
         * Argument order is name, value, date, id, which differs from the field order; all are
         * String, so a swap still compiles.
         */
        public DataBean(String name, String value, String date, String id) {
            this.name = name;
            this.value = value;
            this.date = date;
            this.id = id;
        }

        public String getDate() {
            return date;
        }

        public String getName() {
            return name;
        }

        public String getValue() {
            return value;
        }

        public String getId() {
            return id;
        }
    }
}
