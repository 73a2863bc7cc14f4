/*
 * Backs a chat message list held as ChatMsg objects in an ArrayList. getItemViewType maps each
 * message's type and direction flag to one of 14 view types, and getView inflates or reuses a
 * layout for that type and fills it with time, text, image, voice or avatar data. Callers change
 * the list through the add, prepend, remove and clear methods, none of which calls
 * notifyDataSetChanged, so the caller must trigger the redraw. The static menu helpers and
 * resetAudioStopped take the adapter as a parameter so the listener objects created in getView can
 * reach its state. audioTask and audioStopped hold package-visible voice playback state, and
 * stopAudioPlay acts on both.
 */
package cn.pelvora.xy.adapter;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.pelvora.chat.ChattingActivity;
import cn.pelvora.chat.R;
import cn.pelvora.xy.dao.core.ChatMsg;
import cn.pelvora.xy.util.AppPreferences;
import cn.pelvora.xy.util.DateUtil;
import cn.pelvora.xy.util.ExpressionUtil;
import cn.pelvora.xy.util.AppConfig;
import cn.pelvora.xy.util.Logger;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;

public final class ChatListAdapter extends BaseAdapter {

    Handler handler;
    ChattingActivity activity;
    /**
     * Playback task that stopAudioPlay cancels; this class only ever assigns null to it, and
     * stopAudioPlay tolerates null.
     */
    Future audioTask;
    /**
     * Set to true by stopAudioPlay and back to false by resetAudioStopped.
     */
    boolean audioStopped;
    AppPreferences sessionStore;
    /**
     * Raw list of ChatMsg; the list index is the adapter position, and getItemId returns that same
     * position.
     */
    ArrayList messages;
    ChatListAdapter self;

    private LayoutInflater inflater;
    private DisplayImageOptions displayOptions;
    protected ImageLoader imageLoader;

    public ChatListAdapter(ChattingActivity activity) {
	handler = new ImageLoadHandler(this);
	imageLoader = ImageLoader.getInstance();
	audioTask = null;
	audioStopped = false;
	this.activity = activity;
	self = this;
	// "layout_inflater" is the value of Context.LAYOUT_INFLATER_SERVICE.
	inflater = (LayoutInflater) this.activity.getSystemService("layout_inflater");
	messages = new ArrayList();
	sessionStore = AppPreferences.getInstance(this.activity);

	// Avatar options: default_ptt is shown while loading, for an empty URI and on failure; images
	// are cached in memory and on disk and decoded as RGB_565, which uses two bytes per pixel and
	// has no alpha.
	displayOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_ptt)
		.showImageForEmptyUri(R.drawable.default_ptt).showImageOnFail(R.drawable.default_ptt).cacheInMemory(true)
		.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    // Menu with copy and delete entries for a text message
    static void showCopyDeleteMenu(ChatListAdapter adapter, int position) {
	// get throws IndexOutOfBoundsException for an out-of-range position; the null check only
	// covers a null element stored in the list.
	ChatMsg message = (ChatMsg) adapter.messages.get(position);
	if (message != null) {
	    // Item 0 copies and item 1 deletes; MessageOptionsListener receives the message and its
	    // position to act on.
	    new AlertDialog.Builder(adapter.activity)
		    .setItems(new String[] { "复制消息", "删除消息" },
			    new MessageOptionsListener(adapter, message, position)).create().show();
	}
    }

    // Menu with only a delete entry
    static void showDeleteMenu(ChatListAdapter adapter, int position) {
	ChatMsg message = (ChatMsg) adapter.messages.get(position);
	if (message != null) {
	    new AlertDialog.Builder(adapter.activity)
		    .setItems(new String[] { "删除消息" }, new MessageDeleteClickListener(adapter, message, position))
		    .create().show();
	}
    }

    static void resetAudioStopped(ChatListAdapter adapter) {
	adapter.audioStopped = false;
    }

    public final void stopAudioPlay() {
	Logger.logDebug("ChattingListAdapter", (new StringBuilder("stopAudioPlay  futureAudioPlay=")).append(audioTask)
		.toString());
	// The flag is set even when no task is running, and it stays true until resetAudioStopped
	// clears it.
	audioStopped = true;
	// cancel(true) may interrupt a running task; it is skipped when there is no task or the task
	// has finished.
	if (audioTask != null && !audioTask.isDone()) {
	    audioTask.cancel(true);
	}
    }

