/*
 * Any touch on the root closes the action popup and comment box. It returns false, so the view
 * still handles the touch, including its click listener.
 */
package cn.pelvora.xy.fragment;

import android.view.MotionEvent;
import android.view.View;

final class TrendsRootTouchListener implements View.OnTouchListener {
	final TrendsFragment fragment;

	TrendsRootTouchListener(TrendsFragment trendsFragment) {
		fragment = trendsFragment;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		fragment.dismissActionPopup();
		fragment.hideCommentView();
		return false;
	}
}
