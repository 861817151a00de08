/*
 * Unlike BitmapLoader.transformBitmap, these fit the result to w x h in both directions, so a
 * small source is enlarged too; scaleBitmap is the same call as scale.
 */
package util2;

import android.graphics.Bitmap;

public class BitmapScaler {
	/**
	 * A new bitmap: src turned by rotation, centre-cropped to ratio (width/height) when ratio > 0,
	 * and scaled to fit w x h (keeping its shape) when those are > 0: 800x600 into 400x300 gives
	 * 400x300.
	 */
	public static Bitmap scale(Bitmap src, int w, int h, float ratio, int rotation, Bitmap.Config config) {
		return BitmapLoader.transform(src, rotation, 0, ratio, w, h, config, true);
	}

	public static Bitmap scaleBitmap(Bitmap src, int w, int h, float ratio, int rotation, Bitmap.Config config) {
		return scale(src, w, h, ratio, rotation, config);
	}
}
