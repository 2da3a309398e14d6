// Stand-in for the FastBle library (com.clj.fastble), not served here. No BLE device answers on this
// host: connecting fails (on the main thread) and reads, writes and notifications report a failure.
package com.clj.fastble.data;

public class BleDevice {
    public final String mac;

    public BleDevice(String mac) {
        this.mac = mac;
    }
}
