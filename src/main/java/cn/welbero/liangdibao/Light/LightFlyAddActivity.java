/*
 * Collects a drone field-work request (type, dates, price, quantity, crop, plots, conditions,
 * identity, drug choice, owner and land photos) and publishes it. Choosers fill the fields through
 * dialogs, while photo paths arrive from the gallery picker in onActivityResult or from the camera
 * screen through DataHolder in onRestart. Publishing runs judge, then the confirm sheet from
 * setRelease, then PublishClickListener, whose upload chain calls uploadImage once per photo file.
 * The last successful upload joins the returned image ids and calls submitLightWork, which opens
 * the pay screen or shows success depending on isPaidPublish. isSubmitting keeps the screen open
 * while this runs.
 */
package cn.welbero.liangdibao.Light;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.welbero.liangdibao.ExistingPlotActivity;
import cn.welbero.liangdibao.ImageEnlargeActivity;
import cn.welbero.liangdibao.Light.adapter.LightImageHttpAdapter;
import cn.welbero.liangdibao.MyTakePhotoActivity;
import cn.welbero.liangdibao.PlotDetailsActivity;
import cn.welbero.liangdibao.R;
import cn.welbero.liangdibao.adapter.TextViewAdapter;
import cn.welbero.liangdibao.util.ApiGetChinaArea;
import cn.welbero.liangdibao.util.ApiSetImage;
import cn.welbero.liangdibao.util.ApiSetLightWork;
import cn.welbero.liangdibao.util.ContactTool.DataHolder;
import cn.welbero.liangdibao.util.LightType;

import com.aliyun.sls.android.producer.LogProducerException;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.permissions.PermissionChecker;
import com.tencent.mmkv.MMKV;

import app.api.FarmApi;
import app.helper.ActivityReporter;
import app.helper.MeasureUtils;
import app.helper.PhotoPickerHelper;
import app.helper.RetrofitFactory;
import app.helper.SlsLogger;
import app.input.InputHelper;
import app.input.PhotoUtils;
import app.ui.DialogHelper;
import app.ui.StatusBarHelper;

