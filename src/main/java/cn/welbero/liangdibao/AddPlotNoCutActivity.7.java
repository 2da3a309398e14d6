package cn.welbero.liangdibao;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import cn.welbero.liangdibao.util.ApiGetAdPay;
import cn.welbero.liangdibao.util.ApiGetMapFarms;
import cn.welbero.liangdibao.util.ApiSaveFarm;
import cn.welbero.liangdibao.util.ApiServiceSaveFarm;
import cn.welbero.liangdibao.util.HuNanJingSai;
import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Polygon;
import com.amap.api.maps.model.Text;
import com.amap.api.maps.model.TextOptions;
import com.amap.api.maps.model.TileOverlay;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.mmkv.MMKV;

import app.api.FarmApi;
import app.helper.MeasureUtils;
import app.helper.AdPayReporter;
import app.helper.YoumeiReporter;
import app.helper.ImageLoaderUtil;
import app.ui.DialogHelper;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import k.b.a.c_2;
import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AddPlotNoCutActivity extends AppCompatActivity {

    public int activePointType;
    public Marker centerMarker;
    public int activeIndex;
    public boolean isEditing;
    public DialogHelper boundaryLayer;
    public DecimalFormat areaFormat;
    public int strokeWidth = 6;
    public int labelTextSize = 35;
    public String apiToken = "";
    public int maxArea = 99999;
    public List<LatLng> boundaryPoints = new ArrayList<>();
    public List<LatLng> altCornerPointsA = new ArrayList<>();
    public List<LatLng> boundsMaxA = new ArrayList<>();
    public List<LatLng> altCornerPointsB = new ArrayList<>();
    public List<Text> labelTexts = new ArrayList<>();
    public List<ApiGetMapFarms.DataBean> farmList;
    public AMap aMap;
    public MapView mapView;
    public List<LatLng> points = new ArrayList<>();
    public List<Marker> markers = new ArrayList<>();
    public List<Marker> pointMarkers = new ArrayList<>();
    public Polygon polygon;
    public String fillColor = "#ffffff";
    public int mapType;
    public TileOverlay normalOverlay;
    public TileOverlay xingtuOverlay;
    public TextView entranceLabel;
    public TextView areaView2;
    public DialogHelper polygonDialog;
    public MotionEvent lastMotionEvent;
    public LatLng centerLatLng;
    public MMKV kvStore;
    public String dataSource;
    public int colorIndex;
    public List<Text> labels;
    public Context context = this;
    public String activeColor;
    public Activity activity = this;
    public int currentIndex = 0;
    public List<ApiGetMapFarms.DataBean> farmBeans;
    public ConstraintLayout infoPanel;

    public final void refreshTileOverlays(double latitude, double longitude) {
        Log.e("tile,add,11", "start");
        // mapType 3 shows only xingtuOverlay. Types 1 and 2 hide xingtuOverlay and show or hide
        // normalOverlay. Any other value hides xingtuOverlay and leaves normalOverlay as it was. A
        // null overlay is skipped.
        if (mapType == 3) {
            TileOverlay normalOverlay = this.normalOverlay;
            if (normalOverlay != null) {
                normalOverlay.setVisible(false);
            }
            TileOverlay xingtuOverlay = this.xingtuOverlay;
            if (xingtuOverlay != null) {
                xingtuOverlay.setVisible(true);
            }
        } else {
            TileOverlay xingtuOverlay2 = this.xingtuOverlay;
            if (xingtuOverlay2 != null) {
                xingtuOverlay2.setVisible(false);
            }
            TileOverlay normalOverlay2 = this.normalOverlay;
            if (normalOverlay2 != null) {
                int mapType = this.mapType;
                if (mapType == 1) {
                    normalOverlay2.setVisible(true);
                } else if (mapType == 2) {
                    normalOverlay2.setVisible(false);
                }
            }
        }
    }

    public void removeEntranceMarker() {
        Marker marker = this.centerMarker;
        // The label goes back to its add prompt only when a marker was actually removed.
        if (marker != null) {
            marker.destroy();
            this.centerMarker = null;
            this.entranceLabel.setText("添加\n入口");
        }
    }

    public void showSuccessDialog(String plotId) {
        this.polygonDialog = new DialogHelper(this.context);
        View dialogView = this.polygonDialog.showMessageDialog(R.layout.add_compelete_two, R.string.optimize, 17, R.mipmap.bai, false);
        ImageView imageView = (ImageView) dialogView.findViewById(R.id.add_compelete_ad);
        // The ad image stays hidden unless a qualifying ad is found below.
        imageView.setVisibility(View.GONE);
        final TextView textView = (TextView) dialogView.findViewById(R.id.jixu_fanhui);
        textView.setText("以后再说");
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getVertexLayer(AddPlotNoCutActivity.this).dismissDialog();
                Intent intent = new Intent(getZoneCode(AddPlotNoCutActivity.this), MyFarmActivity.class);
                intent.putExtra("shenfenpanduan", true);
                AddPlotNoCutActivity.this.overridePendingTransition(0, 0);
                AddPlotNoCutActivity.this.startActivity(intent);
                AddPlotNoCutActivity.this.finish();
            }
        });
        TextView textView2 = (TextView) dialogView.findViewById(R.id.tianse_bianji);
        textView2.setText("编辑信息");
        textView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getZoneCode(AddPlotNoCutActivity.this), ParcelsEditingActivity.class);
                intent.putExtra("id", plotId);
                intent.putExtra("name", "AddPlotNewActivity");
                AddPlotNoCutActivity.this.startActivity(intent);
                AddPlotNoCutActivity.this.finish();
                getVertexLayer(AddPlotNoCutActivity.this).dismissDialog();
            }
        });
        TextView textView3 = (TextView) dialogView.findViewById(R.id.tianse_jixu_biao);
        textView3.setText("记账保存");
        textView3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getZoneCode(AddPlotNoCutActivity.this), DealListMenuActivity.class);
                // getArea is scaled by 0.0015 before formatting, so 2000 becomes 3.
                float area = (float) (getArea(AddPlotNoCutActivity.this) * 0.0015d);
                intent.putExtra("class_dikuai", "DK");
                intent.putExtra("area", "" + getAreaFormat(AddPlotNoCutActivity.this).format((double) area));
                intent.putExtra("area_id", plotId);
                intent.putExtra("mode", "3");
                AddPlotNoCutActivity.this.startActivity(intent);
                AddPlotNoCutActivity.this.finish();
                getVertexLayer(AddPlotNoCutActivity.this).dismissDialog();
            }
        });
        String adPayJson = this.kvStore.decodeString("getAdPay", "");
        if (!adPayJson.equals("")) {
            final List list = (List) new Gson().fromJson(adPayJson, new TypeToken<List<ApiGetAdPay.DataBean>>() {
            }.getType());
            for (int i = 0; i < list.size(); i++) {
                String province = this.kvStore.decodeString("core_province", "中国");
                // An ad qualifies only if its position is "3" and either its region contains the
                // stored province or the province contains "中国". An unset province defaults to
                // "中国", so in that case every region matches.
                if (!((ApiGetAdPay.DataBean) list.get(i)).getRegion().contains(province) && !province.contains("中国") || !((ApiGetAdPay.DataBean) list.get(i)).getPosition().equals("3")) {
                    continue;
                }
                // only the first ad matching the region and position 3 is shown
                final String id = ((ApiGetAdPay.DataBean) list.get(i)).getId();
                // The payment report is sent for the first qualifying ad even when the no-ad
                // status keeps its image hidden.
                AdPayReporter.reportAdPayment(this.activity, this.apiToken, "3", id);
                final String value = ((ApiGetAdPay.DataBean) list.get(i)).getValue();
                String noAdStatus = this.kvStore.decodeString("getNoAd_status", "");
                // An unset no-ad status counts like "1" and shows the image.
                if (noAdStatus.equals("1") || noAdStatus.equals("")) {
                    imageView.setVisibility(View.VISIBLE);
                    ImageLoaderUtil.loadImageWithProgress(this.context, imageView, "http://images.measure.example" + ((ApiGetAdPay.DataBean) list.get(i)).getImage(), true, "/take_photo/", null);
                    final int adIndex = i;
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            handleAdClick(list, adIndex, id, value, getVertexLayer(AddPlotNoCutActivity.this));
                        }
                    });
                } else {
                    imageView.setVisibility(View.GONE);
                }
                return;
            }
            // onInputChanged runs only when no ad list is stored. With a stored list the method
            // returns here even if no ad qualified.
            return;
        }
        onInputChanged(plotId);
    }

    public boolean handleEntranceDrag(int action, int x, int y) {
        if (this.centerMarker != null) {
            // action: 0 = down, 2 = move, 1 = up
            if (action == 0) {
                Point screenLocation = this.aMap.getProjection().toScreenLocation(this.centerMarker.getPosition());
                int halfWidth = MeasureUtils.dpToPx(23, this.context);
                int height = MeasureUtils.dpToPx(60, this.context);
                int markerX = screenLocation.x;
                int markerY = screenLocation.y;
                // The hit box is 46dp wide and 60dp tall and sits above the marker's screen
                // position, so the anchor is the bottom centre of the icon. At density 2, with the
                // marker at (500, 800), the box spans x 454 to 546 and y 680 to 800.
                if (isPointInRect(new Point(markerX - halfWidth, markerY - height), new Point(markerX + halfWidth, markerY), new Point(x, y))) {
                    this.aMap.getUiSettings().setScrollGesturesEnabled(false);
                    this.isEditing = true;
                    // activePointType and activeIndex hold the grab offset from the anchor in
                    // pixels. In the example above, a touch at (510, 760) stores (10, -40).
                    this.activePointType = x - screenLocation.x;
                    this.activeIndex = y - screenLocation.y;
                } else {
                    this.activePointType = 0;
                    this.activeIndex = 0;
                }
            } else if (action == 2) {
                // An offset of (0, 0) means no grab, so a down exactly on the anchor pixel also
                // leaves the marker in place. Subtracting the offset keeps the marker under the
                // same spot of the finger: a move to (600, 700) puts the anchor at (590, 740).
                if (!(this.activePointType == 0 && this.activeIndex == 0)) {
                    this.centerMarker.setPosition(this.aMap.getProjection().fromScreenLocation(new Point(x - this.activePointType, y - this.activeIndex)));
                }
            } else if (action == 1) {
                // Scrolling is turned back on for every up, whether or not a drag started.
                this.aMap.getUiSettings().setScrollGesturesEnabled(true);
                this.isEditing = false;
            }
        }
        // This is true while a drag is running, so the caller can consume the event instead of
        // letting the map pan. With no entrance marker nothing changes and the current value is
        // returned.
        return this.isEditing;
    }

    public final void addVertexPair(LatLng latLng, int type, int index, int insert) {
        int offset;
        Point screenLocation = this.aMap.getProjection().toScreenLocation(latLng);
        if (type == 1) {
            offset = MeasureUtils.dpToPx(18, this.context);
        } else {
            offset = MeasureUtils.dpToPx(23, this.context);
        }
        int screenX = screenLocation.x;
        int screenY = screenLocation.y;
        // Each vertex gets a square of plus or minus offset pixels around its screen position. The
        // square is stored as its top-left and bottom-right corners in geographic coordinates. It
        // is fixed at this call's projection, so its size on screen changes when the zoom changes.
        LatLng fromScreenLocation = this.aMap.getProjection().fromScreenLocation(new Point(screenX - offset, screenY - offset));
        LatLng fromScreenLocation2 = this.aMap.getProjection().fromScreenLocation(new Point(screenX + offset, screenY + offset));
        // Type 1 uses the 18dp box and the alt lists; any other type uses the 23dp box and the
        // boundary lists. The two lists of each pair must stay the same length and in vertex
        // order, so every add, insert or set touches both.
        if (type == 1) {
            // An index of -1 appends. Otherwise insert 1 inserts at index and any other value
            // replaces the entry there, which needs index to be inside the list.
            if (index == -1) {
                this.altCornerPointsA.add(fromScreenLocation);
                this.altCornerPointsB.add(fromScreenLocation2);
                return;
            }
            if (insert == 1) {
                this.altCornerPointsA.add(index, fromScreenLocation);
                this.altCornerPointsB.add(index, fromScreenLocation2);
            } else {
                this.altCornerPointsA.set(index, fromScreenLocation);
                this.altCornerPointsB.set(index, fromScreenLocation2);
            }
        } else if (index == -1) {
            this.boundaryPoints.add(fromScreenLocation);
            this.boundsMaxA.add(fromScreenLocation2);
        } else if (insert == 1) {
            this.boundaryPoints.add(index, fromScreenLocation);
            this.boundsMaxA.add(index, fromScreenLocation2);
        } else {
            this.boundaryPoints.set(index, fromScreenLocation);
            this.boundsMaxA.set(index, fromScreenLocation2);
        }
    }

    public final void submitFarmParts(final File file, MultipartBody.Part part, MultipartBody.Part part2, MultipartBody.Part part3, MultipartBody.Part part4, MultipartBody.Part part5, MultipartBody.Part part6, MultipartBody.Part part7, MultipartBody.Part part8, MultipartBody.Part part9, MultipartBody.Part part10, MultipartBody.Part part11, MultipartBody.Part part12, MultipartBody.Part part13, MultipartBody.Part part14, MultipartBody.Part part15, MultipartBody.Part part16, MultipartBody.Part part17, MultipartBody.Part part18, MultipartBody.Part part19, FarmApi farmApi) {
        // part is passed sixth, after part2 to part6. Keep this order in step with saveFarmV2's
        // parameters when adding or moving parts.
        farmApi.saveFarmV2(part2, part3, part4, part5, part6, part, part7, part8, part9, part10, part11, part12, part13, part14, part15, part16, part17, part18, part19).enqueue(new Callback<ApiSaveFarm>() {
            @Override
            public void onFailure(Call<ApiSaveFarm> call, Throwable throwable) {
                // On a failed call the local file is handed to exportFile.
                AddPlotNoCutActivity.exportFile(AddPlotNoCutActivity.this, file);
            }

            @Override
            public void onResponse(Call<ApiSaveFarm> call, Response<ApiSaveFarm> response) {
                // Any code other than 1 leaves the screen as it is, with no message.
                if (response.body().getCode() == 1) {
                    String id = response.body().getData().getId();
                    Intent intent = AddPlotNoCutActivity.this.getIntent();
                    String stringExtra = intent.getStringExtra("intent_class");
                    // When the competition flag is "1", each saved plot's area and name are
                    // appended to the JSON list under hunan_addplot_record. An unset key starts a
                    // new list.
                    if (getCacheStore(AddPlotNoCutActivity.this).decodeString("competition_main_address_substring", "").equals("1")) {
                        String decodeString = getCacheStore(AddPlotNoCutActivity.this).decodeString("hunan_addplot_record", "");
                        List<HuNanJingSai> arrayList = new ArrayList<>();
                        Gson gson = new Gson();
                        if (!decodeString.equals("")) {
                            arrayList = (List) gson.fromJson(decodeString, new TypeToken<List<HuNanJingSai>>() {
                            }.getType());
                        }
                        arrayList.add(new HuNanJingSai(String.valueOf(getArea(AddPlotNoCutActivity.this)), String.valueOf(getPlotName(AddPlotNoCutActivity.this)), ""));
                        getCacheStore(AddPlotNoCutActivity.this).encode("hunan_addplot_record", gson.toJson(arrayList));
                    }
                    getPanelLayout(AddPlotNoCutActivity.this).setVisibility(View.GONE);
                    // Source mode "3" returns the result to the caller. Otherwise jump "3" returns
                    // result code 13 with the incoming intent, and every other case opens the
                    // success dialog.
                    if (getSourceMode(AddPlotNoCutActivity.this).equals("3")) {
                        Intent intent2 = new Intent();
                        intent2.putExtra("area", getLengthView(AddPlotNoCutActivity.this).getText().toString().trim());
                        intent2.putExtra("area_id", id);
                        intent2.putExtra("mode", getSourceMode(AddPlotNoCutActivity.this));
                        intent2.putExtra("owner_name", getSourceTag(AddPlotNoCutActivity.this));
                        intent2.putExtra("owner_mobile", getPlotCode(AddPlotNoCutActivity.this));
                        AddPlotNoCutActivity addPlotNoCutActivity = AddPlotNoCutActivity.this;
                        addPlotNoCutActivity.setResult(getUnitType(addPlotNoCutActivity), intent2);
                        AddPlotNoCutActivity.this.finish();
                    } else if (intent.getStringExtra("jump") == null || !intent.getStringExtra("jump").equals("3")) {
                        AddPlotNoCutActivity.this.showSuccessDialog(response.body().getData().getId());
                    } else {
                        Intent intent3 = AddPlotNoCutActivity.this.getIntent();
                        AddPlotNoCutActivity.this.setResult(13, intent3);
                        AddPlotNoCutActivity.this.finish();
                    }
                }
            }
        });
    }

    /**
     * mode selects which edge is measured and how its label enters labelTexts. In modes 5 to 8 and
     * 14, maxArea is read as a vertex index, so it must hold one before these modes run; at its
     * initial 99999 the get calls throw.
     */
    public void updateLengthLabel(double[] values, double length, int mode, int index, LatLng start, LatLng end) {
        if (mode == 1 || mode == 3) {
            calculateBearing(this.points.get(0), this.points.get(1), true);
        } else if (mode == 2) {
            if (index == this.points.size() - 1) {
                calculateBearing(this.points.get(0), this.points.get(index), true);
            } else {
                calculateBearing(this.points.get(index), this.points.get(index + 1), true);
            }
        } else if (mode == 4) {
            calculateBearing(this.points.get(0), this.points.get(index - 1), true);
        } else if (mode == 5) {
            if (index == 1) {
                calculateBearing(this.points.get(maxArea), this.points.get(0), true);
            } else {
                calculateBearing(this.points.get(maxArea - 1), this.points.get(maxArea), true);
            }
        } else if (mode == 6) {
            calculateBearing(this.points.get(maxArea - 1), this.points.get(maxArea), true);
        } else if (mode == 7) {
            calculateBearing(this.points.get(maxArea - 1), this.points.get(maxArea), true);
        } else if (mode == 8) {
            calculateBearing(this.points.get(maxArea), this.points.get(index), true);
        } else {
            if (mode == 9) {
                List<LatLng> list2 = this.points;
                calculateBearing(list2.get(list2.size() - 1), this.points.get(0), true);
            } else if (mode == 10) {
                List<LatLng> list3 = this.points;
                calculateBearing(list3.get(list3.size() - 2), this.points.get(this.points.size() - 1), true);
            } else if (mode == 11) {
                List<LatLng> list4 = this.points;
                calculateBearing(list4.get(list4.size() - 2), this.points.get(this.points.size() - 1), true);
            } else if (mode == 12) {
                List<LatLng> list5 = this.points;
                calculateBearing(list5.get(list5.size() - 1), this.points.get(0), true);
            } else if (mode == 13) {
                calculateBearing(this.points.get(index - 2), this.points.get(0), true);
            } else if (mode == 14) {
                if (maxArea == this.points.size()) {
                    calculateBearing(this.points.get(maxArea - 1), this.points.get(0), true);
                } else {
                    calculateBearing(this.points.get(maxArea - 1), this.points.get(maxArea), true);
                }
            }
        }
        float computeAngle = (float) computeAngle(start.latitude, start.longitude, end.latitude, end.longitude);
        // The label is placed on a perpendicular from the edge, further out for longer edges. For
        // example, 80 rounds to 1 and gives 5, while 350 rounds to 4 and gives 11.
        int round = (int) Math.round(length / 100.0d);
        LatLng[] computePerpendicularPoints = computePerpendicularPoints(end, start, round < 2 ? 5 : round + 1 + 5);
        Point point;
        if (this.points.size() > 2) {
            // the label goes to the first candidate point outside the polygon
            point = null;
            int j = 0;
            while (true) {
                if (j >= computePerpendicularPoints.length) {
                    break;
                } else if (!this.polygon.contains(computePerpendicularPoints[j])) {
                    point = this.aMap.getProjection().toScreenLocation(computePerpendicularPoints[j]);
                    break;
                } else {
                    j++;
                }
            }
        } else {
            // With two or fewer points no polygon is consulted and the first candidate is used.
            point = aMap.getProjection().toScreenLocation(computePerpendicularPoints[0]);
        }
        LatLng lngFdPoint = aMap.getProjection().fromScreenLocation(point);

        // Modes 1, 2, 5 and 9 to 13 append a new label. Modes 3, 4, 7 and 8 move and rewrite an
        // existing one, and 6 and 14 insert one. labelTexts must therefore stay in edge order for
        // these indices to match.
        if (mode != 1 && mode != 2 && mode != 5 && mode != 9 && mode != 10 && mode != 11 && mode != 12 && mode != 13) {
            if (mode == 3) {
                labelTexts.get(0).setPosition(lngFdPoint);
                labelTexts.get(0).setText(areaFormat.format(length) + "米");
                labelTexts.get(0).setRotate(computeAngle);
            } else if (mode == 4) {
                labelTexts.get(index - 1).setPosition(lngFdPoint);
                labelTexts.get(index - 1).setText(areaFormat.format(length) + "米");
                labelTexts.get(index - 1).setRotate(computeAngle);
            } else if (mode == 6) {
                labelTexts.add(maxArea - index, aMap.addText(new TextOptions().backgroundColor(this.currentIndex).fontSize(labelTextSize).rotate(computeAngle).text(areaFormat.format(length) + "米").position(lngFdPoint).zIndex(30).fontColor(-1)));
            } else if (mode == 7) {
                labelTexts.get(maxArea - 1).setPosition(lngFdPoint);
                labelTexts.get(maxArea - 1).setText(areaFormat.format(length) + "米");
                labelTexts.get(maxArea - 1).setRotate(computeAngle);
            } else if (mode == 8) {
                labelTexts.get(maxArea).setPosition(lngFdPoint);
                labelTexts.get(maxArea).setText(areaFormat.format(length) + "米");
                labelTexts.get(maxArea).setRotate(computeAngle);
            } else if (mode == 14) {
                labelTexts.add(maxArea - 1, aMap.addText(new TextOptions().backgroundColor(this.currentIndex).fontSize(labelTextSize).rotate(computeAngle).text(areaFormat.format(length) + "米").position(lngFdPoint).zIndex(30).fontColor(-1)));
            }
        } else {
            // fontColor -1 is opaque white as an ARGB int.
            labelTexts.add(aMap.addText(new TextOptions().backgroundColor(this.currentIndex).fontSize(labelTextSize).rotate(computeAngle).text(areaFormat.format(length) + "米").position(lngFdPoint).zIndex(30).fontColor(-1)));
        }
    }

    public final void submitServiceFarm(final File file, MultipartBody.Part part, MultipartBody.Part part2, MultipartBody.Part part3, MultipartBody.Part part4, MultipartBody.Part part5, MultipartBody.Part part6, MultipartBody.Part part7, MultipartBody.Part part8, MultipartBody.Part part9, MultipartBody.Part part10, MultipartBody.Part part11, MultipartBody.Part part12, MultipartBody.Part part13, MultipartBody.Part part14, MultipartBody.Part part15, MultipartBody.Part part16, MultipartBody.Part part17, MultipartBody.Part part18, FarmApi farmApi) {
        // As in submitFarmParts, part goes sixth in the call, after part2 to part6.
        farmApi.setServiceFarm(part2, part3, part4, part5, part6, part, part7, part8, part9, part10, part11, part12, part13, part14, part15, part16, part17, part18).enqueue(new Callback<ApiServiceSaveFarm>() {
            @Override
            public void onFailure(Call<ApiServiceSaveFarm> call, Throwable throwable) {
                AddPlotNoCutActivity.exportFile(AddPlotNoCutActivity.this, file);
            }

            @Override
            public void onResponse(Call<ApiServiceSaveFarm> call, Response<ApiServiceSaveFarm> response) {
                if (response.body().code == 1) {
                    Toast.makeText(AddPlotNoCutActivity.this, "新增地块成功！！", Toast.LENGTH_LONG).show();
                    ApiGetMapFarms.DataBean dataBean = new ApiGetMapFarms.DataBean();
                    dataBean.setArea_num(response.body().data.area_num);
                    dataBean.setPerimeter(response.body().data.perimeter);
                    dataBean.setAddress(response.body().data.address);
                    dataBean.setName(response.body().data.name);
                    dataBean.setImage(response.body().data.image);
                    dataBean.setId(response.body().data.id);
                    dataBean.setDate(response.body().data.date);
                    // The prefix "update_add_plot" is followed directly by the JSON, with no
                    // separator.
                    c_2.c().i("update_add_plot" + getGson(AddPlotNoCutActivity.this).toJson(dataBean));
                    AddPlotNoCutActivity.this.finish();
                }
            }
        });
    }

    public void openAdTarget(ApiGetAdPay.DataBean dataBean, String adValue, String intentClass) {
        String value = dataBean.getValue();
        String id = dataBean.getId();
        Log.e("add,jump,type", "" + dataBean.getType());
        // Type 1 opens the web view only when value is non-empty. Type 3 and any type not handled
        // here do nothing.
        if (dataBean.getType() == 1) {
            if (!(dataBean.getValue() == null || dataBean.getValue().equals(""))) {
                Intent intent = new Intent(this.context, GuangGaoWebViewActivity.class);
                intent.putExtra("value_id", id);
                // The extra "value" carries adValue, while "value_image" carries the bean's own
                // value.
                intent.putExtra("value", adValue);
                intent.putExtra("value_image", value);
                intent.putExtra("intent_class", intentClass);
                startActivity(intent);
            }
        } else if (dataBean.getType() == 2) {
            Intent intent2 = new Intent(this.context, AdDetailActivity.class);
            intent2.putExtra("value_id", id);
            intent2.putExtra("value", adValue);
            intent2.putExtra("value_image", value);
            intent2.putExtra("intent_class", intentClass);
            startActivity(intent2);
        } else if (dataBean.getType() != 3) {
            if (dataBean.getType() == 4) {
                try {
                    // Type 4 reports with position "15" before starting the activity class named
                    // by value. An unknown class name is only logged.
                    AdPayReporter.reportAdPayment(this.activity, this.apiToken, "15", id);
                    Intent intent3 = new Intent(this.context, Class.forName(dataBean.getValue()));
                    intent3.putExtra("intent", "MAP_CLICK");
                    intent3.putExtra("from", "PLOT_DETAIL_AD");
                    this.context.startActivity(intent3);
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
            } else if (dataBean.getType() == 5) {
                Intent intent4 = new Intent(this.context, AdDetailActivity.class);
                intent4.putExtra("value_bool", false);
                intent4.putExtra("value_id", id);
                intent4.putExtra("value", adValue);
                intent4.putExtra("value_image", value);
                intent4.putExtra("intent_class", intentClass);
                startActivity(intent4);
            } else if (dataBean.getType() == 6) {
                // A value of "0" skips the report.
                if (!value.equals("0")) {
                    new YoumeiReporter(this.context).reportYoumeiClick(value, 6);
                }
            } else {
                if (dataBean.getType() == 12) {
                    reportSimpleEvent("XCX_ADD_PLOT_IMAGE_CLICK");
                    openMiniProgram(dataBean.getValue());
                }
            }
        }
    }
}
