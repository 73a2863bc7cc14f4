/*
 * Process-wide holder of one XMPP connection and its login state. It also keeps a cache of joined
 * group rooms and a single worker thread for XMPP tasks. login builds a fresh connection from
 * AppPreferences, registers the message, presence and IQ listeners, and authenticates. logout and
 * any failed login tear the connection down and clear the room cache. Login and the room
 * operations are synchronized on the instance, while readers copy the volatile connection field
 * once before using it. getState lowers a stale logged-in state once the connection is gone.
 */
package cn.pelvora.xy.xmpp;

import cn.pelvora.chat.MainApplication;
import cn.pelvora.xy.listener.IqResultListener;
import cn.pelvora.xy.listener.MessageListener;
import cn.pelvora.xy.listener.PresenceListener;
import cn.pelvora.xy.util.AppPreferences;
import cn.pelvora.xy.util.Logger;
import cn.pelvora.xy.util.net.TimeoutSocketFactory;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.util.StringUtils;
import org.jivesoftware.smackx.Form;
import org.jivesoftware.smackx.muc.MultiUserChat;

/**
 * XMPP连接管理：登录、注销、发消息、群组（加入、创建、退出、销毁）、心跳，以及XMPP任务的后台线程
 * 
 */
public final class XmppManager {

	/** 未登录（或连接已断开） */
	public static final int STATE_LOGGED_OUT = 1;
	/** 正在登录 */
	public static final int STATE_LOGGING_IN = 2;
	/** 已登录 */
	public static final int STATE_LOGGED_IN = 3;

	/** 登录所用的资源名 */
	private static final String RESOURCE = "xy";

	/** 系统保留账号 */
	private static final Set<String> RESERVED_NAMES = new HashSet<String>(
			Arrays.asList("xiangyu", "haoyoumishu", "10000", "system"));

	/** XMPP域名（服务名），服务器发来的消息的from */
	public static String domain = AppPreferences.getInstance(
			MainApplication.getInstance()).getServiceName();

	/**
	 * Created eagerly when the class loads; the private constructor keeps it the only instance.
	 */
	private static final XmppManager instance = new XmppManager();

	public static XmppManager getInstance() {
		return instance;
	}

	private volatile XMPPConnection connection;
	private volatile int state = STATE_LOGGED_OUT;
	/** 最后一次收到服务器IQ结果包的时间 */
	private volatile long lastReconnectTime = 0L;
	/** 已加入的群组，群id为键 */
	private final HashMap<String, MultiUserChat> rooms = new HashMap<String, MultiUserChat>();
	/** XMPP任务按提交顺序在同一个线程中执行 */
	private final ExecutorService executor = Executors.newSingleThreadExecutor();

	private XmppManager() {
	}

	/**
	 * 用户的JID：username@domain
	 */
	public static String buildUserJid(String username) {
		// domain is read at call time, so JIDs follow the last login: "1234" becomes "1234@" plus
		// the current service name.
		return username + "@" + domain;
	}

	public static String toJid(String username) {
		return buildUserJid(username);
	}

	public static String getJid(String username) {
		return buildUserJid(username);
	}

	/**
	 * 群组的JID：mucid@conference.domain
	 */
	public static String buildRoomJid(String mucId) {
		return mucId + "@conference." + domain;
	}

	/**
	 * JID的用户名部分（群组JID则为群id）
	 */
	public static String getUsername(String jid) {
		return StringUtils.parseName(jid);
	}

	/**
	 * 连接状态：1 未登录，2 正在登录，3 已登录
	 */
	public int getState() {
		// A dropped or unauthenticated connection leaves state at LOGGED_IN, and this read lowers
		// it to LOGGED_OUT. LOGGING_IN is returned unchanged.
		if (state == STATE_LOGGED_IN && !isOnline()) {
			// 连接已断开
			state = STATE_LOGGED_OUT;
		}
		return state;
	}

	public boolean isOnline() {
		XMPPConnection conn = connection;
		return conn != null && conn.isConnected() && conn.isAuthenticated();
	}

	public boolean isConnected() {
		XMPPConnection conn = connection;
		return conn != null && conn.isConnected();
	}

	/**
	 * 连接服务器并登录
	 */
	public synchronized void login(String userId, String password)
			throws XMPPException {
		// An authenticated connection turns a repeat login into a no-op, even for a different
		// userId.
		if (isOnline()) {
			return;
		}
		state = STATE_LOGGING_IN;
		try {
			AppPreferences settings = AppPreferences.getInstance(MainApplication
					.getInstance());
			// domain is refreshed before any JID is built, because the static field was read only
			// when the class first loaded.
			domain = settings.getServiceName();
			closeConnection();

			ConnectionConfiguration config = new ConnectionConfiguration(
					settings.getServerHost(), settings.getServerPort(),
					settings.getServiceName());
			config.setSecurityMode(ConnectionConfiguration.SecurityMode.enabled);
			config.setSocketFactory(new TimeoutSocketFactory());
			// 断线重连由XmppPingTask负责
			config.setReconnectionAllowed(false);
			XMPPConnection conn = new XMPPConnection(config);
			conn.connect();
			// Listeners are registered before login, so packets the server sends right after
			// authentication are already handled.
			conn.addPacketListener(new MessageListener(), new PacketTypeFilter(
					Message.class));
			conn.addPacketListener(new PresenceListener(), new PacketTypeFilter(
					Presence.class));
			conn.addPacketListener(new IqResultListener(), new PacketTypeFilter(
					IQ.class));
			// The connection is published before login, so the catch blocks below can disconnect
			// it if authentication fails.
			connection = conn;

			conn.login(userId, password, RESOURCE);
			lastReconnectTime = System.currentTimeMillis();
			state = STATE_LOGGED_IN;
			Logger.logDebug("XmppManager", "login ok user=" + conn.getUser());
		} catch (XMPPException e) {
			closeConnection();
			state = STATE_LOGGED_OUT;
			throw e;
		} catch (RuntimeException e) {
			closeConnection();
			state = STATE_LOGGED_OUT;
			throw e;
		}
	}

