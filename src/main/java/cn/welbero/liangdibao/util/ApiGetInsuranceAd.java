/*
 * Holds an int code and a list of entries made of three strings; the fields are public, so the
 * getters add no protection and nothing is checked.
 */
package cn.welbero.liangdibao.util;

import java.util.List;

public class ApiGetInsuranceAd {

    public int code;
    public List<DataBean> data;

    public int getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        public String image;
        public String info;
        public String value;

        public String getImage() {
            return image;
        }

        public String getInfo() {
            return info;
        }

        public String getValue() {
            return value;
        }
    }
}
