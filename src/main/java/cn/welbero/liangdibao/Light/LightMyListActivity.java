/*
 * Shows the signed-in user's own published entries in four tabbed lists: work, fly, operator and
 * common. Each tab loads from the server through FarmApi, sending the stored token and the last
 * known coordinates. On a success code the load callback writes the items as JSON into MMKV under
 * a per-list key, then calls the matching show method, which reads that key back, picks the empty
 * view or the list, refills the shared backing list and updates its adapter. The fields tab and
 * work_type are shared state that choose which RecyclerView becomes visible, which cache key is
 * used and which detail or edit screen an item opens. Item buttons open confirm dialogs that call
 * delete, take-down or republish; on success these reload the affected list and show a result
 * dialog.
 */
package cn.welbero.liangdibao.Light;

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

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.welbero.liangdibao.Light.adapter.LightMyCommonListAdapter;
import cn.welbero.liangdibao.Light.adapter.LightMyOperatorListAdapter;
import cn.welbero.liangdibao.Light.adapter.LightMyWorkListAdapter;
import cn.welbero.liangdibao.Light.edit.LightCommoninfoEditActivity;
import cn.welbero.liangdibao.Light.edit.LightFlyEditActivity;
import cn.welbero.liangdibao.Light.edit.LightOperatorEditActivity;
import cn.welbero.liangdibao.Light.edit.LightWorkEditActivity;
import cn.welbero.liangdibao.PersonalInformationMenuNewNewActivity;
import cn.welbero.liangdibao.R;
import cn.welbero.liangdibao.util.ApiGetLightCommonList;
import cn.welbero.liangdibao.util.ApiGetLightOperatorList;
import cn.welbero.liangdibao.util.ApiGetLightWorkList;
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
 * The activity is itself the click listener for the four tab views, so every tab tap ends up in
 * onClick(View) below.
 */
