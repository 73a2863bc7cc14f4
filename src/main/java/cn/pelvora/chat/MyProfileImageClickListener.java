/*
 * Opens the image viewer for a fixed image URL when the avatar is clicked.
 */
package cn.pelvora.chat;

import android.content.Intent;
import android.view.View;

/**
 * 头像点击查看大图.
 */
final class MyProfileImageClickListener implements View.OnClickListener {
	final MyProfileActivity activity;

	/**
	 * The URL is captured when the listener is built, so the viewer opens this value even if the
	 * avatar changes later.
	 */
	private final String url;

	MyProfileImageClickListener(MyProfileActivity activity, String url) {
		this.activity = activity;
		this.url = url;
	}

	@Override
	public final void onClick(View v) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setClass(activity.context, ImageActivity.class);
		intent.putExtra("imgurl", url);
		activity.startActivity(intent);
	}
}
