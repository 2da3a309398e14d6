/*
 * Sends a firmware file to a Bluetooth LE device with the YModem protocol and logs progress on
 * screen. On create, the fastble manager is set up and startBleSession connects to the MAC address
 * stored under "mac" in the measurement MMKV store, finds a service with a write and a notify
 * characteristic, and subscribes to its notifications. The first notification is answered with the
 * text *#u#* and starts YModem; later notifications go to YModem, with a separately arriving ACK
 * and C joined into one two-byte packet, and YModem's outgoing packets leave through sendBytes.
 * connectToDevice runs a similar flow through the platform GATT API. Leaving the screen stops
 * YModem and disconnects every device.
 */
package cn.welbero.liangdibao;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import cn.welbero.liangdibao.util.YModem.YModem;
import cn.welbero.liangdibao.util.YModem.YModemListener;

import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.tencent.mmkv.MMKV;

import app.helper.ActivityReporter;
import app.ui.StatusBarHelper;

import java.util.List;
import java.util.UUID;

public class UpdateActivity extends AppCompatActivity {
    /**
     * 上下文
     */
    public Context appContext = this;
    /**
     * activity
     */
    public Activity hostActivity = this;
    /**
     * 更新记录
     */
    public TextView logView;
    /**
     * 更新记录内容
     */
    public String logText;
    /**
     * 返回按钮
     */
    public ConstraintLayout backLayout;
    /**
     * 蓝牙相关
     */
    public BluetoothAdapter bluetoothAdapter;
    /**
     * Set by connectToDevice from the stored MAC; the adapter above is also fetched there, on
     * first use.
     */
    public BluetoothDevice remoteDevice;
    /**
     * BLE使用相关变量
     */
    public UUID serviceUuid;
    public UUID notifyUuid;
    /**
     * Filled with serviceUuid in startBleSession's onConnectSuccess and null until then; sendBytes
     * reads serviceUuid and writeUuid, so it needs a matching service to have been found first.
     */
    public UUID writeUuid;
    public BleDevice bleDevice;
    /**
     * The fastble-held GATT handle for bleDevice; it is only used to list services.
     */
    public BluetoothGatt gatt;

    /**
     * Client opened by connectToDevice; set back to null on disconnect, which setNotification and
     * writeToCharacteristic check before using it.
     */
    public BluetoothGatt connectedGatt;
    /**
     * Text UUIDs filled by onServicesDiscovered; an empty string means nothing has been found yet,
     * and setNotification refuses to run in that case.
     */
    public String serviceUuidText = "";
    public String writeCharUuidText = "";
    public String notifyCharUuidText = "";
    /**
     * Ymodem 协议使用
     */
    public YModem yModem;
    /**
     * True means the next notification is the device's first reply: it triggers the *#u#*
     * handshake and YModem start, and is then cleared.
     */
    public boolean transferStarted = false;
    /**
     * Armed right after YModem starts; while true, a lone ACK byte (0x06) is kept in ackBuffer and
     * a following lone C byte (0x43) is joined to it, so YModem sees one {0x06, 0x43} packet.
     * Cleared once joined.
     */
    public boolean firstAckPending = false;
    /**
     * Shared by both joins and never reset, so slot 0 keeps the last ACK stored.
     */
    public byte[] ackBuffer = new byte[2];
    /**
     * Armed when YModem emits a single EOT byte (0x04), so the ACK and C that follow the end of
     * the file are joined the same way.
     */
    public boolean secondAckPending = false;
    /**
     * 本地存储
     */
    public MMKV storage;
    /**
     * MTU大小
     */
    public int mtuSize;

