/*
 * Stacks an icon above a label and switches the icon between two sizes. showIcon uses the normal
 * 72-unit size. showBitmap and getImageView switch to a 54-unit icon with 9-unit margins above and
 * below, so the slot stays 72 high and the label keeps its place.
 */
package com.elnenor.camera.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.elnenor.utils.ScreenAdapter;

public class IconView extends LinearLayout {
    private ImageView iconView;
    private TextView labelView;
    /**
     * -1 means no resource. Only the three-argument constructor sets real values, and it does so
     * before initViews reads them.
     */
    private int iconRes = -1;
    private int textRes = -1;

    private boolean smallIcon;

    public IconView(Context context) {
        super(context);
        initViews();
    }

    public IconView(Context context, int iconRes, int textRes) {
        super(context);
        this.iconRes = iconRes;
        this.textRes = textRes;
        initViews();
    }

    public IconView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public IconView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        setOrientation(LinearLayout.VERTICAL);

        iconView = new ImageView(getContext());
        iconView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        if (iconRes != -1) {
            iconView.setImageResource(iconRes);
        }
        LayoutParams iconLayout = new LayoutParams(ScreenAdapter.scaleH720(72), ScreenAdapter.scaleH720(72));
        iconLayout.gravity = Gravity.CENTER_HORIZONTAL;
        addView(iconView, iconLayout);

        labelView = new TextView(getContext());
        if (textRes != -1) {
            labelView.setText(textRes);
        }
        labelView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
        labelView.setTextColor(Color.WHITE);
        LayoutParams textLayout = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textLayout.gravity = Gravity.CENTER_HORIZONTAL;
        addView(labelView, textLayout);
    }

    private void setIconSize(boolean normal) {
        // Returns early when the icon is already normal and normal is asked for; the starting
        // state is the 72 size from initViews, with smallIcon false.
        if (!smallIcon && normal)
            return;

        LayoutParams params = (LayoutParams) iconView.getLayoutParams();
        int size;
        if (normal) {
            smallIcon = false;
            size = ScreenAdapter.scaleH720(72);
        } else {
            smallIcon = true;
            size = ScreenAdapter.scaleH720(54);
        }

        // Params are rewritten only when the width differs, so repeated calls do not request a new
        // layout.
        if (params != null && params.width != size) {
            params.width = size;
            params.height = size;
            if (normal) {
                params.topMargin = 0;
            } else {
                params.topMargin = ScreenAdapter.scaleH720(9);
            }
            params.bottomMargin = params.topMargin;
            iconView.setLayoutParams(params);
        }
    }

    public IconView setLabel(int resId) {
        labelView.setText(resId);
        return this;
    }

    public ImageView getImageView() {
        // Switches to the small size before handing out the ImageView, so a caller filling it
        // directly gets the small layout.
        setIconSize(false);
        return iconView;
    }

    public void showBitmap(Bitmap bitmap, int resId) {
        setIconSize(false);
        iconView.setImageBitmap(bitmap);
        // CENTER draws the bitmap unscaled in the middle of the small box.
        iconView.setScaleType(ImageView.ScaleType.CENTER);
        labelView.setVisibility(View.VISIBLE);
        labelView.setText(resId);
    }

    public void showIcon(int resId, int labelRes) {
        setIconSize(true);
        iconView.setImageResource(resId);
        // FIT_XY stretches the resource over the icon box; the label is hidden when labelRes is
        // -1.
        iconView.setScaleType(ImageView.ScaleType.FIT_XY);
        labelView.setVisibility(labelRes != -1 ? View.VISIBLE : View.GONE);
        if (labelRes != -1) {
            labelView.setText(labelRes);
        }
    }
}
