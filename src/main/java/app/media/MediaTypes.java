package app.media;

/**
 * All five are mutable statics that start at zero.
 */
public class MediaTypes {
    public static int imageType;
    public static int videoType;
    public static int albumType;
    public static int allType;
    public static int sortType;
}
