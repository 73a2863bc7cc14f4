package cn.pelvora.chat;

import android.view.View;

import uk.co.senab.photoview.g;

final class ImageTapListener implements g {

	final ImageActivity activity;

	private ImageTapListener(ImageActivity activity) {
		this.activity = activity;
	}

	// package-level entry to the private constructor
	ImageTapListener(ImageActivity activity, byte unused) {
		this(activity);
	}

	@Override
	public void a(View view) {
		this.activity.activity.finish();
		this.activity.activity.overridePendingTransition(R.anim.in_from_left, R.anim.out_to_left);
	}
}
