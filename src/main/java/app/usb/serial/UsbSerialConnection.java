/*
 * Drives a USB serial adapter through Android's USB host API. open claims the first
 * vendor-specific interface, picks its bulk endpoints and starts a background read loop; read,
 * write and configureBaudRate then use the shared connection. Results reach the UsbMessageHandler
 * as codes: 0 for sent text, 1 for received text, 2 for device info after opening, 3 for a
 * failure. The volatile running flag is set by open and cleared by close or by a failed transfer,
 * which ends the read loop.
 */
package app.usb.serial;

import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.os.Message;
import android.util.Log;

public class UsbSerialConnection {
    public UsbMessageHandler handler;
    public volatile boolean running;
    public UsbInterface usbInterface;
    public UsbEndpoint outEndpoint, inEndpoint;
    public UsbDeviceConnection connection;
    public Message message;
    /**
     * The read loop. A Thread starts only once, so each open starts it on a new readThread.
     */
    public Thread readThread;
    /**
     * Adds each chunk from read to buffer while data keeps arriving. The first read that returns
     * null, meaning a failed or timed-out transfer, sends the gathered text as one what=1 message.
     * A zero-length read appends nothing and does not flush. When read finds no connection it
     * clears running, so the loop flushes once more and exits.
     */
    public Runnable readLoop = new Runnable() {
        // 接收队列
        public String buffer = "";

        @Override
        public void run() {
            while (running) {
                String data = read();
                if (data != null) {
                    buffer = buffer + data;
                } else {
                    if (!buffer.equals("")) {
                        Message message = new Message();
                        message.obj = buffer;
                        message.what = 1;
                        handler.sendMessage(message);
                        buffer = "";
                    }
                }
            }
        }
    };

    // 设置波特率的厂商控制请求
    public boolean configureBaudRate(int baudRate) {
        // Sends a fixed sequence of vendor control requests, using 0x40 for writes and 0xC0 for
        // reads into the 8-byte buffer, each with a 1000 ms timeout. It returns false only when
        // there is no connection; the transfer results are not checked.
        int CONTROL_WRITE_REMOVE = 0x40, CONTROL_READ_REMOVE = 0xC0;
        if (connection != null) {
            byte[] buffer = new byte[8];
            connection.controlTransfer(CONTROL_READ_REMOVE, 0x5F, 0x0, 0, buffer, 8, 1000);
            connection.controlTransfer(CONTROL_WRITE_REMOVE, 0xA1, 0x0, 0, null, 0, 1000);
            long baseClock = 1532620800;
            // baudRate must be nonzero, or this division throws ArithmeticException. For 9600:
            // 1532620800 / 9600 = 159648, which is above 0xfff0, so one shift gives 19956 with
            // divisor 2. Then 0x10000 - 19956 = 45580 (0xB20C), which gives value 0xB202 and index
            // 0x0C.
            long baseRate = baseClock / baudRate;
            int divisor = 3;
            //baseRate要限定在65520以内
            while (baseRate > 0xfff0 && divisor > 0) {
                // Each pass divides by 8 and lowers divisor by one, for at most three passes.
                baseRate >>= 3;
                divisor -= 1;
            }
            baseRate = 0x10000 - baseRate;
            // divisor fills the low byte of value and baseRate supplies its high byte; the low
            // byte of baseRate goes into index.
            short value = (short) ((divisor) | (baseRate & 0xff00));
            short index = (short) (baseRate & 0xff);
            connection.controlTransfer(CONTROL_WRITE_REMOVE, 0x9A, 0x1312, value, null, 0, 1000);
            connection.controlTransfer(CONTROL_WRITE_REMOVE, 0x9A, 0xf2c, index, null, 0, 1000);
            connection.controlTransfer(CONTROL_READ_REMOVE, 0x95, 0x2518, 0, buffer, 8, 1000);
            connection.controlTransfer(CONTROL_WRITE_REMOVE, 0x9A, 0x518, 0x50, null, 0, 1000);
            connection.controlTransfer(CONTROL_WRITE_REMOVE, 0xA1, 0x501f, 0xd90a, null, 0, 1000);
            // value and index are written again after the intermediate requests, repeating the
            // first two writes.
            connection.controlTransfer(CONTROL_WRITE_REMOVE, 0x9A, 0x1312, value, null, 0, 1000);
            connection.controlTransfer(CONTROL_WRITE_REMOVE, 0x9A, 0xf2c, index, null, 0, 1000);
            connection.controlTransfer(CONTROL_WRITE_REMOVE, 0xA4, 0x0, 0, null, 0, 1000);
            return true;
        } else {
            return false;
        }
    }

