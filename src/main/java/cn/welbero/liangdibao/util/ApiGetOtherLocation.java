/*
 * Maps a response made of an int code and a data object. The nested DataBean is a Serializable
 * pair of string fields with plain accessors.
 */
package cn.welbero.liangdibao.util;

import java.io.Serializable;

/**
 * 获取getOtherUserLocation数据bean
 */
public class ApiGetOtherLocation {

    /**
     * code : 2000
     * data : {"is_location":"0","type":""}
     */
    private int code;
    private ApiLightGetOperatorLocation.DataBean data;

    public int getCode() {
        return code;
    }

    public ApiLightGetOperatorLocation.DataBean getData() {
        return data;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(ApiLightGetOperatorLocation.DataBean data) {
        this.data = data;
    }

    /**
     * In the example, is_location is "0" and type is empty, both as strings. Compare them with
     * equals, as in "0".equals(getIs_location()), which returns false instead of throwing when the
     * value is null.
     */
    public static class DataBean implements Serializable{
        /**
         * is_location : 0
         * type :
         */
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
