/*
 * Binds theme tab beans to item_tab_theme rows that show the name, unread dot, NEW badge and
 * download icon, and passes taps to OnItemClickListener with the position and a touch flag.
 * Selection is held twice: as the selectedPosition index and as each bean's isSelect flag.
 * setSelectedPosition moves both, centers the tab in the ThemeTabLayout, clears the chosen tab's
 * new-content marks, hands that bean to ThemeResDao, and rebinds every row. clearSelection resets
 * both the index and the flags, while resetSelection resets only the index.
 */
package com.elnenor.imgedit.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.ui.RoundOutlineProvider;

import com.elnenor.camera.util.PressScaleTouchListener;
import com.elnenor.imgedit.data.ThemeTabBean;
import com.elnenor.imgedit.widget.ThemeTabLayout;
import com.elnenor.mancameramini.R;
import com.elnenor.resource.ThemeResDao;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * 主题Tab适配器
 */
public class ThemeTabAdapter extends BaseQuickAdapter<ThemeTabBean, BaseViewHolder>
{
    private OnItemClickListener itemClickListener;
    /**
     * -1 means no tab is selected. setSelectedPosition returns early when asked for the index
     * already held here.
     */
    private int selectedPosition = -1;

    public ThemeTabAdapter()
    {
        super(R.layout.item_tab_theme);
    }

    @Override
    protected void convert(@NotNull final BaseViewHolder holder, ThemeTabBean item)
    {
        TextView tv = holder.getView(R.id.txt_name);
        View redView = holder.getView(R.id.dot_no_read);
        redView.setClipToOutline(true);
        redView.setOutlineProvider(new RoundOutlineProvider());
        redView.setVisibility(item.m_has_new_res ? View.VISIBLE : View.GONE);

        ImageView newView = holder.getView(R.id.img_new);
        newView.setVisibility("NEW".equals(item.reddot_tips) ? View.VISIBLE : View.GONE);

        //下载
        ImageView downImg = holder.getView(R.id.theme_download);
        // The download icon shows only for type 4 beans whose group is "-1" or "1". Every other
        // case sets GONE explicitly, so a reused row never keeps an icon from its previous item.
        if (item.m_type == 4)
        {
            downImg.setVisibility(("-1".equals(item.m_group) || "1".equals(item.m_group))? View.VISIBLE : View.GONE);
        }
        else
        {
            downImg.setVisibility(View.GONE);
        }


        if (item.isSelect())
        {
            tv.setTextColor(0XFFE6E6E6);
        }
        else
        {
            tv.setTextColor(0XFF666666);
        }
        tv.setText(item.m_name);

        holder.itemView.setOnTouchListener(new PressScaleTouchListener()
        {
            @Override
            public void onClick(View v)
            {
                // The position is read at tap time rather than captured at bind time, because rows
                // are reused. It can be -1 for a row that is being removed, and performItemClick's
                // range check drops that.
                int pos = holder.getAdapterPosition();
                performItemClick(pos, true);
            }
        });
    }

    /**
     * 手动执行点击事件，并不会执行点击动画
     */
    public void performItemClick(int pos, boolean isTouch)
    {
        // This only forwards the tap to the listener. The selection itself is changed by
        // setSelectedPosition.
        if (pos < 0 || pos >= getData().size()) return;
        if (itemClickListener != null)
            itemClickListener.onItemClick(pos, isTouch);
    }

    /**
     * 清除选中状态
     */
    public void clearSelection()
    {
        // 清空之前的选择
        selectedPosition = -1;
        for (int i = 0; i < getData().size(); i++)
        {
            getData().get(i).setSelect(false);
        }
        notifyDataSetChanged();
    }

    /**
     * 重置选中索引，不刷新UI
     */
    public void resetSelection()
    {
        // Bean flags and rows are left alone. The effect is that the next setSelectedPosition call
        // with the old index runs instead of returning early.
        selectedPosition = -1;
    }

    /**
     * 点击的时候手动设置选中状态
     *
     * @param nextSelected 下一个选中下标
     */
    public void setSelectedPosition(int nextSelected, boolean smooth)
    {
        if (nextSelected == selectedPosition)
            return;
        selectedPosition = nextSelected;

        // The adapter must be attached to a ThemeTabLayout, because any other RecyclerView fails
        // this cast.
        ThemeTabLayout recyclerView = (ThemeTabLayout) getRecyclerView();
        recyclerView.centerPosition(selectedPosition, smooth);

        List<ThemeTabBean> datas = getData();
        for (int i = 0; i < datas.size(); i++)
        {
            ThemeTabBean item = datas.get(i);
            item.setSelect(selectedPosition == i);
            // Example: moving from 2 to 5 sets isSelect only on item 5. If item 5 still had the
            // unread dot or the NEW tip, both marks are cleared and the bean is passed to
            // ThemeResDao.updateRedDot, while other items keep their marks.
            if (i == nextSelected && (item.m_has_new_res || "NEW".equals(item.reddot_tips)))
            {
                item.m_has_new_res = false;
                item.reddot_tips = null;
                ThemeResDao.updateRedDot(getContext(), item);
            }
        }

        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener)
    {
        this.itemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener
    {
        /**
         * @param isOnTouch 是否是手势触摸
         */
        void onItemClick(int position, boolean isOnTouch);
    }


}
