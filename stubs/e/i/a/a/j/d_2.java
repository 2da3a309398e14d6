// Stand-in for MPAndroidChart under its obfuscated names (e.i.a.a.*, the library's own names), not
// served here; part of the chart stand-in in com.github.mikephil.charting.
// j.d_2 is the value-selected listener: c on a selection, O when nothing is selected.
package e.i.a.a.j;

import com.github.mikephil.charting.data.Entry;

import e.i.a.a.g.c_2;

public interface d_2 {
    void c(Entry e, c_2 h);

    void O();
}
