/*
 * Shows the user's chat sessions with a search header, and opens the matching chat screen on tap
 * or an options menu on long press. onCreate builds the adapter and registers one receiver for
 * message sent, received and read broadcasts for both one-to-one and group chats, plus session
 * updates; onDestroy unregisters it. The first onResume attaches the adapter and listeners and
 * calls loadData, which reads sessions synchronously from ChatRepository and wraps each with a
 * pinyin key of its nickname for searching. Every resume also clears notifications, two tab badge
 * counters and the session cache. The long-press handler stores the chosen session and position in
 * fields that the option listeners, built with this fragment, can read.
 */
package cn.pelvora.xy.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ListView;

import cn.pelvora.chat.ChattingActivity;
import cn.pelvora.chat.MainApplication;
import cn.pelvora.chat.MucChattingActivity;
import cn.pelvora.chat.R;
import cn.pelvora.chat.UserActionInfoListActivity;
import cn.pelvora.xy.adapter.ChatSessionAdapter;
import cn.pelvora.xy.dao.core.ChatSession;
import cn.pelvora.chat.model.ChatRepository;
import cn.pelvora.xy.util.Logger;
import cn.pelvora.xy.view.ClearEditText;
import cn.pelvora.xy.util.sort.ChatSessionItem;
import cn.pelvora.xy.util.sort.PinyinHelper;

import java.util.ArrayList;
import java.util.List;

