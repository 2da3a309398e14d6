/*
 * Holds an int code and one data object containing a list of categories, each a name with its own
 * list of string values, so reaching a value goes data, category list, category, value list.
 */
package cn.welbero.liangdibao.util;

import java.util.List;

public class ApiGetLightV2Config {

    public int code;
    public DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        public List<CategoryBean> category;

        public List<CategoryBean> getCategory() {
            return category;
        }

        public static class CategoryBean {

            public List<String> value;
            public String name;

            public List<String> getValue() {
                return value;
            }

            public String getName() {
                return name;
            }
        }
    }
}
