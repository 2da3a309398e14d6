/*
 * Runs the form for adding a farm machine. onCreate binds the views, then fetches machine types
 * and terminals into two collapsible single-choice pickers, which write the chosen type label and
 * the terminal id and serial into fields. A photo arrives in one of two ways: from the gallery
 * through onActivityResult, or as a File left in DataHolder and picked up in onRestart. Both
 * routes end in replacePhoto on the main thread, which uploads a compressed copy and appends the
 * returned server path to imagePaths. Submit validates the form in order, then submitMachine sends
 * one request, guarded by submitState. On success, and on every back route, the screen moves to
 * the machine list through backToMachineList.
 */
package cn.welbero.liangdibao.farmService;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.api.FarmApi;
import app.helper.ActivityReporter;
import app.helper.ImageLoaderUtil;
import app.helper.PhotoPickerHelper;
import app.helper.RetrofitFactory;
import app.ui.DialogHelper;
import app.ui.StatusBarHelper;

import cn.welbero.liangdibao.MyTakePhotoActivity;
import cn.welbero.liangdibao.R;
import cn.welbero.liangdibao.util.ApiMachineType;
import cn.welbero.liangdibao.util.ApiMemberData;
import cn.welbero.liangdibao.util.ApiSetImage;
import cn.welbero.liangdibao.util.ApiTerminalListData;
import cn.welbero.liangdibao.util.ContactTool.DataHolder;
import cn.welbero.liangdibao.webviewjs.adapter.MyFarmServiceMachineTypeAdapter;
import cn.welbero.liangdibao.webviewjs.adapter.MyFarmServiceTerminalTypeAdapter;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.tencent.mmkv.MMKV;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as the click listener for its own back, header, photo, submit and cancel views; initView
 * registers it, and onClick switches on the view id.
 */
