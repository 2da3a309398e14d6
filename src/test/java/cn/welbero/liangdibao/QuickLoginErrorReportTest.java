/*
 * Checks that opening the one-tap sign-in screen, when its sign-in fails, writes a report to the
 * device log under the tag SLS. The test sets up the activity, drains the main looper so its
 * queued work runs, then scans every SLS entry for one carrying both the login action and the
 * failure message.
 */
package cn.welbero.liangdibao;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

/** Why a one-tap sign-in fell back to the SMS login goes to the log service (its stand-in writes to the device log). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class QuickLoginErrorReportTest {

    @Before
    public void startBackend() {
        AppTestSupport.startBackend();
    }

    @After
    public void stopBackend() {
        AppTestSupport.stopBackend();
    }

    @Test
    public void aFailedOneTapSignInIsReported() {
        Robolectric.buildActivity(QuickLoginNewActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        boolean reported = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("SLS")) {
            // Using |= keeps the flag true once any entry matches, so the order of the log entries
            // does not matter.
            reported |= item.msg.contains("action=USER_LOGIN") && item.msg.contains("message=SDK初始化失败");
        }
        assertTrue("the sign-in's failure is in the log service", reported);
    }
}
