/*
 * Material library reply with an int code and a list of entries whose id is an int and whose other
 * fields, all with an m prefix, are text.
 */
package cn.welbero.liangdibao.util;

import java.util.List;

public class ApiMaterielLib {

    public int code;
    public List<DataBean> data;

    public static class DataBean {
        public int id;
        public String mBrand;
        public String mDate;
        public String mLitre;
        public String mName;
        public String mNum;
        public String mWeight;
        public String mYear;
    }
}
