/*
 * Simulates a walk around a 100 m square with the BLE device. setUp grants location and Bluetooth
 * permissions, logs in, and stores the chosen device in the "measurement" MMKV store, where the
 * app looks for it. The test starts AutomaticBleActivity, takes the service intent the activity
 * started, and creates AutoBleService itself. It then finds the GATT connection the service opened
 * through the shadow device, reports a connection, and feeds 28-byte readings through the GATT
 * callback. Each step both sleeps and idles, so delays counted in real time and delays posted to
 * the main looper both elapse. The walk's distance and area are then checked on screen, and the
 * saved plot's area on the server.
 */
package cn.welbero.liangdibao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import cn.welbero.liangdibao.service.AutoBleService;
import cn.welbero.liangdibao.util.ApiGetFarms;

import com.tencent.mmkv.MMKV;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.List;
import java.util.UUID;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

/**
 * A walk around a plot with the BLE GNSS device (AutomaticBleActivity with AutoBleService): the device's readings
 * reach the service through its GATT callback, as Robolectric's Bluetooth shadows deliver them, and the walk gives
 * the plot's area, which is saved as a plot.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class AutomaticBleActivityTest {

    static final String ADDRESS = "AA:BB:CC:DD:EE:01";
    static final double LAT = 28.2;
    static final double LNG = 112.9;
    /** Half the diagonal of a 100 m square, in degrees (the square stands on a corner). */
    static final double HALF_LAT = 70.7107 / 111195.08;
    /**
     * A degree of longitude spans cos(latitude) times fewer metres, so the east-west offset is
     * widened to keep the same 70.7107 m on the ground.
     */
    static final double HALF_LNG = HALF_LAT / Math.cos(Math.toRadians(LAT));

    Application app;
    String token;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.startBackend();
        app = RuntimeEnvironment.getApplication();
        app.setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.BLUETOOTH_SCAN);
        token = AppTestSupport.logIn("13800138041");
        // the device chosen in "我的设备", stored as MyDeviceActivity stores it
        MMKV kv = MMKV.mmkvWithID("measurement");
        kv.encode("device_address", ADDRESS);
        kv.encode("device_type", "CMYBLE");
        kv.encode("device_name", "CMY-BLE");
    }

    @After
    public void tearDown() {
        AppTestSupport.stopBackend();
    }

    /** The device's 28-byte reading: satellites, longitude, latitude, altitude, speed, accuracies (little-endian). */
    static byte[] reading(int satellites, double lat, double lng, float speed) {
        // The layout is 4 bytes of satellites followed by six floats (longitude before latitude,
        // altitude 50 m, speed, two accuracies), 4 + 6 × 4 = 28 bytes.
        ByteBuffer buffer = ByteBuffer.allocate(28).order(ByteOrder.LITTLE_ENDIAN);
        buffer.putInt(satellites).putFloat((float) lng).putFloat((float) lat).putFloat(50f).putFloat(speed)
                .putFloat(0.02f).putFloat(0.01f);
        return buffer.array();
    }

    static class Device {
        final BluetoothGatt gatt;
        final BluetoothGattCallback callback;

        Device(Context context) {
            BluetoothAdapter adapter = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
            BluetoothDevice device = adapter.getRemoteDevice(ADDRESS);
            List<BluetoothGatt> gatts = shadowOf(device).getBluetoothGatts();
            // The shadow device records each GATT connection made to it, and the last one is the
            // one the service opened most recently.
            gatt = gatts.get(gatts.size() - 1);
            callback = shadowOf(gatt).getGattCallback();
        }

        void send(byte[] value) {
            BluetoothGattCharacteristic characteristic = new BluetoothGattCharacteristic(
                    UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb"), 30, BluetoothGattCharacteristic.PERMISSION_READ);
            characteristic.setValue(value);
            // Calls the service's callback directly on the test thread, as the device's
            // notification would arrive.
            callback.onCharacteristicChanged(gatt, characteristic);
        }
    }

    static String text(AutomaticBleActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Area in square metres of the corners as the device sends them (float), on a local plane. */
    static double squareArea(double[][] corners) {
        double area = 0;
        for (int i = 0; i < corners.length; i++) {
            double[] a = corners[i];
            double[] b = corners[(i + 1) % corners.length];
            double ax = Math.toRadians((float) a[1] - LNG) * 6371008.8 * Math.cos(Math.toRadians(LAT));
            double ay = Math.toRadians((float) a[0] - LAT) * 6371008.8;
            double bx = Math.toRadians((float) b[1] - LNG) * 6371008.8 * Math.cos(Math.toRadians(LAT));
            double by = Math.toRadians((float) b[0] - LAT) * 6371008.8;
            area += ax * by - bx * ay;
        }
        return Math.abs(area) / 2;
    }

    @Test
    public void walkWithTheDeviceGivesThePlotsArea() throws Exception {
        Intent intent = new Intent(app, AutomaticBleActivity.class);
        intent.putExtra("jump", "jump");
        AutomaticBleActivity activity = Robolectric.buildActivity(AutomaticBleActivity.class, intent).setup().get();
        // Robolectric records a started service but does not run it, so the test creates the
        // service from the recorded intent.
        Intent serviceIntent = shadowOf(app).getNextStartedService();
        assertEquals(AutoBleService.class.getName(), serviceIntent.getComponent().getClassName());
        ServiceController<AutoBleService> service = Robolectric.buildService(AutoBleService.class, serviceIntent).create();

        Device device = new Device(app);
        // Reports a successful connection, after which the walk screen should say the hardware is
        // connected.
        device.callback.onConnectionStateChange(device.gatt, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
        Thread.sleep(1200);
        AppTestSupport.idle(300);
        assertEquals("硬件已连接", text(activity, R.id.ble_walk_status));
        // a fix before measuring only reports the signal
        device.send(reading(12, LAT, LNG - HALF_LNG, 0f));
        Thread.sleep(1200);
        AppTestSupport.idle(300);
        // The satellite count from the reading reaches the screen.
        assertEquals("12", text(activity, R.id.ble_walk_satellites));
        assertTrue(activity.findViewById(R.id.ble_walk_start_button).isEnabled());

        AppTestSupport.press(activity.findViewById(R.id.ble_walk_start_button));
        // walk W -> N -> E -> S -> W in 25 m steps along the edges
        double[][] corners = {
                {LAT, LNG - HALF_LNG}, {LAT + HALF_LAT, LNG}, {LAT, LNG + HALF_LNG}, {LAT - HALF_LAT, LNG}};
        // Each edge is 100 m, so four steps give 25 m between readings.
        int steps = 4;
        for (int c = 0; c < 4; c++) {
            double[] from = corners[c];
            double[] to = corners[(c + 1) % 4];
            // Later edges skip s = 0 because that point equals the previous edge's end. This gives
            // 5 + 3 × 4 = 17 readings, ending back at the west corner.
            for (int s = (c == 0 ? 0 : 1); s <= steps; s++) {
                double lat = from[0] + (to[0] - from[0]) * s / steps;
                double lng = from[1] + (to[1] - from[1]) * s / steps;
                device.send(reading(12, lat, lng, 1.2f));
                Thread.sleep(150);
                AppTestSupport.idle(100);
            }
            if (c == 0) {
                // the measurement starts a second after enough satellites are seen
                Thread.sleep(1100);
                AppTestSupport.idle(300);
            }
        }
        Thread.sleep(300);
        AppTestSupport.idle(300);
        double expected = squareArea(corners);
        // Near 112.9° a float's step is about 7.6e-6°, roughly 0.75 m on the ground, so the
        // corners sit within a metre of their place and the area only comes near 10000 m².
        assertEquals(10000, expected, 30);
        // Four 100 m edges give a 400 m walk.
        assertEquals(400, Double.parseDouble(text(activity, R.id.ble_walk_distance)), 2);

        // (the map measures on a slightly larger sphere and in its own coordinates: within 0.3 %)
        AppTestSupport.press(activity.findViewById(R.id.ble_walk_stop_button));
        // 0.0015 亩 per m² turns 10000 m² into 15 亩. A tolerance of 0.05 亩 allows about 0.3 %.
        assertEquals(expected * 0.0015, Double.parseDouble(text(activity, R.id.ble_walk_area)), 0.05);
        // Saving goes through the server, so this waits up to 60 idles of 100 ms for the activity
        // to finish.
        for (int i = 0; i < 60 && !activity.isFinishing(); i++) {
            AppTestSupport.idle(100);
        }
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        // Reading the plots back from the server shows the save reached it. Its area_num is in
        // square metres, unlike the screen's 亩.
        List<ApiGetFarms.DataBean> farms = AppTestSupport.farmApi().getFarms(token, "").execute().body().getData();
        assertEquals(1, farms.size());
        assertEquals(expected, Double.parseDouble(farms.get(0).getArea_num()), 30);
        // Destroying the service ends the Bluetooth work it started, before the backend stops.
        service.destroy();
    }
}
