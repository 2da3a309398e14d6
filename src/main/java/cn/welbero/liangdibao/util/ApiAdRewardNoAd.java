/*
 * Response holding a status code and the end time of the ad-free period.
 */
package cn.welbero.liangdibao.util;

public class ApiAdRewardNoAd {
    public String code;
    public ApiAdRewardNoAdData data;

    public class ApiAdRewardNoAdData {
        public String end;//去广告到期时间
    }
}
