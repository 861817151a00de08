/*
 * Shows a row of clip-scale choices, each an icon above a small label, with at most one of them
 * highlighted. The constructor copies each ClipScaleItem's icon and title into a parallel list of
 * AdItem states, and all selection logic works on that list by index. A finished press on a row,
 * or a call to selectItem, enables that row's state and disables the rest. It then tells the
 * single registered listener and redraws every row so the views match the states.
 */
package com.elnenor.edit.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ad.view.AdItem;
import com.elnenor.edit.model.ClipScaleItem;
import com.elnenor.mancameramini.R;
import com.elnenor.utils.ScaleTouchListener;

import java.util.ArrayList;

import util2.ScreenUtils;

/**
 * Description : 剪影RecyclerView的适配器
 */

public class ClipScaleRecyclerAdapter extends RecyclerView.Adapter {
    private final Context context;
    private final ArrayList<ClipScaleItem> data;
    /**
     * Per-row display state, indexed the same way as data; it is built once, from data as it
     * stands at construction.
     */
    private ArrayList<AdItem> itemStates;

    private OnItemSelectListener listener;

    public ClipScaleRecyclerAdapter(Context context, ArrayList<ClipScaleItem> data) {
        this.context = context;
        this.data = data;
        initItemStates();
    }

    /**
     * The null check makes repeated calls no-ops. Every state starts disabled and carries the
     * icon, the title and two colour strings, "#40ffffff" and "#ffffff", for bind to choose
     * between.
     */
    private void initItemStates() {
        if (itemStates == null) {
            itemStates = new ArrayList<>();
            for (int i = 0; i < data.size(); i++) {
                AdItem itemState = new AdItem(false, data.get(i).getIconRes(), data.get(i).getTitle(), "#40ffffff", "#ffffff");
                itemStates.add(itemState);
            }
        }
    }


    /**
     * Every row is a fresh ClipItemView built in code; viewType and parent are not used.
     */
    @Override
    public ClipViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ClipItemView clipItemView = new ClipItemView(context);
        return new ClipViewHolder(clipItemView);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // A new listener is attached on each bind and captures this position. Only the end of a
        // press does anything; the other three callbacks are empty.
        holder.itemView.setOnTouchListener(new ScaleTouchListener() {
            @Override
            public void onPressed(View v, MotionEvent ev) {

            }

            @Override
            public void onPressEnded(View v, MotionEvent ev) {
                // Pressing the row that is already selected does nothing: no callback and no
                // redraw.
                if (itemStates.get(position).isEnabled()) {
                    return;
                }
                itemStates.get(position).setEnabled(true);
                // Clears every other selected row. For example, with four rows and row 0 selected,
                // pressing row 2 enables 2 and disables 0, leaving exactly one selected.
                for (int i = 0; i < itemStates.size(); i++) {
                    if (i != position) {
                        if (itemStates.get(i).isEnabled()) {
                            itemStates.get(i).setEnabled(false);
                        }
                    }
                }
                // Passes true to mark a touch; selectItem reports the same event with false.
                if (listener != null) {
                    listener.onItemSelected(data.get(position), true);
                }
                // A full refresh is used because both the newly selected row and the previously
                // selected row change appearance.
                notifyDataSetChanged();
            }

            @Override
            public void onPressCanceled(View v, MotionEvent ev) {

            }

            @Override
            public void onPressMoved(View v, MotionEvent ev) {

            }
        });
        AdItem itemState = itemStates.get(position);
        ((ClipViewHolder) holder).bind(itemState);
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    /**
     * Selects a row from code with the same single-selection effect as a tap, but the listener
     * receives false. A position at or beyond the size of itemStates is ignored.
     */
    public void selectItem(int position) {
        if (itemStates != null && itemStates.size() > position) {
            if (itemStates.get(position).isEnabled()) {
                return;
            }
            itemStates.get(position).setEnabled(true);
            for (int i = 0; i < itemStates.size(); i++) {
                if (i != position) {
                    if (itemStates.get(i).isEnabled()) {
                        itemStates.get(i).setEnabled(false);
                    }
                }
            }
            if (listener != null) {
                listener.onItemSelected(data.get(position), false);
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Caches the icon and label of a ClipItemView; the constructor casts itemView, so it only
     * accepts views made by onCreateViewHolder.
     */
    class ClipViewHolder extends RecyclerView.ViewHolder {
        private final ImageView imageView;
        private final TextView textView;

        public ClipViewHolder(View itemView) {
            super(itemView);
            ClipItemView view = (ClipItemView) itemView;
            this.imageView = view.icon;
            this.textView = view.label;
        }

        /**
         * A null state leaves the views unchanged. Enabled rows show the icon at full opacity with
         * one colour string, and disabled rows show it at 0.4 alpha with the other. Both strings
         * go through Color.parseColor, so they must be valid colour strings.
         */
        public void bind(AdItem itemState) {
            if (itemState == null) {
                return;
            }
            if (itemState.isEnabled()) {
                imageView.setImageResource(itemState.getIndex());
                imageView.setAlpha(1f);
                textView.setTextColor(Color.parseColor(itemState.getUrl()));
                textView.setText(itemState.getTitle());
            } else {
                imageView.setImageResource(itemState.getIndex());
                imageView.setAlpha(0.4f);
                textView.setTextColor(Color.parseColor(itemState.getImageUrl()));
                textView.setText(itemState.getTitle());
            }
        }
    }

    class ClipItemView extends RelativeLayout {

        private final Context context;
        private ImageView icon;
        private TextView label;

        public ClipItemView(Context context) {
            super(context);
            this.context = context;
            initViews();
        }

        /**
         * The icon gets its id before the label is added because the label's BELOW rule refers to
         * that id. The label starts with the translucent white that initItemStates also stores,
         * until bind sets its colour.
         */
        private void initViews() {
            icon = new ImageView(context);
            icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
            icon.setId(R.id.item_iv);
            LayoutParams lp = new LayoutParams(ScreenUtils.toPixel(28), ScreenUtils.toPixel(28));
            lp.addRule(CENTER_HORIZONTAL);
            addView(icon, lp);
            label = new TextView(context);
            label.setTextColor(Color.parseColor("#40ffffff"));
            label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            LayoutParams lp2 = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp2.setMargins(0, ScreenUtils.toPixel(2), 0, 0);
            lp2.addRule(BELOW, R.id.item_iv);
            lp2.addRule(CENTER_HORIZONTAL);
            addView(label, lp2);
        }
    }

    /**
     * Keeps the first non-null listener it is given; once one is stored, later calls are ignored.
     */
    public void setOnItemSelectListener(OnItemSelectListener listener) {
        if (this.listener == null) {
            this.listener = listener;
        }
    }

    public interface OnItemSelectListener {
        /**
         * isCallBack is true when the selection came from a touch and false when it came from
         * selectItem.
         */
        void onItemSelected(ClipScaleItem item, boolean isCallBack);
    }
}
