/*
 * Runs one measuring session on a single screen. The start button goes through checkAndStart and
 * startIfPermitted, and through the permission request when one is needed, into toggleRecording.
 * The first press starts AirLocationNewService. The second press stops it, computes and stores the
 * session area and opens showResultDialog. Between the two presses a broadcast receiver shows
 * satellites, accuracy, area, distance, speed and income, and on the first good fix it hides the
 * mask, locks exit and starts the clock. Settings, the session start time and per-day totals live
 * in the "measurement" MMKV store, which is how restoreRunningState resumes a session after the
 * screen is recreated.
 */
package cn.welbero.liangdibao;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import cn.welbero.liangdibao.service.AirLocationNewService;
import cn.welbero.liangdibao.service.uploadIntentService;
import cn.welbero.liangdibao.util.HuNanJingSai;
import cn.welbero.liangdibao.view.jindutiao.DialProgress;

import com.amap.api.maps.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.luck.picture.lib.permissions.PermissionChecker;
import com.tencent.mmkv.MMKV;

import app.db.AirborneAreaDbHelper;
import app.db.OperationAreaDbHelper;
import app.helper.ActivityReporter;
import app.helper.AirborneAreaCalculator;
import app.helper.ImageLoaderUtil;
import app.helper.MeasureUtils;
import app.ui.DialogHelper;
import app.ui.StatusBarHelper;

import app.permission.PermissionHelper;

import java.io.IOException;
import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

// 机载定位独立版
public class AirborneMobileNewActivity extends AppCompatActivity {
    TextView workAreaView;
    TextView timeView;
    TextView startButton;
    TextView pauseButton;

    /**
     * True while the clock counts; togglePause flips it, and it starts true even before a session,
     * so a pause press with no timer running has to flip it back.
     */
    boolean running = true;
    /**
     * Gate for every way out (close button, back key, settings back button); the receiver clears
     * it on the first fix, and the stop branch of toggleRecording and the result dialog's OK set
     * it again.
     */
    boolean canExit = true;
    /**
     * Work-style choice in the settings dialog, 1, 2 or 3, defaulting to 2; it reaches storage as
     * "airborne_zuoyefangshi" only when OK is pressed.
     */
    int workNum = 2;

    EditText kuandu;

    /**
     * workCount is the elapsed seconds, parsed back from the clock text on every tick of
     * startTimer, and is the divisor for area per hour and speed; num1 keeps the last area count
     * taken from a broadcast.
     */
    int workCount, num1;
    /**
     * Area count shown in the result dialog, set when a session stops: the distance-based count
     * when "airborne_mode" is "2", otherwise the calculator's count.
     */
    int workArea;
    /**
     * Calculator's count at stop, taken before any mode-2 substitution, and shown as the second
     * area in the result dialog.
     */
    int lastWorkNum;
    /**
     * Distance read from MMKV at stop, used by the result dialog for distance and average speed.
     */
    float workDistance;

    /**
     * Two-decimal formatter used for every number shown, e.g. 3.456 becomes "3.46" and 0 becomes
     * "0.00".
     */
    DecimalFormat dF;
    //mmkv
    MMKV mmkv;

    TextView amountView, totalView, areaPerHourView, speedView, distanceView, widthView;
    Context context = this;
    List<LatLng> latLngList = new ArrayList<>();
    String workStyle = "";
    DialProgress progressDial;
    TextView satelliteView;
    TextView accuracyView;

    RelativeLayout permissionRLayout;
    private DialogHelper dialog;      //dialog帮助类
    private BroadcastReceiver mBroadcastReceiver;

    /**
     * Action the receiver is registered for; broadcasts whose action differs from this string are
     * not delivered to it.
     */
    String action = "cn.welbero.measure.air.BUNDLE_ACTION";

    //声明计时器
    private Timer timer = null;
    /**
     * Seconds already counted before a pause; startTimer adds it to the time measured since its
     * own start value.
     */
    long seconds = 0;

    MeasureUtils dataHelper;
    /**
     * 当前播放的铃声
     */
    private MediaPlayer rMediaPlayer;
    /**
     * Count of broadcasts reporting zero satellites, used to play the alert only on every fourth
     * one.
     */
    long bijiao = 0;
    ImageView zhiNengIView;
    /**
     * Mode chosen in the settings dialog, 1 or 2; stored as "airborne_mode", and "2" makes the
     * stop calculation use the distance-based area.
     */
    int modeType = 2;

