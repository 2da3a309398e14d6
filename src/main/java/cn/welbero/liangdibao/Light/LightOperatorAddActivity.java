/*
 * Screen where an operator fills in and publishes a service listing: the kind of service,
 * categories or machine types, service areas, a date range, a priced unit, contact details, a
 * description and photos. The pickers, dialogs and result callbacks write their choices into
 * shared lists and fields. judge checks those values in a fixed order, and setRelease then asks
 * for confirmation. After confirmation, one upload request is sent per photo; each success appends
 * the returned image name to a comma-joined string and bumps a counter, and once the counters
 * match the list sizes, setLightOperator posts the whole form. The region tree comes from an MMKV
 * cache or is fetched once, and a one-shot AMap location fix supplies the coordinates and address
 * sent with the form.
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
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.welbero.liangdibao.ImageEnlargeActivity;
import cn.welbero.liangdibao.Light.adapter.LightImageHttpAdapter;
import cn.welbero.liangdibao.Light.adapter.LightOperatorAddDuoXuanAdapter;
import cn.welbero.liangdibao.Light.view.RecyclerviewLayoutManager;
import cn.welbero.liangdibao.MyTakePhotoActivity;
import cn.welbero.liangdibao.R;
import cn.welbero.liangdibao.adapter.Address3Adapter;
import cn.welbero.liangdibao.util.ApiGetChinaArea;
import cn.welbero.liangdibao.util.ApiSetImage;
import cn.welbero.liangdibao.util.ApiSetLightOperator;
import cn.welbero.liangdibao.util.ContactTool.DataHolder;
import cn.welbero.liangdibao.util.LightType;

import com.aliyun.sls.android.producer.LogProducerException;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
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

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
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
import retrofit2.Retrofit;

/**
 * 农机手信息发布界面
 */
