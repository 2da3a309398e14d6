/*
 * Response holder: a status code and a list of entries with name, id, sn and a selection flag.
 */
package cn.welbero.liangdibao.util;

import java.util.List;

public class ApiTerminalListData {

    public Integer code;
    public List<DataDataBean> data;

    public static class DataDataBean {

        public String name;
        public String id;
        public String sn;
        public boolean isChoose;
    }
}
