/*
 * Exposes id and name through getters, though the fields themselves stay public.
 */
package cn.welbero.liangdibao.util;

public class SubsidyNew {

    public String id;
    public String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
