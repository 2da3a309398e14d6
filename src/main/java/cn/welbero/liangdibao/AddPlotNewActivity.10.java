package cn.welbero.liangdibao;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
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
import cn.welbero.liangdibao.adapter.YieldAdapter;
import cn.welbero.liangdibao.noAd.NoAd3Activity;
import cn.welbero.liangdibao.util.ApiGetAdPay;
import cn.welbero.liangdibao.util.ApiGetYield;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Polygon;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.TileOverlay;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.mmkv.MMKV;
import app.db.ManualAreaDbHelper;
import app.db.PositionDbHelper;
import app.db.RealGpsAreaDbHelper;
import app.helper.TileOverlayHelper;
import app.helper.SlsLogger;
import app.helper.ImageLoaderUtil;
import app.helper.ActivityReporter;
import app.helper.SpeechHelper;
import app.ui.DialogHelper;
import app.ui.StatusBarHelper;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import k.b.a.c_2;

public class AddPlotNewActivity extends AppCompatActivity {
    public LinearLayout yieldToggleLayout;
    public TextView findEdgeInfoText;
    public RelativeLayout searchLayout;
    public Intent mLocationService;
    public BroadcastReceiver broadcastReceiver;
    public ConstraintLayout bottomOverlay;
    public Polyline drawPolyline;
    public int selectedIndex;
    public String plotTitle;
    public String plotRemark;
    public TextView satelliteCountText;
    public TextView gpsAccuracyText;
    public TextView tipText;
    public LatLng targetPoint;
    public String fileName;
    public SpeechHelper speechHelper;
    public String ownerMobile;
    public String measureMode;
    public SlsLogger slsLogger;
    public String cropType;
    public String fromJs;
    public RelativeLayout relMap;
    public String locId;
    public DialogHelper dialogHelper;
    public TextView submitButton;
    public String xingtuAppId;
    public String xingtuToken;
    public String xingtuStartTime;
    public AMapLocationClient mLocationClient;
    public String showTileXingtu;
    public ConstraintLayout topOverlay;
    public MMKV kvStore;
    public boolean isLocating;
    public DialogHelper saveDialog;
    public AMap aMap;
    public DialogHelper limitDialog;
    public DialogHelper exitDialog;
    public DialogHelper deleteDialog;
    public DialogHelper adDialog;
    public DialogHelper permissionDialog;
    public DialogHelper nameDialog;
    public TextView tvLocation;
    public TextView mapTypeText;
    public ImageView mapTypeIcon;
    public int mapShowType;
    public ImageView iv_dialog_c1;
    public ImageView iv_dialog_c2;
    public boolean showPolygon;
    public ImageView iv_dialog_c3;
    public LinearLayout permissionGuideLayout;
    public TileOverlay tileOverlay;
    public PositionDbHelper positionHelper;
    public TextView moreText;
    public ManualAreaDbHelper manualAreaHelper;
    public View tutorialView;
    public Marker centerMarker;
    public TextView lengthTextView;
    public TextView areaSquareMeterText;
    public TextView acreTextView;
    public LinearLayout yieldLayout;
    public TextView areaMuText;
    public List<ApiGetYield.DataBean> yieldList;
    public TextView areaHectareText;
    public YieldAdapter yieldAdapter;
    public DecimalFormat areaFormatter;
    public LinearLayout yieldListLayout;
    public DecimalFormat squareMeterFormat;
    public Gson gson;
    public Context context = this;
    public List<Polygon> polygonList = new ArrayList<>();
    public List<Marker> markerList = new ArrayList<>();
    public int mode = 0;
    public int polygonStrokeWidth = 6;
    public int defaultMode = 3;
    public Activity activity = this;
    public String cropVariety = "";
    public int snum = 0;
    public String apiKey = "";
    public String addContentChangeNumber = "";
    public String defaultOpacity = "85";
    public String strokeColor = "#ffffff";
    public String fillColor = "#185A1A";
    public int satelliteCount;
    public String satelliteAction;
    public List<LatLng> gpsList;
    public boolean boolVoice;
    public String imageName;
    public boolean isSaving;
    public boolean isFullScreen;
    public int retryCount;
    public boolean isFindingEdge;
    public int lastSatellites;
    public int pointIndex;
    public List<List<LatLng>> farmLocks;
    public List<LatLng> latLngs;

