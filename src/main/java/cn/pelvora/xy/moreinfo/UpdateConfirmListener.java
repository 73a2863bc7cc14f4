/*
 * Positive-button handler for the update prompt. It starts downloading the new package through the
 * owner's DownloadHelper, then registers the owner's receivers so the finished file can be opened.
 */
package cn.pelvora.xy.moreinfo;

import android.app.DownloadManager;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.widget.Toast;

final class UpdateConfirmListener implements DialogInterface.OnClickListener {
	private final String apkUrl;
	final UpdateCheckHandler handler;

	UpdateConfirmListener(UpdateCheckHandler handler, String apkUrl) {
		this.handler = handler;
		this.apkUrl = apkUrl;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		handler.owner.downloader.startDownload(apkUrl, "乡遇", "正在下载新版本...",
				"app", "xy.apk");
		Toast.makeText(handler.owner.activity, "开始下载新版本...",
				Toast.LENGTH_SHORT).show();
		// Registration happens on each confirmation; DownloadCompleteReceiver handles completion
		// and NoOpReceiver handles notification clicks.
		handler.owner.activity.registerReceiver(handler.owner.downloadReceiver,
				new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
		handler.owner.activity.registerReceiver(
				handler.owner.notifyClickReceiver, new IntentFilter(
						DownloadManager.ACTION_NOTIFICATION_CLICKED));
		dialog.cancel();
	}
}
