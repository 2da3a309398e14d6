/*
 * Lets the user pick a donation amount and a payment channel, then pays through WeChat or Alipay.
 * The preset tiles and the custom input all write into the shared amount field, and paymentType
 * records which channel icon was tapped. The confirm button reads both values and opens a consent
 * dialog, whose allow button asks the server for an order using the stored api_token. Type 1
 * passes the returned fields to the WeChat SDK. Type 2 runs the Alipay order on a worker thread
 * and posts the result to payHandler, which shows the outcome dialog on the main thread.
 */
package cn.welbero.liangdibao;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import cn.welbero.liangdibao.util.ApiSetNoAdPay;
import cn.welbero.liangdibao.util.PayResult;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.mmkv.MMKV;

import app.api.FarmApi;
import app.helper.ActivityReporter;
import app.helper.RetrofitFactory;
import app.ui.DialogHelper;
import app.ui.StatusBarHelper;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RewardActivity extends AppCompatActivity implements View.OnClickListener {
    public Context context = this;
    public Activity activity = this;

    /**
     * Store opened under the "measurement" id; it supplies the api_token sent with each order
     * request and receives the "WX" marker before a WeChat payment.
     */
    public MMKV mmkv1;
    /**
     * Created in the constructor; it receives what = 1 messages carrying the Alipay result map
     * from the worker thread in donateViaSecondType.
     */
    public Handler payHandler;

    public ImageView typeOneIcon;
    public ImageView typeTwoIcon;
    /**
     * Read by the confirm button: 1 takes the WeChat path and 2 the Alipay path; it starts at 2.
     */
    public int paymentType = 2;

    public RelativeLayout amountOption1;
    public RelativeLayout amountOption2;
    public RelativeLayout amountOption3;
    public RelativeLayout amountOption4;
    public RelativeLayout amountOption5;
    public RelativeLayout customAmountOption;
    public TextView customAmountHint;
    public EditText customAmountInput;

    public TextView amountText1;
    public TextView amountText2;
    public TextView amountText3;
    public TextView amountText4;
    public TextView amountText5;


    /**
     * Amount sent to the server as a string. Preset tiles copy their label text and the custom
     * input writes the cleaned value from amountWatcher; an empty value is rejected by the confirm
     * button.
     */
    public String amount = "";

    /**
     * Shared by the back tile and the hardware back key; finish() removes this screen so it is not
     * returned to.
     */
    public void goToPersonalInfo(){
        Intent myIntent = new Intent(context, PersonalInformationMenuNewNewActivity.class);
        startActivity(myIntent);
        finish();
    }

    @SuppressLint({"MissingInflatedId", "LocalSuppress"})
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reward);
        new StatusBarHelper(activity).setWhiteStatusBar();


        mmkv1 = MMKV.mmkvWithID("measurement");
        mmkv1.decodeString("api_token", "");

        //返回键
        ConstraintLayout back = findViewById(R.id.main_reward_back);
        back.setOnClickListener(this);


        //打赏方式1选择框
        ConstraintLayout typeOneOption = findViewById(R.id.main_reward_type_1);
        typeOneIcon = findViewById(R.id.main_reward_type_1_image_show);
        typeOneOption.setOnClickListener(this);

        //打赏方式2选择框
        ConstraintLayout typeTwoOption = findViewById(R.id.main_reward_type_2);
        typeTwoIcon = findViewById(R.id.main_reward_type_2_image_show);
        typeTwoOption.setOnClickListener(this);


        amountText1 = findViewById(R.id.main_reward_amount_text_1);
        amountText4 = findViewById(R.id.main_reward_amount_text_4);
        amountText2 = findViewById(R.id.main_reward_amount_text_2);
        amountText3 = findViewById(R.id.main_reward_amount_text_3);
        amountText5 = findViewById(R.id.main_reward_amount_text_5);

        amountOption1 = findViewById(R.id.main_reward_amount_1);
        amountOption1.setOnClickListener(this);
        amountOption4 = findViewById(R.id.main_reward_amount_4);
        amountOption4.setOnClickListener(this);
        amountOption2 = findViewById(R.id.main_reward_amount_2);
        amountOption2.setOnClickListener(this);
        amountOption3 = findViewById(R.id.main_reward_amount_3);
        amountOption3.setOnClickListener(this);
        amountOption5 = findViewById(R.id.main_reward_amount_5);
        amountOption5.setOnClickListener(this);

        customAmountOption = findViewById(R.id.main_reward_amount_custom);
        customAmountOption.setOnClickListener(this);
        customAmountHint = findViewById(R.id.main_reward_amount_custom_hint);
        customAmountInput = findViewById(R.id.main_reward_amount_custom_input);
        // The watcher rewrites the text as it is typed, so amount always holds the cleaned form.
        customAmountInput.addTextChangedListener(amountWatcher);


        TextView confirmButton = findViewById(R.id.main_reward_confirm_button);
        confirmButton.setOnClickListener(this);


        // resetSelection clears amount, so the default "10" has to be assigned after it; the first
        // tile is highlighted to match.
        resetSelection();
        amount = "10";
        amountOption1.setBackgroundResource(R.drawable.radioing);

        ActivityReporter.reportActivity(activity);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here and goes to the personal information screen instead of the
        // previous one on the stack.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goToPersonalInfo();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Cleans the custom amount after each edit, stores it in amount and writes the cleaned text
     * back through setAmountText. For example, "12.345" becomes "12.34", "12.3" stays, "007"
     * becomes "7", and ".5" clears both the field and amount.
     */
    public TextWatcher amountWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // 设置文本变化后的动作
            if(s.toString().trim().length() > 0) {
                // 处理文本变化后的逻辑
                String str0 = s.toString().trim();
                // A leading dot has no integer part, so both the input and amount are cleared.
                String str1 = str0.substring(0,1);
                if(str1.equals(".")){//首位点号
                    amount = "";
                    setAmountText("");
                }else{
                    // split drops trailing empty pieces, so "12." yields the single piece "12" and
                    // is handled in the no-decimal branch below.
                    String[] arr = s.toString().trim().split("\\.");
                    if(arr.length >= 2){//有小数点

                        //小数点后2到4位
                        if(arr[1].toString().length() >= 2
                                && arr[1].toString().length() <= 4){
                            // Two to four decimal digits are cut to two: "3.456" gives "3.45".
                            amount = arr[0] + "." + arr[1].substring(0,2);
                        }else if (s.toString().trim().indexOf(".") == s.toString().trim().lastIndexOf(".")) {
                            amount = s.toString().trim();
                        }

                        setAmountText(amount);
                    }else{ //没有小数点

                        String str2 = arr[0];
                        // Integer parts of up to five digits are accepted. A sixth digit, as in
                        // "123456", is undone by writing back the previous amount.
                        if(str2.length() <= 5) {//5位以内
                            //判断最后的字符窜
                            String strLast = String.valueOf(s.toString().trim().charAt(s.toString().trim().length()-1));
                            // Reached for input like "12.", whose trailing dot was lost in the
                            // split. The dot is kept only when it is the sole one, so "12.."
                            // leaves amount unchanged.
                            if (strLast.equals(".")) {
                                //最后一个字符窜为"."时,需要判断几个"."
                                int t = 0;
                                for (int i = 0; i < s.toString().trim().length(); i++) {
                                    String strE = String.valueOf(s.toString().trim().charAt(i));
                                    if (strE.equals(".")) {
                                        t = t + 1;
                                    }
                                }
                                if (t == 1) {
                                    //没有小数点时,如果加"."就最多5位
                                    amount = Integer.valueOf(str2) + ".";
                                }
                            } else {
                                // Integer.valueOf strips leading zeros: "0050" becomes "50".
                                amount = (Integer.valueOf(str2)) + "";
                            }
                            setAmountText(amount);
                        }else {
                            setAmountText(amount);
                        }

                    }
                }
            }


        }

    };


    /**
     * Detaching the watcher stops setText from re-entering afterTextChanged. The cursor is then
     * moved to the end so typing continues after the rewritten text.
     */
    public void setAmountText(String amount) {
        customAmountInput.removeTextChangedListener(amountWatcher);
        customAmountInput.setText(amount);
        customAmountInput.addTextChangedListener(amountWatcher);
        customAmountInput.setSelection(amount.length());
    }

    /**
     * Returns every tile, including the custom one, to the unselected background, hides the input
     * behind its hint and clears amount. Each selection handler calls this before marking its own
     * tile.
     */
    public void resetSelection() {
        amountOption1.setBackgroundResource(R.drawable.setting_blank);
        amountOption4.setBackgroundResource(R.drawable.setting_blank);
        amountOption2.setBackgroundResource(R.drawable.setting_blank);
        amountOption3.setBackgroundResource(R.drawable.setting_blank);
        amountOption5.setBackgroundResource(R.drawable.setting_blank);
        customAmountOption.setBackgroundResource(R.drawable.setting_blank);

        customAmountHint.setVisibility(View.VISIBLE);
        customAmountInput.setVisibility(View.INVISIBLE);
        amount = "";
    }
    @Override
    public void onClick(View v) {
        // The keyboard is hidden on every click; the custom tile reopens it further down after
        // focusing the input.
        InputMethodManager inputManagerCurrentItem = (InputMethodManager) context.getSystemService(INPUT_METHOD_SERVICE);
        inputManagerCurrentItem.hideSoftInputFromWindow(customAmountInput.getWindowToken(), 0);
        switch (v.getId()) {
                case R.id.main_reward_back : {
                    goToPersonalInfo();
                    break;
                }
                case R.id.main_reward_type_1 : {
                    paymentType = 1;
                    typeOneIcon.setImageResource(R.drawable.image_reward_type_selected);
                    typeTwoIcon.setImageResource(R.drawable.image_reward_type_not_selected);
                    break;
                }
                case R.id.main_reward_type_2 : {
                    paymentType = 2;
                    typeTwoIcon.setImageResource(R.drawable.image_reward_type_selected);
                    typeOneIcon.setImageResource(R.drawable.image_reward_type_not_selected);

                    break;
                }
                case R.id.main_reward_amount_1 : {
                    resetSelection();
                    // The preset amount is whatever the tile's label shows, so the confirm check
                    // parses that label text.
                    amount = amountText1.getText().toString();
                    amountOption1.setBackgroundResource(R.drawable.radioing);
                    break;
                }
                case R.id.main_reward_amount_4 : {
                    resetSelection();
                    amount = amountText4.getText().toString();
                    amountOption4.setBackgroundResource(R.drawable.radioing);
                    break;
                }
                case R.id.main_reward_amount_2 : {
                    resetSelection();
                    amount = amountText2.getText().toString();
                    amountOption2.setBackgroundResource(R.drawable.radioing);
                    break;
                }
                case R.id.main_reward_amount_3 : {
                    resetSelection();
                    amount = amountText3.getText().toString();
                    amountOption3.setBackgroundResource(R.drawable.radioing);
                    break;
                }
                case R.id.main_reward_amount_5 : {
                    resetSelection();
                    amount = amountText5.getText().toString();
                    amountOption5.setBackgroundResource(R.drawable.radioing);
                    break;
                }
                case R.id.main_reward_amount_custom : {
                    resetSelection();
                    // The custom amount starts empty and is set only once the watcher sees typed
                    // text.
                    amount = "";
                    customAmountOption.setBackgroundResource(R.drawable.radioing);
                    customAmountHint.setVisibility(View.INVISIBLE);
                    customAmountInput.setVisibility(View.VISIBLE);
                    customAmountInput.setFocusable(true);
                    customAmountInput.setFocusableInTouchMode(true);
                    customAmountInput.setClickable(true);


                    // The keyboard is shown only if the input actually took focus.
                    boolean b = customAmountInput.requestFocus();

                    if (b) {
                        InputMethodManager inputManagerCustomInput = (InputMethodManager) context.getSystemService(INPUT_METHOD_SERVICE);
                        inputManagerCustomInput.showSoftInput(customAmountInput, InputMethodManager.SHOW_IMPLICIT);
                    }

                    break;
                }
                case R.id.main_reward_confirm_button : {

                    // isEmpty is tested first so parseDouble never sees an empty string. "12."
                    // parses as 12.0 and passes, while "0" or "0.00" gets the same toast as an
                    // empty amount.
                    if(!TextUtils.isEmpty(amount) && Double.parseDouble(amount) > 0){

                        if (!amount.equals("")) {
                            if (paymentType == 1) {
                                //打赏方式为1的界面和逻辑
                                showFirstTypeConfirm(amount);
                            } else {
                                //打赏方式为2的界面和逻辑
                                showSecondTypeConfirm(amount);
                            }
                        }else{
                            Toast.makeText(context, "请填写要捐助的金额", Toast.LENGTH_LONG).show();
                        }

                    }else{
                        Toast.makeText(context, "请填写要捐助的金额", Toast.LENGTH_LONG).show();
                    }


                    break;
                }


        }
    }


    /**
     * Shows a message with only the confirm button, hiding the cancel button and its divider view.
     * A result of "成功" also clears the custom input; that empty text passes through the watcher
     * without changing amount.
     */
    public void showResultDialog(String activityName, String result){
        DialogHelper dialog = new DialogHelper(context);
        View view = dialog.showMessageDialog(R.layout.dialog_message,R.style.dialog_message_style, Gravity.CENTER, R.string.dialog_prompt, false);
        TextView quitDialogText = view.findViewById(R.id.dialog_message_text);
        quitDialogText.setText(activityName);
        TextView quitDialogCancel = view.findViewById(R.id.dialog_message_cancel);
        quitDialogCancel.setVisibility(View.GONE);
        View quitConfirmViewB = view.findViewById(R.id.quit_account_confirm_left_b_view);
        quitConfirmViewB.setVisibility(View.GONE);
        TextView quitDialogConfirm = view.findViewById(R.id.dialog_message_confirm);
        quitDialogConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismissDialog();
                if(result.equals("成功")){
                    customAmountInput.setText("");
                }
            }
        });
    }



    /**
     * --------------------------------------------------------------------打赏方式为1-----------------------------------------------------------------------
     */
    //打赏方式1确认界面
    public final void showFirstTypeConfirm(String amount){
        // Consent dialog for the WeChat path; the request starts only from the allow button, after
        // the dialog is dismissed.
        DialogHelper dialog = new DialogHelper(context);
        View view = dialog.showMessageDialog(R.layout.dialog_message,R.style.dialog_message_style, Gravity.CENTER, R.string.dialog_no_text, false);
        TextView quitDialogText = view.findViewById(R.id.dialog_message_text);
        quitDialogText.setText(R.string.reward_one_tips);
        TextView quitDialogCancel = view.findViewById(R.id.dialog_message_cancel);
        quitDialogCancel.setText("取消");
        quitDialogCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismissDialog();
            }
        });
        TextView quitDialogConfirm = view.findViewById(R.id.dialog_message_confirm);
        quitDialogConfirm.setText("允许");
        quitDialogConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismissDialog();
                donateViaFirstType(amount);
            }
        });

    }

    /**
     * Requests a WeChat order for amount with the stored api_token. On code 1 the response data is
     * copied field by field into a PayReq and sent to the WeChat app. A null body, another code or
     * a network failure ends in a toast.
     */
    public final void donateViaFirstType(String amount){
        FarmApi api = RetrofitFactory.createRetrofit("https://measure.example", false).create(FarmApi.class);
        api.setRewardPay(mmkv1.decodeString("api_token", ""), amount).enqueue(new Callback<ApiSetNoAdPay>() {
            @Override
            public void onResponse(Call<ApiSetNoAdPay> call, Response<ApiSetNoAdPay> response) {
                if (response.body() != null && response.body().getCode() == 1) {
                    PayReq req = new PayReq();
                    req.appId = response.body().getData().getAppid();
                    req.partnerId = response.body().getData().getPartnerid();
                    req.prepayId = response.body().getData().getPrepayid();
                    req.packageValue = response.body().getData().getPackage();
                    req.nonceStr = response.body().getData().getNoncestr();
                    req.timeStamp = response.body().getData().getTimestamp();
                    req.sign = response.body().getData().getSign();
                    IWXAPI wxApi = WXAPIFactory.createWXAPI(context, null);
                    // The install check comes before the marker is written and the request is
                    // sent, so nothing is stored when WeChat is absent.
                    if (wxApi.isWXAppInstalled()) {
                        // WXPayEntryActivity reads "WX" to tell what was paid for; a donation only shows the result.
                        mmkv1.encode("WX", "捐助");
                        // registerApp uses the appId from the server's order before sendReq hands
                        // the request over.
                        wxApi.registerApp(req.appId);
                        wxApi.sendReq(req);
                    } else {
                        Toast.makeText(context, "请先安装微信", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(context, "支付请求失败，请稍后重试", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ApiSetNoAdPay> call, Throwable t) {
                Toast.makeText(context, "支付请求失败，请稍后重试", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * --------------------------------------------------------------------打赏方式为2-----------------------------------------------------------------------
     */
    //打赏方式2确认界面
    public final void showSecondTypeConfirm(String amount){
        // Same consent dialog as the first type but with the second type's tip text; allow starts
        // donateViaSecondType.
        DialogHelper dialog = new DialogHelper(context);
        View view = dialog.showMessageDialog(R.layout.dialog_message,R.style.dialog_message_style, Gravity.CENTER, R.string.dialog_no_text, false);
        TextView quitDialogText = view.findViewById(R.id.dialog_message_text);
        quitDialogText.setText(R.string.reward_two_tips);
        TextView quitDialogCancel = view.findViewById(R.id.dialog_message_cancel);
        quitDialogCancel.setText("取消");
        quitDialogCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismissDialog();
            }
        });
        TextView quitDialogConfirm = view.findViewById(R.id.dialog_message_confirm);
        quitDialogConfirm.setText("允许");
        quitDialogConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismissDialog();
                donateViaSecondType(amount);

            }
        });
    }

    /**
     * Requests an Alipay order string for amount and passes it to the Alipay SDK on code 1.
     * Failures end in the same toast as the WeChat path.
     */
    public void donateViaSecondType(String amount){
        FarmApi api = RetrofitFactory.createRetrofit("https://measure.example", false).create(FarmApi.class);
        api.setRewardAlipay(mmkv1.decodeString("api_token", ""), amount).enqueue(new Callback<ApiSetNoAdPay>() {
            @Override
            public void onResponse(Call<ApiSetNoAdPay> call, Response<ApiSetNoAdPay> response) {
                if (response.body() != null && response.body().getCode() == 1) {
                    String orderInfo = response.body().getData().getOrder_info();
                    // payV2 blocks until the Alipay flow ends, so it runs on its own thread; the result
                    // map goes to payHandler as what = 1.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Message msg = new Message();
                            msg.what = 1;
                            msg.obj = new PayTask(activity).payV2(orderInfo, true);
                            payHandler.sendMessage(msg);
                        }
                    }).start();
                } else {
                    Toast.makeText(context, "支付请求失败，请稍后重试", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ApiSetNoAdPay> call, Throwable t) {
                Toast.makeText(context, "支付请求失败，请稍后重试", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * The handler is built in the constructor, which Android runs on the main thread, so the
     * no-argument Handler binds to the main looper and handleMessage can show dialogs.
     */
    public RewardActivity() {
        // 处理支付结果，resultStatus为9000表示支付成功
        payHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1: {
                        // msg.obj is the map returned by payV2; only its resultStatus decides
                        // which dialog appears.
                        PayResult payResult = new PayResult((Map) msg.obj);
                        payResult.getResult();
                        String resultStatus = payResult.getResultStatus();
                        // TextUtils.equals accepts a null status, which falls through to the
                        // failure dialog.
                        if (TextUtils.equals(resultStatus, "9000")) {
                            showResultDialog("支付成功,如遇高峰期可能会延迟到账，请耐心等待","成功");
                        } else {
                            showResultDialog("支付失败","失败");
                        }
                        break;
                    }
                    default:
                        break;
                }
            }
        };
    }
}
