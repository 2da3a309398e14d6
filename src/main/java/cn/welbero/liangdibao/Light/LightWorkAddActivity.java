/*
 * Collects a farm-work request on one screen, uploads its photos and posts it to the server.
 * onClick sends taps to single-choice selectors, date and category sheets, photo sources and the
 * plot picker, and the choices are stored in fields. onActivityResult and onRestart fill the two
 * photo lists and area_id. A publish tap runs judge, which checks the fields in a fixed order;
 * setRelease then shows a confirm sheet whose tap counts the photo files and uploads each one.
 * uploadImage gathers the returned URLs and, once uploadedCount equals uploadTotal, calls
 * submitWork. While submitting is true, the close button and the back key do not leave the screen.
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
import android.provider.Settings;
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
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class LightWorkAddActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Package-private so that TypeSelectListener can pass it to the adapters it builds for the
     * right-hand column of the category sheet.
     */
    Context context = this; // 界面上下文
    private Activity activity = this; // 界面活动

    /**
     * Opened in onCreate on the store named "measurement". It holds the token, the cached area
     * list and the values that logEvent reads.
     */
    private MMKV kvStore; // 键值存储器
    /**
     * Shown over the screen when uploads start; only a successful submit sets it back to GONE.
     */
    private ConstraintLayout loadingLayout;
    private String apiToken; // 登录令牌
    private LinearLayout selfPhotoLayout;
    private RecyclerView selfPhotoRecycler;
    /**
     * Local paths of the chosen self photos. It stays null until the first pick or camera shot,
     * and judge treats null the same as an empty list.
     */
    private ArrayList<String> selfPhotos;
    private TextView selfPhotoLabel;
    private LinearLayout plotPhotoLayout;
    private RecyclerView plotPhotoRecycler;
    /**
     * Local paths of the plot photos. It starts as an empty list, so the upload loop and
     * countFiles can read it even when no plot photo was added.
     */
    private ArrayList<String> plotPhotos = new ArrayList<>();
    private TextView plotPhotoLabel;
    /**
     * Successful uploads across both photo groups. It is compared with uploadTotal and reset when
     * a submit starts and after a successful submit.
     */
    private int uploadedCount = 0;
    /**
     * Photo files sent in the current submit, counted when it starts.
     */
    private int uploadTotal = 0;
    /**
     * Server image URLs, each added as "," plus the URL after a successful upload. uploadImage
     * strips the leading comma once every upload is in.
     */
    private String selfPhotoUrls = "", plotPhotoUrls = "";
    /**
     * Chooses the list that a picker, camera or onRestart result goes to: true for self photos,
     * false for plot photos. It is set just before the photo source sheet opens.
     */
    private boolean selfPhotoMode = false;
    /**
     * The date being edited in the open date sheet, as year-month-day with a zero-padded month and
     * day. The start and end pickers share it, and it is copied to the tapped TextView only on
     * confirm.
     */
    private String selectedDate;
    private LinearLayout startTimeLayout;
    private TextView startTimeText;
    private LinearLayout endTimeLayout;
    private TextView endTimeText;
    private EditText unitPriceInput;
    private TextView farmTypeText;
    private EditText descriptionInput;
    private TextView cropTypeText;
    private LinearLayout cropTypeLayout;
    private EditText varietyInput;
    private EditText demandQuantityInput;
    private TextView normalPublishButton;
    private TextView paidPublishButton;
    private LinearLayout existingPlotLayout;
    private RecyclerView existingPlotRecycler;
    private ImageView identityOneImage;
    private TextView identityOneText;
    private ImageView identityTwoImage;
    private TextView identityTwoText;
    /**
     * Set by the publish button that was tapped. After a successful submit, true opens the payment
     * screen and false shows the success message.
     */
    private boolean paidPublish = false;
    /**
     * Both stay empty until the user taps an option, and judge rejects the form while either is
     * empty. ownerIdentity takes the tapped option's label text; hasOwnMachine is "1" or "2".
     */
    private String ownerIdentity = "", hasOwnMachine = "";
    private ImageView machineOneImage;
    private ImageView machineTwoImage;
    private ImageView perMuIcon;
    private ImageView perDayIcon;
    private ImageView perPackageIcon;
    private ImageView perTonIcon;
    /**
     * Unit suffix set by the four unit options and appended to the price in submitWork. An empty
     * value means no unit was chosen.
     */
    private String unitType = "";

    /**
     * Parsed from the cached JSON in onCreate, or filled by fetchChinaAreas when no cache exists.
     */
    private List<ApiGetChinaArea.DataBean> chinaAreas;
    /**
     * Two-level category lists read from asset JSON. Each LightType gives a name for the left
     * column and a list of sub-entries for the right column.
     */
    private List<LightType> serviceTypes, cropTypes;
    /**
     * The left-column row last tapped in the category sheet. TypeSelectListener writes it and
     * SubTypeSelectListener reads it to find the sub-entry list.
     */
    int selectedTypeIndex;
    PhotoPickerHelper photoHelper; // 相片助手
    /**
     * Requested at run time when the user confirms the camera dialog in showPhotoSourceDialog.
     */
    private static final String[] cameraPermissions = new String[] {
            Manifest.permission.CAMERA
    }; // 相机权限
    /**
     * Requested together in showPlotDetailDialog; checkLocationPermissions needs all four to be
     * granted.
     */
    private static final String[] locationPermissions = new String[] {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_WIFI_STATE,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.CHANGE_WIFI_STATE
    }; // 位置权限
    SlsLogger eventLogger; // 事件日志器
    /**
     * Set when the uploads begin and cleared when an upload or the submit finishes, whether it
     * succeeds or fails. While it is true, the close button and the back key do nothing.
     */
    private boolean submitting = false; // 是否提交中
    /**
     * ImageEnlargeActivity is started with this code, and onActivityResult accepts its edited list
     * only when the result code also equals it.
     */
    private int selfPhotoRequestCode = 10; //本人照片请求码
    /**
     * Works the same way as selfPhotoRequestCode, but for the plot photo preview.
     */
    private int plotPhotoRequestCode = 12; //地块照片请求码


    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Set before super.onCreate so the window pans instead of resizing when the keyboard
        // opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_light_work_add);
        photoHelper = new PhotoPickerHelper(activity); // 相册选择助手对象

        new StatusBarHelper(activity).setWhiteStatusBar();

        kvStore = MMKV.mmkvWithID("measurement"); // 键值存储器

        // Sent with every upload and with the submit; it is empty when no token is stored.
        apiToken = kvStore.decodeString("api_token", ""); // 提取本地令牌
        // The area list is cached as JSON under "getChinaArea". It is fetched only when no cache
        // exists, and a successful fetch writes the cache for later launches.
        String cacheAreas = kvStore.decodeString("getChinaArea", "");
        if (cacheAreas.equals("")) {
            fetchChinaAreas();
        } else {
            Gson gson = new Gson();
            chinaAreas = gson.fromJson(cacheAreas, new TypeToken<List<ApiGetChinaArea.DataBean>>() {}.getType());
        }
        // Both category lists come from bundled assets; readAssetText returns an empty string if
        // an asset can't be read.
        Gson gson = new Gson();
        serviceTypes = gson.fromJson(readAssetText("fuwuleixing.json"), new TypeToken<List<LightType>>(){}.getType());
        cropTypes = gson.fromJson(readAssetText("zuowuleixing.json"), new TypeToken<List<LightType>>(){}.getType());

        // 关闭按钮
        ((ConstraintLayout) findViewById(R.id.light_work_add_close)).setOnClickListener(this);

        // 开始时间
        startTimeLayout = findViewById(R.id.light_work_add_start_time_frame);
        startTimeLayout.setOnClickListener(this);
        startTimeText = findViewById(R.id.light_work_add_start_time);

        // 结束时间
        endTimeLayout = findViewById(R.id.light_work_add_end_time_frame);
        endTimeLayout.setOnClickListener(this);
        endTimeText = findViewById(R.id.light_work_add_end_time);

        // 格式化单价文本框
        unitPriceInput = findViewById(R.id.light_work_add_unit_price);
        // Rewrites the price text after each edit; see priceTextWatcher.
        unitPriceInput.addTextChangedListener(priceTextWatcher);

        // 作物类别
        cropTypeText = findViewById(R.id.light_work_add_crop_type);
        cropTypeLayout = findViewById(R.id.light_work_add_crop_type_frame);
        cropTypeLayout.setOnClickListener(this);

        varietyInput = findViewById(R.id.light_work_add_variety);

        // 需求数量
        demandQuantityInput = findViewById(R.id.light_work_add_demand_quantity);

        selfPhotoLayout = findViewById(R.id.light_work_add_self_photos_frame);
        selfPhotoLayout.setOnClickListener(this);

        // 本人照片
        selfPhotoRecycler = findViewById(R.id.light_work_add_self_photos);
        // Each horizontal row gets its own layout manager, because a RecyclerView layout manager
        // can't be shared between views.
        LinearLayoutManager llManager = new LinearLayoutManager(context);
        llManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        selfPhotoRecycler.setLayoutManager(llManager);
        selfPhotoLabel = findViewById(R.id.light_work_add_self_photos_label);

        existingPlotLayout = findViewById(R.id.light_work_add_plot_area_frame);
        existingPlotLayout.setOnClickListener(this);
        existingPlotRecycler = findViewById(R.id.light_work_add_plot_area);
        LinearLayoutManager llManager2 = new LinearLayoutManager(context);
        llManager2.setOrientation(LinearLayoutManager.HORIZONTAL);
        existingPlotRecycler.setLayoutManager(llManager2);

        // 普通发布
        normalPublishButton = findViewById(R.id.light_work_add_normal_submit);
        normalPublishButton.setOnClickListener(this);

        // 地块照片
        plotPhotoLayout = findViewById(R.id.light_work_add_plot_photos_frame);
        plotPhotoLayout.setOnClickListener(this);
        plotPhotoRecycler = findViewById(R.id.light_work_add_plot_photos);
        LinearLayoutManager llManager3 = new LinearLayoutManager(context);
        llManager3.setOrientation(LinearLayoutManager.HORIZONTAL);
        plotPhotoRecycler.setLayoutManager(llManager3);
        plotPhotoLabel = findViewById(R.id.light_work_add_plot_photos_label);

        farmTypeText = findViewById(R.id.light_work_add_farm_type);
        LinearLayout farmTypeLayout = findViewById(R.id.light_work_add_farm_type_frame);
        farmTypeLayout.setOnClickListener(this);

        LinearLayout vipPriceLayout = findViewById(R.id.light_work_add_price_frame);

        // 付费发布
        paidPublishButton = findViewById(R.id.light_work_add_paid_submit);
        paidPublishButton.setOnClickListener(this);

        // 字数显示
        TextView descriptionLimit = findViewById(R.id.light_work_add_description_limit);

        // 其他说明
        descriptionInput = findViewById(R.id.light_work_add_description);
        // When the description box has text to scroll, the parent is told not to intercept
        // touches, so a drag scrolls the box instead of the page. On finger up the parent gets
        // touches back. Returning false keeps the normal EditText handling.
        descriptionInput.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (view.getId() == R.id.light_work_add_description) {
                    if (isTextScrollable(descriptionInput)) {
                        view.getParent().requestDisallowInterceptTouchEvent(true);
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            view.getParent().requestDisallowInterceptTouchEvent(false);
                        }
                    }
                }
                return false;
            }
        });

        InputHelper inputHelper = new InputHelper(context, activity);
        inputHelper.addSpaceFilter(descriptionInput);
        inputHelper.setHideKeyboardOnDone(descriptionInput);
        inputHelper.bindLengthLimit(descriptionInput, descriptionLimit, 1000);

        // 本人身份选择
        LinearLayout identityOneButton = findViewById(R.id.light_work_add_identity_one_frame);
        identityOneButton.setOnClickListener(this);
        identityOneImage = findViewById(R.id.light_work_add_identity_one_image);
        identityOneText = findViewById(R.id.light_work_add_identity_one_text);
        LinearLayout identityTwoButton = findViewById(R.id.light_work_add_identity_two_frame);
        identityTwoButton.setOnClickListener(this);
        identityTwoImage = findViewById(R.id.light_work_add_identity_two_image);
        identityTwoText = findViewById(R.id.light_work_add_identity_two_text);

        // 自备农机选择
        LinearLayout machineTwoButton = findViewById(R.id.light_work_add_machine_two_frame);
        machineTwoButton.setOnClickListener(this);
        machineTwoImage = findViewById(R.id.light_work_add_machine_two_image);
        LinearLayout machineOneButton = findViewById(R.id.light_work_add_machine_one_frame);
        machineOneButton.setOnClickListener(this);
        machineOneImage = findViewById(R.id.light_work_add_machine_one_image);

        loadingLayout = findViewById(R.id.light_work_add_loading);

        // 计费单位
        LinearLayout perMuButton = findViewById(R.id.light_work_add_mu_unit_frame);
        perMuButton.setOnClickListener(this);
        perMuIcon = findViewById(R.id.light_work_add_mu_unit_icon);
        LinearLayout perDayButton = findViewById(R.id.light_work_add_day_unit_frame);
        perDayButton.setOnClickListener(this);
        perDayIcon = findViewById(R.id.light_work_add_day_unit_icon);
        LinearLayout perPackageButton = findViewById(R.id.light_work_add_package_unit_frame);
        perPackageButton.setOnClickListener(this);
        perPackageIcon = findViewById(R.id.light_work_add_package_unit_icon);
        LinearLayout perTonButton = findViewById(R.id.light_work_add_kg_unit_frame);
        perTonButton.setOnClickListener(this);
        perTonIcon = findViewById(R.id.light_work_add_kg_unit_icon);

        // Logs the open event; a separate WORK_ADD_1 event is logged after a successful submit.
        logEvent("WORK_ADD"); // 记录事件日志
        ActivityReporter.reportActivity(activity);
    }

    /**
     * Fetches the area list asynchronously. When the body has code 1, its items are copied into a
     * new chinaAreas list and cached as JSON. On failure or any other code nothing changes, and
     * the cache stays empty, so the next launch fetches again.
     */
    private void fetchChinaAreas() {
        Retrofit retrofit = RetrofitFactory.createRetrofit("https://api.service.example", false);
        FarmApi farmApi = retrofit.create(FarmApi.class);
        Call<ApiGetChinaArea> call = farmApi.getChinaArea();
        call.enqueue(new Callback<ApiGetChinaArea>() {
            @Override
            public void onResponse(Call<ApiGetChinaArea> call, Response<ApiGetChinaArea> response) {
                if (response.body() != null && response.body().getCode() == 1) {
                    chinaAreas = new ArrayList<>();
                    for (int i = 0; i < response.body().getData().size(); i++) {
                        chinaAreas.add(response.body().getData().get(i));
                    }
                    Gson gson = new Gson();
                    String chinaAreaCache = gson.toJson(chinaAreas);
                    kvStore.encode("getChinaArea", chinaAreaCache);
                }
            }

            @Override
            public void onFailure(Call<ApiGetChinaArea> call, Throwable t) {
            }
        });
    }

    /**
     * Reads an asset line by line and joins the lines with no separator. On IOException the stack
     * trace is printed and whatever was read so far is returned, which can be empty.
     */
    private String readAssetText(String assetName) {
        StringBuilder text = new StringBuilder();
        AssetManager assetManager = getAssets();
        try (BufferedReader bf = new BufferedReader(new InputStreamReader(assetManager.open(assetName)))) {
            String line;
            while ((line = bf.readLine()) != null) {
                text.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return text.toString();
    }

    /**
     * Normalises the price as the user types. It keeps at most 8 integer digits, drops leading
     * zeros through Integer.valueOf, keeps at most two decimal places, and puts a 0 in front of a
     * leading dot.
     */
    private TextWatcher priceTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            //先把EditText上面输入的转为字符串 ，然后去首尾空格
            String editStr = unitPriceInput.getText().toString().trim();
            // An empty field is left alone so the user can clear it.
            if (editStr == null || editStr.equals("")) {
                return;
            } else {

                // 保留两位小数
                int dian = unitPriceInput.getText().toString().trim().lastIndexOf('.');
                String output = "";
                if (dian != -1) {
                    // The integer part is longer than 8 characters, so only the first 8 are kept.
                    // Example: "123456789.1" has dian 9, giving output "12345678"; pp1 is then
                    // ".1", so the result is "12345678.1".
                    if (dian > 8) {//整数部分最多8位
                        output = editStr.substring(0, 8);
                        output = Integer.valueOf(output) + "";
                    } else if (dian > 0) {
                        output = editStr.substring(0, dian);
                        output = Integer.valueOf(output) + "";
                    }
                    String pp1 = "";
                    // Keeps the dot and at most two digits after it: "123.456" gives ".45" and
                    // "123.4" gives ".4".
                    if (editStr.length() - dian >= 3) {
                        pp1 = editStr.substring(dian, dian + 3);
                    } else if (editStr.length() - dian < 3) {
                        pp1 = editStr.substring(dian);
                    }
                        // Example: for ".5" the output stays empty, and pp1 ".5" becomes "0.5".
                        if (dian == 0) {//输入的第一个字符是点
                            pp1 = "0" + pp1;
                        }
                    output = output + pp1;
                } else {
                    // With no dot, "0012" becomes "12" and "123456789" is cut to "12345678".
                    if (editStr.length() > 8) {
                        output = editStr.substring(0, 8);
                        output = Integer.valueOf(output) + "";
                    } else {
                        editStr = Integer.valueOf(editStr) + "";
                        output = editStr;
                    }
                }
                unitPriceInput.removeTextChangedListener(priceTextWatcher);// 取消此监听，防止死循环
                unitPriceInput.setText(output);
                unitPriceInput.addTextChangedListener(priceTextWatcher);
                unitPriceInput.setSelection(output.length()); // 设置新输入框数字的光标位置（在最新的输入后面的位置）
            }
        }
    };

    /**
     * Counts the paths that name an existing regular file. It uses the same isFile test as the
     * upload loop in setRelease, so uploadTotal equals the number of uploads that are started.
     */
    private int countFiles(List<String> paths) {
        int count = 0;
        for (String path : paths) {
            if (new File(path).isFile()) count++;
        }
        return count;
    }

    /**
     * True when the box can scroll up or down, which means its text is taller than the view.
     */
    private boolean isTextScrollable(EditText text) {
        return text.canScrollVertically(-1) ||
                text.canScrollVertically(1);
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.light_work_add_close: // 关闭按钮
                if (!submitting) finish();
                break;
            case R.id.light_work_add_paid_submit: // 付费发布
                // The tapped button stays disabled until judge either rejects the form or reaches
                // setRelease, which enables it again, so a second tap during the check is ignored.
                paidPublish = true;
                paidPublishButton.setClickable(false);
                judge(paidPublishButton);
                break;
            case R.id.light_work_add_normal_submit: // 普通发布
                paidPublish = false;
                normalPublishButton.setClickable(false);
                judge(normalPublishButton);
                break;
            case R.id.light_work_add_identity_one_frame:
                // Each selector group first resets all its icons, so only the tapped option shows
                // as selected.
                resetIdentityImages();
                identityOneImage.setImageResource(R.drawable.ic_work_select);
                // The identity sent to the server is the visible label of the tapped option.
                ownerIdentity = identityOneText.getText().toString().trim();
                break;
            case R.id.light_work_add_identity_two_frame:
                resetIdentityImages();
                identityTwoImage.setImageResource(R.drawable.ic_work_select);
                ownerIdentity = identityTwoText.getText().toString().trim();
                break;
            case R.id.light_work_add_day_unit_frame:
                resetUnitImages();
                perDayIcon.setImageResource(R.drawable.ic_work_select);
                // The unit is appended to the price on submit; for example, "12.5" with this
                // option sends "12.5元/天".
                unitType = "元/天";
                break;
            case R.id.light_work_add_mu_unit_frame:
                resetUnitImages();
                perMuIcon.setImageResource(R.drawable.ic_work_select);
                unitType = "元/亩";
                break;
            case R.id.light_work_add_package_unit_frame:
                resetUnitImages();
                perPackageIcon.setImageResource(R.drawable.ic_work_select);
                unitType = "元/包";
                break;
            case R.id.light_work_add_kg_unit_frame:
                resetUnitImages();
                perTonIcon.setImageResource(R.drawable.ic_work_select);
                unitType = "元/吨";
                break;
            case R.id.light_work_add_machine_one_frame:
                resetMachineImages();
                machineOneImage.setImageResource(R.drawable.ic_work_select);
                // "1" and "2" are the values sent as hasOwnMachine for the two machine options.
                hasOwnMachine = "1";
                break;
            case R.id.light_work_add_machine_two_frame:
                resetMachineImages();
                machineTwoImage.setImageResource(R.drawable.ic_work_select);
                hasOwnMachine = "2";
                break;
            case R.id.light_work_add_self_photos_frame: // 本人照片
                // selfPhotoMode must be set before the chooser opens, because every later photo
                // result is routed by it.
                selfPhotoMode = true;
                showPhotoSourceChooser();
                break;
            case R.id.light_work_add_plot_photos_frame: // 地块照片
                selfPhotoMode = false;
                showPhotoSourceChooser();
                break;
            // Allows up to 5 plots in all; the picker counts those already in area_id against it.
            // Request code 5 matches the check in onActivityResult.
            case R.id.light_work_add_plot_area_frame: {
                int photoNumber = 5;
                Intent intent = new Intent(context, ExistingPlotActivity.class);
                intent.putExtra("mode", "5");
                intent.putExtra("number", photoNumber);
                intent.putExtra("area_id", area_id);
                startActivityForResult(intent, 5);
                break;
            }
            case R.id.light_work_add_farm_type_frame: // 农活类别弹窗
                // SubTypeSelectListener writes the chosen sub-entry into farmTypeText and closes
                // the sheet.
                showTypeChooser(serviceTypes, farmTypeText, "请选择农活类别");
                break;
            case R.id.light_work_add_start_time_frame: // 选择开始日期
                // The start and end fields share showDatePicker; only the target TextView differs.
                showDatePicker(startTimeText);
                break;
            case R.id.light_work_add_end_time_frame: // 结束日期
                showDatePicker(endTimeText);
                break;
            case R.id.light_work_add_crop_type_frame: // 作物类别弹窗
                showTypeChooser(cropTypes, cropTypeText, "请选择作物类别");
                break;
        }
    }

    /**
     * Comma-separated ids of the chosen plots. They come back from the plot picker, are passed to
     * it again when it reopens, and are sent with the work on submit.
     */
    private String area_id = "";

    /**
     * Shows the chosen plots' images, and a tap on position i opens the details for id.get(i). If
     * all location permissions are granted, the details screen opens at once; otherwise
     * showPlotDetailDialog asks for them first.
     */
    public void showExistingPlotImages(ArrayList<String> image_link, ArrayList<String> id) {
        LightImageHttpAdapter imageAdapter = new LightImageHttpAdapter(activity, image_link, this.context, "https://api.service.example", true);
        existingPlotRecycler.setAdapter(imageAdapter);
        imageAdapter.setItemClickListener(new LightImageHttpAdapter.ImageHttpItemClickListener() {
            @Override
            public void onItemClick(int position) {
                if (checkLocationPermissions()) {
                    Intent intent = new Intent(context, PlotDetailsActivity.class);
                    intent.putExtra("id", id.get(position));
                    intent.putExtra("pure_details", "true");
                    intent.putExtra("intent", "LightWork");
                    startActivity(intent);
                }  else {
                    showPlotDetailDialog(id.get(position));
                }
            }
        });
    }

    // 类别选择弹窗
    public void showTypeChooser(List<LightType> typeList, TextView titleView, String title) {
        // Builds a two-column bottom sheet. The left column lists the type names, a tap there
        // fills the right column through TypeSelectListener, and a tap on the right writes the
        // sub-entry into titleView and closes the sheet.
        DialogHelper dialog = new DialogHelper(context); // 实例化对话框助手
        // 显示对话框
        View rootView = dialog.showMessageDialog(R.layout.bottom_dialog_type, R.style.BottomDialog, Gravity.BOTTOM, R.string.dialog_no_text, false);
        RelativeLayout closeButton = rootView.findViewById(R.id.filter_close);

        TextView typeTitle = rootView.findViewById(R.id.filter_title);
        typeTitle.setVisibility(View.VISIBLE);
        typeTitle.setText(title);

        RecyclerView typeView = rootView.findViewById(R.id.filter_type);
        // This layout's single filter_type list is not used for this sheet, so it is hidden.
        typeView.setVisibility(View.GONE);
        RecyclerView leftTypeView = rootView.findViewById(R.id.filter_left);
        LinearLayoutManager llLeftTypeManager = new LinearLayoutManager(context);
        llLeftTypeManager.setOrientation(LinearLayoutManager.VERTICAL);
        leftTypeView.setLayoutManager(llLeftTypeManager);
        final RecyclerView rightTypeView = rootView.findViewById(R.id.filter_right);
        LinearLayoutManager llRightTypeManager = new LinearLayoutManager(context);
        llRightTypeManager.setOrientation(LinearLayoutManager.VERTICAL);
        rightTypeView.setLayoutManager(llRightTypeManager);


        List<String> leftList = new ArrayList<>();
        for (int i = 0; i < typeList.size(); i++) {
            leftList.add(typeList.get(i).getName());
        }
        TextViewAdapter leftAdapter = new TextViewAdapter(context, leftList);
        leftTypeView.setAdapter(leftAdapter);


        leftAdapter.setListener(new TypeSelectListener(this, typeList, rightTypeView, titleView, dialog));
        // 关闭弹窗
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismissDialog();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data); // 回调父类的方法
        // Results from the picker and the camera picker replace the current group's list
        // completely instead of adding to it.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == PictureConfig.CHOOSE_REQUEST || requestCode == PictureConfig.REQUEST_CAMERA) {
                List<LocalMedia> images = PictureSelector.obtainMultipleResult(data);
                if (selfPhotoMode) {
                    if (selfPhotos == null) {
                        selfPhotos = new ArrayList<>();
                    } else {
                        selfPhotos.clear();
                    }
                    for (int i = 0; i < images.size(); i++) { // 将选择照片放入队列
                        // A value greater than P means Android 10 or later.
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                            selfPhotos.add(images.get(i).getAndroidQToPath());
                        } else {
                            selfPhotos.add(images.get(i).getPath());
                        }
                    }
                    showSelfPhotos(selfPhotos);
                } else {
                    if (plotPhotos == null) {
                        plotPhotos = new ArrayList<>();
                    } else {
                        plotPhotos.clear();
                    }
                    for (int i = 0; i < images.size(); i++) { // 将选择照片放入队列
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                            plotPhotos.add(images.get(i).getAndroidQToPath());
                        } else {
                            plotPhotos.add(images.get(i).getPath());
                        }
                    }
                    showPlotPhotos(plotPhotos);
                }
            }
        } else if (resultCode == selfPhotoRequestCode && requestCode == selfPhotoRequestCode) {
            selfPhotos.clear();
            selfPhotos = data.getStringArrayListExtra("list");
            showSelfPhotos(selfPhotos);
        } else if (resultCode == plotPhotoRequestCode && requestCode == plotPhotoRequestCode) {
            plotPhotos.clear();
            plotPhotos = data.getStringArrayListExtra("list");
            showPlotPhotos(plotPhotos);

        }

        // Plot picker result: owner_image and area_id are comma lists, and empty pieces are
        // dropped, so "a,,b" gives [a, b]. area_id is stored even when no images come back, but
        // the thumbnails refresh only when owner_image is non-empty.
        if (requestCode == 5 && resultCode == 5) {
            String plot_name = data.getStringExtra("area");
            area_id = data.getStringExtra("area_id");
            String mode = data.getStringExtra("mode");
            String image_link = data.getStringExtra("owner_image");
            if (image_link != null && !image_link.equals("")) {
                ArrayList<String> imageList = new ArrayList<>(); // 图片列表
                String[] arry = image_link.split(",");
                for (int i = 0; i < arry.length; i++) {
                    if (arry[i] != null && !arry[i].equals("")){
                        imageList.add(arry[i]);
                    }
                }

                ArrayList<String> newAreaList = new ArrayList<>(); // 地块编号列表
                String[] areaArry = area_id.split(",");
                for (int i = 0; i < areaArry.length; i++) {
                    if (areaArry[i] != null && !areaArry[i].equals(""))
                        newAreaList.add(areaArry[i]);
                }
                showExistingPlotImages(imageList, newAreaList);
            }
        }
    }


    @Override
    public void onRestart() {
        super.onRestart();
        // MyTakePhotoActivity is started without a request code, so a captured photo comes back
        // through DataHolder under "photo_data". On return the current group's list is replaced
        // with that one file, and the key is cleared so a later restart doesn't add the file
        // again.
        DataHolder dataHolder = DataHolder.getInstance();
        File photoFile = (File) dataHolder.getData("photo_data");
        if (photoFile != null) {
            Handler handler = new Handler();
            Runnable task = new Runnable() {
                public void run() {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            if (selfPhotoMode) {
                                if (selfPhotos == null) {
                                    selfPhotos = new ArrayList<>();
                                } else {
                                    selfPhotos.clear();
                                }
                                selfPhotos.add(photoFile.getPath());
                                showSelfPhotos(selfPhotos);
                            } else {
                                if (plotPhotos == null) {
                                    plotPhotos = new ArrayList<>();
                                } else {
                                    plotPhotos.clear();
                                }
                                plotPhotos.add(photoFile.getPath());
                                showPlotPhotos(plotPhotos);
                            }
                            dataHolder.setData("photo_data", null);
                        }
                    });
                }
            };
            handler.post(task);
        }
    }

    // 检测相机权限
    private boolean checkCameraPermission() {
        return PermissionChecker.checkSelfPermission(activity, Manifest.permission.CAMERA);
    }

    private boolean checkLocationPermissions() {
        // All four location and Wi-Fi permissions must be granted. If any one is missing the
        // result is false, and a plot tap goes through showPlotDetailDialog instead.
        return PermissionChecker.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION)
                && PermissionChecker.checkSelfPermission(activity, Manifest.permission.ACCESS_WIFI_STATE)
                && PermissionChecker.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION)
                && PermissionChecker.checkSelfPermission(activity, Manifest.permission.CHANGE_WIFI_STATE);
    }

    // 显示相片源选择弹窗
    private void showPhotoSourceChooser() {
        // Bottom sheet that offers camera or gallery. Camera without permission shows the request
        // dialog; with permission it opens MyTakePhotoActivity, whose photo onRestart picks up.
        // Gallery opens the picker limited to one image.
        DialogHelper dialog = new DialogHelper(this);
        View dialogView = dialog.showMessageDialog(R.layout.bottom_dialog_photo,
                R.style.BottomDialog, Gravity.BOTTOM, R.string.dialog_no_text, false);
        View closeView = dialogView.findViewById(R.id.photo_chooser_close);
        TextView cameraView = dialogView.findViewById(R.id.photo_source_camera);
        TextView galleryView = dialogView.findViewById(R.id.photo_source_gallery);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismissDialog();
            }
        });
        cameraView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismissDialog();
                if (!checkCameraPermission()) {
                    showPhotoSourceDialog(1);
                } else {
                    Intent intent = new Intent(LightWorkAddActivity.this, MyTakePhotoActivity.class);
                    intent.putExtra("photo_from", "light_work_add");
                    startActivity(intent);
                }
            }
        });
        galleryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                photoHelper.openGalleryWithLimit(1);
                dialog.dismissDialog();
            }
        });
    }

    // 相片源权限弹窗
    public void showPhotoSourceDialog(int action) {
        DialogHelper dialog = new DialogHelper(context);
        View rootView = dialog.showConfigurableDialog(R.layout.alert_dialog_confirm,
                Gravity.CENTER, true, true);
        TextView titleView = rootView.findViewById(R.id.alert_title);
        Button cancelButton = rootView.findViewById(R.id.alert_cancel);
        Button confirmButton = rootView.findViewById(R.id.alert_confirm);
        cancelButton.setText("取消");
        titleView.setText(getString(R.string.music_request));
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dialog != null) {
                    dialog.dismissDialog();
                }
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dialog != null) {
                    dialog.dismissDialog();
                }
                // Run-time request for CAMERA. If granted, the camera screen opens. If permanently
                // denied, the user is sent to this app's settings page, because the system no
                // longer shows the prompt.
                PermissionRequest request = AndPermission.with(context).runtime().permission(cameraPermissions);
                request.onGranted(granted -> {
                            if (dialog != null) {
                                dialog.dismissDialog();
                            }
                            Intent intent = new Intent(LightWorkAddActivity.this, MyTakePhotoActivity.class);
                            intent.putExtra("photo_from", "light_work_add");
                            startActivity(intent);
                        });
                request.onDenied(denied -> {
                            if (dialog != null) {
                                dialog.dismissDialog();
                            }
                            if (AndPermission.hasAlwaysDeniedPermission(LightWorkAddActivity.this, denied)) {
                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                Uri uri = Uri.fromParts("package", getPackageName(), null);
                                intent.setData(uri);
                                startActivity(intent);
                            }
                        });
                request.start();
            }
        });
    }

    /**
     * Explains the location request for a plot tap. On confirm, the four location permissions are
     * requested, and the details for id open only if they are granted; a denial just closes the
     * dialog.
     */
    public void showPlotDetailDialog(String id) {
        DialogHelper dialog = new DialogHelper(context);
        View rootView = dialog.showConfigurableDialog(R.layout.alert_dialog_confirm,
                Gravity.CENTER, true, true);
        TextView titleView = rootView.findViewById(R.id.alert_title);
        Button cancelButton = rootView.findViewById(R.id.alert_cancel);
        Button confirmButton = rootView.findViewById(R.id.alert_confirm);
        titleView.setText(getString(R.string.location_request));
        TextView message = rootView.findViewById(R.id.alert_message);
        message.setText(getString(R.string.location_permission_description_light));
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dialog != null) {
                    dialog.dismissDialog();
                }
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dialog != null) {
                    dialog.dismissDialog();
                }
                PermissionRequest request = AndPermission.with(context).runtime().permission(locationPermissions);
                request.onGranted(granted -> {
                            if (dialog != null) {
                                dialog.dismissDialog();
                            }
                            Intent intent = new Intent(context, PlotDetailsActivity.class);
                            intent.putExtra("id", id);
                            intent.putExtra("pure_details", "true");
                            intent.putExtra("intent", "LightWork");
                            startActivity(intent);
                        });
                request.onDenied(denied -> {
                            if (dialog != null) {
                                dialog.dismissDialog();
                            }
                        });
                request.start();
            }
        });
    }

    /**
     * Sets both identity icons back to unchecked; the caller then checks the tapped one.
     */
    private void resetIdentityImages() {
        identityOneImage.setImageResource(R.drawable.ic_work_check);
        identityTwoImage.setImageResource(R.drawable.ic_work_check);
    }

    private void resetUnitImages() {
        perMuIcon.setImageResource(R.drawable.ic_work_check);
        perDayIcon.setImageResource(R.drawable.ic_work_check);
        perPackageIcon.setImageResource(R.drawable.ic_work_check);
        perTonIcon.setImageResource(R.drawable.ic_work_check);
    }

    private void resetMachineImages() {
        machineTwoImage.setImageResource(R.drawable.ic_work_check);
        machineOneImage.setImageResource(R.drawable.ic_work_check);
    }


    // 显示日期选择弹窗，传日期文本框对象
    @SuppressLint("SimpleDateFormat")
    public void showDatePicker(TextView time) {
        DialogHelper dialog = new DialogHelper(context); // 实例化对话框助手
        // 显示对话框
        View rootView = dialog.showMessageDialog(R.layout.bottom_dialog_date, R.style.BottomDialog, Gravity.TOP, R.string.dialog_no_text, false);
        DatePicker picker = rootView.findViewById(R.id.picker_date_time);
        TextView confirm = rootView.findViewById(R.id.datetime_confirm);
        ConstraintLayout blankLayout = rootView.findViewById(R.id.dialog_bottom_blank_bottom);
        Calendar calendar = Calendar.getInstance();   //获取日历类对象
        int mYear = calendar.get(Calendar.YEAR);
        int mMonth = calendar.get(Calendar.MONTH);
        int mDay = calendar.get(Calendar.DATE);
        // Seeds selectedDate with today, because onDateChanged fires only when the user moves the
        // picker; confirming right away writes today's date. The month is 0-based, so month index
        // 2 and day 7 give "-03-07".
        selectedDate = mYear + "-" + ((mMonth + 1) < 10 ? ("0" + (mMonth + 1)) : (mMonth + 1)) + "-" + (mDay < 10 ? ("0" + mDay) : mDay);
        picker.init(mYear, mMonth, mDay, new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker view, int year, int month, int dayOfMonth) {
                selectedDate = year + "-" + ((month + 1) < 10 ? ("0" + (month + 1)) : (month + 1)) + "-" + (dayOfMonth < 10 ? ("0" + dayOfMonth) : dayOfMonth);
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                time.setText(selectedDate);
                // Dark text marks the field as filled in.
                time.setTextColor(Color.parseColor("#ff333333"));
                dialog.dismissDialog();
            }
        });
        // Tapping the blank area closes the sheet without changing the date.
        blankLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismissDialog();
            }
        });
    }

    /**
     * Rebinds the self-photo row to photos and sets the label to edit or add. A thumbnail tap
     * opens the preview with the list and selfPhotoRequestCode, and the edited list comes back in
     * onActivityResult.
     */
    public void showSelfPhotos(ArrayList<String> photos) {
        if (photos.size() > 0) {
            selfPhotoLabel.setText("修改照片");
        } else {
            selfPhotoLabel.setText("添加照片");
        }
        LightImageHttpAdapter imageAdapter = new LightImageHttpAdapter(activity, photos, this.context, "https://api.service.example", true);
        selfPhotoRecycler.setAdapter(imageAdapter);

        imageAdapter.setItemClickListener(new LightImageHttpAdapter.ImageHttpItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent(context, ImageEnlargeActivity.class);
                intent.putStringArrayListExtra("list", photos);
                intent.putExtra("position", position);
                intent.putExtra("boolean", true);
                intent.putExtra("requestCode", selfPhotoRequestCode);
                startActivityForResult(intent, selfPhotoRequestCode);

            }
        });
    }

    /**
     * Works the same way as showSelfPhotos, but for the plot row and plotPhotoRequestCode.
     */
    public void showPlotPhotos(ArrayList<String> photos) {
        if (photos.size() > 0) {
            plotPhotoLabel.setText("修改照片");
        } else {
            plotPhotoLabel.setText("添加照片");
        }

        LightImageHttpAdapter imageAdapter = new LightImageHttpAdapter(activity, photos, this.context, "https://api.service.example", true);
        plotPhotoRecycler.setAdapter(imageAdapter);

        imageAdapter.setItemClickListener(new LightImageHttpAdapter.ImageHttpItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent(context, ImageEnlargeActivity.class);
                intent.putStringArrayListExtra("list", photos);
                intent.putExtra("position", position);
                intent.putExtra("boolean", true);
                intent.putExtra("requestCode", plotPhotoRequestCode);
                startActivityForResult(intent, plotPhotoRequestCode);

            }
        });
    }

    // 判断是否达到提交要求
    public void judge(View v) {
        // Checks the fields in a fixed order and stops at the first gap with a toast; every
        // failure path enables the tapped button v again. Placeholder texts count as empty.
        // Variety, plots and plot photos are not required.
        String startTime = startTimeText.getText().toString().trim();
        String endTime = endTimeText.getText().toString().trim();

        if (ownerIdentity.equals("")) {
            Toast.makeText(context, "请选择我的身份", Toast.LENGTH_SHORT).show();
            v.setClickable(true);
        } else if (hasOwnMachine.equals("")) {
            Toast.makeText(context, "请选择是否自备农机", Toast.LENGTH_SHORT).show();
            v.setClickable(true);
        } else if (farmTypeText.getText().toString().trim().equals("") ||
                farmTypeText.getText().toString().trim().equals("请选择农活类别")) {
            Toast.makeText(context, "请选择农活类别", Toast.LENGTH_SHORT).show();
            v.setClickable(true);
        } else if (startTime.equals("") || startTime.equals("请选择开始时间")) {
            Toast.makeText(context, "请选择开始时间", Toast.LENGTH_SHORT).show();
            v.setClickable(true);
        } else if (endTime.equals("") || endTime.equals("请选择结束时间")) {
            Toast.makeText(context, "请选择结束时间", Toast.LENGTH_SHORT).show();
            v.setClickable(true);
        } else if (unitType.equals("")) {
            Toast.makeText(context, "请选择价格单位", Toast.LENGTH_SHORT).show();
            v.setClickable(true);
        } else if (unitPriceInput.getText().toString().trim().equals("")) {
            Toast.makeText(context, "请输入单价", Toast.LENGTH_SHORT).show();
            v.setClickable(true);
        } else if (demandQuantityInput.getText().toString().trim().equals("")) {
            Toast.makeText(context, "请输入需求数量", Toast.LENGTH_SHORT).show();
            v.setClickable(true);
        } else if (cropTypeText.getText().toString().trim().equals("") ||
                cropTypeText.getText().toString().trim().equals("请选择作物类别")) {
            Toast.makeText(context, "请选择作物类别", Toast.LENGTH_SHORT).show();
            v.setClickable(true);
        } else if (descriptionInput.getText().toString().trim().equals("")) {
            Toast.makeText(context, "请描述一下其他条件", Toast.LENGTH_SHORT).show();
            v.setClickable(true);
        } else if (selfPhotos == null || selfPhotos.size() == 0) {
            Toast.makeText(context, "请添加本人照片", Toast.LENGTH_SHORT).show();
            v.setClickable(true);
        } else {
            // Both dates are turned into numbers by MeasureUtils.dateStringToLong and compared, so
            // equal start and end dates pass.
            long startSeconds = MeasureUtils.dateStringToLong(startTime);
            long endSeconds = MeasureUtils.dateStringToLong(endTime);
            if (startSeconds <= endSeconds) {
                setRelease(v);
            } else {
                Toast.makeText(context, "结束时间不能小于开始时间", Toast.LENGTH_SHORT).show();
                v.setClickable(true);
            }
        }
    }

    /**
     * Enables the button again, then shows a confirm sheet that names the chosen mode. Tapping
     * that mode text starts the upload; closing the sheet leaves the form as it is.
     */
    public void setRelease(View v) {
        v.setClickable(true);
        DialogHelper dialog = new DialogHelper(context);
        View rootView = dialog.showMessageDialog(R.layout.bottom_dialog_cost_form, R.style.BottomDialog,
                Gravity.BOTTOM, R.string.dialog_no_text, false);
            ImageView modeImage1 = rootView.findViewById(R.id.inventory_bottom_image_1);
            modeImage1.setImageResource(R.drawable.ic_check_36);
            ImageView modeImage2 = rootView.findViewById(R.id.inventory_bottom_image_2);
            modeImage2.setImageResource(R.drawable.ic_check_36);
            ImageView modeImage3 = rootView.findViewById(R.id.inventory_bottom_image_3);
            modeImage3.setImageResource(R.drawable.ic_check_36);
            TextView inventoryText = rootView.findViewById(R.id.inventory_mode_text);
        if (paidPublish) {
            inventoryText.setText("付费发布");
        } else {
            inventoryText.setText("普通发布");
        }

            inventoryText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    dialog.dismissDialog();
                    submitting = true;
                    loadingLayout.setVisibility(View.VISIBLE);
                    // The counters and URL strings are reset, and uploadTotal is fixed, before any
                    // upload begins, so every callback compares against the full count.
                    uploadedCount = 0;
                    selfPhotoUrls = "";
                    plotPhotoUrls = "";
                    uploadTotal = countFiles(selfPhotos) + countFiles(plotPhotos);

                    // The loop runs on a worker thread so that the compression each uploadImage
                    // call does before queuing its request stays off the main thread.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {

                            for (int i = 0; i < selfPhotos.size(); i++) {
                                String localUrl = selfPhotos.get(i);
                                File file = new File(localUrl);
                                // Uses the same isFile test as countFiles, so the number of
                                // uploads started equals uploadTotal.
                                if (file.isFile()) {
                                    uploadImage(file, true, view);
                                }
                            }
                            for (int i = 0; i < plotPhotos.size(); i++) {
                                String localUrl = plotPhotos.get(i);
                                File file = new File(localUrl);
                                if (file.isFile()) {
                                    uploadImage(file, false, view);
                                }
                            }

                        }
                    }).start();
                }
            });

        TextView closeText = rootView.findViewById(R.id.inventory_mode_close);
        closeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismissDialog();
            }
        });
    }

    /**
     * Compresses src and sends it with the token as a multipart form. On code "1", the returned
     * URL is added to the matching group's string. When the successes reach uploadTotal, the
     * strings are finished and submitWork is called; any failure clears submitting and shows the
     * failure view.
     */
    public void uploadImage(File src, boolean self, View v) {

        File desFile = PhotoUtils.compressImage(context, src);
        Retrofit retrofit = RetrofitFactory.createRetrofit("https://api.service.example", false);
        FarmApi farmApi = retrofit.create(FarmApi.class);
        // 创建 RequestBody，用于封装构建RequestBody
        MultipartBody.Part partToken = MultipartBody.Part.createFormData("api_token", apiToken);
        RequestBody regionBody = RequestBody.create(MediaType.parse("multipart/form-data"), desFile);
        MultipartBody.Part partImage = MultipartBody.Part.createFormData("image", desFile.getName(), regionBody);
        Call<ApiSetImage> call = farmApi.uploadImage(partToken, partImage);
        call.enqueue(new Callback<ApiSetImage>() {
            @Override
            public void onResponse(Call<ApiSetImage> call, Response<ApiSetImage> response) {
                normalPublishButton.setClickable(true);
                paidPublishButton.setClickable(true);
                // Upload success is the string code "1", while the area and submit responses are
                // compared with the number 1.
                if (response.body() != null && response.body().getCode().equals("1")) {
                    // Each success appends ",url", so two self photos give ",a,b". The work is
                    // submitted only when uploadedCount reaches the number of photo files sent.
                    uploadedCount++;
                    if (self) {
                        selfPhotoUrls += "," + response.body().getData().getImage();
                    } else if (!self) {
                        plotPhotoUrls += "," + response.body().getData().getImage();
                    }


                    int allSize = uploadTotal;
                    if (uploadedCount == allSize) {
                        // 全部上传完成，去掉开头的逗号
                        if (selfPhotoUrls.trim().length() > 1) {
                            selfPhotoUrls = selfPhotoUrls.substring(1, selfPhotoUrls.length());
                        }

                        if (plotPhotoUrls.trim().length() > 1) {
                            plotPhotoUrls = plotPhotoUrls.substring(1, plotPhotoUrls.length());
                        }

                        // This is the only call to submitWork in this code, and it passes "1" as
                        // userImpowerRelease.
                        submitWork("1", v);
                    }
                } else {
                    submitting = false;
                    PhotoUtils.showSubmitFailure(context, v);
                }
            }

            @Override
            public void onFailure(Call<ApiSetImage> call, Throwable t) {
                submitting = false;
                PhotoUtils.showSubmitFailure(context, v);
            }
        });
    }

    /**
     * Posts every form value in the order setLightWork takes them, with the price sent together
     * with its unit, such as "12.5元/亩". On code 1 it logs WORK_ADD_1, hides the loading view, and
     * either opens the payment screen with the new id or shows the success message; any other
     * outcome shows the failure view.
     */
    public void submitWork(String userImpowerRelease, View v) {
        Retrofit retrofit = RetrofitFactory.createRetrofit("https://api.service.example", false);
        FarmApi farmApi = retrofit.create(FarmApi.class);
        Call<ApiSetLightWork> call = farmApi.setLightWork(apiToken, farmTypeText.getText().toString().trim(),
                startTimeText.getText().toString().trim(), endTimeText.getText().toString().trim(),
                unitPriceInput.getText().toString().trim() + unitType, demandQuantityInput.getText().toString().trim(),
                cropTypeText.getText().toString().trim(), varietyInput.getText().toString().trim(),
                area_id, descriptionInput.getText().toString().trim(), ownerIdentity,hasOwnMachine,
                selfPhotoUrls, userImpowerRelease, plotPhotoUrls);
        call.enqueue(new Callback<ApiSetLightWork>() {
            @Override
            public void onFailure(Call<ApiSetLightWork> call, Throwable t) {
                submitting = false;
                PhotoUtils.showSubmitFailure(context, v);
            }

            @Override
            public void onResponse(Call<ApiSetLightWork> call, Response<ApiSetLightWork> response) {
                // submitting is cleared on any response, whether it succeeds or not.
                submitting = false;
                if (response.body() != null && response.body().getCode() == 1) {
                    logEvent("WORK_ADD_1");
                    // Reset on success too, so a new submit starts its count and URL strings from
                    // empty.
                    uploadedCount = 0;
                    selfPhotoUrls = "";
                    plotPhotoUrls = "";
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loadingLayout.setVisibility(View.GONE);
                            if (paidPublish) { // 付费发布进入支付页
                                Intent intent = new Intent(context, LightPublishPayActivity.class);
                                intent.putExtra("id", response.body().getData().getId());
                                intent.putExtra("cate", "1");
                                startActivity(intent);
                            } else {
                                PhotoUtils.showSubmitSuccess(context, activity);
                            }
                        }
                    });
                } else {
                    PhotoUtils.showSubmitFailure(context, v);
                }
            }
        });
    }

    /**
     * Creates the logger on first use and initialises it; an init failure is only printed, and the
     * logger is still used. Each event goes out under LIGHT_EVENT with the stored user id, channel
     * and registration id, which fall back to "0", "normal" and "0".
     */
    public void logEvent(String event) {
        String userId = kvStore.decodeString("user_id", "0");
        if (eventLogger == null) {
            eventLogger = new SlsLogger();
            try {
                eventLogger.initProducer(context);
            } catch (LogProducerException e) {
                e.printStackTrace();
            }
        }
        String channel = kvStore.decodeString("channel_name", "normal");
        String registrationId = kvStore.decodeString("registrationId_not", "0");
        eventLogger.sendMethodLog(registrationId, userId,
                "LIGHT_EVENT", event, channel);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // While submitting, the back key is ignored and the default handling is skipped,
                // so the screen stays open.
                if (submitting) {
                    return false;
                } else {
                    return super.onKeyDown(keyCode, event);
                }
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

}
