/*
 * Shows auth and publish entries on an AMap map in two modes, chosen by camera zoom. Below
 * minClusterZoom, entries are merged into count clusters on a background thread. At or above it,
 * each visible entry gets its own marker. The constructor turns both entry lists into
 * ClusterItems, registers for camera and marker callbacks, starts the threads and queues the first
 * computation. Computation runs on calcThread through clusterHandler, and results return through
 * mMarkerHandler, which adds, refreshes or fades out cluster markers. The shared cancelled flag
 * lets a newer request abandon a running computation, and destroy stops the threads and removes
 * every marker.
 */
package app.map.cluster;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.RotateDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.LruCache;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import cn.welbero.liangdibao.R;
import cn.welbero.liangdibao.util.ApiGetAuth;
import cn.welbero.liangdibao.util.ApiGetPublishList;
import cn.welbero.liangdibao.util.ApiGetPublishType;
import cn.welbero.liangdibao.util.JumpData;
import cn.welbero.liangdibao.view.RoundedImageView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.animation.AlphaAnimation;
import com.amap.api.maps.model.animation.Animation;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.Gson;
import com.tencent.mmkv.MMKV;
import org.greenrobot.eventbus.EventBus;

import app.helper.RetrofitFactory;
import app.map.info.MarkerInfoWindowAdapter;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MarkerClusterManager implements AMap.OnCameraChangeListener, AMap.OnMarkerClickListener, AMap.OnMapClickListener {
    /**
     * Bound to calcThread's looper in startThreads. Message 0 runs computeClusters and message 1
     * adds one item, so both run off the main thread.
     */
    public Handler clusterHandler;
    /**
     * Runs on the main thread (ClusterResultHandler): puts computed clusters on the map.
     */
    public Handler mMarkerHandler;
    public AMap map;
    public Context context;
    public List<Cluster> clusters;
    public List<ClusterItem> items;
    /**
     * Merge radius in metres: scalePerPixel times clusterRadiusPx. It is recalculated after every
     * camera move because metres per pixel change with zoom.
     */
    public double clusterDistance;
    public float scalePerPixel;
    public ClusterClickListener clickListener;
    /**
     * Cluster radius of 100 dp in pixels; at density 2.0 this is 200 px.
     */
    public int clusterRadiusPx;
    /**
     * Cluster icons keyed by item count, so the bitmap for each count is drawn once and then
     * reused.
     */
    public LruCache<Integer, BitmapDescriptor> iconCache;

    public String zoomText = "10";
    /**
     * Cluster markers currently on the map; individual markers are tracked separately in
     * authMarkers and publishMarkers.
     */
    public List<Marker> addedMarkers = new ArrayList<Marker>();

    public HandlerThread addMarkerThread = new HandlerThread("addMarker");
    public HandlerThread calcThread = new HandlerThread("calculateCluster");
    //是否优化，控制是否重新计算cluster
    public boolean cancelled = false;
    public List<ApiGetAuth.DataDataBean> authList = new ArrayList<>();
    public List<ApiGetPublishList.DataDataBean> publishList = new ArrayList<>();
    public ClusterIconProvider iconProvider;
    public DecimalFormat decimalFormat = new DecimalFormat("0.00");
    /**
     * Last zoom reported by onCameraChangeFinish. The info window adapter built in the constructor
     * receives the initial 13, because no camera change has been handled yet at that point.
     */
    public float currentZoom = 13;

    /**
     * When true, each finished camera change stores the zoom under "jump_zoom".
     */
    public boolean persistZoom = false;

    public boolean preview = false;
    public MMKV storage;
    public String filterType = "";
    public List<ApiGetPublishType.DataDataBean> typeList = new ArrayList<>();
    /**
     * Zoom threshold: below it clusters are shown, and at or above it individual markers are
     * shown.
     */
    public float minClusterZoom = 10.0F;
    public Gson gson;
    /**
     * Individual auth markers; each carries the entry's identity as its type and the entry id.
     */
    public List<ClusterMarker> authMarkers = new ArrayList<>();
    public final List<ClusterMarker> publishMarkers;
    /**
     * Re-entry guard for clearMarkers; it is true while no clear is under way.
     */
    public boolean clearing = true;

    public void setClickListener(ClusterClickListener listener) {
        this.clickListener = listener;
    }

    public MarkerClusterManager(AMap map, Context context, List<ApiGetAuth.DataDataBean> authList, List<ApiGetPublishList.DataDataBean> publishList, List<ApiGetPublishType.DataDataBean> typeList, String pageKey, boolean showMarkInfo, boolean preview, boolean enableScaleControls, String filterType, Activity activity) {
        this.authList = authList;
        this.publishList = publishList;
        this.typeList = typeList;
        this.pageKey = pageKey;
        this.preview = preview;
        this.filterType = filterType;
        this.context = context;
        clusters = new ArrayList<Cluster>();
        this.map = map;
        this.items = new ArrayList<ClusterItem>();
        this.publishMarkers = new ArrayList<ClusterMarker>();
        // The pixel radius and metres per pixel are multiplied into the merge distance, e.g. 200
        // px at 5 m/px gives 1000 m.
        clusterRadiusPx = dpToPx(context, 100.0F);
        scalePerPixel = this.map.getScalePerPixel();
        clusterDistance = scalePerPixel * clusterRadiusPx;
        storage = MMKV.mmkvWithID("measurement");
        // The threshold is read from MMKV as a string; Float.valueOf throws NumberFormatException
        // if the stored value is not numeric.
        zoomText = storage.decodeString("config_lightv3_zoom", "10");
        minClusterZoom = Float.valueOf(zoomText);
        // Preview mode only shifts the view by 300 px. Otherwise the camera zooms to just above
        // the threshold, e.g. 10.001 for the default "10", so individual markers rather than
        // clusters are shown at start.
        if (preview) {
            if (map != null) {
                map.moveCamera(CameraUpdateFactory.scrollBy(0, 300));
            }

        } else {
            if (map != null) {
                map.moveCamera(CameraUpdateFactory.zoomTo(Float.valueOf(zoomText) + 0.001f));
            }
        }
        // Titles are identity or type, a colon and the list index, e.g. identity "机手" at index 3
        // gives "机手:3"; computeClusters filters on these titles with contains. Double.parseDouble
        // throws on a null or non-numeric coordinate.
        for (int i = 0; i < authList.size(); i++) {
            final ClusterItem item = new TitledMarker(new LatLng(Double.parseDouble(authList.get(i).lat), Double.parseDouble(authList.get(i).lng)), authList.get(i).identity + ":" + i);
            items.add(item);
        }
        for (int i = 0; i < publishList.size(); i++) {
            final ClusterItem item = new TitledMarker(new LatLng(Double.parseDouble(publishList.get(i).lat), Double.parseDouble(publishList.get(i).lng)), publishList.get(i).type + ":" + i);
            items.add(item);
        }
        // At most 80 counts are cached; an evicted or replaced descriptor passes its bitmap to
        // recycleBitmap.
        iconCache = new LruCache<Integer, BitmapDescriptor>(80) {
            @Override
            protected void entryRemoved(boolean evicted, Integer id, BitmapDescriptor oldBitmap, BitmapDescriptor newBitmap) {
                recycleBitmap(oldBitmap.getBitmap());
            }
        };
        gson = new Gson();
        // Turns on the scale bar once the map has loaded, and sets the logo to position 0 at the
        // same time.
        if (enableScaleControls) {
            this.map.setOnMapLoadedListener(new AMap.OnMapLoadedListener() {
                @Override
                public void onMapLoaded() {
                    if (!map.getUiSettings().isScaleControlsEnabled()) {
                        map.getUiSettings().setScaleControlsEnabled(true);
                        map.getUiSettings().setLogoPosition(0);
                    }
                }
            });
        }
        if (!preview) {
            map.setInfoWindowAdapter(new MarkerInfoWindowAdapter(context, activity, currentZoom));
        }
        map.setOnCameraChangeListener(this);
        map.setOnMarkerClickListener(this);

        // The handlers are created in startThreads, so it must run before requestRecompute posts
        // to clusterHandler.
        startThreads();
        requestRecompute();
    }

    /**
     * Syncs individual auth markers with the visible region. Markers that left the view are
     * removed, and in-view entries without a marker get one. The ids of kept markers prevent a
     * second marker for the same entry. Nothing is added unless pageKey is empty.
     */
    public void refreshAuthMarkers() {
        List<String> existMarkerIds = new ArrayList<String>();
        final LatLngBounds bounds = map.getProjection()
                .getVisibleRegion().latLngBounds;
        //计算已有markerId
        for (Iterator<ClusterMarker> iterator = authMarkers.iterator(); iterator.hasNext(); ) {
            final ClusterMarker marker = iterator.next();
            if (!bounds.contains(marker.getMarker().getPosition())) {
                marker.getMarker().remove();
                iterator.remove();
            } else {
                existMarkerIds.add(marker.getId());
            }
        }
        String userId = storage.decodeString("user_id", "");

        if (TextUtils.isEmpty(pageKey)) {
            for (int i = 0; i < authList.size(); i++) {
                // Entries of the stored user are skipped. When no user id is stored, this
                // condition fails for every entry, so no auth marker is added.
                if (userId != null && !TextUtils.isEmpty(userId) && !authList.get(i).user_id.equals(userId)) {
                    LatLng latLng = new LatLng(Double.parseDouble(authList.get(i).lat), Double.parseDouble(authList.get(i).lng));
                    if (bounds.contains(latLng) & !existMarkerIds.contains(authList.get(i).id)) {
                        // An identity is shown when the filter is "全部" or equals that identity.
                        // Each of the three identities inflates its own layout, and any other
                        // identity gets no marker.
                        if (authList.get(i).identity.equals("机手") & (filterType.equals("全部") | filterType.equals("机手"))) {
                            View view = LayoutInflater.from(context).inflate(R.layout.layout_machine_marker, null, false);
                            addAuthMarker(view, latLng, i);
                        } else if (authList.get(i).identity.equals("地主") & (filterType.equals("全部") | filterType.equals("地主"))) {
                            View view = LayoutInflater.from(context).inflate(R.layout.layout_land_marker, null, false);
                            addAuthMarker(view, latLng, i);
                        } else if (authList.get(i).identity.equals("其他") & (filterType.equals("全部") | filterType.equals("其他"))) {
                            View view = LayoutInflater.from(context).inflate(R.layout.layout_other_marker, null, false);
                            addAuthMarker(view, latLng, i);
                        }
                    }
                }
            }
        }


    }

    /**
     * Does the same visible-region sync as refreshAuthMarkers, for publish entries. The icon is
     * rendered only after Glide loads the entry's image, so each marker appears asynchronously
     * once its image is ready.
     */
    public void refreshPublishMarkers() {
        List<String> existMarkerIds = new ArrayList<String>();
        final LatLngBounds bounds = map.getProjection()
                .getVisibleRegion().latLngBounds;
        //计算已有markerId
        for (Iterator<ClusterMarker> iterator = publishMarkers.iterator(); iterator.hasNext(); ) {
            final ClusterMarker marker = iterator.next();
            if (!bounds.contains(marker.getMarker().getPosition())) {
                marker.getMarker().remove();
                iterator.remove();
            } else {
                existMarkerIds.add(marker.getId());
            }
        }
        if (TextUtils.isEmpty(pageKey)) {
            for (int i = 0; i < publishList.size(); i++) {
                LatLng latLng = new LatLng(Double.parseDouble(publishList.get(i).lat), Double.parseDouble(publishList.get(i).lng));
                if (bounds.contains(latLng) & !existMarkerIds.contains(publishList.get(i).id)) {
                    // An entry is shown when its type equals the filter or the filter is "全部".
                    if (publishList.get(i).type.equals(filterType) | filterType.equals("全部")) {
                        final int index = i;
                        View view = LayoutInflater.from(context).inflate(R.layout.layout_marker, null);
                        TextView textView = (TextView) view.findViewById(R.id.tv_type);
                        RoundedImageView imageView = (RoundedImageView) view.findViewById(R.id.img_card);
                        RelativeLayout popLayout = view.findViewById(R.id.rl_container);
                        textView.setText(publishList.get(i).type);
                        int tyoeColor;
                        if (typeList == null || typeList.size() < 5) {
                            // Colour order: an entry's own colour wins, then the fifth type in
                            // typeList, then this default when typeList has fewer than five
                            // entries.
                            tyoeColor = Color.parseColor("#fe7d55");
                        } else {
                            tyoeColor = Color.parseColor(typeList.get(4).color);
                        }
                        if (!TextUtils.isEmpty(publishList.get(i).color)) {
                            tyoeColor = Color.parseColor(publishList.get(i).color);
                        }
                        // The type label's circle and the bubble around the card are tinted with
                        // the same colour.
                        textView.setBackground(tintedCircleDrawable(context, R.drawable.bg_oval, tyoeColor));
                        popLayout.setBackground(tintedBubbleDrawable(context, R.drawable.bg_popup_window, tyoeColor));
                        Glide.with(context)
                                .asBitmap()
                                .load(RetrofitFactory.backendUrl("https://files.example" + publishList.get(i).image))
                                .into(new CustomTarget<Bitmap>() {

                                    @Override
                                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                        imageView.setImageBitmap(resource);
                                        // Measured with UNSPECIFIED specs so the view takes its
                                        // natural size, then laid out. Without the layout,
                                        // getWidth and getHeight stay 0 and createBitmap would
                                        // throw.
                                        view.measure(View.MeasureSpec.makeMeasureSpec(0,
                                                        View.MeasureSpec.UNSPECIFIED),
                                                View.MeasureSpec.makeMeasureSpec(0,
                                                        View.MeasureSpec.UNSPECIFIED));
                                        view.layout(0, 0, view.getMeasuredWidth(),
                                                view.getMeasuredHeight());
                                        //Get a bitmap from the view
                                        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(),
                                                view.getHeight(), Bitmap.Config.ARGB_8888);
                                        Canvas canvas = new Canvas(bitmap);
                                        view.draw(canvas);
                                        // Checked again when the image arrives, because during the
                                        // load the camera may have dropped below the threshold or
                                        // another refresh may already have added this entry.
                                        if (map != null && map.getCameraPosition().zoom >= minClusterZoom && !hasPublishMarker(publishList.get(index).id)) {
                                            MarkerOptions markerOptions = new MarkerOptions().position(latLng).icon(BitmapDescriptorFactory.fromBitmap(bitmap)).zIndex(20);
                                            Marker marker = map.addMarker(markerOptions);
                                            marker.setInfoWindowEnable(false);
                                            marker.setObject("publish_id:" + publishList.get(index).id);
                                            publishMarkers.add(new ClusterMarker(marker, publishList.get(index).type, publishList.get(index).id));
                                        }
                                    }

                                    @Override
                                    public void onLoadCleared(@Nullable Drawable placeholder) {
                                    }

                                });
                    }
                }
            }
        }
    }

    /**
     * Linear scan of publishMarkers by id; a null id never matches.
     */
    private boolean hasPublishMarker(Object id) {
        for (ClusterMarker marker : publishMarkers) {
            if (id != null && id.equals(marker.getId())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 测量聚合点
     */
    public final void computeClusters() {
        // Runs on calcThread and rebuilds from an empty cluster list every time. Resetting
        // cancelled here means only a requestRecompute made after this point stops the loop.
        cancelled = false;
        clusters.clear();
        ClusterItem clusterItem;
        final LatLngBounds bounds = map.getProjection()
                .getVisibleRegion().latLngBounds;

        // Greedy first fit: each visible item joins the first cluster within clusterDistance or
        // starts a new cluster at its own position, so the result depends on item order. With "全部"
        // all visible items count; otherwise only items whose title contains the filter text
        // count.
        for (Iterator<ClusterItem> itr = items.iterator(); itr.hasNext(); ) {
            if (cancelled) {
                return;
            }
            clusterItem = itr.next();
            final LatLng position = clusterItem.getPosition();
            if (filterType.equals("全部")) {
                if (bounds.contains(position)) {
                    Cluster cluster = findNearbyCluster(position, clusters);
                    if (cluster != null) {
                        cluster.addItem(clusterItem);
                        continue;
                    }
                    cluster = new Cluster(position);
                    clusters.add(cluster);
                    cluster.addItem(clusterItem);
                }
            } else if (clusterItem.getTitle().contains(filterType)) {
                if (bounds.contains(position)) {
                    Cluster cluster = findNearbyCluster(position, clusters);
                    if (cluster != null) {
                        cluster.addItem(clusterItem);
                        continue;
                    }
                    cluster = new Cluster(position);
                    clusters.add(cluster);
                    cluster.addItem(clusterItem);
                }
            }

        }
        // A copy is sent so the main thread draws a list that the next computeClusters call does
        // not clear.
        List<Cluster> newClusters = new ArrayList<Cluster>();
        newClusters.addAll(clusters);


        Message message = Message.obtain();
        message.what = 0;
        message.obj = newClusters;

        // A result made stale by a newer request is dropped instead of drawn.
        if (cancelled)
            return;

        mMarkerHandler.sendMessage(message);
    }

    /**
     * 添加单个item,测量聚合
     */
    public final void addItemToCluster(ClusterItem item) {
        // Adds one item without rebuilding. An item outside the visible region is ignored. Joining
        // an existing cluster asks the main thread to refresh that cluster's icon, and forming a
        // new cluster asks it to add a marker.
        final LatLngBounds bounds = map.getProjection()
                .getVisibleRegion().latLngBounds;

        final LatLng position = item.getPosition();
        if (!bounds.contains(position))
            return;

        Cluster cluster = findNearbyCluster(position, clusters);
        if (cluster != null) {
            cluster.addItem(item);

            Message message = Message.obtain();
            message.what = 2;
            message.obj = cluster;
            // Removing pending refreshes first and delaying 5 ms merges a burst of additions into
            // one icon redraw.
            mMarkerHandler.removeMessages(2);
            mMarkerHandler.sendMessageDelayed(message, 5);//延时5ms  优化ui
            return;
        }
        cluster = new Cluster(position);
        clusters.add(cluster);
        cluster.addItem(item);

        Message message = Message.obtain();
        message.what = 1;
        message.obj = cluster;
        mMarkerHandler.sendMessage(message);

    }

    /**
     * 获取附近的clunter点，没有则返回null
     */
    public final Cluster findNearbyCluster(LatLng position, List<Cluster> clusterList) {
        // Returns the first cluster whose centre is closer than clusterDistance metres. At zoom 19
        // or above it always returns null, so every item forms its own cluster.
        for (Cluster cluster : clusterList) {
            final LatLng clusterPosition = cluster.getCenter();
            double distance = AMapUtils.calculateLineDistance(position, clusterPosition);
            if (distance < clusterDistance) {
                if (map.getCameraPosition().zoom < 19) {
                    return cluster;
                }
            }
        }
        return null;
    }

    /**
     * Marker types are the auth identity or the publish type, so only markers whose type equals
     * the current filterType are changed. A group name other than "auth" or "publish" does
     * nothing.
     */
    public void setMarkerGroupVisible(String type, boolean visible) {
        if (type.equals("auth")) {
            for (ClusterMarker marker : authMarkers) {
                if (marker.getType().equals(filterType)) {
                    marker.getMarker().setVisible(visible);
                }
            }
        } else if (type.equals("publish")) {
            for (ClusterMarker marker : publishMarkers) {
                if (marker.getType().equals(filterType)) {
                    marker.getMarker().setVisible(visible);
                }
            }
        }
    }

    /**
     * Below the threshold the filter is applied by recomputing clusters against item titles. At or
     * above it, existing individual markers are only shown or hidden, and new markers come from
     * the next camera change.
     */
    public void setFilterType(String filterType) {
        this.filterType = filterType;
        if (map.getCameraPosition().zoom < minClusterZoom) {
            requestRecompute();
        } else {
            if (filterType.equals("全部")) {
                setAllMarkersVisible(true);
            } else {
                // The three identity values select auth markers; any other value is taken as a
                // publish type.
                switch (filterType) {
                    case "机手":
                    case "地主":
                    case "其他":
                        setAllMarkersVisible(false);
                        setMarkerGroupVisible("auth", true);//根据类型来设置某组icon展示
                        break;
                    default:
                        setAllMarkersVisible(false);
                        setMarkerGroupVisible("publish", true);//根据类型来设置某组icon展示
                        break;
                }
            }
        }

    }

    public void setAllMarkersVisible(boolean visible) {
        for (ClusterMarker marker : publishMarkers) {
            marker.getMarker().setVisible(visible);
        }
        for (ClusterMarker marker : authMarkers) {
            marker.getMarker().setVisible(visible);
        }
    }


    /**
     * When empty, individual markers are built. "service_statistics_map" turns off all zoom-driven
     * marker switching in onCameraChangeFinish.
     */
    public String pageKey;

    /**
     * Removes cluster markers at once, without the fade used by animateClusters.
     */
    public void clearClusterMarkers() {
        for (Marker marker : addedMarkers) {
            marker.remove();
        }
        addedMarkers.clear();
    }

    public void clearMarkers() {
        // Removes every individual marker from the map and from its list. A call arriving while a
        // clear is under way returns at once because clearing is false during the loops.
        if (clearing) {
            clearing = false;
            for (Iterator<ClusterMarker> iterator = authMarkers.iterator(); iterator.hasNext(); ) {
                final ClusterMarker marker = iterator.next();
                marker.getMarker().remove();
                iterator.remove();
            }
            for (Iterator<ClusterMarker> iterator = publishMarkers.iterator(); iterator.hasNext(); ) {
                final ClusterMarker marker = iterator.next();
                marker.getMarker().remove();
                iterator.remove();
            }
            clearing = true;
        }
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {

    }

    /**
     * 地图缩放变化后调用
     */
    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {

        currentZoom = cameraPosition.zoom;
        if (persistZoom) {
            storage.encode("jump_zoom", currentZoom);
        }
        // Metres per pixel change with zoom, so the merge distance is recalculated before any
        // recompute uses it.
        scalePerPixel = map.getScalePerPixel();
        clusterDistance = scalePerPixel * clusterRadiusPx;
        // Broadcasts the new zoom as a string on the default EventBus.
        EventBus.getDefault().post(map.getCameraPosition().zoom + "");
        // Equivalent to pageKey not being "service_statistics_map"; for that key only the zoom
        // bookkeeping above runs.
        if (TextUtils.isEmpty(pageKey) || !"service_statistics_map".equals(pageKey)) {
            // Below the threshold, individual markers give way to freshly computed clusters. At or
            // above it, cluster markers are removed and individual markers are refreshed for the
            // new visible region.
            if (map.getCameraPosition().zoom < minClusterZoom) {//最小聚合层级可设
                clearMarkers();
                requestRecompute();
                EventBus.getDefault().post("moveCamera");
            } else {
                clearClusterMarkers();
                refreshAuthMarkers();
                refreshPublishMarkers();
            }
        }
    }


    /**
     * 请求重新计算聚合cluster
     */
    public final void requestRecompute() {
        // Setting cancelled makes a computeClusters already running on calcThread stop early.
        // Removing queued requests before sending keeps at most one pending.
        cancelled = true;
        clusterHandler.removeMessages(0);
        clusterHandler.sendEmptyMessage(0);
    }

    public int dpToPx(Context context, float dp) {
        // Adds 0.5 before truncating so the result rounds, e.g. 100 dp at density 2.625 gives
        // 262.5 + 0.5, truncated to 263.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * A single instance shared by every new cluster marker.
     */
    public AlphaAnimation fadeInAnimation = new AlphaAnimation(0, 1f);

    /**
     * 将cluster添加到地图上
     */
    public final void addClusterMarker(Cluster cluster) {
        // Skipped once zoom is at or above the threshold, e.g. when a result arrives after zooming
        // in. Each call also clears the individual markers, so they are removed whenever a cluster
        // marker is drawn.
        if (map.getCameraPosition().zoom < minClusterZoom) {
            clearMarkers();
            final LatLng latLng = cluster.getCenter();
            final MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.anchor(0.5f, 0.5f)
                    .icon(createClusterIcon(cluster.getCount())).position(latLng);

            Marker marker = map.addMarker(markerOptions);
            marker.setAnimation(fadeInAnimation);
            // The Cluster stored as the marker object is how onMarkerClick tells cluster markers
            // from string-tagged individual markers.
            marker.setObject(cluster);
            marker.startAnimation();

            cluster.setMarker(marker);

            addedMarkers.add(marker);
        }

    }

    public final void addAuthMarker(View view, LatLng latLng, int i) {
        MarkerOptions markerOptions = new MarkerOptions();
        // The icon is rendered from the inflated view. The marker object is "auth:" plus the entry
        // as JSON, which onMarkerClick uses to recognise auth markers.
        markerOptions.draggable(false).zIndex(20).icon(BitmapDescriptorFactory.fromView(view)).position(latLng);
        Marker marker = map.addMarker(markerOptions);
        marker.setInfoWindowEnable(true);
        marker.setObject("auth:" + gson.toJson(authList.get(i)));
        authMarkers.add(new ClusterMarker(marker, authList.get(i).identity, authList.get(i).id));
    }

    public final void animateClusters(List<Cluster> clusters) {
        // Replaces all cluster markers with the given list. Old ones are moved out of addedMarkers
        // and faded out, then removed by RemoveAnimationListener, while the new ones fade in. At
        // or above the threshold the result is ignored.
        if (map.getCameraPosition().zoom < minClusterZoom) {
            final List<Marker> removeMarkers = new ArrayList<Marker>();
            removeMarkers.addAll(addedMarkers);
            addedMarkers.clear();

            AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);

            RemoveAnimationListener removeAnimationListener = new RemoveAnimationListener(removeMarkers);

            for (Marker marker : removeMarkers) {
                marker.setAnimation(alphaAnimation);
                marker.setAnimationListener(removeAnimationListener);
                marker.startAnimation();
            }

            for (Cluster cluster : clusters) {
                addClusterMarker(cluster);
            }
        }

    }

    /**
     * 移除marker前添加透明动画
     */
    public class RemoveAnimationListener implements Animation.AnimationListener {
        /**
         * One listener and one list are shared by every marker fading out in the same batch.
         */
        public List<Marker> markers;

        public RemoveAnimationListener(List<Marker> markers) {
            this.markers = markers;
        }

        @Override
        public void onAnimationStart() {

        }

        @Override
        public void onAnimationEnd() {
            // The first marker to finish removes all markers in the list and empties it, so later
            // ends find nothing left. Any exception during removal is ignored.
            try {
                for (Marker marker : markers) {
                    marker.remove();
                }
                markers.clear();
            } catch (Exception e) {

            }
        }
    }

    /**
     * 点击事件
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        // Returning true consumes the click, and false lets the map's default handling run.
        // Without a click listener, every click is consumed with no action, including clicks on
        // individual markers.
        if (clickListener == null)
            return true;
        // String objects come from individual markers; any other object is taken to be a
        // Cluster.
        if (marker.getObject() instanceof String) {
            // Objects containing "machineID" are forwarded unchanged on the EventBus.
            if (marker.getObject().toString().contains("machineID")) {
                EventBus.getDefault().post(marker.getObject().toString());
                return true;
            }
            // Publish markers post a JumpData with page code -1 and the full "publish_id:" tag. In
            // preview the click falls through to the default handling.
            if (marker.getObject().toString().contains("publish_id")) {
                if (!preview) {
                    marker.hideInfoWindow();
                    postJump(-1, (String) marker.getObject(), marker.getPosition());
                    return true;
                }
                return false;
            }
            // Auth markers open their info window unless in preview.
            if (marker.getObject().toString().contains("auth:") && !preview) {
                marker.showInfoWindow();
                return true;
            }
            return false;
        }
        // A marker whose object is null is the only case that reaches the end, where its info
        // window is hidden.
        final Cluster cluster = (Cluster) marker.getObject();
        if (cluster != null) {
            clickListener.onClusterClick(marker, cluster.getItems());
            return true;
        }
        marker.hideInfoWindow();
        return true;
    }

    public final void postJump(int pageCode, String tag, LatLng latLng) {
        EventBus.getDefault().post(new JumpData(pageCode, tag, latLng));
    }

    /**
     * 刷新单个cluster点
     */
    public final void refreshClusterIcon(Cluster cluster) {
        // Swaps in the cached icon for the cluster's new count; this relies on the marker set by
        // addClusterMarker.
        cluster.getMarker().setIcon(createClusterIcon(cluster.getCount()));
    }

    public class AddMarkerHandler extends Handler {
        public AddMarkerHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // Runs on calcThread's single looper, so cluster computation and item additions never
            // overlap.
            switch (msg.what) {
                //计算聚合点
                case 0:
                    computeClusters();
                    break;
                //添加items
                case 1:
                    ClusterItem item = (ClusterItem) msg.obj;
                    items.add(item);
                    addItemToCluster(item);
                    break;
                default:
                    break;
            }
        }
    }


    /**
     * Handles results on the main thread: 0 redraws all clusters, 1 adds one cluster marker, 2
     * refreshes a cluster's count icon.
     */
    public class ClusterResultHandler extends Handler {
        public ClusterResultHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                //添加单个marker
                case 1:
                    Cluster cluster = (Cluster) msg.obj;
                    addClusterMarker(cluster);
                    break;
                case 2:
                    cluster = (Cluster) msg.obj;
                    refreshClusterIcon(cluster);
                    break;
                case 0:
                    List<Cluster> clusters = (List<Cluster>) msg.obj;
                    animateClusters(clusters);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 我自己定义的图片
     */
    public final BitmapDescriptor createClusterIcon(int num) {
        // A cache hit returns the stored descriptor. On a miss, a TextView showing the count is
        // rendered once and stored under that count.
        BitmapDescriptor icon = iconCache.get(num);
        if (icon == null) {
            TextView textView = new TextView(context);
            // A count below 1 gives an icon with a background and no text.
            if (num >= 1) {
                textView.setText(String.valueOf(num));
            }
            textView.setGravity(Gravity.CENTER);


            textView.setTextColor(Color.BLACK);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f);
            // The provider's drawable is used when it returns one for this count; otherwise the
            // default circle is used.
            if (iconProvider != null && iconProvider.getClusterIcon(num) != null){
                textView.setBackgroundDrawable(iconProvider.getClusterIcon(num));
            }else{
                textView.setBackgroundResource(R.drawable.bg_circle);
            }

            icon = BitmapDescriptorFactory
                    .fromView(textView);
            iconCache.put(num, icon);
        }
        return icon;
    }

    /**
     * 开始添加线程任务
     */
    public final void startThreads() {
        // Threads must be started before getLooper, which returns null for a thread that is not
        // alive and otherwise waits until the looper exists.
        addMarkerThread.start();
        calcThread.start();
        mMarkerHandler = new ClusterResultHandler(Looper.getMainLooper());
        clusterHandler = new AddMarkerHandler(calcThread.getLooper());
    }

    /**
     * clear data
     */
    public void destroy() {
        // Cancels any running computation and drops queued messages before quitting the loopers,
        // then removes all markers. evictAll passes each cached bitmap through recycleBitmap.
        cancelled = true;
        clusterHandler.removeCallbacksAndMessages(null);
        mMarkerHandler.removeCallbacksAndMessages(null);
        calcThread.quit();
        addMarkerThread.quit();
        clearClusterMarkers();
        clearMarkers();
        iconCache.evictAll();
    }

    public final void recycleBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        // Recycles only on API level 10 or lower; on later levels the bitmap is left as is.
        if (android.os.Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
    }

    @Override
    public void onMapClick(LatLng latLng) {
        // Hides any open auth info window when the map itself is tapped.
        for (Iterator<ClusterMarker> iterator = authMarkers.iterator(); iterator.hasNext(); ) {
            final ClusterMarker marker = iterator.next();
            if (marker.getMarker().isInfoWindowShown()) {
                marker.getMarker().hideInfoWindow();
            }
        }
    }

    //======================动态修改地图标记start============================
    public void setIconProvider(ClusterIconProvider iconProvider) {
        this.iconProvider = iconProvider;
    }

    public Drawable tintedCircleDrawable(Context context, @DrawableRes int drawableId,
                                         @ColorInt int color) {
        // The resource must be a layer list, since it is cast to LayerDrawable. The layer with id
        // oval_color is tinted in place and the whole list is returned.
        LayerDrawable ld = (LayerDrawable) ContextCompat.getDrawable(context, drawableId);
        if (ld == null) {
            return null;
        }
        Drawable circle = ld.findDrawableByLayerId(R.id.oval_color);
        tintDrawable(circle, color);
        return ld;
    }

    public Drawable tintedBubbleDrawable(Context context, @DrawableRes int drawableId,
                                         @ColorInt int color) {
        LayerDrawable ld = (LayerDrawable) ContextCompat.getDrawable(context, drawableId);
        if (ld == null) {
            return null;
        }
        // Tints both the bubble layer and the triangle layer so the pointer matches the bubble.
        Drawable bubble = ld.findDrawableByLayerId(R.id.popup_bubble);
        tintDrawable(bubble, color);
        Drawable triangle = ld.findDrawableByLayerId(cn.welbero.liangdibao.R.id.triangle);
        tintDrawable(triangle, color);
        return ld;
    }

    public final void tintDrawable(Drawable drawable, @ColorInt int color) {
        // Sets the fill of a GradientDrawable and recurses through layer, rotate and inset
        // wrappers down to one. Other drawable types and null are left unchanged.
        if (drawable instanceof GradientDrawable) {
            ((GradientDrawable) drawable).setColor(color);
        } else if (drawable instanceof LayerDrawable) {
            LayerDrawable ld = (LayerDrawable) drawable;
            int numberOfLayers = ld.getNumberOfLayers();
            for (int i = 0; i < numberOfLayers; i++) {
                Drawable layerDrawable = ld.getDrawable(i);
                tintDrawable(layerDrawable, color);
            }
        } else if (drawable instanceof RotateDrawable) {
            RotateDrawable rd = (RotateDrawable) drawable;
            tintDrawable(rd.getDrawable(), color);
        } else if (drawable instanceof InsetDrawable) {
            InsetDrawable id = (InsetDrawable) drawable;
            tintDrawable(id.getDrawable(), color);
        }
    }
    //======================动态修改地图标记end============================

}
