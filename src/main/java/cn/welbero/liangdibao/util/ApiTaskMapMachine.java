/*
 * Holds a list of machine entries with descriptive strings, lng and lat as strings, an Integer id
 * and an is_online string, plus an isChoose flag that starts false.
 */
package cn.welbero.liangdibao.util;

import java.util.List;

public class ApiTaskMapMachine {


    public Integer code;
    public List<DataDataBean> data;

    public static class DataDataBean {
        public boolean isChoose = false;

        public String name;
        public String brand;
        public String type;
        public String address;
        public String model;
        public String sn;
        public String lng;
        public String lat;
        public String image;
        public String desc;
        public String year;
        public Integer id;
        public String is_online;
    }
}
