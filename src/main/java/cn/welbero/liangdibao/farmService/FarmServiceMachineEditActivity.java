/*
 * Edits one farm-service machine record passed in as JSON, lets the user pick a machine type and a
 * bound terminal from server lists and replace the photo, then saves or deletes the record through
 * the farm API. onCreate reads the token from MMKV and the JSON extra, initView fills the form
 * from the parsed record, and initData starts two independent requests that fill the type and
 * terminal lists. Shared fields such as imagePath, deviceId, sn and selectedMachineType carry
 * selection state between the list callbacks, the photo upload and saveMachine. A photo arrives
 * either from the picker result or from DataHolder on restart; both paths empty imagePath and
 * upload the file, whose server path is then appended. Saving and going back both leave through
 * openMachineDetails.
 */
package cn.welbero.liangdibao.farmService;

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

import cn.welbero.liangdibao.MyTakePhotoActivity;
import cn.welbero.liangdibao.R;
import cn.welbero.liangdibao.util.ApiMachineType;
import cn.welbero.liangdibao.util.ApiMemberData;
import cn.welbero.liangdibao.util.ApiServiceMachineDetails;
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

import app.api.FarmApi;
import app.helper.PhotoPickerHelper;
import app.helper.ImageLoaderUtil;
import app.helper.RetrofitFactory;
import app.helper.ActivityReporter;
import app.ui.DialogHelper;
import app.ui.StatusBarHelper;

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
 * Serves as the click listener for the six views registered at the end of initView; onClick
 * dispatches on the view id.
 */
public class FarmServiceMachineEditActivity extends AppCompatActivity implements View.OnClickListener{
    public RelativeLayout backLayout;
    public TextView titleView;
    public LinearLayout machineTypeHeader;
    public LinearLayout machineTypeListLayout;
    public RecyclerView machineTypeRecycler;

    public LinearLayout terminalTypeHeader;
    public LinearLayout terminalTypeListLayout;
    public RecyclerView terminalTypeRecycler;

    public TextView machineTypeText;
    public ImageView machineTypeArrow;

    public TextView terminalTypeText;
    public ImageView terminalTypeArrow;

    public EditText snField;
    public EditText nameField;
    public EditText brandField;
    public EditText modelField;
    public EditText descField;
    public EditText yearField;
    public EditText kuanfuField;
    public ImageView photoView;
    public TextView photoButton;
    public TextView saveButton;
    public TextView deleteButton;
    public LinearLayout terminalDetailLayout;

    /**
     * Parsed from the "machine_info" extra in initView; stays null when that extra is empty, and
     * then saveMachine skips its unchanged check and loadTerminalTypes skips terminal
     * preselection.
     */
    public ApiServiceMachineDetails.DataDataBean machineDetails;

    public MyFarmServiceMachineTypeAdapter machineTypeAdapter;
    public MyFarmServiceTerminalTypeAdapter terminalTypeAdapter;

    /**
     * Used only by the dialog's camera_btn, which opens the gallery limited to one item.
     */
    public PhotoPickerHelper popupHelper;
    public Gson gson;
    public MMKV kv;

    public String apiToken;
    public String machineId;
    /**
     * Comma-joined server image paths; starts as "" or the stored image, and each successful
     * upload appends "," plus the new path, so "" becomes ",/img/a.jpg", which saveMachine trims
     * to "/img/a.jpg".
     */
    public String imagePath = "";
    public String machineInfo;
    /**
     * The chosen terminal's id, or "" when none is chosen; set together with sn by the terminal
     * preselection or a tap in the terminal list.
     */
    public String deviceId = "";
    /**
     * The chosen type's name, or "" once every type is unchecked; saveMachine sends the text of
     * machineTypeText as the type.
     */
    public String selectedMachineType;
    /**
     * The chosen terminal's sn; saveMachine sends this value, not snField's text, as the serial.
     */
    public String sn = "";

    /**
     * Both lists are passed to their adapters once and refilled in place with clear and addAll, so
     * the adapters are refreshed with notifyDataSetChanged instead of being rebuilt.
     */
    public List<ApiTerminalListData.DataDataBean> terminalList = new ArrayList<>();
    public List<ApiMachineType.DataDataBean> machineTypeList = new ArrayList<>();


