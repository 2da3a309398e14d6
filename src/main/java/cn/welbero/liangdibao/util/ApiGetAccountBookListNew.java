/*
 * Reply shaped like ApiGetAccountBookList but with six totals instead of two: income and pay for
 * last month, the current month and the current year, all as strings. Its entries carry the same
 * fields as that class, declared in a different order, and type is again the only int.
 */
package cn.welbero.liangdibao.util;

import java.util.List;

public class ApiGetAccountBookListNew {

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
         * Each period is its own pair of fields, and none of them is computed from sub_data here,
         * so they agree with the entries only as far as the reply makes them agree.
         */
        public String last_month_income;
        public String last_month_pay;
        public String current_month_income;
        public String current_month_pay;
        public String current_year_income;
        public String current_year_pay;

        public List<SubDataBean> getSub_data() {
            return sub_data;
        }

        public String getLast_month_income() {
            return last_month_income;
        }

        public String getLast_month_pay() {
            return last_month_pay;
        }

        public String getCurrent_month_income() {
            return current_month_income;
        }

        public String getCurrent_month_pay() {
            return current_month_pay;
        }

        public String getCurrent_year_income() {
            return current_year_income;
        }

        public String getCurrent_year_pay() {
            return current_year_pay;
        }

        public static class SubDataBean {

            public String date;
            public String id;
            public String name;
            public String price;
            public String remarks;
            /**
             * Zero when the reply has no type; every other entry field is null in that case.
             */
            public int type;

            public String getDate() {
                return date;
            }

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getPrice() {
                return price;
            }

            public String getRemarks() {
                return remarks;
            }

            public int getType() {
                return type;
            }
        }
    }
}
