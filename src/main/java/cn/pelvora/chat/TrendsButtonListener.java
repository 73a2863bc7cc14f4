/*
 * Click handler on the trends screen that opens UserTrendEditActivity to write a new trend, with
 * push-left animations.
 */
package cn.pelvora.chat;

import android.content.Intent;
import android.view.View;

/**
 * 发布新动态
 */
final class TrendsButtonListener implements View.OnClickListener {
	final UserTrendsActivity activity;

	TrendsButtonListener(UserTrendsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// Uses the activity's context field as the launch context, not the activity itself.
		intent.setClass(activity.context, UserTrendEditActivity.class);
		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}
}
