/*
 * All geometry runs through transform, which works out the rotated size, the crop for the ratio
 * and one scale factor, then draws src once through a matrix onto a new bitmap. The entry points
 * differ in where the source comes from and in whether the result may be enlarged. Intermediates
 * made on the way are recycled.
 */
package util2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import cn.garmevio.imagecore.Utils;

/** Decoding with rotation, flip, aspect-ratio crop and size limits. */
public class BitmapLoader {
	/** Share of the heap one decoded image may take (the application sets it at start-up). */
	public static float scale = 0.25f;

	/**
	 * A new bitmap: src turned by rotation degrees, mirrored left-right when flip is 1 (top-bottom
	 * when 2), centre-cropped to the width/height ratio when ratio > 0, and shrunk to fit
	 * maxW x maxH where those are > 0. Null for a null src.
	 */
	public static Bitmap transformBitmap(Bitmap src, int rotation, int flip, float ratio, int maxW, int maxH, Bitmap.Config config) {
		return transform(src, rotation, flip, ratio, maxW, maxH, config, false);
	}

	/** As transformBitmap, but the result is scaled (up or down) to fit w x h when they are > 0. */
	static Bitmap transform(Bitmap src, int rotation, int flip, float ratio, int w, int h, Bitmap.Config config, boolean fit) {
		if (src == null) return null;
		// Any angle lands in 0..359: -90 becomes 270.
		rotation = ((rotation % 360) + 360) % 360;
		boolean swap = rotation == 90 || rotation == 270;
		float rw = swap ? src.getHeight() : src.getWidth();
		float rh = swap ? src.getWidth() : src.getHeight();
		float cw = rw, ch = rh;
		if (ratio > 0) {
			// A wider image keeps its height: 1200x800 with ratio 1 gives 800x800. A taller one
			// keeps its width.
			if (rw / rh > ratio) cw = rh * ratio;
			else ch = rw / ratio;
		}
		// When fitting, s starts unbounded so the limits can enlarge as well as shrink; otherwise
		// it starts at 1 and can only shrink. Fitting into 400x300 gives s 0.5 for 800x600 and 2
		// for 200x150.
		float s = fit && (w > 0 || h > 0) ? Float.MAX_VALUE : 1f;
		if (w > 0 && cw * s > w) s = w / cw;
		if (h > 0 && ch * s > h) s = Math.min(s, h / ch);
		if (s == Float.MAX_VALUE) s = 1f;
		int ow = Math.max(1, Math.round(cw * s));
		int oh = Math.max(1, Math.round(ch * s));
		Matrix m = new Matrix();
		// The steps are: src centre to origin, turn, mirror, scale, then move to the centre of the
		// output. Whatever falls outside the smaller output is the crop.
		m.postTranslate(-src.getWidth() / 2f, -src.getHeight() / 2f);
		m.postRotate(rotation);
		if (flip == 1) m.postScale(-1, 1);
		else if (flip == 2) m.postScale(1, -1);
		m.postScale(s, s);
		m.postTranslate(ow / 2f, oh / 2f);
		Bitmap out = Bitmap.createBitmap(ow, oh, config != null ? config : Bitmap.Config.ARGB_8888);
		new Canvas(out).drawBitmap(src, m, new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG));
		return out;
	}

	/** Decodes src (path, resource id, bytes or bitmap) within maxW x maxH, then transforms it. */
	public static Bitmap decodeBitmap(Context context, Object src, int rotation, float ratio, int maxW, int maxH, Bitmap.Config config) {
		Bitmap bmp = Utils.DecodeImage(context, src, rotation, ratio, maxW, maxH);
		if (bmp == null) return null;
		Bitmap out = transformBitmap(bmp, rotation, 0, ratio, maxW, maxH, config);
		// The decoded image is recycled unless it is the caller's own bitmap passed in as src.
		if (bmp != src) bmp.recycle();
		return out;
	}

	public static Bitmap load(Context context, Object src, int rotation, float ratio, int maxW, int maxH, Bitmap.Config config) {
		return decodeBitmap(context, src, rotation, ratio, maxW, maxH, config);
	}

	/** src scaled by scale, then turned, mirrored, ratio-cropped and fitted within maxW x maxH. */
	public static Bitmap scaleBitmap(Bitmap src, int rotation, int flip, float scale, int ratio, int maxW, int maxH, Bitmap.Config config) {
		if (src == null) return null;
		Bitmap scaled = GeometryUtil.scaleBitmap(src, scale);
		// ratio is an int here and widens to float, so only whole ratios such as 1 or 2 can be
		// asked for.
		Bitmap out = transformBitmap(scaled, rotation, flip, ratio, maxW, maxH, config);
		if (scaled != src) scaled.recycle();
		return out;
	}
}
