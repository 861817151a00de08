/*
 * Header view of an expandable shape group, showing a round logo, a single-line title and a tip
 * badge, all bound from index 0 of the ShapeItemInfo arrays. Two flags track its look: expanded is
 * set by onEnter and cleared by onExit, and logoOnly is set by onConfirm and cleared by onClose.
 * setLogo swaps between the bound logo and the fixed ic_face_groupback image. onConfirm also
 * rebuilds the root layout with a divider at its left, and onClose removes that divider and
 * restores the selected colors if the header is still expanded. bind calls resetState2 first, so a
 * recycled header starts from the default images.
 */
package com.elnenor.camera.beautyShape;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.text.TextUtils;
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
import cn.garmevio.recycleview.BaseGroup;

import com.elnenor.edit.widget.graffiti.MyCircleView;
import com.elnenor.mancameramini.R;
import com.elnenor.utils.BitmapUtils;
import com.elnenor.utils.ScreenAdapter;
import com.bumptech.glide.Glide;

import util2.ScreenUtils;

public class ShapeGroup extends BaseGroup
{
    /**
     * logoView shows the bound image; selectedLogoView shows a fixed drawable that setLogo swaps
     * in.
     */
    private ImageView logoView, selectedLogoView;
    private TextView titleView;
    private MyCircleView tipBadge;
    /**
     * Recreated on every addDivider call; removeDivider removes only the latest one.
     */
    private View divider;
    /**
     * Root layout that addDivider empties and refills.
     */
    private RelativeLayout container;
    /**
     * Holds the badge, title and images; addDivider detaches it and adds it again.
     */
    private RelativeLayout contentLayout;

    /**
     * True between onEnter and onExit; onClose uses it to decide whether to restore the selected
     * colors.
     */
    private boolean expanded = false;
    /**
     * True after onConfirm until onClose; it makes onEnter and onExit keep the fixed back image
     * showing.
     */
    private boolean logoOnly = false;

    public ShapeGroup(@NonNull Context c, ShapeLayoutConfig config)
    {
        super(c, config);
        initViews();
    }

    @ColorInt
    private int getLogoColor(boolean bool)
    {
        // Same blue and white resource pair that ShapeChild uses.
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

        ShapeGroup p = this;

        container = new RelativeLayout(getContext());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        p.addView(container, params);

        contentLayout = new RelativeLayout(getContext());
        RelativeLayout.LayoutParams contentLayoutParams = new RelativeLayout.LayoutParams(ScreenUtils.toPx(108.0f),
                ViewGroup.LayoutParams.MATCH_PARENT);
        contentLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        contentLayout.setId(View.generateViewId());
        // contentLayout starts out filling the container; addDivider later adds it again with a
        // width of toPx(108) and right alignment.
        container.addView(contentLayout, params);

        tipBadge = new MyCircleView(getContext(), ScreenAdapter.scaleH1920(14), ScreenAdapter.scaleW1920(14),
                true, ScreenAdapter.scaleH1920(14), 0xFF196EFF, 0, 0);
        tipBadge.setId(View.generateViewId());

        RelativeLayout.LayoutParams tipsParams = new RelativeLayout.LayoutParams(ScreenAdapter
                .scaleH1080(15), ScreenAdapter.scaleW1920(15));
        // Badge sits centered at the bottom, under the title, whose bottom margin is larger.
        tipsParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        tipsParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        tipsParams.bottomMargin = ScreenAdapter.scaleW1920(12);

        contentLayout.addView(tipBadge, tipsParams);

        titleView = new TextView(getContext());
        titleView.setId(View.generateViewId());
        titleView.setTextColor(ColorUtils.setAlphaComponent(Color.WHITE, 204));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        titleView.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        titleView.setSingleLine();

        // 标题
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams
                .MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        titleParams.bottomMargin = ScreenAdapter.scaleW1920(37);

        contentLayout.addView(titleView, titleParams);

        RelativeLayout imageLayout = new RelativeLayout(getContext());
        imageLayout.setId(View.generateViewId());

        RelativeLayout.LayoutParams imageLayoutParams = new RelativeLayout.LayoutParams(ScreenAdapter
                .scaleH1080(108), ScreenAdapter.scaleW1920(108));
        imageLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // The image block sits ABOVE the title, so the title needs its id first.
        imageLayoutParams.addRule(RelativeLayout.ABOVE, titleView.getId());
        imageLayoutParams.bottomMargin = ScreenAdapter.scaleH1080(7);

        contentLayout.addView(imageLayout, imageLayoutParams);

        logoView = new ImageView(getContext());
        logoView.setId(View.generateViewId());
        logoView.setScaleType(ImageView.ScaleType.FIT_CENTER);

        RelativeLayout.LayoutParams logoParams = new RelativeLayout.LayoutParams(ScreenAdapter.scaleH1080(108),
                ScreenAdapter.scaleW1920(108));
        logoParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        logoParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

        imageLayout.addView(logoView, logoParams);

        selectedLogoView = new ImageView(getContext());
        selectedLogoView.setId(View.generateViewId());
        selectedLogoView.setImageResource(R.drawable.ic_face_groupback);
        // Starts hidden; only setLogo(true) shows it.
        selectedLogoView.setVisibility(View.GONE);

        RelativeLayout.LayoutParams selectedLogoParams = new RelativeLayout.LayoutParams(ScreenAdapter
                .scaleH1080(108), ScreenAdapter.scaleW1920(108));
        selectedLogoParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        selectedLogoParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

        imageLayout.addView(selectedLogoView, params);
    }

