/*
 * Holds an int code and a list of machine subsidy rows whose fields are public and also exposed
 * through getters.
 */
package cn.welbero.liangdibao.util;

import java.util.List;

public class ApiGetSubsidyInfoByMachine {


    /**
     * code : 200
     * data : [{"purchase_model":"","id":"11","product_name":"多旋翼植保无人机","distributor":"华南农业大学","factory":"","subsidy":"0.70","sales_price":"3.50"}]
     */

    public int code;
    /**
     * Public, so callers may read or replace it directly; getData returns the same reference.
     */
    public List<DataBean> data;

    public int getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        /**
         * purchase_model :
         * id : 11
         * product_name : 多旋翼植保无人机
         * distributor : 华南农业大学
         * factory :
         * subsidy : 0.70
         * sales_price : 3.50
         */

        public String purchase_model;
        public String id;
        public String product_name;
        public String distributor;
        public String factory;
        /**
         * Two fraction digits here, "0.70", unlike the three in ApiGetSubsidyInfo. Formatting
         * shared by both must not assume a fixed scale.
         */
        public String subsidy;
        public String sales_price;

        public String getDistributor() {
            return distributor;
        }

        public String getFactory() {
            return factory;
        }

        public String getId() {
            return id;
        }

        public String getProduct_name() {
            return product_name;
        }

        public String getPurchase_model() {
            return purchase_model;
        }

        public String getSales_price() {
            return sales_price;
        }

        public String getSubsidy() {
            return subsidy;
        }
    }
}
