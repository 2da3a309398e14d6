// Stand-in for AMap's TextOptions (com.amap.api.maps.model): the map SDK is a native renderer that
// no registry serves for this host. A builder that holds the values of a text label to add.
package com.amap.api.maps.model;

/**
 * Holds a label's text, place, font, colours, rotation and layer for Text. AMap's alignment and
 * typeface options have no counterpart in this stub.
 */
public final class TextOptions {
    private String text;
    private LatLng position;
    private int fontSize = 20;
    private int fontColor = 0xFF000000;
    private int backgroundColor = 0xFFFFFFFF;
    private float rotate;
    private float zIndex;
    private boolean visible = true;

    public TextOptions text(String text) {
        this.text = text;
        return this;
    }

    public TextOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public TextOptions fontSize(int fontSize) {
        this.fontSize = fontSize;
        return this;
    }

    public TextOptions fontColor(int fontColor) {
        this.fontColor = fontColor;
        return this;
    }

    public TextOptions backgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
        return this;
    }

    public TextOptions rotate(float rotate) {
        this.rotate = rotate;
        return this;
    }

    public TextOptions zIndex(float zIndex) {
        this.zIndex = zIndex;
        return this;
    }

    public TextOptions visible(boolean visible) {
        this.visible = visible;
        return this;
    }

    public String getText() {
        return text;
    }

    public LatLng getPosition() {
        return position;
    }

    public int getFontSize() {
        return fontSize;
    }

    public int getFontColor() {
        return fontColor;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public float getRotate() {
        return rotate;
    }

    public float getZIndex() {
        return zIndex;
    }

    public boolean isVisible() {
        return visible;
    }
}
