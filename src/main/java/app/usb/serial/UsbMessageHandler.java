package app.usb.serial;

import android.os.Handler;
import android.os.Looper;

/**
 * Receives what UsbSerialConnection reports (what 0: text sent, 1: text received, 2: device info
 * after open, 3: connection failed or lost). The screen that owns the connection overrides
 * handleMessage.
 */
public class UsbMessageHandler extends Handler {

    public UsbMessageHandler(Looper looper) {
        super(looper);
    }
}
