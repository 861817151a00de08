/*
 * Declares only a constructor passing the context up, so its shaders, uniforms and drawing all
 * come from SpecialEffectsBaseFilter.
 */
package com.elnenor.gl.filter.specialeffects.glitch;

import android.content.Context;

import com.elnenor.gl.filter.specialeffects.SpecialEffectsBaseFilter;

/**
 * Dazzling glitch (type 1). Its effect is rendered by the native effect library, as Mirror4Filter's is; without
 * that library the frame is drawn unchanged.
 */
public class DazzlingFilter extends SpecialEffectsBaseFilter {
    public DazzlingFilter(Context context) {
        super(context);
    }
}
