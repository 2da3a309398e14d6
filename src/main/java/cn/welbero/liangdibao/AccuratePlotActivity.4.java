package cn.welbero.liangdibao;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Point;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import app.db.ManualAreaDbHelper;
import app.db.PositionDbHelper;
import app.db.RealGpsAreaDbHelper;
import app.helper.ImageLoaderUtil;
import app.helper.MeasureHelper;
import app.helper.PlotDataHelper;
import app.helper.TileOverlayHelper;
import app.map.cluster.FarmMapController;
import app.ui.DialogHelper;
import app.ui.StatusBarHelper;
import cn.welbero.liangdibao.adapter.YieldAdapter;
import cn.welbero.liangdibao.util.ApiGetAdPay;
import cn.welbero.liangdibao.util.ApiGetYield;
import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Polygon;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.Text;
import com.amap.api.maps.model.TileOverlay;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.mmkv.MMKV;
import java.util.ArrayList;
import java.util.List;

public class AccuratePlotActivity extends AppCompatActivity {
    public static String baseUrl = "https://api.example";
    public Gson gson;
    public LinearLayout yieldToggleLayout;
    public RelativeLayout blockSearchLayout;
    public TextView boundaryStatusText;
    public Intent sourceIntent;
    public ConstraintLayout detailLayout;
    public BroadcastReceiver receiver;
    public Polyline boundaryLine;
    public String satelliteApprovalNumber;
    public String mapApprovalNumber;
    public TextView firstTipView;
    public TextView bottomActionText;
    public TextView plotVisibilityToggle;
    public LatLng centerLatLng;
    public PlotDataHelper plotDataHelper;
    public MeasureHelper measureHelper;
    public String plotName;
    public FarmMapController farmMapController;
    public String plotStatus;
    public ConstraintLayout contentLayout;
    public TextView detailToggleText;
    public DialogHelper dialogHelper;
    public int mapShowType;
    public String cachedJson;
    public String screenshotPath;
    public TileOverlay satelliteOverlay;
    public MapView mapView;
    public AMap aMap;
    public ImageView mapTypeIcon;
    public TextView mapSourceText;
    public MMKV kvStore;
    public TextView searchHintText;
    public boolean fullScreenMode;
    public boolean polygonMode;
    public DialogHelper helpDialog;
    public TileOverlay xingtuOverlay;
    public ImageView statusIcon;
    public double currentLatitude;
    public PositionDbHelper positionDbHelper;
    public double currentLongitude;
    public ManualAreaDbHelper manualAreaDb;
    public View tutorialView;
    public TextView entranceMarkerText;
    public TextView horizontalGuideText;
    public TextView verticalGuideText;
    public TextView pointButtonText;
    public TextView undoText;
    public LinearLayout yieldPanel;
    public TextView currentPointText;
    public List<ApiGetYield.DataBean> yieldList;
    public YieldAdapter yieldAdapter;
    public LinearLayout yieldListLayout;
    public MotionEvent lastMotionEvent;
    public Context context = this;
    public List<Polygon> polygons = new ArrayList<>();
    public List<Marker> markers = new ArrayList<>();
    public int defaultLevel = 6;
    public int defaultMode = 3;
    public Activity activity = this;
    public List<LatLng> pointList = new ArrayList<>();
    public List<LatLng> areaPoints = new ArrayList<>();
    public List<LatLng> markerPoints = new ArrayList<>();
    public List<Marker> labelMarkers = new ArrayList<>();
    public int pointIndex = 0;
    public int markerIndex = 0;
    public List<Text> labelTexts = new ArrayList<>();
    public String areaString = "";
    public boolean firstLocation = true;
    public String nameText = "";
    public String idText = "";
    public String lineColor = "#ffffff";
    public String fillColor = "#185A1A";
    public String fillAlpha = "85";
    public String webUrl = "https://api.example";
    public int selectedIndex;
    public String selectedMode;
    public List<LatLng> savedPoints;
    public boolean voiceEnabled;
    public boolean showCenterPoint;
    public String extraText;
    public boolean trackingEnabled;
    public long lastClickTime;