    /**
     * 为宽幅输入框添加监听，只能输入两位小数
     */
    TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Rewrites the kuandu text on each edit: it strips leading zeros from the whole part,
            // keeps at most two digits after the dot, turns a leading dot into "0.", and warns
            // above 18 without changing the value.
            String temp = editable.toString().trim();
            String text = "";
            //如果不是空的再执行判断
            if (!temp.equals("")) {
                //判断是否已经有小数点了
                int posDot = editable.toString().trim().lastIndexOf('.');
                // Example: "007.456" gives posDot 3 and whole part "007", which becomes "7"; four
                // characters from the dot onward are cut to ".45", so the text becomes "7.45".
                if (posDot != -1) {
                    String nomal = temp.substring(0, posDot);
                    //去掉整数部分开头的0
                    if (!nomal.equals("") && !nomal.equals(".")) {
                        // Integer.valueOf drops leading zeros; an empty whole part (text starting
                        // with a dot) skips this and is handled below.
                        nomal = String.valueOf(Integer.valueOf(nomal));
                    }
                    String houmian = "";
                    // The count includes the dot itself, so 3 means the dot plus two digits, and
                    // anything longer is cut back to that.
                    int houCount = temp.length() - posDot;
                    //小数点后最多保留两位
                    if (houCount >= 3) {
                        houmian = temp.substring(posDot, posDot + 3);
                    } else if (houCount < 3) {
                        houmian = temp.substring(posDot);
                    }
                    // A leading dot gets a zero in front, e.g. ".5" keeps an empty whole part and
                    // becomes "0.5".
                    if (posDot == 0) {
                        houmian = "0" + temp.substring(posDot);
                    }
                    text = nomal + houmian;
                } else {
                    // A whole number without a dot only loses its leading zeros, e.g. "05" becomes
                    // "5".
                    text = String.valueOf(Integer.valueOf(temp));
                }
                // The listener is detached while setText runs, because setText fires
                // afterTextChanged again and would otherwise re-enter this method for its own
                // change.
                kuandu.removeTextChangedListener(watcher);
                kuandu.setText(text);
                kuandu.addTextChangedListener(watcher);
                // setText leaves the cursor at the start, so it is put back at the end of the
                // rewritten text.
                kuandu.setSelection(text.length());

                //前提不是小数点结尾
                String last = text.substring(text.length() - 1);
                // Text ending in a dot, such as "12.", is not range-checked until a digit follows;
                // the toast only warns, and the OK button is what rejects widths above 18.
                if (!last.equals(".")) {
                    if (!(Double.valueOf(text) <= 18)) {
                        Toast.makeText(context, "宽幅不能超过18米", Toast.LENGTH_SHORT).show();

                    }
                }
            }
        }
    };

    /**
     * Request code passed with the system location-settings screen opened by checkGpsEnabled.
     */
    private static final int GPS_REQUEST_CODE = 200;

    private Activity mContext2 = this;

    private TextView permissionText;

    // 检查GPS是否开启
    public final void checkGpsEnabled() {

        // When the GPS provider is off, this shows a toast and opens the system location settings;
        // the call from onCreate does not wait, so the rest of setup continues either way.
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean isGpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

        // 根据GPS的状态进行相应的操作
        if (isGpsEnabled) {
            ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION);
        } else {
            // GPS未打开的操作
            Toast.makeText(context, "系统检测到未开启北斗定位服务", Toast.LENGTH_SHORT).show();

            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            startActivityForResult(intent, GPS_REQUEST_CODE);
        }

    }

    /**
     * Wires the views, loads saved price, width and work style from MMKV, registers the broadcast
     * receiver and then tries to resume a session that was already running.
     */
    @Override
    @SuppressLint("MissingInflatedId")
    public void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_airborne_mobile_new);

        // 设置导航栏颜色
        StatusBarHelper statusBarHelper = new StatusBarHelper(mContext2);
        statusBarHelper.setNavigationBarColor2("#ffffff");

        dataHelper = new MeasureUtils();
        // mmkv
        mmkv = MMKV.mmkvWithID("measurement");
        // This key is reset to 0 every time the screen is created.
        mmkv.encode("air_location_new_service_time", 0);
        mmkv.decodeString("api_token", "");

        //格式化
        dF = new DecimalFormat("0.00");
        zhiNengIView = (ImageView) findViewById(R.id.workModeImg);
        centerLabel = (TextView) findViewById(R.id.maskLabel);

        maskLayout = (RelativeLayout) findViewById(R.id.mask);
        ImageView imgView = (ImageView) findViewById(R.id.imageView1);
        ImageLoaderUtil.loadResourceImage(context, R.drawable.abc_rectangle, imgView);
        // Runs before the views below are looked up, so if GPS is off the settings screen opens
        // over a screen that is still being set up.
        checkGpsEnabled();


        progressDial = (DialProgress) findViewById(R.id.dial);
        satelliteView = (TextView) findViewById(R.id.satelliteNum);
        accuracyView = (TextView) findViewById(R.id.accuracy);

        //读取保存的单价
        amountText = mmkv.decodeString("airborne_jine", "0");
        amountView = (TextView) findViewById(R.id.num);
        totalView = (TextView) findViewById(R.id.totalAmount);
        areaPerHourView = (TextView) findViewById(R.id.areaPerHour);
        speedView = (TextView) findViewById(R.id.speed);
        distanceView = (TextView) findViewById(R.id.distance);
        widthView = (TextView) findViewById(R.id.width);
        // A saved price that is empty or "0" shows as "0", and the income and result calculations
        // treat "0" as no price.
        if (!amountText.equals("") && !amountText.equals("0")) {
            amountView.setText(amountText);
        } else {
            amountView.setText("0");
        }

        widthText = mmkv.decodeString("airborne_kuandu", "0");
        // A saved width is shown with two decimals, e.g. "3.5" becomes "3.50"; toggleRecording
        // treats "0", "0.0", "0.00" and " " in this view as no width set.
        if (!widthText.equals("0") && !widthText.equals(" ") && !widthText.equals("")) {
            float width = Float.parseFloat(widthText);
            widthView.setText(dF.format(width));
        } else {
            widthView.setText("0");
        }
        // An empty saved style gets the same icon as "2", matching the default the settings dialog
        // selects.
        String workMode = mmkv.decodeString("airborne_zuoyefangshi", "");
        if (workMode.equals("1")) {
            zhiNengIView.setImageResource(R.drawable.zhineng_gao);
        } else if (workMode.equals("2") || workMode.equals("")) {
            zhiNengIView.setImageResource(R.drawable.kongzhong_g);
        } else if (workMode.equals("3")) {
            zhiNengIView.setImageResource(R.drawable.shoudong_g);
        }
        workAreaView = (TextView) findViewById(R.id.maskArea);
        timeView = (TextView) findViewById(R.id.disGPS);

        ConstraintLayout backCL = (ConstraintLayout) findViewById(R.id.closeCL);
        backCL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving clears speedTime and the stored coordinates, cancels the clock and stops
                // the location service before going back; while a session is locked only a toast
                // appears.
                if (canExit) {
                    mmkv.encode("speedTime", "0");
                    // 清空坐标
                    mmkv.encode("lat", "0");
                    mmkv.encode("lng", "0");
                    // 如果定时器存在，先关闭它
                    if (timer != null) {
                        timer.cancel();
                    }
                    // 关闭服务
                    stopTrackingService();

                    exitToPrevious();
                } else if (!canExit) {
                    Toast.makeText(AirborneMobileNewActivity.this, "请先结束才能退出", Toast.LENGTH_LONG).show();
                }
            }
        });

        startButton = (TextView) findViewById(R.id.startButton);

        // 开始按钮绑定事件监听器
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkAndStart();
            }
        });

        pauseButton = (TextView) findViewById(R.id.pauseButton);

        pauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePause();
            }
        });


        ConstraintLayout settingCl = (ConstraintLayout) findViewById(R.id.settingCl);

        settingCl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showWorkModeDialog();
            }
        });

        // Receives the location service's updates. The first broadcast with enough satellites
        // starts the session clock; every other broadcast refreshes satellites, area, distance,
        // income, area per hour and speed.
        mBroadcastReceiver = new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                //卫星数量
                int satelliteNum = intent.getIntExtra("satellites", 0);

                // Accuracy arrives as a float extra and is widened to double only so dF can format
                // it.
                double currentAccuracy = Double.valueOf(intent.getFloatExtra("currentAccuracy", 0));

                //设置卫星精度
                accuracyView.setText(dF.format(currentAccuracy));

                // The fix needs strictly more than minSatellites, so with 4 it takes 5 or more;
                // waitingForFix makes this run once per session until the stop branch sets it
                // back.
                if (waitingForFix && satelliteNum > minSatellites) {
                    centerLabel.setText("开始");
                    centerLabel.setTextSize(50);
                    waitingForFix = false;
                    // From here on the close button, back key and settings back button refuse to
                    // leave until the session is stopped.
                    if (canExit) {
                        canExit = false;
                    }
                    progressDial.setValue(satelliteNum);
                    satelliteView.setText(satelliteNum + "");
                    //1秒后关闭蒙版并开始计时
                    TimerTask task = new TimerTask() {
                        public void run() {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    maskLayout.setVisibility(View.GONE);
                                    // A start time already in MMKV, left by a session that is
                                    // being resumed, is kept, so the clock counts from the
                                    // original start; only a fresh session stores the current
                                    // time.
                                    long startTime = Long.valueOf(mmkv.decodeString("air_start_time", "0"));

                                    // 如果定时器存在，先关闭它
                                    if (timer != null) {
                                        timer.cancel();
                                    }

                                    if (startTime <= 0) {
                                        startTime = System.currentTimeMillis();
                                        mmkv.encode("air_start_time", startTime + "");
                                    }
                                    long finalStartTime = startTime;

                                    startTimer(finalStartTime);
                                }
                            });
                        }
                    };
                    // A separate one-shot Timer runs the delayed task, distinct from the timer
                    // field that drives the clock.
                    Timer timer = new Timer();
                    timer.schedule(task, 1000);
                } else {
                    // This branch handles every broadcast after the fix and any broadcast that
                    // arrives while there are still too few satellites; the broadcast that
                    // triggers the fix updates no totals.
                    if (satelliteNum == 0) {
                        progressDial.setValue(0);
                        satelliteView.setText("0");
                        //没有卫星信号时，每第4次播放提示音
                        bijiao++;

                        // The counter rises on each zero-satellite broadcast: on counts 1, 2 and 3
                        // any playing alert is stopped and released, and on 4, 8, 12 and so on the
                        // notification sound plays.
                        if (bijiao != 0 && bijiao % 4 != 0) {
                            if (rMediaPlayer != null) {
                                rMediaPlayer.stop();
                                rMediaPlayer.release();
                                rMediaPlayer = null;
                            }
                        } else {
                            // Plays the system default notification sound; an IOException from
                            // setting up the player is only printed, and the screen carries on.
                            try {
                                //实例化
                                rMediaPlayer = new MediaPlayer();

                                // 关联数据源
                                rMediaPlayer.setDataSource(AirborneMobileNewActivity.this, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
                                // 调用prepare准备方法
                                rMediaPlayer.prepare();
                                // 调用start()方法开始播放
                                rMediaPlayer.start();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }

                    } else {
                        progressDial.setValue(satelliteNum);
                        satelliteView.setText(satelliteNum + "");
                    }

                    // The raw area count is scaled by 0.0015 for display, e.g. 2000 becomes
                    // "3.00".
                    int areaNum = intent.getIntExtra("currentWorkNum", 0);
                    float distance = intent.getFloatExtra("workDistance", 0);
                    double left = areaNum * 0.0015;

                    // 面积不为0的时候显示面积数据
                    if (areaNum > 0) {
                        // A count or distance of zero leaves the previous text in place instead of
                        // overwriting it with 0.
                        workAreaView.setText(dF.format(left) + "");
                    }
                    if (distance > 0) {
                        distanceView.setText(dF.format(distance) + "");
                    }

                    //总收益
                    if (amountView.getText().toString().equals("0")) {
                        // Income is the scaled area times the shown price, e.g. 3.00 × 30 =
                        // "90.00"; a price shown as "0" gives "0" without parsing.
                        totalView.setText("0");
                    } else {
                        double totalIncome = left * Double.parseDouble(amountView.getText().toString());
                        totalView.setText(dF.format(totalIncome));
                    }

                    double left1 = 0;
                    // Area per hour = count / elapsed seconds × 0.0015 × 3600, e.g. 2000 over 600
                    // s gives 18.00; until both are non-zero it shows "0.00".
                    if (areaNum != 0 && workCount != 0) {
                        left1 = (((double) areaNum / workCount) * 0.0015) * 3600;
                        areaPerHourView.setText(dF.format(left1));
                    } else {
                        areaPerHourView.setText(dF.format(left1));
                    }

                    num1 = areaNum;
                    //速度 保留小数点后面两位
                    float speed = intent.getFloatExtra("speed", 0);
                    // The speed extra is multiplied by 3.6 before display, e.g. 5 shows as
                    // "18.00"; a zero speed leaves the old text.
                    if (speed > 0) {
                        speedView.setText(dF.format(speed * 3.6));
                    }

                }
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(action);
        // Not exported, so only broadcasts sent from within this app reach the receiver; it is
        // unregistered in onDestroy.
        registerReceiver(mBroadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);

        ConstraintLayout logoCl = (ConstraintLayout) findViewById(R.id.logoCL);
        logoCl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AirborneMobileNewActivity.this, RecordActivity.class);
                startActivity(intent);
            }
        });

        // 尝试恢复状态
        restoreRunningState();

        // restoreRunningState runs after the receiver is registered, so broadcasts from a service
        // it restarts are received.
        ActivityReporter.reportActivity(mContext2);

    }

    /**
     * Overlay shown from the start press, or from a restore, until one second after the first fix.
     */
    RelativeLayout maskLayout;

    TextView centerLabel;
    String amountText = "0";
    String widthText = "";

    /**
     * True whenever no fix has yet been taken for the current session: at creation and again after
     * each stop.
     */
    boolean waitingForFix = true;
    /**
     * Satellite threshold for the fix; the count must exceed it.
     */
    int minSatellites = 4;

    /**
     * Request code matched in onRequestPermissionsResult.
     */
    private static final int REQ_LOCATION = 123;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The permission mask shown by requestLocationPermissions is hidden whatever the outcome.
        if (requestCode == REQ_LOCATION) {
            // 隐藏蒙版
            permissionRLayout.setVisibility(View.GONE);
            // Only the first result decides, which is ACCESS_FINE_LOCATION because it is first in
            // the array requestLocationPermissions sends.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (dialog != null) dialog.dismissDialog();
                mmkv.encode("deniedDate", "");
                mmkv.encode("hasAlways", -1);
                mmkv.encode("isHavePermissions", true);
                // 点击开始或结束，激活定位服务
                toggleRecording();

            } else {
                // On denial a deadline is built: today at midnight plus three days, so a denial on
                // day D stores day D+3 as yyyy-MM-dd.
                mmkv.encode("isHavePermissions", false);
                //关闭dialog
                if (dialog != null) dialog.dismissDialog();

                // 获取当前日期
                Calendar calendar = Calendar.getInstance();

                // 清除时分秒和毫秒
                calendar.set(Calendar.HOUR_OF_DAY, 0);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MILLISECOND, 0);
                Calendar origin = (Calendar) calendar.clone();

                // 在当前日期加上三天
                calendar.add(Calendar.DAY_OF_YEAR, 3);

                // 清除时分秒和毫秒
                calendar.set(Calendar.HOUR_OF_DAY, 0);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MILLISECOND, 0);

                // 获取加三天后的日期
                Date endDate = calendar.getTime();

                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

                String endDateFormat = dateFormat.format(endDate);

                // 存储当前日期加三天后的日期
                if (TextUtils.isEmpty(mmkv.decodeString("deniedDate"))) {
                    // The deadline is written only when none is stored, so repeated denials keep
                    // the first deadline; a grant clears it.
                    mmkv.encode("deniedDate", endDateFormat);
                }

                //检测是否是永久拒绝
                boolean isPermanentlyDenied = PermissionHelper.isPermanentlyDenied(context, permissions);
                // The first permanent denial only records hasAlways = 1; a later permanent denial
                // opens the permission guide, which also finishes this screen.
                if (isPermanentlyDenied) {
                    int hasAlways = mmkv.decodeInt("hasAlways", -1);
                    if (hasAlways == -1) {
                        mmkv.encode("hasAlways", 1);
                    } else {
                        openPermissionGuide();
                    }
                }

            }
        }
    }

    /**
     * Starts AirLocationNewService as a foreground service on API 26 and above and as a plain
     * service below that; the service's broadcasts feed the receiver.
     */
    public final void startLocationService() {
        // 创建Intent对象
        Intent serviceIntent = new Intent(context, AirLocationNewService.class);

        // 启动Service
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(serviceIntent);
        } else {
            context.startService(serviceIntent);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Coming back to the screen hides the permission mask if it is still showing.
        if (permissionRLayout != null && permissionRLayout.getVisibility() == View.VISIBLE) {

            // 去掉权限蒙版
            permissionRLayout.setVisibility(View.GONE);
        }

    }


    public final boolean hasLocationPermissions() {

        // All four permissions must be granted; a single one missing sends startIfPermitted to the
        // permission request.
        return PermissionChecker.checkSelfPermission(mContext2, Manifest.permission.ACCESS_FINE_LOCATION) &&
                PermissionChecker.checkSelfPermission(mContext2, Manifest.permission.ACCESS_COARSE_LOCATION) &&
                PermissionChecker.checkSelfPermission(mContext2, Manifest.permission.ACCESS_WIFI_STATE) &&
                PermissionChecker.checkSelfPermission(mContext2, Manifest.permission.CHANGE_WIFI_STATE);
    }

    // 如果有权限就开始，如果没有就申请
    public void startIfPermitted() {
        // With permissions held the request is skipped and toggleRecording runs straight away;
        // otherwise onRequestPermissionsResult calls toggleRecording once the permission is
        // granted.
        if (hasLocationPermissions()) {
            // 清除到记录的时间
            mmkv.encode("deniedDate", "");
            mmkv.encode("isHavePermissions", true);

            toggleRecording();
        } else {
            mmkv.encode("isHavePermissions", false);

            requestLocationPermissions();
        }
    }

    public final void stopLocationService() {
        // Same stop as stopTrackingService; togglePause uses this one to halt location updates
        // while paused.
        Intent i = new Intent(context, AirLocationNewService.class);
        context.stopService(i);
    }

    // 退出到指定页面
    public void exitToPrevious() {
        // 获取跳转页面
        Intent intent = getIntent();
        // The "jump" extra picks the destination: "3" returns result code 14 with the launching
        // intent to the caller, "tool" opens ToolNewActivity, anything else or no extra opens
        // HomeMenuActivity; every path finishes this screen.
        if (intent.getStringExtra("jump") != null && intent.getStringExtra("jump").equals("3")) {
            setResult(14, getIntent());
        } else if (intent.getStringExtra("jump") != null && intent.getStringExtra("jump").equals("tool")) {
            startActivity(new Intent(context, ToolNewActivity.class));
        } else {
            startActivity(new Intent(context, HomeMenuActivity.class));

        }
        finish();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    // 阻止退出
    @Override
    public void onBackPressed() {
        // Blocked while a session is locked; otherwise it cancels the clock and stops the location
        // service before the default back handling runs.
        if (canExit) {
            //如果定时器存在
            if (timer != null) {
                timer.cancel();
            }
            stopTrackingService();
            super.onBackPressed();
        } else if (!canExit) {
            Toast.makeText(this, "请先结束才能退出", Toast.LENGTH_LONG).show();
        }
    }

    //显示作业设置对话框
    public void showWorkModeDialog() {

        // Opens the settings dialog, loaded from MMKV and the shown values. Style, mode, width and
        // price reach MMKV and the panel only when OK succeeds, and toggleRecording reads those
        // stored keys, so choices made in a dismissed dialog never affect a calculation.
        DialogHelper dialog2 = new DialogHelper(context);
        //设置右上角关闭按钮是否显示
        dialog2.setShowCloseButton(true);
        View inflate = dialog2.showMessageDialog(R.layout.element_information_popup, R.style.DialogTheme, Gravity.TOP, R.string.work_setting, true);

        // 读取缓存里的作业方式和模式
        workStyle = mmkv.decodeString("airborne_zuoyefangshi", "");
        String mode = mmkv.decodeString("airborne_mode", "");

        kuandu = (EditText) inflate.findViewById(R.id.kuandu);
        kuandu.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        // The width field is left empty when the panel shows no width, so the user types fresh
        // instead of editing "0".
        if (widthView.getText().toString().equals("") || widthView.getText().toString().equals("0.0") || widthView.getText().toString().equals("0")) {
            kuandu.setText(null);
        } else {
            kuandu.setText(widthView.getText().toString());
        }

        // The watcher works on the kuandu field, which is reassigned each time the dialog opens,
        // so it always edits the latest dialog's input.
        kuandu.addTextChangedListener(watcher);


        EditText amount = (EditText) inflate.findViewById(R.id.amount);
        amount.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);

        if (amountView.getText().toString().equals("") || amountView.getText().toString().equals("0")) {
            amount.setText(null);
        } else {
            amount.setText(amountView.getText().toString());
        }

        // 返回按钮
        ConstraintLayout rb = (ConstraintLayout) inflate.findViewById(R.id.return_back);

        // 清空
        TextView clearData = (TextView) inflate.findViewById(R.id.clearData);

        ConstraintLayout countDownBtn = (ConstraintLayout) inflate.findViewById(R.id.jishu);

        TextView image2 = (TextView) inflate.findViewById(R.id.ok);

        LinearLayout height_layout = (LinearLayout) inflate.findViewById(R.id.height_layout);
        ImageView height_image = (ImageView) inflate.findViewById(R.id.height_image);
        TextView height_text = (TextView) inflate.findViewById(R.id.height_text);
        // All three style options start grey, and only the stored one is highlighted below;
        // #1AD73435 is the same red as the text with a low alpha.
        height_layout.setBackgroundColor(Color.parseColor("#EEEEEE"));
        height_text.setTextColor(Color.parseColor("#5F5F5F"));
        height_image.setImageResource(R.drawable.auto);
        LinearLayout bottom_layout = (LinearLayout) inflate.findViewById(R.id.bottom_layout);
        ImageView bottom_image = (ImageView) inflate.findViewById(R.id.bottom_image);
        TextView bottom_text = (TextView) inflate.findViewById(R.id.bottom_text);
        bottom_text.setTextColor(Color.parseColor("#5F5F5F"));
        bottom_layout.setBackgroundColor(Color.parseColor("#EEEEEE"));
        bottom_image.setImageResource(R.drawable.ziduong);
        LinearLayout top_layout = (LinearLayout) inflate.findViewById(R.id.top_layout);
        ImageView top_image = (ImageView) inflate.findViewById(R.id.top_image);
        TextView top_text = (TextView) inflate.findViewById(R.id.top_text);
        top_text.setTextColor(Color.parseColor("#5F5F5F"));
        top_layout.setBackgroundColor(Color.parseColor("#EEEEEE"));
        top_image.setImageResource(R.drawable.shoudong);


        //如果保存有作业方式，就显示用户上次选择的作业方式
        if (workStyle.equals("1")) {
            // An empty stored style selects option 2, the same default as the panel icon in
            // onCreate.
            workNum = 1;
            height_text.setTextColor(Color.parseColor("#D73435"));
            height_layout.setBackgroundColor(Color.parseColor("#1AD73435"));
            height_image.setImageResource(R.drawable.auto_green);
        } else if (workStyle.equals("2") || workStyle.equals("")) {
            workNum = 2;
            bottom_text.setTextColor(Color.parseColor("#D73435"));
            bottom_layout.setBackgroundColor(Color.parseColor("#1AD73435"));
            bottom_image.setImageResource(R.drawable.ziduong_required_red);
        } else if (workStyle.equals("3")) {
            workNum = 3;
            top_text.setTextColor(Color.parseColor("#D73435"));
            top_layout.setBackgroundColor(Color.parseColor("#1AD73435"));
            top_image.setImageResource(R.drawable.shoudong_red);
        }


        // This button only closes the dialog; nothing typed or selected is saved.
        countDownBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog2.dismissDialog();
            }
        });
        rb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Going back from the dialog resets speedTime and the stored coordinates, but only
                // when exit is allowed.
                if (canExit) {
                    mmkv.encode("speedTime", "0");
                    // 清空坐标
                    mmkv.encode("lat", "0");
                    mmkv.encode("lng", "0");
                    dialog2.dismissDialog();
                } else {
                    Toast.makeText(context, "请先结束才能退出", Toast.LENGTH_LONG).show();
                }

            }
        });

        TextView wheelBtn = (TextView) inflate.findViewById(R.id.wheelBtn);
        TextView dropletBtn = (TextView) inflate.findViewById(R.id.dropletBtn);


        // 缓存为1选中第一个模式，为2或没有值时选中第二个模式
        if (mode.equals("1")) {
            // "1" highlights the first mode and empty or "2" the second; any other stored value
            // highlights neither and leaves modeType as it was.
            wheelBtn.setTextColor(Color.parseColor("#D73435"));
            wheelBtn.setBackgroundColor(Color.parseColor("#1AD73435"));
            modeType = 1;

            dropletBtn.setTextColor(Color.parseColor("#5F5F5F"));
            dropletBtn.setBackgroundColor(Color.parseColor("#EEEEEE"));
        } else if (mode == null || mode.equals("") || mode.equals("2")) {
            dropletBtn.setTextColor(Color.parseColor("#D73435"));
            dropletBtn.setBackgroundColor(Color.parseColor("#1AD73435"));
            modeType = 2;

            wheelBtn.setTextColor(Color.parseColor("#5F5F5F"));
            wheelBtn.setBackgroundColor(Color.parseColor("#EEEEEE"));

        }

        wheelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wheelBtn.setTextColor(Color.parseColor("#D73435"));
                wheelBtn.setBackgroundColor(Color.parseColor("#1AD73435"));

                modeType = 1;

                dropletBtn.setTextColor(Color.parseColor("#5F5F5F"));
                dropletBtn.setBackgroundColor(Color.parseColor("#EEEEEE"));
            }
        });

        dropletBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dropletBtn.setTextColor(Color.parseColor("#D73435"));
                dropletBtn.setBackgroundColor(Color.parseColor("#1AD73435"));

                modeType = 2;

                wheelBtn.setTextColor(Color.parseColor("#5F5F5F"));
                wheelBtn.setBackgroundColor(Color.parseColor("#EEEEEE"));
            }
        });


        clearData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing resets the inputs, modeType to 2 and workNum to 2 in memory only; MMKV
                // keeps the old values unless OK follows.
                dropletBtn.setTextColor(Color.parseColor("#D73435"));
                dropletBtn.setBackgroundColor(Color.parseColor("#1AD73435"));

                modeType = 2;

                wheelBtn.setTextColor(Color.parseColor("#5F5F5F"));
                wheelBtn.setBackgroundColor(Color.parseColor("#EEEEEE"));
                kuandu.setText(null);
                amount.setText(null);
                workNum = 2;
                //先把所有的选择变为默认
                height_text.setTextColor(Color.parseColor("#5F5F5F"));
                height_layout.setBackgroundColor(Color.parseColor("#EEEEEE"));
                height_image.setImageResource(R.drawable.auto);

                bottom_text.setTextColor(Color.parseColor("#D73435"));
                bottom_layout.setBackgroundColor(Color.parseColor("#1AD73435"));
                bottom_image.setImageResource(R.drawable.ziduong_required_red);

                top_text.setTextColor(Color.parseColor("#5F5F5F"));
                top_layout.setBackgroundColor(Color.parseColor("#EEEEEE"));
                top_image.setImageResource(R.drawable.shoudong);
            }
        });

        //”计算“按钮
        image2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty width counts as 0, and empty, "0" or anything that formats to "0.00"
                // (e.g. "0.004") is rejected with the dialog left open.
                double Width = 0;

                if (!kuandu.getText().toString().equals("")) {
                    Width = Double.valueOf(kuandu.getText().toString());
                } else {
                    Width = 0;
                }

                // 防止为0被提交
                if (kuandu.getText().toString().equals("") || kuandu.getText().toString().equals("0") || dF.format(Width).equals("0.00")) {
                    Toast.makeText(context, "宽幅不能为空", Toast.LENGTH_LONG).show();
                    return;
                }

                // Accepted widths are above 0 and at most 18, e.g. 18 passes and 18.01 is refused.
                if (Width > 0 && Width <= 18) {
                    //改变面板里面的图标
                    if (workNum == 1) {
                        zhiNengIView.setImageResource(R.drawable.zhineng_gao);
                    } else if (workNum == 2) {
                        zhiNengIView.setImageResource(R.drawable.kongzhong_g);
                    } else if (workNum == 3) {
                        zhiNengIView.setImageResource(R.drawable.shoudong_g);
                    }

                    //存储宽幅、单价、作业方式和模式
                    mmkv.encode("airborne_kuandu", kuandu.getText().toString());
                    mmkv.encode("airborne_jine", amount.getText().toString());
                    mmkv.encode("airborne_zuoyefangshi", workNum + "");
                    mmkv.encode("airborne_mode", modeType + "");

                    //显示田亩价格
                    if (!amount.getText().toString().equals("") && !amount.getText().toString().equals(" ")) {
                        // An empty or single-space price is shown as "0", which the income
                        // calculations treat as no price.
                        amountView.setText(amount.getText().toString());
                    } else {
                        amountView.setText("0");
                    }

                    //显示宽幅
                    float width = Float.parseFloat(kuandu.getText().toString());
                    // The panel shows the width formatted, e.g. "3.5" as "3.50", while MMKV keeps
                    // the typed text.
                    widthView.setText(dF.format(width));

                    if (startButton.getText().toString().equals("结束")) {

                        //起始时间
                        String startTime = mmkv.decodeString("air_start_time", "");
                        String jinee = amount.getText().toString();
                        String width2 = kuandu.getText().toString();
                        String zuoye = workNum + "";
                        jinee.equals("");
                    }

                    // The dialog closes only on success; both rejection paths return and leave it
                    // open for correction.
                    dialog2.dismissDialog();
                } else {

                    Toast.makeText(context, "宽幅不能超过18米", Toast.LENGTH_SHORT).show();
                    return;
                }
            }
        });

        height_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The three style options are exclusive: each click sets workNum and repaints all
                // three, with only the clicked one in red.
                workNum = 1;

                height_text.setTextColor(Color.parseColor("#D73435"));
                height_layout.setBackgroundColor(Color.parseColor("#1AD73435"));
                height_image.setImageResource(R.drawable.auto_green);

                bottom_text.setTextColor(Color.parseColor("#5F5F5F"));
                bottom_layout.setBackgroundColor(Color.parseColor("#EEEEEE"));
                bottom_image.setImageResource(R.drawable.ziduong);

                top_text.setTextColor(Color.parseColor("#5F5F5F"));
                top_layout.setBackgroundColor(Color.parseColor("#EEEEEE"));
                top_image.setImageResource(R.drawable.shoudong);
            }
        });

        bottom_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                workNum = 2;

                height_text.setTextColor(Color.parseColor("#5F5F5F"));
                height_layout.setBackgroundColor(Color.parseColor("#EEEEEE"));
                height_image.setImageResource(R.drawable.auto);

                bottom_text.setTextColor(Color.parseColor("#D73435"));
                bottom_layout.setBackgroundColor(Color.parseColor("#1AD73435"));
                bottom_image.setImageResource(R.drawable.ziduong_required_red);

                top_text.setTextColor(Color.parseColor("#5F5F5F"));
                top_layout.setBackgroundColor(Color.parseColor("#EEEEEE"));
                top_image.setImageResource(R.drawable.shoudong);
            }
        });

        top_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                workNum = 3;

                height_text.setTextColor(Color.parseColor("#5F5F5F"));
                height_layout.setBackgroundColor(Color.parseColor("#EEEEEE"));
                height_image.setImageResource(R.drawable.auto);

                bottom_text.setTextColor(Color.parseColor("#5F5F5F"));
                bottom_layout.setBackgroundColor(Color.parseColor("#EEEEEE"));
                bottom_image.setImageResource(R.drawable.ziduong);

                top_text.setTextColor(Color.parseColor("#D73435"));
                top_layout.setBackgroundColor(Color.parseColor("#1AD73435"));
                top_image.setImageResource(R.drawable.shoudong_red);

            }
        });
    }


    //显示结果窗口
    public void showResultDialog() {
        //窗口
        DialogHelper dialog2 = new DialogHelper(this);
        //布局
        View inflate2 = dialog2.showMessageDialog(R.layout.airbornemobile_result_popup, R.style.DialogTheme, Gravity.CENTER, R.string.prompt, false);

        //作业距离
        TextView distanceTextView = (TextView) inflate2.findViewById(R.id.result_distance);
        // Fills the result dialog from the values toggleRecording stored just before calling it
        // (workDistance, workArea, lastWorkNum) and from the clock and panel texts.
        distanceTextView.setText(dF.format(workDistance));

        //指定宽幅
        TextView widthTextView = (TextView) inflate2.findViewById(R.id.mode_value);
        widthTextView.setText(mmkv.decodeString("airborne_kuandu", ""));

        //作业面积
        TextView areaTextView = (TextView) inflate2.findViewById(R.id.recordTime);
        // Session area is the stored count scaled by 0.0015, e.g. 4000 becomes "6.00".
        areaTextView.setText(dF.format(workArea * 0.0015));


        //清理面积
        TextView numTextView = (TextView) inflate2.findViewById(R.id.result_num);
        numTextView.setText(dF.format(lastWorkNum * 0.0015));

        //作业时间
        TextView totalAmountTextView = (TextView) inflate2.findViewById(R.id.workTime);
        totalAmountTextView.setText(timeView.getText().toString());

        //作业金额
        TextView totalAmountTextView1 = (TextView) inflate2.findViewById(R.id.result_total_amount);

        //单价
        TextView danjiaTextView = (TextView) inflate2.findViewById(R.id.price);
        danjiaTextView.setText(amountView.getText().toString());

        //亩/小时
        TextView areaPerHourTextView = (TextView) inflate2.findViewById(R.id.result_area_per_hour);
        // Area per hour uses the area after rounding to two decimals: 6.00 over 1800 s × 3600 =
        // "12.00"; zero seconds shows "0".
        if (workCount == 0) {
            areaPerHourTextView.setText("0");
        } else {
            if (dF.format(workArea * 0.0015).equals("0")) {
                areaPerHourTextView.setText("0");
            } else {
                float v = Float.valueOf(dF.format(workArea * 0.0015));
                areaPerHourTextView.setText(dF.format(v / workCount * 3600));

            }
        }

        //车速(km/h)
        TextView speedTextView = (TextView) inflate2.findViewById(R.id.result_speed);
        // Average speed = distance / elapsed seconds × 3.6, e.g. 5400 over 1800 s gives "10.80";
        // zero seconds gives 0.
        double v = workCount == 0 ? 0 : (Double.valueOf(workDistance) / workCount) * 3.6;
        speedTextView.setText(dF.format(v));


        // 计算总金额
        double areaDouble;
        // Total amount also uses the two-decimal area, e.g. 6.00 × 30 = "180.00"; an empty price
        // shows "0".
        if (Double.valueOf(dF.format(workArea * 0.0015)) < 0) {
            areaDouble = 0;
        } else {
            areaDouble = Double.parseDouble(dF.format(workArea * 0.0015));
        }
        if (amountView.getText().toString().equals("")) {
            totalAmountTextView1.setText("0");
        } else {
            double totalAmount = areaDouble * Double.parseDouble(amountView.getText().toString());
            totalAmountTextView1.setText("" + dF.format(totalAmount));
        }

        // 关闭
        ConstraintLayout closeLayout = (ConstraintLayout) inflate2.findViewById(R.id.result_close);
        closeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Close only hides the dialog; the screen stays open, with exit already allowed by
                // the stop branch.
                dialog2.dismissDialog();


            }
        });

        // 好的
        TextView okLayout = (TextView) inflate2.findViewById(R.id.okLayout);
        okLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //结束，关闭铃声
                if (rMediaPlayer != null) {
                    // OK also silences any alert still playing, clears the stored coordinates and
                    // leaves through exitToPrevious.
                    rMediaPlayer.stop();
                    rMediaPlayer.release();
                    rMediaPlayer = null;
                }

                dialog2.dismissDialog();

                // 清空坐标
                mmkv.encode("speedTime", "0");
                mmkv.encode("lat", "0");
                mmkv.encode("lng", "0");

                exitToPrevious();

                canExit = true;


            }
        });
    }


    //开始和结束按钮的状态改变
    public void toggleRecording() {

        // One timestamp serves as the log time, end time and stored-row time. Its yyyy-MM-dd form
        // is the suffix of the per-day keys workState, workNum and workHour, so a session that
        // runs past midnight is credited to the day it stops.
        long currentTimeMillis = System.currentTimeMillis();

        // 获取当前时间
        Date now = new Date(currentTimeMillis);

        // 创建一个SimpleDateFormat对象，并设置日期格式
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

        // 格式化当前时间
        String formattedDate = sdf.format(now);

        // The button text is the state flag: "开始" means no session, and any other text means one
        // is running.
        if (startButton.getText().toString().equals("开始")) {

            // A session needs a width set; the panel values "0", "0.0", "0.00" and " " count as
            // none and lead to the setup prompt instead.
            if (!(widthView.getText().toString().equals("0") || widthView.getText().toString().equals("0.0") || widthView.getText().toString().equals("0.00") || widthView.getText().toString().equals(" "))) {
                //显示蒙版
                maskLayout.setVisibility(View.VISIBLE);

                // The mask goes up here and stays until the receiver sees a fix; exit stays
                // allowed and "air_start_time" stays unset until then.
                startButton.setText("按下\n结束");
                startButton.setTextSize(20);

                mmkv.encode("end_time", "0");
                // workState for the day is 2 during a session and 1 after a stop.
                mmkv.encode("workState" + formattedDate, 2);

                mmkv.encode("CleanArea", 0);
                mmkv.encode("workDistance", 0);

                // 重新开始时，清空坐标
                mmkv.encode("lat", "0");
                mmkv.encode("lng", "0");

                // Rows left in airborne_area from an earlier session are deleted; any exception is
                // swallowed so the start still proceeds.
                SQLiteDatabase db = new AirborneAreaDbHelper(context, "DataAirborneArea.db3", null, 1).getReadableDatabase();
                try {
                    db.execSQL("DELETE FROM airborne_area");


                } catch (Exception e) {

                }

                db.close();

                // The session start is logged before the location service is started.
                MeasureUtils.insertLog(context, "0", currentTimeMillis + "", "开始计算面积");

                //开启定位后台测量
                startLocationService();

            } else {
                //未设置宽幅时提示去设置
                DialogHelper dialog = new DialogHelper(this);
                // Without a width, a prompt offers to close or to open the settings dialog
                // directly.
                View inflate = dialog.showMessageDialog(R.layout.cefushezhi, R.style.DialogTheme, Gravity.CENTER, R.string.prompt, false);
                ConstraintLayout closeLayout = (ConstraintLayout) inflate.findViewById(R.id.Rlayout);
                closeLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismissDialog();
                    }
                });

                TextView settingButton = (TextView) inflate.findViewById(R.id.goSetting);
                settingButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        dialog.dismissDialog();
                        showWorkModeDialog();

                    }
                });

            }
        } else {

            //停止的时候，终止铃声
            if (rMediaPlayer != null) {
                // Stopping first silences the alert, then cancels the clock and sets the field to
                // null so the next startTimer creates a new Timer.
                rMediaPlayer.stop();
                rMediaPlayer.release();
                rMediaPlayer = null;
            }

            //取消定时器
            if (timer != null) {
                timer.cancel();
                timer = null;
            }

            // 计时结束
            mmkv.encode("end_time", currentTimeMillis + "");
            // The end time and the day's state are saved before the service stops and the area is
            // computed.
            mmkv.encode("workState" + formattedDate, 1);

            latLngList.clear();

            MeasureUtils.insertLog(context, "0", currentTimeMillis + "", "停止计算面积");

            // 关闭服务
            stopTrackingService();

            AirborneAreaCalculator airborneCalc = new AirborneAreaCalculator();

            double kuandu = Double.valueOf(mmkv.decodeString("airborne_kuandu", "1"));
            String clearMode = mmkv.decodeString("airborne_zuoyefangshi", "");
            // blank multiplies the width passed to the calculator and deduct scales the
            // distance-based area. Styles 1 and 3 use deduct 0.9 and style 2 uses 0.95; blank is
            // 1.2 for widths of 4 or more, 1.33 above 2 and below 4, and 1.5 for 2 or less. Any
            // other style keeps both at 1.
            double blank = 1;
            double deduct = 1;

            // 按作业方式和宽幅确定宽幅系数和距离面积系数
            if (clearMode.equals("1")) {
                if (kuandu >= 4) {
                    blank = 1.2;
                    deduct = 0.9;
                } else if (kuandu > 2 && kuandu < 4) {
                    blank = 1.33;
                    deduct = 0.9;
                } else {
                    blank = 1.5;
                    deduct = 0.9;
                }
            } else if (clearMode.equals("2")) {
                if (kuandu >= 4) {
                    blank = 1.2;
                    deduct = 0.95;
                } else if (kuandu > 2 && kuandu < 4) {
                    blank = 1.33;
                    deduct = 0.95;
                } else {
                    blank = 1.5;
                    deduct = 0.95;
                }
            } else if (clearMode.equals("3")) {
                if (kuandu >= 4) {
                    blank = 1.2;
                    deduct = 0.9;
                } else if (kuandu > 2 && kuandu < 4) {
                    blank = 1.33;
                    deduct = 0.9;
                } else {
                    blank = 1.5;
                    deduct = 0.9;
                }
            }

            // A width of zero or less is replaced by 1 only after the coefficients are chosen, so
            // it still got the 1.5 factor.
            if (kuandu <= 0) {
                kuandu = 1;
            }

            // Example: width 3 in style 2 gives blank 1.33 and calcWidth 3.99, which is passed to
            // the calculator with "stop" and 1 to obtain the session count.
            double calcWidth = kuandu * blank;

            // 进行面积的计算
            int currentWorkNum = airborneCalc.calculateWorkNum(context, "stop", calcWidth, 1);

            // For style 1 the count is divided back by blank and truncated, e.g. 1200 / 1.2 gives
            // 1000.
            if (clearMode.equals("1")) {
                currentWorkNum = (int) (currentWorkNum / blank);
            }

            // The day's total adds this session's calculator count to the stored workNum for the
            // date. Below it, the distance area is distance × width × deduct truncated, e.g. 1000
            // × 3 × 0.95 gives 2850.
            int resultNum = mmkv.decodeInt("workNum" + formattedDate, 0) + currentWorkNum;
            // 作业距离
            float workDistance = mmkv.decodeFloat("workDistance", 0);

            // 距离面积
            int juliang = (int) (workDistance * kuandu * deduct);

            // 把计算结果日志记录一下
            MeasureUtils.insertLog(context, "0", currentTimeMillis + "",
                    "机载，计算面积结果：当日：" + resultNum * 0.0015 + "亩 当前：" + currentWorkNum * 0.0015 + "亩 距离面积：" + juliang * 0.0015 + "亩 三角面积：" + 0.0 + "亩  距离：" + workDistance + "米 宽幅：" + kuandu + "米");

            // lastWorkNum keeps the calculator count even when mode 2 replaces the session count
            // below.
            lastWorkNum = currentWorkNum;
            this.workDistance = workDistance;

            // In mode "2" the distance-based area becomes the session count shown and stored; the
            // day total was already computed from the calculator count.
            if (mmkv.decodeString("airborne_mode", "").equals("2")) {
                currentWorkNum = juliang;
            }
            this.workArea = currentWorkNum;


            //用户id
            String userId = mmkv.decodeString("user_id", "");
            //经纬度
            String lng = mmkv.decodeString("lng", "");
            String lat = mmkv.decodeString("lat", "");

            // 本次任务开始时间戳
            String start_time_mm = mmkv.decodeString("air_start_time", "0");

            //作业时长
            long workHour = mmkv.decodeLong("workHour" + formattedDate, 0);
            // hour holds milliseconds: this session's length plus the day's earlier total, e.g. 30
            // min after 60 min stored gives 5,400,000; without a start time the session adds 0.
            long hour = (Long.valueOf(start_time_mm) > 0 ? currentTimeMillis - Long.valueOf(start_time_mm) : 0) + workHour;

            //作业金额
            String jine = mmkv.decodeString("airborne_jine", "0");

            SQLiteDatabase db = new OperationAreaDbHelper(context, "DataOperationArea.db3", null, 1).getReadableDatabase();
            // The row's ten values are user id, longitude, latitude, "session,distance,0" counts,
            // stop time, the day's work time, the day's total, start time, stop time again, and
            // "4,style,width,price,distance".
            db.execSQL("insert into operationArea values(null,?,?,?,?,?,?,?,?,?,?)", new String[]{userId + "", lng + "", lat + "", currentWorkNum + "," + juliang + ",0", currentTimeMillis + "", hour + "", resultNum + "", start_time_mm, currentTimeMillis + "", "4," + clearMode + "," + kuandu + "," + jine + "," + workDistance});
            db.close();

            //竞赛版记录
            String hasSubstring = mmkv.decodeString("competition_main_address_substring", "");
            // When this flag is "1", each session is also appended to a JSON list in MMKV: the
            // stored list is parsed (or a new one started), the new entry is added and the whole
            // list is saved back.
            if (hasSubstring.equals("1")) {
                String huNanJingSaiAirborneMobileRecord = mmkv.decodeString("hunan_airborne_mobile_record", "");
                List<HuNanJingSai> dataList = new ArrayList<>();

                Gson gson = new Gson();
                if (!huNanJingSaiAirborneMobileRecord.equals("")) {
                    Type type = new TypeToken<List<HuNanJingSai>>() {
                    }.getType();
                    dataList = gson.fromJson(huNanJingSaiAirborneMobileRecord, type);
                }
                // 添加本次的作业记录
                HuNanJingSai huNanJingSai = new HuNanJingSai(workArea + "", workDistance + "", (Long.valueOf(start_time_mm) > 0 ? currentTimeMillis - Long.valueOf(start_time_mm) : 0) + "");
                // The entry holds the session area count, distance and duration in milliseconds,
                // or 0 duration when no start time was stored.
                dataList.add(huNanJingSai);
                //重新存储
                String affterChange = gson.toJson(dataList);
                mmkv.encode("hunan_airborne_mobile_record", affterChange);


            }


            // 上传作业面积和日志
            startUploadServices();

            // The uploads are started after the row is inserted. Resetting the start time to "0"
            // afterwards stops restoreRunningState from resuming this session, and the next fix
            // stores a new one.
            mmkv.encode("air_start_time", "0");

            mmkv.encode("CleanArea", 0);
            mmkv.encode("workDistance", 0);


            // The day's totals are written only after the row used the old values, so the next
            // stop adds to this session's figures.
            mmkv.encode("workHour" + formattedDate, hour);
            mmkv.encode("workNum" + formattedDate, resultNum);


            startButton.setText("开始");
            // The session is over: leaving is allowed again, and a new start waits for a fix.
            canExit = true;
            waitingForFix = true;

            //显示对话框
            showResultDialog();

        }

    }

    //页面重新打开时恢复外观并开启定位
    public void restoreRunningState() {
        // A start time above zero means a session was still running when the screen went away; the
        // button, mask and service are restored, and since waitingForFix is true the next fix
        // restarts the clock from that stored start.
        long startTime = Long.valueOf(mmkv.decodeString("air_start_time", "0"));
        if (startTime > 0) {
            startButton.setText("按下\n结束");
            startButton.setTextSize(20);
            maskLayout.setVisibility(View.VISIBLE);
            startLocationService();

        }
    }

    /**
     * Pausing freezes the shown time into seconds and stops both the clock and the location
     * service; resuming restarts both, counting on from the frozen seconds.
     */
    public void togglePause() {
        if (running == true) {
            if (rMediaPlayer != null) {
                rMediaPlayer.stop();
                rMediaPlayer.release();
                rMediaPlayer = null;
            }
            //获取已经的计数
            String[] totaltime = timeView.getText().toString().split(":");
            // The clock text must be three colon-separated integers, e.g. "00:12:30" gives 750
            // seconds.
            int houor = Integer.valueOf(totaltime[0]);
            int munite = Integer.valueOf(totaltime[1]);
            int second = Integer.valueOf(totaltime[2]);

            //设置计时器
            seconds = houor * 3600 + munite * 60 + second;
            running = false;
            //更改按钮样式
            pauseButton.setText("继续");
            // With no clock running there is nothing to pause, so the flag and label are put back
            // and a toast explains.
            if (timer != null) {
                timer.cancel();
                timer = null;

                //关掉获取坐标的服务
                stopLocationService();


            } else {
                running = true;
                pauseButton.setText("暂停");
                Toast.makeText(this, "开始以后才能暂停", Toast.LENGTH_SHORT).show();
            }


        } else if (running == false) {
            running = true;
            pauseButton.setText("暂停");


            // Resuming passes the current time, so the shown time is seconds plus the time since
            // now, e.g. 750 + 10 = 760 after ten seconds.
            startTimer(System.currentTimeMillis());

            startLocationService();

        }
    }


    //存储计时器的值
    String timer1 = "";

    // 开始定时器
    public void startTimer(long startTime) {
        // The field timer is reused when present and created when null. Its task runs once per
        // second from now, with fixed delay, on the Timer's own thread.
        if (timer == null) {
            timer = new Timer();
        }
        timer.schedule(new TimerTask() {
            @Override
            public void run() {

                long currentTimeMillis = System.currentTimeMillis();
                // Elapsed whole seconds since startTime plus the paused offset; the formatted
                // string is kept in timer1 for the UI-thread runnable to read.
                Long countTime = (currentTimeMillis - startTime) / 1000 + seconds;
                timer1 = MeasureUtils.formatDuration(countTime);


                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Views are only touched on the UI thread, where the text is also parsed
                        // back into workCount.
                        timeView.setText(timer1);
                        //把时间转换成秒数
                        String[] time = timer1.split(":");
                        int hour = Integer.valueOf(time[0]) * 60 * 60;
                        int minute = Integer.valueOf(time[1]) * 60;

                        int second = Integer.valueOf(time[2]);
                        // Example: "01:02:03" gives 3600 + 120 + 3 = 3723 seconds.
                        workCount = hour + minute + second;//总作业秒数
                    }
                });
            }
        }, 0, 1000);
    }

    // 关闭定位服务
    public final void stopTrackingService() {
        // Stops AirLocationNewService; it is called on exit and on session stop, with the same
        // effect as stopLocationService.
        Intent i = new Intent(context, AirLocationNewService.class);
        context.stopService(i);
    }

    //申请权限
    public final void requestLocationPermissions() {

        // Shows the permission mask with an explanation, then asks for four permissions under
        // REQ_LOCATION; the answer arrives in onRequestPermissionsResult, which hides the mask.
        permissionRLayout = (RelativeLayout) findViewById(R.id.permissionGroup);

        permissionText = (TextView) findViewById(R.id.permissionText);

        //显示蒙版
        permissionRLayout.setVisibility(View.VISIBLE);
        String temp = getString(R.string.permiss_1);
        permissionText.setText(temp);

        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_WIFI_STATE,
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.CHANGE_WIFI_STATE
                }, REQ_LOCATION);

    }

    public final void openPermissionGuide() {
        // Opens the permission guide with jump_where 8 and finishes this screen, so the session
        // view is not kept behind it.
        Intent intent = new Intent(this, LocationPermissionGuideActivity.class);
        intent.putExtra("jump_where", 8);
        startActivity(intent);
        finish();
    }

    //检查权限申请按钮
    public final void checkAndStart() {

        // 调用启动流程
        startIfPermitted();
    }

    /**
     * Starts uploadIntentService twice with two actions, one for operation-area rows and one for
     * logs, each as a foreground service on API 26 and above; toggleRecording calls it after
     * writing the row and the logs.
     */
    public final void startUploadServices() {
        // 创建Intent对象
        Intent uploadServiceIntent = new Intent(context, uploadIntentService.class);
        uploadServiceIntent.setAction("cn.welbero.measurement.action.UPLOAD_OPERATION_AREA");

        Intent logServiceIntent = new Intent(context, uploadIntentService.class);
        logServiceIntent.setAction("cn.welbero.measurement.action.UPLOAD_LOG");

        // 启动Service
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(uploadServiceIntent);
        } else {
            context.startService(uploadServiceIntent);
        }


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(logServiceIntent);
        } else {
            context.startService(logServiceIntent);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate; the clock is cancelled and any alert player
        // released so nothing runs after the screen is gone.
        unregisterReceiver(mBroadcastReceiver);
        if (timer != null) {
            timer.cancel();
        }
        if (rMediaPlayer != null) {
            rMediaPlayer.release();
            rMediaPlayer = null;
        }
    }

    @Override
    public boolean onKeyDown(int i, KeyEvent event) {
        // The back key goes to exitToPrevious when exit is allowed, and is consumed.
        if (i == KeyEvent.KEYCODE_BACK) {
            if (canExit) {
                exitToPrevious();
            } else {
                Toast.makeText(this, "请先结束才能退出", Toast.LENGTH_LONG).show();
            }

            return true;
        }
        // Keys other than back keep their default handling.
        return super.onKeyDown(i, event);
    }
}
