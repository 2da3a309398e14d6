/*
 * Launch screen that asks for privacy consent on first run, then on each resume either jumps to
 * home, sends a user without a token to login, or shows a splash ad first. Consent is recorded in
 * the "measurement" MMKV store under "advertisement_initialization", and onResume reads it to pick
 * the dialog path or the ad path. An ad comes either from TTAdSdk through NewSplashAD or from a
 * cached JSON ad list shown as an image with a six-second countdown. The storage, a lazily created
 * SlsLogger, and the flags canJumpImmediately and waitingForSdk are shared across lifecycle
 * callbacks and SDK callbacks to decide when navigation happens.
 */
package cn.welbero.liangdibao;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.PersistableBundle;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import cn.welbero.liangdibao.advertising.config.TTAdManagerHolder;
import cn.welbero.liangdibao.advertising.updateAD.ADConstance;
import cn.welbero.liangdibao.advertising.updateAD.NewSplashAD;
import cn.welbero.liangdibao.util.ApiGetAdPay;
import cn.welbero.liangdibao.util.ApiGetNoAd;
import cn.jiguang.api.utils.JCollectionAuth;

import com.aliyun.sls.android.producer.LogProducerException;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.bytedance.applog.AppLog;
import com.bytedance.applog.IDataObserver;
import com.bytedance.applog.InitConfig;
import com.bytedance.applog.attribution.AttributionHelper;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.mmkv.MMKV;

import app.api.FarmApi;
import app.helper.ActivityReporter;
import app.helper.AdPayReporter;
import app.helper.ImageLoaderUtil;
import app.helper.MeasureUtils;
import app.helper.RetrofitFactory;
import app.helper.SlsLogger;
import app.ui.DialogHelper;
import app.ui.StatusBarHelper;

