/*
 * Screen for the chat list that applies a white status bar and sets up a red badge from values
 * kept in the "measurement" MMKV store. It also sends a "TIM_LIST" event and reports the activity.
 * Both the back key and the allBack layout lead to HomeMenuActivity and close this screen. Events
 * go out through an SlsLogger that is built on first use. Because sendLightEvent reads mmkv, it
 * works only after onCreate has opened the store.
 */
package cn.welbero.liangdibao.LightV2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import cn.welbero.liangdibao.HomeMenuActivity;
import cn.welbero.liangdibao.R;

import com.aliyun.sls.android.producer.LogProducerException;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.tencent.mmkv.MMKV;

import app.helper.ActivityReporter;
import app.helper.SlsLogger;
import app.ui.StatusBarHelper;

import java.util.ArrayList;

public class LightV2ChatListNewActivity extends AppCompatActivity {
    public Context context = this;
    public Activity activity = this;
    public MMKV mmkv;
    public SlsLogger eventSender;

    /**
     * Reads the user id, channel name and registration id from MMKV, falling back to "0", "normal"
     * and "0", and sends them with the event name under the "LIGHT_EVENT" type.
     */
    public void sendLightEvent(String eventName) {
        String userId = mmkv.decodeString("user_id", "0");
        // The logger is created once and reused; if producer setup throws, the trace is printed
        // and sending is still attempted.
        if (eventSender == null) {
            eventSender = new SlsLogger();
            try {
                eventSender.initProducer(context);
            } catch (LogProducerException e) {
                e.printStackTrace();
            }
        }
        String channelName = mmkv.decodeString("channel_name", "normal");
        String registrationId = mmkv.decodeString("registrationId_not", "0");
        eventSender.sendMethodLog(registrationId, userId, "LIGHT_EVENT", eventName, channelName);
    }
    /**
     * Multiplies dp by the display density and truncates, so 20 dp at density 3.0 gives 60 px.
     */
    public final int dpToPx(Context context, float dpVal) {

        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,

                dpVal, context.getResources().getDisplayMetrics());

    }
    /**
     * Opens the home menu and finishes this activity, so returning here needs a fresh start.
     */
    public void fanhui(){
        Intent intent = new Intent(context, HomeMenuActivity.class);
        startActivity(intent);
        finish();
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode ==KeyEvent.KEYCODE_BACK){
            fanhui();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v2_home_chat_list_new_activity);
        StatusBarHelper helper = new StatusBarHelper(activity);
        helper.setWhiteStatusBar();
        mmkv = MMKV.mmkvWithID("measurement");
        mmkv.decodeString("api_token", "");
        BottomNavigationView navView = findViewById(R.id.nav_view);
        RelativeLayout view_red_tip = findViewById(R.id.view_red_tip);
        ConstraintLayout constraintLayout = findViewById(R.id.allBack);
        constraintLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               LightV2ChatListNewActivity.this.fanhui();
            }
        });
        TextView tvRedTip = findViewById(R.id.tvRedTip);
        // When the stored flag is set, the badge shows the stored count text; otherwise it is
        // hidden and keeps its existing text.
        boolean owner_change_title = mmkv.decodeBool("getSystemMessage_bool", false);
        if (owner_change_title){
            tvRedTip.setVisibility(View.VISIBLE);
            tvRedTip.setText(mmkv.decodeString("getSystemMessage_data_size",""));

        }else{
            tvRedTip.setVisibility(View.GONE);
        }
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tvRedTip.getLayoutParams();

        // A one-character badge becomes a fixed 20 dp square; longer text wraps its content with
        // 14 px side padding.
        if (tvRedTip.getText().toString().trim().length() == 1){
            params.width = dpToPx(context,20);
            params.height = dpToPx(context,20);
        }else {
            params.width = LinearLayout.LayoutParams.WRAP_CONTENT;
            params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
            tvRedTip.setPadding(14, 0, 14, 0);

        }
        tvRedTip.setLayoutParams(params);

        new ArrayList<>();
        sendLightEvent("TIM_LIST");
        initData();
        ActivityReporter.reportActivity(activity);
    }

    public void initData(){

    }

}
