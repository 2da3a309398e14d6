/*
 * Shows farm-service task statistics with a side menu and a location-based daily sign-in. onCreate
 * restores cached filters, binds views and queues requests for home info and six option lists.
 * Every option pick rewrites one filter field and calls loadStatistics, which onResume also calls.
 * loadStatistics stores the filters, fetches the statistics and fills the three-ring bar, its
 * legend, the type pie with up to seven legend rows, and the task list. Five option lists share
 * one dropdown RecyclerView, and each header tap swaps in that header's adapter. Sign-in runs
 * through choose: a confirmed dialog sets it, and the next usable fix calls signIn, which clears
 * it.
 */
package cn.welbero.liangdibao.farmService;

import cn.welbero.liangdibao.R;
import android.Manifest;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.api.FarmApi;
import app.chart.PieValueFormatter;
import app.helper.ActivityReporter;
import app.helper.ImageLoaderUtil;
import app.helper.RetrofitFactory;
import app.image.ImageSignature;
import app.ui.DialogHelper;
import app.ui.StatusBarHelper;

import cn.welbero.liangdibao.HomeMenuActivity;
import cn.welbero.liangdibao.ToolNewActivity;
import cn.welbero.liangdibao.WebViewActivity;
import cn.welbero.liangdibao.farmService.adapter.TaskStatisticsListAdapter;
import cn.welbero.liangdibao.farmService.view.StackedRingProgressBar;
import cn.welbero.liangdibao.fragment.FirstPlayFragment;
import cn.welbero.liangdibao.util.ApiGetHome;
import cn.welbero.liangdibao.util.ApiGetVodTutorialList;
import cn.welbero.liangdibao.util.ApiSign;
import cn.welbero.liangdibao.util.ApiTaskMachine;
import cn.welbero.liangdibao.util.ApiTaskMapContent;
import cn.welbero.liangdibao.util.ApiTaskMapOwner;
import cn.welbero.liangdibao.util.ApiTaskMember;
import cn.welbero.liangdibao.util.ApiTaskStatisticsV2;
import cn.welbero.liangdibao.util.ApiTaskStatus;
import cn.welbero.liangdibao.util.ApiTaskYear;
import cn.welbero.liangdibao.webviewjs.FarmServiceAddTaskNewActivity;
import cn.welbero.liangdibao.webviewjs.FarmServiceListPageActivity;
import cn.welbero.liangdibao.webviewjs.FarmServiceMapActivity;
import cn.welbero.liangdibao.webviewjs.adapter.MyFarmServiceTaskChartAdapter;
import cn.welbero.liangdibao.webviewjs.adapter.MyFarmServiceTaskChooseContentAdapter;
import cn.welbero.liangdibao.webviewjs.adapter.MyFarmServiceTaskChooseFilterMachineAdapter;
import cn.welbero.liangdibao.webviewjs.adapter.MyFarmServiceTaskChooseFilterOwnerAdapter;
import cn.welbero.liangdibao.webviewjs.adapter.MyFarmServiceTaskChooseFilterStatusAdapter;
import cn.welbero.liangdibao.webviewjs.adapter.MyFarmServiceTaskChooseFilterUserAdapter;
import cn.welbero.liangdibao.webviewjs.adapter.MyFarmServiceTaskChooseYearAdapter;
import cn.welbero.liangdibao.webviewjs.adapter.MyFarmServiceTaskRingAdapter;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;
import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.github.mikephil.charting.utils.Utils;
import com.google.gson.Gson;
import com.luck.picture.lib.permissions.PermissionChecker;
import com.tencent.mmkv.MMKV;

