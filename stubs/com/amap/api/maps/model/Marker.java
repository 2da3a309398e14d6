// Stand-in for AMap's Marker (com.amap.api.maps.model): the map SDK is a native renderer that no
// registry serves for this host. A live marker on the map: its setters change what the map holds
// and draws, remove() takes it off the map, its animation runs on the main looper.
package com.amap.api.maps.model;

import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps.model.animation.Animation;

public final class Marker extends MapOverlay {
    private LatLng position;
    private BitmapDescriptor icon;
    private float anchorU;
    private float anchorV;
    private float rotateAngle;
    private boolean clickable = true;
    private boolean infoWindowEnable = true;
    private boolean infoWindowShown;
    private float alpha = 1.0f;
    private Object object;
    private Animation animation;
    private Animation.AnimationListener animationListener;

    public Marker(OverlayHost host, String id, MarkerOptions options) {
        super(host, id, options.getZIndex(), options.isVisible());
        this.position = options.getPosition();
        this.icon = options.getIcon();
        this.anchorU = options.getAnchorU();
        this.anchorV = options.getAnchorV();
        this.rotateAngle = options.getRotateAngle();
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
        changed();
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
        changed();
    }

    public void setAnchor(float u, float v) {
        this.anchorU = u;
        this.anchorV = v;
        changed();
    }

    public float getAnchorU() {
        return anchorU;
    }

    public float getAnchorV() {
        return anchorV;
    }

    public void setZIndex(float zIndex) {
        this.zIndex = zIndex;
        changed();
    }

    public void setToTop() {
        this.zIndex = Float.MAX_VALUE;
        changed();
    }

    public float getRotateAngle() {
        return rotateAngle;
    }

    @Override
    public void setVisible(boolean visible) {
        if (!visible) {
            infoWindowShown = false;
        }
        super.setVisible(visible);
    }

    public boolean isClickable() {
        return clickable;
    }

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    public void setInfoWindowEnable(boolean infoWindowEnable) {
        this.infoWindowEnable = infoWindowEnable;
        if (!infoWindowEnable) {
            hideInfoWindow();
        }
    }

    public void showInfoWindow() {
        if (infoWindowEnable && visible && !removed) {
            infoWindowShown = true;
            changed();
        }
    }

    public void hideInfoWindow() {
        if (infoWindowShown) {
            infoWindowShown = false;
            changed();
        }
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }

    public float getAlpha() {
        return alpha;
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    public void setAnimation(Animation animation) {
        this.animation = animation;
    }

    public void setAnimationListener(Animation.AnimationListener listener) {
        this.animationListener = listener;
    }

    /** Runs the set animation: the listener hears the start now and the end after its duration. */
    public boolean startAnimation() {
        final Animation running = animation;
        if (running == null) {
            return false;
        }
        final Animation.AnimationListener listener = animationListener;
        running.applyStart(this);
        if (listener != null) {
            listener.onAnimationStart();
        }
        // Only the start and end states are applied, with nothing drawn between them, unlike AMap,
        // where the marker moves through the animation frame by frame over its duration.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                running.applyEnd(Marker.this);
                if (listener != null) {
                    listener.onAnimationEnd();
                }
            }
        }, running.getDuration());
        return true;
    }

    /** Called by the animation classes to show the marker at an alpha. */
    public void setAlpha(float alpha) {
        this.alpha = alpha;
        changed();
    }

    @Override
    public void remove() {
        infoWindowShown = false;
        super.remove();
    }

    public void destroy() {
        remove();
        animation = null;
        animationListener = null;
        object = null;
    }
}
