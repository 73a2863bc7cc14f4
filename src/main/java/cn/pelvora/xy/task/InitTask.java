/*
 * Clears expired cache entries through BaseBiz on a background thread and prints any failure.
 */
package cn.pelvora.xy.task;

import cn.pelvora.chat.model.BaseBiz;

public final class InitTask extends Thread {
	public InitTask() {
	}

	@Override
	public final void run() {
		try {
			BaseBiz.clearExpiredCache();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
