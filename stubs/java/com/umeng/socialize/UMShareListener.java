/*
 * Stand-in for the Umeng share listener (com.umeng.socialize), written for this project because the
 * Umeng SDK is not served by any reachable registry. It is NOT the Umeng SDK.
 */
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * Told when a share to a platform starts and how it ends.
 */
public interface UMShareListener {
    void onStart(SHARE_MEDIA share_media);

    void onResult(SHARE_MEDIA share_media);

    void onError(SHARE_MEDIA share_media, Throwable throwable);

    void onCancel(SHARE_MEDIA share_media);
}
