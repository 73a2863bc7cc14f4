/*
 * Text watcher that keeps the send button clickable only while the input holds at least one
 * character; the before and after callbacks do nothing.
 */
package cn.pelvora.chat;

import android.text.Editable;
import android.text.TextWatcher;

final class InputTextWatcher implements TextWatcher {
    final ChattingActivity activity;

    InputTextWatcher(ChattingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        // Runs on every edit, so clearing the text makes the button unclickable again.
        if (s.length() > 0) {
            activity.sendButton.setClickable(true);
        } else {
            activity.sendButton.setClickable(false);
        }
    }

    @Override
    public final void afterTextChanged(Editable editable) {
    }
}
