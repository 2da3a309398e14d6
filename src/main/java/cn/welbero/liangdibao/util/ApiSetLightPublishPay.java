/*
 * Holds a code and one nested object of payment parameters: app id, partner id, prepay id, nonce,
 * timestamp, signature and a package value, all as Strings.
 */
package cn.welbero.liangdibao.util;

import com.google.gson.annotations.SerializedName;

public class ApiSetLightPublishPay {

    public int code;
    public DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        public String appid;
        public String partnerid;
        public String prepayid;
        public String noncestr;
        public String timestamp;
        public String sign;
        /**
         * Gson reads the JSON key package into packageX, because package is a reserved word in
         * Java and cannot be a field name.
         */
        @SerializedName("package")
        public String packageX;

        public String getAppid() {
            return appid;
        }

        public String getPartnerid() {
            return partnerid;
        }

        public String getPrepayid() {
            return prepayid;
        }

        public String getNoncestr() {
            return noncestr;
        }

        public String getTimestamp() {
            return timestamp;
        }

        public String getSign() {
            return sign;
        }

        public String getPackageX() {
            return packageX;
        }
    }
}
