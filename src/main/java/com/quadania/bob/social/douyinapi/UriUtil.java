/*
 * Resolves an Android Uri to a file system path or, for web URIs, to its string form.
 * convertUriToPath chooses a branch by scheme. No scheme or "file" gives the path part, and http
 * or https gives the whole URI. A "content" URI is looked up in MediaStore: first by querying the
 * URI itself for the DATA column, then, if that yields nothing, by querying external images by an
 * ID taken from the last path segment. getImagePath is a separate single query that reads the DATA
 * column from the first row a selection matches.
 */
package com.quadania.bob.social.douyinapi;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;

public class UriUtil {




    /**
     * 通过URI获取文件路径
     */
    public static String convertUriToPath(Context context, Uri uri) {
        // A null uri, or any scheme not handled below, gives null, whereas a content URI that
        // resolves to nothing gives an empty string.
        if (uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        if (TextUtils.isEmpty(scheme) || "file".equals(scheme)) {
            return uri.getPath();
        } else if ("http".equals(scheme) || "https".equals(scheme)) {
            return uri.toString();
        } else if ("content".equals(scheme)) {
            String[] filePathColumn = {MediaStore.Images.Media.DATA};
            Cursor cursor = null;
            String path = "";
            // Query errors are swallowed so that the fallback lookup below still runs, and the
            // finally block closes the cursor if it is still set.
            try {
                cursor = context.getContentResolver().query(uri,
                        filePathColumn, null, null, null);
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        path = cursor.getString(0);
                    }
                    cursor.close();
                }
            } catch (Exception e) {
            } finally {
                if (cursor != null) {
                    try {
                        cursor.close();
                    } catch (Exception e) {
                    }
                }
            }
            // Fallback for when the first query found no row, returned an empty value or threw.
            if (TextUtils.isEmpty(path)) {
                try {
                    ContentResolver resolver = context.getContentResolver();
                    String lastPathSegment = uri.getLastPathSegment();
                    // On KitKat and later, a segment with a prefix before a colon keeps only the
                    // part after it. For example, image:1234 becomes 1234, which is then matched
                    // against the MediaStore _ID.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                            && !TextUtils.isEmpty(lastPathSegment)
                            && lastPathSegment.contains(":")) {
                        lastPathSegment = lastPathSegment.split(":")[1];
                    }
                    // Only the external images table is searched, so an ID from another collection
                    // finds no row and path stays empty.
                    cursor = resolver.query(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            filePathColumn,
                            MediaStore.Images.Media._ID + "= ?",
                            new String[]{lastPathSegment}, null);
                    if (cursor.moveToFirst()) {

                        path = cursor.getString(0);
                    }
                    if (cursor != null) {
                        cursor.close();
                        cursor = null;
                    }
                } catch (Exception e) {
                } finally {
                    if (cursor != null) {
                        try {
                            cursor.close();
                        } catch (Exception e) {
                        }
                    }
                }
            }
            return path;
        }
        return null;
    }

    /**
     * 通过Uri和selection来获取图片路径
     */
    public static String getImagePath(Context context, Uri uri, String selection) {
        // Returns null when the query gives no cursor, no row or no DATA column; only the first
        // matching row is read.
        String path = null;
        Cursor cursor = context.getContentResolver().query(uri, null, selection, null, null);
        if (cursor != null) {
            // The column index is checked first so that getString is never called with -1 when the
            // provider lacks the DATA column.
            if (cursor.moveToFirst() && cursor.getColumnIndex(MediaStore.Images.Media.DATA) >= 0) {
                path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
            }
            cursor.close();
        }
        return path;
    }

}
