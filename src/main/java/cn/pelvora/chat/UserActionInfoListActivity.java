/*
 * Lists every stored user action record and routes taps on them. onCreate wires the buttons and
 * adapter, fills the list through loadUserActions, clears an unread counter when the "clearunread"
 * extra is true, and registers a receiver for the modify broadcast that the detail screen sends;
 * onDestroy unregisters it. Items of type 41, 42 or 43 open the trend detail for their mucid,
 * other items open UserActionDetailActivity with the record id, and a long press offers deleting
 * that one record.
 */
package cn.pelvora.chat;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;

import cn.pelvora.chat.model.ChatRepository;
import cn.pelvora.xy.adapter.UserActionAdapter;
import cn.pelvora.xy.dao.core.UserActionInfo;
import cn.pelvora.xy.util.ActivityTracker;
import cn.pelvora.xy.util.Logger;
import cn.pelvora.xy.util.ParseUtil;

import java.util.List;

public class UserActionInfoListActivity extends Activity implements
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

	private Button backButton;
	private ImageButton moreButton;
	protected ListView listView;
	protected UserActionAdapter adapter;

	/**
	 * Read from the "id" extra and defaults to 0 when the extra is missing.
	 */
	Long targetId = 0L;

	/**
	 * Created and registered in onCreate and unregistered in onDestroy; both calls need the same
	 * instance.
	 */
	private UserActionInfoReceiver modifyReceiver;

	UserActionInfoListActivity self;

	// 确认是否删除所有记录
	static void showClearDialog(UserActionInfoListActivity activity) {
		// Confirm goes to UserActionInfoClearListener and cancel to UserActionInfoCancelListener,
		// each given this activity.
		new AlertDialog.Builder(activity.self).setTitle(R.string.prompt)
				.setMessage("确定删除所有记录吗？")
				.setPositiveButton(R.string.confirm, new UserActionInfoClearListener(activity))
				.setNegativeButton(R.string.cancel, new UserActionInfoCancelListener(activity)).show();
	}

	@Override
	public void onBackPressed() {
		// The superclass already finishes the activity; finish is called again only before
		// applying the slide-back animation.
		super.onBackPressed();
		self.finish();
		self.overridePendingTransition(R.anim.slide_in_left,
				R.anim.slide_out_right);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.useraction_list);
		self = this;
		backButton = (Button) findViewById(R.id.chat_person_back);

		backButton.setOnClickListener(new UserActionInfoCloseListener(this));
		moreButton = (ImageButton) findViewById(R.id.useraction_empty);
		moreButton.setOnClickListener(new UserActionInfoEmptyClickListener(
				this));

		listView = (ListView) findViewById(R.id.useraction_list);
		adapter = new UserActionAdapter(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);
		ActivityTracker.addActivity(this);

		boolean clearUnread = false;
		Bundle data = getIntent().getExtras();
		if (data != null) {
			clearUnread = data.getBoolean("clearunread", false);
			targetId = data.getLong("id", 0L);
		}
		
		// 加载列表
		loadUserActions();
		
		// 清除未读
		if(clearUnread){
			// Clears the "haoyoumishu" counter with type 2, and the read broadcast is sent only
			// when the repository reports that it cleared something.
			if(ChatRepository.clearUnreadCount("haoyoumishu", (short)2)){
				// 广播未读数据变化消息
				Intent intent = new Intent();
				intent.setAction("cn.pelvora.xy.chat.msg_read");
				sendBroadcast(intent);
			}
		}
		
		// Registered after the first load, so a modify broadcast can reload a list that is already
		// filled.
		modifyReceiver = new UserActionInfoReceiver(this);
		IntentFilter filter = new IntentFilter("cn.pelvora.xy.useraction.modify");
		registerReceiver(modifyReceiver, filter);
	}

	@Override
	protected void onDestroy() {
		ActivityTracker.removeActivity(this);
		unregisterReceiver(modifyReceiver);
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// A null item ignores the tap; a trend item with an empty mucid also opens nothing.
		UserActionInfo item = (UserActionInfo) adapter.getItem(position);
		if (item != null) {
			Intent to = new Intent(Intent.ACTION_VIEW);
			if((41==item.getType().shortValue())
					||(42==item.getType().shortValue())
					||(43==item.getType().shortValue())){
				if(!TextUtils.isEmpty(item.getMucid())){
					to.setClass(self, UserTrendDetailActivity.class);
					to.putExtra("id", ParseUtil.parseLong(item.getMucid()));
					startActivity(to);
					overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
				}
			}else{
				to.setClass(self, UserActionDetailActivity.class);
				to.putExtra("id", item.getId());
				startActivity(to);
				overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
			}
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		UserActionInfo item = (UserActionInfo) adapter.getItem(position);
		if (item != null) {
			// The record id is captured so the delete listener can act on it after the dialog
			// closes.
			final long itemId = item.getId();
			new AlertDialog.Builder(self)
					.setItems(new String[] { "删除此条记录" }, new UserActionInfoItemClickListener(this, itemId)).create().show();
		}
		// Returning true consumes the long press, so no item click fires for the same gesture.
		return true;
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * A null result leaves the adapter as it was; otherwise the contents are cleared before
	 * adding, so repeated reloads replace the list rather than duplicate it, and the list view is
	 * told to redraw.
	 */
	public final void loadUserActions() {
		List<UserActionInfo> userActionInfos = ChatRepository.listUserActionInfos();
		if (userActionInfos != null) {
			Logger.logDebug("UserActionInfoListActivity", "userActionInfos="+userActionInfos.size());
			adapter.clear();
			adapter.addItems(userActionInfos);
			adapter.notifyDataSetChanged();
		}
	}
}
