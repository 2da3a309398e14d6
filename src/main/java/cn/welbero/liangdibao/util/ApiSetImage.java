/*
 * code is a String here, unlike most sibling classes, and data holds one image String.
 */
package cn.welbero.liangdibao.util;

public class ApiSetImage {

    public String code;
    public DataBean data;

    public String getCode() {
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
