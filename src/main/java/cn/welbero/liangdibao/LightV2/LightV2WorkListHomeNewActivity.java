/*
 * Shows a work list that refreshes on pull-down and loads more pages on scroll, fetched with
 * Retrofit and filtered by region, work type, category, sort order and a search keyword. Each
 * filter cell opens a dropdown PopupWindow built from one shared three-column layout. A pick there
 * stores the filter in activity fields, resets the page to 1 and calls loadWorkList, which sends
 * every current filter with each request. Region and category option lists come from MMKV caches
 * filled by loadAreaData and loadCategoryConfig, and the popups that need them only start the
 * fetch and return while they are still null. The list and its adapter share one workList instance
 * that responses append to or replace.
 */
package cn.welbero.liangdibao.LightV2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.welbero.liangdibao.HomeMenuActivity;
import cn.welbero.liangdibao.R;
import cn.welbero.liangdibao.LightV2.adapter.LightV2DiaLogTextAdapter;
import cn.welbero.liangdibao.LightV2.adapter.LightV2WorkListAdapter;
import cn.welbero.liangdibao.util.ApiGetChinaArea;
import cn.welbero.liangdibao.util.ApiGetLightV2Config;
import cn.welbero.liangdibao.util.ApiGetLightV2WorkList;
import cn.welbero.liangdibao.view.BottomView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.tencent.mmkv.MMKV;

import app.api.FarmApi;
import app.helper.BottomNavigationSetup;
import app.helper.RetrofitFactory;
import app.ui.StatusBarHelper;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Also acts as the click listener for the navigation links and the four filter cells, and onClick
 * dispatches on the view id.
 */
public class LightV2WorkListHomeNewActivity extends AppCompatActivity implements View.OnClickListener{
    /**
     * Both fields hold this activity, so the anonymous callbacks below can reach it without an
     * outer this reference.
     */
    public Context context = this;
    public Activity activity = this;
    /**
     * Store opened under the id "measurement"; this class reads the API token from it and keeps
     * the area and category JSON caches in it.
     */
    public MMKV mmkv;
    /**
     * Read once in onCreate, empty when absent, and passed as the first argument of every
     * work-list request.
     */
    public String apiToken;
    public XRecyclerView workRecyclerView;
    public ConstraintLayout emptyLayout;

    /**
     * The same instance is handed to the adapter, so it is changed in place: cleared when page 1
     * succeeds and appended to for each page.
     */
    public List<ApiGetLightV2WorkList.DataBean> workList = new ArrayList<>();
    public LightV2WorkListAdapter workListAdapter;
    public Gson gson;
    /**
     * Null until parsed from the cache or loaded; the category popup will not open while it is
     * null.
     */
    public List<ApiGetLightV2Config.DataBean.CategoryBean> categories;
    /**
     * Holds the visible sort label, not the request code; loadWorkList maps the two known labels
     * to "1" and "2" and anything else, including empty, to an empty code.
     */
    public String sortType = "";
    /**
     * Empty means all types; otherwise it holds one of the fixed labels from the type popup, sent
     * as is.
     */
    public String workType = "";
    /**
     * Value sent to the API: province, city and district names joined with nothing between them,
     * with the city left out for provinces matched in municipalities; empty means all regions.
     */
    public String areaFilter = "";
    /**
     * Sent to the API as the category name alone or as "name,value"; empty means no category
     * filter.
     */
    public String categoryFilter = "";
    /**
     * 1-based page to request; reset to 1 by every filter change and refresh, raised by load-more
     * and stepped back when a later page fails.
     */
    public int page = 1;
    /**
     * Set only by the search button, which rejects empty input with a toast.
     */
    public String keyword = "";

    // filter bar views
    public LinearLayout filterBar;
    public TextView addressText;
    public ImageView addressArrow;
    public TextView typeText;
    public ImageView typeArrow;
    public TextView categoryText;
    public ImageView categoryArrow;
    public TextView refreshText;
    public ImageView refreshArrow;

    // address popup data
    public List<ApiGetChinaArea.DataBean> areaList;
    /**
     * Comma-joined path of the last region pick, "province,city" or "province,city,district", used
     * to restore the popup's selections; empty after choosing all regions.
     */
    public String addressFilter = "";
    /**
     * Replaced each time the region popup opens; the item handlers dismiss the newest instance
     * through this field.
     */
    public PopupWindow addressPopup;
    /**
     * Point at the columns of the most recently opened region popup; showCityList and
     * showDistrictList fill them.
     */
    public RecyclerView cityList, districtList;
    /**
     * Indexes into areaList and its nested lists; the district handler reads
     * selectedProvinceIndex, so it must be set before showDistrictList runs.
     */
    public int selectedProvinceIndex, selectedCityIndex, selectedDistrictIndex;
    /**
     * Names the city and district columns highlight when they are rebuilt.
     */
    public String selectedCity, selectedDistrict;
    /**
     * Matched by substring against province names; for a match the city segment is left out of
     * areaFilter.
     */
    public String[] municipalities = {"北京", "上海", "天津", "澳门", "香港", "重庆"};

    // category popup data
    public String categorySelection = "";
    /**
     * Name and value the category and sub-category columns highlight; both are cleared at the
     * start of every category popup.
     */
    public String categoryName = "";
    public String categoryValue = "";
    /**
     * Category column labels: "全部工种" at index 0, then each category name, so label index i matches
     * categories index i - 1.
     */
    public List<String> categoryNames;
    /**
     * Replaced each time the category popup opens; showSubCategories fills the subCategoryList of
     * the newest one.
     */
    public PopupWindow categoryPopup;
    public RecyclerView subCategoryList;

