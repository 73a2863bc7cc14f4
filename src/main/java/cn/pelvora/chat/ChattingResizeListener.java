package cn.pelvora.chat;

import cn.pelvora.xy.view.ChattingLayoutListener;
import cn.pelvora.xy.util.Logger;

final class ChattingResizeListener implements ChattingLayoutListener {
    final ChattingActivity activity;

    ChattingResizeListener(ChattingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onSizeChanged() {
        Logger.logDebug("ChattingActivity", "onSizeChanged");
        activity.refreshChatList();
    }

    @Override
    public final void onHideRequested() {
        activity.handleHideRequest();
    }
}
