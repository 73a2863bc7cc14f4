package cn.pelvora.chat;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import uk.co.senab.photoview.b_2;

final class ImageLoadingListener2 implements ImageLoadingListener {

	final ImageActivity activity;

	ImageLoadingListener2(ImageActivity activity) {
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
		this.activity.photoView = new b_2(this.activity.imageView);
		this.activity.photoView.a(new ImageMatrixListener(this.activity, (byte) 0));
		this.activity.photoView.a(new ImageTapListener(this.activity, (byte) 0));
	}

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		this.activity.container.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onLoadingStarted(String imageUri, View view) {
		
	}
}
