/*
 * Extends CanvasItem with a public LayoutData field, null until assigned.
 */
package AdBlacklist;

import app.imagecache.LayoutData;

import cn.garmevio.graphics.CanvasItem;

/**
 * A lyric/sticker item on the video canvas, laid out by its LayoutData.
 */
public class StickerItem extends CanvasItem
{
	public LayoutData layout;
}
