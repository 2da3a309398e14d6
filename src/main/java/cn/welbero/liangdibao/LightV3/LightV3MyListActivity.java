/*
 * Shows the user's own published items in a main list, plus four tab lists (work, operator, fly,
 * common), and lets the user delete, edit, revoke, take down or republish entries. Each request
 * goes through the Retrofit FarmApi service with the token read from MMKV. On success, the tab
 * loaders write the server data to MMKV as JSON, and the matching show methods read it back to
 * refill shared item lists and adapters. currentTab and workType decide which tab list may become
 * visible and which detail or edit screen an item opens, and emptyLayout is shared by the
 * published list and all tab lists. onCreate must run before onResume, because loadSendList there
 * needs apiService, apiToken and the bound views.
 */
package cn.welbero.liangdibao.LightV3;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.welbero.liangdibao.R;
import cn.welbero.liangdibao.Light.LightCommonDetailsActivity;
import cn.welbero.liangdibao.Light.LightFlyDetailsActivity;
import cn.welbero.liangdibao.Light.LightOperatorDetailsActivity;
import cn.welbero.liangdibao.Light.LightWorkDetailsActivity;
import cn.welbero.liangdibao.Light.adapter.Light3MyListAdapter;
import cn.welbero.liangdibao.Light.adapter.LightMyCommonListAdapter;
import cn.welbero.liangdibao.Light.adapter.LightMyOperatorListAdapter;
import cn.welbero.liangdibao.Light.adapter.LightMyWorkListAdapter;
import cn.welbero.liangdibao.Light.edit.LightCommoninfoEditActivity;
import cn.welbero.liangdibao.Light.edit.LightFlyEditActivity;
import cn.welbero.liangdibao.Light.edit.LightOperatorEditActivity;
import cn.welbero.liangdibao.Light.edit.LightWorkEditActivity;
import cn.welbero.liangdibao.LightV3.adapter.ItemDecoration;
import cn.welbero.liangdibao.util.ApiGetLightCommonList;
import cn.welbero.liangdibao.util.ApiGetLightOperatorList;
import cn.welbero.liangdibao.util.ApiGetLightWorkList;
import cn.welbero.liangdibao.util.ApiGetResult;
import cn.welbero.liangdibao.util.ApiLightSend;
import cn.welbero.liangdibao.util.ApiSetLightPublishDelete;
import cn.welbero.liangdibao.util.ApiSetLightPublishDown;
import cn.welbero.liangdibao.util.ApiSetLightPublishRepublish;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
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
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Implements View.OnClickListener so the four tab TextViews share one handler, onClick, which
 * tells them apart by view id.
 */
