/*
 * Holds a status code and a DataBean of start, end and status text. There are no setters, so the
 * public fields can only be assigned directly.
 */
package cn.welbero.liangdibao.util;

import java.io.Serializable;

public class ApiGetNoAd {

    public int code;
    public DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable{

        public String end;
        public String start;
        public String status;

        public String getEnd() {
            return end;
        }

        public String getStart() {
            return start;
        }

        public String getStatus() {
            return status;
        }
    }
}