    public final void initViews() {
        ImageView voiceButton = (ImageView) findViewById(2131296488);
        if (voiceEnabled) {
            voiceButton.setImageResource(2131232274);
        } else {
            voiceButton.setImageResource(2131232276);
        }
        // The voice state is flipped through the accessor pair, speech is stopped when muting, and
        // the result is persisted under bool_voice.
        voiceButton.setOnClickListener(v -> {
            if (isVoiceEnabled(this)) {
                setVoiceEnabled(this, false);
                getSpeechPlayer(this).stop();
                voiceButton.setImageResource(2131232276);
            } else {
                setVoiceEnabled(this, true);
                voiceButton.setImageResource(2131232274);
            }
            getKvStore(this).encode("bool_voice", isVoiceEnabled(this));
        });

        contentLayout = (ConstraintLayout) findViewById(2131297385);
        tutorialView = findViewById(2131296464);
        searchHintText = (TextView) findViewById(2131296484);
        blockSearchLayout = (RelativeLayout) findViewById(2131296481);
        // Request code 0 is used here, and the search result comes back through onActivityResult
        // with that code.
        blockSearchLayout.setOnClickListener(v -> {
            Intent searchIntent = new Intent(getActivityContext(this), BlockSearchActivity.class);
            searchIntent.putExtra("Boolean", true);
            startActivityForResult(searchIntent, 0);
        });

        RelativeLayout measureTutorialLayout = (RelativeLayout) findViewById(2131296451);
        measureTutorialLayout.setVisibility(View.GONE);
        measureTutorialLayout.setOnClickListener(v -> {
            getSpeechPlayer(this).stop();
            getTutorialView(this).setVisibility(View.VISIBLE);
            loadVideoTutorial("AddPlotActivity", 2131296464, getFarmName(this), "\u70b9\u6d4b\u6559\u7a0b");
            // The tutorial is marked as seen by storing the string "true", not a boolean.
            getKvStore(this).encode("AddPlotActivity_getVodTutorialList", "true");
        });

        horizontalGuideText = (TextView) findViewById(2131296490);
        verticalGuideText = (TextView) findViewById(2131296465);
        pointButtonText = (TextView) findViewById(2131296479);
        undoText = (TextView) findViewById(2131296480);
        currentPointText = (TextView) findViewById(2131296452);

        // getReadableDatabase opens or creates each database file at startup, so its creation runs
        // before first use. The returned handle is not kept.
        positionDbHelper = new PositionDbHelper(this, "DataPosition.db3", null, 1);
        positionDbHelper.getReadableDatabase();

        manualAreaDb = new ManualAreaDbHelper(this.context, "DataManualArea.db3", null, 1);
        manualAreaDb.getReadableDatabase();

        LinearLayout settingsLayout = (LinearLayout) findViewById(2131296475);
        ((LinearLayout) findViewById(2131296471)).setVisibility(View.VISIBLE);
        bottomActionText = (TextView) findViewById(2131296453);
        bottomActionText.setOnClickListener(v -> onBottomActionClick(this));
        updateMeasureViews();

        ((ConstraintLayout) findViewById(2131296463)).setOnClickListener(v -> {
            // With placed points, the back control goes through handleBackWithPoints; an empty
            // list goes straight to handleBack.
            if (getPointList(this).size() > 0) {
                handleBackWithPoints();
            } else {
                handleBack();
            }
        });
        ((TextView) findViewById(2131296472)).setOnClickListener(v -> handleActionClick());

        detailLayout = (ConstraintLayout) findViewById(2131297384);
        detailToggleText = (TextView) findViewById(2131296445);
        detailToggleText.setOnClickListener(v -> {
            if (getDetailLayout(this).getVisibility() == View.VISIBLE) {
                hideDetailLayout(this);
                return;
            }
            showDetailLayout();
        });

        mapSourceText = (TextView) findViewById(2131296478);
        // aMap and kvStore must already be set before initViews runs, because both are
        // dereferenced here without a null check.
        satelliteApprovalNumber = this.aMap.getSatelliteImageApprovalNumber();
        mapApprovalNumber = this.aMap.getMapContentApprovalNumber();
        mapShowType = kvStore.decodeInt("map_show_type", -1);
        ViewGroup mapTypeButton = (ConstraintLayout) findViewById(2131296485);
        mapTypeIcon = (ImageView) findViewById(2131296486);
        // Polygon mode defaults to true when nothing is stored. The dialog options below write the
        // same key.
        polygonMode = kvStore.decodeBool("accurate_plot_boolean_polygon", true);

        // Opens the base-map selection dialog after a short delay
        mapTypeButton.setOnClickListener(v -> new Handler().postDelayed(() -> {
            // With no map center yet, the stored current_lat and current_lng strings are used,
            // falling back to fixed defaults. Double.parseDouble throws NumberFormatException on a
            // non-numeric stored value, so those keys must hold plain decimal strings.
            if (getCenterLatLng(this) == null) {
                double latitude = Double.parseDouble(getKvStore(this).decodeString("current_lat", "39.918058"));
                double longitude = Double.parseDouble(getKvStore(this).decodeString("current_lng", "116.397026"));
                setCenterLatLng(this, new LatLng(latitude, longitude));
            }
            // Once any point is placed, the base map can't be switched and only a tip dialog is
            // shown.
            if (getPointList(this) != null && getPointList(this).size() > 0) {
                DialogHelper tipDialog = new DialogHelper(getActivityContext(this));
                tipDialog.showConfigurableDialog(2131493297, Gravity.CENTER, true, true).findViewById(2131297768)
                        .setOnClickListener(v1 -> tipDialog.dismissDialog());
                return;
            }
            setMapTypeDialog(this, new DialogHelper(getActivityContext(this)));
            View dialogView = getMapTypeDialog(this)
                    .showMessageDialog(2131493292, 2131886873, Gravity.CENTER, 2131820881, false);
            // The mode-3 option rows are hidden only when the config flag is "2" (also the value
            // when the key is unset) and the center lies outside the limit region. Any other flag
            // value always shows them.
            if ("2".equals(getKvStore(this).decodeString("config_is_show_tile_xingtu", "2"))
                    && !TileOverlayHelper.isInLimitRegion(this, getAMap(this), getCenterLatLng(this))) {
                dialogView.findViewById(2131297739).setVisibility(View.GONE);
                dialogView.findViewById(2131297744).setVisibility(View.GONE);
            } else {
                dialogView.findViewById(2131297739).setVisibility(View.VISIBLE);
                dialogView.findViewById(2131297744).setVisibility(View.VISIBLE);
            }
            ((ConstraintLayout) dialogView.findViewById(2131297737))
                    .setOnClickListener(v1 -> getMapTypeDialog(this).dismissDialog());
            setNormalMapCheck(this, (ImageView) dialogView.findViewById(2131297736));
            setSatelliteMapCheck(this, (ImageView) dialogView.findViewById(2131297741));
            setXingtuMapCheck(this, (ImageView) dialogView.findViewById(2131297745));
            getNormalMapCheck(this).setImageResource(2131231781);
            getSatelliteMapCheck(this).setImageResource(2131231781);
            getXingtuMapCheck(this).setImageResource(2131231781);
            // All three checks are reset first and then the current mode is marked. A mode outside
            // 1..3, such as the -1 default of map_show_type, leaves none marked.
            if (getMModel(this) == 1) {
                getSatelliteMapCheck(this).setImageResource(2131231717);
            } else if (getMModel(this) == 2) {
                getNormalMapCheck(this).setImageResource(2131231717);
            } else if (getMModel(this) == 3) {
                getXingtuMapCheck(this).setImageResource(2131231717);
            }

            dialogView.findViewById(2131297735).setOnClickListener(v1 -> {
                getNormalMapCheck(this).setImageResource(2131231717);
                getSatelliteMapCheck(this).setImageResource(2131231781);
                getXingtuMapCheck(this).setImageResource(2131231781);
                new Handler().postDelayed(() -> {
                    if (getCenterLatLng(this) == null) {
                        double latitude = Double.parseDouble(getKvStore(this).decodeString("current_lat", "39.918058"));
                        double longitude = Double.parseDouble(getKvStore(this).decodeString("current_lng", "116.397026"));
                        setCenterLatLng(this, new LatLng(latitude, longitude));
                    }
                    // The mode is captured before it is overwritten so the cleanup below can tell
                    // whether the previous base map was mode 3.
                    int previousMode = getMModel(this);
                    setMModel(this, 2);
                    getKvStore(this).encode("map_show_type", 2);
                    if (getXingtuOverlay(this) != null) {
                        getXingtuOverlay(this).setVisible(false);
                    }
                    // The mode was just set to 2, so an existing satellite overlay is hidden. A
                    // missing one is created at the map center and then hidden.
                    if (getSatelliteOverlay(this) != null) {
                        if (getMModel(this) == 1) {
                            getSatelliteOverlay(this).setVisible(true);
                        } else if (getMModel(this) == 2) {
                            getSatelliteOverlay(this).setVisible(false);
                        }
                    } else {
                        setSatelliteOverlay(this, TileOverlayHelper.createTileOverlay(getActivityContext(this),
                                getAMap(this), getCenterLatLng(this).latitude, getCenterLatLng(this).longitude));
                        if (getMModel(this) == 1) {
                            getSatelliteOverlay(this).setVisible(true);
                        } else if (getMModel(this) == 2) {
                            getSatelliteOverlay(this).setVisible(false);
                        }
                    }
                    // Leaving mode 3 drops both overlay references and refreshes the map view.
                    if (previousMode == 3) {
                        setSatelliteOverlay(this, null);
                        setXingtuOverlay(this, null);
                        refreshMapView(this);
                    }
                    getMapSourceText(this).setText(getNormalMapSource(this));
                    getMapTypeIcon(this).setImageResource(2131231883);
                    getMapTypeDialog(this).dismissDialog();
                    // Switching to mode 1 or 2 cancels any running countdown timer; the mode-3
                    // branch leaves it untouched.
                    if (getCountDownTimer(this) != null) {
                        getCountDownTimer(this).cancel();
                    }
                }, 100L);
            });

            dialogView.findViewById(2131297740).setOnClickListener(v1 -> {
                getNormalMapCheck(this).setImageResource(2131231781);
                getSatelliteMapCheck(this).setImageResource(2131231717);
                getXingtuMapCheck(this).setImageResource(2131231781);
                new Handler().postDelayed(() -> {
                    if (getCenterLatLng(this) == null) {
                        double latitude = Double.parseDouble(getKvStore(this).decodeString("current_lat", "39.918058"));
                        double longitude = Double.parseDouble(getKvStore(this).decodeString("current_lng", "116.397026"));
                        setCenterLatLng(this, new LatLng(latitude, longitude));
                    }
                    int previousMode = getMModel(this);
                    setMModel(this, 1);
                    getKvStore(this).encode("map_show_type", 1);
                    if (getXingtuOverlay(this) != null) {
                        getXingtuOverlay(this).setVisible(false);
                    }
                    // The mode was just set to 1, so an existing satellite overlay is shown. A
                    // missing one is created at getLatitude2/getLongitude2, not at the map center,
                    // and then shown.
                    if (getSatelliteOverlay(this) != null) {
                        if (getMModel(this) == 1) {
                            getSatelliteOverlay(this).setVisible(true);
                        } else if (getMModel(this) == 2) {
                            getSatelliteOverlay(this).setVisible(false);
                        }
                    } else {
                        setSatelliteOverlay(this, TileOverlayHelper.createTileOverlay(getActivityContext(this),
                                getAMap(this), getLatitude2(this), getLongitude2(this)));
                        if (getMModel(this) == 1) {
                            getSatelliteOverlay(this).setVisible(true);
                        } else if (getMModel(this) == 2) {
                            getSatelliteOverlay(this).setVisible(false);
                        }
                    }
                    if (previousMode == 3) {
                        setSatelliteOverlay(this, null);
                        setXingtuOverlay(this, null);
                        refreshMapView(this);
                    }
                    getMapSourceText(this).setText(getSatelliteMapSource(this));
                    getMapTypeIcon(this).setImageResource(2131231883);
                    getMapTypeDialog(this).dismissDialog();
                    if (getCountDownTimer(this) != null) {
                        getCountDownTimer(this).cancel();
                    }
                }, 100L);
            });

            dialogView.findViewById(2131297744).setOnClickListener(v1 -> {
                getNormalMapCheck(this).setImageResource(2131231781);
                getSatelliteMapCheck(this).setImageResource(2131231781);
                getXingtuMapCheck(this).setImageResource(2131231717);
                new Handler().postDelayed(() -> {
                    if (getCenterLatLng(this) == null) {
                        double latitude = Double.parseDouble(getKvStore(this).decodeString("current_lat", "39.918058"));
                        double longitude = Double.parseDouble(getKvStore(this).decodeString("current_lng", "116.397026"));
                        setCenterLatLng(this, new LatLng(latitude, longitude));
                    }
                    int previousMode = getMModel(this);
                    setMModel(this, 3);
                    getKvStore(this).encode("map_show_type", 3);
                    if (getSatelliteOverlay(this) != null) {
                        getSatelliteOverlay(this).setVisible(false);
                    }
                    // An existing mode-3 overlay is reused after the record name and track are
                    // refreshed. Otherwise an empty xingtu_app_id leads to showMessage and a
                    // timeout re-set from getTimeoutMillis instead of a track update, and the
                    // overlay is created afterwards.
                    if (getXingtuOverlay(this) != null) {
                        setRecordName(this, getKvStore(this).decodeString("xingtu_start_time", ""));
                        updateTrack(this);
                        getXingtuOverlay(this).setVisible(true);
                    } else {
                        if (TextUtils.isEmpty(getKvStore(this).decodeString("xingtu_app_id", ""))) {
                            showMessage(this, getFarmName(this));
                            setTimeoutMillis(this, getTimeoutMillis(this));
                        } else {
                            updateTrack(this);
                        }
                        setXingtuOverlay(this, TileOverlayHelper.createXingtuTileOverlay(getActivityContext(this),
                                getAMap(this)));
                        getXingtuOverlay(this).setVisible(true);
                    }
                    // Switching in from mode 1 or 2 drops both overlay references and refreshes
                    // the map view.
                    if (previousMode != 3) {
                        setSatelliteOverlay(this, null);
                        setXingtuOverlay(this, null);
                        refreshMapView(this);
                    }
                    getMapSourceText(this).setText(getXingtuMapSource(this));
                    getMapTypeIcon(this).setImageResource(2131231884);
                    getMapTypeDialog(this).dismissDialog();
                }, 100L);
            });

            dialogView.findViewById(2131297738).setVisibility(View.GONE);
            ImageView polygonCheck = (ImageView) dialogView.findViewById(2131297743);
            ImageView pointCheck = (ImageView) dialogView.findViewById(2131297747);
            polygonCheck.setImageResource(2131231781);
            pointCheck.setImageResource(2131231781);
            // The draw-mode rows mirror isDrawing. Choosing either row persists the choice under
            // accurate_plot_boolean_polygon and applies it to overlay visibility at once.
            if (isDrawing(this)) {
                polygonCheck.setImageResource(2131231717);
            } else {
                pointCheck.setImageResource(2131231717);
            }
            dialogView.findViewById(2131297742).setOnClickListener(v1 -> {
                setDrawing(this, true);
                getKvStore(this).encode("accurate_plot_boolean_polygon", isDrawing(this));
                setOverlaysVisible(isDrawing(this));
                getMapTypeDialog(this).dismissDialog();
            });
            dialogView.findViewById(2131297746).setOnClickListener(v1 -> {
                setDrawing(this, false);
                getKvStore(this).encode("accurate_plot_boolean_polygon", isDrawing(this));
                setOverlaysVisible(isDrawing(this));
                getMapTypeDialog(this).dismissDialog();
            });
        }, 200L));

        yieldPanel = (LinearLayout) findViewById(2131296459);
        yieldPanel.setVisibility(View.GONE);
        yieldToggleLayout = (LinearLayout) findViewById(2131296457);
        yieldToggleLayout.setVisibility(View.GONE);
        ImageView yieldArrow = (ImageView) findViewById(2131296458);
        yieldListLayout = (LinearLayout) findViewById(2131296461);
        RecyclerView recyclerView = (RecyclerView) findViewById(2131296460);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this.context);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        yieldToggleLayout.setOnClickListener(v -> {
            if (getRightLabel(this).getVisibility() == View.GONE) {
                trackUserEvent("YIELD_EVENT", "CLICK");
                getRightLabel(this).setVisibility(View.VISIBLE);
                yieldArrow.setImageResource(2131231362);
                // A null or empty yield list leaves the panel open with no adapter set. The
                // adapter is built once and afterwards only notified. The mu area is re-read from
                // the area text on every opening.
                if (getYieldList(this) != null && getYieldList(this).size() > 0) {
                    if (getYieldAdapter(this) == null) {
                        setYieldAdapter(this, new YieldAdapter(getActivityContext(this), getYieldList(this)));
                    } else {
                        getYieldAdapter(this).notifyDataSetChanged();
                    }
                    getYieldAdapter(this).setMuArea(getAreaText(this).getText().toString().trim());
                    recyclerView.setAdapter(getYieldAdapter(this));
                }
            } else {
                getRightLabel(this).setVisibility(View.GONE);
                yieldArrow.setImageResource(2131231361);
            }
        });

