/*
 * Makes a grouped text template behave as one movable item on the photo canvas. updateLayout has
 * TextRenderer lay every child out, unions their bounds (grown by the background border) into the
 * item's size, and keeps the item's centre in place, taking it from the anchor on the first call.
 * drawContent replays the children through contentMatrix, and hitTestLayer maps a touch back
 * through its inverse. The colour, alpha and shadow setters write straight into the children.
 */
package layergroup;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;

import cn.garmevio.graphics.CanvasItem;

import com.elnenor.edit.widget.text.info.BitmapTextInfo;
import com.elnenor.edit.widget.text.info.GroupTextInfo;
import com.elnenor.edit.widget.text.info.SvgTextInfo;
import com.elnenor.edit.widget.text.info.TextLayer;
import com.elnenor.edit.widget.text.info.TextRenderer;
import com.elnenor.edit.widget.text.info.TextStyle;
import com.elnenor.imgedit.widget.ImgTransformView;

import java.util.ArrayList;
import java.util.List;

import util2.ScreenUtils;

/**
 * A text template (GroupTextInfo: text, SVG and bitmap children plus a background) as one pendant.
 * The children are laid out by TextRenderer on its 1920 x 1080 reference canvas; the pendant's
 * local space is the union of their bounds, shown at image width / 1920. anchorX and anchorY
 * (0..1) place the template's centre on the photo the first time it is laid out.
 */
public class ShapeExeGroup extends CanvasItem implements AttitudePendant, Cloneable
{
	public static class Holder
	{
		public Object resource;
	}

	public Holder holder = new Holder();
	public GroupTextInfo textData;
	private final ImgTransformView view;
	private final TextRenderer renderer = new TextRenderer(0);
	private RectF bounds = new RectF();
	private final Matrix contentMatrix = new Matrix();
	private final Paint paint = new Paint();
	private int count;
	private float anchorX = .5f, anchorY = .5f;
	/**
	 * Set by the first updateLayout; from then on the current centre is kept and the anchors are
	 * no longer read.
	 */
	private boolean placed;
	/**
	 * Position among all children, not among texts; -1 means nothing is selected.
	 */
	private int selectedIndex = -1;
	private Integer color;
	/**
	 * Each text's colour as it was at the first setColor call, in texts() order; it is filled only
	 * once.
	 */
	private int[] ownColors;
	private int alphaValue = 255;
	private int shadowAlpha = 255;

	public ShapeExeGroup(GroupTextInfo info, ImgTransformView view)
	{
		this.textData = info;
		this.view = view;
		holder.resource = info.tag;
		// Converts reference pixels to view units: an image 960 wide gives 0.5.
		scaleX = scaleY = view.imageShape.width / (float) TextRenderer.canvasWidth;
	}

	public void setCount(int count)
	{
		this.count = count;
	}

	public void setAnchorX(float anchorX)
	{
		this.anchorX = anchorX;
	}

	public void setAnchorY(float anchorY)
	{
		this.anchorY = anchorY;
	}

	private Context context()
	{
		return view.getContext();
	}

	private List<TextLayer> texts()
	{
		return textData.getSubgroups();
	}

