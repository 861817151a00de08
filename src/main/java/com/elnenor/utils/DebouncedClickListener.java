/*
 * Forwards a click to `onSafeClick` only when more than 300 ms have passed since the last
 * forwarded click, so faster repeats are dropped.
 */
package com.elnenor.utils;

import android.view.View;

import java.util.Calendar;

public abstract class DebouncedClickListener implements View.OnClickListener {
    private long lastClickTime = 0;

    @Override
    public void onClick(View v) {
        long curClickTime = Calendar.getInstance().getTimeInMillis();

        if (curClickTime - lastClickTime > 300) {
            lastClickTime = curClickTime;
            onSafeClick(v);
        }
    }

    public abstract void onSafeClick(View v);

}
