/*
 * Runs a screen for writing a new publication or editing an existing one. The user picks a type
 * from a list loaded from the server, writes a description, attaches up to six photos from the
 * camera or gallery, and chooses a location: a plot or the current position. Each new photo is
 * compressed, has its EXIF tags copied over, and is uploaded. Every server path that comes back is
 * appended to the comma-separated imageJoined string, which publish() sends through uploadPublish.
 * When started with a publish_id extra, it loads that record into the form and keeps the record's
 * server images in originalImages. Plot choice goes through LightV3PlotImportActivity with request
 * 1003; when the result carries send="send", publishing follows at once.
 */
package cn.welbero.liangdibao.LightV3;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.welbero.liangdibao.CompetitionPhotoActivity;
import cn.welbero.liangdibao.ImageEnlargeActivity;
import cn.welbero.liangdibao.R;
import cn.welbero.liangdibao.adapter.Light3TypeAdapter;
import cn.welbero.liangdibao.adapter.ParcelsEditingAdapter;
import cn.welbero.liangdibao.util.ApiGetMapFarms;
import cn.welbero.liangdibao.util.ApiGetPublishInfoUpdate;
import cn.welbero.liangdibao.util.ApiGetPublishResult;
import cn.welbero.liangdibao.util.ApiGetPublishType;
import cn.welbero.liangdibao.util.ApiSetImage;
import cn.welbero.liangdibao.view.MaxHeightRecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.tencent.mmkv.MMKV;

import app.api.FarmApi;
import app.helper.ActivityReporter;
import app.helper.ImageLoaderUtil;
import app.helper.MeasureUtils;
import app.helper.PhotoPickerHelper;
import app.helper.RetrofitFactory;
import app.ui.DialogHelper;
import app.ui.StatusBarHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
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
 * All form state lives in public fields that the view listeners, the Retrofit callbacks and
 * onActivityResult read and write. The submit path therefore depends on which of these callbacks
 * have already run.
 */
public class Light3SendActivity extends AppCompatActivity {

    /**
     * Aliases of this, so anonymous listeners can reach the activity where a bare this would mean
     * the listener itself.
     */
    public Context context = this;

    public Activity activity = this;

    /**
     * Used by the photo adapter and by uploadPublish; the other requests pass the same address as
     * a literal.
     */
    public String baseUrl = "https://measure.example";
    public TextView typeView;
    /**
     * Filled by loadPublishTypes when its response arrives. If the type list is opened before
     * that, it has no entries.
     */
    public List<ApiGetPublishType.DataDataBean> publishTypes = new ArrayList<>();

    //返回键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 判断返回建
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Routes Back through returnToList so an editor started with an "update" extra reopens
            // the list screen. Returning true consumes the key, so the default Back handling does
            // not also run.
            returnToList();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public TextView titleView;
    public TextView submitText;


    public EditText descEdit;
    /**
     * Kept equal to the edit text's content by the TextWatcher. The submit button validates this
     * field, not the view.
     */
    public String description = "";
    public RecyclerView photoRecycler;
    public ParcelsEditingAdapter photoAdapter;
    public ImageView cameraButton;
    public ImageView pickButton;
    public RadioGroup locationGroup;
    public RadioButton plotRadio;
    public RadioButton currentRadio;
    public TextView locationText;
    public MMKV mmkv;
    public Gson gson;
    public DialogHelper dialog;
    /**
     * The farm* fields describe the chosen plot and are filled from the plot screen's result. They
     * are cleared when current location is chosen, or when the plot dialog is cancelled with no
     * plot chosen yet.
     */
    public String farmId = "";
    public String farmName = "";
    public String farmArea = "";
    public String farmLat = "";
    public String farmLng = "";
    /**
     * Position passed in by the starting intent. It is sent with the publication in
     * current-location mode and forwarded to the plot screen on submit.
     */
    public String lat;
    public String lng;
    public String typeName = "";

    public PhotoPickerHelper imagePicker;

    /**
     * Stays -1 until the submit button sets it: 1 for plot, 2 for current location. publish()
     * reads it to pick which coordinates to send.
     */
    public int locationMode = -1;
    public String apiToken;

