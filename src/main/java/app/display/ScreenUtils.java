/*
 * Caches screen size and density in static fields and offers size conversions and
 * aspect-preserving bitmap scaling. init must run with an Activity before the size helpers, since
 * shortSide and density are zero until then. scaleBitmap and scaleBitmapWithFlag pick a config and
 * delegate to scaleBitmapKeepRatio, which computes the target sides and draws through
 * resizeBitmap.
 */
package app.display;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.Display;

public class ScreenUtils {
	/**
	 * Both stay 0 until init runs, so scaleByWidth returns 0 before then.
	 */
	public static int shortSide = 0 ;
	public static int longSide = 0 ;
	public static float density;
	public static float densityDpi;

	public static int getShortSide() {
		return shortSide ;
	}
	public static int scaleByWidth(int src) {
		// Scales against a 480-pixel short side: with shortSide 1080, src 100 gives 100*1080/480 =
		// 225; multiplying first keeps integer division from losing more.
		return src * shortSide / 480;
	}

	public static int dpToPx(int size) {
		// Halves size before applying density and adds 0.5 to round: size 10 at density 3 gives
		// 10/2*3+0.5 = 15.5, truncated to 15.
		return (int)(size / 2f * density + 0.5f);
	}

	public static void init(Activity activity) {
		Display display = activity.getWindowManager().getDefaultDisplay();
		DisplayMetrics metrics = new DisplayMetrics();
		display.getMetrics(metrics);
		int height = display.getHeight() ;
		int width = display.getWidth() ;

        // Stored as shorter and longer side rather than width and height, so the values do not
        // swap with orientation.
        shortSide = (width < height) ? width : height;
        longSide =  (width < height) ? height : width;

		density = metrics.density;
		densityDpi = metrics.densityDpi;
	}

	public static Bitmap scaleBitmap(Bitmap bitmap, int width) {
		Bitmap.Config config = bitmap.getConfig();
		// A bitmap can report a null config; ARGB_8888 is used then so createBitmap receives a
		// valid one.
		if(config == null) {
			config = Bitmap.Config.ARGB_8888;
		}
		// width is passed as the longer-side size, so a 200x400 bitmap with width 100 becomes
		// 50x100, and a small bitmap may be enlarged.
		return scaleBitmapKeepRatio(bitmap, width, config, false);
	}

	public static Bitmap resizeBitmap(Bitmap bitmap, int width, int height, Bitmap.Config config) {
		Bitmap result = null;
		// Clamped to at least 1 because createBitmap rejects zero or negative sizes, which
		// scaleBitmapKeepRatio yields for very thin images, e.g. ratio 0.005 with size 100 gives w
		// 0.
		if(width < 1) {
			width = 1;
		}
		if(height < 1) {
			height = 1;
		}
		result = Bitmap.createBitmap(width, height, config);
		Canvas canvas = new Canvas(result);
		PaintFlagsDrawFilter paintFlagsDrawFilter = new PaintFlagsDrawFilter(0, 3);
		canvas.setDrawFilter(paintFlagsDrawFilter);
		Rect rect = new Rect(0, 0, width, height);
		// A null source rect draws the whole source bitmap stretched into the full target; the
		// source bitmap itself is not changed.
		canvas.drawBitmap(bitmap, null, rect, null);
		return result;
	}

	public static Bitmap scaleBitmapKeepRatio(Bitmap bitmap, int size, Bitmap.Config config, boolean notZoomIn) {
		Bitmap result = null;
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		if (notZoomIn) {
			// Returns the very same bitmap, not a copy, when both sides are already below size.
			if (width < size && height < size) {
				return bitmap;
			}
		}
		int w = size;
		int h = size;
		float ratio = (float) width / (float) height;
		// The longer side becomes size and the other is cut by the ratio: a 400x200 bitmap with
		// size 100 has ratio 2, giving 100x50; a square one gives size by size.
		if (ratio < 1.0f) {
			w = (int) ((float) size * ratio);
		} else {
			h = (int) ((float) size / ratio);
		}
		result = resizeBitmap(bitmap, w, h, config);
		return result;
	}

	public static Bitmap scaleBitmapWithFlag(Bitmap bitmap, int size, boolean notZoomIn) {
		Bitmap.Config config = bitmap.getConfig();
		if(config == null) {
			config = Bitmap.Config.ARGB_8888;
		}
		return scaleBitmapKeepRatio(bitmap, size, config, notZoomIn);
	}
}
