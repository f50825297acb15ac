/*
 * Binds the date NumberPickers, and optionally hour and minute, found in a given view. It sets
 * their ranges and start values and keeps the day range in step with year and month. Build it with
 * the hasSelectTime flag that matches the layout, call initDateTimePicker, then read the choice
 * with getTime. Without time, the hour and minute pickers stay null and those arguments are
 * ignored.
 */
package com.obbetro.fangyicai.view.selecttime;

import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;

import com.obbetro.fangyicai.R;

import java.util.Calendar;
import java.util.Locale;

/**
 * 日期（可带时间）选择：使用弹窗布局里的 NumberPicker（year、month、day，带时间时还有 hour、min）。
 * getTime() 返回 "yyyy-MM-dd" 或 "yyyy-MM-dd HH:mm"。
 */
public class WheelMain {

    private static final int START_YEAR = 1900;
    private static final int END_YEAR = 2100;

    public int screenheight;

    private boolean hasSelectTime;
    private NumberPicker wv_year, wv_month, wv_day, wv_hours, wv_mins;

    public WheelMain(View view, boolean hasSelectTime) {
        this.hasSelectTime = hasSelectTime;
        wv_year = (NumberPicker) view.findViewById(R.id.year);
        wv_month = (NumberPicker) view.findViewById(R.id.month);
        wv_day = (NumberPicker) view.findViewById(R.id.day);
        if (hasSelectTime) {
            wv_hours = (NumberPicker) view.findViewById(R.id.hour);
            wv_mins = (NumberPicker) view.findViewById(R.id.min);
        }
    }

    /** month 从 0 开始（同 Calendar.MONTH） */
    public void initDateTimePicker(int year, int month, int day, int hour, int minute) {
        NumberPicker.Formatter twoDigit = new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                return String.format(Locale.CHINA, "%02d", value);
            }
        };
        setUp(wv_year, START_YEAR, END_YEAR, year, null);
        // The picker shows months 1 to 12, so the 0-based month is shifted up here and getTime
        // prints it unchanged.
        setUp(wv_month, 1, 12, month + 1, twoDigit);
        setUp(wv_day, 1, 31, day, twoDigit);
        // The day picker starts at 1..31. This call trims it to the real month length and clamps
        // the initial day, so day 31 in April becomes 30.
        updateDays();
        NumberPicker.OnValueChangeListener dayUpdater = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                updateDays();
            }
        };
        wv_year.setOnValueChangedListener(dayUpdater);
        wv_month.setOnValueChangedListener(dayUpdater);
        if (hasSelectTime) {
            setUp(wv_hours, 0, 23, hour, twoDigit);
            setUp(wv_mins, 0, 59, minute, twoDigit);
        }
    }

    private void setUp(NumberPicker picker, int min, int max, int value, NumberPicker.Formatter formatter) {
        // Blocking descendant focus keeps the picker's inner text field from taking focus, so the
        // wheel is scrolled rather than typed into.
        picker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        picker.setMinValue(min);
        picker.setMaxValue(max);
        if (formatter != null) {
            picker.setFormatter(formatter);
        }
        picker.setValue(value);
    }

    /** 日的范围跟随年、月 */
    private void updateDays() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        // clear() drops the current time fields, and day 1 avoids rolling into the next month, so
        // getActualMaximum sees exactly the chosen month. For example, 2019 with month 2 gives 28,
        // and 2020 with month 2 gives 29.
        calendar.set(wv_year.getValue(), wv_month.getValue() - 1, 1);
        int maxDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        int day = Math.min(wv_day.getValue(), maxDay);
        wv_day.setMaxValue(maxDay);
        wv_day.setValue(day);
    }

    public String getTime() {
        if (hasSelectTime) {
            // For example, 2018, 5, 3, 9, 7 gives "2018-05-03 09:07".
            return String.format(Locale.CHINA, "%d-%02d-%02d %02d:%02d", wv_year.getValue(), wv_month.getValue(),
                    wv_day.getValue(), wv_hours.getValue(), wv_mins.getValue());
        }
        return String.format(Locale.CHINA, "%d-%02d-%02d", wv_year.getValue(), wv_month.getValue(), wv_day.getValue());
    }
}
