/*
 * Runs a one-tap phone-number sign-in through the JVerification SDK and exchanges the resulting
 * token with the server for an api_token. onCreate opens the MMKV store, starts the remote config
 * request, shows the loading overlay and calls initOneTapSdk. The SDK callbacks then chain through
 * preLogin, startOneTapLogin and showLoginAuthPage, and on success go to fetchUserInfo and
 * openHomeMenu. Several failure paths hand over to LoginNewActivity, the code-based login screen,
 * and finish this one. kv_data, loading_l and the lazily built slsLogReporter are shared by these
 * asynchronous callbacks, so onCreate sets up the first two before any request or SDK call starts.
 */
package cn.welbero.liangdibao;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import cn.welbero.liangdibao.util.ApiConfigs;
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
import retrofit2.Retrofit;

public class QuickLoginNewActivity extends AppCompatActivity {

    /**
     * MMKV store "measurement", opened in onCreate; it holds the config_* entries, api_token and
     * the user profile written by the callbacks below.
     */
    public MMKV kv_data;
    /**
     * Base URL for each Retrofit client built in this class: config, token exchange and user info.
     */
    public String baseUrl = "https://api.example";

    public Activity activity = this;
    public Context appContext = this;
    /**
     * Full-screen loading overlay; shown in onCreate and hidden on the fallback paths and after
     * the user info response.
     */
    public ConstraintLayout loading_l = null;
    /**
     * Shared log producer, created on first use by postLoginError or by a successful token
     * exchange and reused afterwards; reportLoginEvent builds its own instead.
     */
    public SlsLogger slsLogReporter = null;
    /**
     * Value read from the "oaid" key in onCreate and sent with the one-tap token; empty when
     * nothing is stored.
     */
    public String signId = "";
    /**
     * Source field sent by reportLoginEvent; fetchUserInfo sets it to "1" just before reporting.
     */
    public String sourceStr = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quick_login_new);
        StatusBarHelper statusBarUtils = new StatusBarHelper(activity);
        statusBarUtils.setWhiteStatusBar();
        //从数据存储读取数据
        kv_data = MMKV.mmkvWithID("measurement");

        signId = kv_data.decodeString("oaid", "");
        Log.d("看看3", signId+"===quick");


        // The response is handled asynchronously and its callback writes into kv_data, so kv_data
        // must already be opened above.
        loadRemoteConfig();


        // Looked up before initOneTapSdk runs, because the SDK callbacks hide this overlay.
        loading_l = (ConstraintLayout) findViewById(R.id.loading_layout);
        loading_l.setVisibility(View.VISIBLE);

        ConstraintLayout btnBack = (ConstraintLayout) findViewById(R.id.btnBack);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //返回
                finish();
            }
        });

        // Starts the chain init, then preLogin, then startOneTapLogin; the rest of the flow runs
        // inside SDK callbacks.
        initOneTapSdk();

        ActivityReporter.reportActivity(activity);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //返回键直接关闭页面
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returning true consumes the back key, so the default handling does not run as well.
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    /*
     * 用户一键登录后上报信息
     */
    public void reportLoginEvent() {
        // Called only after fetchUserInfo has stored the profile, so the user_id read below is the
        // new user's id; missing keys fall back to "0" or "normal".
        AppLog.onEventV3("daodazhuye");
        AppLog.onEventV3("register");
        String user_id = kv_data.decodeString("user_id", "0");
        String regId = kv_data.decodeString("registrationId_not", "0");
        String channel_name = kv_data.decodeString("channel_name", "normal");
        // A new logger for each call; if producer init throws, the exception is only printed and
        // the log is still sent through the same object.
        SlsLogger slsLogger = new SlsLogger();
        try {
            slsLogger.initProducer(appContext);
        } catch (LogProducerException e) {
            e.printStackTrace();
        }

        // Sends the event tag "guiyin" together with sourceStr, which is "1" on the fetchUserInfo
        // path.
        slsLogger.sendMethodLog(regId, user_id,"guiyin", sourceStr, channel_name);

    }


    /**
     * 开始尝试一键登录
     */
    public void startOneTapLogin() {
        //可能需要判断手机是否开启流量
        boolean is_open = isConnectivityFeatureEnabled("getMobileDataEnabled");
        // is_open is false both when mobile data is off and when the reflective lookup fails;
        // either case shows the enable-data dialog instead.
        if (is_open) {
            /**
             * 条件成立，可以一键登录，否则，使用一般登录方式
             */

            boolean verifyEnable = JVerificationInterface.checkVerifyEnable(appContext);

            // The overlay is shown again before the environment check; the unsupported branch
            // hides it before leaving.
            loading_l.setVisibility(View.VISIBLE);
            // If the SDK rejects the network environment, the reason is logged and the user is
            // sent to code login. This screen is finished, so back does not return to it.
            if (!verifyEnable) {
                postLoginError("SDK判断网络环境是否支持" + verifyEnable);
                Toast.makeText(appContext, "因运营商问题，请使用验证码登录", Toast.LENGTH_LONG).show();
                loading_l.setVisibility(View.GONE);
                Intent intent = new Intent(appContext, LoginNewActivity.class);
                startActivity(intent);
                finish();
            } else {
                showLoginAuthPage();
            }
        } else {
            showEnableDataDialog();
        }
    }

    /**
     * 通过反射调用 ConnectivityManager 的无参方法，判断对应的网络功能是否开启
     * @param name ConnectivityManager 的方法名
     * @return 方法的返回值，调用失败时为 false
     */
    public boolean isConnectivityFeatureEnabled(String name){
        ConnectivityManager manager=(ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
        Class<? extends ConnectivityManager> aClass=manager.getClass();
        Boolean isok=false;
        try {
            // getMethod finds only public methods with no parameters, inherited ones included. A
            // missing method, an access error or an exception thrown by the call lands in the
            // catch and leaves isok false.
            Method method=aClass.getMethod(name);
            isok= (Boolean) method.invoke(manager);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isok;
    }


    /**
     * 获取用户信息
     */
    public final void fetchUserInfo(String api_token){


        // Runs after the token exchange; api_token is the value that was just stored under
        // "api_token".
        Retrofit client = RetrofitFactory.createRetrofit(baseUrl, false);
        FarmApi farmApi = client.create(FarmApi.class);
        retrofit2.Call<ApiUser> call = farmApi.getUser(api_token);
        call.enqueue(new Callback<ApiUser>() {
//                         Failure回调表示网络请求失败或者解析数据失败
            @Override
            public void onFailure(retrofit2.Call<ApiUser> call, Throwable t) {
                // On a network or parse failure, openCodeLogin hides the overlay and switches to
                // code login.
                openCodeLogin();
            }
//                         Response回调中包含请求码、请求头以及数据
            @Override
            public void onResponse(retrofit2.Call<ApiUser> call, Response<ApiUser> response) {
                // The overlay is hidden before the result is checked, so it ends up hidden on both
                // the success path and the fallback path.
                loading_l.setVisibility(View.GONE);
                if (response.body() != null) {
                    int api_code = response.body().getCode();
                    // Only code 1 counts as success; a null body or any other code goes to
                    // openCodeLogin.
                    if (api_code == 1) {
                        String mobile = response.body().getData().getMobile();
                        String name = response.body().getData().getName();
                        String user_id = response.body().getData().getUser_id();
                        String mac = response.body().getData().getMac();
                        String avatar = response.body().getData().getAvatar();
                        String type = response.body().getData().getType();
                        String sn = response.body().getData().getSn();
                        String identity = response.body().getData().getIdentity();
                        String identity_v2 = response.body().getData().getIdentity_v2();
                        String city = response.body().getData().getCity();

                        //在数据层中设置用户信息
                        kv_data.encode("user_id", user_id);
                        kv_data.encode("mobile", mobile);
                        kv_data.encode("name", name);
                        kv_data.encode("avatar", avatar);
                        kv_data.encode("mac", mac);
                        kv_data.encode("type", type);
                        kv_data.encode("sn", sn);
                        kv_data.encode("identity", identity);
                        kv_data.encode("identity_v2", identity_v2);
                        // The city is stored under the key "city_current".
                        kv_data.encode("city_current", city);
						// The profile is written first so that reportLoginEvent reads the new
						// user_id. openHomeMenu then finishes this screen.
						sourceStr = "1";
                        reportLoginEvent();
                        openHomeMenu();


                    } else {
                        openCodeLogin();
                    }
                } else {
                    openCodeLogin();
                }

            }
        });

    }

    /**
     * 登录成功后打开菜单页面
     */
    public void openHomeMenu(){
        // Stores show_round=true and passes the extra login="1" before opening HomeMenuActivity;
        // finish() removes this screen from the back stack.
        kv_data.encode("show_round", true);
        Intent intent = new Intent(appContext, HomeMenuActivity.class);
        intent.putExtra("login", "1");
        startActivity(intent);
        finish();
    }

    /**
     * 一键登录后换取token或获取用户信息失败时，改用验证码登录
     */
    public void openCodeLogin(){
        // Shared fallback for failed server requests; finishing this screen means that back from
        // code login does not return here.
        loading_l.setVisibility(View.GONE);
        Toast.makeText(appContext, "登录失败，请使用验证码登录", Toast.LENGTH_LONG).show();
        Intent intent = new Intent(appContext, LoginNewActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * 初始化sdk
     */
    public void initOneTapSdk() {
        //禁止Iccid配置，没法读取手机卡
        JVerifyDevicePermissions.setIccidEnable(false);
        // Init uses a 5000 ms timeout, and only result code 8000 continues to preLogin; any other
        // code logs the code and message and switches to code login.
        JVerificationInterface.init(appContext, 5000, new RequestCallback<String>() {
            @Override
            public void onResult(int code, String result) {
                if (code == 8000) {
                    //code=8000 表示初始化成功
                    /**
                     * 用于预先获取登录token，提高拉起授权页面的速度。
                     */
                    JVerificationInterface.preLogin(false, appContext, 5000, new PreLoginListener() {
                        @Override
                        public void onResult(int i, String s, JSONObject jsonObject) {
                            // Only 7000 from preLogin continues to startOneTapLogin. code and
                            // result in the log below are the init callback's values, captured
                            // from the enclosing onResult.
                            if (i == 7000) {
                                startOneTapLogin();

                            } else {
                                postLoginError("login,prefail,code=[" + code + "]message=" + result + "i=" + i);
                                Toast.makeText(appContext, "因运营商问题，请使用验证码登录", Toast.LENGTH_LONG).show();
                                loading_l.setVisibility(View.GONE);
                                Intent intent = new Intent(appContext, LoginNewActivity.class);
                                startActivity(intent);
                                finish();
                                // Closes the SDK authorization page after this screen has been
                                // finished.
                                JVerificationInterface.dismissLoginAuthActivity();

                            }

                        }
                    });

                } else {
                    postLoginError("SDK初始化失败:code:" + code + "msg:" + result);
                    Toast.makeText(appContext, "因运营商问题，请使用验证码登录", Toast.LENGTH_LONG).show();
                    loading_l.setVisibility(View.GONE);
                    Intent intent = new Intent(appContext, LoginNewActivity.class);
                    startActivity(intent);
                    finish();
                    JVerificationInterface.dismissLoginAuthActivity();
                }
            }
        });
    }


    /**
     * 显示登录授权页面，登录成功后自动关闭授权页面
     */
    public void showLoginAuthPage() {
        PrivacyBean cloudmarking = null;

        DisplayMetrics dm = this.getResources().getDisplayMetrics();// 获得手机的像素信息
        // 宽度不超过800像素的手机，协议文字的横向偏移较小
        int textSizeInterval = 60;
        // Example: a screen 720 px wide gets an offset of 25 and one 1080 px wide gets 60; the
        // value is passed to setPrivacyOffsetX.
        if (dm.widthPixels <= 800) {
            textSizeInterval = 25;
        }

        Point point = new Point();
        // getRealSize includes system areas such as the navigation bar, so y is measured against
        // the full physical height.
        getWindowManager().getDefaultDisplay().getRealSize(point);

        // Top margin that places the custom text at 38% of the real height; for example, a height
        // of 2400 px gives round(912.0) = 912.
        int y = (int) Math.round(point.y * 0.38);

        TextView textView = new TextView(this);
        textView.setText("验证码登录");
        textView.setTextSize(15);
        textView.setTextColor(Color.parseColor("#666666"));
        textView.setGravity(Gravity.CENTER);
        //和父组件的中心对齐
        RelativeLayout.LayoutParams textParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, dpToPx(QuickLoginNewActivity.this, 35.0f));
        //父组件居中显示
        textParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // Side margins are 10 dp each, which is 30 px at density 3.0; the height above is 35 dp,
        // which is 105 px.
        textParam.setMargins(dpToPx(QuickLoginNewActivity.this, 10.0f), y, dpToPx(QuickLoginNewActivity.this, 10.0f), 0);
        textView.setLayoutParams(textParam);

        // Two agreement entries, each with a title and a URL, shown in list order next to the
        // privacy checkbox.
        List<PrivacyBean> mPrivacyList = new ArrayList<>();
        //设置自定义服务条款
        cloudmarking = new PrivacyBean("《用户协议》", "https://api.example/terms", "   ");
        mPrivacyList.add(cloudmarking);

        cloudmarking = new PrivacyBean("《隐私政策》", "https://api.example/policy", "   ");
        mPrivacyList.add(cloudmarking);

        // The hint toast warns the user to tick the privacy checkbox; the navigation return button
        // is hidden, so the custom text is the only visible way out of this page.
        JVerifyUIConfig uiConfig = new JVerifyUIConfig.Builder()
                .setPrivacyTextCenterGravity(true)
                .enableHintToast(true, Toast.makeText(appContext,"请勾选隐私协议",Toast.LENGTH_SHORT))
                .setNavReturnBtnHidden(true)
                .setPrivacyTextSize(18)
                .setPrivacyOffsetX(textSizeInterval)
                .setPrivacyCheckboxSize(18)
                .setPrivacyNameAndUrlBeanList(mPrivacyList)
                .addCustomView(textView, false, new JVerifyUIClickCallback() {
                    @Override
                    public void onClicked(Context context, View view) {
                        // Tapping the custom text leaves one-tap: it hides the overlay, opens code
                        // login, finishes this screen and closes the SDK page.
                        loading_l.setVisibility(View.GONE);
                        Intent intent = new Intent(context, LoginNewActivity.class);
                        startActivity(intent);
                        finish();
                        JVerificationInterface.dismissLoginAuthActivity();
                    }
                })
                .build();
        JVerificationInterface.setCustomUIWithConfig(uiConfig);


        LoginSettings loginSettings = new LoginSettings();
        /**
         * 设置自动关闭登录页
         * 设置授权界面点击事件的监听器
         */
        boolean authFinish = true;
        loginSettings.setAutoFinish(authFinish);
        //设置超时时间，单位毫秒。
        loginSettings.setTimeout(15 * 1000);
        // Authorization-page events are received here and ignored.
        loginSettings.setAuthPageEventListener(new AuthPageEventListener() {
            @Override
            public void onEvent(int cmd, String msg) {

            }
        });

        // On code 6000 the content string is sent to loginWithToken together with signId.
        JVerificationInterface.loginAuth(appContext, loginSettings, new VerifyListener() {
            @Override
            public void onResult(int code, String content, String operator, JSONObject jsonObject) {

                if (code == 6000) {
                    Retrofit client = RetrofitFactory.createRetrofit(baseUrl, false);
                    FarmApi farmApi = client.create(FarmApi.class);
                    retrofit2.Call<ApiLoginToken> call = farmApi.loginWithToken(content, signId);
                    call.enqueue(new Callback<ApiLoginToken>() {
//                         Failure回调表示网络请求失败或者解析数据失败
                        @Override
                        public void onFailure(retrofit2.Call<ApiLoginToken> call, Throwable t) {
                            openCodeLogin();
                        }
//                         Response回调中包含请求码、请求头以及数据
                        @Override
                        public void onResponse(retrofit2.Call<ApiLoginToken> call, Response<ApiLoginToken> response) {


                            // Success needs a body with code 1. The api_token is stored before
                            // fetchUserInfo uses it; otherwise only the overlay is hidden and no
                            // navigation follows.
                            if (response.body() != null && response.body().getCode() == 1) {
                                //在数据层中设置用户信息,登录成功
                                kv_data.encode("api_token", response.body().getData().getApi_token());
                                // Reuses slsLogReporter if postLoginError has already created it.
                                if (slsLogReporter == null) {

                                    slsLogReporter = new SlsLogger();
                                    try {
                                        slsLogReporter.initProducer(appContext);
                                    } catch (LogProducerException e) {
                                        e.printStackTrace();
                                    }
                                }

                                String user_id = kv_data.decodeString("user_id", "0");
                                String regId = kv_data.decodeString("registrationId_not", "0");
                                String channel_name = kv_data.decodeString("channel_name", "normal");
                                String current_city = kv_data.decodeString("current_city", "");
                                String current_lng = kv_data.decodeString("current_lng", "0");
                                String current_lat = kv_data.decodeString("current_lat", "0");
                                String core_city = kv_data.decodeString("core_city", "");
                                // Logs the sign-in as "USER_LOGIN" with source "JG"; user_id here
                                // is the value stored before this sign-in, or "0" if there is
                                // none.
                                slsLogReporter.sendMethodLog(regId, user_id,"USER_LOGIN", "JG", channel_name);

                                // Passes the new token straight on rather than reading it back
                                // from kv_data.
                                fetchUserInfo(response.body().getData().getApi_token());

                            } else {
                                loading_l.setVisibility(View.GONE);
                            }


                        }
                    });


                } else if (code == 6002) {
                    // Code 6002 only closes this screen, with no log entry and no code-login
                    // screen.
                    finish();

                } else {
                    // Any other code logs code, content and operator, then falls back to code
                    // login and closes the SDK page.
                    postLoginError("授权页事件监听,code=" + code + "content=" + content + "operator=" + operator);
                    Toast.makeText(appContext, "因运营商问题，请使用验证码登录", Toast.LENGTH_LONG).show();
                    loading_l.setVisibility(View.GONE);
                    Intent intent = new Intent(appContext, LoginNewActivity.class);
                    startActivity(intent);
                    finish();
                    JVerificationInterface.dismissLoginAuthActivity();
                }
            }
        });
    }

    public final void postLoginError(String log){
        // Reports why the one-tap sign-in fell back to code login to the log service.
        if (slsLogReporter == null) {
            // Creates the shared logger on first use; an init exception is printed and the same
            // object is still used.
            slsLogReporter = new SlsLogger();
            try {
                slsLogReporter.initProducer(appContext);
            } catch (LogProducerException e) {
                e.printStackTrace();
            }
        }
        // The channel defaults to "normal" when nothing is stored, and the failure text goes in
        // the last field.
        slsLogReporter.sendEventLog(kv_data.decodeString("channel_name", "normal"), "USER_LOGIN", "JG", "", log);
    }

    /**
     * 弹出开启移动网络消息
     */
    public void showEnableDataDialog() {
        // Builds a message dialog from dialog_message, with its cancel button relabeled as the
        // code-login option.
        DialogHelper dialogHelper = new DialogHelper(appContext);

        View myDialog = dialogHelper.showMessageDialog(R.layout.dialog_message, R.style.CommonDialogStyle, Gravity.CENTER, R.string.dialog_prompt, false);


        TextView txt_title = (TextView) myDialog.findViewById(R.id.txt_message);
        TextView btn_cancel = (TextView) myDialog.findViewById(R.id.btn_cancel);
        myDialog.findViewById(R.id.btn_neutral);
        TextView btn_confirm = (TextView) myDialog.findViewById(R.id.btn_confirm);

        txt_title.setText("请启用移动数据后\n再使用一键登录功能");
        btn_cancel.setText("验证码登录");
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(appContext, LoginNewActivity.class);
                startActivity(intent);
                finish();
                // Finishes this screen first and then dismisses the dialog.
                dialogHelper.dismissDialog();
            }
        });


        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the system data-roaming settings screen; this activity is not finished, so
                // the user comes back to it.
                Intent intent = new Intent(Settings.ACTION_DATA_ROAMING_SETTINGS);
                startActivity(intent);


                dialogHelper.dismissDialog();
            }
        });
    }

    /**
     * dp值 转 px值
     *
     * @param dpValue dp值
     * @return px值
     */
    public final int dpToPx(Context context, float dpValue) {
        // The initial 50 is always replaced, either in the try branch or in the catch branch.
        int value = 50;
        try {
            float scale = context.getResources().getDisplayMetrics().density;
            // Rounds to the nearest pixel by adding 0.5 before truncation; for example, 35 dp at
            // density 3.0 gives 105.5, which becomes 105.
            value = (int) (dpValue * scale + 0.5f);
        } catch (Exception e) {
            // If reading the density throws, the dp value is used unscaled; for example, 10 dp
            // gives 10.
            value = (int) dpValue;
        }
        return value;
    }


    /**
     * 从服务器获取默认配置
     */
    public final void loadRemoteConfig(){

        Retrofit client = RetrofitFactory.createRetrofit(baseUrl, false);
        FarmApi farmApi = client.create(FarmApi.class);
        retrofit2.Call<ApiConfigs> call = farmApi.getConfigs();
        // Request failures are ignored, so no config entries are written and sign-in goes on
        // without them.
        call.enqueue(new Callback<ApiConfigs>() {
            //                         Failure回调表示网络请求失败或者解析数据失败
            @Override
            public void onFailure(retrofit2.Call<ApiConfigs> call, Throwable t) {

            }

            //                         Response回调中包含请求码、请求头以及数据
            @Override
            public void onResponse(retrofit2.Call<ApiConfigs> call, Response<ApiConfigs> response) {

                if (response.body() != null){

                    if(response.body().getCode() == 1){
                        // Each entry name becomes the key "config_<name>"; for example, name "x"
                        // with value "y" stores config_x = y. A repeated name keeps the last
                        // value. A null body, another code or an empty list writes nothing.
                        if(response.body().getData().size() >0){
                            for(int i=0;i<response.body().getData().size();i++){
                                String config_key = response.body().getData().get(i).getName();
                                String config_value = response.body().getData().get(i).getValue();
                                kv_data.encode("config_"+config_key, config_value);

                            }

                        }


                    }

                }


            }
        });

    }
}
