/*
 * Container row for an expandable shape group that creates ShapeGroup headers and ShapeChild
 * cells. For rows flagged as groups it adds a thin rounded divider after the children. bind clears
 * the old children, records whether the row is a group and precomputes the divider margins, adding
 * them to expandedWidth. expand and setState(true) widen the header's layout weight and
 * expandedWidth by a fixed amount, and collapse resets the weight and takes the same amount back,
 * before each calls the base container.
 */
package com.elnenor.camera.beautyShape;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.LinearLayout;

import app.beauty.ShapeLayoutConfig;
import app.state.ExtendedViewState;

import cn.garmevio.recycleview.BaseExAdapter;
import cn.garmevio.recycleview.BaseGroup;
import cn.garmevio.recycleview.BaseItem;
import cn.garmevio.recycleview.BaseItemContainer;

import com.elnenor.utils.ScreenAdapter;

import util2.ScreenUtils;

public class ShapeExpandItemV2 extends BaseItemContainer
{
    /**
     * Set in bind; it decides both whether addDivider creates a divider and whether removeItems
     * removes it.
     */
    private boolean hasGroup = false;
    private View divider;
    /**
     * Computed in bind as toPx(136) minus config.extraHeight on the left and minus
     * config.trailingOffset on the right.
     */
    private int dividerLeftMargin,dividerRightMargin;

    public ShapeExpandItemV2(Context context, ExtendedViewState state)
    {
        super(context, state);
    }

    @Override
    public BaseGroup createGroup()
    {
        // config must be a ShapeLayoutConfig, or this cast throws.
        return new ShapeGroup(getContext(), (ShapeLayoutConfig) config);
    }

    @Override
    public BaseItem createItem()
    {
        return new ShapeChild(getContext(), (ShapeLayoutConfig) config);
    }

    private void addDivider()
    {
        if (hasGroup)
        {
            LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(ScreenUtils.toPx(4.0f), ScreenUtils.toPx(50.0f));
            dividerParams.leftMargin = dividerLeftMargin;
            dividerParams.rightMargin = dividerRightMargin;
            dividerParams.topMargin = ScreenAdapter.scaleH1080(49);

            divider = new View(getContext());
            GradientDrawable bDrawable = new GradientDrawable();
            bDrawable.setColor(0xFF333333);
            bDrawable.setCornerRadius(ScreenUtils.toPx(2.0f));
            divider.setBackground(bDrawable);

            addView(divider, dividerParams);
        }
    }

    @Override
    public void expandItems()
    {
        // Children are added first so that the divider lands after them.
        super.expandItems();

        addDivider();
    }

    @Override
    public void collapse()
    {
        // Restores the base weight and takes back the width that expand added, before the base
        // collapse runs.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) group.getLayoutParams();
        lp.weight = config.baseWeight;
        group.setLayoutParams(lp);
        expandedWidth -= (ScreenAdapter.scaleH1080(131) + ScreenAdapter.scaleH1080(4) + ScreenAdapter.scaleH1080(131)) - config.trailingOffset;

        super.collapse();
    }

    @Override
    public void expand()
    {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) group.getLayoutParams();
        // The header's weight becomes baseWeight plus the same extra amount that is added to
        // expandedWidth.
        lp.weight = config.baseWeight + ScreenAdapter.scaleH1080(131) + ScreenAdapter.scaleH1080(4) + ScreenAdapter.scaleH1080(131)- config.trailingOffset;
        group.setLayoutParams(lp);
        // Example: if each scaleH1080 value equals its argument and trailingOffset is 10, the step
        // is 131+4+131-10 = 256.
        expandedWidth += (ScreenAdapter.scaleH1080(131) + ScreenAdapter.scaleH1080(4) + ScreenAdapter.scaleH1080(131)) - config.trailingOffset;

        super.expand();
    }

    @Override
    public void setState(boolean expand)
    {
        // Only the expanded state changes the size here; a collapsed state leaves the weight as it
        // already is.
        if (expand)
        {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) group.getLayoutParams();
            lp.weight = config.baseWeight + ScreenAdapter.scaleH1080(131) + ScreenAdapter.scaleH1080(4) + ScreenAdapter.scaleH1080(131) - config.trailingOffset;
            group.setLayoutParams(lp);
            expandedWidth += (ScreenAdapter.scaleH1080(131) + ScreenAdapter.scaleH1080(4) + ScreenAdapter.scaleH1080(131)) - config.trailingOffset;
        }

        super.setState(expand);
    }

    @Override
    public void removeItems()
    {
        super.removeItems();

        // The divider is removed only for group rows, after the base has removed the children.
        if (hasGroup)
            removeView(divider);
    }

    @Override
    public void bind(BaseExAdapter.ItemInfo info, int position)
    {
        super.bind(info, position);
        // removeItems runs while hasGroup still holds the previous binding's value, so the old
        // divider is removed before the flag is reset.
        removeItems();
        hasGroup = false;

        if (info instanceof ShapeAdapter.ShapeItemInfo && ((ShapeAdapter.ShapeItemInfo) info).m_group)
        {
            hasGroup = true;
            // Example: with toPx(136)=408, toPx(4)=12, extraHeight 0 and trailingOffset 0,
            // expandedWidth grows by 408+408+12 = 828.
            dividerLeftMargin = ScreenUtils.toPx(136.0f) - config.extraHeight;
            dividerRightMargin = ScreenUtils.toPx(136.0f) - config.trailingOffset;
            expandedWidth += dividerLeftMargin + dividerRightMargin + ScreenUtils.toPx(4.0f);
        }
    }
}
