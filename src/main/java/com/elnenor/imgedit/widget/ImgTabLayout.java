/*
 * A horizontal RecyclerView tab bar with nine fixed labels, whose list positions 0 to 8 identify
 * the edit tools. A click is accepted only when no click has been accepted in the previous 200 ms.
 * An accepted click checks the clicked tab, reports a per-position statistics event, and forwards
 * the position to OnTabSelectedListener. selectTab can also be called directly, and callers pass
 * fromUser to tell the listener where the selection came from.
 */
package com.elnenor.imgedit.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.theme2.LabelItem;

import cn.garmevio.statisticlibs.StatInitializer;

import com.elnenor.imgedit.adapter.ImgTabAdapter;
import com.elnenor.mancameramini.R;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

public class ImgTabLayout extends RecyclerView {

    private final Context context;
    /**
     * Kept in a field but not used again after init.
     */
    private CenterLayoutManager layoutManager;
    /**
     * The debounce flag: cleared by every click and set again 200 ms later by a posted runnable.
     */
    private boolean itemClickEnabled = true;
    private ImgTabAdapter tabAdapter;

    public ImgTabLayout(Context context) {
        this(context, null);
    }

    public ImgTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImgTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    private void init() {
        setBackgroundColor(getResources().getColor(R.color.img_edit_bottom_color));
        setOverScrollMode(View.OVER_SCROLL_NEVER);

        layoutManager = new CenterLayoutManager(context, HORIZONTAL, false);
        setLayoutManager(layoutManager);

        // The order of this list fixes the positions that onItemClick maps to statistics events.
        // The last label is a literal string rather than a resource.
        List<LabelItem> list = new ArrayList<>();
        list.add(new LabelItem(context.getString(R.string.edit_clip)));
        list.add(new LabelItem(context.getString(R.string.edit_face)));
        list.add(new LabelItem(context.getString(R.string.edit_filter)));
        list.add(new LabelItem(context.getString(R.string.edit_edit)));
        list.add(new LabelItem(context.getString(R.string.edit_text)));
        list.add(new LabelItem(context.getString(R.string.edit_light)));
        list.add(new LabelItem(context.getString(R.string.edit_heighten)));
        list.add(new LabelItem(context.getString(R.string.edit_graffiti)));
        list.add(new LabelItem("导入图片"));
        tabAdapter = new ImgTabAdapter(list);
        setAdapter(tabAdapter);
        tabAdapter.setOnItemClickListener((adapter, view, position) -> {
            onItemClick(adapter, view, position);
        });
    }

    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // A click that arrives while the flag is false is ignored entirely: no selection, no event
        // and no listener call.
        if (itemClickEnabled) {
            selectTab(position, true);
            if (position == 0) {
                StatInitializer.onEventRes(context, R.string.照片美化_照片美化页_照片美化页_打开照片裁剪);
            } else if (position == 1) {
                StatInitializer.onEventRes(context, R.string.照片美化_照片美化页_照片美化页_打开人像调节);
            } else if (position == 2) {
                StatInitializer.onEventRes(context, R.string.照片美化_照片美化页_照片美化页_打开照片滤镜);
            } else if (position == 3) {
                StatInitializer.onEventRes(context, R.string.照片美化_照片美化页_照片美化页_打开照片编辑);
            } else if (position == 4) {
                StatInitializer.onEventRes(context, R.string.照片美化_照片美化页_照片美化页_打开照片态度);
            } else if (position == 5) {
                StatInitializer.onEventRes(context, R.string.照片美化_照片美化页_照片美化页_打开照片光影);
            } else if (position == 6) {
                StatInitializer.onEventRes(context, R.string.照片美化_照片美化页_照片美化页_打开拉长功能);
            } else if (position == 7) {
                StatInitializer.onEventRes(context, R.string.照片美化_照片美化页_照片美化页_打开涂写功能);
            } else if (position == 8) {
                StatInitializer.onEventRes(context, R.string.照片美化_照片美化页_照片美化页_导入图片);
            }
        }
        // This runs for ignored clicks too. Each posts its own re-enable, but the runnable posted
        // by the accepted click still re-enables clicks 200 ms after it.
        itemClickEnabled = false;
        postDelayed(() -> enableItemClick(), 200);
    }

    private void enableItemClick() {
        itemClickEnabled = true;
    }

    public void selectTab(int position, boolean fromUser) {
        // Exactly the item at position is checked and every other item is unchecked. A position
        // outside the list unchecks every item, and the listener is still told that position.
        for (int i = 0; i < tabAdapter.getData().size(); i++) {
            LabelItem item = tabAdapter.getData().get(i);
            item.setChecked(position == i);
        }
        // A full notifyDataSetChanged rebinds every tab so its checked state redraws.
        tabAdapter.notifyDataSetChanged();

        if (tabListener != null) {
            tabListener.onTabSelected(position, fromUser);
        }
    }


    private OnTabSelectedListener tabListener;

    /**
     * Despite its name, this stores the tab-selection listener, not an item-click listener on the
     * adapter.
     */
    public void setOnItemClickListener(OnTabSelectedListener tabListener) {
        this.tabListener = tabListener;
    }

    public interface OnTabSelectedListener {
        void onTabSelected(int position, boolean fromUser);
    }
}
