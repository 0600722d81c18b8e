package com.dallavan.baselib.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class UriUtil {

    /**
     * A file path for uri: the path of a file uri, the media "_data" column of a content uri, or
     * else a copy of the content in the cache directory. Null when the content cannot be read.
     */
    public static String getPath(Context context, Uri uri) {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        // "_data" may be missing for document or provider uris; the query then throws, returns
        // null or returns a null value.
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{"_data"}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst() && cursor.getString(0) != null) {
                return cursor.getString(0);
            }
        } catch (RuntimeException ignored) {
            // No "_data" column: fall back to a copy.
        }
        // A time-stamped name in the cache directory. The copy is not deleted here.
        File copy = new File(context.getCacheDir(), "uri_" + System.currentTimeMillis());
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(copy)) {
            // openInputStream may return null when the provider gives no stream.
            if (in == null) {
                return null;
            }
            byte[] buffer = new byte[8192];
            int n;
            // > 0 stops at the -1 that marks the end of the stream.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return copy.getAbsolutePath();
        } catch (IOException e) {
            return null;
        }
    }
}
