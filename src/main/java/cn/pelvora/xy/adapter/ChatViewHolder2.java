/*
 * Plain container for the views of one chat list row, plus a link to its adapter. It has no
 * behavior, and its view fields stay null until assigned.
 */
package cn.pelvora.xy.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

final class ChatViewHolder2 {
	final ChatListAdapter adapter;
	TextView contentView;
	ProgressBar progressBar;
	ImageView statusImageView;
	ImageView avatarView;
	TextView nameView;
	TextView timeView;
	View voiceView;
	ImageView voiceImageView;

	ChatViewHolder2(ChatListAdapter adapter) {
		this.adapter = adapter;
	}

}
