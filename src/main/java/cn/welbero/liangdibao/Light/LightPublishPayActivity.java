/*
 * Lets the user choose one of six publish price options and submit the choice for payment.
 * onCreate binds the views, reads the API token and two comma-separated price lists from the MMKV
 * store, and fills the six price labels. onClick keeps payAmount, priceType and productType in
 * step with the highlighted option. The submit button sends those three values, plus the intent's
 * id and cate extras, to payLightPublish. A success reply either hands the returned order fields
 * to the WeChat SDK or, for an amount of "0", shows a confirmation dialog that restarts the task
 * on a list or publish screen.
 */
package cn.welbero.liangdibao.Light;

import cn.welbero.liangdibao.R;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.api.FarmApi;
import app.helper.ActivityReporter;
import app.helper.RetrofitFactory;
import app.ui.DialogHelper;
import app.ui.StatusBarHelper;

import cn.welbero.liangdibao.util.ApiSetLightPublishPay;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.mmkv.MMKV;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LightPublishPayActivity
  extends AppCompatActivity
  implements View.OnClickListener
{
  public Activity activity = this;
  public ConstraintLayout backLayout;
  public Context context = this;
  /**
   * Holds the text of the selected price label and is sent as-is as the amount. onCreate starts it
   * at priceText1, which matches the default priceType "2" and productType "1".
   */
  public String payAmount;
  public RelativeLayout priceLayout1;
  public TextView priceText1;
  public RelativeLayout priceLayout2;
  public TextView priceText2;
  public RelativeLayout priceLayout3;
  public TextView priceText3;
  public RelativeLayout priceLayout4;
  public TextView priceText4;
  public RelativeLayout priceLayout5;
  public TextView priceText5;
  public RelativeLayout priceLayout6;
  public TextView priceText6;
  /**
   * priceType names the config list the selected option came from: "2" for
   * config_light_publish_pay_2 labels and "1" for config_light_publish_pay_1 labels. productType
   * is the option's 1-based position in that list. onClick always sets both together with
   * payAmount.
   */
  public String priceType = "2";
  public String productType = "1";
  /**
   * This is the shared "measurement" MMKV instance. It supplies the token and price configs in
   * onCreate and receives light_my_list_type after a successful submit.
   */
  public MMKV store;
  public TextView submitButton;
  public String apiToken;
  
  public void closePage()
  {
    finish();
  }
  
  /**
   * Resets all six option backgrounds so the caller can then highlight exactly one. Every price
   * branch of onClick calls this before setting bg_price_selected.
   */
  public void funHideBorder()
  {
    this.priceLayout1.setBackgroundResource(R.drawable.bg_price_normal);
    this.priceLayout2.setBackgroundResource(R.drawable.bg_price_normal);
    this.priceLayout3.setBackgroundResource(R.drawable.bg_price_normal);
    this.priceLayout4.setBackgroundResource(R.drawable.bg_price_normal);
    this.priceLayout5.setBackgroundResource(R.drawable.bg_price_normal);
    this.priceLayout6.setBackgroundResource(R.drawable.bg_price_normal);
  }
  
  public void funOpenPayActivity()
  {
    // Declared final because the response callback reads the type extra from it later.
    final Intent intent = getIntent();
    String id = intent.getStringExtra("id");
    String cate = intent.getStringExtra("cate");
    RetrofitFactory.createRetrofit("https://api.example", false).create(FarmApi.class).payLightPublish(this.apiToken, this.payAmount, this.priceType, cate, id, this.productType).enqueue(new Callback<ApiSetLightPublishPay>()
    {
      @Override
      public void onFailure(Call<ApiSetLightPublishPay> call, Throwable throwable) {}
      
      @Override
      public void onResponse(Call<ApiSetLightPublishPay> call, Response<ApiSetLightPublishPay> response)
      {
        // Only code 1 counts as success; any other code leaves the screen unchanged.
        if (response.body().getCode() == 1)
        {
          String type = intent.getStringExtra("type");
          // The type extra is saved before the branch, so both the paid and the free path record
          // it.
          LightPublishPayActivity.this.store.encode("light_my_list_type", type);
          // This compares the exact text, so only a label of "0" takes the free path; a label such
          // as "0.00" goes to payment.
          if (!LightPublishPayActivity.this.payAmount.equals("0"))
          {
            // Every PayReq field, including the sign, is copied straight from the reply's data;
            // nothing is computed on the device.
            PayReq payReq = new PayReq();
            payReq.appId = response.body().getData().getAppid();
            payReq.partnerId = response.body().getData().getPartnerid();
            payReq.prepayId = response.body().getData().getPrepayid();
            payReq.packageValue = response.body().getData().getPackageX();
            payReq.nonceStr = response.body().getData().getNoncestr();
            payReq.timeStamp = response.body().getData().getTimestamp();
            payReq.sign = response.body().getData().getSign();
            // The API object is created without an app id. registerApp below supplies the id from
            // the reply before sendReq.
            IWXAPI wxApi = WXAPIFactory.createWXAPI(LightPublishPayActivity.this.context, null);
            if (wxApi.isWXAppInstalled())
            {
              wxApi.registerApp(payReq.appId);
              wxApi.sendReq(payReq);
              return;
            }
            // Without the WeChat app installed no payment starts: a short toast is shown and the
            // user stays on this screen.
            Toast.makeText(LightPublishPayActivity.this, "请先安装微信", Toast.LENGTH_SHORT).show();
            return;
          }
          // free publish: no payment, show the review notice instead
          final DialogHelper dialogHelper = new DialogHelper(LightPublishPayActivity.this.context);
          // Reuses a common message layout. Its title is replaced, the second cancel button is
          // hidden, and only the confirm button gets a handler.
          View dialogView = dialogHelper.showMessageDialog(R.layout.dialog_common_message, R.style.CommonDialogStyle, Gravity.CENTER, R.string.dialog_no_text, false);
          ((TextView)dialogView.findViewById(R.id.chosen_title)).setText("提交成功，正在审核中");
          ((TextView)dialogView.findViewById(R.id.cancel_button_2)).setVisibility(View.GONE);
          ((TextView)dialogView.findViewById(R.id.queding)).setOnClickListener(new View.OnClickListener()
          {
            @Override
            public void onClick(View view)
            {
              dialogHelper.dismissDialog();
              // The stored WX value decides where confirming leads: one specific value goes to
              // LightMyListActivity, and anything else goes to LightPublishActivity. Both starts
              // clear the task, so this screen leaves the back stack, and
              // overridePendingTransition(0, 0) drops the transition animation.
              if (LightPublishPayActivity.this.store.decodeString("WX", "").equals("亮起来我的发布_列表"))
              {
                Intent listIntent = new Intent(LightPublishPayActivity.this.context, LightMyListActivity.class);
                listIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                LightPublishPayActivity.this.startActivity(listIntent);
                LightPublishPayActivity.this.overridePendingTransition(0, 0);
                return;
              }
              Intent publishIntent = new Intent(LightPublishPayActivity.this.context, LightPublishActivity.class);
              publishIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
              LightPublishPayActivity.this.startActivity(publishIntent);
              LightPublishPayActivity.this.overridePendingTransition(0, 0);
            }
          });
        }
      }
    });
  }
  
  @Override
  public void onClick(View view)
  {
    // Each price layout id is paired with the label inside it. For example, rl_3 (priceLayout4)
    // reads priceText4, which holds the first entry of config_light_publish_pay_1. With the list
    // "6,12,30", tapping it gives payAmount "6", priceType "1" and productType "1".
    switch (view.getId())
    {
    default: 
      return;
    // Submit uses whatever the last tapped option set; if no option was tapped, the onCreate
    // defaults apply.
    case R.id.light_publish_pay_tv_4: 
      funOpenPayActivity();
      return;
    case R.id.light_publish_pay_rl_3: 
      this.payAmount = this.priceText4.getText().toString().trim();
      this.priceType = "1";
      this.productType = "1";
      funHideBorder();
      this.priceLayout4.setBackgroundResource(R.drawable.bg_price_selected);
      return;
    case R.id.light_publish_pay_rl_2: 
      this.payAmount = this.priceText6.getText().toString().trim();
      this.priceType = "1";
      this.productType = "3";
      funHideBorder();
      this.priceLayout6.setBackgroundResource(R.drawable.bg_price_selected);
      return;
    case R.id.light_publish_pay_rl_1: 
      this.payAmount = this.priceText5.getText().toString().trim();
      this.priceType = "1";
      this.productType = "2";
      funHideBorder();
      this.priceLayout5.setBackgroundResource(R.drawable.bg_price_selected);
      return;
    case R.id.light_publish_pay_rl_6: 
      this.payAmount = this.priceText2.getText().toString().trim();
      this.priceType = "2";
      this.productType = "2";
      funHideBorder();
      this.priceLayout2.setBackgroundResource(R.drawable.bg_price_selected);
      return;
    case R.id.light_publish_pay_rl_5: 
      this.payAmount = this.priceText1.getText().toString().trim();
      this.priceType = "2";
      this.productType = "1";
      funHideBorder();
      this.priceLayout1.setBackgroundResource(R.drawable.bg_price_selected);
      return;
    case R.id.light_publish_pay_rl_4: 
      this.payAmount = this.priceText3.getText().toString().trim();
      this.priceType = "2";
      this.productType = "3";
      funHideBorder();
      this.priceLayout3.setBackgroundResource(R.drawable.bg_price_selected);
      return;
    case R.id.light_publish_pay_cl_1: 
      closePage();
      return;
    }
  }
  
  @Override
  public void onCreate(Bundle bundle)
  {
    super.onCreate(bundle);
    setContentView(R.layout.activity_light_publish_pay);
    new StatusBarHelper(this.activity).apply();
    // The store must be opened before the token and price configs below are read.
    this.store = MMKV.mmkvWithID("measurement");
    this.apiToken = this.store.decodeString("api_token", "");
    this.backLayout = ((ConstraintLayout)findViewById(R.id.light_publish_pay_cl_1));
    this.backLayout.setOnClickListener(this);
    this.priceLayout1 = ((RelativeLayout)findViewById(R.id.light_publish_pay_rl_5));
    this.priceLayout1.setOnClickListener(this);
    this.priceText1 = ((TextView)findViewById(R.id.light_publish_pay_tv_5));
    this.priceLayout2 = ((RelativeLayout)findViewById(R.id.light_publish_pay_rl_6));
    this.priceLayout2.setOnClickListener(this);
    this.priceText2 = ((TextView)findViewById(R.id.light_publish_pay_tv_6));
    this.priceLayout3 = ((RelativeLayout)findViewById(R.id.light_publish_pay_rl_4));
    this.priceLayout3.setOnClickListener(this);
    this.priceText3 = ((TextView)findViewById(R.id.light_publish_pay_tv_7));
    this.priceLayout4 = ((RelativeLayout)findViewById(R.id.light_publish_pay_rl_3));
    this.priceLayout4.setOnClickListener(this);
    this.priceText4 = ((TextView)findViewById(R.id.light_publish_pay_tv_1));
    this.priceLayout5 = ((RelativeLayout)findViewById(R.id.light_publish_pay_rl_1));
    this.priceLayout5.setOnClickListener(this);
    this.priceText5 = ((TextView)findViewById(R.id.light_publish_pay_tv_2));
    this.priceLayout6 = ((RelativeLayout)findViewById(R.id.light_publish_pay_rl_2));
    this.priceLayout6.setOnClickListener(this);
    this.priceText6 = ((TextView)findViewById(R.id.light_publish_pay_tv_3));
    // Each config is a comma list that must have at least three entries. An empty value splits to
    // a single element and a shorter list is skipped, so the labels keep their layout text;
    // entries after the third are ignored. For example, "5,10,20" sets priceText1, priceText2 and
    // priceText3 to 5, 10 and 20.
    String[] prices = this.store.decodeString("config_light_publish_pay_2", "").split(",");
    if (prices.length > 2)
    {
      this.priceText1.setText(prices[0]);
      this.priceText2.setText(prices[1]);
      this.priceText3.setText(prices[2]);
    }
    // This second list fills priceText4 to priceText6, the options that onClick tags with
    // priceType "1".
    prices = this.store.decodeString("config_light_publish_pay_1", "").split(",");
    if (prices.length > 2)
    {
      this.priceText4.setText(prices[0]);
      this.priceText5.setText(prices[1]);
      this.priceText6.setText(prices[2]);
    }
    // Read after both lists are applied, so when the config is present the default amount is its
    // first configured price.
    this.payAmount = this.priceText1.getText().toString().trim();
    this.submitButton = ((TextView)findViewById(R.id.light_publish_pay_tv_4));
    this.submitButton.setOnClickListener(this);
    ActivityReporter.reportActivity(this.activity);
  }
  
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    // The event is consumed so that closePage runs instead of the default back
    // handling.
    if (keyCode == KeyEvent.KEYCODE_BACK)
    {
      closePage();
      return true;
    }
    return super.onKeyDown(keyCode, event);
  }
}
