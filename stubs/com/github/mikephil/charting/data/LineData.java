// Stand-in for the chart library, which can't be had here.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;
import java.util.List;

public class LineData {
    private final List<ILineDataSet> dataSets;
    private int valueTextColor;
    private boolean highlightEnabled = true;

    public LineData() { this(new ArrayList<>()); }

    public LineData(List<ILineDataSet> dataSets) { this.dataSets = dataSets; }

    public List<ILineDataSet> getDataSets() { return dataSets; }

    public int getDataSetCount() { return dataSets.size(); }

    public ILineDataSet getDataSetByIndex(int i) { return dataSets.get(i); }

    public void addEntry(Entry e, int dataSetIndex) { dataSets.get(dataSetIndex).addEntry(e); }

    /** Nothing is cached here: the chart reads the sets afresh. */
    public void notifyDataChanged() { }

    public void setValueTextColor(int color) { valueTextColor = color; }

    public void setHighlightEnabled(boolean enabled) { highlightEnabled = enabled; }
}