public class FarmServiceMachineAddActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Opened with the id "measurement" in onCreate and only read there, for the token.
     */
    public MMKV mmkvStore;
    /**
     * Read once in onCreate with an empty default, and sent with every request this screen makes.
     */
    public String apiToken;//token

    /**
     * Each uploaded path is appended with a leading comma, so one upload gives ",path".
     * submitMachine strips that first comma, and the submit check treats an empty value as no
     * photo.
     */
    public String imagePaths = "";
    /**
     * The latest upload request, kept so replacePhoto can cancel it when a new photo is chosen
     * before the old upload answers.
     */
    private Call<ApiSetImage> uploadCall;
    public RelativeLayout backLayout;//返回布局
    public LinearLayout machineTypeHeader;//机器类型标题
    public LinearLayout terminalHeader;//终端类型标题
    public LinearLayout machineListLayout;//机器类型列表
    public RecyclerView machineRecycler;//机器类型RecyclerView
    public LinearLayout terminalListLayout;//终端类型列表
    public RecyclerView terminalRecycler;//终端类型RecyclerView
    public TextView machineTypeText;//机器类型显示文本
    public ImageView machineArrow;//机器类型箭头
    public TextView terminalText;//终端类型显示文本
    public ImageView terminalArrow;//终端类型箭头
    public EditText nameEdit;//名称输入框
    public EditText brandEdit;//品牌输入框
    public EditText modelEdit;//型号输入框
    public EditText capacityEdit;//容量输入框
    public EditText sizeEdit;//尺寸输入框
    public ImageView photoView;//照片显示框
    public TextView photoButton;//照片按钮
    public TextView submitButton;//提交按钮
    public TextView cancelButton;//取消按钮
    public LinearLayout widthLayout;//宽幅终端伸缩布局
    public EditText widthEdit;//宽幅输入框

    /**
     * Sent to the list screen as the "machine_id" extra by backToMachineList.
     */
    public String machineId;//机器id

    /**
     * Id of the checked terminal, or empty while none is checked; the terminal listener fills it
     * and submitMachine sends it.
     */
    public String terminalId = "";
    /**
     * Serial of the checked terminal, always set and cleared together with terminalId.
     */
    public String terminalSn = "";

    /**
     * Each adapter is built once, on its first successful load, around the list fields below, so
     * later loads only call notifyDataSetChanged.
     */
    public MyFarmServiceMachineTypeAdapter machineTypeAdapter;//机器类型适配器
    public MyFarmServiceTerminalTypeAdapter terminalTypeAdapter;//终端类型适配器

    /**
     * 0 while no add request is pending, 1 once one has been sent; onClick sends only from 0.
     * Every ending resets it to 0: failure, a non-success answer, and success through
     * backToMachineList.
     */
    public int submitState = 0;

    /**
     * Created in onCreate with this activity; the album option of the photo dialog calls
     * openGalleryWithLimit(1) on it.
     */
    public PhotoPickerHelper photoSourceHelper;//相册选择

    /**
     * Backing list of the terminal adapter, cleared and refilled in place so the adapter keeps the
     * same list object.
     */
    public List<ApiTerminalListData.DataDataBean> terminalList = new ArrayList<>();
    /**
     * Backing list of the machine type adapter, refilled under the same rule; each item's isChoose
     * flag marks the one checked type.
     */
    public List<ApiMachineType.DataDataBean> machineTypeList = new ArrayList<>();

    /**
     * Name of the checked machine type, emptied after an uncheck and null before the first check;
     * submitMachine sends machineTypeText's text rather than this field.
     */
    public String selectedMachineName;//选中的机器名称

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout has to be set before initView looks up views by id.
        setContentView(R.layout.farm_service_activity_machine_add);

        StatusBarHelper statusBarHelper = new StatusBarHelper(this);
        statusBarHelper.setWhiteStatusBar();

        photoSourceHelper = new PhotoPickerHelper(this);

        Gson gson = new Gson();

        // The token is stored under "api_token"; when it is missing, requests go out with an empty
        // token.
        mmkvStore = MMKV.mmkvWithID("measurement");
        apiToken = mmkvStore.decodeString("api_token", "");

        // initView runs before initData because the load callbacks attach adapters to the
        // recyclers and write to the labels that initView finds.
        initView();

        initData();

        ActivityReporter.reportActivity(this);
    }

    /**
     * Sends the add request with the current form contents. One leading comma is removed from the
     * image list first, so ",a.jpg" becomes "a.jpg". The type sent is whatever machineTypeText
     * shows, and the width text is sent even while its layout is hidden.
     */
    public final void submitMachine(){
        if(imagePaths.startsWith(",")){
            imagePaths = imagePaths.substring(1, imagePaths.length());
        }

        // A new Retrofit service is built for each request against the same base URL.
        FarmApi farmApi = RetrofitFactory.createRetrofit("https://measure.service.example", true).create(FarmApi.class);
        // Values are passed in this order: token, an empty string, name, terminal serial, size,
        // brand, type label, capacity, model, image paths, terminal id, width.
        farmApi.setMachineInfo(apiToken, "", nameEdit.getText().toString(), terminalSn, sizeEdit.getText().toString(), brandEdit.getText().toString(), machineTypeText.getText().toString(), capacityEdit.getText().toString(), modelEdit.getText().toString(), imagePaths, terminalId, widthEdit.getText().toString()).enqueue(new Callback<ApiMemberData>() {
            @Override
            public void onResponse(Call<ApiMemberData> call, Response<ApiMemberData> response) {
                // Only a body with code 1 counts as success; a null body or any other code just
                // clears submitState, with no message, so submit can be pressed again.
                if(response.body() != null && response.body().code == 1){
                    Toast.makeText(FarmServiceMachineAddActivity.this, "添加成功", Toast.LENGTH_SHORT).show();

                    // backToMachineList also resets submitState and closes this screen.
                    backToMachineList();

                }
                else{
                    submitState = 0;
                }


            }

            @Override
            public void onFailure(Call<ApiMemberData> call, Throwable t) {
                // Network failures and cancellations arrive here; resetting the flag lets submit
                // be pressed again.
                submitState = 0;
                Toast.makeText(FarmServiceMachineAddActivity.this, "添加失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Starts the machine list screen with the machine id, then finishes this one so it leaves the
     * back stack.
     */
    public final void backToMachineList(){
        submitState = 0;
        Intent intent = new Intent(this, FarmServiceMachineListActivity.class);
        intent.putExtra("machine_id", machineId);//返回并携带数据
        startActivity(intent);
        this.finish();
    }

    /**
     * Fetches machine types into the type picker. Nothing changes unless code is 1 and data holds
     * at least one item; a failure shows a toast.
     */
    public final void loadMachineTypes(){
        FarmApi farmApi = RetrofitFactory.createRetrofit("https://measure.service.example", true).create(FarmApi.class);
        farmApi.getMachineType(apiToken).enqueue(new Callback<ApiMachineType>() {
            @Override
            public void onResponse(Call<ApiMachineType> call, Response<ApiMachineType> response) {
                if(response.body() != null && response.body().code == 1){
                    if(response.body().data != null){
                        if(response.body().data.size() > 0){
                            // Clearing and refilling keeps the list object the adapter was built
                            // with, so the adapter sees the new items.
                            machineTypeList.clear();
                            machineTypeList.addAll(response.body().data);

                            // The layout manager and adapter are attached only on the first fill;
                            // later fills just refresh.
                            if(machineTypeAdapter == null){
                                LinearLayoutManager postLayout = new LinearLayoutManager(FarmServiceMachineAddActivity.this);
                                machineRecycler.setLayoutManager(postLayout);
                                machineTypeAdapter = new MyFarmServiceMachineTypeAdapter(machineTypeList, FarmServiceMachineAddActivity.this);
                                machineRecycler.setAdapter(machineTypeAdapter);
                            }
                            else{
                                machineTypeAdapter.notifyDataSetChanged();
                            }
                            // Set after each successful load, replacing the earlier listener; it
                            // makes the picker single-choice.
                            machineTypeAdapter.setListener(new MyFarmServiceMachineTypeAdapter.MachineTypeCheckListener() {
                                @Override
                                public void onItemCheck(int position, boolean isChecked) {
                                    boolean isType = true;
                                    // A checked item shows its name; an uncheck restores the
                                    // placeholder "机器", which onClick rejects at submit.
                                    if(isChecked == true){
                                        machineTypeText.setText(machineTypeList.get(position).name);
                                    }
                                    else{
                                        machineTypeText.setText("机器");
                                    }
                                    // Flags only the tapped item, and only when it was checked,
                                    // and clears all the others. For example, checking position 2
                                    // of 4 leaves only item 2 true; unchecking it then leaves all
                                    // four false.
                                    for(int i = 0; i<machineTypeList.size(); i++){
                                        if(i == position && isChecked == true){
                                            machineTypeList.get(i).isChoose = true;
                                            selectedMachineName = machineTypeList.get(i).name;//获取选中的机器名称
                                        }else{
                                            machineTypeList.get(i).isChoose = false;
                                        }
                                    }
                                    // After redrawing the flags, the list collapses and the arrow
                                    // points right, the same collapsed state that onClick toggles
                                    // from.
                                    machineTypeAdapter.notifyDataSetChanged();
                                    machineListLayout.setVisibility(View.GONE);
                                    machineArrow.setImageResource(R.mipmap.lvshi_right_arrow);

                                    // isType stays true only when no item is flagged, which
                                    // follows an uncheck; the remembered name is then cleared.
                                    for(int j = 0; j<machineTypeList.size(); j++){
                                        if(machineTypeList.get(j).isChoose){
                                            isType = false;
                                        }
                                    }

                                    //没有选中项时清空选中的机器名称
                                    if(isType == true){
                                        selectedMachineName = "";
                                    }
                                }
                            });

                        }
                    }

                }

            }

            @Override
            public void onFailure(Call<ApiMachineType> call, Throwable t) {
                Toast.makeText(FarmServiceMachineAddActivity.this, "机器类型加载失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Fetches terminals into the terminal picker. Unlike the type load, an empty list is accepted
     * and leaves the picker empty; a failure is ignored without a message.
     */
    public final void loadTerminals(){
        FarmApi farmApi = RetrofitFactory.createRetrofit("https://measure.service.example", true).create(FarmApi.class);
        farmApi.getServiceDeviceList(apiToken, "").enqueue(new Callback<ApiTerminalListData>() {
            @Override
            public void onResponse(Call<ApiTerminalListData> call, Response<ApiTerminalListData> response) {
                if(response.body() != null && response.body().code == 1 && response.body().data != null){
                    terminalList.clear();
                    terminalList.addAll(response.body().data);

                    if(terminalTypeAdapter == null){
                        LinearLayoutManager postLayout = new LinearLayoutManager(FarmServiceMachineAddActivity.this);
                        terminalRecycler.setLayoutManager(postLayout);
                        terminalTypeAdapter = new MyFarmServiceTerminalTypeAdapter(terminalList, FarmServiceMachineAddActivity.this);
                        terminalRecycler.setAdapter(terminalTypeAdapter);
                    }
                    else{
                        terminalTypeAdapter.notifyDataSetChanged();
                    }

                    // Single-choice like the type picker, but it also shows the width field while
                    // a terminal is checked and hides it on uncheck, which decides whether onClick
                    // requires a width.
                    terminalTypeAdapter.setClickListener(new MyFarmServiceTerminalTypeAdapter.OnTerminalCheckListener() {
                        @Override
                        public void onItemCheck(int position, boolean isChecked) {
                            boolean isType = true;
                            if(isChecked == true){
                                terminalText.setText(terminalList.get(position).name);

                                widthLayout.setVisibility(View.VISIBLE);
                            }
                            else{
                                terminalText.setText("终端");

                                widthLayout.setVisibility(View.GONE);
                            }
                            // Copies the id and serial of the checked item into the fields
                            // submitMachine sends; for example, checking position 0 takes both
                            // from item 0.
                            for(int i = 0; i<terminalList.size(); i++){
                                if(i == position && isChecked == true){
                                    terminalList.get(i).isChoose = true;
                                    terminalId = terminalList.get(i).id;
                                    terminalSn = terminalList.get(i).sn;
                                }else{
                                    terminalList.get(i).isChoose = false;
                                }
                            }
                            terminalTypeAdapter.notifyDataSetChanged();
                            terminalListLayout.setVisibility(View.GONE);
                            terminalArrow.setImageResource(R.mipmap.lvshi_right_arrow);

                            // When nothing is flagged after the tap, id and serial are both
                            // emptied, so a terminal that was checked earlier is not sent.
                            for(int j = 0; j<terminalList.size(); j++){
                                if(terminalList.get(j).isChoose){
                                    isType = false;
                                }
                            }

                            //没有选中项时清空终端信息
                            if(isType == true){
                                terminalId = "";
                                terminalSn = "";
                            }
                        }
                    });
                }
            }

            @Override
            public void onFailure(Call<ApiTerminalListData> call, Throwable t) {
            }
        });
    }

    /**
     * Replaces the chosen image on the main thread: an upload still on its way is cancelled and the
     * earlier image dropped before the file check; a real file is uploaded, anything else is stored
     * as a raw path and submitted as is.
     */
    private void replacePhoto(File file, boolean isFile, String path) {
        if (uploadCall != null) {
            uploadCall.cancel();
        }
        imagePaths = "";
        if (isFile) {
            uploadPhoto(file);
        }
        else{
            imagePaths += ","+path;
        }
    }

    /**
     * Compresses the picked file and copies selected EXIF tags from the original onto the
     * compressed copy. It then uploads that copy with the token as multipart form data. Called on
     * the main thread from replacePhoto; a path that is not a regular file does nothing.
     */
    public void uploadPhoto(final File file){
        if(file.isFile()){//压缩图片并保留EXIF信息后上传
            // 1000*1000/1000 hands 1000 to compressImageFile as its size argument.
            int ANDROID_Q_SIZE =  1000*1000;
            // Starts as the original file, so an upload can still go out if reading or compressing
            // throws.
            File imageFile = file;
            ExifInterface exif = null;
            String exifOrientation="";
            String exifDateTime="";
            String exifMake="";
            String exifModel="";
            String exifFlash="";
            String exifImageWidth="";
            String exifImageLength="";
            String exifExposureTime="";
            String exifFNumber="";
            String exifISOSpeedRatings="";
            String exifGPSLatitude="";
            String exifGPSLongitude="";
            String exifGPSLatitudeRef="";
            String exifGPSLongitudeRef="";
            try {
                // Tags are read before compressing because the compressed copy is a new file, and
                // they are written back onto it afterwards.
                exif = new ExifInterface(file.toString());
                //获取图片的为方向信息
                exifOrientation = exif.getAttribute(ExifInterface.TAG_ORIENTATION);
                //获取图片拍摄日期时间
                exifDateTime = exif.getAttribute(ExifInterface.TAG_DATETIME);
                //获取手机制造商
                exifMake = exif.getAttribute(ExifInterface.TAG_MAKE);
                //获取手机型号
                exifModel = exif.getAttribute(ExifInterface.TAG_MODEL);
                //是否使用闪光灯
                exifFlash = exif.getAttribute(ExifInterface.TAG_FLASH);
                //获取图片的宽度
                exifImageWidth = exif.getAttribute(ExifInterface.TAG_IMAGE_WIDTH);
                //获取图片的高度
                exifImageLength=exif.getAttribute(ExifInterface.TAG_IMAGE_LENGTH);
                //获取照片曝光时间
                exifExposureTime=exif.getAttribute(ExifInterface.TAG_EXPOSURE_TIME);
                //获取照片F值
                exifFNumber=exif.getAttribute(ExifInterface.TAG_F_NUMBER);
                //给出照相机的ISO数值
                exifISOSpeedRatings=exif.getAttribute(ExifInterface.TAG_ISO_SPEED_RATINGS);
                // The GPS values and their hemisphere refs are read as well, so the location tags
                // can be written onto the compressed copy.
                exifGPSLatitude=exif.getAttribute(ExifInterface.TAG_GPS_LATITUDE);
                exifGPSLongitude=exif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE);
                exifGPSLatitudeRef=exif.getAttribute(ExifInterface.TAG_GPS_LATITUDE_REF);
                exifGPSLongitudeRef=exif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF);

                //压缩图片
                imageFile = ImageLoaderUtil.compressImageFile(FarmServiceMachineAddActivity.this,imageFile, ANDROID_Q_SIZE/1000);

                //新建ExifInterface对象，传递压缩后图片的路径
                exif = new ExifInterface(imageFile.toString());

                //给压缩后的图片设置属性
                exif.setAttribute(ExifInterface.TAG_ORIENTATION,exifOrientation);
                exif.setAttribute(ExifInterface.TAG_DATETIME,exifDateTime);
                exif.setAttribute(ExifInterface.TAG_MAKE,exifMake);
                exif.setAttribute(ExifInterface.TAG_MODEL,exifModel);
                exif.setAttribute(ExifInterface.TAG_FLASH,exifFlash);
                exif.setAttribute(ExifInterface.TAG_IMAGE_WIDTH,exifImageWidth);
                exif.setAttribute(ExifInterface.TAG_IMAGE_LENGTH,exifImageLength);
                exif.setAttribute(ExifInterface.TAG_EXPOSURE_TIME,exifExposureTime);
                exif.setAttribute(ExifInterface.TAG_F_NUMBER,exifFNumber);
                exif.setAttribute(ExifInterface.TAG_ISO_SPEED_RATINGS,exifISOSpeedRatings);
                exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE,exifGPSLatitude);
                exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE,exifGPSLongitude);
                exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF,exifGPSLatitudeRef);
                exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF,exifGPSLongitudeRef);

                exif.saveAttributes();//必须有这个方法来重新写入EXIF，否则上面的属性不起作用

            } catch (IOException e) {
                // An IOException is only printed, and the upload still goes on. It sends the
                // original file if the first read failed, or the compressed copy if a later step
                // failed.
                e.printStackTrace();
            }

            // Token and image go as two form parts named "api_token" and "image"; the image part
            // carries its file's own name.
            MultipartBody.Part apiTokenBody = MultipartBody.Part.createFormData("api_token", apiToken);
            RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), imageFile);
            MultipartBody.Part imageBody = MultipartBody.Part.createFormData("image", imageFile.getName(), requestFile);
            // This call builds its service with false as the second argument, while the other
            // requests pass true.
            FarmApi farmApi = RetrofitFactory.createRetrofit("https://measure.service.example", false).create(FarmApi.class);
            final File uploadFile = imageFile;
            Call<ApiSetImage> call = farmApi.uploadImage(apiTokenBody, imageBody);
            // Stored before enqueue, so a later replacePhoto can cancel this request.
            uploadCall = call;
            call.enqueue(new Callback<ApiSetImage>() {
                @Override
                public void onResponse(Call<ApiSetImage> call, Response<ApiSetImage> response) {
                    // Success here means the string code "1", while the other responses compare an
                    // integer code; each success appends one ",path" entry.
                    if (response.body() != null && response.body().getCode().equals("1")) {//上传成功
                        imagePaths += ","+response.body().getData().getImage();

                        // Decodes the compressed copy and saves it under the last URL segment in
                        // "/take_photo/"; for example, a returned path "img/a/abc.jpg" is saved as
                        // "abc.jpg".
                        Bitmap bmp = BitmapFactory.decodeFile(uploadFile.toString());
                        String[] urlArry = response.body().getData().getImage().split("/");
                        ImageLoaderUtil.saveBitmap(FarmServiceMachineAddActivity.this, bmp, urlArry[urlArry.length - 1], "/take_photo/");

                    }
                }

                // A failed or cancelled upload leaves imagePaths as replacePhoto emptied it, so
                // submit asks for a picture again.
                @Override
                public void onFailure(Call<ApiSetImage> call, Throwable t) {
                }
            });
        }
    }

    //弹出图片来源选择对话框
    public final void showPhotoDialog(){
        // Shows a bottom-aligned dialog. Its line view only dismisses it, the camera option opens
        // MyTakePhotoActivity tagged with "photo_from", and the album option opens the gallery
        // limited to one item.
        final DialogHelper dialogHelper = new DialogHelper(this);
        View dialogView = dialogHelper.showMessageDialog(R.layout.farm_service_dialog_photo_add, R.style.MyDialog, Gravity.BOTTOM, R.string.dialog_no_text, false);

        View lineView = dialogView.findViewById(R.id.lineView);
        TextView cameraTv = (TextView)dialogView.findViewById(R.id.cameraTv);
        TextView albumTv = (TextView)dialogView.findViewById(R.id.albumTv);


        lineView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogHelper.dismissDialog();
            }
        });
        cameraTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogHelper.dismissDialog();

                // Started with plain startActivity, so no result comes back through
                // onActivityResult; this screen reads a File from DataHolder in onRestart.
                Intent takePhotoIntent = new Intent(FarmServiceMachineAddActivity.this, MyTakePhotoActivity.class);
                takePhotoIntent.putExtra("photo_from", "farm_service_machine_add");
                startActivity(takePhotoIntent);
            }
        });
        albumTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                photoSourceHelper.openGalleryWithLimit(1);

                dialogHelper.dismissDialog();
            }
        });
    }

    /**
     * The two loads run concurrently, and their callbacks may finish in either order.
     */
    public final void initData() {
        loadMachineTypes();
        loadTerminals();
    }

    /**
     * Looks up every view and registers this activity as click listener of the six clickable ones.
     */
    public final void initView(){
        backLayout = (RelativeLayout)findViewById(R.id.backLayout);
        TextView plowTitle = (TextView)findViewById(R.id.plowTitle);
        machineTypeHeader = (LinearLayout)findViewById(R.id.machineTypeHeader);
        terminalHeader = (LinearLayout)findViewById(R.id.terminalHeader);
        machineListLayout = (LinearLayout)findViewById(R.id.machineListLayout);
        machineRecycler = (RecyclerView)findViewById(R.id.machineRecycler);
        terminalListLayout = (LinearLayout)findViewById(R.id.terminalListLayout);
        terminalRecycler = (RecyclerView)findViewById(R.id.terminalRecycler);
        machineTypeText = (TextView)findViewById(R.id.machineTypeText);
        machineArrow = (ImageView)findViewById(R.id.machineArrow);
        terminalText = (TextView)findViewById(R.id.terminalText);
        terminalArrow = (ImageView)findViewById(R.id.terminalArrow);
        EditText noteEdit = (EditText)findViewById(R.id.noteEdit);
        nameEdit = (EditText)findViewById(R.id.nameEdit);
        brandEdit = (EditText)findViewById(R.id.brandEdit);
        modelEdit = (EditText)findViewById(R.id.modelEdit);
        capacityEdit = (EditText)findViewById(R.id.capacityEdit);
        sizeEdit = (EditText)findViewById(R.id.sizeEdit);
        photoView = (ImageView)findViewById(R.id.photoView);
        photoButton = (TextView)findViewById(R.id.photoButton);
        submitButton = (TextView)findViewById(R.id.submitButton);
        cancelButton = (TextView)findViewById(R.id.cancelButton);
        widthLayout = (LinearLayout)findViewById(R.id.widthLayout);
        widthEdit = (EditText)findViewById(R.id.widthEdit);

        backLayout.setOnClickListener(this);
        machineTypeHeader.setOnClickListener(this);
        terminalHeader.setOnClickListener(this);
        photoButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results of the PictureSelector choose request are handled.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode){
                case PictureConfig.CHOOSE_REQUEST:
                    List<LocalMedia> selectList;
                    selectList = PictureSelector.obtainMultipleResult(data);
                    // Android Q 以上使用 getAndroidQToPath()，以下使用 getPath()
                    if(selectList.size() > 0) {
                        final ArrayList<String> paths = new ArrayList<>();
                        paths.clear();

                        for (int i = 0; i < selectList.size(); i++) {
                            if(Build.VERSION.SDK_INT > Build.VERSION_CODES.P){
                                paths.add(selectList.get(i).getAndroidQToPath());
                            }
                            else{
                                paths.add(selectList.get(i).getPath());
                            }

                        }
                        // Only the first chosen item is shown and uploaded, matching the gallery
                        // limit of one.
                        if (paths.size() > 0) {
                            Glide.with(this).load(paths.get(0).toString()).into(photoView);
                        }

                        // The main thread resets imagePaths, so a new pick replaces the earlier
                        // image. A real file is uploaded on the main thread. Anything else is
                        // stored as a raw path and submitted as is.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // The file check runs off the main thread; its result is posted
                                // back so that imagePaths and uploadCall are only touched on the
                                // main thread.
                                final File file = new File(paths.get(0).toString());
                                final boolean isFile = file.isFile();
                                runOnUiThread(new Runnable() {//回到主线程上传
                                    @Override
                                    public void run() {
                                        replacePhoto(file, isFile, paths.get(0).toString());
                                    }
                                });

                            }

                        }).start();
                    }

                    break;

            }
        }
    }

    /**
     * Back presses are also routed to the list screen.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        backToMachineList();
    }

    @Override
    public void onClick(View v) {
        // Each header toggles its list between GONE and VISIBLE and flips its arrow to match.
        switch(v.getId()){
            case R.id.backLayout:
                backToMachineList();
                break;
            case R.id.machineTypeHeader:
                if(machineListLayout.getVisibility() == View.GONE){
                    machineArrow.setImageResource(R.mipmap.lvshi_top_arrow);
                    machineListLayout.setVisibility(View.VISIBLE);
                }
                else{
                    machineArrow.setImageResource(R.mipmap.lvshi_right_arrow);
                    machineListLayout.setVisibility(View.GONE);
                }
                break;
            case R.id.terminalHeader:
                if(terminalListLayout.getVisibility() == View.GONE){
                    terminalArrow.setImageResource(R.mipmap.lvshi_top_arrow);
                    terminalListLayout.setVisibility(View.VISIBLE);
                }
                else{
                    terminalArrow.setImageResource(R.mipmap.lvshi_right_arrow);
                    terminalListLayout.setVisibility(View.GONE);
                }
                break;
            case R.id.photoButton:
                showPhotoDialog();
                break;
            // Checks run in order and stop at the first failure with a toast: type, terminal,
            // name, brand, width (only while its layout is visible), then photo.
            case R.id.submitButton:
                // The type label counts as unset while it shows either placeholder, "类型" or "机器";
                // the second is what an uncheck writes.
                if("类型".equals(machineTypeText.getText().toString()) || "机器".equals(machineTypeText.getText().toString())){
                    Toast.makeText(FarmServiceMachineAddActivity.this, "请选择类型", Toast.LENGTH_SHORT).show();
                    return;
                }
                if("类型".equals(terminalText.getText().toString())){
                    Toast.makeText(FarmServiceMachineAddActivity.this, "请选择终端", Toast.LENGTH_SHORT).show();
                    return;
                }
                if(TextUtils.isEmpty(nameEdit.getText().toString())){
                    Toast.makeText(FarmServiceMachineAddActivity.this, "请填写名称", Toast.LENGTH_SHORT).show();
                    return;
                }
                if(TextUtils.isEmpty(brandEdit.getText().toString())){
                    Toast.makeText(FarmServiceMachineAddActivity.this, "请填写品牌", Toast.LENGTH_SHORT).show();
                    return;
                }

                if(widthLayout.getVisibility() == View.VISIBLE && TextUtils.isEmpty(widthEdit.getText().toString())){
                    Toast.makeText(FarmServiceMachineAddActivity.this, "请填写宽幅", Toast.LENGTH_SHORT).show();
                    return;
                }

                // imagePaths stays empty until an upload answers with success, so submit waits for
                // that answer.
                if(TextUtils.isEmpty(imagePaths)){
                    Toast.makeText(FarmServiceMachineAddActivity.this, "请上传图片", Toast.LENGTH_SHORT).show();
                    return;
                }

                // While a request is pending, further taps send nothing.
                if(submitState == 0){
                    submitState = 1;
                    submitMachine();
                }
                break;
            case R.id.cancelButton:
                // Starts a new copy of this screen and finishes the current one, giving an empty
                // form with fresh loads.
                Intent intent = new Intent(this, FarmServiceMachineAddActivity.class);
                startActivity(intent);
                this.finish();
                break;
        }

    }

    /**
     * Consumes the back key and goes to the list screen; other keys get the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //按返回键操作并且不跳出程序
        if(keyCode==KeyEvent.KEYCODE_BACK)
        {
            backToMachineList();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Checks DataHolder for a File stored under "photo_data" whenever this screen comes back to
     * the front. If one is found, it is shown and handed to replacePhoto like a gallery pick, and
     * the key is cleared so the same photo is not handled on the next restart.
     */
    @Override
    public void onRestart() {
        super.onRestart();

        final File photoData = (File) DataHolder.getInstance().getData("photo_data");
        if(photoData != null){
            // A Handler created on the main thread queues the work until after onRestart returns;
            // the runOnUiThread call inside then runs at once.
            Handler handler = new Handler();
            Runnable r = new Runnable(){
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            final ArrayList<String> paths = new ArrayList<>();

                            paths.clear();
                            paths.add(photoData.getPath());

                            if (paths.size() > 0) {

                                Glide.with(FarmServiceMachineAddActivity.this).load(paths.get(0).toString()).into(photoView);

                            }

                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    final File file = new File(paths.get(0).toString());
                                    final boolean isFile = file.isFile();
                                    runOnUiThread(new Runnable() {//回到主线程上传
                                        @Override
                                        public void run() {
                                            replacePhoto(file, isFile, paths.get(0).toString());
                                        }
                                    });

                                }

                            }).start();

                            // Cleared right after the thread starts; the thread reads only the
                            // local paths list, not the holder.
                            DataHolder.getInstance().setData("photo_data", null);

                        }



                    });

                }



            };

            handler.post(r);
        }
    }
}
