/*
 * Feeds the main entry timeline: callers clear and append FeedItem objects, and getView renders
 * each one into a recycled row through a view holder. Beside the text it shows comment and like
 * counts, the avatar, and a thumbnail that collapses when the entry has no image. Each render
 * attaches listeners that open the author's entries, the entry detail, the full image, the
 * fragment's action popup, or, on a long press, the delete menu. The delete path shares
 * selectedPosition, selectedItem and the items list with the listener and response handler in this
 * package.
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
import cn.pelvora.xy.fragment.TrendsFragment;
import cn.pelvora.xy.model.FeedItem;
import cn.pelvora.xy.util.AppConfig;
import cn.pelvora.xy.util.AppPreferences;
import cn.pelvora.xy.util.DateUtil;
import cn.pelvora.xy.util.ExpressionUtil;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public final class TrendsAdapter extends BaseAdapter {

  /**
   * Package-visible, like items, fragment and preferences, so the listeners in this package can
   * reach it.
   */
  Activity activity;
  private LayoutInflater inflater;
  ArrayList items;
  TrendsFragment fragment;
  private DisplayImageOptions displayOptions;
  /**
   * Thumbnail options use their own loading and failure drawables; both option sets cache in
   * memory and on disk and decode as RGB_565.
   */
  private DisplayImageOptions imageOptions;
  protected ImageLoader imageLoader = ImageLoader.getInstance();

  public TrendsAdapter(Activity activity, TrendsFragment fragment) {
    this.activity = activity;
    // Used by the long-press check to read the user id.
    this.preferences = AppPreferences.getInstance(this.activity);
    this.inflater =
        (LayoutInflater) this.activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
    this.items = new ArrayList();
    this.fragment = fragment;
    this.displayOptions =
        new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.avatar_default)
            .showImageForEmptyUri(R.drawable.avatar_default)
            .showImageOnFail(R.drawable.avatar_default)
            .cacheInMemory(true)
            .cacheOnDisc(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();

    this.imageOptions =
        new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.timeline_image_loading)
            .showImageForEmptyUri(R.drawable.timeline_image_failure)
            .showImageOnFail(R.drawable.timeline_image_failure)
            .cacheInMemory(true)
            .cacheOnDisc(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();
  }

  public void clear() {
    this.items.clear();
  }

  public void addItems(List items) {
    // Appends without notifying; the caller must call notifyDataSetChanged.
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
    // The position doubles as the id, so ids shift after a delete.
    return index;
  }

  /**
   * -1 means no row chosen; a long press sets it and a successful delete removes that index.
   */
  int selectedPosition = -1;
  FeedItem selectedItem = null;
  AppPreferences preferences;

  @Override
  public View getView(int index, View view, ViewGroup parent) {
    TrendsViewHolder holder = null;
    // Views are found once per inflated row and stored as the tag.
    if (view == null) {
      view = inflater.inflate(R.layout.timeline_item, null);
      holder = new TrendsViewHolder(this);
      holder.contentView = (TextView) view.findViewById(R.id.tvContent);
      holder.nicknameView = (TextView) view.findViewById(R.id.tvNickname);
      holder.timeView = (TextView) view.findViewById(R.id.tvTime);
      holder.replyCountView = (TextView) view.findViewById(R.id.tvReplyCount);
      holder.likeCountView = (TextView) view.findViewById(R.id.tvLikeCount);
      holder.avatarView = (ImageView) view.findViewById(R.id.iv_avatar);
      holder.thumbnailView = (ImageView) view.findViewById(R.id.iv_thumb);
      holder.moreButton = (ImageView) view.findViewById(R.id.btn_more);
      holder.clickArea = view.findViewById(R.id.click_area);
      view.setTag(holder);
    } else {
      holder = (TrendsViewHolder) view.getTag();
    }

    FeedItem item = (FeedItem) this.items.get(index);
    if (item == null) {
      return null;
    }
    final Long id = item.getId();
    final String userId = item.getUserId();
    String content = item.getContent();
    final String imgUrl = item.getImgUrl();
    String avatar = item.getAvatar();
    String nickname = item.getNickname();
    Date createTime = item.getCreateTime();

    SpannableString web_content = ExpressionUtil.buildExpressionText(activity, content);

    holder.contentView.setText(web_content);
    holder.nicknameView.setText(nickname);
    holder.timeView.setText(DateUtil.formatRelativeTime(createTime));

    holder.replyCountView.setText("评论 " + ((FeedItem) this.items.get(index)).getComments());
    holder.likeCountView.setText("赞 " + item.getFavs());

    if (TextUtils.isEmpty(avatar)) {
      holder.avatarView.setImageResource(R.drawable.avatar_default);
      holder.avatarView.setBackgroundResource(R.drawable.avatar_default);
    } else {
      holder.avatarView.setBackgroundResource(R.drawable.avatar_default);
      // For example "u/9.JPG" loads "u/9.JPG_s.jpg"; the suffix is everything from the last dot,
      // lower-cased with AppConfig.locale.
      if (avatar.contains(".")) {
        // small variant: url + "_s" + lower-cased extension
        String filename = avatar.substring(avatar.lastIndexOf(".")).toLowerCase(AppConfig.locale);
        imageLoader.displayImage(avatar + "_s" + filename, holder.avatarView, displayOptions);
      } else {
        imageLoader.displayImage(avatar, holder.avatarView, displayOptions);
      }
    }

    // The original avatar URL, not the "_s" variant, is passed on.
    holder.avatarView.setOnClickListener(
        new UserTrendsClickListener(this, userId, nickname, avatar));

    holder.clickArea.setOnClickListener(new TrendDetailClickListener(this, id));
    // Captures this row's index and item so a long press can record them as the selection.
    holder.clickArea.setOnLongClickListener(new TrendLongClickListener(this, index, item));
    holder.moreButton.setOnClickListener(new ItemActionClickListener(this, index));

    // Rows are recycled, so both branches set visibility, drawing and size: a row that last showed
    // an image must collapse to 0 by 0, and one that collapsed must grow back to WRAP_CONTENT.
    if (TextUtils.isEmpty(imgUrl)) {
      holder.thumbnailView.setVisibility(View.INVISIBLE);
      holder.thumbnailView.setVisibility(View.INVISIBLE);
      // setWillNotDraw(true) skips this view's own drawing as well.
      holder.thumbnailView.setWillNotDraw(true);
      ViewGroup.LayoutParams layoutParams = holder.thumbnailView.getLayoutParams();
      layoutParams.height = 0;
      layoutParams.width = 0;
      holder.thumbnailView.setLayoutParams(layoutParams);
    } else {
      holder.thumbnailView.setVisibility(View.VISIBLE);
      holder.thumbnailView.setWillNotDraw(false);
      ViewGroup.LayoutParams layoutParams = holder.thumbnailView.getLayoutParams();
      layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
      layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
      holder.thumbnailView.setLayoutParams(layoutParams);
      // Same "_s" small variant as the avatar.
      if (imgUrl.contains(".")) {
        String filename = imgUrl.substring(imgUrl.lastIndexOf(".")).toLowerCase(AppConfig.locale);
        imageLoader.displayImage(imgUrl + "_s" + filename, holder.thumbnailView, imageOptions);
      } else {
        imageLoader.displayImage(imgUrl, holder.thumbnailView, imageOptions);
      }

      holder.thumbnailView.setOnClickListener(new TrendImageClickListener(this, imgUrl));
    }
    return view;
  }
}
