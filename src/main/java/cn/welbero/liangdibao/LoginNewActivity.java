/*
 * Runs the login screen, which offers SMS-code login and one-click carrier login through
 * JVerificationInterface. Both paths end by fetching the user profile and opening
 * HomeMenuActivity. onCreate binds the views, starts a background fetch of remote configs into the
 * MMKV store "measurement", and wires the click, touch and checkbox listeners. The SMS path runs
 * through onClick: it sends a code under a five-minute countdown, then posts the phone, code and
 * oaid. The one-click path chains initVerifySdk, runPreLogin, startOneClickLogin and
 * startAuthLogin, and failures in SDK init, pre-login or auth start a fresh LoginNewActivity for
 * code login. A successful login stores api_token, sends SLS log events and calls requestUserInfo,
 * which caches the profile and goes to the home screen; storage, the countdown and loginType are
 * shared across these callbacks.
 */
package cn.welbero.liangdibao;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import cn.welbero.liangdibao.util.ApiConfigs;
import cn.welbero.liangdibao.util.ApiGetCode;
import cn.welbero.liangdibao.util.ApiLogin;
import cn.welbero.liangdibao.util.ApiLoginToken;
import cn.welbero.liangdibao.util.ApiUser;
import cn.jiguang.verifysdk.api.AuthPageEventListener;
import cn.jiguang.verifysdk.api.JVerificationInterface;
import cn.jiguang.verifysdk.api.JVerifyDevicePermissions;
import cn.jiguang.verifysdk.api.JVerifyUIClickCallback;
import cn.jiguang.verifysdk.api.JVerifyUIConfig;
import cn.jiguang.verifysdk.api.LoginSettings;
import cn.jiguang.verifysdk.api.PreLoginListener;
import cn.jiguang.verifysdk.api.PrivacyBean;
import cn.jiguang.verifysdk.api.RequestCallback;
import cn.jiguang.verifysdk.api.VerifyListener;

import com.aliyun.sls.android.producer.LogProducerException;
import com.bytedance.applog.AppLog;
import com.amap.api.location.AMapLocationClient;
import com.tencent.mmkv.MMKV;