    //查找接口实例
    public final int findInterfaceIndex(UsbDevice usbDevice) {
        // Returns the first interface whose class is 255, the USB vendor-specific class, or -1
        // when none matches. The interface count and each class are logged at error level.
        int count = usbDevice.getInterfaceCount();
        Log.e("usb,find,count", count + "");
        for (int i = 0; i < count; i++) {
            Log.e("usb,find,class", usbDevice.getInterface(i).getInterfaceClass() + "");
            if (usbDevice.getInterface(i).getInterfaceClass() == 255) {
                return i;
            }
        }
        return -1;
    }

    //构造函数，设置句柄
    public UsbSerialConnection(UsbMessageHandler handler) {
        this.handler = handler;
    }

    //连接
    public void open(UsbDevice usbDevice, UsbDeviceConnection usbConnection) {
        // connection is stored before any check, so it stays set even when a later step fails.
        connection = usbConnection;
        int findIndex = findInterfaceIndex(usbDevice);
        if (findIndex < 0) {
            handler.sendEmptyMessage(3);
            return;
        }
        usbInterface = usbDevice.getInterface(findIndex);
        if (usbConnection == null) {
            handler.sendEmptyMessage(3);
            return;
        } else if (!connection.claimInterface(usbInterface, true)) {
            handler.sendEmptyMessage(3);
            return;
        }

        /*  Assign endpoints  */
        int numberEndpoints = usbInterface.getEndpointCount();
        //循环查找usb端点信息
        for (int i = 0; i <= numberEndpoints - 1; i++) {
            UsbEndpoint endpoint = usbInterface.getEndpoint(i);
            switch (endpoint.getType()) {
                //批量传输，通过端点方向获取输入输出端口
                case UsbConstants.USB_ENDPOINT_XFER_BULK:
                    switch (endpoint.getDirection()) {
                        case UsbConstants.USB_DIR_IN:
                            inEndpoint = endpoint;
                            break;
                        case UsbConstants.USB_DIR_OUT:
                            outEndpoint = endpoint;
                            break;
                    }
                    break;
                //中断传输
                case UsbConstants.USB_ENDPOINT_XFER_INT:
                    endpoint.getDirection();
                    break;
                default:
                    break;
            }
        }
        // Both bulk directions are needed; without either one, code 3 is sent and no read thread
        // starts.
        if ((outEndpoint == null) || (inEndpoint == null)) {
            running = false;
            handler.sendEmptyMessage(3);
            return;
        } else {
            running = true;
            String info = "Name:" + usbDevice.getDeviceName() + "\n" +
                    "ID:" + usbDevice.getDeviceId() + "  " + "VID:" + usbDevice.getVendorId() +
                    "  " + "PID:" + usbDevice.getProductId();
            message = new Message();
            message.obj = info;
            message.what = 2;
            handler.sendMessage(message);
            readThread = new Thread(readLoop);
            readThread.start();
        }
    }

    //断开连接
    public void close() {
        // Clearing running stops readLoop at its next check. read copies connection and inEndpoint
        // into locals, so nulling them here does not disturb a transfer already in progress.
        // connection must be non-null, as set by open.
        running = false;
        connection.releaseInterface(usbInterface);
        connection.close();
        connection = null;
        outEndpoint = null;
        inEndpoint = null;
    }

    //读取数据
    public String read() {
        // Waits up to 100 ms for at most 4096 bytes. A negative length yields null, which readLoop
        // treats as the end of a chunk. The bytes are decoded with the platform default charset.
        byte[] readBuffer = new byte[4096];
        String str;
        UsbDeviceConnection conn = connection;
        UsbEndpoint endpoint = inEndpoint;
        if (conn == null || endpoint == null) {
            running = false;
            handler.sendEmptyMessage(3);
            return null;
        }
        int len = conn.bulkTransfer(endpoint, readBuffer, readBuffer.length, 100);
        if (len < 0) {
            str = null;
        } else {
            byte[] r = new byte[len];
            //将readBuffer的数据拷贝到r中
            System.arraycopy(readBuffer, 0, r, 0, len);
            str = new String(r);
        }
        return str;
    }

    //发送数据
    public boolean write(String msg) {
        if (connection == null) {
            running = false;
            handler.sendEmptyMessage(3);
            return false;
        }
        // Encodes with the default charset and sends in one bulk transfer with a 100 ms timeout.
        // On success the sent text is reported as what=0. A negative result clears running and
        // sends code 3, which also ends the read loop.
        byte[] r = msg.getBytes();
        int len = connection.bulkTransfer(outEndpoint, r, r.length, 100);
        if (len >= 0) {
            message = new Message();
            message.obj = new String(r);
            message.what = 0;
            handler.sendMessage(message);
            return true;
        } else {
            running = false;
            handler.sendEmptyMessage(3);
            return false;
        }
    }
}
