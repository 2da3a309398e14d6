/*
 * Shows a paged, filterable product list backed by a remote FarmApi endpoint. On creation it asks
 * the server for the category and brand trees, which are only stored as JSON in an MMKV cache,
 * reads the starting filters from the launching Intent, and requests the first page. The filter
 * fields (category ids, brandId, sortOrder, searchKeyword) and the paging cursor lastProductId are
 * shared state: the search button, the three filter popups and pull-to-refresh all change them and
 * then call resetAndReload, which clears the products list and runs fetchProducts. The category
 * and brand popups are built from the cached JSON, so they depend on the two earlier loads having
 * succeeded.
 */
package cn.welbero.liangdibao.NJWorld;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.brand.ui.BrandGridAdapter;
import app.api.FarmApi;
import app.helper.ActivityReporter;
import app.helper.RetrofitFactory;
import app.ui.StatusBarHelper;

import cn.welbero.liangdibao.R;
import cn.welbero.liangdibao.NJWorld.adapter.AgriculturalOrganizationBrandListTextAdapter;
import cn.welbero.liangdibao.NJWorld.adapter.AgriculturalOrganizationImageTextAdapter;
import cn.welbero.liangdibao.NJWorld.adapter.NJProductCategoryAdapter;
import cn.welbero.liangdibao.NJWorld.adapter.NJProductSequencingAdapter;
import cn.welbero.liangdibao.util.ApiGetNJProductBrand;
import cn.welbero.liangdibao.util.ApiGetNJProductCategory;
import cn.welbero.liangdibao.util.ApiGetNJProductHome;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.tencent.mmkv.MMKV;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Implements View.OnClickListener so that a single onClick method handles the search button and
 * the brand, category and sort headers in the filter bar.
 */
public class NJProductListActivity extends AppCompatActivity implements View.OnClickListener {

    //screenHeight 屏幕真实高度
    public int screenHeight;


    //通用context
    public Context context = this;
    //通用activity
    public Activity activity = this;


    //一级分类id
    public String category1Id = "";
    //二级分类id
    public String category2Id = "";
    //多品牌用”，“连接
    public String brandId = "";
    //排序，综合排序为空，其余传选项位置
    public String sortOrder = "";
    //分页参数，第一页为空，第二页传第一页最后一条数据的id
    public String lastProductId = "";
    //搜索关键字
    public String searchKeyword = "";

    //商品列表
    public List<ApiGetNJProductHome.DataBean> products = new ArrayList();
    //商品适配列表
    public AgriculturalOrganizationImageTextAdapter productAdapter;
    //商品分类列表
    public List<ApiGetNJProductCategory> categories = new ArrayList();
    //二级分类
    public List<ApiGetNJProductCategory> subCategories = new ArrayList();
    //商品分类适配
    public NJProductCategoryAdapter categoryAdapter;
    /**
     * Second-level category adapter. It is created on the first primary selection and then reused,
     * with resetSelection called whenever a different primary category fills subCategories.
     */
    public NJProductCategoryAdapter subCategoryAdapter;

    //MMKV缓存
    public MMKV cache;
    //gson实例
    public Gson gson;

    //搜索输入框
    public EditText searchEditText;
    //搜索框按钮
    public TextView searchButton;
    /**
     * Filter bar row. All three popups drop down under this view, whichever header was tapped.
     */
    public LinearLayout filterBar;
    //商品列表控件
    public XRecyclerView productList;
    //品牌文字
    public TextView brandLabel;
    //品牌图标
    public ImageView brandArrow;
    //排序图标
    public ImageView orderArrow;
    //全部分类文字
    public TextView allCategoriesLabel;
    //全部分类图标
    public ImageView allCategoriesArrow;
    //一级分类
    public RecyclerView categoryRecyclerView;
    //二级分类
    public RecyclerView subCategoryRecyclerView;
    //无数据时显示
    public RelativeLayout emptyView;
    //分类弹窗
    public PopupWindow categoryPopup;
    //当前主分类名称
    public String categoryName;

