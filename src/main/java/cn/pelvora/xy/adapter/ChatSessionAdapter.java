/*
 * Backs a chat session list. Each row binds a ChatSessionItem's session to a recycled
 * chat_session_list_item view through a ChatSessionViewHolder. A row shows the nickname, the last
 * message with expressions rendered, a relative time, an unread badge and an avatar loaded by
 * Universal Image Loader. setSessions replaces the whole list and refreshes the view, while
 * removeItem shrinks it without refreshing. Group and user sessions differ only in their
 * placeholder drawable and loader options.
 */
package cn.pelvora.xy.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pelvora.chat.R;
import cn.pelvora.xy.dao.core.ChatSession;
import cn.pelvora.xy.util.AppConfig;
import cn.pelvora.xy.util.DateUtil;
import cn.pelvora.xy.util.ExpressionUtil;
import cn.pelvora.xy.util.sort.ChatSessionItem;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public final class ChatSessionAdapter extends BaseAdapter {
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Raw list whose elements must be ChatSessionItem, since getView casts each one.
	 */
	private List sessions;
	private LayoutInflater inflater;
	private Activity activity;
	/**
	 * userOptions and groupOptions differ only in the placeholder drawable they show.
	 */
	private DisplayImageOptions userOptions;
	private DisplayImageOptions groupOptions;

	public ChatSessionAdapter(Activity activity) {
		this.activity = activity;
		inflater = (LayoutInflater) this.activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		sessions = new ArrayList();

		// The placeholder is shown while loading, for an empty URI and on failure. Bitmaps are
		// cached in memory and on disc and decoded as RGB_565, which uses two bytes per pixel
		// instead of four.
		userOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.avatar_loading)
				.showImageForEmptyUri(R.drawable.avatar_loading)
				.showImageOnFail(R.drawable.avatar_loading).cacheInMemory(true)
				.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();

		groupOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.group_loading)
				.showImageForEmptyUri(R.drawable.group_loading)
				.showImageOnFail(R.drawable.group_loading).cacheInMemory(true)
				.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	/**
	 * Does not call notifyDataSetChanged, so the caller must, or the ListView keeps a stale count.
	 */
	public final void removeItem(int position) {
		sessions.remove(position);
	}

	/**
	 * Keeps the caller's list object itself, so later changes to that list show up on the next
	 * refresh.
	 */
	public final void setSessions(List sessions) {
		this.sessions = sessions;
		notifyDataSetChanged();
	}

	@Override
	public final int getCount() {
		return sessions.size();
	}

	@Override
	public final Object getItem(int position) {
		return sessions.get(position);
	}

	@Override
	public final long getItemId(int position) {
		// Ids are positions, so they are not stable across removals.
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		ChatSessionViewHolder holder;
		// Child views are looked up only when a row is inflated; recycled rows reuse the holder
		// stored in the view tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.chat_session_list_item,
					null);
			holder = new ChatSessionViewHolder(this);
			holder.background = convertView.findViewById(R.id.background);
			holder.nickname = (TextView) convertView.findViewById(R.id.title);
			holder.lastMsg = (TextView) convertView.findViewById(R.id.subTitle);
			holder.time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
			holder.unreadCount = (TextView) convertView
					.findViewById(R.id.unreadCount);
			convertView.setTag(holder);
		} else {
			holder = (ChatSessionViewHolder) convertView.getTag();
		}

		ChatSessionItem item = (ChatSessionItem) sessions.get(position);
		ChatSession session = item.getSession();
		String nickName = session.getNickname();
		String thumbImage = session.getAvatar();
		int unreadCount = session.getUnreadCount();
		Date time = session.getLastMsgTime();

		holder.nickname.setText(nickName);
		// sessions with sort number 1000 get the highlighted background
		if (session.getSortnum() != null
				&& 1000 == session.getSortnum().intValue()) {
			holder.background.setBackgroundResource(R.drawable.main_chatfrom_bg_focused);
		} else {
			// The else branch resets the background, because a recycled row may still carry the
			// highlighted one.
			holder.background.setBackgroundResource(2131165196);
		}

		String lastMsg = session.getLastMsg();

		// A zero or negative count hides the badge with INVISIBLE, which keeps its layout space.
		// It also resets the text, so a recycled row shows no stale number.
		if (unreadCount > 0) {
			holder.unreadCount.setText(String.valueOf(unreadCount));
			holder.unreadCount.setVisibility(View.VISIBLE);
		} else {
			holder.unreadCount.setText("0");
			holder.unreadCount.setVisibility(View.INVISIBLE);
		}

		// The literal string "null" is treated like an empty message. Any other text goes through
		// ExpressionUtil to build a SpannableString.
		if (TextUtils.isEmpty(lastMsg) || "null".equals(lastMsg)) {
			holder.lastMsg.setText("");
		} else {
			SpannableString text = ExpressionUtil.buildExpressionText(activity, lastMsg);
			holder.lastMsg.setText(text);
		}
		if (time != null) {
			holder.time.setText(DateUtil.formatRelativeTime(time));
		} else {
			holder.time.setText("");
		}
		
		// target 3 is a group session
		if (TextUtils.isEmpty(thumbImage)) {
			// getTarget() is unboxed, so it must be non-null for every session shown.
			if (3 == session.getTarget().shortValue()) {
				holder.avatar.setImageResource(R.drawable.group_loading);
				holder.avatar.setBackgroundResource(R.drawable.group_loading);
			} else {
				holder.avatar.setImageResource(R.drawable.avatar_loading);
				holder.avatar.setBackgroundResource(R.drawable.avatar_loading);
			}
		} else {
			
			// 设置图片
			if (3 == session.getTarget().shortValue()) {
				// The placeholder is set as the background so it stays behind the image while the
				// loader fetches it.
				holder.avatar.setBackgroundResource(R.drawable.group_loading);
				// When the avatar contains a dot, the request appends "_s" plus the lowercased
				// text from the last dot onward, so "a/b.JPG" becomes "a/b.JPG_s.jpg". Without a
				// dot, the avatar is loaded as is.
				if(thumbImage.contains(".")){
					String type = thumbImage.substring(thumbImage.lastIndexOf(".")).toLowerCase(AppConfig.locale);
					
					imageLoader.displayImage(thumbImage + "_s" + type, holder.avatar,
							groupOptions);	
				}else{
					imageLoader.displayImage(thumbImage, holder.avatar,
							groupOptions);	
				}
				
			} else {
				// Same steps as the group branch, but with the user placeholder and userOptions.
				holder.avatar.setBackgroundResource(R.drawable.avatar_loading);
				if(thumbImage.contains(".")){
					String type = thumbImage.substring(thumbImage.lastIndexOf(".")).toLowerCase(AppConfig.locale);
					
					imageLoader.displayImage(thumbImage + "_s" + type, holder.avatar,
							userOptions);	
				}else{
					imageLoader.displayImage(thumbImage, holder.avatar,
							userOptions);	
				}
			}
			
		}

		return convertView;
	}

}
