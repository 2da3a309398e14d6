/*
 * Logs a user in at a fixed location, opens the V3 map, presses its 发布 control and follows it to
 * the send form. It then checks that the camera and album controls are visible, have a size, and
 * draw in different colours.
 */
package cn.welbero.liangdibao.LightV3;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ImageView;

import cn.welbero.liangdibao.AppTestSupport;
import cn.welbero.liangdibao.Light.LightSteps;
import cn.welbero.liangdibao.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The v3 send form's 拍照 and 相册 controls, opened from the v3 map's 发布, draw a shape a user can see and tell apart. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class LightV3SendImagesTest {

    @Before
    public void start() throws Exception {
        AppTestSupport.startBackend();
        AppTestSupport.logIn("13800138032");
        // The location is set before the map is built, so the map starts from a known point.
        LightSteps.locateAt(28.3, 112.9);
    }

    @After
    public void stop() {
        AppTestSupport.stopBackend();
    }

    /**
     * Fails unless the control is shown and laid out; getCurrent picks the drawable for the
     * control's present state, and its colour list's default colour is returned.
     */
    static int shownColour(ImageView control) {
        assertTrue("shown", control.isShown());
        assertTrue("has a size", control.getWidth() > 0 && control.getHeight() > 0);
        return ((GradientDrawable) control.getDrawable().getCurrent()).getColor().getDefaultColor();
    }

    @Test
    public void cameraAndAlbumShow() throws Exception {
        LightV3MapListActivity map = Robolectric.buildActivity(LightV3MapListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LightV3MapListActivity.class)).setup().get();
        AppTestSupport.idle(1000);
        View send = map.findViewById(R.id.light_v3_map_list_send);
        AppTestSupport.press(send);
        // follow turns the intent the map just started into the running form.
        Light3SendActivity form = (Light3SendActivity) LightSteps.follow(map);
        AppTestSupport.idle(300);

        // Two different colours are what lets a user tell the controls apart.
        assertNotEquals(shownColour(form.findViewById(R.id.camera_button)), shownColour(form.findViewById(R.id.pick_button)));
    }
}
