/*
 * Keeps data as a raw Gson JsonElement because it may be an array or an object, and converts it on
 * demand with getDataAsList or getDataAsObject. Each of these returns null when data has the other
 * shape, so callers can try both.
 */
package cn.welbero.liangdibao.util;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.List;

public class ApiGetAuthStatus {
    public int code;
    // 可能是数组或对象
    public JsonElement data;

    public static class DataDataBean {

        /**
         * identity :
         * status : 1
         * id : 0
         */

        public String identity;
        public String status;
        public int id;
    }

    /**
     * An empty array gives an empty list, not null; an object or a JSON null gives null.
     */
    public List<DataDataBean> getDataAsList() {
        if (data != null && data.isJsonArray()) {
            Gson gson = new Gson();
            List<DataDataBean> list = new ArrayList<>();
            for (int i = 0; i < data.getAsJsonArray().size(); i++) {
                DataDataBean dataDataBean = gson.fromJson(data.getAsJsonArray().get(i), DataDataBean.class);
                list.add(dataDataBean);
            }
            return list;
        } else {
            return null;
        }
    }

    /**
     * An object with missing keys still yields a bean, with null strings and an id of 0.
     */
    public DataDataBean getDataAsObject() {
        if (data != null && data.isJsonObject()) {
            Gson gson = new Gson();
            return gson.fromJson(data, DataDataBean.class);

        } else {
            return null;
        }
    }
}
