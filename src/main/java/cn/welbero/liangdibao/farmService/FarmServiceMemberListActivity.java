package cn.welbero.liangdibao.farmService;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.welbero.liangdibao.farmService.adapter.MemberListAdapter;
import cn.welbero.liangdibao.util.MemberBean;
import cn.welbero.liangdibao.R;

import app.helper.ActivityReporter;
import app.ui.StatusBarHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class FarmServiceMemberListActivity extends AppCompatActivity implements View.OnClickListener{

    public RelativeLayout backLayout, emptyLayout;
    public TextView titleView, confirmButton;
    public EditText searchInput;
    public RecyclerView memberList;
    public List<MemberBean> members = new ArrayList<>();
    public String toDoAction;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_farm_service_member_list);
        new StatusBarHelper(this).setWhiteStatusBar();
        toDoAction = getIntent().getStringExtra("toDo");
        initView();
        initData();
        ActivityReporter.reportActivity(this);
    }

    public final void initData(){
        for(int i=0;i<10;i++){
            // Each placeholder gets its index appended to a fixed name and job text, so entry 3
            // carries 3 in both, and starts unchecked.
            MemberBean data = new MemberBean();
            data.mName = "成员"+i;
            data.mJob = "操作工"+i;
            data.isCheck = false;
            members.add(data);
        }
        // The adapter gets this same list object, so the isCheck values written in the listener
        // are what it draws after the notify.
        MemberListAdapter adapter = new MemberListAdapter(this, members, toDoAction);
        memberList.setAdapter(adapter);
        adapter.setListener(new MemberListAdapter.OnMemberSelectListener() {
            @Override
            public void onItemClick(int position) {
                // single selection: only the clicked member stays checked
                for(int i=0;i<getMembers(FarmServiceMemberListActivity.this).size();i++){
                    // Clicking position 3 of ten sets entry 3 to true and the other nine to false,
                    // clearing any earlier pick.
                    if(i == position) ((MemberBean) getMembers(FarmServiceMemberListActivity.this).get(i)).isCheck = true;
                    else ((MemberBean) getMembers(FarmServiceMemberListActivity.this).get(i)).isCheck = false;
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    public final void initView() {
        backLayout = findViewById(R.id.layout_back);
        titleView = findViewById(R.id.tv_title);
        confirmButton = findViewById(R.id.tv_confirm);
        searchInput = findViewById(R.id.edt_search);
        emptyLayout = findViewById(R.id.layout_empty_member);
        memberList = findViewById(R.id.rv_member_list);

        backLayout.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The empty view follows only whether the search box holds text: it is shown when
                // the box is empty. The member list itself is not filtered here.
                if(TextUtils.isEmpty(s.toString())) emptyLayout.setVisibility(View.VISIBLE);
                else emptyLayout.setVisibility(View.GONE);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        memberList.setLayoutManager(layoutManager);
        if(Objects.equals(toDoAction, "add")){
            titleView.setText("添加成员");
            confirmButton.setVisibility(View.GONE);
        }else if(Objects.equals(toDoAction, "del")){
            titleView.setText("删除成员");
            confirmButton.setVisibility(View.VISIBLE);
        }else if(Objects.equals(toDoAction, "trs")){
            titleView.setText("转让管理");
            confirmButton.setVisibility(View.VISIBLE);
        }else if(Objects.equals(toDoAction, "set")){
            titleView.setText("设置队长");
            confirmButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if(id == R.id.layout_back) finish();
        else if(id == R.id.tv_confirm){
            // Stops at the first checked member, so with entry 4 checked the toast reads 4; with
            // nothing checked the click does nothing.
            for(int i=0;i<members.size();i++){
                if(members.get(i).isCheck){
                    showToast(i);
                    return;
                }
            }
        }
    }

    /**
     * Returns the raw list, so callers such as the row listener cast each element back to
     * MemberBean.
     */
    public static List getMembers(FarmServiceMemberListActivity activity) { return activity.members; }

    public static RelativeLayout getEmptyLayout(FarmServiceMemberListActivity activity) { return activity.emptyLayout; }

    public final void showToast(int i){ Toast.makeText(this, i+"", Toast.LENGTH_SHORT).show(); }
}
