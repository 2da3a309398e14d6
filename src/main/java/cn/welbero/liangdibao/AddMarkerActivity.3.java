package cn.welbero.liangdibao;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.welbero.liangdibao.adapter.DialogMassGroupAdapter;
import cn.welbero.liangdibao.fragment.FirstPlayFragment;
import cn.welbero.liangdibao.util.ApiGetMapFarms;
import cn.welbero.liangdibao.util.ApiGetVodTutorialList;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.MapsInitializer;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Polygon;
import com.amap.api.maps.model.PolygonOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.google.gson.reflect.TypeToken;
import com.tencent.mmkv.MMKV;

import app.api.FarmApi;
import app.db.PositionDbHelper;
import app.helper.RetrofitFactory;
import app.ui.ColorPalette;
import app.ui.DialogHelper;
import app.ui.StatusBarHelper;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AddMarkerActivity extends AppCompatActivity {
    public MotionEvent lastTouchEvent;
    public String mtKey;
    public String gsLicenseText;
    public RelativeLayout bottomLayout;
    public String teamId;
    public ConstraintLayout loadingLayout;
    public int currentStep;
    public MapView mapView;
    public MMKV kvStore;
    public AMap aMap;
    public DialogHelper alertDialog;
    public DialogHelper loadingDialog;
    public DialogHelper exitDialog;
    public DialogHelper confirmDialog;
    public int layerIndex;
    public TextView locationTextView;
    public ImageView locationImageView;
    public ImageView trafficImageView;
    public ImageView zoomInButton;
    public ImageView zoomOutButton;
    public LinearLayout permissionLayout;
    public PositionDbHelper positionDbHelper;
    public String locationAddress;
    public String locationArea;
    public int areaLocationState;
    public LinearLayout sideMenu;
    public Context context = this;
    public List<Polygon> polygons = new ArrayList<>();//面的集合
    public List<Marker> markers = new ArrayList<>();//点标记的集合
    public int strokeWidth = 6;
    public int minClickCount = 3;
    public Activity activity = this;
    public List<LatLng> polygonPoints = new ArrayList<>();
    public List<LatLng> linePoints = new ArrayList<>();
    public String searchKeyword = "";
    public boolean showMapText = true;
    public String token = "";
    public String baseUrl = "https://measure.farmmap.example";
    public int drawMode;
    public String hintText;
    public int layerType;
    public AMap.OnMapTouchListener onMapTouchListener;
    public AMap.OnCameraChangeListener cameraChangeListener;
    public boolean isLocating;
    public AMap.OnMarkerClickListener onMarkerClickListener;
    public AMap.OnMapClickListener onMapClickListener;
    public int clickCount;

    public final void loadMapFarms(boolean showLoading) {
        if (showLoading) {
            loadingLayout.setVisibility(View.VISIBLE);
        }
        FarmApi farmApi = RetrofitFactory.createRetrofit("https://measure.farmmap.example", true).create(FarmApi.class);
        Callback<ApiGetMapFarms> farmsCallback = new Callback<ApiGetMapFarms>() {
            @Override
            public void onFailure(Call<ApiGetMapFarms> call, Throwable t) {
                // On failure only the loading layout is hidden. Farms already drawn stay on the
                // map.
                AddMarkerActivity.getLoadingLayout(AddMarkerActivity.this).setVisibility(View.GONE);
            }

            @Override
            public void onResponse(Call<ApiGetMapFarms> call, Response<ApiGetMapFarms> response) {
                AddMarkerActivity.getLoadingLayout(AddMarkerActivity.this).setVisibility(View.GONE);
                // Codes 1 and 2 are both handled as success. Any other code leaves the farm list
                // and the map unchanged.
                if (response.body().getCode() == 1 || response.body().getCode() == 2) {
                    // The list is cleared before refilling, so it mirrors the response. Empty data
                    // leaves it empty.
                    AddMarkerActivity.getFarmList(AddMarkerActivity.this).clear();
                    if (response.body().getData().size() > 0) {
                        for (int i = 0; i < response.body().getData().size(); i++) {
                            AddMarkerActivity.getFarmList(AddMarkerActivity.this).add(response.body().getData().get(i));
                        }
                    }
                    // The response is compared with the copy cached under "getMapFarms". Only a
                    // changed list is re-cached and redrawn. An unchanged list only refreshes a
                    // visible tile overlay when the map type is 3.
                    String cachedJson = AddMarkerActivity.getMmkv(AddMarkerActivity.this).decodeString("getMapFarms", "");
                    if (!TextUtils.isEmpty(cachedJson)) {
                        List cachedFarms = (List) AddMarkerActivity.getGson(AddMarkerActivity.this)
                                .fromJson(cachedJson, new TypeToken<List<ApiGetMapFarms.DataBean>>() {}.getType());
                        // Redraw only when the farm list differs from the cached copy
                        if (!AccuratePlotActivity.farmListsEqual(AddMarkerActivity.getFarmList(AddMarkerActivity.this), cachedFarms)) {
                            String farmsJson = AddMarkerActivity.getGson(AddMarkerActivity.this)
                                    .toJson(AddMarkerActivity.getFarmList(AddMarkerActivity.this));
                            AddMarkerActivity.getMmkv(AddMarkerActivity.this).encode("getMapFarms", farmsJson);
                            drawFarms();
                        } else if (AddMarkerActivity.getMapType(AddMarkerActivity.this) == 3
                                && AddMarkerActivity.getTileOverlay(AddMarkerActivity.this) != null
                                && AddMarkerActivity.getTileOverlay(AddMarkerActivity.this).isVisible()) {
                            AddMarkerActivity.refreshTileOverlay(AddMarkerActivity.this);
                        }
                    } else {
                        // With no cached copy, the list is cached and drawn unconditionally.
                        String farmsJson = AddMarkerActivity.getGson(AddMarkerActivity.this)
                                .toJson(AddMarkerActivity.getFarmList(AddMarkerActivity.this));
                        AddMarkerActivity.getMmkv(AddMarkerActivity.this).encode("getMapFarms", farmsJson);
                        drawFarms();
                    }
                }
            }
        };
        // A non-empty teamId selects the team endpoint. Both requests share the same callback.
        if (!TextUtils.isEmpty(teamId)) {
            farmApi.getTeamMapFarms(token, "").enqueue(farmsCallback);
        } else {
            farmApi.getMapFarms(token, "").enqueue(farmsCallback);
        }
    }

    public void initMap(Bundle bundle) {
        initViews();
        // Both privacy calls come before the MapView is created and its map is obtained, as the
        // AMap SDK requires.
        MapsInitializer.updatePrivacyShow(context, true, true);
        MapsInitializer.updatePrivacyAgree(context, true);
        mapView = findViewById(R.id.map2);
        mapView.onCreate(bundle);
        // 初始化地图变量
        aMap = mapView.getMap();
        mtKey = aMap.getSatelliteImageApprovalNumber();
        gsLicenseText = aMap.getMapContentApprovalNumber();
        aMap.showMapText(false);
        aMap.getUiSettings().setZoomControlsEnabled(true);
        aMap.getUiSettings().setZoomGesturesEnabled(true);

        // These listeners are read from the fields at this moment. Assigning the fields later does
        // not re-register them on the map.
        aMap.setOnMapClickListener(onMapClickListener);
        aMap.setOnMarkerClickListener(onMarkerClickListener);
        aMap.setOnMapTouchListener(onMapTouchListener);
        aMap.setOnCameraChangeListener(cameraChangeListener);

        // This call and the zoom-controls call below override the earlier settings. Map text
        // follows showMapText, and the built-in zoom controls end up disabled in favour of the
        // custom buttons.
        aMap.showMapText(showMapText);
        aMap.getUiSettings().setScaleControlsEnabled(true);
        aMap.getUiSettings().setZoomControlsEnabled(false);
        aMap.getUiSettings().setMyLocationButtonEnabled(false);
        UiSettings uiSettings = aMap.getUiSettings();
        uiSettings.setCompassEnabled(false);//指南针
        uiSettings.setRotateGesturesEnabled(false);//旋转手势
        uiSettings.setTiltGesturesEnabled(false);//倾斜手势
        // This step must run after aMap is set, because the button handlers use the map.
        initMapControls();
    }

    public void playTutorialVideo(String fragmentTag, int containerId, String playType, String videoTitle) {
        RetrofitFactory.createRetrofit(baseUrl, false).create(FarmApi.class).getVodTutorialList("1").enqueue(new Callback<ApiGetVodTutorialList>() {
            @Override
            public void onResponse(Call<ApiGetVodTutorialList> call, Response<ApiGetVodTutorialList> response) {
                if (response.body().getCode() == 1) {
                    // Videos are matched by exact title, and only the first match is used. If
                    // nothing matches, or the code is not 1, nothing happens.
                    for (int i = 0; i < response.body().getData().getVideoList().size(); i++) {
                        String title = ((ApiGetVodTutorialList.DataBean.VideoListBean) response.body().getData().getVideoList().get(i)).getTitle();
                        if (title.equals(videoTitle)) {
                            ApiGetVodTutorialList.DataBean.VideoListBean videoListBean = (ApiGetVodTutorialList.DataBean.VideoListBean) response.body().getData().getVideoList().get(i);
                            ApiGetVodTutorialList.DataBean.VodStsBean vodStsBean = response.body().getData().getVodSts();
                            // The video and STS fields are written to MMKV under fixed keys before
                            // the fragment is created.
                            AddMarkerActivity.getMmkv(AddMarkerActivity.this).encode("Frag_Fragment", fragmentTag);
                            AddMarkerActivity.getMmkv(AddMarkerActivity.this).encode("videoListBean_getDuration", videoListBean.getDuration());
                            AddMarkerActivity.getMmkv(AddMarkerActivity.this).encode("videoListBean_getCoverURL", videoListBean.getCoverURL());
                            AddMarkerActivity.getMmkv(AddMarkerActivity.this).encode("videoListBean_getTitle", videoListBean.getTitle());
                            AddMarkerActivity.getMmkv(AddMarkerActivity.this).encode("videoListBean_getVideoId", videoListBean.getVideoId());
                            AddMarkerActivity.getMmkv(AddMarkerActivity.this).encode("videoListBean_getId", videoListBean.getId());
                            AddMarkerActivity.getMmkv(AddMarkerActivity.this).encode("vodStsBean_getAccessKeyId", vodStsBean.getAccessKeyId());
                            AddMarkerActivity.getMmkv(AddMarkerActivity.this).encode("vodStsBean_getAccessKeySecret", vodStsBean.getAccessKeySecret());
                            AddMarkerActivity.getMmkv(AddMarkerActivity.this).encode("vodStsBean_getSecurityToken", vodStsBean.getSecurityToken());
                            FirstPlayFragment fragment = new FirstPlayFragment();
                            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                            transaction.replace(containerId, fragment);
                            // commitAllowingStateLoss lets this network callback commit even after
                            // the activity's state is saved, where commit() would throw.
                            transaction.commitAllowingStateLoss();
                            // When playback is released, the preview view is hidden and the white
                            // status bar is restored.
                            fragment.setListener(new FirstPlayFragment.ReleaseListener() {
                                @Override
                                public void onReleased() {
                                    AddMarkerActivity.getPreviewView(AddMarkerActivity.this).setVisibility(View.GONE);
                                    new StatusBarHelper(AddMarkerActivity.getHostActivity(AddMarkerActivity.this)).setWhiteStatusBar();
                                }
                            });
                            return;
                        }
                    }
                }

            }

            @Override
            public void onFailure(Call<ApiGetVodTutorialList> call, Throwable t) {

            }
        });
    }

    public void showColorPickerDialog() {
        alertDialog = new DialogHelper(context);
        View alertDialogView = alertDialog.showMessageDialog(R.layout.dialog_color_picker, 2131886873, Gravity.CENTER, 2131820881, false);

        SeekBar sidebar = alertDialogView.findViewById(R.id.panhandleTextFieldHeight2);
        // The seek bar progress is stored in layerType and later used as an index into
        // getAlphaHexValues(). Its range must stay within that list's bounds.
        sidebar.setProgress(layerType);

        sidebar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // 滑块进度改变时回调
                layerType = progress;

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // 滑块开始拖动时回调
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // 滑块停止拖动时回调
            }
        });

        ColorPalette colorPalette = new ColorPalette();
        List<Integer> sampleData = colorPalette.getColorResIds();
        // The dialog opens with the first palette color preselected. A tap in the list replaces
        // it.
        hintText = getString(sampleData.get(0));
        RecyclerView recyclerViewColor = alertDialogView.findViewById(R.id.rlv_cancel_order_type2);
        LinearLayoutManager layoutManager1 = new LinearLayoutManager(context);
        layoutManager1.setOrientation(LinearLayoutManager.HORIZONTAL);  // 设置为横向滚动
        recyclerViewColor.setLayoutManager(layoutManager1);
        // 设置适配器
        DialogMassGroupAdapter adapter2 = new DialogMassGroupAdapter(sampleData, context, hintText);
        recyclerViewColor.setAdapter(adapter2);

        adapter2.setListener(new DialogMassGroupAdapter.OnGroupSelectListener() {
            @Override
            public void onGroupSelected(int position) {
                hintText = getString(sampleData.get(position));
            }
        });

        //取消
        TextView cancelButton = alertDialogView.findViewById(R.id.tv_dialog_cancel);
        cancelButton.setOnClickListener(v -> {
            // Cancel only dismisses the dialog. The color and layerType chosen in it are still
            // kept in hintText and layerType.
            AddMarkerActivity.getColorDialog(AddMarkerActivity.this).dismissDialog();
        });
        //确定
        TextView okButton = alertDialogView.findViewById(R.id.tv_dialog_ok);
        okButton.setOnClickListener(v -> {

            AddMarkerActivity.getColorDialog(AddMarkerActivity.this).dismissDialog();
            List<String> colorList = new ColorPalette().getAlphaHexValues();
            // hintText.substring(3) drops the first three characters of the chosen color string.
            // Both results must parse with Color.parseColor, or it throws. With "#FF3A8CE1" and an
            // alpha entry of "80", the line color is "#3A8CE1" and the fill color is "#803A8CE1".
            AddMarkerActivity.setLineColor(AddMarkerActivity.this, "#" + hintText.substring(3));
            AddMarkerActivity.setFillColor(AddMarkerActivity.this, "#" + colorList.get(layerType) + hintText.substring(3));
            AddMarkerActivity.setFillOpacity(AddMarkerActivity.this, colorList.get(layerType));

            // Two points cannot form a polygon, so they are drawn as a polyline. Any other count
            // redraws the polygon. The old shape is removed first so restyling does not stack
            // overlays.
            if (AddMarkerActivity.getPointList(AddMarkerActivity.this).size() == 2) {
                if (AddMarkerActivity.getPolyline(AddMarkerActivity.this) != null) {
                    AddMarkerActivity.getPolyline(AddMarkerActivity.this).remove();
                }
                AddMarkerActivity.setPolyline(AddMarkerActivity.this, AddMarkerActivity.getAMap(AddMarkerActivity.this).addPolyline(new PolylineOptions()
                        .addAll(AddMarkerActivity.getPointList(AddMarkerActivity.this))
                        .width(AddMarkerActivity.getLineWidth(AddMarkerActivity.this))
                        .color(Color.parseColor(AddMarkerActivity.getLineColor(AddMarkerActivity.this)))
                        .zIndex(30)));
            } else {
                if (AddMarkerActivity.getPolygon(AddMarkerActivity.this) != null) {
                    AddMarkerActivity.getPolygon(AddMarkerActivity.this).remove();
                }
                AddMarkerActivity.setPolygon(AddMarkerActivity.this, AddMarkerActivity.getAMap(AddMarkerActivity.this).addPolygon(new PolygonOptions()
                        .addAll(AddMarkerActivity.getPointList(AddMarkerActivity.this))
                        .fillColor(Color.parseColor(AddMarkerActivity.getFillColor(AddMarkerActivity.this)))
                        .strokeColor(Color.parseColor(AddMarkerActivity.getLineColor(AddMarkerActivity.this)))
                        .strokeWidth(AddMarkerActivity.getStrokeWidth(AddMarkerActivity.this))
                        .zIndex(30)));
            }


            // After restyling, the last stored touch event is replayed through handleTouchEvent.
            if (lastTouchEvent != null) {
                handleTouchEvent(lastTouchEvent);
            }

        });
    }

    // Direction from start to end in degrees; when keepUpright is set, the angle is flipped so text drawn along it is not upside down
    public final float calculateAngle(LatLng start, LatLng end, boolean keepUpright) {
        // Longitude is taken as x and latitude as y, with no projection correction. For example,
        // dx = -1 and dy = 1 gives 135 degrees, which keepUpright turns into 315; without
        // keepUpright, 45 degrees becomes 135.
        double dx = end.longitude - start.longitude;
        double dy = end.latitude - start.latitude;
        double radians;
        // A zero or near-zero longitude step is treated as straight up or down. Identical points
        // (dx = dy = 0) fall to -PI/2, so the result is 270, or 90 with keepUpright.
        if (Math.abs(dx) < 1e-10) {
            radians = dy > 0.0 ? Math.PI / 2 : -Math.PI / 2;
        } else {
            radians = Math.atan2(dy, dx);
        }
        // Negative atan2 results are shifted by a full turn, so degrees lie in [0, 360). For
        // example, -3PI/4 becomes 225.
        double degrees = (radians < 0.0 ? radians + 2 * Math.PI : radians) * 180.0 / Math.PI;
        if (keepUpright) {
            // Angles pointing left (over 90 and up to 270) are turned by half a circle, so 225
            // becomes 45 and 180 becomes 360.
            if (degrees > 90.0 && degrees <= 180.0) {
                degrees += 180.0;
            } else if (degrees > 180.0 && degrees <= 270.0) {
                degrees -= 180.0;
            }
        } else {
            degrees += 90.0;
        }
        return (float) degrees;
    }

    public final void initMapControls() {
        // Locating starts before the buttons are wired.
        startLocating(true);
        ConstraintLayout locateButton = findViewById(2131296603);
        ImageView mapTextImageView = findViewById(2131296640);
        ConstraintLayout zoomInLayout = findViewById(2131296611);
        ConstraintLayout zoomOutLayout = findViewById(2131296632);
        // The icon reflects the showMapText value restored before this call.
        if (!showMapText) {
            mapTextImageView.setImageResource(2131232326);
        } else {
            mapTextImageView.setImageResource(2131232327);
        }
        locateButton.setOnClickListener(v -> {
            // While the layer panel is open, a tap on the locate button only closes the panel.
            if (AddMarkerActivity.getLayerPanel(AddMarkerActivity.this).getVisibility() == View.VISIBLE) {
                AddMarkerActivity.closeLayerPanel(AddMarkerActivity.this);
                return;
            }
            if (AddMarkerActivity.getAMap(AddMarkerActivity.this) != null) {
                AddMarkerActivity.setLocating(AddMarkerActivity.this, false);
                // After a 200 ms delay, a missing current position falls back to the coordinates
                // stored in MMKV. These are parsed from strings, so a non-numeric stored value
                // throws NumberFormatException.
                new Handler().postDelayed(() -> {
                    if (AddMarkerActivity.getCurrentLatLng(AddMarkerActivity.this) == null) {
                        double lat = Double.parseDouble(AddMarkerActivity.getMmkv(AddMarkerActivity.this)
                                .decodeString("current_lat", "39.918058"));
                        double lng = Double.parseDouble(AddMarkerActivity.getMmkv(AddMarkerActivity.this)
                                .decodeString("current_lng", "116.397026"));
                        AddMarkerActivity.setCurrentLatLng(AddMarkerActivity.this, new LatLng(lat, lng));
                    }
                    // The bounds hold one point, so northeast is that point itself. The camera
                    // centres on it at zoom 17.
                    LatLngBounds.Builder builder = LatLngBounds.builder();
                    builder.include(AddMarkerActivity.getCurrentLatLng(AddMarkerActivity.this));
                    LatLngBounds bounds = builder.build();
                    AddMarkerActivity.getAMap(AddMarkerActivity.this)
                            .moveCamera(CameraUpdateFactory.newLatLngZoom(bounds.northeast, 17.0F));
                }, 200L);
            }
        });
        mapTextImageView.setOnClickListener(v -> {
            if (AddMarkerActivity.isShowMapText(AddMarkerActivity.this)) {
                AddMarkerActivity.setShowMapText(AddMarkerActivity.this, false);
                mapTextImageView.setImageResource(2131232326);
            } else if (!AddMarkerActivity.isShowMapText(AddMarkerActivity.this)) {
                AddMarkerActivity.setShowMapText(AddMarkerActivity.this, true);
                mapTextImageView.setImageResource(2131232327);
            }
            // The new setting is persisted before it is applied to the map.
            AddMarkerActivity.getMmkv(AddMarkerActivity.this)
                    .encode("bool_addplot_showMapText", AddMarkerActivity.isShowMapText(AddMarkerActivity.this));
            AddMarkerActivity.getAMap(AddMarkerActivity.this).showMapText(AddMarkerActivity.isShowMapText(AddMarkerActivity.this));
        });
        zoomInLayout.setOnClickListener(v -> {
            if (AddMarkerActivity.getAMap(AddMarkerActivity.this) != null) {
                CameraPosition cameraPosition = AddMarkerActivity.getAMap(AddMarkerActivity.this).getCameraPosition();
                float zoom = cameraPosition.zoom;
                LatLng target = cameraPosition.target;
                // Zooming keeps the current centre and changes the level by one step, animated.
                AddMarkerActivity.getAMap(AddMarkerActivity.this)
                        .animateCamera(CameraUpdateFactory.newLatLngZoom(target, zoom + 1.0F));
            }
        });
        zoomOutLayout.setOnClickListener(v -> {
            if (AddMarkerActivity.getAMap(AddMarkerActivity.this) != null) {
                CameraPosition cameraPosition = AddMarkerActivity.getAMap(AddMarkerActivity.this).getCameraPosition();
                float zoom = cameraPosition.zoom;
                LatLng target = cameraPosition.target;
                AddMarkerActivity.getAMap(AddMarkerActivity.this)
                        .animateCamera(CameraUpdateFactory.newLatLngZoom(target, zoom - 1.0F));
            }
        });
    }

}