import com.yanzhenjie.permission.runtime.PermissionRequest;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FarmServiceTaskStatisticsListActivity extends AppCompatActivity implements View.OnClickListener, OnChartValueSelectedListener {
    /**
     * showSignDialog requests all four of these together, and hasLocationPermissions checks the
     * same four one by one. A change here has to be made there too, or the check and the request
     * will cover different permissions.
     */
    public static final String[] LOCATION_PERMISSIONS = new String[]{
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_WIFI_STATE,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.CHANGE_WIFI_STATE
    };

    /**
     * Opened as the "measurement" store in onCreate. Every other method assumes it is already set.
     * It carries the token, the filters, the last location and the sign-in day across screens and
     * launches.
     */
    public MMKV mmkv;
    /**
     * The filter strings below go straight to getTaskStatisticsV2, where an empty string means
     * that filter is not applied. Choice listeners and onCreate's cache restore write them, and
     * loadStatistics clears a leftover "全部" placeholder before sending.
     */
    public String memberFilter = "";
    public String machineFilter = "";
    /**
     * Has no initial value, so it stays null until the status listener sets it. loadStatistics
     * sends it as it is and does not store it in MMKV.
     */
    public String statusFilter;
    public String ownerFilter = "";
    public String yearFilter = "";
    public String typeFilter = "";
    public String apiToken;
    public RelativeLayout backLayout, datePickerLayout, addTaskBtn;
    public RelativeLayout machineFilter1, ownerFilter1, statusFilter1, contentTypeFilter, dateFilter, yearFilterRelative;
    public LinearLayout emptyLayout, chartBottomLayout, toggleContent, userFilter, datePickerFilterWrapper;
    public TextView memberName, machineFilterName, ownerFilterNameText, ownFilterName, contentTypeName, yearFilterName, clearAll, rest, confirm, farmLandName, clearButton, menuText, quickPageLayout, chartBottomNumber, userName;
    public ImageView accountAvatar, userFilterIcon, machineFilterIcon, ownerFilterBtn, statusFilterBtn, contentTypeFilterBtn, datePickerFlag, yearFilterBtn;
    public RecyclerView statisticsList, yearFilterRecyclerView, tabRecyclerView;
    public ConstraintLayout rootLayout;
    /**
     * Rows for the task list. Each statistics response clears and refills this same list in place,
     * and after that taskListAdapter is only notified. Row clicks index into it.
     */
    public List<ApiTaskStatisticsV2.DataDataBean.ListDataBean> statisticsList1 = new ArrayList<>();
    /**
     * Legend rows for the type pie, holding at most seven entries. updateTypeToChart rebuilds it
     * from the start of chartList.
     */
    public List<ApiTaskMapContent.DataDataBean> tabList = new ArrayList<>();
    public TaskStatisticsListAdapter taskListAdapter;
    public String startDate = "";
    public String endDate = "";
    public DatePicker datePicker;
    /**
     * onCreate reads the year, owner, member, type and machine values back from MMKV into these.
     * The option fetchers compare incoming items with them to decide which row starts checked and
     * what its header label shows.
     */
    public String yearFilterCache, ownerFilterCache, memberFilterCache, typeFilterCache, machineFilterCache, statusFilterCache, startDateCache, endDateCache;
    public List<ApiTaskYear.DataDataBean> yearList = new ArrayList<>();
    public List<ApiTaskMapOwner.DataDataBean> ownList = new ArrayList<>();
    public List<ApiTaskMember.DataDataBean> memberList = new ArrayList<>();
    /**
     * Content types with a "全部" row at index 0. Besides feeding the type dropdown,
     * updateTypeToChart matches pie slices to these items by name, writes percent and area into
     * them and takes each slice's color from them.
     */
    public List<ApiTaskMapContent.DataDataBean> typeList = new ArrayList<>();
    /**
     * Holds typeList items that matched a pie slice, sorted from highest to lowest percent. These
     * are the same objects as in typeList, so the percent and area written in updateTypeToChart
     * also show there.
     */
    public List<ApiTaskMapContent.DataDataBean> chartList = new ArrayList<>();
    /**
     * Exactly three rows per successful response: area, plots and work orders, in that order. This
     * matches progress bar indices 0, 1 and 2.
     */
    public List<ApiTaskMapContent.DataDataBean> tabRingList = new ArrayList<>();
    /**
     * Mask shown under the open side panel. showMenu shows it and hideMenu hides it.
     */
    public View inPanelAlertMask;
    public List<ApiTaskMachine.DataDataBean> machineList = new ArrayList<>();
    public List<ApiTaskStatus.DataDataBean> statusList = new ArrayList<>();
    public LinearLayout filterRelative;
    /**
     * Built as year-month-day from Calendar without zero padding, so single-digit months and days
     * stay one digit. When parsing numbers, SimpleDateFormat ignores the pattern letter count, so
     * "yyyy-MM-dd" still reads this text. signIn stores this same text as the sign-in day.
     */
    public String today;

    /**
     * Last successful sign-in day, read from "sign_date". Empty means no sign-in has been stored.
     * A value that parses to a day other than today brings the sign-in dialog back.
     */
    public String signDate;
    /**
     * The sign-in dialog currently shown, if any. signIn dismisses it on success, the side menu's
     * sign row dismisses an earlier one before opening another, and onDestroy dismisses it.
     */
    public DialogHelper sign;
    /**
     * The waiting dialog shown by toHome while it switches activities. onDestroy dismisses it.
     */
    public DialogHelper processDialog;
    /**
     * Set to 1 by a sign-in confirm. While it is 1, the next usable location fix
     * calls signIn. signIn sets it back to -1.
     */
    public int choose = -1;
    /**
     * Role from the last home-info reply. The side menu's sign row offers sign-in only for the
     * three roles it checks, and shows a tip dialog for any other role.
     */
    public String userRole = "";

    /**
     * 1 while the filter bar toggleContent is shown and 0 while it is hidden. Only the menu_text
     * case in onClick flips it.
     */
    public int currentCheckBoxIndex = 1;

    /**
     * menuLayout is the sliding panel that showMenu and hideMenu animate. closeSideMenu is one of
     * the two views that close it.
     */
    public View menuLayout, closeSideMenu;

    public MyFarmServiceTaskChooseContentAdapter taskContentAdapter;

    /**
     * Empties the stored filter keys, including the five that onCreate reads back, so the next
     * visit here starts unfiltered. Leaving through the map tab, a list row or the add-task button
     * skips this, so the stored filters survive those paths. It then shows a waiting dialog,
     * starts the next screen and finishes. The back key, back press, the side menu's return row
     * and the "signBack" event all end here.
     */
    public final void toHome() {
        mmkv.encode("member_filter", "");
        mmkv.encode("type_filter", "");
        mmkv.encode("machine_filter", "");
        mmkv.encode("owner_filter", "");
        mmkv.encode("year_filter", "");
        mmkv.encode("status_filter", "");
        // The dialog is kept in processDialog so onDestroy, which follows the finish below, can
        // dismiss it.
        processDialog = new DialogHelper(this);
        View v = processDialog.showStyledDialog(R.layout.dialog_common_message, R.style.CommonDialogStyle, Gravity.CENTER, R.string.dialog_no_text, false);
        TextView dialog_title = v.findViewById(R.id.chosen_title);
        dialog_title.setGravity(Gravity.CENTER);
        dialog_title.setText("跳转中，请稍后");
        LinearLayout bottom_btn = v.findViewById(R.id.ll_button);
        View v1 = v.findViewById(R.id.v1);
        // Hiding the button row and its divider leaves a message-only dialog that the user cannot
        // act on.
        bottom_btn.setVisibility(View.GONE);
        v1.setVisibility(View.GONE);
        Intent intent;
        // Only an exact "Tool" value picks ToolNewActivity. A missing extra falls through to
        // HomeMenuActivity.
        String name = getIntent().getStringExtra("name");
        if (!TextUtils.isEmpty(name) && "Tool".equals(name)) {
            intent = new Intent(this, ToolNewActivity.class);
        } else {
            intent = new Intent(this, HomeMenuActivity.class);
        }
        startActivity(intent);
        finish();
    }

    /**
     * Loads the machine options into machineList and the machine dropdown. A reply changes
     * something only when its body has code 1 and a non-empty data list. Any other reply, and any
     * network failure, leaves the list and adapter as they were.
     */
    public final void getChooseOwn() {
        RetrofitFactory.createRetrofit("https://measure.fieldservice.example", true)
                .create(FarmApi.class)
                .getTaskMachineList(apiToken)
                .enqueue(new Callback<ApiTaskMachine>() {
                    @Override
                    public void onResponse(Call<ApiTaskMachine> call, Response<ApiTaskMachine> response) {
                        if (response.body() != null) {
                            if (response.body().code == 1) {
                                if (response.body().data != null && response.body().data.size() > 0) {
                                    machineList.clear();
                                    machineList.addAll(response.body().data);
                                    // The "全部" row is inserted at index 0 after the server rows
                                    // are added, so server item i appears at adapter position i +
                                    // 1.
                                    machineList.add(0, new ApiTaskMachine.DataDataBean("全部"));
                                    // Restores the saved machine by id: the matching row starts
                                    // checked, its id becomes machineFilter and its name fills the
                                    // header label. When no row matches, nothing is checked and
                                    // the label keeps its current text.
                                    if (!TextUtils.isEmpty(machineFilterCache)) {
                                        for (int z = 0; z < machineList.size(); z++) {
                                            if (machineFilterCache.equals(machineList.get(z).id)) {
                                                machineList.get(z).isChoose = true;
                                                machineFilter = machineList.get(z).id + "";
                                                machineFilterName.setText(machineList.get(z).name);
                                            }
                                        }
                                    }
                                    // The adapter is created only once, and later replies refill
                                    // machineList in place and just notify. Creating an adapter
                                    // also attaches it to the shared ownFilterRecyclerView.
                                    // Whichever option fetcher replies last therefore stays
                                    // attached until a filter header is tapped, and the tap
                                    // attaches the right one.
                                    if (machineFilterAdapter == null) {
                                        LinearLayoutManager layoutManager = new LinearLayoutManager(FarmServiceTaskStatisticsListActivity.this);
                                        ownFilterRecyclerView.setLayoutManager(layoutManager);
                                        machineFilterAdapter = new MyFarmServiceTaskChooseFilterMachineAdapter(machineList, FarmServiceTaskStatisticsListActivity.this);
                                        ownFilterRecyclerView.setAdapter(machineFilterAdapter);
                                    } else {
                                        machineFilterAdapter.notifyDataSetChanged();
                                    }
                                    // The listener is set again on each accepted reply. It keeps
                                    // at most one row checked.
                                    machineFilterAdapter.setListener(new MyFarmServiceTaskChooseFilterMachineAdapter.OnChooseListener() {
                                        @Override
                                        public void onChoose(int index, boolean ischeck) {
                                            if (ischeck)
                                                machineFilterName.setText(machineList.get(index).name);
                                            else {
                                                machineFilterName.setText("机器");
                                            }
                                            // isChooseAll starts true and turns false if any row
                                            // ends up checked. Example: a call for row 2 with
                                            // ischeck true shows row 2's name, makes its id
                                            // machineFilter and leaves only row 2 checked. A call
                                            // with ischeck false restores the "机器" label and
                                            // unchecks every row; with nothing checked,
                                            // machineFilter is emptied before the reload.
                                            boolean isChooseAll = true;
                                            for (int i = 0; i < machineList.size(); i++) {
                                                if (i == index && ischeck) {
                                                    machineList.get(i).isChoose = true;
                                                    machineFilter = machineList.get(i).id;
                                                } else {
                                                    machineList.get(i).isChoose = false;
                                                }
                                            }
                                            machineFilterAdapter.notifyDataSetChanged();
                                            // A pick closes the whole dropdown panel, including
                                            // the date wrapper, and unselects the machine header
                                            // icon before the reload.
                                            filterRelative.setVisibility(View.GONE);
                                            machineFilterIcon.setSelected(false);
                                            ownFilterRecyclerView.setVisibility(View.GONE);
                                            datePickerFilterWrapper.setVisibility(View.GONE);
                                            for (int y = 0; y < machineList.size(); y++) {
                                                if (machineList.get(y).isChoose) {
                                                    isChooseAll = false;
                                                }
                                            }
                                            if (isChooseAll) {
                                                machineFilter = "";
                                            }
                                            loadStatistics();
                                        }
                                    });
                                }

                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ApiTaskMachine> call, Throwable t) {

                    }
                });

    }

    /**
     * Loads the task status names, which arrive as plain strings, into statusList as checked or
     * unchecked rows. Unlike most option lists, no "全部" row is added here, so unchecking the
     * chosen status is how the status filter is removed. Failures, and replies without code 1 or
     * data, change nothing.
     */
    public final void getChooseStatus() {
        RetrofitFactory.createRetrofit("https://measure.fieldservice.example", true)
                .create(FarmApi.class)
                .getTaskStatusList(apiToken)
                .enqueue(new Callback<ApiTaskStatus>() {
                    @Override
                    public void onResponse(Call<ApiTaskStatus> call, Response<ApiTaskStatus> response) {
                        if (response.body() != null) {
                            if (response.body().code == 1) {
                                if (response.body().data != null && response.body().data.size() > 0) {
                                    statusList.clear();
                                    if (!TextUtils.isEmpty(statusFilterCache)) {
                                        for (int z = 0; z < statusList.size(); z++) {
                                            if (statusFilterCache.equals(statusList.get(z).name)) {
                                                statusList.get(z).isChoose = true;
                                                ownerFilter = statusList.get(z).name + "";
                                                ownFilterName.setText(statusFilterCache);
                                            }
                                        }
                                    } else {
                                        // When no status cache is set, marks the status remembered
                                        // under "choose_filter_status" as checked. The status
                                        // listener writes that key and onDestroy empties it.
                                        String ff = mmkv.decodeString("choose_filter_status");
                                        for (int s = 0; s < response.body().data.size(); s++) {
                                            if (!TextUtils.isEmpty(ff) && ff.equals(response.body().data.get(s)
                                            )) {
                                                statusList.add(new ApiTaskStatus.DataDataBean(response.body().data.get(s), true));
                                            } else {
                                                statusList.add(new ApiTaskStatus.DataDataBean(response.body().data.get(s), false));
                                            }

                                        }

                                    }
                                    // Created once and attached to the shared dropdown like the
                                    // other option adapters; later replies only notify it.
                                    if (statusFilterAdapter == null) {
                                        LinearLayoutManager layoutManager = new LinearLayoutManager(FarmServiceTaskStatisticsListActivity.this);
                                        ownFilterRecyclerView.setLayoutManager(layoutManager);
                                        statusFilterAdapter = new MyFarmServiceTaskChooseFilterStatusAdapter(statusList, FarmServiceTaskStatisticsListActivity.this);
                                        ownFilterRecyclerView.setAdapter(statusFilterAdapter);
                                    } else {
                                        statusFilterAdapter.notifyDataSetChanged();
                                    }
                                    // Same single-choice flow as the machine listener. The label
                                    // here is ownFilterName, the status header's text view, and
                                    // its reset text is "状态".
                                    statusFilterAdapter.setListener(new MyFarmServiceTaskChooseFilterStatusAdapter.OnChooseListener() {
                                        @Override
                                        public void onChoose(int index, boolean ischeck) {
                                            if (ischeck) {
                                                ownFilterName.setText(statusList.get(index).name);
                                            } else {
                                                ownFilterName.setText("状态");
                                            }
                                            boolean isChooseAll = true;
                                            for (int i = 0; i < statusList.size(); i++) {
                                                if (i == index && ischeck) {
                                                    statusList.get(i).isChoose = true;
                                                    statusFilter = statusList.get(i).name;
                                                } else {
                                                    statusList.get(i).isChoose = false;
                                                }
                                            }
                                            statusFilterAdapter.notifyDataSetChanged();
                                            filterRelative.setVisibility(View.GONE);
                                            statusFilterBtn.setSelected(false);
                                            ownFilterRecyclerView.setVisibility(View.GONE);
                                            datePickerFilterWrapper.setVisibility(View.GONE);
                                            for (int y = 0; y < statusList.size(); y++) {
                                                if (statusList.get(y).isChoose) {
                                                    isChooseAll = false;
                                                }
                                            }
                                            if (isChooseAll) {
                                                statusFilter = "";
                                            }
                                            // The label text decides what is remembered. The
                                            // placeholder label stores an empty value; otherwise
                                            // the checked row's name is stored. Example: checking
                                            // a status named "A" writes "A" under
                                            // "choose_filter_status", and unchecking it writes an
                                            // empty string.
                                            if ("状态".equals(ownFilterName.getText().toString())) {
                                                mmkv.encode("choose_filter_status", "");
                                            } else {
                                                for (int g = 0; g < statusList.size(); g++) {
                                                    if (statusList.get(g).isChoose) {
                                                        mmkv.encode("choose_filter_status", statusList.get(g).name.toString());
                                                    }
                                                }
                                            }
                                            loadStatistics();
                                        }
                                    });
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ApiTaskStatus> call, Throwable t) {

                    }
                });


    }

    /**
     * Loads owner names, which arrive as plain strings, into ownList. The name equal to
     * ownerFilterCache starts checked and restores ownerFilter and its label. Failures, and
     * replies without code 1 or data, change nothing.
     */
    public final void getChooseFilter() {
        RetrofitFactory.createRetrofit("https://measure.fieldservice.example", true)
                .create(FarmApi.class)
                .getTaskOwnerList(apiToken)
                .enqueue(new Callback<ApiTaskMapOwner>() {
                    @Override
                    public void onResponse(Call<ApiTaskMapOwner> call, Response<ApiTaskMapOwner> response) {
                        if (response.body() != null) {
                            if (response.body().code == 1) {
                                if (response.body().data != null && response.body().data.size() > 0) {
                                    ownList.clear();
                                    if (!TextUtils.isEmpty(ownerFilterCache)) {
                                        for (int a = 0; a < response.body().data.size(); a++) {
                                            if (ownerFilterCache.equals(response.body().data.get(a))) {
                                                ownList.add(new ApiTaskMapOwner.DataDataBean(response.body().data.get(a), true));
                                                ownerFilter = response.body().data.get(a) + "";
                                                ownerFilterNameText.setText(ownerFilterCache);
                                            } else {
                                                ownList.add(new ApiTaskMapOwner.DataDataBean(response.body().data.get(a), false));
                                            }
                                        }
                                    } else {
                                        for (int a = 0; a < response.body().data.size(); a++) {
                                            ownList.add(new ApiTaskMapOwner.DataDataBean(response.body().data.get(a), false));
                                        }
                                    }
                                    // The "全部" row is added after the checked flags are set, at
                                    // index 0, so the server's names start at position 1.
                                    ownList.add(0, new ApiTaskMapOwner.DataDataBean("全部"));
                                    for (int b = 0; b < ownList.size(); b++) {
                                        if (TextUtils.isEmpty(ownList.get(b).name)) {
                                            ownList.remove(b);
                                        }
                                    }
                                    // Created once and attached to the shared dropdown; later
                                    // replies only notify it.
                                    if (ownFilterAdapter == null) {
                                        LinearLayoutManager layoutManager = new LinearLayoutManager(FarmServiceTaskStatisticsListActivity.this);
                                        ownFilterRecyclerView.setLayoutManager(layoutManager);
                                        ownFilterAdapter = new MyFarmServiceTaskChooseFilterOwnerAdapter(ownList, FarmServiceTaskStatisticsListActivity.this);
                                        ownFilterRecyclerView.setAdapter(ownFilterAdapter);
                                    } else {
                                        ownFilterAdapter.notifyDataSetChanged();
                                    }
                                    // Same single-choice flow as for machines. The owner name
                                    // itself is the filter value and "地主" is the reset label.
                                    ownFilterAdapter.setListener(new MyFarmServiceTaskChooseFilterOwnerAdapter.OnChooseListener() {
                                        @Override
                                        public void onChoose(int index, boolean ischeck) {
                                            if (ischeck) {
                                                ownerFilterNameText.setText(ownList.get(index).name.toString());
                                            } else {
                                                ownerFilterNameText.setText("地主");
                                            }
                                            boolean isChooseAll = true;
                                            for (int i = 0; i < ownList.size(); i++) {
                                                if (i == index && ischeck) {
                                                    ownList.get(i).isChoose = true;
                                                    ownerFilter = ownList.get(i).name.toString();
                                                } else {
                                                    ownList.get(i).isChoose = false;
                                                }
                                            }
                                            ownFilterAdapter.notifyDataSetChanged();
                                            filterRelative.setVisibility(View.GONE);
                                            ownerFilterBtn.setSelected(false);
                                            ownFilterRecyclerView.setVisibility(View.GONE);
                                            datePickerFilterWrapper.setVisibility(View.GONE);
                                            for (int y = 0; y < ownList.size(); y++) {
                                                if (ownList.get(y).isChoose) {
                                                    isChooseAll = false;
                                                }
                                            }
                                            if (isChooseAll) {
                                                ownerFilter = "";
                                            }
                                            // The checked name, or an empty string once the label
                                            // is back to "地主", is saved under "choose_owner_name".
                                            // onDestroy empties that key.
                                            if ("地主".equals(ownerFilterNameText.getText().toString())) {
                                                mmkv.encode("choose_owner_name", "");
                                            } else {
                                                for (int g = 0; g < ownList.size(); g++) {
                                                    if (ownList.get(g).isChoose) {
                                                        mmkv.encode("choose_owner_name", ownList.get(g).name.toString());
                                                    }
                                                }
                                            }
                                            loadStatistics();
                                        }
                                    });
                                }

                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ApiTaskMapOwner> call, Throwable t) {

                    }
                });

    }

    /**
     * Both pie charts report slice taps here. The selection only goes to the log. A null entry
     * returns early because the log line reads its fields.
     */
    @Override
    public void onValueSelected(Entry e, Highlight h) {
        if (e == null)
            return;
        Log.i("看看", "Value: " + e.getY() + ", index: " + h.getX()
                + ", DataSet index: " + h.getDataSetIndex() + ", data: " + e.getData());
    }

    @Override
    public void onNothingSelected() {

    }


    /**
     * Loads content types into typeList with a "全部" row first. When typeFilterCache is set,
     * typeFilter, the type label and the checked flag are restored from it by name. Failures, and
     * replies without code 1 or data, change nothing.
     */
    public final void getChooseType() {
        RetrofitFactory.createRetrofit("https://measure.fieldservice.example", true)
                .create(FarmApi.class)
                .getTaskContent(apiToken)
                .enqueue(new Callback<ApiTaskMapContent>() {
                    @Override
                    public void onResponse(Call<ApiTaskMapContent> call, Response<ApiTaskMapContent> response) {
                        if (response.body() != null) {
                            Gson gson = new Gson();
                            if (response.body().code == 1) {
                                if (response.body().data != null && response.body().data.size() > 0) {
                                    typeList.clear();
                                    typeList.addAll(response.body().data);
                                    typeList.add(0, new ApiTaskMapContent.DataDataBean("全部"));
                                    if (!TextUtils.isEmpty(typeFilterCache)) {
                                        typeFilter = typeFilterCache;
                                        contentTypeName.setText(typeFilter);
                                        for (int a = 0; a < typeList.size(); a++) {
                                            if (typeFilter.equals(typeList.get(a).name)) {
                                                typeList.get(a).isChoose = true;
                                            } else {
                                                typeList.get(a).isChoose = false;
                                            }

                                        }
                                        for (int a = 0; a < typeList.size(); a++) {
                                            if (typeFilterCache.equals(typeList.get(a).name)) {
                                                typeList.get(a).isChoose = true;
                                            } else {
                                                typeList.get(a).isChoose = false;
                                            }
                                        }
                                    }
                                    // After every accepted reply, the whole list is saved as JSON
                                    // under "type_content", including the placeholder row and the
                                    // checked flags.
                                    mmkv.encode("type_content", gson.toJson(typeList));
                                    if (taskContentAdapter == null) {
                                        LinearLayoutManager layoutManager = new LinearLayoutManager(FarmServiceTaskStatisticsListActivity.this);
                                        ownFilterRecyclerView.setLayoutManager(layoutManager);
                                        taskContentAdapter = new MyFarmServiceTaskChooseContentAdapter(typeList, FarmServiceTaskStatisticsListActivity.this);
                                        ownFilterRecyclerView.setAdapter(taskContentAdapter);
                                    } else {
                                        taskContentAdapter.notifyDataSetChanged();
                                    }
                                    // Same single-choice flow as for machines. The type name
                                    // itself is the filter value and "类型" is the reset label.
                                    taskContentAdapter.setListener(new MyFarmServiceTaskChooseContentAdapter.TaskContentCheckListener() {
                                        @Override
                                        public void onChoose(int index, boolean isCheck) {
                                            if (isCheck)
                                                contentTypeName.setText(typeList.get(index).name);
                                            else {
                                                contentTypeName.setText("类型");
                                            }
                                            boolean isChooseAll = true;
                                            for (int i = 0; i < typeList.size(); i++) {
                                                if (i == index && isCheck) {
                                                    typeList.get(i).isChoose = true;
                                                    typeFilter = typeList.get(i).name;

                                                } else {
                                                    typeList.get(i).isChoose = false;
                                                }
                                            }
                                            taskContentAdapter.notifyDataSetChanged();
                                            filterRelative.setVisibility(View.GONE);
                                            contentTypeFilterBtn.setSelected(false);
                                            ownFilterRecyclerView.setVisibility(View.GONE);
                                            datePickerFilterWrapper.setVisibility(View.GONE);
                                            for (int y = 0; y < typeList.size(); y++) {
                                                if (typeList.get(y).isChoose) {
                                                    isChooseAll = false;
                                                }
                                            }
                                            if (isChooseAll) {
                                                typeFilter = "";
                                            }
                                            loadStatistics();
                                        }
                                    });
                                }

                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ApiTaskMapContent> call, Throwable t) {

                    }
                });
    }

    /**
     * Loads team members into memberList with a placeholder row first, restores the saved member
     * by id from memberFilterCache, and builds or refreshes the member dropdown. Failures, and
     * replies without code 1 or data, change nothing.
     */
    public final void getChooseMember() {
        RetrofitFactory.createRetrofit("https://measure.fieldservice.example", true)
                .create(FarmApi.class)
                .getTaskMemberList(apiToken)
                .enqueue(new Callback<ApiTaskMember>() {
                    @Override
                    public void onResponse(Call<ApiTaskMember> call, Response<ApiTaskMember> response) {
                        if (response.body() != null) {
                            if (response.body().code == 1) {
                                if (response.body().data != null && response.body().data.size() > 0) {
                                    memberList.clear();
                                    memberList.addAll(response.body().data);
                                    // The placeholder's id is "-1". Checking it makes memberFilter
                                    // "-1", which loadStatistics matches along with "全部" when it
                                    // clears placeholders.
                                    memberList.add(0, new ApiTaskMember.DataDataBean("全部", "-1"));
                                    if (!TextUtils.isEmpty(memberFilterCache)) {
                                        for (int z = 0; z < memberList.size(); z++) {
                                            if (memberFilterCache.equals(memberList.get(z).id)) {
                                                memberList.get(z).isChoose = true;
                                                memberFilter = memberList.get(z).id + "";
                                                memberName.setText(memberList.get(z).name);
                                            }
                                        }
                                    }
                                    if (userFilterAdapter == null) {
                                        LinearLayoutManager layoutManager = new LinearLayoutManager(FarmServiceTaskStatisticsListActivity.this);
                                        ownFilterRecyclerView.setLayoutManager(layoutManager);
                                        userFilterAdapter = new MyFarmServiceTaskChooseFilterUserAdapter(memberList, FarmServiceTaskStatisticsListActivity.this);
                                        ownFilterRecyclerView.setAdapter(userFilterAdapter);
                                    } else {
                                        userFilterAdapter.notifyDataSetChanged();
                                    }
                                    // Same single-choice flow as for machines. The member's id is
                                    // the filter value and "成员" is the reset label.
                                    userFilterAdapter.setListener(new MyFarmServiceTaskChooseFilterUserAdapter.OnChooseListener() {
                                        @Override
                                        public void onChoose(int index, boolean ischeck) {
                                            if (ischeck) {
                                                memberName.setText(memberList.get(index).name);
                                            } else {
                                                memberName.setText("成员");
                                            }
                                            boolean isChooseAll = true;
                                            for (int i = 0; i < memberList.size(); i++) {
                                                if (i == index && ischeck) {
                                                    memberList.get(i).isChoose = true;
                                                    memberFilter = memberList.get(i).id;
                                                } else {
                                                    memberList.get(i).isChoose = false;
                                                }
                                            }
                                            userFilterAdapter.notifyDataSetChanged();
                                            filterRelative.setVisibility(View.GONE);
                                            userFilterIcon.setSelected(false);
                                            ownFilterRecyclerView.setVisibility(View.GONE);
                                            datePickerFilterWrapper.setVisibility(View.GONE);
                                            for (int y = 0; y < memberList.size(); y++) {
                                                if (memberList.get(y).isChoose) {
                                                    isChooseAll = false;
                                                }
                                            }
                                            if (isChooseAll) {
                                                memberFilter = "";
                                            }
                                            loadStatistics();
                                        }
                                    });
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
     * Loads the years, which arrive as plain strings, into yearList. The year equal to
     * yearFilterCache starts checked and restores yearFilter and its label. The year list has its
     * own RecyclerView outside the shared dropdown panel, and it has no "全部" row.
     */
    public final void getChooseYear() {
        RetrofitFactory.createRetrofit("https://measure.fieldservice.example", true)
                .create(FarmApi.class)
                .getTaskYearList(apiToken)
                .enqueue(new Callback<ApiTaskYear>() {
                    @Override
                    public void onResponse(Call<ApiTaskYear> call, Response<ApiTaskYear> response) {
                        if (response.body() != null) {
                            if (response.body().code == 1) {
                                if (response.body().data != null && response.body().data.size() > 0) {
                                    yearList.clear();
                                    if (!TextUtils.isEmpty(yearFilterCache)) {
                                        for (int c = 0; c < response.body().data.size(); c++) {
                                            if (yearFilterCache.equals(response.body().data.get(c))) {
                                                yearFilter = response.body().data.get(c) + "";
                                                yearFilterName.setText(yearFilter);
                                                yearList.add(new ApiTaskYear.DataDataBean(response.body().data.get(c), true));
                                            } else {
                                                yearList.add(new ApiTaskYear.DataDataBean(response.body().data.get(c), false));
                                            }
                                        }
                                    } else {
                                        for (int c = 0; c < response.body().data.size(); c++) {
                                            yearList.add(new ApiTaskYear.DataDataBean(response.body().data.get(c), false));
                                        }
                                    }
                                    // The year adapter lives on yearFilterRecyclerView, so later
                                    // header taps never need to swap it back in.
                                    if (yearAdapter == null) {
                                        LinearLayoutManager layoutManager = new LinearLayoutManager(FarmServiceTaskStatisticsListActivity.this);
                                        yearFilterRecyclerView.setLayoutManager(layoutManager);
                                        yearAdapter = new MyFarmServiceTaskChooseYearAdapter(yearList, FarmServiceTaskStatisticsListActivity.this);
                                        yearFilterRecyclerView.setAdapter(yearAdapter);
                                    } else {
                                        yearAdapter.notifyDataSetChanged();
                                    }
                                    yearAdapter.setListener(new MyFarmServiceTaskChooseYearAdapter.OnYearChooseListener() {
                                        @Override
                                        public void onChoose(int index, boolean ischeck) {
                                            if (ischeck)
                                                yearFilterName.setText(yearList.get(index).name);
                                            else {
                                                yearFilterName.setText("年度");
                                            }
                                            boolean isChooseAll = true;
                                            for (int i = 0; i < yearList.size(); i++) {
                                                if (i == index && ischeck) {
                                                    yearList.get(i).isChoose = true;
                                                    yearFilter = yearList.get(i).name;

                                                } else {
                                                    yearList.get(i).isChoose = false;
                                                }
                                            }
                                            yearAdapter.notifyDataSetChanged();
                                            // A pick hides only the year list and unselects its
                                            // icon, because the shared panel is never opened for
                                            // years.
                                            yearFilterRecyclerView.setVisibility(View.GONE);
                                            yearFilterBtn.setSelected(false);
                                            for (int y = 0; y < yearList.size(); y++) {
                                                if (yearList.get(y).isChoose) {
                                                    isChooseAll = false;
                                                }
                                            }
                                            if (isChooseAll) {
                                                yearFilter = "";
                                            }
                                            // The chosen year, or an empty value once the label is
                                            // back to "年度", is saved under "choose_filter_year".
                                            // onDestroy empties that key.
                                            if ("年度".equals(yearFilterName.getText().toString())) {
                                                mmkv.encode("choose_filter_year", "");
                                            } else {
                                                for (int g = 0; g < yearList.size(); g++) {
                                                    if (yearList.get(g).isChoose) {
                                                        mmkv.encode("choose_filter_year", yearList.get(g).name.toString());
                                                    }
                                                }
                                            }
                                            loadStatistics();
                                        }
                                    });
                                }

                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ApiTaskYear> call, Throwable t) {
                    }
                });
    }

    /**
     * Fetches the user's home info and applies it: group id, avatar, name and role label, their
     * MMKV copies, the daily sign-in prompt for the roles that sign in, and the add-task button's
     * visibility. Nothing happens on failure, on a null body or on a code other than 1.
     */
    public final void getAssociatedWithTheInformation() {
        RetrofitFactory.createRetrofit("https://measure.fieldservice.example", true)
                .create(FarmApi.class)
                .getServiceHomeInfo(apiToken)
                .enqueue(new Callback<ApiGetHome>() {
                    @Override
                    public void onResponse(Call<ApiGetHome> call, Response<ApiGetHome> response) {
                        if (response.body() != null) {
                            if (response.body().code == 1) {
                                // Kept as text. The MMKV copy written below is what initSideMenu
                                // reads the next time it runs, and the same value decides the
                                // add-task button at the end.
                                groupId = response.body().data.group_id + "";
                                // When the server sends no avatar, the avatar saved under "avatar"
                                // is shown instead. If that value or the token is empty, the
                                // default image is used.
                                if (TextUtils.isEmpty(response.body().data.avatar)) {
                                    String fff = mmkv.decodeString("avatar", "");
                                    if ((fff == null || fff.equals("")) || apiToken.equals("")) {
                                        accountAvatar.setImageResource(R.drawable.ic_default_avatar);
                                    } else {
                                        ImageLoaderUtil.loadRoundedImage(FarmServiceTaskStatisticsListActivity.this, accountAvatar, fff, true, "/take_photo/", null, 90);

                                    }

                                } else {
                                    // The file name without its extension becomes a Glide
                                    // signature. Example: a path ending in "a/photo.png" splits on
                                    // "/" to give "photo.png", then on "." to give "photo". Glide
                                    // includes the signature in its cache keys, so a new file name
                                    // loads fresh, while the same name can come from memory or
                                    // disk cache.
                                    String avarl = response.body().data.avatar;
                                    String[] urlOne = avarl.split("/");
                                    String n = urlOne[urlOne.length - 1];
                                    String[] nn = n.split("\\.");
                                    String json = nn[0];
                                    ImageSignature signature = new ImageSignature(json);
                                    RequestBuilder<Drawable> drawableRequestBuilder = Glide.with(FarmServiceTaskStatisticsListActivity.this)
                                            .load(avarl);
                                    BaseRequestOptions<RequestOptions> options = new RequestOptions();
                                    options.signature(signature);
                                    options.skipMemoryCache(false);
                                    options.diskCacheStrategy(DiskCacheStrategy.ALL);
                                    drawableRequestBuilder.apply(options).into(accountAvatar);
                                }
                                userName.setText(response.body().data.name);
                                // Both of these role values are shown as "成员"; any other role is
                                // shown as sent. The displayed text, not the raw role, is stored
                                // under "user_type", while "role_value" keeps the raw role.
                                if ("队员".equals(response.body().data.role) || "成员".equals(response.body().data.role)) {
                                    typeName.setText("成员");
                                } else {
                                    typeName.setText(response.body().data.role);
                                }


                                mmkv.encode("group_id", groupId);
                                mmkv.encode("user_name", response.body().data.name);
                                mmkv.encode("user_type", typeName.getText().toString());
                                mmkv.encode("user_icon", response.body().data.avatar);
                                mmkv.encode("role_value", response.body().data.role);
                                userRole = response.body().data.role;
                                // Only these three roles sign in. Both day strings are parsed with
                                // the same pattern, so a stored day equal to today compares as 0
                                // and no dialog appears. Any other stored day brings the dialog
                                // up. A parse error is swallowed and skips the prompt.
                                if ("队员".equals(response.body().data.role) || "成员".equals(response.body().data.role) || "队长".equals(response.body().data.role)) {
                                    Calendar calendar = Calendar.getInstance();
                                    int year = calendar.get(Calendar.YEAR);
                                    int month = calendar.get(Calendar.MONTH) + 1;
                                    int day = calendar.get(Calendar.DAY_OF_MONTH);
                                    today = year + "-" + month + "-" + day;
                                    try {
                                        signDate = mmkv.decodeString("sign_date", "");
                                        if (TextUtils.isEmpty(signDate)) {
                                            sign = new DialogHelper(FarmServiceTaskStatisticsListActivity.this);
                                            View v = sign.showDialog(R.layout.dialog_farm_service_task_statistics_list, Gravity.CENTER);
                                            Button confirm = v.findViewById(R.id.btn_commit);
                                            // This confirm path sets choose only with permissions
                                            // already granted, so that the fix it starts signs in.
                                            // After a permission grant, the location fix does not
                                            // sign in by itself here, unlike the side-menu path.
                                            confirm.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    if (hasLocationPermissions()) {
                                                        choose = 1;
                                                        startLocation();
                                                    } else
                                                        showSignDialog();
                                                }
                                            });
                                        } else {

                                            SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                                            int compare = s.parse(signDate).compareTo(s.parse(today));
                                            if (compare == 0) {
                                            } else {
                                                sign = new DialogHelper(FarmServiceTaskStatisticsListActivity.this);
                                                View v = sign.showDialog(R.layout.dialog_farm_service_task_statistics_list, Gravity.CENTER);
                                                Button confirm = v.findViewById(R.id.btn_commit);
                                                confirm.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        if (hasLocationPermissions()) {
                                                            choose = 1;
                                                            startLocation();
                                                        } else
                                                            showSignDialog();
                                                    }
                                                });
                                            }
                                        }


                                    } catch (Exception e) {

                                    }
                                }

                                // A group id of "-1", or any negative number, hides the add-task
                                // button; any other number shows it.
                                if ("-1".equals(groupId) || Integer.parseInt(groupId) < 0) {
                                    addTaskBtn.setVisibility(View.GONE);
                                } else {
                                    addTaskBtn.setVisibility(View.VISIBLE);
                                }

                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ApiGetHome> call, Throwable t) {

                    }
                });
    }

    /**
     * At most one client exists at a time. startLocation releases the previous one before creating
     * a new one, and onDestroy releases the last.
     */
    private AMapLocationClient locationClient;

    /**
     * Starts continuous high-accuracy positioning with the AMap SDK. The first fix with positive
     * accuracy is saved to MMKV, calls signIn when choose is 1, and stops the client. Fixes with
     * zero accuracy are skipped and the client keeps running.
     */
    public void startLocation() {
        // The AMap location SDK needs the privacy notice and consent flags set before a client is
        // constructed. The catch below also covers a failure of that constructor.
        AMapLocationClient.updatePrivacyShow(this, true, true);
        AMapLocationClient.updatePrivacyAgree(this, true);
        try {
            // Releasing the old client first means that a repeated call leaves only the new
            // listener reporting.
            if (locationClient != null) {
                locationClient.onDestroy();
            }
            AMapLocationClient client = new AMapLocationClient(this);
            locationClient = client;
            AMapLocationClientOption option = new AMapLocationClientOption();
            client.setLocationListener(new AMapLocationListener() {
                @Override
                public void onLocationChanged(AMapLocation aMapLocation) {
                    if (aMapLocation.getAccuracy() > 0) {
                        String province = aMapLocation.getProvince();
                        String city = aMapLocation.getCity();
                        // Cuts the city at its first "市", dropping that character and anything
                        // after it. A name ending in that character is therefore stored without
                        // it.
                        if (city.contains("市")) {
                            city = city.substring(0, city.indexOf("市"));
                        }
                        String district = aMapLocation.getDistrict();
                        mmkv.encode("core_district", district);
                        // The province is written only when it is non-empty, so a fix without one
                        // keeps the previously stored province. District and city are always
                        // overwritten.
                        if (!province.equals("")) {
                            mmkv.encode("core_province", province);
                        }
                        mmkv.encode("core_city", city);
                        // current_city holds the full address string, and signIn sends it as the
                        // address. current_lat and current_lng are the coordinates that signIn
                        // reads.
                        mmkv.encode("current_city", aMapLocation.getAddress());
                        mmkv.encode("current_lat", String.valueOf(aMapLocation.getLatitude()));
                        mmkv.encode("current_lng", String.valueOf(aMapLocation.getLongitude()));
                        // choose is 1 only after the user confirmed a sign-in dialog. In that case
                        // the fresh fix is sent at once.
                        if (choose == 1) {
                            signIn();
                        }
                        // Stopping the client here turns continuous mode into one usable fix per
                        // startLocation call.
                        client.stopLocation();
                    }

                }
            });

            option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            // With once-location off, the client keeps reporting until the stop in the listener.
            option.setOnceLocation(false);
            client.setLocationOption(option);
            client.startLocation();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * groupId holds the group id from home info as text. typeName shows the role label and is
     * bound in initSideMenu.
     */
    public TextView typeName;
    public String groupId;

    /**
     * Sends all current filters to the statistics endpoint and redraws the screen from the reply.
     * It runs on every onResume, after each dropdown pick and after a valid date range is
     * confirmed.
     */
    public final void loadStatistics() {
        // rootLayout is shown while the request is in flight; both callbacks hide it again.
        if (rootLayout.getVisibility() == View.GONE)
            rootLayout.setVisibility(View.VISIBLE);
        // only the first filter still holding the "all" placeholder is cleared
        if ("全部".equals(typeFilter)) {
            typeFilter = "";
        } else if ("全部".equals(ownerFilter)) {
            ownerFilter = "";
        } else if ("全部".equals(memberFilter) || "-1".equals(memberFilter)) {
            memberFilter = "";
        } else if ("全部".equals(machineFilter) || "-1".equals(machineFilter)) {
            machineFilter = "";
        }
        // Writes the five filters that onCreate reads, so the next open of this screen restores
        // them. The status filter and the date range are not stored here.
        mmkv.encode("member_filter", memberFilter);
        mmkv.encode("type_filter", typeFilter);
        mmkv.encode("machine_filter", machineFilter);
        mmkv.encode("owner_filter", ownerFilter);
        mmkv.encode("year_filter", yearFilter);
        // The arguments go in this order: token, type, owner, year, start date, end date, member,
        // machine, status. Empty strings mean no filter.
        RetrofitFactory.createRetrofit("https://measure.fieldservice.example", true)
                .create(FarmApi.class)
                .getTaskStatisticsV2(apiToken, typeFilter, ownerFilter, yearFilter, startDate, endDate, memberFilter, machineFilter, statusFilter)
                .enqueue(new Callback<ApiTaskStatisticsV2>() {
                    @Override
                    public void onFailure(Call<ApiTaskStatisticsV2> call, Throwable t) {
                        rootLayout.setVisibility(View.GONE);
                        chartBlock.setVisibility(View.GONE);
                        chartLayout.setVisibility(View.GONE);
                        chartBottomLayout.setVisibility(View.GONE);
                        emptyLayout.setVisibility(View.VISIBLE);
                        statisticsList1.clear();
                        if (taskListAdapter != null) {
                            taskListAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onResponse(Call<ApiTaskStatisticsV2> call, Response<ApiTaskStatisticsV2> response) {
                        // The loading view and empty view are hidden and the rows cleared before
                        // the code is checked, so a reply with a code other than 1 ends with no
                        // rows.
                        rootLayout.setVisibility(View.GONE);
                        emptyLayout.setVisibility(View.GONE);
                        statisticsList1.clear();

                        if (response.body().code == 1) {
                            statisticsList1.addAll(response.body().data.list);
                            // Area pie input: index 0 is the total and index 1 the completed area,
                            // paired with the not-done and done keys and their percentages.
                            // Example: a total of 200 and a completed area of 50 give ff 0.25 and
                            // percentages 75 and 25. updateAreaToChart keeps slice 0 while the
                            // total is positive and slice 1 while the completed area is positive.
                            List<String> area_total = new ArrayList<>();
                            area_total.add(response.body().data.top.left.area.total);
                            area_total.add(response.body().data.top.left.area.complete);
                            List<String> key = new ArrayList<>();
                            key.add("未完成");
                            key.add("已完成");
                            Float ff = Float.parseFloat(response.body().data.top.left.area.complete) / Float.parseFloat(response.body().data.top.left.area.total);
                            List<Float> pre = new ArrayList<>();
                            pre.add((100 - ff * 100));
                            pre.add(ff * 100);
                            updateAreaToChart(area_total.size(), 100f, area_total, key, pre);

                            String complete_area = response.body().data.top.left.area.complete;
                            String area = response.body().data.top.left.area.total;
                            // Completion ratios for area, plots and orders, each computed as
                            // complete over total. A 0/0 division gives NaN, which the checks
                            // below turn into 0.
                            float area_pre = Float.parseFloat(complete_area) / Float.parseFloat(area);
                            String complete_land = response.body().data.top.left.farm.complete;
                            String land = response.body().data.top.left.farm.total;
                            float land_pre = Float.parseFloat(complete_land) / Float.parseFloat(land);
                            String complete_task = response.body().data.top.left.task.complete;
                            String task = response.body().data.top.left.task.total;
                            float task_pre = Float.parseFloat(complete_task) / Float.parseFloat(task);

                            if (Float.isNaN(area_pre)) {
                                area_pre = 0f;
                            }
                            if (Float.isNaN(land_pre)) {
                                land_pre = 0f;
                            }
                            if (Float.isNaN(task_pre)) {
                                task_pre = 0f;
                            }
                            // Ring index 0 is area, 1 is plots and 2 is orders, matching the row
                            // order of tabRingList.
                            progressBar.setProgress(0, area_pre);
                            progressBar.setProgress(1, land_pre);
                            progressBar.setProgress(2, task_pre);
                            tabRingList.clear();
                            // Formats with thousands grouping and no decimals. Example: a
                            // completed area of 1234.6 and a total of 5000 give "1,235/5,000"
                            // followed by the area unit. Plot and order counts are shown exactly
                            // as the server sent them.
                            DecimalFormat format = new DecimalFormat("###,###,##0");
                            ApiTaskMapContent.DataDataBean dataDataBean = new ApiTaskMapContent.DataDataBean();
                            dataDataBean.color = "#F95C29";
                            dataDataBean.percent = format.format(Double.parseDouble(complete_area)) + "/" + format.format(Double.parseDouble(area)) + "亩";
                            dataDataBean.name = "面积";
                            ApiTaskMapContent.DataDataBean dataDataBean1 = new ApiTaskMapContent.DataDataBean();
                            dataDataBean1.color = "#FFC313";
                            dataDataBean1.percent = complete_land + "/" + land + "块";
                            dataDataBean1.name = "地块";
                            ApiTaskMapContent.DataDataBean dataDataBean2 = new ApiTaskMapContent.DataDataBean();
                            dataDataBean2.color = "#44ACFF";
                            dataDataBean2.percent = complete_task + "/" + task + "个";
                            dataDataBean2.name = "作业单";

                            tabRingList.add(dataDataBean);
                            tabRingList.add(dataDataBean1);
                            tabRingList.add(dataDataBean2);
                            // The ring legend adapter is made once and then only notified, because
                            // tabRingList is refilled in place.
                            if (pagChooseAdapter == null) {
                                LinearLayoutManager layoutManager = new LinearLayoutManager(FarmServiceTaskStatisticsListActivity.this);
                                tabRecyclerView.setLayoutManager(layoutManager);
                                pagChooseAdapter = new MyFarmServiceTaskRingAdapter(tabRingList, FarmServiceTaskStatisticsListActivity.this);
                                tabRecyclerView.setAdapter(pagChooseAdapter);
                            } else {
                                pagChooseAdapter.notifyDataSetChanged();
                            }
                            // The chart block is shown when any row has text that is neither empty
                            // nor "0%".
                            if (tabRingList.size() > 0) {
                                boolean hasValue = false;
                                for (int x = 0; x < tabRingList.size(); x++) {
                                    if (!TextUtils.isEmpty(tabRingList.get(x).percent) && !"0%".equals(tabRingList.get(x).percent)) {
                                        hasValue = true;
                                    }
                                }
                                if (hasValue)
                                    chartBlock.setVisibility(View.VISIBLE);
                                else {
                                    chartBlock.setVisibility(View.GONE);
                                }
                            } else {
                                chartBlock.setVisibility(View.GONE);
                            }
                            // Fills the type pie and its legend from the per-type areas in the
                            // reply.
                            updateTypeToChart(100f, response.body().data.top.right);
                            // The list adapter receives typeFilter only here, when it is first
                            // created.
                            if (taskListAdapter == null) {
                                LinearLayoutManager layoutManager = new LinearLayoutManager(FarmServiceTaskStatisticsListActivity.this);
                                taskListAdapter = new TaskStatisticsListAdapter(FarmServiceTaskStatisticsListActivity.this, statisticsList1, typeFilter);
                                statisticsList.setLayoutManager(layoutManager);
                                statisticsList.setAdapter(taskListAdapter);
                            } else {
                                taskListAdapter.notifyDataSetChanged();
                            }
                            // Set again on each successful reply. A row click opens the task list
                            // with the current filters as extras and finishes this screen.
                            taskListAdapter.setListener(new TaskStatisticsListAdapter.OnItemClickListener() {
                                @Override
                                public void onItemClick(int index) {
                                    Intent intent = new Intent(FarmServiceTaskStatisticsListActivity.this, FarmServiceTaskListActivity.class);
                                    // Each filter is read from its header label, and a label still
                                    // showing its placeholder adds no extra. Only the type falls
                                    // back to the clicked row's content, so when no type is picked
                                    // the list opens on that row's type.
                                    if (!"成员".equals(memberName.getText().toString())) {
                                        intent.putExtra("statisticsUser", memberName.getText().toString());
                                    }
                                    if (!"类型".equals(contentTypeName.getText().toString())) {
                                        intent.putExtra("statisticsType", contentTypeName.getText().toString());
                                    } else {
                                        intent.putExtra("statisticsType", statisticsList1.get(index).content);
                                    }
                                    if (!"机器".equals(machineFilterName.getText().toString())) {
                                        intent.putExtra("statisticsMachine", machineFilterName.getText().toString());
                                    }
                                    if (!TextUtils.isEmpty(startDate)) {
                                        intent.putExtra("statisticsStart", startDate);
                                    }
                                    if (!TextUtils.isEmpty(endDate)) {
                                        intent.putExtra("statisticsEnd", endDate);
                                    }
                                    if (!"地主".equals(ownerFilterNameText.getText().toString())) {
                                        intent.putExtra("statisticsOwner", ownerFilterNameText.getText().toString());
                                    }
                                    if (!"年度".equals(yearFilterName.getText().toString())) {
                                        intent.putExtra("statisticsYear", yearFilterName.getText().toString());
                                    }
                                    if (!"状态".equals(ownFilterName.getText().toString())) {
                                        intent.putExtra("statisticsStatus", ownFilterName.getText().toString());
                                    }
                                    startActivity(intent);
                                    finish();
                                }
                            });
                        } else {
                            if (taskListAdapter != null) {
                                taskListAdapter.notifyDataSetChanged();
                            }
                            chartBlock.setVisibility(View.GONE);
                            chartLayout.setVisibility(View.GONE);
                            chartBottomLayout.setVisibility(View.GONE);
                            emptyLayout.setVisibility(View.VISIBLE);
                        }
                    }
                });
    }

    /**
     * Shows the tutorial frame, requests the tutorial list with argument "1", and finds the first
     * video whose title equals videoTitle. Its details and the playback credentials are stored in
     * MMKV, then a new FirstPlayFragment goes into container. When the fragment reports release,
     * the frame is hidden and the status bar restored.
     */
    public void showTeach(Activity activity, String f, int container, String videoTitle) {
        FrameLayout frameLayout = findViewById(R.id.tutorial_view_2);
        frameLayout.setVisibility(View.VISIBLE);
        RetrofitFactory.createRetrofit("https://measure.fieldservice.example", true)
                .create(FarmApi.class)
                .getVodTutorialList("1")
                .enqueue(new Callback<ApiGetVodTutorialList>() {
                    @Override
                    public void onResponse(Call<ApiGetVodTutorialList> call, Response<ApiGetVodTutorialList> response) {
                        if (response.body().getCode() == 1) {
                            for (int a = 0; a < response.body().getData().getVideoList().size(); a++) {
                                if (response.body().getData().getVideoList().get(a).getTitle().equals(videoTitle)) {
                                    ApiGetVodTutorialList.DataBean.VideoListBean videoListBean = response.body().getData().getVideoList().get(a);
                                    ApiGetVodTutorialList.DataBean.VodStsBean vodStsBean = response.body().getData().getVodSts();
                                    // Frag_Fragment records which screen asked for the tutorial.
                                    // All values are written before the fragment is added.
                                    mmkv.encode("Frag_Fragment", f);
                                    mmkv.encode("videoListBean_getDuration", videoListBean.getDuration());
                                    mmkv.encode("videoListBean_getCoverURL", videoListBean.getCoverURL());
                                    mmkv.encode("videoListBean_getTitle", videoListBean.getTitle());
                                    mmkv.encode("videoListBean_getVideoId", videoListBean.getVideoId());
                                    mmkv.encode("videoListBean_getId", videoListBean.getId());
                                    mmkv.encode("vodStsBean_getAccessKeyId", vodStsBean.getAccessKeyId());
                                    mmkv.encode("vodStsBean_getAccessKeySecret", vodStsBean.getAccessKeySecret());
                                    mmkv.encode("vodStsBean_getSecurityToken", vodStsBean.getSecurityToken());
                                    FirstPlayFragment firstPlayFragment = new FirstPlayFragment();
                                    FragmentManager fragmentManager = getSupportFragmentManager();
                                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                                    fragmentTransaction.replace(container, firstPlayFragment);
                                    // commitAllowingStateLoss lets the transaction go through even
                                    // if the reply arrives after the activity's state was saved, a
                                    // point where a plain commit would throw.
                                    fragmentTransaction.commitAllowingStateLoss();
                                    firstPlayFragment.setListener(new FirstPlayFragment.ReleaseListener() {
                                        @Override
                                        public void onReleased() {
                                            frameLayout.setVisibility(View.GONE);
                                            new StatusBarHelper(activity).restore();
                                        }
                                    });
                                    // Stops at the first title match, so duplicate titles never
                                    // start a second fragment.
                                    return;
                                }
                            }

                        }
                    }

                    @Override
                    public void onFailure(Call<ApiGetVodTutorialList> call, Throwable t) {
                    }
                });
    }

    /**
     * Binds the views, fills the date labels from startDateCache and endDateCache when set, and
     * sets up the date picker, ring bar, both pies and the side menu. It then sends every header
     * and button click to onClick. It must run before the home-info and option fetchers, whose
     * replies write into views bound here.
     */
    public final void initView() {
        rootLayout = findViewById(R.id.cl_jiazai);
        emptyLayout = findViewById(R.id.empty_layout);
        backLayout = findViewById(R.id.back_layout);
        statisticsList = findViewById(R.id.mm_list);
        userFilter = findViewById(R.id.user_filter);
        memberName = findViewById(R.id.member_name);
        userFilterIcon = findViewById(R.id.user_filter_icon);
        machineFilter1 = findViewById(R.id.machine_filter1);
        machineFilterName = findViewById(R.id.machine_filter_name);
        machineFilterIcon = findViewById(R.id.machine_filter_icon);
        ownerFilter1 = findViewById(R.id.owner_filter1);
        ownerFilterNameText = findViewById(R.id.owner_filter_name_text);
        ownerFilterBtn = findViewById(R.id.owner_filter_btn);
        statusFilter1 = findViewById(R.id.status_filter1);
        ownFilterName = findViewById(R.id.own_filter_name);
        statusFilterBtn = findViewById(R.id.status_filter_btn);
        contentTypeFilter = findViewById(R.id.content_type_filter);
        contentTypeName = findViewById(R.id.content_type_name);
        contentTypeFilterBtn = findViewById(R.id.content_type_filter_btn);
        dateFilter = findViewById(R.id.date_filter);
        TextView dateName = findViewById(R.id.date_name);
        datePickerFlag = findViewById(R.id.date_picker_flag);
        yearFilterRelative = findViewById(R.id.year_filter_relative);
        yearFilterName = findViewById(R.id.year_filter_name);
        yearFilterBtn = findViewById(R.id.year_filter_btn);
        yearFilterRecyclerView = findViewById(R.id.year_filter_recycler_view);
        filterRelative = findViewById(R.id.ll_filter_show);
        ownFilterRecyclerView = findViewById(R.id.own_filter_recycler_view);
        datePickerFilterWrapper = findViewById(R.id.ll_filter_show_date);
        farmLandName = findViewById(R.id.farm_land_name);
        clearButton = findViewById(R.id.clear_button);
        clearAll = findViewById(R.id.clear_all);
        rest = findViewById(R.id.rest);
        confirm = findViewById(R.id.confirm_3);
        datePickerLayout = findViewById(R.id.date_picker_layout);
        datePicker = findViewById(R.id.date_picker);
        // Hides the picker's header before it is ever shown; see setDatePickerDividerHeight.
        setDatePickerDividerHeight(datePicker);
        menuText = findViewById(R.id.menu_text);
        quickPageLayout = findViewById(R.id.quick_page_layout);
        toggleContent = findViewById(R.id.ll_task_filter);
        chartBottomLayout = findViewById(R.id.ll_chart_total);
        chartBottomNumber = findViewById(R.id.chart_bottom_number);
        addTaskBtn = findViewById(R.id.add_task_btn);
        // A cached start or end date fills both its label and the value sent to the server.
        if (!TextUtils.isEmpty(startDateCache)) {
            farmLandName.setText(startDateCache);
            startDate = startDateCache;
        }
        if (!TextUtils.isEmpty(endDateCache)) {
            clearButton.setText(endDateCache);
            endDate = endDateCache;
        }
        progressBar = findViewById(R.id.progress_bar_2);
        // 10 dp, converted to pixels with the chart library's helper.
        progressBar.setMarginNum((int) Utils.convertDpToPixel(10f));
        taskTab = findViewById(R.id.task_tab);
        mapTab = findViewById(R.id.map_tab);
        chartBlock = findViewById(R.id.ll_chart);
        chartLayout = findViewById(R.id.ll_pie);
        tabRecyclerView = findViewById(R.id.tab_recycler_view);
        // The two chart set-ups run after chartBlock and chartLayout are bound, because the update
        // methods toggle those views.
        initAreaToChart();
        initTypeToChart();
        // initSideMenu binds accountAvatar, userName and typeName, which the home-info reply
        // writes, so it has to run before onCreate sends that request.
        initSideMenu();
        // Opens the tutorial with this title in the tutorial_view_2 frame.
        findViewById(R.id.farm_service_task_statistics_list_view_1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTeach(FarmServiceTaskStatisticsListActivity.this, "FarmServiceTaskStatisticsListActivity", R.id.tutorial_view_2, "点测教程");
            }
        });

        backLayout.setOnClickListener(this);
        userFilter.setOnClickListener(this);
        machineFilter1.setOnClickListener(this);
        ownerFilter1.setOnClickListener(this);
        statusFilter1.setOnClickListener(this);
        contentTypeFilter.setOnClickListener(this);
        dateFilter.setOnClickListener(this);
        yearFilterRelative.setOnClickListener(this);
        farmLandName.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        clearAll.setOnClickListener(this);
        rest.setOnClickListener(this);
        confirm.setOnClickListener(this);
        addTaskBtn.setOnClickListener(this);
        taskTab.setOnClickListener(this);
        mapTab.setOnClickListener(this);
        menuText.setOnClickListener(this);
        quickPageLayout.setOnClickListener(this);
    }


    /**
     * One click handler for the filter headers, date controls, tabs, add-task button and menu
     * buttons. The header cases share a pattern: a tap while the panel is open closes it,
     * whichever header was tapped. Otherwise the panel opens with only that header's icon
     * selected.
     */
    @Override
    public void onClick(View v) {
        // Today's date, used only to start the date pickers. The month stays 0-based here, which
        // is what DatePicker.init expects.
        Calendar ca = Calendar.getInstance();
        int mYear = ca.get(Calendar.YEAR);
        final int mMonth = ca.get(Calendar.MONTH);
        final int mDay = ca.get(Calendar.DAY_OF_MONTH);
        switch (v.getId()) {
            case R.id.quick_page_layout:
                // Opens a web page in WebViewActivity; intent_class marks it as the quick page.
                Intent intent = new Intent(this, WebViewActivity.class);
                intent.putExtra("uri", "https://www.wjx.cn/vm/mBmRHvf.aspx#");
                intent.putExtra("biaoti", "");
                intent.putExtra("intent_class", "quick_page");
                startActivity(intent);
                break;
            case R.id.menu_text:
                filterRelative.setVisibility(View.GONE);
                contentTypeFilterBtn.setSelected(false);
                userFilterIcon.setSelected(false);
                machineFilterIcon.setSelected(false);
                datePickerFlag.setSelected(false);
                ownerFilterBtn.setSelected(false);
                yearFilterBtn.setSelected(false);
                statusFilterBtn.setSelected(false);
                ownFilterRecyclerView.setVisibility(View.GONE);
                datePickerFilterWrapper.setVisibility(View.GONE);
                yearFilterRecyclerView.setVisibility(View.GONE);
                // Flips the filter bar after closing any open dropdown. The menu text turns orange
                // while the bar is hidden and black while it is shown.
                if (currentCheckBoxIndex == 0) {
                    currentCheckBoxIndex = 1;
                    toggleContent.setVisibility(View.VISIBLE);
                    menuText.setTextColor(Color.parseColor("#000000"));
                } else {
                    currentCheckBoxIndex = 0;
                    toggleContent.setVisibility(View.GONE);
                    menuText.setTextColor(Color.parseColor("#FE7D55"));
                }
                break;
            case R.id.add_task_btn:
                // The event is posted before the add-task screen starts, for any subscriber
                // listening for it. This screen then finishes.
                EventBus.getDefault().post("add_task:statistics");
                Intent intent1 = new Intent(FarmServiceTaskStatisticsListActivity.this, FarmServiceAddTaskNewActivity.class);
                intent1.putExtra("list_jump", "statistics_list");
                startActivity(intent1);
                finish();
                break;
            case R.id.back_layout:
                toHome();
                break;
            case R.id.user_filter:
                if (filterRelative.getVisibility() == View.VISIBLE) {
                    filterRelative.setVisibility(View.GONE);
                    contentTypeFilterBtn.setSelected(false);
                    userFilterIcon.setSelected(false);
                    machineFilterIcon.setSelected(false);
                    datePickerFlag.setSelected(false);
                    ownerFilterBtn.setSelected(false);
                    yearFilterBtn.setSelected(false);
                    statusFilterBtn.setSelected(false);
                    ownFilterRecyclerView.setVisibility(View.GONE);
                    datePickerFilterWrapper.setVisibility(View.GONE);
                    yearFilterRecyclerView.setVisibility(View.GONE);
                } else {
                    filterRelative.setVisibility(View.VISIBLE);
                    contentTypeFilterBtn.setSelected(false);
                    userFilterIcon.setSelected(true);
                    machineFilterIcon.setSelected(false);
                    datePickerFlag.setSelected(false);
                    ownerFilterBtn.setSelected(false);
                    yearFilterBtn.setSelected(false);
                    statusFilterBtn.setSelected(false);
                    ownFilterRecyclerView.setVisibility(View.VISIBLE);
                    datePickerFilterWrapper.setVisibility(View.GONE);
                    yearFilterRecyclerView.setVisibility(View.GONE);
                }
                // Reattaches the member adapter to the shared dropdown on every tap, whether it
                // opens or closes, because another header may have left its own adapter there.
                // Before the member list has loaded, the adapter is null and the dropdown shows
                // nothing.
                ownFilterRecyclerView.setAdapter(userFilterAdapter);
                if (userFilterAdapter != null) {
                    userFilterAdapter.notifyDataSetChanged();
                }
                break;
            case R.id.machine_filter1:
                if (filterRelative.getVisibility() == View.VISIBLE) {
                    filterRelative.setVisibility(View.GONE);
                    contentTypeFilterBtn.setSelected(false);
                    userFilterIcon.setSelected(false);
                    machineFilterIcon.setSelected(false);
                    datePickerFlag.setSelected(false);
                    ownerFilterBtn.setSelected(false);
                    yearFilterBtn.setSelected(false);
                    statusFilterBtn.setSelected(false);
                    ownFilterRecyclerView.setVisibility(View.GONE);
                    datePickerFilterWrapper.setVisibility(View.GONE);
                    yearFilterRecyclerView.setVisibility(View.GONE);
                } else {
                    filterRelative.setVisibility(View.VISIBLE);
                    contentTypeFilterBtn.setSelected(false);
                    userFilterIcon.setSelected(false);
                    machineFilterIcon.setSelected(true);
                    datePickerFlag.setSelected(false);
                    ownerFilterBtn.setSelected(false);
                    yearFilterBtn.setSelected(false);
                    statusFilterBtn.setSelected(false);
                    ownFilterRecyclerView.setVisibility(View.VISIBLE);
                    datePickerFilterWrapper.setVisibility(View.GONE);
                    yearFilterRecyclerView.setVisibility(View.GONE);
                }
                // Same reattach step for the machine adapter.
                ownFilterRecyclerView.setAdapter(machineFilterAdapter);
                if (machineFilterAdapter != null) {
                    machineFilterAdapter.notifyDataSetChanged();
                }
                break;
            case R.id.owner_filter1:
                if (filterRelative.getVisibility() == View.VISIBLE) {
                    filterRelative.setVisibility(View.GONE);
                    contentTypeFilterBtn.setSelected(false);
                    userFilterIcon.setSelected(false);
                    machineFilterIcon.setSelected(false);
                    datePickerFlag.setSelected(false);
                    ownerFilterBtn.setSelected(false);
                    yearFilterBtn.setSelected(false);
                    statusFilterBtn.setSelected(false);
                    ownFilterRecyclerView.setVisibility(View.GONE);
                    datePickerFilterWrapper.setVisibility(View.GONE);
                    yearFilterRecyclerView.setVisibility(View.GONE);
                } else {
                    filterRelative.setVisibility(View.VISIBLE);
                    contentTypeFilterBtn.setSelected(false);
                    userFilterIcon.setSelected(false);
                    machineFilterIcon.setSelected(false);
                    datePickerFlag.setSelected(false);
                    ownerFilterBtn.setSelected(true);
                    yearFilterBtn.setSelected(false);
                    statusFilterBtn.setSelected(false);
                    ownFilterRecyclerView.setVisibility(View.VISIBLE);
                    datePickerFilterWrapper.setVisibility(View.GONE);
                    yearFilterRecyclerView.setVisibility(View.GONE);
                }
                // Same reattach step for the owner adapter.
                ownFilterRecyclerView.setAdapter(ownFilterAdapter);
                if (ownFilterAdapter != null) {
                    ownFilterAdapter.notifyDataSetChanged();
                }
                break;
            case R.id.status_filter1:
                if (filterRelative.getVisibility() == View.VISIBLE) {
                    filterRelative.setVisibility(View.GONE);
                    contentTypeFilterBtn.setSelected(false);
                    userFilterIcon.setSelected(false);
                    machineFilterIcon.setSelected(false);
                    datePickerFlag.setSelected(false);
                    ownerFilterBtn.setSelected(false);
                    yearFilterBtn.setSelected(false);
                    statusFilterBtn.setSelected(false);
                    ownFilterRecyclerView.setVisibility(View.GONE);
                    datePickerFilterWrapper.setVisibility(View.GONE);
                    yearFilterRecyclerView.setVisibility(View.GONE);
                } else {
                    filterRelative.setVisibility(View.VISIBLE);
                    contentTypeFilterBtn.setSelected(false);
                    userFilterIcon.setSelected(false);
                    machineFilterIcon.setSelected(false);
                    datePickerFlag.setSelected(false);
                    ownerFilterBtn.setSelected(false);
                    yearFilterBtn.setSelected(false);
                    statusFilterBtn.setSelected(true);
                    ownFilterRecyclerView.setVisibility(View.VISIBLE);
                    datePickerFilterWrapper.setVisibility(View.GONE);
                    yearFilterRecyclerView.setVisibility(View.GONE);
                }
                // Same reattach step for the status adapter.
                ownFilterRecyclerView.setAdapter(statusFilterAdapter);
                if (statusFilterAdapter != null) {
                    statusFilterAdapter.notifyDataSetChanged();
                }
                break;
            case R.id.content_type_filter:
                if (filterRelative.getVisibility() == View.VISIBLE) {
                    filterRelative.setVisibility(View.GONE);
                    contentTypeFilterBtn.setSelected(false);
                    userFilterIcon.setSelected(false);
                    machineFilterIcon.setSelected(false);
                    datePickerFlag.setSelected(false);
                    ownerFilterBtn.setSelected(false);
                    yearFilterBtn.setSelected(false);
                    statusFilterBtn.setSelected(false);
                    ownFilterRecyclerView.setVisibility(View.GONE);
                    datePickerFilterWrapper.setVisibility(View.GONE);
                    yearFilterRecyclerView.setVisibility(View.GONE);
                } else {
                    filterRelative.setVisibility(View.VISIBLE);
                    contentTypeFilterBtn.setSelected(true);
                    userFilterIcon.setSelected(false);
                    machineFilterIcon.setSelected(false);
                    datePickerFlag.setSelected(false);
                    ownerFilterBtn.setSelected(false);
                    yearFilterBtn.setSelected(false);
                    statusFilterBtn.setSelected(false);
                    ownFilterRecyclerView.setVisibility(View.VISIBLE);
                    datePickerFilterWrapper.setVisibility(View.GONE);
                    yearFilterRecyclerView.setVisibility(View.GONE);
                }
                // Same reattach step for the content-type adapter.
                ownFilterRecyclerView.setAdapter(taskContentAdapter);
                if (taskContentAdapter != null) {
                    taskContentAdapter.notifyDataSetChanged();
                }
                break;
            // The date header follows the same open and close pattern, but it shows the date
            // wrapper instead of the shared list and swaps no adapter.
            case R.id.date_filter:
                if (filterRelative.getVisibility() == View.VISIBLE) {
                    filterRelative.setVisibility(View.GONE);
                    contentTypeFilterBtn.setSelected(false);
                    userFilterIcon.setSelected(false);
                    machineFilterIcon.setSelected(false);
                    datePickerFlag.setSelected(false);
                    ownerFilterBtn.setSelected(false);
                    yearFilterBtn.setSelected(false);
                    statusFilterBtn.setSelected(false);
                    ownFilterRecyclerView.setVisibility(View.GONE);
                    datePickerFilterWrapper.setVisibility(View.GONE);
                    yearFilterRecyclerView.setVisibility(View.GONE);
                } else {
                    filterRelative.setVisibility(View.VISIBLE);
                    contentTypeFilterBtn.setSelected(false);
                    userFilterIcon.setSelected(false);
                    machineFilterIcon.setSelected(false);
                    datePickerFlag.setSelected(true);
                    ownerFilterBtn.setSelected(false);
                    yearFilterBtn.setSelected(false);
                    statusFilterBtn.setSelected(false);
                    ownFilterRecyclerView.setVisibility(View.GONE);
                    datePickerFilterWrapper.setVisibility(View.VISIBLE);
                    yearFilterRecyclerView.setVisibility(View.GONE);
                }
                break;
            // The year list sits outside the shared panel, so the panel is hidden in both branches
            // and only the year list is toggled.
            case R.id.year_filter_relative:
                if (yearFilterRecyclerView.getVisibility() == View.VISIBLE) {
                    yearFilterRecyclerView.setVisibility(View.GONE);
                    filterRelative.setVisibility(View.GONE);
                    contentTypeFilterBtn.setSelected(false);
                    userFilterIcon.setSelected(false);
                    machineFilterIcon.setSelected(false);
                    datePickerFlag.setSelected(false);
                    ownerFilterBtn.setSelected(false);
                    yearFilterBtn.setSelected(false);
                    statusFilterBtn.setSelected(false);
                    ownFilterRecyclerView.setVisibility(View.GONE);
                    datePickerFilterWrapper.setVisibility(View.GONE);
                } else {
                    yearFilterRecyclerView.setVisibility(View.VISIBLE);
                    filterRelative.setVisibility(View.GONE);
                    contentTypeFilterBtn.setSelected(false);
                    userFilterIcon.setSelected(false);
                    machineFilterIcon.setSelected(false);
                    datePickerFlag.setSelected(false);
                    ownerFilterBtn.setSelected(false);
                    yearFilterBtn.setSelected(true);
                    statusFilterBtn.setSelected(false);
                    ownFilterRecyclerView.setVisibility(View.GONE);
                    datePickerFilterWrapper.setVisibility(View.GONE);
                }
                break;


            // Start-date label: toggles the picker and resets it to today, with a listener that
            // writes the chosen date into this label and closes the picker. Only the label changes
            // here; startDate is set when confirm_3 accepts the range.
            case R.id.farm_land_name:
                if (datePickerLayout.getVisibility() == View.VISIBLE) {
                    datePickerLayout.setVisibility(View.GONE);
                } else {
                    datePickerLayout.setVisibility(View.VISIBLE);
                }
                datePicker.init(mYear, mMonth, mDay, new DatePicker.OnDateChangedListener() {
                    @Override
                    public void onDateChanged(DatePicker view, int year, int monthOfYear,
                                              int dayOfMonth) {
                        // The month arrives 0-based, so 1 is added before padding. Example:
                        // monthOfYear 2 and dayOfMonth 7 give "-03-07".
                        int m = monthOfYear + 1;
                        String time = "";
                        String day = "";
                        if (m < 10) {
                            time = "0" + String.valueOf(m);
                        } else {
                            time = String.valueOf(m);
                        }
                        if (dayOfMonth < 10) {
                            day = "0" + String.valueOf(dayOfMonth);
                        } else {
                            day = String.valueOf(dayOfMonth);
                        }
                        farmLandName.setText(year
                                + "-" + time
                                + "-" + day);
                        datePickerLayout.setVisibility(View.GONE);
                    }
                });
                break;
            // Resets both labels and both dates and closes the panel, without reloading. The next
            // reload sends no date range.
            case R.id.rest:
                farmLandName.setText("开始时间");
                clearButton.setText("结束时间");
                startDate = "";
                endDate = "";
                filterRelative.setVisibility(View.GONE);
                contentTypeFilterBtn.setSelected(false);
                userFilterIcon.setSelected(false);
                machineFilterIcon.setSelected(false);
                datePickerFlag.setSelected(false);
                ownerFilterBtn.setSelected(false);
                yearFilterBtn.setSelected(false);
                statusFilterBtn.setSelected(false);
                ownFilterRecyclerView.setVisibility(View.GONE);
                datePickerFilterWrapper.setVisibility(View.GONE);
                break;
            // Resets the labels and dates but leaves the panel open and does not reload.
            case R.id.clear_all:
                farmLandName.setText("开始时间");
                clearButton.setText("结束时间");
                startDate = "";
                endDate = "";
                break;
            // Checks the two labels before applying them. If only one side is chosen, a toast is
            // shown and the method returns. The start must be strictly earlier than the end;
            // otherwise a toast explains why nothing was applied.
            case R.id.confirm_3:
                try {
                    String startTime = farmLandName.getText().toString().trim();
                    String endTime = clearButton.getText().toString().trim();
                    if (!startTime.equals("开始时间") && endTime.equals("结束时间")) {
                        Toast.makeText(FarmServiceTaskStatisticsListActivity.this, "请选择结束时间！！", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (startTime.equals("开始时间") && !endTime.equals("结束时间")) {
                        Toast.makeText(FarmServiceTaskStatisticsListActivity.this, "请选择开始时间！！", Toast.LENGTH_SHORT).show();
                        return;
                    } else if (startTime.equals("开始时间") && endTime.equals("结束时间")) {
                        farmLandName.setText("开始时间");
                        clearButton.setText("结束时间");
                        startDate = "";
                        endDate = "";
                        filterRelative.setVisibility(View.GONE);
                        contentTypeFilterBtn.setSelected(false);
                        userFilterIcon.setSelected(false);
                        machineFilterIcon.setSelected(false);
                        datePickerFlag.setSelected(false);
                        ownerFilterBtn.setSelected(false);
                        yearFilterBtn.setSelected(false);
                        statusFilterBtn.setSelected(false);
                        ownFilterRecyclerView.setVisibility(View.GONE);
                        datePickerFilterWrapper.setVisibility(View.GONE);
                    }
                    // Both labels hold yyyy-MM-dd text by now, so the two values compare as whole
                    // days.
                    SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                    int compare = s.parse(startTime).compareTo(s.parse(endTime));
                    if (compare < 0) {
                        datePickerFilterWrapper.setVisibility(View.GONE);
                        filterRelative.setVisibility(View.GONE);
                        datePickerFlag.setSelected(false);
                        startDate = startTime;
                        endDate = endTime;
                        loadStatistics();
                    } else if (compare > 0) {
                        Toast.makeText(FarmServiceTaskStatisticsListActivity.this, "开始时间不能晚于结束时间！！", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(FarmServiceTaskStatisticsListActivity.this, "开始时间不能等于结束时间！！", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {

                }
                break;
            // End-date label: same picker flow as the start label, writing into this label
            // instead.
            case R.id.clear_button:
                if (datePickerLayout.getVisibility() == View.VISIBLE) {
                    datePickerLayout.setVisibility(View.GONE);
                } else {
                    datePickerLayout.setVisibility(View.VISIBLE);
                }
                datePicker.init(mYear, mMonth, mDay, new DatePicker.OnDateChangedListener() {
                    @Override
                    public void onDateChanged(DatePicker view, int year, int monthOfYear,
                                              int dayOfMonth) {
                        int m = monthOfYear + 1;
                        String time = "";
                        String day = "";
                        if (m < 10) {
                            time = "0" + String.valueOf(m);
                        } else {
                            time = String.valueOf(m);
                        }
                        if (dayOfMonth < 10) {
                            day = "0" + String.valueOf(dayOfMonth);
                        } else {
                            day = String.valueOf(dayOfMonth);
                        }
                        clearButton.setText(year
                                + "-" + time
                                + "-" + day);
                        datePickerLayout.setVisibility(View.GONE);
                    }
                });
                break;
            // Opens the map with the same filter extras as a list row click, without the row-type
            // fallback, then finishes. The tab sizes are set first, but the screen closes right
            // after.
            case R.id.map_tab:
                taskTab.setTextSize(14);
                mapTab.setTextSize(16);
                Intent intent2 = new Intent(this, FarmServiceMapActivity.class);
                if (!"成员".equals(memberName.getText().toString())) {
                    intent2.putExtra("statisticsUser", memberName.getText().toString());
                }
                if (!"类型".equals(contentTypeName.getText().toString())) {
                    intent2.putExtra("statisticsType", contentTypeName.getText().toString());
                }
                if (!"机器".equals(machineFilterName.getText().toString())) {
                    intent2.putExtra("statisticsMachine", machineFilterName.getText().toString());
                }
                if (!TextUtils.isEmpty(startDate)) {
                    intent2.putExtra("statisticsStart", startDate);
                }
                if (!TextUtils.isEmpty(endDate)) {
                    intent2.putExtra("statisticsEnd", endDate);
                }
                if (!"地主".equals(ownerFilterNameText.getText().toString())) {
                    intent2.putExtra("statisticsOwner", ownerFilterNameText.getText().toString());
                }
                if (!"年度".equals(yearFilterName.getText().toString())) {
                    intent2.putExtra("statisticsYear", yearFilterName.getText().toString());
                }
                if (!"状态".equals(ownFilterName.getText().toString())) {
                    intent2.putExtra("statisticsStatus", ownFilterName.getText().toString());
                }
                startActivity(intent2);
                finish();
                break;
            // Only the tab sizes change; this screen already shows the task statistics.
            case R.id.task_tab:
                taskTab.setTextSize(16);
                mapTab.setTextSize(14);
                break;
            default:
                break;
        }
    }

    /**
     * Order matters here. The store must be open before the caches are read, and the cached
     * filters must reach the filter fields before onResume's first loadStatistics. initView must
     * bind the views before the fetchers' replies arrive.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_farm_service_task_statistics_list);
        // Registration is needed for onGetMessage; onDestroy unregisters.
        EventBus.getDefault().register(this);
        StatusBarHelper statusBarHelper = new StatusBarHelper(this);
        statusBarHelper.apply(this);
        mmkv = MMKV.mmkvWithID("measurement");
        apiToken = mmkv.decodeString("api_token", "");
        memberFilterCache = mmkv.decodeString("member_filter");
        typeFilterCache = mmkv.decodeString("type_filter");
        machineFilterCache = mmkv.decodeString("machine_filter");
        ownerFilterCache = mmkv.decodeString("owner_filter");
        yearFilterCache = mmkv.decodeString("year_filter");
        // Only non-empty cached values replace the defaults, so a missing key leaves that filter
        // as an empty string.
        if (!TextUtils.isEmpty(memberFilterCache)) {
            memberFilter = memberFilterCache;
        }
        if (!TextUtils.isEmpty(typeFilterCache)) {
            typeFilter = typeFilterCache;
        }
        if (!TextUtils.isEmpty(machineFilterCache)) {
            machineFilter = machineFilterCache;
        }
        if (!TextUtils.isEmpty(ownerFilterCache)) {
            ownerFilter = ownerFilterCache;
        }
        if (!TextUtils.isEmpty(yearFilterCache)) {
            yearFilter = yearFilterCache;
        }
        initView();
        // These seven requests are queued independently and may answer in any order.
        getAssociatedWithTheInformation();
        getChooseMember();
        getChooseType();
        getChooseOwn();
        getChooseFilter();
        getChooseYear();
        getChooseStatus();
        ActivityReporter.reportActivity(this);

    }

    /**
     * Reloads the statistics every time the screen comes back, which also covers the first load
     * after onCreate.
     */
    @Override
    public void onResume() {
        super.onResume();
        loadStatistics();
    }

    /**
     * The default back handling runs first, then toHome opens the next screen.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        toHome();
    }

    /**
     * Empties the three remembered picks, unregisters from EventBus, dismisses any open dialog and
     * releases the location client.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        mmkv.encode("choose_owner_name", "");
        mmkv.encode("choose_filter_status", "");
        mmkv.encode("choose_filter_year", "");
        EventBus.getDefault().unregister(this);
        if (sign != null) {
            sign.dismiss();
            sign = null;
        }
        if (processDialog != null) {
            processDialog.dismiss();
            processDialog = null;
        }
        if (locationClient != null) {
            locationClient.onDestroy();
            locationClient = null;
        }
    }

    /**
     * Delivered on the main thread. A "signBack" message sends the user home the same way the back
     * key does; other strings are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessage(String message) {
        if ("signBack".equals(message)) {
            toHome();
        }
    }

    /**
     * The back key is consumed here and routed to toHome. Other keys keep the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            toHome();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * chartLayout holds the type pie and is hidden when no type has more than 1% of the area.
     */
    public LinearLayout chartLayout;
    public PieChart pieChart;
    public PieChart pieChart1;
    /**
     * Three-ring progress bar that receives the complete-to-total ratios from loadStatistics: ring
     * 0 for area, 1 for plots and 2 for work orders.
     */
    public StackedRingProgressBar progressBar;
    public TextView taskTab, mapTab;
    /**
     * Adapter for the three ring legend rows, made on the first successful reply.
     */
    public MyFarmServiceTaskRingAdapter pagChooseAdapter;
    public LinearLayout chartBlock;
    /**
     * chartTabList shows tabList, the legend of the type pie.
     */
    public RecyclerView chartTabList;
    public MyFarmServiceTaskChartAdapter chartTabAdapter;
    /**
     * One dropdown list shared by the member, machine, owner, status and type adapters. onClick
     * swaps in the adapter of whichever header was tapped.
     */
    public RecyclerView ownFilterRecyclerView;
    public MyFarmServiceTaskChooseYearAdapter yearAdapter;
    public MyFarmServiceTaskChooseFilterStatusAdapter statusFilterAdapter;
    public MyFarmServiceTaskChooseFilterOwnerAdapter ownFilterAdapter;
    public MyFarmServiceTaskChooseFilterMachineAdapter machineFilterAdapter;
    public MyFarmServiceTaskChooseFilterUserAdapter userFilterAdapter;
    public ImageView userFilterIcon2;

    /**
     * Configures the area pie: values shown as percents, no description, legend or hole, tap
     * highlighting with this activity as the listener, and a 1400 ms vertical entry animation.
     */
    public final void initAreaToChart() {
        pieChart = findViewById(R.id.chart1);
        pieChart.setUsePercentValues(true);
        pieChart.getDescription().setEnabled(false);
        pieChart.setNoDataText("");
        pieChart.getLegend().setEnabled(false);
        pieChart.setDragDecelerationFrictionCoef(0.55f);//旋转阻力系数

        pieChart.setDrawHoleEnabled(false);
        pieChart.setHoleColor(Color.WHITE);
        pieChart.setTransparentCircleColor(Color.WHITE);
        pieChart.setTransparentCircleAlpha(110);
        pieChart.setHoleRadius(0f);
        pieChart.setTransparentCircleRadius(0f);
        pieChart.setDrawCenterText(false);
        pieChart.setRotationAngle(0);
        pieChart.setRotationEnabled(true); //可以手动旋转
        pieChart.setHighlightPerTapEnabled(true);//点击时被放大
        pieChart.setOnChartValueSelectedListener(this);
        pieChart.animateY(1400, Easing.EaseInOutQuad);
        pieChart.setEntryLabelColor(Color.BLACK);
        pieChart.setEntryLabelTextSize(6f);
    }

    /**
     * Same set-up for the type pie, with larger entry labels. It also binds the list that shows
     * this pie's legend.
     */
    public final void initTypeToChart() {
        chartTabList = findViewById(R.id.chart_tab_list);
        pieChart1 = findViewById(R.id.chart2);
        pieChart1.setUsePercentValues(true);
        pieChart1.getDescription().setEnabled(false);
        pieChart1.setNoDataText("");
        pieChart1.getLegend().setEnabled(false);
        pieChart1.setDragDecelerationFrictionCoef(0.55f);

        pieChart1.setDrawHoleEnabled(false);
        pieChart1.setHoleColor(Color.WHITE);
        pieChart1.setTransparentCircleColor(Color.WHITE);
        pieChart1.setTransparentCircleAlpha(110);
        pieChart1.setHoleRadius(0f);
        pieChart1.setTransparentCircleRadius(0f);
        pieChart1.setDrawCenterText(false);
        pieChart1.setRotationAngle(0);
        pieChart1.setRotationEnabled(true); //可以手动旋转
        pieChart1.setHighlightPerTapEnabled(true);//点击时被放大
        pieChart1.setOnChartValueSelectedListener(this);
        pieChart1.animateY(1400, Easing.EaseInOutQuad);
        pieChart1.setEntryLabelColor(Color.BLACK);
        pieChart1.setEntryLabelTextSize(10f);
    }

    /**
     * Builds the area pie from up to count entries. Entry i is kept only when totalArea[i] parses
     * above zero, so with the inputs from loadStatistics a zero total drops slice 0 and a zero
     * completed area drops slice 1. With no entries the pie is hidden and nothing else changes.
     */
    public final void updateAreaToChart(int count, float range, List<String> totalArea, List<String> key, List<Float> pre) {
        ArrayList<PieEntry> yVals1 = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            if (Float.parseFloat(totalArea.get(i)) > 0) {
                yVals1.add(new PieEntry(pre.get(i), key.get(i), key.get(i)));
            }
        }
        if (yVals1.size() == 0) {
            pieChart.setVisibility(View.GONE);
            return;
        }
        // A pie with data brings back the chart block and the type chart layout, which a failure
        // or an empty reply may have hidden.
        if (chartBlock.getVisibility() == View.GONE) {
            chartBlock.setVisibility(View.VISIBLE);
        }
        if (chartLayout.getVisibility() == View.GONE) {
            chartLayout.setVisibility(View.VISIBLE);
            chartBottomLayout.setVisibility(View.VISIBLE);
        }
        pieChart.setVisibility(View.GONE);
        PieDataSet dataSet = new PieDataSet(yVals1, "");
        dataSet.setDrawIcons(false);
        dataSet.setSliceSpace(1f);
        dataSet.setSelectionShift(10f);
        ArrayList<Integer> colors = new ArrayList<>();

        // Slice colors come from these library palettes in order, followed by holo blue, so the
        // first slices take the first colors.
        for (int c : ColorTemplate.VORDIPLOM_COLORS)
            colors.add(c);
        for (int c : ColorTemplate.JOYFUL_COLORS)
            colors.add(c);
        for (int c : ColorTemplate.COLORFUL_COLORS)
            colors.add(c);
        for (int c : ColorTemplate.LIBERTY_COLORS)
            colors.add(c);
        for (int c : ColorTemplate.PASTEL_COLORS)
            colors.add(c);

        colors.add(ColorTemplate.getHoloBlue());

        dataSet.setColors(colors);
        PieData data = new PieData(dataSet);
        // Because setUsePercentValues(true) was set, each slice is labelled with its share of the
        // total, formatted as a percent.
        data.setValueFormatter(new PercentFormatter());
        data.setValueTextSize(10f);
        data.setValueTextColor(Color.BLACK);
        pieChart.setData(data);
        pieChart.highlightValues(null);
        pieChart.invalidate();
    }

    /**
     * Builds the type pie from each type's share of the summed area, in percent; types at or below
     * 1% are left out. Example: areas of 150, 48 and 2 sum to 200 and give 75, 24 and 1. The third
     * is dropped, the slices are 75 and 24, and the bottom total shows "198", the sum of the kept
     * areas only.
     */
    public final void updateTypeToChart(float range, List<ApiTaskStatisticsV2.DataDataBean.TopDataBean.RightDataBean> pre) {
        float ff = 0f;
        for (int v = 0; v < pre.size(); v++) {
            ff = ff + Float.parseFloat(pre.get(v).area);
        }
        ArrayList<PieEntry> yVals1 = new ArrayList<>();
        DecimalFormat numFormat = new DecimalFormat("###,###,##0");
        double sumDou = 0;
        for (int i = 0; i < pre.size(); i++) {
            // An empty list leaves the sum at 0, and all-zero areas give NaN ratios, which fail
            // the 1% test. Neither case adds a slice.
            float v = Float.parseFloat(pre.get(i).area) / ff * range;
            if (v > 1) {
                sumDou = sumDou + Double.parseDouble((pre.get(i).area));
                // The slice value is the share rounded to a whole percent. The entry data carries
                // "name;formatted area", which the loop below splits apart again.
                yVals1.add(new PieEntry(Math.round(Float.parseFloat(pre.get(i).area) / ff * range),
                        "",
                        pre.get(i).name + ";" + numFormat.format(Double.parseDouble((pre.get(i).area)))));
            }
        }
        chartBottomNumber.setText(numFormat.format(sumDou));
        // With no qualifying type, the chart and its total row are hidden; the total text has
        // already been set above.
        if (yVals1.size() == 0) {
            chartLayout.setVisibility(View.GONE);
            chartBottomLayout.setVisibility(View.GONE);
            return;
        }
        chartLayout.setVisibility(View.VISIBLE);
        chartBottomLayout.setVisibility(View.VISIBLE);
        PieDataSet dataSet = new PieDataSet(yVals1, "");
        dataSet.setDrawIcons(false);
        dataSet.setDrawValues(true);
        dataSet.setSliceSpace(1f);
        dataSet.setSelectionShift(10f);
        // chartList is rebuilt on every call. Each slice is paired with every typeList item that
        // has the same name.
        chartList.clear();
        ArrayList<Integer> colors = new ArrayList<>();
        for (int i = 0; i < yVals1.size(); i++) {
            for (int j = 0; j < typeList.size(); j++) {
                String typeName = yVals1.get(i).getData().toString().split(";")[0];
                String farmLandConent = yVals1.get(i).getData().toString().split(";")[1];
                if (typeName.equals(typeList.get(j).name)) {
                    // The percent is the slice value as text, so 75.0f becomes "75.0%". The
                    // comparator below parses it back after stripping the percent sign.
                    typeList.get(j).percent = yVals1.get(i).getValue() + "%";
                    typeList.get(j).area = farmLandConent;
                    chartList.add(typeList.get(j));
                    int color = Color.parseColor(typeList.get(j).color);
                    // Each slice takes its type's color at half opacity, alpha 128 out of 255.
                    int alpha = 128;
                    colors.add(Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color)));
                }
            }
        }
        tabList.clear();
        if (chartList.size() > 0) {
            Collections.sort(chartList, new Comparator<ApiTaskMapContent.DataDataBean>() {
                @Override
                public int compare(ApiTaskMapContent.DataDataBean a, ApiTaskMapContent.DataDataBean b) {
                    return Double.compare(Double.parseDouble(a.percent.replace("%", "")), Double.parseDouble(b.percent.replace("%", "")));
                }
            });
            // An ascending sort followed by a reverse puts the highest percent first, and the
            // legend keeps at most seven types.
            Collections.reverse(chartList);
            for (int i = 0; i < Math.min(chartList.size(), 7); i++) {
                tabList.add(chartList.get(i));
            }
            if (chartTabAdapter == null) {
                LinearLayoutManager layoutManager = new LinearLayoutManager(this);
                chartTabList.setLayoutManager(layoutManager);
                chartTabAdapter = new MyFarmServiceTaskChartAdapter(tabList, FarmServiceTaskStatisticsListActivity.this);
                chartTabList.setAdapter(chartTabAdapter);
            } else {
                chartTabAdapter.notifyDataSetChanged();
            }
        }

        dataSet.setColors(colors);
        PieData data = new PieData(dataSet);
        data.setValueFormatter(new PieValueFormatter(pieChart1));
        data.setValueTextSize(10f);
        data.setValueTextColor(Color.BLACK);
        pieChart1.setData(data);
        pieChart1.highlightValues(null);
        pieChart1.invalidate();
    }

    /**
     * True while the side panel is open. The open and close handlers check it, so each animation
     * runs only once per state change.
     */
    public boolean menuIsChoose = false;

    /**
     * Shows the mask, then slides the panel in from one panel width to the left over 100 ms.
     */
    public final void showMenu() {
        inPanelAlertMask.setVisibility(View.VISIBLE);
        ObjectAnimator animator = ObjectAnimator.ofFloat(menuLayout, "translationX", -menuLayout.getWidth(), 0);
        animator.setDuration(100);
        animator.start();
    }

    /**
     * Slides the panel back out by its own width. The mask is hidden at once, not after the
     * animation ends.
     */
    public final void hideMenu() {
        ObjectAnimator animator = ObjectAnimator.ofFloat(menuLayout, "translationX", 0, -menuLayout.getWidth());
        animator.setDuration(100);
        animator.start();
        inPanelAlertMask.setVisibility(View.GONE);
    }

    /**
     * Binds the side menu, its avatar and header views, and wires every menu row. Rows that need
     * an organization read groupId only once, here, from MMKV.
     */
    public final void initSideMenu() {
        LinearLayout menu = findViewById(R.id.ll_menu);
        ImageView avatarIcon = findViewById(R.id.avatar_icon);
        String fff = mmkv.decodeString("avatar", "");
        if ((fff == null || fff.equals("")) || apiToken.equals("")) {
            avatarIcon.setImageResource(R.drawable.ic_default_avatar);
        } else {
            ImageLoaderUtil.loadRoundedImage(FarmServiceTaskStatisticsListActivity.this, avatarIcon, fff, true, "/take_photo/", null, 90);

        }
        menuLayout = findViewById(R.id.nf_slide_layout);
        closeSideMenu = findViewById(R.id.close_side_menu);
        LinearLayout sideMenu = findViewById(R.id.ll_slide_home);
        accountAvatar = findViewById(R.id.account_avatar);
        userName = findViewById(R.id.user_name);
        typeName = findViewById(R.id.type_name);
        inPanelAlertMask = findViewById(R.id.in_panel_alert_mask);
        // This local shadows the groupId field and is captured by the handlers below. They
        // therefore use the value stored before this call, not the one the later home-info reply
        // brings.
        String groupId = mmkv.decodeString("group_id", "");
        LinearLayout signIn = findViewById(R.id.ll_slide_sign);
        signIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes any earlier sign-in dialog so only one is open.
                if (sign != null) {
                    sign.dismiss();
                    sign = null;
                }
                // Same day check as in the home-info reply, except that a day already signed shows
                // a toast instead of nothing.
                if ("队员".equals(userRole) || "成员".equals(userRole) || "队长".equals(userRole)) {
                    Calendar ca = Calendar.getInstance();
                    int mYear = ca.get(Calendar.YEAR);
                    int mMonth = ca.get(Calendar.MONTH) + 1;
                    int mDay = ca.get(Calendar.DAY_OF_MONTH);
                    today = mYear + "-" + mMonth + "-" + mDay;
                    try {
                        signDate = mmkv.decodeString("sign_date", "");
                        if (TextUtils.isEmpty(signDate)) {
                            sign = new DialogHelper(FarmServiceTaskStatisticsListActivity.this);
                            View v1 = sign.showDialog(R.layout.dialog_farm_service_task_statistics_list, Gravity.CENTER);
                            Button confirm = v1.findViewById(R.id.btn_commit);
                            confirm.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // choose is set here before the permission check, so a grant
                                    // from showSignDialog starts a fix that signs in.
                                    choose = 1;
                                    if (hasLocationPermissions())
                                        startLocation();
                                    else
                                        showSignDialog();
                                }
                            });
                        } else {

                            SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                            int compare = s.parse(signDate).compareTo(s.parse(today));
                            if (compare == 0) {
                                Toast.makeText(FarmServiceTaskStatisticsListActivity.this, "您已签到！", Toast.LENGTH_SHORT).show();
                            } else {
                                sign = new DialogHelper(FarmServiceTaskStatisticsListActivity.this);
                                View v1 = sign.showDialog(R.layout.dialog_farm_service_task_statistics_list, Gravity.CENTER);
                                Button confirm = v1.findViewById(R.id.btn_commit);
                                confirm.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        choose = 1;
                                        if (hasLocationPermissions())
                                            startLocation();
                                        else
                                            showSignDialog();
                                    }
                                });
                            }
                        }


                    } catch (Exception e) {

                    }
                } else {
                    // Other roles get a tip dialog with its cancel button hidden; confirm only
                    // closes it.
                    DialogHelper tipDialog = new DialogHelper(FarmServiceTaskStatisticsListActivity.this);
                    View v1 = tipDialog.showCancelableDialog(R.layout.dialog_permission_request, Gravity.CENTER, true, true);
                    TextView dialog_title = v1.findViewById(R.id.btn_ok);
                    Button cancel = v1.findViewById(R.id.btn_cancel);
                    cancel.setVisibility(View.GONE);
                    Button confirm = v1.findViewById(R.id.btn_commit);
                    dialog_title.setText("管理员不需要签到");
                    TextView message = v1.findViewById(R.id.message_2);
                    message.setText("提示");
                    confirm.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            tipDialog.dismiss();
                        }
                    });
                }
            }
        });

        // Video tutorials open without the organization check.
        LinearLayout quickGuide = findViewById(R.id.ll_slide_video_teach);
        quickGuide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FarmServiceTaskStatisticsListActivity.this, FarmServiceTeachVideoListActivity.class);
                startActivity(intent);
                finish();
            }
        });

        LinearLayout menuMap = findViewById(R.id.ll_slide_statistics_map);
        menuMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rows that need an organization show a toast when the stored id is empty, "-1" or
                // negative. Otherwise they open their screen and finish this one.
                if (TextUtils.isEmpty(groupId) || "-1".equals(groupId) || Integer.parseInt(groupId) < 0) {
                    Toast.makeText(FarmServiceTaskStatisticsListActivity.this, "请先创建组织！", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(FarmServiceTaskStatisticsListActivity.this, FarmServiceMapActivity.class);
                    startActivity(intent);
                    finish();
                }
            }
        });

        LinearLayout menuTerminal = findViewById(R.id.ll_slide_terminal);
        menuTerminal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(groupId) || "-1".equals(groupId) || Integer.parseInt(groupId) < 0) {
                    Toast.makeText(FarmServiceTaskStatisticsListActivity.this, "请先创建组织！", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(FarmServiceTaskStatisticsListActivity.this, FarmServiceTerminalListActivity.class);
                    startActivity(intent);
                    finish();
                }
            }
        });

        LinearLayout menuChange = findViewById(R.id.ll_slide_group);
        menuChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FarmServiceTaskStatisticsListActivity.this, FarmServiceChangeActivity.class);
                startActivity(intent);
                finish();
            }
        });

        LinearLayout menuExceled = findViewById(R.id.ll_slide_return);
        menuExceled.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toHome();
            }
        });

        LinearLayout sideMenuLayout = findViewById(R.id.ll_slide);
        // Consumes every touch on the panel so taps do not fall through to the screen behind it.
        sideMenuLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        // setOnClickListener marks a view clickable even with a null listener, so this view takes
        // taps without acting on them.
        findViewById(R.id.farm_service_task_list_view_1).setOnClickListener(null);

        // The menu button disables itself while the panel is open, so repeated taps cannot start a
        // second animation. Both close paths enable it again.
        menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menu.setEnabled(false);
                if (!menuIsChoose) {
                    showMenu();
                    menuIsChoose = true;
                }
            }
        });
        closeSideMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menu.setEnabled(true);
                if (menuIsChoose) {
                    hideMenu();
                    menuIsChoose = false;
                }
            }
        });
        sideMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menu.setEnabled(true);
                if (menuIsChoose) {
                    hideMenu();
                    menuIsChoose = false;
                }
            }
        });
        LinearLayout farmMachine = findViewById(R.id.ll_slide_machine);
        farmMachine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(groupId) || "-1".equals(groupId) || Integer.parseInt(groupId) < 0) {
                    Toast.makeText(FarmServiceTaskStatisticsListActivity.this, "请先创建组织！", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(FarmServiceTaskStatisticsListActivity.this, FarmServiceMachineListActivity.class);
                    startActivity(intent);
                    finish();
                }
            }
        });
        LinearLayout farmMeng = findViewById(R.id.ll_slide_member);
        farmMeng.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(groupId) || "-1".equals(groupId) || Integer.parseInt(groupId) < 0) {
                    Toast.makeText(FarmServiceTaskStatisticsListActivity.this, "请先创建组织！", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(FarmServiceTaskStatisticsListActivity.this, FarmServiceMemberActivity.class);
                    startActivity(intent);
                    finish();
                }
            }
        });
        LinearLayout farmLand = findViewById(R.id.ll_slide_plot);
        farmLand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(groupId) || "-1".equals(groupId) || Integer.parseInt(groupId) < 0) {
                    Toast.makeText(FarmServiceTaskStatisticsListActivity.this, "请先创建组织！", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(FarmServiceTaskStatisticsListActivity.this, FarmServiceListPageActivity.class);
                    startActivity(intent);
                    finish();
                }
            }
        });
        LinearLayout farmTask = findViewById(R.id.ll_slide_task);
        farmTask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(groupId) || "-1".equals(groupId) || Integer.parseInt(groupId) < 0) {
                    Toast.makeText(FarmServiceTaskStatisticsListActivity.this, "请先创建组织！", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(FarmServiceTaskStatisticsListActivity.this, FarmServiceTaskListActivity.class);
                    startActivity(intent);
                    finish();
                }
            }
        });
    }

    /**
     * Hides the DatePicker's framework header. It takes the first child of the picker's first
     * child and compares its id with two platform ids. getIdentifier returns 0 for a missing name,
     * so on layouts that have neither id nothing changes.
     */
    public final void setDatePickerDividerHeight(DatePicker datePicker) {
        ViewGroup viewGroup = (ViewGroup) datePicker.getChildAt(0);
        if (viewGroup == null) {
            return;
        }
        View childView = viewGroup.getChildAt(0);
        if (childView == null) {
            return;
        }
        // For this header id, the header is hidden, and the picker container, its spinner row and
        // the first spinner are set to wrap their content.
        if (getResources().getIdentifier("day_picker_selector_layout", "id", "android") == childView.getId()) {
            childView.setVisibility(View.GONE);
            //设置DatePicker的大小
            ViewGroup.LayoutParams layoutParams = viewGroup.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            viewGroup.setLayoutParams(layoutParams);
            ViewGroup viewGroupSpinner = (ViewGroup) viewGroup.getChildAt(1);
            ViewGroup.LayoutParams layoutParamsSpinner = viewGroupSpinner.getLayoutParams();
            layoutParamsSpinner.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            viewGroupSpinner.setLayoutParams(layoutParamsSpinner);
            View yearSpinner = viewGroupSpinner.getChildAt(0);
            ViewGroup.LayoutParams layoutParams1 = yearSpinner.getLayoutParams();
            layoutParams1.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            yearSpinner.setLayoutParams(layoutParams1);
        } else if (getResources().getIdentifier("date_picker_header", "id", "android") == childView.getId()) {
            childView.setVisibility(View.GONE);
        }
    }

    /**
     * Explains why location access is needed and, on confirm, requests the four location
     * permissions. A grant starts positioning, and that fix signs in only if choose is already 1.
     * A denial only shows a toast.
     */
    public void showSignDialog() {
        DialogHelper dialog = new DialogHelper(this);
        View v = dialog.showCancelableDialog(R.layout.dialog_permission_request, Gravity.CENTER, true, true);
        TextView title_name = v.findViewById(R.id.btn_ok);
        Button cancel = v.findViewById(R.id.btn_cancel);
        Button confirm = v.findViewById(R.id.btn_commit);
        title_name.setText(getString(R.string.permission_request_title));
        TextView message = v.findViewById(R.id.message_2);
        message.setText(getString(R.string.location_permission_request_message));
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                // The request runs asynchronously; the callbacks below fire after the user
                // answers.
                PermissionRequest tt = com.yanzhenjie.permission.AndPermission.with(FarmServiceTaskStatisticsListActivity.this).runtime().permission(LOCATION_PERMISSIONS);
                tt.onGranted(permissions -> {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    startLocation();
                    // The toast appears only when a sign-in is pending, because only then will the
                    // fix started above send one.
                    if (choose == 1)
                        Toast.makeText(FarmServiceTaskStatisticsListActivity.this, "权限获取成功，正在签到，请稍后。", Toast.LENGTH_LONG).show();
                });
                tt.onDenied(permissions -> {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    Toast.makeText(FarmServiceTaskStatisticsListActivity.this, "权限获取失败，请到空旷或信号好的地方再次尝试获取！！！", Toast.LENGTH_SHORT).show();
                });
                tt.start();
            }
        });
    }

    // 所需的全部权限
    public final boolean hasLocationPermissions() {
        // True only when all four permissions are granted; the check stops at the first one that
        // is missing.
        boolean st = PermissionChecker.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                && PermissionChecker.checkSelfPermission(this, Manifest.permission.ACCESS_WIFI_STATE)
                && PermissionChecker.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                && PermissionChecker.checkSelfPermission(this, Manifest.permission.CHANGE_WIFI_STATE);
        return st;
    }

    /**
     * Sends the stored location to the sign-in endpoint. Latitude and longitude default to "0",
     * and the address to an empty string, when no fix has been saved yet.
     */
    public final void signIn() {
        String apiToken = mmkv.decodeString("api_token", "");
        String lat = mmkv.decodeString("current_lat", "0");
        String lng = mmkv.decodeString("current_lng", "0");
        String address = mmkv.decodeString("current_city", "");
        RetrofitFactory.createRetrofit("https://measure.fieldservice.example", true)
                .create(FarmApi.class)
                .setSign(apiToken, lat, lng, address)
                .enqueue(new Callback<ApiSign>() {
                    @Override
                    public void onFailure(Call<ApiSign> call, Throwable t) {
                        // choose is reset in both callbacks, so later fixes from another
                        // startLocation call do not sign in again unless a dialog is confirmed
                        // first.
                        choose = -1;
                        Toast.makeText(FarmServiceTaskStatisticsListActivity.this, "签到失败！！！", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(Call<ApiSign> call, Response<ApiSign> response) {
                        choose = -1;
                        // Success needs a body with code 1. The dialog then closes and today's
                        // text is stored as the sign-in day, which stops the daily prompt until
                        // the date changes.
                        if (response.body() != null && response.body().getCode() == 1) {
                            sign.dismiss();
                            mmkv.encode("sign_date", today);
                            Toast.makeText(FarmServiceTaskStatisticsListActivity.this, "签到成功！！！", Toast.LENGTH_SHORT).show();
                        }

                    }
                });

    }

}
