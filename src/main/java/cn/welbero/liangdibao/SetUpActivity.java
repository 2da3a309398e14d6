/*
 * Builds the settings screen. It reads the login token, identity text, update version,
 * ad-personalization flag and cached authorization from the "measurement" MMKV store, then shows
 * or hides rows based on those values. Taps on the rows open other screens, download an APK after
 * an install-permission check, clear map tile caches, or log out by wiping the store and
 * restarting at SplashActivity. The authorization flow runs refreshAuthStatus, then
 * showAuthConfirmDialog, then either cancelAuthorization or showRolePopup followed by submitRole.
 * These steps all share the authorized flag, jingyibaoAuthId, the switch image and the
 * "light_v3_auth" key.
 */
package cn.welbero.liangdibao;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.api.FarmApi;
import app.helper.ActivityReporter;
import app.helper.ApkDownloader;
import app.helper.MeasureUtils;
import app.helper.RetrofitFactory;
import app.socket.ChatSocketClient;
import app.ui.DialogHelper;
import app.ui.PopupHelper;
import app.ui.StatusBarHelper;
import cn.welbero.liangdibao.adapter.PopListAdapter;
import cn.welbero.liangdibao.noAd.SubscribeManageActivity;
import cn.welbero.liangdibao.util.ApiGetAuthStatus;
import cn.welbero.liangdibao.util.ApiGetResult;

import com.tencent.mmkv.MMKV;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Acts as the click listener for nearly every row wired in onCreate, and onClick picks the action
 * by view id. The subscription row and the dialog buttons use their own anonymous listeners
 * instead.
 */
public class SetUpActivity extends AppCompatActivity implements View.OnClickListener {

    // 更新检查按钮
    public TextView updateButton;
    public ConstraintLayout privacyPolicyLayout;
    // 退出按钮
    public TextView logoutButton;
    // 其他设置
    public ConstraintLayout otherSettingsLayout;
    // 关于我们
    public ConstraintLayout aboutUsLayout;
    // 版本号
    public TextView versionText;
    /**
     * Made visible in onCreate only when both a stored identity and an API token exist.
     */
    public ConstraintLayout loginLayout;
    // 用户协议
    public ConstraintLayout userAgreementLayout;
    public ConstraintLayout sectionLayout;
    public ConstraintLayout hiddenLayout;
    // 身份显示
    public TextView identityText;

    /**
     * Both this field and mContext hold this same activity instance, and the code uses them
     * interchangeably where a Context or Activity is needed.
     */
    public Activity hostActivity = this;
    public Context mContext = this;
    /**
     * Read once in onCreate. submitRole uses this copy, while refreshAuthStatus and
     * cancelAuthorization reread the token from the store on each call.
     */
    public String apiToken;
    /**
     * Raw comma-separated identity from "identity_v2"; onCreate displays it with the commas turned
     * into spaces.
     */
    public String identityCode;

    /**
     * Created in onCreate. Its observers are registered in onResume and unregistered in onPause,
     * so they are active only while this screen is in the foreground.
     */
    public ApkDownloader appUpdater;
    /**
     * Mirrors the "BeiZisSetSupportPersonalized" key, and every change to it is written back to
     * the store immediately.
     */
    public boolean personalizedAdsEnabled;
    public ImageView personalizedAdsToggle;

    public MMKV kv;

    public String apkUrl =
        "https://downloads.example/images/app.apk";
    // 授权状态
    public TextView highStandardFarmAuthStatus;
    /**
     * Recomputed on each tap of the download confirm button in checkUpdate rather than cached
     * across taps.
     */
    public boolean canInstallUnknownApps;
    /**
     * Assigned by showRolePopup after the popup is built; the listeners created in setupRoleList
     * dismiss the popup through this field.
     */
    public PopupHelper bottomPopup;

    // 授权开关
    public ImageView jingyibaoAuthSwitch;
    /**
     * Cached identity from "light_v3_auth". A non-empty value paints the switch green at startup,
     * before the server has answered.
     */
    public String jingyibaoAuthStatus;
    /**
     * Server id of the current authorization, passed to cancelAuthorization; -1 means no
     * authorization is known.
     */
    public int jingyibaoAuthId = -1;

