/*
 * Forwards the chat list layout's callbacks to the group-chat activity: a load-more request loads
 * further messages, and a logged size change scrolls the list to the bottom.
 */
package cn.pelvora.chat;

import cn.pelvora.xy.util.Logger;
import cn.pelvora.xy.view.ChattingLayoutListener;

final class MucChattingLayoutListener implements ChattingLayoutListener {
   final MucChattingActivity activity;

   MucChattingLayoutListener(MucChattingActivity activity) {
      this.activity = activity;
   }

   public final void onLoadMore() {
      this.activity.loadMessages();
   }

   public final void onLayoutSizeChanged() {
      Logger.logDebug("MucChattingActivity", "onSizeChanged");
      this.activity.scrollToBottom();
   }
}
