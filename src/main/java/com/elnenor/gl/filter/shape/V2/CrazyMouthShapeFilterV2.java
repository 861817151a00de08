package com.elnenor.gl.filter.shape.V2;

import android.content.Context;

/**
 * Listed in BeautifyFilterGroup but never requested: takes no shape data and draws the frame
 * unchanged.
 */
public class CrazyMouthShapeFilterV2 extends CrazyShapeBaseFilter {
    public CrazyMouthShapeFilterV2(Context context) {
        super(context);
    }
}
