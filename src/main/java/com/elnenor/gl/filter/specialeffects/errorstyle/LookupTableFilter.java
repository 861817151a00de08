/*
 * Has nothing but a constructor forwarding the context, so all its program setup and drawing are
 * inherited from SpecialEffectsBaseFilter.
 */
package com.elnenor.gl.filter.specialeffects.errorstyle;

import android.content.Context;

import com.elnenor.gl.filter.specialeffects.SpecialEffectsBaseFilter;

/**
 * Error-style lookup table (base filter 1). Its effect is rendered by the native effect library, as Mirror4Filter's is; without
 * that library the frame is drawn unchanged.
 */
public class LookupTableFilter extends SpecialEffectsBaseFilter {
    public LookupTableFilter(Context context) {
        super(context);
    }
}
