// Stand-in for AMap's AMapLocation (com.amap.api.location): the location SDK is a native library
// and a remote service that no registry serves for this host. A fix made from an
// android.location.Location (position, accuracy, speed, bearing, altitude, time) or an error; the
// address fields stay empty, as there is no address service here.
package com.amap.api.location;

import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;

public class AMapLocation extends Location {
    public static final int LOCATION_SUCCESS = 0;

    private int errorCode;
    private String errorInfo = "success";
    private int satellites;
    private int gpsAccuracyStatus = -1;
    private int locationType;
    private String province = "";
    private String city = "";
    private String district = "";
    private String address = "";

    /** An error report: no position, errorCode != 0 (errorInfo goes into the extras). */
    public AMapLocation(int errorCode, String errorInfo) {
        super(LocationManager.GPS_PROVIDER);
        this.errorCode = errorCode;
        this.errorInfo = errorInfo;
        setExtras(extras(null));
    }

    /** A fix from android.location. */
    public AMapLocation(Location location) {
        super(location);
        this.errorCode = LOCATION_SUCCESS;
        Bundle source = location.getExtras();
        this.satellites = source != null ? source.getInt("satellites", 0) : 0;
        boolean gps = LocationManager.GPS_PROVIDER.equals(location.getProvider());
        this.locationType = gps ? 1 : 0;
        if (gps) {
            this.gpsAccuracyStatus = satellites >= 4 ? 1 : 0;
        }
        setExtras(extras(source));
    }

    private Bundle extras(Bundle source) {
        Bundle extras = source != null ? new Bundle(source) : new Bundle();
        extras.putInt("errorCode", errorCode);
        extras.putString("errorInfo", errorInfo);
        extras.putString("Address", address);
        return extras;
    }

    public int getErrorCode() {
        return errorCode;
    }

    /** Satellites used for the fix, as the GPS provider reports them in the extras ("satellites"). */
    public int getSatellites() {
        return satellites;
    }

    /** 1 when a GPS fix has 4 or more satellites, 0 with fewer, -1 when not a GPS fix. */
    public int getGpsAccuracyStatus() {
        return gpsAccuracyStatus;
    }

    /** 1 for a fix from the GPS provider, 0 for any other. */
    public int getLocationType() {
        return locationType;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getAddress() {
        return address;
    }
}
