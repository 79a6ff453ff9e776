/*
 * Writes a Bitmap as JPEG to a given path, creating its parent directories, and holds the external
 * storage directory used for saved images.
 */
package com.obbero.fastorder.util;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtil {
	/** 裁剪后图片的保存目录 */
	public static final String SDCARD_PAHT = Environment.getExternalStorageDirectory().getAbsolutePath() + "/fastorder";

	/** 把图片按jpg写入path，目录不存在时先建好 */
	public static boolean writeImage(Bitmap bitmap, String path, int quality) {
		File file = new File(path);
		// The result is not checked. If the directory cannot be made, opening the stream throws
		// and the method returns false.
		file.getParentFile().mkdirs();
		try {
			FileOutputStream out = new FileOutputStream(file);
			// quality is passed straight to Bitmap.compress, which takes values from 0 to 100.
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
			out.close();
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}
}
