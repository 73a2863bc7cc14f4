/*
 * Backs a group chat ListView with an in-memory list of GroupChatMsg entries. Each entry's type (1
 * text, 2 image, 3 voice, per the branch comments) and flag (1 own, 2 others, 3 notice) map to one
 * of fourteen view types, and getView binds a recycled ChattingViewHolder for it. Callers change
 * the list through add, prepend, remove and clear and then call notifyDataSetChanged. The
 * listeners created in getView carry the adapter and the row index into the dialog and click
 * classes, which read messages, activity and userManager back from it. The running playback Future
 * and a stop flag are shared by stopAudioPlay and VoicePlayClickListener.
 */
package cn.pelvora.xy.adapter;

import android.content.Context;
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

import cn.pelvora.chat.MucChattingActivity;
import cn.pelvora.chat.R;
import cn.pelvora.xy.dao.core.GroupChatMsg;
import cn.pelvora.xy.util.AppConfig;
import cn.pelvora.xy.util.AppPreferences;
import cn.pelvora.xy.util.DateUtil;
import cn.pelvora.xy.util.ExpressionUtil;
import cn.pelvora.xy.util.Logger;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;

/**
 * 列表适配器
 */
public final class MucChatListAdapter extends BaseAdapter {

	/**
	 * Raw list read directly by the listener classes through row indexes; index order is display
	 * order, and getItemId returns that same index.
	 */
	ArrayList messages;
	MucChattingActivity activity;
	private LayoutInflater inflater;
	AppPreferences userManager;
	private DisplayImageOptions displayOptions;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Self-reference that the confirm listeners reach through menuListener.adapter.adapter; it is
	 * always this.
	 */
	MucChatListAdapter adapter = this;

	public MucChatListAdapter(MucChattingActivity activity) {
		this.activity = activity;
		this.inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.messages = new ArrayList<GroupChatMsg>();
		userManager = AppPreferences.getInstance(activity);
		// These options apply one placeholder for loading, an empty URI and failure, cache in
		// memory and on disc, and decode as RGB_565 at 2 bytes per pixel instead of 4; only the
		// avatar loads below use them.
		displayOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(2130837816)
				.showImageForEmptyUri(2130837816)
				.showImageOnFail(2130837816).cacheInMemory(true)
				.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();


	}

	/**
	 * Handler's no-argument constructor binds it to the looper of the thread building the adapter,
	 * so messages sent to it update ImageViews on that thread.
	 */
	Handler imageHandler = new ImageUpdateHandler(this);

	/**
	 * Future of the current voice playback task, replaced by VoicePlayClickListener on each tap;
	 * cancel(true) asks for the running task to be interrupted.
	 */
	Future audioPlayFuture = null;
	/**
	 * Set to true by stopAudioPlay and back to false just before each new playback task is
	 * submitted.
	 */
	boolean audioStopped = false;

	/**
	 * 停止音频消息的播放
	 */
	public final void stopAudioPlay() {
		Logger.logDebug("MucChattingListAdapter", "stopAudioPlay  futureAudioPlay=" + audioPlayFuture);
		// The flag is raised before the cancel check, whether or not a task exists.
		audioStopped = true;
		// Skips the cancel when nothing was started or the task already finished; cancel(true)
		// interrupts the worker thread if the task is still running.
		if (audioPlayFuture != null && !audioPlayFuture.isDone()) {
			audioPlayFuture.cancel(true);
		}
	}

	/**
	 * 从适配器中删除某条消息
	 */
	public void removeMessage(int position) {
		// Removes by index through the int overload of List.remove, so position must be a current
		// index; the caller must notify the view afterwards.
		messages.remove(position);
	}

	/**
	 * 客户端新发送一条消息，或收到一条对方信息，则添加到适配器中
	 */
	public void addMessage(GroupChatMsg message) {
		messages.add(message);
	}

	public void addMessages(List<GroupChatMsg> datas) {
		messages.addAll(datas);
	}

	public void clearMessages() {
		messages.clear();
	}

	public void prependMessages(List<GroupChatMsg> datas) {
		// Inserts the batch at index 0 in its own order, so every existing row moves down by
		// datas.size(), and listeners bound before the call keep their old indexes until getView
		// runs again.
		messages.addAll(0, datas);
	}

	/**
	 * 获取总记录条数
	 */
	public int getCount() {
		return messages.size();
	}

	public Object getItem(int position) {
		return messages.get(position);
	}

	public long getItemId(int position) {
		// The index doubles as the id, so ids change whenever rows are inserted or removed ahead
		// of it.
		return position;
	}

