/*
 * Shows the user's chat sessions. On creation it sets up a system-message badge from the MMKV
 * store, starts an async fetch of the session list, and logs an event. A successful response
 * replaces chatList, and reportEvent2 then builds the adapter for the custom list view. That
 * list's CounterListener opens LightV3ChatNewActivity for the chosen session's target user and
 * closes this screen. The on-screen back button and the hardware back key both finish the
 * activity.
 */
package cn.welbero.liangdibao.LightV3;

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

import cn.welbero.liangdibao.R;
import cn.welbero.liangdibao.Light.sidebar.CustomListView;
import cn.welbero.liangdibao.LightV3.adapter.LightV3ChatListAdapter;
import cn.welbero.liangdibao.util.ApiGetChatList;
import cn.welbero.liangdibao.util.ApiLightTimList;

import com.aliyun.sls.android.producer.LogProducerException;
import com.tencent.mmkv.MMKV;

import app.api.FarmApi;
import app.callback.CounterListener;
import app.helper.ActivityReporter;
import app.helper.RetrofitFactory;
import app.helper.SlsLogger;
import app.ui.StatusBarHelper;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class LightV3ChatListActivity extends AppCompatActivity {
    public Context context = this;
    public Activity activity = this;
    public MMKV kvStore;
    public SlsLogger imService;

    public List<ApiGetChatList.DataDataBean> chatList = new ArrayList<>();
    public LightV3ChatListAdapter chatListAdapter;
    public List<ApiLightTimList> timList;
    public RelativeLayout emptyLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_light_v3_chat_list);
        new StatusBarHelper(activity).setWhiteStatusBar();
        kvStore = MMKV.mmkvWithID("measurement");
        emptyLayout = findViewById(R.id.light_chat_new_empty_layout);

        //返回
        ConstraintLayout fh_back = (ConstraintLayout) findViewById(R.id.back_button);
        fh_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                fanhui();
            }
        });

        TextView sysMessageCountText = findViewById(R.id.light_chat_sys_count_text);
        boolean getSysMessNum = kvStore.decodeBool("getSystemMessage_bool", false);
        // The badge appears only when the stored flag is true, and its text is the stored count
        // string, or empty if none was saved.
        if (getSysMessNum) {
            sysMessageCountText.setVisibility(View.VISIBLE);
            String sysMessNum = kvStore.decodeString("getSystemMessage_data_size", "");
            sysMessageCountText.setText(sysMessNum);
        } else {
            sysMessageCountText.setVisibility(View.GONE);
        }
        LinearLayout.LayoutParams sysLayoutParams = (LinearLayout.LayoutParams) sysMessageCountText.getLayoutParams();
        // A one-character count such as "5" gets a fixed 20dp square. Longer text such as "12"
        // wraps its content and gets 14px of horizontal padding.
        if (sysMessageCountText.getText().toString().trim().length() == 1) {
            sysLayoutParams.width = dpToPx(context, 20);
            sysLayoutParams.height = dpToPx(context, 20);
        } else {
            sysLayoutParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;
            sysLayoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
            sysMessageCountText.setPadding(14, 0, 14, 0);
        }
        sysMessageCountText.setLayoutParams(sysLayoutParams);

        timList = new ArrayList<>();
        loadChatList();
        // timList was created empty just above, so this branch shows the empty layout here.
        // reportEvent2 sets it again from chatList once the fetch succeeds.
        if (timList.size() == 0) {
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            emptyLayout.setVisibility(View.GONE);
        }
        reportEvent("TIM_LIST");

        ActivityReporter.reportActivity(activity);
    }

    // 从会话列表获取 接口
    public final void loadChatList() {
        // The API token comes from the same "measurement" store, and it is an empty string if it
        // was never saved.
        MMKV mmkv = MMKV.mmkvWithID("measurement");
        String measureTokenStorage = mmkv.decodeString("api_token", "");
        Retrofit retrofit = RetrofitFactory.createRetrofit("https://measure.farmhub.example", true);
        FarmApi farmApi = retrofit.create(FarmApi.class);
        Call<ApiGetChatList> call = farmApi.getMessageSessionList(measureTokenStorage);
        call.enqueue(new Callback<ApiGetChatList>() {
            @Override
            public void onResponse(Call<ApiGetChatList> call, Response<ApiGetChatList> response) {
                // Only a non-null body with code 1 updates the list. Other responses and failures
                // leave chatList and the views as they are.
                if (response.body() != null && response.body().code == 1) {
                    chatList.clear();
                    chatList.addAll(response.body().data);
                    reportEvent2();
                }
            }

            @Override
            public void onFailure(Call<ApiGetChatList> call, Throwable t) {
            }
        });
    }

    /**
     * Creates a new adapter over chatList and attaches it each time a fetch succeeds, then
     * switches the empty layout based on chatList's size.
     */
    public void reportEvent2() {
        CustomListView lvCuStom = findViewById(R.id.custom_light_lv);
        chatListAdapter = new LightV3ChatListAdapter(context, chatList);
        lvCuStom.setActionListener(new CounterListener() {
            @Override
            public void onIncrease(int p) {
                timList.get(p).getId();
            }

            @Override
            public void onDecrease(int p) {
                // The session's target user id is passed as a string, together with toBack set to
                // 3. finish() then takes this screen off the back stack.
                String otherUserId = chatList.get(p).target_user.id + "";

                Intent openCV = new Intent(context, LightV3ChatNewActivity.class);
                openCV.putExtra("to_user_id", otherUserId);
                openCV.putExtra("toBack", 3);
                startActivity(openCV);
                finish();
            }
        });
        lvCuStom.setAdapter(chatListAdapter);

        if (chatList.size() == 0) {
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            emptyLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The logger is created once, on first use. If its initialization throws, the stack trace is
     * printed and the logger is still used. Missing store values fall back to "0" for the user id
     * and operator and "normal" for the channel.
     */
    public void reportEvent(String eventLabel) {
        String user_id = kvStore.decodeString("user_id","0");
        if (imService == null) {
            imService = new SlsLogger();
            try {
                imService.initProducer(context);
            } catch (LogProducerException e) {
                e.printStackTrace();
            }
        }
        String logType = "LIGHT_EVENT";
        String channelName = kvStore.decodeString("channel_name", "normal");
        String operator = kvStore.decodeString("registrationId_not", "0");
        imService.sendMethodLog(operator, user_id, logType, eventLabel, channelName);
    }

    public void fanhui(){
        finish();
    }

    /**
     * Scales by the display density and truncates to int, so 20dp at density 3.0 gives 60.
     */
    public final int dpToPx(Context context, float dp) {
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so only fanhui's finish() runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            fanhui();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
