/*
 * Runs a form for recording one farm service deal: the user enters a unit price, an area, an
 * optional contact name and mobile, the actual income and remarks, and the screen keeps a total of
 * price times area. Area can also come back from three plot-picking screens, which return an area,
 * an area_id and a mode. The mode decides whether the typed area or the area_id is sent to the
 * server. Submitting goes through validation, a confirmation dialog and an asynchronous
 * FarmApi.setDeal call. The second tab looks for a hardware MAC in three places, in order: the
 * MMKV store, then the server, then a short Bluetooth LE scan that stores and uploads the first
 * matching device. price4, ownerName4 and ownerMobile4 are snapshots shared by the child-screen
 * launches and the submit.
 */
package cn.welbero.liangdibao.farmService;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import cn.welbero.liangdibao.AddPlotNewActivity;
import cn.welbero.liangdibao.AutomaticMobileActivity;
import cn.welbero.liangdibao.DealListActivity;
import cn.welbero.liangdibao.ExistingPlotActivity;
import cn.welbero.liangdibao.FarmWorkActivity;
import cn.welbero.liangdibao.R;
import cn.welbero.liangdibao.util.ApiGetMac;
import cn.welbero.liangdibao.util.ApiSetDeal;
import cn.welbero.liangdibao.util.ApiSetMac;

import com.tencent.mmkv.MMKV;

import app.api.FarmApi;
import app.helper.ActivityReporter;
import app.helper.RetrofitFactory;
import app.ui.DecimalInputWatcher;
import app.ui.DialogHelper;
import app.ui.StatusBarHelper;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as the click listener for every clickable view it registers, dispatching on the view id in
 * onClick.
 */
public class FarmServiceListSendActivity extends AppCompatActivity implements View.OnClickListener {


    List<Map<String, String>> data = new ArrayList<Map<String, String>>();

    public EditText price_et, sign_name_et, sign_mobile_et, remarks_et, income_et, area_et;
    public LinearLayout group_list_ll, group_detail, tab1_ll, tab2_ll, tab1_content_ll;
    public ConstraintLayout sign_out, automaticLayout, addPlotLayout, farm_work_logging;
    public ConstraintLayout existingPlotLayout, loadingLayout;
    public TextView total_tv,tab1_title_tv,tab2_title_tv;
    public View tab1_text,tab2_text;
    /**
     * mode "1" means the area is typed by hand and sent as text; any other value makes submitDeal
     * send area_id instead. Intent extras and plot-picker results overwrite both values.
     */
    public String apiToken, mode = "1", area_id = "";
    /**
     * One "0.00" formatter shared by calculateTotal and formatMoney, so totals, income and dialog
     * amounts all show two decimals.
     */
    public DecimalFormat dF;
    /**
     * Opened in onCreate on the "measurement" store, which holds the "api_token" and the bound
     * "mac".
     */
    public MMKV kv;
    /**
     * Last successfully parsed price and area. A failed parse returns early and leaves them
     * unchanged.
     */
    public double price_m=0, area_m = 0;
    public String baseUrl="https://measure.example";
    public Context context = this;
    public Activity activity = this;
    public boolean islegitimatePrice;

