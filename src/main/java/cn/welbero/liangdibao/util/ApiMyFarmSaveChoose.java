/*
 * Has the same three fields as ApiMyFarmChoose but no constructors, and the two types are
 * unrelated.
 */
package cn.welbero.liangdibao.util;

public class ApiMyFarmSaveChoose {

    public String name;

    public boolean isChoose = false;

    public String id;

}
