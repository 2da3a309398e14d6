package cn.welbero.liangdibao;

import static org.junit.Assert.assertEquals;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The "me" page (PersonalInformationMenuNewNewActivity): the name edited through the account page, and log out. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    private static final String MOBILE = "13400134000";

    @Before
    public void start() throws Exception {
        AppTestSupport.startBackend();
        AppTestSupport.logIn(MOBILE);
    }

    @After
    public void stop() {
        AppTestSupport.stopBackend();
    }

    private static Intent next(android.app.Activity activity, Class<?> expected) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** The account page's name row opens the name form; returns the form with the name typed in. */
    private ModifyNameActivity nameForm(EditingMaterialsActivity account, String name) {
        account.findViewById(R.id.name_container).performClick();
        ModifyNameActivity form = Robolectric.buildActivity(ModifyNameActivity.class,
                next(account, ModifyNameActivity.class)).setup().get();
        ((EditText) form.findViewById(R.id.feedback_nickname_edit)).setText(name);
        return form;
    }

    @Test
    public void newNameIsSavedAndShownOnProfile() throws Exception {
        ActivityController<PersonalInformationMenuNewNewActivity> profile =
                Robolectric.buildActivity(PersonalInformationMenuNewNewActivity.class).setup();
        AppTestSupport.idle(500);
        profile.get().findViewById(R.id.account_info).performClick();
        ActivityController<EditingMaterialsActivity> account = Robolectric.buildActivity(EditingMaterialsActivity.class,
                next(profile.get(), EditingMaterialsActivity.class)).setup();
        assertEquals(MOBILE, ((TextView) account.get().findViewById(R.id.mobile)).getText().toString());

        ModifyNameActivity form = nameForm(account.get(), "老张");
        form.findViewById(R.id.submit_view).performClick();
        AppTestSupport.idle(500);

        assertTrue("the form closes", form.isFinishing());
        assertEquals("老张", Backend.data().userByMobile(MOBILE, false).get("name").getAsString());
        account.pause().resume();
        assertEquals("老张", ((TextView) account.get().findViewById(R.id.name)).getText().toString());
        profile.pause().resume();
        assertEquals("老张", ((TextView) profile.get().findViewById(R.id.app_name_phone)).getText().toString());
    }

    @Test
    public void nameTheServerRefusesIsNotKept() throws Exception {
        MMKV.mmkvWithID("measurement").encode("name", "老张");
        EditingMaterialsActivity account = Robolectric.buildActivity(EditingMaterialsActivity.class).setup().get();
        ModifyNameActivity form = nameForm(account, "");
        form.findViewById(R.id.submit_view).performClick();
        AppTestSupport.idle(500);

        assertEquals("昵称更改失败", ShadowToast.getTextOfLatestToast());
        assertEquals("老张", MMKV.mmkvWithID("measurement").decodeString("name", ""));
        assertTrue(!form.isFinishing());
    }

    @Test
    public void logOutClearsTheTokenAndReturnsToLogin() throws Exception {
        PersonalInformationMenuNewNewActivity profile =
                Robolectric.buildActivity(PersonalInformationMenuNewNewActivity.class).setup().get();
        AppTestSupport.idle(500);
        profile.findViewById(R.id.setting).performClick();
        SetUpActivity settings = Robolectric.buildActivity(SetUpActivity.class, next(profile, SetUpActivity.class))
                .setup().get();
        AppTestSupport.idle(500);
        settings.findViewById(R.id.logout_button).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();

        assertEquals("", MMKV.mmkvWithID("measurement").decodeString("api_token", ""));
        Intent restart = next(settings, SplashActivity.class);
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(settings.isFinishing());

        // The start again: the consent of a first run, then the login screen.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, restart).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_agree_no).performClick();
        next(splash, QuickLoginNewActivity.class);
    }
}
