/*
 * Reply with a status code and a list of crops, each with a string name, a string id and a boolean
 * choose flag.
 */
package cn.welbero.liangdibao.util;

import java.util.List;

public class ApiGetCrops {

    public int code;
    public List<DataBean> data;

    public int getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        public String name;
        public String id;
        public boolean choose;

        public String getName() {
            return name;
        }

        public String getId() {
            return id;
        }

        public boolean isChoose() {
            return choose;
        }

        /**
         * The only setter in these replies, so choose can change after the reply is read; it is
         * false when absent.
         */
        public void setChoose(boolean choose) {
            this.choose = choose;
        }
    }
}
