/*
 * Lays out and draws one template item made of an optional text element and an optional image
 * element on a Canvas. The tint, alpha and colour setters write into those shared element objects
 * and reload the image, whose decoded Bitmap or Picture is cached in the element's source field
 * until clearImageCache drops it. updateBounds measures both parts with the same line splitting,
 * anchor and glyph helpers the draw path uses, then unions them into bounds and derives width,
 * height and centre. draw paints the image first and the text over it. setStyle must run before
 * any image work, because the archive root for images is read from the template.
 */
package layergroup;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Picture;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.RectF;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.zip.ZipUtils;
import cn.garmevio.graphics.CanvasItem;
import com.caverock.androidsvg.RenderOptions;
import com.caverock.androidsvg.SVG;
import com.caverock.androidsvg.SVGParseException;
import com.elnenor.edit.widget.text.androidsvg.SvgShadow;
import layergroup.LayerTemplate.Element;
import layergroup.LayerTemplate.ImageElement;
import layergroup.LayerTemplate.TextElement;
import util2.ScreenUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TextGraphic extends CanvasItem implements Cloneable
{

	/**
	 * Template whose subtitle is the archive root passed to loadImage; assigned only by setStyle.
	 */
	public LayerTemplate layers;
	/**
	 * Supplies the scale for line spacing and the scaled size for the selection stroke.
	 */
	public LayerGroup style;
	private TextElement textLayer;
	private ImageElement imageLayer;
	/**
	 * Union of textBounds and imageBounds, rebuilt by updateBounds; clone gives the copy its own
	 * RectF.
	 */
	public RectF       bounds      = new RectF ( 0, 0, 0, 0 );
	public RectF       textBounds;
	public RectF       imageBounds;
	public float       radius;
	protected Context            context;
	protected Paint    paint;
	protected PorterDuffColorFilter colorFilter;
	/**
	 * 0..255, applied to text colour, shadow colours, the bitmap paint and, as alpha/255f, the SVG
	 * opacity.
	 */
	private   int                   alpha =255;
	/**
	 * -1 means not yet read; getColor fills it lazily from a shadow colour.
	 */
	private   int                   color =-1;


	public TextGraphic(Context context)
	{
		this.context = context;
		paint = new Paint ( );
	}

	public void setTextLayer(TextElement layer)
	{
		this.textLayer = layer;
	}

	public void setImageLayer(ImageElement layer)
	{
		this.imageLayer = layer;
	}

	public void setStyle(LayerGroup style)
	{
		this.style = style;
		layers = style.template;
	}

	/**
	 * A null tint restores the text colour from untintedColor and removes the image tint;
	 * otherwise the tint is applied to both. The cache is cleared first in both branches because
	 * loadImage returns any cached source, so without it the new tint would not reach the SVG CSS
	 * or the next decode.
	 */
	public void setTint(Integer tint)
	{
		if(tint==null){
			TextElement text   = textLayer;
			if (text != null) {
				text.textColor = ColorUtils2.applyTint(text.textColor,text.untintedColor);
			}
			ImageElement image   = imageLayer;
			if (image != null) {
				String root = layers.subtitle;
				image.tint = null;
				clearImageCache();
				loadImage(image, root);
			}
		}else{
			TextElement text   = textLayer;
			if (text != null) {
				text.textColor = ColorUtils2.applyTint(text.textColor,tint);
			}
			ImageElement image   = imageLayer;
			if (image != null) {
				String root = layers.subtitle;
				image.tint = tint;
				clearImageCache();
				loadImage(image, root);
			}
		}
	}

	/**
	 * Shadow colours are rebuilt from chosenRgb plus the new alpha; loadImage here decodes only if
	 * no source is cached yet.
	 */
	public void setAlpha(int alpha)
	{
		this.alpha=alpha;
		TextElement text   = textLayer;
		if (text != null) {
			text.textColor = ColorUtils2.applyAlpha(alpha, text.textColor);
			text.shadowColor = ColorUtils2.mergeColor(text.chosenRgb, alpha, text.shadowColor);
		}
		ImageElement image   = imageLayer;
		if (image != null) {
			String root = layers.subtitle;
			image.shadowColor = ColorUtils2.mergeColor(image.chosenRgb, alpha, image.shadowColor);
			loadImage(image, root);
		}

	}
	/**
	 * The text layer wins over the image layer; with neither layer the value stays -1 and is read
	 * again on the next call.
	 */
	public int getColor(){
		if(color==-1){
			Element text = textLayer;
			if (text != null) {
				color=ColorUtils2.rgbOf(text.shadowColor);
			}else{
				Element image= imageLayer;
				if (image != null) {
					color=ColorUtils2.rgbOf(image.shadowColor);
				}
			}
		}
		return color;
	}
	/**
	 * The chosen RGB is kept in chosenRgb. setAlpha later merges that field with the new alpha,
	 * so a later alpha change keeps this colour.
	 */
	public void setColorValue(int value){
		this.color=value;
		Element text = textLayer;
		if (text != null) {
			text.chosenRgb = value;
			text.shadowColor = ColorUtils2.mergeColor(value, alpha, text.shadowColor);
		}
		Element image= imageLayer;
		if (image != null) {
			String root = layers.subtitle;
			image.chosenRgb = value;
			image.shadowColor = ColorUtils2.mergeColor(value, alpha, image.shadowColor);
			loadImage(imageLayer,root);
		}
	}

	public void setText(String text)
	{
		this.setTextValue ( text );
		this.updateBounds ( );
	}

	/**
	 * The image part is measured first (this may decode and cache it), then the text. RectF.union
	 * ignores empty rects and replaces an empty target, so starting from (0,0,0,0) works: text
	 * (100,50,300,80) then image (0,0,200,200) gives (0,0,300,200), width 300, height 200, centre
	 * (150,100).
	 */
	public synchronized void updateBounds()
	{
		bounds.set ( 0, 0, 0, 0 );
		this.updateImageBounds ( );
		this.updateTextBounds ( );
		if (textBounds != null)
		{
			bounds.union ( textBounds );
		}

		if (imageBounds != null)
		{
			bounds.union ( imageBounds );
		}
		width = (int) bounds.width();
		height = (int) bounds.height();
		centerX = width / 2f;
		centerY = height / 2f;
	}
	private void setTextValue(String text)
	{
		if (textLayer != null)
		{
			// An empty string becomes one space so layout still measures one glyph.
			textLayer.content = (TextUtils.isEmpty ( text ) ? " " : text);
		}
	}

	private float spacingOf(TextElement style)
	{
		return style.lineSpacing * this.style.getScale ( );
	}

	/**
	 * Moves the first baseline up so a block of lines sits around the anchor. The block spans
	 * (lines-1)*(font height+spacing); for 3 lines, height 40 and spacing 10 that is 100, so
	 * anchors d, e, f move y up 50, anchors g, h, i move it up 100, and other anchors leave it
	 * unchanged. The compound assignment truncates to int.
	 */
	private int alignedY(String align, int y, float spacing, int lines, Paint paint)
	{
		float measured = paint.descent ( ) - paint.ascent ( );
		float used     = (lines - 1) * measured + spacing * (lines - 1);
		if (!TextUtils.isEmpty ( align ))
		{
			if (align.equals ( "e" ) || align.equals ( "d" ) || align.equals ( "f" ))
			{
				y -= used / 2;
			}
			else if (align.equals ( "g" ) || align.equals ( "h" ) || align.equals ( "i" ))
			{
				y -= used;
			}
		}
		return y;
	}

	private int alignedX(String align, String style, String longest, String text, int letterSpacing, int x, Paint paint)
	{
		int lr     = text.length ( );
		int offset = (lr - 1) * letterSpacing;
		float alignOffsets = paint.measureText ( text ) + offset;
		float maxWidth     = 0;
		if (longest != null && !longest.equals ( "" ))
		{
			int lu = longest.length ( );
			maxWidth = paint.measureText ( longest ) + (lu - 1) * letterSpacing + 0f;
		}
		if (align.equals ( "e" ) || align.equals ( "b" ) || align.equals ( "h" ))
		{
			x -= alignOffsets / 2f;
			if (maxWidth == 0)
			{
				return x;
			}
			if (style.equals ( "left" ))
			{
				x = (int) (x - (maxWidth - alignOffsets) / 2f + 0.5f);
			}
			else if (style.equals ( "right" ))
			{
				x = (int) (x + (maxWidth - alignOffsets) / 2f + 0.5f);
			}
		}
		else if (align.equals ( "i" ) || align.equals ( "f" ) || align.equals ( "c" ))
		{
			x -= alignOffsets;

			if (maxWidth == 0)
			{
				return x;
			}

			if (style.equals ( "left" ))
			{
				x = (int) (x - (maxWidth - alignOffsets) + 0.5f);
			}
			else if (style.equals ( "center" ))
			{
				x = (int) (x - (maxWidth - alignOffsets) / 2f + 0.5f);
			}
		}
		else
		{
			if (maxWidth == 0)
			{
				return x;
			}
			if (style.equals ( "center" ))
			{
				x = (int) (x + (maxWidth - alignOffsets) / 2f + 0.5f);
			}
			else if (style.equals ( "right" ))
			{
				x = (int) (x + (maxWidth - alignOffsets) + 0.5f);
			}
		}
		return x;
	}

	/**
	 * Offsets are worked out against a 1024 square: anchors b, e, h use x offset 512 and c, f, i
	 * use 1024; a, b, c put the top at y, d, e, f centre the glyph on 512 and g, h, i put the
	 * descent on 1024. Example anchor e, width 100, ascent -30, descent 10: dx 512, dy 522, dw
	 * 462, dh 492. With orientation true, left and top serve as the drawText origin and baseline;
	 * with false, a box is returned whose height is trimmed by the top-minus-ascent gap. Unknown
	 * anchors get zero offsets.
	 */
	private RectF glyphRect(String glyph, String align, int x, int y, Paint paint, boolean orientation)
	{
		RectF result = new RectF();
		if (glyph == null)
		{
			glyph = "-";
		}

		float w = paint.measureText ( glyph );
		float h = paint.ascent ( );
		float l = paint.descent ( );

		float ry = l - h;
		// dw、dh 为外框的偏移；dx、dy 为绘制文字的起点和基线偏移
		float dw, dh, dy, dx;

		int maxResX = 1024;
		int maxResY = maxResX;

		if (align.equals ( "a" ))
		{
			dy = -h;
			dw = 0;
			dh = 0;
			dx = 0;
		}
		else if (align.equals ( "b" ))
		{
			dx = +maxResX / 2f;
			dy = -h;
			dw = dx - w / 2f;
			dh = 0;
		}
		else if (align.equals ( "c" ))
		{
			dx = +maxResX;
			dy = -h;
			dw = dx - w;
			dh = 0;
		}
		else if (align.equals ( "d" ))
		{
			dw = 0;
			dy = +maxResY / 2f - (l + h) / 2f;
			dh = h + dy;
			dx = dw;
		}
		else if (align.equals ( "e" ))
		{
			dx = +maxResX / 2f;
			dy = +maxResY / 2f - (l + h) / 2f;
			dw = dx - w / 2f;
			dh = h + dy;
		}
		else if (align.equals ( "f" ))
		{
			dx = +maxResX;
			dy = +maxResY / 2f - (l + h) / 2f;
			dw = dx - w;
			dh = h + dy;
		}
		else if (align.equals ( "g" ))
		{
			dy = +maxResY - l;
			dh = h + dy;
			dw = 0;
			dx = dw;
		}
		else if (align.equals ( "h" ))
		{
			dx = +maxResX / 2f;
			dy = +maxResY - l;
			dw = dx - w / 2f;
			dh = h + dy;
		}
		else if (align.equals ( "i" ))
		{
			dx = +maxResX;
			dy = +maxResY - l;
			dw = dx - w;
			dh = h + dy;
		}
		else
		{
			dx = 0;
			dy = 0;
			dw = 0;
			dh = 0;
		}

		Paint.FontMetrics fmr = paint.getFontMetrics ( );
		result.left = x + dw;
		result.top = y + dh + (fmr.top - fmr.ascent);
		result.right = x + dw + w;
		result.bottom = y + dh + ry - (fmr.top - fmr.ascent);
		if (orientation)
		{
			result.left = x + dx;
			result.top = y + dy;
			result.right = x + dw + w;
			result.bottom = y + dh + ry;
		}

		return result;
	}

	/**
	 * vertex holds four corners as x,y pairs in the order mapRectToPoints writes them; each
	 * drawLine draws one edge of the quad.
	 */
	protected void drawOutline(Canvas canvas, float[] vertex, boolean isVertical)
	{
		if (vertex != null)
		{
			canvas.drawLine ( vertex[0], vertex[1], vertex[2], vertex[3], this.paint );
			if (isVertical)
			{
				canvas.drawLine ( vertex[2], vertex[3], vertex[4], vertex[5], this.paint );
				canvas.drawLine ( vertex[4], vertex[5] + 4, vertex[6], vertex[7] + 4, this.paint );
				canvas.drawLine ( vertex[6], vertex[7], vertex[0], vertex[1], this.paint );
			}
			else
			{
				canvas.drawLine ( vertex[2] + 4, vertex[3], vertex[4] + 4, vertex[5], this.paint );
				canvas.drawLine ( vertex[4], vertex[5], vertex[6], vertex[7], this.paint );
				canvas.drawLine ( vertex[6], vertex[7], vertex[0], vertex[1], this.paint );
			}
		}
	}

	/**
	 * Corners go top-left, top-right, bottom-right, bottom-left, then through the matrix; returns
	 * null if either argument is null.
	 */
	public float[] mapRectToPoints(RectF rect, Matrix matrix)
	{
		if (rect != null && matrix != null)
		{
			float[] dst = new float[8];
			float[] src = new float[8];
			src[0] = rect.left;
			src[1] = rect.top;
			src[2] = rect.right;
			src[3] = rect.top;
			src[4] = rect.right;
			src[5] = rect.bottom;
			src[6] = rect.left;
			src[7] = rect.bottom;
			matrix.mapPoints ( dst, src );
			return dst;
		}
		else
		{
			return null;
		}
	}

	public void draw(Canvas canvas)
	{
		drawImage ( canvas );
		drawLayer ( canvas );
	}

	/**
	 * Only the text bounds are outlined, so nothing is drawn without a text layer. Stroke width
	 * and dash lengths are 1, 3 and 4 dp divided by the style's scaled size.
	 */
	public void drawSelection(Canvas canvas, Matrix wm)
	{
		if (textLayer != null)
		{
			boolean isVertical = this.textLayer.direction.equals ( "竖排" );
			float[] vertex     = mapRectToPoints ( this.textBounds, wm );
			int     color      = 0xffffc433;
			float   SIZE       = style.getScaledSize ( );
			float   dash1, dash2, stroke;
			// The paint is shared with text and image drawing, so reset drops their leftover
			// settings.
			this.paint.reset ( );
			this.paint.setStyle ( Paint.Style.STROKE );
			this.paint.setStrokeCap ( Paint.Cap.SQUARE );
			this.paint.setStrokeJoin ( Paint.Join.MITER );
			this.paint.setStrokeWidth ( stroke = ScreenUtils.dpToPx ( 1.0f ) / SIZE );
			this.paint.setColor ( color );
			dash1 = ScreenUtils.dpToPx ( 3f ) / SIZE;
			dash2 = ScreenUtils.dpToPx ( 4f ) / SIZE;
			this.paint.setPathEffect ( new DashPathEffect ( new float[]{dash1, dash2}, 0 ) );
			this.drawOutline ( canvas, vertex, isVertical );
		}
	}

	protected void drawLayer(Canvas canvas)
	{
		TextElement style = textLayer;
		if (style != null)
		{
			String text = getText ( style );
			// Any direction other than 竖排 is drawn horizontally.
			if (style.direction.equals ( "横排" ))
			{
				drawHorizontal ( canvas, text, style );
			}
			else if (style.direction.equals ( "竖排" ))
			{
				drawVertical ( canvas, text, style );
			}
			else
			{
				drawHorizontal ( canvas, text, style );
			}
		}
	}

	/**
	 * A null content falls back to the extras entry "0"; an empty result becomes one space.
	 */
	protected String getText(TextElement style)
	{
		String  text = style != null ? style.content : null;
		if (text == null)
		{
			Map < String, String > dict = style.extras;
			if (dict != null)
			{
				text = dict.get ( "0" );
			}
		}
		return TextUtils.isEmpty ( text ) ? " " : text;
	}

	/**
	 * A Bitmap is drawn at the rect's top-left with the current alpha, an optional SRC_IN tint
	 * filter and a shadow layer. A Picture is scaled into the rect, with tint, opacity and shadow
	 * already applied in loadImage.
	 */
	protected void drawImage(Canvas canvas)
	{
		ImageElement style = imageLayer;
		if (style != null)
		{
			String root   = layers.subtitle;
			Object source = loadImage ( style, root );
			int    w      = 0, h = 0;
			if (source instanceof Bitmap)
			{
				Bitmap bitmap = (Bitmap) source;
				w = bitmap.getWidth ( );
				h = bitmap.getHeight ( );
			}
			else if (source instanceof Picture)
			{
				Picture picture = (Picture) source;
				w = picture.getWidth ( );
				h = picture.getHeight ( );
			}
			if (source != null)
			{
				RectF r = computeImageRect ( style, w, h);

				if (source instanceof Bitmap) {
					this.paint.reset();
					this.paint.setAntiAlias(true);
					this.paint.setFilterBitmap(true);
					this.paint.setAlpha(this.alpha);
					if(style.tint!=null){
						colorFilter=new PorterDuffColorFilter(style.tint,PorterDuff.Mode.SRC_IN);
						this.paint.setColorFilter(colorFilter);
					}
					this.paint.setShadowLayer(style.shadowRadius, style.shadowDx, style.shadowDy, style.shadowColor);
					canvas.drawBitmap ( (Bitmap) source, r.left, r.top, paint );
				} else if (source instanceof Picture) {
					canvas.drawPicture ( (Picture) source, r );
				}
			}
		}
	}

	/**
	 * Writes the text back into content before configuring the paint. Each line's baseline sits
	 * one font height plus the spacing below the previous one.
	 */
	protected void drawHorizontal(Canvas canvas, String text, TextElement style)
	{
		style.content = text;
		ColorUtils2.applyTextPaint(context, style, paint );
		float measured = (paint.descent() - paint.ascent());
		float maxResX = style.letterSpacing;
		float me       = spacingOf(style);
		// Lines split on "$", and any segment longer than maxLineLength is cut into chunks of
		// that length. Worked example: "abcdefg" with limit 3 gives "abc", "def", "g". With a
		// limit of 0 or less, a non-empty segment is kept whole. String.split drops trailing empty
		// segments.
		String[] split      = text.split ( "[$]" );
		List<String> split1     = new ArrayList<> ( );
		for (int i = 0; i < split.length; i++)
		{
			if (split[i].length ( ) <= style.maxLineLength)
			{
				split1.add ( split[i] );
			}
			else
			{
				String value = split[i];
				if (style.maxLineLength > 0)
				{
					while (value.length ( ) > style.maxLineLength)
					{
						String s = value.substring ( 0, style.maxLineLength );
						split1.add ( s );
						value = value.substring ( style.maxLineLength );
					}
				}
				if (value != null && !value.equals ( "" ))
				{
					split1.add ( value );
				}
			}
		}
		int       ta        = split1.size ( );
		String[] split2      = new String[ta];
		split1.toArray ( split2 );
		int       maxResasY = ta;
		// maxLines caps the number of lines drawn.
		if (maxResasY > style.maxLines)
		{
			maxResasY = style.maxLines;
		}
		String longest = "";
		// Picks the widest of the drawn lines; because the test is strict, the later line wins a
		// tie.
		for (int j = 0; j < maxResasY; j++)
		{
			float  i_width = paint.measureText ( longest );
			float  j_width = paint.measureText ( split2[j] );
			if (i_width > j_width)
			{
				continue;
			}
			longest = split2[j];
		}
		int    y      = alignedY ( style.anchor, (int) style.posY, me, maxResasY, paint );
		float start  = 0f;
		for (int j = 0; j < maxResasY; j++)
		{
			String line  = split2[j];
			int    x     = alignedX ( style.anchor, style.alignment, longest, line, (int) maxResX, (int) style.posX, paint );
			int    width = (int) (paint.measureText ( line ) + 0.5);
			// alignOffset adds back part of the line width that alignedX removed, and glyphRect
			// then applies the anchor's frame offset.
			x += alignOffset ( style.anchor, 0, width );
			RectF  r     = glyphRect ( line, style.anchor, x, (int) (y + start), paint, true );
			canvas.drawText ( line, r.left, r.top, paint);
			start += measured + me;
		}
	}

	/**
	 * Each char is one cell, and "$" becomes a blank cell. At most maxLines chars are drawn.
	 */
	protected void drawVertical(Canvas canvas, String text, TextElement style) {
		style.content = text;
		ColorUtils2.applyTextPaint(context, style, paint);
		float measured = (paint.descent() - paint.ascent());
		int    x        = (int) style.posX;
		String chars    = text;
		int    count    = chars.length();
		int    maxCount = style.maxLines;
		// count is the smaller of text length and maxLines, so a maxLines of 0 draws nothing.
		count = maxCount > count ? count : maxCount;
		int    sy       = alignedY(style.anchor, (int) style.posY, spacingOf(style), count, paint);
		float  dy       = 0;
		for (int i = 0; i < count; i++) {
			String   glyph  = "" + chars.charAt(i);
			if (glyph.equals("$")) {
				glyph = " ";
			}
			int      y      = (int) (sy + dy);
			RectF    r      = glyphRect(glyph, style.anchor, x, y, paint, true);
			canvas.drawText(glyph, r.left, r.top, paint);
			dy += measured + spacingOf(style);
		}
	}

	/**
	 * Chooses a layout exactly as drawLayer does, so the measured box matches what is drawn.
	 */
	protected RectF measureBounds(String text, TextElement style)
	{
		RectF r = null;
		if (style.direction.equals ( "横排" ))
		{
			r = measureHorizontal ( text, style );
		}
		else if (style.direction.equals ( "竖排" ))
		{
			r = measureVertical ( text, style );
		}
		else
		{
			r = measureHorizontal ( text, style );
		}
		return r;
	}

	/**
	 * Repeats the drawHorizontal layout but asks glyphRect for boxes. The start rect
	 * (1024,1024,0,0) counts as empty, so the first union replaces it; with no lines that empty
	 * rect is returned and updateBounds ignores it.
	 */
	protected RectF measureHorizontal(String text, TextElement style)
	{
		RectF bounds = new RectF ( 1024, 1024, 0, 0 );
		style.content = text;
		ColorUtils2.applyTextPaint(context, style, paint);
		float  measured = (paint.descent ( ) - paint.ascent ( ));
		float  maxResX  = style.letterSpacing;
		float  me        = spacingOf ( style );
		String glyph    = text;
		String[]       segments = glyph.split ( "[$]" );
		List < String > list     = new ArrayList <> ( );
		for (int i = 0; i < segments.length; i++)
		{
			if (segments[i].length ( ) <= style.maxLineLength)
			{
				list.add ( segments[i] );
			}
			else
			{
				String g = segments[i];
				if (style.maxLineLength > 0)
				{
					while (g.length ( ) > style.maxLineLength)
					{
						String ge = g.substring ( 0, style.maxLineLength );
						list.add ( ge );
						g = g.substring ( style.maxLineLength );
					}
				}
				if (g != null && !g.equals ( "" ))
				{
					list.add ( g );
				}
			}
		}
		int       max      = list.size ( );
		String[] lines = new String[max];
		list.toArray ( lines );
		int       maxResasY = max;
		if (maxResasY > style.maxLines)
		{
			maxResasY = style.maxLines;
		}
		String longest = "";
		for (int j = 0; j < maxResasY; j++)
		{
			float  i_width = paint.measureText ( longest );
			float  j_width = paint.measureText ( lines[j] );
			if (i_width > j_width)
			{
				continue;
			}
			longest = lines[j];
		}
		int    y      = alignedY ( style.anchor, (int) style.posY, me, maxResasY, paint );
		float  start = 0f;
		for (int j  = 0; j < maxResasY; j++)
		{
			String line  = lines[j];
			int    x     = alignedX ( style.anchor, style.alignment, longest, line, (int) maxResX, (int) style.posX, paint );
			int    width = (int) (paint.measureText ( line ) + 0.5);
			x += alignOffset ( style.anchor, 0, width );
			RectF  r     = glyphRect ( line, style.anchor, x, (int) (y + start), paint, false );
			bounds.union ( r );
			start += measured + me;
		}
		return bounds;
	}

	/**
	 * Same per-character layout as drawVertical, collecting glyph boxes instead of drawing.
	 */
	protected RectF measureVertical(String text, TextElement style)
	{
		RectF bounds = new RectF ( 1024, 1024, 0, 0 );
		style.content = text;
		ColorUtils2.applyTextPaint(context, style, paint);
		float  measured = (paint.descent ( ) - paint.ascent ( ));
		int    x        = (int) style.posX;
		String glyph    = text;
		int    count    = glyph.length ( );
		int    maxCount = style.maxLines;
		count = maxCount > count ? count : maxCount;
		int    sy       = alignedY ( style.anchor, (int) style.posY, spacingOf ( style ), count, paint );
		float  dy       = 0;
		for (int i = 0; i < count; i++)
		{
			String g = "" + glyph.charAt ( i );
			if (g.equals ( "$" ))
			{
				g = " ";
			}
			int   y = (int) (sy + dy);
			RectF r = glyphRect ( g, style.anchor, x, y, paint, false );
			bounds.union ( r );
			dy += measured + spacingOf ( style );
		}
		return bounds;
	}

	/**
	 * Reads style.path from the archive at root. An SVG gets CSS for the tint as fill and for
	 * opacity alpha/255f (255 gives 1.0, 128 about 0.502), is rendered to a Picture and wrapped
	 * with the shadow; other data goes to BitmapFactory. The result is stored in style.source; a
	 * null result is stored too, so the next call tries again.
	 */
	protected Object loadImage(ImageElement style, String root)
	{
		if (style == null || root == null || root.length ( ) == 0)
		{
			return null;
		}
		Object source = style.source;
		if (source != null)
		{
			return source;
		}
		if (root.length ( ) == 0)
		{
			return null;
		}
		byte[] data = ZipUtils.readZipEntry(context, root, style.path);

		if(data==null||data.length<=0){
			return null;
		}

		if(style.path.endsWith(".svg")){
			try
			{
				SVG svg=SVG.getFromString(new String(data));
				RenderOptions options=new RenderOptions();
				StringBuffer fil=new StringBuffer();
				if(style.tint!=null){
					fil.append("*{");
					fil.append("fill: ");
					fil.append(ColorUtils2.toCssColor(style.tint));
					fil.append(";");
					fil.append("}");
				}
				options.css(fil.append("svg{").append(" opacity: ").append(alpha/255f).append(";").append("}").toString());
				source= SvgShadow.render(svg.renderToPicture(options), style.shadowDx,style.shadowDy, style.shadowRadius, style.shadowColor);
			}
			catch (SVGParseException ex){
				ex.printStackTrace();
			}
		}else{
			source= BitmapFactory.decodeByteArray(data, 0, data.length);
		}

		style.source = source;
		return source;
	}

	/**
	 * Places a width by height box in the 1024 frame by anchor, then shifts it by posX and posY.
	 * Example anchor e, 200 by 100: dx 412, dy 462, so with posX 10 and posY 0 the rect is
	 * (422,462,622,562). Unknown anchors stay at the top-left; a null style gives an empty rect.
	 */
	protected RectF computeImageRect(ImageElement style, int width, int height) {
		RectF rect = new RectF();
		if (style == null) {
			return rect;
		}
		int resX = 1024;
		int resY = 1024;
		float dy = 0;
		float dx = 0;
		if ("a".equals(style.anchor)) {
			dy = 0;
			dx = 0;
		} else if ("b".equals(style.anchor)) {
			dy = 0;
			dx = (resX - width) / 2f;
		} else if ("c".equals(style.anchor)) {
			dy = 0;
			dx = resX - width;
		} else if ("e".equals(style.anchor)) {
			dy = (resY - height) / 2f;
			dx = (resX - width) / 2f;
		} else if ("d".equals(style.anchor)) {
			dy = (resY - height) / 2f;
			dx = 0;
		} else if ("f".equals(style.anchor)) {
			dy = (resY - height) / 2f;
			dx = resX - width;
		} else if ("g".equals(style.anchor)) {
			dy = resY - height;
			dx = 0;
		} else if ("h".equals(style.anchor)) {
			dy = resY - height;
			dx = (resX - width) / 2f;
		} else if ("i".equals(style.anchor)) {
			dy = resY - height;
			dx = resX - width;
		}

		rect.left = dx + style.posX;
		rect.top = dy + style.posY;
		rect.right = rect.left + width;
		rect.bottom = rect.top + height;

		return rect;
	}

	/**
	 * As called with boundWidth 0, anchors a, d, g return 0, b, e, h half the text width, and
	 * others the full width.
	 */
	protected float alignOffset(String direction, int boundWidth, int textWidth) {
		if (direction.equals("a") || direction.equals("d") || direction.equals("g")) {
			return boundWidth;
		} else if (direction.equals("b") || direction.equals("e") || direction.equals("h")) {
			return boundWidth / 2f + textWidth / 2f;
		} else {
			return textWidth;
		}
	}

	public TextElement getTextLayer() {
		return textLayer;
	}

	public ImageElement getImageLayer() {
		return imageLayer;
	}

	private void updateTextBounds() {
		if (textLayer != null) {
			textBounds = measureBounds(getText(textLayer), textLayer);
		}
	}

	/**
	 * With no decodable source the rect is zero-sized at the anchor position.
	 */
	private void updateImageBounds() {
		if (imageLayer != null) {
			Object source = loadImage(imageLayer, layers.subtitle);
			int width = 0;
			int height = 0;
			if (source instanceof Bitmap) {
				Bitmap bitmap = (Bitmap) source;
				width = bitmap.getWidth();
				height = bitmap.getHeight();
			} else if (source instanceof Picture) {
				Picture picture = (Picture) source;
				width = picture.getWidth();
				height = picture.getHeight();
			}
			imageBounds = computeImageRect(imageLayer, width, height);
		}
	}


	/**
	 * super.clone is shallow; the text and image elements are cloned so setters on the copy leave
	 * the original's elements alone, and bounds gets its own RectF. The template, style, paint,
	 * context, textBounds and imageBounds stay shared.
	 */
	@Override
	@NonNull
	protected TextGraphic clone() {
		TextGraphic clone = null;
		try {
			clone = (TextGraphic) super.clone();
			if (textLayer != null) {
				clone.textLayer = (TextElement) textLayer.clone();
			}
			if (imageLayer != null) {
				clone.imageLayer = (ImageElement) imageLayer.clone();
			}
			clone.bounds = new RectF();
			clone.bounds.set(bounds);

		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}

		return clone;
	}

	//清除已解码图片的缓存
	protected void clearImageCache(){
		// The next loadImage call reads and decodes the archive entry again.
		if(imageLayer != null){
			imageLayer.source = null;
		}
	}

}
