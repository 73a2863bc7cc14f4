/*
 * Filters the contact list live as the search text changes, passing the whole current text to
 * ContactFragment.filterContacts.
 */
package cn.pelvora.xy.fragment;

import android.text.Editable;
import android.text.TextWatcher;

final class ContactSearchWatcher implements TextWatcher {
    final ContactFragment fragment;

    ContactSearchWatcher(ContactFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void afterTextChanged(Editable s) {}

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        // Runs on every change, including when the text becomes empty; the other two TextWatcher
        // hooks do nothing.
        ContactFragment.filterContacts(fragment, s.toString());
    }
}
