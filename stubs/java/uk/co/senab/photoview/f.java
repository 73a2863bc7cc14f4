// Stand-in for PhotoView's matrix-change listener (obfuscated name f).
package uk.co.senab.photoview;

import android.graphics.Matrix;

public interface f {
	void a(Matrix matrix);
}
