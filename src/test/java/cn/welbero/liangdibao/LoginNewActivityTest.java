/*
 * Robolectric tests of the SMS-code login screen against a fresh backend for each test. askForCode
 * opens the screen, enters MOBILE and waits for the code-sent toast; logInWith enters a code,
 * ticks the agreement, presses login and waits for an outcome. The tests cover the code taken from
 * the backend's SMS log opening home and storing the token, a wrong code being refused, a missing
 * field or unticked agreement being refused along with the resend lock, and a failed send that can
 * be retried.
 */
package cn.welbero.liangdibao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import backend.Backend;

import com.tencent.mmkv.MMKV;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The SMS-code login: a code from the server's log logs a new user in and opens home; a wrong one is refused. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class LoginNewActivityTest {

    private static final String MOBILE = "13700137000";

    @Before
    public void startBackend() {
        AppTestSupport.startBackend();
    }

    @After
    public void stopBackend() {
        AppTestSupport.stopBackend();
    }

    /** Opens the login screen as QuickLoginNewActivity does and asks for a code for MOBILE. */
    static LoginNewActivity askForCode() throws InterruptedException {
        LoginNewActivity activity = Robolectric.buildActivity(LoginNewActivity.class,
                new Intent(org.robolectric.RuntimeEnvironment.getApplication(), LoginNewActivity.class)).setup().get();
        ((EditText) activity.findViewById(R.id.input_phone)).setText(MOBILE);
        AppTestSupport.press(activity.findViewById(R.id.btn_get_code));
        // The request runs off the main thread, so the test waits for the first toast before
        // reading it.
        HomeMenuActivityTest.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("验证码发送成功", ShadowToast.getTextOfLatestToast());
        return activity;
    }

    static void logInWith(LoginNewActivity activity, String code) throws InterruptedException {
        ((EditText) activity.findViewById(R.id.input_code)).setText(code);
        // Ticks the agreement; pressing it a second time in the same test would untick it.
        AppTestSupport.press(activity.findViewById(R.id.cb_agree));
        AppTestSupport.press(activity.findViewById(R.id.btn_login));
        // until home opens, or the refusal makes the button usable again
        HomeMenuActivityTest.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null
                || activity.findViewById(R.id.btn_login).isClickable());
    }

    @Test
    public void codeFromTheServersLogLogsInAndOpensHome() throws Exception {
        LoginNewActivity activity = askForCode();
        // Present only if the backend logged a code for this number.
        String code = Backend.lastSmsCode(MOBILE);
        assertNotNull("the code is in the server's log", code);
        logInWith(activity, code);

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull("home opens", next);
        assertEquals(HomeMenuActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        MMKV kv = MMKV.mmkvWithID("measurement");
        String token = kv.decodeString("api_token", "");
        // The stored token must be a real token that the server maps back to MOBILE.
        assertFalse(token.isEmpty());
        assertEquals(MOBILE, AppTestSupport.farmApi().getUser(token).execute().body().getData().getMobile());
        assertEquals(MOBILE, kv.decodeString("mobile", ""));

        HomeMenuActivity home = Robolectric.buildActivity(HomeMenuActivity.class, next).setup().get();
        AppTestSupport.idle(1000);
        assertFalse(home.isFinishing());
        // Home must have had an answer for every request it sent; the message lists any that were
        // left unanswered.
        assertTrue(Backend.unanswered().toString(), Backend.unanswered().isEmpty());
    }

    @Test
    public void wrongCodeIsRefused() throws Exception {
        LoginNewActivity activity = askForCode();
        String code = Backend.lastSmsCode(MOBILE);
        // Picks a code that is sure to differ from the sent one: 111111 if the server sent 000000,
        // otherwise 000000.
        logInWith(activity, code.equals("000000") ? "111111" : "000000");
        assertEquals("验证码不正确", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        // A refused login stores no token.
        assertEquals("", MMKV.mmkvWithID("measurement").decodeString("api_token", ""));
        assertTrue("the button can be pressed again", activity.findViewById(R.id.btn_login).isClickable());
    }

    @Test
    public void loginNeedsBothFieldsAndTheAgreement() throws Exception {
        LoginNewActivity activity = askForCode();
        // Pressed with the code still empty, so the empty-field check is what answers.
        AppTestSupport.press(activity.findViewById(R.id.btn_login));
        assertEquals("手机号或者验证码不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) activity.findViewById(R.id.input_code)).setText(Backend.lastSmsCode(MOBILE));
        // Now both fields are filled but the agreement is still unticked, so the agreement check
        // answers instead.
        AppTestSupport.press(activity.findViewById(R.id.btn_login));
        assertEquals("请查看用户协议和隐私政策并勾选", ShadowToast.getTextOfLatestToast());
        AppTestSupport.idle(300);
        // Neither refusal may open home.
        assertNull(shadowOf(activity).getNextStartedActivity());
        // the resend lock: a second code is not asked for while the countdown runs
        AppTestSupport.press(activity.findViewById(R.id.btn_get_code));
        assertEquals("请验证码过时后再点击", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aCodeThatCouldNotBeSentCanBeAskedForAgain() throws Exception {
        LoginNewActivity activity = Robolectric.buildActivity(LoginNewActivity.class,
                new Intent(org.robolectric.RuntimeEnvironment.getApplication(), LoginNewActivity.class)).setup().get();
        ((EditText) activity.findViewById(R.id.input_phone)).setText(MOBILE);
        // the phone has no connection to the server
        System.setProperty("backend.url", "http://127.0.0.1:1");
        try {
            AppTestSupport.press(activity.findViewById(R.id.btn_get_code));
            HomeMenuActivityTest.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        } finally {
            // Restored in finally, before the retry below, so the second press reaches the real
            // backend even if the wait above throws.
            System.setProperty("backend.url", Backend.url());
        }
        assertEquals("验证码发送失败", ShadowToast.getTextOfLatestToast());
        // A failed send relabels the button 重新发送 and leaves no countdown lock, so it can be
        // pressed again.
        assertEquals("重新发送", ((TextView) activity.findViewById(R.id.btn_get_code)).getText().toString());
        AppTestSupport.press(activity.findViewById(R.id.btn_get_code));
        HomeMenuActivityTest.waitFor(() -> Backend.lastSmsCode(MOBILE) != null);
        assertNotNull("the code is sent", Backend.lastSmsCode(MOBILE));
    }
}
