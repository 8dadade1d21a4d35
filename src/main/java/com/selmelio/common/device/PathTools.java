/*
 * Resolves an image Uri to a file-system path, reading file Uris directly and content Uris through
 * the content resolver.
 */
package com.selmelio.common.device;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

public class PathTools {
    /**
     * The file path behind a picked image's Uri: a file Uri's own path, or the DATA column of the
     * row that a content Uri names. Returns null where there is none.
     */
    public static String getPath(Context context, Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        if ("content".equals(uri.getScheme())) {
            // Only the first row's DATA column is read; try-with-resources closes the cursor on
            // every exit and skips closing when query returns null, so any other scheme, a null
            // cursor or an empty result all end in null.
            try (Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    return cursor.getString(0);
                }
            }
        }
        return null;
    }
}
