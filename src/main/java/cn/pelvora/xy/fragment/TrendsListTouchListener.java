/*
 * Closes the trends popup and comment box on any touch of the list. Returning false leaves
 * scrolling and clicks to the list.
 */
package cn.pelvora.xy.fragment;

import android.view.MotionEvent;
import android.view.View;

final class TrendsListTouchListener implements View.OnTouchListener {
	final TrendsFragment fragment;

	TrendsListTouchListener(TrendsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		fragment.dismissActionPopup();
		fragment.hideCommentView();
		return false;
	}
}
