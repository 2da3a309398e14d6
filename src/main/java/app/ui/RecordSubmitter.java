/*
 * Sends bookkeeping requests (delete a record, save an income, save an expense) and closes the
 * calling activity when the server answers with code 1. Each method builds its own Retrofit client
 * and FarmApi on every call. savePay supports several parallel requests: call setExpectedCount and
 * setSubmitView first, then each success increments completedCount, and the activity finishes only
 * when the count reaches the expected total. Any savePay failure re-enables the submit view so the
 * user can retry.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import cn.welbero.liangdibao.AccountBookListMenuActivity;
import cn.welbero.liangdibao.util.ApiSetAccountBookDel;
import cn.welbero.liangdibao.util.ApiSetIncome;
import cn.welbero.liangdibao.util.ApiSetPay;
import cn.welbero.liangdibao.util.Income;
import cn.welbero.liangdibao.util.Pay;

import app.api.FarmApi;
import app.helper.RetrofitFactory;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * 功能管理器：处理记账记录 (RecordSubmitter)
 * 目的：封装记账（收入/支出）的保存和删除逻辑。
 */
public class RecordSubmitter {
    public View submitView;
    public int expectedCount;
    /**
     * Used only by saveIncome; deleteRecord and savePay pass their own literal URL, so changing
     * this field affects only income requests.
     */
    public String baseUrl = "https://api.fieldbook.example";
    /**
     * Never reset, so one instance counts successes across every savePay call it makes.
     */
    public int completedCount = 0;
    public Context context;
    public Activity activity;

    public RecordSubmitter(Context context, Activity activity) {
        this.context = context;
        this.activity = activity;
    }

    /**
     * On code 1, sets result code 11 with the "intent_id" and "position" extras (position stays a
     * String) and finishes the activity. Any other outcome, including a network failure, leaves
     * the activity open.
     */
    public void deleteRecord(String apiToken, String id, String position) {
        Retrofit retrofit = RetrofitFactory.createRetrofit("https://api.fieldbook.example", false);
        FarmApi api = retrofit.create(FarmApi.class);
        Call<ApiSetAccountBookDel> call = api.deleteAccountBook(apiToken, id);
        call.enqueue(new Callback<ApiSetAccountBookDel>() {
            @Override
            public void onResponse(Call<ApiSetAccountBookDel> call, Response<ApiSetAccountBookDel> response) {
                if (response.body() != null && response.body().getCode() == 1) {
                    Intent deleteIntent = new Intent();
                    deleteIntent.putExtra("intent_id", id);
                    deleteIntent.putExtra("position", position);
                    activity.setResult(11, deleteIntent);
                    activity.finish();
                }
            }

            @Override
            public void onFailure(Call<ApiSetAccountBookDel> call, Throwable t) {

            }
        });
    }

    /**
     * After a code-1 reply, finishes the activity, first opening the account-book list when
     * skipToList is true. It does not use submitView or the counters, so a failed request leaves
     * the activity open with no view changed.
     */
    public void saveIncome(Income income, String apiToken, String lastFieldId,
                           String type, boolean skipToList) {
        Retrofit retrofit = RetrofitFactory.createRetrofit(baseUrl, false);
        FarmApi api = retrofit.create(FarmApi.class);
        Call<ApiSetIncome> call = api.setIncome(apiToken, income.getId(), type, income.getPrice(),
                income.getReceived(), income.getRemarks(), income.getField_owner_name(),
                income.getField_owner_mobile(), income.getDate(), income.getArea(), lastFieldId);
        call.enqueue(new Callback<ApiSetIncome>() {
            @Override
            public void onResponse(Call<ApiSetIncome> call, Response<ApiSetIncome> response) {
                if (response.body() != null && response.body().getCode() == 1) {
                    // 直接跳转到记账列表
                    if (skipToList) {
                        Intent intent = new Intent(context, AccountBookListMenuActivity.class);
                        context.startActivity(intent);
                    }
                    activity.finish();
                }
            }
            @Override
            public void onFailure(Call<ApiSetIncome> call, Throwable t) {
            }
        });
    }

    /**
     * Requires setSubmitView to have been called first, since both failure paths call
     * submitView.setClickable.
     */
    public void savePay(String apiToken, Pay pay, boolean skipToList) {
        Retrofit retrofit = RetrofitFactory.createRetrofit("https://api.fieldbook.example", false);
        FarmApi api = retrofit.create(FarmApi.class);
        Call<ApiSetPay> call = api.setPay(apiToken, pay.getId(), pay.getName(), pay.getPrice(),
                pay.getRemarks(), pay.getDate(), pay.getPhoto());
        call.enqueue(new Callback<ApiSetPay>() {
            @Override
            public void onResponse(Call<ApiSetPay> call, Response<ApiSetPay> response) {
                if (response.body() != null && response.body().getCode() == 1) {
                    completedCount++;
                    // Example: after setExpectedCount(3) and three calls, successes move the count
                    // to 1, 2 and 3, and only the third finishes the activity. If the second call
                    // fails, the count stops at 2, and a later successful retry brings it to 3. If
                    // expectedCount is left at 0, the first success makes the count 1 and the two
                    // values never become equal.
                    if (completedCount == expectedCount) {
                        // 直接跳转到记账列表
                        if (skipToList) {
                            Intent intent = new Intent(context, AccountBookListMenuActivity.class);
                            context.startActivity(intent);
                        }
                        activity.finish();
                    }
                } else {
                    submitView.setClickable(true);
                }
            }
            @Override
            public void onFailure(Call<ApiSetPay> call, Throwable t) {
                submitView.setClickable(true);
            }
        });
    }

    /**
     * Should equal the number of savePay successes that must arrive before the activity closes.
     */
    public void setExpectedCount(int expectedCount) {
        this.expectedCount = expectedCount;
    }

    /**
     * Disables the view immediately, so call this when submitting starts; savePay re-enables it on
     * any failure.
     */
    public void setSubmitView(View view) {
        this.submitView = view;
        this.submitView.setClickable(false);
    }
}
