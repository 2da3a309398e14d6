package cn.welbero.liangdibao.util;

import java.util.List;

public class ApiGetInsurance {

    public int code;
    public List<DataBean> data;

    public int getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * Each entry describes one policy with string fields only, read through public fields and
     * plain getters, so any unset field comes back null.
     */
    public static class DataBean {

        public String product_name;
        public String url;
        public String policy_id;
        public String insured_name;
        /**
         * begin and end are plain strings, and nothing here checks that begin comes before end.
         */
        public String begin;
        public String end;

        public String getProduct_name() {
            return product_name;
        }

        public String getUrl() {
            return url;
        }

        public String getPolicy_id() {
            return policy_id;
        }

        public String getInsured_name() {
            return insured_name;
        }

        public String getBegin() {
            return begin;
        }

        public String getEnd() {
            return end;
        }
    }
}
