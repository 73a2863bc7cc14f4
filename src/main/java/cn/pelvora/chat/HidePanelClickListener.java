package cn.pelvora.chat;

import android.view.View;

final class HidePanelClickListener implements View.OnClickListener {
    final ChattingActivity activity;

    HidePanelClickListener(ChattingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        if (activity.toolPanel.getVisibility() != View.GONE) {
            activity.toolPanel.setVisibility(View.GONE);
        }
        activity.refreshChatList();
    }
}
