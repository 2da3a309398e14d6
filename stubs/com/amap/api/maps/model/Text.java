// Stand-in for AMap's Text (com.amap.api.maps.model): the map SDK is a native renderer that no
// registry serves for this host. A live text label on the map.
package com.amap.api.maps.model;

/**
 * Font size and colours stay as the TextOptions set them, since this stub lacks AMap Text's
 * setFontSize, setFontColor and setBackgroundColor.
 */
public final class Text extends MapOverlay {
    private String text;
    private LatLng position;
    private int fontSize;
    private int fontColor;
    private int backgroundColor;
    private float rotate;

    public Text(OverlayHost host, String id, TextOptions options) {
        super(host, id, options.getZIndex(), options.isVisible());
        this.text = options.getText();
        this.position = options.getPosition();
        this.fontSize = options.getFontSize();
        this.fontColor = options.getFontColor();
        this.backgroundColor = options.getBackgroundColor();
        this.rotate = options.getRotate();
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
        changed();
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
        changed();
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

    public void setRotate(float rotate) {
        this.rotate = rotate;
        changed();
    }
}
