package cn.welbero.liangdibao;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import app.helper.MeasureUtils;

import cn.welbero.liangdibao.util.ContactTool.DataHolder;

import com.tencent.mmkv.MMKV;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The "me" page's avatar: uploaded through the page, then loaded back from the server that the upload answer names. */
@RunWith(RobolectricTestRunner.class)
public class AvatarImageTest {

    @Before
    public void start() throws Exception {
        AppTestSupport.startBackend();
        AppTestSupport.logIn("13500135000");
    }

    @After
    public void stop() {
        AppTestSupport.stopBackend();
    }

    @Test
    public void uploadedAvatarIsLoadedFromTheServer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        byte[] picture = "avatar picture".getBytes(StandardCharsets.UTF_8);
        File photo = new File(app.getCacheDir(), "me.png");
        Files.write(photo.toPath(), picture);
        // the photo as the camera screen hands it to the page
        DataHolder.getInstance().setData("photo_data", photo);
        ActivityController<PersonalInformationMenuNewNewActivity> profile =
                Robolectric.buildActivity(PersonalInformationMenuNewNewActivity.class).setup();
        AppTestSupport.idle(500);
        assertTrue(MMKV.mmkvWithID("measurement").decodeString("avatar", "").startsWith("/upload/"));

        // back on the page, the stored avatar path is loaded (and cached) from the image host, i.e. the server here
        profile.pause().resume();
        AppTestSupport.idle(1000);
        File cached = new File(MeasureUtils.getPhotoDir(app) + "/take_photo/", "me.png");
        assertTrue(cached.isFile());
        assertArrayEquals(picture, Files.readAllBytes(cached.toPath()));
    }
}
