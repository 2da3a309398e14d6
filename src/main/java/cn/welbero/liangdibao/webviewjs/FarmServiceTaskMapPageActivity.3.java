package cn.welbero.liangdibao.webviewjs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import cn.welbero.liangdibao.ImageEnlargeActivity;
import cn.welbero.liangdibao.adapter.ParcelsEditingAdapter;
import cn.welbero.liangdibao.util.ApiFarmPlaceArea;
import cn.welbero.liangdibao.util.ApiGetFarmGroupList;
import cn.welbero.liangdibao.util.ApiGetMapFarms;
import cn.welbero.liangdibao.util.ApiTaskInfo;
import cn.welbero.liangdibao.util.ApiTaskList;
import cn.welbero.liangdibao.util.ApiTaskMapMachine;
import cn.welbero.liangdibao.util.ApiTaskMember;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Polygon;
import com.amap.api.maps.model.TileOverlay;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import app.api.FarmApi;
import app.helper.TileOverlayHelper;
import app.helper.PhotoPickerHelper;
import app.helper.RetrofitFactory;
import app.map.cluster.ClusterClickListener;
import app.map.cluster.ClusterItem;
import app.map.cluster.FarmMapController;
import app.map.cluster.ClusterIconProvider;
import app.map.cluster.PoiMarkerData;
import app.ui.DialogHelper;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Task map page. It draws cached farms as polygons with clustered markers, totals their area and
 * perimeter, and loads task details, members and photos for editing.
 */
public class FarmServiceTaskMapPageActivity extends AppCompatActivity {
    public TextView heightLabel;
    public String chooseName;
    public TextView areaValue;
    public TextView cropText;
    public TextView allTab;
    public ImageView backIcon;
    public ImageView chooseIconFour;
    public LinearLayout cityPanel;
    public ImageView compassIcon;
    public EditText searchEdit;
    public ImageView clearIcon2;
    public TextView groupTab;
    public LinearLayout cropsPanel;
    public String farmDataJson;
    public DialogHelper dialog;
    public LinearLayout contentPanel;
    public LinearLayout emptyLayout;
    public FarmMapController adapter;
    public int currentIndex;
    public SharedPreferences prefs;
    public TextView confirmText;
    public RecyclerView machineRecycler;
    public RecyclerView parcelsRecycler;
    public String selectedIds2;
    public String apiToken;
    public ParcelsEditingAdapter parcelsAdapter;
    public ImageView ivAddIcon;
    public ImageView ivAddPhoto;
    public TextView acreageText;
    public AMap aMap;
    public ConstraintLayout constraintLayoutTop;
    public SharedPreferences.Editor prefsEditor;
    public String selectedIds;
    public int farmPointCount;
    public LinearLayout layoutBack;
    public ImageView ivHeaderIcon;
    public TextView emptyText;
    public TileOverlay tileOverlay;
    public PhotoPickerHelper mapLayerHelper;
    public TextView customConfirmButton;
    public TextView areaHectareText;
    public ApiTaskList.DataDataBean currentTask;
    public boolean isEditMode;
    public String editingMapId;
    public List<ClusterItem> markers;
    public TextView areaText3;
    public TextView lengthLabel;
    public TextView areaTotalLabel;
    public String groupName2;
    public TextView hoursText;
    public TextView cropLabel;
    public String chooseCrop;
    public TextView countText2;
    public TextView cityText;
    public TextView countText;
    public TextView dateText;
    public String baseUrl = "https://api.example";
    public String keyword = "";
    public List<LatLng> boundaryPoints = new ArrayList<>();
    public List<LatLng> allPoints = new ArrayList<>();
    public List<Polygon> polygons = new ArrayList<>();
    public List<ApiGetMapFarms.DataBean> farmList3 = new ArrayList<>();
    public Context context = this;
    public Activity activity = this;
    public DecimalFormat areaFormat = new DecimalFormat("0.00");
    public int maxPhotos = 9;
    public Gson gson = new Gson();
    public List<List<LatLng>> allPolygons = new ArrayList<>();
    public int defaultZoom = 17;
    public boolean isListMode = false;
    public List<ApiGetFarmGroupList.DataBean> farmGroupList = new ArrayList<>();
    public int pendingId = -1;
    public String groupName = "";
    public String areaCodeFilter = "";
    public List<ApiFarmPlaceArea> areaOverlays = new ArrayList<>();
    public List<ApiTaskMapMachine.DataDataBean> machineList = new ArrayList<>();
    public List<ApiTaskInfo.DataDataBean.MachineDataDataBean> machineList2 = new ArrayList<>();
    public List<ApiTaskInfo.DataDataBean.FarmDataDataBean> farmDataList = new ArrayList<>();
    public int maxSelectCount;

