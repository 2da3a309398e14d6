/*
 * Response holder: a status code plus a list of people records, each with user fields and a
 * selection flag.
 */
package cn.welbero.liangdibao.util;

import java.util.List;

public class ApiTaskMapPeople {

    public Integer code;
    public List<PeopleDataBean> data;


    public static class PeopleDataBean {

        public String user_id;
        public String name;
        public String role;
        public String mobile;
        public String avatar;

        public boolean isChoose = false;
        public Integer id;

        public PeopleDataBean() {

        }

        /**
         * Sets only name and the numeric id; user_id, role, mobile and avatar stay null.
         */
        public PeopleDataBean(String name, Integer id) {
            this.name = name;
            this.id = id;
        }


    }
}
