// Stand-in for the chart library, which can't be had here.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;

public interface ILineDataSet {
    void clear();

    void setVisible(boolean visible);

    boolean isVisible();

    int getEntryCount();

    Entry getEntryForIndex(int i);

    boolean addEntry(Entry e);

    String getLabel();

    int getColor();

    boolean isDashedLineEnabled();
}
