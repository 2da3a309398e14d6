/*
 * Holds a code and one nested object with a single image String.
 */
package cn.welbero.liangdibao.util;

public class ApiSetAvatar {

    public int code;
    public DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        public String image;

        public String getImage() {
            return image;
        }
    }
}
