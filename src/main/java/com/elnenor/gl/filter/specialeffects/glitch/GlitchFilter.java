/*
 * Has nothing but a constructor forwarding the context; program setup and drawing are inherited
 * from SpecialEffectsBaseFilter.
 */
package com.elnenor.gl.filter.specialeffects.glitch;

import android.content.Context;

import com.elnenor.gl.filter.specialeffects.SpecialEffectsBaseFilter;

/**
 * Glitch (type 2). Its effect is rendered by the native effect library, as Mirror4Filter's is; without
 * that library the frame is drawn unchanged.
 */
public class GlitchFilter extends SpecialEffectsBaseFilter {
    public GlitchFilter(Context context) {
        super(context);
    }
}
