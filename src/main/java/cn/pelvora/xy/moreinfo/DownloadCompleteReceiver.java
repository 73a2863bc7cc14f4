/*
 * When the download manager reports a finished download, looks up the file's local name through
 * the owner's DownloadHelper and opens the file with a view intent whose type comes from its
 * extension.
 */
package cn.pelvora.xy.moreinfo;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import cn.pelvora.xy.util.AppConfig;
import cn.pelvora.xy.util.Logger;
import cn.pelvora.xy.util.download.StringUtils;

final class DownloadCompleteReceiver extends BroadcastReceiver {
	final MoreInfoListener owner;

	DownloadCompleteReceiver(MoreInfoListener owner) {
		this.owner = owner;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		Logger.logDebug("MoreInfoLsnr", "action=" + action);
		if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {
			// The extra defaults to 0, so a broadcast without an id fails the check below and is
			// ignored.
			long downloadId = intent.getLongExtra(
					DownloadManager.EXTRA_DOWNLOAD_ID, 0);
			Logger.logDebug("MoreInfoLsnr", "downloadId=" + downloadId);
			if (downloadId > 0) {
				String localFilename = owner.downloader
						.getLocalFilename(downloadId);
				Logger.logDebug("MoreInfoLsnr", "local_filename=" + localFilename);
				Intent viewIntent = new Intent(Intent.ACTION_VIEW);
				if (!StringUtils.isEmpty(localFilename)) {
					// Takes the lowercased text after the last dot, so /x/xy.apk gives apk; with
					// no dot, lastIndexOf returns -1 and the whole path is used.
					String extension = localFilename.substring(
							localFilename.lastIndexOf(".") + 1).toLowerCase(
							AppConfig.locale);
					// Null when the extension has no known MIME type.
					String type = MimeTypeMap.getSingleton()
							.getMimeTypeFromExtension(extension);
					viewIntent.setDataAndType(Uri.parse("file://"
							+ localFilename), type);
					owner.activity.startActivityForResult(viewIntent, 1);
				}
			}
		}
	}
}