    /**
     * Passed to ImageEnlargeActivity under the "requestCode" extra. A result with this resultCode
     * for request requestDelete is handled as a list of deleted images.
     */
    public int resultDeleteCode = 72; //删除代码
    public int requestDelete = 36; //删除返回的requestCode
    /**
     * When imagePaths reaches this size, the camera and gallery buttons are hidden. The gallery
     * limit is the remaining room, e.g. 4 photos already present gives at most 2 picks.
     */
    public int maxImages = 6; //最多能拍多少照片
    /**
     * Paths shown by the photo adapter. These are local files for new photos and server paths for
     * images loaded in edit mode.
     */
    public ArrayList<String> imagePaths = new ArrayList<>();
    /**
     * Each upload appends "," plus its path, so the string starts with a comma. For example,
     * uploads "a.jpg" and "b.jpg" give ",a.jpg,b.jpg", and publish() strips the first comma to
     * send "a.jpg,b.jpg".
     */
    public String imageJoined = "";
    /**
     * Server images of the record being edited, joined with commas and no trailing comma.
     * sendClick puts them in front of imageJoined.
     */
    public String originalImages = "";
    /**
     * "0" for a new publication. loadPublishForEdit replaces it with the edited record's id, which
     * uploadPublish sends.
     */
    public String publishId = "0";

