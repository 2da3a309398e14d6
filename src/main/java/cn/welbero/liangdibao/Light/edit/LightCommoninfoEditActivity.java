/*
 * Lets the user edit an existing published entry, loading it by id from the server and filling the
 * category, title, description, location and up to five images before sending an update.
 * Submission runs in a fixed order: judge validates the form, setRelease asks for confirmation,
 * then a background thread keeps image paths that are not local files as they are and sends each
 * local file through uploadImage. The processedImages and uploadedImageCount counters decide when
 * every upload has returned, and only then does setLightCommonUpdate send the whole form. Images
 * reach the shared paths list from the gallery result, from the camera screen through DataHolder
 * in onRestart, and as an edited list from the enlarge screen. isUploading blocks both back routes
 * while a submission is in flight.
 */
package cn.welbero.liangdibao.Light.edit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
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
import cn.welbero.liangdibao.Light.LightMapSelectLocationActivity;
import cn.welbero.liangdibao.Light.LightPublishPayActivity;
import cn.welbero.liangdibao.Light.adapter.LightImageHttpAdapter;
import cn.welbero.liangdibao.MyTakePhotoActivity;
import cn.welbero.liangdibao.R;
import cn.welbero.liangdibao.adapter.TextViewAdapter;
import cn.welbero.liangdibao.util.ApiGetChinaArea;
import cn.welbero.liangdibao.util.ApiGetLightCommonInfo;
import cn.welbero.liangdibao.util.ApiSetImage;
import cn.welbero.liangdibao.util.ApiSetLightCommon;
import cn.welbero.liangdibao.util.ContactTool.DataHolder;

import com.aliyun.sls.android.producer.LogProducerException;
import com.amap.api.location.AMapLocationClient;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.tencent.mmkv.MMKV;

import app.api.FarmApi;
import app.helper.PhotoPickerHelper;
import app.helper.SlsLogger;
import app.helper.RetrofitFactory;
import app.helper.ActivityReporter;
import app.ui.DialogHelper;
import app.ui.StatusBarHelper;
import app.input.InputHelper;
import app.input.PhotoUtils;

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

public class LightCommoninfoEditActivity extends AppCompatActivity implements View.OnClickListener {
    private ConstraintLayout loadingVC;
    private LinearLayout addLocationVC;
    private RecyclerView imgVR;

    private EditText commonTypeET;
    private EditText commonContET;
    /**
     * Id of the entry being edited, read from the "id" extra and sent with both the load and the
     * update request.
     */
    private String commonId;

    private AMapLocationClient locationClient;

    private String apiToken;
    /**
     * Area list filled in onCreate, either from the JSON cached in MMKV under "getChinaArea" or by
     * loadChinaAreas when that cache is empty.
     */
    private List<ApiGetChinaArea.DataBean> chinaAreas;
    /**
     * Longitude and latitude are kept as strings and come from the loaded entry or from the map
     * picker; judge refuses to submit while either is null or empty.
     */
    private String lng;
    private String lat;
    private Activity activity = LightCommoninfoEditActivity.this;
    private Context context = LightCommoninfoEditActivity.this;
    private MMKV mmkv;
    /**
     * Used as the request code for the enlarge screen, and also as the result code that
     * onActivityResult expects back from it.
     */
    private int requestCode = 10;
    private String address;

    private TextView tv_commonContNum;
    private TextView tv_commonTitleNum;
    private String isMe;
    /**
     * Comma-separated category names read from MMKV and split into the picker list when the
     * category row is tapped.
     */
    private String categories;
    private TextView tv_addressVC;
    private InputHelper inputHelper;

    private TextView tv_commonRulesInfo;

