/*
 * Bean for a list of subsidy records, each a DataBean of thirteen string fields describing one
 * product, its maker, its seller and its prices. Values stay as received: decimals such as "1.300"
 * remain text, empty fields remain empty strings, and surrounding spaces are kept. getData returns
 * the stored list itself.
 */
package cn.welbero.liangdibao.util;

import java.io.Serializable;
import java.util.List;

/**
 * 获取getSubsidyInfo数据bean
 */
public class ApiGetSubsidyInfo {
    /**
     * code : 200
     * data : [{"name":"东北区手工收获机","product_name":"组合式割晒机","id":"60","product_model":"4SD-260","factory":"","distributor":"","subsidy":"1.300","address":"","sales_price":"6.000","state":"黑龙江 ","product_number":"","product_date":"","total_subsidy":"0.390"}]
     */

    private int code;
    /**
     * Null until set, so getData then returns null, not an empty list; check it before iterating.
     */
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {
        /**
         * name : 东北区手工收获机
         * product_name : 组合式割晒机
         * id : 60
         * product_model : 4SD-260
         * factory :
         * distributor :
         * subsidy : 1.300
         * address :
         * sales_price : 6.000
         * state : 黑龙江
         * product_number :
         * product_date :
         * total_subsidy : 0.390
         */

        private String name;
        private String product_name;
        /**
         * Numeric text such as "60". Compare ids as strings or parse both, since "60" and "060"
         * differ as strings.
         */
        private String id;
        private String product_model;
        /**
         * factory, distributor and address are empty strings in the example rather than absent, so
         * an isEmpty check, not only a null check, decides whether to show them.
         */
        private String factory;
        private String distributor;
        /**
         * Decimal text with three fraction digits, e.g. "1.300". new BigDecimal("1.300") keeps
         * scale 3, while Double.parseDouble gives 1.3, so choose by whether trailing zeros matter
         * for display.
         */
        private String subsidy;
        private String address;
        private String sales_price;
        /**
         * Kept exactly as received, so the example value ends in a space; trim it before comparing
         * it with a region name from another list.
         */
        private String state;
        private String product_number;
        private String product_date;
        /**
         * Sent as its own field, "0.390" in the example, and not computed here from subsidy or
         * sales_price.
         */
        private String total_subsidy;

        public String getName() {
            return name;
        }

        public String getProduct_name() {
            return product_name;
        }

        public String getId() {
            return id;
        }

        public String getProduct_model() {
            return product_model;
        }

        public String getFactory() {
            return factory;
        }

        public String getDistributor() {
            return distributor;
        }

        public String getSubsidy() {
            return subsidy;
        }

        public String getAddress() {
            return address;
        }

        public String getSales_price() {
            return sales_price;
        }

        public String getState() {
            return state;
        }

        public String getProduct_number() {
            return product_number;
        }

        public String getProduct_date() {
            return product_date;
        }

        public String getTotal_subsidy() {
            return total_subsidy;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setProduct_name(String product_name) {
            this.product_name = product_name;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setProduct_model(String product_model) {
            this.product_model = product_model;
        }

        public void setFactory(String factory) {
            this.factory = factory;
        }

        public void setDistributor(String distributor) {
            this.distributor = distributor;
        }

        public void setSubsidy(String subsidy) {
            this.subsidy = subsidy;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public void setSales_price(String sales_price) {
            this.sales_price = sales_price;
        }

        public void setState(String state) {
            this.state = state;
        }

        public void setProduct_number(String product_number) {
            this.product_number = product_number;
        }

        public void setProduct_date(String product_date) {
            this.product_date = product_date;
        }

        public void setTotal_subsidy(String total_subsidy) {
            this.total_subsidy = total_subsidy;
        }
    }
}
