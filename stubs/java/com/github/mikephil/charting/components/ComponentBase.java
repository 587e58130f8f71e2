// Stand-in for MPAndroidChart 3.1's ComponentBase (not served): what Description, Legend and the
// axes share in PPMonthlyTotal/PPMonMTotal. The text size is in dp, as in the library.
package com.github.mikephil.charting.components;

public abstract class ComponentBase {
    private boolean enabled = true;
    private float textSize = 10f;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public float getTextSize() {
        return textSize;
    }

    public void setTextSize(float size) {
        textSize = size;
    }
}
