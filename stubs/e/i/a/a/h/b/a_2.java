// Stand-in for MPAndroidChart under its obfuscated names (e.i.a.a.*, the library's own names), not
// served here; part of the chart stand-in in com.github.mikephil.charting.
// h.b.a_2 is a bar data set as the bar data holds it.
package e.i.a.a.h.b;

public interface a_2 {
}
