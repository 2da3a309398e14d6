// Stand-in for MPAndroidChart (com.github.mikephil.charting), not served here. The charts are Views
// that hold their data, axes, legend, description and selection; they draw nothing.
// Easing functions for the chart animations (EasingFunction): Linear, and EaseInOutQuad (ease in
// and out).
package com.github.mikephil.charting.animation;

public class Easing {

    public interface EasingFunction {
        float getInterpolation(float input);
    }

    public static final EasingFunction Linear = new EasingFunction() {
        @Override
        public float getInterpolation(float input) {
            return input;
        }
    };

    public static final EasingFunction EaseInOutQuad = new EasingFunction() {
        @Override
        public float getInterpolation(float input) {
            return input < 0.5f ? 2f * input * input : 1f - 2f * (1f - input) * (1f - input);
        }
    };
}
