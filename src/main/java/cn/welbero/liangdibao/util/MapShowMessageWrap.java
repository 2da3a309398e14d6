/*
 * Carries one int, isShow, set once through the constructor.
 */
package cn.welbero.liangdibao.util;

public class MapShowMessageWrap {

    public int isShow;

    public MapShowMessageWrap(int isShow) {
        this.isShow = isShow;
    }
}
