/*
 * Lets the user pick a point on an AMap map and returns its address, longitude and latitude to the
 * screen that launched it. A point can come from three paths: a one-shot device fix in
 * startLocation, a tap on the map that is reverse-geocoded, or a result from the search screen
 * handled in onActivityResult. Each path removes the old marker, calls addMarker and stores the
 * coordinates as strings in the shared latitude and longitude fields. finishWithResult sends these
 * fields back with result code 33. The back key and two title controls clear the coordinates
 * before doing so, and the activity lifecycle callbacks are passed on to the MapView.
 */
package cn.welbero.liangdibao.Light;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import cn.welbero.liangdibao.BlockSearchActivity;
import cn.welbero.liangdibao.R;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.MapsInitializer;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.TileOverlay;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.ServiceSettings;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.luck.picture.lib.permissions.PermissionChecker;

import app.helper.ActivityReporter;
import app.helper.TileOverlayHelper;
import app.ui.DialogHelper;
import app.ui.StatusBarHelper;

import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.runtime.PermissionRequest;

public class LightMapSelectLocationActivity extends AppCompatActivity implements View.OnClickListener {
    public MapView mapView;
    public AMap map;
    public Context context = this;
    public Activity activity = this;
    /**
     * Decimal strings of the chosen point, for example 31.2304 becomes "31.2304". They stay empty
     * until a point is chosen and are emptied again on cancel, so the caller then gets empty lng
     * and lat extras.
     */
    public String latitude = "", longitude = "";
    /**
     * Passed as one runtime request by the permission dialog. hasLocationPermissions checks the
     * same four permissions one by one.
     */
    public static final String[] locationPermissions = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CHANGE_WIFI_STATE};
    public ConstraintLayout searchLayout;
    /**
     * Created on the first successful fix or after a search result. A map tap does not touch it.
     */
    public TileOverlay tileOverlay;
    /**
     * The single marker on the map. Each selection path removes it before addMarker replaces it.
     */
    public Marker marker;
    /**
     * addressText shows the current address, and its trimmed text is the "address" extra returned
     * to the caller.
     */
    public TextView addressText, addressView;

    /**
     * Wires the three floating map buttons. Each listener does nothing while map is null.
     */
    public final void initMapControls() {
        ConstraintLayout positionBtn = findViewById(R.id.constraint_location);
        ConstraintLayout zoomInBtn = findViewById(R.id.constraint_zoom_in);
        ConstraintLayout zoomOutBtn = findViewById(R.id.constraint_zoom_out);

        positionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (map != null) {
                    // Requests a fresh one-shot fix, which moves the marker and camera to the
                    // device position.
                    startLocation();

                }
            }
        });

        zoomInBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (map != null) {
                    CameraPosition currentPosition = map.getCameraPosition();
                    // Raises the zoom by one level and keeps the current target, so the view zooms
                    // in place; for example zoom 15 becomes 16 over the same centre.
                    float newZoom = currentPosition.zoom + 1;

                    // 移动到当前位置并缩放
                    LatLng currentPostion = currentPosition.target;
                    map.animateCamera(CameraUpdateFactory.newLatLngZoom(currentPostion, newZoom));
                }
            }
        });

        zoomOutBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (map != null) {
                    CameraPosition currentPosition = map.getCameraPosition();
                    // Same as zoom in, one level lower; for example 15 becomes 14.
                    float newZoom = currentPosition.zoom - 1;

                    // 移动到当前位置并缩放
                    LatLng currentPostion = currentPosition.target;
                    map.animateCamera(CameraUpdateFactory.newLatLngZoom(currentPostion, newZoom));
                }
            }
        });
    }

    /**
     * Requests a single high-accuracy fix. The listener updates the address text, the coordinates,
     * the marker and the camera, then stops and destroys the client. Privacy flags are set before
     * the client is built. Any exception from construction is only printed, and no location is
     * requested.
     */
    public void startLocation() {
        AMapLocationClient.updatePrivacyShow(context, true, true);
        AMapLocationClient.updatePrivacyAgree(context, true);

        try {
            AMapLocationClient aMapLocationClient = new AMapLocationClient(context);
            AMapLocationClientOption aMapLocationClientOption = new AMapLocationClientOption();
            // 定位监听
            AMapLocationListener aMapLocationListener = new AMapLocationListener() {
                @Override
                public void onLocationChanged(AMapLocation aMapLocation) {
                    // On a null or failed fix the client is still released. The address, marker
                    // and coordinates keep their previous values.
                    if (aMapLocation == null || aMapLocation.getErrorCode() != AMapLocation.LOCATION_SUCCESS) {
                        aMapLocationClient.stopLocation();
                        aMapLocationClient.onDestroy();
                        return;
                    }
                    // 根据定位的经纬度
                    String addressContent = aMapLocation.getAddress();
                    addressText.setText(addressContent);

                    LatLng currentLatLng = new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());
                    LatLngBounds.Builder builder = LatLngBounds.builder();
                    builder.include(currentLatLng);

                    // Stored before addMarker and the overlay step, because the overlay below
                    // reads these strings back.
                    latitude = String.valueOf(currentLatLng.latitude);
                    longitude = String.valueOf(currentLatLng.longitude);

                    if (marker != null) {
                        marker.remove();
                    }

                    addMarker(currentLatLng);
                    LatLngBounds locationArea = builder.build();
                    // Bounds holding one point with 100 px padding centre the camera on the fix.
                    map.animateCamera(CameraUpdateFactory.newLatLngBounds(locationArea, 100));
                    // The option is single-shot, so the client is released after the first fix and
                    // a new client is built on every startLocation call.
                    if (aMapLocationClient != null) {
                        aMapLocationClient.stopLocation();
                        aMapLocationClient.onDestroy();
                    }

                    // Built only once per activity from the stored strings parsed back to Double.
                    // Later fixes move the marker and camera but leave the overlay where it was.
                    if (tileOverlay == null) {
                        tileOverlay = TileOverlayHelper.createTileOverlay(getContext(LightMapSelectLocationActivity.this), map, new Double(getLatitude(LightMapSelectLocationActivity.this)), new Double(getLongitude(LightMapSelectLocationActivity.this)));
                        tileOverlay.setVisible(true);
                    }

                }
            };
            aMapLocationClient.setLocationListener(aMapLocationListener);

            // 定位设置
            aMapLocationClientOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            // One fix per start. The listener above depends on this when it destroys the client
            // right away.
            aMapLocationClientOption.setOnceLocation(true);
            aMapLocationClient.setLocationOption(aMapLocationClientOption);
            aMapLocationClient.startLocation();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * True only when all four permissions are granted. One missing permission sends onCreate to
     * the dialog instead of locating.
     */
    public final boolean hasLocationPermissions() {
        return PermissionChecker.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION)
                && PermissionChecker.checkSelfPermission(activity, Manifest.permission.ACCESS_WIFI_STATE)
                && PermissionChecker.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION)
                && PermissionChecker.checkSelfPermission(activity, Manifest.permission.CHANGE_WIFI_STATE);
    }

    /**
     * Explains why location is needed. Confirm dismisses the dialog and runs the runtime request,
     * and only a grant calls startLocation. Cancel or a denial just closes the dialog, and the map
     * still works through taps and search.
     */
    public void showPermissionDialog() {
        DialogHelper dialog = new DialogHelper(context);
        View view = dialog.showConfigurableDialog(R.layout.light_simple_dialog_layout, Gravity.CENTER, true, true);
        TextView titleText = view.findViewById(R.id.title);
        Button btnCancel = view.findViewById(R.id.btn_neg);
        Button btnConfirm = view.findViewById(R.id.btn_pos);

        titleText.setText(getString(R.string.str_request_title));
        ((TextView)view.findViewById(R.id.msg)).setText(getString(R.string.str_util_permission_content_requires_location));


        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismissDialog();
                }
            }
        });

        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismissDialog();
                }

                // The whole locationPermissions array is requested together, so onGranted fires
                // only when the request as a whole succeeds.
                PermissionRequest request = AndPermission.with(getContext(LightMapSelectLocationActivity.this)).runtime().permission(getLocationPermissions());
                request.onGranted(permissions -> {
                    if (dialog != null) {
                        dialog.dismissDialog();
                    }

                    startLocation();
                });
                request.onDenied(permissions -> {
                    if (dialog != null) {
                        dialog.dismissDialog();
                    }
                });

                request.start();
            }
        });
    }

    /**
     * Reuses the launching intent as the result and adds "address", "lng" and "lat". The code 33
     * is the same value that onActivityResult accepts from the search screen. After a cancel the
     * address text is still sent while lng and lat are empty.
     */
    public void finishWithResult() {
        Intent resultIntent = getIntent();
        resultIntent.putExtra("address", addressText.getText().toString().trim());
        resultIntent.putExtra("lng", longitude);
        resultIntent.putExtra("lat", latitude);
        setResult(33, resultIntent);
        finish();
    }

    public void addMarker(LatLng currentLatlng) {
        // The inflated view is turned into the marker bitmap by fromView, so the icon is a
        // snapshot, and later changes to the view do not reach the map.
        View markerView = LayoutInflater.from(context).inflate(R.layout.light_conventional_map_icon_layout, null, false);
        ImageView imageViewIcon = markerView.findViewById(R.id.img_icon);
        imageViewIcon.setImageResource(R.drawable.light_ic_fur_top);

        MarkerOptions options = new MarkerOptions()
                .anchor(0.5f, 0.5f)
                .zIndex(30.0f)
                .position(currentLatlng)
                .draggable(false)
                .icon(BitmapDescriptorFactory.fromView(markerView))
                .setFlat(true);

        // Kept in marker so the next selection can remove it.
        marker = map.addMarker(options);
    }

    public static String[] getLocationPermissions() {
        // Returns the static array itself rather than a copy.
        return locationPermissions;
    }

    /**
     * These static accessors read or write the instance fields. The anonymous listeners use them
     * to reach the activity state.
     */
    public static String getLatitude(LightMapSelectLocationActivity lightMapSelectLocationActivity) {
        return lightMapSelectLocationActivity.latitude;
    }

    public static String setLatitude(LightMapSelectLocationActivity lightMapSelectLocationActivity, String latitude) {
        lightMapSelectLocationActivity.latitude = latitude;
        return latitude;
    }

    public static String getLongitude(LightMapSelectLocationActivity lightMapSelectLocationActivity) {
        return lightMapSelectLocationActivity.longitude;
    }

    public static String setLongitude(LightMapSelectLocationActivity lightMapSelectLocationActivity, String longitude) {
        lightMapSelectLocationActivity.longitude = longitude;
        return longitude;
    }

    public static Marker getMarker(LightMapSelectLocationActivity lightMapSelectLocationActivity) {
        return lightMapSelectLocationActivity.marker;
    }

    public static Context getContext(LightMapSelectLocationActivity lightMapSelectLocationActivity) {
        return lightMapSelectLocationActivity.context;
    }

    public static TextView getAddressText(LightMapSelectLocationActivity lightMapSelectLocationActivity) {
        return lightMapSelectLocationActivity.addressText;
    }

    public static AMap getMap(LightMapSelectLocationActivity lightMapSelectLocationActivity) {
        return lightMapSelectLocationActivity.map;
    }

    public static TileOverlay getTileOverlay(LightMapSelectLocationActivity lightMapSelectLocationActivity) {
        return lightMapSelectLocationActivity.tileOverlay;
    }

    public static TileOverlay setTileOverlay(LightMapSelectLocationActivity lightMapSelectLocationActivity, TileOverlay tileOverlay) {
        lightMapSelectLocationActivity.tileOverlay = tileOverlay;
        return tileOverlay;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 33 is handled. The intent carries "address", "search_lat" and
        // "search_lng" as strings, and the coordinates are parsed with Double.valueOf.
        if (resultCode == 33) {
            addressText.setText(data.getStringExtra("address"));
            // Unlike the location path, the overlay is removed and rebuilt at every searched
            // point.
            if (tileOverlay != null) {
                tileOverlay.remove();
            }
            tileOverlay = TileOverlayHelper.createTileOverlay(context, map, Double.valueOf(data.getStringExtra("search_lat")), Double.valueOf(data.getStringExtra("search_lng")));

            LatLng currentLatLng = new LatLng(Double.valueOf(data.getStringExtra("search_lat")), Double.valueOf(data.getStringExtra("search_lng")));
            LatLngBounds.Builder builder = LatLngBounds.builder();
            builder.include(currentLatLng);

            // Stored as strings the same way as the other paths, so finishWithResult returns the
            // searched point.
            latitude = String.valueOf(currentLatLng.latitude);
            longitude = String.valueOf(currentLatLng.longitude);

            if (marker != null) {
                marker.remove();
            }
            addMarker(currentLatLng);
            LatLngBounds locationArea = builder.build();
            map.animateCamera(CameraUpdateFactory.newLatLngBounds(locationArea, 100));
        }
    }

    @Override
    public void onClick(View v) {
        // Both title_description and title_constraint_2 cancel, tv_location has no case here, and
        // constraint_position opens the search screen.
        switch (v.getId()) {
            case R.id.title_description:
            case R.id.title_constraint_2:
                // Clearing before finishing returns empty lng and lat, marking the result as
                // cancelled.
                longitude = "";
                latitude = "";
                finishWithResult();
                break;

            case R.id.title_close:
                // Close keeps the current selection and returns it.
                finishWithResult();
                break;

            case R.id.constraint_position:
                Intent searchIntent = new Intent(context, BlockSearchActivity.class);
                // The "Boolean" extra is passed as true to BlockSearchActivity. The reply arrives
                // in onActivityResult.
                searchIntent.putExtra("Boolean", true);
                startActivityForResult(searchIntent, 0);

                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.light_activity_select_location_layout);

        StatusBarHelper statusBarHelper = new StatusBarHelper(activity);
        statusBarHelper.setWhiteStatusBar();

        ConstraintLayout backButton = findViewById(R.id.title_constraint_2);
        backButton.setOnClickListener(this);

        TextView backButtonText2 = findViewById(R.id.title_description);
        backButtonText2.setOnClickListener(this);

        TextView backButtonText1 = findViewById(R.id.title_close);
        backButtonText1.setOnClickListener(this);

        addressView = findViewById(R.id.tv_location);
        addressView.setOnClickListener(this);

        searchLayout = findViewById(R.id.constraint_position);
        searchLayout.setOnClickListener(this);

        addressText = findViewById(R.id.tv_current_location);

        MapsInitializer.updatePrivacyShow(context, true, true);
        MapsInitializer.updatePrivacyAgree(context, true);

        mapView = findViewById(R.id.map_view);
        mapView.onCreate(savedInstanceState);

        map = mapView.getMap();
        // Shows the satellite imagery approval number from the map SDK in its own text view.
        String mapApprovalNumber = map.getSatelliteImageApprovalNumber();
        TextView mapAuthorizeNumber = findViewById(R.id.text_map_authorize_number);
        mapAuthorizeNumber.setText(mapApprovalNumber);

        UiSettings mapSetting = map.getUiSettings();

        // 隐藏地图自带元素
        mapSetting.setCompassEnabled(false);
        mapSetting.setRotateGesturesEnabled(false);
        mapSetting.setTiltGesturesEnabled(false);

        // 启用移动到当前位置按钮
        mapSetting.setMyLocationButtonEnabled(true);
        mapSetting.setZoomControlsEnabled(false);
        // This later call leaves the built-in location button disabled. The custom
        // constraint_location button does that job instead.
        mapSetting.setMyLocationButtonEnabled(false);


        // A tap moves the marker and coordinates at once. The address text changes only when the
        // asynchronous reverse-geocode succeeds.
        map.setOnMapClickListener(new AMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                latitude = String.valueOf(latLng.latitude);
                longitude = String.valueOf(latLng.longitude);

                if (marker != null) {
                    marker.remove();
                }
                addMarker(latLng);
                // The service privacy flags are set before GeocodeSearch is constructed, inside
                // the try because the constructor can throw AMapException.
                ServiceSettings.updatePrivacyShow(getContext(LightMapSelectLocationActivity.this), true, true);
                ServiceSettings.updatePrivacyAgree(getContext(LightMapSelectLocationActivity.this), true);
                try {
                    GeocodeSearch geocodeSearch = new GeocodeSearch(getApplicationContext());
                    // Looks up the address within 200 metres of the tapped point, in AMap
                    // coordinates.
                    RegeocodeQuery query = new RegeocodeQuery(new LatLonPoint(latLng.latitude, latLng.longitude), 200, GeocodeSearch.AMAP);
                    // 按经纬度查询地址
                    geocodeSearch.getFromLocationAsyn(query);
                    geocodeSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
                        @Override
                        public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {
                            // On any other result code the address text is left as it was.
                            if (i == AMapException.CODE_AMAP_SUCCESS) {
                                getAddressText(LightMapSelectLocationActivity.this).setText(regeocodeResult.getRegeocodeAddress().getFormatAddress());
                            }
                        }

                        @Override
                        public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {
                        }
                    });
                } catch (AMapException e) {
                    e.printStackTrace();
                }
            }
        });

        // Without all four permissions, the dialog asks first and locates only after a grant.
        if (hasLocationPermissions()) {
            startLocation();
        } else {
            showPermissionDialog();
        }

        initMapControls();
        ActivityReporter.reportActivity(activity);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The map view is destroyed after super.onDestroy, and the pause, resume and save hooks
        // below pass their events to it in the same way.
        mapView.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Back acts like cancel: the coordinates are cleared and a result is still returned.
            // Returning true stops the default back handling.
            case KeyEvent.KEYCODE_BACK:
                longitude = "";
                latitude = "";
                finishWithResult();
                return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }
}
