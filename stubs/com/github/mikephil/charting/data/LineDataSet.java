// Stand-in for the chart library, which can't be had here.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;
import java.util.List;

public class LineDataSet implements ILineDataSet {
    private final List<Entry> entries = new ArrayList<>();
    private final String label;
    private YAxis.AxisDependency axisDependency;
    /**
     * The colour starts at 0, which is transparent, unlike the library, which gives each new set a
     * default colour.
     */
    private int color, fillColor, fillAlpha, valueTextColor;
    private float lineWidth = 1f, valueTextSize;
    private boolean visible = true, dashed, drawValues = true, drawCircles = true, drawCircleHole = true;

    public LineDataSet(List<Entry> values, String label) {
        if (values != null) entries.addAll(values);
        this.label = label;
    }

    public void clear() { entries.clear(); }

    public void setVisible(boolean visible) { this.visible = visible; }

    public boolean isVisible() { return visible; }

    public int getEntryCount() { return entries.size(); }

    public Entry getEntryForIndex(int i) { return entries.get(i); }

    public boolean addEntry(Entry e) { return entries.add(e); }

    public String getLabel() { return label; }

    public int getColor() { return color; }

    public void setColor(int color) { this.color = color; }

    public void setLineWidth(float width) { lineWidth = width; }

    public boolean isDashedLineEnabled() { return dashed; }

    /**
     * The lengths and phase are ignored, so the chart always dashes 10 on and 10 off; the library
     * uses the given values.
     */
    public void enableDashedLine(float lineLength, float spaceLength, float phase) { dashed = true; }

    public void setAxisDependency(YAxis.AxisDependency dependency) { axisDependency = dependency; }

    public void setFillAlpha(int alpha) { fillAlpha = alpha; }

    public void setFillColor(int color) { fillColor = color; }

    public void setValueTextColor(int color) { valueTextColor = color; }

    public void setValueTextSize(float size) { valueTextSize = size; }

    public void setDrawValues(boolean enabled) { drawValues = enabled; }

    public void setDrawCircles(boolean enabled) { drawCircles = enabled; }

    public void setDrawCircleHole(boolean enabled) { drawCircleHole = enabled; }
}
