/*
 * Holds three strings, mianji, zhouchang and shichang, set together by the constructor and read
 * through getters.
 */
package cn.welbero.liangdibao.util;

public class HuNanJingSai {

    public String mianji;
    public String zhouchang;
    public String shichang;

    /**
     * The argument order is mianji, zhouchang, shichang; all three are String, so mixing them up
     * still compiles.
     */
    public HuNanJingSai(String mianji, String zhouchang, String shichang) {
        this.mianji = mianji;
        this.zhouchang = zhouchang;
        this.shichang = shichang;
    }

    public String getMianji() {
        return mianji;
    }

    public String getShichang() {
        return shichang;
    }

    public String getZhouchang() {
        return zhouchang;
    }
}
