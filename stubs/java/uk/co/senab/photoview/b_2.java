// Stand-in for PhotoView's attacher (obfuscated name b_2): no zoom; a tap on the image reaches the tap listener.
package uk.co.senab.photoview;

import android.view.View;
import android.widget.ImageView;

public class b_2 implements View.OnClickListener {
	private f matrixListener;
	private g tapListener;

	public b_2(ImageView imageView) {
		imageView.setOnClickListener(this);
	}

	public void a(f listener) {
		this.matrixListener = listener;
	}

	public void a(g listener) {
		this.tapListener = listener;
	}

	@Override
	public void onClick(View v) {
		if (tapListener != null) {
			tapListener.a(v);
		}
	}
}
