/*
 * Spherical geometry on unit vectors: latitude and longitude in degrees become points on a unit
 * sphere, and angles between them are scaled by a 6371000 m radius into distances. The cross-track
 * routine projects a point onto the great-circle arc between two others, clamps the projection to
 * the arc's ends, and returns the distance to it.
 */
package app.pest;

public class GeoMath {
    public static double angleBetween(double[] a, double[] b) {
        double d = a[0] * b[0] + a[1] * b[1] + a[2] * b[2];
        // Clamping keeps rounding, such as a dot product of 1.0000000002, inside the domain of
        // acos instead of yielding NaN.
        return Math.acos(Math.max(-1.0, Math.min(1.0, d)));
    }

    public static double distanceMeters(double[] a, double[] b) {
        double d = a[0] * b[0] + a[1] * b[1] + a[2] * b[2];
        double c = Math.acos(Math.max(-1.0, Math.min(1.0, d)));
        // E.g. (0°,0°) and (0°,90°) give vectors (1,0,0) and (0,1,0), an angle of π/2, and about
        // 10007543 m.
        return c * 6371000.0;
    }

    public static double[] cross(double[] a, double[] b) {
        return new double[]{a[1] * b[2] - a[2] * b[1], a[2] * b[0] - a[0] * b[2],
                a[0] * b[1] - a[1] * b[0]};
    }

    public static double crossTrackDistance(
            double lat1, double lng1, double lat2, double lng2, double lat3, double lng3) {
        double[] s1 = toUnitVector(lat1, lng1);
        double[] s2 = toUnitVector(lat2, lng2);
        double[] s3 = toUnitVector(lat3, lng3);
        double theta = angleBetween(s2, s3);
        double t = alongFraction(s1, s2, s3, theta);
        double[] proj;
        // A fraction outside 0..1 means the nearest point lies beyond an end, so that end is used.
        if (t <= 0) proj = s2;
        else if (t >= 1) proj = s3;
        else proj = slerp(s2, s3, t, theta);
        return distanceMeters(s1, proj);
    }

    public static double dot(double[] a, double[] b) {
        return a[0] * b[0] + a[1] * b[1] + a[2] * b[2];
    }

    public static double[] slerp(double[] a, double[] b, double t, double theta) {
        double sinTheta = Math.sin(theta);
        double sinLeft = Math.sin((1 - t) * theta);
        double sinRight = Math.sin(t * theta);
        double x = (a[0] * sinLeft + b[0] * sinRight) / sinTheta;
        double y = (a[1] * sinLeft + b[1] * sinRight) / sinTheta;
        double z = (a[2] * sinLeft + b[2] * sinRight) / sinTheta;
        double norm = Math.sqrt(x * x + y * y + z * z);
        return new double[]{x / norm, y / norm, z / norm};
    }

    public static double alongFraction(double[] a, double[] b, double[] c, double theta) {
        double[] nAB = cross(b, a);
        double[] nBC = cross(b, c);
        double sinTheta = Math.sin(theta);
        // Coincident or opposite ends leave the arc undefined; 0 then measures to the first end.
        if (sinTheta < 1e-9) return 0;
        return dot(nAB, nBC) / (sinTheta * sinTheta);
    }

    public static double[] toUnitVector(double lat, double lng) {
        double phi = Math.toRadians(lat);
        double lam = Math.toRadians(lng);
        return new double[]{Math.cos(phi) * Math.cos(lam), Math.cos(phi) * Math.sin(lam), Math.sin(phi)};
    }
}
