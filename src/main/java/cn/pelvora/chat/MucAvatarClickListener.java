/*
 * Click handler that opens ImageActivity for the group avatar, passing MucProfileActivity's
 * avatarUrl under the "imgurl" extra.
 */
package cn.pelvora.chat;

import android.content.Intent;
import android.view.View;

/**
 * 群头像点击查看大图.
 */
final class MucAvatarClickListener implements View.OnClickListener {
	final MucProfileActivity activity;

	MucAvatarClickListener(MucProfileActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setClass(activity.context, ImageActivity.class);
		intent.putExtra("imgurl", activity.avatarUrl);
		activity.startActivity(intent);
	}
}
