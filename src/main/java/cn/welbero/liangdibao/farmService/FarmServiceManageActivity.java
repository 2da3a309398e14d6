/*
 * Management home screen for the farm service. onCreate reads the team name, team type, buy_type
 * and mobile from the "measurement" MMKV store, each defaulting to an empty string, before
 * initView uses them to fill the header. The header hides the team block when there is no name,
 * sets the role label, and shows a masked phone number. Six progress bars are set to fixed values
 * out of 100. onClick routes taps: "more" opens an overlay menu and the zone view closes it. The
 * work entries start FarmServiceDistributionActivity with task_type "1" or "2". Other entries open
 * the receive list, member management, change or buy screens, and the last two finish this one.
 */
package cn.welbero.liangdibao.farmService;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import cn.welbero.liangdibao.R;
import cn.welbero.liangdibao.farmService.view.CustomProgressBar;

import com.tencent.mmkv.MMKV;

import app.helper.ActivityReporter;
import app.ui.StatusBarHelper;

public class FarmServiceManageActivity extends AppCompatActivity implements View.OnClickListener {

    public RelativeLayout backLayout;
    public TextView allotWorkTxt;
    public TextView getWorkTxt;
    public TextView moreTxt;
    public TextView receiveTxt;
    public LinearLayout buyMember;
    public LinearLayout memberManager;
    /**
     * Overlay menu opened by idMore and hidden by idZone. It is also hidden before the
     * distribution screen opens, so it is closed on return.
     */
    public LinearLayout rootMenu;
    public TextView dipptxt;
    public TextView ddptxt;
    /**
     * Area whose tap hides the overlay menu.
     */
    public View tmpZone;
    public TextView mobileTxt;
    public TextView roleTxt;
    /**
     * Same named store that FarmServiceChangeMemberActivity reads its API token from.
     */
    public MMKV cache;
    public String buildGroupName;
    public String buildGroupType;
    public String mobile;
    /**
     * Empty gives the label "无" and "1" gives "管理员". Any other value leaves the role label at its
     * layout text.
     */
    public String buyType;
    public LinearLayout buildGroupInfo;
    public TextView buildGroupNameTxt;
    public TextView buildGroupTypeTxt;
    public RelativeLayout gotoBuy;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_farm_service_manage);
        StatusBarHelper statusBarHelper = new StatusBarHelper(this);
        statusBarHelper.setWhiteStatusBar();
        cache = MMKV.mmkvWithID("measurement");
        buildGroupName = cache.decodeString("build_group_name","");
        buildGroupType = cache.decodeString("build_group_type","");
        buyType = cache.decodeString("buy_type","");
        mobile = cache.decodeString("mobile","");
        initView();
        initData();
        ActivityReporter.reportActivity(this);
    }

    public final void initView() {

        this.backLayout = findViewById(R.id.idBack);
        this.allotWorkTxt = findViewById(R.id.idAllotWork);
        this.getWorkTxt = findViewById(R.id.idGetWork);
        this.moreTxt = findViewById(R.id.idMore);
        this.receiveTxt = findViewById(R.id.idReceive);
        this.buyMember = findViewById(R.id.idBuyMember);
        this.memberManager = findViewById(R.id.idMemberManager);
        this.rootMenu = findViewById(R.id.idOperMenu);
        this.dipptxt = findViewById(R.id.idDippTxt);
        this.ddptxt = findViewById(R.id.idDdpTxt);
        this.tmpZone = findViewById(R.id.idZone);
        this.mobileTxt = findViewById(R.id.idMobile);
        this.roleTxt = findViewById(R.id.idRole);
        this.buildGroupInfo = findViewById(R.id.idLgd);
        this.buildGroupNameTxt = findViewById(R.id.idNameTxt);
        this.buildGroupTypeTxt = findViewById(R.id.idTypeTxt);
        TextView buylibTxt = findViewById(R.id.buylib_txt);
        TextView changeBuildgroupTxt = findViewById(R.id.idChange);
        TextView cheliangMangerTxt = findViewById(R.id.idCheliang);
        this.gotoBuy = findViewById(R.id.rl_content);

        this.backLayout.setOnClickListener(this);
        this.allotWorkTxt.setOnClickListener(this);
        this.getWorkTxt.setOnClickListener(this);
        this.moreTxt.setOnClickListener(this);
        this.receiveTxt.setOnClickListener(this);
        this.buyMember.setOnClickListener(this);
        this.memberManager.setOnClickListener(this);
        this.dipptxt.setOnClickListener(this);
        this.ddptxt.setOnClickListener(this);
        this.tmpZone.setOnClickListener(this);
        this.gotoBuy.setOnClickListener(this);

        // 判断是否配置了作业队
        if (TextUtils.isEmpty(this.buildGroupName)){
            this.buildGroupInfo.setVisibility(View.GONE);
        }else {
            this.buildGroupInfo.setVisibility(View.VISIBLE);
            this.buildGroupNameTxt.setText(this.buildGroupName);
            this.buildGroupTypeTxt.setText(this.buildGroupType);
        }
        if (TextUtils.isEmpty(this.buyType)){
            this.roleTxt.setText("无");
        }else if (this.buyType.equals("1")) {
            this.roleTxt.setText("管理员");
        }
        if (TextUtils.isEmpty(this.mobile)){
            this.mobileTxt.setText(" ");
        }else {
            // Keeps the first three characters and characters 7 to 10 and masks the rest, so
            // "12345678901" becomes "123****8901". This needs a value of at least 11 characters.
            String mobileResult = this.mobile.substring(0,3) + "****" + this.mobile.substring(7,11);
            this.mobileTxt.setText(mobileResult);
        }

        CustomProgressBar progressBar1 = findViewById(R.id.idBar1);
        CustomProgressBar progressBar2 = findViewById(R.id.idBar2);
        CustomProgressBar progressBar3 = findViewById(R.id.idBar3);
        CustomProgressBar progressBar4 = findViewById(R.id.idBar4);
        CustomProgressBar progressBar5 = findViewById(R.id.idBar5);
        CustomProgressBar progressBar6 = findViewById(R.id.idBar6);
        // Each bar gets a fixed current value against a maximum of 100, for example 70 of 100 on
        // the first.
        progressBar1.setMaxProgress(100);
        progressBar1.setCurrentProgress(70);
        progressBar2.setMaxProgress(100);
        progressBar2.setCurrentProgress(50);
        progressBar3.setMaxProgress(100);
        progressBar3.setCurrentProgress(40);
        progressBar4.setMaxProgress(100);
        progressBar4.setCurrentProgress(80);
        progressBar5.setMaxProgress(100);
        progressBar5.setCurrentProgress(60);
        progressBar6.setMaxProgress(100);
        progressBar6.setCurrentProgress(90);

    }

    /**
     * Empty. onCreate calls it right after initView.
     */
    public final void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.idMore:
                this.rootMenu.setVisibility(View.VISIBLE);
                break;
            case R.id.idReceive:
                Intent msgIntent = new Intent(this, FarmServiceListSendActivity.class);
                startActivity(msgIntent);
                break;
            case R.id.idGetWork:
            case R.id.idDdpTxt:
                // Closes the overlay menu first so it is not still open when the user comes back.
                if (this.rootMenu != null && this.rootMenu.getVisibility() == View.VISIBLE ){
                    this.rootMenu.setVisibility(View.GONE);
                }
                Intent distributionIntent = new Intent(this, FarmServiceDistributionActivity.class);
                // "1" makes the distribution screen show the role panel with the "派活" texts.
                distributionIntent.putExtra("task_type","1");
                startActivity(distributionIntent);
                break;
            case R.id.idAllotWork:
            case R.id.idDippTxt:
                if (this.rootMenu != null && this.rootMenu.getVisibility() == View.VISIBLE ){
                    this.rootMenu.setVisibility(View.GONE);
                }
                Intent getIntent = new Intent(this, FarmServiceDistributionActivity.class);
                // "2", like any value other than "1", makes the distribution screen hide the role
                // panel and use "领活".
                getIntent.putExtra("task_type","2");
                startActivity(getIntent);
                break;
            case R.id.idBuyMember:
                Intent changeIntent = new Intent(this, FarmServiceChangeActivity.class);
                startActivity(changeIntent);
                // This screen finishes, so back from the change screen does not land here.
                finish();
                break;
            case R.id.idMemberManager:
                Intent memberIntent = new Intent(this, FarmServiceMemberManagementActivity.class);
                startActivity(memberIntent);
                break;
            case R.id.idZone:
                this.rootMenu.setVisibility(View.GONE);
                break;
            case R.id.rl_content:
                Intent buyIntent= new Intent(this, FarmServiceBuyActivity.class);
                startActivity(buyIntent);
                // Also finishes, as with the change screen.
                finish();
                break;
            case R.id.idBack:
                finish();
                break;
            default:
                break;
        }

    }


}
