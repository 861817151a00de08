/*
 * Attribute resource ids in an array, with index constants that select each entry.
 */
package app.res;

/**
 * The resource identifiers of attributes.
 **/
public final class AttrIds {
    public static final int indexFirst = 0;
    public static final int indexSecond = 1;
    public static final int indexThird = 2;

    public static final int[] attrs = new int[]{2130903981, 2130904042, 2130904043};
}
