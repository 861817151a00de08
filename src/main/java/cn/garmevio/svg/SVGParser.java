/*
 * Builds one CSS string from the colour and optional extra rules and renders the parsed document
 * through it.
 */
package cn.garmevio.svg;

import android.graphics.Color;

import com.caverock.androidsvg.RenderOptions;
import com.caverock.androidsvg.SVG;
import com.caverock.androidsvg.SVGParseException;

/**
 * Renders SVG text with AndroidSVG. color gives the opacity (its alpha); with alphaOnly false its
 * RGB also fills every shape. css, when given, is added to the document's styles.
 */
public class SVGParser
{
	public static ParsedSvg parse(String data, Integer searchColor, int color, boolean alphaOnly, String css) throws SVGParseException
	{
		// Throws SVGParseException on unreadable text before any styling is done.
		SVG svg = SVG.getFromString(data);
		StringBuilder style = new StringBuilder();
		if(!alphaOnly)
		{
			// E.g. color 0x80FF0000 gives "*{fill: #FF0000;}" then "svg{opacity: 0.5019608;}"; css
			// comes last, after both.
			style.append(String.format("*{fill: #%06X;}", color & 0xFFFFFF));
		}
		style.append("svg{opacity: ").append(Color.alpha(color) / 255f).append(";}");
		if(css != null)
		{
			style.append(css);
		}
		return new ParsedSvg(svg.renderToPicture(new RenderOptions().css(style.toString())), svg.getDocumentViewBox());
	}
}
