/*
 * Long-pressing a voice message shows the owning adapter's delete menu for the row position
 * captured at creation; returning true consumes the press.
 */
package cn.pelvora.xy.adapter;

import android.view.View;

final class ChatVoiceLongClickListener implements View.OnLongClickListener {
    private final int position;

    final ChatListAdapter owner;

    ChatVoiceLongClickListener(ChatListAdapter owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public boolean onLongClick(View v) {
        ChatListAdapter.showDeleteMenu(owner, position);
        return true;
    }
}
