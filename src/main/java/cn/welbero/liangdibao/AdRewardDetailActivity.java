/*
 * Shows the reward-ad screen. On each resume it reads the completed count, a display time and a
 * comma-separated list of verification times from the "measurement" MMKV store. It lists those
 * times in reversed order and enables or disables the ad button by comparing the count with the
 * configured total. The title-bar back layout, the back key and onBackPressed all lead to
 * HomeMenuActivity in a cleared task, while reportEvent sends usage events through a lazily
 * created SlsLogger.
 */
package cn.welbero.liangdibao;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.welbero.liangdibao.adapter.AdRewardDetailAdapter;

import com.aliyun.sls.android.producer.LogProducerException;
import com.luck.picture.lib.immersive.LightStatusBarUtils;
import com.tencent.mmkv.MMKV;

import app.helper.ActivityReporter;
import app.helper.SlsLogger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AdRewardDetailActivity extends AppCompatActivity implements View.OnClickListener {

    public ConstraintLayout backLayout;
    public TextView titleText;
    public RecyclerView rewardList;
    public ImageView adButton;
    public TextView completeCountText;
    public ConstraintLayout loadingLayout;
    public MMKV store;
    public AdRewardDetailAdapter adapter;
    /**
     * The adapter receives this list on the first resume; later resumes refill the same list in
     * place, so the adapter sees the new entries after notifyDataSetChanged.
     */
    public List<String> verifyRecords = new ArrayList<>();
    public String verifyTime;
    public String completeNum;
    public TextView showTimeText;
    public String showTime;
    public Activity activity = AdRewardDetailActivity.this;
    public Context context = AdRewardDetailActivity.this;
    public SlsLogger reporter;

    public AdRewardDetailActivity() {
        new Handler(Looper.getMainLooper()){
            @Override
            public void handleMessage(@NonNull Message msg) {
                super.handleMessage(msg);
                if (msg.what == 1){
                    loadingLayout.setVisibility(View.GONE);
                }
            }
        };
    }

    @SuppressLint("MissingInflatedId")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad_reward_detail);

        backLayout = findViewById(R.id.back_layout);
        titleText = findViewById(cn.welbero.liangdibao.R.id.title);
        adButton = findViewById(R.id.ad_btn);
        rewardList = findViewById(R.id.reward_list);
        completeCountText = findViewById(R.id.tv_complete_num);
        showTimeText = findViewById(R.id.show_time);
        loadingLayout = findViewById(R.id.loading_layout);

        backLayout.setOnClickListener(this);
        adButton.setOnClickListener(this);
        titleText.setText("看视频免广告");
        rewardList.setNestedScrollingEnabled(false);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        rewardList.setLayoutManager(linearLayoutManager);
        ActivityReporter.reportActivity(activity);
        // ON_CREATE is logged first; if the launching intent carried a non-empty "from" extra,
        // that value is sent as a second event name.
        reportEvent("ON_CREATE");

        String from = getIntent().getStringExtra("from");
        if (from != null && !TextUtils.isEmpty(from)) {
            reportEvent(from);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the back layout is acted on here; other views reach this method with no effect.
        if (v.getId() == R.id.back_layout){
            backToHome();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        LightStatusBarUtils.setLightStatusBar(this, true);
        // Values are reread on every resume rather than once in onCreate, so anything written
        // while this screen was in the background shows when it returns.
        store = MMKV.mmkvWithID("measurement");
        verifyTime = store.decodeString("reward_verify_time", "");
        store.decodeString("config_ad_reward_day","");
        String total = store.decodeString("config_ad_reward_total","");
        store.decodeString("config_ad_reward_limit","");

        // The "0" default gives the count text and the integer parse below a number when nothing
        // is stored.
        completeNum = store.decodeString("ad_reward_complete_num","0");
        showTime = store.decodeString("show_time","0");
        // The list is cleared rather than replaced because the adapter holds this instance.
        verifyRecords.clear();
        if (!TextUtils.isEmpty(verifyTime)){
            if (verifyTime != null && !"".equals(verifyTime) ){
                // Entries are split on commas and empty ones are dropped, so "t1,,t2" yields [t1,
                // t2]; a value without a comma becomes a single record.
                if (verifyTime.contains(",")){
                    String[] times = verifyTime.split(",");
                    for (int i = 0; i < times.length; i++){
                        if (!TextUtils.isEmpty(times[i]) && !"".equals(times[i])){
                            verifyRecords.add(times[i]);
                        }
                    }
                }else {
                    verifyRecords.add(verifyTime);
                }
            }
        }
        // Reversal puts the last stored entry first, so [t1, t2] displays as t2 then t1.
        Collections.reverse(verifyRecords);
        // The adapter is created once; later resumes only ask it to refresh.
        if (adapter != null){
            adapter.notifyDataSetChanged();
        }else {
            adapter = new AdRewardDetailAdapter(this, verifyRecords);
            rewardList.setAdapter(adapter);
        }

        completeCountText.setText(completeNum);
        showTimeText.setText(showTime);
        // Both strings are parsed as integers when config_ad_reward_total is set. Once the completed count reaches
        // config_ad_reward_total, the ad button is disabled and loses its click listener; below
        // that it is re-enabled.
        if (!TextUtils.isEmpty(total) && Integer.parseInt(completeNum) >= Integer.parseInt(total)){
            adButton.setEnabled(false);
            adButton.setOnClickListener(null);
            adButton.setImageResource(R.mipmap.bg_ad_btn_disabled);
        }else {
            adButton.setEnabled(true);
            adButton.setOnClickListener(this);
            adButton.setImageResource(R.mipmap.bg_ad_btn_available);
        }
    }

    /**
     * 跳转回首页
     */
    public final void backToHome(){
        // NEW_TASK with CLEAR_TASK drops this task and starts HomeMenuActivity as the root of a
        // fresh one; finish() then closes this screen.
        Intent intent = new Intent(this, HomeMenuActivity.class);
        overridePendingTransition(0,0);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    /**
     * 日志上报，用户行为统计
     * @param method 方法名称
     */
    public void reportEvent(String method) {
        // The logger is created and initialized on first use and reused after that; if
        // initProducer throws, the error is only printed and the same logger is still used to
        // send.
        if (reporter == null) {
            reporter = new SlsLogger();
            try {
                reporter.initProducer(context);
            } catch (LogProducerException e) {
                e.printStackTrace();
            }
        }
        // User id, channel and push id are read on each call, with defaults "0", "normal" and "0";
        // every event is filed under REWARD_AD_DETAIL_EVENT with the given method name.
        MMKV store = MMKV.mmkvWithID("measurement");
        String userId = store.decodeString("user_id", "0");
        String channel = store.decodeString("channel_name", "normal");
        String pushId = store.decodeString("registrationId_not", "0");
        reporter.sendMethodLog(pushId, userId, "REWARD_AD_DETAIL_EVENT", method, channel);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        backToHome();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key after backToHome, so the default back handling does
        // not run for this key.
        if (keyCode == KeyEvent.KEYCODE_BACK ) {
            backToHome();
            return true;
        }else{
            return super.onKeyDown(keyCode, event);
        }
    }
}
