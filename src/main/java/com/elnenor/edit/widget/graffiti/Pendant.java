package com.elnenor.edit.widget.graffiti;

import cn.garmevio.graphics.CanvasItem;

/**
 * The scrawl tab's text pendant: content is its text, color the text colour; bitmap holds the
 * rendered text.
 */
public class Pendant extends CanvasItem
{
	public int color;
	public Object content;
}
