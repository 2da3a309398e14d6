/*
 * Holds an int code and a flat list of entries with id, name and pic strings, the same item shape
 * as the sub items in ApiGetNJProductBrand but without the boolean.
 */
package cn.welbero.liangdibao.util;

import java.util.List;

public class ApiGetNJProductBrandHome {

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
        public String name;
        public String pic;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getPic() {
            return pic;
        }
    }
}