	// 视图类型由消息类型和 flag 决定，flag 为 3 的都是提示消息
	@Override
	public int getItemViewType(int position) {
		// Despite its name, msgType holds the flag (1 own, 2 others, 3 notice), while getType
		// chooses the content kind.
		short msgType = ((GroupChatMsg) messages.get(position)).getFlag();
		// Example: type 2 with flag 1 gives 4 and with flag 2 gives 5; flag 3 gives 3 for any
		// type, so all notices share one layout.
		if( ((GroupChatMsg) messages.get(position)).getType() == 1){
			if(msgType == 1){
				return 1;
			}else if(msgType == 2){
				return 2;
			}else if(msgType == 3){
				return 3;
			}
		}else if( ((GroupChatMsg) messages.get(position)).getType() == 2){
			if(msgType == 1){
				return 4;
			}else if(msgType == 2){
				return 5;
			}else if(msgType == 3){
				return 3;
			}
		}else if( ((GroupChatMsg) messages.get(position)).getType() == 3){
			if(msgType == 1){
				return 6;
			}else if(msgType == 2){
				return 7;
			}else if(msgType == 3){
				return 3;
			}
		}else if( ((GroupChatMsg) messages.get(position)).getType() == 4){
			if(msgType == 1){
				return 8;
			}else if(msgType == 2){
				return 9;
			}else if(msgType == 3){
				return 3;
			}
		}else if( ((GroupChatMsg) messages.get(position)).getType() == 5){
			if(msgType == 1){
				return 10;
			}else if(msgType == 2){
				return 11;
			}else if(msgType == 3){
				return 3;
			}
		}else if( ((GroupChatMsg) messages.get(position)).getType() == 6){
			if(msgType == 1){
				return 12;
			}else if(msgType == 2){
				return 13;
			}else if(msgType == 3){
				return 3;
			}
		}
		else{
			if(msgType == 1){
				return 1;
			}else if(msgType == 2){
				return 2;
			}else if(msgType == 3){
				return 3;
			}
		}
		// Reached when the flag is none of 1, 2 or 3; such rows use view type 1, the own-text
		// layout.
		return 1;
	}