import app.api.FarmApi;
import app.helper.ActivityReporter;
import app.helper.RetrofitFactory;
import app.helper.SlsLogger;
import app.ui.DialogHelper;
import app.ui.StatusBarHelper;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginNewActivity extends AppCompatActivity implements View.OnTouchListener, View.OnClickListener {
    /**
     * Base URL for every Retrofit call in this class. Because it is static and not final, changing
     * it affects all later requests from every instance.
     */
    public static String serverUrl = "https://measure.service.example";

    //region UI
    @Nullable
    public TextView sendCodeButton, loginButton;
    /**
     * Underlines below the phone and code inputs. onTouch recolors them so the active field has a
     * black line and the other a grey one.
     */
    @Nullable
    private View phoneUnderline, codeUnderline;
    /**
     * Both inputs get addNoSpaceWatcher in onCreate, so the values read in onClick never contain
     * spaces.
     */
    @Nullable
    private EditText phoneInput, codeInput;
    /**
     * Hidden in onCreate, shown by requestUserInfo while the profile loads, and hidden again on
     * every failure branch of the login and profile callbacks.
     */
    @Nullable
    public ConstraintLayout loadingLayout;

    //endregion
    private Context context = LoginNewActivity.this;
    /**
     * context and activity both alias this instance and are used for toasts, intents, helpers and
     * the reporting calls.
     */
    private Activity activity = LoginNewActivity.this;
    //是否能再次发送验证码
    private boolean canSendCode = true, agreementChecked = false;
    //缓存工具
    private MMKV storage;
    private AMapLocationClient locationClient;

    /**
     * Read from storage in onCreate with an empty default and sent with both the SMS login request
     * and the one-click token login request.
     */
    @Nullable
    private String oaid;
    /**
     * Numeric result of the last SMS login reply: 1 or 2 continue to the profile fetch, and 3 to 6
     * each show their own message.
     */
    private int resultCode;

    /**
     * Created lazily by the first successful login in either path and then reused.
     * reportLoginEvent builds its own local SlsLogger instead of using this field.
     */
    private SlsLogger logProducer;
    /**
     * Empty at start. The one-click path sets it to "1" before reporting; requestUserInfo sets any
     * other value to "2" and reports then, so each login is reported once with its path's type.
     */
    private String loginType = "";
    /**
     * 倒计时
     */
    private CountDownTimer countDownTimer = new CountDownTimer(60 * 5 * 1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division gives whole seconds left; for example, 299500 ms shows 299.
            sendCodeButton.setText("还剩" + (millisUntilFinished / 1000) + "秒");
        }

        // Restores the button text and clickability and allows sending again. The send-code
        // failure paths also call this directly after cancel to reset the button at once.
        @Override
        public void onFinish() {
            sendCodeButton.setText("重新发送");
            sendCodeButton.setClickable(true);
            canSendCode = true;
        }
    };

    /**
     * 加载远程服务端配置
     */
    private void loadRemoteConfigs() {
        // Fetches name/value config pairs asynchronously. Only the reply handler touches storage,
        // and it runs after onCreate has assigned it.
        FarmApi farmApi = RetrofitFactory.createRetrofit(serverUrl, false).create(FarmApi.class);
        Call<ApiConfigs> apiConfigs = farmApi.getConfigs();
        apiConfigs.enqueue(new Callback<ApiConfigs>() {

            @Override
            public void onResponse(@NonNull Call<ApiConfigs> call, @NonNull Response<ApiConfigs> response) {
                // Writes happen only when the body exists, the code is 1 and the data list is
                // non-empty. Any other reply leaves earlier cached configs untouched.
                if (response.body() != null) {
                    if (response.body().getCode() == 1) {
                        if (response.body().getData().size() > 0) {
                            for (int i = 0; i < response.body().getData().size(); i++) {
                                String name = response.body().getData().get(i).getName();
                                String value = response.body().getData().get(i).getValue();
                                // Each entry is stored under "config_" plus its name; for example,
                                // name "x" becomes key "config_x". A repeated name overwrites the
                                // earlier value.
                                storage.encode("config_" + name, value);
                            }
                        }
                    }
                }
            }

            // Network failures are ignored, so the app keeps whatever configs were cached before.
            @Override
            public void onFailure(@NonNull Call<ApiConfigs> call, @NonNull Throwable t) {

            }
        });
    }

    /**
     * Attaches a watcher that removes every space as soon as it is typed or pasted.
     */
    public void addNoSpaceWatcher(final EditText mEditText) {
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().contains(" ")) {
                    // Splitting on single spaces and joining the pieces drops all of them; for
                    // example, "138 1234" becomes "1381234".
                    String[] str = s.toString().split(" ");
                    String str1 = "";
                    for (int i = 0; i < str.length; i++) {
                        str1 += str[i];
                    }
                    // setText triggers onTextChanged again, but the new text has no spaces, so the
                    // second call does nothing and the recursion stops.
                    mEditText.setText(str1);
                    // The text before start was already space-free, so start never exceeds the
                    // shortened length, and the cursor lands where the edit began.
                    mEditText.setSelection(start);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }



    /**
     * Hook for subclasses. onCreate calls it after the button and input listeners are set and
     * before the agreement checkbox is wired.
     */
    protected void initOptionalViews() {}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All findViewById calls below depend on this layout being set first.
        setContentView(R.layout.activity_login);
        StatusBarHelper barHelper = new StatusBarHelper(activity);
        barHelper.setWhiteStatusBar();

        //加载远程配置文件
        loadRemoteConfigs();
        //初始化缓存工具
        storage = MMKV.mmkvWithID("measurement");
        //绑定前端ui元素
        sendCodeButton = findViewById(R.id.btn_get_code);
        // Starts hidden; only the login callbacks show or hide it after this.
        loadingLayout = findViewById(R.id.loading);
        loadingLayout.setVisibility(View.GONE);
        phoneInput = findViewById(R.id.input_phone);
        phoneUnderline = findViewById(R.id.view12);
        codeInput = findViewById(R.id.input_code);
        codeUnderline = findViewById(R.id.view13);
        // An empty string is used when no oaid was stored earlier, and that value is sent to the
        // server as-is.
        oaid = storage.decodeString("oaid", "");
        TextView tv_visitor = findViewById(R.id.tv_login_visitor);

        // Starts the one-click chain after checking, via reflection, that mobile data is on and
        // that the SDK supports the current network. startOneClickLogin repeats both checks later
        // in the chain.
        tv_visitor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //检测是否打开移动网络
                if (queryConnectivityFlag("getMobileDataEnabled")) {
                    //当前网络环境 支持认证
                    if (JVerificationInterface.checkVerifyEnable(context)) {
                        //初始化认证SDK
                        initVerifySdk();
                    } else {
                        Toast.makeText(context, "当前网络环境不支持认证,请使用验证码登录", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(context, "检查移动网络是否打开", Toast.LENGTH_SHORT).show();
                }
            }
        });

        loginButton = findViewById(R.id.btn_login);
        ConstraintLayout bt_login_back = findViewById(R.id.bt_login_back);
        // This back control only finishes the activity, just like the hardware back key in
        // onKeyDown.
        bt_login_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        //为所有文本框增加不允许输入空格的响应
        addNoSpaceWatcher(phoneInput);
        addNoSpaceWatcher(codeInput);

        //设置点击监听
        sendCodeButton.setOnClickListener(this);
        // The activity is the shared handler: onClick switches on the two button ids and onTouch
        // on the two input ids.
        loginButton.setOnClickListener(this);

        phoneInput.setOnTouchListener(this);
        codeInput.setOnTouchListener(this);

        //子类可以重写以初始化子类中自定义的控件
        initOptionalViews();

        // agreementChecked gates only the SMS login button. The one-click page relies on the SDK's
        // own privacy checkbox and hint toast.
        CheckBox agreement =  findViewById(R.id.cb_agree);
        agreement.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    agreementChecked = true;
                } else {
                    agreementChecked = false;
                }
            }
        });

        // Opens the local user agreement screen; the one-click page links to server URLs instead.
        TextView tvUserAgreement = findViewById(R.id.tv_user_agreement);
        tvUserAgreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginNewActivity.this, UserAgreementActivity.class);
                startActivity(intent);
            }
        });

        // Opens the local privacy policy screen from the checkbox row.
        TextView tvPrivacyPolicy = findViewById(R.id.tv_privacy_policy);
        tvPrivacyPolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginNewActivity.this, PrivacyPolicyActivity.class);
                startActivity(intent);
            }
        });
        //上报
        ActivityReporter.reportActivity(activity);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops onTick and onFinish from touching sendCodeButton after the activity is
        // gone.
        countDownTimer.cancel();
        // locationClient is only torn down here, so the null check is needed before calling into
        // it.
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 当按下回退键的时候直接关闭当前页面
     *
     * @param keyCode keyCode
     * @param event   消息事件
     * @return boolean
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes this screen directly and returns true to consume the key; other keys fall
        // through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 上报登录时的事件
     */
    public void reportLoginEvent() {
        //上报新会话
        AppLog.onEventV3("daodazhuye");
        //上报用户注册
        AppLog.onEventV3("register");
        //实例化sls上传
        String userId = storage.decodeString("user_id","0");
        // Missing keys fall back to "0" for user and push ids and "normal" for the channel, so the
        // log always carries a value.
        String push = storage.decodeString("registrationId_not","0");
        String channel = storage.decodeString("channel_name","normal");
        // A fresh local logger is used here. If initProducer throws, the trace is printed and
        // sendMethodLog is still called.
        SlsLogger logProducer = new SlsLogger();
        try {
            logProducer.initProducer(context);
        } catch (LogProducerException e) {
            e.printStackTrace();
        }
        // Logs the current loginType, which is "1" from the one-click path or "2" from
        // requestUserInfo.
        logProducer.sendMethodLog(push,userId,"guiyin",loginType,channel);
    }

    /**
     * 使用极光进行一键登录
     * 检查移动网络与认证环境后 拉起授权页进行一键登录
     */
    public void startOneClickLogin() {
        //检测是否打开移动网络
        if (queryConnectivityFlag("getMobileDataEnabled")) {
            //当前网络环境 支持认证
            if (JVerificationInterface.checkVerifyEnable(context)) {
                //拉起授权页
                startAuthLogin();
            } else {
                // This fallback starts a new instance of this activity for code login and finishes
                // the current one.
                Toast.makeText(context, "因运营商问题，请使用验证码登录", Toast.LENGTH_LONG).show();
                //拉短信登录
                Intent intent = new Intent(context, LoginNewActivity.class);
                startActivity(intent);
                finish();
            }
        } else {
            //弹窗引导开启移动网络
            showMobileDataDialog();
        }
    }

    /**
     * 通过反射调用ConnectivityManager的指定方法 返回其布尔结果
     */
    public boolean queryConnectivityFlag(String methodName) {
        // Looks up a public no-argument method by name on the ConnectivityManager and invokes it.
        // Any reflection exception leaves the default false, which callers treat as mobile data
        // being off.
        ConnectivityManager connectivity = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        Boolean netFlag = false;
        //得到系统的API 通过反射调用到系统底层Method
        Class<?> cmClass = connectivity.getClass();
        try {
            Method method = cmClass.getMethod(methodName);
            netFlag = (Boolean) method.invoke(connectivity);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return netFlag;
    }

    /**
     * 进入首页
     *
     * @param apiToken token
     */
    private void enterHomeWithToken(@Nullable String apiToken) {
        //进入新界面
        goToHome();
    }

    /**
     * 根据用户token获取用户信息
     * 这里需要从服务端获取用户信息再存入本地
     *
     * @param apiToken token
     */
    private void requestUserInfo(@Nullable String apiToken) {
        // Sends the token with the profile request. The true flag matches the other authenticated
        // calls, while loadRemoteConfigs passes false.
        FarmApi farmApi = RetrofitFactory.createRetrofit(serverUrl, true).create(FarmApi.class);
        Call<ApiUser> info = farmApi.getUser(apiToken);

        info.enqueue(new Callback<ApiUser>() {
            @Override
            public void onResponse(@NonNull Call<ApiUser> call, @NonNull Response<ApiUser> response) {
                //进入主界面
                loadingLayout.setVisibility(View.VISIBLE);
                // A missing body or a code other than 1 counts as failure: the overlay is hidden
                // and the login button is enabled again so the user can retry.
                if (response.body() == null || response.body().getCode() != 1) {
                    Toast.makeText(context, "登录失败", Toast.LENGTH_LONG).show();
                    loadingLayout.setVisibility(View.GONE);
                    loginButton.setClickable(true);
                    return;
                }
                if (response.body() != null) {
                    if (response.body().getCode() == 1) {
                        String mobile = response.body().getData().getMobile();
                        String username = response.body().getData().getName();
                        String user_id = response.body().getData().getUser_id();
                        String mac = response.body().getData().getMac();
                        String avatar = response.body().getData().getAvatar();
                        String type = response.body().getData().getType();
                        String sn = response.body().getData().getSn();
                        String identity = response.body().getData().getIdentity();
                        String identity_v2 = response.body().getData().getIdentity_v2();
                        // The weidian status value is stored under "weidian_status" even though
                        // the local variable is named weidian_url.
                        String weidian_url = response.body().getData().getWeidian_status();
                        String api_token = response.body().getData().getApi_token();
                        String city = response.body().getData().getCity();
                        // Caches each profile field under its own key so later screens can read
                        // it. api_token is written again here, replacing the copy saved by the
                        // login callback.
                        storage.encode("user_id",user_id);
                        storage.encode("mobile", mobile);
                        storage.encode("name", username);
                        storage.encode("avatar", avatar);
                        storage.encode("mac", mac);
                        storage.encode("type", type);
                        storage.encode("sn", sn);
                        storage.encode("identity", identity);
                        storage.encode("identity_v2", identity_v2);
                        storage.encode("weidian_status", weidian_url);
                        storage.encode("api_token", api_token);
                        storage.encode("city_current",city);
                        // "1" means the one-click path has already reported, so only other logins
                        // set "2" and report here. This avoids a double report.
                        if (!loginType.equals("1")) {
                            loginType = "2";
                            //上报登录事件并打开首页
                            reportLoginEvent();
                        }
                        // The token is passed on, but enterHomeWithToken just calls goToHome.
                        enterHomeWithToken(api_token);
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<ApiUser> call, Throwable t) {
                // On a timeout or network error, the UI is reset the same way as a failed reply,
                // allowing a retry.
                Toast.makeText(context, "网络超时，请稍后在试", Toast.LENGTH_LONG).show();
                loadingLayout.setVisibility(View.GONE);
                loginButton.setClickable(true);
            }
        });
    }

    /**
     * 跳转至首页
     */
    public void goToHome(){
        // Sets a flag in storage before leaving, which the home screen can read.
        storage.encode("show_round",true);
        Intent intent = new Intent(context, HomeMenuActivity.class);
        // CLEAR_TASK together with NEW_TASK makes HomeMenuActivity the root of a fresh task, so
        // back never returns to login.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        // Tells the home screen it was opened straight after a login.
        intent.putExtra("login","1");
        startActivity(intent);
        finish();
    }

    /**
     * 初始化认证sdk
     */
    public void initVerifySdk() {
        //不允许获取iccid ->不允许使用jverify服务获取iccid
        JVerifyDevicePermissions.setIccidEnable(false);
        //判断SDK是否已经初始化
        boolean isInitSuccess = JVerificationInterface.isInitSuccess();

        //若为否 则需要调用 极光认证sdk的init方法 执行认证初始化流程
        if (!isInitSuccess) {
            // Initializes with a 5000 ms timeout. Per the code's own comment, result 8000 is
            // success, and every other result falls back to code login.
            JVerificationInterface.init(context, 5000, new RequestCallback<String>() {
                @Override
                public void onResult(int i, String s) {
                    if (i == 8000) {
                        //SDK初始化成功
                        runPreLogin();
                    } else {
                        //SDK初始化失败 改用短信验证码登录
                        Toast.makeText(context, "因运营商问题，请使用验证码登录", Toast.LENGTH_LONG).show();
                        //拉短信登录
                        Intent intent = new Intent(context, LoginNewActivity.class);
                        startActivity(intent);
                        finish();
                        // Closes any open authorization page after switching to code login.
                        JVerificationInterface.dismissLoginAuthActivity();
                    }
                }
            });
        } else {
            // If the SDK is already initialized, this goes straight to pre-login.
            runPreLogin();
        }
    }

    /**
     * 在初始化完成后 运行预登录接口
     */
    public void runPreLogin() {
        //清空缓存
        JVerificationInterface.clearPreLoginCache();
        //开启预登录 判断当前网络状态下是否允许认证
        JVerificationInterface.preLogin(false, context, 5000, new PreLoginListener() {
            @Override
            public void onResult(int code, String content, JSONObject jsonObject) {
                // Per the code's comment, 7000 is success. startOneClickLogin then re-checks
                // mobile data and environment before opening the auth page.
                if (code == 7000) {
                    //预登录成功 开始拉起授权页面
                    startOneClickLogin();
                } else {
                    //网络环境等问题 预登录失败
                    Toast.makeText(context, "因运营商问题，请使用验证码登录", Toast.LENGTH_LONG).show();
                    //拉短信登录
                    Intent intent = new Intent(context, LoginNewActivity.class);
                    startActivity(intent);
                    finish();
                    // Like the init failure branch, this starts code login and closes the auth
                    // page.
                    JVerificationInterface.dismissLoginAuthActivity();
                }
            }
        });
    }

    /**
     * 初始化授权登录页面配置 并拉起授权页面
     * 获取 登录授权token
     */
    public void startAuthLogin() {
        //获取屏幕宽度
        DisplayMetrics dm = this.getResources().getDisplayMetrics();
        //设置一个距离左边的像素
        int position_x = 60;
        //窄屏设备使用较小的偏移
        if (dm.widthPixels <= 800) {
            // Privacy text X offset in pixels: 60 by default and 25 on screens at most 800 px
            // wide; for example, a 720 px wide screen uses 25.
            position_x = 25;
        }
        //获取屏幕实际尺寸
        Point size = new Point();
        getWindowManager().getDefaultDisplay().getRealSize(size);
        // Uses the real display height including system bars. With screenYFactor 0.38, a 2400 px
        // tall screen gives a top margin of round(912.0) = 912 px for the custom link.
        int screenY = size.y;
        double screenYFactor = 0.38;
        //新建一个 自己的textview 用于底部操作
        TextView sms = new TextView(this);
        sms.setText("验证码登录");
        sms.setTextSize(15);
        sms.setTextColor(Color.parseColor("#666666"));
        sms.setGravity(Gravity.CENTER);
        //底部的验证码登录配置
        RelativeLayout.LayoutParams smsParas = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, dp2px(this, 35));
        smsParas.addRule(RelativeLayout.CENTER_HORIZONTAL);
        smsParas.setMargins(dp2px(this,10),(int)Math.round(screenY * screenYFactor),dp2px(this,10),0);
        sms.setLayoutParams(smsParas);

        List<PrivacyBean> privacyBeanList = new ArrayList<>();
        // The two privacy entries link to server-hosted agreement and privacy pages and appear on
        // the SDK page next to its checkbox.
        PrivacyBean bean = new PrivacyBean("《用户协议》", "https://measure.service.example/measure/agreement", "   ");
        PrivacyBean protocolBean = new PrivacyBean("《隐私政策》", "https://measure.service.example/measure/privacy", "   ");
        privacyBeanList.add(bean);
        privacyBeanList.add(protocolBean);
        // Hides the nav return button, so the only ways off the page are login, the custom SMS
        // link, or cancel (code 6002).
        JVerifyUIConfig uiConfig = new JVerifyUIConfig.Builder()
                .setPrivacyTextCenterGravity(true)
                .enableHintToast(true, Toast.makeText(context,"请勾选隐私协议",Toast.LENGTH_SHORT))
                .setNavReturnBtnHidden(true)
                .setPrivacyTextSize(18)
                .setPrivacyOffsetX(position_x)
                .setPrivacyCheckboxSize(18)
                .setPrivacyNameAndUrlBeanList(privacyBeanList)
                .addCustomView(sms, false, new JVerifyUIClickCallback() {
                    // Tapping the custom link starts code login, finishes this activity and closes
                    // the auth page.
                    @Override
                    public void onClicked(Context context, View view) {
                        Intent intent = new Intent(context, LoginNewActivity.class);
                        startActivity(intent);
                        finish();
                        JVerificationInterface.dismissLoginAuthActivity();
                    }
                })
                .build();
        // The UI config must be set before loginAuth opens the page, or the defaults are used.
        JVerificationInterface.setCustomUIWithConfig(uiConfig);

        //调用验证SDK 登录认证
        LoginSettings settings = new LoginSettings();
        settings.setAutoFinish(true); //设置登录完成后是否自动关闭授权页
        settings.setTimeout(15 * 1000); //设置超时时间 单位毫秒
        //设置授权页面事件回调
        settings.setAuthPageEventListener(new AuthPageEventListener() {
            // Page events are received but ignored.
            @Override
            public void onEvent(int cmd, String msg) {
            }
        });
        JVerificationInterface.loginAuth(context, settings, new VerifyListener() {
            @Override
            public void onResult(int i, String s, String s1, JSONObject jsonObject) {
                // In this callback, s is the carrier token sent to the server; s1 and the JSON
                // object are not used.
                if (i == 6000) {
                    //i ==6000 时表示获取token成功 并返回
                    FarmApi farmApi = RetrofitFactory.createRetrofit(serverUrl, true).create(FarmApi.class);
                    // Exchanges the carrier token plus oaid for the app's own api_token.
                    Call<ApiLoginToken> loginRet = farmApi.loginWithToken(s, oaid);
                    loginRet.enqueue(new Callback<ApiLoginToken>() {
                        @Override
                        public void onResponse(@NonNull Call<ApiLoginToken> call, @NonNull Response<ApiLoginToken> response) {
                            // Only a body with code 1 continues. Other codes and onFailure leave
                            // the user with no message.
                            if (response.body() != null && response.body().getCode() == 1) {
                                storage.encode("api_token", response.body().getData().getApi_token());
                                // The logger is created only once; later logins from the same
                                // activity reuse it.
                                if (logProducer == null) {
                                    logProducer = new SlsLogger();
                                    try {
                                        logProducer.initProducer(context);
                                    } catch (LogProducerException e) {
                                        e.printStackTrace();
                                    }
                                }
                                String userId = storage.decodeString("user_id","0");
                                String push = storage.decodeString("registrationId_not","0");
                                String channel = storage.decodeString("channel_name","normal");
                                // The login is logged with method "JG", while the SMS path logs
                                // "SMS".
                                logProducer.sendMethodLog(push,userId,"USER_LOGIN","JG",channel);
                                String city = storage.decodeString("current_city","");
                                String lng = storage.decodeString("current_lng","0");
                                String lat = storage.decodeString("current_lat","0");
                                String kuai = storage.decodeString("core_city","");
                                //获取用户信息
                                loginType = "1";
                                reportLoginEvent();
                                requestUserInfo(response.body().getData().getApi_token());
                            }
                        }
                        @Override
                        public void onFailure(@NonNull Call<ApiLoginToken> call, @NonNull Throwable t) {
                        }
                    });
                } else if (i != 6002) {
                    Toast.makeText(context, "因运营商问题，请使用验证码登录", Toast.LENGTH_LONG).show();
                    //拉短信登录
                    Intent intent = new Intent(context, LoginNewActivity.class);
                    startActivity(intent);
                    finish();
                    JVerificationInterface.dismissLoginAuthActivity();
                } else {
                    //用户主动点击取消登录 直接关闭当前页面
                   finish();
                }
            }
        });
    }

    /**
     * 弹出对话窗口提醒用户
     * 是否打开 移动数据网络 在开启后才可以进行认证界面的 一键登录
     */
    public void showMobileDataDialog() {
        DialogHelper dialogHelper = new DialogHelper(context);
        // Shows a centered tips dialog from DialogHelper and returns its content view so the text
        // and buttons can be customized below.
        View dialogView = dialogHelper.showDialog(R.layout.dialog_tips, R.style.CommonDialogStyle, Gravity.CENTER, R.string.dialog_prompt, false);
        TextView tip = dialogView.findViewById(R.id.tv_dialog_title);
        tip.setText("请启用移动数据后\n再使用一键登录功能");
        TextView cancel = dialogView.findViewById(R.id.tv_know);
        cancel.setText("验证码登录");

        View wifiLayout = dialogView.findViewById(R.id.view_2);
        TextView roaming = dialogView.findViewById(R.id.tv_smart);
        // The "code login" button starts code login in a new instance, finishes this one and
        // dismisses the dialog.
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, LoginNewActivity.class);
                startActivity(intent);
                finish();
                dialogHelper.dismiss();
            }
        });
        // Opens the system data roaming settings and dismisses the dialog. This activity stays
        // open, so the user can come back and try again.
        roaming.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Settings.ACTION_DATA_ROAMING_SETTINGS);
                startActivity(intent);
                dialogHelper.dismiss();
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Dispatches by view id; only the two buttons registered in onCreate reach here.
        switch (view.getId()) {
            case R.id.btn_get_code:
                //发送验证码
                String phone = phoneInput.getText().toString();
                // Since the watcher strips spaces, the single-space check almost never matches. An
                // empty field is the usual case caught here.
                if (phone.equals("") || phone.equals(" ")) {
                    Toast.makeText(context, "手机号不能为空", Toast.LENGTH_LONG).show();
                } else {
                    //检查手机号是否有效
                    if (phone.length() == 11) {
                        //判断倒计时是否已结束
                        if (canSendCode) {
                            FarmApi farmApi = RetrofitFactory.createRetrofit(serverUrl, true).create(FarmApi.class);
                            Call<ApiGetCode> getCodeRet = farmApi.sendVerifyCode(phoneInput.getText().toString());
                            getCodeRet.enqueue(new Callback<ApiGetCode>() {
                                @Override
                                public void onResponse(@NonNull Call<ApiGetCode> call, @NonNull Response<ApiGetCode> response) {
                                    // With no body, cancel plus a manual onFinish resets the
                                    // button and canSendCode at once, so the user can resend.
                                    if (response.body() == null) {
                                        Toast.makeText(context, "验证码发送失败", Toast.LENGTH_SHORT).show();
                                        countDownTimer.cancel();
                                        countDownTimer.onFinish();
                                        return;
                                    }
                                    // Sending is locked only once a reply body arrives; onFinish
                                    // unlocks it after five minutes.
                                    canSendCode = false;
                                    // These codes are compared as strings, unlike the numeric
                                    // codes of the login reply: "1" or "2" means sent, "3" means a
                                    // still-valid code exists, "4" means failure, and other values
                                    // show nothing.
                                    if (response.body().getCode().equals("1") || response.body().getCode().equals("2")) {
                                        Toast.makeText(context, "验证码发送成功", Toast.LENGTH_SHORT).show();
                                    } else if (response.body().getCode().equals("3")) {
                                        Toast.makeText(context, "验证码未过期", Toast.LENGTH_SHORT).show();
                                    } else if (response.body().getCode().equals("4")) {
                                        Toast.makeText(context, "验证码发送失败", Toast.LENGTH_SHORT).show();
                                    }
                                }
                                @Override
                                public void onFailure(@NonNull Call<ApiGetCode> call, @NonNull Throwable t) {
                                    // On a network failure the countdown is reset immediately so
                                    // the user can retry.
                                    Toast.makeText(context, "验证码发送失败", Toast.LENGTH_SHORT).show();
                                    countDownTimer.cancel();
                                    countDownTimer.onFinish();
                                }
                            });
                            // The countdown starts right after the request is enqueued, before any
                            // reply, and the callbacks above may cut it short.
                            countDownTimer.start();
                        } else {
                            Toast.makeText(context, "请验证码过时后再点击", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(context, "请输入正确的手机号", Toast.LENGTH_LONG).show();
                    }
                }
                break;
            case R.id.btn_login:
                //开始登录
                String phone_p = phoneInput.getText().toString();
                String code = codeInput.getText().toString();
                // The phone and code must both be non-empty; the agreement checkbox is checked
                // next.
                if (phone_p.equals("") || phone_p.equals(" ") || code.equals("") || code.equals(" ")) {
                    Toast.makeText(context, "手机号或者验证码不能为空", Toast.LENGTH_LONG).show();
                } else {
                    //校验用户协议和隐私政策是否勾选
                    if (agreementChecked) {
                        // Blocks repeat taps while the request is in flight. Failures, empty replies
                        // and result codes 3 to 6 make the button clickable again.
                        loginButton.setClickable(false);
                        FarmApi farmApi = RetrofitFactory.createRetrofit(serverUrl, true).create(FarmApi.class);
                        // The inputs are read again here, using the same space-free values checked
                        // above.
                        Call<ApiLogin> login = farmApi.loginWithCode(phoneInput.getText().toString(),codeInput.getText().toString(),
                                oaid);
                        login.enqueue(new Callback<ApiLogin>() {

                            @Override
                            public void onFailure(@NonNull Call<ApiLogin> call, @NonNull Throwable t) {
                                Toast.makeText(context, "网络超时，请稍后在试", Toast.LENGTH_LONG).show();
                                loadingLayout.setVisibility(View.GONE);
                                loginButton.setClickable(true);
                            }

                            @Override
                            public void onResponse(@NonNull Call<ApiLogin> call, @NonNull Response<ApiLogin> response) {
                                //response.body().getCode()以数值表示的结果码
                                if (response.body() == null) {
                                    Toast.makeText(context, "登录失败", Toast.LENGTH_LONG).show();
                                    loadingLayout.setVisibility(View.GONE);
                                    loginButton.setClickable(true);
                                    return;
                                }
                                // The result is kept in the field so the branches below can
                                // compare it.
                                resultCode = response.body().getCode();
                                if (resultCode == 1 || resultCode == 2) {
                                    //获取API Token 进入主页 缓存Token
                                    storage.encode("api_token", response.body().getData().getApi_token());
                                    if (logProducer == null) {
                                        logProducer = new SlsLogger();
                                        try {
                                            logProducer.initProducer(context);
                                        } catch (LogProducerException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    String userId = storage.decodeString("user_id","0");
                                    String push = storage.decodeString("registrationId_not","0");
                                    String channel = storage.decodeString("channel_name","normal");
                                    // The login is logged with method "SMS". loginType stays
                                    // empty, so requestUserInfo will set it to "2" and report.
                                    logProducer.sendMethodLog(push,userId,"USER_LOGIN","SMS",channel);
                                    String city = storage.decodeString("current_city","");
                                    String lng = storage.decodeString("current_lng","0");
                                    String lat = storage.decodeString("current_lat","0");
                                    String kuai = storage.decodeString("core_city","");
                                    // The button stays disabled while the profile request runs,
                                    // and requestUserInfo re-enables it on failure.
                                    requestUserInfo(response.body().getData().getApi_token());

                                } else if (resultCode == 3) {
                                    Toast.makeText(context, "用户不存在", Toast.LENGTH_LONG).show();
                                    loadingLayout.setVisibility(View.GONE);
                                    loginButton.setClickable(true);
                                } else if (resultCode == 4) {
                                    Toast.makeText(context, "验证码过期", Toast.LENGTH_LONG).show();
                                    loadingLayout.setVisibility(View.GONE);
                                    loginButton.setClickable(true);
                                } else if (resultCode == 5) {
                                    Toast.makeText(context, "验证码不正确", Toast.LENGTH_LONG).show();
                                    loadingLayout.setVisibility(View.GONE);
                                    loginButton.setClickable(true);
                                } else if (resultCode == 6) {
                                    Toast.makeText(context, "登录失败", Toast.LENGTH_LONG).show();
                                    loadingLayout.setVisibility(View.GONE);
                                    loginButton.setClickable(true);
                                }
                            }
                        });
                    } else {
                        Toast.makeText(context, "请查看用户协议和隐私政策并勾选", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            default:
        }
    }


    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating; for example, 35dp at density
     * 2.75 gives 96.25 + 0.5 = 96.75, which becomes 96. If the density cannot be read, dp is
     * returned unscaled.
     */
    private int dp2px(Context context ,float dp){
        float density;
        try{
            density=context.getResources().getDisplayMetrics().density;
        }catch (Exception e){
            return (int) dp;
        }
        return (int) (dp * density + 0.5f);
    }

    /**
     * Highlights the touched field's underline in black and greys the other one.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (v.getId()) {
            case R.id.input_phone:
                phoneUnderline.setBackgroundColor(Color.parseColor("#ff000000"));
                codeUnderline.setBackgroundColor(Color.parseColor("#7F7F7F"));
                break;
            case R.id.input_code:
                phoneUnderline.setBackgroundColor(Color.parseColor("#7F7F7F"));
                codeUnderline.setBackgroundColor(Color.parseColor("#ff000000"));
                break;
            default:
                break;
        }
        // Returning false lets the EditText still handle the touch for focus and cursor placement.
        return false;
    }
}
