/*
 * Holds a boxed Integer code and a Data object with one unread count as text.
 */
package cn.welbero.liangdibao.util;

public class ApiGetUnread {

    /**
     * code : 200
     * data : {"unread":"4"}
     */

    private Integer code;
    private Data data;

    /**
     * Returns null when unset, so getCode() == 200 throws NullPointerException;
     * Integer.valueOf(200).equals(getCode()) does not.
     */
    public Integer getCode() {
        return code;
    }

    public Data getData() {
        return data;
    }

    public void setCode(Integer code) {
        this.code = code;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {
        /**
         * unread : 4
         */

        private String unread;

        public String getUnread() {
            return unread;
        }

        public void setUnread(String unread) {
            this.unread = unread;
        }
    }
}
