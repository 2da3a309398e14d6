/*
 * Pairs a name with a selection flag that starts false.
 */
package cn.welbero.liangdibao.util;

public class BuildGroupBean {

    public String bName;
    public boolean bChoose = false;

}
