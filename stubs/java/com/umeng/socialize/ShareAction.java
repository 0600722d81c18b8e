/*
 * Stand-in for the Umeng ShareAction (com.umeng.socialize), written for this project because the Umeng
 * SDK is not served by any reachable registry. It is NOT the Umeng SDK: the chosen platform's share is
 * handed on to the system's share chooser (Intent.ACTION_SEND).
 */
package com.umeng.socialize;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.shareboard.ShareBoardConfig;

/**
 * One share: open(config) shows a board listing the display platforms; picking one tells the listener
 * onStart and opens the system share chooser with the image. The outcome reaches the listener through
 * UMShareAPI.onActivityResult, which the activity forwards.
 */
public class ShareAction {
    private final Activity activity;
    private SHARE_MEDIA[] displayList = new SHARE_MEDIA[0];
    private UMImage image;
    private UMShareListener listener;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... list) {
        this.displayList = list;
        return this;
    }

    public ShareAction withMedia(UMImage image) {
        this.image = image;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public void open(ShareBoardConfig config) {
        String[] names = new String[displayList.length];
        for (int i = 0; i < displayList.length; i++) {
            names[i] = displayList[i].getShowWord();
        }
        new AlertDialog.Builder(activity)
                .setTitle(config.getTitleText())
                .setItems(names, (dialog, which) -> share(displayList[which], config.getTitleText()))
                .show();
    }

    private void share(SHARE_MEDIA platform, String title) {
        listener.onStart(platform);
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("image/*");
        // The platform picked on the board only reaches the listener; the chooser still offers
        // every app that takes an image.
        send.putExtra(Intent.EXTRA_STREAM, image.asUri());
        send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        UMShareAPI.get(activity).setPending(platform, listener);
        try {
            activity.startActivityForResult(Intent.createChooser(send, title), UMShareAPI.REQUEST_CODE);
        } catch (ActivityNotFoundException e) {
            UMShareAPI.get(activity).release();
            listener.onError(platform, e);
        }
    }
}
