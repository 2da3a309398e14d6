/*
 * Shows a calendar that marks the dates with recorded operations and, below it, the list of
 * records for the chosen day. onCreate stores today as an unpadded "y-M-d" string in selectedDate.
 * It then wires the calendar views in initCalendar before loadMonthTotals and loadDayRecords start
 * their asynchronous requests, each sending the "api_token" string from the "measurement" MMKV
 * store. The month reply fills monthTotals and only then initialises the calendar; tapping a date
 * rewrites selectedDate and queries that day again. A day reply is applied only while its date
 * still equals selectedDate, so a slow reply for an earlier tap cannot replace the list for a
 * later one.
 */
package cn.welbero.liangdibao;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import cn.welbero.liangdibao.adapter.RecordItemAdapter;
import cn.welbero.liangdibao.util.ApiOperationListDate;
import cn.welbero.liangdibao.util.ApiOperationListMonth;

import com.othershe.calendarview.weiget.CalendarView;
import com.tencent.mmkv.MMKV;

import app.api.FarmApi;
import app.helper.ActivityReporter;
import app.helper.RetrofitFactory;
import app.ui.DialogHelper;
import app.ui.StatusBarHelper;

import com.othershe.calendarview.bean.DateBean;
import com.othershe.calendarview.listener.OnPagerChangeListener;
import com.othershe.calendarview.listener.OnSingleChooseListener;
import com.othershe.calendarview.utils.CalendarUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * 记录管理
 */
public class RecordActivity extends AppCompatActivity {

    /**
     * Opened in onCreate with the ID "measurement"; every request reads "api_token" from it,
     * falling back to an empty string.
     */
    private MMKV mmkv;
    /**
     * Last date asked for, in the same unpadded form for both sources, e.g. "2024-3-7"; day
     * callbacks compare against it to drop stale replies.
     */
    private String selectedDate;
    private CalendarView calendarView;
    private TextView calendarTitleYearAndMonth;
    private ConstraintLayout prevMonthLayer;
    private ConstraintLayout nextMonthLayer;
    /**
     * Holds [year, month, day] taken when the instance is constructed; used for the first title
     * and the calendar's initial page and selection.
     */
    private int[] todayYearMonth = CalendarUtil.getCurrentDate();
    /**
     * Keys are "y.M.d" strings and values are two-decimal area texts; the whole map is handed to
     * the calendar as its marked dates.
     */
    private HashMap<String, String> monthTotals;
    private DecimalFormat df;
    private RecyclerView recyclerView;
    private ConstraintLayout backLayout;
    /**
     * Shared list that backs the adapter: it is cleared and refilled on each accepted day reply,
     * and item click positions index into it.
     */
    private List<ApiOperationListDate.DataBean> records = new ArrayList<>();
    /**
     * Activity references that the anonymous listeners and callbacks below use as their context.
     */
    private Context mContext = RecordActivity.this;
    private Activity mActivity = RecordActivity.this;
    private FarmApi monthApi;
    private FarmApi dateApi;
    /**
     * Built once in onCreate; both loaders create their FarmApi from it, so it must be set before
     * either is called.
     */
    private Retrofit retrofit;
    private static String baseUrl = "https://survey.farmdata.example";

