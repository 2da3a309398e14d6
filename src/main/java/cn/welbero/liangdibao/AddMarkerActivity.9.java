package cn.welbero.liangdibao;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import app.db.ManualAreaDbHelper;
import app.db.PositionDbHelper;
import app.db.RealGpsAreaDbHelper;
import app.base.common.helper.ActivityCollector;
import app.helper.ImageLoaderUtil;
import app.base.common.helper.MapHelper;
import app.helper.SpeechHelper;
import app.helper.TileOverlayHelper;
import app.ui.DialogHelper;
import app.ui.StatusBarHelper;
import cn.welbero.liangdibao.adapter.YieldAdapter;
import cn.welbero.liangdibao.util.ApiGetAdPay;
import cn.welbero.liangdibao.util.ApiGetYield;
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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import k.b.a.c_2;

/**
 * Screen where the user taps markers around a plot edge on the map to measure it. It also handles
 * map-type and draw-mode switching, plot overlays, yield codes, GPS boundary finding and a top ad
 * bar.
 */
public class AddMarkerActivity extends AppCompatActivity {
    public LinearLayout yieldListLayout;
    public Gson gson;
    public RelativeLayout searchLayout;
    public LinearLayout yieldCodeLayout;
    public MotionEvent lastTouchEvent;
    public TextView yieldCodeText;
    public ConstraintLayout bottomSheet;
    public Intent serviceIntent;
    public BroadcastReceiver satelliteReceiver;
    public Polyline polyline;
    public String plotId;
    public String plotCode;
    public TextView emptyHintView;
    public TextView areaHintText;
    public String originName;
    public TextView plotToggleButton;
    public RelativeLayout guideLayout;
    public String ownerMobile;
    public LatLng lastLatLng;
    public String entryMode;
    public SpeechHelper speechHelper;
    public String farmCode;
    public MapHelper mapHelper;
    public String plotArea;
    public String fromJs;
    public TextView finishMarkingButton;
    public ConstraintLayout bottomBar;
    public DialogHelper saveDialog;
    public String xingtuAppId;
    public String xingtuToken;
    public String xingtuStartTime;
    public AMapLocationClient locationClient;
    public int dragIndex;
    public String xingtuTileConfig;
    public Marker dragMarker;
    public MMKV kvStore;
    public AMap aMap;
    public boolean fullScreen;
    public DialogHelper permissionDialog;
    public DialogHelper bindDialog;
    public DialogHelper confirmDialog;
    public DialogHelper deleteDialog;
    public TextView tipText;
    public DialogHelper alertDialog;
    /**
     * -1 means no type is stored yet. 1 shows the satellite overlay, 2 hides it, and 3 shows the
     * xingtu overlay instead.
     */
    public int mapMode;
    public TextView mapStatusText;
    public ImageView mapTypeIcon;
    public boolean isAreaMode;
    public TileOverlay satelliteOverlay;
    public TileOverlay xingtuOverlay;
    public LinearLayout permissionLayout;
    public PositionDbHelper plotModel;
    public ManualAreaDbHelper farmModel;
    public View tutorialView;
    public TextView acreValueView;
    public TextView hectareText;
    public TextView lengthText;
    public TextView moreText;
    public TextView squareMeterView;
    public TextView muView;
    public LinearLayout bottomLayout;
    public DecimalFormat decimalFormat;
    public List<ApiGetYield.DataBean> yieldList;
    public DecimalFormat squareMeterFormat;
    public YieldAdapter yieldAdapter;
    public Context context = this;
    public List<Polygon> polygons = new ArrayList<>();
    public List<Marker> markers = new ArrayList<>();
    public int currentIndex = 0;
    public int strokeWidth = 6;
    public int minMarkerCount = 3;
    public Activity hostActivity = this;
    public String searchKeyword = "";
    public List<LatLng> markerPoints = new ArrayList<>();
    public List<LatLng> areaPoints = new ArrayList<>();
    public List<LatLng> trackPoints = new ArrayList<>();
    public List<Marker> distanceMarkers = new ArrayList<>();
    public int dragOffsetX = 0;
    public int dragOffsetY = 0;
    public List<Text> labelTexts = new ArrayList<>();
    public String lastSaved = "";
    public boolean isFirstLoad = true;
    public String licenseNumber = "GS (2023) 1924号";
    public boolean showPlots = true;
    public String apiToken = "";
    public String cachedId = "";
    public String lineColor = "#5DFA60";
    /**
     * This is ARGB. The leading 0x85 alpha, which matches fillAlpha, is 133 of 255, about 52%
     * opacity.
     */
    public String fillColor = "#855DF560";
    public String fillAlpha = "85";
    public String baseUrl = "https://app.example";
    public int satelliteCount;
    public String broadcastAction;
    public List<LatLng> boundaryPoints;
    public boolean isVoiceOpen;
    public String markTagId;
    public boolean plotsLoaded;
    public boolean isTracking;

    /**
     * Builds the whole screen. It reads settings from the store and intent, wires every control,
     * and defers map-type setup until after creation.
     */
    @Override
    @SuppressLint({"MissingInflatedId", "LocalSuppress"})
    @RequiresApi(api = Build.VERSION_CODES.N)
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The window feature has to be requested before setContentView; once content is set,
        // Android throws an AndroidRuntimeException.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(2131492901);

        c_2.c().m(this);

