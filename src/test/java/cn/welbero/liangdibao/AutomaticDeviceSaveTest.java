package cn.welbero.liangdibao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import cn.welbero.liangdibao.service.LocationAutoService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The walk's save (AutomaticDeviceActivity, and "自动绘" from the home screen, which is built on it): with no ad of
 * the app's own to show after the plot is saved, the user goes on to my plots, as after the ad.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class AutomaticDeviceSaveTest {

    /** The phone walk's test, for its fixes, its walk around the 100 m square and its waits. */
    final AutomaticMobileActivityTest walk = new AutomaticMobileActivityTest();

    @Before
    public void setUp() throws Exception {
        walk.setUp();
    }

    @After
    public void tearDown() {
        walk.tearDown();
    }

    @Test
    public void aSavedWalkWithNoAdOpensMyPlots() throws Exception {
        // "自动绘" as the home screen's button starts it, before any ad list was fetched
        Intent intent = new Intent(walk.app, AutomaticMobileActivity.class);
        intent.putExtra("jump", "jump");
        intent.putExtra("intent", "HomeMenuActivity");
        AutomaticMobileActivity activity = Robolectric.buildActivity(AutomaticMobileActivity.class, intent).setup().get();
        AppTestSupport.idle(300);
        AppTestSupport.pressable(activity.findViewById(R.id.muliti_begin_button)).performClick();
        AppTestSupport.pressable(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok)).performClick();
        Intent serviceIntent = shadowOf(walk.app).getNextStartedService();
        assertEquals(LocationAutoService.class.getName(), serviceIntent.getComponent().getClassName());
        ServiceController<LocationAutoService> service = Robolectric.buildService(LocationAutoService.class, serviceIntent).create();
        walk.walkSquare(10);

        Dialog end = ShadowDialog.getLatestDialog();
        assertEquals("已接近起点，是否结束测量\n如果10秒后未操作将自动结束", AutomaticMobileActivityTest.text(end, R.id.dialog_message));
        AppTestSupport.pressable(end.findViewById(R.id.dialog_ok)).performClick();
        AutomaticMobileActivityTest.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MyFarmActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("shenfenpanduan", false));
        assertTrue(activity.isFinishing());
        assertEquals(1, walk.savedPlots().size());
        service.destroy();
    }
}
