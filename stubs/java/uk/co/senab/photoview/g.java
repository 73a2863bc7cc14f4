// Stand-in for PhotoView's tap listener (obfuscated name g).
package uk.co.senab.photoview;

import android.view.View;

public interface g {
	void a(View view);
}
