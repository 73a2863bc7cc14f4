/*
 * Shows one full-size image whose address comes from the imgurl extra, with zoom support through
 * PhotoViewAttacher. The loading view is made visible before ImageLoader starts, and
 * LargeImageLoadingListener receives this activity to follow the load.
 */
package cn.pelvora.chat;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import cn.pelvora.xy.util.ActivityTracker;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * 查看大图
 */
public class ImageActivity extends Activity {
	ImageActivity activity;
	// 加载中的提示
	View container;
	ImageView imageView;
	PhotoViewAttacher photoView;
	private DisplayImageOptions displayOptions;

	@Override
	public void onBackPressed() {
		activity.finish();
		activity.overridePendingTransition(R.anim.in_from_left, R.anim.out_to_left);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_browser);
		activity = this;
		container = findViewById(R.id.container);
		imageView = (ImageView) findViewById(R.id.image);
		// The image is cached in memory and on disk, and decoded as RGB_565, which uses two bytes
		// per pixel.
		displayOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		ActivityTracker.addActivity(this);
		// Stays null when the intent has no extras.
		String url = null;
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			url = extras.getString("imgurl");
		}
		container.setVisibility(View.VISIBLE);
		ImageLoader.getInstance().displayImage(url, imageView, displayOptions, new LargeImageLoadingListener(this));
	}

	@Override
	protected void onDestroy() {
		ActivityTracker.removeActivity(this);
		super.onDestroy();
	}
}
