/*
 * Holds an int code and a DataBean with one share string.
 */
package cn.welbero.liangdibao.util;

public class ApiOrderType {

    public int code;
    public DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * DataBean is an inner, non-static class, so each instance belongs to an enclosing
     * ApiOrderType and is created as outer.new DataBean().
     */
    public class DataBean {
        public String share;

        public String getShare() {
            return share;
        }

        public void setShare(String share) {
            this.share = share;
        }
    }

}
