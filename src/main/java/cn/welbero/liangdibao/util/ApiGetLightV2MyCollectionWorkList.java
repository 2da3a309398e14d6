/*
 * Holds an int code and a list of entries whose fields are all strings, including numeric-looking
 * ones, with a getter per field and no setters.
 */
package cn.welbero.liangdibao.util;

import java.util.List;

public class ApiGetLightV2MyCollectionWorkList {

    public int code;
    public List<DataBean> data;

    public int getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        public String id;
        public String type;
        public String address;
        public String worktime;
        /**
         * area_num is text; summing or comparing areas means parsing first, e.g. "3.5" with
         * Double.parseDouble, which throws for null or non-numeric text.
         */
        public String area_num;
        public String needtime;
        public String desc;
        /**
         * category is one string here, not a list as in the operator entries.
         */
        public String category;
        public String image;
        public String refresh_time;

        public String getId() {
            return id;
        }

        public String getType() {
            return type;
        }

        public String getAddress() {
            return address;
        }

        public String getWorktime() {
            return worktime;
        }

        public String getArea_num() {
            return area_num;
        }

        public String getNeedtime() {
            return needtime;
        }

        public String getDesc() {
            return desc;
        }

        public String getCategory() {
            return category;
        }

        public String getImage() {
            return image;
        }

        public String getRefresh_time() {
            return refresh_time;
        }
    }
}
