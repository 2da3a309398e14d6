/*
 * Runs a background service that connects over Bluetooth LE to the device address saved in the
 * "measurement" MMKV store, subscribes to one notify characteristic and turns each notification
 * into position data. Control flows from onHandleIntent through startAndConnect and initBluetooth
 * to connectGatt2, whose GATT callback then drives service discovery, an MTU request and the
 * notification descriptor write, in that order. CMYBLE devices send 28-byte binary records that
 * parseScanData decodes, converts, records into SQLite and MMKV and broadcasts as status; LSBLE
 * devices send NMEA text that is buffered and parsed. The ble_auto_stop key is reread on every
 * event to decide whether to reconnect, record or stop.
 */
package cn.welbero.liangdibao.service;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Handler;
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
 * The single worker call only sets up the connection; the rest of the work runs in the GATT
 * callback and the threads it starts, with MMKV as the state they share.
 */
public class AutoBleIntentService extends IntentService {

    private  Context context;
    private BluetoothAdapter bluetoothAdapter;
    private BluetoothGatt gatt;
    /**
     * The same id is used to create the channel and to build the foreground notification, so the
     * two must match.
     */
    private String channelId = "world";
    /**
     * Action of every status broadcast; receivers read the extras satellites, currentAccuracy and
     * data.
     */
    private  String broadcastAction= "cn.welbero.measure.auto.ble.BUNDLE_ACTION";
    /**
     * Set during discovery from a characteristic whose property mask equals 12 for CMYBLE or 2 for
     * LSBLE.
     */
    private String characteristicUuid;
    /**
     * Stays empty until discovery finds the fff0 service; setNotificationEnabled returns early
     * while this or notifyUuid is empty.
     */
    private String serviceUuid = "";
    private String notifyUuid = "";
    /**
     * Set only for LSBLE devices, from the characteristic whose property mask equals 12.
     */
    private String writeUuid;
    /**
     * Last satellite count from a CMYBLE record that passed the coordinate and mode check; the
     * broadcast thread reads it.
     */
    private int satellites;
    /**
     * Samples are recorded only when the count is strictly greater, so at least 5 satellites are
     * needed.
     */
    private int minSatellites = 4;
    private String accuracy;
    private MMKV storage;
    /**
     * True from a $GNRMC chunk until a GST, NTR, GSV or GGA chunk arrives; while true, each chunk
     * is appended to buffer.
     */
    private boolean ready = false;
    private String buffer = "";
    private String sentence;
    private GeocodeSearch geocodeSearch;
    private String address = "";
    /**
     * Incremented under the service's monitor by each position broadcast thread, so concurrent
     * threads get distinct numbers.
     */
    private int sendCount = 0;
    /**
     * Cached copy of the MMKV workDistance total, in metres, reloaded before each possible
     * addition.
     */
    private float workDistance;
    private SQLiteDatabase database;
    private AutoBleAreaDbHelper dbHelper;
    private BluetoothDevice device ;
    private boolean moving;

    public AutoBleIntentService() {

        super("AutoBleIntentService");

    }

    @Override

    public void onDestroy() {

        super.onDestroy();

        Log.e("ble,service,destroy", "start");

    }

    @Override

    public void onHandleIntent(Intent intent) {

        Log.e("ble,service,start1", "start1");

        // Only the auto-BLE action starts a connection; any other intent is ignored.
        if (intent != null) {

            final  String action=intent.getAction();

            if("cn.welbero.measurement.service.action.AUTO.BLE".equals(action)){

                Log.e("ble,service,start2", "start2");

                startAndConnect();
            }
        }
    }


    private void startAndConnect(){

        NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // The foreground notification is posted only on Android 8.0 and later; older versions skip
        // it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            NotificationChannel mChannel = new NotificationChannel(channelId, "量地宝", NotificationManager.IMPORTANCE_HIGH);

            mNotificationManager.createNotificationChannel(mChannel);

            Notification notification = new Notification.Builder(getApplicationContext(), channelId).build();

            startForeground(2,notification);
        }
        // Shared store holding device_address, device_type, ble_auto_stop, lat, lng, address,
        // accuracy, workDistance and showNum.
        storage = MMKV.mmkvWithID("measurement");

