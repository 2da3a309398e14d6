/*
 * Presents a grid of tool entries and turns each tap into a jump to another screen. onCreate finds
 * the entry layouts and registers the activity itself as their click listener, and onClick
 * dispatches on the view id. Before any jump, disableMenuItems makes seven of the entries
 * non-clickable so a quick second tap cannot start a second screen, and onResume turns them back
 * on when the user returns. Most targets replace this screen with finish(), while subsidy, farm,
 * farm_layout2 and auto ranking keep it on the back stack. The back key always leads to
 * HomeMenuActivity.
 */
package cn.welbero.liangdibao;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import cn.welbero.liangdibao.LightV2.LightV2DiZhuActivity;
import cn.welbero.liangdibao.LightV2.LightV2ListMapV2Activity;
import cn.welbero.liangdibao.webviewjs.FarmServiceAddTaskNewActivity;
import cn.welbero.liangdibao.webviewjs.MyJsWebViewActivity;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.tencent.mmkv.MMKV;

import app.helper.ActivityReporter;
import app.ui.StatusBarHelper;

public class ToolActivity extends AppCompatActivity implements View.OnClickListener  {
    /**
     * Both fields alias this activity, so the intents and helpers below can take either the
     * Context or the Activity form.
     */
    public Context context = this;
    public Activity activity = this;

    /**
     * Handle to the "measurement" MMKV store, opened in onCreate.
     */
    public MMKV mmkv;
    public BottomNavigationView bottomNavigation;
    /**
     * Entry layouts that onCreate fills by id before registering listeners, so they are non-null
     * by the time onClick or disableMenuItems can run.
     */
    public ConstraintLayout conversionToolLayout,calculatorLayout,theodoliteLayout,subsidyNewLayout,subsidyLayout,
    accountBookLayout,dealListLayout,musicPlayerLayout,farmLayout,autoRankingLayout;
    /**
     * Only account book, conversion, theodolite, calculator, both subsidy entries and deal list
     * are switched off; music player, farm, auto ranking and the main entry stay clickable.
     */
    public void disableMenuItems() {
        accountBookLayout.setClickable(false);
        conversionToolLayout.setClickable(false);
        theodoliteLayout.setClickable(false);
        calculatorLayout.setClickable(false);
        subsidyNewLayout.setClickable(false);
        dealListLayout.setClickable(false);
        subsidyLayout.setClickable(false);
    }
    /**
     * Reverses disableMenuItems for the same seven layouts; the two lists must be kept in step, or
     * an entry could stay locked after the user returns.
     */
    public void enableMenuItems() {
        accountBookLayout.setClickable(true);
        conversionToolLayout.setClickable(true);
        theodoliteLayout.setClickable(true);
        calculatorLayout.setClickable(true);
        subsidyNewLayout.setClickable(true);
        dealListLayout.setClickable(true);
        subsidyLayout.setClickable(true);
    }
    /**
     * Takes a View so it fits the android:onClick handler signature; the view itself is ignored,
     * as in the two handlers below.
     */
    public void testView(View view){
        startActivity(new Intent(context,FarmServiceAddTaskNewActivity.class));
    }
    public void quickTestView(View view){
        startActivity(new Intent(context,QuickRecognitionActivity.class));
    }
    public void nongFuView(View view){
        startActivity(new Intent(context,MyJsWebViewActivity.class));
    }


