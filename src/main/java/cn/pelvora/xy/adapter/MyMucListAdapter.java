/*
 * Adapter for MyMucListActivity that lists MucRoomItem entries, each wrapping a UserMucRoom. It
 * indexes sections by the first character of each item's name. A row shows the room name, its
 * group number, an owner tag, a status badge and a header on the first row of each section.
 * Tapping a row goes to RoomClickListener and a long press goes to RoomLongClickListener. Those
 * listeners and the dialogs they open read activity, userSession and selectedRoom from this
 * adapter.
 */
package cn.pelvora.xy.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import cn.pelvora.chat.MyMucListActivity;
import cn.pelvora.chat.R;
import cn.pelvora.xy.dao.core.UserMucRoom;
import cn.pelvora.xy.util.AppConfig;
import cn.pelvora.xy.util.AppPreferences;
import cn.pelvora.xy.util.sort.MucRoomItem;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public final class MyMucListAdapter extends BaseAdapter implements SectionIndexer{
  protected ImageLoader imageLoader = ImageLoader.getInstance();
  /**
   * activity, userSession and selectedRoom are package-private so that the listener classes in
   * this package can use them.
   */
  MyMucListActivity activity;
  AppPreferences userSession;
  /**
   * Set by RoomLongClickListener. The menu, confirm and response handlers read it later, and it
   * stays null until the first long press.
   */
  UserMucRoom selectedRoom;
  private List mucItems;
  private DisplayImageOptions displayOptions;
  private LayoutInflater inflater;
  
  public MyMucListAdapter(MyMucListActivity activity) {
    this.activity = activity;
    inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    mucItems = new ArrayList();
    userSession = AppPreferences.getInstance(this.activity);
    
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
   * Keeps the caller's list itself rather than a copy, then refreshes the view.
   */
  public void setItems(List mucItems){
    this.mucItems = mucItems;
    this.notifyDataSetChanged();
  }

  @Override
  public int getCount() {
    return this.mucItems.size();
  }
  
  public Object getItem(int position) {
    return mucItems.get(position);
  }

  @Override
  public long getItemId(int position) {
    return position;
  }
  

  @Override
  public int getPositionForSection(int section) {
    // Scans from the top and returns the first index whose name, upper-cased, starts with the
    // section character; it returns -1 when none does. For example, with names "apple" and "Bob",
    // section 'B' (66) returns 1. Every name must be non-empty because of charAt(0).
    for (int i = 0; i < getCount(); i++) {
      String sortStr = ((MucRoomItem)mucItems.get(i)).getName();
      char firstChar = sortStr.toUpperCase().charAt(0);
      if (firstChar == section) {
        return i;
      }
    }
    return -1;
  }

  @Override
  public int getSectionForPosition(int position) {
    // Returns the name's first character as stored, as an int, without changing its case.
    return ((MucRoomItem)mucItems.get(position)).getName().charAt(0);
  }

  @Override
  public Object[] getSections() {
    // No section labels are supplied.
    return null;
  }
  


  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    MucRoomViewHolder holder;
    if (convertView == null) {
      // The row's views are looked up once per inflated row and kept in a MucRoomViewHolder tag.
      convertView = inflater.inflate(R.layout.muc_sort_list_item, null);
      holder = new MucRoomViewHolder(this);
      holder.titleView = (TextView) convertView.findViewById(R.id.nickname);
      holder.timeView = (TextView) convertView.findViewById(R.id.time);
      holder.iconView = (ImageView) convertView.findViewById(R.id.avatar);
      holder.statusView = (TextView) convertView.findViewById(R.id.status);
      holder.badgeView = (TextView) convertView.findViewById(R.id.badge);
      holder.subtitleView = (TextView) convertView.findViewById(R.id.subtitle);
      holder.rowView = convertView.findViewById(R.id.row);
      convertView.setTag(holder);
    } else {
      holder = (MucRoomViewHolder) convertView.getTag();
    }

    MucRoomItem tmpTree = (MucRoomItem) mucItems.get(position);
    UserMucRoom mucRoom = tmpTree.getRoom();
    
    String name = mucRoom.getName();
    String imgUrl = mucRoom.getAvatar();
    
    holder.titleView.setText(name);
    // The subtitle is the "群组号:" prefix followed by the room's mucid.
    holder.subtitleView.setText("群组号:"+mucRoom.getMucid());
    
    // Shows "群主" only when the logged-in user owns the room. INVISIBLE keeps the tag's space in
    // the layout, whereas GONE would remove it.
    if(this.userSession.getUserId().equals(mucRoom.getMucowner())){
      holder.timeView.setText("群主");
      holder.timeView.setVisibility(View.VISIBLE);
    }else{
      holder.timeView.setText("");
      holder.timeView.setVisibility(View.INVISIBLE);
    }
    
    // Maps the status to a badge: 0 reads "创建中...", 2 "已停用", 3 "已解散" and 4 "创建失败". A status of 1
    // or any other value leaves the badge blank. getStatus must not be null because shortValue is
    // called on it.
    if(1 != mucRoom.getStatus().shortValue()){
      if(mucRoom.getStatus().shortValue() == 0){
        holder.badgeView.setText("创建中...");
      }else if(2 == mucRoom.getStatus().shortValue()){
        holder.badgeView.setText("已停用");
      }else if(3 == mucRoom.getStatus().shortValue()){
        holder.badgeView.setText("已解散");
      }else if(4 == mucRoom.getStatus().shortValue()){
        holder.badgeView.setText("创建失败");
      }else{
        holder.badgeView.setText("");
      }
    }else {
      holder.badgeView.setText("");
    }
    
    // Get the current letter for this item
    int section = getSectionForPosition(position);

    // If the position == the first time the letter occurs, set the letter to be visible
    if (position == getPositionForSection(section)) {
      // For example, with "Alpha" and "Apple" in a row, only "Alpha" shows the header. The header
      // text is tmpTree.getName(), the same string the section is taken from.
      holder.statusView.setVisibility(View.VISIBLE);
      holder.statusView.setText(tmpTree.getName());
    }
    else {
      // If not, hide the letter
      holder.statusView.setVisibility(View.GONE);
    }
    
    // New listeners are attached on every bind, so a recycled row acts on the room it shows now.
    holder.rowView.setOnClickListener(new RoomClickListener(this, mucRoom));
    holder.rowView.setOnLongClickListener(new RoomLongClickListener(this, mucRoom));

    // The avatar follows the same rule as the other lists: an empty URL gets the default group
    // image, and otherwise the "_s" thumbnail or the plain URL is loaded.
    if(TextUtils.isEmpty(imgUrl)){
      holder.iconView.setImageResource(R.drawable.ic_default_group_avatar);
      holder.iconView.setBackgroundResource(R.drawable.ic_default_group_avatar);
    }else{
      holder.iconView.setBackgroundResource(R.drawable.ic_default_group_avatar);
      
      if(imgUrl.contains(".")){
        String sufix = imgUrl.substring(imgUrl.lastIndexOf("."));
        String avatarOfThumb = imgUrl + "_s" + sufix.toLowerCase(AppConfig.locale);
        imageLoader.displayImage(avatarOfThumb, holder.iconView, displayOptions);
      }else{
        imageLoader.displayImage(imgUrl, holder.iconView, displayOptions);
      }
    } 
    return convertView;
  }
}