        ImageView boundaryIcon = (ImageView) findViewById(2131296467);
        LinearLayout boundaryLayout = (LinearLayout) findViewById(2131296468);
        boundaryIcon.setOnClickListener(v -> {
            boundaryLayout.setVisibility(View.VISIBLE);
            boundaryIcon.setVisibility(View.GONE);
        });
        boundaryLayout.setVisibility(View.GONE);
        boundaryLayout.setOnClickListener(v -> {
            boundaryLayout.setVisibility(View.GONE);
            boundaryIcon.setVisibility(View.VISIBLE);
        });

        firstTipView = (TextView) findViewById(2131296455);
        firstTipView.setVisibility(View.GONE);
        plotVisibilityToggle = (TextView) findViewById(2131296456);
        plotVisibilityToggle.setVisibility(View.GONE);
        plotVisibilityToggle.setOnClickListener(v -> {
            // The button label is the visibility state. Showing stores plot_is_show 0 and hiding
            // stores 1. When no polygons exist yet, showing loads the farms instead, and hiding
            // only changes the label and the stored flag.
            if (getPlotToggleText(this).getText().toString().equals("\u663e\u793a\n\u5730\u5757")) {
                getPlotToggleText(this).setText("\u9690\u85cf\n\u5730\u5757");
                getKvStore(this).encode("plot_is_show", 0);
                if (getPolygonList(this) != null && getPolygonList(this).size() > 0) {
                    setPlotsVisible(this, true);
                    setOverlaysVisible(isPlotsVisible(this));
                } else {
                    loadMapFarms();
                }
            } else {
                getPlotToggleText(this).setText("\u663e\u793a\n\u5730\u5757");
                getKvStore(this).encode("plot_is_show", 1);
                if (getPolygonList(this) != null && getPolygonList(this).size() > 0) {
                    setPlotsVisible(this, false);
                    setOverlaysVisible(isPlotsVisible(this));
                }
            }
        });

