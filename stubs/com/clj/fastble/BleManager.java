// Stand-in for the FastBle library (com.clj.fastble), not served here. No BLE device answers on this
// host: connecting fails (on the main thread) and reads, writes and notifications report a failure.
package com.clj.fastble;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.os.Handler;
import android.os.Looper;

import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;

/**
 * Singleton whose setters only store their values, so reconnect count, write splitting and
 * operation timeout change nothing here, unlike FastBle. Connect, notify and write only post
 * failure callbacks to the main thread.
 */
public class BleManager {
    private static final BleManager INSTANCE = new BleManager();

    private final Handler main = new Handler(Looper.getMainLooper());
    private Application context;
    private boolean logEnabled;
    private int reConnectCount;
    private long reConnectInterval;
    private int splitWriteNum = 20;
    private long connectOverTime = 10000;
    private int operateTimeout = 5000;

    public static BleManager getInstance() {
        return INSTANCE;
    }

    public void init(Application app) {
        context = app;
    }

    public BleManager enableLog(boolean enable) {
        logEnabled = enable;
        return this;
    }

    public BleManager setReConnectCount(int count, long intervalMillis) {
        reConnectCount = count;
        reConnectInterval = intervalMillis;
        return this;
    }

    public BleManager setSplitWriteNum(int num) {
        splitWriteNum = num;
        return this;
    }

    public BleManager setConnectOverTime(long millis) {
        connectOverTime = millis;
        return this;
    }

    public BleManager setOperateTimeout(int millis) {
        operateTimeout = millis;
        return this;
    }

    public boolean isBlueEnable() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
    }

    @SuppressWarnings("MissingPermission")
    public void enableBluetooth() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter != null) {
            adapter.enable();
        }
    }

    /** No device answers: after the connect timeout the attempt fails. */
    public BluetoothGatt connect(final String mac, final BleGattCallback callback) {
        final BleDevice device = new BleDevice(mac);
        main.post(new Runnable() {
            @Override
            public void run() {
                callback.onStartConnect();
            }
        });
        main.postDelayed(new Runnable() {
            @Override
            public void run() {
                callback.onConnectFail(device, new BleException(BleException.ERROR_CODE_TIMEOUT, "no device " + mac + " answered"));
            }
        }, connectOverTime);
        // Always null and never an actual connection attempt, unlike FastBle, so the result
        // reaches callers only through the callback.
        return null;
    }

    /** Never connected, so there is no GATT. */
    public BluetoothGatt getBluetoothGatt(BleDevice device) {
        return null;
    }

    public void notify(BleDevice device, String serviceUuid, String notifyUuid, final BleNotifyCallback callback) {
        main.post(new Runnable() {
            @Override
            public void run() {
                callback.onNotifyFailure(new BleException(BleException.ERROR_CODE_OTHER, "device not connected"));
            }
        });
    }

    public void write(BleDevice device, String serviceUuid, String writeUuid, byte[] data, final BleWriteCallback callback) {
        main.post(new Runnable() {
            @Override
            public void run() {
                callback.onWriteFailure(new BleException(BleException.ERROR_CODE_OTHER, "device not connected"));
            }
        });
    }

    /** No device is connected, so there is none to disconnect. */
    public void disconnectAllDevice() {
    }
}
