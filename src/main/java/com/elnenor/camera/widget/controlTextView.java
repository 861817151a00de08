/*
 * A TextView that silently drops visibility changes while visibilityEnabled is false, keeping its
 * last visibility.
 */
package com.elnenor.camera.widget;

import android.content.Context;

import androidx.appcompat.widget.AppCompatTextView;

public class controlTextView extends AppCompatTextView {

    public boolean visibilityEnabled = true;

    public controlTextView(Context context) {
        super(context);
    }

    @Override
    public void setVisibility(int visibility) {
        if (visibilityEnabled) super.setVisibility(visibility);
    }

}
