/*
 * Callable that blocks the calling thread for about five seconds and returns an empty string. An
 * interrupt ends the sleep early, but the call still returns normally.
 */
package cn.pelvora.chat;

import java.util.concurrent.Callable;

final class LocateTimeoutTask implements Callable {

	final FindUserActivity activity;

	LocateTimeoutTask(FindUserActivity activity) {
		this.activity = activity;
	}

	@Override
	public Object call() {
		try {
			Thread.sleep(5000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		return "";
	}
}
