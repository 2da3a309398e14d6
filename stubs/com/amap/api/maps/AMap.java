// Stand-in for AMap's map controller (com.amap.api.maps.AMap): the real one drives a native
// renderer that no registry serves for this host. This one keeps the overlays, the camera and the
// listeners in memory, draws the overlays on its MapView, and calls the listeners as the map would:
// camera changes after moveCamera/animateCamera and pans, map-loaded once the view is attached,
// bounds fitted to the view's own size (asked before the view has one, once it has it),
// map and marker clicks from taps on the view, my-location changes from android.location fixes.
package com.amap.api.maps;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.GroundOverlay;
import com.amap.api.maps.model.GroundOverlayOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.OverlayHost;
import com.amap.api.maps.model.Polygon;
import com.amap.api.maps.model.PolygonOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.maps.model.Text;
import com.amap.api.maps.model.TextOptions;
import com.amap.api.maps.model.TileOverlay;
import com.amap.api.maps.model.TileOverlayOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AMap {
    public static final int MAP_TYPE_NORMAL = 1;

    static final float MIN_ZOOM = 3f;
    static final float MAX_ZOOM = 20f;
    private static final long DEFAULT_ANIMATION_MS = 250;
    /** Where a new map looks before the app moves it: Beijing, city zoom. */
    private static final CameraPosition DEFAULT_CAMERA = new CameraPosition(new LatLng(39.90923, 116.397428), 10f);

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }

    public interface OnMapTouchListener {
        void onTouch(MotionEvent event);
    }

    public interface OnMapScreenShotListener {
        void onMapScreenShot(Bitmap bitmap);

        void onMapScreenShot(Bitmap bitmap, int status);
    }

    public interface OnMyLocationChangeListener {
        void onMyLocationChange(Location location);
    }

    public interface OnPolylineClickListener {
        void onPolylineClick(Polyline polyline);
    }

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    public interface OnMapLoadedListener {
        void onMapLoaded();
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    private final MapView view;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Overlays overlays = new Overlays();
    private final List<Marker> markers = new ArrayList<>();
    private final List<Polygon> polygons = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    private final List<Text> texts = new ArrayList<>();
    private final List<TileOverlay> tileOverlays = new ArrayList<>();
    private final List<GroundOverlay> groundOverlays = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private final Projection projection = new Projection(this);
    private int nextId;
    private CameraPosition camera = DEFAULT_CAMERA;
    private int mapType = MAP_TYPE_NORMAL;
    private boolean mapTextShown = true;
    private boolean loaded;

    private OnMapClickListener mapClickListener;
    private OnMarkerClickListener markerClickListener;
    private OnCameraChangeListener cameraChangeListener;
    private OnMapTouchListener mapTouchListener;
    private OnMyLocationChangeListener myLocationChangeListener;
    private OnPolylineClickListener polylineClickListener;
    private OnMapLoadedListener mapLoadedListener;
    private InfoWindowAdapter infoWindowAdapter;

    private Runnable pendingAnimation;
    private CancelableCallback pendingCallback;
    /** A fit of bounds asked for while the view had no size yet; made again when it has one. */
    private CameraUpdate unsizedFit;

    private MyLocationStyle myLocationStyle = new MyLocationStyle();
    private boolean myLocationEnabled;
    private AMapLocationClient myLocationClient;
    private Location myLocation;
    private boolean myLocationCentred;

    private Marker infoWindowMarker;
    private View infoWindowView;

    // touch state
    private float downX;
    private float downY;
    private float lastX;
    private float lastY;
    private boolean dragging;

    AMap(MapView view) {
        this.view = view;
    }

    // ---- overlays

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(overlays, "Marker" + (nextId++), options);
        markers.add(marker);
        redraw();
        return marker;
    }

    public Polygon addPolygon(PolygonOptions options) {
        Polygon polygon = new Polygon(overlays, "Polygon" + (nextId++), options);
        polygons.add(polygon);
        redraw();
        return polygon;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(overlays, "Polyline" + (nextId++), options);
        polylines.add(polyline);
        redraw();
        return polyline;
    }

    public Text addText(TextOptions options) {
        Text text = new Text(overlays, "Text" + (nextId++), options);
        texts.add(text);
        redraw();
        return text;
    }

    public TileOverlay addTileOverlay(TileOverlayOptions options) {
        TileOverlay overlay = new TileOverlay(overlays, "TileOverlay" + (nextId++), options);
        tileOverlays.add(overlay);
        redraw();
        return overlay;
    }

    public GroundOverlay addGroundOverlay(GroundOverlayOptions options) {
        GroundOverlay overlay = new GroundOverlay(overlays, "GroundOverlay" + (nextId++), options);
        groundOverlays.add(overlay);
        redraw();
        return overlay;
    }

    /** Removes every overlay from the map. */
    public void clear() {
        for (Marker marker : new ArrayList<>(markers)) {
            marker.remove();
        }
        for (Polygon polygon : new ArrayList<>(polygons)) {
            polygon.remove();
        }
        for (Polyline polyline : new ArrayList<>(polylines)) {
            polyline.remove();
        }
        for (Text text : new ArrayList<>(texts)) {
            text.remove();
        }
        for (TileOverlay overlay : new ArrayList<>(tileOverlays)) {
            overlay.remove();
        }
        for (GroundOverlay overlay : new ArrayList<>(groundOverlays)) {
            overlay.remove();
        }
        redraw();
    }

    /** What the map holds now (the view draws these; a test can read them). */
    public List<Marker> getMarkers() {
        return new ArrayList<>(markers);
    }

    public List<Polygon> getPolygons() {
        return new ArrayList<>(polygons);
    }

    private final class Overlays implements OverlayHost {
        @Override
        public void removeOverlay(Object overlay) {
            markers.remove(overlay);
            polygons.remove(overlay);
            polylines.remove(overlay);
            texts.remove(overlay);
            tileOverlays.remove(overlay);
            groundOverlays.remove(overlay);
            if (overlay == infoWindowMarker) {
                closeInfoWindow();
            }
            redraw();
        }

        @Override
        public void overlayChanged(Object overlay) {
            if (overlay instanceof Marker) {
                Marker marker = (Marker) overlay;
                if (marker.isInfoWindowShown() && marker != infoWindowMarker) {
                    openInfoWindow(marker);
                } else if (!marker.isInfoWindowShown() && marker == infoWindowMarker) {
                    closeInfoWindow();
                }
            }
            redraw();
        }
    }

    // ---- info window

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        this.infoWindowAdapter = adapter;
    }

    private void openInfoWindow(Marker marker) {
        Marker previous = infoWindowMarker;
        closeInfoWindow();
        if (previous != null && previous.isInfoWindowShown()) {
            previous.hideInfoWindow();
        }
        infoWindowMarker = marker;
        // With no adapter nothing is shown, whereas the AMap SDK shows a default window with the
        // marker's title and snippet.
        if (infoWindowAdapter == null) {
            return;
        }
        View window = infoWindowAdapter.getInfoWindow(marker);
        if (window == null) {
            window = infoWindowAdapter.getInfoContents(marker);
        }
        if (window != null) {
            infoWindowView = window;
            view.showInfoWindow(window);
        }
    }

    private void closeInfoWindow() {
        infoWindowMarker = null;
        if (infoWindowView != null) {
            view.removeInfoWindow(infoWindowView);
            infoWindowView = null;
        }
    }

    /** Where the info window's bottom centre goes: just above the marker's icon. */
    PointF infoWindowAnchor() {
        if (infoWindowMarker == null || infoWindowMarker.getPosition() == null) {
            return null;
        }
        RectF bounds = markerBounds(infoWindowMarker);
        return new PointF(bounds.centerX(), bounds.top);
    }

    // ---- camera

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public Projection getProjection() {
        return projection;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void moveCamera(CameraUpdate update) {
        cancelAnimation();
        unsizedFit = null;
        camera = resolve(update);
        redraw();
        final CameraPosition position = camera;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (cameraChangeListener != null) {
                    cameraChangeListener.onCameraChange(position);
                    cameraChangeListener.onCameraChangeFinish(position);
                }
            }
        });
    }

    public void animateCamera(CameraUpdate update) {
        animateCamera(update, DEFAULT_ANIMATION_MS, null);
    }

    /** The camera takes the new place at once; the change is reported now, its end after the duration. */
    public void animateCamera(CameraUpdate update, long durationMs, final CancelableCallback callback) {
        cancelAnimation();
        unsizedFit = null;
        camera = resolve(update);
        redraw();
        final CameraPosition position = camera;
        if (cameraChangeListener != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (cameraChangeListener != null) {
                        cameraChangeListener.onCameraChange(position);
                    }
                }
            });
        }
        pendingCallback = callback;
        pendingAnimation = new Runnable() {
            @Override
            public void run() {
                pendingAnimation = null;
                pendingCallback = null;
                if (cameraChangeListener != null) {
                    cameraChangeListener.onCameraChangeFinish(camera);
                }
                if (callback != null) {
                    callback.onFinish();
                }
            }
        };
        handler.postDelayed(pendingAnimation, Math.max(0, durationMs));
    }

    private void cancelAnimation() {
        if (pendingAnimation != null) {
            handler.removeCallbacks(pendingAnimation);
            pendingAnimation = null;
            CancelableCallback callback = pendingCallback;
            pendingCallback = null;
            if (callback != null) {
                callback.onCancel();
            }
        }
    }

    private CameraPosition resolve(CameraUpdate update) {
        switch (update.kind) {
            case CameraUpdate.NEW_LATLNG:
                return new CameraPosition(update.target, camera.zoom);
            case CameraUpdate.NEW_LATLNG_ZOOM:
                return new CameraPosition(update.target, clampZoom(update.zoom));
            case CameraUpdate.ZOOM_TO:
                return new CameraPosition(camera.target, clampZoom(update.zoom));
            case CameraUpdate.SCROLL_BY:
                return new CameraPosition(projection.fromScreen(viewWidth() / 2.0 + update.xPixel,
                        viewHeight() / 2.0 + update.yPixel), camera.zoom);
            case CameraUpdate.NEW_LATLNG_BOUNDS:
                if (view.getWidth() == 0 || view.getHeight() == 0) {
                    unsizedFit = update;
                }
                return fit(update.bounds, viewWidth(), viewHeight(), update.padding);
            case CameraUpdate.NEW_LATLNG_BOUNDS_SIZE:
                return fit(update.bounds, update.width, update.height, update.padding);
            default:
                return camera;
        }
    }

    /** The camera that shows the bounds as large as they fit into width x height less padding. */
    private CameraPosition fit(LatLngBounds bounds, int width, int height, int padding) {
        double world0 = Projection.worldSize(0, density());
        double west = Projection.worldX(bounds.southwest.longitude, world0);
        double east = Projection.worldX(bounds.northeast.longitude, world0);
        if (east < west) {
            east += world0;
        }
        double north = Projection.worldY(bounds.northeast.latitude, world0);
        double south = Projection.worldY(bounds.southwest.latitude, world0);
        double centreX = (west + east) / 2;
        if (centreX > world0) {
            centreX -= world0;
        }
        LatLng centre = new LatLng(Projection.latitudeOf((north + south) / 2, world0),
                Projection.longitudeOf(centreX, world0));
        double spanX = east - west;
        double spanY = south - north;
        double room = Math.min(Math.max(1, width - 2 * padding) / Math.max(spanX, 1e-12),
                Math.max(1, height - 2 * padding) / Math.max(spanY, 1e-12));
        float zoom = clampZoom((float) (Math.log(room) / Math.log(2)));
        return new CameraPosition(centre, zoom);
    }

    private static float clampZoom(float zoom) {
        return Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
    }

    /** Metres on the ground per screen pixel at the camera's target and zoom. */
    public float getScalePerPixel() {
        double world = Projection.worldSize(camera.zoom, density());
        return (float) (2 * Math.PI * 6378137.0 * Math.cos(Math.toRadians(camera.target.latitude)) / world);
    }

    // ---- map state

    public void setMapType(int mapType) {
        // The type, like the map-text flag below, is only stored: draw reads neither, while the
        // AMap SDK switches base layers and labels with them.
        this.mapType = mapType;
        redraw();
    }

    public void showMapText(boolean show) {
        this.mapTextShown = show;
        redraw();
    }

    /** The map draws itself anew (there is no tile cache to reload here). */
    public void reloadMap() {
        redraw();
    }

    public void runOnDrawFrame() {
        redraw();
    }

    /** The approval number printed under the base map; this map has no licensed base map. */
    public String getMapContentApprovalNumber() {
        return "";
    }

    /** The approval number of the satellite imagery; this map shows none. */
    public String getSatelliteImageApprovalNumber() {
        return "";
    }

    public void getMapScreenShot(final OnMapScreenShotListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = Bitmap.createBitmap(viewWidth(), viewHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                if (view.getWidth() > 0 && view.getHeight() > 0) {
                    view.draw(canvas);
                } else {
                    draw(canvas);
                }
                if (listener != null) {
                    listener.onMapScreenShot(bitmap);
                    listener.onMapScreenShot(bitmap, 1);
                }
            }
        });
    }

    // ---- listeners

    public void setOnMapClickListener(OnMapClickListener listener) {
        this.mapClickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        this.markerClickListener = listener;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        this.cameraChangeListener = listener;
    }

    public void setOnMapTouchListener(OnMapTouchListener listener) {
        this.mapTouchListener = listener;
    }

    public void setOnMyLocationChangeListener(OnMyLocationChangeListener listener) {
        this.myLocationChangeListener = listener;
    }

    public void setOnPolylineClickListener(OnPolylineClickListener listener) {
        this.polylineClickListener = listener;
    }

    public void setOnMapLoadedListener(OnMapLoadedListener listener) {
        this.mapLoadedListener = listener;
    }

    /** Called once by the view when it is attached and laid out. */
    void onViewReady() {
        if (loaded) {
            return;
        }
        loaded = true;
        if (mapLoadedListener != null) {
            mapLoadedListener.onMapLoaded();
        }
    }

    // ---- my location

    public void setMyLocationStyle(MyLocationStyle style) {
        this.myLocationStyle = style;
        if (myLocationEnabled) {
            stopMyLocation();
            startMyLocation();
        }
        redraw();
    }

    public void setMyLocationEnabled(boolean enabled) {
        if (enabled == myLocationEnabled) {
            return;
        }
        myLocationEnabled = enabled;
        if (enabled) {
            myLocationCentred = false;
            startMyLocation();
        } else {
            stopMyLocation();
        }
        redraw();
    }

    private boolean locatesOnce() {
        int type = myLocationStyle.getMyLocationType();
        return type == MyLocationStyle.LOCATION_TYPE_SHOW || type == 1;
    }

    private boolean movesCamera() {
        // no type set: follow the position; types 1-4 move the camera, the others leave it
        int type = myLocationStyle.getMyLocationType();
        // Types 3 and 4 only move the camera here; nothing turns the map or the location icon as
        // the SDK's rotating types do.
        return type == -1 || (type >= 1 && type <= 4);
    }

    private void startMyLocation() {
        try {
            myLocationClient = new AMapLocationClient(view.getContext());
        } catch (Exception e) {
            myLocationClient = null;
            return;
        }
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setOnceLocation(locatesOnce());
        option.setInterval(Math.max(1000, myLocationStyle.getInterval()));
        myLocationClient.setLocationOption(option);
        myLocationClient.setLocationListener(new MyLocationListener());
        myLocationClient.startLocation();
    }

    private void stopMyLocation() {
        if (myLocationClient != null) {
            myLocationClient.onDestroy();
            myLocationClient = null;
        }
    }

    private final class MyLocationListener implements AMapLocationListener {
        @Override
        public void onLocationChanged(AMapLocation location) {
            if (!myLocationEnabled || location == null || location.getErrorCode() != AMapLocation.LOCATION_SUCCESS) {
                return;
            }
            myLocation = location;
            LatLng here = new LatLng(location.getLatitude(), location.getLongitude());
            if (movesCamera() && (!locatesOnce() || !myLocationCentred)) {
                myLocationCentred = true;
                moveCamera(CameraUpdateFactory.newLatLng(here));
            } else {
                redraw();
            }
            if (myLocationChangeListener != null) {
                myLocationChangeListener.onMyLocationChange(location);
            }
        }
    }

    /** The view has its size: a fit of bounds asked for before is made to it, as the map fits its own size. */
    void onViewSized() {
        if (unsizedFit == null) {
            return;
        }
        camera = resolve(unsizedFit);
        unsizedFit = null;
        redraw();
        final CameraPosition position = camera;
        final boolean animating = pendingAnimation != null;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (cameraChangeListener != null) {
                    cameraChangeListener.onCameraChange(position);
                    if (!animating) {
                        cameraChangeListener.onCameraChangeFinish(position);
                    }
                }
            }
        });
    }

    void onViewDestroyed() {
        stopMyLocation();
        cancelAnimation();
        handler.removeCallbacksAndMessages(null);
    }

    // ---- sizes

    int viewWidth() {
        int width = view.getWidth();
        return width > 0 ? width : view.getResources().getDisplayMetrics().widthPixels;
    }

    int viewHeight() {
        int height = view.getHeight();
        return height > 0 ? height : view.getResources().getDisplayMetrics().heightPixels;
    }

    float density() {
        return view.getResources().getDisplayMetrics().density;
    }

    private void redraw() {
        view.invalidate();
        if (infoWindowView != null) {
            // the info window follows its marker
            view.requestLayout();
        }
    }

    // ---- touch: taps click markers, lines or the map; drags pan the camera

    boolean onTouch(MotionEvent event) {
        if (mapTouchListener != null) {
            mapTouchListener.onTouch(event);
        }
        int slop = ViewConfiguration.get(view.getContext()).getScaledTouchSlop();
        // Only one-finger drags and taps act on the map; the SDK's pinch, double-tap and rotate
        // gestures change nothing here.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = event.getX();
                downY = lastY = event.getY();
                dragging = false;
                cancelAnimation();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && uiSettings.isScrollGesturesEnabled()
                        && Math.hypot(event.getX() - downX, event.getY() - downY) > slop) {
                    dragging = true;
                }
                if (dragging) {
                    camera = new CameraPosition(projection.fromScreen(viewWidth() / 2.0 - (event.getX() - lastX),
                            viewHeight() / 2.0 - (event.getY() - lastY)), camera.zoom);
                    lastX = event.getX();
                    lastY = event.getY();
                    redraw();
                    if (cameraChangeListener != null) {
                        cameraChangeListener.onCameraChange(camera);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    dragging = false;
                    if (cameraChangeListener != null) {
                        cameraChangeListener.onCameraChangeFinish(camera);
                    }
                } else if (Math.hypot(event.getX() - downX, event.getY() - downY) <= slop) {
                    onTap(event.getX(), event.getY());
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    if (cameraChangeListener != null) {
                        cameraChangeListener.onCameraChangeFinish(camera);
                    }
                }
                return true;
            default:
                return true;
        }
    }

    private void onTap(float x, float y) {
        Marker marker = markerAt(x, y);
        if (marker != null) {
            boolean handled = markerClickListener != null && markerClickListener.onMarkerClick(marker);
            if (!handled && !marker.isRemoved()) {
                marker.showInfoWindow();
            }
            return;
        }
        if (polylineClickListener != null) {
            Polyline polyline = polylineAt(x, y);
            if (polyline != null) {
                polylineClickListener.onPolylineClick(polyline);
                return;
            }
        }
        if (infoWindowMarker != null) {
            infoWindowMarker.hideInfoWindow();
        }
        if (mapClickListener != null) {
            mapClickListener.onMapClick(projection.fromScreen(x, y));
        }
    }

    /** The top-most visible, clickable marker whose icon (grown by 8 dp) covers the point. */
    private Marker markerAt(float x, float y) {
        float margin = 8 * density();
        List<Marker> ordered = byZIndex(markers);
        for (int i = ordered.size() - 1; i >= 0; i--) {
            Marker marker = ordered.get(i);
            if (!marker.isVisible() || !marker.isClickable() || marker.getPosition() == null) {
                continue;
            }
            RectF bounds = markerBounds(marker);
            bounds.inset(-margin, -margin);
            if (bounds.contains(x, y)) {
                return marker;
            }
        }
        return null;
    }

    private Polyline polylineAt(float x, float y) {
        float tolerance = 12 * density();
        List<Polyline> ordered = new ArrayList<>(polylines);
        Collections.reverse(ordered);
        for (Polyline polyline : ordered) {
            if (!polyline.isVisible()) {
                continue;
            }
            List<LatLng> points = polyline.getPoints();
            for (int i = 0; i + 1 < points.size(); i++) {
                PointF a = projection.toScreenPointF(points.get(i));
                PointF b = projection.toScreenPointF(points.get(i + 1));
                if (distanceToSegment(x, y, a, b) <= Math.max(tolerance, polyline.getWidth() / 2)) {
                    return polyline;
                }
            }
        }
        return null;
    }

    private static double distanceToSegment(float x, float y, PointF a, PointF b) {
        double dx = b.x - a.x;
        double dy = b.y - a.y;
        double length2 = dx * dx + dy * dy;
        double t = length2 == 0 ? 0 : Math.max(0, Math.min(1, ((x - a.x) * dx + (y - a.y) * dy) / length2));
        return Math.hypot(x - (a.x + t * dx), y - (a.y + t * dy));
    }

    private RectF markerBounds(Marker marker) {
        PointF p = projection.toScreenPointF(marker.getPosition());
        BitmapDescriptor icon = marker.getIcon();
        float width = icon != null && icon.getWidth() > 0 ? icon.getWidth() : 20 * density();
        float height = icon != null && icon.getHeight() > 0 ? icon.getHeight() : 20 * density();
        float left = p.x - marker.getAnchorU() * width;
        float top = p.y - marker.getAnchorV() * height;
        return new RectF(left, top, left + width, top + height);
    }

    // ---- drawing

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    void draw(Canvas canvas) {
        // Only a plain fill lies under the overlays; the AMap SDK draws base tiles with roads and
        // labels here.
        canvas.drawColor(0xFFEAEFE4);
        paint.reset();
        paint.setAntiAlias(true);
        // Tile overlays are kept in their list but never drawn, unlike the SDK, which loads and
        // draws their tiles.
        for (GroundOverlay overlay : groundOverlays) {
            BitmapDescriptor image = overlay.getImage();
            if (!overlay.isVisible() || image == null || overlay.getBounds() == null || !usable(image.getBitmap())) {
                continue;
            }
            PointF sw = projection.toScreenPointF(overlay.getBounds().southwest);
            PointF ne = projection.toScreenPointF(overlay.getBounds().northeast);
            paint.setAlpha(Math.round(255 * (1 - overlay.getTransparency())));
            canvas.drawBitmap(image.getBitmap(), null, new RectF(sw.x, ne.y, ne.x, sw.y), paint);
            paint.setAlpha(255);
        }
        for (Polygon polygon : byZIndex(polygons)) {
            if (!polygon.isVisible() || polygon.getPoints().size() < 2) {
                continue;
            }
            Path path = path(polygon.getPoints(), true);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(polygon.getFillColor());
            canvas.drawPath(path, paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(polygon.getStrokeWidth());
            paint.setColor(polygon.getStrokeColor());
            canvas.drawPath(path, paint);
        }
        for (Polyline polyline : byZIndex(polylines)) {
            if (!polyline.isVisible() || polyline.getPoints().size() < 2) {
                continue;
            }
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(polyline.getWidth());
            paint.setColor(polyline.getColor());
            canvas.drawPath(path(polyline.getPoints(), false), paint);
        }
        if (myLocationEnabled && myLocation != null && myLocationStyle.isMyLocationShowing()) {
            // Two fixed circles stand for the location, where the SDK draws the style's icon and
            // an accuracy circle.
            PointF p = projection.toScreenPointF(new LatLng(myLocation.getLatitude(), myLocation.getLongitude()));
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(0xFFFFFFFF);
            canvas.drawCircle(p.x, p.y, 9 * density(), paint);
            paint.setColor(0xFF1E90FF);
            canvas.drawCircle(p.x, p.y, 6 * density(), paint);
        }
        for (Text text : byZIndex(texts)) {
            if (!text.isVisible() || text.getPosition() == null || text.getText() == null) {
                continue;
            }
            PointF p = projection.toScreenPointF(text.getPosition());
            paint.setStyle(Paint.Style.FILL);
            paint.setTextSize(text.getFontSize());
            Rect measured = new Rect();
            paint.getTextBounds(text.getText(), 0, text.getText().length(), measured);
            canvas.save();
            canvas.rotate(-text.getRotate(), p.x, p.y);
            paint.setColor(text.getBackgroundColor());
            canvas.drawRect(p.x - measured.width() / 2f - 4, p.y - measured.height() / 2f - 4,
                    p.x + measured.width() / 2f + 4, p.y + measured.height() / 2f + 4, paint);
            paint.setColor(text.getFontColor());
            canvas.drawText(text.getText(), p.x - measured.width() / 2f - measured.left,
                    p.y + measured.height() / 2f - measured.bottom, paint);
            canvas.restore();
        }
        for (Marker marker : byZIndex(markers)) {
            if (!marker.isVisible() || marker.getPosition() == null) {
                continue;
            }
            RectF bounds = markerBounds(marker);
            paint.setAlpha(Math.round(255 * Math.max(0f, Math.min(1f, marker.getAlpha()))));
            BitmapDescriptor icon = marker.getIcon();
            if (icon != null && usable(icon.getBitmap())) {
                canvas.save();
                PointF p = projection.toScreenPointF(marker.getPosition());
                canvas.rotate(-marker.getRotateAngle(), p.x, p.y);
                canvas.drawBitmap(icon.getBitmap(), null, bounds, paint);
                canvas.restore();
            } else {
                // A marker without a usable icon is a plain circle here, not the SDK's default pin
                // image.
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(0xFF1E90FF);
                canvas.drawCircle(bounds.centerX(), bounds.centerY(), bounds.width() / 2, paint);
            }
            paint.setAlpha(255);
        }
    }

    private static boolean usable(Bitmap bitmap) {
        return bitmap != null && !bitmap.isRecycled();
    }

    private Path path(List<LatLng> points, boolean close) {
        Path path = new Path();
        for (int i = 0; i < points.size(); i++) {
            PointF p = projection.toScreenPointF(points.get(i));
            if (i == 0) {
                path.moveTo(p.x, p.y);
            } else {
                path.lineTo(p.x, p.y);
            }
        }
        if (close) {
            path.close();
        }
        return path;
    }

    private static <T> List<T> byZIndex(List<T> overlays) {
        List<T> ordered = new ArrayList<>(overlays);
        Collections.sort(ordered, new Comparator<T>() {
            @Override
            public int compare(T a, T b) {
                return Float.compare(zIndexOf(a), zIndexOf(b));
            }
        });
        return ordered;
    }

    private static float zIndexOf(Object overlay) {
        if (overlay instanceof Marker) {
            return ((Marker) overlay).getZIndex();
        }
        if (overlay instanceof Polygon) {
            return ((Polygon) overlay).getZIndex();
        }
        if (overlay instanceof Polyline) {
            return ((Polyline) overlay).getZIndex();
        }
        if (overlay instanceof Text) {
            return ((Text) overlay).getZIndex();
        }
        return 0f;
    }
}
