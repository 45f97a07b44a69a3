// Stand-in for com.github.mikephil.charting.charts.BarChart of MPAndroidChart 2.x, which no registry reachable
// here serves. Own code written from the app's callers (fragment/FragmentLeaveSummary, FragmentEDLeave, and
// the <...BarChart android:id="@+id/barchart"> of their layouts): a View that draws the data sets as grouped
// bars per x value, each set in its own colour, with the values above the bars, the x labels below, a legend
// of the set labels and the description. animateXY grows the bars from zero over the longer duration.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

import java.text.DecimalFormat;
import java.util.List;

/**
 * Unlike MPAndroidChart's BarChart, this stub only draws: it has no touch, zoom, highlighting,
 * axis grid or value formatters, and keeps its data in a plain field named data.
 */
public class BarChart extends View {

    private BarData data;
    private String description = "";
    private float phase = 1f;
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final DecimalFormat valueFormat = new DecimalFormat("0.#");

    public BarChart(Context context) {
        this(context, null);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
    }

    public void setData(BarData data) {
        this.data = data;
        invalidate();
    }

    public void setDescription(String description) {
        this.description = description;
        invalidate();
    }

    /**
     * MPAndroidChart animates the x and y phases separately; this stub drives one phase for both.
     */
    public void animateXY(int durationMillisX, int durationMillisY) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(Math.max(durationMillisX, durationMillisY));
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                phase = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        // Phase is reset before the animator starts, so bars are drawn at zero height until the
        // first update.
        phase = 0f;
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float textSize = textPaint.getTextSize();
        float pad = textSize;
        if (data == null || data.getXVals().isEmpty()) {
            textPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText("No chart data available.", getWidth() / 2f, getHeight() / 2f, textPaint);
            return;
        }
        List<String> xVals = data.getXVals();
        List<BarDataSet> sets = data.getDataSets();

        float max = 0f;
        for (BarDataSet set : sets) {
            for (BarEntry e : set.getYVals()) {
                max = Math.max(max, e.getVal());
            }
        }
        if (max <= 0f) {
            max = 1f;
        }

        float left = pad;
        float right = getWidth() - pad;
        float top = pad + textSize;
        float baseline = getHeight() - pad - 3 * textSize;
        float groupWidth = (right - left) / xVals.size();
        float barWidth = groupWidth * 0.8f / Math.max(1, sets.size());

        textPaint.setTextAlign(Paint.Align.CENTER);
        for (int s = 0; s < sets.size(); s++) {
            BarDataSet set = sets.get(s);
            List<BarEntry> entries = set.getYVals();
            for (int i = 0; i < entries.size(); i++) {
                BarEntry e = entries.get(i);
                float x = left + e.getXIndex() * groupWidth + groupWidth * 0.1f + s * barWidth;
                float y = baseline - (baseline - top) * e.getVal() / max * phase;
                barPaint.setColor(set.getColor(i));
                canvas.drawRect(x, y, x + barWidth, baseline, barPaint);
                canvas.drawText(valueFormat.format(e.getVal()), x + barWidth / 2f, y - textSize / 4f, textPaint);
            }
        }

        canvas.drawLine(left, baseline, right, baseline, textPaint);
        for (int i = 0; i < xVals.size(); i++) {
            canvas.drawText(xVals.get(i), left + i * groupWidth + groupWidth / 2f, baseline + 1.2f * textSize, textPaint);
        }

        // Legend: one colour square and label per data set, bottom left.
        textPaint.setTextAlign(Paint.Align.LEFT);
        float legendX = left;
        float legendY = getHeight() - pad;
        for (BarDataSet set : sets) {
            barPaint.setColor(set.getColor(0));
            canvas.drawRect(legendX, legendY - textSize * 0.8f, legendX + textSize * 0.8f, legendY, barPaint);
            legendX += textSize * 1.2f;
            canvas.drawText(set.getLabel(), legendX, legendY, textPaint);
            legendX += textPaint.measureText(set.getLabel()) + textSize;
        }

        if (description.length() > 0) {
            textPaint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(description, right, legendY, textPaint);
        }
    }
}
