package com.elnenor.utils;

import android.view.View;

import com.elnenor.camera.util.PressScaleTouchListener;

/**
 * 按下缩放, 抬起时回调点击
 */
public abstract class TouchClickListener extends PressScaleTouchListener {
    public abstract void onTouchClick(View v);

    @Override
    public void onClick(View view) {
        onTouchClick(view);
    }
}
