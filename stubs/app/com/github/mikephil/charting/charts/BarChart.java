/*
 * Stand-in for MPAndroidChart's BarChart (the library is not served here). It draws the data's
 * series as grouped bars, one group per x label, scaled to the largest value, with the labels
 * under the groups, a legend of the series' labels, the top value on the left (and on the right
 * unless its labels are off) and the description. No animation: animateXY draws
 * the end state.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

/**
 * Unlike MPAndroidChart's BarChart, this view handles no touches, so there is no tap highlighting,
 * dragging or pinch zoom.
 */
public class BarChart extends View {
    private BarData data;
    private String description = "Description";
    private final YAxis axisRight = new YAxis();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(BarData data) {
        this.data = data;
        invalidate();
    }

    public BarData getData() {
        return data;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void animateXY(int durationMillisX, int durationMillisY) {
        invalidate();
    }

    public void clearValues() {
        if (data != null) {
            data.getDataSets().clear();
            data.notifyDataChanged();
        }
        invalidate();
    }

    public void notifyDataSetChanged() {
        if (data != null) {
            data.notifyDataChanged();
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float textSize = 12 * getResources().getDisplayMetrics().density;
        paint.setTextSize(textSize);
        if (data == null || data.getXVals().isEmpty() || data.getDataSets().isEmpty()) {
            paint.setColor(Color.GRAY);
            canvas.drawText("No chart data available.", textSize, getHeight() / 2f, paint);
            return;
        }
        float left = textSize * 4;
        float bottom = getHeight() - textSize * 2;
        float right = axisRight.isDrawLabelsEnabled() ? textSize * 4 : 0;
        float groupWidth = (getWidth() - left - right) / data.getXVals().size();
        float barWidth = groupWidth * 0.8f / data.getDataSets().size();
        float max = data.getYMax() > 0 ? data.getYMax() : 1;
        for (int s = 0; s < data.getDataSets().size(); s++) {
            BarDataSet set = data.getDataSets().get(s);
            paint.setColor(set.getColor());
            for (BarEntry entry : set.getEntries()) {
                float x = left + entry.getXIndex() * groupWidth + groupWidth * 0.1f + s * barWidth;
                // Bars are scaled straight to the largest value, with no grid lines and no value
                // text above each bar, both of which the library draws by default.
                float top = bottom - entry.getVal() / max * (bottom - textSize);
                canvas.drawRect(x, top, x + barWidth, bottom, paint);
            }
        }
        paint.setColor(Color.BLACK);
        for (int i = 0; i < data.getXVals().size(); i++) {
            canvas.drawText(data.getXVals().get(i), left + i * groupWidth + groupWidth * 0.1f, bottom + textSize * 1.5f, paint);
        }
        canvas.drawText(String.valueOf((int) max), 0, textSize, paint);
        float legend = left;
        for (BarDataSet set : data.getDataSets()) {
            paint.setColor(set.getColor());
            canvas.drawRect(legend, textSize * 0.2f, legend + textSize * 0.8f, textSize, paint);
            paint.setColor(Color.BLACK);
            canvas.drawText(set.getLabel(), legend + textSize, textSize, paint);
            legend += textSize * 2 + paint.measureText(set.getLabel());
        }
        if (right > 0) {
            canvas.drawText(String.valueOf((int) max), getWidth() - right, textSize, paint);
        }
        if (description.length() > 0) {
            canvas.drawText(description, getWidth() - paint.measureText(description), bottom - textSize / 2, paint);
        }
    }
}
