/*
 * Screen for creating or editing an organisation, chosen by the "group_do" extra (0 create, 1
 * edit). The `groups` list holds three type choices shown in a grid, and `bChoose` marks the
 * chosen one. Taps, the rename dialog and, in edit mode, the server's reply all set `bChoose` and
 * redraw through `adapter`. Saving reads the chosen type and the typed name and sends them with
 * `parentGroupId`, which carries the group id only in edit mode. Deletion needs three confirming
 * dialogs before the request goes out, and each successful request or back route ends on
 * FarmServiceChangeActivity.
 */
package cn.welbero.liangdibao.farmService;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.api.FarmApi;
import app.helper.ActivityReporter;
import app.helper.RetrofitFactory;
import app.ui.DialogHelper;
import app.ui.StatusBarHelper;
import cn.welbero.liangdibao.R;
import cn.welbero.liangdibao.farmService.adapter.BuildGroupListAdapter;
import cn.welbero.liangdibao.util.ApiGroupInfo;
import cn.welbero.liangdibao.util.ApiMemberData;
import cn.welbero.liangdibao.util.BuildGroupBean;

import com.tencent.mmkv.MMKV;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class FarmServiceBuildGroupActivity extends AppCompatActivity implements View.OnClickListener{

    public RelativeLayout backLayout;
    public LinearLayout bottomBar;
    public RecyclerView groupList;
    public TextView saveButton;
    public EditText nameInput;
    public MMKV kv;
    public String apiToken;
    public BuildGroupListAdapter adapter;
    public int groupMode;//建立0组织，修改1组织；
    public String groupName;//传递组织类型
    public String groupId;//传递组织的id
    public String parentGroupId;//修改时为组织id，建立时为空
    /**
     * Holds exactly three entries once initData has run; the server reply writes into index 2, so
     * their order matters.
     */
    public List<BuildGroupBean> groups = new ArrayList<>();
    /**
     * Step number shown in the delete dialog title; reset to 1 on each tap of the delete button
     * and raised by one on each confirm.
     */
    public int deleteCount = 1;
    public String userType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_farm_service_build_group);
        StatusBarHelper statusBarHelper = new StatusBarHelper(this);
        statusBarHelper.setWhiteStatusBar();
        kv = MMKV.mmkvWithID("measurement");
        // A missing token becomes an empty string; the user type is compared later with equals on
        // the literal, so a missing value just fails the admin check.
        apiToken = kv.decodeString("api_token","");
        kv.decodeString("group_id");
        userType = kv.decodeString("user_type");
        // A missing extra means create mode (0); groupId is only needed in edit mode, for the
        // lookup, the update and the delete.
        groupMode = getIntent().getIntExtra("group_do",0);
        getIntent().getStringExtra("group_name");
        getIntent().getStringExtra("group_type");
        groupId = getIntent().getStringExtra("group_id");
        // initView must run before initData, because initData attaches the adapter to groupList
        // and its reply handler writes into nameInput.
        initView();
        initData();
        ActivityReporter.reportActivity(this);
    }

    /**
     * Finishes this screen right after starting the switch screen, so it does not stay on the back
     * stack; every exit path here goes through this.
     */
    public final void openChangeActivity(){
        //跳转至组织切换界面
        Intent intent = new Intent(FarmServiceBuildGroupActivity.this,FarmServiceChangeActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        openChangeActivity();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK){
            openChangeActivity();
            // Returning true consumes the back key once it has been routed to the switch screen.
            return true;
        }else{
            return super.onKeyDown(keyCode, event);
        }
    }

    public final void initView(){
        backLayout = findViewById(R.id.back_layout);
        bottomBar = findViewById(R.id.ll_button);
        groupList = findViewById(R.id.rv_organization);
        saveButton = findViewById(R.id.tv_next);
        nameInput = findViewById(R.id.et_group_name);
        TextView title = findViewById(R.id.tv_title);
        TextView delete = findViewById(R.id.tv_delete);
        // The mode check below overrides this: create mode hides the delete button and edit mode
        // shows it for any user type, so the admin check decides only for a mode other than 0 or
        // 1.
        if("管理员".equals(userType)){
            delete.setVisibility(View.VISIBLE);
        }else{
            delete.setVisibility(View.GONE);
        }
        if(groupMode == 0){
            title.setText("建立组织");
            saveButton.setText("保存");
            delete.setVisibility(View.GONE);
        }else if(groupMode == 1){
            title.setText("修改组织");
            saveButton.setText("修改");
            delete.setVisibility(View.VISIBLE);
        }

        //设置监听
        backLayout.setOnClickListener(this);
        bottomBar.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        delete.setOnClickListener(this);

        // Three columns, so the three type choices sit in one row.
        GridLayoutManager layoutManager = new GridLayoutManager(this,3);
        groupList.setLayoutManager(layoutManager);
    }

    public final void initData(){
        BuildGroupBean bean1 = new BuildGroupBean();
        bean1.bName = "作业队";
        // The first type starts selected, so a save without any tap still sends a type; the third,
        // "其他", is the slot that opens the rename dialog.
        bean1.bChoose = true;

        BuildGroupBean bean2 = new BuildGroupBean();
        bean2.bName = "农场";
        bean2.bChoose = false;

        BuildGroupBean bean3 = new BuildGroupBean();
        bean3.bName = "其他";
        bean3.bChoose = false;

        groups.add(bean1);
        groups.add(bean2);
        groups.add(bean3);

        adapter = new BuildGroupListAdapter(this,groups,"");
        groupList.setAdapter(adapter);

        // In edit mode the current name and type are fetched; the reply overwrites whatever type
        // is selected when it arrives.
        if(groupMode == 1){
            Retrofit retrofit = RetrofitFactory.createRetrofit("https://api.service.example",true);
            FarmApi apis = retrofit.create(FarmApi.class);
            Call<ApiGroupInfo> apiCall = apis.getGroupInfo(apiToken,groupId);
            apiCall.enqueue(new Callback<ApiGroupInfo>() {
                @Override
                public void onResponse(Call<ApiGroupInfo> call, Response<ApiGroupInfo> response) {
                    // A null body or any code other than 1 leaves the form unchanged and shows no
                    // message.
                    if(response.body() != null && response.body().code == 1){
                        nameInput.setText(response.body().data.name);
                        // Example: a type of "农场" selects index 1. A custom type matches nothing
                        // and leaves isAnother true, so it is written into index 2 and selected.
                        // After that, index 2 no longer reads "其他", so tapping it selects it
                        // instead of opening the rename dialog.
                        boolean isAnother = true;
                        for(int i = 0; i < groups.size(); i++){
                            if(groups.get(i).bName.equals(response.body().data.type)){
                                groups.get(i).bChoose = true;
                            }else{
                                groups.get(i).bChoose = false;
                            }
                        }
                        for(int i = 0; i < groups.size(); i++){
                            if(groups.get(i).bChoose){
                                isAnother = false;
                            }
                        }
                        if(isAnother){
                            groups.get(2).bName = response.body().data.type;
                            groups.get(2).bChoose = true;
                        }
                        adapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void onFailure(Call<ApiGroupInfo> call, Throwable t) {
                    Toast.makeText(FarmServiceBuildGroupActivity.this,"网络请求失败",Toast.LENGTH_SHORT).show();
                }
            });
        }

        // Tapping the "其他" entry opens the rename dialog instead of selecting it; any other entry
        // becomes the only selected one. Once renamed, that slot behaves like the others.
        adapter.setListener(new BuildGroupListAdapter.OnGroupClickListener() {
            @Override
            public void onItemClick(int position) {
                if("其他".equals(groups.get(position).bName)){
                    //修改组织名称
                    showEditDialog(position);
                }else{
                    //选择对应的组织
                    for(int i = 0; i < groups.size(); i++){
                        if(i == position){
                            groups.get(i).bChoose = true;
                        }else{
                            groups.get(i).bChoose = false;
                        }
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Renames the entry at position and makes it the only selection. The view held in save
     * (cancel_2) only closes the dialog, and the one held in cancel (tv_cancel) applies the typed
     * name. An empty name leaves the dialog open and changes nothing.
     */
    public final void showEditDialog(int position){
        DialogHelper dialogHelper = new DialogHelper(this);
        View contentView = dialogHelper.showMessageDialog(R.layout.item_change_group, R.style.CommonDialogStyle, Gravity.CENTER, R.string.dialog_no_text, false);
        TextView save = contentView.findViewById(R.id.cancel_2);
        TextView cancel = contentView.findViewById(R.id.tv_cancel);
        final EditText neweditText = contentView.findViewById(R.id.et_add_name);
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogHelper.dismissDialog();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!TextUtils.isEmpty(neweditText.getText().toString())){
                    dialogHelper.dismissDialog();
                    groups.get(position).bName = neweditText.getText().toString();
                    for(int i = 0; i < groups.size(); i++){
                        if(i == position){
                            groups.get(i).bChoose = true;
                        }else{
                            groups.get(i).bChoose = false;
                        }
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back_layout:
                openChangeActivity();
                break;
            case R.id.tv_next:
                // If several entries are chosen, the last one wins; with none, groupName keeps its
                // previous value. Only the name field is checked for emptiness.
                for(int i = 0; i < groups.size(); i++){
                    if(groups.get(i).bChoose){
                        groupName = groups.get(i).bName;
                    }
                }
                String groupNameChange = nameInput.getText().toString();
                if(TextUtils.isEmpty(groupNameChange)){
                    Toast.makeText(this,"请填写组织名称",Toast.LENGTH_SHORT).show();
                }else{
                    submitGroup(groupName,groupNameChange);
                }
                break;
            case R.id.tv_delete:
                // Restarts the count, so each tap on delete begins a fresh three-step confirmation
                // in showMessageDialog.
                deleteCount = 1;
                showMessageDialog("提示第"+deleteCount+"次","确定删除？\n" +
                        "组织删除后，所有作业单记录，地块，机器，人员信息和数据将会被全部销毁，无法恢复，请谨慎操作。");
        }
    }

    /**
     * One call both creates (empty parent id) and updates (parent id is the current group),
     * sending name, type and parent id with the token. For a mode other than 0 or 1, parentGroupId
     * keeps its previous value. Only a code of 1 shows a toast and leaves for the switch screen;
     * other replies change nothing.
     */
    public final void submitGroup(String groupName,String groupNameChange){
        //通过网络设置组织信息
        if(groupMode == 0){
            parentGroupId = "";
        }else if(groupMode == 1){
            parentGroupId = groupId;
        }
        Retrofit retrofit = RetrofitFactory.createRetrofit("https://api.service.example",true);
        FarmApi apis = retrofit.create(FarmApi.class);
        Call<ApiMemberData> apiCall = apis.setGroupInfo(apiToken,groupNameChange,groupName,parentGroupId);
        apiCall.enqueue(new Callback<ApiMemberData>() {
            @Override
            public void onResponse(Call<ApiMemberData> call, Response<ApiMemberData> response) {
                if(response.body() != null && response.body().code == 1){
                    if(groupMode == 0){
                        Toast.makeText(FarmServiceBuildGroupActivity.this,"建立成功",Toast.LENGTH_SHORT).show();
                    }else if(groupMode == 1){
                        Toast.makeText(FarmServiceBuildGroupActivity.this,"修改成功",Toast.LENGTH_SHORT).show();
                    }
                    //跳转至组织界面
                    openChangeActivity();
                }
            }

            @Override
            public void onFailure(Call<ApiMemberData> call, Throwable t) {
                Toast.makeText(FarmServiceBuildGroupActivity.this,"网络请求失败",Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Shows one confirmation step. Confirming either deletes at once (title "信息", which also hides
     * the cancel button) or raises deleteCount and opens the next step. Trace from the delete
     * button: count 1, confirm gives 2 and the second dialog, confirm gives 3 and the third,
     * confirm gives 4, which exceeds 3 and sends the delete, so three confirmations are needed.
     */
    public final void showMessageDialog(String title,String message){
        DialogHelper dialogHelper = new DialogHelper(this);
        View contentView = dialogHelper.showConfigurableDialog(R.layout.item_custom_dialog, Gravity.CENTER, true, true);
        RelativeLayout close = contentView.findViewById(R.id.rl_close);
        TextView titleText = contentView.findViewById(R.id.tv_title);
        TextView messageText = contentView.findViewById(R.id.tv_message);
        TextView save = contentView.findViewById(R.id.tv_save);
        TextView cancel = contentView.findViewById(R.id.tv_close);
        if("信息".equals(title)){
            cancel.setVisibility(View.GONE);
        }else{
            cancel.setVisibility(View.VISIBLE);
        }
        titleText.setText(title);
        messageText.setText(message);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogHelper.dismissDialog();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogHelper.dismissDialog();
            }
        });
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if("信息".equals(title)){
                    requestDeleteGroup(groupId);
                }else{
                    deleteCount++;
                    if(deleteCount > 3){
                        requestDeleteGroup(groupId);
                    }else{
                        showMessageDialog("提示第"+deleteCount+"次","确定删除？\n" +
                                "组织删除后，所有作业单记录，地块，机器，人员信息和数据将会被全部销毁，无法恢复，请谨慎操作。");
                    }
                }
                // Closes this step's dialog after the next step, if any, has been opened.
                dialogHelper.dismissDialog();
            }
        });
    }

    /**
     * Deletes the group whose id is passed in (the caller passes the screen's groupId). On code 1
     * it shows a toast and returns to the switch screen; any other reply does nothing.
     */
    public final void requestDeleteGroup(String groupId){
        Retrofit retrofit = RetrofitFactory.createRetrofit("https://api.service.example",true);
        FarmApi apis = retrofit.create(FarmApi.class);
        Call<ApiMemberData> apiCall = apis.deleteGroup(apiToken,groupId);
        apiCall.enqueue(new Callback<ApiMemberData>() {
            @Override
            public void onResponse(Call<ApiMemberData> call, Response<ApiMemberData> response) {
                if(response.body() != null && response.body().code == 1){
                    Toast.makeText(FarmServiceBuildGroupActivity.this,"操作成功",Toast.LENGTH_SHORT).show();
                    openChangeActivity();
                }
            }

            @Override
            public void onFailure(Call<ApiMemberData> call, Throwable t) {
                Toast.makeText(FarmServiceBuildGroupActivity.this,"网络请求失败",Toast.LENGTH_SHORT).show();
            }
        });
    }
}
