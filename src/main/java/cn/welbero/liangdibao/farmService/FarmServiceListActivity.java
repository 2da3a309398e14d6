/*
 * Shows the user's farm plots from the server as a list, with a filter bar (mode, crop, place,
 * group, name search), an edit mode for picking several plots to delete, share to WeChat or
 * regroup, and a jump to a map screen. onCreate binds views, registers with WeChat, and calls
 * loadFilterState, which restores the last filter snapshot saved under the SharedPreferences key
 * "filter_choose" and loads the modes, crops, areas and groups. onResume shows the cached list,
 * then calls loadFarms. loadFarms saves the current filter snapshot, fetches plots, and writes
 * them as JSON under "MyFarmActivity_getFarms"; refreshFarmList then rebuilds farms, farmIds, the
 * totals and the adapter from that cache. The isEditing and forceReload flags, shared by all
 * handlers, decide whether a finished load may reset the bottom bar and checkbox visibility.
 */
package cn.welbero.liangdibao.farmService;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.welbero.liangdibao.FilterSingleActivity;
import cn.welbero.liangdibao.HomeMenuActivity;
import cn.welbero.liangdibao.MapPageActivity;
import cn.welbero.liangdibao.NoAdPayNewActivity;
import cn.welbero.liangdibao.PlotDetailsActivity;
import cn.welbero.liangdibao.R;
import cn.welbero.liangdibao.adapter.MyFarmChooseAdapter;
import cn.welbero.liangdibao.adapter.MyFarmChooseCityAdapter;
import cn.welbero.liangdibao.adapter.MyFarmChooseGroupAdapter;
import cn.welbero.liangdibao.adapter.MyFarmChoosePlaceAdapter;
import cn.welbero.liangdibao.adapter.MyFarmChoosePlaceListAdapter;
import cn.welbero.liangdibao.adapter.MyFarmChooseQuAdapter;
import cn.welbero.liangdibao.farmService.adapter.FarmServeListAdapter;
import cn.welbero.liangdibao.util.ApiDelFarm;
import cn.welbero.liangdibao.util.ApiFarmFilterChoose;
import cn.welbero.liangdibao.util.ApiFarmPlaceArea;
import cn.welbero.liangdibao.util.ApiGetChinaArea;
import cn.welbero.liangdibao.util.ApiGetCrops;
import cn.welbero.liangdibao.util.ApiGetFarmGroupList;
import cn.welbero.liangdibao.util.ApiGetFarms;
import cn.welbero.liangdibao.util.ApiMyFarmChoose;
import cn.welbero.liangdibao.util.ApiSaveShare;
import cn.welbero.liangdibao.util.ApiSetFarmGroup;
import cn.welbero.liangdibao.util.ApiSetFarmGroupDel;
import cn.welbero.liangdibao.util.Crop;

import com.aliyun.sls.android.producer.LogProducerException;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.mmkv.MMKV;

import app.api.FarmApi;
import app.helper.ActivityReporter;
import app.helper.ImageLoaderUtil;
import app.helper.RetrofitFactory;
import app.helper.SlsLogger;
import app.helper.WeChatShare;
import app.ui.DialogHelper;
import app.ui.IdentityDialog;
import app.ui.StatusBarHelper;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 地块列表
 */
