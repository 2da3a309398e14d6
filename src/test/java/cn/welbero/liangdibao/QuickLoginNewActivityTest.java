/*
 * Checks that when the one-tap sign-in fails, QuickLoginNewActivity shows a toast asking for code
 * login, finishes, and starts LoginNewActivity, whose phone input and get-code button are then
 * found. Unlike the other tests, it starts the backend itself and passes its address through the
 * backend.url system property.
 */
package cn.welbero.liangdibao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** One-tap sign-in: where the carrier's sign-in fails (its stand-in always does), the SMS-code login opens. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class QuickLoginNewActivityTest {

    @Before
    public void startBackend() {
        // The address is set in @Before, so it is in place before any activity's setup() runs.
        System.setProperty("backend.url", backend.Backend.start());
    }

    @After
    public void stopBackend() {
        backend.Backend.stop();
    }

    @Test
    public void failedOneTapSignInFallsBackToSmsLogin() {
        QuickLoginNewActivity activity = Robolectric.buildActivity(QuickLoginNewActivity.class).setup().get();
        // Draining the main looper runs the work the activity queued during setup. The test
        // expects the fallback to happen there.
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull("the SMS login opens", next);
        assertEquals(LoginNewActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        assertEquals("因运营商问题，请使用验证码登录", ShadowToast.getTextOfLatestToast());
        // The login screen is built from the started intent, to check that it opens with the views
        // code login needs.
        LoginNewActivity login = Robolectric.buildActivity(LoginNewActivity.class, next).setup().get();
        assertNotNull(login.findViewById(R.id.input_phone));
        assertNotNull(login.findViewById(R.id.btn_get_code));
    }
}
