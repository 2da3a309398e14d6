/*
 * Wraps a string-to-string map, read only through getData.
 */
package cn.welbero.liangdibao.util;

import java.util.Map;

public class ApiGetPublishType2 {

    /**
     * code : 2000
     * data : {"0":"病虫害","1":"道路","2":"水稻农资","3":"玉米","4":"大豆","5":"杂草","6":"果蔬","7":"宝贝交易"}
     */

    private int code;
    /**
     * A JSON object keyed by digit strings, so get("2") finds an entry while get(2) returns null.
     */
    private Map<String,String> data;

    public Map<String, String> getData() {
        return data;
    }
}
