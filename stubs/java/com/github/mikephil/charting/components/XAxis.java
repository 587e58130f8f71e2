// Stand-in for MPAndroidChart 3.1's XAxis (not served), used by PPMonthlyTotal/PPMonMTotal.
// BarChart draws its labels below the bars (BOTTOM, the one position the code uses).
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {
    public enum XAxisPosition { BOTTOM }

    private XAxisPosition position = XAxisPosition.BOTTOM;

    public XAxisPosition getPosition() {
        return position;
    }

    public void setPosition(XAxisPosition position) {
        this.position = position;
    }
}
