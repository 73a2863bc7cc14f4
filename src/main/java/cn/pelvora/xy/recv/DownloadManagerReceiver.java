/*
 * Handles the system's download-complete broadcast. It looks up the finished id among the
 * application's running downloads and moves that entry into the finished map under the same md5
 * key. It then sends a completion broadcast carrying that key.
 */
package cn.pelvora.xy.recv;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.pelvora.chat.MainApplication;
import cn.pelvora.xy.util.Logger;

import java.util.Map;

/**
 * 系统下载完成监听：把下载从“下载中”(runningDownloads)移到“已下载”(finishedDownloads)，并通知界面
 * 
 */
public final class DownloadManagerReceiver extends BroadcastReceiver {
	private Context context;

	public DownloadManagerReceiver(Context context) {
		this.context = context;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {
			// A missing id extra reads as 0.
			long downloadId = intent.getLongExtra(
					DownloadManager.EXTRA_DOWNLOAD_ID, 0);
			Logger.logDebug("DownloadManagerReceiver", "downloadId=" + downloadId);
			MainApplication app = MainApplication.getInstance();
			for (Object o : app.runningDownloads.entrySet()) {
				Map.Entry<?, ?> entry = (Map.Entry<?, ?>) o;
				// Boxing the id means equals matches only values stored as Long.
				if (Long.valueOf(downloadId).equals(entry.getValue())) {
					String md5key = (String) entry.getKey();
					app.runningDownloads.remove(md5key);
					app.finishedDownloads.put(md5key, downloadId);

					Intent i = new Intent("cn.pelvora.xy.download_complete");
					i.putExtra("md5key", md5key);
					this.context.sendBroadcast(i);
					// The loop stops right after the removal, so iteration never continues over
					// the changed map.
					break;
				}
			}
		}
	}
}
