// Stand-in for AMap's Text (com.amap.api.maps.model): the map SDK is a native renderer that no
// registry serves for this host. A live text label on the map.
package com.amap.api.maps.model;

public final class Text {
    private final transient OverlayHost host;
    private final String id;
    private String text;
    private LatLng position;
    private int fontSize;
    private int fontColor;
    private int backgroundColor;
    private float rotate;
    private float zIndex;
    private boolean visible;
    private boolean removed;

    public Text(OverlayHost host, String id, TextOptions options) {
        this.host = host;
        this.id = id;
        this.text = options.getText();
        this.position = options.getPosition();
        this.fontSize = options.getFontSize();
        this.fontColor = options.getFontColor();
        this.backgroundColor = options.getBackgroundColor();
        this.rotate = options.getRotate();
        this.zIndex = options.getZIndex();
        this.visible = options.isVisible();
    }

    public String getId() {
        return id;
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

    public float getZIndex() {
        return zIndex;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        changed();
    }

    public boolean isRemoved() {
        return removed;
    }

    public void remove() {
        if (!removed) {
            removed = true;
            host.removeOverlay(this);
        }
    }

    private void changed() {
        if (!removed) {
            host.overlayChanged(this);
        }
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Text && ((Text) o).id.equals(id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }
}
