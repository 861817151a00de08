/*
 * Declares only a constructor that passes the context up, so every shader, uniform and draw step
 * comes from SpecialEffectsBaseFilter.
 */
package com.elnenor.gl.filter.specialeffects.errorstyle;

import android.content.Context;

import com.elnenor.gl.filter.specialeffects.SpecialEffectsBaseFilter;

/**
 * Error-style double image (base filter 3). Its effect is rendered by the native effect library, as Mirror4Filter's is; without
 * that library the frame is drawn unchanged.
 */
public class DoubleImageFilter extends SpecialEffectsBaseFilter {
    public DoubleImageFilter(Context context) {
        super(context);
    }
}
