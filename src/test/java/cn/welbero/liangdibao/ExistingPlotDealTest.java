/*
 * Drives a farm-work deal from start to finish against a locally started backend. A plot is saved
 * straight over HTTP, and the deal menu is opened as it is from Tools. The plot picker's result is
 * handed back to the menu, and the saved deal is read from the deal list. Robolectric records each
 * started screen instead of launching it, so the test builds every next screen itself from the
 * recorded intent. The small helpers only type into views, read them, or poll a list until it has
 * rows.
 */
package cn.welbero.liangdibao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import backend.Backend;

import okhttp3.HttpUrl;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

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
 * A farm-work deal for a saved plot (Tools "农活"): the plot is picked through ExistingPlotActivity, its area in 亩
 * times the unit price gives the total, and the saved deal is listed by DealListActivity with its price and total.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class ExistingPlotDealTest {

    @Before
    public void setUp() {
        // Every test needs a fresh backend, because each one logs in and saves data of its own.
        AppTestSupport.startBackend();
        // AppCompat widgets in the screens need an AppCompat theme on the application.
        RuntimeEnvironment.getApplication().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light);
    }

    @After
    public void tearDown() {
        AppTestSupport.stopBackend();
    }

    /** Saves a plot of the user the way the measuring screens' saveFarm call sends it. */
    static void savePlot(String token, String name, String areaNum) throws Exception {
        // The test below derives its 亩 figure from area_num: 2000 here gives the 3.00 亩 it checks.
        // The three points only give the plot a shape.
        MultipartBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("api_token", token)
                .addFormDataPart("name", name)
                .addFormDataPart("area_num", areaNum)
                .addFormDataPart("perimeter", "200")
                .addFormDataPart("mode", "1")
                .addFormDataPart("points", "[{\"latitude\": 28.2, \"longitude\": 112.9}, {\"latitude\": 28.21, \"longitude\": 112.9},"
                        + " {\"latitude\": 28.21, \"longitude\": 112.91}]")
                .build();
        // resolve keeps the backend's host and port and swaps in the saveFarm path. execute is
        // synchronous, so the plot exists before the menu opens. The response is closed without
        // being read.
        new OkHttpClient().newCall(new Request.Builder().url(HttpUrl.get(Backend.url()).resolve("/api/liangdibao/saveFarm"))
                .post(body).build()).execute().close();
    }

    static DealListMenuActivity openFromTools() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DealListMenuActivity.class);
        // The "tool" extra opens the menu as its Tools entry does.
        intent.putExtra("intent", "tool");
        // setup runs the activity through create, start and resume, so its views are laid out and
        // can be found.
        return Robolectric.buildActivity(DealListMenuActivity.class, intent).setup().get();
    }

    static void type(DealListMenuActivity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static String text(DealListMenuActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static void waitForRows(RecyclerView list) throws InterruptedException {
        // Polls for up to 60 rounds of idle(100). If no row ever appears it returns quietly and
        // leaves the caller's assertions to fail.
        for (int i = 0; i < 60 && list.getChildCount() == 0; i++) {
            AppTestSupport.idle(100);
        }
    }

    @Test
    public void dealForAPickedPlotIsListedWithItsPriceAndTotal() throws Exception {
        String token = AppTestSupport.logIn("13800138011");
        savePlot(token, "东头地", "2000");

        DealListMenuActivity menu = openFromTools();
        // The price is typed before the plot is picked, because the second test shows the picker
        // refuses to open while the price is empty.
        type(menu, R.id.unitPriceInput, "120");
        AppTestSupport.press(menu.findViewById(R.id.existingPlotLayout));
        // getNextStartedActivity returns the intent the menu tried to start and removes it from
        // the record.
        Intent pick = shadowOf(menu).getNextStartedActivity();
        assertEquals(ExistingPlotActivity.class.getName(), pick.getComponent().getClassName());

        ExistingPlotActivity picker = Robolectric.buildActivity(ExistingPlotActivity.class, pick).setup().get();
        RecyclerView plots = picker.findViewById(R.id.recycler_view);
        waitForRows(plots);
        AppTestSupport.press(plots.getChildAt(0));
        AppTestSupport.press(picker.findViewById(R.id.finish));
        // receiveResult hands the picker's result code and data back to the menu as an activity
        // result for the pick request.
        shadowOf(menu).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        // 2000 m² = 3 亩, at 120 a 亩
        assertEquals("3.00", text(menu, R.id.areaInput));
        // 3 亩 × 120 = 360, written with two decimals.
        assertEquals("360.00", text(menu, R.id.totalAmountView));
        // The actual income starts out equal to the total.
        assertEquals("360.00", text(menu, R.id.actualIncomeInput));

        // Submitting first shows a summary dialog. The deal is saved only when confirmViewView is
        // pressed.
        AppTestSupport.press(menu.findViewById(R.id.submitLayout));
        Dialog summary = ShadowDialog.getLatestDialog();
        assertEquals("3.00亩", ((TextView) summary.findViewById(R.id.dealAreaView)).getText().toString());
        AppTestSupport.press(summary.findViewById(R.id.confirmView));
        Intent listIntent = null;
        // The list screen's intent appears only after some idling, so the loop polls up to 60
        // times before asserting on it.
        for (int i = 0; i < 60 && listIntent == null; i++) {
            AppTestSupport.idle(100);
            listIntent = shadowOf(menu).getNextStartedActivity();
        }
        assertEquals(DealListActivity.class.getName(), listIntent.getComponent().getClassName());

        DealListActivity list = Robolectric.buildActivity(DealListActivity.class, listIntent).setup().get();
        RecyclerView deals = list.findViewById(R.id.deal_list_rv);
        waitForRows(deals);
        assertEquals(1, deals.getChildCount());
        AppTestSupport.pressable(deals.getChildAt(0));
        assertEquals("120", ((TextView) deals.getChildAt(0).findViewById(R.id.text_price)).getText().toString());
        // The list writes the area as "3", without the decimals the menu shows.
        assertEquals("3", ((TextView) deals.getChildAt(0).findViewById(R.id.text_area)).getText().toString());
        assertEquals("360.00", ((TextView) deals.getChildAt(0).findViewById(R.id.text_total)).getText().toString());
    }

    @Test
    public void plotPickerNeedsAPriceAndAValidMobile() throws Exception {
        AppTestSupport.logIn("13800138012");
        DealListMenuActivity menu = openFromTools();
        AppTestSupport.press(menu.findViewById(R.id.existingPlotLayout));
        // With the price empty, pressing the plot row gives a toast and starts no screen.
        assertEquals("单价不能为空", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(menu).getNextStartedActivity());

        // the mobile is checked before the price: empty or 11 digits starting with 1
        type(menu, R.id.ownerMobileInput, "2380013801");
        // "2380013801" has ten digits and begins with 2, so it fails both rules. The mobile toast
        // appears even though the price is still empty.
        AppTestSupport.press(menu.findViewById(R.id.existingPlotLayout));
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(menu).getNextStartedActivity());
        // After a refusal the row stays clickable, so the user can correct the input and try
        // again.
        assertEquals(true, menu.findViewById(R.id.existingPlotLayout).isClickable());
    }
}
