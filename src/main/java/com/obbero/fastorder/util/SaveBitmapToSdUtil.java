/*
 * Checks whether external storage is mounted, and saves a Bitmap as a PNG file that the media
 * scanner is then asked to index.
 */
package com.obbero.fastorder.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class SaveBitmapToSdUtil {
	public static boolean checkSDCardAvailable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/** 保存为dir/name.png，并通知媒体库扫描，使其出现在相册里 */
	public static void scanPhotos(Bitmap bitmap, String dir, String name, Context context) throws IOException {
		File folder = new File(dir);
		// The result is not checked; an existing directory is fine.
		folder.mkdirs();
		// A file with the same name is overwritten.
		File file = new File(folder, name + ".png");
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		// Null MIME types let the scanner go by the extension, and no completion callback is
		// given.
		MediaScannerConnection.scanFile(context, new String[] { file.getAbsolutePath() }, null, null);
	}
}
