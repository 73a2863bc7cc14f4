/*
 * Executor task that passes the login reply's welcome text to the login screen's
 * addWelcomeMessage, reached through the handler's activity field.
 */
package cn.pelvora.chat;

final class WelcomeMsgRunnable implements Runnable {
	final LoginResponseHandler handler;
	private final String message;
	
	WelcomeMsgRunnable(LoginResponseHandler handler, String message) {
        this.handler = handler;
		this.message = message;
	}
	
	@Override
	public final void run() {
		this.handler.activity.addWelcomeMessage(this.message);
	}
}
