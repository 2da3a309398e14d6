/*
 * Holds owner names from a response plus a separate list of name and chosen-flag pairs for
 * selection.
 */
package cn.welbero.liangdibao.util;

import java.util.List;

public class ApiFarmOwner {
    public int code;
    public List<String> data;
    public List<ChooseFarmOwner> chooseFarmOwners;
    public static class ChooseFarmOwner {
        public String name;
        public boolean isChoose;
    }
}
