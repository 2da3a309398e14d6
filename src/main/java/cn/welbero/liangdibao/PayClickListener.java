/*
 * Confirm handler of the address dialog. It reads the receiver, phone and address, sends them with
 * the amount to the order-address endpoint, and dismisses the dialog at once without waiting for
 * the reply. The reply goes to PayOrderCallback, which reads the amount and payMethod kept here to
 * request payment.
 */
package cn.welbero.liangdibao;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.api.FarmApi;
import app.helper.RetrofitFactory;
import app.ui.DialogHelper;

import retrofit2.Retrofit;

public class PayClickListener implements View.OnClickListener {
    /**
     * The payment callbacks read the owner, amount, payMethod and paymentActivity fields back
     * through this listener.
     */
    public final NoAdPayNewActivity owner;
    public final EditText nameField;
    public final EditText phoneField;
    public final TextView selectedAreaText;
    public final EditText addressField;
    public final String amount;
    public final String payMethod;
    public final Activity paymentActivity;
    public final DialogHelper confirmDialog;

    public PayClickListener(NoAdPayNewActivity activity, EditText etName, EditText etPhone, TextView tv,
                     EditText etAddress, String s, String s2, Activity paymentActivity, DialogHelper confirmDialog) {
        owner = activity;
        nameField = etName;
        phoneField = etPhone;
        selectedAreaText = tv;
        addressField = etAddress;
        amount = s;
        payMethod = s2;
        this.paymentActivity = paymentActivity;
        this.confirmDialog = confirmDialog;
    }

    @Override
    public void onClick(View view) {
        String receiverName = nameField.getText().toString();
        String phoneNumber = phoneField.getText().toString();
        String selectedArea = selectedAreaText.getText().toString();
        // The full address is the picker's joined area text followed by the typed detail, with no
        // separator. The inputs are sent without checks, even when empty.
        String fullAddress = selectedArea + addressField.getText().toString();
        Retrofit retrofit = RetrofitFactory.createRetrofit("https://api.example", true);
        FarmApi farmApi = retrofit.create(FarmApi.class);
        farmApi.setOrderAddress(NoAdPayNewActivity.getApiToken(), receiverName, phoneNumber, fullAddress, amount).enqueue(new PayOrderCallback(this));
        // The dialog closes as soon as the request is queued, so a later failure has no dialog
        // left to report in.
        confirmDialog.dismissDialog();
    }
}
