/*
 * Holds an Integer code and a data object with a price string and an Integer is_first value.
 */
package cn.welbero.liangdibao.util;

import java.io.Serializable;

public class ApiSubscribeFirst  implements Serializable { //判断是否是第一次订阅

    public Integer code;
    public DataDataBean data;

    public static class DataDataBean implements Serializable {

        public String price;
        public Integer is_first;


    }
}
