/*
 * Composes and sends one feedback entry made of up to 200 characters of text and up to three
 * images. It also shows a QR image downloaded from a URL kept in MMKV, which a long press shares.
 * On submit, each selected image is uploaded separately. Each successful reply adds one to
 * uploadedCount and appends a returned name. When the count reaches the number of selected images,
 * submitFeedback sends the text with the joined names. With no images, submitFeedback runs at
 * once. Selected paths are mirrored in kv under "photo_data_q_a" as a comma-terminated string,
 * because opening the camera finishes this screen and onCreate rebuilds the list from that string.
 * The submit button is disabled on click and re-enabled as replies end the attempt.
 */
package cn.welbero.liangdibao;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.welbero.liangdibao.adapter.ParcelsEditingAdapter;
import cn.welbero.liangdibao.util.ApiFeedback;
import cn.welbero.liangdibao.util.ApiSetImage;
import cn.welbero.liangdibao.util.ContactTool.DataHolder;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.permissions.PermissionChecker;
import com.tencent.mmkv.MMKV;

import app.api.FarmApi;
import app.helper.PhotoPickerHelper;
import app.helper.MeasureUtils;
import app.helper.WeChatShare;
import app.helper.ImageLoaderUtil;
import app.helper.RetrofitFactory;
import app.helper.ActivityReporter;
import app.ui.DialogHelper;
import app.ui.StatusBarHelper;

import app.permission.PermissionHelper;
import app.permission.PermissionRequest;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

public class QANewActivity extends AppCompatActivity{
    public Context context = this;
    public Activity activity = this;
    public ImageView qrImage;
    public String apiToken;
    public String qrUrl;
    public String wxAppId = "YOUR_WECHAT_APP_ID";
    public EditText contentInput;
    public MMKV kv;
    public Bitmap qrBitmap;
    public DialogHelper dialog;
    public RecyclerView imageList;
    public ParcelsEditingAdapter imageAdapter;
    public ArrayList<String> selectedImages = new ArrayList<String>();
    /**
     * Number of images that can still be added; showImages recomputes it as 3 minus the images
     * shown, and the gallery picker is limited to it.
     */
    public int maxImages = 3;
    public ImageView photoButton;
    /**
     * This field and uploadedImageNames build up across upload callbacks. Both are reset by each
     * submit click and by the OK button of the success dialog.
     */
    public int uploadedCount = 0;
    public String uploadedImageNames = "";
    public TextView submitButton;
    public LinearLayout imageContainer;
    public PhotoPickerHelper pickerDialogHelper;
    /**
     * Set true only on the UI thread after the bitmap is placed in qrImage; the long-press share
     * does nothing until then.
     */
    public boolean qrLoaded = false;

