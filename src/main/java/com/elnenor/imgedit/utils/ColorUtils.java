/*
 * Formats colour ints as the text form the materials use.
 */
package com.elnenor.imgedit.utils;

/**
 * Colour text as the materials store it.
 */
public class ColorUtils
{
    /** "#RRGGBB" (alpha dropped), e.g. 0xFF196EFF gives "#196EFF". */
    public static String toHexString(int color)
    {
        // Masking clears alpha, so 0x80FF0000 prints six digits: "#FF0000".
        return String.format("#%06X", color & 0xFFFFFF);
    }
}
