/*
 * Click handler that opens MsgBgSettingActivity from MsgSettingActivity; the new screen slides up
 * from the bottom while the current one stays in place.
 */
package cn.pelvora.chat;

import android.content.Intent;
import android.view.View;

final class MsgBgOpenListener implements View.OnClickListener {
	final MsgSettingActivity activity;

	MsgBgOpenListener(MsgSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setClass(activity, MsgBgSettingActivity.class);
		activity.startActivity(intent);
		// Must come after startActivity so that these animations replace the default transition
		// for this launch.
		activity.overridePendingTransition(R.anim.slide_go_in_from_bottom, R.anim.slide_stay);
	}
}
