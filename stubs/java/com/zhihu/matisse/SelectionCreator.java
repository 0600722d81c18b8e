/*
 * Stand-in for Matisse's SelectionCreator (com.zhihu.matisse), written for this project because the
 * library is not served by any reachable registry. It is NOT the Matisse library: the picking is handed
 * on to the system's image picker, with the camera offered beside it when capture is asked for.
 */
package com.zhihu.matisse;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.zhihu.matisse.engine.ImageEngine;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import java.io.File;
import java.util.Set;

/**
 * Builds one pick request. Orientation, thumbnail scale, theme and image engine configure Matisse's own
 * picker screen; the system picker that stands in for it has its own, so they are taken and not used.
 */
public final class SelectionCreator {
    private final Activity activity;
    private final Set<MimeType> mimeTypes;
    private int maxSelectable = 1;
    private boolean capture;
    private CaptureStrategy captureStrategy;

    SelectionCreator(Activity activity, Set<MimeType> mimeTypes) {
        this.activity = activity;
        this.mimeTypes = mimeTypes;
    }

    public SelectionCreator capture(boolean enable) {
        this.capture = enable;
        return this;
    }

    public SelectionCreator captureStrategy(CaptureStrategy captureStrategy) {
        this.captureStrategy = captureStrategy;
        return this;
    }

    public SelectionCreator maxSelectable(int maxSelectable) {
        this.maxSelectable = maxSelectable;
        return this;
    }

    public SelectionCreator restrictOrientation(int orientation) {
        return this;
    }

    public SelectionCreator thumbnailScale(float scale) {
        return this;
    }

    public SelectionCreator theme(int themeId) {
        return this;
    }

    public SelectionCreator imageEngine(ImageEngine imageEngine) {
        return this;
    }

    /**
     * Opens the system image picker for the chosen types, with the camera beside it when capture is on
     * (the photo is written to a new file shared through the strategy's FileProvider authority); the
     * activity gets the pick or the photo in onActivityResult under requestCode, read with
     * Matisse.obtainPathResult.
     */
    public void forResult(int requestCode) {
        String[] types = new String[mimeTypes.size()];
        int i = 0;
        for (MimeType type : mimeTypes) {
            types[i++] = type.toString();
        }
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_MIME_TYPES, types);
        // EXTRA_ALLOW_MULTIPLE sets no upper count; obtainPathResult trims the reply to
        // maxSelectable.
        if (maxSelectable > 1) {
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        }
        File photo = null;
        if (capture && captureStrategy != null) {
            File dir = captureStrategy.isPublic
                    ? Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                    : activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            dir.mkdirs();
            photo = new File(dir, "JPEG_" + System.currentTimeMillis() + ".jpg");
            Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            camera.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(activity, captureStrategy.authority, photo));
            camera.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            // The camera is another entry in the chooser, not a cell in a picker grid.
            intent = Intent.createChooser(intent, null);
            intent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{camera});
        }
        Matisse.startSelection(activity, maxSelectable, photo);
        activity.startActivityForResult(intent, requestCode);
    }
}