import com.gyf.immersionbar.ImmersionBar;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class SplashActivity extends AppCompatActivity {

    /**
     * Both fields are bound to this instance when it is constructed, so they are usable as a
     * Context or Activity in any callback, including before onCreate runs.
     */
    public Context appContext = this;
    public Activity activity = this;
    /**
     * Stays null unless loadSplashAd runs, so onPause checks it before destroying the ad.
     */
    public NewSplashAD newSplashAd;
    public String apiToken;
    public String measureBaseUrl = "https://api.fieldapp.example";
    public SlsLogger eventLogger;
    public LinearLayout skipLayout;
    public ImageView adImageView;
    public TextView countdownText;
    public View splashLayout, adClickLayout;
    public MMKV storage;
    /**
     * adValue and adId stay empty until showAdFromPayList picks a list entry, and the ad-click
     * handler forwards them as extras.
     */
    public String adValue = "";
    public String adId = "";
    /**
     * Set true once initTtSdk has called TTAdSdk.init and start, so later resumes do not start the
     * SDK a second time, whether or not start succeeded.
     */
    public boolean sdkInitialized = false;
    /**
     * Set by onResume when a TTAdSdk splash is due but the SDK is not ready yet; the start success
     * callback clears it and then loads the ad.
     */
    public boolean waitingForSdk = false;
    /** 倒计时类 参数1是倒计时总时长 参数2是间隔的单位时间*/
    public CountDownTimer countDownTimer = new CountDownTimer(6000, 1000) {
        /**倒计时具体要去做的事
         * 参数:l倒计时剩余的时间*/
        @Override
        public void onTick(long l) {
            // The remaining milliseconds are truncated to whole seconds, so 4999 ms left shows
            // "4", and a tick reporting 999 ms gives 0.
            String time = String.valueOf((int) (l / 1000));
            // A tick that truncates to zero seconds stops the timer and opens the home screen
            // itself; onFinish is empty, so no navigation happens from there.
            if (Integer.valueOf(time) == 0) {
                countDownTimer.cancel();
                Intent intent = new Intent(SplashActivity.this, HomeMenuActivity.class);
                startActivity(intent);
                finish();
            } else {
                countdownText.setText(time);
            }
        }

        /**倒计时结束调用的方法*/
        @Override
        public void onFinish() {
        }
    };

    /**
     * Starts false so the first onResume does not jump. onResume then sets it true and onPause
     * sets it false. A resume that follows an earlier resume with no pause in between therefore
     * jumps home.
     */
    public boolean canJumpImmediately = false;

    public DialogHelper privacyDialog;
    // 是否为第一次隐私提示
    public boolean agreeMode = true;

    /**
     * Builds the consent dialog in one of two stages chosen by agreeMode. The first stage shows
     * the tip1/tip2 texts, and its btnAgree button is labelled with the exit string. The second
     * stage shows the tip3/tip4 texts in red, and the same button is labelled keep-using. Each
     * call makes a new DialogHelper and overwrites privacyDialog.
     */
    public final void showPrivacyDialog() {

        privacyDialog = new DialogHelper(appContext);
        View view = privacyDialog.showMessageDialog(R.layout.dialog_message, R.style.CommonDialogStyle, Gravity.CENTER, R.string.dialog_no_text, false);
        TextView btnAgree = view.findViewById(R.id.btn_agree);
        btnAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                privacyDialog.dismissDialog();
                // On the first press agreeMode flips and the dialog is rebuilt in its second
                // stage. A press in the second stage finishes the activity and ends the process.
                if (agreeMode) {
                    agreeMode = false;
                    showPrivacyDialog();
                } else {
                    finish();
                    System.exit(0);
                }
            }
        });

        //按钮显示（同意）
        TextView btnAgreeNo = view.findViewById(R.id.btn_agree_no);
        btnAgreeNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("看看1","初始化"+" ---");
                // The OAID arrives through an asynchronous listener, so "oaid" may be written
                // after this handler has already moved on to login. It is stored only when a
                // supplier is given.
                MdidSdkHelper.InitSdk(appContext, true, new IIdentifierListener() {
                    @Override
                    public void OnSupport(boolean isSupport, IdSupplier idSupplier) {
                        if (idSupplier != null) {
                            String oaid = idSupplier.getOAID();
                            Log.d("看看2",oaid+"---");
                            storage.encode("oaid", oaid);
                        }
                    }
                });
                String androidId = MeasureUtils.getAndroidId(appContext);
                storage.encode("android_id", androidId);
                // Recording consent here makes every later onResume skip the dialog and take the
                // ad path.
                storage.encode("advertisement_initialization", "true");
                ActivityReporter.reportActivity(activity);
                // The same initialization sequence also runs in onResume once consent is stored,
                // so the two branches should be kept in step.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
                    setWebViewDataDirSuffix(appContext);
                }
                JCollectionAuth.setAuth(appContext, true);
                initAdSdks();

                // The logger is created on first use. If initProducer throws, the exception is
                // only printed and the same instance is still used for the log call.
                if (eventLogger == null) {
                    eventLogger = new SlsLogger();
                    try {
                        eventLogger.initProducer(appContext);
                    } catch (LogProducerException e) {
                        e.printStackTrace();
                    }
                }
                String userId = storage.decodeString("user_id", "0");
                String u = storage.decodeString("registrationId_not", "0");
                String channel = storage.decodeString("channel_name", "normal");
                eventLogger.sendMethodLog(u, userId, "USER_LOGIN", "AGREE", channel);

                //跳转界面
                privacyDialog.dismissDialog();
                // After consent the user always goes to login, and the transition animation is
                // disabled so the switch is immediate.
                Intent intent = new Intent(appContext, QuickLoginNewActivity.class);
                startActivity(intent);
                overridePendingTransition(0, 0);
                finish();
            }
        });
        TextView agreeTips = view.findViewById(R.id.txt_agree_tips);
        TextView agreeLinkTips = view.findViewById(R.id.txt_agree_link_tips);
        String content;
        // agreeMode picks the texts, and content receives the link sentence that is turned into
        // clickable spans below.
        if (agreeMode) {
            btnAgree.setText(R.string.dialog_message_exit);
            agreeTips.setTextColor(Color.parseColor("#ff666666") );
            agreeTips.setText(R.string.privacy_tips_tip1);
            content = getString(R.string.privacy_tips_tip2);
        } else {
            btnAgree.setText(R.string.dialog_message_keep_using);
            agreeTips.setTextColor(Color.parseColor("#E43635"));
            agreeTips.setText(R.string.privacy_tips_tip3);
            content = getString(R.string.privacy_tips_tip4);

        }
        //协议链接
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(content);

        // Each link span covers six characters starting at a "《" in content. A content without "《"
        // yields index -1, and setSpan rejects that range. With only one "《", both spans cover the
        // same text.
        int start = content.indexOf("《");
        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                Intent intent = new Intent(appContext, UserAgreementActivity.class);
                startActivity(intent);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#40ACF1"));

            }
        }, start, start + 6, 0);

        // The last "《" marks the privacy-policy link; the first one, above, marks the
        // user-agreement link.
        int end = content.lastIndexOf("《");
        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                Intent intent = new Intent(appContext, PrivacyPolicyActivity.class);
                startActivity(intent);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#40ACF1"));

            }
        }, end, end + 6, 0);
        // LinkMovementMethod is required for ClickableSpan taps to reach onClick, and the
        // highlight colour sets the pressed-link background.
        agreeLinkTips.setMovementMethod(LinkMovementMethod.getInstance());
        agreeLinkTips.setText(builder, TextView.BufferType.SPANNABLE);
        agreeLinkTips.setHighlightColor(ContextCompat.getColor(this, R.color.agree_link_highlight));
    }

    /**
     * 记录接口返回的广告禁用状态
     */
    public final void loadNoAd() {
        // The reply arrives asynchronously. The no-ad check in onResume runs synchronously after
        // this call, so it reads the status saved by an earlier reply, not this one.
        Retrofit retrofit = RetrofitFactory.createRetrofit(measureBaseUrl, true);
        FarmApi farmApi = retrofit.create(FarmApi.class);
        // 生成请求数据
        Call<ApiGetNoAd> call = farmApi.getNoAd(apiToken);
        // 发出网络请求
        call.enqueue(new Callback<ApiGetNoAd>() {
            @Override
            public void onFailure(Call<ApiGetNoAd> call, Throwable t) {
                Log.e("splash,getnoad", "fail");
                // A network failure opens the home screen; this can happen while the splash path
                // chosen in onResume is still running.
                jumpToHome();
            }

            @Override
            public void onResponse(Call<ApiGetNoAd> call, Response<ApiGetNoAd> response) {
                // Only code 1 updates the store; any other code leaves the previous values in
                // place.
                int code = response.body().getCode();
                if (code == 1) {
                    String start, end, status;
                    start = response.body().getData().getStart();
                    start = (start == null || start.equals("")) ? "" : start;
                    end = response.body().getData().getEnd();
                    end = (end == null || end.equals("")) ? "" : end;
                    status = response.body().getData().getStatus();
                    // Null or empty fields are normalised: start and end become "", and status
                    // becomes "1". The rest of this class treats "1" as ads allowed and "2" as no
                    // ads.
                    status = (status == null || status.equals("")) ? "1" : status;
                    storage.encode("getNoAd_start", start);
                    storage.encode("getNoAd_end", end);
                    storage.encode("getNoAd_status", status);
                }
            }
        });
    }

    public Handler mainHandler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Delayed jumps are posted on this handler so that onDestroy can cancel them all at once.
        mainHandler = new Handler(Looper.getMainLooper());
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        //设置状态栏
        initStatusBar();
        new StatusBarHelper(activity).resetDisplayMetrics();
        /**检查当前run起来的activity是否属于根任务栈*/
        if (!isTaskRoot()) {
            Intent intent = getIntent();
            if (intent != null) {
                String action = intent.getAction();
                // When a launcher MAIN intent reaches an activity that is not its task's root, the
                // app is already running. Finishing here returns the user to the existing task
                // instead of starting a second splash.
                if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(action)) {
                    finish();
                    return;
                }
            }
        }
        setContentView(R.layout.activity_splash);
        // Collection is turned off at every creation and turned back on only after consent, either
        // in the agree handler or in onResume.
        JCollectionAuth.setAuth(appContext, false);
        //初始化MMKV
        storage = MMKV.mmkvWithID("measurement");
        // Read but not used later in this method. The four encodes below reset the ad timing keys
        // to their starting values on each creation.
        String channelName = storage.decodeString("channel_name", "normal");
        storage.encode("GlobalAdStartTime", 0L);
        storage.encode("LastInterADShow", -1L);
        storage.encode("RemainingDelay", 0L);
        storage.encode("RemainingInterval", 0L);
        splashLayout = findViewById(R.id.fl_splash);
        adImageView = findViewById(R.id.iv_splash_ad);
        countdownText = findViewById(R.id.tv_countdown);
        skipLayout = findViewById(R.id.ll_skip);
        // The skip and click layers stay hidden until showAdFromPayList finds a matching ad.
        skipLayout.setVisibility(View.GONE);
        skipLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The countdown is cancelled first so its own jump to home cannot fire after the
                // user has skipped.
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
                Intent intent = new Intent(SplashActivity.this, HomeMenuActivity.class);
                startActivity(intent);
                finish();
            }
        });
        adClickLayout = findViewById(R.id.ll_ad_layout);
        adClickLayout.setVisibility(View.GONE);
        adClickLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling first stops the countdown from replacing the ad target with the home
                // screen.
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
                // Type 1 opens a web page only when value is non-empty, and type 3 does nothing,
                // so in those cases the splash stays up with its countdown stopped.
                if ((adData != null)) {
                    if (adData.getType() == 1) {
                        if (adData.getValue() != null && !adData.getValue().equals("")) {
                            Intent intent = new Intent(appContext, GuangGaoWebViewActivity.class);
                            intent.putExtra("value_id", adId);
                            intent.putExtra("value_image", adValue);
                            intent.putExtra("value", "12");
                            startActivity(intent);
                            finish();
                        }
                    } else if (adData.getType() == 2) {
                        Intent intent = new Intent(appContext, AdDetailActivity.class);
                        intent.putExtra("value_id", adId);
                        intent.putExtra("value_image", adValue);
                        intent.putExtra("value", "12");
                        startActivity(intent);
                        finish();
                    } else if (adData.getType() == 3) {
                    } else if (adData.getType() == 4) {
                        try {
                            //广告pay调用
                            AdPayReporter.reportAdPayment(activity,apiToken,"12",  adId);
                            // For type 4, value holds a fully qualified activity class name, and
                            // the payment report is sent before the launch. This branch does not
                            // finish the splash. An unknown class name is only printed.
                            Intent intent = new Intent(appContext, Class.forName(adData.getValue()));
                            appContext.startActivity(intent);
                        } catch (ClassNotFoundException e) {
                            e.printStackTrace();
                        }
                    } else if (adData.getType() == 5) {
                        // Type 5 uses the same detail screen as type 2 but passes "13" and
                        // value_bool false.
                        Intent intent = new Intent(appContext, AdDetailActivity.class);
                        intent.putExtra("value_bool", false);
                        intent.putExtra("value_id", adId);
                        intent.putExtra("value", "13");
                        intent.putExtra("value_image", adValue);
                        startActivity(intent);
                        finish();
                    }
                }
            }
        });
    }
    /**
     * The entry chosen by showAdFromPayList; it stays null otherwise, and the click handler then
     * does nothing.
     */
    public ApiGetAdPay.DataBean adData;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing every pending callback stops a delayed jump from starting an activity after
        // this one is destroyed.
        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
            mainHandler = null;
        }
        // Dismissing here keeps a dialog that is still showing from outliving its activity window.
        if (privacyDialog != null) {
            privacyDialog.dismissDialog();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the key, so Back cannot leave the splash.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            //不做任何操作
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    //在onResume方法中请求广告
    @Override
    public void onResume() {
        // Set to 1 elsewhere when an ad was clicked. Resetting it to 0 first makes the redirect
        // happen once, and CLEAR_TOP removes the activities above an existing home screen.
        if (storage.decodeInt("isClickAD", -1) == 1) {
            //如果在广告页面点击了广告,则跳出所有activity，到达主界面
            storage.encode("isClickAD", 0);
            Intent intent = new Intent(this, HomeMenuActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
        // The rest of onResume still runs after the redirect above, because finish only schedules
        // the close.
        super.onResume();
        Log.d("BeiZisDemo", "onResume canJumpImmediately== " + canJumpImmediately);
        // Trace: first resume, flag false, no jump, flag set true. An ad page opens and onPause
        // sets it false. On return it is set true again, so the splash stays. The jump fires only
        // when onResume sees the flag already true.
        if (canJumpImmediately) {
            jumpWhenCanClick();
        }
        canJumpImmediately = true;
        AppLog.g(this) ;
        //获取token
        apiToken = storage.decodeString("api_token", "");

        // Without stored consent the dialog is shown and nothing else here runs. Each later resume
        // without consent shows it again.
        if (storage.decodeString("advertisement_initialization", "false").equals("false")) {
            showPrivacyDialog();
        } else {
            ActivityReporter.reportActivity(activity);
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
                setWebViewDataDirSuffix(appContext);
            }
            JCollectionAuth.setAuth(appContext, true);

            initAdSdks();

            //开屏延迟时间
            long splashDelay = Long.parseLong(storage.decodeString("config_splash_jump_time", "100"));

            // splashDelay above is in milliseconds, defaulting to 100, and the stored string must
            // be numeric or parseLong throws. The token is read again here after initAdSdks.
            apiToken = storage.decodeString("api_token", "");

            if (apiToken.equals("")) {
                //直接跳转登录界面
                Intent intent = new Intent(appContext, QuickLoginNewActivity.class);
                startActivity(intent);
                overridePendingTransition(0, 0);
                finish();
            } else {
                final String userId = storage.decodeString("user_id", "0");
                //获取免广告的数据
                if (!apiToken.equals("")) {
                    // The guard is always true inside this else branch; the reply only updates
                    // storage for later visits.
                    loadNoAd();
                }
                //免广告状态
                String nonad = storage.decodeString("getNoAd_status", "1");
                // Either the server status "2" or the config value "2" disables splash ads.
                if (storage.decodeString("config_splash_ad_status", "").equals("2")) {
                    nonad = "2";
                }
                if (nonad.equals("2")) {
                    //在延迟时间内执行跳转操作
                    Runnable runnable = () -> {
                        // The no-ad jump is logged as USER_AD_JUMP_NO_AD before going home after
                        // splashDelay.
                        if (eventLogger == null) {
                            eventLogger = new SlsLogger();
                            try {
                                eventLogger.initProducer(appContext);
                            } catch (LogProducerException e) {
                                e.printStackTrace();
                            }
                        }
                        String u = storage.decodeString("registrationId_not", "0");
                        String channel = storage.decodeString("channel_name", "normal");
                        eventLogger.sendMethodLog(u, userId, "SPLASH", "USER_AD_JUMP_NO_AD", channel);
                        jumpToHome();
                    };
                    mainHandler.postDelayed(runnable, splashDelay);
                } else {
                    //获取开屏模式、开屏间隔时间、上次展示开屏广告时间
                    String splashMode = storage.decodeString("config_is_splash", "");
                    // Defaults: a 10800-second interval and a last-shown time of 3*60*60. Both are
                    // compared with System.currentTimeMillis().
                    String splashIntervalString = storage.decodeString("config_splash_time", "10800");
                    long lastSplashTime = storage.decodeLong("last_splash_time", 3 * 60 * 60);
                    // The interval is converted from seconds to milliseconds; for example, "10800"
                    // becomes 10,800,000 ms, which is three hours.
                    long splashInterval = Long.parseLong(splashIntervalString) * 1000;
                    // Mode "1" uses TTAdSdk. Mode "2" or no value uses the cached list. Any other
                    // value just jumps home after the delay.
                    if (splashMode.equals("1")) {
                        //通过穿山甲展示开屏广告
                        if (System.currentTimeMillis() - lastSplashTime > splashInterval) {
                            // The show time is saved before the ad loads, so a failed load still
                            // counts toward the interval.
                            storage.encode("last_splash_time", System.currentTimeMillis());
                            if (TTAdSdk.isSdkReady()) {
                                loadSplashAd();
                            } else {
                                // If the SDK is not ready, initTtSdk's success callback loads the
                                // ad later. If start fails, nothing moves on from here.
                                waitingForSdk = true;
                            }
                        } else {
                            //在延迟时间内执行跳转操作
                            Runnable runnable = () -> {
                                jumpToHome();
                            };
                            mainHandler.postDelayed(runnable, splashDelay);
                        }
                    } else if (splashMode.equals("2") || splashMode.equals("")) {
                        //通过缓存的广告数据加载广告
                        long currentTime = System.currentTimeMillis();
                        // Unlike mode "1", this branch lets showAdFromPayList save
                        // last_splash_time, and only when a matching ad is actually shown.
                        if ((currentTime - lastSplashTime) > splashInterval) {
                            showAdFromPayList();
                        } else {
                            Runnable runnable = () -> {
                               jumpToHome();
                            };
                            mainHandler.postDelayed(runnable, splashDelay);
                        }
                    } else {
                        // Unrecognised modes skip ads entirely.
                        Runnable runnable = () -> {
                           jumpToHome();
                        };
                        mainHandler.postDelayed(runnable, splashDelay);
                    }
                }
            }
        }
    }
    /**
     * 跳转到主界面
     */
    public final void jumpToHome() {
        // This plain jump adds no flags, so any activities below the splash stay in the task.
        startActivity(new Intent(this, HomeMenuActivity.class));
        finish();
    }

    @Override
    public void onStart() {
        // Same one-shot isClickAD redirect as onResume, checked earlier, when the activity becomes
        // visible.
        if (storage.decodeInt("isClickAD", -1) == 1) {
            //如果在广告页面点击了广告,则跳出所有activity，到达主界面
            storage.encode("isClickAD", 0);
            Intent intent = new Intent(this, HomeMenuActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Always false here, so initStatusBar skips the dark-font call unless a subclass overrides
     * this.
     */
    public boolean useLightStatusBar() {
        return false;
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d("BeiZisDemo", "onPause canJumpImmediately= " + canJumpImmediately);
        canJumpImmediately = false;
        // isOverAD is set to 1 elsewhere; seeing it releases the TTAdSdk splash once and resets
        // the flag.
        if (storage.decodeInt("isOverAD", -1) == 1) {
            storage.encode("isOverAD", 0);
            if (newSplashAd != null) {
                newSplashAd.onDestroy();
            }
        }
        AppLog.f(this);
        // The timer is cancelled and then nulled. Click handlers already check it for null.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * Jumps home when already allowed; otherwise it only arms the next call to jump.
     */
    public void jumpWhenCanClick() {
        Log.d("BeiZisDemo", "jumpWhenCanClick canJumpImmediately== " + canJumpImmediately);
        if (canJumpImmediately) {
            Intent intent = new Intent(this, HomeMenuActivity.class);
            startActivity(intent);
            finish();
        } else {
            canJumpImmediately = true;
        }
    }

    @Override
    public void onPostCreate(@Nullable Bundle savedInstanceState, @Nullable PersistableBundle persistentState) {
        super.onPostCreate(savedInstanceState, persistentState);
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

    @Override
    public void onPostResume() {
        super.onPostResume();
    }

    /**
     * 请求新广告
     */
    public void loadSplashAd() {
        // Logs INIT_SUCC_LOAD and then builds a new NewSplashAD in the splash container. Each call
        // replaces the previous newSplashAd reference.
        reportSplashAdEvent("INIT_SUCC_LOAD");
        //初始化ad
        newSplashAd = new NewSplashAD(this, ADConstance.SPLASH_ID, (FrameLayout) findViewById(R.id.splash_container));
        newSplashAd.loadAndShow();
    }

    /**
     * 显示开屏广告:
     * 倒计时6s，倒计时结束后跳转到主页面
     */
    public void showAdFromPayList() {
        String msg = "";
        // Same 100 ms default delay as onResume, used only when no cached ad is shown.
        long splashDelay = Long.valueOf(storage.decodeString("config_splash_jump_time", "100"));
        msg = storage.decodeString("getAdPay","");
        boolean showSplash = true;
        // An empty or missing "getAdPay" string skips straight to the delayed jump below.
        if (msg != null && !msg.equals("")) {
            Gson gson = new Gson();
            List<ApiGetAdPay.DataBean> adPay = gson.fromJson(msg, new TypeToken<List<ApiGetAdPay.DataBean>>() {
            }.getType());
            for (int i = 0; i < adPay.size(); i++) {
                // An entry qualifies when its position is "1" and its region text contains the
                // stored province, which defaults to "中国".
                if (adPay.get(i).getPosition().equals("1")) {
                    String province= storage.decodeString("core_province","中国");
                    if (adPay.get(i).getRegion().contains(province)){
                        //显示开屏广告
                        String userId =storage.decodeString("user_id", "0");
                        if (eventLogger == null) {
                            eventLogger = new SlsLogger();
                            try {
                                eventLogger.initProducer(appContext);
                            } catch (LogProducerException e) {
                                e.printStackTrace();
                            }
                        }
                        String u =storage.decodeString("registrationId_not", "0");
                        String channel =storage.decodeString("channel_name", "normal");
                        eventLogger.sendMethodLog(u, userId, "SPLASH", "SHOW_START_AD", channel);
                        // Every qualifying entry overwrites the chosen ad and calls start again on
                        // the same timer, so the last match in the list is the one shown and
                        // counted down.
                        storage.encode("last_splash_time", System.currentTimeMillis());
                        adData = adPay.get(i);
                        adId = adPay.get(i).getId();
                        adValue = adPay.get(i).getValue();
                        skipLayout.setVisibility(View.VISIBLE);
                        adClickLayout.setVisibility(View.VISIBLE);
                        adImageView.setVisibility(View.VISIBLE);
                        LinearLayout layout = findViewById(R.id.ll_xiaomiyanghui_hundred);
                        layout.setVisibility(View.GONE);
                        ImageLoaderUtil.loadImageWithProgress(appContext, adImageView, "http://images.fieldapp.example" + adPay.get(i).getImage(), true, "/take_photo/", null);
                        // The six-second countdown starts here, and its tick handler later opens
                        // the home screen.
                        countDownTimer.start();
                        showSplash = false;
                    }
                }
            }
        }

        final boolean finalShowSplash = showSplash;
        // Only when no entry matched does a background thread wait splashDelay milliseconds and
        // then open home.
        if (finalShowSplash) {
            //在延迟时间内执行跳转操作
            Thread thread = new Thread(){
                @Override
                public void run() {
                    super.run();
                    try {
                        sleep(splashDelay);
                        Intent intent = new Intent(SplashActivity.this, HomeMenuActivity.class);
                        startActivity(intent);
                        finish();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            };
            thread.start();
        }
    }
    /**
     * 获取当前进程名
     */
    public String getCurrentProcessName(Context context) {
        // Finds this process by comparing each running process's pid with the current one. It
        // returns null for a null context or when no pid matches.
        if (null == context) {
            return null;
        }
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processInfoList = activityManager.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo processInfo : processInfoList) {
            if (processInfo.pid == android.os.Process.myPid()) {
                return processInfo.processName;
            }
        }
        return null;
    }

    @RequiresApi(api = Build.VERSION_CODES.P)
    public void setWebViewDataDirSuffix(Context mContext) {
        // API 28 and later require WebView data to use a distinct directory in each process, so
        // only processes other than the main package process get a suffix, named after that
        // process.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String processName = getCurrentProcessName(mContext);
            if (!getApplicationContext().getPackageName().equals(processName)) {
                WebView.setDataDirectorySuffix(processName);
            }
        }
    }

    /**
     * 初始化状态栏
     */
    public void initStatusBar() {
        // Makes the status bar transparent and lets content draw under it, since fitsSystemWindows
        // is off.
        ImmersionBar statusBar = ImmersionBar.with(this);
        statusBar.fitsSystemWindows(false);
        statusBar.transparentStatusBar();
        if (useLightStatusBar()) {
            statusBar.statusBarDarkFont(true, 0.2f);
        }
        statusBar.init();
    }

    public void reportSplashEvent(String type, String event, int no, String message) {
        // The logger is lazily created, as elsewhere; the numeric code is sent as a string.
        if (eventLogger == null) {
            eventLogger = new SlsLogger();
            try {
                eventLogger.initProducer(appContext);
            } catch (LogProducerException e) {
                e.printStackTrace();
            }
        }
        String channel =storage.decodeString("channel_name", "normal");
        // The channel defaults to "normal" when none has been stored.
        eventLogger.sendEventLog(channel, event, type, no + "", message);
    }

    public void reportSplashAdEvent(String event) {
        String u =storage.decodeString("user_id", "0");
        if (eventLogger == null) {
            eventLogger = new SlsLogger();
            try {
                eventLogger.initProducer(appContext);
            } catch (LogProducerException e) {
                e.printStackTrace();
            }
        }
        String channel =storage.decodeString("channel_name", "normal");
        String user = storage.decodeString("registrationId_not", "0");
        // Method logs here send the registration id first and the user id second, in the same
        // order as the other sendMethodLog calls.
        eventLogger.sendMethodLog(user, u, "SPLASH_AD_EVENT", event, channel);
    }

    public void initAdSdks() {
        //广告初始化
        String open = storage.decodeString("config_interstitial_ad_init_status", "1");
        // TTAdSdk starts only when both the interstitial init config and the server no-ad status
        // are "1". If it is already ready, a splash ad loads immediately.
        if (open.equals("1")) {
            String getNoAdStatus = storage.decodeString("getNoAd_status", "1");
            if ("1".equals(getNoAdStatus)) {
                //穿山甲初始化
                if (!TTAdSdk.isSdkReady()) {
                    initTtSdk(activity);
                } else {
                    loadSplashAd();
                }
            }
        }
        //统计初始化
        try {
            // All analytics setup runs inside one try whose catch is empty. An exception at any
            // step silently skips the rest, including AttributionHelper.init and AppLog.init, so
            // the order of these calls matters.
            InitConfig config = new InitConfig("YOUR_APPLOG_APP_ID", "抖音");
            config.J0(0);
            AppLog.i(true);
            config.F0(false);
            config.D0(true);
            config.E0(false);
            //AppLog创建
            AppLog.h(new e.f.c.t.a_2() {
                @Override
                public void a(@Nullable Map<String, String> map, @Nullable Exception e) {
                }

                @Override
                public void b(@Nullable Map<String, String> map, @Nullable Exception e) {
                }

                @Override
                public void c(@Nullable Exception e) {
                }
            });

            // The observer is registered before AppLog.init runs, so it is in place for the device
            // id callback.
            AppLog.addDataObserver(new IDataObserver() {
                @Override
                public void onRemoteIdGet(boolean result, String s, String s1, String s2, String s3, String s4, String s5) {
                    // The reported id is stored when it is non-empty; otherwise the value from
                    // AppLog.getDid() is stored instead.
                    if (!TextUtils.isEmpty(s1)) {
                        storage.encode("appLog_did", s1);
                    } else {
                        String did = AppLog.getDid();
                        storage.encode("appLog_did", did);
                    }
                    Log.d("看看",s1+"---"+AppLog.getDid());
                }

                @Override
                public void e(boolean b, @Nullable JSONObject jsonObject) {
                }

                @Override
                public void c(boolean b, JSONObject json) {
                }

                @Override
                public void onAbVidsChange(String s, String s1) {

                }

                @Override
                public void onIdLoaded(String did, String iid, String ssid) {
                }

            });

            config.B0(true);
            config.C0(true);
            config.b();

            e.f.a.a.b.a_2 gdtConfig = new e.f.a.a.b.a_2();
            gdtConfig.g(true);
            gdtConfig.i(false);
            gdtConfig.k(true);
            gdtConfig.j(true);
            // The supplier returns the cached "android_id". When none is stored, it reads the
            // value from MeasureUtils and caches it for later calls.
            gdtConfig.h(() -> {
                String androidId = storage.decodeString("android_id", "");
                if (androidId.equals("")) {
                    androidId = MeasureUtils.getAndroidId(appContext);
                    storage.encode("android_id", androidId);
                }
                return androidId;
            });
            e.f.a.a.a_2.d.d(appContext, gdtConfig, this);
            //初始化广告的

            AttributionHelper.INSTANCE.init();
            //applog初始化
            AppLog.init(appContext, config, this);
            AppLog.setHeaderInfo("csj_attribution", 1);
        } catch (Exception e) {
        }
    }

    public final void initTtSdk(Context context) {
        // The guard applies only within this activity instance, because sdkInitialized is an
        // instance field.
        if (!sdkInitialized) {
            reportSplashAdEvent("INIT26");
            //穿山甲初始化
            TTAdSdk.init(context, TTAdManagerHolder.buildConfig(context));
            // Reporting happens in the start callbacks. On success, a splash that onResume
            // deferred is loaded and waitingForSdk is cleared. On failure, both a method log and
            // an event log carrying the code and message are sent.
            TTAdSdk.start(new TTAdSdk.Callback()

            {
                @Override
                public void success() {
                    reportSplashAdEvent("INIT_SUCC26");
                    if (waitingForSdk) {
                        waitingForSdk = false;
                        loadSplashAd();
                    }
                }

                @Override
                public void fail(int code, String msg) {
                    reportSplashAdEvent("INIT_FAIL26");
                    reportSplashEvent("Splash", "INIT_FAILS26", code, msg);
                }
            });
            // Set right after start is requested, so a failed start is not retried by later
            // resumes of this instance.
            sdkInitialized = true;
        }
    }
}
