/*
 * Shows the user's farm groups in a list and lets them create, edit and delete groups through a
 * remote API. onCreate first draws any list cached in MMKV, then loadGroups fetches the server
 * list, prepends a fixed "无分组" entry, caches the result and rebuilds the adapter through
 * displayGroups. Creates and edits go through showGroupDialog and saveGroup, and deletes through
 * deleteGroup; each successful write calls loadGroups again, so the screen and the cache are
 * refreshed from the server's reply. The adapter and ItemActionListener receive the same list
 * instance, so a row position indexes that list directly.
 */
package cn.welbero.liangdibao;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.welbero.liangdibao.adapter.GroupAdapter;
import cn.welbero.liangdibao.util.ApiGetFarmGroupList;
import cn.welbero.liangdibao.util.ApiSetFarmGroup;
import cn.welbero.liangdibao.util.ApiSetFarmGroupDel;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.mmkv.MMKV;

import app.api.FarmApi;
import app.helper.ActivityReporter;
import app.helper.RetrofitFactory;
import app.ui.DialogHelper;
import app.ui.StatusBarHelper;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GroupActivity extends AppCompatActivity implements View.OnClickListener {

    public Context context = this;

    public Activity activity = this;

    public MMKV mmkv;

    public ConstraintLayout backButton;

    public TextView createButton;

    public RecyclerView recyclerView;

    public LinearLayout emptyView;

    public List<ApiGetFarmGroupList.DataBean> groups = new ArrayList<>();

    public String apiToken;

    public FarmApi apiService;

    /**
     * Base address for the Retrofit FarmApi built in onCreate; every group request below goes
     * through that service.
     */
    public String baseUrl = "https://api.fieldapp.example";

    public String defaultGroupName;

    public Gson gson;

    public LinearLayout loadingView;

    @SuppressLint("ResourceType")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group);
        StatusBarHelper statusBarHelper = new StatusBarHelper(activity);
        statusBarHelper.setWhiteStatusBar();

        // getString is handed a color resource id here, which is why onCreate carries
        // @SuppressLint("ResourceType"). The result is used only as the fallback color in
        // showGroupDialog.
        defaultGroupName = getString(R.color.group_color1);

        FarmApi farmApi = RetrofitFactory.createRetrofit(baseUrl, false).create(FarmApi.class);
        apiService = farmApi;

        mmkv = MMKV.mmkvWithID("measurement");
        // The token is read once and sent with every group request; an unset key gives an empty
        // string rather than null.
        apiToken = mmkv.decodeString("api_token", "");

        recyclerView = (RecyclerView) findViewById(R.id.group_recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        emptyView = (LinearLayout) findViewById(R.id.group_null);
        // Stays hidden until a successful server reply reports zero groups.
        emptyView.setVisibility(View.GONE);

        backButton = (ConstraintLayout) findViewById(R.id.activity_group_back_group);
        backButton.setOnClickListener(this);

        createButton = (TextView) findViewById(R.id.group_button_create_new_group);
        createButton.setOnClickListener(this);

        loadingView = (LinearLayout) findViewById(R.id.loading);

        gson = new Gson();
        String value = mmkv.decodeString("group_getFarmGroupList", "");
        // A cached list is drawn at once so the screen isn't blank while loading. Both branches
        // still call loadGroups, so the cache is replaced on the next successful reply.
        if (!value.equals("") && value != null) {
            // The parsed cache is a new list, not the groups field, so until the network reply
            // arrives the adapter and ItemActionListener work on that copy.
            displayGroups(gson.fromJson(value, new TypeToken<List<ApiGetFarmGroupList.DataBean>>(){}.getType()));
            loadGroups();
        } else {
            loadGroups();
        }

        ActivityReporter.reportActivity(activity);
    }

    public void loadGroups() {

        // Swaps the list for the loading view; displayGroups and the error paths below swap them
        // back.
        if (loadingView != null && recyclerView != null) {
            loadingView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }

        Call<ApiGetFarmGroupList> getFarmGroupListCall = apiService.getFarmGroupList(apiToken);
        getFarmGroupListCall.enqueue(new Callback<ApiGetFarmGroupList>() {
            @Override
            public void onResponse(Call<ApiGetFarmGroupList> call, Response<ApiGetFarmGroupList> response) {
                if (response.body() != null && response.body().getCode() == 1) {
                    groups.clear();
                    // Position 0 is always this placeholder, with id "0" and an empty color, ahead
                    // of the server's groups. The cached JSON includes it, so the cached path
                    // shows it as well.
                    groups.add(new ApiGetFarmGroupList.DataBean("0", "无分组", ""));
                    for (int i = 0; i < response.body().getData().size(); i++) {
                        groups.add(response.body().getData().get(i));
                    }

                    String json = gson.toJson(groups);
                    // Read back in onCreate the next time this screen opens.
                    mmkv.encode("group_getFarmGroupList", json);

                    // Checks the server's count, not groups.size(), which is never below 1 because
                    // of the placeholder. For example, a reply with no groups shows the empty view
                    // above a list holding only "无分组".
                    if (response.body().getData().size() == 0) {
                        emptyView.setVisibility(View.VISIBLE);
                    } else {
                        emptyView.setVisibility(View.GONE);
                    }

                    displayGroups(groups);
                } else if (loadingView != null && recyclerView != null) {
                    loadingView.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Call<ApiGetFarmGroupList> call, Throwable t) {
                if (loadingView != null && recyclerView != null) {
                    loadingView.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                }
                Toast.makeText(context, "加载失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Opens the shared create/edit dialog. content pre-fills the name; id is empty for a new group
     * or holds the group's id when editing; isCreate only picks the button label; an empty color
     * falls back to defaultGroupName.
     */
    public void showGroupDialog(String title, String content, String id, boolean isCreate, String color) {

        DialogHelper dialogHelper = new DialogHelper(context);
        View dialog = dialogHelper.showMessageDialog(R.layout.dialog_8, R.style.Dialog, Gravity.CENTER, R.string.dialog_no_text, false);
        TextView dialog8_title = (TextView) dialog.findViewById(R.id.dialog_8_title);
        dialog8_title.setText(title);
        EditText dialog8_text = (EditText) dialog.findViewById(R.id.dialog_8_text_field);
        TextView dialog8_tip = (TextView) dialog.findViewById(R.id.dialog_8_input_tip);
        dialog8_text.setText(content);
        dialog8_tip.setText(content.length() + "/10");
        dialog8_text.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                String value = s.toString();

                // Counts characters after trimming, so leading and trailing spaces don't add to
                // the n/10 counter.
                dialog8_tip.setText(value.trim().length() + "/10");
            }
        });

        // 创建一个ArrayList对象
        List<Integer> colors = new ArrayList<>();

        // 添加数值到ArrayList对象中
        colors.add(R.color.group_color1);
        colors.add(R.color.group_color2);
        colors.add(R.color.group_color3);
        colors.add(R.color.group_color4);
        colors.add(R.color.group_color5);
        colors.add(R.color.group_color6);
        colors.add(R.color.group_color7);
        colors.add(R.color.group_color8);
        colors.add(R.color.group_color9);
        colors.add(R.color.group_color10);

        // Chosen once when the dialog opens and passed unchanged to saveGroup on confirm.
        final String groupColor = color.equals("") ? defaultGroupName : color;

        TextView dialog8_cancel_button = (TextView) dialog.findViewById(R.id.dialog_8_cancel_button);
        TextView dialog8_confirm_button = (TextView) dialog.findViewById(R.id.dialog_8_confirm_button);

        if (isCreate){
            dialog8_confirm_button.setText("创建");
        } else if (!isCreate) {
            dialog8_confirm_button.setText("保存");
        }


        dialog8_cancel_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogHelper.dismissDialog();
            }
        });

        dialog8_confirm_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The placeholder name is reserved. A trimmed entry equal to it is refused before
                // the empty check, so neither case reaches the server.
                if (dialog8_text.getText().toString().trim().equals("无分组")) {
                    Toast.makeText(context, "不可创建无分组", Toast.LENGTH_SHORT).show();
                } else {
                    if (dialog8_text.getText().toString().trim().length() > 0) {

                        // Disabled so repeated taps can't send several save requests; saveGroup
                        // re-enables it when the request fails or is rejected.
                        dialog8_confirm_button.setClickable(false);

                        saveGroup(dialog8_text.getText().toString().trim(), dialogHelper, dialog8_confirm_button, id, groupColor);
                    } else {
                        Toast.makeText(context, "请输入要添加的内容", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    /**
     * Sends name, id and color in one call, so the same request serves create and edit, told apart
     * only by the id the dialog passed in. On success the dialog closes and the list reloads;
     * otherwise the dialog stays open with its confirm button clickable again for a retry.
     */
    public void saveGroup(String name, DialogHelper dialogHelper, View view, String id, String color) {

        String gid = id;

        Call<ApiSetFarmGroup> apiSetFarmGroupCall = apiService.setFarmGroup(apiToken, name, gid, color);
        apiSetFarmGroupCall.enqueue(new Callback<ApiSetFarmGroup>() {
            @Override
            public void onResponse(Call<ApiSetFarmGroup> call, Response<ApiSetFarmGroup> response) {

                if (response.body() != null && response.body().getCode() == 1) {
                    dialogHelper.dismissDialog();
                    loadGroups();
                } else {
                    view.setClickable(true);
                }
            }

            @Override
            public void onFailure(Call<ApiSetFarmGroup> call, Throwable t) {
                view.setClickable(true);
            }
        });
    }

    /**
     * Only a success code triggers a reload; a rejected or failed request leaves the list as
     * shown, with no message.
     */
    public void deleteGroup(String gid) {

        Call<ApiSetFarmGroupDel> apiSetFarmGroupDelCall = apiService.deleteFarmGroup(apiToken, gid);
        apiSetFarmGroupDelCall.enqueue(new Callback<ApiSetFarmGroupDel>() {
            @Override
            public void onResponse(Call<ApiSetFarmGroupDel> call, Response<ApiSetFarmGroupDel> response) {

                if (response.body() != null && response.body().getCode() == 1) {
                    loadGroups();
                }
            }

            @Override
            public void onFailure(Call<ApiSetFarmGroupDel> call, Throwable t) {

            }
        });
    }

    /**
     * Builds a fresh adapter on each call and hands ItemActionListener the very list the adapter
     * shows, so a tapped position maps to the matching group.
     */
    public void displayGroups(List<ApiGetFarmGroupList.DataBean> groups) {

        if (loadingView != null && recyclerView != null) {
            loadingView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }

        GroupAdapter adapter = new GroupAdapter(groups, context);
        recyclerView.setAdapter(adapter);

        // 然后将 Activity 实例传递给适配器
        adapter.setListener(new ItemActionListener(this, groups));
    }

    @Override
    public void onClick(View v) {
        // The back area closes the screen. The create button opens the dialog empty, with no id or
        // color, in create mode.
        switch (v.getId()) {
            case R.id.activity_group_back_group:
                finish();
                break;
            case R.id.group_button_create_new_group:
                showGroupDialog("创建新分组", "", "", true, "");
                break;
        }
    }
}
