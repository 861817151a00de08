/*
 * Builds one child cell of an expanded shape group in code: a dark round backdrop with a logo on
 * top, a single-line title below it and a small tip badge at the bottom, all inside a
 * RelativeLayout. The container binds it from the ShapeItemInfo arrays at the position it is
 * given, and the logo is loaded with Glide. onEnter and onExit switch the logo tint, the title
 * color and the bold title between the blue and white color resources.
 */
package com.elnenor.camera.beautyShape;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.core.graphics.ColorUtils;

import app.beauty.ShapeLayoutConfig;

import cn.garmevio.recycleview.AbsAdapter;
import cn.garmevio.recycleview.BaseItem;

import com.elnenor.edit.widget.graffiti.MyCircleView;
import com.elnenor.mancameramini.R;
import com.elnenor.utils.BitmapUtils;
import com.elnenor.utils.ScreenAdapter;
import com.bumptech.glide.Glide;

import util2.ScreenUtils;

/**
 * titleView and logoView are public, so code outside this class can restyle them directly.
 */
public class ShapeChild extends BaseItem
{
    /**
     * Shown only when m_tips is true for the bound position.
     */
    private MyCircleView tipBadge;
    public TextView titleView;
    public ImageView logoView;

    public ShapeChild(@NonNull Context c, ShapeLayoutConfig l)
    {
        super(c, l);
        initViews();
    }

    @ColorInt
    private int getLogoColor(boolean bool)
    {
        // true picks R.color.blue and false picks R.color.white; each call reads the resource
        // again.
        return bool ? getResources().getColor(R.color.blue) : getResources().getColor(R.color.white);
    }

    @ColorInt
    private int getTitleColor(boolean bool)
    {
        return bool ? getResources().getColor(R.color.blue) : getResources().getColor(R.color.white);
    }

    private void initViews()
    {
        // 覆盖全部子项
        RelativeLayout container = new RelativeLayout(getContext());
        // A full-size RelativeLayout, so the badge, title and image block can be placed by layout
        // rules.
        addView(container, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        tipBadge = new MyCircleView(getContext(), ScreenAdapter.scaleH1920(14), ScreenAdapter.scaleW1920(14),
                true, ScreenAdapter.scaleH1920(14), 0xFF196EFF, 0, 0);
        tipBadge.setId(View.generateViewId());

        RelativeLayout.LayoutParams tipsParams = new RelativeLayout.LayoutParams(ScreenAdapter
                .scaleH1080(15), ScreenAdapter.scaleW1920(15));
        // The badge sits centered at the very bottom, under the title, whose bottom margin is
        // larger.
        tipsParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        tipsParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        tipsParams.bottomMargin = ScreenAdapter.scaleW1920(12);

        container.addView(tipBadge, tipsParams);

        titleView = new TextView(getContext());
        titleView.setId(View.generateViewId());
        // Starts at 80% white (alpha 204 of 255); the first onEnter or onExit replaces it with a
        // solid resource color.
        titleView.setTextColor(ColorUtils.setAlphaComponent(Color.WHITE, 204));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        titleView.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        titleView.setSingleLine();

        // 标题
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams
                .MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The title is anchored to the bottom and the image block is placed ABOVE it, so the title
        // needs its generated id before imageLayoutParams refers to it.
        titleParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        titleParams.bottomMargin = ScreenAdapter.scaleW1920(37);

        container.addView(titleView, titleParams);

        RelativeLayout imageLayout = new RelativeLayout(getContext());
        imageLayout.setId(View.generateViewId());

        RelativeLayout.LayoutParams imageLayoutParams = new RelativeLayout.LayoutParams(ScreenAdapter
                .scaleH1080(108), ScreenAdapter.scaleW1920(108));
        imageLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        imageLayoutParams.addRule(RelativeLayout.ABOVE, titleView.getId());
        imageLayoutParams.bottomMargin = ScreenAdapter.scaleH1080(7);

        container.addView(imageLayout, imageLayoutParams);

        // 圆形背景
        View imageView = new View(getContext());
        GradientDrawable sDrawable = new GradientDrawable();
        // A corner radius at least half the side length makes the backdrop fully round.
        sDrawable.setCornerRadius(ScreenUtils.toPx(108.0f));
        sDrawable.setColor(0xFF141414);
        imageView.setBackground(sDrawable);
        RelativeLayout.LayoutParams imageViewParams = new RelativeLayout.LayoutParams(ScreenAdapter.scaleH1080(108),
                ScreenAdapter.scaleW1920(108));
        imageViewParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        imageLayout.addView(imageView, imageViewParams);

        logoView = new ImageView(getContext());
        logoView.setId(View.generateViewId());
        // FIT_CENTER keeps the logo's aspect ratio inside the square.
        logoView.setScaleType(ImageView.ScaleType.FIT_CENTER);

        RelativeLayout.LayoutParams logoParams = new RelativeLayout.LayoutParams(ScreenAdapter.scaleH1080(108),
                ScreenAdapter.scaleW1920(108));
        logoParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        logoParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

        imageLayout.addView(logoView, logoParams);
    }

    private void setLogoColor(boolean enabled)
    {
        // Tints the logo ImageView through BitmapUtils with the selected or normal color.
        BitmapUtils.setTintColor(getContext(), logoView, getLogoColor(enabled));
    }

    private void setTitleFakeBoldText(boolean enabled)
    {
        // Fake bold changes only the paint, so the typeface stays the same.
        titleView.getPaint().setFakeBoldText(enabled);
    }

    private void setTitleTextColor(boolean enabled)
    {
        titleView.setTextColor(getTitleColor(enabled));
    }

    @Override
    public void resetState()
    {
    }

    @Override
    public void onEnter()
    {
        setLogoColor(true);
        setTitleTextColor(true);
        setTitleFakeBoldText(true);
    }

    @Override
    public void onExit()
    {
        setLogoColor(false);
        setTitleTextColor(false);
        setTitleFakeBoldText(false);
    }

    @Override
    public void bind(AbsAdapter.ItemInfo info, int position)
    {
        if (info instanceof ShapeAdapter.ShapeItemInfo)
        {
            ShapeAdapter.ShapeItemInfo k = (ShapeAdapter.ShapeItemInfo) info;
            titleView.setText(k.m_names[position]);
            tipBadge.setVisibility(k.m_tips[position] ? View.VISIBLE : View.GONE);
            Glide.with(getContext()).load(k.m_logos[position]).into(logoView);
        }
    }
}
