/*
 * Drives a horizontal list of shape options in which each row is either a single item (view type
 * 1, drawn as a ShapeItem) or an expandable group hosted in a ShapeExpandItemV2 container. A group
 * click toggles the single opened container through openedPosition and attaches the shared
 * touchCallback to the children it reveals. It also installs animation callbacks that scroll the
 * list and, on the last frame, select a child. A single-item click closes any open group, clears
 * expandedChild, moves selectedPosition and recenters the row after a post. selectedPosition and
 * expandedChild together name the current choice, which getCurrentUri turns into a uri through
 * ShapeItemInfo.
 */
package com.elnenor.camera.beautyShape;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.beauty.ShapeLayoutConfig;
import app.state.ExtendedViewState;

import cn.garmevio.recycleview.AbsAdapter;
import cn.garmevio.recycleview.BaseExAdapter;
import cn.garmevio.recycleview.BaseGroup;
import cn.garmevio.recycleview.BaseItem;
import cn.garmevio.recycleview.BaseItemContainer;
import cn.garmevio.recycleview.SimpleDragListener;

import java.util.ArrayList;

import util2.ScreenUtils;

// 继承带扩展功能的适配器
public class ShapeAdapter extends BaseExAdapter
{
	/**
	 * The same config object handed to the base adapter, kept under its concrete ShapeLayoutConfig
	 * type.
	 */
	private final ShapeLayoutConfig settings;

    /**
     * Set by setItemListener; when present it gives onGroupClick the position that is mapped to
     * the child to select.
     */
    private ShapeItemSelectListener itemListener;

    public ShapeAdapter(ShapeLayoutConfig config)
    {
        super(config);
        settings = config;

        // Configures the shared touchCallback, which is attached both to group children in
        // onGroupClick and to single items in onBindViewHolder.
        touchCallback.setScale(0.82f);
    }

    @Override
    protected BaseItemContainer createContainer(Context context, ExtendedViewState state)
    {
        // Group rows are hosted in ShapeExpandItemV2 containers; onGroupClick casts a group's
        // parent to BaseItemContainer.
        return new ShapeExpandItemV2(context, state);
    }

    @Override
    protected void onGroupClick(BaseGroup child, final int position)
    {
        child.resetState();

        final AbsAdapter.ItemInfo item = getItem(position);

        // The listener always gets onItemSelected; only an OnItemEventListener also gets
        // onItemPress, with -1 as the last argument.
        if (itemClickListener != null)
        {
            itemClickListener.onItemSelected(item, position);
            if (itemClickListener instanceof OnItemEventListener)
            {
                ((OnItemEventListener) itemClickListener).onItemPress((ItemInfo) item, position, -1);
            }
        }

        // 分组标题点击后，保持内容居中
        Object parent = child.getParent();

        final BaseItemContainer container = (BaseItemContainer) parent;
        // When opening is allowed the click toggles: an open container collapses and clears
        // openedPosition, while a closed one first refreshes the previously opened row, so only
        // one group stays open.
        if (isOpenAllowed(position))
        {
            // 只展开或者收起原有展开选项
            if (container.opened)
            {
                openedPosition = -1;
                container.collapse();
                centerView(container.group);
            } else
            {
                if (openedPosition != -1 && openedPosition != position)
                    refreshItem(openedPosition);

                openedPosition = position;

                container.expandItems();

                // Children created by expandItems need the shared touchCallback before expand
                // animates them in.
                for (int j = 0; j < container.items.size(); j++)
                    container.items.get(j).setOnTouchListener(touchCallback);

                container.expand();

                // Reopening the group that already holds the selection reselects the remembered
                // child. It returns early so the select-on-finish callback below is not installed.
                if (selectedPosition == position && expandedChild != -1)
                {
                    final BaseItem item1 = container.selectChild(expandedChild);

                    container.setAnimationCallBack(new BaseItemContainer.AnimationCallback()
                    {
                        @Override
                        public void onAnimationProgress(float fraction)
                        {
                            // clickEnabled and expandedChild are read on every frame, so if either
                            // changes mid-animation the scroll switches to following the group
                            // header.
                            if (clickEnabled && expandedChild != -1)
                                centerView(item1);
                            else
                                scrollToView(container.group, fraction);
                        }
                    });

                    return;
                }

                container.setAnimationCallBack(new BaseItemContainer.AnimationCallback()
                {
                    @Override
                    public void onAnimationProgress(float fraction)
                    {
                        scrollToView(container.group, fraction);
                        // Only the final frame picks a child. locateUriOf maps the listener's
                        // position to {group, child}; a child inside this group is used, anything
                        // else gives child 1. Example: {position, 3} selects child 3, while
                        // {other, 2} or a missing listener selects child 1.
                        if (fraction == 1f)
                        {
                            int g = -1;
                            if (itemListener != null)
                                g = itemListener.getPosition(item);

                            int[] gso = g != -1 ? locateUriOf(g) : new int[]{position, -1};
                            int gc = (gso[0] == position && gso[1] != -1) ? gso[1] : 1;

                            // 滚动动画完成后，再做选中项切换动画，才能保证效果
                            selectItem(position, gc, false, false, true);
                        }
                    }
                });
            }
        } else if (shouldCenter(position))
            centerView(container.group);
    }

