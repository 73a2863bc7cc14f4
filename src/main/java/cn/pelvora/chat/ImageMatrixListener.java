package cn.pelvora.chat;

import android.graphics.Matrix;

import uk.co.senab.photoview.f;

final class ImageMatrixListener implements f {

	final ImageActivity activity;

	private ImageMatrixListener(ImageActivity activity) {
		this.activity = activity;
	}

	// package-level entry to the private constructor
	ImageMatrixListener(ImageActivity activity, byte unused) {
		this(activity);
	}

	@Override
	public void a(Matrix matrix) {
		
	}
}
