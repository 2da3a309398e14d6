/*
 * Builds a product home screen with a search box, an image banner, two tab headers and three lists
 * (brands, categories, products), each list filled from a remote API through enqueued Retrofit
 * calls. onCreate wires the views and loads brands and categories once per creation. onResume
 * re-enables the brand entry, shows the top ads and reloads the products every time the screen
 * comes back to the front. Top ads are cached in MMKV as JSON: the cached copy is shown first,
 * then a network fetch refreshes the cache and decides whether the banner still has to be built.
 * Taps on list items, the search button and the brand button open other screens and pass the
 * chosen id or text as Intent extras.
 */
package cn.welbero.liangdibao.NJWorld;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.welbero.liangdibao.HomeMenuActivity;
import cn.welbero.liangdibao.R;
import cn.welbero.liangdibao.NJWorld.adapter.AgriculturalOrganizationCategoryAdapter;
import cn.welbero.liangdibao.NJWorld.adapter.AgriculturalOrganizationImageAdapter;
import cn.welbero.liangdibao.NJWorld.adapter.AgriculturalOrganizationImageTextAdapter;
import cn.welbero.liangdibao.NJWorld.view.ObservableScrollView;
import cn.welbero.liangdibao.tool.GridSpaceItemDecoration;
import cn.welbero.liangdibao.util.ApiGetHomeTopAd;
import cn.welbero.liangdibao.util.ApiGetNJProductBrandHome;
import cn.welbero.liangdibao.util.ApiGetNJProductCategoryHome;
import cn.welbero.liangdibao.util.ApiGetNJProductHome;

import com.google.gson.Gson;
import com.tencent.mmkv.MMKV;
import com.youth.banner.Banner;

import app.api.FarmApi;
import app.helper.BannerHelper;
import app.helper.RetrofitFactory;
import app.helper.ActivityReporter;
import app.ui.StatusBarHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Serves as its own click listener: onCreate registers this for both tabs, the brand button and
 * the search button, and onClick tells them apart by view id.
 */
public class NJHomeActivity extends AppCompatActivity implements View.OnClickListener{

    /**
     * Both fields point at this same activity, so the anonymous callbacks and listeners below can
     * pass it where an Activity or Context is needed.
     */
    public Activity activity = this;
    public Context context = this;
    public ImageView tab1Indicator;
    public ImageView tab2Indicator;
    public TextView tab1Text;
    public TextView tab2Text;
    public LinearLayout brandButton;
    public RecyclerView brandRecycler;
    public RecyclerView categoryRecycler;
    public RecyclerView productRecycler;
    public GridLayoutManager brandLayoutManager;
    /**
     * Shared by the cache reader and the network fetch. Both clear and refill this one list
     * instance rather than replacing it.
     */
    public List<ApiGetHomeTopAd.DataBean> topAds = new ArrayList<>();
    public ObservableScrollView scrollView;
    /**
     * These two lists start as null and are replaced by each successful response, which is why the
     * loaders null-check them before calling clear().
     */
    public List<ApiGetNJProductCategoryHome.DataBean> categories;
    public List<ApiGetNJProductBrandHome.DataBean> brands;
    /**
     * Starts as an empty list so loadProducts can call size() before the first response has
     * arrived.
     */
    public List<ApiGetNJProductHome.DataBean> products = new ArrayList<>();

    public MMKV mmkv;
    public Gson gson;
    public Banner banner;
    public EditText searchEditText;
    public TextView searchButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Makes the window resize when the soft keyboard opens, instead of letting the keyboard
        // cover the content.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setContentView(R.layout.activity_nj_home);

        new StatusBarHelper(activity).setNavigationBarColor2("#ffffff");

        // The same MMKV instance later stores and reads the cached top-ad JSON under the key
        // "getNJHomeTopAd".
        mmkv = MMKV.mmkvWithID("measurement");
        mmkv.decodeString("api_token", "");
        gson = new Gson();