    /**
     * This is the index-based remove, so later positions shift down by one.
     */
    public final void removeMessage(int index) {
	messages.remove(index);
    }

    public final void addMessage(ChatMsg message) {
	messages.add(message);
    }

    public final void addMessages(List messages) {
	this.messages.addAll(messages);
    }

    public final void clearMessages() {
	messages.clear();
    }

    /**
     * Inserts at the front and shifts existing positions: prepending 3 messages to a list of 5
     * moves the old index 0 to index 3.
     */
    public final void prependMessages(List messages) {
	this.messages.addAll(0, messages);
    }

    @Override
    public final int getCount() {
	return messages.size();
    }

    @Override
    public final Object getItem(int position) {
	return messages.get(position);
    }

    @Override
    public final long getItemId(int position) {
	return position;
    }

    /**
     * Types 1 to 6 give view types 1/2, 4/5, 6/7, 8/9, 10/11 and 12/13 for flags 1 and 2. Flag 3
     * gives 3 for every type. Unknown types are treated like type 1, and an unknown flag falls
     * through to 1. For example, type 3 with flag 2 gives 7.
     */
    @Override
    public final int getItemViewType(int position) {
	short direction = ((ChatMsg) messages.get(position)).getFlag();
	switch (((ChatMsg) messages.get(position)).getType()) {
	case 1:
	    if (direction == 1) {
		return 1;
	    }
	    if (direction == 2) {
		return 2;
	    }
	    if (direction == 3) {
		return 3;
	    }
	    break;
	case 2:
	    if (direction == 1) {
		return 4;
	    }
	    if (direction == 2) {
		return 5;
	    }
	    if (direction == 3) {
		return 3;
	    }
	    break;
	case 3:
	    if (direction == 1) {
		return 6;
	    }
	    if (direction == 2) {
		return 7;
	    }
	    if (direction == 3) {
		return 3;
	    }
	    break;
	case 4:
	    if (direction == 1) {
		return 8;
	    }
	    if (direction == 2) {
		return 9;
	    }
	    if (direction == 3) {
		return 3;
	    }
	    break;
	case 5:
	    if (direction == 1) {
		return 10;
	    }
	    if (direction == 2) {
		return 11;
	    }
	    if (direction == 3) {
		return 3;
	    }
	    break;
	case 6:
	    if (direction == 1) {
		return 12;
	    }
	    if (direction == 2) {
		return 13;
	    }
	    if (direction == 3) {
		return 3;
	    }
	    break;
	default:
	    if (direction == 1) {
		return 1;
	    }
	    if (direction == 2) {
		return 2;
	    }
	    if (direction == 3) {
		return 3;
	    }
	    break;
	}
	// Reached when the flag is not 1, 2 or 3.
	return 1;
    }

