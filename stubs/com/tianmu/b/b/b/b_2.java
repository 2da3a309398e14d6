// Stand-in for the Tianmu ad SDK (com.tianmu), not served here: it initialises, and every ad
// request reports "no ad" to its listener on the main thread.
// b_2 is the obfuscated base of the loaded-ad info classes (splash, interstitial, reward). The
// stand-in never fills, so no info object is ever handed to the app.
package com.tianmu.b.b.b;

public abstract class b_2 {
    private final long expireAtMillis;
    private final int bidPrice;
    private boolean reportBidWin;

    protected b_2(int bidPrice, long expireAtMillis) {
        this.bidPrice = bidPrice;
        this.expireAtMillis = expireAtMillis;
    }

    public boolean isOvertime() {
        return System.currentTimeMillis() > expireAtMillis;
    }

    public int getBidPrice() {
        return bidPrice;
    }

    public boolean isReportBidWin() {
        return reportBidWin;
    }

    public void sendWinNotice(int price) {
        reportBidWin = true;
    }

    public void sendLossNotice(int price, int reason) {
    }

    public void release() {
    }
}
