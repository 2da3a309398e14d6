// Stand-in for MPAndroidChart under its obfuscated names (e.i.a.a.*, the library's own names), not
// served here; part of the chart stand-in in com.github.mikephil.charting.
// a.b_2 is an easing function of the chart animations; a is linear.
package e.i.a.a.a;

public interface b_2 {
    b_2 a = new b_2() {
        @Override
        public float getInterpolation(float input) {
            return input;
        }
    };

    float getInterpolation(float input);
}
