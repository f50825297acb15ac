// Stand-in for MPAndroidChart's Legend (com.github.mikephil.charting, not served). The stand-in chart draws no legend,
// so hiding it changes nothing.
package com.github.mikephil.charting.components;

public class Legend {

    public void setEnabled(boolean enabled) {
    }
}
