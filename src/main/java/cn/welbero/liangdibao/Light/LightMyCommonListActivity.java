/*
 * Shows the user's collected entries under four tabs (all collections, work jobs, fly jobs and
 * operators), each drawn by its own RecyclerView from a JSON list cached in MMKV. onCreate wires
 * the views, starts a one-shot AMap location fix, selects the common tab, draws whatever common
 * list is already cached, and requests a fresh one. Each request callback stamps every item with
 * its distance from currentLocation, writes the list to its cache key, and calls the matching show
 * method only if selectedTabId still names that tab. Tab clicks set selectedTabId (and workType
 * for work or fly) before requesting, and a confirmed cancel re-requests the list matching the
 * type given to showCancelDialog.
 */
package cn.welbero.liangdibao.Light;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.welbero.liangdibao.R;
import cn.welbero.liangdibao.Light.adapter.LightMyCommonListAdapter;
import cn.welbero.liangdibao.Light.adapter.LightMyOperatorListAdapter;
import cn.welbero.liangdibao.Light.adapter.LightMyWorkListAdapter;
import cn.welbero.liangdibao.util.ApiGetLightCommonList;
import cn.welbero.liangdibao.util.ApiGetLightOperatorList;
import cn.welbero.liangdibao.util.ApiGetLightWorkList;
import cn.welbero.liangdibao.util.ApiSetLightCollection;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.mmkv.MMKV;

import app.api.FarmApi;
import app.helper.ActivityReporter;
import app.helper.RetrofitFactory;
import app.ui.DialogHelper;
import app.ui.StatusBarHelper;

