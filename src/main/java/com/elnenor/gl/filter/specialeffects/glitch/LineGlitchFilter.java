/*
 * Just a constructor handing the context to SpecialEffectsBaseFilter, which supplies every shader,
 * uniform and draw step.
 */
package com.elnenor.gl.filter.specialeffects.glitch;

import android.content.Context;

import com.elnenor.gl.filter.specialeffects.SpecialEffectsBaseFilter;

/**
 * Line glitch (type 4). Its effect is rendered by the native effect library, as Mirror4Filter's is; without
 * that library the frame is drawn unchanged.
 */
public class LineGlitchFilter extends SpecialEffectsBaseFilter {
    public LineGlitchFilter(Context context) {
        super(context);
    }
}
