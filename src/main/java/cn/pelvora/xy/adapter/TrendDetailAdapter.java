/*
 * Feeds the comment list on the entry detail screen: callers clear and append Comment objects,
 * then getView renders each one, reusing recycled rows through a view holder. Each row shows
 * expression-rendered text, relative time, nickname and avatar. It also wires the avatar to open
 * the author's profile and the divider to start a reply.
 */
package cn.pelvora.xy.adapter;

import android.app.Activity;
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
import cn.pelvora.chat.UserTrendDetailActivity;
import cn.pelvora.xy.model.Comment;
import cn.pelvora.xy.util.AppConfig;
import cn.pelvora.xy.util.DateUtil;
import cn.pelvora.xy.util.ExpressionUtil;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public final class TrendDetailAdapter extends BaseAdapter {

  UserTrendDetailActivity activity;
  private LayoutInflater inflater;
  /**
   * Raw list; getView casts each element to Comment, so only Comment objects may be added.
   */
  private ArrayList items;
  private DisplayImageOptions displayOptions;
  protected ImageLoader imageLoader = ImageLoader.getInstance();

  public TrendDetailAdapter(UserTrendDetailActivity activity) {
    this.activity = activity;
    this.inflater =
        (LayoutInflater) this.activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
    this.items = new ArrayList();
    // The default avatar stands in while loading, for an empty URI and on failure; bitmaps are
    // cached in memory and on disk and decoded as RGB_565, two bytes per pixel.
    this.displayOptions =
        new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.avatar_default)
            .showImageForEmptyUri(R.drawable.avatar_default)
            .showImageOnFail(R.drawable.avatar_default)
            .cacheInMemory(true)
            .cacheOnDisc(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();
  }

  public void clear() {
    this.items.clear();
  }

  /**
   * Appends without notifying; the caller must call notifyDataSetChanged for the list to redraw.
   */
  public void addItems(List items) {
    this.items.addAll(items);
  }

  @Override
  public int getCount() {
    return this.items.size();
  }

  @Override
  public Object getItem(int index) {
    return this.items.get(index);
  }

  @Override
  public long getItemId(int index) {
    // The position doubles as the id, so ids are not stable across clear or insertions.
    return index;
  }

  @Override
  public View getView(int index, View view, ViewGroup parent) {
    TrendDetailViewHolder holder = null;
    // Views are found once per inflated row and kept in the tag; recycled rows reuse them.
    if (view == null) {
      view = inflater.inflate(R.layout.trenddetail_item, null);
      holder = new TrendDetailViewHolder(this);
      holder.contentView = (TextView) view.findViewById(R.id.tvContent);
      holder.nicknameView = (TextView) view.findViewById(R.id.tvNickname);
      holder.timeView = (TextView) view.findViewById(R.id.tvTime);
      holder.avatarView = (ImageView) view.findViewById(R.id.iv_avatar);
      holder.divider = view.findViewById(R.id.divider);
      view.setTag(holder);
    } else {
      holder = (TrendDetailViewHolder) view.getTag();
    }

    final String userId = ((Comment) items.get(index)).getUserId();
    String content = ((Comment) items.get(index)).getContent();
    String avatar = ((Comment) items.get(index)).getAvatar();
    String nickname = ((Comment) items.get(index)).getNickname();

    SpannableString web_content = ExpressionUtil.buildExpressionText(activity, content);
    Date createTime = ((Comment) items.get(index)).getCreateTime();
    holder.contentView.setText(web_content);
    holder.timeView.setText(DateUtil.formatRelativeTime(createTime));
    holder.nicknameView.setText(nickname);

    // The default avatar is also set as background so it shows behind a loading or transparent
    // image.
    if (TextUtils.isEmpty(avatar)) {
      holder.avatarView.setImageResource(R.drawable.avatar_default);
      holder.avatarView.setBackgroundResource(R.drawable.avatar_default);
    } else {
      holder.avatarView.setBackgroundResource(R.drawable.avatar_default);
      // For example "a/7.PNG" loads "a/7.PNG_s.png": everything from the last dot is lower-cased
      // and appended after "_s".
      if (avatar.contains(".")) {
        // small variant: url + "_s" + lower-cased extension
        String filename = avatar.substring(avatar.lastIndexOf(".")).toLowerCase(AppConfig.locale);
        imageLoader.displayImage(avatar + "_s" + filename, holder.avatarView, displayOptions);
      } else {
        imageLoader.displayImage(avatar, holder.avatarView, displayOptions);
      }
    }

    // New listeners are made each time, since a recycled row may now show another comment.
    holder.avatarView.setOnClickListener(new TrendDetailProfileClickListener(this, userId));

    holder.divider.setOnClickListener(new ReplyClickListener(this, userId, nickname));

    return view;
  }
}
