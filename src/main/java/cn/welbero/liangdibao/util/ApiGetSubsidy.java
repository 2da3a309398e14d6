/*
 * Holds a code and three string lists of filter choices, read and written through plain accessors.
 */
package cn.welbero.liangdibao.util;

import java.io.Serializable;
import java.util.List;

public class ApiGetSubsidy {

    /**
     * code : 200
     * data : {"year":["2020","2019","2018","2017","2016","2015","2014","2013","2012","2011"],"region":["中央","江苏","安徽","山东","河南","河北","山西","内蒙古","辽宁","吉林","黑龙江","新疆","甘肃","黄淮海","长江流域","东北区","西北区","南方区"],"pinyin":["zhongyangxunlian","jiangsu","anhui","shandong","henan","hebei","shanxi","neimeng","liaoning","jilin","heilongjiang","xinjiang","gansu","huanghuaihai","changjiang","dongbei","xibei","nanfang"]}
     */

    public int code;
    public DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {
        /**
         * Newest first in the example, so index 0 holds the latest year.
         */
        private List<String> year;
        /**
         * In the example, region and pinyin both have 18 entries, and each index pairs one with
         * the other. For instance, index 1 is 江苏 in one list and jiangsu in the other, so both
         * lists must keep the server's order.
         */
        public List<String> region;
        public List<String> pinyin;

        public List<String> getPinyin() {
            return pinyin;
        }
        public List<String> getRegion() {
            return region;
        }
        public List<String> getYear() {
            return year;
        }
        public void setPinyin(List<String> pinyin) {
            this.pinyin = pinyin;
        }
        public void setRegion(List<String> region) {
            this.region = region;
        }
        public void setYear(List<String> year) {
            this.year = year;
        }
    }
}
