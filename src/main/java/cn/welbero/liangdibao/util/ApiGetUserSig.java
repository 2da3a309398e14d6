/*
 * Holds an int code and a DataBean with tim_user_id and tim_user_sig strings, both public and also
 * reachable through accessors.
 */
package cn.welbero.liangdibao.util;

import java.io.Serializable;

public class ApiGetUserSig {


    /**
     * code : 200
     * data : {"tim_user_id":"mobile_<phone>","tim_user_sig":"<user_sig>","authen":1}
     */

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
     * Serializable, so it can go through Java serialization on its own, apart from the outer
     * response, which is not.
     */
    public static class DataBean implements Serializable {

        public String tim_user_id;
        public String tim_user_sig;

        public String getTim_user_id() {
            return tim_user_id;
        }

        public String getTim_user_sig() {
            return tim_user_sig;
        }

        public void setTim_user_id(String tim_user_id) {
            this.tim_user_id = tim_user_id;
        }

        public void setTim_user_sig(String tim_user_sig) {
            this.tim_user_sig = tim_user_sig;
        }
    }
}
