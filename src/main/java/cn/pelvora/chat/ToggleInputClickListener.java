/*
 * Click handler that switches from the keyboard to the tool panel. It hides the soft keyboard,
 * shows the record view and tool grid, and hides the expression panel. It then swaps the open and
 * close panel buttons and scrolls to the bottom.
 */
package cn.pelvora.chat;

import android.view.View;

final class ToggleInputClickListener implements View.OnClickListener {
    final ChattingActivity activity;

    ToggleInputClickListener(ChattingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.hideSoftinput(view);
        activity.recordView.setVisibility(View.VISIBLE);
        activity.expressionPanel.setVisibility(View.INVISIBLE);
        activity.toolGrid.setVisibility(View.VISIBLE);
        activity.openPanelButton.setVisibility(View.INVISIBLE);
        activity.closePanelButton.setVisibility(View.VISIBLE);
        activity.scrollToBottom();
    }
}