public class LightV3MyListActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Both fields hold this same instance; context goes to intents, dialogs and adapters, and
     * activity is passed to the adapters alongside it.
     */
    public Activity activity = this;
    public Context context = this;
    // 发布列表RecyclerView和空视图
    public RecyclerView publishRecyclerView;
    /**
     * Shared empty-state view: loadSendList and every show method toggle it, so whichever result
     * arrives last decides whether it is visible.
     */
    public RelativeLayout emptyLayout;
    // 后端地址
    public String baseUrl = "https://api.example";
    /**
     * Created in onCreate; every network call in this class is an async enqueue on it, so results
     * come back through callbacks in arrival order, not call order.
     */
    public FarmApi apiService;
    /**
     * The "measurement" MMKV store supplies api_token and also caches each tab's last successful
     * list as JSON under its own key.
     */
    public MMKV mmkv;
    public Gson gson;
    /**
     * Read once in onCreate with an empty-string default, so a missing token is still sent as an
     * empty string rather than null.
     */
    public String apiToken;
    // TAB布局
    public TextView commonTab, operatorTab, workTab, flyTab;
    // 存放各列表的列表
    public List<ApiGetLightCommonList.DataBean> commonItems = new ArrayList<>();
    /**
     * This one list backs both the work and the fly adapters; showWorkList refills it from
     * whichever cache workType selects, and workListener indexes into it by position.
     */
    public List<ApiGetLightWorkList.DataBean> workItems = new ArrayList<>();
    public List<ApiGetLightOperatorList.DataBean> operatorItems = new ArrayList<>();
    // 存放各类列表RecyclerView
    public RecyclerView commonList, workList, flyList, operatorList;
    // 存放位置信息
    public String latitude;
    public String longitude;
    // 作业列表类型：1 作业，2 飞行
    public int workType = 1;
    // 当前选中的tab
    public int currentTab = 1;

    /**
     * workAdapter and flyAdapter are created lazily in showWorkList and both wrap workItems;
     * commonAdapter and operatorAdapter wrap commonItems and operatorItems. Each adapter is
     * refreshed by mutating its list in place and calling notifyDataSetChanged.
     */
    public LightMyWorkListAdapter workAdapter;
    public LightMyWorkListAdapter flyAdapter;
    public LightMyCommonListAdapter commonAdapter;
    public LightMyOperatorListAdapter operatorAdapter;
    // 发布列表数据
    public List<ApiLightSend.DataDataBean> publishItems = new ArrayList<>();

    /**
     * 关闭当前页面
     */
    public final void closeActivity() {
        // Used by both the top return menu and the hardware back key, so the two exits behave the
        // same.
        this.finish();
    }

    /**
     * 作业/飞行列表点击回调
     */
    public LightMyWorkListAdapter.WorkItemListener workListener = new LightMyWorkListAdapter.WorkItemListener() {
        @Override
        public void onItemClick(int position) {
            // One listener instance serves both the work and fly adapters, so the target screen is
            // chosen by the current workType: 1 opens work details, 2 opens fly details, and any
            // other value does nothing. The id comes from workItems at the clicked position, and
            // is_me is set to "1".
            if (workType == 1) {
                Intent intent = new Intent(context, LightWorkDetailsActivity.class);
                intent.putExtra("id", workItems.get(position).getId());
                intent.putExtra("is_me","1");
                context.startActivity(intent);
            } else if (workType == 2) {
                Intent intent = new Intent(context, LightFlyDetailsActivity.class);
                intent.putExtra("id", workItems.get(position).getId());
                intent.putExtra("is_me","1");
                context.startActivity(intent);
            }
        }

        @Override
        public void onOfflineClick(int position) {
            // Work entries use their category as the keyword in the confirmation text and pass
            // "work", so the later reload goes to loadWorkList with the current workType.
            showTakeDownDialog(workItems.get(position).getCategory(),workItems.get(position).getId(),"work");
        }

        @Override
        public void onResubmitClick(int position) {
            // Resubmit opens the matching edit screen, using the same workType split as
            // onItemClick.
            if (workType == 1) {
                Intent intent = new Intent(context, LightWorkEditActivity.class);
                intent.putExtra("id", workItems.get(position).getId());
                intent.putExtra("is_me","1");
                startActivity(intent);
            } else if (workType == 2) {
                Intent intent = new Intent(context, LightFlyEditActivity.class);
                intent.putExtra("id", workItems.get(position).getId());
                intent.putExtra("is_me","1");
                startActivity(intent);
            }
        }

        @Override
        public void onActionClick(int position) {
            // The action button leads to the delete confirmation, and onRenewClick below leads to
            // the republish one; both pass the same category, id and "work" arguments.
            showDeleteDialog(workItems.get(position).getCategory(),workItems.get(position).getId(),"work");
        }

        @Override
        public void onRenewClick(int position) {
            showRepublishDialog(workItems.get(position).getCategory(),workItems.get(position).getId(),"work");
        }
    };

    /**
     * Fetches the user's published items for the main list. Code 1 with data rebuilds the adapter;
     * code 1 with no data clears the list and shows the empty view; any other code changes
     * nothing; a network failure only shows the empty view. Called from onResume and after each
     * successful delete or revoke.
     */
    public final void loadSendList(){
        apiService.getMyPublishList(apiToken).enqueue(new Callback<ApiLightSend>() {
            @Override
            public void onResponse(Call<ApiLightSend> call, Response<ApiLightSend> response) {
                if (response.body() != null && response.body().code == 1) {
                    if (response.body().data != null && response.body().data.size() > 0) {
                        emptyLayout.setVisibility(View.GONE);

                        // publishItems is cleared and refilled in place because the new adapter
                        // and the click callbacks below both index into this same list by
                        // position.
                        publishItems.clear();
                        publishItems.addAll(response.body().data);

                        // 初始化适配器
                        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
                        // A new layout manager and a new adapter are set on every successful load,
                        // so the list is rebuilt from scratch each time.
                        publishRecyclerView.setLayoutManager(layoutManager);

                        // 间距（只添加一次，避免每次刷新叠加）
                        if (publishRecyclerView.getItemDecorationCount() == 0) {
                            publishRecyclerView.addItemDecoration(new ItemDecoration(30));
                        }

                        // 1. 创建适配器实例
                        Light3MyListAdapter adapter = new Light3MyListAdapter(publishItems, context, activity,true);

                        // 2. 设置给RecyclerView
                        publishRecyclerView.setAdapter(adapter);

                        // 3. 设置点击监听器
                        adapter.setListener(new Light3MyListAdapter.OnItemActionListener() {
                            @Override
                            public void onEditClick(int position) {
                                // Each adapter button goes through showActionDialog with an action
                                // code. This one passes 1, which on confirm deletes the item
                                // through deleteItem, and its message asks whether to delete.
                                showActionDialog(position,String.valueOf(publishItems.get(position).id),"确定要删除吗？",1);
                            }

                            @Override
                            public void onDeleteClick(int position) {
                                // This button passes 2, which on confirm opens the send screen in
                                // update mode; its message asks whether to edit again.
                                showActionDialog(position,String.valueOf(publishItems.get(position).id),"确定要重新编辑吗？",2);
                            }

                            @Override
                            public void onShareClick(int position) {
                                // This button passes 3, which on confirm calls requestRevoke; its
                                // message asks whether to revoke.
                                showActionDialog(position,String.valueOf(publishItems.get(position).id),"确定要撤回吗？",3);
                            }

                            @Override
                            public void onImageClick(int position) {

                            }
                        });
                    } else {
                        publishItems.clear();
                        // The adapter is notified only if one was set earlier; otherwise nothing
                        // is bound and the empty view alone covers the state.
                        if (publishRecyclerView.getAdapter() != null) {
                            publishRecyclerView.getAdapter().notifyDataSetChanged();
                        }
                        emptyLayout.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onFailure(Call<ApiLightSend> call, Throwable t) {
                // A network failure shows the empty view but leaves publishItems and the current
                // adapter as they were.
                emptyLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Shows a confirmation dialog with the given message and, on confirm, runs the action named by
     * type: 1 deletes, 2 opens the edit flow, and any other value revokes. The item is identified
     * only by id.
     */
    public final void showActionDialog(int position, String id,String title,int type) {
        DialogHelper dialogHelper = new DialogHelper(this);
        View view = dialogHelper.showMessageDialog(R.layout.dialog_message2, R.style.loading_dialog_style, Gravity.CENTER, R.style.DialogAnimFadeInOutBottom, false);

        TextView dialogMessage = view.findViewById(R.id.dialog_message);
        dialogMessage.setText(title);
        TextView dialogSubmitBtn = view.findViewById(R.id.dialog_submit_btn);
        View dialogSubmitCloseBtn = view.findViewById(R.id.dialog_close_btn);

        TextView dialogSubmitBtn2 = view.findViewById(R.id.dialog_submit_btn2);

        // dialog_submit_btn acts as cancel here: it only dismisses the dialog.
        dialogSubmitBtn.setOnClickListener(v -> {
            dialogHelper.dismissDialog();
        });

        dialogSubmitBtn2.setOnClickListener(v -> {
            // The dialog is dismissed before the action, so it is gone even when the action
            // finishes this activity.
            dialogHelper.dismissDialog();
            if(type == 1) {
                deleteItem(id);
            }else if(type == 2){
                // Reopens the send screen for editing: publish_id names the item, update "1" marks
                // an edit, and the current coordinates go along. The coordinates may still be null
                // if no location fix has arrived. This activity then finishes and leaves the back
                // stack.
                Intent intent = new Intent(context, Light3SendActivity.class);
                intent.putExtra("lat", latitude);
                intent.putExtra("lng", longitude);
                intent.putExtra("publish_id",id);
                intent.putExtra("update","1");
                startActivity(intent);
                finish();
            }else {
                requestRevoke(id);
            }
        });
    }

    public final void requestRevoke(String id){
        // Sends the status value "1" for the given id. On code 1 the published list is reloaded so
        // the item's new state shows; any other reply or a network error shows a failure toast.
        apiService.setPublishStatus(apiToken, id,"1").enqueue(new Callback<ApiGetResult>() {
            @Override
            public void onResponse(Call<ApiGetResult> call, Response<ApiGetResult> response) {
                if (response.body() != null && response.body().code == 1) {
                    Toast.makeText(LightV3MyListActivity.this, "撤回成功", Toast.LENGTH_SHORT).show();
                    loadSendList();
                }else{
                    Toast.makeText(LightV3MyListActivity.this, "撤回失败,请稍候重试", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ApiGetResult> call, Throwable t) {
                Toast.makeText(LightV3MyListActivity.this, "撤回失败,请稍候重试", Toast.LENGTH_SHORT).show();
            }
        });
    }

    public final void deleteItem(String id){
        // Deletes through the V3 delete endpoint, which is separate from requestDelete used by the
        // tab lists. A code 1 reply reloads the published list; any other reply or a network error
        // shows a failure toast.
        apiService.deleteLightPublishV3(apiToken, id).enqueue(new Callback<ApiGetResult>() {
            @Override
            public void onResponse(Call<ApiGetResult> call, Response<ApiGetResult> response) {
                if (response.body() != null && response.body().code == 1) {
                    Toast.makeText(LightV3MyListActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
                    loadSendList();
                }else{
                    Toast.makeText(LightV3MyListActivity.this, "删除失败,请稍候重试", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ApiGetResult> call, Throwable t) {
                Toast.makeText(LightV3MyListActivity.this, "删除失败,请稍候重试", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Requests a single location fix to fill latitude and longitude as strings. Every list request
     * and the edit intent read these values. They are null until a successful fix arrives.
     */
    public final void startLocation() {
        // Privacy consent is declared to the AMap SDK before the client is built. Creation sits
        // inside the try, so a failure there only prints the trace and leaves the coordinates
        // unset.
        AMapLocationClient.updatePrivacyShow(context, true, true);
        AMapLocationClient.updatePrivacyAgree(context, true);
        try {
            final AMapLocationClient locationClient = new AMapLocationClient(context);
            AMapLocationClientOption locationOption = new AMapLocationClientOption();
            //设置定位监听
            locationClient.setLocationListener(new AMapLocationListener() {
                @Override
                public void onLocationChanged(AMapLocation aMapLocation) {
                    LatLng myLoc = new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());

                    // Coordinates are stored only for a successful fix; an error keeps any earlier
                    // values, so tab loads may still send null.
                    if (aMapLocation.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
                        latitude = String.valueOf(aMapLocation.getLatitude());
                        longitude = String.valueOf(aMapLocation.getLongitude());
                    }

                    LatLngBounds.Builder builder = LatLngBounds.builder();
                    builder.include(myLoc);
                    LatLngBounds bounds = builder.build();
                    // The client is stopped and destroyed after its first callback whatever the
                    // result, so each startLocation call yields one update at most and never
                    // retries.
                    if (null != locationClient) {
                        locationClient.stopLocation();
                        locationClient.onDestroy();
                    }
                }
            });
            // 设置定位场景或使用定位模式
            locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            locationOption.setOnceLocation(true);                               // 设置是否为单次定位（默认false）
            locationClient.setLocationOption(locationOption);                   // 设置定位参数
            locationClient.startLocation(); // 启动定位

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除信息
     * @param keyword
     * @param type
     */
    public void requestDelete(String keyword,String type){
        //设置接口连接
        apiService.deleteLightPublish(apiToken, keyword,type).enqueue(new Callback<ApiSetLightPublishDelete>() {
            // 连接成功
            @Override
            public void onResponse(Call<ApiSetLightPublishDelete> call, Response<ApiSetLightPublishDelete> response) {
                // Only code 1 counts as success; any other code returns silently with no toast and
                // no reload. The keyword argument actually receives the item id from
                // showDeleteDialog. On success the list named by type is reloaded, with "work"
                // using the current workType so the visible work or fly list refreshes. An unknown
                // type skips the reload but still shows the result dialog.
                if(response.body() != null && response.body().code == 1){
                    if(type.equals("common")){
                        loadCommonList(longitude,latitude);
                    }else if(type.equals("work")){
                        loadWorkList(longitude,latitude,workType);
                    }else if(type.equals("operator")){
                        loadOperatorList(longitude,latitude);
                    }

                    // The result dialog keeps only the confirm button: cancel and close are
                    // hidden, and the confirm text becomes an acknowledgement that just dismisses.
                    DialogHelper dialogHelper = new DialogHelper(context);
                    View view = dialogHelper.showMessageDialog(R.layout.dialog_message2, R.style.loading_dialog_style, Gravity.CENTER, R.style.DialogAnimFadeInOutBottom, false);
                    TextView dialogMessage = view.findViewById(R.id.dialog_message);
                    dialogMessage.setText("删除成功");
                    TextView dialogSubmitBtn = view.findViewById(R.id.dialog_submit_btn);
                    dialogSubmitBtn.setVisibility(View.GONE);
                    View sView = view.findViewById(R.id.dialog_close_btn);
                    sView.setVisibility(View.GONE);
                    TextView dialogSubmitBtn2 = view.findViewById(R.id.dialog_submit_btn2);
                    dialogSubmitBtn2.setText("知道了");

                    dialogSubmitBtn2.setOnClickListener(v -> {
                        dialogHelper.dismissDialog();
                    });

                }
            }

            // 连接失败
            @Override
            public void onFailure(Call<ApiSetLightPublishDelete> call, Throwable t) {
                Toast.makeText(LightV3MyListActivity.this, "删除失败,请稍候重试", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 下架
     * @param keyword
     * @param type
     */
    public void requestTakeDown(String keyword,String type) {
        //设置接口连接
        apiService.takeDownLightPublish(apiToken, keyword,type).enqueue(new Callback<ApiSetLightPublishDown>() {
            // 连接成功
            @Override
            public void onResponse(Call<ApiSetLightPublishDown> call, Response<ApiSetLightPublishDown> response) {
                // Same flow as requestDelete: silent on a non-1 code, reload by type on success,
                // then a single-button result dialog reporting the take-down.
                if(response.body() != null && response.body().code == 1){
                    if(type.equals("common")){
                        loadCommonList(longitude,latitude);
                    }else if(type.equals("work")){
                        loadWorkList(longitude,latitude,workType);
                    }else if(type.equals("operator")){
                        loadOperatorList(longitude,latitude);
                    }

                    DialogHelper dialogHelper = new DialogHelper(context);
                    View view = dialogHelper.showMessageDialog(R.layout.dialog_message2, R.style.loading_dialog_style, Gravity.CENTER, R.style.DialogAnimFadeInOutBottom, false);
                    TextView dialogMessage = view.findViewById(R.id.dialog_message);
                    dialogMessage.setText("下架成功");
                    TextView dialogSubmitBtn = view.findViewById(R.id.dialog_submit_btn);
                    dialogSubmitBtn.setVisibility(View.GONE);
                    View sView = view.findViewById(R.id.dialog_close_btn);
                    sView.setVisibility(View.GONE);
                    TextView dialogSubmitBtn2 = view.findViewById(R.id.dialog_submit_btn2);
                    dialogSubmitBtn2.setText("知道了");

                    dialogSubmitBtn2.setOnClickListener(v -> {
                        dialogHelper.dismissDialog();
                    });
                }
            }

            // 连接失败
            @Override
            public void onFailure(Call<ApiSetLightPublishDown> call, Throwable t) {
                Toast.makeText(LightV3MyListActivity.this, "下架失败,请稍候重试", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 重新发布
     * @param keyword
     * @param type
     */
    public void requestRepublish(String keyword,String type){
        //设置接口连接
        apiService.republishLightPublish(apiToken, keyword,type).enqueue(new Callback<ApiSetLightPublishRepublish>() {
            // 连接成功
            @Override
            public void onResponse(Call<ApiSetLightPublishRepublish> call, Response<ApiSetLightPublishRepublish> response) {
                // Reads the code through getCode() rather than the public field, but follows the
                // same flow: reload by type, then a single-button dialog saying the item was
                // republished.
                if(response.body() != null && response.body().getCode() == 1){
                    if(type.equals("common")){
                        loadCommonList(longitude,latitude);
                    }else if(type.equals("work")){
                        loadWorkList(longitude,latitude,workType);
                    }else if(type.equals("operator")){
                        loadOperatorList(longitude,latitude);
                    }
                    DialogHelper dialogHelper = new DialogHelper(context);
                    View view = dialogHelper.showMessageDialog(R.layout.dialog_message2, R.style.loading_dialog_style, Gravity.CENTER, R.style.DialogAnimFadeInOutBottom, false);
                    TextView dialogMessage = view.findViewById(R.id.dialog_message);
                    dialogMessage.setText("已重新发布,正在发布");
                    TextView dialogSubmitBtn = view.findViewById(R.id.dialog_submit_btn);
                    dialogSubmitBtn.setVisibility(View.GONE);
                    View sView = view.findViewById(R.id.dialog_close_btn);
                    sView.setVisibility(View.GONE);
                    TextView dialogSubmitBtn2 = view.findViewById(R.id.dialog_submit_btn2);
                    dialogSubmitBtn2.setText("知道了");

                    dialogSubmitBtn2.setOnClickListener(v -> {
                        dialogHelper.dismissDialog();
                    });
                }
            }

            // 连接失败
            @Override
            public void onFailure(Call<ApiSetLightPublishRepublish> call, Throwable t) {
                Toast.makeText(LightV3MyListActivity.this, "重新发布失败,请稍候重试", Toast.LENGTH_SHORT).show();
            }
        });
    }



    // 初始化方法
    @SuppressLint("MissingInflatedId")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_light_v3_mylist);

        // 设置状态栏样式
        StatusBarHelper statusBarHelper = new StatusBarHelper(this);
        statusBarHelper.setWhiteStatusBar();

        // 获取token
        mmkv = MMKV.mmkvWithID("measurement");
        // The token and apiService are both set up here, ahead of onResume, which immediately
        // calls loadSendList and would otherwise have neither.
        apiToken = mmkv.decodeString("api_token", "");
        // 初始化解析方法
        gson = new Gson();
        //连接地址
        Retrofit retrofit = RetrofitFactory.createRetrofit(baseUrl, true);
        //初始化接口
        apiService = retrofit.create(FarmApi.class);

        // 返回按钮
        ConstraintLayout mBaseReturnMenu = (ConstraintLayout) findViewById(R.id.base_return_menu);
        mBaseReturnMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeActivity();
            }
        });

        // 发布列表

        publishRecyclerView = findViewById(R.id.recyclerView);
        emptyLayout = findViewById(R.id.emptyLayout);

        // 转向公共信息
        commonList = (RecyclerView) findViewById(R.id.common_list);
        // Each tab list gets its own vertical LinearLayoutManager once here; its adapter is
        // attached later, on the first non-empty load for that tab.
        LinearLayoutManager commonListlayoutManager = new LinearLayoutManager(context);
        commonListlayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        commonList.setLayoutManager(commonListlayoutManager);

        // 作业信息
        workList = (RecyclerView) findViewById(R.id.work_list);
        LinearLayoutManager workListlayoutManager = new LinearLayoutManager(context);
        workListlayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        workList.setLayoutManager(workListlayoutManager);

        // 飞行信息
        flyList = (RecyclerView) findViewById(R.id.fly_list);
        LinearLayoutManager fipLayoutManager = new LinearLayoutManager(context);
        fipLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        flyList.setLayoutManager(fipLayoutManager);

        // 转向查询服务
        operatorList = (RecyclerView) findViewById(R.id.operator_list);
        LinearLayoutManager operatorListlayoutManager = new LinearLayoutManager(context);
        operatorListlayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        operatorList.setLayoutManager(operatorListlayoutManager);

        // 作业
        workTab = (TextView) findViewById(R.id.work_tab);
        // All four tabs route to this activity's onClick.
        workTab.setOnClickListener(this);

        // 飞行
        flyTab = (TextView) findViewById(R.id.fly_tab);
        flyTab.setOnClickListener(this);

        // 操作人员
        operatorTab = (TextView) findViewById(R.id.operator_tab);
        operatorTab.setOnClickListener(this);

        // 公共信息
        commonTab = (TextView) findViewById(R.id.common_tab);
        commonTab.setOnClickListener(this);

        // 启动定位
        startLocation();

        TextView mBaseTitle = (TextView) findViewById(R.id.base_title);
        mBaseTitle.setText("我的新发布");

        // 影藏所有内容
        hideAllLists();

        ActivityReporter.reportActivity(activity);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed and routed to closeActivity, so it never reaches the default
        // handling; other keys fall through to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            closeActivity();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The published list reloads every time the screen resumes, which refreshes it after
        // returning from detail or edit screens. The tab lists are not reloaded here; they load
        // only on a tab click or after a delete, take-down or republish.
        loadSendList();
    }

    /**
     * 请求接口方法-公共信息
     * @param lng
     * @param lat
     */
    public void loadCommonList(String lng,String lat) {
        // On code 1 the server items are copied into a raw list, written to MMKV as JSON under
        // getLightMyCommonList, and read back by showCommonList. A failing or non-1 reply leaves
        // both the cache and the screen unchanged. An empty result stores "[]", which
        // showCommonList treats as empty.
        apiService.getMyCommonList(apiToken, lng, lat).enqueue(new Callback<ApiGetLightCommonList>() {
            // 连接成功
            @Override
            public void onResponse(Call<ApiGetLightCommonList> call, Response<ApiGetLightCommonList> response) {
                if (response.body() != null && response.body().getCode() == 1) {
                    List listItem=new ArrayList();//先定义一个list才能用于下面的add
                    for(int i=0;i<response.body().getData().size();i++){
                        listItem.add(response.body().getData().get(i));
                    }
                    String jsonString = gson.toJson(listItem);
                    mmkv.encode("getLightMyCommonList", jsonString);

                    showCommonList();
                }
            }
            // 连接失败
            @Override
            public void onFailure(Call<ApiGetLightCommonList> call, Throwable t) {

            }
        });
    }

    /**
     * 展示信息方法-公共信息
     */
    public void showCommonList(){
        // Reads the cached JSON rather than the response, so it shows the last stored data. Both
        // "" (never cached) and "[]" (an empty reply) hide every list and show the empty view,
        // whichever tab is selected.
        String dataJson = mmkv.decodeString("getLightMyCommonList", "");

        if (dataJson.equals("") || dataJson.equals("[]")) {
            hideAllLists();
            emptyLayout.setVisibility(View.VISIBLE);
        }else {
            // 成功隐藏空布局
            emptyLayout.setVisibility(View.GONE);

            // The list is made visible only while the common tab (4) is still selected, so a late
            // reply after switching tabs fills the data without revealing it.
            if(currentTab == 4) {
                commonList.setVisibility(View.VISIBLE);
            }
            // The TypeToken keeps the element type that erasure would lose, so Gson yields
            // DataBean objects rather than generic maps.
            Type listType = new TypeToken<ArrayList<ApiGetLightCommonList.DataBean>>() {}.getType();
            List<ApiGetLightCommonList.DataBean> commonItems1 = gson.fromJson(dataJson, listType);

            // commonItems is refilled in place rather than replaced because the adapter holds this
            // exact list.
            if(commonItems.size() > 0) {
                commonItems.clear();
            }

            for(int i=0;i<commonItems1.size();i++){
                commonItems.add(commonItems1.get(i));
            }

            // The adapter is created on the first non-empty load and afterwards only notified,
            // since it already wraps commonItems.
            if (commonAdapter == null) {
                commonAdapter = new LightMyCommonListAdapter(commonItems, context, activity,true);
                commonList.setAdapter(commonAdapter);
            } else {
                commonAdapter.notifyDataSetChanged();
            }

            // The listener is set again on every refresh. Each callback reads commonItems at the
            // clicked position and uses the title as the keyword in confirmation messages.
            commonAdapter.setListener(new LightMyCommonListAdapter.CommonListItemListener() {
                @Override
                public void onItemClick(int position) {
                    Intent intent = new Intent(context, LightCommonDetailsActivity.class);
                    intent.putExtra("id", commonItems.get(position).getId());
                    intent.putExtra("is_me","1");
                    context.startActivity(intent);
                }

                @Override
                public void onOfflineClick(int position) {
                    showTakeDownDialog(commonItems.get(position).getTitle(),commonItems.get(position).getId(),"common");
                }

                @Override
                public void onResubmitClick(int position) {
                    Intent intent = new Intent(context, LightCommoninfoEditActivity.class);
                    intent.putExtra("id", commonItems.get(position).getId());
                    intent.putExtra("is_me","1");
                    startActivity(intent);
                }

                @Override
                public void onActionClick(int position) {
                    showDeleteDialog(commonItems.get(position).getTitle(),commonItems.get(position).getId(),"common");
                }

                @Override
                public void onRenewClick(int position) {
                    showRepublishDialog(commonItems.get(position).getTitle(),commonItems.get(position).getId(),"common");
                }
            });
        }
    }

    /**
     * 请求接口方法-查询服务
     * @param lng
     * @param lat
     */
    public void loadOperatorList(String lng,String lat) {
        // Same caching flow as loadCommonList, storing under getLightMyOperatorList and then
        // calling showOperatorList.
        apiService.getMyOperatorList(apiToken, lng, lat).enqueue(new Callback<ApiGetLightOperatorList>() {
            @Override
            public void onResponse(Call<ApiGetLightOperatorList> call, Response<ApiGetLightOperatorList> response) {
                if (response.body() != null && response.body().getCode() == 1) {

                    List listItem=new ArrayList();//先定义一个list才能用于下面的add

                    if(listItem.size() > 0) {
                        listItem.clear();
                    }

                    for(int i=0;i<response.body().getData().size();i++){
                        listItem.add(response.body().getData().get(i));
                    }
                    String jsonString = gson.toJson(listItem);
                    mmkv.encode("getLightMyOperatorList", jsonString);

                    showOperatorList();
                }
            }
            // 连接失败
            @Override
            public void onFailure(Call<ApiGetLightOperatorList> call, Throwable t) {

            }
        });
    }

    /**
     * 展示信息方法-查询服务
     */
    public void showOperatorList(){
        String dataJson = mmkv.decodeString("getLightMyOperatorList", "");


        // Same empty rule as showCommonList: "" or "[]" hides all lists and shows the empty view.
        if (dataJson.equals("") || dataJson.equals("[]")) {
            hideAllLists();
            emptyLayout.setVisibility(View.VISIBLE);
        }else {
            // 成功隐藏空布局
            emptyLayout.setVisibility(View.GONE);

            // The operator list becomes visible only while tab 2 is selected.
            if(currentTab == 2) {
                operatorList.setVisibility(View.VISIBLE);
            }
            Type listType = new TypeToken<ArrayList<ApiGetLightOperatorList.DataBean>>() {}.getType();
            List<ApiGetLightOperatorList.DataBean> operatorItems1 = gson.fromJson(dataJson, listType);

            if(operatorItems.size() > 0) {
                operatorItems.clear();
            }

            for(int i=0;i<operatorItems1.size();i++){
                operatorItems.add(operatorItems1.get(i));
            }

            if (operatorAdapter == null) {
                operatorAdapter = new LightMyOperatorListAdapter(operatorItems, context, activity,true);
                operatorList.setAdapter(operatorAdapter);
            } else {
                operatorAdapter.notifyDataSetChanged();
            }

            // Operator entries use their price as the keyword in confirmation texts and pass
            // "operator", so a later reload calls loadOperatorList.
            operatorAdapter.setListener(new LightMyOperatorListAdapter.OperatorItemListener() {
                @Override
                public void onItemClick(int position) {
                    Intent intent = new Intent(context, LightOperatorDetailsActivity.class);
                    intent.putExtra("id", operatorItems.get(position).getId());
                    intent.putExtra("is_me","1");
                    context.startActivity(intent);
                }

                @Override
                public void onOfflineClick(int position) {
                    showTakeDownDialog(operatorItems.get(position).getPrice(),operatorItems.get(position).getId(),"operator");
                }

                @Override
                public void onResubmitClick(int position) {
                    Intent intent = new Intent(context, LightOperatorEditActivity.class);
                    intent.putExtra("id", operatorItems.get(position).getId());
                    intent.putExtra("is_me","1");
                    context.startActivity(intent);
                }

                @Override
                public void onActionClick(int position) {
                    showDeleteDialog(operatorItems.get(position).getPrice(),operatorItems.get(position).getId(),"operator");
                }

                @Override
                public void onRenewClick(int position) {
                    showRepublishDialog(operatorItems.get(position).getPrice(),operatorItems.get(position).getId(),"operator");
                }
            });
        }
    }

    /**
     * 请求接口方法-作业类型
     * @param lng
     * @param lat
     * @param work_type
     */
    public void loadWorkList(String lng,String lat,int work_type) {
        // work_type is sent to the server as a string and also picks the cache key: 1 stores under
        // getLightMyWorkList_work and 2 under getLightMyWorkList_fly. Any other value caches
        // nothing but still calls showWorkList.
        apiService.getMyLightWorkList(apiToken, lng, lat, String.valueOf(work_type)).enqueue(new Callback<ApiGetLightWorkList>() {
            @Override
            public void onResponse(Call<ApiGetLightWorkList> call, Response<ApiGetLightWorkList> response) {
                if (response.body() != null && response.body().getCode() == 1) {

                    if(work_type == 1){
                        List listItem=new ArrayList();//先定义一个list才能用于下面的add

                        if(listItem.size() > 0) {
                            listItem.clear();
                        }

                        for(int i=0;i<response.body().getData().size();i++){
                            listItem.add(response.body().getData().get(i));
                        }
                        String jsonString = gson.toJson(listItem);
                        mmkv.encode("getLightMyWorkList_work", jsonString);
                    }else if(work_type == 2){
                        List listItem=new ArrayList();//先定义一个list才能用于下面的add

                        if(listItem.size() > 0) {
                            listItem.clear();
                        }

                        for(int i=0;i<response.body().getData().size();i++){
                            listItem.add(response.body().getData().get(i));
                        }
                        String jsonString = gson.toJson(listItem);
                        mmkv.encode("getLightMyWorkList_fly", jsonString);
                    }

                    // showWorkList reads the cache for the current workType, not for work_type. A
                    // reply that arrives after switching between work and fly therefore redraws
                    // the newly selected tab's cached data.
                    showWorkList();
                }
            }
            // 连接失败
            @Override
            public void onFailure(Call<ApiGetLightWorkList> call, Throwable t) {

            }
        });
    }

    /**
     * 展示信息方法-作业信息
     */
    public void showWorkList(){
        // dataJson stays "" when workType is neither 1 nor 2, which sends it into the empty branch
        // below.
        String dataJson = "";
        if(workType == 1){
           dataJson = mmkv.decodeString("getLightMyWorkList_work", "");
        }else if(workType == 2){
            dataJson = mmkv.decodeString("getLightMyWorkList_fly", "");
        }

        if (dataJson.equals("") || dataJson.equals("[]")) {
            hideAllLists();
            emptyLayout.setVisibility(View.VISIBLE);
        }else {
            // 成功隐藏空布局
            emptyLayout.setVisibility(View.GONE);

            Type listType = new TypeToken<ArrayList<ApiGetLightWorkList.DataBean>>() {}.getType();
            List<ApiGetLightWorkList.DataBean> workItems1 = gson.fromJson(dataJson, listType);

            // Work and fly share workItems, so filling it here replaces whatever the other tab
            // last showed.
            if(workItems.size() > 0) {
                workItems.clear();
            }

            for(int i=0;i<workItems1.size();i++){
                workItems.add(workItems1.get(i));
            }

            // Visibility follows the tab pair: workType 1 with currentTab 1 shows workList, and
            // workType 2 with currentTab 3 shows flyList. Each adapter is created once for its own
            // RecyclerView; both wrap workItems and both receive the shared workListener.
            if(workType == 1) {
                if(currentTab == 1) {
                    workList.setVisibility(View.VISIBLE);
                }

                if (workAdapter == null) {
                    workAdapter = new LightMyWorkListAdapter(workItems, context, activity,true);
                    workList.setAdapter(workAdapter);
                } else {
                    workAdapter.notifyDataSetChanged();
                }

                workAdapter.setListener(workListener);
            }else if(workType == 2){
                // 飞行作业列表
                if(currentTab == 3) {
                    flyList.setVisibility(View.VISIBLE);
                }

                if (flyAdapter == null) {
                    flyAdapter = new LightMyWorkListAdapter(workItems, context, activity,true);
                    flyList.setAdapter(flyAdapter);
                } else {
                    flyAdapter.notifyDataSetChanged();
                }

                flyAdapter.setListener(workListener);
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Tab ids map to currentTab values 1 work, 3 fly, 2 operator and 4 common. Each case hides
        // every list, resets all tab styles, highlights its own tab and then loads. The load's
        // show method reveals the list only if currentTab still matches.
        switch (view.getId()) {
            case R.id.work_tab:
                currentTab = 1;
                // Only the work and fly tabs set workType, so after choosing operator or common it
                // keeps the last work/fly choice, which "work" reloads in the request methods then
                // use.
                workType = 1;
                hideAllLists();
                // resetTabStyles must run before the highlight lines, or it would overwrite the
                // selected tab's white text and background.
                resetTabStyles();
                workTab.setBackgroundResource(R.drawable.button_shape_04);
                workTab.setTextColor(Color.parseColor("#FFFFFF"));
                // Coordinates are passed as they stand; before a successful location fix they are
                // null.
                loadWorkList(longitude,latitude,workType);

                break;
            case R.id.fly_tab:
                currentTab = 3;
                workType = 2;
                hideAllLists();
                resetTabStyles();
                flyTab.setBackgroundResource(R.drawable.button_shape_04);
                flyTab.setTextColor(Color.parseColor("#FFFFFF"));
                loadWorkList(longitude,latitude,workType);
                break;
            case R.id.operator_tab:
                currentTab = 2;
                hideAllLists();
                resetTabStyles();
                operatorTab.setBackgroundResource(R.drawable.button_shape_04);
                operatorTab.setTextColor(Color.parseColor("#FFFFFF"));
                loadOperatorList(longitude,latitude);
                break;
            case R.id.common_tab:
                currentTab = 4;
                hideAllLists();
                resetTabStyles();
                commonTab.setBackgroundResource(R.drawable.button_shape_04);
                commonTab.setTextColor(Color.parseColor("#FFFFFF"));
                loadCommonList(longitude,latitude);
                break;
        }
    }


    /**
     * 重置样式
     */
    public void resetTabStyles(){
        // Puts all four tabs in the unselected look (normal weight, #333333 text, shape_16
        // background); callers then restyle the chosen tab.
        commonTab.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        commonTab.setTextColor(Color.parseColor("#333333"));
        commonTab.setBackgroundResource(R.drawable.shape_16);

        operatorTab.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        operatorTab.setTextColor(Color.parseColor("#333333"));
        operatorTab.setBackgroundResource(R.drawable.shape_16);

        workTab.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        workTab.setTextColor(Color.parseColor("#333333"));
        workTab.setBackgroundResource(R.drawable.shape_16);

        flyTab.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        flyTab.setTextColor(Color.parseColor("#333333"));
        flyTab.setBackgroundResource(R.drawable.shape_16);
    }

    public void hideAllLists() {
        // Also hides emptyLayout, so after a tab switch nothing shows until the load result
        // chooses between a list and the empty view. If that load fails, the area stays blank.
        commonList.setVisibility(View.GONE);
        workList.setVisibility(View.GONE);
        operatorList.setVisibility(View.GONE);
        flyList.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.GONE);
    }

    /**
     * 删除提示框
     * @param keyword 判断删除栏目的关键词
     * @param id 删除ID
     * @param type 类型 work飞行作业 common 公共服务 operator 查询服务
     */
    public void showDeleteDialog(String keyword,String id,String type) {
        // The keyword appears only in the message; the request uses id and type. Confirm sends
        // requestDelete before dismissing, and its result dialog appears when the reply arrives.
        DialogHelper dialogHelper = new DialogHelper(context);
        View view = dialogHelper.showMessageDialog(R.layout.dialog_message2, R.style.loading_dialog_style, Gravity.CENTER, R.style.DialogAnimFadeInOutBottom, false);
        TextView dialogMessage = view.findViewById(R.id.dialog_message);
        dialogMessage.setText("确定要删除"+keyword+"吗？");
        TextView dialogSubmitBtn = view.findViewById(R.id.dialog_submit_btn);

        View sView = view.findViewById(R.id.dialog_close_btn);
        TextView dialogSubmitBtn2 = view.findViewById(R.id.dialog_submit_btn2);
        // dialog_submit_btn acts as cancel and only dismisses.
        dialogSubmitBtn.setOnClickListener(v -> {
            dialogHelper.dismissDialog();
        });

        dialogSubmitBtn2.setOnClickListener(v -> {
            requestDelete(id,type);
            dialogHelper.dismissDialog();
        });
    }

    /**
     * 重新发布提示框
     * @param keyword 重新发布栏目的关键词
     * @param id 重新发布ID
     * @param type 类型 work飞行作业 common 公共服务 operator 查询服务
     */
    public void showRepublishDialog(String keyword,String id,String type) {
        DialogHelper dialogHelper = new DialogHelper(context);
        View view = dialogHelper.showMessageDialog(R.layout.dialog_message2, R.style.loading_dialog_style, Gravity.CENTER, R.style.DialogAnimFadeInOutBottom, false);
        TextView dialogMessage = view.findViewById(R.id.dialog_message);
        dialogMessage.setText("确定要重新发布"+keyword+"吗？");
        TextView dialogSubmitBtn = view.findViewById(R.id.dialog_submit_btn);

        View sView = view.findViewById(R.id.dialog_close_btn);

        TextView dialogSubmitBtn2 = view.findViewById(R.id.dialog_submit_btn2);

        dialogSubmitBtn.setOnClickListener(v -> {
            dialogHelper.dismissDialog();
        });

        dialogSubmitBtn2.setOnClickListener(v -> {
            // The confirm button is made unclickable before the request, so a quick second tap
            // cannot send another republish before the dialog closes.
            dialogSubmitBtn2.setClickable(false);
            requestRepublish(id,type);
            dialogHelper.dismissDialog();
        });
    }

    /**
     * 下架提示框
     * @param keyword 判断下架栏目的关键词
     * @param id 下架ID
     * @param type 类型 work飞行作业 common 公共服务 operator 查询服务
     */
    public void showTakeDownDialog(String keyword,String id,String type){
        // Same shape as showDeleteDialog: asks whether to take down keyword and, on confirm, calls
        // requestTakeDown with id and type.
        DialogHelper dialogHelper = new DialogHelper(context);
        View view = dialogHelper.showMessageDialog(R.layout.dialog_message2, R.style.loading_dialog_style, Gravity.CENTER, R.style.DialogAnimFadeInOutBottom, false);
        TextView dialogMessage = view.findViewById(R.id.dialog_message);
        dialogMessage.setText("确定要下架"+keyword+"吗？");
        TextView dialogSubmitBtn = view.findViewById(R.id.dialog_submit_btn);

        View sView = view.findViewById(R.id.dialog_close_btn);

        TextView dialogSubmitBtn2 = view.findViewById(R.id.dialog_submit_btn2);

        dialogSubmitBtn.setOnClickListener(v -> {
            dialogHelper.dismissDialog();
        });

        dialogSubmitBtn2.setOnClickListener(v -> {
            requestTakeDown(id,type);
            dialogHelper.dismissDialog();
        });
    }
}
