/*
 * Holds summary values in public fields with no accessors; the Integer counts stay null when
 * absent, and unboxing a null throws.
 */
package cn.welbero.liangdibao.util;

public class ApiGetHome {

    public Integer code;
    public DataDataBean data;

    public static class DataDataBean {
        public String avatar;
        public String farm_area;
        public Integer farm_count;
        public Integer group_id;
        public Integer machine_count;
        public Integer material_count;
        public String name;
        public String role;
    }
}
