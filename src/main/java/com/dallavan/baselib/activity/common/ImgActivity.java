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
import com.bumptech.glide.c_2;
import com.bumptech.glide.d.a.n;
import com.bumptech.glide.d.f;
import com.bumptech.glide.d.g;
import com.bumptech.glide.load.b.h;
import com.bumptech.glide.load.b.o;

/**
 * [图片页]
 */
@Route(path = RouterPaths.IMG_ACTIVITY_PATH)
public class ImgActivity extends BaseActivity {
    private ZoomImageView zoomImageView;

    @Autowired
    public String imageUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_activity_img);
        // Fills imageUrl from the intent's "url" extra; it must run before loadImage, which reads
        // that field.
        com.alibaba.android.arouter.c.a_2.a().a(this);
        initViews();
        loadImage();
    }

    private void loadImage() {
        showLoadingMessage("正在加载图片...");
        // Memory cache is left on while disk caching is switched off, and hideLoading runs on both
        // success and failure. Both listeners return false, so the default handling still sets the
        // image or the error.
        c_2.c(context)
                .a(imageUrl)
                .a(new g()
                        .e(false)
                        .b(h.b))
                .a(new f<Drawable>() {
                    @Override
                    public boolean a(@Nullable o e, Object model, n<Drawable> target, boolean isFirstResource) {
                        hideLoading();
                        ToastUtil.showShortToast("图片加载失败");
                        return false;
                    }

                    @Override
                    public boolean a(Drawable resource, Object model, n<Drawable> target, com.bumptech.glide.load.a_2 dataSource, boolean isFirstResource) {
                        hideLoading();
                        return false;
                    }
                })
                .a(zoomImageView);
    }

    private void initViews() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        ToolbarUtil.setupToolbar(this, toolbar);
        // A fully transparent toolbar lets the image show through beneath it.
        toolbar.setBackgroundColor(0x00000000);
        toolbar.setNavigationIcon(R.drawable.base_icon_close);
        ToolbarUtil.setTransparentStatusBar(this);
        ToolbarUtil.adjustToolbarPadding(this, toolbar);

        // zoomImageView must be bound here, before loadImage hands it to the image request as the
        // target.
        zoomImageView = (ZoomImageView) findViewById(R.id.zoom_iv);
    }
}
