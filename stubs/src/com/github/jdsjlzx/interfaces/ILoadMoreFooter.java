package com.github.jdsjlzx.interfaces;

import android.view.View;

/** Stand-in for the LRecyclerView library (com.github.jdsjlzx): the load-more footer. */
public interface ILoadMoreFooter {
    void onReset();

    void onLoading();

    void onComplete();

    void onNoMore();

    View getFootView();
}
