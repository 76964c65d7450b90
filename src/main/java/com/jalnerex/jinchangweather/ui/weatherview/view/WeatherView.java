/*
 * Columns live in one horizontal LinearLayout inside the scroll view. setList rebuilds them from
 * the models through the overridable createItemView and routes clicks through the overridable
 * onItemClick. After the children draw, dispatchDraw parses every model's temperatures and finds
 * one shared minimum and maximum. drawLine then maps each value into the chart band of its column,
 * so the day and night lines share one scale. Setters for line style, width, colours and column
 * count store the value and then invalidate or re-lay out.
 */
package com.jalnerex.jinchangweather.ui.weatherview.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.jalnerex.jinchangweather.ui.weatherview.model.WeatherModel;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Multi-day chart: a horizontally scrolling row of WeatherItemView columns, one per model and
 * columnNumber per screen width, with a line through the day temperatures and one through the
 * night temperatures drawn over the columns' chart bands, each point labelled with its temperature.
 */
public class WeatherView extends HorizontalScrollView {

    public static final int LINE_TYPE_DISCOUNT = 1; // straight segments
    public static final int LINE_TYPE_CURVE = 2;    // smoothed (cubic) segments

    /**
     * Optional minus, digits, optional decimal part; parseTemp takes only the first match, so
     * "18~25" yields 18.
     */
    private static final Pattern NUMBER = Pattern.compile("-?\\d+(\\.\\d+)?");

    private int lineType = LINE_TYPE_DISCOUNT;
    private float lineWidth = 6.0F;
    /**
     * Columns per screen width; columnWidth divides by it, which is why setColumnNumber rejects
     * values below 1.
     */
    private int columnNumber = 6;
    private int dayLineColor = Color.WHITE;
    private int nightLineColor = Color.WHITE;
    /**
     * Held as given, not copied; dispatchDraw reads temperatures from it on every draw.
     */
    private List<WeatherModel> list = new ArrayList<>();
    private OnWeatherItemClickListener listener;
    /**
     * The scroll view's single child; every column is added here, and the row's and columns'
     * offsets feed the line coordinates.
     */
    private final LinearLayout row;

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public WeatherView(Context context) {
        this(context, null);
    }

    public WeatherView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        setWillNotDraw(false);
        row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        addView(row, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        linePaint.setStyle(Paint.Style.STROKE);
        pointPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
    }

    public interface OnWeatherItemClickListener {
        void onItemClick(WeatherItemView itemView, int position, WeatherModel model);
    }

    public void setOnWeatherItemClickListener(OnWeatherItemClickListener listener) {
        this.listener = listener;
    }

