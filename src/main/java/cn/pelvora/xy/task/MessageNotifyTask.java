package cn.pelvora.xy.task;

import android.text.TextUtils;

import cn.pelvora.chat.MainApplication;
import cn.pelvora.xy.model.ChatMessage;
import cn.pelvora.xy.util.AppPreferences;
import cn.pelvora.xy.xmpp.XmppManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Shows one status-bar notice summarising unread messages in sessionCache, then clears
 * hasNewMessages so the same batch is not announced twice.
 */
public final class MessageNotifyTask extends Thread {

	private MainApplication app;
	private AppPreferences settings;

	public MessageNotifyTask() {
		app = MainApplication.getInstance();
		settings = AppPreferences.getInstance(app);
	}

	@Override
	public final void run() {
		try {
			// Nothing happens while offline, and hasNewMessages then stays set for a later run.
			if (XmppManager.getInstance().isOnline() && app.hasNewMessages) {

				// 按联系人缓存的未读消息
				ConcurrentHashMap<?, ArrayList<ChatMessage>> sessionCache = app.sessionCache;
				// 取得代表全部Map中的所有映射关系的set
				Iterator<? extends Map.Entry<?, ArrayList<ChatMessage>>> iterator = sessionCache
						.entrySet().iterator();
				// With one sender the notice names them and that sender's entry is removed. With
				// several, only counts are shown and the cache is left as it is.
				if (sessionCache.size() == 1) {
					// 表示用户登录的时候，有一个人向他发送消息
					if (iterator.hasNext()) {
						Map.Entry<?, ArrayList<ChatMessage>> entry = iterator
								.next();
						if (entry != null) {
							ArrayList<ChatMessage> msgTmpList = entry.getValue();
							if (msgTmpList != null) {
								if (msgTmpList.size() == 1) {
									// 状态栏显示信息 “昵称，发来一条消息” 或者
									// “联系人，发来一条消息”
									if (settings.isMsgNotice()) {
										if (TextUtils.isEmpty(msgTmpList.get(0)
												.getNickname())) {
											app.showNotification(app, "一个联系人"
													+ "发来一条消息",
													msgTmpList.get(0).getContent());
										} else {
											app.showNotification(app,
													msgTmpList.get(0).getNickname()
															+ "发来一条消息",
													msgTmpList.get(0).getContent());
										}
									}
									// 从缓存中删除该联系人的消息
									MainApplication.getInstance().sessionCache
											.remove(msgTmpList.get(0).getSessionKey());
								} else if (msgTmpList.size() > 1) {
									// 收到两条或更多条消息
									// 状态栏显示信息 “昵称，发来N条消息” 或者
									// “一个联系人发来N条消息”
									if (settings.isMsgNotice()) {
										if (TextUtils.isEmpty(msgTmpList.get(0)
												.getNickname())) {
											app.showNotification(app, "一个联系人发来"
													+ msgTmpList.size() + "条消息",
													"");
										} else {
											app.showNotification(app, msgTmpList
													.get(0).getNickname()
													+ "发来"
													+ msgTmpList.size()
													+ "条消息", "");
										}
									}
									// 从缓存中删除该联系人的消息
									MainApplication.getInstance().sessionCache
											.remove(msgTmpList.get(0).getSessionKey());
								}
							}
						}
					}
				} else if (sessionCache.size() > 1) {
					// Example: three senders with 2, 1 and 4 messages give "3 contacts, 7
					// messages". An entry with a null list still counts as a sender.
					int senderCount = 0;
					int globalMsgcount = 0;
					while (iterator.hasNext()) {
						Map.Entry<?, ArrayList<ChatMessage>> entry = iterator
								.next();
						if (entry != null) {
							ArrayList<ChatMessage> msgTmpList = entry
									.getValue();
							if (msgTmpList != null) {
								// 收到的消息个数
								int size = msgTmpList.size();
								globalMsgcount += size;
							}
							senderCount++;
						}
					}
					if (senderCount > 0 && globalMsgcount > 0) {
						// 有两个或两个以上的联系人发来消息
						if (settings.isMsgNotice()) {
							// 状态栏显示信息 “N个联系人发来X条消息” N是发消息人的数量，X是消息个数
							app.showNotification(app, senderCount + "个联系人发来"
									+ globalMsgcount + "条消息", "");
						}
					}
				}
				// Cleared even when notices are off or the cache is empty, so these messages are
				// not announced on a later run.
				app.hasNewMessages = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
