// Stand-in for MPAndroidChart 3.1's BarEntry (not served): one bar (x, y), built by
// PPMonthlyTotal/PPMonMTotal. BarData.groupBars moves x.
package com.github.mikephil.charting.data;

public class BarEntry {
    private float x;
    private final float y;

    public BarEntry(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return y;
    }
}
