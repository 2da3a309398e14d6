package cn.welbero.liangdibao.util;

import java.util.List;

/**
 * One category of the Light forms' two-level choosers (service types, crop types), read with Gson from the
 * assets fuwuleixing.json and zuowuleixing.json: the category's name and its sub-items.
 */
public class LightType {
    public String name;
    public List<String> data;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<String> getData() {
        return data;
    }

    public void setData(List<String> data) {
        this.data = data;
    }
}
