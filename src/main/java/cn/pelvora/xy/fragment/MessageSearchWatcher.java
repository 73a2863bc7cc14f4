/*
 * Filters the message session list live as the search text changes, passing the full current text
 * to MessageFragment.filterSessions.
 */
package cn.pelvora.xy.fragment;

import android.text.Editable;
import android.text.TextWatcher;

final class MessageSearchWatcher implements TextWatcher {
    final MessageFragment fragment;

    MessageSearchWatcher(MessageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void afterTextChanged(Editable s) {}

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        // Called on every edit, including when the text becomes empty; the other two hooks do
        // nothing.
        MessageFragment.filterSessions(fragment, s.toString());
    }
}
