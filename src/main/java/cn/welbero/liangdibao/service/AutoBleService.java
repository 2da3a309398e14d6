/*
 * Runs as a foreground Android service that keeps a GATT connection to a saved Bluetooth LE
 * positioning device and turns its notifications into stored positions, distance totals and status
 * broadcasts. On creation it reads the device address from the MMKV store, opens the area database
 * and connects. The connection callbacks then drive service discovery, an MTU request and finally
 * enabling notifications, and they reconnect after a drop or error unless the store's
 * ble_auto_stop flag is "2". Each notification is parsed by device_type: binary packets go through
 * handleDeviceData, while text NMEA fragments are collected and decoded. Results reach the rest of
 * the app through MMKV keys and broadcasts with a single action, and a heartbeat write goes out
 * every 59 binary packets.
 */
package cn.welbero.liangdibao.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CoordinateConverter;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.tencent.mmkv.MMKV;

import app.db.AutoBleAreaDbHelper;

import java.util.List;
import java.util.UUID;

/**
 * Returns null from onBind, so it runs only as a started service. Its mutable state lives in the
 * fields below and is touched from the GATT callback thread, short-lived worker threads and the
 * main handler.
 */
public class AutoBleService extends Service {
    /**
     * MMKV instance "measurement" that carries settings in (device_address, device_type,
     * ble_auto_stop) and results out (lat, lng, address, accuracy, workDistance, showNum).
     */
    private MMKV store;
    private Context appContext;
    private BluetoothAdapter bluetoothAdapter;
    private BluetoothDevice bluetoothDevice;
    private BluetoothGatt gatt;
    /**
     * Notification channel id, used for the foreground notification on Android O and later.
     */
    private String channelId = "world";
    /**
     * Action set on every broadcast from this service; receivers read the extras satellites,
     * currentAccuracy and data.
     */
    private String broadcastAction = "cn.welbero.measure.auto.ble.BUNDLE_ACTION";
    /**
     * Filled during service discovery; an empty string means not found yet, which
     * enableNotification checks before use.
     */
    private String serviceUuid = "";
    private String writeUuid = "";
    private String readUuid;
    private String notifyUuid = "";
    private AutoBleAreaDbHelper areaDbHelper;
    private SQLiteDatabase areaDb;
    /**
     * Strict lower bound: a point is recorded only when there are more than this many satellites.
     */
    private int minSatellites = 10;
    /**
     * Running total in metres, as returned by AMapUtils.calculateLineDistance; it is reloaded from
     * the store and saved back for each recorded point.
     */
    private float workDistance;
    private boolean moving;
    private GeocodeSearch geocodeSearch;
    private int satelliteCount;
    private String accuracyText;
    private String cityName = "";
    /**
     * True while text from a $GNRMC sentence is being collected into nmeaBuffer; other sentence
     * tags switch it off.
     */
    private boolean navValid = false;
    private String nmeaBuffer = "";
    private String receivedData;
    /**
     * Counts packets starting from 1; reaching 60 resets it to 1 and posts a heartbeat, so one
     * goes out every 59 packets. It is guarded by the service monitor because worker threads also
     * increment it.
     */
    private int heartbeatCount = 1;
    /**
     * Created on the thread that constructs the service, which is the main thread, so posted
     * heartbeat writes run there.
     */
    private  Handler handler = new Handler();
    /**
     * Posted by the packet counter; if the connection is gone, writeData returns false and sends
     * nothing.
     */
    private Runnable heartRunnable=new Runnable() {
        @Override
        public void run() {
            // 向设备发送心跳
            writeData("heart");
        }
    };
    /**
     * Incremented by each position broadcast thread.
     */
    private int sendCount = 0;

    /**
     * Copies length bytes from start into a new array. It throws ArrayIndexOutOfBoundsException if
     * arr holds fewer than start + length bytes, so handleDeviceData needs packets of at least 28
     * bytes.
     */
    private byte[] copyRange(byte[] arr, int start, int length) {
        byte[] data = new byte[length];
        int m = 0;
        for (int i = start; i < (length + start); i++) {
            data[m] = arr[i];
            m++;
        }
        return data;
    }

