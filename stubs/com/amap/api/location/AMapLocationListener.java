// Stand-in for AMap's AMapLocationListener (com.amap.api.location): the location SDK is a native
// library and a remote service that no registry serves for this host. Hears each fix or error.
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
