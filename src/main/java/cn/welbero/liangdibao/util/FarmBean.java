/*
 * Pairs a name with a status flag that starts false.
 */
package cn.welbero.liangdibao.util;

public class FarmBean {

    public String fName;
    public boolean fStatus = false;
}
