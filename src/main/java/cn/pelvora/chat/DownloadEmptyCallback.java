/*
 * Result callback that shows the activity's empty view when the adapter holds no entries. It never
 * hides the view and ignores its result argument.
 */
package cn.pelvora.chat;

import android.view.View;

import cn.pelvora.xy.util.ResultCallback;

final class DownloadEmptyCallback implements ResultCallback {

	final DownloadActivity activity;

	DownloadEmptyCallback(DownloadActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(Object result) {
		if (this.activity.adapter.isEmpty()) {
			this.activity.emptyView.setVisibility(View.VISIBLE);
		}
	}
}
