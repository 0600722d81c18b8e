/*
 * ViewHolder that caches child views by id and offers setters for common widget properties. Each
 * setter calls getView, which runs findViewById the first time an id is asked for and stores the
 * result in a SparseArray. It then uses the view as the widget type the setter needs. Every setter
 * returns this, so calls can be chained. createFromLayout inflates the row without attaching it,
 * because RecyclerView adds the view to its parent itself.
 */
package com.dallavan.baselib.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.util.Linkify;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

public class ItemViewHolder extends RecyclerView.ViewHolder {
    /**
     * Per-holder cache from view id to view. A null lookup result is stored too, but get returns
     * null for it, so that lookup repeats on each call.
     */
    private SparseArray<View> views;
    private View itemView;
    private Context context;

    public ItemViewHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
        this.itemView = itemView;
        this.views = new SparseArray<>();
    }

    public static ItemViewHolder create(Context context, View itemView) {
        return new ItemViewHolder(context, itemView);
    }

    public static ItemViewHolder createFromLayout(Context context, ViewGroup parent, int layoutId) {
        // Passing the parent gives the inflated root its layout params. attachToRoot is false
        // because RecyclerView adds the view.
        View itemView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        return new ItemViewHolder(context, itemView);
    }

    /**
     * Unchecked cast: the type is inferred from the caller's assignment, so asking for the wrong
     * widget type throws ClassCastException where the result is used.
     */
    public <T extends View> T getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (T) view;
    }

    public View getConvertView() {
        return itemView;
    }

    public ItemViewHolder setText(int viewId, String text) {
        TextView tv = getView(viewId);
        tv.setText(text);
        return this;
    }

    public ItemViewHolder setImageResource(int viewId, int resId) {
        ImageView view = getView(viewId);
        view.setImageResource(resId);
        return this;
    }

    public ItemViewHolder setImageBitmap(int viewId, Bitmap bitmap) {
        ImageView view = getView(viewId);
        view.setImageBitmap(bitmap);
        return this;
    }

    public ItemViewHolder setImageDrawable(int viewId, Drawable drawable) {
        ImageView view = getView(viewId);
        view.setImageDrawable(drawable);
        return this;
    }

    public ItemViewHolder setBackgroundColor(int viewId, int color) {
        View view = getView(viewId);
        view.setBackgroundColor(color);
        return this;
    }

    public ItemViewHolder setBackgroundResource(int viewId, int resId) {
        View view = getView(viewId);
        view.setBackgroundResource(resId);
        return this;
    }

    public ItemViewHolder setTextColor(int viewId, int color) {
        TextView view = getView(viewId);
        view.setTextColor(color);
        return this;
    }

    public ItemViewHolder setTextColorRes(int viewId, int colorId) {
        TextView view = getView(viewId);
        // colorId is a color resource id resolved on each call. setTextColor takes a color value
        // instead.
        view.setTextColor(context.getResources().getColor(colorId));
        return this;
    }

    /**
     * View.setAlpha needs API 11. The annotation only suppresses lint's API check.
     */
    @SuppressLint("NewApi")
    public ItemViewHolder setAlpha(int viewId, float value) {
        getView(viewId).setAlpha(value);
        return this;
    }

    public ItemViewHolder setVisible(int viewId, boolean visible) {
        View view = getView(viewId);
        // Hidden views use GONE rather than INVISIBLE, so they take no layout space.
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    public ItemViewHolder addLinks(int viewId) {
        TextView view = getView(viewId);
        // Linkify.ALL turns web URLs, email addresses, phone numbers and map addresses in the
        // current text into clickable links.
        Linkify.addLinks(view, Linkify.ALL);
        return this;
    }

    public ItemViewHolder setTypeface(Typeface typeface, int... viewIds) {
        for (int viewId : viewIds) {
            TextView view = getView(viewId);
            view.setTypeface(typeface);
            // OR-ing in the flag keeps the paint flags already set on the view.
            view.setPaintFlags(view.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
        }
        return this;
    }

    public ItemViewHolder setProgress(int viewId, int progress) {
        ProgressBar view = getView(viewId);
        view.setProgress(progress);
        return this;
    }

    public ItemViewHolder setProgressWithMax(int viewId, int progress, int max) {
        ProgressBar view = getView(viewId);
        // Max is set before progress because ProgressBar clamps progress to the current max. For
        // example, progress 150 with an old max of 100 would become 100 if set first.
        view.setMax(max);
        view.setProgress(progress);
        return this;
    }

    public ItemViewHolder setMax(int viewId, int max) {
        ProgressBar view = getView(viewId);
        view.setMax(max);
        return this;
    }

    public ItemViewHolder setRating(int viewId, float rating) {
        RatingBar view = getView(viewId);
        view.setRating(rating);
        return this;
    }

    public ItemViewHolder setRatingWithMax(int viewId, float rating, int max) {
        RatingBar view = getView(viewId);
        // As with setProgressWithMax, the max is applied before the rating so the rating is not
        // clamped to the old max.
        view.setMax(max);
        view.setRating(rating);
        return this;
    }

    public ItemViewHolder setTag(int viewId, Object tag) {
        View view = getView(viewId);
        view.setTag(tag);
        return this;
    }

    public ItemViewHolder setTagWithKey(int viewId, int key, Object tag) {
        View view = getView(viewId);
        // Android requires the key to be an application resource id and throws
        // IllegalArgumentException otherwise.
        view.setTag(key, tag);
        return this;
    }

    public ItemViewHolder setChecked(int viewId, boolean checked) {
        // Works for any widget implementing Checkable, such as CheckBox. A view that does not
        // implement it throws ClassCastException.
        Checkable view = (Checkable) getView(viewId);
        view.setChecked(checked);
        return this;
    }

    public ItemViewHolder setSelected(int viewId, boolean selected) {
        View view = getView(viewId);
        view.setSelected(selected);
        return this;
    }

    public ItemViewHolder setActivated(int viewId, boolean activated) {
        View view = getView(viewId);
        view.setActivated(activated);
        return this;
    }

    public ItemViewHolder setOnClickListener(int viewId, View.OnClickListener listener) {
        View view = getView(viewId);
        view.setOnClickListener(listener);
        return this;
    }

    public ItemViewHolder setOnTouchListener(int viewId, View.OnTouchListener listener) {
        View view = getView(viewId);
        view.setOnTouchListener(listener);
        return this;
    }

    public ItemViewHolder setOnLongClickListener(int viewId, View.OnLongClickListener listener) {
        View view = getView(viewId);
        view.setOnLongClickListener(listener);
        return this;
    }
}
