/*
 * Stand-in for Matisse (com.zhihu.matisse), written for this project because the library is not served
 * by any reachable registry. It is NOT the Matisse library: the picking is handed on to the system's
 * image picker (or the camera), and the result is read back from the picker's reply (or the photo file).
 */
package com.zhihu.matisse;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 * Entry point of the picker: Matisse.from(activity).choose(types)...forResult(code), then
 * Matisse.obtainPathResult(data) in onActivityResult.
 */
public final class Matisse {
    /** The last request's limit, application and photo file, as Matisse keeps its selection spec. */
    private static int maxSelectable = Integer.MAX_VALUE;
    private static Context appContext;
    private static File photo;

    private final Activity activity;

    private Matisse(Activity activity) {
        this.activity = activity;
    }

    public static Matisse from(Activity activity) {
        return new Matisse(activity);
    }

    public SelectionCreator choose(Set<MimeType> mimeTypes) {
        return new SelectionCreator(activity, mimeTypes);
    }

    static void startSelection(Activity activity, int max, File photoFile) {
        appContext = activity.getApplicationContext();
        maxSelectable = max;
        photo = photoFile;
    }

    /**
     * The file paths of the picked images (at most the request's maxSelectable), or the photo taken
     * when the reply holds none, or null when there is neither. A content item with no file behind it
     * is given as its uri string.
     */
    public static List<String> obtainPathResult(Intent data) {
        List<Uri> uris = new ArrayList<>();
        ClipData clip = data == null ? null : data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                uris.add(clip.getItemAt(i).getUri());
            }
        } else if (data != null && data.getData() != null) {
            uris.add(data.getData());
        }
        if (uris.isEmpty()) {
            // Only a photo file the camera actually wrote counts; a request without capture left
            // photo null.
            return photo != null && photo.length() > 0 ? Collections.singletonList(photo.getPath()) : null;
        }
        List<String> paths = new ArrayList<>();
        for (Uri uri : uris) {
            // The system picker sets no count limit, so picks past maxSelectable are dropped here,
            // in reply order.
            if (uri == null || paths.size() >= maxSelectable) {
                continue;
            }
            paths.add(pathOf(uri));
        }
        return paths;
    }

    private static String pathOf(Uri uri) {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme()) && appContext != null) {
            String[] projection = {MediaStore.MediaColumns.DATA};
            try (Cursor cursor = appContext.getContentResolver().query(uri, projection, null, null, null)) {
                if (cursor != null && cursor.moveToFirst() && cursor.getString(0) != null) {
                    return cursor.getString(0);
                }
            } catch (RuntimeException e) {
                // No file column for this item: its uri is given instead.
            }
        }
        return uri.toString();
    }
}
