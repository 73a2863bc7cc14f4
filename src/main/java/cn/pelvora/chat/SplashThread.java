/*
 * Background thread that wakes every 100 ms until Welcome.keepSplash turns false or delayMillis
 * has passed, then sends message 1 to Welcome's handler.
 */
package cn.pelvora.chat;

/**
 * 启动页计时：等待delayMillis后通知Welcome跳转.
 */
final class SplashThread extends Thread {

	final Welcome welcome;

	SplashThread(Welcome welcome) {
		this.welcome = welcome;
	}

	@Override
	public final void run() {
		int waited = 0;
		try {
			while (welcome.keepSplash && waited < welcome.delayMillis) {
				sleep(100);
				waited += 100;
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		} finally {
			// Placed in finally so that the message is sent even when the sleep is interrupted.
			welcome.handler.sendEmptyMessage(1);
		}
	}
}