    /**
     * Reads four bytes as a little-endian int. Shifts bind tighter than & and |, so src[2] << 24
     * >>> 8 puts byte 2 in bits 16-23 without sign spread. Example: {0x0C, 0, 0, 0} gives 12.
     */
    private static int bytesToInt(byte src[]) {
        // 一个byte数据左移24位变成0x??000000，再右移8位变成0x00??0000

        return (src[0] & 0xFF) | (src[1] << 8) & 0xff00 | src[2] << 24 >>> 8 | (src[3] << 24);
    }

    /**
     * Builds the same little-endian order as bytesToInt, masking each byte against sign extension,
     * then reinterprets the 32 bits as an IEEE 754 float; for example, bytes 00 00 80 3F give
     * 1.0f.
     */
    private static float bytesToFloat(byte[] b) {
        int tmp = 0;
        tmp |= ((int) b[0] & 0xFF) << 0;
        tmp |= ((int) b[1] & 0xFF) << 8;
        tmp |= ((int) b[2] & 0xFF) << 16;
        tmp |= ((int) b[3] & 0xFF) << 24;
        System.out.println(tmp);
        return Float.intBitsToFloat(tmp);
    }

    /**
     * Must run before any packet arrives, since it sets appContext, bluetoothAdapter and areaDb,
     * which connectDevice and handleDeviceData use.
     */
    private void initBluetooth(String address) {
        //获取应用的context
        appContext = getApplicationContext();
        Log.e("ble,service,init", "start");

        //获取蓝牙管理器
        BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);

        //蓝牙适配器
        bluetoothAdapter = bluetoothManager.getAdapter();

        //创建区域path表
        areaDbHelper = new AutoBleAreaDbHelper(AutoBleService.this, "DataAutoBleArea.db3", null, 1);
        areaDb = areaDbHelper.getReadableDatabase();

