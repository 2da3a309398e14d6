/*
 * Reply with a status code and a list of deals. Each deal has id, received, area, address, name,
 * mobile, image, price and date as strings and an int mode.
 */
package cn.welbero.liangdibao.util;

import java.io.Serializable;
import java.util.List;

public class ApiGetDealList {

    public int code;
    public List<DataBean> data;

    public int getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * Serializable, so a single deal can be put whole into an Intent extra or a Bundle; every
     * field is a String or an int, and both serialize as they are.
     */
    public static class DataBean implements Serializable {

        public String id;
        public String received;
        public String area;
        /**
         * The only int field; it is zero when absent.
         */
        public int mode;
        public String address;
        public String name;
        public String mobile;
        public String image;
        public String price;
        public String date;

        public String getId() {
            return id;
        }

        public String getReceived() {
            return received;
        }

        public String getArea() {
            return area;
        }

        public int getMode() {
            return mode;
        }

        public String getAddress() {
            return address;
        }

        public String getName() {
            return name;
        }

        public String getMobile() {
            return mobile;
        }

        public String getImage() {
            return image;
        }

        public String getPrice() {
            return price;
        }

        public String getDate() {
            return date;
        }
    }
}
