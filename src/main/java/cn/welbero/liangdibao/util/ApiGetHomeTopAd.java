/*
 * Holds an int code and a list of entries, each pairing an image string with an int type and a
 * value string, through public fields and getters with no checks.
 */
package cn.welbero.liangdibao.util;

import java.util.List;

public class ApiGetHomeTopAd {

    public int code;
    public List<DataBean> data;

    public int getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        public String value;
        public int type;
        public String image;

        public DataBean() {
        }

        /**
         * Arguments run image, type, value, which is not the field order, so swapping the two
         * strings still compiles.
         */
        public DataBean(String image, int type, String value) {
            this.image = image;
            this.type = type;
            this.value = value;
        }

        public String getValue() {
            return value;
        }

        public int getType() {
            return type;
        }

        public String getImage() {
            return image;
        }
    }
}
