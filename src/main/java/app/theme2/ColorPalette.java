/*
 * Builds color choices: getPalette maps a palette number to a fresh list of ColorEntry objects.
 * Each entry pairs an int tag with an ARGB color and carries selected and locked flags. Palettes 0
 * and 5 share one list, palettes 1, 2, 3 and 4 each have their own, and any other number yields an
 * empty list. Because each call builds new entries, a caller can change selection or lock on its
 * list without affecting later calls.
 */
package app.theme2;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

public class ColorPalette {
    /**
     * Each branch appends in a fixed order, so list positions stay the same between calls; index 0
     * of palette 3 is white on every call. Callers must handle an empty list, because
     * getPalette(6) or getPalette(-1) returns size 0.
     */
    public static List<ColorEntry> getPalette(int type) {
        List<ColorEntry> colors = new ArrayList<ColorEntry>();
        // Palette 1 has eight entries, all tagged 1, and none of them is selected or locked.
        if (type == 1) {
            colors.add(new ColorEntry(1, 0xFFE6E377));
            colors.add(new ColorEntry(1, 0xFFE6BB77));
            colors.add(new ColorEntry(1, 0xFFE67777));

            // The blank line above only splits the source; the list is one flat sequence.
            colors.add(new ColorEntry(1, 0xFFEA8CB8));
            colors.add(new ColorEntry(1, 0xFFB677E6));
            colors.add(new ColorEntry(1, 0xFF7782E6));
            colors.add(new ColorEntry(1, 0xFF77D2E6));
            colors.add(new ColorEntry(1, 0xFF77E681));
        } else if (type == 2) {
            colors.add(new ColorEntry(1, 0xFFC7C22E));
            colors.add(new ColorEntry(1, 0xFFC78B2E));
            colors.add(new ColorEntry(1, 0xFFC72E2E));
            colors.add(new ColorEntry(1, 0xFFC4417E));

            colors.add(new ColorEntry(1, 0xFF852EC7));
            colors.add(new ColorEntry(1, 0xFF2E3CC7));
            colors.add(new ColorEntry(1, 0xFF2EABC7));
            colors.add(new ColorEntry(1, 0xFF2EC73C));
        } else if (type == 3) {
            ColorEntry white = new ColorEntry(1, Color.WHITE);
            white.setSelected(true);
            colors.add(white);
            colors.add(new ColorEntry(1, Color.RED));
            colors.add(new ColorEntry(1, Color.GREEN));
            colors.add(new ColorEntry(1, Color.BLUE));
        } else if (type == 4) {
            colors.add(new ColorEntry(0, Color.WHITE));
            colors.add(new ColorEntry(1, Color.BLACK));
            colors.add(new ColorEntry(1, 0xFF3897F0));

            colors.add(new ColorEntry(1, 0xFF70C050));
            colors.add(new ColorEntry(1, 0xFFFDCB5C));
            colors.add(new ColorEntry(1, 0xFFFD8D32));
            colors.add(new ColorEntry(1, 0xFFED4956));
            colors.add(new ColorEntry(1, 0xFFD10869));
            colors.add(new ColorEntry(1, 0xFFA307BA));
            colors.add(new ColorEntry(1, 0xFFED0013));
            colors.add(new ColorEntry(1, 0xFFED858E));
            // Indexes 11 and 12 are the two tag-0 entries in the middle of palette 4.
            colors.add(new ColorEntry(0, 0xFFFFD2D3));
            colors.add(new ColorEntry(0, 0xFFFFDBB4));
            colors.add(new ColorEntry(1, 0xFFFFC382));
            colors.add(new ColorEntry(1, 0xFFD28F46));
            colors.add(new ColorEntry(1, 0xFF996439));
            colors.add(new ColorEntry(1, 0xFF432324));
            colors.add(new ColorEntry(1, 0xFF1D4B2A));
            colors.add(new ColorEntry(1, 0xFF262626));
            colors.add(new ColorEntry(1, 0xFF363636));
            colors.add(new ColorEntry(1, 0xFF555555));
            colors.add(new ColorEntry(1, 0xFF737373));
            colors.add(new ColorEntry(1, 0xFF999999));
            colors.add(new ColorEntry(1, 0xFFB2B2B2));
            colors.add(new ColorEntry(1, 0xFFC7C7C7));
            // The last two entries, at indexes 25 and 26, are tagged 0 like index 0.
            colors.add(new ColorEntry(0, 0xFFDBDBDB));
            colors.add(new ColorEntry(0, 0xFFEFEFEF));
        } else if (type == 0 || type == 5) {
            colors.add(new ColorEntry(0, Color.WHITE));
            colors.add(new ColorEntry(1, Color.BLACK));
            colors.add(new ColorEntry(1, 0xFFBF4D55));
            colors.add(new ColorEntry(1, 0xFFB3704B));
            colors.add(new ColorEntry(1, 0xFFC2A73A));
            colors.add(new ColorEntry(1, 0xFF94A84C));
            colors.add(new ColorEntry(1, 0xFF529D5F));
            colors.add(new ColorEntry(1, 0xFF3589B0));
            colors.add(new ColorEntry(1, 0xFF335FB0));
            colors.add(new ColorEntry(1, 0xFF984BA6));
            colors.add(new ColorEntry(1, 0xFFAD4574));
            colors.add(new ColorEntry(1, 0xFFDF3333));
            colors.add(new ColorEntry(1, 0xFFE55A2C));
            colors.add(new ColorEntry(1, 0xFFED9511));
            colors.add(new ColorEntry(1, 0xFFF0BA16));
            colors.add(new ColorEntry(1, 0xFFA9CC12));
            colors.add(new ColorEntry(1, 0xFF24C169));
            colors.add(new ColorEntry(1, 0xFF1FD4CD));
            colors.add(new ColorEntry(1, 0xFF2561DD));
            colors.add(new ColorEntry(1, 0xFF3936F0));
            colors.add(new ColorEntry(1, 0xFF9237E7));
            colors.add(new ColorEntry(1, 0xFFD83C9F));
            colors.add(new ColorEntry(1, 0xFF4D2227));
            colors.add(new ColorEntry(1, 0xFF4D2D22));
            colors.add(new ColorEntry(1, 0xFF4D3F22));
            colors.add(new ColorEntry(1, 0xFF675D17));
            colors.add(new ColorEntry(1, 0xFF4E5A1A));
            colors.add(new ColorEntry(1, 0xFF0E402E));
            colors.add(new ColorEntry(1, 0xFF182E43));
            colors.add(new ColorEntry(1, 0xFF222E5A));
            colors.add(new ColorEntry(1, 0xFF2B2B5E));
            colors.add(new ColorEntry(1, 0xFF421E50));
            colors.add(new ColorEntry(1, 0xFF3D2632));
            colors.add(new ColorEntry(1, 0xFFF6DBDB));
            colors.add(new ColorEntry(1, 0xFFEFC5C6));
            colors.add(new ColorEntry(1, 0xFFE8B1B3));
            colors.add(new ColorEntry(1, 0xFFE19C9F));
            colors.add(new ColorEntry(1, 0xFFDB8A8E));
            colors.add(new ColorEntry(1, 0xFFD37176));
            colors.add(new ColorEntry(1, 0xFFEDCCD5));
            colors.add(new ColorEntry(1, 0xFFEBBCC9));
            colors.add(new ColorEntry(1, 0xFFE8A7B9));
            colors.add(new ColorEntry(1, 0xFFE697AD));
            colors.add(new ColorEntry(1, 0xFFE3849E));
            colors.add(new ColorEntry(1, 0xFFE17291));
            colors.add(new ColorEntry(1, 0xFFF9EBD2));
            colors.add(new ColorEntry(1, 0xFFEBD9C1));
            colors.add(new ColorEntry(1, 0xFFD8C1AA));
            colors.add(new ColorEntry(1, 0xFFCEB59E));
            colors.add(new ColorEntry(1, 0xFFBFA18B));
            colors.add(new ColorEntry(1, 0xFFA98570));
            colors.add(new ColorEntry(1, 0xFFF9F5E8));
            colors.add(new ColorEntry(1, 0xFFF7F1CA));
            colors.add(new ColorEntry(1, 0xFFF4EB9F));
            colors.add(new ColorEntry(1, 0xFFF1E67E));
            colors.add(new ColorEntry(1, 0xFFEEE15A));
            colors.add(new ColorEntry(1, 0xFFEBDA24));
            colors.add(new ColorEntry(1, 0xFFECEFE1));
            colors.add(new ColorEntry(1, 0xFFE3EACD));
            colors.add(new ColorEntry(1, 0xFFD5E1AD));
            colors.add(new ColorEntry(1, 0xFFCCDB98));
            colors.add(new ColorEntry(1, 0xFFC4D686));
            colors.add(new ColorEntry(1, 0xFFB7CE67));
            colors.add(new ColorEntry(1, 0xFFE5E7DA));
            colors.add(new ColorEntry(1, 0xFFD5DDCB));
            colors.add(new ColorEntry(1, 0xFFBDCEB5));
            colors.add(new ColorEntry(1, 0xFFACC4A6));
            colors.add(new ColorEntry(1, 0xFF9AB996));
            colors.add(new ColorEntry(1, 0xFF7FA87D));
            colors.add(new ColorEntry(1, 0xFFE6FFF3));
            colors.add(new ColorEntry(1, 0xFFC8EFDC));
            colors.add(new ColorEntry(1, 0xFFA4DBC0));
            colors.add(new ColorEntry(1, 0xFF8ACEAD));
            colors.add(new ColorEntry(1, 0xFF73C19A));
            colors.add(new ColorEntry(1, 0xFF54B183));
            colors.add(new ColorEntry(1, 0xFFE3F3F3));
            colors.add(new ColorEntry(1, 0xFFCFE9E9));
            colors.add(new ColorEntry(1, 0xFFAFDADB));
            colors.add(new ColorEntry(1, 0xFF94CECF));
            colors.add(new ColorEntry(1, 0xFF7DC3C4));
            colors.add(new ColorEntry(1, 0xFF68B9BA));
            colors.add(new ColorEntry(1, 0xFFD1E1EE));
            colors.add(new ColorEntry(1, 0xFFBFD2E8));
            colors.add(new ColorEntry(1, 0xFFA2BADE));
            colors.add(new ColorEntry(1, 0xFF8EAAD8));
            colors.add(new ColorEntry(1, 0xFF7A99D1));
            colors.add(new ColorEntry(1, 0xFF688ACB));
            colors.add(new ColorEntry(1, 0xFFEBD9EF));
            colors.add(new ColorEntry(1, 0xFFE1C8E6));
            colors.add(new ColorEntry(1, 0xFFD1AED8));
            colors.add(new ColorEntry(1, 0xFFC89ED0));
            colors.add(new ColorEntry(1, 0xFFBB88C4));
            colors.add(new ColorEntry(1, 0xFFAF73B9));
            colors.add(new ColorEntry(1, 0xFFF1F1F1));
            colors.add(new ColorEntry(1, 0xFFD6D6D6));
            colors.add(new ColorEntry(1, 0xFFBEBEBE));
            colors.add(new ColorEntry(1, 0xFF9A9A9A));
            // This is index 97, the last one. Indexing past size()-1 throws ArrayList's
            // IndexOutOfBoundsException.
            colors.add(new ColorEntry(1, 0xFF717171));
        }

        // The list is mutable and belongs to the caller; no reference to it is kept here.
        return colors;
    }