        searchEditText = findViewById(R.id.search_edit);
        //设置禁止输入空格
        searchEditText.setFilters(new InputFilter[]{new SpaceInputFilter()});

        searchButton = findViewById(R.id.search_button);
        searchButton.setOnClickListener(this);

        banner = findViewById(R.id.banner);
        //横坐标菜单栏按钮的布局
        LinearLayout tab1 = findViewById(R.id.tab1);
        tab1.setOnClickListener(this);
        tab1Indicator = findViewById(R.id.tab1_indicator);
        tab1Text = findViewById(R.id.tab1_text);

        LinearLayout tab2 = findViewById(R.id.tab2);
        tab2.setOnClickListener(this);
        tab2Indicator = findViewById(R.id.tab2_indicator);
        tab2Text = findViewById(R.id.tab2_text);
        //页面的滚动视图
        scrollView = findViewById(R.id.scroll_view);

        // Applies the initial tab styling, with tab 1 highlighted and tab 2 grey, before any tap
        // happens.
        selectFirstTab();
        //商品列表的布局
        productRecycler = findViewById(R.id.product_recycler);
        // Turns off this list's own nested scrolling. The same is done for the category and brand
        // lists.
        productRecycler.setNestedScrollingEnabled(false);
        LinearLayoutManager llm = new LinearLayoutManager(context);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        productRecycler.setLayoutManager(llm);
        //分类列表的布局
        categoryRecycler = findViewById(R.id.category_recycler);
        categoryRecycler.setNestedScrollingEnabled(false);
        // Categories show five per row. The decoration on the next line is also given 5, the same
        // number as this span count.
        GridLayoutManager categoryManager = new GridLayoutManager(context, 5);
        categoryRecycler.addItemDecoration(new GridSpaceItemDecoration(5, 30, 0));
        categoryRecycler.setLayoutManager(categoryManager);

        brandButton = findViewById(R.id.brand_button);
        brandButton.setOnClickListener(this);

        brandRecycler = findViewById(R.id.brand_recycler);
        brandRecycler.setNestedScrollingEnabled(false);
        // Brands show four per row, with the decoration again given the grid's span count of 4.
        // The padding two lines below is in pixels.
        brandRecycler.addItemDecoration(new GridSpaceItemDecoration(4, 10, 10));
        brandLayoutManager = new GridLayoutManager(context, 4);
        brandRecycler.setLayoutManager(brandLayoutManager);
        brandRecycler.setPadding(10, 0, 10, 10);

        // Brands and categories are requested only here, so they refresh only when the activity is
        // created again. Products are reloaded on every resume.
        loadBrands();
        loadCategories();

