// Stand-in for MPAndroidChart 3.1's ViewPortHandler (not served). PPMonthlyTotal/PPMonMTotal hand
// it a matrix that stretches the x axis; BarChart shows 1/scaleX of the x range at a time.
package com.github.mikephil.charting.utils;

import android.graphics.Matrix;
import android.view.View;

public class ViewPortHandler {
    private float scaleX = 1f;

    public Matrix refresh(Matrix newMatrix, View chart, boolean invalidate) {
        float[] values = new float[9];
        newMatrix.getValues(values);
        scaleX = Math.max(1f, values[Matrix.MSCALE_X]);
        if (invalidate) chart.invalidate();
        return newMatrix;
    }

    public float getScaleX() {
        return scaleX;
    }
}
