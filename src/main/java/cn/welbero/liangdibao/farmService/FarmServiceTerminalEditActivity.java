/*
 * Edits one service terminal record: it fills the name and serial-number fields from a JSON extra,
 * lets the user fill the serial number by scanning a one-dimensional barcode, picks and uploads a
 * photo, and saves or deletes the record through FarmApi. onCreate reads the api token from MMKV
 * and the "terminal_info" extra before initView parses that extra, so both must be set before the
 * views are bound. Barcode and photo results both arrive in onActivityResult, which tells them
 * apart by whether ZXing's parser accepts the request. A successful save or delete, the back
 * button and the back key all leave through back(), which opens the terminal list and finishes
 * this screen.
 */
package cn.welbero.liangdibao.farmService;

import android.Manifest;
import android.app.Activity;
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import cn.welbero.liangdibao.R;
import cn.welbero.liangdibao.util.ApiMemberData;
import cn.welbero.liangdibao.util.ApiServiceMachineDetails;
import cn.welbero.liangdibao.util.ApiSetImage;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.permissions.PermissionChecker;
import com.tencent.mmkv.MMKV;

import app.api.FarmApi;
import app.helper.PhotoPickerHelper;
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
import java.util.Collection;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FarmServiceTerminalEditActivity extends AppCompatActivity implements View.OnClickListener {

    public RelativeLayout mBackLayout, mScanLayout;
    public LinearLayout mToggleLayout, mDetailLayout;
    public ImageView mIcon, mPhotoView;
    public EditText mSnView, mNameView;
    public TextView mPhotoButton, mSave, mDeleteButton;

    /**
     * mTerminalInfo holds the raw JSON extra; mTerminalId is taken from the parsed record and
     * stays null when the extra is empty or absent.
     */
    public String mTerminalId, mTerminalInfo;
    /**
     * Parsed record used by updateTerminal to detect unchanged fields; it stays null when no extra
     * was given, and then every save sends a request.
     */
    public ApiServiceMachineDetails.DataDataBean mTerminalData;

    private List<String> mPathsList = new ArrayList<>();
    /**
     * Comma-joined list in which each entry carries a leading comma, so one upload returning
     * "a/b.jpg" turns "" into ",a/b.jpg"; a new pick resets it to "".
     */
    public String imagePaths = "";

    public MMKV mmkv;
    public Gson gson;
    /**
     * Read once in onCreate and sent with every request; it is "" when nothing is stored under
     * "api_token".
     */
    public String token;

    /**
     * Permission array handed to the runtime request made from the explanation dialog's confirm
     * button.
     */
    public static final String[] mCamera = {Manifest.permission.CAMERA};
    /**
     * 选择图片
     */
    public PhotoPickerHelper mPicker;

    /**
     * 返回设备列表页面
     */
    public final void back() {
        // Opens the terminal list with a plain intent, then finishes this screen so it does not
        // stay behind the list.
        startActivity(new Intent(this, FarmServiceTerminalListActivity.class));
        finish();
    }

    /**
     * Shows a centred prompt with the given text; only the confirm button calls deleteTerminal,
     * after dismissing, while the cancel button and the layout_cancel area just dismiss.
     */
    public void showConfirmDialog(String title) {
        DialogHelper helper = new DialogHelper(this);
        View content = helper.createStyledDialog(R.layout.dialog_layout_confirm, R
                .style.Dialog_Bottom, Gravity.CENTER, R.string.dialog_prompt, false);
        TextView contentText =  content.findViewById(R.id.tv_confirm_content);
        contentText.setText(title);
        TextView cancelBtn = content.findViewById(R.id.tv_cancel);
        content.findViewById(R.id.btn_neutral);
        TextView confirmBtn = content.findViewById(R.id.tv_confirm);
        ConstraintLayout linearLayout = content.findViewById(R.id.layout_cancel);
        linearLayout.setOnClickListener(view -> helper.dismiss());
        cancelBtn.setOnClickListener(view -> helper.dismiss());
        confirmBtn.setOnClickListener(view -> {
            helper.dismiss();
            deleteTerminal();
        });
    }

    /**
     * PictureSelector's checker returns true only when the camera permission is currently granted.
     */
    public final boolean hasCameraPermission() {
        return PermissionChecker.checkSelfPermission(
                this,
                Manifest.permission.CAMERA
        );
    }

    /**
     * With the permission, the scanner opens at once; without it, the explanation dialog runs
     * first, and its confirm button requests the permission and scans on grant.
     */
    public void onScanClick() {
        if (hasCameraPermission()) {
            startScan();
        } else {
            showPermissionDialog();
        }
    }

    /**
     * Configures the ZXing scanner for one-dimensional codes only, camera id 0, no beep, barcode
     * image kept in the result, and a custom capture screen; the outcome comes back through
     * onActivityResult.
     */
    public final void startScan() {
        IntentIntegrator integrator = new IntentIntegrator(this);
        Collection<String> oneDType = IntentIntegrator.ONE_D_CODE_TYPES;
        integrator.setDesiredBarcodeFormats(oneDType);
        integrator.setPrompt("扫描条形码");
        integrator.setCameraId(0);
        integrator.setBeepEnabled(false);
        integrator.setBarcodeImageEnabled(true);
        integrator.setCaptureActivity(FarmServiceCaptureActivity.class);
        integrator.initiateScan();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // parseActivityResult returns null for request codes that do not belong to the scanner,
        // which is what lets the picker branch below run.
        IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode,
                data);
        if (scanResult != null) {
            String result = scanResult.getContents();
            // Null contents means the scanner closed without reading a code.
            if (result == null) {
                Toast.makeText(this, "扫码取消！", Toast.LENGTH_LONG).show();
            } else {
                // The scanned text replaces the serial number field only; it reaches the server
                // when the user taps save.
                mSnView.setText(result);
            }
        } else if (resultCode == Activity.RESULT_OK && requestCode == PictureConfig.CHOOSE_REQUEST) {
            List<LocalMedia> localMedia = PictureSelector.obtainMultipleResult(data);
            if (localMedia.size() > 0) {
                List<String> paths = new ArrayList<>();
                paths.clear();
                for (int i = 0; i < localMedia.size(); i++) {
                    // On API levels above P the path from getAndroidQToPath is used instead of
                    // getPath for each picked item.
                    if(android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.P){
                        paths.add(localMedia.get(i).getAndroidQToPath());
                    } else {
                        paths.add(localMedia.get(i).getPath());
                    }
                }
                if (paths.size() > 0) {
                    // Only the first path is previewed and uploaded, matching the single-image
                    // limit set in onClick.
                    Glide.with(this).load(paths.get(0).toString()).into(mPhotoView);
                }

                // The file check runs on a worker thread, while every imagePaths change and
                // compressAndUpload are posted to the UI thread; those posts run in order, so the
                // reset to "" happens before any append from this pick.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        runOnUiThread(() -> imagePaths = "");
                        File file = new File(paths.get(0).toString());
                        if (file.isFile()) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    compressAndUpload(file);
                                }
                            });
                        } else {
                            // A path that is not a regular file is stored as-is, with its leading
                            // comma, and nothing is uploaded.
                            runOnUiThread(() -> imagePaths = imagePaths + "," + paths.get(0).toString());

                        }
                    }
                }).start();
            }
        }

    }

    /**
     * Reads the EXIF tags of the picked file, compresses it with ImageLoaderUtil, writes those
     * tags onto the compressed copy so orientation, camera and GPS data are kept, then uploads it
     * as multipart. An IOException anywhere in the EXIF step is only printed, and the upload still
     * proceeds with whatever toUpload holds at that point: the original file if compression had
     * not yet returned, otherwise the compressed one.
     */
    public void compressAndUpload(File file) {
        String orientation = null,
                DateTime = null,
                make = null,
                model = null,
                flash = null,
                imageWidth = null,
                imageLength = null,
                exposureTime = null,
                fnumber = null,
                isoSpeedRatings = null,
                GPSLatitude = null,
                GPSLongitude = null,
                GPSLatitudeRef = null,
                GPSLongitudeRef = null;

        // Starts as the original so a failure before compression still leaves a file to upload.
        File toUpload = file;

        //文件是否可用
        if (file.isFile()) {
            try {
                ExifInterface exifInterface = new ExifInterface(file.toString());
                orientation = exifInterface.getAttribute(ExifInterface.TAG_ORIENTATION);
                DateTime = exifInterface.getAttribute(ExifInterface.TAG_DATETIME);
                make = exifInterface.getAttribute(ExifInterface.TAG_MAKE);
                model = exifInterface.getAttribute(ExifInterface.TAG_MODEL);
                flash = exifInterface.getAttribute(ExifInterface.TAG_FLASH);
                imageWidth = exifInterface.getAttribute(ExifInterface.TAG_IMAGE_WIDTH);
                imageLength = exifInterface.getAttribute(ExifInterface.TAG_IMAGE_LENGTH);
                exposureTime = exifInterface.getAttribute(ExifInterface.TAG_EXPOSURE_TIME);
                fnumber = exifInterface.getAttribute(ExifInterface.TAG_F_NUMBER);
                isoSpeedRatings = exifInterface.getAttribute(ExifInterface.TAG_ISO_SPEED_RATINGS);
                GPSLatitude = exifInterface.getAttribute(ExifInterface.TAG_GPS_LATITUDE);
                GPSLongitude = exifInterface.getAttribute(ExifInterface.TAG_GPS_LONGITUDE);
                GPSLatitudeRef = exifInterface.getAttribute(ExifInterface.TAG_GPS_LATITUDE_REF);
                GPSLongitudeRef = exifInterface.getAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF);

                // Tags are read before this call because the compressed result is a separate file
                // whose tags are restored below.
                toUpload = ImageLoaderUtil.compressImageFile(FarmServiceTerminalEditActivity.this, file, 1000);
                exifInterface = new ExifInterface(toUpload.toString());
                // Each tag read from the original is set on the compressed file; none of it
                // reaches disk until saveAttributes.
                exifInterface.setAttribute(ExifInterface.TAG_ORIENTATION, orientation);
                exifInterface.setAttribute(ExifInterface.TAG_DATETIME, DateTime);
                exifInterface.setAttribute(ExifInterface.TAG_MAKE, make);
                exifInterface.setAttribute(ExifInterface.TAG_MODEL, model);
                exifInterface.setAttribute(ExifInterface.TAG_FLASH, flash);
                exifInterface.setAttribute(ExifInterface.TAG_IMAGE_WIDTH, imageWidth);
                exifInterface.setAttribute(ExifInterface.TAG_IMAGE_LENGTH, imageLength);
                exifInterface.setAttribute(ExifInterface.TAG_EXPOSURE_TIME, exposureTime);
                exifInterface.setAttribute(ExifInterface.TAG_F_NUMBER, fnumber);
                exifInterface.setAttribute(ExifInterface.TAG_ISO_SPEED_RATINGS, isoSpeedRatings);
                exifInterface.setAttribute(ExifInterface.TAG_GPS_LATITUDE, GPSLatitude);
                exifInterface.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, GPSLongitude);
                exifInterface.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, GPSLatitudeRef);
                exifInterface.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, GPSLongitudeRef);
                // Writes the restored tags into the compressed file before it is sent.
                exifInterface.saveAttributes();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            // A path that is not a regular file ends here without any request.
            return;
        }
        // The callback below can only capture an effectively final local, and toUpload is
        // reassigned above, so this copy is what it reads.
        final File uploadFile = toUpload;

        // Token travels as the "api_token" form field and the file as the "image" part under its
        // own file name.
        MultipartBody.Part api_token = MultipartBody.Part.createFormData("api_token", token);
        RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), toUpload);
        MultipartBody.Part part = MultipartBody.Part.createFormData("image", toUpload.getName(), requestBody);
        //封装retrofit对象
        RetrofitFactory.createRetrofit("https://service.example", false)
                .create(FarmApi.class)
                .uploadImage(api_token, part)
                .enqueue(new Callback<ApiSetImage>() {
                    @Override
                    public void onResponse(Call<ApiSetImage> call, Response<ApiSetImage> response) {
                        // This response compares its code as the string "1", while delete and edit
                        // compare an int 1. Non-"1" codes are silently ignored.
                        if (response.body() != null && "1".equals(response.body().getCode())) {
                            // Appends the server's image path with a leading comma, e.g. ""
                            // becomes ",x/y.jpg".
                            imagePaths = imagePaths + "," + response.body().getData().getImage();
                            Bitmap bitmap = BitmapFactory.decodeFile(uploadFile.toString());
                            // Keeps the last path segment as the local file name, e.g.
                            // "img/a/b.jpg" gives "b.jpg", and saves the uploaded bitmap under
                            // "/take_photo/" with that name.
                            String[] strings = response.body().getData().getImage().split("/");
                            ImageLoaderUtil.saveBitmap(FarmServiceTerminalEditActivity.this, bitmap, strings[strings.length - 1], "/take_photo/");

                        }
                    }

                    @Override
                    public void onFailure(Call<ApiSetImage> call, Throwable t) {
                        // Runs only when the request itself fails; a reply with another code takes
                        // the silent path in onResponse.
                        Toast.makeText(FarmServiceTerminalEditActivity.this, "上传失败", Toast.LENGTH_SHORT).show();
                    }
                });

    }

    /**
     * 显示权限提示 Dialog
     */
    public final void showPermissionDialog() {
        // Explains why the camera is needed before asking for it; cancel only closes the dialog,
        // so no request is made.
        DialogHelper helper = new DialogHelper(this);
        View content = helper.createDialog(R.layout.dialog_layout_two_btn, Gravity.CENTER, true, true);
        TextView contentText =  content.findViewById(R.id.title);
        Button cancelBtn = content.findViewById(R.id.btn_cancel);
        Button confirmBtn = content.findViewById(R.id.btn_confirm);
        cancelBtn.setText("取消");
        contentText.setText(getString(R.string.cd_privacy_policy_confirm_bind_ssid_permission));
        cancelBtn.setOnClickListener(view -> {
            if (helper != null) {
                helper.dismiss();
            }
        });
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            // On grant the dialog is closed and the scanner opens straight away.
            private void onPermissionGranted(DialogHelper helper, List<String> permissions) {
                if (helper != null) {
                    helper.dismiss();
                }

                startScan();

            }

            // On denial, if PermissionHelper reports the permission as always denied, the system
            // details page for this app opens so it can be granted there; otherwise the screen is
            // left through back().
            private void onPermissionResult(DialogHelper helper, List<String> permissions) {
                if (helper != null) {
                    helper.dismiss();
                }
                if (PermissionHelper.hasAlwaysDeniedPermission(FarmServiceTerminalEditActivity.this, permissions)) {
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    // A "package" Uri with this app's package name points the settings intent at
                    // this app's page.
                    Uri uri = Uri.fromParts("package", getPackageName(), null);
                    intent.setData(uri);
                    startActivity(intent);
                } else {
                    back();
                }
            }

            @Override
            public void onClick(View v) {
                // The dialog is closed before the request starts; the grant and denial handlers
                // call dismiss again on the same helper.
                if (helper != null) {
                    helper.dismiss();
                }
                PermissionRequest request = PermissionHelper
                        .with(FarmServiceTerminalEditActivity.this)
                        .runtime()
                        .permission(mCamera);
                // Both handlers are registered before start() so the result has somewhere to go.
                request.onGranted((permissions -> onPermissionGranted(helper, permissions)));
                request.onDenied(permissions -> onPermissionResult(helper, permissions));
                request.start();
            }
        });
    }

    /**
     * Sends the token and mTerminalId; the list screen opens only through the success branch
     * below.
     */
    public final void deleteTerminal() {
        RetrofitFactory.createRetrofit("https://service.example", true)
                .create(FarmApi.class)
                .removeTerminal(token, mTerminalId)
                .enqueue(new Callback<ApiMemberData>() {
                    @Override
                    public void onResponse(Call<ApiMemberData> call, Response<ApiMemberData> response) {
                        // Only code 1 leaves the page. Other codes keep the user here with no
                        // message.
                        if (response.body() != null && response.body().code == 1) {
                            Toast.makeText(FarmServiceTerminalEditActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
                            back();
                        }
                    }

                    @Override
                    public void onFailure(Call<ApiMemberData> call, Throwable t) {
                        // Shown only when the request fails to complete; a reply with another code
                        // is handled in onResponse.
                        Toast.makeText(FarmServiceTerminalEditActivity.this, "删除失败", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Skips the network and just leaves when the record was parsed, its id matches, and both
     * fields still equal the parsed values, e.g. name "A" and sn "123" unchanged.
     */
    public final void updateTerminal() {
        if (mTerminalData != null && mTerminalId.equals(mTerminalData.id)) {
            if (mNameView.getText().toString().equals(mTerminalData.name) && mSnView.getText().toString().equals(mTerminalData.sn)) {
                back();
                return;
            }
        }
        // Sends the name and serial number exactly as typed, including text from a scan.
        RetrofitFactory.createRetrofit("https://service.example", true)
                .create(FarmApi.class)
                .setServiceDeviceInfo(token, mTerminalId, mNameView.getText().toString(), mSnView.getText().toString())
                .enqueue(new Callback<ApiMemberData>() {
                    @Override
                    public void onResponse(Call<ApiMemberData> call, Response<ApiMemberData> response) {
                        // Same rule as delete: only code 1 shows the toast and leaves; other codes
                        // keep the user here.
                        if (response.body() != null && response.body().code == 1) {
                            Toast.makeText(FarmServiceTerminalEditActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
                            back();
                        }
                    }

                    @Override
                    public void onFailure(Call<ApiMemberData> call, Throwable t) {
                        Toast.makeText(FarmServiceTerminalEditActivity.this, "修改失败", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    public final void initData() {

    }

    /**
     * Binds views and prefills the form; it relies on gson and mTerminalInfo being set in onCreate
     * first.
     */
    public final void initView() {
        mBackLayout = findViewById(R.id.activity_back_rl);
        TextView title = findViewById(R.id.tv_title);
        mToggleLayout = findViewById(R.id.ll_toggle0);
        mDetailLayout = findViewById(R.id.ll_detail0);
        RecyclerView mRecyclerView = findViewById(R.id.rv_content);
        TextView tenView = findViewById(R.id.tv_ten);
        mIcon = findViewById(R.id.iv_toggle0);
        mSnView = findViewById(R.id.et_sn);
        mNameView = findViewById(R.id.et_name);
        EditText mUnitPriceView = findViewById(R.id.et_unit_price);
        EditText mUnitWhiteView = findViewById(R.id.et_white);
        EditText mUnitOtherView = findViewById(R.id.et_other);
        EditText mTotalPriceView = findViewById(R.id.et_total_price);
        mPhotoView = findViewById(R.id.iv_photo);
        mPhotoButton = findViewById(R.id.tv_add_photo);
        mSave = findViewById(R.id.tv_save);
        mDeleteButton = findViewById(R.id.tv_delete);
        mScanLayout = findViewById(R.id.rl_scan);

        // With a non-empty extra the JSON is parsed into the record, which also supplies
        // mTerminalId; otherwise both fields stay empty.
        if(!TextUtils.isEmpty(mTerminalInfo)){
            mTerminalData = gson.fromJson(mTerminalInfo, ApiServiceMachineDetails.DataDataBean.class);
            mTerminalId = mTerminalData.id;
            mNameView.setText(mTerminalData.name);
            mSnView.setText(mTerminalData.sn);

        }

        // All six clickable views share the single onClick dispatcher below.
        mBackLayout.setOnClickListener(this);
        mToggleLayout.setOnClickListener(this);
        mPhotoButton.setOnClickListener(this);
        mSave.setOnClickListener(this);
        mDeleteButton.setOnClickListener(this);
        mScanLayout.setOnClickListener(this);
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        back();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key and routes it through back(), so the list screen opens instead of
        // the default back behaviour.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            back();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View view) {
        // Dispatches on the clicked view's id; ids not listed fall to default and do nothing.
        switch (view.getId()) {
            case R.id.activity_back_rl:
                back();
                break;
            case R.id.tv_add_photo:
                // Limits the picker to one image; the choice returns through onActivityResult with
                // the picker's request code.
                mPicker.pickImages(1);
                break;
            case R.id.tv_save:
                updateTerminal();
                break;
            case R.id.tv_delete:
                // Delete always goes through the confirm dialog first.
                showConfirmDialog("确定删除吗？");
                break;
            case R.id.rl_scan:
                onScanClick();
                break;
            case R.id.ll_toggle0:
                // Toggles the detail section: a hidden section is shown with the up icon, a
                // visible one is hidden with the down icon.
                if (mDetailLayout.getVisibility() == View.GONE) {
                    mIcon.setImageResource(R.drawable.ic_service_charge_up);
                    mDetailLayout.setVisibility(View.VISIBLE);
                } else {
                    mIcon.setImageResource(R.drawable.ic_service_charge_down);
                    mDetailLayout.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_farm_service_terminal_edit);
        new StatusBarHelper(this).apply();
        // Picker, Gson and token are set up before initView because clicks and JSON parsing depend
        // on them.
        mPicker = new PhotoPickerHelper(this);
        gson = new Gson();
        mmkv = MMKV.mmkvWithID("measurement");
        // Token is read from the "measurement" MMKV store, defaulting to "" when missing.
        token = mmkv.decodeString("api_token","");

        // Null or empty when the caller passed no record; initView then leaves the form blank.
        mTerminalInfo = getIntent().getStringExtra("terminal_info");
        initView();
        initData();
        ActivityReporter.reportActivity(this);
    }
}
