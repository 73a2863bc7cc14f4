/*
 * Passes chat layout events back to the owning activity. A size change is logged and the activity
 * scrolls to the bottom. A load-more request makes the activity load messages.
 */
package cn.pelvora.chat;

import cn.pelvora.xy.view.ChattingLayoutListener;
import cn.pelvora.xy.util.Logger;

final class ChattingResizeListener implements ChattingLayoutListener {
    final ChattingActivity activity;

    ChattingResizeListener(ChattingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onLayoutSizeChanged() {
        Logger.logDebug("ChattingActivity", "onSizeChanged");
        activity.scrollToBottom();
    }

    @Override
    public final void onLoadMore() {
        activity.loadMessages();
    }
}
