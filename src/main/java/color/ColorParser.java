/*
 * Static helpers that parse colour text, scale alpha with integer arithmetic, cache typefaces from
 * files and configure a lyric's fill or stroke Paint from its view's fields.
 */
package color;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;

import java.io.File;
import java.util.HashMap;

import app.imagecache.LyricView;

/** Colour strings and alpha arithmetic for text templates, and the typefaces they name. */
public class ColorParser {
	/**
	 * One static cache for all callers, keyed by name or path; failed loads are not stored, so
	 * they are retried.
	 */
	private static final HashMap<String, Typeface> typefaces = new HashMap<>();

	/** "#RRGGBB", "#AARRGGBB" or "0x…" (also without prefix); six digits are opaque. 0 when unreadable. */
	public static int parseColor(String s) {
		if (s == null) return 0;
		s = s.trim();
		if (s.startsWith("#")) s = s.substring(1);
		else if (s.startsWith("0x") || s.startsWith("0X")) s = s.substring(2);
		try {
			long v = Long.parseLong(s, 16);
			// Six or fewer digits get full alpha, so "#FF0000" gives 0xFFFF0000 and "F00" gives
			// 0xFF000F00, not CSS shorthand; longer values keep their own alpha, and the cast
			// keeps the low 32 bits.
			return s.length() <= 6 ? (int) (v | 0xFF000000L) : (int) v;
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public static int alphaOf(int color) {
		// Unsigned shift, so the result is 0..255 even when the alpha's top bit makes the int
		// negative.
		return color >>> 24;
	}

	/** color with its alpha replaced by alpha (0..255). */
	public static int withAlpha(int alpha, int color) {
		return (Math.max(0, Math.min(255, alpha)) << 24) | (color & 0xFFFFFF);
	}

	/** color's RGB with alpha = scale × baseAlpha / 255. */
	public static int scaleAlpha(int scale, int baseAlpha, int color) {
		// Integer division truncates: 128 × 128 / 255 gives 64.
		return withAlpha(scale * baseAlpha / 255, color);
	}

	/** color with its own alpha scaled by alpha / 255: 255 on alpha 128 keeps 128. */
	public static int applyAlpha(int alpha, int color) {
		return scaleAlpha(alpha, alphaOf(color), color);
	}

	/** The opaque RGB of color. */
	public static int parse(int color) {
		return color | 0xFF000000;
	}

	/** rgb with the alpha of source scaled by alpha / 255. */
	public static int blend(int alpha, int rgb, int source) {
		return scaleAlpha(alpha, alphaOf(source), rgb);
	}

	/** Typeface from a font file, cached by name; null when it can't be read. */
	public static Typeface createTypefaceFromFile(String path, String name) {
		String key = name != null ? name : path;
		Typeface t = typefaces.get(key);
		if (t == null) {
			try {
				t = Typeface.createFromFile(path);
				typefaces.put(key, t);
			} catch (Exception e) {
				return null;
			}
		}
		return t;
	}

	/** Typeface from a font file if it exists; null otherwise. */
	public static Typeface createTypeface(Context context, String path) {
		return path != null && new File(path).isFile() ? createTypefaceFromFile(path, path) : null;
	}

	public static Typeface createTypefaceFromAsset(Context context, String assetPath) {
		try {
			// Not cached: each call reads the asset again.
			return Typeface.createFromAsset(context.getAssets(), assetPath);
		} catch (Exception e) {
			return null;
		}
	}

	/** Sets a lyric's fill paint (text colour) or stroke paint (stroke colour, border width), size, alpha and font. */
	public static void setupPaint(Context context, LyricView view, Paint paint, boolean isFillPaint) {
		paint.setAntiAlias(true);
		paint.setTextSize(view.textSize);
		// The colour string's own alpha is scaled by view.alpha: "#FF0000" with alpha 128 gives
		// 0x80FF0000.
		paint.setColor(applyAlpha(view.alpha, parseColor(isFillPaint ? view.textColor : view.strokeColor)));
		paint.setStyle(isFillPaint ? Paint.Style.FILL : Paint.Style.STROKE);
		if (!isFillPaint) paint.setStrokeWidth(view.borderWidth);
		Typeface t = view.fontName == null ? null : createTypefaceFromAsset(context, "fonts/" + view.fontName);
		// An unreadable or unnamed font leaves the paint's current typeface.
		if (t != null) paint.setTypeface(t);
	}
}