public class FarmServiceListActivity extends AppCompatActivity implements View.OnClickListener {
    //返回数据
    public FarmServiceListActivity() {
        // Registering in the constructor runs before the activity reaches STARTED, which the
        // Activity Result API requires. The callback only logs the "search_content" extra on
        // RESULT_OK, or the result code otherwise.
        registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                new ActivityResultCallback<ActivityResult>() {
                    @Override
                    public void onActivityResult(ActivityResult result) {
                        if (result.getResultCode() == RESULT_OK) {
                            Log.e("返回成功", result.getData().getStringExtra("search_content"));
                        } else {
                            Log.e("返回失败",""+result.getResultCode());
                        }
                    }
                }
        );
    }

    /**
     * Same object as this, typed as Activity for StatusBarHelper and ActivityReporter in onCreate.
     */
    public Activity activity = this;
    public TextView areaText;
    public TextView massifCountText;
    public TextView editText;
    public TextView mapButton;
    public TextView cancelText;
    public TextView textMap;
    public ConstraintLayout bottomLeftLayout;
    public ConstraintLayout bottomRightLayout;
    public ConstraintLayout bottomActionLayout;
    public ConstraintLayout editLayoutTop;
    public ConstraintLayout loadingLayout;
    public ConstraintLayout topLayout;
    public ConstraintLayout editLayout;
    public ConstraintLayout deleteLayout;
    public RecyclerView farmRecycler;
    public SlsLogger eventTracker;
    public LinearLayout farmCountLayout;
    public TextView filterText;
    /**
     * Host for the per-call Retrofit clients in deleteFarms, loadFarms and shareFarms. It is also
     * the prefix joined with "/" to the share image path in shareFarms.
     */
    public static String baseUrl = "https://api.fieldapp.example";
    /**
     * True while plot checkboxes are shown. The delete-mode and share-mode clicks in onClick set
     * it. showMapView, onResume, onActivityResult and deleteFarms clear it, and so does loadFarms
     * when the result is empty or the code is not 1.
     */
    public  boolean isEditing=false;
    /**
     * Set to the opposite of isEditing at the edit switches, so the test !isEditing || forceReload
     * in loadFarms and refreshFarmList lets a finished load restore the normal bottom bar outside
     * edit mode but leaves the edit toolbar while selecting. The share click clears isEditing
     * without changing this flag, which still passes the test.
     */
    public  boolean forceReload=true;
    public ImageView editIcon;
    public FarmServeListAdapter farmAdapter;
    /**
     * Works as an inverse of the select-all icon: true means not every plot is selected, so the
     * next select-all tap selects all and sets it false. The adapter selection listener in
     * refreshFarmList recomputes it from the row states.
     */
    public boolean allFarmsChecked = true;
    public LinearLayout progressLayout;
    public LinearLayout emptyLayout;
    public TextView loadingText;
    /**
     * Plot rows handed to farmAdapter when it is first created. Later loads update it in place
     * with clear and add, then call notifyDataSetChanged, instead of assigning a new list.
     */
    public List<ApiGetFarms.DataBean> farms = new ArrayList();
    /**
     * Plot ids in the same order as farms, rebuilt by refreshFarmList and sent to
     * PlotDetailsActivity as the "ids" extra.
     */
    public ArrayList<String> farmIds = new ArrayList();
    public Context context = this;
    public SharedPreferences prefs;
    /**
     * Last JSON read from the "MyFarmActivity_getFarms" key; an empty string means there is no
     * cached list.
     */
    public String farmsJson;
    public SharedPreferences.Editor prefsEditor;
    public Gson gson;
    public DecimalFormat decimalFormat;
    /** Group filter used by the API. Empty means no group filter. */
    public String groupId = "";
    /**
     * Shared Retrofit service assigned at the start of loadFilterState. loadCrops, loadChinaAreas,
     * saveGroup and deleteGroup use it, so none of them may run before loadFilterState.
     */
    public FarmApi farmApi;
    public Intent intent;
    /**
     * Read from the "shenfenpanduan" launch extra in initViews. When true, the cached plot count
     * is raised by one before the identity-dialog check.
     */
    public Boolean identityChecked;
    /**
     * Number of plots in the current share, computed in shareFarms before the request so the
     * response callback can log it.
     */
    public String shareCount;
    public String identityV2;
    public String apiToken;
    /**
     * Sum of the raw area_num values of the loaded plots. It is shown multiplied by 0.0015 and
     * sent unscaled to MapPageActivity as the "area" extra.
     */
    public double totalArea = 0;
    /**
     * Active filter tab: 1 all, 2 mode, 3 crop, 4 place, 5 group. hideChoose and the tab toggles
     * read it, and the same numbers are passed as chooseType to setupChooseList.
     */
    public int tabIndex = 1;
    /**
     * Mode options parsed by loadModeList from the "config_farm_mode" setting.
     */
    public List<ApiMyFarmChoose> modeList = new ArrayList<>();
    /**
     * Crop options rebuilt by loadCrops from the server; the entry whose name matches cropName is
     * marked chosen.
     */
    public List<ApiMyFarmChoose> cropList = new ArrayList<>();
    /**
     * Options for chooseType 4 in setupChooseList; farmAll unticks them all.
     */
    public List<ApiMyFarmChoose> tagList = new ArrayList<>();
    public LinearLayout groupBarLayout;
    public List<ApiGetFarmGroupList.DataBean> groupList = new ArrayList<>();
    /**
     * Chosen items per filter kind, added and removed by the setupChooseList listener; farmAll
     * clears the mode, crop and place lists.
     */
    public List<ApiMyFarmChoose> selectedModes = new ArrayList<>();
    public List<ApiMyFarmChoose> selectedCrops = new ArrayList<>();
    public List<ApiMyFarmChoose> selectedPlaceTags = new ArrayList<>();
    /**
     * Groups ticked in the group panel; groupChooseGroup and onResume join their ids into groupId.
     * loadFilterState seeds it with id-only beans from the snapshot, and setupGroupList copies
     * isChoose from it onto rows with the same id.
     */
    public List<ApiGetFarmGroupList.DataBean> checkedGroups = new ArrayList<>();
    /**
     * True when the full group list is selected.
     */
    public boolean allGroupsChecked = false;
    /**
     * Province tree for the place picker: each province holds cities, and each city holds district
     * names. Filled from the "getChinaArea" cache or from the server.
     */
    public List<ApiGetChinaArea.DataBean> chinaAreas = new ArrayList<>();
    /**
     * Positions of the tapped province, city and district, -1 until tapped. The nested picker
     * listeners index chinaAreas with them, so a province tap must come before the city and
     * district taps that use it.
     */
    public  int provinceIndex = -1;
    public  int cityIndex = -1;
    /**
     * Confirmed place parts, set by choosePlaceFast or restored from the snapshot, and
     * concatenated into address.
     */
    public  String province = "";
    public  String city = "";
    public  int areaIndex = -1;
    public  String area = "";
    /**
     * Name of the last tapped province. choosePlaceFast uses it as the place tab label, and a
     * district tap stores it with townName and streetName as a chip.
     */
    public  String placeName = "";
    public  String townName = "";
    public  String streetName = "";
    /**
     * Rows of the three picker lists. setupPlaceChooser clears all three and refills
     * provinceItems; the province and city taps refill cityItems and quItems.
     */
    public List<ApiFarmPlaceArea> provinceItems = new ArrayList<>();
    public List<ApiFarmPlaceArea> cityItems = new ArrayList<>();
    public List<ApiFarmPlaceArea> quItems = new ArrayList<>();
    /**
     * District chips picked so far, shown three per row by placeListAdapter; tapping a chip
     * removes it.
     */
    public List<ApiFarmPlaceArea> selectedPlaces = new ArrayList<>();

    /**
     * Filter fields. modeId, cropName, address, groupId and searchName are sent to
     * getFarmsByFilter, while modeName and cropId are only kept in the snapshot. An empty string
     * means no filter for that field.
     */
    public  String modeId = "";
    public  String modeName = "";
    public  String cropName = "";
    public  String cropId = "";
    public  String address = "";
    /**
     * Set by the search dialog and cleared by farmAll.
     */
    public  String searchName = "";

    /**
     * The district, chip, province and city adapters are created in setupPlaceChooser. The city,
     * district and chip adapters are then reused, so later taps only refill their lists and
     * notify.
     */
    public MyFarmChooseQuAdapter quAdapter;

    public MyFarmChoosePlaceListAdapter placeListAdapter;


    public MyFarmChoosePlaceAdapter provinceAdapter;

    public MyFarmChooseCityAdapter cityAdapter;
    /**
     * City text set aside by choosePlaceFast when it contains "城区" or "郊县". Such a city is left
     * out of address, and loadFilterState and farmPlace show this value when city is empty.
     */
    public String oldCity;
    /**
     * Adapter for the mode and crop option list, replaced on each setupChooseList call.
     */
    public MyFarmChooseAdapter chooseAdapter;
    public LinearLayout chooseLayout;
    public RecyclerView chooseRecycler;
    public LinearLayoutManager chooseLayoutManager;
    /**
     * Registered in initWeChat and unregistered in onDestroy.
     */
    public BroadcastReceiver wxRefreshReceiver;
    /**
     * The place picker reuses modeRecycler for the city list and cropRecycler for the district
     * list.
     */
    public RecyclerView modeRecycler;
    public RecyclerView cropRecycler;
    /**
     * placeLayout shows the picked province, city and district texts; placeConfirmLayout is
     * visible only while the place tab is open.
     */
    public LinearLayout placeLayout;
    public TextView provinceText;
    public TextView cityText;
    public TextView areaNameText;
    public RecyclerView placeListRecycler;
    public LinearLayout placeConfirmLayout;
    public ImageView modeArrow;
    public ImageView cropArrow;
    public ImageView placeArrow;
    public ImageView groupArrow;
    public TextView tabMode;
    public TextView tabCrop;
    public TextView tabPlace;
    public TextView tabGroup;
    public TextView tabAll;
    /**
     * Rebuilt by setupGroupList on every call.
     */
    public MyFarmChooseGroupAdapter groupAdapter;
    public LinearLayoutManager groupLayoutManager;
    /**
     * Ticked when checkedGroups holds as many entries as groupList.
     */
    public RadioButton groupAllCheck;
    public IWXAPI wxApi;
    /**
     * Color for the group being created or edited. showGroupDialog sets it from the existing
     * color, or null when that color is empty, and passes it to saveGroup.
     */
    public String groupColor;

    /** 作物列表共用数据 */
    public final void loadCrops() {
        // Collects Crop values that are serialized to the "getCrops" cache before they become
        // chooser rows.
        List<Crop> cropList1 = new ArrayList<>();
        // Uses the shared farmApi. A failed call, a code other than 1, or empty data leaves
        // cropList unchanged.
        farmApi.getCropList(apiToken).enqueue(new Callback<ApiGetCrops>() {
            @Override
            public void onResponse(Call<ApiGetCrops> call, Response<ApiGetCrops> response) {
                if (response.body().getCode() == 1) {
                    if (response.body().getData().size() != 0) {
                        cropList1.clear();
                        for (int i = 0; i < response.body().getData().size(); i++) {
                            cropList1.add(new Crop(response.body().getData().get(i).getName(), response.body().getData().get(i).getId()));
                        }
                        String json = gson.toJson(cropList1);
                        prefsEditor.putString("getCrops", json);
                        prefsEditor.commit();
                        cropList.clear();
                        for (int i = 0; i < cropList1.size(); i++) {
                            ApiMyFarmChoose myFarmChoose = new ApiMyFarmChoose();
                            myFarmChoose.id = cropList1.get(i).getId();
                            myFarmChoose.name = cropList1.get(i).getName();
                            // Only the entry whose name equals the restored cropName is marked, so
                            // reopening the crop tab shows the current filter; an empty cropName
                            // marks none.
                            if (!TextUtils.isEmpty(cropName)) {
                                if (myFarmChoose.name.equals(cropName)) {
                                    myFarmChoose.isChoose = true;
                                }else {
                                    myFarmChoose.isChoose = false;
                                }
                            }else {
                                myFarmChoose.isChoose = false;
                            }
                            cropList.add(myFarmChoose);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<ApiGetCrops> call, Throwable t) {

            }
        });
    }

    public final void loadChinaAreas() {
        // Appends the server entries to chinaAreas and caches them under "getChinaArea".
        // loadChinaAreaCache clears the list before calling this, and the cache lets later starts
        // skip the request.
        farmApi.getChinaArea().enqueue(new Callback<ApiGetChinaArea>() {
            @Override
            public void onResponse(Call<ApiGetChinaArea> call, Response<ApiGetChinaArea> response) {
                if(response.body().getCode()==1) {
                    for (int i=0;i<response.body().getData().size();i++) {
                        chinaAreas.add(response.body().getData().get(i));
                    }
                    Gson gson = new Gson();
                    String json = gson.toJson(chinaAreas);
                    prefsEditor.putString("getChinaArea",json);
                    prefsEditor.commit();
                }
            }

            @Override
            public void onFailure(Call<ApiGetChinaArea> call, Throwable t) {

            }
        });
    }

    /** 1:删除多个地块 */
    public void deleteFarms(String ids) {
        // Leaves edit mode and shows the loading overlay before the request, so rows cannot be
        // picked while the delete runs.
        loadingLayout.setVisibility(View.VISIBLE);
        loadingText.setText("正在删除");
        mapButton.setText("地图");
        deleteLayout.setVisibility(View.GONE);
        bottomActionLayout.setVisibility(View.VISIBLE);
        isEditing = false;
        forceReload = true;
        // Reads the token from the "measurement" SharedPreferences here, while the apiToken field
        // is read from MMKV in onCreate.
        SharedPreferences prefs = getSharedPreferences("measurement", Context.MODE_PRIVATE);
        String apiToken = prefs.getString("api_token", "");
        RetrofitFactory.createRetrofit(baseUrl, true).create(FarmApi.class).deleteFarm(apiToken,ids).enqueue(new Callback<ApiDelFarm>() {
            @Override
            public void onResponse(Call<ApiDelFarm> call, Response<ApiDelFarm> response) {
                // Resets the row selection whatever the response contains.
                farmAdapter.initStates();
                if(response.body() != null && response.body().getCode()==1) {
                    loadingLayout.setVisibility(View.GONE);
                    DialogHelper dialogHelper = new DialogHelper(context);
                    View dialogView =
                            dialogHelper.showMessageDialog(R.layout.dialog_common_message,
                                    R.style.CommonDialogStyle, Gravity.CENTER, R.string.dialog_prompt,
                                    false);
                    TextView textView = dialogView.findViewById(R.id.f_common_dialog_718_content);
                    textView.setText("删除成功");
                    TextView cancel = dialogView.findViewById(R.id.f_common_dialog_718_cancel);
                    cancel.setVisibility(View.GONE);
                    View view = dialogView.findViewById(R.id.f_common_dialog_718_line_vertical);
                    view.setVisibility(View.GONE);
                    TextView confirm = dialogView.findViewById(R.id.f_common_dialog_718_submit);
                    confirm.setClickable(true);
                    // Local list changes wait until the user confirms the success dialog;
                    // setClickable(false) ignores repeated taps.
                    confirm.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            confirm.setClickable(false);
                            if (farms!=null) {
                                if (farms.size() > 0) {
                                    // ids is the comma list from getSelectedIds; for example
                                    // "12,15" splits into "12" and "15". For each id, the loop
                                    // walks farms and removes entries whose id equals it.
                                    String[] idToDelete  = ids.split(",");
                                    for (int i = 0; i < idToDelete.length; i++) {
                                        for (int j = 0; j < farms.size(); j++) {
                                            if (idToDelete[i].equals(farms.get(j).getId())) {
                                                farms.remove(j);
                                            }
                                        }
                                    }
                                }
                            }
                            bottomLeftLayout.setVisibility(View.VISIBLE);
                            bottomRightLayout.setVisibility(View.VISIBLE);
                            editLayout.setVisibility(View.VISIBLE);
                            editLayoutTop.setVisibility(View.GONE);
                            farmRecycler.setVisibility(View.VISIBLE);
                            loadingLayout.setVisibility(View.GONE);
                            emptyLayout.setVisibility(View.GONE);
                            farmCountLayout.setVisibility(View.VISIBLE);
                            // Writes the reduced list back to the cache. refreshFarmList then
                            // re-reads it to rebuild farms, farmIds, the count and the area total.
                            String json = gson.toJson(farms);
                            prefsEditor.putString("MyFarmActivity_getFarms", json);
                            prefsEditor.commit();
                            refreshFarmList();
                            dialogHelper.dismissDialog();
                        }

                    });
                }else {
                    // On a null body or a code other than 1, only the overlay is hidden and the
                    // plots stay listed.
                    loadingLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<ApiDelFarm> call, Throwable t) {
                loadingLayout.setVisibility(View.GONE);
            }
        });
    }

    /** 2:加载地块分组列表 */
    public final void loadFarmGroups() {
        // Uses a fresh Retrofit client rather than the shared farmApi.
        RetrofitFactory.createRetrofit("https://api.fieldapp.example", true).create(FarmApi.class).getFarmGroupList(apiToken).enqueue(new Callback<ApiGetFarmGroupList>() {
            @Override
            public void onResponse(Call<ApiGetFarmGroupList> call, Response<ApiGetFarmGroupList> response) {
                if (response.body().getCode()==1) {
                    if(response.body().getData().size()>0) {
                        groupList.clear();
                        // Prepends a local "无分组" entry with id "0", so groupList holds one more
                        // entry than the server sent; for example 3 server groups give a size of
                        // 4. The all-selected checks compare against this size.
                        groupList.add(new ApiGetFarmGroupList.DataBean("0", "无分组", ""));
                        for (int i = 0; i < response.body().getData().size(); i++) {
                            groupList.add(response.body().getData().get(i));
                        }
                        // The cached JSON is what loadGroupsFromCache parses on the next start.
                        String json = gson.toJson(groupList);
                        prefsEditor.putString("group_getFarmGroupList", json);
                        prefsEditor.commit();
                        setupGroupList(groupList);
                    }else {
                        // With an empty server list, groupList becomes just the "无分组" entry.
                        if (groupList!=null&&groupList.size()>0) {
                            groupList.clear();
                        }
                        groupList.add(new ApiGetFarmGroupList.DataBean("0","无分组",""));
                        String json = gson.toJson(groupList);
                        setupGroupList(groupList);
                        prefsEditor.putString("group_getFarmGroupList",json);
                        prefsEditor.commit();
                    }
                }
            }

            @Override
            public void onFailure(Call<ApiGetFarmGroupList> call, Throwable t) {

            }
        });
    }

    //地块用，分组条件取自 groupId 字段
    public void loadFarms(String groupId, boolean show) {
        // While the empty view shows, the list stays hidden until the response decides which view
        // to show.
        if (emptyLayout.getVisibility() == View.VISIBLE) {
            farmRecycler.setVisibility(View.GONE);
        }
        // show controls the loading overlay. onResume passes true only when there is no cached
        // list, so a cached list is refreshed without a spinner.
        if (show) {
            loadingText.setText("正在加载");
            loadingLayout.setVisibility(View.VISIBLE);
        }
        FarmApi farmApi = RetrofitFactory.createRetrofit(baseUrl, true).create(FarmApi.class);
        // Filters come from the fields, including this.groupId rather than the groupId parameter,
        // so callers must set the fields before calling.
        Call<ApiGetFarms> call = farmApi.getFarmsByFilter(apiToken, modeId, cropName, address, this.groupId, searchName,"");
        // Saves a snapshot of every filter field under "filter_choose" before the request, so
        // loadFilterState and the map click see the same filter even if the request fails.
        ApiFarmFilterChoose aChoose = new ApiFarmFilterChoose();
        aChoose.aModeName = modeName;
        aChoose.aModeId = modeId;
        aChoose.aCropName = cropName;
        aChoose.aCropId = cropId;
        aChoose.aPlaceProvince = province;
        aChoose.aPlaceCity = city;
        aChoose.aPlaceArea = area;
        aChoose.aPlaceAddress = address;
        aChoose.aGroupId = this.groupId;
        aChoose.aSearchName = searchName;
        aChoose.aPlaceOldCity = oldCity;

        Gson filterGson = new Gson();
        String json = filterGson.toJson(aChoose);
        prefsEditor.putString("filter_choose",json);
        prefsEditor.commit();

        call.enqueue(new Callback<ApiGetFarms>() {
            @Override
            public void onResponse(Call<ApiGetFarms> call, Response<ApiGetFarms> response) {
                if (response.body() != null) {
                    if (response.body().getCode() == 1) {
                        // Outside edit mode, or when forceReload is set, a successful response
                        // restores the normal list layout; otherwise the edit toolbar stays.
                        if (!isEditing||forceReload){
                            bottomLeftLayout.setVisibility(View.VISIBLE);
                            bottomRightLayout.setVisibility(View.VISIBLE);
                            editLayout.setVisibility(View.VISIBLE);
                            editLayoutTop.setVisibility(View.GONE);
                            farmRecycler.setVisibility(View.VISIBLE);
                            loadingLayout.setVisibility(View.GONE);
                            emptyLayout.setVisibility(View.GONE);
                            farmCountLayout.setVisibility(View.VISIBLE);
                        }
                        // farms is cleared before it is refilled, so a successful response
                        // replaces the list instead of adding to it.
                        farms.clear();
                        if (response.body().getData().size() != 0) {
                            totalArea = 0;
                            for (int i = 0; i < response.body().getData().size(); i++) {
                                farms.add(response.body().getData().get(i));
                                // area_num is a numeric string. For example, plots of 1000 and
                                // 2000 give totalArea 3000, shown as decimalFormat.format(3000 *
                                // 0.0015) = "4.50". A non-numeric value makes Double.valueOf throw
                                // inside the callback.
                                double thisArea = Double.valueOf(response.body().getData().get(i).getArea_num());
                                totalArea += thisArea;
                            }
                            massifCountText.setText("" + farms.size());
                            areaText.setText(decimalFormat.format(totalArea * 0.0015));
                            // Sends the fresh list through the cache: refreshFarmList reads it
                            // back and rebuilds farms, farmIds and the adapter.
                            String json = gson.toJson(farms);
                            prefsEditor.putString("MyFarmActivity_getFarms", json);
                            prefsEditor.commit();
                            refreshFarmList();
                        }else {
                            // No plots match the filter: the totals drop to zero, the empty view
                            // replaces the list, and edit mode ends.
                            totalArea = 0;
                            massifCountText.setText("0");
                            areaText.setText(decimalFormat.format(0));
                            loadingLayout.setVisibility(View.GONE);
                            emptyLayout.setVisibility(View.VISIBLE);
                            farmRecycler.setVisibility(View.GONE);
                            farmCountLayout.setVisibility(View.GONE);
                            mapButton.setText("地图");
                            deleteLayout.setVisibility(View.GONE);
                            if (farms.size() != 0) {
                                farmAdapter.setCheckHidden(true);
                                farmAdapter.notifyDataSetChanged();
                            }
                            filterText.setVisibility(View.GONE);
                            textMap.setVisibility(View.GONE);
                            editLayoutTop.setVisibility(View.GONE);
                            bottomLeftLayout.setVisibility(View.VISIBLE);
                            bottomActionLayout.setVisibility(View.VISIBLE);
                            bottomRightLayout.setVisibility(View.VISIBLE);
                            editLayout.setVisibility(View.VISIBLE);
                            isEditing = false;
                            forceReload = true;
                        }
                    } else {
                        // A code other than 1 is shown the same way as an empty result. A null
                        // body changes nothing, so an overlay shown earlier stays visible.
                        loadingLayout.setVisibility(View.GONE);
                        emptyLayout.setVisibility(View.VISIBLE);
                        farmRecycler.setVisibility(View.GONE);
                        farmCountLayout.setVisibility(View.GONE);
                        mapButton.setText("地图");
                        deleteLayout.setVisibility(View.GONE);
                        if (farms.size() != 0) {
                            farmAdapter.setCheckHidden(true);
                            farmAdapter.notifyDataSetChanged();
                        }
                        filterText.setVisibility(View.GONE);
                        textMap.setVisibility(View.GONE);
                        editLayoutTop.setVisibility(View.GONE);
                        bottomLeftLayout.setVisibility(View.VISIBLE);
                        bottomActionLayout.setVisibility(View.VISIBLE);
                        bottomRightLayout.setVisibility(View.VISIBLE);
                        editLayout.setVisibility(View.VISIBLE);
                        isEditing = false;
                        forceReload = true;
                    }
                }
            }

            @Override
            public void onFailure(Call<ApiGetFarms> call, Throwable t) {
                // A network failure keeps the previous list and totals; it only hides the overlay
                // and shows a toast.
                loadingLayout.setVisibility(View.GONE);
                Toast.makeText(context, "加载失败，请检查网络", Toast.LENGTH_SHORT).show();

            }
        });
    }

    public void refreshFarmList() {
        // Rebuilds everything from the cached JSON rather than from farms, so callers must write
        // the cache first. An empty cache returns without touching any view.
        farmsJson = prefs.getString("MyFarmActivity_getFarms", "");
        if (!farmsJson.equals("") ) {
            // The TypeToken keeps the element type, so Gson returns ApiGetFarms.DataBean objects
            // rather than maps.
            List<ApiGetFarms.DataBean> farmlist = gson.fromJson(farmsJson, new TypeToken<List<ApiGetFarms.DataBean>>() {
            }.getType());
                if (farms.size() > 0) {
                    farms.clear();
                }
                if (farmIds.size() > 0) {
                    farmIds.clear();
                }
            for (int i = 0; i < farmlist.size(); i++) {
                farms.add(farmlist.get(i));
                farmIds.add(farmlist.get(i).getId());
            }
            // initViews reads this stored count back for the identity-dialog threshold.
            prefsEditor.putString("getFarmsInfo_count_farm", "" + farms.size());
            prefsEditor.commit();
            if(!isEditing||forceReload){
                farmCountLayout.setVisibility(View.VISIBLE);
            }
            massifCountText.setText("" + farms.size());
            totalArea = 0;
            for (int i = 0; i < farms.size(); i++) {
                double thisArea = Double.valueOf(farms.get(i).getArea_num());
                totalArea += thisArea;
            }
            areaText.setVisibility(View.VISIBLE);
            areaText.setText(decimalFormat.format(totalArea * 0.0015));
            // The first call creates the adapter around farms. Later calls reuse it and only
            // notify, and they hide the checkboxes unless edit mode is active.
            if (farmAdapter == null) {
                farmAdapter = new FarmServeListAdapter(farms, context);
                farmRecycler.setAdapter(farmAdapter);
            } else {
                if(!isEditing ||forceReload){
                    farmAdapter.setCheckHidden(true);
                }
                farmAdapter.notifyDataSetChanged();
            }
            // Both listeners are set again on every refresh.
            farmAdapter.setSelectionListener(new FarmServeListAdapter.SelectionListener() {
                @Override
                public void onSelectionChanged(List<Boolean> selectionStates) {
                    // Recomputes allFarmsChecked from the row states: it ends false only when
                    // every state is true, and the first false state sets the unselected icon and
                    // stops the loop. For example, [true,false,true] ends true with the unselected
                    // icon, [true,true] ends false, and an empty list changes nothing.
                    for (int i=0; i<selectionStates.size();i++) {
                        if (selectionStates.get(i)) {
                            editIcon.setImageResource(R.drawable.ic_check_selected);
                            allFarmsChecked = false;
                        } else {
                            if(!selectionStates.get(i)) {
                                editIcon.setImageResource(R.drawable.ic_check_unselected);
                                allFarmsChecked = true;
                                break;
                            }
                        }
                    }
                }
            });
            farmAdapter.setItemClickListener(new FarmServeListAdapter.ItemClickListener() {
                @Override
                public void onItemClick(int position, boolean isSelected) {
                    //跳转田块信息
                    if (isSelected) {
                        // Opens PlotDetailsActivity only when the adapter reports isSelected. It
                        // passes the tapped plot id, all ids in list order, and "intent" =
                        // "MyFarm".
                        Intent intent = new Intent(context, PlotDetailsActivity.class);
                        intent.putExtra("id", farms.get(position).getId());
                        intent.putExtra("id", farms.get(position).getId());
                        intent.putStringArrayListExtra("ids", farmIds);
                        intent.putExtra("intent","MyFarm");
                        startActivity(intent);
                    }
                }
            });
        }
    }

    /** 3:加载模式列表 */
    public final void loadModeList() {
        modeList.clear();
        // The setting is a "|"-separated list of "id,name" pairs; for example "1,A|2,B" gives
        // entries with ids "1" and "2". Each pair needs at least two comma parts, or modeName[1]
        // throws.
        String modeStr = MMKV.mmkvWithID("measurement").decodeString("config_farm_mode","");
        if(!modeStr.equals("")) {
            String[] modes = modeStr.split("\\|");
            for (String mode : modes) {
                ApiMyFarmChoose farmChoose = new ApiMyFarmChoose();
                // This local array named modeName hides the field only inside the loop body; the
                // marking loop below compares against the field modeName.
                String[] modeName = mode.split(",");
                for (int i=0; i<modeName.length; i++) {
                    farmChoose.id = modeName[0];
                    farmChoose.name = modeName[1];
                }
                farmChoose.isChoose = false;
                modeList.add(farmChoose);
            }
            // Only the entry whose name equals the current modeName is marked chosen; with no mode
            // filter, none is.
            for (int i=0; i<modeList.size(); i++) {
                if (!TextUtils.isEmpty(modeName)) {
                    if (modeList.get(i).name.equals(modeName)) {
                        modeList.get(i).isChoose = true;
                    }else {
                        modeList.get(i).isChoose = false;
                    }
                }else {
                    modeList.get(i).isChoose = false;
                }
            }
        }
    }

    /** 4:确认删除分组弹窗 */
    public final void showDeleteGroupDialog(int x) {
        // x is a groupList index, which matches adapter positions because every setupGroupList
        // call in this class is given groupList.
        String delGroupId = groupList.get(x).getId();
        DialogHelper dialogHelper = new DialogHelper(context);
        View dialogView =
                dialogHelper.showMessageDialog(R.layout.dialog_common_message,
                        R.style.CommonDialogStyle, Gravity.CENTER, R.string.dialog_prompt,
                        false);
        TextView textView = dialogView.findViewById(R.id.f_common_dialog_718_content);
        textView.setText("是否确认删除");
        TextView cancel = dialogView.findViewById(R.id.f_common_dialog_718_cancel);
        View view = dialogView.findViewById(R.id.f_common_dialog_718_line_vertical);
        TextView confirm = dialogView.findViewById(R.id.f_common_dialog_718_submit);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogHelper.dismissDialog();
            }

        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The group id is resolved when the dialog opens, so later list refreshes do not
                // shift it.
                deleteGroup(delGroupId);
                dialogHelper.dismissDialog();
            }

        });
    }

    /** Binds view references for the farm list and filter panels. */
    public void initViews() {
        // filterText (my_farm_fenzui) starts the regroup flow from onClick, but only while in edit
        // mode.
        farmCountLayout = findViewById(R.id.my_farm_massif_area);
        filterText = findViewById(R.id.my_farm_fenzui);
        filterText.setOnClickListener(this);
        loadingText = findViewById(R.id.constraint_my_farm_text);
        loadingLayout = findViewById(R.id.constraint_my_farm_jiazai);
        emptyLayout = findViewById(R.id.empty_layout);
        topLayout = findViewById(R.id.top_1_layout);
        editLayoutTop = findViewById(R.id.top_1_layout_edit);
        deleteLayout = findViewById(R.id.top_1_layout_delete);
        editLayout = findViewById(R.id.bottom_2_layout);
        editText = findViewById(R.id.top_1_btn_map);
        editText.setOnClickListener(this);
        mapButton = findViewById(R.id.top_1_btn_cancel);
        bottomLeftLayout = findViewById(R.id.bottom_2_layout_left);
        bottomRightLayout = findViewById(R.id.bottom_2_layout_right);
        cancelText = findViewById(R.id.bottom_2_tv_cancel);
        editIcon = findViewById(R.id.top_1_iv_edit);
        LinearLayout selectAllLayout = findViewById(R.id.top_1_btn_select_all);
        progressLayout = findViewById(R.id.progress);
        textMap = findViewById(R.id.bottom_2_tv_map);
        farmRecycler = findViewById(R.id.plot_list_rv);
        bottomActionLayout = findViewById(R.id.bottom_2_layout_sub);
        tabAll = findViewById(R.id.farm_filter_tab_all);
        tabMode = findViewById(R.id.farm_filter_tab_mode);
        tabCrop = findViewById(R.id.farm_filter_tab_crop);
        tabPlace = findViewById(R.id.farm_filter_tab_place);
        tabGroup = findViewById(R.id.farm_filter_tab_group);
        modeArrow = findViewById(R.id.farm_filter_tab_mode_arrow);
        cropArrow = findViewById(R.id.farm_filter_tab_crop_arrow);
        placeArrow = findViewById(R.id.farm_filter_tab_place_arrow);
        groupArrow = findViewById(R.id.farm_filter_tab_group_arrow);
        chooseLayout = findViewById(R.id.farm_list_choose_layout);
        chooseRecycler = findViewById(R.id.farm_list_choose_list_rv);
        modeRecycler = findViewById(R.id.farm_list_choose_mode_sheng_rv);
        cropRecycler = findViewById(R.id.farm_list_choose_crop_shi_ll);
        groupBarLayout = findViewById(R.id.farm_list_choose_group_layout);
        placeConfirmLayout = findViewById(R.id.farm_list_choose_place_layout);
        provinceText = findViewById(R.id.farm_list_choose_quan_tv);
        cityText = findViewById(R.id.farm_list_choose_shi_tv);
        areaNameText = findViewById(R.id.farm_list_choose_qu_tv);
        placeListRecycler = findViewById(R.id.farm_list_choose_qu_rv);
        placeLayout = findViewById(R.id.farm_list_choose_place_ll);
        groupAllCheck = findViewById(R.id.farm_list_choose_all_group);
        // These views route their taps to onClick, which dispatches on the tapped view id.
        bottomActionLayout.setOnClickListener(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        farmRecycler.setLayoutManager(layoutManager);
        topLayout.setOnClickListener(this);
        deleteLayout.setOnClickListener(this);
        editLayout.setOnClickListener(this);
        bottomLeftLayout.setOnClickListener(this);
        bottomRightLayout.setOnClickListener(this);
        cancelText.setOnClickListener(this);
        textMap.setOnClickListener(this);
        // The list, totals and bottom bars stay hidden until onResume or a finished load shows
        // them.
        bottomLeftLayout.setVisibility(View.GONE);
        bottomRightLayout.setVisibility(View.GONE);
        editLayout.setVisibility(View.GONE);
        editLayoutTop.setVisibility(View.GONE);
        farmRecycler.setVisibility(View.GONE);
        farmCountLayout.setVisibility(View.GONE);
        massifCountText = findViewById(R.id.bottom_2_tv_count_massif);
        areaText = findViewById(R.id.bottom_2_tv_count_area);
        // Selects or clears every row and flips allFarmsChecked so the next tap does the opposite.
        // It does nothing before the adapter exists.
        selectAllLayout.setOnClickListener( new View.OnClickListener() {
            @Override public void onClick(View v) {
                if (farmAdapter == null) {
                    return;
                }
                if(allFarmsChecked) {
                    editIcon.setImageResource(R.drawable.ic_check_selected);
                    farmAdapter.selectAll();
                    allFarmsChecked = false;
                } else if(!allFarmsChecked) {
                    editIcon.setImageResource(R.drawable.ic_check_unselected);
                    farmAdapter.initStates();
                    allFarmsChecked = true;
                }
                farmAdapter.notifyDataSetChanged();
            }
        });
        intent = getIntent();
        // The identity prompt appears when the cached plot count, plus one if launched with
        // "shenfenpanduan" true, reaches 5 while identityV2 is empty. For example, a cached "4"
        // with the extra gives 5 and shows it; without the extra it does not. This relies on prefs
        // and identityV2 being set in onCreate before initViews.
        String farmCom = prefs.getString("getFarmsInfo_count_farm", "0");
        int newComFarms = Integer.valueOf(farmCom);
        identityChecked = intent.getBooleanExtra("shenfenpanduan", false);
        if (identityChecked) {
            newComFarms = newComFarms + 1;
        }
        if (identityChecked && (identityV2 == null || identityV2.equals("")) && newComFarms >= 5) {
            IdentityDialog identityDialog = new IdentityDialog();
            identityDialog.showIdentityDialog(context, null, false);
        }
    }

    /** Initializes WeChat SDK registration and refresh receiver. */
    public final void initWeChat() {
        // Creates the WeChat API object and registers the app id; the receiver registers again
        // when the WeChat refresh broadcast arrives. onDestroy unregisters the receiver, so this
        // must run once per onCreate.
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
        wxRefreshReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                //将该app注册到微信
                wxApi.registerApp("_id");
            }
        };
        //将应用的appId注册到微信
        registerReceiver(wxRefreshReceiver, new IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));

    }

    /** 5:分享地块 */
    public void shareFarms(String ids) {
        loadingLayout.setVisibility(View.VISIBLE);
        loadingText.setText("正在跳转");
        // Reads the token from SharedPreferences, as deleteFarms does.
        SharedPreferences prefs = getSharedPreferences("measurement", Context.MODE_PRIVATE);
        String apiToken = prefs.getString("api_token", "");
        Call<ApiSaveShare> apiSaveShareCall = RetrofitFactory.createRetrofit(baseUrl, true). create(FarmApi.class).saveShare(apiToken, ids);
        // shareCount is the number of ids: "5,8,9" gives "3", and a single "5" gives "1".
        boolean isMany = ids.contains(",");
        if (isMany) {
            String[] x = ids.split(",");
            shareCount = String.valueOf(x.length);
        } else {
            shareCount = "1";
        }
        apiSaveShareCall.enqueue(new Callback<ApiSaveShare>() {
            @Override
            public void onResponse(Call<ApiSaveShare> call, Response<ApiSaveShare> response) {
                if (response.body() != null) {
                    if (response.body().getCode() == 1) {
                        Log.d("数量", "" + shareCount);
                        trackShareCount("SHARE_FARM_NUM", shareCount);
                        loadingLayout.setVisibility(View.GONE);
                        // The shared link is this endpoint followed by the share value that
                        // saveShare returned.
                        String shareImageUrl = "https://api.fieldapp.example/wechat/share?share=";
                        shareImageUrl = shareImageUrl + response.body().getData().getShare();
                        BitmapFactory.decodeResource(getResources(), R.drawable.share_thumb, null);
                        final String finalShareImageUrl = shareImageUrl;
                        response.body().getData().getTitle();
                        // The thumbnail is fetched on a background thread because Glide's
                        // submit(360, 480).get() blocks until decoding ends; the result then goes
                        // through ImageLoaderUtil.compressBitmap with 50. Any exception leaves the
                        // bitmap null, and null is still passed on. The row selection is reset as
                        // soon as execute() returns, before WeChat opens.
                        new AsyncTask<Void, Void, Bitmap>() {
                            @Override public Bitmap doInBackground(Void... voids) {
                                Bitmap shareBitmap = null;
                                try {
                                    shareBitmap = Glide
                                            .with(context)
                                            .asBitmap()
                                            .load(baseUrl + "/" + response.body().getData().getBitmap())
                                            .submit(360, 480)
                                            .get(); // 同步等待
                                    shareBitmap = ImageLoaderUtil.compressBitmap(shareBitmap, 50);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                return shareBitmap;
                            }

                            @Override
                            public void onPostExecute(Bitmap shareBitmap) {
                                trackEvent("SHARE_EVENT","MyFarm");
                                trackShare("MY_FARM_SHARE");
                                String shareTitle = response.body().getData().getTitle();
                                String shareContent = response.body().getData().getContent();
                                WeChatShare.shareWebpage(context, "YOUR_WECHAT_APP_ID", finalShareImageUrl, shareTitle, shareContent, shareBitmap);
                            }
                        }.execute();
                        //置空状态
                        farmAdapter.initStates();
                    } else {
                        loadingLayout.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onFailure(Call<ApiSaveShare> call, Throwable t) {
                loadingLayout.setVisibility(View.GONE);
            }
        });
    }

    /**  onClick*/
    public  void choosePlaceFast(View view) {
        // The tab shows the last tapped province, or "位置" when no province was tapped.
        if (TextUtils.isEmpty(placeName)) {
            tabPlace.setText("位置");
        } else {
            tabPlace.setText(placeName);
        }
        // Reads the values back from the picker text views, so only what the province, city and
        // district taps wrote is applied.
        province = provinceText.getText().toString();
        city = cityText.getText().toString();
        area = areaNameText.getText().toString();
        // A city containing "城区" or "郊县" moves to oldCity and is left out of address. For example,
        // province "A", city "B城区" and area "C" give address "AC" and oldCity "B城区".
        if (!TextUtils.isEmpty(city) && (city.contains("城区") || city.contains("郊县"))) {
            oldCity = city;
            city = "";
        }
        address = province + city + area;
        placeArrow.setSelected(false);
        chooseLayout.setVisibility(View.GONE);
        // Applies the place by reloading with the current groupId field.
        loadFarms(groupId,true);
    }

    /**  onClick*/
    public  void choosePlaceReset(View view) {
        // Clears the picked names and texts and unticks every province; address and oldCity keep
        // their values until the next confirm or farmAll.
        tabPlace.setText("位置");
        provinceText.setText("");
        cityText.setText("");
        areaNameText.setText("");
        placeName = "";
        townName = "";
        streetName = "";
        province = "";
        city = "";
        area = "";
        for (int i = 0; i < provinceItems.size(); i++) {
            provinceItems.get(i).isSelect = false;
        }
        provinceAdapter.notifyDataSetChanged();
        modeRecycler.setVisibility(View.INVISIBLE);
        cropRecycler.setVisibility(View.INVISIBLE);
    }

    /** 创建或编辑分组弹窗 */
    public void showGroupDialog(String title, String content, String groupIdNew, boolean isCreate, String color) {
        DialogHelper dialogHelper = new DialogHelper(context);
        View dialogView =
                dialogHelper.showMessageDialog(R.layout.dialog_edit_name,
                        R.style.CommonDialogStyle, Gravity.CENTER, R.string.dialog_no_text,
                        false);
        TextView textView = dialogView.findViewById(R.id.f_common_dialog_678_title);
        textView.setText(title);
        EditText groupNameEditText = dialogView.findViewById(R.id.f_common_dialog_678_sub_title);
        TextView counTag = dialogView.findViewById(R.id.f_common_dialog_678_count);
        groupNameEditText.setText(content);
        // The counter shows a length out of 10. The initial value counts the untrimmed content,
        // while later updates count the trimmed text.
        counTag.setText((content.length())+"/"+"10");
        groupNameEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                counTag.setText((s.toString().trim().length())+"/"+"10");
            }
        });


        List<Integer> colors = new ArrayList<>();
        colors.add(R.color.palette_color_11);//分组颜色
        colors.add(R.color.palette_color_01);
        colors.add(R.color.palette_color_04);
        colors.add(R.color.palette_color_05);
        colors.add(R.color.palette_color_06);
        colors.add(R.color.palette_color_07);
        colors.add(R.color.palette_color_08);
        colors.add(R.color.palette_color_09);
        colors.add(R.color.palette_color_10);
        colors.add(R.color.palette_color_02);

        // An empty color becomes null, so saveGroup sends null as the color.
        if (!color.equals("")) {
            groupColor = color;
        } else {
            groupColor = null;
        }

        TextView cancel = dialogView.findViewById(R.id.f_common_dialog_678_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogHelper.dismissDialog();
            }

        });
        TextView confirm = dialogView.findViewById(R.id.f_common_dialog_678_save);
        if (isCreate) {
            confirm.setText("创建");
        }

        if (!isCreate) {
            confirm.setText("保存");
        }
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Rejects the reserved "无分组" name, which loadFarmGroups adds locally, and rejects
                // a blank name. Otherwise it disables confirm until saveGroup re-enables it on
                // failure; groupIdNew is "" when creating.
                if (!groupNameEditText.getText().toString().trim().equals("无分组")) {
                    if (groupNameEditText.getText().toString().trim().length()>0) {
                        confirm.setClickable(false);
                        saveGroup(groupNameEditText.getText().toString().trim(), dialogHelper, confirm, groupIdNew, groupColor);
                    }else {
                        Toast.makeText(context,"请输入要添加的内容",Toast.LENGTH_SHORT).show();
                    }
                }else{
                    Toast.makeText(context,"不可创建无分组",Toast.LENGTH_SHORT).show();
                }
            }

        });
    }

    /** 保持地块分组修改 */
    public void saveGroup(String name, DialogHelper dialogHelper, View v, String groupIdNew ,String color) {
        // On code 1 the dialog closes and the groups reload from the server. A code other than 1,
        // or a failure, re-enables the confirm view v so the user can retry.
        farmApi.setFarmGroup(apiToken, name, groupIdNew, color).enqueue(new Callback<ApiSetFarmGroup>() {
            @Override
            public void onResponse(Call<ApiSetFarmGroup> call, Response<ApiSetFarmGroup> response) {
                if (response.body().getCode() == 1) {
                    dialogHelper.dismissDialog();
                    //刷新分组列表
                    loadFarmGroups();
                } else {
                    v.setClickable(true);
                }
            }

            @Override
            public void onFailure(Call<ApiSetFarmGroup> call, Throwable t) {
                v.setClickable(true);
            }
        });
    }

    /** onClick 创建新分组 */
    public void groupADD(View view) {
        // An empty id and color make showGroupDialog treat this as a create.
        showGroupDialog("创建新分组", "", "", true,"");
    }

    /** onClick 分组全选切换 */
    public  void groupChooseAll(View view) {
        // Toggles every group. checkedGroups is cleared first and refilled with all of groupList
        // only when switching to all, so afterwards it is either empty or equal to groupList.
        checkedGroups.clear();
        if (allGroupsChecked) {
            for (int i = 0; i < groupList.size(); i++) {
                groupList.get(i).isChoose = false;
            }
            allGroupsChecked = false;
            groupAllCheck.setChecked(false);
        } else {
            for (int i = 0; i < groupList.size(); i++) {
                groupList.get(i).isChoose = true;
            }
            allGroupsChecked = true;
            groupAllCheck.setChecked(true);
            checkedGroups.addAll(groupList);
        }
        groupAdapter.notifyDataSetChanged();
    }

    /** 分组删选*/
    public  void groupChooseGroup(View view) {
        // Needs at least one ticked group. If every group is ticked, there is no filter and
        // groupId becomes ""; otherwise the ids are joined with commas, for example ticking "0"
        // and "3" of four groups gives "0,3".
        if (checkedGroups.size() == 0) {
            Toast.makeText(this, "请选择分组", Toast.LENGTH_SHORT).show();
        } else {
            if (groupList.size() == checkedGroups.size()) {
                groupId = "";
            } else {
                StringBuffer group = new StringBuffer();
                for (int i = 0; i < checkedGroups.size(); i++) {
                    group.append(checkedGroups.get(i).getId());
                    group.append(",");
                }
                // Drops the trailing comma added after the last id.
                groupId = group.substring(0, group.length() - 1).toString();
            }
            // Closes the panel before reloading with the new groupId.
            chooseLayout.setVisibility(View.GONE);
            groupArrow.setSelected(false);
            loadFarms(groupId,true);
        }
    }

    /** 删除分组*/
    public  void deleteGroup(String groupId) {
        // Code 1 reloads the groups so the panel drops the deleted one; a failure is ignored and
        // the list stays as it was.
        farmApi.deleteFarmGroup(apiToken,groupId).enqueue(new Callback<ApiSetFarmGroupDel>() {
            @Override
            public void onResponse(Call<ApiSetFarmGroupDel> call, Response<ApiSetFarmGroupDel> response) {
                if(response.body().getCode()==1) {
                    //更新分组
                    loadFarmGroups();
                }
            }

            @Override
            public void onFailure(Call<ApiSetFarmGroupDel> call, Throwable t) {

            }
        });
    }

    /** 隐藏筛选面板并切换当前标签的箭头状态 */
    public  void hideChoose(View view) {
        // Closes the panel and flips the arrow of the active tab; tabIndex 1 has no arrow.
        chooseLayout.setVisibility(View.GONE);
        if(tabIndex==2) {
            modeArrow.setSelected(modeArrow.isSelected()?false:true);
        }else if(tabIndex==3) {
            cropArrow.setSelected(cropArrow.isSelected()?false:true);
        }else if(tabIndex==4) {
            placeArrow.setSelected(placeArrow.isSelected()?false:true);
        }else if(tabIndex==5) {
            groupArrow.setSelected(groupArrow.isSelected()?false:true);
        }
    }

    /** 退出编辑状态 */
    public void showMapView() {
        // Leaves edit mode and shows progressLayout without opening another screen. The
        // my_farm_map click and the pay redirect in the share click both use it.
        progressLayout.setVisibility(View.VISIBLE);
        mapButton.setText("地图");
        deleteLayout.setVisibility(View.GONE);
        if (farms.size() != 0) {
            farmAdapter.setCheckHidden(true);
            farmAdapter.notifyDataSetChanged();
        }
        editLayoutTop.setVisibility(View.GONE);
        bottomLeftLayout.setVisibility(View.VISIBLE);
        bottomRightLayout.setVisibility(View.VISIBLE);
        editLayout.setVisibility(View.VISIBLE);
        bottomActionLayout.setVisibility(View.VISIBLE);
        isEditing = false;
        forceReload = true;
    }

    public void trackEvent(String event, String value) {
        // Reads the user id, channel and registration id from prefs, with defaults "0", "normal"
        // and "0", then logs through eventTracker, which onCreate creates.
        String userId = prefs.getString("user_id", "0");
        String channel = prefs.getString("channel_name", "normal");
        String registrationId = prefs.getString("registrationId_not", "0");
        eventTracker.logEvent(registrationId, userId, event, value, channel);
    }

    public void trackShareCount(String event, String count) {
        // Uses the same identifiers, logged as a count event under the fixed "SHARE_NUM_EVENT"
        // with event as its detail.
        String userId = prefs.getString("user_id", "0");
        String channel = prefs.getString("channel_name", "normal");
        String registrationId = prefs.getString("registrationId_not", "0");
        eventTracker.logCountEvent(count, registrationId, userId, "SHARE_NUM_EVENT", event, channel);
    }

    public void trackShare(String value) {
        // Logs value under the fixed "SHARE_EVENT" name.
        String userId = prefs.getString("user_id", "0");
        String channel = prefs.getString("channel_name", "normal");
        String registrationId = prefs.getString("registrationId_not", "0");
        eventTracker.logEvent(registrationId, userId, "SHARE_EVENT", value, channel);
    }

    public final void setupGroupList(List<ApiGetFarmGroupList.DataBean> data) {
        // Builds a new layout manager and adapter on every call, and attaches the listener to that
        // new adapter.
        groupLayoutManager = new LinearLayoutManager(this);
        chooseRecycler.setLayoutManager(groupLayoutManager);
        groupAdapter = new MyFarmChooseGroupAdapter(data, this);
        chooseRecycler.setAdapter(groupAdapter);
        // Restores ticks from checkedGroups by id. This matters after loadFilterState seeds
        // id-only beans and after the list reloads from the server with new row objects.
        if (checkedGroups!=null&&checkedGroups.size()!=0) {
        //更新选中状态
            for (int i=0; i<data.size(); i++) {
                for (int j=0; j<checkedGroups.size(); j++) {
                    if (data.get(i).getId().equals(checkedGroups.get(j).getId())||Objects.equals(data.get(i).getId(), checkedGroups.get(j).getId())) {
                        data.get(i).isChoose = checkedGroups.get(j).isChoose;
                    }
                }
            }
        }
        groupAdapter.notifyDataSetChanged();
        groupAdapter.setListener(new MyFarmChooseGroupAdapter.OnGroupActionListener() {
            // Ticks change checkedGroups only while the group tab is active (tabIndex 5). The
            // row's isChoose is updated in any case, and the all-groups button follows whether the
            // two counts match.
            @Override public void onItemChoose(int position,boolean isChoose) {
                if (isChoose) {
                    if (tabIndex==5) {
                        checkedGroups.add(data.get(position));
                    }
                } else {
                    if (tabIndex==5) {
                        checkedGroups.remove(data.get(position));
                    }
                }
                data.get(position).isChoose = isChoose;
                if (checkedGroups.size() == groupList.size()) {
                    groupAllCheck.setChecked(true);
                } else {
                    groupAllCheck.setChecked(false);
                }
                groupAdapter.notifyDataSetChanged();
            }

            // Delete and edit take the row position as a groupList index.
            @Override public void onDelete(int position) {
                showDeleteGroupDialog(position);
            }

            @Override public void onEdit(int position) {
                showGroupDialog("分组编辑",groupList.get(position).getName(),groupList.get(position).getId(),false,groupList.get(position).getColor());
            }
        });
    }

    /**  选择功能 */
    public final void setupChooseList(List<ApiMyFarmChoose> data, int chooseType) {
        // chooseType 2 drives the mode filter, 3 the crop filter and 4 the tag list; the filter
        // fields and tab texts change only for 2 and 3.
        chooseLayoutManager = new LinearLayoutManager(this);
        chooseRecycler.setLayoutManager(chooseLayoutManager);
        chooseAdapter = new MyFarmChooseAdapter(data, this);
        chooseRecycler.setAdapter(chooseAdapter);
        chooseAdapter.setListener(new MyFarmChooseAdapter.OnItemChooseListener() {
            @Override public void onItemChoose(int position, boolean isChoose) {
                // Choosing sets the filter field and the tab text; unchoosing clears the field and
                // puts back "模式" or "作物".
                if(isChoose) {
                    if (chooseType==4) {
                        selectedPlaceTags.add(data.get(position));
                    }else if (chooseType == 2){
                        selectedModes.add(data.get(position));
                        tabMode.setText(data.get(position).name);
                        modeName = data.get(position).name;
                        modeId = data.get(position).id;
                    } else if (chooseType == 3) {
                        selectedCrops.add(data.get(position));
                        tabCrop.setText(data.get(position).name);
                        cropName = data.get(position).name;
                        cropId = data.get(position).id;
                    }
                } else {
                    if (chooseType == 4) {
                        selectedPlaceTags.remove(data.get(position));
                    }else if (chooseType == 2) {
                        selectedModes.remove(data.get(position));
                        tabMode.setText("模式");
                        modeId = "";
                        modeName = "";
                    } else if (chooseType == 3) {
                        selectedCrops.remove(data.get(position));
                        tabCrop.setText("作物");
                        cropName = "";
                        cropId = "";
                    }
                }
                // Single choice: after a tap only the tapped row stays chosen, or no row when it
                // was unchosen.
                for (int i=0;i<data.size();i++) {
                    if (i == position && isChoose) {
                        data.get(i).isChoose = true;
                    }else{
                        data.get(i).isChoose = false;
                    }
                }
                chooseAdapter.notifyDataSetChanged();
                modeArrow.setSelected(false);
                cropArrow.setSelected(false);
                // Every tap closes the panel and reloads right away; mode and crop have no
                // separate confirm step.
                chooseLayout.setVisibility(View.GONE);
                loadFarms(groupId,true);
            }
        });
    }

    /**
     * 加载缓存区域
     */
    public final void loadChinaAreaCache() {
        // Uses the "getChinaArea" cache when present, replacing chinaAreas with the parsed list.
        // Otherwise it fetches from the server, which also fills the cache.
        chinaAreas.clear();
        String getChinaAre = prefs.getString("getChinaArea", "");
        if (getChinaAre.equals("")) {
            loadChinaAreas();
        } else {
            Gson gson = new Gson();
            chinaAreas = gson.fromJson(getChinaAre, new TypeToken<List<ApiGetChinaArea.DataBean>>() {
            }.getType());
        }
    }

    /**
     * 应用筛选条件
     */
    public final void loadFilterState() {
        // farmApi is assigned first because loadCrops and loadChinaAreas, called below, depend on
        // it.
        farmApi = RetrofitFactory.createRetrofit("https://api.fieldapp.example", true).create(FarmApi.class);
        String chooseJson = prefs.getString("filter_choose","");
        // An empty or missing snapshot parses to null, and every branch then falls back to the
        // default tab texts.
        ApiFarmFilterChoose acChoose = gson.fromJson(chooseJson,ApiFarmFilterChoose.class);
        if (acChoose == null||TextUtils.isEmpty(acChoose.aModeName)) {
            tabMode.setText("模式");
        } else {
            tabMode.setText(acChoose.aModeName);
            modeId = acChoose.aModeId;
            modeName = acChoose.aModeName;
        }
        if (acChoose == null||TextUtils.isEmpty(acChoose.aCropName)) {
            tabCrop.setText("作物");
        } else {
            tabCrop.setText(acChoose.aCropName);
            cropName = acChoose.aCropName;
        }
        if (acChoose == null|| TextUtils.isEmpty(acChoose.aPlaceProvince)) {
            tabPlace.setText("位置");
        } else {
            tabPlace.setText(acChoose.aPlaceProvince);
            province = acChoose.aPlaceProvince;
            city = acChoose.aPlaceCity;
            area = acChoose.aPlaceArea;
            // If choosePlaceFast moved the city into oldCity, oldCity is shown instead.
            if (TextUtils.isEmpty(city)) {
                city = acChoose.aPlaceOldCity;
            }
            provinceText.setText(province);
            cityText.setText(city);
            areaNameText.setText(area);
            address = acChoose.aPlaceAddress;
        }
        // Restores groupId and splits it into id-only beans marked chosen; for example "2,5" gives
        // two entries. setupGroupList later copies these ticks onto the real rows by id.
        if (acChoose != null && !TextUtils.isEmpty(acChoose.aGroupId)) {
            groupId = acChoose.aGroupId;
            if (!TextUtils.isEmpty(groupId)) {
                String[] values = groupId.split(",");
                for (int i = 0; i < values.length; i++) {
                    checkedGroups.add(new ApiGetFarmGroupList.DataBean(values[i], true));
                }
            }
        }
        if (acChoose != null && !TextUtils.isEmpty(acChoose.aSearchName)) {
            searchName = acChoose.aSearchName;
        }
        // These run after the fields are restored because loadModeList and loadCrops mark the
        // entries that match modeName and cropName.
        loadModeList();
        loadCrops();
        loadChinaAreaCache();
        //刷新一次分组
        loadGroupsFromCache();
    }

    /** 搜索地块弹窗 */
    public final void showSearchDialog() {
        DialogHelper dialogHelper = new DialogHelper(context);
        View dialogView =
                dialogHelper.showMessageDialog(R.layout.dialog_search_edit,
                        R.style.CommonDialogStyle, Gravity.CENTER, R.string.dialog_no_text,
                        false);
        TextView cancel = dialogView.findViewById(R.id.f_common_dialog_665_cancel);
        TextView confirm = dialogView.findViewById(R.id.f_common_dialog_665_save);
        EditText searchEditText = dialogView.findViewById(R.id.f_common_dialog_665_title);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogHelper.dismissDialog();
            }

        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty entry is ignored and the dialog stays open; a non-empty one becomes
                // searchName and reloads the list.
                if (!TextUtils.isEmpty(searchEditText.getText().toString())) {
                    searchName = searchEditText.getText().toString();
                    loadFarms(groupId,true);
                    dialogHelper.dismissDialog();
                }
            }

        });
    }

    public void farmAll(View v) {//全部
        // Resets every filter: tab state, picker state, ticks on all option lists, tab colors and
        // arrows, and the filter fields.
        tabIndex = 1;
        allGroupsChecked = false;
        selectedModes.clear();
        selectedCrops.clear();
        selectedPlaces.clear();
        provinceItems.clear();
        cityItems.clear();
        quItems.clear();
        province = "";
        city = "";
        area = "";
        provinceText.setText("");
        cityText.setText("");
        areaNameText.setText("");
        tabMode.setText("模式");
        tabCrop.setText("作物");
        tabPlace.setText("位置");

        checkedGroups.clear();
        farmRecycler.setVisibility(View.VISIBLE);
        placeLayout.setVisibility(View.GONE);
        placeListRecycler.setVisibility(View.GONE);

        for (int i = 0; i < modeList.size(); i++) {
            modeList.get(i).isChoose = false;
        }
        for (int i = 0; i<cropList.size();i++) {
            cropList.get(i).isChoose = false;
        }
        for (int i = 0; i<tagList.size();i++) {
            tagList.get(i).isChoose = false;
        }
        for (int i=0; i<groupList.size(); i++) {
            groupList.get(i).isChoose = false;
        }
        if(chooseAdapter!=null) {
            chooseAdapter.notifyDataSetChanged();
        }
        if(groupAdapter!=null) {
            groupAdapter.notifyDataSetChanged();
        }
        // The active tab text gets 0xFF333333 and the others 0xFF999999; the other tab handlers
        // use the same pair.
        tabAll.setTextColor(0xFF333333);
        tabMode.setTextColor(0xFF999999);
        tabCrop.setTextColor(0xFF999999);
        tabPlace.setTextColor(0xFF999999);
        tabGroup.setTextColor(0xFF999999);
        modeArrow.setSelected(false);
        cropArrow.setSelected(false);
        placeArrow.setSelected(false);
        groupArrow.setSelected(false);
        chooseLayout.setVisibility(View.GONE);
        groupBarLayout.setVisibility(View.GONE);
        modeRecycler.setVisibility(View.GONE);
        cropRecycler.setVisibility(View.GONE);
        placeConfirmLayout.setVisibility(View.GONE);
        modeId = "";
        modeName = "";
        cropName = "";
        address = "";
        searchName = "";
        groupId = "";

        // Saves an all-empty snapshot so the cleared filter also holds after a restart; loadFarms
        // then saves its own snapshot from the fields.
        ApiFarmFilterChoose aChoose = new ApiFarmFilterChoose();
        aChoose.aModeName = "";
        aChoose.aModeId = "";
        aChoose.aCropName = "";
        aChoose.aCropId = "";
        aChoose.aPlaceProvince = "";
        aChoose.aPlaceCity = "";
        aChoose.aPlaceArea = "";
        aChoose.aPlaceAddress = "";
        aChoose.aGroupId = "";
        aChoose.aSearchName = "";
        aChoose.aPlaceOldCity = "";

        Gson filterGson = new Gson();
        String json = filterGson.toJson(aChoose);
        prefsEditor.putString("filter_choose",json);
        prefsEditor.commit();
        loadFarms(groupId,true);
    }

    public final void loadGroupsFromCache() {
        // Shows the cached groups at once, then asks the server in every case, and the server's
        // answer replaces them.
        String get_farm_group_list = prefs.getString("group_getFarmGroupList", "");
        if (get_farm_group_list != null && !get_farm_group_list.equals("")) {
            try {
                List<ApiGetFarmGroupList.DataBean> farmGroupList = new ArrayList<>();
                JSONArray arr = new JSONArray(get_farm_group_list);
                boolean isAdd = true;
                for (int i = 0; i < arr.length(); i++) {
                    JSONObject obj = arr.getJSONObject(i);
                    // loadFarmGroups writes the "无分组" entry into the cache itself, so here it is
                    // added only when missing, with color "#00333333".
                    if (obj.getString("name").equals("无分组")) {
                        isAdd = false;
                        break;
                    }
                }
                if (isAdd) {
                    farmGroupList.add(new ApiGetFarmGroupList.DataBean("0", "无分组", "#00333333"));
                }
                for (int i = 0; i < arr.length(); i++) {
                    JSONObject obj = arr.getJSONObject(i);
                    farmGroupList.add(new ApiGetFarmGroupList.DataBean(obj.getString("id"), obj.getString("name"), obj.getString("color")));
                }
                // Refills groupList in place and hands it to setupGroupList, which keeps adapter
                // positions equal to groupList indexes.
                groupList.clear();
                groupList.addAll(farmGroupList);
                setupGroupList(groupList);
            } catch (JSONException e) {
                // A malformed cache skips the immediate display, but the server request below
                // still runs.
                e.printStackTrace();
            }
            loadFarmGroups();

        } else {
            loadFarmGroups();
        }
    }

    public  void farmCrop(View view) {//作物
        // Keeps the plot list hidden while the empty view is showing.
        if (emptyLayout.getVisibility() == View.VISIBLE) {
            farmRecycler.setVisibility(View.GONE);
        } else {
            farmRecycler.setVisibility(View.VISIBLE);
        }
        // A second tap on the open crop tab closes the panel. Otherwise the crop options fill the
        // shared chooseRecycler and the other tabs are dimmed.
        if (tabIndex == 3 && cropArrow.isSelected()) {
            cropArrow.setSelected(false);
            chooseLayout.setVisibility(View.GONE);
        } else {
            tabIndex = 3;
            placeLayout.setVisibility(View.GONE);
            setupChooseList(cropList, tabIndex);
            tabAll.setTextColor(0xFF999999);
            tabMode.setTextColor(0xFF999999);
            tabCrop.setTextColor(0xFF333333);
            tabPlace.setTextColor(0xFF999999);
            tabGroup.setTextColor(0xFF999999);
            modeArrow.setSelected(false);
            cropArrow.setSelected(true);
            placeArrow.setSelected(false);
            groupArrow.setSelected(false);
            chooseLayout.setVisibility(View.VISIBLE);
            groupBarLayout.setVisibility(View.GONE);
            modeRecycler.setVisibility(View.GONE);
            cropRecycler.setVisibility(View.GONE);
            placeConfirmLayout.setVisibility(View.GONE);
        }
    }

    public void farmGroup(View view) {//分组
        if (emptyLayout.getVisibility() == View.VISIBLE) {
            farmRecycler.setVisibility(View.GONE);
        } else {
            farmRecycler.setVisibility(View.VISIBLE);
        }
        // A second tap on the open group tab closes the panel; otherwise the group list and its
        // toolbar are shown.
        if (tabIndex == 5 && groupArrow.isSelected()) {
            groupArrow.setSelected(false);
            chooseLayout.setVisibility(View.GONE);
        } else {
            tabIndex = 5;
            placeLayout.setVisibility(View.GONE);
            // Opening the group tab with nothing ticked ticks every group first, so the panel
            // starts at all groups, which groupChooseGroup turns into an empty groupId.
            if (!allGroupsChecked) {
                if (checkedGroups.size() == 0) {
                    for (int i=0; i<groupList.size(); i++) {
                        groupList.get(i).isChoose = true;
                    }
                    allGroupsChecked = true;
                    checkedGroups.addAll(groupList);
                }
            }
            if (checkedGroups.size() == groupList.size()) {
                groupAllCheck.setChecked(true);
            } else {
                groupAllCheck.setChecked(false);
            }
            setupGroupList(groupList);
            tabAll.setTextColor(0xFF999999);
            tabMode.setTextColor(0xFF999999);
            tabCrop.setTextColor(0xFF999999);
            tabPlace.setTextColor(0xFF999999);
            tabGroup.setTextColor(0xFF333333);
            modeArrow.setSelected(false);
            cropArrow.setSelected(false);
            placeArrow.setSelected(false);
            groupArrow.setSelected(true);
            chooseLayout.setVisibility(View.VISIBLE);
            groupBarLayout.setVisibility(View.VISIBLE);
            modeRecycler.setVisibility(View.GONE);
            cropRecycler.setVisibility(View.GONE);
            placeConfirmLayout.setVisibility(View.GONE);
        }
    }

    public  void farmMode(View view) {//模式
        if (emptyLayout.getVisibility() == View.VISIBLE) {
            farmRecycler.setVisibility(View.GONE);
        } else {
            farmRecycler.setVisibility(View.VISIBLE);
        }
        // A second tap on the open mode tab closes the panel; otherwise the mode options fill the
        // shared chooseRecycler.
        if (tabIndex == 2 && modeArrow.isSelected()) {
            modeArrow.setSelected(false);
            chooseLayout.setVisibility(View.GONE);
        } else {
            tabIndex = 2;
            placeLayout.setVisibility(View.GONE);
            setupChooseList(modeList, tabIndex);
            tabAll.setTextColor(0xFF999999);
            tabMode.setTextColor(0xFF333333);
            tabCrop.setTextColor(0xFF999999);
            tabPlace.setTextColor(0xFF999999);
            tabGroup.setTextColor(0xFF999999);
            modeArrow.setSelected(true);
            cropArrow.setSelected(false);
            placeArrow.setSelected(false);
            groupArrow.setSelected(false);
            chooseLayout.setVisibility(View.VISIBLE);
            groupBarLayout.setVisibility(View.GONE);
            modeRecycler.setVisibility(View.GONE);
            cropRecycler.setVisibility(View.GONE);
            placeConfirmLayout.setVisibility(View.GONE);
        }
    }

    public  void farmPlace(View view) {//位置
        // The city and district lists start invisible, keeping their space, until a province or
        // city is tapped.
        modeRecycler.setVisibility(View.INVISIBLE);
        cropRecycler.setVisibility(View.INVISIBLE);
        if (emptyLayout.getVisibility() == View.VISIBLE) {
            farmRecycler.setVisibility(View.GONE);
        } else {
            farmRecycler.setVisibility(View.VISIBLE);
        }
        // Closing the open place tab puts back the confirmed province, city and area texts and
        // drops picks that were never confirmed; an empty city takes oldCity.
        if (tabIndex == 4 && placeArrow.isSelected()) {
            provinceText.setText(province);
            if (TextUtils.isEmpty(city)) {
                city = oldCity;
            }
            cityText.setText(city);
            areaNameText.setText(area);
            placeArrow.setSelected(false);
            chooseLayout.setVisibility(View.GONE);
            placeLayout.setVisibility(View.GONE);
            modeRecycler.setVisibility(View.GONE);
            cropRecycler.setVisibility(View.GONE);
        } else {
            // Opening the tab rebuilds the province list and hides the plot list. The picked-place
            // row shows only when a province is already confirmed.
            farmRecycler.setVisibility(View.GONE);
            tabIndex = 4;
            setupPlaceChooser();
            tabAll.setTextColor(0xFF999999);
            tabMode.setTextColor(0xFF999999);
            tabCrop.setTextColor(0xFF999999);
            tabPlace.setTextColor(0xFF333333);
            tabGroup.setTextColor(0xFF999999);
            modeArrow.setSelected(false);
            cropArrow.setSelected(false);
            placeArrow.setSelected(true);
            groupArrow.setSelected(false);
            chooseLayout.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(province)) {
                placeLayout.setVisibility(View.VISIBLE);
            }else {
                placeLayout.setVisibility(View.GONE);
            }
            groupBarLayout.setVisibility(View.GONE);
            placeConfirmLayout.setVisibility(View.VISIBLE);
        }
    }

    public final void setupPlaceChooser() {
        // Three-level cascade over chinaAreas: a province tap fills the city list, a city tap
        // fills the district list, and a district tap adds a chip to selectedPlaces. The city,
        // district and chip adapters are created once and reused, so later taps refill their item
        // lists and notify.
        provinceItems.clear();
        cityItems.clear();
        quItems.clear();
        for (int i=0;i<chinaAreas.size();i++) {
            provinceItems.add(new ApiFarmPlaceArea(chinaAreas.get(i).getName(), false));
        }
        chooseLayoutManager = new LinearLayoutManager(this);
        chooseRecycler.setLayoutManager(chooseLayoutManager);
        provinceAdapter = new MyFarmChoosePlaceAdapter(provinceItems, this);
        chooseRecycler.setAdapter(provinceAdapter);
        provinceAdapter.setListener(new MyFarmChoosePlaceAdapter.OnPlaceClickListener() {
            @Override public void onPlaceClick(int position) {
                // A province tap clears the city and district texts, shows the city list, and
                // hides the district list until a city is tapped.
                provinceIndex = position;
                placeName = chinaAreas.get(provinceIndex).getName();
                provinceText.setText(placeName);
                cityText.setText("");
                areaNameText.setText("");
                placeLayout.setVisibility(View.VISIBLE);
                modeRecycler.setVisibility(View.VISIBLE);
                cropRecycler.setVisibility(View.INVISIBLE);
                for (int i = 0; i < provinceItems.size(); i++) {
                    if (i == provinceIndex) {
                        provinceItems.get(i).isSelect = true;
                    } else {
                        provinceItems.get(i).isSelect = false;
                    }
                }
                provinceAdapter.notifyDataSetChanged();
                cityItems.clear();
                // City names come from the tapped province's area list.
                for (int j = 0; j<chinaAreas.get(provinceIndex).getArea().size(); j++) {
                    cityItems.add(new ApiFarmPlaceArea(chinaAreas.get(provinceIndex).getArea().get(j).getName(), false));
                }
                if (cityAdapter == null) {
                    LinearLayoutManager layoutManager = new LinearLayoutManager(FarmServiceListActivity.this);
                    modeRecycler.setLayoutManager(layoutManager);
                    cityAdapter = new MyFarmChooseCityAdapter(cityItems, FarmServiceListActivity.this);
                    modeRecycler.setAdapter(cityAdapter);
                } else {
                    cityAdapter.notifyDataSetChanged();
                }
                cityAdapter.setListener(new MyFarmChooseCityAdapter.OnCityClickListener() {
                    @Override public void onCityClick(int position) {
                        cityIndex = position;
                        townName = chinaAreas.get(provinceIndex).getArea().get(cityIndex).getName();
                        cityText.setText(townName);
                        areaNameText.setText("");
                        cropRecycler.setVisibility(View.VISIBLE);
                        for (int i = 0; i < cityItems.size(); i++) {
                            if (i == cityIndex) {
                                cityItems.get(i).isSelect = true;
                            } else {
                                cityItems.get(i).isSelect = false;
                            }
                        }
                        cityAdapter.notifyDataSetChanged();
                        quItems.clear();
                        // District rows come from the tapped city's area entries, which are plain
                        // names.
                        for (int q = 0; q<chinaAreas.get(provinceIndex).getArea().get(cityIndex).getArea().size(); q++) {
                            quItems.add(new ApiFarmPlaceArea(chinaAreas.get(provinceIndex).getArea().get(cityIndex).getArea().get(q), false));
                        }
                        if (quAdapter == null) {
                            LinearLayoutManager layoutManager = new LinearLayoutManager(FarmServiceListActivity.this);
                            cropRecycler.setLayoutManager(layoutManager);
                            quAdapter = new MyFarmChooseQuAdapter(quItems, FarmServiceListActivity.this);
                            cropRecycler.setAdapter(quAdapter);
                        } else {
                            quAdapter.notifyDataSetChanged();
                        }
                        quAdapter.setListener(new MyFarmChooseQuAdapter.QuClickListener() {
                            @Override public void onQuClick(int position) {
                                areaIndex = position;
                                streetName = chinaAreas.get(provinceIndex).getArea().get(cityIndex).getArea().get(areaIndex);
                                areaNameText.setText("");
                                areaNameText.setText(streetName);
                                for (int i = 0; i < quItems.size(); i++) {
                                    if (i == areaIndex) {
                                        quItems.get(i).isSelect = true;
                                    } else {
                                        quItems.get(i).isSelect = false;
                                    }
                                }
                                quAdapter.notifyDataSetChanged();
                                // Adds (province, city, district) as a chip unless
                                // selectedPlaces.contains reports an equal entry already.
                                ApiFarmPlaceArea areaSelect = new ApiFarmPlaceArea(placeName, townName, streetName);
                                if (selectedPlaces.size() == 0) {
                                    selectedPlaces.add(areaSelect);
                                } else {
                                    if (!selectedPlaces.contains(areaSelect)) selectedPlaces.add(areaSelect);
                                }
                                if (placeListAdapter == null) {
                                    GridLayoutManager layoutManager = new GridLayoutManager(FarmServiceListActivity.this, 3);
                                    placeListRecycler.setLayoutManager(layoutManager);
                                    placeListAdapter = new MyFarmChoosePlaceListAdapter(selectedPlaces, FarmServiceListActivity.this);
                                    placeListRecycler.setAdapter(placeListAdapter);
                                } else {
                                    placeListAdapter.notifyDataSetChanged();
                                }
                                placeListAdapter.setListener(new MyFarmChoosePlaceListAdapter.PlaceClickListener() {
                                    @Override public void onPlaceClick(int position) {
                                        // Tapping a chip removes it by position.
                                        selectedPlaces.remove(position);
                                        placeListAdapter.notifyDataSetChanged();
                                    }
                                });
                            }
                        });
                    }
                });
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Request code 20 comes from the regroup launch in onClick. Any result code other than 10
        // ends edit mode, clears the selection and reloads the list.
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != 10 && requestCode == 20) {
            farmAdapter.setCheckHidden(true);
            farmAdapter.notifyDataSetChanged();
            editLayoutTop.setVisibility(View.GONE);
            bottomLeftLayout.setVisibility(View.VISIBLE);
            bottomRightLayout.setVisibility(View.VISIBLE);
            editLayout.setVisibility(View.VISIBLE);
            bottomActionLayout.setVisibility(View.VISIBLE);
            isEditing = false;
            forceReload = true;
            if (farmAdapter != null) {
                farmAdapter.initStates();
            }
            loadFarms("", true);
        }
    }

    @Override
    public void onBackPressed() {
        // Back opens HomeMenuActivity with NEW_TASK and CLEAR_TASK, so the task restarts from a
        // fresh home screen, then this activity finishes.
        super.onBackPressed();
        Intent homeIntent = new Intent(context, HomeMenuActivity.class);
        overridePendingTransition(0, 0);
        homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(homeIntent);
        finish();
    }

    @Override
    public void onClick(View view) {
        // Dispatches taps by view id. The edit-mode branches swap the top and bottom bars and
        // update isEditing and forceReload together.
        switch (view.getId()) {
            case R.id.my_farm_add_plot:
                startActivity(new Intent(this, FarmServiceListSendActivity.class));
                break;
            // Toggles delete mode. In edit mode it restores the normal bars; otherwise it shows
            // checkboxes with all rows unselected and the delete toolbar, and hides the group and
            // map actions.
            case R.id.my_farm_delete_plot: {
                cancelText.setVisibility(View.VISIBLE);
                boolean editing = isEditing;
                if (editing) {
                    mapButton.setText("地图");
                    deleteLayout.setVisibility(View.GONE);
                    if (farms.size() != 0) {
                        farmAdapter.setCheckHidden(true);
                        farmAdapter.notifyDataSetChanged();
                    }
                    filterText.setVisibility(View.GONE);
                    textMap.setVisibility(View.GONE);
                    editLayoutTop.setVisibility(View.GONE);
                    bottomLeftLayout.setVisibility(View.VISIBLE);
                    bottomActionLayout.setVisibility(View.VISIBLE);
                    bottomRightLayout.setVisibility(View.VISIBLE);
                    editLayout.setVisibility(View.VISIBLE);
                    isEditing = false;
                    forceReload = true;
                    break;
                }
                if (!editing) {
                    mapButton.setText("取消");
                    deleteLayout.setVisibility(View.VISIBLE);
                    if (farms.size() != 0) {
                        farmAdapter.setCheckHidden(false);
                        farmAdapter.initStates();
                        farmAdapter.notifyDataSetChanged();
                    }
                    filterText.setVisibility(View.GONE);
                    textMap.setVisibility(View.GONE);
                    editIcon.setImageResource(R.drawable.ic_check_unselected);
                    editLayoutTop.setVisibility(View.VISIBLE);
                    bottomLeftLayout.setVisibility(View.GONE);
                    bottomActionLayout.setVisibility(View.GONE);
                    bottomRightLayout.setVisibility(View.GONE);
                    editLayout.setVisibility(View.GONE);
                    isEditing = true;
                    forceReload = false;
                }
                break;
            }
            // Asks for confirmation, then deletes the selected ids. With nothing selected, it
            // shows a toast and re-enables confirm.
            case R.id.my_farm_delete_plots: {
                cancelText.setVisibility(View.VISIBLE);
                DialogHelper dialogHelper = new DialogHelper(context);
                View dialogView =
                        dialogHelper.showMessageDialog(R.layout.dialog_common_message,
                                R.style.CommonDialogStyle, Gravity.CENTER, R.string.dialog_prompt,
                                false);
                TextView textView = dialogView.findViewById(R.id.f_common_dialog_718_content);
                textView.setText("是否确认删除");
                TextView cancel = dialogView.findViewById(R.id.f_common_dialog_718_cancel);
                dialogView.findViewById(R.id.f_common_dialog_718_line_vertical);
                TextView confirm = dialogView.findViewById(R.id.f_common_dialog_718_submit);
                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialogHelper.dismissDialog();
                    }
                });
                confirm.setClickable(true);
                confirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        confirm.setClickable(false);
                        String ids = farmAdapter.getSelectedIds();
                        if (!ids.equals("")) {
                            dialogHelper.dismissDialog();
                            deleteFarms(ids);
                        } else {
                            confirm.setClickable(true);
                            Toast.makeText(context, "请选择要删除的地块", Toast.LENGTH_LONG).show();
                        }
                    }
                });
                break;
            }
            // Enters edit mode with the group (filterText) and map (textMap) actions visible
            // instead of cancelText. If already editing, it only shows progressLayout.
            case R.id.my_farm_delete_share:
                progressLayout.setVisibility(View.VISIBLE);
                if (!isEditing) {
                    mapButton.setText("取消");
                    deleteLayout.setVisibility(View.VISIBLE);
                    if (farms.size() != 0) {
                        farmAdapter.setCheckHidden(false);
                        farmAdapter.initStates();
                        farmAdapter.notifyDataSetChanged();
                    }
                    filterText.setVisibility(View.VISIBLE);
                    textMap.setVisibility(View.VISIBLE);
                    editIcon.setImageResource(R.drawable.ic_check_unselected);
                    editLayoutTop.setVisibility(View.VISIBLE);
                    bottomLeftLayout.setVisibility(View.GONE);
                    bottomRightLayout.setVisibility(View.GONE);
                    cancelText.setVisibility(View.GONE);
                    editLayout.setVisibility(View.GONE);
                    bottomActionLayout.setVisibility(View.GONE);
                    isEditing = true;
                    forceReload = false;
                }
                break;
            case R.id.my_farm_fanhui:
                finish();
                break;
            case R.id.my_farm_fenxiangkuai: {
                // HomeMenuActivity.isDateAfterTodayOrLowCount decides from
                // "getFarmsInfo_share_count" and the "getNoAd_end" date whether sharing may go
                // ahead. If not, NoAdPayNewActivity opens and edit mode ends. A non-numeric count
                // makes parseInt throw.
                if (HomeMenuActivity.isDateAfterTodayOrLowCount(Integer.parseInt(prefs.getString("getFarmsInfo_share_count", "0")),
                        prefs.getString("getNoAd_end", ""))) {
                    progressLayout.setVisibility(View.VISIBLE);
                    // Shares the selected ids and leaves edit mode. No selection gives a toast,
                    // and a missing adapter asks the user to create a plot first.
                    if (farmAdapter != null) {
                        String ids = farmAdapter.getSelectedIds();
                        if (ids.length() != 0) {
                            shareFarms(ids);
                            mapButton.setText("地图");
                            deleteLayout.setVisibility(View.GONE);
                            isEditing = false;
                            break;
                        }
                        Toast.makeText(context, "请选择要分享的地块", Toast.LENGTH_LONG).show();
                        break;
                    }
                    Toast.makeText(context, "请先创建地块", Toast.LENGTH_LONG).show();
                    break;
                }
                Intent payIntent = new Intent(context, NoAdPayNewActivity.class);
                payIntent.putExtra("intent", "MyFarm");
                startActivity(payIntent);
                showMapView();
                break;
            }
            case R.id.my_farm_fenzui:
                // Only in edit mode: sends the selected ids to FilterSingleActivity with request
                // code 20, and onActivityResult handles the answer.
                if (isEditing) {
                    mapButton.setText("地图");
                    deleteLayout.setVisibility(View.GONE);
                    String ids = farmAdapter.getSelectedIds();
                    if (!ids.equals("")) {
                        Intent filterIntent = new Intent(context, FilterSingleActivity.class);
                        filterIntent.putExtra("massif_ids", ids);
                        overridePendingTransition(0, 0);
                        startActivityForResult(filterIntent, 20);
                        break;
                    }
                    Toast.makeText(context, "请选择地块", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.my_farm_map:
                showMapView();
                break;
            case R.id.my_farm_screen:
                showSearchDialog();
                break;
            case R.id.my_farm_text_map: {
                progressLayout.setVisibility(View.VISIBLE);
                Intent mapIntent = new Intent(context, MapPageActivity.class);
                // Non-empty values from the saved snapshot overwrite the fields before they go to
                // MapPageActivity, together with the shown plot count and the unscaled totalArea.
                String chooseJson = prefs.getString("filter_choose", "");
                ApiFarmFilterChoose acChoose = gson.fromJson(chooseJson, ApiFarmFilterChoose.class);
                if (acChoose != null && !TextUtils.isEmpty(acChoose.aGroupId)) {
                    groupId = acChoose.aGroupId;
                }
                mapIntent.putExtra("farm_group_id", groupId);
                if (acChoose != null && !TextUtils.isEmpty(acChoose.aModeId)) {
                    modeId = acChoose.aModeId;
                }
                mapIntent.putExtra("choose_mode", modeId);
                if (acChoose != null && !TextUtils.isEmpty(acChoose.aCropName)) {
                    cropName = acChoose.aCropName;
                }
                mapIntent.putExtra("choose_crop", cropName);
                if (acChoose != null && !TextUtils.isEmpty(acChoose.aPlaceAddress)) {
                    address = acChoose.aPlaceAddress;
                }
                mapIntent.putExtra("choose_address", address);
                if (acChoose != null && !TextUtils.isEmpty(acChoose.aSearchName)) {
                    searchName = acChoose.aSearchName;
                }
                mapIntent.putExtra("choose_name", searchName);
                mapIntent.putExtra("massif", massifCountText.getText().toString());
                mapIntent.putExtra("area", "" + totalArea);
                mapIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(mapIntent);
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        // Order matters: prefs, gson, apiToken and identityV2 must be set before initViews and
        // loadFilterState read them, and views must be bound before loadFilterState writes the tab
        // texts.
        super.onCreate(bundle);
        setContentView(R.layout.activity_farm_service_list);
        if (eventTracker == null) {
            eventTracker = new SlsLogger();
            try {
                eventTracker.init(context);
            } catch (LogProducerException e) {
                e.printStackTrace();
            }
        }
        gson = new Gson();
        new StatusBarHelper(activity).setStatusBar();
        prefs = getSharedPreferences("measurement", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        apiToken = MMKV.mmkvWithID("measurement").decodeString("api_token", "");
        identityV2 = prefs.getString("identity_v2", "");
        // Totals are printed with two decimals; for example 4.5 gives "4.50".
        decimalFormat = new DecimalFormat("0.00");
        initViews();
        initWeChat();
        loadFilterState();
        ActivityReporter.report(activity);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration made in initWeChat.
        unregisterReceiver(wxRefreshReceiver);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key goes to HomeMenuActivity unless the activity was opened with a "list_jump"
        // extra; either way it finishes and consumes the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (getIntent().getStringExtra("list_jump") == null) {
                Intent homeIntent = new Intent(context, HomeMenuActivity.class);
                overridePendingTransition(0, 0);
                homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(homeIntent);
            }
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // Coming back to the activity closes an open filter panel and clears the unconfirmed place
        // texts and the arrows.
        if (chooseLayout != null && chooseLayout.getVisibility() == View.VISIBLE) {
            chooseLayout.setVisibility(View.GONE);
            modeArrow.setSelected(false);
            cropArrow.setSelected(false);
            placeArrow.setSelected(false);
            groupArrow.setSelected(false);
            provinceText.setText("");
            cityText.setText("");
            areaNameText.setText("");
            placeLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume returns to the normal, non-editing layout.
        bottomLeftLayout.setVisibility(View.VISIBLE);
        bottomRightLayout.setVisibility(View.VISIBLE);
        editLayout.setVisibility(View.VISIBLE);
        editLayoutTop.setVisibility(View.GONE);
        farmRecycler.setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.GONE);
        bottomActionLayout.setVisibility(View.VISIBLE);
        progressLayout.setVisibility(View.GONE);
        cancelText.setVisibility(View.GONE);
        isEditing = false;
        forceReload = true;
        // noCache is read before refreshFarmList shows the cached list, so the server load that
        // follows shows a spinner only when there was no cache.
        farmsJson = prefs.getString("MyFarmActivity_getFarms", "");
        boolean noCache = farmsJson.equals("");
        refreshFarmList();
        // With the panel closed, groupId is rebuilt from checkedGroups. All or none ticked gives
        // ""; otherwise the ids are joined with commas, for example "1" and "4" give "1,4".
        if (chooseLayout != null && chooseLayout.getVisibility() == View.GONE) {
            if (groupList.size() == checkedGroups.size()) {
                groupId = "";
            } else if (checkedGroups.size() == 0) {
                groupId = "";
            } else {
                StringBuffer group = new StringBuffer();
                for (int i = 0; i < checkedGroups.size(); i++) {
                    group.append(checkedGroups.get(i).getId());
                    group.append(",");
                }
                groupId = group.toString().substring(0, group.toString().length() - 1);
            }
            loadFarms(groupId, noCache);
        }
        // Hides the checkboxes again, including on an adapter that refreshFarmList has just
        // created.
        if (farmAdapter != null) {
            farmAdapter.setCheckHidden(true);
            farmAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
