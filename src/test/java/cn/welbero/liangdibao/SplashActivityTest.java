/*
 * Starts SplashActivity under Robolectric against a local backend and checks where it leads: the
 * privacy dialog on a first run, then login or exit; with consent already stored, home or login
 * depending on a stored token and the splash-ad config. State lives in the "measurement" MMKV
 * store, which tests seed before building the activity. privacyDialog() and shownTexts() read the
 * dialog on screen, and the exit test swaps in a SecurityManager so that System.exit becomes a
 * catchable exception.
 */
package cn.welbero.liangdibao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import backend.Backend;

import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.tencent.mmkv.MMKV;

import java.security.Permission;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The program's start: the privacy consent of a first run, and the way on for a user who has logged in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class SplashActivityTest {

    @Before
    public void startBackend() {
        // each test is a new start of the app: the ad SDK's state of an earlier test's process is gone
        TTAdSdk.reset();
        // Backend.start() returns the server's URL, which goes into the backend.url property
        // before any activity is built.
        System.setProperty("backend.url", backend.Backend.start());
    }

    @After
    public void stopBackend() {
        backend.Backend.stop();
    }

    static Dialog privacyDialog(SplashActivity activity) {
        // Each later lookup depends on this: the test fails unless a dialog exists and is showing.
        // The activity argument plays no part.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("the privacy dialog shows", dialog);
        assertTrue(dialog.isShowing());
        return dialog;
    }

    /**
     * Depth-first walk that lists the text of every visible TextView, parent before children, in
     * tree order. Buttons are TextViews, so their labels count, and isShown() also drops views
     * under a hidden parent. The assertion below expects exactly tip1, tip2, the exit text and
     * "同意", in that order.
     */
    static List<String> shownTexts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView && view.isShown()) {
            texts.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.addAll(shownTexts(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }

    @Test
    public void firstRunShowsPrivacyDialogAndAgreeingOpensLogin() {
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Dialog dialog = privacyDialog(activity);
        assertTrue(((TextView) dialog.findViewById(R.id.txt_agree_link_tips)).getText().toString().contains("《"));
        // the layout that other dialogs share shows the privacy dialog's own words only
        assertEquals(Arrays.asList(activity.getString(R.string.privacy_tips_tip1), activity.getString(R.string.privacy_tips_tip2),
                activity.getString(R.string.dialog_message_exit), "同意"), shownTexts(dialog.getWindow().getDecorView()));
        // After btn_agree_no the test expects consent: login is started, the ad-initialisation
        // flag reads "true" and the splash finishes.
        AppTestSupport.press(dialog.findViewById(R.id.btn_agree_no));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(QuickLoginNewActivity.class.getName(), next.getComponent().getClassName());
        // The default "false" makes a missing key fail the check.
        assertEquals("true", MMKV.mmkvWithID("measurement").decodeString("advertisement_initialization", "false"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void refusingTwiceClosesTheApp() {
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // A first press on btn_agree refuses and brings a second dialog, whose btn_agree now reads
        // the keep-using text.
        AppTestSupport.press(privacyDialog(activity).findViewById(R.id.btn_agree));
        Dialog second = privacyDialog(activity);
        assertEquals(activity.getString(R.string.dialog_message_keep_using),
                ((TextView) second.findViewById(R.id.btn_agree)).getText().toString());
        SecurityManager old = System.getSecurityManager();
        // checkPermission allows everything so that only checkExit acts: it turns System.exit into
        // a SecurityException carrying the status. The finally block puts the old manager back
        // whatever happens.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            AppTestSupport.press(second.findViewById(R.id.btn_agree));
            // Reached only if the press returns without the app exiting.
            fail("the app exits");
        } catch (SecurityException expected) {
            // The app exits with status 0.
            assertEquals("exit 0", expected.getMessage());
        } finally {
            System.setSecurityManager(old);
        }
        assertTrue(activity.isFinishing());
    }

    @Test
    public void storedTokenGoesOnTowardsHome() throws InterruptedException {
        MMKV kv = MMKV.mmkvWithID("measurement");
        // "true" skips the privacy dialog, and a stored token sends the splash towards home.
        kv.encode("advertisement_initialization", "true");
        kv.encode("api_token", "token-of-a-user");
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        Intent next = null;
        // Polls up to 100 times: 20 ms of real sleep so that background work can run, then 200 ms
        // of looper time. That allows at most about 2 s real and 20 s looper time, and it stops at
        // the first started Intent.
        for (int i = 0; i < 100 && next == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            next = shadowOf(controller.get()).getNextStartedActivity();
        }
        assertNotNull("the splash moves on", next);
        assertEquals(HomeMenuActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void splashAdThatNeverFillsMovesOnHome() throws Exception {
        // Turns the splash ad on in the backend config; no ad fills in this run, so the splash has
        // to move on by itself.
        Backend.setConfig("is_splash", "1");
        AppTestSupport.logInOnScreen("13100131000");
        MMKV kv = MMKV.mmkvWithID("measurement");
        kv.encode("advertisement_initialization", "true");
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Drains the main looper so that the fallback after the unfilled ad runs.
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull("the splash moves on when no ad fills", next);
        assertEquals(HomeMenuActivity.class.getName(), next.getComponent().getClassName());
        // Bit test: the home Intent must carry FLAG_ACTIVITY_CLEAR_TOP.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        // -1 as default tells a missing key apart from the 1 written when the ad path ends.
        assertEquals(1, kv.decodeInt("isOverAD", -1));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void noTokenGoesToLogin() {
        MMKV.mmkvWithID("measurement").encode("advertisement_initialization", "true");
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Read right after setup with no idling, so the route to login has to be taken during
        // creation itself.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(QuickLoginNewActivity.class.getName(), next.getComponent().getClassName());
        assertNotNull(RuntimeEnvironment.getApplication());
    }
}
