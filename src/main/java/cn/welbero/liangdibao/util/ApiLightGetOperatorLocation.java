/*
 * Wraps an operator-location reply as an int status code and one nested bean whose is_location and
 * type are both kept as text.
 */
package cn.welbero.liangdibao.util;

import java.io.Serializable;

public class ApiLightGetOperatorLocation {
    /**
     * Primitive int, so an unset code reads as 0 rather than null.
     */
    private int code;
    private DataBean data;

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
     * Only this nested bean implements Serializable, and the outer wrapper does not.
     */
    public static class DataBean implements Serializable {
        private String is_location;
        private String type;

        public String getIs_location() {
            return is_location;
        }

        public String getType() {
            return type;
        }

        public void setIs_location(String is_location) {
            this.is_location = is_location;
        }

        public void setType(String type) {
            this.type = type;
        }

    }
}
