/*
 * The constructor finds each wheel in the inflated view, gives it a range and two-digit labels,
 * and hides the hour and minute wheels for YEAR_MONTH_DAY. Changes to the year or month wheel call
 * `updateDays`, which fits the day wheel's maximum to that month. `setTime` sets the year and
 * month before the day, so the day is placed on a wheel already sized for its month. `getTime`
 * reads the values back as text in the pattern that matches the style.
 */
package com.dallavan.baselib.view.picker.widget;

import android.view.View;
import android.widget.NumberPicker;

import com.dallavan.baselib.R;
import com.dallavan.baselib.view.picker.TimePicker.TimeStyle;

import java.util.Calendar;
import java.util.Locale;

/**
 * Date/time wheels on an inflated R.layout.base_picker_time (NumberPickers year, month, day,
 * hour, min). YEAR_MONTH_DAY hides the hour and minute wheels. The day wheel follows the
 * month's length.
 */
public class TimePicker {

    private final NumberPicker year;
    private final NumberPicker month;
    private final NumberPicker day;
    private final NumberPicker hour;
    private final NumberPicker minute;
    private final TimeStyle style;

    public TimePicker(View view, TimeStyle style) {
        this.style = style;
        // Years are limited to 1900 through 2100.
        year = wheel(view, R.id.year, 1900, 2100);
        month = wheel(view, R.id.month, 1, 12);
        // Starts with 31 days; updateDays trims this to the actual month length.
        day = wheel(view, R.id.day, 1, 31);
        hour = wheel(view, R.id.hour, 0, 23);
        minute = wheel(view, R.id.min, 0, 59);
        // The hidden wheels still hold values, but getTime ignores them for YEAR_MONTH_DAY.
        int timeVisibility = style == TimeStyle.ALL ? View.VISIBLE : View.GONE;
        hour.setVisibility(timeVisibility);
        minute.setVisibility(timeVisibility);
        // The day wheel needs no listener, since the day never changes the month's length.
        NumberPicker.OnValueChangeListener updateDays = (picker, oldVal, newVal) -> updateDays();
        year.setOnValueChangedListener(updateDays);
        month.setOnValueChangedListener(updateDays);
    }

    private static NumberPicker wheel(View view, int id, int min, int max) {
        NumberPicker picker = view.findViewById(id);
        picker.setMinValue(min);
        picker.setMaxValue(max);
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        // Pads to two digits, so 5 shows as "05"; Locale.ROOT keeps the digits ASCII.
        picker.setFormatter(value -> String.format(Locale.ROOT, "%02d", value));
        return picker;
    }

    private void updateDays() {
        Calendar c = Calendar.getInstance();
        // Clearing first stops leftover fields from the current time from affecting the result;
        // day 1 is always a valid date.
        c.clear();
        c.set(year.getValue(), month.getValue() - 1, 1);
        // For example, year 2024 with month wheel 2 gives Calendar month 1 (February) and a
        // maximum of 29. Lowering the maximum also pulls a larger current day down, so 31 becomes
        // 30 when the month moves to April.
        day.setMaxValue(c.getActualMaximum(Calendar.DAY_OF_MONTH));
    }

    /**
     * month is 0-based, as in Calendar.
     */
    public void setTime(int year, int month, int day, int hour, int minute) {
        this.year.setValue(year);
        // Converts the 0-based Calendar month to the 1 to 12 wheel.
        this.month.setValue(month + 1);
        // Must come before setting the day, or the day would be checked against the previous
        // month's length.
        updateDays();
        this.day.setValue(day);
        this.hour.setValue(hour);
        this.minute.setValue(minute);
    }

    /**
     * Whether the wheels wrap around at their ends.
     */
    public void setCyclic(boolean cyclic) {
        // The same wrap setting is applied to all five wheels, including the hidden ones.
        for (NumberPicker picker : new NumberPicker[]{year, month, day, hour, minute}) {
            picker.setWrapSelectorWheel(cyclic);
        }
    }

    /**
     * "yyyy-MM-dd HH:mm" for ALL, "yyyy-MM-dd" for YEAR_MONTH_DAY.
     */
    public String getTime() {
        // For example, 2024, month wheel 3, day 5, hour 9 and minute 7 give "2024-03-05 09:07" for
        // ALL.
        String date = String.format(Locale.ROOT, "%04d-%02d-%02d", year.getValue(), month.getValue(), day.getValue());
        return style == TimeStyle.ALL
                ? date + String.format(Locale.ROOT, " %02d:%02d", hour.getValue(), minute.getValue())
                : date;
    }
}
