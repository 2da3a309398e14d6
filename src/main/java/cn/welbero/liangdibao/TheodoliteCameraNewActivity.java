/*
 * Runs a camera screen that takes one photo, stamps it with the current time, a one-shot location
 * fix and its address, and saves it as a JPEG with EXIF GPS tags. onCreate checks the camera and
 * location permissions, binds the views and fills the time text, and the preview surface's
 * callbacks open and release the camera. The shutter takes a picture whose callback rotates it,
 * draws the watermark from the texts the time, longitude, latitude and address views show at that
 * moment, then saves and displays it. Fields such as camera, latitude, longitude, savedFile and
 * scale are state shared between these callbacks. Refresh and relocate return to preview with a
 * new time and fix, while back and the overlay leave through launchTargetActivity().
 */
package cn.welbero.liangdibao;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.hardware.Camera;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.luck.picture.lib.permissions.PermissionChecker;
import com.tencent.mmkv.MMKV;

import app.helper.ActivityReporter;
import app.helper.ImageLoaderUtil;
import app.helper.ToolReporter;
import app.ui.DialogHelper;
import app.ui.StatusBarHelper;

import app.permission.PermissionHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TheodoliteCameraNewActivity extends AppCompatActivity implements SurfaceHolder.Callback, View.OnClickListener {
    /**
     * Replaced on each startLocation() call after the previous client is stopped and destroyed,
     * and torn down again in onDestroy().
     */
    public AMapLocationClient locationClient;
    public ImageView resultImage;
    public SurfaceHolder previewHolder;
    public LinearLayout controlLayout;

    public Button shutterButton;
    public TextView refreshButton;
    public Camera camera;
    public MMKV mmkv;
    public SurfaceView previewSurface;
    public TextView timeText;
    public TextView longitudeText;
    public TextView latitudeText;
    public TextView addressText;
    public TextView relocateText;
    /**
     * Set only by a successful fix, so both stay 0.0 until one arrives; saveImage() writes them
     * into the EXIF GPS tags.
     */
    public double longitude;
    public double latitude;
    public ConstraintLayout overlayLayout;
    public DialogHelper loadingDialog;
    public RelativeLayout permissionLayout;
    public TextView permissionText;
    /**
     * The last JPEG written by saveImage(); the refresh button deletes it.
     */
    public File savedFile;
    public String timeString;
    public File tempFile;
    public TextView loadingText;
    /**
     * Holds the decoded shot, then its rotated copy, then the watermarked copy that is saved.
     */
    public Bitmap photo;
    /**
     * Filled for camera 0 in startCamera().
     */
    public Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
    public Activity activity = this;
    public Context context = this;
    /**
     * Ratio of photo width to screen width, set in drawWatermark(), so the watermark text takes
     * about the same share of the photo's width as 16sp text takes of the screen.
     */
    public float scale = 0.0f;

    /**
     * Computes the preview rotation for camera 0 from its sensor orientation and the display
     * rotation index 0 to 3, which maps to 0, 90, 180 or 270 degrees.
     */
    public int getDisplayRotation() {
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        Camera.getCameraInfo(0, cameraInfo);
        int rotation = getWindowManager().getDefaultDisplay().getRotation();
        int degrees = 0;
        if (rotation != 0) {
            if (rotation == 1) {
                degrees = 90;
            } else if (rotation == 2) {
                degrees = 180;
            } else if (rotation == 3) {
                degrees = 270;
            }
        }
        // For a front camera the extra subtraction from 360 undoes its mirroring. Example: a back
        // camera with orientation 90 at rotation 1 gives (90 - 90 + 360) % 360 = 0; a front camera
        // with orientation 270 at rotation 0 gives (360 - 270) % 360 = 90.
        return cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT ? (360 - ((cameraInfo.orientation + degrees) % 360)) % 360 : ((cameraInfo.orientation - degrees) + 360) % 360;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_theodolite_camera2);
        new StatusBarHelper(activity).setWhiteStatusBar();
        // Shows the permission banner and may fire a request; its result arrives in
        // onRequestPermissionsResult() after onCreate returns.
        checkPermissions();
        this.mmkv = MMKV.mmkvWithID("measurement");
        this.mmkv.decodeString("api_token", "");
        // initView() must run before initData(), which writes into timeText, and before
        // startLocation(), whose listener writes the coordinate and address texts.
        initView();
        initData();
        // When camera permission is missing, location is started later from the permission result
        // instead: for request code 123 when location is already held, else for 234.
        if (hasCameraPermission()) {
            startLocation();
        }
        ActivityReporter.reportActivity(activity);
    }

    /**
     * Starts a single high-accuracy fix, replacing any earlier client. The privacy-consent calls
     * come first, and any exception from creating or starting the client is only printed, leaving
     * the current texts in place.
     */
    public void startLocation() {
        AMapLocationClient.updatePrivacyShow(context, true, true);
        AMapLocationClient.updatePrivacyAgree(context, true);
        try {
            // Stopping and destroying the old client before replacing it keeps repeated refresh or
            // relocate taps from leaving several clients running.
            if (this.locationClient != null) {
                this.locationClient.stopLocation();
                this.locationClient.onDestroy();
            }
            this.locationClient = new AMapLocationClient(context);
            AMapLocationClientOption locationOption = new AMapLocationClientOption();
            this.locationClient.setLocationListener(new AMapLocationListener() {
                @Override
                public void onLocationChanged(AMapLocation aMapLocation) {
                    // A failed fix changes nothing: the fields and texts keep their previous
                    // values, which are 0.0 for the fields before any success.
                    if (aMapLocation.getErrorCode() != AMapLocation.LOCATION_SUCCESS) {
                        return;
                    }
                    TheodoliteCameraNewActivity.this.latitude = aMapLocation.getLatitude();
                    TheodoliteCameraNewActivity.this.longitude = aMapLocation.getLongitude();
                    String address = aMapLocation.getAddress();
                    TheodoliteCameraNewActivity.this.longitudeText.setText("经度：" + TheodoliteCameraNewActivity.this.longitude);
                    TheodoliteCameraNewActivity.this.latitudeText.setText("纬度：" + TheodoliteCameraNewActivity.this.latitude);
                    TheodoliteCameraNewActivity.this.addressText.setText("地址：" + address);
                    // Stopping after the first success complements setOnceLocation(true) below.
                    TheodoliteCameraNewActivity.this.locationClient.stopLocation();
                }
            });
            locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            locationOption.setOnceLocation(true);
            this.locationClient.setLocationOption(locationOption);
            this.locationClient.startLocation();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the bitmap as a quality-100 JPEG under the external storage DCIM folder, replacing
     * any file of the same name, then adds make, model, time and GPS tags. The EXIF step and the
     * savedFile update run only when compress() reports success; an IO failure is printed, and the
     * scanner broadcast and image load after the try still run.
     */
    public void saveImage(Bitmap bitmap, String fileName, Context context) {
        FileOutputStream fileOutputStream = null;
        String brand = Build.BRAND;
        String model = Build.MODEL;
        // One brand value gets the DCIM/Camera subfolder; every other brand writes straight into
        // DCIM.
        String path = brand.equals("Xiaomi") ? Environment.getExternalStorageDirectory().getPath() + "/DCIM/Camera/" + fileName : Environment.getExternalStorageDirectory().getPath() + "/DCIM/" + fileName;
        File file = new File(path);
        if (file.exists()) {
            file.delete();
        }
        try {
            fileOutputStream = new FileOutputStream(file);
            if (bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream)) {
                fileOutputStream.flush();
                // Closing here makes the file complete before ExifInterface reopens it; the second
                // close in finally has no effect on an already closed FileOutputStream.
                fileOutputStream.close();
                Toast.makeText(context, "照片已保存至手机相册", Toast.LENGTH_LONG).show();
                this.savedFile = file;
                // The EXIF DateTime tag uses colons in the date part, unlike the on-screen time
                // text.
                String dateTime = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss").format(Long.valueOf(System.currentTimeMillis()));
                // Write device, time and GPS position into the saved JPEG
                ExifInterface exifInterface = new ExifInterface(file.toString());
                // A coordinate of exactly 0.0, as before any fix, gets the S and W references,
                // since only values above zero count as N or E.
                String latitudeRational = toExifRational(this.latitude);
                String latitudeRef = getLatitudeRef(Double.valueOf(this.latitude));
                String longitudeRational = toExifRational(this.longitude);
                String longitudeRef = getLongitudeRef(Double.valueOf(this.longitude));
                exifInterface.setAttribute(ExifInterface.TAG_MAKE, brand);
                exifInterface.setAttribute(ExifInterface.TAG_MODEL, model);
                exifInterface.setAttribute(ExifInterface.TAG_DATETIME, dateTime);
                exifInterface.setAttribute(ExifInterface.TAG_GPS_LATITUDE, latitudeRational);
                exifInterface.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, latitudeRef);
                exifInterface.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, longitudeRational);
                exifInterface.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, longitudeRef);
                // Rewrites the file with the new tags; a failure here is caught by the IOException
                // branch after the JPEG already exists.
                exifInterface.saveAttributes();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e2) {
            e2.printStackTrace();
        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e3) {
                    e3.printStackTrace();
                }
            }
        }
        // Asks the media scanner to index the path so the photo appears in the gallery, then shows
        // the file in resultImage.
        sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.parse("file://" + path)));
        ImageLoaderUtil.loadUrlImage(context, file.toString(), this.resultImage);
    }

    public final boolean hasCameraPermission() {
        return PermissionChecker.checkSelfPermission(activity, Manifest.permission.CAMERA);
    }

    /**
     * True only when all four location and Wi-Fi permissions are held; the request with code 234
     * asks for the same four.
     */
    public final boolean hasLocationPermissions() {
        return PermissionChecker.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION)
                && PermissionChecker.checkSelfPermission(activity, Manifest.permission.ACCESS_WIFI_STATE)
                && PermissionChecker.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION)
                && PermissionChecker.checkSelfPermission(activity, Manifest.permission.CHANGE_WIFI_STATE);
    }

    /**
     * Checks the camera first; location is checked here only when the camera is already granted,
     * otherwise after the camera result for code 123. The banner is hidden again when nothing
     * needs requesting or when a result arrives.
     */
    public void checkPermissions() {
        this.permissionLayout = (RelativeLayout) findViewById(R.id.settings_permission);
        this.permissionText = (TextView) findViewById(R.id.settings_permission_text);
        this.permissionLayout.setVisibility(View.VISIBLE);
        if (hasCameraPermission()) {
            checkLocationPermission();
        } else {
            requestPermissionFor(0);
        }
    }

    public void checkLocationPermission() {
        if (!hasLocationPermissions()) {
            requestPermissionFor(1);
        } else {
            this.permissionLayout.setVisibility(View.GONE);
        }
    }

    // type 0 requests the camera, any other value the location permissions
    public final void requestPermissionFor(int type) {
        // The banner text tells the user which permission the system dialog is about, and the
        // request code routes the answer in onRequestPermissionsResult().
        this.permissionLayout.setVisibility(View.VISIBLE);
        if (type == 0) {
            this.permissionText.setText(getString(R.string.permission_camera));
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 123);
        } else {
            this.permissionText.setText(getString(R.string.permission_location));
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CHANGE_WIFI_STATE}, 234);
        }
    }

    public final void initData() {
        // formatTwoDigits pads only values below 10, so the four-digit year passes through
        // unchanged. This runs again on refresh and relocate, so the watermark time follows the
        // newest preview.
        Calendar instance = Calendar.getInstance();
        // MONTH is 0-based, hence the +1. The result has the form "yyyy-MM-dd
        // HH:mm:ss" with two spaces.
        this.timeString = formatTwoDigits(instance.get(Calendar.YEAR)) + "-" + formatTwoDigits(instance.get(Calendar.MONTH) + 1) + "-" + formatTwoDigits(instance.get(Calendar.DAY_OF_MONTH)) + "  " + formatTwoDigits(instance.get(Calendar.HOUR_OF_DAY)) + ":" + formatTwoDigits(instance.get(Calendar.MINUTE)) + ":" + formatTwoDigits(instance.get(Calendar.SECOND));
        this.timeText.setText("时间：" + this.timeString);
    }

    /**
     * Binds the views, puts the screen into preview state and registers this activity as the
     * surface callback, so surfaceCreated() opens the camera once the preview surface exists.
     */
    public final void initView() {
        this.shutterButton = (Button) findViewById(R.id.camera_button_shutter_main);
        this.refreshButton = (TextView) findViewById(R.id.camera_button_refresh_main);
        this.resultImage = (ImageView) findViewById(R.id.camera_result_main);
        this.resultImage.setVisibility(View.GONE);
        RelativeLayout container = (RelativeLayout) findViewById(R.id.camera_container);
        this.previewSurface = (SurfaceView) findViewById(R.id.camera_preview_main);
        this.loadingText = (TextView) findViewById(R.id.camera_loading);
        this.loadingText.setVisibility(View.GONE);
        this.controlLayout = (LinearLayout) findViewById(R.id.camera_control_main);
        this.timeText = (TextView) findViewById(R.id.camera_time_main);
        this.longitudeText = (TextView) findViewById(R.id.camera_longitude_main);
        this.latitudeText = (TextView) findViewById(R.id.camera_latitude_main);
        this.addressText = (TextView) findViewById(R.id.camera_address_main);
        this.overlayLayout = (ConstraintLayout) findViewById(R.id.camera_overlay_main);
        this.relocateText = (TextView) findViewById(R.id.camera_text_relocate_main);
        this.relocateText.setOnClickListener(this);
        showPreviewState();
        this.previewSurface.setFocusable(true);
        this.previewHolder = this.previewSurface.getHolder();
        this.previewHolder.setKeepScreenOn(true);
        // A transparent surface format lets layers behind the preview show through where the
        // camera has not drawn.
        this.previewHolder.setFormat(PixelFormat.TRANSPARENT);
        this.previewHolder.addCallback(this);
        this.previewHolder.setType(3);
        this.overlayLayout.setOnClickListener(this);
        this.shutterButton.setOnClickListener(this);
        this.refreshButton.setOnClickListener(this);
    }

    /**
     * Hides the result and the refresh and relocate controls and shows the shutter, texts and
     * preview. Making previewSurface visible again matters: a SurfaceView drops its surface while
     * not visible, so after takePicture() hid it, the surface is recreated and surfaceCreated()
     * reopens the camera.
     */
    public final void showPreviewState() {
        this.resultImage.setVisibility(View.INVISIBLE);
        this.refreshButton.setVisibility(View.GONE);
        this.relocateText.setVisibility(View.GONE);
        this.shutterButton.setVisibility(View.VISIBLE);
        this.overlayLayout.setVisibility(View.VISIBLE);
        this.controlLayout.setVisibility(View.VISIBLE);
        this.timeText.setVisibility(View.VISIBLE);
        this.previewSurface.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the loading text and takes a JPEG shot; any exception from the call, including a null
     * camera after a failed open, leaves the screen through launchTargetActivity().
     */
    public final void takePicture() {
        this.loadingText.setVisibility(View.VISIBLE);
        try {
            this.camera.takePicture(null, null, new Camera.PictureCallback() {
                @Override
                public void onPictureTaken(byte[] bArr, Camera camera) {
                    // decodeByteArray returns null for data it cannot decode; in that case the
                    // camera is released and the loading text stays visible.
                    TheodoliteCameraNewActivity.this.photo = BitmapFactory.decodeByteArray(bArr, 0, bArr.length);
                    if (TheodoliteCameraNewActivity.this.photo != null) {
                        TheodoliteCameraNewActivity.this.loadingText.setVisibility(View.GONE);
                        TheodoliteCameraNewActivity.this.refreshButton.setVisibility(View.VISIBLE);
                        TheodoliteCameraNewActivity.this.relocateText.setVisibility(View.VISIBLE);
                        TheodoliteCameraNewActivity.this.shutterButton.setVisibility(View.GONE);
                        TheodoliteCameraNewActivity.this.controlLayout.setVisibility(View.INVISIBLE);
                        Matrix matrix = new Matrix();
                        // A fixed 90-degree rotation, independent of getDisplayRotation(), swaps
                        // width and height, so a 4000x3000 frame becomes 3000x4000.
                        matrix.postRotate(90.0f);
                        TheodoliteCameraNewActivity theodoliteCameraNewActivity = TheodoliteCameraNewActivity.this;
                        theodoliteCameraNewActivity.photo = Bitmap.createBitmap(theodoliteCameraNewActivity.photo, 0, 0, TheodoliteCameraNewActivity.this.photo.getWidth(), TheodoliteCameraNewActivity.this.photo.getHeight(), matrix, true);
                        // The watermark reads the views' texts at this moment, so the position
                        // shown is whatever the last successful fix wrote.
                        TheodoliteCameraNewActivity.this.photo = TheodoliteCameraNewActivity.this.drawWatermark(TheodoliteCameraNewActivity.this.photo);
                        TheodoliteCameraNewActivity.this.overlayLayout.setVisibility(View.VISIBLE);
                        TheodoliteCameraNewActivity.this.resultImage.setVisibility(View.VISIBLE);
                        // Hiding the surface lets the watermarked result show in its place and
                        // also releases the camera through surfaceDestroyed().
                        TheodoliteCameraNewActivity.this.previewSurface.setVisibility(View.INVISIBLE);
                        // The name is the current time as yyyyMMddHHmmss plus .JPEG, so two shots
                        // in the same second share a name and saveImage() replaces the first file.
                        TheodoliteCameraNewActivity.this.saveImage(TheodoliteCameraNewActivity.this.photo, new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + ".JPEG", TheodoliteCameraNewActivity.this.context);
                        return;
                    }
                    TheodoliteCameraNewActivity.this.releaseCamera();
                }
            });
        } catch (Exception e) {
            launchTargetActivity();
        }
    }

    /**
     * Opens camera 0, asks for maximum JPEG quality, continuous-video focus and auto flash where
     * the device lists them, sets orientation and preview surface, picks the largest picture size
     * and starts the preview. Any failure, including a camera already in use, is printed and
     * releaseCamera() frees whatever was opened.
     */
    public final void startCamera() {
        try {
            this.camera = Camera.open(0);
            Camera.getCameraInfo(0, this.cameraInfo);
            Camera.Parameters parameters = this.camera.getParameters();
            parameters.setPictureFormat(ImageFormat.JPEG);
            parameters.setJpegQuality(100);
            if (parameters.getSupportedFocusModes().contains("continuous-video")) {
                parameters.setFocusMode("continuous-video");
            }
            // getSupportedFlashModes() returns null on devices without a flash, hence the null
            // check before contains().
            if (parameters.getSupportedFlashModes() != null && parameters.getSupportedFlashModes().contains("auto")) {
                parameters.setFlashMode("auto");
            }
            // Orientation and preview display are set before the parameters are applied, and
            // startPreview() comes last once the surface is attached.
            this.camera.setDisplayOrientation(getDisplayRotation());
            this.camera.setPreviewDisplay(this.previewHolder);
            // Use the supported picture size with the most pixels
            int bestWidth = 0;
            int bestHeight = 0;
            for (Camera.Size size : parameters.getSupportedPictureSizes()) {
                // Compares by pixel count: between 1920x1080 (2,073,600) and 1600x1200
                // (1,920,000), 1920x1080 wins; on equal counts the first listed size is kept.
                if (size.width * size.height > bestWidth * bestHeight) {
                    bestWidth = size.width;
                    bestHeight = size.height;
                }
            }
            parameters.setPictureSize(bestWidth, bestHeight);
            this.camera.setParameters(parameters);
            this.camera.startPreview();
        } catch (Exception e) {
            e.printStackTrace();
            releaseCamera();
        }
    }

    // Draws the corner marks and the app name, position, time and address onto a copy of the photo
    public final Bitmap drawWatermark(Bitmap bitmap) {
        // A bitmap without a known config is copied into an ARGB_8888 one.
        Bitmap.Config config = bitmap.getConfig();
        if (config == null) {
            config = Bitmap.Config.ARGB_8888;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        float photoWidth = width;
        // Example: a 3000-pixel-wide photo on a 1080-pixel-wide screen gives scale 2.78, so 16sp
        // text of 48 px at scaled density 3 is drawn about 133 px tall.
        this.scale = photoWidth / screenWidth;
        Bitmap result = Bitmap.createBitmap(width, height, config);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(bitmap, 0.0f, 0.0f, null);
        Bitmap edgeMark = BitmapFactory.decodeResource(getResources(), R.drawable.edge_theodolite);
        int edgeWidth = edgeMark.getWidth();
        int edgeHeight = edgeMark.getHeight();
        float photoHeight = height;
        Matrix matrix = new Matrix();
        matrix.postScale(photoWidth, photoHeight);
        // Four copies of the corner mark at its native size: two at half its width from the left,
        // at the top and twice its height above the bottom; two flush with the right edge, at half
        // its height from the top and one height above the bottom.
        canvas.drawBitmap(edgeMark, edgeWidth / 2, 0.0f, null);
        canvas.drawBitmap(edgeMark, edgeWidth / 2, height - (edgeHeight * 2), null);
        canvas.drawBitmap(edgeMark, width - edgeWidth, edgeHeight / 2, null);
        canvas.drawBitmap(edgeMark, width - edgeWidth, height - edgeHeight, null);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setDither(true);
        paint.setFilterBitmap(true);
        paint.setTextSize(sp2px(this, 16.0f) * this.scale);
        Rect rect = new Rect();
        String addressLine = this.addressText.getText().toString();
        String timeLine = this.timeText.getText().toString();
        String longitudeLine = this.longitudeText.getText().toString();
        String latitudeLine = this.latitudeText.getText().toString();
        float textSize = sp2px(this, 16.0f) * this.scale;
        TextPaint textPaint = new TextPaint();
        textPaint.setColor(Color.WHITE);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextSize(textSize);
        // Joins the app name with the four view texts as they are currently shown, each already
        // carrying its own label.
        String text = "量地宝\r\n" + longitudeLine + "\r\n" + latitudeLine + "\r\n" + timeLine + "\r\n" + addressLine;
        // The layout width is the canvas width less a 40 px margin on each side, so a long address
        // wraps instead of running off the image.
        StaticLayout layout = new StaticLayout(text, textPaint, canvas.getWidth() - 80, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
        // Moves the origin so the layout's bottom sits 40 px above the photo's bottom edge; a 4000
        // px tall photo with a 600 px tall layout is drawn from y = 4000 - 40 - 600 = 3360.
        canvas.translate(40.0f, photoHeight - 40.0f - layout.getHeight());
        layout.draw(canvas);
        canvas.save();
        return result;
    }

    /**
     * Clears the preview callback, stops the preview and releases the camera, then nulls the field
     * so later calls from surfaceDestroyed(), onDestroy() or a failure do nothing.
     */
    public final void releaseCamera() {
        Camera camera = this.camera;
        if (camera != null) {
            camera.setPreviewCallback(null);
            this.camera.stopPreview();
            this.camera.release();
            this.camera = null;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.camera_button_refresh_main /* 2131297204 */:
                // Refresh returns to preview with a new time and fix, then deletes the last saved
                // JPEG and tells the scanner so the gallery drops it.
                showPreviewState();
                initData();
                startLocation();
                File file = this.savedFile;
                if (file != null && file.exists()) {
                    this.savedFile.delete();
                    sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.parse("file://" + this.savedFile)));
                }
                File file2 = this.tempFile;
                if (file2 != null && file2.exists()) {
                    this.tempFile.delete();
                    sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.parse("file://" + this.tempFile)));
                    return;
                }
                return;
            case R.id.camera_button_shutter_main /* 2131297203 */:
                takePicture();
                return;
            case R.id.camera_overlay_main /* 2131301702 */:
                // The overlay stays visible in both preview and result states, so a tap on it
                // leaves from either.
                launchTargetActivity();
                return;
            case R.id.camera_text_relocate_main /* 2131301705 */:
                // Relocate works like refresh but keeps the saved file.
                showPreviewState();
                initData();
                startLocation();
                return;
            default:
                return;
        }
    }

    /**
     * Goes to ToolNewActivity only when the launching intent's jump extra equals tool; a missing,
     * empty or other value goes to HomeMenuActivity. This activity finishes either way.
     */
    public void launchTargetActivity() {
        String stringExtra = getIntent().getStringExtra("jump");
        Intent intent = !TextUtils.isEmpty(stringExtra) ? stringExtra.equals("tool") ? new Intent(this.activity, ToolNewActivity.class) : new Intent(this.activity, HomeMenuActivity.class) : new Intent(this.activity, HomeMenuActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void onDestroy() {
        // Stops and destroys the location client and frees the camera, which surfaceDestroyed()
        // may already have done; releaseCamera() returns early in that case.
        super.onDestroy();
        AMapLocationClient aMapLocationClient = this.locationClient;
        if (aMapLocationClient != null) {
            aMapLocationClient.stopLocation();
            this.locationClient.onDestroy();
        }
        releaseCamera();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        // Back navigates through launchTargetActivity() instead of
        // just finishing.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            launchTargetActivity();
            return true;
        }
        return super.onKeyDown(keyCode, keyEvent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 123) {
            this.permissionLayout.setVisibility(View.GONE);
            if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                DialogHelper dialogHelper = this.loadingDialog;
                if (dialogHelper != null) {
                    dialogHelper.dismiss();
                }
                if (PermissionHelper.isPermanentlyDenied(this.activity, permissions)) {
                    Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                    intent.setData(Uri.fromParts("package", this.activity.getPackageName(), null));
                    this.activity.startActivity(intent);
                    return;
                }
                startActivity(new Intent(this, ToolNewActivity.class));
                finish();
                return;
            }
            DialogHelper dialogHelper2 = this.loadingDialog;
            if (dialogHelper2 != null) {
                dialogHelper2.dismiss();
            }
            // Opens the camera directly, since surfaceCreated() may have run while the permission
            // was still missing.
            startCamera();
            checkLocationPermission();
            // checkLocationPermission() either requests code 234, whose grant starts location, or
            // hides the banner; location starts here only in the second case.
            if (hasLocationPermissions()) {
                startLocation();
            }
        } else if (requestCode == 234) {
            this.permissionLayout.setVisibility(View.GONE);
            // For the location request only the first result, fine location, is checked.
            if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                DialogHelper dialogHelper3 = this.loadingDialog;
                if (dialogHelper3 != null) {
                    dialogHelper3.dismiss();
                }
                if (PermissionHelper.isPermanentlyDenied(this.activity, permissions)) {
                    Intent intent2 = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                    intent2.setData(Uri.fromParts("package", this.activity.getPackageName(), null));
                    this.activity.startActivity(intent2);
                    return;
                }
                // After a location denial the camera still works; the coordinate fields stay 0.0
                // and no fix is requested.
                return;
            }
            DialogHelper dialogHelper4 = this.loadingDialog;
            if (dialogHelper4 != null) {
                dialogHelper4.dismiss();
            }
            startLocation();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        new ToolReporter().reportTool(this.context, "2");
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i2, int i3) {
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        startCamera();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        releaseCamera();
    }

    public String getLatitudeRef(Double value) {
        return value.doubleValue() > 0.0d ? "N" : "S";
    }

    public String getLongitudeRef(Double value) {
        return value.doubleValue() > 0.0d ? "E" : "W";
    }

    // Converts decimal degrees to the EXIF rational form "deg/1,min/1,sec*10000/10000"
    public static String toExifRational(double decimalDegrees) {
        decimalDegrees = Math.abs(decimalDegrees);
        // Example: 30.5125 gives 30 degrees and fraction 0.5125, which is 30.75 minutes, so 30
        // minutes, then 0.75 * 60 = 45.00 seconds, returned as 30/1,30/1,450000.0/10000.
        int degrees = (int) decimalDegrees;
        double degreeFraction = decimalDegrees - degrees;
        // Negative input is converted as its absolute value. The hemisphere is carried separately
        // by the Ref tags.
        double minutes = degreeFraction * 60.0d;
        int wholeMinutes = (int) minutes;
        double minuteFraction = minutes - wholeMinutes;
        // Seconds are rounded to two decimals with a US locale so the decimal separator is always
        // a dot; scaling by 10000 then happens in double arithmetic, so the numerator carries a
        // decimal part such as 450000.0.
        String seconds = String.format(Locale.US, "%.2f", Double.valueOf(Math.abs(minuteFraction * 60.0d)));
        return degrees + "/1," + Math.abs(wholeMinutes) + "/1," + (Double.valueOf(seconds).doubleValue() * 10000.0d) + "/10000";
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating: 16sp at scaled density 2.8
     * gives 44.8 + 0.5 = 45.3, so 45.
     */
    public static int sp2px(Context context, float spValue) {
        return (int) ((spValue * context.getResources().getDisplayMetrics().scaledDensity) + 0.5f);
    }

    /**
     * Pads only 0 to 9 with a leading zero; larger values such as a year pass through as they are,
     * and negative values are not padded.
     */
    public String formatTwoDigits(int value) {
        if (value < 10) {
            return "0" + value;
        }
        return value + "";
    }
}
