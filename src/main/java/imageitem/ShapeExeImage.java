package imageitem;

import cn.garmevio.graphics.CanvasItem;

/**
 * A photo sticker pendant; ext is the path of its image file.
 */
public class ShapeExeImage extends CanvasItem
{
	public Object ext;

	@Override
	public Object copy()
	{
		ShapeExeImage out = new ShapeExeImage();
		out.copyFrom(this);
		out.ext = ext;
		return out;
	}
}
