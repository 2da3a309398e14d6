/*
 * Holds a code and one nested object with a bank name and a bank number, both as text.
 */
package cn.welbero.liangdibao.util;

public class ApiGetUserBankInfo {

    public int code;
    public DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        public String bank_name;
        /**
         * bank_no is a String, so leading zeros are kept.
         */
        public String bank_no;

        public String getBank_name() {
            return bank_name;
        }

        public String getBank_no() {
            return bank_no;
        }
    }
}