	/** Lays the children out again; the centre stays where it was once placed. */
	public void updateLayout()
	{
		Context context = context();
		// Layout is taken at the last time step of the animation; a duration of 0 or less clamps
		// to 0.
		long end = Math.max(textData.getTotalDuration() - 1, 0);
		textData.update(context, end, TextRenderer.canvasWidth, TextRenderer.canvasHeight);
		RectF all = null;
		if(textData.children != null)
		{
			for(TextStyle child : textData.children)
			{
				if(child instanceof TextLayer)
				{
					renderer.layoutText(context, (TextLayer) child);
				}
				else if(child instanceof SvgTextInfo)
				{
					renderer.layoutSvg(context, (SvgTextInfo) child);
				}
				else if(child instanceof BitmapTextInfo)
				{
					renderer.layoutBitmap(context, (BitmapTextInfo) child);
				}
				if(child.bounds != null)
				{
					if(all == null) all = new RectF(child.bounds);
					else all.union(child.bounds);
				}
			}
		}
		// If no child has bounds, the item still gets a 1 x 1 area, so width and height stay
		// positive.
		if(all == null)
		{
			all = new RectF(0, 0, 1, 1);
		}
		if(textData.background != null)
		{
			// A copy is passed so the union itself is unaffected by whatever expandBorderRect does
			// to its argument.
			all.union(renderer.expandBorderRect(new RectF(all), textData.background));
		}
		bounds = all;
		// The centre is read before width and height change, so a relayout after a text edit grows
		// the item around the same point.
		float cx = x + centerX, cy = y + centerY;
		width = Math.max((int) bounds.width(), 1);
		height = Math.max((int) bounds.height(), 1);
		centerX = width / 2f;
		centerY = height / 2f;
		if(!placed)
		{
			CanvasItem img = view.imageShape;
			// With the item at x 0, an image at x 100 that is 800 wide, and anchorX 0.5, cx = 0 +
			// 100 + 400 = 500.
			cx = x + img.x + img.width * anchorX;
			cy = y + img.y + img.height * anchorY;
			placed = true;
		}
		x = cx - centerX;
		y = cy - centerY;
	}

	/** matrix (set by the canvas) followed by the shift of the bounds to the origin. */
	private Matrix contentMatrix()
	{
		contentMatrix.set(matrix);
		// preTranslate runs before matrix, so the point bounds.left, bounds.top lands on the
		// item's origin.
		contentMatrix.preTranslate(-bounds.left, -bounds.top);
		return contentMatrix;
	}

	public void drawContent(Canvas canvas, boolean selected)
	{
		Context context = context();
		canvas.save();
		canvas.concat(contentMatrix());
		renderer.drawBackground(context, canvas, textData, textData.background);
		if(textData.children != null)
		{
			for(TextStyle child : textData.children)
			{
				if(child instanceof TextLayer)
				{
					TextLayer layer = (TextLayer) child;
					// Texts use their own paint; svg and bitmap children share the item's paint,
					// which drawFrame resets before and after use.
					renderer.drawText(context, canvas, layer.getPaint(context), layer);
					if(selected && layer.bounds != null)
					{
						drawFrame(canvas, layer.bounds);
					}
				}
				else if(child instanceof SvgTextInfo)
				{
					renderer.drawSvg(context, canvas, paint, (SvgTextInfo) child);
				}
				else if(child instanceof BitmapTextInfo)
				{
					renderer.drawBitmap(context, canvas, paint, (BitmapTextInfo) child);
				}
			}
		}
		canvas.restore();
	}

	/** Dashed frame round a text, about 1 dp wide on screen. */
	private void drawFrame(Canvas canvas, RectF rect)
	{
		// Stroke and dash are drawn in reference units, so they are divided by the scale: at 0.5
		// the stroke is twice dp(1) and shows as dp(1). The 0.01 floor stops a zero scale from
		// giving an endless width.
		float s = Math.max(scaleX, 0.01f);
		paint.reset();
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(0xFFE6D921);
		paint.setStrokeWidth(ScreenUtils.dp(1) / s);
		paint.setPathEffect(new DashPathEffect(new float[]{ScreenUtils.dp(3) / s, ScreenUtils.dp(4) / s}, 0));
		canvas.drawRect(rect, paint);
		paint.reset();
	}

