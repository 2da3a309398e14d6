/*
 * Tests the deal form against the test backend, with a login before each test. Typing a price and
 * an area updates the total at once. Submitting shows a summary dialog, and its confirm saves the
 * deal and opens the deal list. Other tests cover a deal refused without a price, the 农事记录 tab
 * refused until hardware is bound (with its Bluetooth and permission requests), a mac bound
 * through the API opening the tab, a device without Bluetooth, and a price typed starting with a
 * point.
 */
package cn.welbero.liangdibao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.text.DecimalFormat;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Farm-work deals: a deal typed in DealListMenuActivity is saved with setDeal and listed by DealListActivity. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class DealListMenuActivityTest {

    /**
     * Token from the login, used to seed a plot and to bind a mac through the API.
     */
    private String token;

    @Before
    public void logIn() throws Exception {
        AppTestSupport.startBackend();
        token = AppTestSupport.logIn("13800138021");
    }

    @After
    public void stop() {
        AppTestSupport.stopBackend();
    }

    @Test
    public void savedDealShowsInTheListWithPriceAndTotal() throws Exception {
        // the typed 亩 is also the number of a plot of the user: the deal keeps the typed area
        ExistingPlotDealTest.savePlot(token, "东地", "5000");
        // The first plot's id becomes the typed area; the expected total is that number times 120
        // with two decimals, so an id of 7 would give 840.00.
        String area = MeasureTestSupport.plots(token).get(0).getId();
        String total = new DecimalFormat("0.00").format(Double.parseDouble(area) * 120);
        DealListMenuActivity menu = Robolectric.buildActivity(DealListMenuActivity.class).setup().get();
        ((EditText) menu.findViewById(R.id.unitPriceInput)).setText("120");
        ((EditText) menu.findViewById(R.id.areaInput)).setText(area);
        // The total follows the typed values without any button being pressed.
        assertEquals(total, ((TextView) menu.findViewById(R.id.totalAmountView)).getText().toString());
        AppTestSupport.press(menu.findViewById(R.id.submitLayout));
        Dialog summary = ShadowDialog.getLatestDialog();
        assertNotNull("the deal's summary shows", summary);
        // The summary shows the total with 元 appended.
        assertEquals(total + "元", ((TextView) summary.findViewById(R.id.dealAmountView)).getText().toString());
        // no name was typed: its label does not show with an empty value
        assertEquals(total + "元", ((TextView) AppTestSupport.labelled(summary.getWindow().getDecorView(), "合计金额")).getText().toString());
        // word returns null when no view shows that text.
        assertNull(AppTestSupport.word(summary.getWindow().getDecorView(), "名称"));
        AppTestSupport.press(summary.findViewById(R.id.confirmView));
        // The idle lets the save request finish before the started list is read.
        AppTestSupport.idle(1500);

        Intent next = shadowOf(menu).getNextStartedActivity();
        assertNotNull("saving opens the deal list", next);
        assertEquals(DealListActivity.class.getName(), next.getComponent().getClassName());
        DealListActivity list = Robolectric.buildActivity(DealListActivity.class, next).setup().get();
        AppTestSupport.idle(1500);
        RecyclerView recycler = list.findViewById(R.id.deal_list_rv);
        // The list holds exactly the one saved deal.
        assertEquals(1, recycler.getAdapter().getItemCount());
        // Lays the rows out so the view holder at position 0 exists.
        AppTestSupport.pressable(recycler);
        RecyclerView.ViewHolder row = recycler.findViewHolderForAdapterPosition(0);
        assertEquals("120", ((TextView) row.itemView.findViewById(R.id.text_price)).getText().toString());
        assertEquals(area, ((TextView) row.itemView.findViewById(R.id.text_area)).getText().toString());
        assertEquals(total, ((TextView) row.itemView.findViewById(R.id.text_total)).getText().toString());
        // The received amount equals the total.
        assertEquals(total, ((TextView) row.itemView.findViewById(R.id.text_received)).getText().toString());
    }

    @Test
    public void dealWithoutPriceIsRefused() throws Exception {
        DealListMenuActivity menu = Robolectric.buildActivity(DealListMenuActivity.class).setup().get();
        // with no bound hardware the 农事记录 tab refuses, and its farm-work button stays hidden
        AppTestSupport.press(menu.findViewById(R.id.tabTwoButton));
        // With nothing bound, the tab shows the binding hint dialog instead of opening.
        assertEquals("请先绑定硬件，才可以使用",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.titleView)).getText().toString());
        // The farm-work layout stays hidden after the refusal.
        assertFalse(menu.findViewById(R.id.farmWorkLayout).isShown());
        ShadowDialog.getLatestDialog().dismiss();
        // the account has none either: the search for the hardware asks for its permissions and to turn Bluetooth on
        AppTestSupport.idle(1000);
        // The enable-Bluetooth request is queued before the permissions request; each
        // getNextStartedActivity call pops one.
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, shadowOf(menu).getNextStartedActivity().getAction());
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(menu).getNextStartedActivity().getAction());
        ((EditText) menu.findViewById(R.id.areaInput)).setText("2.5");
        AppTestSupport.press(menu.findViewById(R.id.submitLayout));
        // A typed area alone is refused with the missing-price toast.
        assertEquals("单价不能为空", ShadowToast.getTextOfLatestToast());
        AppTestSupport.idle(500);
        // Nothing was started, so the deal list did not open.
        assertEquals(null, shadowOf(menu).getNextStartedActivity());
        // The server's deal list for the stored api_token in MMKV "measurement" is still empty.
        assertEquals(0, AppTestSupport.farmApi().getDealList(
                com.tencent.mmkv.MMKV.mmkvWithID("measurement").decodeString("api_token", "")).execute().body().getData().size());
    }

    @Test
    public void theHardwareBoundToTheAccountIsFetchedAndOpensTheFarmWorkTab() throws Exception {
        // the account's hardware, bound on another phone: this one has no mac stored
        AppTestSupport.farmApi().setMac(token, "AA:BB:CC:DD:EE:21").execute();
        DealListMenuActivity menu = Robolectric.buildActivity(DealListMenuActivity.class).setup().get();
        AppTestSupport.press(menu.findViewById(R.id.tabTwoButton));
        // The first press is still refused, because this phone has no mac of its own.
        assertEquals("请先绑定硬件，才可以使用",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.titleView)).getText().toString());
        ShadowDialog.getLatestDialog().dismiss();
        // The idle lets the account's mac arrive from the server, so the second press opens the
        // tab.
        AppTestSupport.idle(1000);
        AppTestSupport.press(menu.findViewById(R.id.tabTwoButton));
        assertTrue(menu.findViewById(R.id.farmWorkLayout).isShown());
    }

    @Test
    public void onAPhoneWithoutBluetoothTheHardwareSearchOnlyAsksToTurnItOn() throws Exception {
        // Robolectric now reports no Bluetooth support on the device.
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        DealListMenuActivity menu = Robolectric.buildActivity(DealListMenuActivity.class).setup().get();
        AppTestSupport.press(menu.findViewById(R.id.tabTwoButton));
        ShadowDialog.getLatestDialog().dismiss();
        AppTestSupport.idle(3000);
        // Even without Bluetooth support, the search still starts only the enable request.
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, shadowOf(menu).getNextStartedActivity().getAction());
        // The tab button stays clickable afterwards.
        assertTrue(menu.findViewById(R.id.tabTwoButton).isClickable());
    }

    @Test
    public void aPointTypedFirstInThePriceIsReadAsTheStartOfADecimal() throws Exception {
        DealListMenuActivity menu = Robolectric.buildActivity(DealListMenuActivity.class).setup().get();
        ((EditText) menu.findViewById(R.id.areaInput)).setText("2");
        EditText price = menu.findViewById(R.id.unitPriceInput);
        // Typing "." then "5" reads as 0.5, and with an area of 2 the total is 1.00.
        price.setText(".");
        price.append("5");
        assertEquals("1.00", ((TextView) menu.findViewById(R.id.totalAmountView)).getText().toString());
    }
}