    @SuppressLint("MissingInflatedId")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.liangdibao_setup_activity);

        new StatusBarHelper(hostActivity).setWhiteStatusBar();
        // Every read and write on this screen uses this same store, and logout clears all of it.
        kv = MMKV.mmkvWithID("measurement");
        apiToken = kv.decodeString("api_token", "");
        identityCode = kv.decodeString("identity_v2", "");
        appUpdater = new ApkDownloader(hostActivity);

        loginLayout = (ConstraintLayout) findViewById(R.id.login_layout);
        loginLayout.setOnClickListener(this);
        // The login row appears only when the identity is non-null and non-empty and the token is
        // non-empty.
        if (identityCode != null && !identityCode.equals("") && !apiToken.equals("")) {
            loginLayout.setVisibility(View.VISIBLE);
        } else {
            loginLayout.setVisibility(View.GONE);
        }
        aboutUsLayout = (ConstraintLayout) findViewById(R.id.about_us_layout);
        aboutUsLayout.setOnClickListener(this);
        userAgreementLayout = (ConstraintLayout) findViewById(R.id.user_agreement_layout);
        userAgreementLayout.setOnClickListener(this);
        privacyPolicyLayout = (ConstraintLayout) findViewById(R.id.privacy_policy_layout);
        privacyPolicyLayout.setOnClickListener(this);
        ((ConstraintLayout) findViewById(R.id.header_back)).setOnClickListener(this);
        updateButton = (TextView) findViewById(R.id.update_button);
        updateButton.setOnClickListener(this);
        versionText = (TextView) findViewById(R.id.version_text);
        versionText.setText(MeasureUtils.getVersionName(mContext));

        ((ConstraintLayout) findViewById(R.id.clear_cache_layout)).setOnClickListener(this);

        logoutButton = (TextView) findViewById(R.id.logout_button);
        logoutButton.setOnClickListener(this);
        otherSettingsLayout = (ConstraintLayout) findViewById(R.id.other_settings_layout);
        otherSettingsLayout.setOnClickListener(this);
        sectionLayout = (ConstraintLayout) findViewById(R.id.section_layout);
        sectionLayout.setOnClickListener(this);
        // Without a token, both the logout button and the other-settings row stay hidden.
        if (apiToken.equals("")) {
            logoutButton.setVisibility(View.GONE);
            otherSettingsLayout.setVisibility(View.GONE);
        }
        ConstraintLayout version_layout = (ConstraintLayout) findViewById(R.id.version_layout);

        // The update button shows only in the process whose name equals the package name, and only
        // when "config_app_version" differs from the installed version name. For example, a stored
        // "2.1.0" against an installed "2.0.9" shows the button; equal values, or any other
        // process, show the plain version text instead.
        if (MeasureUtils.getProcessName(mContext).equals("cn.welbero.liangdibao")) {
            if (!kv.decodeString("config_app_version", "").equals(MeasureUtils.getVersionName(mContext))) {
                updateButton.setVisibility(View.VISIBLE);
                versionText.setVisibility(View.GONE);
            } else {
                updateButton.setVisibility(View.GONE);
                versionText.setVisibility(View.VISIBLE);
            }
        } else {
            updateButton.setVisibility(View.GONE);
            versionText.setVisibility(View.VISIBLE);
        }

        identityText = (TextView) findViewById(R.id.identity_text);
        hiddenLayout = (ConstraintLayout) findViewById(R.id.hidden_layout);
        hiddenLayout.setOnClickListener(this);
        hiddenLayout.setVisibility(View.GONE);
        TextView tipText = (TextView) findViewById(R.id.tip_text);

        // For example, "a,b" becomes "a b"; only the display changes, and identityCode itself
        // keeps its commas.
        String identityCodeStr = identityCode.replace(",", " ");
        identityText.setText(identityCodeStr);

        personalizedAdsToggle = (ImageView) findViewById(R.id.personalized_ads_switch);
        personalizedAdsToggle.setOnClickListener(this);
        // Defaults to enabled when the key has never been written.
        personalizedAdsEnabled = kv.decodeBool("BeiZisSetSupportPersonalized", true);
        if (personalizedAdsEnabled) {
            personalizedAdsToggle.setImageResource(R.drawable.switch_green);
        } else {
            personalizedAdsToggle.setImageResource(R.drawable.switch_gray);
        }
        highStandardFarmAuthStatus = (TextView) findViewById(R.id.high_standard_farm_authorization_text);
        // 授权开关
        jingyibaoAuthSwitch = (ImageView) findViewById(R.id.jingyibao_auth_switch);
        jingyibaoAuthSwitch.setOnClickListener(this);
        // The switch image comes from this cached value, but tap handling relies on authorized,
        // which only a server reply sets.
        jingyibaoAuthStatus = kv.decodeString("light_v3_auth", "");
        if (!TextUtils.isEmpty(jingyibaoAuthStatus)) {
            jingyibaoAuthSwitch.setImageResource(R.drawable.switch_green);
        } else {
            jingyibaoAuthSwitch.setImageResource(R.drawable.switch_gray);
        }

        // 跳转到订阅管理页面
        ((ConstraintLayout) findViewById(R.id.subscribe_management)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SetUpActivity.this, SubscribeManageActivity.class);
                startActivity(intent);
            }
        });

        // Asks the server for the real status asynchronously. The reply sets authorized, which
        // starts out false, and may repaint the switch.
        refreshAuthStatus();

        ActivityReporter.reportActivity(hostActivity);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the registration in onResume, so the download observers are detached whenever
        // the screen leaves the foreground.
        if (null != appUpdater) {
            appUpdater.unregisterObservers();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (null != appUpdater) {
            appUpdater.registerObservers();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.header_back:
                finish();
                break;

            case R.id.about_us_layout:
                startActivity(new Intent(mContext, AboutUsActivity.class));
                break;

            case R.id.user_agreement_layout:
                Intent userIntent = new Intent(mContext, UserAgreementActivity.class);
                userIntent.putExtra("url_type", "setup");
                startActivity(userIntent);
                break;

            case R.id.privacy_policy_layout:
                Intent privacyIntent = new Intent(mContext, PrivacyPolicyActivity.class);
                privacyIntent.putExtra("url_type", "setup");
                startActivity(privacyIntent);
                break;

            case R.id.other_settings_layout:
                Intent otherIntent = new Intent(mContext, SetUpOtherActivity.class);
                startActivity(otherIntent);
                break;

            case R.id.update_button:
                checkUpdate();
                break;

            case R.id.clear_cache_layout:
                // Empties the two tile cache folders under the photo directory, then shows the
                // success notice.
                deleteRecursively(new File(MeasureUtils.getPhotoDir(mContext) + "/tiles/"));
                deleteRecursively(new File(MeasureUtils.getPhotoDir(mContext) + "/tiles_xingtu/"));
                showClearSuccessDialog();

                break;

            case R.id.logout_button:
                showExitDialog();
                break;

            case R.id.jingyibao_auth_switch:
                // authorized reflects the last server reply, not the switch image. Until
                // refreshAuthStatus answers, it is false, so a tap offers to open authorization.
                // Type 1 means cancel and type 2 means open.
                if (authorized) {
                    showAuthConfirmDialog("确定取消授权吗？", 1);
                } else {
                    showAuthConfirmDialog("确定打开授权吗？", 2);
                }
                break;

            case R.id.personalized_ads_switch:
                // Turning personalization on takes effect at once; turning it off goes through the
                // confirmation in showPersonalizedOffDialog.
                if (personalizedAdsEnabled) {
                    // 当个性化推荐处于开启状态，需要关闭时弹窗提示
                    showPersonalizedOffDialog();
                } else {
                    personalizedAdsEnabled = true;
                    personalizedAdsToggle.setImageResource(R.drawable.switch_green);
                    kv.encode("BeiZisSetSupportPersonalized", personalizedAdsEnabled);
                }
                break;

            default:
                break;
        }
    }

    /**
     * Offers the download dialog only when the stored config version differs from the installed
     * version name; if they are equal, the tap does nothing. In the dialog, cancel dismisses it
     * and confirm checks the install permission before starting the download.
     */
    public void checkUpdate() {
        String versionName = kv.decodeString("config_app_version", "");
        String oldVersionName = MeasureUtils.getVersionName(mContext);

        if (!versionName.equals(oldVersionName)) {
            DialogHelper stateDialog = new DialogHelper(mContext);
            View goodsClearContent = stateDialog.showMessageDialog(
                R.layout.liangdibao_setup_downdialog, R.style.dialogLoadStyle, Gravity.CENTER, R.string.app_name, false);

            LinearLayout clickcancel = (LinearLayout) goodsClearContent
                .findViewById(R.id.cancel);
            LinearLayout clickOk = (LinearLayout) goodsClearContent
                .findViewById(R.id.confir);
            ProgressBar downLoadProgressBar = (ProgressBar) goodsClearContent
                .findViewById(R.id.downLoadProgress_bar);
            TextView downNumText = (TextView) goodsClearContent.findViewById(R.id.downnum);

            clickcancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    stateDialog.dismissDialog();
                }
            });

            clickOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Disabled so a second tap cannot start another download. It is re-enabled
                    // when the permission is missing or when progress reaches 100 percent.
                    clickOk.setClickable(false);
                    // On API 26 and above the permission is read fresh on every tap. Below that
                    // no permission is needed.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        //先判断是否有安装未知来源应用的权限
                        canInstallUnknownApps = mContext.getPackageManager().canRequestPackageInstalls();
                    } else {
                        canInstallUnknownApps = true;
                    }

                    if (!canInstallUnknownApps) {
                        clickOk.setClickable(true);

                        Toast.makeText(mContext, "请打开安装未知来源应用的权限", Toast.LENGTH_SHORT).show();
                        //弹窗跳转
                        String packageURI = "package:" + "cn.welbero.liangdibao";
                        Uri uri = Uri.parse(packageURI);
                        Intent intent = null;
                        intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, uri);
                        hostActivity.startActivityForResult(intent, 8);
                    } else {
                        appUpdater.setProgressListener(new ApkDownloader.ProgressListener() {
                            @Override
                            public void update(int progress, int max) {
                                // Uses float math before scaling so integer division does not
                                // truncate to zero. For example, progress 30 of max 200 gives 0.15
                                // * 100 = 15, shown as "15%"; 199 of 200 gives 99.5, which the
                                // cast turns into 99.
                                int precent = (int) (1.0f * progress / max * 100);
                                // 下载完成后，更新按钮可点击
                                if (precent == 100) {
                                    clickOk.setClickable(true);
                                }
                                // A zero reading is displayed as 5% rather than an empty bar;
                                // every other value is shown as computed.
                                if (precent == 0) {
                                    downNumText.setText("5%");
                                    downLoadProgressBar.setProgress(5);
                                } else {
                                    downNumText.setText(String.valueOf(precent) + "%");
                                    downLoadProgressBar.setProgress(precent);
                                }
                            }
                        });

                        // Downloads apkUrl; progress arrives through the listener set just above.
                        appUpdater.startDownload(apkUrl, "app name", "版本更新");
                    }
                }
            });
        }
    }

    /**
     * 删除本地数据
     */
    public void deleteRecursively(File root) {
        // Returns immediately when root is null, missing or not a directory. Otherwise it deletes
        // every file at any depth beneath root but leaves the directories themselves in place.
        if (root == null || !root.exists() || !root.isDirectory())
            return;

        for (File file : root.listFiles()) {
            if (file.isFile()) {
                file.delete();
            } else if (file.isDirectory()) {
                // Recursion descends into subfolders so nested tile files are removed too.
                deleteRecursively(file);
            }
        }
    }

    /**
     * Shows a one-button notice: the title is left-aligned, and the split line and cancel button
     * are hidden so only ok remains, which dismisses the dialog.
     */
    public void showClearSuccessDialog() {
        final DialogHelper dialog = new DialogHelper(mContext);
        View contentView = dialog.showMessageDialog(R.layout.liangdibao_more_dialog,
            R.style.dialogLoadStyle, Gravity.CENTER, R.string.dialog_no_text, false);

        TextView withdrawalTitleText = (TextView) contentView.findViewById(R.id.withdrawal_title);
        withdrawalTitleText.setText("清空成功");
        withdrawalTitleText.setGravity(Gravity.LEFT);

        contentView.findViewById(R.id.user_info_split_line).setVisibility(View.GONE);

        TextView cancelButton = (TextView) contentView.findViewById(R.id.cancel_button_2);
        cancelButton.setVisibility(View.GONE);

        TextView okButton = (TextView) contentView.findViewById(R.id.ok);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismissDialog();
            }
        });
    }

    /**
     * Confirmation dialog for turning personalization off. In this reuse of the layout,
     * cancel_button_2 is relabeled as the confirm-close action and performs the switch-off, while
     * ok is relabeled as the think-again action and only dismisses.
     */
    public final void showPersonalizedOffDialog() {
        DialogHelper dialogHelper = new DialogHelper(mContext);
        View contentView = dialogHelper.showMessageDialog(R.layout.liangdibao_more_dialog,
            R.style.dialogLoadStyle, Gravity.CENTER, R.string.dialog_prompt, false);

        TextView withdrawalTitleText = (TextView) contentView.findViewById(R.id.withdrawal_title_1);
        withdrawalTitleText.setText("关闭个性化内容推荐");

        TextView withdrawalTitle = (TextView) contentView.findViewById(R.id.withdrawal_title);
        withdrawalTitle.setText("关闭后，我们不会根据您的兴趣推送广告，但您看的广告数量不会变化，且可能是您不感兴趣的广告");

        TextView cancelButton = (TextView) contentView.findViewById(R.id.cancel_button_2);
        cancelButton.setText("确认关闭");

        TextView okButton = (TextView) contentView.findViewById(R.id.ok);
        okButton.setText("我再想想");
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag, the image and the stored key are updated together so the next tap and
                // the next launch agree.
                personalizedAdsEnabled = false;
                personalizedAdsToggle.setImageResource(R.drawable.switch_gray);
                kv.encode("BeiZisSetSupportPersonalized", personalizedAdsEnabled);
                dialogHelper.dismissDialog();
            }
        });

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogHelper.dismissDialog();
            }
        });
    }


    /**
     * 退出系统弹窗
     */
    public void showExitDialog() {
        // Cancel only dismisses this dialog; ok performs the full logout below.
        final DialogHelper dialog = new DialogHelper(mContext);
        View contentView = dialog.showMessageDialog(R.layout.liangdibao_more_dialog,
            R.style.dialogLoadStyle, Gravity.CENTER, R.string.dialog_prompt, false);

        TextView withdrawalTitleText = (TextView) contentView.findViewById(R.id.withdrawal_title);
        withdrawalTitleText.setText("是否要退出");

        TextView cancelButton = (TextView) contentView.findViewById(R.id.cancel_button_2);
        contentView.findViewById(R.id.user_info_split_line);
        TextView okButton = (TextView) contentView.findViewById(R.id.ok);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismissDialog();
            }
        });

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // These values are read before kv.clear wipes them; the user id falls back to "0"
                // when absent.
                String userId = kv.decodeString("user_id", "0");
                String name = kv.decodeString("name", "");
                String avatar = kv.decodeString("avatar", "");
                String apiToken = kv.decodeString("api_token", "");

                // Sends the logout message over the chat socket only when the network type reports
                // "1". Any exception is swallowed so the local logout still proceeds.
                if (MeasureUtils.getNetworkType(mContext).equals("1")) {
                    try {
                        ChatSocketClient.getInstance().connect(userId, apiToken, name, avatar);
                        ChatSocketClient.getInstance().send("logout," + userId);
                    } catch (Exception e) {
                    }
                }

                // 清空用户信息
                kv.clear();

                Intent intent = new Intent(mContext, SplashActivity.class);
                // New-task plus clear-task flags remove the existing back stack, so Back cannot
                // return to screens opened while logged in; finish also ends this activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                dialog.dismissDialog();
                finish();
            }
        });
    }

    /**
     * Set only by server replies in refreshAuthStatus and cancelAuthorization, and false until the
     * first reply arrives.
     */
    public boolean authorized = false;

    /**
     * 刷新授权状态
     */
    public final void refreshAuthStatus() {
        // Rereads the token from the store; this local kv refers to the same store as the field it
        // shadows.
        MMKV kv = MMKV.mmkvWithID("measurement");
        String auth = kv.decodeString("api_token", "");

        Retrofit retrofit = RetrofitFactory.createRetrofit("https://api.example", true);
        FarmApi farmApi = retrofit.create(FarmApi.class);

        Call<ApiGetAuthStatus> call = farmApi.getLightAuthStatus(auth);
        call.enqueue(new Callback<ApiGetAuthStatus>() {
            @Override
            public void onResponse(Call<ApiGetAuthStatus> call, Response<ApiGetAuthStatus> response) {
                // A reply with no body leaves the flag, id, text and cache untouched.
                if (response.body() == null) {
                    return;
                }
                if (response.body().code == 1) {
                    ApiGetAuthStatus responseBody = response.body();
                    if (responseBody.getDataAsObject() != null) {
                        // With code 1 and data present, an empty identity or status "2" counts as
                        // unauthorized: the id resets to -1 and the cache is cleared. Any other
                        // data counts as authorized, showing the identity and keeping the id for
                        // cancellation. Null data changes nothing.
                        if (TextUtils.isEmpty(responseBody.getDataAsObject().identity)
                            || responseBody.getDataAsObject().status.equals("2")) {
                            highStandardFarmAuthStatus.setText("未授权");
                            authorized = false;
                            jingyibaoAuthId = -1;
                            kv.encode("light_v3_auth", "");
                            jingyibaoAuthSwitch.setImageResource(R.drawable.switch_gray);
                        } else {
                            authorized = true;
                            highStandardFarmAuthStatus.setText("已授权:  " + responseBody.getDataAsObject().identity);
                            // 授权id，取消授权时使用
                            jingyibaoAuthId = responseBody.getDataAsObject().id;
                            kv.encode("light_v3_auth", responseBody.getDataAsObject().identity);
                            jingyibaoAuthSwitch.setImageResource(R.drawable.switch_green);
                        }
                    }
                } else if (response.body().code == 4) {
                    // Code 4 is treated the same as the unauthorized branch; any other code leaves
                    // the state as it was.
                    highStandardFarmAuthStatus.setText("未授权");
                    authorized = false;
                    jingyibaoAuthId = -1;
                    kv.encode("light_v3_auth", "");
                    jingyibaoAuthSwitch.setImageResource(R.drawable.switch_gray);
                }
            }

            // On network failure the screen keeps whatever status it last showed.
            @Override
            public void onFailure(Call<ApiGetAuthStatus> call, Throwable t) {
            }
        });
    }

    /**
     * The dialog closes before either path runs. Type 1 cancels using the current jingyibaoAuthId,
     * and any other type opens the role popup.
     */
    public final void showAuthConfirmDialog(String message, int type) {
        DialogHelper dialogHelper = new DialogHelper(hostActivity);
        View contentView = dialogHelper.showMessageDialog(R.layout.liangdibao_more_dialog,
            R.style.dialogLoadStyle, Gravity.CENTER, R.string.dialog_no_text, false);

        TextView withdrawalTitle = (TextView) contentView.findViewById(R.id.withdrawal_title);
        withdrawalTitle.setText(message);

        TextView cancelBtn = (TextView) contentView.findViewById(R.id.cancel_button_2);
        contentView.findViewById(R.id.user_info_split_line);
        TextView okButton = (TextView) contentView.findViewById(R.id.ok);

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogHelper.dismissDialog();
            }
        });

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogHelper.dismissDialog();
                if (type == 1) {
                    cancelAuthorization(jingyibaoAuthId);
                } else {
                    showRolePopup();
                }
            }
        });
    }

    /**
     * 显示选择身份弹框
     */
    public final void showRolePopup() {
        // The list is wired before the popup exists. bottomPopup is assigned last, which works
        // because its listeners only fire after the popup is shown.
        View view = LayoutInflater.from(this).inflate(R.layout.activity_high_standard_farm_authorization_bottom_popup_view, null);
        setupRoleList(view);

        PopupHelper.PopupBuilder builder = new PopupHelper.PopupBuilder(this);
        builder.setContentView(view);
        builder.setOutsideTouchable(true);
        builder.setSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        PopupHelper popupHelper = builder.build();
        popupHelper.showAtLocation(view, Gravity.BOTTOM, 0, 0);

        bottomPopup = popupHelper;
    }

    public final void setupRoleList(View view) {
        // Tapping this view closes the popup without submitting a role.
        view.findViewById(R.id.set_up_view_1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomPopup.dismiss();
            }
        });

        RecyclerView recyclerView = view.findViewById(R.id.pop_user_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        // 创建数据源
        List<String> items = new ArrayList<>();
        // Three fixed role labels; the clicked position indexes this list, and the label text
        // itself is what submitRole sends.
        items.add("地主");
        items.add("机手");
        items.add("其他");

        // 创建适配器并设置数据源
        PopListAdapter adapter = new PopListAdapter(this, items);
        recyclerView.setAdapter(adapter);

        // 设置每个item的点击事件
        adapter.setListener(new PopListAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // 处理item点击事件
                bottomPopup.dismiss();
                // Closes the popup before the request, so the request runs with no popup on
                // screen.
                submitRole(items.get(position));
            }
        });
    }

    public final void submitRole(String role) {
        Retrofit retrofit = RetrofitFactory.createRetrofit("https://api.example", true);
        FarmApi farmApi = retrofit.create(FarmApi.class);

        // Sends the token read in onCreate along with the chosen role label.
        Call<ApiGetResult> call = farmApi.setLightAuth(apiToken, role);
        call.enqueue(new Callback<ApiGetResult>() {
            @Override
            public void onResponse(Call<ApiGetResult> call, Response<ApiGetResult> response) {
                if (response.body() != null && response.body().code == 1) {
                    // Caches the role text and turns the switch green. refreshAuthStatus then
                    // replaces the cache with the server identity and sets authorized and the id;
                    // a failed or non-1 reply changes nothing.
                    kv.encode("light_v3_auth", role);
                    jingyibaoAuthSwitch.setImageResource(R.drawable.switch_green);
                    refreshAuthStatus();
                }
            }

            @Override
            public void onFailure(Call<ApiGetResult> call, Throwable t) {
            }
        });
    }

    /**
     * 取消授权
     */
    public final void cancelAuthorization(int id) {
        // Rereads the token from the store at call time rather than using the field.
        MMKV kv = MMKV.mmkvWithID("measurement");
        String auth = kv.decodeString("api_token", "");

        Retrofit retrofit = RetrofitFactory.createRetrofit("https://api.example", true);
        FarmApi farmApi = retrofit.create(FarmApi.class);
        Call<ApiGetResult> call = farmApi.deleteLightAuth(auth, id);
        call.enqueue(new Callback<ApiGetResult>() {
            @Override
            public void onResponse(Call<ApiGetResult> call, Response<ApiGetResult> response) {
                // On code 1, applies the same unauthorized state as refreshAuthStatus and adds a
                // toast; other codes, a null body or a failure leave the state unchanged.
                if (response.body() != null && response.body().code == 1) {
                    authorized = false;
                    highStandardFarmAuthStatus.setText("未授权");
                    jingyibaoAuthId = -1;
                    jingyibaoAuthSwitch.setImageResource(R.drawable.switch_gray);
                    kv.encode("light_v3_auth", "");
                    Toast.makeText(hostActivity, "已取消授权", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ApiGetResult> call, Throwable t) {
            }
        });
    }
}
