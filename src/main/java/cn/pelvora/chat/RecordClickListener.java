/*
 * Click handler that hands the clicked view to the activity to open the record window.
 */
package cn.pelvora.chat;

import android.view.View;

final class RecordClickListener implements View.OnClickListener {
    final ChattingActivity activity;

    RecordClickListener(ChattingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.openRecordWindow(view);
    }
}
