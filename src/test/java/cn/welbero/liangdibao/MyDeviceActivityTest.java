package cn.welbero.liangdibao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBluetoothAdapter;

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
        adapter.setEnabled(false);
        adapter.setBleScanAlwaysAvailable(false);
        pressScanAsksToTurnBluetoothOnAndScansNothing();
    }

    @Test
    public void scanOnAPhoneWithoutBluetoothScansNothing() throws Exception {
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        pressScanAsksToTurnBluetoothOnAndScansNothing();
    }

    void pressScanAsksToTurnBluetoothOnAndScansNothing() throws Exception {
        MyDeviceActivity activity = Robolectric.buildActivity(MyDeviceActivity.class).setup().get();
        AppTestSupport.press(activity.findViewById(R.id.ble_scan_layout));
        Intent next = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, next.getAction());
        AppTestSupport.idle(2500);
        // no scan waits: the loading goes and the scan button takes a press again once Bluetooth is on
        assertFalse(activity.findViewById(R.id.loading_layout).isShown());
        assertTrue(activity.findViewById(R.id.ble_scan_layout).isClickable());
    }
}