    /**
     * Number of entries in paths that are not local files, such as URLs loaded from the server;
     * they are sent as they are and not uploaded.
     */
    private int processedImages = 0;
    /**
     * Successful uploads in the current submission; the update is sent once this equals
     * paths.size() minus processedImages.
     */
    private int uploadedImageCount = 0;
    /**
     * Image URLs joined with a leading comma before each one, for example ",a,b";
     * setLightCommonUpdate strips the first comma before sending.
     */
    private String uploadedImageUrls = "";
    /**
     * Set by whichever release button was tapped; it picks the label of the confirm button and the
     * screen shown after a successful update.
     */
    private boolean isPayPublish = false;
    /**
     * True from the confirm tap until the update or an upload ends, and while it is set the back
     * key and the back view do nothing.
     */
    private boolean isUploading = false;
    private TextView normalReleaseBtn;
    private TextView payReleaseBtn;
    private PhotoPickerHelper imagePicker;
    /**
     * Mixes server image URLs and local file paths; the add-image click and the gallery selection
     * count keep it at five entries or fewer.
     */
    private ArrayList<String> paths = new ArrayList<>();
    /**
     * Fetches the area list, copies it and stores it as JSON in MMKV so that later launches read
     * the cache; on failure nothing is stored, so the next launch tries again.
     */
    public void loadChinaAreas() {
        RetrofitFactory.createRetrofit("https://measure.farmland.example", false)
                .create(FarmApi.class)
                .getChinaArea()
                .enqueue(new Callback<ApiGetChinaArea>() {
                    @Override
                    public void onResponse(Call<ApiGetChinaArea> call, Response<ApiGetChinaArea> response) {
                        if (response.body() != null && response.body().getCode() == 1) {
                            chinaAreas = new ArrayList<>();
                            for (int i = 0; i < response.body().getData().size(); i++) {
                                chinaAreas.add(response.body().getData().get(i));
                            }
                            String chinaAreaJson = new Gson().toJson(chinaAreas);
                            mmkv.encode("getChinaArea", chinaAreaJson);
                        }
                    }

                    @Override
                    public void onFailure(Call<ApiGetChinaArea> call, Throwable t) {}
                });
    }
    /**
     * Fetches the entry with the token, commonId and the is_me flag, then fills the form and the
     * image list from the response.
     */
    public void loadCommonInfo() {
        RetrofitFactory.createRetrofit("https://measure.farmland.example", false)
                .create(FarmApi.class)
                .getLightCommonInfo(apiToken, commonId, isMe)
                .enqueue(new Callback<ApiGetLightCommonInfo>() {
                    @Override
                    public void onResponse(Call<ApiGetLightCommonInfo> call, Response<ApiGetLightCommonInfo> res) {
                        // A response without a body is routed to onFailure, so the overlay is
                        // hidden and the network toast shows.
                        if (res.body() == null) {
                            onFailure(call, new Throwable("HTTP " + res.code()));
                            return;
                        }
                        if (res.body().getCode() == 1) {
                            // The loading overlay is hidden on code 1 here, and on a failed load
                            // (no answer or no body) in onFailure. Any other code leaves it.
                            loadingVC.setVisibility(View.GONE);
                            commonContET.setText(res.body().getData().getDesc());
                            tv_addressVC.setText(res.body().getData().getAddress());
                            commonTypeET.setText(res.body().getData().getTitle());
                            tv_commonRulesInfo.setText(res.body().getData().getType());

                            // Counters show the trimmed length against the same limits of 1000 and
                            // 10 that onCreate binds to these fields.
                            tv_commonContNum.setText(commonContET.getText().toString().trim().length() + "/1000");
                            tv_commonTitleNum.setText(commonTypeET.getText().toString().trim().length() + "/10");

                            //geo_data
                            lng = res.body().getData().getLng();
                            lat = res.body().getData().getLat();
                            address = res.body().getData().getAddress();

                            // Server images replace the list; they are not local files, so
                            // setRelease counts them as processed and keeps their URLs.
                            paths.clear();
                            for (int i = 0; i < res.body().getData().getImage().size(); i++) {
                                paths.add(res.body().getData().getImage().get(i));
                            }
                            showImages(paths);

                        } else if (res.body().getCode() == 3) {
                            DialogHelper inscriptionDialog = new DialogHelper(context);
                            View mainView = inscriptionDialog.showMessageDialog(R.layout.live_input_box_dialog, R.style.dialog, Gravity.CENTER, R.style.dialog_bottom, false);
                            TextView tv_tip = mainView.findViewById(R.id.update_dialog_desc);
                            tv_tip.setText("当前信息已删除");
                            TextView tv_title = mainView.findViewById(R.id.update_dialog_title);
                            tv_title.setVisibility(View.GONE);
                            TextView tv_commit = mainView.findViewById(R.id.update_dialog_btn_ok);
                            mainView.findViewById(R.id.update_dialog_btn_cancel).setVisibility(View.GONE);
                            tv_commit.setText("知道了");
                            tv_commit.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    inscriptionDialog.dismissDialog();
                                    finish();
                                }
                            });
                        }
                    }

