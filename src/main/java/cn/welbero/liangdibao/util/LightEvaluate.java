package cn.welbero.liangdibao.util;

/**
 * One row of the rating dialog on the Light details screens: the rated item's name and its stars ("0" to "5").
 */
public class LightEvaluate {
    public String name;
    public String value;

    public LightEvaluate(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
