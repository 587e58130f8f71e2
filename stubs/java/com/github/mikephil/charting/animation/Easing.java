// Stand-in for MPAndroidChart 3.1's Easing (JitPack only, not served), used by PPMonthlyTotal and
// PPMonMTotal for BarChart.animateX/animateY.
package com.github.mikephil.charting.animation;

import android.animation.TimeInterpolator;

public class Easing {
    public interface EasingFunction extends TimeInterpolator {
        @Override
        float getInterpolation(float input);
    }

    public static final EasingFunction Linear = input -> input;
}
