/*
 * Feeds a list of actions by other users: callers clear and append UserActionInfo objects, and
 * getView shows each one's content, sender nickname, relative time and sender avatar in a recycled
 * row. Unlike the two entry adapters it attaches no click listeners.
 */
package cn.pelvora.xy.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pelvora.chat.R;
import cn.pelvora.xy.dao.core.UserActionInfo;
import cn.pelvora.xy.util.AppConfig;
import cn.pelvora.xy.util.DateUtil;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public final class UserActionAdapter extends BaseAdapter {

  private Activity activity;
  private LayoutInflater inflater;
  /**
   * Raw list; getView casts each element to UserActionInfo.
   */
  private ArrayList items;
  private DisplayImageOptions displayOptions;
  protected ImageLoader imageLoader = ImageLoader.getInstance();

  public UserActionAdapter(Activity activity) {
    this.activity = activity;
    this.inflater =
        (LayoutInflater) this.activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
    this.items = new ArrayList();
    // No loading placeholder is set, unlike the other adapters; the empty-URI and failure cases
    // fall back to the default avatar.
    this.displayOptions =
        new DisplayImageOptions.Builder()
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
    // The position doubles as the id.
    return index;
  }

  @Override
  public View getView(int index, View view, ViewGroup parent) {
    UserActionViewHolder holder = null;
    // Views are found once per inflated row and kept as the tag.
    if (view == null) {
      view = inflater.inflate(R.layout.useraction_item, null);
      holder = new UserActionViewHolder(this);
      holder.contentView = (TextView) view.findViewById(2131099678);
      holder.nicknameView = (TextView) view.findViewById(2131099677);
      holder.timeView = (TextView) view.findViewById(R.id.tvTime);
      holder.avatarView = (ImageView) view.findViewById(R.id.iv_avatar);
      view.setTag(holder);
    } else {
      holder = (UserActionViewHolder) view.getTag();
    }

    UserActionInfo item = (UserActionInfo) this.items.get(index);
    // A null element leaves the recycled row showing whatever it held before.
    if (item == null) {
      return view;
    }

    final String fromnick = item.getFromnick();
    final String content = item.getContent();
    final String fromavatar = item.getFromavatar();
    final short flag = item.getFlag();
    final short type = item.getType();

    // Content is set as plain text, with no expression rendering.
    holder.contentView.setText(content);
    holder.nicknameView.setText(fromnick);

    Date createTime = item.getCreatetime();
    // A missing time clears the field, so a recycled row does not keep an older time.
    if (createTime != null) {
      holder.timeView.setText(DateUtil.formatRelativeTime(createTime));
    } else {
      holder.timeView.setText("");
    }

    // The default avatar also goes in the background so it shows behind the image while it loads.
    if (TextUtils.isEmpty(fromavatar)) {
      holder.avatarView.setImageResource(R.drawable.avatar_default);
      holder.avatarView.setBackgroundResource(R.drawable.avatar_default);
    } else {
      holder.avatarView.setBackgroundResource(R.drawable.avatar_default);
      // For example "f/3.Gif" loads "f/3.Gif_s.gif".
      if (fromavatar.contains(".")) {
        // small variant: url + "_s" + lower-cased extension
        String filename =
            fromavatar.substring(fromavatar.lastIndexOf(".")).toLowerCase(AppConfig.locale);
        imageLoader.displayImage(
            fromavatar + "_s" + filename, holder.avatarView, displayOptions);
      } else {
        imageLoader.displayImage(fromavatar, holder.avatarView, displayOptions);
      }
    }

    return view;
  }
}
