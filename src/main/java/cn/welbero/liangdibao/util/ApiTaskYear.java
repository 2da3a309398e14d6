/*
 * Response holder: a status code, a list of strings, and a separate list of named entries that
 * each carry a selection flag.
 */
package cn.welbero.liangdibao.util;

import java.util.List;

public class ApiTaskYear {

    public Integer code;
    public List<String> data;
    public List<DataDataBean> dataX;

    public static class DataDataBean {

        public String name;
        public boolean isChoose =false;

        public DataDataBean(String name, boolean isChoose) {
            this.name = name;
            this.isChoose = isChoose;
        }

        /**
         * Here isChoose keeps its false default.
         */
        public DataDataBean(String name) {
            this.name = name;
        }

        public DataDataBean() {

        }
    }
}