    /**
     * Loads the task member list and marks the members whose names match the current task's
     * members. Their ids are joined with commas.
     */
    public final void loadTaskMembers() {
        Retrofit retrofit = RetrofitFactory.createRetrofit("https://api.example", true);
        FarmApi farmApi = retrofit.create(FarmApi.class);

        Call<ApiTaskMember> userInfoCall = farmApi.getTaskMemberList(apiToken);
        userInfoCall.enqueue(new Callback<ApiTaskMember>() {
            @Override
            public void onResponse(Call<ApiTaskMember> call, Response<ApiTaskMember> response) {
                // Only code 1 is handled. Any other code, and any network failure below, leaves
                // the current lists as they were.
                if (response.body().code == 1) {
                    // Cleared before filling so that a repeated load replaces the list instead of
                    // appending to it.
                    FarmServiceTaskMapPageActivity.getTaskMemberList(FarmServiceTaskMapPageActivity.this).clear();
                    FarmServiceTaskMapPageActivity.getTaskMemberList(FarmServiceTaskMapPageActivity.this).addAll(response.body().data);
                    // mark the members already assigned to the task and collect their ids
                    if (FarmServiceTaskMapPageActivity.getCurrentTask(FarmServiceTaskMapPageActivity.this) != null
                            && FarmServiceTaskMapPageActivity.getTaskMemberInfos(FarmServiceTaskMapPageActivity.this).size() > 0) {
                        for (int i = 0; i < FarmServiceTaskMapPageActivity.getTaskMemberList(FarmServiceTaskMapPageActivity.this).size(); i++) {
                            for (int j = 0; j < FarmServiceTaskMapPageActivity.getTaskMemberInfos(FarmServiceTaskMapPageActivity.this).size(); j++) {
                                if (((ApiTaskMember.DataDataBean) FarmServiceTaskMapPageActivity.getTaskMemberList(FarmServiceTaskMapPageActivity.this).get(i)).name
                                        .equals(((ApiTaskInfo.DataDataBean.MemberDataDataBean) FarmServiceTaskMapPageActivity.getTaskMemberInfos(FarmServiceTaskMapPageActivity.this).get(j)).name)) {
                                    ((ApiTaskMember.DataDataBean) FarmServiceTaskMapPageActivity.getTaskMemberList(FarmServiceTaskMapPageActivity.this).get(i)).isChoose = true;
                                    // A member is added once for every task member entry with the
                                    // same name, and names are compared exactly.
                                    FarmServiceTaskMapPageActivity.getSelectedMembers(FarmServiceTaskMapPageActivity.this)
                                            .add(FarmServiceTaskMapPageActivity.getTaskMemberList(FarmServiceTaskMapPageActivity.this).get(i));
                                }
                            }
                        }
                        if (FarmServiceTaskMapPageActivity.getSelectedMembers(FarmServiceTaskMapPageActivity.this).size() > 0) {
                            StringBuilder builder = new StringBuilder();
                            for (int i = 0; i < FarmServiceTaskMapPageActivity.getSelectedMembers(FarmServiceTaskMapPageActivity.this).size(); i++) {
                                builder.append(((ApiTaskMember.DataDataBean) FarmServiceTaskMapPageActivity.getSelectedMembers(FarmServiceTaskMapPageActivity.this).get(i)).id);
                                builder.append(",");
                            }
                            // Drops the trailing comma, so ids 3 and 7 give "3,7". This only runs
                            // when at least one member is selected, so the builder is never empty
                            // here.
                            FarmServiceTaskMapPageActivity.setMemberIds(FarmServiceTaskMapPageActivity.this,
                                    builder.substring(0, builder.length() - 1).toString());
                        } else {
                            // No name matched, so the stored ids become an empty string.
                            FarmServiceTaskMapPageActivity.setMemberIds(FarmServiceTaskMapPageActivity.this, "");
                        }
                    }

                }
            }

            @Override
            public void onFailure(Call<ApiTaskMember> call, Throwable t) {
            }
        });
    }

