/*
 * Formats pie chart values as whole numbers with thousands grouping, adding a percent suffix to
 * slice labels only when the attached chart has percent values turned on.
 */
package app.chart;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.ValueFormatter;

import java.text.DecimalFormat;

public class PieValueFormatter extends ValueFormatter {

    public DecimalFormat formatter;

    public PieChart chart;

    public PieValueFormatter() {

        // The pattern rounds to whole numbers and groups digits in threes, so 1234.6 becomes
        // "1,235" when the default locale uses a comma separator.
        formatter = new DecimalFormat("###,###,##0");

    }

//    设置饼状图显示百分比或者显示真实数量

    public PieValueFormatter(PieChart chart) {
        this();

        this.chart = chart;

    }

    @Override
    public String getFormattedValue(float value) {

        // Always adds the suffix; getPieLabel decides whether it is wanted.
        return formatter.format(value) + " %";
    }

    @Override
    public String getPieLabel(float value, PieEntry pieEntry) {

        // Percent suffix only when a chart is set and its isUsePercentValuesEnabled() is true.
        if (chart != null && chart.isUsePercentValuesEnabled()) {

            return getFormattedValue(value);

        } else {

            return formatter.format(value);

        }

    }
}