                    @Override
                    public void onFailure(Call<ApiGetLightCommonInfo> call, Throwable t) {
                        loadingVC.setVisibility(View.GONE);
                        Toast.makeText(context, "网络异常，请稍后重试", Toast.LENGTH_SHORT).show();
                    }
                });
    }
    /**
     * Opens a bottom sheet listing typeList; picking an item writes it into textView in dark text,
     * which then no longer matches the placeholder that judge rejects.
     */
    public void showCategoryPicker(List<String> typeList, TextView textView) {
        DialogHelper dialogHelper = new DialogHelper(context);
        View dialog = dialogHelper.showMessageDialog(R.layout.dialog_bottom_recycler, R.style.dialog, Gravity.BOTTOM, R.style.dialog_bottom, false);

        LinearLayout ll_dialog = dialog.findViewById(R.id.dialog_bottom_recycler_ll);
        ViewGroup.LayoutParams layoutParams = ll_dialog.getLayoutParams();
        // Lets the sheet size itself to the list instead of the layout's fixed height.
        layoutParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        ll_dialog.setLayoutParams(layoutParams);
        // 设置标题
        TextView titleTV = dialog.findViewById(R.id.dialog_bottom_recycler_title6);
        titleTV.setVisibility(View.VISIBLE);
        titleTV.setText("请选择类别");

        RecyclerView recyclerView = dialog.findViewById(R.id.dialog_bottom_recycler_rv6);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        TextViewAdapter adapter = new TextViewAdapter(this.context, typeList);
        recyclerView.setAdapter(adapter);
        adapter.setListener(new TextViewAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                textView.setText(typeList.get(position));
                textView.setTextColor(Color.parseColor("#ff333333"));
                dialogHelper.dismissDialog();
            }
        });

        RelativeLayout closeRL = dialog.findViewById(R.id.dialog_bottom_recycler_rl6);
        closeRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogHelper.dismissDialog();
            }
        });
    }
    /**
     * Builds a new adapter over the current paths each time the list changes; tapping an image
     * opens the enlarge screen with the full list and position, and that screen returns the edited
     * list under the same code.
     */
    public void showImages(ArrayList<String> paths) {
        LightImageHttpAdapter mAdapter = new LightImageHttpAdapter(activity, paths, context, "https://measure.farmland.example", true);
        imgVR.setAdapter(mAdapter);
        mAdapter.setItemClickListener(new LightImageHttpAdapter.ImageHttpItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent(context, ImageEnlargeActivity.class);
                intent.putStringArrayListExtra("list", paths);
                intent.putExtra("position", position);
                intent.putExtra("boolean", true);
                intent.putExtra("requestCode", requestCode);
                activity.startActivityForResult(intent, requestCode);
            }
        });
    }
    /**
     * Compresses one local image and posts it as a multipart form with the api_token part; each
     * success appends the returned URL and counts up, and the last expected success starts the
     * update.
     */
    public void uploadImage(File compressImage, View thisView) {
        File file6 = PhotoUtils.compressImage(context, compressImage);

        MultipartBody.Part apiTokenPart = MultipartBody.Part.createFormData("api_token",apiToken); // 创建 MultipartBody.Part
        RequestBody imgPart = RequestBody.create(MediaType.parse("multipart/form-data"), file6); // 创建 RequestBody
        MultipartBody.Part img = MultipartBody.Part.createFormData("image", file6.getName(), imgPart);

        RetrofitFactory.createRetrofit("https://measure.farmland.example", false)
                .create(FarmApi.class).uploadImage(apiTokenPart,img).enqueue(new Callback<ApiSetImage>() {
                    @Override
                    public void onResponse(Call<ApiSetImage> call, Response<ApiSetImage> response) {
                        // Both release buttons are re-enabled on every upload response, whatever
                        // the result.
                        normalReleaseBtn.setClickable(true);
                        payReleaseBtn.setClickable(true);
                        // This response carries its code as a string, so it is compared to "1" and
                        // not to the number 1.
                        if (response.body() != null && response.body().getCode().equals("1")) {
                            uploadedImageCount++;
                            uploadedImageUrls += ("," + response.body().getData().getImage());
                            // Example: five paths, two of them remote, gives processedImages 2, so
                            // the third successful upload (count 3 = 5 - 2) sends the update.
                            if (uploadedImageCount == paths.size() - processedImages) {
                                setLightCommonUpdate(thisView);
                            }
                        } else {
                            // A failed upload clears isUploading so the user can leave, and shows
                            // the failure message; the remaining uploads are not cancelled.
                            isUploading = false;
                            PhotoUtils.showSubmitFailure(context, thisView);
                        }
                    }

                    @Override
                    public void onFailure(Call<ApiSetImage> call, Throwable t) {
                        isUploading = false;
                        PhotoUtils.showSubmitFailure(context, thisView);
                    }
                });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pan mode keeps the focused field visible above the keyboard without resizing the layout.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.light_commoninfo_edit);

        imagePicker = new PhotoPickerHelper(activity);
        StatusBarHelper statusBarHelper = new StatusBarHelper(activity);
        statusBarHelper.setWhiteStatusBar();

        // Shared MMKV store that holds the token, the category list, the area cache and the ids
        // used by event logging.
        mmkv = MMKV.mmkvWithID("measurement");
        apiToken = mmkv.decodeString("api_token", "");

        categories = mmkv.decodeString("config_light_common_categories", "");

        Intent intent = getIntent();
        commonId = intent.getStringExtra("id");
        isMe = intent.getStringExtra("is_me");
        inputHelper = new InputHelper(context, activity);


        // 直接在onCreate中获取chinaArea数据
        String areaJson = mmkv.decodeString("getChinaArea", "");

        // 初始化视图
        ConstraintLayout backVC = findViewById(R.id.light_commoninfo_edit_back);
        backVC.setOnClickListener(this);

        tv_commonTitleNum = findViewById(R.id.light_commoninfo_edit_title_num);
        commonTypeET = findViewById(R.id.light_commoninfo_edit_title);
        // Title field: spaces are filtered out, the done key hides the keyboard, and input is
        // capped at 10 characters with a live counter.
        inputHelper.addSpaceFilter(commonTypeET);
        inputHelper.setHideKeyboardOnDone(commonTypeET);
        inputHelper.bindLengthLimit(commonTypeET, tv_commonTitleNum, 10);

        tv_addressVC = findViewById(R.id.light_commoninfo_edit_addressTV);
        addLocationVC = findViewById(R.id.light_commoninfo_edit_location);
        addLocationVC.setOnClickListener(this);

        commonContET = findViewById(R.id.light_commoninfo_edit_cont);
        tv_commonContNum = findViewById(R.id.light_commoninfo_edit_cont_num);
        inputHelper.bindLengthLimit(commonContET, tv_commonContNum, 1000);
        LinearLayout imgVC = findViewById(R.id.light_commoninfo_edit_add_image);
        imgVC.setOnClickListener(this);

        imgVR = findViewById(R.id.light_commoinfo_edit_image_vr);
        LinearLayoutManager manager = new LinearLayoutManager(context);
        manager.setOrientation(RecyclerView.HORIZONTAL);
        imgVR.setLayoutManager(manager);

        normalReleaseBtn = findViewById(R.id.light_commoninfo_edit_real1);
        normalReleaseBtn.setOnClickListener(this);
        payReleaseBtn = findViewById(R.id.light_commoninfo_edit_real2);
        payReleaseBtn.setOnClickListener(this);

        LinearLayout lyRuleChoice = findViewById(R.id.light_commoninfo_edit_type);
        lyRuleChoice.setOnClickListener(this);
        LinearLayout l_add_location = findViewById(R.id.light_commoninfo_edit_location);
        l_add_location.setOnClickListener(this);

        tv_commonRulesInfo = findViewById(R.id.light_commoninfo_edit_placeTV);
        loadingVC = findViewById(R.id.light_commoninfo_edit_loading);

        // An empty string means no cached area list yet, so it is fetched; otherwise the cached
        // JSON is parsed with a TypeToken for the generic list.
        if (areaJson.equals("")) {
            loadChinaAreas();
        } else {
            Type listType = new TypeToken<List<ApiGetChinaArea.DataBean>>() {
            }.getType();
            Gson gson = new Gson();
            chinaAreas = gson.fromJson(areaJson, listType);
        }
        // Logs the open event, then starts loading the entry whose data fills the form.
        eventTracking("COMMON_ADD");
        loadCommonInfo();
        ActivityReporter.reportActivity(activity);
    }
    //控件点击监听
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.light_commoninfo_edit_back:
                // Back is ignored while uploading, matching onKeyDown.
                if (!isUploading) {
                    this.finish();
                }
                break;
            case R.id.light_commoninfo_edit_add_image:
                // The add button refuses at exactly five, and the gallery limit in
                // showPhotoSourceDialog keeps a selection from going past five.
                if (paths.size() == 5) {
                    Toast.makeText(context, "最多只能选5张照片,请先删减图片", Toast.LENGTH_LONG).show();
                } else {
                    showPhotoSourceDialog();
                }
                break;
            case R.id.light_commoninfo_edit_real1:
                // The tapped button is disabled before validation to block double taps; judge
                // re-enables it on each failed check and setRelease re-enables it once the dialog
                // opens.
                isPayPublish = false;
                normalReleaseBtn.setClickable(false);
                judge(normalReleaseBtn);
                break;
            case R.id.light_commoninfo_edit_real2:
                isPayPublish = true;
                payReleaseBtn.setClickable(false);
                judge(payReleaseBtn);
                break;
            case R.id.light_commoninfo_edit_location:
                Intent intent4 = new Intent(this, LightMapSelectLocationActivity.class);
                // The map picker answers with result code 33 rather than RESULT_OK, which
                // onActivityResult checks for.
                startActivityIfNeeded(intent4, 33);
                break;
            case R.id.light_commoninfo_edit_type:
                List<String> categoryList = new ArrayList<>();
                // An empty categories string still splits into one empty item, so the picker shows
                // a single blank row.
                String[] split = categories.split(",");
                for (int i = 0; i < split.length; i++) {
                    categoryList.add(split[i]);
                }
                showCategoryPicker(categoryList, tv_commonRulesInfo );
                break;
        }
    }
    //回调方法
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //RESULT_OK是Activity的常量，值为-1
        if (resultCode == Activity.RESULT_OK) {
            // Gallery or camera picks are appended; on Android versions above P the Q-specific
            // path is used instead of the plain path.
            if (requestCode == PictureConfig.CHOOSE_REQUEST || requestCode == PictureConfig.REQUEST_CAMERA) {
                List<LocalMedia> mSelectList = PictureSelector.obtainMultipleResult(data);
                for (int i = 0; i < mSelectList.size(); i++) {
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                        paths.add(mSelectList.get(i).getAndroidQToPath());
                    } else {
                        paths.add(mSelectList.get(i).getPath());
                    }
                }
                showImages(paths);
            }
        } else if (resultCode == this.requestCode && requestCode == this.requestCode) {
            paths = data.getStringArrayListExtra("list");
            showImages(paths);
        } else if (resultCode == 33) {
            String data_address = data.getStringExtra("address");
            String data_lng = data.getStringExtra("lng");
            String data_lat = data.getStringExtra("lat");
            if (!data_lng.equals("") && !data_lat.equals("")) {
                lng = data_lng;
                lat = data_lat;
                address = data_address;
                tv_addressVC.setText(data_address);
            }
        }
    }
    /**
     * Checks category, title, description, images and location in that order; the first missing
     * one shows a toast, re-enables the button and stops.
     */
    public void judge(View view) {
        if (tv_commonRulesInfo.getText().toString().equals("请选择类别") || tv_commonRulesInfo.getText().toString().trim().equals("")) {
            Toast.makeText(context, "请选择类别", Toast.LENGTH_SHORT).show();
            view.setClickable(true);
            return;
        }
        if (commonTypeET.getText().toString().trim().equals("")) {
            Toast.makeText(context, "请填写标题", Toast.LENGTH_SHORT).show();
            view.setClickable(true);
            return;
        }
        if (commonContET.getText().toString().trim().equals("")) {
            Toast.makeText(context, "请填写描述内容", Toast.LENGTH_SHORT).show();
            view.setClickable(true);
            return;
        }
        if (paths == null || paths.size() == 0) {
            Toast.makeText(context, "请选择图片", Toast.LENGTH_SHORT).show();
            view.setClickable(true);
            return;
        }
        if (lng == null || lng.equals("") || lat == null || lat.equals("")) {
            Toast.makeText(context, "没有定位", Toast.LENGTH_SHORT).show();
            view.setClickable(true);
            return;
        }
        setRelease(view);
    }

    //所有信息一齐提交
    public void setRelease(View thisView) {
        thisView.setClickable(true);//放开按钮
        DialogHelper dialogHelper = new DialogHelper(context);
        View dialog1 = dialogHelper.showMessageDialog(R.layout.long_input_box_dialog, R.style.dialog, Gravity.BOTTOM, R.style.dialog_bottom, false);

        ((ImageView)dialog1.findViewById(R.id.update_dialog_img)).setImageResource(R.drawable.ic_hint2);
        ((ImageView)dialog1.findViewById(R.id.update_dialog_img2)).setImageResource(R.drawable.ic_hint2);
        ((ImageView)dialog1.findViewById(R.id.update_dialog_img3)).setImageResource(R.drawable.ic_hint2);

        TextView tv_ok1 = dialog1.findViewById(R.id.update_dialog_btn_ok4);
        //提交按钮

        if (isPayPublish) {
            tv_ok1.setText("付费发布");
        } else {
            tv_ok1.setText("普通发布");
        }
        tv_ok1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogHelper.dismissDialog();
                loadingVC.setVisibility(View.VISIBLE);
                // 上传中禁止返回
                isUploading = true;
                final Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // 非本地文件的图片直接拼接地址，不再上传
                        processedImages = 0;
                        uploadedImageCount = 0;
                        uploadedImageUrls = "";
                        for (int i = 0; i < paths.size(); i++) {

                            File path = new File(paths.get(i));
                            if (!path.isFile()) {
                                processedImages++;
                                uploadedImageUrls += ("," + paths.get(i));
                            }
                        }
                        for (int i = 0; i < paths.size(); i++) {
                            File path = new File(paths.get(i));
                            if (path.isFile()) {
                                uploadImage(path, v);
                            }
                        }

                        // When every image is remote, no upload runs, so the update is sent here;
                        // for example three server URLs give processedImages 3 = paths.size().
                        if (processedImages == paths.size()) {
                            setLightCommonUpdate(v);
                        }
                    }
                });
                thread.start();
            }
        });

        TextView tv_cancel = dialog1.findViewById(R.id.update_dialog_btn_cancel5);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogHelper.dismissDialog();
            }
        });
    }
    //提交光点信息
    public void setLightCommonUpdate(View thisView) {
        FarmApi farmApi = RetrofitFactory.createRetrofit("https://measure.farmland.example", false).create(FarmApi.class);

        // Strips only the leading comma, so ",a,b" becomes "a,b"; a string of length one or less
        // is left as it is.
        if (uploadedImageUrls.trim().length() > 1 && uploadedImageUrls.substring(0, 1).equals(",")) {
            uploadedImageUrls = uploadedImageUrls.substring(1, uploadedImageUrls.length());
        }

        farmApi.updateLightCommon(apiToken,
                        tv_commonRulesInfo.getText().toString().trim(),
                        commonTypeET.getText().toString().trim(),
                        commonContET.getText().toString().trim(),
                        lng,
                        lat,
                        address,
                        uploadedImageUrls,
                        commonId)
                .enqueue(new Callback<ApiSetLightCommon>() {
                    @Override
                    public void onResponse(Call<ApiSetLightCommon> call, Response<ApiSetLightCommon> res) {
                        if (res.body() != null && res.body().getCode() == 1) {
                            // Logs the success with the chosen category appended to the event
                            // name.
                            eventTracking("COMMON_ADD_"+tv_commonRulesInfo.getText().toString().trim());
                            uploadedImageCount = 0;
                            uploadedImageUrls = "";
                            isUploading = false;
                            // The response handling may run off the main thread, so the overlay
                            // and the next screen are handled inside runOnUiThread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    loadingVC.setVisibility(View.GONE);
                                    if (isPayPublish) {
                                        // The paid route stores a marker in MMKV and opens the
                                        // payment screen with the new id and fixed cate and type
                                        // values.
                                        mmkv.encode("WX", "亮起来我的发布_列表");
                                        Intent wx = new Intent(context, LightPublishPayActivity.class);
                                        wx.putExtra("id", res.body().getData().getId());
                                        wx.putExtra("cate", "3");
                                        wx.putExtra("type", "4");
                                        startActivity(wx);
                                    } else {
                                        PhotoUtils.showSubmitSuccess(context,activity);
                                    }

                                }
                            });
                        } else {
                            isUploading = false;
                            loadingVC.setVisibility(View.GONE);
                            PhotoUtils.showSubmitFailure(context,thisView);
                        }
                    }

                    @Override
                    public void onFailure(Call<ApiSetLightCommon> call, Throwable t) {
                        isUploading = false;
                        PhotoUtils.showSubmitFailure(context,thisView);
                    }
                });
    }

    private SlsLogger mLoger;
    /**
     * Creates and starts the logger once on first use; a start failure is only printed and the
     * logger is still used, and every event carries the user, channel and registration ids read
     * from MMKV.
     */
    public void eventTracking(String type){
        String user_id = mmkv.decodeString("user_id", "0");
        if (mLoger == null){
            mLoger = new SlsLogger();
            try {
                mLoger.initProducer(context);
            } catch (LogProducerException e) {
                e.printStackTrace();
            }
        }
        String channel_name = mmkv.decodeString("channel_name", "normal");
        String registrationId = mmkv.decodeString("registrationId_not", "0");
        mLoger.sendMethodLog(registrationId,user_id,"LIGHT_EVENT",type, channel_name);
    }

    // 在 Activity 销毁时停止定位
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!isUploading) {
                return super.onKeyDown(keyCode, event);
            } else {
                return false;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        super.onRestart();
        File file = (File) DataHolder.getInstance().getData("photo_data");
        if (file != null) {
            Handler handler = new Handler();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (paths == null){
                                paths = new ArrayList<>();
                            }
                            paths.add(file.getPath());
                            showImages(paths);
                            DataHolder.getInstance().setData("photo_data", null);
                        }
                    });
                }
            });
        }
    }
    /**
     * Offers a choice between the camera screen and the gallery.
     */
    public final void showPhotoSourceDialog() {
        final DialogHelper dialogHelper = new DialogHelper(this);
        View dialog = dialogHelper.showMessageDialog(R.layout.photo_get_way, R.style.dialog, Gravity.BOTTOM, R.style.dialog_bottom, false);

        View cancelView = dialog.findViewById(R.id.photo_get_way_cancel);
        TextView tv1 = dialog.findViewById(R.id.photo_get_way_tv_photograph);
        TextView tv2 = dialog.findViewById(R.id.photo_get_way_tv_album);

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogHelper.dismissDialog();
            }
        });

        tv1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogHelper.dismissDialog();
                Intent intent = new Intent(LightCommoninfoEditActivity.this, MyTakePhotoActivity.class);
                // The extra tells the camera screen which caller it serves; the photo comes back
                // through DataHolder, not through a result.
                intent.putExtra("photo_from", "light_common_info_edit");
                LightCommoninfoEditActivity.this.startActivity(intent);
            }
        });

        tv2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The gallery limit is the number of free slots: with three images held, at most
                // two more can be picked.
                int selectNum = (paths != null) ? (5 - paths.size()) : 5;
                imagePicker.openGalleryMulti(selectNum);
                dialogHelper.dismissDialog();
            }
        });
    }
}
