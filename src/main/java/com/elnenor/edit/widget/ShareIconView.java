/*
 * Builds a vertical, centred cell with an icon above a small white text label. Every constructor
 * chains down to the three-argument one, so initViews runs exactly once for each instance.
 */
package com.elnenor.edit.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.elnenor.utils.ScreenAdapter;

public class ShareIconView extends LinearLayout {
    private void initViews() {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        icon = new ImageView(getContext());
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT
        );
        addView(icon, params);
        label = new TextView(getContext());
        // The label is 10 dip white text, and its gap above comes from
        // ScreenAdapter.scaleW1920(20).
        label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        label.setTextColor(0xFFFFFFFF);
        params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT
        );
        params.topMargin = ScreenAdapter.scaleW1920(20);
        addView(label, params);
    }

    public ShareIconView(Context context) {
        this(context, null);
    }

    public ShareIconView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShareIconView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // initViews must run after super(), because it calls getContext and addView on this
        // layout.
        initViews();
    }

    private ImageView icon;
    private TextView label;
}
