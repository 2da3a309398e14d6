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
import android.util.Log;
import android.view.Gravity;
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
import app.helper.ActivityReporter;
import app.helper.ImageLoaderUtil;
import app.helper.SlsLogger;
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
 * Screen for marking a plot by tapping points on an AMap map. It also switches between three map
 * layers, shows or hides saved plots, runs a find-edge search that waits for enough satellites,
 * shows a yield list and an optional top ad. The layer choice, plot visibility, polygon style,
 * voice switch and ad-closed state are kept in the "measurement" MMKV store, so they carry over to
 * the next launch.
 */
public class AddPlotNoCutActivity extends AppCompatActivity {

    //产量列表适配器
    public YieldAdapter yieldAdapter;
    public LinearLayout yieldListLayout;
    //搜索入口
    public RelativeLayout searchLayout;
    public Gson gson;
    public LinearLayout yieldLayout;
    public ConstraintLayout panelLayout;
    //找地边按钮文字
    public TextView findEdgeText;
    public Intent serviceIntent;
    //卫星数量广播
    public BroadcastReceiver satelliteReceiver;
    //折线操作类，用于添加覆盖物
    public Polyline polyline_border;
    public String locationAddress;
    public TextView actionText;
    public String locationCity;
    public String name;
    public TextView statusText;
    public String mobile;
    //显示/隐藏地块
    public TextView plotToggleText;
    public String mode;
    //当前位置
    public LatLng currentLatLng;
    public SpeechHelper cacheManager;
    public String address;
    public String areaName;
    public SlsLogger slsLogger;
    public ConstraintLayout tutorialLayout;
    public TextView confirmText;
    public String fromJs;
    public DialogHelper promptDialog;
    public Marker marker_area;
    //星图配置
    public String starMapAppId;
    public String starMapToken;
    public String starMapStartTime;
    public AMapLocationClient locationClient;
    public String showStarMapTileConfig;
    //地图实例
    public AMap aMap;
    //本地缓存
    public MMKV mmkv_measurement;
    public DialogHelper hintDialog;
    public TextView tipText;
    public DialogHelper layerDialog;
    //当前地图图层类型
    public int mapType;
    public DialogHelper confirmDialog;
    public TextView mapTypeText;
    public boolean showPolygon;
    public ImageView mapTypeImage;
    public TileOverlay standardTileOverlay;
    public TileOverlay starMapTileOverlay;
    public PositionDbHelper positionDbHelper;
    public LinearLayout permissionLayout;
    public ManualAreaDbHelper manualAreaDbHelper;
    public TextView titleText;
    public View tutorialAnchor;
    public TextView submitText;
    public TextView areaText;
    public TextView perimeterText;
    public TextView pointCountText;
    public TextView unitText;
    public DecimalFormat twoDecimalFormat;
    public LinearLayout yieldContainer;
    public DecimalFormat integerFormat;
    public List<ApiGetYield.DataBean> yieldList;
    /**
     * Assigned while the object is constructed, so it refers to this activity even before onCreate
     * runs.
     */
    public Context context = this;
    //PolygonOptions操作类，用于添加覆盖物
    public List<Polygon> polygons = new ArrayList<>();
    //Marker操作类，用于覆盖物操作
    public List<Marker> list_marker = new ArrayList<>();
    public int mMode = 0;
    public int lineWith = 6;
    public int modeIndex = 3;
    public Activity activity = this;
    public String plotId = "";
    public String plotName = "";
    public List<LatLng> list = new ArrayList<>();
    public List<LatLng> trackPoints = new ArrayList<>();
    public List<LatLng> centerPoints = new ArrayList<>();
    public List<Marker> pointMarkers = new ArrayList<>();
    //折点标记
    public int indexSign = 0;
    public int judge = 0;
    //文本图层
    public List<Text> texts = new ArrayList<>();
    public String areaResult = "";
    public boolean isTouch = true;
    //地图审图号
    public String mapReviewNumber = "GS (2023) 1924号";
    public boolean show = true;
    public String apiToken = "";
    public String farmType = "0";
    public String farmId = "";
    public String polygonFillColor = "#ffffff";
    public String polygonStrokeColor = "#185A1A";
    public String imagePath = "";
    public String baseUrl = "https://app.example";
    public int satelliteCount;
    public String satelliteAction;
    public List<LatLng> boundaryPoints;
    public boolean voiceEnabled;
    public String remind;
    public boolean isPointer;
    public String time;
    //上次点击的时间戳
    public long lastTime;
    public List<List<LatLng>> plotBoundaries;

