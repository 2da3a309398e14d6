// Stand-in for MPAndroidChart (com.github.mikephil.charting), not served here. The charts are Views
// that hold their data, axes, legend, description and selection; they draw nothing.
// A bar data set as the bar data holds it.
package com.github.mikephil.charting.interfaces.datasets;

public interface IBarDataSet {
}
