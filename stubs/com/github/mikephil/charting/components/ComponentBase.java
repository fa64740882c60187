// Stand-in for the chart library, which can't be had here.
package com.github.mikephil.charting.components;

import android.graphics.Color;

public class ComponentBase {
    /**
     * setEnabled(false) hides nothing here, unlike in the library.
     */
    private boolean enabled = true;
    private int textColor = Color.BLACK;
    private float textSize = 10f;

    public void setEnabled(boolean enabled) { this.enabled = enabled; }

    public int getTextColor() { return textColor; }

    public void setTextColor(int color) { textColor = color; }

    public float getTextSize() { return textSize; }

    public void setTextSize(float size) { textSize = size; }
}
