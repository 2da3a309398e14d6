/*
 * Drives the profile screen, the account page, the name form and the settings screen under
 * Robolectric, against a local backend that each test starts and signs into with MOBILE. Each step
 * presses a view, then builds the next activity from the intent the previous one started, and
 * next() checks that intent's target. Results are read from the backend's stored user record, from
 * the MMKV store named "measurement", and from the views after a pause and resume. Handlers that
 * one test installs with answering or failing are undone in a finally block by running the
 * Runnables they return.
 */
package cn.welbero.liangdibao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import backend.Backend;

import com.google.gson.JsonObject;

import com.tencent.mmkv.MMKV;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The "me" page (PersonalInformationMenuNewNewActivity): the name edited through the account page, and log out. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class ProfileTest {

    /**
     * The number every test signs in with. The account page must show it, and the name test looks
     * the stored user up by it.
     */
    private static final String MOBILE = "13400134000";

    @Before
    public void start() throws Exception {
        // Runs before every test, so each test starts with the backend up and already signed in.
        AppTestSupport.startBackend();
        AppTestSupport.logIn(MOBILE);
    }

    @After
    public void stop() {
        // JUnit runs @After even when the test fails, so a failing test still stops the backend.
        AppTestSupport.stopBackend();
    }

    /**
     * getNextStartedActivity removes the intent it returns, so each started screen can be checked
     * only once. If nothing was started, the intent is null and the test ends in a
     * NullPointerException rather than an assertion message.
     */
    private static Intent next(android.app.Activity activity, Class<?> expected) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** The account page's name row opens the name form; returns the form with the name typed in. */
    private ModifyNameActivity nameForm(EditingMaterialsActivity account, String name) {
        // Pressing the name row must start ModifyNameActivity. The form is built from that very
        // intent, so it receives whatever extras the account page put in it.
        AppTestSupport.press(account.findViewById(R.id.name_container));
        ModifyNameActivity form = Robolectric.buildActivity(ModifyNameActivity.class,
                next(account, ModifyNameActivity.class)).setup().get();
        ((EditText) form.findViewById(R.id.feedback_nickname_edit)).setText(name);
        return form;
    }

    @Test
    public void newNameIsSavedAndShownOnProfile() throws Exception {
        // The profile is kept as a controller rather than a bare activity, so that
        // pause().resume() can later make it show the name again.
        ActivityController<PersonalInformationMenuNewNewActivity> profile =
                Robolectric.buildActivity(PersonalInformationMenuNewNewActivity.class).setup();
        // Half a second of idling lets the profile's start-up work settle before the account row
        // is pressed.
        AppTestSupport.idle(500);
        AppTestSupport.press(profile.get().findViewById(R.id.account_info));
        ActivityController<EditingMaterialsActivity> account = Robolectric.buildActivity(EditingMaterialsActivity.class,
                next(profile.get(), EditingMaterialsActivity.class)).setup();
        // The account page must show the signed-in number before the name is changed.
        assertEquals(MOBILE, ((TextView) account.get().findViewById(R.id.mobile)).getText().toString());

        ModifyNameActivity form = nameForm(account.get(), "老张");
        AppTestSupport.press(form.findViewById(R.id.submit_view));
        // the form closes
        AppTestSupport.waitFor(form::isFinishing);
        // The server's copy is checked before any screen, so a name kept only on the device fails
        // here.
        assertEquals("老张", Backend.data().userByMobile(MOBILE, false).get("name").getAsString());
        // Pausing and resuming stands for coming back from the closed form. The account page must
        // show the new name after it resumes.
        account.pause().resume();
        assertEquals("老张", ((TextView) account.get().findViewById(R.id.name)).getText().toString());
        // The profile is resumed the same way and must show the name in its app_name_phone view.
        profile.pause().resume();
        assertEquals("老张", ((TextView) profile.get().findViewById(R.id.app_name_phone)).getText().toString());
    }

    @Test
    public void nameTheServerRefusesIsNotKept() throws Exception {
        // A name is stored in MMKV first, so the test can tell whether the refused submit
        // overwrote it.
        MMKV.mmkvWithID("measurement").encode("name", "老张");
        EditingMaterialsActivity account = Robolectric.buildActivity(EditingMaterialsActivity.class).setup().get();
        // The account page is built directly, without the profile, and the form is left with an
        // empty name.
        ModifyNameActivity form = nameForm(account, "");
        AppTestSupport.press(form.findViewById(R.id.submit_view));
        AppTestSupport.idle(500);

        // Three things must hold: the failure toast shows, the stored name is unchanged, and the
        // form stays open for another try.
        assertEquals("昵称更改失败", ShadowToast.getTextOfLatestToast());
        assertEquals("老张", MMKV.mmkvWithID("measurement").decodeString("name", ""));
        assertTrue(!form.isFinishing());
    }

    @Test
    public void logOutClearsTheTokenAndReturnsToLogin() throws Exception {
        PersonalInformationMenuNewNewActivity profile =
                Robolectric.buildActivity(PersonalInformationMenuNewNewActivity.class).setup().get();
        AppTestSupport.idle(500);
        // The settings screen is reached from the profile, and the intent the profile started is
        // used to build it.
        AppTestSupport.press(profile.findViewById(R.id.setting));
        SetUpActivity settings = Robolectric.buildActivity(SetUpActivity.class, next(profile, SetUpActivity.class))
                .setup().get();
        AppTestSupport.idle(500);
        AppTestSupport.press(settings.findViewById(R.id.logout_button));
        // ShadowDialog returns the most recent dialog, so this reads the dialog that the logout
        // button just opened.
        View logOut = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // the log-out dialog asks its question; the personalised-ads dialog's title (same layout) is not shown
        assertNotNull(AppTestSupport.word(logOut, "是否要退出"));
        assertNull(AppTestSupport.word(logOut, ""));
        assertNotNull(AppTestSupport.word(logOut, "取消"));
        // Confirming must clear the token and restart the app at the splash screen.
        AppTestSupport.press(AppTestSupport.word(logOut, "确定"));

        // Reading with an empty default means the check passes whether the token was removed or
        // set empty.
        assertEquals("", MMKV.mmkvWithID("measurement").decodeString("api_token", ""));
        Intent restart = next(settings, SplashActivity.class);
        // FLAG_ACTIVITY_CLEAR_TASK must be set, so the screens under settings are dropped when the
        // splash screen starts.
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(settings.isFinishing());

        // The start again: the consent of a first run, then the login screen.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, restart).setup().get();
        // Pressing btn_agree_no in the consent dialog must be enough for the splash screen to go
        // on to QuickLoginNewActivity, which next() checks.
        AppTestSupport.press(ShadowDialog.getLatestDialog().findViewById(R.id.btn_agree_no));
        next(splash, QuickLoginNewActivity.class);
    }

    @Test
    public void anAuthorisedUserCanAskToCancelAndAFailedCancelKeepsTheAuthorisation() throws Exception {
        // This record is what the status endpoint returns. The settings screen must then read it
        // as authorised for 地主.
        JsonObject auth = new JsonObject();
        auth.addProperty("identity", "地主");
        auth.addProperty("status", "1");
        auth.addProperty("id", 7);
        // Each call installs a backend handler for one path. The returned Runnables undo them in
        // the finally block, so later tests see the default backend.
        Runnable status = AppTestSupport.answering("/api_v3/lightv3/getLightv3Auth", (request, data) -> Backend.reply(1, "", auth));
        Runnable cancel = AppTestSupport.failing("/api_v3/lightv3/setLightv3AuthDel");
        try {
            PersonalInformationMenuNewNewActivity profile =
                    Robolectric.buildActivity(PersonalInformationMenuNewNewActivity.class).setup().get();
            AppTestSupport.idle(500);
            AppTestSupport.press(profile.findViewById(R.id.setting));
            SetUpActivity settings = Robolectric.buildActivity(SetUpActivity.class, next(profile, SetUpActivity.class))
                    .setup().get();
            TextView state = settings.findViewById(R.id.high_standard_farm_authorization_text);
            // The status request completes asynchronously, so the test polls for the text. The two
            // spaces after the colon must match exactly.
            AppTestSupport.waitFor(() -> "已授权:  地主".equals(state.getText().toString()));
            // Flipping the switch must first ask for confirmation before anything is cancelled.
            AppTestSupport.press(settings.findViewById(R.id.jingyibao_auth_switch));
            View ask = ShadowDialog.getLatestDialog().getWindow().getDecorView();
            assertNotNull(AppTestSupport.word(ask, "确定取消授权吗？"));
            AppTestSupport.press(AppTestSupport.word(ask, "确定"));
            // After the failing cancel request has had a second to run, the text must still show
            // the authorisation.
            AppTestSupport.idle(1000);
            assertEquals("已授权:  地主", state.getText().toString());
        } finally {
            status.run();
            cancel.run();
        }
    }
}
