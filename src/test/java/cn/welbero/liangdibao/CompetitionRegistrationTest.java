/*
 * Drives the competition sign-up end to end under Robolectric against the test backend. Setup
 * starts the backend, sets the machine types on offer and logs in through the login screen,
 * keeping the token so a plot can be seeded. The main test goes from the main page to the personal
 * form, then the machine form, then back to the page. It checks the rows the backend stored, the
 * page's values, and a 打卡 that a reopened page reads back from the server. The helpers next, pick
 * and choosePhoto follow started intents, tap rows in dialog lists and answer gallery requests.
 * The second test checks that the machine form's validation stops anything being stored.
 */
package cn.welbero.liangdibao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import backend.Backend;


import com.google.gson.JsonObject;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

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

/**
 * The measuring competition (CompetitionMainActivity, opened by class name from a server banner): a user not yet
 * registered is sent through the personal and the machine registration; the registration is stored on the server and
 * the competition page then shows the entrant with the machine and the standing, and after a 打卡 its hours and oil.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class CompetitionRegistrationTest {

    /**
     * The same number logs in, is typed as the phone on the personal form, and later finds the
     * user's row in the backend.
     */
    private static final String MOBILE = "13200132000";

    /**
     * API token from the on-screen login; only the main test uses it, to save a plot for the user.
     */
    private String token;

    @Before
    public void start() throws Exception {
        AppTestSupport.startBackend();
        // The types are a comma-separated list; the main test picks row 1 of the type dialog and
        // the stored machine name is then 收割机, the second entry here.
        Backend.setConfig("competition_machine_type", "拖拉机,收割机");
        // the login screen keeps the server's settings
        token = AppTestSupport.logInOnScreen(MOBILE);
    }

    @After
    public void stop() {
        // Paired with startBackend in start, so each test runs with its own backend start and
        // stop.
        AppTestSupport.stopBackend();
    }

    /**
     * Pops the next intent the activity started and fails unless it targets the expected class;
     * the intent is returned so the caller can build that screen with its extras.
     */
    private static Intent next(Activity activity, Class<?> expected) {
        // getNextStartedActivity removes the intent from the shadow's queue, so a second call
        // returns the start after it.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Taps a row of a picker list in the latest dialog. */
    private static void pick(int listId, int position) {
        RecyclerView list = ShadowDialog.getLatestDialog().findViewById(listId);
        // Scrolling first and laying the list out lets findViewHolderForAdapterPosition return the
        // row; it gives null for rows that are not laid out.
        list.scrollToPosition(position);
        AppTestSupport.pressable(list);
        AppTestSupport.press(list.findViewHolderForAdapterPosition(position).itemView);
    }

    /** Taps a photo row and answers as the gallery does with one picture. */
    private static void choosePhoto(Activity form, View row, String name) throws Exception {
        // Files.copy fails if the target exists, so each call within one test passes a different
        // name (machine.png, license.png, hours.png, work.png, engine-hours.png).
        File picture = new File(form.getFilesDir(), name);
        Files.copy(Paths.get("src/main/res/drawable/ic_pin.png"), picture.toPath());
        Thread.sleep(850); // the gallery ignores a tap within 0.8 s of the last one
        // The tap starts the gallery for a result, and that request is answered below.
        AppTestSupport.press(row);
        LocalMedia media = new LocalMedia();
        media.setPath(picture.getPath());
        // The plain path and the Android Q path both point at the copy, so the screen finds the
        // file whichever one it reads.
        media.setAndroidQToPath(picture.getPath());
        // Answers the request the tap just started with RESULT_OK and a one-item list, packed by
        // PictureSelector.putIntentResult in the form the library returns.
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                com.luck.picture.lib.PictureSelector.putIntentResult(new ArrayList<>(Collections.singletonList(media))));
    }

    @Test
    public void registrationIsStoredAndShowsOnTheCompetitionPage() throws Exception {
        // The plot seeded here is what the page later shows as its 作业面积 of 15.00.
        HomeMenuActivityTest.savePlot(token, "东头地", 28.2, 112.9, null);
        CompetitionMainActivity main = Robolectric.buildActivity(CompetitionMainActivity.class).setup().get();
        // With no registration for the user, the page starts the personal form; once a start is
        // queued, the server's answer has arrived.
        AppTestSupport.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);

        // Not registered: the personal form.
        CompetitionRegistrationPersonalActivity personal = Robolectric.buildActivity(
                CompetitionRegistrationPersonalActivity.class, next(main, CompetitionRegistrationPersonalActivity.class))
                .setup().get();
        // the regions are in before the address is picked (before that, the picker only asks for them again)
        AppTestSupport.waitFor(() -> personal.chinaAreas != null);
        ((EditText) personal.findViewById(R.id.competition_registration_personal_edit_name)).setText("王大明");
        ((EditText) personal.findViewById(R.id.competition_registration_personal_edit_phone)).setText(MOBILE);
        // Opens the address dialog with its province, city and county lists.
        AppTestSupport.press(personal.findViewById(R.id.competition_registration_personal_layout_address_select));
        RecyclerView provinces = ShadowDialog.getLatestDialog().findViewById(R.id.competition_dialog_address_layout_recycler_province);
        assertEquals("the server's regions: 34 provincial-level ones", 34, provinces.getAdapter().getItemCount());
        // Province 0, city 0 and county 1 are stored later as 北京市,北京市,朝阳区, joined by commas.
        pick(R.id.competition_dialog_address_layout_recycler_province, 0);
        pick(R.id.competition_dialog_address_layout_recycler_city, 0);
        pick(R.id.competition_dialog_address_layout_recycler_county, 1);
        // The submit button is found by its text; the idle gives the request time to finish before
        // the tips dialog appears.
        AppTestSupport.press(AppTestSupport.word(personal.getWindow().getDecorView(), "提交"));
        AppTestSupport.idle(800);
        // The tips dialog's OK leads on to the machine form, which next checks.
        AppTestSupport.press(ShadowDialog.getLatestDialog().findViewById(R.id.competition_content_dialog_tips_1_txt_ok));

        // Then the machine.
        CompetitionRegistrationMachineActivity machine = Robolectric.buildActivity(
                CompetitionRegistrationMachineActivity.class, next(personal, CompetitionRegistrationMachineActivity.class))
                .setup().get();
        // The type button is found by its text; its dialog lists the configured machine types.
        AppTestSupport.press(AppTestSupport.word(machine.getWindow().getDecorView(), "选择农机类型"));
        pick(R.id.area_list, 1);
        ((EditText) machine.findViewById(R.id.edit_plate_number)).setText("冀A12345");
        ((EditText) machine.findViewById(R.id.edit_model)).setText("雷沃GK100");
        ((EditText) machine.findViewById(R.id.edit_work_hour)).setText("120.5");
        // Each of the three photo rows gets its own picture; the second test shows the form
        // refuses to send without them.
        choosePhoto(machine, machine.findViewById(R.id.work_hour_photo), "machine.png");
        choosePhoto(machine, machine.findViewById(R.id.license_photo), "license.png");
        choosePhoto(machine, machine.findViewById(R.id.work_hour_take_photo_layout), "hours.png");
        // The idle covers the uploads and the save before the result dialog's 确定 is pressed.
        AppTestSupport.press(machine.findViewById(R.id.button_submit));
        AppTestSupport.idle(1500);
        // 确定 starts the competition page again, which next confirms below.
        AppTestSupport.press(AppTestSupport.word(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定"));

        // Reads the backend's tables directly to check what the server received.
        JsonObject user = Backend.data().userByMobile(MOBILE, false);
        List<JsonObject> entrants = Backend.data().where("competition_users", "user_id", user.get("user_id").getAsString());
        // Exactly one entrant row exists for the user.
        assertEquals(1, entrants.size());
        assertEquals("北京市,北京市,朝阳区", entrants.get(0).get("address").getAsString());
        List<JsonObject> machines = Backend.data().where("competition_machines", "user_id", user.get("user_id").getAsString());
        assertEquals("收割机", machines.get(0).get("name").getAsString());
        // image_license holds a server upload path rather than the local file path, so the
        // pictures were uploaded before the machine row was saved.
        assertTrue("the photos went up first", machines.get(0).get("image_license").getAsString().startsWith("/upload/"));

        // Registered: the competition page shows the entrant, the machine and the standing.
        CompetitionMainActivity page = Robolectric.buildActivity(CompetitionMainActivity.class,
                next(machine, CompetitionMainActivity.class)).setup().get();
        // the standing is in once the plot's area shows (the page shows the stored values first)
        AppTestSupport.waitFor(() -> "15.00".equals(page.areaView.getText().toString()));
        // Now that the user is registered, the page stays open instead of sending the user to the
        // form as the first page did.
        assertFalse("no more registration", page.isFinishing());
        assertEquals("王大明", page.nameView.getText().toString());
        // Machine info is the type and the model on two lines.
        assertEquals("收割机\n雷沃GK100", page.machineInfoView.getText().toString());
        // No 打卡 has been made yet, so the count is 0.
        assertEquals("0", page.countView.getText().toString());
        // 作业面积: the user's plot of 10000 square metres in mu
        assertEquals("15.00", page.areaView.getText().toString());

        // Its entries on a phone screen: a work photo chosen shows with its 放大; 农机登记 opens the machine form.
        choosePhoto(page, AppTestSupport.pressable(page.findViewById(R.id.competition_main_image_operation_layout)), "work.png");
        // Choosing a work photo makes the photo view visible.
        assertEquals(View.VISIBLE, page.workPhotoView.getVisibility());
        // The 放大 control is only checked with pressable, not tapped.
        AppTestSupport.pressable(page.findViewById(R.id.competition_main_image_operation_fangda));

        // 打卡 with the engine hours' photo too, hours 160 and oil 20; the page opened again shows them from the server.
        choosePhoto(page, AppTestSupport.pressable(page.findViewById(R.id.competition_main_image_work_layout)), "engine-hours.png");
        ((EditText) AppTestSupport.pressable(page.hoursInput)).setText("160");
        ((EditText) AppTestSupport.pressable(page.oilInput)).setText("20");
        // Keeping the dialog shown before submitting lets the wait below tell the new result
        // dialog apart from older ones.
        Dialog before = ShadowDialog.getLatestDialog();
        AppTestSupport.press(page.submitButton);
        // Waits until a dialog newer than the saved one shows with its queding button.
        AppTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != before
                && ShadowDialog.getLatestDialog().findViewById(R.id.queding) != null);
        AppTestSupport.press(ShadowDialog.getLatestDialog().findViewById(R.id.queding));
        // A fresh page with no extras loads its values from the server.
        CompetitionMainActivity again = Robolectric.buildActivity(CompetitionMainActivity.class).setup().get();
        AppTestSupport.waitFor(() -> "1".equals(again.countView.getText().toString()));
        assertEquals("1", again.countView.getText().toString());
        // Worked example: the 打卡's 160 hours less the 120.5 entered at registration gives 39.5.
        assertEquals("作业小时: 160 less the machine's 120.5", "39.5", again.endHourView.getText().toString());
        // The 20 typed as oil shows with one decimal, as 20.0.
        assertEquals("累计加油", "20.0", again.oilView.getText().toString());
        // The machine-registration entry is pressed on the earlier page, which is still open;
        // nextScreen reads what that page started.
        AppTestSupport.press(page.findViewById(R.id.competition_main_registration_machine));
        assertEquals(CompetitionRegistrationMachineActivity.class.getName(),
                AppTestSupport.nextScreen(page).getComponent().getClassName());
    }

    @Test
    public void machineWithoutItsPhotosIsNotSent() throws Exception {
        // Opens the machine form directly with an empty "class" extra, skipping the personal form.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CompetitionRegistrationMachineActivity.class);
        intent.putExtra("class", "");
        CompetitionRegistrationMachineActivity machine = Robolectric.buildActivity(
                CompetitionRegistrationMachineActivity.class, intent).setup().get();
        AppTestSupport.press(machine.findViewById(R.id.button_type));
        // Takes the first type in the list.
        pick(R.id.area_list, 0);
        ((EditText) machine.findViewById(R.id.edit_plate_number)).setText("冀A12345");
        ((EditText) machine.findViewById(R.id.edit_model)).setText("东方红LX904");
        ((EditText) machine.findViewById(R.id.edit_work_hour)).setText("0");
        // With work hours of 0, the form shows the hours toast before it checks any photo.
        AppTestSupport.press(machine.findViewById(R.id.button_submit));
        assertEquals("请输发动机正确的当前工作小时数", ShadowToast.getTextOfLatestToast());

        ((EditText) machine.findViewById(R.id.edit_work_hour)).setText("88");
        AppTestSupport.press(machine.findViewById(R.id.button_submit));
        // With valid hours, the short idle lets the form reach its photo check.
        AppTestSupport.idle(300);
        assertEquals("请上传人机合影", ShadowToast.getTextOfLatestToast());
        // Neither refusal stored a machine row.
        assertTrue(Backend.data().table("competition_machines").isEmpty());
    }
}
