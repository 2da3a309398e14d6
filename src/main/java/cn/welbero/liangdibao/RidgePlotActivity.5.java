package cn.welbero.liangdibao;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.welbero.liangdibao.adapter.DialogMassGroupAdapter;
import cn.welbero.liangdibao.util.ApiGetMapFarms;
import cn.welbero.liangdibao.util.ApiSaveFarm;
import cn.welbero.liangdibao.util.ApiServiceSaveFarm;
import cn.welbero.liangdibao.util.HuNanJingSai;
import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Polygon;
import com.amap.api.maps.model.PolygonOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.maps.model.Text;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import app.api.FarmApi;
import app.db.FarmDbHelper;
import app.helper.MeasureUtils;
import app.map.cluster.ClusterItem;
import app.map.cluster.FarmMapController;
import app.ui.ColorPalette;
import app.ui.DialogHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import k.b.a.c_2;
import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 在地图上绘制并保存地块的页面
 */
public class RidgePlotActivity extends AppCompatActivity {
    public Context context = this;

    public AMap aMap;
    public MapView mapView;
    public TextView titleText;
    public TextView areaTextView;
    public ImageView backButton;
    public ImageView undoButton;
    public ImageView clearIcon;
    public TextView entranceButtonText;
    public ImageView locateButton;
    public RelativeLayout loadingLayout;
    public LinearLayout permissionLayout;


    public List<LatLng> points = new ArrayList<>();
    public Polygon areaPolygon;
    public Polyline boundaryLine;
    public double area = 0.0;
    public double areaValue = 0.0;
    public String address = "";

    public List<LatLng> leftBounds = new ArrayList<>();
    public List<LatLng> pointCoordinates = new ArrayList<>();
    public int drawState = 0;


    public Marker areaMarker;
    public Marker entranceMarker;
    public FarmMapController rangeSelector;

    public String areaUnit;
    public String ownerMobile;
    public String defaultCoverage = "85";
    public String cropType = "0";
    public String cityName2;
    public String farmName2;
    public List<ClusterItem> labelList;
    public int currentIndex;
    public String addressText = "";
    public String cityCode = "";
    public String countyText = "";
    public String cropCode = "21";

    public boolean isPreviewing = false;

    public boolean isDirty = false;
    /**
     * Offset from the marker anchor to the finger. 0,0 means no drag is in progress.
     */
    public int dragOffsetX2 = 0;
    public int dragOffsetY2 = 0;
    public boolean isLineMode;
    public double currentLongitude;
    public String fillColor2 = "#ffffff";
    /**
     * Default alpha index, also the seek bar's starting position.
     */
    public int fontSize = 52;

    public int clickCount = 0;
    /**
     * Kept so the colour dialog can apply the latest touch again after redrawing.
     */
    public MotionEvent lastTouchEvent;
    public List<List<LatLng>> farmPoints = new ArrayList<>();
    public List<LatLng> currentFarmPoints = new ArrayList<>();
    public DialogHelper cancelDialog;
    public DialogHelper promptDialog;
    public static String baseUrl = "https://measure.example";
    public int limitCount = 100;
    public Map<Integer, Drawable> drawableCache = new HashMap<>();
    public List<Text> labelTexts = new ArrayList<>();

