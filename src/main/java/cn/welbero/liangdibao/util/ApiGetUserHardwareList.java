/*
 * Holds only an integer code. The nested DataBean is a separate hardware record with name, sn,
 * mac, type, a selection flag and id. It has no setters, but its public fields can still be
 * assigned directly.
 */
package cn.welbero.liangdibao.util;

public class ApiGetUserHardwareList {

    public int code;

    public int getCode() {
        return code;
    }

    public static class DataBean {

        public String name;
        public String sn;
        public String mac;
        public String type;
        public String is_select;
        public String id;

        public DataBean() {
        }

        /**
         * Parameter order is id, name, mac, sn, is_select, type; all are String, so a swapped
         * argument compiles silently.
         */
        public DataBean(String id, String name, String mac, String sn, String is_select, String type) {
            this.id = id;
            this.name = name;
            this.mac = mac;
            this.sn = sn;
            this.is_select = is_select;
            this.type = type;
        }

        public String getName() {
            return name;
        }

        public String getSn() {
            return sn;
        }

        public String getMac() {
            return mac;
        }

        public String getType() {
            return type;
        }

        public String getIs_select() {
            return is_select;
        }

        public String getId() {
            return id;
        }
    }
}
