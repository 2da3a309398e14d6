// Stand-in for MPAndroidChart (com.github.mikephil.charting), not served here. The charts are Views
// that hold their data, axes, legend, description and selection; they draw nothing.
// Easing functions for the chart animations (b: ease in and out).
package com.github.mikephil.charting.animation;

import e.i.a.a.a.b_2;

public class Easing {
    public static final b_2 b = new b_2() {
        @Override
        public float getInterpolation(float input) {
            return input < 0.5f ? 2f * input * input : 1f - 2f * (1f - input) * (1f - input);
        }
    };
}
