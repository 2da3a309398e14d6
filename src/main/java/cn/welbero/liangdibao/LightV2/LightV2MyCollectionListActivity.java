/*
 * Shows the user's two collected lists, operators and works, in two vertically stacked
 * RecyclerViews switched by a pair of tab buttons, with a shared empty view for whichever tab has
 * no items. onCreate reads the API token and cached coordinates from MMKV, requests a location fix
 * first when needed, then loads the operator list, and always loads the work list. Each list
 * callback copies the response into a field list that its adapter keeps, so later reloads refresh
 * in place. Tapping an item's action button sends a collection change and, on success, reloads
 * only the list it came from.
 */
package cn.welbero.liangdibao.LightV2;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.welbero.liangdibao.R;
import cn.welbero.liangdibao.LightV2.adapter.LightV2MyCollectionListOperatorAdapter;
import cn.welbero.liangdibao.LightV2.adapter.LightV2MyCollectionWorkAdapter;
import cn.welbero.liangdibao.util.ApiGetLightV2MyCollectionOperatorList;
import cn.welbero.liangdibao.util.ApiGetLightV2MyCollectionWorkList;
import cn.welbero.liangdibao.util.ApiSetLightV2Collection;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.tencent.mmkv.MMKV;

import app.api.FarmApi;
import app.helper.RetrofitFactory;
import app.ui.StatusBarHelper;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as the click listener for the back button and both tabs, dispatching on view id in onClick.
 */
