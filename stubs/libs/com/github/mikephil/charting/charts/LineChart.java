/*
 * Stand-in for MPAndroidChart's LineChart (com.github.mikephil.charting.charts.LineChart), which is
 * not served. It draws its LineData: the left (and, when enabled, right) y axis and the x axis with
 * labels from their formatters, optional grid lines, each line with its colour and width, optional
 * circles and values, and the highlighted point. Touching selects the nearest point
 * (OnChartValueSelectedListener) and reports the gesture (OnChartGestureListener): a tap as
 * SINGLE_TAP, a drag as DRAG. Scaling is not done.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.ChartTouchListener;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

/**
 * Draws the data on a plain View: onDraw sizes the plot area from the label widths, then draws the
 * grid, the axis labels, each line with its circles and values, and one highlight clipped to that
 * area, while onTouchEvent turns a tap or a drag into a new highlight and a repaint. The library's
 * LineChart is a ViewGroup that also draws a legend and a description, pads the y range, and zooms
 * and pans, and none of that happens in this stub.
 */
public class LineChart extends View {

    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Legend legend = new Legend();
    private Description description = new Description();
    private LineData data;
    private Highlight highlight;
    private boolean drawBorders;
    /**
     * The grid background starts on here, while the library's charts start with it off.
     */
    private boolean drawGridBackground = true;
    private boolean touchEnabled = true;
    private boolean dragEnabled = true;
    private boolean scaleEnabled = true;
    private boolean pinchZoom;
    private OnChartValueSelectedListener valueSelectedListener;
    private OnChartGestureListener gestureListener;

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint gridPaint = new Paint();
    private final RectF content = new RectF();
    private float xMin, xMax, yMin, yMax;
    private float downX, downY, lastX, lastY;
    private boolean dragging;

    public LineChart(Context context) {
        this(context, null);
    }

    public LineChart(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        labelPaint.setColor(Color.DKGRAY);
        labelPaint.setTextSize(dp(10));
        gridPaint.setColor(Color.rgb(220, 220, 220));
        gridPaint.setStrokeWidth(dp(0.5f));
    }

    public void setDrawBorders(boolean enabled) {
        this.drawBorders = enabled;
    }

    public void setDrawGridBackground(boolean enabled) {
        this.drawGridBackground = enabled;
    }

    public void setTouchEnabled(boolean enabled) {
        this.touchEnabled = enabled;
    }

    public void setDragEnabled(boolean enabled) {
        this.dragEnabled = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        // Stored only, since nothing in this stub scales or zooms, whereas the library enables
        // pinch and double-tap zoom by default.
        this.scaleEnabled = enabled;
    }

    public void setPinchZoom(boolean enabled) {
        this.pinchZoom = enabled;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        this.valueSelectedListener = listener;
    }

