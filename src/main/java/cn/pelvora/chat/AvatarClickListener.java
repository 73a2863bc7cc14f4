/*
 * Opens the profile avatar full size in ImageActivity, passing UserProfileActivity.avatarUrl as
 * the "imgurl" extra. A click does nothing while that URL is null or empty, because
 * TextUtils.isEmpty treats both alike.
 */
package cn.pelvora.chat;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

/**
 * 头像点击查看大图.
 */
final class AvatarClickListener implements View.OnClickListener {
	final UserProfileActivity activity;

	AvatarClickListener(UserProfileActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		if (TextUtils.isEmpty(activity.avatarUrl)) {
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setClass(activity, ImageActivity.class);
		intent.putExtra("imgurl", activity.avatarUrl);
		activity.startActivity(intent);
	}
}
