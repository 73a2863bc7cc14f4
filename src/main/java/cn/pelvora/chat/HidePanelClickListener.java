/*
 * Click handler that hides the record view if it is showing, and then always asks the activity to
 * scroll to the bottom.
 */
package cn.pelvora.chat;

import android.view.View;

final class HidePanelClickListener implements View.OnClickListener {
    final ChattingActivity activity;

    HidePanelClickListener(ChattingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        if (activity.recordView.getVisibility() != View.GONE) {
            activity.recordView.setVisibility(View.GONE);
        }
        activity.scrollToBottom();
    }
}
