/*
 * Tests the 我的设备 screen with the backend up and a user logged in: its Bluetooth scan button, and
 * the 网络设备 dialog through which gateways are bound, selected, renamed and deleted. netDeviceDialog
 * fills that dialog and hands back its confirm button unpressed, so a caller can press it normally
 * or while a backend path fails; bindTwoNetDevices uses it twice. Failures come from
 * AppTestSupport.failing and pressWhileFailing, which make the named path answer with an error.
 */
package cn.welbero.liangdibao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.welbero.liangdibao.farmService.FarmServiceScreens;

import com.tencent.mmkv.MMKV;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowDialog;

/** 我的设备 (MyDeviceActivity): the user's bound hardware and the BLE scan that adds one. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class MyDeviceActivityTest {

    @Before
    public void logIn() throws Exception {
        AppTestSupport.startBackend();
        AppTestSupport.logIn("13800138061");
    }

    @After
    public void stop() {
        AppTestSupport.stopBackend();
    }

    @Test
    public void scanWithBluetoothOffAsksToTurnItOnAndScansNothing() throws Exception {
        // Bluetooth switched off, and no scanning while it is off
        ShadowBluetoothAdapter adapter = shadowOf(((BluetoothManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter());
        // Both off: the adapter disabled and BLE scanning not always available, so no scan can
        // run.
        adapter.setEnabled(false);
        adapter.setBleScanAlwaysAvailable(false);
        pressScanAsksToTurnBluetoothOnAndScansNothing();
    }

    @Test
    public void scanOnAPhoneWithoutBluetoothScansNothing() throws Exception {
        // Robolectric's adapter is reported as unsupported for this test.
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        pressScanAsksToTurnBluetoothOnAndScansNothing();
    }

    void pressScanAsksToTurnBluetoothOnAndScansNothing() throws Exception {
        MyDeviceActivity activity = Robolectric.buildActivity(MyDeviceActivity.class).setup().get();
        AppTestSupport.press(activity.findViewById(R.id.ble_scan_layout));
        // In both tests the press asks to turn Bluetooth on, through startActivityForResult with
        // ACTION_REQUEST_ENABLE.
        Intent next = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, next.getAction());
        AppTestSupport.idle(2500);
        // no scan waits: the loading goes and the scan button takes a press again once Bluetooth is on
        assertFalse(activity.findViewById(R.id.loading_layout).isShown());
        assertTrue(activity.findViewById(R.id.ble_scan_layout).isClickable());
    }

    @Test
    public void theSecondNetworkButtonTakesAPressAgainAfterItsDialog() throws Exception {
        MyDeviceActivity activity = Robolectric.buildActivity(MyDeviceActivity.class).setup().get();
        View netButton = activity.findViewById(R.id.second_net_layout);
        // Opening the dialog and cancelling it must leave the button pressable; so must a full
        // bind through it.
        AppTestSupport.press(netButton);
        AppTestSupport.press(ShadowDialog.getLatestDialog().findViewById(R.id.cancel_text));
        assertTrue(netButton.isClickable());
        AppTestSupport.press(netDeviceDialog(activity, "网关一", "AA:BB:CC:00:00:01"));
        AppTestSupport.idle(1000);
        assertTrue(netButton.isClickable());
    }

    @Test
    public void serverErrorsOnTheDeviceRequestsLeaveTheScreenUp() throws Exception {
        // each device request fails on the server (HTTP 500): the list as the screen opens, select and delete (a failed
        // bind: aFailedBindIsToldAndLeavesNoDeviceWithoutAnId)
        Runnable restore = AppTestSupport.failing("/api/liangdibao/getUserHardwareList");
        MyDeviceActivity activity;
        try {
            activity = Robolectric.buildActivity(MyDeviceActivity.class).setup().get();
            AppTestSupport.idle(1000);
        } finally {
            restore.run();
        }
        // Binds two gateways with the backend working, so there are rows to select and delete.
        bindTwoNetDevices(activity);
        View row = FarmServiceScreens.rowWith(activity, "名称：网关一");
        // Select on 网关一 fails; its unselect button then opens the delete confirmation, whose
        // confirm is pressed while the delete path fails.
        AppTestSupport.pressWhileFailing("/api/liangdibao/setUserHardwareSelect", row.findViewById(R.id.device_select_button));
        AppTestSupport.press(row.findViewById(R.id.unselect_button));
        AppTestSupport.pressWhileFailing("/api/liangdibao/setUserHardwareDelete",
                ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm_text));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aFailedBindIsToldAndLeavesNoDeviceWithoutAnId() throws Exception {
        MyDeviceActivity activity = Robolectric.buildActivity(MyDeviceActivity.class).setup().get();
        // The bind path fails for this one press, so the screen must show the failure message and
        // add no row.
        AppTestSupport.pressWhileFailing("/api/liangdibao/setUserHardware", netDeviceDialog(activity, "网关一", "AA:BB:CC:00:00:01"));
        assertEquals("绑定硬件失败，请重试。", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message)).getText().toString());
        assertFalse(FarmServiceScreens.texts(activity).contains("名称：网关一"));
    }

    @Test
    public void editingADeviceThatIsNotSelectedKeepsTheSelectedOneCurrent() throws Exception {
        MyDeviceActivity activity = Robolectric.buildActivity(MyDeviceActivity.class).setup().get();
        // This leaves 网关二 selected; the select press makes 网关一 current, and the rename of 网关二 must
        // not hand the selection back.
        bindTwoNetDevices(activity);
        // the user selects 网关一 again, then renames 网关二
        AppTestSupport.press(FarmServiceScreens.rowWith(activity, "名称：网关一").findViewById(R.id.device_select_button));
        AppTestSupport.press(FarmServiceScreens.rowWith(activity, "名称：网关二").findViewById(R.id.detail_button));
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.device_name_ed)).setText("网关三");
        AppTestSupport.press(ShadowDialog.getLatestDialog().findViewById(R.id.confirm_text));
        // device_address in MMKV must still hold 网关一's mac after the rename.
        assertEquals("AA:BB:CC:00:00:01", MMKV.mmkvWithID("measurement").decodeString("device_address"));
    }

    /** Binds 网关一, then 网关二 through 网络设备's dialog: 网关二, bound last, is selected. */
    void bindTwoNetDevices(MyDeviceActivity activity) throws InterruptedException {
        AppTestSupport.press(netDeviceDialog(activity, "网关一", "AA:BB:CC:00:00:01"));
        // Each bind is given a second to finish before the next dialog opens.
        AppTestSupport.idle(1000);
        AppTestSupport.press(netDeviceDialog(activity, "网关二", "AA:BB:CC:00:00:02"));
        AppTestSupport.idle(1000);
    }

    /** Opens 网络设备's dialog, types the device's name and mac, and returns its confirm button. */
    View netDeviceDialog(MyDeviceActivity activity, String name, String mac) {
        // Each press opens a new dialog; getLatestDialog then reads the one just opened.
        AppTestSupport.press(activity.findViewById(R.id.second_net_layout));
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.device_name_ed)).setText(name);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.mac_address_ed)).setText(mac);
        // Confirm is returned, not pressed, so the caller decides whether the bind path fails.
        return ShadowDialog.getLatestDialog().findViewById(R.id.confirm_text);
    }
}
