/*
 * Process-wide static holders for folder, tab, scroll and watermark positions.
 */
package app.media;

public class MediaTypes {
    public static int folderIndex;
    public static int tabIndex;
    public static int scrollPosition;
    public static int scrollOffset;
    public static int watermarkIndex;
}
