/*
 * Holds a machine_num string and a machine_list whose id is a primitive int. A missing id
 * therefore reads as 0 rather than null, unlike the Integer id in ApiTaskMapMachine.
 */
package cn.welbero.liangdibao.util;

import java.util.List;

public class ApiTaskMapMachineV2 {
    public int code;
    public DataDataBean data;

    public static class DataDataBean {
        public String machine_num;
        public List<MachineListDataBean> machine_list;

        public static class MachineListDataBean {
            public String name;
            public String image;
            public String sn;
            public int id;
            public String is_online;
            public String brand;
            public String type;
            public String address;
        }
    }
}
