/*
 * Shows one month's account book: the chosen year and month, the income and pay totals, and a list
 * of that month's entries. onCreate fills the year and month views with the current date and reads
 * the API token from MMKV. Each onResume then calls loadData, which sends the token and the month
 * from those views to the server and, on success, fills the totals and replaces the list. Picking
 * a month in the date dialog rewrites the two views and reloads. The home button, the back key and
 * the add button each start another screen and finish this one.
 */
package cn.welbero.liangdibao;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.api.FarmApi;
import app.helper.ActivityReporter;
import app.helper.RetrofitFactory;
import app.ui.DialogHelper;
import app.ui.StatusBarHelper;

import cn.welbero.liangdibao.adapter.AccountingModeAdapter;
import cn.welbero.liangdibao.util.ApiGetAccountBookList;

import com.tencent.mmkv.MMKV;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AccountBookListActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Kept as fields so the anonymous callbacks below can reach the activity, since inside them
     * "this" is the callback.
     */
    public Context context = this;
    public Activity activity = this;

    /**
     * Read from the MMKV store in onCreate and sent with each request; it is an empty string when
     * no token is stored.
     */
    public String apiToken;

    public RecyclerView recyclerView;
    /**
     * Holds the shown month's entries. The adapter is given this same list, and each successful
     * loadData clears and refills it.
     */
    public List<ApiGetAccountBookList.DataBean.SubDataBean> dataList = new ArrayList<>();
    public AccountingModeAdapter adapter;
    public ImageView addButton;
    public TextView incomeInteger, incomeDecimal, payInteger, payDecimal;
    public ConstraintLayout loadingLayout;
    public MMKV mmkv;
    public LinearLayout dateLayout;
    public TextView yearText, monthText;



    /**
     * Must run after onCreate has filled yearText and monthText, since the request month is built
     * from their text. The loading overlay stays until a callback runs. A reply whose code is not
     * 1 only hides the overlay and leaves the old totals and list in place.
     */
    public void loadData () {
        loadingLayout.setVisibility(View.VISIBLE);

        // Joins the two views as year, a dash and a two-digit month, so a month text of "07" gives
        // the year text followed by "-07".
        String date = yearText.getText().toString() + "-" + monthText.getText().toString();

        FarmApi getTask = RetrofitFactory.createRetrofit("https://measure.fieldledger.example", false).create(FarmApi.class);

        // Retrofit's enqueue runs the request off the main thread and delivers both callbacks back
        // on it, so the views can be changed inside them.
        getTask.getAccountBookList(apiToken, date).enqueue(new Callback<ApiGetAccountBookList>() {
            @Override
            public void onResponse(Call<ApiGetAccountBookList> call, Response<ApiGetAccountBookList> response) {
                loadingLayout.setVisibility(View.GONE);
                if (response.body() != null && response.body().getCode() == 1) {
                    String income = response.body().getData().getIncome();
                    String pay = response.body().getData().getPay();
                    // The amount is shown in two views, whole part and fraction, e.g. "1234.5"
                    // becomes "1234" and "5". Without a dot the whole part is set and the
                    // fraction view is set to "0".
                    if (income.contains(".")) {
                        // split takes a regular expression, so the dot is escaped; an unescaped
                        // "." would match every character and leave no parts.
                        String[] strings = income.split("\\.");
                        incomeInteger.setText(strings[0]);
                        incomeDecimal.setText(strings[1]);
                    } else {
                        incomeInteger.setText(income);
                        incomeDecimal.setText("0");
                    }
                    if (pay.contains(".")) {
                        String[] strings = pay.split("\\.");
                        payInteger.setText(strings[0]);
                        payDecimal.setText(strings[1]);
                    } else {
                        payInteger.setText(pay);
                        payDecimal.setText("0");
                    }

                    // The list is replaced rather than appended to, and a new adapter is set each
                    // time, so the view shows only the new month's entries.
                    dataList.clear();
                    for (int i = 0; i < response.body().getData().getSub_data().size(); i++) {
                        dataList.add(response.body().getData().getSub_data().get(i));
                    }

                    adapter = new AccountingModeAdapter(dataList, context, activity);
                    recyclerView.setAdapter(adapter);

                }
            }

            @Override
            public void onFailure(Call<ApiGetAccountBookList> call, Throwable t) {
                loadingLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Opens the month dialog seeded from the two views passed in. The list reloads only when the
     * confirm button is pressed; tapping the background closes the dialog with no change.
     */
    public void showDatePicker (TextView yearText, TextView monthText) {
        // One-element arrays let the anonymous listeners below change the picked values, which
        // captured local ints could not.
        int[] selectedYear = new int[1];
        int[] selectedMonth = new int[1];

        DialogHelper dialogHelper = new DialogHelper(context);
        View dateDialog = dialogHelper.showMessageDialog(R.layout.dialog_date_select, R.style.CommonDialogStyle, Gravity.TOP, R.string.dialog_no_text, false);

        DatePicker datePicker = dateDialog.findViewById(R.id.date_picker);
        // hide the day column, only year and month can be picked
        ViewGroup rootView = (ViewGroup) ((ViewGroup) datePicker.getChildAt(0)).getChildAt(0);
        rootView.getChildAt(2).setVisibility(View.GONE);

        TextView commandText = dateDialog.findViewById(R.id.command_button);
        ConstraintLayout backgroundLayout = dateDialog.findViewById(R.id.background_layout);

        // Integer.valueOf needs both texts to be plain digits; a padded month such as "03" parses
        // to 3.
        selectedYear[0] = Integer.valueOf(yearText.getText().toString());
        selectedMonth[0] = Integer.valueOf(monthText.getText().toString());

        // day 0 of the following month resolves to the last day of the shown month
        datePicker.init(Integer.valueOf(yearText.getText().toString()), Integer.valueOf(monthText.getText().toString()), 0, new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                selectedYear[0] = year;
                // The picker counts months from 0, so 1 is added to get back the 1 to 12 form the
                // views use.
                selectedMonth[0] = monthOfYear + 1;
            }
        });

        commandText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                yearText.setText(selectedYear[0] + "");
                // Months 1 to 9 get a leading zero so the text keeps two digits (7 becomes "07");
                // 10 to 12 are set as they are.
                if (selectedMonth[0] < 10 && selectedMonth[0] > 0) {
                    monthText.setText("0" + String.valueOf(selectedMonth[0]));
                } else {
                    monthText.setText(String.valueOf(selectedMonth[0]));
                }

                // loadData also clears and refills the list on success; the dialog closes right
                // after the request is queued, not when it replies.
                dataList.clear();
                loadData();
                dialogHelper.dismissDialog();
            }
        });

        backgroundLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogHelper.dismissDialog();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the three views given this listener in onCreate reach here; any other id does
        // nothing.
        int id = v.getId();
        if (id == R.id.home_layout) {
            // The home button and the back key both open HomeMenuActivity and finish this screen,
            // so it is not left under the menu.
            Intent i = new Intent(context, HomeMenuActivity.class);
            overridePendingTransition(0, 0);
            startActivity(i);
            finish();

        } else if (id == R.id.add_button) {
            // This screen is finished when the add screen opens, so the back stack does not return
            // to it from there.
            startActivity(new Intent(context, AccountBookAddActivity.class));
            finish();

        } else if (id == R.id.date_layout) {
            showDatePicker(yearText, monthText);

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed and routed to the home menu like the home button, instead of
        // the default behaviour.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent i = new Intent(context, HomeMenuActivity.class);
            overridePendingTransition(0, 0);
            startActivity(i);
            finish();

            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_account_book_list);
        new StatusBarHelper(activity).setWhiteStatusBar();

        // The same "measurement" store and "api_token" key are read by the other account book
        // screen.
        mmkv = MMKV.mmkvWithID("measurement");
        apiToken = mmkv.decodeString("api_token", "");

        recyclerView = findViewById(R.id.accounting_mode_recycler);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);

        addButton = findViewById(R.id.add_button);
        addButton.setOnClickListener(this);

        incomeInteger = findViewById(R.id.income_money_integer);
        incomeDecimal = findViewById(R.id.income_money_decimal);
        payInteger = findViewById(R.id.pay_money_integer);
        payDecimal = findViewById(R.id.pay_money_decimal);

        loadingLayout = findViewById(R.id.loading_layout);

        dateLayout = findViewById(R.id.date_layout);
        dateLayout.setOnClickListener(this);

        yearText = findViewById(R.id.date_year_text);
        monthText = findViewById(R.id.date_month_text);

        // Calendar.MONTH counts from 0, hence the + 1 below.
        Calendar calendar = Calendar.getInstance();

        yearText.setText(String.valueOf(calendar.get(Calendar.YEAR)));

        int currentMonth = calendar.get(Calendar.MONTH) + 1;
        // Uses the same two-digit form that the date dialog writes, so the first loadData builds
        // its month string the same way.
        if (currentMonth < 10 && currentMonth > 0) {
            monthText.setText("0" + String.valueOf(currentMonth));
        } else {
            monthText.setText(String.valueOf(currentMonth));
        }

        ConstraintLayout homeLayout = findViewById(R.id.home_layout);
        homeLayout.setOnClickListener(this);

        ActivityReporter.reportActivity(activity);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, including the first one after onCreate, so returning to this
        // screen reloads the month shown.
        loadData();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
