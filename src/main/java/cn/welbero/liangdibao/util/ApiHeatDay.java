/*
 * Holds one selectable day entry; the constructor sets only hDate and isChoose, leaving hWeather
 * and hTips null.
 */
package cn.welbero.liangdibao.util;

public class ApiHeatDay {
    public String hDate;
    public String hWeather;
    public String hTips;
    public boolean isChoose;

    public ApiHeatDay(String hDate, boolean isChoose) {
        this.hDate = hDate;
        this.isChoose = isChoose;
    }
}
