package cn.welbero.liangdibao;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import app.helper.MeasureUtils;

import backend.Backend;

import com.tencent.mmkv.MMKV;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Calendar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The app's own ad list: the home screen fetches it when its cached copy is missing or stale, and a measuring
 * screen's ad after a save shows its picture from the image host and opens the screen its entry names.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OwnAdListTest {

    /** The ad's picture, as the server hands it out. */
    byte[] picture;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.startBackend();
        MeasureTestSupport.logInWithConfigsAllowingLocation("13800138071");
        picture = Files.readAllBytes(Paths.get("src/main/res/drawable/ic_pin.png"));
        String image = new URL(Backend.storeFile("share.png", picture, "image/png")).getPath();
        // one ad at the plot-save position ("3"), of type 4: its value names the screen to open
        Backend.store("getAdPay", "[{\"id\": \"7\", \"position\": \"3\", \"region\": \"全国\", \"type\": 4,"
                + " \"value\": \"cn.welbero.liangdibao.ShareMyActivity\", \"image\": \"" + image + "\","
                + " \"start\": \"2026-01-01\", \"end\": \"2099-12-31\"}]");
    }

    @After
    public void tearDown() {
        AppTestSupport.stopBackend();
    }

    @Test
    public void aMeasuringScreensAdOpensTheScreenItNames() throws Exception {
        Intent login = new Intent(RuntimeEnvironment.getApplication(), HomeMenuActivity.class);
        login.putExtra("login", "1");
        HomeMenuActivity home = Robolectric.buildActivity(HomeMenuActivity.class, login).setup().get();
        AppTestSupport.idle(500);
        MMKV kv = MMKV.mmkvWithID("measurement");
        assertFalse(kv.decodeString("getAdPay", "").isEmpty());
        assertEquals(home.currentDate, kv.decodeString("getAdPay_date", ""));
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        assertEquals(hour >= 15 ? "15" : hour >= 10 ? "10" : "0", kv.decodeString("getAdPay_hour_of_bool", ""));
        assertTrue(kv.decodeString("farm_ad_data", "").contains("ShareMyActivity"));

        AppTestSupport.pressable(home.findViewById(R.id.home_jump_add_plot)).performClick();
        Intent measure = shadowOf(home).getNextStartedActivity();
        AddPlotNewActivity activity = Robolectric.buildActivity(AddPlotNewActivity.class, measure).setup().get();
        AppTestSupport.idle(500);
        MeasureTestSupport.zoomToSquare(activity.mapView, activity.aMap);
        AppTestSupport.idle(300);
        MeasureTestSupport.tapAll(activity.mapView, MeasureTestSupport.squareCorners(10, 40));
        AppTestSupport.pressable(activity.findViewById(R.id.finish_marking_button)).performClick();
        AppTestSupport.idle(8000);

        View ad = ShadowDialog.getLatestDialog().findViewById(R.id.iv_ad);
        assertEquals(View.VISIBLE, ad.getVisibility());
        // the ad's picture comes from the image host, which is the server here, and is kept for the next showing
        AppTestSupport.idle(500);
        File kept = new File(MeasureUtils.getPhotoDir(activity) + "/take_photo/", "share.png");
        assertArrayEquals(picture, Files.readAllBytes(kept.toPath()));
        AppTestSupport.pressable(ad).performClick();
        Intent named = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareMyActivity.class.getName(), named.getComponent().getClassName());
        assertEquals("PLOT_SAVE_AD", named.getStringExtra("from"));
        ShareMyActivity opened = Robolectric.buildActivity(ShareMyActivity.class, named).setup().get();
        assertFalse(opened.isFinishing());
    }
}