    @Override
    protected void scrollToView(View item, float progress)
    {
        if (item == null || recyclerView == null)
        {
            return;
        }

        float x0 = recyclerView.getLeft();

        int[] points = new int[2];
        item.getLocationOnScreen(points);

        float x1 = points[0];

        float offset = x1 - x0 + ScreenUtils.toPx(96.0f);

        recyclerView.smoothScrollBy((int) (offset * progress), 0);
    }

    /**
     * With no RecyclerView attached the task runs at once, so the settle step still happens.
     */
    private void postDelayed(@NonNull Runnable task, long delay)
    {
        if (recyclerView != null)
            recyclerView.postDelayed(task, delay);
        else
            task.run();
    }

    /**
     * Used when the new selection is at or after the old one; centers the tapped item.
     */
    private void settleItemForward(BaseItem item)
    {
        centerView(item);
    }

    /**
     * Used when the selection moved to an earlier position.
     */
    private void settleItemBackward(BaseItem item)
    {
        centerView(item);
    }

    /**
     * Both getters return the adapter's own list object, so edits through them change the
     * adapter's data directly.
     */
    public ArrayList<AbsAdapter.ItemInfo> getItems()
    {
        return items;
    }

    public ArrayList<AbsAdapter.ItemInfo> getItemList()
    {
        return items;
    }

    /**
     * Returns null for a null list, an out-of-range position or an entry that is not a
     * ShapeItemInfo.
     */
    public ShapeItemInfo getShapeItemInfo(int position)
    {
        ShapeItemInfo k = null;
        if (items != null && position >= 0 && position < items.size())
        {
            AbsAdapter.ItemInfo info = items.get(position);
            if (info instanceof ShapeItemInfo)
                k = (ShapeItemInfo) info;
        }
        return k;
    }

    /**
     * Returns -1 when no ShapeItemInfo exists at index. A subIndex from 1 to m_uris.length-1 picks
     * that m_uris entry; -1, 0 or an out-of-range value falls back to m_uri. Example: with m_uris
     * {10,11,12}, subIndex 2 gives 12 and subIndex 0 gives m_uri.
     */
    public int getShapeUri(int index, int subIndex)
    {
        int uri = -1;
        ShapeItemInfo k = getShapeItemInfo(index);
        if (k != null)
        {
            if (subIndex != -1 && k.m_uris != null && subIndex > 0 && subIndex < k.m_uris.length)
                uri = k.m_uris[subIndex];
            else
                uri = k.m_uri;
        }
        return uri;
    }

    public int getCurrentUri()
    {
        return getShapeUri(getCurrentIndex(), getCurrentSubIndex());
    }

    public int getCurrentIndex()
    {
        return selectedPosition;
    }

    public int getCurrentSubIndex()
    {
        return expandedChild;
    }

