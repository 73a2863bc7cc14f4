/*
 * A click on the fragment's root background closes the action popup and hides the comment box.
 */
package cn.pelvora.xy.fragment;

import android.view.View;

final class TrendsRootClickListener implements View.OnClickListener {
	final TrendsFragment fragment;

	TrendsRootClickListener(TrendsFragment trendsFragment) {
		fragment = trendsFragment;
	}

	@Override
	public final void onClick(View v) {
		fragment.dismissActionPopup();
		fragment.hideCommentView();
	}
}
