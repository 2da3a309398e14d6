/*
 * Entry screen of the farm service centre: the back button finishes it, and the buy button opens
 * FarmServiceBuyActivity on top of it.
 */
package cn.welbero.liangdibao.farmService;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.helper.ActivityReporter;
import app.ui.StatusBarHelper;
import cn.welbero.liangdibao.R;

public class FarmServiceCenterActivity extends AppCompatActivity implements View.OnClickListener{

    public RelativeLayout back;
    public TextView buyButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_farm_service_center);
        StatusBarHelper statusBarHelper = new StatusBarHelper(this);
        statusBarHelper.setWhiteStatusBar();
        initView();
        initData();
        ActivityReporter.reportActivity(this);
    }

    public final void initView(){
        back = findViewById(R.id.back_layout);
        buyButton = findViewById(R.id.buy_button);

        back.setOnClickListener(this);
        buyButton.setOnClickListener(this);
    }

    public final void initData(){

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back_layout:
                finish();
                break;
            // Unlike the back button, this does not finish the screen, so it stays beneath the
            // purchase screen.
            case R.id.buy_button:
                Intent intent = new Intent(FarmServiceCenterActivity.this,FarmServiceBuyActivity.class);
                startActivity(intent);
                break;
        }
    }
}
