// Stand-in for the FastBle library (com.clj.fastble), not served here. No BLE device answers on this
// host: connecting fails (on the main thread) and reads, writes and notifications report a failure.
package com.clj.fastble.callback;

import com.clj.fastble.exception.BleException;

public abstract class BleNotifyCallback {
    public abstract void onNotifySuccess();

    public abstract void onNotifyFailure(BleException exception);

    public abstract void onCharacteristicChanged(byte[] data);
}
