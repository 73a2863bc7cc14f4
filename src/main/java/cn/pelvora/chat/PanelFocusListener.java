/*
 * Focus listener that hides the record view when the watched view gains focus and the record view
 * is not already gone; losing focus does nothing.
 */
package cn.pelvora.chat;

import android.view.View;

final class PanelFocusListener implements View.OnFocusChangeListener {
    final ChattingActivity activity;

    PanelFocusListener(ChattingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus && activity.recordView.getVisibility() != View.GONE) {
            activity.recordView.setVisibility(View.GONE);
        }
    }
}
