/*
 * Start-button handler for a media row. It swaps to the cancel button and starts a download
 * through the adapter's DownloadHelper. The download goes into a subdirectory that PathManager
 * picks from the gender code. A positive download id is then recorded under the row's key in
 * runningDownloads.
 */
package cn.pelvora.xy.adapter;

import android.view.View;
import android.widget.Button;

import cn.pelvora.chat.MainApplication;
import cn.pelvora.xy.util.path.PathManager;

final class StartDownloadListener implements  android.view.View.OnClickListener{

	StartDownloadListener(MediaDownloadAdapter mediaDownloadAdapter,
			Button startButton, Button cancelButton, int gender,
			String nickname, String url, String key) {
		this.owner = mediaDownloadAdapter;

		this.startButton = startButton;
		this.cancelButton = cancelButton;

		this.code = gender;
		this.name = nickname;
		this.url = url;
		this.key = key;
	}

	@Override
	public final void onClick(View v) {
		startButton.setVisibility(View.INVISIBLE);
		cancelButton.setVisibility(View.VISIBLE);

		String dest = PathManager.getSubDirectory(code);

		// The file name is the nickname plus the URL's text from its last dot, so "song" with
		// ".../a.mp3" gives "song.mp3". A URL without a dot makes substring(-1) throw.
		String fileName = name + url.substring(url.lastIndexOf("."));

		long id = owner.helper.startDownload(url, name,
				("正在下载" + name + "..."), dest, fileName);

		if (id > 0) {
			MainApplication.getInstance().runningDownloads.put(key, id);
		}
	}

	final MediaDownloadAdapter owner;

	private final Button startButton;
	private final Button cancelButton;
	private final int code;
	private final String name;
	private final String url;
	private final String key;
}
