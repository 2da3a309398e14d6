/*
 * Shows the system messages cached in MMKV and sets the stored getSystemMessage_bool flag to false
 * on each open. The cache key depends on whether an API token is stored, so logged-in and
 * logged-out users read separate lists. Each cached JSON object supplies name, value, date and id
 * for an ApiGetSystemMessage.DataBean, and the resulting list feeds SystemMessageAdapter. The back
 * button and the back key both go through fanhui, which picks the screen to return to from the
 * "intent" extra.
 */
package cn.welbero.liangdibao;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.welbero.liangdibao.Light.LightTimListNewActivity;
import cn.welbero.liangdibao.adapter.SystemMessageAdapter;
import cn.welbero.liangdibao.util.ApiGetSystemMessage;

import com.google.gson.Gson;
import com.tencent.mmkv.MMKV;

import app.helper.ActivityReporter;
import app.ui.StatusBarHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SystemMessageActivity extends AppCompatActivity {

    public Activity activity = this;
    public Context context = this;

    public MMKV kvStore;
    public boolean loggedIn;
    public String apiToken;

    //消息列表
    public RecyclerView messageList;
    /**
     * Rebuilt from the cache on every onCreate; it is cleared first, so earlier entries are never
     * duplicated.
     */
    public List<ApiGetSystemMessage.DataBean> messages =new ArrayList<>();

    //监听后退按钮
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
        // Intercepts the back key and routes it through fanhui; returning true consumes the event.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //监控/拦截返回键

            fanhui();

            return true;
        }
        return super.onKeyDown(keyCode, event); //由系统来处理
    }


    /**
     * Returns to LightTimListNewActivity only when the "intent" extra equals "Light"; a missing
     * extra or any other value goes to HomeMenuActivity. This activity is finished in both cases.
     */
    public void fanhui() {

        String fromWhere = getIntent().getStringExtra("intent");
        if (fromWhere!=null&&fromWhere.equals("Light")){
            Intent intent = new Intent(context,LightTimListNewActivity.class);
            startActivity(intent);
        }else {

            Intent intent = new Intent(context, HomeMenuActivity.class);
            startActivity(intent);
        }

        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_system_message);

        // 沉浸式状态栏
        StatusBarHelper statusBarHelper = new StatusBarHelper(
                activity
        );

        // 黑色字体状态栏
        statusBarHelper.setWhiteStatusBar();

        Gson gson = new Gson();
        kvStore = MMKV.mmkvWithID("measurement");

        // Written as soon as the screen opens, before anything is parsed, so the flag is reset
        // even if the cached list is empty or malformed.
        kvStore.encode("getSystemMessage_bool",false);

        //判断是否存在api
        apiToken = kvStore.decodeString("api_token","");
        // loggedIn becomes part of the cache key below, so it must be set before the list is read.
        if (apiToken.equals("")){
            loggedIn = false;
        }else {
            loggedIn = true;
        }

        //返回上一页
        ConstraintLayout back = findViewById(R.id.activity_system_message_backBtn);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fanhui();
            }
        });

        //消息List
        messageList = findViewById(R.id.activity_system_message_recyclerView);

        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        messageList.setLayoutManager(layoutManager);

        try {
            messages.clear();
            // With no token, the key read is "getSystemMessage_gson_listfalse"; with a token, it
            // is "getSystemMessage_gson_listtrue".
            String gsonSystemMessageStr = kvStore.decodeString("getSystemMessage_gson_list"+loggedIn,"");

            // The adapter is attached only when a cached string exists; otherwise the RecyclerView
            // is left without one.
            if (!gsonSystemMessageStr.equals("")){
                JSONArray jsonArray = new JSONArray(gsonSystemMessageStr);
                for(int i=0;i<jsonArray.length();i++){

                    JSONObject obj = jsonArray.getJSONObject(i);

                    ApiGetSystemMessage.DataBean m = new ApiGetSystemMessage.DataBean(
                            obj.getString("name"),
                            obj.getString("value"),
                            obj.getString("date"),
                            obj.getString("id")
                    );
                    messages.add(m);
                }
                SystemMessageAdapter messageAdapter = new SystemMessageAdapter(messages,context);
                messageList.setAdapter(messageAdapter);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // 记录
        ActivityReporter.reportActivity(
                activity
        );
    }


}