    public void setOnChartGestureListener(OnChartGestureListener listener) {
        this.gestureListener = listener;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    /**
     * This stub never draws the legend or the description, whatever their enabled flag, while the
     * library draws both when they are enabled.
     */
    public Legend getLegend() {
        return legend;
    }

    public void setDescription(Description description) {
        this.description = description;
    }

    public void setData(LineData data) {
        this.data = data;
        this.highlight = null;
        invalidate();
    }

    /**
     * Highlights the given points; null or an empty array clears the highlight.
     */
    public void highlightValues(Highlight[] highs) {
        // Only the first highlight is kept and drawn, whereas the library draws every highlight
        // passed in.
        highlight = highs == null || highs.length == 0 ? null : highs[0];
        invalidate();
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private boolean hasEntries() {
        if (data == null) {
            return false;
        }
        for (ILineDataSet set : data.getDataSets()) {
            if (set.getEntryCount() > 0) {
                return true;
            }
        }
        return false;
    }

    private void computeRanges() {
        float minX = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, minY = Float.MAX_VALUE, maxY = -Float.MAX_VALUE;
        for (ILineDataSet set : data.getDataSets()) {
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                minX = Math.min(minX, e.getX());
                maxX = Math.max(maxX, e.getX());
                minY = Math.min(minY, e.getY());
                maxY = Math.max(maxY, e.getY());
            }
        }
        xMin = xAxis.getAxisMinimum() != null ? xAxis.getAxisMinimum() : minX;
        xMax = xAxis.getAxisMaximum() != null ? xAxis.getAxisMaximum() : maxX;
        // The y range is the exact span of the data, while the library adds ten percent of space
        // above and below unless a bound is set.
        yMin = axisLeft.getAxisMinimum() != null ? axisLeft.getAxisMinimum() : minY;
        yMax = axisLeft.getAxisMaximum() != null ? axisLeft.getAxisMaximum() : maxY;
        if (xMax <= xMin) {
            xMax = xMin + 1;
        }
        if (yMax <= yMin) {
            yMax = yMin + 1;
        }
    }

    private float toPixelX(float x) {
        return content.left + (x - xMin) / (xMax - xMin) * content.width();
    }

    private float toPixelY(float y) {
        return content.bottom - (y - yMin) / (yMax - yMin) * content.height();
    }

    /**
     * Evenly spaced label values from min to max, the step rounded up to the axis granularity.
     */
    private float[] labelValues(AxisBase axis, float min, float max) {
        // Labels always run evenly from min to max, as if the label count were forced, since the
        // force flag is never read; without force the library rounds the step to a readable
        // interval.
        int count = axis.getLabelCount();
        float step = (max - min) / (count - 1);
        if (axis.getGranularity() > 0 && step < axis.getGranularity()) {
            step = axis.getGranularity();
            count = (int) ((max - min) / step) + 1;
        }
        float[] values = new float[count];
        for (int i = 0; i < count; i++) {
            values[i] = min + i * step;
        }
        return values;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!hasEntries()) {
            labelPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText("No chart data available.", getWidth() / 2f, getHeight() / 2f, labelPaint);
            return;
        }
        computeRanges();
        float[] yLabels = labelValues(axisLeft, yMin, yMax);
        float[] xLabels = labelValues(xAxis, xMin, xMax);
        float labelHeight = labelPaint.getTextSize();
        float leftWidth = 0;
        if (axisLeft.isEnabled()) {
            for (float v : yLabels) {
                leftWidth = Math.max(leftWidth, labelPaint.measureText(axisLeft.getFormattedLabel(v)));
            }
        }
        float rightWidth = 0;
        if (axisRight.isEnabled()) {
            for (float v : yLabels) {
                rightWidth = Math.max(rightWidth, labelPaint.measureText(axisRight.getFormattedLabel(v)));
            }
        }
        float gap = dp(6);
        boolean xBottom = xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM;
        float xSpace = xAxis.isEnabled() ? labelHeight + gap : gap;
        content.set(getPaddingLeft() + leftWidth + gap, getPaddingTop() + (xBottom ? gap : xSpace),
                getWidth() - getPaddingRight() - rightWidth - gap, getHeight() - getPaddingBottom() - (xBottom ? xSpace : gap));

        if (drawGridBackground) {
            Paint background = new Paint();
            background.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(content, background);
        }
        // y axis labels and horizontal grid lines
        for (float v : yLabels) {
            float y = toPixelY(v);
            if (axisLeft.isDrawGridLinesEnabled()) {
                canvas.drawLine(content.left, y, content.right, y, gridPaint);
            }
            if (axisLeft.isEnabled()) {
                labelPaint.setTextAlign(Paint.Align.RIGHT);
                canvas.drawText(axisLeft.getFormattedLabel(v), content.left - gap / 2, y + labelHeight / 3, labelPaint);
            }
            if (axisRight.isEnabled()) {
                labelPaint.setTextAlign(Paint.Align.LEFT);
                canvas.drawText(axisRight.getFormattedLabel(v), content.right + gap / 2, y + labelHeight / 3, labelPaint);
            }
        }
        // x axis labels and vertical grid lines
        for (float v : xLabels) {
            float x = toPixelX(v);
            if (xAxis.isDrawGridLinesEnabled()) {
                canvas.drawLine(x, content.top, x, content.bottom, gridPaint);
            }
            if (xAxis.isEnabled()) {
                labelPaint.setTextAlign(Paint.Align.CENTER);
                float y = xBottom ? content.bottom + gap / 2 + labelHeight : content.top - gap / 2;
                canvas.drawText(xAxis.getFormattedLabel(v), x, y, labelPaint);
            }
        }
        canvas.drawLine(content.left, content.bottom, content.right, content.bottom, gridPaint);
        if (drawBorders) {
            Paint border = new Paint();
            border.setStyle(Paint.Style.STROKE);
            border.setColor(Color.BLACK);
            canvas.drawRect(content, border);
        }

        canvas.save();
        canvas.clipRect(content);
        for (ILineDataSet set : data.getDataSets()) {
            drawDataSet(canvas, set);
        }
        drawHighlight(canvas);
        canvas.restore();
    }

