/*
 * Reply with a status code and one data object holding the income and pay totals and a list of
 * entries. Each entry has id, price, name, remarks and date as strings and an int type.
 */
package cn.welbero.liangdibao.util;

import java.util.List;

public class ApiGetAccountBookList {

    public int code;
    public DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        public List<SubDataBean> sub_data;
        /**
         * The totals are strings, so sums or comparisons need parsing first, and a missing key
         * leaves them null.
         */
        public String income;
        public String pay;

        public List<SubDataBean> getSub_data() {
            return sub_data;
        }

        public String getIncome() {
            return income;
        }

        public String getPay() {
            return pay;
        }

        public static class SubDataBean {

            public String id;
            public String price;
            /**
             * The only numeric entry field; it is zero when the reply has no type.
             */
            public int type;
            public String name;
            public String remarks;
            public String date;

            public String getId() {
                return id;
            }

            public String getPrice() {
                return price;
            }

            public int getType() {
                return type;
            }

            public String getName() {
                return name;
            }

            public String getRemarks() {
                return remarks;
            }

            public String getDate() {
                return date;
            }
        }
    }
}
