/*
 * Holds a list of goods entries as public String fields under a boxed code.
 */
package cn.welbero.liangdibao.util;

import java.util.List;

public class ApiHomeShop {

    public Integer code;
    public List<DataDataBean> data;

    public static class DataDataBean {

        public String id;
        public String goodsId;
        public String image;
        public String title;
        public String conType;
        public String promotion;
        /**
         * Prices are text; parse them, for instance to BigDecimal, before comparing.
         */
        public String priceSales;
        public String goodsMarketprice;
        public String goodsName;
    }
}
