/*
 * Drives the personal tab screen. It reads login, membership and config values from the
 * "measurement" MMKV store, routes taps to other screens, and runs an avatar flow: the photo
 * dialog leads to a permission request, the camera screen or the gallery, then a crop, then
 * onActivityResult, which shows the image, calls uploadAvatar and stores the returned URL for
 * onResume. It also offers an APK update download. An interstitial-ad timer lives in MMKV keys
 * shared by scheduleInterstitialAd, showInterstitialAd, adCloseMessage and saveAdTimers, so the
 * timer survives new instances of this activity. onCreate must bind kvStorage before any
 * scheduling, and onDestroy removes the pending re-check and the EventBus registration.
 */
package cn.welbero.liangdibao;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import cn.welbero.liangdibao.Light.LightMyCommonListActivity;
import cn.welbero.liangdibao.Light.LightMyListActivity;
import cn.welbero.liangdibao.advertising.config.TTAdManagerHolder;
import cn.welbero.liangdibao.advertising.updateAD.ADConstance;
import cn.welbero.liangdibao.advertising.updateAD.InterstitialFullAD;
import cn.welbero.liangdibao.noAd.NoAd3Activity;
import cn.welbero.liangdibao.noAd.NoAd8Activity;
import cn.welbero.liangdibao.util.ApiSetAvatar;
import cn.welbero.liangdibao.util.ContactTool.DataHolder;
import cn.welbero.liangdibao.view.BottomView;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.permissions.PermissionChecker;
import com.tencent.mmkv.MMKV;

import app.api.FarmApi;
import app.helper.ActivityReporter;
import app.helper.ApkDownloader;
import app.helper.BottomNavigationSetup;
import app.helper.ImageLoaderUtil;
import app.helper.MeasureUtils;
import app.helper.PhotoPickerHelper;
import app.helper.RetrofitFactory;
import app.helper.YoumeiReporter;
import app.ui.DialogHelper;
import app.ui.StatusBarHelper;

