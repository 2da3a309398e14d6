package cn.welbero.liangdibao;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.luck.picture.lib.permissions.PermissionChecker;
import com.tencent.mmkv.MMKV;

import app.helper.ActivityReporter;
import app.ui.DialogHelper;
import app.ui.StatusBarHelper;

import app.permission.PermissionHelper;
import app.permission.PermissionRequest;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class CompetitionPhotoActivity extends AppCompatActivity implements SurfaceHolder.Callback, View.OnClickListener {
    public Button shootButton;//拍摄照片按钮
    public Button retakeButton;//重新拍摄按钮
    public Button saveButton;//保存拍摄照片按钮
    public ImageView photoView;//放置拍摄图片的控件
    public LinearLayout resultLayout;//拍摄后的布局
    public RelativeLayout cameraLayout;//拍摄前的布局
    public SurfaceView surfaceView;//预览
    public SurfaceHolder surfaceHolder;
    /**
     * Read from the no_water extra before initView runs; 1 hides the info overlay from the start,
     * while 0 lets showPreviewLayout show it and makes capturePhoto add the watermark.
     */
    public int noWater;//是否需要水印
    public TextView loadingText;
    public TextView timeText;//时间控件
    public TextView longitudeText;//经度控件
    public TextView latitudeText;//纬度控件
    public TextView addressText;//地址控件
    public LinearLayout infoLayout;//详细信息布局
    public ConstraintLayout backLayout;//返回
    /**
     * Set once by initData during onCreate, so the time shown and later stamped is when the page
     * opened, not when the photo was taken.
     */
    public String timeStamp;//时间
    /**
     * Degrees taken from the Rotation_angle extra; saveBitmap rotates by its negative, so a value
     * of 90 turns the photo 90 degrees counter-clockwise just before writing.
     */
    public int rotationAngle = 0;//默认旋转角度
    public Camera camera;
    /**
     * Holds the full-size rotated and possibly watermarked capture; savePhoto writes this bitmap,
     * not the scaled copy given to photoView.
     */
    public Bitmap photoBitmap;//拍摄的照片
    public DialogHelper permissionDialog;//拍照的权限
    public DialogHelper locationPermissionDialog;//地址权限
    /**
     * Filled for camera 0 in startCamera; getDisplayOrientation queries its own CameraInfo and
     * does not read this field.
     */
    public Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
    /**
     * Image width divided by screen width, recomputed on every addWatermark call and used to scale
     * the stamped text.
     */
    public float scaleRatio = 0;

    //声明AMapLocationClient类对象
    public AMapLocationClient locationClient;

    /**
     * Both alias this activity so the inner callbacks can reach it through the static getters.
     */
    public Activity activity = this;
    public Context appContext = this;

    /**
     * Returns the array that the runtime request in requestCameraPermissions asks for.
     */
    public static String[] getCameraStoragePermissions() {
        return cameraStoragePermissions;
    }


    /**
     * hasLocationPermissions requires each of these four, and the runtime request asks for all of
     * them at once.
     */
    public static final String[] locationPermissions = new String[]{
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_WIFI_STATE,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.CHANGE_WIFI_STATE
    };
    /**
     * The same three permissions are checked one by one in hasCameraPermissions.
     */
    public static final String[] cameraStoragePermissions = new String[]{
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Permission dialogs are started before initView, but their grant callbacks only run after
        // a user taps, by which time initView has set surfaceHolder that startCamera needs.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_competition_photograph);

        new StatusBarHelper(activity).setWhiteStatusBar();

        requestCameraPermissions();

        MMKV mmkv = MMKV.mmkvWithID("measurement");
        String api_token = mmkv.decodeString("api_token", "");

        Intent intent1 = getIntent();
        // Extras are read before initView because initView checks noWater to decide whether to
        // hide the info layout.
        rotationAngle = intent1.getIntExtra("Rotation_angle", 0);
        noWater = intent1.getIntExtra("no_water", 0);//是否需要水印

        // initView must come first: initData writes timeText and the location listener started
        // next writes the coordinate and address views.
        initView();
        initData();
        startLocation();

        ActivityReporter.reportActivity(activity);
        Log.e("plot,cphoto", "create");
    }

    /**
     * 获取上下文
     */
    public static Context getAppContext(CompetitionPhotoActivity me) {
        // Like the other static accessors here, this takes the instance explicitly and returns one
        // of its fields or forwards to an instance method.
        return me.appContext;
    }

    /**
     * 地址控件
     */
    public static TextView getAddressText(CompetitionPhotoActivity me) {
        return me.addressText;
    }

    /**
     * 获取Activity上下文
     */
    public static Activity getHostActivity(CompetitionPhotoActivity me) {
        return me.activity;
    }

    /**
     * 开始摄影
     */
    public static void startCameraOf(CompetitionPhotoActivity me) {
        me.startCamera();
    }

    /**
     * 定位权限弹窗
     */
    public static DialogHelper getLocationPermissionDialog(CompetitionPhotoActivity me) {
        return me.locationPermissionDialog;
    }

    /**
     * 定位需要的权限
     */
    public static String[] getLocationPermissions() {
        return locationPermissions;
    }


    /**
     * 定位客户端
     */
    public static AMapLocationClient getLocationClient(CompetitionPhotoActivity me) {
        return me.locationClient;
    }

    /**
     * 获取图片
     */
    public static Bitmap getPhotoBitmap(CompetitionPhotoActivity me) {
        return me.photoBitmap;
    }

    /**
     * 拍摄图片赋值
     */
    public static Bitmap setPhotoBitmap(CompetitionPhotoActivity me, Bitmap bitmap) {
        // Returns the stored bitmap so a caller can assign and use it in one expression.
        me.photoBitmap = bitmap;
        return me.photoBitmap;
    }

    /**
     * 拍摄后的布局
     */
    public static LinearLayout getResultLayout(CompetitionPhotoActivity me) {
        return me.resultLayout;
    }

    /**
     * 提示加载
     */
    public static TextView getLoadingText(CompetitionPhotoActivity me) {
        return me.loadingText;
    }

    /**
     * 相机控件
     */
    public static RelativeLayout getCameraLayout(CompetitionPhotoActivity me) {
        return me.cameraLayout;
    }

    /**
     * 返回
     */
    public static ConstraintLayout getBackLayout(CompetitionPhotoActivity me) {
        return me.backLayout;
    }

    /**
     * 经度
     */
    public static TextView getLongitudeText(CompetitionPhotoActivity me) {
        return me.longitudeText;
    }

    /**
     * 地址详情
     */
    public static LinearLayout getInfoLayout(CompetitionPhotoActivity me) {
        return me.infoLayout;
    }

    /**
     * 纬度
     */
    public static TextView getLatitudeText(CompetitionPhotoActivity me) {
        return me.latitudeText;
    }

    /**
     * 时间
     */
    public static TextView getTimeText(CompetitionPhotoActivity me) {
        return me.timeText;
    }

    /**
     * 获取水印信息
     */
    public static int getNoWater(CompetitionPhotoActivity me) {
        return me.noWater;
    }

    /**
     * 给图添加水印
     */
    public static Bitmap watermarkOf(CompetitionPhotoActivity me, Bitmap bitmap) {
        return me.addWatermark(bitmap);
    }

    /**
     * 显示图片的控件
     */
    public static ImageView getPhotoView(CompetitionPhotoActivity me) {
        return me.photoView;
    }

    /**
     * 预览控件
     */
    public static SurfaceView getSurfaceView(CompetitionPhotoActivity me) {
        return me.surfaceView;
    }

    /**
     * 显示拍摄的图片
     */
    public static void showPhotoOf(CompetitionPhotoActivity me, Bitmap bitmap) {
        me.showScaledPhoto(bitmap);
    }

    /**
     * 释放摄像头
     */
    public static void releaseCameraOf(CompetitionPhotoActivity me) {
        me.releaseCamera();
    }

    /**
     * 拍照权限弹窗
     */
    public static DialogHelper getPermissionDialog(CompetitionPhotoActivity me) {
        return me.permissionDialog;
    }


    public static int spToPx(Context context, float sp) {
        // Converts scaled pixels to pixels with rounding; with scaledDensity 3.0, 16 sp gives 16 *
        // 3.0 + 0.5 = 48.5, truncated to 48.
        float scale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (sp * scale + 0.5f);
    }

    /**
     * 添加水印
     */
    public final Bitmap addWatermark(Bitmap bitmap) {
        // Draws a copy of the source onto a new bitmap of the same size, adds four marks near the
        // corners, then draws the text block bottom-left; the source bitmap is left untouched.
        Bitmap.Config bitmapConfig = bitmap.getConfig();
        // getConfig returns null when the bitmap's format has no public config, so ARGB_8888 is
        // used to keep createBitmap valid.
        if (bitmapConfig == null) {
            bitmapConfig = Bitmap.Config.ARGB_8888;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();

        float hostWidth = getResources().getDisplayMetrics().widthPixels;
        float imageWidth = w;
        // Text size follows the image rather than the screen; a 3000 px wide photo on a 1080 px
        // screen gives a ratio of about 2.78.
        scaleRatio = imageWidth / hostWidth;
        // 创建一个新和原图一样大小的位图
        Bitmap newBitmap = Bitmap.createBitmap(w, h, bitmapConfig);
        // 将位图作为画布
        Canvas canvas = new Canvas(newBitmap);
        // 在画布0，0坐标上开始绘制原始图片
        canvas.drawBitmap(bitmap, 0, 0, null);
        //在图中添加四个标志
        Bitmap mMark = BitmapFactory.decodeResource(getResources(), R.drawable.watermark);
        // Marks are drawn at native size; with a 100x100 mark on a 3000x4000 image they land at
        // (50,0), (50,3800), (2900,50) and (2900,3900).
        int mw = mMark.getWidth();
        int mh = mMark.getHeight();
        Matrix matrix = new Matrix();
        matrix.postScale(imageWidth, h);
        //左上角
        canvas.drawBitmap(mMark, mw / 2, 0, null);
        //左下角
        canvas.drawBitmap(mMark, mw / 2, h - 2 * mh, null);
        //右上角
        canvas.drawBitmap(mMark, w - mw, mh / 2, null);
        //右下角
        canvas.drawBitmap(mMark, w - mw, h - mh, null);

        //加时间戳 经纬度 地址
        //创建画笔
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        //文字颜色
        p.setColor(Color.WHITE);
        //设置抖动
        p.setDither(true);
        //开启位图滤波
        p.setFilterBitmap(true);
        //设置文字大小
        p.setTextSize(spToPx(appContext, 16.0f) * scaleRatio);
        Rect bounds = new Rect();

        // The stamped values are read from the on-screen views with their label prefixes, so the
        // watermark holds whatever those views show when capture finishes, including the opening
        // time set in initData.
        String gpsData = addressText.getText().toString();
        String currentTime = timeText.getText().toString();
        String longitude = longitudeText.getText().toString();
        String latitude = latitudeText.getText().toString();

        // Same formula as above; 48 px from spToPx times a 2.78 ratio gives about 133 px text on
        // the photo.
        float textSize = spToPx(appContext, 16.0f) * scaleRatio;
        TextPaint textPaint = new TextPaint();
        //设置字体颜色
        textPaint.setColor(Color.WHITE);
        //设置为填充模式
        textPaint.setStyle(Paint.Style.FILL);
        // The lines below are joined with CR LF, wrapped by StaticLayout at the full canvas width,
        // and the canvas is shifted so the block's bottom sits 40 px above the image bottom with a
        // 40 px left margin.
        textPaint.setTextSize(textSize);
        // 要使用StaticLayout类来实现文本换行功能。构造新的文字
        String str = "量地宝\r\n" + longitude
                + "\r\n" + latitude + "\r\n" + currentTime
                + "\r\n" + gpsData;
        // 宽度为 W
        StaticLayout layout = new StaticLayout(str, textPaint, canvas.getWidth(), Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);

        //计算文本的位置,留点边距
        canvas.translate(40, h - 40 - layout.getHeight());
        //把制作的layout绘制上去
        layout.draw(canvas);
        //保存
        canvas.save();
        // A new bitmap is returned; capturePhoto stores it back into photoBitmap.
        return newBitmap;
    }


    /**
     * 旋转图片，内存不足时返回null
     */
    public Bitmap rotateBitmap(Bitmap bitmap, int angle) {
        // Rotates about the image centre; createBitmap sizes the result to the rotated bounds, so
        // a 4000x3000 image turned by -90 comes back as 3000x4000.
        Matrix matrix = new Matrix();
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        matrix.setRotate(angle, (float) width / 2, (float) height / 2);
        // Stays null when OutOfMemoryError is caught, which saveBitmap reports as a failed save.
        Bitmap rotateBitmap = null;
        try {
            rotateBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
        } catch (OutOfMemoryError e) {
        }
        return rotateBitmap;
    }

    /**
     * 退出当前页面
     */
    public void finishPage() {
        finish();
    }

    /**
     * 补零
     */
    public String padTwoDigits(int num) {
        // Values below 10 get a leading zero, so 7 becomes "07" while 45 and a four-digit year
        // pass through unchanged.
        if (num < 10) {
            return "0" + num;
        } else {
            return num + "";
        }
    }

    /**
     * 获取时间戳
     */
    public final void initData() {
        // Each ".concat" binds to its separator literal before "+" runs, which still yields fields
        // in order; MONTH is zero-based, hence the +1, and two spaces separate date from time,
        // e.g. an hour of 9 shows as "09".
        Calendar calendar = Calendar.getInstance();
        // 补零操作
        timeStamp = padTwoDigits(calendar.get(Calendar.YEAR)) + "-"
                + padTwoDigits(calendar.get(Calendar.MONTH) + 1) + "-"
                .concat(padTwoDigits(calendar.get(Calendar.DAY_OF_MONTH))) + "  "
                .concat(padTwoDigits(calendar.get(Calendar.HOUR_OF_DAY))) + ":"
                .concat(padTwoDigits(calendar.get(Calendar.MINUTE))) + ":"
                .concat(padTwoDigits(calendar.get(Calendar.SECOND)));
        timeText.setText("时间：" + timeStamp);
    }

    public final void initView() {
        // Views are bound before showPreviewLayout, which sets visibility on several of them.
        retakeButton = findViewById(R.id.btn_retake);
        shootButton = findViewById(R.id.btn_shoot);
        saveButton = findViewById(R.id.btn_save);
        photoView = findViewById(R.id.photo_view);
        photoView.setVisibility(View.GONE);
        resultLayout = findViewById(R.id.layout_result);
        cameraLayout = findViewById(R.id.layout_camera);
        surfaceView = findViewById(R.id.view_surface);
        loadingText = findViewById(R.id.loading_text);
        loadingText.setVisibility(View.GONE);
        infoLayout = findViewById(R.id.layout_info);
        timeText = findViewById(R.id.text_time);
        longitudeText = findViewById(R.id.text_longitude);
        latitudeText = findViewById(R.id.text_latitude);
        // Only 1 hides the info layout here; showPreviewLayout makes it visible again only when
        // noWater is 0.
        if (noWater == 1) {
            infoLayout.setVisibility(View.GONE);
        }
        addressText = findViewById(R.id.text_address);
        backLayout = findViewById(R.id.layout_back);
        showPreviewLayout();
        surfaceView.setFocusable(true);
        surfaceView.setZOrderOnTop(false);
        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.setKeepScreenOn(true);
        // A transparent surface format lets the overlay views above show through where the preview
        // does not draw.
        surfaceHolder.setFormat(PixelFormat.TRANSPARENT);// 设置显示界面背景透明
        // Registering this activity makes surfaceCreated and surfaceDestroyed open and release the
        // camera along with the preview surface.
        surfaceHolder.addCallback(this);
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        backLayout.setOnClickListener(this);
        shootButton.setOnClickListener(this);
        retakeButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Retake only swaps back to the preview layout; photoBitmap keeps the old capture until
        // the next capture replaces it.
        switch (view.getId()) {
            case R.id.btn_shoot:
                capturePhoto();
                break;
            case R.id.btn_retake:
                showPreviewLayout();
                break;
            case R.id.btn_save:
                savePhoto();
                break;
            case R.id.layout_back:
                finishPage();
                break;
        }
    }

    /**
     * 开始定位
     */
    public void startLocation() {
        //更新隐私合规状态
        AMapLocationClient.updatePrivacyShow(appContext, true, true);
        // Consent flags are set before the client is constructed below, since the location library
        // checks privacy consent when a client is created.
        AMapLocationClient.updatePrivacyAgree(appContext, true);
        try {
            // startLocation runs from onCreate and again after location permission is granted, so
            // any earlier client is destroyed before the field is replaced.
            if (locationClient != null) {
                locationClient.onDestroy();
            }
            locationClient = new AMapLocationClient(appContext);
            AMapLocationListener locationListener = new AMapLocationListener() {
                @Override
                public void onLocationChanged(AMapLocation aMapLocation) {
                    // Failed results are ignored and nothing retries here, so the views keep their
                    // previous text.
                    if (aMapLocation.getErrorCode() != AMapLocation.LOCATION_SUCCESS) {
                        return;
                    }
                    double latitude = aMapLocation.getLatitude();
                    double longitude = aMapLocation.getLongitude();
                    String address = aMapLocation.getAddress();

                    // These labelled strings are what addWatermark later copies onto the photo.
                    getLongitudeText(CompetitionPhotoActivity.this).setText("经度：" + String.valueOf(longitude));
                    getLatitudeText(CompetitionPhotoActivity.this).setText("纬度：" + String.valueOf(latitude));
                    getAddressText(CompetitionPhotoActivity.this).setText("地址：" + address);
                    //停止定位
                    getLocationClient(CompetitionPhotoActivity.this).stopLocation();
                }
            };
            //设置定位回调监听
            locationClient.setLocationListener(locationListener);
            //声明AMapLocationClientOption对象
            AMapLocationClientOption option = new AMapLocationClientOption();
            //设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
            option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            //获取一次定位结果
            option.setOnceLocation(true);
            //给定位客户端对象设置定位参数
            locationClient.setLocationOption(option);
            //启动定位
            locationClient.startLocation();
        } catch (Exception e) {
            // Any failure while creating or starting the client is only logged; the page stays
            // usable without location.
            e.printStackTrace();
        }
    }

    /**
     * 拍操作
     */
    public final void capturePhoto() {
        // Returns silently when the camera was never opened, for example before camera permission
        // is granted or after startCamera failed.
        if (camera == null) {
            return;
        }
        // The loading text is hidden only on the successful decode path below.
        loadingText.setVisibility(View.VISIBLE);
        // Null shutter and raw callbacks mean only the JPEG callback receives data.
        camera.takePicture(null, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera camera) {
                // decodeByteArray returns null for undecodable data, which sends control to the
                // branch that releases the camera.
                setPhotoBitmap(CompetitionPhotoActivity.this, BitmapFactory.decodeByteArray(data, 0, data.length));

                if (getPhotoBitmap(CompetitionPhotoActivity.this) != null) {
                    Matrix matrix = new Matrix();
                    // A fixed 90-degree turn, so a 4000x3000 capture becomes 3000x4000 before any
                    // watermark is drawn.
                    matrix.postRotate(90);
                    setPhotoBitmap(CompetitionPhotoActivity.this, Bitmap.createBitmap(getPhotoBitmap(CompetitionPhotoActivity.this), 0, 0, getPhotoBitmap(CompetitionPhotoActivity.this).getWidth(), getPhotoBitmap(CompetitionPhotoActivity.this).getHeight(), matrix, true));
                    // Switches to the result layout and hides preview-only controls and overlays.
                    getResultLayout(CompetitionPhotoActivity.this).setVisibility(View.VISIBLE);
                    getLoadingText(CompetitionPhotoActivity.this).setVisibility(View.GONE);
                    getCameraLayout(CompetitionPhotoActivity.this).setVisibility(View.GONE);
                    getBackLayout(CompetitionPhotoActivity.this).setVisibility(View.GONE);
                    // The info and time views become invisible but keep their text, which
                    // addWatermark still reads just after.
                    getInfoLayout(CompetitionPhotoActivity.this).setVisibility(View.INVISIBLE);
                    getTimeText(CompetitionPhotoActivity.this).setVisibility(View.INVISIBLE);
                    // Watermarking comes after rotation, so the marks and text are placed relative
                    // to the rotated image.
                    if (getNoWater(CompetitionPhotoActivity.this) == 0) {//如果需要水印需要添加文字水印标记
                        setPhotoBitmap(CompetitionPhotoActivity.this, addWatermark(getPhotoBitmap(CompetitionPhotoActivity.this)));
                    }
                    getPhotoView(CompetitionPhotoActivity.this).setVisibility(View.VISIBLE);
                    getSurfaceView(CompetitionPhotoActivity.this).setVisibility(View.INVISIBLE);
                    // The field holds the final bitmap here, rotated and watermarked if required.
                    showPhotoOf(CompetitionPhotoActivity.this, photoBitmap);
                } else {
                    //没有拍摄成功，摄像头释放
                    releaseCameraOf(CompetitionPhotoActivity.this);
                }
            }
        });
    }

    /**
     * 显示拍摄的图片，按屏幕宽度缩放
     */
    public final void showScaledPhoto(Bitmap photoBitmap) {
        // Scales by screen width over image width; a 3000x4000 photo on a 1080 px screen gets
        // factor 0.36 and displays as 1080x1440.
        float containerWidth = getResources().getDisplayMetrics().widthPixels;
        float imageWidth = photoBitmap.getWidth();

        float scaleFactor = containerWidth / imageWidth;

        Matrix matrix = new Matrix();
        matrix.setScale(scaleFactor, scaleFactor);
        Bitmap scaledBitmap = Bitmap.createBitmap(photoBitmap, 0, 0, photoBitmap.getWidth(), photoBitmap.getHeight(), matrix, true);

        // Only the scaled copy goes into the view; photoBitmap stays full size for saving.
        photoView.setImageBitmap(scaledBitmap);
    }

    /**
     * 显示拍摄前的预览布局
     */
    public final void showPreviewLayout() {
        // Restores the pre-capture layout; called when views are set up, on retake, and at the
        // start of savePhoto.
        resultLayout.setVisibility(View.GONE);
        photoView.setVisibility(View.INVISIBLE);
        cameraLayout.setVisibility(View.VISIBLE);
        backLayout.setVisibility(View.VISIBLE);
        // Only 0 re-shows the info layout, matching the rule that 0 means watermark wanted.
        if (noWater == 0) {
            infoLayout.setVisibility(View.VISIBLE);
        }
        timeText.setVisibility(View.VISIBLE);
        surfaceView.setVisibility(View.VISIBLE);
    }

    /**
     * 拍摄完成进行操作
     */
    public final void savePhoto() {
        // The name comes from the current time to the second, so two saves within one second
        // target the same file and saveBitmap deletes the older one first.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        // The preview layout is restored before saving, so if the save fails the user is back at
        // the camera view.
        showPreviewLayout();
        saveBitmap(photoBitmap, simpleDateFormat.format(new Date()) + ".JPEG", appContext);
    }

    /**
     * 是否有摄影需要的权限，true-》有权限，false -》没有权限
     */
    public final boolean hasCameraPermissions() {
        // All three of camera, read and write storage must be held for true.
        boolean hasReadPermissions = PermissionChecker.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE);
        boolean hasWritePermissions = PermissionChecker.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        boolean hasCameraPermissions = PermissionChecker.checkSelfPermission(activity, Manifest.permission.CAMERA);
        return hasReadPermissions && hasWritePermissions && hasCameraPermissions;
    }

    /**
     * 是否有获取地址需要的权限
     */
    public final boolean hasLocationPermissions() {
        // All four location-related permissions must be held for true.
        boolean hasFineLocationPermissions = PermissionChecker.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION);
        boolean hasWifiLocationPermissions = PermissionChecker.checkSelfPermission(activity, Manifest.permission.ACCESS_WIFI_STATE);
        boolean hasCoarseLocationPermissions = PermissionChecker.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION);
        boolean hasChangeWifiLocationPermissions = PermissionChecker.checkSelfPermission(activity, Manifest.permission.CHANGE_WIFI_STATE);
        return hasFineLocationPermissions && hasWifiLocationPermissions && hasCoarseLocationPermissions && hasChangeWifiLocationPermissions;
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // Location is stopped before the client is destroyed; the camera is released here too in
        // case surfaceDestroyed has not already done it.
        super.onDestroy();
        if (locationClient != null) {
            locationClient.stopLocation();
            //销毁定位客户端
            locationClient.onDestroy();
        }
        releaseCamera();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key; finishing without setResult leaves the caller with
        // the default canceled result.
        if (keyCode == KeyEvent.KEYCODE_BACK) {//拦截返回键
            finishPage();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 申请拍照和存储的权限
     */
    public void requestCameraPermissions() {
        // With camera permissions already held, the camera is opened by surfaceCreated and only
        // the location check runs; otherwise a dialog explains the request first.
        if (hasCameraPermissions()) {
            requestLocationPermissions();
        } else {
            permissionDialog = new DialogHelper(getAppContext(this));
            View alertDialogView = permissionDialog.showConfigurableDialog(R.layout.alert_dialog_view, Gravity.CENTER, true, true);
            TextView messageText = alertDialogView.findViewById(R.id.text_message);
            Button cancelButton = alertDialogView.findViewById(R.id.bt_popup_cancel);
            Button commitButton = alertDialogView.findViewById(R.id.bt_popup_commit);
            cancelButton.setText("取消");

            messageText.setText(getString(R.string.request_permission_message_content));
            // Cancel only closes the dialog; no request is made and the camera stays closed.
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (getPermissionDialog(CompetitionPhotoActivity.this) != null) {
                        getPermissionDialog(CompetitionPhotoActivity.this).dismissDialog();
                    }
                }
            });

            commitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (getPermissionDialog(CompetitionPhotoActivity.this) != null) {
                        getPermissionDialog(CompetitionPhotoActivity.this).dismissDialog();
                    }
                    PermissionRequest kListener = PermissionHelper.with(getAppContext(CompetitionPhotoActivity.this))
                            .runtime()
                            .permission(getCameraStoragePermissions());
                    // The camera is opened directly because the surface may already exist, then
                    // the location request is chained after it.
                    kListener.onGranted(granted -> {
                        if (getPermissionDialog(CompetitionPhotoActivity.this) != null) {
                            getPermissionDialog(CompetitionPhotoActivity.this).dismissDialog();
                        }
                        startCameraOf(CompetitionPhotoActivity.this);
                        requestLocationPermissions();
                    });
                    kListener.onDenied(denied -> {
                        if (getPermissionDialog(CompetitionPhotoActivity.this) != null) {
                            getPermissionDialog(CompetitionPhotoActivity.this).dismissDialog();
                        }
                        // A permanent denial sends the user to this app's system settings page,
                        // while an ordinary denial closes this page.
                        if (PermissionHelper.hasAlwaysDeniedPermission(getHostActivity(CompetitionPhotoActivity.this), denied)) {
                            // 如果是被永久拒绝就跳转到应用权限系统设置页面
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            intent.setData(Uri.fromParts("package", getHostActivity(CompetitionPhotoActivity.this).getPackageName(), null));
                            getHostActivity(CompetitionPhotoActivity.this).startActivity(intent);
                        } else {
                            CompetitionPhotoActivity.this.finish();
                        }
                    });
                    // Both callbacks are registered before start so the request result reaches
                    // them.
                    kListener.start();
                }
            });
        }
    }

    /**
     * 申请获取地理位置的权限
     */
    public void requestLocationPermissions() {
        // When location permissions are already held nothing happens here, since onCreate has
        // already started a lookup.
        if (!hasLocationPermissions()) {
            locationPermissionDialog = new DialogHelper(getAppContext(this));
            View alertDialogView = locationPermissionDialog.showConfigurableDialog(R.layout.alert_dialog_view, Gravity.CENTER, true, true);
            TextView messageText = alertDialogView.findViewById(R.id.text_message);
            Button cancelButton = alertDialogView.findViewById(R.id.bt_popup_cancel);
            Button commitButton = alertDialogView.findViewById(R.id.bt_popup_commit);
            cancelButton.setText("取消");

            messageText.setText(getString(R.string.request_location_permission_title));
            TextView messageTip = alertDialogView.findViewById(R.id.message_tip);
            messageTip.setText(getString(R.string.request_location_permission_message));

            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (getLocationPermissionDialog(CompetitionPhotoActivity.this) != null) {
                        getLocationPermissionDialog(CompetitionPhotoActivity.this).dismissDialog();
                    }
                }
            });

            commitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (getLocationPermissionDialog(CompetitionPhotoActivity.this) != null) {
                        getLocationPermissionDialog(CompetitionPhotoActivity.this).dismissDialog();
                    }
                    PermissionRequest kListener = PermissionHelper.with(getAppContext(CompetitionPhotoActivity.this))
                            .runtime()
                            .permission(getLocationPermissions());
                    // The lookup is restarted because the attempt made in onCreate ran without
                    // permission.
                    kListener.onGranted(granted -> {
                        if (getPermissionDialog(CompetitionPhotoActivity.this) != null) {
                            getPermissionDialog(CompetitionPhotoActivity.this).dismissDialog();
                        }
                        startLocation();
                    });
                    kListener.onDenied(denied -> {
                        if (getLocationPermissionDialog(CompetitionPhotoActivity.this) != null) {
                            getLocationPermissionDialog(CompetitionPhotoActivity.this).dismissDialog();
                        }
                        // Unlike the camera flow, an ordinary denial keeps the page open; photos
                        // can still be taken without location.
                        if (PermissionHelper.hasAlwaysDeniedPermission(getHostActivity(CompetitionPhotoActivity.this), denied)) {
                            // 如果是被永久拒绝就跳转到应用权限系统设置页面
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            intent.setData(Uri.fromParts("package", getHostActivity(CompetitionPhotoActivity.this).getPackageName(), null));
                            getHostActivity(CompetitionPhotoActivity.this).startActivity(intent);
                        }
                    });
                    kListener.start();
                }
            });
        }
    }

    /**
     * 释放资源
     */
    public final void releaseCamera() {
        // The preview callback is cleared before stopping and releasing, and the field is nulled
        // so capturePhoto's check and repeated releases do nothing.
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    /**
     * 保存图片，并返回结果
     */
    public void saveBitmap(Bitmap bitmap, String filename, Context ctx) {
        // Undoes the Rotation_angle extra before writing; a null result means memory ran out and
        // the save is abandoned.
        bitmap = rotateBitmap(bitmap, -rotationAngle); //逆时针旋转
        if (bitmap == null) {
            Toast.makeText(ctx, "保存失败", Toast.LENGTH_SHORT).show();
            return;
        }
        String fileName = "";
        // The folder depends on the device brand string, either DCIM/Camera or DCIM directly under
        // external storage.
        if (Build.BRAND.equals("Xiaomi")) { // 小米手机
            fileName = Environment.getExternalStorageDirectory().getPath() + "/DCIM/Camera/" + filename;
        } else {
            fileName = Environment.getExternalStorageDirectory().getPath() + "/DCIM/" + filename;
        }
        File file = new File(fileName);
        // An existing file with the same name is removed so the new JPEG replaces it.
        if (file.exists()) {
            file.delete();
        }
        FileOutputStream out = null;
        boolean saved = false;
        try {
            out = new FileOutputStream(file);
            // 格式为 JPEG
            if (bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
                out.flush();
                out.close();
                saved = true;
                Log.e("plot,save", "start");
                // 成功，返回
                Intent intent = new Intent(ctx, CompetitionRegistrationMachineActivity.class);
                intent.putExtra("fileName", fileName.toString());
                // Result code 99 with the full path in the "fileName" extra is how the caller
                // learns where the photo went; finish does not stop this method, so the scan
                // broadcast below still runs.
                CompetitionPhotoActivity.this.setResult(99, intent);
                CompetitionPhotoActivity.this.finish();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closes the stream on exception paths; on success it was already closed above.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Reached when compress returned false or an exception was thrown; no result is set and
        // the page stays open.
        if (!saved) {
            Toast.makeText(ctx, "保存失败", Toast.LENGTH_SHORT).show();
            return;
        }
        // 通知媒体库扫描新文件
        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + fileName)));
    }

    /**
     * 打开相机并开始预览
     */
    public final void startCamera() {
        try {
            // Camera 0 is opened; any exception during setup releases it so a half-configured
            // camera is not left open.
            camera = Camera.open(0);
            int cameraId = 0;
            Camera.getCameraInfo(cameraId, cameraInfo);

            Camera.Parameters params = camera.getParameters();
            // JPEG at quality 100 matches the format decodeByteArray expects in capturePhoto.
            params.setPictureFormat(ImageFormat.JPEG);
            params.setJpegQuality(100);
            // 设置颜色效果
            List<String> colorList = params.getSupportedColorEffects();
            // getSupportedColorEffects may return null, so the no-effect mode is only set when the
            // device lists it.
            if (colorList != null) {
                for (String color : colorList) {
                    if (color.equals(Camera.Parameters.EFFECT_NONE)) {
                        params.setColorEffect(Camera.Parameters.EFFECT_NONE);
                        break;
                    }
                }
            }
            List<String> focusModes = params.getSupportedFocusModes();
            // Continuous video focus is used only when listed, leaving the device default
            // otherwise.
            if (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
            }

            List<String> flashModes = params.getSupportedFlashModes();
            // "auto" is the value of FLASH_MODE_AUTO, so auto flash is chosen only when supported.
            if (flashModes != null && flashModes.contains("auto")) {
                params.setFlashMode(Camera.Parameters.FLASH_MODE_AUTO);
            }

            // Orientation and preview surface are set before startPreview so the first frames are
            // drawn upright.
            int mdegrees = getDisplayOrientation();
            camera.setDisplayOrientation(mdegrees);
            camera.setPreviewDisplay(surfaceHolder);

            // The supported size with the most pixels is chosen, so the pair passed on is always
            // one of the listed sizes.
            int max_PictureWidth = 0, max_PictureHeight = 0;
            List<Camera.Size> supportedPictureSizes = params.getSupportedPictureSizes();
            for (Camera.Size size : supportedPictureSizes) {
                // The strict comparison keeps the first of two sizes with equal pixel counts;
                // among 4000x3000 and 1920x1080, 4000x3000 wins with 12,000,000 pixels.
                if (size.width * size.height > max_PictureWidth * max_PictureHeight) {
                    max_PictureWidth = size.width;
                    max_PictureHeight = size.height;
                }
            }
            params.setPictureSize(max_PictureWidth, max_PictureHeight);

            // All parameter changes reach the camera in this single call, before the preview
            // starts.
            camera.setParameters(params);
            camera.startPreview();
        } catch (Exception e) {
            e.printStackTrace();
            releaseCamera();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Opening the camera here ties it to the surface's life; surfaceDestroyed releases it
        // again.
        startCamera();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        releaseCamera();
    }

    public int getDisplayOrientation() {
        // Converts display rotation to degrees and combines it with camera 0's sensor orientation;
        // a back camera at 90 with ROTATION_0 gives (90 - 0 + 360) % 360 = 90.
        Camera.CameraInfo info = new Camera.CameraInfo();
        int cameraId = 0;
        Camera.getCameraInfo(cameraId, info);
        int rotation = getWindowManager().getDefaultDisplay().getRotation();
        int degrees = 0;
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
        }

        int result;
        // compensate the mirror
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            result = (info.orientation + degrees) % 360;
            result = (360 - result) % 360;
        } else {
            // back-facing
            result = (info.orientation - degrees + 360) % 360;
        }
        return result;
    }
}
