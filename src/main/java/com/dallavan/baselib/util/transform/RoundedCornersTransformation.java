/*
 * A Glide bitmap transformation that redraws an image with rounded corners of a fixed pixel
 * radius.
 */
package com.dallavan.baselib.util.transform;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

/**
 * 说明: 圆角处理
 */
@SuppressWarnings("unused")
public class RoundedCornersTransformation extends BitmapTransformation {
    /**
     * The radius is in pixels; it is converted from dp once, in the constructor.
     */
    private float radius = 0f;

    public RoundedCornersTransformation(Context context) {
        this(context, 4);
    }

    public RoundedCornersTransformation(Context context, int dp) {
        // The radius is converted from dp with the system display density, so the default 4dp at
        // density 2.0 gives an 8px radius.
        radius = dp * Resources.getSystem().getDisplayMetrics().density;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // The output keeps the source's own width and height.
        return drawRoundedBitmap(pool, toTransform);
    }

    private Bitmap drawRoundedBitmap(BitmapPool pool, Bitmap source) {
        if (source == null) return null;

        // A pooled bitmap is reused when one is available, and a new one is allocated only if the
        // pool yields none.
        Bitmap result = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        // With the shader set, drawRoundRect fills the rounded shape with the source's pixels, so
        // everything outside the corner arcs stays blank in the result.
        paint.setShader(new BitmapShader(source, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
        paint.setAntiAlias(true);

        RectF rectF = new RectF(0f, 0f, source.getWidth(), source.getHeight());
        canvas.drawRoundRect(rectF, radius, radius, paint);

        return result;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {

    }
}
