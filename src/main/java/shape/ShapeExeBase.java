/*
 * A data item for the canvas whose resource, layout field and blend mode travel with it when it is
 * copied.
 */
package shape;

import android.graphics.PorterDuff;

import cn.garmevio.graphics.CanvasItem;

/**
 * A light-effect pendant: its bitmap is blended over the photo with blendMode at alpha out of 120.
 * ext holds the effect resource it was made from (LightEffectRes), which reloads the bitmap and
 * restores the panel; layoutType is the resource's layout field.
 */
public class ShapeExeBase extends CanvasItem
{
	public Object ext;
	public int layoutType;
	// Light effects are light on black, so they are added with SCREEN: black leaves the photo as it is.
	public PorterDuff.Mode blendMode = PorterDuff.Mode.SCREEN;

	@Override
	public ShapeExeBase clone()
	{
		try
		{
			// Only what super.clone copies is copied; ext is not duplicated here.
			return (ShapeExeBase) super.clone();
		}
		catch (CloneNotSupportedException e)
		{
			throw new AssertionError(e);
		}
	}
}