    /**
     * A palette slot: the tag and the color are fixed at construction, and selected and locked are
     * its only mutable state. This class only stores the tag and returns it.
     */
    public static class ColorEntry {
        /**
         * getPalette passes 0 or 1; no check here restricts the value.
         */
        private int type;
        /**
         * Packed ARGB int, the same form as the android.graphics.Color constants.
         */
        private int color;
        /**
         * Starts false; in getPalette, only palette 3's white entry gets it set.
         */
        private boolean selected;
        /**
         * getPalette never sets this flag, so every entry it returns is unlocked.
         */
        private boolean locked;

        /**
         * Used for every entry getPalette builds; it leaves locked false.
         */
        public ColorEntry(int type, int color) {
            this.type = type;
            this.color = color;
            locked = false;
        }

        /**
         * Lets a caller create an entry that is already locked; selected still starts false.
         */
        public ColorEntry(int type, int color, boolean locked) {
            this.type = type;
            this.color = color;
            this.locked = locked;
        }

        public int getColor() {
            return color;
        }

        public int getType() {
            return type;
        }

        public boolean isSelected() {
            return selected;
        }

        public boolean isLocked() {
            return locked;
        }

        /**
         * No other entry is cleared here, so a caller that keeps a single selection must unset the
         * previous entry itself.
         */
        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public void setLocked(boolean locked) {
            this.locked = locked;
        }
    }
}
