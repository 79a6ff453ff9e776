/*
 * Decodes image files with downsampling and turns a gallery Uri into a file path.
 */
package com.obbero.fastorder.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ImageTools {
	/** 读取图片文件，长边超过1024时按2的倍数缩小 */
	public static Bitmap decodeFile(String path) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		// With inJustDecodeBounds set, this first pass only fills outWidth and outHeight and loads
		// no pixels.
		BitmapFactory.decodeFile(path, opts);
		int size = Math.max(opts.outWidth, opts.outHeight);
		opts.inSampleSize = 1;
		// Doubles the sample size until the long side divided by it is 1024 or less. For a 3000 px
		// side: 3000, then 1500, then 750, so inSampleSize ends at 4.
		while (size / opts.inSampleSize > 1024) {
			opts.inSampleSize *= 2;
		}
		opts.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, opts);
	}

	/** 相册返回的uri对应的文件路径；content uri的内容先复制到缓存目录 */
	public static String getAbsolutePath(Uri uri, Context context) {
		// A file Uri gives its path directly; any other Uri has its content copied to a new file
		// in the cache directory.
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		File file = new File(context.getCacheDir(), "pick" + System.currentTimeMillis() + ".jpg");
		try {
			InputStream in = context.getContentResolver().openInputStream(uri);
			FileOutputStream out = new FileOutputStream(file);
			byte[] buf = new byte[8192];
			int n;
			// read returns -1 at the end of the stream, which ends the copy.
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			in.close();
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		return file.getAbsolutePath();
	}
}