    /**
     * Sends the text and the comma-joined uploaded image names, which are empty when no images
     * were chosen. Empty text sends nothing: it re-enables the button and asks for input. Code 1
     * shows a success dialog, codes 2 and 3 show toasts, and any other code is silent. A failed
     * call re-enables the button, and so does every reply that reaches the server.
     */
    public void submitFeedback(){
        final String content = contentInput.getText().toString();
        if(content.length()!=0){
            Retrofit retrofit = RetrofitFactory.createRetrofit("https://measure.example", false);
            FarmApi farmApi = retrofit.create(FarmApi.class);
            retrofit2.Call<ApiFeedback> call = farmApi.submitFeedback(apiToken, content, uploadedImageNames);
            call.enqueue(new retrofit2.Callback<ApiFeedback>() {
                @Override
                public void onResponse(retrofit2.Call<ApiFeedback> call, retrofit2.Response<ApiFeedback> response) {
                    // A reply with no parsed body ends the attempt here, without a message, so the
                    // user can press submit again.
                    if (response.body() == null) {
                        submitButton.setClickable(true);
                        return;
                    }
                    if (response.body().getCode() == 1) {
                        final DialogHelper dialogHelper = new DialogHelper(context);
                        View view_dialog = dialogHelper.showMessageDialog(R.layout.dialog_image, R.style.fadeDialogTheme, Gravity.CENTER, R.string.dialog_title, false);
                        TextView txtMessage = view_dialog.findViewById(R.id.txt_dialog_image_message);
                        txtMessage.setText("反馈信息已提交成功");
                        TextView txtMessage1 = view_dialog.findViewById(R.id.txt_dialog_image_message1);
                        txtMessage1.setVisibility(View.GONE);
                        View vHLine = view_dialog.findViewById(R.id.v_dialog_image_hline);
                        vHLine.setVisibility(View.GONE);
                        TextView txtOk = view_dialog.findViewById(R.id.txt_dialog_image_ok);
                        txtOk.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Only the OK button resets the form. Until it is pressed, the
                                // text, images and uploaded names remain as they were.
                                contentInput.setText("");
                                uploadedImageNames = "";
                                uploadedCount = 0;
                                if (selectedImages != null && selectedImages.size() > 0) {
                                    selectedImages.clear();
                                    imageAdapter.notifyDataSetChanged();
                                }
                                dialogHelper.dismissDialog();
                            }
                        });

                    } else if (response.body().getCode() == 2) {
                        Toast.makeText(context, "没有保存上", Toast.LENGTH_SHORT).show();
                    } else if (response.body().getCode() == 3) {
                        Toast.makeText(context, "api_token有问题", Toast.LENGTH_SHORT).show();
                    }
                    submitButton.setClickable(true);
                }

                @Override
                public void onFailure(Call<ApiFeedback> call, Throwable t) {
                    submitButton.setClickable(true);
                }
            });
        } else {
            submitButton.setClickable(true);
            Toast.makeText(context, "请你输入意见才能保存", Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Fetches the QR image with a plain OkHttp call. The callbacks run on a background thread, so
     * the view is only touched inside runOnUiThread. This is called from each onResume, so the
     * image is downloaded again every time the screen returns to the foreground.
     */
    public void loadQrCode() {
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .url(qrUrl)
                .build();

        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(okhttp3.Call call, IOException e) {
                qrLoaded = false;
            }

            @Override
            public void onResponse(okhttp3.Call call, okhttp3.Response response) throws IOException {
                if (response.isSuccessful()) {
                    // Reads the whole body into memory; BitmapFactory.decodeByteArray returns null
                    // when the bytes are not a decodable image.
                    byte[] imageData = response.body().bytes();
                    qrBitmap = BitmapFactory.decodeByteArray(imageData, 0, imageData.length);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            qrLoaded = true;
                            qrImage.setImageBitmap(qrBitmap);
                        }
                    });
                } else {
                    // The success branch consumes the body through bytes(), which closes it, so
                    // only the failed branch closes the response explicitly.
                    response.close();
                }
            }
        });
    }

    /**
     * Rebinds the horizontal image strip to the given list and updates the remaining slot count.
     * For example, two images give maxImages 1 and keep the add button visible, while three give 0
     * and hide the container. A tap opens ImageEnlargeActivity with request code 13, and the
     * edited list comes back through the resultCode 13 branch of onActivityResult.
     */
    public void showImages(final ArrayList<String> images){
        maxImages = 3 - images.size();
        if(images.size() >= 3){
            imageContainer.setVisibility(View.GONE);
        }else{
            imageContainer.setVisibility(View.VISIBLE);
        }
        imageAdapter = new ParcelsEditingAdapter(activity, images, context, "https://measure.example", true);
        imageList.setAdapter(imageAdapter);
        imageAdapter.setListener(new ParcelsEditingAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent(context, ImageEnlargeActivity.class);
                intent.putStringArrayListExtra("list", images);
                intent.putExtra("position", position);
                intent.putExtra("boolean", true);
                intent.putExtra("requestCode", 13);
                startActivityForResult(intent, 13);
            }
        });
    }

    public static final String[] cameraPermissions = {Manifest.permission.CAMERA};
    public final boolean hasCameraPermission() {
        return PermissionChecker.checkSelfPermission(activity, Manifest.permission.CAMERA);
    }
    /**
     * With camera permission, opens MyTakePhotoActivity tagged "q_a" and finishes this screen.
     * Without it, shows an explanation dialog. Its OK button requests the permission at runtime: a
     * grant launches the camera in the same way, and a denial opens the app settings page only
     * when the permission is marked as always denied.
     */
    public void openCamera(){
        if(hasCameraPermission()){
            Intent intent = new Intent(this, MyTakePhotoActivity.class);
            intent.putExtra("photo_from", "q_a");
            startActivity(intent);
            // Finishing drops the typed text. The image list comes back in onCreate from the
            // comma-terminated kv entry when DataHolder holds a "photo_data" file.
            finish();
        }else{
            dialog = new DialogHelper(context);
            View dlayout = dialog.showConfigurableDialog(R.layout.inc_dialog_choose_button, Gravity.CENTER, true, true);
            TextView txtMsg = dlayout.findViewById(R.id.txt_dialog_permission_disconnect_msg);
            Button cancel = dlayout.findViewById(R.id.dialog_cancel);
            Button ok = dlayout.findViewById(R.id.dialog_ok);
            cancel.setText("取消");
            txtMsg.setText(getString(R.string.dialog_content_camera_tip));
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(dialog != null){
                        dialog.dismissDialog();
                    }
                }
            });
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(dialog != null){
                        dialog.dismissDialog();
                    }
                        final PermissionRequest request = PermissionHelper.with(context)
                            .runtime()
                            .permission(cameraPermissions);
                        request.onGranted(permissions -> {
                            if(dialog != null){
                                dialog.dismissDialog();
                            }
                            Intent intent = new Intent(QANewActivity.this, MyTakePhotoActivity.class);
                            intent.putExtra("photo_from", "q_a");
                            startActivity(intent);
                            finish();
                        });
                        request.onDenied(permissions -> {
                            if(dialog != null){
                                dialog.dismissDialog();
                            }
                            if (PermissionHelper.hasAlwaysDeniedPermission(activity, permissions)) {
                                openAppSettings();
                            }
                        });
                        request.start();
                }
            });
        }
    }

    /**
     * Compresses the file (with 1000 passed to compressImageFile) and posts it as a multipart
     * "image" part together with an "api_token" part. Each success appends ",name", so two uploads
     * returning a and b build ",a,b". When uploadedCount equals selectedImages.size(), the leading
     * comma is cut off to give "a,b" and submitFeedback runs. Names follow the order in which
     * replies arrive, not the order of selection.
     */
    public void uploadImage(File file){
        File compressedFile = ImageLoaderUtil.compressImageFile(context, file, 1000);
        // 创建请求体
        RequestBody requestFile;
        requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), compressedFile);
        MultipartBody.Part body = MultipartBody.Part.createFormData("image", compressedFile.getName(), requestFile);
        MultipartBody.Part user_session = MultipartBody.Part.createFormData("api_token", apiToken);
        Retrofit retrofit = RetrofitFactory.createRetrofit("https://measure.example",false);
        FarmApi farmApi = retrofit.create(FarmApi.class);
        retrofit2.Call<ApiSetImage> call = farmApi.uploadImage(user_session, body);
        call.enqueue(new retrofit2.Callback<ApiSetImage>() {
            @Override
            public void onResponse(Call<ApiSetImage> call, Response<ApiSetImage> response) {
                // This API returns its code as a string, so it is compared with "1" rather than
                // the integer used by submitFeedback.
                if(response.body() != null && response.body().getCode().equals("1")) {
                    uploadedCount++;
                    uploadedImageNames+= ","+response.body().getData().getImage();
                    if(uploadedCount==selectedImages.size()){
                        uploadedImageNames = uploadedImageNames.substring(1,uploadedImageNames.length());
                        submitFeedback();
                    }
                } else {
                    // A rejected upload re-enables the button without a message, while a transport
                    // failure also shows a toast.
                    submitButton.setClickable(true);
                }
            }

            @Override
            public void onFailure(Call<ApiSetImage> call, Throwable t) {
                submitButton.setClickable(true);
                Toast.makeText(context, "图片上传失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Bottom-sheet chooser with cancel, camera and gallery. The camera path goes through the
     * permission check in openCamera, and the gallery is capped at the remaining slots in
     * maxImages.
     */
    public final void showPhotoPicker(){
        final DialogHelper dialogHelper = new DialogHelper(this);
        View view_dialog = dialogHelper.showMessageDialog(R.layout.dialog_one_image, R.style.fadeDialogTheme, Gravity.BOTTOM, R.string.dialog_title, false);
        View btnCancel = view_dialog.findViewById(R.id.txt_dialog_chat_cancel);
        TextView btnCamera = view_dialog.findViewById(R.id.txt_dialog_chat_camera);
        TextView btnGallery = view_dialog.findViewById(R.id.txt_dialog_chat_gallery);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogHelper.dismissDialog();
            }
        });
        btnCamera.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view){
                dialogHelper.dismissDialog();
                openCamera();
            }
        });
        btnGallery.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view){
                pickerDialogHelper.openGalleryWithLimit(maxImages);
                dialogHelper.dismissDialog();
            }
        });
    }
    /**
     * Drops an inserted chunk only when it is exactly one space. Returning null keeps any other
     * input unchanged, so pasted text containing spaces still gets through.
     */
    public class NoSpaceFilter implements InputFilter {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend){
            if(source.equals(" ")){
                return "";
            }
            return null;
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if(requestCode==PictureConfig.CHOOSE_REQUEST|| requestCode == PictureConfig.REQUEST_CAMERA) {
                List<LocalMedia> tempStrList = PictureSelector.obtainMultipleResult(data);
                for (int i = 0; i < tempStrList.size(); i++) {
                    // On API 29 and above the library's Android Q path is stored; older versions
                    // use the plain path.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                        selectedImages.add(tempStrList.get(i).getAndroidQToPath());
                    } else {
                        selectedImages.add(tempStrList.get(i).getPath());
                    }
                }
                if(selectedImages.size()>0) {
                    StringBuffer imageBuffer = new StringBuffer();
                    for (int i = 0; i <selectedImages.size(); i++) {
                        // Every path gets a trailing comma, for example "a,b,". onCreate removes
                        // the last character before splitting.
                        imageBuffer.append(selectedImages.get(i)+",");
                    }
                    kv.encode("photo_data_q_a", imageBuffer.toString());
                }else{
                    kv.encode("photo_data_q_a", "");
                }
                showImages(selectedImages);
            }
        }else if(resultCode == 13){
            if(requestCode == 13){
                selectedImages.clear();
                // The list returned by the enlarge screen becomes the field itself, so later
                // uploads and counts use it.
                selectedImages = data.getStringArrayListExtra("list");
                if(selectedImages.size()>0) {
                    StringBuffer imageBuffer = new StringBuffer();
                    for (int i = 0; i < selectedImages.size(); i++) {
                        imageBuffer.append(selectedImages.get(i)+",");
                    }

                    kv.encode("photo_data_q_a", imageBuffer.toString());
                }else{
                    kv.encode("photo_data_q_a", "");
                }
                showImages(selectedImages);
            }
        }
    }
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qa_new);
        pickerDialogHelper = new PhotoPickerHelper(activity);
        new StatusBarHelper(activity).setWhiteStatusBar();

        // Opens the same MMKV store that QAFeedbackActivity uses, so the token and the
        // "photo_data_q_a" key are shared between the two screens.
        kv = MMKV.mmkvWithID("measurement");
        apiToken = kv.decodeString("api_token", "");
        qrUrl = kv.decodeString("config_feedback_qr", "");
        imageList = findViewById(R.id.recycler_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        imageList.setLayoutManager(linearLayoutManager);
        imageContainer = findViewById(R.id.layout_qa_new_image_container);

        //返回
        ConstraintLayout btnGoBack = findViewById(R.id.btn_ata_qa_feedback_new_back);
        btnGoBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        qrImage = findViewById(R.id.qa_feedback_new_qr);
        qrImage.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning true consumes the long press even when nothing is shared, either
                // because of the network check or because the QR image has not loaded.
                if(!MeasureUtils.getNetworkType(context).equals("2")) {
                    if(qrLoaded) {
                        Bitmap qrWXBitmap = ((BitmapDrawable) qrImage.getDrawable()).getBitmap();
                        WeChatShare.shareImage(context, wxAppId, qrWXBitmap);
                    }
                }
                return true;
            }
        });

        photoButton = findViewById(R.id.submit_button_from_user);
        photoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPhotoPicker();
            }
        });
        contentInput = findViewById(R.id.input_qa_new);
        InputFilter[] filters = {new NoSpaceFilter()};
        contentInput.setFilters(filters);
        contentInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                boolean handled = false;
                // IME_NULL is the action reported for the Enter key, so Enter hides the keyboard
                // instead of adding a new line.
                if (i == EditorInfo.IME_NULL) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                    }
                    handled = true;
                }
                return handled;
            }
        });
        submitButton = findViewById(R.id.submit_button_new_qa);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stays unclickable until a reply or failure callback turns it back on.
                submitButton.setClickable(false);//防止多次连续点击
                // Resetting the count and the names before a new round keeps leftovers from a
                // failed attempt from meeting the size check early.
                uploadedCount = 0;
                uploadedImageNames = "";
                if(selectedImages.size()>0){
                    for(int i=0;i<selectedImages.size();i++){
                        // All uploads are started at once and run concurrently; whichever success
                        // arrives last triggers the submit.
                        uploadImage(new File(selectedImages.get(i)));
                    }
                }else{
                    submitFeedback();
                }
            }
        });
        final TextView counterText = findViewById(R.id.user_input_counter);
        contentInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Counts UTF-16 chars. Up to 200 only updates the counter. For example, pasting
                // 205 cuts the text to 200 and shows a toast, and that setText runs this watcher
                // again at length 200, which sets the counter to "200/200".
                if(editable.toString().length()>=0 && editable.toString().length()<=200){
                    counterText.setText(editable.toString().length() + "/200");
                }else if (editable.toString().length()>=200){
                    contentInput.setText(editable.toString().substring(0,200));
                    // Moves the cursor to the end, since setText would otherwise leave it at the
                    // start.
                    contentInput.setSelection(contentInput.getText().toString().length());
                    Toast.makeText(context, "最多只能输入200个汉字", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // A non-null "photo_data" entry in DataHolder marks a return from the camera screen. The
        // rebuild is posted so that it runs after onCreate returns.
        final File data = (File) DataHolder.getInstance().getData("photo_data");
        if(data != null){
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            String imagePath=kv.decodeString("photo_data_q_a");
                            if(!TextUtils.isEmpty(imagePath)){
                                // Cuts the trailing comma, turning "a,b," into "a,b". A single
                                // entry has no comma left and is replaced by the DataHolder file's
                                // path.
                                imagePath=imagePath.substring(0,imagePath.length()-1);
                                if(imagePath.contains(",")){
                                    String[] imageArr=imagePath.split(",");
                                    for(int j=0;j<imageArr.length;j++){
                                        selectedImages.add(imageArr[j]);
                                    }
                                }else{
                                    selectedImages.add(data.getPath());
                                }
                            }
                            showImages(selectedImages);
                            // Cleared after use so that a later onCreate does not add the same
                            // photo again.
                            DataHolder.getInstance().setData("photo_data",null);
                        }
                    });
                }
            });
        }
        ActivityReporter.reportActivity(activity);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back closes the form directly, and its text and chosen images are lost.
            finish();
            return true; // 消耗这个事件，不再传递
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume() {
        super.onResume();
        loadQrCode();
    }

    /**
     * 跳转到权限设置界面
     */
    public final void openAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivity(intent);
    }
}
