/*
 * Shows a farm-service user's plots as a list with filter tabs (mode, crop, place, group, owner),
 * name search, multi-select for delete, share and batch filtering, a side drawer for navigation,
 * and a location-based daily sign-in. Filter fields are turned into a query by loadFarms, which
 * also saves a snapshot of them under "filter_choose" in MMKV. Each successful result is cached as
 * JSON under "FarmService_getFarms", and showFarms rebuilds farms, farmIds, the totals and the
 * adapter from that cache. The flags mapMode and reloadOnShow switch the screen between browsing
 * and selection, and refreshes only reset the layout outside selection. onCreate must set kvStore,
 * apiToken and gson before initView, and restoreFilters creates groupApi, which saveGroup and
 * deleteGroup need.
 */
package cn.welbero.liangdibao.webviewjs;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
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
import cn.welbero.liangdibao.R;
import cn.welbero.liangdibao.adapter.MyFarmChooseAdapter;
import cn.welbero.liangdibao.adapter.MyFarmChooseCityAdapter;
import cn.welbero.liangdibao.adapter.MyFarmChooseGroupAdapter;
import cn.welbero.liangdibao.adapter.MyFarmChoosePlaceAdapter;
import cn.welbero.liangdibao.adapter.MyFarmChoosePlaceListAdapter;
import cn.welbero.liangdibao.adapter.MyFarmChooseQuAdapter;
import cn.welbero.liangdibao.farmService.FarmServiceChangeActivity;
import cn.welbero.liangdibao.farmService.FarmServiceMachineListActivity;
import cn.welbero.liangdibao.farmService.FarmServiceMemberActivity;
import cn.welbero.liangdibao.farmService.FarmServiceTaskListActivity;
import cn.welbero.liangdibao.farmService.FarmServiceTaskStatisticsListActivity;
import cn.welbero.liangdibao.farmService.FarmServiceTeachVideoListActivity;
import cn.welbero.liangdibao.farmService.FarmServiceTerminalListActivity;
import cn.welbero.liangdibao.noAd.NoAd7Activity;
import cn.welbero.liangdibao.util.ApiDelFarm;
import cn.welbero.liangdibao.util.ApiFarmFilterChoose;
import cn.welbero.liangdibao.util.ApiFarmOwner;
import cn.welbero.liangdibao.util.ApiFarmPlaceArea;
import cn.welbero.liangdibao.util.ApiGetChinaArea;
import cn.welbero.liangdibao.util.ApiGetFarmGroupList;
import cn.welbero.liangdibao.util.ApiGetFarms;
import cn.welbero.liangdibao.util.ApiGetHome;
import cn.welbero.liangdibao.util.ApiMyFarmChoose;
import cn.welbero.liangdibao.util.ApiSaveOtherShare;
import cn.welbero.liangdibao.util.ApiSaveShare;
import cn.welbero.liangdibao.util.ApiSetFarmGroup;
import cn.welbero.liangdibao.util.ApiSetFarmGroupDel;
import cn.welbero.liangdibao.util.ApiSign;
import cn.welbero.liangdibao.webviewjs.adapter.MyFarmServiceListPageAdapter;

import com.aliyun.sls.android.producer.LogProducerException;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.luck.picture.lib.permissions.PermissionChecker;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.mmkv.MMKV;

import app.api.FarmApi;
import app.helper.ActivityReporter;
import app.helper.ImageLoaderUtil;
import app.helper.RetrofitFactory;
import app.helper.SlsLogger;
import app.helper.WeChatShare;
import app.image.ImageSignature;
import app.ui.DialogHelper;
import app.ui.IdentityDialog;
import app.ui.StatusBarHelper;

