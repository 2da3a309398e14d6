/*
 * Lets a user edit an existing operator profile: type, name, sex, service areas, contact number,
 * description, photos, and whether to send the device location. onCreate reads the token from MMKV
 * and starts three loads: the category config, the area tree and a one-shot location fix. It then
 * wires the views and fetches the current profile, which fills the form. The category and area
 * pickers are bottom dialogs that read cached JSON and write into selectedCategory and
 * selectedAreas. On submit the form is checked, the areas are joined with "|" and each image path
 * goes through uploadImage. When the finished-upload count reaches the image count, submitOperator
 * posts the whole profile and shows a success dialog that closes the screen.
 */
package cn.welbero.liangdibao.LightV2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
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
import cn.welbero.liangdibao.R;
import cn.welbero.liangdibao.Light.adapter.LightOperatorAddDuoXuanAdapter;
import cn.welbero.liangdibao.Light.view.RecyclerviewLayoutManager;
import cn.welbero.liangdibao.LightV2.adapter.LightV2DiaLogTextAdapter;
import cn.welbero.liangdibao.LightV2.adapter.LightV2ImageAdapter;
import cn.welbero.liangdibao.LightV2.adapter.LightV2OperatorAddressAdapter;
import cn.welbero.liangdibao.adapter.Address3Adapter;
import cn.welbero.liangdibao.util.ApiGetChinaArea;
import cn.welbero.liangdibao.util.ApiGetLightV2Config;
import cn.welbero.liangdibao.util.ApiGetLightV2OperatorInfo;
import cn.welbero.liangdibao.util.ApiGetOnlineCount;
import cn.welbero.liangdibao.util.ApiSetImage;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.tencent.mmkv.MMKV;

import app.api.FarmApi;
import app.helper.ImageLoaderUtil;
import app.helper.PhotoPickerHelper;
import app.helper.RetrofitFactory;
import app.ui.DialogHelper;
import app.ui.StatusBarHelper;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Every click registered with this activity lands in onClick, which switches on the view id. Views
 * without a case there, such as the address strip, fall through to default and do nothing.
 */
