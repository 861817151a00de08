/*
 * rotate is an alias of BitmapLoader.transformBitmap, so it shrinks to the limits but never
 * enlarges.
 */
package util2;

import android.graphics.Bitmap;

public class BitmapUtils {
	/** As BitmapLoader.transformBitmap: turned, mirrored, ratio-cropped, shrunk to the limits. */
	public static Bitmap rotate(Bitmap src, int rotation, int flip, float ratio, int maxW, int maxH, Bitmap.Config config) {
		return BitmapLoader.transformBitmap(src, rotation, flip, ratio, maxW, maxH, config);
	}
}
