// Stand-in for MPAndroidChart 3.1's IBarDataSet (not served): the list type PPMonthlyTotal and
// PPMonMTotal hand to BarData, with what BarData and BarChart read from a set.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.ValueFormatter;

public interface IBarDataSet {
    int getEntryCount();

    BarEntry getEntryForIndex(int index);

    int getColor();

    String getLabel();

    Legend.LegendForm getForm();

    boolean isDrawValuesEnabled();

    float getValueTextSize();

    ValueFormatter getValueFormatter();
}
