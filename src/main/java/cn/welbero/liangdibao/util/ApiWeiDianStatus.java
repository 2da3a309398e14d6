/*
 * Response holder with status and data sub-objects, code, reason and two boolean flags, plus two
 * static parameter holders.
 */
package cn.welbero.liangdibao.util;

public class ApiWeiDianStatus {

    public WDStatus status;
    public WDData data;
    public String code;
    public String reason;
    public boolean result;
    public boolean ok;

    public static class WDParam {

        public String telephone;
        public String countryCode;
        public String openUserId;
        public String clientId;
    }

    public static class WDPublic {

        public String method;
        public String version;
        public String access_token;
    }

    /**
     * This is a non-static inner class, so constructing it directly needs an enclosing
     * ApiWeiDianStatus instance; the same holds for WDData.
     */
    public class WDStatus {

        public String status_code;
        public String status_reason;
    }

    public class WDData {

        public String token;
    }
}
