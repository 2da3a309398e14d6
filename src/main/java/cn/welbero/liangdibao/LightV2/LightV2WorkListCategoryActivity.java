/*
 * Lists work postings and lets the user narrow them by region, posting type, work category, sort
 * order and keyword. The fields category, type, address, keyword and order hold the filters; each
 * final popup pick or search rewrites one, resets page to 1 and calls loadWorkList, which sends
 * them all and replaces the rows. The region tree and category config are downloaded once, cached
 * in MMKV as JSON and later parsed from the cache; their popups open only once that data is
 * loaded. Comma-joined addressFilter and categoryFilter keep the picked path so a reopened popup
 * marks it again.
 */
package cn.welbero.liangdibao.LightV2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

import app.api.FarmApi;
import app.helper.RetrofitFactory;
import app.ui.StatusBarHelper;

import cn.welbero.liangdibao.R;
import cn.welbero.liangdibao.LightV2.adapter.LightV2DiaLogTextAdapter;
import cn.welbero.liangdibao.LightV2.adapter.LightV2WorkListAdapter;
import cn.welbero.liangdibao.util.ApiGetChinaArea;
import cn.welbero.liangdibao.util.ApiGetLightV2Config;
import cn.welbero.liangdibao.util.ApiGetLightV2WorkList;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.tencent.mmkv.MMKV;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Serves as the click listener for the four filter-bar taps registered in onCreate; every other
 * listener in the class is an anonymous object.
 */
