/*
 * Matrix-change listener registered on the image viewer's PhotoViewAttacher. Its callback body is
 * empty, so zoom and pan changes cause no action here.
 */
package cn.pelvora.chat;

import android.graphics.RectF;

import uk.co.senab.photoview.PhotoViewAttacher.OnMatrixChangedListener;

final class ImageMatrixListener implements OnMatrixChangedListener {

	final ImageActivity activity;

	ImageMatrixListener(ImageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onMatrixChanged(RectF rect) {
		
	}
}
