/*
 * Supplies a list of colour swatches from the public colors list, each drawn as a MyCircleView
 * inside a LinearLayout. Binding draws the circle for the row's colour, stores the position as the
 * row view's tag, and attaches the single PressScaleTouchListener given to the constructor. The
 * drag and swipe callbacks from ItemDragHelperCallback are implemented with empty bodies.
 */
package com.elnenor.edit.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.elnenor.camera.recyclerView.ItemDragHelperCallback;
import com.elnenor.edit.widget.graffiti.MyCircleView;

import java.util.ArrayList;

import util2.ScreenUtils;

public class ColorRecyclerViewAdapter extends RecyclerView.Adapter<ColorRecyclerViewAdapter.ColorViewHolder>
        implements ItemDragHelperCallback.ItemMoveListener {

    private Context context;
    private com.elnenor.camera.util.PressScaleTouchListener touchListener;

    /**
     * Must be filled before any row is created, because the holder constructor reads the element
     * at index 1.
     */
    public ArrayList<ColorItem> colors;

    public ColorRecyclerViewAdapter(com.elnenor.camera.util.PressScaleTouchListener touchListener) {
        this.touchListener = touchListener;
    }


    @Override
    public void onItemMoved(int fromPos, int toPos) {

    }

    @Override
    public void onItemSwiped(int position) {

    }

    public class ColorItem {
        int color;

        public int getColor() {
            return color;
        }
    }

    public void bindColor(int position, ColorViewHolder holder) {
        // -16777216 equals 0xFF000000, opaque black. For that colour the circle also gets
        // 0xFF313131 and a second size of 60 scaled pixels; for every other colour those two
        // arguments are zero.
        if (colors.get(position).getColor() == -16777216) {
            holder.circleView.setCircle(ScreenUtils.toScaledPixel(66), 0xFF313131, ScreenUtils.toScaledPixel(60), colors.get(position).getColor());
        } else {
            holder.circleView.setCircle(ScreenUtils.toScaledPixel(66), colors.get(position).getColor(), 0, 0);
        }
    }

    @Override
    public void onBindViewHolder(final ColorViewHolder holder, final int position) {
        bindColor(position, holder);
        // The boxed position is the only per-row data the shared touch listener receives besides
        // the view itself.
        holder.itemView.setTag(Integer.valueOf(position));
        holder.itemView.setOnTouchListener(touchListener);
    }

    @Override
    public ColorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stored here because the constructor takes no context, and the holder constructor reads
        // this field.
        context = parent.getContext();
        LinearLayout view = new LinearLayout(context);
        return new ColorViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return colors == null ? 0 : colors.size();
    }

    class ColorViewHolder extends RecyclerView.ViewHolder implements ItemDragHelperCallback.DragStateListener {

        private final MyCircleView circleView;

        public ColorViewHolder(View itemView) {
            super(itemView);
            LinearLayout.LayoutParams rlp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // The initial circle uses colors.get(1), so colors needs at least two entries at this
            // point; bindColor then replaces the circle with the row's own colour.
            circleView = new MyCircleView(context, ScreenUtils.toScaledPixel(66), ScreenUtils.toScaledPixel(66), true, ScreenUtils.toScaledPixel(66), colors.get(1).getColor(), 0, 0);
            ((LinearLayout) itemView).addView(circleView, rlp);
        }


        @Override
        public void onDragStarted() {

        }

        @Override
        public void onDragEnded() {

        }
    }
}
