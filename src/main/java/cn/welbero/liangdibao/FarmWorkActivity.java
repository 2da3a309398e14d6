/*
 * Runs a timed field-work session on a map and turns the recorded track into a worked area. The
 * user first picks a working width and one of three operation modes, both stored in MMKV. The
 * start button resets the MMKV counters and the local point table, then sets the stop flag that
 * the background net service reads. That service broadcasts satellite counts and progress on
 * bundleAction. The receiver waits until more than minSatellites are seen, then starts a
 * one-second clock and keeps area, distance, speed and per-hour figures current. Ending the run
 * computes the area three ways, uploads the result, and on success opens a deal dialog whose
 * submission opens the deal list.
 */
package cn.welbero.liangdibao;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import cn.welbero.liangdibao.service.FarmWorkNetIntentService;
import cn.welbero.liangdibao.util.ApiSetDeal;
import cn.welbero.liangdibao.util.ApiSetOperationArea;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.MapsInitializer;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.TileOverlay;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.ServiceSettings;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.tencent.mmkv.MMKV;

import app.api.FarmApi;
import app.db.FarmWorkNetAreaDbHelper;
import app.db.OperationAreaDbHelper;
import app.helper.ActivityReporter;
import app.helper.AirborneAreaCalculator;
import app.helper.MeasureUtils;
import app.helper.RetrofitFactory;
import app.helper.TileOverlayHelper;
import app.helper.TriangleAreaCalculator;
import app.ui.DialogHelper;
import app.ui.StatusBarHelper;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FarmWorkActivity extends AppCompatActivity {
    /**
     * Kept as a field so the anonymous listeners and callbacks below can reach the activity
     * context without qualifying it.
     */
    public Context context = this;//当前上下文
    public AMap aMap;//地图对象
    public MapView mapView = null;//地图视图
    public TextView areaView;//面积
    public TextView distanceView;
    public TextView timerView;//时间
    public TextView angleView;//移动角度
    public TextView priceView;//单价
    public TextView hourAreaView;//每小时面积
    public TextView speedView;//移动速度
    public TextView widthView;//宽度
    public TextView startButton;//开始按钮
    public ImageView modeImage;
    public TextView loadingView;//加载信息
    public TextView satelliteCountView;//卫星数

    /**
     * Starts true and turns false when the receiver first sees enough satellites. It turns true
     * again only in the stop branch of toggleWork. The back key, the back button and the width
     * dialog's OK all refuse to leave while it is false.
     */
    public boolean canLeave = true;//是否可以离开
    /**
     * Holds 1, 2 or 3. It changes in memory as mode items are tapped, and is written to MMKV as a
     * string only when the width dialog is confirmed.
     */
    public int operationType = 2;//当前选择作业方式
    /**
     * The repeating clock created by startTimer. It is cancelled when a run ends or the screen is
     * left; the one-shot delay timer in the receiver is a separate local.
     */
    public Timer timer;

    /**
     * Cleared when a run ends.
     */
    public List<LatLng> latLngList = new ArrayList<LatLng>();
    public TileOverlay tileOverlay;
    public String apiToken;
    public MMKV mmkv;
    /**
     * Taken from the launching intent. showConfirmDialog treats an empty value as a price of zero
     * when it computes income.
     */
    public String price;
    public String itemName;
    public String contactPhone;
    public String dealMode;
    public String remarks;
    /**
     * Total seconds parsed back from the clock text on each tick. It is the divisor for the
     * per-hour area, and the receiver checks it for zero first.
     */
    public int elapsedSeconds;
    /**
     * Last currentWorkNum received from the service broadcast.
     */
    public int workNum;
    /**
     * Final area of the last finished run (the larger of track and distance area). It is read by
     * showConfirmDialog.
     */
    public int workArea;
    /**
     * Two-decimal pattern "0.00". Besides display, the width check compares against its "0.00"
     * output to reject values that round to zero.
     */
    public DecimalFormat decimalFormat;
    public MeasureUtils timeHelper;
    public String operationTypeKey = "";
    public String priceText = "0";
    public String widthText = "";
    /**
     * Seconds added to every clock reading. At 0 the clock starts from 00 each run.
     */
    public long baseSeconds = 0L;
    /**
     * Broadcast action the receiver registers for; the net service's progress updates must carry
     * it.
     */
    public String bundleAction = "cn.welbero.measure.work.BUNDLE_ACTION";
    public BroadcastReceiver receiver;
    /**
     * Action set on the intent that starts FarmWorkNetIntentService.
     */
    public String serviceAction = "cn.welbero.measurement.service.action.WORK.NET";
    /**
     * MMKV key whose value "1" or "2" tells the net service whether to keep running.
     */
    public String stopKey = "net_work_stop";
    public Activity activity = this;



    /**
     * When the GPS provider is off, shows a toast and opens the system location settings with
     * request code 200. When it is on, the permission check runs and its result is not used.
     */
    public final void checkGpsEnabled() {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

        if (!gpsEnabled) {
            // GPS未开启
            Toast.makeText(context, "系统检测到未开启GPS定位服务", Toast.LENGTH_SHORT).show();
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            startActivityForResult(intent, 200);
        } else {
            // GPS已开启
            ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION);
        }
    }

    /**
     * 显示宽幅设置对话框
     */
    public void showWidthDialog() {

        // Opens the width and mode dialog at the top of the screen. Each open re-reads the stored
        // mode, so the highlighted item always reflects the last confirmed choice rather than taps
        // that were never confirmed.
        DialogHelper dialogHelper = new DialogHelper(this);
        View view = dialogHelper.showMessageDialog(R.layout.dailog_work, R.style.Dialog, Gravity.TOP, R.string.work_width_title, true);

        operationTypeKey = mmkv.decodeString("farm_work_zuoyefangshi","");
        EditText dialog_code = (EditText) view.findViewById(R.id.dailog_et);
        dialog_code.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        // Pre-fills only a meaningful width. "", "0" and "0.0" leave the field empty so the hint
        // shows.
        if (!widthView.getText().toString().equals("") && !widthView.getText().toString().equals("0.0")
                && !widthView.getText().toString().equals("0")){
            dialog_code.setText(widthView.getText().toString());
        }else {
            dialog_code.setText(null);
        }

        dialog_code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only warns: a value above 8 shows a toast but stays in the field. Text that does
                // not parse, such as a lone ".", returns without a message.
                if(!s.toString().trim().equals("")) {
                    double value;
                    try {
                        value = Double.valueOf(s.toString().trim());
                    } catch (NumberFormatException e) {
                        return;
                    }
                    if(value <= 8) {

                    }else {
                        Toast.makeText(FarmWorkActivity.this, "宽幅不能超过8米", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        ConstraintLayout id_dailog_cancel = (ConstraintLayout) view.findViewById(R.id.id_dailog_cancel);
        ConstraintLayout dailog_ok = (ConstraintLayout) view.findViewById(R.id.dailog_ok);
        TextView dailog_clear = (TextView) view.findViewById(R.id.dailog_clear);
        TextView dailog_yes = (TextView) view.findViewById(R.id.dailog_tv2);

        LinearLayout item1 = view.findViewById(R.id.btn1);
        ImageView icon1 = view.findViewById(R.id.btn1_icon);
        TextView text1 = view.findViewById(R.id.btn1_txt);
        // All three mode items start in the grey unselected look, and the block below then
        // highlights the stored one.
        item1.setBackgroundColor(Color.parseColor("#EEEEEE"));
        text1.setTextColor(Color.parseColor("#5F5F5F"));
        icon1.setImageResource(R.drawable.button_one_no);

        LinearLayout item2 = view.findViewById(R.id.btn2);
        ImageView icon2 = view.findViewById(R.id.btn2_icon);
        TextView text2 = view.findViewById(R.id.btn2_txt);
        text2.setTextColor(Color.parseColor("#5F5F5F"));
        item2.setBackgroundColor(Color.parseColor("#EEEEEE"));
        icon2.setImageResource(R.drawable.button_two_no);

        LinearLayout item3 = view.findViewById(R.id.btn3);
        ImageView icon3 = view.findViewById(R.id.btn3_icon);
        TextView text3 = view.findViewById(R.id.btn3_txt);
        text3.setTextColor(Color.parseColor("#5F5F5F"));
        item3.setBackgroundColor(Color.parseColor("#EEEEEE"));
        icon3.setImageResource(R.drawable.button_three_no);

        // Highlighting and the operationType field follow the stored mode. An empty stored mode
        // selects mode 2, which matches the field's default.
        if (operationTypeKey.equals("1")){
            operationType = 1;
            text1.setTextColor(Color.parseColor("#D73435"));
            item1.setBackgroundColor(Color.parseColor("#1AD73435"));
            icon1.setImageResource(R.drawable.button_one);
        }else if (operationTypeKey.equals("2") || operationTypeKey.equals("")){
            operationType = 2;
            text2.setTextColor(Color.parseColor("#D73435"));
            item2.setBackgroundColor(Color.parseColor("#1AD73435"));
            icon2.setImageResource(R.drawable.button_two);
        }else if (operationTypeKey.equals("3")){
            operationType = 3;
            text3.setTextColor(Color.parseColor("#D73435"));
            item3.setBackgroundColor(Color.parseColor("#1AD73435"));
            icon3.setImageResource(R.drawable.button_three);
        }
        //取消返回
        id_dailog_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogHelper.dismissDialog();
            }
        });

        //确定选择
        dailog_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This OK area resets speedTime, lat and lng and closes the dialog. It does not
                // save the width; saving happens in the dailog_yes handler.
                if (canLeave) {
                    mmkv.encode("speedTime","0");
                    mmkv.encode("lat","0");
                    mmkv.encode("lng","0");
                    dialogHelper.dismissDialog();
                } else if(!canLeave){
                    Toast.makeText(FarmWorkActivity.this,"请先结束才能退出",Toast.LENGTH_LONG).show();
                }
            }
        });

        //清除数据
        dailog_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing empties the field and moves the highlight back to mode 2. Nothing in
                // MMKV changes until the dialog is confirmed.
                dialog_code.setText(null);
                operationType = 2;
                text1.setTextColor(Color.parseColor("#5F5F5F"));
                item1.setBackgroundColor(Color.parseColor("#EEEEEE"));
                icon1.setImageResource(R.drawable.button_one_no);
                text2.setTextColor(Color.parseColor("#D73435"));
                item2.setBackgroundColor(Color.parseColor("#1AD73435"));
                icon2.setImageResource(R.drawable.button_two);
                text3.setTextColor(Color.parseColor("#5F5F5F"));
                item3.setBackgroundColor(Color.parseColor("#EEEEEE"));
                icon3.setImageResource(R.drawable.button_three_no);
            }
        });

        //计算结果
        dailog_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A value that does not parse falls back to 0, which the checks below then reject.
                double result_dailog = 0;
                if (!dialog_code.getText().toString().equals("")) {
                    try {
                        result_dailog = Double.valueOf(dialog_code.getText().toString());
                    } catch (NumberFormatException e) {
                        result_dailog = 0;
                    }
                }
                //入参宽度不可以为0、小于0
                if (!dialog_code.getText().toString().equals("") && !dialog_code.getText().toString().equals("0")
                        && !decimalFormat.format(result_dailog).equals("0.00")) {

                    //当宽度小于0、超过8，不可以确定
                    if (result_dailog > 0 && result_dailog <= 8) {

                        // Updates the mode icon on the main screen to match the confirmed mode.
                        if (operationType == 1) {
                            modeImage.setImageResource(R.drawable.button_one);
                        } else if (operationType == 2) {
                            modeImage.setImageResource(R.drawable.button_two);
                        } else if (operationType == 3) {
                            modeImage.setImageResource(R.drawable.button_three);
                        }

                        // The raw text is stored as typed, for example "3.456". It is later parsed
                        // with Double.valueOf in toggleWork and with Float.parseFloat in onCreate.
                        mmkv.encode("farm_work_kuandu", dialog_code.getText().toString());
                        mmkv.encode("farm_work_zuoyefangshi", operationType+"");

                        // This parse cannot fail here. Text that failed Double.valueOf became 0,
                        // and 0 cannot pass the range check above.
                        float data_result = Float.parseFloat(dialog_code.getText().toString());

                        // Display is rounded to two places, for example 3.456 becomes "3.46",
                        // while MMKV keeps the unrounded text.
                        widthView.setText(decimalFormat.format(data_result));

                        dialogHelper.dismissDialog();

                    } else {
                        Toast.makeText(FarmWorkActivity.this, "宽幅不能超过8米", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(FarmWorkActivity.this,"宽幅不能为空",Toast.LENGTH_LONG).show();
                }
            }

        });

        item1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mode taps only change the in-memory operationType and the highlight. Closing
                // without confirming leaves the stored mode as it was.
                operationType = 1;
                text1.setTextColor(Color.parseColor("#D73435"));
                item1.setBackgroundColor(Color.parseColor("#1AD73435"));
                icon1.setImageResource(R.drawable.button_one);
                text2.setTextColor(Color.parseColor("#5F5F5F"));
                item2.setBackgroundColor(Color.parseColor("#EEEEEE"));
                icon2.setImageResource(R.drawable.button_two_no);
                text3.setTextColor(Color.parseColor("#5F5F5F"));
                item3.setBackgroundColor(Color.parseColor("#EEEEEE"));
                icon3.setImageResource(R.drawable.button_three_no);
            }
        });

        item2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                operationType = 2;
                text1.setTextColor(Color.parseColor("#5F5F5F"));
                item1.setBackgroundColor(Color.parseColor("#EEEEEE"));
                icon1.setImageResource(R.drawable.button_one_no);
                text2.setTextColor(Color.parseColor("#D73435"));
                item2.setBackgroundColor(Color.parseColor("#1AD73435"));
                icon2.setImageResource(R.drawable.button_two);
                text3.setTextColor(Color.parseColor("#5F5F5F"));
                item3.setBackgroundColor(Color.parseColor("#EEEEEE"));
                icon3.setImageResource(R.drawable.button_three_no);
            }
        });

        item3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                operationType = 3;
                text1.setTextColor(Color.parseColor("#5F5F5F"));
                item1.setBackgroundColor(Color.parseColor("#EEEEEE"));
                icon1.setImageResource(R.drawable.button_one_no);
                text2.setTextColor(Color.parseColor("#5F5F5F"));
                item2.setBackgroundColor(Color.parseColor("#EEEEEE"));
                icon2.setImageResource(R.drawable.button_two_no);
                text3.setTextColor(Color.parseColor("#D73435"));
                item3.setBackgroundColor(Color.parseColor("#1AD73435"));
                icon3.setImageResource(R.drawable.button_three);
            }
        });
    }

    /**
     * 显示确认
     */
    public void showConfirmDialog(String id) {
        // Shows the deal form pre-filled from the intent extras and the finished run. id is the
        // record id returned by the operation upload.
        DialogHelper dialog = new DialogHelper(this);
        View view = dialog.showMessageDialog(R.layout.dialog_deal, R.style.Dialog, Gravity.CENTER, R.string.farm_work_dialog_title, false);

        EditText name = view.findViewById(R.id.dialog_deal_name);
        name.setText(itemName);
        EditText mobile = view.findViewById(R.id.dialog_deal_mobile);
        mobile.setText(contactPhone);
        EditText priceIt = view.findViewById(R.id.dialog_deal_price);
        priceIt.setText(price);
        EditText area = view.findViewById(R.id.dialog_deal_area);
        // Area shown is workArea scaled by 0.0015, the same factor the stop log uses for its 亩
        // figures. For example 10000 gives 15.00.
        area.setText(decimalFormat.format(workArea * 0.0015));
        EditText remarksIt = view.findViewById(R.id.dialog_deal_remarks);
        remarksIt.setText(remarks);
        // Income is area times price. For example workArea 10000 with price "20" gives 15 × 20 =
        // 300.00.
        double income_double = workArea * 0.0015 * (price.equals("") ? 0 : Double.valueOf(price));
        EditText income = view.findViewById(R.id.dialog_deal_income);
        income.setText(decimalFormat.format(income_double));

        TextView yes = view.findViewById(R.id.dialog_deal_yes);

        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only price, area and income must be non-empty; name, mobile and remarks may be
                // blank. The submitted values are the edited field contents, not the original
                // extras.
                if (priceIt.getText().toString().trim().equals("")) {
                    Toast.makeText(context,"价格不能为空",Toast.LENGTH_SHORT).show();
                } else if (area.getText().toString().trim().equals("")) {
                    Toast.makeText(context,"面积不能为空",Toast.LENGTH_SHORT).show();
                } else if (income.getText().toString().trim().equals("")) {
                    Toast.makeText(context,"实际收入不能为空",Toast.LENGTH_SHORT).show();
                } else {
                    submitDeal(priceIt.getText().toString().trim(),name.getText().toString().trim(),mobile.getText().toString().trim(),income.getText().toString().trim(),id,dialog,remarksIt.getText().toString().trim());
                }
            }
        });
    }

    /////////////开始、结束//////////////////////////////////////////////////
    public void toggleWork() {
        // One timestamp serves as the run's start or end time, the log time and the upload time.
        long currentTimeMillis = System.currentTimeMillis();
        // 记录此时的时间戳
        SimpleDateFormat simpleDateformat = new SimpleDateFormat("yyyy-MM-dd");
        Date date = new Date(currentTimeMillis);
        // The yyyy-MM-dd string suffixes the per-day MMKV keys workState, workNum and workHour, so
        // daily totals start from zero on a new date.
        String strtoday = simpleDateformat.format(date);

        // The button label decides the branch: the start label begins a run, and anything else
        // ends it.
        if (startButton.getText().toString().equals("开始")) {

            // A width of "0", "0.0" or a single space counts as unset. A prompt offers to open the
            // width dialog instead of starting.
            if (widthView.getText().toString().equals("0") || widthView.getText().toString().equals("0.0")
                    || widthView.getText().toString().equals(" ")) {
                // 创建提示对话框
                DialogHelper dialog = new DialogHelper(this);
                View view = dialog.showMessageDialog(R.layout.nosetwidth, R.style.Dialog, Gravity.CENTER, R.string.farm_work_dialog_title, false);

                // 点击取消

                ConstraintLayout nosetwidth_cancel = (ConstraintLayout) view.findViewById(R.id.nosetwidth_cancel);
                nosetwidth_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismissDialog();
                    }
                });

                TextView nosetwidth_ok = (TextView) view.findViewById(R.id.nosetwidth_tv2);
                // 点击去设置
                nosetwidth_ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismissDialog();
                        // 打开宽幅设置
                        showWidthDialog();
                    }
                });
            } else {
                // The loading text stays visible until the receiver sees enough satellites; the
                // label flips at once so the next tap ends the run.
                loadingView.setVisibility(View.VISIBLE);
                loadingView.setText("正在加载数据,请等待");
                startButton.setText("结束");

                //记录作业开始时间点、作业服务开启状态
                mmkv.encode("start_time",""+currentTimeMillis);
                mmkv.encode("end_time","0");
                // workState for today is 2 while a run is active and 1 after it ends.
                mmkv.encode("workState" + strtoday, 2);
                // CleanArea and workDistance are zeroed so this run's distance, read back at stop
                // as a float, starts from nothing.
                mmkv.encode("CleanArea",0);
                mmkv.encode("workDistance",0);
                mmkv.encode("lat","0");
                mmkv.encode("lng","0");
                // Emptying farm_work_net_area means the stop calculation sees only this run's
                // points. A failed delete is ignored so the run still starts.
                FarmWorkNetAreaDbHelper farmWorkAreaDbHelper = new FarmWorkNetAreaDbHelper(context, "DataFarmWorkNetArea.db3", null, 1);
                SQLiteDatabase db = farmWorkAreaDbHelper.getReadableDatabase();
                try {
                    db.execSQL("DELETE FROM farm_work_net_area");
                } catch (Exception e) {

                }
                farmWorkAreaDbHelper.close();

                // startBleService only writes a flag into MMKV: the net service polls while
                // stopKey holds "1" and ends when it holds "2".
                MeasureUtils.insertLog(context,"0",""+currentTimeMillis,"开始计算面积");
                startBleService();
            }
        } else {
            // Stop branch. The clock stops, leaving becomes allowed again, and the button is
            // disabled so the stop work and upload cannot be triggered a second time.
            if (null != timer) {
                timer.cancel();
            }
            canLeave = true;
            startButton.setEnabled(false);
            mmkv.encode("end_time",""+currentTimeMillis);
            mmkv.encode("workState" + strtoday, 1);

            latLngList.clear();

            MeasureUtils.insertLog(context,"0",""+currentTimeMillis,"停止计算面积");
            stopBleService();

            // 创建AirborneAreaCalculator实例
            AirborneAreaCalculator calculator2 = new AirborneAreaCalculator("farm_work_net_area");

            // The width defaults to 1 when none was ever confirmed.
            double kuandu = Double.valueOf(mmkv.decodeString("farm_work_kuandu", "1"));

            String zuoyefangshi = mmkv.decodeString("farm_work_zuoyefangshi", "");

            // With an empty or unknown mode, both rates stay at 1.
            double coverageRate = 1;

            double distanceRate = 1;

            // Modes 1 and 3 use distanceRate 0.9 and mode 2 uses 0.95. For all three, coverageRate
            // is 1.2 up to a width of 2, 1.15 for widths above 2 and below 4, and 1.1 from 4 up.
            // For example mode "2" with width 3 gives 1.15 and 0.95.
            if (zuoyefangshi.equals("1")){
                coverageRate = 1.2;
                distanceRate = 0.9;
                if (kuandu >= 4){
                    coverageRate = 1.1;
                    distanceRate = 0.9;
                }else if (kuandu > 2 && kuandu <4){
                    coverageRate = 1.15;
                    distanceRate = 0.9;
                }
            }
            if (zuoyefangshi.equals("2")){
                coverageRate = 1.2;
                distanceRate = 0.95;
                if (kuandu >= 4){
                    coverageRate = 1.1;
                    distanceRate = 0.95;
                }else if (kuandu > 2 && kuandu <4){
                    coverageRate = 1.15;
                    distanceRate = 0.95;
                }
            }

            if (zuoyefangshi.equals("3")){
                coverageRate = 1.2;
                distanceRate = 0.9;
                if (kuandu >= 4){
                    coverageRate = 1.1;
                    distanceRate = 0.9;
                }else if (kuandu > 2 && kuandu <4){
                    coverageRate = 1.15;
                    distanceRate = 0.9;
                }
            }

            if (kuandu < 0){
                kuandu = 1;
            }

            // 覆盖面积计算所用的宽幅
            double workWidth = kuandu * coverageRate;

            // 调用calculateWorkNum方法计算面积
            int resultArea2 = calculator2.calculateWorkNum(this.context, "stop", workWidth, 1);

            if (zuoyefangshi.equals("1")){
                resultArea2 = (int) (resultArea2 / 1.0);
            }

            // Today's running total is the stored day count plus this run's track area. It is
            // taken before the comparison with the distance area below.
            int allcleanArea = mmkv.decodeInt("workNum" + strtoday, 0) + resultArea2;

            float distanceResultArea2;

            distanceResultArea2 = mmkv.decodeFloat("workDistance", 0);

            // Distance area is distance × width × distanceRate, truncated to int. For example 1000
            // × 3 × 0.95 = 2850.
            int distanceArea = (int) (distanceResultArea2 * kuandu * distanceRate);



            TriangleAreaCalculator calculator = new TriangleAreaCalculator();

            // The triangle-based area is only logged and uploaded; it does not take part in
            // choosing the final area.
            double triangleArea = calculator.calculateTriangleArea(this.context, "stop", workWidth, 1,"1");

            MeasureUtils.insertLog(context,"0",""+currentTimeMillis,"机载，计算面积结果：当日："+allcleanArea*0.0015+"亩"+" "+"当前："+resultArea2*0.0015+"亩"+" "+"距离面积："+distanceArea*0.0015+"亩"+" "+"三角面积："+triangleArea*0.0015+"亩 "+" "+"距离："+distanceResultArea2+"米"+" "+"宽幅："+kuandu+"米");

            // The run's area is the larger of track and distance area. For example a track area of
            // 2400 against a distance area of 2850 gives 2850.
            if (resultArea2 < distanceArea) {
                resultArea2 = distanceArea;
            }
            workArea = resultArea2;

            String user_id = mmkv.decodeString("user_id","");
            String lng = mmkv.decodeString("lng","");
            String lat = mmkv.decodeString("lat","");
            String start_time = mmkv.decodeString("start_time","");
            // Today's working milliseconds are the stored value plus this run's span. For example
            // 0 + (now − start) of 1,800,000 ms records 30 minutes.
            long hour_work = mmkv.decodeLong("workHour" + strtoday, 0) + (currentTimeMillis - Long.valueOf(start_time));

            // Rate string sent along in the upload, defaulting to "0".
            String rate = mmkv.decodeString("farm_work_jine","0");

            OperationAreaDbHelper operationAreaDbHelper = new OperationAreaDbHelper(context, "DataOperationArea.db3", null, 1);
            SQLiteDatabase operationDb = operationAreaDbHelper.getReadableDatabase();
            operationAreaDbHelper.close();

            // 将数据上传至服务端接口
            uploadOperation(""+user_id,""+lng,""+lat,""+currentTimeMillis,resultArea2 +","+distanceArea+","+triangleArea,""+allcleanArea,""+hour_work,start_time,""+currentTimeMillis,"15,"+zuoyefangshi + ","+ kuandu+","+rate+","+distanceResultArea2);
            // Counters are reset and day totals saved right after the upload is queued, without
            // waiting for its response.
            mmkv.encode("CleanArea",0);
            mmkv.encode("workDistance",0);
            mmkv.encode("workHour" + strtoday,hour_work);

            mmkv.encode("workNum" + strtoday,allcleanArea);
        }
    }
    ////////////加载地图//////////////////////////////////////////////
    public void initMap(Bundle savedInstanceState) {
        // Both privacy calls are made before the MapView is created or used.
        MapsInitializer.updatePrivacyShow(context, true, true);
        MapsInitializer.updatePrivacyAgree(context, true);

        mapView = (MapView) findViewById(R.id.map);
        // MapView needs each activity lifecycle call forwarded; onResume, onPause,
        // onSaveInstanceState and onDestroy below do the same.
        mapView.onCreate(savedInstanceState);// 此方法必须重写

        aMap = mapView.getMap();
        //缩放按钮
        aMap.getUiSettings().setZoomControlsEnabled(false);
        //指南针
        aMap.getUiSettings().setCompassEnabled(true);

        TextView error_code = (TextView) findViewById(cn.welbero.liangdibao.R.id.error_code);
        // Shows the satellite imagery approval text that the map object returns.
        error_code.setText(aMap.getSatelliteImageApprovalNumber());

        // The location layer is enabled before the saved position is checked, so location
        // callbacks can arrive either way.
        setupLocation();

        String lat = mmkv.decodeString("user_lat","");
        String lng = mmkv.decodeString("user_lng","");
        // With no usable saved position, the screen waits for the first location callback.
        // Otherwise it centres on the saved user_lat and user_lng at once.
        if (lat.equals("") || lng.equals("") || lat.equals("0.0") || lng.equals("0.0")){
            aMap.setOnMyLocationChangeListener(locationChangeListener);
        }else {
            LatLng latLng = new LatLng(Double.valueOf(lat),Double.valueOf(lng));
            TileOverlayHelper.refreshTileOverlay(context,tileOverlay,aMap,latLng.latitude,latLng.longitude);
            // A bounds built from a single point centres the camera on it, with 100 pixels of
            // padding.
            LatLngBounds.Builder builder2 = LatLngBounds.builder();// 生成地图可视区域
            builder2.include(latLng);// 把中心点放入
            LatLngBounds bounds2 = builder2.build();// 生成地图可视区域
            // 移动地图，LatLngBounds与地图边缘100像素的填充区域
            aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds2, 100));
        }
    }
    /**
     * On each location update, reverse-geocodes the city into "address", saves the coordinates as
     * user_lat and user_lng, refreshes the tile overlay and recentres the camera. It stays
     * registered, so every later update moves the camera again.
     */
    public AMap.OnMyLocationChangeListener locationChangeListener = new AMap.OnMyLocationChangeListener() {
        @Override
        public void onMyLocationChange(Location location) {
            if (location != null) {
                double lat = location.getLatitude();// 获取当前定位地的纬度
                double lng = location.getLongitude(); // 获取当前定位地的经度
                // 使用逆地理编码将经纬度转换为地址
                ServiceSettings.updatePrivacyShow(context,true,true);
                ServiceSettings.updatePrivacyAgree(context, true);
                try {
                    GeocodeSearch geocodeSearch = new GeocodeSearch(getApplicationContext());
                    // Looks up the address within 200 metres of the point, using the map's own
                    // coordinate type.
                    RegeocodeQuery query = new RegeocodeQuery(new LatLonPoint(lat, lng), 200,
                            GeocodeSearch.AMAP);
                    geocodeSearch.getFromLocationAsyn(query);
                    geocodeSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
                        @Override
                        public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {
                            // Only a success code stores the city; failures leave the previous
                            // "address" untouched.
                            if (i == AMapException.CODE_AMAP_SUCCESS){
                                RegeocodeAddress regeocodeAddress = regeocodeResult.getRegeocodeAddress();
                                String city = regeocodeAddress.getCity();
                                //保存城市数据
                                mmkv.encode("address", city);
                            }
                        }

                        @Override
                        public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

                        }
                    });
                } catch (AMapException e) {
                    e.printStackTrace();
                }
                //记录当前精度经纬度
                mmkv.encode("user_lat", String.valueOf(lat));
                mmkv.encode("user_lng", String.valueOf(lng));
                LatLng latLng = new LatLng(Double.valueOf(lat), Double.valueOf(lng));

                TileOverlayHelper.refreshTileOverlay(context,tileOverlay,aMap,latLng.latitude,latLng.longitude);
                // 生成地图可视区域
                LatLngBounds.Builder builder2 = LatLngBounds.builder();
                builder2.include(latLng);// 把中心点放入
                LatLngBounds bounds2 = builder2.build();// 生成地图可视区域
                // 移动地图，LatLngBounds与地图边缘100像素的填充区域
                aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds2, 100));
            }
        }

    };
    /**
     * 设置地图定位
     */
    public final void setupLocation() {
        aMap.getUiSettings().setMyLocationButtonEnabled(true);// 设置默认定位按钮是否显示
        MyLocationStyle myLocationStyle = new MyLocationStyle();// 自定义系统定位蓝点
        // showMyLocation(false) hides the location marker while the location layer stays enabled,
        // so the change listener still fires.
        myLocationStyle.myLocationType(1);
        myLocationStyle.showMyLocation(false);
        aMap.setMyLocationStyle(myLocationStyle);// 设置自定义定位蓝点
        aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位
    }

    ////////////////////////////////////  交易 /////////////////////////////////////
    //网络交易
    public void submitDeal(String price,String name,String mobile,String actualIncome,String measureId,DialogHelper dialog,String remarks) {
        // The token is read from MMKV at submit time, not from the apiToken field.
        String token = mmkv.decodeString("api_token","");
        FarmApi api = RetrofitFactory.createRetrofit("https://measure.example",false).create(FarmApi.class);
        // 创建call对象
        Call<ApiSetDeal> call = api.setDeal(token,price,name,mobile,actualIncome,measureId,dealMode,remarks);
        // 添加回调并等待相应
        call.enqueue(new Callback<ApiSetDeal>() {
            @Override
            public void onResponse(Call<ApiSetDeal> call, Response<ApiSetDeal> response) {
                // 网络请求成功
                ApiSetDeal data = response.body();
                // Only code 1 opens the deal list, closes the dialog and finishes this screen.
                // Other codes and failures leave the dialog open without a message.
                if (data != null && data.getCode() == 1){
                    Intent intent = new Intent(context,DealListActivity.class);
                    startActivity(intent);
                    dialog.dismissDialog();
                    finish();
                }
            }
            @Override
            public void onFailure(Call<ApiSetDeal> call, Throwable t) {
                // 网络请求失败

            }
        });
    }
    //网络请求提交作业数据
    public void uploadOperation(String userId,String lng,String lat ,String time,String area,String numArea,String hourArea,String startTime ,String endTime,String otherArea){
        // Uses apiToken, which was read once in onCreate.
        FarmApi api = RetrofitFactory.createRetrofit("https://measure.example",false).create(FarmApi.class);
        // 创建call对象
        Call<ApiSetOperationArea> call = api.setOperationArea(apiToken,userId,lng,lat,time,area,numArea,hourArea,startTime,endTime,otherArea);
        // 添加回调并等待相应
        call.enqueue(new Callback<ApiSetOperationArea>() {
            @Override
            public void onResponse(Call<ApiSetOperationArea> call, Response<ApiSetOperationArea> response) {
                // 网络请求成功
                ApiSetOperationArea data = response.body();
                // On code 1 the returned record id feeds the deal dialog; any other code shows
                // nothing.
                if (data != null && data.getCode() == 1){
                    showConfirmDialog(response.body().getData().getId());
                }
            }

            @Override
            public void onFailure(Call<ApiSetOperationArea> call, Throwable t) {
                // 网络请求失败
                Toast.makeText(context,"网络请求失败，作业数据未上传",Toast.LENGTH_LONG).show();
            }
        });
    }
    //////////////////////////////////////////固定内容区///////////////////////////////////////////
    /**
     * 开始记时
     *
     */
    public void startTimer() {
        // Elapsed time comes from the wall clock since startTime rather than from counting ticks,
        // so a late tick does not make the display drift.
        long startTime = System.currentTimeMillis();
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                long currentTime = System.currentTimeMillis();
                long elapsedTime = (currentTime - startTime) / 1000 + baseSeconds;
                // timeText is written on the timer thread and read inside the UI runnable that
                // follows.
                timeText = timeHelper.formatDuration(elapsedTime);

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        timerView.setText(timeText);
                        // Parsing assumes the formatter returns three colon-separated parts. For
                        // example "01:02:05" gives 3600 + 120 + 5 = 3725 seconds.
                        String[] timeArr = timeText.split(":");
                        // 转换为秒数
                        elapsedSeconds = (Integer.valueOf(timeArr[0])*60*60) + (Integer.valueOf(timeArr[1])*60) + Integer.valueOf(timeArr[2]);
                    }
                });
            }
        }, 0, 1000);
    }
    /**
     * Called once from onCreate, so the service is running from the moment this screen opens. The
     * flag is set to "1" before the start so the service sees it at launch.
     */
    public final void startNetService() {
        mmkv.encode(stopKey, "1");
        Intent intent = new Intent(context, FarmWorkNetIntentService.class);
        intent.setAction(serviceAction);
        // From Android O on, the service is started as a foreground service; older versions use a
        // plain start.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            context.startForegroundService(intent);

        else {
            context.startService(intent);
        }
    }
    /**
     * 开启服务
     */
    public final void startBleService() {
        mmkv.encode(stopKey,"1");
    }
    /**
     * 停止服务
     */
    public final void stopBleService() {
        // Called when a run ends and when the screen is left, so the service does not keep running
        // after this screen is gone.
        mmkv.encode(stopKey,"2");
    }
    /**
     * True until the first broadcast with enough satellites. It is never set back to true, so the
     * wait happens once per screen.
     */
    public boolean waitingForFix = true;
    /**
     * The check is strictly greater, so at least 5 satellites are needed.
     */
    public int minSatellites = 4;
    public String timeText = "";
    @Override
    public void onBackPressed() {

        // Leaving stops the clock and sets the stop flag before the normal back handling runs.
        if (canLeave) {
            // 已结束，直接退出
            if (null != timer){
                timer.cancel();
            }
            stopBleService();
            super.onBackPressed();
        } else if (!canLeave) {
            Toast.makeText(FarmWorkActivity.this,"请先结束才能退出",Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The views below must exist before any findViewById call, so the layout is set first.
        setContentView(R.layout.activity_main3);
        new StatusBarHelper(activity).setNavigationBarColor2("#ffffff");

        // 创建DecimalFormat对象，指定数字的小数格式为0.00
        decimalFormat = new DecimalFormat("0.00");
        timeHelper = new MeasureUtils();
        //接收数据
        Intent intent = getIntent();

        price = intent.getStringExtra("price");
        itemName = intent.getStringExtra("name");
        contactPhone = intent.getStringExtra("mobile");
        dealMode = intent.getStringExtra("mode");
        remarks = intent.getStringExtra("remarks");

        loadingView = (TextView) findViewById(R.id.loadingView);
        modeImage = (ImageView) findViewById(R.id.image);
        // mmkv must exist before initMap and startNetService, which both use it.
        mmkv = MMKV.mmkvWithID("measurement");
        apiToken = mmkv.decodeString("api_token","");
        angleView = (TextView) findViewById(R.id.angleTextView);
        checkGpsEnabled();
        initMap(savedInstanceState);
        startNetService();
        satelliteCountView = findViewById(R.id.satelliteCountView);
        //初始化页面元素
        ConstraintLayout cl_header = findViewById(R.id.cl_header);
        // A missing "price" extra would be null here and in showConfirmDialog.
        priceText = price;
        priceView = (TextView) findViewById(R.id.priceView);
        if (!priceText.equals("") && !priceText.equals("0")){
            priceView.setText(priceText);
        }else {
            priceView.setText("0");
        }
        TextView infoView = (TextView) findViewById(R.id.info_view);
         hourAreaView = (TextView) findViewById(R.id.hourAreaView);
         speedView = (TextView) findViewById(R.id.speedView);
         distanceView = (TextView) findViewById(R.id.distanceView);

        widthView = (TextView) findViewById(R.id.widthView);

        // The width defaults to "0" when none is stored. A stored value is parsed and shown to two
        // places, for example "3.456" shows as "3.46".
        widthText = mmkv.decodeString("farm_work_kuandu", "0");
        if (!widthText.equals("0") && !widthText.equals(" ") && !widthText.equals("") ){
            float data = Float.parseFloat(widthText);
            widthView.setText(decimalFormat.format(data));
        }else {
            widthView.setText("0");
        }

        // An empty stored mode shows the mode 2 icon, matching operationType's default.
        String zuoyefangshi = mmkv.decodeString("farm_work_zuoyefangshi", "");
        if (zuoyefangshi.equals("1")){
            modeImage.setImageResource(R.drawable.button_one);
        }else if (zuoyefangshi.equals("2") || zuoyefangshi.equals("")){
            modeImage.setImageResource(R.drawable.button_two);
        }else if (zuoyefangshi.equals("3")){
            modeImage.setImageResource(R.drawable.button_three);
        }
        areaView = (TextView) findViewById(R.id.areaView);

        timerView = (TextView) findViewById(R.id.chronometer);

        // 返回
        ConstraintLayout back = (ConstraintLayout) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same rules as the back key, plus clearing speedTime, lat and lng.
                if (canLeave) {
                    mmkv.encode("speedTime", "0");
                    mmkv.encode("lat","0");
                    mmkv.encode("lng","0");
                    if (null != timer) {
                        timer.cancel();
                    }

                    stopBleService();
                    finish();
                } else if (!canLeave) {
                    Toast.makeText(FarmWorkActivity.this,"请先结束才能退出",Toast.LENGTH_LONG).show();
                }
            }
        });
        //开始按钮
        startButton = (TextView) findViewById(R.id.startButton);
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleWork();
            }
        });
        ConstraintLayout set = (ConstraintLayout) findViewById(R.id.set);
        set.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showWidthDialog();
            }
        });

        // Handles two phases. Before enough satellites, it only waits for a large enough count.
        // After that, every broadcast updates the live figures.
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // 获取卫星数
                int satellites = intent.getIntExtra("satellites",0);
                if (waitingForFix) {
                    // The first broadcast with more than minSatellites changes the loading text to
                    // the start label and ends the waiting phase for this screen.
                    if (satellites > minSatellites) {
                        loadingView.setText("开始");
                        loadingView.setTextSize(50);
                        waitingForFix = false;
                        // From the first fix until the run ends, leaving the screen is refused.
                        if (canLeave) {
                            canLeave = false;
                        }
                        // The satellite count view is set only at this moment; later broadcasts do
                        // not refresh it.
                        satelliteCountView.setText("" + satellites);
                        // 延迟1秒后开始计时
                        TimerTask task = new TimerTask() {
                            @Override
                            public void run() {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        loadingView.setVisibility(View.GONE);
                                        startTimer();
                                    }
                                });
                            }
                        };
                        // A separate one-shot timer delays the clock start by one second.
                        // startTimer runs on the UI thread because it is called from the runnable
                        // above.
                        Timer timer = new Timer();
                        timer.schedule(task, 1000);


                    }
                } else {
                    // Hides the loading view on every update after the wait, in case it was still
                    // showing.
                    loadingView.setVisibility(View.GONE);

                    String currentWorkingStatus = intent.getStringExtra("currentWorkingStatus");
                    if (currentWorkingStatus != null){
                        if (!currentWorkingStatus.equals("2")) {
                            if (currentWorkingStatus.equals("1")) {

                            }
                        }
                    }

                    String data_angle = intent.getStringExtra("angle");
                    angleView.setText(data_angle);

                    int currentWorkNum = intent.getIntExtra("currentWorkNum",0);
                    int standardWorkNum = intent.getIntExtra("standardWorkNum",0);
                    float workDistance = intent.getFloatExtra("workDistance",0);
                    double currentWorkArea = currentWorkNum * 0.0015;
                    // Area, distance and speed are updated only when positive, so an empty update
                    // does not wipe the last shown value.
                    if (currentWorkNum > 0){
                        areaView.setText(""+decimalFormat.format(currentWorkArea));
                    }
                    if (workDistance > 0){
                        distanceView.setText(""+decimalFormat.format(workDistance));

                    }
                    // Avoids dividing by zero before the clock has ticked. For example 1200 units
                    // over 600 seconds gives 1200 / 600 × 0.0015 × 3600 = 10.80 per hour.
                    if (currentWorkNum == 0 || elapsedSeconds == 0){
                        hourAreaView.setText(""+decimalFormat.format(0.0));
                    }else {
                        double data = (double) currentWorkNum/ (double) elapsedSeconds * 0.0015 * 3600;
                        hourAreaView.setText(""+decimalFormat.format(data));
                    }
                    workNum = currentWorkNum;
                    float speed = intent.getFloatExtra("speed",0);
                    if (speed > 0){
                        // Speed is shown multiplied by 3.6. For example 2.5 shows as 9.00.
                        speedView.setText(""+decimalFormat.format(speed * 3.6));
                    }
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(bundleAction);

        // RECEIVER_NOT_EXPORTED limits this receiver to broadcasts sent from within the app.
        context.registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        ActivityReporter.reportActivity(activity);
    }

    /**
     * 方法必须重写
     */
    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    /**
     * 方法必须重写
     */
    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    /**
     * 方法必须重写
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    /**
     * 方法必须重写
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        // Unregistering here pairs with the registration in onCreate, so the receiver does not
        // outlive the activity.
        unregisterReceiver(receiver);
    }
}
