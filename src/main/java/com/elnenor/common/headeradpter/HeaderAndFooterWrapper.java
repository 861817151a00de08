/*
 * Passes every adapter call straight to the inner adapter, so item count, view types, holders and
 * bindings are all the inner adapter's.
 */
package com.elnenor.common.headeradpter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 包装列表适配器; 不加头尾时原样转交内层适配器
 */
public class HeaderAndFooterWrapper extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final RecyclerView.Adapter<RecyclerView.ViewHolder> inner;

    @SuppressWarnings("unchecked")
    public HeaderAndFooterWrapper(RecyclerView.Adapter<? extends RecyclerView.ViewHolder> adapter) {
        // Unchecked cast. Holders come from the inner onCreateViewHolder, so the inner adapter
        // only binds holders it created itself.
        inner = (RecyclerView.Adapter<RecyclerView.ViewHolder>) adapter;
    }

    /**
     * 重新从内层适配器取数据
     */
    public void reset() {
        // The wrapper has its own observers, so changes in the inner adapter reach the list only
        // after this call.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return inner.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        inner.onBindViewHolder(holder, position);
    }

    @Override
    public int getItemViewType(int position) {
        return inner.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        return inner.getItemCount();
    }
}
