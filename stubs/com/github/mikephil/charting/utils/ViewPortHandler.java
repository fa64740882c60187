// Stand-in for the chart library, which can't be had here.
package com.github.mikephil.charting.utils;

import android.graphics.RectF;

/** The chart's drawing area; the stand-in neither zooms nor leaves margins. */
public class ViewPortHandler {
    private final RectF contentRect = new RectF();

    public RectF getContentRect() { return contentRect; }

    public float getScaleY() { return 1f; }
}