    /**
     * One listener both receives click callbacks through the base adapter and answers the
     * getPosition queries in onGroupClick.
     */
    public void setItemListener(ShapeItemSelectListener l)
    {
        itemListener = l;
        setOnItemClickListener(l);
    }

    @Override
    public int getItemViewType(int position)
    {
        ShapeItemInfo k = getShapeItemInfo(position);
        if (k != null && !k.m_group)
            return 1;

        return super.getItemViewType(position);
    }

    @Override
    protected void handleItemClick(View view)
    {
        // Views inside a container are group children and go to the base handling; anything else
        // is a standalone ShapeItem whose tag holds its adapter position.
        Object parent = view.getParent();
        if (parent instanceof BaseItemContainer)
        {
            super.handleItemClick(view);
        }
        else
        {
            final BaseItem item = (BaseItem) view;

            // Untagged views are ignored; onBindViewHolder sets the tag.
            if (item.getTag() != null)
            {
                int realPos = (Integer) item.getTag();
                if (item instanceof ShapeItem)
                {
                    if (openedPosition != -1)
                    {
                        refreshItem(openedPosition);
                        openedPosition = -1;
                    }

                    // Remembers whether a child was selected before clearing it; this decides the
                    // settle delay below.
                    int i = expandedChild;
                    expandedChild = -1;
                    item.onEnter();

                    int old = selectedPosition;
                    // The old row is redrawn and rebinds with onExit, because selectedPosition has
                    // moved on by then.
                    if (old != realPos)
                    {
                        notifyItemChanged(selectedPosition);
                        selectedPosition = realPos;
                    }

                    // 直接滚动会导致视图抖动，使用延迟执行消除抖动
                    if (selectedPosition >= old)
                        postDelayed(() -> settleItemForward(item), i != -1 ? 250 : 0);
                    else
                        postDelayed(() -> settleItemBackward(item), 0);
                }

                item.resetState();
                // Here the listener must be an OnItemEventListener; the child index is passed as
                // -1.
                if (itemClickListener != null)
                {
                    ((OnItemEventListener) itemClickListener).onItemSelected((ItemInfo) items.get(realPos), realPos, -1);
                }
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        int type = getItemViewType(position);
        if (type == 1)
        {
            ShapeItem shapeItem = (ShapeItem) holder.itemView;
            final ShapeItemInfo k = getShapeItemInfo(position);
            if (k != null)
            {
                shapeItem.bind(k, position);
                shapeItem.setTag(position);
                if (selectedPosition == position)
                    shapeItem.onEnter();
                else
                    shapeItem.onExit();
                shapeItem.setOnTouchListener(touchCallback);
            }
        }
        else
        {
            super.onBindViewHolder(holder, position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type)
    {
        if (type == 1)
        {
            ShapeItem item = new ShapeItem(parent.getContext());
            item.setLayoutParams(new RecyclerView.LayoutParams(layoutConfig.position, layoutConfig.lastPosition));

            return new ExViewHolder(item);
        }

        return super.onCreateViewHolder(parent, type);
    }

    /**
     * Parallel arrays describe a row by index: m_uris from the base class, m_logos, m_names and
     * m_tips. Group headers read index 0, and m_group marks a row as expandable.
     */
    public static class ShapeItemInfo extends BaseExAdapter.ItemInfo
    {
        public boolean[] m_tips;
        public String[] m_names;
        public Object[] m_logos;

        public Object m_ex;
        public boolean m_group;

        /**
         * Stores the arrays as given, without copying or length checks; the views index into each
         * array with the same index.
         */
        public void setData(int[] uris, Object[] logos, String[] names, boolean[] tips, boolean group, Object ex)
        {
            m_uris = uris;
            m_logos = logos;
            m_names = names;
            m_tips = tips;
            m_group = group;
            m_ex = ex;
        }
    }

    /**
     * Base listener that ignores long presses and must map an item to a position for onGroupClick.
     */
    public static abstract class ShapeItemSelectListener extends SimpleDragListener
    {
        public abstract int getPosition(AbsAdapter.ItemInfo info);

        @Override
        public void onItemLongPress(BaseExAdapter.ItemInfo info, int pos, int alignIndex)
        {
        }
    }
}