    /**
     * The order matters: the views used by fetchProducts (searchEditText, emptyView, productList)
     * are looked up before the first resetAndReload at the end of this method.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new StatusBarHelper(activity).setWhiteStatusBar();
        setContentView(R.layout.fragment_nj_category_sub);

        // Named MMKV store shared by the load methods and the popups. It holds the two JSON
        // strings under the keys "getNJProductCategory" and "getNJProductBrand".
        cache = MMKV.mmkvWithID("measurement");

        gson = new Gson();

        //获取屏幕真实高度
        WindowManager wm = getWindow().getWindowManager();
        // getRealSize includes the system bars, so screenHeight is the full display height. The
        // popups use it to size their list areas.
        Point outSize = new Point();
        wm.getDefaultDisplay().getRealSize(outSize);
        screenHeight = outSize.y;


        Intent intent = getIntent();
        // getStringExtra returns null for any extra the caller did not put. fetchProducts turns
        // the null ids and brandId into "" before they are sent.
        category1Id = intent.getStringExtra("category_1_id");
        category2Id = intent.getStringExtra("category_2_id");
        String category_text = intent.getStringExtra("category_text");
        brandId = intent.getStringExtra("brand_id");
        String brand_text = intent.getStringExtra("brand_text");
        // An optional keyword from the caller. fetchProducts copies it into the search box on
        // every request.
        searchKeyword = intent.getStringExtra("category_sousuo_name");

        ConstraintLayout left_image = findViewById(R.id.left_image);
        left_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        searchEditText = findViewById(R.id.order_search_edittext);
        emptyView = findViewById(R.id.empty_vessel);

        //首先禁用输入框输入空格
        searchEditText.setFilters(new InputFilter[]{
                new SpaceInputFilter()
        });

        searchButton = findViewById(R.id.proxy_search_button);
        searchButton.setOnClickListener(this);

        // Both calls are asynchronous and only fill the cache. A popup opened before its response
        // has been stored has no cached JSON to build from.
        loadCategories();
        loadBrands();

        filterBar = findViewById(R.id.nfilter_bar);

        productList = findViewById(R.id.product_list);
        // 禁用嵌套滚动
        productList.setNestedScrollingEnabled(false);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        productList.setLayoutManager(linearLayoutManager);

        //设置加载更多样式
        productList.setLoadingMoreProgressStyle(4);
        // 是否启用下拉刷新功能
        productList.setPullRefreshEnabled(true);
        // 是否启用上拉加载功能
        productList.setLoadingMoreEnabled(true);
        //xrecyclerview 添加加载事件
        productList.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onLoadMore() {
                //拉到底加载更多
                productList.loadMoreComplete();
                // Paging cursor: the id of the last product already shown is sent as
                // lastProductId, and fetchProducts appends the new page to products. This reads
                // the last element, so it needs at least one loaded product.
                lastProductId = products.get(products.size() - 1).getId();
                fetchProducts();
            }

            @Override
            public void onRefresh() {
                //从上刷新
                lastProductId = "";
                // A refresh clears the cursor and restarts from the first page with the current
                // filters. resetAndReload also clears the list.
                productList.refreshComplete();
                resetAndReload();
            }
        });

        //品牌
        LinearLayout brand_layout = findViewById(R.id.nbrand_layout);
        //品牌
        brand_layout.setOnClickListener(this);

        //全部分类
        LinearLayout category_layout = findViewById(R.id.nall_categories);
        //全部分类
        category_layout.setOnClickListener(this);
        orderArrow = findViewById(R.id.norder_arrow);

        LinearLayout order_layout = findViewById(R.id.norder_layout);//排序
        //默认综合排序
        order_layout.setOnClickListener(this);
        allCategoriesArrow = findViewById(R.id.nall_categories_arrow);//全部分类图标
        allCategoriesLabel = findViewById(R.id.nall_categories_label);//全部分类文字
        // The category and brand labels are replaced only when the caller passed non-empty text.
        // Otherwise the text from the layout stays.
        if (!(category_text == null || category_text.equals(""))) {
            allCategoriesLabel.setText(category_text);
        }
        brandArrow = findViewById(R.id.nbrand_arrow);//品牌分类图标
        brandLabel = findViewById(R.id.nbrand_label);//品牌分类文字
        if (!(brand_text == null || brand_text.equals(""))) {
            brandLabel.setText(brand_text);
        }
        // First page request, using whatever filters came from the Intent.
        resetAndReload();

        ActivityReporter.reportActivity(activity);

    }


    /**
     * Single entry point for every filter change. It empties products in place, so the adapter
     * that holds this same list sees the change, and it resets the cursor so that fetchProducts
     * asks for the first page.
     */
    public void resetAndReload(){
        if (products != null) {
            lastProductId = "";
            products.clear();
        }
        fetchProducts();
    }
    public void loadBrands(){
        // Fetches the brand tree. Only a response whose code is 1 overwrites the cached JSON.
        // Other codes and network failures leave the previous cache in place.
        Retrofit retrofit = RetrofitFactory.createRetrofit("https://api.example", false);
        FarmApi apiService = retrofit.create(FarmApi.class);
        Call<ApiGetNJProductBrand> call = apiService.getNjProductBrands();
        call.enqueue(new Callback<ApiGetNJProductBrand>() {
            @Override
            public void onResponse(Call<ApiGetNJProductBrand> call, Response<ApiGetNJProductBrand> response) {
                // Code 1 is the success code checked by all three requests in this class.
                if (response.body().getCode() == 1) {
                    List<ApiGetNJProductBrand.DataBean> data = response.body().getData();
                    String jsonBrand = gson.toJson(data);
                    cache.encode("getNJProductBrand", jsonBrand);
                }

            }

            @Override
            public void onFailure(Call<ApiGetNJProductBrand> call, Throwable t) {
            }
        });

    }

