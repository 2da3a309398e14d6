// Stand-in for MPAndroidChart (com.github.mikephil.charting), not served here. The charts are Views
// that hold their data, axes, legend, description and selection; they draw nothing.
// A pie data set: J0 the slice spacing, I0 the selection shift, A0 whether values are drawn with
// their icons.
package com.github.mikephil.charting.data;

import java.util.List;

public class PieDataSet extends DataSet<PieEntry> {
    public float sliceSpace;
    public float selectionShift;
    public boolean drawIcons;

    public PieDataSet(List<PieEntry> values, String label) {
        super(values, label);
    }

    public void J0(float space) {
        sliceSpace = space;
    }

    public void I0(float shift) {
        selectionShift = shift;
    }

    public void A0(boolean drawIcons) {
        this.drawIcons = drawIcons;
    }
}
