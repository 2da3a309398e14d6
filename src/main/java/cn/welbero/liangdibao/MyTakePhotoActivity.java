/*
 * Captures one photo with the legacy android.hardware.Camera API into a SurfaceView preview, then
 * sends the user back to the screen named by the "photo_from" extra. The camera opens when the
 * surface is created or after a runtime permission grant. It is released when the surface is
 * destroyed or when setup fails. A shutter tap decodes the JPEG bytes, shrinks and rotates the
 * bitmap, saves it through ImageLoaderUtil and stores the File in DataHolder under "photo_data".
 * For the "ju_bao" and "q_a" callers it also appends the file's path to a comma-separated list in
 * MMKV. Cancel, back and a successful capture all leave through redirectAfterUpload.
 */
package cn.welbero.liangdibao;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import cn.welbero.liangdibao.Light.JuBaoActivity;
import cn.welbero.liangdibao.Light.LightChatNewActivity;
import cn.welbero.liangdibao.util.ContactTool.DataHolder;

import com.luck.picture.lib.permissions.PermissionChecker;
import com.tencent.mmkv.MMKV;
import com.yanzhenjie.permission.AndPermission;

import app.helper.ImageLoaderUtil;
import app.ui.DialogHelper;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.List;

@SuppressLint({"MissingInflatedId", "LocalSuppress"})
public class MyTakePhotoActivity extends AppCompatActivity implements SurfaceHolder.Callback {
    public SurfaceHolder surfaceHolder;
    public Camera mCamera;
    // Filled by startCamera for camera 0; it holds that camera's facing and sensor orientation.
    public Camera.CameraInfo info = new Camera.CameraInfo();
    public Bitmap bitmap;
    // Caller tag from the intent; null or empty makes the personal information menu the return
    // target.
    public String photoFrom;
    public TextView uploadTv;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_take_photo);
        // Read once here; redirectAfterUpload and the shutter callback both branch on it.
        photoFrom = getIntent().getStringExtra("photo_from");
        SurfaceView surfaceView = findViewById(R.id.take_camera_surface_view_id);
        ConstraintLayout backLayout = findViewById(R.id.take_photo_back_layout);
        Button button = findViewById(R.id.button_id);
        uploadTv = findViewById(R.id.upload_tv);
        // Only callers that pass a tag get the uploading text; for the rest the label keeps its
        // layout text.
        if (!TextUtils.isEmpty(photoFrom)) {
            uploadTv.setText("图片上传中...");
        }
        surfaceView.setFocusable(true);
        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.setKeepScreenOn(true);
        //设置像素
        surfaceHolder.setFormat(PixelFormat.TRANSPARENT);
        //设置监听类，实现Camera回调方法
        surfaceHolder.addCallback(this);
        // This push-buffer type is deprecated and ignored on newer Android versions.
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                redirectAfterUpload(); // Call the redirectAfterUpload method
            }
        });
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label is shown before capture, and takePicture hides it again if the call
                // throws.
                uploadTv.setVisibility(View.VISIBLE);
                takePicture(); // Call the takePicture method
            }
        });

        // Asks only when the camera permission is missing; when it is already granted,
        // surfaceCreated opens the camera instead.
        requestCameraPermission();

    }
    // Returns to the screen that asked for the photo
    public final void redirectAfterUpload() {
        // Every branch ends in finish below; a non-empty tag other than the three known ones just
        // closes this screen without starting another.
        if (!TextUtils.isEmpty(photoFrom)) {
            if (photoFrom.equals("light_chat")) {
                Intent intent = new Intent(this, LightChatNewActivity.class);
                intent.putExtra("event_type", "common");
                // The chat screen is started with the same conversation extras this activity
                // received, so it reopens the same chat.
                intent.putExtra("event_id", getIntent().getStringExtra("event_id"));
                intent.putExtra("other_user_id", getIntent().getStringExtra("other_user_id"));
                intent.putExtra("tim_chat_top_title", getIntent().getStringExtra("tim_chat_top_title"));
                intent.putExtra("tim_chat_top_image", getIntent().getStringExtra("tim_chat_top_image"));
                startActivity(intent);
            } else if (photoFrom.equals("ju_bao")) {
                startActivity(new Intent(this, JuBaoActivity.class));
            } else if (photoFrom.equals("q_a")) {
                startActivity(new Intent(this, QANewActivity.class));
            }
        } else {
            startActivity(new Intent(this, PersonalInformationMenuNewNewActivity.class));
        }
        finish();
    }

    // Relies on startCamera having set mCamera; if it is null or the capture call throws, the
    // exception is caught and the uploading label hidden.
    public final void takePicture() {
        try {
            // 调用此方法拍照
            mCamera.takePicture(null, null, new Camera.PictureCallback() {
                @Override
                public void onPictureTaken(byte[] data, Camera camera) {
                    // decodeByteArray returns null for data it cannot decode, which leads to the
                    // release branch with no redirect.
                    bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                    if (bitmap != null) {
                        // A ratio of 0.4 turns a 4000x3000 capture into 1600x1200 before rotation.
                        bitmap = scaleBitmap(bitmap, 0.4f);
                        Matrix matrix = new Matrix();
                        matrix.postRotate(90f, (float) (bitmap.getWidth() / 2.5), (float) (bitmap.getHeight() / 2.5));
                        // Rotating by 90 degrees swaps the dimensions, so a 1600x1200 bitmap
                        // becomes 1200x1600.
                        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
                        String TakePhoto_name =  "";
                        // The helper returns the File it wrote, which is kept for the steps below.
                        File jpegTrueFile = ImageLoaderUtil.saveBitmapWithTimestamp(MyTakePhotoActivity.this, bitmap, 50, TakePhoto_name);
                        // Kept under "photo_data" in DataHolder, and the branches below read it
                        // back from there.
                        DataHolder.getInstance().setData("photo_data", jpegTrueFile);
                        MMKV mmkv = MMKV.mmkvWithID("measurement");
                        if (!TextUtils.isEmpty(photoFrom)) {
                            if (photoFrom.equals("ju_bao")) {
                                File photoFile = (File) DataHolder.getInstance().getData("photo_data");
                                // Paths build up comma-terminated: with "a.jpg," already stored, a
                                // new b.jpg gives "a.jpg,b.jpg,"; an empty or missing value starts
                                // a fresh list.
                                if (!TextUtils.isEmpty(mmkv.decodeString("photo_data"))) {
                                    mmkv.encode("photo_data", mmkv.decodeString("photo_data") + photoFile.getPath() + ",");
                                } else {
                                    mmkv.encode("photo_data", photoFile.getPath() + ",");
                                }
                            } else if (photoFrom.equals("q_a")) {
                                File photoFile = (File) DataHolder.getInstance().getData("photo_data");
                                // Same build-up under a separate key for the q_a caller, so the
                                // two lists never mix.
                                if (!TextUtils.isEmpty(mmkv.decodeString("photo_data_q_a"))) {
                                    mmkv.encode("photo_data_q_a", mmkv.decodeString("photo_data_q_a") + photoFile.getPath() + ",");
                                } else {
                                    mmkv.encode("photo_data_q_a", photoFile.getPath() + ",");
                                }
                            }
                        }
                        redirectAfterUpload();
                    } else {
                        // On a failed decode the camera is freed and the screen stays open.
                        releaseCamera();
                    }
                }
            });
        } catch (Exception e) {
            uploadTv.setVisibility(View.GONE);
        }
    }

    public static final String[] cameraPermissions = {
            Manifest.permission.CAMERA
    };
    public DialogHelper dialog;
    public final boolean hasCameraPermission() {
        return PermissionChecker.checkSelfPermission(this, Manifest.permission.CAMERA);
    }

    public void requestCameraPermission() {
        if (!hasCameraPermission()) {
            dialog = new DialogHelper(this);
            // Explanation dialog shown before the system prompt; its cancel button returns to the
            // caller without requesting anything.
            View view = dialog.showDialog(R.layout.dialog_contact_permission, Gravity.CENTER, true, true);
            TextView content_tv = view.findViewById(R.id.content_tv);
            Button btn_cancel = view.findViewById(R.id.btn_cancel);
            Button btn_open = view.findViewById(R.id.btn_open);
            content_tv.setText(getString(R.string.hardware_permission_warning_content));
            btn_cancel.setText("取消");
            btn_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    redirectAfterUpload();
                }
            });
            btn_open.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    // onGranted opens the camera right away because surfaceCreated may already
                    // have run while the permission was missing.
                    AndPermission.with(MyTakePhotoActivity.this)
                            .runtime()
                            .permission(MyTakePhotoActivity.cameraPermissions)
                            .onGranted(list -> {
                                //拥有权限
                                if (dialog != null) {
                                    dialog.dismiss();
                                }
                                startCamera();
                            }).onDenied(list -> {
                                if (dialog != null) {
                                    dialog.dismiss();
                                }
                                //获取权限失败
                                if (AndPermission.hasAlwaysDeniedPermission(MyTakePhotoActivity.this, list)) {
                                    openAppSettings();
                                } else {
                                    redirectAfterUpload();
                                }
                            }).start();
                }
            });
        }
    }

    public final void releaseCamera() {

        // The null check makes repeat calls do nothing; nulling the field afterwards lets
        // startCamera open the camera again later.
        if (mCamera != null) {
            mCamera.setPreviewCallback(null);

            mCamera.stopPreview();

            mCamera.release();

            mCamera = null;

        }

    }

    public Bitmap scaleBitmap(Bitmap origin, float ratio) {
        int width = origin.getWidth();
        int height = origin.getHeight();
        // Both sides are multiplied by ratio and truncated to int, so 0.4 on 1001x750 gives
        // 400x300; filtering smooths the scaled result.
        return Bitmap.createScaledBitmap(origin, (int) (ratio * width), (int) (ratio * height), true);
    }

    /**
     * 获取方向
     */
    public int getDisplayRotation() {
        // Always reads camera 0, the same id that startCamera opens.
        Camera.CameraInfo info = new android.hardware.Camera.CameraInfo();
        Camera.getCameraInfo(0, info);
        int rotation = getWindowManager().getDefaultDisplay().getRotation();
        int degrees = 0;
        // Maps the display's rotation constant to degrees; any other value leaves degrees at 0.
        switch (rotation) {
            case Surface.ROTATION_0:
                degrees = 0;
                break;
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
            default:
                break;

        }

        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // For a front camera the sum is negated: a sensor at 270 with the display at 90 gives
            // (360 - 0) % 360 = 0.
            return (360 - (info.orientation + degrees) % 360) % 360;
        } else { // back-facing
            // For a back camera, a sensor at 90 gives 90 with the display at 0 and 0 with the
            // display at 90.
            return (info.orientation - degrees + 360) % 360;
        }
    }
    public final void openAppSettings() {
        // Opens this app's details page in system settings, where the camera permission can be
        // granted by hand.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivity(intent);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (uploadTv.getVisibility()==View.VISIBLE){
            uploadTv.setVisibility(View.GONE);
        }
    }
    public final void startCamera() {
        int cameraId = 0;
        try {
            // Camera.open throws when the camera cannot be connected; the catch below then
            // releases whatever was opened.
            mCamera = Camera.open(cameraId);
            Camera.getCameraInfo(cameraId, info);
            Camera.Parameters parameters = mCamera.getParameters();
            parameters.setPictureFormat(ImageFormat.JPEG);
            parameters.setJpegQuality(100);
            // Continuous focus is applied only if the device lists it; otherwise the default focus
            // mode stays.
            if (parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
            }
            // The preview is rotated by the getDisplayRotation value so it matches the screen's
            // orientation.
            mCamera.setDisplayOrientation(getDisplayRotation());
            mCamera.setPreviewDisplay(surfaceHolder);
            List<Camera.Size> supportedPictureResolutions = parameters.getSupportedPictureSizes();
            // The listed size with the most pixels is used; for sizes 4000x3000 and 3264x2448 this
            // picks 4000x3000.
            int max_w = 0;
            int max_h = 0;
            for (Camera.Size tmpSize : supportedPictureResolutions) {
                if(tmpSize.width * tmpSize.height > max_w * max_h) {
                    max_w = tmpSize.width;
                    max_h = tmpSize.height;
                }
            }

            // Parameters are applied and the preview started only after the picture size is set; a
            // failure here also lands in the catch and releases the camera.
            parameters.setPictureSize(max_w, max_h);
            mCamera.setParameters(parameters);
            mCamera.startPreview();
        } catch (Exception e) {
            e.printStackTrace();
            releaseCamera();
        }
    }

    //SurfaceHolder被创建时候调用
    @Override
    public void surfaceCreated(@NonNull SurfaceHolder surfaceHolder) {
        // Also reached while the permission is still missing; the resulting failure is caught
        // inside startCamera.
        startCamera();

    }

    @Override
    public void surfaceChanged(@NonNull SurfaceHolder surfaceHolder, int i, int i1, int i2) {

    }

    //SurfaceHolder被销毁时候调用
    @Override
    public void surfaceDestroyed(@NonNull SurfaceHolder surfaceHolder) {
        // Frees the camera whenever the preview surface goes away, so it can be opened again when
        // the surface is recreated.
        releaseCamera();
    }
}
