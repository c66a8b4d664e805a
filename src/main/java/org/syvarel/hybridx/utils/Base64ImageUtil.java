/*
 * Turns a Bitmap into a data URL string: the bitmap is JPEG-encoded at full quality into memory,
 * Base64-encoded on a single line, and prefixed with the JPEG data URL header.
 */
package org.syvarel.hybridx.utils;

import android.graphics.Bitmap;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Base64 工具类
 */
public class Base64ImageUtil {
	
	/**
	 * A null bitmap returns null. If encoding throws IOException, the buffer stays empty, so the
	 * result is just the header with nothing after the comma.
	 */
	public static String bitmapToBase64(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}

		final StringBuffer buffer = new StringBuffer();
		final ByteArrayOutputStream bos = new ByteArrayOutputStream();
		try {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
			bos.flush();
			bos.close();
			final byte[] bitmapBytes = bos.toByteArray();
			buffer.append(Base64.encodeToString(bitmapBytes, Base64.NO_WRAP));
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				bos.flush();
				bos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return String.format("data:image/jpeg;base64,%s", buffer.toString());
	}
}
