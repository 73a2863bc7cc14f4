/*
 * Blocks the calling thread for five seconds and then returns a fixed string; an interrupt is
 * printed and ends the wait early.
 */
package cn.pelvora.chat;

import java.util.concurrent.Callable;

final class ShakeDelayTask implements Callable<Object> {
	final ShakeUserListActivity activity;
	ShakeDelayTask(ShakeUserListActivity activity) {
		this.activity = activity;
	}
	
	public final Object call() {
		try {
			Thread.sleep(5000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		return "";
	}

}
