// Stand-in for the chart library, which can't be had here.
package com.github.mikephil.charting.utils;

import android.graphics.RectF;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.YAxis;

/** Maps pixels of the content rect to values of the visible window and the left axis. */
public class Transformer {
    private final LineChart chart;

    public Transformer(LineChart chart) { this.chart = chart; }

    public MPPointD getValuesByTouchPoint(float px, float py) {
        RectF r = chart.getViewPortHandler().getContentRect();
        YAxis axis = chart.getAxisLeft();
        return new MPPointD(chart.getLowestVisibleX() + (px - r.left) / r.width() * chart.getVisibleXRange(),
                axis.getAxisMaximum() - (py - r.top) / r.height() * axis.mAxisRange);
    }

    public float getPixelX(float x) {
        RectF r = chart.getViewPortHandler().getContentRect();
        return r.left + (x - chart.getLowestVisibleX()) / chart.getVisibleXRange() * r.width();
    }

    public float getPixelY(float y) {
        RectF r = chart.getViewPortHandler().getContentRect();
        YAxis axis = chart.getAxisLeft();
        return r.top + (axis.getAxisMaximum() - y) / axis.mAxisRange * r.height();
    }
}
