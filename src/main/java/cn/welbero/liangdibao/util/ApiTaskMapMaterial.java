/*
 * Holds a list of materials with an isChoose flag, descriptive strings and an Integer id.
 */
package cn.welbero.liangdibao.util;

import java.util.List;

public class ApiTaskMapMaterial {

    public Integer code;
    public List<DataDataBean> data;

    public static class DataDataBean {
        public boolean isChoose = false;
        public String name;
        public String type;
        public String brand;
        public String year;
        public String storage_time;
        public Integer id;


        public String weight_volume;//重量或体积
        /**
         * unit_num and unit_sign start as empty strings, not null, so concatenating them never
         * inserts the text null unless they are later set to null.
         */
        public String unit_num = "";//数量
        public String  unit_sign = "";//单位
    }
}
