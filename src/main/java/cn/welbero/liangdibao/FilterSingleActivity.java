/*
 * Lets the user pick one farm group from a list and assign either the massifId passed in or the
 * farm_where value to it, and also create, rename and recolor groups. onCreate reads the token
 * from the "measurement" MMKV store. If a cached list exists, it is shown at once, and
 * loadGroupList then refreshes it from the server and rewrites the cache. showGroupList builds a
 * new adapter on each load and attaches a GroupItemListener that shares the same list, so row
 * positions index that list. Group creation and edits go through showGroupDialog and createGroup,
 * and both they and deleteGroup reload the list on success. The save button joins the selected
 * group and closes the activity after a confirmation dialog.
 */
package cn.welbero.liangdibao;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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

import cn.welbero.liangdibao.adapter.FilterSingleAdapter;
import cn.welbero.liangdibao.util.ApiGetFarmGroupList;
import cn.welbero.liangdibao.util.ApiSetFarmGroup;
import cn.welbero.liangdibao.util.ApiSetFarmGroupDel;
import cn.welbero.liangdibao.util.ApiSetGroupByFarm;

import com.google.gson.Gson;
import com.tencent.mmkv.MMKV;

import app.api.FarmApi;
import app.helper.ActivityReporter;
import app.helper.RetrofitFactory;
import app.ui.DialogHelper;
import app.ui.StatusBarHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class FilterSingleActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Both point at this activity. The anonymous callbacks use them, and GroupItemListener uses
     * them through its activity reference, to build toasts and dialogs.
     */
    public Context context = this;
    public Activity act = this;
    public Gson gson;
    public MMKV mmkv;
    /**
     * apiToken is read once in onCreate with an empty default, and it is the first argument of
     * every FarmApi call made here.
     */
    public String baseUrl = "https://measure.example", apiToken;
    public TextView progressMessage, saveGroup;
    public ConstraintLayout loading, backLayout;
    public RecyclerView singleRecycler;
    public FilterSingleAdapter singleAdapter;
    /**
     * massifId comes from the "massif_ids" extra and is null when that extra is absent. checkedId
     * is refreshed from the adapter on each save tap.
     */
    public String massifId = "", checkedId = "";
    // 保存分组时提交的颜色
    public String defGroupName, where;
    /**
     * After any successful load, index 0 holds the "无分组" entry with id "0", followed by the
     * server's groups in their returned order.
     */
    public List<ApiGetFarmGroupList.DataBean> groupList = new ArrayList<>();
    /**
     * Taken from "check_xuanze" with a default of true. True sends the save through
     * joinGroupWithMassif, and false sends it through joinGroupWithFarm.
     */
    public boolean mode;

    public FarmApi mFarmApi;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter_single);

        gson = new Gson();
        // Starts as the gray resource's string. Each dialog sets it to the group's color, or back
        // to gray when that color is empty.
        defGroupName = getString(R.color.group_color_gray);

        StatusBarHelper statusBarHelper = new StatusBarHelper(act);
        statusBarHelper.setWhiteStatusBar();

        mmkv = MMKV.mmkvWithID("measurement");
        apiToken = mmkv.decodeString("api_token", "");

        Intent intent = getIntent();
        massifId = intent.getStringExtra("massif_ids");
        where = intent.getStringExtra("farm_where");
        mode = intent.getBooleanExtra("check_xuanze", true);

        Retrofit retrofit = RetrofitFactory.createRetrofit(baseUrl, true);
        mFarmApi = retrofit.create(FarmApi.class);

        backLayout = findViewById(R.id.layout_back);
        loading = findViewById(R.id.layout_loading);
        backLayout.setOnClickListener(this);

        singleRecycler = findViewById(R.id.recycler_single);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        singleRecycler.setLayoutManager(layoutManager);
        singleRecycler.setNestedScrollingEnabled(false);

        progressMessage = findViewById(R.id.text_progress_message);
        saveGroup = findViewById(R.id.text_save_group);
        saveGroup.setOnClickListener(this);

        LinearLayout addGroupBtn = findViewById(R.id.btn_btnAddGroup);
        addGroupBtn.setOnClickListener(this);

        // This is the same key that loadGroupList writes after each successful load, so the cache
        // holds the last list received, including its prepended entry.
        String CacheGroupList = mmkv.decodeString("group_getFarmGroupList", "");
        if (CacheGroupList != null && !CacheGroupList.equals("")) {
            try {
                List<ApiGetFarmGroupList.DataBean> cacheList = new ArrayList<>();
                JSONArray groupArray = new JSONArray(CacheGroupList);
                boolean hasNoGroup = true;
                for (int i = 0; i < groupArray.length(); i++) {
                    // getString throws JSONException when an entry lacks the key. The catch then
                    // skips showing the cache, but loadGroupList below still runs.
                    if (groupArray.getJSONObject(i).getString("name").equals("无分组")) {
                        hasNoGroup = false;
                        break;
                    }
                }
                // The entry is added before the loop, so it becomes the first row, ahead of the
                // cached groups.
                if (hasNoGroup == true) {
                    cacheList.add(new ApiGetFarmGroupList.DataBean("0","无分组", "#00333333"));
                }

                for (int i = 0; i < groupArray.length(); i++) {
                    JSONObject jsonObject = groupArray.getJSONObject(i);
                    cacheList.add(new ApiGetFarmGroupList.DataBean(jsonObject.getString("id"),
                            jsonObject.getString("name"), jsonObject.getString("color")));
                }

                // The cached rows appear immediately and are replaced when the network response
                // arrives. This list is separate from the groupList field.
                showGroupList(cacheList);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The server load runs in both branches, so the cache only fills the screen until the
            // response arrives.
            loadGroupList();
        }else {
            loadGroupList();
        }

        ActivityReporter.reportActivity(act);
    }

    /**
     * Shows the loading overlay with its message and fetches the groups. On code 1 it rebuilds
     * groupList with "无分组" first, caches it and shows it. A null body or any other code only hides
     * the overlay and leaves the current list in place.
     */
    public void loadGroupList() {
        loading.setVisibility(View.VISIBLE);
        progressMessage.setVisibility(View.VISIBLE);
        mFarmApi.getFarmGroupList(apiToken)
                .enqueue(new Callback<ApiGetFarmGroupList>() {
                    @Override
                    public void onResponse(Call<ApiGetFarmGroupList> call, Response<ApiGetFarmGroupList> response) {
                        loading.setVisibility(View.GONE);
                        if (response.body() != null && response.body().getCode() == 1) {
                            // For example, if the server returns 3 groups, the list ends up with 4
                            // rows, and position 1 is the server's first group.
                            if (response.body().getData().size() > 0) {
                                groupList.clear();
                                // Stored with id "0" and an empty color. The empty color makes the
                                // edit dialog use gray for this entry.
                                groupList.add(new ApiGetFarmGroupList.DataBean("0","无分组", ""));
                                for (int i = 0;i< response.body().getData().size();i++){
                                    groupList.add(response.body().getData().get(i));
                                }

                                String cacheList = gson.toJson(groupList);
                                mmkv.encode("group_getFarmGroupList", cacheList);

                                showGroupList(groupList);
                            } else {
                                // When the server returns no groups, the list is reduced to the
                                // single "无分组" row. That row is still shown and cached.
                                if (groupList != null && groupList.size() > 0) {
                                    groupList.clear();
                                }
                                groupList.add(new ApiGetFarmGroupList.DataBean("0","无分组", ""));
                                String cacheList = gson.toJson(groupList);

                                showGroupList(groupList);
                                mmkv.encode("group_getFarmGroupList", cacheList);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ApiGetFarmGroupList> call, Throwable t) {
                        loading.setVisibility(View.GONE);
                        Toast.makeText(context, "加载失败", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * The parameter shadows the field. The adapter and the listener both receive this same
     * instance, which keeps adapter positions and listener lookups in step.
     */
    public void showGroupList(List<ApiGetFarmGroupList.DataBean> groupList) {
        singleAdapter = new FilterSingleAdapter(context, groupList);
        singleRecycler.setAdapter(singleAdapter);

        singleAdapter.setListener(new GroupItemListener(FilterSingleActivity.this, groupList));
    }

    /**
     * New groups pass an empty groupId with creating set to true, and edits pass the row's id with
     * creating set to false. currentColor sets defGroupName, which is read later when Save is
     * tapped.
     */
    public void showGroupDialog(String dialogTitle, String initialContent, String groupId, boolean creating, String currentColor) {
        DialogHelper dialogHelper = new DialogHelper(context);
        View dialogView = dialogHelper.showMessageDialog(R.layout.layout_dialog_group, R.style.DialogTransParentTheme, Gravity.CENTER, R.string.dialog_no_text, false);

        TextView title = dialogView.findViewById(R.id.text_dialog_title);
        title.setText(dialogTitle);
        EditText groupContent = dialogView.findViewById(R.id.edit_group_content);
        TextView wordCount = dialogView.findViewById(R.id.text_content_word_count);
        groupContent.setText(initialContent);
        // The initial count uses the untrimmed text, while later edits count the trimmed text. For
        // example, " ab " shows 2/10 after typing. The limit of 10 is only displayed here, not
        // enforced.
        wordCount.setText(initialContent.length() + "/10");
        groupContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                wordCount.setText(editable.toString().trim().length() + "/10");
            }
        });

        List<Integer> colorList = new ArrayList<Integer>();
        colorList.add(R.color.group_color_gray);
        colorList.add(R.color.group_color_red);
        colorList.add(R.color.group_color_orange);
        colorList.add(R.color.group_color_yellow);
        colorList.add(R.color.group_color_green);
        colorList.add(R.color.group_color_cyan);
        colorList.add(R.color.group_color_blue);
        colorList.add(R.color.group_color_purple);
        colorList.add(R.color.group_color_plum);
        colorList.add(R.color.no_group_color);

        // An empty color, as on "无分组" and on new groups, resets defGroupName to gray.
        if (!currentColor.equals("")) {
            defGroupName = currentColor;
        } else {
            defGroupName = getString(R.color.group_color_gray);
        }

        TextView cancelDialog = dialogView.findViewById(R.id.text_dialog_cancel);
        cancelDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogHelper.dismissDialog();
            }
        });

        TextView saveDialog = dialogView.findViewById(R.id.text_dialog_save);
        if (creating) {
            saveDialog.setText("创建");
        } else if (!creating) {
            saveDialog.setText("保存");
        }
        saveDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The name is trimmed before the checks. "无分组" is refused before the empty check,
                // so an edit of the "无分组" row is refused if its name is left unchanged.
                if (!groupContent.getText().toString().trim().equals("无分组")) {
                    if (groupContent.getText().toString().trim().length() > 0) {
                        // Disabling Save blocks duplicate submissions while the request runs.
                        // createGroup turns it back on if the request fails.
                        saveDialog.setClickable(false);
                        // defGroupName is read at tap time, not when the dialog opens, so it
                        // carries whatever value the dialog setup last assigned.
                        createGroup(groupContent.getText().toString().trim(), dialogHelper, saveDialog, groupId, defGroupName);
                    } else {
                        Toast.makeText(context, "请输入要添加的内容", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(context, "不可创建无分组", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * The same endpoint serves both create and edit, and only groupId differs: it is empty for new
     * groups and the row's id for edits. On code 1 the dialog closes and the list reloads.
     * Otherwise the passed Save view becomes clickable again and the dialog stays open for a
     * retry.
     */
    public void createGroup(String groupContent, DialogHelper dialogHelper, View view, String groupId, String groupColor) {
        mFarmApi.setFarmGroup(apiToken, groupContent, groupId, groupColor)
                .enqueue(new Callback<ApiSetFarmGroup>() {
                    @Override
                    public void onResponse(Call<ApiSetFarmGroup> call, Response<ApiSetFarmGroup> response) {
                        if (response.body() != null && response.body().getCode() == 1) {
                            dialogHelper.dismissDialog();
                            loadGroupList();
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
     * On code 1 the list reloads. Failures and other codes are silent, and the shown list stays as
     * it was.
     */
    public void deleteGroup(String groupId) {
        mFarmApi.deleteFarmGroup(apiToken, groupId)
                .enqueue(new Callback<ApiSetFarmGroupDel>() {
                    @Override
                    public void onResponse(Call<ApiSetFarmGroupDel> call, Response<ApiSetFarmGroupDel> response) {
                        if (response.body() != null && response.body().getCode() == 1) {
                            loadGroupList();
                        }
                    }

                    @Override
                    public void onFailure(Call<ApiSetFarmGroupDel> call, Throwable t) {

                    }
                });
    }

    /**
     * The argument order is the group id first, then the massif id. The progress text is hidden,
     * so only the bare overlay shows while the request runs.
     */
    public void joinGroupWithMassif(String groupId, String massifId) {
        loading.setVisibility(View.VISIBLE);
        progressMessage.setVisibility(View.GONE);

        mFarmApi.setGroupByFarm(apiToken, groupId, massifId)
                .enqueue(new Callback<ApiSetGroupByFarm>() {
                    @Override
                    public void onResponse(Call<ApiSetGroupByFarm> call, Response<ApiSetGroupByFarm> response) {
                        loading.setVisibility(View.GONE);
                        if (response.body() != null && response.body().getCode() == 1) {
                            DialogHelper messageDialog = new DialogHelper(context);
                            // The left button and divider are hidden, leaving one button. Tapping
                            // it finishes the activity without calling setResult.
                            View view = messageDialog.showMessageDialog(R.layout.layout_dialog_message, R.style.DialogTransParentTheme, Gravity.CENTER, R.string.dialog_no_text, false);

                            TextView message = view.findViewById(R.id.text_dialog_message);
                            message.setText("加入分组成功");
                            TextView leftBtn = view.findViewById(R.id.text_dialog_left_btn);
                            leftBtn.setVisibility(View.GONE);
                            view.findViewById(R.id.view_divide).setVisibility(View.GONE);
                            TextView rightBtn = view.findViewById(R.id.text_dialog_right_btn);
                            rightBtn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    finish();
                                }
                            });
                        } else {
                            // Save becomes clickable again so the user can retry. It was disabled
                            // in onClick before this request began.
                            saveGroup.setClickable(true);
                        }

                    }

                    @Override
                    public void onFailure(Call<ApiSetGroupByFarm> call, Throwable t) {
                        saveGroup.setClickable(true);
                    }
                });

    }

    /**
     * Unlike joinGroupWithMassif, this takes where first and groupId second, and it calls
     * setGroupByFarmV2 with the where value. Its success, failure and button handling match
     * joinGroupWithMassif.
     */
    public final void joinGroupWithFarm(String where,String groupId){
        loading.setVisibility(View.VISIBLE);
        progressMessage.setVisibility(View.GONE);

        mFarmApi.setGroupByFarmV2(apiToken, groupId, where)
                .enqueue(new Callback<ApiSetGroupByFarm>() {
                    @Override
                    public void onResponse(Call<ApiSetGroupByFarm> call, Response<ApiSetGroupByFarm> response) {
                        loading.setVisibility(View.GONE);
                        if (response.body() != null && response.body().getCode() == 1) {
                            DialogHelper messageDialog = new DialogHelper(context);
                            View view = messageDialog.showMessageDialog(R.layout.layout_dialog_message, R.style.DialogTransParentTheme, Gravity.CENTER, R.string.dialog_no_text, false);

                            TextView message = view.findViewById(R.id.text_dialog_message);
                            message.setText("加入分组成功");
                            TextView leftBtn = view.findViewById(R.id.text_dialog_left_btn);
                            leftBtn.setVisibility(View.GONE);
                            view.findViewById(R.id.view_divide).setVisibility(View.GONE);
                            TextView rightBtn = view.findViewById(R.id.text_dialog_right_btn);
                            rightBtn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    finish();
                                }
                            });
                        } else {
                            saveGroup.setClickable(true);
                        }

                    }

                    @Override
                    public void onFailure(Call<ApiSetGroupByFarm> call, Throwable t) {
                        saveGroup.setClickable(true);
                    }
                });
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.btn_btnAddGroup:
                // An empty id and empty color mark a new group, and the empty color makes the
                // dialog start with gray.
                showGroupDialog("创建新分组", "", "", true, "");
                break;
            case R.id.text_save_group:
                // An empty id means no row is selected, as before any list is shown. Once a
                // request starts, saveGroup stays disabled until the join fails or returns a non-1
                // code; on success the activity closes.
                checkedId = singleAdapter == null ? "" : singleAdapter.getSelectedId();
                if (!checkedId.equals("")) {
                    saveGroup.setClickable(false);
                    if (!mode) {
                        joinGroupWithFarm(where, checkedId);
                    } else {
                        joinGroupWithMassif(checkedId, massifId);
                    }
                } else {
                    Toast.makeText(context, "请选择一个分组", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.layout_back:
                intent = new Intent();
                // The back action reports result code 20 with an empty intent, unlike the success
                // dialog, which finishes without a result.
                setResult(20, intent);
                finish();
        }
    }
}
