// Stand-in for AMap's AMapLocationClient (com.amap.api.location): the location SDK is a native
// library and a remote service that no registry serves for this host. This client reports fixes from
// android.location.LocationManager's GPS provider (updates at the option's interval, or one fix for
// once-location, answered from the last known position when there is one), so a run or a test can
// set the position (Robolectric's ShadowLocationManager). Without permission or an enabled provider
// it reports an AMapLocation with errorCode != 0. Answers come on the main looper.
package com.amap.api.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {
    /** errorCode of a report when the app has no location permission. */
    private static final int ERROR_NO_PERMISSION = 12;
    /** errorCode of a report when the GPS provider is missing or off. */
    private static final int ERROR_NO_PROVIDER = 13;

    private static boolean privacyShown;
    private static boolean privacyContained;
    private static boolean privacyAgreed;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;
    private LocationListener systemListener;
    private boolean started;

    /**
     * The privacy flags set below are never read: the AMap SDK throws from this constructor until
     * privacy show and agreement are set to true, but this stub never does.
     */
    public AMapLocationClient(Context context) throws Exception {
        if (context == null) {
            throw new Exception("context is null");
        }
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static void updatePrivacyShow(Context context, boolean isContains, boolean isShow) {
        privacyContained = isContains;
        privacyShown = isShow;
    }

    public static void updatePrivacyAgree(Context context, boolean isAgree) {
        privacyAgreed = isAgree;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option != null ? option : new AMapLocationClientOption();
        if (started) {
            startLocation();
        }
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    /** The last position android.location knows, or null. */
    public AMapLocation getLastKnownLocation() {
        if (!hasPermission()) {
            return null;
        }
        LocationManager manager = locationManager();
        if (manager == null) {
            return null;
        }
        try {
            Location last = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            return last != null ? new AMapLocation(last) : null;
        } catch (SecurityException | IllegalArgumentException e) {
            return null;
        }
    }

    public void startLocation() {
        stopUpdates();
        started = true;
        if (!hasPermission()) {
            report(new AMapLocation(ERROR_NO_PERMISSION, "缺少定位权限"));
            started = false;
            return;
        }
        LocationManager manager = locationManager();
        boolean enabled;
        try {
            enabled = manager != null && manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (IllegalArgumentException e) {
            enabled = false;
        }
        if (!enabled) {
            report(new AMapLocation(ERROR_NO_PROVIDER, "定位服务没有开启"));
            started = false;
            return;
        }
        AMapLocation last = option.isLocationCacheEnable() || option.isOnceLocation() ? getLastKnownLocation() : null;
        if (option.isOnceLocation() && last != null) {
            report(last);
            started = false;
            return;
        }
        if (last != null) {
            report(last);
        }
        systemListener = new SystemListener();
        try {
            manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, Math.max(0, option.getInterval()), 0f,
                    systemListener, Looper.getMainLooper());
        } catch (SecurityException e) {
            systemListener = null;
            started = false;
            report(new AMapLocation(ERROR_NO_PERMISSION, "缺少定位权限"));
        }
    }

    public void stopLocation() {
        stopUpdates();
        started = false;
    }

    public void onDestroy() {
        stopLocation();
        handler.removeCallbacksAndMessages(null);
        listener = null;
    }

    private final class SystemListener implements LocationListener {
        @Override
        public void onLocationChanged(Location location) {
            if (this != systemListener) {
                return;
            }
            if (option.isOnceLocation()) {
                stopLocation();
            }
            AMapLocationListener target = listener;
            if (target != null) {
                target.onLocationChanged(new AMapLocation(location));
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    }

    private void stopUpdates() {
        if (systemListener != null) {
            LocationManager manager = locationManager();
            if (manager != null) {
                manager.removeUpdates(systemListener);
            }
            systemListener = null;
        }
    }

    private void report(final AMapLocation location) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                AMapLocationListener target = listener;
                if (target != null) {
                    target.onLocationChanged(location);
                }
            }
        });
    }

    private boolean hasPermission() {
        return context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    private LocationManager locationManager() {
        return (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }
}
