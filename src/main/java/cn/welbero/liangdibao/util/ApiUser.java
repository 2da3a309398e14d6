/*
 * Holds a code and one nested user profile. It has a token, user id, name, mobile, avatar, city,
 * device mac and sn, type, two identity values and a status, all as Strings.
 */
package cn.welbero.liangdibao.util;

public class ApiUser {

    public int code;
    public DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * Every field starts as null until assigned, so check the token before using it.
         */
        public String api_token;
        public String user_id;
        public String name;
        public String mobile;
        public String avatar;
        public String city;
        public String mac;
        public String sn;
        public String type;
        public String identity;
        /**
         * identity and identity_v2 are separate fields with no link in code, so reading one never
         * falls back to the other.
         */
        public String identity_v2;
        public String weidian_status;

        public String getApi_token() {
            return api_token;
        }

        public String getUser_id() {
            return user_id;
        }

        public String getName() {
            return name;
        }

        public String getMobile() {
            return mobile;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getCity() {
            return city;
        }

        public String getMac() {
            return mac;
        }

        public String getSn() {
            return sn;
        }

        public String getType() {
            return type;
        }

        public String getIdentity() {
            return identity;
        }

        public String getIdentity_v2() {
            return identity_v2;
        }

        public String getWeidian_status() {
            return weidian_status;
        }
    }
}
