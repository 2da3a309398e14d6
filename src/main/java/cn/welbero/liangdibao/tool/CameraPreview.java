/*
 * Shows the camera preview on this view and saves photos. The camera opens only once both an
 * activity has been given through startPreview and the surface exists, whichever comes second,
 * because startPreview and surfaceCreated each check the other's state. surfaceDestroyed and
 * stopPreview release the camera and clear the field, so every other method checks camera for null
 * first. takePicture passes the JPEG to PictureSaver, which writes it and starts the preview
 * again.
 */
package cn.welbero.liangdibao.tool;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Environment;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Live preview of the back camera (camera 0) on a SurfaceView. startPreview opens the camera once
 * the surface exists (or as soon as it is created), stopPreview releases it, and takePicture saves
 * a JPEG under DCIM and goes on previewing.
 */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {

    /**
     * Null whenever no camera is open; stopPreview clears it, and a failed openCamera clears it
     * through stopPreview.
     */
    public Camera camera;
    public Activity activity;
    /**
     * Set in surfaceCreated and cleared in surfaceDestroyed; startPreview reads it to decide
     * whether it may open now.
     */
    public boolean surfaceReady = false;

    public CameraPreview(Context context) {
        super(context);
        init();
    }

    public CameraPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CameraPreview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void init() {
        getHolder().addCallback(this);
        getHolder().setKeepScreenOn(true);
    }

    /**
     * Opens the camera and starts the preview; if the surface is not there yet, this happens in
     * surfaceCreated.
     */
    public void startPreview(Activity activity) {
        this.activity = activity;
        // A second call while the camera is open only replaces the stored activity.
        if (surfaceReady && camera == null) {
            openCamera();
        }
    }

    public void stopPreview() {
        if (camera != null) {
            // The preview is stopped before release; a released object cannot be used again, so
            // the field is cleared.
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    public void takePicture() {
        if (camera == null) {
            return;
        }
        try {
            // Only the JPEG callback is passed; the shutter and raw callbacks are null. A
            // RuntimeException is logged and the call returns.
            camera.takePicture(null, null, new PictureSaver());
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    public void openCamera() {
        try {
            // Camera id 0 is fixed here, and getDisplayOrientation reads the info for the same id.
            camera = Camera.open(0);
            Camera.Parameters parameters = camera.getParameters();
            parameters.setPictureFormat(ImageFormat.JPEG);
            parameters.setJpegQuality(100);
            camera.setParameters(parameters);
            camera.setDisplayOrientation(getDisplayOrientation());
            camera.setPreviewDisplay(getHolder());
            camera.startPreview();
        } catch (Exception e) {
            e.printStackTrace();
            // On any failure, including Camera.open throwing, whatever was opened is released and
            // camera is left null, so a later start can try again.
            stopPreview();
        }
    }

    /**
     * Degrees to turn the preview so that it stands upright on the activity's display.
     */
    public int getDisplayOrientation() {
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        Camera.getCameraInfo(0, cameraInfo);
        // Without an activity, the display is treated as unrotated.
        int rotation = activity == null ? Surface.ROTATION_0 : activity.getWindowManager().getDefaultDisplay().getRotation();
        int degrees = 0;
        if (rotation == Surface.ROTATION_90) {
            degrees = 90;
        } else if (rotation == Surface.ROTATION_180) {
            degrees = 180;
        } else if (rotation == Surface.ROTATION_270) {
            degrees = 270;
        }
        // Front camera, mirrored: orientation 270 at rotation 0 gives (360 - 270) % 360 = 90.
        if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            return (360 - ((cameraInfo.orientation + degrees) % 360)) % 360;
        }
        // Back camera: orientation 90 gives 90 at rotation 0, and (90 - 90 + 360) % 360 = 0 at
        // rotation 90. Adding 360 keeps the result from going negative.
        return (cameraInfo.orientation - degrees + 360) % 360;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        // Opens only if startPreview has already given an activity; otherwise startPreview opens
        // the camera later.
        if (activity != null && camera == null) {
            openCamera();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (camera != null) {
            try {
                // Reattaches the holder after a size or format change. An IOException is logged
                // and leaves the preview stopped.
                camera.stopPreview();
                camera.setPreviewDisplay(holder);
                camera.startPreview();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The flag is cleared so that a later startPreview waits for a new surface.
        surfaceReady = false;
        stopPreview();
    }

    /**
     * Writes the JPEG to DCIM/yyyyMMddHHmmss.jpg, lets the gallery scan it, and restarts the
     * preview, which stops after a picture.
     */
    public class PictureSaver implements Camera.PictureCallback {
        @Override
        public void onPictureTaken(byte[] data, Camera taken) {
            // The name has one-second resolution, so two pictures taken in the same second share a
            // name, and the later one replaces the earlier.
            String name = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + ".jpg";
            File dir = new File(Environment.getExternalStorageDirectory().getPath() + "/DCIM/");
            dir.mkdirs();
            File file = new File(dir, name);
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(data);
                out.flush();
                // The scan broadcast and the long toast come only after a successful write; a
                // failure shows a short toast instead.
                getContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
                Toast.makeText(getContext(), "照片已保存至手机相册", Toast.LENGTH_LONG).show();
            } catch (IOException e) {
                e.printStackTrace();
                Toast.makeText(getContext(), "照片保存失败", Toast.LENGTH_SHORT).show();
            }
            // Runs after success and failure alike; the camera may have been released in the
            // meantime, hence the check.
            if (camera != null) {
                camera.startPreview();
            }
        }
    }
}
