package com.github.jdsjlzx.interfaces;

/** Stand-in for the LRecyclerView library (com.github.jdsjlzx): retry after a failed load. */
public interface OnNetWorkErrorListener {
    void reload();
}