        boundaryStatusText = (TextView) findViewById(2131296466);
        // The status label is also the recording state. The trimmed text is compared with the two
        // fixed labels and then swapped, so changing either label string stops the toggle from
        // working. Any other text does nothing.
        boundaryLayout.setOnClickListener(v -> {
            if (getStatusText(this).getText().toString().trim().equals("\u5f00\u59cb\u627e\u5730\u8fb9")) {
                getStatusText(this).setText("\u7ed3\u675f\u627e\u5730\u8fb9");
                Toast.makeText(getActivityContext(this), "\u6b63\u5728\u641c\u7d22\u536b\u661f\u8bf7\u7b49\u5f85",
                        Toast.LENGTH_LONG).show();
                // Starting a recording first empties real_gps_area so that only fixes from the new
                // session remain. A failure in the delete is swallowed and recording starts
                // anyway.
                SQLiteDatabase db = new RealGpsAreaDbHelper(getActivityContext(this), "DataRealGpsArea.db3", null, 1)
                        .getReadableDatabase();
                try {
                    db.execSQL("DELETE FROM real_gps_area");
                } catch (Exception e) {
                }
                startBoundaryRecording(this);
            } else if (getStatusText(this).getText().toString().trim().equals("\u7ed3\u675f\u627e\u5730\u8fb9")) {
                getStatusText(this).setText("\u5f00\u59cb\u627e\u5730\u8fb9");
                boundaryLayout.setVisibility(View.GONE);
                boundaryIcon.setVisibility(View.VISIBLE);
                stopBoundaryRecording(this);
            }
        });

