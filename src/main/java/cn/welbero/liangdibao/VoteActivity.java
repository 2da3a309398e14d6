/*
 * Shows a vertical list of votes, preferring a JSON copy cached in MMKV under "getVotes" and
 * calling the API only when no cache exists. onResume makes that choice each time the screen
 * becomes visible, and loadVotes fills the cache before showing the list. showVotes attaches a
 * listener that updates like and share counts in the in-memory list and in the cached JSON at the
 * same index, so the cache must keep the same order as the displayed list. Back goes to
 * HomeMenuActivity or ToolNewActivity based on the "intent" extra.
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

import cn.welbero.liangdibao.adapter.VoteNewAdapter;
import cn.welbero.liangdibao.util.ApiGetVotes;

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

public class VoteActivity extends AppCompatActivity implements View.OnClickListener {
    private Context context = this;
    private Activity activity = this;
    private MMKV kv;
    private String apiToken;

    private ConstraintLayout backLayout;
    private RecyclerView recyclerView;
    private VoteNewAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vote);
        new StatusBarHelper(activity).setWhiteStatusBar();

        kv = MMKV.mmkvWithID("measurement");
        apiToken = kv.decodeString("api_token", "");

        recyclerView = (RecyclerView) findViewById(R.id.recycler_votes_list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);

        TextView hotLike = (TextView) findViewById(R.id.tv_votes_list_hot_like);
        backLayout = (ConstraintLayout) findViewById(R.id.constraintLayout_votelist_back);
        backLayout.setOnClickListener(this);

        ActivityReporter.reportActivity(activity);
    }

    /**
     * A null or "Home" extra leads to HomeMenuActivity and "Tool" leads to ToolNewActivity. Any
     * other value starts no screen and only finishes this one.
     */
    public void fanhui() {
        Intent intent;
        String intent_class = getIntent().getStringExtra("intent");
        if (intent_class == null || intent_class.equals("Home")) {
            intent = new Intent(context, HomeMenuActivity.class);
            overridePendingTransition(0, 0);
            startActivity(intent);
        } else if (intent_class.equals("Tool")) {
            intent = new Intent(context, ToolNewActivity.class);
            startActivity(intent);
        }
        this.finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.constraintLayout_votelist_back:
                // Disabling the back area stops a second tap before finish from starting the
                // destination twice.
                backLayout.setClickable(false);
                fanhui();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            fanhui();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }



    @Override
    public void onResume() {
        super.onResume();
        // An empty string means nothing is cached. A cached empty list ("[]") instead hides the
        // list without contacting the server.
        String jsonGetVotes = kv.decodeString("getVotes", "");
        if (!jsonGetVotes.equals("")) {
            Gson gson = new Gson();
            List<ApiGetVotes.DataBean> votes = gson.fromJson(jsonGetVotes, new TypeToken<List<ApiGetVotes.DataBean>>() {
            }.getType());
            if (votes.size() > 0) {
                showVotes(votes);
            } else {
                recyclerView.setVisibility(View.GONE);
            }
        } else {
            loadVotes();
        }
    }

    public void loadVotes() {
        FarmApi retrofit = RetrofitFactory.createRetrofit("https://api.fieldtools.example", false).create(FarmApi.class);
        retrofit.getVotes(apiToken).enqueue(new Callback<ApiGetVotes>() {
            @Override
            public void onResponse(Call<ApiGetVotes> call, Response<ApiGetVotes> response) {
                // Only a body with code 1 is handled; other responses and failures leave the
                // screen unchanged.
                if (response.body() != null && response.body().getCode() == 1) {
                    List<ApiGetVotes.DataBean> votes = new ArrayList<>();
                    // The cache is rewritten on each pass with the growing list, so the last write
                    // holds every item. When data is empty, nothing is written and the next
                    // onResume asks the server again.
                    for (int i = 0; i < response.body().getData().size(); i++) {
                        votes.add(response.body().getData().get(i));
                        Gson gson = new Gson();
                        String jsonGetVotes = gson.toJson(votes);
                        kv.encode("getVotes", jsonGetVotes);
                    }
                    if (votes.size() > 0) {
                        showVotes(votes);
                    } else {
                        recyclerView.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onFailure(Call<ApiGetVotes> call, Throwable t) {
            }
        });
    }

    public void showVotes(List<ApiGetVotes.DataBean> votes) {
        // Both callers pass only non-empty lists, so a new adapter is built each time this runs.
        if (votes.size() > 0) {
            adapter = new VoteNewAdapter(votes, context);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
        adapter.setListener(new VoteNewAdapter.VoteActionListener() {
            @Override
            public void onLikeChanged(int position, boolean isLiked) {
                // is_like is "2" after a like and "1" otherwise. For example, a count of "5"
                // becomes 6 with "2" when liked, becomes 4 with "1" when unliked, and stays at 0
                // when unliked at "0".
                String is_like = "1";
                int like_number = 0;
                // With a missing or empty count the in-memory item is left as it is, but the cache
                // below still receives like_number 0 and is_like "1".
                if (votes.get(position).getLike_number()!=null && !votes.get(position).getLike_number().equals("")) {
                    if (isLiked) {
                        like_number = Integer.valueOf(votes.get(position).getLike_number()) + 1;
                        is_like = "2";
                    } else if (!isLiked && Integer.valueOf(votes.get(position).getLike_number()) > 0) {
                        like_number = Integer.valueOf(votes.get(position).getLike_number()) - 1;
                    } else {
                        like_number = 0;
                    }
                    votes.get(position).setLike_number(String.valueOf(like_number));
                    votes.get(position).setIs_like(is_like);
                }

                // The cached JSON is decoded, changed at the same position and written back, so it
                // reflects the new like state the next time onResume reads it.
                String jsonGetVotes = kv.decodeString("getVotes", "");
                Gson gson = new Gson();
                List<ApiGetVotes.DataBean> voteList = gson.fromJson(jsonGetVotes, new TypeToken<List<ApiGetVotes.DataBean>>() {
                }.getType());
                voteList.get(position).setLike_number(String.valueOf(like_number));
                voteList.get(position).setIs_like(is_like);
                String json = gson.toJson(voteList);
                kv.encode("getVotes", json);
            }

            @Override
            public void onVoteChanged() {

            }

            @Override
            public void onShared(int position) {
                // A share adds one to the shown count, for example "3" gives 4. A missing or empty
                // count is taken as 0.
                int share_number = 1;
                if (votes.get(position).getShare_number()!=null && !votes.get(position).getShare_number().equals("")) {
                    share_number = Integer.valueOf(votes.get(position).getShare_number()) + 1;
                }
                votes.get(position).setShare_number(String.valueOf(share_number));
                // The share count is mirrored into the cache the same way, read, changed at
                // position and written back.
                String jsonGetVotes = kv.decodeString("getVotes", "");
                Gson gson = new Gson();
                List<ApiGetVotes.DataBean> VotesList = gson.fromJson(jsonGetVotes, new TypeToken<List<ApiGetVotes.DataBean>>() {
                }.getType());
                VotesList.get(position).setShare_number(String.valueOf(share_number));
                String json = gson.toJson(VotesList);
                kv.encode("getVotes", json);
            }
        });
    }
}
