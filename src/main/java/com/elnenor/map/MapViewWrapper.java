/*
 * Map view for use in layouts and code. The one- and two-argument constructors chain to the
 * three-argument one, passing a null attribute set and a zero default style; all map behavior
 * comes from TianDiMapViewDelegate.
 */
package com.elnenor.map;

import android.content.Context;
import android.util.AttributeSet;

import com.elnenor.map.tiandi.TianDiMapViewDelegate;

/**
 * 地图view
 * 对地图view做了一层封装
 */
public class MapViewWrapper extends TianDiMapViewDelegate {

    public MapViewWrapper(Context context) {
        this(context, null);
    }

    public MapViewWrapper(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MapViewWrapper(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
