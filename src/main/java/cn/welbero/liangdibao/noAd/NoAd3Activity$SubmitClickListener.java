package cn.welbero.liangdibao.noAd;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.api.FarmApi;
import app.helper.RetrofitFactory;
import app.ui.DialogHelper;

public class NoAd3Activity$SubmitClickListener implements View.OnClickListener {
    public final TextView addressView;
    public final NoAd3Activity activity;
    public final EditText detailEdit;
    public final Activity context;
    public final TextView errorView;
    public final DialogHelper dialog;
    public final EditText nameEdit;
    public final EditText phoneEdit;
    public final String productId;
    public final String skuId;

    public NoAd3Activity$SubmitClickListener(NoAd3Activity activity, EditText nameEdit, EditText phoneEdit, TextView addressView,
                                      EditText detailEdit, TextView errorView, String productId, String skuId, Activity context, DialogHelper dialog) {
        this.activity = activity;
        this.nameEdit = nameEdit;
        this.phoneEdit = phoneEdit;
        this.addressView = addressView;
        this.detailEdit = detailEdit;
        this.errorView = errorView;
        this.productId = productId;
        this.skuId = skuId;
        this.context = context;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        final String name = this.nameEdit.getText().toString();
        final String phone = this.phoneEdit.getText().toString();
        final String address = this.addressView.getText().toString() + this.detailEdit.getText().toString();
        if (TextUtils.isEmpty(name)) {
            this.errorView.setVisibility(View.VISIBLE);
            this.errorView.setText("请填写收货人名称！");
        } else if (TextUtils.isEmpty(phone) || phone.length() != 11) {
            this.errorView.setVisibility(View.VISIBLE);
            this.errorView.setText("请填写正确的手机号码！");
        } else if (this.addressView.getText().toString().equals("省、市、区、街道")) {
            this.errorView.setVisibility(View.VISIBLE);
            this.errorView.setText("请选择收货地址！");
        } else if (TextUtils.isEmpty(this.detailEdit.getText().toString())) {
            this.errorView.setVisibility(View.VISIBLE);
            this.errorView.setText("请填写详细地址信息！");
        } else {
            RetrofitFactory.createRetrofit("https://measure.service.example", true).
                    create(FarmApi.class).
                    setOrderAddress(NoAd3Activity.getToken(), name, phone, address, this.productId).
                    enqueue(new NoAd3Activity$SubmitClickListener$OrderCallback(this, name, phone));
            dialog.dismissDialog();
        }
    }
}