    private void resetState2()
    {
        expanded = false;
        logoOnly = false;
        selectedLogoView.setVisibility(View.GONE);
        logoView.setVisibility(View.VISIBLE);
    }

    private void setLogo(boolean bool)
    {
        // The two images always get opposite visibility.
        selectedLogoView.setVisibility(bool ? View.VISIBLE : View.GONE);
        logoView.setVisibility(bool ? View.GONE : View.VISIBLE);
    }

    private void setLogoColor(boolean enabled)
    {
        // Tints both images so that whichever one is visible matches.
        BitmapUtils.setTintColor(getContext(), logoView, getLogoColor(enabled));
        BitmapUtils.setTintColor(getContext(), selectedLogoView, getLogoColor(enabled));
    }

    private void setTitleFakeBoldText(boolean enabled)
    {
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
    public void onConfirm()
    {
        logoOnly = true;
        setLogo(true);
        setLogoColor(false);
        setTitleTextColor(false);
        setTitleFakeBoldText(false);

        addDivider();
    }

    @Override
    public void onEnter()
    {
        expanded = true;
        if (logoOnly)
        {
            setTitleFakeBoldText(false);
            setLogo(true);
        }
        else
        {
            setTitleFakeBoldText(true);
            setLogo(false);
        }
    }

    @Override
    public void onExit()
    {
        expanded = false;
        // setLogo(logoOnly) keeps the back image showing while the group is confirmed.
        setLogo(logoOnly);
        setLogoColor(false);
        setTitleTextColor(false);
        setTitleFakeBoldText(false);
    }

    @Override
    public void bind(AbsAdapter.ItemInfo info, int position)
    {
        if (info instanceof ShapeAdapter.ShapeItemInfo)
        {
            resetState2();
            ShapeAdapter.ShapeItemInfo k = (ShapeAdapter.ShapeItemInfo) info;
            titleView.setText(k.m_names[0]);
            tipBadge.setVisibility(k.m_tips[0] ? View.VISIBLE : View.GONE);
            Object o =  k.m_logos[0];
            if (o instanceof String) {
                if (!TextUtils.isEmpty((String) o)){
                    String url = (String)o;
                    if(url.startsWith("file:///android_asset"))
                        o = Uri.parse(url);
                }
            }
            Glide.with(getContext()).load(o).into(logoView);
        }
    }

    public void addDivider()
    {
        // removeAllViews also detaches contentLayout; re-adding a View that still has a parent
        // would throw IllegalStateException.
        container.removeAllViews();

        RelativeLayout.LayoutParams dividerParams = new RelativeLayout.LayoutParams(ScreenUtils.toPx(4.0f), ScreenUtils.toPx(50.0f));
        dividerParams.leftMargin = ScreenAdapter.scaleH1080(156) - config.trailingOffset;
        dividerParams.rightMargin = ScreenAdapter.scaleH1080(156);
        dividerParams.topMargin = ScreenAdapter.scaleH1080(49);

        divider = new View(getContext());
        divider.setId(View.generateViewId());
        GradientDrawable bDrawable = new GradientDrawable();
        bDrawable.setColor(0xFF333333);
        bDrawable.setCornerRadius(ScreenUtils.toPx(2.0f));
        divider.setBackground(bDrawable);

        container.addView(divider, dividerParams);

        RelativeLayout.LayoutParams contentLayoutParams = new RelativeLayout.LayoutParams(ScreenUtils.toPx(108.0f),
                ViewGroup.LayoutParams.MATCH_PARENT);
        contentLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        // Added after the divider with fresh right-aligned params, so contentLayout is the
        // container's last child.
        container.addView(contentLayout, contentLayoutParams);
    }

    public void removeDivider()
    {
        container.removeView(divider);
    }

    @Override
    public void onClose()
    {
        logoOnly = false;
        setLogo(false);
        // The selected colors and bold come back only if the header is still entered; otherwise it
        // keeps the normal look that onConfirm set.
        if (expanded)
        {
            setLogoColor(true);
            setTitleTextColor(true);
            setTitleFakeBoldText(true);
        }

        removeDivider();
    }
}
