/*
 * Holds a status code plus a list of product entries, each a flat set of text fields: id, picture
 * reference, name, brand, category and factory.
 */
package cn.welbero.liangdibao.util;

import java.util.List;

public class ApiGetNJProductHome {

    public int code;
    /**
     * Null until assigned; getData hands back this same list, not a copy.
     */
    public List<DataBean> data;

    public int getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        public String id;
        public String pic;
        public String name;
        public String brand;
        public String category;
        public String factory;

        public String getId() {
            return id;
        }

        public String getPic() {
            return pic;
        }

        public String getName() {
            return name;
        }

        public String getBrand() {
            return brand;
        }

        public String getCategory() {
            return category;
        }

        public String getFactory() {
            return factory;
        }
    }
}
