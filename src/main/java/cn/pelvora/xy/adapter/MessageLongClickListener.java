/*
 * Long-pressing a text message opens the owning adapter's copy-or-delete menu for the row position
 * captured at creation; returning true consumes the press.
 */
package cn.pelvora.xy.adapter;

import android.view.View;

final class MessageLongClickListener implements View.OnLongClickListener {
    private final int position;

    final ChatListAdapter owner;

    MessageLongClickListener(ChatListAdapter owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public boolean onLongClick(View v) {
        ChatListAdapter.showCopyDeleteMenu(owner, position);
        return true;
    }
}
