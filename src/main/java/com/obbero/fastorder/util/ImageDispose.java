/*
 * Reads an image file's EXIF orientation as degrees and rotates a Bitmap by a given angle.
 */
package com.obbero.fastorder.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.IOException;

public class ImageDispose {
	/** 图片EXIF中的旋转角度 */
	public static int readPictureDegree(String path) {
		try {
			// Any orientation other than the three rotations gives 0, including flips, a missing
			// tag and a read error.
			switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return 0;
	}

	/** 旋转图片 */
	public static Bitmap rotaingImageView(int angle, Bitmap bitmap) {
		Matrix matrix = new Matrix();
		matrix.postRotate(angle);
		// Builds a new, filtered bitmap rotated by the matrix, with bounds that follow the
		// rotation: 90 degrees turns 400x300 into 300x400.
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}
}
