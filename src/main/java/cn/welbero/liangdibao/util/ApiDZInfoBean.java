/*
 * Response model with a code and a list of entries, each with an id, name, area, category, contact
 * details, an image and a position. The position is held as lng and lat strings, which must be
 * parsed before use as coordinates.
 */
package cn.welbero.liangdibao.util;

import java.util.List;

public class ApiDZInfoBean {
    public String code;
    public List<DataBean> data;

    public class DataBean {
        public String id;
        public String name;
        public String area;
        public String lng;
        public String lat;
        public String category;
        public String refresh_time;
        public String count;
        public String crop;
        public String image;
        public String mobile;
        public String address;
        public String sname;
        public String tim_other_user_id;
    }
}
