/*
 * Shows the user's farm plots as a paged list with filters for mode, crop, place, group and year,
 * and lets the user delete plots, manage groups and share plots either to a mobile number or as a
 * WeChat web card. Filter state lives in fields and is saved as JSON under "filter_choose" in the
 * "measurement" MMKV store on every getFarms call, and initData restores it at start. getFarms
 * fetches one page using the current filters and a last-id cursor and caches the merged list in
 * MMKV. showFarmsCache then rebuilds the adapter's list from that cache and marks locked plots.
 * The filter tab handlers open one shared picker panel, and each pick updates the filter fields
 * and calls getFarms again. A separate timer chain made of checkInterstitialAd, saveAdTimer,
 * postAdCheck and an EventBus close message schedules interstitial ads by storing remaining times
 * and a start time in MMKV.
 */
package cn.welbero.liangdibao;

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
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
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

import cn.welbero.liangdibao.adapter.MyFarmAdapter;
import cn.welbero.liangdibao.adapter.MyFarmChooseAdapter;
import cn.welbero.liangdibao.adapter.MyFarmChooseCityAdapter;
import cn.welbero.liangdibao.adapter.MyFarmChooseGroupAdapter;
import cn.welbero.liangdibao.adapter.MyFarmChoosePlaceAdapter;
import cn.welbero.liangdibao.adapter.MyFarmChoosePlaceListAdapter;
import cn.welbero.liangdibao.adapter.MyFarmChooseQuAdapter;
import cn.welbero.liangdibao.advertising.config.TTAdManagerHolder;
import cn.welbero.liangdibao.advertising.updateAD.ADConstance;
import cn.welbero.liangdibao.advertising.updateAD.InterstitialFullAD;
import cn.welbero.liangdibao.noAd.NoAd3Activity;
import cn.welbero.liangdibao.noAd.NoAd7Activity;
import cn.welbero.liangdibao.util.ApiDelFarm;
import cn.welbero.liangdibao.util.ApiFarmFilterChoose;
import cn.welbero.liangdibao.util.ApiFarmPlaceArea;
import cn.welbero.liangdibao.util.ApiGetChinaArea;
import cn.welbero.liangdibao.util.ApiGetCrops;
import cn.welbero.liangdibao.util.ApiGetFarmGroupList;
import cn.welbero.liangdibao.util.ApiGetFarmsLimit;
import cn.welbero.liangdibao.util.ApiMyFarmChoose;
import cn.welbero.liangdibao.util.ApiSaveOtherShare;
import cn.welbero.liangdibao.util.ApiSaveShare;
import cn.welbero.liangdibao.util.ApiSetFarmGroup;
import cn.welbero.liangdibao.util.ApiSetFarmGroupDel;
import cn.welbero.liangdibao.util.Crop;

import com.aliyun.sls.android.producer.LogProducerException;
import com.bumptech.glide.Glide;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.mmkv.MMKV;

import app.api.FarmApi;
import app.helper.ActivityReporter;
import app.helper.ImageLoaderUtil;
import app.helper.RetrofitFactory;
import app.helper.SlsLogger;
import app.helper.WeChatShare;
import app.ui.IdentityDialog;
import app.ui.DialogHelper;
import app.ui.StatusBarHelper;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements View.OnClickListener, so the toolbar controls registered in initView all share one
 * onClick that switches on the view id.
 */
