/*
 * Holds a place entry with name, city, code and a selection flag. Equality and hash use name and
 * city only, so hash-based collections treat entries with the same pair as one.
 */
package cn.welbero.liangdibao.util;

import java.util.Objects;

public class ApiStarMapPlaceArea {

    public String pName;
    public String pCity;
    public String pCode;
    public boolean isSelect = false;
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Comparing getClass keeps a subclass instance from ever equaling a base instance.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        ApiStarMapPlaceArea noteId = (ApiStarMapPlaceArea) o;
        return Objects.equals(pName, noteId.pName) &&
                Objects.equals(pCity, noteId.pCity);
    }

    @Override
    public int hashCode() {
        return Objects.hash(pName, pCity);
    }


    /**
     * pCity is left null here, so two entries built this way with the same pName are equal even
     * when pCode or isSelect differ; for example, ("A","1",true) equals ("A","2",false).
     */
    public ApiStarMapPlaceArea(String pName, String pCode, boolean isSelect) {
        this.pName = pName;
        this.pCode = pCode;
        this.isSelect = isSelect;
    }

    public ApiStarMapPlaceArea() {

    }
}
