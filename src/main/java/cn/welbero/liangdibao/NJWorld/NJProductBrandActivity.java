/*
 * Loads a brand list from the server and shows it twice: full entries in a ListView and each
 * entry's first value in a RecyclerView index, where tapping an index entry scrolls the ListView
 * to the same position. onCreate sets up the close button and views, then calls loadBrands, whose
 * response replaces brands and builds both adapters from the same data.
 */
package cn.welbero.liangdibao.NJWorld;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.welbero.liangdibao.R;
import cn.welbero.liangdibao.NJWorld.adapter.AgriculturalOrganizationBrandListTextAdapter;
import cn.welbero.liangdibao.util.ApiGetNJProductBrand;

import app.api.FarmApi;
import app.brand.ui.BrandAdapter;
import app.helper.ActivityReporter;
import app.helper.RetrofitFactory;
import app.ui.StatusBarHelper;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class NJProductBrandActivity extends AppCompatActivity {
    public Context context = this;
    public Activity activity = this;
    /**
     * The full entries; the index rows in brandRecyclerView are built from the same data in the
     * same order.
     */
    public ListView brandListView;
    public RecyclerView brandRecyclerView;
    public List<ApiGetNJProductBrand.DataBean> brands = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new StatusBarHelper(activity).setWhiteStatusBar();
        setContentView(R.layout.activity_nj_product_brand);

        ConstraintLayout closeImageView = (ConstraintLayout) findViewById(R.id.close_constraintLayout);
        closeImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 关闭当前活动
                finish();
            }
        });

        brandListView = (ListView) findViewById(R.id.brand_listView);
        brandRecyclerView = (RecyclerView) findViewById(R.id.brand_recyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        // Vertical layout for the index column.
        brandRecyclerView.setLayoutManager(linearLayoutManager);

        loadBrands();

        ActivityReporter.reportActivity(activity);
    }

    /**
     * Only a non-null body with code 1 replaces the lists; other codes and network failures leave
     * both views as they were.
     */
    public void loadBrands() {
        Retrofit retrofit = RetrofitFactory.createRetrofit("https://service.example", false);
        FarmApi farmApi = retrofit.create(FarmApi.class);
        Call<ApiGetNJProductBrand> apiGetNJProductBrand = farmApi.getNjProductBrands();
        apiGetNJProductBrand.enqueue(new Callback<ApiGetNJProductBrand>() {
            @Override
            public void onResponse(Call<ApiGetNJProductBrand> call, Response<ApiGetNJProductBrand> response) {
                if (response.body() != null && response.body().getCode() == 1) {
                    // Empties the previous list object, which setBrands then replaces with the
                    // response's list.
                    if (getBrands().size() > 0) {
                        getBrands().clear();
                    }
                    setBrands(response.body().getData());
                    // A new adapter is built on each load over the list just stored.
                    BrandAdapter brandAdapter = new BrandAdapter(getContext(), getBrands());
                    getBrandListView().setAdapter(brandAdapter);

                    // 品牌列表控制
                    List<String> brands = new ArrayList<>();
                    for (int j = 0; j < response.body().getData().size(); j++) {
                        brands.add(response.body().getData().get(j).getFirst());
                    }

                    AgriculturalOrganizationBrandListTextAdapter agriculturalOrganizationBrandListTextAdapter = new AgriculturalOrganizationBrandListTextAdapter(getContext(), brands);
                    getBrandRecyclerView().setAdapter(agriculturalOrganizationBrandListTextAdapter);

                    agriculturalOrganizationBrandListTextAdapter.setOnItemClickListener(new AgriculturalOrganizationBrandListTextAdapter.OnBrandItemClickListener() {
                        @Override
                        public void onItemClick(int position) {
                            // Passes the tapped index position straight to the ListView, relying
                            // on both adapters being built from the same data in the same order.
                            getBrandListView().setSelection(position);
                        }
                    });
                }
            }

            @Override
            public void onFailure(Call<ApiGetNJProductBrand> call, Throwable t) {
            }
        });
    }

    public List<ApiGetNJProductBrand.DataBean> getBrands() {
        return brands;
    }

    /**
     * Replaces the reference rather than copying, and returns the same list passed in.
     */
    public List<ApiGetNJProductBrand.DataBean> setBrands(List<ApiGetNJProductBrand.DataBean> brands) {
        this.brands = brands;
        return this.brands;
    }

    public Context getContext() {
        return context;
    }

    public ListView getBrandListView() {
        return brandListView;
    }

    public RecyclerView getBrandRecyclerView() {
        return brandRecyclerView;
    }

}
