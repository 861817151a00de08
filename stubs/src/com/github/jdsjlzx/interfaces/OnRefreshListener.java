package com.github.jdsjlzx.interfaces;

/** Stand-in for the LRecyclerView library (com.github.jdsjlzx): pull-to-refresh callback. */
public interface OnRefreshListener {
    void onRefresh();
}
