/*
 * Stand-in for the Umeng share image (com.umeng.socialize), written for this project because the Umeng
 * SDK is not served by any reachable registry. It is NOT the Umeng SDK.
 */
package com.umeng.socialize.media;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;

/**
 * An image to share, here an app resource, with an optional thumbnail.
 */
public class UMImage {
    private final Context context;
    private final int resId;
    private UMImage thumb;

    public UMImage(Context context, int resId) {
        this.context = context.getApplicationContext();
        this.resId = resId;
    }

    /**
     * Kept but never read: only the main image is shared.
     */
    public void setThumb(UMImage thumb) {
        this.thumb = thumb;
    }

    /** The image as a uri that other apps can read. */
    public Uri asUri() {
        return Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + context.getPackageName() + "/" + resId);
    }
}
