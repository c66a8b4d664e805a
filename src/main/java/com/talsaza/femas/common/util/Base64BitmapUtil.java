/*
 * Converts between Base64 text and Bitmaps and writes bitmaps as JPEG at quality 100 to the system
 * gallery, app-private storage or external storage. base64ToBitmap accepts either bare Base64 or a
 * data URI, and bitmapToBase64 always produces a JPEG data URI, so the two round-trip. The String
 * overload of saveImageToGallery decodes first and then hands off to the Bitmap overload.
 * saveImageToExternal writes under external storage and falls back to the app's files directory
 * when that write throws. The gallery and local savers recycle the bitmap they are given, so
 * callers must not use it afterwards.
 */
package com.talsaza.femas.common.util;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;

import com.talsaza.femas.common.R;
import com.talsaza.femas.common.manager.FmWidgetManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import pub.devrel.easypermissions.EasyPermissions;

public class Base64BitmapUtil {
	public static Bitmap base64ToBitmap(String base64Data) {
		// Null or empty input returns null before any decoding.
		if (TextUtils.isEmpty(base64Data)) return null;
		// Splitting on commas strips a data-URI header: "data:image/jpeg;base64,QUJD" splits into
		// two parts and only "QUJD" is decoded, while text with no comma is decoded whole.
		String[] dataBody = base64Data.split(",");
		byte[] bytes = Base64.decode(dataBody.length > 1 ? dataBody[1] : base64Data, Base64.DEFAULT);
		// BitmapFactory returns null when the bytes are not a decodable image, so callers must
		// handle a null result.
		return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
	}

