// Stand-in for MPAndroidChart's ViewPortHandler (com.github.mikephil.charting, not served). The code only names the
// type in ValueFormatter's signature, so it holds nothing.
package com.github.mikephil.charting.utils;

public class ViewPortHandler {
}
