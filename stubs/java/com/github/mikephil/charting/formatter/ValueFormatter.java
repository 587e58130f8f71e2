// Stand-in for MPAndroidChart 3.1's ValueFormatter (not served): extended by MonthLabelFormatter,
// DeviceTypeFormatter and DefaultValueFormatter; BarChart asks it for axis labels and bar values.
package com.github.mikephil.charting.formatter;

public abstract class ValueFormatter {
    public abstract String getFormattedValue(float value);
}
