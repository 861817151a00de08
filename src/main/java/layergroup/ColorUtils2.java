/*
 * Bit arithmetic on packed ARGB ints plus one routine that prepares a Paint for a text element;
 * none of it keeps state, so the helpers can be called in any order.
 */
package layergroup;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextUtils;

import java.io.File;

/**
 * Colour and paint helpers of the attitude templates. Colours are ARGB ints.
 */
public class ColorUtils2
{
	public static int withAlpha(int alpha, int color)
	{
		// Alpha goes into the top byte and the colour's own alpha is masked off: withAlpha(0x80,
		// 0xFF112233) gives 0x80112233. Alpha bits above the eighth are shifted out of the int.
		return (alpha << 24) | (color & 0xFFFFFF);
	}

	public static int applyAlpha(int alpha, int color)
	{
		return withAlpha(alpha, color);
	}

	/** The tint's RGB with the colour's alpha. */
	public static int applyTint(int color, int tint)
	{
		return (color & 0xFF000000) | (tint & 0xFFFFFF);
	}

	/** rgb at alpha; an unset rgb (0) keeps the RGB of old. */
	public static int mergeColor(int rgb, int alpha, int old)
	{
		return withAlpha(alpha, rgb != 0 ? rgb : old);
	}

	/** The colour as CSS "#RRGGBB" (its alpha goes into opacity). */
	public static String toCssColor(int color)
	{
		// Only the low 24 bits are printed, padded to six upper-case digits: 0x80000A0B gives
		// "#000A0B".
		return String.format("#%06X", color & 0xFFFFFF);
	}

	public static int rgbOf(int color)
	{
		return color & 0xFFFFFF;
	}

	/** Sets the paint up for the element's text: colour, size and font (a file path, else an asset). */
	public static void applyTextPaint(Context context, LayerTemplate.TextElement style, Paint paint)
	{
		paint.reset();
		paint.setAntiAlias(true);
		paint.setColor(style.textColor);
		paint.setTextSize(style.textSize);
		Typeface typeface = null;
		if(!TextUtils.isEmpty(style.fontPath))
		{
			try
			{
				// A path that exists on storage is loaded as a file, and any other non-empty path
				// as an asset. A failure is only logged and leaves typeface null, which puts the
				// paint back on the default face.
				typeface = new File(style.fontPath).exists() ? Typeface.createFromFile(style.fontPath)
						: Typeface.createFromAsset(context.getAssets(), style.fontPath);
			}
			catch(RuntimeException e)
			{
				e.printStackTrace();
			}
		}
		paint.setTypeface(typeface);
	}
}
