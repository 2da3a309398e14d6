/*
 * Holds an int code and one saved farm record whose area_num, perimeter, date and other details
 * are all strings.
 */
package cn.welbero.liangdibao.util;

public class ApiServiceSaveFarm {

    public int code;
    public DataDataBean data;


    public static class DataDataBean {
        public String area_num;
        public String date;
        public String image;
        public String address;
        public String perimeter;
        public String id;
        public String name;
    }
}