	public int getViewTypeCount() {
		// ListView requires every view type to lie in 0 to count minus 1, so this must stay above
		// the largest value returned, 13.
		return 14;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = convertView;
		ChattingViewHolder holder;
		GroupChatMsg message = (GroupChatMsg) messages.get(position);
		// The view type chooses the layout to inflate, while flag and messageType below choose
		// what gets bound; they agree because the type is computed from them.
		int type = getItemViewType(position);
		short flag = message.getFlag();
		short messageType = message.getType();
		// ListView passes a recycled convertView only for rows of the same view type, so its tag
		// is a holder with the matching fields filled.
		if (view == null) {

			switch (type) {
			// Notice rows bind only time and content text; flag 3 reaches the default of the name
			// switch below, so name and avatar are never read for them.
			case 3:
				view = inflater.inflate(2130903068, null); // 提示
				holder = new ChattingViewHolder(this);
				holder.timeText = (TextView) view.findViewById(R.id.textTV);
				holder.contentText = (TextView)view.findViewById(R.id.wt_msg_text);
				view.setTag(holder);
				break;
			// Only own-message layouts look up the status icon and progress bar, because only the
			// flag 1 branch below sets their tags and visibility.
			case 1:
				// 自己发送的文本
				view = inflater.inflate(2130903069,
						null);
				holder = new ChattingViewHolder(this);

				holder.avatarView = (ImageView) view.findViewById(R.id.avatar);
				holder.nameText = (TextView) view.findViewById(R.id.name);
				holder.timeText = (TextView) view.findViewById(R.id.textTV);
				holder.statusIcon = (ImageView) view.findViewById(R.id.input_sending);
				holder.progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
				holder.contentText = (TextView) view.findViewById(R.id.wt_msg_text);
				holder.containerView = view.findViewById(R.id.warp_view);
				view.setTag(holder);
				break;
			// Rows from others skip the status icon and progress bar; the flag 2 branch below
			// never touches them.
			case 2:
				// 他人发送的文本
				view = inflater.inflate(2130903065,
						null);
				holder = new ChattingViewHolder(this);
				holder.avatarView = (ImageView) view.findViewById(R.id.avatar);
				holder.nameText = (TextView) view.findViewById(R.id.name);
				holder.timeText = (TextView) view.findViewById(R.id.textTV);
				holder.contentText = (TextView) view.findViewById(R.id.wt_msg_text);
				holder.containerView = view.findViewById(R.id.warp_view);
				view.setTag(holder);
				break;
			case 4:
				// 自己发送的图片
				view = inflater.inflate(2130903070,
						null);
				holder = new ChattingViewHolder(this);

				holder.avatarView = (ImageView) view.findViewById(R.id.avatar);
				holder.nameText = (TextView) view.findViewById(R.id.name);
				// In image rows imageView shows the picture; the same holder field is the animated
				// icon in voice rows.
				holder.imageView = (ImageView) view.findViewById(R.id.status);
				holder.timeText = (TextView) view.findViewById(R.id.textTV);
				holder.statusIcon = (ImageView) view.findViewById(R.id.input_sending);
				holder.progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
				holder.containerView = view.findViewById(R.id.warp_view);
				view.setTag(holder);
				break;
			case 5:
				// 他人发送的图片
				view = inflater.inflate(
						2130903066, null);
				holder = new ChattingViewHolder(this);

				holder.avatarView = (ImageView) view.findViewById(R.id.avatar);
				holder.nameText = (TextView) view.findViewById(R.id.name);
				holder.imageView = (ImageView) view.findViewById(R.id.status);
				holder.timeText = (TextView) view.findViewById(R.id.textTV);
				holder.containerView = view.findViewById(R.id.warp_view);
				view.setTag(holder);
				break;
			//语音
			case 6:
				// 自己发送的语音
				view = inflater.inflate(2130903071,
						null);
				holder = new ChattingViewHolder(this);

				holder.avatarView = (ImageView) view.findViewById(R.id.avatar);
				holder.nameText = (TextView) view.findViewById(R.id.name);
				holder.imageView = (ImageView) view.findViewById(R.id.status);
				holder.timeText = (TextView) view.findViewById(R.id.textTV);
				holder.statusIcon = (ImageView) view.findViewById(R.id.input_sending);
				holder.progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
				holder.containerView = view.findViewById(R.id.warp_view);
				// Voice layouts reuse contentText for the duration label.
				holder.contentText = (TextView) view.findViewById(R.id.wt_msg_text);
				view.setTag(holder);
				break;
			case 7:
				// 他人发送的语音
				view = inflater.inflate(2130903067,
						null);
				holder = new ChattingViewHolder(this);
				holder.avatarView = (ImageView) view.findViewById(R.id.avatar);
				holder.nameText = (TextView) view.findViewById(R.id.name);
				holder.imageView = (ImageView) view.findViewById(R.id.status);
				holder.timeText = (TextView) view.findViewById(R.id.textTV);
				holder.containerView = view.findViewById(R.id.warp_view);
				holder.contentText = (TextView) view.findViewById(R.id.wt_msg_text);
				view.setTag(holder);

				break;
			default:
				holder = null;
				break;
			}

		} else {
			// A reused row keeps the previous message's text and listeners until the code below
			// overwrites them.
			holder = (ChattingViewHolder) view.getTag();
		}

		//与前一条消息时间相隔较远时才显示时间
		if (holder.timeText != null) {
			if (position > 0) {
				GroupChatMsg prevMessage = (GroupChatMsg) messages
						.get(position - 1);
				if (DateUtil.isFarApart(message.getMsgtime(), prevMessage.getMsgtime())) {
					holder.timeText.setText(DateUtil
							.formatRelativeTime(message.getMsgtime())); //设置时间			
					holder.timeText.setVisibility(View.VISIBLE);

				}
				else{
					// Text is cleared for the recycled row, and INVISIBLE rather than GONE keeps
					// the space, so rows with and without a timestamp keep the same height.
					holder.timeText.setText(null); 
					holder.timeText.setVisibility(View.INVISIBLE);
				}
			} else { //第一条消息
				holder.timeText.setText(DateUtil
						.formatRelativeTime(message.getMsgtime())); //设置时间
				holder.timeText.setVisibility(View.VISIBLE);
			}
		}

		if (messageType == 1) { //文本消息
			SpannableString spannableString = ExpressionUtil.buildExpressionText(activity, message.getMsg());

			holder.contentText.setText(spannableString);
			if (flag != 3) { 
				// 消息错误提示消息是不允许删除的
				holder.contentText.setOnLongClickListener(new MessageMenuLongClickListener(MucChatListAdapter.this, position));
			}
		} else if (messageType == 2) { //图片消息
			// Concatenation with an empty string turns a null URL into the text null instead of
			// throwing.
			String url = message.getUrl() + "";
			// Example: a.JPG becomes a.JPG_s.jpg; the whole URL is kept and _s plus the
			// lower-cased part from the last dot is appended. A dot anywhere in the URL takes this
			// path.
			if (url.contains(".")) {
				String suffix = url
						.substring(url.lastIndexOf("."))
						.toLowerCase(AppConfig.locale);
				imageLoader.displayImage(url + "_s" + suffix,
						holder.imageView);
			} else {
				imageLoader.displayImage(url, holder.imageView);
			}

			// Long press offers only deletion, and a click opens the full picture with the
			// unsuffixed URL.
			holder.imageView.setOnLongClickListener(new DeleteMenuLongClickListener(MucChatListAdapter.this, position));
			holder.imageView.setOnClickListener(new ImageClickListener(MucChatListAdapter.this, url));

		}
		else if (messageType == 3) { //语音消息
			// For voice rows the whole bubble container, not the icon, takes both long press and
			// click.
			holder.containerView.setOnLongClickListener(new DeleteLongClickListener(MucChatListAdapter.this, position));
			ImageView voice_iv = holder.imageView;
			String localuri = message.getLocaluri();
			int second = message.getSecond();
			// Example: 45 shows 45"; 125 gives mm 2 and ss 5 and shows 2'5"; 120 shows 2'; exactly
			// 60 stays 60".
			if (second <= 60) {
				holder.contentText.setText(second + "\"");
			} else {
				int mm = second / 60;
				int ss = second % 60;
				if (ss > 0) {
					holder.contentText.setText(mm + "'" + ss + "\"");
				} else {
					holder.contentText.setText(mm + "'");
				}
			}
			// Each bind creates a fresh listener holding this row's duration, flag, icon view and
			// local file path.
			holder.containerView.setOnClickListener(new VoicePlayClickListener(
					MucChatListAdapter.this, second, flag, voice_iv, localuri));
		}
		// 显示名字部分
		switch (flag) {
		case 1: // 自己发送的消息
			holder.nameText.setText(userManager.getNickname());
			String headerUrl = userManager.getAvatar();
			// The own avatar follows the same _s rule as images, so b.png becomes b.png_s.png; an
			// empty value shows the same drawable the display options use as placeholder.
			if (TextUtils.isEmpty(headerUrl)) {
				holder.avatarView
						.setImageResource(2130837816);
			} else if (headerUrl.contains(".")) {
				String suffix = headerUrl
						.substring(headerUrl.lastIndexOf("."))
						.toLowerCase(AppConfig.locale);
				imageLoader.displayImage(headerUrl + "_s"
						+ suffix, holder.avatarView,displayOptions);
			} else {
				imageLoader.displayImage(headerUrl, holder.avatarView);
				imageLoader.displayImage(headerUrl, holder.avatarView,displayOptions);
			}
			
			holder.avatarView.setVisibility(View.VISIBLE);

			holder.avatarView.setOnClickListener(new SelfProfileClickListener(MucChatListAdapter.this));

			// Tags come from the message id, for example uploading_pb_42 and state_iv_42 for id
			// 42, and are reset on every bind so a recycled row never keeps the previous message's
			// tag.
			holder.progressBar.setTag("uploading_pb_" + message.getId());
			holder.statusIcon.setTag("state_iv_" + message.getId());
			// A null status counts as 1, which hides both the progress bar and the status icon.
			short status = message.getStatus() == null ? 1
					: message.getStatus();
			
			// Status 0 shows the progress bar; 2 and 3 each show the status icon with its own
			// background; any other status hides the icon.
			if (status == 0) { //发送中
				holder.progressBar.setVisibility(View.VISIBLE);
			} else {
				holder.progressBar.setVisibility(View.GONE);
			}

			if (status == 2) {
				holder.statusIcon.setVisibility(View.VISIBLE);
				holder.statusIcon
						.setBackgroundResource(2130837970);
			} else if (status == 3) {
				holder.statusIcon.setVisibility(View.VISIBLE);
				holder.statusIcon
						.setBackgroundResource(2130837969);
			} else {
				holder.statusIcon.setVisibility(View.GONE);
			}
			break;
		case 2: // 他人发送的消息
			holder.nameText.setText(message.getNickname());
			// Another member's avatar comes from the message itself, with the same empty, dotted
			// and plain handling as the own avatar.
			if (TextUtils.isEmpty(message.getAvatar())) {
				holder.avatarView.setImageResource(2130837816);
			} else if (message.getAvatar().contains(".")) {
				String suffix = message.getAvatar()
						.substring(message.getAvatar().lastIndexOf("."))
						.toLowerCase(AppConfig.locale);
				imageLoader.displayImage(
						message.getAvatar() + "_s" + suffix,
						holder.avatarView, displayOptions);
			} else {
				imageLoader.displayImage(message.getAvatar(),
						holder.avatarView, displayOptions);
			}
			holder.avatarView.setVisibility(View.VISIBLE);
			// The listener keeps this message, so the profile opened belongs to its sender's
			// username.
			holder.avatarView.setOnClickListener(new UserProfileClickListener(MucChatListAdapter.this, message));
			break;
		default:
			break;
		}
		return view;
	}


}