    /**
     * Builds the screen, reads the token and the cached lookup data, wires the list and the filter
     * bar, and issues the first page request.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BottomView.selectedTab = 3;
        StatusBarHelper sbh = new StatusBarHelper(this);
        sbh.setWhiteStatusBar();
        // Pan mode keeps the layout from resizing when the search box brings up the soft keyboard.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.activity_work_list_home_new);

        BottomNavigationView bottomNavigationView = findViewById(R.id.bottom_navigation_view);
        BottomNavigationSetup.setupNavigation(this.context, bottomNavigationView, 2, R.id.light_v2_dictionary_shadow_bottom, R.drawable.light_v2_bottom_new);

        mmkv = MMKV.mmkvWithID("measurement");
        apiToken = mmkv.decodeString("api_token", "");
        gson = new Gson();

        // 地址数据缓存
        String areaJson = mmkv.decodeString("lightv2_getChinaArea", "");
        // An empty string means nothing is cached yet; the request fills areaList later and
        // asynchronously, so areaList may still be null when the region cell is first tapped.
        if (areaJson.equals("")) {
            loadAreaData();
        } else {
            // loadAreaData caches the tree already expanded with its "all" entries under this key,
            // so parsing it gives the same shape the popup handlers expect.
            Type listType = new TypeToken<List<ApiGetChinaArea.DataBean>>() {}.getType();
            areaList = gson.fromJson(areaJson, listType);
        }

        // 获取作业分类数据
        String configJson = mmkv.decodeString("getLightV2Config", "");
        // Cached categories are parsed straight into categories; without a cache
        // loadCategoryConfig requests them and fills the field later.
        if (!configJson.equals("")) {
            Type listType1 = new TypeToken<List<ApiGetLightV2Config.DataBean.CategoryBean>>() {}.getType();
            categories = gson.fromJson(configJson, listType1);
            // Resolves a selection without a comma: a top-level category name gives that name with
            // an empty value, and a sub-value gives its parent name and the value.
            if (!categorySelection.contains(",")) {
                if (!categorySelection.equals("")) {
                    for (int i = 0; i < categories.size(); i++) {
                        if (categories.get(i).getName().equals(categorySelection)) {
                            categoryName = categories.get(i).getName();
                            categoryValue = "";
                            break;
                        }
                        for (int j = 0; j < categories.get(i).getValue().size(); j++) {
                            if (categories.get(i).getValue().get(j).equals(categorySelection)) {
                                categoryName = categories.get(i).getName();
                                categoryValue = categories.get(i).getValue().get(j);
                                break;
                            }
                        }
                    }
                    // Example: a selection "a" found among category X's values gives "X,a"; a
                    // selection equal to the category name X gives "X," with an empty value.
                    categoryFilter = categoryName+","+categoryValue;
                }
            }
        } else {
            loadCategoryConfig();
        }

        // 设置点击事件
        TextView listAll = findViewById(R.id.light_v2_jixiao_fa);
        listAll.setOnClickListener(this);

        TextView map = findViewById(R.id.light_v2_jixiao_ditu);
        map.setOnClickListener(this);

        emptyLayout = findViewById(R.id.home_empty_layout);
        workRecyclerView = findViewById(R.id.home_work_recycler_view);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this.context);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        workRecyclerView.setLayoutManager(linearLayoutManager);
        // Pull-down triggers onRefresh and scrolling to the end triggers onLoadMore; both go
        // through loadWorkList after the page number is set.
        workRecyclerView.setPullRefreshEnabled(true);
        workRecyclerView.setLoadingMoreEnabled(true);
        workRecyclerView.setLoadingListener(new com.jcodecraeer.xrecyclerview.XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                page = 1;
                loadWorkList();
            }
            @Override
            public void onLoadMore() {
                // Raised before the request; loadWorkList steps it back if this page fails, so the
                // next scroll asks for the same page again.
                page++;
                loadWorkList();
            }
        });
        // First page, using the filter fields as they stand at this point.
        loadWorkList();

        ImageView imageView = findViewById(R.id.light_v2_jixiao_edit);
        imageView.setOnClickListener(this);

        // 筛选栏
        filterBar = findViewById(R.id.filter_rel);
        ((RelativeLayout)findViewById(R.id.addree_rel)).setOnClickListener(this);
        ((RelativeLayout)findViewById(R.id.type_rel)).setOnClickListener(this);
        ((RelativeLayout)findViewById(R.id.category_rel)).setOnClickListener(this);
        ((RelativeLayout)findViewById(R.id.refresh_rel)).setOnClickListener(this);

        addressText = findViewById(R.id.address_text);
        addressArrow = findViewById(R.id.address_arrow);
        // Labels show the last comma segment of a stored filter path, so "P,C,D" shows "D", or the
        // whole value when it has no comma; an empty value leaves the layout's default text.
        if (addressFilter.contains(",")) {
            String[] addressFilters = addressFilter.split(",");
            addressText.setText(addressFilters[addressFilters.length-1]);
        } else {
            if (!addressFilter.equals("")) {
                addressText.setText(addressFilter);
            }
        }
        typeText = findViewById(R.id.type_text);
        typeArrow = findViewById(R.id.type_arrow);
        if (!workType.equals("")) {
            typeText.setText(workType);
        }
        refreshText = findViewById(R.id.refresh_text);
        refreshArrow = findViewById(R.id.refresh_arrow);
        if (!sortType.equals("")) {
            refreshText.setText(sortType);
        }
        categoryText = findViewById(R.id.category_text);
        categoryArrow = findViewById(R.id.category_arrow);
        // Same rule for the category label: "X,b" shows "b".
        if (categorySelection.contains(",")) {
            String[] categorySelections = categorySelection.split(",");
            categoryText.setText(categorySelections[categorySelections.length-1]);
        } else {
            if (!categorySelection.equals("")) {
                categoryText.setText(categorySelection);
            }
        }

        EditText searchInput = findViewById(R.id.light_v2_dictionary_searche_input);
        TextView searchButton = findViewById(R.id.light_v2_dictionary_searche_button);
        searchButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The keyboard is hidden before validation, so it closes even when the keyword is
                // rejected.
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(searchInput.getWindowToken(),
                        0);
                keyword = searchInput.getText().toString();
                // An empty keyword only shows a toast; the previous keyword and list stay as they
                // were.
                if (keyword.equals("")) {
                    Toast.makeText(context, "请输入关键词", Toast.LENGTH_SHORT).show();
                } else {
                    // A new keyword restarts from page 1 with the other filters unchanged.
                    page = 1;
                    loadWorkList();
                }
            }
        });

    }

    /**
     * 加载区域数据
     */
    public void loadAreaData() {
        // 请求数据
        FarmApi getChinaArea = RetrofitFactory.createRetrofit("https://api.example", false).create(FarmApi.class);
        // Fetches the region tree and rebuilds it with an "all" entry at index 0 of each level,
        // which the popup handlers depend on: position 0 of provinces, cities or districts means
        // no narrower choice.
        Call<ApiGetChinaArea> call = getChinaArea.getChinaArea();
        call.enqueue(new Callback<ApiGetChinaArea>() {
            @Override
            public void onResponse(Call<ApiGetChinaArea> call, Response<ApiGetChinaArea> response) {
                // Only a body with code 1 counts as success; otherwise, and in onFailure, areaList
                // keeps its old value, so a null list makes the next popup tap start another
                // request.
                if (response.body() != null && response.body().getCode() == 1) {
                    areaList = new ArrayList<>();
                    areaList.clear();
                    List<ApiGetChinaArea.DataBean> apiGetLightArea = new ArrayList<>();
                    apiGetLightArea.clear();
                    for (int i = 0; i < response.body().getData().size(); i++) {
                        // Example: a response holding province P with city C and districts d1, d2
                        // becomes ["全部区域", P], with P's cities ["全P", C] and C's districts ["全C",
                        // d1, d2]; the "all" entries carry null children.
                        if (i == 0) {
                            apiGetLightArea.add(new ApiGetChinaArea.DataBean("全部区域", null));
                        }
                        List<ApiGetChinaArea.DataBean.AreaBean> apiGetLightArea2 = new ArrayList<>();
                        apiGetLightArea2.clear();
                        for (int j = 0; j < response.body().getData().get(i).getArea().size(); j++) {
                            // Added only while at least one city is present, so a province with no
                            // cities gets no "全" entry; the same holds for a city with no
                            // districts below.
                            if (j == 0) {
                                apiGetLightArea2.add(new ApiGetChinaArea.DataBean.AreaBean("全"+response.body().getData().get(i).getName(), null));
                            }
                            List<String> strings = new ArrayList<>();
                            strings.clear();
                            for (int k = 0; k < response.body().getData().get(i).getArea().get(j).getArea().size(); k++) {
                                if (k == 0) {
                                    strings.add("全"+response.body().getData().get(i).getArea().get(j).getName());
                                }
                                strings.add(response.body().getData().get(i).getArea().get(j).getArea().get(k));
                            }
                            apiGetLightArea2.add(new ApiGetChinaArea.DataBean.AreaBean(response.body().getData().get(i).getArea().get(j).getName(), strings));
                        }
                        apiGetLightArea.add(new ApiGetChinaArea.DataBean(response.body().getData().get(i).getName(), apiGetLightArea2));
                    }
                    // The expanded tree is cached as JSON under the key onCreate checks, then
                    // parsed back, so areaList matches what a later launch loads from the cache.
                    Gson gson = new Gson();
                    String json = gson.toJson(apiGetLightArea);
                    mmkv.encode("lightv2_getChinaArea", json);
                    Type listType = new TypeToken<List<ApiGetChinaArea.DataBean>>() {}.getType();
                    List<ApiGetChinaArea.DataBean> apiGetLightAreas = gson.fromJson(json, listType);
                    areaList = apiGetLightAreas;
                }
            }
            @Override
            public void onFailure(Call<ApiGetChinaArea> call, Throwable t) {
            }
        });
    }

