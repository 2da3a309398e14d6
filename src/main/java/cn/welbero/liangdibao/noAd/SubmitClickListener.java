/*
 * Validates the order form when its submit view is clicked. If every check passes, it sends the
 * name, phone, joined address and product id to setOrderAddress. The checks run in order (name,
 * phone, region, detail) and stop at the first failure, so errorView shows only that one message.
 * The reply goes to OrderSubmitCallback, which keeps this object to reach the activity, inputs and
 * ids later.
 */
package cn.welbero.liangdibao.noAd;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.api.FarmApi;
import app.ui.DialogHelper;
import app.helper.RetrofitFactory;

import cn.welbero.liangdibao.util.ApiOrderType;

public class SubmitClickListener implements View.OnClickListener {
    public final NoAd30Activity activity;
    public final EditText nameInput;
    public final EditText phoneInput;
    public final TextView regionView;
    public final EditText detailInput;
    public final TextView errorView;
    public final String productId;
    public final String goodsId;
    public final Activity hostActivity;
    public final DialogHelper dialog;

    public SubmitClickListener(NoAd30Activity activity, EditText nameInput, EditText phoneInput, TextView regionView,
                               EditText detailInput, TextView errorView, String productId, String goodsId,
                               Activity hostActivity, DialogHelper dialog) {
        this.activity = activity;
        this.nameInput = nameInput;
        this.phoneInput = phoneInput;
        this.regionView = regionView;
        this.detailInput = detailInput;
        this.errorView = errorView;
        this.productId = productId;
        this.goodsId = goodsId;
        this.hostActivity = hostActivity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        String name = nameInput.getText().toString();
        String phone = phoneInput.getText().toString();
        // The address sent is the region text followed directly by the detail text, e.g. region
        // "PCD" and detail "No. 5" give "PCDNo. 5".
        String address = regionView.getText().toString() + detailInput.getText().toString();
        if (TextUtils.isEmpty(name)) {
            errorView.setVisibility(View.VISIBLE);
            errorView.setText("请填写收货人名称！");
            return;
        }
        // The phone must have exactly 11 characters, and its digits are not checked: a
        // 10-character entry fails, but any 11 characters pass.
        if (TextUtils.isEmpty(phone) || phone.length() != 11) {
            errorView.setVisibility(View.VISIBLE);
            errorView.setText("请填写正确的手机号码！");
            return;
        }
        // The region check only rejects text equal to this fixed literal; any other text passes.
        if (regionView.getText().toString().equals("省、市、区、街道")) {
            errorView.setVisibility(View.VISIBLE);
            errorView.setText("请选择收货地址！");
            return;
        }
        if (TextUtils.isEmpty(detailInput.getText().toString())) {
            errorView.setVisibility(View.VISIBLE);
            errorView.setText("请填写详细地址信息！");
            return;
        }
        FarmApi farmApi = RetrofitFactory.createRetrofit("https://api.fieldservice.example", true).create(FarmApi.class);
        retrofit2.Call<ApiOrderType> request = farmApi.setOrderAddress(NoAd30Activity.getToken(), name, phone, address, productId);
        request.enqueue(new OrderSubmitCallback(this, name, phone));
        // The form dialog closes right after the request is queued, before any reply arrives. The
        // callback then works through the activity and the stored fields.
        dialog.dismissDialog();
    }
}
