/*
 * Turns USB broadcasts into calls on a UsbMonitorListener. An attach, a detach or a granted
 * permission each reach the matching listener method along with this monitor and the UsbManager.
 * register sets up a single receiver and reports devices already connected as attaches; unregister
 * removes that receiver. requestPermission either answers at once or waits for a broadcast that
 * comes back through the same receiver, so a granted permission is reported only while the monitor
 * is registered.
 */
package cn.welbero.liangdibao.tool.usb;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Build;

import app.usb.serial.UsbMonitorListener;

/**
 * Watches USB devices through the system's attach and detach broadcasts and the answer to a
 * permission request, and hands each event to its listener. register starts watching (devices
 * already plugged in are reported as attached), unregister stops.
 */
public class UsbMonitor {

    /**
     * Action of the permission reply; requestPermission sets the package so that the broadcast
     * reaches this app's receiver.
     */
    public static final String ACTION_USB_PERMISSION = "cn.welbero.liangdibao.USB_PERMISSION";

    public Context context;
    public UsbManager usbManager;
    public UsbMonitorListener listener;
    public UsbBroadcastReceiver receiver;

    public UsbMonitor(Context context, UsbMonitorListener listener) {
        // Keeps the application context when there is one, so the registration is not tied to an
        // activity.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.usbManager = (UsbManager) this.context.getSystemService(Context.USB_SERVICE);
        this.listener = listener;
    }

    public void register() {
        // A second call does nothing, so devices are not registered for or reported twice.
        if (receiver != null) {
            return;
        }
        receiver = new UsbBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        filter.addAction(ACTION_USB_PERMISSION);
        // From Android 13, a receiver registered at run time must state whether it is exported; a
        // non-exported one still gets system broadcasts and broadcasts from its own package.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
        if (usbManager != null) {
            // Devices plugged in before registration send no broadcast, so each one is reported
            // here once.
            for (UsbDevice device : usbManager.getDeviceList().values()) {
                listener.onDeviceAttached(this, usbManager, device);
            }
        }
    }

    public void unregister() {
        if (receiver != null) {
            context.unregisterReceiver(receiver);
            receiver = null;
        }
    }

    /**
     * Reports onDevicePermission at once when the app may already use the device, otherwise asks
     * the user and reports it when the user grants it.
     */
    public void requestPermission(UsbDevice device) {
        if (usbManager.hasPermission(device)) {
            listener.onDevicePermission(this, usbManager, device);
            return;
        }
        Intent intent = new Intent(ACTION_USB_PERMISSION);
        // Naming the package makes the broadcast explicit, which lets the non-exported receiver
        // get it.
        intent.setPackage(context.getPackageName());
        // From Android 12 the mutability flag must be given; a mutable intent lets the system add
        // the device and the granted extras that onReceive reads.
        int flags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_MUTABLE : 0;
        usbManager.requestPermission(device, PendingIntent.getBroadcast(context, 0, intent, flags));
    }

    public class UsbBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            UsbDevice device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
            if (device == null) {
                return;
            }
            String action = intent.getAction();
            if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(action)) {
                listener.onDeviceAttached(UsbMonitor.this, usbManager, device);
            } else if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action)) {
                listener.onDeviceDetached(UsbMonitor.this, usbManager, device);
            } else if (ACTION_USB_PERMISSION.equals(action)) {
                // A refusal calls nothing, so the listener never hears of a denied request.
                if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
                    listener.onDevicePermission(UsbMonitor.this, usbManager, device);
                }
            }
        }
    }
}