    /**
     * 蓝牙扫描
     */
    public BluetoothAdapter mBluetoothAdapter;
    /**
     * Each of these four permissions must be granted before startBleScan will scan, and they are
     * requested together.
     */
    public String[] permissions = new String[]{Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
    /**
     * Request code for the enable-Bluetooth prompt. It differs from the plot-picker codes 2, 3 and
     * 5 and the deal-list code 33, so onActivityResult can tell them apart.
     */
    public int REQUEST_ENABLE_BT = 1;
    /**
     * Built during activity construction on the main thread, so the delayed scan stop and its
     * dialog run on the UI thread.
     */
    public Handler mHandler = new Handler();
    /**
     * Milliseconds a scan runs before it is stopped and macStatus is shown.
     */
    public int SCAN_PERIOD = 2000;
    public BluetoothAdapter.LeScanCallback mLeScanCallback;
    public String macAddress = "";
    /**
     * Text shown in the dialog after every scan. It changes only when a matching device is found
     * and then stays changed for later scans.
     */
    public String macStatus = "未绑定到硬件";

    /**
     * Filled by validation and again by the confirm button. These are the raw, untrimmed field
     * texts passed to child screens and to setDeal.
     */
    public String price4;
    public String ownerName4;
    public String ownerMobile4;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pan mode moves the window instead of resizing the layout when the keyboard opens over
        // the lower fields.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.activity_farm_service_list_send);
        new StatusBarHelper(activity).setWhiteStatusBar();

        dF = new DecimalFormat("0.00");
        kv = MMKV.mmkvWithID("measurement");
        // An empty token is kept as is and sent with every API call below.
        apiToken = kv.decodeString("api_token", "");
        kv.decodeString("mac", "");

        //扫描中遮罩
        loadingLayout = (ConstraintLayout) findViewById(R.id.farm_server_loading);

        //返回
        ConstraintLayout back_btn = (ConstraintLayout) findViewById(R.id.back_btn);
        back_btn.setOnClickListener(this);

        price_et = (EditText) findViewById(R.id.et_price_et_id);
        // Gives the field a key listener that handles nothing, so key events still reach the
        // EditText.
        getEdittext_sign_out(price_et);
        //签字人
        sign_name_et = (EditText) findViewById(R.id.et_sign_name_id);
        getEdittext_sign_out(sign_name_et);
        //签字人手机
        sign_mobile_et = (EditText) findViewById(R.id.et_sign_mobile_id);
        getEdittext_sign_out(sign_mobile_et);
        group_list_ll = (LinearLayout) findViewById(R.id.ll_group_list_id);
        group_list_ll.setOnClickListener(this);
        farm_work_logging = (ConstraintLayout) findViewById(R.id.farm_work_logging);
        farm_work_logging.setOnClickListener(this);
        sign_out = (ConstraintLayout) findViewById(R.id.out_sign_id);
        sign_out.setOnClickListener(this);
        //地块详情
        group_detail = (LinearLayout) findViewById(R.id.group_detail);
        //测量面积
        area_et = (EditText) findViewById(R.id.et_area_id);
        getEdittext_sign_out(area_et);
        //作业收入
        income_et = (EditText) findViewById(R.id.tv_operation_income);
        getEdittext_sign_out(income_et);
        income_et.addTextChangedListener(new DecimalInputWatcher(income_et, 20, 2));
        //合计
        total_tv = (TextView) findViewById(R.id.tv_total_id);
        //在册地块
        existingPlotLayout = (ConstraintLayout) findViewById(R.id.existing_plot_id);
        existingPlotLayout.setOnClickListener(this);
        //自动获取
        automaticLayout = (ConstraintLayout) findViewById(R.id.automatic);
        automaticLayout.setOnClickListener(this);
        //手动新增地块
        addPlotLayout = (ConstraintLayout) findViewById(R.id.addPlot);
        addPlotLayout.setOnClickListener(this);
        //tab选项卡标题设置
        tab1_title_tv=(TextView) findViewById(R.id.tab1_title_tv);
        tab2_title_tv=(TextView) findViewById(R.id.tab2_title_tv);
        //tab选项卡中的标记
        tab1_text = findViewById(R.id.tab1_text);
        tab2_text = findViewById(R.id.tab2_text);
        //tab选项卡1的内容
        tab1_content_ll = (LinearLayout) findViewById(R.id.tab1_content_ll);
        //备注
        remarks_et = (EditText) findViewById(R.id.et_remarks_id);
        //td选项卡设置
        tab1_ll = (LinearLayout) findViewById(R.id.td_1_ll);
        tab2_ll = (LinearLayout) findViewById(R.id.td_2_ll);
        //tab选项卡1（地块管理）
        tab1_ll.setOnClickListener(this);
        //tab选项卡2（农事记录）
        tab2_ll.setOnClickListener(this);

        Intent intent = getIntent(); //获取Intent
        // An area_id extra fixes the plot for this deal: the area field becomes read-only and all
        // three plot pickers stop taking clicks.
        String area_id2 = intent.getStringExtra("area_id");
        if(area_id2!=null){
            area_id = area_id2;
            area_et.setFocusable(false);
            area_et.setFocusableInTouchMode(false);
            existingPlotLayout.setClickable(false);
            automaticLayout.setClickable(false);
            addPlotLayout.setClickable(false);
        }
        //农事详情
        if (intent.getStringExtra("name") != null && intent.getStringExtra("name") != null) {
            String name_i = intent.getStringExtra("name");
            // The placeholder "无" for a missing contact is shown as an empty field rather than as
            // text.
            if ("无".equals(name_i)) {
                sign_name_et.setText("");
            } else {
                sign_name_et.setText(intent.getStringExtra("name"));
            }
        }
        if (intent.getStringExtra("mobile") != null && intent.getStringExtra("mobile") != null) {
            String mobile_i = intent.getStringExtra("mobile");
            if ("无".equals(mobile_i)) {
                sign_mobile_et.setText("");
            } else {
                sign_mobile_et.setText(intent.getStringExtra("mobile"));
            }
        }
        // Set before initTextWatchers runs, so this prefilled area does not trigger calculateTotal
        // and the total stays empty until the next edit.
        if (intent.getStringExtra("area") != null) {
            area_et.setText(intent.getStringExtra("area"));

        }

        if (intent.getStringExtra("mode") != null) {
            mode = intent.getStringExtra("mode");
        }

        if(intent.getStringExtra("intent")!=null){
            // When opened from the plot details screen, the plot selection group is hidden.
            if("PlotDetailsActivity".equals(intent.getStringExtra("intent"))){
                group_detail.setVisibility(View.GONE);
            }
        }

        // Registered only after the intent values are written, so none of the setText calls above
        // fire the watchers.
        initTextWatchers();
        ActivityReporter.report(activity);
    }

