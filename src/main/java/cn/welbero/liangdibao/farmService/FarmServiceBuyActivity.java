/*
 * Purchase screen with three option tabs, one of them highlighted, and a quantity counter that
 * starts at 5 and never drops below 1. Confirming writes a "buy_type" flag of "1" into the
 * "measurement" MMKV store and opens FarmServiceManageActivity. The back button opens the same
 * screen without writing anything, and both routes finish this one. The tab choice and the count
 * live only in the views.
 */
package cn.welbero.liangdibao.farmService;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.helper.ActivityReporter;
import app.ui.StatusBarHelper;
import cn.welbero.liangdibao.R;

import com.tencent.mmkv.MMKV;

public class FarmServiceBuyActivity extends AppCompatActivity implements View.OnClickListener{

    public RelativeLayout backLayout;
    //选项卡
    public TextView optionTabOne;
    public TextView optionTabTwo;
    public TextView optionTabThree;
    //数量加减
    public TextView decreaseButton;
    public TextView countText;
    public TextView increaseButton;
    //确认按钮
    public TextView confirmButton;
    /**
     * The "measurement" store, which the other farm screens open too; here it only records the
     * purchase flag.
     */
    public MMKV kv;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_farm_service_buy);
        StatusBarHelper statusBarHelper = new StatusBarHelper(this);
        statusBarHelper.setWhiteStatusBar();
        kv = MMKV.mmkvWithID("measurement");
        initView();
        initData();
        ActivityReporter.reportActivity(this);
    }

    public final void initView(){
        backLayout = findViewById(R.id.back_layout);
        optionTabOne = findViewById(R.id.tv_tab_1);
        optionTabTwo = findViewById(R.id.tv_tab_2);
        optionTabThree = findViewById(R.id.tv_tab_3);
        decreaseButton = findViewById(R.id.tv_decrease);
        countText = findViewById(R.id.tv_count);
        increaseButton = findViewById(R.id.tv_add);
        TextView numberText = findViewById(R.id.tv_number);
        confirmButton = findViewById(R.id.tv_buy);

        backLayout.setOnClickListener(this);
        optionTabOne.setOnClickListener(this);
        optionTabTwo.setOnClickListener(this);
        optionTabThree.setOnClickListener(this);
        decreaseButton.setOnClickListener(this);
        increaseButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        // Starting quantity. The counter handlers parse this text, so it must always hold a plain
        // integer.
        countText.setText("5");

    }

    public final void initData(){

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back_layout:
                Intent intent = new Intent(FarmServiceBuyActivity.this,FarmServiceManageActivity.class);
                startActivity(intent);
                finish();
                break;
            // Each tab case paints the tapped tab with farm_service_tab and white text and resets
            // the other two to shape_white_tab with dark grey text, so exactly one tab looks
            // selected. No tab is styled in code before the first tap.
            case R.id.tv_tab_1:
                optionTabOne.setBackground(getDrawable(R.drawable.farm_service_tab));
                optionTabOne.setTextColor(Color.parseColor("#FFFFFF"));
                optionTabTwo.setBackground(getDrawable(R.drawable.shape_white_tab));
                optionTabTwo.setTextColor(Color.parseColor("#333333"));
                optionTabThree.setBackground(getDrawable(R.drawable.shape_white_tab));
                optionTabThree.setTextColor(Color.parseColor("#333333"));
                break;
            case R.id.tv_tab_2:
                optionTabOne.setBackground(getDrawable(R.drawable.shape_white_tab));
                optionTabOne.setTextColor(Color.parseColor("#333333"));
                optionTabTwo.setBackground(getDrawable(R.drawable.farm_service_tab));
                optionTabTwo.setTextColor(Color.parseColor("#FFFFFF"));
                optionTabThree.setBackground(getDrawable(R.drawable.shape_white_tab));
                optionTabThree.setTextColor(Color.parseColor("#333333"));
                break;
            case R.id.tv_tab_3:
                optionTabOne.setBackground(getDrawable(R.drawable.shape_white_tab));
                optionTabOne.setTextColor(Color.parseColor("#333333"));
                optionTabTwo.setBackground(getDrawable(R.drawable.shape_white_tab));
                optionTabTwo.setTextColor(Color.parseColor("#333333"));
                optionTabThree.setBackground(getDrawable(R.drawable.farm_service_tab));
                optionTabThree.setTextColor(Color.parseColor("#FFFFFF"));
                break;
            case R.id.tv_add:
                // Adds one with no upper limit; the trailing "" turns the sum into text, so 5
                // becomes "6".
                countText.setText(Integer.parseInt(countText.getText().toString())+1+"");
                break;
            case R.id.tv_decrease:
                // Lowers the count only if the result stays at least 1: at 2 it becomes 1, and at
                // 1 it stays 1.
                if(Integer.parseInt(countText.getText().toString())-1 >= 1){
                    countText.setText(Integer.parseInt(countText.getText().toString())-1+"");
                }
                break;
            case R.id.tv_buy:
                // Only this flag is saved; FarmServiceManageActivity is started and this screen
                // finishes.
                kv.encode("buy_type","1");
                Intent intent2 = new Intent(FarmServiceBuyActivity.this,FarmServiceManageActivity.class);
                startActivity(intent2);
                finish();
                break;
        }
    }
}
