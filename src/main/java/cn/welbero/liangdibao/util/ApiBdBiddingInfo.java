/*
 * Bid response with request and bid ids, a status and a list of bids, each holding an ad id, a
 * price and two URL lists. Each @SerializedName repeats its field's name, so a field can be
 * renamed without changing the JSON key it reads.
 */
package cn.welbero.liangdibao.util;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ApiBdBiddingInfo {

    @SerializedName("reqid")
    public String reqid;
    @SerializedName("bidid")
    public String bidid;
    @SerializedName("status")
    public String status;
    @SerializedName("bids")
    public List<BidsDTO> bids;

    public static class BidsDTO {
        @SerializedName("adid")
        public String adid;
        @SerializedName("price")
        public Integer price;
        @SerializedName("nurl")
        public List<String> nurl;
        @SerializedName("lurl")
        public List<String> lurl;
    }
}
