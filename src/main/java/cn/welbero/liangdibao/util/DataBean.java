package cn.welbero.liangdibao.util;

/**
 * One page of the banner shown by ImageAdapter. viewType picks what the page shows: 0 a local
 * image (imageRes), 1 an image with the ad icon, 2 an ad container with the image loaded from
 * imageUrl, 3 the ad container alone.
 */
public class DataBean {

    public int viewType;

    public int imageRes;

    public String imageUrl;
}
