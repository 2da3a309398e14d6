/*
 * Shows the account book as a paged list that can be pulled to refresh or loaded further at its
 * end. loadAccountList asks the server for a page, either from the start (empty month and id) or
 * after the last entry held. It adds entries that have a non-blank name and an id not yet in
 * dataList, then either builds a new adapter or has the existing one recompute its month headers.
 * Tapping an entry opens an income or pay detail screen for a result, and result code 11 removes
 * that entry by position. Every resume after the first clears the list and loads it again from the
 * start.
 */
package cn.welbero.liangdibao;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.api.FarmApi;
import app.helper.ActivityReporter;
import app.helper.RetrofitFactory;
import app.ui.StatusBarHelper;

import cn.welbero.liangdibao.adapter.AccountBookListNewAdapter;
import cn.welbero.liangdibao.util.ApiGetAccountBookListNew;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.tencent.mmkv.MMKV;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AccountBookListMenuActivity extends AppCompatActivity implements View.OnClickListener {
    public Context context = this;
    public Activity activity = this;

    public XRecyclerView recyclerView;
    public String apiToken;
    /**
     * Shared with the adapter as the same list. Indexes into it are the positions sent to and
     * returned by the detail screens.
     */
    public List<ApiGetAccountBookListNew.DataBean.SubDataBean> dataList = new ArrayList<>();
    public AccountBookListNewAdapter adapter;
    public ImageView addButton;
    public ConstraintLayout loadingLayout;
    public MMKV mmkv;

    /**
     * True until the first load starts. The first onResume then builds the adapter, and later
     * resumes refill the existing one (or build it while there is none).
     */
    public boolean initLoadData = true;

    /**
     * Chooses where back leads from the "intent" extra set by the opener: "tool" goes to
     * ToolNewActivity, and any other value or a missing extra goes to the home menu. This screen
     * is finished in every case.
     */
    public void returnTo () {
        Intent getIntent = this.getIntent();
        String getIntentStr = getIntent.getStringExtra("intent");

        if (getIntentStr != null) {
            if (getIntentStr.equals("tool")) {
                Intent i = new Intent(context, ToolNewActivity.class);
                overridePendingTransition(0, 0);
                startActivity(i);

            } else {
                Intent i = new Intent(context, HomeMenuActivity.class);
                overridePendingTransition(0, 0);
                startActivity(i);
            }

        } else {
            Intent i = new Intent(context, HomeMenuActivity.class);
            overridePendingTransition(0, 0);
            startActivity(i);
        }

        finish();
    }

    /**
     * monthDate and itemId form the paging cursor: both empty asks for the first page, and
     * onLoadMore passes the date and id of the last entry held. With refresh true a new adapter is
     * built over dataList; with false only the existing adapter is updated.
     */
    public void loadAccountList (String monthDate, String itemId, boolean refresh) {
        // Cleared when the request is sent, not when it replies, so a resume that comes before the
        // first reply already counts as a later resume.
        initLoadData = false;

        FarmApi marketApi = RetrofitFactory.createRetrofit("https://measure.fieldledger.example", false).create(FarmApi.class);
        marketApi.getAccountBookListNew(apiToken, monthDate, itemId).enqueue(new Callback<ApiGetAccountBookListNew>() {
            @Override
            public void onResponse(Call<ApiGetAccountBookListNew> call, Response<ApiGetAccountBookListNew> response) {
                // The overlay and both pull indicators are stopped on every reply, whether or not
                // it holds data.
                loadingLayout.setVisibility(View.GONE);
                if (recyclerView != null) {
                    recyclerView.refreshComplete();
                    recyclerView.loadMoreComplete();
                }

                if (response.body() != null && response.body().getCode() == 1) {
                    for (int i = 0; i < response.body().getData().getSub_data().size(); i++) {
                        String name = response.body().getData().getSub_data().get(i).getName();
                        // Entries whose name is null, empty or only whitespace are never added.
                        if (name != null && name.trim().length() > 0) {
                            // skip entries that are already in the list
                            if (!containsId(dataList, response.body().getData().getSub_data().get(i).getId())) {
                                dataList.add(response.body().getData().getSub_data().get(i));
                            }
                        }
                    }

                    if (refresh) {
                        // Besides the entries, the adapter also receives the reply's whole data
                        // object.
                        adapter = new AccountBookListNewAdapter(dataList, context, activity, response.body().getData());
                        recyclerView.setAdapter(adapter);
                        adapter.setOnItemClickListener(new AccountBookListNewAdapter.OnItemClickListener() {
                            @Override
                            public void onItemClick(int position, int type, String name) {
                                // The overlay also acts as a guard: a tap does anything only while
                                // the overlay is hidden, and showing it blocks further taps until
                                // onActivityResult or the next reply hides it.
                                if (loadingLayout != null) {
                                    if (loadingLayout.getVisibility() == View.GONE) {
                                        loadingLayout.setVisibility(View.VISIBLE);

                                        if (type == 1) {
                                            // Type 1 entries with exactly this name open the
                                            // income detail screen. Other type 1 entries and all
                                            // type 2 entries open the pay detail screen, which is
                                            // also given the type.
                                            if (name.equals("交易收入")) {
                                                Intent i = new Intent(context, IncomeDetailsActivity.class);
                                                i.putExtra("id", dataList.get(position).getId());
                                                // The position is sent as a string and comes back in
                                                // the result so that the entry can be removed by
                                                // index.
                                                i.putExtra("position", String.valueOf(position));

                                                activity.startActivityForResult(i, 0);
                                            } else {
                                                Intent i = new Intent(context, PayDetailsActivity.class);
                                                i.putExtra("id", dataList.get(position).getId());
                                                i.putExtra("position", String.valueOf(position));
                                                i.putExtra("type", type);

                                                activity.startActivityForResult(i, 0);
                                            }
                                        } else if (type == 2) {
                                            Intent i = new Intent(context, PayDetailsActivity.class);
                                            i.putExtra("id", dataList.get(position).getId());
                                            i.putExtra("position", String.valueOf(position));
                                            i.putExtra("type", type);

                                            activity.startActivityForResult(i, 0);
                                        }
                                    }
                                }
                            }
                        });
                    } else {
                        // While the overlay is shown, for example after a tap opened a detail
                        // screen, the new entries are already in dataList but the adapter is not
                        // told.
                        if (loadingLayout != null) {
                            if (loadingLayout.getVisibility() == View.VISIBLE) {
                                return;
                            }
                        }

                        if (adapter != null) {
                            adapter.updateMonthHeaders(dataList);
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<ApiGetAccountBookListNew> call, Throwable t) {
                loadingLayout.setVisibility(View.GONE);
                if (recyclerView != null) {
                    recyclerView.refreshComplete();
                    recyclerView.loadMoreComplete();
                }
            }
        });
    }

    /**
     * A linear scan, so adding n entries to a list of m costs about n times m comparisons. id must
     * not be null, since equals is called on it.
     */
    public boolean containsId (List<ApiGetAccountBookListNew.DataBean.SubDataBean> list, String id) {
        for (int i = 0; i < list.size(); i++) {
            if (id.equals(list.get(i).getId())) {
                return true;
            }
        }

        return false;
    }

    @Override
    public void onActivityResult (int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 0:
                switch (resultCode) {
                    case 11:
                        // Result code 11 from a detail screen carries back the position it was
                        // given; an empty string removes nothing.
                        String positionStr = data.getStringExtra("position");
                        if (!positionStr.equals("")) {
                            // The index refers to dataList as it was when the entry was tapped, so
                            // it must still be in range.
                            int position = Integer.valueOf(positionStr);

                            dataList.remove(position);
                            adapter.updateMonthHeaders(dataList);
                            adapter.notifyDataSetChanged();
                        }
                        // Hides the overlay the tap showed. For other result codes the overlay
                        // stays until the reply to onResume's reload hides it.
                        if (loadingLayout != null) {
                            if (loadingLayout.getVisibility() == View.VISIBLE) {
                                loadingLayout.setVisibility(View.GONE);
                            }
                        }
                        break;
                }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_layout:
                returnTo();
                break;

            case R.id.account_book_menu_add_button:
                // The add screen replaces this one, which is finished.
                startActivity(new Intent(context, AccountBookAddActivity.class));
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key is consumed and takes the same route as the back button.
            returnTo();

            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_account_book_list_menu);
        new StatusBarHelper(activity).setWhiteStatusBar();

        mmkv = MMKV.mmkvWithID("measurement");
        apiToken = mmkv.decodeString("api_token", "");

        recyclerView = findViewById(R.id.account_book_menu_recycler);
        recyclerView.setFocusable(false);
        recyclerView.setFocusableInTouchMode(false);
        recyclerView.setHasFixedSize(true);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        // Pull-to-refresh and load-more are both enabled, and they drive the listener set below.
        recyclerView.setPullRefreshEnabled(true);
        recyclerView.setLoadingMoreEnabled(true);
        recyclerView.setRefreshProgressStyle(22);
        recyclerView.setLoadingMoreProgressStyle(-1);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Starts over: the list is emptied, the adapter is shown empty, and the first page
                // is requested with refresh true, so a new adapter is built from the reply.
                if (dataList != null) {
                    if (dataList.size() > 0) {
                        dataList.clear();
                    }
                }

                loadAccountList("", "", true);

                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onLoadMore() {
                // the last loaded entry marks where the next page starts
                if (dataList.size() > 0) {
                    loadAccountList(dataList.get(dataList.size() - 1).getDate(), dataList.get(dataList.size() - 1).getId(), false);
                    // The adapter is told at once, although the new page arrives only with the
                    // reply.
                    adapter.notifyDataSetChanged();
                }
            }
        });

        addButton = findViewById(R.id.account_book_menu_add_button);
        addButton.setOnClickListener(this);

        ConstraintLayout backLayout = findViewById(R.id.back_layout);
        backLayout.setOnClickListener(this);

        loadingLayout = findViewById(R.id.account_book_menu_loading_layout);
        // Shown until the first reply or failure hides it; taps on entries are ignored meanwhile.
        loadingLayout.setVisibility(View.VISIBLE);

        ActivityReporter.reportActivity(activity);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();

        // On the first resume the list is kept and a new adapter is built. Later resumes clear the
        // list and reload all of it into the existing adapter, or build one if none was built yet.
        if (dataList != null) {
            if (dataList.size() > 0) {
                if (!initLoadData) {
                    dataList.clear();
                    if (adapter != null) {
                        adapter.updateMonthHeaders(dataList);
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        }

        // On the first resume initLoadData is true, so a new adapter is built. Later resumes pass
        // false unless no adapter exists yet, for example when the first request failed.
        loadAccountList("", "", initLoadData || adapter == null);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
