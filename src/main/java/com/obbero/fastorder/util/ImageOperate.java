/*
 * Compresses a Bitmap at quality 100 into a byte array, as PNG or JPEG chosen by a format name.
 */
package com.obbero.fastorder.util;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class ImageOperate {
	/** 图片压缩成字节，format为"png"时用PNG，否则JPEG */
	public static byte[] getBitmapByte(Bitmap bitmap, String format) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The match ignores case, so "PNG" also selects PNG; null or any other string gives JPEG.
		bitmap.compress("png".equalsIgnoreCase(format) ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 100, out);
		return out.toByteArray();
	}
}
