/*
 * Plain holder of payment-related ints, display texts, a selection flag and a maximum count. Unset
 * ints read 0 and unset strings read null.
 */
package cn.welbero.liangdibao.util;

public class NoAdTabContentBean {
    public int payType;
    public int paySignType;
    public String line_content;
    public String no_ad_type;
    public String right_text;
    public boolean isChoose;
    public String desc;
    public int price;
    public String bottom_text;
    public int payIsFirst;
    public String first_money;
    public int maxNum;
    public String payImage;
    public String payInfo;
    public String payTips;
    public String payButton;
    public String money;
    public String first_right_text;
    public String tips;
}
