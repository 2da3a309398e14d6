package cn.welbero.liangdibao.util;

/**
 * A crop (or cropping pattern) offered for a plot: its name and the server's id ("" for a
 * user's own entry). Cached as JSON under "getCrops" in the name/id form.
 */
public class Crop {

    public String name;
    public String id;

    public Crop(String name, String id) {
        this.name = name;
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public String getId() {
        return id;
    }
}
