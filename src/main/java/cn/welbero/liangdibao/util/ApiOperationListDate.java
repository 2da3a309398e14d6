/*
 * List reply made of a String code and entries holding area_num, id and start_end, all text. These
 * three names also appear as fields of the operation detail beans.
 */
package cn.welbero.liangdibao.util;

import java.util.List;

public class ApiOperationListDate {

    /**
     * Text code, so compare it with equals.
     */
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
        /**
         * No constructor sets values, so each field stays null until its setter runs.
         */
        private String area_num;
        private String id;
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