    /*
     * 根据单价和面积计算合计与实际收入
     */
    public void calculateTotal() {
        // Both fields must be non-blank. For example, price "12.5" and area "3" give 37.5, and
        // both the total and the income become "37.50". Any hand-typed income is overwritten on
        // each recalculation.
        if (price_et.getText().toString().trim().length() > 0 && area_et.getText().toString().trim().length() > 0) {
            try {
                price_m = Double.valueOf(price_et.getText().toString().trim());
                area_m = Double.valueOf(area_et.getText().toString().trim());
            } catch (NumberFormatException e) {
                // Text that Double cannot parse leaves the total and income as they were.
                return;
            }

            total_tv.setText(dF.format(price_m * area_m));
            income_et.setText(dF.format(area_m * price_m));
        } else {
            // The length checks reset only fields that already show something, so an empty income
            // stays empty and does not re-fire its own watchers.
            if (total_tv.getText().toString().length() > 0)
                total_tv.setText("0.00");
            if (income_et.getText().toString().length() > 0)
                income_et.setText("0.00");
        }
    }

    public void initTextWatchers() {
        /*
         * 单价改变时重新计算合计
         */
        price_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A price with fewer than two digits after the dot clears islegitimatePrice. "3.5"
                // splits into ["3","5"] and clears it, while "3." splits into just ["3"] because
                // split drops trailing empty strings, so the flag is left unchanged.
                String contents = s.toString().trim();
                if (contents.contains(".")) {
                    String[] temp = contents.split("\\.");
                    if(temp.length>=2){
                        int length = temp[1].length();
                        if (length < 2) {
                            islegitimatePrice=false;
                        }

                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every edit, so the total follows each keystroke.
                calculateTotal();
            }
        });

        /*
         * 面积改变
         */

