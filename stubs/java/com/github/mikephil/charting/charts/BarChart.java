// Stand-in for MPAndroidChart 3.1's BarChart (JitPack only, not served): the base of the app's
// CustomBarChart in PPMonthlyTotal/PPMonMTotal. A plain View that draws its BarData with Canvas:
// left value axis with grid, bars with their values, x labels from the axis formatter, the legend
// in the top right corner. When less than the whole x range fits, a horizontal drag scrolls.
package com.github.mikephil.charting.charts;

import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class BarChart extends View {
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Legend legend = new Legend();
    private final ViewPortHandler viewPortHandler = new ViewPortHandler();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The description is stored but onDraw never draws it, unlike MPAndroidChart, which draws an
     * enabled description's text in the chart's bottom-right corner.
     */
    private Description description = new Description();
    private BarData data;
    private boolean drawGridBackground;
    private boolean drawBarShadow;
    private boolean drawBorders;
    private float visibleXRangeMaximum = Float.MAX_VALUE;
    private float phaseX = 1f;
    private float phaseY = 1f;
    private float scrolled;      // x units scrolled past the axis minimum
    private float lastTouchX;
    private float pxPerUnit = 1f;

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(BarData data) {
        this.data = data;
        scrolled = 0f;
        invalidate();
    }

    public BarData getData() {
        return data;
    }

    public BarData getBarData() {
        return data;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public Legend getLegend() {
        return legend;
    }

    public Description getDescription() {
        return description;
    }

    public void setDescription(Description description) {
        this.description = description;
    }

    public ViewPortHandler getViewPortHandler() {
        return viewPortHandler;
    }

    public void setDrawGridBackground(boolean enabled) {
        drawGridBackground = enabled;
    }

    public void setDrawBarShadow(boolean enabled) {
        drawBarShadow = enabled;
    }

    public void setDrawBorders(boolean enabled) {
        drawBorders = enabled;
    }

    /** Tap highlighting and zoom gestures are not part of this stand-in: nothing to switch. */
    public void setHighlightFullBarEnabled(boolean enabled) {
    }

    public void setDoubleTapToZoomEnabled(boolean enabled) {
    }

    public void setScaleYEnabled(boolean enabled) {
    }

    public void setScaleEnabled(boolean enabled) {
    }

    public void setVisibleXRangeMaximum(float range) {
        visibleXRangeMaximum = range;
        invalidate();
    }

    public void animateX(int durationMillis) {
        animateX(durationMillis, Easing.Linear);
    }

    public void animateX(int durationMillis, Easing.EasingFunction easing) {
        animate(durationMillis, easing, true);
    }

    public void animateY(int durationMillis, Easing.EasingFunction easing) {
        animate(durationMillis, easing, false);
    }

    private void animate(int durationMillis, TimeInterpolator easing, boolean x) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMillis);
        animator.setInterpolator(easing);
        animator.addUpdateListener(a -> {
            if (x) phaseX = (float) a.getAnimatedValue();
            else phaseY = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    private float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    private float xMin() {
        return xAxis.hasAxisMinimum() ? xAxis.getAxisMinimum() : data.getXMin() - data.getBarWidth() / 2f;
    }

    private float xMax() {
        return xAxis.hasAxisMaximum() ? xAxis.getAxisMaximum() : data.getXMax() + data.getBarWidth() / 2f;
    }

    private float visibleRange() {
        float range = Math.max(xMax() - xMin(), 1e-3f);
        return Math.min(range, Math.min(visibleXRangeMaximum, range / viewPortHandler.getScaleX()));
    }

    private static float niceStep(float max) {
        float raw = max / 5f;
        float magnitude = (float) Math.pow(10, Math.floor(Math.log10(raw)));
        float step = magnitude;
        for (float f : new float[]{1f, 2f, 5f, 10f}) {
            step = f * magnitude;
            if (step >= raw) break;
        }
        return Math.max(step, 1f);
    }

    private static String axisText(float value) {
        return value == (long) value ? String.valueOf((long) value) : String.valueOf(value);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null || data.getDataSets().isEmpty()) return;
        float pad = dp(8);
        float labelSize = dp(axisLeft.getTextSize());
        paint.setTextSize(labelSize);
        float yStep = niceStep(Math.max(data.getYMax(), 1f));
        // The value axis always starts at 0 and ends at the data maximum plus 10 %, rounded up to
        // a whole step (max 47: step 10, top 60); no axis minimum or maximum set on either YAxis
        // is read, unlike MPAndroidChart, which honours them.
        float yTop = (float) Math.ceil(Math.max(data.getYMax(), 1f) * 1.1f / yStep) * yStep;

        float legendHeight = 0f;
        if (legend.isEnabled() && !legend.isDrawInsideEnabled()) legendHeight = dp(legend.getTextSize()) + pad;
        float leftLabels = axisLeft.isEnabled() ? paint.measureText(axisText(yTop)) + pad : 0f;
        float rightLabels = axisRight.isEnabled() ? paint.measureText(axisText(yTop)) + pad : 0f;
        RectF content = new RectF(pad + leftLabels, pad + legendHeight,
                getWidth() - pad - rightLabels, getHeight() - pad - (xAxis.isEnabled() ? labelSize + pad : 0f));
        if (content.width() <= 0 || content.height() <= 0) return;

        float range = visibleRange();
        scrolled = Math.max(0f, Math.min(scrolled, xMax() - xMin() - range));
        float first = xMin() + scrolled;
        pxPerUnit = content.width() / range;

        if (drawGridBackground) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(content, paint);
        }

        // value axes: grid lines and labels
        paint.setStrokeWidth(dp(0.5f));
        for (float v = 0f; v <= yTop + yStep / 2f; v += yStep) {
            float y = content.bottom - v / yTop * content.height();
            paint.setColor(Color.LTGRAY);
            if (axisLeft.isEnabled() && axisLeft.isDrawGridLinesEnabled()
                    || axisRight.isEnabled() && axisRight.isDrawGridLinesEnabled()) {
                canvas.drawLine(content.left, y, content.right, y, paint);
            }
            paint.setColor(Color.DKGRAY);
            paint.setTextAlign(Paint.Align.RIGHT);
            if (axisLeft.isEnabled()) canvas.drawText(axisText(v), content.left - pad / 2f, y + labelSize / 3f, paint);
            paint.setTextAlign(Paint.Align.LEFT);
            if (axisRight.isEnabled()) canvas.drawText(axisText(v), content.right + pad / 2f, y + labelSize / 3f, paint);
        }

        // x axis: labels (and grid lines) every granularity step, centred between steps if asked
        float gran = xAxis.getGranularity() > 0 ? xAxis.getGranularity() : 1f;
        float half = xAxis.isCenterAxisLabelsEnabled() ? gran / 2f : 0f;
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(dp(xAxis.getTextSize()));
        for (float p = (float) Math.floor((first - half) / gran) * gran; p <= first + range; p += gran) {
            float pos = p + half;
            if (pos < first - 1e-3f || pos > first + range + 1e-3f) continue;
            float x = content.left + (pos - first) * pxPerUnit;
            if (xAxis.isEnabled() && xAxis.isDrawGridLinesEnabled()) {
                paint.setColor(Color.LTGRAY);
                canvas.drawLine(x, content.top, x, content.bottom, paint);
            }
            if (xAxis.isEnabled()) {
                String text = xAxis.getValueFormatter() != null
                        ? xAxis.getValueFormatter().getFormattedValue(pos) : axisText(pos);
                paint.setColor(Color.DKGRAY);
                canvas.drawText(text, x, content.bottom + pad / 2f + labelSize, paint);
            }
        }

        // bars, their shadows and values, clipped to the content area
        canvas.save();
        canvas.clipRect(content.left, 0, content.right, getHeight());
        float barHalf = data.getBarWidth() / 2f;
        paint.setTextAlign(Paint.Align.CENTER);
        for (IBarDataSet set : data.getDataSets()) {
            int shown = (int) Math.ceil(set.getEntryCount() * phaseX);
            for (int i = 0; i < shown; i++) {
                BarEntry e = set.getEntryForIndex(i);
                float left = content.left + (e.getX() - barHalf - first) * pxPerUnit;
                float right = content.left + (e.getX() + barHalf - first) * pxPerUnit;
                float top = content.bottom - e.getY() * phaseY / yTop * content.height();
                paint.setStyle(Paint.Style.FILL);
                if (drawBarShadow) {
                    paint.setColor(Color.rgb(215, 215, 215));
                    canvas.drawRect(left, content.top, right, content.bottom, paint);
                }
                paint.setColor(set.getColor());
                canvas.drawRect(left, top, right, content.bottom, paint);
                if (set.isDrawValuesEnabled() && set.getValueFormatter() != null) {
                    paint.setColor(Color.DKGRAY);
                    paint.setTextSize(dp(set.getValueTextSize()));
                    canvas.drawText(set.getValueFormatter().getFormattedValue(e.getY()),
                            (left + right) / 2f, top - dp(3), paint);
                }
            }
        }
        canvas.restore();

        // axis lines and border
        paint.setColor(Color.GRAY);
        paint.setStrokeWidth(dp(1));
        if (xAxis.isEnabled() && xAxis.isDrawAxisLineEnabled())
            canvas.drawLine(content.left, content.bottom, content.right, content.bottom, paint);
        if (axisLeft.isEnabled() && axisLeft.isDrawAxisLineEnabled())
            canvas.drawLine(content.left, content.top, content.left, content.bottom, paint);
        if (axisRight.isEnabled() && axisRight.isDrawAxisLineEnabled())
            canvas.drawLine(content.right, content.top, content.right, content.bottom, paint);
        if (drawBorders) {
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawRect(content, paint);
            paint.setStyle(Paint.Style.FILL);
        }

        // legend: one row in the top right corner, the sets in order
        if (legend.isEnabled()) {
            float size = dp(legend.getTextSize());
            paint.setTextSize(size);
            paint.setTextAlign(Paint.Align.LEFT);
            float x = getWidth() - pad;
            float baseline = pad + size * 0.8f;
            for (int s = data.getDataSets().size() - 1; s >= 0; s--) {
                IBarDataSet set = data.getDataSets().get(s);
                String label = set.getLabel() == null ? "" : set.getLabel();
                x -= paint.measureText(label);
                paint.setColor(Color.DKGRAY);
                canvas.drawText(label, x, baseline, paint);
                x -= size * 0.4f + size * 0.8f;
                paint.setColor(set.getColor());
                Legend.LegendForm form = set.getForm() != null ? set.getForm() : legend.getForm();
                float cy = baseline - size * 0.35f;
                if (form == Legend.LegendForm.CIRCLE) canvas.drawCircle(x + size * 0.4f, cy, size * 0.4f, paint);
                else canvas.drawRect(x, cy - size * 0.4f, x + size * 0.8f, cy + size * 0.4f, paint);
                x -= size;
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (data == null || visibleRange() >= xMax() - xMin()) return super.onTouchEvent(event);
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            scrolled += (lastTouchX - event.getX()) / pxPerUnit;
            invalidate();
        }
        lastTouchX = event.getX();
        if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
        return true;
    }
}