        String address=storage.decodeString("device_address","");

        // With no saved address no GATT connection is made and no callback is registered.
        if(!address.equals("")){

            initBluetooth(address);
        }
    }


    private void initBluetooth(String address){

        // Must be set before connectGatt2, which passes it to connectGatt and later to
        // CoordinateConverter.
        context = getApplicationContext();

        Log.e("ble,service,init", "start");

        BluetoothManager bluetoothManager =(BluetoothManager)getSystemService(Context.BLUETOOTH_SERVICE);

        bluetoothAdapter = bluetoothManager.getAdapter();

        // Opens the database that parseScanData inserts track segments into.
        dbHelper=new AutoBleAreaDbHelper(this, "DataAutoBleArea.db3", null, 1);

        database = dbHelper.getReadableDatabase();

        Log.e("ble,service,address", address+":");

        connectGatt2(address);
    }


    /**
     * Expects at least 28 bytes laid out as seven little-endian 4-byte fields: satellite int at 0,
     * then floats for longitude, latitude, height, speed, course and accuracy at offsets 4 to 24.
     */
    private void parseScanData(byte[] data) throws AMapException {

        /*  PARSE DATA
         =======================================
         0        1           2             4
         1 SATELLITES
         2 LONGITUDE
         3 LATITUDE
         4 HEIGHT
         5 SPEED
         6 COURSE
         7 ACCURACY
         ==========================================
        */

        byte[] data1 = AutoBleIntentService.this.copyRange(data, 0, 4);

        int satellites = AutoBleIntentService.this.bytesToInt(data1);

        byte[] data2 = AutoBleIntentService.this.copyRange(data, 4, 4);

        double lon = (double) AutoBleIntentService.this.bytesToFloat(data2);

        byte[] data3 = AutoBleIntentService.this.copyRange(data, 8, 4);

        double lat = (double) AutoBleIntentService.this.bytesToFloat(data3);

        byte[] data4 = AutoBleIntentService.this.copyRange(data, 12, 4);

        float height = AutoBleIntentService.this.bytesToFloat(data4);  //目前不用

        byte[] data5 = AutoBleIntentService.this.copyRange(data, 16, 4);

        float speed = AutoBleIntentService.this.bytesToFloat(data5);

        byte[] data6 = AutoBleIntentService.this.copyRange(data, 20, 4);

        float course = AutoBleIntentService.this.bytesToFloat(data6); //目前不用

        byte[] data7 = AutoBleIntentService.this.copyRange(data, 24, 4);

        float accurate = AutoBleIntentService.this.bytesToFloat(data7);

        Log.e("ble,scan,b.satellites",""+satellites);

        // Mode "3" enables conversion and recording; the default is "1".
        String autoStop=storage.decodeString("ble_auto_stop","1");

        // A non-positive coordinate or any other mode falls through to the plain status broadcast.
        if(lon>0&&lat>0&&autoStop.equals("3")) {

            // Converts the raw GPS fix to the map library's coordinate system before any distance
            // or geocoding.
            CoordinateConverter converter = new CoordinateConverter(context);

            converter.from(CoordinateConverter.CoordType.GPS);

            converter.coord(new LatLng(lat, lon));

            LatLng desLatLng = converter.convert();

            double latLon = desLatLng.latitude;

            double lngLon = desLatLng.longitude;

            moving = false;

            // The previous point is kept as strings, with "0" meaning there is no previous point
            // yet.
            String oldLatStr = storage.decodeString("lat", "0");

            String oldLonStr = storage.decodeString("lng", "0");

            float distance = 0.0f;

            // Distance is computed only when both stored values exist and both differ from the new
            // ones; if just one coordinate changes, distance stays 0 and nothing is recorded.
            if(!oldLatStr.equals("0") && !oldLonStr.equals("0") && !oldLatStr.equals(String.valueOf(latLon)) && !oldLonStr.equals(String.valueOf(lngLon))){

                LatLng oldLatLng = new LatLng(Double.parseDouble(oldLatStr),Double.parseDouble(oldLonStr));
                LatLng latLng = new LatLng(latLon,lngLon);

                // Straight-line distance in metres between the previous and current converted
                // points.
                distance = AMapUtils.calculateLineDistance(oldLatLng,latLng);

            }

            geocodeSearch = new GeocodeSearch(getApplicationContext());

            RegeocodeQuery query = new RegeocodeQuery(new LatLonPoint(latLon, lngLon), 200, GeocodeSearch.AMAP);

            geocodeSearch.getFromLocationAsyn(query);

            final GeocodeSearch.OnGeocodeSearchListener locationListener = new GeocodeSearch.OnGeocodeSearchListener() {

                @Override

                public void onRegeocodeSearched(RegeocodeResult result, int rCode) {

                    if (rCode == AMapException.CODE_AMAP_SUCCESS) {

                        // Runs asynchronously; only the city part of the reverse-geocoded address
                        // is kept.
                        address=result.getRegeocodeAddress().getCity();

                        storage.encode("address", address);
                    }
                }

                @Override

                public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

                }
            };

            geocodeSearch.setOnGeocodeSearchListener(locationListener);
            storage.encode("accuracy", String.valueOf(accurate));
            this.satellites = satellites;
            this.accuracy = String.valueOf(accurate);

            // Reads whatever city an earlier geocode callback stored, since the current query may
            // not have returned yet.
            address=storage.decodeString("address","");

            // Any positive speed counts as moving; a speed of 0 leaves moving false.
            if(speed*3.6>0){

                moving = true;

            }else {

                moving = false;
            }

            workDistance = storage.decodeFloat("workDistance", 0);

            // Example: moving, 5 satellites and distance 3.2 insert a row (auto id, lng, lat,
            // 3.2), and a stored total of 10 becomes 13.2.
            if(moving && this.satellites > minSatellites &&  distance > 0) {

                database.execSQL("insert into auto_ble_area values(null,?,?,?)",new String[]{ "" + lngLon, ""+ latLon, ""+distance });

                workDistance = workDistance + distance;

                storage.encode("workDistance", workDistance);

            }

            // Saved after the distance step so the next sample measures from this point.
            storage.encode("lat", String.valueOf(latLon));

            storage.encode("lng", String.valueOf(lngLon));

            // Broadcasts from a short-lived thread after 100 ms so the GATT callback thread is not
            // blocked.
            Thread thread = new Thread(new Runnable() {

                @Override

                public void run() {

                    try {

                        Thread.sleep(100);

                        Intent sendIntent = new Intent();

                        sendIntent.setAction(broadcastAction);

                        // The satellites extra is left out when the count is 0.
                        if (AutoBleIntentService.this.satellites > 0)

                            sendIntent.putExtra("satellites", AutoBleIntentService.this.satellites);

                        int count;

                        synchronized (AutoBleIntentService.this) {

                            sendCount++;

                            count = sendCount;
                        }

                        // The accuracy and count are read from fields, so a later sample may
                        // already have replaced them by the time this runs.
                        sendIntent.putExtra("currentAccuracy", accuracy);

                        sendIntent.putExtra("data", "已连接有信号"+count);

                        Log.e("ble,service,send","send");

                        sendBroadcast(sendIntent);

                    } catch (InterruptedException e) {

                        e.printStackTrace();
                    }
                }
            });

            thread.start();

            }else{

            // Without a usable fix only the satellite count is saved, for display, and a status
            // text is sent.
            if (satellites > 0) {

                storage.encode("showNum",""+satellites);

                broadcastMessage( "已连接有信号");

            } else {

                broadcastMessage( "已连接无信号");

            }
        }
    }


    /**
     * Opens a new GATT connection to the address, and is called again from the callback after a
     * failure or disconnect unless ble_auto_stop is "2".
     */
    private void connectGatt2(String address){

        Log.e("ble,service,run", "start");

        device = bluetoothAdapter.getRemoteDevice(address);

        // autoConnect is false and the LE transport is forced; the callbacks run on a Bluetooth
        // binder thread, not the worker thread.
        gatt = device.connectGatt(context,false,new BluetoothGattCallback(){

            @Override
            public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {

                super.onConnectionStateChange(gatt, status, newState);

                // On any error status the connection is closed and a fresh one is opened with the
                // stored address, unless stopping is requested.
                if (status != BluetoothGatt.GATT_SUCCESS) {

                    String errMessage= "Cannot connect device with error status: " + status;

                    Log.e("ble,service,err",status+":");

                    gatt.close();

                    String autoStop=storage.decodeString("ble_auto_stop","1");

                    if(!autoStop.equals("2")) {

                        broadcastMessage("断开重连1");

                        String address = storage.decodeString("device_address", "");

                        connectGatt2(address);
                    }
                    return;
                }

                Log.e("ble,service,newstate",newState+":");

                // Discovery is started only once the link reports connected; the next step happens
                // in onServicesDiscovered.
                if (newState == BluetoothProfile.STATE_CONNECTED) {

                    broadcastMessage("已连接无信号");

                    gatt.discoverServices();

                } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {

                    // The field is cleared after close so that disconnectGatt and
                    // setNotificationEnabled skip the closed connection.
                    gatt.close();

                    AutoBleIntentService.this.gatt = null;

                    String autoStop=storage.decodeString("ble_auto_stop","1");

                    Log.e("ble,service,statechang,stop",autoStop);

                    if(!autoStop.equals("2")) {

                        broadcastMessage("断开重连2");

                        String address = storage.decodeString("device_address", "");

                       connectGatt2(address);
                    }
                }
            }


            @Override

            public void onServicesDiscovered(BluetoothGatt gatt, int status)

            {

                super.onServicesDiscovered(gatt, status);

                Log.e("ble,service,Discovered,status",""+status);

                if(status == BluetoothGatt.GATT_SUCCESS) {

                    String deviceType=storage.decodeString("device_type","");

                    // Iterates the field rather than the parameter, so it needs the connection
                    // stored by connectGatt2.
                    for (BluetoothGattService service : AutoBleIntentService.this.gatt.getServices()) {

                        String uuid = service.getUuid().toString();

                        if(deviceType.equals("CMYBLE")){

                            // Both device types use the fff0 service; they differ only in which
                            // property masks pick each characteristic.
                            if(uuid.equals("0000fff0-0000-1000-8000-00805f9b34fb")) {

                                serviceUuid=uuid;

                                List<BluetoothGattCharacteristic> characteristics = service.getCharacteristics();

                                for (BluetoothGattCharacteristic characteristic : characteristics) {

                                    int prop = characteristic.getProperties();

                                    // Masks compare for equality with the standard property bits:
                                    // 12 is write plus write-without-response, 30 adds read and
                                    // notify; extra bits make a characteristic not match.
                                    if(prop==12) characteristicUuid=characteristic.getUuid().toString();

                                    if(prop==30) notifyUuid=characteristic.getUuid().toString();
                                }
                            }
                        }
                        else if(deviceType.equals("LSBLE")){

                            if(uuid.equals("0000fff0-0000-1000-8000-00805f9b34fb")) {

                                serviceUuid=uuid;

                                List<BluetoothGattCharacteristic> characteristics = service.getCharacteristics();

                                Log.e("ble,scan,propsize",characteristics.size()+":");

                                for (BluetoothGattCharacteristic characteristic : characteristics) {

                                    int prop = characteristic.getProperties();

                                    Log.e("ble,scan,prop",prop+":");
                                    Log.e("ble,scan,prop,uuid",characteristic.getUuid().toString()+":");

                                    // For LSBLE, 2 is read-only, 12 is the two write bits and 16
                                    // is notify-only.
                                    if(prop==2) characteristicUuid=characteristic.getUuid().toString();

                                    if(prop==12) writeUuid=characteristic.getUuid().toString(); //写入

                                    if(prop==16) notifyUuid=characteristic.getUuid().toString();
                                }
                            }
                        }
                    }
                }
                // The MTU request is sent even when discovery failed; notification setup continues
                // in onMtuChanged.
                broadcastMessage("已连接无信号");

                gatt.requestMtu(512);

            }


            @Override

            public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {

            System.out.println("onMtuChanged-------------------->size:"+mtu);

            // Notifications are enabled only after a successful MTU change, so a failed MTU
            // request leaves the device silent.
            if(status==BluetoothGatt.GATT_SUCCESS){

                System.out.println("onMtuChanged-------------------->设置成功");

                AutoBleIntentService.this.setNotificationEnabled(true);
            }
            }

            @Override

            public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {

                Log.e("ble,service,chang","start");

                String autoStop=storage.decodeString("ble_auto_stop","1");

                Log.e("ble,service,chang,stop",autoStop);

                // Mode "2" ends the session: the connection is closed, a disconnect requested and
                // the service stopped, with no reconnect.
                if(autoStop.equals("2")){
                    gatt.close();
                    disconnectGatt();
                    stopSelf();
                }
                else {
                    String deviceType=storage.decodeString("device_type","");
                    if(deviceType.equals("CMYBLE")){
                        // Each notification carries one complete binary record passed straight to
                        // parseScanData.
                        byte[] data = characteristic.getValue();
                        Log.e("ble,data,size",""+data.length);
                        try {
                            parseScanData(data);
                        } catch (AMapException e) {
                            e.printStackTrace();
                        }

                    }else if(deviceType.equals("LSBLE")){

                        // LSBLE notifications are text chunks of NMEA sentences, read as a string
                        // from offset 0.
                        sentence = characteristic.getStringValue(0);

                        Log.e("ble,service,chang，value",sentence);

                        // A $GNRMC chunk starts a new buffer so that fields from the previous
                        // sentence are dropped.
                        if (sentence.contains("$GNRMC")) {

                            ready =true;

                            buffer = "";
                        }

                            // These sentence types stop accumulation, so only RMC text ends up in
                            // the buffer.
                            if(sentence.contains("$GPGST")||sentence.contains("$GPNTR")||sentence.contains("$GPGSV")||sentence.contains("$GNGGA")){
                            ready =false;
                        }

                        if (ready) {

                            buffer = buffer + sentence;

                            // The buffer is re-split after each chunk until the sentence is
                            // complete.
                            String[] arr= buffer.split(",");
                            Log.e("ble,arr,size",""+arr.length);
                            // Parses only when there are exactly 14 comma parts and the status
                            // field is "A".
                            if (arr.length==14 && arr[2].equals("A")){

                                String lat_tmp= arr[3];
                                String lat_tmp_s= lat_tmp.substring(2);
                                // Latitude is ddmm.mmmm: "3030.0000" gives 30 + 30.0000/60 = 30.5
                                // degrees.
                                double lat=(double) Integer.parseInt((String) lat_tmp.subSequence(0,2)) + Double.parseDouble(lat_tmp_s) / 60;

                                String lon_tmp = arr[5];
                                String lon_tmp_s = lon_tmp.substring(3);
                                // Longitude is dddmm.mmmm: "12030.0000" gives 120 + 30.0000/60 =
                                // 120.5; the hemisphere fields are not applied and the results are
                                // only logged.
                                double lon=(double) Integer.parseInt(lon_tmp.substring(0,3))+ Double.parseDouble(lon_tmp_s) / 60;
                                Log.e("ble,arr,lat",""+lat);
                                Log.e("ble,arr,lon",""+lon);
                            }
                        }
                    }
                }
            }
            @Override
            public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
                super.onCharacteristicRead(gatt, characteristic, status);
                Log.e("ble,service,read,status",""+status);
                // Logs the value as text only when the read succeeded.
                if(status == BluetoothGatt.GATT_SUCCESS){
                    String value=characteristic.getStringValue(0);
                    Log.e("ble,service,read",""+value);
                }
            }


            @Override

            public void onCharacteristicWrite(BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic, int status) {

                super.onCharacteristicWrite(gatt, characteristic, status);

                Log.e("ble,service,write,status",""+status);

                String value=characteristic.getStringValue(0);

            }
        },BluetoothDevice.TRANSPORT_LE);

        // Posts a runnable that only logs after 10 seconds.
        Handler handler = new Handler();
        Runnable runnable = new Runnable() {
            public void run() {
                Log.e("ble,service,run,mHandler", "start");

            }
        };

        int delay = 1000 * 10;
        handler.postDelayed(runnable, delay);

        Log.e("ble,service,run", "end");

    }


    /**
     * Sends a status-only broadcast with satellites 0 and accuracy "0" after a 1 second delay, on
     * its own thread.
     */
    private void broadcastMessage( final String message) {

        Thread thread=new Thread(new Runnable() {

            @Override

            public void run() {

                try {

                    Thread.sleep(1000);

                    Intent sendIntent1 = new Intent();

                    sendIntent1.setAction(broadcastAction);

                    sendIntent1.putExtra("satellites", 0);

                    sendIntent1.putExtra("currentAccuracy", "0");

                    sendIntent1.putExtra("data", message);

                    Log.e("ble,service,send1","send1");

                    sendBroadcast(sendIntent1);

                } catch (InterruptedException e) {

                    e.printStackTrace();
                }
            }
        });

        thread.start();
    }


    /**
     * Must run after discovery has filled serviceUuid and notifyUuid and while gatt is set;
     * otherwise it returns without effect.
     */
    private void setNotificationEnabled(boolean enabled) {
        if (bluetoothAdapter == null || gatt == null){
            return;
        }
        if(serviceUuid.equals("")||notifyUuid.equals("")){
            return;
        }
        BluetoothGattService service = gatt.getService(UUID.fromString(serviceUuid));
        BluetoothGattCharacteristic characteristic = service.getCharacteristic(UUID.fromString(notifyUuid));
        // Only characteristics with the standard Client Characteristic Configuration descriptor
        // (0x2902) are set up.
        if(characteristic.getDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"))!=null) {
            if (enabled) {

                BluetoothGattDescriptor descriptorWrite = characteristic.getDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"));
                descriptorWrite.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                gatt.writeDescriptor(descriptorWrite);

            } else {
            /*
                  Disable notifications the CCCD UUID: 00002902-0000-1000-8000-00805f9b34fb
            */
                BluetoothGattDescriptor descriptorRead = characteristic.getDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"));
                descriptorRead.setValue(BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
                gatt.writeDescriptor(descriptorRead);
            }
            // The remote descriptor write tells the device to send; this local call makes Android
            // deliver the updates to onCharacteristicChanged.
            gatt.setCharacteristicNotification(characteristic, enabled);
        }
    }


    /**
     * Requests a disconnect when a connection object is held; does nothing when gatt is null.
     */
    private void disconnectGatt() {

        if (gatt != null) {

            gatt.disconnect();
        }
    }


    /**
     * Little-endian decode: {0x01, 0x02, 0x00, 0x00} gives 0x0201 = 513; the first byte is masked
     * and the second is masked after shifting, so no sign bits spread into higher bytes.
     */
    public static int bytesToInt(byte[] bytes1) {

        int addr =  bytes1[0] & 0xFF;

        int b1=bytes1[1];

        b1=b1<<8;

        addr|=b1&0xFF00;

        int b2=bytes1[2];

        // Shifting left 24 and then unsigned right 8 places the third byte in bits 16 to 23 with
        // zero fill.
        b2=b2<<24;

        addr|=b2>>>8;

        b2=bytes1[3];

        b2=b2<<24;

        addr|=b2;

        return addr;
    }


    /**
     * Builds a little-endian int bit pattern and reinterprets it: {0x00, 0x00, 0x80, 0x3F} gives
     * 0x3F800000, which is 1.0f.
     */
    public static float bytesToFloat(byte[] bytes1) {

        int bytes =  0 ;

        int start = 0;

        int end = 4;

        for ( int i = end - 1 ; i >= 0 ; i--) {

            int shift = (i - start) * 8 ;

            // The shifted bytes never overlap, so adding them equals OR-ing them.
            bytes += (bytes1[i] & 0xFF) << shift;
        }

        System.out.println(bytes);

        return Float.intBitsToFloat(bytes);
    }


    /**
     * Copies length bytes from start; throws ArrayIndexOutOfBoundsException when start + length
     * exceeds the source length.
     */
    public byte[] copyRange(byte[] from, int start, int length) {

        byte[] result = new byte[length];

        int index = 0;

        for (int i = start; i < start + length; i++) {

            result[index] = from[i];

            index++;
        }

        return result;
    }

}
