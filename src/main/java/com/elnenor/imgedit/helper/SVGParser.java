/*
 * Looks up values by name in a SAX attribute list and converts them to strings, floats or hex
 * integers. Properties wraps one attribute list and builds an InlineStyle from its
 * semicolon-separated style attribute once, in the constructor. Every typed getter goes through
 * getAttr, which checks that style first and the plain attributes second.
 */
package com.elnenor.imgedit.helper;

import java.util.HashMap;

import org.xml.sax.Attributes;

/**
 * 这个类是解析svg图形用的
 */
public class SVGParser
{
    /**
     * Package-level entry that delegates to the private search and returns null when no attribute
     * matches.
     */
    static String getAttributeValue(String key, Attributes attributes)
    {
        return findAttributeValue(key, attributes);
    }

    private static String findAttributeValue(String key, Attributes attributes)
    {
        String out = null;
        int count = attributes.getLength();
        for (int i = 0; i < count; i++)
        {
            String localKey = attributes.getLocalName(i);
            // Compares the local name rather than the qualified name; the first match wins and
            // later duplicates are ignored.
            if (localKey.equals(key))
            {
                out = attributes.getValue(i);
                break;
            }
        }
        return out;
    }

    private static class InlineStyle
    {
        HashMap<String, String> declarations = new HashMap<>();

        public String getDeclaration(String prop)
        {
            return declarations.get(prop);
        }

        private InlineStyle(String value)
        {
            // A declaration is kept only if it splits into exactly two parts on ':', so
            // "fill:#fff" is stored while an empty piece or a value holding another colon is
            // dropped. Names and values are stored untrimmed, and a later duplicate overwrites an
            // earlier one.
            String[] parts = value.split(";");
            for (String s : parts)
            {
                String[] k_v = s.split(":");
                if (k_v.length == 2)
                {
                    declarations.put(k_v[0], k_v[1]);
                }
            }
        }

    }

    private static class Properties
    {
        Attributes atts;
        /* Inline style */
        InlineStyle styles = null;

        private Properties(Attributes atts)
        {
            this.atts = atts;
            String styleValue = getAttributeValue("style", atts);
            if(styleValue != null)
            {
                styles = new InlineStyle(styleValue);
            }
        }

        public String getAttr(String name)
        {
            String out = null;
            // An inline style declaration takes priority over a plain attribute of the same name.
            if(styles != null)
            {
                out = styles.getDeclaration(name);
            }
            if(out == null)
            {
                out = getAttributeValue(name, atts);
            }
            return out;
        }

        public Float getFloat(String name, float val)
        {
            Float out = getFloat(name);
            if(out == null)
            {
                out = val;
            }
            return out;
        }

        public Integer getHex(String name)
        {
            Integer out = null;
            String item = getAttr(name);
            // Only values starting with '#' are parsed, in base 16 and without the '#', so
            // "#ff0000" gives 16711680; malformed digits give null.
            if(item != null && item.startsWith("#"))
            {
                try
                {
                    out = Integer.parseInt(item.substring(1), 16);
                }
                catch(NumberFormatException e)
                {
                    out = null;
                }
            }
            return out;
        }

        public String getString(String name)
        {
            return getAttr(name);
        }

        public Float getFloat(String name)
        {
            Float out = null;
            String name_mm = getAttr(name);
            if(name_mm != null)
            {
                try
                {
                    out = Float.parseFloat(name_mm);
                }
                catch(NumberFormatException e)
                {
                    out = null;
                }
            }
            return out;
        }
    }
}
