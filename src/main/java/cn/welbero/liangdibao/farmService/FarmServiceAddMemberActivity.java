/*
 * Collects a new member's name, phone number and two photos, uploads each photo as soon as it is
 * chosen, and then submits the member record. Tapping a photo slot records photoIndex (0 or 1) and
 * offers either the camera or the album. Album results arrive in onActivityResult, while camera
 * photos come back through DataHolder's "photo_data" entry, which is read in onRestart. Both paths
 * preview the image with Glide and call processPhoto, which compresses the file, carries over its
 * EXIF tags, uploads it and stores the returned address in frontPhotoUrl or backPhotoUrl. The add
 * button validates the inputs and sends those addresses with the API token.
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import cn.welbero.liangdibao.MyTakePhotoActivity;
import cn.welbero.liangdibao.R;
import cn.welbero.liangdibao.util.ApiMemberData;
import cn.welbero.liangdibao.util.ApiSetImage;
import cn.welbero.liangdibao.util.ContactTool.DataHolder;

import com.bumptech.glide.Glide;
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
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FarmServiceAddMemberActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Created in onCreate; its openAlbum call delivers the album result to onActivityResult.
     */
    private PhotoPickerHelper photoPicker;
    private MMKV storage;
    /**
     * Read once in onCreate, with "" when the key is absent; it is sent with every upload and with
     * the member submission.
     */
    private String apiToken;
    /**
     * 0 means the first slot and 1 the second. It is set in onClick before the source dialog opens
     * and read when a photo comes back, so a result always goes to the slot tapped last.
     */
    private int photoIndex = 0;
    private ImageView firstPhoto, secondPhoto;
    /**
     * currentPhotoUrl is cleared to "" before each upload and set to the returned address on
     * success, then copied into the slot's field. frontPhotoUrl and backPhotoUrl stay null until
     * an upload for that slot succeeds, and addMember sends whatever they hold.
     */
    private String currentPhotoUrl, frontPhotoUrl, backPhotoUrl;
    private EditText nameInput, phoneInput;
    /**
     * Shown while an upload is running and hidden by both upload callbacks.
     */
    private ConstraintLayout loadingLayout;


    private void exitToMemberList() {
        Intent intent = new Intent(this, FarmServiceMemberActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Does nothing unless photoFile is a regular file. The index is captured by the upload
     * callbacks, so tapping the other slot mid-upload does not change where this result lands.
     */
    public void processPhoto(File photoFile, int index) {
        // Shows the loading layout only when it is currently GONE.
        if (photoFile.isFile() && loadingLayout.getVisibility() == View.GONE) {
            loadingLayout.setVisibility(View.VISIBLE);
        }

        if (photoFile.isFile()) {
            //--------保存exif到新照片--------
            String attribute_orientation = null;
            String attribute_datetime = null;
            String attribute_make = null;
            String attribute_model = null;
            String attribute_flash = null;
            String attribute_imageWidth = null;
            String attribute_imageLength = null;
            String attribute_exposureTime = null;
            String attribute_fNumber = null;
            String attribute_isoSpeedRatings = null;
            String attribute_latitude = null;
            String attribute_longitude = null;
            String gpsLatitudeRef = null;
            String gpsLongitudeRef = null;

            try {
                ExifInterface exif = new ExifInterface(photoFile.toString());

                attribute_orientation = exif.getAttribute(ExifInterface.TAG_ORIENTATION);
                attribute_datetime = exif.getAttribute(ExifInterface.TAG_DATETIME);
                attribute_make = exif.getAttribute(ExifInterface.TAG_MAKE);      //获取设备品牌
                attribute_model = exif.getAttribute(ExifInterface.TAG_MODEL);    //获取设备型号
                attribute_flash = exif.getAttribute(ExifInterface.TAG_FLASH);
                attribute_imageWidth = exif.getAttribute(ExifInterface.TAG_IMAGE_WIDTH);
                attribute_imageLength = exif.getAttribute(ExifInterface.TAG_IMAGE_LENGTH);
                attribute_exposureTime = exif.getAttribute(ExifInterface.TAG_EXPOSURE_TIME);
                attribute_fNumber = exif.getAttribute(ExifInterface.TAG_F_NUMBER);
                attribute_isoSpeedRatings = exif.getAttribute(ExifInterface.TAG_ISO_SPEED_RATINGS);
                attribute_latitude = exif.getAttribute(ExifInterface.TAG_GPS_LATITUDE);
                attribute_longitude = exif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE);
                gpsLatitudeRef = exif.getAttribute(ExifInterface.TAG_GPS_LATITUDE_REF);
                gpsLongitudeRef = exif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF);

                // From here on, photoFile refers to the file returned by the compressor, and that
                // file is the one uploaded and later re-saved.
                photoFile = ImageLoaderUtil.compressImageFile(this, photoFile, 1000);

                ExifInterface newExif = new ExifInterface(photoFile.toString());

                newExif.setAttribute(ExifInterface.TAG_ORIENTATION, attribute_orientation);
                newExif.setAttribute(ExifInterface.TAG_DATETIME, attribute_datetime);
                newExif.setAttribute(ExifInterface.TAG_MAKE, attribute_make);
                newExif.setAttribute(ExifInterface.TAG_MODEL, attribute_model);
                newExif.setAttribute(ExifInterface.TAG_FLASH, attribute_flash);
                newExif.setAttribute(ExifInterface.TAG_IMAGE_WIDTH, attribute_imageWidth);
                newExif.setAttribute(ExifInterface.TAG_IMAGE_LENGTH, attribute_imageLength);
                newExif.setAttribute(ExifInterface.TAG_EXPOSURE_TIME, attribute_exposureTime);
                newExif.setAttribute(ExifInterface.TAG_F_NUMBER, attribute_fNumber);
                newExif.setAttribute(ExifInterface.TAG_ISO_SPEED_RATINGS, attribute_isoSpeedRatings);
                newExif.setAttribute(ExifInterface.TAG_GPS_LATITUDE, attribute_latitude);
                newExif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, attribute_longitude);
                newExif.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, gpsLatitudeRef);
                newExif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, gpsLongitudeRef);

                // Persists the copied tags into the compressed file.
                newExif.saveAttributes();

            } catch (IOException e) {
                e.printStackTrace();
            }

            //-----上传照片

            MultipartBody.Part api_token = MultipartBody.Part.createFormData("api_token", apiToken);

            RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), photoFile);
            MultipartBody.Part body = MultipartBody.Part.createFormData("image", photoFile.getName(), requestFile);

            // A final copy is needed because photoFile is reassigned above and so cannot be
            // captured by the anonymous callback.
            File uploadFile = photoFile;
            FarmApi request = RetrofitFactory.createRetrofit("https://measure.example", true).create(FarmApi.class);
            Call<ApiSetImage> call = request.uploadImage(api_token, body);
            call.enqueue(new Callback<ApiSetImage>() {
                @Override
                public void onResponse(Call<ApiSetImage> call, Response<ApiSetImage> response) {
                    loadingLayout.setVisibility(View.GONE);
                    // Success requires a non-null body whose code equals the string "1"; anything
                    // else is routed to onFailure.
                    if (response.body() != null && response.body().getCode().equals("1")) {

                        currentPhotoUrl = response.body().getData().getImage();

                        //---保存照片到本地
                        Bitmap bitmap = BitmapFactory.decodeFile(uploadFile.toString());
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

                        String[] splitLinks = response.body().getData().getImage().split("/");
                        File appDir = new File(MeasureUtils.getPhotoDir(FarmServiceAddMemberActivity.this) + "/take_photo/", splitLinks[splitLinks.length - 1]);

                        // Write failures are only logged; the slot's address below is stored
                        // either way.
                        FileOutputStream fos = null;
                        try {
                            fos = new FileOutputStream(appDir);
                            fos.write(baos.toByteArray());
                            fos.flush();
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        } finally {
                            if (fos != null) {
                                try {
                                    fos.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        // Index 0 fills frontPhotoUrl, and any other index fills backPhotoUrl.
                        if (index == 0) {
                            frontPhotoUrl = currentPhotoUrl;
                        } else {
                            backPhotoUrl = currentPhotoUrl;
                        }
                    } else {
                        // A refused upload fails as a dropped one does.
                        onFailure(call, new Throwable("HTTP " + response.code()));
                    }
                }

                // Also reached from onResponse for a refused upload. Glide's request is cleared
                // first so that a pending load cannot overwrite the placeholder set next.
                @Override
                public void onFailure(Call<ApiSetImage> call, Throwable t) {
                    loadingLayout.setVisibility(View.GONE);
                    // The photo was not kept: its side shows the add placeholder again, to be chosen anew.
                    ImageView preview = index == 0 ? firstPhoto : secondPhoto;
                    Glide.with(FarmServiceAddMemberActivity.this).clear(preview);
                    preview.setImageResource(R.drawable.placeholder_add);
                    Toast.makeText(FarmServiceAddMemberActivity.this, "上传失败", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * The two "" arguments are always sent empty. Response codes 1, 2 and 5 are handled; a null
     * body or any other code shows nothing and leaves the form as it was.
     */
    private void addMember(String farmServiceName, String phone, String idcardPositive, String idcardSide) {
        FarmApi request = RetrofitFactory.createRetrofit("https://measure.example", true).create(FarmApi.class);
        Call<ApiMemberData> call = request.setMemberInfo(apiToken, "", "", farmServiceName, phone, idcardPositive, idcardSide);
        call.enqueue(new Callback<ApiMemberData>() {
            @Override
            public void onResponse(Call<ApiMemberData> call, Response<ApiMemberData> response) {
                if (response.body() == null) {
                    return;
                }
                // Here code is compared as an int, whereas the upload response's code is compared
                // as a string.
                if (response.body().code == 1) {    //成功
                    Toast.makeText(FarmServiceAddMemberActivity.this, "添加成功", Toast.LENGTH_SHORT).show();
                    exitToMemberList();
                } else if (response.body().code == 2) {
                    // Codes 2 and 5 each show their own message and keep the form open, so the
                    // user can correct the entry.
                    Toast.makeText(FarmServiceAddMemberActivity.this, "该账号不是量地宝账号", Toast.LENGTH_SHORT).show();
                } else if (response.body().code == 5) {
                    Toast.makeText(FarmServiceAddMemberActivity.this, "该账号已存在", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ApiMemberData> call, Throwable t) {
                Toast.makeText(FarmServiceAddMemberActivity.this, "网络异常，添加失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Builds a bottom dialog with three actions: cancel, camera and album. Which slot the chosen
     * photo fills was already fixed by photoIndex.
     */
    private void showPhotoSourceDialog() {
        DialogHelper dialog = new DialogHelper(this);
        View showMessageView = dialog.showMessageDialog(R.layout.sel_photo_dialog, R.style.DialogAnimation, Gravity.BOTTOM, R.string.dialog_no_text, false);

        View cancel_btn = showMessageView.findViewById(R.id.dialog_cancel_btn);
        TextView takePhoto = showMessageView.findViewById(R.id.takePhoto);
        TextView sel_album = showMessageView.findViewById(R.id.sel_album);

        cancel_btn.setOnClickListener(new View.OnClickListener() {  // 设置取消按钮点击事件，取消时关闭对话框
            @Override
            public void onClick(View v) {
                dialog.dismissDialog();
            }
        });

        takePhoto.setOnClickListener(new View.OnClickListener() {   // 设置拍照按钮点击事件，选择拍照时启动相机活动
            @Override
            public void onClick(View v) {
                dialog.dismissDialog();

                // The camera result does not come back through onActivityResult; the photo
                // activity leaves the file in DataHolder's "photo_data", which onRestart reads.
                Intent intent = new Intent(FarmServiceAddMemberActivity.this, MyTakePhotoActivity.class);
                intent.putExtra("photo_from", "farm_service_add_member");
                startActivity(intent);
            }
        });

        sel_album.setOnClickListener(new View.OnClickListener() {   // 设置相册选择按钮点击事件，选择相册时调用图片选择器选择一张图片
            @Override
            public void onClick(View v) {
                // The album result arrives in onActivityResult under PictureConfig.CHOOSE_REQUEST.
                photoPicker.openAlbum(1);
                dialog.dismissDialog();
            }
        });
    }   // 显示拍照相册弹窗

    /**
     * The back control, both photo slots and the add button all route to this activity's onClick.
     */
    private void initView() {
        RelativeLayout goBack = findViewById(R.id.viewControl);
        nameInput = findViewById(R.id.nameInput);
        phoneInput = findViewById(R.id.phoneInput);
        firstPhoto = findViewById(R.id.firstPhoto);
        secondPhoto = findViewById(R.id.secondPhoto);
        TextView addMember = findViewById(R.id.addMember);
        loadingLayout = findViewById(R.id.loadingLayout);

        goBack.setOnClickListener(this);
        firstPhoto.setOnClickListener(this);
        secondPhoto.setOnClickListener(this);
        addMember.setOnClickListener(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled pickers or camera runs are ignored, and both request codes are handled alike.
        if (resultCode == RESULT_OK) { // resultCode == RESULT_OK 用于确保拍照或选择照片成功完成，即用户完成了拍照或选择了照片

            List<LocalMedia> selectList;
            ArrayList<String> tmpImages = new ArrayList<>();

            switch (requestCode) {
                case PictureConfig.REQUEST_CAMERA: // 拍照
                case PictureConfig.CHOOSE_REQUEST: // 相册，用于从相册中选择多张照片
                    selectList = PictureSelector.obtainMultipleResult(data);
                    if (selectList.size() > 0) {
                        tmpImages.clear();
                        for (int i = 0; i < selectList.size(); i++) {
                            // 根据不同的Android版本选择相应的路径保存图片路径到tmpImages中
                            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                                tmpImages.add(selectList.get(i).getAndroidQToPath());

                            } else {
                                tmpImages.add(selectList.get(i).getPath());


                            }
                        }

                        // Only the first path is used. For example, three selected images fill
                        // tmpImages with three entries, but only index 0 is previewed and
                        // uploaded.
                        if (tmpImages.size() > 0) {

                            currentPhotoUrl = "";

                            if (photoIndex == 0) {
                                //预览照片
                                Glide.with(this).load(tmpImages.get(0).toString()).into(firstPhoto);
                            } else {
                                Glide.with(this).load(tmpImages.get(0).toString()).into(secondPhoto);
                            }

                            File photoFile = new File(tmpImages.get(0).toString());

                            processPhoto(photoFile, photoIndex);
                        }
                    }

                    break;


                default:
                    break;
            }
        }
    }

    /**
     * Calls the default back handling and then also opens the member list.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        exitToMemberList();
    }

    @Override
    public void onClick(View v) {
        // The name must be non-empty, and the phone must be exactly 11 characters: a 10-character
        // entry fails the "< 11" check and a 12-character one fails "> 11". The photo slots are
        // not checked here.
        switch (v.getId()) {
            case R.id.viewControl:
                exitToMemberList();
                break;
            case R.id.firstPhoto:
                photoIndex = 0;
                showPhotoSourceDialog();
                break;
            case R.id.secondPhoto:
                photoIndex = 1;
                showPhotoSourceDialog();
                break;
            case R.id.addMember:
                if (TextUtils.isEmpty(nameInput.getText().toString())) {
                    Toast.makeText(FarmServiceAddMemberActivity.this, "请填写姓名", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(phoneInput.getText().toString()) || phoneInput.getText().toString().length() < 11
                        || phoneInput.getText().toString().length() > 11) {
                    Toast.makeText(FarmServiceAddMemberActivity.this, "请填写手机号", Toast.LENGTH_SHORT).show();
                } else {
                    addMember(nameInput.getText().toString(), phoneInput.getText().toString(), frontPhotoUrl, backPhotoUrl);
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_farm_service_add_member);

        StatusBarHelper statusBarHelper = new StatusBarHelper(this);
        statusBarHelper.setWhiteStatusBar();

        photoPicker = new PhotoPickerHelper(this);

        storage = MMKV.mmkvWithID("measurement");
        // Read before initView, so the token is in place before any click can start an upload.
        apiToken = storage.decodeString("api_token", "");

        initView();

        ActivityReporter.reportActivity(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key opens the member list and returns true, so the default handling does not
        // run for it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitToMemberList();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Runs when the camera activity returns. The posted runnable is deferred until after onRestart
     * completes, and it then runs on the main thread.
     */
    @Override
    protected void onRestart() {
        super.onRestart();

        File photoPath = null;
        if (DataHolder.getInstance().getData("photo_data") != null) {
            photoPath = (File) DataHolder.getInstance().getData("photo_data");

            final File photo = photoPath;
            final Handler handler = new Handler();
            final Runnable r = new Runnable() {
                public void run() {

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            ArrayList<String> tmpImages = new ArrayList<>();
                            tmpImages.clear();
                            tmpImages.add(photo.getPath());
                            // The list always holds exactly the one camera file here, so this
                            // check always passes.
                            if (tmpImages.size() > 0) {
                                //预览照片

                                currentPhotoUrl = "";

                                if (photoIndex == 0) {
                                    Glide.with(FarmServiceAddMemberActivity.this).load(tmpImages.get(0).toString()).into(firstPhoto);
                                } else {
                                    Glide.with(FarmServiceAddMemberActivity.this).load(tmpImages.get(0).toString()).into(secondPhoto);
                                }

                                File photoFile = new File(tmpImages.get(0).toString());

                                processPhoto(photoFile, photoIndex);
                            }
                            // The entry is cleared after processing so that a later restart does
                            // not upload the same photo again.
                            DataHolder.getInstance().setData("photo_data", null);
                        }
                    });
                }
            };

            handler.post(r);
        }
    }
}
