/*
 * Four style resource ids set in a static initializer, so they are not compile-time constants and
 * callers read them at run time.
 */
package app.res;

/**
 * Resource identifiers.
 **/
public final class StyleIds {

    public static final int styleFirst;
    public static final int styleSecond;
    public static final int styleThird;
    public static final int styleFourth;

    static {
        styleFirst = 2131755258;
        styleSecond = 2131755259;
        styleThird = 2131755260;
        styleFourth = 2131755261;
    }
}
