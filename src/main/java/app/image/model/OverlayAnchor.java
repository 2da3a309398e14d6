/*
 * Holds a serializable scale, offset and level. The offset is split into two floats at
 * construction, and getOffset builds a new PointF on each call, so changing the returned point
 * leaves the stored values as they were.
 */
package app.image.model;

import android.graphics.PointF;

import java.io.Serializable;

public class OverlayAnchor implements Serializable {

    public float scale;
    public float offsetX;
    public float offsetY;
    public int level;

    public OverlayAnchor(float scale, PointF offset, int level){
        this.scale = scale;
        this.offsetX = offset.x;
        this.offsetY = offset.y;
        this.level = level;
    }

    public PointF getOffset() {
        return new PointF(offsetX, offsetY);
    }

    public int getLevel() {
        return level;
    }

    public float getScale() {
        return scale;
    }
}
