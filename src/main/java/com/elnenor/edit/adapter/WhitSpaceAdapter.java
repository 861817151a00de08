/*
 * Shows a list of TemplateItem thumbnails and keeps one of them marked as selected. Each row is a
 * PreviewItemView built in code: an image with a frame above it that holds a colour mask, a bottom
 * label and a check icon. onBindViewHolder fills the image from a bitmap or a path, then shows or
 * hides the overlays according to the selection. Row 0 is handled apart from the others: its label
 * stays visible whether or not it is selected. A click, setSelectedPosition or setItems changes
 * the shared selectedPosition or the list, and then rebinds every row.
 */
package com.elnenor.edit.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elnenor.mancameramini.R;
import com.elnenor.utils.ColorResolver;
import com.elnenor.utils.ImageLoader;
import com.elnenor.utils.ScreenAdapter;

import template.TemplateItem;

import listener.OnItemSelectedListener;

import java.util.ArrayList;
import java.util.List;

public class WhitSpaceAdapter extends RecyclerView.Adapter<WhitSpaceAdapter.VH> {
    /**
     * The adapter's own list; the constructor and setItems copy element references into it, so
     * later changes to the caller's list do not reach it.
     */
    private List<TemplateItem> items = new ArrayList<>();
    /**
     * Starts at 0, so the first row is drawn as selected before any click; setItems leaves it
     * unchanged.
     */
    private int selectedPosition = 0;
    private OnItemSelectedListener listener;

    public WhitSpaceAdapter(List<TemplateItem> items) {
        this.items.addAll(items);
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(final VH holder, int position) {

        // Out-of-range positions bind nothing, leaving the holder as it was last drawn.
        if (position < 0 || position >= items.size()) {
            return;
        }
        TemplateItem item = items.get(position);
        // An in-memory bitmap takes priority; the path goes through ImageLoader only when the item
        // has no bitmap.
        if (item.getBitmap() != null) {
            holder.image.setImageBitmap(item.getBitmap());
        } else {
            String path = item.getImagePath();
            ImageLoader.loadSimple(holder.image.getContext(), path, holder.image);
        }

        if (position == selectedPosition) {
            holder.mask.setVisibility(View.VISIBLE);
            holder.check.setVisibility(View.VISIBLE);
            // When row 0 is selected, its label (the R.string.original text) stays visible with a
            // transparent background, and a translucent grey mask covers the whole thumbnail
            // instead.
            if (position == 0) {
                holder.label.setVisibility(View.VISIBLE);
                holder.label.setBackgroundColor(Color.TRANSPARENT);
                holder.mask.setBackgroundColor(Color.parseColor("#7F434343"));
            } else {
                holder.label.setVisibility(View.GONE);
                holder.mask.setBackgroundColor(Color.parseColor("#CC1F2BD6"));
            }

        } else {
            holder.mask.setVisibility(View.GONE);
            holder.check.setVisibility(View.GONE);
            // When row 0 is not selected, the grey background moves onto the label so its text
            // stays readable over the image; the mask is hidden and also cleared to transparent.
            if (position == 0) {
                holder.label.setVisibility(View.VISIBLE);
                holder.label.setBackgroundColor(Color.parseColor("#7F434343"));
                holder.mask.setBackgroundColor(Color.TRANSPARENT);
            } else {
                // Other unselected rows only hide the label; the mask keeps its last colour but is
                // already hidden.
                holder.label.setVisibility(View.GONE);
            }
        }


        // The listener is set on every bind. It reads getAdapterPosition at click time rather than
        // the bound position, which may be stale; a detached holder gives -1, which fails the
        // range check, so there is no callback and no refresh.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedPosition = holder.getAdapterPosition();
                if (selectedPosition >= 0 && selectedPosition < items.size()) {
                    if (listener != null) {
                        listener.onItemSelected(items.get(selectedPosition));
                    }
                    // A full rebind is needed so the previously selected row also loses its mask
                    // and check.
                    notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        // Rows are built in code, not inflated; viewType is ignored because all rows are alike.
        PreviewItemView view = new PreviewItemView(parent.getContext());
        return new VH(view);
    }

    /**
     * Moves the highlight without calling the listener; an index outside the list is ignored.
     */
    public void setSelectedPosition(int pos) {
        if (pos < 0 || pos >= items.size()) {
            return;
        }
        this.selectedPosition = pos;
        notifyDataSetChanged();
    }


    /**
     * Replaces the contents but keeps selectedPosition as it was.
     */
    public void setItems(List<TemplateItem> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public void setSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    public static class VH extends RecyclerView.ViewHolder {
        public ImageView image;
        public View mask;
        public TextView label;
        public ImageView check;
        public View frame;

        public VH(View itemView) {
            super(itemView);
            // The cast relies on every item view coming from onCreateViewHolder.
            PreviewItemView view = (PreviewItemView) itemView;
            this.image = view.image;
            this.frame = view.frame;
            this.mask = view.mask;
            this.label = view.label;
            this.check = view.getCheck();
        }

    }


    private class PreviewItemView extends RelativeLayout {
        public ImageView image;
        public FrameLayout frame;
        public View mask;
        public TextView label;
        private ImageView check;

        public PreviewItemView(Context context) {
            this(context, null);
        }

        public PreviewItemView(Context context, AttributeSet attrs) {
            this(context, attrs, 0);
        }

        public PreviewItemView(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            initViews(context);
        }

        private void initViews(Context context) {

            RelativeLayout content = new RelativeLayout(getContext());
            // Each thumbnail has a fixed size of 195 by 264, passed through
            // ScreenAdapter.scaleH1080.
            RelativeLayout.LayoutParams clp = new RelativeLayout.LayoutParams(ScreenAdapter.scaleH1080(195), ScreenAdapter.scaleH1080(264));
            addView(content, clp);


            LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            lp.addRule(CENTER_IN_PARENT);
            image = new ImageView(getContext());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            content.addView(image, lp);

            // The frame is added after the image, so it and its children draw over the thumbnail;
            // within it, the mask, label and check are stacked in that order, with the check on
            // top.
            frame = new FrameLayout(getContext());
            RelativeLayout.LayoutParams lpf = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            lpf.addRule(CENTER_IN_PARENT);
            content.addView(frame, lpf);

            mask = new View(getContext());
            mask.setBackgroundColor(ColorResolver.getColor(context, R.color.preview_white_space_original));
            FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            frame.addView(mask, flp);

            label = new TextView(getContext());
            label.setSingleLine();
            label.setTextColor(Color.WHITE);
            label.setText(R.string.original);
            label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
            label.setBackgroundColor(ColorResolver.getColor(context, R.color.preview_white_space_original));
            label.setGravity(Gravity.CENTER);
            // The label spans the full width, is 69 high (scaled by ScreenAdapter.scaleH1920) and
            // is pinned to the bottom.
            FrameLayout.LayoutParams textLayoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, ScreenAdapter.scaleH1920(69));
            textLayoutParams.gravity = Gravity.BOTTOM;
            // Starts hidden; onBindViewHolder decides whether it is visible.
            label.setVisibility(GONE);
            frame.addView(label, textLayoutParams);

            check = new ImageView(getContext());
            check.setScaleType(ImageView.ScaleType.FIT_CENTER);
            check.setImageResource(R.drawable.ic_preview_selected);
            FrameLayout.LayoutParams clpi = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            clpi.gravity = Gravity.CENTER;
            frame.addView(check, clpi);

        }


        public ImageView getCheck() {
            return check;
        }
    }


}
