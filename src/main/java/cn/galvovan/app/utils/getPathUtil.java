package cn.galvovan.app.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.support.v4.content.CursorLoader;

public class getPathUtil {
    /**
     * get real path from uri; falls back to uri.getPath() when the query gives no path
     * @param uri
     * @return
     */
    public static String getRealPathFromURI(Context context,Uri uri){
        // Only the DATA column is requested. A null cursor, an empty result or a missing DATA column
        // falls back to the URI's own path.
        Cursor cursor = context.getContentResolver().query(uri, new String[]{ MediaStore.Images.ImageColumns.DATA }, null, null, null);
        String path;
        if (cursor == null) {
            path = uri.getPath();

        } else {
            try {
                int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                path = cursor.moveToFirst() && idx >= 0 ? cursor.getString(idx) : uri.getPath();
            } finally {
                cursor.close();
            }

        }
        return path;

    }

    /**
     * 根据不同版本获取uri的路径
     * @param context
     * @param uri
     * @return
     */
    public static String getRealPathFromUri(Context context, Uri uri) {
        // Lookup depends on API level: a direct query below 11, CursorLoader for 11 to 18, and the
        // document id from 19 up for document URIs.
        int sdkVersion = Build.VERSION.SDK_INT;
        if (sdkVersion < 11)
            return getRealPathFromUri_BelowApi11(context, uri);
        if (sdkVersion < 19)
            return getRealPathFromUri_Api11To18(context, uri);
        else
            return getRealPathFromUri_AboveApi19(context, uri);
    }

    /**
     * DocumentsContract exists from API 19, and this is only reached when SDK_INT is at least 19.
     */
    @TargetApi(19)
    private static String getRealPathFromUri_AboveApi19(Context context, Uri uri) {
        String filePath = null;
        // A non-document URI is queried directly. A document id has the form "type:id", such as
        // "image:42" giving "42". An id without ':' gives no path.
        if (!DocumentsContract.isDocumentUri(context, uri))
            return getRealPathFromUri_BelowApi11(context, uri);
        String wholeID = DocumentsContract.getDocumentId(uri);

        // 使用':'分割
        String[] parts = wholeID.split(":");
        if (parts.length < 2) return null;
        String id = parts[1];

        String[] projection = { MediaStore.Images.Media.DATA };
        String selection = MediaStore.Images.Media._ID + "=?";
        String[] selectionArgs = { id };

        // The id is looked up only in the external images table, so a document with no matching
        // row leaves filePath null.
        Cursor cursor = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, selection, selectionArgs, null);
        int columnIndex = cursor.getColumnIndex(projection[0]);

        if (cursor.moveToFirst()) filePath = cursor.getString(columnIndex);
        cursor.close();
        return filePath;
    }

    private static String getRealPathFromUri_Api11To18(Context context, Uri uri) {
        String filePath = null;
        String[] projection = { MediaStore.Images.Media.DATA };

        CursorLoader loader = new CursorLoader(context, uri, projection, null, null, null);
        // Calling loadInBackground directly runs the query on the calling thread.
        Cursor cursor = loader.loadInBackground();

        if (cursor != null) {
            if (cursor.moveToFirst())
                filePath = cursor.getString(cursor.getColumnIndex(projection[0]));
            cursor.close();
        }

        return filePath;
    }

    private static String getRealPathFromUri_BelowApi11(Context context, Uri uri) {
        String filePath = null;
        String[] projection = { MediaStore.Images.Media.DATA };

        Cursor cursor = context.getContentResolver().query(uri, projection, null, null,
                null);

        if (cursor != null) {
            if (cursor.moveToFirst())
                filePath = cursor.getString(cursor.getColumnIndex(projection[0]));
            cursor.close();
        }

        return filePath;
    }
}
