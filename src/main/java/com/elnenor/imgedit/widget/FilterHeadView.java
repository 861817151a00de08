/*
 * Head row with two toggle icons, one for the dark vignette and one for blur, whose clicks are
 * forwarded to a HeadListener. The owner decides the new state and pushes it back through setDark
 * and setBlur, which tint the matching icon.
 */
package com.elnenor.imgedit.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elnenor.camera.util.PressScaleTouchListener;
import com.elnenor.mancameramini.R;

public class FilterHeadView extends FrameLayout {
    private final Context context;
    private ImageView darkImage;
    private ImageView blurImage;
    private HeadListener headListener;
    private boolean dark;
    private boolean blur;
    /**
     * One press-scale listener serves both icons and tells them apart by object identity. Clicks
     * that arrive before a HeadListener is set are ignored.
     */
    private final PressScaleTouchListener touchListener = new PressScaleTouchListener() {
        @Override
        public void onClick(View v) {
            if (headListener != null) {
                if (v == darkImage) {
                    headListener.onDarkClick();
                } else if (v == blurImage) {
                    headListener.onBlurClick();
                }
            }
        }
    };

    public FilterHeadView(@NonNull Context context) {
        this(context, null);
    }

    public FilterHeadView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FilterHeadView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    private void initViews() {
        // Inflates into this layout, so both image ids must exist in head_filter, or the
        // setOnTouchListener calls below throw.
        LayoutInflater.from(context).inflate(R.layout.head_filter, this);
        darkImage = findViewById(R.id.img_dark);
        blurImage = findViewById(R.id.img_blur);
        darkImage.setOnTouchListener(touchListener);
        blurImage.setOnTouchListener(touchListener);
    }

    /**
     * Only stores the flag and tints the icon with a fixed color when on, or clears the tint when
     * off. It never calls the listener, so calling it from listener code cannot loop back.
     */
    public void setBlur(boolean blur) {
        this.blur = blur;
        if (blur) {
            blurImage.setColorFilter(Color.parseColor("#196EFF"));
        } else {
            blurImage.setColorFilter(null);
        }
    }

    public void setDark(boolean dark) {
        this.dark = dark;
        if (dark) {
            darkImage.setColorFilter(Color.parseColor("#196EFF"));
        } else {
            darkImage.setColorFilter(null);
        }
    }

    public void setHeadListener(HeadListener headListener) {
        this.headListener = headListener;
    }

    public interface HeadListener {
        void onDarkClick();

        void onBlurClick();
    }
}
