// Stand-in for the chart library, which can't be had here.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.ValueFormatter;

public class AxisBase extends ComponentBase {
    /** The axis maximum less its minimum. */
    public float mAxisRange = 100f;
    /**
     * The axis stays at 0 to 100 until it is set, where the library derives both ends from the
     * data; granularity and the draw flags are ignored.
     */
    private float axisMinimum = 0f, axisMaximum = 100f, granularity = 1f;
    private boolean drawAxisLine = true, drawGridLines = true, centerAxisLabels;
    private ValueFormatter valueFormatter = new ValueFormatter() { };

    public void setAxisMinimum(float min) {
        axisMinimum = min;
        mAxisRange = axisMaximum - axisMinimum;
    }

    public float getAxisMaximum() { return axisMaximum; }

    public void setAxisMaximum(float max) {
        axisMaximum = max;
        mAxisRange = axisMaximum - axisMinimum;
    }

    public ValueFormatter getValueFormatter() { return valueFormatter; }

    public void setValueFormatter(ValueFormatter formatter) { valueFormatter = formatter; }

    public void setGranularity(float granularity) { this.granularity = granularity; }

    public void setDrawAxisLine(boolean enabled) { drawAxisLine = enabled; }

    public void setDrawGridLines(boolean enabled) { drawGridLines = enabled; }

    public void setCenterAxisLabels(boolean enabled) { centerAxisLabels = enabled; }
}