    @Override
    @SuppressLint({"MissingInflatedId", "LocalSuppress"})
    @RequiresApi(api = 24)
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(2131492904);
        Log.e("add,create", "start");
        c_2.c().m(this);
        kvStore = MMKV.mmkvWithID("measurement");
        // config_farm_mode holds "|"-separated entries, each comma-separated. The first field of
        // the first entry containing "画地块" becomes imageName. For example, "a.png,画地块|b.png,x"
        // gives "a.png". With no match, imageName stays null.
        String string = kvStore.decodeString("config_farm_mode");
        if(!TextUtils.isEmpty(string)){
            String[] split = string.split("\\|");
            for (int i = 0; i < split.length; i++) {
                if (split[i].contains("画地块")) {
                    imageName = split[i].split(",")[0];
                    break;
                }
            }
        }
        permissionGuideLayout = (LinearLayout) findViewById(2131300981);
        // The permission guide stays visible until isHavePermissions is stored as true.
        boolean bAuthPrivacy = kvStore.decodeBool("isHavePermissions", false);
        if(bAuthPrivacy){permissionGuideLayout.setVisibility(View.GONE);}
        else
            permissionGuideLayout.setVisibility(View.VISIBLE);
        permissionGuideLayout.setOnClickListener(v -> showPermissionGuide(this));
        initViews();
        new StatusBarHelper(activity).setStatusBar();
        new SimpleDateFormat("yyyy年MM月dd日HH时mm分ss秒E", Locale.getDefault());

        gson = new Gson() ;
        speechHelper = new SpeechHelper();
        Intent intent = getIntent();
        String price = intent.getStringExtra("price");
        fileName = intent.getStringExtra("name");
        ownerMobile = intent.getStringExtra("mobile");
        measureMode = intent.getStringExtra("mode");
        fromJs = intent.getStringExtra("fromJs");
        // Without a "mode" extra, the measure mode falls back to "1".
        if(measureMode == null){
            measureMode = "1";
        }

        // Area values show two decimals and square meters none. For example, 1234.567 gives
        // "1234.57" and "1235".
        areaFormatter = new DecimalFormat("0.00");
        squareMeterFormat = new DecimalFormat("0") ;

        // The token and star map credentials default to empty strings. Later code treats empty as
        // not yet fetched.
        apiKey = kvStore.decodeString("api_token", "");
        xingtuAppId = kvStore.decodeString("xingtu_app_id", "");
        xingtuToken = kvStore.decodeString("xingtu_token", "");
        xingtuStartTime = kvStore.decodeString("xingtu_start_time", "");

        // Voice prompts are on by default.
        boolVoice = kvStore.decodeBool("bool_voice", true);
        showTileXingtu = kvStore.decodeString("config_is_show_tile_xingtu", "2");
        initLocation();

        ImageView imgVoice = (ImageView) findViewById(2131296639);
        if(boolVoice){
            imgVoice.setImageResource(2131232274) ;
        }
        else{
            imgVoice.setImageResource(2131232276) ;
        }
        // Turning voice off also stops any prompt being spoken. The new state is stored so later
        // starts keep it.
        imgVoice.setOnClickListener(v -> {
            if(isVoiceOn(this)) {
                setVoiceOn(this, false);
                getSpeechHelper(this).stop();
                imgVoice.setImageResource(2131232276) ;
            }
            else{
                setVoiceOn(this, true);
                imgVoice.setImageResource(2131232274) ;
            }
            getKvStore(this).encode("bool_voice", isVoiceOn(this));
        });
        topOverlay = (ConstraintLayout) findViewById(2131297385);
        tutorialView = findViewById(2131296613);
        tvLocation = (TextView) findViewById(2131296634);
        (searchLayout = (RelativeLayout) findViewById(2131296629)).setOnClickListener(v -> {
            Intent searchIntent = new Intent(getContextOf(this), BlockSearchActivity.class);
            // Request code 0 identifies the search result when it comes back to this activity.
            searchIntent.putExtra("Boolean", true);
            startActivityForResult(searchIntent, 0);
        });
        ((RelativeLayout) findViewById(2131296600)).setOnClickListener(v -> {
            getSpeechHelper(this).stop();
            getTutorialView(this).setVisibility(View.VISIBLE);
            showTutorial("AddPlotActivity", 2131296613, getActivityOf(this), "点测教程");
            // Records that the tutorial has been opened from this screen.
            getKvStore(this).encode("AddPlotActivity_getVodTutorialList", "true");
        });
        lengthTextView = (TextView) findViewById(2131296641);
        areaSquareMeterText = (TextView) findViewById(2131296614);
        acreTextView = (TextView) findViewById(2131296627);
        areaMuText = (TextView) findViewById(2131296628);
        areaHectareText = (TextView) findViewById(2131296601);

