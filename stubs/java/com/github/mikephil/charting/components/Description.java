// Stand-in for MPAndroidChart 3.1's Description (not served). PPMonthlyTotal/PPMonMTotal only turn
// it off; with no text set, BarChart draws nothing for it.
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
}
