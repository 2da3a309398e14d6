/*
 * Shows a list screen whose rows each open LightTimChatActivity. On creation it paints the status
 * bar, fills a message-count badge from the "measurement" MMKV store, binds timList to a
 * CustomListView through LightTimListNewAdapter, sets the empty view and sends a "TIM_LIST" event
 * through a logger built on first use. Choosing a row through the list's onDecrease callback
 * passes that row's fields to the chat screen as extras and closes this screen. The back key goes
 * to HomeMenuActivity instead of popping the stack. storage must be opened before reportEvent
 * runs, because reportEvent reads the user, channel and registration values from it.
 */
package cn.welbero.liangdibao.Light;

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

import cn.welbero.liangdibao.HomeMenuActivity;
import cn.welbero.liangdibao.R;
import cn.welbero.liangdibao.Light.adapter.LightTimListNewAdapter;
import cn.welbero.liangdibao.Light.sidebar.CustomListView;
import cn.welbero.liangdibao.util.ApiLightTimList;

import com.aliyun.sls.android.producer.LogProducerException;
import com.tencent.mmkv.MMKV;

import app.callback.CounterListener;
import app.helper.ActivityReporter;
import app.helper.SlsLogger;
import app.ui.StatusBarHelper;

import java.util.ArrayList;
import java.util.List;

public class LightTimListNewActivity extends AppCompatActivity {

    /**
     * Both fields hold this activity; the listener and helpers below pass them where a Context or
     * an Activity is needed.
     */
    public Context context = this;
    public Activity activity = this;

    /**
     * Opened in onCreate from the "measurement" MMKV store and null until then, so reportEvent
     * must not run earlier.
     */
    public MMKV storage;

    public RelativeLayout emptyView;
    public LightTimListNewAdapter adapter;

    public List<ApiLightTimList> timList;
    /**
     * Created by the first reportEvent call and reused by later calls.
     */
    public SlsLogger eventReporter;

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_light_tim_list_new);
        StatusBarHelper sb = new StatusBarHelper(activity);
        sb.setWhiteStatusBar();

        storage = MMKV.mmkvWithID("measurement");

        emptyView = findViewById(R.id.empty_view2);
        TextView msgcount = findViewById(R.id.event_counter);
        // The badge shows only when the stored flag is true, and its text is the stored count
        // string, or empty if that string is absent.
        boolean getSystemMessage_bool = storage.decodeBool("getSystemMessage_bool",false);
        if(getSystemMessage_bool){
            msgcount.setVisibility(View.VISIBLE);
            String getSystemMessage_data_size = storage.decodeString("getSystemMessage_data_size","");
            msgcount.setText(getSystemMessage_data_size);
        }
        else{
            msgcount.setVisibility(View.GONE);
        }
        // This cast works only while the badge's parent in the layout is a LinearLayout; any other
        // parent throws ClassCastException here.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) msgcount.getLayoutParams();
        // A single character such as "7" gets a fixed 20dp by 20dp box, while longer text such as
        // "12" wraps instead. This sizing also runs when the badge is hidden, using whatever text
        // the layout holds.
        if(msgcount.getText().toString().trim().length() == 1){
            lp.width = dpToPx(context,20);
            lp.height = dpToPx(context,20);
        }
        else{
            lp.width = LinearLayout.LayoutParams.WRAP_CONTENT;
            lp.height = LinearLayout.LayoutParams.WRAP_CONTENT;

            // The padding is 14 raw pixels on each side, not dp, so its visible width changes with
            // screen density.
            msgcount.setPadding(14,0,14,0);
        }

        msgcount.setLayoutParams(lp);

        // The list must exist before initList runs, because the adapter is built around this same
        // instance.
        timList = new ArrayList<>();
        initList();
        // 显示或隐藏空视图
        if (timList.size() == 0) {
            // This is checked once, right after initList, so later changes to timList do not
            // update the empty view.
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }

        String event = "TIM_LIST";
        reportEvent(event);

        ActivityReporter.reportActivity(activity);
    }

    public void initList(){
        CustomListView lv = findViewById(R.id.simple_list_view);
        adapter = new LightTimListNewAdapter(context,timList);
        // onDecrease is the callback that opens a row; it reads timList by index, so the list's
        // order must match the adapter's rows.
        lv.setActionListener(new CounterListener() {
            @Override
            public void onIncrease(int index) {
                //获取记录id
                String id = timList.get(index).getId();
            }

            @Override
            public void onDecrease(int index) {
                String user_id = timList.get(index).getUser_id();
                String group_id = timList.get(index).getGroup_id();
                String tim_chat_top_title = timList.get(index).getName();
                String publish_type = timList.get(index).getPublish_type();
                String publish_id = timList.get(index).getPublish_id();
                String tim_chat_top_image = timList.get(index).getPublish_image();
                //启动新的Activity
                Intent it = new Intent(context, LightTimChatActivity.class);
                // The chat screen gets the row's fields under these keys, with "tim_intent" set to
                // "LightTimList".
                it.putExtra("tim_publish_type",publish_type);
                it.putExtra("tim_publish_id",publish_id);
                it.putExtra("tim_other_user_id",user_id);
                it.putExtra("tim_chat_top_title",tim_chat_top_title);
                it.putExtra("tim_chat_top_image",tim_chat_top_image);
                it.putExtra("tim_other_user_id",user_id);
                it.putExtra("group_id",group_id);
                it.putExtra("tim_intent","LightTimList");
                startActivity(it);//启动新的Activity
                // Finishing here keeps this list off the back stack behind the chat screen.
                finish();
            }
        });
        lv.setAdapter(adapter);
    }

    public void reportEvent(String event) {
        // Missing values fall back to "0" for the user and registration ids and to "normal" for
        // the channel.
        String user_id = storage.decodeString("user_id","0");
        //数据上报
        if (eventReporter == null) {
            // Assigns the field and a local of the same name together, so this call and later ones
            // share one logger.
            SlsLogger eventReporter = this.eventReporter = new SlsLogger();
            try {
                eventReporter.initProducer(this.context);
            } catch (LogProducerException exp) {
                // A failed producer start is only printed; the logger is kept and the send below
                // still runs.
                exp.printStackTrace();
            }
        }
        String name = storage.decodeString("channel_name","normal");
        String registrationId = storage.decodeString("registrationId_not","0");
        this.eventReporter.sendMethodLog(registrationId,user_id,"LIGHT_EVENT",event,name);
    }

    public final int dpToPx(Context context, float dp) {
        // Converts by the display density and truncates the result: 20dp at density 2.75 gives 55,
        // and 20dp at density 1.5 gives 30.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public void fanhui(){
        // Starts the home screen and finishes this one; onKeyDown calls it for the back key.
        Intent intent = new Intent(context, HomeMenuActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed by returning true after fanhui, so the default finish-and-pop never
        // runs; other keys go to the superclass.
        switch (keyCode){
            case KeyEvent.KEYCODE_BACK:
                fanhui();
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }
}
