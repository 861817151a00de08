/*
 * Declares an empty final class WidgetHelper with no members.
 */
package com.elnenor.imgedit.widget;

public final class WidgetHelper {
}
