/*
 * Group filter screen: it shows the user's farm groups as a selectable list, lets the user create
 * and edit groups and delete them through GroupActionListener, and passes the chosen group ids on
 * to MyFarmActivity. onCreate first fills the list from a JSON copy cached in MMKV, then always
 * calls loadGroups. loadGroups fetches the list from the server, puts the "no group" entry first,
 * caches the list again and rebuilds the adapter through setupAdapter. Save and delete requests
 * call loadGroups again on success, so every change goes back through that same path.
 * selectedGroupId holds the chosen ids as a comma-separated string and is refreshed from the
 * adapter only on confirm.
 */
package cn.welbero.liangdibao;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.welbero.liangdibao.adapter.FilterAdapter;
import cn.welbero.liangdibao.util.ApiGetFarmGroupList;
import cn.welbero.liangdibao.util.ApiSetFarmGroup;
import cn.welbero.liangdibao.util.ApiSetFarmGroupDel;

import com.google.gson.Gson;
import com.tencent.mmkv.MMKV;

import app.api.FarmApi;
import app.helper.RetrofitFactory;
import app.helper.ActivityReporter;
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

public class FilterActivity extends AppCompatActivity implements View.OnClickListener{

    /**
     * Both context and activity point at this instance (set in the constructor);
     * GroupActionListener reaches context through getContext.
     */
    public Context context;
    public Activity activity;
    public String apiToken;
    public ConstraintLayout loadingLayout,myFarmLayout;
    /**
     * Root URL for the Retrofit service created in onCreate.
     */
    public String baseUrl = "https://service.example";
    public RecyclerView recyclerView;
    public FilterAdapter adapter;
    /**
     * Comes from the launching intent and seeds the adapter's preselection; it is overwritten only
     * by the confirm button and is sent back to MyFarmActivity as "id".
     */
    public String selectedGroupId = "";
    /**
     * Filled only by loadGroups, which clears and refills this same object on each response;
     * setupAdapter hands this object to both the adapter and GroupActionListener.
     */
    public List<ApiGetFarmGroupList.DataBean> groups = new ArrayList<>();
    public FarmApi apiService;
    public ImageView selectAllIcon;
    public LinearLayout selectAllButton;
    /**
     * True means the next press of the select-all button selects every group; false means the next
     * press clears them, so it tracks the button's next action.
     */
    public boolean allSelected = true;
    public MMKV mmkv;
    public Gson gson;
    /**
     * Color sent with the next save; showEditDialog sets it and the confirm button reads it at
     * click time.
     */
    public String color;
    public FilterActivity() {
        this.context = this;
        this.activity = this;
    }

    /**
     * Static accessors used by GroupActionListener to read and update this screen's state.
     */
    public static Context getContext(FilterActivity activity) {
        return activity.context;
    }

    public static ImageView getSelectAllIcon(FilterActivity activity) {
        return activity.selectAllIcon;
    }

    /**
     * Returns the value it was given, not the previous one.
     */
    public static boolean setAllSelected(FilterActivity activity, boolean allSelected) {
        activity.allSelected = allSelected;
        return allSelected;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filters);
        gson = new Gson();

        // Starting color for new groups. showEditDialog sets it to the given color, or back to
        // this value when the given color is empty.
        color = getString(R.color.black_700);

        StatusBarHelper statusBarHelper = new StatusBarHelper(activity);
        statusBarHelper.setWhiteStatusBar();

        // The "measurement" store holds the token, the cached group list and the confirmed
        // selection (written on confirm); the token is "" when none was stored.
        mmkv = MMKV.mmkvWithID("measurement");
        apiToken = mmkv.decodeString("api_token", "");
        selectedGroupId = getIntent().getStringExtra("farm_group_id");

