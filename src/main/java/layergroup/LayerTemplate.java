/*
 * Describes a layer template as a list of image and text elements plus shared font and spacing
 * settings. copy builds a new instance of the same runtime class through its public no-argument
 * constructor and fills it with copyFrom, which gives the copy its own element objects.
 * getTextElements filters the list down to its text entries.
 */
package layergroup;

import android.graphics.Color;
import android.graphics.Paint;

import androidx.annotation.NonNull;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Map;

public class LayerTemplate implements Cloneable {
    public float[] matrixValues;
    public String title;
    public String subtitle;
    public String fontName;
    public float spacing;
    public float lineSpacing;
    public boolean locked = false;
    public int alpha = 255;
    public Object tag;
    public ArrayList<Element> elements;

    /**
     * Holds the fields shared by both element kinds; it is not Cloneable itself, so only the two
     * subclasses can be cloned.
     */
    public static class Element {
        public float posX;
        public float posY;
        public float shadowDx = 3;
        public float shadowDy = 3;
        public float shadowRadius = 1;
        public int chosenRgb;
        public int textSize;
        public int shadowColor;
        public int type;
        public int flip = 0;
        public String name;
        public String anchor;
        public float[] matrixValues;
    }

    public static class ImageElement extends Element implements Cloneable {
        public String path;
        public Object source;
        public Integer tint;

        @NonNull
        @Override
        protected Object clone() {
            Object clone = null;
            try {
                clone = super.clone();
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
            return clone;
        }
    }

    public static class TextElement extends Element implements Cloneable {
        public String content;
        public String fontFamily;
        public String fontPath;
        public int lineSpacing = 0;
        public int letterSpacing = 2;
        public int textColor;
        public String direction = "横排";
        public int maxLines = Color.WHITE;
        public int maxLineLength = Color.WHITE;
        public String alignment;
        public Map<String, String> extras;
        public int untintedColor;
        public Paint paint;

        @NonNull
        @Override
        protected Object clone() {
            Object clone = null;
            try {
                clone = super.clone();
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
            return clone;
        }
    }

    /**
     * A subclass without a public no-argument constructor makes the reflective call throw; the
     * error is printed and null is returned.
     */
    public Object copy() {
        LayerTemplate info = null;
        try {
            Constructor<? extends LayerTemplate> constructor = getClass().getConstructor();
            info = constructor.newInstance();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        if (info != null) {
            info.copyFrom(this);
        }
        return info;
    }

    /**
     * Elements are cloned by kind, and an entry that is neither a text nor an image element is
     * dropped. When src has no element list, the current one is kept.
     */
    public void copyFrom(LayerTemplate src) {
        if (src.elements != null) {
            elements = new ArrayList<>();
            for (Element element : src.elements) {
                if (element instanceof TextElement) {
                    elements.add((Element) ((TextElement) element).clone());
                }
                if (element instanceof ImageElement) {
                    elements.add((Element) ((ImageElement) element).clone());
                }
            }
        }
        this.fontName = src.fontName;
        this.spacing = src.spacing;
        this.lineSpacing = src.lineSpacing;
        this.subtitle = src.subtitle;
        this.title = src.title;
        this.locked = src.locked;
        this.tag = src.tag;
    }

    /**
     * Builds a new list on each call, empty when elements is null, so changing it does not touch
     * the template.
     */
    public ArrayList<TextElement> getTextElements() {
        ArrayList<TextElement> elements = new ArrayList<>();
        if (this.elements != null) {
            for (Element element : this.elements) {
                if (element instanceof TextElement) {
                    elements.add((TextElement) element);
                }
            }
        }
        return elements;
    }
}
