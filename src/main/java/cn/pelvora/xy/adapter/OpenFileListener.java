/*
 * Open-button handler for a media row. It looks up the finished download id under the row's key
 * and asks the adapter's DownloadHelper for its DownloadInfo. It then starts an ACTION_VIEW
 * activity on the file's local URI and media type.
 */
package cn.pelvora.xy.adapter;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import cn.pelvora.chat.MainApplication;
import cn.pelvora.xy.model.DownloadInfo;

final class OpenFileListener implements android.view.View.OnClickListener{

	OpenFileListener(MediaDownloadAdapter mediaDownloadAdapter,
			String key) {
		this.owner = mediaDownloadAdapter;

		this.key = key;
	}

	@Override
	public final void onClick(View v) {
		Long downloadId = (Long) MainApplication.getInstance().finishedDownloads.get(key);
		
		// A missing id and a missing DownloadInfo both end with the same file-not-found toast, and
		// no activity is started.
		if(downloadId == null) {
			Toast.makeText(owner.activity, "打开失败，文件不存在~~", Toast.LENGTH_SHORT).show();
			return;
		}
		
		DownloadInfo  downloadInfo = owner.helper.getDownloadInfo(downloadId);
		
		if(downloadInfo == null) {
			Toast.makeText(owner.activity, "打开失败，文件不存在~~", Toast.LENGTH_SHORT).show();
			return;
		}
		
		Uri uri = Uri.parse(downloadInfo.getLocalUri());
		
		Intent intent = new Intent(Intent.ACTION_VIEW);
		
		// setDataAndType is used because setData and setType each clear the other's value.
		intent.setDataAndType(uri, downloadInfo.getMediaType());
		
		owner.activity.startActivityForResult(intent, 1);
	}

	final MediaDownloadAdapter owner;

	private final String key;
}
