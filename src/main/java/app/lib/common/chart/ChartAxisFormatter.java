package app.lib.common.chart;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.formatter.ValueFormatter;

/**
 * x 轴日期格式化：第 n 根柱子（x = n，从 1 开始）显示 dateLabels[n - 1]
 */
public class ChartAxisFormatter extends ValueFormatter {

    /**
     * The dates of the bars in order; the caller sets them before it fills the chart.
     */
    public static String[] dateLabels;

    public BarChart chart;

    public ChartAxisFormatter(BarChart chart) {
        this.chart = chart;
    }

    @Override
    public String getFormattedValue(float value) {
        int index = Math.round(value) - 1;
        if (dateLabels == null || index < 0 || index >= dateLabels.length || dateLabels[index] == null) {
            return "";
        }
        return dateLabels[index];
    }
}
