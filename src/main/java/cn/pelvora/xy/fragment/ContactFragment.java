/*
 * Shows the user's friends as a sorted, sectioned contact list with a search header and a side
 * index bar. On the first onCreateView the layout is inflated and the header, side bar and
 * listeners are wired. Friends are then read synchronously from ChatRepository, wrapped as
 * FriendItems with a section letter, sorted with FriendInfoComparator and handed to the adapter.
 * The inflated root view is kept when the view is recreated and is only dropped in onDestroy, so
 * loading runs once per fragment instance. Searching goes through filterContacts, which narrows
 * the same contacts list and updates the count label.
 */
package cn.pelvora.xy.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.pelvora.chat.R;
import cn.pelvora.xy.adapter.ContactListAdapter;
import cn.pelvora.xy.dao.core.FriendInfo;
import cn.pelvora.chat.model.ChatRepository;
import cn.pelvora.xy.view.ClearEditText;
import cn.pelvora.xy.view.SideBarView;
import cn.pelvora.xy.util.sort.FriendInfoComparator;
import cn.pelvora.xy.util.sort.FriendItem;
import cn.pelvora.xy.util.sort.PinyinHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ContactFragment extends BaseFragment {
	private View rootView;
	protected FragmentActivity activity;
	protected ListView listView;
	protected ContactListAdapter contactAdapter;
	/**
	 * Raw list of FriendItem built in onCreateView. Like the other package-private fields, it can
	 * be reached by classes in this package, such as the listeners constructed with this fragment.
	 */
	List contacts;
	TextView countText;
	private SideBarView sideBar;
	private TextView sideBarHint;

	private ProgressDialog loadingDialog;
	private View searchHeaderView;
	private View clearButton;
	ClearEditText searchEdit;
	PinyinHelper pinyinHelper;
	FriendInfoComparator contactComparator;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		activity = this.getActivity();
		contactAdapter = new ContactListAdapter(activity);
		contacts = new ArrayList();
		pinyinHelper = PinyinHelper.getInstance();
		contactComparator = new FriendInfoComparator();
	}

	@Override
	public final View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {

		// The root view is created only once. Later calls return the cached view, which
		// onDestroyView detached from its old parent.
		if (this.rootView == null) {
			this.rootView = inflater.inflate(R.layout.fragment_contact,
					container, false);
			listView = (ListView) rootView.findViewById(R.id.list);
			sideBar = (SideBarView) rootView.findViewById(R.id.list_slideBar);
			sideBarHint = (TextView) rootView.findViewById(R.id.slideBarHint);
			searchHeaderView = LayoutInflater.from(this.activity).inflate(
					R.layout.list_header_searchuser, null);

			sideBar.setHintView(sideBarHint);
			sideBar.setOnSectionSelectedListener(new ContactSideBarListener(this));

			clearButton = searchHeaderView
					.findViewById(R.id.search_clear_button);
			searchEdit = (ClearEditText) searchHeaderView
					.findViewById(R.id.search_edit);
			searchEdit.addTextChangedListener(new ContactSearchWatcher(this));
			clearButton.setOnClickListener(new ClearSearchClickListener(this));
			searchHeaderView.findViewById(R.id.my_muc_layout).setOnClickListener(new MyMucClickListener(this));
			
			countText = (TextView) rootView
					.findViewById(R.id.contact_count_text);

			// The header is added before setAdapter, which older ListView versions require. It
			// also makes list position 0 the search row.
			listView.addHeaderView(searchHeaderView);
			listView.setAdapter(contactAdapter);

			// 执行数据加载
			loadingDialog = ProgressDialog.show(activity, "",
					"正在获取联系人...", true, true);
			loadingDialog.show();

			// Friends are read synchronously here, so the progress dialog shown above is cancelled
			// before this method returns. A null result leaves contacts as it was.
			List<FriendInfo> infos = ChatRepository.listFriendInfos();
			if (infos != null) {
				contacts.clear();
				for (FriendInfo friend : infos) {
					FriendItem item = new FriendItem();
					item.setFriendInfo(friend);

					// The remark name wins over the nickname. A friend with both empty gets no
					// sort key and is left out of the list entirely.
					String sortkey = friend.getMarkname();
					if (TextUtils.isEmpty(sortkey)) {
						sortkey = friend.getNickname();
					}
					if (!TextUtils.isEmpty(sortkey)) {
						// Only the first character of the pinyin form is kept as the section
						// letter. A pinyin starting with 'w' gives 'W', while one starting with a
						// digit or symbol fails the [A-Z] test and falls under '#'. setName stores
						// this letter, not the display name.
						String sortString = pinyinHelper.toPinyin(sortkey)
								.substring(0, 1).toUpperCase();
						if (sortString.matches("[A-Z]")) {
							item.setName(sortString.toUpperCase());
						} else {
							item.setName("#");
						}

						contacts.add(item);
					}

				}
			}
			if (contacts.size() > 0) {
				Collections.sort(contacts, contactComparator);
			}
			loadingDialog.cancel();
			contactAdapter.clearContacts();
			// The adapter is emptied before the new list is added. The count label shows the
			// number of friends kept, not the number returned.
			contactAdapter.addContacts(contacts);
			countText.setText("联系人(" + contacts.size() + ")");
			contactAdapter.notifyDataSetChanged();
		}
		return this.rootView;
	}

	// 按备注名（或昵称）及其拼音筛选联系人，过滤串为空时显示全部
	static void filterContacts(ContactFragment fragment, String filter) {
		// A non-empty filter keeps friends whose remark name (or nickname) contains it anywhere,
		// or whose pinyin starts with it; for filter "li", a name whose pinyin is "liming"
		// matches. An empty filter reuses contacts itself, so the sort below reorders that list in
		// place.
		List list = new ArrayList();
		if (!TextUtils.isEmpty(filter)) {
			list.clear();
			for (FriendItem item : (List<FriendItem>) fragment.contacts) {
				String name = item.getFriendInfo().getMarkname();
				if (TextUtils.isEmpty(name)) {
					name = item.getFriendInfo().getNickname();
				}
				if (!TextUtils.isEmpty(name)
						&& (name.indexOf(filter) != -1 || fragment.pinyinHelper
								.toPinyin(name).startsWith(filter))) {
					list.add(item);
				}
			}
		} else {
			list = fragment.contacts;
		}
		Collections.sort(list, fragment.contactComparator);
		fragment.contactAdapter.setContacts(list);
		fragment.countText.setText("联系人(" + list.size() + ")");
	}

	@Override
	public void onDestroy() {
		// Releasing the cached views here ends the reuse that onCreateView relies on.
		this.rootView = null;
		this.searchHeaderView = null;
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		// The cached root view is removed from its container so it can be attached again when
		// onCreateView returns it next time.
		if (rootView != null) {
			ViewGroup parent = (ViewGroup) rootView.getParent();
			parent.removeView(rootView);
		}
		super.onDestroyView();
	}

	@Override
	public void onPause() {
		// Clearing focus keeps the search box from holding focus while the fragment is paused.
		if(searchEdit.hasFocus()){
			searchEdit.clearFocus();
		}
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}
}