import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class LightMyCommonListActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Holds the API token and the four cached list strings; the show methods read only from here,
     * so a list reaches the screen only after a request callback has encoded it.
     */
    public MMKV cacheStore;//初始化缓存
    public String apiToken;//接口令牌
    public Gson gson;
    public FarmApi apiService;
    /**
     * Both fields refer to this activity; they are assigned during construction, before onCreate,
     * so listeners created later can use them.
     */
    public Context context = this;
    public Activity activity = this;
    public String baseUrl = "https://api.example";

    public RelativeLayout emptyLayout;//空布局
    public TextView tabWork, tabFly, tabOperator, tabCommon;//标签
    public RecyclerView commonRecycler, workRecycler, flyRecycler, operatorRecycler;//列表

    /**
     * This same list object is handed to commonAdapter, so showCommonList clears and refills it in
     * place instead of replacing it, letting notifyDataSetChanged show the new rows.
     */
    public List<ApiGetLightCommonList.DataBean> commonList = new ArrayList<ApiGetLightCommonList.DataBean>();
    public LightMyCommonListAdapter commonAdapter;
    /**
     * workList backs both workAdapter and flyAdapter; showWorkList refills it for whichever of
     * work or fly is current and makes only that recycler visible.
     */
    public List<ApiGetLightWorkList.DataBean> workList = new ArrayList<ApiGetLightWorkList.DataBean>();
    public LightMyWorkListAdapter workAdapter;
    public LightMyWorkListAdapter flyAdapter;
    public List<ApiGetLightOperatorList.DataBean> operatorList = new ArrayList<ApiGetLightOperatorList.DataBean>();
    public LightMyOperatorListAdapter operatorAdapter;

    /**
     * 1 selects the work tab and 2 the fly tab; it picks the cache key in showWorkList and the
     * detail screen in workItemListener. onClick sets it before requesting, and it only ever holds
     * 1 or 2.
     */
    public int workType = 1;//作业类型
    /**
     * View id of the current tab; request callbacks compare against it so a late response does not
     * draw over another tab. It starts at tab_common to match what onCreate shows.
     */
    private int selectedTabId = R.id.tab_common;//当前选中的标签
    public DecimalFormat distanceFormat;

    //定位
    public String latitude;//纬度
    public String longitude;//经度
    /**
     * Origin for formatDistance; set only by a successful location callback.
     */
    public LatLng currentLocation;

    @SuppressLint("ResourceAsColor")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_light_my_common_list);
        //修改状态栏颜色
        new StatusBarHelper(activity).setWhiteStatusBar();
        //获取缓存数据
        cacheStore = MMKV.mmkvWithID("measurement");
        // An empty string is used when no token is stored, and it is sent unchanged with every
        // request.
        apiToken = cacheStore.decodeString("api_token","");
        gson = new Gson();

        getIntent().getStringExtra("show_contents");

        //初始化接口访问
        Retrofit retrofit = RetrofitFactory.createRetrofit(baseUrl,false);
        // Shared by all request methods and by cancelCollection.
        apiService = retrofit.create(FarmApi.class);

        ConstraintLayout backBtn = (ConstraintLayout) findViewById(R.id.light_back_btn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //查找空布局
        emptyLayout = (RelativeLayout) findViewById(R.id.light_empty_layout);

        //查找列表对象
        commonRecycler = (RecyclerView) findViewById(R.id.light_common_list_recyclerView);
        LinearLayoutManager commonLayoutManager = new LinearLayoutManager(context);
        commonLayoutManager.setOrientation(RecyclerView.VERTICAL);
        commonRecycler.setLayoutManager(commonLayoutManager);


        workRecycler = (RecyclerView) findViewById(R.id.light_work_recyclerView);
        LinearLayoutManager workLayoutManager = new LinearLayoutManager(context);
        workLayoutManager.setOrientation(RecyclerView.VERTICAL);
        workRecycler.setLayoutManager(workLayoutManager);

        flyRecycler = (RecyclerView) findViewById(R.id.light_fly_recyclerView);
        LinearLayoutManager flyLayoutManager = new LinearLayoutManager(context);
        flyLayoutManager.setOrientation(RecyclerView.VERTICAL);
        flyRecycler.setLayoutManager(flyLayoutManager);

        operatorRecycler = (RecyclerView) findViewById(R.id.light_operator_recyclerView);
        LinearLayoutManager operatorLayoutManager = new LinearLayoutManager(context);
        operatorLayoutManager.setOrientation(RecyclerView.VERTICAL);
        operatorRecycler.setLayoutManager(operatorLayoutManager);

        //查找标签对象
        tabWork = (TextView) findViewById(R.id.tab_work);
        // This activity handles all four tabs; onClick dispatches on the view id.
        tabWork.setOnClickListener(this);
        tabFly = (TextView) findViewById(R.id.tab_fly);
        tabFly.setOnClickListener(this);
        tabOperator = (TextView) findViewById(R.id.tab_operator);
        tabOperator.setOnClickListener(this);
        tabCommon = (TextView) findViewById(R.id.tab_common);
        tabCommon.setOnClickListener(this);

        //开始地图定位
        startLocation();

        //重置页面并显示首页当前选中的数据
        hideAllLists();
        commonRecycler.setVisibility(View.VISIBLE);

        // Styles must be reset before the chosen tab is highlighted, otherwise the reset would
        // undo the highlight.
        resetTabStyles();
        //选中标签样式
        tabCommon.setBackgroundResource(R.drawable.bg_tab_selected);
        tabCommon.setTextColor(Color.parseColor("#FFFFFF"));
        // Draws the cached list from an earlier visit straight away; with no cache it shows the
        // empty layout until the network reply replaces it.
        showCommonList();

        //获取收藏列表
        requestCommonList(longitude, latitude);

        ActivityReporter.reportActivity(activity);

    }

    //开始地图定位
    public final void startLocation() {
        //更新合规写法
        AMapLocationClient.updatePrivacyShow(context, true, true);
        // Both privacy calls run before the client is constructed; if construction or start
        // throws, the catch only prints the trace, no fix ever arrives, and the lists keep using
        // null coordinates.
        AMapLocationClient.updatePrivacyAgree(context, true);

        try {
            AMapLocationClient aMapLocationClient = new AMapLocationClient(context);
            AMapLocationListener mLocationListener;
            mLocationListener = new AMapLocationListener() {
                @Override
                public void onLocationChanged(AMapLocation amapLocation) {
                    LatLng target = new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude());
                    // Only a successful fix updates the coordinates and triggers a refresh; on an
                    // error code the fields keep their previous values and nothing is
                    // re-requested.
                    if (amapLocation.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
                        currentLocation = new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude());
                        latitude = String.valueOf(amapLocation.getLatitude());
                        longitude = String.valueOf(amapLocation.getLongitude());
                        //定位成功后按当前标签重新获取列表
                        if (selectedTabId == R.id.tab_common) {
                            requestCommonList(longitude, latitude);
                        } else if (selectedTabId == R.id.tab_operator) {
                            requestOperatorList(longitude, latitude);
                        } else {
                            requestWorkList(longitude, latitude, workType);
                        }
                    }

                    LatLngBounds.Builder builder = LatLngBounds.builder();
                    builder.include(target);
                    builder.build();
                    //销毁地图定位
                    if (aMapLocationClient != null) {
                        aMapLocationClient.stopLocation();
                        aMapLocationClient.onDestroy();
                    }
                }
            };

            //声明AMapLocationClientOption对象
            AMapLocationClientOption mLocationOption;
            mLocationOption = new AMapLocationClientOption();
            //设置定位监听
            aMapLocationClient.setLocationListener(mLocationListener);
            //设置定位模式为高精度模式（Battery_Saving为低功耗模式，Hight_Accuracy为高精度模式，Device_Sensors为仅设备模式）
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            //单次定位
            mLocationOption.setOnceLocation(true);
            //给定位客户端对象设置定位参数
            aMapLocationClient.setLocationOption(mLocationOption);
            //启动定位
            aMapLocationClient.startLocation();
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    // 计算到当前位置的距离
    public String formatDistance(LatLng target) {
        // calculateLineDistance returns metres, so dividing by 1000 gives kilometres; for example
        // 1234.5 m becomes 1.2345 km.
        float distance = AMapUtils.calculateLineDistance(currentLocation, target) / (float) 1000;
        //公里
        String d = String.valueOf(distance);
        //如果是小数进行格式化
        if (d.indexOf(".") != -1) {
            // Float.toString puts a dot in every finite value, so this branch formats it; the
            // formatter is created lazily once and reused. Tracing the example, 1.2345 becomes
            // "1.2".
            if (distanceFormat == null) {
                distanceFormat = new DecimalFormat("0.0");
            }
            d = distanceFormat.format(distance);
        }
        //格式化后为0.0时显示为0
        if (d.equals("0.0")) {
            d = "0";
        }
        return d;
    }

    //重置标签样式
    public void resetTabStyles() {
        tabCommon.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        tabCommon.setTextColor(Color.parseColor("#333333"));
        tabCommon.setBackgroundResource(R.color.tab_unselected_bg);

        tabOperator.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        tabOperator.setTextColor(Color.parseColor("#333333"));
        tabOperator.setBackgroundResource(R.color.tab_unselected_bg);

        tabWork.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        tabWork.setTextColor(Color.parseColor("#333333"));
        tabWork.setBackgroundResource(R.color.tab_unselected_bg);

        tabFly.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        tabFly.setTextColor(Color.parseColor("#333333"));
        tabFly.setBackgroundResource(R.color.tab_unselected_bg);
    }

    /**
     * Also hides the empty layout, so a show method must reveal either a list or the empty view
     * afterwards.
     */
    public void hideAllLists() {
        commonRecycler.setVisibility(View.GONE);
        workRecycler.setVisibility(View.GONE);
        operatorRecycler.setVisibility(View.GONE);
        flyRecycler.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.GONE);
    }


    @SuppressLint("SetTextI18n")
    public void showCancelDialog(String title, String id, String lightId, String type) {

        DialogHelper dialogHelper = new DialogHelper(context);
        View dlg = dialogHelper
                .showMessageDialog(
                        R.layout.dialog_common_message,
                        R.style.CommonDialogStyle,
                        Gravity.CENTER,
                        R.string.dialog_no_text,
                        false);

        //找到对应组件并设置相应的内容
        TextView dialogTitle = (TextView) dlg.findViewById(R.id.dlg_title_tv);
        dialogTitle.setText("确定要取消" + title + "收藏吗？");

        TextView dlgCancel = (TextView) dlg.findViewById(R.id.dlg_cancel_btn);
        dlgCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogHelper.dismissDialog();
            }
        });
        dlg.findViewById(R.id.dlg_divider);
        TextView dlgOK = (TextView) dlg.findViewById(R.id.dlg_ok_btn);
        dlgOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //执行成功后重新获取列表并重置显示的列表
                cancelCollection(id, lightId, type);
                dialogHelper.dismissDialog();
            }
        });
    }

    //取消收藏操作
    public void cancelCollection(String id, String lightId, String type) {
        // Sends the token, the item id and the type string; the type also chooses which list is
        // re-requested on success.
        Call<ApiSetLightCollection> apiCall = apiService.setLightCollection(
                apiToken,
                id,
                type,
                "2"
        );
        apiCall.enqueue(new Callback<ApiSetLightCollection>() {
            @Override
            public void onResponse(Call<ApiSetLightCollection> call, Response<ApiSetLightCollection> response) {
                // Only a non-null body with code 1 counts as success; any other code and onFailure
                // leave the screen unchanged with no message.
                if (response.body() != null && response.body().getCode() == 1) {
                    //重新获取列表（3为全部收藏，1为作业，2为技术员）
                    if(type.equals("3")){
                        requestCommonList(longitude, latitude);
                    } else if(type.equals("1")){
                        // Uses the current workType, so a cancel from the fly tab refreshes the
                        // fly list and one from the work tab refreshes the work list.
                        requestWorkList(longitude, latitude, workType);
                    } else if(type.equals("2")) {
                        requestOperatorList(longitude, latitude);
                    }

                    // A fresh dialog reports success; its cancel button and divider are hidden so
                    // only the OK button remains to close it.
                    DialogHelper dialogHelper = new DialogHelper(context);
                    View dlg = dialogHelper
                            .showMessageDialog(
                                    R.layout.dialog_common_message,
                                    R.style.CommonDialogStyle,
                                    Gravity.CENTER,
                                    R.string.dialog_no_text,
                                    false);

                    //找到对应组件并设置相应的内容
                    TextView dialogTitle = (TextView) dlg.findViewById(R.id.dlg_title_tv);
                    dialogTitle.setText("取消成功");

                    TextView dlgCancel = (TextView) dlg.findViewById(R.id.dlg_cancel_btn);
                    dlgCancel.setVisibility(View.GONE);
                    dlg.findViewById(R.id.dlg_divider).setVisibility(View.GONE);
                    TextView dlgOK = (TextView) dlg.findViewById(R.id.dlg_ok_btn);
                    dlgOK.setText("知道了");
                    dlgOK.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialogHelper.dismissDialog();
                        }
                    });
                }

            }

            @Override
            public void onFailure(Call<ApiSetLightCollection> call, Throwable t) {

            }
        });
    }

    //获取全部收藏列表
    public void requestCommonList(String longitude, String latitude) {
        // Longitude and latitude may be null before the first fix and are sent as given.
        Call<ApiGetLightCommonList> itemsCall = apiService.getMyCollectedCommonList(
                apiToken,
                longitude,
                latitude
        );

        itemsCall.enqueue(new Callback<ApiGetLightCommonList>() {
            @Override
            public void onResponse(Call<ApiGetLightCommonList> call, Response<ApiGetLightCommonList> response) {
                if (response.body() != null && response.body().getCode() == 1) {
                    //进行缓存记录
                    List<ApiGetLightCommonList.DataBean> data = new ArrayList<ApiGetLightCommonList.DataBean>();
                    // Each item's lat and lng strings are parsed with Double.valueOf, so a null or
                    // non-numeric value throws inside this callback and nothing is cached for that
                    // reply.
                    for (int i = 0; i < response.body().getData().size(); i++) {
                        LatLng p1 = new LatLng(Double.valueOf(response.body().getData().get(i).getLat()), Double.valueOf(response.body().getData().get(i).getLng()));
                        String dist = formatDistance(p1);
                        //设置距离
                        response.body().getData().get(i).setDistance(dist);

                        data.add(response.body().getData().get(i));
                    }
                    // The cache is overwritten even when the reply is empty; an empty list
                    // serialises as "[]", which showCommonList treats as empty.
                    String allData = gson.toJson(data);
                    cacheStore.encode("getLightMyCollectionCommonList", allData);
                    // The user may have switched tabs while the request was in flight, so the list
                    // is drawn only if the common tab is still selected.
                    if (selectedTabId == R.id.tab_common) {
                        showCommonList();
                    }
                }
            }

            @Override
            public void onFailure(Call<ApiGetLightCommonList> call, Throwable t) {
                // On a network failure the previously cached list, if any, is shown again rather
                // than leaving the page blank.
                if (selectedTabId == R.id.tab_common) {
                    showCommonList();
                }
            }
        });
    }

    //获取作业列表
    public void requestWorkList(String longitude, String latitude, int type) {
        Call<ApiGetLightWorkList> itemCall = apiService.getMyCollectedWorkList(
                apiToken,
                longitude,
                latitude,
                String.valueOf(type)
        );

        itemCall.enqueue(new Callback<ApiGetLightWorkList>() {
            @Override
            public void onResponse(Call<ApiGetLightWorkList> call, Response<ApiGetLightWorkList> response) {
                if (response.body() != null && response.body().getCode() == 1) {
                    // Work and fly replies are processed the same way but written to separate
                    // cache keys, so each tab keeps its own list.
                    if (type == 1) {
                        //进行缓存记录
                        List<ApiGetLightWorkList.DataBean> data = new ArrayList<ApiGetLightWorkList.DataBean>();
                        if (data.size() > 0) {
                            data.clear();
                        }
                        for (int i = 0; i < response.body().getData().size(); i++) {
                            LatLng p1 = new LatLng(Double.valueOf(response.body().getData().get(i).getLat()), Double.valueOf(response.body().getData().get(i).getLng()));
                            String dist = formatDistance(p1);
                            //设置距离
                            response.body().getData().get(i).setDistance(dist);

                            data.add(response.body().getData().get(i));
                        }
                        String allData = gson.toJson(data);
                        cacheStore.encode("getLightMyCollectionWorkList_work", allData);
                    } else if (type == 2) {
                        //进行缓存记录
                        List<ApiGetLightWorkList.DataBean> data = new ArrayList<ApiGetLightWorkList.DataBean>();
                        if (data.size() > 0) {
                            data.clear();
                        }
                        for (int i = 0; i < response.body().getData().size(); i++) {
                            LatLng p1 = new LatLng(Double.valueOf(response.body().getData().get(i).getLat()), Double.valueOf(response.body().getData().get(i).getLng()));
                            String dist = formatDistance(p1);
                            //设置距离
                            response.body().getData().get(i).setDistance(dist);

                            data.add(response.body().getData().get(i));
                        }
                        String allData = gson.toJson(data);
                        cacheStore.encode("getLightMyCollectionWorkList_fly", allData);
                    }
                    // Both checks are needed: for example a type 1 request started on the work
                    // tab, then a tap on fly, sets workType to 2, so the work reply is cached but
                    // not drawn.
                    if (type == workType && selectedTabId == (type == 1 ? R.id.tab_work : R.id.tab_fly)) {
                        showWorkList();
                    }
                }
            }

            @Override
            public void onFailure(Call<ApiGetLightWorkList> call, Throwable t) {
                // The same check as the success path: only the tab that issued this request
                // redraws from its cache.
                if (type == workType && selectedTabId == (type == 1 ? R.id.tab_work : R.id.tab_fly)) {
                    showWorkList();
                }
            }
        });
    }

    //获取技术员列表
    public void requestOperatorList(String longitude, String latitude) {
        Call<ApiGetLightOperatorList> itemCall = apiService.getMyCollectedOperatorList(
                apiToken,
                longitude,
                latitude
        );
        itemCall.enqueue(new Callback<ApiGetLightOperatorList>() {
            @Override
            public void onResponse(Call<ApiGetLightOperatorList> call, Response<ApiGetLightOperatorList> response) {
                if (response.body() != null && response.body().getCode() == 1) {
                    //进行缓存记录
                    List<ApiGetLightOperatorList.DataBean> data = new ArrayList<ApiGetLightOperatorList.DataBean>();
                    if (data.size() > 0) {
                        data.clear();
                    }
                    for (int i = 0; i < response.body().getData().size(); i++) {
                        LatLng p1 = new LatLng(Double.valueOf(response.body().getData().get(i).getLat()), Double.valueOf(response.body().getData().get(i).getLng()));
                        String dist = formatDistance(p1);
                        //设置距离
                        response.body().getData().get(i).setDistance(dist);

                        data.add(response.body().getData().get(i));
                    }
                    String allData = gson.toJson(data);
                    cacheStore.encode("getLightMyCollectionOperatorList", allData);
                    if (selectedTabId == R.id.tab_operator) {
                        showOperatorList();
                    }
                }
            }

            @Override
            public void onFailure(Call<ApiGetLightOperatorList> call, Throwable t) {
                if (selectedTabId == R.id.tab_operator) {
                    showOperatorList();
                }
            }
        });
    }

    //显示全部收藏列表
    @SuppressLint("NotifyDataSetChanged")
    public void showCommonList() {
        // decodeString returns the empty default when the key was never written; that case and
        // "[]" both show the empty layout.
        String data = cacheStore.decodeString("getLightMyCollectionCommonList", "");
        if (data.equals("") || data.equals("[]")) {
            hideAllLists();
            emptyLayout.setVisibility(ViewGroup.VISIBLE);
        } else {
            emptyLayout.setVisibility(ViewGroup.GONE);
            commonRecycler.setVisibility(ViewGroup.VISIBLE);
            // The anonymous TypeToken subclass keeps the generic element type so Gson builds
            // DataBean objects rather than maps.
            Type savedTypes = new TypeToken<List<ApiGetLightCommonList.DataBean>>() {
            }.getType();
            List<ApiGetLightCommonList.DataBean> allData = gson.fromJson(data, savedTypes);
            // Refilled in place because the adapter keeps a reference to this list.
            if (commonList.size() > 0) {
                commonList.clear();
            }
            for (int i = 0; i < allData.size(); i++) {
                commonList.add(allData.get(i));
            }
            // The adapter is created once and reused; the listener is set again on every call,
            // replacing the previous one.
            if (commonAdapter == null) {
                commonAdapter = new LightMyCommonListAdapter(commonList, context, activity, false);
                commonRecycler.setAdapter(commonAdapter);
            } else {
                commonAdapter.notifyDataSetChanged();
            }
            commonAdapter.setListener(new LightMyCommonListAdapter.CommonListItemListener() {
                @Override
                public void onItemClick(int position) {
                    //进入详情
                    Intent intent = new Intent(context, LightCommonDetailsActivity.class);
                    // Positions index commonList, the same list the adapter draws from.
                    intent.putExtra("id", commonList.get(position).getId());
                    context.startActivity(intent);
                }

                @Override
                public void onActionClick(int position) {
                    showCancelDialog(commonList.get(position).getTitle(), commonList.get(position).getId(), commonList.get(position).getLight_id(), "3");
                }

                @Override
                public void onOfflineClick(int position) {

                }

                @Override
                public void onResubmitClick(int position) {

                }

                @Override
                public void onRenewClick(int position) {

                }
            });
        }
    }

    //显示作业列表
    @SuppressLint("NotifyDataSetChanged")
    public void showWorkList() {
        // Since workType is only ever 1 or 2, one of the two branches always assigns data before
        // the checks below.
        String data = null;
        if (workType == 1) {
            data = cacheStore.decodeString("getLightMyCollectionWorkList_work", "");
        } else if (workType == 2) {
            data = cacheStore.decodeString("getLightMyCollectionWorkList_fly", "");
        }

        if (data.equals("") || data.equals("[]")) {
            hideAllLists();
            emptyLayout.setVisibility(ViewGroup.VISIBLE);
        } else {
            emptyLayout.setVisibility(ViewGroup.GONE);
            Type savedTypes = new TypeToken<List<ApiGetLightWorkList.DataBean>>() {
            }.getType();
            List<ApiGetLightWorkList.DataBean> allData = gson.fromJson(data, savedTypes);
            if (workList.size() > 0) {
                workList.clear();
            }
            for (int i = 0; i < allData.size(); i++) {
                workList.add(allData.get(i));
            }
            // Both adapters draw from workList, so only the recycler for the current workType is
            // made visible and refreshed.
            if (workType == 1) {
                workRecycler.setVisibility(ViewGroup.VISIBLE);
                if (workAdapter == null) {
                    workAdapter = new LightMyWorkListAdapter(workList, context, activity, false);
                    workRecycler.setAdapter(workAdapter);
                } else {
                    workAdapter.notifyDataSetChanged();
                }
                workAdapter.setListener(workItemListener);

            } else if (workType == 2) {
                flyRecycler.setVisibility(ViewGroup.VISIBLE);
                if (flyAdapter == null) {
                    flyAdapter = new LightMyWorkListAdapter(workList, context, activity, false);
                    flyRecycler.setAdapter(flyAdapter);
                } else {
                    flyAdapter.notifyDataSetChanged();
                }
                flyAdapter.setListener(workItemListener);
            }
        }
    }

    //作业列表点击监听
    public LightMyWorkListAdapter.WorkItemListener workItemListener = new LightMyWorkListAdapter.WorkItemListener() {
        @Override
        public void onItemClick(int position) {
            if (workType == 1) {
                //进入植保详情
                Intent intent = new Intent(context, LightWorkDetailsActivity.class);
                intent.putExtra("id", workList.get(position).getId());
                context.startActivity(intent);
            } else if (workType == 2) {
                //进入飞防详情
                Intent intent = new Intent(context, LightFlyDetailsActivity.class);
                intent.putExtra("id", workList.get(position).getId());
                context.startActivity(intent);

            }
        }

        @Override
        public void onActionClick(int position) {
            //执行点击取消收藏
            showCancelDialog(workList.get(position).getCategory(), workList.get(position).getId(), workList.get(position).getLight_id(), "1");
        }

        @Override
        public void onOfflineClick(int position) {

        }

        @Override
        public void onResubmitClick(int position) {

        }

        @Override
        public void onRenewClick(int position) {

        }
    };

    //显示技术员列表
    @SuppressLint("NotifyDataSetChanged")
    public void showOperatorList() {
        // Follows the same cache-to-screen steps as showCommonList, using the operator key and
        // adapter.
        String data = cacheStore.decodeString("getLightMyCollectionOperatorList", "");
        if (data.equals("") || data.equals("[]")) {
            hideAllLists();
            emptyLayout.setVisibility(ViewGroup.VISIBLE);
        } else {
            emptyLayout.setVisibility(ViewGroup.GONE);
            // The recycler is revealed before the list is refilled; both happen in this call, so
            // the order does not affect what is drawn.
            operatorRecycler.setVisibility(ViewGroup.VISIBLE);
            Type savedTypes = new TypeToken<List<ApiGetLightOperatorList.DataBean>>() {
            }.getType();
            List<ApiGetLightOperatorList.DataBean> allData = gson.fromJson(data, savedTypes);
            if (operatorList.size() > 0) {
                operatorList.clear();
            }
            for (int i = 0; i < allData.size(); i++) {
                operatorList.add(allData.get(i));
            }
            if (operatorAdapter == null) {
                operatorAdapter = new LightMyOperatorListAdapter(operatorList, context, activity, false);
                operatorRecycler.setAdapter(operatorAdapter);
            } else {
                operatorAdapter.notifyDataSetChanged();
            }
            operatorAdapter.setListener(new LightMyOperatorListAdapter.OperatorItemListener() {
                @Override
                public void onItemClick(int position) {
                    //进入详情页
                    Intent intent = new Intent(context, LightOperatorDetailsActivity.class);
                    intent.putExtra("id", operatorList.get(position).getId());
                    context.startActivity(intent);
                }

                @Override
                public void onActionClick(int position) {
                    //执行点击取消收藏
                    showCancelDialog(operatorList.get(position).getPrice(),operatorList.get(position).getId(), operatorList.get(position).getLight_id(), "2");
                }

                @Override
                public void onOfflineClick(int position) {

                }

                @Override
                public void onResubmitClick(int position) {

                }

                @Override
                public void onRenewClick(int position) {

                }
            });
        }
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public void onClick(View v) {
        // selectedTabId is updated before any request is sent, so the reply for the tab just
        // tapped passes its callback's tab check.
        int id = v.getId();
        selectedTabId = id;
        switch (id) {
            case R.id.tab_common:
                // Every list and the empty layout stay hidden until the response arrives and a
                // show method reveals one. If the request returns a code other than 1,
                // the page stays blank.
                hideAllLists();
                resetTabStyles();
                tabCommon.setBackgroundResource(R.drawable.bg_tab_selected);
                tabCommon.setTextColor(Color.parseColor("#FFFFFF"));

                //重新获取数据
                requestCommonList(longitude, latitude);
                break;

            case R.id.tab_fly:
                // workType must change before requesting so both the request and showWorkList use
                // the fly type and cache key.
                workType = 2;
                hideAllLists();
                resetTabStyles();
                tabFly.setBackgroundResource(R.drawable.bg_tab_selected);
                tabFly.setTextColor(Color.parseColor("#FFFFFF"));

                //重新获取数据
                requestWorkList(longitude, latitude, workType);
                break;

            case R.id.tab_operator:
                // Selecting operators leaves workType unchanged, so returning later to work or fly
                // data depends on which of those tabs is tapped next.
                hideAllLists();
                resetTabStyles();
                tabOperator.setBackgroundResource(R.drawable.bg_tab_selected);
                tabOperator.setTextColor(Color.parseColor("#FFFFFF"));

                //获取植保技术员数据
                requestOperatorList(longitude, latitude);
                break;

            case R.id.tab_work:
                // Resets workType to 1 so the work cache key and work detail screen are used.
                workType = 1;
                hideAllLists();
                resetTabStyles();
                tabWork.setBackgroundResource(R.drawable.bg_tab_selected);
                tabWork.setTextColor(Color.parseColor("#FFFFFF"));

                //重新获取数据
                requestWorkList(longitude, latitude, workType);
                break;

            default:
                break;
        }
    }
}