import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.runtime.PermissionRequest;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LightFlyAddActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Both context and activity point to this instance once onCreate has run; the helper classes
     * and dialogs use them.
     */
    public Context context;
    public Activity activity;
    public LinearLayout startTimeLayout;
    public TextView startTimeText;
    public LinearLayout endTimeLayout;
    public TextView endTimeText;
    public EditText unitPriceEdit;
    /**
     * Normalizes the unit price as it is typed: leading zeros go, the integer part is cut to 8
     * digits and at most two decimals are kept, then the text is replaced and the cursor moved to
     * its end.
     */
    public TextWatcher photoTextWatcher = new TextWatcher() {
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
        public void afterTextChanged(Editable s) {
            //修改还是会调用的
            String str = unitPriceEdit.getText().toString().trim();
            // Empty text is left untouched, so the field can be cleared.
            if (null != str && !str.equals("")) {

                int posDot = unitPriceEdit.getText().toString().trim().lastIndexOf('.');

                String s1 = "";

                if (posDot != -1) {
                    //处理整数部分，最多8位
                    if (posDot != 0) {
                        // Integer.valueOf drops leading zeros, so "007.5" gives "7" here; with
                        // more than 8 integer digits only the first 8 are kept, so "1234567890.5"
                        // gives "12345678".
                        s1 = s1 + Integer.valueOf(posDot > 8 ? str.substring(0, 8) : str.substring(0, posDot));
                    }

                    //处理小数点
                    String s2 = "";
                    // Keeps the dot and up to two decimals: for "123.456" s2 is ".45", for "3.1"
                    // it is ".1", for "3." it is ".".
                    if (str.length() - posDot >= 3) {
                        s2 = str.substring(posDot, posDot + 3);
                    } else if (str.length() - posDot < 3) {
                        s2 = str.substring(posDot);
                    }
                    // A leading dot gets a zero in front: ".5" becomes "0.5". This branch appends
                    // the whole tail after the dot rather than s2.
                    if (posDot == 0) {
                        s1 += "0" + str.substring(posDot);
                    } else {
                        s1 = s1 + s2;
                    }
                } else {
                    // Without a dot the value is just the integer: "000123" becomes "123" and
                    // "1234567890" becomes "12345678".
                    s1 += Integer.valueOf(str.length() > 8 ? str.substring(0, 8) : str);
                }

                // The watcher is detached while setText runs, because setText fires
                // afterTextChanged again and would re-enter this method.
                unitPriceEdit.removeTextChangedListener(photoTextWatcher);
                unitPriceEdit.setText(s1);
                unitPriceEdit.addTextChangedListener(photoTextWatcher);
                //设置新的光标所在位置
                unitPriceEdit.setSelection(s1.length());
            }
        }
    };
    public TextView cropTypeText;
    public LinearLayout cropTypeLayout;
    public EditText plantingAreaEdit;
    public EditText demandQuantityEdit;
    public LinearLayout ownerPhotoAddLayout;
    public RecyclerView ownerPhotoList;
    public TextView ownerPhotoLabel;
    public LinearLayout existingPlotLayout;
    public RecyclerView plotPhotoList;
    public TextView publishNormalButton;
    public LinearLayout landPhotoAddLayout;
    public RecyclerView landPhotoList;
    public TextView landPhotoLabel;
    public TextView flyTypeText;
    public TextView publishPaidButton;
    public EditText otherConditionEdit;
    public ImageView identityOneIcon;
    public TextView identityOneText;
    public ImageView identityTwoIcon;
    public TextView identityTwoText;
    public ImageView drugYesIcon;
    public ImageView drugNoIcon;
    public PhotoPickerHelper cameraHelper;  //图片处理类
    /**
     * Stays null until the first owner photo is picked or taken; judge treats null and empty alike
     * as no owner photo.
     */
    public ArrayList<String> ownerPhotoPaths = null; //本人图片多张
    /**
     * Land photos are optional; the sizes of both lists together give the number of uploads that
     * must succeed before the form is submitted.
     */
    public ArrayList<String> landPhotoPaths = new ArrayList<>(); //照片多张
    //请求码
    public int ownerPhotoRequestCode = 10;
    /**
     * These request codes are also the result codes ImageEnlargeActivity answers with;
     * onActivityResult requires both to match.
     */
    public int landPhotoRequestCode = 12;
    //提交信息
    public String areaId = ""; //地块ID
    /**
     * Holds the label text of the chosen identity option; an empty string means nothing was
     * chosen, and judge rejects it.
     */
    public String identity = "";
    /**
     * "2" once the drug-yes option is tapped, "1" for drug-no, and null until either is tapped,
     * which judge rejects.
     */
    public String medicineType;
    /**
     * Comma-joined image ids returned by the upload service, built up by uploadImage and emptied
     * by resetUploadState.
     */
    public String ownerImageIds = "";
    public String landImageIds = "";
    /**
     * Set by whichever publish button was pressed; after a successful submit it chooses between
     * the pay screen and the success message, and it sets the confirm sheet's label.
     */
    public boolean isPaidPublish = false;
    //时间扩展
    public String currentDate;
    //地域
    public List<ApiGetChinaArea.DataBean> chinaAreas;
    //飞防类型
    public List<String> droneTypes;
    //作物类型
    public List<LightType> cropTypes;
    /**
     * Index into cropTypes of the last type tapped in the crop dialog; CropNameListener reads it
     * to resolve the tapped entry.
     */
    public int selectedCropIndex;
    /**
     * True from the moment PublishClickListener starts the upload until a submit answer or an
     * upload failure; while true, back and the back layout do not leave the screen.
     */
    public boolean isSubmitting = false;
    //缓存
    public String apiToken;
    /**
     * The "measurement" store supplies the token, user and channel values and caches the area
     * list.
     */
    public MMKV kvStore;
    //统计
    public SlsLogger eventLogger;
    /**
     * Counts only successful uploads. It is reset to 0 when a publish starts, after a submit and
     * after a failed upload.
     */
    public int uploadedCount = 0;
    public boolean isOwnerPhotoMode; // true: 本人照片模式, false: 受作照片模式
    /**
     * Made visible by PublishClickListener when publishing starts and hidden after a successful
     * submit.
     */
    public ConstraintLayout progressLayout;
    //权限
    public static final String[] cameraPermissions = {Manifest.permission.CAMERA};
    /**
     * Requested together in showPlotDetails; hasLocationPermissions needs all four granted.
     */
    public static final String[] locationPermissions = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_WIFI_STATE,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.CHANGE_WIFI_STATE
    };

    /**
     * These static accessors give CropTypeListener, CropNameListener, FileUploadRunnable and
     * PublishClickListener access to this activity's state.
     */
    public static int getSelectedCropIndex(LightFlyAddActivity activity) {
        return activity.selectedCropIndex;
    }

    /**
     * Returns the index it stored.
     */
    public static int setSelectedCropIndex(LightFlyAddActivity activity, int index) {
        activity.selectedCropIndex = index;
        return index;
    }

    public static Context getContext(LightFlyAddActivity activity) {
        return activity.context;
    }

    public static ArrayList<String> getOwnerPhotoPaths(LightFlyAddActivity activity) {
        return activity.ownerPhotoPaths;
    }

    public static ArrayList<String> getLandPhotoPaths(LightFlyAddActivity activity) {
        return activity.landPhotoPaths;
    }

    /**
     * Returns the value it stored.
     */
    public static boolean setIsSubmitting(LightFlyAddActivity activity, boolean submitting) {
        activity.isSubmitting = submitting;
        return submitting;
    }

    public static ConstraintLayout getProgressLayout(LightFlyAddActivity activity) {
        return activity.progressLayout;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The soft input mode is set before super.onCreate so the window pans rather than resizes
        // when the keyboard opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_light_fly_add);
        context = this;
        activity = this;

        cameraHelper = new PhotoPickerHelper(this);

        StatusBarHelper statusBarHelper = new StatusBarHelper(this);
        statusBarHelper.setWhiteStatusBar();

        //缓存
        kvStore = MMKV.mmkvWithID("measurement");
        // An empty token is sent as is when nothing is stored.
        apiToken = kvStore.decodeString("api_token","");;

        // The area list is fetched from the server only when no cached JSON is stored; otherwise
        // the cached JSON is parsed.
        String getChinaArea = kvStore.decodeString("getChinaArea","");
        if (getChinaArea.equals("")){
            loadChinaAreas();
        }else {
            Gson gson = new Gson();
            Type type = new TypeToken<List<ApiGetChinaArea.DataBean>>(){}.getType();
            chinaAreas = gson.fromJson(getChinaArea, type);
        }

        //飞防类型
        Gson gson = new Gson();
        // The null check plus add appends the three drone types to this list once per onCreate.
        if (droneTypes == null){
            droneTypes = new ArrayList<String>();
        }
        droneTypes.add("无人机植保");
        droneTypes.add("无人机施肥");
        droneTypes.add("无人机播种");

        //作物类型
        String cropTypeJson = readAssetText("zuowuleixing.json");
        Type type1 = new TypeToken<List<LightType>>() {}.getType();
        cropTypes = gson.fromJson(cropTypeJson, type1);

        ConstraintLayout backLayout = findViewById(R.id.back_layout);
        backLayout.setOnClickListener(this);

        startTimeLayout = findViewById(R.id.start_time_layout);
        startTimeLayout.setOnClickListener(this);

        startTimeText = findViewById(R.id.start_time_text);

        endTimeLayout = findViewById(R.id.end_time_layout);
        endTimeLayout.setOnClickListener(this);

        endTimeText = findViewById(R.id.end_time_text);

        unitPriceEdit = findViewById(R.id.unit_price_edit);
        // Attached here and detached only briefly inside the watcher itself while it rewrites the
        // text.
        unitPriceEdit.addTextChangedListener(photoTextWatcher);

        cropTypeText = findViewById(R.id.crop_type_text);
        cropTypeLayout = findViewById(R.id.crop_type_layout);
        cropTypeLayout.setOnClickListener(this);

        plantingAreaEdit = findViewById(R.id.planting_area_edit);
        demandQuantityEdit = findViewById(R.id.demand_quantity_edit);

        ownerPhotoAddLayout = findViewById(R.id.owner_photo_add_layout);
        ownerPhotoAddLayout.setOnClickListener(this);

        ownerPhotoList = findViewById(R.id.owner_photo_list);
        // Each photo list gets its own horizontal layout manager, since a RecyclerView cannot
        // share one.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        ownerPhotoList.setLayoutManager(linearLayoutManager);

        ownerPhotoLabel = findViewById(R.id.owner_photo_label);

        existingPlotLayout = findViewById(R.id.existing_plot_layout);
        existingPlotLayout.setOnClickListener(this);

        plotPhotoList = findViewById(R.id.plot_photo_list);
        LinearLayoutManager linearLayoutManager1 = new LinearLayoutManager(context);
        linearLayoutManager1.setOrientation(LinearLayoutManager.HORIZONTAL);
        plotPhotoList.setLayoutManager(linearLayoutManager1);

        publishNormalButton = findViewById(R.id.publish_normal_button);
        publishNormalButton.setOnClickListener(this);

        landPhotoAddLayout = findViewById(R.id.land_photo_add_layout);
        landPhotoAddLayout.setOnClickListener(this);

        landPhotoList = findViewById(R.id.land_photo_list);
        LinearLayoutManager linearLayoutManager2 = new LinearLayoutManager(context);
        linearLayoutManager2.setOrientation(LinearLayoutManager.HORIZONTAL);
        landPhotoList.setLayoutManager(linearLayoutManager2);

        landPhotoLabel = findViewById(R.id.land_photo_label);

        flyTypeText = findViewById(R.id.fly_type_text);

        LinearLayout selectFlyTypeLayout = findViewById(R.id.select_fly_type_layout);
        selectFlyTypeLayout.setOnClickListener(this);

        LinearLayout publishPaidLayout = findViewById(R.id.publish_paid_layout);

        publishPaidButton = findViewById(R.id.publish_paid_button);
        publishPaidButton.setOnClickListener(this);

        TextView limitText = findViewById(R.id.limit_text);
        otherConditionEdit = findViewById(R.id.other_condition_edit);

        // When the conditions box can scroll, the parent is asked not to intercept touches so
        // drags scroll the text instead of the page; the request is lifted on ACTION_UP.
        otherConditionEdit.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (v.getId() == R.id.other_condition_edit) {
                    if (canScrollText(otherConditionEdit)) {
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            v.getParent().requestDisallowInterceptTouchEvent(false);
                        }
                    }
                }
                // Returning false leaves the event to the EditText, so typing and cursor placement
                // still work.
                return false;
            }
        });
        InputHelper inputHelper = new InputHelper(context, activity);
        //空格屏蔽
        inputHelper.addSpaceFilter(otherConditionEdit);
        //输入发送
        inputHelper.setHideKeyboardOnDone(otherConditionEdit);
        //最多
        inputHelper.bindLengthLimit(otherConditionEdit, limitText,1000);

        LinearLayout identityOneLayout = findViewById(R.id.identity_one_layout);
        identityOneLayout.setOnClickListener(this);

        identityOneIcon = findViewById(R.id.identity_one_icon);
        identityOneText = findViewById(R.id.identity_one_text);

        LinearLayout identityTwoLayout = findViewById(R.id.identity_two_layout);
        identityTwoLayout.setOnClickListener(this);

        identityTwoIcon = findViewById(R.id.identity_two_icon);
        identityTwoText = findViewById(R.id.identity_two_text);

        drugYesIcon = findViewById(R.id.drug_yes_icon);
        LinearLayout drugYesLayout = findViewById(R.id.drug_yes_layout);
        drugYesLayout.setOnClickListener(this);
        drugNoIcon = findViewById(R.id.drug_no_icon);
        LinearLayout drugNoLayout = findViewById(R.id.drug_no_layout);
        drugNoLayout.setOnClickListener(this);

        progressLayout = findViewById(R.id.progress_layout);

        // Logs the screen-open event and reports this activity once the views are in place.
        trackEvent("FLY_ADD");
        ActivityReporter.reportActivity(activity);
    }

    /**
     * Both publish buttons disable themselves before judge runs, so a second tap cannot start
     * another publish; judge or setRelease re-enables the pressed button.
     */
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.back_layout:
                //提交中不退出
                if (!isSubmitting){
                    finish();
                }
                break;
            case R.id.start_time_layout:
                showDatePicker(startTimeText);
                break;
            case R.id.end_time_layout:
                showDatePicker(endTimeText);
                break;
            case R.id.owner_photo_add_layout:
                // The mode is set before the source dialog opens, because the result arrives later
                // in onActivityResult or onRestart and is routed by this flag.
                isOwnerPhotoMode = true;
                showPhotoSourceDialog();
                break;
            case R.id.land_photo_add_layout:
                isOwnerPhotoMode = false;
                showPhotoSourceDialog();
                break;
            case R.id.existing_plot_layout:
                //小地块
                // The picker counts the plots passed in area_id against this limit, so it is the
                // total of 5, not what is left.
                int maxPhotoCount = 5;
                intent = new Intent(context,ExistingPlotActivity.class);
                intent.putExtra("mode","5");
                intent.putExtra("number",maxPhotoCount);
                intent.putExtra("area_id",areaId); //之前选定的地块
                // Request code 5 matches the branch in onActivityResult that reads area_id and
                // owner_image.
                startActivityForResult(intent,5);
                break;

            case R.id.select_fly_type_layout:
                showDroneTypeDialog(droneTypes,flyTypeText,"请选择飞防类别");
                break;
            case R.id.identity_one_layout:
                resetIdentityIcons();
                identityOneIcon.setImageResource(R.drawable.ic_option_selected);
                // The identity is the visible label text, so changing the label text changes the
                // value sent to the server.
                identity = identityOneText.getText().toString().trim();
                break;
            case R.id.identity_two_layout:
                resetIdentityIcons();
                identityTwoIcon.setImageResource(R.drawable.ic_option_selected);
                identity = identityTwoText.getText().toString().trim();
                break;
            case R.id.drug_yes_layout:
                resetDrugIcons();
                // The drug choices are radio-like: both icons reset, then the tapped one is marked
                // and its code stored.
                medicineType = "2";
                drugYesIcon.setImageResource(R.drawable.ic_option_selected);
                break;
            case R.id.drug_no_layout:
                resetDrugIcons();
                medicineType = "1";
                drugNoIcon.setImageResource(R.drawable.ic_option_selected);
                break;
            case R.id.crop_type_layout:
                showCropTypeDialog(cropTypes,cropTypeText,"请选择作物类别");
                break;

            case R.id.publish_normal_button:
                isPaidPublish = false;
                publishNormalButton.setClickable(false);
                judge(publishNormalButton);
                break;
            case R.id.publish_paid_button:
                isPaidPublish = true;
                publishPaidButton.setClickable(false);
                judge(publishPaidButton);
                break;
        }
    }

    /**
     * Clears both identity icons so only the next tapped option shows as selected.
     */
    public void resetIdentityIcons(){
        identityOneIcon.setImageResource(R.drawable.ic_option_unselected);
        identityTwoIcon.setImageResource(R.drawable.ic_option_unselected);
    }
    public void resetDrugIcons(){
        drugYesIcon.setImageResource(R.drawable.ic_option_unselected);
        drugNoIcon.setImageResource(R.drawable.ic_option_unselected);
    }

    /**
     * 请求权限
     */
    public void showCameraDialog(int type) {
        // Shows an explanation first; only the right button starts the runtime camera request.
        DialogHelper dialogHelper = new DialogHelper(context);
        View dialog = dialogHelper.showConfigurableDialog(R.layout.dialog_permission_request, Gravity.CENTER, true, true);
        TextView titleText = dialog.findViewById(R.id.title_text);
        Button leftButton = dialog.findViewById(R.id.left_button);
        Button rightButton = dialog.findViewById(R.id.right_button);
        leftButton.setText("取消");
        titleText.setText(getString(R.string.camera_permission_title));

        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialogHelper != null) {
                    dialogHelper.dismissDialog();
                }
            }
        });

        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialogHelper != null) {
                    dialogHelper.dismissDialog();
                }
                // The onGranted callback opens the camera screen, and the onDenied callback goes to openSettings.
                PermissionRequest permissionRequest = AndPermission.with(context).runtime().permission(cameraPermissions);
                permissionRequest.onGranted(data -> openCamera(dialogHelper, data));
                permissionRequest.onDenied(data -> openSettings(dialogHelper, data));
                permissionRequest.start();
            }
        });
    }

    // 相机权限
    private void openCamera(DialogHelper dialogHelper, List data) {
        if (dialogHelper != null) { dialogHelper.dismissDialog(); }
        // Opens the same camera screen, with the same extra, as the photo button does when
        // permission is already held.
        Intent intent = new Intent(LightFlyAddActivity.this, MyTakePhotoActivity.class);
        intent.putExtra("photo_from", "light_fly_add");
        startActivity(intent);
    }
    private void openSettings(DialogHelper dialogHelper, List data) {
        if (dialogHelper != null) { dialogHelper.dismissDialog(); }
        // Opens this app's system details page only when hasAlwaysDeniedPermission returns true for the given list.
        if (AndPermission.hasAlwaysDeniedPermission(LightFlyAddActivity.this, data)) {
            Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package", getPackageName(), null);
            intent.setData(uri);
            startActivity(intent);
        }
    }

    /**
     * 上传图片
     */
    public void uploadImage(File file, boolean isOwnerImage, View view) {
            // The image is compressed before upload and the compressed file's name is sent as the
            // part file name.
            file = PhotoUtils.compressImage(context, file);

            // The token travels as its own form field next to the image part.
            MultipartBody.Part body1 = MultipartBody.Part.createFormData("api_token", apiToken);

            //创建请求体
            RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);

            //创建Mediafile
            MultipartBody.Part body = MultipartBody.Part.createFormData("image", file.getName(), requestFile);

            FarmApi farmApi = RetrofitFactory.createRetrofit("https://api.example", false).create(FarmApi.class);

            Call<ApiSetImage> call = farmApi.uploadImage(body1, body);
            // Each photo gets its own asynchronous call, so the answers may arrive in any order;
            // the counter decides completion, not the order.
            call.enqueue(new Callback<ApiSetImage>() {
                @Override
                public void onResponse(Call<ApiSetImage> call, Response<ApiSetImage> response) {
                    if (response.body() != null && response.body().getCode().equals("1")) {
                        // Only answers with code "1" and a body count toward completion.
                        uploadedCount++;
                        if (isOwnerImage) { // 本人照片上传完成
                            // Each id is added with a leading comma: ids a then b give ",a" then
                            // ",a,b", and the leading comma is removed once all uploads are in.
                            ownerImageIds += "," + response.body().getData().getImage();
                        } else if (!isOwnerImage) { //受作照片上传完成
                            landImageIds += "," + response.body().getData().getImage();
                        }
                        // With 2 owner and 1 land photo, submission starts when the third
                        // successful answer arrives.
                        if (uploadedCount == landPhotoPaths.size() + ownerPhotoPaths.size()) {
                            // Both publish buttons are re-enabled once the last upload answers.
                            publishNormalButton.setClickable(true);
                            publishPaidButton.setClickable(true);

                            // Strips the leading comma only when there is at least one id, so an
                            // empty string stays empty: ",a,b" becomes "a,b".
                            if (ownerImageIds.trim().length() > 1) {
                                ownerImageIds =  ownerImageIds.substring(1,ownerImageIds.length());
                            }
                            if (landImageIds.trim().length() > 1) {
                                landImageIds = landImageIds.substring(1, landImageIds.length());
                            }
                            // Every submit from this screen sends status "2".
                            String status = "2";
                            submitLightWork(status, view);
                        }
                    } else {
                        // On a rejected upload the buttons come back, the submitting flag clears
                        // and the counter and ids reset, so a new publish starts from zero.
                        publishNormalButton.setClickable(true);
                        publishPaidButton.setClickable(true);
                        isSubmitting = false;
                        resetUploadState();
                        PhotoUtils.showSubmitFailure(context, view);
                    }
                }
                @Override
                public void onFailure(Call<ApiSetImage> call, Throwable t) {
                    publishNormalButton.setClickable(true);
                    publishPaidButton.setClickable(true);
                    isSubmitting = false;
                    resetUploadState();
                    PhotoUtils.showSubmitFailure(context, view);
                }
            });
    }

    /**
     * 上传数据
     */

    public void submitLightWork(String status,View view) {
        // Sends every form field as read at submit time together with the joined image ids; the
        // field values are not checked again here.
        FarmApi farmApi = RetrofitFactory.createRetrofit("https://api.example", false).create(FarmApi.class);

        Call<ApiSetLightWork> call = farmApi.setLightWork(apiToken,flyTypeText.getText().toString().trim(),
                startTimeText.getText().toString().trim(),endTimeText.getText().toString().trim(),
                unitPriceEdit.getText().toString().trim(),demandQuantityEdit.getText().toString().trim(),
                cropTypeText.getText().toString().trim(),plantingAreaEdit.getText().toString().trim(),
                areaId,otherConditionEdit.getText().toString().trim(),identity,
                medicineType,ownerImageIds,status,landImageIds);
        call.enqueue(new Callback<ApiSetLightWork>() {
            @Override
            public void onResponse(Call<ApiSetLightWork> call, retrofit2.Response<ApiSetLightWork> response) {
                // The flag clears before the code check, so back works again whatever the answer.
                isSubmitting = false;
                if (response.body() != null && response.body().getCode() == 1) {
                    trackEvent("FLY_ADD_1");

                    // Clearing the counter and ids after success keeps a later publish from the
                    // same screen from appending to old values.
                    uploadedCount = 0;
                    ownerImageIds = "";
                    landImageIds = "";

                    // The overlay and navigation run through runOnUiThread so the view work
                    // happens on the UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressLayout.setVisibility(View.GONE);
                            // Paid publishing opens the pay screen with the new record's id and
                            // cate "1"; normal publishing only shows the success message.
                            if (isPaidPublish){
                                Intent intent = new Intent(context,LightPublishPayActivity.class);
                                intent.putExtra("id",response.body().getData().getId());
                                intent.putExtra("cate","1");
                                startActivity(intent);
                            }else {
                                PhotoUtils.showSubmitSuccess(context, activity);
                            }
                        }
                    });
                } else {
                    // A rejected submit resets the upload state so the photos are uploaded again
                    // on the next attempt.
                    resetUploadState();
                    PhotoUtils.showSubmitFailure(context, view);
                }
            }

            @Override
            public void onFailure(Call<ApiSetLightWork> call, Throwable t) {
                isSubmitting = false;
                resetUploadState();
                PhotoUtils.showSubmitFailure(context, view);
            }
        });
    }

    /**
     * Zeroes the upload counter and empties both id strings; called before a publish, after a
     * failure and from setRelease.
     */
    private void resetUploadState() {
        uploadedCount = 0;
        ownerImageIds = "";
        landImageIds = "";
    }

    /**
     * 统计
     */
    public void trackEvent(String param) {
        // User id and registration id default to "0" and the channel to "normal" when nothing is
        // stored.
        String userId =  kvStore.decodeString("user_id", "0");
        // The logger is created once, on first use; if initProducer throws, the exception is
        // printed and the same logger is still used.
        if (eventLogger == null) {
            eventLogger = new SlsLogger();
            try {
                eventLogger.initProducer(context);
            }  catch (LogProducerException e)  {
                e.printStackTrace();
            }
        }
        String class_id = kvStore.decodeString("channel_name", "normal");
        String not_id = kvStore.decodeString("registrationId_not", "0");
        // Every event from this screen is sent under the "LIGHT_EVENT" group with the given
        // parameter.
        eventLogger.sendMethodLog(not_id, userId, "LIGHT_EVENT", param, class_id);
    }

    /**
     * 弹窗
     */
    public final void showPhotoSourceDialog() {
        // Bottom sheet offering camera, gallery or cancel; isOwnerPhotoMode has been set by the
        // caller to pick the target list.
        DialogHelper dialogHelper = new DialogHelper(this);
        View dialog = dialogHelper.showMatchWidthDialog(R.layout.dialog_photo_source, R.style.CommonDialogStyle, Gravity.BOTTOM, R.string.dialog_no_text, false);
        View cancelButton = dialog.findViewById(R.id.main_cancel_button);
        TextView photoButton = dialog.findViewById(R.id.main_photo_button);//拍照
        TextView photoLibraryButton = dialog.findViewById(R.id.main_photo_library_button); //相册

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogHelper.dismissDialog();
            }
        });

        photoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogHelper.dismissDialog();

                // With camera permission the camera screen opens directly; without it the
                // explanation dialog runs the request first.
                if (isCameraPermitted()) {
                    Intent intent = new Intent(LightFlyAddActivity.this, MyTakePhotoActivity.class);
                    intent.putExtra("photo_from", "light_fly_add");
                    startActivity(intent);
                } else {
                    showCameraDialog(1);
                }
            }
        });

        photoLibraryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //相册
                cameraHelper.openGalleryWithLimit(1);
                // The gallery pick, limited to one image, comes back through onActivityResult.
                dialogHelper.dismissDialog();
            }
        });
    }
    public final boolean isCameraPermitted() {
        // Checks only the camera permission.
        return PermissionChecker.checkSelfPermission(activity, Manifest.permission.CAMERA);
    }

    // 权限检查方法
    public final boolean hasLocationPermissions() {
        // All four location permissions must be granted; any one missing makes this false.
        return PermissionChecker.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION)
                && PermissionChecker.checkSelfPermission(activity, Manifest.permission.ACCESS_WIFI_STATE)
                && PermissionChecker.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION)
                && PermissionChecker.checkSelfPermission(activity, Manifest.permission.CHANGE_WIFI_STATE);
    }

    // 文本滚动检查方法
    public final boolean canScrollText(EditText editText) {
        // 检查是否可以向上或向下滚动
        return editText.canScrollVertically(-1) || editText.canScrollVertically(1);
    }

    /*
     *选择作物类型
     */
    public void showCropTypeDialog(List<LightType> types, TextView textView, String name) {
        // Two-level chooser: the first list shows crop type names and, once one is tapped, the
        // second list shows that type's entries through CropTypeListener.
        DialogHelper dialogHelper = new DialogHelper(context);
        View dialog = dialogHelper.showMatchWidthDialog(R.layout.dialog_type_select, R.style.CommonDialogStyle, Gravity.BOTTOM, R.string.dialog_no_text, false);
        RelativeLayout cancelLayout = dialog.findViewById(R.id.cancel_layout);

        TextView selectTitleText = dialog.findViewById(R.id.select_title_text);
        selectTitleText.setVisibility(View.VISIBLE);
        selectTitleText.setText(name);

        RecyclerView typeNameList = dialog.findViewById(R.id.type_name_list);
        // The third list of the shared layout is not used by this chooser.
        typeNameList.setVisibility(View.GONE);

        RecyclerView typeDataList = dialog.findViewById(R.id.type_data_list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        typeDataList.setLayoutManager(linearLayoutManager);

        RecyclerView dataList = dialog.findViewById(R.id.data_list);
        LinearLayoutManager linearLayoutManager3 = new LinearLayoutManager(context);
        linearLayoutManager3.setOrientation(LinearLayoutManager.VERTICAL);
        dataList.setLayoutManager(linearLayoutManager3);

        List<String> typeName = new ArrayList<>();
        // Names are taken in list order, so list positions match indexes into types.
        for (int i = 0; i < types.size(); i++) {
            typeName.add(types.get(i).getName());
        }
        TextViewAdapter typeAdapter = new TextViewAdapter(context, typeName);
        typeDataList.setAdapter(typeAdapter);

        // The listener carries the dialog and target field so the second-level tap can fill the
        // field and close the dialog.
        typeAdapter.setListener(new CropTypeListener(this,types,dataList,textView,dialogHelper));

        cancelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogHelper.dismissDialog();
            }
        });
    }

    /**
     * One-level chooser on the same layout: only the bottom list is used, and a tap copies the
     * chosen string into textView.
     */
    public void showDroneTypeDialog(List<String> typeName, TextView textView, String name) {
        DialogHelper dialogHelper = new DialogHelper(context);
        View dialog = dialogHelper.showMatchWidthDialog(R.layout.dialog_type_select, R.style.CommonDialogStyle, Gravity.BOTTOM, R.string.dialog_no_text, false);
        RelativeLayout cancelLayout = dialog.findViewById(R.id.cancel_layout);

        cancelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogHelper.dismissDialog();
            }
        });

        TextView selectTitleText = dialog.findViewById(R.id.select_title_text);
        selectTitleText.setVisibility(View.VISIBLE);
        selectTitleText.setText(name);

        RecyclerView typeNameList = dialog.findViewById(R.id.type_name_list);
        typeNameList.setVisibility(View.GONE);

        RecyclerView typeDataList = dialog.findViewById(R.id.type_data_list);
        // Both upper lists are hidden, since this chooser has no category level.
        typeDataList.setVisibility(View.GONE);

        RecyclerView dataList = dialog.findViewById(R.id.data_list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        dataList.setLayoutManager(linearLayoutManager);

         TextViewAdapter dataAdapter = new TextViewAdapter(context, typeName);
        dataList.setAdapter(dataAdapter);

        dataAdapter.setListener(new TextViewAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The position indexes typeName directly because the adapter was built from that
                // list.
                textView.setText(typeName.get(position));
                textView.setTextColor(Color.parseColor("#ff333333"));
                dialogHelper.dismissDialog();
            }
        });
    }

    /**
     * Date dialog shared by the start and end fields; the chosen date is written to the field only
     * when the confirm button is pressed.
     */
    public void showDatePicker(TextView textView) {
        String today;
        DialogHelper dialogHelper = new DialogHelper(context);
        View dialog = dialogHelper.showMatchWidthDialog(R.layout.dialog_date_select, R.style.CommonDialogStyle, Gravity.TOP, R.string.dialog_no_text, false);

        DatePicker calenderDatePicker = dialog.findViewById(R.id.selection_dialog_calendar);
        TextView submitButton = dialog.findViewById(R.id.new_submit_button);
        ConstraintLayout backLayout = dialog.findViewById(R.id.dialog_back_layout);

        //初始化数据
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        // Calendar months start at 0, so March 5 gives month 2 and is formatted "YYYY-03-05" with
        // zero padding.
        today = year + "-" + (month + 1 < 10 ? "0" + (month + 1) : (month + 1)) + "-" + (day < 10 ? "0" + day : day);
        // currentDate starts as today on each open, so confirming without touching the picker
        // writes today's date.
        currentDate = today;

        // The change listener keeps currentDate in the same zero-padded format as the picker
        // moves.
        calenderDatePicker.init(year, month, day, new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                int index = monthOfYear + 1;
                currentDate = year + "-" + (index < 10 ? "0" + index : index) + "-" + (dayOfMonth < 10 ? "0" + dayOfMonth : dayOfMonth);
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field shows the date in the same form MeasureUtils.dateStringToLong reads in
                // judge.
                textView.setText(currentDate);
                textView.setTextColor(Color.parseColor("#ff333333"));

                dialogHelper.dismissDialog();
            }
        });

        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogHelper.dismissDialog();
            }
        });
    }

    /**
     * Rebuilds the owner photo list; the label changes to the edit wording when photos are present
     * and back to the add wording when none are.
     */
    public void showOwnerPhotos(ArrayList<String> photos) {
        if (photos.size() > 0) {
            ownerPhotoLabel.setText("修改照片");
        } else {
            ownerPhotoLabel.setText("添加照片");
        }

        // A new adapter replaces the old one each time, so the list always shows the given paths.
        LightImageHttpAdapter httpAdapter = new LightImageHttpAdapter(activity, photos, context,"https://api.example",true);
        ownerPhotoList.setAdapter(httpAdapter);

        httpAdapter.setItemClickListener(new LightImageHttpAdapter.ImageHttpItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent(context, ImageEnlargeActivity.class);
                intent.putStringArrayListExtra("list", photos);
                intent.putExtra("position", position);
                intent.putExtra("boolean", true);
                intent.putExtra("requestCode", ownerPhotoRequestCode);

                // ImageEnlargeActivity returns the edited list with this request code as its
                // result code, handled in onActivityResult.
                startActivityForResult(intent, ownerPhotoRequestCode);
            }
        });
    }

    /**
     * Same as showOwnerPhotos but for land photos and their request code.
     */
    public void showLandPhotos(ArrayList<String> photos) {
        if (photos.size() > 0) {
            landPhotoLabel.setText("修改照片");
        } else {
            landPhotoLabel.setText("添加照片");
        }

        LightImageHttpAdapter httpAdapter = new LightImageHttpAdapter(activity, photos, context,"https://api.example",true);
        landPhotoList.setAdapter(httpAdapter);

        httpAdapter.setItemClickListener(new LightImageHttpAdapter.ImageHttpItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent(context, ImageEnlargeActivity.class);
                intent.putStringArrayListExtra("list", photos);
                intent.putExtra("position", position);
                intent.putExtra("boolean", true);
                intent.putExtra("requestCode", landPhotoRequestCode);

                startActivityForResult(intent, landPhotoRequestCode);
            }
        });
    }

    /**
     * photos and plotId are paired by position, so both lists must be built in the same order.
     */
    public void showPlotImages(ArrayList<String> photos, ArrayList<String> plotId) {
        LightImageHttpAdapter httpAdapter = new LightImageHttpAdapter(activity, photos, context,"https://api.example",true);
        plotPhotoList.setAdapter(httpAdapter);

        httpAdapter.setItemClickListener(new LightImageHttpAdapter.ImageHttpItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // With location permission the plot details open directly; otherwise the
                // permission explanation runs first.
                if (hasLocationPermissions()){
                    Intent intent = new Intent(context, PlotDetailsActivity.class);
                    intent.putExtra("id", plotId.get(position));
                    intent.putExtra("pure_details","true");
                    intent.putExtra("intent","LightWork");
                    startActivity(intent);
                }else {
                    showPlotDetails(plotId.get(position));
                }
            }
        });
    }

    /**
     * Explains the location need, requests the four location permissions on the right button and
     * opens the plot details only when granted.
     */
    public void showPlotDetails(String id){
        DialogHelper dialogHelper = new DialogHelper(context);
        View dialog = dialogHelper.showConfigurableDialog(R.layout.dialog_permission_request, Gravity.CENTER, true, true);
        TextView titleText = dialog.findViewById(R.id.title_text);
        Button leftButton = dialog.findViewById(R.id.left_button);
        Button rightButton = dialog.findViewById(R.id.right_button);
        TextView contentText = dialog.findViewById(R.id.content_text);
        titleText.setText(getString(R.string.permission_request_title));
        contentText.setText(getString(R.string.location_permission_request_message));

        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialogHelper != null) {
                    dialogHelper.dismissDialog();
                }
            }
        });

        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialogHelper != null) {
                    dialogHelper.dismissDialog();
                }
                PermissionRequest permissionRequest = AndPermission.with(context).runtime().permission(locationPermissions);
                // The details screen gets the same extras as the direct path in showPlotImages.
                permissionRequest.onGranted(data -> {
                    //允许
                    if (dialogHelper != null) {
                        dialogHelper.dismissDialog();
                    }
                    Intent intent = new Intent(context, PlotDetailsActivity.class);
                    intent.putExtra("id", id);
                    intent.putExtra("pure_details","true");
                    intent.putExtra("intent","LightWork");
                    startActivity(intent);
                });
                // On denial the dialog only closes, with no further prompt.
                permissionRequest.onDenied(data -> {
                    if (dialogHelper != null) {
                        dialogHelper.dismissDialog();
                    }
                });
                permissionRequest.start();
            }
        });
    }

    /**
     * Runs after judge accepts the form: it re-enables the pressed button, clears any earlier
     * upload state and shows the confirm sheet.
     */
    public void setRelease(View view) {
        view.setClickable(true);
        resetUploadState();
        DialogHelper dialogHelper = new DialogHelper(this.context);
        View dialog = dialogHelper.showMatchWidthDialog(R.layout.dialog_contact_options, R.style.CommonDialogStyle, Gravity.BOTTOM, R.string.dialog_no_text, false);

        ImageView phoneButton = dialog.findViewById(R.id.phone_button);
        phoneButton.setImageResource(R.drawable.ic_contact_option);

        ImageView smsButton = dialog.findViewById(R.id.sms_button);
        smsButton.setImageResource(R.drawable.ic_contact_option);

        ImageView wxButton = dialog.findViewById(R.id.we_chat_button);
        wxButton.setImageResource(R.drawable.ic_contact_option);

        TextView navigationButton = dialog.findViewById(R.id.navigation_button);

        // The sheet's button names the publish mode chosen by the pressed button.
        if (isPaidPublish){
            navigationButton.setText("付费发布");
        }else {
            navigationButton.setText("普通发布");
        }
        // Confirming hands off to PublishClickListener, which starts the uploads.
        navigationButton.setOnClickListener(new PublishClickListener(this,dialogHelper));

        // Cancelling only closes the sheet; no upload has started.
        TextView cancelButton = dialog.findViewById(R.id.cancel_button);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogHelper.dismissDialog();
            }
        });
    }

    /**
     * Checks the fields in a fixed order and stops at the first problem with a toast, re-enabling
     * the pressed button; only a fully valid form reaches setRelease.
     */
    public void judge(View view) {
        String startDate = startTimeText.getText().toString().trim();
        String endDate = endTimeText.getText().toString().trim();
        String unitPrice = unitPriceEdit.getText().toString().trim();
        String demandQuantity = demandQuantityEdit.getText().toString().trim();
        String cropTypeId = cropTypeText.getText().toString().trim();
        String otherCondition = otherConditionEdit.getText().toString().trim();

        if (identity.equals("")){
            Toast.makeText(context, "请选择我的身份", Toast.LENGTH_SHORT).show();
            view.setClickable(true);
        } else if (medicineType == null){
            Toast.makeText(context, "请选择是否带药", Toast.LENGTH_SHORT).show();
            view.setClickable(true);
        } else if (flyTypeText.getText().toString().trim().equals("") || flyTypeText.getText().toString().trim().equals("请选择飞防类别")){
            Toast.makeText(context, "请选择飞防类别", Toast.LENGTH_SHORT).show();
            view.setClickable(true);
        } else if (startDate.equals("") || startDate.equals("请选择开始时间")) {
            Toast.makeText(context, "请选择开始时间", Toast.LENGTH_SHORT).show();
            view.setClickable(true);
        } else if (endDate.equals("") || endDate.equals("请选择结束时间")) {
            Toast.makeText(context, "请选择结束时间", Toast.LENGTH_SHORT).show();
            view.setClickable(true);
        } else if (unitPrice.equals("")) {
            Toast.makeText(context, "请输入单价", Toast.LENGTH_SHORT).show();
            view.setClickable(true);
        } else if (demandQuantity.equals("")) {
            Toast.makeText(context, "请输入需求数量", Toast.LENGTH_SHORT).show();
            view.setClickable(true);
        } else if (cropTypeId.equals("") || cropTypeId.equals("请选择作物类别")) {
            Toast.makeText(context, "请选择作物类别", Toast.LENGTH_SHORT).show();
            view.setClickable(true);
        } else if (otherCondition.equals("")) {
            Toast.makeText(context, "请描述一下其他条件", Toast.LENGTH_SHORT).show();
            view.setClickable(true);
        } else if (ownerPhotoPaths == null || ownerPhotoPaths.size() == 0) {
            Toast.makeText(context, "请添加本人照片", Toast.LENGTH_SHORT).show();
            view.setClickable(true);
        } else if (MeasureUtils.dateStringToLong(startDate) > MeasureUtils.dateStringToLong(endDate)) {
            Toast.makeText(context, "结束时间不能小于开始时间", Toast.LENGTH_SHORT).show();
            view.setClickable(true);
        } else {
            setRelease(view);
        }
    }

    /**
     * Handles three sources: the picture picker or camera (RESULT_OK), ImageEnlargeActivity
     * (result code equal to 10 or 12) and the plot picker (5 and 5).
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //列表图片
        if (resultCode == RESULT_OK) { // 接收图片
            // Picker results replace the target list completely rather than adding to it.
            if (requestCode == PictureConfig.CHOOSE_REQUEST || requestCode == PictureConfig.REQUEST_CAMERA) { // 多图选择
                List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);

                if (isOwnerPhotoMode) { // 本人照片
                    // The owner list may still be null if no photo was taken or picked before.
                    if (ownerPhotoPaths == null) {
                        ownerPhotoPaths = new ArrayList<String>();
                    } else {
                        ownerPhotoPaths.clear();
                    }
                    for (int i = 0; i < selectList.size(); i++) {
                        // Above P, that is Android 10 or later, the path comes from
                        // getAndroidQToPath instead of getPath.
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                            ownerPhotoPaths.add(selectList.get(i).getAndroidQToPath());
                        } else {
                            ownerPhotoPaths.add(selectList.get(i).getPath());
                        }
                    }
                    showOwnerPhotos(ownerPhotoPaths);
                } else { // 受作照片
                    if (landPhotoPaths == null) {
                        landPhotoPaths = new ArrayList<String>();
                    } else {
                        landPhotoPaths.clear();
                    }
                    for (int i = 0; i < selectList.size(); i++) {
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                            landPhotoPaths.add(selectList.get(i).getAndroidQToPath());
                        } else {
                            landPhotoPaths.add(selectList.get(i).getPath());
                        }
                    }
                    showLandPhotos(landPhotoPaths);
                }
            }
        } else if (resultCode == ownerPhotoRequestCode && requestCode == ownerPhotoRequestCode) { // ImageEnlargeActivity返回(本人照片)
            // The old list is emptied, then replaced by the list ImageEnlargeActivity returns.
            ownerPhotoPaths.clear();
            ownerPhotoPaths = data.getStringArrayListExtra("list");
            showOwnerPhotos(ownerPhotoPaths);
        } else if (resultCode == landPhotoRequestCode && requestCode == landPhotoRequestCode) { // ImageEnlargeActivity返回(受作照片)
            landPhotoPaths.clear();
            landPhotoPaths = data.getStringArrayListExtra("list");
            showLandPhotos(landPhotoPaths);
        }

        // The plot picker stores its comma-separated plot ids in areaId even when no images come
        // back.
        if (requestCode == 5 && resultCode == 5) {
            String area = data.getStringExtra("area");
            areaId = data.getStringExtra("area_id");
            String mode = data.getStringExtra("mode");
            String ownerImage = data.getStringExtra("owner_image");
            // Plot images are shown only when owner_image has content.
            if (ownerImage != null && !ownerImage.equals("")){
                ArrayList<String> ownerImages = new ArrayList<>();
                // Empty pieces are skipped: "a,,b," splits into "a", "", "b" and keeps "a" and
                // "b".
                String[] imageIds = ownerImage.split(",");
                for (int i = 0; i < imageIds.length; i++){
                    if (imageIds[i] != null && !imageIds[i].equals("")){
                        ownerImages.add(imageIds[i]);
                    }
                }
                ArrayList<String> areaIds = new ArrayList<>();
                String[] Ids = areaId.split(",");
                for (int i = 0; i < Ids.length; i++){
                    if (Ids[i] != null && !Ids[i].equals("")){
                        areaIds.add(Ids[i]);
                    }
                }
                // Images and plot ids are passed in split order so positions line up in
                // showPlotImages.
                showPlotImages(ownerImages,areaIds);
            }
        }
    }

    /**
     * Fetches the area list when none is cached; a failed call leaves chinaAreas as it was.
     */
    public void loadChinaAreas() {
        FarmApi farmApi = RetrofitFactory.createRetrofit("https://api.example",false).create(FarmApi.class);
        Call<ApiGetChinaArea> call = farmApi.getChinaArea();
        call.enqueue(new Callback<ApiGetChinaArea>() {
            @Override
            public void onResponse(Call<ApiGetChinaArea> call, Response<ApiGetChinaArea> response) {
                // Only a body with code 1 is copied and cached.
                if (response.body() != null && response.body().getCode() == 1) {
                    chinaAreas = new ArrayList<ApiGetChinaArea.DataBean>();
                    for (int i = 0; i < response.body().getData().size(); i++) {
                        chinaAreas.add(response.body().getData().get(i));
                    }

                    Gson gson = new Gson();
                    String getChinaArea = gson.toJson(chinaAreas);
                    // Stored under the key onCreate checks, so later launches skip the request.
                    kvStore.encode("getChinaArea", getChinaArea);
                }
            }

            @Override
            public void onFailure(Call<ApiGetChinaArea> call, Throwable t) {

            }
        });
    }

    /**
     * Reads a bundled asset as text; used for the crop type JSON.
     */
    public String readAssetText(String fileName) {
        StringBuilder stringBuilder = new StringBuilder();
        try {
            AssetManager assetManager = getAssets();//获得assets资源管理器
            BufferedReader br = new BufferedReader(new InputStreamReader(assetManager.open(fileName)));
            String line;
            // Lines are joined with no separator, so line breaks are dropped from the result.
            while ((line = br.readLine()) != null) {
                stringBuilder.append(line);
            }
            br.close();
        } catch (IOException e) {
            // On IOException whatever was read so far is returned, an empty string if the asset
            // could not be opened.
            e.printStackTrace();
        }
        return stringBuilder.toString();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key is blocked while a submit is running, matching the back layout in
        // onClick.
        if (KeyEvent.KEYCODE_BACK == keyCode) { //监控/拦截/屏蔽返回键
            if (!isSubmitting){
                return super.onKeyDown(keyCode, event);
            }else {
                // Returning false without calling super skips the default back handling, so the
                // screen stays open.
                return false;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * When the camera screen has left a File under "photo_data" in DataHolder, it becomes the only
     * photo of the list chosen by isOwnerPhotoMode.
     */
    public void onRestart() {
        super.onRestart();
        DataHolder dataHolder = DataHolder.getInstance();
        // A null value means nothing new was taken, so the lists stay as they are.
        Object object = dataHolder.getData("photo_data");
        if (object != null) { // 点击了拍摄按钮
            final File photoFile = (File) object;
            // The handler uses this thread's looper, so the work runs after onRestart returns;
            // runOnUiThread then runs it at once on the same thread.
            Handler handler = new Handler();
            handler.post(new Runnable() {
                public void run() {
                    runOnUiThread(new Runnable() {
                        public void run () {
                            if (isOwnerPhotoMode) {
                                if (ownerPhotoPaths == null) {
                                    ownerPhotoPaths = new ArrayList<String>();
                                } else {
                                    ownerPhotoPaths.clear();
                                }
                                // The taken photo replaces any earlier selection rather than being
                                // added to it.
                                ownerPhotoPaths.add(photoFile.getPath());
                                showOwnerPhotos(ownerPhotoPaths);
                            } else {
                                if (landPhotoPaths == null) {
                                    landPhotoPaths = new ArrayList<String>();
                                } else {
                                    landPhotoPaths.clear();
                                }
                                landPhotoPaths.add(photoFile.getPath());
                                showLandPhotos(landPhotoPaths);
                            }
                            // The key is cleared after use so a later restart does not add the
                            // same photo again.
                            DataHolder dataHolder = DataHolder.getInstance();
                            dataHolder.setData("photo_data", null);
                        }
                    });
                }
            });
        }
    }
}
