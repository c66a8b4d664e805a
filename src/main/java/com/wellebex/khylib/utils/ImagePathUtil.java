/*
 * Maps an image Uri to a filesystem path: a file: Uri gives its path directly, and any other Uri
 * is queried through the ContentResolver for the MediaStore DATA column.
 */
package com.wellebex.khylib.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * 相册图片Uri转绝对路径
 */
public class ImagePathUtil {

	public static String getImageAbsolutePath(Activity context, Uri uri) {
		if (uri == null) {
			return "";
		}
		if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
			return uri.getPath();
		}
		String[] projection = {MediaStore.Images.Media.DATA};
		try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
			if (cursor != null && cursor.moveToFirst()) {
				return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
			}
		}
		// Reached when the query gives no cursor or no rows.
		return "";
	}
}
