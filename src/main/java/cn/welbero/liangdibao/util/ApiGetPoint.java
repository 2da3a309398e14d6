/*
 * Bean for a response with an int code and a DataBean of two string fields, each read and written
 * through plain accessors.
 */
package cn.welbero.liangdibao.util;

import java.io.Serializable;

public class ApiGetPoint {

    /**
     * code : 200
     * data : {"is_sign":"0","total":"3"}
     */

    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Both values arrive as text, "0" and "3" in the example. Integer.parseInt(getTotal()) yields
     * 3, and throws NumberFormatException if total is null or empty.
     */
    public static class DataBean implements Serializable {
        /**
         * is_sign : 0
         * total : 3
         */

        private String is_sign;
        private String total;

        public String getIs_sign() {
            return is_sign;
        }

        public String getTotal() {
            return total;
        }

        public void setIs_sign(String is_sign) {
            this.is_sign = is_sign;
        }

        public void setTotal(String total) {
            this.total = total;
        }
    }
}
