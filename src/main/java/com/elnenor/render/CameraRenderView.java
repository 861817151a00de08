/*
 * Deprecated abstract surface view whose constructors all end by starting the render helper that
 * the parent view creates.
 */
package com.elnenor.render;

import android.content.Context;
import android.util.AttributeSet;

@Deprecated
public abstract class CameraRenderView extends CameraSurfaceView {

    public CameraRenderView(Context context) {
        this(context, null);
    }

    public CameraRenderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CameraRenderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // This runs after super(), so the helper already exists here, and initRenderHelper skips a
        // null helper.
        initRenderHelper();
    }
}
