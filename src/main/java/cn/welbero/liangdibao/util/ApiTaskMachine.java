/*
 * Holds a list of machines with name and id strings and an isChoose flag; the one-argument
 * constructor sets only name, leaving id null.
 */
package cn.welbero.liangdibao.util;

import java.util.List;

public class ApiTaskMachine {

    public Integer code;
    public List<DataDataBean> data;

    public static class DataDataBean {
        public boolean isChoose = false;
        public DataDataBean(String name) {
            this.name = name;
        }

        public DataDataBean() {
        }

        public String name;
        public String id;


    }
}
