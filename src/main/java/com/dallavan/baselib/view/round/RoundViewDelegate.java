/*
 * Values read from XML arrive already in pixels, while the setters convert from dp. After that,
 * every change goes through `apply()`. `apply()` builds a new GradientDrawable from the four
 * stored values and sets it as the view's background, replacing whatever background was there
 * before. Because each setter redraws at once, calling several setters in a row builds one
 * drawable per call.
 */
package com.dallavan.baselib.view.round;

import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.dallavan.baselib.R;
import com.dallavan.baselib.util.DensityUtil;

/**
 * Draws a view's background as a rounded rectangle with a fill colour and a stroke. The setters
 * take corner radius and stroke width in dp. In XML: rv_backgroundColor, rv_cornerRadius and
 * rv_strokeWidth (dimensions), rv_strokeColor.
 */
public class RoundViewDelegate {

    private final View view;
    private int backgroundColor;
    private int cornerRadiusPx;
    private int strokeWidthPx;
    private int strokeColor;

    public RoundViewDelegate(View view, AttributeSet attrs) {
        this.view = view;
        // Reads the RoundTextView styleable, so any view using this delegate takes its attributes
        // from that set.
        TypedArray a = view.getContext().obtainStyledAttributes(attrs, R.styleable.RoundTextView);
        // Unset attributes default to 0: a transparent colour, square corners, no stroke width.
        backgroundColor = a.getColor(R.styleable.RoundTextView_rv_backgroundColor, 0);
        cornerRadiusPx = a.getDimensionPixelSize(R.styleable.RoundTextView_rv_cornerRadius, 0);
        strokeWidthPx = a.getDimensionPixelSize(R.styleable.RoundTextView_rv_strokeWidth, 0);
        strokeColor = a.getColor(R.styleable.RoundTextView_rv_strokeColor, 0);
        // When no attribute of the set was given, the view keeps its own background until a setter
        // is called.
        boolean styled = a.getIndexCount() > 0;
        // Recycled before apply(); the values are already copied into fields.
        a.recycle();
        if (styled) {
            apply();
        }
    }

    public void setBackgroundColor(int color) {
        backgroundColor = color;
        apply();
    }

    public void setCornerRadius(int dp) {
        cornerRadiusPx = DensityUtil.dpToPx(dp);
        apply();
    }

    public void setStrokeWidth(int dp) {
        strokeWidthPx = DensityUtil.dpToPx(dp);
        apply();
    }

    public void setStrokeColor(int color) {
        strokeColor = color;
        apply();
    }

    private void apply() {
        // A new drawable each time, so no state is shared between views or calls.
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(backgroundColor);
        drawable.setCornerRadius(cornerRadiusPx);
        drawable.setStroke(strokeWidthPx, strokeColor);
        view.setBackground(drawable);
    }
}
