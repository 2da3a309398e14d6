// Part of the AMap stand-in (com.amap.api.maps.model): the map SDK is a native renderer that no
// registry serves for this host. The link from a live overlay (marker, polygon ...) back to the
// map that holds it, so that remove() takes it out of the map's lists and a change is redrawn.
package com.amap.api.maps.model;

public interface OverlayHost {
    void removeOverlay(Object overlay);

    void overlayChanged(Object overlay);
}