	/**
	 * 注销并断开连接
	 */
	public synchronized void logout() {
		closeConnection();
		state = STATE_LOGGED_OUT;
	}

	private void closeConnection() {
		// The cached MultiUserChat objects belong to the old connection, so they are discarded
		// along with it.
		rooms.clear();
		XMPPConnection conn = connection;
		// The field is cleared before disconnecting, so concurrent readers see no connection
		// rather than a closing one.
		connection = null;
		if (conn != null && conn.isConnected()) {
			conn.disconnect();
		}
	}

	/**
	 * 发送消息包；未连接时抛出IllegalStateException
	 */
	public void sendMessage(Message message) {
		// A single read of the volatile field, so the null check and the send use the same
		// connection.
		XMPPConnection conn = connection;
		if (conn == null) {
			throw new IllegalStateException("Not connected to server.");
		}
		conn.sendPacket(message);
	}

	private MultiUserChat getMuc(String roomId) {
		// Creates and caches a room object on first use, bound to the current connection. It is
		// called only from synchronized methods, which guard the plain HashMap.
		MultiUserChat muc = rooms.get(roomId);
		if (muc == null) {
			muc = new MultiUserChat(connection, buildRoomJid(roomId));
			rooms.put(roomId, muc);
		}
		return muc;
	}

	/**
	 * 加入群组，昵称为用户id
	 */
	public synchronized void joinMuc(String userId, String roomId,
			String password) throws XMPPException {
		MultiUserChat muc = getMuc(roomId);
		// A room that is already joined is not joined again, so repeat calls do nothing here.
		if (!muc.isJoined()) {
			muc.join(userId, password, null,
					SmackConfiguration.getPacketReplyTimeout());
		}
	}

	/**
	 * 创建群组并加入：加入即创建，再提交配置（持久群组，带密码）
	 */
	public synchronized void createMuc(String userId, String roomId,
			String password) throws XMPPException {
		MultiUserChat muc = getMuc(roomId);
		if (!muc.isJoined()) {
			muc.join(userId, password, null,
					SmackConfiguration.getPacketReplyTimeout());
		}
		// Fetches the room's configuration form after the join and answers it. The room is made
		// persistent, and password-protected only when a non-empty password is given.
		Form form = muc.getConfigurationForm().createAnswerForm();
		form.setAnswer("muc#roomconfig_persistentroom", true);
		if (password != null && password.length() > 0) {
			form.setAnswer("muc#roomconfig_roomsecret", password);
		}
		muc.sendConfigurationForm(form);
	}

	/**
	 * 退出群组
	 */
	public synchronized void leaveMuc(String roomId) {
		MultiUserChat muc = rooms.remove(roomId);
		if (muc != null) {
			muc.leave();
		}
	}

	/**
	 * 销毁群组（需群主权限）
	 */
	public synchronized void deleteMuc(String userId, String roomId)
			throws XMPPException {
		// The cache entry is removed only after destroy returns; if destroy throws, the entry
		// stays.
		getMuc(roomId).destroy(null, null);
		rooms.remove(roomId);
	}

	/**
	 * 向服务器发送ping（XEP-0199），服务器回的IQ结果包更新lastReconnectTime
	 */
	public void pingServer() {
		XMPPConnection conn = connection;
		if (conn != null && conn.isConnected()) {
			PingIQ ping = new PingIQ();
			ping.setTo(domain);
			conn.sendPacket(ping);
		}
	}

	public long getLastReconnectTime() {
		return lastReconnectTime;
	}

	public void setLastReconnectTime(long lastReconnectTime) {
		this.lastReconnectTime = lastReconnectTime;
	}

	/**
	 * 是否系统保留账号
	 */
	public boolean isReservedName(String username) {
		return RESERVED_NAMES.contains(username);
	}

	/**
	 * submit keeps any exception thrown by the task inside the returned Future, which is discarded
	 * here. execute, at the bottom, lets the exception reach the worker thread instead.
	 */
	public void submitCallback(Runnable task) {
		executor.submit(task);
	}

	public void submit(Runnable task) {
		executor.submit(task);
	}

	public void execute(Runnable task) {
		executor.execute(task);
	}
}
