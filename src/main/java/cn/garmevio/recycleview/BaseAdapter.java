/*
 * Single-view-type adapter whose item views are BaseItem instances built by createItemView.
 * Binding fills the view, tags it with its position for getItemPosition, shows the selected or
 * unselected look through onEnter or onExit, and installs touchCallback so touches reach the
 * handle methods.
 */
package cn.garmevio.recycleview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public abstract class BaseAdapter extends AbsDragAdapter {

    @Override
    public int getItemViewType(int position) {
        return 268435456;
    }

    @CallSuper
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Only views of this type are filled here, while the parent call runs for every holder.
        if(getItemViewType(position) == 268435456) {
            BaseItem view = (BaseItem) holder.itemView;
            view.bind(items.get(position), position);
            view.setTag(position);
            if(selectedPosition == position) {
                view.onEnter();
            } else {
                view.onExit();
            }
            view.setOnTouchListener(touchCallback);
        }
        super.onBindViewHolder(holder, position);
    }

    protected abstract BaseItem createItemView(Context context);

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ViewHolder holder = null;
        if(viewType == 268435456) {
            View view = createItemView(parent.getContext());
            // RecyclerView.LayoutParams takes width then height, here layoutConfig.position and
            // layoutConfig.lastPosition.
            view.setLayoutParams(new RecyclerView.LayoutParams(layoutConfig.position, layoutConfig.lastPosition));
            holder = new ViewHolder(view);
        }
        return holder;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    protected BaseAdapter() {
        super(null);
    }
}