        area_et.addTextChangedListener(new DecimalInputWatcher(area_et, 20, 2));
        // Added after the DecimalInputWatcher on the same field, so it is notified after that
        // watcher for each change.
        area_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                calculateTotal();
            }
        });
    }

    public void resetTab() {
        // Returns both tabs to grey with hidden markers and hides all tab content. Each tab
        // handler calls this first and then shows only its own part.
        tab1_title_tv.setTextColor(Color.parseColor("#333333"));
        tab1_text.setVisibility(View.INVISIBLE);
        tab2_title_tv.setTextColor(Color.parseColor("#333333"));
        tab2_text.setVisibility(View.INVISIBLE);
        farm_work_logging.setVisibility(View.GONE);
        tab1_content_ll.setVisibility(View.GONE);
        sign_out.setVisibility(View.GONE);
    }

    /**
     * Setting a listener replaces any earlier OnKeyListener on the view. Returning false leaves
     * every key to the view's default handling.
     */
    public void getEdittext_sign_out(View et) {
        View.OnKeyListener onKeyListener = new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                return false;
            }
        };
        et.setOnKeyListener(onKeyListener);
    }


    @Override
    public void onClick(View v) {
        boolean bool = true;
        switch (v.getId()) {
            case R.id.back_btn://返回
                fanhui();
                break;
            case R.id.td_1_ll://tab选项卡:地块管理
                // Tab 1 shows the deal form and submit button, and it disables itself so a repeat
                // click does nothing until tab 2 is chosen.
                resetTab();
                tab1_title_tv.setTextColor(Color.parseColor("#ffe43635"));
                tab1_text.setVisibility(View.VISIBLE);
                tab1_content_ll.setVisibility(View.VISIBLE);
                sign_out.setVisibility(View.VISIBLE);
                tab2_ll.setClickable(true);
                tab1_ll.setClickable(false);
                break;
            case R.id.td_2_ll://tab2
                // Tab 2 stays unclickable until fetchMacAddress or the scan dialog re-enables it.
                // When a MAC is already stored locally, nothing is fetched and only a tab 1 click
                // re-enables it.
                tab2_ll.setClickable(false);
                tab1_ll.setClickable(true);
                resetTab();
                tab2_title_tv.setTextColor(Color.parseColor("#ffe43635"));
                tab2_text.setVisibility(View.VISIBLE);
                farm_work_logging.setVisibility(View.VISIBLE);
                //获取mac
                checkMacAndFetch();

                break;
            case R.id.ll_group_list_id://交易列表
                // Disabled against double taps, and onResume enables it again when this screen
                // returns.
                group_list_ll.setClickable(false);
                startActivity(new Intent(context, DealListActivity.class));
                break;
            case R.id.farm_work_logging:
                farm_work_logging.setClickable(false);
                // validation re-enables the view itself and refreshes price4 and the contact
                // snapshots that are put into the extras below. Remarks are passed only on this
                // path.
                if (validation(farm_work_logging)) {
                    Intent intent =  new Intent(context, FarmWorkActivity.class);
                    intent.putExtra("price",price4);
                    intent.putExtra("name",ownerName4);
                    intent.putExtra("mobile",ownerMobile4);
                    intent.putExtra("remarks",remarks_et.getText().toString());
                    intent.putExtra("mode","4");
                    startActivity(intent);
                    farm_work_logging.setClickable(true);

                } else {
                    farm_work_logging.setClickable(true);
                }
                break;
            case R.id.automatic:
                // 自动获取
                boolean automaticFlag = validation(automaticLayout);
                automaticLayout.setClickable(false);
                if (automaticFlag) {
                    Intent automatic = new Intent(context, AutomaticMobileActivity.class);
                    automatic.putExtra("price",price4);
                    automatic.putExtra("name",ownerName4);
                    automatic.putExtra("mobile",ownerMobile4);
                    automatic.putExtra("mode","2");
                    // Request code 2 is matched in onActivityResult only when the picker also
                    // answers with result code 2.
                    startActivityForResult(automatic, 2);
                    automaticLayout.setClickable(true);
                } else {
                    automaticLayout.setClickable(true);
                }
                break;
            case R.id.addPlot:
                // 手动新增地块
                boolean addplotFlag = validation(addPlotLayout);
                addPlotLayout.setClickable(false);

                if (addplotFlag) {
                    Intent addPlot = new Intent(context, AddPlotNewActivity.class);
                    addPlot.putExtra("price",price4);
                    addPlot.putExtra("name",ownerName4);
                    addPlot.putExtra("mobile",ownerMobile4);
                    addPlot.putExtra("mode","3");
                    // Request code 3 is matched only with result code 3.
                    startActivityForResult(addPlot, 3);
                    addPlotLayout.setClickable(true);
                } else {
                    addPlotLayout.setClickable(true);
                }
                break;
            case R.id.existing_plot_id:
                // 在册地块
                boolean existingPlotFlag = validation(existingPlotLayout);
                existingPlotLayout.setClickable(false);
                if (existingPlotFlag) {
                    Intent existingPlot = new Intent(context, ExistingPlotActivity.class);
                    // Sends no price or contact. The result with code 5 can bring back an owner
                    // name and mobile instead.
                    existingPlot.putExtra("mode", "5");
                    existingPlot.putExtra("area_id",area_id);
                    startActivityForResult(existingPlot, 5);
                    existingPlotLayout.setClickable(true);
                } else {
                    existingPlotLayout.setClickable(true);

                }
                break;
            case R.id.out_sign_id:
                // Besides validation, the submit also needs a non-blank price and income, checked
                // on trimmed text. Unlike validation, this empty-price check trims, so a price of
                // only spaces is rejected here.
                bool = validation(sign_out);
                if (bool) {
                    if((price_et.getText().toString().trim()).equals("")){
                        Toast.makeText(this.context,"单价不能为空",Toast.LENGTH_SHORT).show();
                    }else if((income_et.getText().toString().trim()).equals("")) {
                        Toast.makeText(this.context,"实际收入不能为空",Toast.LENGTH_SHORT).show();
                    }else{
                        //弹出确认框
                        sign_out.setClickable(false);
                        outSignDialog();
                    }
                }
                break;
            default:
                break;
        }
    }

    /*
     * 手机号码和单价为空判断
     */
    public boolean validation(View v) {
        // Reads the untrimmed field texts into the shared snapshots on every call, including calls
        // that fail.
        price4 = price_et.getText().toString().intern();
        ownerName4 = sign_name_et.getText().toString().intern();
        ownerMobile4 = sign_mobile_et.getText().toString().intern();
        boolean bool = false;
        boolean legalMobile;
        // An empty mobile is allowed. Otherwise any value of exactly 11 characters that starts
        // with "1" passes, and the characters are not checked further; a value starting with "2",
        // or one of 10 characters, fails.
        if(ownerMobile4.equals("")){
            legalMobile = true;
        }else{
            legalMobile = (ownerMobile4.subSequence(0, 1).equals("1") && ownerMobile4.length() == 11) ? true : false;
        }
        // Mobile is checked before price, so only the first failing check shows a toast. The view
        // is re-enabled on every path.
        if ((legalMobile) == true) {
            if (!price4.equals("")) {
                bool = true;
                v.setClickable(true);
            } else {
                Toast.makeText(this.context,"单价不能为空",Toast.LENGTH_SHORT).show();
                v.setClickable(true);
            }
        } else {
            Toast.makeText(this.context,"请输入正确的手机号码",Toast.LENGTH_SHORT).show();
            v.setClickable(true);
        }
        return bool;
    }


    /*
     * 返回事件
     */
    public void fanhui() {
        // Closes the screen without setting a result for the caller.
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // When the user turns Bluetooth on from the prompt, the scan started earlier is retried
        // from the beginning.
        if (requestCode == REQUEST_ENABLE_BT && resultCode == Activity.RESULT_OK) {
            startBleScan();
        }

        // Each picker branch needs both the request code and the matching result code, so a
        // cancelled picker leaves the form untouched.
        if (requestCode == 5 && resultCode == 5) {
            String areas = data.getStringExtra("area");
            area_id = data.getStringExtra("area_id");
            mode =  data.getStringExtra("mode");
            String owner_name = data.getStringExtra("owner_name");
            String owner_mobile = data.getStringExtra("owner_mobile");
            // The replace dialog appears when at least one of the returned contact values is
            // non-empty.
            if ((owner_name!=null&&!"".equals(owner_name)) || (owner_mobile!=null&&!"".equals(owner_mobile))) {
                showReplaceContactDialog(owner_name,owner_mobile);
            }
            //录入
            if(mode.equals("1")) {
                area_et.setFocusable(true);
                area_et.setFocusableInTouchMode(true);
                area_et.requestFocus();
            }else{
                area_et.setFocusable(false);
            }
            // setText fires the area watcher, which recalculates the total from the returned area.
            area_et.setText(areas);
            calculateTotal();
        }

        /*
         *自动获取
         */

        if (requestCode == 2 && resultCode == 2) {
            // Same handling as the existing-plot branch, except that no contact values are read.
            String areas = data.getStringExtra("area");
            area_id = data.getStringExtra("area_id");
            mode =  data.getStringExtra("mode");
            //录入
            if(mode.equals("1")) {
                area_et.setFocusable(true);
                area_et.setFocusableInTouchMode(true);
                area_et.requestFocus();
            }else{
                area_et.setFocusable(false);
            }
            area_et.setText(areas);
            calculateTotal();
        }

        /*
         *手动新增地块
         */

        if (requestCode == 3 && resultCode == 3) {
            // Same handling as the automatic branch.
            String areas = data.getStringExtra("area");
            area_id = data.getStringExtra("area_id");
            mode =  data.getStringExtra("mode");
            //录入
            if(mode.equals("1")) {
                area_et.setFocusable(true);
                area_et.setFocusableInTouchMode(true);
                area_et.requestFocus();
            }else{
                area_et.setFocusable(false);
            }
            area_et.setText(areas);
            calculateTotal();
        }

    }

    /**
     * 显示农事服务 页面 确认信息
     */
    public TextView confirm;
    /**
     * Fills a confirmation dialog from the current fields and submits only from its confirm
     * button.
     */
    public void outSignDialog() {

        DialogHelper helper1 = new DialogHelper(context);
        View view1 = helper1.showMessageDialog(R.layout.out_sign_dialog, R.style.myDialog, Gravity.CENTER, R.dimen.dialog_w_middle, false);
        //确定信息框
        TextView tv_incom = (TextView) view1.findViewById(R.id.op_income);//实际收入
        TextView tv_sum = (TextView) view1.findViewById(R.id.op_totalprice);//合计
        TextView tv_area = (TextView) view1.findViewById(R.id.op_area);//面积
        TextView tv_price = (TextView) view1.findViewById(R.id.op_price);//单价
        TextView tv_op_mobile = (TextView) view1.findViewById(R.id.op_mobile);//联系方式
        LinearLayout op_mobile_li=(LinearLayout) view1.findViewById(R.id.op_mobile_li);//联系方式
        TextView tv_op_name = (TextView) view1.findViewById(R.id.op_name);//联系人
        LinearLayout op_name_li = (LinearLayout) view1.findViewById(R.id.op_name_li);
         /*
         * 实际收入
         */
        tv_incom.setText(formatMoney(income_et.getText().toString().trim()) + "元");


        /*
         * 合计
         */
        if(total_tv.getText().toString().trim().equals("")){
            tv_sum.setText("0元");
        }else{
            tv_sum.setText(formatMoney(total_tv.getText().toString().trim())+ "元");
        }

        /*
         * 面积
         */
        if(!area_et.equals("")&&!area_et.equals(null)){
            // A blank area is shown as "0.00亩".
            if(area_et.getText().toString().trim().equals("")){
                tv_area.setText(formatMoney("0")+ "亩");
            }else{
                tv_area.setText(formatMoney(area_et.getText().toString().trim())+ "亩");
            }
        }else{
            tv_area.setText(formatMoney("0")+ "亩");
        }

        /*
         * 单价
         */
        tv_price.setText(formatMoney(price_et.getText().toString().trim())+ "元");

        /*
         * 联系方式
         */
        if(sign_mobile_et.getText().toString().trim().length()==0){
            op_mobile_li.setVisibility(View.GONE);

        }else{
            tv_op_mobile.setText(sign_mobile_et.getText().toString().trim());
        }

        /*
         * 联系人
         */
        if(sign_name_et.getText().toString().trim().length()==0){
            op_name_li.setVisibility(View.GONE);

        }else{
            tv_op_name.setText(sign_name_et.getText().toString().trim());
        }


        /*
         * 确定
         */
        confirm = (TextView) view1.findViewById(R.id.btn_change_number_id);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled against double submits. Only the non-success and failure callbacks of
                // submitDeal enable it again.
                confirm.setClickable(false);
                // The snapshots are taken again right before submitting, so setDeal gets the
                // current field texts.
                price4 = price_et.getText().toString().intern();
                ownerName4 = sign_name_et.getText().toString().intern();
                ownerMobile4 = sign_mobile_et.getText().toString().intern();
                //提交
                if(mode.equals("1")){//录入
                    submitDeal(income_et.getText().toString().trim(),area_et.getText().toString().trim(),mode,remarks_et.getText().toString());
                }else{
                    submitDeal(income_et.getText().toString().trim(),area_id,mode,remarks_et.getText().toString());
                }

                // The dialog closes right away, before the server answers.
                helper1.dismissDialog();
            }
        });
        View cancel1 = view1.findViewById(R.id.btn_cancel_number_id);
        cancel1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling only unlocks the submit button. No field is changed.
                sign_out.setClickable(true);
                helper1.dismissDialog();
            }
        });
    }

    /*
     * 返回：格式化 金钱
     */



    public String formatMoney(String money) {
        // The value is parsed as a double; a lone "." counts as 0. The callers check for an
        // empty value first. For example, "3" gives "3.00" and "12.345" gives "12.35"
        // (HALF_EVEN rounding).
        Double params;
        try {
            params = Double.valueOf(money);
        } catch (NumberFormatException e) {
            // Text that Double cannot parse, such as "abc", is shown as "0.00".
            params = 0.0;
        }
        return dF.format(params);
    }

    /*
     * 提交数据
     *
     */
    public void submitDeal(String income, String area_id, String mode,String remarks_m) {
        // Builds a new Retrofit client for each call. The price and contact values come from the
        // shared snapshots, not from the arguments.
        FarmApi baseApi = RetrofitFactory.createRetrofit(this.baseUrl, false).create(FarmApi.class);
        Call<ApiSetDeal> call = baseApi.setDeal(this.apiToken, price4, ownerName4, ownerMobile4, income, area_id, mode,remarks_m);

        call.enqueue(new Callback<ApiSetDeal>() {
            @Override//返回成功
            public void onResponse(Call<ApiSetDeal> call, Response<ApiSetDeal> response) {
                // A missing response body is treated as status -1, so it takes the non-success
                // branch.
                int status = response.body() != null ? response.body().getCode() : -1;
                if (status == 1) {

                    // On success the deal list opens with request code 33 and receives this
                    // screen's class_dikuai extra. Only when that extra was present does this
                    // screen also finish.
                    Intent intent = getIntent(); //获取Intent

                    Intent acqGroup = new Intent(context, DealListActivity.class);
                    acqGroup.putExtra("class_dikuai", intent.getStringExtra("class_dikuai"));
                    startActivityForResult(acqGroup, 33);
                    if(intent.getStringExtra("class_dikuai")!=null){
                        finish();
                    }

                } else {
                    // A rejected submit shows no message. It re-enables the buttons through
                    // onResume and enables confirm again.
                    onResume();
                    confirm.setClickable(true);
                }


            }

            @Override//返回失败
            public void onFailure(Call<ApiSetDeal> call, Throwable t) {
                // A network or conversion failure shows a toast and unlocks the same buttons as a
                // rejection.
                Toast.makeText(context, "提交失败", Toast.LENGTH_SHORT).show();
                onResume();
                confirm.setClickable(true);
            }
        });
    }

    /*
     * 重写返回键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The back key is consumed and closes the screen the same way as the on-screen back
        // button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            fanhui();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 询问是否用所选地块的联系方式替换当前联系方式
     */
    public void showReplaceContactDialog(String owner_name_replace, String owner_mobile_replace) {

        // Offered after the existing-plot picker returns owner data. The user decides whether it
        // replaces the typed contact.
        DialogHelper helper = new DialogHelper(context);
        View view = helper.showMessageDialog(R.layout.show_message_dialog, R.style.myDialog, Gravity.CENTER, R.dimen.dialog_w_middle, false);
        TextView tv_dig_message = (TextView) view.findViewById(R.id.tv_delete_message_id);
        tv_dig_message.setGravity(Gravity.CENTER);
        tv_dig_message.setText("是否替换联系方式");

        //取消
        TextView btn_cancel = (TextView) view.findViewById(R.id.tv_cancel_id);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                helper.dismissDialog();
            }
        });
        //确认
        View view5 = view.findViewById(R.id.tv_line2_id);
        TextView btn_confirm = (TextView) view.findViewById(R.id.tv_confirm_id);
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                helper.dismissDialog();
                // Only non-empty returned values are copied, so a missing name or mobile keeps
                // what the user typed.
                if(owner_name_replace!=null&&!owner_name_replace.equals("")){
                    sign_name_et.setText(owner_name_replace);
                }
                if(owner_mobile_replace!=null&&!owner_mobile_replace.equals("")){
                    sign_mobile_et.setText(owner_mobile_replace);
                }
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();

        // Re-enables the buttons the click handlers disabled. This runs when returning from child
        // screens and also when the submit callbacks call it.
        group_list_ll.setClickable(true);
        sign_out.setClickable(true);
        farm_work_logging.setClickable(true);
    }


    /**
     * 上传mac到服务器
     */
    public void uploadMac(String macAddress) {

        FarmApi baseApi = RetrofitFactory.createRetrofit(this.baseUrl, false).create(FarmApi.class);
        Call<ApiSetMac> call = baseApi.setMac(this.apiToken, macAddress);

        call.enqueue(new Callback<ApiSetMac>() {
            @Override//返回成功
            public void onResponse(Call<ApiSetMac> call, Response<ApiSetMac> response) {
                // An upload that fails or is rejected removes the locally stored MAC, so the next
                // tab 2 click asks the server again.
                if (response.body() == null || response.body().getCode() != 1) {
                    kv.removeValueForKey("mac");
                }
            }

            // Also runs when the server response cannot be delivered or converted.
            @Override//返回失败
            public void onFailure(Call<ApiSetMac> call, Throwable t) {
                kv.removeValueForKey("mac");
            }
        });
    }

    /**
     * 从服务器获取绑定的mac
     */
    public void fetchMacAddress() {
        FarmApi baseApi = RetrofitFactory.createRetrofit(this.baseUrl, false).create(FarmApi.class);
        Call<ApiGetMac> call = baseApi.getMac(this.apiToken);

        call.enqueue(new Callback<ApiGetMac>() {
            @Override//返回成功
            public void onResponse(Call<ApiGetMac> call, Response<ApiGetMac> response) {
                // Tab 2 is re-enabled as soon as any response or failure arrives.
                tab2_ll.setClickable(true);

                int status = response.body().getCode();
                if (status == 1) {
                    // Concatenating onto "" turns a null MAC into the text "null", so the check
                    // below treats null and empty the same.
                    String mac="";
                    mac+=response.body().getData().getMac();
                    //服务器没有绑定的mac时扫描蓝牙
                    if(mac.equals("")||mac.equals("null")){
                        // startBleScan returns at once if any permission is still missing. In that
                        // case onRequestPermissionsResult starts the scan after the user grants
                        // them.
                        requestBlePermissions();
                        startBleScan();
                    }else{
                        // Once stored, later tab 2 clicks skip the server lookup.
                        kv.encode("mac",mac);
                    }

                }
            }
            @Override//返回失败
            public void onFailure(Call<ApiGetMac> call, Throwable t) {
                tab2_ll.setClickable(true);
            }
        });
    }

    /**
     * 申请权限
     */
    public void requestBlePermissions(){

        // Requests the whole array, with code 100, as soon as one permission is found missing, and
        // makes at most one request per call.
        for (String s : permissions) {
            if (ContextCompat.checkSelfPermission(context, s) != PackageManager.PERMISSION_GRANTED) {
                //请求权限
                ActivityCompat.requestPermissions(this, permissions,100);
                break;
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] perms, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, perms, grantResults);
        // Scans only if every answer is a grant. An empty result, as on a cancelled request, does
        // nothing.
        if (requestCode == 100 && grantResults.length > 0) {
            for (int r : grantResults) {
                if (r != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
            }
            startBleScan();
        }
    }

    /**
     * 开启蓝牙扫描
     */
    public final void startBleScan() {
        // Any missing permission ends the call silently, before the overlay is shown.
        for (String s : permissions) {
            if (ContextCompat.checkSelfPermission(context, s) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }
        // The overlay stays up until showMessageDialog hides it when the scan ends, or until
        // Bluetooth turns out to be off.
        loadingLayout.setVisibility(View.VISIBLE);

        //初始化蓝牙适配器
        final BluetoothManager bluetoothManager =
                (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        // A device without a Bluetooth adapter also falls into the enable prompt below.
        mBluetoothAdapter = bluetoothManager.getAdapter();
        // If Bluetooth is off, this asks the user to turn it on and waits; the scan starts again
        // from onActivityResult once it is enabled.
        if (mBluetoothAdapter == null || !mBluetoothAdapter.isEnabled()) {
            loadingLayout.setVisibility(View.GONE);
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
            return;
        }
        //扫描
        mLeScanCallback = new BluetoothAdapter.LeScanCallback() {//蓝牙扫描回调
            @Override
            public void onLeScan(final BluetoothDevice device, int rssi, byte[] scanRecord) {
                // A null device name becomes "null" and is skipped. Only devices with one exact
                // name are accepted.
                String line="";
                line+=device.getName();
                if(!line.equals("null")){
                    if(line.equals("WH-BLE 103")) {
                        // The first match stores its address, uploads it and stops the scan, but
                        // the delayed stop posted in setScanning still runs and shows the dialog.
                        macAddress  = device.getAddress();
                        uploadMac(macAddress);//上传服务器
                        // Written after uploadMac is queued. The upload callback runs later and
                        // can still remove this key if the server rejects it.
                        kv.encode("mac",macAddress);
                        setScanning(false);
                        // Set before the pending dialog runs, so that dialog reports the new
                        // binding.
                        macStatus = "绑定到新的硬件";
                    }
                }
            }
        };
        // The callback object is created before scanning starts, so setScanning and onDestroy can
        // stop the same instance.
        setScanning(true);
    }

    /**
     * 检测是否已经存在macAddress，如果不存在就去获取
     */
    public void checkMacAndFetch() {
        // A stored MAC means nothing is fetched or scanned, and tab 2 is not re-enabled here.
        String mac = kv.decodeString("mac", "");
        if(mac.equals("")){
            //本地没有mac时向服务器获取
            fetchMacAddress();
        }
    }

    /**
     * 开启或停止蓝牙扫描
     * @param enable 是否开启
     */
    public final void setScanning(boolean enable) {
        if (enable) {
            System.currentTimeMillis();
            // The stop is posted before the scan starts, so every scan ends after SCAN_PERIOD with
            // a dialog, whether or not a device was found.
            mHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    mBluetoothAdapter.stopLeScan(mLeScanCallback);
                    showMessageDialog(macStatus);
                }
            }, SCAN_PERIOD);
            mBluetoothAdapter.startLeScan(mLeScanCallback);
        } else {
            // Stopping early does not remove the pending runnable, so the dialog still appears
            // when the period ends.
            mBluetoothAdapter.stopLeScan(mLeScanCallback);
        }
    }

    /**
     *   确定信息
     */
    public void showMessageDialog(String varMsg) {
        // Ends the scan flow from the user's view: tab 2 works again and the overlay is hidden.
        tab2_ll.setClickable(true);
        loadingLayout.setVisibility(View.GONE);

        DialogHelper dialogHelper = new DialogHelper(context);
        View dialog = dialogHelper.showMessageDialog(R.layout.show_message_dialog, R.style.myDialog, Gravity.CENTER, R.string.dialog_prompt, false);
        TextView title =(TextView)dialog.findViewById(R.id.tv_delete_message_id);
        title.setText(varMsg);
        TextView btn_cancel =(TextView)dialog.findViewById(R.id.tv_cancel_id);
        // The cancel button and its divider are hidden, leaving a single confirm button. Tapping
        // it or first_cl dismisses the dialog.
        btn_cancel.setVisibility(View.GONE);
        View view5 = dialog.findViewById(R.id.tv_line2_id);
        view5.setVisibility(View.GONE);
        TextView btn_confirm = (TextView)dialog.findViewById(R.id.tv_confirm_id);
        ConstraintLayout first_cl =(ConstraintLayout)dialog.findViewById(R.id.first_cl);
        first_cl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogHelper.dismissDialog();
            }
        });
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogHelper.dismissDialog();
            }
        });


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        /*
         *  取消蓝牙搜索
         */
        mHandler.removeCallbacksAndMessages(null);
        if (mBluetoothAdapter != null && mLeScanCallback != null)
            mBluetoothAdapter.stopLeScan(mLeScanCallback);
        if (mBluetoothAdapter != null)
            mBluetoothAdapter.cancelDiscovery();
    }
}
