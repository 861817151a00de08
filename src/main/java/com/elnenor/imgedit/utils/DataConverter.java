/*
 * Copies field values by reflection from one object into another along the classes both share;
 * convert does exactly what copy does.
 */
package com.elnenor.imgedit.utils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Copies a resource's fields into a bean that extends the resource's class.
 */
public class DataConverter
{
    public static void convert(Object src, Object dst)
    {
        copy(src, dst);
    }

    /** Copies every instance field that src's class and its superclasses declare. */
    public static void copy(Object src, Object dst)
    {
        if (src == null || dst == null) return;
        for (Class<?> c = src.getClass(); c != null && c != Object.class; c = c.getSuperclass())
        {
            // A class that dst is not an instance of is skipped, so only fields of shared classes
            // are copied.
            if (!c.isInstance(dst)) continue;
            for (Field f : c.getDeclaredFields())
            {
                if (Modifier.isStatic(f.getModifiers())) continue;
                try
                {
                    f.setAccessible(true);
                    // References are copied as they are, so both objects share any mutable field
                    // values. A failure on one field is printed, and the remaining fields are
                    // still copied.
                    f.set(dst, f.get(src));
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }
    }
}
