/*
 * Opens MucProfileActivity for the room bound to this row, passing its mucid, with a fade
 * transition. It uses the room captured when the row was bound, not adapter.selectedRoom, so a
 * plain tap leaves the long-press selection untouched.
 */
package cn.pelvora.xy.adapter;

import android.content.Intent;
import android.view.View;

import cn.pelvora.chat.MucProfileActivity;
import cn.pelvora.chat.R;
import cn.pelvora.xy.dao.core.UserMucRoom;

final class RoomClickListener implements View.OnClickListener {
  private final UserMucRoom room;

  final MyMucListAdapter adapter;
  
  RoomClickListener(MyMucListAdapter adapter, UserMucRoom room) {
    this.adapter = adapter;
    this.room = room;
  }

  @Override
  public void onClick(View v) {
    Intent intent = new Intent(Intent.ACTION_VIEW);
    intent.setClass(adapter.activity, MucProfileActivity.class);
    intent.putExtra("mucid", room.getMucid());
    adapter.activity.startActivity(intent);
    
    adapter.activity.overridePendingTransition(R.anim.fade, R.anim.hold);
  }
}
