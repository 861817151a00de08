/*
 * A list cell built entirely in code. A full-size RelativeLayout holds a small dot pinned to the
 * bottom centre, a single-line title above it, and an icon stacked above the title. bind fills
 * these three views from the first entry of a ShapeAdapter.ShapeItemInfo's arrays. onEnter and
 * onExit switch the cell between its selected and unselected look. All views are created in the
 * constructor, so bind and the state methods rely on initViews having already run.
 */
package com.elnenor.camera.beautyShape;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.core.graphics.ColorUtils;

import cn.garmevio.recycleview.AbsAdapter;
import cn.garmevio.recycleview.BaseItem;

import com.elnenor.edit.widget.graffiti.MyCircleView;
import com.elnenor.mancameramini.R;
import com.elnenor.utils.BitmapUtils;
import com.elnenor.utils.ScreenAdapter;
import com.bumptech.glide.Glide;

/**
 * 瘦脸大眼 item
 */
public class ShapeItem extends BaseItem {

    /**
     * Blue when selected, white otherwise; onEnter passes true and onExit passes false.
     */
    @ColorInt
    private int resolveLogoColor(boolean selected) {
        return selected ? getResources().getColor(R.color.blue) : getResources().getColor(R.color.white);
    }

    @ColorInt
    private int resolveTitleColor(boolean selected) {
        return selected ? getResources().getColor(R.color.blue) : getResources().getColor(R.color.white);
    }

    private ImageView logoView;
    private TextView titleView;
    private MyCircleView tipView;

    public ShapeItem(@NonNull Context context) {
        super(context);
        initViews();
    }

    /**
     * The title must be added and given an id before the icon, because the icon's ABOVE rule
     * points at titleView's id. Generated ids exist only so these RelativeLayout rules can
     * resolve.
     */
    private void initViews() {
        RelativeLayout layout = new RelativeLayout(getContext());
        addView(layout, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        //红点
        tipView = new MyCircleView(getContext(), ScreenAdapter.scaleH1920(14), ScreenAdapter.scaleW1920(14), true,
                ScreenAdapter.scaleH1920(14), 0xFF196EFF, 0,0);
        tipView.setId(View.generateViewId());
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // Margins from the parent bottom stack the views: the dot sits 12 scaled units up and the
        // title 37 units up, so the title clears the dot. The icon then sits 15 units above the
        // title.
        layoutParams.bottomMargin = ScreenAdapter.scaleW1920(12);
        layout.addView(tipView, layoutParams);

        //文本
        titleView = new TextView(getContext());
        titleView.setId(View.generateViewId());
        // Starts as white at alpha 204 of 255 (about 80%). The first onEnter or onExit replaces
        // this with an R.color value.
        titleView.setTextColor(ColorUtils.setAlphaComponent(0xFFFFFFFF, 204));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        titleView.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        titleView.setSingleLine();
        layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.bottomMargin = ScreenAdapter.scaleW1920(37);
        layout.addView(titleView, layoutParams);

        //图标
        logoView = new ImageView(getContext());
        logoView.setId(View.generateViewId());
        logoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // A box of 108 scaled units; FIT_CENTER keeps the loaded image's aspect ratio inside it.
        layoutParams = new RelativeLayout.LayoutParams(ScreenAdapter.scaleH1080(108), ScreenAdapter.scaleW1920(108));
        layoutParams.addRule(RelativeLayout.ABOVE, titleView.getId());
        layoutParams.bottomMargin = ScreenAdapter.scaleW1920(15);
        layout.addView(logoView, layoutParams);
    }

    private void setLogoColor(boolean selected) {
        BitmapUtils.setTintColor(getContext(), logoView, resolveLogoColor(selected));
    }


    private void setTitleFakeBoldText(boolean fakeBold) {
        titleView.getPaint().setFakeBoldText(fakeBold);
    }

    private void setTitleTextColor(boolean selected) {
        titleView.setTextColor(resolveTitleColor(selected));
    }

    /**
     * Selection changes three things together (icon tint, title colour, fake-bold), and onExit
     * reverses the same three.
     */
    @Override
    public void onEnter() {
        setLogoColor(true);
        setTitleTextColor(true);
        setTitleFakeBoldText(true);
    }

    @Override
    public void onExit() {
        setLogoColor(false);
        setTitleTextColor(false);
        setTitleFakeBoldText(false);
    }

    @Override
    public void resetState() {

    }

    /**
     * Only index 0 of m_names, m_tips and m_logos is read. For any other ItemInfo type nothing is
     * touched, so a recycled cell keeps whatever the previous binding showed.
     */
    @Override
    public void bind(AbsAdapter.ItemInfo itemInfo, int position) {
        if (itemInfo instanceof ShapeAdapter.ShapeItemInfo) {
            ShapeAdapter.ShapeItemInfo info = (ShapeAdapter.ShapeItemInfo) itemInfo;
            titleView.setText(info.m_names[0]);
            // Hiding the dot with GONE does not move the title, since the title is positioned from
            // the parent bottom, not from the dot.
            tipView.setVisibility(info.m_tips[0] ? VISIBLE : GONE);
            // Glide loads the image asynchronously and sets it on logoView when it is ready.
            Glide.with(getContext()).load(info.m_logos[0]).into(logoView);
        }
    }
}
