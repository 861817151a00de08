/*
 * Checks colour string parsing and the alpha helpers used by the text renderers. Six-digit strings
 * get full alpha, eight digits keep their own alpha, a 0x prefix also parses, and a colour name
 * gives 0.
 */
package color;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Template colour strings and the alpha rules the text renderers use. */
public class ColorParserTest {
    @Test
    public void parsesSixAndEightDigitColours() {
        assertEquals(0xFFFF0000, ColorParser.parseColor("#ff0000"));
        assertEquals(0x80FF0000, ColorParser.parseColor("#80ff0000"));
        assertEquals(0x1A2B3C4D, ColorParser.parseColor("0x1A2B3C4D"));
        assertEquals(0, ColorParser.parseColor("red"));
    }

    @Test
    public void alphaIsScaledOrReplaced() {
        // TextLayer: 255 on an outline of alpha 128 keeps 128.
        assertEquals(0x80123456, ColorParser.applyAlpha(255, 0x80123456));
        // Alpha 128 scales the 0x80 alpha to 128 x 128 / 255 ≈ 64 = 0x40, while withAlpha replaces
        // the alpha outright.
        assertEquals(0x40123456, ColorParser.applyAlpha(128, 0x80123456));
        assertEquals(0xFE123456, ColorParser.withAlpha(254, 0xFF123456));
        assertEquals(0x40ABCDEF, ColorParser.blend(128, ColorParser.parse(0x80ABCDEF), 0x80ABCDEF));
    }
}
