/*
 * Shows the line themes held in the shared TeachLineCache.themeList as a list of titles, each
 * built in code with a small dot that marks new content. The theme at selectedIndex is drawn in
 * white and the rest in white_30. setSelectedIndex moves the highlight, clears and saves the
 * new-content flag of the old and the new theme, and refreshes only those two items. Clicks and
 * long clicks go to a ThemeItemListener, which only takes effect for items bound after it is set.
 */
package com.elnenor.camera.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elnenor.camera.recyclerView.ItemDragHelperCallback;
import com.elnenor.camera.util.PressScaleTouchListener;
import com.elnenor.edit.widget.graffiti.MyCircleView;
import com.elnenor.mancameramini.R;
import com.elnenor.resource.ThemeRes;
import com.elnenor.resource.ThemeResDao;
import com.elnenor.utils.ScreenAdapter;

import app.resource2.TeachLineCache;

public class CameraLineThemeRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ItemDragHelperCallback.ItemMoveListener
{
    private final Context context;
    private ThemeItemListener listener;
    /**
     * Index of the highlighted theme, starting at the first one; setSelectedIndex treats a
     * previous value of -1 as no earlier selection.
     */
    private int selectedIndex = 0;

    public CameraLineThemeRecyclerViewAdapter(Context context)
    {
        this.context = context;
    }

    /**
     * The drag and swipe callbacks are accepted but change neither the list nor the selection.
     */
    @Override
    public void onItemMoved(int fromPosition, int toPosition)
    {
    }

    @Override
    public void onItemSwiped(int position)
    {
    }

    @Override
    public int getItemCount()
    {
        // The count follows the shared cache directly, so any change to that list needs a notify
        // call on this adapter.
        if (TeachLineCache.themeList != null)
        {
            return TeachLineCache.themeList.size();
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position)
    {
        bindThemeItem(position, holder);
        // The position is stored as the view's tag and read back inside the listeners, so a
        // gesture reports the position from the latest bind of that view.
        holder.itemView.setTag(position);
        if (listener != null)
        {
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener()
            {
                @Override
                public boolean onLongClick(View view)
                {
                    int pos = (int) view.getTag();
                    listener.onItemLongClick(holder.itemView, pos);
                    // Returning true consumes the long press.
                    return true;
                }
            });
            holder.itemView.setOnTouchListener(new PressScaleTouchListener()
            {
                @Override
                public void onClick(View v)
                {
                    if (listener != null)
                    {
                        int pos = (int) v.getTag();
                        listener.onItemClick(v, pos);
                    }
                }
            });
        }
    }

    public void bindThemeItem(int position, RecyclerView.ViewHolder viewHolder)
    {
        // Positions past the end of the list bind nothing. The casts rely on onCreateViewHolder
        // producing only ThemeViewHolder.
        if (position >= TeachLineCache.themeList.size())
        {
            return;
        }
        ThemeRes themeRes = TeachLineCache.themeList.get(position);
        if (themeRes != null)
        {
            if (themeRes.m_name != null)
            {
                ThemeViewHolder.getTitleView((ThemeViewHolder) viewHolder).setText(themeRes.m_name);
            }
            // The dot is made INVISIBLE rather than GONE, so it keeps its space and the title does
            // not shift.
            if (themeRes.m_has_new_res)
            {
                ThemeViewHolder.getTipView((ThemeViewHolder) viewHolder).setVisibility(View.VISIBLE);
            }
            else
            {
                ThemeViewHolder.getTipView((ThemeViewHolder) viewHolder).setVisibility(View.INVISIBLE);
            }
        }
        // The colour is set again on every bind because a recycled view may carry the other state.
        if (position == selectedIndex)
        {
            ThemeViewHolder.getTitleView((ThemeViewHolder) viewHolder).setTextColor(context.getResources().getColor(R.color.white));
        }
        else
        {
            ThemeViewHolder.getTitleView((ThemeViewHolder) viewHolder).setTextColor(context.getResources().getColor(R.color.white_30));
        }

    }

