/*
 * Declares an empty public class with no fields or methods.
 */
package com.elnenor.utils;

public class PlaceholderUtils {
}
