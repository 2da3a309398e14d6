/*
 * Shows the message-list screen with a back button and a badge whose visibility and text come from
 * MMKV values, then logs a "TIM_LIST" event and calls refreshList. The badge is sized as a fixed
 * 20dp square for one character and otherwise wraps its text. Logging goes through a lazily
 * created SlsLogger held in a field.
 */
package cn.welbero.liangdibao.Light;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.aliyun.sls.android.producer.LogProducerException;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.tencent.mmkv.MMKV;

import cn.welbero.liangdibao.R;

import app.helper.SlsLogger;
import app.helper.ActivityReporter;
import app.ui.StatusBarHelper;

import java.util.ArrayList;

public class LightChatListNewActivity extends AppCompatActivity {
    public Context context = this;
    public Activity activity = this;
    public MMKV kv;
    public SlsLogger reporter;

    /**
     * Reads user_id (default "0"), channel_name (default "normal") and registrationId_not (default
     * "0") on every call and sends them with the event name. The logger is created on first use;
     * if initProducer throws, the exception is only printed and the same reporter is still used.
     */
    public void setEvent(String str){
        String userId = kv.decodeString("user_id", "0");
        if(reporter == null){
            reporter = new SlsLogger();
            try {
                reporter.initProducer(context);
            } catch (LogProducerException e) {
                e.printStackTrace();
            }
        }
        String deviceInfo = kv.decodeString("channel_name", "normal");
        String device_key = kv.decodeString("registrationId_not","0");
        reporter.sendMethodLog(device_key,userId,"LIGHT_EVENT",str,deviceInfo);
    }
    /**
     * For example, at a display density of 2.0, 20dp becomes 40px; the cast truncates any
     * fraction.
     */
    public final int dpToPx(Context context, float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public void fanhui() {
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lightchatlist_new);
        StatusBarHelper sba = new StatusBarHelper(activity);
        sba.setWhiteStatusBar();
        kv = MMKV.mmkvWithID("measurement");
        kv.decodeString("api_token", "");

        BottomNavigationView mTabLayout = findViewById(R.id.navView);
        RelativeLayout help_rl = findViewById(R.id.help_rl);

        ConstraintLayout btback = findViewById(R.id.btback);
        btback.setOnClickListener(new View.OnClickListener() {
                                      @Override
                                      public void onClick(View v) {
                                          fanhui();
                                      }
                                  }
        );

        //试着在消息列表页面加上拓宽的消息角标
        TextView text_badge_view = findViewById(R.id.text_badge_view);
        // Shown only when getSystemMessage_bool is true; the text is the stored count string,
        // defaulting to empty.
        if (kv.decodeBool("getSystemMessage_bool", false)) {
            text_badge_view.setVisibility(View.VISIBLE);
            text_badge_view.setText(kv.decodeString("getSystemMessage_data_size", ""));
        } else {
            text_badge_view.setVisibility(View.GONE);
        }

        LinearLayout.LayoutParams text_badge_view_layout = (LinearLayout.LayoutParams) text_badge_view.getLayoutParams();
        // A one-character count gets a 20dp square. Anything else, such as "12" or an empty
        // string, wraps its content and gets 14 pixels of side padding, measured in raw pixels
        // rather than dp.
        if (text_badge_view.getText().toString().trim().length() == 1) {
            text_badge_view_layout.width = dpToPx(this.context, 20); // 设置宽度为20dp
            text_badge_view_layout.height = dpToPx(this.context, 20);
        } else {
            text_badge_view_layout.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            text_badge_view_layout.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            text_badge_view.setPadding(14, 0, 14, 0);
        }

        text_badge_view.setLayoutParams(text_badge_view_layout);


        new ArrayList<>();
        setEvent("TIM_LIST");
        refreshList();

        ActivityReporter.reportActivity(activity);
    }

    public void refreshList(){

    }

    @Override
    public boolean onKeyDown(int key, KeyEvent event) {
        // The hardware back key follows the same path as the on-screen back button and consumes
        // the event.
        if (key == KeyEvent.KEYCODE_BACK) {
            fanhui();
            return true;
        }
        return super.onKeyDown(key, event);
    }
}
