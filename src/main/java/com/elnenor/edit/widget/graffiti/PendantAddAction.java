package com.elnenor.edit.widget.graffiti;

/**
 * The pendant that confirming the scrawl tab adds to the editor: strokes and text merged into one.
 */
public class PendantAddAction extends GraffitiItem
{
}
