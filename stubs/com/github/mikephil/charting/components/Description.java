// Stand-in for MPAndroidChart (com.github.mikephil.charting), not served here. The charts are Views
// that hold their data, axes, legend, description and selection; they draw nothing.
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
    public String text = "";
}
