/*
 * Settings are stored by the setters and only read in `show()`, which builds a new NumberPicker
 * and dialog on each call. Each option's label is `String.valueOf` of the option, so its
 * `toString()` is what is displayed. The start index is clamped into range before use. Pressing 确定
 * saves the wheel's value back into `selected`, so a later `show()` opens on the last pick.
 */
package com.dallavan.baselib.view.picker;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.NumberPicker;

import java.util.ArrayList;

/**
 * A dialog with one option wheel, a title, and 确定/取消. 确定 reports the picked index as
 * options1 (option2 and options3 are 0: one wheel only).
 */
public class OptionPicker<T> {

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int option2, int options3);
    }

    private final Context context;
    private ArrayList<T> options = new ArrayList<>();
    private boolean cyclic;
    /**
     * Index the wheel opens on; overwritten with the confirmed pick.
     */
    private int selected;
    private boolean cancelable = true;
    private String title;
    private OnOptionsSelectListener listener;

    public OptionPicker(Context context) {
        this.context = context;
    }

    /**
     * Keeps the list itself, so changes made to it before show() are reflected in the wheel.
     */
    public void setPicker(ArrayList<T> options) {
        this.options = options;
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
    }

    public void setSelectOptions(int option) {
        this.selected = option;
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setOnOptionsSelectListener(OnOptionsSelectListener listener) {
        this.listener = listener;
    }

    public void show() {
        NumberPicker wheel = new NumberPicker(context);
        String[] labels = new String[options.size()];
        for (int i = 0; i < labels.length; i++) {
            // A null option is labelled "null".
            labels[i] = String.valueOf(options.get(i));
        }
        wheel.setDisplayedValues(labels);
        wheel.setMinValue(0);
        // Keeps the maximum at 0 instead of -1 when the list is empty.
        wheel.setMaxValue(Math.max(0, labels.length - 1));
        // Clamps the start index; with 3 options, 7 becomes 2 and -1 becomes 0.
        wheel.setValue(Math.max(0, Math.min(selected, labels.length - 1)));
        wheel.setWrapSelectorWheel(cyclic);
        // Stops the wheel's text field from taking focus, so the value changes only by scrolling.
        wheel.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(wheel)
                .setCancelable(cancelable)
                .setPositiveButton("确定", (dialog, which) -> {
                    // Stored so that reopening starts on this pick.
                    selected = wheel.getValue();
                    if (listener != null) {
                        listener.onOptionsSelect(selected, 0, 0);
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }
}
