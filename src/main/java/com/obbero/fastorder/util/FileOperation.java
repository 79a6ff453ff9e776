/*
 * Writes image bytes to a new file in the app cache directory, named after the current time.
 */
package com.obbero.fastorder.util;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileOperation {
	/** 把图片字节写到缓存目录的文件里，供上传 */
	public static File saveImg(Context context, byte[] data) {
		// Named after the millisecond time, so two calls in the same millisecond write to the same
		// file.
		File file = new File(context.getCacheDir(), System.currentTimeMillis() + ".png");
		try {
			FileOutputStream out = new FileOutputStream(file);
			out.write(data);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return file;
	}
}