    /**
     * Connects through the platform GATT path; if no MAC is stored, the empty default is passed
     * on.
     */
    private void update() {
        transferStarted = true;
        String deviceMac = storage.decodeString("mac", "");
        connectToDevice(deviceMac);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update);
        new StatusBarHelper(hostActivity).setWhiteStatusBar();
        backLayout = findViewById(R.id.update_back_root_layout);
        // Stops any running transfer before dropping all BLE connections and closing the screen.
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 停止传输
                if (yModem != null) {
                    yModem.stop();
                }
                BleManager.getInstance().disconnectAllDevice();
                finish();
            }
        });
        logView = findViewById(R.id.update_log_view);
        // Must be opened before initBleManager, because startBleSession reads the MAC from it
        // straight away.
        storage = MMKV.mmkvWithID("measurement");
        // 初始化蓝牙
        initBleManager();
        initYModem();
        ActivityReporter.reportActivity(hostActivity);
    }

    @Override
    protected void onDestroy() {
        // 停止传输
        if (yModem != null) {
            // Same teardown as the back button: stop YModem, then disconnect.
            yModem.stop();
        }
        BleManager.getInstance().disconnectAllDevice();
        super.onDestroy();
    }

    /**
     * Callbacks run in this order: connection state, then discoverServices, then requestMtu(512),
     * then onMtuChanged enables notifications, and notifications then feed YModem. Returns true
     * once the request is made; the outcome only arrives through the callback.
     */
    public final Boolean connectToDevice(String macAddress) {
        appContext = getApplicationContext();
        if (bluetoothAdapter == null) {
            bluetoothAdapter = ((BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        }
        remoteDevice = bluetoothAdapter.getRemoteDevice(macAddress);
        // 打开蓝牙连接，蓝牙CallBack负责BLE数据的回调
        connectedGatt = remoteDevice.connectGatt(appContext, false, new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
                super.onConnectionStateChange(gatt, status, newState);
                // On a non-success status the client is closed and a new connection to the stored
                // MAC is opened at once.
                if (status != BluetoothGatt.GATT_SUCCESS) {
                    String error = "Cannot connect device with error status: " + status;
                    gatt.close();
                    String deviceMac = storage.decodeString("mac", "");
                    connectToDevice(deviceMac);
                    return;
                }
                if (newState == BluetoothGatt.STATE_CONNECTED) {
                    gatt.discoverServices();
                } else if (newState == BluetoothGatt.STATE_DISCONNECTED) {
                    // Clearing connectedGatt makes the write and notify helpers show their "start
                    // the service first" toast.
                    gatt.close();
                    connectedGatt = null;
                }
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt gatt, int status) {
                super.onServicesDiscovered(gatt, status);
                //服务发现成功
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    //得到当前手机连接的BLE中所有的服务
                    List<BluetoothGattService> serviceList = connectedGatt.getServices();
                    for (BluetoothGattService service : serviceList) {
                        //获取服务的UUID
                        String uuid = service.getUuid().toString();
                        // Skips the standard Generic Access and Generic Attribute services.
                        if (uuid.equals("00001800-0000-1000-8000-00805f9b34fb") || uuid.equals("00001801-0000-1000-8000-00805f9b34fb")) {
                            continue;
                        }
                        // Only this one service UUID is examined; its characteristic UUIDs are
                        // stored as text for the helper methods.
                        if (uuid.equals("0003cdd0-0000-1000-8000-00805f9b0131")) {
                            //将蓝牙服获得的服务uuid保存下来，写包数据的时候使用
                            serviceUuidText = service.getUuid().toString();
                            //获得此服务下所有的bluetoothGattCharacteristic
                            List<BluetoothGattCharacteristic> characteristicList = service.getCharacteristics();
                            for (BluetoothGattCharacteristic characteristic : characteristicList) {
                                //属性判断，写
                                int property = characteristic.getProperties();
                                // The property mask must equal WRITE|WRITE_NO_RESPONSE exactly,
                                // and the notify check needs NOTIFY alone, so a characteristic
                                // with any extra flag is not chosen; when several match, the last
                                // one wins.
                                if (property == (BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE)) {
                                    writeCharUuidText = characteristic.getUuid().toString();
                                }
                                //通知
                                if (property == BluetoothGattCharacteristic.PROPERTY_NOTIFY) {
                                    notifyCharUuidText = characteristic.getUuid().toString();
                                }
                            }
                        }
                    }
                }
                // Requested whatever the discovery status; onMtuChanged then turns notifications
                // on.
                gatt.requestMtu(512);
            }

            @Override
            public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
                super.onCharacteristicRead(gatt, characteristic, status);
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    characteristic.getStringValue(0);
                    byte[] cc = characteristic.getValue();
                    for (int i = 0; i < cc.length; i++) {
                    }
                }
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
                super.onCharacteristicWrite(gatt, characteristic, status);
                characteristic.getStringValue(0);
                characteristic.getValue();
            }

            /**
             * @param gatt           the GATT client
             * @param characteristic the characteristic whose value has been updated
             */
            @Override
            public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
                byte[] data = characteristic.getValue();
                // When the device sends exactly *#u,1#*, YModem is stopped and all devices
                // disconnected; the data is still handed to YModem below.
                if (new String(data).equals("*#u,1#*")) {
                    yModem.stop();
                    BleManager.getInstance().disconnectAllDevice();
                }
                // First notification after connecting: send the handshake text and start YModem,
                // then pass this same data to YModem as well.
                if (transferStarted) {
                    transferStarted = false;
                    writeToCharacteristic("*#u#*");
                    yModem.start(); // 开始Ymodem传输
                }
                // 将接收到的数据传递给YModem处理
                yModem.onReceiveData(data);
            }

            @Override
            public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
                // Stored even when the change failed; only a successful change enables
                // notifications.
                mtuSize = mtu;
                System.out.println("onMtuChanged-------------------->" + "size:" + mtu);
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    System.out.println("onMtuChanged-------------------->设置成功");
                    setNotification(true);
                }
            }

            @Override
            public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    System.out.println("onDescriptorWrite GATT_SUCCESS------------------->" + "SUCCESS");
                } else if (status == BluetoothGatt.GATT_FAILURE) {
                    System.out.println("onDescriptorWrite GATT_FAIL------------------->" + "FAIL");
                }
            }


        });
        return true;
    }

    /**
     * 开启和关闭通知
     *
     * @param enable
     */
    public final Boolean setNotification(boolean enable) {
        // Returns false with a toast when there is no connection yet, or when discovery has not
        // filled the service or notify UUID.
        if (bluetoothAdapter == null || connectedGatt == null) {
            Toast.makeText(UpdateActivity.this, "请先开始服务", Toast.LENGTH_LONG).show();
            return false;
        }
        if (serviceUuidText.equals("") || notifyCharUuidText.equals("")) {
            Toast.makeText(UpdateActivity.this, "请等一下，正在搜索服务", Toast.LENGTH_LONG).show();
            return false;
        }
        BluetoothGattCharacteristic characteristic = connectedGatt.getService(UUID.fromString(serviceUuidText)).getCharacteristic(UUID.fromString(notifyCharUuidText));
        //开启特征通知
        if (characteristic.getDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb")) != null) {

            if (enable) {
                BluetoothGattDescriptor descriptor = characteristic.getDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"));
                descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                connectedGatt.writeDescriptor(descriptor);
            } else {
                BluetoothGattDescriptor descriptor = characteristic.getDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"));
                descriptor.setValue(BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
                connectedGatt.writeDescriptor(descriptor);
            }
        }
        //开启特征通知
        connectedGatt.setCharacteristicNotification(characteristic, enable);

        return true;
    }
    /**
     * 写数据
     *
     * @return
     */
    public final Boolean writeToCharacteristic(String txt) {
        //写数据其实和读差不多，，，同样需要Service获取characteristic
        if (connectedGatt == null) {
            Toast.makeText(UpdateActivity.this, "请先开始服务", Toast.LENGTH_LONG).show();
            return false;
        }
        // Uses the text UUIDs from onServicesDiscovered; writeCharUuidText stays empty if no
        // characteristic matched the write mask.
        BluetoothGattCharacteristic characteristic = connectedGatt.getService(UUID.fromString(serviceUuidText)).getCharacteristic(UUID.fromString(writeCharUuidText));
        //设置写到设备的内容
        characteristic.setValue(txt);
        // The boolean result of writeCharacteristic is not checked, so true means only that a
        // write was requested.
        connectedGatt.writeCharacteristic(characteristic);
        return true;
    }

    /**
     * 初始化Ymodem
     */
    public final void initYModem() {
        // The file path, file name and empty MD5 string are fixed here; every packet YModem
        // produces goes to onDataReady.
        yModem = new YModem.Builder()
                .with(UpdateActivity.this)
                .filePath("file:///storage/emulated/0/Android/data/cn.welbero.liangdibao/files/Download/firmware.sou")
                .fileName("firmware.sou")
                .checkMd5("")
                .callback(new YModemListener() {
                    @Override
                    public void onDataReady(byte[] bytes) {
                        // 发送Ymodem数据包
                        sendBytes(bytes);
                        // Only a packet of exactly one byte equal to EOT (0x04) arms the second
                        // ACK join, and only once; the packet is sent before the flag is set.
                        if (bytes.length == 1 && bytes[0] == 0x04 && !secondAckPending) {
                            secondAckPending = true;
                        }
                    }

                    @Override
                    public void onProgress(final int current, final int total) {
                        // Each log update re-reads the TextView text, appends one line and writes
                        // it back on the UI thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                logText = logView.getText().toString();
                                logText += "progress,current:" + current + ",total:" + total + "\n";
                                logView.setText(logText);
                            }
                        });
                    }

                    @Override
                    public void onSuccess() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                logText = logView.getText().toString();
                                logText += "success:ok\n";
                                logView.setText(logText);
                            }
                        });
                    }

                    // Failures are not shown in the log.
                    @Override
                    public void onFailed(String msg) {
                    }
                })
                .build();
    }

    public final void initBleManager() {
        // Options: one reconnect attempt 500 ms apart, writes split into 20-byte pieces (so each
        // YModem packet goes out in many small writes), a 10 s connect timeout and a 5 s timeout
        // for each operation.
        BleManager.getInstance().init(getApplication());
        BleManager.getInstance()
                .enableLog(true)
                .setReConnectCount(1, 500)
                .setSplitWriteNum(20)
                .setConnectOverTime(10000)
                .setOperateTimeout(5000);
        //蓝牙未开启则开启蓝牙
        if (!BleManager.getInstance().isBlueEnable()) {
            // Bluetooth is asked to turn on, and startBleSession is then called straight away
            // without waiting.
            BleManager.getInstance().enableBluetooth();
        }
        startBleSession();
    }

    /**
     * 开始Ble会话
     */
    public final void startBleSession() {
        // Armed before connecting so the first notification starts the handshake instead of
        // reaching YModem.
        transferStarted = true;
        String deviceMac = storage.decodeString("mac", "");
        BleManager.getInstance().connect(deviceMac, new BleGattCallback() {

            @Override
            public void onConnectFail(BleDevice bleDevice, BleException exception) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        logText = logView.getText().toString();
                        logText += "ble_connect_fail:" + exception + "\n";
                        logView.setText(logText);
                    }
                });
            }

            @Override
            public void onConnectSuccess(final BleDevice bleDevice, BluetoothGatt gatt, int status) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        logText = logView.getText().toString();
                        logText += "ble_status:" + status + "\n";
                        logView.setText(logText);
                    }
                });
                // Kept for sendBytes, which writes to this device.
                UpdateActivity.this.bleDevice = bleDevice;
                UpdateActivity.this.gatt = BleManager.getInstance().getBluetoothGatt(bleDevice);
                // The first service holding both a write and a notify characteristic is kept as
                // serviceUuid. writeUuid and notifyUuid come from its characteristics that match
                // the exact property masks.
                List<BluetoothGattService> bleGattService = UpdateActivity.this.gatt.getServices();
                for (BluetoothGattService service : bleGattService) {
                    UUID foundWrite = null;
                    UUID foundNotify = null;
                    for (BluetoothGattCharacteristic characteristic : service.getCharacteristics()) {
                        int charaProp = characteristic.getProperties();
                        if (charaProp == (BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE)) {
                            foundWrite = characteristic.getUuid();
                        }
                        if (charaProp == BluetoothGattCharacteristic.PROPERTY_NOTIFY) {
                            foundNotify = characteristic.getUuid();
                        }
                    }
                    if (foundWrite != null && foundNotify != null) {
                        UpdateActivity.this.serviceUuid = service.getUuid();
                        UpdateActivity.this.writeUuid = foundWrite;
                        UpdateActivity.this.notifyUuid = foundNotify;
                        break;
                    }
                }
                // 监听对端消息
                BleManager.getInstance().notify(bleDevice, UpdateActivity.this.serviceUuid.toString(), UpdateActivity.this.notifyUuid.toString(), new BleNotifyCallback() {
                    @Override
                    public void onNotifyFailure(BleException exception) {

                    }

                    @Override
                    public void onCharacteristicChanged(byte[] data) {
                        // On the completion text *#u,1#* the transfer stops, all devices
                        // disconnect and success is logged; the data then reaches YModem through
                        // the else branch below, because its first byte is neither ACK nor C.
                        if (new String(data).equals("*#u,1#*")) {
                            yModem.stop();
                            BleManager.getInstance().disconnectAllDevice();
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    logText = logView.getText().toString();
                                    logText += "success:ok\n";
                                    logView.setText(logText);
                                }
                            });
                        }
                        // The first notification, whatever it holds, is not passed to YModem; it
                        // only triggers the handshake write, YModem start and arming of the first
                        // ACK join.
                        if (transferStarted) {
                            transferStarted = false;
                            sendBytes("*#u#*".getBytes());
                            yModem.start(); // 开始Ymodem传输
                            firstAckPending = true;
                        } else {
                            // Example: the device sends {0x06} and then {0x43}. The first is
                            // stored in ackBuffer[0] and passed on unchanged as a lone ACK; the
                            // second finds ackBuffer[0] == 0x06, so data becomes {0x06, 0x43} and
                            // the flag clears. If {0x06, 0x43} arrives in one notification, only
                            // the ACK is stored, it is passed unchanged and the flag stays armed.
                            if (data[0] == 0x06 && firstAckPending) {
                                ackBuffer[0] = data[0];
                            }
                            if (data[0] == 0x43 && ackBuffer[0] == 0x06 && firstAckPending) {
                                ackBuffer[1] = data[0];
                                data = ackBuffer;
                                firstAckPending = false;
                            }
                            // Same join for the reply after EOT, armed by onDataReady.
                            if (data[0] == 0x06 && secondAckPending) {
                                ackBuffer[0] = data[0];
                            }
                            if (data[0] == 0x43 && ackBuffer[0] == 0x06 && secondAckPending) {
                                ackBuffer[1] = data[0];
                                data = ackBuffer;
                                secondAckPending = false;
                            }
                            // 将接收到的数据传递给YModem处理
                            yModem.onReceiveData(data);
                        }
                    }

                    @Override
                    public void onNotifySuccess() {
                    }
                });

            }

            @Override
            public void onDisConnected(boolean isActiveDisConnected, BleDevice bleDevice, BluetoothGatt gatt, int status) {
                // Only status 8 is logged here; other disconnect statuses are not logged.
                if (status == 8) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            logText = logView.getText().toString();
                            logText += "ble status=8 quit\n";
                            logView.setText(logText);
                        }
                    });
                }
            }

            @Override
            public void onStartConnect() {

            }
        });
    }

    /**
     * Sends the handshake and every YModem packet to the write characteristic found in
     * startBleSession; write success and failure are not acted on.
     */
    public final void sendBytes(byte[] bytes) {
        BleManager.getInstance().write(this.bleDevice, this.serviceUuid.toString(), this.writeUuid.toString(), bytes, new BleWriteCallback() {
            @Override
            public void onWriteFailure(BleException exception) {
            }

            @Override
            public void onWriteSuccess(int current, int total, byte[] justWrite) {
            }
        });
    }
}
