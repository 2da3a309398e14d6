/*
 * Lets a user compose a post with a category, a title, a description, photos and a location, then
 * publish it as a normal or paid post. onCreate wires up the views, starts a one-shot AMap
 * location fix, and loads the area list either from the MMKV cache or from the network. Photos are
 * appended to imagePaths by onActivityResult (picker gallery or camera, and the edited list from
 * the enlarge screen) and by onRestart (this app's own camera screen, via DataHolder). Publishing
 * runs onClick, then judge, then setRelease, then uploadImage once per photo, then setLightCommon
 * once the last upload succeeds. uploadedCount, uploadedImageIds and uploading are shared across
 * these asynchronous callbacks, and while uploading is true the back key and the return button do
 * not close the screen.
 */
package cn.welbero.liangdibao.Light;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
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

import cn.welbero.liangdibao.ImageEnlargeActivity;
import cn.welbero.liangdibao.Light.adapter.LightImageHttpAdapter;
import cn.welbero.liangdibao.MyTakePhotoActivity;
import cn.welbero.liangdibao.R;
import cn.welbero.liangdibao.adapter.TextViewAdapter;
import cn.welbero.liangdibao.util.ApiGetChinaArea;
import cn.welbero.liangdibao.util.ApiSetImage;
import cn.welbero.liangdibao.util.ApiSetLightCommon;
import cn.welbero.liangdibao.util.ContactTool.DataHolder;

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
import app.helper.PhotoPickerHelper;
import app.helper.RetrofitFactory;
import app.helper.SlsLogger;
import app.input.InputHelper;
import app.input.PhotoUtils;
import app.ui.DialogHelper;
import app.ui.StatusBarHelper;

