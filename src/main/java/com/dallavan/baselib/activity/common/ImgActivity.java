/*
 * Full-screen image viewer reached through ARouter. onCreate sets the layout, injects imageUrl
 * from the "url" extra, wires up the transparent toolbar and the zoomable view, then loads the
 * image with Glide. A loading message shows while Glide works. Both the failure and the success
 * callback hide it, and failure also shows a short toast.
 */
package com.dallavan.baselib.activity.common;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.dallavan.baselib.R;
import com.dallavan.baselib.activity.base.BaseActivity;
import com.dallavan.baselib.arouter.RouterPaths;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.baselib.util.ToolbarUtil;
import com.dallavan.baselib.view.ZoomImageView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;

/**
 * [图片页]
 */
@Route(path = RouterPaths.IMG_ACTIVITY_PATH)
public class ImgActivity extends BaseActivity {
    private ZoomImageView zoomImageView;

    @Autowired(name = "url")
    public String imageUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_activity_img);
        // Injection has to come before loadImage, which reads imageUrl; nothing else assigns that
        // field.
        com.alibaba.android.arouter.launcher.ARouter.getInstance().inject(this);
        // initViews must run before loadImage, because into() needs zoomImageView already
        // assigned.
        initViews();
        loadImage();
    }

    private void loadImage() {
        showLoadingMessage("正在加载图片...");
        // Disk caching is off, so each visit fetches the image again unless it is still in Glide's
        // memory cache, which stays enabled.
        Glide.with(context)
                .load(imageUrl)
                .apply(new RequestOptions()
                        .skipMemoryCache(false)
                        .diskCacheStrategy(DiskCacheStrategy.NONE))
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        hideLoading();
                        ToastUtil.showShortToast("图片加载失败");
                        // Returning false lets Glide go on with its own failure handling for the
                        // target, such as showing an error drawable if one was set.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
                        hideLoading();
                        // Returning false lets Glide put the drawable into zoomImageView as usual;
                        // returning true would leave the view untouched.
                        return false;
                    }
                })
                .into(zoomImageView);
    }

    private void initViews() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        ToolbarUtil.setupToolbar(this, toolbar);
        // Alpha 0 in ARGB, so the toolbar draws no background over the image.
        toolbar.setBackgroundColor(0x00000000);
        toolbar.setNavigationIcon(R.drawable.base_icon_close);
        ToolbarUtil.setTransparentStatusBar(this);
        ToolbarUtil.adjustToolbarPadding(this, toolbar);

        zoomImageView = (ZoomImageView) findViewById(R.id.zoom_iv);
    }
}
