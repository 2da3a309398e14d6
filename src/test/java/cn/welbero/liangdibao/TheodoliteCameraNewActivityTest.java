/*
 * Tests the evidence-photo camera screen under Robolectric, with a shadow camera that returns a
 * fixed dark 480×360 JPEG. setUp grants camera, location and Wi-Fi permissions, registers one back
 * camera mounted at 90° and creates the DCIM folder. openFromTools starts the activity with
 * jump=tool and fires surfaceCreated so the preview can start. feed pushes a GPS fix through the
 * shadow LocationManager, lightPixels counts stamped text pixels, and nextScreen skips
 * permission-request intents to find the screen the activity moves to. The tests cover the stamped
 * and saved photo, a camera granted late, and both refusal paths.
 */
package cn.welbero.liangdibao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.location.Location;
import android.location.LocationManager;
import android.media.ExifInterface;
import android.os.Environment;
import android.view.SurfaceHolder;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

import java.io.ByteArrayOutputStream;
import java.io.File;

/**
 * Evidence photo (Tools "证据拍照"): the camera's picture is stamped with the position the location client reports
 * (the text block at the photo's bottom left, and the JPEG's GPS tags) and saved to the gallery.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi", shadows = TheodoliteCameraNewActivityTest.FrameCamera.class)
public class TheodoliteCameraNewActivityTest {

    /** Robolectric's camera, whose picture is the frame a test hands in (the plain shadow delivers no image). */
    @Implements(Camera.class)
    public static class FrameCamera extends ShadowCamera {
        /**
         * Static so that setUp can hand in the frame before Robolectric creates the shadow; each
         * setUp overwrites it.
         */
        public static byte[] frame;

        @RealObject
        Camera camera;

        @Override
        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            // Only the JPEG callback receives the frame, synchronously on the caller's thread; the
            // shutter and raw callbacks are never invoked.
            if (jpeg != null) {
                jpeg.onPictureTaken(frame, camera);
            }
        }
    }

    /**
     * Its red channel is 20, far below the threshold of 200 used by lightPixels, so background
     * pixels never count as light.
     */
    static final int DARK = Color.rgb(20, 60, 20);

    @Before
    public void setUp() {
        RuntimeEnvironment.getApplication().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.CHANGE_WIFI_STATE);
        // the phone's back camera, mounted at 90°
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // The 90° mount is why the landscape 480×360 frame comes out of the activity 360 wide and
        // 480 tall.
        back.orientation = 90;
        ShadowCamera.addCameraInfo(0, back);
        Bitmap plain = Bitmap.createBitmap(480, 360, Bitmap.Config.ARGB_8888);
        plain.eraseColor(DARK);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        plain.compress(Bitmap.CompressFormat.JPEG, 100, jpeg);
        FrameCamera.frame = jpeg.toByteArray();
        // The photo is saved into the gallery, so the folder is created before any test runs.
        new File(Environment.getExternalStorageDirectory(), "DCIM").mkdirs();
    }

    static void feed(double latitude, double longitude) {
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        // An accuracy of 3 m and a current timestamp give a fresh, precise fix.
        location.setAccuracy(3f);
        location.setTime(System.currentTimeMillis());
        // Delivers the fix to listeners registered with the shadow manager; callers then idle the
        // main looper so the labels update.
        shadowOf(manager).simulateLocation(location);
    }

    static TheodoliteCameraNewActivity openFromTools() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TheodoliteCameraNewActivity.class);
        intent.putExtra("jump", "tool");
        TheodoliteCameraNewActivity activity = Robolectric.buildActivity(TheodoliteCameraNewActivity.class, intent).setup().get();
        // the window shows the preview surface
        for (SurfaceHolder.Callback callback : shadowOf(activity.previewSurface).getFakeSurfaceHolder().getCallbacks()) {
            // Robolectric's fake holder stores callbacks without calling them, so surfaceCreated
            // is fired by hand with the activity's own holder.
            callback.surfaceCreated(activity.previewHolder);
        }
        return activity;
    }

    /** Light (text) pixels in the rows from top to bottom, between the corner marks. */
    static int lightPixels(Bitmap photo, int top, int bottom) {
        int light = 0;
        // Scans columns 60 to 299 and rows top to bottom−1, which stays inside a 360-wide photo;
        // rows 300 to 440 cover 240 × 140 = 33,600 pixels.
        for (int x = 60; x < 300; x++) {
            for (int y = top; y < bottom; y++) {
                light += Color.red(photo.getPixel(x, y)) > 200 ? 1 : 0;
            }
        }
        return light;
    }

    @Test
    public void photoIsStampedWithTheFedPosition() throws Exception {
        TheodoliteCameraNewActivity camera = openFromTools();
        // Before any fix arrives, the longitude label is empty.
        assertEquals("", camera.longitudeText.getText().toString());
        feed(28.2282, 112.9388);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The coordinates appear exactly as fed, with four decimals, after the label prefix.
        assertEquals("经度：112.9388", camera.longitudeText.getText().toString());
        assertEquals("纬度：28.2282", camera.latitudeText.getText().toString());

        // FrameCamera returns the JPEG synchronously, and the idle runs whatever the picture
        // callback posted to the main thread.
        AppTestSupport.press(AppTestSupport.word(camera.getWindow().getDecorView(), "拍照"));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Bitmap photo = camera.photo;
        assertNotNull(photo);
        // turned upright (90°) and stamped: light text on the plain frame at the bottom left, the rest untouched
        assertEquals(360, photo.getWidth());
        assertEquals(480, photo.getHeight());
        // Rows 300 to 440 must hold over 100 light pixels and rows 100 to 280 none, so the stamp
        // sits only near the bottom.
        assertTrue(lightPixels(photo, 300, 440) > 100);
        assertEquals(0, lightPixels(photo, 100, 280));

        // saved to the gallery with the position in its GPS tags
        File saved = camera.savedFile;
        assertNotNull(saved);
        float[] latLong = new float[2];
        // getLatLong returns false when the GPS tags are missing, so a file saved without the
        // position fails here.
        assertTrue(new ExifInterface(saved.getPath()).getLatLong(latLong));
        // EXIF stores the position as rational degrees, so a tolerance of 1e-4 allows for
        // rounding.
        assertEquals(28.2282, latLong[0], 1e-4);
        assertEquals(112.9388, latLong[1], 1e-4);
    }

    @Test
    public void aCameraAllowedOnTheScreenStillTakesThePositionWhenLocationWasAllowedBefore() {
        // Location permission is still granted from setUp; only the camera starts out denied.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        TheodoliteCameraNewActivity camera = openFromTools();
        // the user allows the camera in the system dialog
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // The real permission is granted first, so checks the activity makes agree with the result
        // array it is handed.
        camera.onRequestPermissionsResult(123, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_GRANTED});
        feed(28.2282, 112.9388);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("经度：112.9388", camera.longitudeText.getText().toString());
        assertEquals("纬度：28.2282", camera.latitudeText.getText().toString());
    }

    static Intent nextScreen(TheodoliteCameraNewActivity camera) {
        Intent next = shadowOf(camera).getNextStartedActivity();
        // Robolectric records a permission request as a started activity with this action; such
        // intents are skipped until another screen or null is reached.
        while (next != null && "android.content.pm.action.REQUEST_PERMISSIONS".equals(next.getAction())) {
            next = shadowOf(camera).getNextStartedActivity();
        }
        return next;
    }

    @Test
    public void aRefusedCameraLeavesForTheToolsOrTheSettingsWhenRefusedForGood() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        // With a rationale still to show, the refusal is not final: the activity returns to the
        // tools screen and finishes.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        TheodoliteCameraNewActivity camera = openFromTools();
        // The permission layout is shown while the camera is denied.
        assertEquals(View.VISIBLE, camera.permissionLayout.getVisibility());
        camera.onRequestPermissionsResult(123, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(ToolNewActivity.class.getName(), nextScreen(camera).getComponent().getClassName());
        assertTrue(camera.isFinishing());

        // With no rationale after a denial, the refusal counts as permanent, so the activity opens
        // the app's settings page and stays open.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, false);
        TheodoliteCameraNewActivity again = openFromTools();
        again.onRequestPermissionsResult(123, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", nextScreen(again).getAction());
        assertFalse(again.isFinishing());
    }
}