public class LightV2OperatorUpdateActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Both fields point to this same activity instance. context goes to adapters, dialogs and
     * toasts, and hostActivity to helpers that take an Activity.
     */
    public Context context = LightV2OperatorUpdateActivity.this;
    public Activity hostActivity = LightV2OperatorUpdateActivity.this;

    //加载中布局
    public ConstraintLayout loadingLayout;
    //请选择类型
    public TextView categoryText;
    /**
     * Opens the gallery for picking photos; the picked media are handled in onActivityResult under
     * PictureConfig.CHOOSE_REQUEST.
     */
    public PhotoPickerHelper imageHelper;
    //请填写真实姓名
    public EditText nameEdit;
    //请选择性别-男
    public ImageView maleIcon;
    //请选择性别-女
    public ImageView femaleIcon;
    //请选择服务区域
    public TextView areaHintText;
    /**
     * Horizontal strip of chosen service areas shown on the form itself, outside the area dialog;
     * its adapter is created lazily by updateAddressAdapter.
     */
    public RecyclerView addressRecyclerView;
    public LightV2OperatorAddressAdapter addressAdapter;
    //请填写联系方式
    public EditText mobileEdit;
    //请描述您的具体要求
    public EditText descEdit;
    /**
     * Shows the description length as "n/200"; it is written by the text watcher and again after
     * the profile loads.
     */
    public TextView descCounter;
    /**
     * The enlarge screen is started with enlargeResultCode (36) as the request code and receives
     * enlargeRequestCode (17) as an extra. onActivityResult reads result code 36 as a list after
     * deletions and result code 17 as an unchanged list, both under request code 36.
     */
    public int enlargeRequestCode = 17;
    public int enlargeResultCode = 36;
    public RecyclerView imageList;
    public RelativeLayout addImageLayout;
    /**
     * Current photos, mixing local file paths from the picker with server URLs from the loaded
     * profile. uploadImage tells them apart with File.isFile. displayImages replaces the contents
     * on every call.
     */
    public ArrayList<String> imagePaths = new ArrayList<>();
    /**
     * displayImages hides the add-image button once imagePaths holds at least this many entries.
     */
    public int imageLimit = 1; //可添加图片数量上限
    //是否提交定位地址、坐标
    public ImageView yesIcon;
    public ImageView noIcon;
    //提交
    public TextView submitButton;

    /**
     * MMKV store with id "measurement". It holds the token, the cached category config under
     * "getLightV2Config" and the cached area tree under "lightv2_getChinaArea".
     */
    public MMKV kv;
    public String apiToken;
    /**
     * Set to "男" or "女" by the toggles, or to whatever the server returned in loadOperatorInfo;
     * submitOperator sends it unchanged.
     */
    public String sex = "男";
    public Gson gson;
    /**
     * Parsed again from the cached JSON every time showCategoryDialog opens. The network callback
     * only writes the cache, not this field.
     */
    public List<ApiGetLightV2Config.DataBean.CategoryBean> categories;
    public LightV2DiaLogTextAdapter categoryAdapter;
    /**
     * Second column of the category dialog. showCategoryDialog assigns it, and showCategoryValues
     * needs it assigned before it runs.
     */
    public RecyclerView subCategoryList;
    public DialogHelper dialog;
    /**
     * Area tree in which index 0 of each level is a synthetic "all" entry added by loadChinaAreas;
     * it is either parsed from the cache in onCreate or built from the network response.
     */
    public List<ApiGetChinaArea.DataBean> chinaAreas;
    /**
     * Index into chinaAreas. The dialog hides entry 0, so the first province shown has index 1.
     */
    public int provinceIndex; //省index
    /**
     * Index into the current province's city list, where 0 is the "全<province>" entry.
     */
    public int cityIndex; //市index
    /**
     * Holds "是" or "否". It is not sent itself; "否" makes submitOperator send empty location fields.
     */
    public String hasLocation = "是";
    /**
     * The three columns of the area dialog (provinces, cities, districts); they are reassigned
     * each time the dialog opens.
     */
    public RecyclerView firstLevelList;
    public RecyclerView secondLevelList;
    public RecyclerView thirdLevelList;
    /**
     * Chosen areas, each in the form "province", "province,city" or "province,city,district". The
     * loaded profile fills the list and the area dialog edits it. Adding stops at maxServiceAreas.
     */
    public List<String> selectedAreas = new ArrayList<>();
    /**
     * Shared by all the uploads of one submit round: the number of images finished so far and
     * their comma-joined URLs. onClick resets both before the round starts.
     */
    public int imageUploadCount;
    public String uploadedImageUrls = "";
    /**
     * The "|"-joined form of selectedAreas, built in onClick just before the uploads and sent by
     * submitOperator.
     */
    public String selectedAreaText = "";
    /**
     * These three stay empty until the location callback fills them with the first fix.
     */
    public String latitude = "";
    public String longitude = "";
    public String address = "";
    /**
     * Scroll view of the area dialog. It must be assigned before refreshSelectedAreas runs,
     * because that method scrolls it.
     */
    public ScrollView scrollView;
    public RecyclerView selectedAreaList;
    /**
     * Cap on selectedAreas, checked by showCityList and showDistrictList before adding; it also
     * appears in the dialog hint and the toasts.
     */
    public int maxServiceAreas = 10;
    /**
     * Created in startLocation and released in onDestroy.
     */
    private AMapLocationClient locationClient;
    /**
     * Taken from the "id" extra and sent with both the info request and the update request.
     */
    public String operatorId = "";
    /**
     * Taken from the "is_me" extra and passed only to the info request.
     */
    public String isMe = "";
    /**
     * Category in the form "name,value". showCategoryValues writes it, loadOperatorInfo fills it
     * from the profile, and showCategoryDialog splits it to preselect.
     */
    public String selectedCategory = "";
    /**
     * Value to highlight in the second category column; it is reset each time the category dialog
     * opens.
     */
    public String selectedCategoryValue = "";

    /**
     * Order matters: loadOperatorInfo runs last because it shows loadingLayout and its callback
     * writes into views that must already be found. The two config loads and the location fix run
     * in parallel with it.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new StatusBarHelper(hostActivity).setWhiteStatusBar();
        setContentView(R.layout.activity_light_v2_operator_update);
        //初始化apiToken
        kv = MMKV.mmkvWithID("measurement");
        // A missing token decodes to the empty-string default instead of null, and that empty
        // value is what the requests send.
        apiToken = kv.decodeString("api_token", "");
        gson = new Gson();

        //图片选择器
        imageHelper = new PhotoPickerHelper(hostActivity);

        Intent getIntent = getIntent();
        //获取id
        operatorId = getIntent.getStringExtra("id");
        //获取是否自己
        isMe = getIntent.getStringExtra("is_me");

        //初始化数据
        loadLightV2Config();
        // Starts the one-shot fix early so that latitude, longitude and address can be filled
        // before the user submits.
        startLocation();

        //读取缓存的省市区数据
        String cached_getChinaArea = kv.decodeString("lightv2_getChinaArea", "");
        // An empty cache means the tree was never fetched. A cached tree already contains the
        // synthetic "all" entries, so it is parsed as is.
        if (cached_getChinaArea.equals("")) {
            loadChinaAreas();
        } else {
            chinaAreas = new Gson().fromJson(cached_getChinaArea, new TypeToken<List<ApiGetChinaArea.DataBean>>() {
            }.getType());
        }

        //返回
        ConstraintLayout back = (ConstraintLayout) findViewById(R.id.back);
        back.setOnClickListener(this);
        //请选择类型
        LinearLayout selectType = (LinearLayout) findViewById(R.id.select_type);
        selectType.setOnClickListener(this);
        categoryText = (TextView) findViewById(R.id.category);
        //请填写真实姓名
        nameEdit = (EditText) findViewById(R.id.name_edit);
        //请选择性别-男
        LinearLayout man = (LinearLayout) findViewById(R.id.male);
        man.setOnClickListener(this);
        maleIcon = (ImageView) findViewById(R.id.male_icon);
        //请选择性别-女
        LinearLayout woman = (LinearLayout) findViewById(R.id.female);
        woman.setOnClickListener(this);
        femaleIcon = (ImageView) findViewById(R.id.female_icon);
        //选择服务区域
        LinearLayout selectArea = (LinearLayout) findViewById(R.id.select_area);
        selectArea.setOnClickListener(this);
        //请选择服务区域
        areaHintText = (TextView) findViewById(R.id.area_hint_text);

        //已添加的地址
        addressRecyclerView = (RecyclerView) findViewById(R.id.addressRecyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        addressRecyclerView.setLayoutManager(layoutManager);
        // The area strip gets this activity as its click listener, but onClick has no case for it;
        // taps reach the dialog through the touch forwarding below.
        addressRecyclerView.setOnClickListener(this);
        addressRecyclerView.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            public boolean onTouch(View v, MotionEvent event) {
                // Replays each touch on the select_area row, so touching the chips opens the area
                // dialog through that row's click listener. The row's result is returned, which
                // tells whether it consumed the event.
                return selectArea.onTouchEvent(event);
            }
        });


        //请填写联系方式
        mobileEdit = (EditText) findViewById(R.id.mobile_edit);
        //请描述您的具体要求
        descEdit = (EditText) findViewById(R.id.desc_edit);
        descCounter = (TextView) findViewById(R.id.desc_edit_length);
        //描述框内容可滚动时，不让外层拦截触摸事件
        descEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // While the description can scroll, the ancestors are asked not to intercept, so a
                // drag scrolls the text instead of the page. On ACTION_UP the request is lifted.
                // Returning false lets the EditText still handle the touch itself.
                if (v.getId() == R.id.desc_edit) {
                    if (isEditTextScrollable(descEdit)) {
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            v.getParent().requestDisallowInterceptTouchEvent(false);
                        }
                    }
                }
                return false;
            }
        });
        descEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning false keeps the default handling of editor actions such as the IME
                // button.
                return false;
            }
        });
        descEdit.addTextChangedListener(new TextWatcher() { //绑定字数
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // A length from 0 to 200 updates the counter, so 57 characters show "57/200".
                // Longer text leaves the counter at its last value and shows a toast.
                if (editable.toString().length() >= 0 && editable.toString().length() <= 200) {
                    descCounter.setText(editable.toString().length() + "/200");
                    return;
                }
                if (editable.toString().length() >= 10) {
                    Toast.makeText(context, "最多只能输入200个汉字", Toast.LENGTH_SHORT).show();
                    return;
                }
            }
        });
        //已添加的图片
        imageList = (RecyclerView) findViewById(R.id.imageList);
        LinearLayoutManager imagelayoutManager = new LinearLayoutManager(context);
        imagelayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        imageList.setLayoutManager(imagelayoutManager);
        // Stops the photo strip from taking part in nested scrolling with the outer scroll view.
        imageList.setNestedScrollingEnabled(false);
        //添加图片
        addImageLayout = (RelativeLayout) findViewById(R.id.add_image_layout);
        addImageLayout.setOnClickListener(this);
        //是否提交定位地址、坐标
        LinearLayout yes = (LinearLayout) findViewById(R.id.yes);
        yes.setOnClickListener(this);
        yesIcon = (ImageView) findViewById(R.id.yes_icon);
        LinearLayout no = (LinearLayout) findViewById(R.id.no);
        no.setOnClickListener(this);
        noIcon = (ImageView) findViewById(R.id.no_icon);

        //提交
        submitButton = (TextView) findViewById(R.id.submit_button);
        submitButton.setOnClickListener(this);
        loadingLayout = (ConstraintLayout) findViewById(R.id.loadingLayout);

        //加载工人信息
        loadOperatorInfo();
    }

    //更新已选地址列表
    public final void updateAddressAdapter() {
        // The first call builds the adapter from selectedAreas; later calls only call
        // notifyDataSetChanged on it.
        if (addressAdapter == null) {
            //第一次初始化
            addressAdapter = new LightV2OperatorAddressAdapter(context, selectedAreas);
            addressRecyclerView.setAdapter(addressAdapter);
        } else {
            //更新
            addressAdapter.notifyDataSetChanged();
        }
    }

    //判断输入框能否上下滚动
    public final boolean isEditTextScrollable(EditText editText) {
        // -1 tests upward scrolling and 1 tests downward. The result is true when either direction
        // can scroll, that is, when the text is taller than the box.
        return editText.canScrollVertically(-1) || editText.canScrollVertically(1);
    }

    //加载全国省市区列表
    public void loadChinaAreas() {
        // Each request builds its own Retrofit instance. A failure is ignored, so chinaAreas stays
        // null and the next showAreaDialog fetches again.
        Retrofit getChinaArea = RetrofitFactory.createRetrofit("https://api.example", false);
        FarmApi getChinaAreaApi = getChinaArea.create(FarmApi.class);
        getChinaAreaApi.getChinaArea().enqueue(new Callback<ApiGetChinaArea>() {
            @Override
            public void onResponse(Call<ApiGetChinaArea> call, Response<ApiGetChinaArea> response) {
                if (response.body() != null && response.body().getCode() == 1) {
                    chinaAreas = new ArrayList<>();
                    chinaAreas.clear();
                    List<ApiGetChinaArea.DataBean> area1 = new ArrayList<>();
                    area1.clear();
                    for (int i = 0; i < response.body().getData().size(); i++) {
                        // Province level: index 0 is "全部区域" with no children. It is added inside
                        // the loop, so an empty response produces no entries at all.
                        if (i == 0) {
                            area1.add(new ApiGetChinaArea.DataBean("全部区域", null));
                        }
                        List<ApiGetChinaArea.DataBean.AreaBean> area2 = new ArrayList<>();
                        area2.clear();
                        for (int j = 0; j < response.body().getData().get(i).getArea().size(); j++) {
                            if (j == 0) {
                                // Each city list starts with "全<province>", which has no
                                // districts, and it is added only when the province has a city.
                                // For example, 广东省 gives ["全广东省", "广州市", ...].
                                area2.add(new ApiGetChinaArea.DataBean.AreaBean("全" + response.body().getData().get(i).getName(), null));
                            }
                            List<String> area3 = new ArrayList<>();
                            area3.clear();
                            for (int k = 0; k < response.body().getData().get(i).getArea().get(j).getArea().size(); k++) {
                                if (k == 0) {
                                    // Each district list starts with "全<city>". For example, 广州市
                                    // with 天河区 and 越秀区 becomes ["全广州市", "天河区", "越秀区"].
                                    area3.add("全" + response.body().getData().get(i).getArea().get(j).getName());
                                }
                                area3.add(response.body().getData().get(i).getArea().get(j).getArea().get(k));
                            }
                            area2.add(new ApiGetChinaArea.DataBean.AreaBean(response.body().getData().get(i).getArea().get(j).getName(), area3));
                        }
                        area1.add(new ApiGetChinaArea.DataBean(response.body().getData().get(i).getName(), area2));
                    }
                    Gson gson = new Gson();
                    // The tree is cached as JSON so that later launches skip this request.
                    // chinaAreas is then parsed back from the same JSON, which gives it the same
                    // shape as the cached path in onCreate.
                    String value = gson.toJson(area1);
                    kv.encode("lightv2_getChinaArea", value);
                    kv.commit();

                    Type type = new TypeToken<List<ApiGetChinaArea.DataBean>>() {
                    }.getType();
                    chinaAreas = gson.fromJson(value, type);
                }
            }

            @Override
            public void onFailure(Call<ApiGetChinaArea> call, Throwable t) {
            }
        });
    }

    //请求类型配置
    public void loadLightV2Config() {
        Retrofit getLightV2Config = RetrofitFactory.createRetrofit("https://api.example", false);
        FarmApi getLightV2ConfigApi = getLightV2Config.create(FarmApi.class);
        getLightV2ConfigApi.getLightV2Config().enqueue(new Callback<ApiGetLightV2Config>() {
            @Override
            public void onResponse(Call<ApiGetLightV2Config> call, Response<ApiGetLightV2Config> response) {
                // Only the category list is kept; it is copied and cached as JSON under
                // "getLightV2Config", and showCategoryDialog reads it from there. A failure is
                // silent.
                if (response.body() != null && response.body().getCode() == 1) {
                    List<ApiGetLightV2Config.DataBean.CategoryBean> configCategoryReturn = new ArrayList<>();
                    for (int i = 0; i < response.body().getData().getCategory().size(); i++) {
                        configCategoryReturn.add(response.body().getData().getCategory().get(i));
                    }
                    String configCategoryValue = gson.toJson(configCategoryReturn);
                    kv.encode("getLightV2Config", configCategoryValue);
                    kv.commit();
                }
            }

            @Override
            public void onFailure(Call<ApiGetLightV2Config> call, Throwable t) {
            }
        });
    }

    //请求工人详情
    public void loadOperatorInfo() {
        // The overlay stays visible until one of the two callbacks hides it. If the response code
        // is not 1, the form is left empty.
        loadingLayout.setVisibility(View.VISIBLE);
        Retrofit getLightV2OperatorInfo = RetrofitFactory.createRetrofit("https://api.example", false);
        FarmApi getLightV2OperatorInfoApi = getLightV2OperatorInfo.create(FarmApi.class);
        getLightV2OperatorInfoApi.getLightV2OperatorInfo(apiToken, operatorId, isMe).enqueue(new Callback<ApiGetLightV2OperatorInfo>() {
            @Override
            public void onResponse(Call<ApiGetLightV2OperatorInfo> call, Response<ApiGetLightV2OperatorInfo> response) {
                loadingLayout.setVisibility(View.GONE);

                if (response.body() != null && response.body().getCode() == 1) {
                    // The categories are comma-joined into two strings: selectedCategory for
                    // resubmission and type for display. For example, ["维修", "水电"] gives "维修,水电"
                    // and displays "维修 水电". An empty list leaves both empty.
                    String type = "";
                    for (int i = 0; i < response.body().getData().getCategory().size(); i++) {
                        selectedCategory = selectedCategory + "," + response.body().getData().getCategory().get(i);
                        type = type + "," + response.body().getData().getCategory().get(i);
                    }
                    if (selectedCategory.startsWith(",")) {
                        selectedCategory = selectedCategory.substring(1);
                        type = type.substring(1); //去除显示的类型第一个多余的逗号
                    }
                    // A single entry written with two spaces, the way showCategoryValues displays
                    // it, is turned into the comma form. For example, "维修  水电" becomes "维修,水电".
                    if (selectedCategory.contains("  ")) {
                        selectedCategory = selectedCategory.replace("  ", ",");
                    }
                    categoryText.setText(type.replace(",", " "));
                    nameEdit.setText(response.body().getData().getName());
                    // Only "男" and "女" switch the icons. Any other value keeps the current icons
                    // but is still stored in sex and sent on submit.
                    sex = response.body().getData().getSex();
                    if (sex.equals("男")) {
                        maleIcon.setImageResource(R.drawable.icon_patrol_man);
                        femaleIcon.setImageResource(R.drawable.icon_patrol_woman);
                    } else if (sex.equals("女")) {
                        maleIcon.setImageResource(R.drawable.icon_patrol_woman);
                        femaleIcon.setImageResource(R.drawable.icon_patrol_man);
                    }
                    // Areas are appended to selectedAreas, which is empty when this single load
                    // runs. The hint is hidden only when at least one area came back.
                    for (int i = 0; i < response.body().getData().getArea().size(); i++) {
                        selectedAreas.add(response.body().getData().getArea().get(i));
                    }
                    updateAddressAdapter();
                    if (selectedAreas.size() > 0) {
                        areaHintText.setVisibility(View.GONE);
                    }

                    mobileEdit.setText(response.body().getData().getMobile());
                    // The profile photos are server URLs; at submit time uploadImage passes them
                    // through without uploading again.
                    List<String> images = response.body().getData().getImage();
                    displayImages(images);
                    descEdit.setText(response.body().getData().getDesc());
                    // Puts the cursor after the loaded description and sets the counter to its
                    // length.
                    descEdit.setSelection(response.body().getData().getDesc().length());
                    descCounter.setText(response.body().getData().getDesc().length() + "/200");
                    //显示是否有定位地址、坐标
                    if (!response.body().getData().getAddress().equals("")
                            && !response.body().getData().getLat().equals("")
                            && !response.body().getData().getLng().equals("")) {
                        hasLocation = "是";
                        yesIcon.setImageResource(R.drawable.choose_yes);
                        noIcon.setImageResource(R.drawable.choose_no);
                    } else {
                        hasLocation = "否";
                        yesIcon.setImageResource(R.drawable.choose_no);
                        noIcon.setImageResource(R.drawable.choose_yes);
                    }
                }
            }

            @Override
            public void onFailure(Call<ApiGetLightV2OperatorInfo> call, Throwable t) {
                //失败
                loadingLayout.setVisibility(View.GONE);
            }
        });
    }

    //展示图片
    public void displayImages(List<String> images) {
        // imagePaths is cleared before the copy, so callers must pass a list other than imagePaths
        // itself.
        imagePaths.clear();
        for (int i = 0; i < images.size(); i++) {
            imagePaths.add(images.get(i));
        }
        //隐藏添加图片按钮
        if (imagePaths.size() >= imageLimit) {
            addImageLayout.setVisibility(View.GONE);
        } else {
            addImageLayout.setVisibility(View.VISIBLE);
        }

        // A new adapter is built on every call instead of the old one being notified.
        LightV2ImageAdapter imageAdapter = new LightV2ImageAdapter(imagePaths, context, "", true);
        imageList.setAdapter(imageAdapter);
        // Set a click listener for each image item
        imageAdapter.setOnImageClickListener(new LightV2ImageAdapter.OnImageClickListener() {
            @Override
            public void onItemClick(int position) {
                //放大图片
                Intent intent = new Intent(context, ImageEnlargeActivity.class);
                // The enlarge screen receives the whole list, the tapped position and the 17 code
                // as an extra, while the result is requested with 36. onActivityResult matches on
                // these two values.
                intent.putStringArrayListExtra("list", imagePaths);
                intent.putExtra("position", position);
                intent.putExtra("boolean", true);
                intent.putExtra("requestCode", enlargeRequestCode);
                startActivityForResult(intent, enlargeResultCode);
            }
        });
    }

    //请选择类型
    public void showCategoryDialog() {
        //请求数据: 多级联动
        selectedCategoryValue = ""; //重置被选择内容的type
        // Reads the category config from the cache on every open. Gson returns null for the empty
        // default, which triggers a reload and a hint to retry.
        String getConfig = kv.decodeString("getLightV2Config", "");
        categories = gson.fromJson(getConfig, new TypeToken<List<ApiGetLightV2Config.DataBean.CategoryBean>>() {
        }.getType());
        if (categories == null) {
            loadLightV2Config();
            Toast.makeText(context, "数据加载中，请稍后重试", Toast.LENGTH_SHORT).show();
            return;
        }

        //显示对话框
        dialog = new DialogHelper(context);
        View dialogView = dialog.showMessageDialog(R.layout.dialog_extra_backjump, R.style.transparentFrameWindowStyle, Gravity.BOTTOM, R.style.mystyle, false);

        RelativeLayout closePopup = (RelativeLayout) dialogView.findViewById(R.id.close_popuowindows);
        View dialogTitle = dialogView.findViewById(R.id.dialogTitle);
        dialogTitle.setVisibility(View.GONE);
        View dialogTip = dialogView.findViewById(R.id.dialogTip);
        dialogTip.setVisibility(View.GONE);

        RecyclerView project_category_recyclerView = (RecyclerView) dialogView.findViewById(R.id.extra_list_nofooter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        project_category_recyclerView.setLayoutManager(layoutManager);

        subCategoryList = (RecyclerView) dialogView.findViewById(R.id.extra_list_footer);
        LinearLayoutManager layoutManager2 = new LinearLayoutManager(context);
        layoutManager2.setOrientation(LinearLayoutManager.VERTICAL);
        subCategoryList.setLayoutManager(layoutManager2);

        //区分选中的是哪个index
        int categoryIndex = 0;
        // When selectedCategory holds "name,value", the dialog opens on that category with that
        // value highlighted and its values column already filled. A part that matches nothing
        // falls back to index 0. Without a comma, category 0 is highlighted and the second column
        // stays empty until a tap.
        if (selectedCategory.contains(",")) {
            String[] splits = selectedCategory.split(",");
            for (int j = 0; j < categories.size(); j++) {
                if (categories.get(j).getName().equals(splits[0])) {
                    categoryIndex = j;
                }
            }
            int selectIndex = 0;
            for (int k = 0; k < categories.get(categoryIndex).getValue().size(); k++) {
                if (categories.get(categoryIndex).getValue().get(k).equals(splits[1])) {
                    selectIndex = k;
                }
            }
            selectedCategoryValue = categories.get(categoryIndex).getValue().get(selectIndex);
            showCategoryValues(categoryIndex);
        }

        List<String> category_dialog_list = new ArrayList<>();
        for (int i = 0; i < categories.size(); i++) {
            category_dialog_list.add(categories.get(i).getName());
        }
        String selectedText = "";
        // The highlighted name is the one at categoryIndex, which is 0 when nothing matched.
        selectedText = categories.get(categoryIndex).getName();
        categoryAdapter = new LightV2DiaLogTextAdapter(context, category_dialog_list, selectedText, false);
        categoryAdapter.setItemHeight(44); //单个布局高度
        categoryAdapter.setTextSizes(12, 12); //联动样式
        categoryAdapter.setColors("#FF195EE1", "#FF333333"); //联动时调色板
        categoryAdapter.setBoldSelected(false); //是否高亮
        project_category_recyclerView.setAdapter(categoryAdapter);
        categoryAdapter.setOnItemClickListener(new LightV2DiaLogTextAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Refreshes the first column, then fills the second column for the tapped
                // category. Nothing is stored until a value is picked.
                categoryAdapter.notifyDataSetChanged();
                //显示S2列表
                showCategoryValues(position);
            }
        });

        //关闭弹窗
        closePopup.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                //关闭弹窗
                dialog.dismissDialog();
            }
        });
    }

    //显示请选择类型二级内容
    public void showCategoryValues(int positon) {
        // positon indexes categories. A picked value is stored as "name,value" in selectedCategory
        // and shown as "name  value" with two spaces, which loadOperatorInfo converts back to the
        // comma form.
        List<String> value = categories.get(positon).getValue();
        LightV2DiaLogTextAdapter value_adapter = new LightV2DiaLogTextAdapter(context, value, selectedCategoryValue, false);
        value_adapter.setItemHeight(44); //单个布局高度
        value_adapter.setTextSizes(12, 12); //联动样式
        value_adapter.setColors("#FF195EE1", "#FF333333"); //联动时调色板
        value_adapter.setBoldSelected(false); //是否高亮
        subCategoryList.setAdapter(value_adapter);
        value_adapter.setOnItemClickListener(new LightV2DiaLogTextAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int value_position) {
                selectedCategory = categories.get(positon).getName() + "," + value.get(value_position);
                categoryText.setText(categories.get(positon).getName() + "  " + value.get(value_position));
                dialog.dismissDialog();
            }
        });
    }

    //选择地区列表
    public void showAreaDialog() {
        // The dialog opens only once the tree exists. Otherwise it starts a fetch and asks the
        // user to try again.
        if (chinaAreas == null) {
            loadChinaAreas();
            Toast.makeText(context, "数据加载中，请稍后重试", Toast.LENGTH_SHORT).show();
            return;
        }
        DialogHelper aread_dialog = new DialogHelper(context);
        View view = aread_dialog.showMessageDialog(R.layout.dialog_add_address2, R.style.transparentFrameWindowStyle, Gravity.BOTTOM, R.style.mystyle, false);
        View closePopup = view.findViewById(R.id.close_area_popup);
        closePopup.setOnClickListener(new View.OnClickListener() { //点x关闭弹窗
            public void onClick(View arg0) {
                //关闭弹窗
                if (selectedAreas.size() == 0) {
                    areaHintText.setVisibility(View.VISIBLE);
                } else {
                    areaHintText.setVisibility(View.GONE);
                }
                aread_dialog.dismissDialog();
            }
        });
        scrollView = (ScrollView) view.findViewById(R.id.addressScrollView);
        //请选择服务区域：最多10个，等提示文字
        TextView hintText = (TextView) view.findViewById(R.id.areaHintText);
        // Builds the hint text from the current cap, giving "(1-10)" with maxServiceAreas at 10.
        hintText.setText("请选择服务地区(1-" + maxServiceAreas + ")");

        TextView doneText = (TextView) view.findViewById(R.id.areaDoneText); //完成
        doneText.setOnClickListener(new View.OnClickListener() { //点完成关闭弹窗
            public void onClick(View arg0) {
                //关闭弹窗
                if (selectedAreas.size() == 0) {
                    areaHintText.setVisibility(View.VISIBLE);
                } else {
                    areaHintText.setVisibility(View.GONE);
                }
                // Done also refreshes the area strip on the form before closing.
                updateAddressAdapter();
                aread_dialog.dismissDialog();
            }
        });
        selectedAreaList = (RecyclerView) view.findViewById(R.id.selectedAreaList); //所选地区
        RecyclerviewLayoutManager ahead = new RecyclerviewLayoutManager();
        ahead.setAutoMeasureEnabled(true);
        selectedAreaList.setLayoutManager(ahead); //引用自定义类

        // Shows the areas already chosen. scrollView was assigned above, and this call needs it.
        refreshSelectedAreas();

        firstLevelList = (RecyclerView) view.findViewById(R.id.address1);
        LinearLayoutManager addressLayoutManager1 = new LinearLayoutManager(context);
        addressLayoutManager1.setOrientation(LinearLayoutManager.VERTICAL);
        firstLevelList.setLayoutManager(addressLayoutManager1);

        secondLevelList = (RecyclerView) view.findViewById(R.id.address2);
        LinearLayoutManager addressLayoutManager2 = new LinearLayoutManager(context);
        addressLayoutManager2.setOrientation(LinearLayoutManager.VERTICAL);
        secondLevelList.setLayoutManager(addressLayoutManager2);

        thirdLevelList = (RecyclerView) view.findViewById(R.id.address3);
        // The district column stays hidden until a specific city is picked.
        thirdLevelList.setVisibility(View.INVISIBLE);
        LinearLayoutManager addressLayoutManager3 = new LinearLayoutManager(context);
        addressLayoutManager3.setOrientation(LinearLayoutManager.VERTICAL);
        thirdLevelList.setLayoutManager(addressLayoutManager3);

        List<String> addressList = new ArrayList<>(); //省去全国
        // Starts at 1 to leave out "全部区域", so list position p maps to chinaAreas index p+1.
        for (int i = 1; i < chinaAreas.size(); i++) {
            addressList.add(chinaAreas.get(i).getName());
        }
        Address3Adapter addrressAdapter1 = new Address3Adapter(context, addressList);
        firstLevelList.setAdapter(addrressAdapter1);
        addrressAdapter1.setListener(new Address3Adapter.ItemSelectListener() {
            @Override
            public void onItemSelected(int position) {
                // Tapping the first province shown (position 0) sets provinceIndex to 1.
                provinceIndex = position + 1;
                showCityList();
            }
        });
    } //showAreaDialog

    public void startLocation() {
        // The AMap privacy calls come before the client is created, as that SDK requires. Creating
        // the client can throw a checked exception; in that case it is only logged and the
        // location fields stay empty.
        AMapLocationClient.updatePrivacyShow(context, true, true);
        AMapLocationClient.updatePrivacyAgree(context, true);
        try {
            locationClient = new AMapLocationClient(context);
            AMapLocationClientOption locationOption = new AMapLocationClientOption();
            //设置定位回调监听
            locationClient.setLocationListener(new AMapLocationListener() {
                @Override
                public void onLocationChanged(AMapLocation amapLocation) {
                    //获得用户纬度
                    double latitudeg = amapLocation.getLatitude();
                    // Stores the fix as strings and then stops the client, so only one update is
                    // taken.
                    latitude = String.valueOf(latitudeg);
                    //获得用户经度
                    double longitudeg = amapLocation.getLongitude();
                    longitude = String.valueOf(longitudeg);
                    address = amapLocation.getAddress();
                    //停止定位
                    locationClient.stopLocation();
                }
            });
            //设置定位参数
            locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            // Requests one high-accuracy fix instead of continuous updates.
            locationOption.setOnceLocation(true);
            locationClient.setLocationOption(locationOption);
            // 启动定位
            locationClient.startLocation();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the AMap client and drops the reference before the activity goes away.
        if (locationClient != null) {
            locationClient.onDestroy();
            locationClient = null;
        }
        super.onDestroy();
    }

    //显示提交成功的弹窗
    public void showSubmitSuccessDialog() {
        // Reached only after a successful update. The submit button is not re-enabled here because
        // confirming finishes the activity.
        loadingLayout.setVisibility(View.GONE);
        DialogHelper dialog = new DialogHelper(context);
        View dialogView = dialog.showMessageDialog(R.layout.dialog_submit_checked, R.style.transparentFrameWindowStyle, Gravity.CENTER, R.style.mystyle, false);
        TextView submitCheckedMesg = (TextView) dialogView.findViewById(R.id.dialogMessage);
        submitCheckedMesg.setText("提交成功，正在审核中");

        TextView hintMessage = (TextView) dialogView.findViewById(R.id.dialogHint);
        hintMessage.setVisibility(View.GONE);

        //知道了按钮
        TextView buttonKnow = (TextView) dialogView.findViewById(R.id.button1);
        buttonKnow.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismissDialog();
                finish();
            }
        });
    }

    //显示二级地址
    public void showCityList() {
        // Hides the district column so the districts of the previously picked city are not left
        // showing for the new province.
        thirdLevelList.setVisibility(View.INVISIBLE);
        List<String> addressList = new ArrayList<>();
        addressList.clear();
        for (int i = 0; i < chinaAreas.get(provinceIndex).getArea().size(); i++) {
            addressList.add(chinaAreas.get(provinceIndex).getArea().get(i).getName());
        }
        Address3Adapter addressAdapter2 = new Address3Adapter(context, addressList);
        secondLevelList.setAdapter(addressAdapter2);
        addressAdapter2.setListener(new Address3Adapter.ItemSelectListener() {
            @Override
            public void onItemSelected(int position) {
                // cityIndex keeps the raw position because the city list has the "全<province>"
                // entry at 0.
                cityIndex = position;
                if (position == 0) { //点选了“全省”
                    // Position 0 adds the province name alone, for example "广东省". It is skipped if
                    // already chosen, and a toast appears if the list is full.
                    int isGood = 1; //默认可以，可以：1，不可以0
                    for (int i = 0; i < selectedAreas.size(); i++) { //已存在则跳过
                        if (selectedAreas.get(i).equals(chinaAreas.get(provinceIndex).getName())) {
                            isGood = 0;
                        }
                    }
                    if (isGood != 0) {
                        if (selectedAreas.size() < maxServiceAreas) {
                            selectedAreas.add(chinaAreas.get(provinceIndex).getName());
                        } else {
                            Toast.makeText(context, "服务地区最多选择" + maxServiceAreas + "个", Toast.LENGTH_SHORT).show();
                        }
                    }
                    //显示所选的地区
                    refreshSelectedAreas();
                } else { //是具体市级：显示下级区县
                    // Any other position opens that city's districts, using the cityIndex set just
                    // above.
                    showDistrictList();
                }
            }
        });
    }

    //显示三级地址
    public void showDistrictList() {
        // Reads provinceIndex and cityIndex, so it depends on showCityList having set both first.
        thirdLevelList.setVisibility(View.VISIBLE);
        List<String> addressList = new ArrayList<>();
        addressList.clear();
        for (int i = 0; i < chinaAreas.get(provinceIndex).getArea().get(cityIndex).getArea().size(); i++) {
            addressList.add(chinaAreas.get(provinceIndex).getArea().get(cityIndex).getArea().get(i));
        }
        Address3Adapter addressAdapter3 = new Address3Adapter(context, addressList);
        thirdLevelList.setAdapter(addressAdapter3);
        addressAdapter3.setListener(new Address3Adapter.ItemSelectListener() {
            @Override
            public void onItemSelected(int position) {
                // Position 0 adds "province,city", for example "广东省,广州市". A duplicate is skipped,
                // and a full list shows a toast.
                if (position == 0) { //点选了“全城”
                    String areaText = chinaAreas.get(provinceIndex).getName() + "," + chinaAreas.get(provinceIndex).getArea().get(cityIndex).getName(); //北京市,北京市
                    int alreadyExists = 1; //不存在：1，已存在：0
                    for (int i = 0; i < selectedAreas.size(); i++) { //判断是否已存在
                        if (selectedAreas.get(i).equals(areaText)) {
                            alreadyExists = 0;
                        }
                    }
                    if (alreadyExists != 0) {
                        if (selectedAreas.size() < maxServiceAreas) {
                            selectedAreas.add(areaText);
                        } else {
                            Toast.makeText(context, "服务地区最多选择" + maxServiceAreas + "个", Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    // Other positions add "province,city,district", for example "广东省,广州市,天河区".
                    // Here the cap is checked before the duplicate test, so at 10 entries the
                    // toast appears even for an area already chosen.
                    if (selectedAreas.size() < maxServiceAreas) {
                        String district = chinaAreas.get(provinceIndex).getName() + "," + //“上海市”
                                chinaAreas.get(provinceIndex).getArea().get(cityIndex).getName() + "," + //“上海市”
                                chinaAreas.get(provinceIndex).getArea().get(cityIndex).getArea().get(position); //蒲东新区
                        int alreadyExists = 1; //不存在：1，已存在：0
                        for (int i = 0; i < selectedAreas.size(); i++) { //判断是否已存在
                            if (selectedAreas.get(i).equals(district)) {
                                alreadyExists = 0;
                            }
                        }
                        if (alreadyExists == 1) {
                            //不存在则添加
                            selectedAreas.add(district);
                        }
                    } else {
                        Toast.makeText(context, "服务地区最多选择" + maxServiceAreas + "个", Toast.LENGTH_SHORT).show();
                    }
                }
                // Every tap in the district column rebuilds the chosen-area list in the dialog.
                refreshSelectedAreas();
            }
        });
    }

    //刷新已选的服务地区列表
    public void refreshSelectedAreas() {
        //aread_dialog所选的地区列表 R.id.selectedAreaList
        LightOperatorAddDuoXuanAdapter selectedAreaListAdapter = new LightOperatorAddDuoXuanAdapter(context, selectedAreas, true);
        // A new adapter is built from selectedAreas on every call. Tapping a chip removes that
        // entry from selectedAreas by position. It needs selectedAreaList and scrollView from
        // showAreaDialog.
        selectedAreaList.setAdapter(selectedAreaListAdapter);
        selectedAreaListAdapter.setListener(new LightOperatorAddDuoXuanAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) { //点击移除
                selectedAreas.remove(position);
                selectedAreaListAdapter.notifyDataSetChanged();
            }
        });
        //显示列表底部数据
        scrollView.fullScroll(ScrollView.FOCUS_DOWN);
    }

    //上传图片
    public void uploadImage(File file) {
        //判断是否本地文件
        if (file.isFile()) {
            // Only paths that exist as files on disk are uploaded. Server URLs from the loaded
            // profile take the else branch and are reused as strings.
            File newFile = ImageLoaderUtil.compressImageFile(context, file, 1000); //图片压缩
            MultipartBody.Part apiTokenPart = MultipartBody.Part.createFormData("api_token", apiToken);
            RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), newFile);
            // The compressed file is the content sent, but the part keeps the original file's
            // name. The token goes in a separate "api_token" form part.
            MultipartBody.Part body = MultipartBody.Part.createFormData("image", file.getName(), requestBody);
            //上传
            Retrofit setImage = RetrofitFactory.createRetrofit("https://api.example", false);
            FarmApi setImageApi = setImage.create(FarmApi.class);
            setImageApi.uploadImage(apiTokenPart, body).enqueue(new Callback<ApiSetImage>() {
                @Override
                public void onResponse(Call<ApiSetImage> call, Response<ApiSetImage> response) {
                    // The round is complete when imageUploadCount equals imagePaths.size(). The
                    // leading comma is then dropped and submitOperator runs; for example, two
                    // photos give ",a,b", which becomes "a,b".
                    if (response.body() != null && response.body().getCode().equals("1")) {
                        //单张图上传成功，继续上传其他
                        imageUploadCount++;
                        //保存上传成功的图片地址
                        uploadedImageUrls = uploadedImageUrls + "," + response.body().getData().getImage();
                        //检查整个图片是否全部上传完成
                        if (imageUploadCount == imagePaths.size()) {
                            //图片全部上传完成
                            if (uploadedImageUrls.startsWith(",")) {
                                uploadedImageUrls = uploadedImageUrls.substring(1);
                            }
                            //提交
                            submitOperator();
                        }
                    } else {
                        // A failed upload hides the overlay and re-enables the button. That image
                        // never adds to the count, so the total is not reached and submitOperator
                        // is not called in this round.
                        loadingLayout.setVisibility(View.GONE);
                        submitButton.setClickable(true);
                    }
                }

                @Override
                public void onFailure(Call<ApiSetImage> call, Throwable t) {
                    loadingLayout.setVisibility(View.GONE);
                    submitButton.setClickable(true);
                }
            });
        } else {
            //是已经上传的图片
            imageUploadCount++;
            //保存上传成功的图片地址
            uploadedImageUrls = uploadedImageUrls + "," + file.toString(); //本地为原网络地址
            //检查整个图片是否全部上传完成
            if (imageUploadCount == imagePaths.size()) {
                //图片全部上传完成
                if (uploadedImageUrls.startsWith(",")) {
                    uploadedImageUrls = uploadedImageUrls.substring(1);
                }
                //编辑工人
                submitOperator();
            }
        }

    }

    //提交工人信息
    public void submitOperator() {
        // Name, mobile and description are trimmed here. Category, sex, joined areas and image
        // URLs come from fields prepared earlier.
        String name = nameEdit.getText().toString().trim();
        String mobile = mobileEdit.getText().toString().trim();
        String images = uploadedImageUrls;
        String desc = descEdit.getText().toString().trim();
        // "否" sends empty location fields; the fields themselves are kept.
        String sendAddress = address;
        String sendLongitude = longitude;
        String sendLatitude = latitude;
        // With "否" the three location values are sent empty, while address, latitude and longitude
        // keep their values for a later choice of "是".
        if (hasLocation.equals("否")) {
            sendAddress = "";
            sendLongitude = "";
            sendLatitude = "";
        }
        Retrofit setLightV2Operator = RetrofitFactory.createRetrofit("https://api.example", false);
        FarmApi setLightV2OperatorApi = setLightV2Operator.create(FarmApi.class);
        // Only the response code is read. Code 1 shows the success dialog; anything else or a
        // failure hides the overlay and re-enables the button.
        setLightV2OperatorApi.updateLightV2Operator(apiToken, operatorId, selectedCategory, name, sex, mobile, selectedAreaText, images, sendLongitude, sendLatitude, sendAddress, desc).enqueue(new Callback<ApiGetOnlineCount>() {
            @Override
            public void onResponse(Call<ApiGetOnlineCount> call, Response<ApiGetOnlineCount> response) {
                if (response.body() != null && response.body().getCode() == 1) {
                    showSubmitSuccessDialog();
                } else {
                    loadingLayout.setVisibility(View.GONE);
                    submitButton.setClickable(true);
                }
            }

            @Override
            public void onFailure(Call<ApiGetOnlineCount> call, Throwable t) {
                loadingLayout.setVisibility(View.GONE);
                submitButton.setClickable(true);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On Android 10 and later (SDK above P) the picker's getAndroidQToPath value is used;
        // below that, getPath is used.
        if (resultCode == RESULT_OK && requestCode == PictureConfig.CHOOSE_REQUEST) {
            List<LocalMedia> mediaLists = PictureSelector.obtainMultipleResult(data);
            if (mediaLists.size() > 0) {
                //提取图片地址
                ArrayList<String> pathList = new ArrayList<String>();
                pathList.clear();
                for (int i = 0; i < mediaLists.size(); i++) {
                    if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.P) {
                        pathList.add(mediaLists.get(i).getAndroidQToPath());
                    } else {
                        pathList.add(mediaLists.get(i).getPath());
                    }
                }
                //若已有图片，则追加在新选图片之后
                if (imagePaths.size() > 0) {
                    for (int i = 0; i < imagePaths.size(); i++) {
                        pathList.add(imagePaths.get(i));
                    }
                }
                displayImages(pathList);
            }
        } else if (resultCode == enlargeResultCode && requestCode == enlargeResultCode) { //放大图片删除状态移除后返回图片
            ArrayList<String> deleteList = data.getStringArrayListExtra("pathList_delete_image");
            //保存图片
            if (deleteList.size() > 0) {
                displayImages(deleteList);
            }
        } else if (resultCode == enlargeRequestCode && requestCode == enlargeResultCode) { //放大图片删除状态保持不变后返回图片
            // Result code 17 returns the unchanged list under "list", which replaces imagePaths.
            ArrayList<String> deleteList = data.getStringArrayListExtra("pathList_delete_image");
            ArrayList<String> pathList = data.getStringArrayListExtra("list");
            displayImages(pathList);
        } else if (resultCode == 99) {
            String addressText = data.getStringExtra("fileName");
            //判断来自哪个请求
            if (requestCode == 11) {
                List<String> selectedAddresses = new ArrayList<>();
                selectedAddresses.clear();
                selectedAddresses.add(addressText);
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.select_type:
                //请求数据: 多级联动
                showCategoryDialog();
                break;
            case R.id.male:
                sex = "男";
                maleIcon.setImageResource(R.drawable.icon_patrol_man);
                femaleIcon.setImageResource(R.drawable.icon_patrol_woman);
                break;
            case R.id.female:
                sex = "女";
                maleIcon.setImageResource(R.drawable.icon_patrol_woman);
                femaleIcon.setImageResource(R.drawable.icon_patrol_man);
                break;
            case R.id.select_area:
                //选择服务区域
                showAreaDialog();
                break;
            case R.id.add_image_layout: //添加图片
                //设置可添加图片的数量
                imageLimit = imageLimit - imagePaths.size();
                imageHelper.openGalleryMulti(imageLimit);
                break;
            case R.id.yes:
                // Only the flag and the icons change here; submitOperator blanks the location
                // values when the flag is "否".
                hasLocation = "是";
                yesIcon.setImageResource(R.drawable.choose_yes);
                noIcon.setImageResource(R.drawable.choose_no);
                break;
            case R.id.no:
                hasLocation = "否";
                yesIcon.setImageResource(R.drawable.choose_no);
                noIcon.setImageResource(R.drawable.choose_yes);
                break;
            case R.id.submit_button:
                //检查填写
                if (categoryText.getText().toString().trim().equals("")) {
                    Toast.makeText(context, "请认真选择类型，信息将精准通知", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (nameEdit.getText().toString().equals("")) {
                    Toast.makeText(context, "请填写真实姓名(保密)", Toast.LENGTH_SHORT).show();
                    return;
                }
                // An empty area list stops the submit, so the joined text below always has at
                // least one entry.
                if (selectedAreas == null || selectedAreas.size() == 0) {
                    Toast.makeText(context, "请选择服务区域，建议范围设大点", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (mobileEdit.getText().toString().equals("")) {
                    Toast.makeText(context, "请填写联系方式", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (descEdit.getText().toString().equals("")) {
                    Toast.makeText(context, "请填写要求描述", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (imagePaths == null || imagePaths.size() == 0) {
                    Toast.makeText(context, "请选择个人照片", Toast.LENGTH_SHORT).show();
                    return;
                }
                //检查完成，处理地址开始
                //组合地址
                selectedAreaText = "";
                for (int i = 0; i < selectedAreas.size(); i++) {
                    selectedAreaText = selectedAreaText + "|" + selectedAreas.get(i);
                }
                if (selectedAreaText.startsWith("|")) {
                    selectedAreaText = selectedAreaText.substring(1);
                }
                //上传图片后提交
                loadingLayout.setVisibility(View.VISIBLE);
                // The button is disabled and both counters are reset before the uploads start,
                // because every upload callback adds to imageUploadCount and uploadedImageUrls.
                submitButton.setClickable(false);
                imageUploadCount = 0;
                uploadedImageUrls = "";
                // Starts one upload per photo. They run in parallel, and whichever callback brings
                // the count to the total calls submitOperator.
                for (int i = 0; i < imagePaths.size(); i++) {
                    uploadImage(new File(imagePaths.get(i)));
                }
                break;
            default:
                break;
        }
    }
}
