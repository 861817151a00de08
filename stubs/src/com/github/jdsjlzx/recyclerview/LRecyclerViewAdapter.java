package com.github.jdsjlzx.recyclerview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * Stand-in for the LRecyclerView library (com.github.jdsjlzx): wraps an adapter with header views
 * in front and the load-more footer behind its items.
 */
public class LRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_HEADER = -10000, TYPE_FOOTER = -20000;
    private final RecyclerView.Adapter inner;
    private final ArrayList<View> headers = new ArrayList<>();
    View footer;

    public LRecyclerViewAdapter(RecyclerView.Adapter innerAdapter) {
        inner = innerAdapter;
        inner.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }
        });
    }

    public RecyclerView.Adapter getInnerAdapter() {
        return inner;
    }

    public void addHeaderView(View view) {
        headers.add(view);
        notifyDataSetChanged();
    }

    /** Position in this adapter of an inner position (isCallback: the inverse). */
    public int getAdapterPosition(boolean isCallback, int position) {
        return isCallback ? position - headers.size() : position + headers.size();
    }

    @Override
    public int getItemCount() {
        return headers.size() + inner.getItemCount() + (footer != null ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (position < headers.size()) {
            return TYPE_HEADER - position;
        }
        int p = position - headers.size();
        return p < inner.getItemCount() ? inner.getItemViewType(p) : TYPE_FOOTER;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType <= TYPE_HEADER && viewType > TYPE_HEADER - headers.size()) {
            return holder(headers.get(TYPE_HEADER - viewType));
        }
        if (viewType == TYPE_FOOTER) {
            return holder(footer);
        }
        return inner.onCreateViewHolder(parent, viewType);
    }

    private static RecyclerView.ViewHolder holder(View view) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        FrameLayout frame = new FrameLayout(view.getContext());
        frame.addView(view);
        return new RecyclerView.ViewHolder(frame) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int p = position - headers.size();
        if (p >= 0 && p < inner.getItemCount()) {
            inner.onBindViewHolder(holder, p);
        }
    }
}
