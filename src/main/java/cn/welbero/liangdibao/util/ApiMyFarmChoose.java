/*
 * Selectable farm entry whose isChoose flag starts false, and the empty constructor leaves id and
 * name null.
 */
package cn.welbero.liangdibao.util;

public class ApiMyFarmChoose {

    public String id;

    public String name;
    public boolean isChoose = false;

    public ApiMyFarmChoose() {

    }

    /**
     * Sets only name and isChoose, so id stays null.
     */
    public ApiMyFarmChoose(String name, boolean isChoose) {
        this.name = name;
        this.isChoose = isChoose;
    }

}
