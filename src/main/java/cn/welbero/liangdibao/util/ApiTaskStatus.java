/*
 * Response holder: a status code, a list of strings, and a separate list of named entries with an
 * id and a selection flag.
 */
package cn.welbero.liangdibao.util;

import java.util.List;

public class ApiTaskStatus {

    public Integer code;
    public List<String> data;
    public List<DataDataBean> dataX;

    public static class DataDataBean {

        public String name;
        public boolean isChoose = false;

        public String id;

        public DataDataBean(String name, boolean isChoose) {
            this.name = name;
            this.isChoose = isChoose;
        }

        /**
         * Here isChoose keeps its false default and id stays null.
         */
        public DataDataBean(String name) {
            this.name = name;
        }

        public DataDataBean() {

        }
    }
}
