/*
 * Shrinks an image file to fit a target box and re-encodes it as JPEG until it meets a size limit,
 * then returns the bytes as unwrapped Base64 text.
 */
package com.wellebex.khylib.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;

/**
 * 图片压缩
 */
public class ImageUtil {

	/**
	 * 图片缩放到 width x height 以内，JPEG质量逐步降低直到不超过 maxKb，返回base64
	 */
	public static String compressToBase64(File file, int width, int height, int maxKb) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file.getAbsolutePath(), options);
		int sample = 1;
		// Power-of-two subsampling continues only while the halved image still covers the target:
		// a 4000x3000 file against 1000x1000 gives 2 (decoded 2000x1500), because 3000/4 = 750 is
		// below 1000.
		while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
			sample *= 2;
		}
		options = new BitmapFactory.Options();
		options.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
		if (bitmap == null) {
			return "-1";
		}
		// The scale is never above 1, so small images are not enlarged; a 2000x1500 decode against
		// 1000x1000 gets min(0.5, 0.667) = 0.5 and becomes 1000x750.
		float scale = Math.min(1f, Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight()));
		if (scale < 1f) {
			bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * scale)),
					Math.max(1, (int) (bitmap.getHeight() * scale)), true);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int quality = 100;
		bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		// Quality goes 100, 90 and so on down to 10; if even 10 is still over maxKb, that output
		// is returned anyway. Integer division lets up to 1023 extra bytes pass.
		while (out.size() / 1024 > maxKb && quality > 10) {
			quality -= 10;
			out.reset();
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		}
		return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
	}
}
