/*
 * Lists the groups the user belongs to, read from the local store and sorted and indexed by
 * pinyin. loadMucs turns each stored room into a MucRoomItem with a pinyin title and a section
 * letter, sorts them with MucRoomComparator and gives them to the adapter. filterMucs narrows the
 * same items by the search text. A side bar selects sections, and a receiver for group active,
 * create, delete, join and quit broadcasts is registered in onCreate and unregistered in
 * onDestroy.
 */
package cn.pelvora.chat;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cn.pelvora.xy.adapter.MyMucListAdapter;
import cn.pelvora.xy.dao.core.UserMucRoom;
import cn.pelvora.chat.model.ChatRepository;
import cn.pelvora.xy.util.ActivityTracker;
import cn.pelvora.xy.util.AppConfig;
import cn.pelvora.xy.util.sort.MucRoomComparator;
import cn.pelvora.xy.util.sort.MucRoomItem;
import cn.pelvora.xy.util.sort.PinyinHelper;
import cn.pelvora.xy.view.ClearEditText;
import cn.pelvora.xy.view.SideBarView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 我的群列表activity
 */
public class MyMucListActivity extends Activity {
	MyMucListActivity context;
	
	private MyMucListReceiver receiver;
	
	private Button backButton;
	private PinyinHelper pinyinHelper;
	MucRoomComparator comparator;
	/**
	 * Every loaded MucRoomItem; loadMucs rebuilds it and filterMucs reads from it.
	 */
	List items;
	TextView countView;
	protected ListView listView;
	protected MyMucListAdapter adapter;
	private ClearEditText searchInput;
	private ProgressDialog loadingDialog;
	private SideBarView sideBar;
	private TextView letterHintView;

	/**
	 * 按群名称（为空时用备注）或拼音筛选列表
	 */
	void filterMucs(String filterStr) {
		List filtered = new ArrayList();
		// A non-empty filter keeps items whose display name (the name, else the remark) or pinyin
		// title contains the text, e.g. "ab" matches the title "abc". An empty filter shows all
		// items.
		if (!TextUtils.isEmpty(filterStr)) {
			filtered.clear();
			for (MucRoomItem item : (List<MucRoomItem>) items) {
				String name = item.getRoom().getName();
				if (TextUtils.isEmpty(name)) {
					name = item.getRoom().getRemark();
				}
				if (!TextUtils.isEmpty(name) && (name.indexOf(filterStr.toString()) != -1
						|| item.getTitle().indexOf(filterStr.toString()) != -1)) {
					filtered.add(item);
				}
			}
		} else {
			// Here filtered is the items list itself, so the sort below reorders items in place.
			filtered = items;
		}
		Collections.sort(filtered, comparator);
		adapter.setItems(filtered);
		// The count shows the number of rows on screen, not the total number of groups.
		countView.setText("我的群组(" + filtered.size() + ")");
	}
	
	public final void loadMucs() {
		// 本地数据库中取出来，组装。
		loadingDialog = ProgressDialog.show(context, "", "正在获取群组...", true, true);
		loadingDialog.show();
		// A null list leaves the previous items unchanged; otherwise items is rebuilt from
		// scratch.
		List<UserMucRoom> list = ChatRepository.listUserMucRooms();
		if(list != null){
			items.clear();
			for (UserMucRoom curItem : list) {
				MucRoomItem item = new MucRoomItem();
				item.setRoom(curItem);
				String nickName;
				if(TextUtils.isEmpty(curItem.getName())){
					nickName = curItem.getRemark();
				} else {
					nickName = curItem.getName();
				}
				// Rooms with neither a name nor a remark are skipped, so they never appear or
				// count.
				if(!TextUtils.isEmpty(nickName)){
					String pinyin = pinyinHelper.toPinyin(nickName);
					// The section letter is the first pinyin character in upper case: pinyin
					// starting with "b" gives "B", and pinyin starting with a digit gives "#".
					String first = pinyin.substring(0, 1).toUpperCase(
							AppConfig.locale);
					if (first.matches("[A-Z]")) {
						item.setName(first.toUpperCase(AppConfig.locale));
					} else {
						item.setName("#");
					}
					item.setTitle(pinyin);
					items.add(item);
				}
			}
		} // end if
		if (items.size() > 0) {
			Collections.sort(items, comparator);
		}
		// The dialog is shown and cancelled within this one call, because the rooms are read
		// synchronously above.
		loadingDialog.cancel();
		adapter.setItems(items);
		countView.setText("我的群组(" + items.size() + ")");
	}
	
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		context.finish();
		context.overridePendingTransition(R.anim.push_out_to_left,R.anim.push_out_to_right);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mucroom_list);
		context = this;
		backButton = (Button) findViewById(R.id.back_button);
		backButton.setOnClickListener(new MyMucListBackListener(context));
		items = new ArrayList();
		pinyinHelper = PinyinHelper.getInstance();
		comparator = new MucRoomComparator();
		sideBar = (SideBarView) findViewById(R.id.sidebar_view);
		letterHintView = (TextView) findViewById(R.id.letterview);
		sideBar.setHintView(letterHintView);
		sideBar.setOnSectionSelectedListener(new MyMucListSectionListener(context));

		LayoutInflater inflater = LayoutInflater.from(this);
		View view = inflater.inflate(R.layout.search_top,null);
		searchInput = (ClearEditText) view.findViewById(R.id.filter_edit);
		searchInput.addTextChangedListener(new MyMucListSearchWatcher(context));
		countView = (TextView) findViewById(R.id.mucroom_count);
		listView = (ListView) findViewById(R.id.member_list);
		adapter = new MyMucListAdapter(context);
		// The search box is a list header, so it scrolls with the list.
		listView.addHeaderView(view);
		listView.setAdapter(adapter);
		
		ActivityTracker.addActivity(this);
		// Items load before the receiver is registered.
		loadMucs();
		receiver = new MyMucListReceiver(context);
		IntentFilter filter = new IntentFilter("cn.pelvora.xy.muc.active");
		filter.addAction("cn.pelvora.xy.muc.create");
		filter.addAction("cn.pelvora.xy.muc.delete");
		filter.addAction("cn.pelvora.xy.muc.join");
		filter.addAction("cn.pelvora.xy.muc.quit");
		registerReceiver(receiver,filter);
	}
	
	@Override
	protected void onDestroy() {
		unregisterReceiver(receiver);
		ActivityTracker.removeActivity(this);
		super.onDestroy();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
}
