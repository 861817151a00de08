/*
 * Declares a filter with nothing beyond its constructor, so its whole behaviour is
 * SpecialEffectsBaseFilter's, built with the given context.
 */
package com.elnenor.gl.filter.specialeffects.glitch;

import android.content.Context;

import com.elnenor.gl.filter.specialeffects.SpecialEffectsBaseFilter;

/**
 * VHS shadow (type 3). Its effect is rendered by the native effect library, as Mirror4Filter's is; without
 * that library the frame is drawn unchanged.
 */
public class VHSShadowFilter extends SpecialEffectsBaseFilter {
    public VHSShadowFilter(Context context) {
        super(context);
    }
}
