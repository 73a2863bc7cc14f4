/*
 * Cancel-button handler for a MediaDownloadAdapter row. It shows the start button again. If a
 * download id is stored under the row's key, it removes that download and its map entry.
 */
package cn.pelvora.xy.adapter;

import android.view.View;
import android.widget.Button;

import cn.pelvora.chat.MainApplication;

final class CancelDownloadListener implements android.view.View.OnClickListener{

	CancelDownloadListener(MediaDownloadAdapter mediaDownloadAdapter,
			Button startButton, Button cancelButton, String key) {
		this.owner = mediaDownloadAdapter;

		this.startButton = startButton;
		this.cancelButton = cancelButton;

		this.key = key;
	}

	@Override
	public final void onClick(View v) {
		// The buttons are swapped before the lookup, so the row returns to its start state even
		// when no id is recorded.
		startButton.setVisibility(View.VISIBLE);
		cancelButton.setVisibility(View.INVISIBLE);

		Long downloadId = (Long) MainApplication.getInstance().runningDownloads
				.get(key);

		// Only a positive id is removed. Dropping the key makes MediaDownloadAdapter.getView
		// choose the start state on the next bind.
		if (downloadId != null && downloadId > 0) {
			owner.helper.removeDownloads(new long[] { downloadId.longValue() });
			MainApplication.getInstance().runningDownloads.remove(key);
		}
	}

	final MediaDownloadAdapter owner;

	private final Button startButton;
	private final Button cancelButton;
	private final String key;
}
