// Stand-in for AMap's MapView (com.amap.api.maps): the real one hosts a native renderer that no
// registry serves for this host. This one is a plain FrameLayout that draws what its AMap holds,
// passes touches to it (taps click markers or the map, drags pan), reports the map loaded once it
// is attached, tells it its size once it has one, and keeps the camera across a saved instance state.
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;

public class MapView extends FrameLayout {
    private static final String STATE_CAMERA = "com.amap.api.maps.MapView.camera";

    private final AMap map;
    private View infoWindow;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
        setClickable(true);
        map = new AMap(this);
    }

    public AMap getMap() {
        return map;
    }

    public void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            double[] camera = savedInstanceState.getDoubleArray(STATE_CAMERA);
            if (camera != null && camera.length == 3) {
                map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(camera[0], camera[1]), (float) camera[2]));
            }
        }
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onSaveInstanceState(Bundle outState) {
        if (outState != null) {
            CameraPosition camera = map.getCameraPosition();
            outState.putDoubleArray(STATE_CAMERA, new double[]{camera.target.latitude, camera.target.longitude, camera.zoom});
        }
    }

    public void onDestroy() {
        map.onViewDestroyed();
        removeAllViews();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // the map has loaded once the view is in a window and has been laid out
        post(new Runnable() {
            @Override
            public void run() {
                map.onViewReady();
            }
        });
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        if (width > 0 && height > 0) {
            map.onViewSized();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        map.draw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return true;
        }
        return map.onTouch(event);
    }

    void showInfoWindow(View window) {
        removeInfoWindow(infoWindow);
        infoWindow = window;
        if (window.getParent() == null) {
            addView(window, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
    }

    void removeInfoWindow(View window) {
        if (window != null && window.getParent() == this) {
            removeView(window);
        }
        if (window == infoWindow) {
            infoWindow = null;
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (infoWindow != null) {
            PointF anchor = map.infoWindowAnchor();
            if (anchor != null) {
                int width = infoWindow.getMeasuredWidth();
                int height = infoWindow.getMeasuredHeight();
                int x = Math.round(anchor.x - width / 2f);
                int y = Math.round(anchor.y - height);
                infoWindow.layout(x, y, x + width, y + height);
            }
        }
    }
}
