/*
 * Holds only an integer code; the nested DataBean pairs a type with a jin_mu text value.
 */
package cn.welbero.liangdibao.util;

public class ApiGetYield {

    public int code;

    public int getCode() {
        return code;
    }

    public static class DataBean {

        public String type;
        public String jin_mu;

        public String getType() {
            return type;
        }

        public String getJin_mu() {
            return jin_mu;
        }
    }
}