    /**
     * Fetches the category tree and caches it as JSON under "getNJProductCategory".
     * initCategoryList later rebuilds the two popup lists from this string.
     */
    public void loadCategories(){
        Retrofit retrofit = RetrofitFactory.createRetrofit("https://api.example", false);
        FarmApi apiService = retrofit.create(FarmApi.class);
        Call<ApiGetNJProductCategory> call = apiService.getNjProductCategories();
        call.enqueue(new Callback<ApiGetNJProductCategory>() {
            @Override
            public void onResponse(Call<ApiGetNJProductCategory> call, Response<ApiGetNJProductCategory> response) {
                if (response.body().getCode() == 1) {
                    List<Boolean> cachedList = new ArrayList<>();

                    List<ApiGetNJProductCategory.DataBean> data = response.body().getData();

                    String jsonData = gson.toJson(data);
                    cache.encode("getNJProductCategory", jsonData);


                }

            }

            @Override
            public void onFailure(Call<ApiGetNJProductCategory> call, Throwable t) {
            }
        });

    }

    /**
     * Sends the current filter state and appends the returned page to products. The same adapter
     * instance stays bound to productList across all calls.
     */
    public void fetchProducts(){

        //搜索框的数值
        if (searchKeyword == null) {
            searchKeyword = "";
        } else {
            // The keyword is echoed into the box and the cursor is placed at the end of the
            // trimmed text. The soft keyboard is then hidden so the results are visible after a
            // search.
            searchEditText.setText(searchKeyword);
            // 光标默认显示到最后
            searchEditText.setSelection(searchEditText.getText().toString().trim().length());
            InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
            //隐藏键盘
            imm.hideSoftInputFromWindow(this.getWindow().getDecorView().getWindowToken(), 0);
        }

        // Filters that came from absent Intent extras are null here. They are normalised to "" so
        // the request always carries a string.
        if (category1Id == null) {
            category1Id = "";
        }
        if (category2Id == null) {
            category2Id = "";
        }
        if (brandId == null) {
            brandId = "";
        }


        Retrofit retrofit = RetrofitFactory.createRetrofit("https://api.example", false);
        FarmApi apiService = retrofit.create(FarmApi.class);
        // Argument order is keyword, brand list, first-level id, second-level id, sort and cursor.
        // An empty sortOrder selects the default order, and an empty lastProductId requests the
        // first page.
        Call<ApiGetNJProductHome> call = apiService.getNjProductList(searchKeyword, brandId, category1Id, category2Id, sortOrder, lastProductId);
        call.enqueue(new Callback<ApiGetNJProductHome>() {
            @Override
            public void onResponse(Call<ApiGetNJProductHome> call, Response<ApiGetNJProductHome> response) {
                //有数据
                if (response.body().getCode() == 1) {

                    emptyView.setVisibility(View.GONE);

                    // Results are appended, never replaced. Replacement happens only because
                    // resetAndReload cleared the list beforehand.
                    for (int i = 0; i < response.body().getData().size(); i++) {
                        products.add(response.body().getData().get(i));
                    }

                    // A page shorter than 20 items is treated as the last one. For example, 13
                    // returned items set the end-of-list footer text and switch load-more off.
                    if (response.body().getData().size() < 20) {
                        productList.setFootViewText("", "我是有底线的");
                        productList.setNoMore(true);
                    }

                    // The adapter wraps the products list itself, so later pages only need
                    // notifyDataSetChanged.
                    if (productAdapter == null) {
                        productAdapter = new AgriculturalOrganizationImageTextAdapter(context, products);
                        productList.setAdapter(productAdapter);
                    } else {
                        productAdapter.notifyDataSetChanged();
                    }

                    // The click listener is attached again after each response. The position
                    // indexes straight into products, and the product id is passed to
                    // NJProductActivity as "id".
                    productAdapter.setOnItemClickListener(new AgriculturalOrganizationImageTextAdapter.OnProductClickListener() {
                        @Override
                        public void onItemClick(int position) {
                            Intent intent = new Intent(context, NJProductActivity.class);
                            intent.putExtra("id", products.get(position).getId());

                            startActivity(intent);
                        }
                    });


                } else {

                    //没有数据显示空页
                    emptyView.setVisibility(View.VISIBLE);
                    // A non-success code is treated as "no results": the list is emptied and the
                    // empty view is shown, whatever was loaded before.
                    products.clear();
                    if (productAdapter == null) {
                        productAdapter = new AgriculturalOrganizationImageTextAdapter(context, products);
                        productList.setAdapter(productAdapter);
                    } else {
                        productAdapter.notifyDataSetChanged();
                    }

                }
            }

            // Network failures are ignored, and the list keeps its current contents.
            @Override
            public void onFailure(Call<ApiGetNJProductHome> call, Throwable t) {
            }
        });

    }


