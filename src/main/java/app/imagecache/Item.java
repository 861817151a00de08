package app.imagecache;

/**
 * An element a LayoutData places; layouts carry them for their users, nothing here reads them.
 */
public class Item {
}
