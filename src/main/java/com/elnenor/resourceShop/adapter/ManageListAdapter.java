/*
 * Lists downloaded themes for the manage page, with drag reordering and multi-select. The selected
 * list holds the ticked themes, bound rows read their tick from it, and every change goes to the
 * SelectListener. Flag 0 reports a single tap on a row; flag 1 reports a bulk change from entering
 * or leaving edit mode or from select-all. Outside edit mode the listener receives null instead of
 * the selection list.
 */
package com.elnenor.resourceShop.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import cn.garmevio.resource.BaseRes;

import com.bumptech.glide.Glide;
import com.elnenor.draglistview.DragItemAdapter;
import com.elnenor.resource.ThemeRes;
import com.elnenor.resourceShop.ManageItemView;

import java.util.ArrayList;

/**
 * Rows of the manage page: one ManageItemView per downloaded theme, dragged by its handle. In edit
 * mode a tap ticks the row; themes of group "0" can't be ticked.
 */
public class ManageListAdapter extends DragItemAdapter<ThemeRes, ManageListAdapter.ViewHolder> {
    public interface SelectListener {
        void onSelectionChanged(View view, boolean selected, BaseRes res, int actionFlag, ArrayList<ThemeRes> selectedThemes);
    }

    private final Context context;
    /**
     * contains and remove compare by equals, and a tap removes a theme that is already present, so
     * a theme is held at most once.
     */
    private final ArrayList<ThemeRes> selected = new ArrayList<>();
    private SelectListener selectListener;
    private boolean editable = false;

    public ManageListAdapter(Context context) {
        super(false);
        this.context = context;
        // The stable ids are each theme's m_id, as returned by getItemId.
        setHasStableIds(true);
    }

    public void setSelectListener(SelectListener l) {
        selectListener = l;
    }

    public void clearSelection() {
        // Only empties the list: rows keep their ticks until they are rebound, and no listener is
        // told.
        selected.clear();
    }

    /** Edit mode shows the check boxes; leaving it forgets the selection. */
    public void setEditable(boolean editable) {
        this.editable = editable;
        if (!editable) {
            selected.clear();
        }
        notifyDataSetChanged();
        // Reported with no view or theme and flag 1; after leaving edit mode, the selection list
        // passed is null.
        notifySelection(null, false, null, 1);
    }

    /** true ticks every selectable row, false unticks all. */
    public void setSelectable(boolean all) {
        selected.clear();
        if (all) {
            for (ThemeRes res : items) {
                // Group "0" themes are skipped, so with three themes of which one is in group "0",
                // select-all ticks two.
                if (!"0".equals(res.m_group)) selected.add(res);
            }
        }
        notifyDataSetChanged();
        // The second argument is the requested state, not whether anything was actually ticked.
        notifySelection(null, all, null, 1);
    }

    private void notifySelection(View v, boolean isSelected, BaseRes res, int flag) {
        if (selectListener != null) {
            // A copy is passed, so the listener's list does not change when the adapter changes
            // its own.
            selectListener.onSelectionChanged(v, isSelected, res, flag, editable ? new ArrayList<>(selected) : null);
        }
    }

    @Override
    public long getItemId(int position) {
        return items.get(position).m_id;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ManageItemView view = new ManageItemView(context);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        ThemeRes res = items.get(position);
        ManageItemView view = (ManageItemView) holder.itemView;
        // setData stores the theme so onItemClick can read it back from the view.
        view.setData(res);
        view.title.setText(res.m_name);
        // Only a String thumbnail is loaded; any other value leaves whatever image the reused row
        // already showed.
        if (res.m_thumb instanceof String) {
            Glide.with(context).load((String) res.m_thumb).into(view.thumb);
        }
        view.setCanSelected(editable);
        // The tick comes from the list on every bind, since row views are reused across themes.
        view.setSelected(selected.contains(res));
    }

    public class ViewHolder extends DragItemAdapter.ViewHolder {
        ViewHolder(ManageItemView view) {
            // view.drag is passed to the base holder as the row's drag handle.
            super(view, view.drag);
        }

        @Override
        public void onItemClick(View view) {
            ManageItemView item = (ManageItemView) view;
            ThemeRes res = (ThemeRes) item.getData();
            // Taps are ignored outside edit mode, on rows with no theme and on group "0" themes.
            if (!editable || res == null || "0".equals(res.m_group)) return;
            // A tap toggles: a ticked theme is removed and an unticked one is added.
            boolean tick = !selected.contains(res);
            if (tick) selected.add(res); else selected.remove(res);
            item.setSelected(tick);
            notifySelection(view, tick, res, 0);
        }
    }

    /** The look of a row while it is dragged (the draglistview default: lifted, half see-through). */
    public static class DragItem extends com.elnenor.draglistview.DragItem {
        public DragItem(Context context) {
            super(context);
        }
    }
}
