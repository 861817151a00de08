/*
 * Builds a bar that holds only a back button, centered vertically at the left, with padding scaled
 * to screen density; pages reach the button through backBtn.
 */
package com.elnenor.mancamera2017.widget;

import android.content.Context;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.elnenor.mancameramini.R;

/**
 * Title bar of the settings pages: a back button at the left; the page sets its touch listener.
 */
public class TitleBar extends RelativeLayout {
    public final ImageView backBtn;

    public TitleBar(Context context) {
        super(context);
        backBtn = new ImageView(context);
        backBtn.setId(R.id.iv_back);
        backBtn.setImageResource(R.drawable.ic_back);
        // This is 12 dp in pixels: at density 3 it gives 36, so the button has 36 px sides and 18
        // px top and bottom.
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        backBtn.setPadding(pad, pad / 2, pad, pad / 2);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        lp.addRule(CENTER_VERTICAL);
        addView(backBtn, lp);
    }
}