    /**
     * Passes machineId under "machine_id" and finishes, so this screen leaves the back stack;
     * machineId is null when no machine_info was given.
     */
    public final void openMachineDetails(){
        Intent intent = new Intent(this, FarmServiceMachineDetailsActivity.class);
        intent.putExtra("machine_id",machineId);
        startActivity(intent);
        finish();
    }

    /**
     * 获取机器种类
     */
    public final void loadMachineTypes() {
        // Only a body with code 1 and a non-empty data list changes machineTypeList; an empty list
        // leaves the old entries, and on the first such load no adapter is created at all.
        RetrofitFactory.createRetrofit("https://api.example", true)
                .create(FarmApi.class)
                .getMachineType(apiToken)
                .enqueue(new Callback<ApiMachineType>() {
                    @Override
                    public void onResponse(Call<ApiMachineType> call, Response<ApiMachineType> response) {
                        if (response.body() != null && response.body().code == 1) {
                            if (response.body().data != null && response.body().data.size() > 0) {
                                machineTypeList.clear();
                                machineTypeList.addAll(response.body().data);
                                // The adapter and its layout manager are built on the first
                                // successful load; later loads only notify the existing adapter.
                                if (machineTypeAdapter == null) {
                                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(FarmServiceMachineEditActivity.this);
                                    machineTypeRecycler.setLayoutManager(linearLayoutManager);
                                    machineTypeAdapter = new MyFarmServiceMachineTypeAdapter(machineTypeList, FarmServiceMachineEditActivity.this);
                                    machineTypeRecycler.setAdapter(machineTypeAdapter);
                                }else{
                                    machineTypeAdapter.notifyDataSetChanged();
                                }
                                // The listener is set again on every successful load, replacing
                                // the previous one.
                                machineTypeAdapter.setListener(new MyFarmServiceMachineTypeAdapter.MachineTypeCheckListener() {
                                    @Override
                                    public void onItemCheck(int position, boolean isCheck) {
                                        // On uncheck the header falls back to its placeholder
                                        // label; the loop below then clears every isChoose flag.
                                        if (isCheck) {
                                            machineTypeText.setText(machineTypeList.get(position).name);
                                        }else{
                                            machineTypeText.setText("机器");
                                        }
                                        boolean isNo = true;
                                        // Keeps at most one checked item: for a check of item 2 in
                                        // a list of 4, item 2 becomes chosen and items 0, 1 and 3
                                        // are cleared; for an uncheck all four are cleared.
                                        for (int i=0;i<machineTypeList.size();i++){
                                            if (i == position && isCheck){
                                                machineTypeList.get(i).isChoose = true;
                                                selectedMachineType = machineTypeList.get(i).name;
                                            }else{
                                                machineTypeList.get(i).isChoose = false;
                                            }
                                        }
                                        machineTypeAdapter.notifyDataSetChanged();
                                        // Selecting closes the dropdown and resets the arrow to
                                        // up, the same state onClick uses for a closed list.
                                        machineTypeListLayout.setVisibility(View.GONE);
                                        machineTypeArrow.setImageResource(R.drawable.my_class_item_arrow_up);
                                        // isNo stays true only when no item is chosen after the
                                        // loop above, which happens exactly on an uncheck;
                                        // selectedMachineType is then blanked.
                                        for (int i=0;i<machineTypeList.size();i++){
                                            if (machineTypeList.get(i).isChoose){
                                                isNo = false;
                                            }
                                        }
                                        if (isNo){
                                            selectedMachineType = "";
                                        }
                                    }
                                });
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ApiMachineType> call, Throwable t) {
                        Toast.makeText(FarmServiceMachineEditActivity.this, "机器类型加载失败",Toast.LENGTH_SHORT).show();
                    }
                });

    }

    /**
     * 获取终端种类
     */
    public final void loadTerminalTypes() {
        // Requests the terminal list with the token and an empty second argument; a body with code
        // 1 replaces terminalList even when the new data is empty.
        RetrofitFactory.createRetrofit("https://api.example", true)
                .create(FarmApi.class)
                .getServiceDeviceList(apiToken, "")
                .enqueue(new Callback<ApiTerminalListData>() {
                    @Override
                    public void onResponse(Call<ApiTerminalListData> call, Response<ApiTerminalListData> response) {
                        if (response.body() != null && response.body().code == 1) {
                            terminalList.clear();
                            terminalList.addAll(response.body().data);

                            // Preselection needs machineDetails, which initView sets before
                            // initData starts this request.
                            if (machineDetails != null){
                                //检查是否选中终端
                                if (terminalList.size() > 0){
                                    // When the stored device_id matches a terminal's id, that
                                    // terminal is marked chosen, its name is shown, the detail
                                    // layout appears and its id and sn are copied into deviceId
                                    // and sn; every other terminal is unmarked. With an empty
                                    // device_id the flags are left as the server sent them.
                                    if (!TextUtils.isEmpty(machineDetails.device_id)){
                                        for (int i=0;i<terminalList.size();i++){
                                            if (machineDetails.device_id.equals(terminalList.get(i).id)){
                                                terminalList.get(i).isChoose = true;
                                                terminalTypeText.setText(terminalList.get(i).name);
                                                terminalDetailLayout.setVisibility(View.VISIBLE);
                                                deviceId = terminalList.get(i).id;
                                                sn = terminalList.get(i).sn;
                                            }else{
                                                terminalList.get(i).isChoose = false;
                                            }
                                        }
                                    }
                                }
                            }

                            // The adapter is created once; later successful loads only notify it.
                            if (terminalTypeAdapter == null) {
                                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(FarmServiceMachineEditActivity.this);
                                terminalTypeRecycler.setLayoutManager(linearLayoutManager);
                                terminalTypeAdapter = new MyFarmServiceTerminalTypeAdapter(terminalList, FarmServiceMachineEditActivity.this);
                                terminalTypeRecycler.setAdapter(terminalTypeAdapter);
                            }else{
                                terminalTypeAdapter.notifyDataSetChanged();
                            }
                            terminalTypeAdapter.setClickListener(new MyFarmServiceTerminalTypeAdapter.OnTerminalCheckListener() {
                                @Override
                                public void onItemCheck(int position, boolean isCheck) {
                                    // Unchecking hides the detail layout and empties kuanfuField,
                                    // so saveMachine then sends an empty kuanfu along with the
                                    // empty deviceId.
                                    if (isCheck){
                                        terminalTypeText.setText(terminalList.get(position).name);
                                        terminalDetailLayout.setVisibility(View.VISIBLE);
                                    }else{
                                        terminalTypeText.setText("终端");
                                        terminalDetailLayout.setVisibility(View.GONE);
                                        kuanfuField.setText("");
                                    }
                                    boolean isNo = true;
                                    // Same single-choice pass as the type list: only the tapped
                                    // item stays chosen on a check, and its id and sn are copied.
                                    for (int i=0;i<terminalList.size();i++){
                                        if (i == position && isCheck){
                                            terminalList.get(i).isChoose = true;
                                            deviceId = terminalList.get(i).id;
                                            sn = terminalList.get(i).sn;
                                        }else{
                                            terminalList.get(i).isChoose = false;
                                        }
                                    }
                                    terminalTypeAdapter.notifyDataSetChanged();

                                    terminalTypeListLayout.setVisibility(View.GONE);
                                    terminalTypeArrow.setImageResource(R.drawable.my_class_item_arrow_up);

                                    // When nothing is chosen after the pass above, deviceId and sn
                                    // are blanked so saveMachine sends the machine with no
                                    // terminal.
                                    for (int i=0;i<terminalList.size();i++){
                                        if (terminalList.get(i).isChoose){
                                            isNo = false;
                                        }
                                    }
                                    if (isNo){
                                        deviceId = "";
                                        sn = "";
                                    }
                                }
                            });
                        }
                    }

                    // A failure shows no message and leaves terminalList, deviceId and sn as they
                    // were.
                    @Override
                    public void onFailure(Call<ApiTerminalListData> call, Throwable t) {

                    }
                });
    }

    //上传图片
    public void uploadPhoto(File file){
        // Does nothing when the path is not a regular file; callers check this before calling.
        if (file.isFile()) {

            File resize_file = file;

            // If an IOException is thrown before compression returns, resize_file is still the
            // original and the original is uploaded; if it is thrown while writing tags, the
            // compressed file is uploaded.
            try {
                //读取exif
                ExifInterface originalExif = new ExifInterface(file.toString());
                // The tags are read from the original before compression so they can be copied
                // onto the compressed file, keeping orientation, time and GPS with the uploaded
                // image.
                String Orientation = originalExif.getAttribute(ExifInterface.TAG_ORIENTATION);//获取照片方向
                String DateTime = originalExif.getAttribute(ExifInterface.TAG_DATETIME);//获取照片拍摄时间
                String Make = originalExif.getAttribute(ExifInterface.TAG_MAKE);//获取设备品牌
                String Model = originalExif.getAttribute(ExifInterface.TAG_MODEL);//获取设备型号
                String Flash = originalExif.getAttribute(ExifInterface.TAG_FLASH);//获取闪光灯状态
                String ImageWidth = originalExif.getAttribute(ExifInterface.TAG_IMAGE_WIDTH);//获取图宽
                String ImageLength = originalExif.getAttribute(ExifInterface.TAG_IMAGE_LENGTH);//获取图高
                String ExposureTime = originalExif.getAttribute(ExifInterface.TAG_EXPOSURE_TIME);//获取曝光时间
                String FNumber = originalExif.getAttribute(ExifInterface.TAG_F_NUMBER);//获取光圈
                String ISOSpeedRatings = originalExif.getAttribute(ExifInterface.TAG_ISO_SPEED_RATINGS);//获取ISO感光度
                String GPSLatitude = originalExif.getAttribute(ExifInterface.TAG_GPS_LATITUDE);//获取GPS纬度
                String GPSLongitude = originalExif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE);//获取GPS经度
                String GPSLatitudeRef = originalExif.getAttribute(ExifInterface.TAG_GPS_LATITUDE_REF);//获取GPS纬度参考
                String GPSLongitudeRef = originalExif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF);//获取GPS经度参考

                // The third argument is passed to ImageLoaderUtil unchanged; the returned file
                // replaces the original for the tag copy and the upload.
                resize_file = ImageLoaderUtil.compressImageFile(this, file,1000);

                //写exif
                ExifInterface newExif = new ExifInterface(resize_file.toString());
                newExif.setAttribute(ExifInterface.TAG_ORIENTATION,Orientation);//设置照片方向
                newExif.setAttribute(ExifInterface.TAG_DATETIME,DateTime);//设置照片拍摄时间
                newExif.setAttribute(ExifInterface.TAG_MAKE,Make);//设置设备品牌
                newExif.setAttribute(ExifInterface.TAG_MODEL,Model);//设置设备型号
                newExif.setAttribute(ExifInterface.TAG_FLASH,Flash);//设置闪光灯状态
                newExif.setAttribute(ExifInterface.TAG_IMAGE_WIDTH,ImageWidth);//设置图宽
                newExif.setAttribute(ExifInterface.TAG_IMAGE_LENGTH,ImageLength);//设置图高
                newExif.setAttribute(ExifInterface.TAG_EXPOSURE_TIME,ExposureTime);//设置曝光时间
                newExif.setAttribute(ExifInterface.TAG_F_NUMBER,FNumber);//设置光圈
                newExif.setAttribute(ExifInterface.TAG_ISO_SPEED_RATINGS,ISOSpeedRatings);//设置ISO感光度
                newExif.setAttribute(ExifInterface.TAG_GPS_LATITUDE,GPSLatitude);//设置GPS纬度
                newExif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE,GPSLongitude);//设置GPS经度
                newExif.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF,GPSLatitudeRef);//设置GPS纬度参考
                newExif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF,GPSLongitudeRef);//设置GPS经度参考
                // Writes the copied tags into the compressed file on disk.
                newExif.saveAttributes();

            } catch (IOException e) {
                e.printStackTrace();
            }
            // The multipart form carries the token as a plain field and the file under "image"
            // with its own file name.
            MultipartBody.Part api_token = MultipartBody.Part.createFormData("api_token", apiToken);
            RequestBody partFile = RequestBody.create(MediaType.parse("multipart/form-data"), resize_file);
            MultipartBody.Part body = MultipartBody.Part.createFormData("image", resize_file.getName(), partFile);
            // A separate local is needed because resize_file is reassigned and so cannot be read
            // inside the anonymous callback.
            File uploadFile = resize_file;
            RetrofitFactory.createRetrofit("https://api.example", false)
                    .create(FarmApi.class)
                    .uploadImage(api_token, body)
                    .enqueue(new Callback<ApiSetImage>() {
                        @Override
                        public void onResponse(Call<ApiSetImage> call, Response<ApiSetImage> response) {
                            // This endpoint's code is compared as the string "1", unlike the
                            // integer codes of the other endpoints.
                            if (response.body() != null && response.body().getCode().equals("1")) {
                                imagePath += "," + response.body().getData().getImage();

                                // Keeps a local copy of the uploaded image under the last segment
                                // of the server path in the "/take_photo/" folder; for
                                // "/img/a.jpg" the split gives "", "img", "a.jpg", so the name is
                                // "a.jpg".
                                Bitmap bitmap = BitmapFactory.decodeFile(uploadFile.toString());
                                String temp[] = response.body().getData().getImage().split("/");
                                ImageLoaderUtil.saveBitmap(FarmServiceMachineEditActivity.this, bitmap, temp[temp.length - 1], "/" + "take_photo" + "/");

                            } else {
                                // A refused upload fails as a dropped one does.
                                onFailure(call, new Throwable("HTTP " + response.code()));
                            }
                        }

                        @Override
                        public void onFailure(Call<ApiSetImage> call, Throwable t) {
                            // The caller emptied imagePath for this upload; the machine keeps its
                            // stored image, so that save does not erase it.
                            imagePath = machineDetails != null && machineDetails.image != null ? machineDetails.image : "";
                            // Shown for both network errors and refused uploads, since the refused
                            // case above is routed here.
                            Toast.makeText(FarmServiceMachineEditActivity.this, "上传失败",Toast.LENGTH_SHORT).show();
                        }
                    });
        }
    }

    /**
     * Shows a bottom dialog with a close view and two choices; neither choice uploads directly.
     */
    public final void showPhotoDialog(){
        DialogHelper dialogHelper = new DialogHelper(this);
        View dialogView = dialogHelper.showMessageDialog(R.layout.activity_take_photo_upload_dialog, R.style.BottomDialogStyle, Gravity.BOTTOM, R.style.AnimBottom, false);
        View close_menu = dialogView.findViewById(R.id.take_photo_close_view);
        TextView photo_btn = dialogView.findViewById(R.id.take_photo_upload_grame_btn);
        TextView camera_btn = dialogView.findViewById(R.id.take_photo_upload_btn);
        close_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogHelper.dismissDialog();
            }
        });
        // Starts MyTakePhotoActivity with photo_from set; when this screen restarts, onRestart
        // looks for a file under "photo_data" in DataHolder.
        photo_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogHelper.dismissDialog();
                startActivity(new Intent(FarmServiceMachineEditActivity.this,MyTakePhotoActivity.class).putExtra("photo_from","farm_service_machine_edit"));
            }
        });
        // The picker is opened before the dialog is dismissed; a selection is handled in
        // onActivityResult under CHOOSE_REQUEST.
        camera_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupHelper.openGalleryWithLimit(1);
                dialogHelper.dismissDialog();
            }
        });
    }

    /**
     * On code 1 it shows a message, opens the machine list and finishes; any other code leaves the
     * screen open with no message.
     */
    public final void deleteMachine(){
        RetrofitFactory.createRetrofit("https://api.example", true)
                .create(FarmApi.class)
                .deleteMachine(apiToken, machineId)
                .enqueue(new Callback<ApiMemberData>() {
                    @Override
                    public void onResponse(Call<ApiMemberData> call, Response<ApiMemberData> response) {
                        if (response.body() != null && response.body().code == 1) {
                            Toast.makeText(FarmServiceMachineEditActivity.this, "删除成功",Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent(FarmServiceMachineEditActivity.this, FarmServiceMachineListActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    }

                    @Override
                    public void onFailure(Call<ApiMemberData> call, Throwable t) {
                        Toast.makeText(FarmServiceMachineEditActivity.this, "删除失败",Toast.LENGTH_SHORT).show();
                    }
                });
    }

    public final void saveMachine(){
        // When every form field, imagePath, deviceId and machineId equal the stored values, no
        // request is sent and the details screen opens; a null stored field makes its comparison
        // false, so the save goes ahead.
        if (machineDetails != null){
            // machineTypeText is compared with the stored type because that text is what gets
            // sent; imagePath is compared before its leading comma is trimmed, so any new upload
            // counts as a change.
            if (machineId.equals(machineDetails.id) && nameField.getText().toString().equals(machineDetails.name) && yearField.getText().toString().equals(machineDetails.year)
                    && snField.getText().toString().equals(machineDetails.sn)
                    && brandField.getText().toString().equals(machineDetails.brand) && machineTypeText.getText().toString().equals(machineDetails.type)
                    && modelField.getText().toString().equals(machineDetails.model) && descField.getText().toString().equals(machineDetails.desc)
                    && imagePath.equals(machineDetails.image) && deviceId.equals(machineDetails.device_id) && kuanfuField.getText().toString().equals(machineDetails.kuanfu)){
                openMachineDetails();
                return;
            }
        }
        // Removes the separator left by the first append: ",/img/a.jpg" becomes "/img/a.jpg".
        if (imagePath.startsWith(",")){
            imagePath = imagePath.substring(1,imagePath.length());
        }
        // Arguments go in the order token, id, name, terminal sn, year, brand, type text,
        // description, model, image path, terminal id and kuanfu; only code 1 shows success and
        // opens details, any other code leaves the screen with no message.
        RetrofitFactory.createRetrofit("https://api.example", true)
                .create(FarmApi.class)
                .setMachineInfo(apiToken, machineId, nameField.getText().toString(), sn, yearField.getText().toString(),
                        brandField.getText().toString(), machineTypeText.getText().toString(), descField.getText().toString(),
                        modelField.getText().toString(), imagePath, deviceId,kuanfuField.getText().toString())
                .enqueue(new Callback<ApiMemberData>() {
                    @Override
                    public void onResponse(Call<ApiMemberData> call, Response<ApiMemberData> response) {
                        if (response.body() != null && response.body().code == 1) {
                            Toast.makeText(FarmServiceMachineEditActivity.this, "修改成功",Toast.LENGTH_SHORT).show();
                            openMachineDetails();
                        }
                    }

                    @Override
                    public void onFailure(Call<ApiMemberData> call, Throwable t) {
                        Toast.makeText(FarmServiceMachineEditActivity.this, "修改失败",Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * The two requests run concurrently and their replies may arrive in either order; they touch
     * separate lists and views.
     */
    public final void initData() {
        loadMachineTypes();
        loadTerminalTypes();
    }

    /**
     * Must run before initData because loadTerminalTypes reads machineDetails, which is parsed
     * here.
     */
    public final void initView() {
        backLayout = (RelativeLayout) findViewById(R.id.farm_service_machine_edit_back_layout);
        titleView = (TextView) findViewById(R.id.farm_service_machine_edit_title);
        machineTypeHeader = (LinearLayout) findViewById(R.id.farm_service_machine_edit_machine_type_layout);
        terminalTypeHeader = (LinearLayout) findViewById(R.id.farm_service_machine_edit_terminal_type_layout);
        machineTypeListLayout = (LinearLayout) findViewById(R.id.farm_service_machine_edit_machine_type_list_layout);
        machineTypeRecycler = (RecyclerView) findViewById(R.id.fragment_class_property_machine_type_recycler);
        terminalTypeListLayout = (LinearLayout) findViewById(R.id.farm_service_machine_edit_terminal_type_list_layout);
        terminalTypeRecycler = (RecyclerView) findViewById(R.id.fragment_service_terminal_type_recycler);
        machineTypeText = (TextView) findViewById(R.id.farm_service_machine_edit_machine_type);
        machineTypeArrow = (ImageView) findViewById(R.id.farm_service_machine_edit_machine_type_icon);
        terminalTypeText = (TextView) findViewById(R.id.farm_service_machine_edit_terminal_type);
        terminalTypeArrow = (ImageView) findViewById(R.id.farm_service_machine_edit_terminal_type_icon);
        snField = (EditText) findViewById(R.id.farm_service_machine_edit_sn);
        nameField = (EditText) findViewById(R.id.farm_service_machine_edit_name);
        brandField = (EditText) findViewById(R.id.farm_service_machine_edit_brand);
        modelField = (EditText) findViewById(R.id.farm_service_machine_edit_model);
        descField = (EditText) findViewById(R.id.farm_service_machine_edit_description);
        yearField = (EditText) findViewById(R.id.farm_service_machine_edit_year);
        photoView = (ImageView) findViewById(R.id.farm_service_machine_edit_photo_view);
        photoButton = (TextView) findViewById(R.id.farm_service_machine_edit_photo_upload);
        saveButton = (TextView) findViewById(R.id.farm_service_machine_edit_save);
        deleteButton = (TextView) findViewById(R.id.farm_service_machine_edit_delete);
        terminalDetailLayout = (LinearLayout) findViewById(R.id.farm_service_machine_edit_terminal_layout);
        kuanfuField = (EditText) findViewById(R.id.farm_service_machine_edit_terminal_kuanfu);

        // machineId is set only here, from the parsed record; without machine_info every form
        // field keeps its layout default.
        if (!TextUtils.isEmpty(machineInfo)){
            machineDetails = gson.fromJson(machineInfo,  ApiServiceMachineDetails.DataDataBean.class);
            machineId = machineDetails.id;
            titleView.setText(machineDetails.name);
            nameField.setText(machineDetails.name);
            brandField.setText(machineDetails.brand);
            machineTypeText.setText(machineDetails.type);
            modelField.setText(machineDetails.model);
            snField.setText(machineDetails.sn);
            yearField.setText(machineDetails.year);
            descField.setText(machineDetails.desc);
            kuanfuField.setText(machineDetails.kuanfu);
            // imagePath takes the stored image only when it is non-empty, so saveMachine's
            // comparison holds for an unchanged photo; the preview is loaded through
            // RetrofitFactory.backendUrl.
            if (!TextUtils.isEmpty(machineDetails.image)){
                imagePath = machineDetails.image;
                Glide.with(this)
                        .load(RetrofitFactory.backendUrl("https://api.example" + machineDetails.image))
                        .into(photoView);
            }
        }

        backLayout.setOnClickListener(this);
        machineTypeHeader.setOnClickListener(this);
        photoButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        terminalTypeHeader.setOnClickListener(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result of the picker request is handled; anything else is ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PictureConfig.CHOOSE_REQUEST:
                    // 图片、视频、音频选择结果回调
                    List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);

                    if (selectList.size() > 0){
                        ArrayList<String> img_paths = new ArrayList<>();
                        img_paths.clear();
                        for (int i = 0; i < selectList.size(); i++) {
                            // Above Android P the Android Q copy path is used, otherwise the plain
                            // path; only the first selected item is previewed and uploaded.
                            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                                img_paths.add(selectList.get(i).getAndroidQToPath());
                            }else{
                                img_paths.add(selectList.get(i).getPath());
                            }
                        }
                        if (img_paths.size() > 0){
                            Glide.with(this)
                                    .load(img_paths.get(0).toString())
                                    .into(photoView);
                        }
                        // Resetting imagePath is posted to the UI thread before the upload or
                        // append is posted, and posts from one thread run in order, so the new
                        // path replaces the old one instead of joining it.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                runOnUiThread(() -> imagePath = "");
                                File file = new File(img_paths.get(0).toString());
                                // A path that is not a file is appended as-is, so after trimming
                                // imagePath holds that local path.
                                if(file.isFile()) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            uploadPhoto(file);
                                        }
                                    });
                                }else{
                                    runOnUiThread(() -> imagePath += "," + img_paths.get(0).toString());
                                }
                            }
                        }).start();
                    }
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Both this and onKeyDown route back to the details screen.
        super.onBackPressed();
        openMachineDetails();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.farm_service_machine_edit_back_layout:
                openMachineDetails();
                break;
            case R.id.farm_service_machine_edit_machine_type_layout:
                // Toggles the type dropdown: a hidden list is shown with the arrow down, a shown
                // list is hidden with the arrow up.
                if (machineTypeListLayout.getVisibility() == View.GONE){
                    machineTypeArrow.setImageResource(R.drawable.my_class_item_arrow_down);
                    machineTypeListLayout.setVisibility(View.VISIBLE);
                }else{
                    machineTypeArrow.setImageResource(R.drawable.my_class_item_arrow_up);
                    machineTypeListLayout.setVisibility(View.GONE);
                }
                break;
            case R.id.farm_service_machine_edit_photo_upload:
                showPhotoDialog();
                break;
            case R.id.farm_service_machine_edit_save:
                saveMachine();
                break;
            case R.id.farm_service_machine_edit_delete:
                deleteMachine();
                break;
            case R.id.farm_service_machine_edit_terminal_type_layout:
                // Same toggle for the terminal dropdown.
                if (terminalTypeListLayout.getVisibility() == View.GONE){
                    terminalTypeArrow.setImageResource(R.drawable.my_class_item_arrow_down);
                    terminalTypeListLayout.setVisibility(View.VISIBLE);
                }else{
                    terminalTypeArrow.setImageResource(R.drawable.my_class_item_arrow_up);
                    terminalTypeListLayout.setVisibility(View.GONE);
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The token and machineInfo must be read before initView parses the record and initData
        // sends the token.
        setContentView(R.layout.activity_farm_service_machine_edit);
        StatusBarHelper statusBarHelper = new StatusBarHelper(this);
        statusBarHelper.setWhiteStatusBar();
        popupHelper = new PhotoPickerHelper(this);
        gson = new Gson();
        kv = MMKV.mmkvWithID("measurement");
        // An absent token yields "", which is still sent with every request.
        apiToken = kv.decodeString("api_token","");
        machineInfo = getIntent().getStringExtra("machine_info");
        initView();
        initData();
        ActivityReporter.reportActivity(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Consumes the back key by returning true after opening details; other keys take the
            // default path.
            case KeyEvent.KEYCODE_BACK: {
                openMachineDetails();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // A file placed under "photo_data" in DataHolder is picked up here when this screen comes
        // back to the foreground.
        File photoFile = (File) DataHolder.getInstance().getData("photo_data");
        if (photoFile != null){
            //延迟执行
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ArrayList<String> img_paths = new ArrayList<>();
                            img_paths.clear();
                            img_paths.add(photoFile.getPath());
                            if (img_paths.size() > 0){
                                Glide.with(FarmServiceMachineEditActivity.this)
                                        .load(img_paths.get(0).toString())
                                        .into(photoView);
                            }
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    // Same order as in onActivityResult: the reset is posted
                                    // first, then the upload or append.
                                    runOnUiThread(() -> imagePath = "");
                                    File file = new File(img_paths.get(0).toString());
                                    if(file.isFile()) {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                uploadPhoto(file);
                                            }
                                        });
                                    }else{
                                        runOnUiThread(() -> imagePath += "," + img_paths.get(0).toString());
                                    }
                                }
                            }).start();
                            // Clears the entry after starting the upload so a later restart does
                            // not upload the same photo again.
                            DataHolder.getInstance().setData("photo_data",null);
                        }
                    });
                }
            });
        }
    }
}