public class LightMyListActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Shown instead of any list when the cached JSON for the requested list is missing or holds an
     * empty array.
     */
    public RelativeLayout layout_empty;
    public FarmApi service;
    public MMKV mmkv;
    public Gson gson;
    /**
     * Read once in onCreate and passed as the first argument to every FarmApi call; it is an empty
     * string if no token was ever stored.
     */
    public String token;
    public RecyclerView mylist_work, mylist_operator, mylist_common, mylist_fly;
    public LightMyWorkListAdapter mylist_work_adapter, mylist_fly_adapter;
    public LightMyOperatorListAdapter mylist_operator_adapter;
    public LightMyCommonListAdapter mylist_common_adapter;
    /**
     * The backing lists are handed to the adapters once and then cleared and refilled in place.
     * The adapters keep these same list objects, so the fields must never be reassigned.
     */
    public List<ApiGetLightCommonList.DataBean> commonList = new ArrayList<>();
    /**
     * One list serves both the work and the fly adapters, because showWorkList passes this same
     * object to both constructors.
     */
    public List<ApiGetLightWorkList.DataBean> workList = new ArrayList<>();
    /**
     * Backing list for the operator adapter; it is refilled only by showOperatorList.
     */
    public List<ApiGetLightOperatorList.DataBean> operatorList = new ArrayList<>();
    /**
     * Set only by the location callback after a successful fix, so they stay null until then. Any
     * load made before that point passes null for both.
     */
    public String longitude, latitude;
    /**
     * Drives three things together: the type sent to getMyLightWorkList, the MMKV key the work
     * data is cached under, and which detail or edit screen workItemListener opens.
     */
    public int work_type = 1; // 1:作业,2:飞手
    public TextView tab_work, tab_operator, tab_common, tab_fly;
    /**
     * Only decides whether a show method makes its RecyclerView visible. A response that arrives
     * for a tab that is no longer selected still refreshes that tab's data but leaves its list
     * hidden.
     */
    public int tab = 1; // 1:作业,2:机手,3:飞手,4:通用信息
    /**
     * Both fields point at this same activity; they are kept so the anonymous callbacks can pass
     * it to adapters, intents and dialogs.
     */
    public Activity activity = this;
    public Context context = this;
    public String BASE_URL = "https://measure.example";

    /**
     * All views are looked up here before hideAllLists runs. onResume, which always follows
     * onCreate, relies on the tab views and lists being non-null.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lightmylist);
        // Applies the white status bar style to this screen.
        StatusBarHelper statusBarHelper = new StatusBarHelper(this);
        statusBarHelper.setWhiteStatusBar();

        // This MMKV instance holds the API token, the four list caches and the one-shot tab
        // selector that onResume reads.
        mmkv = MMKV.mmkvWithID("measurement");
        token = mmkv.decodeString("api_token", "");
        gson = new Gson();
        // 创建Retrofit实例
        Retrofit retrofit = RetrofitFactory.createRetrofit(BASE_URL, false);
        // 创建服务接口实例
        service = retrofit.create(FarmApi.class);

        // 返回按钮
        ConstraintLayout main_top_back = findViewById(R.id.main_top_back);
        // The top back button behaves the same as the hardware back key: it opens the menu screen
        // and finishes this one.
        main_top_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                navigateToMenu();
            }
        });

        // 初始化视图
        layout_empty = findViewById(R.id.layout_empty);
        // Each RecyclerView gets its own vertical LinearLayoutManager, because a layout manager
        // cannot be attached to more than one RecyclerView.
        mylist_common = findViewById(R.id.mylist_common);
        // 创建一个新的LinearLayoutManager对象。
        LinearLayoutManager layoutManagerCommon = new LinearLayoutManager(context);
        // 设置Layout的排版方式,注意参数:LinearLayout.HORIZONTAL 表示水平,LinearLayout.VERTICAL 表示垂直。
        layoutManagerCommon.setOrientation(LinearLayoutManager.VERTICAL);
        // The common list must have its layout manager before showCommonList attaches an adapter.
        mylist_common.setLayoutManager(layoutManagerCommon);
        mylist_work = findViewById(R.id.mylist_work);
        // 创建一个新的LinearLayoutManager对象。
        LinearLayoutManager layoutManagerWork = new LinearLayoutManager(context);
        // 设置Layout的排版方式,注意参数:LinearLayout.HORIZONTAL 表示水平,LinearLayout.VERTICAL 表示垂直。
        layoutManagerWork.setOrientation(LinearLayoutManager.VERTICAL);
        // The work list, like the other three, scrolls vertically.
        mylist_work.setLayoutManager(layoutManagerWork);
        mylist_fly = findViewById(R.id.mylist_fly);
        // 创建一个新的LinearLayoutManager对象。
        LinearLayoutManager layoutManagerFly = new LinearLayoutManager(context);
        // 设置Layout的排版方式,注意参数:LinearLayout.HORIZONTAL 表示水平,LinearLayout.VERTICAL 表示垂直。
        layoutManagerFly.setOrientation(LinearLayoutManager.VERTICAL);
        // The fly list uses the same vertical layout as the work list, since both show work items.
        mylist_fly.setLayoutManager(layoutManagerFly);
        mylist_operator = findViewById(R.id.mylist_operator);
        // 创建一个新的LinearLayoutManager对象。
        LinearLayoutManager layoutManagerOper = new LinearLayoutManager(context);
        // 设置Layout的排版方式,注意参数:LinearLayout.HORIZONTAL 表示水平,LinearLayout.VERTICAL 表示垂直。
        layoutManagerOper.setOrientation(LinearLayoutManager.VERTICAL);
        // The operator list also scrolls vertically.
        mylist_operator.setLayoutManager(layoutManagerOper);

        // All four tabs register this activity as their listener; onClick tells them apart by view
        // id.
        tab_work = findViewById(R.id.tab_work);
        tab_work.setOnClickListener(this);
        tab_fly = findViewById(R.id.tab_fly);
        tab_fly.setOnClickListener(this);
        tab_operator = findViewById(R.id.tab_operator);
        tab_operator.setOnClickListener(this);
        tab_common = findViewById(R.id.tab_common);
        tab_common.setOnClickListener(this);

        // 定位
        initLocation();

        // 显示标题
        TextView main_top_title = findViewById(R.id.main_top_title);
        // The screen title is fixed text.
        main_top_title.setText("我的发布");

        // Starts with every list and the empty view hidden. onResume, which runs next, reveals
        // only the selected tab's list.
        hideAllLists();
        ActivityReporter.reportActivity(activity);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Intercepts the back key so it navigates to the menu activity instead of returning to
        // whatever is beneath this screen. Returning true stops the default back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 返回到菜单页面
            navigateToMenu();
            return true; // 消费掉该事件
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Starts the menu activity and finishes this one, so this screen does not stay in the back
     * stack.
     */
    public final void navigateToMenu() {
        Intent intent = new Intent(context, PersonalInformationMenuNewNewActivity.class);
        startActivity(intent);
        finish(); // 结束当前活动
    }

    /**
     * Runs every time the screen comes back into view, for example after an edit screen closes.
     * The selected list is therefore reloaded on each return.
     */
    @Override
    public void onResume() {
        super.onResume();

        // Clears the highlight from all four tabs first, so only the tab chosen below ends up
        // highlighted.
        resetTabs();

        // A one-shot selector written by other screens. "1" means work, "2" fly, "3" operator, and
        // "4" or an empty value means common. Any other value leaves the tabs un-highlighted and
        // loads nothing.
        String type = mmkv.decodeString("light_my_list_type", "");
        // The work branch keeps the current tab value and does not call hideAllLists, unlike the
        // other three branches.
        if (type.equals("1")) {
            work_type = 1;
            tab_work.setBackgroundResource(R.drawable.shape_dialog_button_left_bg);
            tab_work.setTextColor(Color.parseColor("#FFFFFF"));
            // Each branch shows the cached JSON first, so earlier data appears at once, and then
            // starts a network load that replaces it.
            showWorkList();
            loadWorkList(longitude, latitude, work_type);
        } else if (type.equals("2")) {
            // The fly tab pairs tab 3 with work_type 2. For example, with the key "2",
            // showWorkList reads the getLightMyWorkList_fly cache and mylist_fly becomes visible.
            tab = 3;
            work_type = 2;
            hideAllLists();
            tab_fly.setBackgroundResource(R.drawable.shape_dialog_button_left_bg);
            tab_fly.setTextColor(Color.parseColor("#FFFFFF"));
            showWorkList();
            loadWorkList(longitude, latitude, work_type);
        } else if (type.equals("3")) {
            // The operator tab is tab 2 and does not change work_type.
            tab = 2;
            hideAllLists();
            resetTabs();
            tab_operator.setBackgroundResource(R.drawable.shape_dialog_button_left_bg);
            tab_operator.setTextColor(Color.parseColor("#FFFFFF"));
            showOperatorList();
            loadOperatorList(longitude, latitude);
        } else if (type.equals("4") || type.equals("")) {
            // An empty selector lands here, so the common tab is the default.
            tab = 4;
            hideAllLists();
            resetTabs();
            tab_common.setBackgroundResource(R.drawable.shape_dialog_button_left_bg);
            tab_common.setTextColor(Color.parseColor("#FFFFFF"));
            showCommonList();
            loadCommonList(longitude, latitude);// 加载列表
        }
        // Clears the selector after it is used. A later resume, such as coming back from a detail
        // screen, then reads "" and opens the common tab.
        mmkv.encode("light_my_list_type", "");
    }

    /**
     * Returns all four tabs to the unselected style: normal typeface, dark grey text and grey
     * background. Callers then restyle only the selected tab.
     */
    public void resetTabs() {
        tab_common.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        tab_common.setTextColor(Color.parseColor("#333333"));
        tab_common.setBackgroundResource(R.drawable.shape_gray_bg);
        tab_operator.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        tab_operator.setTextColor(Color.parseColor("#333333"));
        tab_operator.setBackgroundResource(R.drawable.shape_gray_bg);
        tab_work.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        tab_work.setTextColor(Color.parseColor("#333333"));
        tab_work.setBackgroundResource(R.drawable.shape_gray_bg);
        tab_fly.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        tab_fly.setTextColor(Color.parseColor("#333333"));
        tab_fly.setBackgroundResource(R.drawable.shape_gray_bg);
    }

    /**
     * Also hides the empty view. Every caller then makes visible only the single view it needs.
     */
    public void hideAllLists() {
        mylist_common.setVisibility(View.GONE);
        mylist_work.setVisibility(View.GONE);
        mylist_operator.setVisibility(View.GONE);
        mylist_fly.setVisibility(View.GONE);
        layout_empty.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View view) {
        // Each case sets tab, and for work or fly also work_type, before it loads. The show method
        // that runs from the response callback reads these values. Unlike onResume, no cached data
        // is shown first, so the list appears only after a successful response has been cached.
        switch (view.getId()) {
            // Tapping common selects tab 4 and fetches the common list.
            case R.id.tab_common:
                tab = 4;
                hideAllLists();
                resetTabs();
                tab_common.setBackgroundResource(R.drawable.shape_dialog_button_left_bg);
                tab_common.setTextColor(Color.parseColor("#FFFFFF"));
                loadCommonList(longitude, latitude);
                break;
            // Tapping operator selects tab 2 and fetches the operator list.
            case R.id.tab_operator:
                tab = 2;
                hideAllLists();
                resetTabs();
                tab_operator.setBackgroundResource(R.drawable.shape_dialog_button_left_bg);
                tab_operator.setTextColor(Color.parseColor("#FFFFFF"));
                loadOperatorList(longitude, latitude);
                break;
            // Work and fly share one endpoint and differ only in the type value, 1 here and 2 in
            // the fly case.
            case R.id.tab_work:
                tab = 1;
                work_type = 1;
                hideAllLists();
                resetTabs();
                tab_work.setBackgroundResource(R.drawable.shape_dialog_button_left_bg);
                tab_work.setTextColor(Color.parseColor("#FFFFFF"));
                loadWorkList(longitude, latitude, work_type);
                break;
            // Tapping fly selects tab 3 with work_type 2, so the shared work endpoint returns fly
            // entries.
            case R.id.tab_fly:
                tab = 3;
                work_type = 2;
                hideAllLists();
                resetTabs();
                tab_fly.setBackgroundResource(R.drawable.shape_dialog_button_left_bg);
                tab_fly.setTextColor(Color.parseColor("#FFFFFF"));
                loadWorkList(longitude, latitude, work_type);
                break;
        }
    }

    /**
     * Fetches the user's common entries asynchronously. The coordinates are passed as given, so
     * null is sent until a location fix arrives.
     */
    public void loadCommonList(String longitude, String latitude) {
        // The call carries the stored token and the current coordinates.
        Call<ApiGetLightCommonList> call = service.getMyCommonList(token, longitude, latitude);
        call.enqueue(new Callback<ApiGetLightCommonList>() {
            @Override
            public void onResponse(Call<ApiGetLightCommonList> call, Response<ApiGetLightCommonList> response) {
                // Only a body with code 1 updates the cache. Any other code, and onFailure which
                // is empty, leave the previous cache and the current view unchanged.
                if (response.body() != null && response.body().getCode() == 1) {
                    List<ApiGetLightCommonList.DataBean> commonListTemp = new ArrayList<>();
                    for (int i = 0; i < response.body().getData().size(); i++) {
                        commonListTemp.add(response.body().getData().get(i));
                    }
                    // Caching the list as JSON lets showCommonList draw the same data later, for
                    // example on the next resume, before any network reply.
                    String listString = gson.toJson(commonListTemp);
                    mmkv.encode("getLightMyCommonList", listString);
                    // Runs on the main thread, since Retrofit on Android delivers enqueue
                    // callbacks there, so the view updates inside the show method are allowed.
                    showCommonList();
                }
            }

            // Network errors are ignored, so the screen keeps whatever it last showed.
            @Override
            public void onFailure(Call<ApiGetLightCommonList> call, Throwable t) {
            }
        });
    }

    /**
     * Draws the common list from the MMKV cache rather than from a response, so both onResume and
     * loadCommonList can call it.
     */
    public void showCommonList() {
        String listString = mmkv.decodeString("getLightMyCommonList", "");
        // Gson writes an empty list as "[]". An empty server result and a cache that was never
        // written both lead to the empty view.
        if (listString.equals("") || listString.equals("[]")) {
            hideAllLists();
            layout_empty.setVisibility(View.VISIBLE);
        } else {
            layout_empty.setVisibility(View.GONE);
            // The list becomes visible only while the common tab is selected. Its data is still
            // refreshed when another tab is selected.
            if (tab == 4) {
                mylist_common.setVisibility(View.VISIBLE);
            }

            Type type = new TypeToken<List<ApiGetLightCommonList.DataBean>>() {
            }.getType();
            List<ApiGetLightCommonList.DataBean> commonListTemp = gson.fromJson(listString, type);
            // Refills the same list object the adapter already holds. A new list would leave the
            // adapter showing stale rows.
            if (commonList.size() > 0) {
                commonList.clear();
            }
            for (int i = 0; i < commonListTemp.size(); i++) {
                commonList.add(commonListTemp.get(i));
            }

            // The adapter is created on the first non-empty show. Later calls only notify it that
            // the refilled list changed.
            if (mylist_common_adapter == null) {
                mylist_common_adapter = new LightMyCommonListAdapter(commonList, context, activity, true);
                mylist_common.setAdapter(mylist_common_adapter);
            } else {
                mylist_common_adapter.notifyDataSetChanged();
            }

            // The listener is replaced on every show. Each callback looks up commonList by adapter
            // position, so it always reads the rows currently displayed.
            mylist_common_adapter.setListener(new LightMyCommonListAdapter.CommonListItemListener() {
                @Override
                public void onItemClick(int position) {
                    // Every detail and edit screen opened from here receives the item id plus
                    // "is_me" set to "1".
                    Intent intent = new Intent(context, LightCommonDetailsActivity.class);
                    intent.putExtra("id", commonList.get(position).getId());
                    intent.putExtra("is_me", "1");
                    context.startActivity(intent);
                }

                // For common entries the title is the name shown in the take-down, delete and
                // republish dialogs.
                @Override
                public void onOfflineClick(int position) {
                    // 弹出下架对话框
                    showTakeDownDialog(commonList.get(position).getTitle(), commonList.get(position).getId(), "common");
                }

                // Opens the common edit screen for the item; when it closes, onResume reloads the
                // list.
                @Override
                public void onResubmitClick(int position) {
                    // 跳转重新编辑页面
                    Intent intent = new Intent(context, LightCommoninfoEditActivity.class);
                    intent.putExtra("id", commonList.get(position).getId());
                    intent.putExtra("is_me", "1");
                    startActivity(intent);
                }

                // The action button leads to the delete confirmation, and each action is sent to
                // the server with the type "common".
                @Override
                public void onActionClick(int position) {
                    showDeleteDialog(commonList.get(position).getTitle(), commonList.get(position).getId(), "common");
                }

                // Asks for confirmation before republishing the common entry.
                @Override
                public void onRenewClick(int position) {
                    showRepublishDialog(commonList.get(position).getTitle(), commonList.get(position).getId(), "common");
                }
            });
        }
    }

    /**
     * Works like loadCommonList but caches under getLightMyOperatorList and then calls
     * showOperatorList.
     */
    public void loadOperatorList(String longitude, String latitude) {
        Call<ApiGetLightOperatorList> call = service.getMyOperatorList(token, longitude, latitude);
        call.enqueue(new Callback<ApiGetLightOperatorList>() {
            @Override
            public void onResponse(Call<ApiGetLightOperatorList> call, Response<ApiGetLightOperatorList> response) {
                // As with the common list, only code 1 replaces the cache.
                if (response.body() != null && response.body().getCode() == 1) {
                    List<ApiGetLightOperatorList.DataBean> operatorListTemp = new ArrayList<ApiGetLightOperatorList.DataBean>();
                    if (operatorListTemp.size() > 0) {
                        operatorListTemp.clear();
                    }
                    for (int i = 0; i < response.body().getData().size(); i++) {
                        operatorListTemp.add(response.body().getData().get(i));
                    }
                    String listString = gson.toJson(operatorListTemp);
                    // Overwrites the previous operator cache in full with the latest server list.
                    mmkv.encode("getLightMyOperatorList", listString);
                    showOperatorList();
                }
            }

            // Failures leave the cached operator list and the view unchanged.
            @Override
            public void onFailure(Call<ApiGetLightOperatorList> call, Throwable t) {
            }
        });
    }

    /**
     * Same structure as showCommonList, using the operator cache, tab 2 and mylist_operator.
     */
    public void showOperatorList() {
        String listString = mmkv.decodeString("getLightMyOperatorList", "");
        // Both a missing cache and an empty JSON array lead to the empty view.
        if (listString.equals("") || listString.equals("[]")) {
            hideAllLists();
            layout_empty.setVisibility(View.VISIBLE);
        } else {
            layout_empty.setVisibility(View.GONE);
            // The operator list is shown only while tab 2 is selected.
            if (tab == 2) {
                mylist_operator.setVisibility(View.VISIBLE);
            }

            Type type = new TypeToken<List<ApiGetLightOperatorList.DataBean>>() {}.getType();
            List<ApiGetLightOperatorList.DataBean> operatorListTemp = gson.fromJson(listString, type);
            // Refilled in place because the operator adapter keeps this list object.
            if (operatorList.size() > 0) {
                operatorList.clear();
            }
            for (int i = 0; i < operatorListTemp.size(); i++) {
                operatorList.add(operatorListTemp.get(i));
            }

            // The operator adapter is created once and later only notified of changes.
            if (mylist_operator_adapter == null) {
                mylist_operator_adapter = new LightMyOperatorListAdapter(operatorList, context, activity, true);
                mylist_operator.setAdapter(mylist_operator_adapter);
            } else {
                mylist_operator_adapter.notifyDataSetChanged();
            }

            // Operator callbacks resolve the item by position in operatorList and send the type
            // "operator" to the server.
            mylist_operator_adapter.setListener(new LightMyOperatorListAdapter.OperatorItemListener() {
                @Override
                public void onItemClick(int position) {
                    // Opens the operator detail screen for the tapped item.
                    Intent intent = new Intent(context, LightOperatorDetailsActivity.class);
                    intent.putExtra("id", operatorList.get(position).getId());
                    intent.putExtra("is_me", "1");
                    context.startActivity(intent);
                }

                // Operator entries use their price as the name shown in the confirmation dialogs.
                @Override
                public void onOfflineClick(int position) {
                    // 弹出下架对话框
                    showTakeDownDialog(operatorList.get(position).getPrice(), operatorList.get(position).getId(), "operator");
                }

                // Opens the operator edit screen for the item.
                @Override
                public void onResubmitClick(int position) {
                    // 跳转重新编辑页面
                    Intent intent = new Intent(context, LightOperatorEditActivity.class);
                    intent.putExtra("id", operatorList.get(position).getId());
                    intent.putExtra("is_me", "1");
                    context.startActivity(intent);
                }

                // Asks for confirmation before deleting the operator entry.
                @Override
                public void onActionClick(int position) {
                    showDeleteDialog(operatorList.get(position).getPrice(), operatorList.get(position).getId(), "operator");
                }

                // Asks for confirmation before republishing the operator entry.
                @Override
                public void onRenewClick(int position) {
                    showRepublishDialog(operatorList.get(position).getPrice(), operatorList.get(position).getId(), "operator");
                }
            });
        }
    }

    /**
     * The type parameter is both sent to the server as a string and used to pick the cache key.
     * The callback captures this value, so a reply is stored under the key of the request that
     * produced it even if work_type has changed since then.
     */
    public void loadWorkList(String longitude, String latitude, int type) {
        // For example, type 2 sends "2" and its reply is stored under getLightMyWorkList_fly.
        Call<ApiGetLightWorkList> call = service.getMyLightWorkList(token, longitude, latitude, String.valueOf(type));
        call.enqueue(new Callback<ApiGetLightWorkList>() {
            @Override
            public void onResponse(Call<ApiGetLightWorkList> call, Response<ApiGetLightWorkList> response) {
                // Only a body with code 1 updates either work cache.
                if (response.body() != null && response.body().getCode() == 1) {
                    // Type 1 results go to the work cache and type 2 results to the fly cache; any
                    // other type caches nothing but still calls showWorkList.
                    if (type == 1) {
                        List<ApiGetLightWorkList.DataBean> workListTemp = new ArrayList<>();
                        if (workListTemp.size() > 0) {
                            workListTemp.clear();
                        }
                        for (int i = 0; i < response.body().getData().size(); i++) {
                            workListTemp.add(response.body().getData().get(i));
                        }
                        String listString = gson.toJson(workListTemp);
                        // Cache key for the work tab, read back by showWorkList when work_type is
                        // 1.
                        mmkv.encode("getLightMyWorkList_work", listString);
                    } else if (type == 2) {
                        List<ApiGetLightWorkList.DataBean> workListTemp = new ArrayList<>();
                        if (workListTemp.size() > 0) {
                            workListTemp.clear();
                        }
                        for (int i = 0; i < response.body().getData().size(); i++) {
                            workListTemp.add(response.body().getData().get(i));
                        }
                        String listString = gson.toJson(workListTemp);
                        // Cache key for the fly tab, read back by showWorkList when work_type is
                        // 2.
                        mmkv.encode("getLightMyWorkList_fly", listString);
                    }
                    // Reads the cache chosen by the current work_type, not by type. If the user
                    // switched from fly to work before the reply came, the fly reply is stored and
                    // the work cache is the one shown.
                    showWorkList();
                }
            }

            // Network errors leave both work caches and the view unchanged.
            @Override
            public void onFailure(Call<ApiGetLightWorkList> call, Throwable t) {
            }
        });
    }

    /**
     * Draws the work or fly list from its MMKV cache according to work_type.
     */
    public void showWorkList() {
        // Starts as null and is filled only for work_type 1 or 2.
        String listString = null;
        if (work_type == 1) {
            listString = mmkv.decodeString("getLightMyWorkList_work", "");
        } else if (work_type == 2) {
            listString = mmkv.decodeString("getLightMyWorkList_fly", "");
        }

        // A missing or empty cached array shows the empty view.
        if (listString.equals("") || listString.equals("[]")) {
            hideAllLists();
            layout_empty.setVisibility(View.VISIBLE);
        } else {
            // Hides the empty view before the chosen list is made visible below.
            layout_empty.setVisibility(View.GONE);
            Type type = new TypeToken<List<ApiGetLightWorkList.DataBean>>() {}.getType();
            List<ApiGetLightWorkList.DataBean> workListTemp = gson.fromJson(listString, type);
            // Both adapters are built over this one workList, so refilling it for one type also
            // changes the data the other adapter holds.
            if (workList.size() > 0) {
                workList.clear();
            }
            for (int i = 0; i < workListTemp.size(); i++) {
                workList.add(workListTemp.get(i));
            }

            // The work tab needs tab 1 and the fly tab needs tab 3 for its list to become visible.
            if (work_type == 1) {
                if (tab == 1) {
                    mylist_work.setVisibility(View.VISIBLE);
                }

                // Each type keeps its own adapter even though both share workList.
                if (mylist_work_adapter == null) {
                    mylist_work_adapter = new LightMyWorkListAdapter(workList, context, activity, true);
                    mylist_work.setAdapter(mylist_work_adapter);
                } else {
                    mylist_work_adapter.notifyDataSetChanged();
                }

                // Both adapters receive the same listener, which checks work_type when an item is
                // clicked.
                mylist_work_adapter.setListener(workItemListener);
            } else if (work_type == 2) {
                // The fly list becomes visible only while tab 3 is selected.
                if (tab == 3) {
                    mylist_fly.setVisibility(View.VISIBLE);
                }

                // The fly adapter is created on the first non-empty fly show and later only
                // notified.
                if (mylist_fly_adapter == null) {
                    mylist_fly_adapter = new LightMyWorkListAdapter(workList, context, activity, true);
                    mylist_fly.setAdapter(mylist_fly_adapter);
                } else {
                    mylist_fly_adapter.notifyDataSetChanged();
                }

                // Same shared listener as the work adapter.
                mylist_fly_adapter.setListener(workItemListener);
            }
        }
    }

    /**
     * A single listener instance serves both work and fly rows. It reads workList and work_type at
     * click time, so its result depends on which of the two was shown last.
     */
    public LightMyWorkListAdapter.WorkItemListener workItemListener = new LightMyWorkListAdapter.WorkItemListener() {
        @Override
        public void onItemClick(int position) {
            // work_type 1 opens the work detail screen and 2 opens the fly detail screen, both
            // with the id and is_me extras.
            if (work_type == 1) {
                Intent intent = new Intent(context, LightWorkDetailsActivity.class);
                intent.putExtra("id", workList.get(position).getId());
                intent.putExtra("is_me", "1");
                context.startActivity(intent);
            } else if (work_type == 2) {
                Intent intent = new Intent(context, LightFlyDetailsActivity.class);
                intent.putExtra("id", workList.get(position).getId());
                intent.putExtra("is_me", "1");
                context.startActivity(intent);
            }
        }

        // Work and fly entries use their category as the dialog name and are both sent to the
        // server with the type "work".
        @Override
        public void onOfflineClick(int position) {
            // 弹出下架对话框
            showTakeDownDialog(workList.get(position).getCategory(), workList.get(position).getId(), "work");
        }

        // Picks the work or fly edit screen according to work_type, passing the same id and is_me
        // extras.
        @Override
        public void onResubmitClick(int position) {
            if (work_type == 1) {
                // 跳转重新编辑页面
                Intent intent = new Intent(context, LightWorkEditActivity.class);
                intent.putExtra("id", workList.get(position).getId());
                intent.putExtra("is_me", "1");
                startActivity(intent);
            } else if (work_type == 2) {
                // 跳转重新编辑页面
                Intent intent = new Intent(context, LightFlyEditActivity.class);
                intent.putExtra("id", workList.get(position).getId());
                intent.putExtra("is_me", "1");
                startActivity(intent);
            }
        }

        // The action button leads to the delete confirmation for the work or fly entry.
        @Override
        public void onActionClick(int position) {
            showDeleteDialog(workList.get(position).getCategory(), workList.get(position).getId(), "work");
        }

        // Asks for confirmation before republishing the work or fly entry.
        @Override
        public void onRenewClick(int position) {
            showRepublishDialog(workList.get(position).getCategory(), workList.get(position).getId(), "work");
        }
    };

    // 定位相关
    public final void initLocation() {
        // 隐私政策相关
        AMapLocationClient.updatePrivacyShow(context, true, true);
        // The location SDK requires privacy display and consent to be recorded before a client is
        // created; these two calls mark both as given.
        AMapLocationClient.updatePrivacyAgree(context, true);

        //初始化定位
        try {
            // Creating the client sits inside the try block because the constructor can throw; the
            // exception is only printed.
            AMapLocationClient mLocationClient = new AMapLocationClient(context);
            //设置定位回调监听
            AMapLocationClient finalMLocationClient = mLocationClient;
            mLocationClient.setLocationListener(new AMapLocationListener() {
                @Override
                public void onLocationChanged(AMapLocation amapLocation) {
                    // The point is built before the error code is checked, but latitude and
                    // longitude are stored only on LOCATION_SUCCESS. After a failed fix the fields
                    // keep their earlier values, which are null on the first run.
                    LatLng my_xy = new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude());
                    if (amapLocation.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
                        latitude = String.valueOf(amapLocation.getLatitude()); // 赋值纬度
                        longitude = String.valueOf(amapLocation.getLongitude()); // 赋值经度
                    }

                    // The bounds are built from the single fixed point.
                    LatLngBounds.Builder boundBuilder = LatLngBounds.builder();
                    // 把定位点加入到boundBuilder中
                    boundBuilder.include(my_xy);
                    // 构造LatLngBounds
                    boundBuilder.build();

                    // 释放定位
                    if (finalMLocationClient != null) {
                        // The client is stopped and destroyed after its first result, which
                        // matches the single-fix option set below. The listener therefore fires at
                        // most once per initLocation call.
                        finalMLocationClient.stopLocation();
                        finalMLocationClient.onDestroy();
                    }
                }
            });
            //设置定位参数
            //声明AMapLocationClientOption对象
            AMapLocationClientOption mLocationOption = null;
            //初始化AMapLocationClientOption对象
            mLocationOption = new AMapLocationClientOption();
            //设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            //设置单次定位
            mLocationOption.setOnceLocation(true);
            // The options ask for high-accuracy mode and a single fix and must be set before
            // startLocation is called.
            mLocationClient.setLocationOption(mLocationOption);
            //启动定位
            mLocationClient.startLocation();
        } catch (Exception e) {
            // Any setup exception is printed and swallowed, so the coordinates simply stay null.
            e.printStackTrace();
        }
    }

    // 删除
    public void showDeleteDialog(String name, String id, String type) {
        // Builds a two-button confirm dialog. The name is used only in the message text, while the
        // id and type are passed on to deleteItem.
        DialogHelper dialogHelper = new DialogHelper(context);
        View view = dialogHelper.showMessageDialog(
                R.layout.dialog_message,
                R.style.Dialog,
                Gravity.CENTER,
                R.drawable.shape_dialog_normal_bg,
                false);
        // The message reads as a deletion question built around the given name.
        TextView main_dialog_text = view.findViewById(R.id.main_dialog_text);
        main_dialog_text.setText("确定要删除" + name + "吗？");
        // Cancel closes the dialog without any request.
        TextView main_dialog_button_cancel = view.findViewById(R.id.main_dialog_button_cancel);
        main_dialog_button_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogHelper.dismissDialog();
            }
        });
        View divider = view.findViewById(R.id.main_dialog_button_divider);
        TextView main_dialog_button_confirm = view.findViewById(R.id.main_dialog_button_confirm);
        // Confirm starts the asynchronous delete and closes the dialog straight away, without
        // waiting for the reply.
        main_dialog_button_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteItem(id, type);
                dialogHelper.dismissDialog();
            }
        });
    }

    // 删除Dialog调用的方法
    public void deleteItem(String id, String type) {
        // type is "common", "work" or "operator". It is sent to the server and also chooses which
        // list is reloaded after success.
        Call<ApiSetLightPublishDelete> call = service.deleteLightPublish(token, id, type);
        call.enqueue(new Callback<ApiSetLightPublishDelete>() {
            @Override
            public void onResponse(Call<ApiSetLightPublishDelete> call, Response<ApiSetLightPublishDelete> response) {
                // Only code 1 triggers the reload and the success dialog; failures and other codes
                // show nothing.
                if (response.body() != null && response.body().code == 1) {
                    if (type.equals("common")) {
                        loadCommonList(longitude, latitude);// 加载列表
                    } else if (type.equals("work")) {
                        // The work reload uses the current work_type, so an item deleted from the
                        // fly tab reloads the fly list.
                        loadWorkList(longitude, latitude, work_type);// 加载列表
                    } else if (type.equals("operator")) {
                        loadOperatorList(longitude, latitude);// 加载列表
                    }

                    // A single-button notice: the cancel button and divider are hidden, and
                    // confirm only closes it.
                    DialogHelper dialogHelper = new DialogHelper(context);
                    View view = dialogHelper.showMessageDialog(
                            R.layout.dialog_message,
                            R.style.Dialog,
                            Gravity.CENTER,
                            R.drawable.shape_dialog_normal_bg,
                            false);
                    TextView main_dialog_text = view.findViewById(R.id.main_dialog_text);
                    main_dialog_text.setText("删除成功");
                    TextView main_dialog_button_cancel = view.findViewById(R.id.main_dialog_button_cancel);
                    main_dialog_button_cancel.setVisibility(View.GONE);
                    View divider = view.findViewById(R.id.main_dialog_button_divider);
                    divider.setVisibility(View.GONE);
                    TextView main_dialog_button_confirm = view.findViewById(R.id.main_dialog_button_confirm);
                    main_dialog_button_confirm.setText("知道了");
                    main_dialog_button_confirm.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialogHelper.dismissDialog();
                        }
                    });
                }
            }

            @Override
            public void onFailure(Call<ApiSetLightPublishDelete> call, Throwable t) {
            }
        });
    }

    // 撤回
    public void takeDownItem(String id, String type) {
        // Same flow as deleteItem but calls the take-down endpoint and shows a take-down success
        // message.
        Call<ApiSetLightPublishDown> call = service.takeDownLightPublish(token, id, type);
        call.enqueue(new Callback<ApiSetLightPublishDown>() {
            @Override
            public void onResponse(Call<ApiSetLightPublishDown> call, Response<ApiSetLightPublishDown> response) {
                // Only code 1 triggers the reload and the notice.
                if (response.body() != null && response.body().code == 1) {
                    if (type.equals("common")) {
                        loadCommonList(longitude, latitude);// 加载列表
                    } else if (type.equals("work")) {
                        // As in deleteItem, the work reload uses the current work_type.
                        loadWorkList(longitude, latitude, work_type);// 加载列表
                    } else if (type.equals("operator")) {
                        loadOperatorList(longitude, latitude);// 加载列表
                    }
                    // A single-button notice: the cancel button and divider are hidden, and
                    // confirm only closes it.
                    DialogHelper dialogHelper = new DialogHelper(context);
                    View view = dialogHelper.showMessageDialog(
                            R.layout.dialog_message,
                            R.style.Dialog,
                            Gravity.CENTER,
                            R.drawable.shape_dialog_normal_bg,
                            false);
                    TextView main_dialog_text = view.findViewById(R.id.main_dialog_text);
                    main_dialog_text.setText("下架成功");
                    TextView main_dialog_button_cancel = view.findViewById(R.id.main_dialog_button_cancel);
                    main_dialog_button_cancel.setVisibility(View.GONE);
                    View divider = view.findViewById(R.id.main_dialog_button_divider);
                    divider.setVisibility(View.GONE);
                    TextView main_dialog_button_confirm = view.findViewById(R.id.main_dialog_button_confirm);
                    main_dialog_button_confirm.setText("知道了");
                    main_dialog_button_confirm.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialogHelper.dismissDialog();
                        }
                    });
                }
            }

            @Override
            public void onFailure(Call<ApiSetLightPublishDown> call, Throwable t) {
            }
        });
    }

    // 重新发布
    public void republishItem(String id, String type) {
        // Same flow as deleteItem but calls the republish endpoint. This response type exposes
        // getCode() rather than a code field.
        Call<ApiSetLightPublishRepublish> call = service.republishLightPublish(token, id, type);
        call.enqueue(new Callback<ApiSetLightPublishRepublish>() {
            @Override
            public void onResponse(Call<ApiSetLightPublishRepublish> call, Response<ApiSetLightPublishRepublish> response) {
                // Only code 1 triggers the reload and the notice.
                if (response.body() != null && response.body().getCode() == 1) {
                    if (type.equals("common")) {
                        loadCommonList(longitude, latitude);// 加载列表
                    } else if (type.equals("work")) {
                        // As in deleteItem, the work reload uses the current work_type.
                        loadWorkList(longitude, latitude, work_type);// 加载列表
                    } else if (type.equals("operator")) {
                        loadOperatorList(longitude, latitude);// 加载列表
                    }

                    // 再弹出一个确认框
                    DialogHelper dialogHelper = new DialogHelper(context);
                    View view = dialogHelper.showMessageDialog(
                            R.layout.dialog_message,
                            R.style.Dialog,
                            Gravity.CENTER,
                            R.drawable.shape_dialog_normal_bg,
                            false);
                    TextView main_dialog_text = view.findViewById(R.id.main_dialog_text);
                    main_dialog_text.setText("已重新发布,正在发布");
                    TextView main_dialog_button_cancel = view.findViewById(R.id.main_dialog_button_cancel);
                    main_dialog_button_cancel.setVisibility(View.GONE);
                    View divider = view.findViewById(R.id.main_dialog_button_divider);
                    divider.setVisibility(View.GONE);
                    TextView main_dialog_button_confirm = view.findViewById(R.id.main_dialog_button_confirm);
                    main_dialog_button_confirm.setText("知道了");
                    main_dialog_button_confirm.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialogHelper.dismissDialog();
                        }
                    });
                }
            }

            @Override
            public void onFailure(Call<ApiSetLightPublishRepublish> call, Throwable t) {
            }
        });
    }

    // 重新发布Dialog
    public void showRepublishDialog(String name, String id, String type) {
        // Confirm dialog for republishing, built like showDeleteDialog.
        DialogHelper dialogHelper = new DialogHelper(context);
        View view = dialogHelper.showMessageDialog(
                R.layout.dialog_message,
                R.style.Dialog,
                Gravity.CENTER,
                R.drawable.shape_dialog_normal_bg,
                false);
        TextView main_dialog_text = view.findViewById(R.id.main_dialog_text);
        main_dialog_text.setText("确定要重新发布" + name + "吗？");
        // Cancel closes the dialog without any request.
        TextView main_dialog_button_cancel = view.findViewById(R.id.main_dialog_button_cancel);
        main_dialog_button_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogHelper.dismissDialog();
            }
        });
        View divider = view.findViewById(R.id.main_dialog_button_divider);
        TextView main_dialog_button_confirm = view.findViewById(R.id.main_dialog_button_confirm);
        main_dialog_button_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Confirm is disabled before the request starts, so a second tap before the dialog
                // closes cannot send a second republish.
                main_dialog_button_confirm.setClickable(false);
                republishItem(id, type);
                dialogHelper.dismissDialog();
            }
        });
    }

    // 下架Dialog
    public void showTakeDownDialog(String name, String id, String type) {
        // Confirm dialog for taking an entry down, built like showDeleteDialog, with confirm
        // calling takeDownItem.
        DialogHelper dialogHelper = new DialogHelper(context);
        View view = dialogHelper.showMessageDialog(
                R.layout.dialog_message,
                R.style.Dialog,
                Gravity.CENTER,
                R.drawable.shape_dialog_normal_bg,
                false);
        TextView main_dialog_text = view.findViewById(R.id.main_dialog_text);
        main_dialog_text.setText("确定要下架" + name + "吗？");
        // Cancel closes the dialog without any request.
        TextView main_dialog_button_cancel = view.findViewById(R.id.main_dialog_button_cancel);
        main_dialog_button_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogHelper.dismissDialog();
            }
        });
        View divider = view.findViewById(R.id.main_dialog_button_divider);
        TextView main_dialog_button_confirm = view.findViewById(R.id.main_dialog_button_confirm);
        // Confirm starts the asynchronous take-down and closes the dialog at once, without waiting
        // for the reply.
        main_dialog_button_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                takeDownItem(id, type);
                dialogHelper.dismissDialog();
            }
        });
    }
}
