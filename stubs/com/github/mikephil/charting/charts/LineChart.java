// Stand-in for the chart library, which can't be had here.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.ComponentBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

/** Draws the visible data sets as polylines over a window of at most the set x range; no zoom or drag. */
public class LineChart extends View {
    private final ComponentBase description = new ComponentBase();
    private final Legend legend = new Legend();
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis(), axisRight = new YAxis();
    private final ViewPortHandler viewPortHandler = new ViewPortHandler();
    private final Transformer transformer = new Transformer(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final DashPathEffect dash = new DashPathEffect(new float[] {10, 10}, 0);
    private LineData data;
    private OnChartValueSelectedListener selectionListener;
    /**
     * These four flags are stored but never read here, so drag, pinch and scale do nothing and no
     * grid background is drawn, whereas the library acts on each of them.
     */
    private boolean touchEnabled = true, dragEnabled = true, scaleEnabled = true, drawGridBackground, pinchZoom;
    private float xMin, xMax, lowestVisibleX, visibleXRangeMaximum = Float.MAX_VALUE, touchX;

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    public LineData getData() { return data; }

    public void setData(LineData data) {
        this.data = data;
        lowestVisibleX = Float.NEGATIVE_INFINITY;
        notifyDataSetChanged();
    }

    /** Takes the x range of the data afresh and keeps the window inside it. */
    public void notifyDataSetChanged() {
        xMin = Float.MAX_VALUE;
        xMax = -Float.MAX_VALUE;
        for (ILineDataSet set : data.getDataSets()) {
            for (int i = 0; i < set.getEntryCount(); i++) {
                xMin = Math.min(xMin, set.getEntryForIndex(i).getX());
                xMax = Math.max(xMax, set.getEntryForIndex(i).getX());
            }
        }
        if (xMin > xMax) xMin = xMax = 0;
        moveViewToX(lowestVisibleX);
    }

    public float getLowestVisibleX() { return lowestVisibleX; }

    public float getVisibleXRange() { return Math.min(visibleXRangeMaximum, xMax - xMin); }

    public void setVisibleXRangeMaximum(float range) {
        visibleXRangeMaximum = range;
        moveViewToX(lowestVisibleX);
    }

    /** Moves the window's left edge toward x as far as the data allows. */
    public void moveViewTo(float x, float y, YAxis.AxisDependency axis) { moveViewToX(x); }

    /**
     * moveViewTo drops its y value and axis here, while the library also centres the view on that
     * y.
     */
    private void moveViewToX(float x) {
        lowestVisibleX = Math.max(xMin, Math.min(x, xMax - getVisibleXRange()));
        invalidate();
    }

    public ViewPortHandler getViewPortHandler() { return viewPortHandler; }

    public Transformer getTransformer(YAxis.AxisDependency axis) { return transformer; }

    public ComponentBase getDescription() { return description; }

    public Legend getLegend() { return legend; }

    public XAxis getXAxis() { return xAxis; }

    public YAxis getAxisLeft() { return axisLeft; }

    public YAxis getAxisRight() { return axisRight; }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) { selectionListener = listener; }

    public void setTouchEnabled(boolean enabled) { touchEnabled = enabled; }

    public void setDragEnabled(boolean enabled) { dragEnabled = enabled; }

    public void setScaleEnabled(boolean enabled) { scaleEnabled = enabled; }

    public void setDrawGridBackground(boolean enabled) { drawGridBackground = enabled; }

    public void setPinchZoom(boolean enabled) { pinchZoom = enabled; }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        viewPortHandler.getContentRect().set(0, 0, w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        RectF r = viewPortHandler.getContentRect();
        if (data == null || r.isEmpty()) return;
        canvas.save();
        canvas.clipRect(r);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        for (ILineDataSet set : data.getDataSets()) {
            if (!set.isVisible() || set.getEntryCount() == 0) continue;
            Path path = new Path();
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                float px = transformer.getPixelX(e.getX()), py = transformer.getPixelY(e.getY());
                if (i == 0) path.moveTo(px, py); else path.lineTo(px, py);
            }
            paint.setColor(set.getColor());
            paint.setPathEffect(set.isDashedLineEnabled() ? dash : null);
            canvas.drawPath(path, paint);
        }
        canvas.restore();
        paint.setStyle(Paint.Style.FILL);
        paint.setPathEffect(null);
        paint.setColor(xAxis.getTextColor());
        paint.setTextSize(xAxis.getTextSize() * getResources().getDisplayMetrics().density);
        for (int i = 0; i < 4; i++) {
            float x = lowestVisibleX + getVisibleXRange() * i / 4;
            canvas.drawText(xAxis.getValueFormatter().getFormattedValue(x),
                    r.left + r.width() * i / 4 + 4, r.bottom - 4, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        touchX = event.getX();
        return touchEnabled && super.onTouchEvent(event);
    }

    /** A tap: selects the nearest entry in the first visible data set. */
    @Override
    public boolean performClick() {
        // The selection only reaches the listener; unlike the library, no highlight is drawn on
        // the chart.
        if (selectionListener != null && data != null) select(transformer.getValuesByTouchPoint(touchX, 0).x);
        return super.performClick();
    }

    private void select(double x) {
        for (int s = 0; s < data.getDataSetCount(); s++) {
            ILineDataSet set = data.getDataSetByIndex(s);
            if (!set.isVisible()) continue;
            Entry nearest = null;
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                if (nearest == null || Math.abs(e.getX() - x) < Math.abs(nearest.getX() - x)) nearest = e;
            }
            if (nearest == null) break;
            selectionListener.onValueSelected(nearest, new Highlight(nearest.getX(), nearest.getY(), s));
            return;
        }
        selectionListener.onNothingSelected();
    }
}