import app.permission.PermissionHelper;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class PersonalInformationMenuNewNewActivity extends AppCompatActivity implements View.OnClickListener {
    // API base URL
    public static String measureBaseUrl = "https://service.example";
    // Current context
    public Context appContext = this;
    // Current activity
    public Activity activity = this;
    // Dialog for photo selection
    public DialogHelper photoDialog;
    // APK download link
    public String apkDownloadUrl = "https://apk.service.example/images/app.apk";
    // Whether onResume should reload the avatar from storage
    public boolean shouldUpdateAvatar = true;
    // Permission overlay view
    public RelativeLayout permissionView;
    // Permission message text view
    public TextView permissionTextView;
    // Permission request code
    private static final int CAMERA_PERMISSION_REQUEST_CODE = 123;
    /**
     * Both permission codes come back through onRequestPermissionsResult and choose its branch
     * there; requestPermission also uses the code to decide which permissions to ask for.
     */
    private static final int STORAGE_PERMISSION_REQUEST_CODE = 234;
    /**
     * Created in showPhotoSelectDialog; the storage branch of onRequestPermissionsResult calls it,
     * so it is set only once that dialog has been opened.
     */
    public PhotoPickerHelper photoPickerHelper;
    /**
     * Set on each tap of the download button: from the package manager on API 26 and up, and true
     * below that.
     */
    public boolean unknownSourcesAllowed;
    public ApkDownloader apkDownloader;
    /**
     * Activity-result codes: 0 marks a camera shot to crop, 1 marks a finished crop whose output
     * sits at photoUri (cropImage always starts the crop with 1), and 2 marks a picked gallery
     * image to crop.
     */
    private static final int CAMERA_REQUEST_CODE = 0;
    private static final int GALLERY_REQUEST_CODE = 1;
    private static final int GET_PHOTO_FROM_GALLERY = 2;
    /**
     * Shared by cropImage and onActivityResult: cropImage stores the crop output target here and
     * the code-1 branch reads the bitmap back from it; the picture-selector branch overwrites it
     * with each selected file.
     */
    public Uri photoUri;
    /**
     * isAdPlaying is true from showInterstitialAd until a failed load or the close event; the load
     * callback shows the ad only while it is still true.
     */
    public boolean isAdLoading = false;
    public boolean isAdPlaying = false;
    /**
     * Bound to the main looper, so every re-check posted through it runs scheduleInterstitialAd on
     * the UI thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Holds at most one pending re-check: each path that posts a new one first removes the old
     * one, and onDestroy removes it.
     */
    public Runnable delayRunnable;
    public LinearLayout bodyLayout;
    public LinearLayout contentLayout;
    /**
     * Created lazily in onCreate or onRestart, and only on the ad path; showInterstitialAd
     * dereferences it, so scheduling runs only after it exists.
     */
    public InterstitialFullAD interstitialAd;
    /**
     * Read once in onCreate from config keys and reused by onRestart to choose between the ad
     * timer and the return-to-splash timer.
     */
    public String interstitialStatus;
    public String isThreeVivoAd;

    // Opens Huawei's startup manager
    public void openHuaweiStartupManager() {
        // Names a vendor component explicitly; the query below makes this a no-op on devices where
        // no activity matches it.
        Intent intent1 = new Intent();
        intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent1.setComponent(new ComponentName("com.huawei.systemmanager", "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity"));// 华为
        if (getPackageManager().queryIntentActivities(intent1, PackageManager.MATCH_DEFAULT_ONLY).size() > 0) {
            startActivity(intent1);
        }
    }

    /**
     * Opens a vendor security screen by action and passes this app's package name in the
     * "packageName" extra.
     */
    public final void openMeizuSecurityManager() {
        Intent intent = new Intent("com.meizu.safe.security.SHOW_APPSEC");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("packageName", "cn.welbero.liangdibao");
        startActivity(intent);
    }

    /**
     * Passes this package's name and app label as extras and, like the startup-manager opener,
     * starts the screen only when an activity resolves.
     */
    public void openMiuiHiddenAppsConfig() {
        Intent launchIntent = new Intent();
        launchIntent.setComponent(new ComponentName("com.miui.powerkeeper", "com.miui.powerkeeper.ui.HiddenAppsConfigActivity"));
        launchIntent.putExtra("package_name", getPackageName());
        launchIntent.putExtra("package_label", getResources().getString(R.string.app_name));
        if (getPackageManager().queryIntentActivities(launchIntent, PackageManager.MATCH_DEFAULT_ONLY).size() > 0) {
            startActivity(launchIntent);
        }
    }

    /**
     * Asks the picture library's PermissionChecker about CAMERA for this activity;
     * openCameraOrRequest uses the answer to choose between the camera screen and a permission
     * request.
     */
    public final boolean hasCameraPermission() {
        return PermissionChecker.checkSelfPermission(activity, Manifest.permission.CAMERA);

    }

    /**
     * Uses the local hour of the device clock: 9:00 up to but not including 17:00, so 16:59 counts
     * and 17:00 does not.
     */
    public final boolean isWorkingHours() {
        Date now = new Date();
        int hour = now.getHours();
        return hour >= 9 && hour < 17;
    }

    /**
     * type 1 offers a dial prompt with cancel and allow buttons; any other value shows an
     * out-of-hours notice with only a confirm button. onClick passes 1 or 2 depending on
     * isWorkingHours.
     */
    public final void showWorkTimeDialog(int type) {
        DialogHelper workDialog = new DialogHelper(appContext);
        View v_work = workDialog.showMessageDialog(R.layout.dialog_work_time, R.style.public_dialog, Gravity.CENTER, R.string.NO, false);
        TextView message_work = (TextView) v_work.findViewById(R.id.message);
        TextView cancel_work = (TextView) v_work.findViewById(R.id.cancel_button_2);
        TextView confirm_work = (TextView) v_work.findViewById(R.id.confirm);
        if (type == 1) {
            message_work.setText(R.string.message_consult);
            cancel_work.setText("取消");
            confirm_work.setText("允许");
        } else {
            message_work.setText("当前非工作时间 ，请工作时间联系客服");
            cancel_work.setVisibility(View.GONE);
            confirm_work.setText("确定");
        }
        cancel_work.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                workDialog.dismissDialog();
            }
        });
        confirm_work.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ACTION_DIAL only fills the number into the dialer, so no call permission is
                // needed; the dialog is dismissed before leaving.
                if (type == 1) {
                    workDialog.dismissDialog();
                    Intent phoneIntent = new Intent(Intent.ACTION_DIAL);
                    phoneIntent.setData(Uri.parse("tel:4000000000"));
                    startActivity(phoneIntent);
                } else {
                    workDialog.dismissDialog();
                }
            }
        });
    }

    /**
     * Sets show_ad before loading so that scheduleInterstitialAd returns early until the ad
     * closes. adCloseMessage, or a failed load, clears show_ad again.
     */
    public final void showInterstitialAd(long totalInterval) {
        // Rebinds the shared store before writing, because saveAdTimers and the callback below
        // both write through the kvStorage field.
        kvStorage = MMKV.mmkvWithID("measurement");
        kvStorage.encode("show_ad", true);
        isAdPlaying = true;
        // The callback is replaced on every call, so only the latest totalInterval is used when
        // the load result arrives.
        interstitialAd.setStatusClick(new InterstitialFullAD.OnClick() {
            @Override
            public void getStatus(boolean status) {
                // A success is acted on only while isAdPlaying is still true, so a success that
                // arrives after a failure or a close shows nothing. Showing the ad restarts the
                // interval count from now with the full totalInterval.
                if (status && isAdPlaying && interstitialAd != null) {
                    interstitialAd.showInterstitialFullAD();
                    isAdLoading = false;
                    kvStorage.encode("LastInterADShow", System.currentTimeMillis());
                    kvStorage.encode("RemainingInterval", totalInterval);
                    kvStorage.encode("GlobalAdStartTime", System.currentTimeMillis());
                } else if (!status) {
                    // No close event follows a failed load, so the flag is cleared here.
                    kvStorage.encode("show_ad", false);
                    isAdPlaying = false;
                    // A failed load retries after the whole totalInterval, for example 240000 ms
                    // with the default config.
                    scheduleAdDelay(totalInterval);
                }
            }
        });
        interstitialAd.loadInterstitialFullAD();
        // Runs right after the load starts and before its callback: stores delay 0 and the full
        // interval with a fresh start time, so a later scheduleInterstitialAd counts from here.
        saveAdTimers(0, totalInterval);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every branch below needs RESULT_OK, so a cancelled camera, gallery or crop leaves the
        // avatar as it is.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case CAMERA_REQUEST_CODE:
                    // The camera shot is cropped in place: cropImage reuses this URI as its own
                    // output and returns under code 1.
                    cropImage(photoUri, true);
                    break;
                case GALLERY_REQUEST_CODE:
                    // Stops the next onResume from replacing the new local image with the stored
                    // avatar URL, which still names the old image until the upload answers;
                    // onResume resets the flag after skipping once.
                    shouldUpdateAvatar = false;
                    try {
                        // Reads back the crop output that cropImage wrote to photoUri, saves it as
                        // a new timestamped file through ImageLoaderUtil with the value 50, shows
                        // it with rounded corners of 90, and uploads that saved file.
                        Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), photoUri);
                        File zip_photo_path = ImageLoaderUtil.saveBitmapWithTimestamp(appContext, bitmap, 50, "");
                        RequestOptions requestOptions = new RequestOptions();
                        RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(90));
                        ImageLoaderUtil.loadWithOptions(appContext, false, options, zip_photo_path.toString(), 0, 0, 0, avatarView);
                        uploadAvatar(zip_photo_path);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    break;
                case GET_PHOTO_FROM_GALLERY:
                    // Handle gallery result
                    cropImage(data.getData(), false);
                    break;
            }

            // Picture selector results (camera or gallery)
            if (requestCode == PictureConfig.REQUEST_CAMERA || requestCode == PictureConfig.CHOOSE_REQUEST) {
                List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                // Each selected item is shown and uploaded in turn, so with several items the last
                // one stays in avatarView and every one is uploaded.
                for (int i = 0; i < selectList.size(); i++) {
                    String path = "";
                    int sdkVersion = Build.VERSION.SDK_INT;
                    // Above API 28 the library's Android Q path is used, otherwise the plain path;
                    // in both cases a cropped item's cut path wins. Example: on API 30 with isCut
                    // true, getCutPath is used.
                    if (sdkVersion > Build.VERSION_CODES.P) {
                        path = selectList.get(i).getAndroidQToPath();
                        if (selectList.get(i).isCut()) {
                            path = selectList.get(i).getCutPath();
                        }
                    } else {
                        path = selectList.get(i).getPath();
                        if (selectList.get(i).isCut()) {
                            path = selectList.get(i).getCutPath();
                        }

                    }
                    shouldUpdateAvatar = false;
                    // photoUri is overwritten here, so any earlier crop target is replaced by the
                    // last selected file.
                    photoUri = Uri.fromFile(new File(path));
                    try {
                        Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), photoUri);
                        File zip_photo_path = ImageLoaderUtil.saveBitmapWithTimestamp(appContext, bitmap, 50, "");
                        RequestOptions requestOptions = new RequestOptions();
                        RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(90));
                        ImageLoaderUtil.loadWithOptions(appContext, false, options, zip_photo_path.toString(), 0, 0, 0, avatarView);
                        uploadAvatar(zip_photo_path);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Decides when the next interstitial may show, using timers kept in MMKV. Each run subtracts
     * the time since GlobalAdStartTime from the stored remaining delay and interval, saves the new
     * remainders with a fresh start time, and reposts itself until they reach zero. Example with
     * defaults: the first run stores 30000 and 240000; a run 12000 ms later gives a delay of 18000
     * and reposts for 18000 ms; then the first ad shows.
     */
    public final void scheduleInterstitialAd() {
        kvStorage = MMKV.mmkvWithID("measurement");
        // An ad that is loading or on screen (show_ad true) stops all scheduling;
        // showInterstitialAd sets the flag, and a failed load or the close event clears it.
        boolean isAdShowing = kvStorage.decodeBool("show_ad", false);
        if (isAdShowing) return;
        // Cancels any pending re-check so that calls from onCreate, onRestart and the handler do
        // not stack several timers.
        if (delayRunnable != null) {
            handler.removeCallbacks(delayRunnable);
            delayRunnable = null;
        }
        // Config values are whole seconds stored as strings, so "30" becomes 30000 ms; the
        // defaults are 30 s before the first ad and 240 s between ads. A non-numeric value makes
        // Long.parseLong throw.
        String delay = kvStorage.decodeString("config_no_ad_delay_time", "30");
        String total = kvStorage.decodeString("config_no_ad_inter_time", "240");

        long configDelayTime = Long.parseLong(delay) * 1000L;
        long configTotalInterval = Long.parseLong(total) * 1000L;
        long GlobalAdStartTime = kvStorage.decodeLong("GlobalAdStartTime", 0);
        long remainingDelay = kvStorage.decodeLong("RemainingDelay", configDelayTime);
        long remainingInterval = kvStorage.decodeLong("RemainingInterval", configTotalInterval);
        long lastInterADShow = kvStorage.decodeLong("LastInterADShow", -1);
        long now_0 = System.currentTimeMillis();
        // GlobalAdStartTime is the moment the stored remainders were last saved; 0 means no timer
        // has been started yet, and then elapsed is 0.
        long elapsedTime = (GlobalAdStartTime > 0) ? now_0 - GlobalAdStartTime : 0;
        long actualDelay;
        long actualInterval;
        // First run: the full delay and interval start now, and LastInterADShow -1 records that no
        // ad has been shown yet.
        if (GlobalAdStartTime == 0) {
            actualDelay = configDelayTime;
            actualInterval = configTotalInterval;
            kvStorage.encode("GlobalAdStartTime", now_0);
            kvStorage.encode("LastInterADShow", -1L);
            lastInterADShow = -1;
            kvStorage.encode("RemainingDelay", actualDelay);
            kvStorage.encode("RemainingInterval", actualInterval);
        } else {
            // Remainders are clamped at 0: a stored delay of 30000 saved 45000 ms ago gives 0, not
            // -15000.
            actualDelay = Math.max(remainingDelay - elapsedTime, 0);
            actualInterval = Math.max(remainingInterval - elapsedTime, 0);
        }
        String status = kvStorage.decodeString("getNoAd_status", "");
        // Status "2" only advances the stored timers and posts nothing, so this call schedules no
        // ad.
        if (status.equals("2")) {
            saveAdTimers(actualDelay, actualInterval);
            return;
        }
        // While the initial delay is still running, the next check is posted for exactly when it
        // ends; saveAdTimers restarts the elapsed count from now, so the next run subtracts only
        // the new wait.
        if (actualDelay > 0) {
            delayRunnable = () -> scheduleInterstitialAd();
            handler.postDelayed(delayRunnable, actualDelay);
            saveAdTimers(actualDelay, actualInterval);
            return;
        }
        // The first ad shows as soon as the delay is over, without waiting for the interval; later
        // ads also need the interval remainder to reach 0.
        boolean isFirstAd = (lastInterADShow == -1);
        if (isFirstAd) {
            showInterstitialAd(configTotalInterval);
        } else {
            if (actualInterval > 0) {
                delayRunnable = () -> scheduleInterstitialAd();
                handler.postDelayed(delayRunnable, actualInterval);
                // The delay stays 0 from here on, so later runs only count down the interval.
                saveAdTimers(0, actualInterval);
            } else {
                showInterstitialAd(configTotalInterval);
            }
        }
    }

    /**
     * Subscribe to events and handle ad closing
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void adCloseMessage(String message) {
        // Only the exact string "onAdClose" counts; any other String posted on EventBus is
        // ignored. A close restarts the interval from now with the full configured value and
        // schedules the next check after it, 240000 ms by default.
        if (!TextUtils.isEmpty(message) && "onAdClose".equals(message)) {
            kvStorage = MMKV.mmkvWithID("measurement");
            kvStorage.encode("show_ad", false);
            isAdPlaying = false;
            String total = kvStorage.decodeString("config_no_ad_inter_time", "240");
            long configTotalInterval = Long.parseLong(total) * 1000L;
            long now_0 = System.currentTimeMillis();
            kvStorage.encode("LastInterADShow", now_0);
            kvStorage.encode("GlobalAdStartTime", now_0);
            kvStorage.encode("RemainingInterval", configTotalInterval);
            scheduleAdDelay(configTotalInterval);
        }
    }

    /**
     * Writes through the kvStorage field, so that field must already be set. Setting
     * GlobalAdStartTime to now means the next scheduleInterstitialAd measures the given remainders
     * from this moment.
     */
    public final void saveAdTimers(long remainingDelay, long remainingInterval) {
        long now_0 = System.currentTimeMillis();
        kvStorage.encode("GlobalAdStartTime", now_0);
        kvStorage.encode("RemainingDelay", remainingDelay);
        kvStorage.encode("RemainingInterval", remainingInterval);
    }

    /**
     * Does not check show_ad itself; the posted runnable makes that check through
     * scheduleInterstitialAd when it fires after totalInterval ms.
     */
    public final void scheduleAdDelay(long totalInterval) {
        if (delayRunnable != null) {
            handler.removeCallbacks(delayRunnable);
        }
        delayRunnable = () -> scheduleInterstitialAd();
        handler.postDelayed(delayRunnable, totalInterval);
    }

    // Method to upload avatar
    public void uploadAvatar(File avatarFile) {
        // Sends the file as the "avatar" multipart part and apiToken as "api_token" to
        // measureBaseUrl; the call runs asynchronously and its result arrives in the callback
        // below.
        RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), avatarFile);
        MultipartBody.Part avatarPart = MultipartBody.Part.createFormData("avatar", avatarFile.getName(), requestFile);
        MultipartBody.Part apiTokenPart = MultipartBody.Part.createFormData("api_token", apiToken);
        Retrofit rep = RetrofitFactory.createRetrofit(measureBaseUrl, true);
        FarmApi service = rep.create(FarmApi.class);
        Call<ApiSetAvatar> farmApiGetAllFarmslistCall = service.uploadAvatar(avatarPart, apiTokenPart);
        farmApiGetAllFarmslistCall.enqueue(new Callback<ApiSetAvatar>() {
            @Override
            public void onResponse(Call<ApiSetAvatar> call, Response<ApiSetAvatar> response) {
                // Only an HTTP success with a body whose code is 1 stores the returned image URL
                // under "avatar", which onResume loads later; other responses change nothing and
                // show no message.
                if (response.isSuccessful() && response.body() != null && response.body().getCode() == 1) {
                    kvStorage.encode("avatar", response.body().getData().getImage());
                }
            }

            @Override
            public void onFailure(Call<ApiSetAvatar> farmApiGetAllFarmslistCall, Throwable throwable) {
                // A network or conversion failure shows a toast; the local image already on screen
                // stays in place.
                Toast.makeText(appContext, "头像上传失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    // Initializes the ad SDK once
    public final void initAdSdk(Context context) {
        // The flag belongs to this activity instance, so a new instance may call init again; both
        // callers skip the call when TTAdSdk.isSdkReady() is true. The start callbacks ignore both
        // outcomes.
        if (!isTTAdSdkInitialized) {
            TTAdSdk.init(context, TTAdManagerHolder.buildConfig(context));
            TTAdSdk.start(new TTAdSdk.Callback() {
                @Override
                public void fail(int code, String msg) {
                }

                @Override
                public void success() {
                }
            });
            isTTAdSdkInitialized = true;
        }
    }


    /**
     * With camera permission, the separate photo screen takes over and this activity finishes;
     * without it, the photo dialog is closed first and then the overlay and the system request are
     * shown.
     */
    public void openCameraOrRequest() {
        if (hasCameraPermission()) {
            startActivity(new Intent(this, MyTakePhotoActivity.class));
            finish();
        } else {
            if (photoDialog != null) {
                photoDialog.dismissDialog();
            }
            requestPermission(getString(R.string.granting_camera_authority), CAMERA_PERMISSION_REQUEST_CODE);
        }
    }

    /**
     * Doubles as the avatar display and the tap target that opens the photo dialog; the crop,
     * picker, hand-off and onResume paths all load into it.
     */
    public ImageView avatarView; // 头像
    // Member information
    public RelativeLayout memberInfoView;
    public ImageView phoneEyeView;
    public ConstraintLayout youmeiLayout;
    public String apiToken;
    public TextView appAccount;
    public ImageView phoneRenewView;
    public TextView memberExpiryDateText;
    public ImageView memberExpiryDateView;
    public LinearLayout userInfoLayout;
    public RelativeLayout loginBody;

    public TextView name_id; // 用户名字或者电话号
    public ImageView noAdImagView;
    // Whether the eye icon is in the "see" state
    public boolean isOpen = false;
    // MMKV
    public MMKV kvStorage;
    // Bottom navigation bar
    public BottomNavigationView menuTab;
    // Points
    public TextView point;
    // Device manufacturer
    public String deviceBrand;
    // Quick mark record
    public ConstraintLayout quickMark;
    public RelativeLayout workTime;
    // Temporary set off
    public LinearLayout temporarySetOff;
    // Point layout
    public RelativeLayout pointLayout;
    // 设置
    public ConstraintLayout settingLayout;
    // 社群
    public ConstraintLayout setUpCommunity;
    public ConstraintLayout rewardLayout;
    // HiddenKey
    public ConstraintLayout hiddenKey;
    // 农小易布局
    public ConstraintLayout myNongXiaoYi;
    public DialogHelper pendingDialog;

    public RelativeLayout noAdLayout;

    // Flag to track if ad SDK is initialized
    public boolean isTTAdSdkInitialized = false;

    /***
     * Click handling for the page's views
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        Intent intent;
        // Each case handles one view id; a tap on a view with no case here does nothing. Cases
        // that call finish() replace this screen, and the others leave it on the back stack.
        switch (v.getId()) {
            // Set off
            case R.id.pref_temporary_set_off:
            // The temporary set-off row falls through to the advertisement image, so both open
            // NoAd8Activity with "intent" set to "Person".
            case R.id.advertisement:
                intent = new Intent(appContext, NoAd8Activity.class);
                intent.putExtra("intent", "Person");
                startActivity(intent);
                break;
            case R.id.app_detail:
                intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.fromParts("package", getPackageName(), null));
                startActivity(intent);
                break;
            case R.id.point_layout:
                startActivity(new Intent(appContext, PointActivity.class));
                finish();
                break;
            // Sets the static NoAd3Activity.noAdVersion to 3 before starting that screen, then
            // finishes this one.
            case R.id.open:
                intent = new Intent(this, NoAd3Activity.class);
                NoAd3Activity.noAdVersion = 3;
                startActivity(intent);
                finish();
                break;
            case R.id.setUpCommunity:
                startActivity(new Intent(appContext, CommunicationGroupActivity.class));
                break;
            case R.id.rewardView:
                startActivity(new Intent(appContext, RewardActivity.class));
                finish();
                break;
            // Inside working hours the dialog offers to dial (type 1); outside them it only shows
            // the notice (type 2).
            case R.id.woking_hours:
                if (isWorkingHours()) {
                    showWorkTimeDialog(1);
                } else {
                    showWorkTimeDialog(2);
                }
                break;
            case R.id.account_info:
                startActivity(new Intent(appContext, EditingMaterialsActivity.class));
                break;
            case R.id.check_new_update:
                checkAppUpdate();
                break;
            // isOpen true shows the nosee icon and false shows the see icon; only the icon and the
            // flag change here.
            case R.id.eye_phone:
                if (isOpen) {
                    isOpen = false;
                    phoneEyeView.setImageResource(R.drawable.ic_intelligence_recognition_see);
                } else {
                    isOpen = true;
                    phoneEyeView.setImageResource(R.drawable.ic_intelligence_recognition_nosee);
                }
                break;
            case R.id.myssr:
                startActivity(new Intent(appContext, LightMyListActivity.class));
                break;
            case R.id.mydblj:
                startActivity(new Intent(appContext, LightMyCommonListActivity.class));
                break;
            case R.id.wangshang:
                startActivity(new Intent(appContext, WangShangActivity.class));
                break;
            case R.id.youmei_huoquiangdan_ll_right:
                // config_youmei_page is a comma-separated list whose fourth field, if present and
                // not "0", is reported as jumpSdk: "a,b,c,7" reports "7", while "a,b,c,0" or "a,b"
                // report "". The click is reported with the value 4.
                String str = kvStorage.decodeString("config_youmei_page", "");
                String[] strs_0 = str.split(",");
                String jumpSdk = "";
                if (strs_0.length > 3 && !strs_0[3].equals("0")) {
                    jumpSdk = strs_0[3];
                }
                YoumeiReporter youmeiReporter = new YoumeiReporter(appContext);
                youmeiReporter.reportYoumeiClick(jumpSdk, 4);


                break;
            case R.id.quickMark:
                startActivity(new Intent(appContext, QuickMarkActivity.class));
                break;
            case R.id.nongxiaoyi:
                startActivity(new Intent(this, MyNongXiaoYiActivity.class));
                break;
            case R.id.setting:
                startActivity(new Intent(appContext, SetUpActivity.class));
                break;
            case R.id.CloseGuide:
                // deviceBrand comes from Build.BRAND in onCreate and is compared lower-cased, so
                // any casing of a listed brand matches; other brands do nothing.
                if (TextUtils.equals(deviceBrand.toLowerCase(), "redmi") || TextUtils.equals(deviceBrand.toLowerCase(), "xiaomi")) {
                    openMiuiHiddenAppsConfig();
                } else if (TextUtils.equals(deviceBrand.toLowerCase(), "meizu")) {
                    openMeizuSecurityManager();
                } else if (TextUtils.equals(deviceBrand.toLowerCase(), "huawei") || TextUtils.equals(deviceBrand.toLowerCase(), "honor")) {
                    openHuaweiStartupManager();
                }
                break;
            case R.id.editImage:
                showPhotoSelectDialog();
                break;
        }

    }

    /**
     * Binds the permission overlay views here because requestPermission and
     * onRequestPermissionsResult use them, and in this class the camera and storage requests are
     * reached only through this dialog. Each call makes a new PhotoPickerHelper and DialogHelper.
     */
    public final void showPhotoSelectDialog() {
        permissionView = findViewById(R.id.view_rl);
        permissionTextView = findViewById(R.id.text_view);
        photoPickerHelper = new PhotoPickerHelper(activity);
        photoDialog = new DialogHelper(PersonalInformationMenuNewNewActivity.this);
        View dialog = photoDialog.showMessageDialog(R.layout.dialog_pic, R.style.public_dialog, Gravity.BOTTOM, R.string.NO, false);
        View space = dialog.findViewById(R.id.space); // 空白区域
        TextView album = dialog.findViewById(R.id.photo_album); // 相册
        TextView photograph = dialog.findViewById(R.id.photograph); // 拍照
        TextView cancel = dialog.findViewById(R.id.cancel_3);// 取消
        space.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                photoDialog.dismissDialog();
            }
        });
        photograph.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takePhoto();
            }
        });

        album.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request is made only when neither storage permission is granted; if either
                // one is granted, the gallery opens. The dialog closes in both cases.
                if (ContextCompat.checkSelfPermission(PersonalInformationMenuNewNewActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED
                        && ContextCompat.checkSelfPermission(PersonalInformationMenuNewNewActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    // No permission, need to request
                    requestPermission(getString(R.string.granting_storage_authority), STORAGE_PERMISSION_REQUEST_CODE);
                } else {
                    photoPickerHelper.openCropGallery();
                }
                photoDialog.dismissDialog();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                photoDialog.dismissDialog();
            }
        });
    }


    /**
     * 请求权限
     *
     * @param message     权限请求消息
     * @param requestCode 权限请求码
     */
    public final void requestPermission(String message, int requestCode) {
        // permissionView and permissionTextView must already be bound by showPhotoSelectDialog.
        // The text shown and the permissions requested both follow requestCode: the camera code
        // asks for CAMERA, and any other code asks for both storage permissions under the storage
        // code.
        permissionView.setVisibility(View.VISIBLE);
        if (requestCode == CAMERA_PERMISSION_REQUEST_CODE) {
            permissionTextView.setText(getString(R.string.granting_camera_authority));
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, CAMERA_PERMISSION_REQUEST_CODE);
        } else {
            permissionTextView.setText(getString(R.string.granting_storage_authority));
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, STORAGE_PERMISSION_REQUEST_CODE);
        }
    }

    /**
     * 处理权限请求结果
     *
     * @param requestCode  权限请求码
     * @param permissions  权限数组
     * @param grantResults 授权结果数组
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 100 only shows a toast when its first result is not granted.
        if (requestCode == 100) {
            if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, "权限授予失败！", Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == CAMERA_PERMISSION_REQUEST_CODE) {
            // The overlay is hidden as soon as any answer arrives for the camera or storage code.
            permissionView.setVisibility(View.GONE);
            // An empty grantResults, as Android returns when a request is interrupted, is treated
            // as a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (pendingDialog != null) {
                    pendingDialog.dismissDialog();
                }
                // Granting camera access goes straight to the photo screen and closes this one,
                // the same path openCameraOrRequest takes.
                startActivity(new Intent(this, MyTakePhotoActivity.class));
                finish();
            } else {
                if (pendingDialog != null) {
                    pendingDialog.dismissDialog();
                }
                // Settings open only when PermissionHelper.isAlwaysDenied reports true for the
                // requested permissions; a plain denial just leaves the overlay hidden.
                if (PermissionHelper.isAlwaysDenied(activity, permissions)) {
                    openAppSettings();
                }
            }
        } else if (requestCode == STORAGE_PERMISSION_REQUEST_CODE) {
            permissionView.setVisibility(View.GONE);
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Granted storage resumes what the album tap wanted: the crop gallery through
                // photoPickerHelper, which showPhotoSelectDialog set.
                photoPickerHelper.openCropGallery();
            } else {
                if (PermissionHelper.isAlwaysDenied(activity, permissions)) {
                    openAppSettings();
                }
            }
        }
    }

    /**
     * 打开应用详情设置页面，让用户去开启权限
     */
    public final void openAppSettings() {
        // Opens this package's system details page, where the user can grant permissions by hand;
        // the app_detail case in onClick builds the same intent.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", getPackageName(), null));
        startActivity(intent);
    }

    /**
     * 处理拍照请求
     */
    public final void takePhoto() {
        openCameraOrRequest();
    }


    @SuppressLint("MissingInflatedId")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // BottomView.selectedTab is set before the layout is inflated. The EventBus registration
        // is paired with unregister in onDestroy.
        super.onCreate(savedInstanceState);
        BottomView.selectedTab = 1;
        setContentView(R.layout.activity_personal_information_menu_new_new);
        new StatusBarHelper(this).apply();
        EventBus.getDefault().register(this);


        // All stored settings and session data come from the "measurement" MMKV instance;
        // kvStorage is set here before scheduleInterstitialAd, which writes through it.
        kvStorage = MMKV.mmkvWithID("measurement");
        apiToken = kvStorage.decodeString("api_token", "");
        noAdImageUrl = kvStorage.decodeString("config_my_no_ad_image_v1");
        isThreeVivoAd = kvStorage.decodeString("config_home_vivo_is_ad", "1");
        kvStorage.decodeString("channel_name", "normal");
        interstitialStatus = kvStorage.decodeString("config_interstitial_ad_status", "");
        // Check ad status and channel to control ad display
        if ("1".equals(interstitialStatus)) {
            // Vivo channel: use interstitial ad
            if ("2".equals(isThreeVivoAd)) {
                // The ad SDK is started here only if it is not ready and getNoAd_status is "1";
                // the interstitial object is created once per instance, and the timer resumes from
                // its stored values.
                if (!TTAdSdk.isSdkReady()) {
                    String noAdLayout_S = kvStorage.decodeString("getNoAd_status", "");
                    if ("1".equals(noAdLayout_S)) {
                        initAdSdk(this);
                    }
                }
                if (interstitialAd == null) {
                    interstitialAd = new InterstitialFullAD(this, ADConstance.INTERSTITIAL_ID);
                }
                scheduleInterstitialAd();
            } else {
                // Non-vivo channels: go back to the splash page once the configured time has passed
                String noAdAutoJump = kvStorage.decodeString("config_splash_time", "10800");
                // config_splash_time is in seconds, so the default "10800" gives 10800000 ms,
                // three hours. "current" holds the first visit's time as a string and is cleared
                // when the jump happens, so the next visit starts a new period.
                long currentTime = Long.parseLong(noAdAutoJump) * 1000L;
                String current = kvStorage.decodeString("current");
                if (TextUtils.isEmpty(current)) {
                    long nowTime = System.currentTimeMillis();
                    kvStorage.encode("current", String.valueOf(nowTime));
                } else {
                    long now = System.currentTimeMillis();
                    long after = Long.parseLong(current);
                    // Example: current saved at T and now at T+10800000 with the default gives a
                    // difference equal to the limit, so the jump happens; finish() does not end
                    // onCreate, so the views below are still set up.
                    if (now - after >= currentTime) {
                        kvStorage.encode("current", "");
                        startActivity(new Intent(PersonalInformationMenuNewNewActivity.this, SplashActivity.class));
                        finish();
                    }
                }
            }
        }
        noAdImagView = findViewById(R.id.advertisement);
        noAdImagView.setOnClickListener(this);
        // The image is fetched only when a path is configured, and the path is appended to the
        // fixed image host.
        if (!TextUtils.isEmpty(noAdImageUrl)) {
            ImageLoaderUtil.loadImageWithProgress(appContext, noAdImagView, "http://images.service.example" + noAdImageUrl, true, "/take_photo/", null);
        }

        apkDownloader = new ApkDownloader(activity);
        menuTab = findViewById(R.id.menu_tab);
        loginBody = findViewById(R.id.login_boy);
        findViewById(R.id.personal_information_menu_new_new_view_1);
        point = findViewById(R.id.point);
        quickMark = findViewById(R.id.quickMark);
        workTime = findViewById(R.id.woking_hours);
        avatarView = findViewById(R.id.editImage);
        pointLayout = findViewById(R.id.point_layout);
        myNongXiaoYi = findViewById(R.id.nongxiaoyi);
        appAccount = findViewById(R.id.account_info);
        appAccount.setOnClickListener(this);
        hiddenKey = findViewById(R.id.CloseGuide);
        hiddenKey.setOnClickListener(this);
        GOPermissions = findViewById(R.id.app_detail);
        GOPermissions.setOnClickListener(this);
        setUpCommunity = findViewById(R.id.setUpCommunity);
        setUpCommunity.setOnClickListener(this);
        rewardLayout = findViewById(R.id.rewardView);
        rewardLayout.setOnClickListener(this);
        settingLayout = findViewById(R.id.setting);
        settingLayout.setOnClickListener(this);
        temporarySetOff = findViewById(R.id.pref_temporary_set_off);
        temporarySetOff.setOnClickListener(this);
        memberInfoView = findViewById(R.id.member_info);
        contentLayout = findViewById(R.id.layout);
        bodyLayout = findViewById(R.id.body_f);
        findViewById(R.id.myssr).setOnClickListener(this);
        findViewById(R.id.mydblj).setOnClickListener(this);
        findViewById(R.id.wangshang).setOnClickListener(this);
        youmeiLayout = findViewById(R.id.youmei_huoquiangdan_ll_right);
        youmeiLayout.setOnClickListener(this);
        avatarView.setOnClickListener(this);
        quickMark.setOnClickListener(this);
        workTime.setOnClickListener(this);
        pointLayout.setOnClickListener(this);
        myNongXiaoYi.setOnClickListener(this);

        kvStorage.decodeString("mac", "");
        name_id = findViewById(R.id.app_name_phone);
        deviceBrand = Build.BRAND;