    public void setLineType(int lineType) {
        this.lineType = lineType;
        invalidate();
    }

    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
        invalidate();
    }

    public void setColumnNumber(int columnNumber) throws Exception {
        if (columnNumber < 1) {
            throw new Exception("column number must be at least 1: " + columnNumber);
        }
        this.columnNumber = columnNumber;
        // Existing columns get the new width too, so no setList call is needed after changing the
        // count.
        for (int i = 0; i < row.getChildCount(); i++) {
            row.getChildAt(i).getLayoutParams().width = columnWidth();
        }
        row.requestLayout();
    }

    public void setDayAndNightLineColor(int dayColor, int nightColor) {
        this.dayLineColor = dayColor;
        this.nightLineColor = nightColor;
        invalidate();
    }

    public void setList(List<WeatherModel> list) {
        // Null is treated as an empty list, which clears all columns and leaves dispatchDraw with
        // no lines to draw.
        this.list = list == null ? new ArrayList<WeatherModel>() : list;
        row.removeAllViews();
        for (int i = 0; i < this.list.size(); i++) {
            final WeatherItemView item = createItemView(getContext());
            final WeatherModel model = this.list.get(i);
            // Copied into finals so each click listener keeps its own column's index and model.
            final int position = i;
            item.setModel(model);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClick(item, position, model);
                }
            });
            row.addView(item, new LinearLayout.LayoutParams(columnWidth(), LayoutParams.WRAP_CONTENT));
        }
        row.requestLayout();
        invalidate();
    }

    protected WeatherItemView createItemView(Context context) {
        return new WeatherItemView(context);
    }

    protected void onItemClick(WeatherItemView itemView, int position, WeatherModel model) {
        if (listener != null) {
            listener.onItemClick(itemView, position, model);
        }
    }

    /**
     * Uses the full screen width, not this view's width: 1080px with 6 columns gives 180px each,
     * and any remainder is dropped.
     */
    private int columnWidth() {
        return getResources().getDisplayMetrics().widthPixels / columnNumber;
    }

    // First number in the text ("25", "-3℃"), or null when there is none.
    private static Float parseTemp(String text) {
        if (text == null) {
            return null;
        }
        Matcher m = NUMBER.matcher(text);
        return m.find() ? Float.valueOf(m.group()) : null;
    }

    /**
     * Whole values drop the decimal: 25.0 gives "25°", 25.5 gives "25.5°".
     */
    private static String label(float t) {
        return (t == Math.round(t) ? String.valueOf(Math.round(t)) : String.valueOf(t)) + "°";
    }

    // The canvas is already shifted by the scroll, so row coordinates are used as they are.
    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children draw first, so the lines and labels end up on top of the column rows.
        super.dispatchDraw(canvas);
        // Takes the smaller count in case the list and the row are out of step, so getChildAt
        // never runs past the columns.
        int n = Math.min(row.getChildCount(), list.size());
        Float[] day = new Float[n];
        Float[] night = new Float[n];
        float max = -Float.MAX_VALUE;
        float min = Float.MAX_VALUE;
        for (int i = 0; i < n; i++) {
            day[i] = parseTemp(list.get(i).getDayTemp());
            night[i] = parseTemp(list.get(i).getNightTemp());
            for (Float t : new Float[]{day[i], night[i]}) {
                if (t != null) {
                    max = Math.max(max, t);
                    min = Math.min(min, t);
                }
            }
        }
        // Both values are still at their starting extremes only when no temperature parsed, so
        // nothing is drawn.
        if (max < min) {
            return;
        }
        drawLine(canvas, day, min, max, dayLineColor, true);
        drawLine(canvas, night, min, max, nightLineColor, false);
    }

    // Line through the points that parsed, labels above (day) or below (night) each point.
    private void drawLine(Canvas canvas, Float[] temps, float min, float max, int color, boolean labelAbove) {
        linePaint.setColor(color);
        linePaint.setStrokeWidth(lineWidth);
        pointPaint.setColor(color);
        // Vertical inset inside the band that keeps the labels of the highest and lowest points
        // within it.
        float pad = textPaint.getTextSize() * 1.6F + lineWidth;
        Path path = new Path();
        float lastX = 0;
        float lastY = 0;
        boolean started = false;
        for (int i = 0; i < temps.length; i++) {
            // Unparsed points are skipped, and the path joins the points on either side across the
            // gap.
            if (temps[i] == null) {
                continue;
            }
            WeatherItemView item = (WeatherItemView) row.getChildAt(i);
            View chart = item.getChart();
            float top = row.getTop() + item.getTop() + chart.getTop() + pad;
            float height = Math.max(chart.getHeight() - 2 * pad, 0);
            float x = row.getLeft() + item.getLeft() + item.getWidth() / 2F;
            // The maximum maps to the top and the minimum to the bottom: with max 30, min 20 and a
            // 100px band, 25 lands 50px below top; equal extremes centre every point.
            float y = max == min ? top + height / 2 : top + (max - temps[i]) / (max - min) * height;
            if (!started) {
                path.moveTo(x, y);
                started = true;
            } else if (lineType == LINE_TYPE_CURVE) {
                // Both control points share the midpoint x, so the curve leaves and enters each
                // point horizontally.
                float midX = (lastX + x) / 2;
                path.cubicTo(midX, lastY, midX, y, x, y);
            } else {
                path.lineTo(x, y);
            }
            lastX = x;
            lastY = y;
            canvas.drawCircle(x, y, lineWidth, pointPaint);
            // Night labels add the text size because drawText's y is the baseline, which would
            // otherwise put the text over the point.
            float textY = labelAbove ? y - lineWidth * 1.5F : y + lineWidth * 1.5F + textPaint.getTextSize();
            canvas.drawText(label(temps[i]), x, textY, textPaint);
        }
        canvas.drawPath(path, linePaint);
    }
}
