/*
 * Both fields are boxed Integer and tied to their JSON keys by @SerializedName. Either is null
 * when unset, and unboxing it to int then throws NullPointerException.
 */
package cn.welbero.liangdibao.util;

import com.google.gson.annotations.SerializedName;

public class ApiGetOrderStatus {

    /**
     * code : 1
     * data : {"status":1}
     */

    @SerializedName("code")
    public Integer code;
    @SerializedName("data")
    public DataDTO data;

    public static class DataDTO {
        /**
         * status : 1
         */

        @SerializedName("status")
        public Integer status;
    }
}