        Log.e("ble,service,address", address + ":");
        connectDevice(address);
    }

    //创建通知
    @Override
    public void onCreate() {
        // startForeground is called only on O and later, where a channel is required. With no
        // saved device_address no connection is started at all.
        super.onCreate();
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(channelId, "量地宝", NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(notificationChannel);
            Notification notification = new Notification.Builder(getApplicationContext(), channelId).build();
            startForeground(2, notification);
        }
        store = MMKV.mmkvWithID("measurement");
        // 获取保存的设备mac
        String address = store.decodeString("device_address", "");
        // The empty string is the decodeString default, meaning no device has been saved.
        if (!address.equals("")) {
            initBluetooth(address);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Keeps the superclass return value; this service reads nothing from the start intent.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null refuses binding; clients reach the service only through the store and
        // broadcasts.
        return null;
    }

    /**
     * Decodes one binary packet of seven little-endian 4-byte fields: an int satellite count, then
     * six floats. With positive coordinates and ble_auto_stop equal to "3" it converts, measures,
     * records and broadcasts; otherwise it only counts the heartbeat and reports whether
     * satellites are seen.
     */
    private void handleDeviceData(final byte[] data) throws AMapException {

        final int satellites;
        final double lng, lat;
        final float altitude, altitudeAccuracy, speed, accuracy;
        //卫星
        satellites = bytesToInt(copyRange(data, 0, 4));
        //经度
        lng = bytesToFloat(copyRange(data, 4, 4));
        //纬度
        lat = bytesToFloat(copyRange(data, 8, 4));
        //高程
        altitude = bytesToFloat(copyRange(data, 12, 4));
        //速度
        speed = bytesToFloat(copyRange(data, 16, 4));
        //海拔精度
        altitudeAccuracy = bytesToFloat(copyRange(data, 20, 4));
        //平面精度
        accuracy = bytesToFloat(copyRange(data, 24, 4));
        Log.e("ble,receiver,satellites", satellites + "");

        // The default "1" falls into the status-only branch; only "3" enables recording.
        String gatt_stop = store.decodeString("ble_auto_stop", "1");
        // Both coordinates must be strictly positive; zero or negative values take the status-only
        // branch.
        if (lng > 0 && lat > 0 && gatt_stop.equals("3")) {
            // Converts raw GPS coordinates into the AMap coordinate system, so they match the
            // geocoder and the stored lat and lng.
            CoordinateConverter converter = new CoordinateConverter(appContext);
            converter.from(CoordinateConverter.CoordType.GPS);
            converter.coord(new LatLng(lat, lng));
            LatLng convertedLocation = converter.convert();
            //转换后的经纬度
            double convertedLng = convertedLocation.longitude;
            double convertedLat = convertedLocation.latitude;
            moving = false;
            String oldLatString = store.decodeString("lat", "0");
            String oldLngString = store.decodeString("lng", "0");
            float distances = 0;
            // Distance is measured only when a previous point was stored and both the latitude and
            // longitude strings differ from the new ones. If either one is unchanged, distances
            // stays 0 and no row is recorded below.
            if (!oldLatString.equals("0") && !oldLngString.equals("0") && (!oldLatString.equals(String.valueOf(convertedLat)) && !oldLngString.equals(String.valueOf(convertedLng)))) {
                LatLng oldLatLng = new LatLng(Double.parseDouble(oldLatString), Double.parseDouble(oldLngString));
                LatLng newLatLng = new LatLng(convertedLat, convertedLng);
                distances = AMapUtils.calculateLineDistance(oldLatLng, newLatLng);
            }
            //根据经纬度从高德获取城市
            geocodeSearch = new GeocodeSearch(getApplicationContext());
            final LatLonPoint latLonPoint = new LatLonPoint(convertedLat, convertedLng);
            // Searches a 200 metre radius around the converted point, using AMap coordinates.
            RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200, GeocodeSearch.AMAP);
            geocodeSearch.getFromLocationAsyn(query);
            geocodeSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
                @Override
                public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {
                    // Any other code leaves the stored address
                    // unchanged.
                    if (i == AMapException.CODE_AMAP_SUCCESS) {
                        // The city reaches the store asynchronously, after this packet's handling
                        // has gone on.
                        cityName = regeocodeResult.getRegeocodeAddress().getCity();
                        store.encode("address", cityName);
                    }
                }

                @Override
                public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

                }
            });

            //记录精度
            store.encode("accuracy", String.valueOf(accuracy));
            satelliteCount = satellites;
            accuracyText = String.valueOf(accuracy);
            // Reads the city stored by an earlier reverse-geocode result; the query started above
            // reports later, through the listener.
            cityName = store.decodeString("address", "");
            // Any positive speed counts as moving; zero, negative or NaN speed does not.
            if (speed * 3.6 > 0) {
                moving = true;
            } else {
                moving = false;
            }
            workDistance = store.decodeFloat("workDistance", 0);
            // All three must hold: moving, more than minSatellites satellites (11 or more with the
            // default 10), and a non-zero step. Example: 12 satellites, speed 1.5 and a step of
            // 3.2 add a row (lng, lat, 3.2) and raise workDistance from 100.0 to 103.2.
            if (moving && satelliteCount > minSatellites && distances > 0) {
                // Row layout is an auto id from null, then longitude, latitude and step distance,
                // all bound as strings.
                areaDb.execSQL("insert into auto_ble_area values(null,?,?,?)", new String[]{String.valueOf(convertedLng), String.valueOf(convertedLat), String.valueOf(distances)});
                workDistance += distances;
                store.encode("workDistance", workDistance);
            }

            // Saved after the distance check, so the next packet measures from this point; it is
            // saved even when no row was recorded.
            store.encode("lat", String.valueOf(convertedLat));
            store.encode("lng", String.valueOf(convertedLng));

            // Broadcasts after a 100 ms delay on a fresh thread so the GATT callback thread is not
            // held. The thread reads satelliteCount and accuracyText from the fields when it runs.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(100);
                        Intent intent = new Intent();
                        intent.setAction(broadcastAction);
                        // The satellites extra is left out when the count is zero or less.
                        if (AutoBleService.this.satelliteCount > 0) {
                            intent.putExtra("satellites", AutoBleService.this.satelliteCount);
                        }
                        sendCount++;
                        intent.putExtra("currentAccuracy", AutoBleService.this.accuracyText);
                        intent.putExtra("data", "已连接有信号");
                        Log.e("ble,service,send", "send");
                        sendBroadcast(intent);


                        // Same counter as in the status-only branch; the lock keeps concurrent
                        // worker threads from stepping past 60 unseen.
                        synchronized (AutoBleService.this) {
                            heartbeatCount++;
                            if (heartbeatCount == 60) {
                                heartbeatCount = 1;
                                // Posting makes writeData run on the main thread rather than on
                                // this worker.
                                handler.post(heartRunnable);
                            }
                        }
                        // Uses this packet's own satellites value, captured when the thread was
                        // created.
                        store.encode("showNum", satellites + "");
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        } else {
            // The heartbeat is counted directly on the callback thread here, because this branch
            // starts no worker.
            synchronized (AutoBleService.this) {
                heartbeatCount++;
                if (heartbeatCount == 60) {
                    heartbeatCount = 1;
                    handler.post(heartRunnable);
                }
            }
            // showNum is updated only when satellites are seen; the status text tells receivers
            // whether there is a signal.
            if (satellites > 0) {
                store.encode("showNum", satellites + "");
                sendStatus("已连接有信号");
            } else {
                sendStatus("已连接无信号");
            }

        }
    }

    /**
     * Opens a direct (autoConnect false) LE connection and installs the callback that drives the
     * whole lifecycle. The callback calls this again after a drop, and each call replaces gatt
     * with a new connection. An empty or malformed address makes getRemoteDevice throw
     * IllegalArgumentException.
     */
    private void connectDevice(String address) {
//连接设备
        Log.e("ble,service,run", "start");
        Log.e("ble,service,run", address);

        bluetoothDevice = bluetoothAdapter.getRemoteDevice(address);

        gatt = bluetoothDevice.connectGatt(appContext, false, new BluetoothGattCallback() {

            @Override
            public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
                Log.e("ble,service,chang", "start");
                // Every notification checks the stop flag first, so setting ble_auto_stop to "2"
                // ends the connection and the service at the next packet.
                String gatt_stop = store.decodeString("ble_auto_stop", "1");
                Log.e("ble,service,chang,stop", gatt_stop);
                if (gatt_stop.equals("2")) {
                    gatt.close();
                    // disconnect() also clears the heartbeat, and stopSelf then leads to
                    // onDestroy.
                    disconnect();
                    stopSelf();
                } else {
                    // device_type selects the parser: CMYBLE sends binary packets, and LSBLE sends
                    // NMEA text split across notifications. Any other value drops the data.
                    String deviceType = store.decodeString("device_type", "");
                    if (deviceType.equals("CMYBLE")) {
                        byte[] data = characteristic.getValue();
                        Log.e("ble,data,size", data.length + "");
                        try {
                            handleDeviceData(data);
                        } catch (AMapException e) {
                            e.printStackTrace();
                        }
                    } else if (deviceType.equals("LSBLE")) {
                        receivedData=characteristic.getStringValue(0);
                        Log.e("ble,service,chang，value", receivedData);
                        // A $GNRMC tag starts a new sentence, so the buffer is cleared and
                        // collection switches on.
                        if (receivedData.contains("$GNRMC")) {
                            navValid = true;
                            nmeaBuffer = "";
                        }
                        // Other sentence tags stop collection; the buffer keeps its text until the
                        // next $GNRMC. A fragment carrying both $GNRMC and one of these tags
                        // leaves collection off.
                        if (receivedData.contains( "$GPGST") || receivedData.contains( "$GPNTR") || receivedData.contains( "$GPGSV") || receivedData.contains( "$GNGGA")) {
                            navValid = false;
                        }
                        if (navValid) {
                            nmeaBuffer += receivedData;
                            String[] arr = nmeaBuffer.split(",");
                            Log.e("ble,arr,size", arr.length + "");
                            // Parsing runs only when the collected text splits into exactly 14
                            // comma fields and field 2 is A, the valid-fix status in NMEA RMC.
                            boolean lenBool = (arr.length == 14 ? true : false);
                            if (lenBool && arr[2].equals("A")) {
                                // Latitude is ddmm.mmmm: two degree digits plus minutes divided by
                                // 60. Example: 3112.5000 gives 31 + 12.5 / 60 = 31.20833. The N/S
                                // field is not consulted.
                                String lat = arr[3];
                                String LatTemp = lat.substring(2);
                                String LatStr = lat.subSequence(0, 2) + "";
                                String LngStr = LatTemp + "";
                                double lat_double = Integer.parseInt(LatStr) + Double.parseDouble(LngStr) / 60;

                                // Longitude is dddmm.mmmm with three degree digits: 12130.0000
                                // gives 121 + 30 / 60 = 121.5. The E/W field is not consulted.
                                String lng = arr[5];
                                String LatTemp2 = lng.substring(3);
                                String LatStr2 = lng.substring(0, 3) + "";
                                String LngStr2 = LatTemp2 + "";
                                double lng_double = Integer.parseInt(LatStr2) + Double.parseDouble(LngStr2) / 60;
                                Log.e("ble,arr,lat", lat_double + "");
                                Log.e("ble,arr,lon", lng_double + "");
                            }
                        }
                    }
                }
            }

            @Override
            public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
                super.onCharacteristicRead(gatt, characteristic, status);
                Log.e("ble,service,read,status", status + "");
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    Log.e("ble,service,read", characteristic.getStringValue(0) + "");
                }
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
                super.onCharacteristicWrite(gatt, characteristic, status);
                Log.e("ble,service,write,status", status + "");
                String receivedData = characteristic.getStringValue(0);
            }

            @Override
            public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
                super.onConnectionStateChange(gatt, status, newState);
                String err;
                if (status != BluetoothGatt.GATT_SUCCESS) {
                    err = "Cannot connect device with error status: " + status;
                    Log.e("ble,service,err", status + ":");
                    gatt.close();
                    AutoBleService.this.gatt=null;
                   String gatt_stop = store.decodeString("ble_auto_stop", "1");
                    if (!gatt_stop.equals("2")) {
                        sendStatus("断开重连1");
                        String address = store.decodeString("device_address", "");
                        connectDevice(address);
                    }
                    return;
                }
                Log.e("ble,service,newstate", newState + ":");
                // Connecting is only the first step: discovery must finish before the MTU request
                // and notification setup.
                if (newState == BluetoothGatt.STATE_CONNECTED) {
                    sendStatus("已连接无信号");
                    gatt.discoverServices();
                } else if (newState == BluetoothGatt.STATE_DISCONNECTED) {
                    // Closing releases this client before connectDevice opens a fresh one; with
                    // the flag at "2" the service stays disconnected.
                    gatt.close();
                    AutoBleService.this.gatt=null;
                    String gatt_stop = store.decodeString("ble_auto_stop", "1");
                    Log.e("ble,service,newstate,stop", gatt_stop);
                    if (!gatt_stop.equals("2")) {
                        sendStatus("断开重连2");
                        String address = store.decodeString("device_address", "");
                        Log.e("ble,service,newstate", "断开重连2:" + address);
                        connectDevice(address);
                    }
                }

            }

            @Override
            public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
                Log.e("ble,service,MtuChanged,status", status + "");
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    enableNotification(true);
                }
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt gatt, int status) {
                super.onServicesDiscovered(gatt, status);
                Log.e("ble,service,Discovered,status", status + "");
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    String deviceType = store.decodeString("device_type", "");
                    Log.e("ble,service,type", deviceType);
                    for (BluetoothGattService bluetoothGattService : AutoBleService.this.gatt.getServices()) {
                        String serviceUUID = bluetoothGattService.getUuid().toString();
                        if (deviceType.equals("CMYBLE")) {
                            if (serviceUUID.equals("0000fff0-0000-1000-8000-00805f9b34fb")) {
                                serviceUuid = serviceUUID;
                                for (BluetoothGattCharacteristic bluetoothGattCharacteristic : bluetoothGattService.getCharacteristics()) {
                                    int properties = bluetoothGattCharacteristic.getProperties();
                                    // For CMYBLE, one characteristic with mask 12 serves as both
                                    // read and write UUID, and mask 30 gives the notify UUID.
                                    if (properties == 12) {
                                        readUuid = bluetoothGattCharacteristic.getUuid().toString();
                                        writeUuid = bluetoothGattCharacteristic.getUuid().toString();
                                    }
                                    if (properties == 30) {
                                        notifyUuid = bluetoothGattCharacteristic.getUuid().toString();
                                    }
                                }
                            }
                        } else if (deviceType.equals("LSBLE")) {
                            if (serviceUUID.equals("0000fff0-0000-1000-8000-00805f9b34fb")) {
                                serviceUuid = serviceUUID;
                                List<BluetoothGattCharacteristic> characteristicsList = bluetoothGattService.getCharacteristics();
                                Log.e("ble,scan,propsize", characteristicsList.size() + ":" + "");
                                for (BluetoothGattCharacteristic bluetoothGattCharacteristic : characteristicsList) {
                                    int properties = bluetoothGattCharacteristic.getProperties();
                                    Log.e("ble,scan,prop", properties + ":" + "");
                                    Log.e("ble,scan,prop,uuid", bluetoothGattCharacteristic.getUuid().toString() + ":" + "");
                                    // LSBLE uses separate characteristics: mask 2 for readUuid, 12
                                    // for writeUuid and 16 for notifyUuid.
                                    if (properties == 2) {
                                        readUuid = bluetoothGattCharacteristic.getUuid().toString();
                                    }
                                    if (properties == 12) {
                                        writeUuid = bluetoothGattCharacteristic.getUuid().toString();
                                    }
                                    if (properties == 16) {
                                        notifyUuid = bluetoothGattCharacteristic.getUuid().toString();
                                    }
                                }
                            }
                        }
                    }
                }
                // Runs whatever the discovery status, asking for a 512-byte MTU; onMtuChanged
                // continues the chain.
                sendStatus("已连接无信号");
                gatt.requestMtu(512);
            }
        }, BluetoothDevice.TRANSPORT_LE);
        Log.e("ble,service,run", "end");
    }

    /**
     * Sends a status-only broadcast after 1 s on a new thread, with satellites 0, accuracy "0" and
     * the given text, so receivers reset their signal values.
     */
    private void sendStatus(final String str) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(1000);
                    Intent intent = new Intent();
                    intent.setAction(broadcastAction);
                    intent.putExtra("satellites", 0);
                    intent.putExtra("currentAccuracy", "0");
                    intent.putExtra("data", str);
                    Log.e("ble,service,send1", str);
                    sendBroadcast(intent);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Needs the adapter, a live gatt, and both serviceUuid and notifyUuid from discovery;
     * otherwise it does nothing. If the characteristic lacks the standard Client Characteristic
     * Configuration descriptor (0x2902), nothing is written.
     */
    private void enableNotification(boolean enable) {
        if (bluetoothAdapter != null && gatt != null && !serviceUuid.equals("") && !notifyUuid.equals("")) {
            BluetoothGattCharacteristic characteristic = gatt.getService(UUID.fromString(serviceUuid)).getCharacteristic(UUID.fromString(notifyUuid));
            if (characteristic.getDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb")) != null) {
                if (enable) {
                    BluetoothGattDescriptor descriptor = characteristic.getDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"));
                    descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                    gatt.writeDescriptor(descriptor);
                } else {
                    BluetoothGattDescriptor descriptor = characteristic.getDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"));
                    descriptor.setValue(BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
                    gatt.writeDescriptor(descriptor);
                }
                // Registers the local callback for this characteristic, while the descriptor write
                // above tells the device to send.
                gatt.setCharacteristicNotification(characteristic, enable);
            }
        }
    }

    /**
     * Does nothing without a handle. The drop then arrives through onConnectionStateChange, which
     * reconnects unless ble_auto_stop is "2". The heartbeat counter restarts at 1, and any pending
     * heartbeat is cancelled.
     */
    private void disconnect() {
        if (gatt != null) {
            gatt.disconnect();
            heartbeatCount = 1;
            handler.removeCallbacks(heartRunnable);
        }
    }

    /**
     * Returns false only when there is no handle. Otherwise it relies on discovery having set
     * serviceUuid and writeUuid, and it returns true whatever writeCharacteristic reports.
     */
    private Boolean writeData(String data) {
        if (gatt == null) {
            return false;
        } else {
            BluetoothGattCharacteristic characteristic = gatt.getService(UUID.fromString(serviceUuid)).getCharacteristic(UUID.fromString(writeUuid));
            characteristic.setValue(data);
            gatt.writeCharacteristic(characteristic);
            return true;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e("ble,service,destroy", "start");
        disconnect();
        if (areaDbHelper != null) {
            areaDbHelper.close();
        }
    }

}
