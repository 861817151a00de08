/*
 * A fixed pair returned by SVGParser.parse; callers must handle a null bounds before scaling the
 * picture to it.
 */
package cn.garmevio.svg;

import android.graphics.Picture;
import android.graphics.RectF;

/**
 * A rendered SVG: its picture and the document's view box (null when it has none).
 */
public class ParsedSvg
{
	private final Picture picture;
	private final RectF bounds;

	public ParsedSvg(Picture picture, RectF bounds)
	{
		this.picture = picture;
		this.bounds = bounds;
	}

	public Picture getPicture()
	{
		return picture;
	}

	public RectF getBounds()
	{
		return bounds;
	}
}
