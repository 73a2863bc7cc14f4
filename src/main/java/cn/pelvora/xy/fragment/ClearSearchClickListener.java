/*
 * Click handler that empties the owning ContactFragment's search field by setting its text to an
 * empty string.
 */
package cn.pelvora.xy.fragment;

import android.view.View;

final class ClearSearchClickListener implements View.OnClickListener {
    final ContactFragment fragment;

    ClearSearchClickListener(ContactFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        fragment.searchEdit.setText("");
    }
}
