/*
 * Holds a province, city and district with a selection flag, and equality and hashing use only the
 * three names.
 */
package cn.welbero.liangdibao.util;

import java.util.Objects;

public class ApiFarmPlaceArea {
    public String pName;       //省
    public String pCity;       //城市
    public String pQu;       //区

    public boolean isSelect = false;       //是否选中地区

    public ApiFarmPlaceArea(){}

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ApiFarmPlaceArea that = (ApiFarmPlaceArea) o;
        // isSelect is ignored here, so a selected and an unselected copy of one place are equal,
        // and a null name matches only another null.
        return Objects.equals(pName, that.pName) && Objects.equals(pCity, that.pCity) && Objects.equals(pQu, that.pQu);
    }

    @Override
    public int hashCode() {
        return Objects.hash(pName, pCity, pQu);
    }

    /**
     * Leaves pCity and pQu null, so this area equals only another province-only area with the same
     * name.
     */
    public ApiFarmPlaceArea(String name, boolean isSelect) {
        this.pName = name;
        this.isSelect = isSelect;
    }

    public ApiFarmPlaceArea(String pName, String pCity, String pQu) {
        this.pName = pName;
        this.pCity = pCity;
        this.pQu = pQu;
    }
}