        positionHelper = new PositionDbHelper(this, "DataPosition.db3", null, 1);
        SQLiteDatabase database2 = positionHelper.getReadableDatabase();
        manualAreaHelper = new ManualAreaDbHelper(context, "DataManualArea.db3", null, 1);
        SQLiteDatabase db2 = manualAreaHelper.getReadableDatabase();
        LinearLayout layout = (LinearLayout) findViewById(2131296623);
        ((LinearLayout) findViewById(2131296619)).setVisibility(View.VISIBLE);
        (tipText = (TextView) findViewById(2131296602)).setOnClickListener(v -> onTipClick(this));
        tipText.setVisibility(View.GONE);
        initMap(bundle);
        ((ConstraintLayout) findViewById(2131296612)).setOnClickListener(v -> {
            // Confirming needs at least one placed point. With none, a hint is shown instead.
            if (getLatLngs(this).size() > 0) {
                confirmDrawing();
            } else {
                showDrawHint();
            }
        });
        ((ImageView) findViewById(2131296620)).setOnClickListener(v -> {
            // Undoing a point also hides the tip text if it is showing.
            if (tipText.getVisibility() == View.VISIBLE) {
                tipText.setVisibility(View.GONE);
            }
            undoLastPoint();
        });
        bottomOverlay = (ConstraintLayout) findViewById(2131297384);
        (submitButton = (TextView) findViewById(2131296595)).setOnClickListener(v -> {
            // While the edit panel is open, the submit button only closes it. Saving needs a
            // second tap.
            if (getEditPanel(this).getVisibility() == View.VISIBLE) {
                closeEditPanel(this);
                return;
            }
            String lockedIds = getKvStore(this).decodeString("locked_ids", "");
            String[] ids = lockedIds.split(",");
            // config_farm_limit_v1 is stored as a string. Integer.parseInt throws if the stored
            // value is not a plain integer.
            int farmLimit = Integer.parseInt(getKvStore(this).decodeString("config_farm_limit_v1", "10"));
            String noAdState = getKvStore(this).decodeString("getNoAd_status", "");
            // An empty locked_ids still splits into one empty element, so the emptiness check
            // keeps the count at zero. The limit applies only when getNoAd_status is empty or "1".
            // For example, "a,b,c" with a limit of 3 gives 3 >= 3 and shows the limit dialog
            // instead of saving.
            if (!TextUtils.isEmpty(lockedIds) && ids.length >= farmLimit && ("".equals(noAdState) || "1".equals(noAdState))) {
                showPlotLimitDialog(this);
                return;
            }
            savePlot();
        });
        mapTypeText = (TextView) findViewById(2131296626);
        mapShowType = kvStore.decodeInt("map_show_type", -1);
        ViewGroup group = (ConstraintLayout) findViewById(2131296635);
        mapTypeIcon = (ImageView) findViewById(2131296636);
        // Runs 50 ms after the map and location setup above. The current position is filled in
        // first because the star-map range check and addSatelliteOverlay both read it, and the
        // latter dereferences its latitude.
        new Handler().postDelayed(() -> {
            // Fall back to the last saved position while no location is known yet
            if (getCurrentLatLng(this) == null) {
                // The stored position is kept as strings. Fixed coordinates are used when nothing
                // has been saved. parseDouble throws on a non-numeric stored value.
                double lat = Double.parseDouble(getKvStore(this).decodeString("current_lat", "39.918058"));
                double lng = Double.parseDouble(getKvStore(this).decodeString("current_lng", "116.397026"));
                setCurrentLatLng(this, new LatLng(lat, lng));
            }
            // -1 means no map type has been chosen yet. On first use, the star map (3) is picked
            // when the position lies in its range.
            if (getMapShowType(this) == -1) {
                if (TileOverlayHelper.isInStarMapRange(this, getAMap(this), getCurrentLatLng(this))) {
                    getKvStore(this).encode("map_show_type", 3);
                    setMapShowType(this, 3);
                }
            }
            // If the value is still -1, HomeMenuActivity.initMapShowType is expected to write
            // map_show_type, so it is read again right after.
            setMapShowType(this, getKvStore(this).decodeInt("map_show_type", -1));
            if (getMapShowType(this) == -1) {
                HomeMenuActivity.initMapShowType();
                setMapShowType(this, getKvStore(this).decodeInt("map_show_type", -1));
            }
            setStarMapAuth(this, getKvStore(this).decodeBool("star_map_auth", false));
            // Map type values: 1 shows the satellite overlay, 2 is the standard map with the
            // satellite overlay hidden, 3 is the star map overlay.
            if (getMapShowType(this) == 3) {
                if (getSatelliteOverlay(this) != null) {
                    getSatelliteOverlay(this).setVisible(false);
                }
                if (getStarOverlay(this) == null) {
                    // Without a stored app id, a token is fetched first. Otherwise the stored
                    // token is applied before the overlay is added.
                    if (TextUtils.isEmpty(getKvStore(this).decodeString("xingtu_app_id", ""))) {
                        fetchStarMapToken(this, getActivityOf(this));
                    } else {
                        applyStarMapToken(this);
                    }
                    setStarOverlay(this, TileOverlayHelper.addStarMapOverlay(getContextOf(this), getAMap(this)));
                    getStarOverlay(this).setVisible(true);
                } else {
                    getStarOverlay(this).setVisible(true);
                }
            } else {
                if (getStarOverlay(this) != null) {
                    getStarOverlay(this).setVisible(false);
                }
                if (getSatelliteOverlay(this) == null) {
                    setSatelliteOverlay(this, TileOverlayHelper.addSatelliteOverlay(getContextOf(this), getAMap(this),
                            getCurrentLatLng(this).latitude, getCurrentLatLng(this).longitude));
                }
                if (getMapShowType(this) == 1) {
                    getSatelliteOverlay(this).setVisible(true);
                } else if (getMapShowType(this) == 2) {
                    getSatelliteOverlay(this).setVisible(false);
                }
            }
            if (getMapShowType(this) == 1) {
                getMapTypeIcon(this).setImageResource(2131231883);
                getMapTypeText(this).setText(getSatelliteLabel(this));
            } else if (getMapShowType(this) == 2) {
                getMapTypeIcon(this).setImageResource(2131231883);
                getMapTypeText(this).setText(getStandardLabel(this));
            } else if (getMapShowType(this) == 3) {
                getMapTypeIcon(this).setImageResource(2131231884);
                getMapTypeText(this).setText(getStarMapLabel(this));
                // A new token and area are requested only when the app id, token and start time
                // are all empty. Otherwise the stored values are reapplied.
                if (TextUtils.isEmpty(getXingtuAppId(this))
                        && TextUtils.isEmpty(getXingtuToken(this))
                        && TextUtils.isEmpty(getXingtuStartTime(this))) {
                    fetchStarMapToken(this, getActivityOf(this));
                    requestStarMapArea(this, getStarMapArea(this));
                } else {
                    applyStarMapToken(this);
                }
                if (getStarOverlay(this) == null) {
                    setStarOverlay(this, TileOverlayHelper.addStarMapOverlay(getContextOf(this), getAMap(this)));
                    getStarOverlay(this).setVisible(true);
                }
            }
            // Both states refresh plot visibility. They differ only in the two-line label text.
            if (getKvStore(this).decodeInt("plot_is_show", 0) == 1) {
                getPlotToggleText(this).setText("显示\n地块");
                refreshPlotVisibility();
            } else {
                getPlotToggleText(this).setText("隐藏\n地块");
                refreshPlotVisibility();
            }
        }, 50L);
        showPolygon = kvStore.decodeBool("add_plot_boolean_polygon", true);
        group.setOnClickListener(v -> new Handler().postDelayed(() -> {
            if (getCurrentLatLng(this) == null) {
                double lat = Double.parseDouble(getKvStore(this).decodeString("current_lat", "39.918058"));
                double lng = Double.parseDouble(getKvStore(this).decodeString("current_lng", "116.397026"));
                setCurrentLatLng(this, new LatLng(lat, lng));
            }
            // While points are being drawn only a notice is shown instead of the layer picker
            if (getLatLngs(this) != null && getLatLngs(this).size() > 0) {
                // Switching layers is blocked once at least one point is placed. Only a notice
                // dialog is shown, and the layer picker does not open.
                setDrawingDialog(this, new DialogHelper(getContextOf(this)));
                getDrawingDialog(this).showDialog(2131493297, 17, true, true)
                        .findViewById(2131297768).setOnClickListener(v1 -> getDrawingDialog(this).dismiss());
                return;
            }
            setLayerDialog(this, new DialogHelper(getContextOf(this)));
            View dialogView = getLayerDialog(this).showStyledDialog(2131493292, 2131886873, 17, 2131820881, false);
            // Star map rows are hidden when config_is_show_tile_xingtu is "2" and the position is
            // outside the star map range. In every other case they are shown.
            if ("2".equals(getShowTileXingtu(this))
                    && !TileOverlayHelper.isInStarMapRange(this, getAMap(this), getCurrentLatLng(this))) {
                dialogView.findViewById(2131297739).setVisibility(View.GONE);
                dialogView.findViewById(2131297744).setVisibility(View.GONE);
            } else {
                dialogView.findViewById(2131297739).setVisibility(View.VISIBLE);
                dialogView.findViewById(2131297744).setVisibility(View.VISIBLE);
            }
            ((ConstraintLayout) dialogView.findViewById(2131297737))
                    .setOnClickListener(v1 -> getLayerDialog(this).dismiss());
            setStandardCheck(this, (ImageView) dialogView.findViewById(2131297736));
            setSatelliteCheck(this, (ImageView) dialogView.findViewById(2131297741));
            setStarCheck(this, (ImageView) dialogView.findViewById(2131297745));
            getStandardCheck(this).setImageResource(2131231781);
            getSatelliteCheck(this).setImageResource(2131231781);
            getStarCheck(this).setImageResource(2131231781);
            if (getMapShowType(this) == 1) {
                getSatelliteCheck(this).setImageResource(2131231717);
            } else if (getMapShowType(this) == 2) {
                getStandardCheck(this).setImageResource(2131231717);
            } else if (getMapShowType(this) == 3) {
                getStarCheck(this).setImageResource(2131231717);
            }
            dialogView.findViewById(2131297735).setOnClickListener(v1 -> {
                getStandardCheck(this).setImageResource(2131231717);
                getSatelliteCheck(this).setImageResource(2131231781);
                getStarCheck(this).setImageResource(2131231781);
                // The check marks update at once. The switch itself runs 100 ms later, and the
                // dialog closes 600 ms after the tap, so it stays open about half a second after
                // the switch.
                new Handler().postDelayed(() -> {
                    if (getCurrentLatLng(this) == null) {
                        double lat = Double.parseDouble(getKvStore(this).decodeString("current_lat", "39.918058"));
                        double lng = Double.parseDouble(getKvStore(this).decodeString("current_lng", "116.397026"));
                        setCurrentLatLng(this, new LatLng(lat, lng));
                    }
                    int previousType = getMapShowType(this);
                    setMapShowType(this, 2);
                    getKvStore(this).encode("map_show_type", 2);
                    if (getStarOverlay(this) != null) {
                        getStarOverlay(this).setVisible(false);
                    }
                    if (getSatelliteOverlay(this) != null) {
                        if (getMapShowType(this) == 1) {
                            getSatelliteOverlay(this).setVisible(true);
                        } else if (getMapShowType(this) == 2) {
                            getSatelliteOverlay(this).setVisible(false);
                        }
                    } else {
                        setSatelliteOverlay(this, TileOverlayHelper.addSatelliteOverlay(getContextOf(this), getAMap(this),
                                getCurrentLatLng(this).latitude, getCurrentLatLng(this).longitude));
                        if (getMapShowType(this) == 1) {
                            getSatelliteOverlay(this).setVisible(true);
                        } else if (getMapShowType(this) == 2) {
                            getSatelliteOverlay(this).setVisible(false);
                        }
                    }
                    // Leaving the star map drops both overlay references and clears the map
                    // overlays, so each is created again the next time it is needed.
                    if (previousType == 3) {
                        setSatelliteOverlay(this, null);
                        setStarOverlay(this, null);
                        clearOverlays(this);
                    }
                    getMapTypeText(this).setText(getStandardLabel(this));
                    getMapTypeIcon(this).setImageResource(2131231883);
                    // The star map timer is cancelled whenever another map type is chosen.
                    if (getStarMapTimer(this) != null) {
                        getStarMapTimer(this).cancel();
                    }
                }, 100L);
                new Handler().postDelayed(() -> getLayerDialog(this).dismiss(), 600L);
            });
            dialogView.findViewById(2131297740).setOnClickListener(v1 -> {
                getStandardCheck(this).setImageResource(2131231781);
                getSatelliteCheck(this).setImageResource(2131231717);
                getStarCheck(this).setImageResource(2131231781);
                new Handler().postDelayed(() -> {
                    if (getCurrentLatLng(this) == null) {
                        double lat = Double.parseDouble(getKvStore(this).decodeString("current_lat", "39.918058"));
                        double lng = Double.parseDouble(getKvStore(this).decodeString("current_lng", "116.397026"));
                        setCurrentLatLng(this, new LatLng(lat, lng));
                    }
                    int previousType = getMapShowType(this);
                    setMapShowType(this, 1);
                    getKvStore(this).encode("map_show_type", 1);
                    if (getStarOverlay(this) != null) {
                        getStarOverlay(this).setVisible(false);
                    }
                    if (getSatelliteOverlay(this) != null) {
                        if (getMapShowType(this) == 1) {
                            getSatelliteOverlay(this).setVisible(true);
                        } else if (getMapShowType(this) == 2) {
                            getSatelliteOverlay(this).setVisible(false);
                        }
                    } else {
                        setSatelliteOverlay(this, TileOverlayHelper.addSatelliteOverlay(getContextOf(this), getAMap(this),
                                getCurrentLatLng(this).latitude, getCurrentLatLng(this).longitude));
                        if (getMapShowType(this) == 1) {
                            getSatelliteOverlay(this).setVisible(true);
                        } else if (getMapShowType(this) == 2) {
                            getSatelliteOverlay(this).setVisible(false);
                        }
                    }
                    if (previousType == 3) {
                        setSatelliteOverlay(this, null);
                        setStarOverlay(this, null);
                        clearOverlays(this);
                    }
                    getMapTypeText(this).setText(getSatelliteLabel(this));
                    getMapTypeIcon(this).setImageResource(2131231883);
                    if (getStarMapTimer(this) != null) {
                        getStarMapTimer(this).cancel();
                    }
                }, 100L);
                new Handler().postDelayed(() -> getLayerDialog(this).dismiss(), 600L);
            });
            dialogView.findViewById(2131297744).setOnClickListener(v1 -> {
                getStandardCheck(this).setImageResource(2131231781);
                getSatelliteCheck(this).setImageResource(2131231781);
                getStarCheck(this).setImageResource(2131231717);
                new Handler().postDelayed(() -> {
                    if (getCurrentLatLng(this) == null) {
                        double lat = Double.parseDouble(getKvStore(this).decodeString("current_lat", "39.918058"));
                        double lng = Double.parseDouble(getKvStore(this).decodeString("current_lng", "116.397026"));
                        setCurrentLatLng(this, new LatLng(lat, lng));
                    }
                    int previousType = getMapShowType(this);
                    setMapShowType(this, 3);
                    getKvStore(this).encode("map_show_type", 3);
                    if (getSatelliteOverlay(this) != null) {
                        getSatelliteOverlay(this).setVisible(false);
                    }
                    if (getStarOverlay(this) != null) {
                        // The existing star overlay is reused, but the start time is re-read from
                        // storage before the token is applied again.
                        setXingtuStartTime(this, getKvStore(this).decodeString("xingtu_start_time", ""));
                        applyStarMapToken(this);
                        getStarOverlay(this).setVisible(true);
                    } else {
                        if (TextUtils.isEmpty(getKvStore(this).decodeString("xingtu_app_id", ""))) {
                            fetchStarMapToken(this, getActivityOf(this));
                            requestStarMapArea(this, getStarMapArea(this));
                        } else {
                            applyStarMapToken(this);
                        }
                        setStarOverlay(this, TileOverlayHelper.addStarMapOverlay(getContextOf(this), getAMap(this)));
                        getStarOverlay(this).setVisible(true);
                    }
                    // When coming from type 1 or 2, both overlay references are reset and the map
                    // overlays cleared after the star overlay has been set up.
                    if (previousType != 3) {
                        setSatelliteOverlay(this, null);
                        setStarOverlay(this, null);
                        clearOverlays(this);
                    }
                    getMapTypeText(this).setText(getStarMapLabel(this));
                    getMapTypeIcon(this).setImageResource(2131231884);
                }, 100L);
                new Handler().postDelayed(() -> getLayerDialog(this).dismiss(), 600L);
            });
            dialogView.findViewById(2131297738).setVisibility(View.GONE);
            ImageView polygonCheck = (ImageView) dialogView.findViewById(2131297743);
            ImageView lineCheck = (ImageView) dialogView.findViewById(2131297747);
            polygonCheck.setImageResource(2131231781);
            lineCheck.setImageResource(2131231781);
            if (isShowPolygon(this)) {
                polygonCheck.setImageResource(2131231717);
            } else {
                lineCheck.setImageResource(2131231717);
            }
            // The polygon/line choice is stored under add_plot_boolean_polygon and applied at
            // once. It is read back as showPolygon on the next start, defaulting to polygon.
            dialogView.findViewById(2131297742).setOnClickListener(v1 -> {
                setShowPolygon(this, true);
                getKvStore(this).encode("add_plot_boolean_polygon", isShowPolygon(this));
                applyPolygonMode(isShowPolygon(this));
                getLayerDialog(this).dismiss();
            });
            dialogView.findViewById(2131297746).setOnClickListener(v1 -> {
                setShowPolygon(this, false);
                getKvStore(this).encode("add_plot_boolean_polygon", isShowPolygon(this));
                applyPolygonMode(isShowPolygon(this));
                getLayerDialog(this).dismiss();
            });
        }, 200L));
        (yieldLayout = (LinearLayout) findViewById(2131296608)).setVisibility(View.GONE);
        (yieldToggleLayout = (LinearLayout) findViewById(2131296606)).setVisibility(View.GONE);
        ImageView yieldArrow = (ImageView) findViewById(2131296607);
        yieldListLayout = (LinearLayout) findViewById(2131296610);
        RecyclerView yieldRecycler = (RecyclerView) findViewById(2131296609);
        LinearLayoutManager manager = new LinearLayoutManager(context);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        yieldRecycler.setLayoutManager(manager);
        yieldToggleLayout.setOnClickListener(v -> {
            // The adapter is created once and only notified on later openings. Nothing is bound
            // while the yield list is null or empty.
            if (getYieldListLayout(this).getVisibility() == View.GONE) {
                reportEvent("YIELD_EVENT", "CLICK");
                getYieldListLayout(this).setVisibility(View.VISIBLE);
                yieldArrow.setImageResource(2131231362);
                if (getYieldList(this) != null && getYieldList(this).size() > 0) {
                    if (getYieldAdapter(this) == null) {
                        setYieldAdapter(this, new YieldAdapter(getContextOf(this), getYieldList(this)));
                    } else {
                        getYieldAdapter(this).notifyDataSetChanged();
                    }
                    // The entry matching the current crop text, trimmed, is marked as selected.
                    getYieldAdapter(this).setSelectedCrop(getCropText(this).getText().toString().trim());
                    yieldRecycler.setAdapter(getYieldAdapter(this));
                }
            } else {
                getYieldListLayout(this).setVisibility(View.GONE);
                yieldArrow.setImageResource(2131231361);
            }
        });
        ImageView findEdgeButton = (ImageView) findViewById(2131296616);
        LinearLayout findEdgeLayout = (LinearLayout) findViewById(2131296617);
        findEdgeButton.setOnClickListener(v -> {
            findEdgeLayout.setVisibility(View.VISIBLE);
            findEdgeButton.setVisibility(View.GONE);
        });
        // The edge search layout starts hidden. The button and the layout swap visibility when
        // either is tapped.
        findEdgeLayout.setVisibility(View.GONE);
        findEdgeLayout.setOnClickListener(v -> {
            findEdgeLayout.setVisibility(View.GONE);
            findEdgeButton.setVisibility(View.VISIBLE);
        });
        (satelliteCountText = (TextView) findViewById(2131296604)).setVisibility(View.GONE);
        gpsAccuracyText = (TextView) findViewById(2131296605);
        findEdgeInfoText = (TextView) findViewById(2131296615);
        // This replaces the click listener set on findEdgeLayout a few lines above, because a View
        // keeps one click listener. From here on, a tap toggles the edge search instead of just
        // collapsing the layout.
        findEdgeLayout.setOnClickListener(v -> {
            // The state is read back from the label text, so the two strings "开始找地边" and "结束找地边"
            // must match exactly, after trimming. Any other text makes a tap do nothing.
            if (getFindEdgeText(this).getText().toString().trim().equals("开始找地边")) {
                getFindEdgeText(this).setText("结束找地边");
                Toast.makeText(getContextOf(this), "正在搜索卫星请等待", Toast.LENGTH_LONG).show();
                SQLiteDatabase realGpsDb = new RealGpsAreaDbHelper(getContextOf(this),
                        "DataRealGpsArea.db3", null, 1).getReadableDatabase();
                try {
                    // Each new edge search starts with an empty real_gps_area table. A failure
                    // here, such as the table not existing yet, is ignored so the search still
                    // starts.
                    realGpsDb.execSQL("DELETE FROM real_gps_area");
                } catch (Exception e) {
                    // nothing to clear
                }
                startFindEdge(this);
            } else if (getFindEdgeText(this).getText().toString().trim().equals("结束找地边")) {
                getFindEdgeText(this).setText("开始找地边");
                findEdgeLayout.setVisibility(View.GONE);
                findEdgeButton.setVisibility(View.VISIBLE);
                stopFindEdge(this);
            }
        });
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent2) {
                // Only a satellite count strictly greater than the minimum counts as ready. For
                // example, with a minimum of 4, a broadcast with 4 does nothing and one with 5
                // schedules the callback.
                if (intent2.getIntExtra("satellites", 0) > getMinSatellites(AddPlotNewActivity.this)) {
                    TimerTask readyTask = new TimerTask() {
                        @Override
                        public void run() {
                            // TimerTask runs on the timer's thread, so the view work has to be
                            // posted back to the UI thread.
                            runOnUiThread(() -> onSatellitesReady(AddPlotNewActivity.this));
                        }
                    };
                    // Every qualifying broadcast creates its own Timer and a task one second
                    // later. Bursts of broadcasts therefore call onSatellitesReady several times.
                    new Timer().schedule(readyTask, 1000L);
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        // The filter matches whatever satelliteAction holds at this point, so it must already be
        // set when the receiver is registered.
        filter.addAction(satelliteAction);
        registerReceiver(broadcastReceiver, filter);
        Log.e("add,create", "get");
        TextView fullScreenText = (TextView) findViewById(2131301063);
        RelativeLayout topBarLayout = (RelativeLayout) findViewById(2131296596);
        ConstraintLayout bottomBarLayout = (ConstraintLayout) findViewById(2131297251);
        // The top bar is made INVISIBLE rather than GONE, so it keeps its space in the layout
        // while full screen is on.
        fullScreenText.setOnClickListener(v -> {
            if (isFullScreenOn(this)) {
                topBarLayout.setVisibility(View.VISIBLE);
                bottomBarLayout.setVisibility(View.VISIBLE);
                getTopBar(this).setVisibility(View.VISIBLE);
                fullScreenText.setText("开启\n全屏");
                new StatusBarHelper(getHostActivity(this)).setStatusBar();
                setFullScreenOn(this, false);
            } else {
                topBarLayout.setVisibility(View.GONE);
                bottomBarLayout.setVisibility(View.GONE);
                getTopBar(this).setVisibility(View.INVISIBLE);
                fullScreenText.setText("关闭\n全屏");
                new StatusBarHelper(getHostActivity(this)).hideStatusBar();
                setFullScreenOn(this, true);
            }
        });
        LinearLayout adLayout = (LinearLayout) findViewById(2131300469);
        ImageView adImage = (ImageView) findViewById(2131298718);
        ImageView adClose = (ImageView) findViewById(2131298717);
        String noAdStatus = kvStore.decodeString("getNoAd_status", "");
        // config_add_farm_no_ad_v1 is a comma list. Field 0 is the image path and field 2 is the
        // show type. For example, "p.png,x,2" gives the image "p.png" and show type 2. An empty
        // config leaves the path empty and the ad hidden.
        String adImagePath = kvStore.decodeString("config_add_farm_no_ad_v1", "").split(",")[0];
        // The ad uses the same no-ad status rule as the plot limit: an empty status or "1".
        if ((noAdStatus.equals("1") || noAdStatus.equals("")) && !TextUtils.isEmpty(adImagePath)) {
            // plot_top_ad defaults to true. Once the close button stores false, the layout stays
            // hidden on later starts, though the image still loads.
            if (kvStore.decodeBool("plot_top_ad", true)) {
                adLayout.setVisibility(View.VISIBLE);
            }
            new Gson();
            new TypeToken<ApiGetAdPay.DataBean>() {}.getType();
            ImageLoaderUtil.loadRoundImage(context, "http://images.measure.example" + adImagePath, "", adImage, 20.0F);
            adImage.setOnClickListener(v -> {
                // The show type is read fresh from storage at tap time. Integer.parseInt throws if
                // field 2 is not an integer.
                int showType = Integer.parseInt(getKvStore(this)
                        .decodeString("config_add_farm_no_ad_v1", "").split(",")[2]);
                Intent noAdIntent = new Intent(this, NoAd3Activity.class);
                // The static fromType is set before the activity starts so NoAd3Activity sees it.
                // This activity then finishes and does not stay behind it.
                NoAd3Activity.fromType = 3;
                noAdIntent.putExtra("show_type", showType);
                startActivity(noAdIntent);
                finish();
            });
            adClose.setOnClickListener(v -> {
                adLayout.setVisibility(View.GONE);
                MMKV.mmkvWithID("measurement").encode("plot_top_ad", false);
            });
        }
        ActivityReporter.register(activity);
        // The first voice prompt is issued once setup is complete.
        speak("请在您要测量的地块边缘点击第一个标记点，如果没有点准，您可以撤回或者按住标记点，用手指调整位置");
        ((TextView) findViewById(2131296599)).setOnClickListener(v -> goBack());
        ((TextView) findViewById(2131296624)).setOnClickListener(v -> {
            getSpeechHelper(this).stop();
            reportEvent("FARM_LIST_EVENT", "add_plot");
            Intent farmIntent = new Intent(getContextOf(this), MyFarmActivity.class);
            farmIntent.putExtra("list_jump", "add");
            startActivity(farmIntent);
        });
        (moreText = (TextView) findViewById(2131296633)).setOnClickListener(v -> showMoreMenu());
    }
}
