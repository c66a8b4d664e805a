/*
 * Shrinks a Bitmap in two stages. First it scales the image so its longer side is at most
 * maxWidth, keeping the aspect ratio. Then it re-encodes the image as JPEG, lowering the quality
 * until the bytes fit sizeLimit, and decodes those bytes into a new Bitmap. Only the scaled
 * intermediate is recycled here, never the bitmap the caller passed in.
 */
package org.syvarel.hybridx.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/**
 * Bitmap压缩工具类
 */
public class BitmapCompressUtil {
	
	public static Bitmap compressBitmap(Bitmap bitmap, final int maxWidth, final int sizeLimit) {
		if (bitmap == null) {
			return null;
		}
		// 压缩图片尺寸
		boolean sourceBmpChanged = false;
		final int width = bitmap.getWidth();
		final int higth = bitmap.getHeight();
		int newWidth = 0;
		int newHigth = 0;
		// 需要压缩 宽度大于高度，且宽度超过最大宽度
		if (width >= higth && width > maxWidth) {
			newWidth = maxWidth;
			newHigth = newWidth * higth / width;
		}
		// 需要压缩 高度大于宽度，且高度超过最大宽度
		else if (higth > width && higth > maxWidth) {
			newHigth = maxWidth;
			newWidth = newHigth * width / higth;
		}
		// A very thin image can round its short side down to 0 (5000x2 with maxWidth 1000 gives
		// 1000x0), and then scaling is skipped.
		if (newWidth > 0 && newHigth > 0) {
			final Matrix matrix = new Matrix();
			matrix.setScale(newWidth / (float) width, newHigth / (float) higth, width / (float) 2, higth / (float) 2);
			final Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, higth, matrix, true);
			sourceBmpChanged = true;
			bitmap = newBitmap;
		}
		// 压缩图片大小
		int qualityNum = 100;
		// 写入流
		boolean texting = true;
		final ByteArrayOutputStream ostream = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, qualityNum, ostream);
		// Quality drops by 10 per pass until the encoded bytes fit sizeLimit or quality reaches 0.
		while (texting) {
			// Quality tries 100, 90 and so on down to 0, so there are at most ten re-encodes. At
			// quality 0 the loop stops even if the bytes still exceed sizeLimit.
			if (ostream.toByteArray().length > sizeLimit && qualityNum > 0) {
				ostream.reset();
				qualityNum -= 10;
				bitmap.compress(Bitmap.CompressFormat.JPEG, qualityNum, ostream);
			} else {
				texting = false;
			}
		}
		// 回收缩放生成的图
		if (sourceBmpChanged && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
		// 生成新图片
		final ByteArrayInputStream istream = new ByteArrayInputStream(ostream.toByteArray());
		return BitmapFactory.decodeStream(istream);
	}
}
