/*
 * Callbacks for the attach, permission and detach events of a USB device; each one receives the
 * UsbMonitor, the UsbManager and the affected device.
 */
package app.usb.serial;

import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import cn.welbero.liangdibao.tool.usb.UsbMonitor;

public interface UsbMonitorListener {
    //插入
    void onDeviceAttached(UsbMonitor usbMonitor, UsbManager usbManager, UsbDevice usbDevice);
    //授权
    void onDevicePermission(UsbMonitor usbMonitor, UsbManager usbManager, UsbDevice usbDevice);
    //拔出
    void onDeviceDetached(UsbMonitor usbMonitor, UsbManager usbManager, UsbDevice usbDevice);
}