public class MessageFragment extends BaseFragment implements
		OnItemClickListener, OnItemLongClickListener {
	protected FragmentActivity activity;
	protected View rootView;
	protected ListView listView;
	protected ChatSessionAdapter adapter;
	/**
	 * Session and adapter index picked by the last long press; the index is -1 until one happens.
	 */
	ChatSession selectedSession;
	int selectedPosition = -1;
	/**
	 * Raw list of ChatSessionItem, filled by loadData and filtered by filterSessions.
	 */
	List sessions;
	private ProgressDialog loadingDialog;
	private ClearEditText searchEdit;
	private PinyinHelper pinyinHelper;
	protected boolean loaded = false;

	private MessageBroadcastReceiver receiver;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this.getActivity();
		adapter = new ChatSessionAdapter(activity);
		sessions = new ArrayList();
		receiver = new MessageBroadcastReceiver(this);
		IntentFilter intentFilter = new IntentFilter(
				"cn.pelvora.xy.chat.msg_recv");
		intentFilter.addAction("cn.pelvora.xy.chat.msg_send");
		intentFilter.addAction("cn.pelvora.xy.chat.msg_read");

		intentFilter.addAction("cn.pelvora.xy.chat.mucmsg_recv");
		intentFilter.addAction("cn.pelvora.xy.chat.mucmsg_send");
		intentFilter.addAction("cn.pelvora.xy.chat.mucmsg_read");

		intentFilter.addAction("cn.pelvora.xy.chat.session_update");
		activity.registerReceiver(receiver, intentFilter);

		pinyinHelper = PinyinHelper.getInstance();
	}

	@Override
	public final View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {

		// Inflated once; later calls return the cached view that onDestroyView detached.
		if (this.rootView == null) {
			this.rootView = inflater.inflate(R.layout.fragment_message,
					container, false);
			listView = (ListView) rootView.findViewById(R.id.list);
			// 添加搜索框
			View headerView = inflater.inflate(
					R.layout.list_header_searchsession, null);
			// The search header takes list row 0, which is why both item handlers subtract one
			// from the position.
			listView.addHeaderView(headerView);
			// 搜索框联动
			searchEdit = (ClearEditText) headerView
					.findViewById(R.id.search_edit);
			searchEdit.addTextChangedListener(new MessageSearchWatcher(this));
		}
		return this.rootView;
	}

	@Override
	public void onDestroy() {
		this.rootView = null;
		// Unregistering uses the same activity the receiver was registered on in onCreate.
		activity.unregisterReceiver(receiver);
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		if (rootView != null) {
			ViewGroup parent = (ViewGroup) rootView.getParent();
			parent.removeView(rootView);
		}
		super.onDestroyView();
	}

	// 按昵称或其拼音筛选会话，过滤串为空时显示全部
	static void filterSessions(MessageFragment fragment, String filter) {
		// A session matches only when both its nickname and pinyin key are non-empty and the
		// filter occurs anywhere in either. For filter "wang", a session whose key is "wangwu"
		// matches. An empty filter shows the full sessions list itself. No sorting is applied, so
		// the loaded order stays.
		List list = new ArrayList();
		if (!TextUtils.isEmpty(filter)) {
			list.clear();
			for (ChatSessionItem item : (List<ChatSessionItem>) fragment.sessions) {
				String nickname = item.getSession().getNickname();
				String key = item.getKey();
				if (!TextUtils.isEmpty(nickname) && !TextUtils.isEmpty(key)
						&& (nickname.indexOf(filter) != -1 || key
								.indexOf(filter) != -1)) {
					list.add(item);
				}
			}
		} else {
			list = fragment.sessions;
		}
		fragment.adapter.setSessions(list);
	}

	/**
	 * The progress dialog is shown and cancelled within this call because the repository read is
	 * synchronous. A null result keeps the previous sessions; otherwise the list is rebuilt from
	 * scratch.
	 */
	public final void loadData() {
		loadingDialog = ProgressDialog.show(activity, "", "正在加载...", true, true);
		loadingDialog.show();
		List<ChatSession> chatSessions = ChatRepository.listChatSessions();
		if (chatSessions != null) {
			sessions.clear();
			for (ChatSession chatSession : chatSessions) {
				ChatSessionItem item = new ChatSessionItem();
				item.setSession(chatSession);

				// This pinyin key is what filterSessions compares besides the nickname.
				item.setKey(pinyinHelper.toPinyin(chatSession.getNickname()));
				sessions.add(item);
			}
		}
		Logger.logDebug("MessageFragment", "loadData mData=" + sessions.size());
		loadingDialog.cancel();
		adapter.setSessions(sessions);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		ChatSession session = ((ChatSessionItem) adapter.getItem(position - 1))
				.getSession();
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// Target 1 opens a one-to-one chat. Target 3 opens a group chat keyed by mucid. Target 2
		// opens UserActionInfoListActivity, but only for the "haoyoumishu" username. Any other
		// session does nothing. clearunread is true only when the unread count is non-null and
		// above zero: 3 unread gives true, while null or 0 gives false.
		if (1 == session.getTarget().shortValue()) {
			intent.putExtra("username", session.getUsername());
			intent.putExtra("avatar", session.getAvatar());
			intent.putExtra("nickname", session.getNickname());
			if (session.getUnreadCount() != null
					&& session.getUnreadCount().intValue() > 0) {
				intent.putExtra("clearunread", true);
			} else {
				intent.putExtra("clearunread", false);
			}
			intent.setClass(activity, ChattingActivity.class);
			startActivity(intent);
			activity.overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);
		} else if (3 == session.getTarget().shortValue()) {
			// Group sessions carry the group id in username and the group name in nickname.
			intent.putExtra("mucid", session.getUsername());
			intent.putExtra("name", session.getNickname());
			if (session.getUnreadCount() != null
					&& session.getUnreadCount().intValue() > 0) {
				intent.putExtra("clearunread", true);
			} else {
				intent.putExtra("clearunread", false);
			}
			intent.setClass(activity, MucChattingActivity.class);
			startActivity(intent);
			activity.overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);
		} else if (2 == session.getTarget().shortValue()
				&& "haoyoumishu".equals(session.getUsername())) {
			if (session.getUnreadCount() != null
					&& session.getUnreadCount().intValue() > 0) {
				intent.putExtra("clearunread", true);
			} else {
				intent.putExtra("clearunread", false);
			}
			intent.putExtra("id", session.getId());
			intent.setClass(activity, UserActionInfoListActivity.class);
			startActivity(intent);
			activity.overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		selectedSession = ((ChatSessionItem) adapter.getItem(position - 1))
				.getSession();

		selectedPosition = position - 1;
		if (selectedSession != null) {
			// A sortnum of 1000 is read as pinned, so the first menu item switches between its two
			// pin labels. The order of the items fixes the index each listener receives.
			if (1 == selectedSession.getTarget().shortValue()) {
				String priorityMenu = "置顶聊天";
				if (selectedSession.getSortnum().intValue() == 1000) {
					priorityMenu = "取消置顶";
				}
				new AlertDialog.Builder(activity)
						.setTitle("与" + selectedSession.getNickname() + "对话")
						.setItems(
								new String[] { priorityMenu, "清空聊天", "删除会话" },
								new MessageOptionsListener(this)).create().show();
			} else if (3 == selectedSession.getTarget().shortValue()) {
				String priorityMenu = "置顶聊天";
				if (selectedSession.getSortnum().intValue() == 1000) {
					priorityMenu = "取消置顶";
				}
				new AlertDialog.Builder(activity)
						.setTitle(selectedSession.getNickname())
						.setItems(
								new String[] { priorityMenu, "清空群组聊天",
										"删除群组会话" }, new GroupOptionsListener(this))
						.create().show();
			} else if (2 == selectedSession.getTarget().shortValue()
					&& "haoyoumishu".equals(selectedSession.getUsername())) {
				new AlertDialog.Builder(activity)
						.setTitle(selectedSession.getNickname())
						.setItems(new String[] { "清空记录", "删除会话" },
								new MessageClearMenuListener(this)).create()
						.show();
			}
		}
		// Returning true consumes the long press, so no item click follows it.
		return true;
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		// List wiring and loading run only on the first resume.
		if (!loaded) {
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(this);
			listView.setOnItemLongClickListener(this);
			loadData();
			loaded = true;
		}

		// 清除所有通知
		MainApplication.getInstance().cancelNotification(activity);
		// 清理标签栏通知数量
		MainApplication.getInstance().tabBadgeCounts
				.remove("tab_message_unread_count");
		MainApplication.getInstance().tabBadgeCounts
				.remove("msg_unread_count");
		// 清理缓存
		MainApplication.getInstance().sessionCache.clear();
	}
}
