/*
 * Click handler that opens UserProfileActivity, passing the activity's username as the "username"
 * extra, with push-left animations.
 */
package cn.pelvora.chat;

import android.content.Intent;
import android.view.View;

/**
 * 查看动态发布者的资料
 */
final class UserTrendsOpenListener implements View.OnClickListener {
	final UserTrendsActivity activity;

	UserTrendsOpenListener(UserTrendsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setClass(activity.context, UserProfileActivity.class);
		// activity.username is read at click time, so any later change to the field is picked up.
		intent.putExtra("username", activity.username);
		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}
}