    public void refreshItem(int position)
    {
        //局部刷新
        notifyItemChanged(position);
    }

    public void markNewResRead(int position)
    {
        // Position 0 is never marked read. For other positions the flag is cleared and saved
        // through ThemeResDao once, and a theme already read is not saved again.
        if (TeachLineCache.themeList != null && position < TeachLineCache.themeList.size() && position >= 1)
        {
            ThemeRes themeRes = TeachLineCache.themeList.get(position);
            if (themeRes != null && themeRes.m_has_new_res)
            {
                themeRes.m_has_new_res = false;
                ThemeResDao.saveTheme(context, themeRes);
            }
        }
    }

    public void setSelectedIndex(int selectedIndex)
    {
        // Example: moving from 0 to 3 leaves theme 0's flag alone and only refreshes it back to
        // white_30, while theme 3 is marked read and refreshed in white with its dot hidden.
        int previousSelectedIndex = this.selectedIndex;
        this.selectedIndex = selectedIndex;
        if (previousSelectedIndex != -1)
        {
            markNewResRead(previousSelectedIndex);
            refreshItem(previousSelectedIndex);
        }
        markNewResRead(this.selectedIndex);
        refreshItem(this.selectedIndex);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View itemLayout = null;
        RelativeLayout relativeLayout = new RelativeLayout(context);
        TextView title = new TextView(context);
        RelativeLayout.LayoutParams textLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        title.setGravity(Gravity.CENTER_VERTICAL);
        title.setId(R.id.item_line_theme);
        title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        relativeLayout.addView(title, textLayoutParams);

        // The dot refers to the title's id so the RelativeLayout rules can place it at the title's
        // top right; its left margin of minus 10 scaled units pulls it back over the title's edge
        // by half its 20-unit width.
        MyCircleView tip = new MyCircleView(context, ScreenAdapter.scaledSize(20), ScreenAdapter.scaledSize(20),
                true, ScreenAdapter.scaledSize(20), 0xffff3c00, 0, 0x00000000);
        RelativeLayout.LayoutParams tipLayoutParams = new RelativeLayout.LayoutParams(ScreenAdapter.scaledSize(20),
                ScreenAdapter.scaledSize(20));
        tipLayoutParams.addRule(RelativeLayout.ALIGN_TOP, R.id.item_line_theme);
        tipLayoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.item_line_theme);
        tipLayoutParams.topMargin = ScreenAdapter.scaledSize(4);
        tipLayoutParams.leftMargin = -ScreenAdapter.scaledSize(10);
        tip.setId(R.id.item_line_tip);
        relativeLayout.addView(tip, tipLayoutParams);
        itemLayout = relativeLayout;
        // Wrap width with match height lets each item take the width of its own title.
        itemLayout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return new ThemeViewHolder(itemLayout);
    }

    public void setOnItemListener(ThemeItemListener listener)
    {
        this.listener = listener;
    }

    public interface ThemeItemListener
    {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }

    /**
     * Looks up the title and dot by the ids set in onCreateViewHolder; the drag-state callbacks do
     * nothing.
     */
    class ThemeViewHolder extends RecyclerView.ViewHolder implements ItemDragHelperCallback.DragStateListener
    {
        private final TextView titleView;
        private final MyCircleView tipView;

        public ThemeViewHolder(View itemView)
        {
            super(itemView);
            this.titleView = itemView.findViewById(R.id.item_line_theme);
            this.tipView = itemView.findViewById(R.id.item_line_tip);
        }

        public static TextView getTitleView(ThemeViewHolder viewHolder)
        {
            return viewHolder.titleView;
        }

        public static MyCircleView getTipView(ThemeViewHolder viewHolder)
        {
            return viewHolder.tipView;
        }

        @Override
        public void onDragStarted()
        {
        }

        @Override
        public void onDragEnded()
        {
        }
    }
}
