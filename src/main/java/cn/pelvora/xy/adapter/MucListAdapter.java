/*
 * Adapter that lists ChatRoom objects for a ListView. Callers fill it with clear and addItems.
 * getView inflates muc_list_item only when no recycled row is given, and it caches the row's views
 * in a MucListViewHolder. Each row shows the description, the name and the "users/max" count, and
 * the avatar thumbnail is loaded through Universal Image Loader.
 */
package cn.pelvora.xy.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pelvora.chat.R;
import cn.pelvora.xy.model.ChatRoom;
import cn.pelvora.xy.util.AppConfig;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public final class MucListAdapter extends BaseAdapter{
  /**
   * The shared singleton loader, so its memory and disk caches are shared with the other adapters.
   */
  protected ImageLoader imageLoader = ImageLoader.getInstance();
  private DisplayImageOptions displayOptions;
  private LayoutInflater inflater;
  /**
   * Raw list; getView casts every entry to ChatRoom.
   */
  private ArrayList mucItems;
  private Activity activity;
  
  public MucListAdapter(Activity activity) {
    this.activity = activity;
    inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    
    mucItems = new ArrayList();
    
    // The default group avatar is shown while loading, for an empty URI and on failure. RGB_565
    // uses 2 bytes per pixel, half of ARGB_8888.
    displayOptions = new DisplayImageOptions.Builder()
                  .showImageOnLoading(R.drawable.ic_default_group_avatar)
                  .showImageForEmptyUri(R.drawable.ic_default_group_avatar)
                  .showImageOnFail(R.drawable.ic_default_group_avatar)
                  .cacheInMemory(true)
                  .cacheOnDisc(true)
                  .bitmapConfig(Bitmap.Config.RGB_565)
                  .build();
  }
  
  /**
   * clear and addItems do not call notifyDataSetChanged, so the caller has to do that after
   * changing the list.
   */
  public void clear(){
    mucItems.clear();
  }

  public void addItems(List mucItems){
    this.mucItems.addAll(mucItems);
  }
  
  public int getCount() {
    return mucItems.size();
  }

  public Object getItem(int position) {
    return mucItems.get(position);
  }

  @Override
  public long getItemId(int position) {
    // The id is just the position, so it is not stable when the list changes.
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    final MucListViewHolder holder;
    // A new row is inflated and its views looked up only once; a recycled row reuses the holder
    // stored in its tag.
    if (convertView == null) {
      convertView = inflater.inflate(R.layout.muc_list_item, null);

      holder = new MucListViewHolder(this);
      holder.titleText = (TextView) convertView.findViewById(R.id.title);
      holder.nameText = (TextView) convertView.findViewById(R.id.nickname);
      holder.countText = (TextView) convertView.findViewById(R.id.time);
      holder.imageView = (ImageView) convertView.findViewById(R.id.avatar);
      convertView.setTag(holder);
    } else {
      holder = (MucListViewHolder) convertView.getTag();
    }
    ChatRoom chatRoom = (ChatRoom) mucItems.get(position);
    // A null entry leaves the row showing whatever a recycled view last displayed.
    if(null!=chatRoom){
      String name = chatRoom.getName();
      String desc = chatRoom.getDescription();
      String imgUrl = chatRoom.getAvatar();

      holder.titleText.setText(desc);
      holder.nameText.setText(name);
      // For example, 12 users in a 50-user room shows "12/50".
      holder.countText.setText(chatRoom.getUserCount()+"/"+chatRoom.getMaxUsers());
      
      // With no URL, the default image is set as both the image and the background.
      if (TextUtils.isEmpty(imgUrl)) {
        holder.imageView.setImageResource(R.drawable.ic_default_group_avatar);
        holder.imageView.setBackgroundResource(R.drawable.ic_default_group_avatar);
      } else {
        // The default background shows behind the image until it loads.
        holder.imageView.setBackgroundResource(R.drawable.ic_default_group_avatar);
        
        if(imgUrl.contains(".")){
          // Builds the thumbnail URL from the last dot. For example, "a/b.JPG" gives the suffix
          // ".JPG" and loads "a/b.JPG_s.jpg". A URL with no dot is loaded unchanged.
          String sufix = imgUrl.substring(imgUrl.lastIndexOf("."));
          String avatarOfThumb = imgUrl + "_s" + sufix.toLowerCase(AppConfig.locale);
          imageLoader.displayImage(avatarOfThumb, holder.imageView, displayOptions);
        }else{
          imageLoader.displayImage(imgUrl, holder.imageView, displayOptions);
        }
      }
    }
   
    return convertView;
  }
  
}
