/*
 * Lists the user's friends, sorted and grouped under the first letter of each friend's name, for
 * choosing contacts. It can also invite contacts to a group chat. Friends are read from
 * ChatRepository, turned into FriendItem entries, sorted with FriendInfoComparator and handed to
 * the adapter. A search box in the list header and a side letter index get listeners that receive
 * this activity. The invite button is shown only when the "type" extra is "selectForMucInvite".
 */
package cn.pelvora.chat;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cn.pelvora.xy.adapter.SelectContactAdapter;
import cn.pelvora.xy.dao.core.FriendInfo;
import cn.pelvora.chat.model.ChatRepository;
import cn.pelvora.xy.util.ActivityTracker;
import cn.pelvora.xy.util.AppPreferences;
import cn.pelvora.xy.util.sort.FriendInfoComparator;
import cn.pelvora.xy.util.sort.FriendItem;
import cn.pelvora.xy.util.sort.PinyinHelper;
import cn.pelvora.xy.view.ClearEditText;
import cn.pelvora.xy.view.SideBarView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SelectContactActivity extends Activity {

	private Button backButton;
	public List selectedUsernames;
	private ProgressDialog progressDialog;
	protected SelectContactAdapter adapter;
	private String type;
	private TextView emptyView;
	protected ListView listView;
	
	/** 输入框 */
	private ClearEditText searchEdit;
	private SideBarView sideBar;
	private TextView letterHintView;

	// prefs
	AppPreferences userSession;
	Activity context;
	/**
	 * Full, sorted friend list; filterContacts reads it but never changes its contents.
	 */
	List friendItems;
	PinyinHelper pinyinHelper;
	FriendInfoComparator comparator;
	
	String mucId;
	String mucOwner;
	String mucName;
	private Button inviteButton;
	
	// load contacts
	private void loadContacts() {

		progressDialog = ProgressDialog.show(context, "", "正在获取联系人...",
				true, true);
		progressDialog.show();

		// get friend list info
		List<FriendInfo> friendInfoList = ChatRepository.listFriendInfos();
		// A null result leaves any items from an earlier load in place; only a non-null result
		// clears them first.
		if (friendInfoList != null) {
			friendItems.clear();
			for (FriendInfo f : friendInfoList) {
				FriendItem item = new FriendItem();
				item.setFriendInfo(f);

				String name = f.getMarkname();
				// The display name is the mark name, falling back to the nickname; a friend with
				// neither is skipped entirely.
				if (TextUtils.isEmpty(name)) {
					name = f.getNickname();
				}
				if (TextUtils.isEmpty(name)) {
					continue;
				}
				String pinyin = pinyinHelper.toPinyin(name);
				// The item's name holds only the section letter used for grouping. For example,
				// pinyin starting with "w" gives "W", and one starting with a digit gives "#".
				String sortKey = pinyin.substring(0, 1).toUpperCase();
				if (sortKey.matches("[A-Z]")) {
					item.setName(sortKey.toUpperCase()); // 上层显示的首字母
				} else {
					item.setName("#");
				}
				// 存入集合
				friendItems.add(item);
			}
		}
		//sort it
		if (friendItems.size() > 0) {
			Collections.sort(friendItems, comparator);
		}

		progressDialog.cancel();
		
		adapter.clearContacts();
        adapter.addContacts(friendItems);
		adapter.notifyDataSetChanged();
    }

	// filter contacts by name or pinyin prefix
	static void filterContacts(SelectContactActivity activity, String filter) {
		List filtered = new ArrayList();
		if (!TextUtils.isEmpty(filter)) {
			filtered.clear();
			for (FriendItem item : (List<FriendItem>) activity.friendItems) {
				String name = item.getFriendInfo().getMarkname();
				if (TextUtils.isEmpty(name)) {
					name = item.getFriendInfo().getNickname();
				}
				if (!TextUtils.isEmpty(name)
						&& (name.indexOf(filter.toString()) != -1 || activity.pinyinHelper.toPinyin(name).startsWith(filter.toString()))) {
					filtered.add(item);
				}
			}
		} else {
			filtered = activity.friendItems;
		}
		Collections.sort(filtered, activity.comparator);
		activity.adapter.setContacts(filtered);
	}
	
	@Override
	public void onBackPressed() {
		// Back always goes to the main tab screen rather than the previous one, then finishes this
		// screen.
		Intent i1 = new Intent();
        i1.setClass(this, MainTabActivity.class);
        startActivity(i1);
        overridePendingTransition(R.anim.left_out, R.anim.right_in);
	    this.finish();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		context = this;

		setContentView(R.layout.select_invite_contacts_fragment);
		
		userSession = AppPreferences.getInstance(this);
		
		friendItems = new ArrayList<FriendItem>();
		pinyinHelper = PinyinHelper.getInstance();
		selectedUsernames = new ArrayList();
		
		comparator = new FriendInfoComparator();
		
		sideBar = (SideBarView) findViewById(R.id.contacts_list_sidebar);
		letterHintView = (TextView) findViewById(R.id.contacts_list_letterhint);
		
		LayoutInflater inflater = LayoutInflater.from(this);
        // The header holding the search box is inflated without a parent and added to the list
        // before setAdapter, so it scrolls with the list.
        View header = inflater.inflate(R.layout.contacts_list_header, null);
        
        sideBar.setHintView(letterHintView);
        sideBar.setOnSectionSelectedListener(new SelectContactIndexListener(this));
        
     // Initial ClearEditText
        searchEdit = (ClearEditText) header.findViewById(R.id.contacts_query_edit);
        searchEdit.addTextChangedListener(new SelectContactSearchWatcher(this));
		
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			type = extras.getString("type");
			
			mucId = extras.getString("mucid");
			mucOwner = extras.getString("mucowner");
			mucName = extras.getString("mucname");
		}

		emptyView = (TextView) findViewById(R.id.empty);
		listView = (ListView)findViewById(R.id.message_list);
		listView.addHeaderView(header);
		
		adapter = new SelectContactAdapter(this);
		listView.setAdapter(adapter);
		
		backButton = (Button) findViewById(R.id.select_contact_back_button);
		backButton.setOnClickListener(new SelectContactHomeListener(this));
		
		
		inviteButton = (Button)findViewById(R.id.select_contact_accept_button);
		if ("selectForMucInvite".equals(type)) {
			inviteButton.setVisibility(View.VISIBLE);
		} else {
			inviteButton.setVisibility(View.INVISIBLE);
		}
		// The listener is attached even when the button is hidden; INVISIBLE keeps the button's
		// layout space.
		inviteButton.setOnClickListener(new InviteMucClickListener(this));
		
		ActivityTracker.addActivity(this);

		loadContacts();
	}

	@Override
	protected void onDestroy() {
		ActivityTracker.removeActivity(this);
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();

	}
	
	
}