// 从 MMKV 获取 LowerCaseNew
        String LowerCaseNew = kvStorage.decodeString("LowerCaseNew", "");

// 处理设备品牌判断逻辑
        if (LowerCaseNew.equals("")) {
            // LowerCaseNew 为空时，检查设备品牌
            if (TextUtils.equals(deviceBrand.toLowerCase(), "redmi")
                    || TextUtils.equals(deviceBrand.toLowerCase(), "xiaomi")
                    || TextUtils.equals(deviceBrand.toLowerCase(), "meizu")) {
                // 设备品牌匹配时，设置 LowerCaseNew 为 "YES"
                kvStorage.encode("LowerCaseNew", "YES");
                // The brand check runs only while LowerCaseNew is empty; the YES or NO stored here
                // then decides visibility on every later start without checking the brand again.
                hiddenKey.setVisibility(View.VISIBLE);
            } else {
                // 设备品牌不匹配时，设置 LowerCaseNew 为 "NO"
                kvStorage.encode("LowerCaseNew", "NO");
                hiddenKey.setVisibility(View.GONE);
            }
        } else if (LowerCaseNew.equals("YES")) {
            // LowerCaseNew 为 "YES" 时，显示布局
            hiddenKey.setVisibility(View.VISIBLE);
        } else {
            // LowerCaseNew 为其他值（如 "NO"）时，隐藏布局
            hiddenKey.setVisibility(View.GONE);
        }

        memberExpiryDateText = findViewById(R.id.member_date);
        phoneRenewView = findViewById(R.id.phone_renew);
        userInfoLayout = findViewById(R.id.open);
        userInfoLayout.setOnClickListener(this);
        memberExpiryDateView = findViewById(R.id.member_image);
        noAdLayout = findViewById(R.id.my_no_ad);
        noAdLayout.setVisibility(View.GONE);
        phoneEyeView = findViewById(R.id.eye_phone);
        phoneEyeView.setOnClickListener(this);
        version_check_update = findViewById(R.id.check_new_update);

        version_check_update.setOnClickListener(this);
        // Show the update entry only in the main process and only when the configured version differs
        if (MeasureUtils.getProcessName(appContext).equals("cn.welbero.liangdibao")) {
            // An empty configured value also differs from a non-empty installed version name, so
            // the entry shows then. Example: config "2.1.0" with installed "2.0.9" shows it; equal
            // strings hide it.
            if (!kvStorage.decodeString("config_app_version", "").equals(MeasureUtils.getVersionName(appContext))) {
                version_check_update.setVisibility(View.VISIBLE);
            } else {
                version_check_update.setVisibility(View.GONE);
            }
        } else {
            version_check_update.setVisibility(View.GONE);
        }

        // The layout is hidden only when channel_name matches the checked channel and
        // config_is_hide_youmei_huawei is "1", which is also its default.
        if (kvStorage.decodeString("channel_name", "normal").equals("huawei") && kvStorage.decodeString("config_is_hide_youmei_huawei", "1").equals("1")) {
            youmeiLayout.setVisibility(View.GONE);
        }

        // A photo File left in DataHolder under "photo_data" is shown and uploaded by
        // AvatarPostTask. Posting to a Handler made on this main-thread call defers that work
        // until onCreate has returned, and AvatarDisplayTask clears the entry afterwards.
        File photoFile = (File) DataHolder.getInstance().getData("photo_data");
        if (photoFile != null) {
            new Handler().post(new AvatarPostTask(this, photoFile));
        }

        ActivityReporter.reportActivity(activity);

    }

    // Version check update
    public TextView version_check_update;
    public ConstraintLayout GOPermissions;

    /**
     * Image path read in onCreate from config_my_no_ad_image_v1; when it is empty, no image is
     * loaded into the advertisement view.
     */
    public String noAdImageUrl;

    @Override
    public void onDestroy() {
        // 确保移除延迟任务
        if (delayRunnable != null) {
            // Removed before super.onDestroy so that no re-check fires for a destroyed activity;
            // the timer state itself stays in MMKV for the next instance.
            handler.removeCallbacks(delayRunnable);
            delayRunnable = null;
        }
        super.onDestroy();
        // 解绑
        EventBus.getDefault().unregister(this);
        // 确保在 Activity 销毁前取消对话框
        if (photoDialog != null) {
            photoDialog.dismissDialog();
            photoDialog = null;
        }

    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back always goes to HomeMenuActivity and finishes this screen, consuming the key instead
        // of using the default back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            startActivity(new Intent(appContext, HomeMenuActivity.class));
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Mirrors onResume, which registers the observers only when apiToken is non-empty;
        // apiToken changes only in onResume, so registration and unregistration stay paired.
        if (apkDownloader != null && !apiToken.equals("")) {
            // 在 Activity 不可见时，取消注册观察者
            apkDownloader.unregisterObservers();
        }

    }

    /**
     * 检查应用更新状态
     */
    public void checkAppUpdate() {
        // Nothing happens when the configured version equals the installed version name; otherwise
        // an update dialog with close and download buttons is shown.
        String version = kvStorage.decodeString("config_app_version", "");
        // 检查更新
        if (!version.equals(MeasureUtils.getVersionName(appContext))) {
            DialogHelper deleteDialog = new DialogHelper(appContext);
            View v = deleteDialog.showMessageDialog(R.layout.dialog_update, R.style.public_dialog, Gravity.CENTER, R.string.app_name, false);
            LinearLayout continue_complete_data = (LinearLayout) v.findViewById(R.id.cancel);
            LinearLayout back = (LinearLayout) v.findViewById(R.id.back);

            ProgressBar progressBar = (ProgressBar) v.findViewById(R.id.progress);
            TextView start_download = (TextView) v.findViewById(R.id.start_download);
            continue_complete_data.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteDialog.dismissDialog();
                }
            });

            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The download button is disabled while a download runs and is enabled again
                    // at 100% or when install permission is missing.
                    back.setClickable(false);
                    // 如果当前大于或等于Android8.0(安卓8.0)时执行
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        // 判断应用有没有安装的权限，如果没有 需要用户开启
                        unknownSourcesAllowed = appContext.getPackageManager().canRequestPackageInstalls();
                    } else {
                        // Before API 26 there is no per-app install permission to check, so
                        // installing counts as allowed.
                        unknownSourcesAllowed = true;
                    }
                    if (!unknownSourcesAllowed) {
                        back.setClickable(true);
                        Toast.makeText(appContext, "请打开安装未知来源应用的权限", Toast.LENGTH_SHORT).show();
                        // 通过包名构造此APP的 Uri
                        Uri packageURI = Uri.parse("package:" + "cn.welbero.liangdibao");
                        // 开启一个Activity获取未知来源应用权限
                        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
                        // Opens the unknown-sources settings for this package with request code 8;
                        // after granting, the user taps download again to start.
                        activity.startActivityForResult(intent, 8);
                    } else {
                        apkDownloader.setProgressListener(new ApkDownloader.ProgressListener() {
                            @Override
                            public void update(int downloadBytes, int totalBytes) {
                                // The percent is truncated to an int, so 512 of 2048 bytes gives
                                // 25; float division means a totalBytes of 0 does not throw. Only
                                // an exact 100 enables the button again.
                                int percent = (int) ((downloadBytes * 1.0f / totalBytes) * 100);
                                if (percent == 100) {
                                    back.setClickable(true);
                                }
                                // 0% is shown as 5%, so the bar is not empty when the download
                                // starts.
                                if (percent == 0) {
                                    start_download.setText(5 + "%");
                                    progressBar.setProgress(5);
                                } else {
                                    start_download.setText(percent + "%");
                                    progressBar.setProgress(percent);
                                }

                            }
                        });
                        apkDownloader.startDownload(apkDownloadUrl, "app name", "版本更新");
                    }

                }

            });

        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // Repeats the ad and splash-timer decision from onCreate with the values read there, so
        // returning to this screen resumes the stored ad timers or checks the splash period again.
        if ("1".equals(interstitialStatus)) {
            // Vivo channel: use interstitial ad logic
            if ("2".equals(isThreeVivoAd)) {
                if (!TTAdSdk.isSdkReady()) {
                    String noAdLayout_S = kvStorage.decodeString("getNoAd_status", "");
                    if ("1".equals(noAdLayout_S)) {
                        initAdSdk(this);
                    }
                }
                if (interstitialAd == null) {
                    interstitialAd = new InterstitialFullAD(this, ADConstance.INTERSTITIAL_ID);
                }
                scheduleInterstitialAd();
            } else {
                // Non-vivo channels: go back to the splash page once the configured time has passed
                String noAdAutoJump = kvStorage.decodeString("config_splash_time", "10800");
                long currentTime = Long.parseLong(noAdAutoJump) * 1000L;
                String current = kvStorage.decodeString("current");
                if (TextUtils.isEmpty(current)) {
                    long nowTime = System.currentTimeMillis();
                    kvStorage.encode("current", String.valueOf(nowTime));
                } else {
                    long now = System.currentTimeMillis();
                    long after = Long.parseLong(current);
                    if (now - after >= currentTime) {
                        kvStorage.encode("current", "");
                        startActivity(new Intent(PersonalInformationMenuNewNewActivity.this, SplashActivity.class));
                        finish();
                    }
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Passes tab 4, this menu item and its selected icon to BottomNavigationSetup on every
        // resume.
        BottomNavigationSetup.setupNavigation(appContext, menuTab, 4, R.id.menu_PersonalInformationMenu, R.mipmap.ic_nav_mine_selected);

        String prePoint = kvStorage.decodeString("getPreferencesPoint", "");
        point.setText(prePoint);
        // apiToken is re-read on every resume, so a login or logout done on another screen shows
        // here and is used by later uploads.
        apiToken = kvStorage.decodeString("api_token", "");
        String avatar = kvStorage.decodeString("avatar", "");
        // When the user returns from the picker or the crop, onActivityResult runs before onResume
        // and clears this flag, so the stored URL does not overwrite the new local image; the flag
        // is reset for the following resume.
        if (shouldUpdateAvatar) {
            // The default avatar shows when no URL is stored or the user is not logged in, even if
            // a URL is still stored.
            if (avatar == null || avatar.equals("") || apiToken.equals("")) {
                avatarView.setImageResource(R.drawable.ic_morentouxiang);
            } else {
                ImageLoaderUtil.loadImageWithCrop(appContext, avatarView, avatar, true, "/take_photo/", null,90,true);
            }
        } else {
            // 重置标志，以便下次可以正常加载
            shouldUpdateAvatar = true;
        }
        // Not logged in
        if (apiToken.equals("")) {
            loginBody.setVisibility(View.GONE);
            name_id.setText("未登录");
            name_id.setOnClickListener(this);
            memberExpiryDateText.setText("请点击登录");
            appAccount.setVisibility(View.GONE);
        } else {
            appAccount.setVisibility(View.VISIBLE);
            kvStorage.decodeString("identity_v2", "");
            loginBody.setVisibility(View.GONE);
            String name = kvStorage.decodeString("name", "");
            name_id.setText(name);
            // Register observer to listen for download result
            if (apkDownloader != null) {
                apkDownloader.registerObservers();
            }


            String payment_status = kvStorage.decodeString("getNoAd_status", "");
            String end = kvStorage.decodeString("getNoAd_end", "");
            // Status "1" or an empty status shows the join-membership prompt with its icons; any
            // other status shows the end date and hides them.
            if (payment_status.equals("1") || payment_status.equals("")) {
                memberExpiryDateText.setText("开通会员");
                userInfoLayout.setClickable(true);
                memberExpiryDateView.setVisibility(View.VISIBLE);
                phoneRenewView.setVisibility(View.VISIBLE);
            } else {
                memberExpiryDateView.setVisibility(View.GONE);
                phoneRenewView.setVisibility(View.GONE);
                kvStorage.decodeString("getNoAd_start", "");
                memberExpiryDateText.setText("会员:" + end + "到期");
            }
            if (end != null) {
                if (!TextUtils.isEmpty(end)) {
                    // When HomeMenuActivity.isPlotExpired reports the end date as expired, the
                    // member card and the ad image are hidden and the body is laid out again with
                    // padding 16 and a top margin of 20.
                    boolean expired = HomeMenuActivity.isPlotExpired(end, "");
                    if (expired) {
                        memberInfoView.setVisibility(View.GONE);
                        noAdImagView.setVisibility(View.GONE);
                        contentLayout.setPadding(16, 0, 16, 0);
                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT
                        );
                        lp.setMargins(0, 20, 0, 0);
                        bodyLayout.setLayoutParams(lp);
                    }
                }
            }

            refreshUserData();
        }
        // Hide the permission hint overlay if it is still showing
        if (permissionView != null && permissionView.getVisibility() == View.VISIBLE) {
            permissionView.setVisibility(View.GONE);
        }

    }

    public final void refreshUserData() {
    }


    /**
     * Starts the system crop action on uri and writes a 200x200 JPEG-format result to photoUri
     * instead of returning data; the result comes back as GALLERY_REQUEST_CODE. Camera images are
     * cropped into their own URI, and gallery images into a new timestamped file.
     */
    public final void cropImage(Uri uri, boolean isFromCamera) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");

// 拍照得到的 Uri 需要授予读写访问权限
        if (isFromCamera) {
            // Camera URIs get read and write grants so the crop app can open the shot and
            // overwrite it.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }

        intent.putExtra("scale", true);

        // Build.MANUFACTURER is compared case-sensitively to the upper-case name here; only that
        // manufacturer gets the 9998/9999 aspect pair, and all others use 1:1.
        if (Build.MANUFACTURER.equals("HUAWEI")) {
            intent.putExtra("aspectX", 9998);
            intent.putExtra("aspectY", 9999);
        } else {
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
        }

        intent.putExtra("outputX", 200);
        intent.putExtra("outputY", 200);
        intent.putExtra("noFaceDetection", true);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("return-data", false);
        intent.putExtra("circleCrop", true);

        if (isFromCamera) {
            photoUri=uri;
        } else {
            // The name carries the current time down to the second, "photo_" plus 14 digits plus
            // ".png", so two crops in the same second share a name.
            String fileName = "photo_" + new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date()) + ".png";
            // On API 30 and up the file is registered through MediaStore and photoUri becomes the
            // returned content URI; below that, a file URI in the take_photo folder of the photo
            // directory is used, and the folder is created if needed.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                File photoFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + File.separator + fileName);
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, photoFile.getAbsolutePath());
                values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
                values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
                photoUri = appContext.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } else {
                String storagePath = MeasureUtils.getPhotoDir(appContext);
                String methodDirPath = storagePath + "/take_photo/";
                File methodDir = new File(methodDirPath);
                if (!methodDir.exists()) {
                    methodDir.mkdirs();
                }
                File file = new File(methodDir, fileName);
                photoUri = Uri.fromFile(file);
            }
        }

// 在 Intent 中添加输出路径
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);

        // The crop result returns under the same code as the gallery read, which is why
        // onActivityResult loads photoUri in that branch.
        startActivityForResult(intent, GALLERY_REQUEST_CODE);
    }

}
