/*
 * An empty, non-final class with no fields, constructors or methods declared.
 */
package com.elnenor.edit.widget.text.androidsvg;

public class SvgBaseMarker
{
}
