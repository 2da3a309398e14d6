/*
 * Holds a response with an Integer code and one data object. That object holds num and com strings
 * and a subdata list whose entries carry context, kuaidi_status and time.
 */
package cn.welbero.liangdibao.util;

import java.util.List;

public class ApiOrderAddress {

    /**
     * Fields are public as well as having accessors, so both routes read and write the same value.
     * The boxed Integer is null when unset, and unboxing it to int then throws
     * NullPointerException.
     */
    public Integer code;
    public DataDataBean data;

    public Integer getCode() {
        return code;
    }

    public DataDataBean getData() {
        return data;
    }

    public void setCode(Integer code) {
        this.code = code;
    }

    public void setData(DataDataBean data) {
        this.data = data;
    }

    public static class DataDataBean {

        public String num;
        public List<SubDataBean> subdata;
        public String com;

        public String getCom() {
            return com;
        }

        public String getNum() {
            return num;
        }

        public List<SubDataBean> getSubdata() {
            return subdata;
        }

        public void setCom(String com) {
            this.com = com;
        }

        public void setNum(String num) {
            this.num = num;
        }

        public void setSubdata(List<SubDataBean> subdata) {
            this.subdata = subdata;
        }
    }

    /**
     * SubDataBean has no accessors, so its three strings are read directly as public fields.
     */
    public static class SubDataBean {

        public String context;
        public String kuaidi_status;
        public String time;
    }
}