public class LightV2WorkListCategoryActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Reset to 1 whenever a filter or the keyword changes.
     */
    private int page = 1;
    /**
     * Text taken from the search box; it stays set after a search, so later filter picks still
     * send it.
     */
    private String keyword = "";
    /**
     * Comma-joined path of the picked region, such as "P,C,D", used only to restore the popup
     * selection and the filter-bar label; the request gets address instead.
     */
    private String addressFilter = "";
    /**
     * Category counterpart of addressFilter: either a single name or "main,sub", read when the
     * category popup opens; the request gets category instead.
     */
    private String categoryFilter = "";
    /**
     * A province whose name contains any of these gets an address without its city level; see
     * showDistricts.
     */
    private String[] municipalities = {"北京", "上海", "天津", "澳门", "香港", "重庆"};
    /**
     * Province list parsed from the cached JSON; index 0 of each non-empty level is an added
     * "whole parent" entry built by loadAreas.
     */
    private List<ApiGetChinaArea.DataBean> areaList;
    private PopupWindow addressPopup;
    private PopupWindow categoryPopup;
    /**
     * Index into areaList, shared by the province, city and district handlers so showDistricts
     * knows which province it is under.
     */
    private int selectedProvinceIndex;//省id
    /**
     * Index into the chosen province's cities; 0 is the whole-province entry, which has no
     * district list.
     */
    private int selectedCityIndex;//市id
    private int selectedAreaIndex;//区id
    /**
     * City name handed to the city adapter as its current value; filled from addressFilter when
     * the region popup opens.
     */
    private String selectedCity;
    /**
     * District name handed to the district adapter as its current value, filled from a three-part
     * addressFilter.
     */
    private String selectedDistrict;
    private RecyclerView cityList;
    private RecyclerView districtList;

    /**
     * Current main and sub names handed to the category adapters; getPopupWindowCategory1 clears
     * both and works them out again from categoryFilter.
     */
    private String selectedCategory = "";
    private String selectedSubcategory = "";
    private String selectedName;
    /**
     * Category config: each entry has a name and a list of subcategory values.
     */
    private List<ApiGetLightV2Config.DataBean.CategoryBean> categories;
    /**
     * Same order as categories with "全部工种" prepended, so categoryNames index i maps to categories
     * index i - 1.
     */
    private List<String> categoryNames;
    private RecyclerView subcategoryList;
    private ImageView addressIcon;
    private TextView addressText;
    private ImageView typeIcon;
    private TextView typeText;
    private ImageView categoryIcon;
    private TextView categoryText;
    private ImageView orderIcon;
    private TextView orderText;
    /**
     * All four filter popups drop down below this view.
     */
    private LinearLayout filterAnchor;
    /**
     * Rows shown by the list; loadWorkList clears and refills this same list object on each
     * successful response.
     */
    private List<ApiGetLightV2WorkList.DataBean> workList;

    private XRecyclerView recyclerView;
    private ConstraintLayout emptyLayout;
    private LightV2WorkListAdapter adapter;
    private Context appContext;
    private Activity activity;
    /**
     * Category value sent to the request: empty for all, a main name, or "main,sub".
     */
    private String category = "";
    /**
     * Sort label, one of the two sort-popup entries or empty; loadWorkList maps it to a code.
     */
    private String order = "";
    /**
     * Posting type sent to the request; empty means all types.
     */
    private String type = "";
    /**
     * Region sent to the request: level names joined with no separator, such as province + city +
     * district.
     */
    private String address = "";
    //widget
    private TextView titleText;
    //api
    private String apiToken;
    /**
     * MMKV store "measurement", holding the token and both JSON caches.
     */
    private MMKV mmkvStore;
    private Gson gson;

    // 从服务器获取省市区数据
    public void loadAreas() {
        // Downloads the region tree and reshapes it before caching: "全部区域" goes first, each
        // province gets a leading "全"+province city with a null district list, and each city's
        // districts get a leading "全"+city entry. Example: [{A, [{B, [C, D]}]}] becomes [{全部区域},
        // {A, [{全A}, {B, [全B, C, D]}]}]. Only areaList is filled; the address popup is not opened
        // here, so the user taps again to see it.
        Retrofit retrofitapi = RetrofitFactory.createRetrofit("https://measure.example", false);
        FarmApi apiService = retrofitapi.create(FarmApi.class);
        Call<ApiGetChinaArea> call = apiService.getChinaArea();
        call.enqueue(new Callback<ApiGetChinaArea>() {
            @Override
            public void onResponse(Call<ApiGetChinaArea> call, Response<ApiGetChinaArea> response) {
                // Only code 1 is used; another code or a failed call leaves areaList as it was.
                if (response.body() != null && response.body().getCode() == 1) {

                    areaList = new ArrayList<>();

                    areaList.clear();
                    List<ApiGetChinaArea.DataBean> data = new ArrayList<>();
                    data.clear();
                    for (int i = 0; i < response.body().getData().size(); i++) {
                        // "全部区域" is added on the first province, so an empty province list
                        // produces an empty result without it.
                        if (i == 0) {
                            data.add(new ApiGetChinaArea.DataBean("全部区域", null));
                        }
                        List<ApiGetChinaArea.DataBean.AreaBean> area = new ArrayList<>();
                        area.clear();
                        for (int j = 0; j < response.body().getData().get(i).getArea().size(); j++) {
                            // The whole-province entry carries a null district list, which is why
                            // showCities and getPopupWindowAddreess never open districts for city
                            // index 0.
                            if (j == 0) {
                                area.add(new ApiGetChinaArea.DataBean.AreaBean("全" + response.body().getData().get(i).getName(), null));
                            }
                            List<String> list = new ArrayList<>();
                            list.clear();
                            for (int k = 0; k < response.body().getData().get(i).getArea().get(j).getArea().size(); k++) {
                                // The whole-city entry is added before the first district, so a
                                // city with no districts gets an empty list and no whole-city row.
                                if (k == 0) {
                                    list.add("全" + response.body().getData().get(i).getArea().get(j).getName());
                                }
                                list.add(response.body().getData().get(i).getArea().get(j).getArea().get(k));
                            }
                            area.add(new ApiGetChinaArea.DataBean.AreaBean(response.body().getData().get(i).getArea().get(j).getName(), list));
                        }
                        data.add(new ApiGetChinaArea.DataBean(response.body().getData().get(i).getName(), area));
                    }


                    // 编码并存储
                    Gson gson = new Gson();
                    String dataJson = gson.toJson(data);
                    // Cached under "lightv2_getChinaArea"; onCreate reads this key and downloads
                    // only when it is empty.
                    mmkvStore.encode("lightv2_getChinaArea", dataJson);

                    // 重新解析为列表
                    Type type = new TypeToken<List<ApiGetChinaArea.DataBean>>() {
                    }.getType();
                    // areaList is parsed from the serialized JSON rather than taken from data, so
                    // it has the same shape a later start reads from the cache.
                    areaList = gson.fromJson(dataJson, type);


                }
            }

            @Override
            public void onFailure(Call<ApiGetChinaArea> call, Throwable t) {
            }
        });
    }


    /**
     * Downloads the category config, caches it under "getLightV2Config" and parses it back into
     * categories. As in the cached path of onCreate, a single-name categoryFilter is then resolved
     * into selectedCategory and selectedSubcategory; the category popup is not opened from here.
     */
    public void loadCategoryConfig() {
        Retrofit retrofitapi = RetrofitFactory.createRetrofit("https://measure.example", false);
        FarmApi apiService = retrofitapi.create(FarmApi.class);

        Call<ApiGetLightV2Config> call = apiService.getLightV2Config();
        call.enqueue(new Callback<ApiGetLightV2Config>() {
            @Override
            public void onResponse(Call<ApiGetLightV2Config> call, Response<ApiGetLightV2Config> response) {
                // Another code or a failed call leaves categories unchanged, so a later category
                // tap requests the config again.
                if (response.body() != null && response.body().getCode() == 1) {
                    List<ApiGetLightV2Config.DataBean.CategoryBean> category = new ArrayList<>();
                    for (int i = 0; i < response.body().getData().getCategory().size(); i++) {

                        category.add(response.body().getData().getCategory().get(i));
                    }

                    // 编码并存储
                    String jsonString = gson.toJson(category);
                    mmkvStore.encode("getLightV2Config", jsonString);


                    // 重新加载数据以验证
                    String loadedJson = mmkvStore.decodeString("getLightV2Config", "");
                    // Read back from MMKV so categories is parsed from exactly what the next start
                    // will load.
                    categories = gson.fromJson(loadedJson, new TypeToken<List<ApiGetLightV2Config.DataBean.CategoryBean>>() {
                    }.getType());


                    //如果分类参数中只有主分类，没有子分类的话，筛选主分类
                    if (!categoryFilter.contains(",") && !categoryFilter.equals("")) {

                        // A main-name match is tested before the values of that category; on a
                        // value match the parent's name becomes selectedCategory.
                        for (int i = 0; i < categories.size(); i++) {
                            if (categories.get(i).getName().equals(categoryFilter)) {
                                selectedCategory = categories.get(i).getName();
                                selectedSubcategory = "";
                                break;
                            } else {
                                for (int j = 0; j < categories.get(i).getValue().size(); j++) {
                                    if (categories.get(i).getValue().get(j).equals(categoryFilter)) {
                                        selectedCategory = categories.get(i).getName();
                                        selectedSubcategory = categories.get(i).getValue().get(j);
                                        // Unlike the cached path in onCreate, this callback leaves
                                        // category unchanged and shows the subcategory column
                                        // straight away if the category popup has been built.
                                        if (subcategoryList != null) {
                                            showSubcategories(i);
                                        }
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
     * Sets up the screen from intent extras, loads region and category data from cache or network,
     * fills the title and filter-bar labels from the starting filters, wires the list and search
     * box, and sends the first request. That first loadWorkList comes after emptyLayout and
     * recyclerView are found, which its callback uses.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarHelper statusBarHelper = new StatusBarHelper(this);
        statusBarHelper.setWhiteStatusBar();
        // ADJUST_PAN shifts the window instead of resizing it when the keyboard opens for the
        // search box.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.activity_lightv2_worklist_category);

        appContext = LightV2WorkListCategoryActivity.this;
        activity = LightV2WorkListCategoryActivity.this;
        workList = new ArrayList<>();
        // The token and both caches come from this store.
        mmkvStore = MMKV.mmkvWithID("measurement");
        //api
        apiToken = mmkvStore.decodeString("api_token", "");
        gson = new Gson(); // 初始化 Gson 对象


        //接收intent
        Intent intent = getIntent();
        // record_category and record_address go into the comma-joined restore strings, while
        // category and address are the values sent with the request.
        category = intent.getStringExtra("category");
        categoryFilter = intent.getStringExtra("record_category");
        type = intent.getStringExtra("type");
        address = intent.getStringExtra("address");
        addressFilter = intent.getStringExtra("record_address");
        String address_biaoti=intent.getStringExtra("address_biaoti");
        // int_type picks the title source below: 0 the search title, 1 address_biaoti, 2 type, 3
        // category, 4 order.
        order = intent.getStringExtra("order");
        //1地址，2类型，3分类
        int int_type = intent.getIntExtra("int_type", 0);


        // 从MMKV加载数据
        String json = mmkvStore.decodeString("lightv2_getChinaArea", "");
        // An empty cache starts a download; the address popup stays unavailable until it returns.
        if (json.equals("")) {
            loadAreas();
        } else {
            Type type = new TypeToken<List<ApiGetChinaArea.DataBean>>() {
            }.getType();
            areaList = gson.fromJson(json, type);
        }

        // 从MMKV加载数据
        String loadedJson = mmkvStore.decodeString("getLightV2Config", "");
        // categories must be filled before the category popup opens. Otherwise
        // getPopupWindowCategory1 asks for them again without opening it.
        if (loadedJson.equals("")) {
            loadCategoryConfig();
        } else {
            categories = gson.fromJson(loadedJson, new TypeToken<List<ApiGetLightV2Config.DataBean.CategoryBean>>() {
            }.getType());

            //如果分类参数中只有主分类，没有子分类的话，筛选主分类
            if (!categoryFilter.contains(",") && !categoryFilter.equals("")) {

                // Same resolution as in loadCategoryConfig, but here the result is also written to
                // category.
                for (int i = 0; i < categories.size(); i++) {
                    if (categories.get(i).getName().equals(categoryFilter)) {
                        selectedCategory = categories.get(i).getName();
                        selectedSubcategory = "";
                        break;
                    } else {
                        for (int j = 0; j < categories.get(i).getValue().size(); j++) {
                            if (categories.get(i).getValue().get(j).equals(categoryFilter)) {
                                selectedCategory = categories.get(i).getName();
                                selectedSubcategory = categories.get(i).getValue().get(j);
                                break;
                            }
                        }
                    }

                }
                // Example: filter "Y" that is a value of category "X" gives "X,Y"; a main-name
                // match "X" gives "X," because selectedSubcategory is empty.
                category = selectedCategory + "," + selectedSubcategory;
            }
        }


        emptyLayout = findViewById(R.id.empty_layout);

        ConstraintLayout backTap = findViewById(R.id.back_tap);
        backTap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        titleText=findViewById(R.id.alt_title_text);
        // For types 2 to 4 only the text after the last comma is shown: "X,Y" shows "Y", and "X,"
        // shows "X" because split drops trailing empty strings.
        if (int_type==0){
            titleText.setText("搜索");
        }else if (int_type==1){
            titleText.setText(address_biaoti);
        }else if (int_type==2){
            if (!type.equals("")){
                if (type.contains(",")){
                    String[] category_type=type.split(",");
                    String type_name=category_type[category_type.length-1];
                    titleText.setText(category_type[category_type.length-1]);
                }else{
                    String type_name=type;
                    titleText.setText(type);
                }
            }else{
                titleText.setText("全部类型");
            }

        }else if (int_type==3){
            if (!category.equals("")||!category.equals("") ){
                if (category.contains(",")){
                    String[] category_type=category.split(",");
                    String type_name=category_type[category_type.length-1];
                    titleText.setText(category_type[category_type.length-1]);
                }else{
                    String type_name=category;
                    titleText.setText(category);
                }
            }else{
                titleText.setText("全部工种");
            }

        }else if (int_type==4){
            // An empty order leaves the title text from the layout unchanged.
            if (!order.equals("")){
                if (order.contains(",")){
                    String[] category_type=order.split(",");
                    String type_name=category_type[category_type.length-1];
                    titleText.setText(category_type[category_type.length-1]);
                }else{
                    String type_name=order;
                    titleText.setText(order);
                }
            }
        }



        recyclerView = findViewById(R.id.v2_worklist_worklist_recyclerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(appContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // Pull-to-refresh reloads with the current filters; load-more only ends its indicator, so
        // no further page is requested.
        recyclerView.setPullRefreshEnabled(true);
        recyclerView.setLoadingMoreEnabled(true);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                loadWorkList();
                // The request is asynchronous, so this ends the pull indicator before the new rows
                // arrive.
                recyclerView.refreshComplete();
            }

            @Override
            public void onLoadMore() {
                recyclerView.loadMoreComplete();
            }
        });


        //加载需要的记录
        loadWorkList();




        //点击顶部筛选
        filterAnchor = findViewById(R.id.v2_worklist_filter_anchor);
        // All four taps go to onClick, which tells them apart by view id.
        RelativeLayout addressTap = findViewById(R.id.v2_worklist_filter_address_tap);
        addressTap.setOnClickListener(this);
        RelativeLayout typeTap = findViewById(R.id.v2_worklist_filter_type_tap);
        typeTap.setOnClickListener(this);
        RelativeLayout categoryTap = findViewById(R.id.v2_worklist_filter_category_tap);
        categoryTap.setOnClickListener(this);
        RelativeLayout orderTap = findViewById(R.id.v2_worklist_filter_order_tap);
        orderTap.setOnClickListener(this);


        //地址筛选
        addressText = findViewById(R.id.v2_worklist_filter_address_text);
        addressIcon = findViewById(R.id.v2_worklist_filter_address_icon);
        // The filter-bar label shows only the last part of the restored path, so "P,C,D" shows
        // "D"; with no filter the layout's default text stays.
        if (addressFilter.contains(",")) {
            String[] city = addressFilter.split(",");
            addressText.setText(city[city.length - 1]);
        } else {
            if (!addressFilter.equals("")) {
                addressText.setText(addressFilter);
            }
        }

        //类型筛选
        typeText = findViewById(R.id.v2_worklist_filter_type_text);
        typeIcon = findViewById(R.id.v2_worklist_filter_type_icon);
        // Type and order labels show the raw value, since neither holds a comma path.
        if (!type.equals("")) {
            typeText.setText(type);
        }

        //刷新筛选
        orderText = findViewById(R.id.v2_worklist_filter_order_text);
        orderIcon = findViewById(R.id.v2_worklist_filter_order_icon);
        if (!order.equals("")) {
            orderText.setText(order);
        }

        categoryText = findViewById(R.id.v2_worklist_filter_category_text);
        categoryIcon = findViewById(R.id.v2_worklist_filter_category_icon);

        // Same last-part rule as the address label.
        if (categoryFilter.contains(",")) {
            String[] categorys = categoryFilter.split(",");
            categoryText.setText(categorys[categorys.length - 1]);
        } else {
            if (!categoryFilter.equals("")) {
                categoryText.setText(categoryFilter);
            }
        }

        // Searching keeps all other filters and only adds the keyword.
        EditText editText = findViewById(R.id.v2_worklist_filter_category_search_edittext);
        TextView searchTap = findViewById(R.id.v2_worklist_filter_category_search_tap);
        searchTap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The keyboard is hidden before the check, so it closes even when nothing was
                // typed.
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                keyword = editText.getText().toString();
                // keyword was already overwritten above, so an empty box shows the toast and the
                // next filter load sends no keyword.
                if (keyword.equals("")) {
                    Toast.makeText(appContext, "请输入关键词", Toast.LENGTH_SHORT).show();
                } else {
                    titleText.setText("搜索");
                    page = 1;
                    loadWorkList();
                }

            }
        });


    }


    @Override
    public void onClick(View v) {
        // Each tap first greys all four labels and turns their arrows down, then marks the tapped
        // one blue with an up arrow and opens its popup.
        switch (v.getId()) {
            case R.id.v2_worklist_filter_address_tap:
                //重置其他筛选栏目的字体颜色和图标
                resetFilterColors();
                //设置筛选栏目的字体颜色和下拉图标
                addressText.setTextColor(Color.parseColor("#ff195ee1"));
                addressIcon.setImageResource(R.drawable.lightv2_rectangle_83_up_15x15);
                //弹出列表
                getPopupWindowAddreess(filterAnchor);
                break;
            case R.id.v2_worklist_filter_type_tap:
                resetFilterColors();
                typeText.setTextColor(Color.parseColor("#ff195ee1"));
                typeIcon.setImageResource(R.drawable.lightv2_rectangle_83_up_15x15);
                getPopupWindowType(filterAnchor);
                break;
            case R.id.v2_worklist_filter_order_tap:
                resetFilterColors();
                orderText.setTextColor(Color.parseColor("#ff195ee1"));
                orderIcon.setImageResource(R.drawable.lightv2_rectangle_83_up_15x15);
                getPopupWindowRefresh(filterAnchor);
                break;
            case R.id.v2_worklist_filter_category_tap:
                resetFilterColors();
                categoryText.setTextColor(Color.parseColor("#ff195ee1"));
                categoryIcon.setImageResource(R.drawable.lightv2_rectangle_83_up_15x15);
                getPopupWindowCategory1(filterAnchor);
                break;
        }
    }


    /**
     * Builds and shows the two-column category popup. The left column lists categoryNames; the
     * right column appears through showSubcategories when a category is tapped or when
     * categoryFilter already names one. Returns without a popup while categories is still null.
     */
    public void getPopupWindowCategory1(View anchor) {
        if (categories == null) {
            loadCategoryConfig();
            return;
        }
        // Cleared here and recomputed from categoryFilter below; if the filter matches nothing,
        // both stay empty.
        selectedCategory = "";
        selectedSubcategory = "";
        LayoutInflater inflater = (LayoutInflater)
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = inflater.inflate(R.layout.lightv2_worklist_category_poplist_view, null);
        // A new PopupWindow and view are built on every open; categoryPopup and subcategoryList
        // are fields because showSubcategories and its row handler reach them.
        categoryPopup = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        categoryPopup.setFocusable(true);
        categoryPopup.setOutsideTouchable(false);

        RecyclerView categoryRecyclerView = popupView.findViewById(R.id.worklist_category_popwinlist_recyclerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(appContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        categoryRecyclerView.setLayoutManager(layoutManager);

        subcategoryList = popupView.findViewById(R.id.worklist_category_popwinlist_recyclerview2);
        LinearLayoutManager layoutManager2 = new LinearLayoutManager(appContext);
        layoutManager2.setOrientation(LinearLayoutManager.VERTICAL);
        subcategoryList.setLayoutManager(layoutManager2);

        // The shared layout holds three lists; this popup uses only the first two.
        View recyclerView_3 = popupView.findViewById(R.id.worklist_category_popwinlist_recyclerview3);
        recyclerView_3.setVisibility(View.GONE);

        //取消、确定按钮
        View popupWindowCancelButton = popupView.findViewById(R.id.category_popwinlist_cancel_tap);
        // Both buttons only dismiss; a filter takes effect when a row is tapped, not on confirm.
        popupWindowCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 关闭PopupWindow
                categoryPopup.dismiss();
            }
        });
        View popupWindowSureButton = popupView.findViewById(R.id.category_popwinlist_sure_tap);
        popupWindowSureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 关闭PopupWindow
                categoryPopup.dismiss();
            }
        });


        // categoryNames is a field so showSubcategories can map an index back to the main name.
        if (categoryNames == null) {
            categoryNames = new ArrayList<>();
        }
        categoryNames.clear();
        // The leading "全部工种" entry shifts every category by one, hence the a - 1 and position - 1
        // below.
        categoryNames.add("全部工种");
        for (int i = 0; i < categories.size(); i++) {
            categoryNames.add(categories.get(i).getName());
        }

        //获取筛选条件
        if (categoryFilter.contains(",")) {
            // For "main,sub", a is the index of main in categoryNames, falling back to 0, the
            // "全部工种" row, when no name matches.
            String[] categoryArray = categoryFilter.split(",");

            int a = 0;
            for (int i = 0; i < categoryNames.size(); i++) {
                if (categoryNames.get(i).equals(categoryArray[0])) {
                    a = i;
                    break;
                }
            }
            selectedCategory = categoryNames.get(a);

            // Subcategory names are rebuilt in the same order showSubcategories uses, "全部"+main
            // first. Example: filter "X,Y" with X holding [Y, Z] gives a = 1, names [全部X, Y, Z], b
            // = 1, so "Y" becomes selectedSubcategory and showSubcategories(0) shows X's values.
            if (a > 0) {
                List<String> subcategoryNames = new ArrayList<>();
                subcategoryNames.clear();
                subcategoryNames.add("全部" + categories.get(a - 1).getName());
                for (int i = 0; i < categories.get(a - 1).getValue().size(); i++) {
                    subcategoryNames.add(categories.get(a - 1).getValue().get(i));
                }

                // b falls back to 0, the "全部" row, when the sub name is not found.
                int b = 0;
                for (int i = 0; i < subcategoryNames.size(); i++) {
                    if (subcategoryNames.get(i).equals(categoryArray[1])) {
                        b = i;
                        break;
                    }
                }
                selectedSubcategory = subcategoryNames.get(b);
                showSubcategories(a - 1);
            }
        } else {
            // A single name is either a main category or a subcategory value; a value match also
            // opens its parent's subcategory column.
            if (!categoryFilter.equals("")) {
                for (int i = 0; i < categories.size(); i++) {
                    if (categories.get(i).getName().equals(categoryFilter)) {
                        selectedCategory = categories.get(i).getName();
                        selectedSubcategory = "";
                        break;
                    } else {
                        for (int j = 0; j < categories.get(i).getValue().size(); j++) {
                            if (categories.get(i).getValue().get(j).equals(categoryFilter)) {
                                selectedCategory = categories.get(i).getName();
                                selectedSubcategory = categories.get(i).getValue().get(j);
                                showSubcategories(i);
                                break;
                            }
                        }
                    }

                }

            } else {
                // With no filter the left column marks "全部工种" and both category strings are
                // cleared.
                selectedCategory = "全部工种";
                category = "";
                categoryFilter = "";
            }
        }

        // selectedCategory is passed as the adapter's current value.
        LightV2DiaLogTextAdapter adapter_category = new LightV2DiaLogTextAdapter(appContext, categoryNames, selectedCategory, false);
        adapter_category.setItemHeight(44); // 设置项目高度
        adapter_category.setTextSizes(14, 12); // 设置字体大小
        adapter_category.setColors("#FF195EE1", "#FF333333"); // 设置颜色
        adapter_category.setBoldSelected(false); // 选中状态字体不加粗
        categoryRecyclerView.setAdapter(adapter_category);
        adapter_category.setOnItemClickListener(new LightV2DiaLogTextAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {

                adapter_category.notifyDataSetChanged();
                // Row 0 clears the category filter, hides the right column and reloads at once;
                // any other row only opens that category's subcategories, with position - 1
                // skipping past "全部工种".
                if (position == 0) {
                    category = "";
                    categoryFilter = "";
                    categoryText.setText("选择工种");
                    subcategoryList.setVisibility(View.GONE);
                    selectedSubcategory = "";

                    page = 1;
                    categoryPopup.dismiss();
                    selectedName = categoryNames.get(position);
                    titleText.setText(categoryNames.get(position));
                    loadWorkList();
                } else {
                    showSubcategories(position - 1);
                }
            }
        });

        popupView.setFocusable(true);
        popupView.setFocusableInTouchMode(true);

        // 将PopupWindow显示在按钮的下方
        categoryPopup.showAsDropDown(anchor);
    }

    /**
     * Fills the third column with the districts of city index city under selectedProvinceIndex,
     * which must already point at the right province. A district tap sets address, addressFilter,
     * the label and the title, then reloads and closes the popup.
     */
    public void showDistricts(int city) {
        districtList.setVisibility(View.VISIBLE);
        List<String> districts = new ArrayList<>();
        districts.clear();
        // Copied into a local list that the row handler below indexes by position.
        for (int i = 0; i < areaList.get(selectedProvinceIndex).getArea().get(city).getArea().size(); i++) {
            districts.add(areaList.get(selectedProvinceIndex).getArea().get(city).getArea().get(i));
        }
        LightV2DiaLogTextAdapter districtAdapter = new LightV2DiaLogTextAdapter(appContext, districts, selectedDistrict, false);
        districtAdapter.setItemHeight(44); // 设置项目高度
        districtAdapter.setTextSizes(12, 12); // 设置字体大小
        districtAdapter.setColors("#FF195EE1", "#FF333333"); // 设置颜色
        districtAdapter.setBoldSelected(false); // 选中状态字体不加粗
        districtList.setAdapter(districtAdapter);

        districtAdapter.setOnItemClickListener(new LightV2DiaLogTextAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                selectedAreaIndex = position;
                // Row 0 is the whole-city entry, so address stops at province + city; for a
                // province whose name contains a municipalities entry it is the province name
                // alone.
                if (position == 0) {
                    address = areaList.get(selectedProvinceIndex).getName() + areaList.get(selectedProvinceIndex).getArea().get(city).getName();
                    titleText.setText(areaList.get(selectedProvinceIndex).getArea().get(city).getName());

                    for (int i = 0; i < municipalities.length; i++) {
                        if (areaList.get(selectedProvinceIndex).getName().contains(municipalities[i])) {
                            address = areaList.get(selectedProvinceIndex).getName();
                            titleText.setText(areaList.get(selectedProvinceIndex).getName());
                            break;
                        }
                    }

                } else {
                    // Example: province "P", city "C", district "D" gives address "PCD"; if "P"
                    // contains a municipalities entry it is "PD" instead.
                    address = areaList.get(selectedProvinceIndex).getName() + areaList.get(selectedProvinceIndex).getArea().get(city).getName() + districts.get(position);
                    titleText.setText(districts.get(position));

                    for (int i = 0; i < municipalities.length; i++) {
                        if (areaList.get(selectedProvinceIndex).getName().contains(municipalities[i])) {
                            address = areaList.get(selectedProvinceIndex).getName() + districts.get(position);
                            titleText.setText(areaList.get(selectedProvinceIndex).getName());
                            break;
                        }
                    }

                }
                // addressFilter always keeps three parts, even for the whole-city row, as in
                // "P,C,全C", so getPopupWindowAddreess can reopen the district column.
                addressFilter = areaList.get(selectedProvinceIndex).getName() + "," + areaList.get(selectedProvinceIndex).getArea().get(city).getName() + "," + districts.get(position);
                page = 1;
                // The label always shows the tapped district row itself, while the title shows the
                // city, district or province name picked above.
                addressText.setText(districts.get(position));
                selectedName = districts.get(position);
                loadWorkList();
                districtAdapter.notifyDataSetChanged();
                addressPopup.dismiss();
            }
        });
    }

    /**
     * position indexes categories, not categoryNames. The right column lists "全部"+name followed by
     * that category's values, with selectedSubcategory marked; a tap sets category,
     * categoryFilter, the label and the title, then reloads and closes the popup.
     */
    public void showSubcategories(int position) {
        LightV2WorkListCategoryActivity.this.subcategoryList.setVisibility(View.VISIBLE);
        List<String> subcategories = new ArrayList<>();
        subcategories.clear();
        subcategories.add("全部" + categories.get(position).getName());
        for (int i = 0; i < categories.get(position).getValue().size(); i++) {
            subcategories.add(categories.get(position).getValue().get(i));
        }
        LightV2DiaLogTextAdapter adapter2 = new LightV2DiaLogTextAdapter(appContext, subcategories, selectedSubcategory, false);
        adapter2.setItemHeight(44); // 设置项目高度
        adapter2.setTextSizes(12, 12); // 设置字体大小
        adapter2.setColors("#FF195EE1", "#FF333333"); // 设置颜色
        adapter2.setBoldSelected(false); // 选中状态字体不加粗
        subcategoryList.setAdapter(adapter2);

        adapter2.setOnItemClickListener(new LightV2DiaLogTextAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position2) {

                // Row 0 filters by the main category only; any other row sends "main,sub".
                // position + 1 converts back to a categoryNames index.
                if (position2 == 0) {
                    category = categoryNames.get(position + 1);
                    titleText.setText(categoryNames.get(position + 1));
                } else {
                    category = categoryNames.get(position + 1) + "," + subcategories.get(position2);
                    titleText.setText(subcategories.get(position2));
                }
                // categoryFilter always has two parts, such as "X,全部X" for row 0, which
                // getPopupWindowCategory1 matches back to row 0 on the next open.
                categoryFilter = categoryNames.get(position + 1) + "," + subcategories.get(position2);
                categoryText.setText(subcategories.get(position2));

                adapter2.notifyDataSetChanged();
                page = 1;
                categoryPopup.dismiss();
                selectedName = subcategories.get(position2);
                loadWorkList();
            }
        });
    }

    /**
     * Builds the three-column region popup. It maps addressFilter back onto indexes and, for a
     * two- or three-part path, opens the city and district columns for it, then fills the province
     * column. Returns without a popup while areaList is still null.
     */
    public void getPopupWindowAddreess(View anchor) {
        if (areaList == null) {
            loadAreas();
            return;
        }
        LayoutInflater inflater = (LayoutInflater)
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = inflater.inflate(R.layout.lightv2_worklist_category_poplist_view, null);
        addressPopup = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        addressPopup.setFocusable(true);
        addressPopup.setOutsideTouchable(false);


        RecyclerView provinceList = popupView.findViewById(R.id.worklist_category_popwinlist_recyclerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(appContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        provinceList.setLayoutManager(layoutManager);

        cityList = popupView.findViewById(R.id.worklist_category_popwinlist_recyclerview2);
        LinearLayoutManager layoutManager2 = new LinearLayoutManager(appContext);
        layoutManager2.setOrientation(LinearLayoutManager.VERTICAL);
        cityList.setLayoutManager(layoutManager2);

        districtList = popupView.findViewById(R.id.worklist_category_popwinlist_recyclerview3);
        // INVISIBLE keeps the district column's space in the layout while it is empty.
        districtList.setVisibility(View.INVISIBLE);
        LinearLayoutManager layoutManager3 = new LinearLayoutManager(appContext);
        layoutManager3.setOrientation(LinearLayoutManager.VERTICAL);
        districtList.setLayoutManager(layoutManager3);


        //取消、确定按钮
        View popupWindowCancelButton = popupView.findViewById(R.id.category_popwinlist_cancel_tap);
        popupWindowCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 关闭PopupWindow
                addressPopup.dismiss();
            }
        });
        View popupWindowSureButton = popupView.findViewById(R.id.category_popwinlist_sure_tap);
        popupWindowSureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 关闭PopupWindow
                addressPopup.dismiss();
            }
        });


        // Parts are province, city and district in that order.
        String[] addressSplit = {};
        if (addressFilter != null && !addressFilter.equals("")) {
            addressSplit = addressFilter.split(",");
        }
        // Each miss resets the index to 0, so it ends at 0 unless a province name equals the
        // filter.
        if (addressSplit.length == 0) {

            for (int i = 0; i < areaList.size(); i++) {
                if (areaList.get(i).getName().equals(addressFilter)) {
                    selectedProvinceIndex = i;
                    break;
                } else {
                    selectedProvinceIndex = 0;
                }
            }
        }

        // Two parts: province and city, each falling back to index 0 when its name is not found.
        if (addressSplit.length == 2) {
            for (int i = 0; i < areaList.size(); i++) {
                if (areaList.get(i).getName().equals(addressSplit[0])) {
                    selectedProvinceIndex = i;
                    break;
                } else {
                    selectedProvinceIndex = 0;
                }
            }


            for (int i = 0; i < areaList.get(selectedProvinceIndex).getArea().size(); i++) {
                if (areaList.get(selectedProvinceIndex).getArea().get(i).getName().equals(addressSplit[1])) {
                    selectedCityIndex = i;
                    break;
                } else {
                    selectedCityIndex = 0;
                }
            }
            selectedCity = addressSplit[1];
            showCities(selectedProvinceIndex);
        }


        // Three parts add a district; the district column opens only for a real city, since index
        // 0 is the whole-province entry with no district list.
        if (addressSplit.length == 3) {
            for (int i = 0; i < areaList.size(); i++) {
                if (areaList.get(i).getName().equals(addressSplit[0])) {
                    selectedProvinceIndex = i;
                    break;
                } else {
                    selectedProvinceIndex = 0;
                }
            }
            for (int i = 0; i < areaList.get(selectedProvinceIndex).getArea().size(); i++) {
                if (areaList.get(selectedProvinceIndex).getArea().get(i).getName().equals(addressSplit[1])) {
                    selectedCityIndex = i;
                    break;
                } else {
                    selectedCityIndex = 0;
                }
            }
            int a = 0;
            for (int i = 0; selectedCityIndex > 0 && i < areaList.get(selectedProvinceIndex).getArea().get(selectedCityIndex).getArea().size(); i++) {
                if (areaList.get(selectedProvinceIndex).getArea().get(selectedCityIndex).getArea().get(i).equals(addressSplit[2])) {
                    a = i;
                    break;
                }
            }
            selectedCity = addressSplit[1];
            selectedDistrict = addressSplit[2];
            showCities(selectedProvinceIndex);
            if (selectedCityIndex > 0) {
                showDistricts(selectedCityIndex);
            }
        }

        // Names in areaList order, so row positions equal areaList indexes.
        List<String> provinceNames = new ArrayList<>();
        provinceNames.clear();
        for (int i = 0; i < areaList.size(); i++) {
            provinceNames.add(areaList.get(i).getName());
        }


        // The province at selectedProvinceIndex is passed as the adapter's current value.
        String currentValue_province = provinceNames.get(selectedProvinceIndex);
        LightV2DiaLogTextAdapter adapter_province = new LightV2DiaLogTextAdapter(appContext, provinceNames, currentValue_province, false);
        adapter_province.setItemHeight(44); // 设置项目高度
        adapter_province.setTextSizes(14, 14); // 设置字体大小
        adapter_province.setColors("#FF195EE1", "#FF333333"); // 设置颜色
        adapter_province.setBoldSelected(true); // 选中状态字体加粗
        provinceList.setAdapter(adapter_province);
        adapter_province.setOnItemClickListener(new LightV2DiaLogTextAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {

                selectedProvinceIndex = position;

                // Row 0 is "全部区域": it clears both address strings, resets the label and reloads.
                // Other rows only open that province's cities and hide any district column left
                // from an earlier province.
                if (position == 0) {
                    address = "";
                    addressFilter = "";
                    addressText.setText("选择区域");
                    addressPopup.dismiss();

                    page = 1;
                    selectedName = provinceNames.get(position);
                    titleText.setText(provinceNames.get(position));
                    loadWorkList();
                } else {
                    adapter_province.notifyDataSetChanged();
                    cityList.setVisibility(View.VISIBLE);
                    districtList.setVisibility(View.INVISIBLE);
                    showCities(position);
                }

            }
        });


        // 使弹窗内容可获取焦点
        popupView.setFocusable(true);
        popupView.setFocusableInTouchMode(true);

        // 将PopupWindow显示在按钮的下方
        addressPopup.showAsDropDown(anchor);
    }

    /**
     * Puts all four filter-bar labels back to grey with down arrows.
     */
    public void resetFilterColors() {
        addressText.setTextColor(Color.parseColor("#ff666666"));
        addressIcon.setImageResource(R.drawable.lightv2_rectangle_83_down_15x15);
        typeText.setTextColor(Color.parseColor("#ff666666"));
        typeIcon.setImageResource(R.drawable.lightv2_rectangle_83_down_15x15);
        categoryText.setTextColor(Color.parseColor("#ff666666"));
        categoryIcon.setImageResource(R.drawable.lightv2_rectangle_83_down_15x15);
        orderText.setTextColor(Color.parseColor("#ff666666"));
        orderIcon.setImageResource(R.drawable.lightv2_rectangle_83_down_15x15);
    }

    /**
     * Fills the second column with the cities of province index province, marking selectedCity.
     * Row 0, the whole province, applies the filter at once; other rows open the district column.
     */
    public void showCities(int province) {
        cityList.setVisibility(View.VISIBLE);
        List<String> cities = new ArrayList<>();
        cities.clear();
        for (int i = 0; i < areaList.get(province).getArea().size(); i++) {
            cities.add(areaList.get(province).getArea().get(i).getName());
        }
        LightV2DiaLogTextAdapter cityAdapter = new LightV2DiaLogTextAdapter(appContext, cities, selectedCity, false);
        cityAdapter.setItemHeight(44); // 设置项目高度
        cityAdapter.setTextSizes(12, 12); // 设置字体大小
        cityAdapter.setColors("#FF195EE1", "#FF333333"); // 设置颜色
        cityAdapter.setBoldSelected(false); // 选中状态字体不加粗
        cityList.setAdapter(cityAdapter);

        cityAdapter.setOnItemClickListener(new LightV2DiaLogTextAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {

                cityAdapter.notifyDataSetChanged();

                selectedCityIndex = position;

                // address reads selectedProvinceIndex while addressFilter reads province; every
                // caller passes selectedProvinceIndex as province, so both name the same one.
                // Example: province "P" gives address "P" and addressFilter "P,全P".
                if (position == 0) {
                    address = areaList.get(selectedProvinceIndex).getName();
                    addressFilter = areaList.get(province).getName() + "," + cities.get(position);
                    addressText.setText(cities.get(position));
                    addressPopup.dismiss();
                    page = 1;
                    selectedName = cities.get(position);
                    titleText.setText(areaList.get(selectedProvinceIndex).getName());
                    loadWorkList();
                } else {
                    // showDistricts takes the province from selectedProvinceIndex and the city
                    // from this position.
                    districtList.setVisibility(View.VISIBLE);
                    showDistricts(position);
                }


            }
        });

    }


    /**
     * Shows a one-column popup with the two sort choices; a pick sets order, updates the label and
     * title, reloads and closes. There is no row for no sort, so once set, order only switches
     * between the two.
     */
    public void getPopupWindowRefresh(View anchor) {
        // 初始化PopupWindow
        LayoutInflater inflater = (LayoutInflater)
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = inflater.inflate(R.layout.lightv2_worklist_category_poplist_view, null);
        PopupWindow popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(false);


        //配置RecyclerView数据
        RecyclerView recyclerView_refresh = popupView.findViewById(R.id.worklist_category_popwinlist_recyclerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(appContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView_refresh.setLayoutManager(layoutManager);

        View recyclerView_2 = popupView.findViewById(R.id.worklist_category_popwinlist_recyclerview2);
        recyclerView_2.setVisibility(View.GONE);
        View recyclerView_3 = popupView.findViewById(R.id.worklist_category_popwinlist_recyclerview3);
        recyclerView_3.setVisibility(View.GONE);


        //取消、确定按钮
        View popupWindowCancelButton = popupView.findViewById(R.id.category_popwinlist_cancel_tap);
        popupWindowCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 关闭PopupWindow
                popupWindow.dismiss();
            }
        });
        View popupWindowSureButton = popupView.findViewById(R.id.category_popwinlist_sure_tap);
        popupWindowSureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 关闭PopupWindow
                popupWindow.dismiss();
            }
        });


        //获取 order 筛选条件
        String savedSortBy = order;
        // These labels are the exact strings loadWorkList maps to the codes "1" and "2".
        List<String> timeTypeList = new ArrayList<>();
        timeTypeList.add("最新刷新");
        timeTypeList.add("最新发布");

        // 设置适配器
        LightV2DiaLogTextAdapter adapter = new LightV2DiaLogTextAdapter(appContext, timeTypeList, savedSortBy, true);
        adapter.setItemHeight(44); // 设置项目高度
        adapter.setTextSizes(14, 12); // 设置字体大小
        adapter.setColors("#FF195EE1", "#FF333333"); // 设置颜色
        adapter.setBoldSelected(true); // 选中状态字体加粗
        recyclerView_refresh.setAdapter(adapter);
        adapter.setOnItemClickListener(new LightV2DiaLogTextAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {

                adapter.notifyDataSetChanged();
                order = timeTypeList.get(position);
                page = 1;
                orderText.setText(timeTypeList.get(position));
                selectedName = timeTypeList.get(position);
                titleText.setText(timeTypeList.get(position));
                loadWorkList();
                popupWindow.dismiss();
            }
        });


        // 使弹窗内容可获取焦点
        popupView.setFocusable(true);
        popupView.setFocusableInTouchMode(true);

        // 将PopupWindow显示在anchor的下方
        popupWindow.showAsDropDown(anchor);

    }


    //获取择业类型的pop
    public void getPopupWindowType(View anchor) {
        // 初始化PopupWindow
        LayoutInflater inflater = (LayoutInflater)
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Same popup setup as the sort popup, with only the first list shown.
        View popupView = inflater.inflate(R.layout.lightv2_worklist_category_poplist_view, null);
        PopupWindow popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(false);


        //视图配置
        RecyclerView recyclerView_type = popupView.findViewById(R.id.worklist_category_popwinlist_recyclerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(appContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView_type.setLayoutManager(layoutManager);

        View recyclerView_2 = popupView.findViewById(R.id.worklist_category_popwinlist_recyclerview2);
        recyclerView_2.setVisibility(View.GONE);
        View recyclerView_3 = popupView.findViewById(R.id.worklist_category_popwinlist_recyclerview3);
        recyclerView_3.setVisibility(View.GONE);


        //取消、确定按钮
        View popupWindowCancelButton = popupView.findViewById(R.id.category_popwinlist_cancel_tap);
        popupWindowCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 关闭PopupWindow
                popupWindow.dismiss();
            }
        });
        View popupWindowSureButton = popupView.findViewById(R.id.category_popwinlist_sure_tap);
        popupWindowSureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 关闭PopupWindow
                popupWindow.dismiss();
            }
        });


        //获取数据
        List<String> timeTypeList = new ArrayList<>();
        timeTypeList.add("全部类型");
        timeTypeList.add("农机");
        timeTypeList.add("机手");
        timeTypeList.add("普工");

        // An empty type is marked on the "全部类型" row.
        String savedSortByName = type;
        if (savedSortByName.equals("")) {
            savedSortByName = "全部类型";
        }

        // 设置适配器
        LightV2DiaLogTextAdapter adapter = new LightV2DiaLogTextAdapter(appContext, timeTypeList, savedSortByName, true);
        adapter.setItemHeight(44); // 设置项目高度
        adapter.setTextSizes(14, 12); // 设置字体大小
        adapter.setColors("#FF195EE1", "#FF333333"); // 设置颜色
        adapter.setBoldSelected(true); // 选中状态字体加粗
        recyclerView_type.setAdapter(adapter);
        adapter.setOnItemClickListener(new LightV2DiaLogTextAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {

                // Row 0 stores an empty type, so the request asks for all types while the label
                // shows the row's text.
                if (position == 0) {
                    type = "";
                } else {
                    type = timeTypeList.get(position);
                }

                typeText.setText(timeTypeList.get(position));
                adapter.notifyDataSetChanged();
                page = 1;
                selectedName = timeTypeList.get(position);
                titleText.setText(timeTypeList.get(position));
                loadWorkList();
                popupWindow.dismiss();
            }
        });

        // 使弹窗内容可获取焦点
        popupView.setFocusable(true);
        popupView.setFocusableInTouchMode(true);

        // 将PopupWindow显示在anchor的下方
        popupWindow.showAsDropDown(anchor);

    }


    //加载列表
    public void loadWorkList() {

        // Sends the current filters and replaces the whole list with the response; results are
        // never appended.
        Retrofit retrofitapi = RetrofitFactory.createRetrofit("https://measure.example", false);
        FarmApi apiService = retrofitapi.create(FarmApi.class);
        String orderstr;
        // Sort label to request code: "最新刷新" gives "1", "最新发布" gives "2", anything else, including
        // empty, gives "".
        if (order.equals("最新刷新")) {
            orderstr = "1";
        } else if (order.equals("最新发布")) {
            orderstr = "2";
        } else {
            orderstr = "";
        }
        String page_str = String.valueOf(page);

        // Arguments go in this order: token, category, type, address, keyword, sort code and a
        // fixed "0".
        Call<ApiGetLightV2WorkList> call = apiService.getLightV2WorkList(apiToken, category, type, address, keyword,
                orderstr, "0");
        call.enqueue(new Callback<ApiGetLightV2WorkList>() {
            @Override
            public void onResponse(Call<ApiGetLightV2WorkList> call, Response<ApiGetLightV2WorkList> response) {
                // Only code 1 updates the screen; other codes and failed calls keep the previous
                // rows.
                if (response.body() != null && response.body().getCode() == 1) {

                    workList.clear();
                    for (int i = 0; i < response.body().getData().size(); i++) {
                        workList.add(response.body().getData().get(i));
                    }

                    // Either way no more pages are offered; an empty result swaps the list for the
                    // empty layout.
                    if (workList.size() > 0) {
                        emptyLayout.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                        recyclerView.setFootViewText("", "我是有底线的");
                        recyclerView.setNoMore(true);
                    } else {
                        recyclerView.setVisibility(View.GONE);
                        emptyLayout.setVisibility(View.VISIBLE);
                        recyclerView.setFootViewText("", "我是无底线的");
                        recyclerView.setNoMore(true);
                    }


                    Calendar calendar = Calendar.getInstance();
                    Date now = new Date();
                    calendar.setTime(now);


                    // The adapter is created on the first successful response and reused
                    // afterwards; each response hands it the current time in milliseconds.
                    if (adapter == null) {
                        adapter = new LightV2WorkListAdapter(appContext, workList);
                        adapter.setCurrentTime(now.getTime());
                        recyclerView.setAdapter(adapter);
                    } else {
                        adapter.setCurrentTime(now.getTime());
                        adapter.notifyDataSetChanged();
                    }

                    // The listener is set again on every response; a tap opens
                    // LightV2WorkInfoActivity with the posting id from workList and an empty is_me
                    // extra.
                    adapter.setItemClickListener(new LightV2WorkListAdapter.ItemClickListener() {
                        @Override
                        public void onItemClick(int position) {
                            Intent intent = new Intent(appContext, LightV2WorkInfoActivity.class);
                            intent.putExtra("id", workList.get(position).getId());
                            intent.putExtra("is_me", "");
                            startActivity(intent);
                        }
                    });

                }
            }

            @Override
            public void onFailure(Call<ApiGetLightV2WorkList> call, Throwable t) {

            }
        });
    }
}
