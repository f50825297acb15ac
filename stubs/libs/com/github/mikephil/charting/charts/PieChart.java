// Stand-in for MPAndroidChart's PieChart (com.github.mikephil.charting, not served): a plain View that draws the data
// set's slices in its colours, arcs proportional to the entries' values, the slice values, a hole and the centre text.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.List;

public class PieChart extends View {

    private PieData data;
    private final Legend legend = new Legend();
    private CharSequence centerText;
    private final ViewPortHandler viewPortHandler = new ViewPortHandler();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(PieData data) {
        this.data = data;
        invalidate();
    }

    public PieData getData() {
        return data;
    }

    public Legend getLegend() {
        return legend;
    }

    /**
     * The description is dropped in this stub and never drawn, unlike MPAndroidChart, which draws
     * the description text on the chart.
     */
    public void setDescription(String description) {
    }

    public void setCenterText(CharSequence text) {
        centerText = text;
        invalidate();
    }

    public CharSequence getCenterText() {
        return centerText;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float density = getResources().getDisplayMetrics().density;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // room is left around the pie for the values drawn outside the slices
        float radius = Math.min(getWidth(), getHeight()) * 0.35f;
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        if (data != null) {
            PieDataSet set = data.getDataSet();
            List<Entry> entries = set.getYVals();
            float total = 0;
            for (Entry e : entries) {
                total += e.getVal();
            }
            if (total > 0) {
                ValueFormatter formatter = set.getValueFormatter() != null ? set.getValueFormatter() : data.getValueFormatter();
                textPaint.setTextAlign(Paint.Align.CENTER);
                textPaint.setTextSize(data.getValueTextSize() * density);
                textPaint.setColor(data.getValueTextColor());
                float angle = 270f;
                for (int i = 0; i < entries.size(); i++) {
                    Entry e = entries.get(i);
                    float sweep = e.getVal() / total * 360f;
                    paint.setStyle(Paint.Style.FILL);
                    paint.setColor(set.getColor(i));
                    canvas.drawArc(oval, angle, sweep, true, paint);
                    if (data.isDrawValues() && e.getVal() > 0) {
                        double mid = Math.toRadians(angle + sweep / 2f);
                        String text = formatter != null
                                ? formatter.getFormattedValue(e.getVal(), e, 0, viewPortHandler) : String.valueOf(e.getVal());
                        // The value is always drawn outside the slice, at 1.25 times the radius
                        // along the slice's middle angle, whatever the data set's ValuePosition
                        // says; MPAndroidChart draws values inside the slice by default.
                        canvas.drawText(text, cx + (float) Math.cos(mid) * radius * 1.25f,
                                cy + (float) Math.sin(mid) * radius * 1.25f, textPaint);
                    }
                    angle += sweep;
                }
            }
        }
        paint.setColor(Color.WHITE);
        canvas.drawCircle(cx, cy, radius * 0.5f, paint);
        if (centerText != null && radius > 0) {
            textPaint.setTextAlign(Paint.Align.LEFT);
            textPaint.setTextSize(12 * density);
            textPaint.setColor(Color.BLACK);
            int width = (int) radius;
            StaticLayout layout = new StaticLayout(centerText, textPaint, width, Layout.Alignment.ALIGN_CENTER, 1f, 0f, false);
            canvas.save();
            canvas.translate(cx - width / 2f, cy - layout.getHeight() / 2f);
            layout.draw(canvas);
            canvas.restore();
        }
    }
}