        ActivityReporter.reportActivity(activity);
    }

    //使用自己编写的editText过滤器,禁止输入空格
    public class SpaceInputFilter implements InputFilter {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // Only an insertion that is exactly one space is dropped. Typing a space gives source
            // " ", so "" is returned and nothing is inserted. Pasting "a b" passes unchanged,
            // because the source is not a lone space. Returning null keeps the input as typed.
            if (" ".contentEquals(source)) { // 过滤掉空格输入
                return "";
            }
            // 允许其他字符输入
            return null;
        }
    }

    //获取首页的品牌列表
    public void loadBrands()
    {
        // A new Retrofit client and FarmApi proxy are built on each call. The request runs
        // asynchronously through enqueue, so the list is filled only when onResponse fires.
        FarmApi gp=RetrofitFactory.createRetrofit("https://measure.e-agri.cn", false).create(FarmApi.class);
        Call<ApiGetNJProductBrandHome> call=gp.getNjProductBrandHome();
        call.enqueue(new Callback<ApiGetNJProductBrandHome>() {
            @Override
            public void onResponse(Call<ApiGetNJProductBrandHome> call, Response<ApiGetNJProductBrandHome> response) {
                // Only a body whose code is 1 counts as success. A null body, any other code, or a
                // network failure leaves the current list and adapter as they are.
                if(response.body() != null && response.body().getCode() == 1) {
                    // The old list is emptied before the field is pointed at the new data list
                    // from the response.
                    if(brands != null){
                        brands.clear();
                    }
                    brands = response.body().getData();
                    // A new adapter is built and attached on every successful response, rather
                    // than updating the existing one.
                    AgriculturalOrganizationImageAdapter adapter = new AgriculturalOrganizationImageAdapter(context, brands, brandLayoutManager);
                    brandRecycler.setAdapter(adapter);
                    adapter.setOnItemClickListener(new AgriculturalOrganizationImageAdapter.OnBrandImageClickListener() {
                        @Override
                        public void onItemClick(int position) {
                            Intent intent = new Intent(context, NJProductListActivity.class);
                            // The click handler reads brands when the tap happens, so it uses
                            // whatever list the field holds at that moment.
                            intent.putExtra("brand_id", brands.get(position).getId());
                            intent.putExtra("brand_text", brands.get(position).getName());
                            startActivity(intent);
                        }
                    });
                }
            }

            @Override
            public void onFailure(Call<ApiGetNJProductBrandHome> call, Throwable t) {}
        });
    }
    //获取首页的分类列表
    public void loadCategories()
    {
        FarmApi gp=RetrofitFactory.createRetrofit("https://measure.e-agri.cn", false).create(FarmApi.class);
        Call<ApiGetNJProductCategoryHome> call=gp.getNjProductCategoryHome();
        call.enqueue(new Callback<ApiGetNJProductCategoryHome>() {
            @Override
            public void onResponse(Call<ApiGetNJProductCategoryHome> call, Response<ApiGetNJProductCategoryHome> response) {
                if(response.body() != null && response.body().getCode() == 1) {
                    if(categories != null){
                        categories.clear();
                    }
                    categories = response.body().getData();
                    // Appends one extra entry labelled 全部 after the server's categories, so it
                    // always sits in the last cell of the five-column grid.
                    categories.add(new ApiGetNJProductCategoryHome.DataBean("","", "全部", "10"));
                    AgriculturalOrganizationCategoryAdapter adapter = new AgriculturalOrganizationCategoryAdapter(context, categories);
                    categoryRecycler.setAdapter(adapter);
                    adapter.setOnCategoryClickListener(new AgriculturalOrganizationCategoryAdapter.OnHomeCategoryClickListener() {
                        @Override
                        public void onCategoryClick(int position) {
                            Intent intent = new Intent(context, NJProductListActivity.class);

                            // A level of "1" sends the id as category_1_id. Any other level, for
                            // example "2", sends it as category_2_id. The display name is passed
                            // in both cases.
                            if(response.body().getData().get(position).getLevel().equals("1"))
                            {
                                intent.putExtra("category_1_id", categories.get(position).getId());
                            }else
                            {
                                intent.putExtra("category_2_id", categories.get(position).getId());
                            }
                            intent.putExtra("category_text", categories.get(position).getName());
                            startActivity(intent);
                        }

                        @Override
                        public void onAllCategoryClick(int position) {
                            // The all-categories entry opens the category screen without any
                            // extras.
                            Intent intent = new Intent(context, NJProductCategoryActivity.class);
                            startActivity(intent);
                        }
                    });
                }
            }

            @Override
            public void onFailure(Call<ApiGetNJProductCategoryHome> call, Throwable t) {}
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back does not return to the previous screen in the stack. It starts HomeMenuActivity,
        // finishes this one, and returns true so the default back handling never runs. Other keys
        // fall through to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 跳转到首页菜单
            Intent intent = new Intent(context, HomeMenuActivity.class);
            startActivity(intent);
            finish();
            // 返回true以消费返回键事件
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The brand button is made unclickable when tapped (see onClick). Re-enabling it here
        // makes it usable again once the user returns, and keeps it from opening a second brand
        // screen while the first is starting.
        enableBrandButton();

        // Ads come before products. The cache read is synchronous, so the banner can appear before
        // any network reply.
        loadCachedTopAds(); // 从mmkv中读取缓存的顶部广告信息

        loadProducts();
    }

    //获取首页的商品列表
    public void loadProducts()
    {
        FarmApi gp=RetrofitFactory.createRetrofit("https://measure.e-agri.cn", false).create(FarmApi.class);
        Call<ApiGetNJProductHome> call=gp.getNjProductHome();

        call.enqueue(new Callback<ApiGetNJProductHome>() {
            @Override
            public void onResponse(Call<ApiGetNJProductHome> call, Response<ApiGetNJProductHome> response) {
                if(response.body() != null && response.body().getCode() == 1) {
                    // Empties the previous list before the field is replaced by the new response
                    // data.
                    if (products.size() > 0) {
                        products.clear();
                    }
                    products = response.body().getData();
                    //商品列表的适配器
                    AgriculturalOrganizationImageTextAdapter adapter = new AgriculturalOrganizationImageTextAdapter(context, products);
                    productRecycler.setAdapter(adapter);

                    adapter.setOnItemClickListener(new AgriculturalOrganizationImageTextAdapter.OnProductClickListener() {
                        @Override
                        public void onItemClick(int position) {
                            Intent intent = new Intent(context, NJProductActivity.class);
                            // Only the product id is passed to the detail screen.
                            intent.putExtra("id", products.get(position).getId());
                            startActivity(intent);
                        }
                    });
                }
            }

            @Override
            public void onFailure(Call<ApiGetNJProductHome> call, Throwable t) {

            }
        });
    }

    //从缓存内获取广告的方法
    public final void loadCachedTopAds() {
        // An empty string stands for "no cache", both as the default here and as the value
        // fetchTopAds stores when the server returns no ads.
        String topAdsJson = mmkv.decodeString("getNJHomeTopAd", "");
        try {
            if(!topAdsJson.equals(""))
            {
                JSONArray jsonArray = new JSONArray(topAdsJson);
                //先清空在列表中的广告
                topAds.clear();
                //遍历从缓存里获得的广告对象
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    String image = jsonObject.optString("image");
                    // The type is read as a string and parsed to int. A number 2 in the cached
                    // JSON comes back from optString as "2", then becomes 2.
                    int type = Integer.valueOf(jsonObject.optString("type"));
                    String value = jsonObject.optString("value");
                    topAds.add(new ApiGetHomeTopAd.DataBean(image, type, value));
                }
                BannerHelper bannerHelper = new BannerHelper(context, activity);
                bannerHelper.setupBanner(banner, topAds);
                // Passes false because the banner was just set up from the cache. The fetch will
                // only refresh the list and the cache, not build the banner again.
                fetchTopAds(false); // 此时banner已经创建,因此不需要再次创建banner
            }else {
                // With no cache there is no banner yet, so true asks fetchTopAds to build it once
                // the data arrives.
                fetchTopAds(true); // 此时缓存无数据,因此需要创建banner
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    //从服务器获取新的广告
    public void fetchTopAds(boolean isCreate) {
        FarmApi gp=RetrofitFactory.createRetrofit("https://measure.e-agri.cn", false).create(FarmApi.class);
        Call<ApiGetHomeTopAd> call=gp.getNjHomeTopAd();
        call.enqueue(new Callback<ApiGetHomeTopAd>() {
            @Override
            public void onResponse(Call<ApiGetHomeTopAd> call, Response<ApiGetHomeTopAd> response) {
                if(response.body() != null && response.body().getCode()==1){
                    // Any successful reply makes the banner visible again, even if an earlier
                    // empty reply had hidden it.
                    banner.setVisibility(View.VISIBLE);
                    if(response.body().getData().size()>0){
                        // Refills the shared list in place with the server's ads, replacing any
                        // entries that came from the cache.
                        topAds.clear();
                        //遍历新的广告信息 并且就将其放入列表中
                        for(int i = 0;i<response.body().getData().size();i++){
                            ApiGetHomeTopAd resp = response.body();
                            int type2 = resp.getData().get(i).getType();
                            String image = resp.getData().get(i).getImage();
                            String value = resp.getData().get(i).getValue();
                            // A missing value is stored as "", so every entry written to the cache
                            // carries a non-null value.
                            if(value==null){
                                value = "";
                            }
                            topAds.add(new ApiGetHomeTopAd.DataBean(image,type2, value));
                        }
                        //将新的广告转化为json后存入缓存
                        String topAd = gson.toJson(topAds);
                        mmkv.encode("getNJHomeTopAd",topAd);

                        // The banner is built here only when the cache was empty. After a cache
                        // hit, the banner already set up keeps being used.
                        if(isCreate) {
                            BannerHelper bannerHelper = new BannerHelper(context, activity);
                            bannerHelper.setupBanner(banner, topAds);
                        }
                    }else{
                        // An empty ad list clears the cache and hides the banner. The next resume
                        // then takes the no-cache path and asks for the banner to be built.
                        mmkv.encode("getNJHomeTopAd", "");
                        banner.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onFailure(Call<ApiGetHomeTopAd> call, Throwable t) {

            }
        });
    }

    //禁止品牌的点击方法
    public void disableBrandButton() {
        // Blocks repeat taps on the brand button until onResume calls enableBrandButton.
        brandButton.setClickable(false);
    }
    //允许品牌被点击
    public void enableBrandButton() {
        brandButton.setClickable(true);
    }

    //选中第一个选项卡,第二个选项卡为未选中状态
    public void selectFirstTab() {
        tab1Indicator.setVisibility(View.VISIBLE);
        // Selected style: dark text, 18sp, bold, with the indicator visible. Unselected tabs use
        // lighter grey text at 16sp, normal weight, with the indicator hidden.
        tab1Text.setTextColor(Color.parseColor("#FF333333"));
        tab1Text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        tab1Text.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

        tab2Indicator.setVisibility(View.INVISIBLE);
        tab2Text.setTextColor(Color.parseColor("#FF666666"));
        tab2Text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tab2Text.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
    }

    //将两个选项卡都重置为未选中状态(灰色)
    public void resetTabs() {
        // Puts both tabs in the unselected style. Callers then restyle the tab they want selected.
        tab1Indicator.setVisibility(View.INVISIBLE);
        tab1Text.setTextColor(Color.parseColor("#FF666666"));
        tab1Text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tab1Text.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));

        tab2Indicator.setVisibility(View.INVISIBLE);
        tab2Text.setTextColor(Color.parseColor("#FF666666"));
        tab2Text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tab2Text.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
    }

    @Override
    public void onClick(View v) {
        // Any view id not listed here is ignored.
        switch(v.getId())
        {
            case R.id.tab1:
                // Resets both tabs, then applies the same selected style that selectFirstTab uses.
                resetTabs();
                tab1Indicator.setVisibility(View.VISIBLE);
                tab1Text.setTextColor(Color.parseColor("#FF333333"));
                tab1Text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                tab1Text.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                break;
            case R.id.brand_button:
                disableBrandButton();
                Intent i3 = new Intent(context, NJProductBrandActivity.class);
                startActivity(i3);
                break;
            case R.id.tab2:
                //滚动到页面底部
                scrollView.fullScroll(View.FOCUS_DOWN);
                break;
            case R.id.search_button:
                Intent i = new Intent(context, NJProductListActivity.class);
                // Leading and trailing whitespace is trimmed from the search text. An empty box
                // still opens the list screen, with an empty string as the extra.
                i.putExtra("category_sousuo_name", searchEditText.getText().toString().trim());
                // The box is cleared before the new screen starts, so it is empty when the user
                // comes back.
                searchEditText.setText("");
                startActivity(i);
                break;
        }
    }
}
