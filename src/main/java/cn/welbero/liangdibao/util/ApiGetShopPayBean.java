/*
 * Holds a code and the parameters of a payment request, all as public string fields.
 */
package cn.welbero.liangdibao.util;

import com.google.gson.annotations.SerializedName;

public class ApiGetShopPayBean {

    /**
     * data : {"appid":"<app_id>","noncestr":"<nonce_str>","package":"Sign=WXPay","partnerid":"<partner_id>","prepayid":"<prepay_id>","timestamp":"1639828251","sign":"<sign>"}
     * code : 1
     */

    public Integer code;
    public DataDataBean data;

    public static class DataDataBean {
        /**
         * appid : <app_id>
         * noncestr : <nonce_str>
         * package : Sign=WXPay
         * partnerid : <partner_id>
         * prepayid : <prepay_id>
         * timestamp : 1639828251
         * sign : <sign>
         */

        public String appid;
        public String noncestr;

        @SerializedName("package")
        public String packageX;
        public String partnerid;
        public String prepayid;
        /**
         * Kept as digit text so it can be passed on unchanged, with no loss from number
         * formatting.
         */
        public String timestamp;
        public String sign;

        public String package1;
    }
}
