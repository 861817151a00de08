package com.github.jdsjlzx.interfaces;

/** Stand-in for the LRecyclerView library (com.github.jdsjlzx): end-of-list callback. */
public interface OnLoadMoreListener {
    void onLoadMore();
}
