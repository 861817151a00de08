package com.elnenor.edit.widget.graffiti;

import android.graphics.RectF;

import cn.garmevio.graphics.CanvasItem;

/**
 * A finished scrawl on the editor canvas: bitmap holds the brush strokes, shown in drawArea
 * (view coordinates), and textPendant the text written with them (may be null).
 */
public class GraffitiItem extends CanvasItem
{
	public RectF drawArea;
	public Pendant textPendant;
}