    @SuppressLint("WrongConstant")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record);
        new StatusBarHelper(this).setWhiteStatusBar();
        recyclerView = findViewById(R.id.recyclerView);
        backLayout = findViewById(R.id.back);
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        df = new DecimalFormat("0.00");
        monthTotals = new HashMap<>();
        //要传给api 作为查询参数的日期
        Calendar ca = Calendar.getInstance();
        int year = ca.get(Calendar.YEAR);
        // Calendar.MONTH counts from zero, so one is added to get the calendar month.
        int month = ca.get(Calendar.MONTH) + 1;
        int day = ca.get(Calendar.DAY_OF_MONTH);
        // No zero padding: the seventh of March 2024 gives "2024-3-7", the same form the calendar
        // click handler builds.
        selectedDate = year + "-" + month + "-" + day;
        mmkv = MMKV.mmkvWithID("measurement");
        // Must come before the loaders below, which dereference retrofit at once.
        retrofit = RetrofitFactory.createRetrofit(baseUrl, false);
        // Runs first so calendarView is assigned before the month callback uses it.
        initCalendar();
        loadMonthTotals();
        loadDayRecords(selectedDate);
        // Passes this activity to ActivityReporter once the screen is set up.
        ActivityReporter.reportActivity(mActivity);
    }



    /**
     * 查询六个月内 有作业的日期
     */
    public void loadMonthTotals() {
        // A new FarmApi proxy is created from the shared retrofit on every call.
        monthApi = retrofit.create(FarmApi.class);
        monthApi.getOperationListMonth(mmkv.decodeString("api_token", "")).enqueue(new Callback<ApiOperationListMonth>() {
            @Override
            public void onResponse(Call<ApiOperationListMonth> call, Response<ApiOperationListMonth> response) {
                // Only a non-null body with code 1 is handled; any other reply, like onFailure,
                // leaves the calendar without marks and without an init call.
                if (response.body() != null && response.body().getCode() == 1) {
                    //判断返回数据是否有值
                    if (response.body().getData().size() != 0) {
                        for (int i = 0; i < response.body().getData().size(); i++) {
                            String date = response.body().getData().get(i).getDate().toString();
                            // Expects three numeric "-" separated parts; Integer.valueOf drops
                            // leading zeros, so "2024-03-07" becomes the key "2024.3.7", matching
                            // the calendar's unpadded form.
                            String[] yearMonthDay = date.split("-");
                            int year = Integer.valueOf(yearMonthDay[0]);
                            int month = Integer.valueOf(yearMonthDay[1]);
                            int day = Integer.valueOf(yearMonthDay[2]);
                            //换算后添加到Map里面
                            double area = Double.valueOf(response.body().getData().get(i).getTotal().toString()) * 0.0015;
                            // A repeated date in the reply overwrites the earlier entry.
                            monthTotals.put(year + "." + month + "." + day, df.format(area));
                        }
                        // Marks and the initial page and selection are set before init, which then
                        // draws the calendar on today's month with today selected.
                        calendarView.setSpecifyMap(monthTotals);
                        calendarView.setInitDate(todayYearMonth[0] + "." + todayYearMonth[1]);
                        calendarView.setSingleDate(todayYearMonth[0] + "." + todayYearMonth[1] + "." + todayYearMonth[2]);
                        calendarView.init();
                    } else {
                        DialogHelper dialog = new DialogHelper(mContext);
                        // With no dated entries a prompt opens; its title and close icon are
                        // hidden, so the confirm button is the only way out.
                        View promptMessageView = dialog.showMessageDialog(R.layout.dialog_message_close, R.style.custom_dialog2, Gravity.CENTER, R.string.dialog_prompt, false);
                        TextView promptMessage = (TextView) promptMessageView.findViewById(R.id.prompt_message);
                        promptMessage.setText("六个月内没有数据");
                        TextView promptMessageTitle = (TextView) promptMessageView.findViewById(R.id.prompt_message_title);
                        promptMessageTitle.setVisibility(View.GONE);
                        View titleClose = promptMessageView.findViewById(R.id.title_close);
                        titleClose.setVisibility(View.GONE);
                        TextView confirmBtn = (TextView) promptMessageView.findViewById(R.id.btn_confirm_single);
                        confirmBtn.setText("知道了");
                        confirmBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismissDialog();
                                // Dismisses the prompt and closes the screen, so an empty
                                // six-month history returns the user to the previous page.
                                finish();
                            }
                        });
                    }
                }
            }

            @Override
            public void onFailure(Call<ApiOperationListMonth> call, Throwable t) {

            }
        });
    }

    public void initCalendar() {
        calendarView = findViewById(R.id.calendar);
        calendarTitleYearAndMonth = (TextView) findViewById(R.id.title);
        // Title in the form year 年 month 月, e.g. "2024年3月", from the captured current date.
        String format = todayYearMonth[0] + "年" + todayYearMonth[1] + "月";
        calendarTitleYearAndMonth.setText(format);
        prevMonthLayer = (ConstraintLayout) findViewById(R.id.prev_month_layer);
        prevMonthLayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only pages the calendar back; the title is updated by the pager listener below.
                calendarView.lastMonth();
            }
        });
        nextMonthLayer = (ConstraintLayout) findViewById(R.id.next_month_layer);
        nextMonthLayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                calendarView.nextMonth();
            }
        });
        calendarView.setOnPagerChangeListener(new OnPagerChangeListener() {
            @Override
            public void onPagerChanged(int[] date) {
                // date holds year at index 0 and month at index 1, giving a title like "2024年4月".
                String title = date[0] + "年" + date[1] + "月";
                calendarTitleYearAndMonth.setText(title);
            }
        });
        calendarView.setOnSingleChooseListener(new OnSingleChooseListener() {
            @Override
            public void onSingleChoose(View view, DateBean calendarDate) {
                // Only dates of type 1 start a query; taps on other types are ignored.
                if (calendarDate.getType() == 1) {
                    // Builds the same unpadded "y-M-d" form as onCreate so the equality checks in
                    // loadDayRecords match.
                    selectedDate = calendarDate.getSolar()[0] + "-" + calendarDate.getSolar()[1] + "-" + calendarDate.getSolar()[2];
                    loadDayRecords(selectedDate);
                }
            }
        });

    }

    /**
     * 查询单日指定日期作业列表
     *
     * @param date 查询日期
     */
    public void loadDayRecords(String date) {
        // Like the month loader, this creates a fresh FarmApi per call from the shared retrofit.
        dateApi = retrofit.create(FarmApi.class);
        dateApi.getOperationListDate(mmkv.decodeString("api_token", ""), date).enqueue(new Callback<ApiOperationListDate>() {
            @SuppressLint("WrongConstant")
            @Override
            public void onResponse(Call<ApiOperationListDate> call, Response<ApiOperationListDate> response) {
                // The reply is used only if it is still for the selected date, the body exists and
                // its code reads "1"; otherwise the shown list stays as it is.
                if (date.equals(selectedDate) && response.body() != null && response.body().getCode().toString().equals("1")) {
                    // A new vertical layout manager is installed on every accepted reply.
                    LinearLayoutManager layoutManager = new LinearLayoutManager(RecordActivity.this);
                    layoutManager.setOrientation(OrientationHelper.VERTICAL);
                    recyclerView.setLayoutManager(layoutManager);

                    //检查数据是否有值 有-->显示RecyclerView并填充数据, 没有-->隐藏RecyclerView
                    if (response.body().getData().size() != 0) {
                        recyclerView.setVisibility(View.VISIBLE);
                        //初始化RecyclerView里面的 records 变量
                        records.clear();
                        for (int i = 0; i < response.body().getData().size(); i++) {
                            records.add(response.body().getData().get(i));
                        }
                        // A new adapter over the shared records list is created and set for each
                        // accepted reply.
                        RecordItemAdapter recordItemAdapter = new RecordItemAdapter(records, RecordActivity.this);

                        recyclerView.setAdapter(recordItemAdapter);
                        recordItemAdapter.setClickListener(new RecordItemAdapter.RecordItemClickListener() {
                            @Override
                            public void onItemClick(int position, boolean status) {

                                // A true status opens a "没有数据" prompt that only dismisses itself;
                                // false opens the detail page.
                                if (status == true) {
                                    //打开提示信息框
                                    DialogHelper dialog = new DialogHelper(mContext);
                                    View promptMessageView = dialog.showMessageDialog(R.layout.dialog_message_close, R.style.custom_dialog2, Gravity.CENTER, R.string.dialog_prompt, false);
                                    TextView promptMessage = (TextView) promptMessageView.findViewById(R.id.prompt_message);
                                    promptMessage.setText("没有数据");
                                    TextView promptMessageTitle = (TextView) promptMessageView.findViewById(R.id.prompt_message_title);
                                    promptMessageTitle.setVisibility(View.GONE);
                                    View titleClose = promptMessageView.findViewById(R.id.title_close);
                                    titleClose.setVisibility(View.GONE);
                                    TextView confirmBtn = (TextView) promptMessageView.findViewById(R.id.btn_confirm_single);
                                    confirmBtn.setText("知道了");
                                    confirmBtn.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            dialog.dismissDialog();
                                        }
                                    });
                                } else {
                                    Intent intent = new Intent(RecordActivity.this, RecordDetailPageActivity.class);
                                    // The record's id goes as the "id" extra, which
                                    // RecordDetailPageActivity reads to fetch details.
                                    intent.putExtra("id", records.get(position).getId());
                                    startActivity(intent);
                                }
                            }
                        });
                    } else {
                        // An empty day hides the list rather than showing an empty one.
                        recyclerView.setVisibility(View.GONE);
                    }
                } else if (date.equals(selectedDate) && response.body() == null) {
                    recyclerView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<ApiOperationListDate> call, Throwable t) {
                // A failed request hides the list only if the user has not moved on to another
                // date.
                if (date.equals(selectedDate)) {
                    recyclerView.setVisibility(View.GONE);
                }
            }
        });

    }
}