import app.permission.PermissionHelper;
import app.permission.PermissionRequest;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class FarmServiceListPageActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Shared by loadFarms, deleteFarms, shareFarms, the phone-share request and the poster
     * thumbnail path. loadFarmGroups, loadFarmOwners, loadHomeInfo, restoreFilters and signIn
     * build their clients from their own local literal instead.
     */
    public static String baseUrl = "https://measure.example";
    /**
     * hasLocationPermissions checks indices 0 to 3 one by one, so this array must keep exactly
     * four entries. showPermissionDialog requests the whole array at once.
     */
    public static final String[] locationPermissions = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_WIFI_STATE,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.CHANGE_WIFI_STATE,
    };
    public TextView loadingText;
    public ConstraintLayout loadingLayout;
    public LinearLayout filterOverlay;
    public ConstraintLayout backLayout, searchLayout, mapModeLayout, selectLayout;
    public View cancelView;
    public TextView allTabText, groupTab;
    /**
     * -1 means no sign-in is pending. 1 is set by the sign-in dialog's confirm button. The
     * location callback calls signIn only while it is 1, and signIn puts it back to -1 on both
     * response and failure.
     */
    public int signStatus = -1;
    /**
     * Tracks whether the side drawer is open. The avatar handler sets it to true when it opens the
     * drawer, and the close button and menu items set it back to false when they close it.
     */
    public boolean permissionRequested = false;
    public View drawerMask;
    public View drawerPanel;
    /**
     * Source tree for the place filter: provinces, each with cities, each with district names.
     * initPlaceFilter makes one province row per entry, so an empty list gives an empty province
     * panel.
     */
    public List<ApiGetChinaArea.DataBean> chinaAreas = new ArrayList<>();
    /**
     * Positions into chinaAreas, set by the province and city taps in initPlaceFilter. -1 until
     * the first tap. The district handler reads both to find the district name.
     */
    public int provinceIndex = -1, cityIndex = -1;
    /**
     * The place filter that has been applied, taken from the three place texts by choosePlaceFast
     * or read back by restoreFilters. It goes into the saved snapshot. placeName, selectedCityName
     * and selectedAreaName instead follow taps inside the open panel.
     */
    public String provinceName = "", cityName = "";
    public int areaIndex = -1;
    public String areaName = "";
    public LinearLayout placeSubLayout;
    public RecyclerView filterRecycler, cityRecycler, districtRecycler;
    public MyFarmChooseAdapter modeAdapter;
    public MyFarmChoosePlaceAdapter placeAdapter;
    public MyFarmChooseCityAdapter cityAdapter;
    public MyFarmChooseQuAdapter districtAdapter;
    public MyFarmChoosePlaceListAdapter selectedPlaceAdapter;

    /**
     * Three-column grid of the place triples chosen by district taps. choosePlaceFast builds the
     * query from the three place texts, not from this grid.
     */
    public RecyclerView selectedPlaceRecycler;
    public LinearLayout selectedPlaceLayout;
    public LinearLayout placeFilterLayout;
    public RadioButton selectAllCheck;
    public String placeName = "";
    public String selectedCityName = "", selectedAreaName = "";
    public List<ApiFarmPlaceArea> provinces = new ArrayList<>();
    public List<ApiFarmPlaceArea> cities = new ArrayList<>();
    public List<ApiFarmPlaceArea> districts = new ArrayList<>();
    /**
     * Province, city and district triples added by district taps. contains() uses
     * ApiFarmPlaceArea.equals, so picking the same district twice adds it once. Tapping a chip
     * removes it by position.
     */
    public List<ApiFarmPlaceArea> selectedPlaces = new ArrayList<>();
    /**
     * Mode, crop and search values sent by loadFarms and saved in the snapshot. Picking a row in
     * initFilterAdapter sets them. Unpicking the row empties them, and farmAll empties all of
     * them. The query sends cropName, while cropId is only saved in the snapshot.
     */
    public String modeId = "";
    public String modeName = "";
    public String cropName = "";
    public String cropId = "";
    public String address = "";
    /**
     * Owner name sent by loadFarms. It stays null until restoreFilters, loadFarmOwners or an owner
     * pick sets it. The "全部" row from ownerList is turned into an empty string before the query,
     * so that value is never sent or saved.
     */
    public String ownerFilter;
    /**
     * Filled from the home-info response in loadHomeInfo. It stays null until that response
     * arrives, so a loadFarms that runs earlier sends null for it.
     */
    public String serviceGroupId;
    public String searchName = "";
    public Context context = this;
    public Activity activity = this;
    public String shareCount;
    /**
     * True while a selection mode (delete, share or batch filter) is active. It is always paired
     * with reloadOnShow. loadFarms and showFarms only reset the list layout when !mapMode ||
     * reloadOnShow, so a refresh during selection keeps the user in selection.
     */
    public boolean mapMode = false;
    public boolean reloadOnShow = true;
    /**
     * Meaning is inverted: true means the next tap on the select-all toggle selects every plot.
     * The selection listener in showFarms and the toggle in initView keep it in step with the
     * toggle icon.
     */
    public boolean allSelected = true;
    /**
     * Passed to the adapter constructor on the first showFarms. Later code changes this same list
     * in place and calls notifyDataSetChanged, so replacing the field with a new list would leave
     * the adapter holding the old one.
     */
    public List<ApiGetFarms.DataBean> farms = new ArrayList<>();
    /**
     * Plot ids kept in the same order as farms and rebuilt with it in showFarms. The plot-details
     * screen gets the whole list together with the tapped id.
     */
    public ArrayList<String> farmIds = new ArrayList<>();
    /**
     * Comma-joined ids of the chosen groups, for example "3,8". groupChooseGroup and onResume set
     * it to empty when every group or no group is chosen.
     */
    public String groupId = "";
    /**
     * Colour handed to saveGroup. showGroupEditDialog sets it from its colour argument, and null
     * when that argument is empty.
     */
    public String groupColor;
    /**
     * Raw sum of getArea_num over the loaded plots. The area label shows it multiplied by 0.0015,
     * but the map page gets the raw sum.
     */
    public double totalArea = 0;
    public LinearLayout countLayout;
    public ConstraintLayout addPlotLayout, listLayout;
    public TextView selectText, cropText, modeText, placeText, areaText, farmCountText, deleteText, mapToggleText, chooseText, cancelAction;
    public TextView mapEntryText, mapEntryText2;
    public ImageView toggleIcon, modeArrow, cropArrow, groupArrow, placeArrow, ownerArrow;
    public ConstraintLayout mapLayout;
    public TextView cityText, districtText, provinceText, ownerText;
    public MyFarmServiceListPageAdapter farmAdapter;
    public DecimalFormat decimalFormat;
    public RecyclerView farmRecycler;
    public LinearLayout filterPanel, progressLayout;
    public Intent launchIntent;
    // 当前筛选类型：1-全部，2-模式，3-作物，4-位置，5-分组，7-地主
    public int filterMode = 1;
    public Gson gson;
    // 各类型筛选项的数据列表
    public List<ApiMyFarmChoose> modeOptions = new ArrayList<>();            // 模式选项
    public List<ApiMyFarmChoose> cropOptions = new ArrayList<>();            // 作物选项
    /**
     * farmAll clears isChoose here. The owner panel, however, is built from ownerList.
     */
    public List<ApiMyFarmChoose> ownerOptions = new ArrayList<>();
    public List<ApiMyFarmChoose> ownerList = new ArrayList<>();          // 地主选项
    public List<ApiGetFarmGroupList.DataBean> groupOptions = new ArrayList<>();  // 分组选项
    // 当前已选择的筛选项
    public List<ApiMyFarmChoose> selectedModes = new ArrayList<>();   // 已选模式
    public List<ApiMyFarmChoose> selectedCrops = new ArrayList<>();   // 已选作物
    public List<ApiMyFarmChoose> selectedRegions = new ArrayList<>(); // 已选位置
    public List<ApiMyFarmChoose> selectedOwners = new ArrayList<>();  // 已选地主
    public List<ApiGetFarmGroupList.DataBean> selectedGroups = new ArrayList<>();  // 已选分组
    // 是否全选分组
    public boolean allGroupsSelected = false;
    // RecyclerView 的布局管理器
    public LinearLayoutManager filterLayoutManager, groupLayoutManager;
    /**
     * Holds a city name containing "城区" or "郊县". choosePlaceFast moves such a name out of cityName
     * so the query address leaves it out, and farmPlace and restoreFilters put it back into the
     * city text.
     */
    public String oldCity;
    public BroadcastReceiver wxReceiver;
    public IWXAPI wxApi;
    public MMKV kvStore;
    /**
     * The sign-in dialog that is open, if any. The drawer's sign-in item dismisses and replaces it
     * on every tap, and signIn dismisses it after a successful sign.
     */
    public DialogHelper signDialog;
    /**
     * Read once in onCreate before initView. initDrawerMenu calls equals on it, so it must be set
     * first. deleteFarms, shareFarms and signIn read the token from kvStore again instead.
     */
    public String apiToken;
    /**
     * Created by restoreFilters. saveGroup and deleteGroup use it without a check, so
     * restoreFilters must have run first.
     */
    public FarmApi groupApi;
    public String identity;
    /**
     * The "choose_owner" extra from the launching intent. In restoreFilters it wins over the owner
     * saved in the snapshot.
     */
    public String initialOwner;
    public String role;
    /**
     * The location client that is running, if any. startLocation destroys the old one before
     * making a new one. The callback clears this field only while it still points at the client
     * that fired, so a newer client is not lost. onDestroy releases whatever is left.
     */
    private AMapLocationClient locationClient;

    public FarmServiceListPageActivity() {
        // Registering in the constructor runs before the activity is created, as the Activity
        // Result API requires. The callback only logs the "search_content" extra on RESULT_OK, or
        // the result code otherwise.
        registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                new ActivityResultCallback<ActivityResult>() {
                    @Override
                    public void onActivityResult(ActivityResult result) {
                        if (result.getResultCode() == RESULT_OK) {
                            Log.e("返回成功", result.getData().getStringExtra("search_content"));
                        } else {
                            Log.e("返回失败", "" + result.getResultCode());
                        }
                    }
                });
        // role starts empty until loadHomeInfo fills it. With an empty role, the drawer's sign-in
        // item returns without doing anything.
        role = "";
    }

    // 跳转到任务统计页并关闭当前页
    public final void goToTaskStatistics() {
        // The back key and onBackPressed both lead here, so going back from this screen always
        // lands on the task statistics list.
        startActivity(new Intent(this, FarmServiceTaskStatisticsListActivity.class));
        finish();
    }

    // 删除选中的地块
    public void deleteFarms(String id){
        // Switches the screen back to browse mode before the request, so whatever the result, the
        // user ends up in list mode. id is the comma-joined string from getSelectedIds, for
        // example "12,15".
        loadingLayout.setVisibility(View.VISIBLE);
        loadingText.setText("正在删除");
        mapToggleText.setText("地图");
        mapModeLayout.setVisibility(View.GONE);
        mapLayout.setVisibility(View.VISIBLE);
        mapMode = false;
        reloadOnShow = true;
        String baseUrl = FarmServiceListPageActivity.baseUrl;
        String apiToken = kvStore.decodeString("api_token", "");

        Retrofit retrofit = RetrofitFactory.createRetrofit(baseUrl, true);
        FarmApi farmApi = retrofit.create(FarmApi.class);

        Call<ApiDelFarm> call = farmApi.deleteServiceFarms(apiToken, id);
        call.enqueue(new Callback<ApiDelFarm>() {
            @Override
            public void onResponse(Call<ApiDelFarm> call, Response<ApiDelFarm> response) {
                // Clears all check marks on any server response, before the result code is
                // checked.
                farmAdapter.initCheckedStates();
                // Code 1 means deleted. Any other code, or a missing body, only hides the loading
                // overlay. The confirm handler below updates the list locally instead of fetching
                // it again.
                if (response.body() != null && response.body().getCode() == 1) {
                    loadingLayout.setVisibility(View.GONE);
                    DialogHelper dialogHelper = new DialogHelper(context);
                    View messageDialog = dialogHelper.showMessageDialog(R.layout.dialog_update_hint
                            , R.style.MyDialog, Gravity.CENTER, R.string.dialog_prompt, false);
                    TextView title = messageDialog.findViewById(R.id.hint_title);
                    title.setText("删除成功");
                    TextView loginBtn = messageDialog.findViewById(R.id.btn_update_login);
                    loginBtn.setVisibility(View.GONE);
                    messageDialog.findViewById(R.id.hint_hint).setVisibility(View.GONE);
                    TextView mConfirm = messageDialog.findViewById(R.id.btn_update);
                    mConfirm.setClickable(true);
                    mConfirm.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            mConfirm.setClickable(false);
                            // Drops each deleted plot from farms by id. With id "12,15", the split
                            // gives {"12","15"}, and each farm whose getId equals one of them is
                            // removed.
                            if(!(farms== null)) {
                                if (farms.size() > 0) {
                                    String[] id_s = id.split(",");
                                    for (int i = 0; i < id_s.length; i++) {
                                        for (int j = 0; j < farms.size(); j++) {
                                            if (id_s[i].equals(farms.get(j).getId())) {
                                                farms.remove(j);
                                            }
                                        }
                                    }
                                }
                            }
                            addPlotLayout.setVisibility(View.VISIBLE);
                            listLayout.setVisibility(View.VISIBLE);
                            searchLayout.setVisibility(View.GONE);
                            farmRecycler.setVisibility(View.VISIBLE);
                            loadingLayout.setVisibility(View.GONE);
                            filterOverlay.setVisibility(View.GONE);
                            countLayout.setVisibility(View.VISIBLE);
                            // The cache must be rewritten because showFarms rebuilds farms,
                            // farmIds, the count and the area from this JSON and not from the
                            // field. Without it, showFarms would bring the deleted plots back.
                            String s = gson.toJson(farms);
                            kvStore.encode("FarmService_getFarms", s);
                            showFarms();
                            dialogHelper.dismissDialog();
                        }
                    });
                }else {
                    loadingLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<ApiDelFarm> call, Throwable t) {
                loadingLayout.setVisibility(View.GONE);
            }
        });


    }

    /**
     * Fetches the group list, puts a synthetic "无分组" row with id "0" in front, caches the JSON
     * under "group_getFarmGroupList", and rebuilds the group panel. A failure, a missing body or a
     * code other than 1 leaves groupOptions as it was.
     */
    public final void loadFarmGroups() {
        String baseUrl = "https://measure.example";

        Retrofit retrofit = RetrofitFactory.createRetrofit(baseUrl, true);
        FarmApi farmApi = retrofit.create(FarmApi.class);

        Call<ApiGetFarmGroupList> call = farmApi.getFarmGroupList(apiToken);
        call.enqueue(new Callback<ApiGetFarmGroupList>() {
            @Override
            public void onResponse(Call<ApiGetFarmGroupList> call, Response<ApiGetFarmGroupList> response) {
                if (response.body() != null && response.body().getCode() == 1) {
                    if (response.body().getData().size() > 0) {
                        groupOptions.clear();
                        // The "0" row lets plots without a group be filtered for.
                        // showGroupEditDialog refuses a group named "无分组" so no real group can
                        // share that label.
                        groupOptions.add(new ApiGetFarmGroupList.DataBean("0", "无分组", ""));
                        for (int i = 0; i < response.body().getData().size(); i++) {
                            groupOptions.add(response.body().getData().get(i));
                        }
                        String json = gson.toJson(groupOptions);
                        kvStore.encode("group_getFarmGroupList", json);
                        initGroupFilter(groupOptions);
                    }else {

                        // If the server returns no groups, only the synthetic row is left.
                        if (!(groupOptions == null)) {
                            if (groupOptions.size() > 0) {
                                groupOptions.clear();
                            }
                        }
                        groupOptions.add(new ApiGetFarmGroupList.DataBean("0", "无分组", ""));
                        String json = gson.toJson(groupOptions);
                        // filterRecycler is shared by all filter panels, so this call replaces
                        // whatever list it was showing, even when the group panel is not the open
                        // one.
                        initGroupFilter(groupOptions);
                        kvStore.encode("group_getFarmGroupList", json);
                    }
                }

            }

            @Override
            public void onFailure(Call<ApiGetFarmGroupList> call, Throwable t) {
            }
        });
    }

    // 加载地主列表数据
    public final void loadFarmOwners() {
        // Fetches owner names and turns each into an unchosen ApiMyFarmChoose row in ownerList,
        // with a "全部" row inserted at index 0. It then marks the row that matches ownerFilter.
        // restoreFilters calls it after ownerFilter is settled, so an earlier choice comes back
        // already marked.
        String baseUrl = "https://measure.example";

        Retrofit retrofit = RetrofitFactory.createRetrofit(baseUrl, true);
        FarmApi farmApi = retrofit.create(FarmApi.class);

        Call<ApiFarmOwner> call = farmApi.getFarmOwnerList(apiToken);
        call.enqueue(new Callback<ApiFarmOwner>() {
            @Override
            public void onResponse(Call<ApiFarmOwner> call, Response<ApiFarmOwner> response) {
                if (response.body().code == 1&&response.body().data != null) {
                    if ( response.body().data.size() > 0) {
                        for (int i = 0; i < response.body().data.size(); i++) {
                            ApiMyFarmChoose apiMyFarmChoose = new ApiMyFarmChoose();
                            apiMyFarmChoose.name = response.body().data.get(i);
                            apiMyFarmChoose.isChoose = false;

                            ownerList.add(apiMyFarmChoose);
                        }
                        ApiMyFarmChoose apiMyFarmChoose = new ApiMyFarmChoose();
                        apiMyFarmChoose.name = "全部";
                        apiMyFarmChoose.isChoose = false;
                        // Example: names {"A","B"} become {"全部","A","B"}, so adapter position 0 is
                        // always the "全部" row.
                        ownerList.add(0, apiMyFarmChoose);

                        // With ownerFilter "B", only index 2 gets isChoose true and every other
                        // row is set to false. An empty or null ownerFilter leaves every row
                        // unchosen.
                        for(int i = 0;i<ownerList.size();i++){
                            if(!TextUtils.isEmpty(ownerFilter) && ownerList.get(i).name.equals(ownerFilter)){
                                // The owner tab text is set here because restoreFilters does not
                                // set it when the owner came from the intent.
                                ownerText.setText(ownerFilter);
                                ownerText.setTextColor(Color.parseColor("#333333"));
                                ownerList.get(i).isChoose = true;
                            }else{
                                ownerList.get(i).isChoose = false;
                            }
                        }

                    }
                }
            }

            @Override
            public void onFailure(Call<ApiFarmOwner> call, Throwable t) {
            }
        });
    }

    /**
     * Fetches the plot list for the filter fields and saves those fields as the snapshot. The
     * query reads the groupId field. progress decides whether the loading overlay with "正在加载" is
     * shown.
     */
    public void loadFarms(String group_id,boolean progress) {
        // While the empty-result overlay is up, the list is hidden so the two do not overlap.
        if (filterOverlay.getVisibility() == View.VISIBLE) {
            farmRecycler.setVisibility(View.GONE);
        }
        // 如果需要显示加载动画
        if (progress) {
            loadingText.setText("正在加载");
            loadingLayout.setVisibility(View.VISIBLE);
        }

        Retrofit instance = RetrofitFactory.createRetrofit(FarmServiceListPageActivity.baseUrl, true);
        FarmApi farmApi = instance.create(FarmApi.class);

        // The "全部" owner row means no owner filter. It is emptied before both the query and the
        // snapshot.
        if("全部".equals(ownerFilter)){
            ownerFilter = "";
        }

        // Arguments in order: token, mode id, crop name, address, comma-joined group ids, search
        // name, service group id, owner name.
        Call<ApiGetFarms> call = farmApi.getServiceFarmsList(apiToken, modeId, cropName, address, groupId, searchName, serviceGroupId, ownerFilter);

        // 保存筛选条件到本地
        ApiFarmFilterChoose apiFarmFilterChoose = new ApiFarmFilterChoose();
        apiFarmFilterChoose.aModeName = modeName;
        apiFarmFilterChoose.aModeId = modeId;
        apiFarmFilterChoose.aCropName = cropName;
        apiFarmFilterChoose.aCropId = cropId;
        apiFarmFilterChoose.aPlaceProvince = provinceName;
        apiFarmFilterChoose.aPlaceCity = cityName;
        apiFarmFilterChoose.aPlaceArea = areaName;
        apiFarmFilterChoose.aPlaceAddress = address;
        apiFarmFilterChoose.aGroupId = groupId;
        apiFarmFilterChoose.aSearchName = searchName;
        apiFarmFilterChoose.aPlaceOldCity = oldCity;
        apiFarmFilterChoose.aOwnerName = ownerFilter;


        // A local Gson that hides the field for the rest of this method. It only turns the
        // snapshot into JSON.
        Gson gson = new Gson();
        String json  = gson.toJson(apiFarmFilterChoose);
        kvStore.encode("filter_choose", json);

        call.enqueue(new Callback<ApiGetFarms>() {
            @Override
            public void onResponse(Call<ApiGetFarms> call, Response<ApiGetFarms> response) {
                if (response.body() != null) {
                    if (response.body().getCode() == 1) {
                        // Outside selection, or when reloadOnShow is set, the browse layout is
                        // shown. During selection the layout is left alone so the user's selection
                        // view stays.
                        if(!mapMode||reloadOnShow) {
                            addPlotLayout.setVisibility(View.VISIBLE);
                            listLayout.setVisibility(View.VISIBLE);
                            searchLayout.setVisibility(View.GONE);
                            farmRecycler.setVisibility(View.VISIBLE);
                            loadingLayout.setVisibility(View.GONE);
                            filterOverlay.setVisibility(View.GONE);
                            countLayout.setVisibility(View.VISIBLE);
                        }
                        // farms is emptied before the size check, so an empty result leaves no
                        // stale rows behind.
                        farms.clear();
                        if (response.body().getData().size() != 0) {
                            // Example: area_num values 1000 and 333.4 sum to 1333.4. The label
                            // then shows 1333.4 × 0.0015 = 2.0001, formatted as "2.00".
                            totalArea = 0.0;
                            for (int i = 0; i < response.body().getData().size(); i++) {
                                farms.add(response.body().getData().get(i));
                                // 计算总面积
                                double v = Double.valueOf(response.body().getData().get(i).getArea_num());
                                totalArea += v;
                            }
                            farmCountText.setText(farms.size() + "");
                            areaText.setText(decimalFormat.format(totalArea * 0.0015));
                            // Caching comes before showFarms because showFarms rebuilds farms,
                            // farmIds, the count, the area and the adapter from this JSON.
                            String s = FarmServiceListPageActivity.this.gson.toJson(farms);
                            kvStore.encode("FarmService_getFarms", s);
                            showFarms();
                        }else{
                            // Empty result: shows the empty overlay, hides the list and the count
                            // bar, and leaves selection mode.
                            loadingLayout.setVisibility(View.GONE);
                            filterOverlay.setVisibility(View.VISIBLE);
                            farmRecycler.setVisibility(View.GONE);
                            addPlotLayout.setVisibility(View.VISIBLE);
                            countLayout.setVisibility(View.GONE);
                            mapToggleText.setText("地图");
                            mapModeLayout.setVisibility(View.GONE);
                            if(!(farms.size() == 0)){
                                farmAdapter.setSelectable(true);
                                farmAdapter.notifyDataSetChanged();
                            }
                            selectText.setVisibility(View.GONE);
                            chooseText.setVisibility(View.GONE);
                            searchLayout.setVisibility(View.GONE);
                            addPlotLayout.setVisibility(View.VISIBLE);
                            mapLayout.setVisibility(View.VISIBLE);
                            listLayout.setVisibility(View.VISIBLE);
                            mapMode = false;
                            reloadOnShow= true;
                        }
                    }else {
                        // Any other result code gets the same empty-state layout and leaves
                        // selection mode.
                        loadingLayout.setVisibility(View.GONE);
                        filterOverlay.setVisibility(View.VISIBLE);
                        farmRecycler.setVisibility(View.GONE);
                        addPlotLayout.setVisibility(View.VISIBLE);
                        countLayout.setVisibility(View.GONE);
                        mapToggleText.setText("地图");
                        mapModeLayout.setVisibility(View.GONE);
                        if(!(farms.size() == 0)){
                            farmAdapter.setSelectable(true);
                            farmAdapter.notifyDataSetChanged();
                        }
                        selectText.setVisibility(View.GONE);
                        chooseText.setVisibility(View.GONE);
                        searchLayout.setVisibility(View.GONE);
                        addPlotLayout.setVisibility(View.VISIBLE);
                        mapLayout.setVisibility(View.VISIBLE);
                        listLayout.setVisibility(View.VISIBLE);
                        mapMode = false;
                        reloadOnShow= true;
                    }
                }
            }

            @Override
            public void onFailure(Call<ApiGetFarms> call, Throwable t) {
            }
        });
    }

    /**
     * Cached list JSON as last read. onResume reads it again to decide whether the reload shows
     * the loading overlay.
     */
    public String farmsJson ;

    /**
     * 显示农田列表
     * 该方法用于从本地获取农田数据并在UI上显示，同时更新农田数量和总面积统计信息。
     */
    public void showFarms() {
        // 本地获取农田列表数据的Json格式
        farmsJson = kvStore.decodeString("FarmService_getFarms", "");
        // 如果本地农田数据不为空
        if (!farmsJson.equals("")) {
            // TypeToken carries the generic type List<DataBean>. Without it, Gson could not tell
            // what element type the list holds.
            List<ApiGetFarms.DataBean> farmDataBeans = gson.fromJson(farmsJson, new TypeToken<List<ApiGetFarms.DataBean>>() {
            }.getType());
            // 如果已有农田数据，先清空列表
            if (farms.size() > 0) {
                farms.clear();
            }
            // 清空农田ID列表
            if (farmIds.size() > 0) {
                farmIds.clear();
            }

            // 将获取到的农田数据和ID添加到列表中
            for (int i = 0; i < farmDataBeans.size(); i++) {
                farms.add(farmDataBeans.get(i));
                farmIds.add(farmDataBeans.get(i).getId());
            }
            // 保存农田总数到本地
            kvStore.encode("getFarmsInfo_count_farm", farms.size() + "");

            if(!mapMode||reloadOnShow) {
                countLayout.setVisibility(View.VISIBLE);
            }

            // The count and area are worked out again from the cached rows, so they match the list
            // even when called from deleteFarms or onResume.
            farmCountText.setText(farms.size() + "");

            totalArea = 0.0;
            for (int i = 0; i < farms.size(); i++) {
                double v = Double.valueOf(farms.get(i).getArea_num());
                totalArea += v;
            }
            areaText.setVisibility(View.VISIBLE);
            areaText.setText(decimalFormat.format(totalArea*0.0015));


            // 如果农田适配器为空，则创建新的适配器并设置到RecyclerView
            if (farmAdapter == null) {
                farmAdapter = new MyFarmServiceListPageAdapter(farms, context);
                farmRecycler.setAdapter(farmAdapter);
            } else {
                // 如果农田适配器已存在，则刷新列表
                if(!mapMode||reloadOnShow) {
                    farmAdapter.setSelectable(true);
                }
                farmAdapter.notifyDataSetChanged();
            }

            // A new selection listener is set on every call. It walks the flags in order. Any
            // unchecked entry shows the empty icon, sets allSelected to true and stops. So the
            // checked icon remains only when every entry is checked, for example [true,true]. An
            // empty list leaves the icon as it is.
            farmAdapter.setSelectionListener(new MyFarmServiceListPageAdapter.FarmSelectionListener() {
                @Override
                public void onSelectionChanged(List<Boolean> selected) {
                    for (int i = 0; i < selected.size(); i++) {
                        if (selected.get(i)) {
                            toggleIcon.setImageResource(R.drawable.ic_check_selected);
                            allSelected = false;
                        } else if (!selected.get(i)) {
                            toggleIcon.setImageResource(R.drawable.icon_lack_choose);
                            allSelected = true;
                            return;
                        }
                    }
                }
            });

            // A tap opens plot details only when the adapter reports available as true. It passes
            // the tapped id, the full id list and the source tag "serviceMyFarm".
            farmAdapter.setItemCheckListener(new MyFarmServiceListPageAdapter.FarmItemCheckListener() {
                @Override
                public void onItemChecked(int position, boolean available) {
                    if (available) {
                        Intent intent = new Intent(context, FarmServicePlotDetailsActivity.class);
                        intent.putExtra("id", farms.get(position).getId());
                        intent.putStringArrayListExtra("ids", farmIds);
                        intent.putExtra("intent", "serviceMyFarm");
                        startActivity(intent);
                    }
                }
            });

        }
    }

    /**
     * Loads the service home info. On code 1 it stores the service group id as a string, and saves
     * the role both in kvStore under "role_value" and in the role field. The role field decides
     * whether the drawer's sign-in item responds.
     */
    public final void loadHomeInfo() {
        String baseUrl = "https://measure.example";

        Retrofit retrofit = RetrofitFactory.createRetrofit(baseUrl, true);
        FarmApi apiService = retrofit.create(FarmApi.class);
        Call<ApiGetHome> call = apiService.getServiceHomeInfo(apiToken);
        call.enqueue(new Callback<ApiGetHome>() {
            @Override
            public void onResponse(Call<ApiGetHome> call, Response<ApiGetHome> response) {
                if (response.body().code == 1) {
                    serviceGroupId = "" + response.body().data.group_id;
                    kvStore.encode("role_value", response.body().data.role);
                    role = response.body().data.role;
                }
            }

            @Override
            public void onFailure(Call<ApiGetHome> call, Throwable t) {
            }
        });


    }

    /**
     * 启动定位服务
     */
    public void startLocation() {
        // AMap needs the privacy prompt and consent flags set before an AMapLocationClient is
        // built. Otherwise the constructor throws, which the catch below would swallow.
        AMapLocationClient.updatePrivacyShow(this, true, true);
        AMapLocationClient.updatePrivacyAgree(this, true);
        try {
            // Repeated sign-in taps each call this method. Destroying the old client first keeps
            // only one client running.
            if (locationClient != null) {
                locationClient.onDestroy();
            }
            AMapLocationClient mLocationClient = new AMapLocationClient(this);
            locationClient = mLocationClient;
            //初始化定位参数
            AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
            //设置回调监听
            mLocationClient.setLocationListener(new AMapLocationListener() {
                @Override
                public void onLocationChanged(AMapLocation aMapLocation) {
                    // Only a fix with positive accuracy is used. Other callbacks are ignored, and
                    // the client keeps running because setOnceLocation is false.
                    if (aMapLocation.getAccuracy() > 0) {
                        String province = aMapLocation.getProvince();
                        String city = aMapLocation.getCity();
                        // Cuts the city at the first "市", so "X市" becomes "X". Everything from
                        // that character on is dropped.
                        if (city.contains("市")) {
                            city = city.substring(0, city.indexOf("市"));
                        }
                        String district = aMapLocation.getDistrict();
                        kvStore.encode("core_district", district);

                        // The province is written only when it is non-empty, so an empty result
                        // keeps the stored value. The district and city are always written.
                        if (!province.equals("")) {
                            kvStore.encode("core_province", province);
                        }
                        kvStore.encode("core_city", city);
                        kvStore.encode("current_city", aMapLocation.getAddress());
                        kvStore.encode("current_lat", String.valueOf(aMapLocation.getLatitude()));
                        kvStore.encode("current_lng", String.valueOf(aMapLocation.getLongitude()));

                        // signIn reads current_lat, current_lng and current_city from kvStore, so
                        // these values must be written before the call.
                        if (signStatus == 1) {
                            signIn();

                        }
                        // The client stops itself after the first usable fix. Only when it is
                        // still the current client is the field cleared, so a newer client started
                        // meanwhile stays tracked.
                        mLocationClient.stopLocation();
                        mLocationClient.onDestroy();
                        if (locationClient == mLocationClient) {
                            locationClient = null;
                        }
                    }
                }
            });
            //设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            //设置是否只定位一次
            mLocationOption.setOnceLocation(false);
            //给定位客户端对象设置定位参数
            mLocationClient.setLocationOption(mLocationOption);
            //启动定位
            mLocationClient.startLocation();
        } catch (Exception e) {
            // A failure while building or starting the client is only printed. signStatus stays 1,
            // so a later successful startLocation still finishes the pending sign-in.
            e.printStackTrace();
        }
    }

    /**
     * Set by the drawer's sign-in handler. today is built as year-month-day without zero padding.
     * SimpleDateFormat "yyyy-MM-dd" parses a one-digit month or day as well, so comparing with the
     * stored padded or unpadded date works by calendar day.
     */
    public String signDate;
    public String today;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Handles the back key itself by going to task statistics, and returns true so the key
        // counts as handled.
        if (keyCode == KeyEvent.KEYCODE_BACK) {  // 拦截返回键事件
            goToTaskStatistics();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes this activity before the statistics screen is started.
        super.onBackPressed();
        goToTaskStatistics();
    }

    /**
     * position points into groupOptions, which is the same list given to initGroupFilter, so
     * adapter positions and groupOptions indices match. Position 0 is the synthetic "无分组" row with
     * id "0".
     */
    public final void confirmDeleteGroup(int position) {
        DialogHelper helper = new DialogHelper(context);
        View view = helper.showMessageDialog(R.layout.dialog_update_hint
                , R.style.MyDialog, Gravity.CENTER, R.string.dialog_prompt, false);
        TextView txtTitle = (TextView) view.findViewById(R.id.hint_title);
        txtTitle.setText("是否确认删除");
        TextView txtCancel = (TextView) view.findViewById(R.id.btn_update_login);
        view.findViewById(R.id.hint_hint);
        TextView txtConfirm = (TextView) view.findViewById(R.id.btn_update);
        txtCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                helper.dismissDialog();
            }
        });
        txtConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletion only starts after this confirm tap. deleteGroup fetches the groups
                // again when it succeeds.
                deleteGroup(groupOptions.get(position).getId());
                helper.dismissDialog();
            }
        });
    }

    public final boolean hasLocationPermissions() {
        // All four permissions must be granted. If any one is missing, showPermissionDialog is
        // shown instead of starting location.
        return PermissionChecker.checkSelfPermission(this, locationPermissions[0])
                && PermissionChecker.checkSelfPermission(this, locationPermissions[1])
                && PermissionChecker.checkSelfPermission(this, locationPermissions[2])
                && PermissionChecker.checkSelfPermission(this, locationPermissions[3]);
    }

    //签到权限申请对话框
    public void showPermissionDialog() {
        // An explanation dialog comes first. Only its positive button starts the runtime request,
        // and the result goes to onGranted or onDenied.
        final DialogHelper dialogHelper = new DialogHelper(this);
        View view = dialogHelper.showConfigurableDialog(R.layout.item_dialog_permission, Gravity.CENTER, true, true);

        TextView title = view.findViewById(R.id.dialog_per_title);
        Button negativeBtn = view.findViewById(R.id.dialog_per_negative_btn);
        Button positiveBtn = view.findViewById(R.id.dialog_per_positive_btn);

        title.setText(getString(R.string.text_ask_again_title));

        TextView subTitle = view.findViewById(R.id.dialog_per_sub_title);
        subTitle.setText(getString(R.string.text_location));

        negativeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dialogHelper != null) {
                    dialogHelper.dismissDialog();
                }
            }
        });

        positiveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dialogHelper != null) {
                    dialogHelper.dismissDialog();
                }
                // The request covers every entry in locationPermissions and runs when start() is
                // called.
                PermissionRequest request = PermissionHelper.with(FarmServiceListPageActivity.this).runtime().permission(
                        locationPermissions
                );
                request.onGranted(list -> {
                    onGranted(dialogHelper, list);
                });
                request.onDenied(list -> {
                    onDenied(dialogHelper, list);
                });
                request.start();
            }
        });

    }

    /**
     * After a grant, starts location. Because the location callback checks signStatus, a pending
     * sign-in finishes once a usable fix arrives. The toast is shown only while one is pending.
     */
    private void onGranted(DialogHelper dialogHelper, List<String> list) {
        if (dialogHelper != null) {
            dialogHelper.dismissDialog();
        }
        //定位权限
        startLocation();
        if (signStatus == 1) {
            Toast.makeText(this, "权限获取成功，正在签到，请稍后。", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * On denial, only a toast is shown. signStatus is left as it was.
     */
    private void onDenied(DialogHelper dialogHelper, List<String> list) {
        if (dialogHelper != null) {
            dialogHelper.dismissDialog();
        }
        Toast.makeText(FarmServiceListPageActivity.this, "权限获取失败，请到空旷或信号好的地方再次尝试获取！！！", Toast.LENGTH_SHORT).show();
    }

    @SuppressLint({"MissingInflatedId", "LocalSuppress"})
    public final void showPhoneShareDialog(String id, String title) {
        // id is the share token that saveShare returned, not a plot id. title is shown as the
        // dialog heading.
        final View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_share_farm_service_list_view, null, false);
        final Dialog PhoneShareDialog = new Dialog(context);
        PhoneShareDialog.setContentView(dialogView);
        PhoneShareDialog.setCanceledOnTouchOutside(true);
        PhoneShareDialog.setCancelable(false);

        // Set after setContentView and before show: full width, height that wraps the content,
        // centred.
        final Window window = PhoneShareDialog.getWindow();
        final WindowManager.LayoutParams wl = window.getAttributes();
        wl.gravity = Gravity.CENTER;
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(wl);
        PhoneShareDialog.show();

        final TextView hintTitle = dialogView.findViewById(R.id.title_hint);
        final EditText hint = dialogView.findViewById(R.id.hint_phone);
        final TextView confirm = dialogView.findViewById(R.id.phone_share_confirm);
        final TextView cancel = dialogView.findViewById(R.id.phone_share_cancel);
        final TextView confirmText = dialogView.findViewById(R.id.phone_share_error_hint);
        hintTitle.setText(title);

        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String phone = hint.getText().toString();
                // Accepts a non-empty entry of exactly 11 characters and checks nothing else. A
                // 10-character entry shows "手机号有误，请重新输入！" and keeps the dialog open.
                if (!TextUtils.isEmpty(phone) && phone.length() == 11) {
                    String baseUrl = FarmServiceListPageActivity.baseUrl;
                    String apiToken = kvStore.decodeString("api_token", "");
                    Retrofit retrofit = RetrofitFactory.createRetrofit(baseUrl, true);
                    FarmApi farmApi = retrofit.create(FarmApi.class);
                    Call<ApiSaveOtherShare> otherShareCall = farmApi.saveOtherShare(apiToken, id, phone);
                    otherShareCall.enqueue(new Callback<ApiSaveOtherShare>() {
                        @Override
                        public void onResponse(Call<ApiSaveOtherShare> call, Response<ApiSaveOtherShare> response) {

                            // The input dialog closes on any response. The result dialog then maps
                            // codes 1, 2, 4, 5 and 6 to their messages, and any other code leaves
                            // the layout's default title.
                            PhoneShareDialog.dismiss();
                            final DialogHelper dialogHelper = new DialogHelper(context);
                            View messageDialog = dialogHelper.showMessageDialog(
                                    R.layout.dialog_update_hint
                                    , R.style.MyDialog, Gravity.CENTER, R.string.dialog_prompt, false);
                            TextView hintTitle = messageDialog.findViewById(R.id.hint_title);
                            if (response.body().getCode() == 1) {
                                hintTitle.setText("分享成功!!!");
                            } else if (response.body().getCode() == 2) {
                                hintTitle.setText("分享失败!!!");
                            } else if (response.body().getCode() == 4) {
                                hintTitle.setText("不存在这个分享!!!");
                            } else if (response.body().getCode() == 5) {
                                hintTitle.setText("已分享过!!!");
                            } else if (response.body().getCode() == 6) {
                                hintTitle.setText("分享失败,手机号错误!!!");
                            }

                            TextView loginBtn = messageDialog.findViewById(R.id.btn_update_login);
                            loginBtn.setVisibility(View.GONE);
                            View view = messageDialog.findViewById(R.id.hint_hint);
                            view.setVisibility(View.GONE);
                            TextView txtCancel = messageDialog.findViewById(R.id.btn_update);
                            txtCancel.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {

                                    dialogHelper.dismissDialog();

                                }
                            });
                        }

                        @Override
                        public void onFailure(Call<ApiSaveOtherShare> call, Throwable t) {

                        }
                    });

                } else {
                    confirmText.setVisibility(View.VISIBLE);
                    confirmText.setText("手机号有误，请重新输入！");
                }
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PhoneShareDialog.dismiss();
            }
        });
    }

    /**
     * Creates the WeChat API object and registers the app id. The receiver registers the app again
     * whenever the refresh broadcast arrives. onDestroy unregisters the receiver, so this method
     * must have run before onDestroy.
     */
    public final void registerWeChat() {
        // 微信
        wxApi = WXAPIFactory.createWXAPI(this, "your_wechat_app_id", true);
        wxApi.registerApp("your_wechat_app_id");
        wxReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                wxApi.registerApp("_id");
            }
        };

        registerReceiver(wxReceiver, new IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
    }

    /**
     * Asks the server for a share token for the comma-joined ids, then opens the share poster
     * sheet. shareCount is the number of ids: "3,7,9" gives "3", and a single id gives "1".
     */
    public void shareFarms(String shareId){
        loadingLayout.setVisibility(View.VISIBLE);
        loadingText.setText("正在跳转");
        String baseUrl = FarmServiceListPageActivity.baseUrl;
        String apiToken = kvStore.decodeString("api_token", "");
        Retrofit retrofit = RetrofitFactory.createRetrofit(baseUrl, true);
        FarmApi farmApi = retrofit.create(FarmApi.class);
        Call<ApiSaveShare> saveShare = farmApi.saveShare(apiToken, shareId);
        if (shareId.contains(",")) {
            String[] strs = shareId.split(",");
            shareCount = String.valueOf(strs.length);
        } else {
            shareCount = "1";
        }

        saveShare.enqueue(new Callback<ApiSaveShare>() {
            @Override
            public void onResponse(Call<ApiSaveShare> call, Response<ApiSaveShare> response) {
                if (response.body() != null) {
                    if (response.body().getCode() == 1) {
                        Log.d("数量", shareCount + "");
                        // The share-count event is logged only after the server accepts the share.
                        logShareCount("SHARE_FARM_NUM", shareCount);
                        loadingLayout.setVisibility(View.GONE);
                        String share = response.body().getData().getShare();
                        // The share page address is built from the returned share token and later
                        // sent to WeChat by showSharePoster.
                        String url = "https://measure.example/wechat/share?share=" + share;
                        BitmapFactory.decodeResource(getResources(), R.drawable.share_thumb, null);
                        String title = response.body().getData().getTitle();
                        showSharePoster(share, title, response.body().getData(), url);
                        // Clears the check marks once the poster sheet is open.
                        farmAdapter.initCheckedStates();
                    }else {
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

    /**
     * Created in onCreate. All three log methods below call it without a null check.
     */
    public SlsLogger analyticsHelper;

    public void logShareEvent(String event_name, String methodName) {
        // Reads the user id, channel and tracking id with defaults "0", "normal" and "0", so a
        // missing entry still produces a log.
        String id = kvStore.decodeString("user_id", "0");
        String channel = kvStore.decodeString("channel_name", "normal");
        String trackId = kvStore.decodeString("registrationId_not", "0");
        analyticsHelper.sendMethodLog(trackId, id, event_name, methodName, channel);
    }

    public void logShareCount(String keyName, String count) {
        String id = kvStore.decodeString("user_id", "0");
        String channel = kvStore.decodeString("channel_name", "normal");
        String trackId = kvStore.decodeString("registrationId_not", "0");
        // Sends the count as the first value under the fixed event "SHARE_NUM_EVENT", with keyName
        // as the item key.
        analyticsHelper.sendRegisterLog(count, trackId, id, "SHARE_NUM_EVENT", keyName, channel);
    }

    public void logMyFarmShare(String event_name) {
        String id = kvStore.decodeString("user_id", "0");
        String channel = kvStore.decodeString("channel_name", "normal");
        String trackId = kvStore.decodeString("registrationId_not", "0");
        // Sends under the fixed event "SHARE_EVENT" with event_name as the method name, unlike
        // logShareEvent, where the caller picks the event.
        analyticsHelper.sendMethodLog(trackId, id, "SHARE_EVENT", event_name, channel);
    }

    // 初始化省市区筛选
    public final void initPlaceFilter() {
        // 初始化区域数据
        provinces.clear();
        // Rebuilds the province rows from chinaAreas on each open and attaches them to the shared
        // filterRecycler. Tapping a province fills cities, tapping a city fills districts, and
        // tapping a district adds a triple to selectedPlaces. Each level sets its listener again
        // on every tap so it reads the current indices.
        cities.clear();
        districts.clear();
        for (int i = 0; i < chinaAreas.size(); i++) {
            ApiFarmPlaceArea apiFarmPlaceArea = new ApiFarmPlaceArea(chinaAreas.get(i).getName(), false);
            provinces.add(apiFarmPlaceArea);
        }
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        this.filterLayoutManager = layoutManager;
        filterRecycler.setLayoutManager(layoutManager);
        placeAdapter = new MyFarmChoosePlaceAdapter(provinces, this);
        filterRecycler.setAdapter(placeAdapter);
        placeAdapter.setListener(new MyFarmChoosePlaceAdapter.OnPlaceClickListener() {
            @Override
            public void onPlaceClick(int provincePosition) {
                provinceIndex = provincePosition;
                placeName = chinaAreas.get(provinceIndex).getName();
                provinceText.setText(placeName);
                // Picking a province clears the city and district texts and hides the district
                // list until a city is picked.
                cityText.setText("");
                districtText.setText("");
                selectedPlaceLayout.setVisibility(View.VISIBLE);
                cityRecycler.setVisibility(View.VISIBLE);
                districtRecycler.setVisibility(View.INVISIBLE);
                // Single choice: only the tapped row keeps isSelect true.
                for (int i = 0; i < provinces.size(); i++) {
                    if (i == provinceIndex) {
                        provinces.get(i).isSelect = true;
                    } else {
                        provinces.get(i).isSelect = false;
                    }
                }
                placeAdapter.notifyDataSetChanged();
                cities.clear();
                // Cities come from chinaAreas[provinceIndex].getArea(), so provinceIndex must be
                // valid here.
                for (int i = 0; i < chinaAreas.get(provinceIndex).getArea().size(); i++) {
                    ApiFarmPlaceArea apiFarmPlaceArea = new ApiFarmPlaceArea(chinaAreas.get(provinceIndex).getArea().get(i).getName(), false);
                    cities.add(apiFarmPlaceArea);
                }
                // The city adapter is created once and keeps the same cities list. Later taps
                // clear and refill that list, then notify.
                if (cityAdapter == null) {
                    LinearLayoutManager layoutManager = new LinearLayoutManager(FarmServiceListPageActivity.this);
                    cityRecycler.setLayoutManager(layoutManager);
                    cityAdapter = new MyFarmChooseCityAdapter(cities, FarmServiceListPageActivity.this);
                    cityRecycler.setAdapter(cityAdapter);
                } else {
                    cityAdapter.notifyDataSetChanged();
                }
                cityAdapter.setListener(new MyFarmChooseCityAdapter.OnCityClickListener() {
                    @Override
                    public void onCityClick(int cityPosition) {
                        cityIndex = cityPosition;
                        selectedCityName = chinaAreas.get(provinceIndex).getArea().get(cityIndex).getName();
                        cityText.setText(selectedCityName);
                        districtText.setText("");
                        districtRecycler.setVisibility(View.VISIBLE);
                        for (int i = 0; i < cities.size(); i++) {
                            if (i == cityIndex) {
                                cities.get(i).isSelect = true;
                            } else {
                                cities.get(i).isSelect = false;
                            }
                        }
                        cityAdapter.notifyDataSetChanged();
                        districts.clear();
                        // District entries are plain name strings, so each string is wrapped in a
                        // row directly.
                        for (int i = 0; i < chinaAreas.get(provinceIndex).getArea().get(cityIndex).getArea().size(); i++) {
                            ApiFarmPlaceArea apiFarmPlaceArea = new ApiFarmPlaceArea(chinaAreas.get(provinceIndex).getArea().get(cityIndex).getArea().get(i), false);
                            districts.add(apiFarmPlaceArea);
                        }
                        if (districtAdapter == null) {
                            LinearLayoutManager layoutManager = new LinearLayoutManager(FarmServiceListPageActivity.this);
                            districtRecycler.setLayoutManager(layoutManager);
                            districtAdapter = new MyFarmChooseQuAdapter(districts, FarmServiceListPageActivity.this);
                            districtRecycler.setAdapter(districtAdapter);
                        } else {
                            districtAdapter.notifyDataSetChanged();
                        }
                        districtAdapter.setListener(new MyFarmChooseQuAdapter.QuClickListener() {
                            @Override
                            public void onQuClick(int districtPosition) {
                                areaIndex = districtPosition;
                                selectedAreaName = chinaAreas.get(provinceIndex).getArea().get(cityIndex).getArea().get(areaIndex);
                                districtText.setText("");
                                districtText.setText(selectedAreaName);
                                for (int i = 0; i < districts.size(); i++) {
                                    if (i == areaIndex) {
                                        districts.get(i).isSelect = true;
                                    } else {
                                        districts.get(i).isSelect = false;
                                    }
                                }
                                districtAdapter.notifyDataSetChanged();
                                //显示已选中的地区列表
                                ApiFarmPlaceArea apiFarmPlaceArea = new ApiFarmPlaceArea(placeName, selectedCityName, selectedAreaName);
                                if (selectedPlaces.size() == 0) {
                                    selectedPlaces.add(apiFarmPlaceArea);
                                } else {
                                    if (!selectedPlaces.contains(apiFarmPlaceArea)) {
                                        selectedPlaces.add(apiFarmPlaceArea);
                                    }
                                }
                                if (selectedPlaceAdapter == null) {
                                    // Chosen places appear three per row.
                                    GridLayoutManager layoutManager = new GridLayoutManager(FarmServiceListPageActivity.this, 3);
                                    selectedPlaceRecycler.setLayoutManager(layoutManager);
                                    selectedPlaceAdapter = new MyFarmChoosePlaceListAdapter(selectedPlaces, FarmServiceListPageActivity.this);
                                    selectedPlaceRecycler.setAdapter(selectedPlaceAdapter);
                                } else {
                                    selectedPlaceAdapter.notifyDataSetChanged();
                                }
                                selectedPlaceAdapter.setListener(new MyFarmChoosePlaceListAdapter.PlaceClickListener() {
                                    @Override
                                    public void onPlaceClick(int placePosition) {
                                        // Tapping a chip removes it by adapter position. This only
                                        // changes the grid and not the place texts used by
                                        // choosePlaceFast.
                                        selectedPlaces.remove(placePosition);
                                        selectedPlaceAdapter.notifyDataSetChanged();
                                    }
                                });
                            }
                        });
                    }
                });
            }
        });
    }

    public void farmAll(View v) {
        // Resets every filter field, tab text, arrow and panel, saves an empty snapshot, and
        // reloads with the overlay. The owner filter and its tab are not touched.
        filterMode = 1;
        allGroupsSelected = false;
        selectedModes.clear();
        selectedCrops.clear();
        selectedPlaces.clear();
        provinces.clear();
        cities.clear();
        districts.clear();
        provinceName = "";
        cityName = "";
        areaName = "";
        provinceText.setText("");
        cityText.setText("");
        districtText.setText("");
        modeText.setText("模式");
        cropText.setText("作物");
        placeText.setText("位置");
        // With selectedGroups empty and allGroupsSelected false, the next farmGroup opening
        // selects every group again by default.
        selectedGroups.clear();
        farmRecycler.setVisibility(View.VISIBLE);
        selectedPlaceLayout.setVisibility(View.GONE);
        selectedPlaceRecycler.setVisibility(View.GONE);
        // 重置所有选项的选中状态
        for (int i = 0; i < modeOptions.size(); i++) {
            modeOptions.get(i).isChoose = false;
        }
        for (int i = 0; i < cropOptions.size(); i++) {
            cropOptions.get(i).isChoose = false;
        }
        for (int i = 0; i < ownerOptions.size(); i++) {
            ownerOptions.get(i).isChoose = false;
        }
        for (int i = 0; i < groupOptions.size(); i++) {
            groupOptions.get(i).isChoose = false;
        }
        if (modeAdapter != null) {
            modeAdapter.notifyDataSetChanged();
        }
        if (groupAdapter != null) {
            groupAdapter.notifyDataSetChanged();
        }
        // 更新标签颜色和箭头状态
        allTabText.setTextColor(Color.parseColor("#333333"));
        modeText.setTextColor(Color.parseColor("#999999"));
        cropText.setTextColor(Color.parseColor("#999999"));
        placeText.setTextColor(Color.parseColor("#999999"));
        groupTab.setTextColor(Color.parseColor("#999999"));
        modeArrow.setSelected(false);
        cropArrow.setSelected(false);
        placeArrow.setSelected(false);
        groupArrow.setSelected(false);

        filterPanel.setVisibility(View.GONE);
        placeSubLayout.setVisibility(View.GONE);
        cityRecycler.setVisibility(View.GONE);
        districtRecycler.setVisibility(View.GONE);
        placeFilterLayout.setVisibility(View.GONE);
        // 清空筛选条件
        modeId = "";
        modeName = "";
        cropName = "";
        address = "";
        searchName = "";
        groupId = "";
        // 保存重置后的筛选条件到本地
        ApiFarmFilterChoose apiFarmFilterChoose = new ApiFarmFilterChoose();
        apiFarmFilterChoose.aModeName = "";
        apiFarmFilterChoose.aModeId = "";
        apiFarmFilterChoose.aCropName = "";
        apiFarmFilterChoose.aCropId = "";
        apiFarmFilterChoose.aPlaceProvince = "";
        apiFarmFilterChoose.aPlaceCity = "";
        apiFarmFilterChoose.aPlaceArea = "";
        apiFarmFilterChoose.aPlaceAddress = "";
        apiFarmFilterChoose.aGroupId = "";
        apiFarmFilterChoose.aSearchName = "";
        apiFarmFilterChoose.aPlaceOldCity = "";

        Gson gson = new Gson();
        String json  = gson.toJson(apiFarmFilterChoose);
        kvStore.encode("filter_choose", json);
        // 重新加载农田列表
        loadFarms(groupId,true);
    }

    public void farmCrop(View v) {
        // The list is hidden while the empty overlay is showing, so the panel does not sit over
        // both.
        if (filterOverlay.getVisibility() == View.VISIBLE) {
            farmRecycler.setVisibility(View.GONE);
        } else {
            farmRecycler.setVisibility(View.VISIBLE);
        }
        // 如果已在作物筛选且箭头已选中，则切换为关闭状态
        if (filterMode == 3 && cropArrow.isSelected()) {
            cropArrow.setSelected(false);
            filterPanel.setVisibility(View.GONE);
            return;
        }
        filterMode = 3;
        selectedPlaceLayout.setVisibility(View.GONE);
        // The crop panel reuses the shared single-choice list in initFilterAdapter, with mode 3.
        initFilterAdapter(cropOptions, filterMode);
        allTabText.setTextColor(Color.parseColor("#999999"));
        modeText.setTextColor(Color.parseColor("#999999"));
        cropText.setTextColor(Color.parseColor("#333333"));
        placeText.setTextColor(Color.parseColor("#999999"));
        groupTab.setTextColor(Color.parseColor("#999999"));
        modeArrow.setSelected(false);
        cropArrow.setSelected(true);
        placeArrow.setSelected(false);
        groupArrow.setSelected(false);
        filterPanel.setVisibility(View.VISIBLE);
        placeSubLayout.setVisibility(View.GONE);
        cityRecycler.setVisibility(View.GONE);
        districtRecycler.setVisibility(View.GONE);
        placeFilterLayout.setVisibility(View.GONE);
    }

    public void farmGroup(View v) {
        if (filterOverlay.getVisibility() == View.VISIBLE) {
            farmRecycler.setVisibility(View.GONE);
        } else {
            farmRecycler.setVisibility(View.VISIBLE);
        }
        // 如果已在分组筛选且箭头已选中，则切换为关闭状态
        if (filterMode == 5 && groupArrow.isSelected()) {
            groupArrow.setSelected(false);
            filterPanel.setVisibility(View.GONE);
            return;
        }
        filterMode = 5;
        selectedPlaceLayout.setVisibility(View.GONE);
        // 默认全选分组
        if (!allGroupsSelected && selectedGroups.size() == 0) {
            for (int i = 0; i < groupOptions.size(); i++) {
                groupOptions.get(i).isChoose = true;
            }
            allGroupsSelected = true;
            selectedGroups.addAll(groupOptions);
        }
        // 更新全选状态
        if (selectedGroups.size() == groupOptions.size()) {
            selectAllCheck.setChecked(true);
        } else {
            selectAllCheck.setChecked(false);
        }
        initGroupFilter(groupOptions);
        allTabText.setTextColor(Color.parseColor("#999999"));
        modeText.setTextColor(Color.parseColor("#999999"));
        cropText.setTextColor(Color.parseColor("#999999"));
        placeText.setTextColor(Color.parseColor("#999999"));
        groupTab.setTextColor(Color.parseColor("#333333"));
        modeArrow.setSelected(false);
        cropArrow.setSelected(false);
        placeArrow.setSelected(false);
        groupArrow.setSelected(true);
        filterPanel.setVisibility(View.VISIBLE);
        // The group panel shows placeSubLayout. Every other panel hides it.
        placeSubLayout.setVisibility(View.VISIBLE);
        cityRecycler.setVisibility(View.GONE);
        districtRecycler.setVisibility(View.GONE);
        placeFilterLayout.setVisibility(View.GONE);
    }
    public void farmMode(View v) {
        if (filterOverlay.getVisibility() == View.VISIBLE) {
            farmRecycler.setVisibility(View.GONE);
        } else {
            farmRecycler.setVisibility(View.VISIBLE);
        }
        // 如果已在模式筛选且箭头已选中，则切换为关闭状态
        if (filterMode == 2 && modeArrow.isSelected()) {
            modeArrow.setSelected(false);
            filterPanel.setVisibility(View.GONE);
            return;
        }
        filterMode = 2;
        selectedPlaceLayout.setVisibility(View.GONE);
        initFilterAdapter(modeOptions, filterMode);
        allTabText.setTextColor(Color.parseColor("#999999"));
        modeText.setTextColor(Color.parseColor("#333333"));
        cropText.setTextColor(Color.parseColor("#999999"));
        placeText.setTextColor(Color.parseColor("#999999"));
        groupTab.setTextColor(Color.parseColor("#999999"));
        modeArrow.setSelected(true);
        cropArrow.setSelected(false);
        placeArrow.setSelected(false);
        groupArrow.setSelected(false);
        filterPanel.setVisibility(View.VISIBLE);
        placeSubLayout.setVisibility(View.GONE);
        cityRecycler.setVisibility(View.GONE);
        districtRecycler.setVisibility(View.GONE);
        placeFilterLayout.setVisibility(View.GONE);

    }

    public void farmOwner(View v) {
        if (filterOverlay.getVisibility() == View.VISIBLE) {
            farmRecycler.setVisibility(View.GONE);
        } else {
            farmRecycler.setVisibility(View.VISIBLE);
        }
        // 如果已在地主筛选且箭头已选中，则切换为关闭状态
        if (filterMode == 7 && ownerArrow.isSelected()) {
            ownerArrow.setSelected(false);
            filterPanel.setVisibility(View.GONE);
            return;
        }
        filterMode = 7;
        selectedPlaceLayout.setVisibility(View.GONE);
        // The owner panel uses ownerList, which already includes the leading "全部" row.
        initFilterAdapter(ownerList, filterMode);
        ownerText.setTextColor(Color.parseColor("#333333"));
        ownerArrow.setSelected(true);
        filterPanel.setVisibility(View.VISIBLE);
        placeSubLayout.setVisibility(View.GONE);
        cityRecycler.setVisibility(View.GONE);
        districtRecycler.setVisibility(View.GONE);
        placeFilterLayout.setVisibility(View.GONE);
    }

    public void farmPlace(View v) {
        cityRecycler.setVisibility(View.INVISIBLE);
        districtRecycler.setVisibility(View.INVISIBLE);
        if (filterOverlay.getVisibility() == View.VISIBLE) {
            farmRecycler.setVisibility(View.GONE);
        } else {
            farmRecycler.setVisibility(View.VISIBLE);
        }
        // 如果已在位置筛选且箭头已选中，则切换为关闭状态
        if (filterMode == 4 && placeArrow.isSelected()) {
            provinceText.setText(provinceName);
            if (TextUtils.isEmpty(cityName)) {
                cityName = oldCity;
            }
            cityText.setText(cityName);
            districtText.setText(areaName);
            placeArrow.setSelected(false);
            filterPanel.setVisibility(View.GONE);
            selectedPlaceLayout.setVisibility(View.GONE);
            cityRecycler.setVisibility(View.GONE);
            districtRecycler.setVisibility(View.GONE);
            return;
        }
        farmRecycler.setVisibility(View.GONE);
        filterMode = 4;
        // Opening rebuilds the province list from chinaAreas, so rows highlighted earlier start
        // unselected again.
        initPlaceFilter();
        allTabText.setTextColor(Color.parseColor("#999999"));
        modeText.setTextColor(Color.parseColor("#999999"));
        cropText.setTextColor(Color.parseColor("#999999"));
        placeText.setTextColor(Color.parseColor("#333333"));
        groupTab.setTextColor(Color.parseColor("#999999"));
        modeArrow.setSelected(false);
        cropArrow.setSelected(false);
        placeArrow.setSelected(true);
        groupArrow.setSelected(false);
        filterPanel.setVisibility(View.VISIBLE);
        // The chosen-place row appears only when a province filter is already applied.
        if (!TextUtils.isEmpty(provinceName)) {
            selectedPlaceLayout.setVisibility(View.VISIBLE);
        } else {
            selectedPlaceLayout.setVisibility(View.GONE);
        }
        placeSubLayout.setVisibility(View.GONE);
        placeFilterLayout.setVisibility(View.VISIBLE);
    }
    public void saveGroup(String name, DialogHelper helper, View view, String group_id, String color) {
        // 调用保存/修改分组的接口
        Call<ApiSetFarmGroup> call = groupApi.setFarmGroup(apiToken, name, group_id, color);
        call.enqueue(new Callback<ApiSetFarmGroup>() {
            @Override
            public void onResponse(Call<ApiSetFarmGroup> call, Response<ApiSetFarmGroup> response) {
                // 提交成功后，重新拉取分组列表
                if (response.body().getCode() == 1) {
                    // On code 1 the editor closes and the groups are fetched again. Any other
                    // code, or a network failure, re-enables the button so the user can retry.
                    helper.dismissDialog();
                    loadFarmGroups();
                }else{
                    view.setClickable(true);
                }
            }

            @Override
            public void onFailure(Call<ApiSetFarmGroup> call, Throwable t) {
                // 网络请求失败时，允许再次点击
                view.setClickable(true);
            }
        });
    }

    // 收到新增地块的消息后刷新列表
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getUpdateAddPlotData(String message) {
        // EventBus delivers this on the main thread. Any String event that contains
        // "update_add_plot" reloads the list with the overlay.
        if (message.contains("update_add_plot")) {
            loadFarms(groupId,true);
        }
    }

    public void groupADD(View v) {
        boolean is1 = true;
        // Opens the editor in create mode with empty name, id and colour, so groupColor starts as
        // null.
        showGroupEditDialog("创建新分组", "", "", is1, "");
    }
    public void groupChooseAll(View v) {
        // Toggles based on allGroupsSelected, not on what is chosen at the moment. selectedGroups
        // is cleared first and refilled only when selecting all. groupAdapter must exist, which
        // initGroupFilter makes sure of.
        selectedGroups.clear();
        // 切换全选状态
        if (allGroupsSelected) {
            // 取消全选
            for (int i = 0; i < groupOptions.size(); i++) {
                groupOptions.get(i).isChoose = false;
            }
            allGroupsSelected = false;
            selectAllCheck.setChecked(false);
        } else {
            // 全选
            for (int i = 0; i < groupOptions.size(); i++) {
                groupOptions.get(i).isChoose = true;
            }
            allGroupsSelected = true;
            selectAllCheck.setChecked(true);
            selectedGroups.addAll(groupOptions);
        }
        groupAdapter.notifyDataSetChanged();
    }
    public void groupChooseGroup(View v) {
        // 检查是否选择了分组
        if (selectedGroups.size() == 0) {
            Toast.makeText(this, "请选择分组", Toast.LENGTH_SHORT).show();
            return;
        }
        // 如果选择了所有分组，不使用 group_id 参数
        if (groupOptions.size() == selectedGroups.size()) {
            groupId = "";
        } else {
            // 将选中的分组 ID 用逗号连接
            StringBuffer stringBuffer = new StringBuffer();
            for (int i = 0; i < selectedGroups.size(); i++) {
                stringBuffer.append(selectedGroups.get(i).getId());
                stringBuffer.append(",");
            }
            groupId = stringBuffer.substring(0, stringBuffer.length() - 1).toString();
        }
        // 隐藏筛选面板并加载筛选后的农田
        filterPanel.setVisibility(View.GONE);
        groupArrow.setSelected(false);
        loadFarms(groupId, true);
    }
    public void deleteGroup(String id) {

        // On code 1 the groups are fetched again, which rebuilds the group panel. Other codes and
        // failures change nothing.
        Call<ApiSetFarmGroupDel> call = groupApi.deleteFarmGroup(apiToken, id);
        call.enqueue(new Callback<ApiSetFarmGroupDel>() {
            @Override
            public void onResponse(Call<ApiSetFarmGroupDel> call, Response<ApiSetFarmGroupDel> response) {
                // 删除成功后，重新拉取分组列表
                if (response.body().getCode() == 1) {
                    loadFarmGroups();
                }
            }
            @Override
            public void onFailure(Call<ApiSetFarmGroupDel> call, Throwable t) {
            }
        });
    }
    public void hideChoose(View v) {
        // Closes the panel and flips the arrow of the current mode. Modes 1 and 7 leave the arrows
        // as they are.
        filterPanel.setVisibility(View.GONE);
        if (filterMode == 2) {
            modeArrow.setSelected(!modeArrow.isSelected());
        } else if (filterMode == 3) {
            cropArrow.setSelected(!cropArrow.isSelected());
        } else if (filterMode == 4) {
            placeArrow.setSelected(!placeArrow.isSelected());
        } else if (filterMode == 5) {
            groupArrow.setSelected(!groupArrow.isSelected());
        }
    }
    public void choosePlaceFast(View v) {
        // The place tab shows the last province tapped, or "位置" if none was tapped.
        if (TextUtils.isEmpty(placeName)) {
            placeText.setText("位置");
        } else {
            placeText.setText(placeName);
        }
        provinceName = provinceText.getText().toString();
        cityName = cityText.getText().toString();
        areaName = districtText.getText().toString();
        // Example: city "X城区" goes to oldCity and cityName becomes "", so address is province + ""
        // + district.
        if(!TextUtils.isEmpty(cityName)){
            if(cityName.contains("城区")||cityName.contains("郊县")){
                oldCity = cityName;
                cityName = "";
            }
        }
        address = provinceName + cityName + areaName;
        placeArrow.setSelected(false);
        filterPanel.setVisibility(View.GONE);
        loadFarms(groupId,true);
    }

    public void choosePlaceReset(View v) {
        // Clears the texts, names and province highlights, and hides the lower lists. It does not
        // reload or change address, so the old filter stays in effect until the next apply.
        placeText.setText("位置");
        provinceText.setText("");
        cityText.setText("");
        districtText.setText("");
        placeName = "";
        selectedCityName = "";
        selectedAreaName = "";
        provinceName = "";
        cityName = "";
        areaName = "";
        for (int i = 0; i < provinces.size(); i++) {
            provinces.get(i).isSelect = false;
        }
        placeAdapter.notifyDataSetChanged();
        cityRecycler.setVisibility(View.INVISIBLE);
        districtRecycler.setVisibility(View.INVISIBLE);
    }

    public MyFarmChooseGroupAdapter groupAdapter;

    /**
     * Makes a new group adapter on the shared filterRecycler on every call. It then copies
     * isChoose from selectedGroups to the rows with the same id. Entries built by restoreFilters
     * carry only an id and true, so a saved choice comes back once the groups load.
     */
    public final void initGroupFilter(List<ApiGetFarmGroupList.DataBean> groups) {

        // 设置 RecyclerView 的布局管理器
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        this.groupLayoutManager = layoutManager;
        filterRecycler.setLayoutManager(layoutManager);

        // 创建适配器
        groupAdapter = new MyFarmChooseGroupAdapter(groups, this);
        filterRecycler.setAdapter(groupAdapter);

        if (!(selectedGroups == null)) {
            if (selectedGroups.size() != 0) {
                for (int i = 0; i < groups.size(); i++) {
                    for (int i1 = 0; i1 < selectedGroups.size(); i1++) {
                        if (groups.get(i).getId().equals(selectedGroups.get(i1).getId()) || Objects.equals(groups.get(i).getId(), selectedGroups.get(i1).getId())) {
                            groups.get(i).isChoose = selectedGroups.get(i1).isChoose;
                        }
                    }
                }
            }
        }
        groupAdapter.notifyDataSetChanged();

        // 设置适配器监听器
        groupAdapter.setListener(new MyFarmChooseGroupAdapter.OnGroupActionListener() {
            @Override
            public void onItemChoose(int position, boolean isChoose) {
                // selectedGroups changes only while the group panel is the current mode. The row's
                // own flag is updated in every case.
                if (isChoose) {
                    if (filterMode == 5) {
                        selectedGroups.add(groups.get(position));
                    }
                } else {
                    if (filterMode == 5) {
                        // remove() finds the entry with DataBean.equals. Entries added by
                        // restoreFilters are different objects from the rows in groups.
                        selectedGroups.remove(groups.get(position));
                    }
                }
                groups.get(position).isChoose = isChoose;
                // 更新全选状态
                if (selectedGroups.size() == groupOptions.size()) {
                    selectAllCheck.setChecked(true);
                }else{
                    selectAllCheck.setChecked(false);
                }
                groupAdapter.notifyDataSetChanged();
            }

            @Override
            public void onEdit(int position) {
                // Opens the editor in edit mode with the row's name, id and colour from
                // groupOptions, which shares positions with the adapter.
                showGroupEditDialog("分组编辑", groupOptions.get(position).getName(), groupOptions.get(position).getId(), false, groupOptions.get(position).getColor());
            }
            @Override
            public void onDelete(int position) {
                confirmDeleteGroup(position);
            }
        });

    }

    /**
     * Binds views and click handlers, then hides the list controls. onResume shows them again. It
     * must run after kvStore, apiToken and identity are set, because initDrawerMenu and the
     * identity check read them.
     */
    public void initView() {
        countLayout = (LinearLayout) findViewById(R.id.my_farm_massif_area);
        selectText = findViewById(R.id.select_text_msg);
        selectText.setOnClickListener(this);
        loadingText = findViewById(R.id.loading_hint);
        loadingLayout = findViewById(R.id.loading_layout);
        filterOverlay = findViewById(R.id.filter_panel_overlay);
        backLayout = (ConstraintLayout) findViewById(R.id.left_back_layout);
        searchLayout = (ConstraintLayout) findViewById(R.id.left_search_layout);
        mapModeLayout = (ConstraintLayout) findViewById(R.id.map_mode_layout);
        selectLayout = (ConstraintLayout) findViewById(R.id.select_layout);
        mapEntryText = findViewById(R.id.create_btn_sub_map_create_layout2);
        mapEntryText.setOnClickListener(this);
        mapEntryText2 = findViewById(R.id.create_btn_sub_map_create_layout3);
        mapEntryText2.setOnClickListener(this);
        mapToggleText = findViewById(R.id.create_btn_sub_map);
        addPlotLayout = (ConstraintLayout) findViewById(R.id.add_plot_layout);
        listLayout = (ConstraintLayout) findViewById(R.id.choose_list_layout);
        deleteText = findViewById(R.id.customAddressDelete);
        cancelAction = (TextView) findViewById(R.id.cancel_action_2);

        toggleIcon = (ImageView) findViewById(R.id.create_btn_img_map);
        LinearLayout versionThree = (LinearLayout) findViewById(R.id.version_three_back);
        progressLayout = (LinearLayout) findViewById(R.id.erforadd_linear);
        chooseText = (TextView) findViewById(R.id.have_choose_farm);
        farmRecycler = (RecyclerView) findViewById(R.id.my_farm_recycler);
        mapLayout = (ConstraintLayout) findViewById(R.id.select_btn_layout);
        //筛选框
        allTabText = (TextView) findViewById(R.id.filter_all);
        modeText = (TextView) findViewById(R.id.filter_mode);
        cropText = (TextView) findViewById(R.id.filter_crop);
        ownerText = (TextView) findViewById(R.id.filter_owner);
        ownerArrow = (ImageView) findViewById(R.id.filter_black_owner);
        placeText = (TextView) findViewById(R.id.filter_black_text_place);
        groupTab = (TextView) findViewById(R.id.filter_place);
        modeArrow = (ImageView) findViewById(R.id.filter_black_mode);
        cropArrow = (ImageView) findViewById(R.id.filter_black_crop);
        placeArrow = (ImageView) findViewById(R.id.filter_black_place);
        groupArrow = (ImageView) findViewById(R.id.filter_black_place_arrow);
        filterPanel = (LinearLayout) findViewById(R.id.filter_panel);
        filterRecycler = (RecyclerView) findViewById(R.id.filter_recycler_mode);
        cityRecycler = (RecyclerView) findViewById(R.id.filter_recycler_place);
        districtRecycler = (RecyclerView) findViewById(R.id.filter_recycler_place_qu);
        placeSubLayout = (LinearLayout) findViewById(R.id.place_sublayout);
        placeFilterLayout = (LinearLayout) findViewById(R.id.filter_panel_selected_farm_layout);
        provinceText = (TextView) findViewById(R.id.place_province);
        cityText = (TextView) findViewById(R.id.place_city);
        districtText = (TextView) findViewById(R.id.place_district);
        selectedPlaceRecycler = (RecyclerView) findViewById(R.id.my_farm_choose_place_recycler);
        selectedPlaceLayout = (LinearLayout) findViewById(R.id.my_farm_choose_place_recycler_layout);
        selectAllCheck = (RadioButton) findViewById(R.id.filter_panel_selected_farm_check);
        mapLayout.setOnClickListener(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        farmRecycler.setLayoutManager(layoutManager);
        backLayout.setOnClickListener(this);
        mapModeLayout.setOnClickListener(this);
        selectLayout.setOnClickListener(this);
        addPlotLayout.setOnClickListener(this);
        listLayout.setOnClickListener(this);
        deleteText.setOnClickListener(this);
        chooseText.setOnClickListener(this);
        // The list, its controls and the count bar start hidden. onResume and loadFarms make them
        // visible.
        addPlotLayout.setVisibility(View.GONE);
        listLayout.setVisibility(View.GONE);
        selectLayout.setVisibility(View.GONE);
        searchLayout.setVisibility(View.GONE);
        farmRecycler.setVisibility(View.GONE);
        countLayout.setVisibility(View.GONE);
        farmCountText = (TextView) findViewById(R.id.fangshu_text);
        areaText = (TextView) findViewById(R.id.area_text);
        initDrawerMenu();

        versionThree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // allSelected true means select every plot. Otherwise all checks are cleared. The
                // flag flips either way.
                if (allSelected) {
                    toggleIcon.setImageResource(R.drawable.ic_check_selected);
                    farmAdapter.selectAll();
                    allSelected = false;
                } else if (!allSelected) {
                    toggleIcon.setImageResource(R.drawable.icon_lack_choose);
                    farmAdapter.initCheckedStates();
                    allSelected = true;

                }
                farmAdapter.notifyDataSetChanged();
            }
        });


        launchIntent = getIntent();
        // Example: a stored count of "4" with the "shenfenpanduan" extra true gives 5. With an
        // empty identity, 5 or more shows the identity dialog.
        int num = Integer.valueOf(kvStore.decodeString("getFarmsInfo_count_farm", "0"));
        hasShenfen = launchIntent.getBooleanExtra("shenfenpanduan", false);
        if (hasShenfen) {
            num = num + 1;
        }
        if (hasShenfen && ((identity == null) || (identity.equals("")))) {
            if (num >= 5) {
                IdentityDialog identityDialog = new IdentityDialog();
                identityDialog.showIdentityDialog(context, null, false);
            }
        }
    }
    /**
     * Leaves selection mode and returns the controls to browse mode. The adapter is touched only
     * when there are plots.
     */
    public void switchToListMode() {
        progressLayout.setVisibility(View.VISIBLE);
        mapToggleText.setText("地图");
        mapModeLayout.setVisibility(View.GONE);
        if (!(farms.size() == 0)) {
            farmAdapter.setSelectable(true);
            farmAdapter.notifyDataSetChanged();
        }
        searchLayout.setVisibility(View.GONE);
        addPlotLayout.setVisibility(View.VISIBLE);
        listLayout.setVisibility(View.VISIBLE);
        mapLayout.setVisibility(View.VISIBLE);
        mapMode = false;
        reloadOnShow = true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only request 20, from the batch-filter screen, and only when the result code is
        // not 10. It then returns to browse mode, clears the checks and reloads with an empty
        // group argument.
        if (resultCode != 10) {
            if (requestCode == 20) {
                farmAdapter.setSelectable(true);
                farmAdapter.notifyDataSetChanged();
                searchLayout.setVisibility(View.GONE);
                addPlotLayout.setVisibility(View.VISIBLE);
                listLayout.setVisibility(View.VISIBLE);
                mapLayout.setVisibility(View.VISIBLE);
                mapMode = false;
                reloadOnShow = true;
                if (farmAdapter != null) {
                    farmAdapter.initCheckedStates();
                }
                loadFarms("",true);
            }
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_plot_layout: {
                Intent intent = new Intent(this, FarmServiceListMapPageActivity.class);
                intent.putExtra("list_jump", "list_page");
                startActivity(intent);
                break;
            }
            // Enters or leaves the delete selection. When entering, the delete and cancel actions
            // are shown and the share and filter actions are hidden. When already in selection, it
            // returns to browse.
            case R.id.choose_list_layout: {
                deleteText.setVisibility(View.VISIBLE);
                cancelAction.setVisibility(View.VISIBLE);
                // inSelectMode is read once, so the mode set in the first branch is not seen by
                // the second check.
                boolean inSelectMode = mapMode;
                if (inSelectMode) {
                    mapToggleText.setText("地图");
                    mapModeLayout.setVisibility(View.GONE);
                    if (!(farms.size() == 0)) {
                        farmAdapter.setSelectable(true);
                        farmAdapter.notifyDataSetChanged();
                    }
                    selectText.setVisibility(View.GONE);
                    chooseText.setVisibility(View.GONE);
                    searchLayout.setVisibility(View.GONE);
                    addPlotLayout.setVisibility(View.VISIBLE);
                    mapLayout.setVisibility(View.VISIBLE);
                    listLayout.setVisibility(View.VISIBLE);
                    mapMode = false;
                    reloadOnShow = true;
                    break;
                }
                if (!inSelectMode) {
                    mapToggleText.setText("取消");
                    mapModeLayout.setVisibility(View.VISIBLE);
                    if (!(farms.size() == 0)) {
                        farmAdapter.setSelectable(false);
                        farmAdapter.initCheckedStates();
                        farmAdapter.notifyDataSetChanged();
                    }
                    selectText.setVisibility(View.GONE);
                    chooseText.setVisibility(View.GONE);
                    toggleIcon.setImageResource(R.drawable.icon_lack_choose);
                    searchLayout.setVisibility(View.VISIBLE);
                    addPlotLayout.setVisibility(View.GONE);
                    mapLayout.setVisibility(View.GONE);
                    listLayout.setVisibility(View.GONE);
                    selectLayout.setVisibility(View.GONE);
                    mapMode = true;
                    reloadOnShow = false;
                }
                break;
            }
            case R.id.customAddressDelete: {
                deleteText.setVisibility(View.VISIBLE);
                DialogHelper helper = new DialogHelper(this.context);
                View view = helper.showMessageDialog(R.layout.dialog_update_hint
                        , R.style.MyDialog, Gravity.CENTER, R.string.dialog_prompt, false);
                TextView txtTitle = (TextView) view.findViewById(R.id.hint_title);
                txtTitle.setText("是否确认删除");
                TextView txtCancel = (TextView) view.findViewById(R.id.btn_update_login);
                view.findViewById(R.id.hint_hint);
                TextView txtConfirm = (TextView) view.findViewById(R.id.btn_update);
                txtCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        helper.dismissDialog();
                    }
                });
                // Confirm is disabled while the ids are checked, and enabled again when nothing is
                // chosen, so one tap cannot start two deletes.
                txtConfirm.setClickable(true);
                txtConfirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        txtConfirm.setClickable(false);
                        // getSelectedIds returns the checked ids joined by commas, or "" when none
                        // is checked.
                        String id = farmAdapter.getSelectedIds();
                        if (!id.equals("")) {
                            helper.dismissDialog();
                            deleteFarms(id);
                        } else {
                            txtConfirm.setClickable(true);
                            Toast.makeText(context, "请选择要删除的地块", Toast.LENGTH_LONG).show();
                        }
                    }
                });
                break;
            }
            // Enters the share and batch-filter selection: the select and choose texts are shown
            // and the delete text is hidden. Does nothing if selection is already active.
            case R.id.select_layout:
                progressLayout.setVisibility(View.VISIBLE);
                if (!mapMode) {
                    mapToggleText.setText("取消");
                    mapModeLayout.setVisibility(View.VISIBLE);
                    if (!(farms.size() == 0)) {
                        farmAdapter.setSelectable(false);
                        farmAdapter.initCheckedStates();
                        farmAdapter.notifyDataSetChanged();
                    }
                    selectText.setVisibility(View.VISIBLE);
                    chooseText.setVisibility(View.VISIBLE);
                    toggleIcon.setImageResource(R.drawable.icon_lack_choose);
                    searchLayout.setVisibility(View.VISIBLE);
                    addPlotLayout.setVisibility(View.GONE);
                    listLayout.setVisibility(View.GONE);
                    deleteText.setVisibility(View.GONE);
                    selectLayout.setVisibility(View.GONE);
                    mapLayout.setVisibility(View.GONE);
                    mapMode = true;
                    reloadOnShow = false;
                }
                break;
            case R.id.left_back_layout: {
                // Without a "list_jump" extra it goes home and clears the task. With "jsWeb" it
                // opens the web view page. Any other value does nothing.
                String stringExtra = getIntent().getStringExtra("list_jump");
                if (stringExtra == null) {
                    Intent intent = new Intent(this.context, HomeMenuActivity.class);
                    overridePendingTransition(0, 0);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    finish();
                    break;
                }
                if (stringExtra.equals("jsWeb")) {
                    startActivity(new Intent(this.context, MyJsWebViewActivity.class));
                    finish();
                }
                break;
            }
            case R.id.have_choose_farm: {
                // The gate compares the stored share count and "getNoAd_end". When it returns
                // true, sharing goes ahead. Otherwise NoAd7Activity is opened and the list goes
                // back to browse mode.
                if (HomeMenuActivity.isDateAfterTodayOrLowCount(Integer.parseInt(kvStore.decodeString("getFarmsInfo_share_count", "0")), kvStore.decodeString("getNoAd_end", ""))) {
                    progressLayout.setVisibility(View.VISIBLE);
                    if (farmAdapter != null) {
                        String ids = farmAdapter.getSelectedIds();
                        // Sharing needs at least one checked plot. After the request starts,
                        // selection mode ends.
                        if (ids.length() != 0) {
                            shareFarms(ids);
                            mapToggleText.setText("地图");
                            mapModeLayout.setVisibility(View.GONE);
                            mapMode = false;
                            break;
                        }
                        Toast.makeText(context, "请选择要分享的地块", Toast.LENGTH_LONG).show();
                        break;
                    }
                    Toast.makeText(context, "请先创建地块", Toast.LENGTH_LONG).show();
                    break;
                }
                Intent intentAll = new Intent(context, NoAd7Activity.class);
                intentAll.putExtra("intent", "MyFarm");
                startActivity(intentAll);
                switchToListMode();
                break;
            }
            // Acts only in selection mode. The checked ids go to the batch-filter screen with
            // request code 20, which onActivityResult handles.
            case R.id.select_text_msg:
                if (mapMode) {
                    mapToggleText.setText("地图");
                    mapModeLayout.setVisibility(View.GONE);
                    String selectedIds = farmAdapter.getSelectedIds();
                    if (!selectedIds.equals("")) {
                        Intent intent = new Intent(context, FilterSingleActivity.class);
                        intent.putExtra("massif_ids", selectedIds);
                        overridePendingTransition(0, 0);
                        startActivityForResult(intent, 20);
                        break;
                    }
                    Toast.makeText(context, "请选择地块", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.map_mode_layout:
                switchToListMode();
                break;
            case R.id.select_btn_layout:
                showSearchDialog();
                break;
            case R.id.create_btn_sub_map_create_layout2:
            // Opens the map page with the current filter. A non-empty value in the saved snapshot
            // replaces the matching field before it is passed on, so the map sees the last saved
            // query.
            case R.id.create_btn_sub_map_create_layout3: {
                progressLayout.setVisibility(View.VISIBLE);
                Intent myFarmIntent3 = new Intent(context, FarmServiceListMapPageActivity.class);
                String farmsJson = kvStore.decodeString("filter_choose", "");

                ApiFarmFilterChoose apiFarmFilterChoose = gson.fromJson(farmsJson, ApiFarmFilterChoose.class);
                if (!(apiFarmFilterChoose == null)) {
                    if (!TextUtils.isEmpty(apiFarmFilterChoose.aGroupId)) {
                        groupId = apiFarmFilterChoose.aGroupId;
                    }
                }
                myFarmIntent3.putExtra("farm_group_id", groupId);

                if (!(apiFarmFilterChoose == null)) {
                    if (!TextUtils.isEmpty(apiFarmFilterChoose.aModeId)) {
                        modeId = apiFarmFilterChoose.aModeId;
                    }
                }
                myFarmIntent3.putExtra("choose_mode", modeId);

                if (!(apiFarmFilterChoose == null)) {
                    if (!TextUtils.isEmpty(apiFarmFilterChoose.aCropName)) {
                        cropName = apiFarmFilterChoose.aCropName;
                    }
                }
                myFarmIntent3.putExtra("choose_crop", cropName);

                if (!(apiFarmFilterChoose == null)) {
                    if (!TextUtils.isEmpty(apiFarmFilterChoose.aPlaceAddress)) {
                        address = apiFarmFilterChoose.aPlaceAddress;
                    }
                }
                myFarmIntent3.putExtra("choose_address", address);

                if (!(apiFarmFilterChoose == null)) {
                    if (!TextUtils.isEmpty(apiFarmFilterChoose.aSearchName)) {
                        searchName = apiFarmFilterChoose.aSearchName;
                    }
                }
                myFarmIntent3.putExtra("choose_name", searchName);

                if (!(apiFarmFilterChoose == null)) {
                    if (!TextUtils.isEmpty(apiFarmFilterChoose.aOwnerName)) {
                        ownerFilter = apiFarmFilterChoose.aOwnerName;
                    }
                }
                myFarmIntent3.putExtra("choose_owner", ownerFilter);

                // The map page gets the count label text and the raw area sum, not the
                // 0.0015-scaled figure shown in the label.
                myFarmIntent3.putExtra("massif", farmCountText.getText().toString());
                myFarmIntent3.putExtra("area", "" + totalArea);
                myFarmIntent3.putExtra("list_jump", "jsWeb");
                myFarmIntent3.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(myFarmIntent3);
                finish();
                break;
            }
            default:
                break;
        }
    }

    /**
     * Set in initView from the "shenfenpanduan" extra, which defaults to false.
     */
    public Boolean hasShenfen;

    // 初始化左侧滑动菜单栏
    public final void initDrawerMenu() {
        LinearLayout version_one_back = findViewById(R.id.version_one_back);
        ImageView version_two_img = findViewById(R.id.version_two_img);
        String icon = kvStore.decodeString("avatar", "");
        // Shows the default avatar when there is no stored avatar or no token. Otherwise the
        // rounded image loader is used.
        if ((icon == null || icon.equals("")) || apiToken.equals("")) {
            version_two_img.setImageResource(R.drawable.ic_default_avatar);
        } else {
            ImageLoaderUtil.loadRoundedImage(this, version_two_img, icon, true, "/take_photo/", null, 90);
        }

        drawerPanel = findViewById(R.id.drawlayout);
        cancelView = findViewById(R.id.version_two_back_img);
        LinearLayout versionFour = findViewById(R.id.version_four);
        LinearLayout versionFive = findViewById(R.id.version_five);
        LinearLayout versionSix = findViewById(R.id.version_six);
        LinearLayout versionSeven = findViewById(R.id.version_seven);
        LinearLayout versionEight = findViewById(R.id.version_eight);

        drawerMask = findViewById(R.id.drawlayout_empty);
        LinearLayout versionNin = findViewById(R.id.version_night);
        versionNin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any open sign-in dialog is closed first, so repeated taps never stack dialogs.
                if (signDialog != null) {
                    signDialog.dismissDialog();
                    signDialog = null;
                }
                // Only the roles "队员", "成员" and "队长" can sign in. Until loadHomeInfo has answered,
                // role is "" and the tap does nothing more.
                if (!("队员".equals(role) || "成员".equals(role) || "队长".equals(role))) {
                    return;
                }
                Calendar calendar = Calendar.getInstance();
                int year = calendar.get(Calendar.YEAR);
                int month = calendar.get(Calendar.MONTH) + 1;
                int day = calendar.get(Calendar.DATE);
                today = year + "-" + month + "-" + day;
                try {
                    signDate = kvStore.decodeString("sign_date", "");
                    // No stored sign date shows the sign-in dialog. Otherwise the stored date is
                    // compared with today, and the dialog appears only on a different day.
                    if (TextUtils.isEmpty(signDate)) {
                        signDialog = new DialogHelper(FarmServiceListPageActivity.this);
                        View view = signDialog.showFullWidthDialog(R.layout.dialog_sign_in_success, Gravity.CENTER);
                        Button confirm = view.findViewById(R.id.dialog_per_positive_btn);
                        confirm.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // signStatus 1 marks a pending sign-in. The location callback in
                                // startLocation completes it after a usable fix, taken at once
                                // with permission already granted, otherwise after the grant.
                                signStatus = 1;
                                if (hasLocationPermissions()) {
                                    startLocation();
                                } else {
                                    showPermissionDialog();
                                }
                            }
                        });
                    } else {
                        // A date that fails to parse throws here, and the empty catch below
                        // swallows it, so nothing is shown.
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                        Date date1 = simpleDateFormat.parse(signDate);
                        Date date2 = simpleDateFormat.parse(today);
                        int compareResult = date1.compareTo(date2);
                        if (compareResult != 0) {
                            signDialog = new DialogHelper(FarmServiceListPageActivity.this);
                            View view = signDialog.showFullWidthDialog(R.layout.dialog_sign_in_success, Gravity.CENTER);
                            Button confirm = view.findViewById(R.id.dialog_per_positive_btn);
                            confirm.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    signStatus = 1;
                                    if (hasLocationPermissions()) {
                                        startLocation();
                                    } else {
                                        showPermissionDialog();
                                    }
                                }
                            });
                        } else {
                            // Same day as the stored date: only the "您已签到！" toast is shown.
                            Toast.makeText(FarmServiceListPageActivity.this, "您已签到！", Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (Exception e) {
                }
            }
        });
        LinearLayout versionTen = findViewById(R.id.version_ten);
        versionTen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Each drawer navigation item starts its screen and finishes this one.
                Intent intent_01 = new Intent(FarmServiceListPageActivity.this, FarmServiceTeachVideoListActivity.class);
                FarmServiceListPageActivity.this.startActivity(intent_01);
                FarmServiceListPageActivity.this.finish();
            }
        });
        LinearLayout versionSeven1 = findViewById(R.id.version_seven_back1);
        versionSeven1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent_02 = new Intent(FarmServiceListPageActivity.this, FarmServiceMapActivity.class);
                FarmServiceListPageActivity.this.startActivity(intent_02);
                FarmServiceListPageActivity.this.finish();
            }
        });
        LinearLayout versionSeven2 = findViewById(R.id.version_seven_back2);
        versionSeven2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent_03 = new Intent(FarmServiceListPageActivity.this, FarmServiceTerminalListActivity.class);
                FarmServiceListPageActivity.this.startActivity(intent_03);
                FarmServiceListPageActivity.this.finish();
            }
        });
        String group_id = kvStore.decodeString("group_id");
        String user_name = kvStore.decodeString("user_name");
        String user_type = kvStore.decodeString("user_type");
        String user_icon = kvStore.decodeString("user_icon");
        ImageView versionTwelve = findViewById(R.id.version_twelve_rimg);
        TextView version_twelve_title = findViewById(R.id.version_twelve_title);
        TextView version_twelve_title2 = findViewById(R.id.version_twelve_title2);
        if (TextUtils.isEmpty(user_icon)) {
            String icon2 = kvStore.decodeString("avatar", "");
            if ((icon2 == null || icon2.equals("")) || apiToken.equals("")) {
                versionTwelve.setImageResource(R.drawable.ic_default_avatar);
            } else {
                ImageLoaderUtil.loadRoundedImage(this, versionTwelve, icon2, true, "/take_photo/", null, 90);
            }
        } else {
            // Example: an icon path ending in "abc.png" gives the key "abc". A new file name
            // changes the Glide signature, so the cached image is not reused.
            String[] split = user_icon.split("/");
            String st = split[split.length - 1];
            String[] split1 = st.split("\\.");
            String s = split1[0];
            // 以文件名作为图片缓存签名
            String signatureKey = s;
            ImageSignature signature = new ImageSignature(signatureKey);
            RequestBuilder<Drawable> load = Glide.with(this).load(user_icon);
            BaseRequestOptions<RequestOptions> apply = new RequestOptions();
            apply.signature(signature);
            apply.skipMemoryCache(false);
            apply.diskCacheStrategy(DiskCacheStrategy.ALL);
            load.apply(apply).into(versionTwelve);
        }
        version_twelve_title.setText(user_name);
        version_twelve_title2.setText(user_type);
        LinearLayout versionThirteen = findViewById(R.id.version_thirteen_back);
        versionThirteen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent_05 = new Intent(FarmServiceListPageActivity.this, FarmServiceChangeActivity.class);
                FarmServiceListPageActivity.this.startActivity(intent_05);
                FarmServiceListPageActivity.this.finish();
            }
        });
        LinearLayout versionSix6 = findViewById(R.id.version_six_back);

        versionSix6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 清空筛选条件后返回首页
                kvStore.encode("member_filter", "");
                kvStore.encode("type_filter", "");
                kvStore.encode("machine_filter", "");
                kvStore.encode("owner_filter","");
                kvStore.encode("year_filter", "");
                kvStore.encode("status_filter", "");
                Intent intent = new Intent(FarmServiceListPageActivity.this, HomeMenuActivity.class);
                FarmServiceListPageActivity.this.startActivity(intent);
                FarmServiceListPageActivity.this.finish();
            }
        });
        LinearLayout drawer_layout = findViewById(R.id.drawlayout_Linear);
        // Returning true takes every touch on the drawer panel, so taps do not pass through to the
        // list behind it.
        drawer_layout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        View drawer_ContLay = findViewById(R.id.drawlayout_ContLay);
        drawer_ContLay.setOnClickListener(null);
        // The avatar button is disabled while the drawer is open, and the close handlers enable it
        // again. Together with permissionRequested, this stops the open animation from running
        // twice.
        version_one_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                version_one_back.setEnabled(false);
                if (!permissionRequested) {
                    openDrawer();
                    permissionRequested = true;
                }
            }
        });
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes only if the drawer is open, then frees the avatar button.
                version_one_back.setEnabled(true);
                if (permissionRequested) {
                    closeDrawer();
                    permissionRequested = false;
                }
            }
        });
        versionFour.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                version_one_back.setEnabled(true);
                if (permissionRequested) {
                    closeDrawer();
                    permissionRequested = false;
                }
                // 跳转任务统计页
                Intent intent_home = new Intent(FarmServiceListPageActivity.this, FarmServiceTaskStatisticsListActivity.class);
                FarmServiceListPageActivity.this.startActivity(intent_home);
                FarmServiceListPageActivity.this.finish();
            }
        });
        versionFive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                version_one_back.setEnabled(true);
                if (permissionRequested) {
                    closeDrawer();
                    permissionRequested = false;
                }
                // 跳转机具列表
                Intent intent_Machine = new Intent(FarmServiceListPageActivity.this, FarmServiceMachineListActivity.class);
                FarmServiceListPageActivity.this.startActivity(intent_Machine);
                FarmServiceListPageActivity.this.finish();
            }
        });
        versionSix.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                version_one_back.setEnabled(true);
                if (permissionRequested) {
                    closeDrawer();
                    permissionRequested = false;
                }
                // 跳转人员列表
                Intent intent_Member = new Intent(FarmServiceListPageActivity.this, FarmServiceMemberActivity.class);
                FarmServiceListPageActivity.this.startActivity(intent_Member);
                FarmServiceListPageActivity.this.finish();
            }
        });
        // This item only closes the drawer.
        versionSeven.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                version_one_back.setEnabled(true);
                if (permissionRequested) {
                    closeDrawer();
                    permissionRequested = false;
                }
            }
        });
        versionEight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                version_one_back.setEnabled(true);
                if (permissionRequested) {
                    closeDrawer();
                    permissionRequested = false;
                }
                // 跳转任务列表
                Intent intent_FarmList = new Intent(FarmServiceListPageActivity.this, FarmServiceTaskListActivity.class);
                FarmServiceListPageActivity.this.startActivity(intent_FarmList);
                FarmServiceListPageActivity.this.finish();
            }
        });
    }

    public final void openDrawer() {
        // The mask appears first, then the panel slides in from minus its width to 0 over 200 ms.
        drawerMask.setVisibility(View.VISIBLE);
        ObjectAnimator translationX = ObjectAnimator.ofFloat(drawerPanel, "translationX", -drawerPanel.getWidth(), 0);
        translationX.setDuration(200);
        translationX.start();
    }

    public final void closeDrawer() {
        // Slides out over 100 ms. The mask is hidden at once and does not wait for the slide.
        ObjectAnimator translationX = ObjectAnimator.ofFloat(drawerPanel, "translationX", 0, -drawerPanel.getWidth());
        translationX.setDuration(100);
        translationX.start();
        drawerMask.setVisibility(View.GONE);
    }

    @Override
    public void onCreate(Bundle saveInstanceState) {

        super.onCreate(saveInstanceState);
        setContentView(R.layout.activity_farm_service_list_page);
        // Paired with unregister in onDestroy. EventBus requires the @Subscribe method
        // getUpdateAddPlotData on this class, or register fails.
        EventBus.getDefault().register(this);
        if (analyticsHelper == null) {
            analyticsHelper = new SlsLogger();
            try {
                analyticsHelper.initProducer(context);
            } catch (LogProducerException e) {
                e.printStackTrace();
            }
        }
        // The Gson field must exist before initView and the network callbacks, which call it
        // without a check.
        gson = new Gson();
        // 设置状态栏样式
        StatusBarHelper statusBar = new StatusBarHelper(activity);
        statusBar.setDarkTransparentStatusBar(activity);
        // 初始化 MMKV
        kvStore = MMKV.mmkvWithID("measurement");
        apiToken = kvStore.decodeString("api_token", "");
        identity = kvStore.decodeString("identity_v2", "");

        // Two decimals, for the area label.
        decimalFormat = new DecimalFormat("0.00");
        initialOwner = getIntent().getStringExtra("choose_owner");
        // initView comes before restoreFilters, which writes tab texts into the bound views.
        // loadFarmGroups and the owner load in restoreFilters both run asynchronously.
        initView();
        registerWeChat();
        loadHomeInfo();
        loadFarmGroups();
        restoreFilters();
        ActivityReporter.reportActivity(activity);
    }
    // 恢复上次保存的筛选条件
    public final void restoreFilters() {
        // Creates groupApi for saveGroup and deleteGroup, then restores the tabs and fields from
        // "filter_choose". Gson returns null for an empty string, so a first launch ends up in the
        // default branches.
        String baseUrl = "https://measure.example";

        Retrofit retrofit = RetrofitFactory.createRetrofit(baseUrl, true);
        groupApi = retrofit.create(FarmApi.class);
        // 从本地获取上次保存的筛选条件
        String farmsJson = kvStore.decodeString("filter_choose", "");
        // 如果本地保存的筛选条件不为空，恢复筛选条件
        ApiFarmFilterChoose apiFarmFilterChoose = gson.fromJson(farmsJson, ApiFarmFilterChoose.class);
        if (!(apiFarmFilterChoose == null) && !(TextUtils.isEmpty(apiFarmFilterChoose.aModeName))) {
            modeText.setText(apiFarmFilterChoose.aModeName);
            modeId = apiFarmFilterChoose.aModeId;
            modeName = apiFarmFilterChoose.aModeName;
        } else {
            modeText.setText("模式");
        }
        if (!(apiFarmFilterChoose == null) && !(TextUtils.isEmpty(apiFarmFilterChoose.aCropName))) {
            cropText.setText(apiFarmFilterChoose.aCropName);
            cropName = apiFarmFilterChoose.aCropName;
        } else {
            cropText.setText("作物");
        }

        // An owner passed in the intent wins over the saved one. The tab text for it is set later,
        // by loadFarmOwners.
        if(!TextUtils.isEmpty(initialOwner)){
            ownerFilter = initialOwner;
        }else {
            if (!(apiFarmFilterChoose == null) && !(TextUtils.isEmpty(apiFarmFilterChoose.aOwnerName))) {
                ownerText.setText(apiFarmFilterChoose.aOwnerName);
                ownerFilter = apiFarmFilterChoose.aOwnerName;
            } else {
                ownerText.setText("地主");
            }
        }
        // The place is restored only if a province was saved. An empty city shows oldCity, while
        // address keeps the saved value.
        if (!(apiFarmFilterChoose == null) && !(TextUtils.isEmpty(apiFarmFilterChoose.aPlaceProvince))) {
            placeText.setText(apiFarmFilterChoose.aPlaceProvince);
            provinceName = apiFarmFilterChoose.aPlaceProvince;
            cityName = apiFarmFilterChoose.aPlaceCity;
            areaName = apiFarmFilterChoose.aPlaceArea;
            if(TextUtils.isEmpty(cityName)){
                cityName = apiFarmFilterChoose.aPlaceOldCity;
            }
            provinceText.setText(provinceName);
            cityText.setText(cityName);
            districtText.setText(areaName);
            address = apiFarmFilterChoose.aPlaceAddress;
        } else {
            placeText.setText("位置");
        }

        // Example: "3,8" adds two stubs with ids "3" and "8" and isChoose true. initGroupFilter
        // copies the flag onto the real rows when the groups arrive.
        if (!(apiFarmFilterChoose == null) && !(TextUtils.isEmpty(apiFarmFilterChoose.aGroupId))) {
            groupId = apiFarmFilterChoose.aGroupId;
            if (!(TextUtils.isEmpty(groupId))) {
                String[] s = groupId.split(",");
                for (int i = 0; i < s.length; i++) {
                    selectedGroups.add(new ApiGetFarmGroupList.DataBean(s[i], true));
                }
            }
        }



        if (!(apiFarmFilterChoose == null) && !(TextUtils.isEmpty(apiFarmFilterChoose.aSearchName))) {
            searchName = apiFarmFilterChoose.aSearchName;
        }
        // 加载地主列表
        loadFarmOwners();
    }

    @Override
    public void onDestroy() {
        // Unregisters the event bus and the WeChat receiver that onCreate registered, and frees
        // any location client still running.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        unregisterReceiver(wxReceiver);
        if (locationClient != null) {
            locationClient.onDestroy();
            locationClient = null;
        }
        // Empties the farm cache, so a new instance's first onResume finds it empty and reloads
        // with the loading overlay.
        kvStore.encode("FarmService_getFarms", "");
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // If a filter panel was left open, it is closed and the owner filter and place texts are
        // reset. A closed panel leaves every filter as it was.
        if (!(filterPanel == null)) {
            if (filterPanel.getVisibility() == View.VISIBLE) {
                filterPanel.setVisibility(View.GONE);
                modeArrow.setSelected(false);
                cropArrow.setSelected(false);
                placeArrow.setSelected(false);
                groupArrow.setSelected(false);
                ownerArrow.setSelected(false);
                ownerText.setText("地主");
                ownerFilter = "";
                provinceText.setText("");
                cityText.setText("");
                districtText.setText("");
                selectedPlaceLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Forces browse mode, shows the cached list at once through showFarms, then reloads from
        // the server if no panel is open.
        addPlotLayout.setVisibility(View.VISIBLE);
        listLayout.setVisibility(View.VISIBLE);
        searchLayout.setVisibility(View.GONE);
        farmRecycler.setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.GONE);
        filterOverlay.setVisibility(View.GONE);
        mapLayout.setVisibility(View.VISIBLE);
        progressLayout.setVisibility(View.GONE);
        deleteText.setVisibility(View.GONE);
        mapMode = false;
        reloadOnShow = true;
        farmsJson = kvStore.decodeString("FarmService_getFarms", "");
        // The loading overlay is shown only when there is no cached list. Otherwise the cached
        // rows stay on screen during the reload.
        boolean logic ;
        if (farmsJson.equals("")) {
            logic = true;
        }else{
            logic = false;
        }
        showFarms();
        if(!(filterPanel==null)){
            if(filterPanel.getVisibility() == View.GONE) {
                // Example: 4 of 4 groups chosen, or none chosen, gives ""; ids "3" and "8" chosen
                // give "3,8".
                if (groupOptions.size() == selectedGroups.size()) {
                    groupId = "";
                }else if( selectedGroups.size() == 0){
                    groupId = "";
                } else {
                    // 部分选中时，将选中的分组ID用逗号连接
                    StringBuffer stringBuffer = new StringBuffer();
                    for (int i = 0; i < selectedGroups.size(); i++) {
                        stringBuffer.append(selectedGroups.get(i).getId());
                        stringBuffer.append(",");
                    }
                    groupId = stringBuffer.toString().substring(0, stringBuffer.toString().length() - 1);
                }
                loadFarms(groupId, logic);
            }
        }
        // Runs after the reload starts, so the list is selectable again even if the last session
        // ended in selection mode.
        if (farmAdapter != null) {
            farmAdapter.setSelectable(true);
            farmAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * groupName is the dialog title and groupGroupName the starting text. The counter shows the
     * trimmed length as "n/10" and only displays the count, while the starting value counts
     * untrimmed text.
     */
    public void showGroupEditDialog(String groupName, String groupGroupName,
                                    String id, boolean isCreate, String color) {


        DialogHelper helper = new DialogHelper(this.context);
        View view = helper.showMessageDialog(R.layout.dialog_farm_group_editor
                , R.style.MyDialog, Gravity.CENTER, R.string.dialog_no_text, false);
        TextView title = (TextView) view.findViewById(R.id.input_title);
        title.setText(groupName);
        EditText name = (EditText) view.findViewById(R.id.input_name);
        TextView limit = (TextView) view.findViewById(R.id.limit);
        name.setText(groupGroupName);
        limit.setText(groupGroupName.length() + "/10");
        name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString().trim();
                limit.setText(text.length() + "/10");
            }
        });

        List<Integer> colors = new ArrayList<>();
        colors.add(R.color.palette_color_11);
        colors.add(R.color.palette_color_01);
        colors.add(R.color.palette_color_04);
        colors.add(R.color.palette_color_05);
        colors.add(R.color.palette_color_06);
        colors.add(R.color.palette_color_07);
        colors.add(R.color.palette_color_08);
        colors.add(R.color.palette_color_09);
        colors.add(R.color.palette_color_10);
        colors.add(R.color.palette_color_02);

        // An empty color, which a create call passes, resets groupColor to null.
        if (!color.equals("")) {
            groupColor = color;
        } else {
            groupColor = null;
        }

        TextView cancel = (TextView) view.findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                helper.dismissDialog();
            }
        });

        TextView ok = (TextView) view.findViewById(R.id.ok);
        // The button reads "创建" when creating a group and "保存" when editing one.
        if (isCreate) {
            ok.setText("创建");
        } else if (!isCreate) {
            ok.setText("保存");
        }
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The reserved name "无分组" and blank input are rejected with toasts. A valid name
                // disables ok until saveGroup either closes the dialog or enables it again.
                if (!name.getText().toString().trim().equals("无分组")) {
                    if (name.getText().toString().trim().length() > 0) {
                        ok.setClickable(false);
                        saveGroup(name.getText().toString().trim(), helper, ok, id, groupColor);
                    } else {
                        Toast.makeText(context, "请输入要添加的内容", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(context, "不可创建无分组", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    // 按名称搜索地块的对话框
    public final void showSearchDialog() {
        // Empty input is ignored and the dialog stays. Otherwise searchName is set and the list
        // reloads. searchName goes into the snapshot, and only farmAll clears it.
        DialogHelper helper = new DialogHelper(this.context);
        View view = helper.showMessageDialog(R.layout.dialog_search_edit
                , R.style.MyDialog, Gravity.CENTER, R.string.dialog_no_text, false);
        TextView cancel = (TextView) view.findViewById(R.id.cancel_2);
        TextView confirm = (TextView) view.findViewById(R.id.confirm_2);
        EditText input = (EditText) view.findViewById(R.id.edit_search);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                helper.dismissDialog();
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(input.getText().toString())) {
                    searchName = input.getText().toString();
                    loadFarms(groupId, true);
                    helper.dismissDialog();
                }
            }
        });
    }

    // 模式、作物、地主的单选筛选列表
    public final void initFilterAdapter(List<ApiMyFarmChoose> options, int mode) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        this.filterLayoutManager = layoutManager;
        filterRecycler.setLayoutManager(layoutManager);
        modeAdapter = new MyFarmChooseAdapter(options, this);
        filterRecycler.setAdapter(modeAdapter);
        modeAdapter.setListener(new MyFarmChooseAdapter.OnItemChooseListener() {
            @Override
            public void onItemChoose(int position, boolean isChoose) {
                if (isChoose) {
                    if (mode == 2) {
                        selectedModes.add(options.get(position));
                        modeText.setText(options.get(position).name);
                        modeId = options.get(position).id;
                        modeName = options.get(position).name;
                    } else if (mode == 3) {
                        selectedCrops.add(options.get(position));
                        cropText.setText(options.get(position).name);
                        cropName = options.get(position).name;
                        cropId = options.get(position).id;
                    } else if (mode == 4) {
                        selectedRegions.add(options.get(position));
                    } else if (mode == 7) {
                        selectedOwners.add(options.get(position));
                        ownerText.setText(options.get(position).name);
                        ownerFilter = options.get(position).name;
                    }
                } else {
                    // Unpicking the current row clears that filter to empty and puts the tab's
                    // default label back.
                    if (mode == 2) {
                        selectedModes.remove(options.get(position));
                        modeText.setText("模式");
                        modeId = "";
                        modeName = "";
                    } else if (mode == 3) {
                        selectedCrops.remove(options.get(position));
                        cropText.setText("作物");
                        cropName = "";
                        cropId = "";
                    } else if (mode == 4) {
                        selectedRegions.remove(options.get(position));
                    } else if (mode == 7) {
                        selectedOwners.remove(options.get(position));
                        ownerText.setText("地主");
                        ownerFilter = "";
                    }
                }
                for (int i = 0; i < options.size(); i++) {
                    // Example: picking row 2 leaves only row 2 marked. Unpicking leaves every row
                    // unmarked.
                    if (i == position && isChoose) {
                        options.get(i).isChoose = true;
                    } else {
                        options.get(i).isChoose = false;
                    }
                }
                modeAdapter.notifyDataSetChanged();
                // Only the owner arrow is reset here. The other arrows stay selected after a pick.
                ownerArrow.setSelected(false);
                filterPanel.setVisibility(View.GONE);
                loadFarms(groupId, true);
            }
        });
    }

    /**
     * Bottom sheet with three actions: dismiss, phone share and WeChat. id is the share token and
     * webUrl the page built in shareFarms. Dismiss and phone share both return the list to browse
     * mode.
     */
    public final void showSharePoster(String id, String title, ApiSaveShare.DataBean data, String webUrl) {
        final DialogHelper helper = new DialogHelper(this.context);
        View view = helper.showMessageDialog(R.layout.dialog_share_farm_closer_view
                , R.style.MyDialog, Gravity.BOTTOM, R.string.dialog_no_text, false);
        TextView phoneShare = (TextView) view.findViewById(R.id.btn_update_login);
        TextView wechat_share = (TextView) view.findViewById(R.id.btn_update);
        View actionDismiss = view.findViewById(R.id.share_dissmiss_view);
        actionDismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                helper.dismissDialog();
                if (farms.size() != 0) {
                    farmAdapter.setSelectable(true);
                    farmAdapter.notifyDataSetChanged();
                }
                searchLayout.setVisibility(View.GONE);
                addPlotLayout.setVisibility(View.VISIBLE);
                listLayout.setVisibility(View.VISIBLE);
                mapLayout.setVisibility(View.VISIBLE);
                mapMode = false;
                reloadOnShow = true;
            }
        });

        phoneShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                helper.dismissDialog();
                showPhoneShareDialog(id, title);
                if (farms.size() != 0) {
                    farmAdapter.setSelectable(true);
                    farmAdapter.notifyDataSetChanged();
                }
                searchLayout.setVisibility(View.GONE);
                addPlotLayout.setVisibility(View.VISIBLE);
                listLayout.setVisibility(View.VISIBLE);
                mapLayout.setVisibility(View.VISIBLE);
                mapMode = false;
                reloadOnShow = true;
            }
        });

        wechat_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                helper.dismissDialog();
                // Glide's submit().get() blocks and cannot run on the main thread, so the
                // thumbnail is loaded in the background at 360 by 480 and then compressed with 50.
                AsyncTask<Void, Void, Bitmap> asyncTask = new AsyncTask<Void, Void, Bitmap>() {
                    @Override
                    public Bitmap doInBackground(Void... voids) {
                        Bitmap resultBitmap = null;
                        try {
                            resultBitmap = Glide.with(context)
                                    .asBitmap()
                                    .load(FarmServiceListPageActivity.baseUrl + "/" + data.getBitmap())
                                    .submit(360, 480)
                                    .get();
                            resultBitmap = ImageLoaderUtil.compressBitmap(resultBitmap, 50);

                        } catch (Exception e) {
                            // If loading fails, thumb is null and the WeChat share still goes
                            // ahead, without a thumbnail.
                            e.printStackTrace();
                        }
                        return resultBitmap;
                    }

                    @Override
                    public void onPostExecute(Bitmap thumb) {
                        // 缩略图加载完成后分享网页到微信
                        logShareEvent("SHARE_EVENT", "MyFarm");
                        logMyFarmShare("MY_FARM_SHARE");
                        String title = data.getTitle();
                        String content = data.getContent();
                        WeChatShare.shareWebpage(context, "your_wechat_app_id", webUrl, title, content, thumb);
                    }
                };

                // 执行 AsyncTask
                asyncTask.execute(new Void[0]);
            }
        });


    }

    //签到
    public final void signIn() {
        // Sends the location that startLocation saved, with "0" as the default for latitude and
        // longitude. signStatus goes back to -1 in both outcomes, so later fixes do not sign
        // again.
        String apiToken = kvStore.decodeString("api_token", "");
        String lat = kvStore.decodeString("current_lat", "0");
        String lng = kvStore.decodeString("current_lng", "0");
        String city = kvStore.decodeString("current_city", "");
        String baseUrl = "https://measure.example";
        Retrofit retrofit = RetrofitFactory.createRetrofit(baseUrl, true);

        FarmApi farmApi = retrofit.create(FarmApi.class);

        Call<ApiSign> call = farmApi.setSign(apiToken, lat, lng, city);
        call.enqueue(new Callback<ApiSign>() {
            @Override
            public void onResponse(Call<ApiSign> call, Response<ApiSign> response) {
                signStatus = -1;
                if (response.body() != null && response.body().getCode() == 1) {
                    signDialog.dismissDialog();
                    // Stores today's unpadded date, so the drawer shows "您已签到！" for the rest of
                    // the day.
                    kvStore.encode("sign_date", today);
                    Toast.makeText(FarmServiceListPageActivity.this, "签到成功！！！", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ApiSign> call, Throwable t) {
                signStatus = -1;
                Toast.makeText(FarmServiceListPageActivity.this, "签到失败！！！", Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void toClickCancel(View view) {
        // Hides the cancel action and returns the list and its controls to browse mode.
        cancelAction.setVisibility(View.GONE);
        if (!(farms.size() == 0)) {
            farmAdapter.setSelectable(true);
            farmAdapter.notifyDataSetChanged();
        }
        selectText.setVisibility(View.GONE);
        chooseText.setVisibility(View.GONE);
        searchLayout.setVisibility(View.GONE);
        addPlotLayout.setVisibility(View.VISIBLE);
        mapLayout.setVisibility(View.VISIBLE);
        listLayout.setVisibility(View.VISIBLE);
        mapMode = false;
        reloadOnShow = true;
    }

}