        TextView pointListButton = (TextView) findViewById(2131296447);
        pointListButton.setVisibility(View.GONE);
        pointListButton.setOnClickListener(v -> {
            int left = mapView.getLeft();
            int top = mapView.getTop();
            int right = mapView.getRight();
            int bottom = mapView.getBottom();
            // This is the center of the map view in screen pixels: the getX/getY offset plus half
            // the width and height, halved with integer division. For example, x 0 and width 1081
            // give 540.
            int centerX = (int) (mapView.getX() + (right - left) / 2);
            int centerY = (int) (mapView.getY() + (bottom - top) / 2);
            LatLng centerPoint = getAMap(this).getProjection().fromScreenLocation(new Point(centerX, centerY));
            // contains relies on LatLng equality, so only an exact repeat of an existing point is
            // skipped.
            if (!getPointList(this).contains(centerPoint)) {
                addMapPoint(centerPoint);
            }
        });
        ((ImageView) findViewById(2131296448)).setOnClickListener(v -> {
            int left = mapView.getLeft();
            int top = mapView.getTop();
            int right = mapView.getRight();
            int bottom = mapView.getBottom();
            int centerX = (int) (mapView.getX() + (right - left) / 2);
            int centerY = (int) (mapView.getY() + (bottom - top) / 2);
            LatLng centerPoint = getAMap(this).getProjection().fromScreenLocation(new Point(centerX, centerY));
            if (!getPointList(this).contains(centerPoint)) {
                addMapPoint(centerPoint);
            }
        });

