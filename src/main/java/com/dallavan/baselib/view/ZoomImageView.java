/*
 * Pinch, drag and double tap all act on one shared matrix, `zoom`, and every gesture handler ends
 * with `fit()`. `fit()` pulls the zoomed area back over the view's bounds and asks for a redraw.
 * `onDraw` then puts that matrix in front of the normal ImageView drawing. Scale is read back from
 * the matrix itself rather than kept in a separate field, so the matrix is the only zoom state.
 * `onTouchEvent` feeds every event to both detectors, which lets a pinch and a drag work in the
 * same gesture.
 */
package com.dallavan.baselib.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * An ImageView that zooms: pinch to scale (1x to 4x), drag to move a zoomed image, double tap to
 * switch between 1x and 2x. The zoom is drawn over the normal image drawing.
 */
public class ZoomImageView extends AppCompatImageView {

    /**
     * Upper limit of the total scale; the lower limit is 1, set in onScale.
     */
    private static final float MAX_SCALE = 4f;
    /**
     * Starts as the identity (1x, no offset) and is mutated in place by the gesture handlers.
     */
    private final Matrix zoom = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;

    public ZoomImageView(Context context) {
        this(context, null);
    }

    public ZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Clamps the step so the total scale stays within 1 to MAX_SCALE; for example, at
                // scale 3 a detector factor of 2 becomes min(4/3, 2) = 1.33, ending at exactly 4x.
                float factor = Math.max(1f / scale(), Math.min(MAX_SCALE / scale(), detector.getScaleFactor()));
                zoom.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                fit();
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (scale() > 1f) {
                    // Resetting to the identity drops both the scale and any pan, so the image
                    // returns to its normal place.
                    zoom.reset();
                } else {
                    // Zooms around the tapped point, so that point stays under the finger.
                    zoom.postScale(2f, 2f, e.getX(), e.getY());
                }
                fit();
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // dx and dy are the distance scrolled since the last event, taken as previous
                // minus current position, so they are negated to make the content follow the
                // finger.
                zoom.postTranslate(-dx, -dy);
                fit();
                return true;
            }
        });
    }

    /**
     * Reads only the X scale; every post-scale here is uniform, so X and Y are equal.
     */
    private float scale() {
        float[] values = new float[9];
        zoom.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    /**
     * Keeps the zoomed view area covering the whole view, then redraws.
     */
    private void fit() {
        // Example: with a view 100 wide at 2x, the mapped rect might run from left 20 to right
        // 220, giving dx = -20 and putting the left edge back at 0; at 1x the mapped rect is
        // exactly the view, so any drag is undone.
        RectF rect = new RectF(0, 0, getWidth(), getHeight());
        zoom.mapRect(rect);
        float dx = rect.left > 0 ? -rect.left : (rect.right < getWidth() ? getWidth() - rect.right : 0);
        float dy = rect.top > 0 ? -rect.top : (rect.bottom < getHeight() ? getHeight() - rect.bottom : 0);
        zoom.postTranslate(dx, dy);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Saving and restoring keeps the zoom from leaking into later drawing on the same canvas.
        canvas.save();
        // Concatenating before super.onDraw applies the zoom on top of the ImageView's own image
        // matrix.
        canvas.concat(zoom);
        super.onDraw(canvas);
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        // Returning true keeps the view receiving the rest of the gesture, including the move and
        // up events the detectors need.
        return true;
    }
}
