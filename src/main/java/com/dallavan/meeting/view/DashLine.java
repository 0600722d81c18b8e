/*
 * Draws one dashed line along the top edge (horizontal) or the left edge (vertical) of the view.
 * The two-argument constructor reads dash length, gap and color from XML attributes and sets them
 * on a shared Paint. onMeasure then sizes the stroke from the view's thickness, and onDraw draws a
 * single line with that Paint.
 */
package com.dallavan.meeting.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.dallavan.meeting.R;

/**
 * 虚线view
 */

public class DashLine extends View {
    // 虚线方向
    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;
    // 默认属性
    public static final int DEFAULT_ORIENTATION = 0;
    /**
     * These defaults apply when an attribute is absent. Because getDimension returns pixels, the
     * defaults draw 10 px dashes separated by 10 px gaps.
     */
    public static final float DEFAULT_DASH_WIDTH = 10.0f;
    public static final float DEFAULT_DASH_GAP = 10.0f;
    public static final int DEFAULT_DASH_COLOR = Color.parseColor("#000000");

    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Only HORIZONTAL (0) draws along the top edge; any other value, not just VERTICAL, draws
     * along the left edge.
     */
    private int orientation;
    private float dashWidth;
    private float dashGap;
    private int dashColor;


    public DashLine(Context context) {
        this(context, null);
    }

    public DashLine(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Attributes are read only in this constructor; the one-argument constructor comes here
        // with no attributes, so it takes the defaults.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.DashLine);
        orientation = typedArray.getInteger(R.styleable.DashLine_dashOrientation,DEFAULT_ORIENTATION);
        dashWidth = typedArray.getDimension(R.styleable.DashLine_dashWidth,DEFAULT_DASH_WIDTH);
        dashGap = typedArray.getDimension(R.styleable.DashLine_dashGap,DEFAULT_DASH_GAP);
        dashColor = typedArray.getColor(R.styleable.DashLine_dashColor,DEFAULT_DASH_COLOR);
        typedArray.recycle();

        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(dashColor);
        // The interval array is {on, off} with phase 0, so the pattern starts with a full dash at
        // the line's origin.
        paint.setPathEffect(new DashPathEffect(new float[]{dashWidth,dashGap},0));
        // 使用软件图层绘制虚线
        setLayerType(View.LAYER_TYPE_SOFTWARE,paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        if (orientation == DashLine.HORIZONTAL) {
            // The stroke is centred on the line at the view's edge, so half of it falls outside
            // the view and is clipped. For example, a height of 2 px gives a 4 px stroke, of which
            // 2 px stay visible and fill the view.
            paint.setStrokeWidth(2* heightSize);
        }else{
            paint.setStrokeWidth(2* widthSize);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (orientation == DashLine.HORIZONTAL) {
            canvas.drawLine(0f,0f,getRight(),0f,paint);
        }else{
            canvas.drawLine(0f,0f,0f,getBottom(),paint);
        }
    }
}
