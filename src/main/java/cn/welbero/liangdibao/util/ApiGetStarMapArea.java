/*
 * Models a region tree. The response's data carries its own statusCode and an inner object whose
 * states list holds province entries, each with a list of city entries. Every class here is
 * Serializable, so the whole tree can go through Java serialization.
 */
package cn.welbero.liangdibao.util;

import java.io.Serializable;
import java.util.List;

public class ApiGetStarMapArea implements Serializable {

    public Integer code;
    public DataDataBean data;


    public static class DataDataBean implements Serializable {

        public Integer statusCode;

        public DataDataBean_ data;



        public static class DataDataBean_ implements Serializable {
            public List<StatesDataBean> states;

            public static class StatesDataBean implements Serializable {
                /**
                 * code : 110000
                 * coords :
                 * name : 北京市
                 * level : province
                 * citys : [{"code":"110100","coords":"116.405285|39.904989","name":"北京城区","level":"city","districts":[]}]
                 */

                public String code;
                /**
                 * Empty for the province in the example and two numbers joined by a pipe for the
                 * city. Split on "\\|", because String.split takes a regex and a bare "|" matches
                 * the empty string.
                 */
                public String coords;
                public String name;
                public String level;
                /**
                 * Spelled citys to match the response key.
                 */
                public List<CitiesDataBean> citys;
            }

            public static class CitiesDataBean implements Serializable {

                /**
                 * code : 110100
                 * coords : 116.405285|39.904989
                 * name : 北京城区
                 * level : city
                 * districts : []
                 */

                public String code;
                public String coords;
                public String name;
                public String level;
            }
        }
    }
}
