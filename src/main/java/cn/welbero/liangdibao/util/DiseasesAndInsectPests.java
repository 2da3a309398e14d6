/*
 * Value holder for a record of image file path, name, description, picture info URL, URL and time,
 * all strings.
 */
package cn.welbero.liangdibao.util;

public class DiseasesAndInsectPests {
    public String image_filePath;
    public String name;
    public String description;
    public String pictureInfo_url;
    public String url;
    public String time;

    /**
     * Takes six String parameters in a fixed order: image path, name, description, picture info
     * URL, URL, time. Swapping any two still compiles.
     */
    public DiseasesAndInsectPests(String image_filePath, String name, String description, String pictureInfo_url, String url, String time) {
        this.image_filePath = image_filePath;
        this.name = name;
        this.description = description;
        this.pictureInfo_url = pictureInfo_url;
        this.url = url;
        this.time = time;
    }

    public String getDescription() {
        return description;
    }

    public String getImage_filePath() {
        return image_filePath;
    }

    public String getName() {
        return name;
    }

    public String getPictureInfo_url() {
        return pictureInfo_url;
    }

    public String getTime() {
        return time;
    }

    public String getUrl() {
        return url;
    }
}