    @Override
    @SuppressLint({"MissingInflatedId", "LocalSuppress"})
    @RequiresApi(api = Build.VERSION_CODES.N)
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_add_plot_nocut);

        Log.e("add,create","start");
        c_2.c().m(this);
        mmkv_measurement = MMKV.mmkvWithID("measurement");
        permissionLayout=findViewById(R.id.have_permission_layout);
        // The permission banner is hidden once isHavePermissions is stored as true. Tapping it
        // opens the permission hint.
        if(mmkv_measurement.decodeBool("isHavePermissions",false)){
            permissionLayout.setVisibility(View.GONE);
        }else{
            permissionLayout.setVisibility(View.VISIBLE);
        }

        permissionLayout.setOnClickListener(v -> {
            AddPlotNoCutActivity.openPermissionHint(this);
        });
        checkDeniedDate();

        new StatusBarHelper(activity).setWhiteStatusBar();
        new SimpleDateFormat("yyyy年MM月dd日HH时mm分ss秒E", Locale.getDefault());
        gson = new Gson();
        cacheManager = new SpeechHelper();

        Intent intent = getIntent();
        intent.getStringExtra("price");
        name = intent.getStringExtra("name");
        mobile = intent.getStringExtra("mobile");
        mode = intent.getStringExtra("mode");
        fromJs = intent.getStringExtra("fromJs");
        // A caller that omits "mode" gets mode "1".
        if (mode == null) {
            mode = "1";
        }
        twoDecimalFormat = new DecimalFormat("0.00");
        integerFormat = new DecimalFormat("0");
        // Missing keys read as empty strings. Voice defaults to on. The star map tile config
        // defaults to "2", which the layer dialog checks.
        apiToken = mmkv_measurement.decodeString("api_token", "");
        starMapAppId = mmkv_measurement.decodeString("xingtu_app_id", "");
        starMapToken = mmkv_measurement.decodeString("xingtu_token", "");
        starMapStartTime = mmkv_measurement.decodeString("xingtu_start_time", "");
        voiceEnabled = mmkv_measurement.decodeBool("bool_voice", true);
        showStarMapTileConfig = mmkv_measurement.decodeString("config_is_show_tile_xingtu", "2");
        // initSettings runs after the stored values above are loaded into fields.
        initSettings();

        //语音开关
        ImageView voiceImage = (ImageView) findViewById(2131296639);
        if (voiceEnabled) {
            voiceImage.setImageResource(2131232274);
        } else {
            voiceImage.setImageResource(2131232276);
        }
        voiceImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Turning voice off also stops any speech in progress. The saved value is read
                // back from the field after the change, so storage and field stay the same.
                if (AddPlotNoCutActivity.isVoiceEnabled(AddPlotNoCutActivity.this)) {
                    AddPlotNoCutActivity.setVoiceEnabled(AddPlotNoCutActivity.this, false);
                    AddPlotNoCutActivity.getVoicePlayer(AddPlotNoCutActivity.this).stop();
                    voiceImage.setImageResource(2131232276);
                } else {
                    AddPlotNoCutActivity.setVoiceEnabled(AddPlotNoCutActivity.this, true);
                    voiceImage.setImageResource(2131232274);
                }
                AddPlotNoCutActivity.getMmkv(AddPlotNoCutActivity.this)
                        .encode("bool_voice", AddPlotNoCutActivity.isVoiceEnabled(AddPlotNoCutActivity.this));
            }
        });
        tutorialLayout = (ConstraintLayout) findViewById(2131297385);
        tutorialAnchor = findViewById(2131296613);
        tipText = (TextView) findViewById(2131296634);
        (searchLayout = (RelativeLayout) findViewById(2131296629)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(AddPlotNoCutActivity.getContext(AddPlotNoCutActivity.this),
                        BlockSearchActivity.class);
                // The search screen is opened with "Boolean" set to true, and its result returns
                // with request code 0.
                intent.putExtra("Boolean", true);
                AddPlotNoCutActivity.this.startActivityForResult(intent, 0);
            }
        });
        //点测教程
        ((RelativeLayout) findViewById(2131296600)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the tutorial stops speech, shows the tutorial layout and stores "true"
                // under AddPlotActivity_getVodTutorialList.
                AddPlotNoCutActivity.getVoicePlayer(AddPlotNoCutActivity.this).stop();
                AddPlotNoCutActivity.getTutorialLayout(AddPlotNoCutActivity.this).setVisibility(View.VISIBLE);
                AddPlotNoCutActivity activity = AddPlotNoCutActivity.this;
                activity.showTutorialList("AddPlotActivity", 2131296613, AddPlotNoCutActivity.getOwnerActivity(activity),
                        "点测教程");
                AddPlotNoCutActivity.getMmkv(AddPlotNoCutActivity.this).encode("AddPlotActivity_getVodTutorialList", "true");
            }
        });
        titleText = (TextView) findViewById(2131296641);
        areaText = (TextView) findViewById(2131296614);
        perimeterText = (TextView) findViewById(2131296627);
        pointCountText = (TextView) findViewById(2131296628);
        unitText = (TextView) findViewById(2131296601);
        (positionDbHelper = new PositionDbHelper(this, "DataPosition.db3", null, 1)).getReadableDatabase();
        (manualAreaDbHelper = new ManualAreaDbHelper(this.context, "DataManualArea.db3", null, 1)).getReadableDatabase();
        LinearLayout layout = (LinearLayout) findViewById(2131296623);
        ((LinearLayout) findViewById(2131296619)).setVisibility(View.VISIBLE);
        (actionText = (TextView) findViewById(2131296602)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AddPlotNoCutActivity.onActionTextClick(AddPlotNoCutActivity.this);
            }
        });
        actionText.setVisibility(View.GONE);
        // init runs before the click handlers below are attached and before the delayed layer
        // setup reads the map through getMap.
        init(savedInstanceState);
        ((ConstraintLayout) findViewById(2131296612)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With any point placed, the user must confirm giving up. With none, the screen
                // finishes with a result right away.
                if (AddPlotNoCutActivity.getPoints(AddPlotNoCutActivity.this).size() > 0) {
                    AddPlotNoCutActivity.this.showGiveUpDialog();
                } else {
                    AddPlotNoCutActivity.this.finishWithResult();
                }
            }
        });
        ((ImageView) findViewById(2131296620)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AddPlotNoCutActivity.this.moveToCurrentLocation();
            }
        });
        panelLayout = (ConstraintLayout) findViewById(2131297384);
        (confirmText = (TextView) findViewById(2131296595)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The same control opens the panel and closes it when it is already visible.
                if (AddPlotNoCutActivity.getPanelView(AddPlotNoCutActivity.this).getVisibility() == View.VISIBLE) {
                    AddPlotNoCutActivity.hidePanel(AddPlotNoCutActivity.this);
                    return;
                }
                AddPlotNoCutActivity.this.showPanel();
            }
        });
        mapTypeText = (TextView) findViewById(2131296626);
        // -1 when no layer type has ever been stored.
        mapType = mmkv_measurement.decodeInt("map_show_type", -1);
        ViewGroup mapTypeLayout = (ConstraintLayout) findViewById(2131296635);
        mapTypeImage = (ImageView) findViewById(2131296636);
        //延迟初始化地图图层
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // With no position yet, the last stored coordinates are used, because the tile
                // overlay below needs a non-null position. parseDouble throws if the stored string
                // is not a number.
                if (AddPlotNoCutActivity.getCurrentLatLng(AddPlotNoCutActivity.this) == null) {
                    double lat = Double.parseDouble(AddPlotNoCutActivity.getMmkv(AddPlotNoCutActivity.this)
                            .decodeString("current_lat", "39.918058"));
                    double lng = Double.parseDouble(AddPlotNoCutActivity.getMmkv(AddPlotNoCutActivity.this)
                            .decodeString("current_lng", "116.397026"));
                    AddPlotNoCutActivity.setCurrentLatLng(AddPlotNoCutActivity.this, new LatLng(lat, lng));
                }
                // -1 means no layer has been chosen yet. If the star map is available at the
                // current position, it becomes the default and is saved as 3.
                if (AddPlotNoCutActivity.getMapShowType(AddPlotNoCutActivity.this) == -1) {
                    AddPlotNoCutActivity activity = AddPlotNoCutActivity.this;
                    if (TileOverlayHelper.isStarMapAvailable(activity, AddPlotNoCutActivity.getMap(activity),
                            AddPlotNoCutActivity.getCurrentLatLng(AddPlotNoCutActivity.this))) {
                        AddPlotNoCutActivity.getMmkv(AddPlotNoCutActivity.this).encode("map_show_type", 3);
                        AddPlotNoCutActivity.setMapShowType(AddPlotNoCutActivity.this, 3);
                    }
                }
                AddPlotNoCutActivity activity = AddPlotNoCutActivity.this;
                // The field is reloaded from storage so it matches what is stored, whichever
                // branch ran above.
                AddPlotNoCutActivity.setMapShowType(activity, AddPlotNoCutActivity.getMmkv(activity).decodeInt("map_show_type", -1));
                // If the type is still unset, HomeMenuActivity.initMapShowType() runs and the type
                // is read again. A type that stays at -1 reaches the non-star branch, which
                // creates the standard tile overlay but leaves its visibility unchanged, and no
                // layer label is set.
                if (AddPlotNoCutActivity.getMapShowType(AddPlotNoCutActivity.this) == -1) {
                    HomeMenuActivity.initMapShowType();
                    AddPlotNoCutActivity activity1 = AddPlotNoCutActivity.this;
                    AddPlotNoCutActivity.setMapShowType(activity1, AddPlotNoCutActivity.getMmkv(activity1).decodeInt("map_show_type", -1));
                }
                AddPlotNoCutActivity activity1 = AddPlotNoCutActivity.this;
                AddPlotNoCutActivity.setStarMapAuth(activity1,
                        AddPlotNoCutActivity.getMmkv(activity1).decodeBool("star_map_auth", false));
                // Type 3 hides the standard tile overlay and shows the star map overlay, creating
                // it only when none exists. Without a stored app id, a token is fetched first.
                // Otherwise the timer is started with the stored credentials.
                if (AddPlotNoCutActivity.getMapShowType(AddPlotNoCutActivity.this) == 3) {
                    if (AddPlotNoCutActivity.getTileOverlay(AddPlotNoCutActivity.this) != null) {
                        AddPlotNoCutActivity.getTileOverlay(AddPlotNoCutActivity.this).setVisible(false);
                    }
                    if (AddPlotNoCutActivity.getStarMapOverlay(AddPlotNoCutActivity.this) == null) {
                        if (TextUtils.isEmpty(AddPlotNoCutActivity.getMmkv(AddPlotNoCutActivity.this)
                                .decodeString("xingtu_app_id", ""))) {
                            AddPlotNoCutActivity activity2 = AddPlotNoCutActivity.this;
                            AddPlotNoCutActivity.fetchStarMapToken(activity2, AddPlotNoCutActivity.getOwnerActivity(activity2));
                        } else {
                            AddPlotNoCutActivity.startStarMapTimer(AddPlotNoCutActivity.this);
                        }
                        AddPlotNoCutActivity activity2 = AddPlotNoCutActivity.this;
                        AddPlotNoCutActivity.setStarMapOverlay(activity2,
                                TileOverlayHelper.addStarMapOverlay(AddPlotNoCutActivity.getContext(activity2),
                                AddPlotNoCutActivity.getMap(AddPlotNoCutActivity.this)));
                        AddPlotNoCutActivity.getStarMapOverlay(AddPlotNoCutActivity.this).setVisible(true);
                    } else {
                        AddPlotNoCutActivity.getStarMapOverlay(AddPlotNoCutActivity.this).setVisible(true);
                    }
                } else {
                    if (AddPlotNoCutActivity.getStarMapOverlay(AddPlotNoCutActivity.this) != null) {
                        AddPlotNoCutActivity.getStarMapOverlay(AddPlotNoCutActivity.this).setVisible(false);
                    }
                    if (AddPlotNoCutActivity.getTileOverlay(AddPlotNoCutActivity.this) == null) {
                        AddPlotNoCutActivity activity2 = AddPlotNoCutActivity.this;
                        AddPlotNoCutActivity.setTileOverlay(activity2,
                                TileOverlayHelper.addTileOverlay(AddPlotNoCutActivity.getContext(activity2),
                                AddPlotNoCutActivity.getMap(AddPlotNoCutActivity.this),
                                AddPlotNoCutActivity.getCurrentLatLng(AddPlotNoCutActivity.this).latitude,
                                AddPlotNoCutActivity.getCurrentLatLng(AddPlotNoCutActivity.this).longitude));
                    }
                    if (AddPlotNoCutActivity.getMapShowType(AddPlotNoCutActivity.this) == 1) {
                        AddPlotNoCutActivity.getTileOverlay(AddPlotNoCutActivity.this).setVisible(true);
                    } else if (AddPlotNoCutActivity.getMapShowType(AddPlotNoCutActivity.this) == 2) {
                        AddPlotNoCutActivity.getTileOverlay(AddPlotNoCutActivity.this).setVisible(false);
                    }
                }
                // Each type shows its own label: 1 the normal label, 2 the satellite label, 3 the
                // star map label with its own icon.
                if (AddPlotNoCutActivity.getMapShowType(AddPlotNoCutActivity.this) == 1) {
                    AddPlotNoCutActivity.getMapTypeImage(AddPlotNoCutActivity.this).setImageResource(2131231883);
                    AddPlotNoCutActivity.getMapTypeText(AddPlotNoCutActivity.this)
                            .setText(AddPlotNoCutActivity.getNormalMapLabel(AddPlotNoCutActivity.this));
                } else if (AddPlotNoCutActivity.getMapShowType(AddPlotNoCutActivity.this) == 2) {
                    AddPlotNoCutActivity.getMapTypeImage(AddPlotNoCutActivity.this).setImageResource(2131231883);
                    AddPlotNoCutActivity.getMapTypeText(AddPlotNoCutActivity.this)
                            .setText(AddPlotNoCutActivity.getSatelliteMapLabel(AddPlotNoCutActivity.this));
                } else if (AddPlotNoCutActivity.getMapShowType(AddPlotNoCutActivity.this) == 3) {
                    AddPlotNoCutActivity.getMapTypeImage(AddPlotNoCutActivity.this).setImageResource(2131231884);
                    AddPlotNoCutActivity.getMapTypeText(AddPlotNoCutActivity.this)
                            .setText(AddPlotNoCutActivity.getStarMapLabel(AddPlotNoCutActivity.this));
                    // Credentials count as missing only when the app id, the token and the start
                    // time are all empty. In that case a token is fetched and the task runs at
                    // once. Otherwise the timer is started.
                    if (TextUtils.isEmpty(AddPlotNoCutActivity.getStarMapAppId(AddPlotNoCutActivity.this))
                            && TextUtils.isEmpty(AddPlotNoCutActivity.getStarMapToken(AddPlotNoCutActivity.this))
                            && TextUtils.isEmpty(AddPlotNoCutActivity.getStarMapStartTime(AddPlotNoCutActivity.this))) {
                        AddPlotNoCutActivity activity2 = AddPlotNoCutActivity.this;
                        AddPlotNoCutActivity.fetchStarMapToken(activity2, AddPlotNoCutActivity.getOwnerActivity(activity2));
                        AddPlotNoCutActivity activity3 = AddPlotNoCutActivity.this;
                        AddPlotNoCutActivity.runStarMapTask(activity3, AddPlotNoCutActivity.getStarMapTask(activity3));
                    } else {
                        AddPlotNoCutActivity.startStarMapTimer(AddPlotNoCutActivity.this);
                    }
                    if (AddPlotNoCutActivity.getStarMapOverlay(AddPlotNoCutActivity.this) == null) {
                        AddPlotNoCutActivity activity2 = AddPlotNoCutActivity.this;
                        AddPlotNoCutActivity.setStarMapOverlay(activity2,
                                TileOverlayHelper.addStarMapOverlay(AddPlotNoCutActivity.getContext(activity2),
                                AddPlotNoCutActivity.getMap(AddPlotNoCutActivity.this)));
                        AddPlotNoCutActivity.getStarMapOverlay(AddPlotNoCutActivity.this).setVisible(true);
                    }
                }
                // plot_is_show 1 means plots are hidden, so the label offers "显示\n地块". Both cases
                // load the farms. Only the label differs, and the label decides what the next tap
                // on it does.
                if (AddPlotNoCutActivity.getMmkv(AddPlotNoCutActivity.this).decodeInt("plot_is_show", 0) == 1) {
                    AddPlotNoCutActivity.getPlotToggleText(AddPlotNoCutActivity.this).setText("显示\n地块");
                    AddPlotNoCutActivity.this.loadMapFarms();
                } else {
                    AddPlotNoCutActivity.getPlotToggleText(AddPlotNoCutActivity.this).setText("隐藏\n地块");
                    AddPlotNoCutActivity.this.loadMapFarms();
                }
            }
        }, 50L);
        // Plots are drawn as filled polygons unless line style was saved.
        showPolygon = mmkv_measurement.decodeBool("add_plot_boolean_polygon", true);
        //地图图层切换
        mapTypeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (AddPlotNoCutActivity.getCurrentLatLng(AddPlotNoCutActivity.this) == null) {
                            double lat = Double.parseDouble(AddPlotNoCutActivity.getMmkv(AddPlotNoCutActivity.this)
                                    .decodeString("current_lat", "39.918058"));
                            double lng = Double.parseDouble(AddPlotNoCutActivity.getMmkv(AddPlotNoCutActivity.this)
                                    .decodeString("current_lng", "116.397026"));
                            AddPlotNoCutActivity.setCurrentLatLng(AddPlotNoCutActivity.this, new LatLng(lat, lng));
                        }
                        // While any point is placed, the layer dialog does not open. A notice
                        // dialog is shown instead, and the map type stays unchanged.
                        if (AddPlotNoCutActivity.getPoints(AddPlotNoCutActivity.this) != null
                                && AddPlotNoCutActivity.getPoints(AddPlotNoCutActivity.this).size() > 0) {
                            AddPlotNoCutActivity activity = AddPlotNoCutActivity.this;
                            AddPlotNoCutActivity.setTipDialog(activity, new DialogHelper(AddPlotNoCutActivity.getContext(activity)));
                            AddPlotNoCutActivity.getTipDialog(AddPlotNoCutActivity.this).showDialog(2131493297, Gravity.CENTER, true, true)
                                    .findViewById(2131297768).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    AddPlotNoCutActivity.getTipDialog(AddPlotNoCutActivity.this).dismissDialog();
                                }
                            });
                            return;
                        }
                        AddPlotNoCutActivity activity = AddPlotNoCutActivity.this;
                        AddPlotNoCutActivity.setLayerDialog(activity, new DialogHelper(AddPlotNoCutActivity.getContext(activity)));
                        View layerView = AddPlotNoCutActivity.getLayerDialog(AddPlotNoCutActivity.this)
                                .showMessageDialog(2131493292, 2131886873, Gravity.CENTER, 2131820881, false);
                        AddPlotNoCutActivity activity1;
                        // With config "2" and no star map available at the current position, the
                        // two star map rows are hidden, including the star map option handled
                        // below. Any other config value shows them wherever the user is.
                        if ("2".equals(AddPlotNoCutActivity.getShowStarMapConfig(AddPlotNoCutActivity.this))
                                && !TileOverlayHelper.isStarMapAvailable(activity1 = AddPlotNoCutActivity.this,
                                AddPlotNoCutActivity.getMap(activity1),
                                AddPlotNoCutActivity.getCurrentLatLng(AddPlotNoCutActivity.this))) {
                            layerView.findViewById(2131297739).setVisibility(View.GONE);
                            layerView.findViewById(2131297744).setVisibility(View.GONE);
                        } else {
                            layerView.findViewById(2131297739).setVisibility(View.VISIBLE);
                            layerView.findViewById(2131297744).setVisibility(View.VISIBLE);
                        }
                        ((ConstraintLayout) layerView.findViewById(2131297737))
                                .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                AddPlotNoCutActivity.getLayerDialog(AddPlotNoCutActivity.this).dismissDialog();
                            }
                        });
                        AddPlotNoCutActivity.setSatelliteCheck(AddPlotNoCutActivity.this, (ImageView) layerView.findViewById(2131297736));
                        AddPlotNoCutActivity.setNormalCheck(AddPlotNoCutActivity.this, (ImageView) layerView.findViewById(2131297741));
                        AddPlotNoCutActivity.setStarMapCheck(AddPlotNoCutActivity.this, (ImageView) layerView.findViewById(2131297745));
                        // All three check marks are cleared first, then only the current type is
                        // marked. A type of -1 leaves none marked.
                        AddPlotNoCutActivity.getSatelliteCheck(AddPlotNoCutActivity.this).setImageResource(2131231781);
                        AddPlotNoCutActivity.getNormalCheck(AddPlotNoCutActivity.this).setImageResource(2131231781);
                        AddPlotNoCutActivity.getStarMapCheck(AddPlotNoCutActivity.this).setImageResource(2131231781);
                        if (AddPlotNoCutActivity.getMapShowType(AddPlotNoCutActivity.this) == 1) {
                            AddPlotNoCutActivity.getNormalCheck(AddPlotNoCutActivity.this).setImageResource(2131231717);
                        } else if (AddPlotNoCutActivity.getMapShowType(AddPlotNoCutActivity.this) == 2) {
                            AddPlotNoCutActivity.getSatelliteCheck(AddPlotNoCutActivity.this).setImageResource(2131231717);
                        } else if (AddPlotNoCutActivity.getMapShowType(AddPlotNoCutActivity.this) == 3) {
                            AddPlotNoCutActivity.getStarMapCheck(AddPlotNoCutActivity.this).setImageResource(2131231717);
                        }
                        //图层类型 2
                        layerView.findViewById(2131297735).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View clickedView) {
                                AddPlotNoCutActivity.getSatelliteCheck(AddPlotNoCutActivity.this).setImageResource(2131231717);
                                AddPlotNoCutActivity.getNormalCheck(AddPlotNoCutActivity.this).setImageResource(2131231781);
                                AddPlotNoCutActivity.getStarMapCheck(AddPlotNoCutActivity.this).setImageResource(2131231781);
                                // The check marks change at once. The layer itself switches 100 ms
                                // later.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (AddPlotNoCutActivity.getCurrentLatLng(AddPlotNoCutActivity.this) == null) {
                                            double lat = Double.parseDouble(AddPlotNoCutActivity.getMmkv(AddPlotNoCutActivity.this)
                                                    .decodeString("current_lat", "39.918058"));
                                            double lng = Double.parseDouble(AddPlotNoCutActivity.getMmkv(AddPlotNoCutActivity.this)
                                                    .decodeString("current_lng", "116.397026"));
                                            AddPlotNoCutActivity.setCurrentLatLng(AddPlotNoCutActivity.this,
                                                    new LatLng(lat, lng));
                                        }
                                        // The old type is captured before it is overwritten. It
                                        // tells whether the star map was active.
                                        int previousType = AddPlotNoCutActivity.getMapShowType(AddPlotNoCutActivity.this);
                                        AddPlotNoCutActivity.setMapShowType(AddPlotNoCutActivity.this, 2);
                                        AddPlotNoCutActivity.getMmkv(AddPlotNoCutActivity.this).encode("map_show_type", 2);
                                        if (AddPlotNoCutActivity.getStarMapOverlay(AddPlotNoCutActivity.this) != null) {
                                            AddPlotNoCutActivity.getStarMapOverlay(AddPlotNoCutActivity.this).setVisible(false);
                                        }
                                        if (AddPlotNoCutActivity.getTileOverlay(AddPlotNoCutActivity.this) != null) {
                                            // The type was just set to 2, so only the hiding
                                            // branch runs here. Type 2 shows the base map without
                                            // the standard tile overlay.
                                            if (AddPlotNoCutActivity.getMapShowType(AddPlotNoCutActivity.this) == 1) {
                                                AddPlotNoCutActivity.getTileOverlay(AddPlotNoCutActivity.this).setVisible(true);
                                            } else if (AddPlotNoCutActivity.getMapShowType(AddPlotNoCutActivity.this) == 2) {
                                                AddPlotNoCutActivity.getTileOverlay(AddPlotNoCutActivity.this).setVisible(false);
                                            }
                                        } else {
                                            AddPlotNoCutActivity activity = AddPlotNoCutActivity.this;
                                            AddPlotNoCutActivity.setTileOverlay(activity,
                                                    TileOverlayHelper.addTileOverlay(AddPlotNoCutActivity.getContext(activity),
                                                    AddPlotNoCutActivity.getMap(AddPlotNoCutActivity.this),
                                                    AddPlotNoCutActivity.getCurrentLatLng(AddPlotNoCutActivity.this).latitude,
                                                    AddPlotNoCutActivity.getCurrentLatLng(AddPlotNoCutActivity.this).longitude));
                                            if (AddPlotNoCutActivity.getMapShowType(AddPlotNoCutActivity.this) == 1) {
                                                AddPlotNoCutActivity.getTileOverlay(AddPlotNoCutActivity.this).setVisible(true);
                                            } else if (AddPlotNoCutActivity.getMapShowType(AddPlotNoCutActivity.this) == 2) {
                                                AddPlotNoCutActivity.getTileOverlay(AddPlotNoCutActivity.this).setVisible(false);
                                            }
                                        }
                                        // Leaving the star map drops both overlay references and
                                        // resets the star map state. The next star map selection
                                        // then builds its overlay from scratch.
                                        if (previousType == 3) {
                                            AddPlotNoCutActivity.setTileOverlay(AddPlotNoCutActivity.this, null);
                                            AddPlotNoCutActivity.setStarMapOverlay(AddPlotNoCutActivity.this, null);
                                            AddPlotNoCutActivity.resetStarMap(AddPlotNoCutActivity.this);
                                        }
                                        AddPlotNoCutActivity.getMapTypeText(AddPlotNoCutActivity.this)
                                                .setText(AddPlotNoCutActivity.getSatelliteMapLabel(AddPlotNoCutActivity.this));
                                        AddPlotNoCutActivity.getMapTypeImage(AddPlotNoCutActivity.this).setImageResource(2131231883);
                                        AddPlotNoCutActivity.getLayerDialog(AddPlotNoCutActivity.this).dismissDialog();
                                        // Picking a non-star layer stops the star map timer.
                                        if (AddPlotNoCutActivity.getStarMapTimer(AddPlotNoCutActivity.this) != null) {
                                            AddPlotNoCutActivity.getStarMapTimer(AddPlotNoCutActivity.this).cancel();
                                        }
                                    }
                                }, 100L);
                            }
                        });
                        //图层类型 1
                        layerView.findViewById(2131297740).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View clickedView) {
                                AddPlotNoCutActivity.getSatelliteCheck(AddPlotNoCutActivity.this).setImageResource(2131231781);
                                AddPlotNoCutActivity.getNormalCheck(AddPlotNoCutActivity.this).setImageResource(2131231717);
                                AddPlotNoCutActivity.getStarMapCheck(AddPlotNoCutActivity.this).setImageResource(2131231781);
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (AddPlotNoCutActivity.getCurrentLatLng(AddPlotNoCutActivity.this) == null) {
                                            double lat = Double.parseDouble(AddPlotNoCutActivity.getMmkv(AddPlotNoCutActivity.this)
                                                    .decodeString("current_lat", "39.918058"));
                                            double lng = Double.parseDouble(AddPlotNoCutActivity.getMmkv(AddPlotNoCutActivity.this)
                                                    .decodeString("current_lng", "116.397026"));
                                            AddPlotNoCutActivity.setCurrentLatLng(AddPlotNoCutActivity.this,
                                                    new LatLng(lat, lng));
                                        }
                                        int previousType = AddPlotNoCutActivity.getMapShowType(AddPlotNoCutActivity.this);
                                        AddPlotNoCutActivity.setMapShowType(AddPlotNoCutActivity.this, 1);
                                        AddPlotNoCutActivity.getMmkv(AddPlotNoCutActivity.this).encode("map_show_type", 1);
                                        if (AddPlotNoCutActivity.getStarMapOverlay(AddPlotNoCutActivity.this) != null) {
                                            AddPlotNoCutActivity.getStarMapOverlay(AddPlotNoCutActivity.this).setVisible(false);
                                        }
                                        if (AddPlotNoCutActivity.getTileOverlay(AddPlotNoCutActivity.this) != null) {
                                            // The type was just set to 1, so the standard tile
                                            // overlay is made visible.
                                            if (AddPlotNoCutActivity.getMapShowType(AddPlotNoCutActivity.this) == 1) {
                                                AddPlotNoCutActivity.getTileOverlay(AddPlotNoCutActivity.this).setVisible(true);
                                            } else if (AddPlotNoCutActivity.getMapShowType(AddPlotNoCutActivity.this) == 2) {
                                                AddPlotNoCutActivity.getTileOverlay(AddPlotNoCutActivity.this).setVisible(false);
                                            }
                                        } else {
                                            AddPlotNoCutActivity activity = AddPlotNoCutActivity.this;
                                            AddPlotNoCutActivity.setTileOverlay(activity,
                                                    TileOverlayHelper.addTileOverlay(AddPlotNoCutActivity.getContext(activity),
                                                    AddPlotNoCutActivity.getMap(AddPlotNoCutActivity.this),
                                                    AddPlotNoCutActivity.getCurrentLatLng(AddPlotNoCutActivity.this).latitude,
                                                    AddPlotNoCutActivity.getCurrentLatLng(AddPlotNoCutActivity.this).longitude));
                                            if (AddPlotNoCutActivity.getMapShowType(AddPlotNoCutActivity.this) == 1) {
                                                AddPlotNoCutActivity.getTileOverlay(AddPlotNoCutActivity.this).setVisible(true);
                                            } else if (AddPlotNoCutActivity.getMapShowType(AddPlotNoCutActivity.this) == 2) {
                                                AddPlotNoCutActivity.getTileOverlay(AddPlotNoCutActivity.this).setVisible(false);
                                            }
                                        }
                                        if (previousType == 3) {
                                            AddPlotNoCutActivity.setTileOverlay(AddPlotNoCutActivity.this, null);
                                            AddPlotNoCutActivity.setStarMapOverlay(AddPlotNoCutActivity.this, null);
                                            AddPlotNoCutActivity.resetStarMap(AddPlotNoCutActivity.this);
                                        }
                                        AddPlotNoCutActivity.getMapTypeText(AddPlotNoCutActivity.this)
                                                .setText(AddPlotNoCutActivity.getNormalMapLabel(AddPlotNoCutActivity.this));
                                        AddPlotNoCutActivity.getMapTypeImage(AddPlotNoCutActivity.this).setImageResource(2131231883);
                                        AddPlotNoCutActivity.getLayerDialog(AddPlotNoCutActivity.this).dismissDialog();
                                        if (AddPlotNoCutActivity.getStarMapTimer(AddPlotNoCutActivity.this) != null) {
                                            AddPlotNoCutActivity.getStarMapTimer(AddPlotNoCutActivity.this).cancel();
                                        }
                                    }
                                }, 100L);
                            }
                        });
                        //图层类型 3（星图）
                        layerView.findViewById(2131297744).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View clickedView) {
                                AddPlotNoCutActivity.getSatelliteCheck(AddPlotNoCutActivity.this).setImageResource(2131231781);
                                AddPlotNoCutActivity.getNormalCheck(AddPlotNoCutActivity.this).setImageResource(2131231781);
                                AddPlotNoCutActivity.getStarMapCheck(AddPlotNoCutActivity.this).setImageResource(2131231717);
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (AddPlotNoCutActivity.getCurrentLatLng(AddPlotNoCutActivity.this) == null) {
                                            double lat = Double.parseDouble(AddPlotNoCutActivity.getMmkv(AddPlotNoCutActivity.this)
                                                    .decodeString("current_lat", "39.918058"));
                                            double lng = Double.parseDouble(AddPlotNoCutActivity.getMmkv(AddPlotNoCutActivity.this)
                                                    .decodeString("current_lng", "116.397026"));
                                            AddPlotNoCutActivity.setCurrentLatLng(AddPlotNoCutActivity.this,
                                                    new LatLng(lat, lng));
                                        }
                                        int previousType = AddPlotNoCutActivity.getMapShowType(AddPlotNoCutActivity.this);
                                        AddPlotNoCutActivity.setMapShowType(AddPlotNoCutActivity.this, 3);
                                        AddPlotNoCutActivity.getMmkv(AddPlotNoCutActivity.this).encode("map_show_type", 3);
                                        if (AddPlotNoCutActivity.getTileOverlay(AddPlotNoCutActivity.this) != null) {
                                            AddPlotNoCutActivity.getTileOverlay(AddPlotNoCutActivity.this).setVisible(false);
                                        }
                                        // When the star overlay already exists, the start time is
                                        // reloaded from storage before the timer restarts. The
                                        // timer then works from the latest saved value.
                                        if (AddPlotNoCutActivity.getStarMapOverlay(AddPlotNoCutActivity.this) != null) {
                                            AddPlotNoCutActivity activity = AddPlotNoCutActivity.this;
                                            AddPlotNoCutActivity.setStarMapStartTime(activity,
                                                    AddPlotNoCutActivity.getMmkv(activity)
                                                    .decodeString("xingtu_start_time", ""));
                                            AddPlotNoCutActivity.startStarMapTimer(AddPlotNoCutActivity.this);
                                            AddPlotNoCutActivity.getStarMapOverlay(AddPlotNoCutActivity.this).setVisible(true);
                                        } else {
                                            // Without a stored app id, a token is fetched and the
                                            // task runs immediately. Otherwise only the timer is
                                            // started.
                                            if (TextUtils.isEmpty(AddPlotNoCutActivity.getMmkv(AddPlotNoCutActivity.this)
                                                    .decodeString("xingtu_app_id", ""))) {
                                                AddPlotNoCutActivity activity = AddPlotNoCutActivity.this;
                                                AddPlotNoCutActivity.fetchStarMapToken(activity, AddPlotNoCutActivity.getOwnerActivity(activity));
                                                AddPlotNoCutActivity activity1 = AddPlotNoCutActivity.this;
                                                AddPlotNoCutActivity.runStarMapTask(activity1, AddPlotNoCutActivity.getStarMapTask(activity1));
                                            } else {
                                                AddPlotNoCutActivity.startStarMapTimer(AddPlotNoCutActivity.this);
                                            }
                                            AddPlotNoCutActivity activity = AddPlotNoCutActivity.this;
                                            AddPlotNoCutActivity.setStarMapOverlay(activity,
                                                    TileOverlayHelper.addStarMapOverlay(AddPlotNoCutActivity.getContext(activity),
                                                    AddPlotNoCutActivity.getMap(AddPlotNoCutActivity.this)));
                                            AddPlotNoCutActivity.getStarMapOverlay(AddPlotNoCutActivity.this).setVisible(true);
                                        }
                                        if (previousType != 3) {
                                            AddPlotNoCutActivity.setTileOverlay(AddPlotNoCutActivity.this, null);
                                            AddPlotNoCutActivity.setStarMapOverlay(AddPlotNoCutActivity.this, null);
                                            AddPlotNoCutActivity.resetStarMap(AddPlotNoCutActivity.this);
                                        }
                                        AddPlotNoCutActivity.getMapTypeText(AddPlotNoCutActivity.this)
                                                .setText(AddPlotNoCutActivity.getStarMapLabel(AddPlotNoCutActivity.this));
                                        AddPlotNoCutActivity.getMapTypeImage(AddPlotNoCutActivity.this).setImageResource(2131231884);
                                        AddPlotNoCutActivity.getLayerDialog(AddPlotNoCutActivity.this).dismissDialog();
                                    }
                                }, 100L);
                            }
                        });
                        // This row is always hidden in this screen.
                        layerView.findViewById(2131297738).setVisibility(View.GONE);
                        //地块多边形显示方式
                        ImageView polygonCheck = (ImageView) layerView.findViewById(2131297743);
                        ImageView lineCheck = (ImageView) layerView.findViewById(2131297747);
                        polygonCheck.setImageResource(2131231781);
                        lineCheck.setImageResource(2131231781);
                        // Exactly one of the two style rows is checked. A new choice is saved
                        // under add_plot_boolean_polygon and applied at once through
                        // updatePolygonDisplay.
                        if (AddPlotNoCutActivity.isShowPolygon(AddPlotNoCutActivity.this)) {
                            polygonCheck.setImageResource(2131231717);
                        } else {
                            lineCheck.setImageResource(2131231717);
                        }
                        layerView.findViewById(2131297742).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                AddPlotNoCutActivity.setShowPolygon(AddPlotNoCutActivity.this, true);
                                AddPlotNoCutActivity.getMmkv(AddPlotNoCutActivity.this)
                                        .encode("add_plot_boolean_polygon",
                                        AddPlotNoCutActivity.isShowPolygon(AddPlotNoCutActivity.this));
                                AddPlotNoCutActivity activity = AddPlotNoCutActivity.this;
                                activity.updatePolygonDisplay(AddPlotNoCutActivity.isShowPolygon(activity));
                                AddPlotNoCutActivity.getLayerDialog(AddPlotNoCutActivity.this).dismissDialog();
                            }
                        });
                        layerView.findViewById(2131297746).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                AddPlotNoCutActivity.setShowPolygon(AddPlotNoCutActivity.this, false);
                                AddPlotNoCutActivity.getMmkv(AddPlotNoCutActivity.this)
                                        .encode("add_plot_boolean_polygon",
                                        AddPlotNoCutActivity.isShowPolygon(AddPlotNoCutActivity.this));
                                AddPlotNoCutActivity activity = AddPlotNoCutActivity.this;
                                activity.updatePolygonDisplay(AddPlotNoCutActivity.isShowPolygon(activity));
                                AddPlotNoCutActivity.getLayerDialog(AddPlotNoCutActivity.this).dismissDialog();
                            }
                        });
                    }
                }, 200L);
            }
        });
        //产量列表
        (yieldContainer = (LinearLayout) findViewById(2131296608)).setVisibility(View.GONE);
        (yieldLayout = (LinearLayout) findViewById(2131296606)).setVisibility(View.GONE);
        ImageView yieldArrow = (ImageView) findViewById(2131296607);
        yieldListLayout = (LinearLayout) findViewById(2131296610);
        RecyclerView yieldRecycler = (RecyclerView) findViewById(2131296609);
        LinearLayoutManager manager = new LinearLayoutManager(this.context);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        yieldRecycler.setLayoutManager(manager);
        yieldLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // YIELD_EVENT is reported only when the list opens, not when it closes. The
                // adapter is built once and reused. The current area text is passed on every open,
                // so the rows follow the latest area. With a null or empty list the panel opens
                // with no adapter attached.
                if (AddPlotNoCutActivity.getYieldListLayout(AddPlotNoCutActivity.this).getVisibility() == View.GONE) {
                    AddPlotNoCutActivity.this.reportEvent("YIELD_EVENT", "CLICK");
                    AddPlotNoCutActivity.getYieldListLayout(AddPlotNoCutActivity.this).setVisibility(View.VISIBLE);
                    yieldArrow.setImageResource(2131231362);
                    if (AddPlotNoCutActivity.getYieldList(AddPlotNoCutActivity.this) != null
                            && AddPlotNoCutActivity.getYieldList(AddPlotNoCutActivity.this).size() > 0) {
                        if (AddPlotNoCutActivity.getYieldAdapter(AddPlotNoCutActivity.this) == null) {
                            AddPlotNoCutActivity activity = AddPlotNoCutActivity.this;
                            AddPlotNoCutActivity.setYieldAdapter(activity,
                                    new YieldAdapter(AddPlotNoCutActivity.getContext(activity),
                                    AddPlotNoCutActivity.getYieldList(AddPlotNoCutActivity.this)));
                        } else {
                            AddPlotNoCutActivity.getYieldAdapter(AddPlotNoCutActivity.this).notifyDataSetChanged();
                        }
                        AddPlotNoCutActivity.getYieldAdapter(AddPlotNoCutActivity.this)
                                .setAreaText(AddPlotNoCutActivity.getAreaText(AddPlotNoCutActivity.this).getText().toString().trim());
                        yieldRecycler.setAdapter(AddPlotNoCutActivity.getYieldAdapter(AddPlotNoCutActivity.this));
                    }
                } else {
                    AddPlotNoCutActivity.getYieldListLayout(AddPlotNoCutActivity.this).setVisibility(View.GONE);
                    yieldArrow.setImageResource(2131231361);
                }
            }
        });
        //找地边
        ImageView findEdgeButton = (ImageView) findViewById(2131296616);
        LinearLayout findEdgeLayout = (LinearLayout) findViewById(2131296617);
        findEdgeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                findEdgeLayout.setVisibility(View.VISIBLE);
                findEdgeButton.setVisibility(View.GONE);
            }
        });
        findEdgeLayout.setVisibility(View.GONE);
        findEdgeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                findEdgeLayout.setVisibility(View.GONE);
                findEdgeButton.setVisibility(View.VISIBLE);
            }
        });
        (statusText = (TextView) findViewById(2131296604)).setVisibility(View.GONE);
        (plotToggleText = (TextView) findViewById(2131296605)).setVisibility(View.GONE);
        //显示/隐藏地块
        plotToggleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The label text is the state. "显示\n地块" means plots are hidden now, so this tap
                // shows them and stores 0. The compared strings must match exactly the ones set
                // during the delayed map setup.
                if (AddPlotNoCutActivity.getPlotToggleText(AddPlotNoCutActivity.this).getText().toString()
                        .equals("显示\n地块")) {
                    AddPlotNoCutActivity.getPlotToggleText(AddPlotNoCutActivity.this).setText("隐藏\n地块");
                    AddPlotNoCutActivity.getMmkv(AddPlotNoCutActivity.this).encode("plot_is_show", 0);
                    // Plots already loaded only have their display switched. Otherwise they are
                    // fetched through loadMapFarms.
                    if (AddPlotNoCutActivity.getPlotList(AddPlotNoCutActivity.this) != null
                            && AddPlotNoCutActivity.getPlotList(AddPlotNoCutActivity.this).size() > 0) {
                        AddPlotNoCutActivity.setShowPlots(AddPlotNoCutActivity.this, true);
                        AddPlotNoCutActivity activity = AddPlotNoCutActivity.this;
                        activity.updatePolygonDisplay(AddPlotNoCutActivity.isShowPlots(activity));
                    } else {
                        AddPlotNoCutActivity.this.loadMapFarms();
                    }
                } else {
                    AddPlotNoCutActivity.getPlotToggleText(AddPlotNoCutActivity.this).setText("显示\n地块");
                    AddPlotNoCutActivity.getMmkv(AddPlotNoCutActivity.this).encode("plot_is_show", 1);
                    // Hiding when nothing is loaded changes only the label and the stored flag.
                    if (AddPlotNoCutActivity.getPlotList(AddPlotNoCutActivity.this) != null
                            && AddPlotNoCutActivity.getPlotList(AddPlotNoCutActivity.this).size() > 0) {
                        AddPlotNoCutActivity.setShowPlots(AddPlotNoCutActivity.this, false);
                        AddPlotNoCutActivity activity = AddPlotNoCutActivity.this;
                        activity.updatePolygonDisplay(AddPlotNoCutActivity.isShowPlots(activity));
                    }
                }
            }
        });
        findEdgeText = (TextView) findViewById(2131296615);
        findEdgeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The label text is the state. Starting deletes every row in real_gps_area, so
                // each search begins with an empty table. A failure of the delete is ignored and
                // the search still starts.
                if (AddPlotNoCutActivity.getFindEdgeText(AddPlotNoCutActivity.this).getText().toString().trim()
                        .equals("开始找地边")) {
                    AddPlotNoCutActivity.getFindEdgeText(AddPlotNoCutActivity.this).setText("结束找地边");
                    Toast.makeText(AddPlotNoCutActivity.getContext(AddPlotNoCutActivity.this),
                            "正在搜索卫星请等待", Toast.LENGTH_LONG).show();
                    SQLiteDatabase realGpsDatabase = new RealGpsAreaDbHelper(AddPlotNoCutActivity.getContext(AddPlotNoCutActivity.this),
                            "DataRealGpsArea.db3", null, 1).getReadableDatabase();
                    try {
                        realGpsDatabase.execSQL("DELETE FROM real_gps_area");
                    } catch (Exception e) {}
                    AddPlotNoCutActivity.startFindEdge(AddPlotNoCutActivity.this);
                } else if (AddPlotNoCutActivity.getFindEdgeText(AddPlotNoCutActivity.this).getText().toString().trim()
                        .equals("结束找地边")) {
                    // Ending restores the label, collapses the panel back to the button and stops
                    // the search.
                    AddPlotNoCutActivity.getFindEdgeText(AddPlotNoCutActivity.this).setText("开始找地边");
                    findEdgeLayout.setVisibility(View.GONE);
                    findEdgeButton.setVisibility(View.VISIBLE);
                    AddPlotNoCutActivity.stopFindEdge(AddPlotNoCutActivity.this);
                }
            }
        });
        //卫星数量足够后延迟一秒回调
        satelliteReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent2) {
                // The count must be strictly above the threshold. With a threshold of 4, a
                // broadcast reporting 4 satellites does nothing and one reporting 5 starts the
                // callback. A broadcast without the extra reads as 0 and never qualifies.
                if (intent2.getIntExtra("satellites", 0) > AddPlotNoCutActivity.getSatelliteThreshold(AddPlotNoCutActivity.this)) {
                    // Every qualifying broadcast schedules its own one-shot task. Several
                    // broadcasts in a row therefore lead to one onSatellitesReady call each, each
                    // about a second after its broadcast arrived.
                    TimerTask task = new TimerTask() {
                        @Override
                        public void run() {
                            // A TimerTask runs on the Timer's background thread. The callback
                            // works on views, so it is passed back to the UI thread.
                            AddPlotNoCutActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    AddPlotNoCutActivity.onSatellitesReady(AddPlotNoCutActivity.this);
                                }
                            });
                        }
                    };
                    new Timer().schedule(task, 1000L);
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction(satelliteAction);
        // The filter matches the string held in satelliteAction at this moment. Assigning the
        // field a new value later does not change what this registration receives.
        registerReceiver(satelliteReceiver, filter);
        Log.e("add,create", "get");
        //全屏切换
        TextView fullScreenText = (TextView) findViewById(2131301063);
        RelativeLayout topLayout = (RelativeLayout) findViewById(2131296596);
        ConstraintLayout bottomLayout = (ConstraintLayout) findViewById(2131297251);
        fullScreenText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Full screen hides the top and bottom bars and the status bar. The header is made
                // INVISIBLE rather than GONE, so it keeps its layout space. Tapping again restores
                // all of them along with the white status bar.
                if (AddPlotNoCutActivity.isFullScreen(AddPlotNoCutActivity.this)) {
                    topLayout.setVisibility(View.VISIBLE);
                    bottomLayout.setVisibility(View.VISIBLE);
                    AddPlotNoCutActivity.getHeaderView(AddPlotNoCutActivity.this).setVisibility(View.VISIBLE);
                    fullScreenText.setText("开启\n全屏");
                    new StatusBarHelper(AddPlotNoCutActivity.getHostActivity(AddPlotNoCutActivity.this)).setWhiteStatusBar();
                    AddPlotNoCutActivity.setFullScreen(AddPlotNoCutActivity.this, false);
                } else {
                    topLayout.setVisibility(View.GONE);
                    bottomLayout.setVisibility(View.GONE);
                    AddPlotNoCutActivity.getHeaderView(AddPlotNoCutActivity.this).setVisibility(View.INVISIBLE);
                    fullScreenText.setText("关闭\n全屏");
                    new StatusBarHelper(AddPlotNoCutActivity.getHostActivity(AddPlotNoCutActivity.this)).hideStatusBar();
                    AddPlotNoCutActivity.setFullScreen(AddPlotNoCutActivity.this, true);
                }
            }
        });
        //顶部广告
        LinearLayout adLayout = (LinearLayout) findViewById(2131300469);
        ImageView adImage = (ImageView) findViewById(2131298718);
        ImageView adClose = (ImageView) findViewById(2131298717);
        String adData = mmkv_measurement.decodeString("plot_ad_data", "");
        String noAdStatus = mmkv_measurement.decodeString("getNoAd_status", "");
        // The ad is set up only when getNoAd_status is "1" or empty and cached ad JSON exists.
        // After the user closes it, plot_top_ad is false: the layout stays hidden, but its click
        // handlers are still attached.
        if ((noAdStatus.equals("1") || noAdStatus.equals("")) && !TextUtils.isEmpty(adData)) {
            if (mmkv_measurement.decodeBool("plot_top_ad", true)) {
                adLayout.setVisibility(View.VISIBLE);
            }
            ApiGetAdPay.DataBean adBean = (ApiGetAdPay.DataBean) new Gson()
                    .fromJson(adData, new TypeToken<ApiGetAdPay.DataBean>() {}.getType());
            // The full image URL is the image host followed by the path stored in the ad data.
            ImageLoaderUtil.loadRoundImage(this.context, "http://images.app.example" + adBean.getImage(), "", adImage, 20.0F);
            adImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AddPlotNoCutActivity.this.openAd(adBean, "16", "finish");
                }
            });
            adClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    adLayout.setVisibility(View.GONE);
                    // The closed state is saved, so the ad stays hidden on later visits until
                    // plot_top_ad is set true again.
                    MMKV.mmkvWithID("measurement").encode("plot_top_ad", false);
                }
            });
        }
        ActivityReporter.record(activity);
        // This prompt is spoken when the screen opens. It asks for the first marker on the plot
        // edge and explains that markers can be undone or dragged.
        speak("请在您要测量的地块边缘点击第一个标记点，如果没有点准，您可以撤回或者按住标记点，用手指调整位置");
        ((TextView) findViewById(2131296599)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AddPlotNoCutActivity.this.handleBack();
            }
        });
        ((TextView) findViewById(2131296624)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Speech is stopped before the farm list opens with list_jump set to "add".
                AddPlotNoCutActivity.getVoicePlayer(AddPlotNoCutActivity.this).stop();
                AddPlotNoCutActivity.this.reportEvent("FARM_LIST_EVENT", "add_plot");
                Intent intent = new Intent(AddPlotNoCutActivity.getContext(AddPlotNoCutActivity.this), MyFarmActivity.class);
                intent.putExtra("list_jump", "add");
                AddPlotNoCutActivity.this.startActivity(intent);
            }
        });
        (submitText = (TextView) findViewById(2131296633)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AddPlotNoCutActivity.this.submitPlot();
            }
        });
    }

}
