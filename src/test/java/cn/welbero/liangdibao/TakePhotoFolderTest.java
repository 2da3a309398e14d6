/*
 * Checks that a new user's first avatar, chosen from the album on the me page, reaches the server
 * even though the take_photo folder does not exist yet. The test logs in and opens the me page
 * from home. It presses the album choice in the chooser dialog and hands a generated PNG back as
 * the picker's result. It then reads the stored avatar path from MMKV. png() makes that picture,
 * and the backend runs only between start and stop.
 */
package cn.welbero.liangdibao;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;

import app.helper.MeasureUtils;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.tencent.mmkv.MMKV;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** The first avatar (the "me" page, reached from home), saved into the take_photo folder that nothing has made yet on a new install. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class TakePhotoFolderTest {

    Application app;

    @Before
    public void start() {
        AppTestSupport.startBackend();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void stop() {
        AppTestSupport.stopBackend();
    }

    public static byte[] png() {
        // A 60×60 bitmap filled with one green colour; PNG is lossless, so the quality argument of
        // 100 has no effect on it.
        Bitmap bitmap = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(40, 140, 60));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    @Test
    public void theFirstAvatarPickedFromTheAlbumIsUploaded() throws Exception {
        AppTestSupport.logIn("13500135005");
        // The folder must be absent at the start, so the test covers an upload on a fresh install
        // where nothing has made it.
        assertFalse(new File(MeasureUtils.getPhotoDir(app) + "/take_photo/").exists());
        PersonalInformationMenuNewNewActivity page = ProfileMemberCardTest.meFromHome();
        AppTestSupport.pressable(page.findViewById(R.id.editImage)).performClick();
        Dialog choose = ShadowDialog.getLatestDialog();
        // Storage permissions are granted before the album button is pressed, so that press can go
        // on to start the picker.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AppTestSupport.pressable(choose.findViewById(R.id.photo_album)).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(page).getNextStartedActivityForResult();
        assertNotNull("the album opens", picker);

        // the album hands back the picture the user chose
        File picture = new File(app.getCacheDir(), "me.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            out.write(png());
        }
        LocalMedia chosen = new LocalMedia();
        chosen.setPath(picture.getPath());
        // Both the plain path and the Android Q path point at the same cache file, so whichever
        // one the screen reads finds the picture.
        chosen.setAndroidQToPath(picture.getPath());
        shadowOf(page).receiveResult(picker.intent, Activity.RESULT_OK, PictureSelector.putIntentResult(new ArrayList<>(Collections.singletonList(chosen))));
        // Idles for 1000 ms so the upload's answer can arrive before the stored value is checked.
        AppTestSupport.idle(1000);

        // The avatar key holds the server's path once the upload succeeded; a missing key falls
        // back to the default and fails the check.
        assertTrue(MMKV.mmkvWithID("measurement").decodeString("avatar", "").startsWith("/upload/"));
    }
}
