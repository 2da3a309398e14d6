/*
 * Materiel detail screen. Its only behaviour is showing the add-tip block when the "type" extra is
 * non-empty, and closing when the back area is tapped.
 */
package cn.welbero.liangdibao.farmService;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import cn.welbero.liangdibao.R;

import app.helper.ActivityReporter;
import app.ui.StatusBarHelper;

public class FarmServiceMaterielLibDetailActivity extends AppCompatActivity implements View.OnClickListener {

    public RelativeLayout backLayout;
    public LinearLayout addTip;
    public String pageType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_farm_service_materiellib_detail);
        StatusBarHelper statusBarHelper = new StatusBarHelper(this);
        statusBarHelper.setWhiteStatusBar();
        initView();
        initData();
        ActivityReporter.reportActivity(this);
    }

    public final void initData() {

    }

    public final void initView() {
        Intent intent = getIntent();
        this.pageType = intent.getStringExtra("type");
        this.backLayout = findViewById(R.id.idBack);
        this.addTip = findViewById(R.id.idAddTip);
        this.backLayout.setOnClickListener(this);
        // Any non-empty value shows the tip, not only "add_materiel". When the extra is missing,
        // the tip keeps its layout visibility.
        if (!TextUtils.isEmpty(this.pageType)){
            addTip.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.idBack:
                finish();
                break;
        }

    }
}
