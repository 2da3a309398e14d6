// Stand-in for AMap's GeocodeResult (com.amap.api.services.geocoder): the search SDK is a client of
// a remote web service that no registry serves for this host. The places found for an address.
package com.amap.api.services.geocoder;

import java.util.ArrayList;
import java.util.List;

public class GeocodeResult {
    private final List<GeocodeAddress> geocodeAddressList;

    public GeocodeResult(List<GeocodeAddress> geocodeAddressList) {
        this.geocodeAddressList = new ArrayList<>(geocodeAddressList);
    }

    public List<GeocodeAddress> getGeocodeAddressList() {
        return geocodeAddressList;
    }
}
