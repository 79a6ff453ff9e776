/*
 * Downloads an APK from a network URL on a background thread and, once the copy is finished, opens
 * it in the system installer only if its signatures match the running app's. Creating the object
 * is enough to start the download. The file goes to a fixed path on external storage when it is
 * mounted; otherwise it goes to app-private storage. getApkPath, setOutPutStream and openFile each
 * choose between the two by calling isAvailable(), so they agree on where the file is. Progress is
 * exposed through the static fileSize and downLoadSize counters, which all instances share.
 */
package com.obbero.fastorder.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.webkit.URLUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Arrays;

/**
 * 更新apk
 */
public class DownApkDialog {

	public final static String SDPATH = Environment
			.getExternalStorageDirectory().getAbsolutePath();

	private final static String saveFileName = "/sdcard/fastorder/fastorder.apk";
	private final static String savePath = "/sdcard/fastorder/";

	/**
	 * Set from the response's Content-Length header, which URLConnection reports as -1 when the
	 * server does not send one.
	 */
	public static int fileSize;

	/**
	 * Reset to 0 when each download starts and increased after every chunk written, so
	 * downLoadSize / fileSize gives the fraction done.
	 */
	public static int downLoadSize;

	private String currentTempFilePath = "";

	private Context mContext;

	private String downloadeurl;

	public DownApkDialog(Context context, String downloadeUrls) {
		mContext = context;
		downloadeurl = downloadeUrls;
		// The download thread starts here, inside the constructor.
		downloadTheFile(downloadeurl);
	}

	// 判断是否存在SD卡
	public static boolean isAvailable() {
		return (Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState()));
	}

	/**
	 * 下载
	 * 
	 * @param strPath
	 */
	public void downloadTheFile(final String strPath) {
		try {
			File myTempFile = new File(savePath);
			// The fixed directory is created even when no card is mounted, before any download
			// begins.
			if (!(myTempFile.exists() && myTempFile.isDirectory())) {
				myTempFile.mkdirs();
			}
			Runnable r = new Runnable() {
				public void run() {
					try {
						// The signature check and install prompt run only after the copy finishes;
						// any failure is just logged.
						doDownloadTheFile(strPath);
						if (hasAppSignature(getApkPath())) {
							openFile();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			};
			new Thread(r).start(); // 新开一个线程用于下载
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void doDownloadTheFile(final String strPath) throws Exception {
		// A URL that is not http or https is skipped silently, and run() then checks whatever file
		// already sits at the APK path.
		if (URLUtil.isNetworkUrl(strPath)) {
			URL myURL = new URL(strPath);
			URLConnection conn = myURL.openConnection();
			conn.connect();
			InputStream is = conn.getInputStream();
			fileSize = conn.getContentLength();// 根据响应获取文件大小
			FileOutputStream outputStream = setOutPutStream(); // 获得文件输出流

			byte[] buffer = new byte[1024];
			downLoadSize = 0;
			try {
				int len;
				// A read can return fewer than 1024 bytes: reads of 1024, 1024 and 952 leave
				// downLoadSize at 3000.
				while ((len = is.read(buffer)) != -1) { // 读取可用字节数
					outputStream.write(buffer, 0, len); // 写缓冲区中的内容到指定输出流
					downLoadSize += len; // 统计下载量
				}
			} catch (java.lang.OutOfMemoryError e) {
				Tools.toastShort("内存不足。");
				outputStream.close();
				is.close();
				e.printStackTrace();
			} finally {
				try {
					outputStream.close();
					is.close();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}
	}

	private FileOutputStream setOutPutStream() {
		FileOutputStream outStream = null;
		// This name must match the fallback path used in getApkPath and openFile.
		String fileName = "FightLandlord.apk";

		try {
			if (isAvailable()) {
				outStream = new FileOutputStream(saveFileName, false); // 关键点，这里必须为false。否则文件大小累加，无法更新
			} else {
				outStream = mContext.openFileOutput(fileName,
						Context.MODE_WORLD_READABLE);
			}
		} catch (Exception e) {
			// Wrapping the failure lets it propagate out of doDownloadTheFile to the catch in
			// run().
			throw new IllegalStateException("无法写入安装包", e);
		}
		return outStream;
	}

	private String getApkPath() {
		if (isAvailable()) {
			return saveFileName;
		}
		return mContext.getFilesDir().getAbsolutePath() + "/" + "FightLandlord.apk";
	}

	/**
	 * Returns true only if the archive parses with at least one signature and the installed
	 * package's signature array equals it element by element, in the same order.
	 */
	private boolean hasAppSignature(String apkPath) {
		PackageManager pm = mContext.getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(apkPath,
				PackageManager.GET_SIGNATURES);
		if (archive == null || archive.signatures == null
				|| archive.signatures.length == 0) {
			return false;
		}
		try {
			PackageInfo installed = pm.getPackageInfo(
					mContext.getPackageName(), PackageManager.GET_SIGNATURES);
			return Arrays.equals(installed.signatures, archive.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	private void openFile() {
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);// 新任务
		intent.setAction(Intent.ACTION_VIEW);
		if (isAvailable()) {
			intent.setDataAndType(Uri.parse("file://"
					+ saveFileName.toString()),
					"application/vnd.android.package-archive");
		} else {
			// 使用应用程序默认程序打开
			intent.setDataAndType(Uri.fromFile(new File(mContext.getFilesDir()
					.getAbsolutePath() + "/" + "FightLandlord.apk")),
					"application/vnd.android.package-archive");
		}
		mContext.startActivity(intent);
	}

	public void delFile() {
		File myFile = new File(currentTempFilePath);
		if (myFile.exists()) {
			myFile.delete();
		}
	}

}