    /**
     * Shows the given photos (9 at most). When changeEnable is false, the photos are also copied
     * into the current farm. Tapping a photo opens the enlarged view.
     */
    public void showPhotos(ArrayList<String> photos, RecyclerView recyclerView, boolean changeEnable) {
        //最大支持9张照片的显示
        if (photos.size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.GONE);
        }
        // A new adapter is built on every call and shares the photos list that is passed in.
        parcelsAdapter = new ParcelsEditingAdapter(activity, photos, context, baseUrl, true);
        recyclerView.setAdapter(parcelsAdapter);

        if (!changeEnable) {
            // Remaining photo slots out of 9. For example, 4 photos leave 5.
            maxPhotos = 9 - photos.size();
            if (photos.size() >= 9) {
                ivAddIcon.setVisibility(View.GONE);
                ivAddPhoto.setVisibility(View.GONE);
            } else {
                ivAddIcon.setVisibility(View.GONE);
                ivAddPhoto.setVisibility(View.GONE);
            }
            // Replaces the photo list of the farm at currentIndex with the shown photos, so
            // currentIndex must be a valid position in farmList3.
            farmList3.get(currentIndex).getPhoto().clear();
            for (int i = 0; i < photos.size(); i++) {
                farmList3.get(currentIndex).getPhoto().add(photos.get(i));
            }
        }

