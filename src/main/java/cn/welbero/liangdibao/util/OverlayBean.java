/*
 * Holds a map ground overlay, its options and a file name, and can be passed as a Parcelable.
 */
package cn.welbero.liangdibao.util;

import android.os.Parcel;
import android.os.Parcelable;

import com.amap.api.maps.model.GroundOverlay;
import com.amap.api.maps.model.GroundOverlayOptions;
import com.google.gson.annotations.Expose;

public class OverlayBean implements Parcelable {

    @Expose
    public GroundOverlay gOverlay;

    @Expose
    public String gFileName;

    @Expose
    public GroundOverlayOptions groundOverlayOptions;


    public static final Creator<OverlayBean> CREATOR = new Creator<OverlayBean>() {
        @Override
        public OverlayBean createFromParcel(Parcel in) {
            return new OverlayBean(in);
        }

        @Override
        public OverlayBean[] newArray(int size) {
            return new OverlayBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Writes the options and then the file name; the Parcel constructor must read them in this
        // same order. gOverlay is not written, so an unparcelled copy has it null.
        parcel.writeParcelable(this.groundOverlayOptions, i);
        parcel.writeString(this.gFileName);
    }

    public OverlayBean() {
    }

    public OverlayBean(String gFileName) {
        this.gFileName = gFileName;
    }

    public OverlayBean(Parcel parcel) {
        this.groundOverlayOptions = parcel.readParcelable(GroundOverlayOptions.class.getClassLoader());
        this.gFileName = parcel.readString();
    }


}