        apiService = RetrofitFactory.createRetrofit(baseUrl,false).create(FarmApi.class);
        myFarmLayout = findViewById(R.id.my_farm);
        loadingLayout = findViewById(R.id.loading_layout);
        selectAllIcon = findViewById(R.id.select_all);
        selectAllButton = findViewById(R.id.select_all_and_add_farm);
        selectAllButton.setOnClickListener(this);
        findViewById(R.id.my_farm).setOnClickListener(this);
        recyclerView = findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setNestedScrollingEnabled(false);
        findViewById(R.id.confirm).setOnClickListener(this);

        findViewById(R.id.add_grouping).setOnClickListener(this);
        // The cached list, when present, is shown at once; loadGroups runs in both branches and
        // replaces it when the response arrives.
        String group_list = mmkv.decodeString("group_getFarmGroupList","");
        if(group_list != null && !group_list.equals("")){
            try {
                List<ApiGetFarmGroupList.DataBean> list = new ArrayList<>();
                // Any parse error or missing key jumps to the catch, so nothing from the cache is
                // shown, but loadGroups still runs.
                JSONArray jsonArray = new JSONArray(group_list);
                // Prepend the "no group" entry when the cached list does not contain it
                boolean isWG = true;
                for (int l = 0; l < jsonArray.length(); l++) {
                    JSONObject listObject = jsonArray.getJSONObject(l);
                    if(listObject.getString("name").equals("无分组")){
                        isWG = false;
                        break;
                    }
                }
                if(isWG == true){
                    // The list saved by loadGroups already starts with the "no group" entry, so
                    // this is added only when the cache lacks it.
                    list.add(new ApiGetFarmGroupList.DataBean("0","无分组","#00333333"));
                }
                for (int k = 0; k < jsonArray.length(); k++) {
                    JSONObject listObject = jsonArray.getJSONObject(k);
                    // Each cached entry needs string keys id, name and color, or getString throws
                    // and the whole cached display is skipped.
                    list.add(new ApiGetFarmGroupList.DataBean(listObject.getString("id"),listObject.getString("name"),listObject.getString("color")));
                }
                setupAdapter(list);
                // Compares counts only: with 4 groups and "0,5,7,9" there are 4 ids, so the list
                // counts as fully selected, the icon is set and the next press clears.
                // "".split(",") yields one element, so a one-group list with nothing preselected
                // also matches.
                String[] ids = selectedGroupId.split(",");
                if (list.size() == ids.length){
                    allSelected = false;
                    selectAllIcon.setImageResource(R.mipmap.rectangle);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            loadGroups();
        } else {
            loadGroups();
        }

        ActivityReporter.reportActivity(activity);
    }

    public void loadGroups() {
        // The loading overlay stays up until the response or the failure callback hides it.
        loadingLayout.setVisibility(View.VISIBLE);

        apiService.getFarmGroupList(apiToken).enqueue(new Callback<ApiGetFarmGroupList>() {
            @Override
            public void onResponse(Call<ApiGetFarmGroupList> call, Response<ApiGetFarmGroupList> response) {
                loadingLayout.setVisibility(View.GONE);
                // A null body or a code other than 1 leaves the shown list and the cache
                // unchanged.
                if(response.body() != null && response.body().getCode() == 1){
                    if(response.body().getData().size() > 0){
                        if(groups != null && groups.size() > 0) {
                            groups.clear();
                        }
                        // The "no group" entry with id "0" is always put first, ahead of the
                        // server entries; its color is empty here.
                        groups.add(new ApiGetFarmGroupList.DataBean("0","无分组",""));
                        for (int i = 0; i < response.body().getData().size(); i++) {
                            groups.add(response.body().getData().get(i));
                        }
                        // onCreate reads this back by the keys id, name and color, so the JSON
                        // that Gson writes for DataBean must keep those keys.
                        String group_list = gson.toJson(groups);
                        mmkv.encode("group_getFarmGroupList",group_list);
                        setupAdapter(groups);
                    } else {
                        if(groups != null && groups.size() > 0) {
                            groups.clear();
                        }
                        groups.add(new ApiGetFarmGroupList.DataBean("0","无分组",""));
                        String group_list = gson.toJson(groups);
                        setupAdapter(groups);
                        mmkv.encode("group_getFarmGroupList",group_list);
                    }
                }
            }

            @Override
            public void onFailure(Call<ApiGetFarmGroupList> call, Throwable t) {
                loadingLayout.setVisibility(View.GONE);
                // Only a toast is shown; whatever the cache displayed stays on screen.
                Toast.makeText(context,"网络连接失败",Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * A new adapter is built on every call, with preselection taken from selectedGroupId, so ticks
     * made in the previous adapter but not yet confirmed are lost on each reload.
     */
    public void setupAdapter(List<ApiGetFarmGroupList.DataBean> groups) {
        adapter = new FilterAdapter(context, groups, selectedGroupId);
        recyclerView.setAdapter(adapter);

        // Nothing preselected: start with every group selected
        if (selectedGroupId.equals("")) {
            // False matches the state after a select-all press, so the next press clears.
            allSelected = false;
            adapter.selectAll();
            selectAllIcon.setImageResource(R.mipmap.rectangle);
        }
        // The listener gets the same list as the adapter, so row positions index it directly.
        adapter.setListener(new GroupActionListener(this, groups));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.add_grouping:
                // An empty id and an empty color put the dialog in create mode and reset the color
                // to the default.
                showEditDialog("创建新分组", "", "", true, "");
                break;
            case R.id.confirm:
                if(adapter != null) {
                    // adapter is still null when neither the cache nor the network has built one;
                    // the empty string then triggers the toast below.
                    selectedGroupId = adapter.getSelectedIds();
                } else {
                    selectedGroupId = "";
                }
                if (selectedGroupId.equals("")) {
                    Toast.makeText(context,"还未选择分组", Toast.LENGTH_LONG).show();
                    return;
                }
                // The selection is saved only here; the my_farm button and the back key leave
                // without saving it.
                MMKV.mmkvWithID("measurement").encode("farm_group_id",selectedGroupId);
                Intent intent = new Intent(context, MyFarmActivity.class);
                intent.putExtra("id",selectedGroupId);
                startActivity(intent);
                // finish() removes this screen from the back stack after MyFarmActivity is started
                // with the ids.
                finish();
                break;
            case R.id.select_all_and_add_farm:
                // With no adapter yet there is nothing to select or clear.
                if(adapter == null) {
                    break;
                }
                // Toggle: true selects all and flips to false with the filled icon; false clears
                // all and flips back to true with the cancel icon.
                if(allSelected){
                    allSelected = false;
                    adapter.selectAll();
                    selectAllIcon.setImageResource(R.mipmap.rectangle);
                } else {
                    allSelected = true;
                    adapter.deselectAll();
                    selectAllIcon.setImageResource(R.mipmap.ic_rectangle_cancel);
                }
                break;
            case R.id.my_farm:
                // Leaves without applying anything: it passes the ids as they were on entry or at
                // the last confirm.
                Intent myFarmIntent = new Intent(context, MyFarmActivity.class);
                myFarmIntent.putExtra("id",selectedGroupId);
                startActivity(myFarmIntent);
                finish();
                break;
        }
    }

    /**
     * tip is the dialog title and name fills the input. groupId is "" for create and the group's
     * id for edit. create picks the button label, and color is the group's color or "".
     */
    public void showEditDialog(String tip, String name, String groupId, boolean create, String color) {
        DialogHelper dialogHelper = new DialogHelper(context);
        View view = dialogHelper.showMessageDialog(R.layout.dialog_check_group_name, R.style.Dialog, Gravity.CENTER, R.string.dialog_no_text, false);
        TextView alertTip = view.findViewById(R.id.alert_tip);
        alertTip.setText(tip);
        EditText editText = view.findViewById(R.id.input_text);
        TextView inputNum = view.findViewById(R.id.input_num);
        editText.setText(name);
        // The first count uses the untrimmed name and the watcher counts trimmed text: " ab "
        // shows 4/10, then 2/10 after any edit.
        inputNum.setText(name.length()+"/10");
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                int cls = s.toString().trim().length();
                inputNum.setText(cls+"/10");
            }
        });
        List<Integer> colorList = new ArrayList<>();
        colorList.add(R.color.black_700);
        colorList.add(R.color.white);
        colorList.add(R.color.red);
        colorList.add(R.color.orange);
        colorList.add(R.color.yellow);
        colorList.add(R.color.green);
        colorList.add(R.color.blue);
        colorList.add(R.color.teal);
        colorList.add(R.color.purple);
        colorList.add(R.color.light);
        // An empty color, which every create call passes, resets to the initial black_700 value.
        if(!color.equals("")){
            this.color = color;
        } else {
            this.color = getString(R.color.black_700);
        }
        TextView btnCancel = view.findViewById(R.id.btn_cancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogHelper.dismissDialog();
            }
        });
        TextView btnConfirm = view.findViewById(R.id.btn_confirm);
        // Only the button label depends on create; the save call is the same in both modes.
        if(create) {
            btnConfirm.setText("创建");
        } else if(!create){
            btnConfirm.setText("保存");
        }
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The reserved "no group" name is rejected, compared after trimming.
                if(editText.getText().toString().trim().equals("无分组")) {
                    Toast.makeText(context,"不可创建无分组",Toast.LENGTH_SHORT).show();
                    return;
                }
                // Blank or whitespace-only input is rejected before any request.
                if(!(editText.getText().toString().trim().length() > 0)){
                    Toast.makeText(context,"请输入要添加的内容",Toast.LENGTH_SHORT).show();
                    return;
                }
                // Disabled before the request so repeated taps cannot send duplicate saves;
                // saveGroup enables it again on failure.
                btnConfirm.setClickable(false);
                saveGroup(editText.getText().toString().trim(),dialogHelper,btnConfirm,groupId,FilterActivity.this.color);
            }
        });
    }

    /**
     * Create and edit use the same request; id is "" from the create dialog and the group's id
     * from the edit dialog.
     */
    public void saveGroup(String name, DialogHelper dialogHelper, View clickView, String id, String color){
        apiService.setFarmGroup(apiToken,name,id,color).enqueue(new Callback<ApiSetFarmGroup>() {
            @Override
            public void onResponse(Call<ApiSetFarmGroup> call, Response<ApiSetFarmGroup> response) {
                if(response.body() != null && response.body().getCode() == 1){
                    // On success the dialog closes and the list reloads, which rebuilds the
                    // adapter.
                    dialogHelper.dismissDialog();
                    loadGroups();
                } else {
                    // On a non-1 code the button is enabled again; the dialog stays open with the
                    // text, so the user can retry.
                    clickView.setClickable(true);
                }
            }
            @Override
            public void onFailure(Call<ApiSetFarmGroup> call, Throwable t) {
                clickView.setClickable(true);
            }
        });
    }

    /**
     * Called from DeleteConfirmListener; only a response with code 1 triggers a reload.
     */
    public void deleteGroup(String id) {
        apiService.deleteFarmGroup(
                apiToken,
                id
        ).enqueue(new Callback<ApiSetFarmGroupDel>() {
            @Override
            public void onResponse(Call<ApiSetFarmGroupDel> call, Response<ApiSetFarmGroupDel> response) {
                if(response.body() != null && response.body().getCode() == 1){
                    loadGroups();
                }
            }

            @Override
            public void onFailure(Call<ApiSetFarmGroupDel> call, Throwable t) {

            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is replaced with an explicit return to MyFarmActivity carrying the current
        // selectedGroupId, which is not saved. Returning true consumes the key so the default
        // handling does not also run; other keys pass through.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent(context, MyFarmActivity.class);
            intent.putExtra("id",selectedGroupId);
            startActivity(intent);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
