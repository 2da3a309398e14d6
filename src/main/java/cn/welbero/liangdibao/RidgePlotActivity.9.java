package cn.welbero.liangdibao;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import app.db.ManualAreaDbHelper;
import app.db.PositionDbHelper;
import app.helper.ActivityReporter;
import app.helper.GeoHelper;
import app.helper.ImageLoaderUtil;
import app.helper.TileOverlayHelper;
import app.ui.DialogHelper;
import app.ui.StatusBarHelper;
import cn.welbero.liangdibao.util.ApiGetAdPay;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Polygon;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.Text;
import com.amap.api.maps.model.TileOverlay;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.mmkv.MMKV;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import k.b.a.c_2;

/**
 * Screen for surveying a plot on an AMap view. It manages base layers (normal, satellite, star
 * map), the user's own plot overlays, an optional ad banner and entry to save or search. Most
 * settings persist in the "measurement" MMKV store.
 */
public class RidgePlotActivity extends AppCompatActivity {
    public LinearLayout bottom_context;
    public String fieldName;
    public TextView area_text;
    public DialogHelper layerDialog;
    public String outFieldName;
    public int locateMode;
    public String ownerMobile;
    public String xingtuAppId;
    public String cropCode;
    public String xingtuToken;
    public String xingtuStartTime;
    public TileOverlay tileOverlay;
    public TextView confirm_button;
    public AMapLocationClient aMapLocationClient;
    public MMKV kvStore;
    public TextView blockSearchTextView;
    public TextView approvalTextView;
    public ImageView mapTypeIcon;
    public TileOverlay coverTileOverlay;
    public LinearLayout permissionTipLayout;
    public double currentLatitude;
    public TextView approvalNumberTextView;
    public double currentLongitude;
    public AMap aMap;
    public Gson gson;
    public TextView save_textview;
    public String mapKey;
    public String mapSecret;
    public ArrayList<String> nameList;
    public Polyline mCurrentPolyline;
    public String addressText;
    public String provinceText;
    public TextView result_tips_top;
    public TextView result_tips_bottom;
    public TextView result_tips_middle;
    public ImageView protractor;
    public LatLng centerPoint;
    public PositionDbHelper positionDbHelper;
    public ManualAreaDbHelper manualAreaDbHelper;
    public String plotId;
    public TextView area33;
    public String plotName;
    public DecimalFormat decimalFormat;
    public String plotAddress;
    public RelativeLayout include_search;
    public TextView plotAreaText;
    public ConstraintLayout bottom_view_info;
    public ConstraintLayout bottom_view;
    public TextView hintView;
    public GeoHelper geoHelper;
    public Context context = this;
    public List<Polygon> polygons = new ArrayList<>();
    public int defaultZoom = 6;
    public Activity mContext = this;
    public int apiLoadCount = 0;
    public List<Text> textMarkers = new ArrayList<>();
    public boolean autoMove = true;
    public boolean autoLocate2 = true;
    public String apiToken = "";
    public String lineColor = "#ffffff";    //圈地线色
    public String defaultCoverage = "85";
    public boolean hasLocation = true;
    public String cropType = "0";
    public String cityCode = "";
    public String countyText = "";
    public String addressDetailText = "";
    public boolean isMeasuring = true;
    public boolean autoLocate = true;
    public String defaultCropCode = "21";
    public boolean polygonMode = false;
    public String approvalNumber = "GS (2023) 1924号";
    public boolean isDirty = false;
    public int screenLifecycle = 0;
    // 点击标记时不做默认处理
    public AMap.OnMarkerClickListener markerClickListener = new AMap.OnMarkerClickListener() {
        @Override
        public boolean onMarkerClick(Marker marker) {
            // Returning true consumes the tap, so AMap skips its default marker reaction.
            return true;
        }
    };
    public int clickCount = 0;
    public Map<Integer, Drawable> drawableCache = new HashMap<>();

