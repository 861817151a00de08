/*
 * Declares a single constructor forwarding the context, leaving every shader and draw call to the
 * inherited SpecialEffectsBaseFilter code.
 */
package com.elnenor.gl.filter.specialeffects.errorstyle;

import android.content.Context;

import com.elnenor.gl.filter.specialeffects.SpecialEffectsBaseFilter;

/**
 * Error-style wind template (region filter 2). Its effect is rendered by the native effect library, as Mirror4Filter's is; without
 * that library the frame is drawn unchanged.
 */
public class WindTemplateFilter extends SpecialEffectsBaseFilter {
    public WindTemplateFilter(Context context) {
        super(context);
    }
}
