/*
 * Shows, binds and unbinds the user's bank card. onCreate wires the views, reads the token and any
 * cached card from the "measurement" MMKV store, and shows that cached state at once; loadBankInfo
 * then asks the server and redraws from its answer. Saving and unbinding both go through
 * saveBankInfo with the realName, bankNo and bankName fields, and unbinding sends all three as
 * empty strings. On success the same values are cached and loadBankInfo runs again. btnSave and
 * btnUnbind are made unclickable while a request or dialog is pending, and the callbacks and
 * dialog buttons make them clickable again.
 */
package cn.welbero.liangdibao;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import cn.welbero.liangdibao.util.ApiGetUserBankInfo;
import cn.welbero.liangdibao.util.ApiSetUserBankInfo;

import com.tencent.mmkv.MMKV;

import app.api.FarmApi;
import app.helper.ActivityReporter;
import app.helper.RetrofitFactory;
import app.ui.DialogHelper;
import app.ui.StatusBarHelper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class BankCardActivity extends AppCompatActivity implements View.OnClickListener {

    public Activity activity = this;
    public Context context = this;
    //地址
    public String baseUrl = "https://api.example";

    /**
     * Opened in onCreate with ID "measurement"; holds api_token and the cached real_name, bank_no
     * and bank_name.
     */
    public MMKV mmkv;
    /**
     * Read once in onCreate, as an empty string when absent, and sent with both requests.
     */
    public String apiToken;

    public TextView btnUnbind; //解除绑定
    public LinearLayout layBind; //绑定银行卡
    public LinearLayout layBankCard; //绑定银行卡

    public TextView txtBankNo; //绑定的银行卡号
    public TextView txtBankName; //绑定的开户行
    public EditText txtRealName; //持卡人姓名输入框
    public EditText txtBankNo0; //银行卡号输入框
    public EditText txtBankName0; //开户行输入框
    public TextView btnSave; //保存按钮

    /**
     * Filled from the inputs in onClick or cleared by the unbind confirm; saveBankInfo sends and
     * caches whatever these three hold when it runs.
     */
    public String realName = ""; //持卡人姓名
    public String bankNo = ""; //银行卡号
    public String bankName = ""; //开户银行


    /**
     * 解绑银行卡的提示框
     */
    public void showUnbindDialog(){
        // The caller has already made btnUnbind unclickable, and each dialog button makes it
        // clickable again so it can be pressed later.
        DialogHelper dialogHelper = new DialogHelper(context);
        View view = dialogHelper.showMessageDialog(R.layout.dialog_common_message, R.style.CommonDialogStyle, Gravity.CENTER, R.string.dialog_no_text, false);
        TextView txtMessage = view.findViewById(R.id.message);
        txtMessage.setText("是否确定解除绑定的银行卡？如果解除将会清除线上相关信息");
        txtMessage.setGravity(Gravity.LEFT);
        TextView btnCancel = view.findViewById(R.id.cancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnUnbind.setClickable(true);
                dialogHelper.dismissDialog();
            }
        });
        TextView btnConfirm = view.findViewById(R.id.confirm);
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabling confirm stops a second tap from sending the unbind twice. The fields
                // are cleared before saveBankInfo so the request carries empty values; on success
                // empty strings are cached, and the next onCreate then shows the bind form.
                btnConfirm.setClickable(false);
                btnUnbind.setClickable(true);
                dialogHelper.dismissDialog();
                realName = "";
                bankNo = "";
                bankName = "";
                //上报接口
                saveBankInfo();
            }
        });
    }

    //加载银行卡信息
    public void loadBankInfo(){
        // A new Retrofit instance is built for each call. Retrofit on Android runs these callbacks
        // on the main thread, so they can change views.
        Retrofit retrofit = RetrofitFactory.createRetrofit(baseUrl, false);
        FarmApi farmApi = retrofit.create(FarmApi.class);
        Call<ApiGetUserBankInfo> call = farmApi.getUserBankInfo(apiToken);
        call.enqueue(new Callback<ApiGetUserBankInfo>(){

            @Override
            public void onFailure(@NonNull Call<ApiGetUserBankInfo> call, Throwable t) {
                // On failure the layout shown from the cache in onCreate stays as it is; only the
                // save button is re-enabled.
                btnSave.setClickable(true);
            }

            @Override
            public void onResponse(@NonNull Call<ApiGetUserBankInfo> call, Response<ApiGetUserBankInfo> response) {
                //重置状态
                btnSave.setClickable(true);

                // A null body or any code other than 1 leaves the screen unchanged.
                if (response.body() != null && response.body().getCode() == 1){
                    //重置
                    txtRealName.setText("");
                    txtBankNo0.setText("");
                    txtBankName0.setText("");
                    // Appending an empty string turns a null bank_no into the text "null", so a
                    // null number and an empty one both count as unbound.
                    String bn = response.body().getData().getBank_no() + "";
                    if (bn.equals("null") || bn.equals("")){
                        //未绑定
                        btnUnbind.setVisibility(View.GONE);
                        layBind.setVisibility(View.VISIBLE);
                        layBankCard.setVisibility(View.GONE);
                    }else{
                        btnUnbind.setVisibility(View.VISIBLE);
                        layBind.setVisibility(View.GONE);
                        layBankCard.setVisibility(View.VISIBLE);
                        txtBankNo.setText(response.body().getData().getBank_no());
                        txtBankName.setText(response.body().getData().getBank_name());
                    }
                }
            }
        });
    }

    /**
     * 上传银行卡信息
     */
    public void saveBankInfo() {
        Retrofit retrofit = RetrofitFactory.createRetrofit(baseUrl, false);
        FarmApi farmApi = retrofit.create(FarmApi.class);
        // Used for both binding and unbinding; when unbinding, the server receives empty strings.
        Call<ApiSetUserBankInfo> call = farmApi.setUserBankInfo(
                apiToken,realName,bankNo,bankName);
        call.enqueue(new Callback<ApiSetUserBankInfo>(){

            @Override
            public void onFailure(@NonNull Call<ApiSetUserBankInfo> call, Throwable t) {
                btnSave.setClickable(true);
            }

            @Override
            public void onResponse(@NonNull Call<ApiSetUserBankInfo> call, Response<ApiSetUserBankInfo> response) {
                // Values are cached only on code 1, so a failed save leaves the previous cache and
                // screen in place.
                if (response.body() != null && response.body().getCode() == 1) {
                    //缓存当前银行卡信息
                    mmkv.encode("real_name", realName);
                    mmkv.encode("bank_no", bankNo);
                    mmkv.encode("bank_name", bankName);
                    //重新加载
                    loadBankInfo();
                } else {
                    // This branch re-enables btnSave only on failure; on success, loadBankInfo's
                    // callbacks do it.
                    btnSave.setClickable(true);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btnBack){
            //返回按钮
            finish();
        }
        else if (id == R.id.btnUnbind){
            //解除绑定银行卡
            btnUnbind.setClickable(false);
            showUnbindDialog();
        }else if (id == R.id.btnSave){
            //保存银行卡
            realName = txtRealName.getText().toString().trim();
            bankNo = txtBankNo0.getText().toString().trim();
            bankName = txtBankName0.getText().toString().trim();
            if (realName.equals("")){
                Toast.makeText(context, "请输入持卡人姓名", Toast.LENGTH_LONG).show();
                return;
            }
            if (bankNo.equals("")){
                Toast.makeText(context, "请输入银行卡号", Toast.LENGTH_LONG).show();
                return;
            }
            if (bankName.equals("")){
                Toast.makeText(context, "请输入开户行", Toast.LENGTH_LONG).show();
                return;
            }
            //提交到接口
            btnSave.setClickable(false);
            saveBankInfo();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_bank_card);

        StatusBarHelper statusBarHelper = new StatusBarHelper(activity);
        statusBarHelper.setWhiteStatusBar();

        // Must be opened before the token and cached card are read below, and before any callback
        // writes to it.
        mmkv = MMKV.mmkvWithID("measurement");

        apiToken = mmkv.decodeString("api_token","");

        ConstraintLayout layBack = findViewById(R.id.btnBack);
        layBack.setOnClickListener(this);

        btnUnbind = findViewById(R.id.btnUnbind);
        btnUnbind.setOnClickListener(this);

        layBind = findViewById(R.id.layBind);
        // Both layouts start hidden; the branch below shows exactly one of them from the cache.
        layBind.setVisibility(View.GONE);

        layBankCard = findViewById(R.id.layBankCard);
        layBankCard.setVisibility(View.GONE);

        txtBankNo = findViewById(R.id.txtBankNo);
        txtBankName = findViewById(R.id.txtBankName);

        txtRealName = findViewById(R.id.txtRealName);
        txtBankNo0 = findViewById(R.id.txtBankNo0);
        txtBankName0 = findViewById(R.id.txtBankName0);
        btnSave = findViewById(R.id.btnSave);
        btnSave.setOnClickListener(this);

        //查看mmkv是否有相关记录
        String savedRealName = mmkv.decodeString("real_name", realName);
        String savedBankNo = mmkv.decodeString("bank_no", bankNo);
        String savedBankName = mmkv.decodeString("bank_name", bankName);

        // All three must be non-empty to show the bound card; for example, a cached name and
        // number with an empty bank name still show the bind form.
        if (savedRealName.equals("") || savedBankNo.equals("") || savedBankName.equals("")){
            //空，用户还没有绑定过银行卡
            btnUnbind.setVisibility(View.GONE);
            layBind.setVisibility(View.VISIBLE);
            layBankCard.setVisibility(View.GONE);
        }else{
            //如果mmkv里存在银行卡相关信息，首先直接显示出来
            btnUnbind.setVisibility(View.VISIBLE);
            layBind.setVisibility(View.GONE);
            layBankCard.setVisibility(View.VISIBLE);
            txtBankNo.setText(savedBankNo);
            txtBankName.setText(savedBankName);
        }

        //使用接口查询
        loadBankInfo();

        ActivityReporter.reportActivity(activity);
    }
}