    @SuppressLint({"MissingInflatedId", "LocalSuppress"})
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Adjust-pan keeps the map at full size when the keyboard opens, shifting the window
        // instead of resizing it.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // This must stay before setContentView. Android rejects window features requested after
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_ridge_plot);
        c_2.c().m(this);

        kvStore = MMKV.mmkvWithID("measurement");

        permissionTipLayout = findViewById(2131300981);
        // The tip stays visible until "isHavePermissions" is stored as true; an absent key counts
        // as false.
        if (kvStore.decodeBool("isHavePermissions", false)) {
            permissionTipLayout.setVisibility(View.GONE);
        } else {
            permissionTipLayout.setVisibility(View.VISIBLE);
        }
        permissionTipLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPermissionTipClick(RidgePlotActivity.this);
            }
        });

        loadPreferences();
        new StatusBarHelper(mContext).setWhiteStatusBar();
        gson = new Gson();
        geoHelper = new GeoHelper();

        Intent intent = getIntent();
        intent.getStringExtra("price");
        outFieldName = intent.getStringExtra("name");
        ownerMobile = intent.getStringExtra("mobile");
        cropCode = intent.getStringExtra("mode");
        intent.getStringExtra("lat");
        intent.getStringExtra("lng");
        fieldName = getIntent().getStringExtra("fromJs");
        ArrayList<LatLng> points = (ArrayList<LatLng>) intent.getSerializableExtra("list_latlng");
        // A missing "mode" extra falls back to "21", the same value as defaultCropCode.
        if (cropCode == null) {
            cropCode = "21";
        }

        decimalFormat = new DecimalFormat("0.00");
        new DecimalFormat("0");

        apiToken = kvStore.decodeString("api_token", "");
        xingtuAppId = kvStore.decodeString("xingtu_app_id", "");
        xingtuToken = kvStore.decodeString("xingtu_token", "");
        xingtuStartTime = kvStore.decodeString("xingtu_start_time", "");

        // The voice toggle state is stored under "bool_voice" and defaults to on when the key is
        // absent.
        autoLocate = kvStore.decodeBool("bool_voice", true);
        kvStore.decodeString("core_province", "中国");

        // 语音开关
        ImageView bsearch_btn_black = findViewById(R.id.bsearch_btn_black);

        if (autoLocate) {
            bsearch_btn_black.setImageResource(R.drawable.v2_land_icon_laba);  // 选中
        } else {
            bsearch_btn_black.setImageResource(R.drawable.v2_land_icon_close);  // 未选中
        }

        bsearch_btn_black.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isAutoZoom(RidgePlotActivity.this)) {
                    // Turning the toggle off also stops geoHelper. Turning it on does not restart
                    // it; the new value is persisted under "bool_voice" after either branch.
                    setAutoZoom(RidgePlotActivity.this, false);
                    getGeoHelper(RidgePlotActivity.this).stop();
                    bsearch_btn_black.setImageResource(R.drawable.v2_land_icon_close);  // 未选中
                } else {
                    setAutoZoom(RidgePlotActivity.this, true);
                    bsearch_btn_black.setImageResource(R.drawable.v2_land_icon_laba);  // 选中
                }
                getKvStore(RidgePlotActivity.this).encode("bool_voice", isAutoZoom(RidgePlotActivity.this));
            }
        });

        result_tips_top = findViewById(2131301273);
        result_tips_bottom = findViewById(2131301275);
        result_tips_middle = findViewById(2131301274);
        save_textview = findViewById(R.id.save_textview);
        save_textview.setVisibility(View.GONE);
        save_textview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The unit label is made unclickable before the save dialog opens, so it cannot be
                // tapped while the name is being entered.
                getUnitLabel(RidgePlotActivity.this).setClickable(false);
                showInputDialog();
            }
        });

        blockSearchTextView = findViewById(R.id.textview_search);
        bottom_context = findViewById(R.id.bottom_context);

        include_search = findViewById(R.id.include_search);
        include_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(RidgePlotActivity.this), BlockSearchActivity.class);
                intent.putExtra("Boolean", true);
                // Request code 0 identifies results coming back from BlockSearchActivity.
                startActivityForResult(intent, 0);
            }
        });
        area33 = findViewById(R.id.area33);

        // The helpers use fixed file names with version 1. Changing either points the screen at a
        // different or upgraded database.
        positionDbHelper = new PositionDbHelper(this, "DataPosition.db3", null, 1);
        positionDbHelper.getReadableDatabase();

        manualAreaDbHelper = new ManualAreaDbHelper(this.context, "DataManualArea.db3", null, 1);
        manualAreaDbHelper.getReadableDatabase();

        LinearLayout bottomPanel = findViewById(R.id.bottomPanel);

        area_text = findViewById(R.id.area_text);
        area_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAreaTextClick(RidgePlotActivity.this);
            }
        });

        area_text.setVisibility(View.GONE);

        // initMap has to run before the approval-number reads below, which call straight into
        // aMap.
        initMap(savedInstanceState);

        ConstraintLayout back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving with any ridge point asks for confirmation first. With no points the
                // screen exits directly.
                if (getRidgePoints(RidgePlotActivity.this).size() > 0) {
                    showUnsavedDialog();
                } else {
                    exitToPrevious();
                }
            }
        });

        protractor = findViewById(R.id.protractor);
        protractor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                undoLastPoint();
            }
        });

        bottom_view = findViewById(R.id.bottom_bar);
        bottom_view_info = findViewById(R.id.bottom_view);

        confirm_button = findViewById(R.id.confirm_button);
        confirm_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While the info panel is visible, the confirm button recalculates instead of
                // confirming.
                if (getInfoPanel(RidgePlotActivity.this).getVisibility() == View.VISIBLE) {
                    triggerRecalculate(RidgePlotActivity.this);
                    return;
                }
                onConfirmClick();
            }
        });

        // locateMode is -1 when the store has no "map_show_type" entry.
        locateMode = kvStore.decodeInt("map_show_type", -1);

        approvalTextView = findViewById(2131301263);

        // Both approval numbers are read once here and captured by the layer runnables below.
        // Later changes on the map side are not picked up until the activity is recreated.
        String satelliteApprovalNumber = this.aMap.getSatelliteImageApprovalNumber();
        String contentApprovalNumber = this.aMap.getMapContentApprovalNumber();

        ConstraintLayout custom_type = findViewById(R.id.custom_type);
        mapTypeIcon = findViewById(R.id.image2);

        // 恢复上次使用的地图图层
        new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (getCenterPoint(RidgePlotActivity.this) == null) {
                        // Stored coordinates are strings and are parsed here. A non-numeric value
                        // throws NumberFormatException. The literals are only the fallback when
                        // nothing was stored.
                        double lat = Double.parseDouble(getKvStore(RidgePlotActivity.this).decodeString("current_lat", "39.918058"));
                        double lng = Double.parseDouble(getKvStore(RidgePlotActivity.this).decodeString("current_lng", "116.397026"));
                        setCenterPoint(RidgePlotActivity.this, new LatLng(lat, lng));
                    }

                    // Map mode values as used here: 1 satellite with the ridge tile overlay shown,
                    // 2 normal map with it hidden, 3 star map, and -1 not yet chosen. A first
                    // launch inside the limit region is switched to 3, and the choice is
                    // persisted.
                    if (getMapMode(RidgePlotActivity.this) == -1) {
                        if (TileOverlayHelper.isInLimitRegion(RidgePlotActivity.this, getAMap(RidgePlotActivity.this), getCenterPoint(RidgePlotActivity.this))) {
                            getKvStore(RidgePlotActivity.this).encode("map_show_type", 3);
                            setMapMode(RidgePlotActivity.this, 3);
                        }
                    }

                    // The stored value is re-read after the region check, so the persisted choice
                    // always wins over the field. If the store still holds -1, fetchMapConfig runs
                    // and the store is read once more. If that also yields -1, none of the 1/2/3
                    // branches below set an icon or approval text.
                    setMapMode(RidgePlotActivity.this, getKvStore(RidgePlotActivity.this).decodeInt("map_show_type", -1));

                    if (getMapMode(RidgePlotActivity.this) == -1) {
                        HomeMenuActivity.fetchMapConfig();
                        setMapMode(RidgePlotActivity.this, getKvStore(RidgePlotActivity.this).decodeInt("map_show_type", -1));
                    }

                    setStarMapAuth(RidgePlotActivity.this, getKvStore(RidgePlotActivity.this).decodeBool("star_map_auth", false));

                    if (getMapMode(RidgePlotActivity.this) == 3) {
                        if (getRidgeOverlay(RidgePlotActivity.this) != null) {
                            getRidgeOverlay(RidgePlotActivity.this).setVisible(false);
                        }
                        if (getXingtuOverlay(RidgePlotActivity.this) == null) {
                            if (TextUtils.isEmpty(getKvStore(RidgePlotActivity.this).decodeString("xingtu_app_id", ""))) {
                                requestKey(RidgePlotActivity.this, getMapKey(RidgePlotActivity.this));
                            } else {
                                loadSavedKey(RidgePlotActivity.this);
                            }
                            setXingtuOverlay(RidgePlotActivity.this, TileOverlayHelper.createXingtuTileOverlay(getContext(RidgePlotActivity.this), getAMap(RidgePlotActivity.this)));
                            getXingtuOverlay(RidgePlotActivity.this).setVisible(true);
                        } else {
                            getXingtuOverlay(RidgePlotActivity.this).setVisible(true);
                        }
                    } else {
                        if (getXingtuOverlay(RidgePlotActivity.this) != null) {
                            getXingtuOverlay(RidgePlotActivity.this).setVisible(false);
                        }

                        if (getRidgeOverlay(RidgePlotActivity.this) == null) {
                            setRidgeOverlay(RidgePlotActivity.this, TileOverlayHelper.createTileOverlay(getContext(RidgePlotActivity.this), getAMap(RidgePlotActivity.this), getCenterPoint(RidgePlotActivity.this).latitude, getCenterPoint(RidgePlotActivity.this).longitude));
                        }
                        if (getMapMode(RidgePlotActivity.this) == 1) {
                            getRidgeOverlay(RidgePlotActivity.this).setVisible(true);
                        } else if (getMapMode(RidgePlotActivity.this) == 2) {
                            getRidgeOverlay(RidgePlotActivity.this).setVisible(false);  // 正常地图直接关闭瓦片图
                        }
                    }

                    if (getMapMode(RidgePlotActivity.this) == 1) {
                        getMapTypeIcon(RidgePlotActivity.this).setImageResource(R.drawable.shap_0_bg);
                        getApprovalText(RidgePlotActivity.this).setText(satelliteApprovalNumber);
                    } else if (getMapMode(RidgePlotActivity.this) == 2) {
                        getMapTypeIcon(RidgePlotActivity.this).setImageResource(R.drawable.shap_0_bg);
                        getApprovalText(RidgePlotActivity.this).setText(contentApprovalNumber);
                    } else if (getMapMode(RidgePlotActivity.this) == 3) {
                        getMapTypeIcon(RidgePlotActivity.this).setImageResource(R.drawable.map_button_bg_map);
                        getApprovalText(RidgePlotActivity.this).setText(getLicenseNumber(RidgePlotActivity.this));

                        // Credentials are requested and the refresh timer started only when app
                        // id, token and start time are all empty. If any one of them is set, the
                        // saved key is loaded instead and no timer is started here.
                        if (TextUtils.isEmpty(getXingtuAppId(RidgePlotActivity.this)) && TextUtils.isEmpty(getXingtuToken(RidgePlotActivity.this)) && TextUtils.isEmpty(getXingtuStartTime(RidgePlotActivity.this))) {
                            requestKey(RidgePlotActivity.this, getMapKey(RidgePlotActivity.this));
                            startRefreshTimer(RidgePlotActivity.this, getRefreshInterval(RidgePlotActivity.this));
                        } else {
                            loadSavedKey(RidgePlotActivity.this);
                        }
                        setXingtuOverlay(RidgePlotActivity.this, TileOverlayHelper.createXingtuTileOverlay(getContext(RidgePlotActivity.this), getAMap(RidgePlotActivity.this)));
                        getXingtuOverlay(RidgePlotActivity.this).setVisible(true);
                    }
                    // Label text mirrors the stored flag: 1 means plots are hidden, so the button
                    // offers "显示". Farms are loaded in either case, so overlays exist when the
                    // user toggles later.
                    if (getKvStore(RidgePlotActivity.this).decodeInt("plot_is_show", 0) == 1) {
                        getPlotToggleText(RidgePlotActivity.this).setText("显示\n地块");
                        loadMapFarms();
                    } else {
                        getPlotToggleText(RidgePlotActivity.this).setText("隐藏\n地块");
                        loadMapFarms();
                    }
                }
            },
            500
        );

        // 图层选择弹框
        custom_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The dialog is built 200 ms after the tap, and each layer choice applies 100 ms
                // after its tap. The selection icons update immediately, before the map does.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (getCenterPoint(RidgePlotActivity.this) == null) {
                            double lat = Double.parseDouble(getKvStore(RidgePlotActivity.this).decodeString("current_lat", "39.918058"));
                            double lng = Double.parseDouble(getKvStore(RidgePlotActivity.this).decodeString("current_lng", "116.397026"));
                            setCenterPoint(RidgePlotActivity.this, new LatLng(lat, lng));
                        }
                        // 正在圈地时不允许切换图层
                        if (getRidgePoints(RidgePlotActivity.this) != null && getRidgePoints(RidgePlotActivity.this).size() > 0) {
                            DialogHelper dialogHelper = new DialogHelper(getContext(RidgePlotActivity.this));
                            dialogHelper.createDialog(R.layout.layout_dialog_tuyao, Gravity.CENTER, true, true).findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialogHelper.dismiss();
                                }
                            });
                            return;
                        }

                        setDialogHelper(RidgePlotActivity.this, new DialogHelper(getContext(RidgePlotActivity.this)));
                        View layerView = getDialogHelper(RidgePlotActivity.this).createAnimatedDialog(R.layout.layout_dialog_style1, 2131886873, Gravity.CENTER, 2131820881, false);

                        // 不在星图范围内时隐藏星图选项
                        if ("2".equals(getKvStore(RidgePlotActivity.this).decodeString("config_is_show_tile_xingtu", "2")) && !TileOverlayHelper.isInLimitRegion(RidgePlotActivity.this, getAMap(RidgePlotActivity.this), getCenterPoint(RidgePlotActivity.this))) {
                            layerView.findViewById(2131297739).setVisibility(View.GONE);
                            layerView.findViewById(2131297744).setVisibility(View.GONE);
                        } else {
                            layerView.findViewById(2131297739).setVisibility(View.VISIBLE);
                            layerView.findViewById(2131297744).setVisibility(View.VISIBLE);
                        }

                        ConstraintLayout btn_close_dialog = layerView.findViewById(2131297737);
                        btn_close_dialog.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                getDialogHelper(RidgePlotActivity.this).dismiss();
                            }
                        });

                        // This row of the layer dialog is always hidden on this screen.
                        layerView.findViewById(2131297738).setVisibility(View.GONE);

                        setNormalMapIcon(RidgePlotActivity.this, (ImageView) layerView.findViewById(2131297736));  // 正常地图
                        setSatelliteMapIcon(RidgePlotActivity.this, (ImageView) layerView.findViewById(2131297741));  // 卫星地图
                        setStarMapIcon(RidgePlotActivity.this, (ImageView) layerView.findViewById(2131297745));  // 星图

                        getNormalMapIcon(RidgePlotActivity.this).setImageResource(R.drawable.pol);
                        getSatelliteMapIcon(RidgePlotActivity.this).setImageResource(R.drawable.pol);
                        getStarMapIcon(RidgePlotActivity.this).setImageResource(R.drawable.pol);

                        if (getMapMode(RidgePlotActivity.this) == 1) {
                            getSatelliteMapIcon(RidgePlotActivity.this).setImageResource(R.drawable.dialog_selected);  // 选中
                        } else if (getMapMode(RidgePlotActivity.this) == 2) {
                            getNormalMapIcon(RidgePlotActivity.this).setImageResource(R.drawable.dialog_selected);  // 选中
                        } else if (getMapMode(RidgePlotActivity.this) == 3) {
                            getStarMapIcon(RidgePlotActivity.this).setImageResource(R.drawable.dialog_selected);  // 选中
                        }

                        layerView.findViewById(2131297735).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                getNormalMapIcon(RidgePlotActivity.this).setImageResource(R.drawable.dialog_selected);
                                getSatelliteMapIcon(RidgePlotActivity.this).setImageResource(R.drawable.pol);
                                getStarMapIcon(RidgePlotActivity.this).setImageResource(R.drawable.pol);
                                new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (getCenterPoint(RidgePlotActivity.this) == null) {
                                                double lat = Double.parseDouble(getKvStore(RidgePlotActivity.this).decodeString("current_lat", "39.918058"));
                                                double lng = Double.parseDouble(getKvStore(RidgePlotActivity.this).decodeString("current_lng", "116.397026"));
                                                setCenterPoint(RidgePlotActivity.this, new LatLng(lat, lng));
                                            }

                                            // The previous mode must be captured before setMapMode
                                            // overwrites it. The check at the end of this runnable
                                            // uses it to tell whether the user is leaving the star
                                            // map.
                                            int mapMode = getMapMode(RidgePlotActivity.this);
                                            setMapMode(RidgePlotActivity.this, 2);
                                            getKvStore(RidgePlotActivity.this).encode("map_show_type", 2);

                                            if (getXingtuOverlay(RidgePlotActivity.this) != null) {
                                                getXingtuOverlay(RidgePlotActivity.this).setVisible(false);
                                            }

                                            if (getRidgeOverlay(RidgePlotActivity.this) != null) {
                                                // Mode was just set to 2, so only the hide branch
                                                // runs here. The satellite handler below runs the
                                                // same block with mode 1 and shows the overlay.
                                                if (getMapMode(RidgePlotActivity.this) == 1) {  // 卫星
                                                    getRidgeOverlay(RidgePlotActivity.this).setVisible(true);
                                                } else if (getMapMode(RidgePlotActivity.this) == 2) {
                                                    getRidgeOverlay(RidgePlotActivity.this).setVisible(false);
                                                }
                                            } else {
                                                setRidgeOverlay(RidgePlotActivity.this, TileOverlayHelper.createTileOverlay(getContext(RidgePlotActivity.this), getAMap(RidgePlotActivity.this), getCenterPoint(RidgePlotActivity.this).latitude, getCenterPoint(RidgePlotActivity.this).longitude));
                                                if (getMapMode(RidgePlotActivity.this) == 1) {
                                                    getRidgeOverlay(RidgePlotActivity.this).setVisible(true);
                                                } else if (getMapMode(RidgePlotActivity.this) == 2) {
                                                    getRidgeOverlay(RidgePlotActivity.this).setVisible(false);  // 正常地图直接关闭瓦片图
                                                }
                                            }

                                            // 从星图切走时释放图层并重新加载
                                            if (mapMode == 3) {
                                                setRidgeOverlay(RidgePlotActivity.this, null);
                                                setXingtuOverlay(RidgePlotActivity.this, null);
                                                triggerReload(RidgePlotActivity.this);
                                            }

                                            getApprovalText(RidgePlotActivity.this).setText(contentApprovalNumber);
                                            getMapTypeIcon(RidgePlotActivity.this).setImageResource(R.drawable.shap_0_bg);
                                            getDialogHelper(RidgePlotActivity.this).dismiss();

                                            // 取消星图刷新倒计时
                                            if (getCountdownTimer(RidgePlotActivity.this) != null) {
                                                getCountdownTimer(RidgePlotActivity.this).cancel();
                                            }
                                        }
                                    },
                                    100
                                );
                            }
                        });

                        layerView.findViewById(2131297740).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                getNormalMapIcon(RidgePlotActivity.this).setImageResource(R.drawable.pol);
                                getSatelliteMapIcon(RidgePlotActivity.this).setImageResource(R.drawable.dialog_selected);
                                getStarMapIcon(RidgePlotActivity.this).setImageResource(R.drawable.pol);
                                new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (getCenterPoint(RidgePlotActivity.this) == null) {
                                                double lat = Double.parseDouble(getKvStore(RidgePlotActivity.this).decodeString("current_lat", "39.918058"));
                                                double lng = Double.parseDouble(getKvStore(RidgePlotActivity.this).decodeString("current_lng", "116.397026"));
                                                setCenterPoint(RidgePlotActivity.this, new LatLng(lat, lng));
                                            }

                                            int mapMode = getMapMode(RidgePlotActivity.this);
                                            setMapMode(RidgePlotActivity.this, 1);
                                            getKvStore(RidgePlotActivity.this).encode("map_show_type", 1);

                                            if (getXingtuOverlay(RidgePlotActivity.this) != null) {
                                                getXingtuOverlay(RidgePlotActivity.this).setVisible(false);
                                            }

                                            if (getRidgeOverlay(RidgePlotActivity.this) != null) {
                                                if (getMapMode(RidgePlotActivity.this) == 1) {  // 卫星
                                                    getRidgeOverlay(RidgePlotActivity.this).setVisible(true);
                                                } else if (getMapMode(RidgePlotActivity.this) == 2) {
                                                    getRidgeOverlay(RidgePlotActivity.this).setVisible(false);
                                                }
                                            } else {
                                                setRidgeOverlay(RidgePlotActivity.this, TileOverlayHelper.createTileOverlay(getContext(RidgePlotActivity.this), getAMap(RidgePlotActivity.this), getCenterPoint(RidgePlotActivity.this).latitude, getCenterPoint(RidgePlotActivity.this).longitude));
                                                if (getMapMode(RidgePlotActivity.this) == 1) {
                                                    getRidgeOverlay(RidgePlotActivity.this).setVisible(true);
                                                } else if (getMapMode(RidgePlotActivity.this) == 2) {
                                                    getRidgeOverlay(RidgePlotActivity.this).setVisible(false);  // 正常地图直接关闭瓦片图
                                                }
                                            }

                                            // 从星图切走时释放图层并重新加载
                                            if (mapMode == 3) {
                                                setRidgeOverlay(RidgePlotActivity.this, null);
                                                setXingtuOverlay(RidgePlotActivity.this, null);
                                                triggerReload(RidgePlotActivity.this);
                                            }

                                            getApprovalText(RidgePlotActivity.this).setText(satelliteApprovalNumber);
                                            getMapTypeIcon(RidgePlotActivity.this).setImageResource(R.drawable.shap_0_bg);
                                            getDialogHelper(RidgePlotActivity.this).dismiss();

                                            // 取消星图刷新倒计时
                                            if (getCountdownTimer(RidgePlotActivity.this) != null) {
                                                getCountdownTimer(RidgePlotActivity.this).cancel();
                                            }
                                        }
                                    },
                                    100
                                );
                            }
                        });

                        layerView.findViewById(2131297744).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                getNormalMapIcon(RidgePlotActivity.this).setImageResource(R.drawable.pol);
                                getSatelliteMapIcon(RidgePlotActivity.this).setImageResource(R.drawable.pol);
                                getStarMapIcon(RidgePlotActivity.this).setImageResource(R.drawable.dialog_selected);
                                new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (getCenterPoint(RidgePlotActivity.this) == null) {
                                                double lat = Double.parseDouble(getKvStore(RidgePlotActivity.this).decodeString("current_lat", "39.918058"));
                                                double lng = Double.parseDouble(getKvStore(RidgePlotActivity.this).decodeString("current_lng", "116.397026"));
                                                setCenterPoint(RidgePlotActivity.this, new LatLng(lat, lng));
                                            }

                                            int mapMode = getMapMode(RidgePlotActivity.this);
                                            setMapMode(RidgePlotActivity.this, 3);
                                            getKvStore(RidgePlotActivity.this).encode("map_show_type", 3);

                                            if (getRidgeOverlay(RidgePlotActivity.this) != null) {
                                                getRidgeOverlay(RidgePlotActivity.this).setVisible(false);
                                            }

                                            // When a star-map overlay already exists, the start
                                            // time is reloaded from the store before loadSavedKey.
                                            // The field may hold a value older than what a key
                                            // refresh persisted.
                                            if (getXingtuOverlay(RidgePlotActivity.this) != null) {
                                                setXingtuStartTime(RidgePlotActivity.this, getKvStore(RidgePlotActivity.this).decodeString("xingtu_start_time", ""));
                                                loadSavedKey(RidgePlotActivity.this);
                                                getXingtuOverlay(RidgePlotActivity.this).setVisible(true);
                                            } else {
                                                if (TextUtils.isEmpty(getKvStore(RidgePlotActivity.this).decodeString("xingtu_app_id", ""))) {
                                                    requestKey(RidgePlotActivity.this, getMapKey(RidgePlotActivity.this));
                                                    startRefreshTimer(RidgePlotActivity.this, getRefreshInterval(RidgePlotActivity.this));
                                                } else {
                                                    loadSavedKey(RidgePlotActivity.this);
                                                }

                                                setXingtuOverlay(RidgePlotActivity.this, TileOverlayHelper.createXingtuTileOverlay(getContext(RidgePlotActivity.this), getAMap(RidgePlotActivity.this)));

                                                getXingtuOverlay(RidgePlotActivity.this).setVisible(true);
                                            }

                                            // 切换到星图时释放原有图层并重新加载
                                            if (mapMode != 3) {
                                                setRidgeOverlay(RidgePlotActivity.this, null);
                                                setXingtuOverlay(RidgePlotActivity.this, null);
                                                triggerReload(RidgePlotActivity.this);
                                            }

                                            getApprovalText(RidgePlotActivity.this).setText(getLicenseNumber(RidgePlotActivity.this));
                                            getMapTypeIcon(RidgePlotActivity.this).setImageResource(R.drawable.map_button_bg_map);
                                            getDialogHelper(RidgePlotActivity.this).dismiss();
                                        }
                                    },
                                    100
                                );
                            }
                        });

                        // 地块显示方式
                        ImageView iv_polygon_on = layerView.findViewById(2131297743);
                        ImageView iv_polygon_off = layerView.findViewById(2131297747);
                        iv_polygon_on.setImageResource(R.drawable.pol);
                        iv_polygon_off.setImageResource(R.drawable.pol);
                        if (isPolygonMode(RidgePlotActivity.this)) {
                            iv_polygon_on.setImageResource(R.drawable.dialog_selected);
                        } else {
                            iv_polygon_off.setImageResource(R.drawable.dialog_selected);
                        }

                        layerView.findViewById(2131297742).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                setPolygonMode(RidgePlotActivity.this, true);
                                // Polygon mode is persisted under "ridge_length_boolean_polygon"
                                // and applied to the overlays at once. The off choice at the next
                                // handler mirrors this with false.
                                getKvStore(RidgePlotActivity.this).encode("ridge_length_boolean_polygon", isPolygonMode(RidgePlotActivity.this));
                                setOverlaysVisible(isPolygonMode(RidgePlotActivity.this));
                                getDialogHelper(RidgePlotActivity.this).dismiss();
                            }
                        });

                        layerView.findViewById(2131297746).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                setPolygonMode(RidgePlotActivity.this, false);
                                getKvStore(RidgePlotActivity.this).encode("ridge_length_boolean_polygon", isPolygonMode(RidgePlotActivity.this));
                                setOverlaysVisible(isPolygonMode(RidgePlotActivity.this));
                                getDialogHelper(RidgePlotActivity.this).dismiss();
                            }
                        });
                    }
                },
                200
            );

            }
        });

        plotAreaText = findViewById(2131301270);
        plotAreaText.setVisibility(View.GONE);

        // 自己地块隐藏或显示
        hintView = findViewById(2131301271);
        hintView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label text itself is the state. "显示" means plots are currently hidden and
                // stored as 1. Showing reuses loaded polygons when there are any, otherwise loads
                // farms. Hiding only touches overlays when polygons exist; with none it just flips
                // the flag.
                if (getPlotToggleText(RidgePlotActivity.this).getText().toString().equals("显示\n地块")) {
                    getPlotToggleText(RidgePlotActivity.this).setText("隐藏\n地块");
                    getKvStore(RidgePlotActivity.this).encode("plot_is_show", 0);
                    if (getPolygons(RidgePlotActivity.this) != null && getPolygons(RidgePlotActivity.this).size() > 0) {
                        setHasLocation(RidgePlotActivity.this, true);
                        setOverlaysVisible(isHasLocation(RidgePlotActivity.this));
                    } else {
                        loadMapFarms();
                    }
                } else {
                    getPlotToggleText(RidgePlotActivity.this).setText("显示\n地块");
                    getKvStore(RidgePlotActivity.this).encode("plot_is_show", 1);
                    if (getPolygons(RidgePlotActivity.this) != null && getPolygons(RidgePlotActivity.this).size() > 0) {
                        setHasLocation(RidgePlotActivity.this, false);
                        setOverlaysVisible(isHasLocation(RidgePlotActivity.this));
                    }
                }
            }
        });

        TextView info_back = findViewById(R.id.info_back);
        info_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPlotHelpDialog();
            }
        });

        TextView add_field = findViewById(R.id.add_field);
        add_field.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getGeoHelper(RidgePlotActivity.this).stop();
                // The event is reported before navigating, and location updates are stopped
                // because this screen is being left for the farm list.
                reportUserEvent("FARM_LIST_EVENT", "ridge_plot");
                Intent intent = new Intent(getContext(RidgePlotActivity.this), MyFarmActivity.class);
                intent.putExtra("list_jump", "add");
                startActivity(intent);
            }
        });

        // 全屏开关
        TextView tv_full_screen = findViewById(2131301063);
        RelativeLayout rl_map_toast = findViewById(2131301251);
        ConstraintLayout cl_top_tools = findViewById(2131297251);

        tv_full_screen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ridge length text goes INVISIBLE rather than GONE, keeping its layout space,
                // while the toolbars are removed entirely.
                if (isFullScreen(RidgePlotActivity.this)) {
                    rl_map_toast.setVisibility(View.VISIBLE);
                    cl_top_tools.setVisibility(View.VISIBLE);
                    getRidgeLengthText(RidgePlotActivity.this).setVisibility(View.VISIBLE);
                    tv_full_screen.setText("开启\n全屏");
                    new StatusBarHelper(getHostActivity(RidgePlotActivity.this)).setWhiteStatusBar();
                    setFullScreen(RidgePlotActivity.this, false);
                } else {
                    rl_map_toast.setVisibility(View.GONE);
                    cl_top_tools.setVisibility(View.GONE);
                    getRidgeLengthText(RidgePlotActivity.this).setVisibility(View.INVISIBLE);
                    tv_full_screen.setText("关闭\n全屏");
                    new StatusBarHelper(getHostActivity(RidgePlotActivity.this)).setTransparentStatusBar();
                    setFullScreen(RidgePlotActivity.this, true);
                }
            }
        });

        // 顶部广告
        LinearLayout ine_ad_img = findViewById(R.id.ine_ad_img);
        ImageView img_adg = findViewById(R.id.img_adg);
        ImageView close_ad_view = findViewById(R.id.close_ad_view);

        String adData = kvStore.decodeString("plot_ad_data", "");
        String getNoAd_status = kvStore.decodeString("getNoAd_status", "");
        // The banner appears only when the no-ad status is "1" or unset and cached ad data exists.
        // plot_top_ad then decides visibility, defaulting to shown.
        if ((getNoAd_status.equals("1") || getNoAd_status.equals("")) && !TextUtils.isEmpty(adData)) {
            if (kvStore.decodeBool("plot_top_ad", true)) {
                ine_ad_img.setVisibility(View.VISIBLE);
            }
            // The cached JSON is parsed without a guard. Malformed data throws here and stops
            // onCreate.
            ApiGetAdPay.DataBean dataBean1 = new Gson().fromJson(adData, new TypeToken<ApiGetAdPay.DataBean>() {}.getType());

            // The image path from the ad data is appended directly to the host prefix.
            ImageLoaderUtil.loadCachedImage(
                    this.context,
                    "http://images.farmmap.example" + dataBean1.getImage(),
                    "",
                    img_adg,
                    20.0F
                );

            img_adg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onAdItemClick(dataBean1, "16", "finish");
                }
            });

            close_ad_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ine_ad_img.setVisibility(View.GONE);
                    // Closing writes false to the same "measurement" store, so the banner stays
                    // hidden on later launches until that key is reset.
                    MMKV.mmkvWithID("measurement").encode("plot_top_ad", false);
                }
            });
        }

        ActivityReporter.reportActivity(mContext);

        approvalNumberTextView = findViewById(R.id.approval_number_textview);
        approvalNumberTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showEntranceMarker();
            }
        });
    }
}
