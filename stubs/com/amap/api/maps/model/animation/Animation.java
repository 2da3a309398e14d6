// Stand-in for AMap's marker Animation (com.amap.api.maps.model.animation): the map SDK is a native
// renderer that no registry serves for this host. An animation of a marker with a duration and a
// listener that hears its start and end.
package com.amap.api.maps.model.animation;

import com.amap.api.maps.model.Marker;

public abstract class Animation {
    private long duration = 250;

    public interface AnimationListener {
        void onAnimationStart();

        void onAnimationEnd();
    }


    public long getDuration() {
        return duration;
    }

    /** What the marker looks like as the animation starts. */
    public abstract void applyStart(Marker marker);

    /** What the marker looks like once the animation has ended. */
    public abstract void applyEnd(Marker marker);
}
