/*
 * Its only member passes the context to SpecialEffectsBaseFilter, so program creation, binding and
 * drawing are entirely that base class's.
 */
package com.elnenor.gl.filter.specialeffects.errorstyle;

import android.content.Context;

import com.elnenor.gl.filter.specialeffects.SpecialEffectsBaseFilter;

/**
 * Error-style RGB shift (base filter 2). Its effect is rendered by the native effect library, as Mirror4Filter's is; without
 * that library the frame is drawn unchanged.
 */
public class RGBDislocateFilter extends SpecialEffectsBaseFilter {
    public RGBDislocateFilter(Context context) {
        super(context);
    }
}
