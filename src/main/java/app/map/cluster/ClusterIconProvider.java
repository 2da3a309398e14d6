/*
 * Supplies a custom background drawable for a cluster icon, chosen by item count.
 */
package app.map.cluster;

import android.graphics.drawable.Drawable;

/**
 * 可接受外部聚合大小图片
 */
public interface ClusterIconProvider {
    public Drawable getClusterIcon(int num);
}
