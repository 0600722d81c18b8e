/*
 * `show()` inflates the wheel layout and hands it to the widget TimePicker, which sets up the
 * wheels. It opens them on `date`, or on the current time when `date` is null. On 确定, the wheels'
 * text is passed to NumberRangeUtil.parseDate together with the pattern chosen from `style`, and
 * the resulting Date goes to the listener. Each `show()` makes fresh wheels and a fresh dialog
 * from the current settings, and nothing read back from the wheels is saved here.
 */
package com.dallavan.baselib.view.picker;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.dallavan.baselib.R;
import com.dallavan.baselib.util.NumberRangeUtil;

import java.util.Calendar;
import java.util.Date;

/**
 * A dialog with date (and time) wheels, a title, and 确定/取消. 确定 reports the picked time.
 */
public class TimePicker {

    public enum TimeStyle {
        ALL, YEAR_MONTH_DAY
    }

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date);
    }

    private final Context context;
    /**
     * Fixed at construction; it decides both which wheels are shown and which pattern the result
     * is parsed with.
     */
    private final TimeStyle style;
    private Date date;
    private boolean cancelable = true;
    private String title;
    private boolean cyclic;
    private OnTimeSelectListener listener;

    public TimePicker(Context context, TimeStyle style) {
        this.context = context;
        this.style = style;
    }

    /**
     * The time the wheels open on; null opens on now.
     */
    public void setDate(Date date) {
        this.date = date;
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
    }

    public void setOnTimeSelectListener(OnTimeSelectListener listener) {
        this.listener = listener;
    }

    public void show() {
        View view = LayoutInflater.from(context).inflate(R.layout.base_picker_time, null);
        com.dallavan.baselib.view.picker.widget.TimePicker wheels =
                new com.dallavan.baselib.view.picker.widget.TimePicker(view, style);
        // getInstance gives the current time in the default zone; it is replaced only when a date
        // was set.
        Calendar c = Calendar.getInstance();
        if (date != null) {
            c.setTime(date);
        }
        // MONTH is passed 0-based, as the widget expects; seconds are not carried over.
        wheels.setTime(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH),
                c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE));
        wheels.setCyclic(cyclic);
        // Chosen once per show(), in step with the style the wheels were built with.
        String pattern = style == TimeStyle.ALL ? NumberRangeUtil.TIME_PATTERN : NumberRangeUtil.DATE_PATTERN;
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(view)
                .setCancelable(cancelable)
                .setPositiveButton("确定", (dialog, which) -> {
                    if (listener != null) {
                        // Nothing is delivered when no listener is set, but the dialog still
                        // closes.
                        listener.onTimeSelect(NumberRangeUtil.parseDate(pattern, wheels.getTime()));
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }
}
