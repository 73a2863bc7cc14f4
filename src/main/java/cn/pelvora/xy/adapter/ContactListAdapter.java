/*
 * Backs a contact list of FriendItem entries grouped by the first character of each name. The
 * first row of each group shows a header, and each row shows the markname or nickname with a
 * thumbnail avatar. A long press stores the chosen friend and position in selectedFriend and
 * selectedPosition, then opens a menu. The static helpers read those fields to show the remark
 * dialog, or to change the remark or delete the friend through UserApi, handing the adapter and a
 * progress dialog to the response handlers. setContacts replaces the list and refreshes; add,
 * remove and clear only change the list.
 */
package cn.pelvora.xy.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;
import android.widget.Toast;

import cn.pelvora.chat.R;
import cn.pelvora.xy.dao.core.FriendInfo;
import cn.pelvora.xy.util.AppConfig;
import cn.pelvora.xy.util.AppPreferences;
import cn.pelvora.xy.util.UserApi;
import cn.pelvora.xy.util.sort.FriendItem;

import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public final class ContactListAdapter extends BaseAdapter implements SectionIndexer {

	private List contacts;
	Activity activity;
	private LayoutInflater inflater;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions displayOptions;
	AppPreferences session;
	/**
	 * Set by ContactLongClickListener and null until the first long press, so deleteSelectedFriend
	 * and setRemark need a long press to have happened first.
	 */
	FriendInfo selectedFriend;
	int selectedPosition;

	public ContactListAdapter(Activity activity) {
		this.activity = activity;
		inflater = (LayoutInflater) this.activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		contacts = new ArrayList();
		session = AppPreferences.getInstance(this.activity);

		displayOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_launcher)
				.showImageForEmptyUri(R.drawable.ic_launcher)
				.showImageOnFail(R.drawable.ic_launcher).cacheInMemory(true)
				.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	/**
	 * Dismisses the calling dialog first; with no network it only shows a toast. Otherwise it
	 * sends the friend's username as "userid" and the current user id as "owner".
	 */
	static void deleteSelectedFriend(ContactListAdapter adapter,
			DialogInterface dialogInterface) {
		dialogInterface.dismiss();
		if (!adapter.session.isNetworkAvailable()) {
			Toast.makeText(adapter.activity, "网络未连接~~~", Toast.LENGTH_SHORT)
					.show();
		} else {
			// The dialog is indeterminate and cancelable and is handed to DeleteContactHandler
			// together with the adapter.
			ProgressDialog progressDialog = ProgressDialog.show(
					adapter.activity, "", "正在删除，请稍后...", true, true);
			progressDialog.show();
			RequestParams params = new RequestParams();
			params.put("userid", adapter.selectedFriend.getUsername());
			params.put("owner", adapter.session.getUserId());
			UserApi.deleteFriend(params,
					new DeleteContactHandler(adapter, progressDialog));
		}
	}

	/**
	 * Unlike deleteSelectedFriend, this leaves the input dialog open and passes it, along with the
	 * new remark, to SetRemarkResponseHandler.
	 */
	static void setRemark(ContactListAdapter adapter,
			DialogInterface dialogInterface, String remark) {
		if (!adapter.session.isNetworkAvailable()) {
			Toast.makeText(adapter.activity, "网络未连接~~~", Toast.LENGTH_SHORT)
					.show();
		} else {
			ProgressDialog progressDialog = ProgressDialog.show(
					adapter.activity, "", "正在设置，请稍后...", true, true);
			progressDialog.show();
			RequestParams params = new RequestParams();
			params.put("remark", remark);
			params.put("userid", adapter.selectedFriend.getUsername());
			params.put("owner", adapter.session.getUserId());
			UserApi.modifyFriendRemark(params,
					new SetRemarkResponseHandler(adapter, progressDialog,
							remark, dialogInterface));
		}
	}

	/**
	 * Pre-fills the input with the current remark; the OK button hands that EditText to
	 * RemarkOkListener.
	 */
	static void showRemarkDialog(ContactListAdapter adapter, String remark) {
		View localView = ((LayoutInflater) adapter.activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.dialog_set_remark0,
				(ViewGroup) adapter.activity.findViewById(R.id.rl_layout));
		EditText remarkInput = (EditText) localView
				.findViewById(R.id.et_sendmessage);
		remarkInput.setText(remark);
		new AlertDialog.Builder(adapter.activity).setTitle("设置备注")
				.setView(localView)
				.setPositiveButton("确定", new RemarkOkListener(adapter, remarkInput))
				.setNegativeButton("取消", new RemarkCancelListener(adapter))
				.show();
	}

	/**
	 * Item order is: enter chat, change remark, delete contact; ContactMenuListener picks the
	 * action by this index.
	 */
	static void showContactMenu(ContactListAdapter adapter) {
		new AlertDialog.Builder(adapter.activity).setItems(
				new String[] { "进入聊天", "修改备注", "删除联系人" },
				new ContactMenuListener(adapter)).create().show();
	}

	public final void clearContacts() {
		contacts.clear();
	}

	public final void removeContact(int position) {
		contacts.remove(position);
	}

	public final void addContacts(List newContacts) {
		contacts.addAll(newContacts);
	}

	/**
	 * Keeps the caller's list object instead of copying it, so later changes made through that
	 * list show here.
	 */
	public final void setContacts(List newContacts) {
		contacts = newContacts;
		notifyDataSetChanged();
	}

	public final int getCount() {
		return contacts.size();
	}

	public final Object getItem(int position) {
		return contacts.get(position);
	}

	public final long getItemId(int position) {
		return position;
	}

	/**
	 * Scans linearly for the first item whose uppercased first character equals the section code,
	 * and returns -1 if none matches. getView calls this for every row, so one full pass over n
	 * rows costs O(n²). Names must not be empty, or charAt(0) throws.
	 */
	public final int getPositionForSection(int section) {
		for (int i = 0;; i++) {
			if (i >= getCount()) {
				return -1;
			}
			if (((FriendItem) this.contacts.get(i)).getName().toUpperCase()
					.charAt(0) == section) {
				return i;
			}
		}
	}

	/**
	 * Returns the first character's code without uppercasing it; for example, "Amy" gives 65.
	 */
	public final int getSectionForPosition(int position) {
		return ((FriendItem) this.contacts.get(position)).getName().charAt(0);
	}

	/**
	 * No section array is provided.
	 */
	public final Object[] getSections() {
		return null;
	}

	public final View getView(int position, View convertView, ViewGroup parent) {
		ContactViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.listitem2, null);
			holder = new ContactViewHolder(this);
			holder.title = (TextView) convertView.findViewById(R.id.name);
			holder.subtitle = (TextView) convertView.findViewById(R.id.message);
			holder.icon = (ImageView) convertView.findViewById(R.id.avatar);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.root = convertView.findViewById(R.id.wrapper);
			convertView.setTag(holder);
		} else {
			holder = (ContactViewHolder) convertView.getTag();
		}

		FriendItem contact = (FriendItem) contacts.get(position);
		String nickname = contact.getFriendInfo().getNickname();
		String avatar = contact.getFriendInfo().getAvatar();

		// A row shows the header only when it is the first row of its group. With "Amy", "Ann",
		// "Ben", rows 0 and 2 show it, and the header text is the item's getName() value.
		if (position == getPositionForSection(getSectionForPosition(position))) {
			holder.time.setVisibility(View.VISIBLE);
			holder.time.setText(contact.getName());
		} else {
			holder.time.setVisibility(View.GONE);
		}
		// Listeners are rebuilt on every bind, so a recycled row acts on the contact it now shows.
		holder.root.setOnClickListener(new ContactClickListener(this, contact));

		holder.root
				.setOnLongClickListener(new ContactLongClickListener(this, contact,
						position));

		String markname = ((FriendItem) contacts.get(position))
				.getFriendInfo().getMarkname();
		// The markname is used only when it is non-empty, is not the literal text "null", and
		// differs from the nickname.
		if (!TextUtils.isEmpty(markname) && !"null".equals(markname)
				&& !markname.equals(nickname)) {

			holder.title.setText(markname);
		} else {
			holder.title.setText(nickname);
		}

		holder.subtitle.setText("");
		if (TextUtils.isEmpty(avatar)) {
			holder.icon.setImageResource(R.drawable.ic_launcher);
			holder.icon.setBackgroundResource(R.drawable.ic_launcher);
		} else {

			// The launcher icon sits behind the image as a background while the avatar loads.
			holder.icon.setBackgroundResource(R.drawable.ic_launcher);
			if (avatar.contains(".")) {
				// 使用小图
				final String suffix = avatar.substring(
						avatar.lastIndexOf(".")).toLowerCase(AppConfig.locale);
				// The thumbnail URL is the full URL plus "_s" plus the lowercased extension, so
				// "u/a.PNG" becomes "u/a.PNG_s.png".
				imageLoader.displayImage(avatar + "_s" + suffix, holder.icon,
						displayOptions);
			} else {
				imageLoader.displayImage(avatar, holder.icon, displayOptions);
			}
		}

		return convertView;
	}
}
