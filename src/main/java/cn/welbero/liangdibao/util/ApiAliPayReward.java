/*
 * Payment order response: a status code plus an order id and an order info string.
 */
package cn.welbero.liangdibao.util;

public class ApiAliPayReward {
    public Integer code;
    public DataDataBean data;

    public static class DataDataBean {
        public Integer order_id;
        public String order_info;
    }
}
