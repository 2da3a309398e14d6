/*
 * A map point that the clustering code can group, holding a position and title plus either a
 * snippet or a list of extra points. Which of these is set depends on the constructor used, and
 * the other stays null.
 */
package app.map.cluster;

import com.amap.api.maps.model.LatLng;

import java.util.List;

/**
 *可被聚类的点
 */

public class PoiMarkerData implements ClusterItem {

    public LatLng latLng;
    public String title;
    public String snippet;
    public List<LatLng> points;

    public PoiMarkerData(LatLng latLng, String title){
        this.latLng = latLng;
        this.title = title;
    }

    @Override
    public List<LatLng> getPoints() {
        // Null unless the constructor taking a list of points was used.
        return points;
    }

    public String getSnippet() {
        return snippet;
    }

    public String getTitle() {
        return  title;
    }

    @Override
    public LatLng getPosition(){
        return latLng;
    }

    public PoiMarkerData(LatLng latLng, String title, String snippet) {
        this.latLng = latLng;
        this.title = title;
        this.snippet = snippet;
    }

    public PoiMarkerData(LatLng latLng, String title, List<LatLng> latLngList){
        this.latLng = latLng;
        this.title = title;
        this.points = latLngList;
    }

}
