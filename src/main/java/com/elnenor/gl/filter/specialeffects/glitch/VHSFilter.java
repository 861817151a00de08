/*
 * Declares a filter with no members beyond its constructor, so all of its behaviour comes from
 * SpecialEffectsBaseFilter, built with the given context.
 */
package com.elnenor.gl.filter.specialeffects.glitch;

import android.content.Context;

import com.elnenor.gl.filter.specialeffects.SpecialEffectsBaseFilter;

/**
 * VHS (type 5). Its effect is rendered by the native effect library, as Mirror4Filter's is; without
 * that library the frame is drawn unchanged.
 */
public class VHSFilter extends SpecialEffectsBaseFilter {
    public VHSFilter(Context context) {
        super(context);
    }
}
