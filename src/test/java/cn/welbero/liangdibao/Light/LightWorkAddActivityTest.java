/*
 * Robolectric tests of the farm-work form's checks, each on a fresh form opened with light_type
 * true after a backend start and a login. fillIn fills every field through the form's own dialogs,
 * with dates picked by pickDate and a photo through openGallery, which spaces gallery openings
 * more than 800 ms apart. The tests type prices to see how the field rewrites them, submit with
 * the end date before the start, and submit works the server answers with failure, checking the
 * toast and that the form stays usable.
 */
package cn.welbero.liangdibao.Light;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.DatePicker;
import android.widget.EditText;

import java.io.File;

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

/** The farm-work form's rules: the price as typed, the dates' order, and a refusal by the server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class LightWorkAddActivityTest {

    /**
     * Rebuilt for each test by openForm.
     */
    private LightWorkAddActivity form;

    @Before
    public void openForm() throws Exception {
        AppTestSupport.startBackend();
        AppTestSupport.logIn("13800138071");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LightWorkAddActivity.class);
        // The form is opened with light_type set to true.
        intent.putExtra("light_type", true);
        form = Robolectric.buildActivity(LightWorkAddActivity.class, intent).setup().get();
    }

    @After
    public void stop() {
        AppTestSupport.stopBackend();
    }

    /**
     * DatePicker.updateDate takes a zero-based month, so month 4 is May: 2030, 4, 10 reads back as
     * 2030-05-10.
     */
    private void pickDate(int frameId, int year, int month, int day) {
        AppTestSupport.press(form.findViewById(frameId));
        ((DatePicker) ShadowDialog.getLatestDialog().findViewById(R.id.picker_date_time)).updateDate(year, month, day);
        LightSteps.tapInDialog(R.id.datetime_confirm);
    }

    /** When the gallery was last opened: the photo picker ignores an opening within 800 ms of the last, as a double tap. */
    private static long galleryOpened;

    private void openGallery(int frameId) throws Exception {
        // On the first call galleryOpened is still 0, so the wait passes at once.
        AppTestSupport.waitFor(() -> System.currentTimeMillis() - galleryOpened > 800);
        AppTestSupport.press(form.findViewById(frameId));
        LightSteps.tapInDialog(R.id.photo_source_gallery);
        // Stamped after the tap so the next opening waits 800 ms from this one.
        galleryOpened = System.currentTimeMillis();
    }

    /** Everything the form asks for, with the dates given. */
    private void fillIn(int startDay, int endDay) throws Exception {
        AppTestSupport.press(form.findViewById(R.id.light_work_add_identity_two_frame));
        AppTestSupport.press(form.findViewById(R.id.light_work_add_machine_two_frame));
        AppTestSupport.press(form.findViewById(R.id.light_work_add_farm_type_frame));
        // Picks entry 2 in the left column and entry 0 in the right of the farm-type dialog.
        LightSteps.pickInDialog(R.id.filter_left, 2);
        LightSteps.pickInDialog(R.id.filter_right, 0);
        pickDate(R.id.light_work_add_start_time_frame, 2030, 4, startDay);
        pickDate(R.id.light_work_add_end_time_frame, 2030, 4, endDay);
        // With the day unit, the price of 300 and quantity of 3 below describe days of work.
        AppTestSupport.press(form.findViewById(R.id.light_work_add_day_unit_frame));
        ((EditText) form.findViewById(R.id.light_work_add_unit_price)).setText("300");
        ((EditText) form.findViewById(R.id.light_work_add_demand_quantity)).setText("3");
        AppTestSupport.press(form.findViewById(R.id.light_work_add_crop_type_frame));
        LightSteps.pickInDialog(R.id.filter_left, 1);
        LightSteps.pickInDialog(R.id.filter_right, 0);
        ((EditText) form.findViewById(R.id.light_work_add_description)).setText("自带药械");
        openGallery(R.id.light_work_add_self_photos_frame);
        LightSteps.answerGallery(form, "me.jpg");
    }

    @Test
    public void priceIsTidiedAsItIsTyped() {
        EditText price = form.findViewById(R.id.light_work_add_unit_price);
        // Leading zeros are dropped: 007 becomes 7.
        price.setText("007");
        assertEquals("7", price.getText().toString());
        // Extra decimals are cut, not rounded: 12.345 keeps 12.34.
        price.setText("12.345");
        assertEquals("12.34", price.getText().toString());
        // A bare leading dot gains a zero: .5 becomes 0.5.
        price.setText(".5");
        assertEquals("0.5", price.getText().toString());
        // Only 8 digits are kept: 123456789 loses its last 9.
        price.setText("123456789");
        assertEquals("12345678", price.getText().toString());
    }

    @Test
    public void aLeadingDotKeepsTwoDecimals() {
        EditText price = form.findViewById(R.id.light_work_add_unit_price);
        // Adding the zero does not cost a decimal: .125 becomes 0.125 and is then cut to 0.12,
        // where rounding would give 0.13.
        price.setText(".125");
        assertEquals("0.12", price.getText().toString());
    }

    @Test
    public void aPhotoGoneFromDiskDoesNotHoldUpTheSubmit() throws Exception {
        fillIn(8, 10);
        openGallery(R.id.light_work_add_plot_photos_frame);
        LightSteps.answerGallery(form, "plot.jpg");
        // The photo is deleted from the cache after it was picked; the assert confirms it was
        // there to delete.
        assertTrue(new File(RuntimeEnvironment.getApplication().getCacheDir(), "plot.jpg").delete());
        // Clears earlier toasts so the one checked below comes from this submit.
        ShadowToast.reset();
        AppTestSupport.press(form.findViewById(R.id.light_work_add_normal_submit));
        // Chooses the publish mode in the dialog the submit opens.
        LightSteps.tapInDialog(R.id.inventory_mode_text);
        AppTestSupport.idle(2000);
        // the work is sent once the one photo left is up: the server's answer (no plot) shows
        assertEquals("提交失败，请稍后重试", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anEndBeforeTheStartIsRefused() throws Exception {
        // Start on May 10 and end on May 8, so the end comes first.
        fillIn(10, 8);
        AppTestSupport.press(form.findViewById(R.id.light_work_add_normal_submit));
        // The start date is left as picked when the submit is refused.
        assertEquals("2030-05-10", LightSteps.text(form, R.id.light_work_add_start_time));
        assertEquals("结束时间不能小于开始时间", ShadowToast.getTextOfLatestToast());
        // The submit button stays clickable after the refusal, so the user can correct the dates
        // and send again.
        assertTrue(form.findViewById(R.id.light_work_add_normal_submit).isClickable());
    }

    @Test
    public void aWorkWithoutAPlotIsRefusedAndTheFormStays() throws Exception {
        // fillIn never picks a plot, so the server refuses the work.
        fillIn(8, 10);
        AppTestSupport.press(form.findViewById(R.id.light_work_add_normal_submit));
        LightSteps.tapInDialog(R.id.inventory_mode_text);
        AppTestSupport.idle(2000);
        assertEquals("提交失败，请稍后重试", ShadowToast.getTextOfLatestToast());
        // On the server's refusal the form stays open and its submit button clickable for another
        // try.
        assertFalse(form.isFinishing());
        assertTrue(form.findViewById(R.id.light_work_add_normal_submit).isClickable());
    }
}
