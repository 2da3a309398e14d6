/*
 * Shows the early-warning page entirely from values saved in the "measurement" MMKV store and
 * makes no network request. onCreate binds the views, then loadEarlyWarnings and loadServiceTips
 * read cached strings and JSON lists, parse the lists with Gson and attach them to two
 * RecyclerViews. The back area and the hardware back key both go through goHome, which opens
 * HomeMenuActivity and closes this screen.
 */
package cn.welbero.liangdibao;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.welbero.liangdibao.adapter.HomeMenuEarlyWarningEXPLAINAdapter;
import cn.welbero.liangdibao.adapter.HomeMenuEarlyWarningREMINDAdapter;
import cn.welbero.liangdibao.util.ApiGetEarlyWarning;
import cn.welbero.liangdibao.util.ApiGetHomeServiceTip;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.mmkv.MMKV;

import app.helper.ActivityReporter;
import app.ui.StatusBarHelper;

import java.util.List;

public class HomeMenuEarlyWarningActivity extends AppCompatActivity implements View.OnClickListener{

    public Context context = this;

    public Activity activity = this;

    public TextView titleView;

    public TextView dateView;

    public ConstraintLayout backLayout;

    public RecyclerView tipsRecycler;

    public RecyclerView explainRecycler;

    public TextView chaTipView;

    public MMKV mmkv;

    public String coreDistrict;

    public Gson gson;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_menu_early_warning);

        // Created before the loaders below, which both use it to parse cached JSON.
        gson = new Gson();

        StatusBarHelper statusBarHelper = new StatusBarHelper(activity);
        statusBarHelper.setWhiteStatusBar();

        mmkv = MMKV.mmkvWithID("measurement");
        mmkv.decodeString("api_token", "");
        mmkv.decodeString("current_city", "");
        mmkv.decodeString("current_lat", "0");
        mmkv.decodeString("current_lng", "0");
        // Shown as-is in the district label; an unset key leaves the label empty.
        coreDistrict = mmkv.decodeString("core_district", "");

        titleView = (TextView) findViewById(R.id.home_menu_eraly_warning_title);

        dateView = (TextView) findViewById(R.id.home_menu_eraly_warning_date);

        backLayout = (ConstraintLayout) findViewById(R.id.activity_home_menu_eraly_warning_back_home_menu);
        backLayout.setOnClickListener(this);

        chaTipView = (TextView) findViewById(R.id.home_menu_eraly_warning_information_dan);

        tipsRecycler = (RecyclerView) findViewById(R.id.home_menu_eraly_warning_tips_recyle_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        layoutManager.canScrollVertically();
        tipsRecycler.setLayoutManager(layoutManager);

        explainRecycler = (RecyclerView) findViewById(R.id.home_menu_eraly_warning_explain_recyle_view);
        LinearLayoutManager layoutManager2 = new LinearLayoutManager(context);
        layoutManager2.setOrientation(LinearLayoutManager.VERTICAL);
        layoutManager2.canScrollVertically();
        explainRecycler.setLayoutManager(layoutManager2);

        TextView coreDistrictTextView = (TextView) findViewById(R.id.home_menu_eraly_warning_information_core_district);
        coreDistrictTextView.setText(coreDistrict);

        // Each loader only reads cache and sets its own views, so a missing key simply leaves that
        // part blank.
        loadEarlyWarnings();

        loadServiceTips();

        ActivityReporter.reportActivity(activity);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back returns to the home menu through goHome rather than to whatever screen opened this
        // one.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goHome();
            return true;
        }
        // 其他按键默认处理
        return super.onKeyDown(keyCode, event);
    }

    public void loadEarlyWarnings() {

        // The key is filled elsewhere. When it is unset, the empty default makes Gson return null,
        // so the check below skips setting an adapter.
        String earlyWarning = mmkv.decodeString("HomeMenuEarlyWarningActivity_getEarlyWarning_EarlyWarning", "");

        List<ApiGetEarlyWarning.DataBean> earlyWarningg = gson.fromJson(earlyWarning, new TypeToken<List<ApiGetEarlyWarning.DataBean>>(){}.getType());
        if (earlyWarningg != null && earlyWarningg.size() > 0) {
            // List 不为空，可以使用其中的数据
            HomeMenuEarlyWarningEXPLAINAdapter adapter = new HomeMenuEarlyWarningEXPLAINAdapter(context, earlyWarningg);
            explainRecycler.setAdapter(adapter);
            // Turns off nested scrolling for this list, matching the tips list.
            explainRecycler.setNestedScrollingEnabled(false);
        }
    }

    public void loadServiceTips() {
        // 获取数据
        String title = mmkv.decodeString("HomeMenuEarlyWarningActivity_getHomeServiceTip_title", "");
        // Each text value defaults to empty, so unset keys leave the matching TextViews blank.
        String date = mmkv.decodeString("HomeMenuEarlyWarningActivity_getHomeServiceTip_date_time", "");
        String tip = mmkv.decodeString("HomeMenuEarlyWarningActivity_getHomeServiceTip_Tip", "");
        String chaTip = mmkv.decodeString("HomeMenuEarlyWarningActivity_getHomeServiceTip_cha_tip",  "");

        // 绑定数据
        titleView.setText(title);
        dateView.setText(date);
        chaTipView.setText(chaTip);

        // The tip key holds a JSON array of TipBean; an empty or unset value parses to null and
        // the tips list gets no adapter.
        List<ApiGetHomeServiceTip.DataBean.TipBean> tipp = gson.fromJson(tip, new TypeToken<List<ApiGetHomeServiceTip.DataBean.TipBean>>(){}.getType());

        if (tipp != null && tipp.size() > 0) {
            HomeMenuEarlyWarningREMINDAdapter adapter = new HomeMenuEarlyWarningREMINDAdapter(context, tipp);
            tipsRecycler.setAdapter(adapter);
            tipsRecycler.setNestedScrollingEnabled(false);
        }
    }

    /**
     * Starts a new HomeMenuActivity and finishes this one, so this screen is not left on the back
     * stack.
     */
    public void goHome() {
        startActivity(new Intent(this, HomeMenuActivity.class));
        finish();
    }

    @Override
    public void onClick(View v) {
        // Only the back area is handled; other views that use this listener do nothing.
        switch (v.getId()) {
            case R.id.activity_home_menu_eraly_warning_back_home_menu:
                goHome();
                break;
        }
    }
}