    /**
     * Used on the search box to block typed spaces.
     */
    public class SpaceInputFilter implements InputFilter {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // The source equals " " only when the inserted text is exactly one space. Returning ""
            // drops it, and returning null keeps the input as it was entered.
            if (source.equals(" ")) { // 检测输入内容是否为空格
                return ""; // 屏蔽掉空格
            }
            return null; // 其他内容正常显示
        }
    }
    /**
     * Rebuilds the first-level list from the cached JSON and wires the two-level selection. The
     * listeners write category1Id and category2Id, update the header label, reload and close
     * categoryPopup.
     */
    public void initCategoryList() {

        String jsonData = cache.decodeString("getNJProductCategory", "");
        List<ApiGetNJProductCategory.DataBean> cachedList = gson.fromJson(jsonData, new TypeToken<List<ApiGetNJProductCategory.DataBean>>() {
        }.getType());
        categories.clear();
        // Index 0 is a synthetic "全部分类" entry. Adapter position p therefore maps to cachedList
        // index p - 1.
        categories.add(new ApiGetNJProductCategory("", "全部分类"));

        for (int i = 0; i < cachedList.size(); i++) {
            String id = cachedList.get(i).getId();
            String name = cachedList.get(i).getName();
            categories.add(new ApiGetNJProductCategory(id, name));
        }


        // The adapter survives between popups, but each popup inflates a new RecyclerView. That is
        // why setAdapter below runs every time.
        if (categoryAdapter == null) {
            categoryAdapter = new NJProductCategoryAdapter(context, categories, 1);
        } else {
            categoryAdapter.notifyDataSetChanged();
        }


        categoryRecyclerView.setAdapter(categoryAdapter);
        //一级监听
        categoryAdapter.setCategoryListener(new NJProductCategoryAdapter.OnCategoryClickListener() {
            @Override
            public void onCategorySelected(int position) {
                // Choosing the synthetic first entry clears both category filters and reloads
                // right away, without showing second-level items.
                if (position == 0) {
                    category1Id = "";
                    category2Id = "";
                    allCategoriesLabel.setText(categories.get(position).getName());
                    resetAndReload();
                    categoryPopup.dismiss();
                    return;
                }

                categoryName = categories.get(position).getName();
                subCategories.clear();
                // The first second-level entry "全部" carries the parent's id, so choosing it
                // filters by the whole first-level category.
                subCategories.add(new ApiGetNJProductCategory(categories.get(position).getId(), "全部"));
                // This shows the offset from the synthetic entry: tapping position 3 reads the
                // children of cachedList index 2.
                for (int i = 0; i < cachedList.get(position - 1).getSub().size(); i++) {
                    String id = cachedList.get(position - 1).getSub().get(i).getId();
                    String name = cachedList.get(position - 1).getSub().get(i).getName();
                    subCategories.add(new ApiGetNJProductCategory(id, name));
                }

                if (subCategoryAdapter == null) {
                    //二级适配
                    subCategoryAdapter = new NJProductCategoryAdapter(context, subCategories, 2);
                } else {
                    // The shared adapter receives the new list through resetSelection before
                    // notifying, so the selection state follows the newly filled list.
                    subCategoryAdapter.resetSelection(subCategories);
                    subCategoryAdapter.notifyDataSetChanged();
                }

                subCategoryRecyclerView.setAdapter(subCategoryAdapter);

                //二级监听
                subCategoryAdapter.setSecondaryListener(new NJProductCategoryAdapter.OnCategoryClickListener() {
                    @Override
                    public void onCategorySelected(int position) {
                        // Position 0 filters by the parent (category1Id set, category2Id cleared)
                        // and restores the parent's name from categoryName. Any other position
                        // filters by the child only, with category1Id cleared.
                        if (position == 0) {
                            category1Id = subCategories.get(position).getId();
                            category2Id = "";
                            allCategoriesLabel.setText(categoryName);
                        } else {
                            category1Id = "";
                            category2Id = subCategories.get(position).getId();
                            allCategoriesLabel.setText(subCategories.get(position).getName());
                        }
                        resetAndReload();
                        categoryPopup.dismiss();
                    }
                });
            }
        });
    }

    /**
     * Opens the two-column category popup under the given anchor and styles the header as active
     * until the popup is dismissed.
     */
    public void getPopupWindowAllCategories_getNJProductCategory(View param) {

        allCategoriesArrow.setImageResource(R.mipmap.arrow_up);
        allCategoriesLabel.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        allCategoriesLabel.setTextColor(Color.parseColor("#FF333333"));

        View popupCategoryView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.scheme_category_see_layout, null);

        // 创建弹出窗口

        categoryPopup = new PopupWindow(popupCategoryView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable lets the popup take touches and the back key. Outside touches are not set to
        // dismiss it.
        categoryPopup.setFocusable(true);
        categoryPopup.setOutsideTouchable(false);

        LinearLayout llCategory = popupCategoryView.findViewById(R.id.ll_category);

        // 获取LinearLayout的布局参数
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) llCategory.getLayoutParams();
        // 设置高度
        layoutParams.height = screenHeight / 3;
        // 应用新的布局参数
        llCategory.setLayoutParams(layoutParams);

        // 一级分类
        categoryRecyclerView = popupCategoryView.findViewById(R.id.category_recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        //设置布局管理器
        categoryRecyclerView.setLayoutManager(layoutManager);

        // 二级分类
        subCategoryRecyclerView = popupCategoryView.findViewById(R.id.subcategory_recycler_view);
        LinearLayoutManager layoutManager2 = new LinearLayoutManager(context);
        layoutManager2.setOrientation(LinearLayoutManager.VERTICAL);
        //设置布局管理器
        subCategoryRecyclerView.setLayoutManager(layoutManager2);

        popupCategoryView.setFocusable(true);
        popupCategoryView.setFocusableInTouchMode(true);

        // On dismiss, the header returns to its normal arrow, weight and grey colour.
        categoryPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                allCategoriesArrow.setImageResource(R.mipmap.arrow_down);
                allCategoriesLabel.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                allCategoriesLabel.setTextColor(Color.parseColor("#ff666666"));
                categoryPopup.dismiss();
            }
        });


        // This must run after categoryRecyclerView and subCategoryRecyclerView are assigned above,
        // because it sets adapters on them.
        initCategoryList();
        // 显示弹出窗口
        categoryPopup.showAsDropDown(param, 0, 0);
    }


    /**
     * Builds the brand picker from the cached brand tree. Selections are tracked by the boolean
     * flag on each sub-brand item. OK writes them into brandId and the label, and dismissing the
     * popup restores the flags from brandId.
     */
    public void getPopupWindowBrand(View param) {

        brandArrow.setImageResource(R.mipmap.arrow_up);
        brandLabel.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        brandLabel.setTextColor(Color.parseColor("#FF333333"));

        View popupBrandView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.nbrand_layout, null);

        // 创建弹出窗口
        final PopupWindow popupWindow = new PopupWindow(popupBrandView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(false);

        LinearLayout llCategory = popupBrandView.findViewById(R.id.ll_brand);

        // 获取LinearLayout的布局参数
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) llCategory.getLayoutParams();
        // 设置高度
        layoutParams.height = (screenHeight / 3) * 2;
        // 应用新的布局参数
        llCategory.setLayoutParams(layoutParams);

        // The brand popup reads the JSON stored by loadBrands, so it has data only after that
        // request has succeeded at least once.
        String jsonData = cache.decodeString("getNJProductBrand", "");
        List<ApiGetNJProductBrand.DataBean> cachedList =
                gson.fromJson(jsonData, new TypeToken<List<ApiGetNJProductBrand.DataBean>>() {
                }.getType());

        //处理已选项默认高亮
        String[] checkedBrand_Ids = brandId.split(",");
        // Every sub-brand is first cleared, then marked when its id appears in the comma-separated
        // brandId. This makes the grid open with the committed selection.
        for (int i = 0; i < cachedList.size(); i++) {
            for (int j = 0; j < cachedList.get(i).getSub().size(); j++) {
                //先全部设置成未选中，再设置选中
                cachedList.get(i).getSub().get(j).setaBoolean(false);
                for (int m = 0; m < checkedBrand_Ids.length; m++) {
                    if (cachedList.get(i).getSub().get(j).getId().equals(checkedBrand_Ids[m])) {
                        //设置选中
                        cachedList.get(i).getSub().get(j).setaBoolean(true);
                    }
                }
            }
        }


        final ListView listView = popupBrandView.findViewById(R.id.brand_list);
        // The grid adapter receives this same cachedList, so flag changes made here or in the
        // adapter are visible through getBrandList.
        BrandGridAdapter brandGridAdapter = new BrandGridAdapter(context, cachedList);
        listView.setAdapter(brandGridAdapter);

        // 重置
        LinearLayout resetButton = popupBrandView.findViewById(R.id.nbrand_reset);
        // Reset clears every flag, brandId and the label but keeps the popup open. The list is
        // reloaded only when the popup is dismissed.
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (int i = 0; i < cachedList.size(); i++) {
                    for (int j = 0; j < cachedList.get(i).getSub().size(); j++) {
                        cachedList.get(i).getSub().get(j).setaBoolean(false);
                    }
                }
                brandId = "";
                brandLabel.setText("全部品牌");

                brandGridAdapter.notifyDataSetChanged();
            }
        });
        // 确定
        TextView okButton = popupBrandView.findViewById(R.id.nbrand_ok);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The builder below prefixes every id and name with a comma. For example,
                // selecting ids 3 and 7 first gives ",3,7", and the leading comma is removed
                // further down.
                List<ApiGetNJProductBrand.DataBean> resultBrandList = brandGridAdapter.getBrandList();

                //每次操作前都清空，再按选中项拼接
                brandId = "";
                String brand_names = "";
                for (int i = 0; i < resultBrandList.size(); i++) {
                    for (int j = 0; j < resultBrandList.get(i).getSub().size(); j++) {
                        if (resultBrandList.get(i).getSub().get(j).isaBoolean()) {
                            brandId = brandId + "," + resultBrandList.get(i).getSub().get(j).getId();
                            brand_names = brand_names + "," + resultBrandList.get(i).getSub().get(j).getName();
                        }
                    }
                }

                if (!brand_names.equals("")) {
                    // 拆分字符串
                    String[] parts = brand_names.split(",");
                    // Because of the leading comma, one chosen brand ",A" splits into two parts,
                    // so the label shows that brand's name. With ",A,B" there are three parts and
                    // the label reads "已选择2个".
                    if (parts.length == 2) {

                        String inputString = brand_names;
                        String resultString = brand_names;
                        // 检查字符串的第一个字符是否是 ","
                        char firstChar = inputString.charAt(0);
                        if (String.valueOf(firstChar).equals(",")) {
                            // 删除第一个字符
                            resultString = inputString.substring(1, inputString.length());
                        }

                        brandLabel.setText(resultString);
                    } else {
                        brandLabel.setText("已选择" + (parts.length - 1) + "个");
                    }
                } else {
                    brandLabel.setText("全部品牌");
                }

                //如果开头是逗号，则去掉
                if (!brandId.equals("")) {
                    char firstChar = brandId.charAt(0);
                    if (String.valueOf(firstChar).equals(",")) {
                        // 删除第一个字符
                        brandId = brandId.substring(1, brandId.length());
                    }
                }

                // Dismissing runs the dismiss listener below, which re-marks the flags from the
                // new brandId and reloads.
                popupWindow.dismiss();
                resetAndReload();
            }
        });

        // Side index column. Entry i is the getFirst value of brand group i, and tapping it
        // scrolls the ListView to that group's row at the same position.
        RecyclerView brandName_recyclerView = popupBrandView.findViewById(R.id.brand_name_list);

        // 禁用嵌套滚动
        brandName_recyclerView.setNestedScrollingEnabled(false);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        brandName_recyclerView.setLayoutManager(linearLayoutManager);

        List<String> dataStringList = new ArrayList<>();
        for (int i = 0; i < cachedList.size(); i++) {
            dataStringList.add(cachedList.get(i).getFirst());
        }

        AgriculturalOrganizationBrandListTextAdapter brandListTextAdapter = new AgriculturalOrganizationBrandListTextAdapter(context, dataStringList);
        brandName_recyclerView.setAdapter(brandListTextAdapter);

        brandListTextAdapter.setOnItemClickListener(new AgriculturalOrganizationBrandListTextAdapter.OnBrandItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // 滑动到选定的品牌
                listView.setSelection(position);
            }
        });

        popupBrandView.setFocusable(true);
        popupBrandView.setFocusableInTouchMode(true);
        // 显示弹出窗口
        popupWindow.showAsDropDown(param, 0, 0);

        // 设置窗口关闭时的监听
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {

                brandArrow.setImageResource(R.mipmap.arrow_down);
                brandLabel.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                brandLabel.setTextColor(Color.parseColor("#ff666666"));

                // 按已选ID重置选中状态
                String[] brandCheckedId = brandId.split(",");
                for (int i = 0; i < cachedList.size(); i++) {
                    for (int j = 0; j < cachedList.get(i).getSub().size(); j++) {
                        cachedList.get(i).getSub().get(j).setaBoolean(false);
                        for (int m = 0; m < brandCheckedId.length; m++) {
                            if (cachedList.get(i).getSub().get(j).getId().equals(brandCheckedId[m])) {
                                //设置选中
                                cachedList.get(i).getSub().get(j).setaBoolean(true);
                            }
                        }

                    }
                }

                resetAndReload();
                popupWindow.dismiss();
            }
        });


    }


    /**
     * Reuses the category popup layout as a sort menu by hiding the first-level column and making
     * the container background transparent.
     */
    public void getPopupWindowOrder(View param) {
        orderArrow.setImageResource(R.mipmap.arrow_up_bian);
        View popupCategoryView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.scheme_category_see_layout, null);

        // 创建弹出窗口

        final PopupWindow popupWindow = new PopupWindow(popupCategoryView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(false);

        LinearLayout llCategory = popupCategoryView.findViewById(R.id.ll_category);
        //背景透明
        llCategory.setBackgroundColor(Color.parseColor("#00ffffff"));

        //隐藏一级分类
        RecyclerView categoryRecyclerView1 = popupCategoryView.findViewById(R.id.category_recycler_view);
        categoryRecyclerView1.setVisibility(View.GONE);

        List<String> sequencing_data = new ArrayList<>();


        // List positions 0 to 3 are sent as the sort value. Position 0 (default order) is sent as
        // an empty string.
        sequencing_data.add("综合排序");
        sequencing_data.add("最新发布");
        sequencing_data.add("浏览量(从高到底)");
        sequencing_data.add("浏览量(从底到高)");

        // 排序列表
        RecyclerView recyclerView1 = popupCategoryView.findViewById(R.id.subcategory_recycler_view);
        LinearLayoutManager layoutManager1 = new LinearLayoutManager(context);
        layoutManager1.setOrientation(LinearLayoutManager.VERTICAL);
        //设置布局管理器
        recyclerView1.setLayoutManager(layoutManager1);

        NJProductSequencingAdapter sequencingAdapter = new NJProductSequencingAdapter(context, sequencing_data, 3);
        recyclerView1.setAdapter(sequencingAdapter);


        // 设置点击监听器
        sequencingAdapter.setThirdClickListener(new NJProductSequencingAdapter.OnSequencingClickListener() {

            @Override
            public void onSequencingSelected(int position) {
                // For example, choosing "浏览量(从高到底)" at position 2 sets sortOrder to "2" before
                // reloading.
                if(position == 0){
                    sortOrder = "";
                }else{
                    sortOrder = "" + position;
                }
                resetAndReload();
                popupWindow.dismiss();
            }

        });

        // 关闭时恢复排序图标
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                orderArrow.setImageResource(R.mipmap.arrow_down_bian);
                popupWindow.dismiss();
            }
        });
        popupCategoryView.setFocusable(true);
        popupCategoryView.setFocusableInTouchMode(true);
        popupWindow.showAsDropDown(param, 0, 0);
    }


    /**
     * Each filter header opens its popup under filterBar rather than under the tapped header.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.nbrand_layout:
                // 品牌
                getPopupWindowBrand(filterBar);
                break;
            case R.id.nall_categories:
                // 全部分类
                getPopupWindowAllCategories_getNJProductCategory(filterBar);
                break;
            case R.id.norder_layout:
                // 排序
                getPopupWindowOrder(filterBar);
                break;
            case R.id.proxy_search_button:
                // 搜索
                //搜索框的数值
                searchKeyword = searchEditText.getText().toString().trim();
                resetAndReload();
                break;
        }
    }
}
