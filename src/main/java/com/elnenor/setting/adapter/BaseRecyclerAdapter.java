package com.elnenor.setting.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * List adapter whose subclasses only create an item view and bind one item to it.
 */
public abstract class BaseRecyclerAdapter<T, VH extends BaseRecyclerAdapter.BaseViewHolder> extends RecyclerView.Adapter<VH> {
    protected List<T> data;

    public BaseRecyclerAdapter(List<T> data) {
        this.data = data;
    }

    protected abstract View createItemView(ViewGroup parent, int viewType);

    protected abstract void bindItemView(VH holder, T item, int position);

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return (VH) new BaseViewHolder(createItemView(parent, viewType));
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        bindItemView(holder, data.get(position), position);
    }

    @Override
    public int getItemCount() {
        return data != null ? data.size() : 0;
    }

    public static class BaseViewHolder extends RecyclerView.ViewHolder {
        public BaseViewHolder(View itemView) {
            super(itemView);
        }
    }
}
