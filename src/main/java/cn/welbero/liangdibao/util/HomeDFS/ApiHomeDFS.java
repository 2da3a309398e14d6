/*
 * Mirrors the JSON-shaped response of the home goods feed. The top level carries time, state,
 * message and error strings plus data; data holds dataInfo with the item list and the tab list.
 * Each list item carries its content type, goods name, sales and market prices, image URL, an
 * optional promotion and a crops list. HomeDFSAdapter reads conType, goods_name, price_sales,
 * goods_marketprice, promotion.aName and image from these items.
 */
package cn.welbero.liangdibao.util.HomeDFS;

import java.util.List;

public class ApiHomeDFS {

    public String time;
    public String state;
    public String message;
    public String error;

    public DataBean data;

    /**
     * Nested classes here are inner (non-static) classes, so each instance belongs to an enclosing
     * ApiHomeDFS instance.
     */
    public class DataBean {

        public DataInfoBean dataInfo;
        public List<TabBean> tabs;

    }


    public class DataInfoBean {

        public boolean isRandomSort;
        public String tabId;
        public List<DataInfoListBean> list;

    }


    /**
     * price_sales is a decimal string that the adapter splits at the dot into whole and fractional
     * parts.
     */
    public class DataInfoListBean {

        public String conType;
        public String goods_id;
        public String goods_marketprice;
        public String goods_name;
        public String id;
        public String image;
        public String likesCount;
        public String price_sales;
        public PromotionBean promotion;
        public String title;
        public List<CropsBean> crops;


    }

    /**
     * Only aName is read by the adapter, to decide whether a promotion label is shown.
     */
    public class PromotionBean {

        public String aId;
        public String aName;
        public String aType;
        public String promotionPrice;
    }

    public class CropsBean {

        public String color;
        public String id;
        public String image;
        public String name;
    }

    public class TabBean {

        public String id;
        public String name;
    }
}