    private void drawDataSet(Canvas canvas, ILineDataSet set) {
        if (set.getEntryCount() == 0) {
            return;
        }
        Path path = new Path();
        for (int i = 0; i < set.getEntryCount(); i++) {
            Entry e = set.getEntryForIndex(i);
            float x = toPixelX(e.getX());
            float y = toPixelY(e.getY());
            if (i == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
        }
        linePaint.setPathEffect(null);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setColor(set.getColor());
        linePaint.setStrokeWidth(dp(set.getLineWidth()));
        canvas.drawPath(path, linePaint);
        for (int i = 0; i < set.getEntryCount(); i++) {
            Entry e = set.getEntryForIndex(i);
            float x = toPixelX(e.getX());
            float y = toPixelY(e.getY());
            if (set.isDrawCirclesEnabled()) {
                linePaint.setStyle(Paint.Style.FILL);
                // Circles are filled in the line colour here, while the library uses the data
                // set's circle colour and draws a hole by default.
                canvas.drawCircle(x, y, dp(set.getCircleRadius()), linePaint);
            }
            if (set.isDrawValuesEnabled()) {
                labelPaint.setTextAlign(Paint.Align.CENTER);
                int color = labelPaint.getColor();
                labelPaint.setColor(set.getValueTextColor());
                // Values are formatted with the left axis's label formatter here, whereas the
                // library uses the data set's value formatter.
                canvas.drawText(axisLeft.getFormattedLabel(e.getY()), x, y - dp(5), labelPaint);
                labelPaint.setColor(color);
            }
        }
    }

    private void drawHighlight(Canvas canvas) {
        if (highlight == null || highlight.getDataSetIndex() >= data.getDataSets().size()) {
            return;
        }
        ILineDataSet set = data.getDataSets().get(highlight.getDataSetIndex());
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(set.getHighLightColor());
        paint.setStrokeWidth(dp(1));
        float[] dash = set.getDashedHighlightLine();
        if (dash != null) {
            paint.setPathEffect(new DashPathEffect(new float[]{dash[0], dash[1]}, dash[2]));
        }
        float x = toPixelX(highlight.getX());
        float y = toPixelY(highlight.getY());
        if (set.isVerticalHighlightIndicatorEnabled()) {
            Path vertical = new Path();
            vertical.moveTo(x, content.top);
            vertical.lineTo(x, content.bottom);
            canvas.drawPath(vertical, paint);
        }
        if (set.isHorizontalHighlightIndicatorEnabled()) {
            Path horizontal = new Path();
            horizontal.moveTo(content.left, y);
            horizontal.lineTo(content.right, y);
            canvas.drawPath(horizontal, paint);
        }
    }

    /**
     * Highlights the point whose x is nearest to the touched pixel and tells the listener.
     */
    private void selectNearest(float touchX) {
        if (!hasEntries() || content.width() <= 0) {
            return;
        }
        // Nearness is judged by x alone over every set, with no distance limit. Tapping the same
        // point again never clears it here, while the library clears it and calls
        // onNothingSelected.
        float value = xMin + (touchX - content.left) / content.width() * (xMax - xMin);
        Entry best = null;
        int bestSet = -1;
        for (int s = 0; s < data.getDataSets().size(); s++) {
            ILineDataSet set = data.getDataSets().get(s);
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                if (best == null || Math.abs(e.getX() - value) < Math.abs(best.getX() - value)) {
                    best = e;
                    bestSet = s;
                }
            }
        }
        if (best != null) {
            highlight = new Highlight(best.getX(), best.getY(), bestSet);
            invalidate();
            if (valueSelectedListener != null) {
                valueSelectedListener.onValueSelected(best, highlight);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = event.getX();
                downY = lastY = event.getY();
                dragging = false;
                if (gestureListener != null) {
                    gestureListener.onChartGestureStart(event, ChartTouchListener.ChartGesture.NONE);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                if (!dragging && Math.hypot(event.getX() - downX, event.getY() - downY) > slop) {
                    dragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (dragging && dragEnabled) {
                    selectNearest(event.getX());
                    if (gestureListener != null) {
                        gestureListener.onChartTranslate(event, event.getX() - lastX, event.getY() - lastY);
                    }
                }
                lastX = event.getX();
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                if (!dragging) {
                    selectNearest(event.getX());
                    if (gestureListener != null) {
                        gestureListener.onChartSingleTapped(event);
                    }
                }
                if (gestureListener != null) {
                    gestureListener.onChartGestureEnd(event,
                            dragging ? ChartTouchListener.ChartGesture.DRAG : ChartTouchListener.ChartGesture.SINGLE_TAP);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (gestureListener != null) {
                    gestureListener.onChartGestureEnd(event, ChartTouchListener.ChartGesture.NONE);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
