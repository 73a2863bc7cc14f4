/*
 * Result callback that replaces the adapter's contents with the activity's items list and then
 * notifies the list. It clears the adapter only when it already holds entries and ignores its
 * result argument.
 */
package cn.pelvora.chat;

import cn.pelvora.xy.util.ResultCallback;

final class DownloadDataCallback implements ResultCallback {

	final DownloadActivity activity;

	DownloadDataCallback(DownloadActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(Object result) {
		if (this.activity.adapter.getCount() > 0) {
			this.activity.adapter.clear();
		}
		this.activity.adapter.addItems(this.activity.items);
		this.activity.adapter.notifyDataSetChanged();
	}
}