public class MyFarmActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Service root for the Retrofit clients built in this class, for the share link and for the
     * Glide thumbnail path in shareFarmCard. getFarmGroupList and initData write the same host out
     * literally, so a change of host must be made in those places too.
     */
    public static String baseUrl = "https://farm-service.example";
    public ConstraintLayout layoutShare;
    public MyFarmChooseCityAdapter cityAdapter;
    public ConstraintLayout layoutSearch;
    public TextView tvFarmTotal;
    public TextView tvFarmArea;
    public MyFarmChooseQuAdapter countyAdapter;
    public TextView tvFarmCount;
    public DecimalFormat decimalFormat;
    public LinearLayout farmLayoutAll;
    public TextView tvNext;
    public String apiToken;
    /**
     * Raw JSON of the cached farm list under MMKV key MyFarmActivity_getFarms. onResume and
     * showFarmsCache reread it each time, and onResume uses an empty value to decide whether
     * getFarms shows the loading overlay.
     */
    public String farmsCache;
    public String identity_v2;
    public Intent intent;
    public Gson gson;
    public Boolean isShenfen;
    /**
     * Number of farms in the current share, reported as the value of the SHARE_FARM_NUM count.
     * shareFarm counts the ids it was given, and shareFarmByFilter copies the total label text.
     */
    public String share_count;
    public LinearLayout layout_choose_place;
    public TextView farmGetAll;
    public TextView tvProvinceName;
    public TextView farmMode;
    public TextView tvCityName;
    public TextView farmCrop;
    public TextView tvAreaName;
    public TextView farmPlace;
    public RecyclerView farm_chooseList_place;
    public TextView farmGroup;
    public MyFarmChoosePlaceListAdapter placeListAdapter;
    public TextView farm_time;
    public LinearLayout layout_place_tag;
    public ImageView farmArrowMode;
    public ImageView farmArrowCrop;
    public ImageView farmArrowPlace;
    public ImageView farmArrowGroup;
    public ImageView farmArrowTime;
    public LinearLayout layoutChoose;
    public RecyclerView chooseList;
    public LinearLayoutManager farmChooseLayoutManager;
    public MyFarmChooseAdapter farmChooseAdapter;
    public RadioButton checkAll;
    public MyFarmAdapter farmAdapter;
    /**
     * City label that choosePlaceFast blanked out of the address. farmPlace puts it back into the
     * city label when the panel closes, and getFarms saves it as aPlaceOldCity so initData can
     * fall back to it when the saved city is empty.
     */
    public String oldCity;
    public ConstraintLayout layoutBack;
    public ConstraintLayout layoutEditBottom;
    /**
     * MMKV store with id "measurement". onCreate opens it before initView and initData, which both
     * read it, and the ad methods reopen the same id into this field.
     */
    public MMKV kv;
    public ConstraintLayout layout_produce_cancel;
    public LinearLayout layoutCheckAll;
    public ConstraintLayout layoutBusy;
    public LinearLayout farmEmpty;
    public String vivostatus;
    public TextView tvMapSwitch;
    public String interstitialStatus;
    public TextView tvMap;
    public XRecyclerView farmListRecycler;
    public boolean adPending;
    public ConstraintLayout layoutAdd;
    public ConstraintLayout layoutEdit;
    public InterstitialFullAD mInterstitialFullAD;
    public TextView tvDelete;
    public LinearLayoutManager groupLayoutManager;
    public ImageView ivCheckAll;
    public MyFarmChooseGroupAdapter farmChooseGroupAdapter;
    /**
     * The single pending ad check posted on handler. It is kept so that each new schedule, and
     * onDestroy, can remove it first rather than queue a second check.
     */
    public Runnable interstitialRunnable;
    public TextView tvShare;
    public LinearLayout layout_choose_group;
    public SlsLogger sls;
    public LinearLayout layoutOperate;
    /**
     * Colour string sent with a group save. addGroup sets it again from the edited group's colour,
     * or to null, every time the dialog opens.
     */
    public String tv_color1;
    public TextView tvLoading;
    public FarmApi farmApi;
    public IWXAPI wxApi;
    public MyFarmChoosePlaceAdapter farmAdapterProvince;
    public BroadcastReceiver wxReceiver;
    public RecyclerView chooseListCity;
    public RecyclerView chooseListCounty;
    public Context mcontext = this;
    public Activity mactivity = this;
    /**
     * True while the list is in a selection mode (delete or share) with check boxes shown.
     * getFarms clears it at the start of every load, and the reply handler sets it again when
     * shareMode is on.
     */
    public boolean editflag = false;
    /**
     * True while the normal toolbar (add, edit, share, search) is shown. Entering a selection mode
     * sets it false, and getFarms and showFarmsCache show the summary row and hide check boxes
     * when it is true or editflag is false.
     */
    public boolean onelayout = true;
    // true while the "select all" button would select every farm
    public boolean notAllChecked = true;
    /**
     * Farms shown by farmAdapter. The adapter is built over this same list object, so the list is
     * only cleared and refilled in place and never reassigned; a new list would leave the adapter
     * showing stale rows.
     */
    public List<ApiGetFarmsLimit.ApiGetFarmsDataBean.DataDataBean> list = new ArrayList<>();
    /**
     * Ids of the cached farms in list order, passed to PlotDetailsActivity as the "ids" extra so
     * the details screen gets the full id list, not just the tapped one.
     */
    public ArrayList<String> ids = new ArrayList<>();
    /**
     * Comma-joined ids of the chosen groups, for example "0,4". An empty string means no group
     * filter, and that is also what is sent when every group is ticked.
     */
    public String groupIds = "";
    /**
     * Sum of area_num over the farms in the latest non-empty farm reply. It is sent to
     * MapPageActivity as the "area" extra.
     */
    public double totalArea = 0.0;
    /**
     * Which filter tab is open: 1 all, 2 mode, 3 crop, 4 place, 5 group, 6 year.
     * showFarmChooseList, the group listener and hideChoose branch on these codes.
     */
    public int filterType = 1;
    public List<ApiMyFarmChoose> mode = new ArrayList<>();
    public List<ApiMyFarmChoose> crop = new ArrayList<>();
    public List<ApiMyFarmChoose> region = new ArrayList<>();
    /**
     * Year options, filled by initYearList.
     */
    public List<ApiMyFarmChoose> ch_time = new ArrayList<>();
    public List<ApiGetFarmGroupList.DataBean> grouplist = new ArrayList<>();
    /**
     * Picked options for the mode, crop, place and year lists. showFarmChooseList adds an option
     * when it is picked and removes it when it is un-picked.
     */
    public List<ApiMyFarmChoose> selectType = new ArrayList<>();
    public List<ApiMyFarmChoose> selectType_crop = new ArrayList<>();
    public List<ApiMyFarmChoose> selectType_place = new ArrayList<>();
    public List<ApiMyFarmChoose> selectType_time = new ArrayList<>();
    /**
     * Groups currently ticked in the group panel. After initData it may hold stub entries that
     * carry only an id and a tick, which showGroupList matches against the real groups by id.
     */
    public List<ApiGetFarmGroupList.DataBean> groupSelectType = new ArrayList<>();
    /**
     * True once every group has been ticked, either by the first open of the group tab or by
     * groupChooseAll. groupChooseAll uses it to decide whether to tick all or clear all.
     */
    public boolean all_group = false;
    public List<ApiGetChinaArea.DataBean> chinaAreas = new ArrayList<>();
    /**
     * Index of the tapped province in chinaAreas, or -1 before any tap. cityPosition and
     * countyPosition index into the chosen province and city the same way.
     */
    public int provincePosition = -1;
    public int cityPosition = -1;
    public String province = "";
    public String city = "";
    public int countyPosition = -1;
    public String county = "";
    public String placeName = "";
    public String cityName = "";
    public String countyName = "";
    public List<ApiFarmPlaceArea> provinceList = new ArrayList<>();
    public List<ApiFarmPlaceArea> cityList = new ArrayList<>();
    public List<ApiFarmPlaceArea> countyList = new ArrayList<>();
    /**
     * Place chips picked in the county list, shown in a three-column grid. Equal entries are
     * skipped, and a tap on a chip removes it.
     */
    public List<ApiFarmPlaceArea> placeList = new ArrayList<>();
    public String mode_id = "";
    public String mode_name = "";
    public String crop_name = "";
    public String crop_id = "";
    public String address = "";
    public String name = "";
    public String niandu = "";
    public String niandu_id = "";
    /**
     * Paging cursor sent with the farm list call. "0" loads the first page; any other value is the
     * id of the last loaded farm, read back from MMKV key last_id.
     */
    public String pageIndex = "0";
    /**
     * Set when the user enters share selection, so that getFarms, which clears editflag, restores
     * the share layout after each reload. The next-step and share buttons set it false again.
     */
    public boolean shareMode = false;
    /**
     * Guards initTtAd so the ad SDK is initialised at most once per activity instance.
     */
    public boolean ttAdInited = false;
    /**
     * True from showInterstitialAd until adCloseMessage. The load callback shows the ad only while
     * it is still true.
     */
    public boolean adShowing = false;
    /**
     * Main-thread handler that runs the delayed ad checks, so checkInterstitialAd always runs on
     * the UI thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Registers an activity-result launcher in the constructor, which AndroidX allows before
     * onCreate. On RESULT_OK the callback logs the search_content extra of the returned intent;
     * for any other code it logs the code.
     */
    public MyFarmActivity() {
        registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                new ActivityResultCallback<ActivityResult>() {
                    @Override
                    public void onActivityResult(ActivityResult result) {
                        if (result.getResultCode() == RESULT_OK) {
                            Log.e("\u8fd4\u56de\u6210\u529f", result.getData().getStringExtra("search_content"));
                        } else {
                            Log.e("\u8fd4\u56de\u5931\u8d25", "" + result.getResultCode());
                        }
                    }
                });
    }

    /**
     * Asks for confirmation before deleting the group at position in grouplist. Confirm calls
     * deleteGroupID with that group's id and closes the dialog; cancel only closes it. The
     * position is looked up when confirm is pressed, so it must still point at the same group
     * then.
     */
    public final void showDeleteDialog(int position) {
        DialogHelper dialogHelper = new DialogHelper(mcontext);
        View view = dialogHelper.showDialog(R.layout.dialog_common_message, R.style.CommonDialogStyle, Gravity.CENTER, R.string.dialog_prompt, false);
        ((TextView) view.findViewById(R.id.chosen_title)).setText("\u662f\u5426\u786e\u8ba4\u5220\u9664");
        TextView textView0 = view.findViewById(R.id.cancel_button_2);
        view.findViewById(R.id.btn_neutral);
        TextView textView1 = view.findViewById(R.id.queding);
        textView0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogHelper.dismiss();
            }
        });
        textView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteGroupID(grouplist.get(position).getId());
                dialogHelper.dismiss();
            }
        });
    }

    /**
     * Binds the views, wires the click handlers and the pull-to-refresh list, then hides the
     * toolbar, edit bar, list and summary until data arrives. It reads MMKV through kv, so
     * onCreate must open kv first. It ends with the identity prompt check.
     */
    public void initView() {
        farmLayoutAll = findViewById(R.id.my_farm_massif_area);
        tvNext = findViewById(R.id.my_farm_fenzui);
        tvNext.setOnClickListener(this);
        tvLoading = findViewById(R.id.constraint_my_farm_text);
        layoutBusy = findViewById(R.id.constraint_my_farm_jiazai);
        farmEmpty = findViewById(R.id.empty_layout);
        layoutBack = findViewById(R.id.my_farm_fanhui);
        layoutEditBottom = findViewById(R.id.my_farm_dibuxuanzekuang);
        layout_produce_cancel = findViewById(R.id.my_farm_map);
        layoutShare = findViewById(R.id.my_farm_delete_share);
        tvMap = findViewById(R.id.my_farm_text_map);
        tvMap.setOnClickListener(this);
        tvMapSwitch = findViewById(R.id.my_farm_text_map_complete);
        layoutAdd = findViewById(R.id.my_farm_add_plot);
        layoutEdit = findViewById(R.id.my_farm_delete_plot);
        tvDelete = findViewById(R.id.my_farm_delete_plots);
        ivCheckAll = findViewById(R.id.my_farm_image_quanxuan);
        layoutCheckAll = findViewById(R.id.my_farm_quanxuan);
        layoutOperate = findViewById(R.id.my_farm_fenxiangkuai_fenzui);
        tvShare = findViewById(R.id.my_farm_fenxiangkuai);
        farmListRecycler = findViewById(R.id.my_farm_recycler);
        layoutSearch = findViewById(R.id.my_farm_screen);
        farmGetAll = findViewById(R.id.all_tab_text);
        farmMode = findViewById(R.id.all_text);
        farmCrop = findViewById(R.id.content_text_2);
        farmPlace = findViewById(R.id.crop_text);
        farmGroup = findViewById(R.id.area_unit_text);
        farm_time = findViewById(R.id.farm_time);
        farmArrowMode = findViewById(R.id.edit_icon);
        farmArrowCrop = findViewById(R.id.clear_icon);
        farmArrowPlace = findViewById(R.id.crop_icon);
        farmArrowGroup = findViewById(R.id.delete_icon);
        farmArrowTime = findViewById(R.id.farm_arrow_time);
        layoutChoose = findViewById(R.id.city_panel);
        chooseList = findViewById(R.id.choose_list);
        chooseListCity = findViewById(R.id.city_list);
        chooseListCounty = findViewById(R.id.choose_list_county);
        layout_choose_group = findViewById(R.id.bottom_layout_2);
        layout_choose_place = findViewById(R.id.ll_place_result);
        tvProvinceName = findViewById(R.id.group_name_text);
        tvCityName = findViewById(R.id.city_text);
        tvAreaName = findViewById(R.id.area_text2);
        farm_chooseList_place = findViewById(R.id.choice_list);
        layout_place_tag = findViewById(R.id.ll_place_choose_result);
        checkAll = findViewById(R.id.all_check_box);
        layoutSearch.setOnClickListener(this);
        farmListRecycler.setFocusable(false);
        farmListRecycler.setFocusableInTouchMode(false);
        farmListRecycler.setHasFixedSize(true);
        LinearLayoutManager manager = new LinearLayoutManager(mcontext);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        farmListRecycler.setLayoutManager(manager);
        farmListRecycler.setPullRefreshEnabled(true);
        farmListRecycler.setLoadingMoreEnabled(true);
        farmListRecycler.setRefreshProgressStyle(22);
        farmListRecycler.setLoadingMoreProgressStyle(7);
        farmListRecycler.setHasFixedSize(true);
        farmListRecycler.setNestedScrollingEnabled(false);
        farmListRecycler.getDefaultFootView().setNoMoreHint("\u5730\u5757\u6570\u636e\u5df2\u5168\u90e8\u52a0\u8f7d\u2026\u2026");
        // Pull to refresh restarts from page "0"; load more reads the cursor that getFarms stored.
        // Both reload with the current groupIds and filter fields, and getFarms ends both spinners
        // as soon as it is called.
        farmListRecycler.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onLoadMore() {
                // continue paging after the last loaded farm
                pageIndex = kv.decodeString("last_id", "0");
                getFarms(groupIds, true);
                farmAdapter.notifyDataSetChanged();
            }

            @Override
            public void onRefresh() {
                pageIndex = "0";
                getFarms(groupIds, true);
                farmAdapter.notifyDataSetChanged();
            }
        });
        layoutBack.setOnClickListener(this);
        layout_produce_cancel.setOnClickListener(this);
        layoutShare.setOnClickListener(this);
        layoutAdd.setOnClickListener(this);
        layoutEdit.setOnClickListener(this);
        tvDelete.setOnClickListener(this);
        tvShare.setOnClickListener(this);
        layoutAdd.setVisibility(View.GONE);
        layoutEdit.setVisibility(View.GONE);
        layoutShare.setVisibility(View.GONE);
        layoutEditBottom.setVisibility(View.GONE);
        farmListRecycler.setVisibility(View.GONE);
        farmLayoutAll.setVisibility(View.GONE);
        tvFarmTotal = findViewById(R.id.my_farm_massif);
        tvFarmArea = findViewById(R.id.my_farm_area);
        tvFarmCount = findViewById(R.id.my_farm_area_current);
        // Toggles select-all, but only when the summary row and total label are visible and the
        // total parses to a number above 0. The first tap ticks every farm in the adapter, the
        // next clears every check, and notAllChecked tracks which one comes next.
        layoutCheckAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (farmLayoutAll.getVisibility() == View.VISIBLE
                        && tvFarmTotal.getVisibility() == View.VISIBLE
                        && Integer.valueOf(tvFarmTotal.getText().toString()) > 0) {
                    if (notAllChecked) {
                        ivCheckAll.setImageResource(R.drawable.ic_check_selected);
                        farmAdapter.selectAll();
                        notAllChecked = false;
                    } else {
                        ivCheckAll.setImageResource(R.drawable.ic_check_unselected);
                        farmAdapter.initCheckStates();
                        notAllChecked = true;
                    }
                    farmAdapter.notifyDataSetChanged();
                }
            }
        });
        // farmCount is the cached farm count plus one, so 4 cached farms give 5, which passes. The
        // identity dialog opens only when identity_show is false, the intent carries
        // shenfenpanduan true, identity_v2 equals the empty string and farmCount is at least 5.
        intent = getIntent();
        int farmCount = Integer.valueOf(kv.decodeString("getFarmsInfo_count_farm", "0")) + 1;
        isShenfen = intent.getBooleanExtra("shenfenpanduan", false);
        if (!kv.decodeBool("identity_show", false) && isShenfen) {
            if (identity_v2 != null && identity_v2.equals("") && farmCount >= 5) {
                new IdentityDialog().showIdentityDialog(this, null, false);
            }
        }
    }

    /**
     * Confirms before a share by farm ids. The confirm button closes the dialog and calls
     * shareFarm with the given type; showFarmIcon passes 2, which ends in the web card.
     */
    public final void showEnterDialog(String farm_id, int type) {
        DialogHelper dialogHelper = new DialogHelper(mcontext);
        View view = dialogHelper.showDialog(R.layout.dialog_common_message, R.style.CommonDialogStyle, Gravity.CENTER, R.string.dialog_no_text, false);
        ((TextView) view.findViewById(R.id.chosen_title)).setText(R.string.open_mini_program_hint);
        TextView textView0 = view.findViewById(R.id.cancel_button_2);
        textView0.setText("\u53d6\u6d88");
        textView0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogHelper.dismiss();
            }
        });
        TextView textView1 = view.findViewById(R.id.queding);
        textView1.setText("\u5141\u8bb8");
        textView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogHelper.dismiss();
                shareFarm(farm_id, type);
            }
        });
    }

    /**
     * Same confirmation as showEnterDialog, but confirm shares by the given filter values through
     * shareFarmByFilter instead of by ids.
     */
    public final void showShareDialog(String mode_id, String crop_name, String address, String farm_group_id, String name, String niandu, int type) {
        DialogHelper dialogHelper = new DialogHelper(mcontext);
        View view = dialogHelper.showDialog(R.layout.dialog_common_message, R.style.CommonDialogStyle, Gravity.CENTER, R.string.dialog_no_text, false);
        ((TextView) view.findViewById(R.id.chosen_title)).setText(R.string.open_mini_program_hint);
        TextView textView0 = view.findViewById(R.id.cancel_button_2);
        textView0.setText("\u53d6\u6d88");
        textView0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogHelper.dismiss();
            }
        });
        TextView textView1 = view.findViewById(R.id.queding);
        textView1.setText("\u5141\u8bb8");
        textView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogHelper.dismiss();
                shareFarmByFilter(mode_id, crop_name, address, farm_group_id, name, niandu, type);
            }
        });
    }

    /**
     * Marks an ad as in progress and loads the interstitial. Setting show_ad to true makes
     * checkInterstitialAd return at once until adCloseMessage sets it false again, so no second ad
     * is scheduled meanwhile.
     */
    public final void showInterstitialAd(long interval) {
        kv = MMKV.mmkvWithID("measurement");
        kv.encode("show_ad", true);
        adShowing = true;
        // The load result arrives later through this callback. It shows the ad only if loading
        // succeeded and adShowing is still true, then records the show time and restarts the
        // interval clock from that moment.
        mInterstitialFullAD.setStatusClick(new InterstitialFullAD.OnClick() {
            @Override
            public void getStatus(boolean loaded) {
                if (loaded && adShowing && mInterstitialFullAD != null) {
                    mInterstitialFullAD.showInterstitialFullAD();
                    adPending = false;
                    kv.encode("LastInterADShow", System.currentTimeMillis());
                    kv.encode("RemainingInterval", interval);
                    kv.encode("GlobalAdStartTime", System.currentTimeMillis());
                }
            }
        });
        // Loading starts only after the callback is set, so a fast load result is not missed.
        mInterstitialFullAD.loadInterstitialFullAD();
        // Rebases the stored timer at once with no remaining first delay and a full interval from
        // now. The later show or close updates the clock again.
        saveAdTimer(0L, interval);
    }

    /**
     * Dialog that asks for a mobile number and sends the share named by farm_id to it through
     * saveOtherShare; shareFarmCard passes the share code as farm_id. A touch outside closes it,
     * the back key does not. The server reply replaces it with a one-button message dialog.
     */
    @SuppressLint({"MissingInflatedId", "LocalSuppress"})
    public final void showQrDialog(String farm_id, String group_name) {
        View v = LayoutInflater.from(mcontext).inflate(R.layout.layout_share_plot, null, false);
        Dialog dialog = new Dialog(mcontext);
        dialog.setContentView(v);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(false);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        dialog.show();
        TextView dialog_title = v.findViewById(R.id.dialog_title);
        EditText edi_mobile = v.findViewById(R.id.edi_mobile);
        TextView tv_submit = v.findViewById(R.id.queding_2);
        TextView tv_cancel = v.findViewById(R.id.cancel_btn);
        TextView tv_mobile_not = v.findViewById(R.id.share_result_text);
        dialog_title.setText(group_name);
        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String mobile = edi_mobile.getText().toString();
                // Only an entry of exactly 11 characters is sent; length is the only test. Any
                // other entry shows the error line and keeps the dialog open for another try.
                if (!TextUtils.isEmpty(mobile) && mobile.length() == 11) {
                    MMKV mmkv = MMKV.mmkvWithID("measurement");
                    String url = baseUrl;
                    String token = mmkv.decodeString("api_token", "");
                    // The token is read from MMKV at the moment of sending rather than taken from
                    // apiToken.
                    RetrofitFactory.createRetrofit(url, true).create(FarmApi.class).saveOtherShare(token, farm_id, mobile).enqueue(new Callback<ApiSaveOtherShare>() {
                        @Override
                        public void onResponse(Call<ApiSaveOtherShare> call, Response<ApiSaveOtherShare> response) {
                            dialog.dismiss();
                            DialogHelper dialogHelper = new DialogHelper(mcontext);
                            View view = dialogHelper.showDialog(R.layout.dialog_common_message, R.style.CommonDialogStyle, Gravity.CENTER, R.string.dialog_prompt, false);
                            TextView textView = view.findViewById(R.id.chosen_title);
                            // A missing body reads as a failed share. Codes 1, 2, 4, 5 and 6 each
                            // set their own message. Any other code sets no message here.
                            if (response.body() == null) {
                                textView.setText("\u5206\u4eab\u5931\u8d25!!!");
                            } else if (response.body().getCode() == 1) {
                                textView.setText("\u5206\u4eab\u6210\u529f!!!");
                            } else if (response.body().getCode() == 2) {
                                textView.setText("\u5206\u4eab\u5931\u8d25!!!");
                            } else if (response.body().getCode() == 4) {
                                textView.setText("\u4e0d\u5b58\u5728\u8fd9\u4e2a\u5206\u4eab!!!");
                            } else if (response.body().getCode() == 5) {
                                textView.setText("\u5df2\u5206\u4eab\u8fc7!!!");
                            } else if (response.body().getCode() == 6) {
                                textView.setText("\u5206\u4eab\u5931\u8d25,\u624b\u673a\u53f7\u9519\u8bef!!!");
                            }
                            ((TextView) view.findViewById(R.id.cancel_button_2)).setVisibility(View.GONE);
                            view.findViewById(R.id.btn_neutral).setVisibility(View.GONE);
                            ((TextView) view.findViewById(R.id.queding)).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialogHelper.dismiss();
                                }
                            });
                        }

                        // A network failure shows only a toast; the input dialog stays open so the
                        // user can send again.
                        @Override
                        public void onFailure(Call<ApiSaveOtherShare> call, Throwable t) {
                            Toast.makeText(mcontext, "\u7f51\u7edc\u8fde\u63a5\u5931\u8d25", Toast.LENGTH_SHORT).show();
                        }
                    });
                } else {
                    tv_mobile_not.setVisibility(View.VISIBLE);
                    tv_mobile_not.setText("\u624b\u673a\u53f7\u6709\u8bef\uff0c\u8bf7\u91cd\u65b0\u8f93\u5165\uff01");
                }
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Creates the WeChat API object, registers the app and listens for WeChat's refresh broadcast.
     * onDestroy unregisters wxReceiver, so this must run in onCreate for that call to find a
     * registered receiver.
     */
    public final void regToWx() {
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
        wxReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                wxApi.registerApp("_id");
            }
        };
        registerReceiver(wxReceiver, new IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
    }

    // Works out the remaining first delay and interval, then either waits or shows the interstitial ad
    public final void checkInterstitialAd() {
        // show_ad is true while an ad is loading or on screen; any check in that window does
        // nothing.
        kv = MMKV.mmkvWithID("measurement");
        if (kv.decodeBool("show_ad", false)) {
            return;
        }
        // Cancels any queued check so this call owns the only schedule.
        if (interstitialRunnable != null) {
            handler.removeCallbacks(interstitialRunnable);
            interstitialRunnable = null;
        }
        // Config values are seconds held as strings. The defaults give a 30 000 ms first delay and
        // a 240 000 ms interval between ads.
        String delayTime = kv.decodeString("config_no_ad_delay_time", "30");
        String interTime = kv.decodeString("config_no_ad_inter_time", "240");
        long delay = Long.parseLong(delayTime) * 1000L;
        long interval = Long.parseLong(interTime) * 1000L;
        // The remaining times are stored relative to GlobalAdStartTime. saveAdTimer rewrites the
        // start and both remaining values together, so each check subtracts only the time passed
        // since the last save.
        long startTime = kv.decodeLong("GlobalAdStartTime", 0L);
        long remainingDelay = kv.decodeLong("RemainingDelay", delay);
        long remainingInterval = kv.decodeLong("RemainingInterval", interval);
        long lastShow = kv.decodeLong("LastInterADShow", -1L);
        long now = System.currentTimeMillis();
        long elapsed;
        if (startTime > 0L) {
            elapsed = now - startTime;
        } else {
            elapsed = 0L;
        }
        long intervalLeft;
        // First run with no stored clock: start it now with the full delay and interval and no
        // previous show, so the ad waits out the whole first delay.
        if (startTime == 0L) {
            kv.encode("GlobalAdStartTime", now);
            kv.encode("LastInterADShow", -1L);
            kv.encode("RemainingDelay", delay);
            kv.encode("RemainingInterval", interval);
            intervalLeft = interval;
            lastShow = -1L;
        } else {
            // Example: RemainingDelay 30 000 with the clock saved 12 000 ms ago leaves 18 000 ms
            // of delay. Results below zero become 0, which means the wait is over.
            delay = Math.max(remainingDelay - elapsed, 0L);
            intervalLeft = Math.max(remainingInterval - elapsed, 0L);
        }
        // A no-ad status of "2" shows no ad here but still rebases the stored times, so the
        // remaining values are kept for a later check.
        if (kv.decodeString("getNoAd_status", "").equals("2")) {
            saveAdTimer(delay, intervalLeft);
            return;
        }
        // Still inside the first delay: check again when it ends, and store what is left of both
        // times.
        if (delay > 0L) {
            interstitialRunnable = () -> checkInterstitialAd();
            handler.postDelayed(interstitialRunnable, delay);
            saveAdTimer(delay, intervalLeft);
            return;
        }
        // The delay is over and no ad has been shown since the clock started, so one is shown at
        // once.
        if (lastShow == -1L) {
            showInterstitialAd(interval);
            return;
        }
        // An ad was shown before: wait out the rest of the interval, storing the first delay as 0
        // since it is already used up.
        if (intervalLeft > 0L) {
            interstitialRunnable = () -> checkInterstitialAd();
            handler.postDelayed(interstitialRunnable, intervalLeft);
            saveAdTimer(0L, intervalLeft);
            return;
        }
        // The interval is used up, so the next ad is shown.
        showInterstitialAd(interval);
    }

    /**
     * Creates a share for the comma-joined farm ids and hands the returned share code to
     * shareFarmCard. The busy overlay stays up until the reply. On code 1 the SHARE_FARM_NUM count
     * is reported and the list checks are cleared.
     */
    public void shareFarm(String ids, int type) {
        layoutBusy.setVisibility(View.VISIBLE);
        tvLoading.setText("\u6b63\u5728\u8df3\u8f6c");
        MMKV mmkv = MMKV.mmkvWithID("measurement");
        String url = baseUrl;
        String token = mmkv.decodeString("api_token", "");
        Call<ApiSaveShare> call1 = RetrofitFactory.createRetrofit(url, true).create(FarmApi.class).saveShare(token, ids);
        // share_count is the number of ids; for example "4,9,12" gives "3", and a single id gives
        // "1".
        if (ids.contains(",")) {
            share_count = String.valueOf(ids.split(",").length);
        } else {
            share_count = "1";
        }
        call1.enqueue(new Callback<ApiSaveShare>() {
            @Override
            public void onFailure(Call<ApiSaveShare> call, Throwable t) {
                layoutBusy.setVisibility(View.GONE);
            }

            @Override
            public void onResponse(Call<ApiSaveShare> call, Response<ApiSaveShare> response) {
                if (response.body() != null) {
                    if (response.body().getCode() == 1) {
                        reportShareCount("SHARE_FARM_NUM", share_count);
                        layoutBusy.setVisibility(View.GONE);
                        String share_sn = response.body().getData().getShare();
                        // The share link carries the server's share code as its query value.
                        String urls = "https://farm-service.example/wechat/share?share=" + share_sn;
                        BitmapFactory.decodeResource(getResources(), R.drawable.share_thumb, null);
                        String title = response.body().getData().getTitle();
                        shareFarmCard(share_sn, title, response.body().getData(), urls, type);
                        farmAdapter.initCheckStates();
                    } else {
                        layoutBusy.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    /**
     * Shares every farm that matches the given filters rather than a list of ids, by sending them
     * as one where string to saveShareV2. The reply is handled the same way as in shareFarm.
     */
    public final void shareFarmByFilter(String mode_id, String crop_name, String address, String farm_group_id, String name, String niandu, int type) {
        layoutBusy.setVisibility(View.VISIBLE);
        tvLoading.setText("\u6b63\u5728\u8df3\u8f6c");
        // Builds key=value pairs joined by "|" in a fixed order, skipping empty values. Example:
        // mode_id "2" and name "east" with the rest empty give "mode=2|name=east|", which the trim
        // then turns into "mode=2|name=east". niandu is added without a trailing pipe, so nothing
        // is trimmed when it is set.
        StringBuilder builder = new StringBuilder();
        if (!TextUtils.isEmpty(mode_id)) {
            builder.append("mode=" + mode_id + "|");
        }
        if (!TextUtils.isEmpty(crop_name)) {
            builder.append("crop=" + crop_name + "|");
        }
        if (!TextUtils.isEmpty(address)) {
            builder.append("address=" + address + "|");
        }
        if (!TextUtils.isEmpty(farm_group_id)) {
            builder.append("farm_group_id=" + farm_group_id + "|");
        }
        if (!TextUtils.isEmpty(name)) {
            builder.append("name=" + name + "|");
        }
        if (!TextUtils.isEmpty(niandu)) {
            builder.append("niandu=" + niandu);
        }
        String where = builder.toString();
        String finalWhere = !TextUtils.isEmpty(where) && where.endsWith("|") ? where.substring(0, where.length() - 1) : where;
        // The count reported is the summary total from the last farm reply rather than a count of
        // loaded rows.
        share_count = tvFarmTotal.getText().toString();
        RetrofitFactory.createRetrofit(baseUrl, true).create(FarmApi.class).saveShareV2(apiToken, finalWhere).enqueue(new Callback<ApiSaveShare>() {
            @Override
            public void onFailure(Call<ApiSaveShare> call, Throwable t) {
                layoutBusy.setVisibility(View.GONE);
            }

            @Override
            public void onResponse(Call<ApiSaveShare> call, Response<ApiSaveShare> response) {
                if (response.body() != null) {
                    if (response.body().getCode() == 1) {
                        reportShareCount("SHARE_FARM_NUM", share_count);
                        layoutBusy.setVisibility(View.GONE);
                        String share_sn = response.body().getData().getShare();
                        String urls = "https://farm-service.example/wechat/share?share=" + share_sn;
                        BitmapFactory.decodeResource(getResources(), R.drawable.share_thumb, null);
                        String title = response.body().getData().getTitle();
                        shareFarmCard(share_sn, title, response.body().getData(), urls, type);
                        farmAdapter.initCheckStates();
                    } else {
                        layoutBusy.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    /**
     * Restarts the stored ad clock at now, with the given remaining first delay and interval in
     * milliseconds. checkInterstitialAd subtracts the time since this save on its next run. It
     * writes through the kv field, so kv must already be open.
     */
    public final void saveAdTimer(long delay, long interval) {
        long now = System.currentTimeMillis();
        kv.encode("GlobalAdStartTime", now);
        kv.encode("RemainingDelay", delay);
        kv.encode("RemainingInterval", interval);
    }

    /**
     * Schedules one checkInterstitialAd after delay milliseconds, first removing any check already
     * queued so only one is pending.
     */
    public final void postAdCheck(long delay) {
        if (interstitialRunnable != null) {
            handler.removeCallbacks(interstitialRunnable);
        }
        interstitialRunnable = () -> checkInterstitialAd();
        handler.postDelayed(interstitialRunnable, delay);
    }

    // Province -> city -> county pickers; each chosen county is added to the place list
    public final void initReSource() {
        // The province list is rebuilt from chinaAreas each time the place tab opens. If the area
        // data has not arrived yet, the province list is empty.
        provinceList.clear();
        cityList.clear();
        countyList.clear();
        for (int i = 0; i < chinaAreas.size(); i++) {
            provinceList.add(new ApiFarmPlaceArea(chinaAreas.get(i).getName(), false));
        }
        farmChooseLayoutManager = new LinearLayoutManager(this);
        chooseList.setLayoutManager(farmChooseLayoutManager);
        // A new province adapter is made each time, while the city and county adapters below are
        // created once and then only refreshed, since they keep pointing at the same list objects.
        farmAdapterProvince = new MyFarmChoosePlaceAdapter(provinceList, this);
        chooseList.setAdapter(farmAdapterProvince);
        farmAdapterProvince.setListener(new MyFarmChoosePlaceAdapter.OnPlaceClickListener() {
            @Override
            public void onPlaceClick(int position) {
                provincePosition = position;
                placeName = chinaAreas.get(provincePosition).getName();
                tvProvinceName.setText(placeName);
                tvCityName.setText("");
                tvAreaName.setText("");
                layout_place_tag.setVisibility(View.VISIBLE);
                chooseListCity.setVisibility(View.VISIBLE);
                chooseListCounty.setVisibility(View.INVISIBLE);
                // Single selection: only the tapped province is flagged.
                for (int i = 0; i < provinceList.size(); i++) {
                    if (i == provincePosition) {
                        provinceList.get(i).isSelect = true;
                    } else {
                        provinceList.get(i).isSelect = false;
                    }
                }
                farmAdapterProvince.notifyDataSetChanged();
                cityList.clear();
                // The city list is refilled in place from the chosen province, so the existing
                // city adapter sees the new rows on notify.
                for (int i = 0; i < chinaAreas.get(provincePosition).getArea().size(); i++) {
                    cityList.add(new ApiFarmPlaceArea(chinaAreas.get(provincePosition).getArea().get(i).getName(), false));
                }
                if (cityAdapter == null) {
                    LinearLayoutManager cityManager = new LinearLayoutManager(MyFarmActivity.this);
                    chooseListCity.setLayoutManager(cityManager);
                    cityAdapter = new MyFarmChooseCityAdapter(cityList, MyFarmActivity.this);
                    chooseListCity.setAdapter(cityAdapter);
                } else {
                    cityAdapter.notifyDataSetChanged();
                }
                // The listeners are set again on every tap. They read the position fields, so each
                // nested lookup uses the most recent province and city.
                cityAdapter.setListener(new MyFarmChooseCityAdapter.OnCityClickListener() {
                    @Override
                    public void onCityClick(int position) {
                        cityPosition = position;
                        cityName = chinaAreas.get(provincePosition).getArea().get(cityPosition).getName();
                        tvCityName.setText(cityName);
                        tvAreaName.setText("");
                        chooseListCounty.setVisibility(View.VISIBLE);
                        for (int i = 0; i < cityList.size(); i++) {
                            if (i == cityPosition) {
                                cityList.get(i).isSelect = true;
                            } else {
                                cityList.get(i).isSelect = false;
                            }
                        }
                        cityAdapter.notifyDataSetChanged();
                        countyList.clear();
                        // County entries are plain strings, while province and city entries are
                        // objects with names.
                        for (int i = 0; i < chinaAreas.get(provincePosition).getArea().get(cityPosition).getArea().size(); i++) {
                            countyList.add(new ApiFarmPlaceArea(chinaAreas.get(provincePosition).getArea().get(cityPosition).getArea().get(i), false));
                        }
                        if (countyAdapter == null) {
                            LinearLayoutManager countyManager = new LinearLayoutManager(MyFarmActivity.this);
                            chooseListCounty.setLayoutManager(countyManager);
                            countyAdapter = new MyFarmChooseQuAdapter(countyList, MyFarmActivity.this);
                            chooseListCounty.setAdapter(countyAdapter);
                        } else {
                            countyAdapter.notifyDataSetChanged();
                        }
                        countyAdapter.setListener(new MyFarmChooseQuAdapter.QuClickListener() {
                            @Override
                            public void onQuClick(int position) {
                                countyPosition = position;
                                // countyName is the county string from the chosen province and
                                // city.
                                countyName = chinaAreas.get(provincePosition).getArea().get(cityPosition).getArea().get(countyPosition);
                                tvAreaName.setText("");
                                tvAreaName.setText(countyName);
                                for (int i = 0; i < countyList.size(); i++) {
                                    if (i == countyPosition) {
                                        countyList.get(i).isSelect = true;
                                    } else {
                                        countyList.get(i).isSelect = false;
                                    }
                                }
                                countyAdapter.notifyDataSetChanged();
                                // The chip is built from the province, city and county names just
                                // tapped. Duplicates are skipped through ApiFarmPlaceArea's equals.
                                ApiFarmPlaceArea area = new ApiFarmPlaceArea(placeName, cityName, countyName);
                                if (placeList.size() == 0) {
                                    placeList.add(area);
                                } else if (!placeList.contains(area)) {
                                    placeList.add(area);
                                }
                                if (placeListAdapter == null) {
                                    // Three chips per row.
                                    GridLayoutManager gridManager = new GridLayoutManager(MyFarmActivity.this, 3);
                                    farm_chooseList_place.setLayoutManager(gridManager);
                                    placeListAdapter = new MyFarmChoosePlaceListAdapter(placeList, MyFarmActivity.this);
                                    farm_chooseList_place.setAdapter(placeListAdapter);
                                } else {
                                    placeListAdapter.notifyDataSetChanged();
                                }
                                // A tap on a chip removes it from placeList only; the province,
                                // city and county labels keep their text.
                                placeListAdapter.setListener(new MyFarmChoosePlaceListAdapter.PlaceClickListener() {
                                    @Override
                                    public void onPlaceClick(int position) {
                                        placeList.remove(position);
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

    /**
     * Create or edit dialog for a group. groupADD passes an empty groupId with flag true, and edit
     * passes the group's id with flag false. A non-empty groupColor replaces tv_color1; otherwise
     * tv_color1 is reset to null.
     */
    public void addGroup(String title, String groupName, String groupId, boolean flag, String groupColor) {
        DialogHelper dialogHelper = new DialogHelper(mcontext);
        View view = dialogHelper.showDialog(R.layout.dialog_edit_name, R.style.CommonDialogStyle, Gravity.CENTER, R.string.dialog_no_text, false);
        ((TextView) view.findViewById(R.id.edit_title)).setText(title);
        EditText ediinput = view.findViewById(R.id.mass_group_name);
        TextView textView_length = view.findViewById(R.id.mass_group_name_size);
        ediinput.setText(groupName);
        // The counter shows the name length out of 10; after each edit it counts the trimmed text,
        // so " ab " reads 2/10.
        textView_length.setText(groupName.length() + "/10");
        ediinput.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                textView_length.setText(s.toString().trim().length() + "/10");
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
        List<Integer> color_lists = new ArrayList<>();
        color_lists.add(R.color.palette_color_11);
        color_lists.add(R.color.palette_color_01);
        color_lists.add(R.color.palette_color_04);
        color_lists.add(R.color.palette_color_05);
        color_lists.add(R.color.palette_color_06);
        color_lists.add(R.color.palette_color_07);
        color_lists.add(R.color.palette_color_08);
        color_lists.add(R.color.palette_color_09);
        color_lists.add(R.color.palette_color_10);
        color_lists.add(R.color.palette_color_02);
        // tv_color1 is a field, so it carries the colour from this call into the save button's
        // handler.
        if (!groupColor.equals("")) {
            tv_color1 = groupColor;
        } else {
            tv_color1 = null;
        }
        ((TextView) view.findViewById(R.id.mass_group_quxiao)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogHelper.dismiss();
            }
        });
        TextView textView1 = view.findViewById(R.id.mass_group_chuangjian);
        // Create and save differ only in the button label; both call saveGroup, which tells them
        // apart by the empty or filled groupId.
        if (flag) {
            textView1.setText("\u521b\u5efa");
        } else {
            textView1.setText("\u4fdd\u5b58");
        }
        textView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The name used for the built-in id "0" group may not be reused, and a blank name
                // only shows a toast. The button is disabled before the request so a double tap
                // cannot send two saves; saveGroup enables it again on any failure.
                if (!ediinput.getText().toString().trim().equals("\u65e0\u5206\u7ec4")) {
                    if (ediinput.getText().toString().trim().length() > 0) {
                        textView1.setClickable(false);
                        saveGroup(ediinput.getText().toString().trim(), dialogHelper, textView1, groupId, tv_color1);
                    } else {
                        Toast.makeText(mcontext, "\u8bf7\u8f93\u5165\u8981\u6dfb\u52a0\u7684\u5185\u5bb9", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(mcontext, "\u4e0d\u53ef\u521b\u5efa\u65e0\u5206\u7ec4", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Search dialog. An empty entry is ignored and the dialog stays open. A non-empty entry
     * becomes the name filter and reloads from the first page; the name stays in effect until
     * farmAll clears it.
     */
    public final void showSearch() {
        DialogHelper dialogHelper = new DialogHelper(mcontext);
        View view = dialogHelper.showDialog(R.layout.dialog_search_edit, R.style.CommonDialogStyle, Gravity.CENTER, R.string.dialog_no_text, false);
        TextView tv_cancel = view.findViewById(R.id.cancel_2);
        TextView tv_ok = view.findViewById(R.id.confirm_2);
        EditText edit_search = view.findViewById(R.id.edit_search);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogHelper.dismiss();
            }
        });
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(edit_search.getText().toString())) {
                    pageIndex = "0";
                    name = edit_search.getText().toString();
                    getFarms(groupIds, true);
                    dialogHelper.dismiss();
                }
            }
        });
    }

    /**
     * Sends a create or update for one group; addGroup passes an empty groupId for a new one. On
     * code 1 it closes the dialog and reloads the group list. Any other reply, or a failure, makes
     * the button clickable again so the user can retry.
     */
    public void saveGroup(String search, DialogHelper dialogHelper, View tv_ok, String groupId, String tv_color) {
        farmApi.setFarmGroup(apiToken, search, groupId, tv_color).enqueue(new Callback<ApiSetFarmGroup>() {
            @Override
            public void onResponse(Call<ApiSetFarmGroup> call, Response<ApiSetFarmGroup> response) {
                if (response.body() != null && response.body().getCode() == 1) {
                    dialogHelper.dismiss();
                    getFarmGroupList();
                } else {
                    tv_ok.setClickable(true);
                }
            }

            @Override
            public void onFailure(Call<ApiSetFarmGroup> call, Throwable t) {
                tv_ok.setClickable(true);
            }
        });
    }

    /**
     * Deletes one group by id and reloads the group list on code 1. A failure does nothing, so the
     * list keeps showing the group.
     */
    public void deleteGroupID(String groupId) {
        farmApi.deleteFarmGroup(apiToken, groupId).enqueue(new Callback<ApiSetFarmGroupDel>() {
            @Override
            public void onResponse(Call<ApiSetFarmGroupDel> call, Response<ApiSetFarmGroupDel> response) {
                if (response.body() != null && response.body().getCode() == 1) {
                    getFarmGroupList();
                }
            }

            @Override
            public void onFailure(Call<ApiSetFarmGroupDel> call, Throwable t) {
            }
        });
    }

    /**
     * Shows selectionList in the picker panel through a new group adapter. Tick states are copied
     * from groupSelectType by matching id, so the id-only stubs that initData restores tick the
     * matching real groups.
     */
    public final void showGroupList(List<ApiGetFarmGroupList.DataBean> selectionList) {
        groupLayoutManager = new LinearLayoutManager(this);
        chooseList.setLayoutManager(groupLayoutManager);
        farmChooseGroupAdapter = new MyFarmChooseGroupAdapter(selectionList, this);
        chooseList.setAdapter(farmChooseGroupAdapter);
        if (groupSelectType != null && groupSelectType.size() != 0) {
            for (int i = 0; i < selectionList.size(); i++) {
                for (int j = 0; j < groupSelectType.size(); j++) {
                    if (selectionList.get(i).getId().equals(groupSelectType.get(j).getId())
                            || Objects.equals(selectionList.get(i).getId(), groupSelectType.get(j).getId())) {
                        selectionList.get(i).isChoose = groupSelectType.get(j).isChoose;
                    }
                }
            }
        }
        farmChooseGroupAdapter.notifyDataSetChanged();
        farmChooseGroupAdapter.setListener(new MyFarmChooseGroupAdapter.OnGroupActionListener() {
            @Override
            public void onItemChoose(int position, boolean isSelected) {
                if (isSelected) {
                    if (filterType == 5) {
                        groupSelectType.add(selectionList.get(position));
                    }
                } else if (filterType == 5) {
                    groupSelectType.remove(selectionList.get(position));
                }
                selectionList.get(position).isChoose = isSelected;
                if (groupSelectType.size() == grouplist.size()) {
                    checkAll.setChecked(true);
                } else {
                    checkAll.setChecked(false);
                }
                farmChooseGroupAdapter.notifyDataSetChanged();
            }

            @Override
            public void onDelete(int position) {
                // Delete goes through a confirmation dialog first.
                showDeleteDialog(position);
            }

            // Edit passes flag false with the group's id and colour, so addGroup shows the save
            // label and updates this group instead of creating one.
            @Override
            public void onEdit(int position) {
                addGroup("\u5206\u7ec4\u7f16\u8f91", grouplist.get(position).getName(), grouplist.get(position).getId(), false,
                        grouplist.get(position).getColor());
            }
        });
    }

    /**
     * Leaves delete or share selection and restores the normal toolbar, hiding list check boxes
     * when the list has farms. The my_farm_map control calls it, and so does the no-ad branch of
     * the share button.
     */
    public void showMapLayout() {
        layoutOperate.setVisibility(View.VISIBLE);
        tvMapSwitch.setText("\u5730\u56fe");
        layout_produce_cancel.setVisibility(View.GONE);
        if (list.size() != 0) {
            farmAdapter.setCheckHidden(true);
            farmAdapter.notifyDataSetChanged();
        }
        layoutEditBottom.setVisibility(View.GONE);
        layoutAdd.setVisibility(View.VISIBLE);
        layoutEdit.setVisibility(View.VISIBLE);
        layoutShare.setVisibility(View.VISIBLE);
        layoutSearch.setVisibility(View.VISIBLE);
        editflag = false;
        onelayout = true;
    }

    /**
     * Logs an event with the stored registration id, user id and channel, using "0", "0" and
     * "normal" when those are unset.
     */
    public void reportEvent(String key, String value) {
        String unique_id = kv.decodeString("user_id", "0");
        String channel_name = kv.decodeString("channel_name", "normal");
        String registration_id_report = kv.decodeString("registrationId_not", "0");
        sls.logEvent(registration_id_report, unique_id, key, value, channel_name);
    }

    /**
     * Logs value0 as a count under the SHARE_NUM_EVENT event, with key0 as its key and the same
     * stored ids and channel as reportEvent.
     */
    public void reportShareCount(String key0, String value0) {
        String unique_id = kv.decodeString("user_id", "0");
        String channel_name = kv.decodeString("channel_name", "normal");
        String registration_id_report = kv.decodeString("registrationId_not", "0");
        sls.logCount(value0, registration_id_report, unique_id, "SHARE_NUM_EVENT", key0, channel_name);
    }

    /**
     * Logs a SHARE_EVENT whose value is key00, with the same stored ids and channel.
     */
    public void reportShareStart(String key00) {
        String unique_id = kv.decodeString("user_id", "0");
        String channel_name = kv.decodeString("channel_name", "normal");
        String registration_id_report = kv.decodeString("registrationId_not", "0");
        sls.logEvent(registration_id_report, unique_id, "SHARE_EVENT", key00, channel_name);
    }

    /**
     * Shows one option list in the picker panel for filter type 2, 3, 4 or 6. A pick or un-pick
     * updates the matching selection list, tab label and filter fields, flags only the picked row,
     * closes the panel and reloads farms. Type 4 only updates selectType_place.
     */
    public final void showFarmChooseList(List<ApiMyFarmChoose> selectionList, int type) {
        farmChooseLayoutManager = new LinearLayoutManager(this);
        chooseList.setLayoutManager(farmChooseLayoutManager);
        farmChooseAdapter = new MyFarmChooseAdapter(selectionList, this);
        chooseList.setAdapter(farmChooseAdapter);
        farmChooseAdapter.setListener(new MyFarmChooseAdapter.OnItemChooseListener() {
            @Override
            public void onItemChoose(int position, boolean isSelected) {
                // A pick sets the filter from the row's name and id; an un-pick puts the tab's
                // default label back and clears the filter values.
                if (isSelected) {
                    if (type == 2) {
                        selectType.add(selectionList.get(position));
                        farmMode.setText(selectionList.get(position).name);
                        mode_id = selectionList.get(position).id;
                        mode_name = selectionList.get(position).name;
                    } else if (type == 3) {
                        selectType_crop.add(selectionList.get(position));
                        farmCrop.setText(selectionList.get(position).name);
                        crop_name = selectionList.get(position).name;
                        crop_id = selectionList.get(position).id;
                    } else if (type == 4) {
                        selectType_place.add(selectionList.get(position));
                    } else if (type == 6) {
                        selectType_time.add(selectionList.get(position));
                        farm_time.setText(selectionList.get(position).name);
                        niandu = ch_time.get(position).name;
                        niandu_id = ch_time.get(position).id;
                    }
                } else {
                    if (type == 2) {
                        selectType.remove(selectionList.get(position));
                        farmMode.setText("\u6a21\u5f0f");
                        mode_id = "";
                        mode_name = "";
                    } else if (type == 3) {
                        selectType_crop.remove(selectionList.get(position));
                        farmCrop.setText("\u4f5c\u7269");
                        crop_name = "";
                        crop_id = "";
                    } else if (type == 4) {
                        selectType_place.remove(selectionList.get(position));
                    } else if (type == 6) {
                        selectType_time.remove(selectionList.get(position));
                        farm_time.setText("\u5e74\u5ea6");
                        niandu = "";
                        niandu_id = "";
                    }
                }
                // Single selection: after a pick only that row is flagged, and after an un-pick no
                // row is.
                for (int i = 0; i < selectionList.size(); i++) {
                    if (i == position && isSelected) {
                        selectionList.get(i).isChoose = true;
                    } else {
                        selectionList.get(i).isChoose = false;
                    }
                }
                farmChooseAdapter.notifyDataSetChanged();
                farmArrowMode.setSelected(false);
                farmArrowCrop.setSelected(false);
                farmArrowTime.setSelected(false);
                layoutChoose.setVisibility(View.GONE);
                // Reloads before recolouring; the labels already hold their new text, and the
                // request reads the filter fields just set.
                getFarms(groupIds, true);
                // Each tab label turns red when its text differs from its default label (for
                // groups, when groupIds is set) and grey otherwise. The same rule runs again after
                // place and group picks.
                if (!"\u5e74\u5ea6".equals(farm_time.getText().toString())) {
                    farm_time.setTextColor(Color.parseColor("#FF0000"));
                } else {
                    farm_time.setTextColor(Color.parseColor("#999999"));
                }
                if (!TextUtils.isEmpty(groupIds)) {
                    farmGroup.setTextColor(Color.parseColor("#FF0000"));
                } else {
                    farmGroup.setTextColor(Color.parseColor("#999999"));
                }
                if (!"\u4f4d\u7f6e".equals(farmPlace.getText().toString())) {
                    farmPlace.setTextColor(Color.parseColor("#FF0000"));
                } else {
                    farmPlace.setTextColor(Color.parseColor("#999999"));
                }
                if (!"\u4f5c\u7269".equals(farmCrop.getText().toString())) {
                    farmCrop.setTextColor(Color.parseColor("#FF0000"));
                } else {
                    farmCrop.setTextColor(Color.parseColor("#999999"));
                }
                if (!"\u6a21\u5f0f".equals(farmMode.getText().toString())) {
                    farmMode.setTextColor(Color.parseColor("#FF0000"));
                } else {
                    farmMode.setTextColor(Color.parseColor("#999999"));
                }
            }
        });
    }

    /**
     * Shows groups from the MMKV cache at once, then always refreshes them from the server. If no
     * cached entry has the built-in group's name, an entry with id "0" is put first, matching what
     * getFarmGroupList stores. A parse error skips the cached display but still refreshes.
     */
    public final void loadGroupCache() {
        String cache = kv.decodeString("group_getFarmGroupList", "");
        if (cache != null && !cache.equals("")) {
            try {
                List<ApiGetFarmGroupList.DataBean> groups = new ArrayList<>();
                JSONArray array = new JSONArray(cache);
                boolean noGroupMissing = true;
                for (int i = 0; i < array.length(); i++) {
                    if (array.getJSONObject(i).getString("name").equals("\u65e0\u5206\u7ec4")) {
                        noGroupMissing = false;
                        break;
                    }
                }
                if (noGroupMissing) {
                    groups.add(new ApiGetFarmGroupList.DataBean("0", "\u65e0\u5206\u7ec4", "#00333333"));
                }
                for (int i = 0; i < array.length(); i++) {
                    JSONObject jsonObject = array.getJSONObject(i);
                    groups.add(new ApiGetFarmGroupList.DataBean(jsonObject.getString("id"), jsonObject.getString("name"),
                            jsonObject.getString("color")));
                }
                grouplist.clear();
                grouplist.addAll(groups);
                showGroupList(grouplist);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            getFarmGroupList();
        } else {
            getFarmGroupList();
        }
    }

    /**
     * Loads the area tree for the place picker: from the cache when one exists, otherwise through
     * getChinaArea, which fills chinaAreas later.
     */
    public final void loadChinaArea() {
        chinaAreas.clear();
        String cache = kv.decodeString("getChinaArea", "");
        if (cache.equals("")) {
            getChinaArea();
        } else {
            // This replaces the list object. initReSource reads the field on each open, so it
            // picks up the new list.
            chinaAreas = new Gson().fromJson(cache, new TypeToken<List<ApiGetChinaArea.DataBean>>() {}.getType());
        }
    }

    /**
     * Restores the saved filter from filter_choose, then loads the option lists. Gson returns null
     * for the empty default, and every branch checks for that. The restore must come first,
     * because initModeList, initYearList and the getCrops callback tick the option matching
     * mode_name, niandu and crop_name.
     */
    public final void initData() {
        // farmApi is needed by getCrops, loadChinaArea and loadGroupCache below, so it is built
        // before them.
        farmApi = RetrofitFactory.createRetrofit("https://farm-service.example", true).create(FarmApi.class);
        String filterTxt = kv.decodeString("filter_choose", "");
        ApiFarmFilterChoose choose = gson.fromJson(filterTxt, ApiFarmFilterChoose.class);
        if (choose != null && !TextUtils.isEmpty(choose.aModeName)) {
            farmMode.setText(choose.aModeName);
            mode_id = choose.aModeId;
            mode_name = choose.aModeName;
        } else {
            farmMode.setText("\u6a21\u5f0f");
        }
        if (choose != null && !TextUtils.isEmpty(choose.aCropName)) {
            farmCrop.setText(choose.aCropName);
            crop_name = choose.aCropName;
        } else {
            farmCrop.setText("\u4f5c\u7269");
        }
        if (choose != null && !TextUtils.isEmpty(choose.aPlaceProvince)) {
            farmPlace.setText(choose.aPlaceProvince);
            province = choose.aPlaceProvince;
            city = choose.aPlaceCity;
            county = choose.aPlaceArea;
            if (TextUtils.isEmpty(city)) {
                city = choose.aPlaceOldCity;
            }
            tvProvinceName.setText(province);
            tvCityName.setText(city);
            tvAreaName.setText(county);
            address = choose.aPlaceAddress;
        } else {
            farmPlace.setText("\u4f4d\u7f6e");
        }
        // The condition also assigns groupIds from the saved value. Each saved id becomes a stub
        // group holding only the id and a tick, for showGroupList to match later.
        if (choose != null && !TextUtils.isEmpty(choose.aGroupId) && !TextUtils.isEmpty(groupIds = choose.aGroupId)) {
            String[] savedIds = groupIds.split(",");
            for (int i = 0; i < savedIds.length; i++) {
                groupSelectType.add(new ApiGetFarmGroupList.DataBean(savedIds[i], true));
            }
        }
        if (choose != null && !TextUtils.isEmpty(choose.aSearchName)) {
            name = choose.aSearchName;
        }
        if (choose != null && !TextUtils.isEmpty(choose.aYearName)) {
            farm_time.setText(choose.aYearName);
            niandu_id = choose.aYearId;
            niandu = choose.aYearName;
        } else {
            farm_time.setText("\u5e74\u5ea6");
        }
        initModeList();
        getCrops();
        loadChinaArea();
        loadGroupCache();
        initYearList();
    }

    /**
     * EventBus message on the main thread; only "onAdClose" is handled. It clears the in-progress
     * flags, restarts the interval clock at now and queues the next check after one full interval.
     * RemainingDelay is still 0 from showInterstitialAd, so that check does not wait a first delay
     * again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void adCloseMessage(String message) {
        if (!TextUtils.isEmpty(message) && "onAdClose".equals(message)) {
            kv = MMKV.mmkvWithID("measurement");
            kv.encode("show_ad", false);
            adShowing = false;
            long interval = Long.parseLong(kv.decodeString("config_no_ad_inter_time", "240")) * 1000L;
            long now = System.currentTimeMillis();
            kv.encode("LastInterADShow", now);
            kv.encode("GlobalAdStartTime", now);
            kv.encode("RemainingInterval", interval);
            postAdCheck(interval);
        }
    }

    /**
     * Type 1 opens the mobile-number dialog for the share code. Any other type loads the server
     * thumbnail and shares a web card with the link, title and content from the reply.
     */
    public final void shareFarmCard(String share_sn, String title, ApiSaveShare.DataBean data, String urls, int type) {
        if (type == 1) {
            showQrDialog(share_sn, title);
        } else {
            new AsyncTask<Void, Void, Bitmap>() {
                @Override
                public Bitmap doInBackground(Void... voids) {
                    Bitmap bitmap = null;
                    try {
                        // Glide's submit().get() blocks, so it runs in doInBackground. The image
                        // is fetched at 360 by 480 and passed to compressBitmap with 50. Any
                        // failure leaves bitmap null, and the card is still shared.
                        bitmap = Glide.with(mcontext)
                                .asBitmap()
                                .load(baseUrl + "/" + data.getBitmap())
                                .submit(360, 480).get();
                        bitmap = ImageLoaderUtil.compressBitmap(bitmap, 50);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return bitmap;
                }

                @Override
                public void onPostExecute(Bitmap bitmap) {
                    // Events are reported only after the image step, just before the share call.
                    reportEvent("SHARE_EVENT", "MyFarm");
                    reportShareStart("MY_FARM_SHARE");
                    String title = data.getTitle();
                    String content = data.getContent();
                    WeChatShare.shareWebpage(mcontext, "YOUR_WECHAT_APP_ID", urls, title, content, bitmap);
                }
            }.execute();
        }
    }

    // Bottom sheet: status 1 shares by the current filter, otherwise by the selected farm ids
    public final void showFarmIcon(int status, String id) {
        DialogHelper dialogHelper = new DialogHelper(mcontext);
        View view = dialogHelper.showDialog(R.layout.dialog_share_plot, R.style.CommonDialogStyle, Gravity.BOTTOM, R.string.dialog_no_text, false);
        TextView title_black = view.findViewById(R.id.cancel_button_2);
        TextView title_block = view.findViewById(R.id.queding);
        // This control closes the sheet and restores the normal layout without sharing.
        view.findViewById(R.id.plot_details_view_6).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogHelper.dismiss();
                if (list.size() != 0) {
                    farmAdapter.setCheckHidden(true);
                    farmAdapter.notifyDataSetChanged();
                }
                layoutEditBottom.setVisibility(View.GONE);
                layoutAdd.setVisibility(View.VISIBLE);
                layoutEdit.setVisibility(View.VISIBLE);
                layoutShare.setVisibility(View.VISIBLE);
                layoutSearch.setVisibility(View.VISIBLE);
                editflag = false;
                onelayout = true;
            }
        });
        // Restores the normal layout and shares with type 1, which ends in the mobile-number
        // dialog.
        title_black.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogHelper.dismiss();
                if (list.size() != 0) {
                    farmAdapter.setCheckHidden(true);
                    farmAdapter.notifyDataSetChanged();
                }
                layoutEditBottom.setVisibility(View.GONE);
                layoutAdd.setVisibility(View.VISIBLE);
                layoutEdit.setVisibility(View.VISIBLE);
                layoutShare.setVisibility(View.VISIBLE);
                layoutSearch.setVisibility(View.VISIBLE);
                editflag = false;
                onelayout = true;
                if (status == 1) {
                    shareFarmByFilter(mode_id, crop_name, address, groupIds, name, niandu, 1);
                } else {
                    shareFarm(id, 1);
                }
            }
        });
        // Asks for confirmation first, then shares with type 2, the web card. The layout is not
        // restored here.
        title_block.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogHelper.dismiss();
                if (status == 1) {
                    showShareDialog(mode_id, crop_name, address, groupIds, name, niandu, 2);
                } else {
                    showEnterDialog(id, 2);
                }
            }
        });
    }

    /**
     * Confirm handler of the place panel. It copies the picked labels into province, city and
     * county, joins them into address, closes the panel and reloads farms.
     */
    public void choosePlaceFast(View view) {
        if (TextUtils.isEmpty(placeName)) {
            farmPlace.setText("\u4f4d\u7f6e");
        } else {
            farmPlace.setText(placeName);
        }
        province = tvProvinceName.getText().toString();
        city = tvCityName.getText().toString();
        county = tvAreaName.getText().toString();
        // A city whose name contains either marker is left out of address and kept in oldCity. For
        // example province P, such a city C and county Q give address "PQ", while a city without a
        // marker gives "PCQ".
        if (!TextUtils.isEmpty(city) && (city.contains("\u57ce\u533a") || city.contains("\u90ca\u53bf"))) {
            oldCity = city;
            city = "";
        }
        address = province + city + county;
        farmArrowPlace.setSelected(false);
        layoutChoose.setVisibility(View.GONE);
        getFarms(groupIds, true);
        // Same label colouring as after an option pick.
        if (!"\u5e74\u5ea6".equals(farm_time.getText().toString())) {
            farm_time.setTextColor(Color.parseColor("#FF0000"));
        } else {
            farm_time.setTextColor(Color.parseColor("#999999"));
        }
        if (!TextUtils.isEmpty(groupIds)) {
            farmGroup.setTextColor(Color.parseColor("#FF0000"));
        } else {
            farmGroup.setTextColor(Color.parseColor("#999999"));
        }
        if (!"\u4f4d\u7f6e".equals(farmPlace.getText().toString())) {
            farmPlace.setTextColor(Color.parseColor("#FF0000"));
        } else {
            farmPlace.setTextColor(Color.parseColor("#999999"));
        }
        if (!"\u4f5c\u7269".equals(farmCrop.getText().toString())) {
            farmCrop.setTextColor(Color.parseColor("#FF0000"));
        } else {
            farmCrop.setTextColor(Color.parseColor("#999999"));
        }
        if (!"\u6a21\u5f0f".equals(farmMode.getText().toString())) {
            farmMode.setTextColor(Color.parseColor("#FF0000"));
        } else {
            farmMode.setTextColor(Color.parseColor("#999999"));
        }
    }

    /**
     * Clears the picked place labels and fields, unticks every province and hides the city and
     * county lists. It does not reload farms.
     */
    public void choosePlaceReset(View view) {
        farmPlace.setText("\u4f4d\u7f6e");
        tvProvinceName.setText("");
        tvCityName.setText("");
        tvAreaName.setText("");
        placeName = "";
        cityName = "";
        countyName = "";
        province = "";
        city = "";
        county = "";
        for (int i = 0; i < provinceList.size(); i++) {
            provinceList.get(i).isSelect = false;
        }
        farmAdapterProvince.notifyDataSetChanged();
        chooseListCity.setVisibility(View.INVISIBLE);
        chooseListCounty.setVisibility(View.INVISIBLE);
    }

    /**
     * Starts the ad SDK once per instance; the start callbacks do nothing.
     */
    public final void initTtAd(Context context) {
        if (!ttAdInited) {
            TTAdSdk.init(context, TTAdManagerHolder.buildConfig(context));
            TTAdSdk.start(new TTAdSdk.Callback() {
                @Override
                public void fail(int code, String message) {
                }

                @Override
                public void success() {
                }
            });
            ttAdInited = true;
        }
    }

    /**
     * Clears every filter, selection flag and place choice, saves an empty filter under
     * filter_choose and reloads the first page with the all tab marked red.
     */
    public void farmAll(View view) {
        pageIndex = "0";
        filterType = 1;
        all_group = false;
        selectType.clear();
        selectType_crop.clear();
        placeList.clear();
        provinceList.clear();
        cityList.clear();
        countyList.clear();
        province = "";
        city = "";
        county = "";
        tvProvinceName.setText("");
        tvCityName.setText("");
        tvAreaName.setText("");
        farmMode.setText("\u6a21\u5f0f");
        farmCrop.setText("\u4f5c\u7269");
        farmPlace.setText("\u4f4d\u7f6e");
        farm_time.setText("\u5e74\u5ea6");
        groupSelectType.clear();
        farmListRecycler.setVisibility(View.VISIBLE);
        layoutEdit.setVisibility(View.GONE);
        layoutEditBottom.setVisibility(View.GONE);
        for (int i = 0; i < mode.size(); i++) {
            mode.get(i).isChoose = false;
        }
        for (int i = 0; i < crop.size(); i++) {
            crop.get(i).isChoose = false;
        }
        for (int i = 0; i < region.size(); i++) {
            region.get(i).isChoose = false;
        }
        for (int i = 0; i < grouplist.size(); i++) {
            grouplist.get(i).isChoose = false;
        }
        for (int i = 0; i < ch_time.size(); i++) {
            ch_time.get(i).isChoose = false;
        }
        if (farmChooseAdapter != null) {
            farmChooseAdapter.notifyDataSetChanged();
        }
        if (farmChooseGroupAdapter != null) {
            farmChooseGroupAdapter.notifyDataSetChanged();
        }
        farmGetAll.setTextColor(Color.parseColor("#FF0000"));
        farmMode.setTextColor(Color.parseColor("#999999"));
        farmCrop.setTextColor(Color.parseColor("#999999"));
        farmPlace.setTextColor(Color.parseColor("#999999"));
        farmGroup.setTextColor(Color.parseColor("#999999"));
        farm_time.setTextColor(Color.parseColor("#999999"));
        farmArrowMode.setSelected(false);
        farmArrowCrop.setSelected(false);
        farmArrowPlace.setSelected(false);
        farmArrowGroup.setSelected(false);
        farmArrowTime.setSelected(false);
        layoutChoose.setVisibility(View.GONE);
        layout_choose_group.setVisibility(View.GONE);
        chooseListCity.setVisibility(View.GONE);
        chooseListCounty.setVisibility(View.GONE);
        layout_choose_place.setVisibility(View.GONE);
        mode_id = "";
        mode_name = "";
        crop_name = "";
        address = "";
        name = "";
        groupIds = "";
        niandu = "";
        niandu_id = "";
        // A blank filter is saved explicitly, so initData restores nothing on the next start;
        // getFarms then saves the same empty values again.
        ApiFarmFilterChoose choose = new ApiFarmFilterChoose();
        choose.aModeName = "";
        choose.aModeId = "";
        choose.aCropName = "";
        choose.aCropId = "";
        choose.aPlaceProvince = "";
        choose.aPlaceCity = "";
        choose.aPlaceArea = "";
        choose.aPlaceAddress = "";
        choose.aGroupId = "";
        choose.aSearchName = "";
        choose.aPlaceOldCity = "";
        String chooseFarm = new Gson().toJson(choose);
        kv.encode("filter_choose", chooseFarm);
        getFarms(groupIds, true);
    }

    /**
     * Crop tab. A second tap while its arrow is selected closes the panel. Otherwise it makes crop
     * the open filter, shows the crop options, marks only the crop arrow and hides the group and
     * place parts of the panel.
     */
    public void farmCrop(View view) {
        pageIndex = "0";
        // While the empty view shows, the list stays hidden behind the panel.
        if (farmEmpty.getVisibility() == View.VISIBLE) {
            farmListRecycler.setVisibility(View.GONE);
        } else {
            farmListRecycler.setVisibility(View.VISIBLE);
        }
        if (filterType == 3 && farmArrowCrop.isSelected()) {
            farmArrowCrop.setSelected(false);
            layoutChoose.setVisibility(View.GONE);
            return;
        }
        filterType = 3;
        layout_place_tag.setVisibility(View.GONE);
        showFarmChooseList(crop, filterType);
        farmGetAll.setTextColor(Color.parseColor("#999999"));
        farmArrowMode.setSelected(false);
        farmArrowCrop.setSelected(true);
        farmArrowPlace.setSelected(false);
        farmArrowGroup.setSelected(false);
        farmArrowTime.setSelected(false);
        layoutChoose.setVisibility(View.VISIBLE);
        layout_choose_group.setVisibility(View.GONE);
        chooseListCity.setVisibility(View.GONE);
        chooseListCounty.setVisibility(View.GONE);
        layout_choose_place.setVisibility(View.GONE);
    }

    /**
     * Group tab, with the same open and close toggle as the crop tab. It sets the group ticks,
     * syncs the check-all box and shows the group list with its create and check-all controls.
     */
    public void farmGroup(View view) {
        pageIndex = "0";
        if (farmEmpty.getVisibility() == View.VISIBLE) {
            farmListRecycler.setVisibility(View.GONE);
        } else {
            farmListRecycler.setVisibility(View.VISIBLE);
        }
        if (filterType == 5 && farmArrowGroup.isSelected()) {
            farmArrowGroup.setSelected(false);
            layoutChoose.setVisibility(View.GONE);
            return;
        }
        filterType = 5;
        layout_place_tag.setVisibility(View.GONE);
        // all groups are selected the first time the group filter opens
        if (!all_group && groupSelectType.size() == 0) {
            for (int i = 0; i < grouplist.size(); i++) {
                grouplist.get(i).isChoose = true;
            }
            all_group = true;
            groupSelectType.addAll(grouplist);
        }
        if (groupSelectType.size() == grouplist.size()) {
            checkAll.setChecked(true);
        } else {
            checkAll.setChecked(false);
        }
        // A saved groupIds overrides the default ticks: they are rebuilt from it. For "3,5" the
        // groups with ids 3 and 5 are ticked; a single id is matched directly.
        if (!TextUtils.isEmpty(groupIds) && grouplist.size() > 0) {
            groupSelectType.clear();
            for (int i = 0; i < grouplist.size(); i++) {
                grouplist.get(i).isChoose = false;
            }
            if (groupIds.contains(",")) {
                String[] selectedIds = groupIds.split(",");
                for (int i = 0; i < grouplist.size(); i++) {
                    for (int j = 0; j < selectedIds.length; j++) {
                        if (selectedIds[j].equals(grouplist.get(i).getId())) {
                            groupSelectType.add(grouplist.get(i));
                            grouplist.get(i).isChoose = true;
                        }
                    }
                }
            } else {
                for (int i = 0; i < grouplist.size(); i++) {
                    if (groupIds.equals(grouplist.get(i).getId())) {
                        groupSelectType.add(grouplist.get(i));
                        grouplist.get(i).isChoose = true;
                    }
                }
            }
        }
        showGroupList(grouplist);
        farmGetAll.setTextColor(Color.parseColor("#999999"));
        farmArrowMode.setSelected(false);
        farmArrowCrop.setSelected(false);
        farmArrowPlace.setSelected(false);
        farmArrowGroup.setSelected(true);
        farmArrowTime.setSelected(false);
        layoutChoose.setVisibility(View.VISIBLE);
        layout_choose_group.setVisibility(View.VISIBLE);
        chooseListCity.setVisibility(View.GONE);
        chooseListCounty.setVisibility(View.GONE);
        layout_choose_place.setVisibility(View.GONE);
    }

    /**
     * Mode tab, with the same open and close toggle as farmCrop, showing the mode options.
     */
    public void farmMode(View view) {
        pageIndex = "0";
        if (farmEmpty.getVisibility() == View.VISIBLE) {
            farmListRecycler.setVisibility(View.GONE);
        } else {
            farmListRecycler.setVisibility(View.VISIBLE);
        }
        if (filterType == 2 && farmArrowMode.isSelected()) {
            farmArrowMode.setSelected(false);
            layoutChoose.setVisibility(View.GONE);
            return;
        }
        filterType = 2;
        layout_place_tag.setVisibility(View.GONE);
        showFarmChooseList(mode, filterType);
        farmGetAll.setTextColor(Color.parseColor("#999999"));
        farmArrowMode.setSelected(true);
        farmArrowCrop.setSelected(false);
        farmArrowPlace.setSelected(false);
        farmArrowGroup.setSelected(false);
        farmArrowTime.setSelected(false);
        layoutChoose.setVisibility(View.VISIBLE);
        layout_choose_group.setVisibility(View.GONE);
        chooseListCity.setVisibility(View.GONE);
        chooseListCounty.setVisibility(View.GONE);
        layout_choose_place.setVisibility(View.GONE);
    }

    /**
     * Place tab. Closing it by a second tap puts the saved province, city and county back in the
     * labels, using oldCity when city was blanked, and hides the lists. Opening rebuilds the
     * province picker and shows the chosen-place row only when a province is set.
     */
    public void farmPlace(View view) {
        pageIndex = "0";
        chooseListCity.setVisibility(View.INVISIBLE);
        chooseListCounty.setVisibility(View.INVISIBLE);
        if (farmEmpty.getVisibility() == View.VISIBLE) {
            farmListRecycler.setVisibility(View.GONE);
        } else {
            farmListRecycler.setVisibility(View.VISIBLE);
        }
        if (filterType == 4 && farmArrowPlace.isSelected()) {
            tvProvinceName.setText(province);
            if (TextUtils.isEmpty(city)) {
                city = oldCity;
            }
            tvCityName.setText(city);
            tvAreaName.setText(county);
            farmArrowPlace.setSelected(false);
            layoutChoose.setVisibility(View.GONE);
            layout_place_tag.setVisibility(View.GONE);
            chooseListCity.setVisibility(View.GONE);
            chooseListCounty.setVisibility(View.GONE);
            return;
        }
        // The farm list is hidden while the place panel is open.
        farmListRecycler.setVisibility(View.GONE);
        filterType = 4;
        initReSource();
        farmGetAll.setTextColor(Color.parseColor("#999999"));
        farmArrowMode.setSelected(false);
        farmArrowCrop.setSelected(false);
        farmArrowPlace.setSelected(true);
        farmArrowGroup.setSelected(false);
        farmArrowTime.setSelected(false);
        layoutChoose.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(province)) {
            layout_place_tag.setVisibility(View.VISIBLE);
        } else {
            layout_place_tag.setVisibility(View.GONE);
        }
        layout_choose_group.setVisibility(View.GONE);
        layout_choose_place.setVisibility(View.VISIBLE);
    }

    /**
     * Year tab, with the same open and close toggle as farmCrop, showing the year options.
     */
    public void farmYear(View view) {
        pageIndex = "0";
        if (farmEmpty.getVisibility() == View.VISIBLE) {
            farmListRecycler.setVisibility(View.GONE);
        } else {
            farmListRecycler.setVisibility(View.VISIBLE);
        }
        if (filterType == 6 && farmArrowTime.isSelected()) {
            farmArrowTime.setSelected(false);
            layoutChoose.setVisibility(View.GONE);
            return;
        }
        filterType = 6;
        layout_place_tag.setVisibility(View.GONE);
        showFarmChooseList(ch_time, filterType);
        farmGetAll.setTextColor(Color.parseColor("#999999"));
        farmArrowMode.setSelected(false);
        farmArrowCrop.setSelected(false);
        farmArrowPlace.setSelected(false);
        farmArrowGroup.setSelected(false);
        farmArrowTime.setSelected(true);
        layoutChoose.setVisibility(View.VISIBLE);
        layout_choose_group.setVisibility(View.GONE);
        chooseListCity.setVisibility(View.GONE);
        chooseListCounty.setVisibility(View.GONE);
        layout_choose_place.setVisibility(View.GONE);
    }

    /**
     * Opens addGroup in create mode with an empty name, empty id and no colour.
     */
    public void groupADD(View view) {
        addGroup("\u521b\u5efa\u65b0\u5206\u7ec4", "", "", true, "");
    }

    /**
     * Toggles between every group ticked and none, rebuilding groupSelectType to match. Nothing
     * reloads until groupChooseGroup runs.
     */
    public void groupChooseAll(View view) {
        groupSelectType.clear();
        if (all_group) {
            for (int i = 0; i < grouplist.size(); i++) {
                grouplist.get(i).isChoose = false;
            }
            all_group = false;
            checkAll.setChecked(false);
        } else {
            for (int i = 0; i < grouplist.size(); i++) {
                grouplist.get(i).isChoose = true;
            }
            all_group = true;
            checkAll.setChecked(true);
            groupSelectType.addAll(grouplist);
        }
        farmChooseGroupAdapter.notifyDataSetChanged();
    }

    /**
     * Applies the group panel; at least one group must be ticked. With all ticked, groupIds
     * becomes empty, meaning no group filter. Otherwise it is the ticked ids joined by commas, for
     * example ids 0 and 4 give "0,4".
     */
    public void groupChooseGroup(View view) {
        if (groupSelectType.size() == 0) {
            Toast.makeText(this, "\u8bf7\u9009\u62e9\u5206\u7ec4", Toast.LENGTH_SHORT).show();
            return;
        }
        if (grouplist.size() == groupSelectType.size()) {
            groupIds = "";
        } else {
            StringBuffer buffer = new StringBuffer();
            for (int i = 0; i < groupSelectType.size(); i++) {
                buffer.append(groupSelectType.get(i).getId());
                buffer.append(",");
            }
            groupIds = buffer.substring(0, buffer.length() - 1);
        }
        layoutChoose.setVisibility(View.GONE);
        farmArrowGroup.setSelected(false);
        getFarms(groupIds, true);
        if (!"\u5e74\u5ea6".equals(farm_time.getText().toString())) {
            farm_time.setTextColor(Color.parseColor("#FF0000"));
        } else {
            farm_time.setTextColor(Color.parseColor("#999999"));
        }
        if (!TextUtils.isEmpty(groupIds)) {
            farmGroup.setTextColor(Color.parseColor("#FF0000"));
        } else {
            farmGroup.setTextColor(Color.parseColor("#999999"));
        }
        if (!"\u4f4d\u7f6e".equals(farmPlace.getText().toString())) {
            farmPlace.setTextColor(Color.parseColor("#FF0000"));
        } else {
            farmPlace.setTextColor(Color.parseColor("#999999"));
        }
        if (!"\u4f5c\u7269".equals(farmCrop.getText().toString())) {
            farmCrop.setTextColor(Color.parseColor("#FF0000"));
        } else {
            farmCrop.setTextColor(Color.parseColor("#999999"));
        }
        if (!"\u6a21\u5f0f".equals(farmMode.getText().toString())) {
            farmMode.setTextColor(Color.parseColor("#FF0000"));
        } else {
            farmMode.setTextColor(Color.parseColor("#999999"));
        }
    }

    /**
     * Closes the panel and flips the arrow of the open filter for types 2 to 5.
     */
    public void hideChoose(View view) {
        layoutChoose.setVisibility(View.GONE);
        int type = filterType;
        if (type == 2) {
            farmArrowMode.setSelected(!farmArrowMode.isSelected());
        } else if (type == 3) {
            farmArrowCrop.setSelected(!farmArrowCrop.isSelected());
        } else if (type == 4) {
            farmArrowPlace.setSelected(!farmArrowPlace.isSelected());
        } else if (type == 5) {
            farmArrowGroup.setSelected(!farmArrowGroup.isSelected());
        }
    }

    /**
     * Request 20 is the FilterSingleActivity launch from the next-step button. Any result code
     * other than 10 leaves selection mode, clears the checks and reloads the first page.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != 10 && requestCode == 20) {
            farmAdapter.setCheckHidden(true);
            farmAdapter.notifyDataSetChanged();
            layoutEditBottom.setVisibility(View.GONE);
            layoutAdd.setVisibility(View.VISIBLE);
            layoutEdit.setVisibility(View.VISIBLE);
            layoutShare.setVisibility(View.VISIBLE);
            layoutSearch.setVisibility(View.VISIBLE);
            editflag = false;
            onelayout = true;
            if (farmAdapter != null) {
                farmAdapter.initCheckStates();
            }
            pageIndex = "0";
            getFarms("", true);
        }
    }

    /**
     * Goes to HomeMenuActivity on a new, cleared task and finishes this activity.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent intent = new Intent(mcontext, HomeMenuActivity.class);
        overridePendingTransition(0, 0);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    /**
     * Single click handler for the toolbar and bottom-bar controls registered in initView,
     * switching on the view id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Add-plot chooser. Each entry opens its creation screen and finishes this activity;
            // the first control only closes the dialog.
            case R.id.my_farm_add_plot: {
                DialogHelper dialogHelper = new DialogHelper(mcontext);
                View view = dialogHelper.showDialog(R.layout.dialog_my_farm, R.style.CommonDialogStyle, Gravity.CENTER, R.string.dialog_no_text, false);
                ((ConstraintLayout) view.findViewById(R.id.my_farm_cl_1)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogHelper.dismiss();
                    }
                });
                ((LinearLayout) view.findViewById(R.id.my_farm_ll_2)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent personIntent = new Intent(mcontext, AddPlotNewActivity.class);
                        startActivity(personIntent);
                        dialogHelper.dismiss();
                        finish();
                    }
                });
                ((LinearLayout) view.findViewById(R.id.my_farm_ll_1)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent lineIntent = new Intent(mcontext, AddMarkerActivity.class);
                        startActivity(lineIntent);
                        dialogHelper.dismiss();
                        finish();
                    }
                });
                ((LinearLayout) view.findViewById(R.id.my_farm_ll_3)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent mobileIntent = new Intent(mcontext, AutomaticMobileActivity.class);
                        startActivity(mobileIntent);
                        dialogHelper.dismiss();
                        finish();
                    }
                });
                ((LinearLayout) view.findViewById(R.id.my_farm_ll_4)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent ridgeIntent = new Intent(mcontext, RidgePlotActivity.class);
                        startActivity(ridgeIntent);
                        dialogHelper.dismiss();
                        finish();
                    }
                });
                ((LinearLayout) view.findViewById(R.id.my_farm_ll_5)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent recognitionIntent = new Intent(mcontext, QuickRecognitionNewActivity.class);
                        recognitionIntent.putExtra("jump", "farm");
                        recognitionIntent.putExtra("intent", "MyFarmActivity");
                        startActivity(recognitionIntent);
                        dialogHelper.dismiss();
                        finish();
                    }
                });
                break;
            }
            // Toggles delete selection. Entering shows check boxes with every check cleared and
            // the bottom bar with the delete button; leaving restores the normal toolbar.
            case R.id.my_farm_delete_plot: {
                tvDelete.setVisibility(View.VISIBLE);
                if (editflag) {
                    tvMapSwitch.setText("\u5730\u56fe");
                    layout_produce_cancel.setVisibility(View.GONE);
                    if (list.size() != 0) {
                        farmAdapter.setCheckHidden(true);
                        farmAdapter.notifyDataSetChanged();
                    }
                    tvNext.setVisibility(View.GONE);
                    tvShare.setVisibility(View.GONE);
                    layoutEditBottom.setVisibility(View.GONE);
                    layoutAdd.setVisibility(View.VISIBLE);
                    layoutSearch.setVisibility(View.VISIBLE);
                    layoutEdit.setVisibility(View.VISIBLE);
                    layoutShare.setVisibility(View.VISIBLE);
                    editflag = false;
                    onelayout = true;
                } else {
                    tvMapSwitch.setText("\u53d6\u6d88");
                    layout_produce_cancel.setVisibility(View.VISIBLE);
                    if (list.size() != 0) {
                        farmAdapter.setCheckHidden(false);
                        farmAdapter.initCheckStates();
                        farmAdapter.notifyDataSetChanged();
                    }
                    tvNext.setVisibility(View.GONE);
                    tvShare.setVisibility(View.GONE);
                    ivCheckAll.setImageResource(R.drawable.ic_check_unselected);
                    layoutEditBottom.setVisibility(View.VISIBLE);
                    layoutAdd.setVisibility(View.GONE);
                    layoutSearch.setVisibility(View.GONE);
                    layoutEdit.setVisibility(View.GONE);
                    layoutShare.setVisibility(View.GONE);
                    editflag = true;
                    onelayout = false;
                }
                break;
            }
            case R.id.my_farm_delete_plots: {
                tvDelete.setVisibility(View.VISIBLE);
                DialogHelper dialogHelper = new DialogHelper(mcontext);
                View view = dialogHelper.showDialog(R.layout.dialog_common_message, R.style.CommonDialogStyle, Gravity.CENTER, R.string.dialog_prompt, false);
                ((TextView) view.findViewById(R.id.chosen_title)).setText("\u662f\u5426\u786e\u8ba4\u5220\u9664");
                TextView textView0 = view.findViewById(R.id.cancel_button_2);
                view.findViewById(R.id.btn_neutral);
                TextView textView1 = view.findViewById(R.id.queding);
                textView0.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogHelper.dismiss();
                    }
                });
                // The confirm button is disabled while the selection is checked, so a double tap
                // cannot start two deletes. It is enabled again when nothing is selected.
                textView1.setClickable(true);
                textView1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        textView1.setClickable(false);
                        String selectedIds = farmAdapter.getSelectedIds();
                        if (!selectedIds.equals("")) {
                            dialogHelper.dismiss();
                            deleteFarmByID(selectedIds);
                        } else {
                            textView1.setClickable(true);
                            Toast.makeText(mcontext, "\u8bf7\u9009\u62e9\u8981\u5220\u9664\u7684\u5730\u5757", Toast.LENGTH_LONG).show();
                        }
                    }
                });
                break;
            }
            // Enters share selection. shareMode makes getFarms restore this layout after a reload.
            // The next-step button shows and delete is hidden. The layout change is skipped when a
            // selection mode is already on.
            case R.id.my_farm_delete_share:
                shareMode = true;
                layoutOperate.setVisibility(View.VISIBLE);
                if (!editflag) {
                    tvMapSwitch.setText("\u53d6\u6d88");
                    layout_produce_cancel.setVisibility(View.VISIBLE);
                    if (list.size() != 0) {
                        farmAdapter.setCheckHidden(false);
                        farmAdapter.initCheckStates();
                        farmAdapter.notifyDataSetChanged();
                    }
                    tvNext.setVisibility(View.VISIBLE);
                    ivCheckAll.setImageResource(R.drawable.ic_check_unselected);
                    layoutEditBottom.setVisibility(View.VISIBLE);
                    layoutAdd.setVisibility(View.GONE);
                    layoutEdit.setVisibility(View.GONE);
                    tvDelete.setVisibility(View.GONE);
                    layoutShare.setVisibility(View.GONE);
                    layoutSearch.setVisibility(View.GONE);
                    editflag = true;
                    onelayout = false;
                }
                break;
            // Back control: returns to HomeMenuActivity unless the activity was opened with a
            // list_jump extra, then finishes either way.
            case R.id.my_farm_fanhui:
                if (getIntent().getStringExtra("list_jump") == null) {
                    Intent intent = new Intent(mcontext, HomeMenuActivity.class);
                    overridePendingTransition(0, 0);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                }
                finish();
                break;
            case R.id.my_farm_fenxiangkuai: {
                shareMode = false;
                // Sharing needs isDateAfterTodayOrLowCount to pass for the stored share count and no-ad end
                // value. Otherwise NoAd7Activity opens and the layout returns to normal.
                if (HomeMenuActivity.isDateAfterTodayOrLowCount(Integer.parseInt(kv.decodeString("getFarmsInfo_share_count", "0")),
                        kv.decodeString("getNoAd_end", ""))) {
                    layoutOperate.setVisibility(View.VISIBLE);
                    if (farmAdapter != null) {
                        String selectedIds = farmAdapter.getSelectedIds();
                        if (selectedIds.length() != 0) {
                            // With every farm ticked the share goes by the current filter rather
                            // than the loaded ids; otherwise it goes by the ticked ids.
                            if (!notAllChecked) {
                                showFarmIcon(1, selectedIds);
                            } else {
                                showFarmIcon(2, selectedIds);
                            }
                            tvMapSwitch.setText("\u5730\u56fe");
                            layout_produce_cancel.setVisibility(View.GONE);
                            editflag = false;
                        } else {
                            Toast.makeText(mcontext, "\u8bf7\u9009\u62e9\u8981\u5206\u4eab\u7684\u5730\u5757", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(mcontext, "\u8bf7\u5148\u521b\u5efa\u5730\u5757", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Intent intent3 = new Intent(mcontext, NoAd7Activity.class);
                    intent3.putExtra("intent", "MyFarm");
                    startActivity(intent3);
                    showMapLayout();
                }
                break;
            }
            // Next step in share mode. It passes the ticked ids, notAllChecked as check_xuanze and
            // the filter where string to FilterSingleActivity for request 20. The where string is
            // built the same way as in shareFarmByFilter.
            case R.id.my_farm_fenzui: {
                shareMode = false;
                if (editflag) {
                    tvMapSwitch.setText("\u5730\u56fe");
                    layout_produce_cancel.setVisibility(View.GONE);
                    StringBuilder builder = new StringBuilder();
                    if (!TextUtils.isEmpty(mode_id)) {
                        builder.append("mode=" + mode_id + "|");
                    }
                    if (!TextUtils.isEmpty(crop_name)) {
                        builder.append("crop=" + crop_name + "|");
                    }
                    if (!TextUtils.isEmpty(address)) {
                        builder.append("address=" + address + "|");
                    }
                    if (!TextUtils.isEmpty(groupIds)) {
                        builder.append("farm_group_id=" + groupIds + "|");
                    }
                    if (!TextUtils.isEmpty(name)) {
                        builder.append("name=" + name + "|");
                    }
                    if (!TextUtils.isEmpty(niandu)) {
                        builder.append("niandu=" + niandu);
                    }
                    String where = builder.toString();
                    if (!TextUtils.isEmpty(where) && where.endsWith("|")) {
                        where = where.substring(0, where.length() - 1);
                    }
                    String selectedIds = farmAdapter.getSelectedIds();
                    if (!selectedIds.equals("")) {
                        Intent intent = new Intent(mcontext, FilterSingleActivity.class);
                        intent.putExtra("massif_ids", selectedIds);
                        intent.putExtra("check_xuanze", notAllChecked);
                        intent.putExtra("farm_where", where);
                        overridePendingTransition(0, 0);
                        startActivityForResult(intent, 20);
                    } else {
                        Toast.makeText(mcontext, "\u8bf7\u9009\u62e9\u5730\u5757", Toast.LENGTH_LONG).show();
                    }
                }
                break;
            }
            case R.id.my_farm_map:
                showMapLayout();
                break;
            case R.id.my_farm_screen:
                showSearch();
                break;
            // Opens the map with the saved filter. Each non-empty saved value replaces its field
            // before being sent, so the map gets the filter the list last used, along with the
            // total label and totalArea.
            case R.id.my_farm_text_map: {
                layoutOperate.setVisibility(View.VISIBLE);
                Intent intent = new Intent(mcontext, MapPageActivity.class);
                String farm = kv.decodeString("filter_choose", "");
                ApiFarmFilterChoose chooses = gson.fromJson(farm, ApiFarmFilterChoose.class);
                if (chooses != null && !TextUtils.isEmpty(chooses.aGroupId)) {
                    groupIds = chooses.aGroupId;
                }
                intent.putExtra("farm_group_id", groupIds);
                if (chooses != null && !TextUtils.isEmpty(chooses.aModeId)) {
                    mode_id = chooses.aModeId;
                }
                intent.putExtra("choose_mode", mode_id);
                if (chooses != null && !TextUtils.isEmpty(chooses.aCropName)) {
                    crop_name = chooses.aCropName;
                }
                intent.putExtra("choose_crop", crop_name);
                if (chooses != null && !TextUtils.isEmpty(chooses.aPlaceAddress)) {
                    address = chooses.aPlaceAddress;
                }
                intent.putExtra("choose_address", address);
                if (chooses != null && !TextUtils.isEmpty(chooses.aSearchName)) {
                    name = chooses.aSearchName;
                }
                intent.putExtra("choose_name", name);
                if (chooses != null && !TextUtils.isEmpty(chooses.aYearName)) {
                    niandu = chooses.aYearName;
                }
                intent.putExtra("choose_year_name", niandu);
                intent.putExtra("massif", tvFarmTotal.getText().toString());
                intent.putExtra("area", "" + totalArea);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Sets up the screen. kv, gson and apiToken must be ready before initView and initData, which
     * read them; the ad or splash check runs before the views are bound.
     */
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_my_farm);
        // Registered for the ad close message handled by adCloseMessage; onDestroy unregisters it.
        EventBus.getDefault().register(this);
        if (sls == null) {
            sls = new SlsLogger();
            try {
                sls.init(mcontext);
            } catch (LogProducerException e) {
                e.printStackTrace();
            }
        }
        gson = new Gson();
        new StatusBarHelper(mactivity).apply();
        kv = MMKV.mmkvWithID("measurement");
        apiToken = kv.decodeString("api_token", "");
        identity_v2 = kv.decodeString("identity_v2", "");
        decimalFormat = new DecimalFormat("0.00");
        vivostatus = kv.decodeString("config_home_vivo_is_ad", "1");
        kv.decodeString("channel_name", "normal");
        interstitialStatus = kv.decodeString("config_interstitial_ad_status", "");
        // Ad handling runs only when the interstitial status config is "1". With vivostatus "2"
        // the interstitial timer starts; otherwise the splash timeout is checked.
        if ("1".equals(interstitialStatus)) {
            if ("2".equals(vivostatus)) {
                if (!TTAdSdk.isSdkReady() && "1".equals(kv.decodeString("getNoAd_status", ""))) {
                    initTtAd(this);
                }
                if (mInterstitialFullAD == null) {
                    mInterstitialFullAD = new InterstitialFullAD(this, ADConstance.INTERSTITIAL_ID);
                }
                checkInterstitialAd();
            } else {
                // return to the splash screen once the configured time has passed
                long splashTime = Long.parseLong(kv.decodeString("config_splash_time", "10800")) * 1000L;
                // current holds a timestamp string in milliseconds. decodeString without a default
                // gives null when the key is absent, which TextUtils.isEmpty treats as empty. With
                // the 10 800 s default the splash opens 3 hours after the stored time, and the
                // value is cleared so the next visit stores a new time.
                String current = kv.decodeString("current");
                if (TextUtils.isEmpty(current)) {
                    kv.encode("current", String.valueOf(System.currentTimeMillis()));
                } else {
                    long lastTime = Long.parseLong(current);
                    if (System.currentTimeMillis() - lastTime >= splashTime) {
                        kv.encode("current", "");
                        startActivity(new Intent(this, SplashActivity.class));
                        finish();
                    }
                }
            }
        }
        initView();
        regToWx();
        initData();
        ActivityReporter.report(mactivity);
    }

    /**
     * A locked_ids of "del" still marks a rebuild pending after a deletion, so that key and the
     * map cache are dropped. The ad check is cancelled, and last_id is reset so the next visit
     * pages from the start.
     */
    @Override
    public void onDestroy() {
        if ("del".equals(kv.decodeString("locked_ids", ""))) {
            kv.remove("locked_ids");
            kv.remove("getMapFarms");
        }
        if (interstitialRunnable != null) {
            handler.removeCallbacks(interstitialRunnable);
            interstitialRunnable = null;
        }
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        unregisterReceiver(wxReceiver);
        kv.encode("last_id", "0");
    }

    /**
     * Handles the back key here: goes home unless list_jump is set, finishes, and returns true to
     * consume the key.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (getIntent().getStringExtra("list_jump") == null) {
                Intent intent = new Intent(mcontext, HomeMenuActivity.class);
                overridePendingTransition(0, 0);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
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

    /**
     * On return, an open picker panel is closed and the place labels cleared; then the same ad or
     * splash check as in onCreate runs again.
     */
    @Override
    public void onRestart() {
        super.onRestart();
        if (layoutChoose != null && layoutChoose.getVisibility() == View.VISIBLE) {
            layoutChoose.setVisibility(View.GONE);
            farmArrowMode.setSelected(false);
            farmArrowCrop.setSelected(false);
            farmArrowPlace.setSelected(false);
            farmArrowGroup.setSelected(false);
            tvProvinceName.setText("");
            tvCityName.setText("");
            tvAreaName.setText("");
            layout_place_tag.setVisibility(View.GONE);
        }
        if ("1".equals(interstitialStatus)) {
            if ("2".equals(vivostatus)) {
                if (!TTAdSdk.isSdkReady() && "1".equals(kv.decodeString("getNoAd_status", ""))) {
                    initTtAd(this);
                }
                if (mInterstitialFullAD == null) {
                    mInterstitialFullAD = new InterstitialFullAD(this, ADConstance.INTERSTITIAL_ID);
                }
                checkInterstitialAd();
            } else {
                long splashTime = Long.parseLong(kv.decodeString("config_splash_time", "10800")) * 1000L;
                String current = kv.decodeString("current");
                if (TextUtils.isEmpty(current)) {
                    kv.encode("current", String.valueOf(System.currentTimeMillis()));
                } else {
                    long lastTime = Long.parseLong(current);
                    if (System.currentTimeMillis() - lastTime >= splashTime) {
                        kv.encode("current", "");
                        startActivity(new Intent(this, SplashActivity.class));
                        finish();
                    }
                }
            }
        }
    }

    /**
     * Resets the layout to normal, shows the cached farms at once and, when no picker panel is
     * open, reloads the first page with the current group selection.
     */
    @Override
    public void onResume() {
        super.onResume();
        layoutAdd.setVisibility(View.VISIBLE);
        layoutEdit.setVisibility(View.VISIBLE);
        layoutShare.setVisibility(View.VISIBLE);
        layoutEditBottom.setVisibility(View.GONE);
        farmListRecycler.setVisibility(View.VISIBLE);
        farmEmpty.setVisibility(View.GONE);
        layoutSearch.setVisibility(View.VISIBLE);
        layoutOperate.setVisibility(View.GONE);
        tvDelete.setVisibility(View.GONE);
        // The cache is shown first so the list appears immediately; getFarms shows its loading
        // overlay only when there was no cache.
        farmsCache = kv.decodeString("MyFarmActivity_getFarms", "");
        boolean noCache = farmsCache.equals("");
        showFarmsCache();
        // Reloads only when no picker panel is open, so a pick in progress is not disturbed.
        // groupIds is rebuilt from the ticked groups, and both all and none give an empty string.
        if (layoutChoose != null && layoutChoose.getVisibility() == View.GONE) {
            if (grouplist.size() == groupSelectType.size()) {
                groupIds = "";
            } else if (groupSelectType.size() == 0) {
                groupIds = "";
            } else {
                StringBuffer buffer = new StringBuffer();
                for (int i = 0; i < groupSelectType.size(); i++) {
                    buffer.append(groupSelectType.get(i).getId());
                    buffer.append(",");
                }
                groupIds = buffer.toString().substring(0, buffer.toString().length() - 1);
            }
            pageIndex = "0";
            getFarms(groupIds, noCache);
        }
        if (farmAdapter != null) {
            farmAdapter.setCheckHidden(true);
            farmAdapter.notifyDataSetChanged();
        }
        // This only turns labels red; it never sets them grey. The all tab is red only when every
        // filter label is at its default and groupIds is empty.
        if (!"\u5e74\u5ea6".equals(farm_time.getText().toString())) {
            farm_time.setTextColor(Color.parseColor("#FF0000"));
        }
        if (!TextUtils.isEmpty(groupIds)) {
            farmGroup.setTextColor(Color.parseColor("#FF0000"));
        }
        if (!"\u4f4d\u7f6e".equals(farmPlace.getText().toString())) {
            farmPlace.setTextColor(Color.parseColor("#FF0000"));
        }
        if (!"\u4f5c\u7269".equals(farmCrop.getText().toString())) {
            farmCrop.setTextColor(Color.parseColor("#FF0000"));
        }
        if (!"\u6a21\u5f0f".equals(farmMode.getText().toString())) {
            farmMode.setTextColor(Color.parseColor("#FF0000"));
        }
        if ("\u5e74\u5ea6".equals(farm_time.getText().toString()) && TextUtils.isEmpty(groupIds)
                && "\u4f4d\u7f6e".equals(farmPlace.getText().toString()) && "\u4f5c\u7269".equals(farmCrop.getText().toString())
                && "\u6a21\u5f0f".equals(farmMode.getText().toString())) {
            farmGetAll.setTextColor(Color.parseColor("#FF0000"));
        } else {
            farmGetAll.setTextColor(Color.parseColor("#999999"));
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Fetches the area tree, appends it to chinaAreas and caches it as JSON under getChinaArea for
     * loadChinaArea. A failure leaves chinaAreas empty.
     */
    public final void getChinaArea() {
        farmApi.getChinaArea().enqueue(new Callback<ApiGetChinaArea>() {
            @Override
            public void onResponse(Call<ApiGetChinaArea> call, Response<ApiGetChinaArea> response) {
                if (response.body() != null && response.body().getCode() == 1) {
                    for (int i = 0; i < response.body().getData().size(); i++) {
                        chinaAreas.add(response.body().getData().get(i));
                    }
                    String areaJson = new Gson().toJson(chinaAreas);
                    kv.encode("getChinaArea", areaJson);
                }
            }

            @Override
            public void onFailure(Call<ApiGetChinaArea> call, Throwable t) {
            }
        });
    }

    /**
     * Loads crops, caches them as a JSON list under getCrops and rebuilds the crop options with
     * the one named crop_name ticked. An empty or failed reply keeps the old options.
     */
    public final void getCrops() {
        List<Crop> cropList = new ArrayList<>();
        farmApi.getCrops(apiToken).enqueue(new Callback<ApiGetCrops>() {
            @Override
            public void onResponse(Call<ApiGetCrops> call, Response<ApiGetCrops> response) {
                if (response.body() != null && response.body().getCode() == 1 && response.body().getData().size() != 0) {
                    cropList.clear();
                    for (int i = 0; i < response.body().getData().size(); i++) {
                        cropList.add(new Crop(response.body().getData().get(i).getName(),
                                response.body().getData().get(i).getId()));
                    }
                    String cropJson = gson.toJson(cropList);
                    kv.encode("getCrops", cropJson);
                    crop.clear();
                    for (int i = 0; i < cropList.size(); i++) {
                        ApiMyFarmChoose choose = new ApiMyFarmChoose();
                        choose.id = cropList.get(i).getId();
                        choose.name = cropList.get(i).getName();
                        if (!TextUtils.isEmpty(crop_name) && choose.name.equals(crop_name)) {
                            choose.isChoose = true;
                        } else {
                            choose.isChoose = false;
                        }
                        crop.add(choose);
                    }
                }
            }

            @Override
            public void onFailure(Call<ApiGetCrops> call, Throwable t) {
            }
        });
    }

    /**
     * Deletes the comma-joined farm ids, leaving selection mode before the request. On success,
     * the message's OK button sets locked_ids to "del" so the next getFarms rebuilds the unlocked
     * ids from the new first page, then reloads from page 0. Checks are cleared on any reply.
     */
    public void deleteFarmByID(String ids) {
        layoutBusy.setVisibility(View.VISIBLE);
        tvLoading.setText("\u6b63\u5728\u5220\u9664");
        tvMapSwitch.setText("\u5730\u56fe");
        layout_produce_cancel.setVisibility(View.GONE);
        layoutSearch.setVisibility(View.VISIBLE);
        editflag = false;
        onelayout = true;
        MMKV mmkv = MMKV.mmkvWithID("measurement");
        String url = baseUrl;
        String token = mmkv.decodeString("api_token", "");
        RetrofitFactory.createRetrofit(url, true).create(FarmApi.class).deleteFarm(token, ids).enqueue(new Callback<ApiDelFarm>() {
            @Override
            public void onFailure(Call<ApiDelFarm> call, Throwable t) {
                layoutBusy.setVisibility(View.GONE);
            }

            @Override
            public void onResponse(Call<ApiDelFarm> call, Response<ApiDelFarm> response) {
                farmAdapter.initCheckStates();
                if (response.body() != null && response.body().getCode() == 1) {
                    layoutBusy.setVisibility(View.GONE);
                    DialogHelper dialogHelper = new DialogHelper(mcontext);
                    View view = dialogHelper.showDialog(R.layout.dialog_common_message, R.style.CommonDialogStyle, Gravity.CENTER, R.string.dialog_prompt, false);
                    ((TextView) view.findViewById(R.id.chosen_title)).setText("\u5220\u9664\u6210\u529f");
                    ((TextView) view.findViewById(R.id.cancel_button_2)).setVisibility(View.GONE);
                    view.findViewById(R.id.btn_neutral).setVisibility(View.GONE);
                    TextView textView1 = view.findViewById(R.id.queding);
                    // The OK button turns itself off on the first tap so the reload starts once.
                    textView1.setClickable(true);
                    textView1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            textView1.setClickable(false);
                            pageIndex = "0";
                            mmkv.encode("locked_ids", "del");
                            getFarms(groupIds, true);
                            dialogHelper.dismiss();
                        }
                    });
                } else {
                    layoutBusy.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Fetches the groups and, on code 1, puts the built-in id "0" group first and then the
     * server's groups. The result is cached for loadGroupCache and shown; an empty server list
     * leaves only the built-in group.
     */
    public final void getFarmGroupList() {
        RetrofitFactory.createRetrofit("https://farm-service.example", true).create(FarmApi.class).getFarmGroupList(apiToken).enqueue(new Callback<ApiGetFarmGroupList>() {
            @Override
            public void onResponse(Call<ApiGetFarmGroupList> call, Response<ApiGetFarmGroupList> response) {
                if (response.body() != null && response.body().getCode() == 1) {
                    if (response.body().getData().size() > 0) {
                        grouplist.clear();
                        grouplist.add(new ApiGetFarmGroupList.DataBean("0", "\u65e0\u5206\u7ec4", ""));
                        for (int i = 0; i < response.body().getData().size(); i++) {
                            grouplist.add(response.body().getData().get(i));
                        }
                        String groupJson = gson.toJson(grouplist);
                        kv.encode("group_getFarmGroupList", groupJson);
                        showGroupList(grouplist);
                    } else {
                        if (grouplist != null && grouplist.size() > 0) {
                            grouplist.clear();
                        }
                        grouplist.add(new ApiGetFarmGroupList.DataBean("0", "\u65e0\u5206\u7ec4", ""));
                        String groupJson = gson.toJson(grouplist);
                        showGroupList(grouplist);
                        kv.encode("group_getFarmGroupList", groupJson);
                    }
                }
            }

            @Override
            public void onFailure(Call<ApiGetFarmGroupList> call, Throwable t) {
            }
        });
    }

    /**
     * Loads one page of farms with the current filter fields and pageIndex. The filter is saved to
     * filter_choose before the request goes out, so it persists even when the request fails.
     */
    public void getFarms(String farmGroupId, boolean showLoading) {
        // Ends any running refresh or load-more spinner before the new request.
        if (farmListRecycler != null) {
            farmListRecycler.refreshComplete();
            farmListRecycler.loadMoreComplete();
        }
        if (farmEmpty.getVisibility() == View.VISIBLE) {
            farmListRecycler.setVisibility(View.GONE);
        }
        // Leaves selection mode; the reply puts share mode back when shareMode is set.
        editflag = false;
        if (showLoading) {
            tvLoading.setText("\u6b63\u5728\u52a0\u8f7d");
            layoutBusy.setVisibility(View.VISIBLE);
        }
        Call<ApiGetFarmsLimit> call1 = RetrofitFactory.createRetrofit(baseUrl, true).create(FarmApi.class)
                .getFarmsLimit(apiToken, mode_id, crop_name, address, groupIds, name, niandu, pageIndex);
        ApiFarmFilterChoose choose = new ApiFarmFilterChoose();
        choose.aModeName = mode_name;
        choose.aModeId = mode_id;
        choose.aCropName = crop_name;
        choose.aCropId = crop_id;
        choose.aPlaceProvince = province;
        choose.aPlaceCity = city;
        choose.aPlaceArea = county;
        choose.aPlaceAddress = address;
        choose.aGroupId = groupIds;
        choose.aSearchName = name;
        choose.aPlaceOldCity = oldCity;
        choose.aYearName = niandu;
        choose.aYearId = niandu_id;
        String chooseFarm = new Gson().toJson(choose);
        kv.encode("filter_choose", chooseFarm);
        call1.enqueue(new Callback<ApiGetFarmsLimit>() {
            @Override
            public void onResponse(Call<ApiGetFarmsLimit> call, Response<ApiGetFarmsLimit> response) {
                if (response.body() != null) {
                    if (response.body().getCode() == 1) {
                        layoutCheckAll.setVisibility(View.VISIBLE);
                        if (shareMode) {
                            layoutOperate.setVisibility(View.VISIBLE);
                            if (!editflag) {
                                tvMapSwitch.setText("\u53d6\u6d88");
                                layout_produce_cancel.setVisibility(View.VISIBLE);
                                tvNext.setVisibility(View.VISIBLE);
                                ivCheckAll.setImageResource(R.drawable.ic_check_unselected);
                                layoutEditBottom.setVisibility(View.VISIBLE);
                                layoutAdd.setVisibility(View.GONE);
                                layoutEdit.setVisibility(View.GONE);
                                tvDelete.setVisibility(View.GONE);
                                layoutShare.setVisibility(View.GONE);
                                layoutSearch.setVisibility(View.GONE);
                                editflag = true;
                                onelayout = false;
                            }
                        } else if (!editflag || onelayout) {
                            layoutAdd.setVisibility(View.VISIBLE);
                            layoutEdit.setVisibility(View.VISIBLE);
                            layoutShare.setVisibility(View.VISIBLE);
                            layoutEditBottom.setVisibility(View.GONE);
                            farmListRecycler.setVisibility(View.VISIBLE);
                            layoutBusy.setVisibility(View.GONE);
                            farmEmpty.setVisibility(View.GONE);
                            farmLayoutAll.setVisibility(View.VISIBLE);
                            tvMapSwitch.setText("\u5730\u56fe");
                            layout_produce_cancel.setVisibility(View.GONE);
                            layoutSearch.setVisibility(View.VISIBLE);
                            onelayout = true;
                        }
                        // The first page replaces the list; later pages append to it.
                        if ("0".equals(pageIndex)) {
                            list.clear();
                        }
                        String lockedIds = kv.decodeString("locked_ids", "");
                        Log.d("\u770b\u770b", "1975   " + lockedIds);
                        // totalArea starts again at 0 for each non-empty reply and sums only the
                        // farms in that reply.
                        if (response.body().getData().getData().size() != 0) {
                            totalArea = 0.0;
                            // after a deletion the unlocked ids are rebuilt from the first farms within the limit
                            if (!TextUtils.isEmpty(lockedIds) && "del".equals(lockedIds)) {
                                list.clear();
                                // Rebuild after a deletion, with the list emptied first. With
                                // no-ad status "1", the ids of the first limit farms
                                // (config_farm_limit_v1, default 10) are joined into locked_ids;
                                // any other status removes the key.
                                int limit = Integer.parseInt(kv.decodeString("config_farm_limit_v1", "10"));
                                String noAdStatus = kv.decodeString("getNoAd_status", "");
                                StringBuilder builder = new StringBuilder();
                                if (response.body().getData().getData().size() > 0) {
                                    if (!TextUtils.isEmpty(noAdStatus) && "1".equals(noAdStatus)) {
                                        for (int i = 0; i < response.body().getData().getData().size(); i++) {
                                            if (i < limit) {
                                                builder.append(response.body().getData().getData().get(i).getId());
                                                builder.append(",");
                                            }
                                        }
                                        kv.encode("locked_ids", builder.toString().substring(0, builder.toString().length() - 1));
                                    } else {
                                        for (int i = 0; i < response.body().getData().getData().size(); i++) {
                                        }
                                        kv.remove("locked_ids");
                                    }
                                }
                            }
                            // isLocked here uses lockedIds as read before the rebuild.
                            // showFarmsCache below rereads locked_ids and sets the final flags on
                            // the list it rebuilds from the cache.
                            for (int i = 0; i < response.body().getData().getData().size(); i++) {
                                ApiGetFarmsLimit.ApiGetFarmsDataBean.DataDataBean bean = response.body().getData().getData().get(i);
                                Log.d("\u770b\u770b", "2006   " + lockedIds + "---" + bean.getId() + "---" + !lockedIds.contains(bean.getId()));
                                // A farm is locked when a locked_ids value exists and its id is
                                // not found in that comma-joined string; with no value, no farm is
                                // locked.
                                if (!TextUtils.isEmpty(lockedIds) && !lockedIds.contains(bean.getId())) {
                                    bean.isLocked = true;
                                } else {
                                    bean.isLocked = false;
                                }
                                list.add(response.body().getData().getData().get(i));
                                double area = Double.valueOf(response.body().getData().getData().get(i).getArea_num());
                                totalArea = totalArea + area;
                            }
                            tvFarmTotal.setText(response.body().getData().total);
                            // square metres to mu
                            tvFarmArea.setText(decimalFormat.format(Double.parseDouble(response.body().getData().area) * 0.0015));
                            // The merged list is cached, and showFarmsCache rebuilds list from
                            // that cache, so the screen matches what is stored.
                            String farmsJson = gson.toJson(list);
                            kv.encode("MyFarmActivity_getFarms", farmsJson);
                            kv.encode("farm_total", response.body().getData().total);
                            kv.encode("farm_area", response.body().getData().area);
                            showFarmsCache();
                        } else if (!"0".equals(pageIndex)) {
                            // An empty later page only ends paging and keeps the farms already shown.
                            farmListRecycler.setNoMore(true);
                            layoutBusy.setVisibility(View.GONE);
                        } else {
                            // An empty first page ends paging and switches to the empty state with
                            // the normal layout, leaving edit or share mode.
                            farmListRecycler.setNoMore(true);
                            layoutBusy.setVisibility(View.GONE);
                            farmEmpty.setVisibility(View.VISIBLE);
                            farmListRecycler.setVisibility(View.GONE);
                            farmLayoutAll.setVisibility(View.GONE);
                            tvMapSwitch.setText("\u5730\u56fe");
                            layout_produce_cancel.setVisibility(View.GONE);
                            if (list.size() != 0) {
                                farmAdapter.setCheckHidden(true);
                                farmAdapter.notifyDataSetChanged();
                            }
                            tvNext.setVisibility(View.GONE);
                            tvShare.setVisibility(View.GONE);
                            layoutEditBottom.setVisibility(View.GONE);
                            layoutAdd.setVisibility(View.VISIBLE);
                            layoutSearch.setVisibility(View.VISIBLE);
                            layoutEdit.setVisibility(View.VISIBLE);
                            layoutShare.setVisibility(View.VISIBLE);
                            editflag = false;
                            onelayout = true;
                        }
                    } else {
                        // A reply code other than 1 ends paging and hides the select-all row; on
                        // the first page it also shows the empty state and leaves any selection
                        // mode.
                        farmListRecycler.setNoMore(true);
                        layoutBusy.setVisibility(View.GONE);
                        layoutCheckAll.setVisibility(View.GONE);
                        if (pageIndex.equals("0")) {
                            farmEmpty.setVisibility(View.VISIBLE);
                            farmListRecycler.setVisibility(View.GONE);
                            farmLayoutAll.setVisibility(View.GONE);
                            tvMapSwitch.setText("\u5730\u56fe");
                            layout_produce_cancel.setVisibility(View.GONE);
                            if (list.size() != 0) {
                                farmAdapter.setCheckHidden(true);
                                farmAdapter.notifyDataSetChanged();
                            }
                            tvNext.setVisibility(View.GONE);
                            tvShare.setVisibility(View.GONE);
                            layoutEditBottom.setVisibility(View.GONE);
                            layoutAdd.setVisibility(View.VISIBLE);
                            layoutSearch.setVisibility(View.VISIBLE);
                            layoutEdit.setVisibility(View.VISIBLE);
                            layoutShare.setVisibility(View.VISIBLE);
                            editflag = false;
                            onelayout = true;
                        }
                    }
                    // last_id becomes the id of the last farm now in list, the cursor for the next
                    // load more. With no farms it goes back to "0" and the map cache is cleared.
                    if (list != null && list.size() > 0) {
                        kv.encode("last_id", list.get(list.size() - 1).getId());
                    } else {
                        kv.encode("last_id", "0");
                        kv.encode("getMapFarms", "");
                    }
                }
            }

            @Override
            public void onFailure(Call<ApiGetFarmsLimit> call, Throwable t) {
                layoutBusy.setVisibility(View.GONE);
                farmListRecycler.refreshComplete();
                farmListRecycler.loadMoreComplete();
                Toast.makeText(mcontext, "\u7f51\u7edc\u8fde\u63a5\u5931\u8d25", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Rebuilds list and ids from the cached JSON, recomputes locks from locked_ids, updates the
     * summary labels and wires the adapter listeners. With no cache it only ends the spinners. It
     * also stores the cached farm count that initView's identity check reads.
     */
    public void showFarmsCache() {
        if (farmListRecycler != null) {
            farmListRecycler.refreshComplete();
            farmListRecycler.loadMoreComplete();
        }
        farmsCache = kv.decodeString("MyFarmActivity_getFarms", "");
        if (!farmsCache.equals("")) {
            List<ApiGetFarmsLimit.ApiGetFarmsDataBean.DataDataBean> cacheList = gson.fromJson(farmsCache,
                    new TypeToken<List<ApiGetFarmsLimit.ApiGetFarmsDataBean.DataDataBean>>() {}.getType());
            if (list.size() > 0) {
                list.clear();
            }
            if (ids.size() > 0) {
                ids.clear();
            }
            String lockedIds = kv.decodeString("locked_ids", "");
            if (cacheList.size() != 0) {
                for (int i = 0; i < cacheList.size(); i++) {
                    ApiGetFarmsLimit.ApiGetFarmsDataBean.DataDataBean bean = cacheList.get(i);
                    if (!TextUtils.isEmpty(lockedIds) && !lockedIds.contains(bean.getId())) {
                        bean.isLocked = true;
                    } else {
                        bean.isLocked = false;
                    }
                    list.add(cacheList.get(i));
                    ids.add(cacheList.get(i).getId());
                }
            }
            // The count is stored as a string, for example "4" for four cached farms.
            kv.encode("getFarmsInfo_count_farm", "" + list.size());
            if (!editflag || onelayout) {
                farmLayoutAll.setVisibility(View.VISIBLE);
            }
            String farmTotal = kv.decodeString("farm_total", "0");
            String farmArea = kv.decodeString("farm_area", "0");
            tvFarmTotal.setText(farmTotal);
            tvFarmArea.setVisibility(View.VISIBLE);
            // Worked example: a stored area of 2000 gives "3.00".
            tvFarmArea.setText(decimalFormat.format(Double.parseDouble(farmArea) * 0.0015));
            tvFarmCount.setText("" + list.size());
            // The adapter is created once over list; later calls refresh it and hide check boxes
            // unless a selection mode is on.
            if (farmAdapter == null) {
                farmAdapter = new MyFarmAdapter(list, mcontext);
                farmListRecycler.setAdapter(farmAdapter);
            } else {
                if (!editflag || onelayout) {
                    farmAdapter.setCheckHidden(true);
                }
                farmAdapter.notifyDataSetChanged();
            }
            layoutBusy.setVisibility(View.GONE);
            // notAllChecked ends false only when every entry in checks is true; the first false
            // sets it true and stops. For [true, true, false] the icon ends unselected. An empty
            // checks list changes nothing.
            farmAdapter.setSelectListener(new MyFarmAdapter.OnSelectionListener() {
                @Override
                public void onSelectionChanged(List<Boolean> checks) {
                    for (int i = 0; i < checks.size(); i++) {
                        if (checks.get(i)) {
                            ivCheckAll.setImageResource(R.drawable.ic_check_selected);
                            notAllChecked = false;
                        } else {
                            ivCheckAll.setImageResource(R.drawable.ic_check_unselected);
                            notAllChecked = true;
                            return;
                        }
                    }
                }
            });
            farmAdapter.setItemListener(new MyFarmAdapter.OnItemCheckListener() {
                @Override
                public void onItemCheck(int position, boolean clickable) {
                    // A click counts only when the adapter reports it clickable. A locked farm
                    // opens the no-ad offer: one button just closes it, the other opens
                    // NoAd3Activity with version 3 and finishes this activity. An unlocked farm
                    // opens its details with the full id list.
                    if (clickable) {
                        if (list.get(position).isLocked) {
                            DialogHelper dialogHelper = new DialogHelper(mcontext);
                            View view = dialogHelper.showFullDialog(R.layout.dialog_no_ad_location, Gravity.CENTER, true, true);
                            ImageView ivNoAd = view.findViewById(R.id.iv_no_ad);
                            String image = kv.decodeString("config_renew_no_ad_image_v1", "");
                            ImageLoaderUtil.loadImage(mcontext, "http://images.farm-service.example" + image,
                                    R.mipmap.ic_image_placeholder, R.mipmap.ic_image_placeholder, R.mipmap.ic_image_placeholder, ivNoAd);
                            ((TextView) view.findViewById(R.id.kaitong)).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialogHelper.dismiss();
                                }
                            });
                            ((TextView) view.findViewById(R.id.close_loc)).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialogHelper.dismiss();
                                    Intent noAdIntent = new Intent(MyFarmActivity.this, NoAd3Activity.class);
                                    NoAd3Activity.noAdVersion = 3;
                                    noAdIntent.putExtra("locked_jump", "locked_jump_list");
                                    startActivity(noAdIntent);
                                    finish();
                                }
                            });
                        } else {
                            Intent intent = new Intent(mcontext, PlotDetailsActivity.class);
                            intent.putExtra("id", list.get(position).getId());
                            intent.putStringArrayListExtra("ids", ids);
                            intent.putExtra("intent", "MyFarm");
                            startActivity(intent);
                        }
                    }
                }
            });
        }
    }

    // Mode options come from the "id,name|id,name" config string
    public final void initModeList() {
        mode.clear();
        String config = kv.decodeString("config_farm_mode", "");
        if (!config.equals("")) {
            // split takes a regex, so the pipe is escaped. "1,A|2,B" gives two options; each item
            // must contain a comma, since parts[1] is read for every item.
            for (String item : config.split("\\|")) {
                ApiMyFarmChoose choose = new ApiMyFarmChoose();
                String[] parts = item.split(",");
                for (int i = 0; i < parts.length; i++) {
                    choose.id = parts[0];
                    choose.name = parts[1];
                }
                choose.isChoose = false;
                mode.add(choose);
            }
            // Ticks the option whose name equals the restored mode_name.
            for (int i = 0; i < mode.size(); i++) {
                if (!TextUtils.isEmpty(mode_name) && mode.get(i).name.equals(mode_name)) {
                    mode.get(i).isChoose = true;
                } else {
                    mode.get(i).isChoose = false;
                }
            }
        }
    }

    /**
     * Appends five fixed year options with ids "1" to "5" to ch_time, ticks the one equal to
     * niandu, then lets selectType_time set ticks and niandu again. ch_time is not cleared first,
     * and initData is what calls it.
     */
    public final void initYearList() {
        ApiMyFarmChoose choose = new ApiMyFarmChoose();
        choose.id = "1";
        choose.name = "2022";
        choose.isChoose = false;
        ApiMyFarmChoose choose1 = new ApiMyFarmChoose();
        choose1.id = "2";
        choose1.name = "2023";
        choose1.isChoose = false;
        ApiMyFarmChoose choose2 = new ApiMyFarmChoose();
        choose2.id = "3";
        choose2.name = "2024";
        choose2.isChoose = false;
        ApiMyFarmChoose choose3 = new ApiMyFarmChoose();
        choose3.id = "4";
        choose3.name = "2025";
        choose3.isChoose = false;
        ApiMyFarmChoose choose4 = new ApiMyFarmChoose();
        choose4.id = "5";
        choose4.name = "2026";
        choose4.isChoose = false;
        ch_time.add(choose);
        ch_time.add(choose1);
        ch_time.add(choose2);
        ch_time.add(choose3);
        ch_time.add(choose4);
        for (int i = 0; i < ch_time.size(); i++) {
            if (!TextUtils.isEmpty(niandu) && ch_time.get(i).name.equals(niandu)) {
                ch_time.get(i).isChoose = true;
            } else {
                ch_time.get(i).isChoose = false;
            }
        }
        // A year held in selectType_time resets niandu and niandu_id from the matching option.
        if (selectType_time.size() > 0) {
            for (int i = 0; i < ch_time.size(); i++) {
                for (int j = 0; j < selectType_time.size(); j++) {
                    if (ch_time.get(i).name.equals(selectType_time.get(j).name)) {
                        ch_time.get(i).isChoose = true;
                        niandu = ch_time.get(i).name;
                        niandu_id = ch_time.get(i).id;
                    } else {
                        ch_time.get(i).isChoose = false;
                    }
                }
            }
        }
    }
}
