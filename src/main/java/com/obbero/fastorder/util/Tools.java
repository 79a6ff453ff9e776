/*
 * Shared UI and system helpers: toasts shown on the main thread, dialogs built on MyDialog, dip
 * conversion, popup and dialog dismissal, asynchronous image loading, IP and network checks, a
 * storage root and apk download. download keeps the DownloadManager id in the static downloadId,
 * which MyDownloadCompleteReceiver compares with finished downloads. showImageAsync uses the
 * ImageView tag so that a result is dropped when the view has since been given another url.
 */
package com.obbero.fastorder.util;

import android.app.DownloadManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.obbero.fastorder.R;
import com.obbero.fastorder.myview.MyDialog;

import java.io.File;
import java.io.IOException;

public class Tools {
	/** Tools.download交给DownloadManager的下载id，MyDownloadCompleteReceiver据此认出我们的apk */
	public static long downloadId = -1;

	public static void showToast(Context context, String msg, int duration) {
		Toast.makeText(context, msg, duration).show();
	}

	public static void toastShow(String msg, Context context) {
		showToast(context, msg, Toast.LENGTH_SHORT);
	}

	public static void toastShort(String msg) {
		toast(msg, false);
	}

	/** 屏幕中间显示的Toast */
	public static void toastcenter(String msg) {
		toast(msg, true);
	}

	/** 用application的context显示，在其他线程调用时转到主线程 */
	private static void toast(final String msg, final boolean center) {
		Runnable show = new Runnable() {
			@Override
			public void run() {
				// Depends on MyApplication.onCreate having run, since getInstance returns null
				// before that.
				Toast toast = Toast.makeText(MyApplication.getInstance(), msg, Toast.LENGTH_SHORT);
				if (center) {
					toast.setGravity(Gravity.CENTER, 0, 0);
				}
				toast.show();
			}
		};
		// Comparing loopers tells whether the caller is already on the main thread.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			show.run();
		} else {
			new Handler(Looper.getMainLooper()).post(show);
		}
	}

	/** 加载框（未显示） */
	public static MyDialog createProgressDialog(Context context, String text) {
		// 160x120 dip. The tools_dialog layout must contain tools_dialog_text, or the cast line
		// fails.
		MyDialog dialog = new MyDialog(context, 160, 120, R.layout.tools_dialog, R.style.My_Theme_dialog);
		((TextView) dialog.findViewById(R.id.tools_dialog_text)).setText(text);
		return dialog;
	}

	/** 当作提示用的对话框（未显示） */
	public static MyDialog createToastDialog(Context context, String text) {
		MyDialog dialog = new MyDialog(context, 200, 80, R.layout.tools_dialog, R.style.My_Theme_dialog);
		// Hides the progress view, so that only the text shows.
		dialog.findViewById(R.id.tools_dialog_progress).setVisibility(View.GONE);
		((TextView) dialog.findViewById(R.id.tools_dialog_text)).setText(text);
		return dialog;
	}

	public static int dip2px(Context context, float dp) {
		// Adding 0.5 rounds to the nearest pixel: 33 dp at density 1.5 is 49.5, plus 0.5 gives 50.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static DisplayMetrics getDisplayMetrics(Context context) {
		return context.getResources().getDisplayMetrics();
	}

	public static void dissPopw(PopupWindow popupWindow) {
		// Does nothing for null or a window that is not showing, so it can be called repeatedly.
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}

	public static void dissDialog(MyDialog dialog) {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	public static PopupWindow getPopupWindow(Context context, View view, int color) {
		// The last argument makes the popup focusable; the given color becomes its background.
		PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(color));
		return popupWindow;
	}

	/** 在后台线程下载图片，回到主线程显示；ImageView被复用给别的url时不再显示旧图 */
	public static void showImageAsync(Context context, final ImageView imageView, final String url) {
		// The tag is set before the thread starts, so the url of the latest call on this view is
		// the one the posted check compares.
		imageView.setTag(url);
		new Thread(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = null;
				try {
					// Each call starts its own thread, because getBitmap blocks on the network.
					bitmap = BitmapUtil.getBitmap(url);
				} catch (IOException e) {
					e.printStackTrace();
				}
				final Bitmap result = bitmap;
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						// A failed download or a changed tag leaves the current image untouched.
						if (result != null && url.equals(imageView.getTag())) {
							imageView.setImageBitmap(result);
						}
					}
				});
			}
		}).start();
	}

	public static boolean isIPAdress(String ip) {
		String part = "(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)";
		return ip != null && ip.matches(part + "(\\." + part + "){3}");
	}

	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo returns null when there is no active network.
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** 存储根目录（无SD卡时用应用目录），并建好其下的DCIM目录 */
	public static String genMuLu(Context context) {
		// Uses the internal files directory when external storage is not mounted.
		File root = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
				? Environment.getExternalStorageDirectory() : context.getFilesDir();
		// The result is not checked; an existing directory is fine.
		new File(root, "DCIM").mkdirs();
		return root.getAbsolutePath();
	}

	/** 交给系统DownloadManager下载apk到下载目录，完成后由MyDownloadCompleteReceiver打开安装 */
	public static void download(Context context, String url) {
		DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
		// Always the same file name in the public downloads directory.
		request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "fastorder.apk");
		request.setMimeType("application/vnd.android.package-archive");
		DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
		// Replaces any earlier id, so only the latest download opens the installer.
		downloadId = dm.enqueue(request);
	}
}