    /**
     * 加载分类数据
     */
    public void loadCategoryConfig() {
        // 请求数据
        FarmApi getLightV2Config = RetrofitFactory.createRetrofit("https://api.example", false).create(FarmApi.class);
        // Fetches the category config, caches the category list as JSON under the key onCreate
        // reads, and parses it back from the store into categories.
        Call<ApiGetLightV2Config> call = getLightV2Config.getLightV2Config();
        call.enqueue(new Callback<ApiGetLightV2Config>() {
            @Override
            public void onResponse(Call<ApiGetLightV2Config> call, Response<ApiGetLightV2Config> response) {
                // Non-success and failure leave categories untouched; while it stays null the
                // category popup starts another request on its next tap.
                if (response.body() != null && response.body().getCode() == 1) {
                    List<ApiGetLightV2Config.DataBean.CategoryBean> categoryBeans = new ArrayList<>();
                    for (int i = 0; i < response.body().getData().getCategory().size(); i++) {
                        categoryBeans.add(response.body().getData().getCategory().get(i));
                    }
                    String json = gson.toJson(categoryBeans);
                    mmkv.encode("getLightV2Config", json);

                    String configJson = mmkv.decodeString("getLightV2Config", "");
                    Type listType = new TypeToken<List<ApiGetLightV2Config.DataBean.CategoryBean>>() {}.getType();
                    categories = gson.fromJson(configJson, listType);
                    // Same resolution as in onCreate, except that a sub-value match also fills the
                    // sub-category column through showSubCategories, and categoryFilter is not
                    // rebuilt here.
                    if (!categorySelection.contains(",")) {
                        if (!categorySelection.equals("")) {
                            for (int i = 0; i < categories.size(); i++) {
                                if (categories.get(i).getName().equals(categorySelection)) {
                                    categoryName = categories.get(i).getName();
                                    categoryValue = "";
                                    break;
                                }
                                for (int j = 0; j < categories.get(i).getValue().size(); j++) {
                                    if (categories.get(i).getValue().get(j).equals(categorySelection)) {
                                        categoryName = categories.get(i).getName();
                                        categoryValue = categories.get(i).getValue().get(j);
                                        showSubCategories(i);
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
            }
            @Override
            public void onFailure(Call<ApiGetLightV2Config> call, Throwable t) {
            }
        });
    }

    /**
     * 加载作业列表
     */
    public void loadWorkList() {
        // 请求数据
        FarmApi getLightV2WorkList = RetrofitFactory.createRetrofit("https://api.example", false).create(FarmApi.class);
        // Maps the sort label to the request code: "最新刷新" gives "1", "最新发布" gives "2", and
        // anything else, including no sort chosen, gives an empty string.
        String sortType2 = "";
        if (sortType.equals("最新刷新")) {
            sortType2 = "1";
        } else if (sortType.equals("最新发布")) {
            sortType2 = "2";
        }
        String page2 = String.valueOf(page);
        // Captures the page this request is for, so the callback can tell a stale response from
        // the current one.
        final int requestPage = page;
        // Each request carries every current filter: token, category, type, area, keyword, sort
        // code, and the page as a string.
        Call<ApiGetLightV2WorkList> call = getLightV2WorkList.getLightV2WorkList(apiToken, categoryFilter, workType, areaFilter, keyword, sortType2, page2);
        call.enqueue(new Callback<ApiGetLightV2WorkList>() {
            @Override
            public void onResponse(Call<ApiGetLightV2WorkList> call, Response<ApiGetLightV2WorkList> response) {
                // The spinners stop before the stale check, so a dropped response still ends the
                // pull or load-more animation.
                workRecyclerView.refreshComplete();
                workRecyclerView.loadMoreComplete();
                // Drops responses overtaken by a later page change; for example, a page 3
                // load-more followed by a filter change that sets page to 1 discards the page 3
                // result.
                if (requestPage != page) {
                    return;
                }
                if (response.body() != null && response.body().getCode() == 1) {
                    // Page 1 replaces the list; the clear happens only on success, so a failed
                    // refresh keeps the old rows.
                    if (requestPage == 1) {
                        workList.clear();
                        emptyLayout.setVisibility(View.GONE);
                    }
                    for (int i = 0; i < response.body().getData().size(); i++) {
                        workList.add(response.body().getData().get(i));
                    }
                    // An empty list after this response shows the placeholder, blanks the footer
                    // and stops load-more.
                    if (workList.size() == 0) {
                        emptyLayout.setVisibility(View.VISIBLE);
                        workRecyclerView.setFootViewText("", "");
                        workRecyclerView.setNoMore(true);
                    }
                    // A page with fewer than 10 items is treated as the last one, and
                    // setNoMore(true) stops further load-more calls. An empty list is left to
                    // the branch above.
                    if (workList.size() != 0 && response.body().getData().size() < 10) {
                        emptyLayout.setVisibility(View.GONE);
                        workRecyclerView.setFootViewText("", "我是有底线的");
                        workRecyclerView.setNoMore(true);
                    }
                    final Calendar c = Calendar.getInstance();
                    final Date date = new Date();
                    c.setTime(date);
                    // The adapter is created once on the shared workList, and later responses only
                    // refresh it; both paths hand it the current time in milliseconds.
                    if (workListAdapter == null) {
                        workListAdapter = new LightV2WorkListAdapter(context, workList);
                        workListAdapter.setCurrentTime(date.getTime());
                        workRecyclerView.setAdapter(workListAdapter);
                    } else {
                        workListAdapter.setCurrentTime(date.getTime());
                        workListAdapter.notifyDataSetChanged();
                    }
                    // Registered again on every response; the click reads workList at the tapped
                    // position and opens the detail screen with that item's id and an empty
                    // "is_me" extra.
                    workListAdapter.setItemClickListener(new LightV2WorkListAdapter.ItemClickListener() {
                        @Override
                        public void onItemClick(int position) {
                            Intent intent = new Intent(context, LightV2WorkInfoActivity.class);
                            intent.putExtra("id", workList.get(position).getId());
                            intent.putExtra("is_me", "");
                            startActivity(intent);
                        }
                    });
                } else if (requestPage > 1) {
                    page--;
                }
            }

            @Override
            public void onFailure(Call<ApiGetLightV2WorkList> call, Throwable t) {
                workRecyclerView.refreshComplete();
                workRecyclerView.loadMoreComplete();
                // Rolls back only while the failed request is still the current page, so a failure
                // that arrives after a filter reset to page 1 leaves page alone.
                if (requestPage > 1 && requestPage == page) {
                    page--;
                }
            }
        });
    }

    /**
     * 重置筛选文本颜色
     */
    public void resetFilterColors() {
        // Returns all four filter cells to grey text and the plain arrow; onClick calls it before
        // highlighting the tapped cell, so only one cell looks active.
        addressText.setTextColor(Color.parseColor("#ff666666"));
        addressArrow.setImageResource(R.drawable.light_v2_choose);
        typeText.setTextColor(Color.parseColor("#ff666666"));
        typeArrow.setImageResource(R.drawable.light_v2_choose);
        categoryText.setTextColor(Color.parseColor("#ff666666"));
        categoryArrow.setImageResource(R.drawable.light_v2_choose);
        refreshText.setTextColor(Color.parseColor("#ff666666"));
        refreshArrow.setImageResource(R.drawable.light_v2_choose);
    }

    /**
     * Fills the sub-category column for categories[selectedPosition1] with a "全部"+name entry at 0
     * followed by the category's values, highlighting categoryValue. selectedPosition1 is a
     * categories index, so the category's label sits at categoryNames index selectedPosition1 + 1.
     * A pick sets categoryFilter to the name alone for entry 0 or to "name,value" otherwise,
     * stores "name,entry" in categorySelection in both cases, closes the popup and reloads page 1.
     */
    public void showSubCategories(int selectedPosition1) {
        subCategoryList.setVisibility(View.VISIBLE);
        List<String> subNames = new ArrayList<>();
        subNames.clear();
        subNames.add("全部"+categories.get(selectedPosition1).getName());
        for (int j = 0; j < categories.get(selectedPosition1).getValue().size(); j++) {
            subNames.add(categories.get(selectedPosition1).getValue().get(j));
        }
        LightV2DiaLogTextAdapter subCategoryAdapter = new LightV2DiaLogTextAdapter(this.context, subNames, categoryValue, false);
        subCategoryAdapter.setItemHeight(44); // 设置item高度为44dp
        subCategoryAdapter.setTextSizes(12, 12);
        subCategoryAdapter.setColors("#FF195EE1", "#FF333333");
        subCategoryAdapter.setBoldSelected(false);
        subCategoryList.setAdapter(subCategoryAdapter);
        subCategoryAdapter.setOnItemClickListener(new LightV2DiaLogTextAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position2) {
                // Example: category X with values [a, b] gives entries ["全部X", a, b]; tapping b
                // yields filter "X,b" and label "b", while tapping entry 0 yields filter "X",
                // selection "X,全部X" and label "全部X".
                if (position2 == 0) {
                    categoryFilter = categoryNames.get(selectedPosition1+1);
                } else {
                    categoryFilter = categoryNames.get(selectedPosition1+1)+","+subNames.get(position2);
                }
                categorySelection = categoryNames.get(selectedPosition1+1)+","+subNames.get(position2);
                categoryText.setText(subNames.get(position2));
                subCategoryAdapter.notifyDataSetChanged();
                page = 1;
                categoryPopup.dismiss();
                loadWorkList();
            }
        });
    }

    /**
     * 展示区域列表
     */
    public void showDistrictList(int cityIndex) {
        // Fills the district column for city cityIndex of the province at selectedProvinceIndex;
        // entry 0 is the "全"+city entry added by loadAreaData.
        districtList.setVisibility(View.VISIBLE);
        List<String> districtNames = new ArrayList<>();
        districtNames.clear();
        for (int i = 0; i < areaList.get(selectedProvinceIndex).getArea().get(cityIndex).getArea().size(); i++) {
            districtNames.add(areaList.get(selectedProvinceIndex).getArea().get(cityIndex).getArea().get(i));
        }
        LightV2DiaLogTextAdapter districtAdapter = new LightV2DiaLogTextAdapter(this.context, districtNames, selectedDistrict, false);
        districtAdapter.setItemHeight(44); // 设置item高度为44dp
        districtAdapter.setTextSizes(12, 12);
        districtAdapter.setColors("#FF195EE1", "#FF333333");
        districtAdapter.setBoldSelected(false);
        districtList.setAdapter(districtAdapter);
        districtAdapter.setOnItemClickListener(new LightV2DiaLogTextAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                selectedDistrictIndex = position;
                // Entry 0 filters by the whole city: areaFilter is the province and city names
                // joined with nothing between them, or only the province when its name contains a
                // municipalities entry.
                if (position == 0) {
                    areaFilter = areaList.get(selectedProvinceIndex).getName() + areaList.get(selectedProvinceIndex).getArea().get(cityIndex).getName();
                    for (int i = 0; i < municipalities.length; i++) {
                        if (areaList.get(selectedProvinceIndex).getName().contains(municipalities[i])) {
                            areaFilter = areaList.get(selectedProvinceIndex).getName();
                            break;
                        }
                    }
                } else {
                    // A real district adds its name at the end; for a municipality province the
                    // city is skipped, so province P, city C and district D give "PCD", or "PD"
                    // when P contains a listed name.
                    areaFilter = areaList.get(selectedProvinceIndex).getName() + areaList.get(selectedProvinceIndex).getArea().get(cityIndex).getName() + districtNames.get(position);
                    for (int i = 0; i < municipalities.length; i++) {
                        if (areaList.get(selectedProvinceIndex).getName().contains(municipalities[i])) {
                            areaFilter = areaList.get(selectedProvinceIndex).getName() + districtNames.get(position);
                            break;
                        }
                    }
                }
                // Stored as "P,C,D" even for entry 0, where D is the "全" label, so both the
                // address label and the reopened popup show that entry.
                addressFilter = areaList.get(selectedProvinceIndex).getName()+","+areaList.get(selectedProvinceIndex).getArea().get(cityIndex).getName()+","+districtNames.get(position);
                page = 1;
                addressText.setText(districtNames.get(position));
                loadWorkList();
                districtAdapter.notifyDataSetChanged();
                addressPopup.dismiss();
            }
        });
    }

    /**
     * Fills the city column for the province at provinceIndex; entry 0 is the "全"+province entry.
     * Picking it filters by the whole province, stores "P,全P" in addressFilter, closes the popup
     * and reloads. Any other city opens its district column and leaves the filters unchanged until
     * a district is picked.
     */
    public void showCityList(int provinceIndex) {
        cityList.setVisibility(View.VISIBLE);
        List<String> cityNames = new ArrayList<>();
        cityNames.clear();
        for (int i = 0; i < areaList.get(provinceIndex).getArea().size(); i++) {
            cityNames.add(areaList.get(provinceIndex).getArea().get(i).getName());
        }
        LightV2DiaLogTextAdapter cityAdapter = new LightV2DiaLogTextAdapter(this.context, cityNames, selectedCity, false);
        cityAdapter.setItemHeight(44); // 设置item高度为44dp
        cityAdapter.setTextSizes(12, 12);
        cityAdapter.setColors("#FF195EE1", "#FF333333");
        cityAdapter.setBoldSelected(false);
        cityList.setAdapter(cityAdapter);
        cityAdapter.setOnItemClickListener(new LightV2DiaLogTextAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                cityAdapter.notifyDataSetChanged();
                selectedCityIndex = position;
                if (position == 0) {
                    // Reads selectedProvinceIndex, which both the province handler and the popup
                    // restore set to the same value as provinceIndex before calling this method.
                    areaFilter = areaList.get(selectedProvinceIndex).getName();
                    addressFilter = areaList.get(provinceIndex).getName()+","+cityNames.get(position);
                    addressText.setText(cityNames.get(position));
                    addressPopup.dismiss();
                    page = 1;
                    loadWorkList();
                } else {
                    districtList.setVisibility(View.VISIBLE);
                    showDistrictList(position);
                }
            }
        });
    }

