/*
 * Checks the common-post form's refusals and the place picker's empty result. Setup starts the
 * backend and logs in on the login screen, because the category rows come from settings that
 * screen keeps. The first test picks a category but leaves the title empty, the second fills
 * everything but has no location fix, and the third builds the place picker with location allowed
 * but GPS off and presses 完成. The main looper is idled after building and after publishing, so
 * posted work runs before the toast is read.
 */
package cn.welbero.liangdibao.Light;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.welbero.liangdibao.AppTestSupport;
import cn.welbero.liangdibao.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Publishing a common post: a post without a title is refused with the app's message and nothing is sent. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class LightCommoninfoAddActivityTest {

    @Before
    public void startBackend() throws Exception {
        // Sets backend.url to the address the started backend returns, before the login below
        // needs it.
        System.setProperty("backend.url", backend.Backend.start());
        // the categories come from the server's settings, which the login screen keeps
        AppTestSupport.logInOnScreen("13800138043");
    }

    @After
    public void stopBackend() {
        backend.Backend.stop();
    }

    @Test
    public void postWithoutTitleIsRefused() {
        LightCommoninfoAddActivity activity = Robolectric.buildActivity(LightCommoninfoAddActivity.class).setup().get();
        // Lets work posted during setup finish before the category row is pressed.
        shadowOf(Looper.getMainLooper()).idle();

        AppTestSupport.press(activity.findViewById(R.id.light_commoninfo_add_category));
        Dialog picker = ShadowDialog.getLatestDialog();
        RecyclerView rows = picker.findViewById(R.id.normal_pick_dialog_rec);
        // Row 1, the second category, is expected to read 农机 once chosen.
        AppTestSupport.press(LightSteps.row(rows, 1));
        assertEquals("农机", ((TextView) activity.findViewById(R.id.light_commoninfo_add_category_txt)).getText().toString());

        ((EditText) activity.findViewById(R.id.light_commoninfo_add_content)).setText("出售二手播种机一台");
        // Publishing with content but no title must stop at the title check.
        AppTestSupport.press(activity.findViewById(R.id.light_commoninfo_add_normal_publish));
        shadowOf(Looper.getMainLooper()).idle();

        // The toast text shows which check refused the post.
        assertEquals("请填写标题", ShadowToast.getTextOfLatestToast());
        // refused before any upload: the button takes taps again
        assertTrue(activity.findViewById(R.id.light_commoninfo_add_normal_publish).isClickable());
    }

    @Test
    public void postWithoutLocationFixIsRefused() throws Exception {
        // no location fix: the client reports an error instead of a position
        LightCommoninfoAddActivity activity = Robolectric.buildActivity(LightCommoninfoAddActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // The form is filled fully, with category, title, content and an album photo, so the
        // location fix is the only thing missing when publish is pressed.
        AppTestSupport.press(activity.findViewById(R.id.light_commoninfo_add_category));
        AppTestSupport.press(LightSteps.row(ShadowDialog.getLatestDialog().findViewById(R.id.normal_pick_dialog_rec), 1));
        ((EditText) activity.findViewById(R.id.light_commoninfo_add_title)).setText("播种机");
        ((EditText) activity.findViewById(R.id.light_commoninfo_add_content)).setText("出售二手播种机一台");
        AppTestSupport.press(activity.findViewById(R.id.light_commoninfo_add_pick_photo));
        AppTestSupport.press(ShadowDialog.getLatestDialog().findViewById(R.id.image_chose_dialog_get_album));
        // Answers the gallery request with seeder.jpg as if the user had picked it.
        LightSteps.answerGallery(activity, "seeder.jpg");
        AppTestSupport.press(activity.findViewById(R.id.light_commoninfo_add_normal_publish));
        shadowOf(Looper.getMainLooper()).idle();

        // This test grants no location permission, unlike the next one, and the toast 没有定位 shows
        // the missing fix is what refused the post.
        assertEquals("没有定位", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPlaceWhoseFixFailedIsNoPlace() throws Exception {
        // location allowed, but the GPS is off: the fix reports an error instead of a position
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_WIFI_STATE,
                Manifest.permission.CHANGE_WIFI_STATE);
        // With permission granted but the GPS provider disabled, the picker gets an error rather
        // than a position.
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        // the place picker, as the form's 位置 row opens it; its 完成 returns the place it has
        Activity map = Robolectric.buildActivity(LightMapSelectLocationActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LightMapSelectLocationActivity.class)).setup().get();
        // Gives the failed fix 500 ms to be reported before 完成 is pressed.
        AppTestSupport.idle(500);
        AppTestSupport.press(map.findViewById(R.id.title_close));
        // The picker must set result code 33 on 完成 even when it found no place.
        assertEquals(33, shadowOf(map).getResultCode());
        // Empty lat and lng, not 0, mark that no place was found, so a failed fix does not read as
        // coordinates.
        assertEquals("", shadowOf(map).getResultIntent().getStringExtra("lat"));
        assertEquals("", shadowOf(map).getResultIntent().getStringExtra("lng"));
    }
}
