/*
 * Screen for dispatching or taking on work, chosen by the task_type extra. "1" shows the role
 * panel and uses "派活" in both title and action text; any other value, including a missing one,
 * hides the panel and uses "领活". initView binds the views, fills a list with one image through
 * DistributionListAdapter, and fills a three-column grid with three fixed group options, the first
 * one preselected. Clicks handle back (which depends on list_jump), open FarmServiceListActivity
 * from the choose text, or open a name-entry dialog from the add-person row.
 */
package cn.welbero.liangdibao.farmService;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.welbero.liangdibao.R;
import cn.welbero.liangdibao.farmService.adapter.BuildGroupListAdapter;
import cn.welbero.liangdibao.farmService.adapter.DistributionListAdapter;
import cn.welbero.liangdibao.util.BuildGroupBean;
import cn.welbero.liangdibao.webviewjs.MyJsWebViewActivity;

import app.helper.ActivityReporter;
import app.ui.DialogHelper;
import app.ui.StatusBarHelper;

import java.util.ArrayList;
import java.util.List;

public class FarmServiceDistributionActivity extends AppCompatActivity implements View.OnClickListener {

    public RelativeLayout backLayout;
    /**
     * FarmServiceManageActivity sends "1" from idGetWork/idDdpTxt and "2" from
     * idAllotWork/idDippTxt.
     */
    public String taskType;
    public TextView titleTxt;
    public TextView rightTxt;
    public LinearLayout addPerson;
    public RecyclerView groupList;
    public LinearLayout rolePanel;
    /**
     * When null, back just finishes. When "jsWeb", back opens MyJsWebViewActivity and then
     * finishes. Any other value makes the back tap do nothing.
     */
    public String listJump;
    public RelativeLayout chooseTxt;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_farm_service_distribution);
        StatusBarHelper statusBarHelper = new StatusBarHelper(this);
        statusBarHelper.setWhiteStatusBar();
        Intent intent = getIntent();
        this.taskType = intent.getStringExtra("task_type");
        this.listJump = intent.getStringExtra("list_jump");
        this.initView();
        this.initData();
        ActivityReporter.reportActivity(this);
    }

    public final void initView() {
        this.backLayout = findViewById(R.id.idBack);
        this.addPerson = findViewById(R.id.idAddPerson);
        this.groupList = findViewById(R.id.idGroupList);
        this.titleTxt = findViewById(R.id.tv_title);
        this.rightTxt = findViewById(R.id.idRightTxt);
        this.rolePanel = findViewById(R.id.idPrel);
        this.chooseTxt = findViewById(R.id.idChooseTxt);
        this.backLayout.setOnClickListener(this);
        this.addPerson.setOnClickListener(this);
        this.chooseTxt.setOnClickListener(this);

        // Only the exact string "1" gives the dispatch layout; null falls to the else branch
        // because the comparison is made on the literal.
        if ("1".equals(this.taskType)){
            rolePanel.setVisibility(View.VISIBLE);
            this.titleTxt.setText("派活");
            this.rightTxt.setText("派活");
        }else {
            rolePanel.setVisibility(View.GONE);
            this.titleTxt.setText("领活");
            this.rightTxt.setText("领活");
        }

        // 添加列表
        RecyclerView horizonList = findViewById(R.id.idHorizonList);
        LinearLayoutManager layoutManager=new LinearLayoutManager(this);
        List<String> nlist = new ArrayList<>();
        nlist.add("https://lanhu-dds-backend.oss-cn-beijing.aliyuncs.com/merge_image/imgs/a113835e6ac649cd98cd8aa0a681c865_mergeImage.png");
        DistributionListAdapter listAdapter = new DistributionListAdapter(this,nlist);
        horizonList.setLayoutManager(layoutManager);
        horizonList.setAdapter(listAdapter);

        // 分组列表
        GridLayoutManager glayoutManager = new GridLayoutManager(this, 3); // 每行显示3个子布局
        groupList.setLayoutManager(glayoutManager);
        // The three options are fixed, and the first is preselected so that one option is always
        // marked.
        List<BuildGroupBean> datas = new ArrayList<>();
        BuildGroupBean firstMsg = new BuildGroupBean();
        firstMsg.bName = "农场";
        firstMsg.bChoose = true;
        BuildGroupBean secondMsg = new BuildGroupBean();
        secondMsg.bName = "作业队";
        secondMsg.bChoose = false;
        BuildGroupBean thirdMsg = new BuildGroupBean();
        thirdMsg.bName = "其他";
        thirdMsg.bChoose = false;
        datas.add(firstMsg);
        datas.add(secondMsg);
        datas.add(thirdMsg);
        BuildGroupListAdapter groupAdapter = new BuildGroupListAdapter(this,datas,"");
        groupList.setAdapter(groupAdapter);
        groupAdapter.setListener(new BuildGroupListAdapter.OnGroupClickListener() {
            @Override
            public void onItemClick(int position) {
                // Single selection: tapping position 2 sets the flags to false, false, true before
                // the full refresh.
                for (int i = 0; i < datas.size(); i++) {
                    if (i == position){
                        datas.get(i).bChoose = true;
                    }else {
                        datas.get(i).bChoose = false;
                    }
                }
                groupAdapter.notifyDataSetChanged();
            }
        });
    }
    /**
     * Empty. onCreate calls it after initView.
     */
    public final void initData() {}

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.idBack:
                // The null check comes first because calling equals on a missing extra would
                // throw.
                if (this.listJump == null){
                    finish();
                }else if (this.listJump.equals("jsWeb")){
                    Intent intent = new Intent(this, MyJsWebViewActivity.class);
                    startActivity(intent);
                    finish();
                }
                break;
            case R.id.idChooseTxt:
                // This screen is not finished, so back from the list returns here.
                Intent chooseIntent = new Intent(this, FarmServiceListActivity.class);
                startActivity(chooseIntent);
                break;
            case R.id.idAddPerson:
                // 弹窗
                DialogHelper dialog = new DialogHelper(this);
                View cenView = dialog.showMessageDialog(R.layout.layout_dialog_addperson_msg, R.style.CommonDialogStyle, Gravity.CENTER, R.string.dialog_no_text, false);
                TextView hintTxt = cenView.findViewById(R.id.idBuildGroupNameHint);
                TextView pTxt = cenView.findViewById(R.id.idBuildGroupTitle);
                EditText inputTxt = cenView.findViewById(R.id.idAddPersonInput);
                hintTxt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismissDialog();
                    }
                });
                pTxt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String getName = inputTxt.getText().toString();
                        // With empty input the title tap leaves the dialog open. Otherwise the
                        // dialog closes, and the typed text is not passed anywhere else.
                        if (!TextUtils.isEmpty(getName)){
                            dialog.dismissDialog();
                        }

                    }
                });

                break;
            default:
                break;
        }
    }

}
