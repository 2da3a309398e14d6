/*
 * Shows a two-level product category picker: onCreate sets up a vertical list for top-level
 * categories and a two-column grid for their children, then loadCategories fetches the category
 * tree asynchronously with Retrofit. A successful response refills categories and categoryBeans
 * side by side, so index i in both lists refers to the same top-level entry. Choosing a top-level
 * entry rebuilds subCategories from that entry's children and attaches the grid adapter. Choosing
 * a grid item opens NJProductListActivity with either the parent id or the child id and closes
 * this screen. A failed request leaves both lists empty.
 */
package cn.welbero.liangdibao.NJWorld;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.welbero.liangdibao.NJWorld.adapter.NJProductCategoryAdapter;
import cn.welbero.liangdibao.R;
import cn.welbero.liangdibao.util.ApiGetNJProductCategory;

import app.api.FarmApi;
import app.helper.ActivityReporter;
import app.helper.RetrofitFactory;
import app.ui.StatusBarHelper;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class NJProductCategoryActivity extends AppCompatActivity {

    public RecyclerView categoryRecyclerView;//一级分类
    public RecyclerView subCategoryRecyclerView;//二级分类
    /**
     * Holds id/name pairs for the top-level list; categoryBeans keeps the raw beans at the same
     * indices so a clicked position can find its children.
     */
    public List<ApiGetNJProductCategory> categories = new ArrayList<>();
    public NJProductCategoryAdapter categoryAdapter;
    public Context context = this;
    public Activity activity = this;
    /**
     * Index 0 is always the "all" entry, so the real children start at index 1 and the
     * second-level click handler depends on this shift.
     */
    public List<ApiGetNJProductCategory> subCategories = new ArrayList<>();
    /**
     * Set on each top-level selection and sent as category_text when the "all" entry is chosen.
     */
    public String selectedCategoryName;
    public NJProductCategoryAdapter subCategoryAdapter;
    public List<ApiGetNJProductCategory.DataBean> categoryBeans = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 创建StatusBarHelper实例
        StatusBarHelper statusBarHelper = new StatusBarHelper(activity);
        // 设置白色状态栏
        statusBarHelper.setWhiteStatusBar();
        setContentView(R.layout.activity_nj_product_category);

        // A tap anywhere in this layout, not only on a back icon, closes the screen.
        ConstraintLayout toolbarBackAndSearch = findViewById(R.id.constraintLayoutExitAndSearch);

        // 设置点击事件
        toolbarBackAndSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 结束当前Activity，返回到之前的Activity
                finish();
            }
        });

        categoryRecyclerView = findViewById(R.id.categoryRecyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL); // 设置为垂直方向
        categoryRecyclerView.setLayoutManager(layoutManager);

        subCategoryRecyclerView = findViewById(R.id.subCategoryRecyclerView);
        // Two columns, so subcategories fill rows left to right and the grid scrolls vertically.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 2); // 设置列数为2
        gridLayoutManager.setOrientation(LinearLayoutManager.VERTICAL); // 设置为垂直方向
        subCategoryRecyclerView.setLayoutManager(gridLayoutManager);
        // Returns at once because the request is queued; both lists stay empty until the response
        // callback runs.
        loadCategories();

        ActivityReporter.reportActivity(activity);

    }

    public void loadCategories() {
        // 调用API获取分类数据
        Retrofit retrofit = RetrofitFactory.createRetrofit("https://measure.fieldapp.example", false);
        FarmApi farmApi = retrofit.create(FarmApi.class);
        Call<ApiGetNJProductCategory> call = farmApi.getNjProductCategories();
        // Retrofit on Android delivers these callbacks on the main thread, so the views can be
        // touched directly inside them.
        call.enqueue(new Callback<ApiGetNJProductCategory>() {
            @Override
            public void onResponse(Call<ApiGetNJProductCategory> call, Response<ApiGetNJProductCategory> response) {
                // A response counts as success only when the body exists and its code is 1; any
                // other response keeps whatever the lists held before.
                if (response.body() != null && response.body().getCode() == 1) {
                    // Both lists are cleared together so their indices stay aligned after the
                    // refill.
                    categories.clear();
                    categoryBeans.clear();
                    for (int i = 0; i < response.body().getData().size(); i++) {
                        String category_id = response.body().getData().get(i).getId();
                        String category_text = response.body().getData().get(i).getName();
                        ApiGetNJProductCategory category = new ApiGetNJProductCategory(category_id, category_text);
                        categories.add(category);
                        categoryBeans.add(response.body().getData().get(i));
                    }

                    // The adapter is created on the first successful load only; later loads refill
                    // the same list and just redraw.
                    if (categoryAdapter == null) {
                        categoryAdapter = new NJProductCategoryAdapter(context, categories, 1);
                    } else {
                        categoryAdapter.notifyDataSetChanged(); //刷新分类列表
                    }
                    categoryRecyclerView.setAdapter(categoryAdapter); // 将适配器设置给categoryRecyclerView，完成数据填充

                    // Registered again on every successful load, replacing the earlier listener.
                    categoryAdapter.setCategoryListener(new NJProductCategoryAdapter.OnCategoryClickListener() {
                        @Override
                        public void onCategorySelected(int position) {
                            subCategories.clear();
                            // The "all" entry carries the parent's id, which the second-level
                            // handler later sends as category_1_id.
                            subCategories.add(new ApiGetNJProductCategory(categories.get(position).getId(), "全部"));//这里为主数据源添加一个全部选项
                            selectedCategoryName = categories.get(position).getName();

                            // If the chosen entry has no children, subCategories holds only the
                            // "all" entry.
                            for (int i = 0; i < categoryBeans.get(position).getSub().size(); i++) {
                                String id = categoryBeans.get(position).getSub().get(i).getId();
                                String name = categoryBeans.get(position).getSub().get(i).getName();
                                ApiGetNJProductCategory subCategory = new ApiGetNJProductCategory(id, name);
                                subCategories.add(subCategory);
                            }

                            if (subCategoryAdapter == null) {
                                subCategoryAdapter = new NJProductCategoryAdapter(context, subCategories, 2);
                            } else {
                                // resetSelection receives the refilled list before the redraw, so
                                // a selection from the previous parent is not carried over.
                                subCategoryAdapter.resetSelection(subCategories);
                                subCategoryAdapter.notifyDataSetChanged(); //刷新分类列表
                            }
                            subCategoryRecyclerView.setAdapter(subCategoryAdapter); // 将适配器设置给subCategoryRecyclerView，完成数据填充

                            // The handler reads subCategories at click time, so it always sees the
                            // children of the latest top-level selection.
                            subCategoryAdapter.setSecondaryListener(new NJProductCategoryAdapter.OnCategoryClickListener() {
                                @Override
                                public void onCategorySelected(int position) {
                                    Intent intent = new Intent(context, NJProductListActivity.class);
                                    //设置传递的参数
                                    //position为0，表示点击的是"全部"选项
                                    if (position == 0) {
                                        // Example: with children A and B the list is [all(parent
                                        // id), A, B]; position 0 sends the parent id here, and
                                        // position 2 takes the else branch with B's id and name.
                                        intent.putExtra("category_1_id", subCategories.get(position).getId());//传入一级分类的id号
                                        intent.putExtra("category_text", selectedCategoryName);//传递分类的名字
                                    } else {
                                        intent.putExtra("category_2_id", subCategories.get(position).getId());//传入二级分类的id号
                                        intent.putExtra("category_text", subCategories.get(position).getName());//传递分类的名字
                                    }

                                    startActivity(intent);
                                    // Closing after the start means pressing back from the product
                                    // list does not return to this picker.
                                    finish();
                                }
                            });

                        }
                    });
                }
            }

            @Override
            public void onFailure(Call<ApiGetNJProductCategory> call, Throwable t) {

            }
        });
    }


}
