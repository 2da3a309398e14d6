package cn.welbero.liangdibao.farmService;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.welbero.liangdibao.R;
import cn.welbero.liangdibao.farmService.adapter.MemberManagerAllAdapter;
import cn.welbero.liangdibao.util.MemberBean;

import app.helper.ActivityReporter;
import app.ui.StatusBarHelper;

import java.util.ArrayList;
import java.util.List;

public class FarmServiceMemberManagementActivity extends AppCompatActivity implements View.OnClickListener{

    public RelativeLayout backLayout, emptyLayout;
    /**
     * Each of these buttons starts the member list screen with its own action code; see onClick.
     */
    public LinearLayout addButton, deleteButton, transferButton, setLeaderButton;
    public EditText searchInput;
    public RecyclerView memberList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_farm_service_member_management);
        new StatusBarHelper(this).setWhiteStatusBar();
        initView();
        initData();
        ActivityReporter.reportActivity(this);
    }

    /**
     * Builds the data by hand: a list of AllMemberBean groups, each holding a type label and its
     * own list of MemberTypeBean entries that carry a name and an mtHead value.
     */
    public final void initData(){
        MemberBean memberBean = new MemberBean();
        List<MemberBean.AllMemberBean> allMember = new ArrayList<>();
        MemberBean.AllMemberBean allMemberBeanA = new MemberBean.AllMemberBean();
        allMemberBeanA.mType = "A";
        List<MemberBean.MemberTypeBean> memberTypeBeans = new ArrayList<>();
        MemberBean.MemberTypeBean memberItem1 = new MemberBean.MemberTypeBean();
        // memberItem1 is the only entry in either group with mtHead set to 1; the seven others use
        // 0.
        memberItem1.mtHead=1;
        memberItem1.mtName="AHU";
        MemberBean.MemberTypeBean memberItem2 = new MemberBean.MemberTypeBean();
        memberItem2.mtHead=0;
        memberItem2.mtName="阿水";
        MemberBean.MemberTypeBean memberItem3 = new MemberBean.MemberTypeBean();
        memberItem3.mtHead=0;
        memberItem3.mtName="嗄";
        MemberBean.MemberTypeBean memberItem4 = new MemberBean.MemberTypeBean();
        memberItem4.mtHead=0;
        memberItem4.mtName="阿山";

        memberTypeBeans.add(memberItem1);
        memberTypeBeans.add(memberItem2);
        memberTypeBeans.add(memberItem3);
        memberTypeBeans.add(memberItem4);
        allMemberBeanA.memberTypeBean = memberTypeBeans;

        MemberBean.AllMemberBean allMemberBeanB = new MemberBean.AllMemberBean();
        allMemberBeanB.mType = "B";
        List<MemberBean.MemberTypeBean> memberTypeBeansB = new ArrayList<>();
        MemberBean.MemberTypeBean memberItemB1 = new MemberBean.MemberTypeBean();
        memberItemB1.mtHead=0;
        memberItemB1.mtName="白白";
        MemberBean.MemberTypeBean memberItemB2 = new MemberBean.MemberTypeBean();
        memberItemB2.mtHead=0;
        memberItemB2.mtName="标品买手";
        MemberBean.MemberTypeBean memberItemB3 = new MemberBean.MemberTypeBean();
        memberItemB3.mtHead=0;
        memberItemB3.mtName="包子";
        MemberBean.MemberTypeBean memberItemB4 = new MemberBean.MemberTypeBean();
        memberItemB4.mtHead=0;
        memberItemB4.mtName="边城";

        memberTypeBeansB.add(memberItemB1);
        memberTypeBeansB.add(memberItemB2);
        memberTypeBeansB.add(memberItemB3);
        memberTypeBeansB.add(memberItemB4);
        allMemberBeanB.memberTypeBean = memberTypeBeansB;

        // Group A is added before group B, so the outer list, and any index into it, has A at 0
        // and B at 1.
        allMember.add(allMemberBeanA);
        allMember.add(allMemberBeanB);

        memberBean.allMemberBean = allMember;

        // The adapter receives the allMember list itself, two groups of four entries each, with an
        // empty string as its third argument.
        MemberManagerAllAdapter memberManagerAllAdapter = new MemberManagerAllAdapter(this, allMember, "");
        memberList.setAdapter(memberManagerAllAdapter);
    }

    /**
     * Looks up the views and registers this activity as the click handler for back and the four
     * member buttons. It must run before initData, which needs memberList.
     */
    public final void initView() {
        backLayout = findViewById(R.id.layout_back);
        addButton = findViewById(R.id.btn_member_add);
        deleteButton = findViewById(R.id.btn_member_delete);
        transferButton = findViewById(R.id.btn_member_transfer);
        setLeaderButton = findViewById(R.id.btn_member_set_leader);
        searchInput = findViewById(R.id.edt_search);
        ImageView iconView = findViewById(R.id.mm_icon);
        TextView titleRight = findViewById(R.id.tv_member_title_right);
        TextView titleLeft = findViewById(R.id.tv_member_title_left);
        memberList = findViewById(R.id.rv_member_list);
        emptyLayout = findViewById(R.id.layout_empty_member);

        backLayout.setOnClickListener(this);
        addButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        transferButton.setOnClickListener(this);
        setLeaderButton.setOnClickListener(this);
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // As in the member list screen, the empty view is shown while the search box is
                // empty and hidden once it has text; no filtering happens.
                if(TextUtils.isEmpty(s.toString())) emptyLayout.setVisibility(View.VISIBLE);
                else emptyLayout.setVisibility(View.GONE);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // A RecyclerView lays out no rows without a layout manager, so it is set here, before
        // initData attaches the adapter.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        memberList.setLayoutManager(layoutManager);
    }

    @Override
    public void onClick(View v) {
        // One intent is built for every click, but it is only started in the four member-button
        // cases; back just finishes.
        Intent intent = new Intent(this, FarmServiceMemberListActivity.class);
        switch (v.getId()){
            case R.id.btn_member_add:
                // The codes "add", "del", "trs" and "set" are the exact strings
                // FarmServiceMemberListActivity compares against. Any other value would leave its
                // title and confirm button as its layout defines them.
                intent.putExtra("toDo", "add");
                startActivity(intent);
                break;
            case R.id.btn_member_delete:
                intent.putExtra("toDo", "del");
                startActivity(intent);
                break;
            case R.id.btn_member_transfer:
                intent.putExtra("toDo", "trs");
                startActivity(intent);
                break;
            case R.id.btn_member_set_leader:
                intent.putExtra("toDo", "set");
                startActivity(intent);
                break;
            case R.id.layout_back:
                finish();
                break;
        }
    }

    /**
     * Static accessor that gives other code this screen's empty-state view.
     */
    public static RelativeLayout getEmptyLayout(FarmServiceMemberManagementActivity activity) { return activity.emptyLayout; }
}
