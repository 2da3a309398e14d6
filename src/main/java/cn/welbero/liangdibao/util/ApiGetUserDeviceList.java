/*
 * Holds a code and a list of device entries, each with mac, sn, name, type, id and a selection
 * flag, all as Strings.
 */
package cn.welbero.liangdibao.util;

import java.util.List;

public class ApiGetUserDeviceList {

    public int code;
    public List<DataBean> data;

    public int getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        public String mac;
        /**
         * is_select is the only field with a setter, so an entry can be re-marked after it is
         * built.
         */
        public String is_select;
        public String sn;
        public String name;
        public String type;
        public String id;

        public DataBean() {
        }

        /**
         * Parameter order is id, name, mac, sn, is_select, type, unlike the field order; all are
         * String, so a swapped argument compiles silently.
         */
        public DataBean(String id, String name, String mac, String sn, String is_select, String type) {
            this.id = id;
            this.name = name;
            this.mac = mac;
            this.sn = sn;
            this.is_select = is_select;
            this.type = type;
        }

        public String getMac() {
            return mac;
        }

        public String getIs_select() {
            return is_select;
        }

        public void setIs_select(String is_select) {
            this.is_select = is_select;
        }

        public String getSn() {
            return sn;
        }

        public String getName() {
            return name;
        }

        public String getType() {
            return type;
        }

        public String getId() {
            return id;
        }
    }
}
