/*
 * On a long press it records the row's room as adapter.selectedRoom, then shows a two-item menu.
 * If the current user's id equals the room's owner, the menu offers chat or dissolve and goes to
 * DissolveMenuClickListener. Otherwise it offers chat or quit and goes to QuitMenuClickListener.
 */
package cn.pelvora.xy.adapter;

import android.app.AlertDialog;
import android.view.View;

import cn.pelvora.xy.dao.core.UserMucRoom;

final class RoomLongClickListener implements View.OnLongClickListener {
  private final UserMucRoom room;
  final MyMucListAdapter adapter;
  
  RoomLongClickListener(MyMucListAdapter adapter, UserMucRoom room) {
    this.adapter = adapter;
    this.room = room;
  }

  @Override
  public boolean onLongClick(View v) {
    // selectedRoom is set before the menu opens because the menu handlers read it rather than
    // receiving the room directly.
    adapter.selectedRoom = room;
    if(adapter.userSession.getUserId().equals(adapter.selectedRoom.getMucowner())){
      new AlertDialog.Builder(adapter.activity)
        .setItems(new String[]{"进入群组聊天","解散该群组"}, new DissolveMenuClickListener(adapter))
        .create()
        .show();
    }else{
      new AlertDialog.Builder(adapter.activity)
      .setItems(new String[]{"进入群组聊天","退出该群组"}, new QuitMenuClickListener(adapter))
      .create()
      .show();
    }
    
    // Returning true consumes the long press, so the row's click listener does not also fire.
    return true;
  }
}
