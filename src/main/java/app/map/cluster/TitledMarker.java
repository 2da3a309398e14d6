/*
 * A minimal ClusterItem that pairs a map position with a title; the getters return both fields
 * unchanged.
 */
package app.map.cluster;

import com.amap.api.maps.model.LatLng;

public class TitledMarker implements ClusterItem {

    public LatLng latLng;
    public String title;

    public TitledMarker(LatLng latLng, String title){
        this.latLng = latLng;
        this.title = title;
    }

    @Override
    public LatLng getPosition() {
        return latLng;
    }

    @Override
    public String getTitle() {
        return title;
    }
}
