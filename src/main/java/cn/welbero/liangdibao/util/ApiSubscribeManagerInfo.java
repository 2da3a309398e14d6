/*
 * Holds a Serializable record with pay_type, price, execute_time and type strings. The nested
 * class is Serializable too, which serializing the outer object requires.
 */
package cn.welbero.liangdibao.util;

import java.io.Serializable;

public class ApiSubscribeManagerInfo  implements Serializable {

    public Integer code;
    public DataDataBean data;

    public static class DataDataBean implements Serializable {

        public String pay_type;
        public String price;
        public String execute_time;
        public String type;

    }
}