	/**
	 * The position among the text children of the one under the view point, or -1 (the
	 * selection is then kept).
	 */
	public int hitTestLayer(float px, float py)
	{
		Matrix inverse = new Matrix();
		// A non-invertible matrix or no children returns -1 and leaves the selection as it was.
		if(!contentMatrix().invert(inverse) || textData.children == null)
		{
			return -1;
		}
		float[] p = {px, py};
		inverse.mapPoints(p);
		int textIndex = -1;
		for(int i = 0; i < textData.children.size(); i++)
		{
			TextStyle child = textData.children.get(i);
			if(child instanceof TextLayer)
			{
				// The return value counts text children only, while selectedIndex stores the
				// position among all children: with children [svg, text, text], a hit on the
				// second text returns 1 and stores 2.
				textIndex++;
				if(child.bounds != null && child.bounds.contains(p[0], p[1]))
				{
					selectedIndex = i;
					return textIndex;
				}
			}
		}
		return -1;
	}

	/** The selected text child, else the first one. */
	public TextStyle getTextStyle()
	{
		// A selectedIndex of -1 or past the end of the list falls back to the first text, or to
		// null when there is none.
		if(selectedIndex >= 0 && selectedIndex < textData.children.size())
		{
			return textData.children.get(selectedIndex);
		}
		List<TextLayer> list = texts();
		return list.isEmpty() ? null : list.get(0);
	}

	@Override
	public void setSelectedText(String content)
	{
		TextStyle style = getTextStyle();
		if(style instanceof TextLayer)
		{
			TextLayer layer = (TextLayer) style;
			// The text becomes a single line and the item is relaid out around its old centre; a
			// selection that is not a text is left alone.
			layer.lines = new ArrayList<>();
			layer.lines.add(content);
			updateLayout();
		}
	}

	@Override
	public void selectFirstLayer()
	{
		selectedIndex = -1;
		if(textData.children != null)
		{
			for(int i = 0; i < textData.children.size() && selectedIndex < 0; i++)
			{
				if(textData.children.get(i) instanceof TextLayer) selectedIndex = i;
			}
		}
	}

	@Override
	public boolean hasSelection()
	{
		return selectedIndex >= 0;
	}

	@Override
	public boolean hasTexts()
	{
		return !texts().isEmpty();
	}

	@Override
	public List<String> getTexts()
	{
		List<String> out = new ArrayList<>();
		for(TextLayer layer : texts())
		{
			out.add(layer.getFirstLine());
		}
		return out;
	}

	/** Tints every text; null gives each text its own colour back. */
	@Override
	public void setColor(Integer color, boolean fas)
	{
		this.color = color;
		List<TextLayer> list = texts();
		if(ownColors == null)
		{
			ownColors = new int[list.size()];
			for(int i = 0; i < ownColors.length; i++) ownColors[i] = list.get(i).color;
		}
		// The loop stops at the shorter of the text list and the saved colours, so texts added
		// after the first call are neither tinted nor restored.
		for(int i = 0; i < list.size() && i < ownColors.length; i++)
		{
			list.get(i).color = color != null ? color : ownColors[i];
		}
	}

	@Override
	public Integer getColor()
	{
		return color;
	}

	@Override
	public void setAlpha(int alpha, boolean fas)
	{
		alphaValue = alpha;
		if(textData.children != null)
		for(TextStyle child : textData.children)
		{
			child.alpha = alpha;
		}
	}

	@Override
	public int getAlpha()
	{
		return alphaValue;
	}

	@Override
	public void setShadowAlpha(int alpha, boolean fas)
	{
		shadowAlpha = alpha;
		if(textData.children != null)
		for(TextStyle child : textData.children)
		{
			// Only the alpha byte changes: 0x40 on 0xFF000000 gives 0x40000000.
			child.shadowColor = ColorUtils2.withAlpha(alpha, child.shadowColor);
		}
	}

	@Override
	public int getShadowAlpha()
	{
		return shadowAlpha;
	}

	@Override
	public ShapeExeGroup clone()
	{
		try
		{
			ShapeExeGroup item = (ShapeExeGroup) super.clone();
			// textData is replaced by its clone and bounds by a new RectF, so the two items stop
			// sharing these objects.
			item.textData = textData.clone();
			item.bounds = new RectF(bounds);
			return item;
		}
		catch(CloneNotSupportedException e)
		{
			throw new AssertionError(e);
		}
	}
}
