/*
 * Holds an int code and a list of groups, each a first string with a sub list of items; items
 * carry strings plus one boolean that, unlike the rest, has a setter.
 */
package cn.welbero.liangdibao.util;

import java.util.List;

public class ApiGetNJProductBrand {

    public int code;
    public List<DataBean> data;

    public int getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        public List<SubBean> sub;
        public String first;

        public List<SubBean> getSub() {
            return sub;
        }

        public String getFirst() {
            return first;
        }

        public static class SubBean {

            /**
             * Defaults to false and can be flipped with setaBoolean after the item is built; its
             * getter is named isaBoolean.
             */
            public boolean aBoolean;
            public String id;
            public String name;
            public String pic;

            public boolean isaBoolean() {
                return aBoolean;
            }

            public void setaBoolean(boolean aBoolean) {
                this.aBoolean = aBoolean;
            }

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
}
