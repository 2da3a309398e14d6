// Stand-in for AMap's GroundOverlayOptions (com.amap.api.maps.model): the map SDK is a native
// renderer that no registry serves for this host. A builder for an image laid on a box of the map;
// it can be parcelled with its image.
package com.amap.api.maps.model;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

public final class GroundOverlayOptions implements Parcelable {
    private BitmapDescriptor image;
    private LatLngBounds bounds;
    private float transparency;
    private boolean visible = true;

    public GroundOverlayOptions() {
    }

    private GroundOverlayOptions(Parcel in) {
        Bitmap bitmap = in.readParcelable(Bitmap.class.getClassLoader());
        image = BitmapDescriptorFactory.fromBitmap(bitmap);
        if (in.readInt() == 1) {
            double south = in.readDouble();
            double west = in.readDouble();
            double north = in.readDouble();
            double east = in.readDouble();
            bounds = new LatLngBounds(new LatLng(south, west, false), new LatLng(north, east, false));
        }
        transparency = in.readFloat();
        visible = in.readInt() == 1;
    }

    public static final Creator<GroundOverlayOptions> CREATOR = new Creator<GroundOverlayOptions>() {
        @Override
        public GroundOverlayOptions createFromParcel(Parcel in) {
            return new GroundOverlayOptions(in);
        }

        @Override
        public GroundOverlayOptions[] newArray(int size) {
            return new GroundOverlayOptions[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeParcelable(image != null ? image.getBitmap() : null, flags);
        out.writeInt(bounds != null ? 1 : 0);
        if (bounds != null) {
            out.writeDouble(bounds.southwest.latitude);
            out.writeDouble(bounds.southwest.longitude);
            out.writeDouble(bounds.northeast.latitude);
            out.writeDouble(bounds.northeast.longitude);
        }
        out.writeFloat(transparency);
        out.writeInt(visible ? 1 : 0);
    }

    public GroundOverlayOptions image(BitmapDescriptor image) {
        this.image = image;
        return this;
    }

    /**
     * Bounds are the only way to place the image in this stub, unlike AMap's options, which can
     * also place it by a position and a width, with an anchor and a bearing.
     */
    public GroundOverlayOptions positionFromBounds(LatLngBounds bounds) {
        this.bounds = bounds;
        return this;
    }

    public GroundOverlayOptions transparency(float transparency) {
        this.transparency = transparency;
        return this;
    }

    public GroundOverlayOptions visible(boolean visible) {
        this.visible = visible;
        return this;
    }

    public BitmapDescriptor getImage() {
        return image;
    }

    public LatLngBounds getBounds() {
        return bounds;
    }

    public float getTransparency() {
        return transparency;
    }

    public boolean isVisible() {
        return visible;
    }
}