        parcelsAdapter.setListener(new ParcelsEditingAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent(FarmServiceTaskMapPageActivity.getContext(FarmServiceTaskMapPageActivity.this),
                        ImageEnlargeActivity.class);
                //通过intent对象携带参数
                intent.putStringArrayListExtra("list", photos);
                intent.putExtra("position", position);
                intent.putExtra("boolean", true);
                if (changeEnable) {
                    intent.putExtra("requestCode", FarmServiceTaskMapPageActivity.getDefaultZoom(FarmServiceTaskMapPageActivity.this));
                } else {
                    // The extra differs by changeEnable, but the request code passed to
                    // startActivityForResult is always the item-limit value.
                    intent.putExtra("requestCode", FarmServiceTaskMapPageActivity.getItemLimit(FarmServiceTaskMapPageActivity.this));
                }
                //启动跳转
                FarmServiceTaskMapPageActivity activity = FarmServiceTaskMapPageActivity.this;
                activity.startActivityForResult(intent, FarmServiceTaskMapPageActivity.getItemLimit(activity));
            }

        });
    }

    /**
     * Loads the task being edited and fills the member, machine, material, farm, text and date
     * sections.
     */
    public final void loadTaskInfo() {
        Retrofit retrofit = RetrofitFactory.createRetrofit(baseUrl, true);
        FarmApi farmApi = retrofit.create(FarmApi.class);

        Call<ApiTaskInfo> userInfoCall = farmApi.getTaskInfo(apiToken, editingMapId);
        userInfoCall.enqueue(new Callback<ApiTaskInfo>() {
            @Override
            public void onResponse(Call<ApiTaskInfo> call, Response<ApiTaskInfo> response) {
                if (response.body().code == 1) {
                    // All task sections are stored first and the views refreshed afterwards, so
                    // each refresh reads the newly loaded data.
                    FarmServiceTaskMapPageActivity.setTaskMemberInfos(FarmServiceTaskMapPageActivity.this,
                            response.body().data.member_data);
                    FarmServiceTaskMapPageActivity.setTaskMachines(FarmServiceTaskMapPageActivity.this,
                            response.body().data.machine_data);
                    FarmServiceTaskMapPageActivity.setTaskMaterials(FarmServiceTaskMapPageActivity.this,
                            response.body().data.material_data);
                    FarmServiceTaskMapPageActivity.setTaskFarms(FarmServiceTaskMapPageActivity.this,
                            response.body().data.farm_data);
                    FarmServiceTaskMapPageActivity.setTaskContent(FarmServiceTaskMapPageActivity.this, response.body().data.content);
                    FarmServiceTaskMapPageActivity.setTaskDesc(FarmServiceTaskMapPageActivity.this, response.body().data.desc);
                    FarmServiceTaskMapPageActivity.setTaskSeason(FarmServiceTaskMapPageActivity.this, response.body().data.season);
                    FarmServiceTaskMapPageActivity.setTaskStart(FarmServiceTaskMapPageActivity.this, response.body().data.start);
                    FarmServiceTaskMapPageActivity.setTaskEnd(FarmServiceTaskMapPageActivity.this, response.body().data.end);
                    FarmServiceTaskMapPageActivity.refreshMemberViews(FarmServiceTaskMapPageActivity.this);
                    FarmServiceTaskMapPageActivity.refreshMachineViews(FarmServiceTaskMapPageActivity.this);
                    FarmServiceTaskMapPageActivity.refreshMaterialViews(FarmServiceTaskMapPageActivity.this);
                    FarmServiceTaskMapPageActivity.refreshFarmViews(FarmServiceTaskMapPageActivity.this);
                    FarmServiceTaskMapPageActivity.refreshTaskTexts(FarmServiceTaskMapPageActivity.this);
                    FarmServiceTaskMapPageActivity.refreshTaskDates(FarmServiceTaskMapPageActivity.this);
                }

            }

            @Override
            public void onFailure(Call<ApiTaskInfo> call, Throwable throwable) {

            }
        });

    }

    /**
     * Asks for confirmation before deleting the farm group at position i.
     */
    public final void showDeleteConfirm(int i) {
        DialogHelper dialog = new DialogHelper(context);
        View picktouch = dialog.showMessageDialog(2131493298, 2131886873, Gravity.CENTER, 2131821097, false);
        ((TextView) picktouch.findViewById(2131297760)).setText("\u662f\u5426\u786e\u8ba4\u5220\u9664");
        TextView tv_cancel = picktouch.findViewById(2131297757);
        picktouch.findViewById(2131297761);
        TextView tv_ok = picktouch.findViewById(2131297762);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismissDialog();
            }
        });
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FarmServiceTaskMapPageActivity activity = FarmServiceTaskMapPageActivity.this;
                // i is a position in the farm group list, and the group's id at that position is
                // what gets deleted.
                activity.deleteFarmGroup(((ApiGetFarmGroupList.DataBean) FarmServiceTaskMapPageActivity.getFarmGroups(activity).get(i)).getId());
                dialog.dismissDialog();
            }
        });

    }

    /**
     * Draws the farms cached in preferences. z decides whether an empty cache only hides the top
     * bar (true) or triggers a fetch (false).
     */
    public void drawFarms(boolean z) {
        String farmsJson = prefs.getString("getMapFarms", "");
        // The top bar stays visible while drawing and is hidden again once the draw finishes.
        constraintLayoutTop.setVisibility(View.VISIBLE);
        // An empty cache under "getMapFarms" means no farms are stored. With z set, the top bar is
        // just hidden. Otherwise the farms are requested, and the request is expected to call back
        // into this method.
        if (!farmsJson.equals("")) {

            List<ApiGetMapFarms.DataBean> farmList = gson.fromJson(farmsJson, new TypeToken<List<ApiGetMapFarms.DataBean>>() {
            }.getType());
            //编辑
            if (!TextUtils.isEmpty(farmDataJson)) {
                // In edit mode, farms whose names appear in the task's farm data are marked as
                // contained. Every cached farm with a matching name is marked.
                List<ApiTaskInfo.DataDataBean.FarmDataDataBean> mapFarmList2 = gson.fromJson(farmDataJson, new TypeToken<List<ApiTaskInfo.DataDataBean.FarmDataDataBean>>() {
                }.getType());
                if (mapFarmList2.size() > 0) {
                    for (int j = 0; j < mapFarmList2.size(); j++) {
                        for (int i = 0; i < farmList.size(); i++) {
                            if (mapFarmList2.get(j).name
                                    .equals(farmList.get(i).getName())) {
                                farmList.get(i).setClickContain(true);
                            }
                        }
                    }


                }
            }
            // Cleared before rebuilding so that repeated draws do not stack polygons and points
            // from earlier calls.
            farmList3.clear();

            polygons.clear();
            allPolygons.clear();
            allPoints.clear();
            markers = new ArrayList<>();
            double totalArea = 0d;
            double totalPerimeter = 0d;
            for (int ii = 0; ii < farmList.size(); ii++) {
                // Cleared at the start of every farm, so after the loop it holds only the last
                // farm's points, or nothing if the last farm has none.
                boundaryPoints.clear();
                //编辑处理
                if (currentTask != null) {
                    for (int j = 0; j < farmDataList.size(); j++) {
                        if (farmList.get(ii).getName().equals(farmDataList.get(j).getName())) {
                            //赋颜色
                            String color = "" + farmList.get(ii).getFarm_color();
                            // String concatenation turns a null colour into the text "null", so
                            // both a missing and an empty colour fall back to the default green.
                            if (color.equals("null") || color.equals("")) {
                                color = "#5DFA60";
                            }
                            String[] split = color.split("#");
                            String replace;
                            // The fill keeps the farm colour and the stroke gets a "#4c" alpha
                            // prefix. For example "#5DFA60" splits into "" and "5DFA60", and six
                            // digits give "#4c5DFA60". Eight digits such as "#FF5DFA60" lose their
                            // first two (alpha) digits, which gives the same "#4c5DFA60". Any
                            // other length falls back to "#4c5DFA60".
                            if (split[1].length() == 8) {
                                replace = "#4c" + split[1].substring(2, split[1].length());
                            } else if (split[1].length() == 6) {
                                replace = "#4c" + split[1];
                            } else {
                                replace = "#4c5DFA60";
                            }
                            farmList.get(ii).setChoose(true);
                            farmList.get(ii).setStrokeColor(Color.parseColor(replace));
                            farmList.get(ii).setFillColor(Color.parseColor(color));
                            // The old stroke value stores the unmodified colour and the old fill
                            // value stores the "#4c" variant, the reverse of how they are applied
                            // just above.
                            farmList.get(ii).setOldStrokeColor(color);
                            farmList.get(ii).setOldFillColor(replace);
                        }
                    }
                }
                // Every farm is added here, including farms with no points, so indices in
                // farmList3 follow farmList. allPolygons only gets farms that have points, so the
                // two lists' indices differ once any farm is empty.
                farmList3.add(farmList.get(ii));
                farmPointCount = farmList.get(ii).getPoints().size();
                List<LatLng> polygonPoints = new ArrayList<>();
                // A farm with no points adds nothing to the polygons, markers or totals, but it
                // still counts toward the number shown in confirmText.
                if (farmPointCount == 0) {
                    continue;
                }
                // The tile overlay is positioned from the first vertex of the farm at index 0. If
                // that farm has no points, the continue above skips this step and no overlay is
                // created on this draw.
                if (ii == 0) {
                    if (tileOverlay == null) {
                        if (farmList.get(ii).getPoints().size() > 0) {
                            double lat2 = farmList.get(ii).getPoints().get(0).getLatitude();
                            double lng2 = farmList.get(ii).getPoints().get(0).getLongitude();
                            tileOverlay = TileOverlayHelper.createTileOverlay(context, aMap,
                                    lat2, lng2);
                        }
                    } else {
                        tileOverlay.setVisible(true);
                    }
                }
                for (int i = 0; i < farmPointCount; i++) {
                    double aa = farmList.get(ii).getPoints().get(i).getLatitude();
                    double bb = farmList.get(ii).getPoints().get(i).getLongitude();
                    polygonPoints.add(new LatLng(aa, bb));
                    boundaryPoints.add(new LatLng(aa, bb));
                    allPoints.add(new LatLng(aa, bb));
                    LatLng latLng = new LatLng(aa, bb, false);
                    // One marker per farm, placed at its first vertex, so cluster counts are
                    // counts of farms.
                    if (i == 0) {
                        PoiMarkerData testPoi = new PoiMarkerData(latLng, "test" + ii);
                        markers.add(testPoi);
                    }
                }

                String areaNum = farmList.get(ii).getArea_num();
                String perimeter = farmList.get(ii).getPerimeter();
                // Double.valueOf throws on a null or non-numeric area or perimeter, which ends the
                // whole draw.
                totalArea += Double.valueOf(areaNum);
                totalPerimeter += Double.valueOf(perimeter);
                allPolygons.add(polygonPoints);
            }
            DecimalFormat decimalFormat = new DecimalFormat("0.00");
            DecimalFormat decimalFormat2 = new DecimalFormat("0");
            confirmText.setText("" + farmList3.size());
            if (isListMode) {
                emptyLayout.setVisibility(View.GONE);
                contentPanel.setVisibility(View.VISIBLE);
            } else {
                emptyLayout.setVisibility(View.VISIBLE);
                contentPanel.setVisibility(View.GONE);
            }
            // Worked example for a totalArea of 2500: this label shows "2500", the next shows
            // "2.50", then "0.25" and "3.75". The perimeter sum is shown with two decimals.
            lengthLabel.setText(decimalFormat2.format(totalArea));
            areaTotalLabel.setText(decimalFormat.format(totalArea / 1000.0));
            hoursText.setText(decimalFormat.format(0.0001 * totalArea));
            cropLabel.setText(decimalFormat.format(0.0015 * totalArea));
            countText2.setText(decimalFormat.format(totalPerimeter));

            zoomToFitPoints();


            if (adapter == null) {
                // Created only on the first draw with data. Later draws keep this controller and
                // the lists it received here, even though markers is replaced with a new list on
                // each draw.
                adapter = new FarmMapController(aMap, markers, dpToPx(getApplicationContext(), maxSelectCount), getApplicationContext(), farmList3, allPolygons);
                //设置聚合的中心点图标
                adapter.setIconProvider(new ClusterIconProvider() {
                    @Override
                    public Drawable getClusterIcon(int clusterCount) {
                        int width = dpToPx(getApplicationContext(), 80.0F);
                        // 根据聚合数区间获取不同样式的 Drawable
                        Drawable clusterIconDrawable;
                        // Buckets: below 10 uses cache key 1, 10 to 99 uses key 2, 100 to 999 uses
                        // key 3, and 1000 or more uses key 4. Each bucket's 80 dp bitmap is built
                        // once and then reused from the cache.
                        if (clusterCount < 10) {
                            clusterIconDrawable = (Drawable) FarmServiceTaskMapPageActivity.getOverlayCache(FarmServiceTaskMapPageActivity.this).get(1);
                            if (clusterIconDrawable == null) {
                                Bitmap bitmap = FarmServiceTaskMapPageActivity.createBitmap(FarmServiceTaskMapPageActivity.this, width, Color.argb(159, 210, 154, 6));
                                clusterIconDrawable = new BitmapDrawable(null, bitmap);
                                FarmServiceTaskMapPageActivity.getOverlayCache(FarmServiceTaskMapPageActivity.this).put(1, clusterIconDrawable);
                            }
                        } else if (clusterCount < 100) {
                            clusterIconDrawable = (Drawable) FarmServiceTaskMapPageActivity.getOverlayCache(FarmServiceTaskMapPageActivity.this).get(2);
                            if (clusterIconDrawable == null) {
                                Bitmap bitmap = FarmServiceTaskMapPageActivity.createBitmap(FarmServiceTaskMapPageActivity.this, width, Color.argb(159, 210, 154, 6));
                                clusterIconDrawable = new BitmapDrawable(null, bitmap);
                                FarmServiceTaskMapPageActivity.getOverlayCache(FarmServiceTaskMapPageActivity.this).put(2, clusterIconDrawable);
                            }
                        } else if (clusterCount < 1000) {
                            clusterIconDrawable = (Drawable) FarmServiceTaskMapPageActivity.getOverlayCache(FarmServiceTaskMapPageActivity.this).get(3);
                            if (clusterIconDrawable == null) {
                                Bitmap bitmap = FarmServiceTaskMapPageActivity.createBitmap(FarmServiceTaskMapPageActivity.this, width, Color.argb(199, 217, 114, 0));
                                clusterIconDrawable = new BitmapDrawable(null, bitmap);
                                FarmServiceTaskMapPageActivity.getOverlayCache(FarmServiceTaskMapPageActivity.this).put(3, clusterIconDrawable);
                            }
                        } else {
                            clusterIconDrawable = (Drawable) FarmServiceTaskMapPageActivity.getOverlayCache(FarmServiceTaskMapPageActivity.this).get(4);
                            if (clusterIconDrawable == null) {
                                Bitmap bitmap = FarmServiceTaskMapPageActivity.createBitmap(FarmServiceTaskMapPageActivity.this, width, Color.argb(235, 215, 66, 2));
                                clusterIconDrawable = new BitmapDrawable(null, bitmap);
                                FarmServiceTaskMapPageActivity.getOverlayCache(FarmServiceTaskMapPageActivity.this).put(4, clusterIconDrawable);
                            }
                        }
                        return clusterIconDrawable;
                    }
                });
            }
            // Set on every draw, replacing the previous listener.
            adapter.setClickListener(new ClusterClickListener() {
                @Override
                public void onClusterClick(Marker marker, List<ClusterItem> clusterItems) {
                    // 点击事件
                    LatLngBounds.Builder builder = new LatLngBounds.Builder();
                    for (ClusterItem item : clusterItems) {
                        builder.include(item.getPosition());
                    }
                    LatLngBounds bounds = builder.build();
                    // Zooms so that all items in the tapped cluster fit, with 200 px of padding.
                    FarmServiceTaskMapPageActivity.getAMap(FarmServiceTaskMapPageActivity.this)
                            .animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 200));
                }
            });

            Intent intent = getIntent();
            String extraText = intent.getStringExtra("massif");
            String extraText2 = intent.getStringExtra("area");
            String text4 = confirmText.getText().toString();
            if (!TextUtils.isEmpty(extraText) || !TextUtils.isEmpty(extraText2)) {
                // The area extra must equal the Double's string form, for example "2500.0" and not
                // "2500", for the first style to be used.
                if (extraText.equals(text4) && extraText2.equals("" + totalArea)) {
                    ivHeaderIcon.setImageResource(2131231924);
                    emptyText.setTextColor(Color.parseColor("#ff333333"));
                } else {
                    ivHeaderIcon.setImageResource(2131231925);
                    emptyText.setTextColor(Color.parseColor("#E43635"));
                }
            }
            // Back is enabled only after a draw from cached data has completed.
            layoutBack.setClickable(true);
            constraintLayoutTop.setVisibility(View.GONE);
        } else {
            if (z) {
                constraintLayoutTop.setVisibility(View.GONE);
            } else {
                fetchMapFarms();
            }

        }
    }
}
