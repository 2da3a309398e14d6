/*
 * Publishes a post carrying a photo stored on the test backend's file host, places the viewer at
 * the post's coordinates, and checks that the V3 map shows a marker for the post at its latitude.
 */
package cn.welbero.liangdibao.LightV3;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import backend.Backend;

import cn.welbero.liangdibao.AppTestSupport;
import cn.welbero.liangdibao.Light.LightSteps;

import com.amap.api.maps.model.Marker;
import com.tencent.mmkv.MMKV;

import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The v3 map: a published post shows as a marker once its photo has loaded from the app's files host. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LightV3MapPhotoMarkerTest {

    @Before
    public void setUp() {
        // NATIVE graphics mode makes Robolectric decode and draw bitmaps for real, so the post's
        // photo can load.
        AppTestSupport.startBackend();
        // The AppCompat theme is set before any screen is built so AppCompat screens can inflate;
        // location permission is granted for the map.
        RuntimeEnvironment.getApplication().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    @After
    public void tearDown() {
        AppTestSupport.stopBackend();
    }

    @Test
    public void aPostWithAPhotoShowsItsMarker() throws Exception {
        String token = AppTestSupport.logIn("13800138081");
        // Only the path part of the stored file's URL is published, so the post names its photo
        // relative to the files host.
        String photo = new URL(Backend.storeFile("tractor.png",
                Files.readAllBytes(Paths.get("src/main/res/drawable/ic_pin.png")), "image/png")).getPath();
        String id = AppTestSupport.farmApi().publishLight(token, "", "旋耕 30 亩", "", "找农机", photo, "28.2", "112.9")
                .execute().body().data.id;
        MMKV kv = MMKV.mmkvWithID("measurement");
        kv.encode("current_lat", "28.2");
        kv.encode("current_lng", "112.9");

        // as the tools page's "新版亮起来" starts it
        Marker post = LightSteps.v3PostMarker(id);
        // Latitude 28.2 must come back within 1e-9, so the marker sits at the published point.
        assertEquals(28.2, post.getPosition().latitude, 1e-9);
    }
}