    /**
     * A holder is built only when no view is passed in. A reused view supplies its holder from its
     * tag, which relies on ListView passing back a recycled view of the same view type.
     */
    @Override
    public final View getView(final int position, View view, ViewGroup parent) {

	ChatViewHolder2 chatViewHolder2 = null;

	final ChatMsg message = (ChatMsg) messages.get(position);
	int i = getItemViewType(position);

	short direction = message.getFlag();
	short msgType = message.getType();

	// Each case fills only the holder fields that its layout needs and leaves the rest null, so
	// the binding code below may only touch fields set for this message's type and direction.
	if (view == null) {
	    switch (i) {
	    case 1:
		view = inflater.inflate(R.layout.chatting_item_sent_text, null);

		chatViewHolder2 = new ChatViewHolder2(this);
		chatViewHolder2.avatarView = ((ImageView) view.findViewById(R.id.iv_userhead));
		chatViewHolder2.nameView = ((TextView) view.findViewById(R.id.tv_userid));
		chatViewHolder2.timeView = ((TextView) view.findViewById(R.id.tv_sendtime));
		chatViewHolder2.statusImageView = ((ImageView) view.findViewById(R.id.msg_status));
		chatViewHolder2.progressBar = ((ProgressBar) view.findViewById(R.id.pb_sending));
		chatViewHolder2.contentView = ((TextView) view.findViewById(R.id.tv_chatcontent));
		chatViewHolder2.voiceView = view.findViewById(2131099729);

		view.setTag(chatViewHolder2);
		break;

	    case 2:
		view = inflater.inflate(R.layout.chatting_item_reply_text, null);

		chatViewHolder2 = new ChatViewHolder2(this);
		chatViewHolder2.avatarView = ((ImageView) view.findViewById(R.id.iv_userhead));
		chatViewHolder2.nameView = ((TextView) view.findViewById(R.id.tv_userid));
		chatViewHolder2.timeView = ((TextView) view.findViewById(R.id.tv_sendtime));
		chatViewHolder2.contentView = ((TextView) view.findViewById(R.id.tv_chatcontent));
		chatViewHolder2.voiceView = view.findViewById(2131099729);

		view.setTag(chatViewHolder2);
		break;

	    // View type 3, used for every flag-3 message, has only a time label and a content view.
	    case 3:
		view = inflater.inflate(R.layout.project_row_chat_msg, null);

		chatViewHolder2 = new ChatViewHolder2(this);
		chatViewHolder2.timeView = ((TextView) view.findViewById(R.id.tv_sendtime));
		chatViewHolder2.contentView = ((TextView) view.findViewById(R.id.tv_chatcontent));

		view.setTag(chatViewHolder2);
		break;

	    case 4:
		view = inflater.inflate(R.layout.chatting_item_sent_emotion, null);

		chatViewHolder2 = new ChatViewHolder2(this);
		chatViewHolder2.avatarView = ((ImageView) view.findViewById(R.id.iv_userhead));
		chatViewHolder2.nameView = ((TextView) view.findViewById(R.id.tv_userid));
		chatViewHolder2.voiceImageView = ((ImageView) view.findViewById(2131099728));
		chatViewHolder2.timeView = ((TextView) view.findViewById(R.id.tv_sendtime));
		chatViewHolder2.statusImageView = ((ImageView) view.findViewById(R.id.msg_status));
		chatViewHolder2.progressBar = ((ProgressBar) view.findViewById(R.id.pb_sending));
		chatViewHolder2.voiceView = view.findViewById(2131099729);

		view.setTag(chatViewHolder2);
		break;

	    case 5:
		view = inflater.inflate(R.layout.chatting_item_reply_emotion, null);

		chatViewHolder2 = new ChatViewHolder2(this);
		chatViewHolder2.avatarView = ((ImageView) view.findViewById(R.id.iv_userhead));
		chatViewHolder2.nameView = ((TextView) view.findViewById(R.id.tv_userid));
		chatViewHolder2.voiceImageView = ((ImageView) view.findViewById(2131099728));
		chatViewHolder2.timeView = ((TextView) view.findViewById(R.id.tv_sendtime));
		chatViewHolder2.voiceView = view.findViewById(2131099729);

		view.setTag(chatViewHolder2);
		break;

	    case 6:
		view = inflater.inflate(R.layout.chatting_item_sent_voice, null);

		chatViewHolder2 = new ChatViewHolder2(this);
		chatViewHolder2.avatarView = ((ImageView) view.findViewById(R.id.iv_userhead));
		chatViewHolder2.nameView = ((TextView) view.findViewById(R.id.tv_userid));
		chatViewHolder2.voiceImageView = ((ImageView) view.findViewById(2131099728));
		chatViewHolder2.timeView = ((TextView) view.findViewById(R.id.tv_sendtime));
		chatViewHolder2.statusImageView = (ImageView) view.findViewById(R.id.msg_status);
		chatViewHolder2.progressBar = ((ProgressBar) view.findViewById(R.id.pb_sending));
		chatViewHolder2.voiceView = view.findViewById(2131099729);
		chatViewHolder2.contentView = ((TextView) view.findViewById(R.id.tv_chatcontent));

		view.setTag(chatViewHolder2);
		break;

	    case 7:
		view = inflater.inflate(R.layout.chatting_item_reply_voice, null);

		chatViewHolder2 = new ChatViewHolder2(this);
		chatViewHolder2.avatarView = ((ImageView) view.findViewById(R.id.iv_userhead));
		chatViewHolder2.nameView = ((TextView) view.findViewById(R.id.tv_userid));
		chatViewHolder2.voiceImageView = ((ImageView) view.findViewById(2131099728));
		chatViewHolder2.timeView = ((TextView) view.findViewById(R.id.tv_sendtime));
		chatViewHolder2.voiceView = view.findViewById(2131099729);
		chatViewHolder2.contentView = ((TextView) view.findViewById(R.id.tv_chatcontent));

		view.setTag(chatViewHolder2);
		break;

	    default:
		break;
	    }
	} else {
	    chatViewHolder2 = (ChatViewHolder2) view.getTag();
	}

	// The first row always shows its time. Later rows show a time only when DateUtil.isFarApart
	// reports that this message and the previous one are far apart in time.
	if (chatViewHolder2.timeView != null) {
	    if (position > 0) {
		ChatMsg preMsg = (ChatMsg) messages.get(position - 1);
		if (DateUtil.isFarApart(message.getMsgtime(), preMsg.getMsgtime())) {
		    chatViewHolder2.timeView.setText(DateUtil.formatRelativeTime(message.getMsgtime()));
		    chatViewHolder2.timeView.setVisibility(View.VISIBLE);
		} else {
		    chatViewHolder2.timeView.setText("");
		    // INVISIBLE keeps the label's space in the layout, while GONE would remove it.
		    chatViewHolder2.timeView.setVisibility(View.INVISIBLE);
		}
	    } else {
		chatViewHolder2.timeView.setText(DateUtil.formatRelativeTime(message.getMsgtime()));
		chatViewHolder2.timeView.setVisibility(View.VISIBLE);
	    }
	}

	if (msgType == 1) {
	    SpannableString spannableString = ExpressionUtil.buildExpressionText(activity, message.getMsg());
	    chatViewHolder2.contentView.setText(spannableString);

	    // Flag-3 rows get no long-press menu.
	    if (direction != 3) {
		chatViewHolder2.contentView.setOnLongClickListener(new MessageLongClickListener(this, position));
	    }

	} else if (msgType == 2) {
	    // Appending "" turns a null URL into the string "null" rather than throwing.
	    String imgUrl = message.getUrl() + "";

	    if (imgUrl.contains(".")) {
		String ext = imgUrl.substring(imgUrl.lastIndexOf(".")).toLowerCase(AppConfig.locale);
		ImageLoader.getInstance().displayImage(imgUrl + "_s" + ext, chatViewHolder2.voiceImageView);
	    } else {
		ImageLoader.getInstance().displayImage(imgUrl, chatViewHolder2.voiceImageView);
	    }

	    chatViewHolder2.voiceImageView.setOnLongClickListener(new ChatImageLongClickListener(this, position));
	    // The click listener gets the unsuffixed URL, and the long-press listener gets the
	    // position.
	    chatViewHolder2.voiceImageView.setOnClickListener(new ChatImageClickListener(this, imgUrl));

	} else if (msgType == 3) {
	    chatViewHolder2.voiceView.setOnLongClickListener(new ChatVoiceLongClickListener(this, position));

	    ImageView imgView = chatViewHolder2.voiceImageView;
	    String localPath = message.getLocaluri();
	    int second = message.getSecond();

	    // Durations up to 60 seconds show as N"; longer ones show as minutes' seconds". For
	    // example, 60 gives 60", 75 gives 1'15" and 120 gives 2'.
	    if (second <= 60) {
		chatViewHolder2.contentView.setText((new StringBuilder(String.valueOf(second))).append("\"").toString());
	    } else {
		int minute = second / 60;
		int sec = second % 60;

		if (sec > 0) {
		    chatViewHolder2.contentView.setText((new StringBuilder(String.valueOf(minute)))
			    .append("'").append(sec).append("\"").toString());
		} else {
		    chatViewHolder2.contentView.setText((new StringBuilder(String.valueOf(minute))).append("'")
			    .toString());
		}
	    }

	    // audio Content
	    chatViewHolder2.voiceView.setOnClickListener(new ChatVoicePlayClickListener(this, second, direction, imgView,
		    localPath));

	}

	// Flag 1 uses the stored own nickname and avatar and shows send status. Flag 2 uses the
	// activity's peer fields. Other flags set neither.
	switch (direction) {
	case 1:
	    chatViewHolder2.nameView.setText(sessionStore.getNickname());

	    String avatarUrl = sessionStore.getAvatar();
	    if (TextUtils.isEmpty(avatarUrl)) {
		chatViewHolder2.avatarView.setImageResource(R.drawable.default_ptt);
	    } else {
		// The same "_s" thumbnail URL rule as for chat images applies here.
		if (avatarUrl.contains(".")) {
		    String ext = avatarUrl.substring(avatarUrl.lastIndexOf(".")).toLowerCase(AppConfig.locale);
		    imageLoader.displayImage(avatarUrl + "_s" + ext, chatViewHolder2.avatarView, displayOptions);
		} else {
		    ImageLoader.getInstance().displayImage(avatarUrl, chatViewHolder2.avatarView);

		    imageLoader.displayImage(avatarUrl, chatViewHolder2.avatarView, displayOptions);
		}
	    }

	    chatViewHolder2.avatarView.setVisibility(View.VISIBLE);
	    chatViewHolder2.avatarView.setOnClickListener(new OwnProfileClickListener(this));

	    /** progressBar start */

	    // \u8bbe\u7f6e\u4e0a\u4f20\u65b9\u6cd5\u56de\u5199\u65b9\u5f0f
	    chatViewHolder2.progressBar.setTag("uploading_pb_" + message.getId());
	    // The tags embed the message id, so id 42 gives "state_iv_42"; the progress bar and status
	    // icon of a given message can then be found by tag.
	    chatViewHolder2.statusImageView.setTag("state_iv_" + message.getId());

	    short status;
	    // A null status is treated as 1, which hides both the progress bar and the status icon.
	    if (message.getStatus() == null) {
		status = 1;
	    } else {
		status = message.getStatus();
	    }

	    // Status 0 shows the progress bar. Statuses 2 and 3 show two different failure icons. Any
	    // other value hides the icon.
	    if (status == 0) {
		chatViewHolder2.progressBar.setVisibility(View.VISIBLE);
	    } else {
		chatViewHolder2.progressBar.setVisibility(View.GONE);
	    }

	    if (status == 2) {
		chatViewHolder2.statusImageView.setVisibility(View.VISIBLE);
		chatViewHolder2.statusImageView.setBackgroundResource(R.drawable.msg_state_failed_resend_pressed);
	    } else if (status == 3) {
		chatViewHolder2.statusImageView.setVisibility(View.VISIBLE);
		chatViewHolder2.statusImageView.setBackgroundResource(R.drawable.msg_state_failed_resend);
	    } else {
		chatViewHolder2.statusImageView.setVisibility(View.GONE);
	    }
	    /** progressBar end */

	    break;

	case 2:
	    // The peer's nickname and avatar are read straight from ChattingActivity fields.
	    chatViewHolder2.nameView.setText(activity.peerNickname);

	    if (TextUtils.isEmpty(activity.peerAvatar)) {
		chatViewHolder2.avatarView.setImageResource(R.drawable.default_ptt);
	    } else {
		if (activity.peerAvatar.contains(".")) {
		    String ext = activity.peerAvatar.substring(activity.peerAvatar.lastIndexOf("."))
			    .toLowerCase(AppConfig.locale);
		    imageLoader.displayImage(activity.peerAvatar + "_s" + ext, chatViewHolder2.avatarView,
			    displayOptions);
		} else {
		    imageLoader.displayImage(activity.peerAvatar, chatViewHolder2.avatarView, displayOptions);
		}
	    }

	    chatViewHolder2.avatarView.setVisibility(View.VISIBLE);
	    chatViewHolder2.avatarView.setOnClickListener(new PeerProfileClickListener(this));

	    break;
	}

	return view;
    }

    @Override
    public final int getViewTypeCount() {
	// getItemViewType returns values from 1 to 13, and ListView needs every view type to be below
	// this count.
	return 14;
    }

}
