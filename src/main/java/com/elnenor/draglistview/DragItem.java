/*
 * Fades the lifted row to alpha 0.8 and restores 1 on release; DragListView calls onBindDragView
 * when a drag starts and onEndDrag when the row is dropped.
 */
package com.elnenor.draglistview;

import android.content.Context;
import android.view.View;

/**
 * Look of a row while it is dragged. Subclasses restyle the lifted row in onBindDragView and
 * restore it in onEndDrag.
 */
public class DragItem {
    protected final Context context;

    public DragItem(Context context) {
        this.context = context;
    }

    public void onBindDragView(View dragView) {
        dragView.setAlpha(0.8f);
    }

    public void onEndDrag(View dragView) {
        dragView.setAlpha(1f);
    }
}
