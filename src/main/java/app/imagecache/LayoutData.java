/*
 * Plain mutable holder for a layout's title, name, index, sections, items and tags, plus its
 * offset, scale and size.
 */
package app.imagecache;

import java.util.ArrayList;

public class LayoutData {
    public String title;
    public String name;
    public int index=0;
    public ArrayList<LyricView> sections;

    public ArrayList<Item> items;
    /*tags*/
    public ArrayList<Keyframe> tags = new ArrayList<>();

    public int offsetX;
    public int offsetY;
    public float scaleX;
    public float scaleY;
    public int width;
    public int height;
}
