/*
 * Materiel library list screen that shows four built-in sample records in a RecyclerView. Tapping
 * a row opens FarmServiceMaterielLibDetailActivity with no extras. The archive text opens the same
 * screen with type "add_materiel", which makes it show its add tip. onCreate must call initView
 * before initData, because initData binds the list to the materielList view found in initView.
 */
package cn.welbero.liangdibao.farmService;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.welbero.liangdibao.R;
import cn.welbero.liangdibao.farmService.adapter.FarmServeMaterirlLibAdapter;
import cn.welbero.liangdibao.util.ApiMaterielLib;

import app.helper.ActivityReporter;
import app.ui.StatusBarHelper;

import java.util.ArrayList;
import java.util.List;

public class FarmServiceMaterielLibActivity extends AppCompatActivity implements View.OnClickListener {

    public RelativeLayout backLayout;
    public RecyclerView materielList;
    public TextView addMaterArchive;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_farm_service_materiellib);
        StatusBarHelper statusBarHelper = new StatusBarHelper(this);
        statusBarHelper.setWhiteStatusBar();
        initView();
        initData();
        ActivityReporter.reportActivity(this);
    }
    public final void initData() {
        // 模拟数据
        List<ApiMaterielLib.DataBean> dataBeans = new ArrayList<>();
        ApiMaterielLib bean = new ApiMaterielLib();
        ApiMaterielLib.DataBean bean1 = new ApiMaterielLib.DataBean();
        bean1.id = 1;
        bean1.mName = "名称1";
        bean1.mBrand = "品牌1";
        bean1.mYear = "年份1";
        bean1.mWeight = "重量1";
        bean1.mDate = "时间1";

        ApiMaterielLib.DataBean bean2 = new ApiMaterielLib.DataBean();
        bean2.id = 2;
        bean2.mName = "名称12";
        bean2.mBrand = "品牌12";
        bean2.mYear = "年份12";
        bean2.mWeight = "重量12";
        bean2.mDate = "时间12";

        ApiMaterielLib.DataBean bean3 = new ApiMaterielLib.DataBean();
        bean3.id = 3;
        bean3.mName = "名称123";
        bean3.mBrand = "品牌123";
        bean3.mYear = "年份123";
        bean3.mWeight = "重量123";
        bean3.mDate = "时间123";

        // The fourth sample fills mNum and mLitre instead of brand, year and weight, so those
        // fields stay at their defaults.
        ApiMaterielLib.DataBean bean4 = new ApiMaterielLib.DataBean();
        bean4.id = 4;
        bean4.mName = "名称1234";
        bean4.mNum = "标号1";
        bean4.mLitre = "升1";
        bean4.mDate = "时间1";
        dataBeans.add(bean1);
        dataBeans.add(bean2);
        dataBeans.add(bean3);
        dataBeans.add(bean4);
        LinearLayoutManager layoutManager=new LinearLayoutManager(this);
        FarmServeMaterirlLibAdapter MaterielListAdapter = new FarmServeMaterirlLibAdapter(dataBeans, this);

        materielList.setLayoutManager(layoutManager);
        materielList.setAdapter(MaterielListAdapter);
        MaterielListAdapter.setItemClickListener(new FarmServeMaterirlLibAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int position, boolean isCheck) {
                Intent intent = new Intent(FarmServiceMaterielLibActivity.this,FarmServiceMaterielLibDetailActivity.class);
                startActivity(intent);
            }
        });
    }

    public final void initView() {
        this.backLayout = findViewById(R.id.idBack);
        this.materielList = findViewById(R.id.idList);
        this.addMaterArchive = findViewById(R.id.idArchive);
        this.backLayout.setOnClickListener(this);
        this.addMaterArchive.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.idBack:
                finish();
                break;
            case R.id.idArchive:
                Intent addIntent = new Intent(this, FarmServiceMaterielLibDetailActivity.class);
                // Any non-empty type makes the detail screen show its add tip.
                addIntent.putExtra("type","add_materiel");
                startActivity(addIntent);
                break;
        }
    }
}
