/*
 * Adapter that lists RoomMember objects for MucMemberListActivity. Each row shows the nickname,
 * and the role label reads "群主" when the member's userId equals activity.getMucOwner() and "成员"
 * otherwise. The avatar thumbnail uses the person icon as its placeholder and follows the same
 * "_s" URL scheme as the room list. Callers fill the list with clear and addItems, which do not
 * refresh the view.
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
import android.widget.TextView;

import cn.pelvora.chat.MucMemberListActivity;
import cn.pelvora.chat.R;
import cn.pelvora.xy.model.RoomMember;
import cn.pelvora.xy.util.AppConfig;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public final class MucMemberListAdapter extends BaseAdapter{
  protected ImageLoader imageLoader = ImageLoader.getInstance();
  private DisplayImageOptions displayOptions;
  private LayoutInflater inflater;
  private ArrayList memberItems;
  private MucMemberListActivity activity;
  
  public MucMemberListAdapter(MucMemberListActivity activity) {
    this.activity = activity;
    inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
     
    // Raw list; getView casts every entry to RoomMember.
    memberItems = new ArrayList();
    
    // The person icon is shown while loading, for an empty URI and on failure, with memory and
    // disk caching in RGB_565.
    displayOptions = new DisplayImageOptions.Builder()
                  .showImageOnLoading(R.drawable.ic_person)
                  .showImageForEmptyUri(R.drawable.ic_person)
                  .showImageOnFail(R.drawable.ic_person)
                  .cacheInMemory(true)
                  .cacheOnDisc(true)
                  .bitmapConfig(Bitmap.Config.RGB_565)
                  .build();
  }
  
  /**
   * Neither clear nor addItems calls notifyDataSetChanged.
   */
  public void clear(){
    memberItems.clear();
  }
  
  public void addItems(List memberItems){
    this.memberItems.addAll(memberItems);
  }
  
  public int getCount() {
    return memberItems.size();
  }

  public Object getItem(int position) {
    return memberItems.get(position);
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    final MucMemberViewHolder holder;
    if (convertView == null) {
      convertView = inflater.inflate(R.layout.member_list_item, null);
      
      holder = new MucMemberViewHolder(this);
      holder.nameText = (TextView) convertView.findViewById(R.id.name);
      holder.roleText = (TextView) convertView.findViewById(R.id.time);
      holder.avatarView = (ImageView) convertView.findViewById(R.id.avatar);
      convertView.setTag(holder);
    } else {
      holder = (MucMemberViewHolder) convertView.getTag();
    }
    
    // Unlike MucListAdapter, there is no null check on the item here, so a null entry throws.
    String nickname = ((RoomMember)memberItems.get(position)).getNickname();
    String avatar = ((RoomMember)memberItems.get(position)).getAvatar();
    String userId = ((RoomMember)memberItems.get(position)).getUserId();
    
    holder.nameText.setText(nickname);
    // equals is called on userId, so userId must not be null. A null owner just gives the member
    // label.
    if(userId.equals(activity.getMucOwner())){
      holder.roleText.setText("群主");
    }else{
      holder.roleText.setText("成员");
    }
      
    // With no avatar, the person icon is set as both the image and the background.
    if (TextUtils.isEmpty(avatar)) {
      holder.avatarView.setImageResource(R.drawable.ic_person);
      holder.avatarView.setBackgroundResource(R.drawable.ic_person);
    } else {
      holder.avatarView.setBackgroundResource(R.drawable.ic_person);
      // For example, "p/q.PNG" loads "p/q.PNG_s.png". An avatar with no dot is loaded as given.
      if(avatar.contains(".")){
        String sufix = avatar.substring(avatar.lastIndexOf("."));
        String avatarOfThumb = avatar + "_s" + sufix.toLowerCase(AppConfig.locale);
        imageLoader.displayImage(avatarOfThumb, holder.avatarView, this.displayOptions);
      }else{
        imageLoader.displayImage(avatar, holder.avatarView, this.displayOptions);
      }
    }
    return convertView;
  }
}
