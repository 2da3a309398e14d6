/*
 * Shows the user's list of question-and-feedback entries, first from a JSON copy cached in MMKV
 * under "getQAList" and then from the server. On each onResume, loadQaList draws the cached list
 * and onDataChanged fetches a fresh one. On success, onDataChanged overwrites the cache and calls
 * loadQaList again to redraw. onCreate must run first, because it sets kv, gson, recyclerView and
 * emptyView, which both methods use. The header buttons open the new-entry screen or the tutorial
 * list, or close this screen.
 */
package cn.welbero.liangdibao;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.welbero.liangdibao.adapter.QAFeedbackdapter;
import cn.welbero.liangdibao.util.ApiGetQAList;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.mmkv.MMKV;

import app.api.FarmApi;
import app.helper.ActivityReporter;
import app.helper.RetrofitFactory;
import app.ui.StatusBarHelper;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class QAFeedbackActivity extends AppCompatActivity {
    public Activity activity = this;
    public Gson gson;
    public RecyclerView recyclerView;
    public QAFeedbackdapter adapter;
    public MMKV kv;
    public Context context = this;
    /**
     * One list object, refilled in place by loadQaList, so an adapter built on it sees every
     * refill without being handed a new list.
     */
    public List<ApiGetQAList.DataBean> qaList = new ArrayList<>();
    public LinearLayout emptyView;
    public void loadQaList(){
        // The empty default means nothing is cached yet; the method then leaves the RecyclerView
        // untouched, so the first launch shows no rows until the server replies.
        String json = kv.decodeString("getQAList","");
        if(!json.equals("")){
            List<ApiGetQAList.DataBean> list = gson.fromJson(json, new TypeToken<List<ApiGetQAList.DataBean>>() {}.getType());
            qaList.clear();
            // Gson returns null for the JSON literal "null", so the null check lets that case
            // clear qaList without throwing.
            for(int i = 0; list != null && i < list.size(); i++){
                qaList.add(list.get(i));
            }
            // Only the first call, or one after onDataChanged nulls the field, builds an adapter;
            // later calls just notify the existing one that qaList was refilled.
            if(adapter == null){
                adapter = new QAFeedbackdapter(context, qaList);
            }else{
                adapter.notifyDataSetChanged();
            }
            // Runs on every non-empty load, so the view is bound to whichever adapter is current,
            // including a freshly built one.
            recyclerView.setAdapter(adapter);
        }
    }

    public void onDataChanged(){
        Retrofit retrofit = RetrofitFactory.createRetrofit("https://measure.example", false);
        FarmApi farmApi = retrofit.create(FarmApi.class);
        // The token is read from kv on every call, so a token saved by another screen is used at
        // the next resume.
        Call<ApiGetQAList> call = farmApi.getQAList(kv.decodeString("api_token", ""));
        call.enqueue(new Callback<ApiGetQAList>() {
            @Override
            public void onResponse(Call<ApiGetQAList> call, Response<ApiGetQAList> response) {
                // Only code 1 counts as success; a null body, any other code or a network failure
                // leaves the cached rows and emptyView as they were.
                if (response.body() != null && response.body().getCode() == 1) {
                    kv.encode("getQAList", gson.toJson(response.body().getData()));
                    // A new adapter: the adapter keeps a collapsed state only for the rows it was made with.
                    adapter = null;
                    loadQaList();
                    // INVISIBLE rather than GONE keeps the empty view's space in the layout; it
                    // only shows after a successful fetch returns zero rows.
                    emptyView.setVisibility(qaList.isEmpty() ? View.VISIBLE : View.INVISIBLE);
                }
            }

            @Override
            public void onFailure(Call<ApiGetQAList> call, Throwable t) {
            }
        });
    }
    public void goBack(){
        finish();
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qa_feedback);
        new StatusBarHelper(activity).setWhiteStatusBar();

        // kv and gson are set here because loadQaList and onDataChanged use them, and onResume
        // runs only after onCreate.
        kv = MMKV.mmkvWithID("measurement");
        String adminUrl = kv.decodeString("config_feedback_qr", "");
        String apiToken = kv.decodeString("api_token", "");
        gson = new Gson();
        //加载数据
        recyclerView = findViewById(R.id.recycler_view);
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        emptyView = findViewById(R.id.empty_view);
        emptyView.setVisibility(View.INVISIBLE);

        //新建
        TextView btnNew = findViewById(R.id.btn_ata_qa_feedback_manage_new);
        btnNew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the comma-separated photo path list that QANewActivity keeps under this
                // key, so the new entry starts with no images from an earlier draft.
                kv.encode("photo_data_q_a", "");
                //打开发布QA界面
                Intent intent = new Intent(activity, QANewActivity.class);
                startActivity(intent);
            }
        });
        //操作说明
        TextView btnTutorial = findViewById(R.id.btn_ata_qa_feedback_manage_tutorial);
        btnTutorial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent gotoTutorial = new Intent(context, TutorialListActivity.class);
                startActivity(gotoTutorial);
                // Closing this screen means that going back from the tutorial does not return
                // here.
                finish();
            }
        });
        //返回
        ConstraintLayout btnGoBack = findViewById(R.id.btn_ata_qa_feedback_manage_back);
        btnGoBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
        ActivityReporter.reportActivity(activity);
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
            return true; // 消耗这个事件，不再传递
        }
        return super.onKeyDown(keyCode, event);
    }
    @Override
    public void onResume(){
        super.onResume();
        // Shows cached rows at once and then starts the refresh, which redraws the list when the
        // reply arrives.
        loadQaList();
        onDataChanged();
    }

}
