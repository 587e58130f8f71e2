// Stand-in for MPAndroidChart 3.1's YAxis (not served): BarChart's left and right value axes,
// set up by PPMonthlyTotal/PPMonMTotal.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
}