    /**
     * Opens the region popup below view, with province, city and district columns restored from
     * addressFilter. With no area data yet it only starts loadAreaData and returns, so the user
     * has to tap again once the data has arrived.
     */
    public void getPopupWindowAddreess(View view){
        if (areaList == null) {
            loadAreaData();
            return;
        }
        View contentView = LayoutInflater.from(this).inflate(R.layout.light_v2_province_city_district, null);
        addressPopup = new PopupWindow(contentView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Focusable, so the popup receives key events; the layout's all_window and title_rel views
        // dismiss it.
        addressPopup.setFocusable(true);
        addressPopup.setOutsideTouchable(false);

        RecyclerView recyclerViewProvinces = contentView.findViewById(R.id.recycler_provinces);
        LinearLayoutManager layoutManagerProvinces = new LinearLayoutManager(this.context);
        layoutManagerProvinces.setOrientation(RecyclerView.VERTICAL);
        recyclerViewProvinces.setLayoutManager(layoutManagerProvinces);

        cityList = contentView.findViewById(R.id.recycler_cities);
        LinearLayoutManager layoutManagerCities = new LinearLayoutManager(this.context);
        layoutManagerCities.setOrientation(RecyclerView.VERTICAL);
        cityList.setLayoutManager(layoutManagerCities);

        districtList = contentView.findViewById(R.id.recycler_districts);
        // The district column starts hidden and appears only once a city is chosen or restored.
        districtList.setVisibility(View.INVISIBLE);
        LinearLayoutManager layoutManagerDistricts = new LinearLayoutManager(this.context);
        layoutManagerDistricts.setOrientation(RecyclerView.VERTICAL);
        districtList.setLayoutManager(layoutManagerDistricts);

        contentView.findViewById(R.id.all_window).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                addressPopup.dismiss();
            }
        });
        contentView.findViewById(R.id.title_rel).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                addressPopup.dismiss();
            }
        });

        // Parts of the last region path; the click handlers store either an empty value, two parts
        // "P,全P" or three parts "P,C,D", which is why only lengths 0, 2 and 3 are handled below.
        String[] addressArray = {};
        if (addressFilter != null) {
            if (!addressFilter.equals("")) {
                addressArray = addressFilter.split(",");
            }
        }

        // Each loop below stops at the first match, and every miss before that resets the index to
        // 0, so the result is the matching index, or 0 when nothing matches; index 0 is the "全部区域"
        // entry.
        if (addressArray.length == 0) {
            for (int i = 0; i < areaList.size(); i++) {
                if (areaList.get(i).getName().equals(addressFilter)) {
                    selectedProvinceIndex = i;
                    break;
                } else {
                    selectedProvinceIndex = 0;
                }
            }
        }
        // Two parts: select the province and city again, and show the city column with the stored
        // city highlighted.
        if (addressArray.length == 2) {
            for (int i = 0; i < areaList.size(); i++) {
                if (areaList.get(i).getName().equals(addressArray[0])) {
                    selectedProvinceIndex = i;
                    break;
                } else {
                    selectedProvinceIndex = 0;
                }
            }
            for (int i = 0; i < areaList.get(selectedProvinceIndex).getArea().size(); i++) {
                if (areaList.get(selectedProvinceIndex).getArea().get(i).getName().equals(addressArray[1])) {
                    selectedCityIndex = i;
                    break;
                } else {
                    selectedCityIndex = 0;
                }
            }
            selectedCity = addressArray[1];
            showCityList(selectedProvinceIndex);
        }
        // Three parts: also highlight the stored district; the province index is set before
        // showDistrictList, which reads it.
        if (addressArray.length == 3) {
            for (int i = 0; i < areaList.size(); i++) {
                if (areaList.get(i).getName().equals(addressArray[0])) {
                    selectedProvinceIndex = i;
                    break;
                } else {
                    selectedProvinceIndex = 0;
                }
            }
            for (int i = 0; i < areaList.get(selectedProvinceIndex).getArea().size(); i++) {
                if (areaList.get(selectedProvinceIndex).getArea().get(i).getName().equals(addressArray[1])) {
                    selectedCityIndex = i;
                    break;
                } else {
                    selectedCityIndex = 0;
                }
            }
            for (int i = 0; i < areaList.get(selectedProvinceIndex).getArea().get(selectedCityIndex).getArea().size(); i++) {
                if (areaList.get(selectedProvinceIndex).getArea().get(selectedCityIndex).getArea().get(i).equals(addressArray[2])) {
                    break;
                }
            }
            selectedCity = addressArray[1];
            selectedDistrict = addressArray[2];
            showCityList(selectedProvinceIndex);
            showDistrictList(selectedCityIndex);
        }
        List<String> provinceNames = new ArrayList<>();
        provinceNames.clear();
        for (int i = 0; i < areaList.size(); i++) {
            provinceNames.add(areaList.get(i).getName());
        }
        // Highlights the restored province, or "全部区域" at index 0 by default.
        String text = provinceNames.get(selectedProvinceIndex);
        LightV2DiaLogTextAdapter provinceAdapter = new LightV2DiaLogTextAdapter(this.context, provinceNames, text, false);
        provinceAdapter.setItemHeight(44); // 设置item高度为44dp
        provinceAdapter.setTextSizes(14, 14);
        provinceAdapter.setColors("#FF195EE1", "#FF333333");
        provinceAdapter.setBoldSelected(true);
        recyclerViewProvinces.setAdapter(provinceAdapter);
        provinceAdapter.setOnItemClickListener(new LightV2DiaLogTextAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                selectedProvinceIndex = position;
                // Entry 0 clears both region filters, resets the label to "选择区域", closes the popup
                // and reloads; other provinces show their cities and hide the district column
                // until a city is picked.
                if (position == 0) {
                    areaFilter = "";
                    addressFilter = "";
                    addressText.setText("选择区域");
                    addressPopup.dismiss();
                    page = 1;
                    loadWorkList();
                } else {
                    provinceAdapter.notifyDataSetChanged();
                    cityList.setVisibility(View.VISIBLE);
                    districtList.setVisibility(View.INVISIBLE);
                    showCityList(position);
                }
            }
        });

        // Focus and show the popup
        contentView.setFocusable(true);
        contentView.setFocusableInTouchMode(true);
        addressPopup.showAsDropDown(view);
    }

    /**
     * 获取类型列表pop
     */
    public void getPopupWindowType(View view){
        // Reuses the three-column layout with only the first column visible.
        View contentView = LayoutInflater.from(this).inflate(R.layout.light_v2_province_city_district, null);
        PopupWindow sortingPopup = new PopupWindow(contentView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        sortingPopup.setFocusable(true);
        sortingPopup.setOutsideTouchable(false);

        RecyclerView recyclerView1 = contentView.findViewById(R.id.recycler_provinces);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this.context);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView1.setLayoutManager(layoutManager);

        RecyclerView recyclerView2 = contentView.findViewById(R.id.recycler_cities);
        recyclerView2.setVisibility(View.GONE);

        RecyclerView recyclerView3 = contentView.findViewById(R.id.recycler_districts);
        recyclerView3.setVisibility(View.GONE);

        contentView.findViewById(R.id.all_window).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                sortingPopup.dismiss();
            }
        });
        contentView.findViewById(R.id.title_rel).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                sortingPopup.dismiss();
            }
        });

        // Fixed type options; entry 0 means all types and is stored as an empty workType, while
        // the others are sent by their label.
        List<String> listT = new ArrayList<>();
        listT.add("全部类型");
        listT.add("农机");
        listT.add("机手");
        listT.add("普工");
        String text = listT.get(0);
        // The highlight falls back to the first option when no type is set.
        if (!workType.equals("")) {
            text = workType;
        }
        LightV2DiaLogTextAdapter adapter = new LightV2DiaLogTextAdapter(this.context, listT, text, true);
        adapter.setItemHeight(44); // 设置item高度为44dp
        adapter.setTextSizes(14, 12);
        adapter.setColors("#FF195EE1", "#FF333333");
        adapter.setBoldSelected(true);
        recyclerView1.setAdapter(adapter);
        adapter.setOnItemClickListener(new LightV2DiaLogTextAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                if (position == 0) {
                    workType = "";
                } else {
                    workType = listT.get(position);
                }
                typeText.setText(listT.get(position));
                adapter.notifyDataSetChanged();
                page = 1;
                loadWorkList();
                sortingPopup.dismiss();
            }
        });
        // Focus and show the popup
        contentView.setFocusable(true);
        contentView.setFocusableInTouchMode(true);
        sortingPopup.showAsDropDown(view);
    }

    /**
     * Opens the category popup, with categories on the left ("全部工种" first) and the chosen
     * category's sub-items on the right, both restored from categorySelection. With no categories
     * yet it starts loadCategoryConfig and returns without showing anything.
     */
    public void getPopupWindowCategory1(View view) {
        if (categories == null) {
            loadCategoryConfig();
            return;
        }
        // Cleared so that the restore below sets both highlights from categorySelection alone.
        categoryName = "";
        categoryValue = "";
        View contentView = LayoutInflater.from(this).inflate(R.layout.light_v2_province_city_district, null);
        categoryPopup = new PopupWindow(contentView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        categoryPopup.setFocusable(true);
        categoryPopup.setOutsideTouchable(false);

        RecyclerView categoryList = contentView.findViewById(R.id.recycler_provinces);
        LinearLayoutManager layoutManagerCategories = new LinearLayoutManager(this.context);
        layoutManagerCategories.setOrientation(RecyclerView.VERTICAL);
        categoryList.setLayoutManager(layoutManagerCategories);

        subCategoryList = contentView.findViewById(R.id.recycler_cities);
        LinearLayoutManager layoutManagerSubCategories = new LinearLayoutManager(this.context);
        layoutManagerSubCategories.setOrientation(RecyclerView.VERTICAL);
        subCategoryList.setLayoutManager(layoutManagerSubCategories);

        RecyclerView recyclerView3 = contentView.findViewById(R.id.recycler_districts);
        recyclerView3.setVisibility(View.GONE);

        contentView.findViewById(R.id.all_window).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                categoryPopup.dismiss();
            }
        });
        contentView.findViewById(R.id.title_rel).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                categoryPopup.dismiss();
            }
        });

        if (categoryNames == null) {
            categoryNames = new ArrayList<>();
        }
        // Rebuilt on every open, so it matches categories and index i here maps to categories
        // index i - 1.
        categoryNames.clear();
        categoryNames.add("全部工种");
        for (int i = 0; i < categories.size(); i++) {
            categoryNames.add(categories.get(i).getName());
        }

        // A comma selection comes from a sub-item pick, for example "X,b": find X in
        // categoryNames, rebuild X's sub list the same way showSubCategories does, find b in it,
        // and show that column with b highlighted.
        if (categorySelection.contains(",")) {
            String[] categorySelections = categorySelection.split(",");
            // falls back to the first entry when no name matches
            int categoryIndex = 0;
            for (int i = 0; i < categoryNames.size(); i++) {
                if (categoryNames.get(i).equals(categorySelections[0])) {
                    categoryIndex = i;
                    break;
                }
            }
            categoryName = categoryNames.get(categoryIndex);
            List<String> subNames = new ArrayList<>();
            subNames.clear();
            // categoryIndex counts the "全部工种" entry, hence the minus one when indexing categories.
            subNames.add("全部"+categories.get(categoryIndex-1).getName());
            for (int j = 0; j < categories.get(categoryIndex-1).getValue().size(); j++) {
                subNames.add(categories.get(categoryIndex-1).getValue().get(j));
            }
            int valueIndex = 0;
            for (int j = 0; j < subNames.size(); j++) {
                if (subNames.get(j).equals(categorySelections[1])) {
                    valueIndex = j;
                    break;
                }
            }
            categoryValue = subNames.get(valueIndex);
            showSubCategories(categoryIndex-1);
        } else {
            // Without a comma, the selection is matched first as a category name and then as a
            // sub-value of each category; a sub-value match also opens that category's column.
            if (!categorySelection.equals("")) {
                for (int i = 0; i < categories.size(); i++) {
                    if (categories.get(i).getName().equals(categorySelection)) {
                        categoryName = categories.get(i).getName();
                        categoryValue = "";
                        break;
                    }
                    for (int j = 0; j < categories.get(i).getValue().size(); j++) {
                        if (categories.get(i).getValue().get(j).equals(categorySelection)) {
                            categoryName = categories.get(i).getName();
                            categoryValue = categories.get(i).getValue().get(j);
                            showSubCategories(i);
                            break;
                        }
                    }
                }
            } else {
                // No selection: highlight "全部工种" and clear the category filter.
                categoryName = "全部工种";
                categoryFilter = "";
                categorySelection = "";
            }
        }

        LightV2DiaLogTextAdapter categoryAdapter = new LightV2DiaLogTextAdapter(this.context, categoryNames, categoryName, false);
        categoryAdapter.setItemHeight(44); // 设置item高度为44dp
        categoryAdapter.setTextSizes(14, 12);
        categoryAdapter.setColors("#FF195EE1", "#FF333333");
        categoryAdapter.setBoldSelected(false);
        categoryList.setAdapter(categoryAdapter);
        categoryAdapter.setOnItemClickListener(new LightV2DiaLogTextAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                categoryAdapter.notifyDataSetChanged();
                // Entry 0 clears the category filter, resets the label to "选择工种", hides the sub
                // column, closes the popup and reloads; other entries only show the sub column,
                // after removing the offset of one.
                if (position == 0) {
                    categoryFilter = "";
                    categorySelection = "";
                    categoryText.setText("选择工种");
                    subCategoryList.setVisibility(View.GONE);
                    categoryValue = "";
                    page = 1;
                    categoryPopup.dismiss();
                    loadWorkList();
                } else {
                    showSubCategories(position-1);
                }
            }
        });

        // Focus and show the popup
        contentView.setFocusable(true);
        contentView.setFocusableInTouchMode(true);
        categoryPopup.showAsDropDown(view);
    }

    /**
     * 获取排序pop
     */
    public void getPopupWindowRefresh(View view){
        // Same single-column popup as the type picker, listing the two sort labels.
        View contentView = LayoutInflater.from(this).inflate(R.layout.light_v2_province_city_district, null);
        PopupWindow sortingPopup = new PopupWindow(contentView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        sortingPopup.setFocusable(true);
        sortingPopup.setOutsideTouchable(false);

        RecyclerView recyclerView1 = contentView.findViewById(R.id.recycler_provinces);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this.context);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView1.setLayoutManager(layoutManager);

        RecyclerView recyclerView2 = contentView.findViewById(R.id.recycler_cities);
        recyclerView2.setVisibility(View.GONE);

        RecyclerView recyclerView3 = contentView.findViewById(R.id.recycler_districts);
        recyclerView3.setVisibility(View.GONE);

        contentView.findViewById(R.id.all_window).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                sortingPopup.dismiss();
            }
        });
        contentView.findViewById(R.id.title_rel).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                sortingPopup.dismiss();
            }
        });

        // Highlights the current sort label; an empty sortType is passed to the adapter as is.
        String text = sortType;
        List<String> listT = new ArrayList<>();
        listT.add("最新刷新");
        listT.add("最新发布");
        LightV2DiaLogTextAdapter adapter = new LightV2DiaLogTextAdapter(this.context, listT, text, true);
        adapter.setItemHeight(44); // 设置item高度为44dp
        adapter.setTextSizes(14, 12);
        adapter.setColors("#FF195EE1", "#FF333333");
        adapter.setBoldSelected(true);
        recyclerView1.setAdapter(adapter);
        adapter.setOnItemClickListener(new LightV2DiaLogTextAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                adapter.notifyDataSetChanged();
                // Stores the label itself; loadWorkList turns it into the request code.
                sortType = listT.get(position);
                page = 1;
                refreshText.setText(listT.get(position));
                loadWorkList();
                sortingPopup.dismiss();
            }
        });
        // Focus and show the popup
        contentView.setFocusable(true);
        contentView.setFocusableInTouchMode(true);
        sortingPopup.showAsDropDown(view);
    }

    /**
     * Routes taps by view id. The two list links open their screen and finish this one, and the
     * edit icon opens the release screen on top. Each filter cell resets all highlights,
     * highlights itself and opens its popup anchored below filterBar.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.light_v2_jixiao_fa:
                startActivity(new Intent(this.context, LightV2OperatorListHomeActivity.class));
                finish();
                break;
            case R.id.light_v2_jixiao_ditu:
                startActivity(new Intent(this.context, LightV2ListMapHomeActivity.class).putExtra("type", "work"));
                finish();
                break;
            case R.id.light_v2_jixiao_edit:
                startActivity(new Intent(this.context, LightV2ReleaseActivity.class));
                break;
            case R.id.addree_rel:
                resetFilterColors();
                addressText.setTextColor(Color.parseColor("#ff195ee1"));
                addressArrow.setImageResource(R.drawable.light_v2_choose_click);
                getPopupWindowAddreess(filterBar);
                break;
            case R.id.type_rel:
                resetFilterColors();
                typeText.setTextColor(Color.parseColor("#ff195ee1"));
                typeArrow.setImageResource(R.drawable.light_v2_choose_click);
                getPopupWindowType(filterBar);
                break;
            case R.id.category_rel:
                resetFilterColors();
                categoryText.setTextColor(Color.parseColor("#ff195ee1"));
                categoryArrow.setImageResource(R.drawable.light_v2_choose_click);
                getPopupWindowCategory1(filterBar);
                break;
            case R.id.refresh_rel:
                resetFilterColors();
                refreshText.setTextColor(Color.parseColor("#ff195ee1"));
                refreshArrow.setImageResource(R.drawable.light_v2_choose_click);
                getPopupWindowRefresh(filterBar);
                break;
        }
    }

    /**
     * Back opens the home menu screen and finishes this one, consuming the key; other keys keep
     * the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent(this.context, HomeMenuActivity.class);
            startActivity(intent);
            this.finish();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }
}
