/*
 * Runs the screen for adding a farm-service machine: the user picks a machine type from a
 * server-loaded list, types or scans a serial number, picks one photo, and submits. onCreate reads
 * a stored API token, binds views in initView, then loads types through initData, and that token
 * goes with each of the three network calls. Scanning is gated on camera permission: it either
 * opens the ZXing capture screen directly or first shows a dialog that requests permission through
 * AndPermission. A picked photo comes back in onActivityResult, is compressed with its EXIF tags
 * copied over, and uploaded, and the returned image path is appended to the shared comma-joined
 * imageList field. Submitting, the header return button and the back key all end in returnToList,
 * which opens the list screen and finishes this one.
 */
package cn.welbero.liangdibao.farmService;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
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

import cn.welbero.liangdibao.R;
import cn.welbero.liangdibao.util.ApiMachineType;
import cn.welbero.liangdibao.util.ApiMemberData;
import cn.welbero.liangdibao.util.ApiServiceMachineDetails;
import cn.welbero.liangdibao.util.ApiSetImage;
import cn.welbero.liangdibao.webviewjs.adapter.MyFarmServiceMachineTypeAdapter;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.permissions.PermissionChecker;
import com.tencent.mmkv.MMKV;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.runtime.PermissionRequest;

import app.api.FarmApi;
import app.helper.ActivityReporter;
import app.helper.ImageLoaderUtil;
import app.helper.PhotoPickerHelper;
import app.helper.RetrofitFactory;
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

public class FarmServiceTerminalAddActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Permission set requested by the AndPermission call in showPermissionDialog.
     */
    public static final String[] CAMERA_PERMISSIONS = new String[]{Manifest.permission.CAMERA};

    /**
     * Opened in onCreate with the ID "measurement"; apiToken is read from it once and falls back
     * to an empty string when the key is absent.
     */
    public MMKV mmkv;
    public String apiToken;

    public RelativeLayout backLayout;
    public TextView nameText, typeText;
    public ImageView arrowIcon, photoView;
    public TextView pickPhotoButton, submitButton, resetButton;
    public LinearLayout expandLayout, toggleLayout;
    public RelativeLayout scanLayout;
    public RecyclerView machineTypeList;
    public EditText snEdit, nameEdit, brandEdit, modelEdit, yearEdit;

    public MyFarmServiceMachineTypeAdapter typeAdapter;
    /**
     * Backing list shared with typeAdapter; the same instance is cleared and refilled on each
     * load, so the adapter's reference stays valid and only needs a notify.
     */
    public List<ApiMachineType.DataDataBean> machineTypes = new ArrayList<>();

    public Gson gson;
    /**
     * When non-empty at initView time, parsed as a machine detail bean to prefill the form.
     */
    public String machineJson;
    /**
     * Taken from machineJson during prefill and passed as the "machine_id" extra by returnToList;
     * null when there was nothing to prefill.
     */
    public String machineId;

    /**
     * Comma-joined uploaded image paths. Each append adds "," before the path, so after one upload
     * of a.jpg it reads ",a.jpg", and submitMachine strips that leading comma.
     */
    public String imageList = "";
    /**
     * Name of the currently checked machine type; set to "" when the last check is cleared, and
     * null before any check event.
     */
    public String selectedType;

    public PhotoPickerHelper pictureHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_farm_service_terminal_add_activity);

        StatusBarHelper statusBarHelper = new StatusBarHelper(this);
        statusBarHelper.setWhiteStatusBar();

        pictureHelper = new PhotoPickerHelper(this);

        gson = new Gson();

        mmkv = MMKV.mmkvWithID("measurement");
        apiToken = mmkv.decodeString("api_token", "");

        // Views must be bound before loadMachineTypes runs, because its callback uses
        // machineTypeList, typeText, expandLayout and arrowIcon.
        initView();
        initData();

        ActivityReporter.reportActivity(this);

    }

    /**
     * Sends the token, an empty string, and the current name and serial text. A code of 1 shows a
     * success toast and leaves for the list screen. A different code or an empty body does
     * nothing. A network failure shows a failure toast.
     */
    public final void submitMachine() {
        // Only one leading comma is removed: ",a.jpg,b.jpg" becomes "a.jpg,b.jpg".
        if (imageList.startsWith(",")) {
            imageList = imageList.substring(1, imageList.length());
        }
        FarmApi farmServiceInfoApi = RetrofitFactory.createRetrofit("https://measure.example",true).create(FarmApi.class);
        farmServiceInfoApi.setServiceDeviceInfo(apiToken,"",nameEdit.getText().toString(),snEdit.getText().toString()).enqueue(new Callback<ApiMemberData>() {
            @Override
            public void onResponse(Call<ApiMemberData> call, Response<ApiMemberData> response) {
                if (response.body() != null && response.body().code==1){
                    Toast.makeText(FarmServiceTerminalAddActivity.this,"添加成功",Toast.LENGTH_SHORT).show();

                    returnToList();
                }
            }

            @Override
            public void onFailure(Call<ApiMemberData> call, Throwable t) {
                Toast.makeText(FarmServiceTerminalAddActivity.this,"添加失败",Toast.LENGTH_SHORT).show();
            }
        });



    }

    /**
     * Opens the list screen with the current machineId and finishes this activity, so this screen
     * is not left on the back stack.
     */
    public final void returnToList() {
        Intent intent = new Intent(this, FarmServiceTerminalListActivity.class);
        intent.putExtra("machine_id", machineId);
        startActivity(intent);
        finish();
    }

    /**
     * Fetches machine types. On code 1 with a non-empty list, it replaces the shared list, creates
     * and attaches the adapter on first use (or notifies it later), and installs the check
     * listener. A failure shows a toast.
     */
    public final void loadMachineTypes() {
        FarmApi farmServiceInfoApi = RetrofitFactory.createRetrofit("https://measure.example",true).create(FarmApi.class);
        farmServiceInfoApi.getMachineType(apiToken).enqueue(new Callback<ApiMachineType>() {
            @Override
            public void onResponse(Call<ApiMachineType> call, Response<ApiMachineType> response) {
                if (response.body() != null && response.body().code == 1) {
                    // A null or empty data list leaves the previously shown types untouched.
                    if (response.body().data != null && response.body().data.size() > 0) {
                        machineTypes.clear();
                        machineTypes.addAll(response.body().data);
                        if (typeAdapter == null) {
                            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(FarmServiceTerminalAddActivity.this);
                            machineTypeList.setLayoutManager(linearLayoutManager);
                            typeAdapter = new MyFarmServiceMachineTypeAdapter(machineTypes, FarmServiceTerminalAddActivity.this);
                            machineTypeList.setAdapter(typeAdapter);
                        } else {
                            typeAdapter.notifyDataSetChanged();
                        }
                        // The listener is set again on every successful load, replacing the
                        // previous one on the same adapter.
                        typeAdapter.setListener(new MyFarmServiceMachineTypeAdapter.MachineTypeCheckListener() {
                            @Override
                            public void onItemCheck(int currentPosition, boolean isChecked) {

                                if (isChecked) {
                                    // The label shows the checked type's name, or reverts to the
                                    // default text when the item is unchecked.
                                    typeText.setText(machineTypes.get(currentPosition).name);
                                } else {
                                    typeText.setText("机器");
                                }


                                boolean isEmpty = true;
                                // Enforces single selection. For three types, checking position 1
                                // gives flags [false, true, false] and selectedType is set to the
                                // name at 1. Unchecking position 1 clears every flag.
                                for (int i = 0; i < machineTypes.size(); i++) {
                                    if (i == currentPosition && isChecked) {
                                        machineTypes.get(i).isChoose = true;
                                        selectedType = machineTypes.get(i).name;
                                    } else {
                                        machineTypes.get(i).isChoose = false;
                                    }
                                }

                                typeAdapter.notifyDataSetChanged();

                                // Collapses the type panel after any choice, with the arrow set to
                                // match the collapsed state used by the toggle in onClick.
                                expandLayout.setVisibility(View.GONE);
                                arrowIcon.setImageResource(R.drawable.up_icon);

                                // Second pass detects that nothing is checked. This only happens
                                // after an uncheck, and selectedType is then reset to "".
                                for (int j = 0; j < machineTypes.size(); j++) {
                                    if (machineTypes.get(j).isChoose == true) {
                                        isEmpty = false;
                                    }
                                }

                                if (isEmpty == true) {
                                    selectedType = "";

                                }

                            }
                        });
                    }



                }

            }

            @Override
            public void onFailure(Call<ApiMachineType> call, Throwable t) {
                Toast.makeText(FarmServiceTerminalAddActivity.this,"机器类型加载失败",Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Uses PictureSelector's PermissionChecker for the camera check.
     */
    public final boolean hasCameraPermission() {
        return PermissionChecker.checkSelfPermission(this, Manifest.permission.CAMERA);
    }

    /**
     * Entry point for the scan area. Without camera permission it shows the explanation dialog,
     * whose grant callback launches the scan itself.
     */
    public void startScan() {
        if (!hasCameraPermission()) {
            showPermissionDialog();
        } else {
            launchBarcodeScan();
        }
    }

    /**
     * Limits scanning to 1D barcode formats on camera 0, with no beep, and asks for the barcode
     * image. The custom capture activity hosts the camera. The decoded text arrives in
     * onActivityResult.
     */
    public final void launchBarcodeScan() {
        IntentIntegrator intentIntegrator = new IntentIntegrator(this);
        intentIntegrator.setDesiredBarcodeFormats(IntentIntegrator.ONE_D_CODE_TYPES);
        intentIntegrator.setPrompt("扫描条形码");
        intentIntegrator.setCameraId(0);
        intentIntegrator.setBeepEnabled(false);
        intentIntegrator.setBarcodeImageEnabled(true);
        intentIntegrator.setCaptureActivity(FarmServiceCaptureActivity.class);
        intentIntegrator.initiateScan();
    }


    /**
     * Does nothing unless the path is an existing file. It reads selected EXIF tags from the
     * source, compresses the image, writes those tags onto the compressed copy, then uploads it as
     * multipart with the token.
     */
    public void processAndUploadImage(File sourceFile) {
        if (sourceFile.isFile()) {

            // Falls back to the original file when compression fails
            File photoCompressFile = sourceFile;
            // An IOException while reading the source tags leaves photoCompressFile as the source.
            // An IOException after compression leaves it pointing at the compressed file with its
            // tags not copied. In both cases the upload still proceeds.
            try {
                ExifInterface exifInterface = new ExifInterface(sourceFile.toString());
                String orientation = exifInterface.getAttribute(ExifInterface.TAG_ORIENTATION);
                String dateTime = exifInterface.getAttribute(ExifInterface.TAG_DATETIME);
                String make = exifInterface.getAttribute(ExifInterface.TAG_MAKE);
                String model = exifInterface.getAttribute(ExifInterface.TAG_MODEL);
                String flash = exifInterface.getAttribute(ExifInterface.TAG_FLASH);
                String imageWidth = exifInterface.getAttribute(ExifInterface.TAG_IMAGE_WIDTH);
                String imageLength = exifInterface.getAttribute(ExifInterface.TAG_IMAGE_LENGTH);
                String exposure = exifInterface.getAttribute(ExifInterface.TAG_EXPOSURE_TIME);
                String fNumber = exifInterface.getAttribute(ExifInterface.TAG_F_NUMBER);
                String iso = exifInterface.getAttribute(ExifInterface.TAG_ISO_SPEED_RATINGS);
                String gpsLatitude = exifInterface.getAttribute(ExifInterface.TAG_GPS_LATITUDE);
                String gpsLongitude = exifInterface.getAttribute(ExifInterface.TAG_GPS_LONGITUDE);
                String gpsLatitudeRef = exifInterface.getAttribute(ExifInterface.TAG_GPS_LATITUDE_REF);
                String gpsLongitudeRef = exifInterface.getAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF);


                photoCompressFile = ImageLoaderUtil.compressImageFile(this, sourceFile, 1000);
                ExifInterface exifObject = new ExifInterface(photoCompressFile.toString());
                exifObject.setAttribute(ExifInterface.TAG_ORIENTATION, orientation);
                exifObject.setAttribute(ExifInterface.TAG_DATETIME, dateTime);
                exifObject.setAttribute(ExifInterface.TAG_MAKE, make);
                exifObject.setAttribute(ExifInterface.TAG_MODEL, model);
                exifObject.setAttribute(ExifInterface.TAG_FLASH, flash);
                exifObject.setAttribute(ExifInterface.TAG_IMAGE_WIDTH, imageWidth);
                exifObject.setAttribute(ExifInterface.TAG_IMAGE_LENGTH, imageLength);
                exifObject.setAttribute(ExifInterface.TAG_EXPOSURE_TIME, exposure);
                exifObject.setAttribute(ExifInterface.TAG_F_NUMBER, fNumber);
                exifObject.setAttribute(ExifInterface.TAG_ISO_SPEED_RATINGS, iso);
                exifObject.setAttribute(ExifInterface.TAG_GPS_LATITUDE, gpsLatitude);
                exifObject.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, gpsLongitude);
                exifObject.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, gpsLatitudeRef);
                exifObject.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, gpsLongitudeRef);
                // Persists the copied tags into the compressed file in place.
                exifObject.saveAttributes();
            } catch (IOException e) {
                e.printStackTrace();
            }



            // The form has two parts: the "api_token" text field and the "image" file part named
            // after the file being uploaded.
            MultipartBody.Part apiTokenBody = MultipartBody.Part.createFormData("api_token", apiToken);
            RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), photoCompressFile);
            MultipartBody.Part body = MultipartBody.Part.createFormData("image", photoCompressFile.getName(), requestFile);

            // Effectively final copy for the callback, needed because photoCompressFile is
            // reassigned inside the try block.
            File uploadedFile = photoCompressFile;
            FarmApi farmServiceInfoApi = RetrofitFactory.createRetrofit("https://measure.example", false).create(FarmApi.class);
            farmServiceInfoApi.uploadImage(apiTokenBody,body).enqueue(new Callback<ApiSetImage>() {
                @Override
                public void onResponse(Call<ApiSetImage> call, Response<ApiSetImage> response) {
                    // The code is compared as the string "1" here, while the other responses use
                    // an int code.
                    if (response.body() != null && response.body().getCode().equals("1")){
                        imageList = imageList+","+response.body().getData().getImage();


                        // Decodes the uploaded local file and saves it under "/take_photo/", using
                        // the last segment of the returned path as the name; "img/abc.jpg" splits
                        // to ["img", "abc.jpg"] and gives "abc.jpg".
                        Bitmap bitmap = BitmapFactory.decodeFile(uploadedFile.toString());
                        String imageUrl = response.body().getData().getImage();
                        String [] strArray = imageUrl.split("/");
                        ImageLoaderUtil.saveBitmap(FarmServiceTerminalAddActivity.this,bitmap,strArray[strArray.length-1],"/take_photo/");
                    }
                }

                @Override
                public void onFailure(Call<ApiSetImage> call, Throwable t) {
                    Toast.makeText(FarmServiceTerminalAddActivity.this,"上传失败",Toast.LENGTH_SHORT).show();
                }
            });


        }
    }


    /**
     * Shows an explanation dialog before asking for the camera. Cancel only dismisses it. Confirm
     * dismisses it and starts the runtime request, whose result goes to the grant or deny handler.
     */
    public final void showPermissionDialog() {
        DialogHelper dialogHelper = new DialogHelper(this);
        View view = dialogHelper.showConfigurableDialog(R.layout.common_dialog_layout,
                Gravity.CENTER, true, true);

        TextView dialogTitleText = view.findViewById(R.id.tip_dialog_title);
        Button dialogCancelButton = view.findViewById(R.id.dialog_cancel);
        Button dialogSubmitButton = view.findViewById(R.id.dialog_submit);

        dialogCancelButton.setText("取消");

        dialogTitleText.setText(getString(R.string.take_photo_camera_permission_text));

        dialogCancelButton.setOnClickListener(v -> {
            if (dialogHelper != null) {
                dialogHelper.dismissDialog();
            }
        });

        dialogSubmitButton.setOnClickListener(v -> {
            if (dialogHelper != null) {
                dialogHelper.dismissDialog();
            }
            PermissionRequest permissionRequest = AndPermission
                    .with(FarmServiceTerminalAddActivity.this)
                    .runtime()
                    .permission(CAMERA_PERMISSIONS);
            // Both handlers receive the dialog helper so they can dismiss it again.
            permissionRequest.onGranted(permissions -> onPermissionGranted(dialogHelper,
                    permissions));
            permissionRequest.onDenied(permissions -> onPermissionDenied(dialogHelper,
                    permissions));
            permissionRequest.start();
        });

    }

    /**
     * Once the camera is granted, the scan starts right away, so the user does not need to tap
     * again.
     */
    private void onPermissionGranted(DialogHelper dialogHelper,
                                     List<String> permissions) {
        if (dialogHelper != null) {
            dialogHelper.dismissDialog();
        }

        launchBarcodeScan();

    }


    /**
     * If the permission is permanently denied, opens this app's system settings page. Otherwise it
     * leaves the screen through returnToList.
     */
    private void onPermissionDenied(DialogHelper dialogHelper,
                                    List<String> permissions) {
        if (dialogHelper != null) {
            dialogHelper.dismissDialog();
        }
        if (AndPermission.hasAlwaysDeniedPermission(FarmServiceTerminalAddActivity.this, permissions)) {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package", getPackageName(), null);
            intent.setData(uri);
            startActivity(intent);
        } else {
            returnToList();
        }

    }


    public final void initData() {
        loadMachineTypes();
    }

    /**
     * Binds every view and prefills the form from machineJson when present. All clickable views
     * are routed to onClick, which dispatches by view ID.
     */
    public final void initView() {
        backLayout = findViewById(R.id.header_return_layout);
        nameText = findViewById(R.id.title_text);

        toggleLayout = findViewById(R.id.toggle_layout);
        expandLayout = findViewById(R.id.show_hide_layout);
        machineTypeList = findViewById(R.id.machine_type_list);
        typeText = findViewById(R.id.machine_type_text);
        arrowIcon = findViewById(R.id.show_hide_icon);

        snEdit = findViewById(R.id.machine_sn_edit_text);
        nameEdit = findViewById(R.id.machine_name_edit_text);
        brandEdit = findViewById(R.id.machine_brand_edit_text);
        modelEdit = findViewById(R.id.machine_model_edit_text);
        EditText typeEdit = findViewById(R.id.machine_type_edit_text);
        yearEdit = findViewById(R.id.machine_year_edit_text);


        photoView = findViewById(R.id.take_photo_arrow);
        pickPhotoButton = findViewById(R.id.add_image_text);

        submitButton = findViewById(R.id.submit_text);
        resetButton = findViewById(R.id.reset_text);

        scanLayout = findViewById(R.id.common_edit_image_view);

        if (TextUtils.isEmpty(machineJson) == false) {
            // Prefill copies name into both the title and the name field, and type into the type
            // label.
            ApiServiceMachineDetails.DataDataBean dataDataBean = gson.fromJson(machineJson, ApiServiceMachineDetails.DataDataBean.class);
            machineId = dataDataBean.id;
            nameText.setText(dataDataBean.name);
            nameEdit.setText(dataDataBean.name);
            brandEdit.setText(dataDataBean.brand);
            typeText.setText(dataDataBean.type);
            modelEdit.setText(dataDataBean.model);
            snEdit.setText(dataDataBean.sn);
            yearEdit.setText(dataDataBean.year);
        }



        backLayout.setOnClickListener(this);
        toggleLayout.setOnClickListener(this);
        pickPhotoButton.setOnClickListener(this);

        submitButton.setOnClickListener(this);
        resetButton.setOnClickListener(this);

        scanLayout.setOnClickListener(this);



    }

    /**
     * Scan results are checked first. parseActivityResult returns null for other request codes,
     * which lets gallery results reach the second branch.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        IntentResult scanResult = IntentIntegrator.parseActivityResult(
                requestCode, resultCode, data);
        if (scanResult != null) {
            // Null contents means the scan was cancelled, so a toast is shown. Otherwise the
            // decoded text fills the serial field.
            if (scanResult.getContents() == null) {
                Toast.makeText(this, "扫码取消！", Toast.LENGTH_LONG).show();
            } else {
                // 如果扫描成功，在此处理返回的结果
                snEdit.setText(scanResult.getContents());

            }
        } else if (resultCode == RESULT_OK) { // 处理从相册返回的图片数据
            // Gallery results are only processed when the result code is RESULT_OK and the request
            // code matches the picture picker's.
            if (requestCode == PictureConfig.CHOOSE_REQUEST) {

                List<LocalMedia> localMedias = PictureSelector.obtainMultipleResult(data);
                if (localMedias.size() > 0) {
                    List<String> paths = new ArrayList<>();
                    paths.clear();
                    for (int i = 0; i < localMedias.size(); i++) {
                        // Above Android P, the Q-copied path is used. Older versions use the plain
                        // path.
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                            paths.add(localMedias.get(i).getAndroidQToPath());
                        } else {
                            paths.add(localMedias.get(i).getPath());
                        }


                    }

                    // Previews only the first picked image, matching the one-item limit set in
                    // onClick.
                    if (paths.size() > 0) {
                        Glide.with(this)
                                .load(paths.get(0).toString())
                                .into(photoView);
                    }

                    // Checks the file on a worker thread but posts every state change back to the
                    // UI thread. Posts run in order, so imageList is reset before the upload or
                    // the append that follows.
                    Thread getBitmapThread = new Thread(new Runnable() {
                        @Override
                        public void run() {

                            runOnUiThread(() -> imageList = "");
                            File sourceFile = new File(paths.get(0).toString());
                            if (sourceFile.isFile()) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        processAndUploadImage(sourceFile);
                                    }
                                });
                            } else {
                                // If the path is not a file, the raw path itself is appended to
                                // imageList, with no upload.
                                runOnUiThread(() -> imageList = imageList + "," + paths.get(0).toString());
                            }

                        }
                    });
                    getBitmapThread.start();

                }
            }
        }
    }

    /**
     * super.onBackPressed finishes this activity, and returnToList then opens the list screen.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        returnToList();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.header_return_layout:
                returnToList();
                break;

            // The arrow shows down while expanded and up while collapsed, the same convention the
            // type listener uses when it collapses the panel.
            case R.id.toggle_layout:
                if (expandLayout.getVisibility() == View.GONE) {
                    arrowIcon.setImageResource(R.drawable.down_icon);
                    expandLayout.setVisibility(View.VISIBLE);
                } else {
                    arrowIcon.setImageResource(R.drawable.up_icon);
                    expandLayout.setVisibility(View.GONE);
                }

                break;
            case R.id.common_edit_image_view:
                startScan();

                break;

            case R.id.add_image_text:
                // Opens the gallery picker limited to a single item.
                pictureHelper.openGalleryWithLimit(1);
                break;



            case R.id.submit_text:
                submitMachine();

                break;
            // Resets the form by starting a fresh instance with no extras and finishing this one,
            // which discards all fields, the selected type and imageList.
            case R.id.reset_text:
                Intent intent = new Intent(this, FarmServiceTerminalAddActivity.class);

                startActivity(intent);
                finish();
                break;
        }

    }

    /**
     * Consumes the back key so it also routes to returnToList; other keys fall through to the
     * default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            returnToList();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
