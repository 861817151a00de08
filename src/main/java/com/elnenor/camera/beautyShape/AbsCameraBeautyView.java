/*
 * Declares the abstract FrameLayout base that the beauty-shape panels extend, with a context-only
 * constructor.
 */
package com.elnenor.camera.beautyShape;

import android.content.Context;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

public abstract class AbsCameraBeautyView extends FrameLayout {

    public AbsCameraBeautyView(@NonNull Context context) {
        super(context);
    }
}