public class LightOperatorAddActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Scroll container of the area dialog; refreshSelectedAreas scrolls it to the bottom, so it
     * must be assigned before that method first runs.
     */
    public ScrollView serviceScrollView;
    /**
     * Permission set handed to the runtime request in requestPhotoPicker.
     */
    public static final String[] CAMERA_PERMISSIONS = {Manifest.permission.CAMERA};

    /**
     * Holder of the extra-photo add button; it is hidden when the extra list holds exactly five
     * paths and shown again below five.
     */
    public RelativeLayout addPhotoLayout;
    public TextView serviceTypeHint;
    /**
     * Both fields are the activity itself, assigned at construction, and are passed wherever
     * helpers, adapters and listeners need a Context or an Activity.
     */
    public Context appContext = this;
    public Activity activity = this;
    /**
     * MMKV store opened in onCreate; it holds the API token, the cached region tree under
     * "getChinaArea" and the ids read by trackEvent.
     */
    public MMKV kv;
    public Gson gson;
    /**
     * Token read once in onCreate, empty when absent, and sent with every photo upload and with
     * the final publish request.
     */
    public String apiToken;
    public TextView selectedAreaHint;

    public TextView photoHint;

    public ConstraintLayout loadingLayout;
    /**
     * Each submit button is made unclickable when tapped and clickable again when validation fails
     * or an upload answers with a failure body.
     */
    public TextView freeSubmitButton, paidSubmitButton;
    public TextView tipText;

    public RecyclerView mainPhotoView;
    /**
     * Request code of the own-photo list (10, against 12 for the extra list); showPhotoList
     * launches the preview with it, and onActivityResult compares both the request code and the
     * result code against it.
     */
    public int mainRequestCode = 10;
    /**
     * Counts successful uploads for this list in the current submission; uploadImage compares it
     * with the list size to decide when every photo is in. It is set back to 0 when a submission
     * starts.
     */
    public int mainUploadedCount = 0;
    /**
     * Image names returned by the server, built as ",a,b" while uploading; the leading comma is
     * cut once all uploads of the submission have finished.
     */
    public String mainImageUrls = "";
    public LinearLayout mainPhotoButton, areaButton, startDateButton, endDateButton, extraPhotoButton;
    public TextView mainPhotoHint;
    public RecyclerView extraPhotoView;
    /**
     * Request code of the extra photo list, the counterpart of mainRequestCode.
     */
    public int extraRequestCode = 12;
    public int extraUploadedCount = 0;
    public String extraImageUrls = "";
    public EditText contactInput, priceInput, descriptionInput;
    /**
     * Kept in a field so afterTextChanged can detach and reattach this same watcher around its own
     * setText.
     */
    public TextWatcher priceWatcher;

    //初始：false；选择付费发布true
    public boolean isPaid = false;

    /**
     * True from the moment publishing is confirmed until the publish request or a failing upload
     * answers; while it is true, the back key and the back button do nothing.
     */
    public boolean isSubmitting = false;

    /**
     * Chooses the target list for a new photo: true replaces the own-photo list, false appends to
     * the extra list. The two photo buttons set it before the picker dialog opens.
     */
    public boolean mainPhotoMode;
    /**
     * Shared lists of chosen areas and types; the dialogs add to them, chip adapters remove from
     * them in place, and judge joins them with commas.
     */
    public List<String> selectedAreas;
    public List<String> selectedTypes;
    public TextView startDateText, endDateText;

    public RecyclerView selectedAreaView;
    public RecyclerView provinceListView, cityListView, districtListView;
    public LightOperatorAddDuoXuanAdapter typeAdapter;
    public DialogHelper bottomDialog;
    /**
     * Positions tapped in the region columns. cityIndex and districtIndex keep the offset of the
     * leading whole-region entry, so the real child sits at index minus one.
     */
    public int provinceIndex, cityIndex, districtIndex;

    public RecyclerView selectedTypeView, photoListView, machinePhotoView;
    public TextView machinePhotoHint;

    /**
     * Region tree from the MMKV cache or from loadChinaAreas; it stays null until one of them
     * supplies it.
     */
    public List<ApiGetChinaArea.DataBean> provinceBeans;

    public ArrayList<String> mainPhotoPaths;

    public LinearLayout photoTypeContainer;

    public ImageView unitIconThird, unitIconFourth, unitIconFirst, unitIconSecond;
    /**
     * "2" for the with-machines option and "1" for the other; while it is empty, the type row only
     * shows emptyHint and the extra-photo button does nothing.
     */
    public String serviceType = "";
    public ArrayList<String> extraPhotoPaths;

    /**
     * Current date choice in year-MM-dd form; it is reset to today each time showDatePicker opens
     * and is rewritten on every picker change.
     */
    public String pickedDate;

    /**
     * Filled by the one-shot location listener; they stay null until a fix arrives and are sent to
     * the publish request as they are.
     */
    public String longitude, latitude, locationAddress;
    public AMapLocationClient locationClient;
    public ImageView imageView, imageView1;

    /**
     * Comma-joined selections rebuilt by judge on every submit attempt and read later by
     * setLightOperator.
     */
    public String typesJoined = "", areasJoined = "";
    /**
     * Unit text chosen by the four fee rows; judge requires it, and it is appended to the price
     * when publishing.
     */
    public String priceUnit = "";
    /**
     * Message shown when no type is selected; its text changes with the chosen service kind.
     */
    public String emptyHint = "请先选择是否自备农机";

    /**
     * Created lazily by trackEvent on first use.
     */
    public SlsLogger analytics;

    public PhotoPickerHelper pageHelper;

    @Override
    @SuppressLint("MissingInflatedId")
    public void onCreate(Bundle savedInstanceState) {
        // Panning instead of resizing keeps the focused input visible above the keyboard without
        // relaying out the whole form.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_light_operator_add);
        pageHelper = new PhotoPickerHelper(activity);
        new StatusBarHelper(activity).setWhiteStatusBar();
        kv = MMKV.mmkvWithID("measurement");
        //初始化成员变量
        selectedAreas = new ArrayList<>();
        selectedTypes = new ArrayList<>();
        apiToken = kv.decodeString("api_token", "");
        gson = new Gson();
        //获取全国行政区域
        String chinaAreaStr = kv.decodeString("getChinaArea", "");
        // When no cached region tree exists, it is fetched asynchronously; otherwise the cached
        // JSON is parsed, and the TypeToken lets Gson build a typed list of DataBean.
        if (chinaAreaStr.equals("")) {
            loadChinaAreas();
        } else {
            Gson gson = new Gson();
            Type type = new TypeToken<List<ApiGetChinaArea.DataBean>>() {
            }.getType();
            provinceBeans = gson.fromJson(chinaAreaStr, type);
        }
        //返回按钮
        ((ConstraintLayout) findViewById(R.id.light_operator_add_back)).setOnClickListener(this);
        //选择地区
        areaButton = (LinearLayout) findViewById(R.id.light_operator_add_area);
        areaButton.setOnClickListener(this);
        selectedAreaHint = (TextView) findViewById(R.id.light_operator_add_area_hint);
        //开始日期
        startDateButton = (LinearLayout) findViewById(R.id.light_operator_add_start);
        startDateButton.setOnClickListener(this);
        startDateText = (TextView) findViewById(R.id.light_operator_add_start_date);
        //结束日期
        endDateButton = (LinearLayout) findViewById(R.id.light_operator_add_end);
        endDateButton.setOnClickListener(this);
        endDateText = (TextView) findViewById(R.id.light_operator_add_end_date);
        //本人照片
        mainPhotoButton = (LinearLayout) findViewById(R.id.light_operator_add_main_photo);
        mainPhotoButton.setOnClickListener(this);
        mainPhotoView = (RecyclerView) findViewById(R.id.light_operator_add_photo_list);
        // Horizontal thumbnail row for the own photo; the extra list below uses the same
        // arrangement.
        LinearLayoutManager layoutManager6 = new LinearLayoutManager(appContext);
        layoutManager6.setOrientation(LinearLayoutManager.HORIZONTAL);
        mainPhotoView.setLayoutManager(layoutManager6);
        mainPhotoHint = (TextView) findViewById(R.id.light_operator_add_photo_hint);
        photoTypeContainer = (LinearLayout) findViewById(R.id.photo_bar);
        // The photo section stays hidden until a service kind is chosen in onClick.
        photoTypeContainer.setVisibility(View.GONE);
        photoHint = (TextView) findViewById(R.id.photo_hint);
        //其他照片
        extraPhotoButton = (LinearLayout) findViewById(R.id.add_photo_button);
        extraPhotoButton.setOnClickListener(this);
        extraPhotoView = (RecyclerView) findViewById(R.id.light_operator_add_photo_list_1);
        LinearLayoutManager layoutManager7 = new LinearLayoutManager(appContext);
        layoutManager7.setOrientation(LinearLayoutManager.HORIZONTAL);
        extraPhotoView.setLayoutManager(layoutManager7);
        tipText = (TextView) findViewById(R.id.tip_text);
        addPhotoLayout = (RelativeLayout) findViewById(R.id.add_photo_bar);
        //农事服务类型提示
        serviceTypeHint = (TextView) findViewById(R.id.light_operator_type_hint);
        //联系方式
        contactInput = (EditText) findViewById(R.id.contact_input);
        //收费价格
        priceInput = (EditText) findViewById(R.id.curry_hour_input);
        //设置输入框改变监听
        priceWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String str = priceInput.getText().toString().trim();
                // An empty field is left untouched, so the user can clear it completely.
                if (str == null || str.equals("")) {
                    return;
                }
                // The last dot splits the text into its integer and decimal parts.
                int index = priceInput.getText().toString().trim().lastIndexOf('.');
                String temp = "";
                if (index != -1) {
                    //整数部分最多8位，并去掉多余的前导0
                    if (index == 0) {
                        temp = "";
                    } else if (index <= 8) {
                        // Integer.valueOf drops the leading zeros; eight digits are at most
                        // 99999999, so the value always fits in an int.
                        temp = "" + Integer.valueOf(str.substring(0, index));
                    } else {
                        // With more than eight integer digits, only the first eight are kept; for
                        // example, "123456789.5" gives "12345678" followed by ".5".
                        temp = "" + Integer.valueOf(str.substring(0, 8));
                    }

                    //小数部分最多保留两位
                    if (str.length() - index >= 3) {
                        // Taking index + 3 keeps the dot and two digits: "12.345" has length 6 and
                        // index 2, so 6 - 2 = 4 and ".34" is appended.
                        temp += str.substring(index, index + 3);
                    } else if (str.length() - index < 3) {
                        // Shorter decimal parts are kept whole, including a lone trailing dot, so
                        // "1." stays "1." while the user is still typing.
                        temp += str.substring(index);
                    }

                    if (index == 0) {
                        // A leading dot gets a zero in front, built from the text as typed; for
                        // example, ".5" becomes "0.5".
                        temp = "0" + str.substring(index);
                    }
                } else {
                    if (str.length() <= 8) {
                        // Without a dot, the whole text is parsed, which drops leading zeros:
                        // "007" becomes "7".
                        temp = "" + Integer.valueOf(str);
                    } else {
                        temp += Integer.valueOf(str.substring(0, 8));
                    }

                }
                // Detaching the watcher before setText keeps the rewrite from firing
                // afterTextChanged again; the caret is then moved to the end of the new text.
                priceInput.removeTextChangedListener(priceWatcher);
                priceInput.setText(temp);
                priceInput.addTextChangedListener(priceWatcher);
                priceInput.setSelection(temp.length());
            }
        };

        priceInput.addTextChangedListener(priceWatcher);
        //文字描述
        descriptionInput = (EditText) findViewById(R.id.description_input);
        // Lets the description box scroll its own text inside the page's scroll view; returning
        // false keeps normal EditText handling, such as focus and cursor placement.
        descriptionInput.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if ((view.getId() == R.id.description_input)) {
                    //canScrollVertically_此方法是用于检测垂直滑动。返回true可以滑动，返回false则相反
                    if (hasScrollableText(descriptionInput)) {

                        /*
                         *view.getParent().requestDisallowInterceptTouchEvent(true); 拦截父view的事件传递
                         *view.getParent().requestDisallowInterceptTouchEvent(false); 交给父view中的onTouchEvent()处理
                         */
                        view.getParent().requestDisallowInterceptTouchEvent(true);
                        if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                            /*
                             * 抬起手指时恢复父view对事件的拦截
                             */
                            view.getParent().requestDisallowInterceptTouchEvent(false);
                        }
                    }
                }
                return false;
            }
        });

        //选择服务类别或可驾驶机型
        LinearLayout typeButton = (LinearLayout) findViewById(R.id.light_operator_add_type);
        typeButton.setOnClickListener(this);


        //提交按钮
        paidSubmitButton = (TextView) findViewById(R.id.light_operator_add_pay_submit);
        paidSubmitButton.setOnClickListener(this);
        freeSubmitButton = (TextView) findViewById(R.id.light_operator_add_free_submit);
        freeSubmitButton.setOnClickListener(this);

        LinearLayout serviceType0 = (LinearLayout) findViewById(R.id.with_machines);
        serviceType0.setOnClickListener(this);
        imageView = (ImageView) findViewById(R.id.with_machines_select);

        LinearLayout serviceType1 = (LinearLayout) findViewById(R.id.type1);
        serviceType1.setOnClickListener(this);
        imageView1 = (ImageView) findViewById(R.id.type1_select);
        loadingLayout = (ConstraintLayout) findViewById(R.id.light_operator_add_progress);

        //文字剩余字数提示
        TextView hint = (TextView) findViewById(R.id.input_hint);
        // Blocks spaces, closes the keyboard on the done action, and ties a 1000-character limit
        // to the counter text under the description.
        InputHelper inputHelper = new InputHelper(appContext, activity);
        inputHelper.addSpaceFilter(descriptionInput);
        inputHelper.setHideKeyboardOnDone(descriptionInput);
        inputHelper.bindLengthLimit(descriptionInput, hint, 1000);
        //可驾驶机型提示
        machinePhotoHint = (TextView) findViewById(R.id.machine_photo_hint);
        machinePhotoView = (RecyclerView) findViewById(R.id.machine_photo_list);
        // Wrapping layout manager with auto-measure, so the chip list grows with its content
        // instead of scrolling.
        RecyclerView.LayoutManager layoutManagercc = new RecyclerviewLayoutManager();
        ((RecyclerviewLayoutManager) layoutManagercc).setAutoMeasureEnabled(true);
        machinePhotoView.setLayoutManager(layoutManagercc);
        machinePhotoView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return typeButton.onTouchEvent(event);//让父容器响应触摸事件
            }
        });
        //选择区域
        photoListView = (RecyclerView) findViewById(R.id.area_photo_list);
        RecyclerView.LayoutManager layoutManager = new RecyclerviewLayoutManager();
        ((RecyclerviewLayoutManager) layoutManager).setAutoMeasureEnabled(true);
        photoListView.setLayoutManager(layoutManager);
        photoListView.setOnClickListener(this);
        photoListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return areaButton.onTouchEvent(event);//让父容器响应触摸事件
            }
        });

        //单价/亩
        LinearLayout item3 = (LinearLayout) findViewById(R.id.light_operator_add_fee_3);
        // The four unit rows act as one radio group: onClick clears all four icons through
        // resetUnitIcons and then marks the tapped one.
        item3.setOnClickListener(this);
        unitIconThird = (ImageView) findViewById(R.id.light_operator_add_img_3);

        //单价/天
        LinearLayout item4 = (LinearLayout) findViewById(R.id.light_operator_add_fee_4);
        item4.setOnClickListener(this);
        unitIconFourth = (ImageView) findViewById(R.id.light_operator_add_img_4);

        //单价/包
        LinearLayout item1 = (LinearLayout) findViewById(R.id.light_operator_add_fee_1);
        item1.setOnClickListener(this);
        unitIconFirst = (ImageView) findViewById(R.id.light_operator_add_img_1);
        //单价/吨
        LinearLayout item2 = (LinearLayout) findViewById(R.id.light_operator_add_fee_2);
        item2.setOnClickListener(this);
        unitIconSecond = (ImageView) findViewById(R.id.light_operator_add_img_2);
        //获取经纬度
        startLocation();
        //统计
        trackEvent("OPERATOR_ADD");

        //上报活动
        ActivityReporter.reportActivity(activity);

    }

    /**
     * Stops and releases the location client when startLocation created one; the null check covers
     * a constructor that threw.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != locationClient) {
            locationClient.stopLocation();
            /**
             * 如果AMapLocationClient是在当前Activity实例化的，
             * 在Activity的onDestroy中一定要执行AMapLocationClient的onDestroy
             */
            locationClient.onDestroy();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While a submission is running, the back key is consumed and the screen stays open;
        // otherwise the default handling applies.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!isSubmitting) {
                return super.onKeyDown(keyCode, event);
            } else {
                return false;
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onRestart() {
        // Picks up a photo File stored in DataHolder under "photo_data" when the screen restarts.
        // It is routed by mainPhotoMode just like picker results, and afterwards the key is set to
        // null so a later restart does not add the same photo again.
        super.onRestart();
        //接收页面跳转时传递的数据
        File photoData = (File) DataHolder.getInstance().getData("photo_data");
        if (photoData != null) {
            // The posted work runs after onRestart returns; both the Handler and runOnUiThread
            // target the main thread, where the Handler is created.
            Handler handler = new Handler();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // In own-photo mode, the list is reset so it holds only the new photo,
                            // and the hint switches to its edit wording.
                            if (mainPhotoMode) {
                                if (mainPhotoPaths == null) {
                                    mainPhotoPaths = new ArrayList<>();
                                } else {
                                    mainPhotoPaths.clear();
                                }
                                mainPhotoPaths.add(photoData.getPath());
                                if (mainPhotoPaths.size() > 0) {
                                    mainPhotoHint.setText("修改照片");
                                } else {
                                    mainPhotoHint.setText("添加照片");
                                }
                                showPhotoList(mainPhotoPaths, mainRequestCode, mainPhotoView);
                            } else if (!mainPhotoMode) {
                                // In extra mode, the photo is appended to whatever is already in
                                // the extra list.
                                if (extraPhotoPaths == null) {
                                    extraPhotoPaths = new ArrayList<>();
                                }
                                extraPhotoPaths.add(photoData.getPath());
                                showPhotoList(extraPhotoPaths, extraRequestCode, extraPhotoView);
                            }

                            // Hides the add button at exactly five extra photos and shows it below
                            // five; any other count leaves it as it is.
                            if (extraPhotoPaths != null) {
                                if (extraPhotoPaths.size() == 5) {
                                    //隐藏
                                    addPhotoLayout.setVisibility(View.GONE);
                                } else if (extraPhotoPaths.size() < 5) {
                                    //显示添加照片的view
                                    addPhotoLayout.setVisibility(View.VISIBLE);
                                }
                            }
                            DataHolder.getInstance().setData("photo_data", null);
                        }

                    });
                }
            });
        }
    }

    /*获取全国地址列表*/

    public void loadChinaAreas() {
        //1.创建Retrofit对象
        Retrofit retrofit = RetrofitFactory.createRetrofit("https://api.example", false);
        //3.生成执行类
        FarmApi api = retrofit.create(FarmApi.class);
        // Fetches the national region tree; on a body with code 1, it copies the data into
        // provinceBeans and caches it as JSON under "getChinaArea", so the next onCreate reads it
        // from MMKV. On a failure or any other code nothing changes, and the area dialog shows an
        // empty province column.
        Call<ApiGetChinaArea> call = api.getChinaArea();
        call.enqueue(new Callback<ApiGetChinaArea>() {
            @Override
            public void onResponse(Call<ApiGetChinaArea> call, Response<ApiGetChinaArea> response) {
                if (response.body() != null && response.body().getCode() == 1) {
                    provinceBeans = new ArrayList<>();
                    for (int i = 0; i < response.body().getData().size(); i++) {
                        provinceBeans.add(response.body().getData().get(i));
                    }
                    Gson gson = new Gson();
                    String chinaStr = gson.toJson(provinceBeans);
                    kv.encode("getChinaArea", chinaStr);
                }
            }

            @Override
            public void onFailure(Call<ApiGetChinaArea> call, Throwable t) {

            }
        });
    }

    /*
     * 读取assets中的文件内容
     * */
    public String readAssetFile(String fileName) {
        // Reads an asset text file line by line and joins the lines without separators, which is
        // enough for JSON. On an IOException, the stack trace is printed and whatever was read so
        // far is returned, possibly an empty string.
        StringBuilder stringBuilder = new StringBuilder();
        try {
            // 获取assets文件夹的AssetManager
            AssetManager assetManager = getAssets();
            // 打开JSON文件的输入流
            InputStream inputStream = assetManager.open(fileName);
            // 将输入流读取为字符串
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                stringBuilder.append(line);
            }
            bufferedReader.close();

        } catch (IOException e) {
            e.printStackTrace();
        }
        return stringBuilder.toString();
    }

    /**
     * 选择照片按钮，显示对话框
     */
    public final void showMainPhotoDialog() {
        //底部弹出框
        DialogHelper dialogHelper = new DialogHelper(this);
        // Bottom sheet with camera, album and close actions; it serves both photo lists, and the
        // mainPhotoMode value set by the caller decides which list the result goes to.
        View confirmView = dialogHelper.showMessageDialog(R.layout.dialog_pick_image, R.style.MyDialog, Gravity.BOTTOM, R.string.dialog_no_text, false);
        ;

        View close = confirmView.findViewById(R.id.pick_close);
        TextView camera = (TextView) confirmView.findViewById(R.id.pick_camera);
        TextView album = (TextView) confirmView.findViewById(R.id.pick_album);
        //取消
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogHelper.dismissDialog();
            }
        });
        //相机按钮
        camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogHelper.dismissDialog();
                // Without camera permission, requestPhotoPicker asks for it and passes 1 as the
                // photo limit; with permission, the in-app camera screen opens with a "photo_from"
                // extra naming this screen.
                boolean hasCameraPermission = checkCameraPermission();
                if(!hasCameraPermission){
                    requestPhotoPicker(1);
                } else {
                    Intent cameraIntent = new Intent(LightOperatorAddActivity.this, MyTakePhotoActivity.class);
                    cameraIntent.putExtra("photo_from", "light_operator_add");
                    startActivity(cameraIntent);
                }
            }
        });
        //相册按钮
        album.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // In extra mode the album limit is the number of slots left out of 5 in the extra
                // list, for example 5 - 3 = 2.
                if (mainPhotoMode || extraPhotoPaths == null) {
                    // In own-photo mode, or before any extra photo exists, the album allows up to
                    // five picks.
                    pageHelper.openGalleryWithLimit(5);
                } else {
                    pageHelper.openGalleryWithLimit(5 - extraPhotoPaths.size());
                }
                dialogHelper.dismissDialog();
            }
        });

    }

    /**
     * 点开按钮选择照片，获取返回的数据的处理方法。
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Handles three cases. A successful picker or camera result fills the list chosen by
        // mainPhotoMode. A result whose codes both equal mainRequestCode or extraRequestCode
        // answers the preview launched by showPhotoList and carries the edited list under "list".
        // Anything else, including a cancelled pick, is ignored.
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == PictureConfig.CHOOSE_REQUEST || requestCode == PictureConfig.REQUEST_CAMERA) {
                // PictureSelector returns every chosen item in one list.
                List<LocalMedia> localMedia = PictureSelector.obtainMultipleResult(data);

                if (mainPhotoMode) {
                    if (mainPhotoPaths == null) {
                        mainPhotoPaths = new ArrayList<>();
                    } else {
                        mainPhotoPaths.clear();
                    }
                    for (int i = 0; i < localMedia.size(); i++) {
                        // Above SDK level P (Android 10 and later), the path from
                        // getAndroidQToPath is stored; earlier versions store getPath.
                        if(Build.VERSION.SDK_INT> Build.VERSION_CODES.P){
                            mainPhotoPaths.add(localMedia.get(i).getAndroidQToPath());
                        }else{
                            mainPhotoPaths.add(localMedia.get(i).getPath());
                        }

                    }
                    //选择照片后显示
                    if (mainPhotoPaths.size() > 0) {
                        mainPhotoHint.setText("修改照片");
                    } else {
                        mainPhotoHint.setText("添加照片");
                    }
                    showPhotoList(mainPhotoPaths, mainRequestCode, mainPhotoView);
                    //判断添加照片按钮是否显示
                    if (extraPhotoPaths != null) {
                        if (extraPhotoPaths.size() == 5) {
                            //隐藏
                            addPhotoLayout.setVisibility(View.GONE);
                        } else if (extraPhotoPaths.size() < 5) {
                            //显示添加照片的view
                            addPhotoLayout.setVisibility(View.VISIBLE);
                        }
                    }
                } else if(!mainPhotoMode) {
                    if (extraPhotoPaths == null) {
                        extraPhotoPaths = new ArrayList<>();
                    }
                    for (int i = 0; i < localMedia.size(); i++) {
                        if(Build.VERSION.SDK_INT> Build.VERSION_CODES.P){
                            extraPhotoPaths.add(localMedia.get(i).getAndroidQToPath());
                        }else{
                            extraPhotoPaths.add(localMedia.get(i).getPath());
                        }
                    }
                    //判断添加照片按钮是否显示
                    if (extraPhotoPaths.size() == 5) {
                        //隐藏
                        addPhotoLayout.setVisibility(View.GONE);
                    } else if (extraPhotoPaths.size() < 5) {
                        //显示添加照片的view
                        addPhotoLayout.setVisibility(View.VISIBLE);
                    }
                    showPhotoList(extraPhotoPaths, extraRequestCode, extraPhotoView);
                }
            }

        } else if (resultCode == mainRequestCode && requestCode == mainRequestCode) {
            // The returned list replaces the current one; the hint keeps its edit wording while at
            // least one photo remains.
            mainPhotoPaths.clear();
            mainPhotoPaths = data.getStringArrayListExtra("list");
            if (mainPhotoPaths.size() > 0) {
                mainPhotoHint.setText("修改照片");
            } else {
                mainPhotoHint.setText("添加照片");
            }
            showPhotoList(mainPhotoPaths, mainRequestCode, mainPhotoView);

            //判断添加照片按钮是否显示
            if (extraPhotoPaths != null) {
                if (extraPhotoPaths.size() == 5) {
                    //隐藏
                    addPhotoLayout.setVisibility(View.GONE);
                } else if (extraPhotoPaths.size() < 5) {
                    //显示添加照片的view
                    addPhotoLayout.setVisibility(View.VISIBLE);
                }
            }

        } else if (resultCode == extraRequestCode && requestCode == extraRequestCode) {
            // The same replacement for the extra list; deleting down to four or fewer photos
            // brings the add button back.
            extraPhotoPaths.clear();
            extraPhotoPaths = data.getStringArrayListExtra("list");
            showPhotoList(extraPhotoPaths, extraRequestCode, extraPhotoView);

            //判断添加照片按钮是否显示
            if (extraPhotoPaths.size() == 5) {
                //隐藏
                addPhotoLayout.setVisibility(View.GONE);
            } else if (extraPhotoPaths.size() < 5) {
                //显示添加照片的view
                addPhotoLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Single dispatcher for every clickable view registered in onCreate, keyed by view id.
        switch (v.getId()) {
            case R.id.light_operator_add_back:
                // Leaving is blocked while a submission runs, matching onKeyDown.
                if (!isSubmitting) {
                    finish();
                }
                break;
            case R.id.light_operator_add_area:
                showServiceAreaDialog();
                break;
            case R.id.light_operator_add_start:
                showDatePicker(startDateText);
                break;
            case R.id.light_operator_add_end:
                showDatePicker(endDateText);
                break;
            case R.id.add_photo_button:
                // Extra photos are only offered once a service kind is chosen; while serviceType
                // is still empty, the tap does nothing.
                mainPhotoMode = false;
                //绑定服务类别后上传照片的按钮弹出框
                if (serviceType.equals("2")) {
                    if (extraPhotoPaths != null) {
                        if (extraPhotoPaths.size() > 0) {

                        }
                    }
                    showMainPhotoDialog();
                } else if (serviceType.equals("1")) {
                    showMainPhotoDialog();
                }
                break;

            case R.id.light_operator_add_main_photo:
                mainPhotoMode = true;
                //选择本人照片的弹出框
                showMainPhotoDialog();
                break;
            case R.id.light_operator_add_pay_submit:
                // The button is disabled before validation, so a second tap cannot start a
                // parallel submission; judge enables it again on any failed check.
                isPaid = true;
                paidSubmitButton.setClickable(false);
                judge(paidSubmitButton);
                break;
            case R.id.light_operator_add_free_submit:
                isPaid = false;
                freeSubmitButton.setClickable(false);
                judge(freeSubmitButton);
                break;
            case R.id.light_operator_add_type:
                // Kind "2" reads the category tree from the asset file fuwuleixing.json and opens
                // the multi-select dialog; kind "1" shows a single-choice list of four machine
                // kinds; with no kind chosen, only emptyHint is shown.
                if (serviceType.equals("2")) {
                    String fuwuleixingStr = readAssetFile("fuwuleixing.json");
                    //解析json字符串
                    Type gsonType = new TypeToken<List<LightType>>() {
                    }.getType();
                    List<LightType> fuwuleixingBeans = gson.fromJson(fuwuleixingStr, gsonType);
                    showServiceTypeDialog(fuwuleixingBeans);
                } else if (serviceType.equals("1")) {
                    //底部弹出框
                    DialogHelper dialogHelper = new DialogHelper(appContext);
                    View bottomView = (View) dialogHelper.showMessageDialog(R.layout.dialog_address, R.style.MyDialog, Gravity.BOTTOM, R.string.dialog_no_text, false);
                    View close = bottomView.findViewById(R.id.address2_close);
                    close.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialogHelper.dismissDialog();
                        }
                    });
                    TextView dialogTitle = (TextView) bottomView.findViewById(R.id.address2_title);
                    dialogTitle.setText("请选择可驾驶机型");
                    View okay = bottomView.findViewById(R.id.address2_ok);
                    // The single-choice list closes on tap, so the OK action and the two extra
                    // columns of the shared layout are hidden.
                    okay.setVisibility(View.GONE);
                    RecyclerView typeListView = (RecyclerView) bottomView.findViewById(R.id.address2_province);
                    LinearLayoutManager layoutManager = new LinearLayoutManager(appContext);
                    layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                    typeListView.setLayoutManager(layoutManager);
                    bottomView.findViewById(R.id.address2_city).setVisibility(View.GONE);
                    bottomView.findViewById(R.id.address2_district).setVisibility(View.GONE);
                    List<String> typeNames = new ArrayList<>();
                    typeNames.add("拖拉机");
                    typeNames.add("收割机");
                    typeNames.add("无人机");
                    typeNames.add("其他农用车");
                    //选择机型
                    Address3Adapter adapter = new Address3Adapter(appContext, typeNames, "0");
                    typeListView.setAdapter(adapter);
                    adapter.setListener(new Address3Adapter.ItemSelectListener() {
                        @Override
                        public void onItemSelected(int position) {
                            // A pick replaces any earlier one, so selectedTypes holds at most one
                            // entry in this mode, and the chip list on the page stays hidden.
                            serviceTypeHint.setText(typeNames.get(position).trim());
                            serviceTypeHint.setTextColor(Color.parseColor("#ff333333"));
                            machinePhotoView.setVisibility(View.GONE);
                            if(selectedTypes.size()>0){
                                selectedTypes.clear();
                            }
                            selectedTypes.add(typeNames.get(position).trim());
                            dialogHelper.dismissDialog();
                        }
                    });
                } else {
                    Toast.makeText(appContext, emptyHint, Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.with_machines:
                // Switching kinds resets the type selection and the extra photos: kind "2" takes
                // service categories and requires machine photos, while kind "1" takes one machine
                // type and optional certificate photos.
                photoTypeContainer.setVisibility(View.VISIBLE);
                serviceType = "2";
                imageView.setImageResource(R.drawable.collicon);
                imageView1.setImageResource(R.drawable.uncollicon);
                tipText.setText("请上传1-5张照片");
                machinePhotoHint.setText("服务类别");
                emptyHint = "请选择服务类别";
                serviceTypeHint.setText("请选择服务类别");
                photoHint.setText("添加机器照片");
                serviceTypeHint.setVisibility(View.VISIBLE);
                serviceTypeHint.setTextColor(Color.parseColor("#ffb2b2b2"));
                machinePhotoView.setVisibility(View.VISIBLE);
                // Clearing the shared list and notifying typeAdapter empties the chips already
                // shown on the page.
                if (selectedTypes != null) {
                    selectedTypes.clear();
                }

                if (typeAdapter != null) {
                    typeAdapter.notifyDataSetChanged();
                }

                // The cleared extra list is redrawn so the old thumbnails disappear.
                if (extraPhotoPaths != null) {
                    if (extraPhotoPaths.size() > 0) {
                        extraPhotoPaths.clear();
                        showPhotoList(extraPhotoPaths, extraRequestCode, extraPhotoView);
                    }
                }
                break;
            case R.id.type1:
                photoTypeContainer.setVisibility(View.VISIBLE);
                // Kind "1": one machine type, photos marked optional and the type chip list
                // hidden.
                serviceType = "1";
                imageView1.setImageResource(R.drawable.collicon);
                imageView.setImageResource(R.drawable.uncollicon);
                tipText.setText("仅作认证");
                machinePhotoHint.setText("可驾驶机型");
                emptyHint = "请选择可驾驶机型";
                serviceTypeHint.setText("请选择可驾驶机型");

                photoHint.setText("上传证件(选填)");
                serviceTypeHint.setVisibility(View.VISIBLE);

                serviceTypeHint.setTextColor(Color.parseColor("#ffb2b2b2"));
                machinePhotoView.setVisibility(View.GONE);

                if (selectedTypes != null) {
                    selectedTypes.clear();
                }

                if (typeAdapter != null) {
                    typeAdapter.notifyDataSetChanged();
                }

                if (extraPhotoPaths != null) {
                    if (extraPhotoPaths.size() > 0) {
                        extraPhotoPaths.clear();
                        showPhotoList(extraPhotoPaths, extraRequestCode, extraPhotoView);
                    }
                }
                break;

            case R.id.light_operator_add_fee_3:
                resetUnitIcons();
                unitIconThird.setImageResource(R.drawable.collicon);
                priceUnit = "元/亩";
                break;
            case R.id.light_operator_add_fee_4:
                resetUnitIcons();
                unitIconFourth.setImageResource(R.drawable.collicon);
                priceUnit = "元/天";
                break;
            case R.id.light_operator_add_fee_1:
                resetUnitIcons();
                unitIconFirst.setImageResource(R.drawable.collicon);
                priceUnit = "元/包";
                break;
            case R.id.light_operator_add_fee_2:
                resetUnitIcons();
                unitIconSecond.setImageResource(R.drawable.collicon);
                priceUnit = "元/吨";
                break;
            default:
                break;
        }
    }

    /**
     * Marks all four unit rows as unchosen; each unit case in onClick calls it before marking its
     * own icon.
     */
    public void resetUnitIcons() {
        unitIconThird.setImageResource(R.drawable.uncollicon);
        unitIconFourth.setImageResource(R.drawable.uncollicon);
        unitIconFirst.setImageResource(R.drawable.uncollicon);
        unitIconSecond.setImageResource(R.drawable.uncollicon);
    }

    /**
     * @param view
     * @description 校验填写的发布信息，通过后弹出发布确认框
     */
    public void judge(View view) {
        // Validates the form and, when every check passes, hands the tapped button to setRelease.
        // Checks run in a fixed order, only the first failure is shown, and the button is enabled
        // again after it. The date texts are also compared with their prompt wording, because the
        // prompts occupy the same TextViews until a date is confirmed.
        String start = startDateText.getText().toString().trim();
        String end = endDateText.getText().toString().trim();

        typesJoined = "";
        // Joins the selections with commas; for example, ["A", "B", "C"] gives "A,B,C", and an
        // empty list gives "".
        for (int i = 0; i < selectedTypes.size(); i++) {
            if (i == 0) {
                typesJoined = selectedTypes.get(i);
            } else {
                typesJoined += "," + selectedTypes.get(i);
            }
        }
        areasJoined = "";
        for (int i = 0; i < selectedAreas.size(); i++) {
            if (i == 0) {
                areasJoined = selectedAreas.get(i);
            } else {
                areasJoined += "," + selectedAreas.get(i);
            }
        }
        if (typesJoined.equals("")) {
            Toast.makeText(appContext, emptyHint, Toast.LENGTH_SHORT).show();
            view.setClickable(true);
        } else if (areasJoined.equals("")) {
            Toast.makeText(appContext, "请选择服务地区", Toast.LENGTH_SHORT).show();
            view.setClickable(true);
        } else if (start.equals("") || start.equals("请选择开始时间")) {
            Toast.makeText(appContext, "请选择开始时间", Toast.LENGTH_SHORT).show();
            view.setClickable(true);
        } else if (end.equals("") || end.equals("请选择结束时间")) {
            Toast.makeText(appContext, "请选择结束时间", Toast.LENGTH_SHORT).show();
            view.setClickable(true);
        } else if (priceUnit.equals("")) {
            Toast.makeText(appContext, "请选择价格单位", Toast.LENGTH_SHORT).show();
            view.setClickable(true);
        } else if (priceInput.getText().toString().trim().equals("")) {
            Toast.makeText(appContext, "请输入单价", Toast.LENGTH_SHORT).show();
            view.setClickable(true);
        } else if (descriptionInput.getText().toString().trim().equals("")) {
            Toast.makeText(appContext, "请填写业务描述", Toast.LENGTH_SHORT).show();
            view.setClickable(true);
        } else if (mainPhotoPaths == null || mainPhotoPaths.size() == 0) {
            Toast.makeText(appContext, "请填选择本人照片", Toast.LENGTH_SHORT).show();
            view.setClickable(true);
        } else if (serviceType.equals("2") && (extraPhotoPaths == null || extraPhotoPaths.size() == 0)) {
            Toast.makeText(appContext, "请" + photoHint.getText().toString().trim(), Toast.LENGTH_SHORT).show();
            view.setClickable(true);
        } else {
            // Both dates come from showDatePicker in year-MM-dd form and are converted by
            // MeasureUtils; the same day for start and end passes the check.
            long startTime = MeasureUtils.dateStringToLong(start);
            long endTime = MeasureUtils.dateStringToLong(end);
            if (startTime <= endTime) {
                setRelease(view);
            } else {
                Toast.makeText(appContext, "结束时间不能小于开始时间", Toast.LENGTH_SHORT).show();
                view.setClickable(true);
            }
        }
    }

    /**
     * @param view
     * @description 显示发布确认框（付费发布或普通发布），确认后上传照片并提交发布信息。
     */
    public void setRelease(final View view) {
        // Enabled again right away, so cancelling the confirmation leaves the submit button
        // usable.
        view.setClickable(true);
        //底部弹出框
        DialogHelper dialogHelper = new DialogHelper(appContext);
        View confirmView = (View) dialogHelper.showMessageDialog(R.layout.dialog_grey_confirm, R.style.MyDialog, Gravity.BOTTOM, R.string.dialog_no_text, false);
        ImageView imageView1 = (ImageView) confirmView.findViewById(R.id.info_type_1);
        imageView1.setImageResource(R.drawable.magnifier);
        ImageView imageView2 = (ImageView) confirmView.findViewById(R.id.info_type_2);
        imageView2.setImageResource(R.drawable.magnifier);
        ImageView imageView3 = (ImageView) confirmView.findViewById(R.id.info_type_3);
        imageView3.setImageResource(R.drawable.magnifier);
        TextView release = (TextView) confirmView.findViewById(R.id.info_release);
        // The release label follows isPaid, which was set by whichever submit button started the
        // flow.
        if (isPaid) {
            release.setText("付费发布");
        } else {
            release.setText("普通发布");
        }
        release.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogHelper.dismissDialog();
                // Counters and URL strings restart at zero, so uploadImage counts only this
                // attempt; isSubmitting blocks leaving the screen while the loading overlay covers
                // the form.
                isSubmitting = true;
                mainUploadedCount = 0;
                mainImageUrls = "";
                extraUploadedCount = 0;
                extraImageUrls = "";
                loadingLayout.setVisibility(View.VISIBLE);

                //多线程分别上传本人照片、其他照片至服务器，全部成功后提交发布信息
                new Thread(new Runnable() {
                    @Override
                    public void run() {

                        for (int i = 0; i < mainPhotoPaths.size(); i++) {
                            File file = new File(mainPhotoPaths.get(i));
                            if (file.isFile()) {
                                uploadImage(file, true, view);
                            }
                        }
                        // The extra list is still null when no extra photo was ever added.
                        if (extraPhotoPaths != null) {
                            for (int i = 0; i < extraPhotoPaths.size(); i++) {
                                File file = new File(extraPhotoPaths.get(i));
                                if (file.isFile()) {
                                    uploadImage(file, false, view);
                                }
                            }
                        }
                    }
                }).start();
            }
        });

        TextView close = (TextView) confirmView.findViewById(R.id.info_confirm_close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogHelper.dismissDialog();
            }
        });
    }

    /**
     * @description 上传一张照片
     */
    public void uploadImage(File compressedImage, boolean ismain, View v) {
        // Compresses one photo, sends it with the token as a multipart form and records the
        // returned image name. The success callback that finds the counters equal to their list
        // sizes calls setLightOperator, so the form is posted after the last upload.
        final boolean mainOrExtra = ismain;//在内部类之间传递参数
        final View view = v;
        //压缩后的图片
        File file = PhotoUtils.compressImage(appContext, compressedImage);

        // 创建 RequestBody，用于封装构建RequestBody
        MultipartBody.Part api_token = MultipartBody.Part.createFormData("api_token", apiToken);
        // Form parts "api_token" and "image"; the image part carries the compressed file's own
        // name.
        RequestBody requestFile =
                RequestBody.create(MediaType.parse("multipart/form-data"), file);
        MultipartBody.Part image =
                MultipartBody.Part.createFormData("image", file.getName(), requestFile);


        //1.创建Retrofit对象
        Retrofit retrofit = RetrofitFactory.createRetrofit("https://api.example", false);
        //2.生成执行类
        FarmApi api = retrofit.create(FarmApi.class);
        Call<ApiSetImage> call = api.uploadImage(api_token, image);
        call.enqueue(new Callback<ApiSetImage>() {
            @Override
            public void onResponse(Call<ApiSetImage> call, Response<ApiSetImage> response) {
                // An upload counts as successful only when the body's code is the string "1"; any
                // other body ends the submission and re-enables both submit buttons.
                if (response.body() != null && response.body().getCode().equals("1")) {
                    if (mainOrExtra) {
                        mainUploadedCount += 1;
                        // Each name is prefixed with a comma; for example, two uploads give
                        // ",a.jpg,b.jpg".
                        mainImageUrls += "," + response.body().getData().getImage();
                    } else {
                        extraUploadedCount += 1;
                        extraImageUrls += "," + response.body().getData().getImage();
                    }
                    //当本人照片和其他照片都上传完成时，开始提交发布信息
                    if (mainPhotoPaths != null && mainUploadedCount == mainPhotoPaths.size() && extraPhotoPaths != null && extraUploadedCount == extraPhotoPaths.size()) {
                        if (mainImageUrls.trim().length() > 1) {
                            // Drops the leading comma: ",a.jpg,b.jpg" becomes "a.jpg,b.jpg". The
                            // length check skips a string that is empty or holds only a comma.
                            mainImageUrls = mainImageUrls.substring(1, mainImageUrls.length());
                        }
                        if (extraImageUrls.trim().length() > 1) {
                            extraImageUrls = extraImageUrls.substring(1, extraImageUrls.length());
                        }
                        setLightOperator(view);
                    }
                    else if(mainPhotoPaths != null && mainUploadedCount == mainPhotoPaths.size() && extraPhotoPaths == null){
                        if (mainImageUrls.trim().length() > 1) {
                            mainImageUrls = mainImageUrls.substring(1, mainImageUrls.length());
                        }
                        setLightOperator(view);
                    }
                    else if(mainPhotoPaths == null && extraPhotoPaths != null && extraUploadedCount == extraPhotoPaths.size()){
                        if (extraImageUrls.trim().length() > 1) {
                            extraImageUrls = extraImageUrls.substring(1, extraImageUrls.length());
                        }
                        setLightOperator(view);
                    }

                } else {
                    freeSubmitButton.setClickable(true);
                    paidSubmitButton.setClickable(true);
                    isSubmitting = false;
                    PhotoUtils.showSubmitFailure(appContext, view);
                }
            }

            @Override
            public void onFailure(Call<ApiSetImage> call, Throwable t) {
                // On a transport failure, the submitting flag is cleared and the failure message
                // is shown for the tapped button.
                isSubmitting = false;
                PhotoUtils.showSubmitFailure(appContext, view);
            }
        });
    }

    /**
     * @description 提交农机手信息完成发布，请求返回code不是1，表示发布失败。发布成功则消除上次上传的图片url
     */
    public void setLightOperator(final View view) {

        //1.创建Retrofit对象
        Retrofit retrofit = RetrofitFactory.createRetrofit("https://api.example", false);
        //3.生成执行类
        FarmApi api = retrofit.create(FarmApi.class);
        // Posts all form values in one call. The price is sent with its unit attached, so "120"
        // and "元/亩" become "120元/亩". Types and areas are the strings joined by judge, and the
        // coordinates and address are null if no location fix arrived.
        Call<ApiSetLightOperator> call = api.setLightOperator(apiToken, typesJoined, startDateText.getText().toString().trim(),
                endDateText.getText().toString().trim(), priceInput.getText().toString().trim() + priceUnit, contactInput.getText().toString().trim(),
                areasJoined, serviceType, mainImageUrls, extraImageUrls, longitude, latitude,
                locationAddress, descriptionInput.getText().toString().trim());
        call.enqueue(new Callback<ApiSetLightOperator>() {
            @Override
            public void onResponse(Call<ApiSetLightOperator> call, Response<ApiSetLightOperator> response) {
                // Cleared before the body is inspected, so the screen can be left again whatever
                // the outcome.
                isSubmitting = false;
                if (response.body() != null && response.body().getCode() == 1) {
                    trackEvent("OPERATOR_ADD_1");
                    // The counters and URL strings are reset after a successful publish and again
                    // when the next submission starts, so it counts from zero.
                    mainUploadedCount = 0;
                    mainImageUrls = "";
                    extraUploadedCount = 0;
                    extraImageUrls = "";
                    // View changes after success are posted with runOnUiThread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loadingLayout.setVisibility(View.GONE);
                            // A paid release continues on the payment screen with the new record's
                            // id and a "cate" value of "2"; a free release shows the success
                            // message through PhotoUtils.
                            if (isPaid) {
                                Intent intent = new Intent(appContext, LightPublishPayActivity.class);
                                intent.putExtra("id", response.body().getData().getId());
                                intent.putExtra("cate", "2");
                                startActivity(intent);
                            } else {
                                PhotoUtils.showSubmitSuccess(appContext, activity);
                            }
                        }
                    });
                } else {
                    // A body with any code other than 1 shows the failure message; the loading
                    // overlay is left as it is.
                    PhotoUtils.showSubmitFailure(appContext, view);
                }
            }

            @Override
            public void onFailure(Call<ApiSetLightOperator> call, Throwable t) {
                isSubmitting = false;
                PhotoUtils.showSubmitFailure(appContext, view);
            }
        });
    }

    /**
     * @param datePickerText 用于设置开始时间、结束时间
     * @description 日历选择框，显示年、月、日，默认显示当前年月日。
     */
    public void showDatePicker(TextView datePickerText) {
        // Opens a top dialog with a date picker set to today and writes the confirmed date into
        // the given TextView. Both date rows use it and share the pickedDate field, which is reset
        // to today each time the dialog opens.
        final TextView pickText = datePickerText;//在内部类之间传递参数
        //顶部弹出框
        DialogHelper dialogHelper = new DialogHelper(appContext);
        View confirmView = (View) dialogHelper.showMessageDialog(R.layout.dialog_pick_date, R.style.MyDialog, Gravity.TOP, R.string.dialog_no_text, false);
        DatePicker datePicker = (DatePicker) confirmView.findViewById(R.id.date_picker);
        TextView confirm = (TextView) confirmView.findViewById(R.id.date_confirm);
        ConstraintLayout close = (ConstraintLayout) confirmView.findViewById(R.id.date_close);

        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);//获取当前年份
        int month = calendar.get(Calendar.MONTH);//获取当前月份
        int day = calendar.get(Calendar.DAY_OF_MONTH);//获取当日期
        // Pads month and day to two digits; Calendar months start at 0, so month index 2 becomes
        // "03", and day 5 becomes "05".
        pickedDate = year + "-"
                + ((month + 1) < 10 ? "0" + (month + 1) : (month + 1)) + "-"
                + ((day < 10) ? "0" + day : day);
        //日期改变时调用，月份取值为0-11，必须进行+1操作，否则会和原来的月份相差一个月
        datePicker.init(year, month, day, new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker datePicker, int selectedYear, int monthOfYear, int dayOfMonth) {
                int month = monthOfYear + 1;
                pickedDate = selectedYear + "-"
                        + (month < 10 ? "0" + month : month) + "-"
                        + (dayOfMonth < 10 ? "0" + dayOfMonth : dayOfMonth);
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming without moving the picker writes today's date; closing the dialog
                // leaves the old text and colour.
                pickText.setText(pickedDate);
                pickText.setTextColor(Color.parseColor("#ff333333"));//设置时间之后，文本颜色变深
                dialogHelper.dismissDialog();
            }
        });
        //点击周围，消除对话框
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogHelper.dismissDialog();
            }
        });
    }

    /**
     * Two-column picker over the category tree: tapping a category fills the right column with its
     * subcategories, and tapping a subcategory adds it to selectedTypes unless it is already there
     * or 14 are chosen. The chip row at the top shows the running selection and lets entries be
     * removed.
     */
    public void showServiceTypeDialog(List<LightType> types) {
        //底部弹出框
        bottomDialog = new DialogHelper(appContext);
        View bottomView = (View) bottomDialog.showMessageDialog(R.layout.dialog_address, R.style.MyDialog, Gravity.BOTTOM, R.string.dialog_no_text, false);
        View close = bottomView.findViewById(R.id.address2_close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing keeps whatever was added, because selectedTypes is changed in place;
                // only the hint visibility is updated.
                if (selectedTypes.size() == 0) {
                    serviceTypeHint.setVisibility(View.VISIBLE);
                } else {
                    serviceTypeHint.setVisibility(View.GONE);
                }
                bottomDialog.dismissDialog();
            }
        });
        TextView dialogTitle = (TextView) bottomView.findViewById(R.id.address2_title);
        dialogTitle.setText("请选择服务类别(1-14)");
        TextView okay = (TextView) bottomView.findViewById(R.id.address2_ok);
        okay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (selectedTypes.size() == 0) {
                    serviceTypeHint.setVisibility(View.VISIBLE);
                } else {
                    serviceTypeHint.setVisibility(View.GONE);
                }
                // OK builds a new adapter over the shared list to show the selection on the page
                // and stores it in typeAdapter, so switching kinds can refresh it later.
                typeAdapter = new LightOperatorAddDuoXuanAdapter(appContext, selectedTypes, false);
                machinePhotoView.setAdapter(typeAdapter);
                bottomDialog.dismissDialog();
            }
        });
        // Must be assigned before refreshSelectedTypes, which sets the adapter on this view.
        selectedTypeView = (RecyclerView) bottomView.findViewById(R.id.address2_selected);
        RecyclerView.LayoutManager layoutManager3 = new RecyclerviewLayoutManager();
        ((RecyclerviewLayoutManager) layoutManager3).setAutoMeasureEnabled(true);
        selectedTypeView.setLayoutManager(layoutManager3);
        refreshSelectedTypes();
        RecyclerView typeListView = (RecyclerView) bottomView.findViewById(R.id.address2_province);
        LinearLayoutManager layoutManager = new LinearLayoutManager(appContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        typeListView.setLayoutManager(layoutManager);
        RecyclerView subTypeListView = (RecyclerView) bottomView.findViewById(R.id.address2_city);
        LinearLayoutManager layoutManager1 = new LinearLayoutManager(appContext);
        layoutManager1.setOrientation(LinearLayoutManager.VERTICAL);
        subTypeListView.setLayoutManager(layoutManager1);
        ((RecyclerView) bottomView.findViewById(R.id.address2_district)).setVisibility(View.GONE);
        List<String> provinceNames = new ArrayList<>();
        for (int i = 0; i < types.size(); i++) {
            provinceNames.add(types.get(i).getName());
        }
        //选择类别
        Address3Adapter adapter = new Address3Adapter(appContext, provinceNames, "0");
        typeListView.setAdapter(adapter);
        adapter.setListener(new Address3Adapter.ItemSelectListener() {
            @Override
            public void onItemSelected(int position) {
                //显示子类别列表
                List<String> cityNames = new ArrayList<>();
                for (int i = 0; i < types.get(position).getData().size(); i++) {
                    cityNames.add(types.get(position).getData().get(i));
                }
                Address3Adapter adapter1 = new Address3Adapter(appContext, cityNames, "1");
                subTypeListView.setAdapter(adapter1);
                adapter1.setListener(new Address3Adapter.ItemSelectListener() {
                    @Override
                    public void onItemSelected(int position1) {
                        boolean isAddAble1 = true;
                        // The limit of 14 is checked first, so at 14 the toast appears even for an
                        // item already chosen; below the limit, duplicates are ignored silently.
                        // With 13 chosen, one more new item makes 14.
                        if (selectedTypes.size() < 14) {
                            for (int i = 0; i < selectedTypes.size(); i++) {
                                if (selectedTypes.get(i).equals(types.get(position).getData().get(position1))) {
                                    isAddAble1 = false;
                                }
                            }
                            if (isAddAble1) {
                                selectedTypes.add(types.get(position).getData().get(position1));
                            }
                        } else {
                            Toast.makeText(appContext, "农活类别最多选择14个", Toast.LENGTH_SHORT).show();
                        }
                        //刷新已选择的类别列表
                        refreshSelectedTypes();
                    }
                });

            }
        });
    }

    /**
     * @description 显示服务地区列表，点击服务地区字样进入。
     */
    public void showServiceAreaDialog() {
        //底部弹出框
        bottomDialog = new DialogHelper(appContext);
        // Three-column region picker: provinces, then cities with a leading whole-province entry,
        // then districts with a leading whole-city entry. Selections go into selectedAreas, capped
        // at 15, appear as removable chips in the dialog, and are shown on the page when OK is
        // tapped.
        View bottomView = (View) bottomDialog.showMessageDialog(R.layout.dialog_address, R.style.MyDialog, Gravity.BOTTOM, R.string.dialog_no_text, false);
        View close = bottomView.findViewById(R.id.address2_close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // As with the types dialog, closing keeps the changes already made to the shared
                // list.
                if (selectedAreas.size() == 0) {
                    selectedAreaHint.setVisibility(View.VISIBLE);
                } else {
                    selectedAreaHint.setVisibility(View.GONE);
                }
                bottomDialog.dismissDialog();
            }
        });
        // Assigned before refreshSelectedAreas runs below, because that method scrolls this view.
        serviceScrollView = bottomView.findViewById(R.id.address2_scroll);
        TextView dialogTitle = (TextView) bottomView.findViewById(R.id.address2_title);
        dialogTitle.setText("请选择服务地区(1-15)");
        TextView okay = (TextView) bottomView.findViewById(R.id.address2_ok);
        okay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (selectedAreas.size() == 0) {
                    selectedAreaHint.setVisibility(View.VISIBLE);
                } else {
                    selectedAreaHint.setVisibility(View.GONE);
                }
                LightOperatorAddDuoXuanAdapter adapter = new LightOperatorAddDuoXuanAdapter(appContext, selectedAreas, false);
                photoListView.setAdapter(adapter);
                bottomDialog.dismissDialog();
            }
        });
        selectedAreaView = (RecyclerView) bottomView.findViewById(R.id.address2_selected);
        RecyclerView.LayoutManager layoutManager3 = new RecyclerviewLayoutManager();
        ((RecyclerviewLayoutManager) layoutManager3).setAutoMeasureEnabled(true);
        selectedAreaView.setLayoutManager(layoutManager3);
        refreshSelectedAreas();
        provinceListView = (RecyclerView) bottomView.findViewById(R.id.address2_province);
        LinearLayoutManager layoutManager = new LinearLayoutManager(appContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        provinceListView.setLayoutManager(layoutManager);
        cityListView = (RecyclerView) bottomView.findViewById(R.id.address2_city);
        LinearLayoutManager layoutManager1 = new LinearLayoutManager(appContext);
        layoutManager1.setOrientation(LinearLayoutManager.VERTICAL);
        cityListView.setLayoutManager(layoutManager1);
        districtListView = (RecyclerView) bottomView.findViewById(R.id.address2_district);
        // The district column stays invisible, still taking its space, until a city is picked.
        districtListView.setVisibility(View.INVISIBLE);
        LinearLayoutManager layoutManager2 = new LinearLayoutManager(appContext);
        layoutManager2.setOrientation(LinearLayoutManager.VERTICAL);
        districtListView.setLayoutManager(layoutManager2);
        List<String> provinceNames = new ArrayList<>();
        // provinceBeans comes either from the cached JSON read in onCreate or from loadChinaAreas
        // once it has succeeded; until then the list is null and the dialog shows no province.
        for (int i = 0; provinceBeans != null && i < provinceBeans.size(); i++) {
            provinceNames.add(provinceBeans.get(i).getName());
        }
        //选择地址
        Address3Adapter adapter = new Address3Adapter(appContext, provinceNames);
        provinceListView.setAdapter(adapter);
        adapter.setListener(new Address3Adapter.ItemSelectListener() {
            @Override
            public void onItemSelected(int position) {
                // provinceIndex is shared with showCityList and showDistrictList, which read the
                // tapped province through it.
                provinceIndex = position;
                showCityList();
            }
        });
    }

    /**
     * @description 从集合中删除已选区域项，更新已选农机服务地区显示列表
     */
    public void refreshSelectedAreas() {
        // Rebuilds the chip list; tapping a chip removes that entry from selectedAreas in place,
        // so judge sees the removal on the next submit.
        LightOperatorAddDuoXuanAdapter duoXuanAdapter = new LightOperatorAddDuoXuanAdapter(appContext, selectedAreas, true);
        selectedAreaView.setAdapter(duoXuanAdapter);
        duoXuanAdapter.setListener(new LightOperatorAddDuoXuanAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                selectedAreas.remove(position);
                duoXuanAdapter.notifyDataSetChanged();
            }
        });
        serviceScrollView.fullScroll(ScrollView.FOCUS_DOWN);//刷新会还原初始位置，所以设置自动下滚动
    }

    public void refreshSelectedTypes() {
        // Type counterpart of refreshSelectedAreas: tapping a chip removes that entry from
        // selectedTypes in place.
        LightOperatorAddDuoXuanAdapter duoXuanAdapter1 = new LightOperatorAddDuoXuanAdapter(appContext, selectedTypes, true);
        selectedTypeView.setAdapter(duoXuanAdapter1);
        duoXuanAdapter1.setListener(new LightOperatorAddDuoXuanAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                selectedTypes.remove(position);
                duoXuanAdapter1.notifyDataSetChanged();
            }
        });
    }

    /**
     * @description 显示所选省份下的市列表，第一项为整个省份
     */
    public void showCityList() {
        // Hides the district column left from an earlier city, then builds the city names with one
        // extra leading entry for the whole province: a province with 3 cities yields 4 entries,
        // and entry i maps to city i - 1.
        districtListView.setVisibility(View.INVISIBLE);
        List<String> cityNames = new ArrayList<>();
        for (int i = 0; i < provinceBeans.get(provinceIndex).getArea().size() + 1; i++) {
            if (i == 0) {
                cityNames.add("全" + provinceBeans.get(provinceIndex).getName());
            } else {
                cityNames.add(provinceBeans.get(provinceIndex).getArea().get(i - 1).getName());
            }
        }
        Address3Adapter adapter = new Address3Adapter(appContext, cityNames);
        cityListView.setAdapter(adapter);
        adapter.setListener(new Address3Adapter.ItemSelectListener() {
            @Override
            public void onItemSelected(int position) {
                if (position == 0) {
                    //选择整个省份
                    boolean isAddAble = true;
                    // The whole-province name is added only if it is not already chosen and fewer
                    // than 15 areas are selected.
                    for (int i = 0; i < selectedAreas.size(); i++) {
                        if (selectedAreas.get(i).equals(provinceBeans.get(provinceIndex).getName())) {
                            isAddAble = false;
                        }
                    }
                    if (isAddAble) {
                        if (selectedAreas.size() < 15) {
                            selectedAreas.add(provinceBeans.get(provinceIndex).getName());
                        } else {
                            Toast.makeText(appContext, "服务地区最多选择15个", Toast.LENGTH_SHORT).show();
                        }
                    }
                    refreshSelectedAreas();
                } else {
                    // cityIndex keeps the offset position; showDistrictList subtracts one from it.
                    cityIndex = position;
                    showDistrictList();
                }
            }
        });
    }

    /**
     * @description 显示所选市下的区县列表，第一项为整个市
     */
    public void showDistrictList() {
        // Shows the districts of the chosen city behind a leading whole-city entry. For example,
        // cityIndex 2 selects the city at index 1, and a city with 4 districts yields 5 entries.
        districtListView.setVisibility(View.VISIBLE);
        List<String> districtNames = new ArrayList<>();
        districtNames.clear();
        ApiGetChinaArea.DataBean.AreaBean city = provinceBeans.get(provinceIndex).getArea().get(cityIndex - 1);
        for (int i = 0; i < city.getArea().size() + 1; i++) {
            if (i == 0) {
                districtNames.add("全" + city.getName());
            } else {
                districtNames.add(city.getArea().get(i - 1));
            }
        }
        Address3Adapter adapter = new Address3Adapter(appContext, districtNames);
        districtListView.setAdapter(adapter);
        adapter.setListener(new Address3Adapter.ItemSelectListener() {
            @Override
            public void onItemSelected(int position) {
                boolean isAddAble = true;
                // Whole city: the duplicate check comes first, then the limit of 15.
                if (position == 0) {
                    //选择整个市
                    String name = provinceBeans.get(provinceIndex).getArea().get(cityIndex - 1).getName();
                    for (int i = 0; i < selectedAreas.size(); i++) {
                        if (selectedAreas.get(i).equals(name)) {
                            isAddAble = false;
                        }
                    }
                    if (isAddAble) {
                        if (selectedAreas.size() < 15) {
                            selectedAreas.add(name);
                        } else {
                            Toast.makeText(appContext, "服务地区最多选择15个", Toast.LENGTH_SHORT).show();
                        }
                    }
                } else if (selectedAreas.size() < 15) {
                    districtIndex = position;
                    ApiGetChinaArea.DataBean.AreaBean selectedCity = provinceBeans.get(provinceIndex).getArea().get(cityIndex - 1);
                    String areaName = selectedCity.getName() + "  " + selectedCity.getArea().get(districtIndex - 1);
                    boolean isAddAble1 = true;
                    for (int i = 0; i < selectedAreas.size(); i++) {
                        if (selectedAreas.get(i).equals(areaName)) {
                            isAddAble1 = false;
                        }
                    }
                    if (isAddAble1) {
                        selectedAreas.add(areaName);
                    }
                } else {
                    Toast.makeText(appContext, "服务地区最多选择15个", Toast.LENGTH_SHORT).show();
                }
                refreshSelectedAreas();
            }
        });
    }

    /**
     * @description RecyclerView集合展示上传的所有照片，横向
     */
    public void showPhotoList(ArrayList<String> photoPaths, int requestCode, RecyclerView photoView) {
        // Shows a list's paths as thumbnails; tapping one opens the preview screen with the whole
        // list, the tapped position and the list's request code, which onActivityResult uses to
        // tell the own list (10) from the extra list (12).
        int rCode = requestCode;
        LightImageHttpAdapter adapter = new LightImageHttpAdapter(activity, photoPaths, appContext, "https://api.example", true);
        photoView.setAdapter(adapter);
        //点击照片时显示放大后的图片
        adapter.setItemClickListener(new LightImageHttpAdapter.ImageHttpItemClickListener() {
            @Override
            public void onItemClick(int position) {//只需要知道位置就可以实现放大图片
                Intent intent = new Intent(appContext, ImageEnlargeActivity.class);
                intent.putStringArrayListExtra("list", photoPaths);
                intent.putExtra("position", position);
                intent.putExtra("boolean", true);
                intent.putExtra("requestCode", rCode);
                startActivityForResult(intent, rCode);
            }
        });
    }

    /**
     * 上报统计事件
     *
     * @param key
     */
    public void trackEvent(String key) {
        // Sends one event in the "LIGHT_EVENT" group with the stored registration id, user id and
        // channel, which fall back to "0", "0" and "normal".
        String userId = kv.decodeString("user_id", "0");
        // The logger is created once per screen; a failed producer init is only printed, and the
        // logger is still used.
        if (analytics == null) {
            analytics = new SlsLogger();

            try {
                analytics.initProducer(appContext);
            } catch (LogProducerException e) {
                e.printStackTrace();
            }
        }
        String channelName = kv.decodeString("channel_name", "normal");
        String registrationId = kv.decodeString("registrationId_not", "0");
        analytics.sendMethodLog(registrationId, userId, "LIGHT_EVENT", key, channelName);
    }

    /**
     * True when the box can scroll in either direction, meaning its text is taller than the view;
     * only then does the description touch listener claim the gesture.
     */
    public final boolean hasScrollableText(EditText view) {
        // canScrollVertically(-1) 向上滚动
        // canScrollVertically(1) 向下滚动
        // 如果都不能滚动，说明没有可滚动的文本
        return view.canScrollVertically(-1) || view.canScrollVertically(1);
    }

    /**
     * Requests a one-shot, high-accuracy location fix; the listener stores the coordinates as
     * strings and the address into the fields read by setLightOperator. Any exception while
     * creating or starting the client is only printed, which leaves those fields null.
     */
    public void startLocation() {
        //隐私合规接口需要在AMapLocationClient类new之前调用
        AMapLocationClient.updatePrivacyShow(appContext, true, true);
        AMapLocationClient.updatePrivacyAgree(appContext, true);
        try {
            //初始化定位
            locationClient = new AMapLocationClient(appContext);
            //初始化定位参数
            AMapLocationClientOption locationOption = new AMapLocationClientOption();
            //设置定位监听
            locationClient.setLocationListener(new AMapLocationListener() {
                @Override
                public void onLocationChanged(AMapLocation amapLocation) {
                    double latitude = amapLocation.getLatitude();
                    double longitude = amapLocation.getLongitude();
                    locationAddress = amapLocation.getAddress();
                    // The qualified names are needed because the local latitude and longitude
                    // variables shadow the fields.
                    LightOperatorAddActivity.this.longitude = String.valueOf(longitude);
                    LightOperatorAddActivity.this.latitude = String.valueOf(latitude);
                    //停止持续定位以节省资源
                    locationClient.stopLocation();
                }
            });
            //设置定位模式为高精度模式
            locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            //只定位一次
            locationOption.setOnceLocation(true);
            //启动定位
            locationClient.setLocationOption(locationOption);
            locationClient.startLocation();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Reports the current camera permission state using the picker library's checker.
     */
    public final boolean checkCameraPermission() {
        boolean granted = PermissionChecker.checkSelfPermission(activity, Manifest.permission.CAMERA);
        return granted;
    }

    // 请求相机权限
    public void requestPhotoPicker(int request) {
        // Shows an explanation dialog first and requests the camera permission at runtime only
        // after the user confirms; request is passed on as the photo limit.
        DialogHelper dialogHelper = new DialogHelper(appContext);
        View confirmView = (View) dialogHelper.showConfigurableDialog(R.layout.dialog_confirm_dialog,
                Gravity.CENTER,true,true);;
        TextView dialogTitle = (TextView) confirmView.findViewById(R.id.info_dialog_title);
        Button cancel = (Button) confirmView.findViewById(R.id.info_edit_cancel);
        Button save = (Button) confirmView.findViewById(R.id.info_edit_save);
        cancel.setText("取消");
        dialogTitle.setText(getString(R.string.camera_permission));

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(dialogHelper!=null){
                    dialogHelper.dismissDialog();
                }
            }
        });
        //确认后申请权限
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(dialogHelper!=null){
                    dialogHelper.dismissDialog();
                }
                AndPermission.with(appContext)
                        .runtime()
                        .permission(CAMERA_PERMISSIONS)
                        .onGranted(permissions -> { //权限同意的回调
                            if(dialogHelper!=null){
                                dialogHelper.dismissDialog();
                            }
                            // Once the permission is granted, this opens the multi-picker for at most
                            // the given number of photos rather than the camera screen.
                            pageHelper.openGalleryMulti(request);
                        })
                        .onDenied(permissions -> {
                            //权限拒绝的回调
                            if(dialogHelper!=null){
                                dialogHelper.dismissDialog();
                            }
                            //点击不再询问拒绝时，打开设置页开启权限
                            if (AndPermission.hasAlwaysDeniedPermission(activity, permissions)) {
                                // Opens this app's details page in system settings, addressed by a
                                // "package" URI built from the package name.
                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
                                startActivity(intent);
                            }
                        }).start();
            }
        });
    }
};