    @Override
    public void onClick(View v) {
        // Runs before the switch, so even an id that falls to default leaves the seven entries
        // unclickable until the next onResume.
        disableMenuItems();
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.conversion_tool_layout:
                intent.setClass(activity, ConversionToolActivity.class);
                startActivity(intent);
                // finish() removes this screen, so pressing back in the target does not return
                // here.
                finish();
                break;
            case R.id.calculator_layout:
                intent.setClass(context, CalculatorActivity.class);
                startActivity(intent);
                finish();
                break;
            case R.id.theodolite_layout:
                intent.setClass(activity, TheodoliteCameraNewActivity.class);
                startActivity(intent);
                finish();
                break;
            case R.id.subsidy_new_layout:
                intent.setClass(activity, SubsidyNewActivity.class);
                startActivity(intent);
                finish();
                break;
            case R.id.subsidy_layout:
                intent.setClass(context, SubsidyActivity.class);
                startActivity(intent);
                // No finish here: this screen stays below SubsidyActivity, and onResume re-enables
                // the entries when the user comes back.
                break;
            case R.id.account_book_layout:
                intent.setClass(context, AccountBookListMenuActivity.class);
                startActivity(intent);
                // Passing 0 for both animations makes the switch to the account book list happen
                // without a transition.
                overridePendingTransition(0, 0);
                finish();
                break;
            case R.id.deal_list_layout:
                intent.setClass(context, DealListMenuActivity.class);
                startActivity(intent);
                finish();
                break;
            case R.id.main_layout:
                intent.setClass(context, HomeMenuActivity.class);
                startActivity(intent);
                finish();
                break;
            case R.id.music_player_layout:
                intent.setClass(context, MusicPlayerListActivity.class);
                startActivity(intent);
                finish();
                break;
            // Both farm ids open the same map list and, without finish(), keep this screen on the
            // back stack.
            case R.id.farm_entry_layout:
            case R.id.farm_layout:
                intent.setClass(context, LightV2ListMapV2Activity.class);
                startActivity(intent);
                break;
            case R.id.auto_ranking_layout:
                intent.setClass(context, AutoRankingListActivity.class);
                startActivity(intent);
                break;
            case R.id.farm_layout2:
                intent.setClass(context, LightV2DiZhuActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }

    }
    @SuppressLint("MissingInflatedId")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu_tool);

        new StatusBarHelper(activity).setWhiteStatusBar();

        mmkv = MMKV.mmkvWithID("measurement");
        // Reads the token from the "measurement" store, with an empty string as the default when
        // it is absent.
        String api_token = mmkv.decodeString("api_token", "");

        bottomNavigation = findViewById(R.id.bottom_navigation);
        // The bottom navigation bar from the layout is hidden on this screen.
        bottomNavigation.setVisibility(View.GONE);

        conversionToolLayout = findViewById(R.id.conversion_tool_layout);
        conversionToolLayout.setOnClickListener(this);;
        calculatorLayout = findViewById(R.id.calculator_layout);
        calculatorLayout.setOnClickListener(this);
        theodoliteLayout = findViewById(R.id.theodolite_layout);
        theodoliteLayout.setOnClickListener(this);
        subsidyNewLayout = findViewById(R.id.subsidy_new_layout);
        subsidyNewLayout.setOnClickListener(this);
        subsidyLayout = findViewById(R.id.subsidy_layout);
        subsidyLayout.setOnClickListener(this);
        accountBookLayout = findViewById(R.id.account_book_layout);
        accountBookLayout.setOnClickListener(this);
        dealListLayout = findViewById(R.id.deal_list_layout);
        dealListLayout.setOnClickListener(this);
        // Kept local rather than as a field because it only needs a listener and is not toggled by
        // disableMenuItems.
        ConstraintLayout mainLayout = findViewById(R.id.main_layout);
        mainLayout.setOnClickListener(this);
        musicPlayerLayout = findViewById(R.id.music_player_layout);
        musicPlayerLayout.setOnClickListener(this);
        farmLayout = findViewById(R.id.farm_entry_layout);
        farmLayout.setOnClickListener(this);
        // These layouts are looked up but get no click listener here
        ConstraintLayout farmMapLayout = findViewById(R.id.farm_layout);
        //Ｖ２版本的农事服务
        ConstraintLayout farmL2 = findViewById(R.id.farm_layout2);
        ConstraintLayout nongFuLayout =findViewById(R.id.nong_fu_layout);

        ConstraintLayout quickTestLayout =findViewById(R.id.quick_test_layout);
        autoRankingLayout = findViewById(R.id.auto_ranking_layout);
        autoRankingLayout.setOnClickListener(this);

       ActivityReporter.reportActivity(activity);
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back opens HomeMenuActivity and finishes; returning true stops the default back
        // handling, and other keys go to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK){
            Intent intent = new Intent(context, HomeMenuActivity.class);
            startActivity(intent);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-enables the entries locked by onClick; on first start this also runs, when they are
        // already clickable.
        enableMenuItems();
    }
}
