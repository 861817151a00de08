/*
 * Adapts a list of ThemeUnlockState items to a RecyclerView of ThemeItemView cards.
 * onCreateViewHolder sizes and builds each card; onBindViewHolder binds the item, calls the
 * listener's onItemBind, sets a click handler and loads the cover. The loader's completion
 * callback redraws rows whose selectedIndex matches the finished resource, and release tears down
 * the loader, the data and the listener together.
 */
package com.elnenor.resourceShop.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import cn.garmevio.resource.Res;

import com.elnenor.resourceShop.ThemeItemView;
import com.elnenor.utils.ImageLoader;

import java.util.ArrayList;

import app.resource.ResHelper;
import app.resource.ThemeUnlockState;

import util2.ScreenUtils;

public class ThemeListAdapter extends RecyclerView.Adapter<ThemeListAdapter.ViewHolder> {
    private final Context context;
    private final int preloadCount = 10;
    private final int[] bgColors = {0xFF2E2E2E, 0xFF252525, 0xFF373737, 0xFF2D2D2D, 0xFF2F2F2F};
    private final ArrayList<ThemeUnlockState> tempItems = new ArrayList<>();
    /**
     * Only onResComplete reacts; the failure and progress callbacks are empty.
     */
    protected ResHelper.ResListenerWrapper resourceLoader = new ResHelper.ResListenerWrapper(new ResHelper.ResLoadListener() {


        @Override
        public void onResFailed(int index, Res res) {

        }

        @Override
        public void onGroupFailed(int index, Res[] res) {

        }

        @Override
        public void onGroupComplete(int index, Res[] res) {

        }

        @Override
        public void onResComplete(int index, Res res) {
            // Refresh every item bound to this resource
            if (items != null) {
                // Several rows can share one resource, so every matching row is redrawn; for
                // example, index 3 refreshes rows 0 and 5 if both hold selectedIndex 3.
                for (int i = 0, n = items.size(); i < n; i++) {
                    if (items.get(i).selectedIndex == index) {
                        notifyItemChanged(i);
                    }
                }
            }

        }

        @Override
        public void onResProgress(int index, Res res, int progress) {

        }

        @Override
        public void onGroupProgress(int index, Res[] res, int progress) {

        }
    });
    private final ArrayList<ThemeUnlockState> items;
    private final int screenWidth;
    private final int coverHeight;
    private final int itemHeight;

    /**
     * screenWidth is read once here; covers are square because coverHeight equals screenWidth, and
     * rows are 546 scaled px tall.
     */
    public ThemeListAdapter(Context context) {
        super();
        this.context = context;
        items = new ArrayList<>();
        screenWidth = ScreenUtils.screenWidth;
        coverHeight = screenWidth;
        itemHeight = ScreenUtils.scaleSize(546);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }


    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final ThemeUnlockState item = items.get(position);
        final ThemeItemView content = (ThemeItemView) holder.itemView;
        content.bindResource(item, position);
        if (itemClickListener != null) {
            itemClickListener.onItemBind(content, item, position);
        }
        // The handler keeps the position from bind time; the bounds check stops a later click from
        // indexing past a list that has since shrunk, for example after release empties it.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    if (position >= 0 && position < items.size()) {
                        ThemeUnlockState item = items.get(position);
                        itemClickListener.onItemClick(v, item, position);
                    }
                }
            }
        });


        View view = holder.itemView;
        ThemeItemView viewGroup;
        if (view instanceof ThemeItemView) {
            viewGroup = (ThemeItemView) view;
        } else {
            viewGroup = content;
        }
        // The cover is reloaded from m_cover into the card's coverImage on every bind.
        ImageLoader.loadSimple(viewGroup.coverImage.getContext(), item.theme.m_cover, viewGroup.coverImage);
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Sizes are assigned before buildLayout because it reads them into its layout params.
        ThemeItemView view = new ThemeItemView(context);
        view.coverWidth = screenWidth;
        view.coverHeight = coverHeight;
        view.width = screenWidth;
        view.height = itemHeight;
        view.buildLayout();
        return new ViewHolder(view);
    }

    /**
     * The loader is nulled after release so a second call skips it; data and listener are dropped,
     * then the notify leaves the list showing no rows.
     */
    public void release() {
        if (resourceLoader != null) {
            resourceLoader.release();
            resourceLoader = null;
        }
        if (tempItems != null) {
            tempItems.clear();
        }
        items.clear();
        itemClickListener = null;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Copies the entries instead of keeping the given list; null leaves it empty, and an element
     * that is not a ThemeUnlockState throws ClassCastException. No change notification is sent
     * here.
     */
    public void setItems(ArrayList<?> items) {
        this.items.clear();
        if (items != null) {
            for (int i = 0, n = items.size(); i < n; i++) {
                this.items.add((ThemeUnlockState) items.get(i));
            }
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View v, ThemeUnlockState item, int position);
        void onItemBind(View v, ThemeUnlockState item, final int position);
    }

    private OnItemClickListener itemClickListener;

    /**
     * Null removes the listener; bind and click both check for it.
     */
    public void setItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }
}