        ImageView centerPointIcon = (ImageView) findViewById(2131296450);
        TextView toggleCenterButton = (TextView) findViewById(2131296449);
        toggleCenterButton.setVisibility(View.GONE);
        toggleCenterButton.setOnClickListener(v -> {
            if (!showCenterPoint) {
                showCenterPoint = true;
                centerPointIcon.setVisibility(View.VISIBLE);
                toggleCenterButton.setText("\u9690\u85cf\u4e2d\n\u5fc3\u70b9");
            } else {
                showCenterPoint = false;
                centerPointIcon.setVisibility(View.GONE);
                toggleCenterButton.setText("\u663e\u793a\u4e2d\n\u5fc3\u70b9");
            }
        });

        ((TextView) findViewById(2131296993)).setOnClickListener(v -> showSettingsDialog());

        ((TextView) findViewById(2131296476)).setOnClickListener(v -> {
            getSpeechPlayer(this).stop();
            trackUserEvent("FARM_LIST_EVENT", "accurate_plot");
            Intent intent = new Intent(getActivityContext(this), MyFarmActivity.class);
            intent.putExtra("list_jump", "add");
            startActivity(intent);
        });

        TextView fullScreenText = (TextView) findViewById(2131301063);
        LinearLayout fullScreenLayout = (LinearLayout) findViewById(2131296473);
        View fullScreenMask = findViewById(2131301037);
        fullScreenText.setOnClickListener(v -> {
            // isFullScreen drives the toggle. The flag is updated last, after the layout, mask,
            // label and status bar have changed.
            if (isFullScreen(this)) {
                fullScreenLayout.setVisibility(View.VISIBLE);
                fullScreenMask.setVisibility(View.INVISIBLE);
                fullScreenText.setText("\u5f00\u542f\n\u5168\u5c4f");
                new StatusBarHelper(getHostActivity(this)).setWhiteStatusBar();
                setFullScreen(this, false);
            } else {
                fullScreenLayout.setVisibility(View.GONE);
                fullScreenMask.setVisibility(View.VISIBLE);
                fullScreenText.setText("\u5173\u95ed\n\u5168\u5c4f");
                new StatusBarHelper(getHostActivity(this)).setTransparentStatusBar();
                setFullScreen(this, true);
            }
        });

