/*
 * Adds only a constructor that passes the context up, so everything comes from
 * CrazyShapeBaseFilter.
 */
package com.elnenor.gl.filter.shape.V2;

import android.content.Context;

/**
 * Listed in BeautifyFilterGroup but never requested: takes no shape data and draws the frame
 * unchanged.
 */
public class CrazyCheekbonesShapeFilter extends CrazyShapeBaseFilter {
    public CrazyCheekbonesShapeFilter(Context context) {
        super(context);
    }
}
