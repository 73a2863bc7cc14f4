/*
 * Touch handler on the trends list that closes the popup and the comment view on every touch,
 * returning false so the view's normal touch handling still runs.
 */
package cn.pelvora.chat;

import android.view.MotionEvent;
import android.view.View;

final class TrendsTouchListener implements View.OnTouchListener {
	final UserTrendsActivity activity;

	TrendsTouchListener(UserTrendsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		activity.dismissPopup();
		UserTrendsActivity.hideCommentView(activity);
		return false;
	}
}
