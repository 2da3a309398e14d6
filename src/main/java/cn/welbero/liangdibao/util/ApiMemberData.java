/*
 * Member list reply with a nullable Integer code. Each member holds text fields, lat and lng among
 * them, plus a boolean isChoose that starts false.
 */
package cn.welbero.liangdibao.util;

import java.util.List;

public class ApiMemberData {

    public Integer code;
    public List<DataDataBean> data;

    public static class DataDataBean {
        public String address;
        public String avatar;
        public String date;
        public String id;
        public String id_card_back;
        public String id_card_front;
        public boolean isChoose;
        public String lat;
        public String lng;
        public String mobile;
        public String name;
        public String role;
        public String user_id;
    }
}
