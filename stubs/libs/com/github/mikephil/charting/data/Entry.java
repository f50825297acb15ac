// Stand-in for MPAndroidChart's Entry (com.github.mikephil.charting, not served): a value (the x index is not used).
package com.github.mikephil.charting.data;

public class Entry {

    private float val;

    public Entry(float val, int xIndex) {
        this.val = val;
    }

    public float getVal() {
        return val;
    }
}
