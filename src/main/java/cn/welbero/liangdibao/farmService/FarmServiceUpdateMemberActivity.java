/*
 * Lets the user edit one farm service member, passed in as JSON, then save the changes, delete the
 * member or run the leader conversion call, each through the backend and then back to the member
 * list. onCreate reads the API token and the member data before initView fills the form. ID card
 * photos come from two paths: the gallery result arrives in onActivityResult, and the in-app
 * camera result arrives in onRestart through DataHolder. Both show the photo and call uploadPhoto.
 * uploadPhoto compresses the file, keeps its EXIF tags and uploads it. On success it stores the
 * returned server path in idCardFront or idCardBack, which editMember later sends.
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
import com.google.gson.Gson;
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
import retrofit2.Retrofit;

public class FarmServiceUpdateMemberActivity extends AppCompatActivity implements View.OnClickListener {

    public EditText nameInput; // 姓名输入框
    public TextView mobileView; // 手机号栏
    public TextView roleView; // 角色栏
    /**
     * Only made visible in initView when the member's role is exactly 队长. If the role is empty,
     * the layout's own default visibility stays.
     */
    public TextView leaderView; // 转换按钮
    public ConstraintLayout loadingLayout;
    /**
     * Opens the gallery with a limit of one picture. Its result is handled by onActivityResult.
     */
    public PhotoPickerHelper photoPicker;

    public MMKV mmkv;
    public String apiToken; // 用户验证token
    public Gson gson; // gson解析
    /**
     * Stays null when the intent carries no "member_data" extra. In that case the form stays empty
     * and memberId stays null for every API call.
     */
    public ApiMemberData.DataDataBean memberDataBean; // 成员信息
    /**
     * Set by onClick before the source dialog opens. onRestart and onActivityResult read it later
     * to pick which ImageView shows the new photo and which field the upload fills.
     */
    public int photoSide = 0; // 0：正面，1：反面
    /**
     * Cleared before each upload and set to the server image path only when an upload succeeds, so
     * it holds the latest successful upload's path.
     */
    public String pendingImage;

    public ImageView idCardFrontView; // 身份证正面照
    public ImageView idCardBackView;  // 身份证反面照
    public String memberId; // 成员id
    /**
     * Server-side paths sent by editMember. They start from the member data and are replaced only
     * after a successful upload of that side, so a failed upload keeps the previous value.
     */
    public String idCardFront; // 身份证正面照
    public String idCardBack;  // 身份证反面照

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_farm_service_update_member);
        new StatusBarHelper(this).apply();
        photoPicker = new PhotoPickerHelper(this);
        gson = new Gson();

        // 用户验证
        mmkv = MMKV.mmkvWithID("measurement");
        // An empty string is the fallback when no token is stored. It is then sent as is with
        // every request.
        apiToken = mmkv.decodeString("api_token", "");

        // 解析gson
        String memberData = getIntent().getStringExtra("member_data"); // 成员信息
        if (!TextUtils.isEmpty(memberData)) {
            // Must run before initView, which reads memberDataBean to fill the fields.
            memberDataBean = gson.fromJson(memberData, ApiMemberData.DataDataBean.class);
        }

        initView();

        ActivityReporter.reportActivity(this);
    }

    @Override
    public void onRestart() {
        super.onRestart();

        // 从临时数据管理器获取照片
        File photoData = (File) DataHolder.getInstance().getData("photo_data");
        if (photoData != null) {
            // A Handler created here on the main thread posts the work, so it runs after onRestart
            // returns. photoData is captured as an effectively final local.
            Handler handler = new Handler();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ArrayList<String> photoList = new ArrayList<>();
                            photoList.clear();
                            photoList.add(photoData.getPath());

                            if (photoList.size() > 0) {
                                // Same steps as the gallery branch of onActivityResult: clear the
                                // pending path, preview into the side chosen by photoSide, then
                                // upload.
                                pendingImage = "";
                                if (photoSide == 0) {
                                    Glide.with(FarmServiceUpdateMemberActivity.this).load(photoList.get(0).toString()).into(idCardFrontView);
                                } else {
                                    Glide.with(FarmServiceUpdateMemberActivity.this).load(photoList.get(0).toString()).into(idCardBackView);
                                }
                                uploadPhoto(new File(photoList.get(0).toString()), photoSide);
                            }

                            // 清理已使用的数据
                            DataHolder.getInstance().setData("photo_data", null);
                        }
                    });
                }
            });
        }
    }

    public final void initView() {
        RelativeLayout backButton = findViewById(R.id.layout_back); // 返回按钮
        nameInput = findViewById(R.id.edit_name); // 姓名输入框
        mobileView = findViewById(R.id.text_mobile); // 手机号栏
        roleView = findViewById(R.id.text_role); // 角色栏
        leaderView = findViewById(R.id.text_leader); // 转换按钮
        TextView deleteTextview = findViewById(R.id.text_delete); // 删除成员
        TextView saveTextview = findViewById(R.id.text_save); // 保存
        loadingLayout = findViewById(R.id.loading_layout); // 加载层
        idCardFrontView = findViewById(R.id.image_id_card_front); // 身份证正面照
        idCardBackView = findViewById(R.id.image_id_card_back); // 身份证反面照

        // Each field is copied only when non-empty, so blank values in the JSON leave the layout
        // defaults in place.
        if (memberDataBean != null) {
            if (!TextUtils.isEmpty(memberDataBean.name)) {
                nameInput.setText(memberDataBean.name);
            }

            if (!TextUtils.isEmpty(memberDataBean.mobile)) {
                mobileView.setText(memberDataBean.mobile);
            }

            if (!TextUtils.isEmpty(memberDataBean.id)) {
                memberId = memberDataBean.id;
            }

            if (!TextUtils.isEmpty(memberDataBean.id_card_front)) {
                pendingImage = "";
                idCardFront = memberDataBean.id_card_front;
                // The stored relative path is appended to the base address and passed through
                // RetrofitFactory.backendUrl before Glide loads it. idCardFront keeps the raw
                // relative path for editMember.
                Glide.with(this).load(RetrofitFactory.backendUrl("https://api.example" + memberDataBean.id_card_front)).into(idCardFrontView);
            }

            if (!TextUtils.isEmpty(memberDataBean.id_card_back)) {
                pendingImage = "";
                idCardBack = memberDataBean.id_card_back;
                Glide.with(this).load(RetrofitFactory.backendUrl("https://api.example" + memberDataBean.id_card_back)).into(idCardBackView);
            }

            if (!TextUtils.isEmpty(memberDataBean.role)) {
                // The role label shows the role prefixed with 编辑. Only an exact match on 队长 shows
                // the conversion button, and every other non-empty role hides it.
                roleView.setText("编辑" + memberDataBean.role);
                if ("队长".equals(memberDataBean.role)) {
                    leaderView.setVisibility(View.VISIBLE);
                } else {
                    leaderView.setVisibility(View.GONE);
                }
            }
        }

        backButton.setOnClickListener(this);
        deleteTextview.setOnClickListener(this);
        saveTextview.setOnClickListener(this);
        leaderView.setOnClickListener(this);
        idCardFrontView.setOnClickListener(this);
        idCardBackView.setOnClickListener(this);
    }

    /**
     * 返回
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        navigateToMemberList();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returning true marks the back key as handled here, so navigation goes to the member
            // list and this screen finishes.
            navigateToMemberList();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 跳转到成员页面
     */
    public final void navigateToMemberList() {
        // Starts the member list anew and finishes this screen, so the list opens fresh after each
        // edit, delete or conversion.
        startActivity(new Intent(this, FarmServiceMemberActivity.class));
        this.finish();
    }

    /**
     * 点击方法
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_back:
                navigateToMemberList();
                break;
            case R.id.image_id_card_front:
                // photoSide must be set before the dialog opens, because both the camera and
                // gallery results read it later to choose front or back.
                photoSide = 0;
                showPhotoSourceDialog();
                break;
            case R.id.image_id_card_back:
                photoSide = 1;
                showPhotoSourceDialog();
                break;
            case R.id.text_leader:
                convertMember();
                break;
            case R.id.text_delete:
                // Deletion only happens when the OK button in showConfirmDialog is pressed.
                showConfirmDialog("确定删除吗？");
                break;
            case R.id.text_save:
                // Only the name is checked. mobileView is a TextView, so the mobile number is sent
                // as it was loaded, and the card paths are sent as they stand, possibly null.
                if (TextUtils.isEmpty(nameInput.getText().toString())) {
                    Toast.makeText(this, "请填写姓名", Toast.LENGTH_SHORT).show();
                    return;
                }
                editMember(nameInput.getText().toString(), mobileView.getText().toString(), idCardFront, idCardBack);
                break;
        }
    }

    /**
     * 选择照片来源
     */
    public final void showPhotoSourceDialog() {
        DialogHelper dialogHelper = new DialogHelper(this);
        View contentView = dialogHelper.showMessageDialog(R.layout.layout_menu_dialog, R.style.CommonDialogStyle,
                Gravity.BOTTOM, R.string.dialog_no_text, false);
        View menuCancel = contentView.findViewById(R.id.menu_dialog_cancel);
        TextView menuCamera = contentView.findViewById(R.id.text_camera);
        TextView menuGallery = contentView.findViewById(R.id.text_gallery);

        menuCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogHelper.dismissDialog();
            }
        });

        menuCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogHelper.dismissDialog();
                // The "photo_from" tag goes to MyTakePhotoActivity. The photo does not come back
                // through onActivityResult but through DataHolder, which onRestart reads.
                Intent intent = new Intent(FarmServiceUpdateMemberActivity.this, MyTakePhotoActivity.class);
                intent.putExtra("photo_from", "farm_service_update_member");
                startActivity(intent);
            }
        });

        menuGallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                photoPicker.openGalleryWithLimit(1);
                dialogHelper.dismissDialog();
            }
        });
    }

    /**
     * 相册结果
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the PictureSelector choose and camera request codes are accepted, and only when the
        // result is RESULT_OK. Any other result leaves the photos unchanged.
        if (resultCode == RESULT_OK && (requestCode == PictureConfig.CHOOSE_REQUEST || requestCode == PictureConfig.REQUEST_CAMERA)) {
            List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
            if (selectList.size() > 0) {
                ArrayList<String> photoList = new ArrayList<>();
                photoList.clear();
                for (int i = 0; i < selectList.size(); i++) {
                    // Above Android P, the path comes from getAndroidQToPath. On P and below,
                    // getPath is used.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                        photoList.add(selectList.get(i).getAndroidQToPath());
                    } else {
                        photoList.add(selectList.get(i).getPath());
                    }
                }

                if (photoList.size() > 0) {
                    pendingImage = "";
                    if (photoSide == 0) {
                        Glide.with(this).load(photoList.get(0).toString()).into(idCardFrontView);
                    } else {
                        Glide.with(this).load(photoList.get(0).toString()).into(idCardBackView);
                    }
                    // Only the first selected item is uploaded, even if more than one was
                    // returned.
                    uploadPhoto(new File(photoList.get(0).toString()), photoSide);
                }
            }
        }
    }

    /**
     * 上传照片
     *
     * @param file
     * @param photoSide
     */
    public void uploadPhoto(File file, int photoSide) {
        // The loading layer stays up until the upload callback or the early return below hides it.
        if (loadingLayout.getVisibility() == View.GONE) {
            loadingLayout.setVisibility(View.VISIBLE);
        }
        // A path that is not a regular file, for example one that is missing, ends the method with
        // no upload and no message.
        if (!file.isFile()) {
            loadingLayout.setVisibility(View.GONE);
            return;
        }

        ExifInterface exif;
        try {
            exif = new ExifInterface(file.toString());
            // Tags are read from the original file before compressImageFile replaces the file
            // reference. They are then written onto the returned file, so the upload carries the
            // original orientation, camera and GPS data.
            String Orientation = exif.getAttribute(ExifInterface.TAG_ORIENTATION);
            String Datetime = exif.getAttribute(ExifInterface.TAG_DATETIME);
            String Make = exif.getAttribute(ExifInterface.TAG_MAKE);
            String Model = exif.getAttribute(ExifInterface.TAG_MODEL);
            String Flash = exif.getAttribute(ExifInterface.TAG_FLASH);
            String ImageWidth = exif.getAttribute(ExifInterface.TAG_IMAGE_WIDTH);
            String ImageLength = exif.getAttribute(ExifInterface.TAG_IMAGE_LENGTH);

            String ExposureTime = exif.getAttribute(ExifInterface.TAG_EXPOSURE_TIME);
            String FNumber = exif.getAttribute(ExifInterface.TAG_F_NUMBER);
            String ISOSpeedRatings = exif.getAttribute(ExifInterface.TAG_ISO_SPEED_RATINGS);
            String GPSLatitude = exif.getAttribute(ExifInterface.TAG_GPS_LATITUDE);
            String GPSLongitude = exif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE);
            String GPSLatitudeRef = exif.getAttribute(ExifInterface.TAG_GPS_LATITUDE_REF);
            String GPSLongitudeRef = exif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF);

            // If an IOException happens before this line, the original uncompressed file is
            // uploaded. If it happens after, the compressed file is uploaded without the copied
            // tags.
            file = ImageLoaderUtil.compressImageFile(this, file, 1000);

            exif = new ExifInterface(file.toString());
            exif.setAttribute(ExifInterface.TAG_ORIENTATION, Orientation);
            exif.setAttribute(ExifInterface.TAG_DATETIME, Datetime);
            exif.setAttribute(ExifInterface.TAG_MAKE, Make);
            exif.setAttribute(ExifInterface.TAG_MODEL, Model);
            exif.setAttribute(ExifInterface.TAG_FLASH, Flash);
            exif.setAttribute(ExifInterface.TAG_IMAGE_WIDTH, ImageWidth);
            exif.setAttribute(ExifInterface.TAG_IMAGE_LENGTH, ImageLength);
            exif.setAttribute(ExifInterface.TAG_EXPOSURE_TIME, ExposureTime);
            exif.setAttribute(ExifInterface.TAG_F_NUMBER, FNumber);
            exif.setAttribute(ExifInterface.TAG_ISO_SPEED_RATINGS, ISOSpeedRatings);
            exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE, GPSLatitude);
            exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, GPSLongitude);
            exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, GPSLatitudeRef);
            exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, GPSLongitudeRef);
            exif.saveAttributes();


        } catch (IOException e) {
            e.printStackTrace();
        }


        // A final copy is needed because file is reassigned above and the callback must capture
        // it.
        final File uploadFile = file;

        MultipartBody.Part newApiToken = MultipartBody.Part.createFormData("api_token", apiToken);

        // The file is sent as the "image" part under its own name, with the token as a separate
        // "api_token" form field.
        RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        MultipartBody.Part newImage = MultipartBody.Part.createFormData("image", file.getName(), requestBody);

        Retrofit newRetrofit = RetrofitFactory.createRetrofit("https://api.example", true);
        FarmApi farmApi = newRetrofit.create(FarmApi.class);
        Call<ApiSetImage> call = farmApi.uploadImage(newApiToken, newImage);
        call.enqueue(new Callback<ApiSetImage>() {
            @Override
            public void onResponse(Call<ApiSetImage> call, Response<ApiSetImage> response) {
                // The loading layer is hidden on every response, including unsuccessful ones.
                // Unsuccessful responses show no toast and leave both card paths unchanged.
                loadingLayout.setVisibility(View.GONE);
                // This call reports success as the string code "1". The member calls below compare
                // an int code with 1.
                if (response.body() != null && response.body().getCode().equals("1")) {
                    pendingImage = response.body().getData().getImage();

                    //保存图片
                    Bitmap bitmap = BitmapFactory.decodeFile(uploadFile.toString());
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

                    String[] imagesArr = response.body().getData().getImage().split("/");
                    // The local name is the last segment of the returned path. For example,
                    // "img/abc.jpg" split on "/" gives "abc.jpg", saved under the photo
                    // directory's take_photo folder.
                    File sendFile = new File(MeasureUtils.getPhotoDir(FarmServiceUpdateMemberActivity.this) + "/take_photo/", imagesArr[imagesArr.length - 1]);

                    try {
                        FileOutputStream fileOutputtStream = new FileOutputStream(sendFile);
                        try {
                            fileOutputtStream.write(baos.toByteArray());
                            fileOutputtStream.flush();
                            fileOutputtStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    // 图片保存结束

                    if (photoSide == 0) {
                        idCardFront = pendingImage;
                    } else {
                        idCardBack = pendingImage;
                    }
                }
            }

            @Override
            public void onFailure(Call<ApiSetImage> call, Throwable t) {
                loadingLayout.setVisibility(View.GONE);
                Toast.makeText(FarmServiceUpdateMemberActivity.this, "上传失败", Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * 删除成员api
     */
    public final void deleteMember() {
        // Each API method builds its own Retrofit instance. Success means a non-null body with
        // code 1, which shows a toast and returns to the member list. Any other response does
        // nothing, and the screen stays open.
        Retrofit newRetrofit = RetrofitFactory.createRetrofit("https://api.example", true);
        FarmApi service = newRetrofit.create(FarmApi.class);
        Call<ApiMemberData> call = service.deleteMember(apiToken, memberId);
        call.enqueue(new Callback<ApiMemberData>() {
            @Override
            public void onResponse(Call<ApiMemberData> call, Response<ApiMemberData> response) {
                if (response.body() != null && response.body().code == 1) {
                    Toast.makeText(FarmServiceUpdateMemberActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
                    navigateToMemberList();
                }
            }

            @Override
            public void onFailure(Call<ApiMemberData> call, Throwable t) {
                Toast.makeText(FarmServiceUpdateMemberActivity.this, "删除失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 编辑成员api
     */
    public final void editMember(String name, String mobile, String idCardFront, String idCardBack) {
        Retrofit newRetrofit = RetrofitFactory.createRetrofit("https://api.example", true);
        FarmApi service = newRetrofit.create(FarmApi.class);
        // The second argument is passed as an empty string, and memberId comes from the member
        // data loaded in initView.
        Call<ApiMemberData> call = service.setMemberInfo(apiToken, "", memberId, name, mobile, idCardFront, idCardBack);
        call.enqueue(new Callback<ApiMemberData>() {
            @Override
            public void onResponse(Call<ApiMemberData> call, Response<ApiMemberData> response) {
                if (response.body() != null && response.body().code == 1) {
                    Toast.makeText(FarmServiceUpdateMemberActivity.this, "编辑成功", Toast.LENGTH_SHORT).show();
                    navigateToMemberList();
                }
            }

            @Override
            public void onFailure(Call<ApiMemberData> call, Throwable t) {
                Toast.makeText(FarmServiceUpdateMemberActivity.this, "编辑失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 转换成员api
     */
    public final void convertMember() {
        Retrofit newRetrofit = RetrofitFactory.createRetrofit("https://api.example", true);
        FarmApi service = newRetrofit.create(FarmApi.class);
        // Calls deleteMemberLeader with the member id. The button that triggers it is shown only
        // for the 队长 role.
        Call<ApiMemberData> call = service.deleteMemberLeader(apiToken, memberId);
        call.enqueue(new Callback<ApiMemberData>() {
            @Override
            public void onResponse(Call<ApiMemberData> call, Response<ApiMemberData> response) {
                if (response.body() != null && response.body().code == 1) {
                    Toast.makeText(FarmServiceUpdateMemberActivity.this, "转换成功", Toast.LENGTH_SHORT).show();
                    navigateToMemberList();
                }
            }

            @Override
            public void onFailure(Call<ApiMemberData> call, Throwable t) {
                Toast.makeText(FarmServiceUpdateMemberActivity.this, "转换失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 确认弹窗
     *
     * @param dialogText
     */
    public void showConfirmDialog(String dialogText) {
        DialogHelper dialogHelper = new DialogHelper(this);
        View contentView = dialogHelper.showMessageDialog(R.layout.fs_dialog_confirm, R.style.CommonDialogStyle,
                Gravity.CENTER, R.string.dialog_prompt, false);

        TextView textView = contentView.findViewById(R.id.text_content);
        textView.setText(dialogText);

        TextView textCancel = contentView.findViewById(R.id.text_cancel);
        // The dimmed dialog_cancel area and text_cancel both only dismiss the dialog. Only text_ok
        // goes on to deleteMember.
        View oss = contentView.findViewById(R.id.text_oss);
        TextView textOk = contentView.findViewById(R.id.text_ok);

        ConstraintLayout dialogCancel = contentView.findViewById(R.id.dialog_cancel);
        dialogCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogHelper.dismissDialog();
            }
        });
        textCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogHelper.dismissDialog();
            }
        });
        textOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the request starts, so the result is shown only
                // by the toast and the navigation in deleteMember's callback.
                dialogHelper.dismissDialog();
                deleteMember();
            }
        });
    }
}
