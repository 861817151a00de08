/*
 * An empty final class that declares no fields, constructors or methods.
 */
package com.elnenor.imgedit.helper;

public final class HelperMarker
{
}
