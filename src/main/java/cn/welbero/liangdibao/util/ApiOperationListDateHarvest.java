/*
 * Holds a code string plus a list of DataBean entries, matching the Bale and Subsoiling classes
 * field for field. The nested types are still distinct, so a DataBean from this class cannot be
 * assigned where another class's DataBean is expected.
 */
package cn.welbero.liangdibao.util;

import java.util.List;

public class ApiOperationListDateHarvest {

    private String code;
    private List<DataBean> data;

    public String getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {

        private String area_num;
        private String id;
        /**
         * start_end is one string; nothing here splits it into separate start and end values.
         */
        private String start_end;

        public String getArea_num() {
            return area_num;
        }

        public String getId() {
            return id;
        }

        public String getStart_end() {
            return start_end;
        }

        public void setArea_num(String area_num) {
            this.area_num = area_num;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setStart_end(String start_end) {
            this.start_end = start_end;
        }
    }
}
