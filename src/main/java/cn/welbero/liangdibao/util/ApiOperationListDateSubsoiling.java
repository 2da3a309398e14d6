/*
 * Carries a code string and a list of DataBean records holding id, area_num and start_end strings,
 * read and written through plain getters and setters.
 */
package cn.welbero.liangdibao.util;

import java.util.List;

public class ApiOperationListDateSubsoiling {

    private String code;
    /**
     * The setter stores the given list reference as is, so later changes made by the caller show
     * through getData.
     */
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
         * area_num and start_end stay strings; any numeric or date use needs parsing by the
         * caller.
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