	public static String bitmapToBase64(Bitmap bitmap) {
		// A null bitmap yields null rather than an empty data URI.
		if (bitmap == null) return null;
		StringBuilder stringBuilder = new StringBuilder();
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		try {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
			byteArrayOutputStream.flush();
			byteArrayOutputStream.close();
			String base64 = Base64.encodeToString(byteArrayOutputStream.toByteArray(), Base64.NO_WRAP);
			stringBuilder.append(base64);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				byteArrayOutputStream.flush();
				byteArrayOutputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		// The result always carries the JPEG data-URI prefix, so base64ToBitmap will strip it
		// again; if compression threw, the payload after the comma is empty.
		return String.format("data:image/jpeg;base64,%s", stringBuilder.toString());
	}

	/**
	 * 调用系统保存方法保存图片到系统相册
	 *
	 * @param activity Activity
	 * @param bmp      Bitmap
	 */
	public static void saveImageToGallery(Activity activity, Bitmap bmp) {
		// Stays false unless compress reports success, and that choice picks the toast shown at
		// the end.
		boolean isOK = false;

		if (bmp != null && activity != null) {
			try {
				final String fileName = System.currentTimeMillis() + ".jpg";
				// Below Android 10 the file is written straight into public DCIM/Camera, which
				// needs storage permissions; Android 10 and later insert through MediaStore
				// instead.
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
					if (!EasyPermissions.hasPermissions(activity, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
						final String message = activity.getString(R.string.fm_app_need_storage_permission);
						// Without permission the method asks for it with request code 1007 and
						// returns at once, with no save, no toast and no recycling, so the caller
						// must retry from the permission result.
						EasyPermissions.requestPermissions(activity, message, 1007, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
						return;
					}
					final String state = Environment.getExternalStorageState();
					if (!Environment.MEDIA_MOUNTED.equals(state)) {
						FmWidgetManager.toast(activity, activity.getString(org.syvarel.hybridx.R.string.external_storage_unavailable));
						return;
					}
					// If the directory cannot be created, the FileOutputStream below throws, and
					// the IOException is caught and reported as a failed save.
					final File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
					if (!dir.exists()) {
						dir.mkdir();
					}
					final File imgFile = new File(dir, fileName);
					FileOutputStream fileOutputStream = new FileOutputStream(imgFile);
					isOK = bmp.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
					fileOutputStream.flush();
					fileOutputStream.close();

					//发送广播，更新图库
					final Uri uri = Uri.fromFile(imgFile);
					// The scan broadcast makes the new file visible to gallery apps on these older
					// versions.
					activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
				} else {
					final ContentValues values = new ContentValues();
					values.put(MediaStore.Images.Media.DESCRIPTION, "Captured by Femas");
					values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
					values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
					values.put(MediaStore.Images.Media.TITLE, fileName);
					values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_DCIM + "/Camera");
					// RELATIVE_PATH places the entry in DCIM/Camera, and insert returns the
					// content Uri that the JPEG is streamed into.
					final Uri uri = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
					OutputStream outputStream = activity.getContentResolver().openOutputStream(uri);
					isOK = bmp.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
					outputStream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		// The toast and recycling run whenever an activity is present, including for a null
		// bitmap, which gets the failure toast.
		if (activity != null) {
			FmWidgetManager.toast(activity, activity.getString(isOK ? R.string.fm_save_to_local_album : R.string.fm_save_failed));
			if (bmp != null && !bmp.isRecycled()) {
				bmp.recycle();
			}
		}
	}

	/**
	 * A Base64 string that does not decode to an image reaches the Bitmap overload as null and
	 * shows the failure toast.
	 */
	public static void saveImageToGallery(Activity activity, String base64Data) {
		saveImageToGallery(activity, base64ToBitmap(base64Data));
	}

	/**
	 * 保存Bitmap到内部存储
	 *
	 * @param activity 上下文环境对象
	 * @param bmp      被保存的Bitmap
	 * @param fileName 文件名称
	 * @return 文件绝对路径 NULL-保存失败
	 */
	public static File saveImageToLocal(Context activity, Bitmap bmp, String fileName) {
		FileOutputStream fos = null;
		File dstFile = null;

		if (bmp != null && activity != null && fileName != null) {
			try {
				// MODE_PRIVATE writes into the app's files directory and replaces any existing
				// file of that name.
				fos = activity.openFileOutput(fileName, Context.MODE_PRIVATE);
				bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
				File myAppFolder = activity.getFileStreamPath(fileName);
				// Set whenever no exception was thrown, whatever boolean compress returned.
				dstFile = new File(myAppFolder.getAbsolutePath());
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try {
					if (fos != null) {
						fos.flush();
						fos.close();
					}
					// The bitmap is recycled here whether or not the write succeeded.
					if (!bmp.isRecycled()) {
						bmp.recycle();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return dstFile;
	}

	public static File saveImageToExternal(Context activity, Bitmap bmp, String fileName) {
		// Store type 0 means external storage first, with the internal fallback inside
		// saveBitmapFile.
		return saveBitmapFile(activity, bmp, fileName, 0);
	}

	/**
	 * 保存Bitmap将图片转为文件
	 *
	 * @param activity  上下文环境对象
	 * @param bmp       被保存的Bitmap
	 * @param fileName  文件名称
	 * @param storeType 保存图片存储盘目标标识 [0-外置存储盘 1-内置存储盘]
	 * @return 文件绝对路径 NULL-保存失败
	 */
	private static File saveBitmapFile(Context activity, Bitmap bmp, String fileName, int storeType) {
		FileOutputStream fos = null;
		File bmpFile = null;

		if (bmp != null && activity != null && fileName != null) {
			try {
				if (storeType == 0) {
					// The external target is the "femas" folder at the root of external storage,
					// created with any missing parents.
					final File dir = new File(Environment.getExternalStorageDirectory().getAbsoluteFile() + "/femas");
					if (!dir.exists()) {
						dir.mkdirs();
					}
					bmpFile = new File(dir, fileName);
				} else {
					final File filesDir = activity.getFilesDir(); // 存放在应用内部存储的files目录下
					bmpFile = new File(filesDir, fileName);
				}

				if (!bmpFile.exists()) {
					bmpFile.createNewFile();
				}

				fos = new FileOutputStream(bmpFile);
				bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			} catch (Exception e) {
				e.printStackTrace();
				//转到内部存储
				if (storeType == 0) {
					// Any failure on external storage retries once with store type 1, the files
					// directory; since type 1 never recurses, a second failure returns null.
					bmpFile = saveBitmapFile(activity, bmp, fileName, 1);
				} else {
					bmpFile = null;
				}
			} finally {
				try {
					if (fos != null) {
						fos.flush();
						fos.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return bmpFile;
	}

}
