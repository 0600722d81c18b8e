/*
 * Clips an image view to a circle: the circle path is rebuilt on every size change and applied as
 * a clip around the normal image drawing.
 */
package com.dallavan.baselib.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * An ImageView drawn inside the largest circle that fits its bounds (head portraits).
 */
public class CircleImageView extends AppCompatImageView {

    private final Path circle = new Path();

    public CircleImageView(Context context) {
        this(context, null);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Center crop fills the whole view, so the circular clip cuts from the image rather than
        // from blank space.
        setScaleType(ScaleType.CENTER_CROP);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        circle.reset();
        // A 120x80 view gets a circle of radius 40 centred at (60, 40).
        circle.addCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Save and restore keep the clip limited to this view's own drawing.
        canvas.save();
        canvas.clipPath(circle);
        super.onDraw(canvas);
        canvas.restore();
    }
}
