/*
 * Lets the user pick one member from a list passed in through the intent, then either hand over
 * the administrator role or make that member team leader. onCreate reads the API token from the
 * "measurement" MMKV store and the role_type and role_data extras. initView then parses role_data
 * as a JSON member list into managers or leaders and shows it through setupMemberList, where a tap
 * marks exactly one entry as chosen. The confirm text submits the first chosen entry through
 * submitRoleChange. On a success code the screen shows a toast and goes back to the member screen,
 * and every back path goes there too.
 */
package cn.welbero.liangdibao.farmService;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.welbero.liangdibao.R;
import cn.welbero.liangdibao.farmService.adapter.MemberListChangeAdapter;
import cn.welbero.liangdibao.util.ApiMemberData;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.mmkv.MMKV;

import app.api.FarmApi;
import app.helper.ActivityReporter;
import app.helper.RetrofitFactory;
import app.ui.StatusBarHelper;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class FarmServiceChangeMemberActivity extends AppCompatActivity implements View.OnClickListener {


    /**
     * Members parsed when role_type is "管理员". It starts as an empty list so the loop in onClick
     * can run even when the other role was chosen.
     */
    public List<ApiMemberData.DataDataBean> managers;
    /**
     * Members parsed when role_type is "队长". It starts empty for the same reason as managers.
     */
    public List<ApiMemberData.DataDataBean> leaders;
    public MMKV kv;
    public String roleType;
    /**
     * Raw JSON array taken from the role_data extra and parsed in initView.
     */
    public String roleData;
    /**
     * Read in onCreate, with an empty string when the key is absent, and sent with each role
     * request.
     */
    public String apiToken;
    public Gson gson;

    public FarmServiceChangeMemberActivity() {
        super();
        managers = new ArrayList<>();
        leaders = new ArrayList<>();
    }

    // 描述：操作成功后跳转到人员管理界面
    public static void onTransferDone(FarmServiceChangeMemberActivity activity) {
        activity.openMemberList();
    }

    // 描述：跳转到人员管理界面
    public final void openMemberList() {
        Intent intent = new Intent(this, FarmServiceMemberActivity.class);
        startActivity(intent);
        finish();
    }

    // 描述：列表渲染
    public final void setupMemberList(List<ApiMemberData.DataDataBean> members) {
        RecyclerView memberList = findViewById(R.id.idMemberChange);
        memberList.setLayoutManager(new LinearLayoutManager(this));
        MemberListChangeAdapter adpter = new MemberListChangeAdapter(this,members,1);
        memberList.setAdapter(adpter);
        adpter.setListener(new MemberListChangeAdapter.OnMemberChangeListener() {
            @Override
            public void onItemClick(int index) {
                // Keeps a single selection: with three members and index 1 the flags become false,
                // true, false, and the full refresh redraws every row.
                for (int i = 0; i < members.size(); i++) {
                    if (i == index){
                        members.get(i).isChoose = true;
                    }else {
                        members.get(i).isChoose = false;
                    }
                }
                adpter.notifyDataSetChanged();
            }
        });
    }

    // 描述：提交转让管理员和设置队长
    public final void submitRoleChange(String id,int tp){
        // A new Retrofit instance and FarmApi proxy are built on each submit.
        Retrofit httpsRetrofit = RetrofitFactory.createRetrofit("https://api.service.example",true);
        FarmApi farmApi = httpsRetrofit.create(FarmApi.class);
        if (tp == 1){
            farmApi.transferManager(apiToken,id).enqueue(new Callback<ApiMemberData>() {
                @Override
                public void onResponse(Call<ApiMemberData> call, Response<ApiMemberData> response) {
                    if (response.body() != null && response.body().code == 1){
                        Toast.makeText(FarmServiceChangeMemberActivity.this, "转让成功", Toast.LENGTH_SHORT).show();
                        onTransferDone(FarmServiceChangeMemberActivity.this);
                    }
                }
                @Override
                public void onFailure(Call<ApiMemberData> call, Throwable t) {

                }
            });
        }else if(tp == 2){
            farmApi.setTeamLeader(apiToken,id).enqueue(new Callback<ApiMemberData>() {
                @Override
                public void onResponse(Call<ApiMemberData> call, Response<ApiMemberData> response) {
                    if (response.body() != null && response.body().code == 1){
                        Toast.makeText(FarmServiceChangeMemberActivity.this, "添加成功", Toast.LENGTH_SHORT).show();
                        onTransferDone(FarmServiceChangeMemberActivity.this);
                    }
                }

                @Override
                public void onFailure(Call<ApiMemberData> call, Throwable t) {

                }
            });
        }

    }
    /**
     * For a roleType other than the two known values, the title keeps its layout text and no list
     * is bound, but the back and confirm listeners are still set.
     */
    public final void initView() {
        RelativeLayout isBack = findViewById(R.id.idBack);
        TextView msgTxt = findViewById(R.id.idTxt);
        TextView typeTxt = findViewById(R.id.idTitle);
        if ("管理员".equals(roleType)){
            typeTxt.setText("转让管理员");
            Type mType = new TypeToken<List<ApiMemberData.DataDataBean>>() {}.getType();
            // Replaces the empty list set in the constructor. The loop below clears every flag, so
            // nothing starts selected whatever the JSON carried.
            managers = gson.fromJson(roleData, mType);
            if (managers.size() > 0){
                for (int i = 0; i < managers.size(); i++) {
                    managers.get(i).isChoose = false;
                }
            }

            setupMemberList(managers);
        }else if ("队长".equals(roleType)){
            typeTxt.setText("设置队长");
            // 解析对象
            Type mType = new TypeToken<List<ApiMemberData.DataDataBean>>() {}.getType();
            // Same parsing as the administrator branch, but the result goes into leaders.
            leaders = gson.fromJson(roleData, mType);
            if (leaders.size() > 0){
                for (int i = 0; i < leaders.size(); i++) {
                    leaders.get(i).isChoose = false;
                }
            }
            setupMemberList(leaders);
        }
        isBack.setOnClickListener(this);
        msgTxt.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        // Runs the default back handling, then opens the member screen like the other exits.
        super.onBackPressed();
        openMemberList();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.idBack:
                openMemberList();
                break;
            case R.id.idTxt:
                if ("管理员".equals(roleType)){
                    for (int i = 0; i < managers.size(); i++) {
                        // Only the first chosen member is submitted. If none is chosen, the tap
                        // does nothing.
                        if (managers.get(i).isChoose == true){
                            submitRoleChange(managers.get(i).id,1);
                            break;
                        }
                    }
                }else if("队长".equals(roleType)){
                    for (int i = 0; i < leaders.size(); i++) {
                        if (leaders.get(i).isChoose == true){
                            // Code 2 selects the setTeamLeader request in submitRoleChange.
                            submitRoleChange(leaders.get(i).id,2);
                            break;
                        }
                    }
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_farm_service_change_member);
        StatusBarHelper statusBarHelper = new StatusBarHelper(this);
        statusBarHelper.setWhiteStatusBar();
        gson = new Gson();
        // The same named store is read by FarmServiceManageActivity, so both screens see the same
        // saved values.
        kv = MMKV.mmkvWithID("measurement");
        apiToken = kv.decodeString("api_token","");
        Intent intent = getIntent();
        this.roleType = intent.getStringExtra("role_type");
        this.roleData = intent.getStringExtra("role_data");
        // initView depends on gson, roleType and roleData, so it must run after they are set.
        this.initView();
        ActivityReporter.reportActivity(this);
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed here and sent to the member screen instead of the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK ){
            openMemberList();
            return  true;
        }else {
            return  super.onKeyDown(keyCode, event);
        }
    }
}
