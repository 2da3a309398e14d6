/*
 * Holds a latitude/longitude pair and returns a shifted copy: unchanged when
 * CoordTransform.outOfChina is true, otherwise with the two CoordTransform.transform deltas added.
 */
package app.helper;

public class CoordPoint extends ConvertedCoordinate {

    public CoordPoint(double lat, double lng){
        this.lat = lat;
        this.lng = lng;
    }

    public Gcj02ToWgs84Converter toGcj02(){
        if (CoordTransform.outOfChina(this.lat,this.lng))
            return new Gcj02ToWgs84Converter(this.lat,this.lng);
        double[] delta = CoordTransform.transform(this.lat,this.lng);
        return new Gcj02ToWgs84Converter(this.lat +delta[0], this.lng+delta[1]);
    }
}
