/*
 * An empty final class with no members; it cannot be subclassed.
 */
package com.elnenor.edit.widget.text.androidsvg;

public final class SvgEmptyMarkerL
{
}