    @SuppressLint("MissingInflatedId")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_light3_send);

        new StatusBarHelper(activity).setWhiteStatusBar();

        // The token comes from the "measurement" MMKV store and is sent with every request made
        // here.
        mmkv = MMKV.mmkvWithID("measurement");
        apiToken = mmkv.decodeString("api_token");

        gson = new Gson();

        imagePicker = new PhotoPickerHelper(activity);

        lat = getIntent().getStringExtra("lat");
        lng = getIntent().getStringExtra("lng");

        //返回
        findViewById(R.id.type_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                returnToList();
            }
        });

        //类型选择
        typeView = (TextView) findViewById(R.id.type_name);
        MaxHeightRecyclerView typeList =  findViewById(R.id.type_rl);
        // Caps the list's height so a long type list scrolls instead of pushing the form down.
        typeList.setMaxHeight(300); // 限制高 300
        typeView.setText(typeName);
        typeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new adapter is built from publishTypes on every open, so types that arrived
                // after an earlier open show up the next time.
                typeList.setVisibility(View.VISIBLE);
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
                linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
                typeList.setLayoutManager(linearLayoutManager);

                Light3TypeAdapter mytypeAdapter = new Light3TypeAdapter(publishTypes,context);
                typeList.setAdapter(mytypeAdapter);
                mytypeAdapter.setListener(new Light3TypeAdapter.OnTypeClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        //点击类型
                        typeView.setText(publishTypes.get(position).name);
                        // Submit checks read the text of typeView, not typeName. A type that
                        // loadPublishForEdit puts into the view therefore also passes.
                        typeName = publishTypes.get(position).name;
                        typeList.setVisibility(View.GONE);
                    }
                });
            }
        });

        //导入描述
        descEdit = (EditText) findViewById(R.id.title_edit);

        if (!TextUtils.isEmpty(description))
            descEdit.setText(description);

        descEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Also fires when loadPublishForEdit calls setText, so a loaded description
                // reaches this field.
                description = editable.toString();
            }
        });

        photoRecycler = (RecyclerView) findViewById(R.id.photo_rl);

        LinearLayoutManager layoutManager_photo = new LinearLayoutManager(context);
        layoutManager_photo.setOrientation(RecyclerView.HORIZONTAL);
        photoRecycler.setLayoutManager(layoutManager_photo);

        // The adapter gets the imagePaths list itself, so code here changes that list and then
        // calls notifyDataSetChanged to refresh the row.
        photoAdapter = new ParcelsEditingAdapter(activity, imagePaths, context, baseUrl, true);
        photoRecycler.setAdapter(photoAdapter);
        photoAdapter.setListener(new ParcelsEditingAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                //跳转到图片放大
                Intent intent = new Intent(context, ImageEnlargeActivity.class);
                intent.putStringArrayListExtra("list", imagePaths);
                intent.putExtra("position", position);
                intent.putExtra("boolean", true);
                intent.putExtra("requestCode", resultDeleteCode);
                // The enlarged view can delete images. Its answer comes back through
                // onActivityResult under requestDelete with resultCode resultDeleteCode.
                startActivityForResult(intent, requestDelete);
            }
        });

        cameraButton = (ImageView) findViewById(R.id.camera_button);
        pickButton = (ImageView) findViewById(R.id.pick_button);
        if (imagePaths.size() == maxImages) {
            cameraButton.setVisibility(View.GONE);
            pickButton.setVisibility(View.GONE);
        }

        cameraButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, CompetitionPhotoActivity.class);
                intent.putExtra("Rotation_angle", 0);
                intent.putExtra("no_water", 1);
                // The camera screen answers with resultCode 99 and a "fileName" extra, which
                // onActivityResult handles for request 121.
                startActivityForResult(intent, 121);
            }
        });
        pickButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pendingPick = true;
                // Limits the gallery to the free slots, e.g. with 6 allowed and 1 present, up to 5
                // images can be picked.
                imagePicker.openGalleryWithLimit(maxImages - imagePaths.size());

            }
        });


        //位置选择项
        locationGroup = (RadioGroup) findViewById(R.id.location_rg);
        plotRadio = (RadioButton) findViewById(R.id.plot_rb); //选择地块
        currentRadio = (RadioButton) findViewById(R.id.current_rb);//当前位置
        locationText = (TextView) findViewById(R.id.sel_tv); //显示当前选项

        // Clicking the plot option asks for confirmation first. Confirming opens the plot screen
        // without the "send" extra, so its result only fills the farm fields and does not publish.
        plotRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //跳转到地块
                locationText.setText("当前选择位置方式：选择地块");
                plotRadio.setText("选择地块");

                dialog = new DialogHelper(Light3SendActivity.this);
                View view1 = dialog.showMessageDialog(R.layout.dialog_common_message, R.style.CommonDialogStyle, Gravity.CENTER, R.string.dialog_no_text, false);
                TextView title_tv = (TextView) view1.findViewById(R.id.content_tv);
                // The wording changes when a plot is already chosen, since the screen would then
                // replace it.
                if (plotRadio.isChecked() && !TextUtils.isEmpty(farmName)) {
                    title_tv.setText("确定去地块页面重新选择地块?");
                } else {
                    title_tv.setText("确定去地块页面选择地块?");
                }

                TextView cancel = view1.findViewById(R.id.cancel_tv);
                View line4 = view1.findViewById(R.id.line_two_v);
                TextView confirm_tv = view1.findViewById(R.id.confirm_tv);

                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        dialog.dismissDialog();
                        // With a plot already chosen, cancelling restores its label. Otherwise the
                        // whole group is unchecked and the farm fields cleared, and the submit
                        // check then requires a location choice again.
                        if (plotRadio.isChecked() && !TextUtils.isEmpty(farmName)) {
                            //已选择地块，恢复显示
                            locationText.setText("当前选择位置方式：选择地块（" + farmName + "）");
                            plotRadio.setText("选择地块   " + farmName + "（" + farmArea + "亩）");
                        } else {
                            //清空地块
                            locationGroup.clearCheck();
                            locationText.setText("当前选择位置方式：未选择");
                            plotRadio.setText("选择地块");
                            farmId = "";
                            farmName = "";
                            farmArea = "";
                            farmLat = "";
                            farmLng = "";
                        }
                    }

                });

                confirm_tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismissDialog();
                        //跳转到地块选择页
                        Intent plotIntent = new Intent(context, LightV3PlotImportActivity.class);
                        plotIntent.putExtra("list_jump", "light3");
                        plotIntent.putExtra("area_id", "");
                        startActivityForResult(plotIntent, 1003);
                    }
                });
            }
        });

        // Clearing the farm fields makes publish() send the intent's lat/lng with an empty farm
        // id.
        currentRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //当前位置页
                locationText.setText("当前选择位置方式：当前位置");
                farmId = "";
                farmName = "";
                farmArea = "";
                farmLat = "";
                farmLng = "";
            }
        });


        // Submit checks, in order, type, description, location choice and images. In plot mode it
        // reopens the plot screen with "send" and the current position, and publishing happens
        // when that screen returns. In current mode it publishes at once.
        findViewById(R.id.force_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (TextUtils.isEmpty(typeView.getText().toString())) {
                    Toast.makeText(context, "请先选择发布类型", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (TextUtils.isEmpty(description)) {
                    Toast.makeText(context, "请先填写描述", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (locationGroup.getCheckedRadioButtonId() == -1) {
                    //未选择位置方式
                    Toast.makeText(context, "请先选择位置方式", Toast.LENGTH_SHORT).show();
                    return;
                }


                //照片
                if (imagePaths.size() == 0 || imageJoined == null || TextUtils.isEmpty(imageJoined) || ",".equals(imageJoined)) {
                    Toast.makeText(context, "请先选择图片", Toast.LENGTH_SHORT).show();
                    return;
                }

                //确定发布
                if (plotRadio.isChecked()) {
                    locationMode = 1;
                    Intent intent_location = new Intent(Light3SendActivity.this, LightV3PlotImportActivity.class);
                    intent_location.putExtra("list_jump", "light3");
                    intent_location.putExtra("area_id", "");
                    intent_location.putExtra("lat", lat);
                    intent_location.putExtra("lng", lng);
                    intent_location.putExtra("send", "send");
                    startActivityForResult(intent_location, 1003);
                } else if (currentRadio.isChecked()) {
                    locationMode = 2;
                    //当前位置
                    publish();
                }


            }
        });
        findViewById(R.id.need_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // Asynchronous; publishTypes fills only when the response arrives.
        loadPublishTypes();

        //判断是否是编辑操作
        titleView = (TextView) findViewById(R.id.title_tv);
        submitText = (TextView) findViewById(R.id.force_tv);

        // A publish_id extra switches the screen to editing that record.
        String stringExtra = getIntent().getStringExtra("publish_id");
        if (!TextUtils.isEmpty(stringExtra)) {
            loadPublishForEdit(stringExtra);
        }

        ActivityReporter.reportActivity(activity);
    }
    public boolean pendingPick;      // 已打开相册选择

    //返回编辑页面
    public final void loadPublishForEdit(String publishId1) {
        // 编辑页面
        if (publishId1.contains("publish_id:"))
            publishId1 = publishId1.replace("publish_id:", "");
        // The id may carry a "publish_id:" prefix, e.g. "publish_id:42" becomes "42". It is stored
        // so the later uploadPublish call targets this record.
        publishId = publishId1;
        Retrofit retrofit =  RetrofitFactory.createRetrofit("https://measure.example", true);
        FarmApi apiService = retrofit.create(FarmApi.class);
        Call<ApiGetPublishInfoUpdate> call = apiService.getPublishDetail(apiToken, publishId1);
        call.enqueue(new Callback<ApiGetPublishInfoUpdate>() {
            @Override
            public void onResponse(Call<ApiGetPublishInfoUpdate> call, Response<ApiGetPublishInfoUpdate> response) {

                // Only the first entry of the response's data list fills the form. The title and
                // submit label switch to their edit wording.
                if (response.body().code == 1) {
                    // 修改发布内容
                    titleView.setText("修改发布内容");
                    submitText.setText("修改");

                    description = response.body().data.get(0).desc;
                    String typeText = response.body().data.get(0).type;
                    descEdit.setText(description);
                    typeView.setText(typeText);

                    // A farm_id that is empty or "0" selects current location, but only when both
                    // lat and lng are present; otherwise neither option is checked. Any other
                    // farm_id selects the plot option.
                    if (TextUtils.isEmpty(response.body().data.get(0).farm_id) || "0".equals(response.body().data.get(0).farm_id)) {
                        if (!TextUtils.isEmpty(response.body().data.get(0).lat) && !TextUtils.isEmpty(response.body().data.get(0).lng)) {

                            plotRadio.setChecked(false);
                            currentRadio.setChecked(true);
                        }
                    } else {
                        plotRadio.setChecked(true);
                        currentRadio.setChecked(false);
                    }

                    // The record's images replace the shown list and are joined into
                    // originalImages, e.g. ["x","y"] builds "x,y," and trimming the last character
                    // leaves "x,y". imageJoined is not touched here.
                    if (response.body().data.get(0).image != null && response.body().data.get(0).image.size() > 0) {
                        imagePaths.clear();
                        imagePaths.addAll(response.body().data.get(0).image);

                        StringBuffer temp = new StringBuffer();
                        for (int i = 0; i < imagePaths.size(); i++) {
                            temp.append(imagePaths.get(i) + ",");
                        }
                        if (!TextUtils.isEmpty(temp.toString())) {
                            originalImages = temp.toString().substring(0, temp.toString().length() - 1);
                        }
                        photoAdapter.notifyDataSetChanged();

                        //隐藏拍照
                        if (imagePaths.size() == maxImages) {
                            cameraButton.setVisibility(View.GONE);
                            pickButton.setVisibility(View.GONE);
                        } else {
                            cameraButton.setVisibility(View.VISIBLE);
                            pickButton.setVisibility(View.VISIBLE);

                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<ApiGetPublishInfoUpdate> call, Throwable t) {
            }
        });
    }

    //加载类型接口
    public final void loadPublishTypes() {
        //加载类型

        MMKV kv = MMKV.mmkvWithID("measurement");
        // Reads the token again with a default of "", so a missing token is sent as an empty
        // string.
        String apiToken = kv.decodeString("api_token", "");
        Retrofit retrofit = RetrofitFactory.createRetrofit("https://measure.example", true);
        FarmApi apiService = retrofit.create(FarmApi.class);

        Call<ApiGetPublishType> call = apiService.getPublishTypes(apiToken);

        call.enqueue(new Callback<ApiGetPublishType>() {
            @Override
            public void onResponse(Call<ApiGetPublishType> call, Response<ApiGetPublishType> response) {
                // The list is replaced only when the server answers code 1 with at least one type,
                // so an empty answer keeps what was there.
                if (response.body().code == 1) {
                    if (response.body().data != null && response.body().data.size() > 0) {
                        publishTypes.clear();
                        publishTypes.addAll(response.body().data);
                    }
                }
            }

            @Override
            public void onFailure(Call<ApiGetPublishType> call, Throwable t) {

            }
        });

    }


    //提交信息
    public final void publish() {
        //需要的参数，描述信息，位置信息（地块，经纬度），图片，

        //请求接口发布,返回结果
        if (imageJoined.startsWith(",")) {
            imageJoined = imageJoined.substring(1);
        }
        //判断是选定了还是当前的，还是没选
        if (locationMode != 1 && TextUtils.isEmpty(farmId)) {
            uploadPublish(description, "", typeView.getText().toString(), imageJoined, lat, lng);
        } else {
            uploadPublish(description, farmId, typeView.getText().toString(), imageJoined, farmLat, farmLng);
        }
    }

    /**
     * Counts gallery files handed to uploadPhoto.
     */
    public int pendingCount = 0; // 正在上传的照片数量
    public void uploadPhoto(final File photo) {

        // Anything that is not a regular file is ignored, and no request is made.
        if (photo.isFile()) {
            File imagefile = photo;
            ExifInterface oldExif = null;
            try {
                // The tags are read from the original before compression and written onto the
                // compressed file. This keeps orientation, time, camera and GPS data with the
                // uploaded image.
                oldExif = new ExifInterface(photo.toString());
                String o = oldExif.getAttribute(ExifInterface.TAG_ORIENTATION);
                String dt = oldExif.getAttribute(ExifInterface.TAG_DATETIME);
                String make = oldExif.getAttribute(ExifInterface.TAG_MAKE);
                String model=        oldExif.getAttribute(ExifInterface.TAG_MODEL);
                String flash=        oldExif.getAttribute(ExifInterface.TAG_FLASH);
                String width=    oldExif.getAttribute(ExifInterface.TAG_IMAGE_WIDTH);
                String height=    oldExif.getAttribute(ExifInterface.TAG_IMAGE_LENGTH);
                String ss=   oldExif.getAttribute(ExifInterface.TAG_EXPOSURE_TIME);
                String fNumber=   oldExif.getAttribute(ExifInterface.TAG_F_NUMBER);
                String iso=  oldExif.getAttribute(ExifInterface.TAG_ISO_SPEED_RATINGS);
                String lat=   oldExif.getAttribute(ExifInterface.TAG_GPS_LATITUDE);
                String lng=  oldExif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE);
                String ref=   oldExif.getAttribute(ExifInterface.TAG_GPS_LATITUDE_REF);
                String refw=  oldExif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF);
                // If an IOException is thrown before this assignment, imagefile is still the
                // original photo and that file is uploaded uncompressed.
                imagefile = ImageLoaderUtil.compressImageFile(context, photo, 1000);

                //把原始信息写入压缩图内
                ExifInterface newExif = new ExifInterface(imagefile.toString());
                newExif.setAttribute(ExifInterface.TAG_ORIENTATION, o);
                newExif.setAttribute(ExifInterface.TAG_DATETIME,dt);
                newExif.setAttribute(ExifInterface.TAG_MAKE,make);
                newExif.setAttribute(ExifInterface.TAG_MODEL,model);
                newExif.setAttribute(ExifInterface.TAG_FLASH,flash);
                newExif.setAttribute(ExifInterface.TAG_IMAGE_WIDTH,width);
                newExif.setAttribute(ExifInterface.TAG_IMAGE_LENGTH,height);
                newExif.setAttribute(ExifInterface.TAG_EXPOSURE_TIME,ss);
                newExif.setAttribute(ExifInterface.TAG_F_NUMBER,fNumber);
                newExif.setAttribute(ExifInterface.TAG_ISO_SPEED_RATINGS,iso);
                newExif.setAttribute(ExifInterface.TAG_GPS_LATITUDE,lat);
                newExif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE,lng);
                newExif.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF,ref);
                newExif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF,refw);
                newExif.saveAttributes();
            } catch (IOException e) {
                e.printStackTrace();
            }

            // The multipart request carries the token as one form field and the image under
            // "image", using the file's own name.
            MultipartBody.Part api_part = MultipartBody.Part.createFormData("api_token", apiToken);
            RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), imagefile);
            MultipartBody.Part imagePart = MultipartBody.Part.createFormData("image", imagefile.getName(), requestFile);
            Retrofit retrofit = RetrofitFactory.createRetrofit("https://measure.example", false);
            FarmApi apiService = retrofit.create(FarmApi.class);
            Call<ApiSetImage> call = apiService.uploadImage(api_part, imagePart);

            // Final copy so the callback can read the file that was actually uploaded.
            File finalImagefile = imagefile;
            call.enqueue(new Callback<ApiSetImage>() {
                @Override
                public void onResponse(Call<ApiSetImage> call, Response<ApiSetImage> response) {

                    // On code "1", the server path is appended to imageJoined. The uploaded file
                    // is then re-encoded as JPEG at quality 100 and saved in take_photo under the
                    // last segment of that server path, e.g. "img/abc.jpg" is saved as "abc.jpg".
                    if (response.body().getCode().equals("1")) {
                        //上传成功
                        imageJoined += "," + response.body().getData().getImage();
                        //保存到本地 take_photo 目录

                        Bitmap bb = BitmapFactory.decodeFile(finalImagefile.toString());
                        ByteArrayOutputStream b = new ByteArrayOutputStream();
                        bb.compress(Bitmap.CompressFormat.JPEG, 100, b);// (100表示不压缩）
                        String[] item_img = response.body().getData().getImage().split("/");
                        File takePhotoFile = new File(MeasureUtils.getPhotoDir(context) + "/take_photo/", item_img[item_img.length - 1]);
                        try {
                            FileOutputStream fos = new FileOutputStream(takePhotoFile);
                            try {
                                fos.write(b.toByteArray());
                                fos.flush();
                                fos.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(Call<ApiSetImage> call, Throwable t) {
                }
            });

        }

    }

    //返回列表上一页
    public void returnToList() {
        // A non-empty "update" extra opens the list screen with no transition animation before
        // this screen finishes. Without it, the screen just finishes.
        String update = getIntent().getStringExtra("update");
        if (!TextUtils.isEmpty(update)) {
            if (update != null) {
                Intent intent_last = new Intent(context, LightV3MyListActivity.class);
                startActivity(intent_last);
                overridePendingTransition(0,0);
            }
        }
        finish();
    }

    //请求上传
    public final void uploadPublish(String describe, String farmId, String typeString, String img, String lat, String lng) {

        // publishId is "0" for a new publication or the edited record's id. On code 1 a toast is
        // shown and the screen returns to the list; any other code or a network failure shows the
        // failure toast and keeps the form.
        Retrofit retrofit =  RetrofitFactory.createRetrofit(baseUrl, true);
        FarmApi apiService = retrofit.create(FarmApi.class);
        Call<ApiGetPublishResult> call = apiService.publishLight(apiToken, publishId, describe, farmId, typeString, img, lat, lng);
        call.enqueue(new Callback<ApiGetPublishResult>() {
            @Override
            public void onResponse(Call<ApiGetPublishResult> call, Response<ApiGetPublishResult> response) {


                if (response.body().code == 1) {
                    //发布成功
                    Toast.makeText(context, "发布完成，等待审核", Toast.LENGTH_SHORT).show();
                    returnToList();
                } else {
                    Toast.makeText(context, "发布失败，请稍候重试", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ApiGetPublishResult> call, Throwable t) {
                Toast.makeText(context, "发布失败，请稍候重试", Toast.LENGTH_SHORT).show();
            }
        });
    }

    //=========================相册同步===========================

    @SuppressLint({"MissingInflatedId", "LocalSuppress"})
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        //相册选择回调
        if (resultCode == RESULT_OK && requestCode == PictureConfig.CHOOSE_REQUEST) {

            List<LocalMedia> photos = PictureSelector.obtainMultipleResult(data);
            ArrayList<String> paths = new ArrayList<>();
            paths.clear();
            for (int i = 0; i < photos.size(); i++) {
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                    paths.add(photos.get(i).getAndroidQToPath());
                } else
                    paths.add(photos.get(i).getPath());
            }

            //显示列表

            for (int i = 0; i < paths.size(); i++) {
                // Picked paths are shown at once, before any upload finishes.
                imagePaths.add(paths.get(i));
            }
            //隐藏拍照
            if (imagePaths.size() == maxImages) {
                cameraButton.setVisibility(View.GONE);
                pickButton.setVisibility(View.GONE);
            } else {
                cameraButton.setVisibility(View.VISIBLE);
                pickButton.setVisibility(View.VISIBLE);
            }
            photoAdapter.notifyDataSetChanged();

            if (paths.size() > 0){
                // Paths are queued off the main thread. Each one that is a real file is handed
                // back to the main thread for uploadPhoto, and an entry that is not a file is
                // appended to imageJoined as it stands.
                new Thread(
                        new Runnable() {
                            @Override
                            public void run() {
                                imageJoined = "";
                                for (int i = 0; i < paths.size(); i++) {
                                    pendingPaths.add(paths.get(i));
                                }

                                for (int i = 0; i < pendingPaths.size(); i++) {
                                    final File file = new File(pendingPaths.get(i));
                                    if (file.isFile()) {
                                        pendingCount++;
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {

                                                uploadPhoto(file);
                                            }
                                        });

                                    } else {
                                        imageJoined += "," + pendingPaths.get(i);
                                    }
                                }

                            }
                        }
                ).start();
            }
            return;
        } else if (resultCode == resultDeleteCode && requestCode == requestDelete) {
            //**接收的data，要先判断resultCode和requestCode
            //**获取图片数据并显示**
            //获取图片地址，逐一显示
            ArrayList pathList = data.getStringArrayListExtra("list");
            ArrayList<String> pathList_delete = data.getStringArrayListExtra("pathList_delete_image");

            //进行删除动作
            imageJoined = "";
            for (int i = 0; i < pathList_delete.size(); i++) {
                for (int j = 0; j < imagePaths.size(); j++) {
                    if (imagePaths.get(j).equals(pathList_delete.get(i))) {
                        imagePaths.remove(j);
                    }
                }
            }
            for (int i = 0; i < imagePaths.size(); i++) {
                imageJoined += "," + imagePaths.get(i);
            }
            //隐藏拍照
            if (imagePaths.size() == maxImages) {
                cameraButton.setVisibility(View.GONE);
                pickButton.setVisibility(View.GONE);

            } else {
                cameraButton.setVisibility(View.VISIBLE);
                pickButton.setVisibility(View.VISIBLE);
            }

            photoAdapter.notifyDataSetChanged();
            return;
        } else if (resultCode == 99) {
            //拍照返回
            String fileName = data.getStringExtra("fileName");

            // Camera result for request 121: the file is shown, uploaded, and the buttons are
            // hidden if the list is now full.
            if (requestCode == 121) {

                //需要压缩
                imagePaths.add(fileName);
                File imageFile = new File(fileName);
                uploadPhoto(imageFile);
                //隐藏拍照
                if (imagePaths.size() == maxImages) {
                    cameraButton.setVisibility(View.GONE);
                    pickButton.setVisibility(View.GONE);
                } else {
                    cameraButton.setVisibility(View.VISIBLE);
                    pickButton.setVisibility(View.VISIBLE);

                }
                photoAdapter.notifyDataSetChanged();
            }

        } else if (requestCode == 1003 && resultCode == 6){

            // Plot result: area_id names the chosen plot and plot_data is the JSON list of plots,
            // which is also saved to MMKV under "plot_data".
            String area_id = data.getStringExtra("area_id");
            String area_data = data.getStringExtra("plot_data");
            mmkv.encode("plot_data", area_data);

            List<ApiGetMapFarms.DataBean> garden_area_bean = gson.fromJson(area_data,new TypeToken<List<ApiGetMapFarms.DataBean>>(){}.getType());

            if (garden_area_bean != null && garden_area_bean.size() > 0) {
                for (int i = 0; i < garden_area_bean.size(); i++) {
                    if (garden_area_bean.get(i).getId().equals(area_id)) {
                        //显示信息
                        farmId = garden_area_bean.get(i).getId();
                        farmName = garden_area_bean.get(i).getName();
                        // The area is area_num times 0.0015, formatted to two decimals, e.g. 2000
                        // gives 3.00. Latitude and longitude come from the plot's first point.
                        farmArea = new DecimalFormat("0.00").format(Double.valueOf(garden_area_bean.get(i).getArea_num()) * 0.0015);
                        farmLat = String.valueOf(garden_area_bean.get(i).getPoints().get(0).getLatitude());
                        farmLng = String.valueOf(garden_area_bean.get(i).getPoints().get(0).getLongitude());
                        locationText.setText("当前选择位置方式：选择地块（" + farmName + "）");
                        plotRadio.setText("选择地块   " + farmName + "（" + farmArea + "亩）");

                    }
                }
            }
            //发布时选的地块，选好即发布
            if ("send".equals(data.getStringExtra("send"))) {
                publish();
            }
        }

    }

    //最后发布编辑的调用
    public void sendClick(View view) {

        // Checks type, location choice and images, but not the description.
        if (TextUtils.isEmpty(typeView.getText().toString())) {
            Toast.makeText(context, "请选择发布类型", Toast.LENGTH_SHORT).show();
            return;
        }

        if (locationGroup.getCheckedRadioButtonId() == -1) {
            //未选择位置方式
            Toast.makeText(context, "请选择位置方式", Toast.LENGTH_SHORT).show();
            return;
        }


        // In edit mode the kept server images are put in front of the new uploads, so both go out
        // in one string.
        if (!TextUtils.isEmpty(originalImages)) {
            imageJoined = originalImages + "," + imageJoined;
        }

        //照片
        if (imagePaths.size() == 0 || imageJoined == null || TextUtils.isEmpty(imageJoined) || ",".equals(imageJoined)) {
            Toast.makeText(context, "请选择图片", Toast.LENGTH_SHORT).show();
            return;
        }

        final DialogHelper dialog = new DialogHelper(this);
        View view1 = dialog.showMessageDialog(R.layout.dialog_common_message, R.style.CommonDialogStyle, Gravity.CENTER, R.string.dialog_no_text, false);
        TextView message = view1.findViewById(R.id.content_tv);
        // The confirm message reads as a modification when the record had images, otherwise as a
        // new publication. Cancel only closes the dialog, and confirm calls publish().
        if (!TextUtils.isEmpty(originalImages)) {
            message.setText("确定要修改发布吗");
        } else {
            message.setText("确定要发布吗");
        }

        TextView cancel = view1.findViewById(R.id.cancel_tv);
        View line4 = view1.findViewById(R.id.line_two_v);
        TextView confirm_tv = view1.findViewById(R.id.confirm_tv);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismissDialog();

            }
        });

        confirm_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismissDialog();

                publish();
            }
        });
    }

    /**
     * Paths queued by the gallery thread for upload; each real file among them is passed to
     * uploadPhoto.
     */
    public ArrayList<String> pendingPaths = new ArrayList<>();
}
