package cn.welbero.liangdibao;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import app.helper.MeasureUtils;

import cn.welbero.liangdibao.util.ContactTool.DataHolder;

import com.tencent.mmkv.MMKV;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;

/**
 * The "me" page's avatar: taken on the photo screen that the page's 拍照 opens, uploaded when the page comes back,
 * then loaded back from the server that the upload answer names.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi", shadows = TheodoliteCameraNewActivityTest.FrameCamera.class)
public class AvatarImageTest {

    @Before
    public void start() throws Exception {
        AppTestSupport.startBackend();
        AppTestSupport.logIn("13500135000");
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        Bitmap plain = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        plain.eraseColor(Color.rgb(20, 60, 20));
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        plain.compress(Bitmap.CompressFormat.JPEG, 100, jpeg);
        TheodoliteCameraNewActivityTest.FrameCamera.frame = jpeg.toByteArray();
    }

    @After
    public void stop() {
        AppTestSupport.stopBackend();
    }

    @Test
    public void avatarTakenOnThePhotoScreenIsUploadedAndLoadedFromTheServer() throws Exception {
        PersonalInformationMenuNewNewActivity profile =
                Robolectric.buildActivity(PersonalInformationMenuNewNewActivity.class).setup().get();
        AppTestSupport.idle(500);
        AppTestSupport.press(profile.findViewById(R.id.editImage));
        AppTestSupport.press(ShadowDialog.getLatestDialog().findViewById(R.id.photograph));
        Intent camera = AppTestSupport.nextScreen(profile);
        assertEquals(MyTakePhotoActivity.class.getName(), camera.getComponent().getClassName());

        MyTakePhotoActivity photoScreen = Robolectric.buildActivity(MyTakePhotoActivity.class, camera).setup().get();
        // the window shows the preview surface
        SurfaceView preview = photoScreen.findViewById(R.id.take_camera_surface_view_id);
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(photoScreen.surfaceHolder);
        }
        AppTestSupport.press(photoScreen.findViewById(R.id.button_id));
        AppTestSupport.idle(200);
        Intent back = AppTestSupport.nextScreen(photoScreen);
        assertEquals(PersonalInformationMenuNewNewActivity.class.getName(), back.getComponent().getClassName());
        // the photo as the photo screen saved it. DataHolder keeps it weakly: held here until the page has taken it, as
        // the phone's short step from one screen to the next does (a GC meanwhile would drop it, and nothing is uploaded)
        File taken = (File) DataHolder.getInstance().getData("photo_data");
        byte[] photo = Files.readAllBytes(taken.toPath());

        ActivityController<PersonalInformationMenuNewNewActivity> again =
                Robolectric.buildActivity(PersonalInformationMenuNewNewActivity.class, back).setup();
        // the page stores the avatar path that the upload's answer names
        MMKV kv = MMKV.mmkvWithID("measurement");
        AppTestSupport.waitFor(() -> !kv.decodeString("avatar", "").isEmpty());
        String avatar = kv.decodeString("avatar", "");
        assertTrue(avatar, avatar.startsWith("/upload/"));
        assertEquals(taken.getName(), new File(avatar).getName());

        // back on the page, the stored avatar path is loaded (and cached) from the image host, i.e. the server here
        Application app = RuntimeEnvironment.getApplication();
        File cached = new File(MeasureUtils.getPhotoDir(app) + "/take_photo/", new File(avatar).getName());
        // the server keeps the photo under its name, so the page's cache file is the photo taken here: gone, as on
        // another phone, so that the page loads it from the server
        Files.deleteIfExists(cached.toPath());
        again.pause().resume();
        // the download writes the file on its own thread: wait until it holds the whole photo
        AppTestSupport.waitFor(() -> cached.length() >= photo.length);
        assertTrue(cached.isFile());
        assertArrayEquals(photo, Files.readAllBytes(cached.toPath()));
    }

}
