/*
 * On a download-complete broadcast for the id stored by Tools.download, opens the package
 * installer on the downloaded file.
 */
package com.obbero.fastorder.util;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/** apk下载完成后打开安装界面 */
public class MyDownloadCompleteReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
		// Ignores broadcasts without an id and downloads started elsewhere. Tools.downloadId is
		// static, so it is -1 again in a new process.
		if (id == -1 || id != Tools.downloadId) {
			return;
		}
		DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
		// null when the download did not succeed
		Uri uri = dm.getUriForDownloadedFile(id);
		if (uri == null) {
			return;
		}
		Intent install = new Intent(Intent.ACTION_VIEW);
		install.setDataAndType(uri, "application/vnd.android.package-archive");
		// NEW_TASK is needed to start an activity from a receiver context, and the read grant lets
		// the installer open the content Uri.
		install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
		context.startActivity(install);
	}
}
