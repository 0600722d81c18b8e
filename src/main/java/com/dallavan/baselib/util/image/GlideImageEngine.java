/*
 * Adapts Glide to the Matisse picker's ImageEngine interface, so the picker loads its grid
 * thumbnails and full previews through Glide. Thumbnails are decoded as bitmaps, fitted to a
 * resize-by-resize square and center-cropped. Full images use the requested size at high priority,
 * and GIFs are decoded as animated GIFs.
 */
package com.dallavan.baselib.util.image;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.request.RequestOptions;
import com.zhihu.matisse.engine.ImageEngine;

public class GlideImageEngine implements ImageEngine {

    @Override
    public void loadThumbnail(Context context, int resize, Drawable placeholder, ImageView imageView, Uri uri) {
        // Center-cropping into a resize-by-resize square keeps every grid cell the same size and
        // shape.
        Glide.with(context)
                .asBitmap()
                .load(uri)
                .apply(RequestOptions.placeholderOf(placeholder).override(resize, resize).centerCrop())
                .into(imageView);
    }

    @Override
    public void loadGifThumbnail(Context context, int resize, Drawable placeholder, ImageView imageView, Uri uri) {
        // asBitmap makes a GIF thumbnail show a still frame instead of animating in the grid.
        Glide.with(context)
                .asBitmap()
                .load(uri)
                .apply(new RequestOptions().override(resize, resize).placeholder(placeholder).centerCrop())
                .into(imageView);
    }

    @Override
    public void loadImage(Context context, int resizeX, int resizeY, ImageView imageView, Uri uri) {
        Glide.with(context)
                .load(uri)
                .apply(new RequestOptions().override(resizeX, resizeY).priority(Priority.HIGH))
                .into(imageView);
    }

    @Override
    public void loadGifImage(Context context, int resizeX, int resizeY, ImageView imageView, Uri uri) {
        Glide.with(context)
                .asGif()
                .load(uri)
                .apply(new RequestOptions().override(resizeX, resizeY).priority(Priority.HIGH))
                .into(imageView);
    }

    @Override
    public boolean supportAnimatedGif() {
        // true tells the picker that GIFs can be shown animated, through loadGifImage.
        return true;
    }
}
