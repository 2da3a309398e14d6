/*
 * Obstacle entry with a name and a selection flag. It also carries the map objects and coordinate
 * lists drawn for it: a polygon, left and right point lists in two sizes, added points, markers,
 * texts and distances.
 */
package cn.welbero.liangdibao.util;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Polygon;
import com.amap.api.maps.model.Text;

import java.io.Serializable;
import java.util.List;

public class ApiAddObstacles implements Serializable {
    public String id;
    public String name;
    /**
     * The no-argument constructor leaves the entry unselected.
     */
    public boolean isChoose=false;
    public ApiAddObstacles(){

    }

    public ApiAddObstacles(String name, boolean isChoose) {

        this.name = name;
        this.isChoose=isChoose;

    }

    public Polygon polygon;
    public List<Float> listDistance;
    public List<LatLng> leftList;
    public List<LatLng> leftListSmall;
    public List<LatLng> rightList;
    public List<LatLng> rightListSmall;
    public List<LatLng> addPointList;
    public List<Marker> markerList;
    public List<Marker> markerSmallList;
    public List<Text> textList;

}
