/*
 * Backs a checkable contact picker for SelectContactActivity. Each FriendItem row shows a header
 * on the first row of its name-initial group, a markname or nickname, a thumbnail avatar and a
 * checkbox. The checked state lives in the activity's selectedUsernames, not in the rows: getView
 * reads it on every bind and ContactCheckListener updates it on click. setContacts replaces the
 * list and refreshes; add and clear leave the refresh to the caller.
 */
package cn.pelvora.xy.adapter;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import cn.pelvora.chat.R;
import cn.pelvora.chat.SelectContactActivity;
import cn.pelvora.xy.util.AppConfig;
import cn.pelvora.xy.util.AppPreferences;
import cn.pelvora.xy.util.sort.FriendItem;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public final class SelectContactAdapter extends BaseAdapter implements SectionIndexer {

    SelectContactActivity activity;
    private List contacts;
    private LayoutInflater inflater;
    private DisplayImageOptions displayOptions;
    private AppPreferences sessionStore;
    protected ImageLoader imageLoader = ImageLoader.getInstance();

    public SelectContactAdapter(SelectContactActivity activity) {
	this.activity = activity;
	inflater = (LayoutInflater) this.activity.getSystemService("layout_inflater");
	contacts = new ArrayList();
	sessionStore = AppPreferences.getInstance(this.activity);

	displayOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_avatar)
		.showImageForEmptyUri(R.drawable.default_avatar).showImageOnFail(R.drawable.default_avatar)
		.cacheInMemory(true).cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    public final void clearContacts() {
	contacts.clear();
    }

    public final void addContacts(List contacts) {
	this.contacts.addAll(contacts);
    }

    public final void setContacts(List contacts) {
	this.contacts = contacts;
	notifyDataSetChanged();
    }

    @Override
    public final int getCount() {
	return contacts.size();
    }

    @Override
    public final Object getItem(int position) {
	return contacts.get(position);
    }

    @Override
    public final long getItemId(int position) {
	return position;
    }

    /**
     * Returns the first index whose uppercased initial matches the section code, or -1.
     * Uppercasing with AppConfig.locale keeps the result from depending on the device's default
     * locale.
     */
    @Override
    public final int getPositionForSection(int section) {
	for (int i = 0; i < getCount(); ++i) {
	    if (((FriendItem) contacts.get(i)).getName().toUpperCase(AppConfig.locale).charAt(0) == section) {
		return i;
	    }
	}
	return -1;
    }

    /**
     * Returns the raw first character's code, not uppercased; names must not be empty.
     */
    @Override
    public final int getSectionForPosition(int position) {
	return ((FriendItem) contacts.get(position)).getName().charAt(0);
    }

    @Override
    public final Object[] getSections() {
	return null;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
	final SelectContactViewHolder contactViewHolder;

	if (convertView == null) {
	    convertView = inflater.inflate(R.layout.contact_item_new, null);

	    contactViewHolder = new SelectContactViewHolder(this);
	    contactViewHolder.nicknameView = ((TextView) convertView.findViewById(R.id.nickname));
	    contactViewHolder.checkBox = ((CheckBox) convertView.findViewById(R.id.cb_check_tcc));
	    contactViewHolder.avatarView = ((ImageView) convertView.findViewById(R.id.user_head_iv));
	    contactViewHolder.sectionView = ((TextView) convertView.findViewById(R.id.wb_header));
	    contactViewHolder.clickArea = convertView.findViewById(R.id.area_mem);

	    convertView.setTag(contactViewHolder);
	} else {
	    contactViewHolder = (SelectContactViewHolder) convertView.getTag();
	}

	FriendItem pinyinItem = (FriendItem) contacts.get(position);
	String username = pinyinItem.getFriendInfo().getUsername();
	String nickname = pinyinItem.getFriendInfo().getNickname();
	String avatarURL = pinyinItem.getFriendInfo().getAvatar();

	// The header appears only on the first row of each initial group and shows that item's
	// getName().
	if (position == getPositionForSection(getSectionForPosition(position))) {
	    contactViewHolder.sectionView.setVisibility(View.VISIBLE);
	    contactViewHolder.sectionView.setText(pinyinItem.getName());
	} else {
	    contactViewHolder.sectionView.setVisibility(View.GONE);
	}

	// Captured so the click listener can toggle this row's checkbox.
	final CheckBox checkBox = contactViewHolder.checkBox;

	// The check state is set on every bind because a recycled row may still carry the previous
	// contact's check.
	if (activity.selectedUsernames.contains(username)) {
	    contactViewHolder.checkBox.setChecked(true);
	} else {
	    contactViewHolder.checkBox.setChecked(false);
	}

	// The listener receives the username, so a click edits the selection entry of the contact this
	// row now shows.
	contactViewHolder.clickArea.setOnClickListener(new ContactCheckListener(this, checkBox, username));
	contactViewHolder.clickArea.setOnLongClickListener(new SelectContactLongClickListener(this));

	String markname = ((FriendItem) contacts.get(position)).getFriendInfo().getMarkname();
	// Falls back to the nickname when the markname is empty, is the literal "null", or equals the
	// nickname.
	if (TextUtils.isEmpty(markname) || "null".equals(markname) || markname.equals(nickname)) {
	    contactViewHolder.nicknameView.setText(nickname);
	} else {
	    contactViewHolder.nicknameView.setText(markname);
	}

	if (TextUtils.isEmpty(avatarURL)) {
	    contactViewHolder.avatarView.setImageResource(R.drawable.default_avatar);
	    contactViewHolder.avatarView.setBackgroundResource(R.drawable.default_avatar);
	} else {
	    contactViewHolder.avatarView.setBackgroundResource(R.drawable.default_avatar);

	    // The thumbnail URL is the full URL plus "_s" plus the lowercased extension.
	    if (avatarURL.contains(".")) {
		String ext = avatarURL.substring(avatarURL.lastIndexOf(".")).toLowerCase(AppConfig.locale);
		imageLoader.displayImage(avatarURL + "_s" + ext, contactViewHolder.avatarView, displayOptions);
	    } else {
		imageLoader.displayImage(avatarURL, contactViewHolder.avatarView, displayOptions);
	    }
	}

	return convertView;
    }
}
