/*
 * Machine type options, each with a name, a value and an isChoose flag that starts false.
 */
package cn.welbero.liangdibao.util;

import java.util.List;

public class ApiMachineType {

    public Integer code;
    public List<DataDataBean> data;


    public static class DataDataBean {
        public boolean isChoose;
        public String name;
        public String value;
    }
}