public class LightV2MyCollectionListActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Held so the anonymous Retrofit and location callbacks can pass the activity where a Context
     * is needed.
     */
    public Context context = this;
    public MMKV mmkv;
    /**
     * Sent with every request; it is an empty string when MMKV has no stored token.
     */
    public String apiToken;

    public TextView operatorTab, workTab;
    public LinearLayout emptyView; // 暂无内容的布局

    // RecyclerView列表UI
    public RecyclerView operatorRecyclerView, workRecyclerView;
    /**
     * Created lazily on the first successful response and then only cleared and refilled, because
     * the adapter is built around this exact list instance.
     */
    public List<ApiGetLightV2MyCollectionOperatorList.DataBean> operatorList;
    public LightV2MyCollectionListOperatorAdapter operatorAdapter;
    public List<ApiGetLightV2MyCollectionWorkList.DataBean> workList;
    public LightV2MyCollectionWorkAdapter workAdapter;
    /**
     * Set only by requestLocation, so it stays null when no location was requested and onDestroy
     * checks for that.
     */
    private AMapLocationClient locationClient;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarHelper statusBarHelper = new StatusBarHelper(this);
        statusBarHelper.setWhiteStatusBar();

        setContentView(R.layout.light_v2_activity_my_collection_list);

        // Same MMKV store that requestLocation writes coordinates into, so a later visit can skip
        // the location request.
        mmkv = MMKV.mmkvWithID("measurement");
        apiToken = mmkv.decodeString("api_token", "");
        // Coordinates are stored as strings, and the default "0" stands for no cached value.
        String currentLocationLat = mmkv.decodeString("current_lat", "0");
        String currentLocationLng = mmkv.decodeString("current_lng", "0");

        ((ConstraintLayout) findViewById(R.id.btn_back)).setOnClickListener(this);

        operatorTab = (TextView) findViewById(R.id.btn_tab_operator); operatorTab.setOnClickListener(this);
        workTab = (TextView) findViewById(R.id.btn_tab_work); workTab.setOnClickListener(this);

        workRecyclerView = findViewById(R.id.recycler_work);
        workRecyclerView.setNestedScrollingEnabled(false);
        // The operator tab is shown first, so the work list starts hidden even though it loads at
        // once.
        workRecyclerView.setVisibility(View.GONE);

        // 实例化LinearLayoutManager并设置为垂直布局
        LinearLayoutManager workLayoutManager = new LinearLayoutManager(context);
        // 设置为垂直布局
        workLayoutManager.setOrientation(RecyclerView.VERTICAL);
        workRecyclerView.setLayoutManager(workLayoutManager);

        operatorRecyclerView = findViewById(R.id.recycler_operator);
        operatorRecyclerView.setNestedScrollingEnabled(false);

        LinearLayoutManager operatorLayoutManager = new LinearLayoutManager(context);
        // 设置为垂直布局
        operatorLayoutManager.setOrientation(RecyclerView.VERTICAL);
        operatorRecyclerView.setLayoutManager(operatorLayoutManager);

        emptyView = findViewById(R.id.empty_view);

        // 初始化列表数据
        if (currentLocationLat.contains("0") || currentLocationLng.contains("0")) {
            // Runs when either coordinate string contains a '0' character anywhere, which covers
            // the default "0" but also values like "30.05". In that case the operator list loads
            // from the location callback instead of here.
            requestLocation();
        } else {
            loadOperatorList();
        }
        // The work list needs no location, so it loads at once on both paths.
        loadWorkList();
    }

    @Override
    public void onClick(View view) {
        // Each tab branch restyles both tabs so that only the selected one has the filled
        // background and white text.
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_tab_operator:
                workTab.setBackgroundColor(Color.parseColor("#00ffffff"));
                workTab.setTextColor(Color.parseColor("#ff195ee1"));
                operatorTab.setBackgroundResource(R.drawable.light_v2_bg_right_radio_2);
                operatorTab.setTextColor(Color.parseColor("#ffffffff"));

                // These two visibility calls are overwritten in both branches below, so the final
                // state comes only from the size check.
                workRecyclerView.setVisibility(View.VISIBLE);
                operatorRecyclerView.setVisibility(View.GONE);

                // A list that is still null because its request has not returned, or has failed,
                // is treated the same as an empty one and shows the empty view.
                if (operatorList != null && operatorList.size() > 0) {
                    workRecyclerView.setVisibility(View.GONE);
                    operatorRecyclerView.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                } else {
                    workRecyclerView.setVisibility(View.GONE);
                    operatorRecyclerView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.btn_tab_work:
                workTab.setBackgroundResource(R.drawable.light_v2_bg_left_radio_2);
                workTab.setTextColor(Color.parseColor("#ffffffff"));
                operatorTab.setBackgroundColor(Color.parseColor("#00ffffff"));
                operatorTab.setTextColor(Color.parseColor("#ff195ee1"));

                // Same rule as the operator tab: the work list shows only when it holds at least
                // one item, otherwise both lists hide and the empty view shows.
                if (workList != null && workList.size() > 0) {
                    workRecyclerView.setVisibility(View.VISIBLE);
                    operatorRecyclerView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.GONE);
                } else {
                    workRecyclerView.setVisibility(View.GONE);
                    operatorRecyclerView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                }

                break;
            default:
                break;
        }

    }


    /**
     * 加载收藏的操作员列表
     */
    public void loadOperatorList() {

        // A new Retrofit instance and API proxy are built on each call; no client is kept between
        // requests.
        FarmApi api = RetrofitFactory.createRetrofit("https://api.fieldtool.example", false).create(FarmApi.class);

        Call<ApiGetLightV2MyCollectionOperatorList> getOperatorListCall = api.getMyCollectedOperatorListV2(apiToken);

        getOperatorListCall.enqueue(new Callback<ApiGetLightV2MyCollectionOperatorList>() {
            @Override
            public void onResponse(Call<ApiGetLightV2MyCollectionOperatorList> call, Response<ApiGetLightV2MyCollectionOperatorList> response) {
                // Only a code of 1 counts as success. A null body, any other code or a network
                // failure leaves the list and views unchanged, with no message to the user.
                if (response.body() != null && response.body().getCode() == 1) {
                    if (operatorList == null) {
                        operatorList = new ArrayList<>();
                    }
                    // Clearing and refilling, rather than assigning a new list, keeps the adapter
                    // pointing at the same data so notifyDataSetChanged shows the new items.
                    operatorList.clear();
                    for (int i = 0; i < response.body().getData().size(); i++) {
                        operatorList.add(response.body().getData().get(i));
                    }

                    // Both list callbacks write the one shared empty view, so after loading its
                    // state follows whichever response arrived last, whatever tab is selected.
                    if (operatorList.size() > 0) {
                        emptyView.setVisibility(View.GONE);
                    } else {
                        emptyView.setVisibility(View.VISIBLE);
                    }

                    // The first success attaches the adapter; later reloads, such as after
                    // setCollection, only notify it.
                    if (operatorAdapter == null) {
                        operatorAdapter = new LightV2MyCollectionListOperatorAdapter(context, operatorList);
                        operatorRecyclerView.setAdapter(operatorAdapter);
                    } else {
                        operatorAdapter.notifyDataSetChanged();
                    }

                    // The listener is set again on every successful load; it reads operatorList
                    // when clicked, so positions match the current data.
                    operatorAdapter.setOnOperatorClickListener(new LightV2MyCollectionListOperatorAdapter.OnOperatorClickListener() {
                        /**
                         * 列表每一项的点击事件
                         *
                         * @param position 点击的position
                         */
                        @Override
                        public void onItemClick(int position) {
                            // 需要打开详情页面
                            Intent it = new Intent(context, LightV2OperatorInfoActivity.class);
                            // The clicked operator's id is passed on, and "is_me" is set to an
                            // empty string.
                            it.putExtra("id", operatorList.get(position).getId());
                            it.putExtra("is_me", "");
                            startActivity(it);
                        }

                        /**
                         * 列表每一项操作按钮的点击事件
                         * @param position 点击的position
                         */
                        @Override
                        public void onActionClick(int position) {
                            // Uses type "5" for operators; setCollection reloads the operator list
                            // for any type other than "4".
                            setCollection(operatorList.get(position).getId(), "5");
                        }
                    });

                }
            }

            // Failures are ignored, so the tab keeps its previous content or stays null.
            @Override
            public void onFailure(Call<ApiGetLightV2MyCollectionOperatorList> call, Throwable t) {
            }
        });
    }

    /**
     * Same flow as loadOperatorList, but for collected works, using the work adapter, the work
     * detail screen and type "4".
     */
    public void loadWorkList() {
        FarmApi api = RetrofitFactory.createRetrofit("https://api.fieldtool.example", false).create(FarmApi.class);

        Call<ApiGetLightV2MyCollectionWorkList> getWorkListCall = api.getMyCollectedWorkListV2(apiToken);

        getWorkListCall.enqueue(new Callback<ApiGetLightV2MyCollectionWorkList>() {
            @Override
            public void onResponse(Call<ApiGetLightV2MyCollectionWorkList> call, Response<ApiGetLightV2MyCollectionWorkList> response) {
                if (response.body() != null && response.body().getCode() == 1) {
                    if (workList == null) {
                        workList = new ArrayList<>();
                    }
                    // Refilled in place for the same reason as operatorList, since workAdapter
                    // holds this instance.
                    workList.clear();
                    for (int i = 0; i < response.body().getData().size(); i++) {
                        workList.add(response.body().getData().get(i));
                    }

                    // This write to the shared empty view can override the one made by the
                    // operator callback.
                    if (workList.size() > 0) {
                        emptyView.setVisibility(View.GONE);
                    } else {
                        emptyView.setVisibility(View.VISIBLE);
                    }

                    if (workAdapter == null) {
                        workAdapter = new LightV2MyCollectionWorkAdapter(context, workList);
                        workRecyclerView.setAdapter(workAdapter);
                    } else {
                        workAdapter.notifyDataSetChanged();
                    }

                    // The listener is set again after each load, like the operator one, and reads
                    // workList when clicked.
                    workAdapter.setOnWorkClickListener(new LightV2MyCollectionWorkAdapter.OnWorkClickListener() {
                        /**
                         * 列表每一项的点击事件
                         *
                         * @param position 点击的position
                         */
                        @Override
                        public void onItemClick(int position) {
                            // 需要打开详情页面
                            Intent it = new Intent(context, LightV2WorkInfoActivity.class);
                            it.putExtra("id", workList.get(position).getId());
                            it.putExtra("is_me", "");
                            startActivity(it);
                        }

                        /**
                         * 列表每一项操作按钮的点击事件
                         * @param position 点击的position
                         */
                        @Override
                        public void onActionClick(int position) {
                            // Type "4" makes setCollection's success handler reload the work list.
                            setCollection(workList.get(position).getId(), "4");
                        }
                    });
                }
            }

            // Failures are ignored here as well.
            @Override
            public void onFailure(Call<ApiGetLightV2MyCollectionWorkList> call, Throwable t) {
            }
        });
    }

    /**
     * Requests one high-accuracy fix from the AMap SDK, caches it in MMKV and then loads the
     * operator list.
     */
    public void requestLocation() {
        // 隐私合规设置
        AMapLocationClient.updatePrivacyShow(context, true, true);
        // Both privacy calls come before the client is constructed.
        AMapLocationClient.updatePrivacyAgree(context, true);
        // The AMapLocationClient constructor declares a checked exception; if it throws, the stack
        // trace is printed and the operator list is not loaded on this path.
        try {
            //用高德SDK获取用户当前位置
            locationClient = new AMapLocationClient(context);
            AMapLocationClientOption locationOption = new AMapLocationClientOption();
            locationClient.setLocationListener(new AMapLocationListener() {
                @Override
                public void onLocationChanged(AMapLocation aMapLocation) {
                    // Coordinates are cached only when the fix reports a positive accuracy; a fix
                    // with accuracy 0 leaves the stored values as they were.
                    if (aMapLocation.getAccuracy() > 0) {
                        mmkv.encode("current_lat", String.valueOf(aMapLocation.getLatitude()));
                        mmkv.encode("current_lng", String.valueOf(aMapLocation.getLongitude()));
                        // Stops updates after a usable fix; the option below already limits the
                        // client to a single fix.
                        locationClient.stopLocation();
                    }

                    // Runs whether or not the fix was usable, so the operator list loads once the
                    // callback fires.
                    loadOperatorList();
                }
            });
            locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            // With once-location set, the listener is expected to fire a single time, so
            // loadOperatorList runs once per request.
            locationOption.setOnceLocation(true); //单次定位
            locationClient.setLocationOption(locationOption);

            //启动定位
            locationClient.startLocation();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the location client if one was created, before the framework teardown in
        // super.onDestroy.
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
        }
        super.onDestroy();
    }

    /**
     * Sends a collection change for one item with the given type, always passing "2" as the last
     * argument, and reloads one list on success.
     */
    public void setCollection(String id, String type) {
        FarmApi api = RetrofitFactory.createRetrofit("https://api.fieldtool.example", false).create(FarmApi.class);

        // id comes from the clicked item's getId(), and type is "4" for works or "5" for
        // operators.
        Call<ApiSetLightV2Collection> call = api.setLightV2Collection(apiToken, id, type, "2");

        call.enqueue(new Callback<ApiSetLightV2Collection>() {
            @Override
            public void onResponse(Call<ApiSetLightV2Collection> call, Response<ApiSetLightV2Collection> response) {
                if (response.body() != null && response.body().getCode() == 1) {
                    // Any type other than "4" reloads the operator list, so the two callers above
                    // are the only mapping.
                    if (type.equals("4")) {
                        loadWorkList();
                    } else {
                        loadOperatorList();
                    }
                }
            }

            // A failed change is ignored and the list is not reloaded, so the item stays in view.
            @Override
            public void onFailure(Call<ApiSetLightV2Collection> call, Throwable t) {
            }
        });
    }

}
