/*
 * Callable that loads completed downloads from the activity's data source into the activity's
 * items field and returns the fixed marker "OK".
 */
package cn.pelvora.chat;

import java.util.concurrent.Callable;

final class DownloadLoadCallable implements Callable {

	final DownloadActivity activity;

	DownloadLoadCallable(DownloadActivity activity) {
		this.activity = activity;
	}

	@Override
	public Object call() throws Exception {
		this.activity.items = this.activity.dataSource.getCompletedDownloads();
		return "OK";
	}
}
