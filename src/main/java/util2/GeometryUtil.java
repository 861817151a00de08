/*
 * Small bitmap and geometry helpers that keep no state, so each call stands alone. scaleBitmap
 * resizes by one factor on both sides. fitBitmap builds a new ARGB_8888 bitmap and paints the
 * source into it through a shader whose matrix scales and centres the source to cover the target.
 * Drawing a rounded rectangle with that shader leaves the corners transparent.
 */
package util2;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

public class GeometryUtil {
	/** Length of the vector (dx, dy): distance(3, 4) is 5. */
	public static float distance(float dx, float dy) {
		return (float) Math.sqrt(dx * dx + dy * dy);
	}

	/** src scaled by scale on both sides (at least 1 px); null for a null src. */
	public static Bitmap scaleBitmap(Bitmap src, float scale) {
		if (src == null) return null;
		// Math.max stops a tiny scale from asking createScaledBitmap for a zero-pixel side: a 3 px
		// wide source at 0.1 rounds to 0 and becomes 1.
		int w = Math.max(1, Math.round(src.getWidth() * scale));
		int h = Math.max(1, Math.round(src.getHeight() * scale));
		return Bitmap.createScaledBitmap(src, w, h, true);
	}

	/** src scaled to cover a w x h bitmap, centred and cropped, with corners rounded by radius. */
	public static Bitmap fitBitmap(Bitmap src, int w, int h, float radius) {
		if (src == null || w <= 0 || h <= 0) return null;
		// The larger of the two ratios makes the source cover both sides: a 200x100 source into
		// 100x100 gives s = 1, so it stays 200 wide and 100 high and is cropped at the sides.
		float s = Math.max((float) w / src.getWidth(), (float) h / src.getHeight());
		Matrix m = new Matrix();
		m.setScale(s, s);
		// Centres the scaled source: in that example the x shift is (100 - 200) / 2 = -50, which
		// drops 50 px on each side.
		m.postTranslate((w - src.getWidth() * s) / 2f, (h - src.getHeight() * s) / 2f);
		BitmapShader shader = new BitmapShader(src, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		shader.setLocalMatrix(m);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
		paint.setShader(shader);
		Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		// Only the rounded-rectangle area is painted, so pixels outside the corners keep the new
		// bitmap's transparent start.
		new Canvas(out).drawRoundRect(new RectF(0, 0, w, h), radius, radius, paint);
		return out;
	}
}