import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.runtime.PermissionRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class LightCommoninfoAddActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Both fields point at this activity; the helpers and anonymous listeners below take whichever
     * type they need.
     */
    public Activity activity = this;
    public Context context = this;
    public String apiToken;
    /**
     * Opened in onCreate; recordEvent and every cache read depend on it, so nothing may use it
     * before onCreate runs.
     */
    public MMKV mmkv;

    /**
     * Starts with the layout's placeholder text, which judge treats as "no category chosen"; its
     * trimmed text is sent as the category in setLightCommon.
     */
    public TextView categoryView;
    public EditText titleEdit;  //标题
    public EditText descEdit;  //内容

    public LinearLayout photoPickLayout;  //选择图片
    /**
     * Stays null until the first photo is added, so every reader checks for null first;
     * uploadImage compares uploadedCount against its size to know when the batch is complete.
     */
    public ArrayList<String> imagePaths; //图片路径
    /**
     * Each successful upload appends "," plus the returned id. With ids 7 then 9 the value becomes
     * ",7,9", and the leading comma is cut once the last upload arrives.
     */
    public String uploadedImageIds = "";//已上传的图片 ","分割的字符串
    public RelativeLayout imageContainer;
    public RecyclerView imageRecyclerView;

    /**
     * Both publish buttons are made unclickable on tap to block double submits; judge, setRelease
     * and uploadImage's error branch make them clickable again.
     */
    public TextView normalPublishView; //普通发布
    public TextView  paidPublishView;// 付费发布

    public ConstraintLayout loadingLayout;

    /**
     * Set by the tapped publish button before judge runs; setRelease reads it for the dialog label
     * and setLightCommon reads it to choose where to go after success.
     */
    public boolean paid = false ;  //是否付费发布

    public SlsLogger statistics ;    //上传日志

    /**
     * Reset to 0 when a publish starts and after a successful post; it only grows on successful
     * uploads.
     */
    public int uploadedCount = 0;//已上传的图片个数
    /**
     * True from the dialog's confirm tap until an upload or the post fails or the post succeeds;
     * onKeyDown and the return button refuse to close the screen while it is true.
     */
    public boolean  uploading  = false;//图片是否正在多图上传

    /**
     * Used both as the request code for the enlarge screen and as the result code onActivityResult
     * expects back from it.
     */
    public int requestCode = 10;//查看大图的请求码
    /**
     * Kept as strings; they are filled by the location callback or by the map picker result with
     * code 33. judge blocks publishing while either coordinate is null or empty.
     */
    public String longitude ;//经度
    public String latitude;//纬度
    public String address ;  //地址

    /**
     * Stays null if construction throws in startLocation, which is why onDestroy checks it.
     */
    public AMapLocationClient locationClient; //地图定位

    /**
     * Filled either by parsing the cached JSON in onCreate or by loadChinaArea's response.
     */
    public List<ApiGetChinaArea.DataBean> chinaAreas;   //获取地址列表

    public LinearLayout locationLayout;

    /**
     * A comma-separated list read from MMKV; each tap on the category row splits it into the
     * picker's entries.
     */
    public String categories;
    public TextView addressView;

    //相机权限
    public static final String[] cameraPermissions = {
            Manifest.permission.CAMERA
    };

    /**
     * Opens the gallery with a per-call limit on how many images may be picked; see
     * showPhotoChoiceDialog.
     */
    public PhotoPickerHelper mediaHelper;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // 设置输入法模式为SOFT_INPUT_ADJUST_PAN，以便在软键盘弹出时平移布局
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // The soft input mode is applied to the window before the base onCreate and
        // setContentView, so it is in place for the first layout.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_light_commoninfo_add);
        // 初始化图片选择工具类，传入当前Activity实例
        mediaHelper = new PhotoPickerHelper(activity);
        // 设置状态栏为白色背景
        new StatusBarHelper(activity).setWhiteStatusBar();

        // Every key this screen reads or writes (token, categories, area cache, user and channel
        // ids) lives in this one "measurement" store.
        mmkv = MMKV.mmkvWithID("measurement");
        // 从MMKV中获取存储的API令牌和类别信息
        apiToken = mmkv.decodeString("api_token","");
        // If this is empty, splitting it in onClick yields a single empty entry, so the picker
        // shows one blank row; judge then rejects the trimmed empty category.
        categories = mmkv.decodeString("config_light_common_categories","");
        // 初始化输入辅助工具类
        InputHelper inputHelper = new InputHelper(context,activity);
        // 从MMKV中获取存储的中国地区信息
        String getChinaAreaStr = mmkv.decodeString("getChinaArea","");
        // 初始化返回按钮，并设置点击监听器
        ConstraintLayout closeBtn = (ConstraintLayout) findViewById(R.id.light_commoninfo_add_return_btn);
        closeBtn.setOnClickListener(this);

        // 初始化标题限制文本框，并添加空格过滤器
        TextView titleLimitNum = (TextView) findViewById(R.id.light_commoninfo_add_title_limitNum);
        titleEdit = (EditText) findViewById(R.id.light_commoninfo_add_title);
        inputHelper.addSpaceFilter(titleEdit);
        // 设置点击完成按钮隐藏软键盘
        inputHelper.setHideKeyboardOnDone(titleEdit);
        // 绑定标题长度限制，最大限制为10个字符
        inputHelper.bindLengthLimit(titleEdit, titleLimitNum,10);


        // 初始化地址显示文本框和定位布局，并设置点击监听器
        addressView = (TextView) findViewById(R.id.light_commoninfo_add_address);
        locationLayout = (LinearLayout) findViewById(R.id.light_commoninfo_add_location_layout);
        // The same view is looked up again below as location, and setting its listener there
        // replaces this one with the same handler.
        locationLayout.setOnClickListener(this);

        // 初始化内容描述限制文本框和输入框
        TextView contentLimitNum = (TextView) findViewById(R.id.light_commoninfo_add_content_limitNum);
        descEdit = (EditText) findViewById(R.id.light_commoninfo_add_content);
        // 绑定内容长度限制，最大限制为1000个字符
        inputHelper.bindLengthLimit(descEdit, contentLimitNum,1000);

        // 初始化图片选择布局，并设置点击监听器
        photoPickLayout = (LinearLayout) findViewById(R.id.light_commoninfo_add_pick_photo);
        photoPickLayout.setOnClickListener(this);
        imageContainer = (RelativeLayout) findViewById(R.id.normal_add_photo_container);
        imageRecyclerView = (RecyclerView) findViewById(R.id.light_commoninfo_add_photo_image_recy);
        // 初始化图片展示RecyclerView，并设置水平布局
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(context);
        mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        imageRecyclerView.setLayoutManager(mLayoutManager);
        // 初始化普通发布和付费发布按钮，并设置点击监听器
        normalPublishView = (TextView) findViewById(R.id.light_commoninfo_add_normal_publish);
        normalPublishView.setOnClickListener(this);
        paidPublishView = (TextView) findViewById(R.id.light_commoninfo_publish_pay);
        paidPublishView.setOnClickListener(this);

        LinearLayout category = (LinearLayout) findViewById(R.id.light_commoninfo_add_category);
        category.setOnClickListener(this);
        LinearLayout location = (LinearLayout) findViewById(R.id.light_commoninfo_add_location_layout);
        location.setOnClickListener(this);
        // Its initial text comes from the layout; judge compares it against "请选择类别" to decide
        // whether a category was chosen.
        categoryView = (TextView) findViewById(R.id.light_commoninfo_add_category_txt); //类别

        loadingLayout = (ConstraintLayout) findViewById(R.id.light_commoninfo_layout_loading);//上传的loading
        // The location fix runs asynchronously, so the coordinates may still be null when the user
        // first taps publish.
        startLocation();
        // An empty cached string means the list was never stored, so it is fetched. Otherwise the
        // JSON is parsed with a TypeToken, because the generic element type is erased at runtime.
        if (getChinaAreaStr.equals("")){
            loadChinaArea();
        }else {
            Gson gson = new Gson();
            chinaAreas = gson.fromJson(getChinaAreaStr, new TypeToken<List<ApiGetChinaArea.DataBean>>() {}.getType());
        }
        //上传用户行为记录
        recordEvent("COMMON_ADD");
        //跳转页面上传
        ActivityReporter.reportActivity(activity);
    }

    /**
     * Fetches the area list asynchronously. Only a body with code 1 is used: it is copied into a
     * fresh list and cached as JSON under "getChinaArea", so later launches parse the cache
     * instead. A failure or any other code leaves chinaAreas as it was.
     */
    public void loadChinaArea(){
        Retrofit retrofit = RetrofitFactory.createRetrofit("https://api.example", false);
        FarmApi farmapi = retrofit.create(FarmApi.class);
        Call<ApiGetChinaArea> call = farmapi.getChinaArea();

        //通过okhttp请求封装对象,从服务器获取相应
        call.enqueue(new Callback<ApiGetChinaArea>() {
            @Override
            public void onResponse(Call<ApiGetChinaArea> call, Response<ApiGetChinaArea> response) {
                // A null body (for example an HTTP error status) and any code other than 1 are
                // both ignored.
                if (response.body() != null && response.body().getCode() == 1){
                    chinaAreas = new ArrayList<>();
                    for (int i = 0; i < response.body().getData().size(); i++) {
                        chinaAreas.add(response.body().getData().get(i));
                    }
                    Gson gson = new Gson();
                    String strJson = gson.toJson(chinaAreas);
                    mmkv.encode("getChinaArea",strJson);
                }

            }

            @Override
            public void onFailure(Call<ApiGetChinaArea> call, Throwable t) {

            }
        });
    }


    //类别展示弹窗
    public void showCategoryPicker(List<String> dataList, TextView categoryView){
        // Shows a bottom dialog listing dataList. Tapping a row writes that string into
        // categoryView, darkens its text and closes the dialog; cancel only closes it.
        DialogHelper dialogHelper = new DialogHelper(context);
        View toastView = dialogHelper.showMessageDialog(R.layout.dialog_normal_pick, R.style.DialogTheme, Gravity.BOTTOM, R.string.dialog_no_text, false);
        LinearLayout layout = (LinearLayout) toastView.findViewById(R.id.normal_pick_dialog_layout);
        ViewGroup.LayoutParams para = layout.getLayoutParams();
        // Height is set to wrap content so the dialog shrinks to fit short category lists.
        para.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        layout.setLayoutParams(para);

        //弹窗标题
        TextView title = (TextView) toastView.findViewById(R.id.normal_pick_dialog_title);
        title.setVisibility(View.VISIBLE);
        title.setText("请选择类别");

        RecyclerView mRecyclerView = (RecyclerView) toastView.findViewById(R.id.normal_pick_dialog_rec);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(context);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mLayoutManager);
        TextViewAdapter adapter = new TextViewAdapter(context,dataList);
        mRecyclerView.setAdapter(adapter);
        adapter.setListener(new TextViewAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // position indexes the same dataList that was handed to the adapter, so the chosen
                // text matches the tapped row.
                categoryView.setText(dataList.get(position));
                categoryView.setTextColor(Color.parseColor("#ff333333"));  //选择了 变成333
                dialogHelper.dismissDialog();
            }
        });


        RelativeLayout cancleBtn = (RelativeLayout) toastView.findViewById(R.id.normal_pick_dialog_cancle_btn);
        cancleBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogHelper.dismissDialog();
            }
        });
    }

    //选择的图片展示
    public void showImages(ArrayList<String> paths){
        //设置图片列表
        LightImageHttpAdapter imagesAdapter = new LightImageHttpAdapter(activity,paths,context,"https://api.example",true);
        //为图片RecyclerView设置适配器
        imageRecyclerView.setAdapter(imagesAdapter);

        // Each call builds a new adapter over the given list. A tap opens the enlarge screen with
        // the whole list, the tapped position and code 10; onActivityResult reads the edited
        // "list" back when the result code is also 10.
        imagesAdapter.setItemClickListener(new LightImageHttpAdapter.ImageHttpItemClickListener() {
            @Override
            public void onItemClick(int position) {
                //点击查看大图
                Intent intent = new Intent(context, ImageEnlargeActivity.class);
                intent.putStringArrayListExtra("list", paths);
                intent.putExtra("position", position);
                intent.putExtra("boolean", true);
                intent.putExtra("requestCode",requestCode);
                startActivityForResult(intent,requestCode);
            }
        });
    }

    //启动定位
    public void startLocation(){
        // Privacy display and consent are reported to the AMap SDK before the client is
        // constructed.
        AMapLocationClient.updatePrivacyShow(context,true,true);
        AMapLocationClient.updatePrivacyAgree(context,true);

        // The constructor and setup can throw; the exception is only printed, locationClient may
        // stay null, and the coordinates then come only from the map picker.
        try {
            locationClient  = new AMapLocationClient(context);
            AMapLocationClientOption option = new AMapLocationClientOption();
            // 设置定位监听
            locationClient.setLocationListener(new AMapLocationListener() {
                @Override
                public void onLocationChanged(AMapLocation aMapLocation) {
                    // A null or failed fix is ignored, leaving longitude and latitude null, so
                    // judge keeps showing "没有定位" until a location is picked on the map.
                    if (aMapLocation == null || aMapLocation.getErrorCode() != AMapLocation.LOCATION_SUCCESS) {
                        return;
                    }
                    double latitude = aMapLocation.getLatitude();
                    double longitude = aMapLocation.getLongitude();
                    address = aMapLocation.getAddress();
                    // Qualified with the outer instance because the local doubles above shadow the
                    // string fields of the same names.
                    LightCommoninfoAddActivity.this.longitude = String.valueOf(longitude);
                    LightCommoninfoAddActivity.this.latitude = String.valueOf(latitude);
                    // Only the first successful fix is kept; the one-shot option below asks for a
                    // single fix anyway.
                    locationClient.stopLocation();

                    String city=aMapLocation.getCity();
                    String region=aMapLocation.getDistrict();
                    addressView.setText(aMapLocation.getAddress()); //地址显示

                }
            });
            // 设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
            option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            // 设置为一次定位
            option.setOnceLocation(true);
            // 设置定位参数
            locationClient.setLocationOption(option);
            // 启动定位
            locationClient.startLocation();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Compresses the file, wraps the token and image as multipart parts, and enqueues the upload.
     * Calls are independent, so ids are appended in the order responses arrive, not in list order.
     * A successful response only triggers setLightCommon when it is the last outstanding success.
     */
    public void uploadImage(File imageFile, final View view) {
        // 先压缩图片，减小文件大小
        imageFile = PhotoUtils.compressImage(context, imageFile);

        // 创建包含 API 令牌的 RequestBody
        MultipartBody.Part apiTokenPart = MultipartBody.Part.createFormData("api_token", apiToken);

        // 创建包含图片文件的 RequestBody
        RequestBody imageRequestBody = RequestBody.create(MediaType.parse("multipart/form-data"), imageFile);
        // The server receives the file under the form field "image", carrying the compressed
        // file's name.
        MultipartBody.Part imagePart = MultipartBody.Part.createFormData("image", imageFile.getName(), imageRequestBody);

        // 使用 Retrofit 构建 API 接口实例
        Retrofit retrofit = RetrofitFactory.createRetrofit("https://api.example", false);
        FarmApi farmApi = retrofit.create(FarmApi.class);

        // 调用上传图片的接口
        Call<ApiSetImage> call = farmApi.uploadImage(apiTokenPart, imagePart);

        // 异步执行请求
        call.enqueue(new Callback<ApiSetImage>() {
            // 请求失败时的回调
            @Override
            public void onFailure(Call<ApiSetImage> call, Throwable t) {
                // 上传状态设为未上传
                uploading = false;
                // 显示上传失败提示
                PhotoUtils.showSubmitFailure(context, view);
            }

            // 请求成功时的回调
            @Override
            public void onResponse(Call<ApiSetImage> call, Response<ApiSetImage> response) {
                // Here the response code is compared as the string "1"; setLightCommon compares
                // its own response code as the number 1.
                if(response.body() != null && response.body().getCode().equals("1")){ // 判断响应码是否为成功
                    uploadedCount++; // 已上传图片数量加1
                    // 拼接已上传的图片
                    uploadedImageIds = uploadedImageIds + ","+ response.body().getData().getImage();

                    // With three paths, the third success raises uploadedCount to 3 and sends the
                    // post. If any upload fails, the count never reaches the size, so no post is
                    // sent for that batch.
                    if(uploadedCount == imagePaths.size()){ // 判断是否所有图片都已上传
                        // Cuts the leading comma added by the first append, turning ",7,9" into
                        // "7,9".
                        uploadedImageIds = uploadedImageIds.substring(1,uploadedImageIds.length()); // 去除第一个逗号
                        setLightCommon(view); // 开始上传封面信息
                    }
                }else{
                    // 恢复按钮可点击状态
                    normalPublishView.setClickable(true);
                    paidPublishView.setClickable(true);
                    // 上传状态设为未上传
                    uploading = false;
                    // 显示上传失败提示
                    PhotoUtils.showSubmitFailure(context, view);
                }
            }
        });
    }

    /**
     * Shows the preview dialog. Confirming it resets the batch state and starts a background
     * thread that enqueues one upload per image; cancelling only closes the dialog.
     */
    public void setRelease(final View view) {
        // Re-enables the tapped publish button now, so it can be used again if the dialog is
        // cancelled.
        view.setClickable(true); // 设置按钮为可点击状态

        // 创建一个 DialogHelper 实例，用于显示对话框
        final DialogHelper dialogHelper = new DialogHelper(context);
        // 显示自定义布局的对话框，并获取对话框视图
        View toastView = dialogHelper.showMessageDialog(R.layout.dialog_release_before, R.style.DialogTheme, Gravity.BOTTOM, R.string.dialog_no_text, false);

        // 获取对话框中的图片视图
        ImageView cus_log_img = (ImageView) toastView.findViewById(R.id.dialog_release_before_img1);
        ImageView cus_log_img2 = (ImageView) toastView.findViewById(R.id.dialog_release_before_img2);
        ImageView cus_log_img3 = (ImageView) toastView.findViewById(R.id.dialog_release_before_img3);
        // 设置不同预览图片的资源
        int imgRes1 = R.drawable.liangdibao_yulam_img;
        int imgRes2 = R.drawable.liangdibao_yulam_img;
        int imgRes3 = R.drawable.liangdibao_yulam_img;
        cus_log_img.setImageResource(imgRes1);
        cus_log_img2.setImageResource(imgRes2);
        cus_log_img3.setImageResource(imgRes3);

        // 获取对话框中的发布按钮
        TextView releaseBtn = (TextView) toastView.findViewById(R.id.dialog_release_btn);
        // The dialog label follows the paid flag that onClick set for the button the user tapped.
        if(paid){
            releaseBtn.setText("付费发布"); // 根据是否付费设置按钮文本
        }else{
            releaseBtn.setText("普通发布");
        }
        releaseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogHelper.dismissDialog(); // 关闭对话框

                // The loading layer stays visible until setLightCommon succeeds; uploading set to
                // true makes back and return ignored meanwhile.
                loadingLayout.setVisibility(View.VISIBLE); // 显示加载布局
                uploading = true; // 设置为正在上传状态
                // Reset on every confirm so a retry after a partial failure does not count or join
                // ids left over from the earlier attempt.
                uploadedCount = 0; //复位
                uploadedImageIds = ""; //清空

                // 开启子线程执行上传操作
                new Thread(new Runnable() {
                    public void run() {
                        // Every path is checked before any upload starts. One missing or
                        // non-regular file aborts the whole batch with a failure message shown on
                        // the UI thread, so uploadedCount is only ever compared against a batch in
                        // which every image was sent.
                        for (String path : imagePaths) {
                            if (!new File(path).isFile()) {
                                runOnUiThread(new Runnable() {
                                    public void run() {
                                        uploading = false;
                                        // view here is this onClick's parameter, the dialog's
                                        // release button, which shadows setRelease's own
                                        // parameter; the same view is what uploadImage and
                                        // setLightCommon receive below.
                                        PhotoUtils.showSubmitFailure(context, view);
                                    }
                                });
                                return;
                            }
                        }
                        for(int i = 0; i<imagePaths.size(); i++){ // 循环处理所有要上传的图片
                            File file = new File(imagePaths.get(i)); // 获取图片文件
                            if (file.isFile()) { // 检查文件是否存在
                                uploadImage(file,view); // 上传图片
                            }
                        }
                    }
                }).start(); // 启动线程
            }
        });
        TextView cancelBtn = (TextView) toastView.findViewById(R.id.dialog_release_cancle_btn);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogHelper.dismissDialog(); // 关闭对话框
            }
        });
    }


    //上传封面内容
    public void setLightCommon(final View view){
        // Posts the trimmed category, title and description, the two coordinates, the address and
        // the comma-joined image ids in one call.
        Retrofit retrofit = RetrofitFactory.createRetrofit("https://api.example", false);
        FarmApi farmapi = retrofit.create(FarmApi.class);
        Call<ApiSetLightCommon> call = farmapi.setLightCommon(apiToken, categoryView.getText().toString().trim(),
                titleEdit.getText().toString().trim(),descEdit.getText().toString().trim(), longitude, latitude,
                address,uploadedImageIds );

        //通过okhttp请求封装对象,从服务器获取相应
        call.enqueue(new Callback<ApiSetLightCommon>() {
            @Override
            public void onResponse(Call<ApiSetLightCommon> call, final Response<ApiSetLightCommon> response) {

                // Counters and the id string are reset on success, and again when a new publish
                // starts, so it starts from zero.
                if(response.body() != null && response.body().getCode() == 1){ //1成功
                    // The event name includes the category, for example "COMMON_ADD_" followed by
                    // the chosen category text.
                    recordEvent("COMMON_ADD_"+ categoryView.getText().toString().trim()); // 记录事件


                    // Within this callback, this reset happens only on a successful post.
                    uploadedCount = 0; //复位
                    uploadedImageIds = ""; //清空
                    uploading = false; //设置为未上传

                    // View changes and navigation are posted with runOnUiThread.
                    runOnUiThread(new Runnable() {
                        public void run() {
                            loadingLayout.setVisibility(View.GONE); //隐藏loading

                            // 根据是否为付费模式，跳转到不同的发布页面
                            if(paid){
                                // A paid post continues to the payment screen with the new post's
                                // id and the fixed category value "3"; a normal post only shows
                                // the success prompt.
                                Intent intent = new Intent(context, LightPublishPayActivity.class);
                                intent.putExtra("id",response.body().getData().getId());
                                intent.putExtra("cate","3");
                                startActivity(intent);
                            }else{
                                // 显示发布成功的提示
                                PhotoUtils.showSubmitSuccess(context, activity);
                            }

                        }
                    });
                }else{
                    uploading = false;  //设置为未上传
                    PhotoUtils.showSubmitFailure(context, view);
                }
            }

            @Override
            public void onFailure(Call<ApiSetLightCommon> call, Throwable t) {
                uploading = false;  //设置为未上传
                PhotoUtils.showSubmitFailure(context, view); // 显示失败提示
            }
        });
    }

    //检查是否可以发布
    public void judge(View view){
        // The checks run in a fixed order (category, title, description, images, longitude,
        // latitude); the first one that fails shows its toast and re-enables the button, and only
        // when all pass does setRelease run.
        if(categoryView.getText().toString().equals("请选择类别") || categoryView.getText().toString().trim().equals("")){
            Toast.makeText(context, "请选择类别", Toast.LENGTH_SHORT).show();
            view.setClickable(true);

        }else if(titleEdit.getText().toString().trim().equals("")){
            Toast.makeText(context, "请填写标题", Toast.LENGTH_SHORT).show();
            view.setClickable(true);

        }else if(descEdit.getText().toString().trim().equals("")){
            Toast.makeText(context, "请填写描述内容", Toast.LENGTH_SHORT).show();
            view.setClickable(true);

        }else if(imagePaths == null || imagePaths.size() == 0){
            Toast.makeText(context, "请选择图片", Toast.LENGTH_SHORT).show();
            view.setClickable(true);
        }else if(longitude == null || longitude.equals("")){
            Toast.makeText(context, "没有定位", Toast.LENGTH_SHORT).show();
            view.setClickable(true);
        }else if(latitude == null || latitude.equals("")){
            Toast.makeText(context, "没有定位", Toast.LENGTH_SHORT).show();
            view.setClickable(true);
        }
        else{
            //开始上传——
            setRelease(view);
        }
    }

    //选择图片、查看大图、选择位置的回调
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Three kinds of result are handled: RESULT_OK from the picker, result code 10 from the
        // enlarge screen, and result code 33 from the map picker.
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == RESULT_OK){

            // The gallery and the picker camera both return their selection through
            // PictureSelector.
            if (requestCode == PictureConfig.CHOOSE_REQUEST ||  //图库——选择图片
                    requestCode == PictureConfig.REQUEST_CAMERA  //相机
            ) {  //选择完图片


                List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                // The first batch of photos creates the list; later batches are appended to it.
                if (imagePaths == null) {
                    imagePaths = new ArrayList<>();
                }
                for (int i = 0; i < selectList.size(); i++) {
                    // Above Android P (API 29 and later) the picker's Android Q path field is
                    // used; older versions use getPath.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                        imagePaths.add(selectList.get(i).getAndroidQToPath());
                    } else {
                        imagePaths.add(selectList.get(i).getPath());
                    }
                }
                showImages(imagePaths);
                // At exactly five photos the add tile is hidden so no more can be picked; below
                // five it is shown again. A count above five leaves it unchanged.
                if(imagePaths.size() == 5){
                    imageContainer.setVisibility(View.GONE);
                }else if(imagePaths.size() < 5){
                    imageContainer.setVisibility(View.VISIBLE);
                }

            }
        }
        else if(resultCode == this.requestCode && requestCode == this.requestCode){
            imagePaths.clear(); //清除以前数据
            imagePaths = data.getStringArrayListExtra("list");
            showImages(imagePaths);  //重新展示
            if(imagePaths.size() == 5){
                imageContainer.setVisibility(View.GONE);
            }else if(imagePaths.size() < 5){
                imageContainer.setVisibility(View.VISIBLE);
            }
        }else if(resultCode == 33){
            String getAddress = data.getStringExtra("address");
            String getLatitude = data.getStringExtra("lng");
            String getLongitude = data.getStringExtra("lat");
            if (!getLatitude.equals("") && !getLongitude.equals("")){
                this.longitude = getLatitude;
                this.latitude = getLongitude;
                this.address = getAddress;
                addressView.setText(getAddress);
            }
        }

    }

    @Override
    public void onClick(View view) {
        // Each case matches a view id whose listener was set to this activity in onCreate.
        switch (view.getId()) {
            case R.id.light_commoninfo_add_pick_photo:
                if(imagePaths != null){
                    imagePaths.size();
                }
                showPhotoChoiceDialog();
                break;
            case R.id.light_commoninfo_add_category:
                // The stored comma-separated string is split into one picker entry per
                // comma-separated part, in stored order.
                List<String> list = new ArrayList<>();
                categories.split(",");
                for (int i = 0; i < categories.split(",").length; i++) {
                    list.add(categories.split(",")[i]);
                }
                showCategoryPicker(list,categoryView); //弹窗分类列表
                break;
            case R.id.light_commoninfo_add_normal_publish:
                // paid must be set before judge, because setRelease and setLightCommon read it
                // later in the same flow.
                paid = false;
                // The button stays unclickable while judge runs; judge or setRelease makes it
                // clickable again.
                normalPublishView.setClickable(false);
                judge(normalPublishView);
                break;

            case R.id.light_commoninfo_publish_pay:
                paid = true;
                paidPublishView.setClickable(false);
                judge(paidPublishView);

                break;
            case R.id.light_commoninfo_add_return_btn:
                // While uploading is true the return button does nothing, like the back key in
                // onKeyDown.
                if(uploading == false){
                    finish();
                }
                break;
            case R.id.light_commoninfo_add_location_layout:
                // Uses request code 33; the result is handled in the resultCode 33 branch of
                // onActivityResult.
                startActivityIfNeeded(new Intent(context,LightMapSelectLocationActivity.class), 33);
                break;
        }
    }



    //相机权限弹窗
    public void showCameraPermissionDialog(final int viewId){
        // Explains why the camera is needed. Confirming runs an AndPermission runtime request: if
        // granted, this app's camera screen opens; if denied, the system settings page may open,
        // as noted below.
        final DialogHelper dialogHelper = new DialogHelper(context);
        View toastView = dialogHelper.showConfigurableDialog(R.layout.dialog_normal_common_permission, Gravity.CENTER, true, true);

        TextView content_text = (TextView) toastView.findViewById(R.id.permission_dialog_content_txt);

        Button cancle_btn = (Button) toastView.findViewById(R.id.permission_dialog_btn0);
        Button confirm_btn = (Button) toastView.findViewById(R.id.permission_dialog_btn1);

        cancle_btn.setText("取消");
        content_text.setText(getString(R.string.camera_permission_tips));
        cancle_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dialogHelper != null) {
                    dialogHelper.dismissDialog();
                }
            }
        });
        confirm_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dialogHelper != null) {
                    dialogHelper.dismissDialog();
                }
                // The request is built here but only sent when start is called, after both
                // callbacks have been attached.
                PermissionRequest permissionRequest = AndPermission.with(context).runtime().permission(cameraPermissions);
                permissionRequest.onGranted(data -> {
                    if (dialogHelper != null) {
                        dialogHelper.dismissDialog();
                    }
                    Intent intent = new Intent(LightCommoninfoAddActivity.this, MyTakePhotoActivity.class);
                    intent.putExtra("photo_from","light_common_info_add");
                    startActivity(intent); //打开相机
                });

                // On denial, the app's system settings page opens only when hasAlwaysDeniedPermission returns true.
                permissionRequest.onDenied(data -> {
                    if (dialogHelper != null) {
                        dialogHelper.dismissDialog();
                    }
                    if (AndPermission.hasAlwaysDeniedPermission(LightCommoninfoAddActivity.this, data)) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", getPackageName(), null);
                        intent.setData(uri);
                        startActivity(intent);
                    }
                });

                permissionRequest.start();
            }
        });
    }

    /**
     * 检查相机权限
     */
    public final boolean checkCameraPermission() {
        // Only the camera permission is checked; showPhotoChoiceDialog opens the camera screen
        // directly when this returns true.
        boolean permission = PermissionChecker.checkSelfPermission(activity, Manifest.permission.CAMERA);
        return permission;
    }

    /**
     * Offers camera, gallery or cancel. The camera opens this app's own screen, whose photo comes
     * back through onRestart; the gallery goes through mediaHelper, whose result comes back
     * through onActivityResult.
     */
    public final void showPhotoChoiceDialog() {

        //图片选择框
        final DialogHelper dialogHelper = new DialogHelper(this);
        View toastView = dialogHelper.showMessageDialog(R.layout.dialog_get_image, R.style.DialogTheme, Gravity.BOTTOM, R.string.dialog_no_text, false);
        //获取取消和相机按钮
        View btn_cancle = toastView.findViewById(R.id.image_chose_dialog_cancle_btn);

        TextView btn_camera = (TextView) toastView.findViewById(R.id.image_chose_dialog_get_camera);

        //获取相册按钮
        TextView btn_album = (TextView) toastView.findViewById(R.id.image_chose_dialog_get_album);


        btn_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogHelper.dismissDialog();
            }
        });
        btn_camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogHelper.dismissDialog();
                if (checkCameraPermission()) {   //有相机权限
                    Intent intent = new Intent(LightCommoninfoAddActivity.this, MyTakePhotoActivity.class);
                    intent.putExtra("photo_from","light_common_info_add");
                    startActivity(intent); //打开相机
                } else {
                    showCameraPermissionDialog(1);
                }
            }
        });

        btn_album.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(imagePaths == null){
                    // The limit is five minus the photos already added; with three photos added,
                    // the gallery allows two more.
                    mediaHelper.openGalleryWithLimit(5);
                }else{
                    //相册中选择图片
                    mediaHelper.openGalleryWithLimit(5 - imagePaths.size());
                }

                dialogHelper.dismissDialog();
            }
        });
    }

    /**
     * The camera screen leaves its File under "photo_data" in DataHolder; it is picked up here
     * when this activity comes back to the front.
     */
    @Override
    public void onRestart() {
        super.onRestart();
        //从相机传数据回来
        File photo = (File) DataHolder.getInstance().getData("photo_data");
        if (photo != null) {
            // The Handler is created on the main thread, so the posted work runs after onRestart
            // returns.
            Handler handler = new Handler();
            handler.post(new Runnable() {
                public void run() {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            //执行ui更新操作
                            if (imagePaths == null) {
                                imagePaths = new ArrayList<>();
                            }
                            imagePaths.add(photo.getPath());
                            showImages(imagePaths);
                            // Cleared after use so a later restart does not add the same photo a
                            // second time.
                            DataHolder.getInstance().setData("photo_data", null); //用完就清除
                            if(imagePaths.size() == 5){
                                imageContainer.setVisibility(View.GONE);
                            }else if(imagePaths.size() < 5){
                                imageContainer.setVisibility(View.VISIBLE);
                            }
                        }
                    });
                }
            });
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // stopLocation runs before onDestroy on the client, which covers the case where no fix
        // arrived and the client is still running.
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While uploading, the back key returns without calling the base handler, so the activity
        // is not finished mid-publish.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if(uploading == false){
                return super.onKeyDown(keyCode, event);
            }else{
                return false;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
    //统计上传
    public void recordEvent(String event_val){
        // user_id falls back to "0" when it is not stored; the channel and registration id below
        // also have fallbacks.
        String user_id = mmkv.decodeString("user_id", "0");

        // The logger is created and initialised once per activity and reused. An init failure is
        // only printed, and the logger is still used afterwards.
        if(statistics == null){
            statistics = new SlsLogger();
            try {
                statistics.initProducer(context);
            } catch (LogProducerException e) {
                e.printStackTrace();
            }
        }
        String channel_name = mmkv.decodeString("channel_name", "normal");
        String registrationId = mmkv.decodeString("registrationId_not", "0");
        statistics.sendMethodLog(registrationId,user_id,"LIGHT_EVENT",event_val,channel_name);
    }
}
