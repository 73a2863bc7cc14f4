package cn.pelvora.chat;

import android.graphics.RectF;

import uk.co.senab.photoview.PhotoViewAttacher.OnMatrixChangedListener;

final class ImageMatrixListener implements OnMatrixChangedListener {

	final ImageActivity activity;

	private ImageMatrixListener(ImageActivity activity) {
		this.activity = activity;
	}

	// package-level entry to the private constructor
	ImageMatrixListener(ImageActivity activity, byte unused) {
		this(activity);
	}

	@Override
	public void onMatrixChanged(RectF rect) {
		
	}
}
