// Stand-in for MPAndroidChart's PieDataSet (com.github.mikephil.charting, not served): the entries, their colours and
// value formatter. The stand-in chart draws plain slices, so the spacing, shift and value line settings change nothing.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.ArrayList;
import java.util.List;

public class PieDataSet {

    public enum ValuePosition {
        INSIDE_SLICE,
        OUTSIDE_SLICE
    }

    private List<Entry> yVals;
    private List<Integer> colors = new ArrayList<>();
    private ValueFormatter valueFormatter;

    public PieDataSet(List<Entry> yVals, String label) {
        this.yVals = yVals;
    }

    public List<Entry> getYVals() {
        return yVals;
    }

    public void setColors(List<Integer> colors) {
        this.colors = colors;
    }

    /** The colour of entry i; colours repeat when there are fewer than entries. */
    public int getColor(int i) {
        return colors.isEmpty() ? Color.GRAY : colors.get(i % colors.size());
    }

    public void setValueFormatter(ValueFormatter valueFormatter) {
        this.valueFormatter = valueFormatter;
    }

    public ValueFormatter getValueFormatter() {
        return valueFormatter;
    }

    public void setSliceSpace(float sliceSpace) {
    }

    public void setSelectionShift(float selectionShift) {
    }

    public void setValueLinePart1OffsetPercentage(float percentage) {
    }

    public void setValueLinePart1Length(float length) {
    }

    public void setValueLinePart2Length(float length) {
    }

    public void setValueLineColor(int color) {
    }

    public void setXValuePosition(ValuePosition position) {
    }

    public void setYValuePosition(ValuePosition position) {
    }
}
