// Stand-in for the app's own HTTP backend (AppConfig.serverUrl): its side of the users' XMPP accounts on the chat
// server (prosody). It creates an account by in-band registration and changes its password, with Smack 3.2.1, each
// call bounded by a timeout shorter than the app's HTTP timeout (10 s), so that the HTTP answer never waits for it.
package cn.pelvora.stub.server;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.XMPPError;

final class XmppAccounts {

	/** The answer of createAccount when prosody already has that user name. */
	static final String CONFLICT = "聊天账号已存在";

	private static final long TIMEOUT_SECONDS = 8;

	private final String host;
	private final int port;
	private final String serviceName;
	private final ExecutorService executor = Executors.newCachedThreadPool(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread thread = new Thread(r, "backend-xmpp");
			thread.setDaemon(true);
			return thread;
		}
	});

	XmppAccounts(String host, int port, String serviceName) {
		this.host = host;
		this.port = port;
		this.serviceName = serviceName;
	}

	/** Creates the account; returns null on success, CONFLICT if the name is taken, else the reason to show. */
	String createAccount(final String username, final String password) {
		return call(new Callable<String>() {
			@Override
			public String call() throws Exception {
				XMPPConnection connection = connect();
				try {
					connection.getAccountManager().createAccount(username, password);
					return null;
				} catch (XMPPException e) {
					XMPPError error = e.getXMPPError();
					if (error != null && (error.getCode() == 409 || "conflict".equals(error.getCondition()))) {
						return CONFLICT;
					}
					throw e;
				} finally {
					connection.disconnect();
				}
			}
		});
	}

	/** Logs in as the user and changes the password; returns null on success, else the reason to show. */
	String changePassword(final String username, final String oldPassword, final String newPassword) {
		return call(new Callable<String>() {
			@Override
			public String call() throws Exception {
				XMPPConnection connection = connect();
				try {
					try {
						connection.login(username, oldPassword, "backend");
					} catch (XMPPException e) {
						return "聊天账号登录失败";
					}
					connection.getAccountManager().changePassword(newPassword);
					return null;
				} finally {
					connection.disconnect();
				}
			}
		});
	}

	void shutdown() {
		executor.shutdownNow();
	}

	private XMPPConnection connect() throws XMPPException {
		ConnectionConfiguration config = new ConnectionConfiguration(host, port, serviceName);
		config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
		config.setReconnectionAllowed(false);
		config.setSendPresence(false);
		config.setRosterLoadedAtLogin(false);
		config.setCompressionEnabled(false);
		XMPPConnection connection = new XMPPConnection(config);
		connection.connect();
		return connection;
	}

	private String call(Callable<String> task) {
		Future<String> future = executor.submit(task);
		try {
			return future.get(TIMEOUT_SECONDS, TimeUnit.SECONDS);
		} catch (TimeoutException e) {
			future.cancel(true);
			return "聊天服务器无响应，请稍后再试";
		} catch (Exception e) {
			e.printStackTrace();
			return "聊天服务器连接失败，请稍后再试";
		}
	}
}
