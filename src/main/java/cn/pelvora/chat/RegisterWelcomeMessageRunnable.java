/*
 * Runs on the executor it is submitted to and calls RegeditActivity.addInitialMessage with the
 * registering activity's session, the tag init_reg and the welcome text.
 */
package cn.pelvora.chat;

final class RegisterWelcomeMessageRunnable implements Runnable {
	
	final RegisterResponseHandler handler;
	
	private final String message;

	RegisterWelcomeMessageRunnable(RegisterResponseHandler handler, String message){
	    this.handler = handler;
	    this.message = message;
	}
	
    public final void run(){
    	RegeditActivity.addInitialMessage(handler.activity.session, "init_reg", message);
    }
}
