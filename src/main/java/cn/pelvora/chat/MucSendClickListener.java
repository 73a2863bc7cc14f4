/*
 * Send button of the group chat: passes the trimmed input to sendTextMessage; blank or
 * whitespace-only input is cleared from the box and nothing is sent.
 */
package cn.pelvora.chat;

import android.text.TextUtils;
import android.view.View;

final class MucSendClickListener implements android.view.View.OnClickListener {
    final MucChattingActivity activity;

    MucSendClickListener(MucChattingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        String s = this.activity.inputEdit.getText().toString().trim();
        if (TextUtils.isEmpty(s)) {
            this.activity.inputEdit.setText("");
        } else {
            this.activity.sendTextMessage(s);
        }
    }
}
