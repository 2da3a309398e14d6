/*
 * Response holder: a status code, a list of strings, and a separate list of name/id entries that
 * each carry a selection flag.
 */
package cn.welbero.liangdibao.util;

import java.util.List;

public class ApiTaskMapOwner {

    public Integer code;
    public List<String> data;
    public List<DataDataBean> dataX;

    public static class DataDataBean {

        public String name;
        public String id;
        public boolean isChoose;

        public DataDataBean() {

        }

        public DataDataBean(String name) {
            this.name = name;
        }

        /**
         * The id stays null here, and the name-only constructor also leaves isChoose false.
         */
        public DataDataBean(String name, boolean isChoose) {
            this.name = name;
            this.isChoose = isChoose;
        }
    }
}
