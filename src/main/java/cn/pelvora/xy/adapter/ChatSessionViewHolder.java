/*
 * Caches one chat session row's background, avatar and text views, so ChatSessionAdapter.getView
 * looks them up once per inflated row.
 */
package cn.pelvora.xy.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

final class ChatSessionViewHolder {
	View background;

	ImageView avatar;

	TextView nickname;
	TextView lastMsg;

	TextView time;

	TextView unreadCount;

	final ChatSessionAdapter owner;

	ChatSessionViewHolder(ChatSessionAdapter chatSessionAdapter) {
		owner = chatSessionAdapter;
	}
}
