/*
 * Tap listener for the full-size image viewer. Any tap on the photo, whatever its coordinates,
 * finishes the image screen with the left slide transition.
 */
package cn.pelvora.chat;

import android.view.View;

import uk.co.senab.photoview.PhotoViewAttacher.OnViewTapListener;

final class ImageTapListener implements OnViewTapListener {

	final ImageActivity activity;

	ImageTapListener(ImageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onViewTap(View view, float x, float y) {
		this.activity.activity.finish();
		this.activity.activity.overridePendingTransition(R.anim.in_from_left, R.anim.out_to_left);
	}
}
