/*
 * Image loader listener for the full-size image screen. Cancellation, failure and completion all
 * hide the activity's loading container. Only completion also wraps the image view in a
 * PhotoViewAttacher and registers the matrix and tap listeners, so zoom and tap-to-close exist
 * only after a successful load.
 */
package cn.pelvora.chat;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import uk.co.senab.photoview.PhotoViewAttacher;

final class LargeImageLoadingListener implements ImageLoadingListener {

	final ImageActivity activity;

	LargeImageLoadingListener(ImageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onLoadingCancelled(String imageUri, View view) {
		this.activity.container.setVisibility(View.INVISIBLE);
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		this.activity.container.setVisibility(View.INVISIBLE);
		// The attacher is created only once the bitmap has arrived, and its reference is kept on
		// the activity in photoView.
		this.activity.photoView = new PhotoViewAttacher(this.activity.imageView);
		this.activity.photoView.setOnMatrixChangeListener(new ImageMatrixListener(this.activity));
		this.activity.photoView.setOnViewTapListener(new ImageTapListener(this.activity));
	}

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		this.activity.container.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onLoadingStarted(String imageUri, View view) {
		
	}
}
