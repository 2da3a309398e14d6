/*
 * Holds an int type, a pId string and a map position, all set once through the constructor.
 */
package cn.welbero.liangdibao.util;

import com.amap.api.maps.model.LatLng;

public class JumpData {

    public int type;
    public String pId;
    public LatLng latLng;


    public JumpData(int type, String pId, LatLng latLng) {
        this.type = type;
        this.pId = pId;
        this.latLng = latLng;
    }
}
