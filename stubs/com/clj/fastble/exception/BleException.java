// Stand-in for the FastBle library (com.clj.fastble), not served here. No BLE device answers on this
// host: connecting fails (on the main thread) and reads, writes and notifications report a failure.
package com.clj.fastble.exception;

public class BleException {
    public static final int ERROR_CODE_TIMEOUT = 100;
    public static final int ERROR_CODE_OTHER = 102;

    private final int code;
    private final String description;

    public BleException(int code, String description) {
        this.code = code;
        this.description = description;
    }

    @Override
    public String toString() {
        return "BleException{code=" + code + ", description='" + description + "'}";
    }
}