        // The "measurement" store holds voice, map type, plot visibility, draw mode and ad flags
        // for this screen.
        kvStore = MMKV.mmkvWithID("measurement");
        String json = kvStore.decodeString("config_farm_mode");
        // 取出"打标记"模式对应的标签ID
        if (!TextUtils.isEmpty(json)) {
            // The config is a "|"-separated list of "id,name" entries. The id of the first entry
            // whose text contains "打标记" is kept. For example, "12,打标记|13,测面积" gives markTagId
            // "12". If nothing matches, markTagId stays null.
            String[] split = json.split("\\|");
            for (int i = 0; i < split.length; i++) {
                if (split[i].contains("打标记")) {
                    // An entry without a comma yields the whole entry as the id.
                    markTagId = split[i].split(",")[0];
                    break;
                }
            }
        }
        permissionLayout = findViewById(2131300981);
        // The stored flag defaults to false, so the permission bar shows until isHavePermissions
        // has been saved as true.
        if (kvStore.decodeBool("isHavePermissions", false)) {
            permissionLayout.setVisibility(View.GONE);
        } else {
            permissionLayout.setVisibility(View.VISIBLE);
        }
        permissionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddMarkerActivity.checkPermission(AddMarkerActivity.this);
            }
        });
        checkDeniedDate();

        new StatusBarHelper(hostActivity).setWhiteStatusBar();
        new SimpleDateFormat("yyyy年MM月dd日HH时mm分ss秒E", Locale.getDefault());
        gson = new Gson();

        speechHelper = new SpeechHelper();
        Intent intent = getIntent();

        intent.getStringExtra("price");
        originName = intent.getStringExtra("name");
        ownerMobile = intent.getStringExtra("mobile");
        entryMode = intent.getStringExtra("mode");
        fromJs = intent.getStringExtra("fromJs");

        // A missing "mode" extra defaults to "1".
        if (entryMode == null) {
            entryMode = "1";
        }

        // Values are shown with two decimals, so 3.14159 becomes "3.14". Square metres use whole
        // numbers. DecimalFormat rounds half-even by default, so 1234.5 becomes "1234" and 1235.5
        // becomes "1236".
        decimalFormat = new DecimalFormat("0.00");
        squareMeterFormat = new DecimalFormat("0");
        apiToken = kvStore.decodeString("api_token", "");
        xingtuAppId = kvStore.decodeString("xingtu_app_id", "");
        xingtuToken = kvStore.decodeString("xingtu_token", "");
        xingtuStartTime = kvStore.decodeString("xingtu_start_time", "");
        isVoiceOpen = kvStore.decodeBool("bool_voice", true);
        // Defaults to "2". Together with a position outside the limit region, that hides two rows
        // in the map-type dialog.
        xingtuTileConfig = kvStore.decodeString("config_is_show_tile_xingtu", "2");

        checkGpsEnabled();

        // 语音
        ImageView img_voice = findViewById(2131296639);
        if (isVoiceOpen) {
            img_voice.setImageResource(2131232274);
        } else {
            img_voice.setImageResource(2131232276);
        }
        img_voice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 切换语音状态
                if (AddMarkerActivity.isVoiceEnabled(AddMarkerActivity.this)) {
                    // The new voice state is persisted after every toggle, and turning voice off
                    // also stops any speech in progress.
                    AddMarkerActivity.setVoiceEnabled(AddMarkerActivity.this, false);
                    AddMarkerActivity.getSpeechHelper(AddMarkerActivity.this).stop(); // 关闭语音
                    img_voice.setImageResource(2131232276);
                } else {
                    AddMarkerActivity.setVoiceEnabled(AddMarkerActivity.this, true);
                    img_voice.setImageResource(2131232274);
                }
                //保存本地是否开启语音
                AddMarkerActivity.getKvStore(AddMarkerActivity.this)
                        .encode("bool_voice", AddMarkerActivity.isVoiceEnabled(AddMarkerActivity.this));
            }
        });
        bottomBar = findViewById(2131297385);
        tutorialView = findViewById(2131296613);
        tipText = findViewById(2131296634);
        searchLayout = findViewById(2131296629);
        searchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 0 identifies the search result when it comes back to this activity.
                Intent intent = new Intent(AddMarkerActivity.getPageContext(AddMarkerActivity.this), BlockSearchActivity.class);
                intent.putExtra("Boolean", true);
                AddMarkerActivity.this.startActivityForResult(intent, 0);
            }
        });

        RelativeLayout modify_plot_code_lay = findViewById(2131296600);
        modify_plot_code_lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Speech stops before the tutorial opens. The stored key marks the tutorial list
                // as requested.
                AddMarkerActivity.getSpeechHelper(AddMarkerActivity.this).stop(); // 关闭语音
                AddMarkerActivity.getTutorialView(AddMarkerActivity.this).setVisibility(View.VISIBLE);
                AddMarkerActivity activity = AddMarkerActivity.this;
                activity.showTutorial("AddPlotActivity", 2131296613, AddMarkerActivity.getConfigData(activity), "点测教程");
                AddMarkerActivity.getKvStore(AddMarkerActivity.this).encode("AddPlotActivity_getVodTutorialList", "true");
            }
        });

        acreValueView = findViewById(2131296641);
        hectareText = findViewById(2131296614);
        lengthText = findViewById(2131296627);
        squareMeterView = findViewById(2131296628);
        muView = findViewById(2131296601);
        // getReadableDatabase opens the database file now, creating or upgrading it through the
        // helper if needed, so later queries find it ready.
        plotModel = new PositionDbHelper(this, "DataPosition.db3", null, 1);
        plotModel.getReadableDatabase();
        farmModel = new ManualAreaDbHelper(this.context, "DataManualArea.db3", null, 1);
        farmModel.getReadableDatabase();
        LinearLayout linearLayout = findViewById(2131296623);
        LinearLayout imageView = findViewById(2131296619);
        imageView.setVisibility(View.VISIBLE);
        emptyHintView = findViewById(2131296602);
        emptyHintView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddMarkerActivity.showNewDeviceDialog(AddMarkerActivity.this);
            }
        });
        emptyHintView.setVisibility(View.GONE);
        initMap(savedInstanceState);
        ConstraintLayout btn_menu = findViewById(2131296612);
        btn_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back menu offers the save dialog only when points exist. With none, the page
                // just closes.
                if (AddMarkerActivity.getMarkerPoints(AddMarkerActivity.this).size() > 0) {
                    AddMarkerActivity.this.showSaveDialog();
                } else {
                    AddMarkerActivity.this.closePage();
                }
            }
        });
        ImageView img_help = findViewById(2131296620);
        img_help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddMarkerActivity.this.showBadPlotDialog();
            }
        });
        bottomSheet = findViewById(2131297384);
        finishMarkingButton = findViewById(2131296595);
        finishMarkingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While the confirm view is showing, this button confirms the marking. Otherwise
                // only an empty point list is rejected, and one or two points still reach
                // closePolygon.
                if (AddMarkerActivity.getConfirmView(AddMarkerActivity.this).getVisibility() == View.VISIBLE) {
                    AddMarkerActivity.confirmMarking(AddMarkerActivity.this);
                    return;
                }
                if (AddMarkerActivity.getMarkerPoints(AddMarkerActivity.this).size() == 0) {
                    Toast.makeText(AddMarkerActivity.this, "请先打一个标记", Toast.LENGTH_SHORT).show();
                    return;
                }
                AddMarkerActivity.closePolygon(AddMarkerActivity.this);
            }
        });

        mapStatusText = findViewById(2131296626);
        mapMode = kvStore.decodeInt("map_show_type", -1);
        ViewGroup layout_maptype = findViewById(2131296635);
        mapTypeIcon = findViewById(2131296636);
        int delayMillis = 50; // 延迟时间（毫秒）

        Handler handler = new Handler();

        // Runs on the main looper after onCreate returns, at least 50 ms later. Views looked up
        // further down in onCreate, such as plotToggleButton, are assigned by then, and isAreaMode
        // has already been read.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Falls back to the last stored coordinates when no position is known yet. A
                // stored value that is not a number makes parseDouble throw NumberFormatException.
                if (AddMarkerActivity.getCurrentLatLng(AddMarkerActivity.this) == null) {
                    double latitude = Double.parseDouble(AddMarkerActivity.getKvStore(AddMarkerActivity.this)
                            .decodeString("current_lat", "39.918058"));
                    double longitude = Double.parseDouble(AddMarkerActivity.getKvStore(AddMarkerActivity.this)
                            .decodeString("current_lng", "116.397026"));
                    AddMarkerActivity.setCurrentLatLng(AddMarkerActivity.this, new LatLng(latitude, longitude));
                }
                // 没有地图状态时，在限定区域内默认使用类型3
                if (AddMarkerActivity.getMapShowType(AddMarkerActivity.this) == -1) {
                    AddMarkerActivity activity = AddMarkerActivity.this;
                    if (TileOverlayHelper.isInLimitRegion(activity, AddMarkerActivity.getRegionCode(activity),
                            AddMarkerActivity.getCurrentLatLng(AddMarkerActivity.this))) {
                        AddMarkerActivity.getKvStore(AddMarkerActivity.this).encode("map_show_type", 3);
                        AddMarkerActivity.setMapShowType(AddMarkerActivity.this, 3);
                    }
                }
                //重新赋值防止没设置值
                AddMarkerActivity activity = AddMarkerActivity.this;
                // Re-reads the stored type so the field matches what was persisted. If it is still
                // -1 after refreshMapConfig, neither the type 3 branch nor the 1/2 visibility
                // calls apply. The satellite overlay is then created but its visibility is left
                // unchanged.
                AddMarkerActivity.setMapShowType(activity, AddMarkerActivity.getKvStore(activity).decodeInt("map_show_type", -1));
                if (AddMarkerActivity.getMapShowType(AddMarkerActivity.this) == -1) {
                    HomeMenuActivity.refreshMapConfig();
                    AddMarkerActivity activity1 = AddMarkerActivity.this;
                    AddMarkerActivity.setMapShowType(activity1, AddMarkerActivity.getKvStore(activity1).decodeInt("map_show_type", -1));
                }
                AddMarkerActivity activity1 = AddMarkerActivity.this;
                AddMarkerActivity.setStarMapAuth(activity1, AddMarkerActivity.getKvStore(activity1).decodeBool("star_map_auth", false));
                // Type 3 shows the xingtu overlay and hides the satellite one. Types 1 and 2 hide
                // the xingtu overlay and show or hide the satellite overlay.
                if (AddMarkerActivity.getMapShowType(AddMarkerActivity.this) == 3) {
                    if (AddMarkerActivity.getSatelliteOverlay(AddMarkerActivity.this) != null) {
                        AddMarkerActivity.getSatelliteOverlay(AddMarkerActivity.this).setVisible(false);
                    }
                    if (AddMarkerActivity.getXingtuOverlay(AddMarkerActivity.this) == null) {
                        if (TextUtils.isEmpty(AddMarkerActivity.getKvStore(AddMarkerActivity.this)
                                .decodeString("xingtu_app_id", ""))) {
                            AddMarkerActivity activity2 = AddMarkerActivity.this;
                            AddMarkerActivity.setXingtuTokenAndAppId(activity2, AddMarkerActivity.getConfigData(activity2));
                        } else {
                            AddMarkerActivity.updateXingtuTokenAndAppId(AddMarkerActivity.this);
                        }
                        AddMarkerActivity activity2 = AddMarkerActivity.this;
                        AddMarkerActivity.setXingtuOverlay(activity2,
                                TileOverlayHelper.createXingtuOverlay(AddMarkerActivity.getPageContext(activity2),
                                        AddMarkerActivity.getRegionCode(AddMarkerActivity.this)));
                        AddMarkerActivity.getXingtuOverlay(AddMarkerActivity.this).setVisible(true);
                    } else {
                        AddMarkerActivity.getXingtuOverlay(AddMarkerActivity.this).setVisible(true);
                    }
                } else {
                    if (AddMarkerActivity.getXingtuOverlay(AddMarkerActivity.this) != null) {
                        AddMarkerActivity.getXingtuOverlay(AddMarkerActivity.this).setVisible(false);
                    }
                    if (AddMarkerActivity.getSatelliteOverlay(AddMarkerActivity.this) == null) {
                        AddMarkerActivity activity2 = AddMarkerActivity.this;
                        AddMarkerActivity.setSatelliteOverlay(activity2,
                                TileOverlayHelper.createTileOverlay(AddMarkerActivity.getPageContext(activity2),
                                        AddMarkerActivity.getRegionCode(AddMarkerActivity.this),
                                        AddMarkerActivity.getCurrentLatLng(AddMarkerActivity.this).latitude,
                                        AddMarkerActivity.getCurrentLatLng(AddMarkerActivity.this).longitude));
                    }
                    if (AddMarkerActivity.getMapShowType(AddMarkerActivity.this) == 1) {
                        AddMarkerActivity.getSatelliteOverlay(AddMarkerActivity.this).setVisible(true);
                    } else if (AddMarkerActivity.getMapShowType(AddMarkerActivity.this) == 2) {
                        AddMarkerActivity.getSatelliteOverlay(AddMarkerActivity.this).setVisible(false);
                    }
                }
                if (AddMarkerActivity.getMapShowType(AddMarkerActivity.this) == 1) {
                    AddMarkerActivity.getMapTypeIcon(AddMarkerActivity.this).setImageResource(2131231883);
                    AddMarkerActivity.getMapTypeText(AddMarkerActivity.this)
                            .setText(AddMarkerActivity.getSatelliteTypeName(AddMarkerActivity.this));
                } else if (AddMarkerActivity.getMapShowType(AddMarkerActivity.this) == 2) {
                    AddMarkerActivity.getMapTypeIcon(AddMarkerActivity.this).setImageResource(2131231883);
                    AddMarkerActivity.getMapTypeText(AddMarkerActivity.this)
                            .setText(AddMarkerActivity.getStandardTypeName(AddMarkerActivity.this));
                } else if (AddMarkerActivity.getMapShowType(AddMarkerActivity.this) == 3) {
                    AddMarkerActivity.getMapTypeIcon(AddMarkerActivity.this).setImageResource(2131231884);
                    AddMarkerActivity.getMapTypeText(AddMarkerActivity.this)
                            .setText(AddMarkerActivity.getXingtuTypeName(AddMarkerActivity.this));
                    // Only when app id, token and start time are all empty are credentials rebuilt
                    // from config data and the default config applied. If any one is present, the
                    // existing values are refreshed instead.
                    if (TextUtils.isEmpty(AddMarkerActivity.getXingtuAppId(AddMarkerActivity.this))
                            && TextUtils.isEmpty(AddMarkerActivity.getXingtuToken(AddMarkerActivity.this))
                            && TextUtils.isEmpty(AddMarkerActivity.getXingtuStartTime(AddMarkerActivity.this))) {
                        AddMarkerActivity activity2 = AddMarkerActivity.this;
                        AddMarkerActivity.setXingtuTokenAndAppId(activity2, AddMarkerActivity.getConfigData(activity2));
                        AddMarkerActivity activity3 = AddMarkerActivity.this;
                        AddMarkerActivity.applyConfig(activity3, AddMarkerActivity.getDefaultConfig(activity3));
                    } else {
                        AddMarkerActivity.updateXingtuTokenAndAppId(AddMarkerActivity.this);
                    }
                    if (AddMarkerActivity.getXingtuOverlay(AddMarkerActivity.this) == null) {
                        AddMarkerActivity activity2 = AddMarkerActivity.this;
                        AddMarkerActivity.setXingtuOverlay(activity2,
                                TileOverlayHelper.createXingtuOverlay(AddMarkerActivity.getPageContext(activity2),
                                        AddMarkerActivity.getRegionCode(AddMarkerActivity.this)));
                        AddMarkerActivity.getXingtuOverlay(AddMarkerActivity.this).setVisible(true);
                    }
                }
                // A stored plot_is_show of 1 pairs with the label "显示\n地块", and 0 pairs with
                // "隐藏\n地块". Both cases refresh the plots.
                if (AddMarkerActivity.getKvStore(AddMarkerActivity.this).decodeInt("plot_is_show", 0) == 1) {
                    AddMarkerActivity.getPlotToggleText(AddMarkerActivity.this).setText("显示\n地块");
                    AddMarkerActivity.this.refreshPlots();
                } else {
                    AddMarkerActivity.getPlotToggleText(AddMarkerActivity.this).setText("隐藏\n地块");
                    AddMarkerActivity.this.refreshPlots();
                }
            }
        }, delayMillis);

        // 是否显示绘制面还是线条
        isAreaMode = kvStore.decodeBool("add_plot_boolean_polygon", true);

        layout_maptype.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The map-type dialog opens 200 ms after the tap.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (AddMarkerActivity.getCurrentLatLng(AddMarkerActivity.this) == null) {
                            double latitude = Double.parseDouble(AddMarkerActivity.getKvStore(AddMarkerActivity.this)
                                    .decodeString("current_lat", "39.918058"));
                            double longitude = Double.parseDouble(AddMarkerActivity.getKvStore(AddMarkerActivity.this)
                                    .decodeString("current_lng", "116.397026"));
                            AddMarkerActivity.setCurrentLatLng(AddMarkerActivity.this, new LatLng(latitude, longitude));
                        }
                        // 已经打过点时只弹出提示框，不能切换地图
                        if (AddMarkerActivity.getMarkerPoints(AddMarkerActivity.this) != null
                                && AddMarkerActivity.getMarkerPoints(AddMarkerActivity.this).size() > 0) {
                            AddMarkerActivity activity = AddMarkerActivity.this;
                            AddMarkerActivity.setTipDialog(activity, new DialogHelper(AddMarkerActivity.getPageContext(activity)));
                            AddMarkerActivity.getTipDialog(AddMarkerActivity.this).showCenterDialog(2131493297, 17, true, true)
                                    .findViewById(2131297768).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    AddMarkerActivity.getTipDialog(AddMarkerActivity.this).dismissDialog();
                                }
                            });
                            return;
                        }
                        AddMarkerActivity activity = AddMarkerActivity.this;
                        AddMarkerActivity.setMapTypeDialog(activity, new DialogHelper(AddMarkerActivity.getPageContext(activity)));
                        View inflate = AddMarkerActivity.getMapTypeDialog(AddMarkerActivity.this)
                                .showMessageDialog(2131493292, 2131886873, 17, 2131820881, false);
                        AddMarkerActivity activity1;
                        // activity1 is assigned inside the condition and only evaluated when the
                        // config is "2". The two rows are hidden only when the config is "2" and
                        // the position is outside the limit region.
                        if ("2".equals(AddMarkerActivity.getXingtuTileConfig(AddMarkerActivity.this))
                                && !TileOverlayHelper.isInLimitRegion(activity1 = AddMarkerActivity.this,
                                AddMarkerActivity.getRegionCode(activity1),
                                AddMarkerActivity.getCurrentLatLng(AddMarkerActivity.this))) {
                            inflate.findViewById(2131297739).setVisibility(View.GONE);
                            inflate.findViewById(2131297744).setVisibility(View.GONE);
                        } else {
                            inflate.findViewById(2131297739).setVisibility(View.VISIBLE);
                            inflate.findViewById(2131297744).setVisibility(View.VISIBLE);
                        }
                        ConstraintLayout btn_close = inflate.findViewById(2131297737);
                        btn_close.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                AddMarkerActivity.getMapTypeDialog(AddMarkerActivity.this).dismissDialog();
                            }
                        });
                        AddMarkerActivity.setStandardCheck(AddMarkerActivity.this, inflate.findViewById(2131297736));
                        AddMarkerActivity.setSatelliteCheck(AddMarkerActivity.this, inflate.findViewById(2131297741));
                        AddMarkerActivity.setXingtuCheck(AddMarkerActivity.this, inflate.findViewById(2131297745));
                        // 初始化样式
                        AddMarkerActivity.getStandardCheck(AddMarkerActivity.this).setImageResource(2131231781);
                        AddMarkerActivity.getSatelliteCheck(AddMarkerActivity.this).setImageResource(2131231781);
                        AddMarkerActivity.getXingtuCheck(AddMarkerActivity.this).setImageResource(2131231781);
                        //显示选中样式
                        if (AddMarkerActivity.getMapShowType(AddMarkerActivity.this) == 1) {
                            AddMarkerActivity.getSatelliteCheck(AddMarkerActivity.this).setImageResource(2131231717);
                        } else if (AddMarkerActivity.getMapShowType(AddMarkerActivity.this) == 2) {
                            AddMarkerActivity.getStandardCheck(AddMarkerActivity.this).setImageResource(2131231717);
                        } else if (AddMarkerActivity.getMapShowType(AddMarkerActivity.this) == 3) {
                            AddMarkerActivity.getXingtuCheck(AddMarkerActivity.this).setImageResource(2131231717);
                        }
                        inflate.findViewById(2131297735).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view11) {
                                AddMarkerActivity.getStandardCheck(AddMarkerActivity.this).setImageResource(2131231717);
                                AddMarkerActivity.getSatelliteCheck(AddMarkerActivity.this).setImageResource(2131231781);
                                AddMarkerActivity.getXingtuCheck(AddMarkerActivity.this).setImageResource(2131231781);
                                // Each choice persists its type and swaps overlays after a 100 ms
                                // delay.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (AddMarkerActivity.getCurrentLatLng(AddMarkerActivity.this) == null) {
                                            double latitude = Double.parseDouble(AddMarkerActivity.getKvStore(AddMarkerActivity.this)
                                                    .decodeString("current_lat", "39.918058"));
                                            double longitude = Double.parseDouble(AddMarkerActivity.getKvStore(AddMarkerActivity.this)
                                                    .decodeString("current_lng", "116.397026"));
                                            AddMarkerActivity.setCurrentLatLng(AddMarkerActivity.this,
                                                    new LatLng(latitude, longitude));
                                        }
                                        // The previous type is captured before it is overwritten,
                                        // because the clean-up below depends on what was shown
                                        // before the switch.
                                        int currentType = AddMarkerActivity.getMapShowType(AddMarkerActivity.this);
                                        // 更新当前地图状态值 并保存本地
                                        AddMarkerActivity.setMapShowType(AddMarkerActivity.this, 2);
                                        AddMarkerActivity.getKvStore(AddMarkerActivity.this).encode("map_show_type", 2);
                                        if (AddMarkerActivity.getXingtuOverlay(AddMarkerActivity.this) != null) {
                                            AddMarkerActivity.getXingtuOverlay(AddMarkerActivity.this).setVisible(false);
                                        }
                                        if (AddMarkerActivity.getSatelliteOverlay(AddMarkerActivity.this) != null) {
                                            // Only the hide branch can run here, since the type
                                            // was set to 2 just above.
                                            if (AddMarkerActivity.getMapShowType(AddMarkerActivity.this) == 1) {
                                                AddMarkerActivity.getSatelliteOverlay(AddMarkerActivity.this).setVisible(true);
                                            } else if (AddMarkerActivity.getMapShowType(AddMarkerActivity.this) == 2) {
                                                AddMarkerActivity.getSatelliteOverlay(AddMarkerActivity.this).setVisible(false);
                                            }
                                        } else {
                                            AddMarkerActivity activity = AddMarkerActivity.this;
                                            AddMarkerActivity.setSatelliteOverlay(activity,
                                                    TileOverlayHelper.createTileOverlay(AddMarkerActivity.getPageContext(activity),
                                                            AddMarkerActivity.getRegionCode(AddMarkerActivity.this),
                                                            AddMarkerActivity.getCurrentLatLng(AddMarkerActivity.this).latitude,
                                                            AddMarkerActivity.getCurrentLatLng(AddMarkerActivity.this).longitude));
                                            if (AddMarkerActivity.getMapShowType(AddMarkerActivity.this) == 1) {
                                                AddMarkerActivity.getSatelliteOverlay(AddMarkerActivity.this).setVisible(true);
                                            } else if (AddMarkerActivity.getMapShowType(AddMarkerActivity.this) == 2) {
                                                AddMarkerActivity.getSatelliteOverlay(AddMarkerActivity.this).setVisible(false);
                                            }
                                        }
                                        // 切换前是类型3时清除图层
                                        if (currentType == 3) {
                                            AddMarkerActivity.setSatelliteOverlay(AddMarkerActivity.this, null);
                                            AddMarkerActivity.setXingtuOverlay(AddMarkerActivity.this, null);
                                            AddMarkerActivity.clearXingTuMap(AddMarkerActivity.this);
                                        }
                                        AddMarkerActivity.getMapTypeText(AddMarkerActivity.this)
                                                .setText(AddMarkerActivity.getStandardTypeName(AddMarkerActivity.this));
                                        AddMarkerActivity.getMapTypeIcon(AddMarkerActivity.this).setImageResource(2131231883);
                                        AddMarkerActivity.getMapTypeDialog(AddMarkerActivity.this).dismissDialog();
                                        // Switching to type 2 or 1 cancels the timer. Switching to
                                        // type 3 leaves it running.
                                        if (AddMarkerActivity.getTimer(AddMarkerActivity.this) != null) {
                                            AddMarkerActivity.getTimer(AddMarkerActivity.this).cancel();  // 取消计时器任务
                                        }
                                    }
                                }, 100L);
                            }
                        });
                        inflate.findViewById(2131297740).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view11) {
                                AddMarkerActivity.getStandardCheck(AddMarkerActivity.this).setImageResource(2131231781);
                                AddMarkerActivity.getSatelliteCheck(AddMarkerActivity.this).setImageResource(2131231717);
                                AddMarkerActivity.getXingtuCheck(AddMarkerActivity.this).setImageResource(2131231781);
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (AddMarkerActivity.getCurrentLatLng(AddMarkerActivity.this) == null) {
                                            double latitude = Double.parseDouble(AddMarkerActivity.getKvStore(AddMarkerActivity.this)
                                                    .decodeString("current_lat", "39.918058"));
                                            double longitude = Double.parseDouble(AddMarkerActivity.getKvStore(AddMarkerActivity.this)
                                                    .decodeString("current_lng", "116.397026"));
                                            AddMarkerActivity.setCurrentLatLng(AddMarkerActivity.this,
                                                    new LatLng(latitude, longitude));
                                        }
                                        // As in the standard-map handler, the old type is kept for
                                        // the clean-up step. The new type 1 is persisted before
                                        // the overlays change.
                                        int currentType = AddMarkerActivity.getMapShowType(AddMarkerActivity.this);
                                        AddMarkerActivity.setMapShowType(AddMarkerActivity.this, 1);
                                        AddMarkerActivity.getKvStore(AddMarkerActivity.this).encode("map_show_type", 1);
                                        if (AddMarkerActivity.getXingtuOverlay(AddMarkerActivity.this) != null) {
                                            AddMarkerActivity.getXingtuOverlay(AddMarkerActivity.this).setVisible(false);
                                        }
                                        if (AddMarkerActivity.getSatelliteOverlay(AddMarkerActivity.this) != null) {
                                            // The type was just set to 1, so only the show branch
                                            // runs here.
                                            if (AddMarkerActivity.getMapShowType(AddMarkerActivity.this) == 1) {
                                                AddMarkerActivity.getSatelliteOverlay(AddMarkerActivity.this).setVisible(true);
                                            } else if (AddMarkerActivity.getMapShowType(AddMarkerActivity.this) == 2) {
                                                AddMarkerActivity.getSatelliteOverlay(AddMarkerActivity.this).setVisible(false);
                                            }
                                        } else {
                                            AddMarkerActivity activity = AddMarkerActivity.this;
                                            AddMarkerActivity.setSatelliteOverlay(activity,
                                                    TileOverlayHelper.createTileOverlay(AddMarkerActivity.getPageContext(activity),
                                                            AddMarkerActivity.getRegionCode(AddMarkerActivity.this),
                                                            AddMarkerActivity.getCurrentLatLng(AddMarkerActivity.this).latitude,
                                                            AddMarkerActivity.getCurrentLatLng(AddMarkerActivity.this).longitude));
                                            if (AddMarkerActivity.getMapShowType(AddMarkerActivity.this) == 1) {
                                                AddMarkerActivity.getSatelliteOverlay(AddMarkerActivity.this).setVisible(true);
                                            } else if (AddMarkerActivity.getMapShowType(AddMarkerActivity.this) == 2) {
                                                AddMarkerActivity.getSatelliteOverlay(AddMarkerActivity.this).setVisible(false);
                                            }
                                        }
                                        if (currentType == 3) {
                                            AddMarkerActivity.setSatelliteOverlay(AddMarkerActivity.this, null);
                                            AddMarkerActivity.setXingtuOverlay(AddMarkerActivity.this, null);
                                            AddMarkerActivity.clearXingTuMap(AddMarkerActivity.this);
                                        }
                                        AddMarkerActivity.getMapTypeText(AddMarkerActivity.this)
                                                .setText(AddMarkerActivity.getSatelliteTypeName(AddMarkerActivity.this));
                                        AddMarkerActivity.getMapTypeIcon(AddMarkerActivity.this).setImageResource(2131231883);
                                        AddMarkerActivity.getMapTypeDialog(AddMarkerActivity.this).dismissDialog();
                                        if (AddMarkerActivity.getTimer(AddMarkerActivity.this) != null) {
                                            AddMarkerActivity.getTimer(AddMarkerActivity.this).cancel();  // 取消计时器任务
                                        }
                                    }
                                }, 100L);
                            }
                        });
                        inflate.findViewById(2131297744).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view11) {
                                AddMarkerActivity.getStandardCheck(AddMarkerActivity.this).setImageResource(2131231781);
                                AddMarkerActivity.getSatelliteCheck(AddMarkerActivity.this).setImageResource(2131231781);
                                AddMarkerActivity.getXingtuCheck(AddMarkerActivity.this).setImageResource(2131231717);
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (AddMarkerActivity.getCurrentLatLng(AddMarkerActivity.this) == null) {
                                            double latitude = Double.parseDouble(AddMarkerActivity.getKvStore(AddMarkerActivity.this)
                                                    .decodeString("current_lat", "39.918058"));
                                            double longitude = Double.parseDouble(AddMarkerActivity.getKvStore(AddMarkerActivity.this)
                                                    .decodeString("current_lng", "116.397026"));
                                            AddMarkerActivity.setCurrentLatLng(AddMarkerActivity.this,
                                                    new LatLng(latitude, longitude));
                                        }
                                        // The old type is recorded before type 3 is persisted.
                                        int currentType = AddMarkerActivity.getMapShowType(AddMarkerActivity.this);
                                        AddMarkerActivity.setMapShowType(AddMarkerActivity.this, 3);
                                        AddMarkerActivity.getKvStore(AddMarkerActivity.this).encode("map_show_type", 3);
                                        if (AddMarkerActivity.getSatelliteOverlay(AddMarkerActivity.this) != null) {
                                            AddMarkerActivity.getSatelliteOverlay(AddMarkerActivity.this).setVisible(false);
                                        }
                                        // An existing xingtu overlay is reused. The start time and
                                        // credentials are refreshed from the store before it is
                                        // shown again.
                                        if (AddMarkerActivity.getXingtuOverlay(AddMarkerActivity.this) != null) {
                                            AddMarkerActivity activity = AddMarkerActivity.this;
                                            AddMarkerActivity.setXingtuStartTime(activity,
                                                    AddMarkerActivity.getKvStore(activity).decodeString("xingtu_start_time", ""));
                                            AddMarkerActivity.updateXingtuTokenAndAppId(AddMarkerActivity.this);
                                            AddMarkerActivity.getXingtuOverlay(AddMarkerActivity.this).setVisible(true);
                                        } else {
                                            // With no stored app id, credentials come from the
                                            // config data and the default config is applied.
                                            // Otherwise the stored ones are refreshed.
                                            if (TextUtils.isEmpty(AddMarkerActivity.getKvStore(AddMarkerActivity.this)
                                                    .decodeString("xingtu_app_id", ""))) {
                                                AddMarkerActivity activity = AddMarkerActivity.this;
                                                AddMarkerActivity.setXingtuTokenAndAppId(activity, AddMarkerActivity.getConfigData(activity));
                                                AddMarkerActivity activity1 = AddMarkerActivity.this;
                                                AddMarkerActivity.applyConfig(activity1, AddMarkerActivity.getDefaultConfig(activity1));
                                            } else {
                                                AddMarkerActivity.updateXingtuTokenAndAppId(AddMarkerActivity.this);
                                            }
                                            AddMarkerActivity activity = AddMarkerActivity.this;
                                            AddMarkerActivity.setXingtuOverlay(activity,
                                                    TileOverlayHelper.createXingtuOverlay(AddMarkerActivity.getPageContext(activity),
                                                            AddMarkerActivity.getRegionCode(AddMarkerActivity.this)));
                                            AddMarkerActivity.getXingtuOverlay(AddMarkerActivity.this).setVisible(true);
                                        }
                                        if (currentType != 3) {
                                            AddMarkerActivity.setSatelliteOverlay(AddMarkerActivity.this, null);
                                            AddMarkerActivity.setXingtuOverlay(AddMarkerActivity.this, null);
                                            AddMarkerActivity.clearXingTuMap(AddMarkerActivity.this);
                                        }
                                        AddMarkerActivity.getMapTypeText(AddMarkerActivity.this)
                                                .setText(AddMarkerActivity.getXingtuTypeName(AddMarkerActivity.this));
                                        AddMarkerActivity.getMapTypeIcon(AddMarkerActivity.this).setImageResource(2131231884);
                                        AddMarkerActivity.getMapTypeDialog(AddMarkerActivity.this).dismissDialog();
                                    }
                                }, 100L);
                            }
                        });
                        // This dialog row is always hidden.
                        inflate.findViewById(2131297738).setVisibility(View.GONE);
                        ImageView img_dw1 = inflate.findViewById(2131297743);
                        ImageView img_dw2 = inflate.findViewById(2131297747);
                        img_dw1.setImageResource(2131231781);
                        img_dw2.setImageResource(2131231781);
                        // The two lower radio icons reflect the draw mode. The first means area,
                        // the second means line.
                        if (AddMarkerActivity.isPolygonMode(AddMarkerActivity.this)) {
                            img_dw1.setImageResource(2131231717);
                        } else {
                            img_dw2.setImageResource(2131231717);
                        }
                        inflate.findViewById(2131297742).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The draw mode is persisted before overlay visibility follows it,
                                // so the choice survives the next launch.
                                AddMarkerActivity.setPolygonMode(AddMarkerActivity.this, true);
                                // 设置绘制线还是面
                                AddMarkerActivity.getKvStore(AddMarkerActivity.this)
                                        .encode("add_plot_boolean_polygon",
                                                AddMarkerActivity.isPolygonMode(AddMarkerActivity.this));
                                AddMarkerActivity activity = AddMarkerActivity.this;
                                activity.setOverlaysVisible(AddMarkerActivity.isPolygonMode(activity));
                                //关闭弹窗
                                AddMarkerActivity.getMapTypeDialog(AddMarkerActivity.this).dismissDialog();
                            }
                        });
                        inflate.findViewById(2131297746).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                AddMarkerActivity.setPolygonMode(AddMarkerActivity.this, false);
                                // 设置绘制线还是面
                                AddMarkerActivity.getKvStore(AddMarkerActivity.this)
                                        .encode("add_plot_boolean_polygon",
                                                AddMarkerActivity.isPolygonMode(AddMarkerActivity.this));
                                AddMarkerActivity activity = AddMarkerActivity.this;
                                activity.setOverlaysVisible(AddMarkerActivity.isPolygonMode(activity));
                                //关闭弹窗
                                AddMarkerActivity.getMapTypeDialog(AddMarkerActivity.this).dismissDialog();
                            }
                        });
                    }
                }, 200L); // 延时200ms再执行下面的代码
            }
        });

        bottomLayout = findViewById(2131296608);
        bottomLayout.setVisibility(View.GONE);
        yieldCodeLayout = findViewById(2131296606);
        yieldCodeLayout.setVisibility(View.GONE);
        ImageView arrow1yield = findViewById(2131296607);
        yieldListLayout = findViewById(2131296610);
        RecyclerView recyclerView = findViewById(2131296609);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this.context);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        yieldCodeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The adapter is created once and later refreshed with notifyDataSetChanged. The
                // selected code is the trimmed text of yieldCodeText. With a null or empty list,
                // the panel opens with no adapter set.
                if (AddMarkerActivity.getYieldListLayout(AddMarkerActivity.this).getVisibility() == View.GONE) {
                    AddMarkerActivity.this.logEvent("YIELD_EVENT", "CLICK");
                    AddMarkerActivity.getYieldListLayout(AddMarkerActivity.this).setVisibility(View.VISIBLE);
                    arrow1yield.setImageResource(2131231362);
                    if (AddMarkerActivity.getYieldList(AddMarkerActivity.this) != null
                            && AddMarkerActivity.getYieldList(AddMarkerActivity.this).size() > 0) {
                        if (AddMarkerActivity.getYieldAdapter(AddMarkerActivity.this) == null) {
                            AddMarkerActivity activity = AddMarkerActivity.this;
                            AddMarkerActivity.setYieldAdapter(activity,
                                    new YieldAdapter(AddMarkerActivity.getPageContext(activity),
                                            AddMarkerActivity.getYieldList(AddMarkerActivity.this)));
                        } else {
                            AddMarkerActivity.getYieldAdapter(AddMarkerActivity.this).notifyDataSetChanged();
                        }
                        AddMarkerActivity.getYieldAdapter(AddMarkerActivity.this)
                                .setSelectedCode(AddMarkerActivity.getYieldCodeText(AddMarkerActivity.this).getText().toString().trim());
                        recyclerView.setAdapter(AddMarkerActivity.getYieldAdapter(AddMarkerActivity.this));
                    }
                } else {
                    AddMarkerActivity.getYieldListLayout(AddMarkerActivity.this).setVisibility(View.GONE);
                    arrow1yield.setImageResource(2131231361);
                }
            }
        });

        ImageView label = findViewById(2131296616);
        LinearLayout label2 = findViewById(2131296617);
        label.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                label2.setVisibility(View.VISIBLE);
                label.setVisibility(View.GONE);
            }
        });
        label2.setVisibility(View.GONE);
        label2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                label2.setVisibility(View.GONE);
                label.setVisibility(View.VISIBLE);
            }
        });

        areaHintText = findViewById(2131296604);
        areaHintText.setVisibility(View.GONE);
        plotToggleButton = findViewById(2131296605);
        plotToggleButton.setVisibility(View.GONE);
        plotToggleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label text carries the visibility state. Showing with no polygons loaded
                // falls back to refreshPlots. Hiding with none loaded only updates the label and
                // the stored flag.
                if (AddMarkerActivity.getPlotToggleText(AddMarkerActivity.this).getText().toString()
                        .equals("显示\n地块")) {
                    AddMarkerActivity.getPlotToggleText(AddMarkerActivity.this).setText("隐藏\n地块");
                    // 0 is stored when plots are shown and 1 when they are hidden, the same
                    // pairing the delayed start-up runnable reads back.
                    AddMarkerActivity.getKvStore(AddMarkerActivity.this).encode("plot_is_show", 0);
                    if (AddMarkerActivity.getFarmPolygons(AddMarkerActivity.this) != null
                            && AddMarkerActivity.getFarmPolygons(AddMarkerActivity.this).size() > 0) {
                        AddMarkerActivity.setPlotVisible(AddMarkerActivity.this, true);
                        AddMarkerActivity activity = AddMarkerActivity.this;
                        activity.setOverlaysVisible(AddMarkerActivity.isPlotVisible(activity));
                    } else {
                        AddMarkerActivity.this.refreshPlots();
                    }
                } else {
                    AddMarkerActivity.getPlotToggleText(AddMarkerActivity.this).setText("显示\n地块");
                    AddMarkerActivity.getKvStore(AddMarkerActivity.this).encode("plot_is_show", 1);
                    if (AddMarkerActivity.getFarmPolygons(AddMarkerActivity.this) != null
                            && AddMarkerActivity.getFarmPolygons(AddMarkerActivity.this).size() > 0) {
                        AddMarkerActivity.setPlotVisible(AddMarkerActivity.this, false);
                        AddMarkerActivity activity = AddMarkerActivity.this;
                        activity.setOverlaysVisible(AddMarkerActivity.isPlotVisible(activity));
                    }
                }
            }
        });

        yieldCodeText = findViewById(2131296615);

        // This replaces the listener set on label2 above. From here on, tapping label2 starts or
        // stops boundary finding instead of collapsing the panel.
        label2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = AddMarkerActivity.getBoundaryText(AddMarkerActivity.this).getText().toString().trim();
                // The button's own text is the state. "开始找地边" means idle and "结束找地边" means
                // running, so changing either string elsewhere breaks this toggle.
                if (text.equals("开始找地边")) {
                    AddMarkerActivity.getBoundaryText(AddMarkerActivity.this).setText("结束找地边");
                    Toast.makeText(AddMarkerActivity.getPageContext(AddMarkerActivity.this), "正在搜索卫星请等待", Toast.LENGTH_LONG).show();
                    // 清空上一次的找地边记录
                    SQLiteDatabase sqLiteDatabase = new RealGpsAreaDbHelper(AddMarkerActivity.getPageContext(AddMarkerActivity.this),
                            "DataRealGpsArea.db3", null, 1).getReadableDatabase();
                    // Earlier boundary records are cleared first so they do not mix with the new
                    // run. A failed delete is ignored and the search still starts.
                    try {
                        sqLiteDatabase.execSQL("DELETE FROM real_gps_area");
                    } catch (Exception e) {
                        // 清空失败时忽略
                    }
                    AddMarkerActivity.startFindBoundary(AddMarkerActivity.this);
                } else if (AddMarkerActivity.getBoundaryText(AddMarkerActivity.this).getText().toString().trim()
                        .equals("结束找地边")) {
                    AddMarkerActivity.getBoundaryText(AddMarkerActivity.this).setText("开始找地边");
                    label2.setVisibility(View.GONE);
                    label.setVisibility(View.VISIBLE);
                    AddMarkerActivity.stopFindBoundary(AddMarkerActivity.this);
                }
            }
        });

        // 卫星数足够时延迟1秒回到主线程处理
        satelliteReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent2) {
                // Only a count strictly greater than the minimum counts. Every such broadcast
                // schedules its own one-second task on a new Timer, so repeated broadcasts each
                // call onSatellitesReady once, on the main thread via runOnUiThread.
                if (intent2.getIntExtra("satellites", 0) > AddMarkerActivity.getMinSatellites(AddMarkerActivity.this)) {
                    TimerTask task = new TimerTask() {
                        @Override
                        public void run() {
                            AddMarkerActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    AddMarkerActivity.onSatellitesReady(AddMarkerActivity.this);
                                }
                            });
                        }
                    };
                    new Timer().schedule(task, 1000L);
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction(broadcastAction);
        // This registers without a handler, so onReceive runs on the main thread. Only the action
        // held in broadcastAction at this moment is matched.
        registerReceiver(satelliteReceiver, filter);

        TextView fullScreenText = findViewById(2131301063);
        RelativeLayout titleBar = findViewById(2131296596);
        ConstraintLayout toolLayout = findViewById(2131297251);
        fullScreenText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Full screen hides the title bar, tool layout and map tools along with the status
                // bar. Leaving it restores all of them and the white status bar.
                if (AddMarkerActivity.isFullScreen(AddMarkerActivity.this)) {
                    titleBar.setVisibility(View.VISIBLE);
                    toolLayout.setVisibility(View.VISIBLE);
                    AddMarkerActivity.getMapToolsView(AddMarkerActivity.this).setVisibility(View.VISIBLE);
                    fullScreenText.setText("开启\n全屏");
                    new StatusBarHelper(AddMarkerActivity.getHostActivity(AddMarkerActivity.this)).setWhiteStatusBar();
                    AddMarkerActivity.setFullScreen(AddMarkerActivity.this, false);
                } else {
                    titleBar.setVisibility(View.GONE);
                    toolLayout.setVisibility(View.GONE);
                    AddMarkerActivity.getMapToolsView(AddMarkerActivity.this).setVisibility(View.INVISIBLE);
                    fullScreenText.setText("关闭\n全屏");
                    new StatusBarHelper(AddMarkerActivity.getHostActivity(AddMarkerActivity.this)).hideStatusBar();
                    AddMarkerActivity.setFullScreen(AddMarkerActivity.this, true);
                }
            }
        });

        // 顶部广告
        LinearLayout adLayout = findViewById(2131300469);
        ImageView adImage = findViewById(2131298718);
        ImageView adClose = findViewById(2131298717);
        String adData = kvStore.decodeString("plot_ad_data", "");
        String noAdStatus = kvStore.decodeString("getNoAd_status", "");
        // The top ad appears only when the no-ad status is "1" or unset and ad data is stored.
        // Closing it persists plot_top_ad as false, which keeps the bar hidden on later visits,
        // though the image is still loaded.
        if ((noAdStatus.equals("1") || noAdStatus.equals("")) && !TextUtils.isEmpty(adData)) {
            if (kvStore.decodeBool("plot_top_ad", true)) {
                adLayout.setVisibility(View.VISIBLE);
            }
            // Stored ad data that is not valid JSON makes Gson throw here, before any listener is
            // attached.
            ApiGetAdPay.DataBean bean = new Gson()
                    .fromJson(adData, new TypeToken<ApiGetAdPay.DataBean>() {}.getType());
            // The image path from the ad data is appended to a fixed host prefix, and the corners
            // are rounded with a radius of 20.
            ImageLoaderUtil.loadRoundImage(this.context, "http://images.app.example" + bean.getImage(), "", adImage, 20.0F);
            adImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AddMarkerActivity.this.handleAdClick(bean, "16", "finish");
                }
            });
            adClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    adLayout.setVisibility(View.GONE);
                    // This uses the same "measurement" store as kvStore, so the flag is read back
                    // at the check above.
                    MMKV.mmkvWithID("measurement").encode("plot_top_ad", false);
                }
            });
        }
        // The activity is registered with ActivityCollector.
        ActivityCollector.add(hostActivity);
        speak("请在您要测量的地块边缘点击第一个标记点，如果没有点准，您可以撤回或者按住标记点，用手指调整位置");
        TextView backText = findViewById(2131296599);
        backText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddMarkerActivity.this.handleBackClick();
            }
        });
        TextView farmListText = findViewById(2131296624);
        farmListText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddMarkerActivity.getSpeechHelper(AddMarkerActivity.this).stop();
                AddMarkerActivity.this.logEvent("FARM_LIST_EVENT", "add_plot");
                Intent intent = new Intent(AddMarkerActivity.getPageContext(AddMarkerActivity.this), MyFarmActivity.class);
                intent.putExtra("list_jump", "add");
                AddMarkerActivity.this.startActivity(intent);
            }
        });
        moreText = findViewById(2131296633);
        moreText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddMarkerActivity.this.showMoreOptions();
            }
        });
    }

}
