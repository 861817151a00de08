package com.github.jdsjlzx.interfaces;

import android.view.View;

/** Stand-in for the LRecyclerView library (com.github.jdsjlzx): the pull-to-refresh header. */
public interface IRefreshHeader {
    void onReset();

    void onPrepare();

    void onRefreshing();

    void onMove(float offSet, float sumOffSet);

    boolean onRelease();

    void refreshComplete();

    View getHeaderView();

    int getVisibleHeight();

    int getVisibleWidth();

    int getType();
}