        LinearLayout topAdLayout = (LinearLayout) findViewById(2131300469);
        ImageView topAdImageView = (ImageView) findViewById(2131298718);
        ImageView topAdCloseButton = (ImageView) findViewById(2131298717);
        String storedAdData = kvStore.decodeString("plot_ad_data", "");
        String noAdStatus = kvStore.decodeString("getNoAd_status", "");
        // The top ad appears only when getNoAd_status is "1" or unset and stored ad data exists. A
        // stored plot_top_ad of false keeps the layout hidden, but the click handlers are still
        // wired.
        if ((noAdStatus.equals("1") || noAdStatus.equals("")) && !TextUtils.isEmpty(storedAdData)) {
            if (kvStore.decodeBool("plot_top_ad", true)) {
                topAdLayout.setVisibility(View.VISIBLE);
            }
            // Gson throws JsonSyntaxException if plot_ad_data holds malformed JSON, and that
            // aborts the rest of initViews.
            ApiGetAdPay.DataBean dataBean = new Gson().fromJson(storedAdData,
                    new TypeToken<ApiGetAdPay.DataBean>() {
                    }.getType());
            ImageLoaderUtil.loadCachedImage(this.context, "http://images.example" + dataBean.getImage(), "",
                    topAdImageView, 20.0f);
            topAdImageView.setOnClickListener(v -> handleAdClick(dataBean, "16", "finish"));
            topAdCloseButton.setOnClickListener(v -> {
                topAdLayout.setVisibility(View.GONE);
                // The dismissal is written to the MMKV instance with ID "measurement", while the
                // check above reads through kvStore.
                MMKV.mmkvWithID("measurement").encode("plot_top_ad", false);
            });
        }

        entranceMarkerText = (TextView) findViewById(2131296483);
        entranceMarkerText.setOnClickListener(v -> toggleEntranceMarker());
    }
}
