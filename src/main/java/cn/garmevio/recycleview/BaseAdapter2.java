/*
 * Binds like BaseAdapter, but createItemView receives the view type and layoutConfig, so
 * subclasses can override getItemViewType and build different BaseItem views.
 */
package cn.garmevio.recycleview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.state.ViewStateBase;

public abstract class BaseAdapter2 extends AbsDragAdapter {

    @Override
    public int getItemViewType(int position) {
        return 268435456;
    }

    @CallSuper
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // No view-type check here, so every created view must be a BaseItem or this cast fails.
        BaseItem view = (BaseItem) holder.itemView;
        view.bind(items.get(position), position);
        // The position tag is refreshed on every bind because getItemPosition and the drag
        // renumbering read it.
        view.setTag(position);
        if(selectedPosition == position) {
            view.onEnter();
        } else {
            view.onExit();
        }
        view.setOnTouchListener(touchCallback);
        super.onBindViewHolder(holder, position);
    }

    protected abstract BaseItem createItemView(Context context, int viewType, ViewStateBase layoutConfig);

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = createItemView(parent.getContext(), viewType, layoutConfig);
        // Every view gets the same size from layoutConfig, whatever its type.
        view.setLayoutParams(new RecyclerView.LayoutParams(layoutConfig.position, layoutConfig.lastPosition));
        return new ViewHolder(view);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    protected BaseAdapter2() {
        super(null);
    }
}