    public void showColorDialog() {
        DialogHelper confirmDialog = new DialogHelper(context);
        // Opens the fill-colour dialog. The seek bar value is kept in fontSize and later used as
        // an index into the alpha hex list, so the seek bar's range must not run past that list's
        // length.
        View confirmDialogView = confirmDialog.showMessageDialog(R.layout.layout_fill_color, R.style.BottomToTopAnim, Gravity.CENTER, 2131820881, false);
        SeekBar seekBar = confirmDialogView.findViewById(R.id.opacitySeekBar);
        seekBar.setProgress(fontSize);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                fontSize = progress;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        ColorPalette colorPalette = new ColorPalette();
        List<Integer> colorResIds = colorPalette.getColorResIds();
        // Resets the selection to the first palette colour on every opening, so an earlier pick is
        // not carried over unless the user picks again.
        fillColor2 = getString(colorResIds.get(0));
        RecyclerView rv = (RecyclerView) confirmDialogView.findViewById(R.id.rv);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv.setLayoutManager(linearLayoutManager);
        DialogMassGroupAdapter dialogMassGroupAdapter = new DialogMassGroupAdapter(colorResIds, context, fillColor2);
        rv.setAdapter(dialogMassGroupAdapter);
        dialogMassGroupAdapter.setListener(new DialogMassGroupAdapter.OnGroupSelectListener() {
            @Override
            public void onGroupSelected(int position) {
                Integer integer = colorResIds.get(position);
                fillColor2 = getString(integer);
            }
        });
        confirmDialogView.findViewById(R.id.cancel2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDialog.dismissDialog();
            }
        });
        confirmDialogView.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDialog.dismissDialog();
                List<String> alphaHexValues = new ColorPalette().getAlphaHexValues();
                // Expects an "#AARRGGBB" string. substring(3) drops "#" and the alpha pair, e.g.
                // "#FF3A8F2C" becomes "3A8F2C", so the line is always drawn opaque.
                setLineColor(RidgePlotActivity.this, "#" + fillColor2.substring(3));
                // Puts the chosen alpha in front of the same RGB, e.g. alpha "80" gives
                // "#803A8F2C", which Color.parseColor reads as ARGB.
                setFillColorHex(RidgePlotActivity.this, "#" + alphaHexValues.get(fontSize) + fillColor2.substring(3));
                setOpacity(RidgePlotActivity.this, alphaHexValues.get(fontSize));
                // Two points enclose no area, so they are drawn as a line. Any other count is
                // drawn as a polygon.
                if (getRidgePoints(RidgePlotActivity.this).size() == 2) {
                    // The old shape is removed before a new one is added, so confirming the dialog
                    // several times never stacks shapes on the map.
                    if (getRidgeLine(RidgePlotActivity.this) != null) {
                        getRidgeLine(RidgePlotActivity.this).remove();
                    }
                    setRidgeLine(RidgePlotActivity.this, getAMap(RidgePlotActivity.this).addPolyline(new PolylineOptions()
                            .addAll(getRidgePoints(RidgePlotActivity.this))
                            .width(getLocateButton(RidgePlotActivity.this))
                            .color(Color.parseColor(getLineColor(RidgePlotActivity.this)))
                            .zIndex(30f)));
                } else {//其他情况
                    if (getAreaPolygon(RidgePlotActivity.this) != null) {
                        getAreaPolygon(RidgePlotActivity.this).remove();
                    }
                    setAreaPolygon(RidgePlotActivity.this, getAMap(RidgePlotActivity.this).addPolygon(new PolygonOptions()
                            .addAll(getRidgePoints(RidgePlotActivity.this))
                            .fillColor(Color.parseColor(getFillColorHex(RidgePlotActivity.this)))
                            .strokeColor(Color.parseColor(getLineColor(RidgePlotActivity.this)))
                            .strokeWidth(getMaxPointCount(RidgePlotActivity.this))
                            .zIndex(30f)));
                }
                // Runs the last touch through the touch handler again so that work tied to it is
                // redone after the shapes are rebuilt.
                if (lastTouchEvent != null) {
                    handleMapTouch(lastTouchEvent);
                }
            }
        });
    }

    /**
     * Turns on location updates every 3000 ms for the listener. The dot is hidden and the accuracy
     * circle is fully transparent, so nothing is drawn for it.
     */
    public final void enableMyLocation() {
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationType(0);
        myLocationStyle.interval(3000);
        myLocationStyle.showMyLocation(false);
        myLocationStyle.strokeColor(Color.argb(0, 0, 0, 0));
        myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 0));
        aMap.setMyLocationStyle(myLocationStyle);
        aMap.setMyLocationEnabled(true);
        aMap.setOnMyLocationChangeListener(myLocationChangeListener);
    }

    /**
     * Removes the same index from both lists so they stay aligned. When index is 1, neither list
     * changes.
     */
    public final void removePointAt(int index, int index2) {
        if (index != 1) {
            leftBounds.remove(index2);
            pointCoordinates.remove(index2);
        }
    }

    /**
     * Toggles the entrance marker. It needs more than two points, meaning a closed plot exists. If
     * a marker is already there, this call removes it.
     */
    public void showEntranceMarker() {
        if (points.size() > 2) {
            if (entranceMarker != null) {
                removeEntranceMarker();
            } else {
                View imageView = LayoutInflater.from(context).inflate(R.layout.layout_entrance, null, false);
                LatLng latLng = points.get(0);
                // The bottom-centre anchor puts the tip of the icon on the plot's first vertex.
                MarkerOptions options = new MarkerOptions()
                        .anchor(0.5f, 1f)
                        .zIndex(30f)
                        .icon(BitmapDescriptorFactory.fromView(imageView))
                        .position(latLng)
                        .setFlat(true);
                entranceMarker = aMap.addMarker(options);
                entranceMarker.setToTop();
                entranceButtonText.setText("删除\n入口");
            }
        } else {
            Toast.makeText(context, "请先画地块，才可以添加入口", Toast.LENGTH_LONG).show();
        }

    }

    public void removeEntranceMarker() {
        if (entranceMarker != null) {
            entranceMarker.destroy();
            entranceMarker = null;
            entranceButtonText.setText("添加\n入口");
        }
    }

    /**
     * Drags the entrance marker. The return value tells the caller whether a drag is in progress
     * and so whether to consume the event.
     */
    public boolean handleEntranceDrag(int action, int screenX, int screenY) {
        int viewRc;
        if (entranceMarker != null) {
            if (action == MotionEvent.ACTION_DOWN) {
                Point ps = aMap.getProjection().toScreenLocation(entranceMarker.getPosition());
                viewRc = MeasureUtils.dpToPx(23, context);
                // Hit box is 23 dp to each side of the anchor and 60 dp above it, because the icon
                // sits above its bottom anchor.
                int mPddingPx = MeasureUtils.dpToPx(60, context);
                Point point1 = new Point(ps.x - viewRc, ps.y - mPddingPx);
                Point point2 = new Point(ps.x + viewRc, ps.y);
                Point point3 = new Point(screenX, screenY);
                boolean pointInRect = isPointInRect(point1, point2, point3);
                if (pointInRect) {
                    // Map panning is switched off while the marker is dragged, so one gesture does
                    // not move both the map and the marker.
                    aMap.getUiSettings().setScrollGesturesEnabled(false);
                    isDirty = true;
                    // Stores where the finger grabbed the icon relative to the anchor, so the
                    // marker follows without jumping. A zero offset on both axes means "not
                    // dragging", so a press exactly on the anchor pixel does not start a drag.
                    dragOffsetX2 = screenX - ps.x;
                    dragOffsetY2 = screenY - ps.y;
                } else {
                    dragOffsetX2 = 0;
                    dragOffsetY2 = 0;
                }
            } else if (action == MotionEvent.ACTION_MOVE) {
                if (dragOffsetX2 != 0 || dragOffsetY2 != 0) {
                    LatLng new2LatLon = aMap.getProjection().fromScreenLocation(new Point(screenX - dragOffsetX2, screenY - dragOffsetY2));
                    entranceMarker.setPosition(new2LatLon);
                }
            } else if (action == MotionEvent.ACTION_UP) {
                // Panning is turned back on on every release, whether or not a drag took place.
                aMap.getUiSettings().setScrollGesturesEnabled(true);
                isDirty = false;
            }
        }
        return isDirty;
    }


    public final void uploadFarm(File file, MultipartBody.Part part, MultipartBody.Part part1, MultipartBody.Part part2, MultipartBody.Part part3, MultipartBody.Part part4, MultipartBody.Part part5, MultipartBody.Part part6, MultipartBody.Part part7, MultipartBody.Part part8, MultipartBody.Part part9, MultipartBody.Part part10, MultipartBody.Part part11, MultipartBody.Part part12, MultipartBody.Part part13, MultipartBody.Part part14, MultipartBody.Part part15, MultipartBody.Part part16, MultipartBody.Part part17, MultipartBody.Part part18, FarmApi farmApi) {
        // part is passed sixth, after part5, not first. Callers must fill the parts in the order
        // this call expects.
        farmApi.saveFarmV2(part1, part2, part3, part4, part5, part, part6, part7, part8, part9, part10, part11, part12, part13, part14, part15, part16, part17, part18).enqueue(new Callback<ApiSaveFarm>() {
            @Override
            public void onFailure(Call<ApiSaveFarm> call, Throwable th) {
                handleSaveFailure(RidgePlotActivity.this, file);
            }

            @Override
            public void onResponse(Call<ApiSaveFarm> call, Response<ApiSaveFarm> response) {
                // Only code 1 counts as success. Any other reply, or an empty body, leaves the
                // page as it is without a message.
                if (response.body() != null && response.body().getCode() == 1) {
                    String id = response.body().getData().getId();
                    Intent intent = getIntent();
                    String str = intent.getStringExtra("intent_class") + "";
                    String string = getKvStore(RidgePlotActivity.this).decodeString("competition_main_address_substring", "");
                    // In competition mode, appends this plot to a JSON list kept in the key-value
                    // store. An empty stored string starts a new list.
                    if (string.equals("1")) {
                        String xsbjChoice = getKvStore(RidgePlotActivity.this).decodeString("hunan_addplot_record", "");
                        List<HuNanJingSai> list = new ArrayList<>();
                        Gson gson = new Gson();
                        if (!xsbjChoice.equals("")) {
                            list = gson.fromJson(xsbjChoice, new TypeToken<List<HuNanJingSai>>() {
                            }.getType());
                        }
                        list.add(new HuNanJingSai(String.valueOf(getZoomLevel(RidgePlotActivity.this)), String.valueOf(getPlotName(RidgePlotActivity.this)), ""));
                        String jsonStr = gson.toJson(list);
                        getKvStore(RidgePlotActivity.this).encode("hunan_addplot_record", jsonStr);
                    }
                    getMapPanel(RidgePlotActivity.this).setVisibility(View.GONE);
                    // Mode "3" returns the new plot's id and details to the caller. jump "3"
                    // returns result code 13 with the original intent. Otherwise the user is
                    // offered further options for the saved plot.
                    if (getAreaCode(RidgePlotActivity.this).equals("3")) {
                        Intent intent2 = new Intent();
                        intent2.putExtra("area", getTitleText(RidgePlotActivity.this).getText().toString().trim());
                        intent2.putExtra("area_id", id);
                        intent2.putExtra("mode", getAreaCode(RidgePlotActivity.this));
                        intent2.putExtra("owner_name", getAreaUnit(RidgePlotActivity.this));
                        intent2.putExtra("owner_mobile", getScreenshotPath(RidgePlotActivity.this));
                        setResult(getDrawMode(RidgePlotActivity.this), intent2);
                        finish();
                    } else if (intent.getStringExtra("jump") != null && intent.getStringExtra("jump").equals("3")) {
                        Intent intent2 = getIntent();
                        setResult(13, intent2);
                        finish();
                    } else {
                        showOptionsDialog(response.body().getData().getId());
                    }
                }

            }
        });
    }


    /**
     * Same flow for service plots. On success a "update_add_plot" event is posted carrying the
     * plot as JSON, and the page closes.
     */
    public final void uploadServiceFarm(File file, MultipartBody.Part part, MultipartBody.Part part1, MultipartBody.Part part2, MultipartBody.Part part3, MultipartBody.Part part4, MultipartBody.Part part5, MultipartBody.Part part6, MultipartBody.Part part7, MultipartBody.Part part8, MultipartBody.Part part9, MultipartBody.Part part10, MultipartBody.Part part11, MultipartBody.Part part12, MultipartBody.Part part13, MultipartBody.Part part14, MultipartBody.Part part15, MultipartBody.Part part16, MultipartBody.Part part17, FarmApi farmApi) {
        farmApi.saveServiceFarm(part1, part2, part3, part4, part5, part, part6, part7, part8, part9, part10, part11, part12, part13, part14, part15, part16, part17).enqueue(new Callback<ApiServiceSaveFarm>() {
            @Override
            public void onFailure(Call<ApiServiceSaveFarm> call, Throwable th) {
                handleSaveFailure(RidgePlotActivity.this, file);
            }

            @Override
            public void onResponse(Call<ApiServiceSaveFarm> call, Response<ApiServiceSaveFarm> response) {
                if (response.body() != null && response.body().code == 1) {
                    Toast.makeText(RidgePlotActivity.this, "新增地块成功！！", Toast.LENGTH_LONG).show();
                    ApiGetMapFarms.DataBean dataBean = new ApiGetMapFarms.DataBean();
                    dataBean.setArea_num(response.body().data.area_num);
                    dataBean.setPerimeter(response.body().data.perimeter);
                    dataBean.setAddress(response.body().data.address);
                    dataBean.setName(response.body().data.name);
                    dataBean.setImage(response.body().data.image);
                    dataBean.setId(response.body().data.id);
                    dataBean.setDate(response.body().data.date);
                    c_2.c().i("update_add_plot" + getGson(RidgePlotActivity.this).toJson(dataBean));
                    finish();
                }

            }
        });
    }

    /**
     * Saves the plot locally. The values must follow the farm table's column order. The first
     * column is null for the row id, and the 15 placeholders match the 15 values.
     */
    public final void saveFarmToDb(File file) {
        String w1 = file.getPath();
        String w2 = String.valueOf(areaValue);
        // The outline is stored as a JSON array of LatLng.
        String w3 = new Gson().toJson(points);
        String w4 = String.valueOf(area);
        String w5 = address;
        String w6 = farmName2;
        String w7 = cropType;
        String w8 = cityName2;
        String w9 = areaUnit;
        String w10 = ownerMobile;
        String w11 = addressText;
        String w12 = cityCode;
        String w13 = countyText;
        String w14 = defaultCoverage;
        SQLiteOpenHelper sQLiteOpenHelper = new FarmDbHelper(context, "DataAutoFarm.db3", null, 1);
        SQLiteDatabase readableDatabase = sQLiteOpenHelper.getReadableDatabase();
        String str15 = "insert into farm values(null,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
        readableDatabase.execSQL(str15, new String[]{w1, cropCode, w2, w3, w4, w5, w6, w7, w8, w9, w10, w11, w12, w13, w14});
        // Leaving the page goes through the UI thread, so this method may also be called from a
        // background thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                exitToPrevious();
            }
        });

    }

}
